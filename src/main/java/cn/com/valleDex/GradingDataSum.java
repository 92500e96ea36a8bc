/*
 * Sums processed report data level by level into region rows of a base table for one indicator and
 * period. The public entry loads the indicator's settings and builds a map from region level to
 * summing SQL. It may then roll company rows up to regions, and it sums each summing region from
 * its child regions. Last, it sums the dummy-indicator regions unless the status code turns that
 * off. Each step reads totals through GradingDataSumDao and turns them into INSERT and UPDATE
 * statements via baseTableInsertUpdateSumData. Both entry methods are static synchronized, so two
 * sums never run at once through this class.
 */
package cn.com.valleDex;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.valleDex.dao.GradingDataSumDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 上报数据汇总主类,对上报数据进行分级汇总
 */
public class GradingDataSum {

	/**
	 * 根据指标ID和期次编码对所有级别已加工的数据进行分级汇总
	 * 
	 * @param tabId      上报指标ID
	 * @param periodCode 期次编码
	 * @return "0":失败, "1":成功
	 */
	public synchronized static String gradingSum(String tabId, String periodCode) {
		// Defaults the source data type to "0", so only rows with ORIGINAL_FLAG=0 are summed.
		return gradingSum("0", tabId, periodCode);
	}

	/**
	 * 根据指标ID和期次编码对所有级别已加工的数据进行分级汇总
	 * 
	 * @param sourceDataType 源数据类型:0 只取ORIGINAL_FLAG=0的数据,其他 有ORIGINAL_FLAG=1的数据时取该数据
	 * @param tabId          上报指标ID
	 * @param periodCode     期次编码
	 * @return "0":失败, "1":成功
	 */
	public synchronized static String gradingSum(String sourceDataType, String tabId, String periodCode) {
		// 输出结果
		String flg = "0";
		// Any missing argument, a non-numeric period or an unknown indicator returns "0" before
		// any database write.
		if (StringUtil.isNull(tabId)) {
			return flg;
		}
		if (StringUtil.isNull(periodCode)) {
			return flg;
		}
		// 期次编码作为数值常量拼入sql,只接受数字
		if (!periodCode.matches("\\d+")) {
			return flg;
		}
		LinkedHashMap<String, String> tabRowData = GradingDataSumDao.getBaseTabInfoById(tabId, periodCode);
		if (StringUtil.isNull(tabRowData)) {
			return flg;
		}

		// 地区最高级别
		String maxGradeId = GradingDataSumDao.getRegionMaxGradeId();

		String sumType = tabRowData.get("sum_type"); // 汇总程序类型
		String periodStatus = tabRowData.get("period_status"); // 上报指标录入期汇总状态
		String gradeId = tabRowData.get("grade_id"); // 上报级别代码
		String relateType = tabRowData.get("relate_type"); // 基表数据类型
		String baseTable = tabRowData.get("base_tab"); // 基表名称
		String sumSql = tabRowData.get("sum_sql"); // 汇总SQL
		String class_cd = tabRowData.get("class_cd"); // 行业类别代码
		String binary_status = tabRowData.get("binary_status"); // 地区汇总状态码

		// 指标汇总类型不为1时不汇总
		if (!sumType.equals("1")) {
			return "0";
		}
		// 期次状态=3时不汇总
		if (periodStatus.equals("3")) {
			return "0";
		}

		// 查询当前上报指标地区级别汇总sql
		LinkedHashMap<String, String> sumsqlmap = new LinkedHashMap<String, String>();
		// 取修改后的sql (级别:sql)
		LinkedHashMap<String, String> sumsqltemp = new LinkedHashMap<String, String>();
		sumsqlmap = GradingDataSumDao.getRegionSumSql(tabId);

		// num holds the first key of the parameter SQL map, which the loop below treats as the
		// highest level with its own SQL; 0 means none.
		int num = 0;
		int max = Integer.parseInt(gradeId);
		// curSql starts as the indicator's own SUM_SQL and is carried downward, so each level gets
		// the latest SQL seen at or above it.
		String curSql = sumSql;
		if (!StringUtil.isNull(sumsqlmap)) {
			Iterator iterator = sumsqlmap.keySet().iterator();
			if (iterator.hasNext()) {
				String sqldey = (String) iterator.next();
				num = Integer.parseInt(sqldey); // 参数表中最高级别
			}
		}

		// 判断参数表最高级别是否多于当前级别 如果不是该指标中最高级别,需要取下级别的sql
		for (int i = max; i > 0; i--) {
			// Example with gradeId 4 and parameter keys "3" then "1": level 4 gets SUM_SQL; level
			// 3 takes the key-3 SQL and num drops to 2; level 2 matches but has no key, so it
			// keeps the key-3 SQL and num drops to 1; level 1 takes the key-1 SQL. A first key
			// above gradeId never matches, leaving SUM_SQL on every level.
			if (i == num) {
				if (sumsqlmap.containsKey(String.valueOf(i))) {
					curSql = sumsqlmap.get(String.valueOf(i));
				}
				num = num - 1;
			}
			sumsqltemp.put(String.valueOf(i), curSql);
		}
		// The map is refilled in place, so it now holds one entry for each level from gradeId down
		// to 1.
		sumsqlmap.clear();
		sumsqlmap.putAll(sumsqltemp);

		// The company rollup runs only when the relate type ends in "0", and it uses the SQL
		// chosen for the reporting level.
		if (relateType.endsWith("0")) {
			// 统计源数据(单位)汇总到最高地区 根据源上报数据向上级联多地区
			sumCompanyDataToRegion(maxGradeId, gradeId, periodCode, baseTable, sumsqlmap.get(gradeId));
		}
		// 地区单独级次汇总处理
		flg = sumGradateUpRegionData(sourceDataType, maxGradeId, gradeId, periodCode, baseTable, sumsqlmap);

		// 空指标汇总
		String domainCd = "";
		// Only class code B selects a separate dummy flag column; any other class uses the plain
		// one.
		if (class_cd.equalsIgnoreCase("B")) {
			domainCd = class_cd;
		}
		boolean sumDummyFlg = true;
		// A "1" at this position of the region status code turns off the dummy-indicator sum.
		if (StringUtil.getStrDigit(binary_status, 1).equals("1")) {
			sumDummyFlg = false;
		}
		if (sumDummyFlg) {
			flg = sumDummyRegionData(sourceDataType, maxGradeId, gradeId, periodCode, domainCd, baseTable, sumSql);
		}

		// Once the steps above have run, the result is "1" whatever the step methods returned.
		flg = "1";
		return flg;
	}

