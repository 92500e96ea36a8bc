package cn.com.welraro.execl;

import cn.com.brisarex.ListMapUtil;
import cn.com.brisarex.math.MathUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.db.mult.db.AbstractConnect;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * EXECL
*/
public abstract class PoiExcelHelper {
	/**多列分隔符*/
	public static final String SEPARATOR = ",";	
	/**范围连接符，如1-5代表1到5范围*/
	public static final String CONNECTOR = "-";
	/**大数据量时，读取excel文件转存入数据时一次读取的行数*/
	public static final int READ_ROWNUM = 10000;
	
	/**
	  * 获取全部sheet名称
	 */
	public abstract List<String> getSheetList(String filePath);

	/**
	  * 获取全部sheet名称
	 */
	public abstract LinkedHashMap<Integer,String> getSheetLMap(String filePath);

	/**
	   * 读取sheet页第一行作为列名的全部数据
	   * @param filePath
	   * @param sheetIndex
	   * @return   List<List<String>>
	 */
	public List<List<String>> readExcel(String filePath, int sheetIndex) {
		// "1-" means every row, and every column up to the last cell of the first row.
		return readExcel(filePath,sheetIndex, "1-", "1-");
	}
	/**
	   * 读取sheet页第一行作为列名的指定范围行数据
	   * @param filePath
	   * @param sheetIndex
	   * @param rows 行范围，如1-10
	   * @return   List<List<String>>
	 */
	public List<List<String>> readExcel(String filePath, int sheetIndex,String rows) {
		return readExcel(filePath,sheetIndex,rows,"1-");
	}
	/**
	   * 读取sheet页第一行作为列名的指定范围列数据
	   * @param filePath
	   * @param sheetIndex
	   * @param columns 列名
	   * @return   List<List<String>>
	 */
	public List<List<String>> readExcel(String filePath, int sheetIndex,
			String[] columns) {	
		return readExcel(filePath,sheetIndex,"1-",columns);
	}
	/**
	   * 读取sheet页第一行作为列名的行列范围的数据
	   * @param filePath
	   * @param sheetIndex
	   * @param rows 行范围，如1-10
	   * @param columns 列名范围，如1,2,4-7,9-
	   * @return   List<List<String>>
	 */
	public abstract List<List<String>> readExcel(String filePath, int sheetIndex,String rows, String columns);
	
	/**
	 * 读取sheet页第一行作为列名的指定范围行列数据
	 * @param filePath
	 * @param sheetIndex
	 * @param rows 行范围，如1-10
	 * @param cols
	 * @return   List<List<String>>
	 */
	public abstract List<List<String>> readExcel(String filePath, int sheetIndex,String rows, int[] cols);	
	
	/**
	 * 读取sheet页第一行作为列名的指定范围行列的情况较大的EXCEL数数据，分批次转存入目标表
	 * @param mdba
	 * @param conn_table
	 * @param delConds
	 * @param updateType
	 * @param ignoreType
	 * @param colnamemap
	 * @param coltypemap
	 * @param coldefvalmap
	 * @param funcmap
	 * @param pkIndexLi
	 * @param aimColsFunLi
	 * @param filePath
	 * @param sheetIndex
	 * @param rows
	 * @param cols
	 * @return
	 */
	public abstract Map<String,String> readBigExcelInDb(AbstractConnect mdba,String conn_table, String delConds, String updateType,String ignoreType,
													  LinkedHashMap<Integer, String> colnamemap,LinkedHashMap<Integer, String> coltypemap,LinkedHashMap<Integer, String> coldefvalmap,LinkedHashMap<Integer, String> funcmap,
													  List<Integer> pkIndexLi,List<LinkedHashMap<String, String>> aimColsFunLi,String filePath, int sheetIndex,String rows, int[] cols);
	
	/**
	  * 读取sheet页第一行作为列名的指定范围行列数据
	  * @param filePath
	  * @param sheetIndex
	  * @param rows 行范围，如1-10
	  * @param columns
	  * @return   List<List<String>>
	 */
	public List<List<String>> readExcel(String filePath, int sheetIndex,String rows, String[] columns) {
		// Column letters become zero-based indexes, e.g. "A" gives 0 and "AB" gives 27.
		int[] cols = getColumnNumber(columns);	
	
		return readExcel(filePath,sheetIndex,rows,cols);
	}	
	
