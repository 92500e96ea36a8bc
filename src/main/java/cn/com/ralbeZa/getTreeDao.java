/*
 * Fetches region tree rows from VIEW_REGION_TREE through one static shared handle. Each row gets a
 * constant state of 'closed'.
 */
package cn.com.ralbeZa;

import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class getTreeDao {
	private static DBAccessInterface appDba = DBAUtil.getDBA();

	public getTreeDao() {
	}

	/**
	 * 根据级别代码获取行政区域树
	 * 
	 * @param levelnumber
	 * @return
	 */
	public ArrayList<LinkedHashMap<String, String>> getRegionListDataByLevel(String levelnumber) {
		// levelnumb<=? keeps every level up to the given one; "2" returns all rows with levelnumb
		// at most 2.
		String sql = "select id,text,pid,'closed' as state from VIEW_REGION_TREE where levelnumb<=? order by ID";
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, levelnumber);

		return appDba.get_ArrayLinkedList(sql, pmap);
	}
}