	/**
	 * 统计源数据(单位)汇总到最高地区 根据源上报数据向上级联多地区
	 * 
	 * @param maxGradeId 系统最高地区级别
	 * @param gradeId    上报最低级别代码
	 * @param periodCode 期次代码
	 * @param baseTable  基表名称
	 * @param sumSql     汇总sql
	 * @return "0"后接最后一批更新的结果
	 */
	private static String sumCompanyDataToRegion(String maxGradeId, String gradeId, String periodCode, String baseTable,
			String sumSql) {
		// 输出结果
		String flg = "0";
		// The field names depend on gradeId, so the region query and the keys read from each row
		// use the same level.
		String regionCdField = StaticDefine.getRegionCdField(gradeId); // 当前级别地区代码字段
		String regionNmField = StaticDefine.getRegionNmField(gradeId); // 当前级别地区名称字段

		String regionCode = "";
		String regionName = "";

		// 每个地区汇总明细数据sql
		// 参数 : 地区代码, 期次编码
		sumSql += " WHERE ORIGINAL_FLAG=0 AND SUM_FLAG=0 AND REG_CD=? AND PERIOD_CD=?";

		String regionSql = "";
		// The region list is limited to a sum_code range only when the system's top level is above
		// the reporting level; otherwise the DAO receives an empty query string.
		if (Integer.parseInt(maxGradeId) > Integer.parseInt(gradeId)) {
			regionSql = "SELECT R." + regionCdField + ",R." + regionNmField + " FROM SYS_REGION R WHERE "
					+ getRegSumCodeInterval("R", gradeId);
		}
		List<LinkedHashMap<String, String>> updateLi = new ArrayList<LinkedHashMap<String, String>>();
		// 查出该级别所有地区
		ArrayList<LinkedHashMap<String, String>> regionData = GradingDataSumDao.getRegionDetailData(regionSql);
		// 逐个地区汇总明细数据,每100个地区批量更新一次
		int numb = 0;
		for (LinkedHashMap<String, String> rdata : regionData) {
			regionCode = rdata.get(regionCdField);
			regionName = rdata.get(regionNmField);

			// 取数据
			LinkedHashMap<String, String> sumData = GradingDataSumDao.getRegionSumData(regionCode, periodCode, sumSql);

			// 源数据统计
			LinkedHashMap<String, String> dmap = baseTableInsertUpdateSumData(false, periodCode, regionCode, regionName,
					baseTable, sumData);
			if (!StringUtil.isNull(dmap)) {
				updateLi.add(dmap);
			}
			numb++;
			// numb counts regions, not collected statements, so a batch holds fewer than 100
			// entries when some regions return no totals.
			if (numb == 100) {
				GradingDataSumDao.updatesBaseTabDate(updateLi);
				updateLi.clear();
				numb = 0;
			}
		}

		// The last partial batch is written here, even if empty; the result is "0" followed by
		// that call's result, and gradingSum does not use it.
		flg += GradingDataSumDao.updatesBaseTabDate(updateLi);
		updateLi.clear();
		regionData = null;

		return flg;
	}

