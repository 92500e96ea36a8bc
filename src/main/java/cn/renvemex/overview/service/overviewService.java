/*
 * Builds SQL condition fragments for overview queries and returns the matching rows as JSON
 * strings. Each query method rejects a non-numeric period, defaults an empty period to today as
 * yyyyMMdd, and appends a permission clause from baseService built from the caller's region or
 * site codes. It then runs the condition through the shared overviewDao and serialises the result
 * with JsonUtil. Daily modes query a PERIOD_CD range, while month modes query an IN list of month
 * codes ending in monthLastDay. Several methods return the string "-1" instead of JSON when no
 * rows come back.
 */
package cn.renvemex.overview.service;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.renvemex.StaticDefine;
import cn.renvemex.base.service.baseService;
import cn.renvemex.overview.dao.overviewDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class overviewService {
	
	/**
	 * One DAO shared by every instance and by the static methods getDeptList and
	 * getHardWareDepList.
	 */
	private static overviewDao oDao = new overviewDao();
	
	private baseService bService = new baseService();
	
	/**
	 * Day suffix appended to a yyyyMM prefix to form month-level PERIOD_CD values, e.g. 202403
	 * becomes 20240327.
	 */
	private static final String monthLastDay = "27";
	
	/**
	 * The period goes into the DIM1 condition, and the permission clause uses the
	 * StaticDefine.ZCSite column.
	 */
	public String getOverViewBaseData(String regcodes,String period_cd){
		period_cd = checkPeriod(period_cd);
		String baseDataStr = "";
		String conditionSql = "";
		String authSql = baseService.getUserAreaAuth(regcodes, StaticDefine.ZCSite);
		if (StringUtil.isNull(period_cd)){
			period_cd = DateUtil.getCurrentDate1("yyyyMMdd");
		}
		conditionSql = "DIM1 = "+period_cd;
		if (!StringUtil.isNull(authSql)){
			conditionSql+=" AND "+authSql;
		}
		Map<String, String> damp = new HashMap<String, String>();
		// A null or "-1" regcodes selects the all-data query, which also receives the period; any
		// other value uses only the combined condition.
		if (StringUtil.isNull(regcodes) || regcodes.equals("-1")){
			damp = oDao.getAllOverViewBaseData(conditionSql,period_cd);
		}else{
			damp  = oDao.getOverViewBaseData(conditionSql);
		}
		baseDataStr = JsonUtil.mapToString(damp);
		damp = null;
		return baseDataStr;
	}
	
	/**
	 * Returns the sites allowed by the area permissions of regcodes as JSON, or "-1" when the DAO
	 * finds no rows, so callers must test for that string before parsing.
	 */
	public static String getDeptList(String regcodes){
		String deptListStr = "";
		String authSql = baseService.getUserAreaAuth(regcodes, "SITE_NO");
		ArrayList<LinkedHashMap<String, String>> deptList = oDao.getDeptList(authSql);
		if (deptList.size() == 0){
			return "-1";
		}
		deptListStr = JsonUtil.listToString(deptList);
		deptList = null;
		return deptListStr;
	}
	
	/**
	 * Unlike getDeptList, the permissions come from getUserDeptAuth on TENANT_CD, and an empty
	 * result is serialised rather than replaced by "-1".
	 */
	public static String getHardWareDepList(String deptid){
		String departListStr = "";
		String authSql = baseService.getUserDeptAuth(deptid, "TENANT_CD");
		ArrayList<LinkedHashMap<String, String>> deptList = oDao.getHardWareDeptList(authSql);
		departListStr = JsonUtil.listToString(deptList);
		deptList = null;
		return departListStr;
	}
	
	/**
	 * Daily window: fontData is period_cd shifted by neartime (default -3) through getCurrentDate3
	 * with field code 5. Rows for one site with PERIOD_CD between fontData and period_cd are
	 * returned, and period_cd is sent back empty.
	 */
	public String getDeptData(String deptId,String period_cd,String neartime){
		period_cd = checkPeriod(period_cd);
		if (StringUtil.isNull(period_cd)){
			period_cd = DateUtil.getCurrentDate1("yyyyMMdd");
		}
		String dataStr = "";
		String deptDataStr = "";
		Map<String,String> dataMap = new HashMap<String, String>();
		int fontTime = -3;
		// A non-numeric neartime makes Integer.parseInt throw NumberFormatException.
		if (!StringUtil.isNull(neartime)){
			fontTime = Integer.parseInt(neartime);
		}
		String fontData = DateUtil.getCurrentDate3(period_cd, "yyyyMMdd", 5, fontTime);
		// escape quotes so the site id cannot break out of the SQL literal
		String safeDeptId = deptId == null ? null : deptId.replace("'", "''");
		String conditionsql = "PERIOD_CD>="+fontData+" and PERIOD_CD<="+period_cd+" and SITE_NO='"+safeDeptId+"'";
		ArrayList<LinkedHashMap<String, String>> deptData = oDao.getDeptData(conditionsql);
		if (deptData.size() == 0){
			return "-1";
		}
		deptDataStr = JsonUtil.listToString(deptData);
		dataMap.put("data", deptDataStr);
		dataMap.put("period_cd", "");
		dataStr = JsonUtil.mapToString(dataMap);
		deptData = null;
		dataMap = null;
		return dataStr;
	}
	
	/**
	 * Month mode builds a comma list of month codes and queries one site with IN. The list starts
	 * with firstPeriodCd and gains one entry for each i from -1 down to fontTime, so the default
	 * -3 gives four codes and a neartime of 0 or more gives only the first.
	 */
	public String getMonthDeptData(String deptId, String period_cd,
			String neartime) {
		period_cd = checkPeriod(period_cd);
		if (StringUtil.isNull(period_cd)) {
			period_cd = DateUtil.getCurrentDate1("yyyyMMdd");
		}
		String dataStr = "";
		String deptDataStr = "";
		String fontData = "";
		String periodliStr = "";
		int fontTime = -3;
		String firstPeriodCd = "";
		String conditionSql = "";
		if (!StringUtil.isNull(neartime)) {
			fontTime = Integer.parseInt(neartime);
		}
		// period_cd needs at least six digits or substring throws. Example: 20240315 with current
		// month 202405 gives 202403 < 202405, so firstPeriodCd is 20240327; in the current or a
		// later month the full date is kept.
		int selMonth = Integer.parseInt(period_cd.substring(0, 6));
		int currentMonth = Integer
				.parseInt(DateUtil.getCurrentDate1("yyyyMM"));
		if (selMonth < currentMonth) {
			firstPeriodCd = period_cd.substring(0, 6) + monthLastDay;
		} else {
			firstPeriodCd = period_cd;
		}
		periodliStr = firstPeriodCd;
		for (int i = -1; i >= fontTime; i--) {
			// Each step shifts period_cd by i through getCurrentDate3 with field code 2, keeps its
			// yyyyMM and appends monthLastDay.
			fontData = DateUtil.getCurrentDate3(period_cd, "yyyyMMdd", 2, i);
			fontData = fontData.substring(0, 6) + monthLastDay;
			periodliStr += "," + fontData;
		}
		// escape quotes so the site id cannot break out of the SQL literal
		String safeDeptId = deptId == null ? null : deptId.replace("'", "''");
		conditionSql = "SITE_NO='" + safeDeptId + "' and PERIOD_CD in("+periodliStr+")";
		ArrayList<LinkedHashMap<String, String>> deptData = oDao
				.getDeptData(conditionSql);
		Map<String, String> dataMap = new HashMap<String, String>();
		if (deptData.size() == 0) {
			return "-1";
		}
		deptDataStr = JsonUtil.listToString(deptData);
		dataMap.put("data", deptDataStr);
		// Unlike the daily method, the list of queried codes is returned alongside the rows.
		dataMap.put("period_cd", periodliStr);
		dataStr = JsonUtil.mapToString(dataMap);
		deptData = null;
		dataMap = null;
		return dataStr;
	}
	
	//获取用户有权限的所有站点新能数据
	public String getAllDeptData(String regcodes,String period_cd,String selModeType){
		period_cd = checkPeriod(period_cd);
		String deptDataStr = "";
		String conditionSql = "";
		String firstPeriodCd = "";
		ArrayList<LinkedHashMap<String, String>> deptData = new ArrayList<LinkedHashMap<String,String>>();
		if (StringUtil.isNull(period_cd)){
			period_cd = DateUtil.getCurrentDate1("yyyyMMdd");
		}
		String authSql = baseService.getUserAreaAuth(regcodes, "SITE_NO");
		// selModeType "1" queries a single day; any other value queries one month code chosen as
		// in getMonthDeptData. A null selModeType throws NullPointerException, and an empty result
		// is serialised without the "-1" sentinel.
		if (selModeType.equals("1")){
			conditionSql = "PERIOD_CD = "+period_cd;
		}else{
			int selMonth = Integer.parseInt(period_cd.substring(0, 6));
			int currentMonth = Integer.parseInt(DateUtil.getCurrentDate1("yyyyMM"));
			if (selMonth < currentMonth){
				firstPeriodCd = period_cd.substring(0, 6)+monthLastDay;
			}else{
				firstPeriodCd = period_cd;
			}
			conditionSql = "PERIOD_CD = "+firstPeriodCd;
		}
		if (!StringUtil.isNull(authSql)){
			conditionSql+=" AND "+authSql;
		}
		deptData = oDao.getAllDeptData(conditionSql);
		deptDataStr = JsonUtil.listToString(deptData);
		deptData = null;
		return deptDataStr;
	}
	
	
	/**
	 * Uses the same DIM1 and ZCSite permission condition as getOverViewBaseData, but returns a row
	 * list, or "-1" when it is empty.
	 */
	public String getSrvData(String regcodes,String period_cd){
		period_cd = checkPeriod(period_cd);
		String baseDataStr = "";
		String conditionSql = "";
		String authSql = baseService.getUserAreaAuth(regcodes, StaticDefine.ZCSite);
		if (StringUtil.isNull(period_cd)){
			period_cd = DateUtil.getCurrentDate1("yyyyMMdd");
		}
		conditionSql = "DIM1 = "+period_cd;
		if (!StringUtil.isNull(authSql)){
			conditionSql+=" AND "+authSql;
		}
		ArrayList<LinkedHashMap<String, String>> srvData = oDao.getSrvData(conditionSql);
		if (srvData.size() == 0){
			return "-1";
		}
		baseDataStr = JsonUtil.listToString(srvData);
		srvData = null;
		return baseDataStr;
	}
	
	//获取日,月共享数据
	public String getShareData(String regcodes,String period_cd,String neartime,String modeltype){
		period_cd = checkPeriod(period_cd);
		String baseDataStr = "";
		String conditionSql = "";
		String periodliStr = "";
		String firstPeriodCd = "";
		String authSql = baseService.getUserAreaAuth(regcodes, "SITE_NO");
		if (StringUtil.isNull(period_cd)){
			period_cd = DateUtil.getCurrentDate1("yyyyMMdd");
		}
		int fontTime = -3;
		if (!StringUtil.isNull(neartime)){
			fontTime = Integer.parseInt(neartime);
		}
		String fontData = "";
		
		// Any modeltype other than "1" uses the month list as in getMonthDeptData. "1" uses the
		// daily range and leaves periodliStr empty, so the response's period_cd is blank.
		if (!modeltype.equals("1")){
			int selMonth = Integer.parseInt(period_cd.substring(0, 6));
			int currentMonth = Integer.parseInt(DateUtil.getCurrentDate1("yyyyMM"));
			if (selMonth < currentMonth){
				firstPeriodCd = period_cd.substring(0, 6)+monthLastDay;
			}else{
				firstPeriodCd = period_cd;
			}
			periodliStr = firstPeriodCd;
			for(int i = -1;i >=  fontTime;i--){
				fontData = DateUtil.getCurrentDate3(period_cd, "yyyyMMdd", 2, i);
				fontData = fontData.substring(0, 6)+monthLastDay;
				periodliStr+=","+fontData;
			}
			conditionSql = "PERIOD_CD in("+periodliStr+")";
		}else{
			fontData = DateUtil.getCurrentDate3(period_cd, "yyyyMMdd", 5, fontTime);
			conditionSql = "PERIOD_CD>="+fontData+" and PERIOD_CD<="+period_cd;
		}
		if (!StringUtil.isNull(authSql)){
			conditionSql+=" AND "+authSql;
		}
		ArrayList<LinkedHashMap<String, String>> srvData = oDao.getShareData(conditionSql);
		Map<String, String> dataMap = new HashMap<String, String>();
		if (srvData.size() == 0){
			return "-1";
		}
		String dataStr = JsonUtil.listToString(srvData);
		dataMap.put("data", dataStr);
		dataMap.put("period_cd", periodliStr);
		baseDataStr = JsonUtil.mapToString(dataMap);
		srvData = null;
		dataMap = null;
		return baseDataStr;
	}
	
	//获得Dock数据
	public String getDockData(String regcodes,String period_cd){
		period_cd = checkPeriod(period_cd);
		String baseDataStr = "";
		String conditionSql = "";
		Map<String,Object> dataMap = new HashMap<String, Object>();
		String authSql = baseService.getUserAreaAuth(regcodes, "SITE_NO");
		if (StringUtil.isNull(period_cd)){
			period_cd = DateUtil.getCurrentDate1("yyyyMMdd");
		}
		conditionSql = "PERIOD_CD = "+period_cd;
		if (!StringUtil.isNull(authSql)){
			conditionSql+=" AND "+authSql;
		}
		// Both DAO calls use the same condition, and the summary map and detail rows are nested
		// under SumData and DetailData in one JSON object, with no "-1" sentinel.
		Map<String, String> dockData = oDao.getDockData(conditionSql);
		dataMap.put("SumData", dockData);
		ArrayList<LinkedHashMap<String, String>> dockDeatailData = oDao.getDockDeatailData(conditionSql);
		dataMap.put("DetailData", dockDeatailData);
		baseDataStr = JsonUtil.mapToString(dataMap);
		dataMap = null;
		dockDeatailData = null;
		dockData = null;
		return baseDataStr;
	}
	
	
	// period codes are numeric dates (yyyyMMdd) used as SQL numbers
	private static String checkPeriod(String period_cd) {
		// Null or empty passes through so callers can default it to today, and any non-digit
		// character raises NumberFormatException. Length and calendar validity are not checked, so
		// later substring calls can still fail on short input.
		if (!StringUtil.isNull(period_cd) && !period_cd.matches("\\d+")) {
			throw new NumberFormatException("Invalid period_cd: " + period_cd);
		}
		return period_cd;
	}
	
	/**
	 * Constructs the service and prints StringUtil.encode of a fixed string with argument 3;
	 * nothing in the class calls it.
	 */
	public static void main(String[] args) {
		new overviewService();
		System.out.println(StringUtil.encode("商业智能软件", 3));
	}

}
