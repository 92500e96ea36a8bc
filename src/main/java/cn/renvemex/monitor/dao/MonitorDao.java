/*
 * Runs the monitoring queries and wraps each result in a map. Rows go under "rows" ("data" for
 * getInterfaceMonitor), and paged queries add "total". Most methods paste caller-built condition
 * and order text after a template from MonitorSqldefine. getDelayCata, getInterfaceMonitor2 and
 * getIndexList also pass a parameter map. Each paged method runs its query twice: once wrapped in
 * rownum bounds for the page, and once wrapped in count(1) for the total.
 */
package cn.renvemex.monitor.dao;

import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.renvemex.monitor.sqldefine.MonitorSqldefine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MonitorDao {

	/**
	 * Shared by every instance; MonitorDao keeps no other state.
	 */
	private static DBAccessInterface dba = DBAUtil.getDBA();

	/**
	 * Returns a fresh object on each call. Since all state sits in the static handle, any instance
	 * behaves the same.
	 */
	public static MonitorDao getInstance() {
		return new MonitorDao();
	}

	/**
	 * 目标值稽核询检任务 */
	public Map getCheckMonitor(int beginid, int endid, String userId, String cond, String orderCond, String regCond) {

		// cond, regCond and orderCond are joined with no separators, so each must bring its own
		// keywords and spacing.
		String sql = MonitorSqldefine.getCheckMonitor;
		// 拼查询SQL
		String mainsql = sql + cond + regCond + " group by T1.DIM1" + orderCond;
		// 拼分页SQL
		String sqlbgn = "select * from (select tt.* ,rownum rn from (";
		// rownum is numbered inside the ordered subquery, so the page holds rows beginid to endid
		// inclusive, counting from 1. For example, 11 and 20 give the second page of ten.
		String sqlnEnd = ") tt) where rn >=" + beginid + " and rn<=" + endid;

		String getCheckMonitorsql = sqlbgn + mainsql + sqlnEnd;

		// The count wraps the unpaged query, so total is the number of DIM1 groups across all
		// pages.
		String totalsql = "select count(1) as total from (" + mainsql + ")";
		ArrayList<LinkedHashMap<String, String>> checkMonitorList = dba.get_ArrayLinkedList(getCheckMonitorsql, null);
		// total comes back as the text of the total column, not as a number.
		String total = dba.get_String(totalsql, "total", null);
		Map baseTabMap = new HashMap();
		baseTabMap.put("total", total);
		baseTabMap.put("rows", checkMonitorList);
		return baseTabMap;
	}

	public Map getCheckMonitor2(String cond, String regCond) {// 不分页查询

		// Uses the same kind of filters without paging, one row per site name sorted by SORT_NO.
		// No total is returned.
		String sql = MonitorSqldefine.getCheckMonitor2;
		// 拼查询SQL
		sql = sql + cond + regCond + " group by T1.SITE_NAME,T1.SORT_NO ORDER BY T1.SORT_NO";
		System.out.println(sql);
		ArrayList<LinkedHashMap<String, String>> checkMonitorList = dba.get_ArrayLinkedList(sql, null);
		Map baseTabMap = new HashMap();
		baseTabMap.put("rows", checkMonitorList);
		return baseTabMap;
	}

	/**
	 * 稽核询检问题 */
	public Map getUpdateMonitor(int beginid, int endid, String userId, String cond, String orderCond, String regCond) {

		// Only DIM1 groups whose V3 sum is above zero are kept, so total counts only those groups.
		String sql = MonitorSqldefine.getUpdateMonitor;
		// 拼查询SQL
		String mainsql = sql + cond + regCond + " group by T1.DIM1 having sum(T1.V3)>0 " + orderCond;
		// 拼分页SQL
		String sqlbgn = "select * from (select tt.* ,rownum rn from (";
		String sqlnEnd = ") tt) where rn >=" + beginid + " and rn<=" + endid;

		String getCheckMonitorsql = sqlbgn + mainsql + sqlnEnd;
		System.out.println("DAO:37===" + getCheckMonitorsql);
		String totalsql = "select count(1) as total from (" + mainsql + ")";
		ArrayList<LinkedHashMap<String, String>> checkMonitorList = dba.get_ArrayLinkedList(getCheckMonitorsql, null);
		System.out.println("DAO:40===" + checkMonitorList);
		String total = dba.get_String(totalsql, "total", null);
		Map baseTabMap = new HashMap();
		baseTabMap.put("total", total);
		baseTabMap.put("rows", checkMonitorList);
		return baseTabMap;
	}

	/** 滞后指标一览表 */
	public Map getDelayCata(String periodcd, String regCond) {
		// No space is added before order by, so a non-empty regCond must end in whitespace.
		String sql = MonitorSqldefine.getDelayCata + regCond + "order by T2.SITE_NAME,T2.CATA_NAME";
		HashMap<Integer, String> sqlmap = new HashMap<Integer, String>();
		// The period goes into the parameter map under key 1 instead of being pasted into the
		// text.
		sqlmap.put(1, periodcd);
		ArrayList<LinkedHashMap<String, String>> delayCataList = dba.get_ArrayLinkedList(sql, sqlmap);
		Map baseTabMap = new HashMap();
		baseTabMap.put("rows", delayCataList);
		sqlmap = null;
		return baseTabMap;
	}

	/** 信息系统接口运行监控 */
	public Map getInterfaceMonitor(String cond, String orderCond, String regCond) {

		// 拼sql
		String sql = "";
		sql = MonitorSqldefine.getInterfaceMonitor;
		// Groups by DIM1 and returns the rows under "data", without paging or a total.
		String mainsql = sql + cond + regCond + " GROUP BY DIM1 " + orderCond;
		System.out.println("dao64:==" + mainsql);
		ArrayList<LinkedHashMap<String, String>> list = dba.get_ArrayLinkedList(mainsql, null);
		Map baseTabMap = new HashMap();
		baseTabMap.put("data", list);
		return baseTabMap;
	}

	public Map getInterfaceMonitor2(String periodcd, String orderCond, String regCond) {

		// 拼sql
		String sql = "";
		sql = MonitorSqldefine.getInterfaceMonitor2;
		String mainsql = sql + regCond + orderCond;
		System.out.println("dao76:==" + mainsql);
		HashMap<Integer, String> sqlmap = new HashMap<Integer, String>();
		// The same period fills keys 1 and 2 of the parameter map.
		sqlmap.put(1, periodcd);
		sqlmap.put(2, periodcd);
		ArrayList<LinkedHashMap<String, String>> list = dba.get_ArrayLinkedList(mainsql, sqlmap);
		Map baseTabMap = new HashMap();
		baseTabMap.put("rows", list);
		sqlmap = null;
		return baseTabMap;
	}

	/** 服务申请情况 */
	public Map getServiceApply(String sql) {

		// Runs the caller's complete SQL as given, with no parameters.
		ArrayList<LinkedHashMap<String, String>> list = dba.get_ArrayLinkedList(sql, null);
		Map baseTabMap = new HashMap();
		baseTabMap.put("rows", list);
		return baseTabMap;
	}

	/** 数据更新情况 */
	public Map getDataUpdate(String sql) {

		// Like getServiceApply, the caller supplies the whole statement.
		ArrayList<LinkedHashMap<String, String>> list = dba.get_ArrayLinkedList(sql, null);
		Map baseTabMap = new HashMap();
		baseTabMap.put("rows", list);
		return baseTabMap;
	}

	/** 查询指标列表 */
	public Map getIndexList(Map sqlmap) {

		// 拼sql
		String sql = "";
		sql = MonitorSqldefine.getIndexList;
		ArrayList<LinkedHashMap<String, String>> list = dba.get_ArrayLinkedList(sql, sqlmap);
		// The caller's map is passed through unchanged; clearing sqlmap here only drops this local
		// reference.
		sqlmap = null;
		Map baseTabMap = new HashMap();
		baseTabMap.put("rows", list);
		return baseTabMap;
	}
	

	/** 数据迭代情况 */
	public Map getDepartmentView(String condSql) {

		//拼sql
		String sql = "";
		// condSql is appended straight after the template with no separator.
		sql = MonitorSqldefine.getDepartmentView + condSql;
		ArrayList<LinkedHashMap<String, String>> list = dba.get_ArrayLinkedList(sql, null);
		Map baseTabMap = new HashMap();
		baseTabMap.put("rows", list);
		return baseTabMap;
	}

	/** 查询设备台账 */
	public Map getVirtualDetail(int beginid, int endid, String condSql, String orderSql) {

		// 拼sql
		String sql =  MonitorSqldefine.getVirtualDetail;
		
		// 拼查询SQL
		String mainsql = sql + condSql + orderSql;
		// 拼分页SQL
		String sqlbgn = "select * from (select tt.* ,rownum rn from (";
		// Uses the same inclusive, 1-based rownum window as getCheckMonitor, and total again
		// counts the unpaged rows.
		String sqlnEnd = ") tt) where rn >=" + beginid + " and rn<=" + endid;

		String getVirtualDetailsql = sqlbgn + mainsql + sqlnEnd;

		String totalsql = "select count(1) as total from (" + mainsql + ")";
		ArrayList<LinkedHashMap<String, String>> VirtualDetail = dba.get_ArrayLinkedList(getVirtualDetailsql, null);
		String total = dba.get_String(totalsql, "total", null);
		Map baseTabMap = new HashMap();
		baseTabMap.put("total", total);
		baseTabMap.put("rows", VirtualDetail);
		return baseTabMap;
	}
	
	
	/** 机房设备台账 */
	public Map getHostDetail(int beginid, int endid, String condSql, String orderSql) {

		// 拼sql
		String sql =  MonitorSqldefine.getHostDetail;
		
		// 拼查询SQL
		String mainsql = sql + condSql + orderSql;
		// 拼分页SQL
		String sqlbgn = "select * from (select tt.* ,rownum rn from (";
		// Pages exactly like getVirtualDetail; only the template differs.
		String sqlnEnd = ") tt) where rn >=" + beginid + " and rn<=" + endid;

		String getVirtualDetailsql = sqlbgn + mainsql + sqlnEnd;

		String totalsql = "select count(1) as total from (" + mainsql + ")";
		ArrayList<LinkedHashMap<String, String>> VirtualDetail = dba.get_ArrayLinkedList(getVirtualDetailsql, null);
		String total = dba.get_String(totalsql, "total", null);
		Map baseTabMap = new HashMap();
		baseTabMap.put("total", total);
		baseTabMap.put("rows", VirtualDetail);
		return baseTabMap;
	}

}
