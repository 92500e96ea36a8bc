/*
 * Moves spreadsheet or CSV data into database tables and manages the upload templates for them.
 * One static DAO is shared by every instance and every static method. A field spec
 * "column=fileIndex=flag;..." is split into plain and key columns. It is then handed with line
 * bounds to the Excel or CSV reader, which can call back into getUpLoadData to turn raw rows into
 * 1-based parameter maps. Preview reads pass through readFileData and getData. Template saving
 * writes a row and copies the template file. CreateModelByTable writes a table's rows, or only its
 * column codes, out as a sheet.
 */
package cn.com.garlalia.upload.bussiness;

import cn.com.brisarex.Log;
import cn.com.brisarex.string.StringUtil;
import cn.com.garlalia.csvanalysis.bussiness.CSVAnalysis;
import cn.com.garlalia.readexcel.bussiness.PoiExcelService;
import cn.com.garlalia.upload.dao.OutDataDao;

import cn.com.brisarex.file.FileUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OutDataUpload{
	private static OutDataDao odd=new OutDataDao();
	public ArrayList<LinkedHashMap<String, String>> getSourceTableData(String tableName){
		return odd.getSourceTableData(tableName);
	}
	
	/**
	 * Builds an "index=name" list joined by ";", so sheets Data and Sum give "0=Data;1=Sum".
	 */
	public String getSheetList(String fileName){
		ArrayList<String> li=PoiExcelService.getSheetList(fileName);
		String options="";
		if(li.size()<1){
			return "";
		}
		for(int i=0;i<li.size();i++){
			if(i>0){
				options+=";";
			}
			options+=i+"="+li.get(i);
		}
		return options;
	}
	
	/**
	 * For fields "NAME=0=0;AGE=2=0;ID=1=1", norCols is "NAME,AGE", pkCOls "ID", pkIndex "1", and
	 * norIndex becomes "0,2,1". That puts the plain file columns first and the key columns last.
	 * fileType "1" reads Excel (sheet defaults to 0) and "2" reads CSV. Any other type returns "1"
	 * untouched.
	 */
	public String uploadFileData(String fileName, String fields,String tableName,String fileType,String spt,
			String startLine,String endLine,String isUpdate,String isDelete,String max_decimal,String sheet) {
		ArrayList<String> norli=getColumnTypeLi(fields,"0");
		ArrayList<String> pkli=getColumnTypeLi(fields,"1");
		String norCols=getColumns(norli,0);
		String pkCOls=getColumns(pkli,0);
		
		String norIndex=getColumns(norli,1);
		String pkIndex=getColumns(pkli,1);
		if(!StringUtil.isNull(pkIndex)){
			norIndex +=","+pkIndex;
		}
		String res="1";
		if(fileType.equals("1")){
			int sheetId=0;
			if(!StringUtil.isNull(sheet)){
				sheetId=Integer.parseInt(sheet);
			}
			res=PoiExcelService.uploadExcel(fileName,sheetId,norCols,pkCOls,norIndex,
					pkIndex,startLine,endLine,max_decimal,tableName,isUpdate,isDelete);
		}else if(fileType.equals("2")){
			try {
				CSVAnalysis parser = new CSVAnalysis(fileName);
				res=parser.uploadCSVFile(spt,norCols,pkCOls,norIndex,
						pkIndex,startLine,endLine,max_decimal,tableName,isUpdate,isDelete);
			} catch (Exception e) {
				e.printStackTrace();
				// A CSV read failure comes back as a message string with the exception text
				// appended, not as a thrown error.
				res="文件读取失败："+e.getMessage();
			}
		}
		return res;
	}
	public ArrayList<LinkedHashMap<String, String>> getFileData(String fileName,
			String fileType,int number,String spt,String sheet){
		ArrayList<ArrayList<String>> dataList=readFileData(fileName,fileType,spt,sheet,number);	
		return getData(dataList,number);
	}
	public static String getTableNameOptions(){
		ArrayList<LinkedHashMap<String, String>> list=odd.getOutDataTableName();
		return toSelectOptions(list,"table_name");
	}
	
	public static String getColumnsOption(String tableName){
		ArrayList<LinkedHashMap<String, String>> list=odd.getTableMessage(tableName);
		return toSelectOptions(list,"column");
	}
	
	public int createModelTable(String tableName,String columns){
		return odd.createTable(tableName, columns);
	}
	
	public ArrayList<LinkedHashMap<String, String>> getTableMessage(String tableName){
		return odd.getTableMessage(tableName);
	}
	
	public int saveModelMessage(String moelId,String modelName,String modelDesc,String sourceTable,
			String fields,String sourceBase,String startLine,String endLine,String isUpdate,String isDelete
			,String modelAdd,String tempAdd){
		
	 // tempAdd must contain a dot, or substring(-1) throws. The extension is taken from the last
	 // dot.
	 String suffix = tempAdd.substring(tempAdd.lastIndexOf("."));
	 // Drops any directory part of modelName: "a/b/rep" with tempAdd "t.xls" and modelAdd "m"
	 // gives "m/rep.xls".
	 modelAdd +="/"+modelName.replaceAll(".*[\\\\/]", "")+ suffix;
		
		// Keys 1 to 11 follow the column order of InsertModelMessageSQL and UpdateModelMessageSQL.
		// isDelete fills DATA_FLAG and isUpdate fills DATA_UPDATE.
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, modelName);
		pmap.put(2, modelDesc);
		pmap.put(3,modelAdd);
		pmap.put(4,startLine);
		pmap.put(5,endLine);
		pmap.put(6, fields);
		pmap.put(7, isDelete);
		pmap.put(8, isUpdate);
		pmap.put(9, moelId);
		pmap.put(10, sourceTable);
		pmap.put(11, sourceBase);
		
		int res=odd.saveModelMessage(pmap);
		// The template file is copied only when the DAO does not return -1, so a failed save
		// leaves no copied file.
		if(res!=-1){
			FileUtil.fileCopy(tempAdd, modelAdd);
		}
		return res;
	}
	
	public static String getModelAdd(String tableName,String tableBase){		
		return odd.getModelAdd(tableName,tableBase);
	}
	
	public LinkedHashMap<String, String> getModelMessage(String tableName,String tableBase){
		
		return odd.getModelMessage(tableName,tableBase);
	}
	
	
	public static void CreateModelByTable(String tableName,String fileName){
		ArrayList<LinkedHashMap<String, String>> li= odd.getSourceTableData(tableName);
		ArrayList<LinkedHashMap<String, String>> dataLi=new ArrayList<LinkedHashMap<String, String>>();
		LinkedHashMap<String, String> map=new LinkedHashMap<String, String>();
		LinkedHashMap<String, String> pmap=new LinkedHashMap<String, String>();
		
		// With no data rows, the sheet gets a single row of column codes keyed col_cd0, col_cd1
		// and so on. Otherwise the first row's keys become a header row that maps each key to
		// itself, and every data row follows it.
		if(StringUtil.isNull(li)||li.size()<1){
			ArrayList<LinkedHashMap<String, String>> colli=odd.getColumnsByTableName(tableName);
			for(int i=0;i<colli.size();i++){
				pmap.put("col_cd"+i, colli.get(i).get("col_cd"));
			}
			dataLi.add(pmap);
		}else{
			pmap=li.get(0);
			Object[] arr = pmap.keySet().toArray(); 
			for (int j = 0; j < arr.length; j++) { 
				String key=String.valueOf(arr[j]);
				map.put(key, key);
			} 
			dataLi.add(map);
			for(int i=0;i<li.size();i++){
				dataLi.add(li.get(i));
			}
		}
		
		PoiExcelService.toExcel(fileName, dataLi);
		
	}
	
	/**
	 * type 0 takes the column name and type 1 the file index from each "name=index=flag" entry. An
	 * empty list gives "".
	 */
	private static String getColumns(ArrayList<String> norli,int type){
		String res="";
		if(!StringUtil.isNull(norli)){
			for(int i=0;i<norli.size();i++){
				String[] strs=norli.get(i).split("=");
				if(i>0){
					res +=",";
				}
				res +=strs[type];
			}
			return res;
		}
		return res;
	}
	
	private ArrayList<ArrayList<String>> readFileData(String fileName,
			String fileType,String spt,String sheet, int number) {
		ArrayList<ArrayList<String>> dataList=new ArrayList<ArrayList<String>>();
		if(fileType.equals("1")){
			int sheetId=0;
			if(!StringUtil.isNull(sheet)){
				sheetId=Integer.parseInt(sheet);
			}
			dataList=PoiExcelService.readExcel(fileName,sheetId,number);
		}else if(fileType.equals("2")){
			try {
				CSVAnalysis parser = new CSVAnalysis(fileName);
				dataList=parser.readCSVFile(spt,number);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dataList;
	}
	
	/**
	 * Keeps entries whose third "="-separated part equals type. Each entry needs at least three
	 * parts, or indexing throws.
	 */
	private static ArrayList<String> getColumnTypeLi(String columns,String type) {
		String[] cols=columns.split(";");
		ArrayList<String> li=new ArrayList<String>();
		for(int i=0;i<cols.length;i++){
			String[] strs=cols[i].split("=");
			if(strs[2].equals(type)){
				li.add(cols[i]);
			}
		}
		return li;
	}
	
	/**
	 * number -1, or any number at least the row count, keeps every row. Cells are keyed cols_0,
	 * cols_1 and so on.
	 */
	private ArrayList<LinkedHashMap<String, String>> getData(ArrayList<ArrayList<String>> dataList, int number) {
		ArrayList<LinkedHashMap<String, String>> list=new ArrayList<LinkedHashMap<String,String>>();
		int length=dataList.size();
		if(number!=-1&&number<length){
			length=number;
		}
		for(int i=0;i<length;i++){
			LinkedHashMap<String, String> map=new LinkedHashMap<String, String>();
			ArrayList<String> row=dataList.get(i);
			for(int j=0;j<row.size();j++){
				map.put("cols_"+j, row.get(j));
			}
			list.add(map);
		}
		return list;
	}
	  
	/**
	 * Uses the same value as both option value and label, as in "T1=T1;T2=T2".
	 */
	private static String toSelectOptions(ArrayList<LinkedHashMap<String, String>> list,String key){
		String options="";
		for(int i=0;i<list.size();i++){
			if(i>0){
				options+=";";
			}
			options+=list.get(i).get(key)+"="+
					list.get(i).get(key);
		}
		return options;
	}
	
	/**
	 * startLine and endLine are 1-based and inclusive. Row index 0 is skipped by default. Over 10
	 * rows, start "3" and end "20" give i=2, and length is clamped from 19 to 9, so rows 2 to 9
	 * are read. A start past the end leaves the list empty.
	 */
	public static List<Map<Integer,String>> getUpLoadData( ArrayList<ArrayList<String>> dataList,String index,
			String startLine,String endLine,String  max_decimal){
		
		  List<Map<Integer,String>> list=new ArrayList<Map<Integer,String>>();
		  String[] idxs=index.split(",");
		  int id = 0;
		  String value = null;
    	  Map<Integer,String> pmap;
    	  int i=1;
          int length=dataList.size()-1;
          if(!StringUtil.isNull(startLine)){
        	  i=Integer.parseInt(startLine)-1;
          }
          if(!StringUtil.isNull(endLine)){
        	  length=Integer.parseInt(endLine)-1;
          }
          // A start of "0" or below falls back to index 1, not 0.
          if(i<0){
        	  i=1;
          }
          if(length<i||length>dataList.size()-1){
        	  length=dataList.size()-1;
          }
		  for(;i<=length;i++){
			  pmap	  = new  LinkedHashMap<Integer,String>(); 
			  for(int j=0;j<idxs.length;j++){
				  id = Integer.parseInt(idxs[j]);
				  value = dealDataType(dataList.get(i).get(id),max_decimal);
				  // Parameter numbers follow the order of the index list, not the file column
				  // order.
				  pmap.put(j+1, value);
			  }
			  list.add(pmap);
		  }
		return list;
	} 
	
	
	/**
	 * Converts every row, including row 0, and defaults max_decimal to "4".
	 */
	public static List<Map<Integer,String>> getUpLoadData( ArrayList<ArrayList<String>> dataList,String index,String  max_decimal){
		if(StringUtil.isNull(max_decimal)){
			max_decimal="4"; 
		}
		  List<Map<Integer,String>> list=new ArrayList<Map<Integer,String>>();
		  String[] idxs=index.split(",");
		  int id = 0;
		  String value = null;
    	  Map<Integer,String> pmap;
		  for(int i=0;i<dataList.size();i++){
			  pmap	  = new  LinkedHashMap<Integer,String>(); 
			  for(int j=0;j<idxs.length;j++){
				  id = Integer.parseInt(idxs[j]);
				  value = dealDataType(dataList.get(i).get(id),max_decimal);
				  pmap.put(j+1, value);
			  }
			  list.add(pmap);
		  }
		return list;
	}
	
	private static String dealDataType(String str,String decimal) {
		String res=str;
		// Blank or whitespace-only cells become null. Parsing "" or null then fails, so null is
		// returned.
		if(StringUtil.isNull(res)||res.trim().equals("")){
			res=null;
		}
		
		// Plain integers such as "-42" are returned exactly, with no digit limit applied.
		if(res!=null&&res.matches("-?\\d+")){
			return res;
		}
		try{
			java.math.BigDecimal d=new java.math.BigDecimal(str.trim());
			DecimalFormat df = new DecimalFormat();  
			
			int num=Integer.parseInt(decimal);
			
			df.setMaximumFractionDigits(num);  
			df.setGroupingUsed(false);
			// Rounds to at most decimal fraction digits without thousands separators: "3.14159"
			// with "2" gives "3.14", and "1.5E3" gives "1500". Text that is not a number, or a
			// max_decimal that is not numeric, lands in the catch and comes back unchanged.
			res=df.format(d);
		
			
		}catch(Exception e){
			return res;
		}
		return res;
	}
	
	public static void main(String[] args) {
		String str="D:/UTF8/workspace/DSS/outData/dataTemp/tmProductAuditResultHistoryDetail.xls";
		File file=new File(str); 
		Log.info(str.replaceAll("[.]", ""));
	}
	
}
