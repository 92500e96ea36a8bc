/*
 * Data access for authorization types through the shared h2_dba helper. Each method picks SQL text
 * from SqlDefinition and binds parameters as a map keyed by 1-based placeholder position. Reads
 * return row lists of column-to-value maps, and writes return the helper's executeUpdate result.
 */
package cn.com.quabedex.manage.dao;

import cn.com.brisarex.sysdb.util.DBAH2Util;
import cn.com.quabedex.manage.sqldef.SqlDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AuthTypeDao {
	private static DBAH2Util h2_dba = DBAH2Util.getInstance();

	/**
	 * 查询所有的权限类型
	 * 
	 * @return ArrayList
	 */
	public ArrayList<LinkedHashMap<String, String>> queryAll() {

		String sql = SqlDefinition.queryAll;

		return h2_dba.get_ArrayLinkedList(sql, null);
	}

	/**
	 * 根据类型TypeID查询指定权限类型信息
	 * 
	 * @return ArrayList
	 */
	public ArrayList<LinkedHashMap<String, String>> queryById(String TypeId) {

		String sql = SqlDefinition.queryById;

		Map<Integer, String> sqlmap = new HashMap<Integer, String>();
		// Key 1 binds the query's single placeholder.
		sqlmap.put(1, TypeId);

		return h2_dba.get_ArrayLinkedList(sql, sqlmap);
	}

	/**
	 * 根据类型TypeID删除指定权限类型信息
	 * 
	 * @return int
	 */
	public int deleteById(String typeId) {

		String sql = SqlDefinition.deleteAuthType;

		Map<Integer, String> sqlmap = new HashMap<Integer, String>();
		sqlmap.put(1, typeId);

		return h2_dba.executeUpdate(sql, sqlmap);
	}

	/**
	 * 增加权限类型信息
	 * 
	 * @return int
	 */
	public int addAuthType(Map<Integer, String> sqlmap) {

		String sql = SqlDefinition.addAuthType;

		return h2_dba.executeUpdate(sql, sqlmap);
	}

	/**
	 * 更新权限类型信息
	 * 
	 * @return int
	 */
	public int updateAuthType(Map<Integer, String> sqlmap) {

		String sql = SqlDefinition.updateAuthType;

		return h2_dba.executeUpdate(sql, sqlmap);
	}

}
