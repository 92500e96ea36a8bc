/*
 * Marks configured base data as checked. Each table and period pair from the config list becomes
 * one UPDATE that sets DATA_STATUS to 2, and the DAO runs the whole batch in one call. The method
 * returns "1" in every case.
 */
package cn.com.valleDex;

import cn.com.brisarex.string.StringUtil;
import cn.com.valleDex.dao.GradingDataCheckDao;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 
 * 类名称：GradingDataCheck<br>
 * 类描述：批量更新质检状态<br>
 */
public class GradingDataCheck {

	public static String batchCheckBaseData() {
		// 获取质检时间配置表
		List<LinkedHashMap<String, String>> tabLi = GradingDataCheckDao
				.getCheckTablePeriod();
		if (StringUtil.isNull(tabLi)) {
			return "1";
		}
		String tableName = "";
		String periodCode = "";
		String sql = "";
		List<String> sqlLi = new ArrayList<String>();
		for (LinkedHashMap<String, String> tmap : tabLi) {
			tableName = tmap.get("base_tab");
			periodCode = tmap.get("period_cd");
			// The period code goes in unquoted, exactly as stored in the config row, e.g.
			// PERIOD_CD=2017.
			sql = "UPDATE " + tableName + " SET DATA_STATUS=2 WHERE PERIOD_CD="
					+ periodCode;
			sqlLi.add(sql);
		}
		GradingDataCheckDao.checkTableDataSqls(sqlLi);
		return "1";
	}

	public static void main(String[] args) {
	}
}
