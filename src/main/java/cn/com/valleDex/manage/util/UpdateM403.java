/*
 * Copies two values per region (M401001 and M401073, each with its _Z partner) from BASE_M401_2
 * into one quarter's column group of BASE_M403_49. UpdateDate settles which period to use, either
 * the one it is given or the quarter before the current one, and passes it to getUpdate. getUpdate
 * picks the column group from the period's last two characters and runs a single UPDATE through
 * the shared static database access object.
 */
package cn.com.valleDex.manage.util;

import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class UpdateM403 {

	private static  DBAccessInterface appDba = DBAUtil.getDBA();

	/**
	 * Returns getUpdate's result as text: "1" on success, "-1" on failure. When PERIOD_CD is
	 * given, it is used as it stands. Otherwise the period is built from today's date. For
	 * example, in February it becomes the previous year followed by "12", and in May it becomes
	 * the current year followed by "03".
	 */
	public static String UpdateDate(String PERIOD_CD) {
		
		UpdateM403 updater = new UpdateM403();

		if(!StringUtil.isNull(PERIOD_CD)){
			return updater.getUpdate(PERIOD_CD)+"";
		}

		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM");
		String yyyyMm = formatter.format(new Date());
		
		String year = yyyyMm.substring(0, 4);
		int yearNum = Integer.parseInt(year);
		String prevYear = String.valueOf(yearNum - 1);

		Calendar calendar = Calendar.getInstance();
		int month = calendar.get(Calendar.MONTH) + 1;
		
		// 根据上一季度的期间更新对应字段的内容
		if (1 == month || 2 == month || 3 == month) {// 当前第一季度( 数据为上一年第四季度 )
			return updater.getUpdate(prevYear + "12")+"";
		} else if (4 == month || 5 == month || 6 == month) {// 当前为第二季度 （数据为本年度第一季度 ）
			return updater.getUpdate(year + "03")+"";
		} else if (7 == month || 8 == month || 9 == month) { // 当前为第三季度 （数据为本年度第二季度 ）
			return updater.getUpdate(year + "06")+"";
		} else if (10 == month || 11  == month || 12 == month) { // 当前为第四季度 （数据为本年度第三季度 ）
			return updater.getUpdate(year + "09")+"";
		}else{
			return "0";
		}
		
	}
	
	/**
	 * Binds positions 1 and 2 to the full period, which both subqueries on BASE_M401_2 filter on.
	 * Position 3 takes the first four characters, which are matched against
	 * BASE_M403_49.PERIOD_CD, so target rows are chosen by year. A period shorter than four
	 * characters makes substring throw. Each branch returns 1 when executeUpdate gives zero or
	 * more rows, otherwise -1.
	 */
	public int getUpdate(String PERIOD_CD){
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		map.put(1, PERIOD_CD);
		map.put(2, PERIOD_CD);

		String sql = "";
		
		String period = PERIOD_CD;
		
		map.put(3, period.substring(0,4));
		
		/**? 取末两位作为季度条件 **/
		String reportTp = period.substring(period.length()-2);
		
		/**? 1 季度 （03） **/
		if("03".equals(reportTp)){
			// Only rows whose REG_CD also appears in BASE_M401_2 for that period are touched, so
			// regions with no source row keep their old values.
			sql = "UPDATE BASE_M403_49 SET (BASE_M403_49.M403001,BASE_M403_49.M403001_Z,BASE_M403_49.M403009,BASE_M403_49.M403009_Z)"
					+ " = (select BASE_M401_2.M401001,BASE_M401_2.M401001_Z,BASE_M401_2.M401073,BASE_M401_2.M401073_Z "
					+ "from BASE_M401_2 where BASE_M403_49.REG_CD = BASE_M401_2.REG_CD and BASE_M401_2.PERIOD_CD = ? "
					+ "and ORIGINAL_FLAG = 0) where REG_CD IN (SELECT REG_CD FROM BASE_M401_2 WHERE PERIOD_CD = ?) and ORIGINAL_FLAG = 0 AND PERIOD_CD = ?";
			return appDba.executeUpdate(sql, map) >= 0 ? 1 : -1;
		/**? 2 季度 （06）**/
		}else if("06".equals(reportTp)){
			sql = "UPDATE BASE_M403_49 SET (BASE_M403_49.M403003,BASE_M403_49.M403003_Z,BASE_M403_49.M403012,BASE_M403_49.M403012_Z)"
					+ " = (select BASE_M401_2.M401001,BASE_M401_2.M401001_Z,BASE_M401_2.M401073,BASE_M401_2.M401073_Z "
					+ "from BASE_M401_2 where BASE_M403_49.REG_CD = BASE_M401_2.REG_CD and BASE_M401_2.PERIOD_CD = ? "
					+ "and ORIGINAL_FLAG = 0) where REG_CD IN (SELECT REG_CD FROM BASE_M401_2 WHERE PERIOD_CD = ?) and ORIGINAL_FLAG = 0 AND PERIOD_CD = ?";
			return appDba.executeUpdate(sql, map) >= 0 ? 1 : -1;
		/**? 3 季度 （09）**/
		}else if("09".equals(reportTp)){
			sql = "UPDATE BASE_M403_49 SET (BASE_M403_49.M403005,BASE_M403_49.M403005_Z,BASE_M403_49.M403015,BASE_M403_49.M403015_Z)"
					+ " = (select BASE_M401_2.M401001,BASE_M401_2.M401001_Z,BASE_M401_2.M401073,BASE_M401_2.M401073_Z "
					+ "from BASE_M401_2 where BASE_M403_49.REG_CD = BASE_M401_2.REG_CD and BASE_M401_2.PERIOD_CD = ? "
					+ "and ORIGINAL_FLAG = 0) where REG_CD IN (SELECT REG_CD FROM BASE_M401_2 WHERE PERIOD_CD = ?) and ORIGINAL_FLAG = 0 AND PERIOD_CD = ?";
			return appDba.executeUpdate(sql, map) >= 0 ? 1 : -1;
		/**? 4 季度 （12）**/
		}else if("12".equals(reportTp)){
			sql = "UPDATE BASE_M403_49 SET (BASE_M403_49.M403007,BASE_M403_49.M403007_Z,BASE_M403_49.M403018,BASE_M403_49.M403018_Z)"
					+ " = (select BASE_M401_2.M401001,BASE_M401_2.M401001_Z,BASE_M401_2.M401073,BASE_M401_2.M401073_Z "
					+ "from BASE_M401_2 where BASE_M403_49.REG_CD = BASE_M401_2.REG_CD and BASE_M401_2.PERIOD_CD = ? "
					+ "and ORIGINAL_FLAG = 0) where REG_CD IN (SELECT REG_CD FROM BASE_M401_2 WHERE PERIOD_CD = ?) and ORIGINAL_FLAG = 0 AND PERIOD_CD = ?";
			return appDba.executeUpdate(sql, map) >= 0 ? 1 : -1;
		}else {
			// 只容许 '03','06','09','12'指定参数，其他均认为是失败
			return -1;
		}
	}
	
	/**
	 * "202003" ends in "03", so this runs the first-quarter branch and fills M403001 and M403009.
	 */
	public static void main(String[] args) {
		UpdateM403 r = new UpdateM403();
		
		System.out.println(r.UpdateDate("202003"));

	}
}
