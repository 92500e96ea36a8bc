/*
 * Thin instance-level wrapper over a shared database accessor. Each method hands the caller's SQL
 * and position-keyed parameter map straight through, covering insert-or-update, a column map, a
 * list of rows and a plain update. The accessor is static, so all instances share it.
 */
package cn.com.valleDex.dao;

import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IndexCommentDao {
	private static DBAccessInterface  appDba=DBAUtil.getDBA();
	
	public int insertorupdatesql(String insertsql,String updatesql,Map<Integer, String> paraMap){
		return appDba.executeInsertUpdate(insertsql, updatesql, paraMap);
	}
	
	public LinkedHashMap<String, String> getColMap(String sql,Map<Integer, String> paraMap){
		return appDba.get_ColMap(sql, paraMap);
	}
	
	public List<LinkedHashMap<String, String>> getListMap(String sql,Map<Integer, String> paraMap){
		return appDba.get_ArrayLinkedList(sql, paraMap);
	}
	
	public int execsql(String sql,Map<Integer, String> paraMap){
		return appDba.executeUpdate(sql, paraMap);
	}
}
