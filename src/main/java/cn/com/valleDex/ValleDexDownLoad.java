/*
 * Turns delimited report text into .xls or CSV files; the report payloads use ~; between rows and
 * ~, between columns. writeFile and writeFileBypath choose CSV or .xls. The .xls path goes through
 * writeReportExcelBypath, which writes a title block (writeBase), left and right header titles
 * with span markers (writeTitle) and then data rows (writeCell). Those steps collect merge ranges
 * in a shared list that mergeCell applies once every cell exists. writeFileByModel instead copies
 * a template workbook and fills it, writeReportExcelByJsonFile builds its header from the
 * jsonFile2 constant, and dealCommentInput passes entered comments to ExcelUtil to fill an
 * existing workbook. writeFileByModel, writeFileBypath, writeReportExcelBypath and the CSV writer
 * join their paths through resolveInBase, which rejects names that resolve outside their base
 * directory.
 */
package cn.com.valleDex;

import cn.com.brisarex.ListMapUtil;
import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.welraro.execl.ExcelUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.Region;

public class ValleDexDownLoad {

	/**
	 * Row separator for the delimited payloads; used as a String.split regex it matches the two
	 * characters literally, since neither is special in a regex.
	 */
	private static final String row_split = "~;";
	/**
	 * Column separator inside a row; String.split drops trailing empty pieces, so a row ending in
	 * ~, gets no empty last column.
	 */
	private static final String col_split = "~,";
	
	/**
	 * Default output directory: what StringUtil.myFrontSubstr returns for PlatformPar.appHome,
	 * plus a slash so file names can be appended directly.
	 */
	private static final String file_Path = StringUtil.myFrontSubstr(PlatformPar.appHome,"/",1)+"/";
	
	//根据模板文件生成excel报告
	public static String writeFileByModel(String tab_id,String baseStr,String reportData,String fileName,String modelFilePath,String start){
		// The .xls suffix is added here, so callers pass the name without an extension.
		fileName = fileName+ ".xls";
		String modelDir=PlatformPar.appHome+"/valleDex/manage/tempfile/";
		String modelName=tab_id+"/"+modelFilePath;
		// Templates sit under appHome/valleDex/manage/tempfile/<tab_id>/; modelDir is kept apart
		// so resolveInBase can check that the template stays inside it.
		modelFilePath=modelDir+modelName;
		File excelFile = new File(modelFilePath);
		// Parsed before the try block, so a non-numeric start throws NumberFormatException
		// unwrapped.
		int startRow=Integer.parseInt(start);//数据开始行数
		try {
			// Called only for its check: it throws IOException when tab_id or the template name
			// resolves outside modelDir.
			resolveInBase(modelDir, modelName);
			FileInputStream is = new FileInputStream(excelFile);
			HSSFWorkbook wk = new HSSFWorkbook(is);
			// The template is first copied unchanged to the output file, which is reopened below,
			// so the filling works on the copy and the template file is not modified.
			FileOutputStream os=new FileOutputStream(resolveInBase(file_Path, fileName));
			os.flush();
			wk.write(os);
			os.close();
			is.close();
			is=new FileInputStream(new File(file_Path+fileName));
			wk = new HSSFWorkbook(is);
			HSSFSheet sheet=wk.getSheetAt(0);
			
			HSSFCellStyle cellStyle=wk.createCellStyle();
			cellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
			cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER); 
			cellStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
			cellStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
			cellStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
			cellStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
			
			//写入第0行表头数据
			writeCell(baseStr,sheet,0,0);
			//写入第startRow行数据
			if(!StringUtil.isNull(baseStr)){
				// Data starts after the title rows: with start "2" and a three-row baseStr,
				// reportData begins at row 5.
				startRow =startRow+ baseStr.split(row_split).length;
			}
			writeCell(reportData,sheet,startRow,0);
			//合并第0行,当表头（baseStr）有数据时合并
			int startC=0;
			int endC=10;
			if(!StringUtil.isNull(baseStr)){
				if(!StringUtil.isNull(reportData)){
					// Merge width follows the first data row: five columns give endC 4; with no
					// data the span stays at columns 0 to 10.
					endC=reportData.split(row_split)[0].split(col_split).length-1;
				}
				// Region takes row, column, row, column; this merges the first title row across
				// columns 0..endC.
				Region region=new Region(startC,(short)0,startC,(short)endC);//起始行、起始列、结束行、结束列
				sheet.addMergedRegion(region);
				
				// startC is reused as a row index here: the last title row, e.g. 2 for three title
				// rows, gets the same span.
				startC = baseStr.split(row_split).length-1;
				region=new Region(startC,(short)0,startC,(short)endC);//起始行、起始列、结束行、结束列
				sheet.addMergedRegion(region);
			}
			// The filled workbook overwrites the copy made above.
			os=new FileOutputStream(file_Path+fileName);
			os.flush();
			wk.write(os);
			is.close();
			os.close();
			
		} catch (Exception e) {
			// IO and POI failures, a rejected path included, reach the caller as an unchecked
			// RuntimeException.
			throw new RuntimeException(e);
		}
		
