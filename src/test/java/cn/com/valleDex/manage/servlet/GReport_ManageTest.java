/*
 * Drives the report-tab servlet GR through five areas: tab listing and editing, region relations,
 * the period lifecycle (create, batch save, publish, seal, release, remove), and tab deletion.
 * regions seeds a county with three towns, one of them ended in 2000, while period and publish
 * wrap the long parameter lists. Later steps depend on earlier ones in the same test: publishing
 * needs related regions and a base table, and a tab can be deleted only after its periods are
 * gone. Several cases assert that deletion leaves nothing behind for a reused tab id or another
 * tab's base table.
 */
package cn.com.valleDex.manage.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.valleDex.manage.ReportTabTestBase;
import cn.com.valleDex.manage.service.GR_PeriodService;

import org.junit.Test;

public class GReport_ManageTest extends ReportTabTestBase {

	/**
	 * MERGE keyed on REG_CD lets several tests call this without duplicate-key errors; the END_DT
	 * of 20000101 makes 旧镇 invalid on any later date.
	 */
	private static void regions() {
		sql("MERGE INTO SYS_REGION (REG_CD,REG_NM,LEVELNUMB,REG_CD1,REG_CD2,REG_CD3,START_DT,END_DT) KEY (REG_CD) VALUES "
				+ "('810100000000','甲县',1,'810100000000',NULL,NULL,'19900101','99991231'),"
				+ "('810100001000','一镇',2,'810100000000','810100001000',NULL,'19900101','99991231'),"
				+ "('810100002000','二镇',2,'810100000000','810100002000',NULL,'19900101','99991231'),"
				+ "('810100003000','旧镇',2,'810100000000','810100003000',NULL,'19900101','20000101')");
	}

	/**
	 * colse feeds both stop_dt and colse_dt, so the two dates always match here. Mode 0 inserts a
	 * period and mode 1 updates one, as the duplicate-code case below shows.
	 */
	private String period(String tab, String cd, String start, String colse, String mode) throws Exception {
		return call(GR, "openType", "savePeriodForm", "tab_id", tab, "period_cd", cd, "period_nm", cd + "期", "start_dt", start,
				"stop_dt", colse, "colse_dt", colse, "mode", mode);
	}

	/**
	 * sum_type and releastype are fixed at 0. With storemethod 1, publishing also writes
	 * MULT_DATA_DETAIL rows, as the vertical tests check, and taskset carries a JSON list of
	 * tasks.
	 */
	private String publish(String tab, String cd, String relateType, String base, String storemethod, String taskset) throws Exception {
		return call(GR, "openType", "publishPeriodRelate", "tab_id", tab, "period_cd", cd, "relate_type", relateType, "base_tab", base,
				"sum_type", "0", "storemethod", storemethod, "taskset", taskset, "releastype", "0");
	}

