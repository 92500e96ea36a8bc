/*
 * Turns raw parameter input (JSON text, an XML string or an XML file path) into a string map, then
 * normalizes the shared keys runMode, condtion, subFileType and pkCode. getParamVal reads one
 * entry with a fallback default.
 */
package cn.com.calsario.manage;

import cn.com.brisarex.ParserXmlFile;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;

import java.util.LinkedHashMap;

public class StatisInputUtil {
	
	/**
	 * 
	 * @param argsType:0是json参数;1是xml内存；2是xml文件路径
	 * @param argsParam
	 * @return
	 */
	public static LinkedHashMap<String,String> readBaseParameter(String argsType,String argsParam){
		LinkedHashMap<String,String> lmap=new LinkedHashMap<String,String>();
		// Any argsType other than "0", "1" or "2" leaves the map empty. Normalization still runs
		// on it, so it ends up with runMode "0" and subFileType "0".
		if(argsType.equals("0")){
			// The JSON branch replaces the map with the parser's result instead of copying into
			// it.
			lmap=JsonUtil.parseJSON2Map(argsParam);
		}else if(argsType.equals("1")){
			ParserXmlFile pxf=new ParserXmlFile();
			lmap.putAll(pxf.parserXmlStr(argsParam, null));
		}else if(argsType.equals("2")){
			ParserXmlFile pxf=new ParserXmlFile();
			lmap.putAll(pxf.parserXmlFile(argsParam));
			// Only the file-path branch derives an output path, and only when the XML did not
			// supply outputFile.
			if(!lmap.containsKey("outputFile")){
				String outputFile=getFileName(argsParam);
				lmap.put("outputFile", outputFile);
			}
		}
		checkCommonParameter(lmap,null);
		return lmap;
	}
	
	
	/**
	 * When the path contains XMLFile, the result is the myFrontSubstr prefix before XMLFile, then
	 * output/, then the base of the last '/' segment, then .txt. Otherwise the result is the
	 * prefix before '.' followed by .txt.
	 */
	private static String getFileName(String fileName){
		String str="";
		if(fileName.contains("XMLFile")){
			//指定一个输出路径
			String name=StringUtil.myEndSubstr(fileName, "/", 1);
			str=StringUtil.myFrontSubstr(fileName, "XMLFile", 1)+"output/"+StringUtil.myFrontSubstr(name, ".", 1)+".txt";
		}else{
			str=StringUtil.myFrontSubstr(fileName, ".", 1)+".txt";
		}
		return str;
	}
	
	
	
	//tableName,condtion,runMode
	public static void checkCommonParameter(LinkedHashMap<String,String> lmap,Class cla){
		String val="";
		val=lmap.get("runMode");
		if(lmap.containsKey("runMode")){
			val=lmap.get("runMode");
		}
		try {
			// A missing or non-numeric runMode (including null, which makes parseInt throw)
			// becomes "0", and any other number besides 0 or 1 becomes "1". For example, "7"
			// becomes "1" and "abc" becomes "0".
			int runMode=Integer.parseInt(val);
			if(runMode==0 || runMode==1){
				
			}else{
				lmap.put("runMode","1");
			}
		} catch (Exception e) {
			lmap.put("runMode","0");
		}
		
		val=lmap.get("tableName");
		
		val=lmap.get("condtion");
		// A non-empty condtion (the key is spelled this way) is decoded with StringUtil.decode and
		// stored back.
		if(!StringUtil.isNull(val)){
			val=StringUtil.decode(val);
			lmap.put("condtion", val);
		}
		
		val=lmap.get("subFileType");
		if(StringUtil.isNull(val))lmap.put("subFileType", "0");
		// A pkCode key that is present must have a non-null value, because it is lowercased
		// unconditionally.
		if(lmap.containsKey("pkCode"))lmap.put("pkCode", lmap.get("pkCode").toLowerCase());
	}
	/**
	 * 获取Map的参数
	 * @param keystr
	 * @param defval
	 * @param lmap
	 * @return
	 */
	public static String getParamVal(String keystr,String defval,LinkedHashMap<String,String> lmap){
		String str="";
		// The default applies both when the key is absent and when its value is empty per
		// StringUtil.isNull.
		if(lmap.containsKey(keystr)){
			str=lmap.get(keystr);
			if(StringUtil.isNull(str))str=defval;
		}else str=defval;
		return str;
	}
	
	public static void main(String[] args) throws Exception{
		String val="con='asdf'";
		val=val.replaceAll("'", "\\\\'");
		val=val.replaceAll("\\\\\\'", "'");
		System.out.println(val);
		
	}

}
