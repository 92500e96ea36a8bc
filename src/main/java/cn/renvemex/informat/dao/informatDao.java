/*
 * Builds and runs the informatization queries. It takes a ready where-clause fragment from the
 * service layer, joins it onto the templates in informatSqlDefine, and returns rows as ordered
 * string maps. All methods share one static database handle and hold no other state. The detail
 * query also takes a comma list of extra column names, which buildIndexColumns filters before they
 * join the select list.
 */
package cn.renvemex.informat.dao;

import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.renvemex.informat.sqldefine.informatSqlDefine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 
 * @Title: informatDao.java
 * @Description: 信息化运维dao层
 *
 */
public class informatDao {

	/**
	 * One handle, fetched at class load and shared by every instance and every call.
	 */
	private static final DBAccessInterface dba = DBAUtil.getDBA();

	/**
	 * @Title: getInformatYear
	 * @Description: 获取维保信息化数据的年份
	 * @return
	 */
	public ArrayList<LinkedHashMap<String, String>> getInformatYear() {
		ArrayList<LinkedHashMap<String, String>> dateList = new ArrayList<LinkedHashMap<String, String>>();
		String dateSql = informatSqlDefine.getInformatYear;
		// The empty list made above is replaced by the query result, and no parameters are bound.
		dateList = dba.get_ArrayLinkedList(dateSql, null);
		return dateList;
	}

	/**
	 * @Title: getDeptTotalInformatData
	 * @Description: 获取全量科室信息化数量合计
	 * @param condition
	 * @return
	 */
	public Map<String, String> getDeptTotalInformatData(String condition) {
		Map<String, String> damp = new LinkedHashMap<String, String>();
		String numsql = informatSqlDefine.getTotalInformatDataBydept;
		// This template has no placeholder, so the condition is appended as a where clause. An
		// empty condition totals the whole table.
		if (!StringUtil.isNull(condition)) {
			numsql = numsql + " where " + condition;
		}
		damp = dba.get_LinkedRow(numsql, null, true);
		return damp;
	}

	/**
	 * @Title: getDeptInformatData
	 * @Description: 获取全科室的信息化条件内的详细数据
	 * @param condition
	 * @return
	 */
	public ArrayList<LinkedHashMap<String, String>> getDeptInformatData(String condition) {
		ArrayList<LinkedHashMap<String, String>> deptList = new ArrayList<LinkedHashMap<String, String>>();
		String deptsql = informatSqlDefine.getRecentInformatDataBydept;
		Map<Integer, String> pMap = new LinkedHashMap<Integer, String>();
		// Key 1 supplies the text for the @1@ marker in the template. Without a condition, the
		// always-true where 1=1 keeps the clause valid.
		if (!StringUtil.isNull(condition)) {
			condition = " where " + condition;
			pMap.put(1, condition);
		} else {
			pMap.put(1, "where 1=1");
		}
		deptsql = informatSqlDefine.dealSql(deptsql, pMap);
		deptList = dba.get_ArrayLinkedList(deptsql, null);
		return deptList;
	}

	/**
	 * @Title: getDeptDetailInformation
	 * @Description: 获取单位的详细信息化数据
	 * @param condition
	 * @param inqueryIndexStr
	 * @return
	 */
	public ArrayList<LinkedHashMap<String, String>> getDeptDetailInformation(String condition,
			String inqueryIndexStr) {
		ArrayList<LinkedHashMap<String, String>> deptList = new ArrayList<LinkedHashMap<String, String>>();
		String orgsql = informatSqlDefine.getDeptDetailInformation;

		String sql = "select DIM1,SITE_NAME,ITEMNM";
		if (!StringUtil.isNull(inqueryIndexStr)) {
			// Only names that pass buildIndexColumns are added, each prefixed with a comma after
			// ITEMNM.
			sql = sql + buildIndexColumns(inqueryIndexStr);
		}

		Map<Integer, String> pMap = new LinkedHashMap<Integer, String>();
		if (!StringUtil.isNull(condition)) {
			condition = " where " + condition;
			pMap.put(1, condition);
		} else {
			pMap.put(1, "where 1=1");
		}
		orgsql = informatSqlDefine.dealSql(orgsql, pMap);
		// The filled template becomes a subquery so the extra columns can be picked from it. Rows
		// sort by DIM1 descending, then by SEQCD ascending.
		sql = sql + " from (" + orgsql + ")  order by DIM1 desc,SEQCD asc";
		deptList = dba.get_ArrayLinkedList(sql, null);
		return deptList;
	}

	/**
	 * For example, " V1, FUND_TYPE_NM ,a-b," yields ",V1,FUND_TYPE_NM": each piece is trimmed, and
	 * empty pieces or pieces that are not plain identifiers are dropped.
	 */
	private static String buildIndexColumns(String inqueryIndexStr) {
		StringBuilder cols = new StringBuilder();
		for (String col : inqueryIndexStr.split(",")) {
			String name = col.trim();
			if (name.matches("[A-Za-z_][A-Za-z0-9_$#]*")) {
				cols.append(",").append(name);
			}
		}
		return cols.toString();
	}
}
