/*
 * Serves login and catalog lookups for a user. registerUserdByName checks a username and, on a
 * match, stores the UserModel in the HTTP session under userModel, where summaryServlet later
 * reads the user id. The two list methods turn the user id into an authorized id list through
 * SystemSourceDao, pass it to summaryDao, and return the rows as JSON.
 */
package cn.com.brivelio.mobile.summary.service;

import cn.com.brivelio.mobile.summary.dao.summaryDao;
import cn.com.brivelio.mobile.summary.dao.userDao;
import cn.com.brisarex.string.JsonUtil;
import cn.com.valleDex.manage.dao.SystemSourceDao;
import cn.com.quabedex.login.UserModel;
import cn.com.quabedex.login.manage.LoginMain;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 数据计算服务及其相关服务类
 * 
 *
 */
public class userService {

	/**
	 * A static DAO instance of its own, held apart from the one in summaryService.
	 */
	private static summaryDao sDao = new summaryDao();

	private static userDao udao = new userDao();

	/**
	 * 给定username，查找用户是否匹配，返回userId
	 * 
	 * @param username
	 * @param request
	 * @return 若没有用户，返回-1
	 */
	public static String registerUserdByName(String username,HttpServletRequest request) {
		String userId = "-1";
		UserModel userModel = LoginMain.getCheckUser(username);
		userId = userModel.getUserId();
		// -1 is the no-match id carried by the model from getCheckUser. Only a match creates or
		// reuses the session and stores the user.
		if (!userId.equals("-1")) {
			HttpSession session = request.getSession();
			// 将用户信息存入session
			session.setAttribute("userModel", userModel);
		}
		return userId;
	}

	/**
	 * 给定userId获取其所对应的模型列表
	 * 
	 * 返回可筛选模型目录、模型列表
	 * 
	 * @param userId
	 * @param type_id
	 * @param reporttype
	 * @return
	 */
	public String getMlkListByUserId(String userId,String type_id,String reporttype) {
		// The authorized id string depends on type_id, so the same user can get different model
		// lists per type; reporttype is passed on to the DAO.
		String menulist=SystemSourceDao.getAuthorizedIdListStr(userId, type_id);
		ArrayList<LinkedHashMap<String, String>> mlkList = sDao.getMlkListByUserId(menulist,reporttype);
		String mlkStr = JsonUtil.listToString(mlkList);
		mlkList = null;
		return mlkStr;
	}

	/**
	 * 给定userId 以及已经选择的模型目录，获取kpi表的名称和表ID
	 * @param userId
	 * @param type_id
	 * @param selMlkType
	 * @param seltabname
	 * @return
	 */
	public String getTableListByUserId(String userId,String type_id,String selMlkType,String seltabname){
		// Same authorization step as getMlkListByUserId. selMlkType and seltabname narrow the
		// tables and may be empty, since the servlet reads them as optional.
		String menulist=SystemSourceDao.getAuthorizedIdListStr(userId, type_id);
		ArrayList<LinkedHashMap<String, String>> tableList = sDao.getTabListByUserId(menulist,selMlkType,seltabname);
		String tableStr = JsonUtil.listToString(tableList);
		tableList = null;
		return tableStr;
	
	}
	
	
	/**
	 * 主函数，测试用
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		new userService();
	}
}