	/**
	   * 读取sheet页指定行列标题，指定范围行列数据
	   * @param path  文件路径
	   * @param sheetIndex sheet页索引
	   * @param titleRow 标题行数
	   * @param rows 行范围，如1-10,中间不允许有空格
	   * @param columns 列标题名称，中间不允许有空格
	   * @return List<List<String>>
	 */
	public abstract List<List<String>> readExcel(String path, String sheetIndex,String titleRow, String rows, String columns);
	
	/**
	 * 读取第一行作为列名及指定范围行列数据并以Map<String, Object>返回
	 * @param filePath
	 * @param sheetIndex
	 * @param rows
	 * @param columns
	 * @return Map<String, Object>
	 */
	public Map<String,Object> readExcel1(String filePath, int sheetIndex,String rows, String columns){
		List<List<String>> li = readExcel( filePath,  sheetIndex,  rows,  columns);
		
		List<String> titleLi = new ArrayList<String>();
		// The first returned row becomes the titles, so the row spec must start at the title row.
		// An empty result makes get(0) throw.
		titleLi.addAll(li.get(0));		
		li.remove(0);
		
		int i = 0;
		LinkedHashMap<String, String> titlemap = new LinkedHashMap<String, String>();
		for (String col : titleLi) {
			// Keys are positional (col_0, col_1, ...), not the title text.
			titlemap.put("col_"+i++, StringUtil.delSpecialStr(col,null,""));
		}
		
		List<LinkedHashMap<String, String>> dataLi = new ArrayList<LinkedHashMap<String, String>>();
		for (List<String> row : li) {
			i = 0;
			LinkedHashMap<String, String> datamap = new LinkedHashMap<String, String>();
			for (String cell : row) {
				datamap.put("col_"+i++, cell);
			}
			dataLi.add(datamap);
		}

		Map<String,Object> rmap = new HashMap<String,Object>();
		rmap.put("title", titlemap);
		rmap.put("data", dataLi);
		return rmap;
	}
	
	/**
	 * 读取第一行作为列名及指定范围行列数据并以List<LinkedHashMap<String, String>>返回
	 * @param filePath
	 * @param sheetIndex
	 * @param rows
	 * @param columns
	 * @return List<LinkedHashMap<String, String>>
	 */
	public List<LinkedHashMap<String, String>> readExcel2(String filePath, int sheetIndex,String rows, String columns) {
		List<List<String>> li = readExcel( filePath,  sheetIndex,  rows,  columns);
		
		List<String> titleLi = new ArrayList<String>();
		titleLi.addAll(li.get(0));		
		li.remove(0);
		
		int i = 0;
		List<LinkedHashMap<String, String>> dataLi = new ArrayList<LinkedHashMap<String, String>>();
		LinkedHashMap<String, String> datamap = null;
		for (List<String> row : li) {
			i = 0;
			datamap = new LinkedHashMap<String, String>();
			for (String cell : row) {
				// Keys are the lowercased titles, so titles that match after lowercasing collapse
				// and the later column wins. A row longer than the title row throws
				// IndexOutOfBoundsException.
				datamap.put(titleLi.get(i++).toLowerCase(), cell);
			}
			dataLi.add(datamap);
		}

		return dataLi;
	}
	
	/**
	 * 读取第一行作为列名及指定范围行列数据并以List<Map<String, String>>返回
	 * @param filePath
	 * @param sheetIndex
	 * @param rows
	 * @param columns
	 * @return List<Map<String, String>>
	 */
	public List<Map<String, String>> readExcel3(String filePath, int sheetIndex,String rows, String columns) {
		List<List<String>> li = readExcel( filePath,  sheetIndex,  rows,  columns);
		
		List<String> titleLi = new ArrayList<String>();
		titleLi.addAll(li.get(0));		
		li.remove(0);
		
		int i = 0;
		List<Map<String, String>> dataLi = new ArrayList<Map<String, String>>();
		LinkedHashMap<String, String> datamap = null;
		for (List<String> row : li) {
			i = 0;
			datamap = new LinkedHashMap<String, String>();
			for (String cell : row) {
				datamap.put(titleLi.get(i++).toLowerCase(), cell);
			}
			dataLi.add(datamap);
		}

		return dataLi;
	}
	
