/*
 * Runs the table-registration SQL against SYS_TAB_STRUCT through a single shared DBAH2Util
 * instance. Parameters go into maps keyed by their 1-based `?` position, and the DAO returns
 * either rows or the count of affected rows.
 */
package cn.com.quabedex.tabstruct.dao;

import cn.com.brisarex.sysdb.util.DBAH2Util;
import cn.com.quabedex.tabstruct.sqldef.SqlDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TabStructDao {
	/**
	 * get registTab list
	 * @return
	 */
	public static List<LinkedHashMap<String, String>> getRegistTab(){
		// A null parameter map runs the query with no bindings.
		return h2dba.get_ArrayLinkedList(SqlDefinition.tabitem,null);
	}
	
	/**
	 * Static fields are initialized when the class loads, before any method runs, so getRegistTab
	 * can use this field even though it is declared above it.
	 */
	private static DBAH2Util h2dba = DbaManage.getDBA();
	// 通过静态内部类获取DBA实例
	private static class DbaManage{
		private static DBAH2Util getDBA(){ return DBAH2Util.getInstance(); }
	}
	
	/**
	 * queryList
	 * @return
	 */
	public static ArrayList<LinkedHashMap<String,String>> queryList(){
		ArrayList<LinkedHashMap<String,String>> dataList = new ArrayList<LinkedHashMap<String,String>>();
		Map<Integer,String> pmap = new LinkedHashMap<Integer,String>();
		// The empty map means no bindings. The list created above is replaced by the one the query
		// returns.
		dataList = h2dba.get_ArrayLinkedList(SqlDefinition.queryList,pmap);
		return dataList;
	}
	/**
	 * insertRecord
	 * @param rowDataMap
	 * @return
	 */
	public static int insertTab(LinkedHashMap<String,String> rowDataMap){
		// The new id is one above the current maximum, or 100 when the table is empty. For
		// example, a maximum of 105 gives 106.
		String id = h2dba.get_String(SqlDefinition.getMaxIndexId,null);
		HashMap<Integer,String> pmap = new HashMap<Integer,String>();
		pmap.put(1, id);
		pmap.put(2, rowDataMap.get("tab_name"));
		pmap.put(3, rowDataMap.get("tab_desc"));
		pmap.put(4, rowDataMap.get("dept_name"));
		pmap.put(5, rowDataMap.get("seq_no"));
		// Keys 1 to 5 follow insertTab's placeholders: ID, TAB_NAME, TAB_DESC, DEPT_NAME, SEQ_NO.
		// DATA_FLAG is fixed at 1 in the SQL.
		return h2dba.executeUpdate(SqlDefinition.insertTab, pmap);
	}
	/**
	 * updateTab
	 * @param rowDataMap
	 * @return
	 */
	public static int updateTab(LinkedHashMap<String,String> rowDataMap){
		HashMap<Integer,String> pmap = new HashMap<Integer,String>();
		pmap.put(1, rowDataMap.get("tab_name"));
		pmap.put(2, rowDataMap.get("tab_desc"));
		pmap.put(3, rowDataMap.get("dept_name"));
		pmap.put(4, rowDataMap.get("seq_no"));
		pmap.put(5, rowDataMap.get("data_flag"));
		// The id goes last because it fills the WHERE placeholder after the five SET columns.
		pmap.put(6, rowDataMap.get("id"));
		
		return h2dba.executeUpdate(SqlDefinition.updateTab,pmap);
	}
	/**
	 * deleteTab
	 * @param id
	 * @return
	 */
	public static int deleteTab(String id){
		HashMap<Integer,String> pmap = new HashMap<Integer,String>();
		pmap.put(1, id);
		// This runs an UPDATE that sets DATA_FLAG to 0, so no row is physically removed.
		return h2dba.executeUpdate(SqlDefinition.deleteTab, pmap);
	}
}
