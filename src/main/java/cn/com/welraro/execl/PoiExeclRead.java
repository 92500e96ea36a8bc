/*
 * Reads the first sheet of an .xls workbook with Apache POI and turns its layout into grid column
 * JSON, HTML report fragments or field definition maps. The freeze pane splits the sheet: rows
 * above the split row are headers, rows from it on are data, and columns left of the split column
 * are frozen. Cell text carries markers: "$name" in a header's binding row names a grid field, and
 * "&name" in a data cell marks an input field. Cell comments hold JSON attributes, and fill
 * colours flag read-only, row-number and not-saved cells. Each builder copies the list of
 * merged-region labels and removes a label once its region is emitted, so each merged block yields
 * one table cell.
 */
package cn.com.welraro.execl;

import cn.com.brisarex.StaticDefine;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.PaneInformation;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.util.CellRangeAddress;

public class PoiExeclRead {

	/**
	 * Multiplied by the column span in getColumnFieldsByExcel, so a cell spanning 3 columns gets
	 * width 240.
	 */
	private static int colWidth=80; //每个列的宽度
	/**
	 * Compared against HSSFCellStyle.getFillForegroundColor, so it is a palette index, not an RGB
	 * value.
	 */
	private static int onlyReadColor=15;//只读单元格的填充色
	/**
	 * In easyui body cells this colour adds rownum=1, exempts the cell from disedit and keeps its
	 * spaces unconverted.
	 */
	private static int rowNumColor=14;//系列号与序号的填充色
	private static int notSaveColor=13;//不存库单元格的填充色
	/**
	 * Used only for text-formatted fields whose comment JSON gives no "length".
	 */
	private static String colLenght="200";//默认长度为200
	/**
	 * Divides POI column widths to get grid widths, so a sheet width of 3000 becomes 100.
	 */
	private static int widthScale=30;//列宽换算比例
	/**
	 * Only these keys from a cell comment's JSON are written as HTML attributes; the list is
	 * chosen by report style.
	 */
	private static String[] oldWhiteList={"dimid","ratio"};//旧报表允许输出的注释属性
	private static String[] newWhiteList={"uomid","ratio"};//新报表允许输出的注释属性

