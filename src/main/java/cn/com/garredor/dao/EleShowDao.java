/*
 * Runs reads against the application database, while the H2 store only supplies query text by id,
 * such as the column lookup used by getTableFields.
 */
package cn.com.garredor.dao;

import cn.com.brisarex.sysdb.util.DBAH2Util;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EleShowDao {
	/**
	 * 获取应用系统的BBA对象 
	 */
	private static DBAccessInterface comdba = DBAUtil.getDBA();
	/**
	 * 获取H2链接的BBA对象 
	 */
	private static DBAH2Util H2dba = DbaManage.getH2Bba();

	public static ArrayList<LinkedHashMap<String, String>> getEleData(String sql, int num){
		return comdba.get_ArrayLinkedList(sql, null, num);
	}
	public static LinkedHashMap<String, String> getTableTotalRows(String sql){
		// The cast picks the overload that takes a Map when passing null.
		return comdba.get_LinkedRow(sql,(Map<Integer, String>) null);
	}
	public static ArrayList<LinkedHashMap<String, String>> getTableFields(String tableName){
		String sql = H2dba.getSystemSqlById(2);
		
		Map<Integer, String> pmap= new HashMap<Integer, String>();
		// The table name is upper-cased, so orders binds as ORDERS; a null name throws
		// NullPointerException.
		pmap.put(1,tableName.toUpperCase());
		return comdba.get_ArrayLinkedList(sql, pmap);
	}
	private static class DbaManage{
		private static DBAH2Util getH2Bba(){
			return DBAH2Util.getInstance();
		}
	}

}
