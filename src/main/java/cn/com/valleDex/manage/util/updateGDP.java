/*
 * Overwrites selected quarterly columns in the current period's rows with values from the previous
 * quarter's rows of the same table. Only two hard-coded tables are handled, chosen by tab_id. Rows
 * pair up on original_flag, reg_cd and company_cd, and only current-period rows with original_flag
 * 0 are changed. The result is "1" when the update count is non-negative and "0" otherwise, which
 * includes an unknown tab_id.
 */
package cn.com.valleDex.manage.util;

import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.HashMap;

public class updateGDP {

	private static DBAccessInterface appDba = DBAUtil.getDBA();

	// 更新数据库季度字段的值：用上一季度的数据覆盖本季度对应字段
	public static String updateGdp(String periodbq, String tab_id) {
		// 计算上一季度的期别
		String periodsq = "";
		String year = periodbq.substring(0, 4);
		String month = periodbq.substring(4, 6);
		// Quarter-end months step back three months: "201903" becomes "201812" and "201912"
		// becomes "201909". The "0" prefix assumes the result is below 10, which holds for months
		// 06, 09 and 12.
		if ("03".equals(month)) {
			periodsq = (Integer.parseInt(year) - 1) + "12";
		} else {
			periodsq = year + "0" + (Integer.parseInt(month) - 3);
		}
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		// Index 1 fills the subquery's period placeholder and index 2 fills the outer one,
		// matching the order in which the placeholders appear in the SQL text.
		map.put(1, periodsq);
		map.put(2, periodbq);
		// Stays -1 when tab_id is neither "155" nor "245", and that yields "0".
		int result = -1;
		if ("155".equals(tab_id)) {
			// In this correlated update, a current row with no matching previous-quarter row gets
			// null in every listed column. The t1 list and the t2 list pair up by position.
			String sql = "update BASE_G_HYZZ_1G_155 t1 set(t1.HYZZ_1G011,"
					+ "t1.HYZZ_1G012,"
					+ "t1.HYZZ_1G013,"
					+ "t1.HYZZ_1G027,"
					+ "t1.HYZZ_1G028,"
					+ "t1.HYZZ_1G029,"
					+ "t1.HYZZ_1G030,"
					+ "t1.HYZZ_1G031,"
					+ "t1.HYZZ_1G032,"
					+ "t1.HYZZ_1G033,"
					+ "t1.HYZZ_1G034,"
					+ "t1.HYZZ_1G035,"
					+ "t1.HYZZ_1G036,"
					+ "t1.HYZZ_1G037"
					+ ") = (select t2.HYZZ_1G011,"
					+ "t2.HYZZ_1G012,"
					+ "t2.HYZZ_1G013,"
					+ "t2.HYZZ_1G027,"
					+ "t2.HYZZ_1G028,"
					+ "t2.HYZZ_1G029,"
					+ "t2.HYZZ_1G030,"
					+ "t2.HYZZ_1G031,"
					+ "t2.HYZZ_1G032,"
					+ "t2.HYZZ_1G033,"
					+ "t2.HYZZ_1G034,"
					+ "t2.HYZZ_1G035,"
					+ "t2.HYZZ_1G036,"
					+ "t2.HYZZ_1G037 "
					+ "from BASE_G_HYZZ_1G_155 t2 "
					+ "where t2.period_cd=? and t1.original_flag=t2.original_flag and t1.reg_cd=t2.reg_cd and t1.company_cd=t2.company_cd"
					+ ") where t1.period_cd=? and original_flag=0";
			result = appDba.executeUpdate(sql, map);
		} else if ("245".equals(tab_id)) {
			// The t1 and t2 column lists must stay in the same order, because each target column
			// takes the value at the same position in the subquery.
			String sql = "update BASE_G_HSJC_1G_245 t1 set(t1.hsjc_1g027,"
					+ "t1.hsjc_1g030,"
					+ "t1.hsjc_1g033,"
					+ "t1.hsjc_1g036,"
					+ "t1.hsjc_1g039,"
					+ "t1.hsjc_1g054,"
					+ "t1.hsjc_1g057,"
					+ "t1.hsjc_1g060,"
					+ "t1.hsjc_1g063,"
					+ "t1.hsjc_1g072,"
					+ "t1.hsjc_1g084,"
					+ "t1.hsjc_1g087,"
					+ "t1.hsjc_1g098,"
					+ "t1.hsjc_1g090,"
					+ "t1.hsjc_1g093,"
					+ "t1.hsjc_1g010,"
					+ "t1.hsjc_1g095,"
					+ "t1.hsjc_1g004,"
					+ "t1.hsjc_1g022,"
					+ "t1.hsjc_1g023,"
					+ "t1.hsjc_1g091,"
					+ "t1.hsjc_1g031,"
					+ "t1.hsjc_1g034,"
					+ "t1.hsjc_1g037,"
					+ "t1.hsjc_1g041,"
					+ "t1.hsjc_1g044,"
					+ "t1.hsjc_1g047,"
					+ "t1.hsjc_1g050,"
					+ "t1.hsjc_1g058,"
					+ "t1.hsjc_1g061,"
					+ "t1.hsjc_1g065,"
					+ "t1.hsjc_1g068,"
					+ "t1.hsjc_1g073,"
					+ "t1.hsjc_1g076,"
					+ "t1.hsjc_1g097,"
					+ "t1.hsjc_1g082,"
					+ "t1.hsjc_1g080,"
					+ "t1.hsjc_1g089) = (select t2.hsjc_1g027,"
					+ "t2.hsjc_1g030,"
					+ "t2.hsjc_1g033,"
					+ "t2.hsjc_1g036,"
					+ "t2.hsjc_1g039,"
					+ "t2.hsjc_1g054,"
					+ "t2.hsjc_1g057,"
					+ "t2.hsjc_1g060,"
					+ "t2.hsjc_1g063,"
					+ "t2.hsjc_1g072,"
					+ "t2.hsjc_1g084,"
					+ "t2.hsjc_1g087,"
					+ "t2.hsjc_1g098,"
					+ "t2.hsjc_1g090,"
					+ "t2.hsjc_1g093,"
					+ "t2.hsjc_1g010,"
					+ "t2.hsjc_1g095,"
					+ "t2.hsjc_1g004,"
					+ "t2.hsjc_1g022,"
					+ "t2.hsjc_1g023,"
					+ "t2.hsjc_1g091,"
					+ "t2.hsjc_1g031,"
					+ "t2.hsjc_1g034,"
					+ "t2.hsjc_1g037,"
					+ "t2.hsjc_1g041,"
					+ "t2.hsjc_1g044,"
					+ "t2.hsjc_1g047,"
					+ "t2.hsjc_1g050,"
					+ "t2.hsjc_1g058,"
					+ "t2.hsjc_1g061,"
					+ "t2.hsjc_1g065,"
					+ "t2.hsjc_1g068,"
					+ "t2.hsjc_1g073,"
					+ "t2.hsjc_1g076,"
					+ "t2.hsjc_1g097,"
					+ "t2.hsjc_1g082,"
					+ "t2.hsjc_1g080,"
					+ "t2.hsjc_1g089 "
					+ "from BASE_G_HSJC_1G_245 t2 where t2.period_cd=? and t1.original_flag=t2.original_flag and t1.reg_cd=t2.reg_cd and t1.company_cd=t2.company_cd"
					+ ") where  t1.period_cd=? and original_flag=0";
			result = appDba.executeUpdate(sql, map);
		}
		return (result >= 0) ? ("1") : ("0");
	}

	public static void main(String[] args) {
		System.out.println(updateGdp("201912","245"));
	}

}
