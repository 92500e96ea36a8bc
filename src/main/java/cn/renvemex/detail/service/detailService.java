/*
 * Turns request values into SQL filter text, fetches rows through detailDao and serialises them to
 * JSON strings with JsonUtil.listToString. Every literal passes through sqlStr or quote doubling
 * before it is joined into the condition, because detailDao appends the condition verbatim.
 */
package cn.renvemex.detail.service;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.renvemex.base.service.baseService;
import cn.renvemex.detail.dao.detailDao;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 此类用于编目指标查询
 */

public class detailService
{

	private static detailDao dt = new detailDao();

	private baseService bService = new baseService();

	private static detailDao dDao = new detailDao();

	/**
	 * 获取编目数据
	 * 
	 * @param regcodes
	 *            行政区划
	 * @param startDt
	 *            开始时间
	 * @param endDt
	 *            结束时间
	 * @param cataName
	 *            编目名称
	 * @param selIndexStr
	 *            指标
	 * @return
	 */
	public String getCataLogueData(String regcodes, String startDt, String endDt, String cataName, String selIndexStr)
	{
		String deptCataStr = "";

		// Both bounds are inclusive and are compared as quoted string literals.
		String conditionSql = "PERIOD_CD>=" + sqlStr(startDt) + " and PERIOD_CD<=" + sqlStr(endDt);
		// 行政区划提取
		String authSql = baseService.getUserAreaAuth(regcodes, "SITE_NO");
		// getUserAreaAuth supplies an extra restriction on SITE_NO for the given area codes; an
		// empty result adds nothing.
		if (!StringUtil.isNull(authSql))
		{
			conditionSql += " AND " + authSql;
		}
		// 编目名称
		if (!StringUtil.isNull(cataName))
		{
			// Single quotes are doubled so the name stays inside the LIKE literal, which matches
			// it anywhere in CATA_NAME.
			conditionSql += " AND CATA_NAME like '%" + cataName.replace("'", "''") + "%' ";
		}
		ArrayList<LinkedHashMap<String, String>> deptData = dDao.getCataLogueData(conditionSql, selIndexStr);
		deptCataStr = JsonUtil.listToString(deptData);
		deptData = null;
		return deptCataStr;
	}

	/**
	 * 获取当前表编目的指标列表
	 * 
	 * @param period_cd
	 *            时间
	 * @param cata_id
	 *            编目id
	 * @return
	 */
	public String getCataIndex(String period_cd, String cata_id)
	{
		String indexStr = "";
		String conditionSql = "CATA_ID = " + sqlStr(cata_id) + " AND PERIOD_CD=" + sqlStr(period_cd);
		ArrayList<LinkedHashMap<String, String>> indexData = dDao.getCataIndex(conditionSql);
		// When no indexes match, the method returns "-1" instead of an empty JSON list, so callers
		// can tell the two cases apart.
		if (indexData.size() == 0)
		{
			return "-1";
		}
		indexStr = JsonUtil.listToString(indexData);
		indexData = null;
		return indexStr;
	}

	private static String sqlStr(String value)
	{
		// Wraps the value in single quotes after doubling any inside it, so O'Brien becomes
		// 'O''Brien'. String.valueOf turns null into the literal 'null'.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	public static void main(String[] args)
	{
		detailService dService = new detailService();
		String result = dService.getCataIndex("20191009", "20265A103JY0120171127114117575227883ZJVO");
		System.out.println("123==" + result);
	}

}
