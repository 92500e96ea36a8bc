/*
 * Reads a comma-separated help list, turns each data row into a map of code, name and url, and
 * passes the whole list to ParserXmlFile.writeXml to produce the help XML file. Reading, parsing
 * and writing all run in main, and any exception is printed rather than rethrown.
 */
package cn.com.brisarex.help;

import cn.com.brisarex.Log;
import cn.com.brisarex.ParserXmlFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HelpUtil {
	/**
	 * 初始化生成help.xml文件
	 */
	public static void main(String[] args) {
		// Both paths come from args only when at least two arguments are given; with zero or one
		// argument the built-in defaults are used.
		String txtName = args.length > 1 ? args[0] : "D:/help.csv";
		String newXmlFile = args.length > 1 ? args[1] : "D:/UTF8/workspace/dmasw/WebRoot/help/help.xml";

		String slipStr = ",";
		BufferedReader in = null;
		List<LinkedHashMap<String, String>> li = new ArrayList<LinkedHashMap<String, String>>();
		try {
			File file = new File(txtName);
			if (file.exists()) {
				in = new BufferedReader(new FileReader(txtName));
			} else {
				Log.out("解析的TXT文件不存在!");
			}

			String rowStr = "";
			int count = 0;
			while (rowStr != null) {
				rowStr = in.readLine();// 按行读取
				if (rowStr != null) {
					count++;
					String[] strValue = rowStr.split(slipStr);
					if (strValue.length >= 3) {
						// Row 1 is treated as a header and skipped; a row like "ABC,Intro,/a.htm"
						// becomes code "abc", name "Intro", url "/a.htm", extra fields are
						// ignored, and rows with fewer than three fields are dropped.
						if (count != 1) {
							Log.out(strValue[0] + "=======" + strValue[1] + "======="
									+ strValue[2]);
							LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
							map.put("code", strValue[0].toLowerCase());
							map.put("name", strValue[1]);
							map.put("url", strValue[2]);
							li.add(map);
						}

					}
				}
			}
			ParserXmlFile xml = new ParserXmlFile();
			xml.writeXml(newXmlFile, "",li);
			Log.out("文件生成功!");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
}
