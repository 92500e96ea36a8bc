/*
 * Static facade over the user and role DAO. Each method checks or reshapes its input, makes one or
 * more UserRoleDao calls, and returns either the DAO's int result or the rows serialized to JSON
 * by JsonUtil. getUsersInfo relies on getPagingUser, which calls getRoleByUserID for each user
 * row. The three-argument updatePassword, clearPassword and insertNewUser MD5-hash passwords
 * before they reach the DAO. Several writes make two DAO calls in a fixed order: user then its
 * role links, role then its authorizations, user then its role.
 */
package cn.com.quabedex.manage;

import cn.com.brisarex.Log;
import cn.com.brisarex.MD5;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.quabedex.StaticDefine;
import cn.com.quabedex.manage.dao.UserRoleDao;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserRoleMain {

	/**
	 * A single DAO instance fetched through InnerIndex when the class loads and shared by every
	 * static method.
	 */
	private static UserRoleDao urDao = InnerIndex.getUserRoleDao();

	/**
	 * Read from StaticDefine once at class load; clearPassword and insertNewUser store its MD5
	 * digest, never the plain value.
	 */
	private static String initialPassword = StaticDefine.initialPassword;

	public static String[] userAttrs = { "user_id", "name", "actualname",
			"dept_id", "email", "home_photo", "office_photo", "mobile", "fax",
			"birth_dt", "poto_path", "profession", "user_desc", "reg_code",
			"reg_cond", "role_id" };

	/**
	 * 分页取用户
	 * 
	 * @param userId
	 * @param startNo
	 * @param endNo
	 * @param roleid
	 * @param conds
	 * @return String(json)
	 */
	public static String getPagingUser(String userId, String startNo,
			String endNo, String roleid, String conds) {
		// startNo and endNo are passed to the DAO unchanged as strings, so the paging bounds are
		// interpreted by the DAO query.
		List<LinkedHashMap<String, String>> user = urDao.getPagingUser(userId,
				startNo, endNo, roleid, conds);
		// Issues one extra role query per user row on the page.
		for (int ui = 0; ui < user.size(); ui++) {
			LinkedHashMap<String, String> currUser = user.get(ui);
			List<LinkedHashMap<String, String>> currRoles = getRoleByUserID(currUser
					.get("user_id"));
			StringBuilder roleSB = new StringBuilder();

			// Joins the role ids with commas: roles 3 and 7 give "3,7", a single role gives "3",
			// and no roles give an empty string.
			for (int ri = 0; ri < currRoles.size(); ri++) {
				if (ri != 0)
					roleSB.append(',');
				roleSB.append(currRoles.get(ri).get("role_id"));
			}
			// Overwrites any role_id column the paging query itself returned.
			currUser.put("role_id", roleSB.toString());
			user.set(ui, currUser);
		}

		return JsonUtil.listToString(user);
	}

	/**
	 * 用户信息 count，data
	 * 
	 * @param userId
	 * @param startNo
	 * @param endNo
	 * @param roleid
	 * @param conds
	 * @return String(json)
	 */
	public static String getUsersInfo(String userId, String startNo,
			String endNo, String roleid, String conds) {
		// The count and the page come from separate queries with the same filters; the page's JSON
		// text becomes the value of the "data" entry in the outer JSON map.
		String count = urDao.getUserCount(userId, roleid, conds);
		String data = getPagingUser(userId, startNo, endNo, roleid, conds);
		Map<String, String> umap = new LinkedHashMap<String, String>();
		umap.put("count", count);
		umap.put("data", data);
		return JsonUtil.mapToString(umap);
	}

	/**
	 * 修改密码
	 * 
	 * @param user_id
	 * @param oldPwd
	 * @param newPwd
	 * @return 0：未更新，1：更新成功 ；-1：原密码错误
	 */
	public static int updatePassword(String user_id, String oldPwd,
			String newPwd) {
		LinkedHashMap<String, String> user = urDao.getUserByID(user_id);

		MD5 md = new MD5();
		// The stored pwd column holds a digest, so the plain old password is hashed before
		// comparing; a mismatch returns -1 before any write.
		oldPwd = md.getMD5ofStr(oldPwd);
		if (!oldPwd.equals(user.get("pwd"))) {
			return -1;
		}

		newPwd = md.getMD5ofStr(newPwd);
		return urDao.updateUserPassword(user_id, newPwd);
	}

	/**
	 * 按用户名修改密码
	 * 
	 * @param name
	 * @param pwd
	 * @return int
	 */
	public static int updatePassword(String name, String pwd) {
		// No hashing happens here, so the caller must pass pwd already in the stored form.
		return urDao.updateUserPasswordByName(name, pwd);
	}

	/**
	 * 恢复到初始密码
	 * 
	 * @param user_id
	 * @return 0：未更新，1：更新成功
	 */
	public static int clearPassword(String user_id) {
		MD5 md = new MD5();
		String pwd = md.getMD5ofStr(initialPassword);

		return urDao.updateUserPassword(user_id, pwd);
	}

	/**
	 * 模糊查询用户
	 * 
	 * @param text
	 * @return String(json)
	 */
	public static String searchUser(String text) {
		List<LinkedHashMap<String, String>> user = urDao.searchUser(text);

		return JsonUtil.listToString(user);
	}

	/**
	 * 通过用户ID查询用户，角色
	 * 
	 * @param userID
	 * @return List<LinkedHashMap<String, String>>
	 */
	public static List<LinkedHashMap<String, String>> getRoleByUserID(
			String userID) {
		return urDao.getRoleByUserID(userID);

	}

	/**
	 * 取角色 *
	 * 
	 * @return String(json)
	 */
	public static String getRole() {
		List<LinkedHashMap<String, String>> role = urDao.getRole();
		return JsonUtil.listToString(role);
	}

	/**
	 * 取子角色 *
	 * 
	 * @return String(json)
	 */
	public static String getSubRoleByUserId(String userid) {
		List<LinkedHashMap<String, String>> role = urDao.getSubRole(userid);
		return JsonUtil.listToString(role);
	}

	/**
	 * 删除用户 *
	 * 
	 * @return int
	 */
	public static int deleteUser(String user_id) {
		int count = 0;
		// An empty id returns -1 without touching the database.
		if (StringUtil.isNull(user_id)) {
			return -1;
		}

		// Only the user-delete count is returned; the result of removing the role links is
		// discarded.
		count = urDao.deleteUser(user_id);
		// 删除用户与角色的关联数据
		urDao.deleteUserRole(user_id);
		return count;
	}

	/**
	 * 增加用户
	 * 
	 * @param name
	 * @param actualName
	 * @param pwd
	 * @return user_id
	 */
	public static String addNewUser(String name, String actualName, String pwd) {
		return String.valueOf(urDao.addNewUser(name, actualName, pwd));
	}

	/**
	 * 增加初始用户
	 * 
	 * @return user_id
	 */
	public static String insertNewUser() {
		MD5 md = new MD5();
		// Inserts a placeholder user with the hashed initial password, then asks for the latest
		// user id; this assumes no other user is inserted between the two calls.
		urDao.insertNewUser(md.getMD5ofStr(initialPassword));

		return urDao.getLatestUser();
	}

	/**
	 * 删除角色
	 * 
	 * @param roleid
	 * @return 1 数据删除成功；-1 数据删除失败
	 */
	public static int deleteRole(String roleid) {
		// An empty id returns -1 before any delete runs.
		if (StringUtil.isNull(roleid)) {
			return -1;
		}

		int deleteRole = urDao.deleteRole(roleid);

		// 删掉角色相关权限
		int deleteRelatedAuth = urDao.deleteRoleAuth(roleid);

		// Success needs at least one role row deleted, while zero deleted authorizations is still
		// accepted. For example, role=1 and auth=0 gives 1; role=0 gives -1 even though the
		// authorization delete already ran.
		if (deleteRole > 0 && deleteRelatedAuth >= 0) {
			return 1;
		} else {
			return -1;
		}

	}

	/*
	 * 增加初始角色
	 */
	public static String insertNewRole() {

		// Same insert-then-read-latest pattern as insertNewUser, with the same reliance on no
		// insert in between.
		urDao.insertNewRole();
		return urDao.getLatestRole();
	}

	/*
	 * 判断角色下是否有用户
	 */
	public static int checkRole(String roleid) {
		if (StringUtil.isNull(roleid)) {
			// 输入角色为空，返回 -1
			return -1;
		}
		// 查询某指定角色用户列表
		List<LinkedHashMap<String, String>> users = urDao.checkRole(roleid);
		// An empty id and a role that still has users both give -1, so callers cannot tell the two
		// cases apart.
		if (users.size() >= 1) {
			return -1; // 已被占用，不能删除
		}

		return 1; // 未被占用
	}

	public static int updateUser(Map<String, String> atts) {
		int res = urDao.updateUser(atts);
		// The role link is updated only when exactly one user row changed; a result of 0 leaves
		// roles untouched.
		if (res == 1)
			urDao.updateUserRole(atts.get("user_id"), atts.get("role_id"));
		return res;
	}

	public static int upsertRole(String roleid, String rolename, String roledesc) {
		// An empty roleid means insert, and in that branch only rolename is passed, so roledesc is
		// dropped.
		if (StringUtil.isNull(roleid)) {
			// 无roleid为增加
			return urDao.addRole(rolename);
		} else { // 更新角色
			return urDao.updateRole(roleid, rolename, roledesc);
		}
	}

	/**
	 * Holder that supplies the DAO; the private method is still reachable from the enclosing
	 * class's field initializer.
	 */
	public static class InnerIndex {
		private static UserRoleDao getUserRoleDao() {
			return UserRoleDao.getInstance();
		}
	}

	public static void main(String[] args) {
		Log.info(UserRoleMain.getRole());
	}
}
