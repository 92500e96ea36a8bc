/*
 * Reads the binary .xls format through HSSFWorkbook. Each public method opens the file again on a
 * new stream, picks the sheet by index, and leaves cell extraction to the inherited
 * readExcel(sheet, rows, cols), with column specs resolved by getColumnNumber or
 * readExcelTitleIndex. Failures are caught and give an empty list or map. ExcelUtil uses the
 * constructor as a format check.
 */
package cn.com.welraro.execl;

import cn.com.db.mult.db.AbstractConnect;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class PoiExcel2k3Helper extends PoiExcelHelper {
	public PoiExcel2k3Helper(String filePath) throws FileNotFoundException, IOException {
		// The workbook is parsed only so that construction throws when the file cannot be read as
		// HSSF. The object itself is then dropped.
		HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(filePath));
	}

	// 读取excel文档中的sheet
	@Override
	public List<String> getSheetList(String filePath) {
		List<String> sheetList = new ArrayList<String>(0);
		try {
			HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(filePath));
			int i = 0;
			try {
				// Names are read at rising indexes until getSheetName throws for the first index
				// past the last sheet. The inner catch is the only exit from the loop, so a
				// workbook with three sheets yields indexes 0 to 2.
				while (true) {
					String name = wb.getSheetName(i);
					sheetList.add(name);
					i++;	
				}
			} catch (Exception e) {
				wb = null;
			}

		} catch (Exception e) {
			// If the file cannot be opened, the message is printed and an empty list is returned.
			System.out.println("PoiExcel2k3Helper===40==:"+e.getMessage());
		}

		return sheetList;
	}

	@Override
	public LinkedHashMap<Integer, String> getSheetLMap(String filePath) {
		LinkedHashMap<Integer, String> rmap = new LinkedHashMap<Integer, String>();
		try {
			HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(filePath));
			int i = 0;
			try {
				while (true) {
					String name = wb.getSheetName(i);
				
					// Keys are the zero-based sheet indexes, in sheet order.
					rmap.put(i++, name);
					
				}
			} catch (Exception e) {
				wb = null;
			}

		} catch (Exception e) {
			System.out.println(e.getMessage());
		}

		return rmap;
	}


	// 读取excel文件里面指定sheet指定多个行的数据
	@Override
	public List<List<String>> readExcel(String filePath, int sheetIndex, String rows, String columns) {
		
		List<List<String>> dataList = new ArrayList<List<String>>();
		try {

			HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(filePath));
			HSSFSheet sheet = wb.getSheetAt(sheetIndex);
		
			
			// The columns text is first turned into an index array, with rows also given so the
			// sheet can be consulted. Any exception prints its trace and leaves the empty list as
			// the result.
			dataList = readExcel(sheet, rows, this.getColumnNumber(sheet, rows, columns));
			sheet = null;
			wb = null;
	} catch (Exception e) {
		e.printStackTrace();
	}
		return dataList;
	}
	
	//指定数据标题  
	@Override
	public List<List<String>> readExcel(String filePath, String sheetIndex, String titleRow, String rows, String columns) {
		
		List<List<String>> dataList = new ArrayList<List<String>>();
		try {

			HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(filePath));
			// A non-numeric sheetIndex throws NumberFormatException, which the catch below turns
			// into an empty result.
			HSSFSheet sheet = wb.getSheetAt(Integer.parseInt(sheetIndex));
		
			// Column positions are resolved against titleRow by readExcelTitleIndex before any
			// data rows are read.
			int[] colsIndex = this.readExcelTitleIndex(sheet, titleRow, columns);
			dataList = readExcel(sheet, rows, colsIndex);
			sheet = null;
			wb = null;
	} catch (Exception e) {
		e.printStackTrace();
	}
	return dataList;
	}

	
	@Override
	public List<List<String>> readExcel(String filePath, int sheetIndex, String rows, int[] cols) {

		List<List<String>> dataList = new ArrayList<List<String>>();
		try {
			HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(filePath));
			HSSFSheet sheet = wb.getSheetAt(sheetIndex);
			dataList = readExcel(sheet, rows, cols);
			sheet = null;
			wb = null;
	} catch (Exception e) {
		e.printStackTrace();
	}
		return dataList;
	}
	
	
	@Override
	public Map<String, String> readBigExcelInDb(AbstractConnect mdba,
			String conn_table, String delConds, String updateType,
			String ignoreType, LinkedHashMap<Integer, String> colnamemap,
			LinkedHashMap<Integer, String> coltypemap,
			LinkedHashMap<Integer, String> coldefvalmap,
			LinkedHashMap<Integer, String> funcmap, List<Integer> pkIndexLi,
			List<LinkedHashMap<String, String>> aimColsFunLi, String filePath,
			int sheetIndex, String rows, int[] cols) {
		// This format does no database import and always returns null. ExcelUtil.readBigExcelInDb
		// passes that null on to its caller.
		return null;
	}
	

	
}
