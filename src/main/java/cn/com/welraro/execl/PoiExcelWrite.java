/*
 * Writes Excel workbooks to disk with Apache POI, either as .xls through the HSSF classes or as
 * .xlsx through the XSSF classes, and returns the written file name, or an empty string on
 * failure. There are three families of writers. The first writes a one-row header followed by
 * keyed or positional data rows. The second builds a multi-row, merged header from datagrid column
 * definitions and can add a caption. The third fills a template: it replaces "&name" parameters,
 * then expands the row marked with "$field" cells into one row per data map. Every path ends in
 * outputFileStream, and every cell value passes through setExcelCellVal, which chooses between a
 * numeric and a text value. Data maps can carry a "<column>_comment" key, which becomes a cell
 * comment.
 */
package cn.com.welraro.execl;

import cn.com.brisarex.StaticDefine;
import cn.com.brisarex.file.FileUtil;
import cn.com.brisarex.math.CalcuUtil;
import cn.com.brisarex.string.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFComment;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFComment;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class PoiExcelWrite
{
	/**
	 * Horizontal alignment passed to creatCellStyle for every generated header and caption cell.
	 */
	private static final String titleAlignment="center";
	/**
	 * Template key that setExcelCellVal never sees as a data field; a "$rownum" cell in the
	 * template row is filled with a 1-based running row counter instead of a map value.
	 */
	private static final String rownumLabel="rownum";//template 模板内标识
	/**
	 * Row-index cap for .xls output: writers stop creating rows once the next row index reaches
	 * 65530.
	 */
	private static final int ExcelMaxRows=65530;
	/**
	 * Row cap used only by writeXlsxByDataLi, where it counts data rows, not including the header
	 * row.
	 */
	private static final int XlsxMaxRows=1000000;
	
	public static String commWriteExcel(String fileName,LinkedHashMap<String,String> colsname,LinkedHashMap<String,String> coltype,List<LinkedHashMap<String,String>> dataLi)
	{
		// Comment flag "0" turns off cell comments for this overload.
		return commWriteExcel("0",  fileName,  colsname,  coltype,  dataLi);
	}
	
	/**
	 * 根据文件后缀写入xls或xlsx
	 * @param commentFlag 1为写入批注
	 * @param fileName
	 * @param colsname
	 * @param coltype
	 * @param dataLi
	 * @return
	 */
	public static String commWriteExcel(String commentFlag,String fileName,LinkedHashMap<String,String> colsname,LinkedHashMap<String,String> coltype,List<LinkedHashMap<String,String>> dataLi)
	{
		// Only the exact string "1" enables comments; null, empty or any other value leaves flg
		// false.
		String str="";
		boolean flg=false;
		
		if(!StringUtil.isNull(commentFlag) && commentFlag.equals("1"))
		{
			flg=true;
		}
		
		// The suffix is extracted by StringUtil.myEndSubstr and compared case-insensitively with
		// "xls"; any other suffix, including "xlsx" or none at all, goes to the XSSF writer.
		String filetype=StringUtil.myEndSubstr(fileName, ".", 1);
		
		if(filetype.equalsIgnoreCase("xls"))
		{
			str=writeExcel(flg,fileName,colsname,coltype,dataLi);
		}
		else
		{
			str=writeXlsx(flg,fileName,colsname,coltype,dataLi);
		}
		
		return str;
	}
	
	/**
	 * 
	 * <p>标题：writeExcelByDatagrid</p>
	 * <p>说明：根据表格标题跟数据li写入excel</p>
	 * @param design 格式刷标志 1为格式刷 其他为数值
	 */
	public static String writeExcelByDatagrid(String fileName,List<List<LinkedHashMap<String,String>>> frozenColLi,List<List<LinkedHashMap<String,String>>> colLi,String design,List<LinkedHashMap<String,String>> dataLi)
	{
		// Empty caption and subtitle make creatExcelCaption return 0, so the header starts at row
		// 0.
		return writeExcelByDatagrid("", "", fileName,frozenColLi,colLi,design,dataLi);
	}
	
	/**
	 * 
	 * <p>标题：writeExcelByDatagrid</p>
	 * @param caption 标题 ，subCaption 副标题
	 * @param fileName
	 * @param frozenColLi
	 * @param colLi
	 * @param design
	 * @param dataLi
	 * @return
	 */
	public static String writeExcelByDatagrid(String caption,String subCaption,String fileName,List<List<LinkedHashMap<String,String>>> frozenColLi,List<List<LinkedHashMap<String,String>>> colLi,String design,List<LinkedHashMap<String,String>> dataLi)
	{
		// Header rows come first, then an optional caption shifted in above them, then either a
		// single "$field" design row or the data rows. Columns follow the insertion order of
		// stylemap, which creatExcelTitle fills with one style per header cell that has a "field"
		// key.
		String str="";
		//创建工作簿
		HSSFWorkbook workbook=new HSSFWorkbook();
		//创建工作表
		HSSFSheet sheet=workbook.createSheet();
		
		Row row=null;
		Cell cell=null;
		int j=0;
		LinkedHashMap<String, CellStyle> stylemap=new LinkedHashMap<String, CellStyle>();
		
		// row and cell are passed only as scratch variables. The call also adds blank placeholder
		// maps to frozenColLi and colLi for rowspans, so the caller's lists are modified.
		Map<String, Integer> nmap=creatExcelTitle(workbook, sheet, row, cell, frozenColLi, colLi, stylemap);
		
		// rown is the number of header rows, which is also the index of the first free row. coln
		// is the column count of the last header row. For example, two header rows that are each
		// four columns wide give rown=2 and coln=4.
		int rown=nmap.get("rown");
		int coln=nmap.get("coln");
		//创建标题或者副标题
		rown=rown+creatExcelCaption(caption,subCaption,rown,(coln-1),workbook,sheet,cell);
		
		String fld="",commentCol="",vcomment="";
		LinkedHashMap<String, String> rmap=null;
		// Design mode writes a single row of "$field" cells styled per column, which is the marker
		// format that replaceTempleParams and getContinueRowStyle look for when this output is
		// later used as a template.
		if(!StringUtil.isNull(design) && design.equals("1"))
		{//格式刷
			row=sheet.createRow(rown++);
			for (Iterator<String> it=stylemap.keySet().iterator();it.hasNext();) 
			{
				fld=it.next();
				cell=row.createCell(j++);
				cell.setCellStyle(stylemap.get(fld));
				setExcelCellVal("$"+fld, cell);
			}
		}
		else if(!StringUtil.isNull(dataLi))
		{
			for (Iterator<LinkedHashMap<String,String>> it=dataLi.iterator();it.hasNext();) 
			{
				rmap=it.next();
				//判断超过excel的最大行赎
				if(rown>=ExcelMaxRows)
				{
					break;
				}
				row=sheet.createRow(rown++);
				// j must restart at 0 for each data row. It is only initialised once at
				// declaration, which is enough for the single design row.
				j=0;
				for (Iterator<String> it1=stylemap.keySet().iterator();it1.hasNext();) 
				{
					fld=it1.next();
					cell=row.createCell(j++);
					cell.setCellStyle(stylemap.get(fld));
					setExcelCellVal(rmap.get(fld), cell);
					
					commentCol=fld+"_comment";
					if(rmap.containsKey(commentCol))
					{
						vcomment=rmap.get(commentCol);
						if(!StringUtil.isNull(vcomment))
						{
							cell.setCellComment(createCellCommentPaint(vcomment,sheet));
						}
					}
				}
			}
		}
		
		// The result is the file name on success or "" on failure, as returned by
		// outputFileStream.
		str=outputFileStream(fileName, workbook);
		
		return str;
	}
	
	
	
	/**
	 * 创建标题
	 * @param caption
	 * @param subCaption
	 * @param trow 数据表格的 总行数
	 * @param tcol 表标题在 0 1 单元格 总列数
	 * @param workbook
	 * @param sheet
	 * @param cell
	 * @return 返回标题有1还是2个  标题 或者 子标题
	 */
	private static int creatExcelCaption(String caption,String subCaption,int trow,int tcol,HSSFWorkbook workbook,Sheet sheet,Cell cell)
	{
		// Returns how many rows were inserted above the header: 0 with no caption (a subtitle
		// alone is ignored), 1 with a caption only, 2 with both.
		int n=0;
		if(StringUtil.isNull(caption))
		{
			return n;
		}
		n++;
		if(!StringUtil.isNull(subCaption))
		{
			n++;
		}
		//行下移
		sheet.shiftRows(0, trow,n);
		Row row=sheet.createRow(0);
		cell=row.createCell(0);
		CellStyle st=creatCellStyle(workbook, titleAlignment);
		Font font=workbook.createFont();
		// POI font heights are in twentieths of a point, so 14*20 = 280 gives a 14-point caption.
		font.setFontHeight((short)(14 * 20));
		font.setBoldweight(Font.BOLDWEIGHT_BOLD);
		font.setFontName("\u5fae\u8f6f\u96c5\u9ed1");
		st.setFont(font);
		cell.setCellStyle(st);
		setExcelCellVal(caption, cell);
		
		//创建合并单元格
		CellRangeAddress cra=new CellRangeAddress(0, 0, 0, tcol);
		sheet.addMergedRegion(cra);
		
		if(!StringUtil.isNull(subCaption))
		{
			row=sheet.createRow(1);
			cell=row.createCell(0);
			st=creatCellStyle(workbook, titleAlignment);
			font=workbook.createFont();
			// The subtitle font height is set directly in twentieths of a point, without the *20
			// scaling used for the caption.
			font.setFontHeight((short) 36);
			font.setBoldweight((short)10);
			font.setFontName("\u5fae\u8f6f\u96c5\u9ed1");
			st.setFont(font);
			cell.setCellStyle(st);
			setExcelCellVal(subCaption, cell);
			//创建合并单元格
			CellRangeAddress cra1=new CellRangeAddress(1, 1, 0, tcol);
			sheet.addMergedRegion(cra1);
		}
		return n;
	}
	
	/**
	 * 
	 * <p>标题：writeExcel</p>
	 * @param commentFlag
	 * @param fileName
	 * @param colsname
	 * @param coltype
	 * @param dataLi
	 * @return
	 */
	private static String writeExcel(boolean commentFlag,String fileName,LinkedHashMap<String,String> colsname,LinkedHashMap<String,String> coltype,List<LinkedHashMap<String,String>> dataLi)
	{
		//创建工作簿
		HSSFWorkbook workbook=new HSSFWorkbook();
		//创建工作表
		HSSFSheet sheet=workbook.createSheet();
		// Simple .xls writer: row 0 holds the colsname values as header text, and each map in
		// dataLi becomes a row from row 1 down, with cells ordered by the keys of colsname.
		HSSFRow row=null;
		HSSFCell cell=null;
		int i=0,j=0;
		//创建标题样式
		HSSFCellStyle cellStyle=null;
		// getCellStyle ignores the null passed in and returns a new centred style, which is then
		// shared by every header cell.
		cellStyle=(HSSFCellStyle)getCellStyle(workbook, cellStyle);
		creatExcelTitle(sheet, row, cellStyle, cell, colsname);
		
		int rowNum=0;
		
		String col="",type="",value="",commentCol="",vcomment="";
		LinkedHashMap<String, String> rowdata=null;
		// rowNum counts data rows, so at most 65530 data rows are written, at row indexes 1 to
		// 65530; the header occupies row 0.
		for(i=0,rowNum=0;i<dataLi.size() && rowNum<ExcelMaxRows;i++,rowNum++)
		{
			row=sheet.createRow(i+1);
			rowdata=dataLi.get(i);
			j=0;
			for(Iterator<String> it=colsname.keySet().iterator();it.hasNext();)
			{
				col=it.next();
				value=rowdata.get(col);
				cell=row.createCell(j);
				
				// Comments are attached only when the flag is set and the row map has a non-blank
				// "<column>_comment" value.
				if(commentFlag)
				{
					commentCol=col+"_comment";
					if(rowdata.containsKey(commentCol))
					{
						vcomment=rowdata.get(commentCol);
						if(!StringUtil.isNull(vcomment))
						{
							cell.setCellComment(createCellCommentPaint(vcomment,sheet));
						}
					}
				}
				
				{
					// type is reset for every cell, so a column without a coltype entry falls back
					// to text instead of keeping the previous column's type.
					type="";
					if(!StringUtil.isNull(coltype) &&  coltype.containsKey(col))
					{
						type=coltype.get(col);
					}
					// A type containing "numb" or "float", or exactly "3", selects code 182. That
					// code lies in the 177–189 range where setExcelCellVal tries a numeric value.
					// For example, with coltype {"amt":"float"}, the value "12.5" is stored as the
					// double 12.5, while "abc" in that column stays as text.
					if(type.contains("numb") || type.contains("float") || type.equals("3"))
					{
						setExcelCellVal(182, value, cell);
					}
					else
					{
						setExcelCellVal(value, cell);
					}
				}
				j++;
			}
		}
		return outputFileStream(fileName, workbook);
	}
	
	
	
	/**
	 * XLSX counterpart of writeExcel. It has the same header and type rules but no row cap. All
	 * comments are created on one drawing with the same fixed anchor box.
	 */
	private static String writeXlsx(boolean commentFlag,String fileName,LinkedHashMap<String,String> colsname,LinkedHashMap<String,String> coltype,List<LinkedHashMap<String,String>> dataLi)
	{
		//创建工作簿
		XSSFWorkbook workbook=new XSSFWorkbook();
		//创建工作表
		XSSFSheet sheet=workbook.createSheet();
		XSSFRow row=null;
		XSSFCell cell=null;
		XSSFComment cellComment=null;
		int i=0,j=0;
		//创建标题样式
		XSSFCellStyle cellStyle=null;
		cellStyle=(XSSFCellStyle)getCellStyle(workbook, cellStyle);
		
		XSSFDrawing    	paint	=	sheet.createDrawingPatriarch();
		// The anchor fixes the comment box from column 3, row 3 to column 8, row 10, whatever cell
		// the comment belongs to.
		XSSFClientAnchor anchor	=	new XSSFClientAnchor(0,0,0,0,3,3,8,10);
		
		creatExcelTitle(sheet, row, cellStyle, cell, colsname);
		
		String col="",type="",value="",commentCol="",vcomment="";
		LinkedHashMap<String, String> rowdata=null;
		int celltype=HSSFCell.CELL_TYPE_STRING;
		for(i=0;i<dataLi.size();i++)
		{
			row=sheet.createRow(i+1);
			rowdata=dataLi.get(i);
			j=0;
			for(Iterator<String> it=colsname.keySet().iterator();it.hasNext();)
			{
				col=it.next();
				value=rowdata.get(col);
				cell=row.createCell(j);
				if(commentFlag)
				{
					commentCol=col+"_comment";
					if(rowdata.containsKey(commentCol))
					{
						vcomment=rowdata.get(commentCol);
						if(!StringUtil.isNull(vcomment))
						{
							cellComment=paint.createCellComment(anchor);
							cellComment.setString(new XSSFRichTextString(vcomment));
							cell.setCellComment(cellComment);
						}
					}
				}
				
				{
					// celltype is reset per cell; only columns whose coltype matches the numeric
					// rules use code 182.
					celltype=HSSFCell.CELL_TYPE_STRING;
					if(!StringUtil.isNull(coltype) &&  coltype.containsKey(col))
					{
						type=coltype.get(col);
						if(type.contains("numb") || type.contains("float") || type.equals("3"))
						{
							celltype=182;
						}
					}
					setExcelCellVal(celltype,value, cell);
				}
				j++;
			}
		}
		return outputFileStream(fileName, workbook);
	}
	
	
	/**
	 * Writes positional data: cell j of each row comes from index j of its list, independent of
	 * how many header names colsname holds. At most 1,000,000 data rows are written.
	 */
	public static String writeXlsxByDataLi(String fileName,LinkedHashMap<String,String> colsname,List<List<String>> dataLi)
	{
		//创建工作簿
		XSSFWorkbook workbook=new XSSFWorkbook();
		//创建工作表
		XSSFSheet sheet=workbook.createSheet();
		XSSFRow row=null;
		XSSFCell cell=null;
		XSSFComment cellComment=null;
		
		int i=0,j=0,rowNum;
		//创建标题样式
		XSSFCellStyle cellStyle=null;
		cellStyle=(XSSFCellStyle)getCellStyle(workbook, cellStyle);
		creatExcelTitle(sheet, row, cellStyle, cell, colsname);
		
		List<String> rowdata=null;
		for(i=0,rowNum=0;i<dataLi.size() && rowNum<XlsxMaxRows;i++,rowNum++)
		{
			row=sheet.createRow(i+1);
			rowdata=dataLi.get(i);
			for(j=0;j<rowdata.size();j++)
			{
				cell=row.createCell(j);
				setExcelCellVal(rowdata.get(j), cell);
			}
		}
		
		return outputFileStream(fileName, workbook);
	}
	
	
	/**
	 * <p>标题：writeExcelByDataLi</p>
	 * <p>说明：简单的导出 只有首行标题，单格样式标题和内容一样的   第二行开始循环输入数据li</p>
	 * @param fileName
	 * @param colsname
	 * @param dataLi
	 * @return
	 */
	public static String writeExcelByDataLi(String fileName,LinkedHashMap<String,String> colsname,List<List<String>> dataLi)
	{
		//创建工作簿
		HSSFWorkbook workbook=new HSSFWorkbook();
		//创建工作表
		HSSFSheet sheet=workbook.createSheet();
		//设置当前创建的sheet为活动的sheet
		sheet.setActive(true);
		HSSFRow row=null;
		HSSFCell cell=null;
		int i=0,j=0,rowNum;
		//创建标题样式
		HSSFCellStyle cellStyle=null;
		cellStyle=(HSSFCellStyle)getCellStyle(workbook, cellStyle);
		
		creatExcelTitle(sheet, row, cellStyle, cell, colsname);
		
		List<String> rowdata=null;
		// Same as writeXlsxByDataLi but for .xls, capped at 65530 data rows (row indexes 1 to
		// 65530).
		for(i=0,rowNum=0;i<dataLi.size() && rowNum<ExcelMaxRows;i++,rowNum++)
		{
			row=sheet.createRow(i+1);
			rowdata=dataLi.get(i);
			for(j=0;j<rowdata.size();j++)
			{
				cell=row.createCell(j);
				setExcelCellVal(rowdata.get(j), cell);
			}
		}
		
		return outputFileStream(fileName, workbook);
	}
	
	
	/**
	 * 
	 * <p>标题：getCellStyle</p>
	 * <p>说明：获取excel单元格样式 微软英雅黑 水平垂直居中</p>
	 * @param workbook
	 * @param cellStyle
	 * @return
	 */
	private static CellStyle getCellStyle(Workbook workbook,CellStyle cellStyle)
	{
		// The parameter is overwritten, so each call adds a new style and font to the workbook and
		// returns it.
		cellStyle=workbook.createCellStyle();
		Font formTitleFont=workbook.createFont();
		formTitleFont.setFontName("\u5fae\u8f6f\u96c5\u9ed1");
		cellStyle.setFont(formTitleFont);
		cellStyle.setAlignment(CellStyle.ALIGN_CENTER);//水平方向上对齐方式
		cellStyle.setVerticalAlignment(CellStyle.VERTICAL_CENTER);//垂直方向上对齐方式
		return cellStyle;
	}
	
	
	/** 创建CellStyle 单元格样式
	 * @param workbook
	 * @param alignment left center right 水平居中 向左 右方式对齐 默认向左
	 * @return
	 */
	private static CellStyle creatCellStyle(HSSFWorkbook workbook,String alignment)
	{
		// Each call adds a new style and font to the workbook; creatExcelTitle calls it once per
		// header cell and once per field.
		CellStyle cellStyle=workbook.createCellStyle();
		Font formTitleFont=workbook.createFont();
		formTitleFont.setFontName("\u5fae\u8f6f\u96c5\u9ed1");
		cellStyle.setFont(formTitleFont);
		cellStyle.setVerticalAlignment(CellStyle.VERTICAL_CENTER);//垂直方向上对齐方式
		// Null, empty or "left" (any case) gives left alignment. An unrecognised value such as
		// "justify" sets no horizontal alignment, leaving the POI default.
		if(StringUtil.isNull(alignment)
				|| alignment.equalsIgnoreCase("left"))
		{//水平方向上对齐方式向左对齐
			cellStyle.setAlignment(CellStyle.ALIGN_LEFT);
		}
		else if(alignment.equalsIgnoreCase("right"))
		{//水平方向上对齐方式向右对齐
			cellStyle.setAlignment(CellStyle.ALIGN_RIGHT);
		}
		else if(alignment.equalsIgnoreCase("center"))
		{//水平方向上对齐方式居中
			cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
		}
		return cellStyle;
	}
	
	/**
	 * 
	 * <p>标题：outputFileStream</p>
	 * @param fileName
	 * @param workbook
	 * @return 成功返回文件名，失败返回空串
	 */
	public static String outputFileStream(String fileName,Workbook workbook)
	{
		// str becomes fileName only after write, flush and close all succeed. Any exception is
		// printed and leaves "" as the result.
		String str="";
		FileOutputStream out=null;
		try 
		{
			File file=new File(fileName);
			out=new FileOutputStream(file);
			workbook.write(out);
			out.flush();
			out.close();
			// Nulling out after a successful close makes the closeQuietly in finally a no-op. On
			// failure it closes the stream that is still open.
			out=null;
			workbook=null;
			str=fileName;
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			IOUtils.closeQuietly(out);
		}
		return str;
	}
	
	
	/**
	 * 
	 * <p>标题：setExcelCellVal</p>
	 * @param value
	 * @param cell
	 */
	public static void setExcelCellVal(String value,Cell cell)
	{
		// CELL_TYPE_STRING is outside 177–189, so through this overload a value becomes numeric
		// only when the cell's style is right-aligned.
		setExcelCellVal(HSSFCell.CELL_TYPE_STRING, value, cell);
	}
	
	/**
	 * 
	 * <p>标题：setExcelCellVal</p>
	 * <p>说明：type 在177~189之间或单元格右对齐时按数字写入，转换失败按文本写入</p>
	 * @param type
	 * @param value
	 * @param cell
	 */
	public static void setExcelCellVal(int type,String value,Cell cell)
	{
		// The value is first normalised by StringUtil.delPointEndZero before the numeric check.
		value=StringUtil.delPointEndZero(value);
		
		// Two triggers choose the numeric path: a type code from 177 to 189 (the template writers
		// pass the cell style's data-format index here), or a right-aligned cell style.
		if((type>=177 && type<=189) || cell.getCellStyle().getAlignment()==CellStyle.ALIGN_RIGHT)
		{
			try 
			{
				// A "." selects a double and anything else an int. "7.25" becomes 7.25, "42"
				// becomes 42, and "3000000000" overflows int, so the exception path stores it as
				// text. Any exception, including one from a null value, falls back to setting the
				// string.
				if(value.contains("."))
				{
					cell.setCellValue(Double.parseDouble(value));
				}
				else
				{
					cell.setCellValue(Integer.parseInt(value));
				}
			} 
			catch (Exception e) 
			{
				cell.setCellValue(value);
			}
			
		}
		else
		{
			cell.setCellValue(value);
		}
	}
	
	
	/** 
	 * <p>标题：creatExcelTitle</p>
	 * <p>说明：固化左侧列和 普通列 同时创建标题</p>
	 * @param workbook
	 * @param sheet
	 * @param row
	 * @param cell
	 * @param frozenColLi
	 * @param colLi
	 * @param stylemap
	 */
	private static Map<String, Integer> creatExcelTitle(HSSFWorkbook workbook,Sheet sheet,Row row,Cell cell
			,List<List<LinkedHashMap<String,String>>> frozenColLi,List<List<LinkedHashMap<String,String>>> colLi,LinkedHashMap<String, CellStyle> stylemap)
	{
		// The header row count is the number of rows in colLi. When frozenColLi is non-empty, it
		// must have at least as many rows, because it is indexed with the same i.
		int rown=colLi.size(),curCol=0,maxcol=0,tempn=0;
		boolean frozen=false;
		if(!StringUtil.isNull(frozenColLi) && frozenColLi.size()>0)
		{
			frozen=true;
		}
		List<LinkedHashMap<String,String>> tempColLi=null;
		Map<String,String> tdmap=null;
		
		// Regions for rowspans are collected here and added to the sheet only after all header
		// rows exist. Colspan-only regions are added directly inside creatExcelMergeBlankCell.
		List<Map<String,String>> merges=new ArrayList<Map<String,String>>();
		
		for(int i=0;i<rown;i++)
		{
			row=sheet.createRow(i);
			curCol=0;
			if(frozen)
			{
				//固化左侧
				tempColLi=frozenColLi.get(i);
				// tempn tracks the width of the frozen part of this row, including extra colspan
				// columns. maxcol keeps the widest frozen row and becomes the column offset for
				// placeholders inserted into colLi.
				tempn=tempColLi.size();
				for(int k=0;k<tempColLi.size();k++)
				{
					tdmap=tempColLi.get(k);
					cell=row.createCell(curCol);
					cell.setCellStyle(creatCellStyle(workbook, titleAlignment));
					if(tdmap.containsKey("title"))
					{
						setExcelCellVal(tdmap.get("title"), cell);
					}
					if(tdmap.containsKey("field"))
					{
						if(tdmap.containsKey("align"))
						{
							// Only cells with a "field" key get a data style, keyed by field name.
							// A field that appears twice keeps its first map position, but the
							// later style replaces the earlier one.
							stylemap.put(tdmap.get("field"), creatCellStyle(workbook, tdmap.get("align")));
						}
						else
						{
							stylemap.put(tdmap.get("field"), creatCellStyle(workbook, ""));
						}
					}
					
					if(tdmap.containsKey("colspan")
							||tdmap.containsKey("rowspan"))
					{
						// For frozen cells the relative column is curCol-k, so a rowspan
						// placeholder is inserted into the next frozen row at list index k.
						int count=creatExcelMergeBlankCell(sheet, row, cell, frozenColLi, tdmap, i, 
								curCol, curCol-k, merges);
						// count is the number of extra colspan columns. For example, colspan 3 at
						// curCol 0 returns 2, curCol becomes 2, and the curCol++ below moves to
						// column 3.
						curCol=curCol+count;
						tempn=tempn+count;
					}
					if(tempn>maxcol)
					{
						maxcol=tempn;
					}
					curCol++;
				}
			}
			tempColLi=colLi.get(i);
			
			for(int k=0;k<tempColLi.size();k++)
			{
				tdmap=tempColLi.get(k);
				
				cell=row.createCell(curCol);
				cell.setCellStyle(creatCellStyle(workbook, titleAlignment));
				if(tdmap.containsKey("title"))
				{
					setExcelCellVal(tdmap.get("title"), cell);
				}
				
				
				
				if(tdmap.containsKey("field"))
				{
					if(tdmap.containsKey("align"))
					{
						stylemap.put(tdmap.get("field"), creatCellStyle(workbook, tdmap.get("align")));
					}
					else
					{
						stylemap.put(tdmap.get("field"), creatCellStyle(workbook, ""));
					}
				}
				
				if(tdmap.containsKey("colspan")
						|| tdmap.containsKey("rowspan"))
				{
					// For normal cells maxcol is subtracted, so with a frozen width of 2 a rowspan
					// cell at column 3 gets its placeholder inserted at list index 1 of the next
					// normal row.
					curCol=curCol+creatExcelMergeBlankCell(sheet, row, cell, colLi, tdmap,i, 
							curCol,maxcol, merges);
				}
				curCol++;
			}
		}
		
		//合并单元格
		CellRangeAddress cra =null;
		// Every row value is a string written by creatExcelMergeBlankCell, so parseInt cannot fail
		// here.
		for(Map<String,String> merg:merges)
		{
			cra=new CellRangeAddress(Integer.parseInt(merg.get("startrow")), Integer.parseInt(merg.get("endrow")), 
					Integer.parseInt(merg.get("startcol")), Integer.parseInt(merg.get("endcol")));
			sheet.addMergedRegion(cra);
		}
		
		Map<String, Integer> nmap=new HashMap<String, Integer>();
		nmap.put("rown", rown);
		// coln is taken from curCol after the last header row, which is that row's width including
		// colspans and placeholders.
		nmap.put("coln", curCol);
		
		return nmap;
	}
	
	/**
	 * <p>标题：creatExcelMergeBlankCell</p>
	 * <p>说明：为跨行跨列的标题补空白单元格并记录合并区域</p>
	 * @param sheet
	 * @param row
	 * @param cell
	 * @param colLi
	 * @param tdmap
	 * @param curRow
	 * @param curCol
	 * @param relativeCol
	 * @param merges
	 * @return 跨列补充的列数
	 */
	private static int creatExcelMergeBlankCell(Sheet sheet,Row row,Cell cell
			,List<List<LinkedHashMap<String,String>>> colLi,Map<String,String> tdmap,int curRow,int curCol,int relativeCol,List<Map<String,String>> merges)
	{
		// Records a region from (curRow, curCol). For a rowspan, it also adds a blank placeholder
		// map to each later header row so those rows skip the occupied columns. For a colspan, it
		// creates the covered blank cells and returns how many were added.
		int coln=0;
		Map<String,String> map=new HashMap<String, String>();
		map.put("startrow", String.valueOf(curRow));
		map.put("startcol", String.valueOf(curCol));
		if(tdmap.containsKey("rowspan"))
		{
			int rowspan=Integer.parseInt(tdmap.get("rowspan"));
			int endcol=curCol;
			// The placeholder has no title or field. It carries the colspan so that the lower row
			// also advances past all spanned columns when it reaches this entry.
			LinkedHashMap<String,String> bmap=new LinkedHashMap<String,String>();
			if(tdmap.containsKey("colspan"))
			{
				int colspan=Integer.parseInt(tdmap.get("colspan"));
				endcol=endcol+colspan-1;
				bmap.put("colspan", tdmap.get("colspan"));
			}
			for(int m=1;m<rowspan;m++)
			{
				curRow++;
				// A rowspan that reaches past the last defined header row appends a new empty row
				// list, which raises the header row count seen by the caller.
				if(colLi.size()==curRow)
				{
					List<LinkedHashMap<String,String>> li=new ArrayList<LinkedHashMap<String,String>>(); 
					colLi.add(li);
				}
				try
				{
					// An insertion index beyond the current list size throws, and the placeholder
					// is then appended at the end instead.
					colLi.get(curRow).add(curCol-relativeCol, bmap);
				}
				catch(Exception e)
				{
					colLi.get(curRow).add(bmap);
				}
				
			}
			map.put("endrow", String.valueOf(curRow));
			map.put("endcol", String.valueOf(endcol));
			// A 1x1 region (rowspan 1 and no colspan) is not recorded, since a merge of a single
			// cell is not needed.
			if(!map.get("startrow").equals(map.get("endrow")) || !map.get("startcol").equals(map.get("endcol")))
			{
				merges.add(map);
			}
		}
		
		
		if(tdmap.containsKey("colspan"))
		{
			int colspan=Integer.parseInt(tdmap.get("colspan"));
			for(int m=1;m<colspan;m++)
			{
				coln++;
				curCol++;
				cell=row.createCell(curCol);
			}
			
			int startrow=Integer.parseInt(map.get("startrow"));
			int startcol=Integer.parseInt(map.get("startcol"));
			boolean covered=false;
			// Checks whether a rowspan region recorded earlier, or the one just recorded for this
			// cell, already contains the start cell. A rowspan plus colspan cell is therefore
			// merged once, through the deferred list, instead of twice.
			for(Map<String,String> merg:merges)
			{
				if(Integer.parseInt(merg.get("startrow"))<=startrow && Integer.parseInt(merg.get("endrow"))>=startrow
						&& Integer.parseInt(merg.get("startcol"))<=startcol && Integer.parseInt(merg.get("endcol"))>=startcol)
				{
					covered=true;
				}
			}
			//创建合并单元格
			if(!covered)
			{
				// A colspan-only cell is merged immediately across its single row, for example
				// columns 0 to 2 for colspan 3 starting at column 0.
				CellRangeAddress cra=new CellRangeAddress(startrow, startrow, startcol, curCol);
				sheet.addMergedRegion(cra);
			}
			return coln;
		}
		
		return coln;
	}
	
	/**
	 * 
	 * <p>标题：creatExcelTitle</p>
	 * @param sheet
	 * @param row
	 * @param cellStyle
	 * @param cell
	 * @param tmap
	 */
	private static void creatExcelTitle(Sheet sheet,Row row,CellStyle cellStyle,Cell cell,Map<String,String> tmap)
	{
		// Writes the header row 0 from the map values in key order. The keys are used only for
		// ordering.
		row=sheet.createRow(0);
		int j=0;
		for(Iterator<String> it=tmap.keySet().iterator();it.hasNext();)
		{
			String col=it.next();
			cell=row.createCell(j);
			cell.setCellStyle(cellStyle);
			cell.setCellValue(tmap.get(col));
			j++;
		}
	}
	
	/**
	 * <p>标题：writeExcelByTemplate</p>
	 * <p>说明：根据excel模板写入数据</p>
	 * @param fileName
	 * @param newFileName
	 * @param params
	 * @param dataLi
	 */
	public static String writeExcelByTemplate(String fileName,String newFileName,String params,List<LinkedHashMap<String,String>> dataLi)
	{
		String newfile="";
		// Parameters use the format name1=value1;name2=value2. Each entry is split at "=" by
		// StringUtil.myFrontSubstr and myEndSubstr. A later duplicate name overwrites an earlier
		// one.
		Map<String,String> pmap=new HashMap<String,String>();
		
		if(!StringUtil.isNull(params))
		{
			pmap=new HashMap<String,String>();
			//name1=value1;name2=value2;
			String[] paramArr=params.split(";");
			for(String para:paramArr)
			{
				pmap.put(StringUtil.myFrontSubstr(para, "=", 0), StringUtil.myEndSubstr(para, "=", 0));
			}
		}
		// The template's own suffix chooses the reader. Comments are always off through this
		// overload.
		String filetype=StringUtil.myEndSubstr(fileName, ".", 1);
		if(filetype.equalsIgnoreCase("xls"))
		{
			newfile=writeExcelByTemplate(false,fileName,newFileName,pmap,dataLi);
		}
		else
		{
			newfile=writeXlsxByTemplate(false,fileName,newFileName,pmap,dataLi);
		}
		
		return newfile;
	}
	
	public static String writeExcelByTemplate(boolean commentFlag,String fileName,String newFileName,Map<String,String> pmap,List<LinkedHashMap<String,String>> dataLi)
	{
		String newfile="";
		try 
		{
			if(!StringUtil.isNull(fileName))
			{
				if(StringUtil.isNull(newFileName))
				{
					// With no output name given, StringUtil.getFileNewName derives one from the
					// template path.
					newfile=StringUtil.getFileNewName(fileName);
				}
				else
				{
					newfile=newFileName;
				}
				
				LinkedHashMap<String, HSSFCellStyle> colStylemap=new LinkedHashMap<String, HSSFCellStyle>();
				// Only the first sheet of the template is read and written.
				HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(fileName));
				HSSFSheet sheet = wb.getSheetAt(0);
				
				int maxRow = sheet.getLastRowNum(), rowIndex = 0,maxCol = 0,rownum=0;
				HSSFRow row = null;
				HSSFCell cell = null;
				HSSFCellStyle cellstyle=null;
				String col="",cellval="";
				// Replaces "&" parameters throughout the sheet and returns the index of the row
				// holding "$" markers. It also fills colStylemap with that row's cells in column
				// order, keyed by their text without "$".
				rowIndex=replaceTempleParams(commentFlag,maxRow,colStylemap, pmap, sheet);
				if(!StringUtil.isNull(dataLi))
				{
					row=sheet.getRow(rowIndex);
					// The marker row is removed, and the rows below it are pushed down so the data
					// fits. For example, with the marker at row 5 and 3 data maps, rows 6..maxRow
					// move down by 2, leaving rows 5–7 for the data. With one map, no shift is
					// needed.
					sheet.removeRow(row);
					if(dataLi.size()>1)
					{
						sheet.shiftRows(rowIndex,maxRow,dataLi.size()-1);
					}
					
					rownum=1;
					String commentCol="",vcomment="";
					for(LinkedHashMap<String,String> rowmap:dataLi)
					{
						maxCol=0;
						//判断超过excel的最大行赎
						if(rowIndex>=ExcelMaxRows)
						{
							break;
						}
						row = sheet.createRow(rowIndex++);
						
						// Cells are written from column 0 in colStylemap order, so any empty cells
						// in the marker row are not kept as gaps.
						for(Iterator<String> it=colStylemap.keySet().iterator();it.hasNext();)
						{
							cellval="";
							col=it.next();
							cellstyle=colStylemap.get(col);
							cell = row.createCell(maxCol++);
							cell.setCellStyle(cellstyle);
							if(col.equals(rownumLabel))
							{
								cellval=String.valueOf(rownum++);
							}
							else
							{
								if(rowmap.containsKey(col))
								{
									cellval=rowmap.get(col);
									
									commentCol=col+"_comment";
									if(commentFlag && rowmap.containsKey(commentCol))
									{
										vcomment=rowmap.get(commentCol);
										if(!StringUtil.isNull(vcomment))
										{
											cell.setCellComment(createCellCommentPaint(vcomment,sheet));
										}
									}
								}
								else
								{
									// A key the row map lacks is treated as an expression over the
									// row's columns and evaluated.
									cellval=getCellFormulaVal(col,rowmap);
								}
							}
							// The style's data-format index is passed as the type, so a template
							// cell whose format index is between 177 and 189 gets a numeric value
							// when it parses.
							setExcelCellVal(cellstyle.getDataFormat(), cellval, cell);
						}
					}
				}
				
				// The template has already been read into memory, so the file can be deleted
				// before the workbook is written under the same name.
				if(fileName.equals(newfile))
				{
					FileUtil.delFileByName(newfile);
				}
				newfile=outputFileStream(newfile, wb);
			} 
		} 
		catch (Exception e) 
		{
			System.out.println("\u8bfb\u53d6\u6587\u4ef6\u6a21\u677f\u51fa\u9519:"+e.getMessage());
			newfile="";
		}
		
		return newfile;
	}
	
	/**
	 * XLSX version of the template filler, with the same steps but no row cap.
	 */
	public static String writeXlsxByTemplate(boolean commentFlag,String fileName,String newFileName,Map<String,String> pmap,List<LinkedHashMap<String,String>> dataLi)
	{
		String newfile="";
		try 
		{
			if(!StringUtil.isNull(fileName))
			{
				if(StringUtil.isNull(newFileName))
				{
					newfile=StringUtil.getFileNewName(fileName);
				}
				else
				{
					newfile=newFileName;
				}
				
				LinkedHashMap<String, XSSFCellStyle> colStylemap=new LinkedHashMap<String, XSSFCellStyle>();
				XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(fileName));
				
				XSSFSheet sheet = wb.getSheetAt(0);
				XSSFRow row = null;
				XSSFCell cell = null;
				
				int maxRow = sheet.getLastRowNum(), rowIndex = 0,maxCol = 0,rownum=0;
				XSSFCellStyle cellstyle=null;
				cellstyle=(XSSFCellStyle)getCellStyle(wb, cellstyle);
				String col="",cellval="";
				rowIndex=replaceTempleParams(commentFlag,maxRow,colStylemap, pmap, sheet);
				if(!StringUtil.isNull(dataLi))
				{
					row=sheet.getRow(rowIndex);
					sheet.removeRow(row);
					if(dataLi.size()>1)
					{
						sheet.shiftRows(rowIndex,maxRow,dataLi.size()-1);
					}
					
					rownum=1;
					String commentCol="",vcomment="";
					for(LinkedHashMap<String,String> rowmap:dataLi)
					{
						maxCol=0;
						row = sheet.createRow(rowIndex++);
						for(Iterator<String> it=colStylemap.keySet().iterator();it.hasNext();)
						{
							cellval="";
							col=it.next();
							cellstyle=colStylemap.get(col);
							cell = row.createCell(maxCol++);
							cell.setCellStyle(cellstyle);
							if(col.equals(rownumLabel))
							{
								cellval=String.valueOf(rownum++);
							}
							else
							{
								if(rowmap.containsKey(col))
								{
									cellval=rowmap.get(col);
									commentCol=col+"_comment";
									if(commentFlag && rowmap.containsKey(commentCol))
									{
										vcomment=rowmap.get(commentCol);
										if(!StringUtil.isNull(vcomment))
										{
											cell.setCellComment(createCellCommentPaint(vcomment,sheet));
										}
									}
								}
								else
								{
									cellval=getCellFormulaVal(col,rowmap);
								}
							}
							setExcelCellVal(cellstyle.getDataFormat(), cellval, cell);
						}
					}
				}
				
				if(fileName.equals(newfile))
				{
					FileUtil.delFileByName(newfile);
				}
				newfile=outputFileStream(newfile, wb);
			} 
		} 
		catch (Exception e) 
		{
			System.out.println("\u8bfb\u53d6\u6587\u4ef6\u6a21\u677f\u51fa\u9519:"+e.getMessage());
			newfile="";
		}
		
		return newfile;
	}
	
	/**
	 * Each occurrence of a column name wrapped in StaticDefine.leftBracket and rightBracket is
	 * replaced with that row's value, with blank values becoming "0". The text is then evaluated
	 * by CalcuUtil.calcuExpress. Replacements follow the row map's key order, and a null or empty
	 * expression returns "".
	 */
	private static String getCellFormulaVal(String expr,LinkedHashMap<String,String> rowmap)
	{
		String val="";
		String vtemp="";
		if(!StringUtil.isNull(expr))
		{
			for(Iterator<String> it=rowmap.keySet().iterator();it.hasNext();)
			{
				String col=it.next();
				vtemp=rowmap.get(col);
				if(StringUtil.isNull(vtemp))
				{
					vtemp="0";
				}
				expr=expr.replace(StaticDefine.leftBracket+col+StaticDefine.rightBracket,vtemp);
			}
			
			val=CalcuUtil.calcuExpress(expr);
		}
		
		return val;
	}
	
	
	
	/**
	 * 
	 * <p>标题：replaceTempleParams</p>
	 * @param commentFlag
	 * @param maxRow
	 * @param colStylemap
	 * @param pmap
	 * @param sheet
	 * @return 返回从哪一行开始插入数据
	 */
	private static int replaceTempleParams(boolean commentFlag,int maxRow,LinkedHashMap<String, HSSFCellStyle> colStylemap,Map<String,String> pmap,HSSFSheet sheet)
	{
		HSSFRow row=null;
		HSSFCell cell=null;
		String cellval="";
		// start stays 0 when no cell contains "$", so styles then come from row 0.
		int rowIndex=0,start=0,maxCol=0,k=0;
		try 
		{
			for(rowIndex=0;rowIndex<=maxRow;rowIndex++)
			{
				row=sheet.getRow(rowIndex);
				if(row!=null)
				{
					maxCol=row.getLastCellNum();
					for(k=0;k<maxCol;k++)
					{
						cell=row.getCell(k);
						if(cell!=null)
						{
							// cellval is the text before any parameter replacement. The "$" test
							// below therefore sees the original template text, and the last row
							// containing "$" wins.
							cellval=PoiExcelHelper.getCellValue(cell);
							if(!StringUtil.isNull(cellval))
							{
								cellval=cellval.trim();
								//如果参数不是空的 就替换掉内容
								if(!StringUtil.isNull(pmap))
								{
									updateParam(commentFlag,cellval,pmap,cell,sheet);
								}
								
								if(cellval.contains("$"))
								{
									//从$所在行开始插入数据
									start=rowIndex;
								}
							}
						}
					}
				}
			}
			// If the chosen row does not exist, reading it throws inside the helper. The catch
			// prints the message and start is still returned.
			getContinueRowStyle(sheet.getRow(start), colStylemap);
		} 
		catch (Exception e) 
		{
			System.out.println(e.getMessage());
		}
		return start;
	}
	
	/**
	 * 
	 * <p>标题：replaceTempleParams</p>
	 * @param commentFlag
	 * @param maxRow
	 * @param colStylemap
	 * @param pmap
	 * @param sheet
	 * @return 返回从哪一行开始插入数据
	 */
	private static int replaceTempleParams(boolean commentFlag,int maxRow,LinkedHashMap<String, XSSFCellStyle> colStylemap,Map<String,String> pmap,XSSFSheet sheet)
	{
		XSSFRow row=null;
		XSSFCell cell=null;
		String cellval="";
		int rowIndex=0,start=0,maxCol=0,k=0;
		try 
		{
			for(rowIndex=0;rowIndex<=maxRow;rowIndex++)
			{
				row=sheet.getRow(rowIndex);
				if(row!=null)
				{
					maxCol=row.getLastCellNum();
					for(k=0;k<maxCol;k++)
					{
						cell=row.getCell(k);
						if(cell!=null)
						{
							cellval=PoiExcelHelper.getCellValue(cell);
							if(!StringUtil.isNull(cellval))
							{
								cellval=cellval.trim();
								//如果参数不是空的 就替换掉内容
								if(!StringUtil.isNull(pmap))
								{
									updateParam(commentFlag,cellval,pmap,cell,sheet);
								}
								
								if(cellval.contains("$"))
								{
									//从$所在行开始插入数据
									start=rowIndex;
								}
							}
						}
					}
				}
			}
			getContinueRowStyle(sheet.getRow(start), colStylemap);
		} 
		catch (Exception e) 
		{
			System.out.println(e.getMessage());
		}
		return start;
	}
	
	/**
	 * 根据 $xxx 获取row的样式
	 * <p>标题：getContinueRowStyle</p>
	 * @param row
	 * @param colStylemap 样式
	 */
	private static void getContinueRowStyle(HSSFRow row,LinkedHashMap<String, HSSFCellStyle> colStylemap)
	{
		HSSFCell cell=null;
		String cellval="";
		int k=0;
		// Keys are the cell texts with every "$" removed and trimmed. Cells in this row without
		// "$" are included under their plain text. A repeated key keeps its first position with
		// the later style.
		int num=row.getLastCellNum();
		for(k=0;k<num;k++)
		{
			cell=row.getCell(k);
			if(cell!=null)
			{
				cellval=PoiExcelHelper.getCellValue(cell);
				if(!StringUtil.isNull(cellval))
				{
					cellval=cellval.trim();
					if(cellval.contains("$"))
					{
						cellval=cellval.replace("$", "");
					}
					colStylemap.put(cellval, cell.getCellStyle());
				}
			}
		}
	}
	
	private static void getContinueRowStyle(XSSFRow row,LinkedHashMap<String, XSSFCellStyle> colStylemap)
	{
		XSSFCell cell=null;
		String cellval="";
		int k=0;
		int num=row.getLastCellNum();
		for(k=0;k<num;k++)
		{
			cell=row.getCell(k);
			if(cell!=null)
			{
				cellval=PoiExcelHelper.getCellValue(cell);
				if(!StringUtil.isNull(cellval))
				{
					cellval=cellval.trim();
					if(cellval.contains("$"))
					{
						cellval=cellval.replace("$", "");
					}
					colStylemap.put(cellval, cell.getCellStyle());
				}
			}
		}
	}
	
	
	/**
	 * 根据参数&name去查找替换
	 * <p>标题：updateParam</p>
	 * @param commentFlag
	 * @param cellvalue
	 * @param pmap
	 * @param cell
	 * @param sheet
	 */
	private static void updateParam(boolean commentFlag,String cellvalue,Map<String,String> pmap,HSSFCell cell,HSSFSheet sheet)
	{
		if(StringUtil.isNull(cellvalue) ||StringUtil.isNull(pmap))
		{
			return;
		}
		HSSFCellStyle cellstyle = cell.getCellStyle();
		String commentCol="",vcomment="";
		String vparam="";
		String tempParam="";
		for(Iterator<String> it=pmap.keySet().iterator();it.hasNext();)
		{
			vparam="";
			String param=it.next();
			tempParam="&["+param+"]";
			// A cell holding exactly "&name" is replaced with the whole value, and it gets a
			// comment from "name_comment" when comments are on. continue moves to the next
			// parameter, which is then compared against the new text.
			if(cellvalue.equals("&"+param))
			{
				cellvalue=pmap.get(param);
				
				if(StringUtil.isNull(cellvalue))
				{
					cellvalue="";
				}
				setExcelCellVal(cellstyle.getDataFormat(), cellvalue, cell);
				commentCol=param+"_comment";
				if(commentFlag && pmap.containsKey(commentCol))
				{
					vcomment=pmap.get(commentCol);
					if(!StringUtil.isNull(vcomment))
					{
						cell.setCellComment(createCellCommentPaint(vcomment,sheet));
					}
				}
				continue;
			}
			
			// Embedded "&[name]" markers are replaced in place. For example, "Total &[sum]" with
			// sum=42 becomes "Total 42". The cell is rewritten after each parameter, so the
			// changes accumulate.
			if(cellvalue.contains(tempParam))
			{
				vparam=pmap.get(param);
				
				if(StringUtil.isNull(vparam))
				{
					vparam="";
				}
				cellvalue=cellvalue.replace(tempParam, vparam);
				setExcelCellVal(cellstyle.getDataFormat(), cellvalue, cell);
			}
		}
	}
	
	
	/**
	 * 根据参数&name去查找替换
	 * <p>标题：updateParam</p>
	 * @param commentFlag
	 * @param cellvalue
	 * @param pmap
	 * @param cell
	 * @param sheet
	 */
	private static void updateParam(boolean commentFlag,String cellvalue,Map<String,String> pmap,XSSFCell cell,XSSFSheet sheet)
	{
		if(StringUtil.isNull(cellvalue) ||StringUtil.isNull(pmap))
		{
			return;
		}
		
		XSSFCellStyle cellstyle = cell.getCellStyle();
		String commentCol="",vcomment="";
		for(Iterator<String> it=pmap.keySet().iterator();it.hasNext();)
		{
			String param=it.next();
			if(cellvalue.equals("&"+param))
			{
				cellvalue=pmap.get(param);
				
				if(StringUtil.isNull(cellvalue))
				{
					cellvalue="";
				}
				
				setExcelCellVal(cellstyle.getDataFormat(), cellvalue, cell);
				
				commentCol=param+"_comment";
				if(commentFlag && pmap.containsKey(commentCol))
				{
					vcomment=pmap.get(commentCol);
					if(!StringUtil.isNull(vcomment))
					{
						cell.setCellComment(createCellCommentPaint(vcomment,sheet));
					}
				}
				continue;
			}
			
			if(cellvalue.contains("&["+param+"]"))
			{
				String vparam=pmap.get(param);
				if(StringUtil.isNull(vparam))
				{
					vparam="";
				}
				cellvalue=cellvalue.replace("&["+param+"]", vparam);
				setExcelCellVal(cellstyle.getDataFormat(), cellvalue, cell);
			}
		}
	}
	
	
	private static HSSFComment createCellCommentPaint(String vcomment,HSSFSheet sheet)
	{
		HSSFComment cellComment=null;
		try 
		{
			HSSFPatriarch    	paint	=	sheet.createDrawingPatriarch();
			// Every comment box uses the same fixed anchor, columns 3 to 8 and rows 3 to 10, not a
			// position relative to the cell. Any exception is swallowed and null is returned.
			HSSFClientAnchor anchor	=	new HSSFClientAnchor(0,0,0,0,(short)3,3,(short)8,10);
			
			cellComment=paint.createComment(anchor);
			cellComment.setString(new HSSFRichTextString(vcomment));
		}
		catch(Exception e)
		{
			
		}
		
		return cellComment;
	}
	
	private static XSSFComment createCellCommentPaint(String vcomment,XSSFSheet sheet)
	{
		XSSFComment cellComment=null;
		try 
		{
			// Gets the sheet's drawing and creates the comment on the same fixed anchor as the
			// HSSF version. Errors yield null.
			sheet.createDrawingPatriarch();
			XSSFDrawing    	paint	=	sheet.createDrawingPatriarch();
			XSSFClientAnchor anchor	=	new XSSFClientAnchor(0,0,0,0,3,3,8,10);
			
			cellComment=paint.createCellComment(anchor);
			cellComment.setString(new XSSFRichTextString(vcomment));
		}
		catch(Exception e)
		{
			
		}
		
		return cellComment;
	}
}
