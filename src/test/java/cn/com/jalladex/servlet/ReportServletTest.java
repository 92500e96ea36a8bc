/*
 * Runs ReportServlet operType jobs against the IndexTestBase fixture. In the storage table, 3201
 * has V1 100 and V2 60, and 3202 has V1 80 and V2 50. The tests cover designer lookups over shared
 * dimensions and storage columns, and cell values summed or averaged from that table. They also
 * cover saving, reading and deleting a report along with its JSP template, mapping base-table
 * fields to index cells, and saving a collection report that adds a column and writes a template.
 */
package cn.com.jalladex.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.string.StringUtil;
import cn.com.brisarex.sysdb.util.DBAH2Util;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.jalladex.IndexTestBase;
import cn.com.jalladex.StaticDefine;

import java.io.File;

import org.junit.Test;

public class ReportServletTest extends IndexTestBase {

	@Test
	public void designerJobs() throws Exception {
		// Each node's dimension data is embedded as an escaped JSON string, hence the backslashed
		// cd_field.
		String tree = call(REPORT, "operType", "getPublicDimTree", "indexs", idxA + "," + idxB, "tableType", "1");
		assertTrue(tree, tree.contains("\"JudgetableType\"") && tree.contains("\\\"cd_field\\\":\\\"" + cdFld + "\\\""));
		// An empty index list answers "-1".
		assertEquals("-1", call(REPORT, "operType", "getPublicDimTree", "indexs", "", "tableType", "1"));
		// Lists the city values of the dimension table at the given grain, with code as granVal
		// and name as text.
		String vals = call(REPORT, "operType", "getGranVal", "dim_tab", dimTab, "cd_field", cdFld, "nm_field", nmFld, "granId", gran, "dimId", dim);
		assertTrue(vals, vals.contains("\"text\":\"南京\"") && vals.contains("\"granVal\":\"3202\""));
		assertTrue(call(REPORT, "operType", "getIndexDimVal", "indexId", idxA).contains("\"dim_join\":\"" + dimTab + "\""));
		// idxB shares the region dimension, so "1"; the directory index dir has no dimension and
		// answers "-3".
		assertEquals("1", call(REPORT, "operType", "judgeIdxInPublicDim", "publicIdxs", idxA, "selidxId", idxB));
		assertEquals("-3", call(REPORT, "operType", "judgeIdxInPublicDim", "publicIdxs", idxA, "selidxId", dir));
		String dims = call(REPORT, "operType", "getselIndxDim", "selindexs", idxA + "," + idxB);
		assertTrue(dims, dims.contains("\"index_id\":\"" + idxB + "\",\"dim_id\":\"" + dim + "\""));
		// Reports where idxA is stored: the storage table and column V1.
		assertEquals("[{\"index_id\":\"" + idxA + "\",\"index_nm\":\"i12产值\",\"index_tab\":\"" + stTab + "\",\"index_field\":\"V1\"}]",
				call(REPORT, "operType", "getidxStoreInfo", "selindexs", idxA));
		String idxs = idxA + "," + idxB;
		// With the 3201 condition, idxA reads V1 = 100.
		assertEquals("100", call(REPORT, "operType", "cellval", "idxs", idxs, "conds", cdFld + "='3201'", "idxid", idxA, "sumtype", "0"));
		// 无条件的单元格取全部合计
		assertEquals("110", call(REPORT, "operType", "cellval", "idxs", idxs, "conds", "", "idxid", idxB, "sumtype", "0"));
		// sumtype '1' gives (60 + 50) / 2 = 55.
		assertEquals("55", call(REPORT, "operType", "cellval", "idxs", idxs, "conds", "", "idxid", idxB, "sumtype", "1"));
	}

