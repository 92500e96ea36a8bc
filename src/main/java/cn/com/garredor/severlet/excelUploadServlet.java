/*
 * Handles an Excel template upload request. When operType is "excelTempUpload", it builds a target
 * directory under PlatformPar.appHome from the filePath parameter. It then parses the multipart
 * body and writes its first item into that directory. upFileDeal returns the stored file name, or
 * "0" in any of these cases: the directory lies outside appHome, the resolved file would leave
 * that directory, the suffix starts with ".jsp", or parsing or writing throws. isWithinAppHome
 * does the appHome containment check on canonical paths.
 */
package cn.com.garredor.severlet;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.file.FileUtil;
import cn.com.brisarex.severlet.AbstractSelvlet;
import cn.com.brisarex.string.StringUtil;
import cn.com.garredor.StaticDefine;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class excelUploadServlet extends AbstractSelvlet {

	@Override
	public String execSelvlet(HttpServletRequest request) {
		String operType = request.getParameter("operType");// 操作类型
		String result = "";
		// Any other operType leaves result as an empty string.
		if (operType.equals("excelTempUpload")) {
			String filePath = PlatformPar.appHome
					+ "/"
					+dealParam.getParam(request, "filePath", 1) ;
			String needNewName = dealParam.getParam(request, "cName", 0); // 0保留原名 1 生成系统名

			String eleId = dealParam.getParam(request, "eleId", 0); // 元素ID
			result = upFileDeal(request, filePath, needNewName,eleId);
		}
		return result;
	}

	private String upFileDeal(HttpServletRequest request, String uploadPath,
			String needNewName,String eleId) {
		String flg = "0";
		File file = new File(uploadPath);
		// The check runs before mkdirs, so no directory is created outside appHome.
		if (!isWithinAppHome(file)) {
			return flg;
		}
		if (!file.exists()) {
			file.mkdirs();
		}
		String newFileName = "";

		// For a non-multipart request nothing is written and "0" is returned.
		boolean isMultipart = ServletFileUpload.isMultipartContent(request);
		if (isMultipart) {
			try {
				request.setCharacterEncoding("utf-8");
				FileItemFactory factory = new DiskFileItemFactory();
				ServletFileUpload upload = new ServletFileUpload(factory);
				List<FileItem> items = upload.parseRequest(request);
				Iterator<FileItem> itr = items.iterator();
				// Only the first part is used; an empty part list makes next() throw
				// NoSuchElementException, which the catch turns into "0".
				FileItem item = itr.next();

				String fileabsoluteName = item.getName();

				if (fileabsoluteName != null && !fileabsoluteName.equals("")) {
					int dotIndex = fileabsoluteName.lastIndexOf('.');
					// The suffix keeps its dot: "a.b.xlsx" gives ".xlsx", and a name with no dot
					// gives "".
					String suffix = dotIndex < 0 ? "" : fileabsoluteName
							.substring(dotIndex);
					File fullFile = new File(item.getName());
					if (needNewName.equals("1")) {
						// With cName "1", eleId "E1" and upload "x.xls", the name is
						// excelTemplatePrefix + "E1.xls"; if eleId is null the current date from
						// DateUtil replaces it.
						newFileName = StaticDefine.excelTemplatePrefix + (StringUtil.isNull(eleId) ? DateUtil.getCurrentDate1() : eleId)
								+ suffix;
					} else {
						// File.getName keeps only the last path segment of the client-supplied
						// name.
						newFileName = fullFile.getName();
					}
					File savedFile = new File(uploadPath, newFileName);
					// Comparing canonical parents rejects names whose separators or ".." would
					// resolve elsewhere; the lower-cased suffix test also catches ".JSP" and
					// ".jspx".
					if (!file.getCanonicalFile().equals(
							savedFile.getCanonicalFile().getParentFile())
							|| suffix.toLowerCase().startsWith(".jsp")) {// 不保存服务器可执行的页面
						return "0";
					}
					// An existing file of the same name is deleted first, so the write replaces
					// it.
					FileUtil.delFileByName(uploadPath + "/" + newFileName);// 删除重复的文件
					item.write(savedFile);
				}

				// If the item name was null or empty, nothing is written and the empty newFileName
				// is returned.
				flg = newFileName;
			} catch (Exception e) {
				e.printStackTrace();
				flg = "0";
			}
		}
		return flg;
	}

	private static boolean isWithinAppHome(File target) {
		try {
			String base = new File(String.valueOf(PlatformPar.appHome)).getCanonicalPath();
			String path = target.getCanonicalPath();
			// The trailing separator stops a sibling such as "/app2" from matching base "/app".
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.equals(base) || path.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
}
