package cn.com.quabedex.login.dao;

import cn.com.brisarex.sysdb.util.DBAH2Util;
import cn.com.quabedex.sqldef.SqlDefinition;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 描述: 登录数据处理类(系统库H2: SYS_USER, SYS_DEPT, SYS_AUTHERIZE)
 */
public class LoginDao {

	private static DBAH2Util h2dba = DbaManage.getBba();

	private LoginDao() {
	}

	public static LoginDao getInstance() {
		return new LoginDao();
	}

	private static class DbaManage {
		private static DBAH2Util getBba() {
			return DBAH2Util.getInstance();
		}
	}

	/**
	 * 按用户名(区分大小写)获取用户记录
	 * @param name
	 * @return SYS_USER rows, column names in lower case
	 */
	public List<LinkedHashMap<String, String>> getUserList(String name) {
		Map<Integer, String> pmap = new HashMap<Integer, String>();
		pmap.put(1, name);
		return h2dba.get_ArrayLinkedList(SqlDefinition.userSql, pmap);
	}

	/**
	 * 按用户名(忽略大小写)获取用户记录
	 * @param name
	 * @return SYS_USER rows, column names in lower case
	 */
	public List<LinkedHashMap<String, String>> getIgnoreCaseUserList(String name) {
		Map<Integer, String> pmap = new HashMap<Integer, String>();
		// the SQL compares UPPER(NAME), so the name goes in upper-cased
		pmap.put(1, name == null ? null : name.toUpperCase());
		return h2dba.get_ArrayLinkedList(SqlDefinition.ignoreCaseUserSql, pmap);
	}

	/**
	 * 按部门ID获取部门名称
	 * @param id
	 * @return
	 */
	public String getDeptNameByID(String id) {
		Map<Integer, String> pmap = new HashMap<Integer, String>();
		pmap.put(1, id);
		return h2dba.get_String(SqlDefinition.getDeptName, pmap);
	}

	/**
	 * 菜单风格切换(STYLE_ID取反)
	 * @return
	 */
	public static int updateStyleId() {
		return h2dba.executeUpdate(SqlDefinition.changeStyleId, null);
	}
}
