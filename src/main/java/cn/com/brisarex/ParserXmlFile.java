/*
 * Reads XML from files or strings into LinkedHashMaps keyed by element name, and builds XML text
 * or pretty-printed files from such maps. On the read side, each direct child of the root is
 * either one flat name/text entry or one record whose own children getChildNode turns into a map;
 * xmlList adds an optional filter through the four-argument getChildNode. On the write side, each
 * map becomes one record element under a root, with names falling back to the defaults that
 * PlatformPar supplies when this class loads. Every public method catches its own exceptions and
 * returns the empty or partial result built so far, logging the error in some methods and
 * swallowing it in others.
 */
package cn.com.brisarex;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

public class ParserXmlFile {
	/**
	 * These three values are copied once when the class initialises, so later assignments to the
	 * PlatformPar fields are not seen here.
	 */
	private static String CHARSET = PlatformPar.charset;
	private static String ROOTNODENAME = PlatformPar.rootNodeName;
	private static String FIRSTNODENAME = PlatformPar.firstNodeName;

	/**
	 * 创建不加载外部实体和外部DTD的SAXReader;<br/>
	 * 
	 * @return SAXReader
	 * @throws SAXException
	 */
	private static SAXReader createReader() throws SAXException {
		// Turns off external general entities, external parameter entities and external DTD
		// loading, so a read does not fetch content that a document points to outside itself; a
		// parser that rejects one of these features makes setFeature throw, and each caller's
		// catch then returns an empty result.
		SAXReader reader = new SAXReader();
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return reader;
	}

	/**
	 * 读取xml文件;<br/>
	 * 根据xml文件中最小单元的节点名称和节点值存放到map中;<br/>
	 * 
	 * @param fileName
	 * @return LinkedHashMap
	 */
	public Map<String, String> parserXmlFile(String fileName) {
		// Flat read: each direct child of the root adds its trimmed name mapped to its own text; a
		// repeated name keeps its first position but the last value, e.g. <r><a>1</a><a>2</a></r>
		// gives {a=2}.
		Map<String, String> map = new LinkedHashMap<String, String>();
		try {
			SAXReader reader = createReader();
			File fn = new File(fileName);

			if (!fn.exists()) {
				Log.error(fileName + "文件不存在!!");
				return map;
			}

			// Unlike the existence check above, a parse failure here is only logged, and the
			// method returns whatever map it has built so far.
			Document document = reader.read(fn);
			// 获取根节点元素对象
			Element root = document.getRootElement();
			Iterator iter = root.elementIterator();
			// 遍历子节点
			while (iter.hasNext()) {
				Element element = (Element) iter.next();
				String nodeName = element.getName().trim();
				String nodeValue = element.getText();
				map.put(nodeName, nodeValue);
			}
			return map;
		} catch (Exception e) {
			Log.error(e.getMessage());
		}
		return map;
	}

	/**
	 * 读取xml文件，组装成list, 放到map中; <br/>
	 * 把map 放到list中;<br/>
	 * 多个字段组成的xml文件，即文件中有多条记录;<br/>
	 * @param fileName
	 * @return
	 */
	public List getXmlFileList(String fileName) {
		// There is no existence check here, so a missing file fails inside read and yields an
		// empty list; a record with no child elements produces an empty map and is left out.
		List li = new ArrayList();
		try {
			SAXReader reader = createReader();
			File fn = new File(fileName);

			Document document = reader.read(fn);
			// 获取根节点元素对象
			Element root = document.getRootElement();
			// 组装list，可以有一条或多条记录
			Iterator iter = root.elementIterator();
			while (iter.hasNext()) {
				Element element = (Element) iter.next();
				String nodeName = element.getName();
				Map map = getChildNode(element, nodeName);
				if (map == null || map.size() <= 0) {
					continue;
				}
				li.add(map);
			}
			return li;
		} catch (Exception e) {
			Log.error(e.getMessage());
		}
		return li;
	}

