/*
 * Provides the shared JDBC layer for several database kinds. Abstract methods leave connecting and
 * schema lookup to subclasses, while the concrete helpers run queries and updates on the single
 * instance field myConn. Query helpers prepare a statement on myConn, bind string parameters by
 * position from a map keyed 1..n, then pass the ResultSet to resultData or resultLinkedData. Those
 * two turn the rows into lists or ordered maps keyed by lowercase column names. Update helpers
 * bind through setPrepstmtParams and handle commits themselves. myConn must be opened first, by
 * getSysConnection or a subclass; helpers close their statements and result sets but leave myConn
 * open until closeConn() is called.
 */
package cn.com.db.mult.db;

import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.StaticDefine;
import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.sql.AbstractSQLDef;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 数据库连接公共层
 */
public abstract class AbstractConnect extends AbstractSQLDef {

    /**
     * getClassName returns these driver class names for the dbType codes "1", "2", "3" and "5", in
     * that order.
     */
    public static final String CLASS_NAME_ORACLE = "oracle.jdbc.driver.OracleDriver";

    public static final String CLASS_NAME_SQLSERVER = "com.microsoft.sqlserver.jdbc.SQLServerDriver";

    public static final String CLASS_NAME_MYSQL = "com.mysql.cj.jdbc.Driver";

    public static final String CLASS_NAME_POSTGRESQL = "org.postgresql.Driver";

	/** 默认数据库连接实例 */
	public Connection myConn = null;

	/**
	 * These are subclass hooks whose signatures are fixed here; none of the concrete helpers in
	 * this class call them, since those helpers work only on myConn.
	 */
	public abstract Connection getConnection(String connUrl,String userName,String password );
    
    public abstract Connection getConnection(String conn_url,String dbName,String userName,String password );

    public abstract List<LinkedHashMap<String,String>> getUserTable(String connUrl,String dbName,String userName,String password );
    
    public abstract List<LinkedHashMap<String,String>> getUserTable();
    
    public abstract List<LinkedHashMap<String,String>> getUserTableCol(String conn_url,String dbName,String tbName,String userName,String password );
    
    public abstract List<LinkedHashMap<String,String>> getUserTableCol(String tbName);

    /**
     *获取表中数据 
     */
    public abstract List<LinkedHashMap<String,String>> getTableData(String dbType,String conn_url,String dbName,String tbName, String columns,String where,String otherCol,String orderCol); 

    public abstract List<LinkedHashMap<String,String>> getCommonDataLi(boolean isRowids, String sql,String dbType,String conn_url,String type);
    
    public abstract List<List<String>> getCommonDataLi1(boolean isRowids, String sql,String dbType,String conn_url,String type,LinkedHashMap<String,String> colmap);

   /**
     * 获取数据库驱动类名
     * @param dbType
     * @return
     */
    public String getClassName(String dbType){
        // Unknown codes, "4" among them, fall through and yield an empty string rather than null;
        // a null dbType throws NullPointerException at the first equals.
        String cls="";
        if(dbType.equals("1")){
            cls=CLASS_NAME_ORACLE;      
        }else if(dbType.equals("2")) {
            cls=CLASS_NAME_SQLSERVER;
        }else if(dbType.equals("3")) {
            cls=CLASS_NAME_MYSQL;
        }else if(dbType.equals("5")) {
            cls=CLASS_NAME_POSTGRESQL;
        }
        return cls;
    }