	@Test
	public void reportTabsAndRegionRelations() throws Exception {
		String id = newTab("GT", "1", "0");
		// The listing is filtered by menu ids and user; with menu 8500 and user 0, the new tab is
		// the only match for code GT.
		String list = call(GR, "openType", "getTableList", "PageNumber", "1", "PageSize", "10", "tab_cd", "GT", "tab_nm", "",
				"ctbMenuID", "8500", "menulist", "8500", "userId", "0", "type_id", "998");
		assertTrue(list, list.startsWith("[{\"total\":\"1\",\"rows\":[{\"tab_id\":\"" + id + "\",\"menu_id\":\"8500\""));
		// 无菜单权限的用户：查不到表，而不是 SQL 出错
		assertEquals("[{\"total\":\"0\",\"rows\":[]}]", call(GR, "openType", "getTableList", "PageNumber", "1", "PageSize", "10",
				"tab_cd", "GT", "tab_nm", "", "ctbMenuID", "-1", "menulist", "", "userId", "77", "type_id", "998"));
		assertTrue(call(GR, "openType", "getRegionType").contains("{\"grade_id\":\"3\",\"grade_nm\":\"村(社区)级\"}"));
		assertTrue(call(GR, "openType", "getSystemNm").contains("{\"system_nm\":\"测试系统\"}"));
		assertEquals("1", call(GR, "openType", "changeMenuId", "tab_id", id, "menu_id", "8501"));
		// Mode 1 rewrites the tab settings, including menu_id back to 8500 after changeMenuId set
		// 8501. After the mode 3 call, the stored DATA_FLAG is 2, although mode 1 sent 1.
		assertEquals("1", call(GR, "openType", "changeTableMode", "mode", "1", "tab_id", id, "menu_id", "8500", "user_id", "1",
				"tab_cd", "GT", "tab_nm", "改名表", "class_cd", "B", "data_source", "1", "base_tab", "", "start_dt", "20260101",
				"stop_dt", "", "report_type", "2", "sum_type", "0", "sum_sql", "", "relate_type", "1", "grade_id", "2",
				"data_flag", "1", "storemethod", "0", "seq_no", "3", "group_tab", "", "system_nm", "测试系统", "taskset", ""));
		assertEquals("1", call(GR, "openType", "changeTableMode", "mode", "3", "tab_id", id));
		assertEquals("改名表|8500|2", value("select TAB_NM||'|'||MENU_ID||'|'||DATA_FLAG from SYS_BASE_TAB_MANAGE where TAB_ID=?", id));

		regions();
		// Lists unrelated level-2 towns valid on 20260601, so 旧镇, which ended on 20000101, is
		// absent.
		String tree = call(GR, "openType", "getRegioTreeByLevel", "grade_id", "2", "tab_id", id, "selDate", "20260601");
		assertTrue(tree, tree.contains("{\"id\":\"810100002000\",\"text\":\"二镇\",\"pid\":\"810100000000\""));
		assertTrue(tree, !tree.contains("旧镇"));
		assertEquals("1", call(GR, "openType", "addRegionRelate", "tab_id", id, "regionDate",
				"[{\"REG_COMPAY_CD\":\"810100001000\",\"REG_COMPAY_NM\":\"一镇\"},{\"REG_COMPAY_CD\":\"810100002000\",\"REG_COMPAY_NM\":\"二镇\"},"
						+ "{\"REG_COMPAY_CD\":\"810100000000\",\"REG_COMPAY_NM\":\"甲县\"}]"));
		// With both valid towns related, the level-2 tree comes back empty.
		assertEquals("[]", call(GR, "openType", "getRegioTreeByLevel", "grade_id", "2", "tab_id", id, "selDate", "20260601"));
		// 已关联的区域再关联：被拒绝
		assertEquals("-1", call(GR, "openType", "addRegionRelate", "tab_id", id, "regionDate",
				"[{\"REG_COMPAY_CD\":\"810100001000\",\"REG_COMPAY_NM\":\"一镇\"}]"));
		// A page size of 2 still reports the full total of 3, and the first row is the county,
		// which has the lowest code.
		assertTrue(call(GR, "openType", "getRegList", "PageNumber", "1", "PageSize", "2", "srcd", "", "srcn", "", "tb_id", id,
				"relate_type", "1").startsWith("[{\"total\":\"3\",\"rows\":[{\"tab_id\":\"" + id + "\",\"reg_compay_cd\":\"810100000000\""));
		// ReleaseRegRelate0 removes the listed codes, and ReleaseRegRelate1 removes those matching
		// the name filter 二, which leaves only 一镇.
		assertEquals("1", call(GR, "openType", "ReleaseRegRelate0", "tab_id", id, "isMatchComids", "[{\"reg_compay_cd\":\"810100000000\"}]"));
		assertEquals("1", call(GR, "openType", "ReleaseRegRelate1", "tab_id", id, "srcd", "", "srcn", "二"));
		assertTrue(call(GR, "openType", "getRegList", "PageNumber", "1", "PageSize", "10", "srcd", "", "srcn", "", "tb_id", id,
				"relate_type", "1").startsWith("[{\"total\":\"1\",\"rows\":[{\"tab_id\":\"" + id + "\",\"reg_compay_cd\":\"810100001000\""));
	}

