/*
 * Turns spreadsheet layouts from a directory into HTML table-row markup, printed to standard
 * output, for a form with item labels on the left and input cells on the right. Each generator
 * joins tempPath with a file name, reads the first sheet row by row, and prints one <tr> per row
 * and one <td> per cell. The createLeftTopic methods emit label cells. The createRightContent
 * variants lowercase each cell's text into a field id. They then use the read-only column list, a
 * trailing "_z" and, in the readExcel-based variants, the cell's data format to choose between a
 * read-only, text or numeric cell. readExcel and getCellValue supply the cell values and format
 * strings.
 */
package cn.com.valleDex.manage.util;

import cn.com.brisarex.string.StringUtil;
import cn.com.welraro.execl.ExcelUtil;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 根据excel设计模版生成html标签脚本
 */
public class CreateTbTemplate {
	/**
	 * Base directory for every file name passed to the generators; main replaces it with args[0]
	 * when one is given.
	 */
	private static String tempPath = "F:/Excelpoi";

	/**
	 * @param args
	 * @throws Exception 
	 */
	public static void main(String[] args) throws Exception {
		String file1 =tempPath +"/" +"A304对比A412.xls";
		int[] disableColNum = new int[]{	};
		// The override must come before the generator call below, because each generator reads
		// tempPath when it builds its path.
		if(args.length > 0) tempPath = args[0];//模板目录
		// With no second argument the default workbook is used, starting at column 0 with no
		// read-only columns. Every non-empty cell therefore becomes either an input cell or a "_z"
		// computed cell.
		createRightContent1(args.length > 1 ? args[1] : "SG002对比.xls",0,disableColNum);
	}
	
	
	/**
	 * 格式化左侧第一列指标项目
	 * 
	 * @param filename
	 * @param isCreateNum
	 */
	public static void createLeftTopic(String filename,boolean isCreateNum){
		String filePath = tempPath+"/" + filename;
		List<List<String>> topicList = ExcelUtil.readExcel(filePath, 0);
		for (int i = 0; i < topicList.size(); i++) {
			System.out.println("<tr>");
			System.out.println("     <td class='index_align' style='width: 300px'>");
			String topic = topicList.get(i).get(0);
			topic = gotrim(topic,"",1);  //去尾部空格
			// Each whitespace character becomes two &nbsp; so the indentation of the item survives
			// in HTML. For example, "  a" gives four &nbsp; and then "a".
			topic = topic.replaceAll("\\s", "&nbsp;&nbsp;"); //空格转换
			System.out.println("     "+topic);
			System.out.println("     </td>");
			
			if(isCreateNum){
				System.out.println("     <td class='text_align' style='width: 50px'>");
				// Rows are numbered from 1 through createColNum, so the third row gets "03".
				System.out.println("       "+createColNum(i+1));
				System.out.println("     </td>");
			}
			System.out.println("</tr>");
		}
	}
	
	/**
	 * 动态指定左侧摆放的列,横向摆放，从beginCol列~endCol列数量转换成"行-列"
	 * @param filename
	 * @param beginCol
	 * @param endCol
	 */
	
	public static void createLeftTopic2(String filename,int beginCol,int endCol){
		String filePath = tempPath+"/" + filename;
		// Rejects a reversed or negative range before reading. endCol is inclusive, so every row
		// needs at least endCol+1 cells for get(j) to succeed.
		if(beginCol>endCol||beginCol<0||endCol<0){
			System.out.println("指定列设置错误");
			return;
		}
		List<List<String>> topicList = ExcelUtil.readExcel(filePath, 0);
		for (int i = 0; i < topicList.size(); i++) {
			System.out.println("<tr>");
			for(int j=beginCol;j<=endCol;j++){
				// The first column of the range becomes the wide label cell and the rest become
				// narrow cells. For example, beginCol 1 and endCol 3 give one 100px cell and two
				// 50px cells per row.
				if(j==beginCol){
					System.out.println("     <td class='index_align' style='width: 100px'>");						
				}else{
					System.out.println("     <td class='text_align' style='width: 50px'>");	
				}
				String topic = topicList.get(i).get(j);
				topic = gotrim(topic,"",1);  //去尾部空格
				topic = topic.replaceAll("\\s", "&nbsp;&nbsp;"); //空格转换
				System.out.println("     "+topic);
				System.out.println("     </td>");
			}	
			System.out.println("</tr>");
		}		
	}

