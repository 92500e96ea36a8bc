/*
 * Sits between the servlet and the two DAOs. It checks logins and stores the user model in the
 * session, and it serialises a user's permission rows to JSON. It also builds SQL filter fragments
 * for department, area and period, and merges VM and host figures into one JSON map. Filter values
 * have single quotes doubled before being spliced into the text that the hardware DAO appends
 * after WHERE.
 */
package cn.renvemex.base.service;

import cn.com.brisarex.MD5;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.quabedex.login.UserModel;
import cn.com.quabedex.login.manage.LoginMain;
import cn.renvemex.base.dao.baseDao;
import cn.renvemex.base.dao.hardWareDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class baseService {
	private static baseDao bDao = new baseDao();
	private static hardWareDao hDao = new hardWareDao();
	
	/**
	 * Returns an equality test on deptCol, or "" when either argument is empty or deptId is "-1",
	 * meaning no department limit. For example, ("A'B", "DIM6") gives DIM6 = 'A''B'.
	 */
	public static String getUserDeptAuth(String deptId,String deptCol) {
		if(StringUtil.isNull(deptId) || deptId.equals("-1") || StringUtil.isNull(deptCol)) {
			return "";
		}
		return deptCol + " = '" + deptId.replace("'", "''") +"'";
	}
	
	
	/**
	 * 得到用户地区权限sql
	 */
	public static String getUserAreaAuth(String regcodes,String areaCol){
		String areaAuthSql = "";
		if(StringUtil.isNull(regcodes) || StringUtil.isNull(areaCol)) {
			return "";
		}
		// One code gives a plain equality, two give an OR pair in parentheses, and more give an IN
		// list. For example, "x,y,z" on column AREA gives AREA in ('x','y','z').
		String[] authArr = regcodes.split(",");
		int authSize = authArr.length;
		if(authSize == 1) {
			areaAuthSql = areaCol +  " ='" + regcodes.replace("'", "''") + "'";
		}else if(authSize == 2) {
			areaAuthSql = "(" + areaCol +  " ='" + authArr[0].replace("'", "''") + "'" + " or " + areaCol +  " ='" + authArr[1].replace("'", "''") + "'" +")";
		}else {
			for(int i = 0; i < authSize ; i++) {
				if(i > 0) {
					areaAuthSql += ",";
				}
				areaAuthSql += "'" + authArr[i].replace("'", "''") + "'";
			}
			areaAuthSql = areaCol + " in (" + areaAuthSql + ")";
		}
		return areaAuthSql;
	}
	
	/** 获取用户登陆信息 */
	public String getUserInfo(String userName,String pwd,HttpServletRequest request){
		// Stays "-1" for a failed check; on success it becomes JSON with userId, userActName,
		// userName and visitControl.
		String userInfo = "-1";
		String userId = "-1";
		MD5 md5 = new MD5();
		// LoginMain receives the MD5 hash of the password, not the plain text.
		pwd = md5.getMD5ofStr(pwd);
		UserModel uModel = LoginMain.getCheckUser(userName,pwd);
		userId = uModel.getUserId();
		// A user id of "-1" marks failure. Only a successful login stores the UserModel under
		// "userModel", which the password-change operation later reads from the session.
		if(!userId.equals("-1")){
			HttpSession session = request.getSession();
			session.setAttribute("userModel", uModel);
			String visitControl = getVisitControlByUserId(userId);
			String userActName = uModel.getActName();
			Map<String,String> consoleMap = new HashMap<String,String>();
			consoleMap.put("userId", userId);
			consoleMap.put("userActName", userActName);
			consoleMap.put("userName", userName);
			consoleMap.put("visitControl", visitControl);
			userInfo = JsonUtil.Map2JSON(consoleMap);
			return userInfo;
		}else{
			return userInfo;
		}
	}
	
	public String getVisitControlByUserId(String userId){
		ArrayList<LinkedHashMap<String, String>> visitLi =bDao.getVisitControl(userId);
		String visitStr ="";
		// When StringUtil.isNull reports the list as empty, an empty string is returned instead of
		// JSON.
		if(!StringUtil.isNull(visitLi)){
			visitStr = JsonUtil.object2JSON(visitLi);
		}
		return visitStr;
	}
	
	/** 按用户名获取用户并登记到会话 */
	public static String registerUserdByName(String username, HttpServletRequest request){
		
		String userId = "-1";
		// Looks the user up by name alone, without a password. The id is returned, or "-1" when
		// the user is not found.
		UserModel userModel = LoginMain.getCheckUser(username);
		userId = userModel.getUserId();
		if(!userId.equals("-1")){
			HttpSession session = request.getSession();
			session.setAttribute("userModel",userModel);
			
		}
		return userId;
	}

	/**
	 * 获取首页硬件数据
	 */
	public String getHardWareViewData(String depitId, String period_cd) {
		String hardWareDataStr = "";
		Map<String,String> resultMap = new HashMap<String,String>();
		// VM figures are always included. Host figures are added only when no department is
		// selected ("" or "-1"), because getHostViewData takes no department filter. VM and host
		// keys differ, so putAll adds entries rather than overwriting them.
		Map<String,String> vmData = getVmViewData(depitId, period_cd);
		resultMap.putAll(vmData);
		if(StringUtil.isNull(depitId) || depitId.equals("-1")){
			Map<String,String> hostData = getHostViewData(period_cd);
			resultMap.putAll(hostData);
		}
		
        hardWareDataStr = JsonUtil.mapToString(resultMap);
		return hardWareDataStr;
	}
	
	
	/** 用户密码修改*/
	public String ChangeUserPwd(String userId, String encryptPwd){
		
		return bDao.ChangeUserPwd(userId,encryptPwd);
	}

	private static String getPeriodCondition(String period_cd) {
		if (period_cd == null) {
			// A null period yields DIM1 = null, which matches no row in SQL.
			return "DIM1 = null";
		}
		return "DIM1 = '" + period_cd.replace("'", "''") + "'";
	}

	public Map<String, String> getVmViewData(String depitId, String period_cd) {
		// The period test always comes first, so a department test can be appended with "and".
		// DIM6 is the tenant column the VM query joins on.
		String conditionsql = getPeriodCondition(period_cd);
		String deptAuthSql = getUserDeptAuth(depitId, "DIM6");
		if(!StringUtil.isNull(deptAuthSql)) {
			conditionsql += " and " + deptAuthSql;
		}
		return hDao.getVmViewData(conditionsql);
	}

	public Map<String, String> getHostViewData(String period_cd) {
		String conditionsql = getPeriodCondition(period_cd);
		return hDao.getHostData(conditionsql);
	}


	public static void main(String[] args) {
		String sq = "JY010860,JY010857,JY010119";
		baseService bService = new baseService();
		// Prints the permission JSON for a sample user id.
		System.out.println(bService.getVisitControlByUserId("1362"));
	}
}
