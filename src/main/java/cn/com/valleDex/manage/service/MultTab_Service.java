/*
 * Backs the multi-item management screens by building SQL filters over SYS_BASE_TAB_FIELDS,
 * MULT_ITEM and MULT_ITEM_INDEX and running them through one shared DAO. The list methods build a
 * WHERE clause, turn it into a paginated query, and reuse the same clause for the total count.
 * They then wrap the page rows and the total into JSON. The rule methods read, upsert and delete
 * MULT_ITEM_INDEX rows keyed by TAB_ID, ITEM_ID and FIELD_CD, binding values through positional
 * parameter maps. The SQL builder, the DAO and the BaseTab_Service helper are static fields shared
 * by every instance.
 */
package cn.com.valleDex.manage.service;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.valleDex.manage.dao.GReport_ManageDao;
import cn.com.valleDex.manage.dao.impl.GReport_ManageDaoImpl;
import cn.com.valleDex.manage.sqlDefine.AbstractSql;
import cn.com.valleDex.manage.sqlDefine.SqlFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 多表项目管理
 * **/

public class MultTab_Service {

	// 定义sql管理类
	private static AbstractSql am = SqlFactory.getInstance();

	// 定义基本表service，主要用来做公共函数的调用
	private static BaseTab_Service bService = new BaseTab_Service();

	// 定义指标dao
	private static GReport_ManageDao GMDao = new GReport_ManageDaoImpl();

	/**
	 * Table names used both inside generated SQL text and as the table argument of the DAO count
	 * calls.
	 */
	private static final String SYS_BASE_TAB_FIELDS = "SYS_BASE_TAB_FIELDS";
	private static final String MULT_ITEM = "MULT_ITEM";
	private static final String MULT_ITEM_INDEX = "MULT_ITEM_INDEX";

	/**
	 * 根据tab_id，获取该tab_id下基础指标详情
	 * 
	 * @param pagenumber
	 *            当前页
	 * @param pagesize
	 *            行数据
	 * @param tab_id
	 *            指标id
	 * @param fieldNm
	 *            搜索条件 输出：Json
	 */
	public String getFieldTbByTID(int pagenumber, int pagesize, String tab_id,
			String fieldNm) {
		// 返回的bean对象
		Map baseTabMap = new HashMap();
		// 返回的列表类型
		ArrayList<LinkedHashMap<String, String>> arrayList = new ArrayList<LinkedHashMap<String, String>>();
		// tab_id is embedded through quoteLiteral, and the search term has each single quote
		// doubled, so a value such as O'Neil stays inside its string literal. Only rows with
		// ISBASIC 0 are listed.
		String searchsql = "where  ISBASIC=0 and TAB_ID=" + quoteLiteral(tab_id);
		if (!StringUtil.isNull(fieldNm)) {
			searchsql += " and FIELD_NM like '%" + fieldNm.replace("'", "''") + "%'";
		}
		// Rows are sorted by field code so that page boundaries stay stable between requests.
		String ordersql = "order by FIELD_CD asc";
		// 根据搜索条件，获取结果集
		int beginid = (pagenumber - 1) * pagesize + 1;
		// The row window is 1-based and inclusive: page 3 with size 20 gives beginid 41 and endid
		// 60. A page number of 0 or less gives non-positive bounds.
		int endid = (pagenumber) * pagesize;
		// 查询语句
		String sql = am.getPaginateDatasql(beginid, endid, searchsql, ordersql,
				SYS_BASE_TAB_FIELDS);
		// 获取当前页，返回的list数据
		arrayList = GMDao.getTBData(sql, null);
		// 获取总的行数
		String tabCount = GMDao.getTBCount(SYS_BASE_TAB_FIELDS, searchsql);
		// 设置返回的数据
		baseTabMap.put("total", tabCount);
		// 当前的数据
		baseTabMap.put("rows", arrayList);
		// total is the DAO's string count for the whole filtered set, not just the current page,
		// because the count reuses searchsql.
		return JsonUtil.object2JSON(baseTabMap);
	}

