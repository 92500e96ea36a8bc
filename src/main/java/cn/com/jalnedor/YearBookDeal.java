/*
 * Rewrites regional statistics workbooks. For each matching .xlsx in a folder, it reads the data
 * rows that follow the header row (first cell `startcell`) on the first sheet, adds the listed
 * source rows into their target rows as set out in `calname`, and moves the `witeList` rows to sit
 * right after the `newname` row. It then writes the result into a copy of the source workbook,
 * under a name that carries the `subalias` prefix. The steps in `dealYarBookData` depend on their
 * order: the summing step needs the zero placeholder row made while reading, and the reordering
 * works on the summed rows. A source file is deleted only after it has been processed without an
 * `IllegalStateException`.
 */
package cn.com.jalnedor;

import cn.com.brisarex.file.FileUtil;
import cn.com.brisarex.math.CalcuUtil;
import cn.com.brisarex.math.MathUtil;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.welraro.execl.PoiExcelHelper;
import cn.com.welraro.execl.PoiExcelWrite;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class YearBookDeal{
	/**
	 * A row whose trimmed first cell is in this list is skipped while reading, whether it comes
	 * before or after the header row.
	 */
	private static List<String> blackList = Arrays.asList(new String[] { "合计", "江苏", "无锡市", "江苏江阴靖江工业园区" });
	
	/**
	 * After summing, rows with these names are dropped, because their values have already been
	 * added into their target rows.
	 */
	private static List<String> calblackList = Arrays.asList(new String[] { "临港经济开发区", "月城园区", "青阳园区"});

	private static final String startcell = "甲";
	
	private static final String subalias = "202206_";

	private static final String changename = "江阴市";

	private static final String newname = "全市";

	private static final String subname = "申港街道";

	private static final String addname = "临港开发区";

	/**
	 * When a cell, once trimmed, equals one of these names, the untrimmed value loses its first
	 * two characters.
	 */
	private static final List<String> addblankname = Arrays.asList(new String[] { "江阴高新技术产业开发区" });

	/**
	 * Maps each target row name to a comma-separated list of source row names, whose columns are
	 * added into the target. Keys are handled in the parsed map's iteration order, so a target
	 * updated earlier already holds its added values if a later key uses it as a source.
	 */
	private static final String calname = "{'夏港街道':'临港经济开发区','临港开发区':'申港街道,利港街道,夏港街道,璜土镇','月城镇':'月城园区','青阳镇':'青阳园区'}";

	/**
	 * Rows with these names are placed right after each `newname` row, in the order of this list;
	 * they are dropped from their original positions.
	 */
	private static List<String> witeList = Arrays.asList(new String[] { "江阴高新技术产业开发区", "临港开发区", "申港街道", "利港街道",
			"夏港街道", "璜土镇", "澄江街道", "南闸街道", "云亭街道", "月城镇", "青阳镇", "徐霞客镇",
			"华士镇", "周庄镇", "新桥镇", "长泾镇", "顾山镇", "祝塘镇" });

	public static void main(String[] args) {
		// The argument is a folder path, and file names are appended to it directly, so it must
		// end with a separator.
		String filename = args.length > 0 ? args[0] : "D:/年鉴表式/";
		dealYarBook(filename);
		System.out.println("完成" + filename);
	} 

	public static void dealYarBook(String filepath) {
		List<String> fileLi = cn.com.brisarex.file.FileUtil.getFilesByPath(filepath, "*地区*", "xlsx");
		String filename = "";
		for (String subname : fileLi) {
			// Outputs already carry the `subalias` prefix, so skipping them stops a rerun from
			// processing its own results.
			if (subname.contains(subalias))
				continue;
			filename = filepath + subname;
			try {
				dealYarBookData(filename);
			} catch (IllegalStateException e) {
				e.printStackTrace(); // 出错时保留原表，继续处理下一个
				continue;
			}
			// Reached only when reading and writing both succeeded.
			cn.com.brisarex.file.FileUtil.delFileByName(filename); // 删除原表
		}
	}

	public static void dealYarBookData(String filename) {
		List<List<String>> dataLi = poiRead(filename);
		dataLi = calcDealData(dataLi);
		dataLi = assemblyData(dataLi);
		// The output name gets the `subalias` prefix, which is how `dealYarBook` recognises and
		// skips outputs.
		String newfile = StringUtil.myFrontSubstr(filename, "/", 1) + "/"
				+ subalias + StringUtil.myEndSubstr(filename, "/", 1);
		writeXlsxByTemplate(filename, newfile, dataLi);
	}

	@SuppressWarnings({ "resource", "unused" })
	public static List<List<String>> poiRead(String filename) {
		List<List<String>> dataLi = new ArrayList<List<String>>();
		FileInputStream xlsStream = null;
		try {
			// 文件路径
			xlsStream = new FileInputStream(new File(filename));
			XSSFWorkbook wb = new XSSFWorkbook(xlsStream);
			XSSFSheet sheetAt = wb.getSheetAt(0);
			XSSFRow row = null; // 行
			XSSFCell cell = null; // 列
			// `getLastRowNum` is zero-based, which is why the loop runs with `<=`.
			int erow = sheetAt.getLastRowNum();
			int ecol = 0;
			boolean dataflg = false;
			String groupname = "";
			String cellvalue = "";
			for (int i = 0; i <= erow; i++) {
				row = sheetAt.getRow(i);
				if (row == null)
					continue;
				cell = row.getCell(0);
				groupname = getCellStringValue(cell, true);
				if (StringUtil.isNull(groupname) || blackList.contains(groupname))
					continue;
				// The header row sets `ecol`, the number of columns read for every later row; rows
				// before the header are ignored.
				if (groupname.equals(startcell)) { // 数据起始行
					dataflg = true;
					ecol = row.getLastCellNum();
					continue;
				}
				if (!dataflg)
					continue;
				List<String> rdata = new ArrayList<String>();
				for (int k = 0; k < ecol; k++) {
					cell = row.getCell(k);
					// Values stay untrimmed, so indentation in name cells survives; a blank cell
					// reads as a single space.
					cellvalue = getCellStringValue(cell, false);
					if (cellvalue.contains(changename)) {
						cellvalue = cellvalue.replace(changename, newname);
					}
					if (addblankname.contains(cellvalue.trim())) {
						cellvalue = cellvalue.substring(2, cellvalue.length());
					}
					rdata.add(cellvalue);
				}
				// A copy of the `subname` row is inserted before it, with every value set to "0";
				// its name swaps two spaces plus `subname` for `addname`, keeping any further
				// leading indentation. Summing later fills this placeholder.
				if (groupname.equals(subname)) { // 在申港街道前插入一行空的临港开发区
					List<String> ndata = new ArrayList<String>();
					ndata.addAll(rdata);
					ndata.set(0, ndata.get(0).replace("  " + subname, addname));
					for (int m = 1; m < ecol; m++) {
						ndata.set(m, "0");
					}
					dataLi.add(ndata);
				}
				dataLi.add(rdata);
			}
			sheetAt = null;
			wb = null;
		} catch (Exception e) {
			// Every failure is wrapped, so the caller can keep the original file and go on to the
			// next one.
			throw new IllegalStateException("读取文件出错:" + filename, e);
		} finally {
			if (xlsStream != null) {
				try {
					xlsStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}			 
		}
		return dataLi;
	}

	// 组合数据
	private static List<List<String>> assemblyData(List<List<String>> dataLi) {
		// Example: rows [N, X, A, B], where N is the `newname` row and `witeList` orders B before
		// A, become [N, B, A, X]. For each name, `getListIndex` takes the first match after N and
		// before the next `newname` row.
		List<List<String>> ndataLi = new ArrayList<List<String>>();
		String name = "";
		int newseq = -1;
		int numb = dataLi.size();
		List<String> row = null;
		for (int i = 0; i < numb; i++) {
			row = dataLi.get(i);
			name = row.get(0).trim();

			if (newname.equals(name)) {
				ndataLi.add(row);
				for (String seqname : witeList) { // 镇添加
					newseq = getListIndex(i, seqname, dataLi);
					if (newseq != -1)
						ndataLi.add(dataLi.get(newseq));
				}
				continue;
			}
			if (witeList.contains(name))
				continue; // 跳过镇
			ndataLi.add(row);
		}
		// The input list is cleared, so callers must use only the returned list.
		dataLi.clear();
		dataLi = null;
		return ndataLi;
	}

	// 计算镇
	private static List<List<String>> calcDealData(List<List<String>> dataLi) {
		// Each row named by a `calname` key receives every one of its source rows found after it,
		// up to the next `newname` row. Sources that are not found are skipped.
		List<List<String>> ndataLi = new ArrayList<List<String>>();
		String name = "";
		int numb = dataLi.size();
		LinkedHashMap<String, String> calgroup = JsonUtil.parseJSON2Map(calname);
		String sarr[] = null;
		for (String cname : calgroup.keySet()) {
			for (int i = 0; i < numb; i++) {
				List<String> row = dataLi.get(i);
				name = row.get(0).trim();
				if (cname.equals(name)) {
					sarr = calgroup.get(cname).split(",");
					for (String sa : sarr) {
						calcDealData(i, sa, dataLi);
					}
				}
			}
		}
		for (List<String> row : dataLi) {
			name = row.get(0).trim();
			if (calblackList.contains(name))
				continue;
			ndataLi.add(row);
		}
		dataLi.clear();
		dataLi = null;
		return ndataLi;
	}

	// 计算镇
	private static void calcDealData(int n, String sourcename, List<List<String>> dataLi) {
		// The source row is searched for only below the target row, within the target's block.
		int sindex = getListIndex(n, sourcename, dataLi);
		if (sindex == -1)
			return;
		List<String> sourcerow = dataLi.get(sindex);
		if (StringUtil.isNull(sourcerow))
			return;
		List<String> aimrow = dataLi.get(n);
		String av = "", sv = "";
		// Column 0 is the name, so summing starts at column 1. Target and source rows both hold
		// `ecol` entries from reading.
		for (int k = 1; k < aimrow.size(); k++) {
			av = aimrow.get(k);
			sv = sourcerow.get(k);
			// A blank cell counts as 0, and a value starting with a dot gets a 0 in front; for
			// example, target "12" and source ".5" form "12+0.5" for `calcuExpress`.
			if (StringUtil.isNull(av))
				av = "0";
			else if (av.indexOf(".") == 0) {
				av = "0" + av;
			}
			if (StringUtil.isNull(sv))
				sv = "0";
			else if (sv.indexOf(".") == 0) {
				sv = "0" + sv;
			}
			aimrow.set(k, CalcuUtil.calcuExpress(av+"+"+sv));
		}
	}

	// 获取行
	private static int getListIndex(int n, String sourcename, List<List<String>> dataLi) {
		int m = -1;
		int numb = dataLi.size();
		String name = "";
		for (int i = 0; i < numb; i++) {
			List<String> row = dataLi.get(i);
			name = row.get(0).trim();
			// The search stops at the next `newname` row, so a match can come only from the block
			// after row n; -1 means no match.
			if (name.equals(newname) && i > n) {
				break;
			}
			if (sourcename.equals(name) && i > n) {
				m = i;
				break;
			}
		}
		return m;
	}

	@SuppressWarnings({ "resource", "unused" })
	public static String writeXlsxByTemplate(String fileName, String newfile, List<List<String>> dataLi) {
		// The source workbook itself serves as the template, so its sheet layout and styles are
		// kept.
		try {
			List<XSSFCellStyle> colStyleli = new ArrayList<XSSFCellStyle>();
			FileInputStream templateStream = new FileInputStream(fileName);
			XSSFWorkbook wb = null;
			try {
				wb = new XSSFWorkbook(templateStream);
			} finally {
				templateStream.close();
			}
			XSSFSheet sheet = wb.getSheetAt(0);
			XSSFRow row = null; // 行
			XSSFCell cell = null; // 列
			int maxRow = sheet.getLastRowNum();
			XSSFCellStyle cellstyle = null;
			String cellval = "";
			// Rows from the returned index up to, but not including, the last row are removed. The
			// last row is dropped after writing only if it lies beyond the written data.
			int rowIndex = readTempleStyle(maxRow, colStyleli, sheet); // 删除行
			for (int i = rowIndex; i < maxRow; i++) {
				row = sheet.getRow(i);
				if (row != null) {
					sheet.removeRow(row);
				}
			}
			maxRow = dataLi.size();
			// The number of output columns equals the number of styles taken from the template
			// row; a data row with fewer entries throws, and that ends up as an
			// `IllegalStateException`.
			int maxCol = colStyleli.size(); // 列数
			List<String> rowdata = null;
			int lastrow = 0;
			for (int n = 0; n < maxRow; n++) {
				rowdata = dataLi.get(n);
				lastrow = n + rowIndex;
				row = sheet.createRow(lastrow); // 设置行
				for (int m = 0; m < maxCol; m++) {
					cellval = rowdata.get(m);
					cellstyle = colStyleli.get(m);
					cell = row.createCell(m); // 设置单元格
					cell.setCellStyle(cellstyle);
					// Every value is written as a string, numbers included.
					cell.setCellValue(cellval);
				}
			}
			maxRow = sheet.getLastRowNum();
			row = sheet.getRow(maxRow);
			if (row != null && maxRow > lastrow) {
				sheet.removeRow(row);
			}
			if (fileName.equals(newfile)) {
				cn.com.brisarex.file.FileUtil.delFileByName(newfile); // 删除原表
			}
			PoiExcelWrite.outputFileStream(newfile, wb);
		} catch (Exception e) {
			throw new IllegalStateException("读取文件模板出错:" + e.getMessage(), e);
		}
		return newfile;
	}

	/*
	 * 读取文件模板
	 */
	private static int readTempleStyle(int maxRow, List<XSSFCellStyle> colStyleli, XSSFSheet sheet) {
		// Scans rows downward and remembers the index of the latest header row. At the first row
		// whose first cell contains `changename`, it copies that row's cell styles and returns the
		// remembered index. With no such row, the styles stay empty; after an exception, the index
		// found so far is returned.
		XSSFRow row = null; // 行
		XSSFCell cell = null; // 列
		String cellval = "";
		int start = 0;
		try {
			for (int rowIndex = 0; rowIndex <= maxRow; rowIndex++) {
				row = sheet.getRow(rowIndex);
				if (row != null) {
					cell = row.getCell(0);
					cellval = PoiExcelHelper.getCellValue(cell);
					cellval = cellval.trim();
					if (cellval.contains(changename)) {
						getContinueRowStyle(sheet.getRow(rowIndex), colStyleli);
						return start;
					}
					if (cellval.equals(startcell)) {
						start = rowIndex;
					}
				}
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return start;
	}

	/**
	 * 读取单元格的内容为字符串
	 *
	 * @param cell
	 * @return 读取数据生成字符串类型数据
	 */
	protected static String getCellStringValue(Cell cell, boolean defBlank) {
		// Date cells format as yyyy/MM/dd, with the time added when `Date.toString` lacks
		// 00:00:00. Other numbers use the cell's own format: percentages go through
		// `MathUtil.divide` with 100, then $, comma, ¥ and % are removed. A null cell throws
		// inside the try and yields "".
		String cellValue = "";
		try {
			switch (cell.getCellType()) {
			case Cell.CELL_TYPE_NUMERIC: // 数字
				double d = cell.getNumericCellValue();
				if (DateUtil.isCellDateFormatted(cell)) {
					Date date = DateUtil.getJavaDate(d);
					String format = "yyyy/MM/dd";
					if (!date.toString().contains("00:00:00")) {
						format = "yyyy/MM/dd HH:mm:ss";
					}
					SimpleDateFormat dformat = new SimpleDateFormat(format); // 给定的模式
					cellValue = dformat.format(date);
				} else {
					cellValue = new DataFormatter().createFormat(cell).format(cell.getNumericCellValue());
					if (StringUtil.isNull(cellValue)) {
						cellValue = "0";
					}
					if (cellValue.contains("%")) {
						cellValue = String.valueOf(MathUtil.divide(cellValue, 100));
					}
					cellValue = StringUtil.delSpecialStr(cellValue, "[$|,|¥|%]", "");
				}
				break;
			case Cell.CELL_TYPE_STRING: // 字符串
				cellValue = cell.getStringCellValue();
				break;
			case Cell.CELL_TYPE_FORMULA: // 公式
				try {
					cellValue = String.valueOf(cell.getRichStringCellValue());
				} catch (Exception e) {
					// 有些公式需要采用工具t.evaluate(cell);才能读取值的,否则报错 如"A5*B5"格式
					cell.setCellType(Cell.CELL_TYPE_NUMERIC);
					cellValue = String.valueOf(cell.getNumericCellValue());
				}
				break;
			case Cell.CELL_TYPE_BLANK: // 空值
				// The single space becomes "" when `defBlank` trims the value.
				cellValue = " ";
				break;
			default:
				break;
			}
			if (defBlank)
				cellValue = cellValue.trim();
		} catch (Exception e) {
			return cellValue;
		}
		return cellValue;
	}

	/**
	 * 获得分散行的风格
	 * 
	 * @param row
	 * @param colStyleli
	 */
	private static void getContinueRowStyle(XSSFRow row, List<XSSFCellStyle> colStyleli) {
		// Takes one style per cell up to `getLastCellNum`; this count fixes the output column
		// count.
		XSSFCell cell = null; // 列
		int num = row.getLastCellNum();
		for (int k = 0; k < num; k++) {
			cell = row.getCell(k);
			colStyleli.add(cell.getCellStyle());
		}
	}
}