	/**
	 * 读取xml文件，按记录节点名分组;<br/>
	 * 根节点名不符时返回空map
	 */
	public Map<String, List> getXmlFileList(String rootNodeName, String fileName) {
		// Groups records by element name in order of first appearance, e.g. <R><A/><B/><A/></R>
		// gives {A=[m1, m3], B=[m2]}; unlike the one-argument overload, empty record maps are
		// kept, and a root name that differs from rootNodeName, even only in case, or a null
		// rootNodeName returns an empty map.
		Map<String, List> dmap = new LinkedHashMap<String, List>();
		try {
			Element root = createReader().read(new File(fileName)).getRootElement();
			if (!root.getName().equals(rootNodeName)) {
				return dmap;
			}
			for (Iterator iter = root.elementIterator(); iter.hasNext();) {
				Element element = (Element) iter.next();
				if (!dmap.containsKey(element.getName())) {
					dmap.put(element.getName(), new ArrayList());
				}
				dmap.get(element.getName()).add(getChildNode(element, element.getName()));
			}
		} catch (Exception e) {
			Log.error(e.getMessage());
		}
		return dmap;
	}

	/**
	 * 解析xml字符串，返回要取的节点值;<br/>
	 * 
	 * 
	 * @param xmlStr
	 * @param nodeName
	 * @return
	 */
	public String parseXmlStr(String xmlStr, String nodeName) {
		// Returns the text of the first direct child of the root whose trimmed name exactly equals
		// nodeName, or "" when none matches or the string fails to parse.
		String str = "";
		try {
			Document document = createReader().read(new StringReader(xmlStr));
			Element root = document.getRootElement();
			List<Element> elements = root.elements();
			for (Iterator<Element> it = elements.iterator(); it.hasNext();) {
				Element element = it.next();
				String childNodeName = element.getName();
				if (childNodeName == null || childNodeName.equals("")) {
					continue;
				}
				childNodeName = childNodeName.trim();
				String childNodeValue = element.getText();
				if (childNodeName != null && childNodeName.equals(nodeName)) {
					str = childNodeValue;
					break;
				}
			}
			root = null;
			document = null;
		} catch (Exception e) {
			Log.error("解析字符串出错!!" + e.getMessage());
		}
		return str;
	}

	/**
	 * 解析xml字符串，返回map;<br/>
	 *
	 * @param xmlStr
	 * @return map
	 */
	public Map parserXmlStr(String xmlStr) {
		// Same flat mapping as parserXmlFile but from a string; a null text becomes "" so every
		// value in the result is non-null.
		Map map = new LinkedHashMap();
		try {
			Document document = createReader().read(new StringReader(xmlStr));
			Element root = document.getRootElement();
			List<Element> elements = root.elements();
			for (Iterator<Element> it = elements.iterator(); it.hasNext();) {
				Element element = it.next();
				String childNodeName = element.getName();
				if (childNodeName == null || childNodeName.equals("")) {
					continue;
				}
				childNodeName = childNodeName.trim();
				String childNodeValue = element.getText();
				if (childNodeValue == null) {
					childNodeValue = "";
				}
				map.put(childNodeName, childNodeValue);
			}
		} catch (Exception e) {
			Log.error("解析字符串出错!!" + e.getMessage());
		}
		return map;
	}

	/**
	 * 解析xml字符串，返回list;<br/>
	 * 
	 * 根据节点名和节点值取子节点值; 如果节点名和节点值参数为空，则全部取出; <br/>
	 * 
	 * @param xmlStr
	 * @param childNodeKey 节点名
	 * @param childNodeVal 节点值
	 * @return list
	 */
	public List parserXmlStr(String xmlStr, String childNodeKey,
			String childNodeVal) {
		// An empty or null childNodeKey returns every record; otherwise xmlList keeps only the
		// records that pass the filter in the four-argument getChildNode.
		List list = new ArrayList();
		try {
			Document document = createReader().read(new StringReader(xmlStr));
			list.addAll(xmlList(document, childNodeKey, childNodeVal));
		} catch (Exception e) {
			Log.error("解析字符串出错!!" + e.getMessage());
		}
		return list;
	}

	/**
	 * 解析xml字符串;<br/>
	 * 
	 * 取出某一个节点值;<br/>
	 * xml字符串中，最多存心一条记录信息;<br/>
	 * @param xmlStr
	 * @param nodeName
	 * @return
	 */
	public Map parserXmlStr(String xmlStr, String nodeName) {

		// Returns the child map of the first record named exactly nodeName, or of the very first
		// record when nodeName is null or empty; when nothing matches or parsing fails, the empty
		// map from above is returned.
		LinkedHashMap map = new LinkedHashMap();
		try {
			Document document = createReader().read(new StringReader(xmlStr));
			Element root = document.getRootElement();

			Iterator iter = root.elementIterator();
			// 遍历子节点
			while (iter.hasNext()) {
				Element element = (Element) iter.next();
				String childNodeName = element.getName();
				if (nodeName == null || nodeName.equals("")) {
					map = getChildNode(element, childNodeName);
					break;
				}
				if (childNodeName != null && childNodeName.equals(nodeName)) {
					map = getChildNode(element, childNodeName);
					break;
				}
			}
		} catch (Exception e) {
			Log.error("解析字符串出错!!" + e.getMessage());
		}
		return map;
	}

