/*
 * Gives report-definition tests helpers that build a tab and its base table through the servlets,
 * not by direct inserts. newTab posts a tab definition and reads back the new id by code.
 * newBaseTable must follow it, because it links the created table to that id and adds a single
 * numeric field.
 */
package cn.com.valleDex.manage;

import cn.com.brisarex.severlet.WebAppTestBase;


/** Report tabs defined through the report-definition jobs, for the tests of those jobs. */
public abstract class ReportTabTestBase extends WebAppTestBase {

	/**
	 * Servlet for tab definitions, periods and region links.
	 */
	protected static final String GR = "/valleDex/manage/servlet/GReport_Manage";
	/**
	 * Servlet for base-table structure and field registration.
	 */
	protected static final String BT = "/valleDex/manage/servlet/BaseTab_Manage";

	/** Defines a tab (changeTableMode 0) and returns its id. */
	protected String newTab(String tabCd, String relateType, String storemethod) throws Exception {
		// Mode 0 defines a new tab under menu 8500; tests that build a menu tree grant that menu
		// id.
		call(GR, "openType", "changeTableMode", "mode", "0", "menu_id", "8500", "user_id", "1", "tab_cd", tabCd,
				"tab_nm", tabCd + "表", "class_cd", "A", "data_source", "1", "base_tab", "", "start_dt", "20260101",
				"stop_dt", "", "report_type", "1", "sum_type", "0", "sum_sql", "", "relate_type", relateType,
				"grade_id", "3", "data_flag", "1", "storemethod", storemethod, "seq_no", "1", "group_tab", "",
				"system_nm", "测试系统", "taskset", "");
		// Takes the largest id for the code, so a repeated definition returns the newest one.
		return value("select max(TAB_ID) from SYS_BASE_TAB_MANAGE where TAB_CD=?", tabCd);
	}

	/** Creates the tab's base table BASE_<tabCd>_<tabId> with one numeric field <tabCd>001 (CreateNewTb). */
	protected String newBaseTable(String tabId, String tabCd) throws Exception {
		// For example, code BA with id 12 gives BASE_BA_12.
		String base = "BASE_" + tabCd + "_" + tabId;
		// Type 3 with precision 16 and scale 2, summed (sum_type 1) and flagged isbq 1 as a
		// current-period field.
		String col = "[{\"ColName\":\"" + tabCd + "001\",\"ColComment\":\"产值\",\"ColType\":\"3\",\"Collength\":\"\","
				+ "\"ColPerision\":\"16\",\"ColScale\":\"2\",\"ColDefalut\":\"\",\"isPk\":\"0\",\"iSBasic\":\"0\",\"unit\":\"万元\","
				+ "\"unit_id\":\"1\",\"use_flag\":\"1\",\"seq_no\":\"1\",\"sum_type\":\"1\",\"data_type\":\"1\",\"fill_type\":\"0\","
				+ "\"data_expr\":\"\",\"reflect_expr\":\"\",\"START_DT\":\"20260101\",\"expr_decimal\":\"2\",\"isbq\":\"1\"}]";
		// sumsql sums the new field over the whole table; validateSumSql later checks this query.
		call(BT, "openType", "CreateNewTb", "colinfo", col, "sumsql", "select sum(" + tabCd + "001) from " + base,
				"tbname", base, "tabcolmun", tabCd + "基表", "tab_id", tabId);
		return base;
	}

}
