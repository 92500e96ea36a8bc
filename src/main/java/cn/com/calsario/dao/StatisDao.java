/*
 * Stores and reads workflow definitions, their nodes and task entries through one shared DBAH2Util
 * handle, using SQL text from SqlDefinition and positional parameters in a HashMap<Integer,String>
 * keyed from 1. It also browses an external database obtained from DBAUtil.getDBA(). For that
 * database it lists tables and columns with SQL fetched from the system SQL store by numeric id,
 * and it reads table data only after the requested name has been matched against that table list.
 * StatisMain calls these methods through a single instance.
 */
package cn.com.calsario.dao;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.brisarex.sysdb.util.DBAH2Util;
import cn.com.db.branch.AbstractDBSQL;
import cn.com.db.branch.DBSQLFactory;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.calsario.sqldef.SqlDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class StatisDao {
	/**
	 * Set once when the class loads and shared by every instance, so all methods use the same
	 * handle.
	 */
	private static DBAH2Util h2dba=DbaManage.getH2dba();
	
	public ArrayList<LinkedHashMap<String, String>> getWFAlgoItem(HashMap<Integer,String> pmap){
		return h2dba.get_ArrayLinkedList(SqlDefinition.algo_flow_ItemSql, pmap);
	}
	
	/**
	 * Passes null parameters and returns the flow_id column of the flowId query's result.
	 */
	public String getFlowNextId(){
		return h2dba.get_String(SqlDefinition.flowId, "flow_id", null);
	}
	
	public int insertFlow(HashMap<Integer,String> pmap){
		return h2dba.executeUpdate(SqlDefinition.insertFlow, pmap);
	}
	
	
	/**
	 * 先更新流程的任务，再把流程加入任务
	 * @param flowId
	 * @param flowName
	 * @return
	 */
	public int setFlowTask(String flowId,String flowName){
		// The same pmap is used for both statements: the first binds only key 1, and the second
		// binds flowId, flowName and a 14-digit yyyyMMddHHmmss timestamp. Only the second
		// statement's count is returned.
		int flg=0;
		HashMap<Integer,String> pmap=new HashMap<Integer,String>();
		
		pmap.put(1, flowId);
		flg=h2dba.executeUpdate(SqlDefinition.flowTask, pmap);
		pmap.put(2, flowName);
		pmap.put(3, DateUtil.getCurrentDate1("yyyyMMddHHmmss"));
		flg=h2dba.executeUpdate(SqlDefinition.addFlowToTask, pmap);
		
		
		return flg;
	}
	
	/**
	 * 
	 * @param pmap
	 * @return
	 */
	public List<LinkedHashMap<String, String>> getTaskNodes(HashMap<Integer,String> pmap){
		return h2dba.get_ArrayLinkedList(SqlDefinition.getNodeLi, pmap);
	}
	
	public int editFlow(HashMap<Integer,String> pmap){
		return h2dba.executeUpdate(SqlDefinition.editFlow, pmap);
	}
	
	public String loadFlowData(HashMap<Integer,String> pmap){
		return h2dba.get_String(SqlDefinition.getFlow,"flow_xml", pmap);
	}
	
	public int deleteFlow(HashMap<Integer,String> pmap){
		// The three deletes run in one transaction in this order, removing task and node rows
		// before the flow row. All three bind the same pmap.
		List<String> sqls =new ArrayList<String>();
		sqls.add(SqlDefinition.delFlowTask);
		sqls.add(SqlDefinition.delFlowNodeSql);
		sqls.add(SqlDefinition.delFlowSql);
		return h2dba.executeUpdatesByTran(sqls, pmap);
	}
	/**
	 * 
	 * @param pmap
	 * @return
	 */
	public int deleteNode(HashMap<Integer,String> pmap){
		return h2dba.executeUpdate(SqlDefinition.delFlowNodeSql, pmap);
	}
	
	public int insertNode(HashMap<Integer,String> pmap){
		return h2dba.executeUpdate(SqlDefinition.insertNode, pmap);
	}
	
	public LinkedHashMap<String,String> nodeParam(HashMap<Integer,String> pmap){
		return h2dba.get_LinkedRow(SqlDefinition.getNodeParam, pmap);
	}
	
	
	public LinkedHashMap<String,String> outDbTableVeiw(){
		DBAccessInterface comdba=DBAUtil.getDBA();
		//获取数据库表的sql语句
		String sql=h2dba.getSystemSqlById(6001);
		return comdba.get_ColMap(sql, null);
					
	}
	
	public LinkedHashMap<String,String> outDbTableVeiwCols(HashMap<Integer,String> pmap){
		DBAccessInterface comdba=DBAUtil.getDBA();
		//获取数据库表的所有字段的sql语句
		String sql=h2dba.getSystemSqlById(6002);
		return comdba.get_ColMap(sql, pmap);
	}
	
	/**
	 * This overload reads column metadata from DBSQLFactory instead of the system SQL store, and
	 * returns one map per column with keys cd, tp, nm and pk.
	 */
	public List<LinkedHashMap<String,String>> outDbTableVeiwCols(String tabelname){
		AbstractDBSQL oc=DBSQLFactory.getInstance();
		List<LinkedHashMap<String,String>> dataLi=oc.getTableColInfoLi(tabelname, false);
		
		List<LinkedHashMap<String,String>> ndataLi=new ArrayList<LinkedHashMap<String,String>>();
		String cd="",nm="",tp="",pk="",scale="";
		// Character class that strips whitespace and the listed punctuation from comments, so they
		// are usable as display names.
		String regExpStr="[\\s|\\#|\\%|\\$|\\&|\\'|\\@|\\+|\\*|\\?|\\(|\\)|\\[|\\]|<|>|/|^|!|;|,|=|~|\"]";
		for(LinkedHashMap<String,String> lm:dataLi){
			cd=lm.get("col_name");
			nm=lm.get("col_comment");
			tp=lm.get("data_type");
			pk=lm.get("is_pk");
			scale=lm.get("col_scale");
			// An empty comment falls back to the column code. For example, column ID with no
			// comment gets nm=ID.
			if(StringUtil.isNull(nm))nm=cd;
			else{
				nm=StringUtil.delSpecialStr(nm, regExpStr, "");
			}
			// Each metadata map is cleared and refilled in place. col_scale only feeds getColType
			// and is not kept.
			lm.clear();
			lm.put("cd", cd);
			lm.put("tp", oc.getColType(tp, scale));
			lm.put("nm", nm);
			lm.put("pk",pk);
			ndataLi.add(lm);
		}
		return ndataLi;
	}
	
	/**
	 * 
	 * @param pmap
	 * @return
	 */
	public ArrayList<LinkedHashMap<String,String>> outTableData(HashMap<Integer,String> pmap){
		// Key 1 holds the requested table name. A null map, a blank name or a name not in the
		// listing gives an empty list.
		String tableName=findTableName(pmap==null?null:pmap.get(1));
		if(tableName==null)return new ArrayList<LinkedHashMap<String,String>>();
		// The copy leaves the caller's map unchanged. Key 1 is replaced with the listing's exact
		// spelling of the name.
		HashMap<Integer,String> tmap=new HashMap<Integer,String>(pmap);
		tmap.put(1, tableName);
		DBAccessInterface comdba=DBAUtil.getDBA();
		// The table name reaches the query only through dealSql, and only a name taken from the
		// external table listing is passed in.
		return comdba.get_ArrayLinkedList(SqlDefinition.dealSql(SqlDefinition.getTableData,tmap),null,50);
	}
	
	/**
	 * Matching trims the input and ignores case, so " mid_h_qstz " matches the key MID_H_QSTZ and
	 * returns it. Each call reloads the whole table listing.
	 */
	private String findTableName(String name){
		if(StringUtil.isNull(name))return null;
		LinkedHashMap<String,String> tables=outDbTableVeiw();
		if(tables==null)return null;
		for(String t:tables.keySet()){
			if(t!=null && t.equalsIgnoreCase(name.trim()))return t;
		}
		return null;
	}
	
	public static void main(String[] args) {
		
	}
	
	
	private static class DbaManage{
		private static DBAH2Util getH2dba(){
			return DBAH2Util.getInstance();
		}
	}

}