	/**
	 * 取子节点; <br/>
	 * 
	 * @param element
	 * @return
	 */
	private LinkedHashMap<String, String> getChildNode(Element element, String nodeName) {
		// Each child's trimmed name is mapped through element.element(name), which returns the
		// first child with that name, so repeated names all carry the first one's text; nodeName
		// does not affect the result, and an exception silently returns the entries collected so
		// far.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

		try {
			List childList = element.elements();
			
			String name = "", nval = "";
			// 遍历子节点
			for (Object obj : childList) {
				Element item = (Element) obj;
				name = item.getName().trim();
				nval = element.element(name).getText();
				if (StringUtil.isNull(name)) {
					continue;
				}
				map.put(name, nval);
			}
		} catch (Exception e) {

		}
		return map;
	}


	/**
	 * 取子节点,满足条件才放到list中;<br/>
	 * 
	 * @param element
	 * @param nodeName
	 * @param childNodeName
	 * @param childNodeVal
	 * @return
	 */
	private LinkedHashMap getChildNode(Element element, String nodeName, String childNodeName,
			String childNodeVal) {
		
		// Returns the record's full child map when the filter holds and null when it fails. With a
		// key and a value, some child with that name must have that exact text; with only a key,
		// such a child must exist; with no key, every record passes. For key "ID" and value "7",
		// <r><ID>7</ID></r> is kept and <r><ID>8</ID></r> becomes null.
		LinkedHashMap map = new LinkedHashMap();

		try {
			List childList = element.elements();

			// 未指定节点名或节点值时，对应的条件视为已满足
			boolean contChildNode = true;
			boolean eqChildVal = true;

			// Both flags start as satisfied, so each check is switched on only when its argument
			// is given, and the value check only when the key is also given.
			if (!StringUtil.isNull(childNodeName)) {
				contChildNode = false;
				if (!StringUtil.isNull(childNodeVal)) {
					eqChildVal = false;
				}
			}
			String curChildNodeName = "", curChildNodeValue = "";

			for (int i = 0; i < childList.size(); i++) {
				Element item = (Element) childList.get(i);
				curChildNodeName = item.getName().trim();

				curChildNodeValue = element.element(curChildNodeName).getText();

				if (StringUtil.isNull(curChildNodeName)) {
					continue;
				}
				map.put(curChildNodeName, curChildNodeValue);
				// The map is filled before the filter test, so a record that passes is returned
				// with all of its children, not only the matching one.
				if (childNodeName == null || !childNodeName.equals(curChildNodeName))
				{
					continue;
				}
				contChildNode = true;
				if (StringUtil.isNull(childNodeVal)
						|| !childNodeVal.equals(curChildNodeValue))
				{
					continue;
				}
				eqChildVal = true;
			}
			if (!contChildNode || !eqChildVal) {
				// Null tells xmlList to drop this record.
				map = null;
			}
		} catch (Exception e) {

		}
		return map;
	}

