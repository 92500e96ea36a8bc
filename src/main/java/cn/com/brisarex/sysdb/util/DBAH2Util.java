/*
 * Runs SQL against the H2 system database and turns results into string maps and lists keyed by
 * lowercase column names. Each query and update opens a fresh connection through
 * ConnectionFactory, retrying up to ten times. It keeps that connection, the statement and the
 * result set in instance fields and releases them in closeStatement or closeRs when the operation
 * ends, so an instance handles one operation at a time; getInstance creates a new object on every
 * call. Parameters are maps from 1-based positions to strings, bound by
 * InnerDBAccess.setPrepstmtParams. Failures are logged and come back as false, -1, null or empty
 * results rather than as exceptions.
 */
package cn.com.brisarex.sysdb.util;

import cn.com.brisarex.Log;
import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.string.StringUtil;

import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class DBAH2Util implements Serializable
{
	/**
	 * Counts connections handed out by getConnection and not yet closed through free_con.
	 */
	private int inUsed = 0;
	private int maxActive = 100;
	private static final long serialVersionUID = 1L;
	/**
	 * String parameters longer than this many characters are bound as character streams instead of
	 * with setString.
	 */
	private static final int maxStringLen = 4000;

	/**
	 * Shared per-operation state: each method overwrites these fields, and closeRs or
	 * closeStatement closes them at the end.
	 */
	private ResultSet myRs=null;
	protected PreparedStatement myPrepstmt = null;
	private Connection myConnection = null;


	/**
	 * Instances are created only through getInstance.
	 */
	private DBAH2Util(){

	}

	/**
	 * doc:获取当前对象
	 * @return
	 */
	public static DBAH2Util getInstance(){
		return new DBAH2Util();
	}

	/**
	 * doc:执行SQL(注意对连接和占位资源进行释放) (SQL注入的问题在调用的时候处理)
	 * @param sql
	 * @param dataLi list 数组集合 参数个数和索引的map[1-N]值个数一致
	 * @return
	 */
	public synchronized boolean executeBatchUpdate(String sql,List<Map<Integer,String>> dataLi){

		Map<Integer, String> rm = null;
		boolean flg = false;
		try
		{
			myConnection = getConnection();
			// Auto-commit is off so that every batch is committed together at the end; an
			// exception skips the commit and the method returns false.
			myConnection.setAutoCommit(false);
			myPrepstmt = myConnection.prepareStatement(sql);
			// The counter starts at 1 and grows after each added row, and a flush happens when it
			// reaches a multiple of 1000 before being reset to 1, so the rows go out in batches of
			// 999: the first flush comes after rows 1-999, the next after rows 1000-1998.
			int i=1;
			if(!StringUtil.isNull(dataLi)){
				for(Iterator<Map<Integer,String>> it = dataLi.iterator();it.hasNext();){
					rm = it.next();
					// Null parameter maps add no batch entry and do not advance the counter.
					if(rm == null){
						continue;
					}
					InnerDBAccess.setPrepstmtParams(myPrepstmt, rm);
					myPrepstmt.addBatch();
					i++;
					if(i % 1000 ==0){
						myPrepstmt.executeBatch();
						i = 1;
					}
				}

			}

			// The final executeBatch sends the rows left after the last flush, possibly none, and
			// the single commit covers every earlier flush as well.
			myPrepstmt.executeBatch(); myConnection.commit(); flg = true;
		} catch (Exception e)
		{
			System.out.println("DBAH2Util executeBatchUpdate========87====="+e.getMessage());
		}finally {
			// Runs on success and on failure, closing the statement and the connection opened
			// above.
			closeStatement();
		}
		return flg;
	}

	/**
     * doc:执行批量更新SQL(注意对连接和占位资源进行释放) (SQL注入的问题在调用的时候处理)
     * @param sql
     * @param paramDataLi list 数组集合 参数个数和索引的map[1-N]值个数一致
     * @return
     */
	public boolean executeUpdates(String sql,List<Map<Integer,String>> paramDataLi) {
		// Has the same batching, commit and return value as executeBatchUpdate.
		return executeBatchUpdate(sql, paramDataLi);
	}

	/**
	 * doc:执行SQL(注意对连接和占位资源进行释放) (SQL注入的问题在调用的时候处理)
	 * @param pmap SQL语句到参数数组集合的映射 参数个数和索引的map[1-N]值个数一致
	 * @return
	 */
	public synchronized boolean executeBatchUpdate(LinkedHashMap<String, List<Map<Integer,String>>> pmap){
		List<Map<Integer,String>> dataLi = null;
		Map<Integer, String> rm = null;
		boolean flg = false;
		try
		{
			// A null or empty map returns false before any statement is prepared.
			if(StringUtil.isNull(pmap)){
				return flg;
			}
			myConnection = getConnection();
			myConnection.setAutoCommit(false);
			String sql = null;
			// Statements run in the map's insertion order inside one transaction.
			for(Iterator<String> it = pmap.keySet().iterator();it.hasNext();){
				sql = it.next();
				myPrepstmt = myConnection.prepareStatement(sql);
				// The 999-row flush counter restarts for each SQL key.
				int i=1;
				 dataLi =null;
				dataLi = pmap.get(sql);
				if(!StringUtil.isNull(dataLi)){

					for(Iterator<Map<Integer,String>> it2 = dataLi.iterator();it2.hasNext();){
						rm = it2.next();
						if(rm == null){
							continue;
						}
						InnerDBAccess.setPrepstmtParams(myPrepstmt, rm);
						myPrepstmt.addBatch();
						i++;
						if(i % 1000 ==0){
							myPrepstmt.executeBatch();
							i = 1;
						}
					}

				}

				// Each statement is flushed and closed before the next key is prepared, so only
				// one statement is open at a time.
				myPrepstmt.executeBatch();myPrepstmt.close();
			}

			// One commit covers all keys; a failure on any key skips it and returns false.
			myConnection.commit(); flg = true;
		} catch (Exception e)
		{
			System.out.println("DBAH2Util executeBatchUpdate========87====="+e.getMessage());
		}finally {
			closeStatement();
		}
		return flg;
	}

	/**
	 * 执行DML sql语句
	 * @param sql
	 * @param pmap
	 */
	public synchronized int executeUpdate(String sql,Map<Integer, String> pmap){
		// Returns the affected row count, or -1 if preparing, binding or executing fails.
		Log.out(sql);int result=-1;
		try{
			myConnection=getConnection();
			myConnection.setAutoCommit(false);
			myPrepstmt=myConnection.prepareStatement(sql);
			// A null map runs the statement with no parameters bound.
			if(pmap!=null){
				InnerDBAccess.setPrepstmtParams(myPrepstmt, pmap);
			}
			result=myPrepstmt.executeUpdate();
			myConnection.commit();pmap=null;
		}catch (Exception sqlexception) {
			result=-1;
			Log.error("DBAH2Util executeUpdate========122====="+sqlexception.getMessage()+"\n================"+sql);
		}finally{
			closeStatement();
		}
		return result;
	}
	/**
	 * doc:获取链表list
	 * @param sql
	 * @return
	 */
	public ArrayList<LinkedHashMap<String, String>> get_ArrayLinkedList(String sql,Map<Integer, String> pmap){

		// executeQuerySql leaves the statement and connection open in the fields;
		// resultLinkedDataManage closes them after reading, and the null branch closes them here.
		myRs = executeQuerySql(sql, pmap);
		if(myRs==null){closeStatement();return null;}
		return resultLinkedDataManage(myRs);

	}


	/**
	 * doc:获取分页数据信息
	 * @param source sql语句
	 * @param startNo 开始行
	 * @param endNo 结束行
	 * @param sortString 排序条件
	 * @return
	 */
	public List<LinkedHashMap<String, String>> getPagingDataLi(String source, String startNo, String endNo, String sortString){
		List<LinkedHashMap<String, String>> dataLi = null;
		try {
			// An invalid sort expression makes getCommonSql throw IllegalArgumentException, which
			// is logged below and turns into a null result.
			String sql = InnerDBAccess.getCommonSql(source, startNo, endNo, sortString);
			Map<Integer, String> pmap = null;
			// Parameters are bound only when both bounds are present, the same condition under
			// which getCommonSql adds "between ? and ?"; for "11" and "20" the rows numbered 11 to
			// 20 inclusive come back.
			if(!StringUtil.isNull(startNo) && !StringUtil.isNull(endNo)) {
				pmap = new HashMap<Integer, String>();
				pmap.put(1, startNo.trim());
				pmap.put(2, endNo.trim());
			}
			dataLi=get_ArrayLinkedList(sql,pmap);
		} catch (Exception e) {
			Log.info(e.getMessage());
		}
		return dataLi;
	}

	/**
	 * doc:获取二维map从第一列到第二列
	 * @param sql
	 * @return
	 */
	public LinkedHashMap<String,String> get_ColMap(String sql,Map<Integer, String> pmap){

       LinkedHashMap<String,String> colmap = new LinkedHashMap<String, String>();
	   String keycolname = null;
	   String valcolname = null;
       ResultSetMetaData rsmd = null;
		try
		{
			myConnection = getConnection();
	        myPrepstmt=myConnection.prepareStatement(sql);
			// A null map binds nothing, since setPrepstmtParams ignores null.
			InnerDBAccess.setPrepstmtParams(myPrepstmt, pmap);
			myRs = myPrepstmt.executeQuery();
			rsmd = myRs.getMetaData();
			// Only the first two columns are used, and they are read back by their lowercased
			// names.
			keycolname = rsmd.getColumnName(1).trim();keycolname = keycolname.toLowerCase();
			valcolname = rsmd.getColumnName(2).trim();valcolname = valcolname.toLowerCase();
			String keyvalue = "";
			String colvalue = "";
			while (myRs.next()){
				keyvalue = myRs.getString(keycolname);
				colvalue = myRs.getString(valcolname);
				// Rows whose key is null are skipped; a duplicate key replaces the earlier value
				// but keeps its original position in the LinkedHashMap.
				if (keyvalue!=null){
					colvalue = colvalue==null ? "" : colvalue.trim();// 空值同其它读取方法记为""
					colmap.put(keyvalue,colvalue);
				}
			}

			pmap = null;

		}catch (SQLException e){
			Log.error("DBAH2Util get_ColMap========181====="+e.getStackTrace()+"\n================"+sql);
			// SQL errors return null rather than a partial map, and the finally block still closes
			// everything.
			return null;
		}finally{
			 rsmd = null;
			closeRs();
		}
		return colmap;
		}




	/**
	 * doc:获取一行Map
	 * @param sql
	 * @param pmap
	 * @return
	 */
	public LinkedHashMap<String,String> get_LinkedRow(String sql,Map<Integer, String> pmap){
        LinkedHashMap<String,String> hash = new LinkedHashMap<String, String> ();
        ArrayList<LinkedHashMap<String, String>> list;

        try
    	{
			// Only the first row is kept; no rows, or a null list after a logged query error,
			// leave the empty map.
			list = get_ArrayLinkedList(sql,pmap);
			if (list != null && list.size() > 0) {
				hash = list.get(0);
			}
			list = null;pmap = null;
    	} catch (Exception e)
		{
			Log.error("DBAH2Util get_LinkedRow========205====="+e.getStackTrace()+"\n================"+sql);

		}
		return hash;
     }

	/**
	 * doc:获取第1列第1行数据
	 * @param sql
	 * @param pmap
	 * @return
	 */
	public String get_String(String sql,Map<Integer, String> pmap){
        String colstr="";
        LinkedHashMap<String,String> hash;
    	try
    	{
			hash = get_LinkedRow(sql,pmap);
			if (hash!=null && hash.size()>0){
				String skey;
			// The first key is the first selected column, because resultLinkedDataManage inserts
			// columns in select order; a NULL value arrives as "" and no row gives "".
			Iterator iterator = hash.keySet().iterator();
			if (iterator.hasNext()){ 			  //判断是否有第一个元素
				    skey = (String) iterator.next();  //得到第一个元素
				    colstr = hash.get(skey);
			   }
			}
			hash = null;
    	} catch (Exception ex)
		{
    		Log.error("DBAH2Util get_String========209====="+ex.getStackTrace()+"\n================"+sql);

		}
		return colstr;
     }

	/**
	 * doc:获取第1行指定列数据
	 * @param sql
	 * @param col_name
	 * @param pmap
	 * @return
	 */
	public String get_String(String sql,String col_name,Map<Integer, String> pmap){
        String colstr="";
        LinkedHashMap<String,String> hash;
    	try
    	{
			hash = get_LinkedRow(sql,pmap);
			if (hash!=null && hash.size()>0){

			   // Keys are lowercased column names, so col_name must be lowercase, and a name not
			   // in the row yields null rather than "".
			   colstr=hash.get(col_name);
			}
			hash = null;
    	} catch (Exception ex)
		{
    		Log.error("DBAH2Util get_String========224====="+ex.getStackTrace()+"\n================"+sql);

		}
		return colstr;
     }

	/**
	 * doc:获取第1列所有数据项
	 * @param sql
	 * @return
	 */
	public List<String> get_col(String sql,Map<Integer, String> pmap){
        List<String> list = new ArrayList<String>();
	    String colname = null;
        ResultSetMetaData rsmd = null;
		try
		{
			myConnection = getConnection();
	        myPrepstmt=myConnection.prepareStatement(sql);
			InnerDBAccess.setPrepstmtParams(myPrepstmt, pmap);
			myRs = myPrepstmt.executeQuery();
			rsmd = myRs.getMetaData();
			colname = rsmd.getColumnName(1).trim();colname = colname.toLowerCase();
			String colvalue = "";
			// NULL values are skipped and the rest are trimmed, so the list can be shorter than
			// the number of rows.
			while (myRs.next()){
				colvalue = myRs.getString(colname);
				if (colvalue!=null){
					colvalue =colvalue.trim();colname = colname.trim();list.add(colvalue);
				}
			}

			pmap = null;

		}catch (SQLException e){
			Log.error("DBAH2Util get_col========266====="+e.getStackTrace()+"\n================"+sql);
			// SQL errors return null rather than a partial list.
			return null;
		}finally{
			 rsmd = null;
			closeRs();
		}
		return list;
		}


	/**
	 * doc: 事务执行 DML sql语句
	 * @param sqls
	 * @param pmap
	 * @return
	 */
	public int executeUpdatesByTran(List<String> sqls,Map<Integer, String> pmap){
		int result=0;
		try{
			myConnection=getConnection();
			myConnection.setAutoCommit(false);
			// The same parameter map is bound to every statement, so each statement is bound at
			// the same positions.
			for(String sql:sqls){
				myPrepstmt=myConnection.prepareStatement(sql);
				if(pmap!=null){
					InnerDBAccess.setPrepstmtParams(myPrepstmt, pmap);
				}
				// The result is the sum of affected rows across all statements; any failure makes
				// it -1 and skips the commit.
				result+=myPrepstmt.executeUpdate();myPrepstmt.close();
			}
			myConnection.commit();pmap=null;
		}catch (Exception e) {
			result=-1;
			Log.error("DBAH2Util executeUpdatesByTran========304====="+e.getStackTrace());
		}finally{
			closeStatement();
		}
		return result;

	}

	/**
	 * doc:通过SQLID获取配置SQL语句值信息
	 * @param sqlId
	 * @return
	 */
	public String getSystemSqlById(int sqlId){
		String colstr = "";String sql="";
		try
    	{
			Map<Integer, String> pmap = new HashMap<Integer, String>();
			// The id is bound as a string parameter.
			pmap.put(1,String.valueOf(sqlId));

			// PlatformPar.tbcol is placed into the SQL text as the selected expression and read
			// back under the alias col_name.
			sql="select "+PlatformPar.tbcol+" col_name,encode from SYS_SQL_MANAGE where SQL_ID=?";
			LinkedHashMap<String,String> hash = get_LinkedRow(sql,pmap);
			if(hash  !=null && hash.size()>0)
			{
				// A NULL encode column arrives as "", so only the value "1" sends the text through
				// StringUtil.decode; a missing row leaves "".
				String code = hash.get("encode");
				colstr=hash.get("col_name");
				if(code.equals("1"))
					colstr=StringUtil.decode(colstr);
			}
		} catch (Exception ex)
		{
			Log.error("DBAH2Util getSystemSqlById========331====="+ex.getStackTrace()+"\n================"+sql);
		}
        return colstr;
	}


	/***********************************************************************************************
	 * doc : 执行DB_SQL语句，获取满足条件的ResultSet对象
	 * @param sql
	 * @param pmap
	 * @return
	 ***********************************************************************************************/
	private synchronized ResultSet executeQuerySql(String sql,Map<Integer, String> pmap)
	{
				// The result set is returned open; the caller has to close it together with the
				// statement and connection, for example through resultLinkedDataManage.
				try{
					myConnection = getConnection();
					myPrepstmt=myConnection.prepareStatement(sql);
					InnerDBAccess.setPrepstmtParams(myPrepstmt, pmap);
					myRs = myPrepstmt.executeQuery();
					return myRs;
				}catch (SQLException e){
					// On failure the connection stays in myConnection for the caller's
					// closeStatement.
					Log.error("DBAH2Util executeQuerySql========361====="+e.getStackTrace()+"\n================"+sql);return null;
				}
	}

	/***********************************************************************************************
	 * doc : 存取查询的结果集变量 到 ArrayList<LinkedHashMap<key,value>>变量
	 * @param rs
	 * @return
	 ***********************************************************************************************/
	private synchronized ArrayList<LinkedHashMap<String,String>> resultLinkedDataManage(ResultSet rs)
	{
		ArrayList<LinkedHashMap<String,String>> tList = new ArrayList<LinkedHashMap<String,String>>();
		ResultSetMetaData rsmd = null;
		try{

          rsmd = rs.getMetaData();
          int columnCount = rsmd.getColumnCount();
          String[] colnames = new String[columnCount];
          // Column names are read once and lowercased, moving JDBC's 1-based indexes into the
          // 0-based array.
          for (int i=1; i<=columnCount; i++){
        	  colnames[i-1] = (rsmd.getColumnName(i)).trim().toLowerCase();
          }
          String colname = "";
          String colvalue = "";
          while(rs.next()){
        	LinkedHashMap<String,String> hash = new LinkedHashMap<String,String>();
          	for (int i=0; i<columnCount; i++){
          		// Values are looked up by name, so when two columns share a name both read the
          		// first match and the map holds only one entry for that name.
          		colname = colnames[i];colvalue = rs.getString(colname);
          		// NULL becomes "", so every row has a key for every distinct column name.
          		if(colvalue != null){
          			hash.put(colname, colvalue);
          		}else{
          			hash.put(colname,"");
          		}

          	}
          	if (hash != null && hash.size()>0){
          		tList.add(hash);
          	}

          }


        }catch (SQLException ex){
        	Log.error("DBAH2Util resultLinkedDataManage========430====="+ex.getMessage());

        }finally {
			        // The result set, statement and connection are all closed here, so the caller
			        // receives a detached list.
			        if(rs!=null){
			        	try{rs.close();}catch (Exception e){}
			        	rs=null;
			        	}
			        closeStatement();
			    }
		return tList;
	}

	/**
	 * @return
	 * @throws SQLException
	 */
	private synchronized Connection getConnection() throws SQLException
	{

		Connection conn = null;

		// ConnectionFactory returns null instead of throwing, so up to ten attempts are made back
		// to back, and the loop stops at the first non-null connection.
		try
		{
			// 获取可用的数据库链接
			for (int i = 0; i < 10; i++)
			{
				conn = ConnectionFactory.getFactory().getConnection();
				if (conn != null)
				{
					break;
				}
			}
		} catch (Exception e)
		{
			throw new SQLException("DBAH2Util Cannot get connection!"+e.getMessage());
		}

		// The in-use count rises only for a connection that was actually obtained.
		if (conn != null)
		{
			inUsed++;
		}

		if (conn == null)
		{
			throw new SQLException("DBAH2Util Cannot get connection!");
		}

		return conn;

	}

	/**
     * doc:获取连接
     * @param dbName
     * @return
     * @throws SQLException
     */
    private synchronized Connection getConnection(String dbName) throws SQLException
	{

		// Uses the same retry and counting as getConnection(), but opens the named database; a
		// null or empty name means the default one.
		Connection conn = null;

		try
		{
			// 获取可用的数据库链接
			for (int i = 0; i < 10; i++)
			{
				conn = ConnectionFactory.getFactory().getConnection(dbName);
				if (conn != null)
				{
					break;
				}
			}
		} catch (Exception e)
		{
			throw new SQLException("DBAH2Util Cannot get connection!"+e.getMessage());
		}

		if (conn != null)
		{
			inUsed++;
		}

		if (conn == null)
		{
			throw new SQLException("DBAH2Util Cannot get connection!");
		}

		return conn;

	}


	/**
	 * doc:释放连接
	 * @param conn
	 * @throws SQLException
	 */
	public synchronized void free_con(Connection conn) throws SQLException {
		// Only an open connection is closed and counted down, so repeated calls on the same
		// connection decrement inUsed once.
		if(!conn.isClosed()){
			conn.close();
			inUsed--;
		}
		conn = null;
	}
	
	private static class InnerDBAccess{
		/**
		 * One sort term: an identifier that starts with a letter or underscore and may contain
		 * letters, digits, _, . and $, or a column number, with optional ASC/DESC and optional
		 * NULLS FIRST/LAST.
		 */
		private static final String SORT_ITEM =
				"(?:[\\p{L}_][\\p{L}\\p{N}_.$]*|\\d+)(?:\\s+(?:ASC|DESC))?(?:\\s+NULLS\\s+(?:FIRST|LAST))?";
		/**
		 * The whole string must be a comma-separated list of such terms, in any case; "name desc,
		 * 2 nulls last" passes, while "upper(name)" is rejected because parentheses are not
		 * allowed.
		 */
		private static final Pattern SORT_PATTERN = Pattern.compile(
				"^\\s*" + SORT_ITEM + "(?:\\s*,\\s*" + SORT_ITEM + ")*\\s*$", Pattern.CASE_INSENSITIVE);

		/**
		 * doc:连接PreparedStatement参数
		 * @param myPrepstmt
		 * @param rm
		 */
		private static synchronized void setPrepstmtParams(PreparedStatement myPrepstmt, Map<Integer, String> rm)
				{
				try{
				if (rm != null) {
					// Positions 1 to size are read, so keys must run contiguously from 1: for the
					// map {1, 3}, size is 2, position 2 reads null and is set to NULL, and key 3
					// is never bound.
					int size = rm.size();
					String val ="";
					int len = 0;
					for (int m = 1; m <= size; m++) {
						val = rm.get(m);
						// Null or empty values, as StringUtil.isNull judges them, are bound as SQL
						// NULL of type VARCHAR.
						if (StringUtil.isNull(val)) {
							myPrepstmt.setNull(m, Types.VARCHAR);
						} else {
							len = val.length();
							// Longer values are streamed with their exact length.
							if(len>maxStringLen){

								Reader clobreader = new StringReader(val);
								myPrepstmt.setCharacterStream(m,clobreader,len);
							}else{
								myPrepstmt.setString(m, val);
							}
						}
					}
				}
				}catch (Exception e){
				// Binding errors are logged and swallowed, and the caller goes on to execute with
				// whatever positions were bound.
				Log.error("setPrepstmtParams failed !====756====="+e.getStackTrace()
				+"\n pmap==============================================:" +rm);
				}
		}

		/**
		 * doc:一般SQL包装
		 * @param source sql语句
		 * @param startNo 开始行
		 * @param endNo 结束行
		 * @param sortString 排序条件
		 * @return
		 */
		private static String getCommonSql(String source, String startNo, String endNo, String sortString) {
			// For source "select * from t", sort "name" and both bounds, this builds "select *
			// from (select rownum temp_row_id,mt.* from (SELECT * FROM (select * from t) innertb
			// ORDER BY name) mt ) where temp_row_id between ? and ?".
			String sql = "SELECT * FROM (" + source + ") innertb";
			if(!StringUtil.isNull(sortString)) {
				if(!SORT_PATTERN.matcher(sortString).matches()) {
					throw new IllegalArgumentException("Invalid sort expression: " + sortString);
				}
				sql += " ORDER BY "+sortString;
			}
			// The row number is taken after the inner ordering, and every returned row carries it
			// as the extra first column temp_row_id.
			sql = "select rownum temp_row_id,mt.* from ("+sql+") mt ";

			// Without both bounds the whole numbered result is returned and no parameters are
			// expected.
			if(!StringUtil.isNull(startNo) && !StringUtil.isNull(endNo)) {
				sql = "select * from ("+sql+") where temp_row_id between ? and ?";
			}
			return sql;
		}
	}


	/**
	 * doc:关闭结果集
	 */
	private synchronized void closeRs()
	{
		// Closes the result set first, then the statement and the connection.
		if(myRs!=null){try{myRs.close();}catch (Exception e){}myRs=null;}closeStatement();
	}

	/**
	 * The statement is closed and the connection released through free_con, with close errors
	 * ignored; myConnection is not cleared, but free_con's isClosed check skips an already closed
	 * connection.
	 */
	private synchronized void closeStatement(){
		try{
		if(myPrepstmt!=null){
			try{myPrepstmt.close();}catch (Exception e){}
			myPrepstmt=null;
			}
		try{free_con(myConnection);}catch (Exception e){}
		}catch (Exception e){
			Log.error("DBAH2Util closeStatement========471====="+e.getStackTrace());
		}
		}

}
