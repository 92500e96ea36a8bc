/*
 * Manages report templates: it lists a table's templates with dates reformatted for display,
 * inserts, updates and deletes template rows, and stores uploaded files in a per-table folder
 * beneath tempFilePath. Uploads and deletions check canonical paths with isWithin, so nothing is
 * written or removed outside that folder tree. Deleting a row removes its file only once no other
 * template row with the same table and code refers to it. An uploaded Excel file can then be read
 * by analysExcelToAddTbField to add columns to a base table and to the table-management records.
 */
package cn.com.valleDex.manage.service;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.db.branch.AbstractDBSQL;
import cn.com.db.branch.DBSQLFactory;
import cn.com.valleDex.manage.dao.GR_TemplateDao;
import cn.com.welraro.execl.PoiExeclRead;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class GR_TemplateService {
	/** 模板信息数据访问 */
	static GR_TemplateDao td = InnerIndex.getTempItemDao();
	private static BaseTab_Service bService = new BaseTab_Service();

	/**临时文件保存路径*/
	public static String tempFilePath = PlatformPar.appHome
			+ "/valleDex/manage/tempfile/";

	/** 获取表模板集合 */
	public static String getTempByTabId(String tabid) {
		List<LinkedHashMap<String, String>> temp = GR_TemplateDao
				.getTempItemByTabId(tabid);
		List<LinkedHashMap<String, String>> newtemp = new ArrayList<LinkedHashMap<String, String>>();
		if (!StringUtil.isNull(temp)) {
			for (int i = 0; i < temp.size(); i++) {
				LinkedHashMap<String, String> map = temp.get(i);
				String startDt = map.get("start_dt");
				String stopDt = map.get("stop_dt");
				// Stored dates must have at least eight characters; "12345678" becomes
				// "1234-56-78", and a shorter value makes substring throw. The DAO's maps are
				// changed in place.
				if (!StringUtil.isNull(startDt)) {
					startDt = startDt.substring(0, 4) + "-"
							+ startDt.substring(4, 6) + "-"
							+ startDt.substring(6, 8);
				}
				if (!StringUtil.isNull(stopDt)) {
					stopDt = stopDt.substring(0, 4) + "-"
							+ stopDt.substring(4, 6) + "-"
							+ stopDt.substring(6, 8);
				}
				map.put("start_dt", startDt);
				map.put("stop_dt", stopDt);
				newtemp.add(map);

			}
		}
		return JsonUtil.listToString(newtemp);
	}

	/** 添加其他模板 */
	public static synchronized int insertNewTemp(String tab_id, String TEMP_CD,
			String TEMP_NM, String GRADE_ID, String TEMP_TYPE,
			String start_dt, String stop_dt) {
		// The synchronized static methods share the class lock, so inserts, updates, registrations
		// and deletes never overlap within one JVM.
		return GR_TemplateDao.insertNewTemp(tab_id, TEMP_CD, TEMP_NM, GRADE_ID,
				TEMP_TYPE, start_dt, stop_dt);
	}

	/** 构建编辑状态的模板信息 */
	public static synchronized int registrTempInfo(String tab_id,
			String TEMP_CD, String GRADE_ID) {
		// Registers a placeholder row with an empty name, empty dates and type "8".
		return insertNewTemp(tab_id, TEMP_CD, "", GRADE_ID, "8", "", "");
	}

	/** 删除当前模板 */
	public static synchronized String deleteTemp(String TEMP_ID, String TAB_ID,
			String TEMP_CD) {
		int deleted = GR_TemplateDao.deleteTemp(TEMP_ID);
		String result = "false";
		if (deleted > 0) {
			result = "true";
			// 查看当前页面是否还有使用，没有的话，删除文件
			if (getCount(TAB_ID, TEMP_CD) == 0) {
				String delPath = tempFilePath + TAB_ID + "/" + TEMP_CD;
				// Deletion is skipped unless the target lies strictly inside tempFilePath.
				if (isWithin(new File(tempFilePath), new File(delPath), false)) {
					deleteFile(delPath);
				}
			}
		}
		return result;
	}

	/** 修改模板详情 */
	public static synchronized int updateNewTemp(String TEMP_ID,
			String TEMP_CD, String TEMP_NM, String GRADE_ID, String TEMP_TYPE,
			String start_dt, String stop_dt) {
		return GR_TemplateDao.updateNewTemp(TEMP_ID, TEMP_CD, TEMP_NM, GRADE_ID,
				TEMP_TYPE, start_dt, stop_dt);
	}

	/**
	 * 最大模板ID（自动增长）
	 * */
	public static int getMaxTempId() {
		String maxId = GR_TemplateDao.getMaxTempId();
		// A null or non-numeric value from the DAO throws NumberFormatException.
		return Integer.parseInt(maxId);
	}

	/**
	 * 检测，看此文件是否还有其他人引用
	 * 
	 * @param TAB_ID
	 * @param TEMP_CD
	 * @return
	 */
	public static int getCount(String TAB_ID, String TEMP_CD) {
		String count = GR_TemplateDao.getCount(TAB_ID, TEMP_CD);
		return Integer.parseInt(count);
	}

	/**
	 * 删除文件
	 * 
	 * @param delPath
	 * @return
	 */
	public static boolean deleteFile(String delPath) {
		boolean flg = false;
		File file = new File(delPath);
		if (file.exists()) {
			// Returns false when the path is missing or File.delete fails, for example on a
			// non-empty directory.
			flg = file.delete();
		}
		return flg;
	}

	/**
	 * 文件处理方法（上传文件）
	 * 
	 * @param request
	 * @param tabid
	 * @param temp_cd
	 * @return
	 */
	public static String upFileDeal(HttpServletRequest request, String tabid,
			String temp_cd) {
		String newFileName = "0";
		String uploadPath = tempFilePath + tabid;
		File file = new File(uploadPath);// 存放在服务器中的相对位置
		String timeStamp = DateUtil.getCurrentDate1("yyyyMMddHHmmss");
		// allowSelf is true because an empty tabid makes uploadPath resolve to tempFilePath
		// itself.
		if (!isWithin(new File(tempFilePath), file, true)) {
			return newFileName;
		}
		if (!file.exists()) {
			file.mkdirs();
		}
		boolean isMultipart = ServletFileUpload.isMultipartContent(request);
		if (isMultipart) {
			try {
				// Set before parsing so that form names and values decode as UTF-8.
				request.setCharacterEncoding("utf-8");
				// 由fileItem工厂实现
				FileItemFactory factory = new DiskFileItemFactory();
				// 文件上传处理
				ServletFileUpload upload = new ServletFileUpload(factory);
				List<FileItem> items = upload.parseRequest(request);
				Iterator<FileItem> itr = items.iterator();
				// Only the first part of the request is handled; an empty part list throws here,
				// and the catch returns "0".
				FileItem item = itr.next();
				// 获取本地文件系统名
				String fileName = item.getName();
				if (fileName != null && !"".equals(fileName)) {
					String suffix = fileName.lastIndexOf('.') == -1 ? ""
							: fileName.substring(fileName.lastIndexOf('.'));
					new File(item.getName());
					// 未指定模板编码时以时间戳命名
					if (StringUtil.isNull(temp_cd)) {
						newFileName = timeStamp;
					} else {
						// With temp_cd "report.xls" and an upload named "a.XLSX", the saved name
						// is "report.XLSX"; without a temp_cd it is the timestamp plus the suffix.
						newFileName = RemoveFileSuffix(temp_cd);
					}
					newFileName = newFileName + suffix;
					File savedFile = new File(uploadPath, newFileName);
					// 不保存为服务器可执行的页面(.jsp)
					if (isWithin(file, savedFile, false) && !suffix.toLowerCase().startsWith(".jsp")) {
						item.write(savedFile);
					} else {
						newFileName = "0";
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any parse or write failure reports "0", the same value as a rejected upload.
				newFileName = "0";
			}
		}
		return newFileName;
	}

	private static String RemoveFileSuffix(String fileName) {
		// Only the last extension is dropped: "a.b.c" becomes "a.b".
		if (fileName.indexOf('.') == -1) {
			return fileName;
		}
		return fileName.substring(0, fileName.lastIndexOf('.'));
	}

	private static boolean isWithin(File dir, File f, boolean allowSelf) {
		try {
			// Canonical paths resolve ".." and symbolic links; appending the separator keeps a
			// sibling such as "tempfile2" from matching "tempfile".
			String dirPath = dir.getCanonicalPath();
			String filePath = f.getCanonicalPath();
			return (allowSelf && filePath.equals(dirPath)) || filePath.startsWith(dirPath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	public static String analysExcelToAddTbField(String fileName, String tabid,
			String base_tab) {
		String result = "-1";
		String filepath = tempFilePath + tabid + "/" + fileName;
		// 读取文件字段
		List<Map<String, String>> parList = PoiExeclRead
				.getNewAddFieldsByExcel(filepath);
		// 添加字段至数据库
		AbstractDBSQL dbi = DBSQLFactory.getInstance();
		// Both steps run regardless of each other's outcome; the result is "1" only if the column
		// add returns "1" and the field registration returns a non-negative count.
		String tbCount = dbi.addNewField(base_tab, parList);
		// 添加到表管理中
		int Fieldcount = bService.addFieldsByFieldList(parList, tabid);
		parList = null;
		if (tbCount.equals("1") && Fieldcount > -1) {
			result = "1";
		}
		return result;
	}

	public String insertOutTemp(String tab_id, String temp_cd, String temp_nm, String grade_id, String temp_type) {
		return "-1";
	}

/**
 * 静态类，用来装用户数据库操作相关内容
 *
 */
	public static class InnerIndex {
		/** 模板信息数据访问 */
		private static GR_TemplateDao getTempItemDao() {
			return GR_TemplateDao.getInstance();
		}
	}

	public static void main(String[] args) {
		System.out.println(registrTempInfo("999", "33.jsp", "2"));
	}
	
}
