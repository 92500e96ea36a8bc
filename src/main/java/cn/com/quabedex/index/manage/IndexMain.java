/*
 * Builds the strings for the home-page menus and data-view trees from IndexDao rows. The
 * horizontal and left menus go to the ULHTree and ULVTree builders. Data-view rows are grouped by
 * table into a JSON menu by getCommonTreeString. Report rows become a JSON menu through
 * getIndexTreeString, which parses each report's field list. The DAO and the hide list are static
 * and are read once when the class loads.
 */
package cn.com.quabedex.index.manage;

import cn.com.brisarex.ReadProperties;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.welraro.tree.ULHTree;
import cn.com.welraro.tree.ULVTree;
import cn.com.quabedex.index.dao.IndexDao;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 首页数据获取管理类
 * 
 * 
 */
public class IndexMain {
	private static IndexDao indao = InnerIndex.getIndexDao();
	/**
	 * Comma-separated list of name fragments; getCommonTreeString leaves out every table whose
	 * name contains one of them.
	 */
	private static String HIDE_TABLE_VIEW = ReadProperties.getPropertieVal("HIDE_TABLE_VIEW");
	/**
	 * 生成首页头部信息
	 * @param userId
	 * @return
	 */
	public static String getIndexMenu(String userId) {
		List<LinkedHashMap<String, String>> mli = indao.getHorizontalMenu(userId);
		ULHTree ut = new ULHTree();
		String treeStr = ut.getULTree(mli);
		mli = null;
		return treeStr;
	}
	/**
	 * 生成首页左侧菜单
	 * @param pid
	 * @param userId
	 * @return
	 */
	public static String getLeftMenu(String pid,String userId) {
		// Keeps only the vertical-menu rows up to three levels below pid: the children of pid,
		// their children, and the children of those second-level rows. Example: rows 11 (pid 10),
		// 12 (pid 11, url "a") and 13 (pid 12) with pid "10" are all kept. If row 12 had url "1",
		// row 13 would be dropped. Rows are appended level by level, not in query order.
		List<LinkedHashMap<String, String>> mli = indao.getVerticalMenu(userId);
		List<LinkedHashMap<String, String>> copyLi = new ArrayList<LinkedHashMap<String, String>>();
		List<String> cli = new ArrayList<String>();
		List<String> tli = new ArrayList<String>();
		String id = "";
		String cid= "";
		for(LinkedHashMap<String,String> rm:mli){
			id = rm.get("id");
			cid= rm.get("pid");
			if(pid.equals(cid)){
				copyLi.add(rm);
				cli.add(id);
			}
		}
		for(LinkedHashMap<String,String> rm:mli){
			id = rm.get("id");
			cid= rm.get("pid");
			for(String str:cli){
				if(str.equals(cid)){
					copyLi.add(rm);
					// A second-level row whose url is exactly "1" keeps its own entry but not its
					// children; a null url throws NullPointerException here.
					if(!rm.get("url").equals("1")){
						tli.add(id);
					}
				}
			}
		}
		for(LinkedHashMap<String,String> rm:mli){
			cid= rm.get("pid");
			for(String str:tli){
				if(str.equals(cid)){
					copyLi.add(rm);
				}
			}
		}
		ULVTree ut = new ULVTree();
		String treeStr = ut.getULVTree(pid, copyLi);
		mli = null;
		copyLi = null;
		cli = null;
		return treeStr;
	}
	/**
	 * 生成首页左侧菜单（获取portal数据）
	 * @param pid
	 * @param userId
	 * @return
	 */
	public static String getPortalMenus(String pid,String userId){
		List<LinkedHashMap<String, String>> mli = indao.getPortalMenu(pid, userId);
		// Rows are serialized unchanged as a JSON list.
		return JsonUtil.listToString(mli);
	}
	/**
	 * 生成首页左侧菜单（获取数据库菜单）
	 * @param userId
	 * @return
	 */
	public static String getTabView(String userId) {
		List<LinkedHashMap<String, String>> mli = indao.getTabViews(userId);
		return getCommonTreeString(mli);
	}

	/**
	 * 首页获取左侧菜单（authtype为空时取公用视图，否则取首页报表视图）
	 * @param userId
	 * @param authtype
	 * @return
	 */
	public static String getTabView(String userId, String authtype) {
		// An empty authtype gives the user's data views; any other value ignores userId and builds
		// the menu from INDEX_REPORT.
		String str = "";
		if (StringUtil.isNull(authtype)) {
			str = getTabView(userId);
		} else {
			List<LinkedHashMap<String,String>> mli = indao.getIndexTable();
			str=getIndexTreeString(mli);
		}
		return str;
	}