	/**
	 * 解析xml;<br/>
	 * 
	 * @param document
	 * @param childNodeKey
	 * @param childNodeVal
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private List xmlList(Document document, String childNodeKey,
			String childNodeVal) {
		// Chooses the plain or the filtered getChildNode for each record, then leaves out null and
		// empty maps, so a record with no children never appears even when no filter is set.
		List list = new ArrayList();
		try {
			Element root = document.getRootElement();

			Iterator iter = root.elementIterator();
			// 遍历子节点
			while (iter.hasNext()) {
				Element element = (Element) iter.next();
				String nodeName = element.getName();

				// 未指定节点名时取出全部记录
				LinkedHashMap map = null;
				if (childNodeKey == null || childNodeKey.equals("")) {
					map = getChildNode(element, nodeName);
				} else {
					map = getChildNode(element, nodeName, childNodeKey, childNodeVal);
				}
				if (map == null || map.size() <= 0) {
					continue;
				}
				list.add(map);
			}

		} catch (Exception e) {
			Log.error("解析出错!!" + e.getMessage());
		}

		return list;
	}

	/**
	 * list转换为xml字符串;<br/>
	 * 
	 * @param rootNodeName
	 * @param firstNodeName
	 * @param list
	 * @return
	 */
	public static String listToXmlStr(String rootNodeName, String firstNodeName, List<LinkedHashMap<String, String>> list) {
		// Record elements are numbered by list position: firstNodeName "row" with two maps gives
		// <row0> and <row1>. Empty root or record names fall back to the PlatformPar defaults, and
		// null values are written as the text "null". If an exception is thrown, the stack trace
		// is printed and "" is returned.
		String str = "";
		try {
			Document document = DocumentHelper.createDocument();
			// Sets the encoding declared in the XML header that asXML writes.
			document.setXMLEncoding(CHARSET);
			if (rootNodeName == null || rootNodeName.equals("")) {
				rootNodeName = ROOTNODENAME;
			}
			if (firstNodeName == null || firstNodeName.equals("")) {
				firstNodeName = FIRSTNODENAME;
			}
			Element root = document.addElement(rootNodeName);

			Element eleObj;
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			String nodename = "";
			for (int i = 0; i < list.size(); i++) {

				nodename = firstNodeName + i;
				eleObj = root.addElement(nodename);
				map = list.get(i);
				for (String key : map.keySet()) {
					if (map.get(key) != null) {
						eleObj.addElement(key).addText(map.get(key));
					} else {
						eleObj.addElement(key).addText("null");
					}
				}
			}
			str = document.asXML();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return str;
	}

	/**
	 * list转换为xml字符串，记录节点名均为firstNodeName;<br/>
	 */
	public static String listToXmlStr1(String rootNodeName, String firstNodeName, List<LinkedHashMap<String, String>> list) {
		// Unlike listToXmlStr, every record has the same element name, null values become empty
		// text, there are no default names, and any exception reaches the caller.
		Document document = DocumentHelper.createDocument();
		document.setXMLEncoding(CHARSET);
		Element root = document.addElement(rootNodeName);
		for (LinkedHashMap<String, String> map : list) {
			Element eleObj = root.addElement(firstNodeName);
			for (String key : map.keySet()) {
				eleObj.addElement(key).addText(map.get(key) == null ? "" : map.get(key));
			}
		}
		return document.asXML();
	}

	/**
	 * 可以转换为多个节点的xml
	 * 
	 * @param rootNodeName
	 * @param dmap
	 * @return
	 */
	public String mapToXmlStr(String rootNodeName, LinkedHashMap<String, List<LinkedHashMap<String, String>>> dmap) {
		// Each dmap key is used as the element name for every map in its list, in map and list
		// order, e.g. {A=[{x=1}], B=[{y=2},{y=3}]} gives
		// <A><x>1</x></A><B><y>2</y></B><B><y>3</y></B> under the root. Empty keys are skipped,
		// null values become "", and any exception silently returns "".
		String str = "";
		try {
			Document document = DocumentHelper.createDocument();
			document.setXMLEncoding(CHARSET);
			if (rootNodeName == null || rootNodeName.equals("")) {
				rootNodeName = ROOTNODENAME;
			}
			String firstNodeName = FIRSTNODENAME;
			Element root = document.addElement(rootNodeName);

			List list = null;
			for (String nodeName : dmap.keySet()) {
				list = (List) dmap.get(nodeName);
				firstNodeName = nodeName;
				LinkedHashMap<String, String> map = null;
				for (int i = 0; i < list.size(); i++) {
					map = (LinkedHashMap) list.get(i);
					Element eleObj = root.addElement(firstNodeName);
					// 循环map集合中的每个map对象
					Set st = map.entrySet();
					Iterator it = st.iterator();
					while (it.hasNext()) {
						Map.Entry xmlMap = (Map.Entry) it.next();
						String key = (String) xmlMap.getKey();
						String value = (String) xmlMap.getValue();
						if (key == null || key.equals("")) {
							continue;
						}
						if (value == null) {
							value = "";
						}
						eleObj.addElement(key).addText(value);
					}
				}
			}
			str = document.asXML();
		} catch (Exception e) {

		}
		return str;
	}

	/**
	 * map to xml;<br/>
	 * 
	 * @param rootNodeName
	 * @param firstNodeName
	 * @param map
	 * @return
	 */
	public String MapToXmlStr(String rootNodeName, String firstNodeName,
			LinkedHashMap map) {
		// Writes one map as a single record element under the root; a value that is not a String
		// fails the cast, and the method then returns "".
		String str = "";
		try {
			Document document = DocumentHelper.createDocument();
			document.setXMLEncoding(CHARSET);
			if (rootNodeName == null || rootNodeName.equals("")) {
				rootNodeName = ROOTNODENAME;
			}
			if (firstNodeName == null || firstNodeName.equals("")) {
				firstNodeName = FIRSTNODENAME;
			}
			Element root = document.addElement(rootNodeName);

			Element eleObj = root.addElement(firstNodeName);

			// 循环map集合中的每个map对象
			Set st = map.entrySet();
			Iterator it = st.iterator();
			while (it.hasNext()) {
				Map.Entry xmlMap = (Map.Entry) it.next();
				String key = (String) xmlMap.getKey();
				String value = (String) xmlMap.getValue();
				if (key == null || key.equals("")) {
					continue;
				}
				if (value == null) {
					value = "";
				}
				eleObj.addElement(key).addText(value);
			}
			str = document.asXML();
		} catch (Exception e) {
		}
		return str;
	}

	/**
	 * 根据指定的节点，取节点值;<br/>
	 * 
	 * @param fileName
	 * @param nodeName
	 * @return
	 */
	public Map<String, String> getXmlChildNodeVal(String fileName,
			String nodeName) {
		// Matches record names case-insensitively and keeps looping, so when several records
		// match, the last one's children are returned; a missing file is logged, while a read
		// failure silently returns the map as it stands.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		try {
			SAXReader reader = createReader();
			File fn = new File(fileName);

			if (!fn.exists()) {
				Log.error(fileName + "文件不存在!!");
				return map;
			}

			Document document = reader.read(fn);
			// 获取根节点元素对象
			Element root = document.getRootElement();
			Iterator iter = root.elementIterator();
			// 遍历子节点
			while (iter.hasNext()) {
				Element element = (Element) iter.next();
				String eleName = element.getName();
				if (!eleName.equalsIgnoreCase(nodeName)) {
					continue;
				}

				map = getChildNode(element, eleName);
			}
		} catch (Exception e) {
			// 数据文件读取或解析失败
		}
		return map;
	}

