/*
 * Runs user queries against an H2 store, using one shared static helper. It loads the permission
 * rows a user reaches through roles, and it updates a stored password. Parameters are passed as
 * maps keyed by 1-based placeholder position.
 */
package cn.renvemex.base.dao;

import cn.com.brisarex.sysdb.util.DBAH2Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class baseDao {
	private static DBAH2Util h2_dba = DBAH2Util.getInstance();
	public static final String visit_Type = "994";

	/**
	 * Joins authorizations to the user's roles. DISTINCT drops repeats when several roles grant
	 * the same authorization, and the ordering groups children under each parent by sequence.
	 */
	public static final String getAuths = "SELECT DISTINCT  SA.AUTH_ID ID,SA.PARENTID PID,SA.SEQ_NO,SA.URL " +
	"FROM  SYS_AUTHERIZE SA,SYS_USER_ROLE SUR,SYS_ROLE_AUTH SRA  " +
	"WHERE  SA.DATA_FLAG = 1 AND SA.TYPE_ID=? AND SA.AUTH_ID=SRA.AUTH_ID AND SUR.ROLE_ID=SRA.ROLE_ID AND SUR.USER_ID=? " +
	"ORDER BY SA.PARENTID,SA.SEQ_NO";
	
	public ArrayList<LinkedHashMap<String, String>> getVisitControl(String userId){
		String sql = getAuths;
		String authType = visit_Type;
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, authType);
		pmap.put(2, userId);
		return h2_dba.get_ArrayLinkedList(sql, pmap);
	}
	/**
	 * 账号密码修改
	 */
	public String ChangeUserPwd(String userId, String encryptPwd) {
		String result = "";
        String sql = "update SYS_USER set PWD=? where USER_ID=?";
        Map<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, encryptPwd);
        pmap.put(2, userId);
        // The affected row count is returned as a string, so "0" means no user id matched.
        int count = h2_dba.executeUpdate(sql, pmap);
		result = String.valueOf(count);
		return result;
	}
}
