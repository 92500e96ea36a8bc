/*
 * Provides report-data tests with one report tab that has a three-level region tree, village rows
 * and two published periods with known values. reportTab writes the regions, defines the tab and
 * its base table, links the three villages, then saves and publishes each period before it fills
 * the values. It leaves the tab id and base table name in the fields tab and base, which
 * subclasses read in their queries. join is a small array helper for building parameter lists.
 */
package cn.com.valleDex;

import cn.com.valleDex.manage.ReportTabTestBase;


/** A report tab with regions (county, two towns, villages), village rows and two published periods of data. */
public abstract class ReportDataTestBase extends ReportTabTestBase {

	/**
	 * Servlet path kept for subclasses that call the report-data servlet.
	 */
	protected static final String VD = "/valleDex/servlet/ValleDexServlet";

	/**
	 * Tab id from the most recent reportTab call; null until it runs.
	 */
	protected String tab;
	/**
	 * Base table name of that tab, in the form BASE_<tabCd>_<tab>.
	 */
	protected String base;

	/** Defines tab tabCd over regions 82xx (three levels), publishes periods 209801 and 209901 and fills their values. */
	protected void reportTab(String tabCd) throws Exception {
		// 上级区域在下级代码列中填自身代码（汇总行以自身代码落在最低一级列上），SUM_CODE 每级 3 位
		sql("MERGE INTO SYS_REGION (REG_CD,REG_NM,LEVELNUMB,REG_CD1,REG_CD2,REG_CD3,REG_NM1,REG_NM2,REG_NM3,START_DT,END_DT,SUM_CODE,SUM_TYPE) KEY (REG_CD) VALUES "
				+ "('820100000000','乙县',1,'820100000000','820100000000','820100000000','乙县','乙县','乙县','20980101','99991231',801,1),"
				+ "('820100001000','东镇',2,'820100000000','820100001000','820100001000','乙县','东镇','东镇','20980101','99991231',801101,1),"
				+ "('820100001001','东村',3,'820100000000','820100001000','820100001001','乙县','东镇','东村','20980101','99991231',801101101,0),"
				+ "('820100001002','南村',3,'820100000000','820100001000','820100001002','乙县','东镇','南村','20980101','99991231',801101102,0),"
				+ "('820100002000','西镇',2,'820100000000','820100002000','820100002000','乙县','西镇','西镇','20980101','99991231',801102,1),"
				+ "('820100002001','西村',3,'820100000000','820100002000','820100002001','乙县','西镇','西村','20980101','99991231',801102101,0)");
		// Relate type 1 and storemethod 0 are passed through to the tab definition.
		tab = newTab(tabCd, "1", "0");
		base = newBaseTable(tab, tabCd);
		// 非组表（定义表单送 0）
		sql("UPDATE SYS_BASE_TAB_MANAGE SET GROUP_TAB=0 WHERE TAB_ID=" + tab);
		// Only the three villages are linked, so each published period has exactly three rows in
		// the base table.
		call(GR, "openType", "addRegionRelate", "tab_id", tab, "regionDate",
				"[{\"REG_COMPAY_CD\":\"820100001001\",\"REG_COMPAY_NM\":\"东村\"},{\"REG_COMPAY_CD\":\"820100001002\",\"REG_COMPAY_NM\":\"南村\"},"
						+ "{\"REG_COMPAY_CD\":\"820100002001\",\"REG_COMPAY_NM\":\"西村\"}]");
		// Both periods must be saved and published before the updates below, because those updates
		// need the period rows to exist.
		for (String p : new String[] { "209801", "209901" }) {
			call(GR, "openType", "savePeriodForm", "tab_id", tab, "period_cd", p, "period_nm", p + "期", "start_dt", p + "01",
					"stop_dt", p + "20", "colse_dt", p + "25", "mode", "0");
			call(GR, "openType", "publishPeriodRelate", "tab_id", tab, "period_cd", p, "relate_type", "1", "base_tab", base,
					"sum_type", "0", "storemethod", "0", "taskset", "", "releastype", "0");
		}
		// The single numeric field that newBaseTable creates is named tabCd plus 001.
		String f = tabCd + "001";
		// These updates have no period filter, so they set the value in both periods.
		sql("UPDATE " + base + " SET " + f + "=10 WHERE REG_CD='820100001001'");
		sql("UPDATE " + base + " SET " + f + "=20 WHERE REG_CD='820100001002'");
		sql("UPDATE " + base + " SET " + f + "=30 WHERE REG_CD='820100002001'");
		// Raises the later period only, giving 11, 21 and 31 for 209901 against 10, 20 and 30 for
		// 209801.
		sql("UPDATE " + base + " SET " + f + "=" + f + "+1 WHERE PERIOD_CD=209901");
	}

	/** Parameters a, then b. */
	protected static String[] join(String[] a, String... b) {
		// Result holds a's entries followed by b's; for example {x} joined with y, z gives {x, y,
		// z}.
		String[] r = new String[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}
}
