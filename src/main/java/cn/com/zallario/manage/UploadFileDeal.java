/*
 * Receives multipart uploads from a servlet request, writes each file part to a configured
 * directory under a generated name, and answers with a JSON string or a bare file name. Each of
 * the three entry points parses the request with Commons FileUpload, skips parts that have no file
 * name, and reports only the last saved part in its result. The spreadsheet path then asks
 * UploadManage for sheet info. The archive path extracts zip or rar uploads into a timestamped
 * download folder. The batch-template path names the file after the given id and replaces any
 * existing copy.
 */
package cn.com.zallario.manage;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.file.FileUtil;
import cn.com.brisarex.file.RarZipUtil;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.zallario.StaticDefine;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class UploadFileDeal {
	
	/**
	 * Saves each file part into StaticDefine.uploadPath and returns JSON with keys name and data,
	 * where data is UploadManage.getExcelSheetInfo of the last saved name. A non-multipart request
	 * or any exception yields an empty string. Being synchronized, only one thread runs it at a
	 * time.
	 */
	public static synchronized String saveReceiveFile(String userId,HttpServletRequest request) {
		String filepath = "";
		String filename = "";
		boolean isMultipart = ServletFileUpload.isMultipartContent(request);
		if (isMultipart) {
			FileItem item = null;
			try {
				request.setCharacterEncoding("utf-8");
				FileItemFactory factory = new DiskFileItemFactory();
				ServletFileUpload upload = new ServletFileUpload(factory);
				List<FileItem> items = upload.parseRequest(request);
				String fileName ="";
				for (FileItem fileItem : items) {
					item = fileItem;

					fileName = item.getName();

					// Commons FileUpload gives null names for plain form fields, so only file
					// parts are written.
					if (fileName != null) {
						// File.getName keeps only the last path component of the client-supplied
						// name, dropping any directory part.
						File fullFile = new File(item.getName());

						// The name is a yyyyMMddHHmmss stamp plus StringUtil.getRandom(3), then
						// _bak. and the extension taken by myEndSubstr, so report.xlsx becomes
						// that stamp and suffix followed by _bak.xlsx.
						filename = DateUtil.getCurrentDate1("yyyyMMddHHmmss") + StringUtil.getRandom(3) + "_bak."
								+ StringUtil.myEndSubstr(fullFile.getName(), ".", 1);
						filepath = StaticDefine.uploadPath ;
						// 服务器路径
						File savedFile = new File(filepath, filename);
						item.write(savedFile);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}

			Map<String, String> rmap = new HashMap<String, String>();
			rmap.put("name", filename);
			// This also runs when no file part arrived, with filename still empty.
			rmap.put("data", UploadManage.getExcelSheetInfo(filename));
			return JsonUtil.mapToString(rmap);
		} else {
			return filename;
		}

	}
	
	
	/**
	 * Stores uploads like saveReceiveFile but creates the upload directory first. The reply
	 * carries name, path and backfile, where backfile is the stored upload name. Non-multipart
	 * input or any exception gives an empty string.
	 */
	public static synchronized String saveReceiveZipFile(String userId,HttpServletRequest request) {
		String filename = "";
		boolean isMultipart = ServletFileUpload.isMultipartContent(request);
		String backfile = "";
		if (isMultipart) {
			FileItem item = null;
			try {
				request.setCharacterEncoding("utf-8");
				FileItemFactory factory = new DiskFileItemFactory();
				ServletFileUpload upload = new ServletFileUpload(factory);
				List<FileItem> items = upload.parseRequest(request);
				String fileName = "";
				String fileType = "";
				String curDate = "";
				String uploadpath = "";
				for (FileItem fileItem : items) {
					item = fileItem;
					fileName = item.getName();
					if (fileName != null) {
						File fullFile = new File(item.getName());
						fileType = StringUtil.myEndSubstr(fullFile.getName(), ".", 1);
						curDate = DateUtil.getCurrentDate1("yyyyMMddHHmmss") + StringUtil.getRandom(3);
						filename = curDate + "_bak." + fileType;
						backfile = filename;
						uploadpath = StaticDefine.uploadPath;
						FileUtil.localMkdir(uploadpath);
						File savedFile = new File(uploadpath, filename);
						item.write(savedFile);
					}
				}
				// Only the last file part's extension decides extraction. With no file part,
				// fileType stays empty and nothing is extracted.
				if (fileType.equalsIgnoreCase("zip") || fileType.equalsIgnoreCase("rar")) {
					String tempfile = StaticDefine.uploadPath + filename;
					// The extraction folder reuses the same stamp-and-random id as the stored
					// archive, tying the two together.
					String expfilepath = StaticDefine.downloadPath + curDate;
					FileUtil.localMkdir(expfilepath);
					uploadpath = expfilepath + "/";
					List<String> fileNameLi = RarZipUtil.unZipRar(tempfile, expfilepath);
					// After extraction, name becomes a JSON list of the extracted names, and path
					// points at the extraction folder instead of the upload folder.
					filename = JsonUtil.listToString(fileNameLi);
				} 
				
				Map<String, String> rmap = new HashMap<String, String>();
				rmap.put("name", filename);
				rmap.put("path", uploadpath);
				rmap.put("backfile", backfile);
				return JsonUtil.mapToString(rmap);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} 
		return "";
	}

	
	/**
	 * Stores each file part in StaticDefine.uploadCasePath as ItemId plus the original extension
	 * and returns the saved name. Unlike the other two entry points, this one is not synchronized.
	 * On an exception it returns whatever name was saved before the failure, or an empty string.
	 */
	public static String saveReceiveBatchTempFile(String ItemId,HttpServletRequest request) {
		String filepath = "";
		String filename = "";
		boolean isMultipart = ServletFileUpload.isMultipartContent(request);
		if (isMultipart) {
			FileItem item = null;
			try {
				request.setCharacterEncoding("utf-8");
				FileItemFactory factory = new DiskFileItemFactory();
				ServletFileUpload upload = new ServletFileUpload(factory);
				List<FileItem> items = upload.parseRequest(request);
				Iterator<FileItem> itr = items.iterator();
				String tempfile = "";
				while (itr.hasNext()) {
					item = itr.next();
					String fileName = item.getName();

					if (fileName != null) {
						File fullFile = new File(item.getName());

						String saveName = ItemId + "."
								+ StringUtil.myEndSubstr(fullFile.getName(), ".", 1);
						filepath = StaticDefine.uploadCasePath ;
						 tempfile = filepath + saveName;

						File savedFile = new File(filepath, saveName);
						// ItemId comes from the request, so both the joined File and the
						// concatenated string path must resolve inside the case directory. A value
						// such as ../x resolves to the parent and raises an IOException.
						if (!isInsideDir(filepath, savedFile) || !isInsideDir(filepath, new File(tempfile))) {
							throw new IOException("Invalid file name: " + saveName);
						}
						// Any earlier file with the same name is deleted before the new one is
						// written.
						if (FileUtil.fileExists(tempfile)) {
							FileUtil.delFileByName(tempfile);
						}

						item.write(savedFile);
						filename = saveName;
					}
				}
				return filename;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 

		return filename;
	}

	/**
	 * Canonicalizes dir and appends a separator, so a sibling such as /data/case2 does not count
	 * as inside base /data/case. Returns whether the file's canonical path starts with that
	 * prefix.
	 */
	private static boolean isInsideDir(String dir, File file) throws IOException {
		String basePath = new File(dir, ".").getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}

	
}