	/**
	 * 地区单独级次汇总处理
	 * 
	 * @param maxGradeId 系统最高地区级别
	 * @param gradeId    上报最低级别代码
	 * @param periodCode 期次代码
	 * @param baseTable  基表名称
	 * @return "1":成功
	 */
	private static String sumGradateUpRegionData(String sourceDataType, String maxGradeId, String gradeId,
			String periodCode, String baseTable, LinkedHashMap<String, String> sumsqlmap) {
		// 输出结果
		String flg = "0";

		String regionCdField = StaticDefine.getRegionCdField(gradeId); // 当前级别地区代码字段
		String regionNmField = StaticDefine.getRegionNmField(gradeId); // 当前级别地区名称字段

		String regionCode = "";
		String regionName = "";
		String sumCode = "";

		// 明细统计中的FROM及where条件
		String condSql = "";
		// condSql is appended straight after the level SQL, supplying the alias BASE and joining
		// it to SYS_REGION on the reporting level's region code column, restricted to region rows
		// (COMPANY_CD '0').
		condSql += " BASE,SYS_REGION REG WHERE BASE.COMPANY_CD='0' AND BASE.REG_CD=REG." + regionCdField
				+ " AND BASE.PERIOD_CD=" + periodCode;
		// Any type other than "0" takes a region's ORIGINAL_FLAG=1 row for the period when one
		// exists, and falls back to the 0 row.
		if (sourceDataType.equals("0")) {
			condSql += " AND BASE.ORIGINAL_FLAG=0 ";
		} else {
			condSql += " AND BASE.ORIGINAL_FLAG=(CASE WHEN (SELECT REG_CD FROM " + baseTable
					+ " WHERE REG_CD=BASE.REG_CD AND PERIOD_CD=BASE.PERIOD_CD AND COMPANY_CD=BASE.COMPANY_CD AND ORIGINAL_FLAG=1) IS NULL THEN 0 ELSE 1 END) ";

		}
		// SUM_TYPE=1 keeps only summing regions in the join when levels exist above the reporting
		// level.
		if (Integer.parseInt(maxGradeId) > Integer.parseInt(gradeId)) {
			condSql += " AND REG.SUM_TYPE=1";
		}

		String oneRegionSql = "";
		// 查出需要分级汇总的地区下属地区 如: 地区代码 100 1101 1102 110101 其中1101,1102是需要汇总
		ArrayList<LinkedHashMap<String, String>> regionData = GradingDataSumDao.getSumRegionData(gradeId);
		if (StringUtil.isNull(regionData)) {
			return "1";
		}
		String sumSql = "";
		// 将汇总该地区下属地区数据
		for (LinkedHashMap<String, String> rdata : regionData) {
			regionCode = rdata.get(regionCdField); // 地区代码
			regionName = rdata.get(regionNmField); // 地区名称
			sumCode = rdata.get("sum_code"); // 地区子级汇总编码

			// 原有sql
			sumSql = getSumSqlByRegionCode(sumCode, sumsqlmap);
			if (StringUtil.isNull(sumSql)) {
				continue;
			}
			// Children are regions whose SUM_CODE is the parent code plus three digits. For
			// example, sum_code 110 selects 110000 through 110999 and uses the level-1 SQL, since
			// 3/3 = 1.
			oneRegionSql = sumSql + condSql + " AND REG.SUM_CODE>=" + sumCode + "000" + " AND REG.SUM_CODE<=" + sumCode
					+ "999";

			// 取数据
			LinkedHashMap<String, String> sumData = GradingDataSumDao.getRegionSumData(oneRegionSql);
			// 单位表统计
			baseTableInsertUpdateSumData(true, periodCode, regionCode, regionName, baseTable, sumData);
		}

		flg = "1";
		return flg;
	}