	@Test
	public void periodsPublishSealAndTabDelete() throws Exception {
		String id = newTab("PE", "1", "0");
		String base = newBaseTable(id, "PE");
		regions();
		// Two towns are related, so publishing creates one base-table row per town.
		call(GR, "openType", "addRegionRelate", "tab_id", id, "regionDate",
				"[{\"REG_COMPAY_CD\":\"810100001000\",\"REG_COMPAY_NM\":\"一镇\"},{\"REG_COMPAY_CD\":\"810100002000\",\"REG_COMPAY_NM\":\"二镇\"}]");
		// Answers 0 while the code is free and -1 once the period exists.
		assertEquals("0", call(GR, "openType", "checkPeriodcdCorrect", "tab_id", id, "period_cd", "209901"));
		assertEquals("1", period(id, "209901", "20990101", "20990210", "0"));
		assertEquals("-1", call(GR, "openType", "checkPeriodcdCorrect", "tab_id", id, "period_cd", "209901"));
		// 重复的期次编码：插入被主键拒绝，回答为错误码的负数
		assertTrue(period(id, "209901", "20990101", "20990210", "0").startsWith("-"));
		// Mode 1 updates the existing period and moves its close date to 20990215, which
		// getPeriodListByPer confirms.
		assertEquals("1", period(id, "209901", "20990101", "20990215", "1"));
		// The batch save answers the number of periods it inserted.
		assertEquals("2", call(GR, "openType", "savePeriodBatch", "tab_id", id, "PeriodData",
				"[{\"PERIOD_CD\":\"209902\",\"PERIOD_NM\":\"2月\",\"START_DT\":\"20990201\",\"STOP_DT\":\"20990228\",\"COLSE_DT\":\"20990310\",\"PERIOD_STATUS\":\"0\"},"
						+ "{\"PERIOD_CD\":\"209903\",\"PERIOD_NM\":\"3月\",\"START_DT\":\"20990301\",\"STOP_DT\":\"20990331\",\"COLSE_DT\":\"20990410\",\"PERIOD_STATUS\":\"0\"}]"));
		// The total is 3 and the first row of page 1 is 209903, so periods are listed newest
		// first.
		assertTrue(call(GR, "openType", "getPeriodTableList", "tab_id", id, "periodcd", "", "periodcn", "", "PageNumber", "1",
				"PageSize", "2").startsWith("[{\"total\":\"3\",\"rows\":[{\"tab_id\":\"" + id + "\",\"period_cd\":\"209903\""));
		assertTrue(call(GR, "openType", "getPeriodListByPer", "tab_id", id, "period_cd", "209901").contains("\"colse_dt\":\"20990215\""));

		// Publishing answers 2 for the two towns and inserts two rows with COMPANY_CD '0' and
		// SUM_FLAG 0; it also sets the period status to 1.
		assertEquals("2", publish(id, "209901", "1", base, "0", ""));
		assertEquals("2", value("select count(*) from " + base + " where PERIOD_CD=209901 and COMPANY_CD='0' and SUM_FLAG=0"));
		assertEquals("1", value("select PERIOD_STATUS from SYS_BASE_PERIOD_RELATE where TAB_ID=? and PERIOD_CD='209901'", id));
		// 未全部审核不能封存
		assertEquals("-2", call(GR, "openType", "sealPeriodRelate", "tab_id", id, "period_cd", "209901", "base_tab", base));
		// Accepting every row of the period directly through the service is what lets the seal
		// succeed.
		GR_PeriodService.AutoAcceptBaseTab("209901", base);
		assertEquals("1", call(GR, "openType", "sealPeriodRelate", "tab_id", id, "period_cd", "209901", "base_tab", base));
		// After release, the period's status reads 1 again.
		assertEquals("1", call(GR, "openType", "ReleasePeriodRelate", "tab_id", id, "period_cd", "209901", "base_tab", base));
		assertEquals("1", value("select PERIOD_STATUS from SYS_BASE_PERIOD_RELATE where TAB_ID=? and PERIOD_CD='209901'", id));
		// 已有填报数据的期次不能删除；基表不存在时回答 -2
		assertEquals("-1", call(GR, "openType", "removePeriodRelate", "tab_id", id, "period_cd", "209901", "base_tab", base));
		assertEquals("-2", call(GR, "openType", "removePeriodRelate", "tab_id", id, "period_cd", "209902", "base_tab", "NO_SUCH_TAB"));
		// 209902 was never published, so it can be removed against the real base table.
		assertEquals("1", call(GR, "openType", "removePeriodRelate", "tab_id", id, "period_cd", "209902", "base_tab", base));

		// 有期次的表不能删除
		assertEquals("-1", call(GR, "openType", "changeTableMode", "mode", "2", "tab_id", id, "base_tab", base, "storemethod", "0"));
		// The periods are deleted with plain SQL because 209901 holds data and is refused by
		// removePeriodRelate.
		sql("DELETE FROM SYS_BASE_PERIOD_RELATE WHERE TAB_ID=" + id);
		// With no periods, deletion answers 22, clears the tab's fields and drops its base table.
		assertEquals("22", call(GR, "openType", "changeTableMode", "mode", "2", "tab_id", id, "base_tab", base, "storemethod", "0"));
		assertEquals("0", value("select count(*) from SYS_BASE_TAB_FIELDS where TAB_ID=?", id));
		assertEquals("0", value("select count(*) from INFORMATION_SCHEMA.TABLES where TABLE_NAME=?", base));
	}

