/*
 * Serves the historical comparison through one static DBA handle. It looks up a report's template
 * code of type 4 and runs a caller-supplied query that returns one column as strings. It also
 * applies a list of update statements that share one parameter map in a single transaction.
 */
package cn.com.valleDex.dao;

import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史数据说明dao
 */
public class GradingDataCompareDao {

	private static final DBAccessInterface dba = DBAUtil.getDBA();

	/**
	 * 获取报表对应模板
	 * 
	 * @param tabId
	 * @return
	 */
	public static String getBaseTabTempById(String tabId) {
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, tabId);
		return dba.get_String("SELECT TEMP_CD FROM SYS_TAB_TEMPLATE WHERE TEMP_TYPE=4 AND TAB_ID=?", pmap);
	}

	/**
	 * 获取历史对比数据
	 */
	public static List<String> getCompareDataLi(String sql) {
		return dba.get_col(sql, null);
	}
	/**
	 * 更新历史对比数据(事务)
	 * 
	 * @param sqls
	 * @param pmap
	 */
	public static void updateTableDataSqls(List<String> sqls, Map<Integer, String> pmap) {
		dba.executeUpdatesByTran(sqls, pmap);
	}

}