	/**
	 * 格式化右侧内容，指定右侧起始列和禁止编辑的列
	 * 
	 * @param filename
	 * @param begincol
	 * @param disableColNum
	 */
	public static void createRightContent(String filename,int begincol,int[] disableColNum){		
		String filePath = tempPath+"/" + filename;
		List<List<String>> ContentList = ExcelUtil.readExcel(filePath, 0);	
		for (int i = 0; i < ContentList.size(); i++) {
			List<String> contents = ContentList.get(i);
			System.out.println("<tr>");
			for(int j=begincol;j<contents.size();j++){
				String content = contents.get(j).trim();
				if(StringUtil.isNull(content)){
					System.out.println("    <td class='disabelEdt'></td>");	
				}else{
					content= content.toLowerCase();
					// Arrays.binarySearch answers correctly only when disableColNum is sorted
					// ascending. Its entries are zero-based sheet columns, the same j as the loop.
					if(Arrays.binarySearch(disableColNum, j)>=0){ //禁止编辑
						System.out.println("    <td class='disabelEdt' id='"+content+"' elename='"+content+"'></td>");
					}else{//手工录入
						int end = content.lastIndexOf("_z");
						// A field counts as computed only when "_z" ends the name. For "a01_z",
						// lastIndexOf gives 3, which equals length 5 minus 2; "a_z01" gives 1, so
						// it stays editable.
						if(end>=0&&end==(content.length()-2)){
							System.out.println("    <td class='disabelEdt' id='"+content+"' elename='"+content+
									"' eletype='number' ></td>");//包含"_z"字段是计算字段，增加类型
						}else{
							System.out.println("    <td onclick='CreateTextBox(this)' elename='"+content+
								"' eletype='number' elemsg='请输入数字' id='"+content+"'></td>");
						}
						
					}
				}				
			}
			System.out.println("</tr>");
		}		
	}
	
	/**
	 * Works like the three-argument createRightContent, but reads cells through readExcel so that
	 * each cell's data format string can also pick the input type.
	 */
	public static void createRightContent1(String filename,int begincol,int[] disableColNum) throws Exception{		
		String filePath = tempPath+"/" + filename;
		List<List<LinkedHashMap<String, String>>> excelDataList = readExcel(filePath);
		for (int i = 0; i < excelDataList.size(); i++) {
			List<LinkedHashMap<String, String>> contents = excelDataList.get(i);
			System.out.println("<tr>");
			for(int j=begincol;j<contents.size();j++){
				// Each cell map carries "val" and "cellType"; the value is trimmed before the
				// empty check and the lowercasing.
				String content = contents.get(j).get("val").trim();
				String cellType= contents.get(j).get("cellType");	
				String elemsg = "请输入数字";
				String onclick = "CreateTextBox(this)";
				String eletype = "number";
				if(StringUtil.isNull(content)){
					System.out.println("    <td class='disabelEdt'></td>");	
				}else{
					content= content.toLowerCase();
					if(Arrays.binarySearch(disableColNum, j)>=0){ //禁止编辑
						System.out.println("    <td class='disabelEdt' id='"+content+"' elename='"+content+"'></td>");
					}else{
						int end = content.lastIndexOf("_z");
						if(end>=0&&end==(content.length()-2)){//计算字段
							// Computed cells stay read-only either way. Only eletype changes: text
							// for format "49" or "@", and number for any other format.
							if(cellType.equals("49")||cellType.equals("@")){
								System.out.println("    <td class='disabelEdt' id='"+content+"' elename='"+content+
										"' eletype='text' ></td>");
							}else{
								System.out.println("    <td class='disabelEdt' id='"+content+"' elename='"+content+
										"' eletype='number' ></td>");//包含"_z"字段是计算字段，增加类型
							}								
						//手工录入	
						}else{	
							//根据excel单元格数据类型判断该单元格可录入内容的类型
							if(cellType.equals("49")||cellType.equals("@")){
								elemsg = "";
								eletype = "text";
							}
							if(cellType.equals("177")){
								elemsg = "请输入数字";
								eletype = "int";
							}
							String output ="    <td onclick='"+onclick+"' elename='"+content+"' eletype='"+eletype+"' ";
							if(!StringUtil.isNull(elemsg)){
								output  +="elemsg='"+elemsg+"'";
							}
							output+=" id='"+content+"'></td>";
							System.out.println(output);
						}						
					}
				}				
			}
			System.out.println("</tr>");
		}		
	}	
	/**
	 * Reads cells the same way but lets one sheet mix labels and fields. Text containing "&" names
	 * a field: the "&" is removed and the rest is lowercased and trimmed. Any other text becomes a
	 * label with trailing spaces cut and each remaining whitespace character doubled into &nbsp;.
	 */
	public static void createRightContent2(String filename,int begincol,int[] disableColNum) throws Exception{		
		String filePath = tempPath+"/" + filename;
		List<List<LinkedHashMap<String, String>>> excelDataList = readExcel(filePath);
		for (int i = 0; i < excelDataList.size(); i++) {
			List<LinkedHashMap<String, String>> contents = excelDataList.get(i);
			System.out.println("<tr>");
			for(int j=begincol;j<contents.size();j++){
				String content = contents.get(j).get("val");
				String cellType= contents.get(j).get("cellType");	
				String elemsg = "请输入数字";
				String onclick = "CreateTextBox(this)";
				String eletype = "number";
				String htmlStr="";   //"&"前的文本，填写到其他单元格
				if(StringUtil.isNull(content)){
					System.out.println("    <td class='disabelEdt'></td>");	
				}else{
					// For example, "A01&" becomes field "a01". "  Total" becomes the label
					// "&nbsp;&nbsp;&nbsp;&nbsp;Total" with content cleared, so the later branches
					// see no field name.
					if(content.indexOf("&")>-1){ //计算公式拆分
						content= content.toLowerCase().trim();
						content = content.replace("&","");
					}else{
						htmlStr = content;
						htmlStr = gotrim(htmlStr,"",1);  //去尾部空格 
						htmlStr = htmlStr.replaceAll("\\s", "&nbsp;&nbsp;");  //空格转换
						content="";
					}
					if(Arrays.binarySearch(disableColNum, j)>=0){ //禁止编辑					
						// In a read-only column, id and elename are added only when a field name
						// exists, and any label text is printed inside the cell.
						String output ="    <td class='disabelEdt'";
						if(!StringUtil.isNull(content)){
							output +=" id='"+content+"' elename='"+content+"'";
						}
						output  +=" >"+htmlStr+"</td>";
						System.out.println(output);
					}
					//不禁止编辑
					else if(!StringUtil.isNull(content)){	
						// Reached only for editable columns that hold a field name. Label-only
						// cells in editable columns fall to the final else and print as plain text
						// cells.
						int end = content.lastIndexOf("_z");
						if(end>=0&&end==(content.length()-2)){//计算字段
							System.out.println("    <td class='disabelEdt' id='"+content+"' elename='"+content+
									"' eletype='number' ></td>");//包含"_z"字段是计算字段，增加类型							
						//手工录入	
						}else{	
							//根据excel单元格数据类型判断该单元格可录入内容的类型
							if(cellType.equals("49")||cellType.equals("@")){//@
								elemsg = "";
								eletype = "text";
							}else if(cellType.equals("177")){
								elemsg = "请输入数字";
								eletype = "int";
							}
							String output ="    <td onclick='"+onclick+"' elename='"+content+"' eletype='"+eletype+"' ";
							if(!StringUtil.isNull(elemsg)){
								output  +="elemsg='"+elemsg+"'";
							}
							output+=" id='"+content+"'></td>";
							System.out.println(output);
						}										
					}else{
						System.out.println("    <td>"+htmlStr+"</td>");
						}
				}				
			}
			System.out.println("</tr>");
		}		
	}
	
	
	
