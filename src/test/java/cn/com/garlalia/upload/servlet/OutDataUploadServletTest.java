/*
 * Tests OutDataUploadServlet's import path. A multipart submit stores the file under
 * outData/dataTemp, loadFileData previews rows as cols_N objects, and createTable builds the
 * target table. uploadFile then maps file columns onto it and saveOutDataModel records the mapping
 * as a model under outData/dataModel. fileType 2 is used for delimited text with the separator in
 * spt, and fileType 1 for Excel with a sheet index. Field mappings read
 * COLUMN=fileColumnIndex=keyFlag, and createTable columns read NAME=TYPE=keyFlag.
 */
package cn.com.garlalia.upload.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.external.DBAUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;

public class OutDataUploadServletTest extends WebAppTestBase {

	private static final String URL = "/garlalia/upload/servlet/OutDataUploadServlet";

	/**
	 * The session's servlet context is rooted at APP so that the servlet resolves the outData
	 * folders there, and both folders are created before each test.
	 */
	@Before
	public void webroot() {
		session = new MockHttpSession(new MockServletContext("file:" + APP, null));
		new File(APP, "outData/dataTemp").mkdirs();
		new File(APP, "outData/dataModel").mkdirs();
	}

	private String dec(String url, String... params) throws Exception {
		return StringUtil.decode(call(url, params));
	}

	private static String count(String table) {
		return DBAUtil.getDBA().get_String("select count(*) from " + table, null);
	}

	@Test
	public void csvImportIntoNewTableAndModel() throws Exception {
		String csv = "ID,NM,VAL\n1,甲,1.5\n2,\"b,c\",2\n3,丙,3.25\n";
		// A submit without a file answers "false".
		assertEquals("false", call(URL, "openType", "submit"));
		upload(URL, "i15_a.csv", csv.getBytes(StandardCharsets.UTF_8), "openType", "submit");
		assertTrue(new File(APP, "outData/dataTemp/i15_a.csv").exists());

		// number counts lines from the top including the header, so 2 gives the header and the
		// first data line.
		String data = dec(URL, "openType", "loadFileData", "fileName", "i15_a.csv", "fileType", "2", "number", "2", "spt", ",");
		assertEquals("[{\"cols_0\":\"ID\",\"cols_1\":\"NM\",\"cols_2\":\"VAL\"},{\"cols_0\":\"1\",\"cols_1\":\"甲\",\"cols_2\":\"1.5\"}]", data);

		// -1：全部行
		assertTrue(dec(URL, "openType", "loadFileData", "fileName", "i15_a.csv", "fileType", "2", "number", "-1", "spt", ",")
				.endsWith("{\"cols_0\":\"3\",\"cols_1\":\"丙\",\"cols_2\":\"3.25\"}]"));
		// createTable answers "0" here, and the table then exists with the three columns.
		assertEquals("0", call(URL, "openType", "createTable", "tableName", "I15_OUT",
				"columns", "ID=VARCHAR(10)=1;NM=VARCHAR(50)=0;VAL=NUMBER(10,2)=0"));
		assertEquals("ID=ID;NM=NM;VAL=VAL", dec(URL, "openType", "getColumnsOptions", "tableName", "I15_OUT"));
		assertTrue(dec(URL, "openType", "getTableMessage", "tableName", "I15_OUT").contains("\"column\":\"NM\""));

		// startLine 2 skips the header, and the quoted "b,c" stays one field. With max_decimal 1,
		// 3.25 comes back as 3.2.
		assertEquals("1", call(URL, "openType", "uploadFile", "fileName", "i15_a.csv", "souceTable", "I15_OUT",
				"fields", "NM=1=0;VAL=2=0;ID=0=1", "fileType", "2", "spt", ",", "startLine", "2", "isUpdate", "0",
				"isDelete", "1", "max_decimal", "1"));
		String rows = dec(URL, "openType", "getSourcTableData", "sourceTable", "I15_OUT");
		assertTrue(rows, rows.contains("\"nm\":\"b,c\"") && rows.contains("\"val\":\"3.2\"") && rows.contains("\"id\":\"3\""));

		// 再次导入(逐条：新增失败则按主键更新)
		upload(URL, "i15_a.csv", "ID,NM,VAL\n2,乙,9\n4,丁,4\n".getBytes(StandardCharsets.UTF_8), "openType", "submit");
		assertEquals("1", call(URL, "openType", "uploadFile", "fileName", "i15_a.csv", "souceTable", "I15_OUT",
				"fields", "NM=1=0;VAL=2=0;ID=0=1", "fileType", "2", "spt", ",", "isUpdate", "1", "isDelete", "0"));
		assertEquals("4", count("I15_OUT"));
		assertEquals("乙", DBAUtil.getDBA().get_String("select NM from I15_OUT where ID='2'", null));

		assertEquals("1", call(URL, "openType", "saveOutDataModel", "moelId", "i15m", "modelName", "i15模型", "modelDesc", "d",
				"sourceTable", "I15_OUT", "sourceBase", "1", "fields", "NM=1=0;VAL=2=0;ID=0=1", "startLine", "2",
				"isUpdate", "1", "isDelete", "0", "fileName", "i15_a.csv"));
		// The model file takes the model name plus the extension of the uploaded file.
		assertTrue(new File(APP, "outData/dataModel/i15模型.csv").exists());
		String model = dec(URL, "openType", "reflectModel", "sourceTable", "I15_OUT", "sourceBase", "1");
		// reflectModel answers the saved settings under the keys outmodelnameid and startlineid.
		assertTrue(model, model.contains("\"outmodelnameid\":\"i15模型\"") && model.contains("\"startlineid\":\"2\""));

		// 不存在的表：无结构、无数据
		assertEquals("[]", dec(URL, "openType", "getTableMessage", "tableName", "I15_NONE"));
		assertEquals("[]", dec(URL, "openType", "getSourcTableData", "sourceTable", "I15_NONE"));
	}

