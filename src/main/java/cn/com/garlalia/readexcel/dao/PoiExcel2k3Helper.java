package cn.com.garlalia.readexcel.dao;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Excel 97-2003(xls)读取
 */
public class PoiExcel2k3Helper extends PoiExcelHelper {

	/**
	 * Declares no checked exception (PoiExcelService calls it outside its try): a file that cannot
	 * be read as xls raises IllegalArgumentException carrying the cause.
	 */
	public PoiExcel2k3Helper(String filePath) {
		super(filePath, openUnchecked(filePath));
	}

	@Override
	protected Workbook openWorkbook(String filePath) throws IOException {
		return open(filePath);
	}

	private static Workbook openUnchecked(String filePath) {
		try {
			return open(filePath);
		} catch (IOException e) {
			throw new IllegalArgumentException("无法读取Excel文件: " + filePath, e);
		}
	}

	private static Workbook open(String filePath) throws IOException {
		InputStream in = new FileInputStream(filePath);
		try {
			return new HSSFWorkbook(in);
		} finally {
			in.close();
		}
	}
}
