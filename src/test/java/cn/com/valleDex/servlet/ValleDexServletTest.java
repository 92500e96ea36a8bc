/*
 * Covers the report servlet's navigation lists, data queries, direct edits, unit add and remove,
 * and status and period workflow. Each test starts from reportTab's fixture: villages under
 * 820100000000, periods 209801 and 209901, and values 11, 21 and 31 in 209901. Some calls need a
 * login. queryReportData changes the static PlatformPar.appDb and restores it in a finally block
 * so later tests see the default.
 */
package cn.com.valleDex.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.PlatformPar;
import cn.com.valleDex.ReportDataTestBase;

import org.junit.Test;

public class ValleDexServletTest extends ReportDataTestBase {

	@Test
	public void navigationAndPickLists() throws Exception {
		reportTab("VN");
		// Node 8500 with auth type 998 becomes the parent of the report in the tree, pid "8500".
		// Role 0 is granted it.
		sql("MERGE INTO SYS_AUTHERIZE (AUTH_ID,PARENTID,NAME,TYPE_ID,SEQ_NO,DATA_FLAG) KEY (AUTH_ID) VALUES (8500,0,'报表',998,1,1)");
		sql("MERGE INTO SYS_ROLE_AUTH (ROLE_ID,AUTH_ID,TYPE_ID) KEY (ROLE_ID,AUTH_ID) VALUES (0,8500,998)");
		// The template's FORMULAS value {a:1} is what getReporformula returns, encoded.
		sql("INSERT INTO SYS_TAB_TEMPLATE (TEMP_ID,TAB_ID,TEMP_CD,TEMP_NM,GRADE_ID,TEMP_TYPE,FORMULAS) VALUES (9901," + tab + ",'vn.jsp','填报',3,1,'{a:1}')");
		// A unit in dimension 99, listed by getUomList.
		sql("MERGE INTO SYS_DIM_UOM (UNIT_ID,DIM_ID,UNIT_CD,UNIT_NM,RATIO,SEQ_NO) KEY (UNIT_ID) VALUES (9901,99,'wy','万元',10000,1)");
		// 报表树按登录用户取权限, 不按请求里的 userId
		assertFalse(call(VD, "busType", "getGraddTree", "parentId", "0", "sumtype", "", "userId", "0").contains("VN表"));
		login("admin", "CHANGE_ME");
		String tree = call(VD, "busType", "getGraddTree", "parentId", "0", "sumtype", "", "userId", "0");
		assertTrue(tree, tree.contains("{\"id\":\"tab_" + tab + "\",\"text\":\"VN表\",\"pid\":\"8500\""));
		// The newest period comes first, with "期" appended to its label.
		assertTrue(call(VD, "busType", "getPeriodOps", "tabid", tab).startsWith("[{\"id\":\"209901\",\"text\":\"209901期\""));
		assertTrue(call(VD, "busType", "getReportModelOps", "tabid", tab).startsWith("[{\"temp_id\":\"9901\""));
		// Characters other than letters and digits come back as "~" plus two hex digits, so
		// {"formulas":"{a:1}"} arrives encoded.
		assertEquals("~7b~22formulas~22~3a~22~7ba~3a1~7d~22~7d", call(VD, "busType", "getReporformula", "tempid", "9901"));
		// temp_type "1" selects the fill templates such as vn.jsp.
		assertTrue(call(VD, "busType", "downLoadModelOps", "tabid", tab, "temp_type", "1").startsWith("[{\"id\":\"vn.jsp\",\"text\":\"填报\""));
		String grid = call(VD, "busType", "getRegionGrid", "levelNumb", "3", "user_reg", "820100001000");
		// The user's own region, the town 820100001000, is the first entry, and its villages
		// follow.
		assertTrue(grid, grid.startsWith("[{\"id\":\"820100001000\",\"text\":\"东镇\"") && grid.contains("\"text\":\"南村\""));
		// A town code yields level "2".
		assertEquals("2", call(VD, "busType", "getRegionLevel", "reg_cds", "820100001000"));
		assertTrue(call(VD, "busType", "getUomList", "dimId", "99").contains("\"unit_nm\":\"万元\""));
		assertEquals("管理员", call(VD, "busType", "getUserById", "userId", "0"));
	}

