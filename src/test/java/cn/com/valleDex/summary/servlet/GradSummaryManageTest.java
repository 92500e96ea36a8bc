/*
 * Tests the GradSummaryManage servlet's table, field and dimension lookups, its summary queries,
 * saved custom reports and Excel export. data() runs once per class and builds three report tabs.
 * It publishes period 202601 for each tab and fills the base tables with numbers whose totals are
 * easy to read back. It also creates a company table SUM_COMP, with a two-level industry dimension
 * (HY) and a region dimension, under company-table id 901. The tests only read the shared data,
 * except baseCompanyTableJoinsOnOriginalFlag, which adds its own table. The expected strings hold
 * sums worked out from the values set in data().
 */
package cn.com.valleDex.summary.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.DateUtil;
import cn.com.valleDex.manage.ReportTabTestBase;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

/** Summary reports over two tabs joined to a company table with a two-level dimension, and over a region tab. */
public class GradSummaryManageTest extends ReportTabTestBase {

	/**
	 * Servlet path that every call in this class sends its openType request to.
	 */
	private static final String GS = "/valleDex/summary/servlet/GradSummaryManage";

	/**
	 * Ids and base-table names created once in data() and read by all tests; b is kept local
	 * because only its base table is needed later.
	 */
	private static String a, baseA, baseB, c, baseC;

