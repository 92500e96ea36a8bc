/*
 * Static entry point for reading and writing spreadsheet files. Each read call builds a
 * PoiExcelHelper for the file through getPoiExcelHelper and forwards its arguments unchanged. Each
 * write call forwards to PoiExcelWrite. The zip variants group or split the rows, write one file
 * per group or chunk into a directory, and then pack that directory with RarZipUtil. getMergedXY
 * and getColumnNumb turn a cell range label such as "B3:D7" into its width and height.
 */
package cn.com.welraro.execl;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.ListMapUtil;
import cn.com.brisarex.file.FileUtil;
import cn.com.brisarex.file.RarZipUtil;
import cn.com.brisarex.math.DataCross;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.db.mult.db.AbstractConnect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ExcelUtil {

	/**
	 * Demo run: reads sheet 0 of a fixed path, with "2-" as the rows spec and "1-" as the columns
	 * spec, then prints the first row and the row count.
	 */
	public static void main(String[] args) {
		List<List<String>> li = null;
		String filename = "D:/DD.xlsx";
		List<LinkedHashMap<String, String>> dataLi = ExcelUtil.readExcel2(filename, 0, "2-", "1-");

		System.out.println(dataLi.get(0));
		System.out.println(dataLi.size());
	}

	/**
	 * Matches the trimmed sheetName without regard to case; the sheet names themselves are not
	 * trimmed. The result is -1 when no sheet matches.
	 */
	public static int getSheetIndex(String filePath, String sheetName) {
		List<String> sheetLi = ExcelUtil.getSheetList(filePath);
		int i = -1;
		for (String name : sheetLi) {
			// The counter is raised before the comparison, so the first sheet matches as index 0.
			i++;
			if (name.equalsIgnoreCase(sheetName.trim())) {
				return i;
			}
		}
		return -1;
	}

	public static List<String> getSheetList(String filePath) {
		PoiExcelHelper helper = getPoiExcelHelper(filePath);
		return helper.getSheetList(filePath);
	}

	public static LinkedHashMap<Integer, String> getSheetLMap(String filePath) {
		PoiExcelHelper helper = getPoiExcelHelper(filePath);
		return helper.getSheetLMap(filePath);
	}

	public static List<List<String>> readExcel(String filePath, int sheetIndex) {
		PoiExcelHelper helper = getPoiExcelHelper(filePath);
		return helper.readExcel(filePath, sheetIndex);
	}

	public static List<List<String>> readExcel(String filePath, int sheetIndex, String rows) {
		PoiExcelHelper helper = getPoiExcelHelper(filePath);
		return helper.readExcel(filePath, sheetIndex, rows);
	}

	public static List<List<String>> readExcel(String filePath, int sheetIndex, String rows, String columns) {
		PoiExcelHelper helper = getPoiExcelHelper(filePath);
		List<List<String>> dataLi = null;
		// Any exception from the helper is swallowed, so this overload returns null on failure
		// instead of throwing.
		try {
			dataLi = helper.readExcel(filePath, sheetIndex, rows, columns);
		} catch (Exception e) {
		}
		return dataLi;
	}

	public static List<List<String>> readExcel(String filePath, int sheetIndex, String[] columns) {
		PoiExcelHelper helper = getPoiExcelHelper(filePath);
		return helper.readExcel(filePath, sheetIndex, columns);
	}

	public static List<List<String>> readExcel(String filePath, int sheetIndex, String rows, String[] columns) {
		PoiExcelHelper helper = getPoiExcelHelper(filePath);
		return helper.readExcel(filePath, sheetIndex, rows, columns);
	}

	public static List<List<String>> readExcel(String filePath, int sheetIndex, String rows, int[] cols) {
		PoiExcelHelper helper = getPoiExcelHelper(filePath);
		return helper.readExcel(filePath, sheetIndex, rows, cols);
	}

	public static List<List<String>> readExcel(String filePath, String sheetIndex, String titleRow, String rows, String columns) {
		PoiExcelHelper helper = getPoiExcelHelper(filePath);
		return helper.readExcel(filePath, sheetIndex, titleRow, rows, columns);
	}

	public static Map<String, Object> readExcel1(String filePath, int sheetIndex, String rows, String columns) {
		PoiExcelHelper helper = getPoiExcelHelper(filePath);
		return helper.readExcel1(filePath, sheetIndex, rows, columns);
	}

	public static List<LinkedHashMap<String, String>> readExcel2(String filePath, int sheetIndex, String rows, String columns) {
		List<LinkedHashMap<String, String>> dataLi = new ArrayList<LinkedHashMap<String, String>>();
		// For a directory, each entry from FileUtil.getFilesByPath is appended to filePath as it
		// stands, with no separator added. Each file gets its own helper, and the rows of all
		// files are concatenated in listing order.
		if (FileUtil.isFileDirectory(filePath)) { // 文件夹
			List<String> fi = FileUtil.getFilesByPath(filePath);
			String filename = filePath;
			PoiExcelHelper helper = null;
			for (String sub : fi) {
				helper = ExcelUtil.getPoiExcelHelper(filename + sub);
				dataLi.addAll(helper.readExcel2(filename + sub, sheetIndex, rows, columns));
			}

			return dataLi;
		} else { // 文件
			PoiExcelHelper helper = ExcelUtil.getPoiExcelHelper(filePath);
			dataLi = helper.readExcel2(filePath, sheetIndex, rows, columns);
			return dataLi;
		}
	}

	public static List<Map<String, String>> readExcel3(String filePath, int sheetIndex, String rows, String columns) {
		PoiExcelHelper helper = getPoiExcelHelper(filePath);
		return helper.readExcel3(filePath, sheetIndex, rows, columns);
	}

	// excel大数据Sheet导入数据库
	public static Map<String, String> readBigExcelInDb(AbstractConnect mdba, String conn_table, String delConds, String updateType, String ignoreType, LinkedHashMap<Integer, String> colnamemap, LinkedHashMap<Integer, String> coltypemap, LinkedHashMap<Integer, String> coldefvalmap, LinkedHashMap<Integer, String> funcmap, List<Integer> pkIndexLi, List<LinkedHashMap<String, String>> aimColsFunLi,String filePath, int sheetIndex, String rows, int[] cols) {
		PoiExcelHelper helper = getPoiExcelHelper(filePath);
		return helper.readBigExcelInDb(mdba,conn_table,delConds,updateType,ignoreType,colnamemap,coltypemap,coldefvalmap,funcmap,pkIndexLi,aimColsFunLi,filePath, sheetIndex, rows, cols);
	}

	/**
	 * Tries PoiExcel2k7Helper first, and falls back to PoiExcel2k3Helper only when that
	 * constructor throws. If both constructors throw, only the second exception is printed and
	 * null is returned to the caller.
	 */
	private static PoiExcelHelper getPoiExcelHelper(String filePath) {
		PoiExcelHelper helper = null;
		try {
			helper = new PoiExcel2k7Helper(filePath);
		} catch (Exception e) {
			try {
				helper = new PoiExcel2k3Helper(filePath);
			} catch (Exception e1) {
				helper = null;
				e1.printStackTrace();
			}
		}
		return helper;

	}

	// 向excel填充数据
	public static String writeExcel(String fileName, LinkedHashMap<String, String> tmap, List<LinkedHashMap<String, String>> dataLi) {
		LinkedHashMap<String, String> cmap = new LinkedHashMap<String, String>();
		// With no header map, the header is taken from the keys of the first data row, and each
		// key becomes its own title. For example, {name=Tom, age=3} gives {name=name, age=age}. In
		// that case dataLi must have at least one row.
		if (StringUtil.isNull(tmap)) {
			cmap.putAll(dataLi.get(0));
			// put on an existing key only replaces the value, which leaves the order of a
			// LinkedHashMap alone and is not a structural change, so iterating keySet while doing
			// it is allowed.
			for (String st : cmap.keySet()) {
				cmap.put(st, st);
			}
		} else {
			cmap = tmap;
		}
		return PoiExcelWrite.commWriteExcel(fileName, cmap, null, dataLi);
	}

	// 向excel填充数据
	public static String writeExcel1(String fileName, LinkedHashMap<String, String> tmap, List<List<String>> dataLi) {

		return PoiExcelWrite.writeExcelByDataLi(fileName, tmap, dataLi);
	}

	public static String writeXlsx(String fileName, LinkedHashMap<String, String> tmap, List<List<String>> dataLi) {
		
		return PoiExcelWrite.writeXlsxByDataLi(fileName, tmap, dataLi);
	}

	public static String writeExcel(String fileName, LinkedHashMap<String, String> colsname, LinkedHashMap<String, String> colstype, List<LinkedHashMap<String, String>> dataLi) {
		return PoiExcelWrite.commWriteExcel(fileName, colsname, colstype, dataLi);
	}

	public static String writeExcel(String commentFlag, String fileName, LinkedHashMap<String, String> colsname, LinkedHashMap<String, String> colstype, List<LinkedHashMap<String, String>> dataLi) {

		return PoiExcelWrite.commWriteExcel(commentFlag, fileName, colsname, colstype, dataLi);
	}
	
	public static String writeExcelByDatagrid(String fileName, String frozenCols,String cols,String design, List<LinkedHashMap<String, String>> dataLi) {
		// frozenCols and cols are JSON texts that JsonUtil.Json2List3 parses into lists of header
		// rows, each row being a list of column maps.
		List<List<LinkedHashMap<String,String>>> frozenColLi = JsonUtil.Json2List3(frozenCols);
		List<List<LinkedHashMap<String,String>>> colLi = JsonUtil.Json2List3(cols);
		return PoiExcelWrite.writeExcelByDatagrid(fileName, frozenColLi, colLi, design,dataLi);
	}
	
	public static String writeExcelByDatagrid(String caption,String subCaption,String fileName, String frozenCols,String cols,String design, List<LinkedHashMap<String, String>> dataLi) {
		List<List<LinkedHashMap<String,String>>> frozenColLi = JsonUtil.Json2List3(frozenCols);
		List<List<LinkedHashMap<String,String>>> colLi = JsonUtil.Json2List3(cols);
		return PoiExcelWrite.writeExcelByDatagrid(caption,subCaption,fileName, frozenColLi, colLi, design,dataLi);
	}
	
	public static String writeExcelZipByDatagrid(String caption,String subCaption,String fileName, String frozenCols,String cols,String groups,List<LinkedHashMap<String, String>> dataLi) {
		// fileName is used as a directory here. The rows are grouped by the columns named in the
		// groups JSON, one .xls file is written per group key with design "0", and the directory
		// is then zipped. The value returned is the one from RarZipUtil.fileToZip.
		FileUtil.localMkdir(fileName);
		List<String> groupLi = JsonUtil.Json2List(groups);
		DataCross dc = new DataCross();
		LinkedHashMap<String,List<LinkedHashMap<String,String>>> groupDataMap = dc.SimpleDataGroup(groupLi, dataLi);
		String subfileName="";
		for(String subfile:groupDataMap.keySet()) {
			subfileName = fileName+"/"+subfile+".xls";
			ExcelUtil.writeExcelByDatagrid(caption,subCaption,subfileName, frozenCols, cols, "0", groupDataMap.get(subfile));		
		}
		groupDataMap = null;
		return RarZipUtil.fileToZip(fileName, true);
	}
	
	public static String writeExcelByDatagrid(String fileName, List<List<LinkedHashMap<String,String>>> frozenColLi,List<List<LinkedHashMap<String,String>>> colLi,String design, List<LinkedHashMap<String, String>> dataLi) {
		return PoiExcelWrite.writeExcelByDatagrid(fileName, frozenColLi, colLi,design, dataLi);
	}

	// 根据模板填充数据
	public static String writeExcelByTemplate(String fileName, String newFileName, String params, List<LinkedHashMap<String, String>> dataLi) {
		return PoiExcelWrite.writeExcelByTemplate(fileName, newFileName, params, dataLi);
	}
	
	
	//zip返回  按指定列分组导出
	public static String writeExcelZipByTemplate(String fileName, String newFileName, String params, String groups,List<LinkedHashMap<String, String>> dataLi) {
		FileUtil.localMkdir(newFileName);
		
		List<String> groupLi = JsonUtil.Json2List(groups);
		DataCross dc = new DataCross();
		LinkedHashMap<String,List<LinkedHashMap<String,String>>> groupDataMap = dc.SimpleDataGroup(groupLi, dataLi);
		String subfileName="";
		// This value, taken from the template name, becomes the extension of every output file, so
		// each group file keeps the template's format.
		String filetype = StringUtil.myEndSubstr(fileName,".", 1);
		for(String subfile:groupDataMap.keySet()) {
			subfileName = newFileName+"/"+subfile+"."+filetype;
			ExcelUtil.writeExcelByTemplate(fileName, subfileName, params, groupDataMap.get(subfile));		
		}
		groupDataMap = null;
		return RarZipUtil.fileToZip(newFileName, true);
	}
	

	 public static String writeExcelZip(String fpath, LinkedHashMap<String, String> titlemap,List<List<String>> detailLi) {
		String filename="";
		// An empty fpath, or an empty detailLi, gives back "" and writes nothing.
		if(StringUtil.isNull(fpath)) {
			return filename;
		}
		int numb = detailLi.size();
		if(numb>0) {
			
			// Above 500000 rows, the data is split into chunks of 500000 and each chunk is written
			// as its own .xlsx into a new directory named fpath plus six random characters. For
			// example, 1,200,000 rows give three files of 500000, 500000 and 200000 rows, and the
			// zip of that directory is then returned.
			if(numb>500000) {
				String filepath = fpath+StringUtil.getRandom(6);
				FileUtil.localMkdir(filepath);
				List<List<List<String>>> datasLi = ListMapUtil.splitList(detailLi, 500000);
			
				for(List<List<String>> datali:datasLi) {
					filename = DateUtil.getCurrentDate1()+".xlsx";
					ExcelUtil.writeXlsx(filepath+"/"+filename, titlemap,datali);
					datali = null;
				}
				
				filename = RarZipUtil.fileToZip(filepath, true);
				// Only the part of the zip path after "/" is returned, not the full path.
				filename = StringUtil.myEndSubstr(filename, "/",1);
			}else {
				filename = DateUtil.getCurrentDate1()+".xlsx";
				// fpath is joined to the generated name without a separator, so it needs to end
				// with one.
				ExcelUtil.writeXlsx(fpath+filename, titlemap, detailLi);
			}
			titlemap = null;
		}
		
		return filename;
		
	 }
	
	
	public static String writeExcelByTemplate(String fileName, Map<String, String> pmap, List<LinkedHashMap<String, String>> dataLi) {
		// Calls the template writer with commentFlag false and an empty new file name.
		return PoiExcelWrite.writeExcelByTemplate(false, fileName, "", pmap, dataLi);
	}

	public static String writeExcelByTemplate(String fileName, String newFileName, Map<String, String> pmap, List<LinkedHashMap<String, String>> dataLi) {
		String fstr = "";
		// The format is chosen from the extension of newFileName, ignoring case. Any extension
		// other than xls or xlsx writes nothing and returns "".
		String filetype = StringUtil.myEndSubstr(newFileName,".", 1);
		if(filetype.equalsIgnoreCase("xls")) {
			fstr = PoiExcelWrite.writeExcelByTemplate(false, fileName, newFileName, pmap, dataLi);
		}else if (filetype.equalsIgnoreCase("xlsx")) {
			fstr = PoiExcelWrite.writeXlsxByTemplate(false, fileName, newFileName, pmap, dataLi);
		}
		return fstr;
	}
	
	
	public static String writeExcelByTemplate(boolean commentFlag, String fileName, String newFileName, Map<String, String> pmap, List<LinkedHashMap<String, String>> dataLi) {
		return PoiExcelWrite.writeExcelByTemplate(commentFlag, fileName, newFileName, pmap, dataLi);
	}

	public static String getDatagridByExcelTemp(String fileName) {
		return PoiExeclRead.getColumnFieldsByExcel(fileName);
	}

	public static String getHtmlReportByExcel(String fileName, boolean newReport) {
		return PoiExeclRead.getHtmlReportByExcel(fileName, newReport);
	}

	public static Map<String, Integer> getMergedXY(String mergedlab) {

		Map<String, Integer> rmap = new HashMap<String, Integer>();
		// The label must contain a colon, or reading arr[1] throws. pnumb removes every non-digit
		// and so keeps the row number; pchar removes the digits and so keeps the column letters.
		String[] arr = mergedlab.split(":");
		Pattern pnumb = Pattern.compile("[^0-9]");
		Pattern pchar = Pattern.compile("\\d+");
		String numb0 = pnumb.matcher(arr[0]).replaceAll("").trim();
		String numb1 = pnumb.matcher(arr[1]).replaceAll("").trim();

		String str0 = pchar.matcher(arr[0]).replaceAll("").trim();
		String str1 = pchar.matcher(arr[1]).replaceAll("").trim();

		// For "B3:D7", the columns are B=1 and D=3, so x = 3-1+1 = 3. The rows are 3 and 7, so y =
		// 7-3+1 = 5. Both spans include their end cells.
		int x = ExcelUtil.getColumnNumb(str1) - ExcelUtil.getColumnNumb(str0) + 1;
		int y = Integer.parseInt(numb1) - Integer.parseInt(numb0) + 1; // 等同于
																		// Y值
		rmap.put("x", x);
		rmap.put("y", y);
		return rmap;

	}

	// "AB" -> 27 (zero-based column index)
	private static int getColumnNumb(String column) {
		int length = column.length();
		// The running total is a short, and += with the double from Math.pow narrows the result
		// back to short. Labels of up to three letters fit, since ZZZ gives 18278. Input is
		// upper-cased, so lower-case letters give the same result.
		short result = 0;
		for (int i = 0; i < length; i++) {
			char letter = column.toUpperCase().charAt(i);
			int value = letter - 'A' + 1;
			result += value * Math.pow(26, length - i - 1);
		}
		return result - 1;
	}


}