	@Test
	public void reportJobs() throws Exception {
		// Each dataset row is a list of cells: a fixed val, or an index with conds and sumtype;
		// the 合计 cell has empty conds.
		String dataset = "[[{\"field\":\"city\",\"val\":\"南京\"},{\"field\":\"cz\",\"idxid\":\"" + idxA + "\",\"conds\":\"" + cdFld
				+ "='3201'\",\"sumtype\":\"0\"}],[{\"field\":\"city\",\"val\":\"合计\"},{\"field\":\"cz\",\"idxid\":\"" + idxA
				+ "\",\"conds\":\"\",\"sumtype\":\"0\"}]]";
		// An empty id creates the report and answers its new id; uihtml is written into <id>.jsp
		// under templatePath.
		String id = call(REPORT, "operType", "reportsave", "id", "", "reporttype", "0", "name", "i12产值表", "html", "<table></table>",
				"uihtml", "<div>i12产值</div>", "dataset", dataset, "setting", "{\"idxs\":\"" + idxA + "," + idxB + "\"}", "newflds", "", "temphtml", "");
		File jsp = new File(StaticDefine.templatePath + id + ".jsp");
		assertTrue(jsp.getPath(), new String(java.nio.file.Files.readAllBytes(jsp.toPath()), "UTF-8").contains("<div>i12产值</div>"));
		DBAH2Util h2 = DBAH2Util.getInstance();
		assertEquals("996", h2.get_String("SELECT TYPE_ID FROM SYS_AUTHERIZE WHERE AUTH_ID=" + id, null));
		// Saving with the id updates the same report and answers that id again.
		assertEquals(id, call(REPORT, "operType", "reportsave", "id", id, "reporttype", "0", "name", "i12产值报表", "html", "<table>1</table>",
				"uihtml", "<div>2</div>", "dataset", dataset, "setting", "{\"idxs\":\"" + idxA + "," + idxB + "\"}", "newflds", "", "temphtml", ""));
		assertEquals("i12产值报表", h2.get_String("SELECT NAME FROM SYS_AUTHERIZE WHERE AUTH_ID=" + id, null));
		// getreport answers setting and html, with "/" escaped as "\/".
		assertEquals("{\"setting\":\"{\\\"idxs\\\":\\\"" + idxA + "," + idxB + "\\\"}\",\"html\":\"<table>1<\\/table>\"}",
				StringUtil.decode(call(REPORT, "operType", "getreport", "id", id)));
		// 南京 is 100 under the 3201 condition; 合计 has no condition, so 100 + 80 = 180.
		assertEquals("[{\"city\":\"南京\",\"cz\":\"100\"},{\"city\":\"合计\",\"cz\":\"180\"}]", call(REPORT, "operType", "datagrid", "id", id));
		assertEquals("1", call(REPORT, "operType", "reportdel", "id", id));
		// After reportdel, datagrid answers "" and the SYS_AUTHERIZE row is gone.
		assertEquals("", call(REPORT, "operType", "datagrid", "id", id));
		assertEquals("", h2.get_String("SELECT NAME FROM SYS_AUTHERIZE WHERE AUTH_ID=" + id, null));
	}

