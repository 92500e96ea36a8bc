/*
 * Reads civil-affairs indicators and subsidy totals through one static DBAccessInterface taken
 * from DBAUtil. getIndexDef returns the single BASE_0_DP1_1 row for a period, filtered to a fixed
 * region code and ORIGINAL_FLAG 0. getMaxebPeriod and getebData both turn SEND_DT into a
 * six-character period code, so their results can be compared with each other. Query parameters go
 * in maps keyed by the 1-based position of each "?".
 */
package cn.com.sysavex.dao;

import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 基于服开资源库的养老民政基本指标对比
 */
public class jymzDao {
	// 基于cn.com.db操作数据库
	private static final DBAccessInterface dba = DBAUtil.getDBA();

	/**
	 * 根据实际使用的民政指标表查询
	 * 
	 * @param period_cd
	 * @return
	 */
	public LinkedHashMap<String, String> getIndexDef(String period_cd) {
		// 基于资源库查询指标 BASE_0_DP1_1
		String sql = "select period_cd,DP1001,DP1002,DP1003,DP1004,DP1005,DP1006,DP1007,DP1008,DP1009,DP1010,DP1011,DP1012,DP1013,DP1014,DP1015,"
				+ "DP1016,DP1017,DP1018,DP1019,DP1020,DP1021,DP1022,DP1023,DP1024,DP1025,DP1026,DP1027,DP1028,DP1029,DP1030,DP1031"
				+ " from BASE_0_DP1_1 where period_cd= ? "
				+ "AND REG_CD ='320281000000' and ORIGINAL_FLAG = 0 ";

		LinkedHashMap<String, String> indexMap = new LinkedHashMap<String, String>();
		Map<Integer, String> parmMap = new HashMap<Integer, String>();
		parmMap.put(1, period_cd);
		// The empty map created above is replaced by the row the query returns.
		indexMap = dba.get_LinkedRow(sql, parmMap);
		return indexMap;
	}

	/**
	 * The period code joins characters 1–4 and 6–7 of SEND_DT, so text shaped like "2020-03-15"
	 * gives "202003". Taking max over these strings finds the latest month because yyyyMM strings
	 * sort in date order.
	 */
	public String getMaxebPeriod() {
		// 查询老耗补最大日期
		String sql = "select max(period_cd) from(select substr(SEND_DT,0,4)|| substr(SEND_DT,6,2) period_cd from DET_AFFAIRS_NURSE_DETAIL)";
		return dba.get_String(sql, null);
	}

	public ArrayList<LinkedHashMap<String, String>> getebData(String beginTime, String endTime) {
		// 查询老耗补近年来补贴金额
		String sql = "select period_cd,SUBSIDIES_TYPE,round(sum(MONEY)/10000,2) as money from ( "
				+ "select substr(SEND_DT,0,4)|| substr(SEND_DT,6,2) period_cd,money,SUBSIDIES_TYPE "
				+ "from DET_AFFAIRS_NURSE_DETAIL) where length(period_cd) =6 "
				+ " and period_cd>=? and period_cd <=? "
				+ " group by period_cd,SUBSIDIES_TYPE order by period_cd ,SUBSIDIES_TYPE";
		// Codes whose length is not 6 are dropped. The bounds are inclusive string comparisons,
		// and each (period, type) group gives one row with money summed, divided by 10000 and
		// rounded to 2 places.
		ArrayList<LinkedHashMap<String, String>> ebData = new ArrayList<LinkedHashMap<String, String>>();
		Map<Integer, String> parmMap = new HashMap<Integer, String>();
		parmMap.put(1, beginTime);
		parmMap.put(2, endTime);
		ebData = dba.get_ArrayLinkedList(sql, parmMap);
		return ebData;
	}
}
