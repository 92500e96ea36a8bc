/*
 * Drives the download servlet's export modes, and the senior-report download of another servlet,
 * against the H2 table I11Z_SALES. salesTable resets that table to three rows before the tests.
 * Each call answers with the path of the file it wrote. cells reopens an .xls result with Apache
 * POI and flattens its first sheet, so one string compare covers a whole table. The tests cover
 * table export from sent data or from an element setting, zipping by group, filling Excel and Word
 * templates, and refusing file names that climb out of their folder.
 */
package cn.com.zendezo.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.brisarex.string.StringUtil;
import cn.com.brisarex.sysdb.util.DBAH2Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;

public class DownloadSelvletTest extends WebAppTestBase {

	private static final String DOWN = "/zendezo/servlet/DownloadSelvlet";

	/**
	 * Header rows for downTable: a single row of two columns, each title paired with the data
	 * field it shows, sent encoded like every other JSON parameter.
	 */
	private static final String COLS = StringUtil.encode("[[{'title':'地区','field':'region'},{'title':'金额','field':'amount'}]]");

	/**
	 * Element setting that makes the servlet read I11Z_SALES itself: REGION and AMOUNT with their
	 * field types, ordered by REGION and limited by top 5. The expected title line 明细(前5) carries
	 * that limit.
	 */
	private static final String TABLE = StringUtil.encode("{'title':'明细','eleType':'pagetable','table':'I11Z_SALES','fields':["
			+ "{'fld':'REGION','fldType':'1'},{'fld':'AMOUNT','fldType':'2'}],'sequnce':'REGION','top':'5'}");

	@BeforeClass
	public static void salesTable() {
		DBAH2Util h2 = DBAH2Util.getInstance();
		// IF NOT EXISTS plus DELETE keeps exactly the three rows below on every run. Two rows
		// share region 北区, so exports that add up by region show 100 + 120 = 220.
		h2.executeUpdate("CREATE TABLE IF NOT EXISTS I11Z_SALES (REGION VARCHAR(20), AMOUNT NUMBER(12,2))", null);
		h2.executeUpdate("DELETE FROM I11Z_SALES", null);
		h2.executeUpdate("INSERT INTO I11Z_SALES VALUES ('北区',100),('北区',120),('南区',80)", null);
	}

