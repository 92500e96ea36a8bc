/*
 * Reads authorization, class and department rows through one shared DBAH2Util handle and returns
 * them either as lists of column-to-value maps or as plain id lists. The tree-style queries alias
 * columns to ID, PID and TEXT so each row carries its parent. The user-scoped queries join
 * SYS_AUTHERIZE or SYS_CLASS with SYS_USER_ROLE and SYS_ROLE_AUTH, so only items granted to one of
 * the user's roles come back. The class and department option builders can prefix each id with a
 * nickname, and getCombineDeptClass concatenates both lists with departments first.
 */
package cn.com.valleDex.manage.dao;

import cn.com.brisarex.string.StringUtil;
import cn.com.brisarex.sysdb.util.DBAH2Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SystemSourceDao {
	/**
	 * Created once when the class is initialised; every query in this class, static or instance,
	 * goes through this handle.
	 */
	private static DBAH2Util dba = DbaManage.getBba();
	
	private static class DbaManage{
		private static DBAH2Util getBba(){
			return DBAH2Util.getInstance();
		}
	}

	/**
	 * Ignores users and returns every row with DATA_FLAG = 1. Rows are sorted by AUTH_ID first, so
	 * PARENTID and SEQ_NO only break ties between rows that share an id.
	 */
	public static ArrayList<LinkedHashMap<String, String>> getSubItem() {
		ArrayList<LinkedHashMap<String, String>> arrayList = new ArrayList<LinkedHashMap<String, String>>();
		String sql = "SELECT AUTH_ID ID,PARENTID PID,NAME TEXT,TYPE_ID FROM  SYS_AUTHERIZE WHERE  DATA_FLAG = 1 ORDER BY AUTH_ID,PARENTID,SEQ_NO";
		arrayList = dba.get_ArrayLinkedList(sql,null);
		return arrayList;
	}
	/**
	 * Returns the same columns as getSubItem plus SEQ_NO, restricted to items reachable through
	 * the user's roles. DISTINCT collapses an item granted by several roles into one row. Rows are
	 * sorted by parent and then by SEQ_NO.
	 */
	public static ArrayList<LinkedHashMap<String, String>> getAuthorizedSubItem(String UserID) {
		String sql = "SELECT DISTINCT  SA.AUTH_ID ID,SA.PARENTID PID,SA.NAME TEXT,SA.TYPE_ID,SA.SEQ_NO FROM " +
				" SYS_AUTHERIZE SA,SYS_USER_ROLE SUR,SYS_ROLE_AUTH SRA " +
				" WHERE  SA.DATA_FLAG = 1 AND  SA.AUTH_ID=SRA.AUTH_ID AND SUR.ROLE_ID=SRA.ROLE_ID AND SUR.USER_ID=? ORDER BY SA.PARENTID,SA.SEQ_NO";
		Map<Integer, String> sqlmap = new HashMap<Integer, String>();
		sqlmap.put(1, UserID);
		ArrayList<LinkedHashMap<String, String>> arrayList = new ArrayList<LinkedHashMap<String, String>>();
		arrayList = dba.get_ArrayLinkedList(sql,sqlmap);
		return arrayList;
	}
	/**
	 * Returns only the granted AUTH_ID values as strings, in ascending order, with one entry per
	 * item even when several of the user's roles grant it.
	 */
	public static List<String> getAuthorizedIdList(String UserID) {//获取有访问权限ID
		String sql = "SELECT DISTINCT  SA.AUTH_ID ID FROM " +
		" SYS_AUTHERIZE SA,SYS_USER_ROLE SUR,SYS_ROLE_AUTH SRA " +
		" WHERE  SA.DATA_FLAG = 1 AND  SA.AUTH_ID=SRA.AUTH_ID AND "+
		"	SUR.ROLE_ID=SRA.ROLE_ID AND SUR.USER_ID=?  ORDER BY SA.AUTH_ID";
		Map<Integer, String> sqlmap = new HashMap<Integer, String>();
		sqlmap.put(1, UserID);
		List<String> list = new ArrayList<String>();
		
		list = dba.get_col(sql, sqlmap);
		return list;
	}
	/**
	 * Joins the granted ids of one TYPE_ID into a parenthesised, comma-separated string. For
	 * example, ids 3, 7 and 9 become "(3,7,9)"; when no id matches, the result is an empty string
	 * rather than "()".
	 */
	public static String  getAuthorizedIdListStr(String UserID, String type_id) {//获取有访问权限ID
		String sql = "SELECT DISTINCT  SA.AUTH_ID ID FROM " +
		" SYS_AUTHERIZE SA,SYS_USER_ROLE SUR,SYS_ROLE_AUTH SRA " +
		" WHERE  SA.DATA_FLAG = 1 AND  SA.AUTH_ID=SRA.AUTH_ID AND "+
		"	SUR.ROLE_ID=SRA.ROLE_ID AND SUR.USER_ID=? AND SA.TYPE_ID=? ORDER BY SA.AUTH_ID";
		Map<Integer, String> sqlmap = new HashMap<Integer, String>();
		sqlmap.put(1, UserID);
		sqlmap.put(2, type_id);
		List<String> idlist = new ArrayList<String>();
		
		idlist = dba.get_col(sql, sqlmap);
		String idStr = "";
		int len = idlist.size();
		// The opening and closing parentheses are added only when at least one id exists, so an
		// empty result stays empty.
		if(len>0){
			idStr += "(";
		}
		for (int i = 0;i<idlist.size();i++) {
			String id = idlist.get(i);
			// The comma goes before every id except the first, so the list has no trailing
			// separator.
			if(i>0){
				idStr += ",";
			}
			idStr += id;
		}
		if(len>0){
			idStr += ")";
		}
		return idStr;
	}
	/**
	 * Unlike its neighbours, this is an instance method. It lists the SYS_CLASS entries granted to
	 * the user for one TYPE_ID by matching CLASS_ID against SRA.AUTH_ID. Parameter 1 is the type
	 * and parameter 2 is the user, following the placeholder order in the SQL.
	 */
	public ArrayList<LinkedHashMap<String, String>> getAuthClass(String UserId,String TYPE_ID){
		ArrayList<LinkedHashMap<String, String>> classList = new ArrayList<LinkedHashMap<String, String>>();
		String sql = "SELECT DISTINCT  SA.CLASS_CD as id,SA.class_nm as text,SA.SEQ_NO FROM " +
				" SYS_CLASS SA,SYS_USER_ROLE SUR,SYS_ROLE_AUTH SRA " +
				" WHERE  SRA.TYPE_ID = ? AND  SA.CLASS_ID=SRA.AUTH_ID AND SUR.ROLE_ID=SRA.ROLE_ID AND SUR.USER_ID=? ORDER BY SA.SEQ_NO";
		Map<Integer,String> sqlmap = new HashMap<Integer, String>();
		sqlmap.put(1, TYPE_ID);
		sqlmap.put(2, UserId);
		classList = dba.get_ArrayLinkedList(sql, sqlmap);
		return classList;
	}
	
	//获取所有类别
	public static ArrayList<LinkedHashMap<String, String>> getAllClass(){
		ArrayList<LinkedHashMap<String, String>> classopts = new ArrayList<LinkedHashMap<String, String>>();
		// Unfiltered query: every SYS_CLASS row, with class_cd exposed as id and class_nm as text,
		// in seq_no order.
		String sql = "select class_cd as id,class_nm as text from SYS_CLASS order by seq_no";
		classopts = dba.get_ArrayLinkedList(sql, null);
		return classopts;
	}
	//获取所有类别，id 前加上前缀
	public static ArrayList<LinkedHashMap<String, String>> getAllClass(String nickName){
		ArrayList<LinkedHashMap<String, String>> classopts = new ArrayList<LinkedHashMap<String, String>>();
		// The id column defaults to the bare class_cd. When StringUtil.isNull does not flag
		// nickName, it becomes a quoted literal concatenated with class_cd; for example, "CLS" and
		// class_cd 01 give the id CLS01.
		String deptIdcol = "class_cd";
		if(!StringUtil.isNull(nickName)){
			// 转义单引号，避免拼接进 SQL 字面量时被注入
			deptIdcol =  "'"+nickName.replace("'", "''")+"'||class_cd";
		}
		String sql = "select " + deptIdcol + " as id,class_nm as text from SYS_CLASS order by seq_no";
		classopts = dba.get_ArrayLinkedList(sql, null);
		return classopts;
	}
	//获取所有部门，id 前加上前缀
	public static ArrayList<LinkedHashMap<String, String>> getAllDept(String nickName){
		ArrayList<LinkedHashMap<String, String>> deptopts = new ArrayList<LinkedHashMap<String, String>>();
		// Mirrors getAllClass(String) for sys_dept, using dept_id as id and name as text with the
		// same prefixing. For example, "DEP" and dept_id 5 give DEP5.
		String deptIdcol = "dept_id";
		if(!StringUtil.isNull(nickName)){
			// 转义单引号，避免拼接进 SQL 字面量时被注入
			deptIdcol =  "'"+nickName.replace("'", "''")+"'||dept_id";
		}
		String sql = "select " + deptIdcol + " as id,name as text from sys_dept order by seq_no";
		deptopts = dba.get_ArrayLinkedList(sql, null);
		return deptopts;
	}
	
	/**
	 * Builds one option list with departments followed by classes. Each id carries its own
	 * nickname prefix, so ids from the two tables can be told apart, e.g. DEP5 versus CLS01.
	 */
	public static ArrayList<LinkedHashMap<String, String>> getCombineDeptClass(String deptNick,String classNick){
		
		ArrayList<LinkedHashMap<String, String>> deptopts = getAllDept(deptNick);		
		ArrayList<LinkedHashMap<String, String>> classopts = getAllClass(classNick);
		ArrayList<LinkedHashMap<String, String>> combineopts = new ArrayList<LinkedHashMap<String, String>>();
		combineopts.addAll(deptopts);
		combineopts.addAll(classopts);
		return combineopts;
	}
	
	
	
	/**
	 * Prints the combined list with the prefixes DEP and CLS; this runs real queries through
	 * DBAH2Util.
	 */
	public static void main(String[] args) {
		System.out.println(getCombineDeptClass("DEP","CLS"));
	}

}
