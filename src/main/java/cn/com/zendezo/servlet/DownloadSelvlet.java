/*
 * Handles an export request by reading openType plus URL-decoded parameters and producing a file.
 * Row data comes from the posted dataLi JSON or, when that is empty, from ShowManage using
 * eleSetting. It is then passed to ExcelUtil or PoiWordWrite, and whatever string the writer
 * returns is returned. downTable writes into a temp directory under appPath, while excelTemp and
 * wordTemp open a template file under appPath. isInside checks the resolved fileName before any
 * writer runs. An unrecognised openType or a failed check yields "".
 */
package cn.com.zendezo.servlet;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.ReadProperties;
import cn.com.brisarex.file.FileUtil;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.garredor.manage.ShowManage;
import cn.com.welraro.execl.ExcelUtil;
import cn.com.welraro.word.PoiWordWrite;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class DownloadSelvlet{
        /*
	 * 下载文档
	 * tempfile:存放生成的临时文件目录
	 * openType:根据类型调用对应的导出方法
	 * fileName:导出的文件名称，只作中间过程，下载时生成的文件名
	 * eleSetting:需要从表格页面中导出的时候必须有的传参，以供获得该表格后端设置的到处参数
	 * dataLi:要处理的数据（已以JSON格式传递过来）
         */
	public String dealRequest(HttpServletRequest request) {
		String res="";
		String tempDownPath=ReadProperties.appPath+"/download/tempfile/";
        // Created before branching because downTable and zipped template exports both write here.
        FileUtil.localMkdirs(tempDownPath);	
		String openType=request.getParameter("openType");
		String fileName=StringUtil.decode(request.getParameter("fileName"));
		String datasJson=StringUtil.decode(request.getParameter("dataLi"));
		String zipgroups=StringUtil.decode(request.getParameter("zipgroups"));
		List<LinkedHashMap<String, String>> dataLi = null;
		if(openType.equals("downTable")){//表格类型导出
			String frozenCols=StringUtil.decode(request.getParameter("frozenColLi"));
			String cols=StringUtil.decode(request.getParameter("colLi"));
			String design=StringUtil.decode(request.getParameter("design"));
			fileName=tempDownPath+fileName;
			// If the prefixed name resolves outside the temp directory, for example through "../"
			// segments, the method returns "".
			if(!isInside(tempDownPath,fileName)){
				return res;
			}
			String eleSetting=request.getParameter("eleSetting");
			
			if(StringUtil.isNull(datasJson)){
				dataLi = ShowManage.getPagetableAllDataLi(eleSetting);
			}else{
				dataLi=JsonUtil.Json2List1(datasJson);
			}
			
	        Map<String,String> cmap=ShowManage.getTableCaption(eleSetting);
	        
			// Without zipgroups a single .xls is written. With zipgroups the extensionless name is
			// given to the zip writer.
			if(StringUtil.isNull(zipgroups)){
				fileName=fileName+".xls";
				res=ExcelUtil.writeExcelByDatagrid(cmap.get("caption"),cmap.get("subcaption"),fileName,frozenCols,cols,design,dataLi);
			}else{
			    res=ExcelUtil.writeExcelZipByDatagrid(cmap.get("caption"),cmap.get("subcaption"),fileName,frozenCols,cols,zipgroups,dataLi);
			}
		}else if(openType.equals("excelTemp")){//excel模板类型导出
			String params=request.getParameter("params");
			if(!StringUtil.isNull(params)){
				params=StringUtil.decode(params);
				params=params.toLowerCase();
				// Turns a condition string into semicolon-separated pairs. "A = 'x' AND B LIKE
				// '%y%'" becomes "a=x;b=y".
				params=params.replaceAll(" and | or ", ";").replaceAll(" like ", "=").replaceAll("'|%| ", "");
			}
			
			fileName=ReadProperties.appPath+"/"+fileName;
			if(!isInside(ReadProperties.appPath+"/",fileName)){
				return res;
			}
			if(StringUtil.isNull(datasJson)){
				String eleSetting=request.getParameter("eleSetting");
				dataLi = ShowManage.getPagetableAllDataLi(eleSetting);
			}else{
				dataLi=JsonUtil.Json2List1(datasJson);
			}
			if(StringUtil.isNull(zipgroups)){
				res=ExcelUtil.writeExcelByTemplate(fileName,"",params,dataLi);
			}else{
				// A millisecond timestamp names the zipped output inside the temp directory.
				String newfileName=tempDownPath+DateUtil.getCurrentDate1("yyyyMMddHHmmssSSS");
				res=ExcelUtil.writeExcelZipByTemplate(fileName,newfileName,params,zipgroups,dataLi);
			}
		}else if(openType.equals("wordTemp")){//word模板类型导出
			fileName=ReadProperties.appPath+"/"+fileName;
			if(!isInside(ReadProperties.appPath+"/",fileName)){
				return res;
			}
			String params=StringUtil.decode(request.getParameter("params"));
			// params is parsed from JSON into a map handed to the Word template writer.
			Map<String, String> pmap=JsonUtil.parseJSON2Map1(params);
			res=PoiWordWrite.writeWordByTemplate(fileName,"",pmap);
		}
		
        dataLi=null;
		return res;
	}

	/**
	 * Canonical paths resolve "." and ".." before comparing. Appending a separator to the base
	 * stops a sibling such as ".../tempfile2" from matching a base of ".../tempfile". Any
	 * IOException while resolving counts as outside.
	 */
	private static boolean isInside(String base, String path) {
		try {
			String b = new File(base).getCanonicalPath();
			String p = new File(path).getCanonicalPath();
			String prefix = b.endsWith(File.separator) ? b : b + File.separator;
			return p.equals(b) || p.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	

}
