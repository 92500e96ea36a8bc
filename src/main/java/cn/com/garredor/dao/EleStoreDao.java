/*
 * Reads element items and subject items from the H2 store through a DBAH2Util instance fetched
 * once at class load.
 */
package cn.com.garredor.dao;

import cn.com.brisarex.string.StringUtil;
import cn.com.brisarex.sysdb.util.DBAH2Util;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.garredor.sqldef.SqlDefinition;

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
		return dba.get_ArrayLinkedList(SqlDefinition.eleItemSql, null);
	}
	public static ArrayList<LinkedHashMap<String, String>> getSubItem(String userId){
		String sql=SqlDefinition.subItemSql;
		// A null or empty user id, as StringUtil.isNull judges it, runs subItemSql with no
		// parameters; otherwise subItemSqlByUserId runs with the id bound at position 1.
		if(StringUtil.isNull(userId)){
			return dba.get_ArrayLinkedList(sql, null);
		}else{
			Map<Integer, String> pmap= new HashMap<Integer, String>();
			pmap.put(1, userId);
			sql=SqlDefinition.subItemSqlByUserId;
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
