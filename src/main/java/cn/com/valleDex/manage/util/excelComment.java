package cn.com.valleDex.manage.util;

import cn.com.welraro.execl.ExcelUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFComment;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class excelComment {

	/**
	 * Reads sheet index 0 of the workbook and prints its rows as lists of cell strings.
	 */
	public static void main(String[] args) throws IOException{
		String filePath="F:/Excelpoi/H113.xlsx";
		List<List<String>> topicList=ExcelUtil.readExcel(filePath, 0);
		System.out.println(topicList);
	}
	
	
	public static void setExcelComment(){

        HSSFWorkbook wb = new HSSFWorkbook();

        HSSFSheet sheet = wb.createSheet("我的工作表");

        HSSFPatriarch p = sheet.createDrawingPatriarch();

        // Row 4, column 1 are zero-based, so the comment is attached to cell B5.
        HSSFCell cell = sheet.createRow(4).createCell(1);

        cell.setCellValue(new HSSFRichTextString("批注"));

        // The anchor has zero offsets and spans columns 3 to 6 and rows 3 to 7, zero-based. This
        // sets where the comment box is drawn and how large it is.
        HSSFComment comment = p.createComment(new HSSFClientAnchor(0,0,0,0,(short)3,3,(short)6,7));

        comment.setString(new HSSFRichTextString("上年全村耕地面积是按公顷计算的，数据相差较大，今年的面" +
                        "积按照土地确权和三资网公布的面积进行了调整.上年全村耕地面积是按公顷计算的，" +
                        "数据相差较大，今年的面积按照土地确权和三资网公布的面积进行了调整."));

        comment.setAuthor("reviewer");

        cell.setCellComment(comment);

        try {

            FileOutputStream out = new FileOutputStream("F:/excelcomment/writerPostil.xls");

            wb.write(out);

            out.close();

            System.out.println("over");

        } catch (Exception e) {

             e.printStackTrace();

        }
     
	}

}