	/** 最高一级区域(上级为 '1'，无上级行)的用户：区域表以其自身为根 */
	@Test
	public void regionGridOfATopLevelRegion() throws Exception {
		sql("MERGE INTO SYS_REGION (REG_CD,REG_NM,LEVELNUMB,REG_CD1,REG_CD2) KEY (REG_CD) VALUES "
				+ "('830000000000','丙县',1,'830000000000','830000000000'),('830001000000','北镇',2,'830000000000','830001000000')");
		// 830000000000 lists itself as REG_CD2, and no parent row exists for it. The grid must
		// still start from it and include its town.
		String grid = call(VD, "busType", "getRegionGrid", "levelNumb", "2", "user_reg", "830000000000");
		assertTrue(grid, grid.startsWith("[{\"id\":\"830000000000\",\"text\":\"丙县\"") && grid.contains("\"text\":\"北镇\""));
	}

	@Test
	public void queryReportData() throws Exception {
		reportTab("VQ");
		String page = call(VD, "busType", "getCompanyData", "queryType", "0", "base_table", base, "reg_cds", "820100001000", "region_level", "",
				"period_cd", "209901", "start", "1", "end", "1", "batch", "1", "original_flag", "0");
		// start and end of 1 give a one-row page. total is still 2, and 820100001002 falls on the
		// next page.
		assertTrue(page, page.startsWith("[{\"total\":\"2\",\"rows\":[{\"reg_cd\":\"820100001001\",\"period_cd\":\"209901\""));
		assertTrue(page, page.contains("\"vq001\":\"11\"") && !page.contains("820100001002"));
		// MySQL 库：不给起止行时不分页，与 Oracle 一样取全部行
		String db = PlatformPar.appDb;
		// The try/finally puts the previous value back even if the assertion fails.
		PlatformPar.appDb = "3";
		try {
			assertTrue(call(VD, "busType", "getCompanyData", "queryType", "0", "base_table", base, "reg_cds", "820100001000", "region_level", "",
					"period_cd", "209901", "batch", "1", "original_flag", "0").contains("820100001002"));
		} finally {
			PlatformPar.appDb = db;
		}
		// The three villages under the county.
		assertEquals("3", call(VD, "busType", "getTotalCount", "base_table", base, "reg_cds", "820100000000", "period_cd", "209901"));
		// With no region filter, the range "209801~209901" counts the rows of both periods: 6.
		assertEquals("6", call(VD, "busType", "getStatusCount", "base_table", base, "reg_cds", "", "period_cd", "209801~209901"));
		String sql = call(VD, "busType", "getBaseDataSql", "baseTable", base, "period_cd", "209901", "reg_cds", "820100002000");
		// The returned SQL is wrapped as subquery bt by splitting it at " order by". The outer
		// select keeps the ordering and picks two columns.
		assertEquals("[{\"reg_cd\":\"820100002001\",\"vq001\":\"31\"}]", call(VD, "busType", "getChildList", "selectSql",
				"select bt.REG_CD,bt.VQ001 from (" + sql.replace(" order by", ") bt order by").replace("select bt.* from", "select bt.* from")));
		// VQ001 for 820100001001 is summed across the range: 10 in 209801 + 11 in 209901 = 21.
		assertEquals("[{\"vq001\":\"21\"}]", call(VD, "busType", "gettimeStacking", "baseTable", base, "beginTime", "209801", "endTime", "209901",
				"pkcol", "{\"REG_CD\":\"820100001001\"}", "cols", "[\"VQ001\"]"));
		// 未知字段：DAO 吞掉错误，回答"0"
		assertEquals("0", call(VD, "busType", "gettimeStacking", "baseTable", base, "beginTime", "209801", "endTime", "209901",
				"pkcol", "{}", "cols", "[\"NO_SUCH\"]"));
		// Type 1 reads base_table directly for one region and returns the listed fields.
		assertEquals("[{\"vq001\":\"11\"}]", call(VD, "busType", "getCompareData", "type", "1", "period_cd", "209901", "base_table", base,
				"reg_cd", "820100001001", "original_flag", "0", "field", "", "param", "[\"VQ001\"]"));
	}

