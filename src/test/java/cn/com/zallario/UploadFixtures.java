/*
 * Builds on disk the spreadsheet, text and zip files that the upload, ETL and download jobs read,
 * with every cell written as a string. excel is the single writer that all sheet-based helpers go
 * through: data adds the code, name, amount header, and caseFile and etlCaseFile put a header row
 * over the case rows beside a fixed column-mapping sheet. zip bundles files that have already been
 * written.
 */
package cn.com.zallario;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Files the upload jobs read: data files (xls, xlsx, csv, zip) and an item's case file (sheet 0: one
 * row per data file, sheet 1: the column mapping). Run main(dir) to write them for a trial by hand.
 */
public class UploadFixtures {

	/**
	 * Header of the case sheet; each array from caseRow must list its 18 values in this same
	 * order.
	 */
	public static final String[] CASE_HEAD = { "case_file", "sheet_index", "upload_name", "conn_table", "update_type",
			"ignore_type", "start_row", "title_row", "model_type", "file_type", "separator", "data_sheet",
			"data_sheet_name", "check_title", "pre_task", "item_task", "del_conds", "debug" };

	/** case row: file name part, target table, file_type (1 excel, 0 text), update_type, ignore_type. */
	public static String[] caseRow(String casefile, String table, String fileType, String updateType, String ignoreType) {
		// Everything but the five arguments is fixed, and casefile fills both case_file and
		// upload_name, so caseRow("i6_a", "t", "1", "2", "0") starts i6_a, 1, i6_a, t, 2, 0, 2-.
		return new String[] { casefile, "1", casefile, table, updateType, ignoreType, "2-", "1", "1", fileType, ",", "0",
				"", "1", "", "", "", "1" };
	}

	/**
	 * Mapping sheet written beside every caseFile: a header, then one row per column, with CODE
	 * the only column whose col_pk is 1.
	 */
	public static final String[][] COLS = { { "case_field_index", "case_field", "col_name", "col_type", "col_pk", "default_val" },
			{ "", "code", "CODE", "varchar", "1", "" }, { "", "name", "NAME", "varchar", "0", "" },
			{ "", "amount", "AMOUNT", "number", "0", "" } };

	/** Writes rows to one sheet per array; .xls gives a 97 workbook, anything else xlsx. */
	public static File excel(File f, String[] sheetNames, String[][]... sheets) throws Exception {
		// The extension check is case-sensitive, so a name ending in .XLS also gets an xlsx
		// workbook.
		Workbook wb = f.getName().endsWith(".xls") ? new HSSFWorkbook() : new XSSFWorkbook();
		for (int s = 0; s < sheets.length; s++) {
			// sheetNames needs at least as many entries as there are sheet arrays; rows within a
			// sheet may differ in length.
			Sheet sh = wb.createSheet(sheetNames[s]);
			for (int r = 0; r < sheets[s].length; r++) {
				Row row = sh.createRow(r);
				for (int c = 0; c < sheets[s][r].length; c++) {
					row.createCell(c).setCellValue(sheets[s][r][c]);
				}
			}
		}
		// The parent directory is created here, so f must have a parent path.
		f.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(f);
		wb.write(out);
		out.close();
		return f;
	}

	/**
	 * Writes a code, name, amount header and one row per argument; a .csv name gives UTF-8 text
	 * with CRLF line ends and no quoting, and any other name goes through excel as one sheet named
	 * data.
	 */
	public static File data(File f, String... rows) throws Exception {
		String[][] cells = new String[rows.length + 1][];
		cells[0] = new String[] { "code", "name", "amount" };
		for (int i = 0; i < rows.length; i++) {
			// Values are split on commas, so none may contain one: "A1,苹果,3.5" becomes three
			// cells, and "A1,x" only two.
			cells[i + 1] = rows[i].split(",");
		}
		if (f.getName().endsWith(".csv")) {
			StringBuilder sb = new StringBuilder();
			for (String[] r : cells) {
				sb.append(String.join(",", r)).append("\r\n");
			}
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
			return f;
		}
		return excel(f, new String[] { "data" }, cells);
	}

	public static File caseFile(File f, String[]... caseRows) throws Exception {
		String[][] sheet0 = new String[caseRows.length + 1][];
		sheet0[0] = CASE_HEAD;
		// The case rows follow the header from index 1 on; the row arrays themselves are placed,
		// not copied.
		System.arraycopy(caseRows, 0, sheet0, 1, caseRows.length);
		return excel(f, new String[] { "case", "cols" }, sheet0, COLS);
	}

