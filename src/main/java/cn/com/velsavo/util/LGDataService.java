/*
 * Runs the stored procedure UPDATE_LGDATA_REG for one reporting period, replacing the "-1" marker
 * with a yyyyMM period computed from the current date. It reports success as "1" and failure as
 * "-1".
 */
package cn.com.velsavo.util;

import cn.com.brisarex.DateUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 执行更新数据的存储过程
 *  
 */
public class LGDataService {

	private static DBAccessInterface appDba = DBAUtil.getDBA();

	/**
	 * 调用存储过程UPDATE_LGDATA_REG更新数据
	 * 
	 * @param period
	 *            月份传入参数,-1表示默认月份
	 * @return 1成功，-1存储过程执行失败
	 */
	public static String updateLGData(String period) {
		
		System.out.println("start");
		String result = "1";
		String date = period;
		if (period.equals("-1")) { // 默认上个月
			date = DateUtil.getCurrentDate2("yyyyMM", 2, -1);
		}
		
		// On failure, "-1" is returned before the completion message is printed.
		boolean flag = updateLGDataBase(date);
		if (flag == false)
			return "-1";
		System.out.println("报告期" + date + " 存储过程结束");
		return result;
	}
	
	public static boolean updateLGDataBase(String period) {
		
		Map<Integer, String> sqlmap = new HashMap<Integer, String>();
		// The map key 1 is the parameter position that the period is bound to in the procedure
		// call.
		sqlmap.put(1, period);

		return appDba.execInProcedure("UPDATE_LGDATA_REG", sqlmap);
	}	

	// 测试方法
	public static void main(String[] args) {
		updateLGData("-1");
		System.out.println("over");
	}
}
