/*
 * Runs the configured index calculation for a yyyyMM period by calling
 * GradingTradeMain.calIdxByConfig1 and returning its result string. Each entry point turns the
 * "-1" sentinel into a period a fixed number of months back, and most first refresh source data
 * through stored procedures on the shared appDba. When a refresh reports failure, the entry point
 * returns "-1" without calculating.
 */
package cn.com.valleDex.manage.util.tz;

import cn.com.brisarex.DateUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.valleDex.fnog.GradingTradeMain;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class sumByDemo {
	private static DBAccessInterface appDba = DBAUtil.getDBA();


	//根据当前指标配置计算：先按期号更新监控数据，再计算指标
	public static String runIdxByConfig1(String period_cd,String classcd){
		// "-1" asks for the default period: the month before the current one. equals is called on
		// period_cd, so a null period throws NullPointerException.
		if(period_cd.equals("-1")){
			period_cd = DateUtil.getCurrentDate2("yyyyMM", Calendar.MONTH, -1);//获取监控考核的期号 当前期号-1

		}
		// A false result from the procedure returns "-1" here, so calIdxByConfig1 is never reached
		// for this period.
		if(!updateDemoDataBase(period_cd)){//根据期号获取监控数据
			return "-1";
		}
		return GradingTradeMain.calIdxByConfig1(period_cd,classcd);

	}

	//根据当前指标配置计算：先更新同指多表和监控数据，再计算指标
	public static String runLGIdxByConfig1(String period_cd,String classcd){
		if(period_cd.equals("-1")){
			period_cd = DateUtil.getCurrentDate2("yyyyMM", Calendar.MONTH, -1);//获取监控考核的期号 当前期号-1

		}
		// UPDATE_H_MATERVIEW runs before UPDATE_H_DEMOPERIOD, and its failure stops the run before
		// the period refresh starts.
		if(!updateTZDataBase(period_cd)){//同指多表
			return "-1";
		}
		
		if(!updateDemoDataBase(period_cd)){//根据期号获取监控数据
			return "-1";
		}
		return GradingTradeMain.calIdxByConfig1(period_cd,classcd);

	}
	//根据当前指标配置计算，默认期号为当前期号-13
	public static String runTQIdxByConfig1(String period_cd,String classcd){
		if(period_cd.equals("-1")){
			// Thirteen months back is one year plus one month, the same month one year before the
			// default used by the other entry points.
			period_cd = DateUtil.getCurrentDate2("yyyyMM", Calendar.MONTH, -13);//获取当前期号-13		
		}
		if(!updateDemoDataBase(period_cd)){//根据期号获取监控数据
			return "-1";
		}
		return GradingTradeMain.calIdxByConfig1(period_cd,classcd);

	}


	//根据当前指标配置计算，不更新监控数据
	public static String  calIdxByConfig1(String period_cd,String classcd){
		// Same default period as runIdxByConfig1, but calculates on whatever data is already
		// loaded.
		if(period_cd.equals("-1")){
			period_cd = DateUtil.getCurrentDate2("yyyyMM", Calendar.MONTH, -1);//获取监控考核的期号 当前期号-1

		}
		return GradingTradeMain.calIdxByConfig1(period_cd,classcd);

	}
	//	UPDATE_H_DEMOPERIOD 更新监控表名和期号


	public static boolean updateDemoDataBase(String period){//根据期号更新监控数据

		// Parameters are keyed by 1-based position, so the period binds to the procedure's first
		// parameter.
		Map<Integer,String>  sqlmap =new HashMap<Integer,String>();
		sqlmap.put(1, period);
		return appDba.execInProcedure("UPDATE_H_DEMOPERIOD", sqlmap);
	}
	//更新同指多表
	public static boolean updateTZDataBase(String period ){
		// The procedure is called with no arguments, and its success flag is returned.
		return appDba.execProcedure("UPDATE_H_MATERVIEW");
	}
	
	public static void ClearMuldData(String period){
         // Removes rows with ORIGINAL_FLAG = 0 for the five listed tab_IDs in the given period
         // only.
         String sql = "delete from MULT_DATA_DETAIL where tab_ID in(121,122,123,124,125) and ORIGINAL_FLAG = 0 and period_cd=?";
         Map<Integer,String>  sqlmap =new HashMap<Integer,String>();
         sqlmap.put(1, period);
         appDba.executeUpdate(sql, sqlmap);	
		}

	public static void main(String[] args) {

		String date = DateUtil.getCurrentDate2("yyyyMM", Calendar.MONTH, -1);
		System.out.println(date);
	}


}