	/**
	 * Writes the records under a fixed "Params" root, each named nodeName or "Param" when that is
	 * empty, pretty-printed in CHARSET; FileOutputStream replaces any existing file, and the
	 * result is true only when the write reaches close without an exception.
	 */
	public boolean writeXml(String fileName, String nodeName,
			List<LinkedHashMap<String, String>> list) {
		boolean flag = false;
		try {
			File file = new File(fileName);
			Document document = DocumentHelper.createDocument();
			Element root = document.addElement("Params");

			if (StringUtil.isNull(nodeName)) {
				nodeName = "Param";
			}
			Element eleObj;
			LinkedHashMap<String, String> map = null;
			for (int i = 0; i < list.size(); i++) {
				eleObj = root.addElement(nodeName);
				map = list.get(i);
				// 循环map集合中的每个map对象
				Set<Map.Entry<String, String>> st = map.entrySet();
				Iterator<Map.Entry<String, String>> it = st.iterator();
				while (it.hasNext()) {
					Map.Entry<String, String> xmlMap = it.next();
					String key = xmlMap.getKey();
					String value = xmlMap.getValue() == null ? "" : xmlMap.getValue();
					if (key == null || key.equals("")) {
						continue;
					}
					eleObj.addElement(key).addText(value);
				}
			}
			OutputFormat format = OutputFormat.createPrettyPrint();
			format.setEncoding(CHARSET);
			XMLWriter writer = new XMLWriter(new FileOutputStream(file), format);
			writer.write(document);
			writer.flush();
			writer.close();
			flag = true;
		} catch (Exception e) {

		}
		return flag;
	}