	/**
	 * 格式化右侧内容，指定右侧起始列和禁止编辑的列， 若需要去掉与基础表相同的第一列结构，请将needTq设置为true
	 * 
	 * @param filename
	 * @param begincol
	 * @param disableColNum
	 * @param needTq
	 */	
	public static void createRightContent(String filename,int begincol,int[] disableColNum,boolean needTq){	
		// With needTq, the read-only list is checked against j+1 instead of j, so an entry of 3
		// marks sheet column index 2. Computed "_z" cells here get no eletype. Without needTq the
		// call goes to the three-argument version.
		if(needTq){
			String filePath = tempPath+"/" + filename;
			List<List<String>> ContentList = ExcelUtil.readExcel(filePath, 0);	
			for (int i = 0; i < ContentList.size(); i++) {
				List<String> contents = ContentList.get(i);
				System.out.println("<tr>");
				for(int j=begincol;j<contents.size();j++){
					String content = contents.get(j).trim();
					if(StringUtil.isNull(content)){
						System.out.println("    <td class='disabelEdt'></td>");	
					}else{
						content= content.toLowerCase();
						int colj = j+1; //去列结构
						if(Arrays.binarySearch(disableColNum, colj)>=0){ //禁止编辑
							System.out.println("    <td class='disabelEdt' id='"+content+"' elename='"+content+"'></td>");
						}else{//手工录入
							int end = content.lastIndexOf("_z");
							if(end>=0&&end==(content.length()-2)){//计算字段
								System.out.println("    <td class='disabelEdt' id='"+content+"' elename='"+content+"'></td>");
							}else{//手工输入
								System.out.println("    <td onclick='CreateTextBox(this)' elename='"+content+
								"' eletype='number' elemsg='请输入数字' id='"+content+"'></td>");
							}								
						}
					}				
				}
				System.out.println("</tr>");
			}		
		}else{
			createRightContent(filename,begincol,disableColNum);
		}
	}
	
	
	/**
	 * 去除字符串前/尾指定字符
	 * 
	 * @param value
	 * @param reglex
	 * @param type
	 *            1去除尾部 2去除前部
	 * @return
	 */
	public static String gotrim(String value,String reglex,int type) {
		// A null value is returned as null.
		if (value == null) {
			return null;
		} else {
			// Any type other than 2 strips the whole trailing whitespace run; type 2 replaces only
			// a single leading whitespace character. reglex is the replacement text, not a
			// pattern, so gotrim("ab  ","",1) gives "ab".
			String testlex = "\\s+$";
			if(type==2){
				testlex = "^\\s";
			}
			return value.replaceAll(testlex, reglex);
		}
	}
	
