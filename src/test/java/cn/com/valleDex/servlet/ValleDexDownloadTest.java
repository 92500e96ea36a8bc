/*
 * Tests the report servlet's file outputs: detail text export, xls and csv reports from delimited
 * strings, template-based xls, a saved report with cell comments, batch export from a template
 * with &-parameters, and attachment upload. Helpers read the produced files back as comparable
 * strings. Templates must be written into valleDex/manage/tempfile/<tab> before the calls that use
 * them.
 */
package cn.com.valleDex.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.valleDex.ReportDataTestBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.junit.Test;

public class ValleDexDownloadTest extends ReportDataTestBase {

	/** The sheet's text, cells joined by ",", rows by ";" (numbers as written). */
	private static String cells(String file) throws Exception {
		// Walks the cells present in the first sheet. Each cell's text is followed by its comment
		// in braces and a comma, and the trailing comma before each ";" is removed. Numeric cells
		// print as doubles, so "001" comes back as "1.0".
		StringBuilder sb = new StringBuilder();
		HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(file));
		for (Row r : wb.getSheetAt(0)) {
			for (Cell c : r) {
				sb.append(c.toString()).append(c.getCellComment() == null ? "" : "{" + c.getCellComment().getString() + "}").append(",");
			}
			sb.append(";");
		}
		return sb.toString().replace(",;", ";");
	}

	private static String text(String file) throws Exception {
		// Windows line endings are turned into "\n" so the assertions do not depend on the
		// writer's line separator.
		return new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8).replace("\r\n", "\n");
	}

	@Test
	public void reportDownloads() throws Exception {
		reportTab("VD");
		// 详单：缺省字段表含 REG_CD
		String det = call(VD, "busType", "downSeniorReport", "tabid", tab, "fileType", "txt", "fileName", "vd_detail.txt", "export_model", "",
				"showCommnet", "0", "sql", "select * from " + base + " where PERIOD_CD=209901 and REG_CD='820100001001'");
		// The call returns the file path, and the file holds one comma-separated line per row.
		assertTrue(det, det.endsWith("vd_detail.txt") && text(det).endsWith(",209901,820100001001,东村,,0,11,\n"));
		// Inside a string, "~," separates cells and "~;" separates rows. left_tt and right_tt
		// together make one header row.
		String[] report = { "busType", "downLoadReport", "tabid", tab, "modelPath", "", "startIndex", "", "baseStr", "VD表~;单位：万元~,2099年",
				"left_tt", "区域~,代码", "right_tt", "产值~,人口~,面积~,户数", "reportData", "东村~,001~,11~,2~,3~,4~;南村~,002~,21~,5~,6~,7",
				"remark", "填表人：甲" };
		// join appends the extra pairs to the shared arguments. fileType "1" gives xls and "2"
		// gives csv, and the file goes into the directory above APP.
		String xls = call(VD, join(report, "fileType", "1", "fileName", "vd_report"));
		assertEquals(new File(WebAppTestBase.APP).getParent() + "/vd_report.xls", xls);
		// The xls holds no remark row, and numeric text becomes numbers. The csv keeps "001" as
		// text and ends with the remark line.
		assertEquals("VD表;单位：万元,2099年;区域,代码,产值,人口,面积,户数;东村,1.0,11.0,2.0,3.0,4.0;南村,2.0,21.0,5.0,6.0,7.0;", cells(xls));
		String csv = call(VD, join(report, "fileType", "2", "fileName", "vd_report"));
		assertEquals("VD表\n单位：万元,2099年\n区域,代码,产值,人口,面积,户数\n东村,001,11,2,3,4\n南村,002,21,5,6,7\n填表人：甲\n", text(csv));

		// 按模板：表头写在第 0 行，数据从 startIndex+表头行数 开始
		File dir = new File(WebAppTestBase.APP, "valleDex/manage/tempfile/" + tab);
		dir.mkdirs();
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sh = wb.createSheet("Sheet0");
		// The template header sits in row 1. With startIndex 1 and one header row, data begins at
		// row 2, and row 0 takes baseStr.
		sh.createRow(1).createCell(0).setCellValue("区域");
		sh.getRow(1).createCell(1).setCellValue("产值");
		FileOutputStream os = new FileOutputStream(new File(dir, "vd_model.xls"));
		wb.write(os);
		os.close();
		String byModel = call(VD, "busType", "downLoadReport", "tabid", tab, "modelPath", "vd_model.xls", "startIndex", "1", "baseStr", "VD表",
				"reportData", "东村~,11~;南村~,21", "fileName", "vd_model_out", "fileType", "1");
		// In template mode, values come back as "11" rather than "11.0".
		assertEquals("VD表;区域,产值;东村,11;南村,21;", cells(byModel));

		// 另存为：单元格 &vd001 填值并带上批注
		sql("INSERT INTO SYS_BASE_INDEX_COMMENT (TAB_ID,FIELD_CD,REG_CD,PERIOD_CD,COMPANY_CD,ITEM_ID,DATA_DESC,DATA_TYPE,CREATE_DT) VALUES (" + tab
				+ ",'VD001','820100001001','209901','0','0','已核实',0,'209901')");
		// "&vd001" in reportData is replaced by the vd001 value in dataVal, and the stored comment
		// for VD001 is attached to that cell.
		String saved = call(VD, "busType", "downLoadReportComment", "tabid", tab, "reg_cds", "820100001001", "period_cd", "209901", "company_cd", "0",
				"baseStr", "VD表", "left_tt", "区域~,代码", "right_tt", "产值~,人口~,面积~,户数", "reportData", "东村~,001~,&vd001~,2~,3~,4", "fileName", "vd_saved", "fileType", "1",
				"path", "valleDex/manage/download/", "datatype", "0",
				"dataVal", "{\"reg_cd\":\"820100001001\",\"period_cd\":\"209901\",\"company_cd\":\"0\",\"vd001\":\"11\"}");
		// The saved file lives under APP plus the given path.
		assertEquals(WebAppTestBase.APP + "/valleDex/manage/download/vd_saved.xls", saved);
		assertEquals("VD表;区域,代码,产值,人口,面积,户数;东村,1.0,11.0{已核实},2.0,3.0,4.0;", cells(saved));

		// 批量导出：模板的 &参数 单元格
		wb = new HSSFWorkbook();
		wb.createSheet("Sheet0").createRow(0).createCell(0).setCellValue("&reg_nm");
		wb.getSheetAt(0).getRow(0).createCell(1).setCellValue("&vd001");
		os = new FileOutputStream(new File(dir, "vd_batch.xls"));
		wb.write(os);
		os.close();
		// Each "&name" cell in the template is filled from the datacol JSON of the same name.
		String batch = call(VD, "busType", "downModelData", "tabId", tab, "modelcd", "vd_batch.xls", "datacol", "{\"reg_nm\":\"东村\",\"vd001\":\"11\"}");
		assertTrue(batch, batch.endsWith(".xls"));
		assertEquals("东村,11;", cells(batch));
	}

	@Test
	public void attachmentUpload() throws Exception {
		reportTab("VU");
		String name = text(upload(VD, "说明.txt", "附件内容".getBytes(StandardCharsets.UTF_8), "busType", "attaUpload", "basetable", base, "tabid", tab,
				"periodcd", "209901", "regcd", "820100001001", "companycd", "0", "originalflag", "0"));
		// The stored name is built from the region code and keeps the uploaded extension. It is
		// also written into ATTACHMENTS.
		assertEquals("820100001001_00.txt", name);
		assertEquals("附件内容", text(WebAppTestBase.APP + "/valleDex/manage/attachfile/" + tab + "/209901/" + name));
		assertEquals(name, value("select ATTACHMENTS from " + base + " where REG_CD='820100001001' and PERIOD_CD=209901"));
	}

	private static String text(org.springframework.mock.web.MockHttpServletResponse r) throws Exception {
		// Decodes the response body as UTF-8, because the upload returns the stored file name as
		// text.
		return r.getContentAsString(StandardCharsets.UTF_8);
	}
}
