/*
 * Static CRUD for SYS_TAB_TEMPLATE rows through one shared DBAccessInterface. It lists all
 * templates or those of one tab, inserts, updates, deletes, computes the next id, and counts rows
 * with a given tab/code pair. Insert and update build their column lists at run time, adding
 * optional date columns. Parameters are numbered in the same order as their placeholders.
 */
package cn.com.valleDex.manage.dao;

import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class GR_TemplateDao {
	/**
	 * getInstance returns a new object on each call, though every method is static.
	 */
	private GR_TemplateDao(){
		
	}
	public static GR_TemplateDao getInstance(){
		return new GR_TemplateDao();
	}
	
	private static DBAccessInterface dba = DBAUtil.getDBA();
	
	/**
	 * 获取全部模板
	 * @return
	 */
	public static List<LinkedHashMap<String, String>> getTempItem() {
		String sql="select * from SYS_TAB_TEMPLATE";
		return dba.get_ArrayLinkedList(sql, null);
	}
	
	public static List<LinkedHashMap<String, String>> getTempItemByTabId(String tabid){
		String sql="select * from SYS_TAB_TEMPLATE where tab_id=? order by temp_id";
		HashMap<Integer, String> map=new HashMap<Integer, String>();
		map.put(1, tabid);
		return dba.get_ArrayLinkedList(sql, map);
	}
	
	public static int insertNewTemp(String tab_id,String TEMP_CD,String TEMP_NM,String GRADE_ID,String TEMP_TYPE,String start_dt,String stop_dt){
		HashMap<Integer, String> map=new HashMap<Integer, String>();
		map.put(1, tab_id);
		map.put(2, TEMP_CD);
		map.put(3, TEMP_NM);
		map.put(4, GRADE_ID);
		map.put(5, TEMP_TYPE);
		String insertsql="insert into  SYS_TAB_TEMPLATE (TEMP_ID,tab_id,temp_cd,temp_nm,grade_id,TEMP_TYPE";
		// TEMP_ID is computed inside the statement as max+1, or 1 on an empty table.
		String valuesql=" values ((select case when max(TEMP_ID)is null then 1 else max(TEMP_ID)+1 end from SYS_TAB_TEMPLATE),?,?,?,?,?";
		if(!StringUtil.isNull(start_dt)) {
			insertsql+=",start_dt";
			valuesql+=",?";
			map.put(6, start_dt);
		}
		if(!StringUtil.isNull(stop_dt)) {
			insertsql+=",stop_dt";
			valuesql+=",?";
			// The key follows whatever is already bound: 7 when start_dt was added, 6 when it was
			// not.
			map.put(map.size()+1, stop_dt);
		}
		String sql=insertsql+")"+valuesql+")";
		return dba.executeUpdate(sql, map);
	}
	
	
	public static int deleteTemp(String TEMP_ID){
		HashMap<Integer, String> map=new HashMap<Integer, String>();
		map.put(1, TEMP_ID);
		return dba.executeUpdate("DELETE FROM SYS_TAB_TEMPLATE WHERE TEMP_ID = ?", map);
	}
	
	public static int updateNewTemp(String TEMP_ID,String TEMP_CD,String TEMP_NM,String GRADE_ID,String TEMP_TYPE,String start_dt,String stop_dt){
		HashMap<Integer, String> map=new HashMap<Integer, String>();
		map.put(1, TEMP_CD);
		map.put(2, TEMP_NM);
		map.put(3, GRADE_ID);
		map.put(4, TEMP_TYPE);
		String sql="UPDATE SYS_TAB_TEMPLATE SET TEMP_CD=?,TEMP_NM=?,GRADE_ID=?,TEMP_TYPE=?";
		// Blank dates are written as '' rather than left unchanged. TEMP_ID then takes the last
		// key: 7 when both dates are given, 5 when neither is.
		if(!StringUtil.isNull(start_dt)) {
			sql+=",start_dt=?";
			map.put(map.size()+1, start_dt);
		} else {
			sql+=",start_dt=''";
		}
		if(!StringUtil.isNull(stop_dt)) {
			sql+=",stop_dt=?";
			map.put(map.size()+1, stop_dt);
		} else {
			sql+=",stop_dt=''";
		}
		map.put(map.size()+1, TEMP_ID);
		sql+=" WHERE TEMP_ID = ?";
		return dba.executeUpdate(sql, map);
	}
	
	public static String getMaxTempId(){
		// Returns the id the next insert would use, computed the same way as in insertNewTemp.
		return dba.get_String("select case when max(TEMP_ID)is null then 1 else  max(TEMP_ID)+1 end from SYS_TAB_TEMPLATE", null);
	}
	
	public static String getCount(String TAB_ID,String TEMP_CD){
		HashMap<Integer, String> map=new HashMap<Integer, String>();
		map.put(1, TAB_ID);
		map.put(2, TEMP_CD);
		return dba.get_String("select count(*) from SYS_TAB_TEMPLATE where tab_id=? and temp_cd=?",map);
	}
}
