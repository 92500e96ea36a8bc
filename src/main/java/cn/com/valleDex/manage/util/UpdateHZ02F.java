/*
 * Recalculates one month for BASE_B_HZ02_216 in a fixed order: grading sum with "116", deleting
 * the period's rows, running UPDATE_B_HZ02FDETAIL, calculating "BL", removing one fixed region's
 * rows, calculating "BS", then setting DATA_STATUS '2' for the period. caclBLSum chains these
 * steps.
 */
package cn.com.valleDex.manage.util;

import cn.com.brisarex.DateUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.valleDex.GradingDataSum;
import cn.com.valleDex.fnog.GradingTradeMain;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

public class UpdateHZ02F {
	private static DBAccessInterface appDba = DBAUtil.getDBA();

	/**更新数据，重新计算综合值**/
	public static synchronized String caclBLSum(String period) {
		System.out.println("startBL");
		String result = "-1";
		String date = period;
		// "-1" selects the previous month in yyyyMM form.
		if (period.equals("-1")) {
			date = DateUtil.getCurrentDate2("yyyyMM", Calendar.MONTH, -1);
		}
		GradingDataSum.gradingSum("0", "116", date);
		delspecOrg(date);
		// On procedure failure "-1" is returned after the period's rows have already been deleted.
		if (!updateBDDataBase(date)) {
			return "-1";
		}
		System.out.println("报告期" + date + " 更新限上财务存储过程结束");
		
		
		// Only the later "BS" result is returned; this one is overwritten.
		result = GradingTradeMain.calIdxByConfig1(date, "BL");
		delOldOrg(date);
		result = GradingTradeMain.calIdxByConfig1(date, "BS");
		
		lockPeriod(date);
		System.out.println("endBL");
		return result;
	}


	/**
	 * 更新数据表 执行存储过程 UPDATE_B_HZ02FDETAIL
	 */
	public static boolean updateBDDataBase(String period) {
		
		// The period argument is unused; the procedure runs with no parameters.
		return appDba.execProcedure("UPDATE_B_HZ02FDETAIL");
	}

	/**
	 * 删除报告期的基础表数据
	 * 
	 * @param period
	 */
	public static void delspecOrg(String period) {
		String sql = "delete from BASE_B_HZ02_216 where PERIOD_CD=?";
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, period);
		appDba.executeUpdate(sql, pmap);
	}
	
	/**删除报告期内指定机构的基础表数据
	 * 
	 * @param period
	 */
	public static void delOldOrg(String period) {
		String sql = "delete from BASE_B_HZ02_216 where PERIOD_CD=?"
				+" and REG_CD ='320281813000'";
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, period);
		appDba.executeUpdate(sql, pmap);
	}
	
	public static void lockPeriod(String period){
		// 锁定
		String sql = "update BASE_B_HZ02_216 set DATA_STATUS='2' where PERIOD_CD=?";
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, period);
		appDba.executeUpdate(sql, pmap);
	}
	
	public static void main(String[] args) {
		UpdateHZ02F.caclBLSum("-1");
	}
}