	@BeforeClass
	public static void data() throws Exception {
		new File(APP, "valleDex/summary/tempfile").mkdirs(); // 随应用发布的空目录
		// newTab, newBaseTable and call are instance methods of the base class, so a throwaway
		// instance is used to reach them.
		GradSummaryManageTest t = new GradSummaryManageTest();
		// a and b are built with "0" as the second argument and c with "1", the same split that
		// relate_type keeps in the tabs array below.
		a = t.newTab("SA", "0", "0");
		baseA = t.newBaseTable(a, "SA");
		String b = t.newTab("SB", "0", "0");
		baseB = t.newBaseTable(b, "SB");
		c = t.newTab("SC", "1", "0");
		baseC = t.newBaseTable(c, "SC");
		for (String id : new String[] { a, b }) {
			// C1 and C2 share one region code and C3 has another, so tabs a and b each relate
			// three companies.
			sql("INSERT INTO SYS_BASE_REG_RELATE (TAB_ID,REG_COMPAY_CD,REG_COMPAY_NM,COMPAY_REG) VALUES (" + id
					+ ",'C1','甲厂','870100001000'),(" + id + ",'C2','乙厂','870100001000'),(" + id + ",'C3','丙厂','870100002000')");
		}
		// Tab c is related to region codes (a county and its two towns) rather than to companies.
		sql("INSERT INTO SYS_BASE_REG_RELATE (TAB_ID,REG_COMPAY_CD,REG_COMPAY_NM) VALUES (" + c + ",'880100000000','丁县'),(" + c
				+ ",'880100001000','一镇'),(" + c + ",'880100002000','二镇')");
		// 已撤销的区划(不出现在其它测试按日期取的区划树中)
		sql("MERGE INTO SYS_REGION (REG_CD,REG_NM,LEVELNUMB,REG_CD1,REG_CD2,START_DT,END_DT) KEY (REG_CD) VALUES "
				+ "('880100000000','丁县',1,'880100000000',NULL,'19900101','20000101'),"
				+ "('880100001000','一镇',2,'880100000000','880100001000','19900101','20000101'),"
				+ "('880100002000','二镇',2,'880100000000','880100002000','19900101','20000101')");
		// Each row holds the tab id, its base table and the relate_type used when publishing it.
		String[][] tabs = { { a, baseA, "0" }, { b, baseB, "0" }, { c, baseC, "1" } };
		for (String[] tab : tabs) {
			// The period must be saved before publishPeriodRelate can relate it to the base table;
			// both steps use period 202601.
			t.call(GR, "openType", "savePeriodForm", "tab_id", tab[0], "period_cd", "202601", "period_nm", "期", "start_dt", "20260101",
					"stop_dt", "20260131", "colse_dt", "20260210", "mode", "0");
			t.call(GR, "openType", "publishPeriodRelate", "tab_id", tab[0], "period_cd", "202601", "relate_type", tab[2], "base_tab",
					tab[1], "sum_type", "0", "storemethod", "0", "taskset", "", "releastype", "0");
		}
		// Distinct per-company values (10, 20, 40) let a sum show which companies were counted:
		// all three give 70, C1 and C2 give 30.
		sql("UPDATE " + baseA + " SET SA001=DECODE(COMPANY_CD,'C1',10,'C2',20,'C3',40)");
		// Tab b uses a tenth of tab a's values, giving 7 for all three companies, so its column
		// can be told apart from tab a's in one row.
		sql("UPDATE " + baseB + " SET SB001=DECODE(COMPANY_CD,'C1',1,'C2',2,'C3',4)");
		// The county row holds 12, a value kept apart from its towns' 5 and 7.
		sql("UPDATE " + baseC + " SET SC001=DECODE(REG_CD,'880100000000',12,'880100001000',5,'880100002000',7)");
		// Item 1 with index field SA001 is what getTbFields4 later returns as "1,SA001", with the
		// text built from item name, index name and unit.
		sql("INSERT INTO MULT_ITEM (TAB_ID,ITEM_ID,ITEM_NM) VALUES (" + a + ",1,'小麦')");
		sql("INSERT INTO MULT_ITEM_INDEX (TAB_ID,ITEM_ID,FIELD_CD,INDEX_NM,UNIT) VALUES (" + a + ",1,'SA001','产量','吨')");
		// 企业表及其维度：行业(两级)、地区(两级)
		sql("CREATE TABLE SUM_COMP (PERIOD_CD INT, COMPANY_CD VARCHAR(20), HY VARCHAR(20))");
		// HY codes: C1 and C2 fall under industry 10 (1011 and 1012), and C3 falls under industry
		// 20 (2011).
		sql("INSERT INTO SUM_COMP VALUES (202601,'C1','1011'),(202601,'C2','1012'),(202601,'C3','2011')");
		// Both base tables point to SUM_COMP under id 901; tab c has no row here, which is why
		// getTableList reports a total of 2.
		sql("INSERT INTO GRAD_TAB_COMPANY (BASE_TAB,COMPANY_TAB,COMPANY_TAB_NM,COMPANY_TAB_ID,SUM_TYPE) VALUES ('" + baseA
				+ "','SUM_COMP','企业库',901,'1'),('" + baseB + "','SUM_COMP','企业库',901,'1')");
		// Both dimensions have MAX_LEVEL 2, so a summary can group at level 1 or level 2.
		sql("INSERT INTO GRAD_COMPANY_DIM (COMPANY_TAB_ID,DIM_ID,DIM_NM,MAX_LEVEL,SEQ_NO) VALUES (901,'HY','行业',2,1),(901,'REG_CD','地区',2,2)");
		// Maps each level-2 code to its level-1 parent; for example, 1012 rolls up to 10, so C1
		// and C2 are summed together under 制造业.
		sql("INSERT INTO GRAND_DIM_LEVEL (DIM_ID,LEVEL_CD1,LEVEL_NAME1,LEVEL_CD2,LEVEL_NAME2) VALUES ('HY','10','制造业','1011','食品'),"
				+ "('HY','10','制造业','1012','纺织'),('HY','20','建筑业','2011','房建'),"
				+ "('REG_CD','880100000000','丁县','880100001000','一镇'),('REG_CD','880100000000','丁县','880100002000','二镇')");
	}

