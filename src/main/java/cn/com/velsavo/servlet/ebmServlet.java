/*
 * Dispatches each request on its operType parameter. Query operations return the string produced
 * by ebmService. Download operations have the service write a file under a directory derived from
 * the web application's real path, then return an empty string. Login operations answer through
 * loginCheck. A successful checkUser or getUserInfo stores the UserModel in the session under
 * "userModel", and changePwd reads the user id from that attribute, so it depends on an earlier
 * sign-in in the same session.
 */
package cn.com.velsavo.servlet;

import cn.com.brisarex.MD5;
import cn.com.brisarex.severlet.AbstractSelvlet;
import cn.com.brisarex.string.StringUtil;
import cn.com.quabedex.login.UserModel;
import cn.com.quabedex.login.manage.LoginMain;
import cn.com.velsavo.service.ebmService;
import cn.com.velsavo.service.loginCheck;

import javax.servlet.http.HttpServletRequest;

public class ebmServlet extends AbstractSelvlet {	
	
	/**
	 * One service instance is created per servlet object and shared by every request it handles.
	 */
	private ebmService eService = new ebmService();

	/** 用户名密码校验通过时登记为会话用户 */
	private static void signIn(HttpServletRequest request, String account, String pwd) {
		// A failed check leaves any session user stored earlier in place.
		UserModel um = LoginMain.getCheckUser(account, new MD5().getMD5ofStr(pwd));
		if (um.getLogin())
			request.getSession().setAttribute("userModel", um);
	}

	private static String baseName(String name) {
		// Backslashes are treated as slashes and only the text after the last one is kept, e.g.
		// "a\b/c.xls" gives "c.xls". With no separator, lastIndexOf gives -1, so the whole name is
		// kept, and null passes through.
		return name == null ? null : name.substring(name.replace("\\", "/").lastIndexOf('/') + 1);
	}
	