		// The returned path matches the file written: file_Path plus the name with .xls.
		return file_Path+fileName;
	}
	
	//根据格式文本不同生成不同类型报告(1:excel,其他:csv)
	public static String writeFile(String fileType,String baseStr,String remark,String left_tt,String right_tt,String reportData,String fileName) throws Exception{
		String dataStr = "";
		// Any fileType other than "1" produces CSV.
		if(!fileType.equals("1")){//csv
			fileName = fileName+ ".csv";
			String[] left_arr = left_tt.split(row_split);
			String[] right_arr = right_tt.split(row_split);
			String str="";
			// Each header row joins the left and right title rows with a column separator, e.g.
			// left "A~;B" and right "X~;Y" give "A~,X~;B~,Y"; right_tt needs at least as many rows
			// as left_tt.
			for(int i=0,k=left_arr.length;i<k;i++){
				if(i>0){
					str+=row_split;
				}
				str+=left_arr[i]+ col_split + right_arr[i];
			}
			// CSV row order: title block, header rows, data rows, then the remark as the last row
			// or rows.
			String TtStr = baseStr+row_split+str+row_split+reportData;
			dataStr =TtStr+row_split+remark;
			writeNorFile(fileName,dataStr);
		}else{//excel
			fileName = fileName+ ".xls";
			writeReportExcel(baseStr, remark,left_tt,right_tt,reportData, fileName);
		}

		return file_Path+fileName;
	}
	
	//根据格式文本不同生成不同类型报告(1:excel,其他:csv)
		public static String writeFileBypath(String fileType,String baseStr,String remark,String left_tt,String right_tt,String reportData,String fileName,String path) throws Exception{
			
			
			// path is taken relative to appHome and checked to stay inside it before any directory
			// is created; fileName is later concatenated without a separator, so path should end
			// with one.
			path=resolveInBase(PlatformPar.appHome+"/", path);
			File file = new File(path);
			// mkdirs also creates any missing parent directories.
			if (!file.exists()) { // 判断文件夹是否存在
			        file.mkdirs(); // 创建文件夹
			}
			
			String dataStr = "";
			if(!fileType.equals("1")){//csv
				fileName = fileName+ ".csv";
				String[] left_arr = left_tt.split(row_split);
				String[] right_arr = right_tt.split(row_split);
				String str="";
				for(int i=0,k=left_arr.length;i<k;i++){
					if(i>0){
						str+=row_split;
					}
					str+=left_arr[i]+ col_split + right_arr[i];
				}
				String TtStr = baseStr+row_split+str+row_split+reportData;
				dataStr =TtStr+row_split+remark;
				writeNorFile(path,fileName,dataStr);
			}else{//excel
				fileName = fileName+ ".xls";
				writeReportExcelBypath(baseStr, remark,left_tt,right_tt,reportData, fileName,path);
			}

			// The returned value is the appHome-based path plus the file name with its extension.
			return path+fileName;
		}
	/**
	 * Same as writeReportExcelBypath, using the default file_Path directory.
	 */
	public static void writeReportExcel(String baseStr,String remark,String left_tt,String right_tt,String reportData,String fileName) throws Exception {
		writeReportExcelBypath(baseStr,remark,left_tt,right_tt,reportData,fileName,file_Path);
	}
	
	public static void writeReportExcelBypath(String baseStr,String remark,String left_tt,String right_tt,String reportData,String fileName,String path) throws Exception{//地址
		// Tabs and newlines are stripped so that line-formatted title text yields clean tokens and
		// span numbers that parse.
		left_tt = left_tt.replaceAll("\t", "");
		left_tt = left_tt.replaceAll("\n", "");
		right_tt = right_tt.replaceAll("\t", "");
		right_tt = right_tt.replaceAll("\n", "");
		HSSFWorkbook workbook= new HSSFWorkbook();
		HSSFSheet sheet=workbook.createSheet("Sheet0");
		// Each entry is [firstRow, firstCol, lastRow, lastCol]; writeBase and writeTitle append to
		// it, and mergeCell applies all entries at the end.
		List<ArrayList<Integer>> mergeLi =new ArrayList<ArrayList<Integer>>();//合并单元格集合
		
		String[] baseArr=new String[0];
		if(!StringUtil.isNull(baseStr)){
			baseArr=baseStr.split(row_split);
		}
		String[] left_tt_arr=left_tt.split(row_split );
		String[] right_tt_arr=right_tt.split(row_split);
		
		// Total width is the column count of the first left-title row plus that of the first
		// right-title row; writeBase uses it to split the title block into left and right halves.
		int colCount =left_tt_arr[0].split(col_split).length+right_tt_arr[0].split(col_split).length;
		
		//写入表头
		writeBase(baseStr,colCount,sheet,mergeLi,workbook);
		
		HSSFRow row;
		
		// One style shared by header and data cells: thin borders on all sides, right-aligned,
		// vertically centred.
		HSSFCellStyle cellStyle=workbook.createCellStyle();
		cellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
		cellStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT); 
		cellStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		cellStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		cellStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
		cellStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
		
		// Header rows start right after the title block rows.
		int startRow=baseArr.length;//起始行
		//表头
		for(int i=0,k=right_tt_arr.length;i<k;i++){
			row=sheet.createRow(startRow+i);
			String[] rowArr=right_tt_arr[i].split(col_split);
			String[] leftArr = left_tt_arr[i].split(col_split);
			//列标题
			writeTitle(0,leftArr,startRow+i,row,mergeLi,cellStyle);
			// Right titles start after the width of the first left row; e.g. a first left row of 2
			// columns puts them from column 2.
			int start_col = left_tt_arr[0].split(col_split).length;
			//行标题
			writeTitle(start_col,rowArr,startRow+i,row,mergeLi,cellStyle);
		}
		
		// startR is the first row after the title block and the left header; startCol is the width
		// of the left header.
		int startR=startRow+left_tt_arr.length;
		int startCol=left_tt_arr[0].split(col_split).length;
		//写入第startRow行数据
		if(!StringUtil.isNull(reportData)){
			String[] dataArr=reportData.split(row_split);
			// Data rows follow the header block, whose height is counted in right_tt rows.
			startRow+=right_tt_arr.length;
			writeCell(startRow,dataArr,sheet,cellStyle);
		}
		//处理合并单元格
		mergeCell(sheet,mergeLi);
		//固定窗格
		setFreePane(sheet,startCol,startR-1);
		// The true flag makes the width of column 0 take merged cells into account.
		sheet.autoSizeColumn(0,true);
		try {
			// The file name is checked to stay inside path before the stream opens.
			FileOutputStream stream = new FileOutputStream(resolveInBase(path, fileName));
			workbook.write(stream);

			stream.flush();
			stream.close();
		} catch (Exception e) {
			// Failures propagate unchanged to the caller.
			throw e;
		}
	
	}
	
	//拼接路径并确认其位于基础目录内
	private static String resolveInBase(String base, String name) throws IOException {
		// Appending a character and taking the parent yields the directory that base names when
		// base ends with a separator: "/app/out/" gives "/app/out"; without the trailing
		// separator, the parent of base is used instead.
		File dir = new File(base + "_").getAbsoluteFile().getParentFile().getCanonicalFile();
		// Canonicalisation resolves .. segments and symbolic links, e.g. base "/app/out/" with
		// name "../x.xls" becomes "/app/x.xls", which the check below rejects.
		File target = new File(base + name).getCanonicalFile();
		String dirPath = dir.getPath();
		// The trailing separator keeps a sibling such as "/app/outer" from matching the prefix
		// "/app/out".
		if (!dirPath.endsWith(File.separator)) {
			dirPath += File.separator;
		}
		// The target may be the directory itself or anything below it; otherwise the IOException
		// quotes the rejected name.
		if (!target.equals(dir) && !target.getPath().startsWith(dirPath)) {
			throw new IOException("Invalid file path: " + name);
		}
		// The unresolved concatenation is returned, so callers write to the path exactly as it was
		// passed.
		return base + name;
	}

	private static void setFreePane(HSSFSheet sheet, int startC, int startR) {
		 // createFreezePane takes the column split first, then the row split.
		 sheet.createFreezePane(startC, startR);//冻结固定行数标题
	}

	private static void writeBase(String baseStr,int colCount,HSSFSheet sheet,List<ArrayList<Integer>> mergeLi,HSSFWorkbook workbook){
		// Tabs, newlines and spaces are all removed, so title text keeps no spaces at all.
		baseStr = baseStr.replaceAll("\t", "");
		baseStr = baseStr.replaceAll("\n", "");
		baseStr = baseStr.replaceAll(" ", "");
		// An empty title block writes nothing and adds no merges.
		if(StringUtil.isNull(baseStr)){
			return;
		}
		String[] baseArr = baseStr.split(row_split);
		for(int i=0,k=baseArr.length;i<k;i++){
			HSSFRow row=sheet.getRow(i);
			if(row==null){
				row=sheet.createRow(i);
			}
			String[] rowArr=baseArr[i].split(col_split);
			for(int j=0;j<rowArr.length;j++){
				// A new style is created for each cell because alignment differs by position.
				HSSFCellStyle cellStyle=workbook.createCellStyle();
				cellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
				//合并空单元格集合
				ArrayList<Integer> ml = new ArrayList<Integer>();
				HSSFCell cell = row.getCell(j);
				int cell_index =0;
				ml.add(i);
				// A lone cell in the first or last title row spans the full width, 0..colCount-1,
				// centred.
				if(rowArr.length==1&&(i==baseArr.length-1||i==0)){//首行或末行只有一格时整行合并居中
					ml.add(0);
			    	ml.add(i);
					ml.add(colCount-1);
		    		cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER); 
				}else if(j>0){
					// The right half starts at (colCount-1)/2+1: with colCount 10 the right cell
					// spans columns 5..9 and the left cell 0..3, leaving column 4 between them.
					cell_index +=  (colCount-1)/2 + 1 ;
		    		ml.add((colCount-1)/2 + 1 );
		        	ml.add(i);
			    	ml.add(colCount-1);
		    		cellStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT); 
				}else{
		    		ml.add(0);
		        	ml.add(i);
			    	ml.add((colCount-1)/2 - 1 );
		    		cellStyle.setAlignment(HSSFCellStyle.ALIGN_LEFT); 	
				}
		        mergeLi.add(ml);
				
		        // An existing cell at index j is reused; only when there is none is a cell created
		        // at cell_index.
		        if(cell==null){
		        	cell = row.createCell(cell_index);
		        }
		        
		        if(!StringUtil.isNull(rowArr[j])){
		        	cell.setCellValue(new HSSFRichTextString(rowArr[j]));
		        }else{
		        	cell.setCellValue(new HSSFRichTextString(""));
		        }
				cell.setCellStyle(cellStyle);
			}
		}
		
	}
	

	private static void writeTitle(int start_col,String[] rowArr,int i,HSSFRow row, List<ArrayList<Integer>> mergeLi, HSSFCellStyle cellStyle) {
		// Each token goes to column start_col+index; a token is text followed by an optional
		// spanNtype=0 for a column span and spanNtype=1 for a row span.
		for(int j=start_col;j<rowArr.length+start_col;j++){
	        HSSFCell cell = row.createCell(j);
	        int index = j - start_col;
	        // The part before the first span= is the cell text, e.g.
	        // "Namespan=2type=0span=3type=1" splits into "Name", "2type=0" and "3type=1".
	        String[] sa=rowArr[index].split("span=");
	        cell.setCellValue(new HSSFRichTextString(sa[0]));
			cell.setCellStyle(cellStyle);    			
	        
	        if(rowArr[index].indexOf("type=0")>-1){
	        	// colspan is read from the piece after the first span=, so the column span must
	        	// come first when both spans are given.
	        	int colspan = Integer.parseInt(sa[1].split("type=")[0]);
	        	ArrayList<Integer> ml = new ArrayList<Integer>();
	        	ml.add(i);//起始行号
	        	ml.add(j);//起始列号
	        	// With both markers the row span comes from the last piece; 2 columns and 3 rows
	        	// merge rows i..i+2 and columns j..j+1.
	        	if(rowArr[index].indexOf("type=1")>-1){
	        		int rowspan = Integer.parseInt(sa[sa.length-1].split("type=")[0]);
		        	ml.add(i+rowspan-1);//结束行号
	        	}else{
	        		ml.add(i);        		
	        	}
	        	ml.add(j + colspan-1 );//结束列号
	        	mergeLi.add(ml);	        	
	        }
	        // sa.length==2 limits this to tokens that carry only a row span, because combined
	        // tokens were handled above.
	        if(rowArr[index].indexOf("type=1")>-1&&sa.length==2){
	        	int rowspan = Integer.parseInt(sa[sa.length-1].split("type=")[0]);
	        	ArrayList<Integer> ml = new ArrayList<Integer>();
	        	ml.add(i);//起始行号
	        	ml.add(j);//起始列号
	        	ml.add(i+rowspan-1);//结束行号
	        	ml.add(j);//结束列号
	        	mergeLi.add(ml);	        	
	        }
	    
		}
	}
	//写入
	private static void writeCell(int startRow,String[] dataArr,HSSFSheet sheet,HSSFCellStyle cellStyle) {
		// Rows go to startRow+i, and existing rows are reused rather than recreated.
		for(int i=startRow,k=dataArr.length;i<k+startRow;i++){
			HSSFRow row=sheet.getRow(i);
			if(row==null){
				row=sheet.createRow(i);
			}
			String[] rowArr=dataArr[i-startRow].split(col_split);
			for(int j=0;j<rowArr.length;j++){
				HSSFCell cell=row.getCell(j);
		        if(cell==null){
		        	cell = row.createCell(j);
		        }
		        // Values that parse as a double become numeric cells, e.g. "12.5"; anything else,
		        // such as "abc", stays text.
		        if(!StringUtil.isNull(rowArr[j])){
		        	try {
	                	double v=Double.parseDouble(rowArr[j]);
                    	cell.setCellValue(v);
		        	} catch (Exception e) {
	                	cell.setCellValue(rowArr[j]);
	                }
		        	
		        }else{
		        	cell.setCellValue(new HSSFRichTextString(""));
		        }
				cell.setCellStyle(cellStyle);
			}
		}
	}
	
	//合并单元格
	private static void mergeCell(HSSFSheet sheet, List<ArrayList<Integer>> mergeLi) {
		// Each entry is read as first row, first column, last row, last column; the columns are
		// cast to short for Region.
		for(int i=0,k=mergeLi.size();i<k;i++){
			int start_Row=mergeLi.get(i).get(0);
			int start_Col=mergeLi.get(i).get(1);
			int end_Row=mergeLi.get(i).get(2);
			int end_Col=mergeLi.get(i).get(3);
			Region region=new Region(start_Row,(short)start_Col,end_Row,(short)end_Col);//起始行、起始列、结束行、结束列
			sheet.addMergedRegion(region);
		}
		
	}

	//output csv
	public static void writeNorFile(String fileName,String dataStr) throws IOException  {
		writeNorFile(file_Path,fileName,dataStr);
	}
	public static void writeNorFile(String path,String fileName,String dataStr) throws IOException  {
		// The file is checked against path, then written as UTF-8, one line per row.
		File file = new File(resolveInBase(path, fileName));
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(file), "UTF-8"));
		String[] dataArr = dataStr.split(row_split);
		for(int i=0;i<dataArr.length;i++){
			String rowStr = dataArr[i];
			//写入行数据
			writeRowData(writer,rowStr);
		}
		writer.flush() ;
		writer.close() ;
	}
	private static void writeRowData( BufferedWriter writer, String rows) {
		String rowStr = "";
		// Fields are joined with commas as they are, e.g. "a~,b~,c" becomes a,b,c.
		String[] rowArr =rows.split(col_split);
		
		for(int j=0,k=rowArr.length;j<k;j++){
			if(j>0){
				rowStr +=","+ rowArr[j];
			}else{
				rowStr += rowArr[j];
			}
		}
		try {
			writer.write(rowStr);
			writer.newLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	//按行、列分隔符从指定行列开始写入文本
	private static void writeCell(String dataStr,HSSFSheet sheet,int rowIndex,int colIndex){
		// Unlike the array-based writeCell, this variant writes every value as text and sets no
		// style.
		if(StringUtil.isNull(dataStr)){
			return;
		}
		// Writing starts at rowIndex and colIndex and reuses existing rows and cells, so values
		// overwrite template content in place.
		String[] rows=dataStr.split(row_split);
		for(int i=0;i<rows.length;i++){
			HSSFRow row=sheet.getRow(rowIndex+i);
			if(row==null){
				row=sheet.createRow(rowIndex+i);
			}
			String[] cols=rows[i].split(col_split);
			for(int j=0;j<cols.length;j++){
				HSSFCell cell=row.getCell(colIndex+j);
				if(cell==null){
					cell=row.createCell(colIndex+j);
				}
				String value=cols[j];
				if(StringUtil.isNull(value)){
					value="";
				}
				cell.setCellValue(cols[j]);
			}
		}
	}
	
	/**
	 * Header definition as an array of rows, each an array of objects with title, colspan and
	 * rowspan; writeTitle(int,HSSFSheet) turns it into merged header cells.
	 */
	public static String jsonFile2=
	"[[{title:'\u6307\u6807',colspan:1,rowspan:3},{title:'1\u3001\u852c\u83dc\u4ea9/\u5428',colspan:4,rowspan:1},{title:'2\u3001\u4fdd\u62a4\u5730\u79cd\u690d\u4ea9',colspan:5,rowspan:1},{title:'3\u3001\u5176\u4ed6\u7ecf\u6d4e\u4f5c\u7269',colspan:22,rowspan:1}]," +
	"[{title:'\u9762\u79ef',colspan:1,rowspan:2},{title:'\u4ea7\u91cf',colspan:1,rowspan:2},{title:'\u5176\u4e2d\u65e0\u516c\u5bb3\u4ea7\u54c1',colspan:2,rowspan:1},{title:'\u9762\u79ef',colspan:1,rowspan:2},{title:'\u5176\u4e2d',colspan:4,rowspan:1},{title:'\u897f\u74dc',colspan:2,rowspan:1},{title:'\u9999\u74dc',colspan:2,rowspan:1},{title:'\u836f\u6750',colspan:2,rowspan:1},{title:'\u83f1\u89d2',colspan:2,rowspan:1},{title:'\u8378\u8360',colspan:2,rowspan:1},{title:'\u8328\u83c7',colspan:2,rowspan:1},{title:'\u8349\u8393',colspan:2,rowspan:1},{title:'\u85d5',colspan:2,rowspan:1},{title:'\u5176\u5b83',colspan:2,rowspan:1}]," +
	"[{title:'\u9762\u79ef',colspan:1,rowspan:1},{title:'\u4ea7\u91cf',colspan:1,rowspan:1},{title:'\u5730\u819c\u79cd\u690d',colspan:1,rowspan:1},{title:'\u5c0f\u5f13\u68da\u79cd\u690d',colspan:1,rowspan:1},{title:'\u7af9\u67b6\u5927\u68da',colspan:1,rowspan:1},{title:'\u94a2\u67b6\u5927\u68da',colspan:1,rowspan:1},{title:'\u9762\u79ef',colspan:1,rowspan:1},{title:'\u4ea7\u91cf',colspan:1,rowspan:1},{title:'\u9762\u79ef',colspan:1,rowspan:1},{title:'\u4ea7\u91cf',colspan:1,rowspan:1},{title:'\u9762\u79ef',colspan:1,rowspan:1},{title:'\u4ea7\u91cf',colspan:1,rowspan:1},{title:'\u9762\u79ef',colspan:1,rowspan:1},{title:'\u4ea7\u91cf',colspan:1,rowspan:1},{title:'\u9762\u79ef',colspan:1,rowspan:1},{title:'\u4ea7\u91cf',colspan:1,rowspan:1},{title:'\u9762\u79ef',colspan:1,rowspan:1},{title:'\u4ea7\u91cf',colspan:1,rowspan:1},{title:'\u9762\u79ef',colspan:1,rowspan:1},{title:'\u4ea7\u91cf',colspan:1,rowspan:1},{title:'\u9762\u79ef',colspan:1,rowspan:1},{title:'\u4ea7\u91cf',colspan:1,rowspan:1},{title:'\u9762\u79ef',colspan:1,rowspan:1},{title:'\u4ea7\u91cf',colspan:1,rowspan:1}]," +
	"[{title:'\u7532',colspan:1,rowspan:1},{title:'1',colspan:1,rowspan:1},{title:'2',colspan:1,rowspan:1},{title:'3',colspan:1,rowspan:1},{title:'4',colspan:1,rowspan:1},{title:'5',colspan:1,rowspan:1},{title:'6',colspan:1,rowspan:1},{title:'7',colspan:1,rowspan:1},{title:'8',colspan:1,rowspan:1},{title:'9',colspan:1,rowspan:1},{title:'10',colspan:1,rowspan:1},{title:'11',colspan:1,rowspan:1},{title:'12',colspan:1,rowspan:1},{title:'13',colspan:1,rowspan:1},{title:'14',colspan:1,rowspan:1},{title:'15',colspan:1,rowspan:1},{title:'16',colspan:1,rowspan:1},{title:'17',colspan:1,rowspan:1},{title:'18',colspan:1,rowspan:1},{title:'19',colspan:1,rowspan:1},{title:'20',colspan:1,rowspan:1},{title:'21',colspan:1,rowspan:1},{title:'22',colspan:1,rowspan:1},{title:'23',colspan:1,rowspan:1},{title:'24',colspan:1,rowspan:1},{title:'25',colspan:1,rowspan:1},{title:'26',colspan:1,rowspan:1},{title:'27',colspan:1,rowspan:1}]]";
	
	//根据json格式文本不同生成不同类型报告(1:excel)
	public static void writeReportExcelByJsonFile(String tabId,String baseStr,String reportData,String fileName,String modelFilePath,String start){
		// The header layout always comes from jsonFile2.
		String jsonFile=jsonFile2;
		fileName = fileName+ ".xls";
		HSSFWorkbook wk= new HSSFWorkbook();
		HSSFSheet sheet=wk.createSheet("Sheet0");
		HSSFCellStyle cellStyle=wk.createCellStyle();
		cellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
		cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER); 
		cellStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		cellStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		cellStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
		cellStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
		//写入第0行表头数据
		writeCell(baseStr,sheet,0,0);
		//写入第startRow行数据
		int startRow=0;
		if(!StringUtil.isNull(baseStr)){
			startRow =startRow+ baseStr.split(row_split).length;
		}
		
		//写入JsonFile
		startRow = writeTitle(startRow,sheet) + 1;
		
		writeCell(reportData,sheet,startRow,0);
		//合并第0行
		int startC=0;
		int endC=10;
		if(!StringUtil.isNull(baseStr)){
			if(!StringUtil.isNull(reportData)){
				endC=reportData.split(row_split)[0].split(col_split).length-1;
			}
			Region region=new Region(startC,(short)0,startC,(short)endC);//起始行、起始列、结束行、结束列
			sheet.addMergedRegion(region);
			
			startC = baseStr.split(row_split).length-1;
			region=new Region(startC,(short)0,startC,(short)endC);//起始行、起始列、结束行、结束列
			sheet.addMergedRegion(region);
		}
		
		try {
			// FileOutputStream opens fileName as given, so a relative name resolves against the
			// process working directory, not file_Path.
			FileOutputStream stream = new FileOutputStream(fileName);
			wk.write(stream);

			stream.flush();
			stream.close();
		} catch (IOException e) {
			// IO failures are printed rather than thrown, so the caller is not told of them.
			e.printStackTrace();
		}
		
	}
	

    /**
     * json文本转成excel表头 
     */
    @SuppressWarnings("unchecked")
    public static int writeTitle(int startRow,HSSFSheet sheet){
    	
    	int finalRow = 0;
        // Splitting on "],[" cuts the outer array into one chunk per header row; brackets are then
        // stripped and added back so each chunk parses as its own JSON array.
        String[] arr = jsonFile2.split("\\],\\[");
        for(int i=0;i<arr.length;i++){
        	int rowIndex = startRow+i;
            String jsonStr = arr[i];
            jsonStr = jsonStr.replaceAll("\\[", "");
            jsonStr = jsonStr.replaceAll("\\]", "");
            jsonStr= "["+jsonStr+"]";
            HSSFRow row;
            if(sheet.getRow(rowIndex)==null){
            	row=sheet.createRow(rowIndex);
            }else{
            	row=sheet.getRow(rowIndex);
            }
            // JsonUtil.parseJSON2List yields one map per cell, read below for title, colspan and
            // rowspan.
            List<LinkedHashMap<String, Object>> li = JsonUtil.parseJSON2List(jsonStr);
            
            int colIndex = 0;
            for(int j=0;j<li.size();j++){
            	//获取列下标
            	
            	if(row.getCell(colIndex)!=null){
            		colIndex++;
            		while(row.getCell(colIndex)!=null){
                		colIndex++;
                	}
            	}
            	HSSFCell cell = row.createCell(colIndex);
        		cell.setCellValue(new HSSFRichTextString(String.valueOf(li.get(j).get("title"))));
        		int endRow = Integer.parseInt((String.valueOf(li.get(j).get("rowspan"))));
        		int endCol = Integer.parseInt((String.valueOf(li.get(j).get("colspan"))));
        		
        		// A cell with rowspan 3 and colspan 1 at row r, column 0 merges rows r..r+2 of
        		// column 0.
        		Region region=new Region(rowIndex,(short)colIndex,endRow+rowIndex-1,(short)(endCol+colIndex-1));//起始行、起始列、结束行、结束列
        		sheet.addMergedRegion(region);
        		
        		// Covered cells in the rows below get "-1" placeholders, so the skip above steps
        		// past them when those rows are processed; in the example above, rows r+1 and r+2
        		// start at column 1.
        		for(int k=rowIndex+1;k<endRow+rowIndex;k++){
        			for(int o=colIndex;o<colIndex+endCol;o++){
        				if(sheet.getRow(k)!=null){
        					if(sheet.getRow(k).getCell(o)!=null){
        						sheet.getRow(k).getCell(o).setCellValue("-1");
        					}else{
        						sheet.getRow(k).createCell(o).setCellValue("-1");
        					}
        				}else{
        					sheet.createRow(k).createCell(o).setCellValue("-1");
        				}
        			}
        		}
        		// Advancing by colspan moves past same-row cells covered by a column span, so
        		// those need no placeholders.
        		colIndex +=endCol;
            }
            // After the loop, finalRow is startRow plus the number of header rows minus one.
            finalRow =rowIndex;
        }
        return finalRow;
    }
    
    
    public static void dealCommentInput(String filepath, String dataVal, String datatype,String tab_id,String regCd,String periodCd,String companyCd){
		//读取不同填报备注
		List relateLi=new ArrayList();
		relateLi.add("reg_cd");
		relateLi.add("period_cd");
		relateLi.add("company_cd");
		List<LinkedHashMap<String,String>> unionList=new ArrayList<LinkedHashMap<String, String>>();
		
		//将原单元格备注自动填充到excel中
		if(datatype.equals("0")){
			List<LinkedHashMap<String,String>> commentDataLi = IndexCommentMain.getNorTbComment(tab_id,regCd,periodCd,companyCd);
			LinkedHashMap<String, String> dataMap = JsonUtil.parseJSON2Map(dataVal);
			List<LinkedHashMap<String,String>> dataList = new ArrayList<LinkedHashMap<String, String>>();
			dataList.add(dataMap);
			unionList=ListMapUtil.unionRowColData("field_cd","data_desc", relateLi, commentDataLi, dataList);
			
			LinkedHashMap<String, String> inputMap = unionList.get(0);
			// Source and target are both filepath, so the workbook is filled in place.
			ExcelUtil.writeExcelByTemplate(true, filepath, filepath, inputMap, null);
		}else{
			// Other datatypes carry a list of rows, and item_id is added to the relation keys.
			relateLi.add("item_id");
			//写入列填报备注
			List<LinkedHashMap<String,String>> commentDataLi=IndexCommentMain.getColIndexComment(tab_id,regCd,periodCd,companyCd);
			List<LinkedHashMap<String,String>> dataList=JsonUtil.Json2List1(dataVal);
			unionList=ListMapUtil.unionRowColData("field_cd","data_desc", relateLi, commentDataLi, dataList);
			// The whole merged list is passed here, in place of a single map.
			ExcelUtil.writeExcelByTemplate(true, filepath, filepath, null, unionList);
			
		}
		
	}

    
	/**
	 * Scratch check of the separators: prints the raw title block, strips whitespace the way
	 * writeBase does, and prints the column count of modelFilePath.
	 */
	public static void main(String[] args) {
		String modelFilePath= "2指标名称span=3type=1~,";
		
		String baseStr = "t示例市2016年全社会林业生产情况统计年报表~;\n" + 
				"\t\t\t\t\t \n" + 
				"\t\t\t\t~,\n" + 
				"\t\t\t\t\t表 号：\n" + 
				"\t\t\t\t\tSLN01表\n" + 
				"\t\t\t\t~;\n" + 
				"\t\t\t\t\t \n" + 
				"\t\t\t\t~,\n" + 
				"\t\t\t\t\t制表机关：示例市示例局\n" + 
				"\t\t\t\t~;\n" + 
				"\t\t\t2018年\n" + 
				"\t\t";
		System.out.println(baseStr);
		baseStr=baseStr.replaceAll("\t", "");
		baseStr=baseStr.replaceAll("\n", "");
		baseStr=baseStr.replaceAll(" ", "");
		
		String reportData = "10~,20~,10~,20~,30~,40~,50~,60~,70~,8~,9~,10~,11~,12~,13~,14~,15~,16~,17~,18~,19~,20~,21~,22~,23~,24~,25~,26";
		String fileName = "20171104.xls";
		
		// Prints 1, because String.split drops the trailing empty piece after the final ~,.
		System.out.println(modelFilePath.split(col_split).length);
	}
	
	
	
}