	@Test
	public void verticalStorePublishCreatesItemRows() throws Exception {
		String id = newTab("VS", "0", "1");
		String base = newBaseTable(id, "VS");
		// Two items times two related companies give the four MULT_DATA_DETAIL rows checked after
		// publishing.
		sql("INSERT INTO MULT_ITEM (TAB_ID,ITEM_ID,ITEM_NM,ITEM_UNIT) VALUES (" + id + ",1,'小麦','吨'),(" + id + ",2,'水稻','吨')");
		sql("INSERT INTO SYS_BASE_REG_RELATE (TAB_ID,REG_COMPAY_CD,REG_COMPAY_NM,COMPAY_REG) VALUES (" + id
				+ ",'V01','甲公司','810100001000'),(" + id + ",'V02','乙公司','810100002000')");
		period(id, "209901", "20990101", "20990210", "0");
		assertEquals("1", publish(id, "209901", "0", base, "1", ""));
		assertEquals("4", value("select count(*) from MULT_DATA_DETAIL where TAB_ID=? and PERIOD_CD=209901", id));
		// Each company row takes REG_CD from the relation's COMPAY_REG and its name from
		// REG_COMPAY_NM.
		assertEquals("810100001000|甲公司", value("select REG_CD||'|'||REG_COMPANY_NM from " + base + " where PERIOD_CD=209901 and COMPANY_CD='V01'"));
		// 发布前后任务：授权过期时任务不执行，发布回答 -2
		period(id, "209902", "20990201", "20990310", "0");
		assertEquals("-2", publish(id, "209902", "0", base, "1",
				"[{\"isfinal\":\"1\",\"task_type\":\"5\",\"param_item\":\"select 1 from dual\"}]"));
	}

	@Test
	public void removingAVerticalPeriodRemovesItsItemRows() throws Exception {
		String id = newTab("VR", "1", "1");
		String base = newBaseTable(id, "VR");
		sql("INSERT INTO MULT_ITEM (TAB_ID,ITEM_ID,ITEM_NM,ITEM_UNIT) VALUES (" + id + ",1,'小麦','吨')");
		sql("INSERT INTO SYS_BASE_REG_RELATE (TAB_ID,REG_COMPAY_CD,REG_COMPAY_NM) VALUES (" + id + ",'810100001000','一镇')");
		period(id, "209901", "20990101", "20990210", "0");
		// One item and one related region; publishing fills detail rows that the removal below
		// must clear.
		assertEquals("1", publish(id, "209901", "1", base, "1", ""));
		assertEquals("1", call(GR, "openType", "removePeriodRelate", "tab_id", id, "period_cd", "209901", "base_tab", base));
		// 期次删除后重建再发布：明细不能留着旧期次的行
		assertEquals("0", value("select count(*) from MULT_DATA_DETAIL where TAB_ID=?", id));
	}

	@Test
	public void deletedTabLeavesNoDeptRegistrationToTheNextTabOfItsId() throws Exception {
		String id = newTab("DP", "1", "0");
		// Registers the tab with a department through the performance servlet, which leaves a
		// SYS_BASE_PERFORMANCE_RELATE row for this tab id.
		call("/valleDex/performance/servlet/perForServlet", "operType", "InsertOrUpdateReg", "perforSave",
				"[{\"dept_id\":\"1\",\"dept_nm\":\"系统\",\"data_desc\":\"\",\"tab_id\":\"" + id + "\"}]");
		call(GR, "openType", "changeTableMode", "mode", "2", "tab_id", id, "base_tab", "", "storemethod", "0");
		// The next new tab receives the same id, so a registration left over from the deleted tab
		// would attach to it; the count below must be 0.
		assertEquals(id, newTab("DQ", "1", "0"));
		assertEquals("0", value("select count(*) from SYS_BASE_PERFORMANCE_RELATE where TAB_ID=?", id));
	}

	@Test
	public void tabDeleteDropsOnlyItsOwnBaseTable() throws Exception {
		String a = newTab("DA", "1", "0");
		String baseA = newBaseTable(a, "DA");
		String b = newTab("DB", "1", "0");
		// Each tab has its own base table, so dropping the wrong one would show in the count.
		newBaseTable(b, "DB");
		// 传来的基表名不是本表登记的基表：不删那张表
		call(GR, "openType", "changeTableMode", "mode", "2", "tab_id", b, "base_tab", baseA, "storemethod", "0");
		assertEquals("1", value("select count(*) from INFORMATION_SCHEMA.TABLES where TABLE_NAME=?", baseA));
	}
}
