/*
 * Builds the aggregate figures for the home page hardware panel. One method counts virtual
 * machines and sums their CPU and memory columns. The other averages host utilisation and totals
 * host memory. Each appends a ready-made condition to a select on its base table, joins that to
 * the time, area and host dimension tables (plus tenant for VMs), and returns the single aggregate
 * row as column-name/value pairs.
 */
package cn.renvemex.base.dao;

import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class hardWareDao {

	private static final DBAccessInterface dba = DBAUtil.getDBA();

	public Map<String, String> getVmViewData(String condition) {
		Map<String, String> damp = new LinkedHashMap<String, String>();
		String basesql = "select * from DEPLOY_ST_0007 ";
		// A null or empty condition leaves the base table unfiltered. The condition text is
		// inserted verbatim after WHERE, so callers must build and quote it themselves.
		if (!StringUtil.isNull(condition)) {
			basesql += " where " + condition;
		}
		// DISTINCT over the joined columns collapses duplicate rows before counting. Memory column
		// V50 is divided by 1024 twice and rounded, so a total of 2097152 yields 2.00.
		String sql = "SELECT   count(VM_NM) vmnum,"
				+ "SUM (v44) vmcpunum," + "SUM (v45) vmcpuhnum,"
				+ "round(SUM (v50)/1024/1024,2) vmmemorynum " + "FROM "
				+ "(SELECT   DISTINCT TBD1.YEAR_CD,TBD1.MONTH_CD,"
				+ "TBD1.TIME_SID,TBD2.RESAREA_CD,TBD2.RESAREA_NM,TBD3.HOSTPOOL_CD,"
				+ "TBD3.HOSTPOOL_NM,TBD3.CLUSTER_CD,TBD3.CLUSTER_NM,TBD3.HOST_CD,"
				+ "TBD3.HOST_NM,TB44.VM_CD,TB44.VM_NM,"
				+ "TBD6.TENANT_CD,TBD6.TENANT_NM,TB44.V7 V44,TB44.V9 V45, "
				+ "TB44.V14 V50 FROM ("+basesql+")TB44," + "BASE_ALL_TIME TBD1, "
				+ "BASE_DIM_02 TBD2,BASE_DIM_03 TBD3,"
				+ "BASE_DIM_06 TBD6 "
				+ "WHERE  TB44.DIM1 = TBD1.TIME_SID "
				+ "AND TB44.DIM2 = TBD2.RESAREA_CD "
				+ "AND TB44.DIM3 = TBD3.HOST_CD " + "AND TB44.DIM6 = TBD6.TENANT_CD)" ;
		
		// The query has no placeholders, so no parameter map is passed.
		damp = dba.get_LinkedRow(sql, null, true);
		return damp;
	}
	public Map<String, String> getHostData(String condition) {
		Map<String, String> damp = new LinkedHashMap<String, String>();
		String basesql = "select * from DEPLOY_ST_0001 ";
		if (!StringUtil.isNull(condition)) {
			basesql += " where " + condition;
		}
		// Utilisation columns are averaged to two decimals; for example, values 40 and 45 average
		// to 42.50. Host names are counted over the distinct joined rows.
		String sql = "SELECT "
				+ "ROUND (AVG (v5), 2) AS hostcpuuse, "
				+ "ROUND (AVG (v6), 2) AS hostmemoryuse,"
				+ "ROUND (AVG (v8), 2) AS hostdiskuse, "
				+ "ROUND (AVG (v56), 2) AS hostbusy,"
				+ "COUNT (HOST_NM) AS hostnum,"
				+ "ROUND (SUM (V39) / 1024 / 1024, 2) AS hostmemorynum "
				+ "FROM (SELECT DISTINCT TBD1.YEAR_CD,TBD1.MONTH_CD,"
				+ "TBD1.TIME_SID,TBD2.RESAREA_CD,TBD2.RESAREA_NM,"
				+ "TBD3.HOSTPOOL_CD,TBD3.HOSTPOOL_NM,TBD3.CLUSTER_CD,"
				+ "TBD3.CLUSTER_NM,TBD3.HOST_CD,TBD3.HOST_NM,"
				+ "TB5.V1 V5,TB5.V2 V6,TB5.V5 V8,"
				+ "TB5.V14 V56,TB5.V10 V39 "
				+ "FROM ("+basesql+")TB5, BASE_ALL_TIME TBD1, "
				+ "BASE_DIM_02 TBD2, BASE_DIM_03 TBD3 "
				+ "WHERE TB5.DIM1 = TBD1.TIME_SID "
				+ "AND TB5.DIM2 = TBD2.RESAREA_CD " + "AND TB5.DIM3 = TBD3.HOST_CD)"
				;

		damp = dba.get_LinkedRow(sql, null, true);
		return damp;
	}

	/**
	 * Prints the host aggregate for a sample period condition.
	 */
	public static void main(String[] args) {
		hardWareDao lDao = new hardWareDao();
		System.out.println(lDao
				.getHostData("DIM1 =20191015 "));
	}

}