	@Test
	public void queryByRegionWithCheckLog() throws Exception {
		reportTab("VL");
		// 区域过滤 (与 SYS_REGION 连接) 加上检错过滤：无检错记录时两行都算
		assertEquals("2", call(VD, "busType", "getTotalCount", "base_table", base, "reg_cds", "820100001000", "period_cd", "209901", "checkLog", "0"));
	}

	@Test
	public void queryMultiItemTable() throws Exception {
		reportTab("VM");
		sql("INSERT INTO MULT_DATA_DETAIL (TAB_ID,REG_CD,PERIOD_CD,COMPANY_CD,ITEM_ID,V1) VALUES (" + tab + ",'820100001001',209901,'0',1,5)");
		// Query type 1 reads MULT_DATA_DETAIL filtered by tabid instead of the tab's base table.
		String page = call(VD, "busType", "getCompanyData", "queryType", "1", "base_table", "MULT_DATA_DETAIL", "tabid", tab, "reg_cds", "820100001000",
				"period_cd", "209901", "start", "1", "end", "9", "batch", "1", "original_flag", "0");
		assertTrue(page, page.startsWith("[{\"total\":\"1\",\"rows\":[{\"reg_cd\":\"820100001001\"") && page.contains("\"data_flag\":\"1\""));
	}

	private String row(String cols, String where) {
		// Returns one value from the current tab's base table for the given columns and filter.
		return value("select " + cols + " from " + base + " where " + where);
	}