	@Test
	public void csvOfSeveralBatchesFromFirstLine() throws Exception {
		// The 1500 semicolon-separated lines have no header, so startLine 1 imports every line and
		// the count is 1500.
		upload(URL, "i15_b.txt", lines1500(), "openType", "submit");
		call(URL, "openType", "createTable", "tableName", "I15_BIG", "columns", "ID=NUMBER=1;NM=VARCHAR(20)=0");
		assertEquals("1", call(URL, "openType", "uploadFile", "fileName", "i15_b.txt", "souceTable", "I15_BIG",
				"fields", "NM=1=0;ID=0=1", "fileType", "2", "spt", ";", "startLine", "1", "isUpdate", "0", "isDelete", "1"));
		assertEquals("1500", count("I15_BIG"));
	}

	@Test
	public void csvFailedBatchIsReported() throws Exception {
		upload(URL, "i15_d.txt", lines1500(), "openType", "submit");
		call(URL, "openType", "createTable", "tableName", "I15_DUP", "columns", "ID=NUMBER=1;NM=VARCHAR(20)=0");
		DBAUtil.getDBA().executeUpdate("insert into I15_DUP values (5,'x')", null);
		// 第一批因主键重复失败，末批成功：结果仍报失败
		assertEquals("数据上传失败!", call(URL, "openType", "uploadFile", "fileName", "i15_d.txt", "souceTable", "I15_DUP",
				"fields", "NM=1=0;ID=0=1", "fileType", "2", "spt", ";", "startLine", "1", "isUpdate", "0", "isDelete", "0"));
	}

	@Test
	public void csvCodesKeepLeadingZeros() throws Exception {
		upload(URL, "i15_e.csv", "CD,NM\n007,a\n".getBytes(StandardCharsets.UTF_8), "openType", "submit");
		call(URL, "openType", "createTable", "tableName", "I15_CD", "columns", "CD=VARCHAR(10)=1;NM=VARCHAR(20)=0");
		assertEquals("1", call(URL, "openType", "uploadFile", "fileName", "i15_e.csv", "souceTable", "I15_CD",
				"fields", "NM=1=0;CD=0=1", "fileType", "2", "spt", ",", "isUpdate", "0", "isDelete", "0"));
		// The code column is VARCHAR, and the leading zeros of 007 survive the import.
		assertEquals("007", DBAUtil.getDBA().get_String("select CD from I15_CD", null));
	}

	@Test
	public void excelSheetsPreviewAndImport() throws Exception {
		XSSFWorkbook wb = new XSSFWorkbook();
		// The first sheet is left empty, so sheet index 1 must select the data sheet.
		wb.createSheet("说明");
		XSSFSheet s = wb.createSheet("数据");
		String[][] cells = { { "CD", "AMT" }, { "a1", "10" }, { "a2", "20.5" } };
		for (int i = 0; i < cells.length; i++) {
			s.createRow(i);
			s.getRow(i).createCell(0).setCellValue(cells[i][0]);
			s.getRow(i).createCell(1).setCellValue(cells[i][1]);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		upload(URL, "i15_c.xlsx", out.toByteArray(), "openType", "submit");

		// getSheetList answers index=name pairs joined by ";".
		assertEquals("0=说明;1=数据", dec(URL, "openType", "getSheetList", "fileName", "i15_c.xlsx"));
		assertTrue(dec(URL, "openType", "loadFileData", "fileName", "i15_c.xlsx", "fileType", "1", "number", "3", "sheet", "1")
				.contains("{\"cols_0\":\"a2\",\"cols_1\":\"20.5\"}"));
		call(URL, "openType", "createTable", "tableName", "I15_XL", "columns", "CD=VARCHAR(10)=1;AMT=NUMBER(10,2)=0");
		// The Excel import uses the same field mapping syntax as text files, with sheet choosing
		// the worksheet by index.
		assertEquals("1", call(URL, "openType", "uploadFile", "fileName", "i15_c.xlsx", "souceTable", "I15_XL",
				"fields", "AMT=1=0;CD=0=1", "fileType", "1", "sheet", "1", "isUpdate", "0", "isDelete", "0"));
		assertEquals("2", count("I15_XL"));
	}

	/** 1500 行 "i;ni"：超过一批的行数。 */
	private static byte[] lines1500() {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= 1500; i++) {
			sb.append(i).append(";n").append(i).append('\n');
		}
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}
}
