/*
 * Reads .xlsx workbooks with Apache POI's XSSFWorkbook to implement the sheet-listing and reading
 * hooks of PoiExcelHelper. Each method reopens the file by path and parses a fresh workbook. It
 * then picks a sheet by zero-based index and hands it to the base class's row and column helpers,
 * so calls share no state. readBigExcelInDb walks a row range itself and sends batches to
 * FileUtil.dateToBbTable, passing one result map through them. Every method but the constructor
 * catches Exception and prints it.
 */
package cn.com.welraro.execl;

import cn.com.brisarex.file.FileUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.db.mult.db.AbstractConnect;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class PoiExcel2k7Helper extends PoiExcelHelper {

	public PoiExcel2k7Helper(String filePath) throws FileNotFoundException,
			IOException {
		// Parsing here makes construction throw if the file is missing or cannot be parsed; the
		// workbook is dropped, and each later call reopens the file by path.
		try (FileInputStream in = new FileInputStream(filePath)) {
			new XSSFWorkbook(in);
		}
	}

	@Override
	public List<String> getSheetList(String filePath) {
		List<String> sheetList = new ArrayList<String>(0);
		try (FileInputStream in = new FileInputStream(filePath)) {
			XSSFWorkbook wb = new XSSFWorkbook(in);
			Iterator<XSSFSheet> iterator = wb.iterator();
			while (iterator.hasNext()){
				sheetList.add(iterator.next().getSheetName());
			}
			wb = null;
		} catch (Exception e) {
			System.out.println("PoiExcel2k7Helper===35==:"+e.getMessage());
		} 
		return sheetList;
	}
	
	@Override
	public LinkedHashMap<Integer,String> getSheetLMap(String filePath) {
		LinkedHashMap<Integer,String> rmap = new LinkedHashMap<Integer,String>();
		try (FileInputStream in = new FileInputStream(filePath)) {
			XSSFWorkbook wb = new XSSFWorkbook(in);
			Iterator<XSSFSheet> iterator = wb.iterator();
			int i=0;
			while (iterator.hasNext()){
				// Keys are zero-based sheet positions, the same index later passed to getSheetAt;
				// three sheets give keys 0, 1, 2.
				rmap.put(i++,iterator.next().getSheetName());
			}
			wb = null;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return rmap;
	}


	@Override
	public List<List<String>> readExcel(String filePath, int sheetIndex,String rows, String columns) {
		List<List<String>> dataList =  new ArrayList<List<String>>();
		
		try (FileInputStream in = new FileInputStream(filePath)) {
			XSSFWorkbook wb = new XSSFWorkbook(in);
			XSSFSheet sheet = wb.getSheetAt(sheetIndex);
			 
			// Columns are 1-based, so "1,3-4" becomes indexes 0, 2, 3; an open range such as "2-"
			// runs to the last cell of the first row named in rows.
			dataList  = readExcel(sheet,rows,getColumnNumber(sheet, rows, columns));
			
			sheet = null;
			wb = null;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}

	@Override
	public List<List<String>> readExcel(String filePath, String sheetIndex,String titleRow, String rows, String columns) {
		List<List<String>> dataList =  new ArrayList<List<String>>();
		
		try (FileInputStream in = new FileInputStream(filePath)) {
			XSSFWorkbook wb = new XSSFWorkbook(in);
			XSSFSheet sheet = wb.getSheetAt(Integer.parseInt(sheetIndex));
			// Each listed column name is looked up in the 1-based titleRow, and its position there
			// becomes a column index, in the order the names are given.
			int[] colsIndex = readExcelTitleIndex(sheet, titleRow, columns);
			
			dataList  = readExcel(sheet,rows,colsIndex);
			
			sheet = null;
			wb = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return dataList;
	}

	@Override
	public List<List<String>> readExcel(String filePath, int sheetIndex,String rows, int[] cols) {
		List<List<String>> dataList =  new ArrayList<List<String>>();
		
		try (FileInputStream in = new FileInputStream(filePath)) {
			XSSFWorkbook wb = new XSSFWorkbook(in);
			XSSFSheet sheet = wb.getSheetAt(sheetIndex);
			
			dataList  = readExcel(sheet,rows,cols);
			
			sheet = null;
			wb = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}
	
	@Override
	public Map<String,String> readBigExcelInDb(AbstractConnect mdba,String conn_table, String delConds, String updateType,String ignoreType,
			LinkedHashMap<Integer, String> colnamemap,LinkedHashMap<Integer, String> coltypemap,LinkedHashMap<Integer, String> coldefvalmap,LinkedHashMap<Integer, String> funcmap,
			List<Integer> pkIndexLi,List<LinkedHashMap<String, String>> aimColsFunLi,String filePath, int sheetIndex,String rows, int[] cols) {
		Map<String,String> rmap = new HashMap<String,String>();
		try (FileInputStream in = new FileInputStream(filePath)) {
			List<List<String>> dataLi =  new ArrayList<List<String>>();
			XSSFWorkbook wb = new XSSFWorkbook(in);
			
			XSSFSheet sheet = wb.getSheetAt(sheetIndex);
			
			
			// Rows are 1-based, as in readExcel and the text import, so "5-20" starts at
			// getRow(4). The default start of 1 is the first row.
			int startrow = 1;
			int endrow = 0;
			int rownumb = 1;
			int i = 0;
			int last = sheet.getLastRowNum() + 1;
			// Splitting on "-" drops a trailing empty part, so "5-" gives one element and reads
			// from row 5 to the last row.
			String[] rowArr = rows.trim().split(PoiExcelHelper.CONNECTOR);
 			
			if(rowArr.length == 1){
				startrow = Integer.valueOf(rowArr[0]);
			}else if(rowArr.length == 2){
				startrow = Integer.valueOf(rowArr[0]);
				endrow = Integer.valueOf(rowArr[1]);
			}
			// An end of 0 means open-ended. A larger end is clamped to the last row.
			if(endrow==0 || endrow >=last){
				endrow=last;
			}
			
			Row row = null;
			List<String> rowData = null;
			String cellvalue = "";
			for(i=startrow;i<=endrow;i++){
				row = sheet.getRow(i - 1);
				rowData = new ArrayList<String>();
				cellvalue = "";
				for(int colIndex:cols){
					cellvalue = getCellValue(row, colIndex);
					rowData.add(cellvalue);
				}
				if(StringUtil.isNull(rowData)){
					 return null;
				}
				dataLi.add(rowData);
				//数据量大时，分批次存入数据库
				if(rownumb == PoiExcelHelper.READ_ROWNUM){
					// i is the 1-based number of this batch's last row; rmap is passed in and
					// replaced by the returned map, so each batch receives the previous result.
					rmap = FileUtil.dateToBbTable(mdba, conn_table,delConds, updateType,ignoreType, i,
							colnamemap, coltypemap, coldefvalmap, funcmap,pkIndexLi, aimColsFunLi, dataLi,rmap);
					dataLi.clear();
					rownumb = 0;
				}
				rownumb++;
			}
			// Writes the rows left after the last full batch; i is now endrow + 1 because the loop
			// has ended.
			if(!StringUtil.isNull(dataLi)){
				rmap = FileUtil.dateToBbTable(mdba, conn_table,delConds, updateType,ignoreType, i,
						colnamemap, coltypemap, coldefvalmap, funcmap,pkIndexLi, aimColsFunLi, dataLi,rmap);
			}
			
			sheet = null;
			wb = null;
			row = null;
			rowData = null;
			dataLi = null;
		} catch (Exception e) {
			e.printStackTrace();
			// A failure marks the map with flg "0" while keeping entries returned by earlier
			// batches.
			rmap.put("flg", "0");
		}
		
		return rmap;
	}
}
