/*
 * Wraps the join-query DAO for callers that need JSON text. Each read fetches rows as lists of
 * ordered string maps and serialises them with JsonUtil, while saves, updates and deletes pass
 * straight through. One static DAO and a static row limit of 30 are shared by every instance.
 * getSQLRes and getColumnData run ad hoc SQL capped at that limit, and getSQLRes builds its column
 * headers from the keys of the first row.
 */
package cn.com.dranolio.bus;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.dranolio.dao.DranoLioDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 联表查询
 */
public class DranoLioBus {
	
	/**
	 * Static, so every DranoLioBus shares one DAO; the DAO in turn keeps its database handles in
	 * static fields.
	 */
	private static DranoLioDao jtd = new DranoLioDao();
	/**
	 * Row cap passed to getSQLRES, so a query preview or a distinct-value list holds at most 30
	 * rows.
	 */
	private static int topNum = 30;
	public DranoLioBus() {
		
	}
	
	/**
	 * 获取表格ID
	 * @return
	 */
	public String getTablesJson(){
		ArrayList<LinkedHashMap<String, String>> tabLi = jtd.getTablesJson();
		return JsonUtil.object2JSON(tabLi);
	}
	
	/**
	 * 获取表格的列
	 * @param tabnm
	 * @return
	 */
	public String getColsStrByTabNM(String tabnm) {
		ArrayList<LinkedHashMap<String, String>> colLi = jtd.getColsStrByTabNM(tabnm);
		// When StringUtil reports the column list as null, an empty string is returned instead of
		// JSON, so callers must handle both shapes.
		if(StringUtil.isNull(colLi)){
			return "";
		}
		return JsonUtil.object2JSON(colLi);
	}
	
	/**
	 * 保存画布到数据库
	 * @param flowName
	 * @param flowDesc
	 * @param wfInfo
	 * @param sqlxml
	 * @param userId
	 * @return
	 */
	public String saveWF_ITEM(String flowName,String flowDesc,String wfInfo,String sqlxml,String userId,String viewnm) {
		return jtd.saveWF_ITEM(flowName, flowDesc, wfInfo, sqlxml, userId,viewnm);
	}
	
	/**
	 * 获取计算图
	 * @return
	 */
	public String getModelTree(){
		// getModelTree is static on the DAO, so it is called on the class rather than through jtd.
		ArrayList<LinkedHashMap<String, String>> treeLi = DranoLioDao.getModelTree();
		return JsonUtil.object2JSON(treeLi);
	}
	
	/**
	 * 根据计算图ID获取计算图XML
	 * @param flowId
	 * @return
	 */
	public String getFlow_XML(String field,String flowId) {
		return jtd.getFlow_XML(field, flowId);
	}
	
	/**
	 * 运行SQL并展示结果
	 * @param sql
	 * @return
	 */
	public String getSQLRes(String sql){
		
		ArrayList<LinkedHashMap<String, String>> reli = jtd.getSQLRES(sql, topNum);
		// No rows gives an empty string, since no header could be derived from a first row.
		if(reli.size() < 1 || StringUtil.isNull(reli)){
			return "";
		}
		// Headers come from the first row's keys only; LinkedHashMap iteration keeps that row's
		// key insertion order, so header order matches the data maps.
		ArrayList<LinkedHashMap<String, String>> colli = getSQLResCol(reli.get(0));
		String json_data = JsonUtil.object2JSON(reli);
		String json_col = JsonUtil.object2JSON(colli);
		
		// Example: one row {A:1} gives
		// {"column":[{"field":"A","title":"A","width":"100"}],"data":[...]} with the data array as
		// JsonUtil renders it.
		return new StringBuilder("{\"column\":").append(json_col).append(",\"data\":").append(json_data).append("}").toString();
	}
	
	
	/**
	 * 获取sql执行结果的表头
	 */
	public ArrayList<LinkedHashMap<String,String>> getSQLResCol(LinkedHashMap<String, String> colMap){
		Iterator<String> it = colMap.keySet().iterator();
		ArrayList<LinkedHashMap<String,String>> colLi = new ArrayList<LinkedHashMap<String,String>>();
		while(it.hasNext()){
			String field = it.next();
			LinkedHashMap<String,String> cmap = new LinkedHashMap<String,String>();
			cmap.put("field", field);
			cmap.put("title", field);
			// Every column gets the same fixed width "100", and field and title are both the raw
			// key.
			cmap.put("width", "100");
			colLi.add(cmap);
		}
		return colLi;
		
	}
	
	/**
	 * 修改数据库
	 * @param flowId
	 * @param flowName
	 * @param flowDesc
	 * @param wfInfo
	 * @param sqlxml
	 * @param userId
	 * @return
	 */
	public String updateWF_ITEM(String flowId,String flowName,String flowDesc,String wfInfo,String sqlxml,String userId,String viewnm) {
		return jtd.updateWF_ITEM(flowId, flowName, flowDesc, wfInfo, sqlxml, userId,viewnm);
	}
	
	
	/**
	 * 获取表中某列的去重值作为备选
	 * @param column
	 * @param tablenm
	 * @return
	 */
	public String getColumnData(String column,String tablenm) {
		String res = "";
		try {
			// For column C and table T the text is SELECT DISTINCT(C) id,C text FROM T, so each
			// distinct value appears as both id and text.
			String sql = new StringBuilder("SELECT DISTINCT(").append(column).append(") id,").append(column).append(" text FROM ").append(tablenm).toString();
			ArrayList<LinkedHashMap<String, String>> colLi = jtd.getSQLRES(sql, topNum);
			res = JsonUtil.object2JSON(colLi);
		} catch (Exception e) {
			res = "";
		}
		
		return res;
	}
	
	/**
	 * 删除数据
	 * @param flowId
	 */
	public void deleteFlow(String flowId) {
		jtd.deleteFlow(flowId);
	}
	
	/**
	 * 根据组件ID存入数据库，type为1时修改
	 * @param type
	 * @param flowId
	 * @param node_id
	 * @param table_nm
	 * @param node_xml
	 */
	public void addNodeXML(String type,String flowId,String node_id,String table_nm,String node_xml) {
		// type is forwarded unchanged; the DAO treats "1" as an update and any other value as an
		// insert.
		jtd.updateNodeXML(type, flowId, node_id,table_nm, node_xml);
	}
	
	/**
	 * 根据中间ID存入数据库，type为1时修改
	 * @param type
	 * @param flowId
	 * @param tables_id
	 * @param tables_xml
	 * @param columns_xml
	 */
	public void addTablesXML(String type,String flowId,String tables_id,String tables_xml,String columns_xml) {
		jtd.updateTablesXML(type, flowId, tables_id, tables_xml, columns_xml);
	}
	
	/**
	 * Returns every node row of the flow as JSON, each with NODE_ID, TABLE_NAME and COLUMNS_XML.
	 */
	public String getWFNodeXNL(String flowId){
		 ArrayList<LinkedHashMap<String, String>> xmlLi = jtd.getWFNodeXNL(flowId);
		return JsonUtil.object2JSON(xmlLi);
		 
	}
	
	/**
	 * Returns every table-relation row of the flow as JSON, each with TABLES_XML and COLUMNS_XML.
	 */
	public String getWFTablesXNL(String flowId){
		 ArrayList<LinkedHashMap<String, String>> xmlLi = jtd.getWFTablesXNL(flowId);
		return JsonUtil.object2JSON(xmlLi);
		 
	}


}
