/*
 * Runs the stored procedure UPDATE_B_COMLIST for one period, replacing the "-1" marker with a
 * yyyyMM period computed from the current date. It returns "1", or "-1" when the call reports
 * failure.
 */
package cn.com.velsavo.util;

import cn.com.brisarex.DateUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.HashMap;
import java.util.Map;

public class autoGetMLKData {

	private static DBAccessInterface appDba = DBAUtil.getDBA();

	public static String insertMlk(String period) {
		String result = "1";
		String date = period;
		if (period.equals("-1")) { // 默认上个月
			date = DateUtil.getCurrentDate2("yyyyMM", 2, -1);
		}
		
		Map<Integer, String> pmap = new HashMap<Integer, String>();
		pmap.put(1, date);
		if (!appDba.execInProcedure("UPDATE_B_COMLIST", pmap)) {
			result = "-1";
		}
		return result;
	}
	
	
	// 测试方法
	public static void main(String[] args) {
		insertMlk("-1");
		System.out.println("over");
	}
}
