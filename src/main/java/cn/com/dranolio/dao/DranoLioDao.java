/*
 * Stores and reads join-query flows in three tables: ER_FLOW_ITEM holds one row per flow, while
 * ER_NODE_ITERM and ER_TABLES_RELATION hold its per-node and per-relation XML, all keyed by
 * FLOW_ID. Two static handles split the work: dba, from DBAH2Util, serves the flow tables and
 * system SQL lookups, and comdba, from DBAUtil, runs table and column listings, ad hoc queries and
 * view DDL. Saving or updating a flow with a view name also builds a database view from the flow's
 * SQL. Deleting a flow removes its rows from all three tables.
 */
package cn.com.dranolio.dao;

import cn.com.brisarex.string.StringUtil;
import cn.com.brisarex.sysdb.util.DBAH2Util;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 联表查询模型
 *
 */
public class DranoLioDao {
	/**
	 * Obtained through the nested holder class when DranoLioDao loads, and shared by every
	 * instance.
	 */
	private static DBAH2Util dba = DbaManage.getBba();
	private static DBAccessInterface comdba = DBAUtil.getDBA();
	
	private static class DbaManage{
		private static DBAH2Util getBba() {
			return DBAH2Util.getInstance();
		}
	}
	
	
	public ArrayList<LinkedHashMap<String,String>> getTablesJson(){
		// The SQL text is looked up by numeric id in dba's system SQL store, then run through
		// comdba with no parameters.
		String sql = dba.getSystemSqlById(1101);
		return comdba.get_ArrayLinkedList(sql,null);
	}
	
	
	public ArrayList<LinkedHashMap<String,String>> getColsStrByTabNM(String tabnm){
		// The stored statement is given one parameter, the table name, bound at index 1.
		String sql = dba.getSystemSqlById(1105);
		Map<Integer,String> pmap = new HashMap<Integer, String>();
		pmap.put(1, tabnm);
		return comdba.get_ArrayLinkedList(sql,pmap);
	}
	
	/**
	 * 画布信息存储
	* @param flowName
	* @param flowDesc
	* @param wfInfo
	* @param sqlxml
	* @param userId
	 */
	public String saveWF_ITEM(String flowName,String flowDesc,String wfInfo,String sqlxml,
			String userId,String viewnm) {
		
		String sql = "INSERT INTO ER_FLOW_ITEM(FLOW_ID,FLOW_NAME,FLOW_DESC,FLOW_XML,SQL_XML,USER_ID,FLOW_VIEW)VALUES(?,?,?,?,?,?,? ) ";
		
		// Kept when MAX(FLOW_ID) returns nothing, so the first flow gets id 1.
		String flowId="1";
		int res;
		// Reading MAX(FLOW_ID) and inserting max+1 happen under the class lock, so concurrent
		// saves in this JVM take turns; e.g. max 7 gives new id 8.
		synchronized (DranoLioDao.class) {
			String flowIdSql = "SELECT MAX(FLOW_ID) id from ER_FLOW_ITEM";
			String id = dba.get_String(flowIdSql, "id", null);
			// FLOW_ID is parsed as an int, so stored ids must be numeric text.
			if(!StringUtil.isNull(id))
				flowId = String.valueOf(Integer.parseInt(id)+1);
			
			// A null view name is stored as an empty string.
			if(StringUtil.isNull(viewnm))viewnm = "";
			Map<Integer,String> pmap = new HashMap<Integer, String>();
			pmap.put(1, flowId);
			pmap.put(2, flowName);
			pmap.put(3, flowDesc);
			pmap.put(4, wfInfo);
			pmap.put(5, sqlxml);
			pmap.put(6, userId);
			pmap.put(7, viewnm);
			res = dba.executeUpdate(sql, pmap);
		}
		// View creation runs after the lock is released and does not depend on res; a result of -1
		// is returned as "-1", otherwise the new id.
		if(!StringUtil.isNull(viewnm)) createView(sqlxml,viewnm);
		if(res!=-1) {
			return flowId;
		}else return String.valueOf(res);
	}
	
