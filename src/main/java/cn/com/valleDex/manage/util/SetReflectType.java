/*
 * Builds, for each field whose data expression references other fields in square brackets, a JSON
 * map from each referenced TABLE.FIELD to a display string, and stores it in REFLECT_EXPR.
 * getFieldListWithDataEx and getMultItemWithDataEx select candidate rows, and the two update
 * methods turn each row's DATA_EXPR into that JSON and write all rows back in one DAO call per
 * table. reflectDataExpr walks the brackets, getCorrectReflectMes strips a leading parenthesised
 * prefix, getReflectMap looks the field up and getReflectName formats the text. The static DB
 * accessor and DAO are shared by every method.
 */
package cn.com.valleDex.manage.util;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.valleDex.manage.dao.GReport_ManageDao;
import cn.com.valleDex.manage.dao.impl.GReport_ManageDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SetReflectType {
	/**
	 * Shared by all static methods; every query in this class goes through it.
	 */
	private static DBAccessInterface appDba = DBAUtil.getDBA();

	private static GReport_ManageDao GMDao = new GReport_ManageDaoImpl();

	
	/**
	 * Runs the mode-1 field update for table "71" and prints a timestamp before and after it.
	 */
	public static void main(String[] args) {
		System.out.println("begintime=="+DateUtil.getCurrentDate1("yyyyMMddHHmmss"));
		getFieldListWithDataEx("71",1);
		System.out.println("endtime=="+DateUtil.getCurrentDate1("yyyyMMddHHmmss"));
	}
	//填充所有的的实体表
	public static String setAllTbReflectExpr(){
		// No path returns this initial value: the method returns "1" once the loop ends.
		String result = "-1";
		//取得所有实体表的表号
		ArrayList<LinkedHashMap<String, String>> tabList = new ArrayList<LinkedHashMap<String, String>>();
		String sql = "select TAB_ID,BASE_TAB from SYS_BASE_TAB_MANAGE order by TAB_ID";
		tabList = appDba.get_ArrayLinkedList(sql, null);
		
		// Every registered table is processed in mode 1, so REFLECT_EXPR values already stored are
		// overwritten too.
		for (LinkedHashMap<String, String> tabMap : tabList) {
			// Column values are read with lower-case keys although the query names the columns in
			// upper case.
			String tabid = tabMap.get("tab_id");
			//更新实体表字段对应性
			getFieldListWithDataEx(tabid,1);
		}
		
		result = "1";
		
		return result;
	}
	
	/**
	 * @param tab_id,表号
	 * @param type//类型，1：更新所有的,2:只更新没有反射值的
	 * 更新标准表和实体表
	 * **/
	public static String getFieldListWithDataEx(String tab_id,int type){
		String result = "-1";
		//先获取该表中符合条件的所有字段
		ArrayList<LinkedHashMap<String, String>> FieldList = new ArrayList<LinkedHashMap<String,String>>();
		// Only fields with fill type 2 or 3 and a non-null data expression are candidates.
		String conditionsql = "where (FILL_TYPE=2 or FILL_TYPE=3) and DATA_EXPR is not null";
		// Mode 2 limits the update to rows with no stored REFLECT_EXPR; any other value, not only
		// 1, selects every candidate.
		if(type==2){
			conditionsql = conditionsql+" and REFLECT_EXPR is null";
		}
		String sql = "select * from SYS_BASE_TAB_FIELDS "+conditionsql+" and TAB_ID=?";
		Map<Integer, String> pmap = new LinkedHashMap<Integer,String>();
		pmap.put(1, tab_id);
		FieldList = appDba.get_ArrayLinkedList(sql, pmap);
		//更新实体表字段对应性
		updateReflectExpr(FieldList,tab_id);
		// The update count from updateReflectExpr is discarded, so "1" is returned whatever the
		// batch did.
		result ="1";
		return result;
	}
	
	/**
	 * @param tab_id,表号
	 * @param type//类型，1：更新所有的,2:只更新没有反射值的
	 * 更新多项表
	 * **/
		public static String getMultItemWithDataEx(String tab_id,int type){
		String result = "-1";
		//先获取该表中符合条件的所有字段
		ArrayList<LinkedHashMap<String, String>> FieldList = new ArrayList<LinkedHashMap<String,String>>();
		String conditionsql = "where (FILL_TYPE=2 or FILL_TYPE=3) and DATA_EXPR is not null";
		if(type==2){
			conditionsql = conditionsql+" and REFLECT_EXPR is null";
		}
		// Same selection as getFieldListWithDataEx, but against MULT_ITEM_INDEX, whose rows are
		// keyed by item as well as field.
		String sql = "select * from MULT_ITEM_INDEX "+conditionsql+" and TAB_ID=?";
		Map<Integer, String> pmap = new LinkedHashMap<Integer,String>();
		pmap.put(1, tab_id);
		FieldList = appDba.get_ArrayLinkedList(sql, pmap);
		//更新多项表字段对应性
		updateMultItemReflectExpr(FieldList,tab_id);
		result ="1";
		return result;
	}
	
	/**
	 * @param FieldList//指标列表
	 * @param tabid//实体表号
	 * **/
	public static int updateReflectExpr(ArrayList<LinkedHashMap<String, String>> FieldList,String tabid){
		// One parameter map per field row, all sent in a single DAO call; an empty list still
		// reaches the DAO.
		String sql = "update SYS_BASE_TAB_FIELDS set REFLECT_EXPR=? where TAB_ID=? and FIELD_CD=?";
		List<Map<Integer,String>> paramList = new ArrayList<Map<Integer,String>>();
		for (LinkedHashMap<String, String> fieldMap : FieldList) {
			Map<Integer,String> paraMap = new HashMap<Integer, String>();
			//包含反射名称的表达式
			String field_cd = fieldMap.get("field_cd");
			String data_expr = fieldMap.get("data_expr");
			// Each row gets its own reflection map; nothing is shared between rows.
			String reflect_expr = reflectDataExpr(data_expr);
			paraMap.put(1, reflect_expr);
			paraMap.put(2, tabid);
			paraMap.put(3, field_cd);
			paramList.add(paraMap);
		}
		return GMDao.insertOrUpdatePartsqls(sql, paramList);
	}
	
	public static int updateMultItemReflectExpr(ArrayList<LinkedHashMap<String, String>> FieldList,String tabid){
		// Keyed on item id as well, so each (table, item, field) row receives the expression built
		// from its own DATA_EXPR.
		String sql = "update MULT_ITEM_INDEX set REFLECT_EXPR=? where TAB_ID=? and ITEM_ID=? and FIELD_CD=?";
		List<Map<Integer,String>> paramList = new ArrayList<Map<Integer,String>>();
		for (LinkedHashMap<String, String> fieldMap : FieldList) {
			Map<Integer,String> paraMap = new HashMap<Integer, String>();
			//包含反射名称的表达式
			String field_cd = fieldMap.get("field_cd");
			String item_id  = fieldMap.get("item_id");
			String data_expr = fieldMap.get("data_expr");
			String reflect_expr = reflectDataExpr(data_expr);
			paraMap.put(1, reflect_expr);
			paraMap.put(2, tabid);
			paraMap.put(3, item_id);
			paraMap.put(4, field_cd);
			paramList.add(paraMap);
		}
		return GMDao.insertOrUpdatePartsqls(sql, paramList);
	}
	
	/**
	 * @param data_expr//剔除注释的表达式
	 * 
	 * **/
	public static String reflectDataExpr(String data_expr){
		//获取反射的表达式
		Map<String,String> reflectmap = new HashMap<String,String>();
		// Null or empty input returns an empty string rather than an empty JSON object.
		if(StringUtil.isNull(data_expr)){
			return "";
		}
		int m = data_expr.indexOf("[");
		
		while (m >= 0) {	   
			 
			// The first ']' in the whole string is used; because each handled pair is rewritten to
			// braces, this closes the current '[' when pairs appear in order. A '[' with no later
			// ']' makes substring throw.
			int n = data_expr.indexOf("]");
			String startStr = data_expr.substring(0, m);
			String subComm = data_expr.substring(m+1, n);
			String endStr = data_expr.substring(n+1, data_expr.length());
			//接下来将subcomm变为脚本形式，获取到反射
			reflectmap = getCorrectReflectMes(subComm,reflectmap);
			// Trace: "[A.B]+[(2)C.D]" becomes "{A.B}+[(2)C.D]", the next search finds '[' at 6 and
			// yields "(2)C.D"; the loop ends when no '[' remains.
			data_expr = startStr + "{" + subComm + "}" + endStr;
		    m = data_expr.indexOf("[");
		}
		//接下来将映射表转换为json
		return JsonUtil.mapToString(reflectmap);
	}
	
	//正确的数据脚本(带反射的)，如果以括号开头，将括号部分截取掉
		public static Map<String,String> getCorrectReflectMes(String subComm,Map<String,String> reflectmap){
			int m = subComm.indexOf("(");
			int n;
			// Only a '(' at position 0 counts: "(2)C.D" becomes "C.D", while "C.D(2)" is kept
			// whole and later split into table "C" and field "D(2)".
			if(m==0){
				n = subComm.indexOf(")");
				String num = subComm.substring(m,n+1);
				subComm = subComm.substring(n+1, subComm.length());
			}
			// Skips the database lookup when this exact text is already a key.
			if(reflectmap.containsKey(subComm) ){
				return reflectmap;
			}
			reflectmap = getReflectMap(subComm,reflectmap);
			
			return reflectmap;
		}
		
		//带脚本的获取反射值
		public static Map<String,String> getReflectMap(String subComm,Map<String,String> reflectmap){
			// Splits at the first '.'; text without a '.' makes substring throw. Example: "c.d"
			// gives table "C" and field "D".
			int k = subComm.indexOf(".");
			String tabName = subComm.substring(0, k).toUpperCase();
			String fieldcd = subComm.substring(k+1, subComm.length()).toUpperCase();
			
			// Finds the field code within the table whose BASE_TAB equals the bracketed table
			// name.
			String sql = "select stf.FIELD_NM,stf.UNIT,stf.UNIT_ID,stm.TAB_CD from SYS_BASE_TAB_FIELDS  stf,"
					+ "SYS_BASE_TAB_MANAGE stm where stf.TAB_ID=stm.TAB_ID and stm.BASE_TAB=?"
					+ " and stf.FIELD_CD=?";

			Map<Integer,String> pmap = new LinkedHashMap<Integer,String>();
			pmap.put(1, tabName);
			pmap.put(2, fieldcd);
			
			LinkedHashMap<String,String> hMap = new LinkedHashMap<String,String>();
			
			hMap = appDba.get_LinkedRow(sql, pmap);
			
			String ReflectName = getReflectName(hMap);
			// The key is upper-cased, so "c.d" and "C.D" end up in one entry.
			reflectmap.put(subComm.toUpperCase(), ReflectName);
			
			return reflectmap;
		}
		
		/**
		 * 拼接字段名称、表代码，以及单位和单位编号（如果有）
		 * @param fieldMap
		 * @return
		 * **/
		public static String getReflectName(LinkedHashMap<String,String> fieldMap){
			// Field name and table code always appear, as "Name|T1"; unit is added when present
			// and unit_id only when unit is also present, so unit "kg" with unit_id "u1" gives
			// "Name|T1|kg|u1", and no unit gives "Name|T1" even if unit_id is set.
			String ReflectName = fieldMap.get("field_nm")+"|"+fieldMap.get("tab_cd");
			
			String unit = fieldMap.get("unit");
			String unit_id = fieldMap.get("unit_id");
			if(!StringUtil.isNull(unit)){
				ReflectName = ReflectName+"|"+unit;
			}
			if(!StringUtil.isNull(unit)&&!StringUtil.isNull(unit_id)){
				ReflectName = ReflectName+"|"+unit_id;
			}
			return ReflectName;
		}
}