	/**
	 * 根据表名或注释数据搜索，需要进入数据视图管理调用
	 * @param tabname
	 * @return
	 */
	public static String getTabViewByTabname(String tabname) {
		List<LinkedHashMap<String, String>> mli = indao.getTabViewsByName(tabname);
		return getCommonTreeString(mli);
	}
	//公用视图，按表名分组生成菜单JSON
	private static String getCommonTreeString(List<LinkedHashMap<String, String>> mli) {
		// Groups rows by tab_name in first-seen order, then emits one node per table with its
		// columns as the submenu; empty input gives "".
		String str = "";
		if (StringUtil.isNull(mli))
			return str;
		LinkedHashMap<String, List<LinkedHashMap<String, String>>> tm = new LinkedHashMap<String, List<LinkedHashMap<String, String>>>();
		String tabname = "";// 表名
		String tabcomment = "";// 表注释
		String colname = "";// 字段名
		String colcomment = "";// 字段注释
		List<LinkedHashMap<String, String>> subli = null;
		//排除视图，参数配置文件
		String[] hideObjctArr = HIDE_TABLE_VIEW.split(",");
		// n counts distinct tables. The 101st new table ends the whole scan, so at most 100 tables
		// appear, and later rows of tables already kept are dropped too.
		int n = 1;
		nextData: for (LinkedHashMap<String, String> rm : mli) {
			tabname = rm.get("tab_name");
			tabcomment = rm.get("tab_comment");
			colname = rm.get("col_name");
			colcomment = rm.get("col_comment");
			// A hide entry "LOG" leaves out both LOG and SYS_LOG_DETAIL, because matching is by
			// substring.
			for (String col : hideObjctArr) {
				if (StringUtil.isNull(col))
					continue;
				if (tabname.indexOf(col) >= 0)
					continue nextData;
			}
			// Rows are changed in place. An empty table comment becomes the table name and an
			// empty column comment becomes the column name. Any other column comment goes through
			// delSpecialStr with the pattern [=|;].
			if (StringUtil.isNull(tabcomment)) {
				tabcomment = tabname;
				rm.put("tab_comment", tabname);
			}
			if (StringUtil.isNull(colcomment)) {
				rm.put("col_comment", colname);
			} else {
				rm.put("col_comment", StringUtil.delSpecialStr(colcomment, "[=|;]", ""));
			}
			if (tm.containsKey(tabname)) {
				tm.get(tabname).add(rm);
			} else {
				if (n++ > 100)// 最多显示100张表
					break;
				subli = new ArrayList<LinkedHashMap<String, String>>();
				subli.add(rm);
				tm.put(tabname, subli);
			}
		}
		//开始组装json视图菜单，左侧菜单树
		List<LinkedHashMap<String,Object>> tli = new ArrayList<LinkedHashMap<String,Object>>();
		LinkedHashMap<String,Object> jm ;
		LinkedHashMap<String,String> colmap;
		int m = 0;
		// m numbers tables from 1 in grouping order; each table's id, code and name come from its
		// first row.
		for(String keyst : tm.keySet()) {
			m++;
			jm = new LinkedHashMap<String,Object>();
			List<LinkedHashMap<String, String>> colLi = tm.get(keyst);
			List<LinkedHashMap<String, String>> tabcolLi = new ArrayList<LinkedHashMap<String, String>>();
			for (int i = 0; i < colLi.size(); i++) {
				colmap = new LinkedHashMap<String, String>();
				if (i == 0) {
					jm.put("id", String.valueOf(m));
					jm.put("code", colLi.get(i).get("tab_name"));
					jm.put("name", colLi.get(i).get("tab_comment"));
				}
				// The child id is the table number, an underscore, then the column index. Table 3,
				// column 12 gives "3_12".
				colmap.put("id", String.valueOf(m) + "_" + String.valueOf(i));
				colmap.put("code", colLi.get(i).get("col_name"));
				colmap.put("name", colLi.get(i).get("col_comment"));
				// The column's data_type is carried in the url field.
				colmap.put("url", colLi.get(i).get("data_type"));
				tabcolLi.add(colmap);
			}
			jm.put("submenu", tabcolLi);
			tli.add(jm);
		}
		str = JsonUtil.listToString(tli);
		mli = null;
		tm = null;
		subli = null;
		tli = null;
		return str;
	}

	/**
	 * 首页报表视图
	 * @param mli
	 * @return
	 */
	private static String getIndexTreeString(List<LinkedHashMap<String, String>> mli) {
		// Emits one node per report in query order. Each node has a child for every key of the
		// report's flds JSON, in the parsed map's iteration order. Example: a second report with
		// flds {"a":"A","b":"B"} gets children 2_0 (code a) and 2_1 (code b).
		String str = "";
		if (StringUtil.isNull(mli)) {
			return str;
		}
		List<LinkedHashMap<String, Object>> tli = new ArrayList<LinkedHashMap<String, Object>>();
		LinkedHashMap<String, Object> jm;
		LinkedHashMap<String, String> colmap;
		int m = 0;
		for (LinkedHashMap<String, String> rmap : mli) {
			m++;
			jm = new LinkedHashMap<String, Object>();
			jm.put("id", String.valueOf(m));
			jm.put("code", rmap.get("id"));
			jm.put("name", rmap.get("name"));
			
			LinkedHashMap<String, String> fmap = JsonUtil.parseJSON2Map(rmap.get("flds"));
			List<LinkedHashMap<String, String>> tabcolLi = new ArrayList<LinkedHashMap<String, String>>();
			int i = 0;
			for (String skey : fmap.keySet()) {
				colmap = new LinkedHashMap<String, String>();
				colmap.put("id", String.valueOf(m) + "_" + String.valueOf(i++));
				colmap.put("code", skey);
				colmap.put("name", fmap.get(skey));
				tabcolLi.add(colmap);
			}
			jm.put("submenu", tabcolLi);
			tli.add(jm);
		}
		str = JsonUtil.listToString(tli);
		mli = null;
		tli = null;
		return str;
	}

	public static class InnerIndex {
		private static IndexDao getIndexDao() {
			return IndexDao.getInstance();
		}
	}

	public static void main(String[] args) {
		
	}
}
