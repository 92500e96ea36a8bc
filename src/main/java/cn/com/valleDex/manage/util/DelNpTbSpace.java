/*
 * Removes leading and trailing spaces from every character column of one database table.
 * getColByTbName reads column names and types from the Oracle data dictionary views.
 * deleteSpaceFromTb builds one UPDATE that trims each VARCHAR-type column, and dealNpTpSpace runs
 * the two in order and reports the outcome. deleteCharFromTb builds the same kind of statement but
 * strips tab characters instead.
 */
package cn.com.valleDex.manage.util;

import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DelNpTbSpace {

	
	/**
	 * Shared database accessor, obtained once when the class loads and used by every query and
	 * update here.
	 */
	private static DBAccessInterface appDba = DBAUtil.getDBA();
	/**
	 * @param args
	 */
	public static void main(String[] args) {
		String tbname="SYS_COMPANY_F_F";
		dealNpTpSpace(tbname);
	}
	
	public static String dealNpTpSpace(String tbname){
		String result="1";
		//取得表结构
		ArrayList<LinkedHashMap<String, String>> collist = new ArrayList<LinkedHashMap<String, String>>();
		collist = getColByTbName(tbname);
		//删除字段前后空格
		result = deleteSpaceFromTb(collist,tbname);
		
		// Any result other than "-1" prints the completion message, including "-2" when no
		// character columns exist.
		if(!result.equals("-1")){
			System.out.println("清除完成");
		}
		return result;
	}
	
	/**
	 * 删除特殊字符，此处为table键
	 * @param collist
	 * @param tbname
	 * @return
	 */
	public static String deleteCharFromTb(ArrayList<LinkedHashMap<String, String>> collist,String tbname){
		 String result="1";
	     String sql="update "+tbname+" set ";
		 int count = 0;
		 for (LinkedHashMap<String, String> dMap : collist) {
			String coltype = dMap.get("data_type");
			// The substring test matches any type containing VARCHAR, so both VARCHAR2 and
			// NVARCHAR2 columns are included.
			if(coltype.indexOf("VARCHAR")!=-1){
				String colname = dMap.get("col_name");
				  // The counter puts commas only between assignments. For example, columns NAME
				  // and CD give "update T set NAME =replace(NAME,chr(9),''),CD
				  // =replace(CD,chr(9),'')".
				  if(count>0){
				   sql +=",";
				  }
				   sql +=colname+" =replace("+colname+",chr(9),'')";//去除table键
				  count ++;
				 } 
			}
		    if(count>0){
		    	result = appDba.executeUpdate(sql, null)+"";
			}else{
				result="-2";
				System.out.println("无字符串字段");
				return result;
			}

		return result;
	}
	
	/**
	 * 删除前后空格
	 * @param collist
	 * @param tbname
	 * @return
	 */
	public static String deleteSpaceFromTb(ArrayList<LinkedHashMap<String, String>> collist,String tbname){
		 String result="1";
	     String sql="update "+tbname+" set ";
		 int count = 0;
		 for (LinkedHashMap<String, String> dMap : collist) {
			String coltype = dMap.get("data_type");
			if(coltype.indexOf("VARCHAR")!=-1){
				String colname = dMap.get("col_name");
				  if(count>0){
				   sql +=",";
				  }
				   sql +=colname+" =ltrim(rtrim("+colname+"))";//去除前后空格
				  count ++;
				 } 
			}
		    // With no character columns, no statement runs and "-2" is returned; otherwise the
		    // update's return value is returned as a string.
		    if(count>0){
		    	result = appDba.executeUpdate(sql, null)+"";
			}else{
				result="-2";
				System.out.println("无字符串字段");
				return result;
			}

		return result;
	}
	
	public static ArrayList<LinkedHashMap<String, String>> getColByTbName(String tbname) {
		String sql="";
		//取得表结构
		sql = "select tab_name,tab_comment,col_name, data_type from ("+
			"SELECT table_name tab_name,column_name col_name,data_type,column_id col_id FROM user_tab_cols"+
				" ) a, (select table_name,column_name,comments col_comment from user_col_comments) b,"+
		   		"(("+
		   			"select mview_name table_name,comments tab_comment from USER_MVIEW_COMMENTS"+
		   ") union ("+
			   		"select table_name,comments tab_comment from user_tab_comments"+
			")) c where a.tab_name=b.table_name and a.col_name=b.column_name and a.tab_name = c.table_name and c.table_name='"+tbname+"' order by tab_name,col_id";

		// Only columns of a table or materialized view that has a row in the comment views are
		// returned, in column order. The name is compared exactly, so it must match the stored
		// case.
		return appDba.get_ArrayLinkedList(sql, null);
	}
	

}