	/**
	 * 画布信息修改
	 * @param flowName
	 * @param flowDesc
	 * @param wfInfo
	 * @param sqlxml
	 * @param userId
	 * @return
	 */
	public String updateWF_ITEM(String flowId,String flowName,String flowDesc,String wfInfo,String sqlxml,
			String userId,String viewnm) {
		
		// Parameter indexes follow placeholder order, with FLOW_ID last for the WHERE clause.
		String sql = "UPDATE ER_FLOW_ITEM SET FLOW_NAME=?,FLOW_DESC=?,FLOW_XML=?,SQL_XML=?,USER_ID=?,FLOW_VIEW=? WHERE FLOW_ID=?";
	
		Map<Integer,String> pmap = new HashMap<Integer, String>();
		pmap.put(1, flowName);
		pmap.put(2, flowDesc);
		pmap.put(3, wfInfo);
		pmap.put(4, sqlxml);
		pmap.put(5, userId);
		pmap.put(6, viewnm);
		pmap.put(7, flowId);
		int res = dba.executeUpdate(sql, pmap);
		// The view of that name is dropped first so CREATE VIEW can run again with the new SQL.
		if(!StringUtil.isNull(viewnm)) {
			deleteView(viewnm);
			createView(sqlxml,viewnm);
		}
		// Returns the raw update result as text, not the flow id.
		return String.valueOf(res);
	}
	
	/**
	 * 创建View视图
	 * @param sql
	 * @param view_nm
	 */
	public static void createView(String sql,String view_nm) {
		// Names failing isViewName are skipped without error, so no DDL runs.
		if(!isViewName(view_nm)) return;
		// The flow's SQL becomes the view body; name V and sql S give CREATE VIEW V AS S.
		String viewSql = new StringBuilder(" CREATE VIEW ").append(view_nm).append(" AS ").append(sql).toString();
		comdba.executeUpdate(viewSql, null);
	}
	
	/**
	 * 删除同名视图
	 * @param view_nm
	 */
	public static void deleteView(String view_nm) {
		if(!isViewName(view_nm)) return;
		String viewSql = new StringBuilder(" DROP VIEW ").append(view_nm).toString();
		comdba.executeUpdate(viewSql, null);
	}
	
	/**
	 * After trimming, accepts one identifier or schema.identifier, each starting with a letter or
	 * underscore and followed by letters, digits, underscores or dollar signs; "a.b" passes, "1a"
	 * and "a b" fail.
	 */
	private static boolean isViewName(String view_nm) {
		return view_nm != null
				&& view_nm.trim().matches("[\\p{L}_][\\p{L}\\p{N}_$]*(\\.[\\p{L}_][\\p{L}\\p{N}_$]*)?");
	}
	
	/**
	 * 获取计算图
	 * @return
	 */
	public static ArrayList<LinkedHashMap<String, String>> getModelTree(){
		String sql="select FLOW_ID id ,FLOW_NAME text,USER_ID from ER_FLOW_ITEM";
		// Lists every flow with id and text aliases plus USER_ID, read through dba.
		return dba.get_ArrayLinkedList(sql, null);
	}
	
	/**
	 * 通过计算图ID获取计算图XML
	 * @param field
	 * @param flowId
	 * @return
	 */
	public String getFlow_XML(String field,String flowId) {
		// The requested field is spliced into the SQL only after mapping to a fixed ER_FLOW_ITEM
		// column; anything else returns an empty string.
		String column = flowItemColumn(field);
		if(column == null) {
			return "";
		}
		String sql = new StringBuilder("select ").append(column).append(" xml FROM ER_FLOW_ITEM where FLOW_ID=?").toString();
		Map<Integer,String> pmap = new HashMap<Integer, String>();
		pmap.put(1, flowId);
		return dba.get_String(sql, "xml", pmap);
	}
	
	/**
	 * Case-insensitive, trimmed match against the known columns, returning the upper-case name; "
	 * sql_xml" gives SQL_XML, while null or an unknown name gives null.
	 */
	private static String flowItemColumn(String field) {
		if(field == null) {
			return null;
		}
		String[] columns = {"FLOW_ID","FLOW_NAME","FLOW_DESC","FLOW_XML","SQL_XML","USER_ID","FLOW_VIEW"};
		for(String column : columns) {
			if(column.equalsIgnoreCase(field.trim())) {
				return column;
			}
		}
		return null;
	}
	