	/**
	   * 读取指定范围行列数据(不考虑行列在excel的实际位置，行列字符转为序号直接获取列值)
	   * @param sheet
	   * @param rows 行范围，如1-10
	   * @param cols
	   * @return   List<List<String>>
	 */
	protected List<List<String>> readExcel(Sheet sheet, String rows, int[] cols) {
		List<List<String>> dataList =  new ArrayList<List<String>>();
		
		// For example, "1,3,5-8,10-" reads these rows. Items are 1-based and shifted to
		// zero-based. Ranges are clamped to getLastRowNum; single rows are not clamped. Blank rows
		// are dropped, so list positions do not match sheet rows.
		String[] rowList = rows.split(PoiExcelHelper.SEPARATOR); 
		
		List<String> rowLi = null;
		int start = 0;
		int last = 0;
		int end = 0;
		for(String rowStr:rowList){
			if(rowStr.contains(PoiExcelHelper.CONNECTOR)){
				String[] rowArr = rowStr.trim().split(PoiExcelHelper.CONNECTOR);
				start = Integer.parseInt(rowArr[0])-1;
				last = sheet.getLastRowNum();
				if(rowArr.length == 1){
					end = last;
				}else{
					end = Integer.parseInt(rowArr[1].trim())-1;
					if(end > last){
						end = last;
					}
				}
				// A range whose end is before its start gives null here and adds no rows.
				List<List<String>> rangeLi = getRowsValue(sheet,start,end,cols);
				if(rangeLi != null){
					dataList.addAll(rangeLi);
				}
			}else{
				// Single items are not trimmed, so surrounding spaces make parseInt throw.
				rowLi = getRowValue(sheet,Integer.parseInt(rowStr)-1,cols);
				if(!StringUtil.isNull(rowLi)){
					dataList.add(rowLi);
				}
			}
		}
		
		rowLi = null;
		
		return dataList;
	}
	
	/**
	   * 获取标题所在行数据的列索引
	   * @param sheet
	   * @param titleRow
	   * @param cols
	   * @return   int[]
	 */
	protected int[] readExcelTitleIndex(Sheet sheet,String titleRow,String cols) {
		int rowIndex = Integer.parseInt(titleRow) - 1;
		List<String> colLi = getRowValue(sheet,rowIndex);
		
		String[] colsArr = cols.split(PoiExcelHelper.SEPARATOR);
		int[] idx = new int[colsArr.length];
		int n = -1;
		int i = 0;
		for (String col : colsArr) {
			// A position of -1 means the title is absent, and then the whole result is null.
			// Positions count the empty cells too, because missing cells are read as "".
			n = ListMapUtil.ListContains(col, colLi);
			if(n==-1){
				return null;
			}
			idx[i++] = n;
		}
		
		colLi = null;
		colsArr = null;
		
		return idx;
	}
	
	/**
	   * 获取指定范围行列数据
	   * @param sheet
	   * @param startRow
	   * @param endRow
	   * @param startCol
	   * @param endCol
	   * @return   List<List<String>>
	 */
	protected List<List<String>> getRowsValue(Sheet sheet, int startRow, int endRow, int startCol, int endCol) {		
		if(endRow < startRow || endCol < startCol) {
			return null;
		}
		List<List<String>> data = new ArrayList<List<String>>();
		
		List<String> rowLi = null;
		for(int i = startRow; i <= endRow; i++){
			rowLi = getRowValue(sheet,i,startCol,endCol);
			if(!StringUtil.isNull(rowLi)){
				data.add(rowLi);
			}
		}	

		rowLi = null;
		
		return data;
	}
	
	/**
	   * 获取指定范围行列数据
	   * @param sheet
	   * @param startRow
	   * @param endRow
	   * @param cols
	   * @return   List<List<String>>
	 */
	private List<List<String>> getRowsValue(Sheet sheet, int startRow, int endRow, int[] cols) {		
		if(endRow < startRow) {
			return null;
		}
		List<List<String>> data = new ArrayList<List<String>>();
		
		List<String> rowLi = null;
		for(int i = startRow; i <= endRow; i++){
			rowLi = getRowValue(sheet,i,cols);
			if(!StringUtil.isNull(rowLi)){
				data.add(rowLi);
			}
		}	

		rowLi = null;
		
		return data;
	}
	
	/**
	   * 获取一行的数据(不考虑实际位置以及空行)
	   * @param sheet
	   * @param rowIndex
	   * @return   List<String>
	 */
	private List<String> getRowValue(Sheet sheet,int rowIndex) {
		Row row = sheet.getRow(rowIndex);
		List<String> rowData =  new ArrayList<String>();
		
		String cellvalue = "";
		String rowvalue  = "";	
		Cell cell = null;
		// getLastCellNum is one past the last cell index. Missing cells are added as "" to keep
		// positions aligned.
		int numb = row.getLastCellNum();//列数
		for(int i=0; i < numb; i++){
			cell  = row.getCell(i);
			if(cell == null){
				rowData.add("");
			}else{
				cellvalue = getCellValue(cell);
				// The joined text decides blankness. Blank cells read as " " and are trimmed to
				// "", so an all-blank row returns null.
				rowvalue += cellvalue;
				rowData.add(cellvalue);
			}
		}

		if(StringUtil.isNull(rowvalue)){
			return null;
		}
		return rowData;		 
	}


