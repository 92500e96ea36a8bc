/*
 * Drives the exhibit servlet through WebAppTestBase.call, one operType per request. The requests
 * cover subjects and their elements, element notes and SQL, paged detail tables, condition
 * helpers, the table registry, and Excel template upload. The class shares one setup: I11T_SALES
 * with three rows and a commented REGION column, plus INDEX_REPORT row 91101, both set up once per
 * class. Text parameters are often sent through StringUtil.encode, and many answers are read back
 * through StringUtil.decode. Test ids and table names use the 911xx and I11T/I11P prefixes, so
 * each test can find and remove its own rows.
 */
package cn.com.garredor.severlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.brisarex.string.StringUtil;
import cn.com.brisarex.sysdb.util.DBAH2Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;

public class ExhibitSverletTest extends WebAppTestBase {

	private static final String EXH = "/garredor/severlet/exhibitSverlet";

	/**
	 * A column-chart setting that groups REGION on x with drill '0' and sums AMOUNT on y. It is
	 * reused for the eleSql check and the expired-authorization checks.
	 */
	private static final String COLUMN = "{'title':'销售','eleType':'column','table':'I11T_SALES','fields':["
			+ "{'fld':'REGION','showName':'地区','fldType':'1','coords':'x','drill':'0'},"
			+ "{'fld':'AMOUNT','showName':'金额','fldType':'2','coords':'y'}],'conds':'','sequnce':'REGION'}";

	@BeforeClass
	public static void salesTable() {
		DBAH2Util h2 = DBAH2Util.getInstance();
		h2.executeUpdate("CREATE TABLE IF NOT EXISTS I11T_SALES (PERIOD_CD VARCHAR(6), REGION VARCHAR(20), AMOUNT NUMBER(12,2))", null);
		// changeFlds and getDateDetail read this comment back as the REGION caption 地区.
		h2.executeUpdate("COMMENT ON COLUMN I11T_SALES.REGION IS '地区'", null);
		h2.executeUpdate("DELETE FROM I11T_SALES", null);
		h2.executeUpdate("INSERT INTO I11T_SALES VALUES ('202501','北区',100),('202502','北区',120),('202501','南区',80)", null);
		// MERGE with KEY upserts on REPORT_ID, so a rerun keeps a single report 91101.
		h2.executeUpdate("MERGE INTO INDEX_REPORT (REPORT_ID,REPORT_NAME,SHOW_SQL) KEY (REPORT_ID) VALUES (91101,'r','select 1 a from dual')", null);
	}

	/**
	 * Params are flat name/value pairs passed on to call.
	 */
	private String exh(String... params) throws Exception {
		return call(EXH, params);
	}

	@Test
	public void subjectsAreAddedRenamedFilledLoadedAndDeleted() throws Exception {
		// addSub answers with the subject id it was given.
		assertEquals("91101", exh("operType", "addSub", "subId", "91101", "subType", "1000", "subName", StringUtil.encode("销售分析")));
		assertEquals("1", exh("operType", "reNameSub", "subId", "91101", "subName", StringUtil.encode("收入分析")));
		// Renaming writes to the SYS_AUTHERIZE row whose AUTH_ID equals the subject id.
		assertEquals("收入分析", DBAH2Util.getInstance().get_String("SELECT NAME FROM SYS_AUTHERIZE WHERE AUTH_ID=91101", "name", null));
		// The setting is encoded twice: once for the conds inside it and once for the whole JSON.
		// The conds hold the relative date {cur(0,yyyy)}.
		assertEquals("1", exh("operType", "addSubDtl", "subId", "91101", "eleId", "77", "eleSetting",
				StringUtil.encode("{\"eleType\":\"column\",\"conds\":\"" + StringUtil.encode("p={cur(0,yyyy)}") + "\"}"), "styleSetting", "{}"));
		// 相对日期在加载时换为实际日期
		String loaded = StringUtil.decode(exh("operType", "loadSub", "subId", "91101"));
		// After loadSub, the encoded conds carry the current year in place of the placeholder.
		assertTrue(loaded, loaded.contains("\"id\":\"77\"") && loaded.contains(StringUtil.encode("p=" + DateUtil.getCurrentDate2("yyyy", Calendar.YEAR, 0))));
		// delSubDtl removes the subject's elements, so loadSub then answers an empty list.
		exh("operType", "delSubDtl", "subId", "91101");
		assertEquals("[]", StringUtil.decode(exh("operType", "loadSub", "subId", "91101")));
		exh("operType", "delSub", "subId", "91101");
		// get_String answers "" when no row matches, which shows that delSub removed the subject.
		assertEquals("", DBAH2Util.getInstance().get_String("SELECT SUB_ID FROM EXH_SUBJECT WHERE SUB_ID=91101", "sub_id", null));
	}