	@Test
	public void baseTableFieldJobs() throws Exception {
		DBAccessInterface dba = DBAUtil.getDBA();
		// Table 9120 registers I12BASE1 and I12BASE2. Table 9121 maps X1 to idxA at grain 2, value
		// 3201.
		dba.executeUpdate("CREATE TABLE IF NOT EXISTS I12BASE (ORG VARCHAR(20), I12BASE1 NUMBER, I12BASE2 NUMBER)", null);
		dba.executeUpdate("INSERT INTO SYS_BASE_TAB_FIELDS (TAB_ID, FIELD_CD, FIELD_NM, ISBASIC) VALUES (9120, 'I12BASE1', '产值', 0),"
				+ " (9120, 'I12BASE2', '成本', 0)", null);
		dba.executeUpdate("INSERT INTO SYS_BASE_TAB_FIELDS (TAB_ID, FIELD_CD, ISBASIC, INDEX_ID, INIT_TYPE, DIM_MAPPING) VALUES (9121, 'X1', 0, "
				+ idxA + ", 0, '{\"granid\":\"2\",\"granval\":\"3201\"}')", null);
		// With fields I12BASE1 and I12BASE2 the answer is "2"; after I12BASE2 is dropped it is
		// "1".
		assertEquals("2", call(REPORT, "operType", "getBaseRepMaxFld", "tabId", "9120", "tabCd", "i12base"));
		assertEquals("1", call(REPORT, "operType", "saveIdxReportChange", "tabId", "9120", "delidexset", "[]", "setting",
				"[{\"elename\":\"i12base1\",\"idxid\":\"" + idxA + "\",\"inittype\":\"0\",\"granid\":\"2\",\"granval\":\"3202\"}]"));
		// Mappings are keyed "index_grain_value" and valued "FIELD#name###".
		assertEquals("{\"" + idxA + "_2_3202\":\"I12BASE1#产值###\"}", call(REPORT, "operType", "gettabFieldinfo", "tabId", "9120"));
		String check = "{\"idxs\":\"" + idxA + "\",\"eleInfoArr\":\"{\\\"I12BASE2\\\":{\\\"idxid\\\":\\\"" + idxA
				+ "\\\",\\\"granid\\\":\\\"2\\\",\\\"granval\\\":\\\"3201\\\"}}\"}";
		// For 9120 the answer lists I12BASE2. For 9121, whose X1 already maps idxA at 3201, it
		// answers "-1".
		assertEquals("[\"I12BASE2\"]", call(REPORT, "operType", "checkIdxSetRepeat", "tabId", "9120", "cellcheckinfo", check));
		assertEquals("-1", call(REPORT, "operType", "checkIdxSetRepeat", "tabId", "9121", "cellcheckinfo", check));
		// delidexset removes I12BASE1's mapping, and with none left gettabFieldinfo answers "-1".
		assertEquals("1", call(REPORT, "operType", "saveIdxReportChange", "tabId", "9120", "delidexset", "[\"I12BASE1\"]", "setting", "[]"));
		assertEquals("-1", call(REPORT, "operType", "gettabFieldinfo", "tabId", "9120"));
		// delfield drops I12BASE2 from both the registry and the physical table.
		assertEquals("1", call(REPORT, "operType", "delfield", "basetab", "I12BASE", "basetabid", "9120", "flds", "[\"I12BASE2\"]"));
		assertEquals("1", call(REPORT, "operType", "getBaseRepMaxFld", "tabId", "9120", "tabCd", "I12BASE"));
		// On failure, the message dumps the table's rows.
		assertFalse(dba.get_ArrayLinkedList("SELECT * FROM I12BASE", null).toString(), dba.get_String(
				"SELECT COUNT(*) FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME='I12BASE' AND COLUMN_NAME='I12BASE2'", null).equals("1"));
	}

	@Test
	public void collectionReportSave() throws Exception {
		DBAccessInterface dba = DBAUtil.getDBA();
		dba.executeUpdate("CREATE TABLE IF NOT EXISTS I12COL (ORG VARCHAR(20))", null);
		// reporttype '1' saves a collection report. newflds adds column I12COL1 to the base table
		// and maps it to idxA at grain 2, value 3202. reportnm names the template.
		String id = call(REPORT, "operType", "reportsave", "id", "", "reporttype", "1", "name", "i12采集", "html", "", "uihtml", "", "dataset", "",
				"setting", "{\"basetab\":\"I12COL\",\"basetabid\":\"9130\",\"reportnm\":\"i12col\",\"reportnew\":\"1\",\"bsgradeid\":\"1\"}",
				"newflds", "[{\"name\":\"I12COL1\",\"comment\":\"产值\",\"type\":\"2\",\"idxid\":\"" + idxA + "\",\"granid\":\"2\",\"granval\":\"3202\"}]",
				"temphtml", "<form>i12采集</form>");
		assertEquals("i12采集", dba.get_String("SELECT REPORT_NAME FROM INDEX_REPORT WHERE REPORT_ID=" + id, null));
		assertEquals("1", dba.get_String("SELECT COUNT(*) FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME='I12COL' AND COLUMN_NAME='I12COL1'", null));
		assertEquals("1", call(REPORT, "operType", "getBaseRepMaxFld", "tabId", "9130", "tabCd", "I12COL"));
		assertEquals("{\"" + idxA + "_2_3202\":\"I12COL1#产值###\"}", call(REPORT, "operType", "gettabFieldinfo", "tabId", "9130"));
		// The template code is reportnm plus ".jsp", and the file goes under
		// padTemplatePath/<basetabid>/.
		assertEquals("i12col.jsp", dba.get_String("SELECT TEMP_CD FROM SYS_TAB_TEMPLATE WHERE TAB_ID=9130", null));
		File jsp = new File(StaticDefine.padTemplatePath + "9130/i12col.jsp");
		assertTrue(new String(java.nio.file.Files.readAllBytes(jsp.toPath()), "UTF-8").contains("<form>i12采集</form>"));
	}
}
