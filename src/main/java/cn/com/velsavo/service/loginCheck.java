/*
 * Checks a user name and password by MD5-hashing the password and passing both to
 * LoginMain.getCheckUser, then returns either the user id alone or a small JSON record. Password
 * changes are passed straight to the user DAO.
 */
package cn.com.velsavo.service;

import cn.com.brisarex.MD5;
import cn.com.brisarex.string.JsonUtil;
import cn.com.velsavo.dao.userDao;
import cn.com.quabedex.login.UserModel;
import cn.com.quabedex.login.manage.LoginMain;

import java.util.HashMap;
import java.util.Map;

public class loginCheck {

	private static userDao udao = new userDao();
	/**
	 * @param userName
	 * @param pwd
	 * @return 如果为-1，则该用户不存在
	 */
	public static String getUserId(String userName, String pwd){
		String userId = "-1";
		MD5 md5 = new MD5();
		pwd = md5.getMD5ofStr(pwd);
		UserModel uModel = LoginMain.getCheckUser(userName, pwd);
		// The initial "-1" is always replaced by whatever id the returned model holds, so the
		// not-found value comes from the login module.
		userId = uModel.getUserId();
		return userId;
	}
	
	public static String getUserInfo(String userName, String pwd){
		String userInfo = "-1";
		String userId = "-1";
		MD5 md5 = new MD5();
		// The password is hashed the same way as in getUserId, so both methods take the plain
		// password from the caller.
		pwd = md5.getMD5ofStr(pwd);
		UserModel uModel = LoginMain.getCheckUser(userName, pwd);
		userId = uModel.getUserId();
		// Only an id other than "-1" produces JSON with the keys userId, userActName and userName;
		// otherwise the "-1" sentinel is returned unchanged.
		if (!userId.equals("-1")) {
			String userActName = uModel.getActName();
			Map<String,String> consoleMap = new HashMap<String,String>();   
			consoleMap.put("userId", userId);
			consoleMap.put("userActName", userActName);
			consoleMap.put("userName", userName);
			userInfo = JsonUtil.Map2JSON(consoleMap);
			return userInfo;
		}
		return userInfo;
	}
	
	public static String ChangeUserPwd(String userId,String encryptPwd) {
		return udao.ChangeUserPwd(userId,encryptPwd);
	}
	
	public static void main(String[] args) {
		System.out.println(loginCheck.getUserId("demo_user", "CHANGE_ME"));
	}

}
