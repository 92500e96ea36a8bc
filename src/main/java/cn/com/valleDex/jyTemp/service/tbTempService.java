/*
 * Moves data for a period. For each configured source/target pair it first sets period_cd on every
 * source row, then copies the source table into the target. It then returns whatever
 * GradingTradeMain computes for the same period and key. The DAO is held in a static field and
 * created once through InnerIndex.
 */
package cn.com.valleDex.jyTemp.service;

import cn.com.valleDex.fnog.GradingTradeMain;
import cn.com.valleDex.jyTemp.dao.tbTempDao;

import java.util.LinkedHashMap;
import java.util.List;

public class tbTempService {
	private static tbTempDao tbDao = InnerIndex.getInstance();

	public String tbInsertById(String periodcd, String id) {
		// Splitting happens only when a comma appears after the first character; for example,
		// "7,9" runs two lookups. Ids with no match are skipped, and only the first matching row
		// is used.
		if (id.indexOf(",") > 0) {
			String[] ids = id.split(",");
			for (int j = 0; j < ids.length; j++) {
				List<LinkedHashMap<String, String>> tbNameList = tbDao.getTbName2(ids[j]);
				if (tbNameList.size() > 0) {
					LinkedHashMap<String, String> map = tbNameList.get(0);
					String soucetb = map.get("source_tab");
					String aimtb = map.get("aim_tab");
					// Updating before inserting makes the copied rows carry the new period.
					tbDao.tbUpdate(soucetb, periodcd);
					tbDao.tbInsert(soucetb, aimtb);
				}
			}
		} else {
			List<LinkedHashMap<String, String>> tbNameList = tbDao.getTbName2(id);
			if (tbNameList.size() > 0) {
				LinkedHashMap<String, String> map = tbNameList.get(0);
				String soucetb = map.get("source_tab");
				String aimtb = map.get("aim_tab");
				tbDao.tbUpdate(soucetb, periodcd);
				tbDao.tbInsert(soucetb, aimtb);
			}
		}
		return GradingTradeMain.calIdxByConfig2(periodcd, id);
	}
	
	public String tbInsertByCd(String periodcd, String classcd) {
		// Every pair for the class code is processed, in the SEQ_NO order the query returns.
		List<LinkedHashMap<String, String>> tbNameList = tbDao.getTbName1(classcd);
		if (tbNameList.size() > 0) {
			for (int i = 0; i < tbNameList.size(); i++) {
				LinkedHashMap<String, String> map = tbNameList.get(i);
				String soucetb = map.get("source_tab");
				String aimtb = map.get("aim_tab");
				tbDao.tbUpdate(soucetb, periodcd);
				tbDao.tbInsert(soucetb, aimtb);
			}
		}
		return GradingTradeMain.calIdxByConfig1(periodcd, classcd);
	}

	// 通过内部类获取 dao 实例
	public static class InnerIndex {
		private static tbTempDao getInstance() {
			return tbTempDao.getInstance();
		}
	}

	public static tbTempService getInstance() {
		return new tbTempService();
	}
}
