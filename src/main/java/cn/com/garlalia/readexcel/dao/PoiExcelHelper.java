package cn.com.garlalia.readexcel.dao;

import cn.com.brisarex.string.StringUtil;
import cn.com.garlalia.upload.bussiness.OutDataUpload;
import cn.com.garlalia.upload.dao.OutDataDao;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * 外接数据Excel读取与上传
 * The workbook is read once by the subclass constructor (xlsx or xls); methods given that same
 * path use it, any other path is opened again. Rows come back in sheet order, blank rows inside
 * the data kept as empty cells so that list positions are sheet line numbers minus one; every
 * row has the width of the widest row, missing cells being "".
 */
public abstract class PoiExcelHelper {

	private String filePath;
	private Workbook workbook;

	protected PoiExcelHelper(String filePath, Workbook workbook) {
		this.filePath = filePath;
		this.workbook = workbook;
	}

	/**
	 * 打开对应格式的Excel文件
	 */
	protected abstract Workbook openWorkbook(String filePath) throws IOException;

	/**
	 * 获取全部sheet名称，按sheet顺序
	 */
	public ArrayList<String> getSheetList(String filePath) {
		ArrayList<String> sheetList = new ArrayList<String>();
		try {
			Workbook wb = getWorkbook(filePath);
			for (int i = 0; i < wb.getNumberOfSheets(); i++) {
				sheetList.add(wb.getSheetName(i));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sheetList;
	}

	/**
	 * 读取sheet页数据
	 * @param filePath
	 * @param sheetIndex sheet序号，从0开始
	 * @param number 读取行数，0或负数为全部
	 * @return 每行的单元格文本
	 */
	public ArrayList<ArrayList<String>> readExcel(String filePath, int sheetIndex, int number) {
		ArrayList<ArrayList<String>> dataList = new ArrayList<ArrayList<String>>();
		try {
			Workbook wb = getWorkbook(filePath);
			dataList = readRows(wb.getSheetAt(sheetIndex), number);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}

	/**
	 * 上传sheet页数据至指定表(同CSVAnalysis.uploadCSVFile)
	 * startLine/endLine are 1-based sheet lines; with no startLine the first line (the titles) is
	 * skipped, with no endLine the rest of the sheet is sent. Rows go to OutDataDao in batches of
	 * OutDataDao.batchNum; isDelete applies to the first batch only.
	 * @return "1" 执行成功，否则返回失败信息
	 */
	public String uploadExcel(String filePath, int sheetIndex, String norCols, String pkCOls, String norIndex,
			String pkIndex, String startLine, String endLine, String max_decimal, String tableName,
			String isUpdate, String isDelete) {
		if (StringUtil.isNull(max_decimal)) {
			max_decimal = "4";
		}
		List<Map<Integer, String>> list;
		try {
			Workbook wb = getWorkbook(filePath);
			ArrayList<ArrayList<String>> dataList = readRows(wb.getSheetAt(sheetIndex), 0);
			// an endLine past the last line means up to the last line
			if (!StringUtil.isNull(endLine) && Integer.parseInt(endLine.trim()) > dataList.size()) {
				endLine = String.valueOf(dataList.size());
			}
			list = OutDataUpload.getUpLoadData(dataList, norIndex, startLine, endLine, max_decimal);
			// blank lines inside the range are not uploaded
			for (Iterator<Map<Integer, String>> it = list.iterator(); it.hasNext();) {
				if (isBlankRecord(it.next())) {
					it.remove();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "文件读取失败：" + e.getMessage();
		}

		String res = "1";
		OutDataDao odd = new OutDataDao();
		int batchNumb = OutDataDao.batchNum;
		int from = 0;
		do {
			int to = Math.min(from + batchNumb, list.size());
			String r = odd.uploadFileData(tableName, norCols, pkCOls,
					new ArrayList<Map<Integer, String>>(list.subList(from, to)), isUpdate,
					from == 0 ? isDelete : "0");
			if (!"1".equals(r) && "1".equals(res)) {
				res = r;
			}
			from = to;
		} while (from < list.size());
		return res;
	}

	private Workbook getWorkbook(String path) throws IOException {
		if (workbook != null && path != null && path.equals(filePath)) {
			return workbook;
		}
		return openWorkbook(path);
	}

	/**
	 * Lines 0 to the last non-blank line (at most number lines when number > 0).
	 */
	private static ArrayList<ArrayList<String>> readRows(Sheet sheet, int number) {
		ArrayList<ArrayList<String>> dataList = new ArrayList<ArrayList<String>>();
		int end = sheet.getLastRowNum();
		while (end >= 0 && isBlankRow(sheet.getRow(end))) {
			end--;
		}
		if (number > 0 && end > number - 1) {
			end = number - 1;
		}
		int width = 0;
		for (int i = 0; i <= end; i++) {
			Row row = sheet.getRow(i);
			if (row != null && row.getLastCellNum() > width) {
				width = row.getLastCellNum();
			}
		}
		for (int i = 0; i <= end; i++) {
			Row row = sheet.getRow(i);
			ArrayList<String> rowData = new ArrayList<String>(width);
			for (int j = 0; j < width; j++) {
				rowData.add(row == null ? "" : getCellValue(row.getCell(j)));
			}
			dataList.add(rowData);
		}
		return dataList;
	}

	private static boolean isBlankRecord(Map<Integer, String> pmap) {
		for (String v : pmap.values()) {
			if (v != null && v.trim().length() > 0) return false;
		}
		return true;
	}

	private static boolean isBlankRow(Row row) {
		if (row == null) return true;
		for (int j = 0; j < row.getLastCellNum(); j++) {
			if (getCellValue(row.getCell(j)).length() > 0) return false;
		}
		return true;
	}

	/**
	 * 单元格的原始值: text trimmed; numbers in plain notation without a trailing ".0"
	 * (9680064 rather than 9.680064E6); dates as yyyy-MM-dd, or yyyy-MM-dd HH:mm:ss when they
	 * carry a time; formulas as their cached result; blank and error cells as "".
	 */
	private static String getCellValue(Cell cell) {
		if (cell == null) return "";
		int type = cell.getCellType();
		if (type == Cell.CELL_TYPE_FORMULA) {
			type = cell.getCachedFormulaResultType();
		}
		switch (type) {
		case Cell.CELL_TYPE_STRING:
			return cell.getStringCellValue().trim();
		case Cell.CELL_TYPE_NUMERIC:
			double d = cell.getNumericCellValue();
			if (DateUtil.isCellDateFormatted(cell)) {
				Date date = DateUtil.getJavaDate(d);
				String format = (d % 1 == 0) ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss";
				return new SimpleDateFormat(format).format(date);
			}
			if (Double.isNaN(d) || Double.isInfinite(d)) return "";
			return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
		case Cell.CELL_TYPE_BOOLEAN:
			return String.valueOf(cell.getBooleanCellValue());
		default:
			return "";
		}
	}
}