	/**
	 * Joins the cells of each row with commas and ends every row with a semicolon, e.g. a header
	 * and one row give "地区,金额;东区,5;". Null rows are skipped, and getLastCellNum is one past the
	 * last cell index, hence the j + 1 test when picking the separator.
	 */
	private static String cells(String file) throws Exception {
		HSSFSheet sheet = new HSSFWorkbook(new FileInputStream(file)).getSheetAt(0);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i <= sheet.getLastRowNum(); i++) {
			for (int j = 0; sheet.getRow(i) != null && j < sheet.getRow(i).getLastCellNum(); j++) {
				sb.append(sheet.getRow(i).getCell(j)).append(j + 1 < sheet.getRow(i).getLastCellNum() ? "," : ";");
			}
		}
		return sb.toString();
	}

	@Test
	public void tablesAreExportedFromDataOrFromTheElementSetting() throws Exception {
		// With dataLi, the rows come from the request, and the file lands in download/tempfile
		// under APP with .xls added to the given name.
		String file = call(DOWN, "openType", "downTable", "fileName", "i11a", "colLi", COLS, "frozenColLi", "[]", "design", "0",
				"dataLi", StringUtil.encode("[{'region':'东区','amount':'5'}]"));
		assertEquals(new File(APP, "download/tempfile/i11a.xls").getPath(), new File(file).getPath());
		assertEquals("地区,金额;东区,5;", cells(file));
		// With eleSetting in place of dataLi, the rows are read from the table: 北区 comes out as
		// 220 and the regions appear in REGION order.
		file = call(DOWN, "openType", "downTable", "fileName", "i11b", "colLi", COLS, "frozenColLi", "[]", "design", "0", "eleSetting", TABLE);
		assertEquals("明细(前5);地区,金额;北区,220;南区,80;", cells(file));
		// With zipgroups naming the region field, the reply is the path of a non-empty .zip rather
		// than an .xls.
		file = call(DOWN, "openType", "downTable", "fileName", "i11c", "colLi", COLS, "frozenColLi", "[]", "eleSetting", TABLE,
				"zipgroups", StringUtil.encode("['region']"));
		assertTrue(file, file.endsWith("i11c.zip") && new File(file).length() > 0);
		// 下载目录之外的文件名不写
		assertEquals("", call(DOWN, "openType", "downTable", "fileName", "../../i11d", "colLi", COLS, "dataLi", "[{}]"));
	}

	@Test
	public void excelAndWordTemplatesAreFilled() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet();
		// '&period' marks a cell filled from params, and the '$' cells of row 1 mark columns
		// filled from the table rows, giving one output row per region in the expected result.
		sheet.createRow(0).createCell(0).setCellValue("&period");
		HSSFRow marks = sheet.createRow(1);
		marks.createCell(0).setCellValue("$region");
		marks.createCell(1).setCellValue("$amount");
		new File(APP, "i11tpl").mkdirs();
		FileOutputStream out = new FileOutputStream(new File(APP, "i11tpl/sales.xls"));
		wb.write(out);
		out.close();
		// The filled copy is written next to the template, named sales_ plus a suffix and keeping
		// the .xls extension.
		String file = call(DOWN, "openType", "excelTemp", "fileName", "i11tpl/sales.xls", "params", StringUtil.encode("period='2025年'"), "eleSetting", TABLE);
		assertTrue(file, file.startsWith(new File(APP, "i11tpl/sales_").getPath()) && file.endsWith(".xls"));
		assertEquals("2025年;北区,220;南区,80;", cells(file));

		// The Word template is a test resource beside this class. Its params come as a JSON object
		// rather than the key=value form used for Excel, and the filled text must show both
		// values.
		InputStream doc = getClass().getResourceAsStream("wordTemp.doc");
		Files.copy(doc, new File(APP, "i11tpl/word.doc").toPath(), StandardCopyOption.REPLACE_EXISTING);
		file = call(DOWN, "openType", "wordTemp", "fileName", "i11tpl/word.doc", "params", StringUtil.encode("{'unit':'北区统计局','period':'2025年'}"));
		String text = new HWPFDocument(new FileInputStream(file)).getRange().text();
		assertTrue(text, text.contains("报告单位：北区统计局") && text.contains("报告期：2025年"));
		// A template path containing .. is refused with an empty reply.
		assertEquals("", call(DOWN, "openType", "wordTemp", "fileName", "../word.doc", "params", "{}"));
	}

	@Test
	public void xlsxTemplateFillsBracketedParams() throws Exception {
		XSSFWorkbook wb = new XSSFWorkbook();
		XSSFSheet sheet = wb.createSheet();
		// In an .xlsx template, a parameter can sit inside other text as &[name]; only the marker
		// is replaced, so the 报告期： prefix stays.
		sheet.createRow(0).createCell(0).setCellValue("报告期：&[period]");
		sheet.createRow(1).createCell(0).setCellValue("$region");
		new File(APP, "i11tpl").mkdirs();
		FileOutputStream out = new FileOutputStream(new File(APP, "i11tpl/sales.xlsx"));
		wb.write(out);
		out.close();
		String file = call(DOWN, "openType", "excelTemp", "fileName", "i11tpl/sales.xlsx", "params", StringUtil.encode("period='2025年'"), "eleSetting", TABLE);
		assertEquals("报告期：2025年", new XSSFWorkbook(new FileInputStream(file)).getSheetAt(0).getRow(0).getCell(0).toString());
	}

	@Test
	public void detailDataIsExportedThroughSeniorReportDownload() throws Exception {
		// The senior-report download runs on the signed-in session; its column titles and order
		// come from the field list file written next.
		login("admin", "CHANGE_ME");
		Files.write(new File(APP, "i11fields.txt").toPath(),
				"[{'name':'region','descr':'地区','type':'2'},{'name':'amount','descr':'金额','type':'3'}]".getBytes(StandardCharsets.UTF_8));
		String url = "/valleDex/servlet/ValleDexServlet";
		// The sql is run as sent. The xls export shows amounts as doubles (100.0), while the txt
		// export below keeps 80; line ends of the txt file are normalised before comparing.
		String file = call(url, "busType", "downSeniorReport", "tabid", "1", "fileType", "xls", "fileName", "i11exp.xls", "export_model", "/i11fields.txt",
				"showCommnet", "0", "sql", StringUtil.encode("select region, amount from I11Z_SALES where amount>90"));
		assertEquals("地区,金额;北区,100.0;北区,120.0;", cells(file));
		file = call(url, "busType", "downSeniorReport", "tabid", "1", "fileType", "txt", "fileName", "i11exp.txt", "export_model", "/i11fields.txt",
				"showCommnet", "0", "sql", StringUtil.encode("select region, amount from I11Z_SALES where amount<90"));
		assertEquals("地区,金额\n南区,80", new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8).replace("\r\n", "\n").trim());
		// 无数据：回答"0"
		assertEquals("0", call(url, "busType", "downSeniorReport", "tabid", "1", "fileType", "xls", "fileName", "i11none.xls",
				"export_model", "/i11fields.txt", "showCommnet", "0", "sql", StringUtil.encode("select region, amount from I11Z_SALES where 1=0")));
	}
}
