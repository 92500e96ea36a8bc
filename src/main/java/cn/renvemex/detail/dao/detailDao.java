/*
 * Builds and runs read queries for catalogue rows and their index names, returning each result row
 * as an ordered map from column to value.
 */
package cn.renvemex.detail.dao;

import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class detailDao {

	private static final DBAccessInterface dba = DBAUtil.getDBA();
	private static final String ZCGL_MID_BASE = "ZCGL_MID_BASE";


	/**
	 * 获取编目数据
	 * 
	 * @param condition
	 * @param inqueryIndexStr
	 * @return ArrayList<LinkedHashMap<String, String>>
	 */
	public ArrayList<LinkedHashMap<String, String>> getCataLogueData(String condition,
			String inqueryIndexStr) {
		ArrayList<LinkedHashMap<String, String>> deptList = new ArrayList<LinkedHashMap<String, String>>();

		String sql = "select PERIOD_CD,CATA_ID,CATA_NAME";
		if (!StringUtil.isNull(inqueryIndexStr)) {
			// Extra columns must be a comma-separated list of identifiers, each optionally
			// qualified as a.b, with spaces allowed around the commas. For example, "IDX_A,
			// t.IDX_B" passes, while anything else returns the empty list without running a query.
			if (!inqueryIndexStr.matches("\\s*\\w+(\\.\\w+)?(\\s*,\\s*\\w+(\\.\\w+)?)*\\s*")) {
				return deptList;
			}
			sql += "," + inqueryIndexStr;
		}

		sql += " from " + ZCGL_MID_BASE;
		// condition is inserted verbatim after where, so callers must build it with literals
		// already quoted and escaped, as detailService does.
		if (!StringUtil.isNull(condition)) {
			sql += " where " + condition;
		}
		// Newest periods come first, then catalogue names in order within each period.
		sql += " order by PERIOD_CD desc,CATA_NAME ";

		deptList = dba.get_ArrayLinkedList(sql, null);

		return deptList;
	}

	/**
	 * 获取表编目的指标列表
	 * 
	 * @param condition
	 * @return
	 */
	public ArrayList<LinkedHashMap<String, String>> getCataIndex(String condition) {
		ArrayList<LinkedHashMap<String, String>> indexList = new ArrayList<LinkedHashMap<String, String>>();

		String sql = "select index_name,INDEX_SHARE_TYPE from ZCGL_MID_DAILY_INDEX";

		// Same verbatim-condition rule as getCataLogueData; rows come back sorted by INDEX_NAME.
		if (!StringUtil.isNull(condition)) {
			sql += " where " + condition;
		}
		sql += " order by INDEX_NAME ";

		indexList = dba.get_ArrayLinkedList(sql, null);

		return indexList;
	}
}