	@Test
	public void editReportData() throws Exception {
		reportTab("VE");
		// The key of one row, reused as the pkcol JSON body.
		String pk = "\"REG_CD\":\"820100001001\",\"PERIOD_CD\":\"209901\",\"COMPANY_CD\":\"0\"";
		assertEquals("1", call(VD, "busType", "updateTableData", "original_flag", "0", "baseTable", base, "pkcol", "{" + pk + "}", "cols", "{\"VE001\":\"15\"}"));
		assertEquals("15", row("VE001", "REG_CD='820100001001' and PERIOD_CD=209901"));
		// 名称带撇号
		assertEquals("1", call(VD, "busType", "updateTableData", "original_flag", "0", "baseTable", base, "pkcol", "{" + pk + "}", "cols", "{\"REG_COMPANY_NM\":\"O'Neil村\"}"));
		assertEquals("O'Neil村", row("REG_COMPANY_NM", "REG_CD='820100001001' and PERIOD_CD=209901"));
		// 原始值：插入一行 ORIGINAL_FLAG=1，再次提交则更新
		assertEquals("1", call(VD, "busType", "updateMultRowData", "original_flag", "1", "baseTable", base,
				"pkcolLi", "[{" + pk + ",\"ORIGINAL_FLAG\":\"1\"}]", "colLi", "[{\"VE001\":\"16\"}]"));
		// The same key submitted again updates the row inserted by the first call rather than
		// adding one.
		call(VD, "busType", "updateMultRowData", "original_flag", "1", "baseTable", base,
				"pkcolLi", "[{" + pk + ",\"ORIGINAL_FLAG\":\"1\"}]", "colLi", "[{\"VE001\":\"17\"}]");
		assertEquals("17", row("VE001", "REG_CD='820100001001' and PERIOD_CD=209901 and ORIGINAL_FLAG=1"));
		// The three rows of 209801 are updated.
		assertEquals("3", call(VD, "busType", "executeUpdateSQL", "sql", "update " + base + " set NUM=2 where PERIOD_CD=209801"));
		// Each statement updates the same 3 rows, so 3+3 = "6". The last statement wins, leaving
		// NUM=4.
		assertEquals("6", call(VD, "busType", "updateSQLByList", "sqlList",
				"[\"update " + base + " set NUM=3 where PERIOD_CD=209801\",\"update " + base + " set NUM=4 where PERIOD_CD=209801\"]"));
		assertEquals("4", row("max(NUM)", "PERIOD_CD=209801"));
		// VE001=5 is written on 3 rows, so the sum is 15.
		assertEquals("3", call(VD, "busType", "cellValueBatchInput", "tabid", tab, "period_cd", "209801", "fld", "VE001", "val", "5", "itemId", ""));
		assertEquals("15", row("sum(VE001)", "PERIOD_CD=209801"));
		// 外部数据源的表不能手工添加单位
		assertEquals("-2", call(VD, "busType", "addBaseCom", "tabid", tab, "period_cd", "209901", "seRegionCode", "820100002001", "seRegionNm", "西村", "addcomnum", "2"));
		sql("UPDATE SYS_BASE_TAB_MANAGE SET DATA_SOURCE='0' WHERE TAB_ID=" + tab);
		// Unit codes are the region code followed by a 3-digit sequence: 001 and 002.
		assertEquals("2", call(VD, "busType", "addBaseCom", "tabid", tab, "period_cd", "209901", "seRegionCode", "820100002001", "seRegionNm", "西村", "addcomnum", "2"));
		assertEquals("820100002001001,820100002001002", row("group_concat(COMPANY_CD order by COMPANY_CD)", "REG_CD='820100002001' and COMPANY_CD<>'0'"));
		assertEquals("1", call(VD, "busType", "delBaseCom", "base_table", base, "period_cd", "209901", "seRegionCode", "820100002001", "companyCd", "820100002001002"));
		// The unit is already gone, so "0".
		assertEquals("0", call(VD, "busType", "delBaseCom", "base_table", base, "period_cd", "209901", "seRegionCode", "820100002001", "companyCd", "820100002001002"));
		// 已有单位的区域：编码接着最大编号
		assertEquals("1", call(VD, "busType", "addBaseCom", "tabid", tab, "period_cd", "209901", "seRegionCode", "820100002001", "seRegionNm", "西村", "addcomnum", "1"));
		// After 002 was deleted the highest number is 001, so the new unit is again 002.
		assertEquals("820100002001001,820100002001002", row("group_concat(COMPANY_CD order by COMPANY_CD)", "REG_CD='820100002001' and COMPANY_CD<>'0'"));
	}

	@Test
	public void statusAndPeriodWorkflow() throws Exception {
		reportTab("VS");
		// All 3 rows of 209901 move from status 0 to 1.
		assertEquals("3", call(VD, "busType", "setReportStatus", "period_cd", "209901", "base_table", base, "newStatus", "1", "oldStatus", "0"));
		assertEquals("1", call(VD, "busType", "setStatusByOne", "period_cd", "209901", "base_table", base, "newStatus", "2", "oldStatus", "1",
				"reg_cd", "820100001001", "company_cd", "0"));
		// 820100001002 is now at status 1, not 0, so nothing changes and "0" is returned.
		assertEquals("0", call(VD, "busType", "setStatusByOne", "period_cd", "209901", "base_table", base, "newStatus", "2", "oldStatus", "0",
				"reg_cd", "820100001002", "company_cd", "0"));
		// The 209801 row of 820100001001 is still 0. In 209901, one row is at 2 and two are at 1.
		assertEquals("0,1,1,2", row("group_concat(DATA_STATUS order by PERIOD_CD,DATA_STATUS)", "PERIOD_CD=209901 or REG_CD='820100001001'"));
		assertEquals("1", call(VD, "busType", "setPeriodStatus", "tabid", tab, "period_cd", "209801", "newstatus", "2"));
		// Reads back the status just set for 209801.
		assertEquals("2", call(VD, "busType", "getPeriodStatus", "tabid", tab, "period_cd", "209801"));
	}
}