	@Test
	public void elementMetadataAndSql() throws Exception {
		// eleNote answers a description (for pie it starts with 饼图); fieldData answers a field
		// list, for bar starting with the x coordinate.
		assertTrue(StringUtil.decode(exh("operType", "eleNote", "eleType", "pie")).startsWith("饼图"));
		assertTrue(StringUtil.decode(exh("operType", "fieldData", "eleType", "bar")).startsWith("[{\"coords\":\"x\""));
		// idxReportData wraps a report's SHOW_SQL as a subquery aliased p; for an unknown report
		// id it answers "".
		assertEquals("(select 1 a from dual) p", StringUtil.decode(exh("operType", "idxReportData", "reportid", "91101")));
		assertEquals("", StringUtil.decode(exh("operType", "idxReportData", "reportid", "404")));
		// Each table entry is "name alias", and the alias comes back as tb "s.". VARCHAR maps to
		// data_type "0" and numbers to "1". A column without a comment uses its name as
		// col_comment. REGION, the second column, gets id "2".
		String flds = StringUtil.decode(exh("operType", "changeFlds", "sourceTbs", "i11t_sales s"));
		assertTrue(flds, flds.contains("{\"col_name\":\"REGION\",\"col_comment\":\"地区\",\"data_type\":\"0\",\"tb\":\"s.\",\"id\":\"2\"}")
				&& flds.contains("\"col_name\":\"AMOUNT\",\"col_comment\":\"AMOUNT\",\"data_type\":\"1\""));
		// The generated SQL groups by REGION, sums AMOUNT, wraps the result in an exh subquery and
		// orders by REGION.
		assertEquals("select * from (select REGION,sum(AMOUNT) AMOUNT from I11T_SALES group by REGION) exh  order by REGION",
				StringUtil.decode(exh("operType", "eleSql", "eleId", "1", "eleSetting", StringUtil.encode(COLUMN))));
	}

	@Test
	public void elementDataAnswersAsExpiredExceptTheDetailTable() throws Exception {
		// 授权已过期：图与OLAP不取数
		assertEquals("", exh("operType", "drill", "eleSetting", StringUtil.encode(COLUMN)));
		assertEquals("", exh("operType", "olap", "eleSetting", StringUtil.encode(COLUMN)));
		// pagetable with a column-chart setting is answered as expired too.
		assertEquals("", exh("operType", "pagetable", "eleSetting", StringUtil.encode(COLUMN)));
		// 明细表分页不经授权检查
		String table = "{'eleType':'pagetable','table':'I11T_SALES','fields':[{'fld':'PERIOD_CD','total':'-1'},{'fld':'AMOUNT','total':'2'}],"
				+ "'conds':'" + StringUtil.encode("REGION='北区'") + "','sequnce':'PERIOD_CD','pageSize':'1'}";
		// The 北区 condition leaves 2 rows, and pageSize 1 returns only the first by PERIOD_CD. In
		// the footer, total '-1' gives the caption "合  计:" and total '2' sums the column: 100+120
		// = 220.
		assertEquals("{\"total\":2,\"footer\":[{\"period_cd\":\"合  计:\",\"amount\":\"220\"}],\"rows\":[{\"period_cd\":\"202501\",\"amount\":\"100\"}]}",
				exh("operType", "pagetable", "eleSetting", StringUtil.encode(table)));
	}