	/** ETL case file: source SQL (case_file) paged by pagesize into conn_table (update_type 2, or the one given), columns id, name, price. */
	public static File etlCaseFile(File f, String sourceSql, String table, String pagesize, String... updateType) throws Exception {
		// Only the first updateType is read, and "2" is used when none is given; sorstring is
		// fixed to id, the first mapped column.
		String[][] sheet0 = { { "case_file", "sheet_index", "conn_table", "update_type", "ignore_type", "pagetable", "pagesize",
				"sorstring", "del_conds", "pre_task", "item_task" },
				{ sourceSql, "1", table, updateType.length > 0 ? updateType[0] : "2", "0", "1", pagesize, "id", "", "", "" } };
		String[][] cols = { { "case_field", "col_name", "col_type", "col_pk", "default_val" }, { "id", "ID", "number", "1", "" },
				{ "name", "NAME", "varchar", "0", "" }, { "price", "PRICE", "number", "0", "" } };
		return excel(f, new String[] { "case", "cols" }, sheet0, cols);
	}

	/** Download case file (DownloadManage): rows of map_source, list_source, list_group, group_json, file_name, file_template. */
	public static File downCaseFile(File f, String[]... rows) throws Exception {
		String[][] sheet0 = new String[rows.length + 1][];
		sheet0[0] = new String[] { "map_source", "list_source", "list_group", "group_json", "file_name", "file_template" };
		System.arraycopy(rows, 0, sheet0, 1, rows.length);
		return excel(f, new String[] { "case" }, sheet0);
	}

	/** Template: a title cell "&title" and the data row "$code", "$name", "$amount". */
	public static File template(File f) throws Exception {
		// Row 0 holds the single title cell, and row 1 holds the three placeholders matching
		// data's header names.
		return excel(f, new String[] { "tpl" }, new String[][] { { "&title" }, { "$code", "$name", "$amount" } });
	}

	public static File zip(File zip, File... files) throws Exception {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		for (File f : files) {
			// Entries carry only the file name, so files from different folders end up on one flat
			// level, and two files with the same name make ZipOutputStream throw.
			out.putNextEntry(new ZipEntry(f.getName()));
			out.write(Files.readAllBytes(f.toPath()));
			out.closeEntry();
		}
		out.close();
		return zip;
	}

	/**
	 * args[0] is the output folder; the zip is built after the three data files it reads.
	 */
	public static void main(String[] args) throws Exception {
		File dir = new File(args[0]);
		data(new File(dir, "i6_a.xls"), "A1,苹果,3.5", "A2,香蕉,2.25");
		data(new File(dir, "i6_b.xlsx"), "B1,梨,4", "B2,桃,5.5");
		data(new File(dir, "i6_c.csv"), "C1,杏,1.5", "C2,李,2");
		zip(new File(dir, "i6_all.zip"), new File(dir, "i6_a.xls"), new File(dir, "i6_b.xlsx"), new File(dir, "i6_c.csv"));
		caseFile(new File(dir, "i6_case.xlsx"), caseRow("i6_a", "i6_target", "1", "2", "0"),
				caseRow("i6_b", "i6_target", "1", "2", "0"), caseRow("i6_c", "i6_target", "0", "2", "0"));
		template(new File(dir, "i6_tpl.xls"));
		// Both download rows share this map query; the first groups its list query by the CLASS_CD
		// values A and B, and the second has no grouping.
		String map = "SELECT NAME TITLE FROM SYS_USER WHERE USER_ID=0";
		downCaseFile(new File(dir, "i6_down.xlsx"),
				new String[] { map, "SELECT ID CODE, DATA_DESC NAME, SEQ_NO AMOUNT FROM SYS_SERIALIZE_DATA", "1",
						"{\"CLASS_CD\":\"A,B\"}", "i6_group", "upload/case/i6_tpl.xls" },
				new String[] { map, "SELECT ID CODE, DATA_DESC NAME, SEQ_NO AMOUNT FROM SYS_SERIALIZE_DATA", "", "", "i6_all",
						"upload/case/i6_tpl.xls" });
		etlCaseFile(new File(dir, "i6_etl.xlsx"), "select id,name,price from i6_goods", "i6_etl_target", "2");
	}
}