	/**
	 * 获取系统数据库连接
	 * @return
	 */
	public Connection getSysConnection(){
		try {
			// A cached connection is returned without checking whether it is still open, so once
			// myConn is set, every later call reuses it.
			if(myConn!=null){return myConn;}
	        // Settings come from the platform-wide jdbc Properties under the keys driverClassName,
	        // url, userName and passWord.
	        Properties pro=PlatformPar.jdbc;
	        try{
	            /** 初使化数据库链接
	             */
	            String className = pro.getProperty("driverClassName");
	            String url = pro.getProperty("url");
	            String userName = pro.getProperty("userName");
	            String passWord = pro.getProperty("passWord");
	            
	            // The loop allows up to 100 attempts, but DriverManager.getConnection either
	            // returns a connection or throws, so the first call either ends the loop with a
	            // connection or leaves it through the exception.
	            for (int i = 0; i < 100; i++) {
	                Class.forName(className);
	                // A null or empty user name selects the URL-only overload, so any credentials
	                // must then be carried in the URL itself.
	                if (userName != null && !userName.equals("")) {
	                	myConn = DriverManager.getConnection(url, userName, passWord);
	                } else {
	                    myConn = DriverManager.getConnection(url);
	                }
	                if (myConn != null) {
	                    break;
	                }
	            }
	            
	        }catch(Exception e){
	            // The failure is rewrapped with its message and caught by the outer block, which
	            // prints it; the method then returns myConn, still null if no connection was made.
	            throw new SQLException("Cannot get connection!" + e.getMessage());
	        }
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return myConn;
	}
	/**
	 * 获取普通链接
	 * @param driverClassName
	 * @param url
	 * @param userName
	 * @param passWord
	 * @return
	 */
	public Connection getCommConnection(String driverClassName,String url,String userName,String passWord){
        // Unlike getSysConnection, this neither reads nor sets myConn; the caller owns and must
        // close the returned connection, and receives null when loading the driver or connecting
        // fails.
        try {
        	Class.forName(driverClassName);
        	if(StringUtil.isNull(userName)){
                return DriverManager.getConnection(url);
        	}else{
                return DriverManager.getConnection(url, userName, passWord);
        	}
        } catch(Exception ex1){
            System.out.println(url + "==" + userName
                    + "数据库连接失败!!" + ex1.getMessage());
        }
        return null;
		
	}
	/**
	 * 读取记录集，按colmap指定的列顺序返回
	 * @param sql String
	 * @param colmap LinkedHashMap<String,String> 包括键值名称和字段显示名称的映射map表
	 * @return List(ArrayList)
	 */
	public List<List<String>> get_ArrayListData(boolean isRowids, String sql, Map<Integer, String> pmap, LinkedHashMap<String, String> colmap) {
		// tabLi is assigned only after a successful query, so a failure while preparing or
		// executing returns null rather than an empty list.
		List<List<String>> tabLi = null;
		PreparedStatement myStamt = null;
		ResultSet myRs = null;
		try {
			myStamt = myConn.prepareStatement(sql);
			//设置查询参数
			String pval = "";
			if(pmap!=null){
				// Parameters are read by keys 1 through pmap.size(), so keys must run contiguously
				// from 1; a map {1:"a",3:"b"} binds "a", then null at index 2, and never binds
				// index 3.
				for (int i = 1 ; i<=pmap.size();i++){
					pval = pmap.get(i);
					myStamt.setString(i, pval);
				}
			}
			myRs = myStamt.executeQuery();
			tabLi = resultData(isRowids,0, myRs,colmap);
		} catch (Exception e) {
			System.out.println( e.getMessage());

		} finally {
			// A null connection argument closes only the statement and result set, keeping myConn
			// open for later calls.
			closeConn(null, myStamt, myRs);
		}
		return tabLi;
	}

	/**
	 * 根据sql语句及相应的params返回String
	 * @param sql
	 * @param pmap
	 * @return String
	 */
	public String get_String(String sql, Map<Integer, String> pmap) {
		// The result is the first column of the first row, found as the first key of the ordered
		// row map; it is an empty string when there are no rows.
		String colstr = "";
		try {
			LinkedHashMap<String, String> hash = get_LinkedRow(sql, pmap);
			Iterator<String> it = hash.keySet().iterator();
			if (it.hasNext()) {
				String str = it.next();
				colstr = hash.get(str);
			}
		} catch (Exception ex) {
			System.out.println("conndb get_string() failed:==========379=========" + sql +ex.getMessage());
		}

		return colstr;

	}
	/**
	 * All rows are fetched with ROWID columns kept, and only the first is returned; the result is
	 * an empty map, not null, whenever StringUtil.isNull is true for the list.
	 */
	public LinkedHashMap<String, String> get_LinkedRow(String sql, Map<Integer, String> pmap) {
		LinkedHashMap<String, String> rmap = new LinkedHashMap<String, String>();

		List<LinkedHashMap<String, String>> dataLi = get_ArrayLinkedList(true,
				sql, pmap);
		if (!StringUtil.isNull(dataLi)) {
			rmap = dataLi.get(0);
		}
		return rmap;
	}
	/**
	 * 获取一组记录
	 * @param sql
	 * @param pmap  查询参数，键为参数序号
	 * @return
	 */
	public List<String> get_col(String sql, Map<Integer, String> pmap) {

		// Column 1 of every row is collected and SQL NULLs are skipped, so the list can be shorter
		// than the row count; an empty list means no rows matched, and null means an SQLException
		// occurred.
		List<String> list = new ArrayList<String>();
		PreparedStatement myStamt = null;
		ResultSet myRs = null;

		try {
			myStamt = myConn.prepareStatement(sql);
			//设置查询参数
			String pval = "";
			if(pmap!=null){
				for (int i = 1 ; i<=pmap.size();i++){
					pval = pmap.get(i);
					myStamt.setString(i, pval);
				}
			}
			myRs =myStamt.executeQuery();
			String colvalue = "";
			while (myRs.next()) {
				colvalue = myRs.getString(1);
				if (colvalue != null) {
					list.add(colvalue);
				}
			}
			pmap = null;
			return list;
		} catch (SQLException e) {
			System.out.println("ConnDb get_col error:======421====" +e.toString()+"\n"+ sql);
		} finally {
			this.closeConn(null, myStamt, myRs);
		}
		return null;
	}
	/**
	 * 获取指定键值对
	 * @param sql
	 * @param pmap
	 * @return
	 */
	public LinkedHashMap<String, String> get_ColMap(String sql,
			 Map<Integer, String> pmap) {

		LinkedHashMap<String, String> colmap = new LinkedHashMap<String, String>();
		PreparedStatement myStamt = null;
		ResultSetMetaData rsmd = null;
		ResultSet myRs = null;
		try {
			myStamt = myConn.prepareStatement(sql);
			//设置查询参数
			String pval = "";
			if(pmap!=null){
				for (int i = 1 ; i<=pmap.size();i++){
					pval = pmap.get(i);
					myStamt.setString(i, pval);
				}
			}
			
			myRs =myStamt.executeQuery();
			rsmd = myRs.getMetaData();
			// Only the first two columns are used, the first as key and the second as value. Their
			// names are trimmed and lowercased before lookup by label, which JDBC matches
			// case-insensitively.
			String keycolname = rsmd.getColumnName(1).trim();
			keycolname = keycolname.toLowerCase();
			String valcolname = rsmd.getColumnName(2).trim();
			valcolname = valcolname.toLowerCase();
			String keyvalue = "";
			String colvalue = "";
			while (myRs.next()) {
				keyvalue = myRs.getString(keycolname);
				colvalue = myRs.getString(valcolname);
				// Rows with a null key are dropped, and a repeated key keeps the later row's
				// value, e.g. rows (a,1) and (a,2) give {a=2}.
				if (keyvalue != null) {
					colmap.put(keyvalue, colvalue);
				}
			}

			pmap = null;
			return colmap;

		} catch (SQLException e) {
			System.out.println("ConnDb get_ColMap error:====312====="+e.toString()+"\n"+ sql);
		} finally {
			rsmd = null;
			this.closeConn(null, myStamt, myRs);
		}
		return null;
	}

	/**
	 * 执行任意sql语句，返回数据值的Linked类型的List(多列记录)
	 * @param sql String
	 * @return List(LinkedHashMap)
	 */
	public List<LinkedHashMap<String, String>> get_ArrayLinkedList(String sql) {

		// This overload keeps ROWID columns and binds no parameters.
		return get_ArrayLinkedList(true, sql, null);
	}

	/**
	 * 执行任意sql语句，返回数据值的Linked类型的List(多列记录)
	 * @param sql String
	 * @return List(LinkedHashMap)
	 */
	public List<LinkedHashMap<String, String>> get_ArrayLinkedList(String sql,Map<Integer, String> paramdata) {

		return get_ArrayLinkedList(true, sql, paramdata);

	}
	/**
	 * 执行任意sql语句，返回数据值的Linked类型的List(多列记录)
	 * @param sql String
	 * @return List(LinkedHashMap)
	 */
	public List<LinkedHashMap<String, String>> get_ArrayLinkedList(boolean isRowids,String sql,Map<Integer, String> pmap) {
		// Each row becomes a LinkedHashMap from lowercase column name to value, with NULL shown as
		// "". The result is null if preparing or executing fails and an empty list when no row
		// matches.
		List<LinkedHashMap<String, String>> tabLi = null;
		PreparedStatement myStamt = null;
		ResultSet myRs = null;
		try {
			myStamt = myConn.prepareStatement(sql);
			//设置查询参数
			String pval = "";
			if(pmap!=null){
				for (int i = 1 ; i<=pmap.size();i++){
					pval = pmap.get(i);
					myStamt.setString(i, pval);
				}
			}
			
			myRs = myStamt.executeQuery();
			tabLi = resultLinkedData(isRowids,0, myRs);
		} catch (Exception e) {
			System.out.println(sql+"\n"+e.getMessage());
		} finally {
			closeConn(null, myStamt, myRs);
		}
		return tabLi;
	}

	/**
	 * 执行任意sql语句，返回更新的记录数，出错时返回-1
	 * @param sql
	 * @param isCommit
	 * @return
	 */
	public int executeUpdate(String sql, boolean isCommit) {
		// Unparameterised SQL runs on a plain Statement, and commit happens only when isCommit is
		// true; with auto-commit off, the change otherwise stays pending in myConn's transaction.
		// Any exception, a failed commit included, gives -1 without logging.
		int row = 0;
		Statement myStamt = null;
		try {
			myStamt = myConn.createStatement();
			row = myStamt.executeUpdate(sql);
			if (isCommit) {
				myConn.commit();
			}
		} catch (Exception e) {
			row = -1;
		} finally {
			try {
				if (myStamt != null) {
					myStamt.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return row;
	}

	/**
	 * 执行任意sql语句，返回更新的记录数
	 * @param sql
	 * @return
	 */
	public int executeUpdate(String sql) {
		// No commit is done here, so whether the change persists depends on myConn's auto-commit
		// setting.
		return this.executeUpdate(sql, false);
	}

	/**
	 * 执行任意sql语句，返回更新的记录数
	 * @param sql
	 * @param pmap
	 * @return
	 */
	public int executeUpdate(String sql,Map<Integer, String> pmap) {
		int row = 0;
		PreparedStatement myPrepstmt = null;
		try {
			// Unlike the query helpers, parameters pass through setPrepstmtParams, so blank or
			// whitespace-only values are bound as SQL NULL rather than as strings.
			myPrepstmt = myConn.prepareStatement(sql);
			InnerCloseConn.setPrepstmtParams(myPrepstmt, pmap);
			row = myPrepstmt.executeUpdate();
			// The statement is closed here and again in finally; under JDBC, closing an already
			// closed statement has no effect.
			this.closePrepstmt(myPrepstmt);
		} catch (Exception e) {
			// -1 marks failure as distinct from 0 rows affected; nothing is committed or rolled
			// back here.
			row = -1;
			System.out.println(sql+"\n"+ e.getMessage());
		} finally {
			this.closePrepstmt(myPrepstmt);
		}
		return row;

	}

	/**
	 * 执行批量任意sql语句，返回更新的记录数
	 * @param sql
	 * @param paramDataLi
	 * @return
	 */
	public int executeUpdates(String sql,List<Map<Integer, String>> paramDataLi) {
		int num = 0;
		PreparedStatement myPrepstmt = null;
		// Boxed so finally can tell whether the original auto-commit state was ever read; if
		// getAutoCommit throws, it stays null and nothing is restored.
		Boolean autoCommit = null;
		try {
			// Auto-commit is restored to its previous state before this method returns.
			autoCommit = myConn.getAutoCommit();
			myConn.setAutoCommit(false);
			myPrepstmt = myConn.prepareStatement(sql);
			// A null list returns 0 without committing, and finally still restores auto-commit.
			if (paramDataLi == null) {
				return num;
			} else {
				// x starts at 1 and is reset to 1 after each flush, so flushes come every 999
				// rows: with 2500 rows they fall at 999 and 1998, and the last 502 go in the final
				// executeBatch.
				int x = 1;
				for (Map<Integer, String> rm : paramDataLi) {
					// Null entries are skipped and not counted in num.
					if (rm == null) {
						continue;
					}
					InnerCloseConn.setPrepstmtParams(myPrepstmt, rm);

					myPrepstmt.addBatch();
					x++;
					num++;
					if (x % 1000 == 0) {
						myPrepstmt.executeBatch();
						x = 1;
					}
				}
				myPrepstmt.executeBatch();
				// All batches share one transaction committed once at the end, so a failure
				// anywhere rolls back every row, including batches already executed.
				myConn.commit();
			}
			return num;
		} catch (Exception e) {
			System.out.println("executeUpdates======473====" + e.getMessage()+ "\n Sql============:" + sql);
			// The count is reset to 0 because the rollback keeps no rows.
			num = 0;
			try {
				myConn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		} finally {
			this.closePrepstmt(myPrepstmt);
			if (autoCommit != null) {
				try {
					myConn.setAutoCommit(autoCommit);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return num;
	}

	/**
	 * 批量更新数据操作，逐条提交
	 * @param sql
	 * @param paramDataLi
	 * @return
	 */
	public int exePursueUpdates(String sql,List<Map<Integer, String>> paramDataLi) {
		int numb = 0;
		PreparedStatement myPrepstmt = null;
		try {
			// Auto-commit is switched off and, unlike in executeUpdates, not restored, so myConn
			// stays in manual-commit mode after this returns.
			myConn.setAutoCommit(false);
			myPrepstmt = myConn.prepareStatement(sql);
			if (paramDataLi == null) {
				return numb;
			}
			for (Map<Integer, String> rm : paramDataLi) {
				if (rm == null) {
					continue;
				}
				// A binding failure escapes the per-row try to the outer catch, which ends the
				// loop and returns the rows committed so far.
				InnerCloseConn.setPrepstmtParams(myPrepstmt, rm);
				// Each row is committed on its own, while a failing row is logged with its
				// parameters and rolled back; numb counts only committed rows, e.g. 10 rows with 2
				// failures return 8.
				try {
					myPrepstmt.executeUpdate();
					myConn.commit();
					numb++;
				} catch (Exception e) {
					System.out.println("executeUpdates======511====" + e.getMessage()
							+ "\n\nSql============:" + sql
							+ "\n dataMap============:" + rm);
					try {
						myConn.rollback();
					} catch (SQLException e1) {
						
					}
				}
			}
			return numb;
		} catch (Exception e) {
			System.out.println("executeUpdates======514====" + e.getMessage()+ "\n Sql============:" + sql);
		} finally {
			this.closePrepstmt(myPrepstmt);
		}
		return numb;
	}

	/**
	 * 获取resultlist
	 * @param Numb
	 * @param rs
	 * @return
	 */
	private List<List<String>> resultData(boolean isRowids,int Numb, ResultSet rs,LinkedHashMap<String, String> colmap) {
		// Rows become lists of strings ordered by the column map built below. Numb caps how many
		// rows are read, with 0 meaning no cap, and get_ArrayListData passes 0.
		List<List<String>> tList = new ArrayList<List<String>>();
		ResultSetMetaData rsmd = null;
		try {
			rsmd = rs.getMetaData();
			// 得到ResultSet，即rs对象的列数
			int columnCount = rsmd.getColumnCount();
			String colname = "";
			String colvalue = "";
			LinkedHashMap<String, Integer> cname = new LinkedHashMap<String, Integer>();
			for (int i = 1; i <= columnCount; i++) {
				colname = rsmd.getColumnName(i).trim().toLowerCase();
				// When isRowids is false, a column whose lowercased name equals StaticDefine.ROWID
				// is left out.
				if(!isRowids){
					if (colname.equals(StaticDefine.ROWID)) {
						continue;
					}
				}
				// put overwrites on a repeated name, so when a join yields two id columns, only
				// the last one's index is read.
				cname.put(colname, i);
			}
			boolean flg = false;
			// With a colmap, output follows colmap's key order and drops result columns it doesn't
			// name, so its keys must be lowercase to match. Its values replace cells that
			// StringUtil.isNull treats as empty, e.g. {name:"-"} turns a NULL name into "-".
			if (!StringUtil.isNull(colmap)){
				flg=true;
				LinkedHashMap<String, Integer> tempname = new LinkedHashMap<String, Integer>();
				for (String kstr : colmap.keySet()) {
					if(cname.containsKey(kstr)){
						tempname.put(kstr, cname.get(kstr));
					}
				}
				cname.clear();
				cname = tempname;
			}
			
			int count = 0;
			while (rs.next()) {
				List<String> hash = new ArrayList<String>();
				for (String kstr : cname.keySet()) {
					colvalue = rs.getString(cname.get(kstr));
					if (!StringUtil.isNull(colvalue)) {
						hash.add(colvalue);
					}else{
						if(flg){
							hash.add(colmap.get(kstr));
						}else{
							// Without a colmap, empty cells become "", so each row keeps one entry
							// per column.
							hash.add("");
						}
					}
				}
				// StringUtil decides whether the row counts as empty; rejected rows are not added
				// but still count toward Numb.
				if (!StringUtil.isNull(hash)) {
					tList.add(hash);
				}
				count++;

				if ((Numb > 0) && (count >= Numb))
					break;
			}

			// The result set is closed here, and the caller's closeConn closes it again.
			rs.close();
			return tList;
		} catch (SQLException ex) {
			System.out
			.println("AbstractConnect get_ArrayList(String sql,Connection conn) 550==error:"
					+ ex.toString());
		}
		return tList;
	}

	/**
	 * 获取到map
	 * @param Numb
	 * @param rs
	 * @return
	 */
	private synchronized ArrayList<LinkedHashMap<String, String>> resultLinkedData(boolean isRowids, int Numb,ResultSet rs) {
		// Synchronized on this instance, so conversions on one object run one at a time; the query
		// execution in the caller is outside the lock.
		ArrayList<LinkedHashMap<String, String>> tList = new ArrayList<LinkedHashMap<String, String>>();
		ResultSetMetaData rsmd = null;

		try {
			rsmd = rs.getMetaData();
			// 得到ResultSet，即rs对象的列数
			int columnCount = rsmd.getColumnCount();
			String[] colnames = new String[columnCount];
			int colIdx = 0;
			String colname = "";
			String colvalue = "";
			for (int i = 1; i <= columnCount; i++) {
				colname = rsmd.getColumnName(i).trim().toLowerCase();
				colnames[i - 1] = colname;
				if(!isRowids){
					if (colname.equals(StaticDefine.ROWID)) {
						// A null name marks temp_row_id to be skipped, wherever it appears.
						colnames[i - 1] = null;
						continue;
					}
				}
					
				
				
			}
			int count = 0;
			while (rs.next()) {
				LinkedHashMap<String, String> hash = new LinkedHashMap<String, String>();
				// colIdx stays 0, so every column is visited and only the null-named ones are
				// skipped; i + 1 converts back to JDBC's 1-based positions.
				for (int i = colIdx; i < columnCount; i++) {
					colname = colnames[i];
					if (colname == null) {
						continue;
					}
					colvalue = rs.getString(i + 1);
					if (colvalue != null) {
						// Repeated column names collapse into one key that holds the last such
						// column's value.
						hash.put(colname, colvalue);
					} else {
						hash.put(colname, "");
					}

				}
				// Only rows with at least one key are added, so a result holding nothing but the
				// ROWID column yields no rows when isRowids is false, though count still advances.
				if (hash != null && hash.size() > 0) {
					tList.add(hash);
				}
				count++;

				if ((Numb > 0) && (count >= Numb))
					break;
			}
			colnames = null;

			rs.close();
			return tList;
		} catch (SQLException ex) {
			System.out
					.println("AbstractConnect get_ArrayList(String sql,Connection conn) 550==error:"
							+ ex.toString());
		}
		return tList;
	}

	/**
	 * 关闭PreparedStatement
	 */
	public void closePrepstmt(PreparedStatement pst) {
		// Every other slot is null, so only this statement is closed.
		InnerCloseConn.closeConn(null, pst, null, null, null);

	}

	
	public void closeConn() {
		// This is the only overload here that closes myConn; the field keeps its reference, so a
		// later getSysConnection returns that closed connection.
		InnerCloseConn.closeConn(myConn, null, null, null, null);

	}

	public void closeConn(Connection myConnection) {
		InnerCloseConn.closeConn(myConnection, null, null, null, null);
	}

	public void closeConn(Connection myConnection, Statement myStmt) {
		InnerCloseConn.closeConn(myConnection, null, null, myStmt, null);
	}

	public void closeConn(Connection myConnection, Statement myStmt, ResultSet myRs) {
		InnerCloseConn.closeConn(myConnection, null, null, myStmt, myRs);
	}

	public void closeConn(Connection myConnection, CallableStatement call,ResultSet myRs) {
		InnerCloseConn.closeConn(myConnection, null, call, null, myRs);
	}

	/**
	 * Calls passing a PreparedStatement resolve to this overload rather than the Statement one, so
	 * the statement is closed through the pst slot.
	 */
	public void closeConn(Connection myConnection, PreparedStatement pst,ResultSet myRs) {
		InnerCloseConn.closeConn(myConnection, pst, null, null, myRs);
	}

	private static class InnerCloseConn {
		/**
		 * Resources are closed in dependency order: result set, then statements, then the
		 * connection. Each close has its own try so one failure doesn't stop the rest, and the
		 * connection is closed only if still open. Assigning null touches only the local
		 * parameters.
		 */
		private static void closeConn(Connection myConnection,
				PreparedStatement pst, CallableStatement cst, Statement myStmt,
				ResultSet myRs) {
			try {
				try {
					if (myRs != null) {
						myRs.close();

					}
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
				try {
					if (myStmt != null) {
						myStmt.close();
						myStmt = null;
					}
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
				try {
					if (cst != null) {
						cst.close();
						cst = null;
					}
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
				try {
					if (pst != null) {
						pst.close();
						pst = null;
					}
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
				if (myConnection != null && !myConnection.isClosed()) {
					myConnection.close();
					myConnection = null;
				}
			} catch (Exception e) {
				System.out.println("数据库关闭出错!" + e.getMessage());
			}
		}

		/**
		 * 设置语句参数，空值设为NULL
		 * @param myPrepstmt
		 * @param rm 参数序号到参数值的映射
		 */
		private static synchronized void setPrepstmtParams(PreparedStatement myPrepstmt,Map<Integer, String> rm) {
			// Keys 1..rm.size() are bound in order, and null, empty or whitespace-only values
			// become VARCHAR NULL, e.g. {1:"a",2:" "} binds "a" then NULL.
			try {
				if (rm != null) {
					int size = rm.size();
					String val = "";
					for (int m = 1; m <= size; m++) {
						val = rm.get(m);
						if (val == null || val.trim().equals("")) {
							myPrepstmt.setNull(m, java.sql.Types.VARCHAR);
						} else {
							myPrepstmt.setString(m, val);
						}
					}
				}
			} catch (Exception e) {
				System.out.println("setPrepstmtParams failed !====364====="
						+ e.getMessage());
				// Rethrown unchecked: executeUpdate and executeUpdates then report failure, and
				// exePursueUpdates leaves its row loop.
				throw new RuntimeException(e);
			}
		}

	}

	public static void main(String[] args) {
	    Statement st = null;  
	    ResultSet rs = null;  

	    try {  
            Connection conn=null;
	    	st = conn.createStatement();  
	      // rownum is Oracle's row-limiting pseudo-column, so this query is written in Oracle SQL.
	      rs = st.executeQuery("select * from xg.sys_operators where rownum < 100");  

	      while (rs.next()) {  
	        System.out.println("ConnDb closeStatement error:" + 
	          rs.getString(1));
	      }  
	    }
	    catch (Exception e) {  
	      e.printStackTrace();  
	    }
	}

}
