/*
 * Maintains SYS_BASE_PERFORMANCE_RELATE, which links departments to performance tables, using two
 * database handles: dba, obtained from h2linkDao and queried for SYS_DEPT, and appDba from
 * DBAUtil, which holds the relation table. getAllInfo returns the relation rows and the department
 * list together as one JSON array. InUpPerforList inserts or updates relation rows parsed from
 * JSON, and delPerforList removes rows by TAB_ID.
 */
package cn.com.valleDex.performance.service;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.sysdb.util.DBAH2Util;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.valleDex.performance.dao.h2linkDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;

public class registerService {

	/* 连接数据库 */
	private static DBAH2Util dba = h2linkDao.getH2Bba();
	
	private static DBAccessInterface appDba = DBAUtil.getDBA();
	
	/* 获取信息 */
	public static String getAllInfo(){
		
		ArrayList<ArrayList<LinkedHashMap<String, String>>> allList = new ArrayList<ArrayList<LinkedHashMap<String, String>>>();
		
		/*获取系统种所有使用到的有部门名称*/
		ArrayList<LinkedHashMap<String, String>> perforList = new ArrayList<LinkedHashMap<String, String>>();
		perforList = appDba.get_ArrayLinkedList("SELECT DEPT_ID,DEPT_NM,TAB_ID,DATA_DESC FROM SYS_BASE_PERFORMANCE_RELATE ORDER BY DEPT_ID",null);
		
		ArrayList<LinkedHashMap<String, String>> deptList = new ArrayList<LinkedHashMap<String, String>>();
		// DEPT_ID 0 is left out, and columns are aliased to ID and NAME for the front end.
		deptList = dba.get_ArrayLinkedList("SELECT DEPT_ID ID,NAME FROM SYS_DEPT WHERE DEPT_ID<>0",null);
		
		allList.add(perforList);//获取所有使用有的组织名称
		allList.add(deptList);//获取系统中所有组织
		// The array order is fixed: index 0 holds the relation rows and index 1 the departments.
		return JSONArray.fromObject(allList).toString();
	}
	
	/**
	 * 静默更新元数据
	 * @param perforData
	 * @return
	 */
	public static String InUpPerforList(String perforData){
		List<LinkedHashMap<String, String>> InUpPerfor = JsonUtil.Json2List1(perforData);
		String statu ="";
		// Each JSON row is written in its own executeInsertUpdates call, and statu keeps only the
		// status of the last row.
		for (int i = 0; i < InUpPerfor.size(); i++) {
			List<Map<Integer, String>> lmap = new ArrayList<Map<Integer,String>>();
			HashMap<Integer, String> deptInfo = new HashMap<Integer, String>();
			
			String dept_id = InUpPerfor.get(i).get("dept_id");
			// Keys 1 to 4 are placeholder positions; the insert lists DEPT_ID, DEPT_NM, DATA_DESC,
			// TAB_ID and the update sets the first three then matches TAB_ID fourth, so one map
			// serves both statements.
			deptInfo.put(1, dept_id);
			String dept_nm = InUpPerfor.get(i).get("dept_nm");
			deptInfo.put(2, dept_nm);
			String data_desc = InUpPerfor.get(i).get("data_desc");
			deptInfo.put(3, data_desc);
			String tab_id = InUpPerfor.get(i).get("tab_id");
			deptInfo.put(4, tab_id);
			lmap.add(deptInfo);
			statu = appDba.executeInsertUpdates("INSERT INTO SYS_BASE_PERFORMANCE_RELATE(DEPT_ID,DEPT_NM,DATA_DESC,TAB_ID) VALUES(?,?,?,?)"
					, "UPDATE SYS_BASE_PERFORMANCE_RELATE SET DEPT_ID=?,DEPT_NM=?,DATA_DESC=? WHERE TAB_ID=?", lmap);
		}
		return statu;
	}
	
	/**
	 * 清除元数据
	 * @param deleteData
	 * @return
	 */
	public static String delPerforList(String deleteData){
		HashMap<Integer, String> rmap = new HashMap<Integer, String>();
		rmap.put(1, deleteData);
		// The int from executeUpdate is returned as its decimal string.
		int statu = appDba.executeUpdate("DELETE FROM SYS_BASE_PERFORMANCE_RELATE WHERE TAB_ID=?", rmap);
		return new StringBuilder(String.valueOf(statu)).toString();
	}
	
	public static void main(String[] args) {
	}
}
