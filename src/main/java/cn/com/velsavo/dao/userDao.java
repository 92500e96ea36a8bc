/*
 * Reads a user's roles and overwrites a stored password through one H2 DBA instance fetched when
 * the class loads.
 */
package cn.com.velsavo.dao;

import cn.com.brisarex.sysdb.util.DBAH2Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class userDao {

	private static DBAH2Util dba = DbaManage.getBba();
	
	
	private static class DbaManage {
		private static DBAH2Util getBba(){
            		return DBAH2Util.getInstance();
		}
	}
	
	
	//获取用户的角色
	public ArrayList<LinkedHashMap<String,String>> getUserRole(String userId){
		
		
		// Rows are ordered by ROLE_ID, and the service uses only the first, so the lowest ID
		// applies.
		String sql="select ROLE_ID from SYS_USER_ROLE where USER_ID=? order by ROLE_ID";
		
		Map<Integer, String> sqlmap=new HashMap<Integer, String>();
		sqlmap.put(1, userId);
		
	    return dba.get_ArrayLinkedList(sql, sqlmap);
		
	}
	
	public String ChangeUserPwd(String userId,String encryptPwd) {
		String result = "";
		
		String sql = "update SYS_USER set PWD=? where USER_ID=?";
		Map<Integer, String> pmap = new HashMap<Integer, String>();
		pmap.put(1, encryptPwd);
		pmap.put(2, userId);
		
		// The affected-row count is returned as text, for example "0" when no user matched.
		int count = dba.executeUpdate(sql, pmap);
		result = count+"";
		return result;
	}
}
