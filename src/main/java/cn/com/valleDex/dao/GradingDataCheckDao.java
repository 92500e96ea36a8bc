/*
 * Supports the indicator check through one shared DBA handle. It reads period rows, together with
 * their base table, whose status is 1 or 2 and whose stop date is earlier than today. It also runs
 * a list of caller-built check update statements in a single transaction.
 */
package cn.com.valleDex.dao;

import cn.com.brisarex.DateUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 指标检查DAO类
 * 
 */
public class GradingDataCheckDao {

	private static final DBAccessInterface dba = DBAUtil.getDBA();

	/**
	 * 获取截止日期早于今天、状态为1或2的期次及对应基表
	 * 
	 * @return
	 */
	public static ArrayList<LinkedHashMap<String, String>> getCheckTablePeriod() {
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		// Today's date in yyyyMMdd form is the only bind parameter and is compared with STOP_DT.
		pmap.put(1, DateUtil.getCurrentDate1("yyyyMMdd"));
		return dba.get_ArrayLinkedList(
				"SELECT PER.*,TAB.BASE_TAB FROM SYS_BASE_PERIOD_RELATE PER,SYS_BASE_TAB_MANAGE TAB "
				+ "WHERE TAB.TAB_ID = PER.TAB_ID  AND PERIOD_STATUS IN (1,2) AND PER.STOP_DT<?", pmap);
	}

	/**
	 * 指标检查更新
	 * 
	 * @param sqls
	 */
	public static void checkTableDataSqls(List<String> sqls) {
		dba.executeUpdatesByTran(sqls, null);
	}
}
