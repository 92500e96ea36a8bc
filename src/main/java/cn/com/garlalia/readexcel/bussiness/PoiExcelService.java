/*
 * Provides static entry points for listing sheets, reading rows and uploading a sheet, each
 * delegating to a helper chosen for the file, plus a writer that turns a list of maps into an .xls
 * workbook. The helper choice tries the 2007-format helper first and falls back to the 2003-format
 * one when its constructor throws. Every call builds a fresh helper for the given path.
 */
package cn.com.garlalia.readexcel.bussiness;

import cn.com.brisarex.Log;
import cn.com.garlalia.readexcel.dao.PoiExcel2k3Helper;
import cn.com.garlalia.readexcel.dao.PoiExcel2k7Helper;
import cn.com.garlalia.readexcel.dao.PoiExcelHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class PoiExcelService {
	
	public static void main(String[] args) {
		Log.info(getSheetList("F:\\缺失数据明细.xlsx"));
	}
	
	public static ArrayList<String> getSheetList(String filePath){
		PoiExcelHelper helper = getPoiExcelHelper(filePath);
		return helper.getSheetList(filePath);
	}
	
	public static ArrayList<ArrayList<String>> readExcel(String filePath,int sheetIndex,int number){
		PoiExcelHelper helper = getPoiExcelHelper(filePath);
		return helper.readExcel(filePath, sheetIndex,number); 
	}
	
	public static String uploadExcel(String filePath,int sheetIndex,String norCols,String pkCOls,String norIndex,String pkIndex,String startLine,String endLine,String max_decimal,String tableName,String isUpdate,String isDelete){
		PoiExcelHelper helper = getPoiExcelHelper(filePath);
		return helper.uploadExcel(filePath, sheetIndex, norCols, pkCOls, norIndex, pkIndex, startLine, endLine, max_decimal, tableName, isUpdate, isDelete); 
	}
	
	/**
	 * Any exception from the 2007 constructor leads to the 2003 helper, not only a format
	 * mismatch. An exception from the 2003 constructor propagates to the caller.
	 */
	private static PoiExcelHelper getPoiExcelHelper(String filePath){
		PoiExcelHelper helper ;
		try {
			helper = new PoiExcel2k7Helper(filePath);
		} catch (Exception e) {
			helper = new PoiExcel2k3Helper(filePath);
		}
		return helper;
	}
	
	public static void toExcel(String fileName, ArrayList<LinkedHashMap<String,String>> tableData) {  
		  
        

        HSSFWorkbook workbook = new HSSFWorkbook();  
        HSSFSheet sheet = workbook.createSheet();  
        HSSFRow row = sheet.createRow(0);  
        HSSFCell cell = row.createCell(0);  
        org.apache.poi.hssf.usermodel.HSSFCellStyle formTitleStyle = workbook.createCellStyle();  
        org.apache.poi.hssf.usermodel.HSSFFont formTitleFont = workbook.createFont();  
        formTitleFont.setFontName("微软雅黑");  
        formTitleStyle.setFont(formTitleFont);  
        org.apache.poi.hssf.usermodel.HSSFCellStyle contentStyle = workbook.createCellStyle(); 
        
        
        // Each map becomes one row at its list index. Values are written in the map's key order
        // starting at column 0, and the keys themselves are not written.
        for (int i = 0; i < tableData.size(); i++) {  
            row = sheet.createRow(i);  
            java.lang.Object[] keyArr = tableData.get(i).keySet().toArray();
          //用来控制列  
            for (int j = 0; j < keyArr.length; j++) {  
                cell = row.createCell(j);  
                cell.setCellStyle(contentStyle);  
                sheet.autoSizeColumn(j);  
                Object 	cellValue = tableData.get(i).get(keyArr[j]);  
                cell.setCellStyle(contentStyle);  
                // String.valueOf turns a null value into the text null.
                cell.setCellValue(String.valueOf(cellValue));  
            }  
        }  
        FileOutputStream out = null;  
        try {  
            File file = new File(fileName);  
            out = new FileOutputStream(file);  
            workbook.write(out);  
            out.flush();  
            out.close();  
            } catch (Exception e) {  
                    e.printStackTrace();  
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
        }
	}
}
