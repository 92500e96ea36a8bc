/*
 * Reads and writes the XML task files that DataTaskBus works with. getNodesByParent parses a file
 * with DOCTYPE declarations disallowed, walks down a semicolon-separated chain of parent elements,
 * and turns each direct child with the requested name into a flat map from child element names to
 * text. writeTaskXml builds a dataTask document with connects/param, resultFile and resultDB
 * sections, laid out the way the read calls in DataTaskBus query it, and overwrites the target
 * file.
 */
package cn.com.tordaVio.bus;

import cn.com.brisarex.string.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

/**
 *  <p>Title: 任务xml文件解析类</p>
 */
public class ParseTaskXML {
	
	public static void main(String[] args) throws DocumentException{
		String fileName= "D:/UTF8/workspace/SmartForecast/WebRoot/dataTask/taskXml/test.xml"; 	
		ParseTaskXML px = new ParseTaskXML();
		// The result is not used; the call only checks that the file can be parsed.
		px.getNodesByParent(fileName, "connects", "param");
		
		
	}
	
	/**
	 * 
	 * Title: getNodesByParent
	 * Description: 获取某指定节点下固定名称的子节点内信息集合
	 * 
	 * @param fileName  xml文件路径
	 * @param pNames  父节点名称 分级使用;进行分割
	 * @param targetNode  指定子节点名称
	 * 
	 * @return List<Map<String, String>> 获取的子节点信息集合
	 * @throws DocumentException
	 */
	public List<Map<String,String>> getNodesByParent(String fileName,String pNames, String targetNode) throws DocumentException{
		
		SAXReader reader = new SAXReader();
		try {
			// 禁止DOCTYPE声明，防止外部实体注入
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (SAXException e) {
			throw new DocumentException(e);
		}
		Document document = reader.read(new File(fileName));
		Element nameElem = document.getRootElement();
		
		if(!StringUtil.isNull(pNames)){
			// Each segment goes one level deeper through the first child with that name. For
			// example, "connects" reaches root/connects and "a;b" reaches root/a/b. If any level
			// is missing, the result is an empty list.
			String[] pStrs = pNames.split(";");
			for(int i=0;i<pStrs.length;i++){
				nameElem = nameElem.element(pStrs[i]);
				if(nameElem == null){
					return new ArrayList<Map<String,String>>();
				}
			}
		}
		
		List<Element> list = nameElem.elements();
		
		List<Map<String,String>> nodeList = new ArrayList<Map<String,String>>();

		Map<String,String> map;

		for (Element ele : list) {
			// Only direct children of the reached element are matched, so deeper elements with the
			// same name are ignored.
			if(ele.getName().equals(targetNode)){
				map = getChildNodes(ele);
				nodeList.add(map);
			}
		}
		return nodeList;		
	}
	
	
	
	/**
	 * 
	 * Title: getChildNodes
	 * Description: 获取某节点下所有子节点信息
	 * 
	 * @param elem  指定父辈节点
	 * 
	 * @return Map<String,String>
	 */
	private static Map<String,String> getChildNodes(Element elem) {
		Iterator<Node> it = elem.nodeIterator();
		Node node = null;	
		Element e1 = null;
		
		Map<String,String> map = new LinkedHashMap<String,String>();
		
		while (it.hasNext()) {
			node = it.next();
			if (node instanceof Element) {
				e1 = (Element) node;

				// Duplicate child names keep the last value. getStringValue joins all descendant
				// text, so a nested child is flattened into a single string.
				map.put(e1.getName(), e1.getStringValue());
				
				getChildNodes(e1);
			}
    	}	
		return map;
	}
	
	
	/**
	 * 
	 * Title: writeTaskXml
	 * Description: 写任务文件信息
	 * 
	 * @param fileName  xml文件路径
	 * @param fileSetmap  结果是文本文件时文件信息
	 * @param resDBSetmap 结果是数据库时的数据库信息
	 * @param dbSetLi 查询数据库信息集合
	 * @return boolean
	 */
	public boolean writeTaskXml(String fileName,Map<String,Object>fileSetmap,Map<String,Object>resDBSetmap, List<LinkedHashMap<String,String>> dbSetLi){
		Element root = DocumentHelper.createElement("dataTask");
		Document document = DocumentHelper.createDocument(root);
	
		
		Element connects_ele = root.addElement("connects");
		
		for(int i=0;i<dbSetLi.size();i++){
			Map<String,String>param_map = dbSetLi.get(i);
			// Param maps that StringUtil.isNull reports as empty are skipped, so they leave no
			// empty param element behind.
			if(!StringUtil.isNull(param_map)){
				Element param_ele = connects_ele.addElement("param");
				for(String key :param_map.keySet()){
					Element child = param_ele.addElement(key);
					child.setText(param_map.get(key));
					
				}	
			}
		}
		
		
		if(!StringUtil.isNull(fileSetmap)){
			Element file_ele = root.addElement("resultFile");
			for(String key :fileSetmap.keySet()){
				Element child = file_ele.addElement(key);
				// Values are cast to String, so a map value of another type, such as a number
				// parsed from JSON, throws ClassCastException here.
				child.setText((String) fileSetmap.get(key));
			}	
		}
		
		if(!StringUtil.isNull(resDBSetmap)){
			Element resdb_ele = root.addElement("resultDB");
			for(String key :resDBSetmap.keySet()){
				Element child = resdb_ele.addElement(key);
				child.setText((String) resDBSetmap.get(key));
			}	
		}
		
		try {
		    OutputFormat format = OutputFormat.createPrettyPrint();
		    format.setEncoding("UTF-8");
		    
            // The stream overwrites the whole file. The finally block closes it even when the XML
            // writer fails, and an IOException turns the result into false.
            FileOutputStream out = new FileOutputStream(fileName);
            try {
                XMLWriter writer = new XMLWriter(out,format);
                writer.write(document);
                writer.flush();
                writer.close();
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
		
	}
	
	
	
}