	/**
	 * 获取地区汇总范围条件
	 * 
	 * @param prefix  前缀
	 * @param gradeId 级别ID
	 * @return 范围条件
	 */
	private static String getRegSumCodeInterval(String prefix, String gradeId) {
		int grade = Integer.parseInt(gradeId);
		// Range bounds come from StringUtil.fillStr applied to "100" and "999" for the grade, and
		// are compared as unquoted numbers.
		String startCond = StringUtil.fillStr("100", grade);
		String endcond = StringUtil.fillStr("999", grade);

		return prefix + ".sum_code>=" + startCond + " and " + prefix + ".sum_code<=" + endcond;
	}

	// 根据地区编码返回相应级别的地区sql
	private static String getSumSqlByRegionCode(String sumCode, LinkedHashMap<String, String> sumsqlmap) {
		// The level is the code length in three-digit groups by integer division: "110101" gives
		// 2, a four-digit code gives 1, and a code shorter than three digits gives 0, which the
		// map never holds, so that region is skipped.
		int n = sumCode.length() / 3;
		return sumsqlmap.get(String.valueOf(n));
	}

	/**
	 * 空指标(空所属行业)汇总处理
	 * 
	 * @param maxGradeId 系统最高地区级别
	 * @param gradeId    上报最低级别代码
	 * @param periodCode 期次代码
	 * @param domainCd   行业类别代码:空或B
	 * @param baseTable  基表名称
	 * @return "1":成功
	 */
	private static String sumDummyRegionData(String sourceDataType, String maxGradeId, String gradeId,
			String periodCode, String domainCd, String baseTable, String sumSql) {
		// 输出结果
		String flg = "0";

		String regionCdField = StaticDefine.getRegionCdField(gradeId); // 当前级别地区代码字段
		String regionNmField = StaticDefine.getRegionNmField(gradeId); // 当前级别地区名称字段

		String regionCode = "";
		String regionName = "";

		int dummyCode = 0;
		int startNumb = 0;

		// 明细统计中的FROM及where条件
		String condSql = "";
		// Same join and source-type filter as sumGradateUpRegionData, but the indicator's single
		// SUM_SQL serves every region instead of the per-level map.
		condSql += " BASE,SYS_REGION REG WHERE BASE.COMPANY_CD='0' AND BASE.REG_CD=REG." + regionCdField
				+ " AND BASE.PERIOD_CD=" + periodCode;
		if (sourceDataType.equals("0")) {
			condSql += " AND BASE.ORIGINAL_FLAG=0 ";
		} else {
			condSql += " AND BASE.ORIGINAL_FLAG=(CASE WHEN (SELECT REG_CD FROM " + baseTable
					+ " WHERE REG_CD=BASE.REG_CD AND PERIOD_CD=BASE.PERIOD_CD AND COMPANY_CD=BASE.COMPANY_CD AND ORIGINAL_FLAG=1) IS NULL THEN 0 ELSE 1 END) ";

		}
		if (Integer.parseInt(maxGradeId) > Integer.parseInt(gradeId)) {
			condSql += " AND REG.SUM_TYPE=1";
		}

		String oneRegionSql = "";
		LinkedHashMap<String, String> sumData = null;

		// 查出该级别所有地区
		ArrayList<LinkedHashMap<String, String>> regionData = GradingDataSumDao.getSumDummyRegionData(domainCd);
		if (StringUtil.isNull(regionData)) {
			return "1";
		}

		// For class B the flag column becomes dummy_code_b, both as the row key and in the SQL
		// filter.
		String dummyFld = "dummy_code";
		if (!StringUtil.isNull(domainCd)) {
			dummyFld += "_" + domainCd;
			dummyFld = dummyFld.toLowerCase();
		}

		// 将所有地区空指标数据
		for (LinkedHashMap<String, String> rdata : regionData) {
			regionCode = rdata.get(regionCdField); // 地区代码
			regionName = rdata.get(regionNmField); // 地区名称
			dummyCode = Integer.parseInt(rdata.get(dummyFld));

			// 取数据
			startNumb = dummyCode + 1;
			// A negative SUBSTR start counts from the right end, so dummyCode 2 tests the third
			// character from the right for '1'.
			oneRegionSql = sumSql + condSql + " AND SUBSTR(REG." + dummyFld + ",-" + startNumb + ",1)='1'";
			sumData = GradingDataSumDao.getRegionSumData(oneRegionSql);
			// 单位表统计
			baseTableInsertUpdateSumData(true, periodCode, regionCode, regionName, baseTable, sumData);
		}

		flg = "1";
		return flg;
	}

