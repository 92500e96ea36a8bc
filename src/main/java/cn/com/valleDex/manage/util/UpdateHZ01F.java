/*
 * Runs the monthly recalculation for BASE_B_HZ01_1F_119 in a fixed order: a grading sum, deleting
 * the period's rows, a stored procedure, two configured index calculations with one fixed region's
 * rows removed between them, and marking the period with DATA_STATUS '2'. caclBDSum is the only
 * method here that chains these steps.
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

public class UpdateHZ01F {
	private static DBAccessInterface appDba = DBAUtil.getDBA();

	/**更新数据，重新计算综合值**/
	public static synchronized String caclBDSum(String period) {
		System.out.println("startBD");
		String result = "-1";
		String date = period;
		// "-1" selects the previous month in yyyyMM form; a null period throws here.
		if (period.equals("-1")) {
			date = DateUtil.getCurrentDate2("yyyyMM", Calendar.MONTH, -1);
		}
		GradingDataSum.gradingSum("0", "115", date);
		delspecOrg(date);
		
		//能更新数据库，再判断值，不能更新就直接返回
		if (!updateBDDataBase(date)) {
			return "-1";
		}
		System.out.println("报告期" + date + " 更新限上产值存储过程结束");
		// This "BU" result is overwritten; only the "BD" result is returned.
		result = GradingTradeMain.calIdxByConfig1(date, "BU");
		delOldOrg(date);
		result = GradingTradeMain.calIdxByConfig1(date, "BD");
		
		lockPeriod(date);
		System.out.println("endBD");
		return result;
	}


	/**
	 * 更新数据表 执行存储过程 UPDATE_B_HZ01FDETAIL
	 */
	public static boolean updateBDDataBase(String period) {
		// The period argument is not passed to the procedure.
		return appDba.execProcedure("UPDATE_B_HZ01FDETAIL");
	}

	/**
	 * 删除报告期的基础表数据
	 * 
	 * @param period
	 */
	public static void delspecOrg(String period) {
		String sql = "delete from BASE_B_HZ01_1F_119 where PERIOD_CD=?";
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, period);
		appDba.executeUpdate(sql, pmap);
	}
	/**删除报告期内指定机构的基础表数据
	 * 
	 * @param period
	 */
	public static void delOldOrg(String period) {
		// Removes only this fixed region's rows, between the two calculations.
		String sql = "delete from BASE_B_HZ01_1F_119 where PERIOD_CD=?"
				+" and REG_CD ='320281813000'";
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, period);
		appDba.executeUpdate(sql, pmap);
	}

	
	public static void lockPeriod(String period){
		// 锁定
		String sql = "update BASE_B_HZ01_1F_119 set DATA_STATUS='2' where PERIOD_CD=?";
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, period);
		appDba.executeUpdate(sql, pmap);
	}
	
	public static void main(String[] args) {
		UpdateHZ01F.caclBDSum("-1");
	}
}
