/*
 * Dispatches report tool requests by the busType parameter: browsing a database (tables, columns,
 * first rows), saving and reading report files, receiving uploads, tree data from ValleDexMain,
 * and writing a model page. Most text parameters pass through StringUtil.decode and most results
 * through StringUtil.encode; "-1" is returned when no branch sets a result. Uploads are stored in,
 * and files read back from, report/temps under the context's real path.
 */
package cn.com.zallelio.servlet;

import cn.com.brisarex.file.FileUtil;
import cn.com.brisarex.severlet.AbstractSelvlet;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.valleDex.ValleDexMain;
import cn.com.zallelio.bus.ReportToolBus;
import cn.com.quabedex.login.UserModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
* 功能 :报表工具
*/
public class ReportToolServlet extends AbstractSelvlet{
	/**
	 * Folder, relative to the web application's real path, used for uploaded files and for
	 * readFile.
	 */
	public static final String filePath="/report/temps";

	@Override
	public String execSelvlet(HttpServletRequest arg0) {
		
		// Does nothing and returns null; the work in this class is in dataTaskSverlet.
		return null;
	}

	
	/**
	* 功能 ：大全表请求
	*/
	public String dataTaskSverlet(HttpServletRequest request){
		String res = "-1";
		String busType = request.getParameter("busType");
		String dbType = StringUtil.decode(request.getParameter("dbType"));
		String addrPort = StringUtil.decode(request.getParameter("addrPort"));
		String dbName = StringUtil.decode(request.getParameter("dbName"));
		String userName = StringUtil.decode(request.getParameter("userName"));
		String passWord = StringUtil.decode(request.getParameter("passWord"));
		String tableName = StringUtil.decode(request.getParameter("tableName"));
		String columns = StringUtil.decode(request.getParameter("columns"));
		String condition = StringUtil.decode(request.getParameter("condition"));
		String reportName = StringUtil.decode(request.getParameter("reportName"));
		String innerHtml = StringUtil.decode(request.getParameter("innerHtml"));
		String fileName = StringUtil.decode(request.getParameter("fileName"));
		HttpSession session = request.getSession();
		// The session must hold a UserModel under "userModel"; without it this line throws before
		// any busType is handled.
		String userId = ((UserModel)session.getAttribute("userModel")).getUserId();

		String localPath = request.getSession().getServletContext().getRealPath("");
		String uploadPath = localPath + filePath + "/";
		
		ReportToolBus rtd = new ReportToolBus();
		// busType is matched exactly and case-sensitively; a null busType throws here, and an
		// unknown one returns "-1".
		if(busType.equals("GetTables")){
			res = rtd.getDBTables(dbType,addrPort,dbName,userName,passWord);
			res = StringUtil.encode(res);
		}else if(busType.equals("GetTableColumns")){
			res = rtd.getDBTableColumns(dbType,addrPort,dbName,userName,passWord,tableName);
			res = StringUtil.encode(res);
		}else if(busType.equals("GetTableData")){
			List<LinkedHashMap<String,String>> dataLi = rtd.getTableData(dbType,addrPort,dbName,userName,passWord,tableName,columns,condition);
			res = JsonUtil.object2JSON(dataLi);
			res = StringUtil.encode(res);
		}else if(busType.equals("SaveReport")){
			// SaveReport and openFile leave the response at "-1" whether or not they succeed.
			rtd.writeReportFile(reportName,innerHtml);
		}else if(busType.equals("openFile")){
			saveOpenFile(request);
		}else if(busType.equals("readFile")){
			// A name containing a ".." segment is not read and the response stays "-1".
			if(!hasParentSegment(fileName)){
				res = rtd.readFile(uploadPath+fileName);
				res = StringUtil.encode(res);
			}
		}else if(busType.equals("GetDBTreeData")){ 
			String isChild = dealParam.getParam(request, "isChild", 0);
			ValleDexMain grm = new ValleDexMain();
			// isChild "1" returns every table as JSON, otherwise the grading tree for the current
			// user; neither result is encoded, unlike the database branches.
			if(!StringUtil.isNull(isChild) && isChild.equals("1")){
				ArrayList<LinkedHashMap<String,String>> li = grm.getAllTables();
				res=JsonUtil.object2JSON(li); 
			}else{
				res = grm.getGradingTree("", userId);
			}
			
		}else if(busType.equals("GetFisldTreeData")){
			String tabId = dealParam.getParam(request, "tabId", 0);
			ValleDexMain grm = new ValleDexMain();
			ArrayList<LinkedHashMap<String,String>> li = grm.getTabFields(tabId);
			res=JsonUtil.object2JSON(li); 
		}else if(busType.equals("writeReportModel")){
			localPath = StringUtil.myFrontSubstr(localPath.replace("\\", "/") ,"/", 1 );
			// Null names, names with a ".." segment and names containing ".jsp" in any letter case
			// are not written.
			if(fileName != null && !hasParentSegment(fileName) && !fileName.toLowerCase().contains(".jsp")){
				FileUtil.writeFile(localPath+"/"+fileName, innerHtml, "UTF-8"); 
			}
		}
		
		return res;
	}

	
	
	/**
	* 功能 ：保存上传来的文件到本地
	*/
	@SuppressWarnings("rawtypes")
	private static void saveOpenFile(HttpServletRequest request) { 
		String localPath = request.getSession().getServletContext().getRealPath("");
		String uploadPath = localPath + filePath;
		// 是否是多部分请求 
		boolean isMultipart = ServletFileUpload.isMultipartContent(request);
		if (isMultipart) {
			try {
				// Set before parsing so field and file names are decoded as UTF-8.
				request.setCharacterEncoding("utf-8");
				// 创建文件项工厂
				FileItemFactory factory = new DiskFileItemFactory();
				// 处理上传的文件
				ServletFileUpload upload = new ServletFileUpload(factory);
				// 解析上传请求
				List items = upload.parseRequest(request);
				// 迭代处理上传的文件
				Iterator itr = items.iterator();
				while (itr.hasNext()) {
					FileItem item = (FileItem) itr.next();
					String fileName = item.getName();
					// Plain form fields have no file name and are skipped, as are names containing
					// ".jsp" in any case.
					if (fileName != null && !fileName.toLowerCase().contains(".jsp")) {
						File fullFile = new File(item.getName());
						// File.getName keeps only the last component of the client-sent name,
						// split by this platform's separator.
						File savedFile = new File(uploadPath, fullFile.getName());
						item.write(savedFile);
					}
				}
			}catch (Exception e){
				// Parse and write errors are only printed; the caller gets no sign of failure.
				e.printStackTrace();	
		      }
		}

	}

	private static boolean hasParentSegment(String name) {
		if (name == null) {
			return false;
		}
		// Splits on both slash and backslash, so "a/../b" and "a\..\b" are caught, while "a..b" is
		// not a segment and returns false.
		for (String part : name.split("[\\\\/]")) {
			if (part.equals("..")) {
				return true;
			}
		}
		return false;
	}
	
	
	
}