	@Test
	public void tabsFieldsAndCompanyTables() throws Exception {
		// The exact list expects only baseA and baseB, numbered by rn in that order, for company
		// type SUM_COMP.
		assertEquals("[{\"total\":\"2\",\"rows\":[{\"base_tab\":\"" + baseA + "\",\"tab_nm\":\"SA表\",\"company_tab\":\"SUM_COMP\","
				+ "\"company_tab_nm\":\"企业库\",\"report_type\":\"1\",\"rn\":\"1\"},{\"base_tab\":\"" + baseB + "\",\"tab_nm\":\"SB表\","
				+ "\"company_tab\":\"SUM_COMP\",\"company_tab_nm\":\"企业库\",\"report_type\":\"1\",\"rn\":\"2\"}]}]",
				call(GS, "openType", "getTableList", "PageNumber", "1", "PageSize", "10", "TempName", "", "CompanyName", "企业",
						"userId", "0", "type_id", "998", "Reporttype", "1", "companytype", "SUM_COMP"));
		assertTrue(call(GS, "openType", "getcompanyList", "userId", "0", "type_id", "998", "Reporttype", "1")
				.contains("{\"company_tab\":\"SUM_COMP\",\"company_tab_nm\":\"企业库\"}"));
		// TabName takes a comma-separated list of base tables, and each one appears as a node
		// labelled with its tab name.
		String tree = call(GS, "openType", "getTbFields", "TabName", baseA + "," + baseB);
		assertTrue(tree, tree.contains("\"base_tab\":\"" + baseA + "\",\"text\":\"SA表\"") && tree.contains("\"text\":\"SB表\""));
		tree = call(GS, "openType", "getTbFields2", "TabName", baseA);
		assertTrue(tree, tree.contains("\"children\":[{\"pid\":\"" + a + "\",\"base_tab\":\"SA001\",\"text\":\"产值(万元)\""));
		assertTrue(call(GS, "openType", "getTbFields3", "tabnum", a, "Periodcd", "2026").contains("\"base_tab\":\"SA001\",\"text\":\"产值(万元)\""));
		// The id joins ITEM_ID and FIELD_CD with a comma, and the label reads 小麦 + 产量 + (吨).
		assertTrue(call(GS, "openType", "getTbFields4", "tabnum", a).contains("\"base_tab\":\"1,SA001\",\"text\":\"小麦产量(吨)\""));
		// The tree lists the company table linked to baseA, with each dimension as a child under
		// pid 901 carrying its MAX_LEVEL.
		tree = call(GS, "openType", "getTbMLKFields", "TabName", baseA);
		assertTrue(tree, tree.contains("\"company_tab\":\"SUM_COMP\",\"text\":\"企业库\"")
				&& tree.contains("{\"pid\":\"901\",\"company_tab\":\"HY\",\"text\":\"行业\",\"max_level\":\"2\""));
		// 不认识的操作：无应答
		assertEquals("", call(GS, "openType", "getNothing"));
	}

	@Test
	public void summaries() throws Exception {
		// Each field entry is "base table,field,period", and entries are separated by ';'; dimid
		// is "company table,dimension,level".
		String rows = call(GS, "openType", "getSummaryDeatil", "field", baseA + ",SA001,202601;" + baseB + ",SB001,202601", "dimid",
				"SUM_COMP,HY,2", "cond", "HY<>'9999'", "companynm", "SUM_COMP");
		// Total row: r0 = 10+20+40 = 70 and r1 = 1+2+4 = 7; count is 6 because three companies
		// appear in each of two tables.
		assertTrue(rows, rows.contains("{\"name\":\"总计\",\"cd\":\"0\",\"seq_no\":\"0\",\"count\":\"6\",\"r0\":\"70\",\"r1\":\"7\"}"));
		// Industry 10 covers C1 and C2: r0 = 10+20 = 30, r1 = 1+2 = 3, and count = 2 companies × 2
		// tables = 4.
		assertTrue(rows, rows.contains("{\"name\":\"制造业\",\"cd\":\"10\",\"seq_no\":\"100\",\"count\":\"4\",\"r0\":\"30\",\"r1\":\"3\"}"));
		// 企业表只可为表名
		assertEquals("[{\"total\":0,\"rows\":[]}]", call(GS, "openType", "getSummaryDeatil", "field", baseA + ",SA001,202601", "dimid", "",
				"cond", "HY<>'9999'", "companynm", "SUM_COMP c"));
		// In this format each field entry also carries a fourth value, -1, and the output column
		// name.
		String fields = baseA + ",SA001,202601,-1,r0;" + baseB + ",SB001,202601,-1,r1";
		rows = lrr(fields, "SUM_COMP,HY,2", "SUM_COMP", "0", "", "0");
		// The lrr format labels the total with sequ 0 and cd "-", while the sums match
		// getSummaryDeatil: 70 and 7 over 6 rows.
		assertTrue(rows, rows.contains("{\"sequ\":\"0\",\"name\":\"总计\",\"dim\":\"\",\"cd\":\"-\",\"count\":\"6\",\"r0\":\"70\",\"r1\":\"7\"}"));
		// The level-2 node 1012 holds only C2: r0 20, r1 2 and count 2.
		assertTrue(rows, rows.contains("{\"sequ\":\"A0101012\",\"name\":\"纺织\",\"dim\":\"\",\"cd\":\"1012\",\"count\":\"2\",\"r0\":\"20\",\"r1\":\"2\"}"));
		// 未选企业表：查不出数据，而不是出错
		assertEquals("[{\"total\":0,\"rows\":[]}]", lrr(fields, "", "", "0", "", "0"));
		// 按地区的汇总(SumReportService2)
		rows = lrr(baseC + ",SC001,202601,-1,r0", "SUM_COMP,REG_CD,2", "SUM_COMP", "1", "880100000000", "0");
		// The total is the county's own stored value, 12, not the towns' 5 + 7.
		assertTrue(rows, rows.contains("{\"sequ\":\"0\",\"name\":\"总计\",\"dim\":\"\",\"cd\":\"-\",\"count\":\"-\",\"r0\":\"12\"}"));
		assertTrue(rows, rows.contains("\"name\":\"二镇\",\"dim\":\"\",\"cd\":\"880100002000\",\"count\":\"-\",\"r0\":\"7\"}"));
		// The same query with isOverlay 1 still returns each town's own value, such as 5 for the
		// first town.
		rows = lrr(baseC + ",SC001,202601,-1,r0", "SUM_COMP,REG_CD,2", "SUM_COMP", "1", "880100000000", "1");
		assertTrue(rows, rows.contains("\"cd\":\"880100001000\",\"count\":\"-\",\"r0\":\"5\"}"));
		// Groups C3 by HY at level 1 over periods 202601 to 202612; the company name row comes
		// first, then a row per period holding its value.
		rows = call(GS, "openType", "getSummaryDeatil2", "field", baseA + ",SA001", "startdt", "202601", "stopdt", "202612", "cond",
				"COMPANY_CD='C3'", "group", "HY,1", "companytab", "SUM_COMP");
		// C3 has HY 2011, which rolls up to 20 (建筑业); r0 = 40.
		assertTrue(rows, rows.contains("\"rows\":[{\"name\":\"丙厂\"},{\"name\":\"202601\",\"dim\":\"建筑业\",\"count\":\"1\",\"r0\":\"40\"}]"));
	}