	/**
	   * 获取一行的数据
	   * @param sheet
	   * @param rowIndex
	   * @param startCol
	   * @param endCol
	   * @return   List<String>
	 */
	private List<String> getRowValue(Sheet sheet,int rowIndex,int startCol,int endCol) {		
		if(endCol < startCol) {
			return null;
		}
		Row row = sheet.getRow(rowIndex);
		List<String> rowData =  new ArrayList<String>();
		
		String cellvalue = "";
		String rowvalue  = "";	
		for(int i=startCol; i <= endCol; i++){
			cellvalue = getCellValue(row,i);
			rowvalue += cellvalue;
			rowData.add(cellvalue);
		}

		if(StringUtil.isNull(rowvalue)){
			return null;
		}
		return rowData;		 
	}
	
	/**
	   * 获取一行的数据
	   * @param sheet
	   * @param rowIndex
	   * @param cols
	   * @return   List<String>
	 */
	private List<String> getRowValue(Sheet sheet,int rowIndex,int[] cols) {
		Row row = sheet.getRow(rowIndex);
		List<String> rowData =  new ArrayList<String>();
		
		String cellvalue = "";
		for(int colIndex:cols){
			cellvalue = getCellValue(row,colIndex);	
			rowData.add(cellvalue);
		}
		
		if(StringUtil.isNull(rowData)){
			return null;
		}
		
		// The row is dropped unless at least one value is non-empty under StringUtil.isNull.
		boolean flg = false;
		for (String str : rowData) {
			if(!StringUtil.isNull(str)){
				flg = true;
				break;
			}
		}
		if(!flg){
			rowData = null;
		}
		
		return rowData;		 
	}
	
	/**
	   * 获取指定列的值
	   * @param row
	   * @param column
	   * @return   String
	 */
	protected String getCellValue(Row row, String column) {
		return getCellValue(row, getColumnNumber(column));
	}
	
	/**
	 * 获取指定列的值
	 * @param row
	 * @param col
	 * @return   String
	 */
	protected static String getCellValue(Row row, int col) {
		// A missing row yields "", so callers can read past the last row without null checks.
		if(row==null) return "";
		Cell cell = row.getCell(col);
		return getCellValue(cell);
	}

	/**
	 * 得到Excel表中的值,如:当数字是9680064时,POI读出来是9.680064E7.用本方法转化后为9680064
	 * 当excel单元格为字符串类型时，自动去掉头尾空格
	 * @param cell
	 * @return Excel中的数据
	 */
	public static String getCellValue(Cell cell) {
		return getCellValue(cell,true);
	}
	
	/**
	 * 得到Excel表中的值,如:当数字是9680064时,POI读出来是9.680064E7.用本方法转化后为9680064
	 * @param cell
	 * @param defBlank 当excel单元格为字符串类型时，是否自动去掉头尾空格
	 * @return Excel中的数据
	 */
	public static String getCellValue(Cell cell,boolean defBlank) {
		if (cell == null) {
			return "";
		}
		String value = "";
		try {
			value = getCellStringValue(cell,defBlank);
		} catch (NumberFormatException ex) {
			value = cell.toString();
			if(defBlank) value = value.trim();			
		}
		return value;
	}
	
	/**
	   * A先转化为ASCII码，再做差值。另外数字从0开始，而ASCII码的A为65
	   * @param columns
	   * @return   int[]
	 */
	private int[] getColumnNumber(String[] columns)
	{
		int[] cols = new int[columns.length];
		for (int i = 0; i < columns.length; i++)
		{
			cols[i] = getColumnNumber(columns[i]);
		}
		return cols;
	}

	/**
	 * Base 26 with A=1: "AB" is 1*26 + 2 = 28, and subtracting 1 gives index 27.
	 */
	private int getColumnNumber(String column)
	{
		int length = column.length();
		short result = 0;
		for (int i = 0; i < length; i++)
		{
			char letter = column.toUpperCase().charAt(i);
			int value = letter - 'A' + 1;
			result += value * Math.pow(26, (length - i - 1));
		}
		return result - 1;
	}
	