	/**
	 * 删除相关计算图组件
	 * @param flowId
	 */
	public void deleteFlow(String flowId) {
		String sql = "DELETE FROM ER_FLOW_ITEM WHERE FLOW_ID=? ";
		Map<Integer,String> pmap = new HashMap<Integer, String>();
		pmap.put(1, flowId);
		dba.executeUpdate(sql, pmap);
		// The same parameter map binds FLOW_ID at index 1 for all three deletes.
		sql= "DELETE FROM ER_NODE_ITERM WHERE FLOW_ID=? ";
		dba.executeUpdate(sql, pmap);
		sql= "DELETE FROM ER_TABLES_RELATION WHERE FLOW_ID=? ";
		dba.executeUpdate(sql, pmap);
	}
	
	/**
	 * 执行SQL，最多返回numb条数据
	 * @param sql
	 * @param numb
	 * @return
	 */
	public ArrayList<LinkedHashMap<String,String>> getSQLRES(String sql,int numb){
		
		// numb is passed to comdba as the row limit, with no bind parameters.
		return comdba.get_ArrayLinkedList(sql, null, numb);
		
	}
	
	/**
	 * 根据组件ID存入数据库，type为1时修改
	 * @param type 0,插入 ；1,更新
	 * @param flowId
	 * @param node_id
	 * @param table_nm
	 * @param node_xml
	 */
	public void updateNodeXML(String type,String flowId,String node_id,String table_nm,String node_xml) {
		
		String sql = "INSERT INTO ER_NODE_ITERM ( TABLE_NAME, COLUMNS_XML, FLOW_ID, NODE_ID) VALUES (?, ?, ?, ?)";
		
		// Only the exact string "1" selects the update and any other value inserts; type must not
		// be null.
		if(type.equals("1"))
			sql = "UPDATE ER_NODE_ITERM SET TABLE_NAME=?, COLUMNS_XML=? WHERE FLOW_ID=? AND NODE_ID=?";
		
		// Both statements list their placeholders in the same order, so one parameter map serves
		// either.
		Map<Integer,String> pmap = new HashMap<Integer, String>();
		pmap.put(1, table_nm);
		pmap.put(2, node_xml);
		pmap.put(3, flowId);
		pmap.put(4, node_id);
		dba.executeUpdate(sql, pmap);
		
	}
	
	/**
	 * 根据中间ID存入数据库，type为1时修改
	 * @param type
	 * @param flowId
	 * @param tables_id
	 * @param tables_xml
	 * @param columns_xml
	 */
	public void updateTablesXML(String type,String flowId,String tables_id,String tables_xml,String columns_xml) {

		String sql = "INSERT INTO ER_TABLES_RELATION ( TABLES_XML, COLUMNS_XML, FLOW_ID, TABLES_ID) VALUES (?, ?, ?, ?)";
		
		// As with nodes, "1" updates the relation row matched by FLOW_ID and TABLES_ID, and any
		// other value inserts.
		if(type.equals("1"))
			sql = "UPDATE ER_TABLES_RELATION SET TABLES_XML=?, COLUMNS_XML=? WHERE FLOW_ID=? AND TABLES_ID=?";
		
		Map<Integer,String> pmap = new HashMap<Integer, String>();
		pmap.put(1, tables_xml);
		pmap.put(2, columns_xml);
		pmap.put(3, flowId);
		pmap.put(4, tables_id);
		dba.executeUpdate(sql, pmap);
	}
	
	
	public ArrayList<LinkedHashMap<String,String>> getWFNodeXNL(String flowId){
		String sql= "SELECT NODE_ID ,TABLE_NAME ,COLUMNS_XML FROM ER_NODE_ITERM WHERE FLOW_ID=?";
		Map<Integer,String> pmap = new HashMap<Integer, String>();
		pmap.put(1, flowId);
		// Rows come through dba, the same handle that writes ER_NODE_ITERM.
		return dba.get_ArrayLinkedList(sql, pmap);
	}
	
	public  ArrayList<LinkedHashMap<String,String>> getWFTablesXNL(String flowId){
		String sql= "SELECT TABLES_XML ,COLUMNS_XML FROM ER_TABLES_RELATION WHERE FLOW_ID=?";
		Map<Integer,String> pmap = new HashMap<Integer, String>();
		pmap.put(1, flowId);
		return dba.get_ArrayLinkedList(sql, pmap);
	}
	


}
