/*
 * Holds SQL as constants for a DP index table and a nurse subsidy detail table, with no methods.
 */
package cn.com.sysavex.sqldef;

import cn.com.db.core.db.sql.AbstractSQLDef;

public class SqlDefinition extends AbstractSQLDef {
	
	/**
	 * Private and used only to build the table name in the concatenation below.
	 */
	private static final String DP1 ="BASE_0_DP1_1";
	/**
	 * Takes one parameter, period_cd, while the region code and ORIGINAL_FLAG are fixed literals
	 * in the query.
	 */
	public static final String getDPSingleIndexDef = "select period_cd,DP1001,DP1002,DP1003,DP1004,DP1005,DP1006,DP1007,DP1008,"
	        + "DP1009,DP1010,DP1011,DP1012,DP1013,DP1014,DP1015,DP1016,DP1017,DP1018,DP1019,DP1020,DP1021,DP1022,DP1023,DP1024,DP1025,DP1026,DP1027,"
	        + "DP1028,DP1029,DP1030,DP1031 from "+DP1+" where period_cd= ? AND REG_CD ='320281000000' and ORIGINAL_FLAG = 0 ";

	/**
	 * Builds a period code from two substrings of SEND_DT and returns the largest one.
	 */
	public static final String getMaxEbPeriod="select max(period_cd) from(select substr(SEND_DT,0,4)|| substr(SEND_DT,6,7) period_cd from DET_AFFAIRS_NURSE_DETAIL)";
	
	/**
	 * Sums MONEY per period and subsidy type, divides by 10000 and rounds to two decimals, so
	 * 123456 gives 12.35. It keeps only six-character periods and binds an inclusive lower and
	 * upper bound.
	 */
	public static final String getebData="select period_cd,SUBSIDIES_TYPE,round(sum(MONEY)/10000,2) as money from ( "
			+ "select substr(SEND_DT,0,4)|| substr(SEND_DT,6,7) period_cd,money,SUBSIDIES_TYPE from DET_AFFAIRS_NURSE_DETAIL) where length(period_cd) =6 "
			+ "and period_cd>=? and period_cd <=? "
			+ "group by period_cd,SUBSIDIES_TYPE order by period_cd ,SUBSIDIES_TYPE";
	
	
}