	/**
	 * Same as the three-argument writeXml, except that the root and record names come from the
	 * PlatformPar defaults and each list item must be a LinkedHashMap with String values, or the
	 * casts fail and the result is false.
	 */
	@SuppressWarnings("unchecked")
	public boolean writeXml(String fileName, List list) {
		boolean flag = false;
		try {
			File file = new File(fileName);
			Document document = DocumentHelper.createDocument();
			Element root = document.addElement(ROOTNODENAME);

			Element eleObj;
			LinkedHashMap map = null;
			for (int i = 0; i < list.size(); i++) {
				eleObj = root.addElement(FIRSTNODENAME);
				map = (LinkedHashMap) list.get(i);
				// 循环map集合中的每个map对象
				Set st = map.entrySet();
				Iterator it = st.iterator();
				while (it.hasNext()) {
					Map.Entry xmlMap = (Map.Entry) it.next();
					String key = (String) xmlMap.getKey();
					String value = xmlMap.getValue() == null ? "" : (String) xmlMap.getValue();
					if (key == null || key.equals("")) {
						continue;
					}
					eleObj.addElement(key).addText(value);
				}
			}
			OutputFormat format = OutputFormat.createPrettyPrint();
			format.setEncoding(CHARSET);
			XMLWriter writer = new XMLWriter(new FileOutputStream(file), format);
			writer.write(document);
			writer.flush();
			writer.close();
			flag = true;
		} catch (Exception e) {

		}
		return flag;
	}

	/**
	 * Writes one map as direct children of a "Params" root, with null values as empty text; the
	 * encoding here is fixed to UTF-8 instead of CHARSET.
	 */
	public boolean writeXml(String fileName, Map<String, String> map) {

		boolean flag = false;
		try {
			File file = new File(fileName);
			Document document = DocumentHelper.createDocument();
			Element root = document.addElement("Params");

			for (String key : map.keySet()) {
				String value = map.get(key) == null ? "" : map.get(key);
				root.addElement(key).addText(value);
			}
			OutputFormat format = OutputFormat.createPrettyPrint();
			format.setEncoding("UTF-8");
			XMLWriter writer = new XMLWriter(new FileOutputStream(file), format);
			writer.write(document);
			writer.flush();
			writer.close();
			flag = true;
		} catch (Exception e) {

		}
		return flag;
	}

	/**
	 * 对核酸接口返回json格式数据，转换 eg:'PATIENT_ID':'110101199001010011'
	 * 
	 * @param xmldata
	 * @return
	 */
	public List<LinkedHashMap<String, String>> getWuxiNucleicAcidData(String xmldata) {
		// Cuts the payload with StringUtil.myEndSubstr at "[" and StringUtil.myFrontSubstr at "]",
		// then wraps the piece in brackets, so JsonUtil.Json2List1 always receives text that
		// starts with "[" and ends with "]".
		String str = xmldata;

		str = StringUtil.myEndSubstr(str, "[", 1);
		str = StringUtil.myFrontSubstr(str, "]", 0);
		str = "[" + str + "]";

		return JsonUtil.Json2List1(str);
	}

	/**
	 * Runs the same cutting as getWuxiNucleicAcidData on an inline sample and prints both the cut
	 * text and what JsonUtil.Json2List0, not Json2List1, makes of it.
	 */
	public static void main(String[] args) throws IOException {

		String str = "<ns2:UnitValue type='java:java.lang.String' xmlns:java='http://java.sun.com' xmlns:ns2='http://businessdata.example/ns'>{'msg':'成功!','code':'200','body':[{'PATIENTNAME':'张三','AREA':'江阴市','COMMUNITY':'澄江路社区','IDENNO':'110101199001010011','ADDRESS':'澄江街道临时采样点','UPD_STATE':'阴性','STREET':'澄江街道','RN':1,'UPD_LABORATORY':'江阴市第三人民医院','PATIENTADDRESS':'示例路1号101','COLLECTTIME':'2022-07-07 10:32:43','UPD_APPROVETIME':'2022-07-07 21:32:50'},{'PATIENTNAME':'李四','AREA':'江阴市','COMMUNITY':'泾东村','IDENNO':'110101200001010022','ADDRESS':'长泾社区卫生服务中心（院外）','UPD_STATE':'阴性','STREET':'长泾镇','RN':1,'UPD_LABORATORY':'江阴市第五人民医院','PATIENTADDRESS':'示例路2号','COLLECTTIME':'2022-07-07 14:20:13','UPD_APPROVETIME':'2022-07-07 20:32:29'}]}</ns2:UnitValue>";

		str = StringUtil.myEndSubstr(str, "[", 1);
		str = StringUtil.myFrontSubstr(str, "]", 0);
		str = "[" + str + "]";

		System.out.println(str + "\n\n\n");

		System.out.println(JsonUtil.Json2List0(str));

	}
}