	/** The same field of two periods: each column sums its own period only. */
	@Test
	public void sameFieldOfTwoPeriods() throws Exception {
		// Two columns for the same field, in periods 202601 and 202602; only 202601 has data, so
		// r1 must be 0 and not a copy of r0.
		String rows = lrr(baseC + ",SC001,202601,-1,r0;" + baseC + ",SC001,202602,-1,r1", "", "", "1", "880100000000", "0");
		assertTrue(rows, rows.contains("\"r0\":\"12\",\"r1\":\"0\"}"));
		// 按时间展开：两期的同一张表只查一次
		rows = call(GS, "openType", "getSummaryDeatilLrr", "field", baseC + ",SC001,202601,-1,r0;" + baseC + ",SC001,202602,-1,r1", "dimid",
				"", "cond", "", "startdt", "202601", "stopdt", "202602", "isTimeZone", "1", "companynm", "", "tabcond", "", "expand", "",
				"sumtype", "1", "isOverlay", "0", "userRegion", "880100000000");
		// With isTimeZone 1, rows are grouped by period and the 202601 row holds 12 in both
		// columns.
		assertTrue(rows, rows.contains("\"name\":\"202601\",\"dim\":\"总计\",\"cd\":\"-\",\"count\":\"-\",\"r0\":\"12\",\"r1\":\"12\"}"));
	}

	/**
	 * Fills every other getSummaryDeatilLrr parameter with a blank or "0" (no condition, no date
	 * range, no time grouping), so tests vary only the six arguments.
	 */
	private String lrr(String fields, String dim, String company, String sumtype, String region, String overlay) throws Exception {
		return call(GS, "openType", "getSummaryDeatilLrr", "field", fields, "dimid", dim, "cond", "", "startdt", "", "stopdt", "",
				"isTimeZone", "0", "companynm", company, "tabcond", "", "expand", "", "sumtype", sumtype, "isOverlay", overlay,
				"userRegion", region);
	}