	@Test
	public void pagetableFooterKeepsDecimalsWhenNoneSet() throws Exception {
		// Two rows with fractions: 100.5 + 124.25 = 224.75.
		DBAH2Util.getInstance().executeUpdate("CREATE TABLE IF NOT EXISTS I11T_FOOT AS SELECT 100.5 AMOUNT FROM DUAL UNION ALL SELECT 124.25 FROM DUAL", null);
		String table = "{'eleType':'pagetable','table':'I11T_FOOT','fields':[{'fld':'AMOUNT','total':'2'}],'pageSize':'1'}";
		// With no decimal setting, the footer sum keeps its fraction.
		assertTrue(exh("operType", "pagetable", "eleSetting", StringUtil.encode(table)).contains("\"footer\":[{\"amount\":\"224.75\"}]"));
	}

	@Test
	public void pagetableMapsEnumValuesOfUpperCaseField() throws Exception {
		// fldType '1' groups the three rows into two regions. The enum maps each value to its
		// code, so 北区 becomes N and 南区 becomes S, while the row key stays the lower-cased field
		// name.
		String table = "{'eleType':'pagetable','table':'I11T_SALES','fields':[{'fld':'REGION','fldType':'1','enum':'北区=N;南区=S'}],'sequnce':'REGION'}";
		assertTrue(exh("operType", "pagetable", "eleSetting", StringUtil.encode(table)).contains("\"rows\":[{\"region\":\"N\"},{\"region\":\"S\"}]"));
	}

	@Test
	public void changeFldsTableWithoutAliasHasNoAlias() throws Exception {
		// A table listed without an alias gets tb "", while the aliased table keeps its "s."
		// prefix.
		String flds = StringUtil.decode(exh("operType", "changeFlds", "sourceTbs", "i11t_sales s,index_report"));
		assertTrue(flds, flds.contains("\"col_name\":\"REPORT_NAME\",\"col_comment\":\"REPORT_NAME\",\"data_type\":\"0\",\"tb\":\"\""));
	}

	@Test
	public void conditionHelpers() throws Exception {
		// With an empty fldCode, cd is the position 0, 1 of each distinct value; with fldCode set,
		// cd is the code column's own value.
		assertEquals("[{\"cd\":\"0\",\"nm\":\"北区\"},{\"cd\":\"1\",\"nm\":\"南区\"}]",
				exh("operType", "dimData", "table", "I11T_SALES", "fldCode", "", "fld", "REGION"));
		assertEquals("[{\"cd\":\"202501\",\"nm\":\"202501\"},{\"cd\":\"202502\",\"nm\":\"202502\"}]",
				exh("operType", "dimData", "table", "I11T_SALES", "fldCode", "PERIOD_CD", "fld", "PERIOD_CD"));
		// nearDate shifts today by numb units of dateType ('d' days, 'M' months) and formats the
		// result with timeFormat: here 3 days back, then 1 month ahead.
		assertEquals(DateUtil.getCurrentDate2("yyyyMMdd", Calendar.DATE, -3), exh("operType", "nearDate", "timeFormat", "yyyyMMdd", "dateType", "d", "numb", "-3"));
		assertEquals(DateUtil.getCurrentDate2("yyyyMM", Calendar.MONTH, 1), exh("operType", "nearDate", "timeFormat", "yyyyMM", "dateType", "M", "numb", "1"));
	}

