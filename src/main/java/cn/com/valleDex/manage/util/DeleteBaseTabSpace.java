/*
 * Trims leading and trailing spaces from chosen columns in the base tables listed in
 * SYS_BASE_TAB_MANAGE. getTbList fetches one TAB_ID's table or all of them. DeleteBaseTabSpace
 * builds, prints and runs one UPDATE per table, with an ltrim(rtrim()) assignment for each field.
 */
package cn.com.valleDex.manage.util;

import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.valleDex.manage.dao.GReport_ManageDao;
import cn.com.valleDex.manage.dao.impl.GReport_ManageDaoImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DeleteBaseTabSpace {
	private static DBAccessInterface appDba = DBAUtil.getDBA();
	private static GReport_ManageDao GMDao = new GReport_ManageDaoImpl();
	/**
	 * 去除基础表中指定字段的前后空格
	 * @param tabid
	 * @param fields
	 */
	public static void DeleteBaseTabSpace(String tabid,String[] fields){
		// An empty field list returns before any query. Rows without a base table name are
		// skipped, and the update results are not checked.
		if(fields.length ==0){
			return ;
		}
		ArrayList<LinkedHashMap<String, String>> tbList = getTbList(tabid);
	    for (LinkedHashMap<String, String> dMap : tbList) {
	    	String  base_tab = dMap.get("base_tab");
	    	if(StringUtil.isNull(base_tab)){
	    		continue;
	    	}
	    	String sql = "update "+base_tab+" set ";
	    	for(int i=0;i<fields.length;i++){
	       	 	if(i>0){
		    	  sql+=",";
		    	 }
	       	 	sql +=fields[i]+"= ltrim(rtrim("+fields[i]+"))";
	        }
	    	System.out.println(sql);
	    	appDba.executeUpdate(sql, null);
	    }
	    
	    
	}
	
	public static ArrayList<LinkedHashMap<String, String>> getTbList(String tabid) {

		String sql = "select TAB_ID,BASE_TAB from SYS_BASE_TAB_MANAGE ";
		// A null or empty tabid selects every listed table; otherwise tabid is placed unquoted in
		// the WHERE clause.
		if (!StringUtil.isNull(tabid)) {
			sql += " where TAB_ID="+tabid;
		}
		
		sql += " order by TAB_ID";
		
		return appDba.get_ArrayLinkedList(sql, null);
	}
	
	public static void main(String[] args) {
		String tabid="115";
		String[] fields = new String[]{"REG_CD","COMPANY_CD"};
		DeleteBaseTabSpace(tabid,fields);
		System.out.println("over");
	}
	

}
