/*
 * Reads menu authorization data through one static database helper: the full menu tree, the menus
 * granted to a user through their roles, and those granted IDs either as a list or as a
 * parenthesised string. The string form, for example (12,15), has the shape that summaryDao
 * appends after IN.
 */
package cn.com.brivelio.mobile.summary.dao;

import cn.com.brisarex.sysdb.util.DBAH2Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class userDao {
	
	/**
	 * Initialized when the class loads, through the nested holder's getInstance call.
	 */
	private static DBAH2Util dba=DbaManage.getBba();
	
	private static class DbaManage{
		private  static DBAH2Util getBba(){
			return DBAH2Util.getInstance();
		}
	}
	
	/**
	 * 获取权限全部子菜单
	 */
	public static ArrayList<LinkedHashMap<String, String>> getSubItem(){		
		// Keeps only rows with DATA_FLAG 1, ordered by AUTH_ID and then by PARENTID.
		return dba.get_ArrayLinkedList("SELECT AUTH_ID ID,PARENTID PID,NAME TEXT,TYPE_ID FROM  SYS_AUTHERIZE "
				+ "WHERE  DATA_FLAG = 1 ORDER BY AUTH_ID,PARENTID,SEQ_NO",null);
	}

	/**
	 * 用户权限子菜单
	 * @param UserID
	 * @return
	 */
	public static ArrayList<LinkedHashMap<String, String>> getAuthorizedSubItem(String UserID) {
		// Joins the user to their roles and the roles to granted menus; DISTINCT collapses a menu
		// granted by more than one role.
		String sql="SELECT DISTINCT  SA.AUTH_ID ID,SA.PARENTID PID,SA.NAME TEXT,SA.TYPE_ID,SA.SEQ_NO FROM  SYS_AUTHERIZE SA,SYS_USER_ROLE SUR,SYS_ROLE_AUTH SRA "
				+ " WHERE  SA.DATA_FLAG = 1 AND  SA.AUTH_ID=SRA.AUTH_ID AND SUR.ROLE_ID=SRA.ROLE_ID AND SUR.USER_ID=?"
				+ " ORDER BY SA.PARENTID,SA.SEQ_NO";
		Map<Integer, String> sqlmap = new HashMap<Integer, String>();
		sqlmap.put(1, UserID);
		ArrayList<LinkedHashMap<String, String>> arrayList = new ArrayList<LinkedHashMap<String, String>>();
		arrayList = dba.get_ArrayLinkedList(sql,sqlmap);
		return arrayList;
	}
	
	/**
	 * Uses the same join as getAuthorizedSubItem but returns only the ID column, ordered by ID.
	 */
	public static List<String> getAuthorizedIdList(String UserID) {
		String sql="SELECT DISTINCT  SA.AUTH_ID ID FROM  SYS_AUTHERIZE SA,SYS_USER_ROLE SUR,SYS_ROLE_AUTH SRA "
				+ " WHERE  SA.DATA_FLAG = 1 AND  SA.AUTH_ID=SRA.AUTH_ID AND \tSUR.ROLE_ID=SRA.ROLE_ID AND SUR.USER_ID=? "
				+ " ORDER BY SA.AUTH_ID";
		Map<Integer, String> sqlmap = new HashMap<Integer, String>();
		sqlmap.put(1, UserID);
		List<String> list = new ArrayList<String>();
		list = dba.get_col(sql, sqlmap);
		return list;
	}	

	/**
     * 用户指定type_id的报表id的字符串
     * @param UserID
     * @param type_id
     * @return
     */
	public static String getAuthorizedIdListStr(String UserID,String type_id) {
		String sql="SELECT DISTINCT  SA.AUTH_ID ID FROM  SYS_AUTHERIZE SA,SYS_USER_ROLE SUR,SYS_ROLE_AUTH SRA "
				+ " WHERE  SA.DATA_FLAG = 1 AND  SA.AUTH_ID=SRA.AUTH_ID AND \tSUR.ROLE_ID=SRA.ROLE_ID AND SUR.USER_ID=? AND SA.TYPE_ID=?"
				+ " ORDER BY SA.AUTH_ID";
		Map<Integer, String> sqlmap = new HashMap<Integer, String>();
		sqlmap.put(1, UserID);
		sqlmap.put(2, type_id);
		List<String> idlist = new ArrayList<String>();
		idlist = dba.get_col(sql, sqlmap);
		String idStr="";
		int len=idlist.size();
		// Parentheses are added only when IDs exist, so a user with no grants gets an empty
		// string; IDs 3 and 7 give (3,7).
		if(len>0){
			idStr+="(";//左括号
		}
		for(int i=0;i<idlist.size();i++){
			String id=idlist.get(i);
			if(i>0){
				idStr+=",";
			}
			idStr+=id;
		}
		if(len>0){
			idStr+=")";//右括号
		}
		idlist=null;
		return idStr;
	}

	/**
	 * Prints the ID string for a sample user and type.
	 */
	public static void main(String[] args) {
		System.out.println(getAuthorizedIdListStr("1","998"));
	}

}
