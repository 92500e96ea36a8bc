/*
 * Writes engine result rows as XML, tagged with the algorithm's display name, to the map's
 * outputFile in GBK encoding.
 */
package cn.com.calsario.manage;

import cn.com.brisarex.file.FileUtil;
import cn.com.brisarex.ParserXmlFile;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StatisOutputUtil {
	/**
	 * 
	 * @param dataList
	 * @param pmap
	 * @return
	 */
	public static List<String> outputResult(List<LinkedHashMap<String,String>> dataList,Map<String,String> pmap){
		String outputPath=pmap.get("outputFile");
		
		try {
			String rstr=ParserXmlFile.listToXmlStr1("algoName", getAlgoName(pmap.get("StatisticsType")), dataList);
			FileUtil.writeFile(outputPath, rstr, "GBK");
		} catch (Exception e) {
			// A write failure is rethrown unchecked with the target path; on success the method
			// returns null.
			throw new RuntimeException("Failed to write result file: " + outputPath, e);
		}
		return null;
	}
	
	public static String getAlgoName(String algoCd){
		String str="";
		// Only "calculate", in any case, has a display name; every other code gives "", and a null
		// code throws.
		if(algoCd.equalsIgnoreCase("calculate"))str="变量计算";
		return str;
	}
	
	public static void main(String[] args) {

	}

}
