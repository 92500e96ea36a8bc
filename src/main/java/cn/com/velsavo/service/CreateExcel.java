/*
 * Writes a list of row maps to a one-sheet Excel file. toExcel parses the column definition into
 * header labels and field names, and picks xlsx or xls from the target file's extension. It writes
 * a merged, styled title row, a header row and one row per map, sizes each column from the widest
 * text seen, and writes the file, creating missing parent folders. The private helpers look up
 * values regardless of key case, decide which values become numeric cells, measure text width and
 * build the three cell styles.
 */
package cn.com.velsavo.service;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 生成下载用的 Excel 文件：第一行标题(合并单元格)，第二行表头，之后为数据。
 */
public class CreateExcel {

	/**
	 * 列定义之间的分隔符，与 ebmService.colSplit 一致
	 */
	private static final String colSplit = ",~";

	/**
	 * Width cap in characters; setColumnWidth counts in 1/256 of a character, hence the * 256
	 * below.
	 */
	private static final int maxColWidth = 60;

	/**
	 * 将数据写入 Excel 文件
	 * @param file 目标文件，扩展名为 .xlsx 时写 xlsx，否则写 xls
	 * @param dataList 数据行，键为字段名
	 * @param colField 列定义，格式 "显示名=字段名,~显示名=字段名..."
	 * @param title 标题(可带扩展名，写入时去掉)
	 */
	public static void toExcel(File file, List<LinkedHashMap<String, String>> dataList, String colField, String title)
			throws IOException {
		List<String> labels = new ArrayList<String>();
		List<String> fields = new ArrayList<String>();
		if (colField != null) {
			for (String col : colField.split(colSplit)) {
				if (col.trim().length() == 0) {
					continue;
				}
				// lastIndexOf lets a label contain "=": "a=b=c" gives label "a=b" and field "c".
				// An entry without "=" serves as both label and field, and only fields are
				// trimmed.
				int pos = col.lastIndexOf("=");
				if (pos > -1) {
					labels.add(col.substring(0, pos));
					fields.add(col.substring(pos + 1).trim());
				} else {
					labels.add(col);
					fields.add(col.trim());
				}
			}
		}

		String fileName = file.getName();
		boolean xlsx = fileName.toLowerCase().endsWith(".xlsx");
		Workbook workbook = xlsx ? new XSSFWorkbook() : new HSSFWorkbook();
		// The row limits of the two formats. Title and header take rows 0 and 1, so at most limit
		// minus 2 data rows are written and the rest are dropped.
		int maxRows = xlsx ? 1048576 : 65536;

		String titleText = title;
		if (titleText == null || titleText.trim().length() == 0) {
			titleText = fileName;
		}
		titleText = delFileExt(titleText);

		// createSafeSheetName replaces characters not allowed in sheet names and cuts the name to
		// 31 characters.
		Sheet sheet = workbook.createSheet(WorkbookUtil.createSafeSheetName(titleText));
		// At least one column, so the widths array is never empty when colField defines no
		// columns. The title is merged across the columns only when there are two or more.
		int colNum = Math.max(labels.size(), 1);
		int[] widths = new int[colNum];

		// 标题行
		Row titleRow = sheet.createRow(0);
		titleRow.setHeightInPoints(24);
		Cell titleCell = titleRow.createCell(0);
		titleCell.setCellValue(titleText);
		titleCell.setCellStyle(createTitleStyle(workbook));
		if (colNum > 1) {
			sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, colNum - 1));
		}

		// 表头行
		CellStyle headStyle = createHeadStyle(workbook);
		Row headRow = sheet.createRow(1);
		for (int i = 0; i < labels.size(); i++) {
			Cell cell = headRow.createCell(i);
			cell.setCellValue(labels.get(i));
			cell.setCellStyle(headStyle);
			widths[i] = Math.max(widths[i], getTextWidth(labels.get(i)));
		}

		// 数据行
		CellStyle dataStyle = createDataStyle(workbook);
		int rown = 2;
		if (dataList != null) {
			for (LinkedHashMap<String, String> rowMap : dataList) {
				if (rown >= maxRows) {
					break;
				}
				Row row = sheet.createRow(rown++);
				// Each row writes the defined fields in order; map keys not named in colField are
				// ignored, and missing fields give empty cells.
				for (int i = 0; i < fields.size(); i++) {
					String val = getValue(rowMap, fields.get(i));
					Cell cell = row.createCell(i);
					cell.setCellStyle(dataStyle);
					if (isNumber(val)) {
						cell.setCellValue(Double.parseDouble(val));
					} else {
						cell.setCellValue(val);
					}
					widths[i] = Math.max(widths[i], getTextWidth(val));
				}
			}
		}

		for (int i = 0; i < labels.size(); i++) {
			// Width is the longest text plus 2, kept between 8 and 60. For example, a label of 10
			// Chinese characters measures 20 and gets 22 * 256.
			sheet.setColumnWidth(i, Math.min(Math.max(widths[i] + 2, 8), maxColWidth) * 256);
		}

		// getAbsoluteFile lets a bare file name resolve against the working folder, so there is a
		// parent folder to check.
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream out = new FileOutputStream(file);
		try {
			workbook.write(out);
		} finally {
			out.close();
		}
	}

	/**
	 * 取字段值，字段名大小写不一致时也能取到，空值返回""
	 */
	private static String getValue(LinkedHashMap<String, String> rowMap, String field) {
		if (rowMap == null) {
			return "";
		}
		// Tries the exact key, then its lower-case and upper-case forms, then any key equal
		// ignoring case, so "Name" also finds "NAME" or "name".
		Object val = rowMap.get(field);
		if (val == null) {
			val = rowMap.get(field.toLowerCase());
		}
		if (val == null) {
			val = rowMap.get(field.toUpperCase());
		}
		if (val == null) {
			for (String key : rowMap.keySet()) {
				if (key != null && key.equalsIgnoreCase(field)) {
					val = rowMap.get(key);
					break;
				}
			}
		}
		return val == null ? "" : String.valueOf(val);
	}

	/**
	 * 纯数字(不超过15位有效数字，且无前导0的代码)按数值写入
	 */
	private static boolean isNumber(String val) {
		// Allows an optional minus, an integer part with no leading zero except a lone 0, and
		// optional decimals, so "007", "+5" and "1e5" stay text. Digits are counted without sign
		// and point, so "-1234.5" counts 5. Values over 15 digits stay text, since a double cannot
		// keep every digit beyond that.
		if (val == null || !val.matches("-?(0|[1-9]\\d*)(\\.\\d+)?")) {
			return false;
		}
		return val.replace("-", "").replace(".", "").length() <= 15;
	}

	private static int getTextWidth(String text) {
		int width = 0;
		if (text == null) {
			return width;
		}
		for (int i = 0; i < text.length(); i++) {
			// Characters above 255, such as Chinese, count as two width units, all others as one.
			width += text.charAt(i) > 255 ? 2 : 1;
		}
		return width;
	}

	private static String delFileExt(String name) {
		String lower = name.toLowerCase();
		// Only a .xls or .xlsx ending is removed, ignoring case: "Report.XLSX" becomes "Report",
		// and "a.b" stays as it is.
		if (lower.endsWith(".xls") || lower.endsWith(".xlsx")) {
			return name.substring(0, name.lastIndexOf("."));
		}
		return name;
	}

	private static CellStyle createTitleStyle(Workbook workbook) {
		CellStyle style = workbook.createCellStyle();
		style.setAlignment(CellStyle.ALIGN_CENTER);
		style.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
		Font font = workbook.createFont();
		font.setFontName("\u5b8b\u4f53");
		font.setFontHeightInPoints((short) 14);
		font.setBoldweight(Font.BOLDWEIGHT_BOLD);
		style.setFont(font);
		return style;
	}

	private static CellStyle createHeadStyle(Workbook workbook) {
		// Built on the data style, so the header keeps the same thin borders, then centred and
		// bold.
		CellStyle style = createDataStyle(workbook);
		style.setAlignment(CellStyle.ALIGN_CENTER);
		Font font = workbook.createFont();
		font.setFontName("\u5b8b\u4f53");
		font.setBoldweight(Font.BOLDWEIGHT_BOLD);
		style.setFont(font);
		return style;
	}

	private static CellStyle createDataStyle(Workbook workbook) {
		CellStyle style = workbook.createCellStyle();
		style.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
		style.setBorderTop(CellStyle.BORDER_THIN);
		style.setBorderBottom(CellStyle.BORDER_THIN);
		style.setBorderLeft(CellStyle.BORDER_THIN);
		style.setBorderRight(CellStyle.BORDER_THIN);
		return style;
	}
}