	@Test
	public void tableRegistry() throws Exception {
		// An empty tabid inserts a new registry row under domain 7.
		assertEquals("1", exh("operType", "saveTab", "tabid", "", "tabname", "I11T_SALES", "tabcomment", StringUtil.encode("销售"), "domainid", "7", "seqno", "1"));
		// getDateList filters by name prefix (unitcd) and domain (unittype); total comes back as a
		// string.
		String list = exh("operType", "getDateList", "PageNumber", "1", "PageSize", "5", "unitcd", "I11T", "unitnm", "", "unittype", "7");
		assertTrue(list, list.contains("\"total\":\"1\"") && list.contains("\"tab_name\":\"I11T_SALES\",\"tab_comment\":\"销售\""));
		// saveTab answers only "1", so the new id is read from SYS_EXH_TAB.
		String tabid = DBAH2Util.getInstance().get_String("SELECT TAB_ID FROM SYS_EXH_TAB WHERE TAB_NAME='I11T_SALES'", "tab_id", null);
		assertTrue(exh("operType", "getDateDetail", "tabid", tabid).contains("\"col_name\":\"REGION\",\"col_comment\":\"地区\",\"data_type\":\"VARCHAR\""));
		// A non-empty tabid updates the existing row instead of inserting a second one.
		assertEquals("1", exh("operType", "saveTab", "tabid", tabid, "tabname", "I11T_SALES", "tabcomment", "x", "domainid", "8", "seqno", "2"));
		// 已有字段：插入失败后改为更新
		assertEquals("1", exh("operType", "saveTabF", "tabid", tabid, "colname", "REGION", "colcomment", "area", "datatype", "VARCHAR", "seqno", "1"));
		// EXTRA is a registry-only column, added here and deleted on the next line.
		assertEquals("1", exh("operType", "saveTabF", "tabid", tabid, "colname", "EXTRA", "colcomment", "e", "datatype", "NUMBER", "seqno", "9"));
		assertEquals("1", exh("operType", "delTabF", "tabid", tabid, "colname", "EXTRA"));
		String detail = exh("operType", "getDateDetail", "tabid", tabid);
		assertTrue(detail, detail.contains("\"col_comment\":\"area\"") && !detail.contains("EXTRA"));
		// getAlldetail lists the live columns as id/text/datatype, starting with PERIOD_CD.
		assertTrue(exh("operType", "getAlldetail", "tabname", "I11T_SALES").startsWith("[{\"id\":\"PERIOD_CD\",\"text\":\"PERIOD_CD\",\"datatype\":\"VARCHAR\"}"));
		// sysTabflds takes either an encoded SELECT or a bare table name; for the bare name, the
		// column comment appears as col_desc.
		assertTrue(exh("operType", "sysTabflds", "mainsql", StringUtil.encode("select region,amount from I11T_SALES")).contains("\"col_name\":\"AMOUNT\""));
		assertTrue(exh("operType", "sysTabflds", "mainsql", "I11T_SALES").contains("\"col_name\":\"REGION\",\"col_desc\":\"地区\""));
		// The lower-case search still finds I11T_SALES along with its columns, and it does not
		// list SYS_USER.
		String found = exh("operType", "searchTab", "tabname", "i11t");
		assertTrue(found, found.contains("I11T_SALES") && found.contains("AMOUNT") && !found.contains("SYS_USER"));
		assertEquals("4", exh("operType", "delTab", "tabid", tabid));
	}

	@Test
	public void tableListPagesFollowSeqNo() throws Exception {
		DBAH2Util h2 = DBAH2Util.getInstance();
		// SEQ_NO values 3, 1 and 2 are inserted out of order so the sort can be checked.
		h2.executeUpdate("INSERT INTO SYS_EXH_TAB (TAB_ID,TAB_NAME,TAB_COMMENT,DOMAIN_ID,SEQ_NO) VALUES "
				+ "(91131,'I11P_A','a','7',3),(91132,'I11P_B','b','7',1),(91133,'I11P_C','c','7',2)", null);
		// The rows are deleted before the assertion, so a failed check does not leave them for
		// other tests.
		String page = exh("operType", "getDateList", "PageNumber", "1", "PageSize", "2", "unitcd", "I11P", "unitnm", "", "unittype", "7");
		h2.executeUpdate("DELETE FROM SYS_EXH_TAB WHERE TAB_ID IN (91131,91132,91133)", null);
		// 第一页为序号最小的两张表
		assertTrue(page, page.indexOf("I11P_B") > 0 && page.indexOf("I11P_C") > page.indexOf("I11P_B") && !page.contains("I11P_A"));
	}