	/**
	 * 表数据汇总
	 * 
	 * @param execSql    是否执行sql: true,false
	 * @param periodCode 期次代码
	 * @param regionCode 地区代码
	 * @param regionName 地区名称
	 * @param baseTable  基表名称
	 * @param sumData    汇总数据: key-字段名称,value-字段值 以字段名称做更新字段,值为更新值,地区代码,期次代码为条件进行更新
	 * @return 生成的sql: sql1-插入sql,sql2-更新sql;无数据时为空
	 */
	private static LinkedHashMap<String, String> baseTableInsertUpdateSumData(boolean execSql, String periodCode,
			String regionCode, String regionName, String baseTable, LinkedHashMap<String, String> sumData) {
		String insertSql = "";
		String updateSql = "";
		LinkedHashMap<String, String> sqlmap = new LinkedHashMap<String, String>();
		try {
			// Null or empty totals produce an empty map and no statements.
			if (StringUtil.isNull(sumData)) {
				return sqlmap;
			}

			insertSql = "INSERT INTO " + baseTable
					+ " (REG_CD,PERIOD_CD,COMPANY_CD,REG_COMPANY_NM,ORIGINAL_FLAG,SUM_FLAG,DATA_STATUS";
			updateSql = "UPDATE " + baseTable + " SET SUM_FLAG=1,DATA_STATUS=1";

			String fldv = "";
			// The fixed values mark a summed region row: COMPANY_CD '0', ORIGINAL_FLAG 0, SUM_FLAG
			// 1, DATA_STATUS 1. periodCode is left unquoted, relying on the digit check in
			// gradingSum.
			String insertSqlvalue = "'" + escapeSqlLiteral(regionCode) + "'," + periodCode + ",'0','"
					+ escapeSqlLiteral(regionName) + "'," + "0,1,1";
			// The update matches only non-original region rows already marked summed.
			String updateSqlwhere = " WHERE REG_CD='" + escapeSqlLiteral(regionCode) + "' AND PERIOD_CD=" + periodCode
					+ " AND COMPANY_CD='0'" + " AND ORIGINAL_FLAG=0 AND SUM_FLAG=1";

			int numb = 0;
			for (String fld : sumData.keySet()) {
				fldv = sumData.get(fld);
				// Null, empty or zero totals are written as an empty string literal, and other
				// values go through StringUtil.getFormat1. The result keys are used as column
				// names as they stand.
				if (!StringUtil.isNull(fldv) && !fldv.equals("0")) {
					fldv = StringUtil.getFormat1(fldv);
				} else {
					fldv = "''";
				}
				insertSql += "," + fld;
				insertSqlvalue += "," + fldv;
				updateSql += "," + fld + "=" + fldv;
				numb++;
			}

			if (numb > 0) {
				insertSql += ") VALUES (" + insertSqlvalue + ")";
				updateSql += updateSqlwhere;

				// When execSql is false, the caller batches the returned pair instead.
				if (execSql) {
					// 执行
					GradingDataSumDao.insertUpdateBaseTabDate(insertSql, updateSql);
				}
				sqlmap.put("sql1", insertSql);
				sqlmap.put("sql2", updateSql);
			}
		} catch (Exception e) {
			// An exception is printed and leaves the map empty, since entries are added only after
			// execution returns.
			e.printStackTrace();
		}
		return sqlmap;

	}

	// 转义sql字符串常量中的单引号
	private static String escapeSqlLiteral(String value) {
		// Doubling single quotes keeps codes and names inside their quoted literal; a null value
		// becomes the text null.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Runs one sum with sample arguments, printing the start time, the result and the end time.
	 */
	public static void main(String[] args) {
		System.out.println("开始时间=========================:" + DateUtil.getCurrentDate());

		System.out.println(GradingDataSum.gradingSum("249", "2020"));

		System.out.println("结束时间=========================:" + DateUtil.getCurrentDate());
	}

}