	/**
	 * 所有的变量字段数据，同模板中全部的字段数据，除去多表数据项
	 * 
	 * @param pagenumber
	 * @param pagesize
	 * @param fieldNm
	 * @return
	 */
	public String getMultFieldTB(int pagenumber, int pagesize, String fieldNm) {
		// Delegates to BaseTab_Service with fixed arguments, so listing paging and filtering
		// follow that service's rules.
		return bService.getBaseTabList(pagenumber, pagesize, "v",
				fieldNm, "MULT_DATA_DETAIL");
	}

	/**
	 * 返回所有的变量数据
	 */
	public String getAllMultFieldTB(String fieldNm) {
		// Unpaged counterpart of getMultFieldTB, passing the same fixed arguments to
		// BaseTab_Service.
		return bService.getAllMultTabListStr("v", fieldNm,
				"MULT_DATA_DETAIL");
	}

	/**
	 * 根据tab_id，获取该tab_id下基础指标详情,多表项
	 * 
	 * @param pagenumber
	 *            当前页
	 * @param pagesize
	 *            行数据
	 * @param type
	 *            查询类型
	 * @param tab_id
	 *            指标id
	 * @param itemNm
	 *            搜索条件
	 * @param fieldCd
	 *            操作列 输出：Json
	 */
	public String getMultTbByTID(int pagenumber, int pagesize, int type,
			String tab_id, String itemNm, String fieldCd) {
		// 返回的bean对象
		Map baseTabMap = new HashMap();
		// 返回的列表类型
		ArrayList<LinkedHashMap<String, String>> arrayList = new ArrayList<LinkedHashMap<String, String>>();

		// The filter depends on type and fieldCd. See getMultTbSearchSql for how each type value
		// narrows the items.
		String searchsql = getMultTbSearchSql(type, tab_id, itemNm, fieldCd);

		String ordersql = "order by ITEM_ID asc";
		// 根据搜索条件，获取结果集
		int beginid = (pagenumber - 1) * pagesize + 1;
		int endid = (pagenumber) * pagesize;
		// 查询语句
		String sql = am.getPaginateDatasql(beginid, endid, searchsql, ordersql,
				MULT_ITEM);
		// 获取当前页，返回的list数据
		arrayList = GMDao.getTBData(sql, null);
		// 获取总的行数
		String tabCount = GMDao.getTBCount(MULT_ITEM, searchsql);
		// 设置返回的数据
		baseTabMap.put("total", tabCount);
		// 当前的数据
		baseTabMap.put("rows", arrayList);
		// The JSON has the same total/rows shape as getFieldTbByTID, but it is paged over
		// MULT_ITEM ordered by ITEM_ID.
		return JsonUtil.object2JSON(baseTabMap);
	}

	/**
	 * 返回对应的sql语句
	 * 
	 * @param type
	 * @param tab_id
	 * @param itemNm
	 * @param fieldCd
	 * @return
	 */
	public String getMultTbSearchSql(int type, String tab_id, String itemNm,
			String fieldCd) {
		// Every filter starts with the tab. The item-name LIKE term is added only when itemNm is
		// non-empty.
		String searchsql = "where tab_id=" + quoteLiteral(tab_id);
		if (!StringUtil.isNull(itemNm)) {
			searchsql += " and ITEM_NM like '%" + itemNm.replace("'", "''") + "%'";
		}

		// 判断即将返回的是添加的，还是剔除的
		if (type == 2 && !StringUtil.isNull(fieldCd)) {
			// With type 2, items that already have a MULT_ITEM_INDEX rule for this tab and fieldCd
			// are excluded. With type 3, only those items are kept. Any other type, or an empty
			// fieldCd, leaves just the tab and name filter.
			searchsql += " and ITEM_ID not in (select ITEM_ID FROM  "
					+ MULT_ITEM_INDEX + " where TAB_ID=" + quoteLiteral(tab_id)
					+ " and FIELD_CD='" + fieldCd.replace("'", "''") + "')";
		} else if (type == 3 && !StringUtil.isNull(fieldCd)) {
			searchsql += " and ITEM_ID  in (select ITEM_ID FROM  "
					+ MULT_ITEM_INDEX + " where TAB_ID=" + quoteLiteral(tab_id)
					+ " and FIELD_CD='" + fieldCd.replace("'", "''") + "')";
		}
		return searchsql;
	}

