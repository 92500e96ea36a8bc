/*
 * Menu permission type operations that pass their arguments to one shared AuthTypeDao as
 * position-keyed maps and report single-row results as "1" or "0"; queryAll returns every row as
 * JSON.
 */
package cn.com.quabedex.manage;

import cn.com.brisarex.string.JsonUtil;
import cn.com.quabedex.manage.dao.AuthTypeDao;

import java.util.LinkedHashMap;
import java.util.Map;

public class AuthTypeMain {
	public static AuthTypeDao authDao = new AuthTypeDao();

	// 新增菜单权限类型
	public String addAuthType(String typeId, String name,
			String authTypeDesc, String systemId) {
		// Keys 1 to 4 follow the argument order, and LinkedHashMap keeps iteration in that order.
		Map<Integer, String> sqlmap = new LinkedHashMap<>();
		sqlmap.put(1, typeId);
		sqlmap.put(2, name);
		sqlmap.put(3, authTypeDesc);
		sqlmap.put(4, systemId);
		// Only a count of exactly 1 gives "1"; zero or several affected rows both give "0".
		return (authDao.addAuthType(sqlmap) == 1) ? "1"
				: "0";
	}

	// 删除菜单权限类型
	public String deleteAuthTypeById(String typeId) {
		return (authDao.deleteById(typeId) == 1) ? "1" : "0";
	}

	// 更新菜单权限类型
	public String updateAuthType(String typeId, String name,
			String authTypeDesc, String systemId, String formerId) {
		Map<Integer, String> sqlmap = new LinkedHashMap<>();
		sqlmap.put(1, typeId);
		sqlmap.put(2, name);
		sqlmap.put(3, authTypeDesc);
		sqlmap.put(4, systemId);
		// formerId goes last, as key 5, after the four new values.
		sqlmap.put(5, formerId);
		return (authDao.updateAuthType(sqlmap) == 1) ? "1" : "0";
	}

	// 查询所有的菜单权限类型
	public String queryAll() {
		return JsonUtil.listToString(authDao.queryAll());
	}
}
