/*
 * Turns request values into where-clause text, asks informatDao for the data and returns it as
 * JSON strings. Each query is limited to the period in DIM1, plus the user's area condition when
 * baseService returns one. The detail query can also filter ITEMNM by a substring and add chosen
 * columns.
 */
package cn.renvemex.informat.service;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.renvemex.StaticDefine;
import cn.renvemex.base.service.baseService;
import cn.renvemex.informat.dao.informatDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 
 * @Title: informatService.java
 * @Description: 信息化运维service层
 *
 */
public class informatService {

	/**
	 * One static dao, shared by all instances and by the static getInformatYear.
	 */
	private static informatDao iDao = new informatDao();

	/**
	 * @Title: getInformatYear
	 * @Description: 获取维保信息化的年份
	 * @return
	 */
	public static String getInformatYear() {
		String years = "";
		ArrayList<LinkedHashMap<String, String>> dateList = iDao.getInformatYear();
		years = JsonUtil.listToString(dateList);
		dateList = null;
		return years;
	}

	/**
	 * @Title: getRecentInformatData
	 * @Description: 根据条件获取单位当前年份维保信息化总量和详细单位的信息化数量
	 * @param regcodes
	 * @param period_cd
	 * @return
	 */
	public String getRecentInformatData(String regcodes, String period_cd) {
		String baseDataStr = "";
		String conditionSql = "";
		Map<String, Object> dataMap = new HashMap<String, Object>();
		// 1. 通过获取行政区划获取地市权限
		String authSql = baseService.getUserAreaAuth(regcodes, StaticDefine.ZCSite);
		// toSqlLiteral quotes the period, so 2020 gives DIM1 = '2020'. A null period gives DIM1 =
		// null, which no row matches.
		conditionSql = "DIM1 = " + toSqlLiteral(period_cd);
		// Without auth text, the query is not limited by area.
		if (!StringUtil.isNull(authSql)) {
			conditionSql += " AND " + authSql;
		}

		// 2.获取科室信息化数据汇总信息
		Map<String, String> informatTotalData = iDao.getDeptTotalInformatData(conditionSql);
		// Both queries use the same condition, so SumData counts and sums exactly the rows that
		// DetailData groups per unit.
		dataMap.put("SumData", informatTotalData);

		// 3.获取科室的详细信息化信息
		ArrayList<LinkedHashMap<String, String>> informatDeptData = iDao.getDeptInformatData(conditionSql);
		dataMap.put("DetailData", informatDeptData);
		baseDataStr = JsonUtil.mapToString(dataMap);
		dataMap = null;
		informatTotalData = null;
		informatDeptData = null;
		return baseDataStr;
	}

	/**
	 * @Title: getDeptDetailInformation
	 * @Description: 获取维保单位下的详细信息化数据
	 * @param regcodes
	 * @param period_cd
	 * @return
	 */
	public String getDeptDetailInformation(String regcodes, String period_cd, String selitemnm, String selIndexStr) {
		String deptinformatStr = "";

		// 1. 时间筛选条件生成
		String conditionSql = "DIM1 = " + toSqlLiteral(period_cd);

		// 2. 地市条件科室生成
		String authSql = baseService.getUserAreaAuth(regcodes, StaticDefine.ZCSite);
		if (!StringUtil.isNull(authSql)) {
			conditionSql += " AND " + authSql;
		}

		// 3.根据模糊查询查询指定条件的科室（单引号转义）
		if (!StringUtil.isNull(selitemnm)) {
			// Doubling single quotes keeps the search text inside the literal, so ab'c becomes
			// ab''c.
			conditionSql += " AND ITEMNM like '%" + selitemnm.replace("'", "''") + "%' ";
		}

		ArrayList<LinkedHashMap<String, String>> deptData = iDao.getDeptDetailInformation(conditionSql, selIndexStr);
		deptinformatStr = JsonUtil.listToString(deptData);
		return deptinformatStr;
	}

	/**
	 * Wraps a value in single quotes with any inner quotes doubled. Null becomes the bare word
	 * null.
	 */
	private static String toSqlLiteral(String value) {
		if (value == null) {
			return "null";
		}
		return "'" + value.replace("'", "''") + "'";
	}

	// 测试入口
	public static void main(String[] args) {
		informatService iService = new informatService();
		// Sample call with no area, period 2020, no name filter and two extra columns.
		String data = iService.getDeptDetailInformation("", "2020", "", "V1,FUND_TYPE_NM");
		System.out.println(data);
	}
}