	/**
	 * Prints the column JSON for a fixed path as a manual check.
	 */
	public static void main(String[] args) {
		String fileName = "D:/TT.xls";

		try {
			System.out.println(PoiExeclRead.getColumnFieldsByExcel(fileName));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/***
	 * 从Excel表获取表格字段
	 *
	 * **/
	public static String getColumnFieldsByExcel(String fileName) {
		// Stays empty if reading fails, because every exception is caught and printed here.
		String str="";

		try{
			LinkedHashMap<String, String> rmap=new LinkedHashMap<String, String>();
			HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(fileName));
			HSSFSheet sheet = wb.getSheetAt(0);
			PaneInformation  paneInformation = sheet.getPaneInformation();
			int freezeCol=0;
			// With a freeze pane the result is a JSON object with "frozen" and "comcol" arrays;
			// without one it is a bare array, so callers must handle both shapes.
			if(paneInformation!=null) {
				freezeCol=paneInformation.getVerticalSplitLeftColumn();//最左边的列序号，从0开始
				rmap.put("frozen", getColumnFieldsByExcel(sheet, freezeCol,true));
				rmap.put("comcol", getColumnFieldsByExcel(sheet, freezeCol,false));
				str=JsonUtil.mapToString(rmap);
			}else {
				str=getColumnFieldsByExcel(sheet, 0,false);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}

		return str;
	}

	/**
	 * Builds a list of header rows, each a list of column maps with title, spans, width and an
	 * optional field binding, then serializes it with JsonUtil.
	 */
	private static String getColumnFieldsByExcel(HSSFSheet sheet,int freezeCol,boolean frozen) {
		List<List> titleLi=new ArrayList<List>();

		try{
			int countrow = sheet.getPhysicalNumberOfRows();
			HSSFRow row;
			HSSFCell cell;
			int	rown,coln,startCol=0,endCol=0,mergeIndex,cn1;
			String val,mergLab;
			CellRangeAddress range;
			// Fresh label list per call; labels are removed as regions are emitted, so the frozen
			// and non-frozen passes each see every region once.
			List<String> mergeLabLi=getMergeLabLi(sheet);
			// Frozen pass reads columns [0, freezeCol); the other pass reads from freezeCol to
			// each row's last cell.
			if(frozen) {
				startCol=0;
				endCol=freezeCol;
			}else {
				startCol=freezeCol;
			}
			for(int j=0;j<countrow;j++) {
				List<LinkedHashMap<String, Object>> rowLi=new ArrayList<LinkedHashMap<String, Object>>();
				row = sheet.getRow(j);
				if(row!=null) {
					if(!frozen) endCol=row.getLastCellNum();
					for(int k=startCol;k<endCol;k++) {
						cn1=1;
						LinkedHashMap<String, Object> cmap=new LinkedHashMap<String, Object>();
						cell=row.getCell(k);
						if(cell==null) continue;
						rown=cell.getRowIndex();
						coln=cell.getColumnIndex();
						mergeIndex=isMergedRegion(sheet, rown, coln);
						val = PoiExeclRead.InnerCellValue.getCellValue(cell);
						// A "$" cell marks the binding row, so the scan of this row stops at it; a
						// row starting with bindings adds no columns.
						if(val.indexOf("$")>-1) break;
						// Looks for a title in this cell and a "$" binding one row below; for
						// merged cells this is redone below the block.
						LinkedHashMap<String, Object> fld=getCellField(sheet, rown,coln,1);
						if(mergeIndex>-1){//合并单元格的处理
							range = sheet.getMergedRegion(mergeIndex);
							mergLab=range.formatAsString();

							// Cells covered by an already emitted region are skipped, so only the
							// first visited cell of a region produces a column.
							if(!mergeLabLi.contains(mergLab)){
								continue;
							}
							// The region's text lives in its top-left cell, so that value replaces
							// the current cell's.
							val=getMergedRegionValue(sheet, cell);
							mergeLabLi.remove(mergLab);

							// Spans are last minus first plus one: region B1:D2 gives ncol 2 then
							// colspan 3, nrow 1 then rowspan 2, and width 240.
							int ncol=range.getLastColumn() - range.getFirstColumn();
							int nrow=range.getLastRow() - range.getFirstRow();
							if(nrow!=0){
								nrow++;
								cmap.put("rowspan", nrow);
							}
							if(ncol!=0){
								ncol++;
								cn1=ncol;
								cmap.put("colspan",cn1);
							}

							// The binding row is the one under the merged block, e.g. a title
							// merged over rows 0 and 1 takes its field from row 2.
							if(nrow>0) fld=getCellField(sheet, rown,coln,nrow);
						}

					    // A null fld (no title) leaves a map with only spans and width.
					    if( !StringUtil.isNull(fld)) cmap.putAll(fld);
						cmap.put("width", cn1*colWidth);
						rowLi.add(cmap);
					}
					// Rows that produced no columns are left out of the output.
					if(!StringUtil.isNull(rowLi)) titleLi.add(rowLi);
				}
			}
		}catch(Exception e){
		}
		String str=JsonUtil.listToString(titleLi);
		titleLi=null;

		return str;
	}

	/**
	 * Escapes the five HTML-special characters so comment values and field names can sit inside
	 * single-quoted attributes; null passes through as null.
	 */
	private static String escapeAttr(String s) {
		if(s==null) return null;
		StringBuilder sb=new StringBuilder(s.length());
		for(int i=0;i<s.length();i++) {
			char c=s.charAt(i);
			switch(c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Any alignment other than left, center or right (general, justify and so on) falls back to
	 * "left".
	 */
	private static String getCellAlignment(int align) {
		String str="left";
		if(align==CellStyle.ALIGN_LEFT) {
			str="left"; //左对齐
		}else if(align==CellStyle.ALIGN_CENTER){
			str="center";
		}else if(align==CellStyle.ALIGN_RIGHT) {
			str="right";//右对齐
		}

		return str;
	}

	/**
	 * One A1-style label per merged region, in region index order, e.g. "A1:C2"; callers copy this
	 * list and remove labels as regions are emitted.
	 */
	private static List<String> getMergeLabLi(HSSFSheet sheet) {
		List<String> mergeLabLi=new ArrayList<String>();
		int i=0,mergeCount=sheet.getNumMergedRegions();
		CellRangeAddress range;
		String mergLab;
		for (i = 0; i < mergeCount; i++) {
			range  = sheet.getMergedRegion(i);
			mergLab=range.formatAsString();
			mergeLabLi.add(mergLab);
		}

		return mergeLabLi;
	}

	/**
	 * Returns null when the cell has no text; otherwise title, halign and sortable, plus field and
	 * align when the cell paramRow rows below contains "$", so "$amount" gives field "amount".
	 */
	private static LinkedHashMap<String, Object> getCellField(HSSFSheet sheet,int nrow,int ncol,int paramRow) {
		LinkedHashMap<String, Object> fld=new LinkedHashMap<String, Object>();

		Map<String, String> cmap=getCellAttributeVal(sheet,nrow,ncol);
		// getCellAttributeVal returns an empty map for a missing row or cell, hence the
		// containsKey checks.
		if(cmap.containsKey("text") && !StringUtil.isNull(cmap.get("text"))){
			fld.put("title", cmap.get("text"));
			fld.put("halign", cmap.get("align"));
			fld.put("sortable", true);
			cmap=getCellAttributeVal(sheet,nrow+paramRow,ncol);
			if(cmap.containsKey("text") && cmap.get("text").indexOf("$")>-1){
				String v=cmap.get("text").replace("$", "");
				fld.put("field", v);
				fld.put("align", cmap.get("align"));
			}
		}else {
			return null;
		}

		return fld;
	}

	/***
	 * 从Excel表格生成对应的查询窗口和表格数据窗口
	 * @param newReport 是否是新的查询窗口
	 *
	 * **/
	public static String getHtmlReportByExcel(String fileName,boolean newReport) {

		// Stays empty both on a read error and when any fragment reports duplicate field names.
		String html="";
		try{

			HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(fileName));
			HSSFSheet sheet = wb.getSheetAt(0);
			List<String> mergeLabLi=getMergeLabLi(sheet);
			PaneInformation paneInformation = sheet.getPaneInformation();

			int freezeCol=0,freezeRow=0;
			if(paneInformation!=null) {
				freezeCol=paneInformation.getVerticalSplitLeftColumn();//最左边的列序号，从0开始
				freezeRow=paneInformation.getHorizontalSplitTopRow();//获取第一行，从0开始
			}

			int countrow = sheet.getPhysicalNumberOfRows();
			String str="";

			// Fragments are joined in order; the new style makes frozen header, other header and
			// body, and the old style's four blocks must come in order 1 to 4 because blocks 2 and
			// 4 also close the divs opened by blocks 1 and 3.
			if(newReport){
				for(int i=1;i<4;i++){
					str=getEasyuiReportHtml(i, freezeRow, freezeCol, countrow, sheet, mergeLabLi);
					// A fragment returns null on duplicate fields, which discards the whole
					// report.
					if(StringUtil.isNull(str)) return "";
					html+=str;
				}
			}else{
				for(int i=1;i<5;i++){
					str=getSubOldReportHtml(i, freezeRow, freezeCol, countrow, sheet, mergeLabLi);
					if(StringUtil.isNull(str)) return "";
					html+=str;
				}
			}

		}catch (IOException e) {
			e.printStackTrace();
		}

		return html;
	}

	/***
	 * 从Excel表格获取对应的新增字段
	 * **/
	public static List<Map<String,String>> getNewAddFieldsByExcel(String fileName) {
		// Remains empty if the file cannot be read.
		List<Map<String,String>> colLi=new ArrayList<Map<String,String>>();
		try{

			HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(fileName));
			HSSFSheet sheet = wb.getSheetAt(0);
			List<String> mergeLabLi=getMergeLabLi(sheet);
			PaneInformation paneInformation = sheet.getPaneInformation();

			int freezeCol=0,freezeRow=0;
			if(paneInformation!=null) {
				freezeCol=paneInformation.getVerticalSplitLeftColumn();//最左边的列序号，从0开始
				freezeRow=paneInformation.getHorizontalSplitTopRow();//获取第一行，从0开始
			}

			int countrow = sheet.getPhysicalNumberOfRows();

			colLi=getReportTableColData(freezeRow, freezeCol, countrow, sheet, mergeLabLi);

		}catch (IOException e) {
			e.printStackTrace();
		}

		return colLi;
	}

	/***
	 * 获取表格的字段数据集，表头注释中的配置按列合并到字段中
	 * @param freezeRow 标题行数
	 * @param freezeCol 冻结的列数
	 * @param countrow 总共的行数
	 * @return 字段属性的数据集
	 * */
	private static List<Map<String,String>> getReportTableColData(int freezeRow,int freezeCol,int countrow,HSSFSheet sheet,List<String> mergeLabLi)
	{
		int j;
		HSSFRow row;
		HSSFCell cell;
		String val,mergLab;

		List<Map<String,String>> dataLi=new ArrayList<Map<String,String>>();
		// Comment JSON from header rows, keyed by column; a lower header row replaces an upper
		// one's map for the same column.
		LinkedHashMap<Integer, Map<String,String>> colmap=new LinkedHashMap<Integer, Map<String,String>>();

		// Works on a copy so the caller's label list is not consumed; getRowVal makes its own
		// copy.
		List<String> mergeLi=new ArrayList<String>();
		mergeLi.addAll(mergeLabLi);

		for (j=0;j<countrow;j++) {
			row = sheet.getRow(j);
			if(row!=null){
				// Cleaned values of this row by column index, used to fill "$" placeholders in
				// comment values.
				LinkedHashMap<Integer,String> currowdata=getRowVal(row,sheet,mergeLabLi);
				for(int k=0;k<row.getLastCellNum();k++){
					cell=row.getCell(k);
					if(cell==null) continue;

					int rown=cell.getRowIndex();
					int coln=cell.getColumnIndex();
					int mergeIndex=isMergedRegion(sheet, rown, coln);
					val = InnerCellValue.getCellValue(cell);

					if(mergeIndex>-1){//合并单元格的处理
						CellRangeAddress range = sheet.getMergedRegion(mergeIndex);
						mergLab=range.formatAsString();
						if(!mergeLi.contains(mergLab)){
							continue;
						}
						val=getMergedRegionValue(sheet, cell);
						mergeLi.remove(mergLab);
					}

					val=val.trim();

					String comment="";
					Map<String, String> commentmap=new LinkedHashMap<String, String>();
					if(cell.getCellComment()!=null){
						comment=cell.getCellComment().getString().toString();
						commentmap=JsonUtil.parseJSON2Map(comment);
						if(rown<freezeRow){
							// Header cells only record their comment for the data cells beneath
							// them; they never become fields.
							colmap.put(k, commentmap);
						}
					}

					// Only data-region cells whose text contains "&" become fields; the column's
					// header comment is applied first and the cell's own comment overrides it.
					if(rown>=freezeRow){
						String datatype=cell.getCellStyle().getDataFormatString();
						LinkedHashMap<String, String> fldmap=new LinkedHashMap<String, String>();
						if(colmap.containsKey(coln)){
							fldmap.putAll(colmap.get(coln));
						}

						fldmap.putAll(commentmap);
						// A cell reading "&Amount" yields name "amount".
						if(val.indexOf("&")>-1){
							val=val.replace("&", "").toLowerCase();
							replaceCellParam(currowdata,fldmap);
							fldmap.put("name", val);
							// The data format picks the type: "@" gives a text field with default
							// length, CELL_INT a numeric with scale 0, and any other format a
							// numeric with scale 4; numerics always get precision 16 and sum_type
							// 1.
							if(datatype.equals("@")){
								fldmap.put("data_type", "-1");
								fldmap.put("sum_type", "0");
								fldmap.put("type", "3");
								if(!fldmap.containsKey("length")){
									fldmap.put("length", colLenght);
								}
							}else{
								if(datatype.equals(ExcelDefine.CELL_INT)){
									fldmap.put("type", "1");
									fldmap.put("data_scale", "0");
								}else{
									fldmap.put("type", "2");
									fldmap.put("data_scale", "4");
								}
								fldmap.put("data_type", "0");
								fldmap.put("sum_type", "1");
								fldmap.put("data_precision", "16");
							}

							// fill_type marks whether the comment supplied a data_expr.
							if(fldmap.containsKey("data_expr")){
								fldmap.put("fill_type", "1");
							}else{
								fldmap.put("fill_type", "0");
							}

							// isbq defaults to "0" unless a comment set it.
							if(!fldmap.containsKey("isbq")){
								fldmap.put("isbq", "0");
							}

							dataLi.add(fldmap);
						}
					}
				}
			}
		}

		return dataLi;
	}

	/**
	 * For each value containing "$", replaces every "$" plus bracketed column index with that
	 * column's cleaned value from the current row, writing the result back into fldmap.
	 */
	private static void replaceCellParam(LinkedHashMap<Integer,String> rowdata,LinkedHashMap<String, String> fldmap){
		String val="";
		for(String str:fldmap.keySet()){
			// The trimmed value is stored back only when it contained "$".
			val=fldmap.get(str).trim();
			if(val.indexOf("$")>-1){
				for(Integer k:rowdata.keySet()){
					String sub="$"+StaticDefine.leftBracket+k+StaticDefine.rightBracket;
					val=StringUtil.replace(val, sub, rowdata.get(k));
				}
				fldmap.put(str, val);
			}
		}
	}

	/**
	 * 读取一行中各单元格的值，按列序号保存
	 * */
	private static LinkedHashMap<Integer,String> getRowVal(HSSFRow row,HSSFSheet sheet,List<String> mergeLabLi){
		// A merged region's value is stored under the first visited column only; "&" is stripped
		// and the text trimmed and lowercased so placeholders receive bare names.
		LinkedHashMap<Integer,String> data=new LinkedHashMap<Integer,String>();
		List<String> temMergeLabLi=new ArrayList<String>();
		temMergeLabLi.addAll(mergeLabLi);
		String val="",mergLab="";
		HSSFCell cell;
		int mergeIndex=-1,colindex=0;
		for(int k=0;k<row.getLastCellNum();k++){
			cell=row.getCell(k);
			if(cell==null) continue;
			val=InnerCellValue.getCellValue(cell);
			colindex=cell.getColumnIndex();
			mergeIndex=isMergedRegion(sheet, cell.getRowIndex(), colindex);
			if(mergeIndex>-1){//合并单元格的处理
				CellRangeAddress range = sheet.getMergedRegion(mergeIndex);
				mergLab=range.formatAsString();
				if(!temMergeLabLi.contains(mergLab)){
					continue;
				}
				val=getMergedRegionValue(sheet, cell);
				temMergeLabLi.remove(mergLab);
			}

			data.put(colindex, val.replace("&", "").trim().toLowerCase());
		}

		return data;
	}

	/**
	 * Emits one quadrant of the old layout: 1 frozen header, 2 frozen body, 3 right header, 4
	 * right body; returns null if any "&" field name repeats.
	 */
	private static String getSubOldReportHtml(int type,int freezeRow,int freezeCol,int countrow,HSSFSheet sheet,List<String> mergeLabLi){
		int j,k,startrow,startcol,endrow,endcol,divwidth,rown,coln,mergeIndex;
		StringBuffer substr=new StringBuffer();
		List<String> tempMergeLabLi=new ArrayList<String>();
		tempMergeLabLi.addAll(mergeLabLi);

		startrow=0;startcol=0;endrow=0;endcol=0;divwidth=0;
		HSSFRow row;
		HSSFCell cell;
		String val,mergLab,td="th";
		List<String> flds=new ArrayList<String>();
		List<String> repeatfld=new ArrayList<String>();
		if(type==1){//左上角
			endrow=freezeRow;
			endcol=freezeCol;
			divwidth=(freezeCol*50+102);
			// Width grows 50px per frozen column, e.g. 2 frozen columns give 202px here and
			// calc(100% - 204px) on the right.
			substr.append("<div class='left' style='width:"+divwidth+"px;'>\n");
			substr.append("\t<table>\n");
		}else if(type==2){//左内容
			td="td";
			startrow=freezeRow;
			endrow=countrow;
			endcol=freezeCol;
			substr.append("\t<div id='left_topic'>\n");
			substr.append("\t<table>\n");
		}else if(type==3){//右上角
			startcol=freezeCol;
			endrow=freezeRow;
			divwidth=(freezeCol*50+104);
			substr.append("<div class='right' style='width: calc(100% - "+divwidth+"px)'>\n");
			substr.append("\t<div class='right_top' id='top_topic'>\n");
			substr.append("\t<table>\n");

		}else if(type==4){//正文
			td="td";
			startrow=freezeRow;
			startcol=freezeCol;
			endrow=countrow;
			divwidth=(freezeCol*50+104);
			substr.append("\t<div class='right_content' id='content' onscroll='scroll()'>\n");
			substr.append("\t<table>\n");
		}

		// isfirstcol is never reset, so only the very first emitted cell gets 150px and the rest
		// of the first row gets 50px.
		boolean isfield=false,readonly=false,isfirstrow=true,isfirstcol=true;
		for (j=startrow;j<endrow;j++) {
			row = sheet.getRow(j);
			if(row!=null){
				substr.append("\t\t<tr>\n");
				// Right-hand quadrants run to each row's last cell; left ones stop at freezeCol.
				if(type>2) endcol=row.getLastCellNum();
				for(k=startcol;k<endcol;k++){
					isfield=false;readonly=false;
					cell=row.getCell(k);
					if(cell==null) continue;

					rown=cell.getRowIndex();
					coln=cell.getColumnIndex();

					mergeIndex=isMergedRegion(sheet, rown, coln);
					val = InnerCellValue.getCellValue(cell);

					if(mergeIndex>-1){//合并单元格的处理
						CellRangeAddress range = sheet.getMergedRegion(mergeIndex);
						mergLab=range.formatAsString();
						// x and y are used as column and row counts, and each is written only when
						// above 1.
						Map<String, Integer> merg=ExcelUtil.getMergedXY(mergLab);
						if(!tempMergeLabLi.contains(mergLab)){
							continue;
						}

						substr.append("\t\t\t<"+td);
						val=getMergedRegionValue(sheet, cell);

						tempMergeLabLi.remove(mergLab);

						if(merg.get("x")>1){
							substr.append(" colspan="+merg.get("x"));
						}

						if(merg.get("y")>1){
							substr.append(" rowspan="+merg.get("y"));
						}

					}else{
						substr.append("\t\t\t<"+td);
					}

					String comment="";
					// Left quadrants carry no comment attributes, only first-row widths and
					// classes.
					if(type<=2){//表头没有放置其它配置了
						if(isfirstrow){
							if(isfirstcol){
								substr.append(" width='150px'");
								if(type==2){
									substr.append(" class='index_align'");
								}
							}else{
								substr.append(" width='50px'");
								if(type==2){
									substr.append(" class='text_align'");
								}
							}
						}
					}else if(type>2){
						if(cell.getCellComment()!=null){
							comment=cell.getCellComment().getString().toString();

							Map<String, String> commentmap=JsonUtil.parseJSON2Map(comment);
							for(String keystr:commentmap.keySet()){
								if(StringUtil.strArrContain(oldWhiteList, keystr)){
									substr.append(" "+keystr+"='"+escapeAttr(commentmap.get(keystr))+"'");
								}
							}
						}
					}

					// "&" marks an input field; repeated names are gathered and make the whole
					// fragment return null after the loop.
					if(val.indexOf("&")>-1){
						isfield=true;
						val=val.replace("&", "").toLowerCase();
						if(flds.contains(val)){
							repeatfld.add(val);
						}else{
							flds.add(val);
						}
					}

					HSSFCellStyle style=cell.getCellStyle();
					int align=style.getAlignment();
					int color=style.getFillForegroundColor();

					// The read-only fill adds a class and later suppresses the click-to-edit
					// handler.
					if(color==onlyReadColor){
						substr.append(" class='disabelEdt'");
						readonly=true;
					}

					String datatype=cell.getCellStyle().getDataFormatString();
					// Only the right body turns fields into editable cells, and the cell text is
					// blanked so the marker is not displayed.
					if(isfield && type==4){
						substr.append(" id='"+escapeAttr(val)+"' elename='"+escapeAttr(val)+"'");
						if(datatype.equals("@")){
							substr.append(" eletype='text'");
						}else if(datatype.equals(ExcelDefine.CELL_INT)){
							substr.append(" eletype='int' elemsg='整型数据'");
						}else{
							substr.append(" eletype='number' elemsg='请输入数字'");
						}
						if(!readonly){
							substr.append(" eleid='"+escapeAttr(val)+"' onclick='CreateTextBox(this)'");
						}
						val="";
					}

					substr.append(" align='"+getCellAlignment(align)+"'");
					// Spaces become &nbsp; before StringUtil.getFormat1 formats the text.
					substr.append(">"+StringUtil.getFormat1(val.replace(" ", "&nbsp;")));


					substr.append("</"+td+">\n");
					isfirstcol=false;
				}

				substr.append("\t\t</tr>\n");
				isfirstrow=false;
			}
		}

		// Closing tags pair with the opening tags of earlier quadrants as explained in
		// getHtmlReportByExcel.
		substr.append("\t</table>\n");
		if(type==2 || type==4){
			substr.append("\t</div>\n</div>\n");
		}else if(type==3){
			substr.append("\t</div>\n");
		}

		// Duplicate field names are reported on the console and the fragment is rejected.
		if(!StringUtil.isNull(repeatfld)){
			System.out.println("有重复字段："+repeatfld);
			substr=null;
			return null;
		}

		tempMergeLabLi=null;
		repeatfld=null;
		flds=null;

		return substr.toString();
	}

	/***
	 * 生成easyui表格的html片段
	 * @param type 1冻结列表头 2其它列表头 3表格数据
	 * */
	private static String getEasyuiReportHtml(int type,int freezeRow,int freezeCol,int countrow,HSSFSheet sheet,List<String> mergeLabLi){
		// Types 1 and 2 emit only header rows above freezeRow; type 3 emits every column of the
		// rows from freezeRow on.
		StringBuffer substr=new StringBuffer();
		List<String> tempMergeLabLi=new ArrayList<String>();
		tempMergeLabLi.addAll(mergeLabLi);
		int j,k,startrow,startcol,endrow,endcol,rown,coln,mergeIndex;
		startrow=0;startcol=0;endrow=0;endcol=0;
		HSSFRow row;
		HSSFCell cell;
		String val,mergLab,td="th";
		List<String> flds=new ArrayList<String>();
		List<String> repeatfld=new ArrayList<String>();
		if(type==1){//冻结列表头
			endrow=freezeRow;
			endcol=freezeCol;
			substr.append("<thead data-options=\"frozen:true\">\n");
		}else if(type==2){//其它列表头
			startcol=freezeCol;
			endrow=freezeRow;
			substr.append("<thead>\n");
		}else if(type==3){//表格数据
			startrow=freezeRow;
			endrow=countrow;
			td="td";
			substr.append("<tbody>\n");
		}

		boolean isfield=false,readonly=false;

		Map<Integer, String> colmap=new HashMap<Integer, String>();
		for (j=startrow;j<endrow;j++) {
			row = sheet.getRow(j);
			if(row!=null){
				substr.append("\t<tr>\n");
				// Type 1 stops at freezeCol; types 2 and 3 run to each row's last cell.
				if(type>=2) endcol=row.getLastCellNum();
				// On the first body row, the header row right above supplies the data formats per
				// editable column; if that row is absent colmap stays empty and no edittype is
				// added.
				if(j==startrow && type==3 && sheet.getRow(j-1)!=null){
					colmap=getDataReginHead(freezeCol, sheet.getRow(j-1),sheet);
				}

				for(k=startcol;k<endcol;k++){
					isfield=false;readonly=false;
					cell=row.getCell(k);
					if(cell==null) continue;

					rown=cell.getRowIndex();
					coln=cell.getColumnIndex();

					mergeIndex=isMergedRegion(sheet, rown, coln);
					val = InnerCellValue.getCellValue(cell);

					val=StringUtil.getFormat1(val);

					HSSFCellStyle style=cell.getCellStyle();
					int align=style.getAlignment();
					int color=style.getFillForegroundColor();
					String datatype=cell.getCellStyle().getDataFormatString();
					if(mergeIndex>-1){//合并单元格的处理
						CellRangeAddress range = sheet.getMergedRegion(mergeIndex);
						mergLab=range.formatAsString();
						Map<String, Integer> merg=ExcelUtil.getMergedXY(mergLab);
						if(!tempMergeLabLi.contains(mergLab)) continue;

						substr.append("\t\t<"+td);
						val=getMergedRegionValue(sheet, cell);
						tempMergeLabLi.remove(mergLab);
						if(merg.get("x")>1){
							substr.append(" colspan="+merg.get("x"));
						}

						if(merg.get("y")>1){
							substr.append(" rowspan="+merg.get("y"));
						}

					}else{
						substr.append("\t\t<"+td);
					}

					String comment="";
					// Unlike the old layout, whitelisted comment attributes are written for header
					// and body cells alike.
					if(cell.getCellComment()!=null){
						comment=cell.getCellComment().getString().toString();

						Map<String, String> commentmap=JsonUtil.parseJSON2Map(comment);
						for(String keystr:commentmap.keySet()){
							if(StringUtil.strArrContain(newWhiteList, keystr)){
								substr.append(" "+keystr+"='"+escapeAttr(commentmap.get(keystr))+"'");
							}
						}
					}

					String fld="";
					if(type<=2){//表头没有放置其它配置了
						// E.g. a sheet width of 3000 gives width 100.
						int cellwidth=sheet.getColumnWidth(cell.getColumnIndex())/widthScale;
						// Only the last header row defines grid fields, named "c" plus the column
						// index, e.g. "c4"; upper header rows get centred headers only.
						if(j==endrow-1){
							substr.append(" data-options=\"field:'c"+coln+"',width:"+cellwidth+",halign:'center'");
							substr.append(",align:'"+getCellAlignment(align)+"'");
							if(type==1){
								substr.append(",styler:forzenStyle");
							}
							substr.append("\"");
							// Non-frozen, non-read-only header columns get an editor chosen by
							// their data format.
							if(type==2){
								if(color!=onlyReadColor){
									if(datatype.equals("@")){
										substr.append(" editor=\"text\"");
									}else if(datatype.equals(ExcelDefine.CELL_INT)){
										substr.append(" editor=\"{type:'validatebox', options:{validType:'isInt'}}\"");
									}else{
										substr.append(" editor=\"{type:'validatebox', options:{validType:'isNumber'}}\"");
									}
								}
							}
						}else{
							substr.append(" data-options=\"halign:'center'\"");
						}

					}else{
						if(val.indexOf("&")>-1){
							isfield=true;
							val=val.replace("&", "").toLowerCase();
							fld=val;
							if(flds.contains(val)){
								repeatfld.add(val);
							}else{
								flds.add(val);
							}
						}


						// Read-only or non-field cells are marked disedit, except zip-code
						// formatted and row-number cells, and never get an edittype.
						if(color==onlyReadColor || !isfield){
							if(!datatype.equals(ExcelDefine.CELL_ZIPCODE) && color!=rowNumColor){
								substr.append(" disedit=true");
							}

							readonly=true;
						}

						if(isfield && type==3){
							substr.append(" id='"+escapeAttr(fld)+"' elename='"+escapeAttr(fld)+"'");
							// eletype 1 marks text-formatted fields and 6 all others.
							if(datatype.equals("@")){
								substr.append(" eletype=1");
							}else{
								substr.append(" eletype=6");
							}

							// Not-saved cells stay uneditable and get no eleid.
							if(color==notSaveColor){
								substr.append(" disedit=true");
							}else{
								substr.append(" eleid='"+escapeAttr(fld)+"'");
							}

							// An edittype is added only when the cell's format differs from its
							// header column's format, e.g. a general header over an "@" cell gets
							// a text editor.
							if(!readonly && datatype.equals("@") && colmap.containsKey(coln) && !colmap.get(coln).equals(datatype)){
								substr.append(" edittype=\"{type:'text'}\"");
							}else if(!readonly && datatype.equals(ExcelDefine.CELL_INT) && colmap.containsKey(coln) && !colmap.get(coln).equals(datatype)){
								substr.append(" edittype=\"{type:'validatebox', options:{validType:'isInt'}}\"");
							}else {
								if(datatype.indexOf(ExcelDefine.CELL_NUMBSTART)>-1){
									// The length of what StringUtil.myEndSubstr returns for the
									// format and marker is emitted as celldecimal unless it equals
									// 2.
									int decimalLen=StringUtil.myEndSubstr(datatype, ExcelDefine.CELL_NUMBSTART, 0).length();
									if (decimalLen!=2) substr.append(" celldecimal=\""+decimalLen+"\"");
								}

								if(!readonly && colmap.containsKey(coln) && !colmap.get(coln).equals(datatype)){
									substr.append(" edittype=\"{type:'validatebox', options:{validType:'isNumber'}}\"");
								}
							}
							val="";
						}

						// Zip-code formatted cells are tagged as row names.
						if(datatype.equals(ExcelDefine.CELL_ZIPCODE)){
							substr.append(" rowname=1");
						}

						if(color==rowNumColor){
							substr.append(" rownum=1");
						}else {
							val=val.replace(" ", "&nbsp;");
						}

					}

					substr.append(">"+val+"</"+td+">\n");

				}

				substr.append("\t</tr>\n");
			}
		}

		if(type==1 || type==2){
			substr.append("</thead>\n");
		}else if(type==3){
			substr.append("</tbody>\n");
		}

		// Duplicate field names are reported on the console and the fragment is rejected.
		if(!StringUtil.isNull(repeatfld)){
			System.out.println("有重复字段："+repeatfld);
			substr=null;
			return null;
		}

		tempMergeLabLi=null;
		repeatfld=null;
		flds=null;

		return substr.toString();
	}

	/**
	 * 取表头行中非只读列的数据格式，按列序号保存
	 * @param freezeCol 冻结的列数
	 * @param row 表头行
	 */
	private static Map<Integer, String> getDataReginHead(int freezeCol,HSSFRow row,HSSFSheet sheet) {
		// Maps each column index from freezeCol on to its data format string, skipping read-only
		// filled cells; the easyui body compares cell formats against it.
		Map<Integer, String> cmap=new HashMap<Integer, String>();
		int endcol;
		HSSFCell cell;
		HSSFCellStyle style;
		endcol=row.getPhysicalNumberOfCells();
		for(int k=freezeCol;k<endcol;k++) {
			cell=row.getCell(k);
			int coln=cell.getColumnIndex();
			style=cell.getCellStyle();
			int color=style.getFillForegroundColor();
			if(color!=onlyReadColor){
				cmap.put(coln, cell.getCellStyle().getDataFormatString());
			}
		}
		return cmap;
	}

	/****
	 * 打印EXCEL中各单元格的信息
	 */
	@SuppressWarnings("deprecation")
	private static void readExcel(String fileName) throws Exception {
		// Prints merge labels, freeze split and each cell's value, merge size, colour, format and
		// scaled width.
		HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(fileName));
		HSSFSheet sheet = wb.getSheetAt(0);
		int i=0,mergeCount=sheet.getNumMergedRegions();
		System.out.println("这里是合并的块="+mergeCount);
		CellRangeAddress range;
		String mergLab;
		List<String> mergeLabLi=new ArrayList<String>();
		for (i = 0; i < mergeCount; i++) {
			range  = sheet.getMergedRegion(i);
			mergLab=range.formatAsString();
			mergeLabLi.add(mergLab);
		}
		System.out.println(mergeCount+":这里是合并的块="+mergeLabLi);

		PaneInformation  paneInformation = sheet.getPaneInformation();
		int freezeCol=0,freezeRow=0;
		if(paneInformation!=null) {
			freezeCol=paneInformation.getVerticalSplitLeftColumn();//最左边的列序号，从0开始
			freezeRow=paneInformation.getHorizontalSplitTopRow();//获取第一行，从0开始
			System.out.println(freezeRow+"=="+"行列"+"=="+freezeCol);
		}
		int rown,coln,j,countrow = sheet.getPhysicalNumberOfRows();
		HSSFRow row;
		HSSFCell cell;
		String val,comment;
		//起始行 rown，起始列 coln
		for (j=0;j<countrow;j++) {
			row = sheet.getRow(j);
			if(row!=null){
				for(int k=0;k<row.getPhysicalNumberOfCells();k++){
					cell=row.getCell(k);
					rown=cell.getRowIndex();
					coln=cell.getColumnIndex();
					comment="";
					if(cell.getCellComment()!=null){
						comment=cell.getCellComment().getString().toString();

					}
					int mergeIndex=isMergedRegion(sheet, rown, coln);
					val = InnerCellValue.getCellValue(cell);
					// Appends the text and alignment of the cell one row below, as printed by the
					// map's toString.
					val+="_"+getCellAttributeVal(sheet, rown+1, coln);
					int ncol=1,nrow=1;
					if(mergeIndex>-1){//合并单元格的处理
						range = sheet.getMergedRegion(mergeIndex);
						mergLab=range.formatAsString();
						if(!mergeLabLi.contains(mergLab)){
							continue;
						}

						val=getMergedRegionValue(sheet,	cell);
						mergeLabLi.remove(mergLab);

						// Printed spans here are differences, not counts, so region A1:B1 shows 0
						// rows and 1 column.
						ncol=range.getLastColumn() - range.getFirstColumn();
						nrow=range.getLastRow() - range.getFirstRow();

						val+="合并单元格："+nrow+"行"+ncol+"列 ";
					}

					HSSFCellStyle style=cell.getCellStyle();
					int align=style.getAlignment();
					int color=style.getFillForegroundColor();
					int datatype=style.getDataFormat();
					String typestr=style.getDataFormatString();
					if(!StringUtil.isNull(val))
						System.out.println(val+",colindex="+coln+",color="+color+",type="+datatype+",typestr="+typestr+",width="+sheet.getColumnWidth(cell.getColumnIndex())/widthScale+"||");

				}
			}

		}

	}

	/**
	 * 读取单元格的文本与对齐方式
	 * @param sheet
	 */
	private static Map<String,String> getCellAttributeVal(HSSFSheet sheet,int nrow,int ncol) {
		// A missing row or cell throws inside the try, so the map comes back empty, with neither
		// key present.
		Map<String,String> rmap=new HashMap<String,String>();
		HSSFRow row;
		HSSFCell cell;
		try{
			row =sheet.getRow(nrow);
			cell=row.getCell(ncol);
			String val = InnerCellValue.getCellValue(cell);
			HSSFCellStyle style=cell.getCellStyle();
			int align=style.getAlignment();

			rmap.put("text", val);
			rmap.put("align", getCellAlignment(align));
		}catch(Exception e){
		}

		return rmap;
	}

	/**
	 * Returns the index of the first merged region containing the cell, or -1; it scans every
	 * region on each call.
	 */
	private static int isMergedRegion(HSSFSheet sheet,int row, int column) {
		int flg=-1;
		int sheetMergeCount = sheet.getNumMergedRegions();
		for (int i = 0; i < sheetMergeCount; i++) {
		    CellRangeAddress range  = sheet.getMergedRegion(i);
		    int firstColumn = range.getFirstColumn();
		    int lastColumn = range.getLastColumn();
		    int firstRow = range.getFirstRow();
		    int lastRow = range.getLastRow();
		    if(row >= firstRow && row <= lastRow){
		      if(column >= firstColumn && column <= lastColumn){
		        return i;
		      }
		    }
		}

		return flg;
	}

	private static String getMergedRegionValue(HSSFSheet sheet ,HSSFCell cell){
		return getMergedRegionValue(sheet,cell.getRowIndex(),cell.getColumnIndex());
	}

	/**
	 * Returns the top-left cell's value of the first region containing the position, or null when
	 * no region contains it.
	 */
	private static String getMergedRegionValue(HSSFSheet sheet ,int row , int column){
	  int sheetMergeCount = sheet.getNumMergedRegions();

	  for(int i = 0 ; i < sheetMergeCount ; i++){
	    CellRangeAddress ca = sheet.getMergedRegion(i);
	    int firstColumn = ca.getFirstColumn();
	    int lastColumn = ca.getLastColumn();
	    int firstRow = ca.getFirstRow();
	    int lastRow = ca.getLastRow();

	    if(row >= firstRow && row <= lastRow){
	      if(column >= firstColumn && column <= lastColumn){
	    	HSSFRow fRow = sheet.getRow(firstRow);
	        HSSFCell fCell = fRow.getCell(firstColumn);
	        return InnerCellValue.getCellValue(fCell);
	      }
	    }
	  }

	  return null ;
	}


	/**
	 * Converts a cell to text by its type: numbers use double formatting (5 becomes "5.0"),
	 * formulas return the formula text, and blank or error cells give "".
	 */
	static public class InnerCellValue{

		private static String getCellValue(HSSFCell cell){
			String str="";
	        if(cell==null) return str;
	        if (cell.getCellType() == Cell.CELL_TYPE_STRING) {
	            str = cell.getStringCellValue();
	        } else if (cell.getCellType() == Cell.CELL_TYPE_BOOLEAN) {
	        	str = String.valueOf(cell.getBooleanCellValue());
	        } else if (cell.getCellType() == Cell.CELL_TYPE_FORMULA) {
	            str=cell.getCellFormula();
	        } else if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
	        	str=String.valueOf(cell.getNumericCellValue());
	        }

	        return str;
		}

	}



}