	@Override
	public String execSelvlet(HttpServletRequest request) {
		// An operType that matches no branch falls through to the final return and yields the
		// empty string.
		String operType = request.getParameter("operType");		
		String result = "";
		/**
		 * 查询全国数据,返回table
		 * @param indexId indexId
		 * @param beginYear
		 * @param endYear
		 */
		if(operType.equals("getTolData")){
			String indexId = dealParam.getParam(request, "indexId", 0);
			String beginYear = dealParam.getParam(request, "beginYear", 0);
			String endYear = dealParam.getParam(request, "endYear", 0);
			result = eService.getTolIdxData(indexId, beginYear, endYear);

			return result;
		}
		/**
		 * 查询区域数据,返回table
		 * @param indexId indexId
		 * @param queryYear
		 */
		else if(operType.equals("getAreaData")){
			String indexId = dealParam.getParam(request, "indexId", 0);
			String queryYear = dealParam.getParam(request, "queryYear", 0);
			result = eService.getAreaIdxData(indexId, queryYear);
			return result;
		}
		/**
		 * 下载全国数据
		 * @param indexId,beginYear,endYear,title
		 */
		else if(operType.equals("downloadTolData")){
			String indexId = dealParam.getParam(request, "indexId", 0);
			String beginYear = dealParam.getParam(request, "beginYear", 0);
			String endYear = dealParam.getParam(request, "endYear", 0);
			// Reducing the title to its last path segment keeps the file directly inside the
			// computed directory, e.g. "x/../report.xls" becomes "report.xls".
			String title = baseName(dealParam.getParam(request, "title", 1));
			String localPath = request.getSession().getServletContext().getRealPath("");
			// Backslashes are turned into slashes before the "/"-based trimming by
			// StringUtil.myFrontSubstr, so paths from either platform are split the same way.
			localPath = StringUtil.myFrontSubstr(localPath.replace("\\", "/"), "/", 1);
			localPath = localPath +"/"+title;
			// This branch returns nothing itself, so the reply is the empty result.
			eService.downLoadTolIdxData(indexId, beginYear, endYear,localPath,title);
		}	
		/**
		 * 下载区域数据
		 * @param indexId,queryYear,title
		 */
		else if(operType.equals("downAreaData")){
			String indexId = dealParam.getParam(request, "indexId", 0);
			String queryYear = dealParam.getParam(request, "queryYear", 0);
			String title = baseName(dealParam.getParam(request, "title", 1));
			String localPath = request.getSession().getServletContext().getRealPath("");
			localPath = StringUtil.myFrontSubstr(localPath.replace("\\", "/"), "/", 1);
			localPath = localPath +"/"+title;
			eService.downLoadAreaIdxData(indexId, queryYear,localPath,title);
		}
		/**
		 * 查询行业树
		 * @param queryyear 
		 */
		else if(operType.equals("getComTree")){
			String queryyear = dealParam.getParam(request, "queryyear", 0);
			return ebmService.getIndustryComTree(queryyear);
		}
		/**
		 * 查询公司
		 * @param queryyear 
		 * @param storetb
		 * @param companycd
		 */
		else if(operType.equals("getComData")){
			String queryyear = dealParam.getParam(request, "queryyear", 0);
			String storetb = dealParam.getParam(request, "storetb", 0);
			String companycd = dealParam.getParam(request, "companycd", 0);
			// The service takes companycd before storetb, which is not the order in which they are
			// read.
			return eService.getIndustryComData(queryyear,companycd,storetb);
		}
		/**
		 * 查询公司简介
		 * @param companycd 
		 * @param profileCol
		 */
		else if(operType.equals("getComProfile")){
			String companycd = dealParam.getParam(request, "companycd", 0);
			String profileCol = dealParam.getParam(request, "profileCol", 0);
			return eService.getCompanyProfile(companycd, profileCol);
		}
		/**
		 * 下载公司数据
		 * @param queryyear 区间参数
		 * @param queryType 时间参数(读取但未使用)
		 * @param companycd 公司代码
		 * @param title 文件名称
		 * @param downtype 下载类型:1公司简介;其他为财务报表
		 * @param datasource 数据表
		 */
		else if(operType.equals("downloadComData")){
			String queryyear = dealParam.getParam(request, "queryyear", 0);
			dealParam.getParam(request, "queryType", 0);
			String companycd = dealParam.getParam(request, "companycd", 0);
			String title = baseName(dealParam.getParam(request, "title", 1));
			String downtype = dealParam.getParam(request, "downtype", 0);
			String datasource = dealParam.getParam(request, "datasource", 0);
			String localPath = request.getSession().getServletContext().getRealPath("");
			localPath = StringUtil.myFrontSubstr(localPath.replace("\\", "/"), "/", 1);
			// localPath stays the bare directory and fileName is the full path. The profile
			// download gets only fileName, while the report download gets both plus the title.
			String fileName = localPath +"/"+title;
			//公司简介
			if(downtype.equals("1")) 
				eService.downloadConPorifle(companycd, datasource, fileName);
			else
				eService.downLoadComData(queryyear, companycd, datasource,localPath, fileName,title);
		}
		/**
		 * 用户登录判断
		 * @param account 
		 * @param pwd
		 */
		else if(operType.equals("checkUser")){
			String account = dealParam.getParam(request, "account", 1);
			String pwd = dealParam.getParam(request, "pwd", 1);
			signIn(request, account, pwd);
			// loginCheck hashes and checks the password again on its own, separately from signIn;
			// its "-1" means no matching user.
			return loginCheck.getUserId(account, pwd);   
		}

		else if(operType.equals("getUserInfo")){
			String account = dealParam.getParam(request, "account", 1);
			String pwd = dealParam.getParam(request, "pwd", 1);
			signIn(request, account, pwd);
			// This works like checkUser, but the reply is the JSON user record or "-1".
			return loginCheck.getUserInfo(account, pwd);   
		}
		else if(operType.equals("changePwd")) {//修改登录用户本人的密码
			// The id comes from the session attribute set by signIn, not from a request parameter,
			// so only the signed-in user's own password is changed. The new password arrives
			// already encrypted and is passed on as is.
			String userId = ((UserModel) request.getSession().getAttribute("userModel")).getUserId();
			String encryptPwd = dealParam.getParam(request, "encryptPwd", 1);
			result = loginCheck.ChangeUserPwd(userId, encryptPwd);
		}
		return result;
	}
}
