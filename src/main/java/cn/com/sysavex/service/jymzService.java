/*
 * Builds the JSON for one period from three parts. The first is single-value indicators from the
 * DAO row, renamed through mappingStr. The second is a list of the six society-registration
 * values. The third is subsidy series for the eleven periods ending at the latest send month,
 * fetched without regard to the requested period. Missing values become "0" through dealNullval,
 * and all DAO calls go through one static jymzDao.
 */
package cn.com.sysavex.service;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.sysavex.dao.jymzDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class jymzService {

	/**
	 * Static, so every instance shares one DAO; the lowercase dp keys in mappingStr below must
	 * match the row's column keys for any renaming to happen.
	 */
	private static jymzDao mzDao = new jymzDao();
	// indexattr_detail关系库 对应指标表json
	private static String mappingStr = "{\"dp1001\":\"oldmannum\"," + "\"dp1002\":\"jgoldman\","
			+ "\"dp1003\":\"jjoldman\"," + "\"dp1004\":\"bednum\"," + "\"dp1005\":\"jgbednum\","
			+ "\"dp1006\":\"jjbednum\"," + "\"dp1007\":\"thouandbed\"," + "\"dp1008\":\"shljbed\","
			+ "\"dp1009\":\"jjiadep_num\"," + "\"dp1010\":\"jjiadep_gj\"," + "\"dp1011\":\"jjiadep_mj\","
			+ "\"dp1012\":\"jjdep_num\"," + "\"dp1013\":\"jjdep_bz\"," + "\"dp1014\":\"jjdep_sh\","
			+ "\"dp1023\":\"marryval\"," + "\"dp1024\":\"divorceval\"," + "\"dp1025\":\"deathval\","
			+ "\"dp1026\":\"paysum\"," + "\"dp1027\":\"zljsum\"," + "\"dp1028\":\"erttotsum\","
			+ "\"dp1029\":\"shjzsum\"," + "\"dp1030\":\"restsum\"," + "\"dp1031\":\"helpmannum\"," +
			"\"dp1021\":\"dbjz\","+		//低保救助
			"\"dp1022\":\"tkjy\"}"; 		//特困救养

	/**
	 * 民政服务处理程序
	 * 
	 * @param period_cd
	 * @return
	 */
	public String getIndexData(String period_cd) {
		String indexData = "";
		LinkedHashMap<String, String> indexMap = new LinkedHashMap<String, String>();
		// 基于资源库获取指标 BASE_0_DP1_1
		indexMap = mzDao.getIndexDef(period_cd);
		System.out.println(indexMap);

		// 单值指标 关系库
		LinkedHashMap<String, String> reflectMap = reflectWebKey(indexMap);

		// 社会组织登记 服开取得 组合
		List<String> societylist = getSocietyData(indexMap);

		// 基于老耗补 近年来补贴金额
		List<List<String>> eblist = getEbData();

		// The keys "singleindex", "society" and "eb" name the three parts of the returned JSON.
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("singleindex", reflectMap);
		dataMap.put("society", societylist);
		dataMap.put("eb", eblist);
		indexData = JsonUtil.mapToString(dataMap);

		indexMap = null;
		reflectMap = null;
		societylist = null;
		eblist = null;
		dataMap = null;
		System.out.println(indexData);
		return indexData;
	}

	/**
	 * @param indexMap
	 *            指标 指标库 关系库对应 <服开表，关系表>
	 * @return 单值指标
	 */
	public LinkedHashMap<String, String> reflectWebKey(LinkedHashMap<String, String> indexMap) {
		LinkedHashMap<String, String> reflectMap = new LinkedHashMap<String, String>();
		LinkedHashMap<String, String> settingMap = JsonUtil.parseJSON2Map(mappingStr);
		String val = "";
		// Iteration follows the row's column order. Columns with no mapping, such as period_cd and
		// dp1015–dp1020, are skipped here.
		for (String key : indexMap.keySet()) {
			if (settingMap.containsKey(key)) {
				val = dealNullval(indexMap.get(key));
				reflectMap.put(settingMap.get(key), val);
			}
		}
		return reflectMap;
	}

	/**
	 * 社会组织登记 服开取得 组合
	 * 
	 * @param indexMap
	 * @return
	 */
	public List<String> getSocietyData(LinkedHashMap<String, String> indexMap) {
		List<String> societylist = new ArrayList<String>();
		// 社会组织登记 服开取得 组合
		societylist.add(dealNullval(indexMap.get("dp1015")));
		societylist.add(dealNullval(indexMap.get("dp1016")));
		societylist.add(dealNullval(indexMap.get("dp1017")));
		societylist.add(dealNullval(indexMap.get("dp1018")));
		societylist.add(dealNullval(indexMap.get("dp1019")));
		societylist.add(dealNullval(indexMap.get("dp1020")));
		return societylist;
	}

	public String dealNullval(String val) {
		// Any value StringUtil.isNull reports, including a key missing from the map, is returned
		// as "0".
		if (StringUtil.isNull(val)) {
			val = "0";
		}
		return val;
	}

	/**
	 * 截至最大发放月份的近十一个月补贴金额
	 * 
	 * @return
	 */
	public List<List<String>> getEbData() {
		List<List<String>> eblist = new ArrayList<List<String>>();
		String endPeriodcd = mzDao.getMaxebPeriod();
		// An offset of -10 yields eleven periods, oldest first, so element 0 is the lower bound
		// passed to getebData.
		List<String> periodList = getEbPeriod(endPeriodcd, -10);
		String beginPeriodcd = periodList.get(0);

		ArrayList<LinkedHashMap<String, String>> ebData = mzDao.getebData(beginPeriodcd, endPeriodcd);

		List<String> ebhlbardata = new ArrayList<String>();
		List<String> ebshbardata = new ArrayList<String>();
		String ebhl = "";
		String ebsh = "";
		// Builds two lists in step with periodList, amounts for subsidy type "1" and type "2", so
		// index i in all three lists refers to the same period.
		for (int i = 0; i < periodList.size(); i++) {
			String periodcd = periodList.get(i);
			// sortebdata removes each row it matches, so ebData shrinks and later lookups scan
			// fewer rows.
			ebhl = sortebdata(ebData, periodcd, "1");
			ebsh = sortebdata(ebData, periodcd, "2");
			ebhlbardata.add(ebhl);
			ebshbardata.add(ebsh);
		}
		ebData = null;
		eblist.add(periodList);
		eblist.add(ebhlbardata);
		eblist.add(ebshbardata);
		return eblist;

	}

	/**
	 * 取指定月份、补贴分类的补贴金额，取到后从列表中移除该条
	 * 
	 * @param fontebData
	 * @param periodCd
	 * @param subsidies
	 * @return
	 */
	public String sortebdata(ArrayList<LinkedHashMap<String, String>> fontebData, String periodCd, String subsidies) {
		String period = "";
		String subsidies_type = "";
		// A period or type with no row keeps this "0", so the bar lists always match periodList in
		// length.
		String money = "0";
		// 在补贴分类 补贴金额中找 月份相等
		for (int i = 0; i < fontebData.size(); i++) {
			LinkedHashMap<String, String> fontebDatabyone = fontebData.get(i);
			period = fontebDatabyone.get("period_cd");
			subsidies_type = fontebDatabyone.get("subsidies_type");
			if (period.equals(periodCd) && subsidies_type.equals(subsidies)) {
				money = dealNullval(fontebDatabyone.get("money"));
				// Removing inside the loop is harmless because the method returns at once. This
				// changes the caller's list, which the grouped query keeps to at most one row per
				// period and type.
				fontebData.remove(i);
				return money;
			}
		}
		return money;
	}

	/**
	 * 基于近期数月，得到periodList
	 * 
	 * @param endPeriodcd
	 * @param neartime
	 * @return
	 */
	public List<String> getEbPeriod(String endPeriodcd, int neartime) {
		List<String> periodList = new ArrayList<String>();
		String period_cd = "";
		// Runs from neartime up to 0 inclusive, so neartime -10 gives eleven offsets, -10 through
		// 0, each passed to DateUtil.getCurrentDate3 against endPeriodcd.
		for (int i = neartime; i <= 0; i++) {
			period_cd = DateUtil.getCurrentDate3(endPeriodcd, "yyyyMM", 2, i);
			periodList.add(period_cd);
		}
		return periodList;
	}

	public static void main(String[] args) {
		jymzService mzService = new jymzService();
		mzService.getIndexData("2020");
	}

}