	@Test
	public void savedReportReadsBackAndExport() throws Exception {
		// The save call returns "1"; the report is stored under a name, used below to find its id.
		assertEquals("1", call(GS, "openType", "save", "name", "自选报表甲", "reportType", "1", "tree1", "[{\"checked\":false}]", "tree2",
				"[]", "tabname", baseA, "cond", "HY='1011'", "check", "", "cond_zh", "", "tabcond", "", "tabcond_zh", "", "num", "2",
				"cols", "[{\"r0\":\"产值\"}]", "roleId", "0"));
		// Takes the largest AUTH_ID with this name, which is the row just saved.
		String id = value("select max(AUTH_ID) from SYS_AUTHERIZE where NAME='自选报表甲'");
		assertEquals("0", value("select ROLE_ID from SYS_ROLE_AUTH where AUTH_ID=?", id));
		// tree1 was saved with checked false and reads back with checked true.
		assertEquals("[{\"checked\":true}]", call(GS, "openType", "geteles", "authid", id, "key", "tree1"));
		assertEquals("HY='1011'", call(GS, "openType", "geteles", "authid", id, "key", "cond"));
		// save2 rewrites the existing report by id; the tabname read back afterwards proves the
		// change took effect.
		assertEquals("1", call(GS, "openType", "save2", "id", id, "reportType", "1", "tree1", "[]", "tree2", "[]", "tabname", baseB,
				"cond", "", "check", "", "cond_zh", "", "tabcond", "", "tabcond_zh", "", "num", "2", "cols", "[]"));
		assertEquals(baseB, call(GS, "openType", "geteles", "authid", id, "key", "tabname"));
		// The first delete returns 1 and the second returns 0, because the row is already gone.
		assertEquals("1", call(GS, "openType", "delete", "roleId", "0", "authId", id));
		assertEquals("0", call(GS, "openType", "delete", "roleId", "0", "authId", id));

		// The minute is read before the export and again after it, so the test still passes if the
		// clock moves to the next minute during the call.
		String minute = DateUtil.getCurrentDate1("yyyyMMddHHmm");
		String path = call(GS, "openType", "createExcl", "data", "[{\"name\":\"总计\",\"r0\":\"70\"}]", "cols",
				"[{\"name\":\"名称\",\"r0\":\"产值\"}]", "filename", "");
		// The export returns a file path whose name starts with a yyyyMMddHHmm timestamp.
		String name = new File(path).getName();
		assertTrue(path, (name.startsWith(minute) || name.startsWith(DateUtil.getCurrentDate1("yyyyMMddHHmm"))) && new File(path).isFile());
	}

	/** With eleven or more fields the field r10 must not stand for r0. */
	@Test
	public void eleventhFieldKeepsItsColumn() throws Exception {
		// One field from baseA followed by ten from baseB gives eleven columns, r0 to r10.
		String field = baseA + ",SA001,202601";
		for (int i = 1; i <= 10; i++) {
			field += ";" + baseB + ",SB001,202601";
		}
		String rows = call(GS, "openType", "getSummaryDeatil", "field", field, "dimid", "", "cond", "", "companynm", "SUM_COMP");
		// r10 must carry 7 from SB001; had it been read as r1 followed by 0, or taken r0's value,
		// it would show 70.
		assertTrue(rows, rows.contains("\"r0\":\"70\",\"r1\":\"7\"") && rows.contains("\"r10\":\"7\""));
	}

	/** A BASE_ company table joins on region, original flag and sum flag too: a revised copy of a company is not counted twice. */
	@Test
	public void baseCompanyTableJoinsOnOriginalFlag() throws Exception {
		// Copies baseB's rows into a table whose name starts with BASE_, then adds a second C1 row
		// with ORIGINAL_FLAG 1.
		sql("CREATE TABLE BASE_SUMCOMP AS SELECT * FROM " + baseB);
		sql("INSERT INTO BASE_SUMCOMP (REG_CD,PERIOD_CD,COMPANY_CD,ORIGINAL_FLAG,SUM_FLAG) VALUES ('870100001000',202601,'C1',1,0)");
		String rows = lrr(baseA + ",SA001,202601,-1,r0", "", "BASE_SUMCOMP", "0", "", "0");
		// Still 3 companies and r0 = 10+20+40 = 70, so the extra C1 row is not joined in a second
		// time.
		assertTrue(rows, rows.contains("\"count\":\"3\",\"r0\":\"70\""));
	}
}
