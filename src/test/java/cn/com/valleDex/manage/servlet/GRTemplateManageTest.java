/*
 * Exercises the import-template servlet from start to finish. An in-memory .xls built by template
 * is uploaded, registered with tempSave, parsed into base-table columns with tempAnalysisToTable,
 * and then deleted. Each step depends on the one before it: the TEMP_ID is read back from
 * SYS_TAB_TEMPLATE, and column parsing needs the uploaded file under the tab's tempfile directory.
 * The assertions cover the servlet answers, the file on disk and the field lists returned by the
 * base-table servlet.
 */
package cn.com.valleDex.manage.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.PlatformPar;
import cn.com.valleDex.manage.ReportTabTestBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFComment;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

public class GRTemplateManageTest extends ReportTabTestBase {

	/**
	 * Servlet path shared by every request in this class; both upload and call take it as the
	 * target.
	 */
	private static final String TM = "/valleDex/manage/servlet/GRTemplateManage";

	/** An import template: field cells "&name" with the field's settings as JSON in the cell comment. */
	private static byte[] template(String... fields) throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet("s");
		HSSFPatriarch p = sheet.createDrawingPatriarch();
		HSSFRow row = sheet.createRow(0);
		// fields is read as name/label pairs, so i steps by two and i / 2 is the column. For
		// example, ("tp101","产量","tp102","单价") puts "&tp101" in A1 and "&tp102" in B1. An
		// odd-length array fails on fields[i + 1].
		for (int i = 0; i < fields.length; i += 2) {
			HSSFCell c = row.createCell(i / 2);
			c.setCellValue("&" + fields[i]);
			// The anchor runs from the cell's column to two columns right and down to row 3, which
			// gives the comment box a visible area; the label travels in the JSON under the key
			// comment.
			HSSFComment cm = p.createComment(new HSSFClientAnchor(0, 0, 0, 0, (short) (i / 2), 0, (short) (i / 2 + 2), 3));
			cm.setString(new HSSFRichTextString("{\"comment\":\"" + fields[i + 1] + "\"}"));
			c.setCellComment(cm);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		return out.toByteArray();
	}

	private String upload(String tabid, String tempcd, byte[] xls) throws Exception {
		// Sends the bytes as t.xls with operType upUserFile and decodes the answer as UTF-8, since
		// the servlet replies with either the stored file name or a status text.
		return upload(TM, "t.xls", xls, "operType", "upUserFile", "tabid", tabid, "tempcd", tempcd).getContentAsString(StandardCharsets.UTF_8);
	}

	@Test
	public void importTemplatesAndExcelFieldImport() throws Exception {
		String id = newTab("TP", "1", "0");
		String base = newBaseTable(id, "TP");
		// The answer IMP1.xls is tempcd IMP1 with the .xls extension of t.xls, and the file is
		// stored at tempfile/<tabid>/IMP1.xls under the app home.
		assertEquals("IMP1.xls", upload(id, "IMP1", template("tp101", "产量", "tp102", "单价")));
		assertTrue(new File(PlatformPar.appHome + "/valleDex/manage/tempfile/" + id + "/IMP1.xls").isFile());
		// 服务器页面不保存
		assertEquals("0", upload(TM, "t.jsp", new byte[] { 1 }, "operType", "upUserFile", "tabid", id, "tempcd", "IMP2")
				.getContentAsString(StandardCharsets.UTF_8));
		assertFalse(new File(PlatformPar.appHome + "/valleDex/manage/tempfile/" + id + "/IMP2.jsp").exists());
		// An empty tempid creates the template row; the second tempSave with the fetched id
		// updates the name and stop date, which getTemplate then reports as yyyy-MM-dd dates.
		assertEquals("1", call(TM, "operType", "tempSave", "tempid", "", "tempcd", "IMP1.xls", "tempnm", "导入", "gradecd", "3",
				"temptype", "1", "tabid", id, "startdt", "20260101", "stopdt", ""));
		// The create call answers only 1, so the id is queried; this relies on the tab having
		// exactly one template.
		String tempId = value("select TEMP_ID from SYS_TAB_TEMPLATE where TAB_ID=?", id);
		assertEquals("1", call(TM, "operType", "tempSave", "tempid", tempId, "tempcd", "IMP1.xls", "tempnm", "导入模板", "gradecd", "3",
				"temptype", "1", "tabid", id, "startdt", "20260101", "stopdt", "20261231"));
		assertTrue(call(TM, "operType", "getTemplate", "tabid", id).contains(
				"\"temp_cd\":\"IMP1.xls\",\"temp_nm\":\"导入模板\",\"grade_id\":\"3\",\"temp_type\":\"1\",\"start_dt\":\"2026-01-01\",\"stop_dt\":\"2026-12-31\""));

		// Turns each &-cell of the stored file into a base-table column: tp101 becomes TP101 with
		// its label 产量 as column comment and data_type 3, and it also appears in the tab's field
		// list.
		assertEquals("1", call(TM, "operType", "tempAnalysisToTable", "tabid", id, "base_tab", base, "tempcd", "IMP1.xls"));
		String cols = call(BT, "openType", "getBaseTbColList", "base_tab", base, "tab_cd", "TP1");
		assertTrue(cols, cols.contains("\"colname\":\"TP101\",\"col_comment\":\"产量\",\"data_type\":\"3\""));
		assertTrue(call(BT, "openType", "getBaseTabColByID", "tab_id", id).contains("{\"field_cd\":\"tp102\",\"field_nm\":\"单价\""));
		// 字段已存在：加列失败
		assertEquals("-1", call(TM, "operType", "tempAnalysisToTable", "tabid", id, "base_tab", base, "tempcd", "IMP1.xls"));

		// Deleting answers true and removes the file; once the template is gone, the same delete
		// answers false.
		assertEquals("true", call(TM, "operType", "tempDel", "tempid", tempId, "tabid", id, "tempcd", "IMP1.xls"));
		assertFalse(new File(PlatformPar.appHome + "/valleDex/manage/tempfile/" + id + "/IMP1.xls").exists());
		assertEquals("false", call(TM, "operType", "tempDel", "tempid", tempId, "tabid", id, "tempcd", "IMP1.xls"));
	}
}
