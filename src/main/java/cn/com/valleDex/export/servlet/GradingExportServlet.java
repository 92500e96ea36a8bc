/*
 * Handles an upload-and-run workflow in three request steps selected by the busType parameter:
 * store uploaded files, start a task by id, and read a task's upload log. For the upload step,
 * multipart items go into a temp folder named by the current date, zip or rar archives are
 * unpacked there, and a recursive walk flattens every file into that folder. The file names and a
 * comma-joined params string of folder, case file and per_date are then returned as JSON. The
 * client is expected to pass that params string back on the uploadFile step.
 */
package cn.com.valleDex.export.servlet;

import cn.com.brisarex.file.RarZipUtil;
import cn.com.brisarex.severlet.AbstractSelvlet;
import cn.com.brisarex.string.JsonUtil;
import cn.com.valleDex.export.gradingExportMain;
import cn.com.quabedex.task.TaskServiceMain;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.string.StringUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class GradingExportServlet  {
	public static final String tempPath="uploadFileTemp";
	
	/**
	 * Any busType other than the three handled values leaves the response as an empty string.
	 */
	public String execSelvlet(HttpServletRequest request) {
		String res = "";
		try {
			request.setCharacterEncoding("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String busType = AbstractSelvlet.dealParam.getParam(request,"busType",1);
		if (busType.equals("submitUpload")) {
			// 生成上传文件数据
			LinkedHashMap<String, Object> resmap = createOutDataFile(request);
			// A null map from createOutDataFile means parsing, saving or unpacking threw, and the
			// client gets "0" instead of JSON.
			res=resmap==null ? "0" : JsonUtil.object2JSON(resmap);//上传失败回答"0"
		}else if(busType.equals("uploadFile")){
			String taskId=AbstractSelvlet.dealParam.getParam(request,"taskId",0);
			String params=AbstractSelvlet.dealParam.getParam(request,"params",1);
			res= TaskServiceMain.runTaskBytaskId(taskId, params);
		}else if(busType.equals("getLog")){
			String taskId=AbstractSelvlet.dealParam.getParam(request,"taskId",1);
			String totalCount=AbstractSelvlet.dealParam.getParam(request,"totalCount",1);
			res=gradingExportMain.getUploadLogFile(taskId, totalCount);
		}
		return res;
	}
	
	
	/**
	 * Same task start as the uploadFile branch, callable without a request.
	 */
	public static String uploadFileUpdata(String taskId,String params){
		return TaskServiceMain.runTaskBytaskId(taskId, params);
	}
	
	
	/**
	 * 上传文件数据
	 * @param request
	 * @return 解析、保存或解压出错时为 null
	 */
	@SuppressWarnings({"unchecked","rawtypes" })
	private static LinkedHashMap<String,Object> createOutDataFile(HttpServletRequest request){
		LinkedHashMap<String,Object> resMap=new LinkedHashMap();
		ArrayList<String> fileLi=new ArrayList<String>();
		String localPath=request.getSession().getServletContext().getRealPath("");
		// The folder is per day, so uploads on the same date share one folder and same-named files
		// overwrite each other.
		String filePath=localPath+File.separator+tempPath+File.separator+DateUtil.getCurrentDate1()+File.separator;
		String taskId=AbstractSelvlet.dealParam.getParam(request,"taskId",1);
		String per_date=AbstractSelvlet.dealParam.getParam(request,"per_date",0);
		String caseFile="CASE_"+taskId+".txt";
		//生成目录
		new File(filePath).mkdirs();
		//生成上传文件
		boolean isMultipart = ServletFileUpload.isMultipartContent(request);
		if (isMultipart) {
			try {
				request.setCharacterEncoding("utf-8");
				FileItemFactory factory = new DiskFileItemFactory();
				ServletFileUpload upload = new ServletFileUpload(factory);
				List<?> items = upload.parseRequest(request);
				Iterator<?> itr = items.iterator();
				String fileName="";
				while (itr.hasNext()) {
					FileItem item = (FileItem) itr.next();
					fileName=item.getName();
					// Form fields have a null name and are skipped here; files whose name
					// isServerScript matches are not written at all.
					if (null!=fileName && !isServerScript(new File(fileName).getName())){
						File fullFile = new File(item.getName());
						new File(filePath).mkdirs();
						File savedFile = new File(filePath,fullFile.getName());
						item.write(savedFile);
						// The text after the last dot decides unpacking, e.g. "data.ZIP" gives
						// "ZIP", which matches case-insensitively.
						String type=StringUtil.myEndSubstr(fileName,".",1);
						if(type.equalsIgnoreCase("zip") || type.equalsIgnoreCase("rar")){
							RarZipUtil.unZipRar(filePath+savedFile.getName(),filePath);//解压文件
						}
					}
					try{
						// params is overwritten for every item, but each write uses the same
						// folder, case file name and per_date.
						resMap.put("params",filePath+","+caseFile+","+per_date);
					}catch(Exception e){
					}
					//获取该文件夹目录下所有的文件名称
					ArrayList<String> dfLi=getListFiles(filePath,filePath);
					if(!StringUtil.isNull(dfLi)){
						fileLi=dfLi;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		resMap.put("fileLi",fileLi);
		return resMap;
	}

	/**
	 * Lower-cases the name, cuts everything from the first colon, then strips trailing dots and
	 * spaces. For example "A.JSP. " becomes "a.jsp" and "x.jsp:s" becomes "x.jsp", so both count
	 * as .jsp or .jspx names.
	 */
	private static boolean isServerScript(String name){
		String n=name.toLowerCase();
		int idx=n.indexOf(':');
		if(idx>=0){
			n=n.substring(0,idx);
		}
		while(n.endsWith(".")||n.endsWith(" ")){
			n=n.substring(0,n.length()-1);
		}
		return n.endsWith(".jsp")||n.endsWith(".jspx");
	}

	/**
	 * 返回目录下所有的文件名称，文件移动到根目录下
	 * @param obj
	 * @param rootPath
	 * @return
	 */
	public static ArrayList<String> getListFiles(Object obj,String rootPath) {
		File directory = null;
		if (obj instanceof File) {
			directory = (File) obj;
		} else {
			directory = new File(obj.toString());
		}
		ArrayList<String> files = new ArrayList<String>();
		String filepath=directory.getAbsolutePath();
		// A file is moved to rootPath plus its own name, so rootPath must end with a separator.
		// For example "sub/a.txt" unpacked under the folder becomes "a.txt" in the folder itself,
		// overwriting nothing if renameTo fails. A file already at the root is renamed onto
		// itself. Names matched by isServerScript are deleted and left out of the list.
		if(directory.isFile()){
			String fileName=StringUtil.myEndSubstr(filepath,File.separator,1);
			if(isServerScript(fileName)){
				directory.delete();
				return files;
			}
			directory.renameTo(new File(rootPath+fileName));
			files.add(fileName);
			return files;
		}else if (directory.isDirectory()) {
			File[] fileArr = directory.listFiles();
			// Each child's list is appended in listFiles order, so names from nested folders
			// appear alongside root files.
			for (int i = 0; i < fileArr.length; i++) {
				File fileOne = fileArr[i];
				files.addAll(getListFiles(fileOne,rootPath));
			}
			return files;
		} else {
			return files;
		}
	}
	
}
