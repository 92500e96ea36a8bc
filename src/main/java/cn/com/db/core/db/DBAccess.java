/*
 * Runs SQL statements and stored procedures on connections taken from a shared DsConfigManager,
 * and turns the results into strings, lists and maps. Most public methods follow one cycle: take a
 * connection, prepare a statement into the instance fields, bind 1-based string parameters through
 * the nested InnerDBAccess helper, execute, then release. On success closeStatement or closeRs
 * closes the statements and hands the connection back to the manager, while error paths call
 * forceCloseRs, which closes the connection outright. Query methods share InnerExecuteQuery, which
 * leaves its result set open for resultLinkedDataManage or resultListDataManage to read and close.
 * Write methods cover single updates, batches, per-row commits, insert-then-update fallbacks and
 * all-or-nothing transactions, and report counts, flags or error text.
 */
package cn.com.db.core.db;

import cn.com.brisarex.Log;
import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.dbmanager.DsConfigManager;

import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DBAccess implements DBAccessInterface,Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Character length above which a bound value is sent with setCharacterStream instead of
	 * setString.
	 */
	private static final int maxStringLen = 4000; 
	
	/**
	 * Static, so it is shared by every instance, and reassigned each time getInstance runs.
	 */
	private static DsConfigManager connManager = null;
	
	/**
	 * Per-call resources: each public method fills these and releases them before it returns, so
	 * an instance holds the resources of one call at a time.
	 */
	private ResultSet myRs = null;
	protected PreparedStatement myPrepstmt = null;
	private CallableStatement myCallstamt = null;
	private Connection myConnection = null;
	
	/**
	 * Private, so instances are only made through getInstance, which also sets connManager first.
	 */
	private DBAccess(){
		
	}
	
	/**
	 * Refreshes the shared manager, then returns a fresh instance with all resource fields null.
	 */
	public static DBAccess getInstance(){
		connManager = DsConfigManager.getInstance();
		return new DBAccess();
	}
	
	
	/**
	 * Calls a procedure whose name must carry its own parentheses and placeholder, and returns OUT
	 * parameter 1 as a string. If anything throws, the empty string is returned.
	 */
	@Override
	public String execOutProcedure(String procedureName) {
		String str = "";
		try{			
			myConnection = connManager.getConnection();
			// No parentheses are added here: a name of "p(?)" becomes "{call p(?)}", which gives
			// the placeholder that registerOutParameter(1, ...) needs.
			myCallstamt = myConnection.prepareCall("{call " + procedureName + "}"); 
			myCallstamt.registerOutParameter(1, java.sql.Types.VARCHAR);
			myCallstamt.execute(); 
			str = myCallstamt.getString(1);
		}catch(Exception e){
			// Closes the connection and nulls the fields, so the closeStatement in finally finds
			// no connection left to release.
			forceCloseRs();
			Log.error("execOutProcedure execute failed:=======74===========" + e.getMessage());
		}
		finally{
			closeStatement();
		}
		return str;
	}
	/**
	 * Calls a procedure with no arguments by appending "()". Returns false when preparing or
	 * executing throws, and true otherwise.
	 */
	@Override
	public boolean execProcedure(String procedureName){
		boolean flag = true;
		try{			
			myConnection = connManager.getConnection();
			myCallstamt = myConnection.prepareCall("{call " + procedureName + "()}"); 
			myCallstamt.execute();
		}catch(Exception e){
			forceCloseRs();
			Log.error("execProcedure execute failed:=======96===========" + e.getMessage());
			flag = false;
		}finally{
			closeStatement();
		}
		return flag;
	}
	/**
	 * Runs a procedure with only input parameters. The map keys are read as positions 1..size.
	 * Returns true when execution succeeds.
	 */
	@Override
	public boolean execInProcedure(String procedureName,Map<Integer,String> pmap){
		boolean flag = true;
		try{			
			myConnection = connManager.getConnection();
			
			String paramStr = "()";
			if(pmap!=null && pmap.size()>0)
			{
				// The placeholder list is built from the map size. A map of size 3 gives "{call
				// name(?,?,?)}". A null or empty map gives "{call name()}".
				int len = pmap.size();
				paramStr = "(";
				for(int n = 0;n<len;n++)
				{
					if(n == 0)
						paramStr += "?";
					else
						paramStr += ",?";					
				}
				paramStr += ")";
			}
			
			// The JDBC call escape is sent through prepareStatement rather than prepareCall, so no
			// OUT parameters can be registered on it.
			myPrepstmt = myConnection.prepareStatement("{call "+ procedureName + paramStr + "}");
			InnerDBAccess.setPrepstmtParams(myPrepstmt,pmap);
			// The returned result set is never read. closeRs in finally closes it together with
			// the statement and the connection.
			myRs = myPrepstmt.executeQuery();
			flag = true;
		}catch(Exception e){
			forceCloseRs();
			Log.error("execInProcedure execute failed:=======140===========" + e.getMessage());
			flag = false;
		}
		finally{
			closeRs();
		}
		return flag;
	}
	/**
	 * Calls a procedure whose first placeholder serves as input and output. Returns the final
	 * value of parameter 1, or "" when an exception occurs.
	 */
	@Override
	public String execInOutProcedure(String procedureName,Map<Integer,String> pmap) {
		String str = "";
		try{			
			myConnection = connManager.getConnection();
			// Unlike execInProcedure, a null or empty map adds no "()" here. The call becomes
			// "{call name}", so the name must then supply any parentheses itself.
			String paramStr = "";
			if(pmap!=null && pmap.size()>0)
			{
				int len = pmap.size();
				paramStr += "(";
				for(int n = 0;n<len;n++)
				{
					if(n == 0)
						paramStr += "?";
					else
						paramStr += ",?";					
				}
				paramStr += ")";
			}
			
			myCallstamt = myConnection.prepareCall("{call "+ procedureName + paramStr + "}");
			String pval = "";
			if(pmap!=null)
			{
				// Binds positions 1..size by key. A null or empty value, or a missing key such as
				// 2 in a size-2 map {1,3}, is bound as VARCHAR NULL.
				for(int i = 1;i<=pmap.size();i++)
				{
					pval = pmap.get(i);
					if(pval!=null&&!pval.equals(""))
					{
						myCallstamt.setString(i, pval);
					}
					else
						myCallstamt.setNull(i,java.sql.Types.VARCHAR);
				}
			}
			
			// Registering position 1, which the loop may already have set, makes it an INOUT
			// parameter, and its post-call value is what getString(1) returns.
			myCallstamt.registerOutParameter(1, java.sql.Types.VARCHAR);
			myCallstamt.execute(); 
			str = myCallstamt.getString(1);
		}catch(Exception e){
			forceCloseRs();
			Log.error("execInProcedure execute failed:=======140===========" + e.getStackTrace());
		}
		finally{
			closeStatement();
		}
		return str;
	}
	/**
	 * Runs one parameterized DML statement. Returns the affected row count, or the negated vendor
	 * error code on SQLException. Exceptions of other types propagate after finally runs.
	 */
	@Override
	public int executeUpdate(String sql,Map<Integer,String> pmap){
		int num = -1;
		try{
			myConnection = connManager.getConnection();
			myPrepstmt = myConnection.prepareStatement(sql);
			InnerDBAccess.setPrepstmtParams(myPrepstmt,pmap);
			num = myPrepstmt.executeUpdate();
			pmap = null;
		}catch(SQLException e){
			// A driver error code of 942 yields -942. A code of 0 yields 0, the same value as an
			// update that touched no rows.
			num = -1*e.getErrorCode();
			System.out.println(e.getMessage() + "executeUpdate execute() execute failed:=======199===========" + sql);
			try {
				myConnection.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			finally{
				forceCloseRs();
			}
		}
		finally{
			closeStatement();
		}
		return num;
	}


	/**
	 * Checks a query by running it. Returns "1" if it executes, or otherwise the SQL twice
	 * followed by the driver message.
	 */
	@Override
	public String checkSql(String sql,Map<Integer,String> pmap)
	{
		String str = "1";
		try{ 
			myConnection = connManager.getConnection();
			// Read-only mode is set before execution, so the query runs on a read-only connection.
			myConnection.setReadOnly(true);
			myPrepstmt = myConnection.prepareStatement(sql);
			InnerDBAccess.setPrepstmtParams(myPrepstmt,pmap);
			myPrepstmt.executeQuery();		
		}catch(Exception e){
			// Any exception type is caught here, so a failure to get a connection is also reported
			// as text rather than thrown.
			str = sql + "\n======229====:" + sql + "\n" + e.getMessage();
		}
		finally{
			closeStatement();
		}
		return str;
	}
	
	/**
	 * Maps each result column name, trimmed and in its original case, to its lowercased database
	 * type name, in column order. Returns an empty map when the query fails.
	 */
	@Override
	public LinkedHashMap<String, String> getCol_Name_Type(String sql,Map<Integer,String> pmap){
		LinkedHashMap<String, String> colMap = new LinkedHashMap<String, String>();
		ResultSetMetaData rsmd = null;
		try {
			myRs = InnerExecuteQuery(sql,pmap);
			// InnerExecuteQuery returns null after it has already closed everything, so the empty
			// map is returned with no further cleanup needed.
			if(myRs == null)
				return colMap;
			String colName = "";
			String colType = "";
			rsmd = myRs.getMetaData();
			int columnCount = rsmd.getColumnCount();
			for (int i = 1; i <= columnCount; i++) {
				colName = rsmd.getColumnName(i).trim();
				colType = rsmd.getColumnTypeName(i).trim();
				colType = colType.toLowerCase();
				// Two columns with the same name collapse into one entry that keeps the later
				// type.
				colMap.put(colName, colType);
			}
			pmap =null;rsmd = null;
			return colMap;
		} catch (SQLException ex) {
			Log.error("ConnDb getCol_Name_Type error:======259======" + sql + "\n" + ex.getStackTrace());
		} finally {
			closeRs();
		}
		return colMap;
	}
	
	/**
	 * Returns the first column of the first row as bytes. Returns an empty array when there are no
	 * rows, and null when any exception occurs.
	 */
	@Override
	public byte[] getImageDate(String sql,Map<Integer,String> pmap){
 
		byte[] buf  = null;

		try {
			myRs = InnerExecuteQuery(sql,pmap);
			// If InnerExecuteQuery returned null, this call throws NullPointerException, and the
			// catch turns that into a null result.
			if(myRs.next())
				buf = myRs.getBytes(1);
			else 
				buf = new byte[0];
        }  
        catch (Exception e) { 
        	Log.error("ConnDb getImageDate error:======283======" + sql + "\n" + e.getStackTrace()); 
        }  
        finally {
        	pmap = null;
			closeRs();
		}
        return buf;
	}
	/**
	 * Returns every row as a positional list of strings. SQL NULL becomes "", and a limit of -1
	 * means no row limit.
	 */
	@Override
	public ArrayList<ArrayList<String>> get_ArrayList(String sql,Map<Integer,String> pmap) {
		myRs = InnerExecuteQuery(sql,pmap);
		return resultListDataManage(myRs,-1);
	}
	/**
	 * Returns rows as maps keyed by lowercase column name. A limit of 0 means all rows, rows where
	 * every column is NULL are dropped, and no blank row is added.
	 */
	@Override
	public ArrayList<LinkedHashMap<String, String>> get_ArrayLinkedList(String sql,Map<Integer,String> pmap) {
		myRs = InnerExecuteQuery(sql,pmap);
		return resultLinkedDataManage(myRs,0,false);
	}
	/**
	 * With blankRow true, an empty result still gives one row in which every column maps to "".
	 */
	@Override
	public ArrayList<LinkedHashMap<String, String>> get_ArrayLinkedList(String sql, Map<Integer, String> pmap, boolean blankRow) {
		myRs = InnerExecuteQuery(sql,pmap);
		return resultLinkedDataManage(myRs,0,blankRow);
	}
	/**
	 * Same as the two-argument form, except non-null values go through StringUtil.getNumbStr with
	 * the given decimal instead of -1.
	 */
	@Override
	public ArrayList<LinkedHashMap<String, String>> get_ArrayLinkedList1(String sql, Map<Integer, String> pmap, int decimal) {
		myRs = InnerExecuteQuery(sql,pmap);
		return resultLinkedDataManage(myRs,0,decimal,false);
	}
	/**
	 * Stops after num kept rows. Rows where every column is NULL are not counted, so they do not
	 * use up the limit.
	 */
	@Override
	public ArrayList<LinkedHashMap<String, String>> get_ArrayLinkedList(String sql,Map<Integer,String> pmap,int num) {
		myRs = InnerExecuteQuery(sql,pmap);
		return resultLinkedDataManage(myRs,num,false);
	}
	/**
	 * Builds a map from column 1 (key) to column 2 (value) over all rows. Returns null on
	 * SQLException, which includes a result with fewer than two columns.
	 */
	@Override
	public LinkedHashMap<String, String> get_ColMap(String sql,Map<Integer,String> pmap){
		LinkedHashMap<String, String> colmap = new LinkedHashMap<String, String>();
		ResultSetMetaData rsmd = null;
		try {
			myConnection = connManager.getConnection();
			myConnection.setReadOnly(true);
			myPrepstmt = myConnection.prepareStatement(sql);
			
			String pval = "";
			if(pmap!=null)
			{
				for(int i = 1;i<=pmap.size();i++)
				{
					pval = pmap.get(i);
					// Values are bound with setString as they are, without the NULL or stream
					// handling of setPrepstmtParams.
					myPrepstmt.setString(i, pval);
				}
			}
			myRs = myPrepstmt.executeQuery();
			rsmd = myRs.getMetaData();
			
			// A single-column result throws here, so the method returns null.
			String keycolname = rsmd.getColumnName(1).trim();
			keycolname = keycolname.toLowerCase();
			String valcolname = rsmd.getColumnName(2).trim();
			valcolname = valcolname.toLowerCase();
			
			String keyvalue = "";
			String colvalue = "";
			while (myRs.next()) {
				// Values are looked up by the lowercased column label rather than by position.
				keyvalue = myRs.getString(keycolname);
				colvalue = myRs.getString(valcolname);
				if (keyvalue != null) {
					// Rows with a NULL key are skipped. A repeated key overwrites the value but
					// keeps the position of its first insertion.
					colmap.put(keyvalue, colvalue);
				}
			}
			pmap = null;rsmd = null;
			return colmap;
		} catch (SQLException e) {
			Log.error("ConnDb get_ColMap error:====383=====" + e.toString() + "\n" + sql);
			// The finally block still runs after this return, so resources are released on the
			// error path too.
			return null;
		} finally {
			closeRs();
		}
	}
	
	/**
	 * Runs a parameterless query for its metadata only. Returns its column names in upper case,
	 * each mapped to "", or null on SQLException.
	 */
	@Override
	public LinkedHashMap<String, String> getUserTableCol(String sql){
		LinkedHashMap<String, String> colmap = new LinkedHashMap<String, String>();
		ResultSetMetaData rsmd = null;
		try {
			myConnection = connManager.getConnection();
			myConnection.setReadOnly(true);
			myPrepstmt = myConnection.prepareStatement(sql);
			myRs = myPrepstmt.executeQuery();
			rsmd = myRs.getMetaData();
			String colname = "";
			for (int i = 1; i <= rsmd.getColumnCount(); i++) {
				colname = rsmd.getColumnName(i).trim();
				// Upper-casing makes "Id" and "ID" share one key.
				colmap.put(colname.toUpperCase(), "");
			}
			rsmd = null;
			return colmap; 
		} catch (SQLException e) {
			Log.error("ConnDb get_ColMap error:====383=====" + e.toString() + "\n" + sql);
			return null;
		} finally {
			closeRs();
		}
	}
	
	/**
	 * Returns a copy of the first kept row from get_ArrayLinkedList, or an empty map. That row is
	 * the first one with at least one non-null column.
	 */
	@Override
	public LinkedHashMap<String, String> get_LinkedRow(String sql,Map<Integer,String> pmap){
		LinkedHashMap<String, String> hash = new LinkedHashMap<String, String>();
		try{
			List<LinkedHashMap<String, String>> list = this.get_ArrayLinkedList(sql,pmap);
			
			if(!StringUtil.isNull(list)){
				// Copying into a new map means the caller never holds a row from the list.
				hash.putAll(list.get(0));
			}
		}catch(Exception ex){
			Log.error("conndb get_LinkedRow failed:========403====" + ex.getMessage());
			Log.error("SQL ===404==:" + sql + " pmap==:" + pmap);
		}
		return hash;
	}
	/**
	 * As get_LinkedRow, but when blankRow is true and nothing is found, the result holds every
	 * column mapped to "".
	 */
	@Override
	public LinkedHashMap<String, String> get_LinkedRow(String sql, Map<Integer, String> pmap, boolean blankRow) {
		LinkedHashMap<String, String> hash = new LinkedHashMap<String, String>();
		try{
			List<LinkedHashMap<String, String>> list = this.get_ArrayLinkedList(sql,pmap,blankRow);
			
			if(!StringUtil.isNull(list)){
				hash.putAll(list.get(0));
			}
		}catch(Exception ex){
			Log.error("conndb get_LinkedRow failed:========422====" + ex.getMessage());
			Log.error("SQL ===423==:" + sql + " pmap==:" + pmap);
		}
		return hash;
	}

	/**
	 * Returns one column of the first kept row. Keys are lowercase, so "USER_ID" finds nothing
	 * where "user_id" would.
	 */
	@Override
	public String get_String(String sql, String col_name, Map<Integer, String> pmap) {
		String colstr = "";
		try {
			LinkedHashMap<String, String> hash = this.get_LinkedRow(sql, pmap);

			if (hash != null && hash.size() > 0) {
				// A column name that is not in the row yields null. An empty result yields "".
				colstr = hash.get(col_name);
			}
		} catch (Exception ex) {
			Log.error("conndb get_string() failed:=========443=====" + ex.getMessage());
			Log.error("SQL ===444==:" + sql + " pmap==:" + pmap);
		}
		return colstr;
	}
	
	/**
	 * Returns the value of the first column of the first kept row, or "" when there is none.
	 */
	@Override
	public String get_String(String sql,Map<Integer,String> pmap){
		String colstr = "";
		try{
			LinkedHashMap<String, String> hash = this.get_LinkedRow(sql,pmap);
			
			if(StringUtil.isNull(hash))
				return colstr;
			
			// value of the first column
			Iterator iterator = hash.keySet().iterator();
	        
	        if (iterator.hasNext()) {  
	             String str = (String)iterator.next();  
	             colstr = hash.get(str);
	        }  
		}catch(Exception ex){
			Log.error("conndb get_string() failed:==========466=========" + ex.getMessage());
			Log.error("SQL ===467==:" + sql + " pmap==:" + pmap);
		}
		return colstr;
	}
	/**
	 * Returns the non-null values of column 1 in row order. Returns null on SQLException.
	 */
	@Override
	public List<String> get_col(String sql,Map<Integer,String> pmap){
		List<String> list = new ArrayList<String>();
		try {
			myConnection = connManager.getConnection();
			myConnection.setReadOnly(true);
			myPrepstmt = myConnection.prepareStatement(sql);
			
			String pval = "";
			if(pmap!=null)
			{
				for(int i = 1;i<=pmap.size();i++)
				{
					pval = pmap.get(i);
					myPrepstmt.setString(i, pval);
				}
			}
			myRs = myPrepstmt.executeQuery();
			
			String colvalue = "";
			while (myRs.next()) {
				colvalue = myRs.getString(1);
				// NULL cells are dropped, so the list can be shorter than the row count.
				if (colvalue != null) {
					list.add(colvalue);
				}
			}
			pmap = null;
			return list;
		} catch (SQLException e) {
			Log.error("ConnDb get_col error:======503====" + e.toString() + "\n" + sql);
			Log.error("SQL ===504==:" + sql + " pmap==:" + pmap);
			return null;
		} finally {
			closeRs();
		}
	}
	
	@Override
	public Map<String,Object> get_tableMap(String sql,Map<Integer,String> pmap)
	{
		return null;
	}
	/**
	 * Adds one batch entry per parameter map and commits the whole list as one transaction.
	 * Returns true only when it commits. A null list runs nothing and returns false.
	 */
	@Override
	public boolean executeUpdates(String sql,List<Map<Integer,String>> paramDataLi)
	{
		
		boolean flg = false;
		try
		{
			myConnection = connManager.getConnection();
			// With auto-commit off, batches flushed midway stay uncommitted, so a later failure
			// rolls back every row.
			myConnection.setAutoCommit(false);
			myPrepstmt = myConnection.prepareStatement(sql);
			if(paramDataLi != null)
			{
				Map<Integer,String> rm = null;
				// i starts at 1 and is incremented before the test, so the first flush comes on
				// the 999th added row. After the reset to 1, each later flush also comes every 999
				// rows.
				int i=1;
				for(Iterator it = paramDataLi.iterator();it.hasNext();)
				{
					rm = (Map<Integer,String>)it.next();
					if(rm==null)
						continue;
					InnerDBAccess.setPrepstmtParams(myPrepstmt, rm);
					
					myPrepstmt.addBatch();
					// flush the batch every 1000 rows
					if(++i%1000==0)
					{
						myPrepstmt.executeBatch();
						i=1;
					}
				}
				
				// Sends the rows added since the last flush. Null maps were skipped and never
				// added.
				myPrepstmt.executeBatch();
				myConnection.commit();
				flg = true;
			}
		}catch(Exception e){
			Log.error("executeUpdates======473====" + e.getMessage() + "\n Sql============:" + sql);
			try {
				// forceCloseRs in this block nulls myConnection, which makes the outer finally
				// skip its commit and auto-commit reset.
				myConnection.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			finally{
				forceCloseRs();
			}
		}
		finally{
			// On the success path and the null-list path this restores auto-commit before the
			// connection is released.
			if(myConnection != null)
			{
				try
				{
					myConnection.commit();
					myConnection.setAutoCommit(true);
				}catch(SQLException e){
					e.printStackTrace();
				}
			}
			closeStatement();
		}
		return flg;
	}
	
	/**
	 * Runs the statement once per map and commits each row on its own. Returns the number of rows
	 * that committed.
	 */
	@Override
	public int exePursueUpdates(String sql,List<Map<Integer,String>> paramDataLi)
	{
		int numb =0;	
		try
		{
			myConnection = connManager.getConnection();
			myConnection.setAutoCommit(false);
			myPrepstmt = myConnection.prepareStatement(sql);
		
			// A null list returns 0 here, but finally still runs and releases the statement and
			// connection.
			if(paramDataLi==null)
				return numb;

			// each row is committed on its own; failed rows are rolled back and skipped
			Map<Integer,String> rm = null;
			for(Iterator it = paramDataLi.iterator();it.hasNext();)
			{
				rm = (Map<Integer,String>)it.next();
				if(rm==null)
					continue;
				// Parameter values stay bound between rows. A map with fewer keys than the
				// previous one leaves the higher positions holding the earlier values.
				InnerDBAccess.setPrepstmtParams(myPrepstmt, rm);
				
				try
				{
					myPrepstmt.executeUpdate();
					myConnection.commit();
					numb++;
				}catch(SQLException e){
					try
					{
						myConnection.rollback();
					} 
					catch (SQLException e1) 
					{
						e1.printStackTrace();
					}
				}				
			}
		}catch(Exception e){
			// Failures outside the per-row block, such as preparing the statement, close
			// everything and return the count reached so far.
			forceCloseRs();
		}
		finally{
			closeStatement();
		}	
		return numb;
	}
	/**
	 * Same per-row commit scheme as exePursueUpdates, but each row is a positional list of
	 * strings.
	 */
	@Override
	public int exePursueUpdate(String sql,List<List<String>> pdataLi)
	{
		int numb =0;	
		try
		{
			myConnection = connManager.getConnection();
			myConnection.setAutoCommit(false);
			myPrepstmt = myConnection.prepareStatement(sql);
		
			if(pdataLi==null)
				return numb;

			List<String> rm = null;
			for(Iterator it = pdataLi.iterator();it.hasNext();)
			{
				rm = (List<String>)it.next();
				if(rm==null)
					continue;
				// The list overload binds element k to position k+1 and never uses a character
				// stream.
				InnerDBAccess.setPrepstmtParams(myPrepstmt, rm);
				
				try
				{
					myPrepstmt.executeUpdate();
					myConnection.commit();
					numb++;
				}catch(SQLException e){
					try
					{
						myConnection.rollback();
					} 
					catch (SQLException e1) 
					{
						e1.printStackTrace();
					}
				}				
			}
		}catch(Exception e){
			forceCloseRs();
		}
		finally{
			closeStatement();
		}	
		return numb;
	}
	/**
	 * Tries the insert and, on any exception, closes it and runs the update with the same
	 * parameters. Returns 1 if either succeeds, and 0 after rolling back if the update also fails.
	 */
	@Override
	public int executeInsertUpdate(String insertSql,String updateSql,Map<Integer,String> pmap)
	{
		int result = 0;
		try
		{
			myConnection = connManager.getConnection();
			// falls back to the update statement when the insert fails
			if(StringUtil.isNull(pmap))
			{
				try
				{
					myPrepstmt = myConnection.prepareStatement(insertSql);
					// When StringUtil.isNull flags pmap, both statements run with no parameters
					// bound.
					myPrepstmt.executeUpdate();
				}catch(Exception e1){
					// The insert statement is closed before myPrepstmt is reassigned, so it is not
					// left open.
					if(myPrepstmt!=null)myPrepstmt.close();
					myPrepstmt = myConnection.prepareStatement(updateSql);
					myPrepstmt.executeUpdate();
				}
			}
			else
			{
				try
				{
					myPrepstmt = myConnection.prepareStatement(insertSql);
					InnerDBAccess.setPrepstmtParams(myPrepstmt, pmap);
					myPrepstmt.executeUpdate();
				}catch(Exception e1){
					if(myPrepstmt!=null)myPrepstmt.close();
					myPrepstmt = myConnection.prepareStatement(updateSql);
					InnerDBAccess.setPrepstmtParams(myPrepstmt, pmap);
					myPrepstmt.executeUpdate();
				}
			}
			// Reached when either statement succeeded, because an update failure escapes the inner
			// catch.
			result = 1;
		}catch(Exception e){
			Log.error("executeInsertUpdates======614====" + e.getMessage());
			try {
				myConnection.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			finally{
				forceCloseRs();
			}
		}
		finally{
			closeStatement();
		}
		return result;
	}
	
	/**
	 * For each map, tries insertSql and falls back to updateSql. Failed rows do not stop the run.
	 * Returns the count of rows that succeeded as a string, the accumulated error text, or the
	 * exception message.
	 */
	@Override
	public String executeInsertUpdates(String insertSql,String updateSql,List<Map<Integer,String>> paramDataLi)
	{
		String result = "";
		int counter = 0;
		StringBuffer buf = new StringBuffer();
		int n= 0;
		PreparedStatement upPrepstmt = null;
		try
		{
			String errStr = "";
			myConnection = connManager.getConnection();
			myConnection.setAutoCommit(false); 
			// Turns off auto-commit and sets READ_COMMITTED for this connection before any row
			// runs.
			myConnection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
			if(paramDataLi!=null)
			{
				n=0;
				// Both statements are prepared once and reused, so each row only rebinds
				// parameters.
				upPrepstmt = myConnection.prepareStatement(updateSql);
				myPrepstmt = myConnection.prepareStatement(insertSql);
				for(Map<Integer,String> rm : paramDataLi)
				{
					// n counts rows attempted, including failed ones. With 1200 rows, commits
					// happen after rows 500 and 1000, and the last 200 are committed after the
					// loop.
					++n;
					try
					{
						errStr = "";
						InnerDBAccess.setPrepstmtParams(myPrepstmt, rm);
						myPrepstmt.executeUpdate();
						counter++;
					}catch(Exception e1){
						try
						{
							InnerDBAccess.setPrepstmtParams(upPrepstmt, rm);
							upPrepstmt.executeUpdate();
							counter++;
						}
						catch(Exception e2){
							// Only a failed update records text. An insert error that the update
							// recovers from leaves no trace.
							errStr += updateSql + "\n";
							errStr += "update error:" + e2.getMessage() + "\n";
							errStr += "data :" + rm.toString() + "\n";
							buf.append(errStr);
						}
					}
					// commit every 500 rows
					if(n==500)
					{
						myConnection.commit();
				    	n=0;
					}
				}
			}
			else
			{
				// With a null list, both statements run unbound. counter is not incremented on
				// this path, so success returns "0".
				try
				{
					errStr = "";
					myPrepstmt = myConnection.prepareStatement(insertSql);
					myPrepstmt.executeUpdate();
				}catch(Exception e1){
					errStr += insertSql + "\n";					
					errStr += "insert error:  " + e1.getMessage() + "\n";
					try
					{
						if(myPrepstmt!=null)myPrepstmt.close();
						myPrepstmt = myConnection.prepareStatement(updateSql);
						myPrepstmt.executeUpdate();
					} catch (Exception e2) {
				    	errStr += updateSql + "\n";
				    	errStr += "update error:  " + e2.getMessage() + "\n";
						buf.append(errStr);
					}
				}
			}
			// Commits whatever remains since the last 500-row commit.
			myConnection.commit();
			// Any error text takes precedence: even if 99 of 100 rows succeeded, the result is the
			// text, not "99".
			if(buf.length()>0)
				result = buf.toString();
			else
				result = String.valueOf(counter);
		}catch(Exception e){
			try {
				myConnection.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			finally{
				forceCloseRs();
			}
			// Outer failures, such as a prepare or commit error, roll back everything since the
			// last commit and return the driver message.
			result = e.getMessage();
		}
		finally{
			// upPrepstmt is not a field, so closeStatement does not close it and it is closed here
			// instead.
			if(upPrepstmt!=null)
			{
				try{upPrepstmt.close();}
				catch(Exception e){}
			}
			closeStatement();
		}
		return result;
	}
	/**
	 * Each map supplies an unparameterized insert under "sql1" and an update under "sql2", all in
	 * one transaction. Returns 1 after commit, or 0 if any pair fails entirely.
	 */
	@Override
	public int executeInsertUpdates(List<LinkedHashMap<String, String>> sqlLi) {
		int result = 0;
		Map<String, String> rm = null;
		String insertSql = "";
		String updateSql = "";
		try
		{
			myConnection = connManager.getConnection();
			myConnection.setAutoCommit(false);
			if(sqlLi != null && sqlLi.size()>0)
			{
				for(Iterator it = sqlLi.iterator();it.hasNext();)
				{
					rm = (Map<String, String>)it.next();
					// A map missing "sql1" gives a null SQL string, and preparing it fails, so the
					// update under "sql2" is tried.
					insertSql = rm.get("sql1");
					updateSql = rm.get("sql2");
					try
					{
						myPrepstmt = myConnection.prepareStatement(insertSql);
						myPrepstmt.executeUpdate();
					}catch(Exception e1){
						if(myPrepstmt!=null)myPrepstmt.close();
						myPrepstmt = myConnection.prepareStatement(updateSql);
						// If this update also throws, the exception leaves the loop, and the outer
						// catch rolls back every earlier pair.
						myPrepstmt.executeUpdate();
					}
					finally{
						myPrepstmt.close();
					}
				}
			}
			// A null or empty list reaches here directly, commits nothing and returns 1.
			myConnection.commit();
			result = 1;
		}catch(Exception e){
			try {
				myConnection.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			finally{
				forceCloseRs();
			}
			Log.error("executeInsertUpdates======755====" + e.getMessage());
		}
		finally{
			closeStatement();
		}
		return result;
	}
	
	/**
	 * Runs each SQL with the same parameters. A failing statement is logged and skipped. Returns
	 * the total of the affected row counts.
	 */
	@Override
	public int executeUpdatesByOne(List<String> sqls,Map<Integer,String> pmap)
	{
		int result = 0;
		String msg = "";
		try
		{
			myConnection = connManager.getConnection();
			// Auto-commit is left unchanged, so each statement commits by the connection's own
			// setting. A null list throws here, is caught, and gives 0.
			for(String sql : sqls)
			{
				msg = sql;
				try
				{
					myPrepstmt = myConnection.prepareStatement(sql);
					InnerDBAccess.setPrepstmtParams(myPrepstmt, pmap);
					// Two statements touching 3 and 2 rows give 5. A failed statement adds
					// nothing.
					result += myPrepstmt.executeUpdate();
				}catch(Exception e){
					Log.error(e.getMessage() + "executeUpdatesByOne======794====" + msg);
				}finally{
					if(myPrepstmt!=null)myPrepstmt.close();
				}
			}
			pmap =null;
		}catch(Exception e){
			forceCloseRs();
			Log.error("executeUpdatesByOne======800====" + e.getMessage());
		}
		finally{
			closeStatement();
		}
		return result;
	}
	/**
	 * Runs every SQL with the same parameters in one transaction. Returns the sum of row counts,
	 * or -1 after a rollback if any statement fails.
	 */
	@Override
	public int executeUpdatesByTran(List<String> sqls,Map<Integer,String> pmap)
	{
		int result = 0;
		try
		{
			myConnection = connManager.getConnection();
			myConnection.setAutoCommit(false);
			for(String sql : sqls)
			{
				myPrepstmt = myConnection.prepareStatement(sql);
				InnerDBAccess.setPrepstmtParams(myPrepstmt, pmap);
				result += myPrepstmt.executeUpdate();
				myPrepstmt.close();
			}
			myConnection.commit();
			pmap =null;
		}catch(Exception e){
			// Rows counted before the failure are discarded along with the rollback, so a partial
			// total never reaches the caller.
			result = -1;
			Log.error("executeUpdatesByTran======816====" + e.getMessage() + "\n" + sqls);
			try {
				myConnection.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			finally{
				forceCloseRs();
			}
		}
		finally{
			closeStatement();
		}
		return result;
	}
	/**
	 * Like executeUpdatesByTran, but statement k takes parameter map k from paraLi. All run in one
	 * transaction, returning -1 after a rollback on any failure.
	 */
	@Override
	public int executeUpdatesByTran1(List<String> sqls,List<Map<Integer,String>> paraLi)
	{
		int result = 0;
		try
		{
			myConnection = connManager.getConnection();
			myConnection.setAutoCommit(false);
			int i = 0;
			for(String sql : sqls)
			{
				myPrepstmt = myConnection.prepareStatement(sql);
				// paraLi needs at least as many entries as sqls: two SQLs with one map throw on
				// get(1), which rolls back and returns -1.
				InnerDBAccess.setPrepstmtParams(myPrepstmt, paraLi.get(i++));
				result += myPrepstmt.executeUpdate();
				myPrepstmt.close();
			}
			myConnection.commit();
			paraLi =null;
		}catch(Exception e){
			result = -1;
			Log.error("executeUpdatesByTran======857====" + e.getStackTrace());
			try {
				myConnection.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			finally{
				forceCloseRs();
			}
		}
		finally{
			closeStatement();
		}
		return result;
	}
	
	/**
	 * Opens a read-only connection, binds and runs the query, and returns the open result set. The
	 * caller must read it and then close it and release the connection.
	 */
	private synchronized ResultSet InnerExecuteQuery(String sql, Map<Integer, String> pmap) {
		try 
		{
			myConnection = connManager.getConnection();
			myConnection.setReadOnly(true);
			
			myPrepstmt = myConnection.prepareStatement(sql);
			InnerDBAccess.setPrepstmtParams(myPrepstmt, pmap);
			myRs = myPrepstmt.executeQuery();			

			// Nothing is closed on success. The result set, statement and connection stay in the
			// fields until a reader or closeRs releases them.
			return myRs;
	
		} catch (SQLException e) {
			Log.error("InnerExecuteQuery======891====" + sql + "\n"
					+ e.getMessage());
			forceCloseRs();
			// On failure everything is already closed, so callers treat null as an empty result.
			return null;
		}
	}
	
	/**
	 * Passes decimal -1 for the callers that do not choose a numeric format.
	 */
	private ArrayList<LinkedHashMap<String, String>> resultLinkedDataManage(ResultSet rs, int Numb,boolean blankRow) {
		return resultLinkedDataManage(rs,Numb,-1,blankRow);
	}
	
	/**
	 * Reads rows into maps keyed by column name, applies the row limit and blank-row options, then
	 * closes the result set and releases the connection.
	 */
	private synchronized ArrayList<LinkedHashMap<String, String>> resultLinkedDataManage(ResultSet rs, int Numb,int decimal,boolean blankRow) {
		ArrayList<LinkedHashMap<String, String>> tList = new ArrayList<LinkedHashMap<String, String>>();
		if(rs == null)
			return tList;
		
		ResultSetMetaData rsmd = null;
		
		try {
			rsmd = rs.getMetaData();
			int columnCount = rsmd.getColumnCount();
			String[] colnames = new String[columnCount];
			for (int i = 1; i <= columnCount; i++) {
				// Names are trimmed and lowercased once. Duplicate names end up as a single map
				// entry, with the later column's value.
				colnames[i-1] = rsmd.getColumnName(i).trim().toLowerCase();
			}
			String colname = "";
			String colvalue = "";
			int count =0;
			boolean isHaveNumb=false;
			while (rs.next()) {
				isHaveNumb = false;
				LinkedHashMap<String, String> hash = new LinkedHashMap<String, String>();
				for (int i = 0; i < columnCount; i++) {					
					colname = colnames[i];
					colvalue = rs.getString(i + 1);
					if (colvalue == null) {
						hash.put(colname, "");
					} else {
						// Each non-null value passes through StringUtil.getNumbStr with decimal. A
						// NULL is stored as "" without that call.
						colvalue = StringUtil.getNumbStr(colvalue, decimal);
						hash.put(colname, colvalue);
						isHaveNumb = true;
					}
				}
				// rows where every column is null are skipped
				if(!isHaveNumb)
					continue;
				tList.add(hash);
				count ++;
				// Only rows that were kept are counted. With Numb 2 and rows (1,x), (null,null),
				// (3,y), the result holds the first and third rows.
				if ((Numb >0) && count >=Numb) {
					break;
				}
			}
			
			// Added only when no row was kept, including when every row was all NULL.
			if(blankRow&&count==0)
			{
				LinkedHashMap<String, String> hash = new LinkedHashMap<String, String>();
				for(String col : colnames)
				{
					hash.put(col, "");
				}
				tList.add(hash);
			}
			

		} catch (SQLException ex) {
			// Rows read before the error are still returned.
			Log.error("ConnDb get_ArrayList(String sql,Connection conn) 550==error:" + ex.toString());
		} finally {
			rsmd = null;
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
				}
			}
			rs = null;
			// The rs argument is normally the same object as myRs. It is closed above, so this
			// call only releases the statement and the connection.
			closeStatement();
		}
		return tList;
	}
		
	/**
	 * Reads rows into positional string lists, keeping all-NULL rows as lists of "". Stops once
	 * Numb rows are read when Numb is positive.
	 */
	private synchronized ArrayList<ArrayList<String>> resultListDataManage(ResultSet rs, int Numb) {
		ArrayList<ArrayList<String>> tList = new ArrayList<ArrayList<String>>();
		if(rs == null)
			return tList;

		ArrayList<String> rowli = null;
		ResultSetMetaData rsmd = null;
		try {
			rsmd = rs.getMetaData();
			int columnCount = rsmd.getColumnCount();
			String colvalue = "";
			int count =0;
			while (rs.next()) {				
				rowli = new ArrayList<String>();
				for (int i = 0; i < columnCount; i++) {
					colvalue = rs.getString(i + 1);
					if (colvalue == null) {
						colvalue = "";
					}
					rowli.add(colvalue);
				}
				tList.add(rowli);
				count ++;
				// count rises by exactly one per row, so == stops at the same point as >=. A Numb
				// of 0 or -1 reads every row.
				if ((Numb >0) && count == Numb){
					break;
				}
			}

		} catch (SQLException ex) {
			Log.error("ConnDb get_ArrayList(String sql,Connection conn) 550==error:" + ex.toString());
		} finally {
			rowli = null;
			rsmd = null;
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
				}

			}
			rs = null;
			closeStatement();
		}
		return tList;
	}
	
	/**
	 * Normal-path cleanup: closes the result set and then delegates the statement and connection
	 * to closeStatement.
	 */
	private void closeRs(){		
		if (myRs != null) {
			try {
				myRs.close();
			} catch (Exception e) {
			}
			myRs = null;
		}
		closeStatement();
	}
	
	/**
	 * Error-path cleanup: closes the result set, both statements and the connection, ignoring
	 * close errors, and nulls every field.
	 */
	private void forceCloseRs(){		
		if (myRs != null) {
			try {
				myRs.close();
			} catch (Exception e) {
			}
			myRs = null;
		}
		if(myPrepstmt != null){
			try {
				myPrepstmt.close();
			} catch (Exception e) {
			}
			myPrepstmt = null;
		}
		if(myCallstamt != null){
			try {
				myCallstamt.close();
			} catch (Exception e) {
			}
			myCallstamt = null;
		}

		// The connection is closed directly rather than passed to connManager.freeConnection.
		if(myConnection != null){
			try {
				myConnection.close();
			} catch (Exception e) {
			}
			myConnection = null;
		}	
	}
	
	/**
	 * Closes both statements and hands the connection back through free_con. Exceptions are
	 * swallowed, so cleanup never throws.
	 */
	private void closeStatement() {
		try{
			if (myPrepstmt != null) {
				try {
					myPrepstmt.close();
				} catch (Exception e) {
				}
				myPrepstmt = null;
			}
			if (myCallstamt != null) {
				try {
					myCallstamt.close();
				} catch (Exception e) {
				}
				myCallstamt = null;
			}
			
			// myConnection is not cleared, so the field still refers to the released connection
			// until the next call replaces it.
			try{free_con(myConnection);}
			catch(Exception e){
			}
		} catch (Exception e) {
			Log.error("ConnDb closeStatement error:" + e.toString());
		}			
	}
	
	/**
	 * Returns the connection to the shared manager. Failures are only logged.
	 */
	private void free_con(Connection connPara)
	{
		try {
			connManager.freeConnection(connPara);
		} catch (Exception e) {
			Log.error("error--- free_con() conn failed !====915=====" + e.getStackTrace());
		}
	}
	
	/**
	 * Holds the parameter binding shared by every method. Its static synchronized methods all lock
	 * the same class, so bindings from all instances run one at a time.
	 */
	private static class InnerDBAccess 
	{
		/**
		 * Binds map values to positions 1..size by key. A value flagged by StringUtil.isNull
		 * becomes VARCHAR NULL.
		 */
		private synchronized static void setPrepstmtParams(PreparedStatement myPrepstmt, Map<Integer,String> rm) 
		{
		    try
		    {    	
		    	if(!StringUtil.isNull(rm))
		    	{
		    		int size = rm.size();		    		
		    		String val = "";
		    		int len =0;
		    		int m = 1;
		    	    // i only bounds the loop, while m supplies both the key and the position. A
		    	    // size-3 map {1,2,4} binds keys 1 and 2, binds 3 as NULL, and ignores 4.
		    	    for(int i=1;i<=size;i++)
		    	    {		    	    	
		    	    	val = rm.get(m);
		    	    	if(StringUtil.isNull(val))
		    	    		myPrepstmt.setNull(m, java.sql.Types.VARCHAR);
		    	    	else
		    	    	{	
			    	    	// maxStringLen is 4000, so a 4000-character value still goes through
			    	    	// setString, while a 4001-character value becomes a stream declared as
			    	    	// 4001 long.
			    	    	len = val.length();
			    	    	// long values are bound as a character stream
			    	    	if(len>maxStringLen)
			    	    	{
				    	        Reader clobreader = new StringReader(val);
				    	    	myPrepstmt.setCharacterStream(m,clobreader,len);
			    	    	}
			    	    	else
			    	    		myPrepstmt.setString(m,val);
		    	    	}
		    	    	m++;
		    	    }
		    	}
		    }catch(Exception e){
		    	// Binding errors are logged and swallowed, so the caller goes on to execute with
		    	// whatever positions were set before the failure.
		    	Log.error("setPrepstmtParams failed !====1228=====" + e.getStackTrace() 
            			 + "\n pmap==============================================:" + rm);
		    }
		}
		/**
		 * Binds list element k to position k+1, with nulls as VARCHAR NULL. Values of any length
		 * go through setString.
		 */
		private synchronized static void setPrepstmtParams(PreparedStatement myPrepstmt, List<String> rm) 
		{
		    try
		    {    	
		    	if(!StringUtil.isNull(rm))
		    	{
		    		String val = "";
		    		int m = 1;
		    		for(Iterator it = rm.iterator();it.hasNext();)
		    	    {		    	    	
		    	    	val = (String)it.next();
		    	    	if(StringUtil.isNull(val))
		    	    		myPrepstmt.setNull(m, java.sql.Types.VARCHAR);
		    	    	else
		    	    		myPrepstmt.setString(m,val);
		    	    	m++;
		    	    }
		    	}
		    }catch(Exception e){
		    	Log.error("setPrepstmtParams failed !====1250=====" + e.getStackTrace() 
            			 + "\n pmap==============================================:" + rm);
		    }
		}
	}
}
