package cn.com.garlalia.readexcel.dao;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Excel 2007及以上(xlsx)读取
 */
public class PoiExcel2k7Helper extends PoiExcelHelper {

	/**
	 * Throws when the file cannot be read or is not an xlsx workbook (POI raises IOException or
	 * POIXMLException); PoiExcelService then falls back to PoiExcel2k3Helper.
	 */
	public PoiExcel2k7Helper(String filePath) throws IOException {
		super(filePath, open(filePath));
	}

	@Override
	protected Workbook openWorkbook(String filePath) throws IOException {
		return open(filePath);
	}

	private static Workbook open(String filePath) throws IOException {
		InputStream in = new FileInputStream(filePath);
		try {
			return new XSSFWorkbook(in);
		} finally {
			in.close();
		}
	}
}
