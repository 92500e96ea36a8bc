/*
 * Lists administrative regions from VIEW_REGION_TREE, up to a given level, that are not yet linked
 * to a tab in SYS_BASE_REG_RELATE. The overload can also limit the list to regions valid on a
 * given date.
 */
package cn.com.valleDex.manage.dao;

import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class GRelate_ManageDao {
	private static DBAccessInterface appDba = DBAUtil.getDBA();
	public static final String Region_View="VIEW_REGION_TREE";
	/**
	 * 根据最大的层级信息获取需要的行政区域信息
	 * @param levelnumb
	 * @param tab_id
	 * @return
	 */
	public ArrayList<LinkedHashMap<String,String>> getRegionListDataByLevel(String levelnumb,String tab_id) {
		// A region counts as linked when its ID appears as REG_COMPAY_CD under the same TAB_ID.
		// Results are ordered by ID.
		String sql="select * from VIEW_REGION_TREE where levelnumb<=? and ID not in(select REG_COMPAY_CD from SYS_BASE_REG_RELATE where TAB_ID=?) order by ID";
		Map<Integer, String> pmap=new LinkedHashMap<Integer, String>();
		pmap.put(1, levelnumb);
		pmap.put(2, tab_id);
		return appDba.get_ArrayLinkedList(sql, pmap);
	}
	/**
	 * 根据时间和最大的层级信息获取需要的行政区域信息
	 * @param levelnumb
	 * @param tab_id
	 * @param seldate
	 * @return
	 */
	public ArrayList<LinkedHashMap<String,String>> getRegionListDataByLevel(String levelnumb,String tab_id,String seldate) {
		// seldate is bound twice and both comparisons are strict, so a region that starts or ends
		// exactly on that date is excluded.
		String sql="select * from VIEW_REGION_TREE where levelnumb<=? and ID not in(select REG_COMPAY_CD from SYS_BASE_REG_RELATE where TAB_ID=?) and "
				+ "START_DT<? and END_DT> ? order by ID";
		Map<Integer, String> pmap=new LinkedHashMap<Integer, String>();
		pmap.put(1, levelnumb);
		pmap.put(2, tab_id);
		pmap.put(3, seldate);
		pmap.put(4, seldate);
		return appDba.get_ArrayLinkedList(sql, pmap);
	}

}
