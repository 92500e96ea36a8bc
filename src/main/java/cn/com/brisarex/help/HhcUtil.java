/*
 * Turns an HTML Help contents (.hhc) file into tree rows. creatXml rewrites it as a temporary XML
 * file, and parseXmlToTreeDataLi walks its nested UL and OBJECT elements into id/pid/name/url
 * maps. hhcToHtml runs both, passes the rows to DTree.getDtreeStr1, deletes the temporary file and
 * logs the string. Ids come from an instance counter that is not reset, so numbering continues
 * across calls on one object.
 */
package cn.com.brisarex.help;

import cn.com.brisarex.Log;
import cn.com.brisarex.string.StringUtil;
import cn.com.welraro.tree.DTree;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 功能：帮助文件主要用到hhc和htm文件，通过hhc文件生成树元素数组
 */
public class HhcUtil {
	/**
	 * Next id to hand out; getXmlRowData stores it, then increments it.
	 */
	private int id = 0;
	private int rootpid = -1;

	/**
	 * 将hhc文件转换为xml文件
	 */
	public String creatXml(String fileName) {
		String newFileName = "";
		try {
			BufferedReader in = null;
			File fl = new File(fileName);
			if (fl.exists()) { // 判断是否存在
				newFileName = StringUtil.myFrontSubstr(fileName, ".", 1)
						+ ".xml";
				in = new BufferedReader(new FileReader(fileName));
			}
			StringBuffer strbuf = new StringBuffer();
			String rowStr = "";
			int numb = 0;

			strbuf.append("<?xml version=\"1.0\" encoding=\"gb2312\" ?>\n");
			while ((rowStr = in.readLine()) != null) {
				// Lines containing <meta are dropped, <LI> tags are removed and each <param ...>
				// line has its closing ">" turned into "/>", so the HTML-style markup parses as
				// XML; e.g. <param name="Name" value="Intro"> becomes <param name="Name"
				// value="Intro"/>.
				if (rowStr.indexOf("<meta") > -1)
					continue;
				rowStr = rowStr.replaceAll("<LI>", "");
				if (rowStr.indexOf("<param") > -1) {
					rowStr = rowStr.replaceAll("\">", "\"/>");
				}
				strbuf.append(rowStr + "\n");
				numb++;
			}
			if (numb > 1) {
				BufferedWriter writer = null;
				File xmlFile = new File(newFileName);
				if (!xmlFile.exists())
					xmlFile.createNewFile();
				// 按声明的gb2312写出（FileWriter用平台编码，非GBK平台上中文会乱码）
				writer = new BufferedWriter(new java.io.OutputStreamWriter(new java.io.FileOutputStream(xmlFile), "gb2312"));
				writer.write(strbuf.toString());
				writer.flush();
				writer.close();
				writer = null;
			}
			in.close();
			in = null;
		} catch (Exception e) {
			// Any failure, including a missing input file (the reader then stays null), returns an
			// empty name.
			newFileName = "";
		}
		return (newFileName);
	}

	/**
	 * 解析生成的xml文件
	 */
	public List parseXmlToTreeDataLi(String xmlFile) {
		List<LinkedHashMap<String, String>> dataLi = new ArrayList<LinkedHashMap<String, String>>();
		Document doc = null;
		try {
			Element element = null;
			SAXReader reader = new SAXReader(); // 创建解析xml文档的对象
			// 不解析外部实体和外部DTD
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			File fn = new File(xmlFile);// 创建资源文件对象
			doc = reader.read(fn);// 将文件流转换为doc文档
			String curNodeName = "";
			int temppid = 0;
			if (doc != null) {
				Element root = doc.getRootElement();
				List<Element> childElements = root.elements();
				for (Element child : childElements) {
					List<Element> elementList = child.elements();
					for (Element ele : elementList) {
						curNodeName = ele.getName();
						if (curNodeName.equals("UL")) {
							List<Element> chList = ele.elements();
							for (Element chele : chList) {
								curNodeName = chele.getName();
								if (curNodeName.equals("OBJECT")) {
									// Top-level OBJECTs get rootpid as parent; the id returned for
									// the latest one becomes the parent of any following
									// non-OBJECT sibling, such as a nested UL, which getNextMenu
									// handles.
									temppid = getXmlRowData(chele, dataLi,
											rootpid);
								} else {
									getNextMenu(chele, dataLi, temppid);
								}
							}
						}
					}
				}
				return dataLi;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataLi;
	}

	/**
	 * Only a UL element is processed: its OBJECT children get pid as parent, and any other child
	 * recurses with the id of the most recent preceding OBJECT, or 0 if none came first. E.g. with
	 * pid 5, the first OBJECT is stored with pid 5 and a UL after it nests under that OBJECT's new
	 * id.
	 */
	private void getNextMenu(Element ele,
			List<LinkedHashMap<String, String>> dataLi, int pid) {
		String curNodeName = ele.getName();
		int temppid = 0;
		if (curNodeName.equals("UL")) {
			List<Element> chList = ele.elements();
			for (Element chele : chList) {
				curNodeName = chele.getName();
				if (curNodeName.equals("OBJECT")) {
					temppid = getXmlRowData(chele, dataLi, pid);
				} else {
					getNextMenu(chele, dataLi, temppid);
				}
			}
			return;
		}
	}

	/**
	 * 将xml文件的每行数据存放于List集合中
	 */
	private int getXmlRowData(Element ele,
			List<LinkedHashMap<String, String>> dataLi, int pid) {
		List<Element> childList = ele.elements();
		LinkedHashMap<String, String> rmap = new LinkedHashMap<String, String>();
		// The first child's value attribute becomes the name and each later child's value
		// overwrites url, so with three params the last one wins.
		int i = 1;
		String name = "";
		String url = "";
		for (Element child : childList) {
			if (i == 1)
				name = child.attributeValue("value");
			else
				url = child.attributeValue("value");
			i++;
		}

		rmap.put("id", String.valueOf(id));
		id++;
		rmap.put("pid", String.valueOf(pid));
		rmap.put("name", name);
		rmap.put("url", url);
		dataLi.add(rmap);
		return id - 1;
	}

	public boolean hhcToHtml(String fileName) {
		boolean flag = false;
		try {
			String xmlFile = creatXml(fileName);
			List dataLi = parseXmlToTreeDataLi(xmlFile);

			DTree cd = new DTree();
			String newStr = cd.getDtreeStr1("d1", "目录", dataLi);
			File fi = new File(xmlFile);
			if (fi.exists()) {
				fi.delete();
			}
			Log.out(newStr);
			// flag becomes true whenever no exception escapes, even if no rows were found.
			flag = true;
		} catch (Exception e) {

		}
		return flag;
	}

	/**
	 * 测试
	 */
	public static void main(String[] args) {
		HhcUtil hu = new HhcUtil();
		String fileName = args.length > 0 ? args[0] : "J:/help/help/main.hhc";
		hu.hhcToHtml(fileName);
	}
}