	/**
	   * 获取指定范围行列转化为序号的行列
	   * @param sheet
	   * @param rows
	   * @param columns
	   * @return   int[]
	 */
	protected int[] getColumnNumber(Sheet sheet, String rows, String columns) {		
		List<Integer> result=new ArrayList <Integer>();
		String[] colList = columns.split(PoiExcelHelper.SEPARATOR);
		
		String[] rowList = rows.split(PoiExcelHelper.SEPARATOR); 
	
		int rown = 1;
		if(rowList!=null && rowList.length>0){
			// Open column ranges use the start of the first row item as the row to measure.
			String startrow = StringUtil.myFrontSubstr(rowList[0],PoiExcelHelper.CONNECTOR, 0);
			rown = Integer.parseInt(startrow);
		}
		
		int end = 0;
		for(String colStr:colList){
			if(colStr.contains(PoiExcelHelper.CONNECTOR)){
				String[] colArr = colStr.trim().split(PoiExcelHelper.CONNECTOR);
				int start = Integer.parseInt(colArr[0]) - 1;
				if(colArr.length == 1){
					// getLastCellNum - 1 is the last cell index. If that row does not exist,
					// getRow returns null and this throws.
					end = sheet.getRow(rown-1).getLastCellNum() - 1;
				}else{
					end = Integer.parseInt(colArr[1].trim()) - 1;
				}
				
				// Ranges are expanded in the given order and overlaps are kept, e.g. "1,3-4" gives
				// [0,2,3].
				for(int c=start;c<=end;c++){
					result.add(c);
				}
			}else{
				result.add(Integer.parseInt(colStr)-1);
			}
		}
		
		int len = result.size();
		int[] cols = new int[len];
		for(int i=0;i<len;i++){
			cols[i]=result.get(i);
		}
		return cols;
	}
	
	/**
	 * 数值类型（含日期、时间）单元格的字符串值
	 */
	private static String getNumericStringValue(Cell cell) {
		String cellValue = "";
		// 处理日期格式、时间格式
		if (DateUtil.isCellDateFormatted(cell)) {
			double d = cell.getNumericCellValue();
			// The serial value is converted in the default time zone.
			Date date = DateUtil.getJavaDate(d);
			String format="yyyy/MM/dd";
			// Date.toString shows "00:00:00" only at midnight, so midnight values print
			// the date alone. The pattern "HH" is a 24-hour clock, so 13:05
			// prints as 13:05:00.
			if(!(date.toString().contains("00:00:00"))){
				format="yyyy/MM/dd HH:mm:ss";	
			}
			SimpleDateFormat dformat = new SimpleDateFormat(format);
			cellValue = dformat.format(date);
		}else{
			// DataFormatter applies the cell's own format, so 9680064 prints as typed
			// rather than 9.680064E7.
			cellValue = new DataFormatter().createFormat(cell).format(cell.getNumericCellValue());
			if(StringUtil.isNull(cellValue)){
				cellValue = "0";
			}else if(cellValue.contains("%")){
				cellValue = String.valueOf(MathUtil.divide(cellValue, 100));
			}
			// The class strips $, comma, ¥, % and '|', e.g. "1,234.50" becomes "1234.50".
			cellValue = StringUtil.delSpecialStr(cellValue, "[$|,|¥|%]", "");
		}
		return cellValue;
	}

	/**
	 * 处理不同单元格类型，以字符串的类型返回
	 * @param cell
	 * @param defBlank 当excel单元格为字符串类型时，是否自动去掉头尾空格
	 * @return 字符串类型的值
	 */
	protected static String getCellStringValue(Cell cell,boolean defBlank) {// 只能用于处理简单类型对象的获取和转换
		String cellValue = "";
		try{
			switch (cell.getCellType()) {
			// 数值类型
			case Cell.CELL_TYPE_NUMERIC:
				cellValue = getNumericStringValue(cell);
				break;
			// 字符串类型
			case Cell.CELL_TYPE_STRING:
				cellValue = cell.getStringCellValue();
				break;
			// 公式类型
			case Cell.CELL_TYPE_FORMULA:
				// getRichStringCellValue throws when the formula result is not text.
				try {
					cellValue = String.valueOf(cell.getRichStringCellValue());
				} catch (Exception e) {
					// A numeric or date result is formatted as in the numeric case.
					cellValue = getNumericStringValue(cell);
				}
				break;
			// 空值
			case Cell.CELL_TYPE_BLANK:
				// A blank cell gives " ", which the trim below turns into "". With defBlank false
				// it stays " ".
				cellValue = " ";
				break;
			// 其他类型返回空值
			default:
				break;
			}
			
			if(defBlank) cellValue = cellValue.trim();
			return cellValue;
		}catch (Exception e) {
			// Any failure returns the value reached so far, usually "".
			return cellValue;
		}
	}
	
}
