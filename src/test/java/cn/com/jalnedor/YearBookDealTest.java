/*
 * Writes small year-book workbooks into directories under WebAppTestBase.APP, runs
 * YearBookDeal.main on each directory, and reads the 202206_-prefixed result back as "first
 * cell=second cell" strings. The expectations show what the processing does. The row after the
 * heading is dropped, the 江阴市 row becomes 全市, and a 临港开发区 total is inserted after the high-tech
 * zone. The industrial parks are folded into their towns, and any note row below the table is
 * kept.
 */
package cn.com.jalnedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.severlet.WebAppTestBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

/** 年鉴表式批处理：合并园区与临港开发区、按镇街顺序重排，写 202206_ 新表并删除原表。 */
public class YearBookDealTest {

	/**
	 * Merged rows carry distinct counts so each sum can be traced: 临港开发区 15 is 1+2+3+4+5 (申港, 利港,
	 * 夏港, 临港经济开发区, 璜土), 夏港街道 7 is 3+4, 月城镇 13 is 6+7 and 青阳镇 17 is 8+9.
	 */
	private static final String[][] TOWNS = { { "  江阴高新技术产业开发区", "1" }, { "  申港街道", "1" }, { "  利港街道", "2" },
			{ "  夏港街道", "3" }, { "  临港经济开发区", "4" }, { "  璜土镇", "5" }, { "  澄江街道", "1" }, { "  南闸街道", "1" },
			{ "  云亭街道", "1" }, { "  月城镇", "6" }, { "  月城园区", "7" }, { "  青阳镇", "8" }, { "  青阳园区", "9" },
			{ "  徐霞客镇", "1" }, { "  华士镇", "1" }, { "  周庄镇", "1" }, { "  新桥镇", "1" }, { "  长泾镇", "1" }, { "  顾山镇", "1" },
			{ "  祝塘镇", "1" } };

	@Test
	public void yearBookTableIsRegroupedIntoANewFile() throws Exception {
		File dir = new File(WebAppTestBase.APP, "i14年鉴");
		dir.mkdirs();
		File src = new File(dir, "1-1 分地区企业.xlsx");
		XSSFWorkbook wb = new XSSFWorkbook();
		try (FileOutputStream out = new FileOutputStream(src)) {
			Sheet s = wb.createSheet();
			String[][] head = { { "分地区企业数", "" }, { "地区", "企业数" }, { "甲", "1" }, { "江阴市", "100" } };
			int r = textRows(s, head);
			for (String[] t : TOWNS) {
				Row row = s.createRow(r++);
				row.createCell(0).setCellValue(t[0]);
				row.createCell(1).setCellValue(Double.parseDouble(t[1]));
			}
			s.createRow(r).createCell(0).setCellValue("注：按登记地统计");
			wb.write(out);
		}
		// The program takes the directory, not a file, and processes the workbooks it finds there.
		YearBookDeal.main(new String[] { dir.getPath() });

		// The source workbook is deleted once the regrouped copy exists.
		assertFalse(src.exists());
		List<String> rows = readRows(new File(dir, "202206_1-1 分地区企业.xlsx"));
		// The 甲 row is gone, 江阴市 is renamed 全市 with its value kept, and 临港经济开发区, 月城园区 and 青阳园区 no
		// longer appear as rows of their own.
		assertEquals("[分地区企业数=, 地区=企业数, 全市=100, 江阴高新技术产业开发区=1, 临港开发区=15, 申港街道=1, 利港街道=2, 夏港街道=7, 璜土镇=5, "
				+ "澄江街道=1, 南闸街道=1, 云亭街道=1, 月城镇=13, 青阳镇=17, 徐霞客镇=1, 华士镇=1, 周庄镇=1, 新桥镇=1, 长泾镇=1, 顾山镇=1, 祝塘镇=1, 注：按登记地统计=]",
				rows.toString());
		assertTrue(new File(dir, "202206_1-1 分地区企业.xlsx").isFile());
	}

	@Test
	public void lastDataRowIsKeptWhenTheTemplateHasNoSpareRow() throws Exception {
		File dir = new File(WebAppTestBase.APP, "i14年鉴2");
		dir.mkdirs();
		File src = new File(dir, "1-2 分地区企业.xlsx");
		XSSFWorkbook wb = new XSSFWorkbook();
		try (FileOutputStream out = new FileOutputStream(src)) {
			Sheet s = wb.createSheet();
			// No note row follows the towns, so 澄江街道 is the sheet's last row and must still be
			// written. 临港开发区 is 2 because 申港街道 is the only one of its five parts present.
			String[][] head = { { "地区", "企业数" }, { "甲", "1" }, { "江阴市", "100" }, { "  申港街道", "2" }, { "  澄江街道", "3" } };
			textRows(s, head);
			wb.write(out);
		}
		YearBookDeal.main(new String[] { dir.getPath() });

		List<String> rows = readRows(new File(dir, "202206_1-2 分地区企业.xlsx"));
		assertEquals("[地区=企业数, 全市=100, 临港开发区=2, 申港街道=2, 澄江街道=3]", rows.toString());
	}

	/**
	 * Writes each pair as two string cells starting at row 0, and returns the index of the next
	 * free row.
	 */
	private static int textRows(Sheet s, String[][] cells) {
		int r = 0;
		for (String[] h : cells) {
			Row row = s.createRow(r++);
			row.createCell(0).setCellValue(h[0]);
			row.createCell(1).setCellValue(h[1]);
		}
		return r;
	}

	/**
	 * Reads column 1 with getStringCellValue, so the output must store every count as text. A
	 * numeric cell would make POI throw here.
	 */
	private static List<String> readRows(File f) throws Exception {
		List<String> rows = new ArrayList<String>();
		try (FileInputStream in = new FileInputStream(f)) {
			for (Row row : new XSSFWorkbook(in).getSheetAt(0)) {
				rows.add(row.getCell(0).getStringCellValue().trim() + "=" + row.getCell(1).getStringCellValue());
			}
		}
		return rows;
	}
}
