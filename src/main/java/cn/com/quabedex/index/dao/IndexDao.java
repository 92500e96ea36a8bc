/*
 * Runs the queries behind the home page: a count of a user's current messages, menu rows by style,
 * data-view table and column rows, report rows, sub-menus and portal menus. Two static data-access
 * handles are shared by all methods. h2dba serves the user, role, authorization and message
 * tables. comdba runs the queries built from system SQL 1 and reads INDEX_REPORT. Each method
 * fills a 1-based positional parameter map, passes it with the SQL to get_ArrayLinkedList, and
 * returns the rows as ordered column-to-value maps.
 */
package cn.com.quabedex.index.dao;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.brisarex.sysdb.util.DBAH2Util;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统首页数据处理类
 * 
 * 
 */
public class IndexDao {
	/**
	 * Handle for the user, role, authorization and message tables; it also supplies system SQL 1
	 * through getSystemSqlById.
	 */
	private static DBAH2Util h2dba = DbaManage.getBba();
	/**
	 * Handle for queries built from system SQL 1 and for INDEX_REPORT; getTabViews switches to it
	 * when no user id is given.
	 */
	private static DBAccessInterface comdba = DBAUtil.getDBA();
	private IndexDao() {	}
	/**
	 * Returns a new object on each call; all state is static, so every instance behaves the same.
	 */
	public static IndexDao getInstance() {
		return new IndexDao();
	}
	private static class DbaManage{
		private static DBAH2Util getBba(){
			return DBAH2Util.getInstance();
		}
	}
	/**
	 * 系统登录后获取系统公告信息
	 * @param userId
	 * @param regCode
	 * @return
	 */
	public String getSystemMsgByUserId(String userId, String regCode) {
		// Counts the messages granted to the user's roles through authorization type 9 whose
		// START_DT to END_DT range includes today, which is formatted yyyyMMdd for the comparison.
		// A message with an empty reg_code counts for every caller; otherwise it counts only when
		// containRegcode matches one of its codes. The result is returned as a string, "0" when
		// nothing matches.
		int num = 0;
		Map<Integer, String> pmap = new HashMap<Integer, String>();
		pmap.put(1, DateUtil.getCurrentDate1("yyyyMMdd"));
		pmap.put(2, userId);
		String sql = "SELECT DISTINCT " + "MSG.MSG_ID," + "MSG.REG_CODE " + "FROM SYS_USER_ROLE UR,SYS_ROLE_AUTH RA, SYS_MESSAGE MSG "
				+ "WHERE RA.TYPE_ID=9 AND " + "UR.ROLE_ID=RA.ROLE_ID AND " + "MSG.MSG_ID=RA.AUTH_ID AND "
				+ "(? BETWEEN START_DT AND END_DT) AND " + "UR.USER_ID=?"; 
		List<LinkedHashMap<String, String>> msgLi = h2dba.get_ArrayLinkedList(sql, pmap);
		List<String> msgRegs = null;
		String msgRegCode = "";
		for (LinkedHashMap<String, String> msgRow : msgLi) {
			msgRegCode = msgRow.get("reg_code");
			if(StringUtil.isNull(msgRegCode)){
				num += 1;
				continue;
			}
			msgRegs = getRegCodeLi(msgRegCode);
			if (containRegcode(regCode, msgRegs)) {
				num += 1;
			}
		}
		msgLi = null;
		msgRegs = null;
		return String.valueOf(num);
	}
	/**
	 * Splits the comma-separated list with stoken and passes each part through delStringEnd with
	 * "000"; the order of the parts is kept.
	 */
	public static List<String> getRegCodeLi(String regCode) {
		List<String> tempRegs = new ArrayList<String>();
		List<String> userRegs = StringUtil.stoken(regCode, ",");
		for (String str : userRegs) {
			tempRegs.add(StringUtil.delStringEnd(str, "000"));
		}
		return tempRegs;
	}
	/**
	 * Tests by substring, not by equality or prefix: it returns true as soon as any entry occurs
	 * anywhere in regCode. An empty list gives false, and an empty entry matches any regCode
	 * because indexOf("") is 0.
	 */
	public static boolean containRegcode(String regCode, List<String> msgRegs) {
		boolean flg = false;
		for (String str : msgRegs) {
			if (regCode.indexOf(str) > -1) {
				flg = true;
				break;
			}
		}
		return flg;
	}
	/**
	 * 根据用户id获取首页横向菜单（可查看）
	 * @param userId
	 * @return
	 */
	public List<LinkedHashMap<String, String>> getHorizontalMenu(String userId) {
		// Style id "0" selects horizontal items. DISTINCT collapses an item that the user reaches
		// through several roles. Rows are ordered by parent, then by seq_no.
		Map<Integer, String> map = new HashMap<Integer, String>();
		map.put(1, "0");
		map.put(2, userId);
		return h2dba.get_ArrayLinkedList(
				"select distinct a.auth_id id,a.parentid pid,a.name,a.url,a.type_id,a.target,a.image_path,a.seq_no from sys_autherize a, sys_role_auth ra,sys_user_role ur where a.auth_id = ra.auth_id and ra.role_id=ur.role_id and a.type_id in (1,8,996,999,1000) and a.data_flag=1 and a.style_id=? and ur.user_id=? order by a.parentid,a.seq_no",
				map);
	}
	/**
	 * 根据用户id获取首页纵向菜单（可查看）
	 * @param userId
	 * @return
	 */
	public List<LinkedHashMap<String, String>> getVerticalMenu(String userId) {
		Map<Integer, String> map = new HashMap<Integer, String>();
		// Same query as getHorizontalMenu except that style id "1" is bound.
		map.put(1, "1");
		map.put(2, userId);
		return h2dba
				.get_ArrayLinkedList(
						"select distinct a.auth_id id,a.parentid pid,a.name,a.url,a.type_id,a.target,a.image_path,a.seq_no from sys_autherize a, " +
						"sys_role_auth ra,sys_user_role ur where a.auth_id = ra.auth_id and ra.role_id=ur.role_id and a.type_id in " +
						"(1,8,996,999,1000) and a.data_flag=1 and " +
						"a.style_id=? and ur.user_id=? order by a.parentid,a.seq_no",
						map);
	}
	/**
	 * 数据视图(数据视图管理：此功能需要授权才能使用)
	 * @param userId
	 * @return
	 */
	public List<LinkedHashMap<String, String>> getTabViews(String userId) {
		// Returns table and column rows only for domains granted to the user's roles through
		// authorization type 998.
		String sql = "select tab_name,tab_comment,col_name,col_comment,data_type from SYS_EXH_TAB tb,SYS_EXH_TAB_FIELDS fld where tb.tab_id = fld.tab_id and tb.DOMAIN_ID in (select AUTH_id from SYS_USER_ROLE ur,SYS_ROLE_AUTH ra where ur.role_id=ra.role_id and ra.type_id=998 and ur.USER_ID=?)";
		Map<Integer, String> map = new HashMap<Integer, String>();
		map.put(1, userId);
		List<LinkedHashMap<String, String>> datali = null;
		// With no user id, system SQL 1 runs on comdba with no parameters, so the rows are not
		// filtered by user.
		if (StringUtil.isNull(userId)) {
			sql = h2dba.getSystemSqlById(1);
			datali = comdba.get_ArrayLinkedList(sql, null);
		} else {
			datali = h2dba.get_ArrayLinkedList(sql, map);
		}
		return datali;
	}
	/**
	 * 根据表名或注释数据搜索，此方法需要进入数据视图管理
	 * @param tabname
	 * @return
	 */
	public List<LinkedHashMap<String, String>> getTabViewsByName(String tabname) {
		// Wraps system SQL 1 as a subquery and matches the name or the comment. Both the columns
		// and the search term are lower-cased, so matching ignores case. % and _ inside tabname act
		// as LIKE wildcards.
		String sql = h2dba.getSystemSqlById(1);
		sql = new StringBuilder("select * from (").append(sql).append(") tb where lower(tab_name) like lower(?)")
				.append(" or lower(tab_comment) like lower(?)").toString();
		Map<Integer, String> map = new HashMap<Integer, String>();
		// Both placeholders get the same %tabname% pattern; a null tabname becomes the literal
		// text "null" inside it.
		map.put(1, "%" + tabname + "%");
		map.put(2, "%" + tabname + "%");
		return comdba.get_ArrayLinkedList(sql, map);
	}
	/**
	 * 首页数据视图，读取INDEX_REPORT中的报表
	 * @return
	 */
	public List<LinkedHashMap<String, String>> getIndexTable() {
		// Any exception is caught and null is returned, so a caller can receive null as well as a
		// list.
		try {
			String sql = "SELECT REPORT_ID ID,REPORT_NAME NAME,FIELD_COMMENT FLDS FROM INDEX_REPORT ORDER BY CREATED_DT";
			return comdba.get_ArrayLinkedList(sql, null);
		} catch (Exception e) {
			return null;
		}
	}
	/**
	 * 根据权限项目id获取子权限项目
	 * 
	 * @param id
	 * @return
	 */
	public List<LinkedHashMap<String, String>> getSubMenu(String id, String userId, String group){
		// Returns the children of parent id that the user can see, ordered by seq_no.
		Map<Integer, String> map = new HashMap<Integer, String>();
		map.put(1, id);
		map.put(2, userId);
		String sql = "select distinct a.auth_id id,a.parentid pid,a.name,a.url,a.type_id,a.target,a.seq_no from sys_autherize a, " +
				"sys_role_auth ra,sys_user_role ur where " +
				"a.auth_id = ra.auth_id and ra.role_id=ur.role_id and a.type_id in (1,8,996,999,1000) and " +
				"a.data_flag=1 and a.parentid=? and ur.user_id=? order by a.seq_no";
		// When group is set, a third parameter keeps only the children whose url equals group. The
		// returned url column is then the constant 'showMain.jsp' instead of the stored url.
		if (!StringUtil.isNull(group)) {
			map.put(3, group);
			sql = "select distinct a.auth_id id,a.parentid pid,a.name,'showMain.jsp' url,a.type_id,a.target,a.seq_no from sys_autherize a, " +
					"sys_role_auth ra,sys_user_role ur where " +
					"a.auth_id = ra.auth_id and ra.role_id=ur.role_id and a.type_id in (1,8,996,999,1000) and " +
					"a.data_flag=1 and a.parentid=? and ur.user_id=? and a.url=? order by a.seq_no";
		}
		return h2dba.get_ArrayLinkedList(sql,map);
	}
	/**
	 * 获取portal菜单
	 * @param id
	 * @param userId
	 * @return
	 */
	public List<LinkedHashMap<String, String>> getPortalMenu(String id,String userId){
		Map<Integer, String> map = new HashMap<Integer, String>();
		map.put(1, id);
		map.put(2, userId);
		// Returns type-2 items under parent id that are granted to any of the user's roles, with
		// every column of SYS_AUTHERIZE.
		return h2dba.get_ArrayLinkedList("SELECT * FROM SYS_AUTHERIZE WHERE TYPE_ID=2 AND PARENTID=? AND AUTH_ID IN(SELECT RA.AUTH_ID FROM SYS_USER_ROLE UR,SYS_ROLE_AUTH RA WHERE UR.ROLE_ID=RA.ROLE_ID AND UR.USER_ID=?)", map);
	}
	public static void main(String[] args) {

	}
}