	/**
	 * 将值作为sql字符串常量输出
	 */
	private static String quoteLiteral(String value) {
		// A null value becomes the bare SQL keyword null, so "tab_id=null" matches no rows instead
		// of breaking the statement.
		if (value == null) {
			return "null";
		}
		// Example: O'Neil becomes 'O''Neil'.
		return "'" + value.replace("'", "''") + "'";
	}

	/**
	 * 返回当前tab——id下，当前最大的调整顺序的id值 解决：添加调整时候的时候，给出最大的顺序id值
	 * */
	public String getMultMaxSeqId(String tab_id) {
		// This yields the next free sequence number for the tab. With rules at SEQ_NO 1..4 it
		// returns 5.
		String sql = "select max(SEQ_NO)+1 as seq from " + MULT_ITEM_INDEX
				+ " where TAB_ID=?";
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, tab_id);
		String maxSeqID = GMDao.getColval(sql, pmap);
		// When the tab has no rules, max() yields NULL, so the first sequence number defaults to
		// "1".
		if (StringUtil.isNull(maxSeqID)) {
			return "1";
		}
		return maxSeqID;
	}

	/**
	 * 插入多数据配置项
	 * 
	 * */
	public String InsertorUpdateMultItemIndex(String tab_id, String itemid,
			String fieldCd, String seq_no, String fill_type, String data_expr,
			String reflect_expr, String expr_decimal) {
		// Both statements bind the same eight values in the same order, with the five data columns
		// first and then the three key columns. One parameter map therefore fits the insert's
		// VALUES list and the update's SET and WHERE parts.
		String insertsql = "insert into "
				+ MULT_ITEM_INDEX
				+ "(SEQ_NO,FILL_TYPE,DATA_EXPR,REFLECT_EXPR,EXPR_DECIMAL,TAB_ID,ITEM_ID,FIELD_CD)"
				+ "values(?,?,?,?,?,?,?,?)";
		String updatesql = "update "
				+ MULT_ITEM_INDEX
				+ " set SEQ_NO=?,FILL_TYPE=?,DATA_EXPR=?,REFLECT_EXPR=?,EXPR_DECIMAL=? where TAB_ID=? and ITEM_ID=? and FIELD_CD=?";
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, seq_no);
		pmap.put(2, fill_type);
		pmap.put(3, data_expr);
		pmap.put(4, reflect_expr);
		pmap.put(5, expr_decimal);
		pmap.put(6, tab_id);
		pmap.put(7, itemid);
		pmap.put(8, fieldCd);
		// The DAO chooses between the insert and the update. Its result is turned into a string by
		// concatenation.
		return GMDao.insertorupdatesql(insertsql, updatesql, pmap)
				+ "";
	}

	/**
	 * 反查多数据规则中，配置对应的数据项；
	 * */

	public String reflectMultItemIndex(String tab_id, String fieldCd,
			String itemid) {
		String sql = "select * from " + MULT_ITEM_INDEX
				+ " where TAB_ID=? and ITEM_ID=? and FIELD_CD=?";
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, tab_id);
		pmap.put(2, itemid);
		pmap.put(3, fieldCd);
		ArrayList<LinkedHashMap<String, String>> arrayList = new ArrayList<LinkedHashMap<String, String>>();
		arrayList = GMDao.getTBData(sql, pmap);
		// "-1" signals that no rule exists for this tab, item and field. Otherwise the matching
		// rows are returned as a JSON array.
		if (arrayList.size() == 0) {
			return "-1";
		}
		return JsonUtil.object2JSON(arrayList);
	}

	/**
	 * 剔除多数据中，已经配置的规则；
	 * */

	public String removeMultItemIndex(String tab_id, String fieldCd,
			String itemid) {
		String sql = "delete from " + MULT_ITEM_INDEX
				+ " where TAB_ID=? and ITEM_ID=? and FIELD_CD=?";
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, tab_id);
		pmap.put(2, itemid);
		pmap.put(3, fieldCd);
		// The delete is run through the DAO's single-statement execute call, and its return value
		// is passed back as a string.
		return GMDao.insertOrUpdatesql(sql, pmap) + "";
	}

	/**
	 * Prints the rule lookup for one fixed tab, field and item.
	 */
	public static void main(String[] args) {
		MultTab_Service mService = new MultTab_Service();
		System.out.println(mService.reflectMultItemIndex("29", "SM3041002",
				"499"));
	}
}