	/**
	 * 格式化index
	 * @param colnum
	 * @return
	 */
	public static String createColNum(int colnum){
		String formatNum="";
		// Pads to two digits: 7 gives "07" and 12 gives "12"; numbers with three or more digits
		// are returned as they are.
		if(colnum<10){
			formatNum = "0"+colnum;
		}else{
			formatNum = ""+colnum;
		}
		return formatNum;
	}
	
	/**
	 * POI读取excel 单元格属性
	 * 
	 * @param fileName
	 * @return
	 * @throws Exception
	 */
	public static List<List<LinkedHashMap<String,String>>> readExcel(String fileName) throws Exception {
		
		// HSSF reads only the binary .xls format, and only the first sheet is used.
		HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(fileName));

		HSSFSheet sheet = wb.getSheetAt(0);

		List<List<LinkedHashMap<String,String>>> excelDataList = new ArrayList<List<LinkedHashMap<String,String>>>();

		// Row and cell indexes run from 0 up to the last row and cell number, so the list
		// positions match sheet rows and columns.
		for (int j = 0; j <= sheet.getLastRowNum(); j++) {
			List<LinkedHashMap<String,String>> rowDataList = new ArrayList<LinkedHashMap<String,String>>();
			HSSFRow row = sheet.getRow(j);
			// A missing row still adds an empty list, so later rows keep their positions.
			if (row == null) {
				excelDataList.add(rowDataList);
				continue;
			}

			// getLastCellNum is one past the last cell index, so k reaches the last defined
			// column. Gaps get a map with empty "val" and "cellType", so callers can always read
			// both keys.
			for (int k = 0; k < row.getLastCellNum(); k++) {
				LinkedHashMap<String,String> cellMap = new LinkedHashMap<String,String>();
				HSSFCell cell = row.getCell(k);
				if (cell == null) {
					cellMap.put("val", "");
					cellMap.put("cellType", "");
					rowDataList.add(cellMap);
					continue;
				}
				int nrow  = cell.getRowIndex();
				int ncol = cell.getColumnIndex();
				String val = getCellValue(cell);
				HSSFCellStyle style = cell.getCellStyle();
				short alignment = style.getAlignment(); //文本对齐方式 0常规，分别为逼左、居中、逼右  整数  
				cellMap.put("val", StringUtil.getFormat(val,0));
			    //单元格数据格式 
			    String cellType = cell.getCellStyle().getDataFormatString();
				cellMap.put("cellType", cellType+""); //数字宽度和精度 "177"
				rowDataList.add(cellMap);
			}
			excelDataList.add(rowDataList);
		}

		return excelDataList;
	}
	
	private static String getCellValue(HSSFCell cell) {
		String value = "";
		if (cell == null) {
			return value;
		}
		
		// Only string, boolean, formula and numeric cells yield text. A formula cell returns the
		// formula itself, not its result. Numbers go through String.valueOf(double), so 5 becomes
		// "5.0". Blank and error cells give "".
		if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
			value = cell.getStringCellValue();
		} else if (cell.getCellType() == HSSFCell.CELL_TYPE_BOOLEAN) {
			value = String.valueOf(cell.getBooleanCellValue());
		} else if (cell.getCellType() == HSSFCell.CELL_TYPE_FORMULA) {
			value = cell.getCellFormula();
		} else if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
			value = String.valueOf(cell.getNumericCellValue());
		}
	
		return value;
	}

	/**
	 * Returns a map holding the cell text under "text", or an empty map when reading the row or
	 * cell throws, for example for a missing row.
	 */
	private static Map<String,String> getCellAttributeVal(HSSFSheet sheet,int nrow,int ncol){
		Map<String,String> rmap = new HashMap<String,String>();
		try{
		    HSSFRow row = sheet.getRow(nrow);
		    HSSFCell cell = row.getCell(ncol);
			String val = getCellValue(cell);
			HSSFCellStyle style = cell.getCellStyle();
			short alignment = style.getAlignment(); //文本对齐方式 0常规，分别为逼左、居中、逼右  整数  
			rmap.put("text", val);
		} catch (Exception e) {
		}
		return rmap;
	}	
	
}
