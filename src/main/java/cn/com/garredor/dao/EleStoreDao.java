package cn.com.garredor.dao;

import cn.com.brisarex.string.StringUtil;
import cn.com.brisarex.sysdb.util.DBAH2Util;
import cn.com.db.core.db.external.DBAUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EleStoreDao {
	/**
	 * 获取bba对象 
	 */
	private static DBAH2Util dba = DbaManage.getBba();

	public static ArrayList<LinkedHashMap<String, String>> getEleItem(){
		return dba.get_ArrayLinkedList("SELECT ITEM_ID ID,ITEM_NM NAME,TYPE_CODE URL,ITEM_IMG IMAGE_PATH FROM EXH_ELE_ITEM WHERE DATA_FLAG=1", null);
	}
	public static ArrayList<LinkedHashMap<String, String>> getSubItem(String userId){
		String sql="SELECT AUTH_ID ID,PARENTID PID,NAME TEXT,TYPE_ID FROM  SYS_AUTHERIZE WHERE DATA_FLAG = 1 ORDER BY AUTH_ID,PARENTID,SEQ_NO";
		if(StringUtil.isNull(userId)){
			return dba.get_ArrayLinkedList(sql, null);
		}else{
			Map<Integer, String> pmap= new HashMap<Integer, String>();
			pmap.put(1, userId);
			sql="SELECT AUTH_ID ID,PARENTID PID,NAME TEXT,TYPE_ID FROM SYS_AUTHERIZE WHERE  DATA_FLAG=1 AND USER_ID=? ORDER BY AUTH_ID,PARENTID,SEQ_NO";
			return dba.get_ArrayLinkedList(sql, pmap);	
		}
		
	}
	public static void main(String[] args) {
		DBAUtil.getDBA();
	}
	private static class DbaManage{
		private static DBAH2Util getBba(){
			return DBAH2Util.getInstance();
		}
	}
}