	@Test
	public void excelTemplateIsUploadedUnderItsElementReadAndDeleted() throws Exception {
		// The sheet has a title row (地区, 金额) and a row of $region/$amount markers below it.
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet();
		HSSFRow title = sheet.createRow(0);
		title.createCell(0).setCellValue("地区");
		title.createCell(1).setCellValue("金额");
		HSSFRow marks = sheet.createRow(1);
		marks.createCell(0).setCellValue("$region");
		marks.createCell(1).setCellValue("$amount");
		ByteArrayOutputStream xls = new ByteArrayOutputStream();
		wb.write(xls);

		// With cName '1', the upload is saved as SYS_<eleId>.xls under filePath, and that name is
		// the answer.
		assertEquals("SYS_91177.xls", upload("/garredor/severlet/exhibitSverlet", "exhibition/excelTemplate", "91177", xls.toByteArray()));
		File saved = new File(APP, "exhibition/excelTemplate/SYS_91177.xls");
		assertTrue(saved.isFile());
		// excelTitle reads the saved sheet's title cells.
		String cols = StringUtil.decode(exh("operType", "excelTitle", "excelTemp", "exhibition/excelTemplate/SYS_91177.xls"));
		assertTrue(cols, cols.contains("地区") && cols.contains("金额"));
		// delExcelTemp finds the file by element id and removes it.
		exh("operType", "delExcelTemp", "eleId", "91177");
		assertFalse(saved.exists());
		// 应用目录之外的路径不读不写
		assertEquals("", exh("operType", "excelTitle", "excelTemp", "../../pom.xml"));
		assertEquals("0", upload("/garredor/severlet/excelUploadServlet", "../outside", "1", xls.toByteArray()));
		// 上传处理类单独调用：保留原名
		assertEquals("t.xls", uploadKeepName(xls.toByteArray()));
		assertTrue(new File(APP, "exhibition/excelTemplate/t.xls").isFile());
		// 服务器页面不保存
		assertEquals("0", upload("/garredor/severlet/excelUploadServlet", "t.jsp", xls.toByteArray(), "operType", "excelTempUpload",
				"filePath", "exhibition/excelTemplate", "cName", "0").getContentAsString(StandardCharsets.UTF_8));
		assertFalse(new File(APP, "exhibition/excelTemplate/t.jsp").exists());
	}

	/**
	 * Uploads t.xls with cName '1' and an encoded filePath, and returns the response body.
	 */
	private String upload(String url, String filePath, String eleId, byte[] content) throws Exception {
		return upload(url, "t.xls", content, "operType", "excelTempUpload", "filePath", StringUtil.encode(filePath), "cName", "1",
				"eleId", eleId).getContentAsString(StandardCharsets.UTF_8);
	}

	/**
	 * Uses cName '0' and an unencoded filePath, so the file keeps the name t.xls.
	 */
	private String uploadKeepName(byte[] content) throws Exception {
		return upload("/garredor/severlet/excelUploadServlet", "t.xls", content, "operType", "excelTempUpload", "filePath",
				"exhibition/excelTemplate", "cName", "0").getContentAsString(StandardCharsets.UTF_8);
	}

	@Test
	public void searchTabIgnoresCase() throws Exception {
		// The upper-case name finds the same table as the lower-case search in tableRegistry.
		String found = exh("operType", "searchTab", "tabname", "I11T_SALES");
		assertTrue(found, found.contains("I11T_SALES") && found.contains("AMOUNT"));
	}
}
