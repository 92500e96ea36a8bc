/*
 * Dispatches upload-page requests by openType to OutDataUpload and returns a string, passing query
 * results through StringUtil.encode. A "submit" request writes the multipart file parts into the
 * temp directory under the web app root; loadFileData, uploadFile and getSheetList later find that
 * file by joining the same directory with the base name of the fileName parameter, so the submit
 * must come first. Saving a model passes both the model directory and the temp file path. An
 * unmatched openType returns "false".
 */
package cn.com.garlalia.upload.servlet;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.garlalia.upload.bussiness.OutDataUpload;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class OutDataUploadServlet {
	/**
	 * Both paths are appended to the web app's real filesystem path at request time.
	 */
	private static  String tempPath =  "/outData/dataTemp";
	private static String modelPath = "/outData/dataModel";
	
	private OutDataUpload odu = new  OutDataUpload();
	
	/*
	 * 处理客户端请求
	 * 
	 * 上传的文件都是简单二维文件,根据指定数据行索引选择字段名，和所要入库的字段
	 * 
	 * 传输的json只能传递二维数组
	 * 
	 * 数据一次性返回
	 */
	public String dealRequest(HttpServletRequest request){
		// Stays "false" for submit and for any unmatched openType.
		String result = "false";
		
		// openType is read without decoding, unlike the other parameters, and a missing openType
		// makes the first equals call throw.
		String openType = request.getParameter("openType");
		String fileName = StringUtil.decode(request.getParameter("fileName"));//处理中文乱码
		String fileType = StringUtil.decode(request.getParameter("fileType"));
		String spt = StringUtil.decode(request.getParameter("spt"));
		String number = StringUtil.decode(request.getParameter("number"));
		String startLine = StringUtil.decode(request.getParameter("startLine"));
		String endLine = StringUtil.decode(request.getParameter("endLine"));
		String isUpdate = StringUtil.decode(request.getParameter("isUpdate"));
		String isDelete = StringUtil.decode(request.getParameter("isDelete"));
		String sourceTable = StringUtil.decode(request.getParameter("sourceTable"));
		String sourceBase = StringUtil.decode(request.getParameter("sourceBase"));
		String sheet = StringUtil.decode(request.getParameter("sheet"));
		
		String localPath = request.getSession().getServletContext().getRealPath("");
		
		if(openType.equals("submit")){//上传文件操作
			
			// Submit still returns "false"; upload errors are caught inside createOutDataFile.
			createOutDataFile(request);//根据提交文件创建文件	
		}
		else if(openType.equals("loadFileData")){//返回表格数据
			// getName keeps only the last path element, e.g. "/a/b/data.csv" becomes "data.csv"
			// inside the temp directory.
			fileName = localPath + tempPath + "/" + new File(fileName).getName();
			
			ArrayList<LinkedHashMap<String, String>> list = odu.getFileData
					(fileName,fileType,Integer.parseInt(number),spt,sheet);
			
			result = StringUtil.encode(JsonUtil.object2JSON(list));
		}
		else if(openType.equals("getColumnsOptions")){//返回选择框内容
			String tableName = StringUtil.decode(request.getParameter("tableName"));
			result = StringUtil.encode(OutDataUpload.getColumnsOption(tableName));
		}
		
		else if(openType.equals("createTable")){//表格创建
			String tableName = StringUtil.decode(request.getParameter("tableName"));
			String columns = StringUtil.decode(request.getParameter("columns"));
			
			// The numeric return value is sent as plain text, without encoding.
			result = String.valueOf(odu.createModelTable(tableName, columns));
		}
		
		else if(openType.equals("uploadFile")){//表格数据上传
			
			fileName = localPath + tempPath + "/" + new File(fileName).getName();
			// Reads the "souceTable" parameter, separate from the sourceTable value read above.
			String souceTable = StringUtil.decode(request.getParameter("souceTable"));
			String fields = StringUtil.decode(request.getParameter("fields"));
			String max_decimal = StringUtil.decode(request.getParameter("max_decimal"));
			
			// The upload result string is returned without encoding.
			result = odu.uploadFileData(fileName,fields,
							souceTable, fileType, spt, 
							startLine, endLine, isUpdate, isDelete,
							max_decimal,sheet);
			
		}
		
		else if(openType.equals("getTableMessage")){//主页操作，通过表名获取表结构信息
			String tableName = StringUtil.decode(request.getParameter("tableName"));
			ArrayList<LinkedHashMap<String, String>> list = odu.getTableMessage(tableName);
			
			result = StringUtil.encode(JsonUtil.object2JSON(list));
		
		}
		
		else if(openType.equals("saveOutDataModel")){//模型参数信息保存
			String moelId = StringUtil.decode(request.getParameter("moelId"));
			String modelName = StringUtil.decode(request.getParameter("modelName"));
			String modelDesc = StringUtil.decode(request.getParameter("modelDesc"));
			String fields = StringUtil.decode(request.getParameter("fields"));
			
			String modelAdd = localPath + modelPath;
			// fileName is reassigned too, though nothing later in this branch reads it.
			String tempAdd = fileName = localPath + tempPath + "/" + new File(fileName).getName();
			
			result = String.valueOf(odu.saveModelMessage(moelId, modelName, modelDesc,
								sourceTable, fields, sourceBase,
								startLine, endLine, isUpdate, isDelete, 
								modelAdd, tempAdd));
		}
		
		else if(openType.equals("reflectModel")){//根据目标表获取当前模型属性
			// Uses the sourceTable and sourceBase parameters read at the top.
			LinkedHashMap<String, String> map = odu.getModelMessage(sourceTable, sourceBase);
			result = StringUtil.encode(JsonUtil.object2JSON(map));
			
		}
		
		else if(openType.equals("getSourcTableData")){//获取目标表数据表
			ArrayList<LinkedHashMap<String, String>> list = odu.getSourceTableData(sourceTable);
			

		 result = StringUtil.encode(JsonUtil.object2JSON(list));//json传输表格数据
			
		}
		
		else if(openType.equals("getSheetList")){//获取当前EXCEL表格中所有表单列表
				fileName = localPath + tempPath + "/" + new File(fileName).getName();
				
				result = StringUtil.encode(odu.getSheetList(fileName));
		}
		
		
		
		return result;
	}
	
	
	/*
	 * 创建目标数据文件
	 */
	@SuppressWarnings("unchecked")
	private static void createOutDataFile(HttpServletRequest request){
		
		String localPath = request.getSession().getServletContext().getRealPath("");
		
		String uploadPath = localPath + tempPath;
		
		// Non-multipart requests are ignored and nothing is written.
		boolean isMultipart = ServletFileUpload.isMultipartContent(request);
		
			if(isMultipart){
				try{
					// The encoding is set before parseRequest so that part names are decoded as
					// UTF-8.
					request.setCharacterEncoding("utf-8");
					
					FileItemFactory factory = new DiskFileItemFactory();
					ServletFileUpload upload = new ServletFileUpload(factory);

					List<FileItem> items = upload.parseRequest(request);
					Iterator<FileItem> itr = items.iterator();
					
					while(itr.hasNext()){
						FileItem item = itr.next();
						
						String fileName = item.getName();
						
						// Plain form fields have no file name, so only file parts are written.
						if(fileName!=null){
							File fullFile = new File(item.getName());
							File savedFile = new File(uploadPath,fullFile.getName());
							item.write(savedFile);
							
						}
					}
				}catch(Exception e){
					// Exceptions are printed and swallowed, so the caller gets no failure signal.
					e.printStackTrace();
				}
			}
		
	}
}
