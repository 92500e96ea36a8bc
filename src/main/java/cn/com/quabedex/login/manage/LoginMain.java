/*
 * Checks a login name, and optionally a password, against user rows fetched through one shared
 * LoginDao, and reports the outcome in a new UserModel. Every check follows the same path: fetch
 * rows by name (exact or case-insensitive) and choose a row. A row whose data_flag is "0" is
 * rejected; otherwise the model is marked logged in and the row's fields are copied in through
 * InnerIndex.setUserModel. Failures show up only in the model's message text: not registered,
 * deregistered, or wrong password.
 */
package cn.com.quabedex.login.manage;

import cn.com.brisarex.MD5;
import cn.com.brisarex.string.StringUtil;
import cn.com.quabedex.StaticDefine;
import cn.com.quabedex.login.UserModel;
import cn.com.quabedex.login.dao.LoginDao;

import java.util.LinkedHashMap;
import java.util.List;

/**
 *
 * 描述: 服务类-读取LoginDao的方法
 */
public class LoginMain {

	/**
	 * Obtained once, when the class is initialised, and shared by every check.
	 */
	private static LoginDao logdao = InnerIndex.getLoginDao();

	/**
	 * The password is compared with the stored pwd by plain string equality, so it must be in the
	 * same form as the stored value. The first row whose password matches decides the result.
	 */
	public static UserModel getCheckUser(String name, String pwd) {
		UserModel um = new UserModel();
		um.setUserName(name);
		List<LinkedHashMap<String, String>> userli = logdao.getUserList(name);
		if ((userli != null) && (userli.size() > 0)) {
			String dbpwd = "", data_flag = "";
			for (LinkedHashMap<String, String> rm : userli) {
				dbpwd = rm.get("pwd");
				// A missing data_flag is treated as empty, so only an explicit "0" marks the user
				// as deregistered.
				data_flag = rm.get("data_flag") == null ? "" : rm.get("data_flag");
				if (dbpwd.equals(pwd)) {
					if (data_flag.equals("0")) {
						um.setMsg("此用户已注销,不能登陆!!");
					} else {
						um.setLogin(true);
						InnerIndex.setUserModel(um, rm);
						MD5 md = new MD5();
						String initpwd = md
								.getMD5ofStr(StaticDefine.initialPassword);
						// Sets initPWD to 1 when the supplied password differs from the MD5 digest
						// of the initial password; it stays 0 when the user still has the initial
						// password.
						if (!pwd.equals(initpwd))
							um.setInitPWD(1);
					}
					break;
				}
			}
			// Applies only when no row's password matched, because a deregistered match has
			// already set a message.
			if (!um.getLogin() && StringUtil.isNull(um.getMsg()))
				um.setMsg("用户密码不正确,请重新输入!!");
			return um;
		} else {
			um.setMsg("此用户还没有注册");
			return um;
		}
	}

	/**
	 * Checks existence and status only, with no password, and looks at just the first row, since
	 * the loop always breaks after it.
	 */
	public static UserModel getCheckUser(String name) {
		UserModel um = new UserModel();
		List<LinkedHashMap<String, String>> userli = logdao.getUserList(name);
		if ((userli != null) && (userli.size() > 0)) {
			um.setUserName(name);
			String data_flag = "";
			for(LinkedHashMap<String, String> rm:userli){
				data_flag = rm.get("data_flag") == null ? "" : rm.get("data_flag");
				if (data_flag.equals("0")) {
					um.setMsg("此用户已注销,不能登陆!!");
				} else {
					um.setLogin(true);
					InnerIndex.setUserModel(um, rm);
				}
				break;
			}
			if (!um.getLogin() && StringUtil.isNull(um.getMsg()))
				um.setMsg("用户密码不正确,请重新输入!!");
		} else {
			um.setMsg("此用户还没有注册");
		}
		return um;
	}
	
	/**
	 * Same as the no-password check, but rows come from a case-insensitive name lookup.
	 */
	public static UserModel getCheckUserIgnoreCase(String name) {
		UserModel um = new UserModel();
		um.setUserName(name);
		List<LinkedHashMap<String, String>> userli = logdao.getIgnoreCaseUserList(name);
		if ((userli != null) && (userli.size() > 0)) {
			String data_flag = "";
			for(LinkedHashMap<String, String> rm:userli){
				data_flag = rm.get("data_flag") == null ? "" : rm.get("data_flag");
				if (data_flag.equals("0")) {
					um.setMsg("此用户已注销,不能登陆!!");
				} else {
					um.setLogin(true);
					InnerIndex.setUserModel(um, rm);
				}
				break;
			}
			if (!um.getLogin() && StringUtil.isNull(um.getMsg()))
				um.setMsg("用户密码不正确,请重新输入!!");
		} else {
			um.setMsg("此用户还没有注册");
		}
		return um;
	}

	/**
	 * Case-insensitive password check that, unlike the exact-name version, never sets initPWD and
	 * leaves userName empty when no rows are found.
	 */
	public static UserModel getCheckUserIgnoreCase(String name, String pwd) {
		UserModel um = new UserModel();
		List<LinkedHashMap<String, String>> userli = logdao.getIgnoreCaseUserList(name);
		if ((userli != null) && (userli.size() > 0)) {
			um.setUserName(name);
			String dbpwd = "", data_flag = "";
			for (LinkedHashMap<String, String> rm : userli) {
				dbpwd = rm.get("pwd");
				data_flag = rm.get("data_flag") == null ? "" : rm.get("data_flag");
				if (dbpwd.equals(pwd)) {
					if (data_flag.equals("0")) {
						um.setMsg("此用户已注销,不能登陆!!");
					} else {
						um.setLogin(true);
						InnerIndex.setUserModel(um, rm);
					}
					break;
				}
			}
			if (!um.getLogin() && StringUtil.isNull(um.getMsg()))
				um.setMsg("用户密码不正确,请重新输入!!");
			return um;
		} else {
			um.setMsg("此用户还没有注册");
			return um;
		}
	}

	public static class InnerIndex {
		private static void setUserModel(UserModel um,
				LinkedHashMap<String, String> rm) {
			// Copies the department only when it is non-empty and not "-1", and then fetches its
			// name through the DAO. A missing fax keeps the model's default empty string, and
			// reg_cond is stored after passing through StringUtil.decode.
			if (!StringUtil.isNull(rm)) {
				um.setUserId(rm.get("user_id"));
				um.setActName(rm.get("actualname"));
				String deptid = rm.get("dept_id");
				if (!StringUtil.isNull(deptid) && !deptid.equals("-1")) {
					um.setUserDeptId(deptid);
					um.setUserDeptName(logdao.getDeptNameByID(deptid));
				}
				String fax = rm.get("fax");
				if(!StringUtil.isNull(fax)){
					um.setFax(fax);
				}
				um.setConds(StringUtil.decode(rm.get("reg_cond")));
				um.setRegCode(rm.get("reg_code"));
			}
		}

		public static void changeStyleId() {
			LoginDao.updateStyleId();
		}

		/**
		 * Supplies the LoginDao instance that initialises the static logdao field.
		 */
		private static LoginDao getLoginDao() {
			return LoginDao.getInstance();
		}
	}
	
	public static void main(String [] args){
		
	}

}
