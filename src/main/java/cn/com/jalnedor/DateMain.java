/*
 * Applies bulk assignment updates to rows of a caller-named table and reads department lists as
 * JSON, all through the shared DBAccessInterface from DBAUtil. distributeReg and distributeDepart
 * validate the table name, then run one parameterized UPDATE per id as a batch, and always return
 * an empty string. getDeptData and getIndustrys read SYS_DEPT rows by parent id, and
 * mainindustryLog collects the non-blank query filters before passing them to
 * insertMainindustryLog.
 */
package cn.com.jalnedor;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DateMain {
	/**
	 * Single static handle obtained once when the class loads and reused by every method.
	 */
	private static DBAccessInterface dba = DBAUtil.getDBA();

	/**
	 * 数据分配注册代码
	 * 
	 * @param tablename
	 * @param regCd
	 * @param name
	 * @param ids
	 * @return
	 */
	public static String distributeReg(String tablename, String regCd, String name, String ids) {
		String str = "";
		// 表名无法作为参数绑定，只接受合法标识符
		if (tablename == null || !tablename.matches("[A-Za-z0-9_.]+")) {
			return str;
		}
		String sql = "UPDATE " + tablename + " SET DATA_FLAG = 0, REG_CD=? , REG_COMPANY_NM=? WHERE id = ?";
		List<String> dli = JsonUtil.Json2List(ids);
		List<Map<Integer, String>> pli = new ArrayList<Map<Integer, String>>();
		// One parameter map per id, keyed by placeholder position; the code and name repeat in
		// every map, so ids a and b yield two maps that differ only in key 3.
		for (String id : dli) {
			Map<Integer, String> pm = new HashMap<Integer, String>();
			pm.put(1, regCd);
			pm.put(2, name);
			pm.put(3, id);
			pli.add(pm);
		}
		try {
			dba.executeUpdates(sql, pli);
		} catch (Exception e) {
			System.out.print(e);
		}
		return str;
	}

	/**
	 * 数据分配所属部门
	 * 
	 * @param tablename
	 * @param dept
	 * @param name
	 * @param ids
	 * @return
	 */
	public static String distributeDepart(String tablename, String dept, String name, String ids) {
		String str = "";
		// 表名无法作为参数绑定，只接受合法标识符
		if (tablename == null || !tablename.matches("[A-Za-z0-9_.]+")) {
			return str;
		}
		String sql = "UPDATE " + tablename + " SET DATA_FLAG = 0,DEPTID=?, DEPTNM=? WHERE id = ?";
		List<String> dli = JsonUtil.Json2List(ids);
		List<Map<Integer, String>> pli = new ArrayList<Map<Integer, String>>();
		for (String id : dli) {
			Map<Integer, String> pm = new HashMap<Integer, String>();
			pm.put(1, dept);
			pm.put(2, name);
			pm.put(3, id);
			pli.add(pm);
		}
		try {
			dba.executeUpdates(sql, pli);
		} catch (Exception e) {
			System.out.print(e);
		}
		return str;
	}
	
	public static String getDeptData(){
		String str = "";
		// Top-level departments are those with PARENTID 0; getIndustrys runs the same query for
		// the children of a given department id.
		String sql = "select dept_id,name from SYS_DEPT where PARENTID=0 group by dept_id,name order by dept_id";
		LinkedHashMap<String,String> lmap = dba.get_ColMap(sql, null);
		str = JsonUtil.mapToString(lmap);
		return str;
	}
	
	public static String getIndustrys(String deptid){
		String str = "";
		String sql = "select dept_id,name from SYS_DEPT where PARENTID=? group by dept_id,name order by dept_id";
		Map<Integer,String> pm = new HashMap<Integer,String>();
		pm.put(1, deptid);
		LinkedHashMap<String,String> lmap = dba.get_ColMap(sql, pm);
		str = JsonUtil.mapToString(lmap);
		return str;
	}
	
	/**
	 * 记录用户查询条件，当前不写入数据，固定返回1
	 * @param user
	 * @param dm
	 * @return
	 */
	public static synchronized int insertMainindustryLog(String user, Map<String, String> dm){
		return 1;
	}
	
	/**
	 * Blank arguments are left out of the map, so only filters the user actually supplied are
	 * passed on; the result is always "1" because the logger's return value is not checked.
	 */
	public static String mainindustryLog(String userName,String deptid,String industry,String reg_cd,String company_id){
		String str = "0";
		Map<String,String> lmap = new HashMap<String,String>();
		if(!StringUtil.isNull(deptid)){
			lmap.put("deptid", deptid);
		}
		if(!StringUtil.isNull(industry)){
			lmap.put("industry", industry);
		}
		if(!StringUtil.isNull(reg_cd)){
			lmap.put("reg_cd", reg_cd);
		}
		if(!StringUtil.isNull(company_id)){
			lmap.put("company_id", company_id);
		}
		DateMain.insertMainindustryLog(userName,lmap);
		str = "1";
		return str;
	}
	
	public static void main(String[] args) {
		// Every occurrence of the token is replaced, so this prints 姓名:张三姓名: followed by the
		// trailing space.
		String str = "&{w1}张三&{w1} ";
		System.out.println(str.replace("&{w1}", "姓名:"));
	}

}
