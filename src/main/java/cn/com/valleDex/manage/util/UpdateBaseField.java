/*
 * Changes or deletes rows in the physical tables listed in SYS_BASE_TAB_MANAGE. UpdateBaseField
 * applies caller-given column assignments to every selected table, and deleteOldRegionData removes
 * rows for a list of region codes; both pick tables by TAB_ID or take all of them. Table and
 * column names are spliced into the SQL text while values are bound as parameters. main deletes a
 * fixed list of region codes from the region relation table.
 */
package cn.com.valleDex.manage.util;

import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.valleDex.manage.dao.GReport_ManageDao;
import cn.com.valleDex.manage.dao.impl.GReport_ManageDaoImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class UpdateBaseField {
	private static DBAccessInterface appDba = DBAUtil.getDBA();

	private static GReport_ManageDao GMDao = new GReport_ManageDaoImpl();

	/**
	 * 更新底层数据 ChangeList:需要修改的指标，表达式
	 * tabId表号，当为空时更新所有实体表，否则只更新该表下的数据
	 * **/
	public static void UpdateBaseField(String Periodcd,
			ArrayList<LinkedHashMap<String, String>> ChangeList, String tabId) {
		// Null or empty tabId selects every registered table.
		ArrayList<LinkedHashMap<String, String>> tbList = getTbList(tabId);

		for (LinkedHashMap<String, String> dMap : tbList) {
			String base_tab = dMap.get("base_tab");
			// Rows without a BASE_TAB are skipped, so no statement is built against an empty table
			// name.
			if (StringUtil.isNull(base_tab)) {
				continue;
			}

			// Each change map needs the keys "Field" and "Value", plus an optional "Where", with
			// this exact capitalisation; every change runs against every table, one statement
			// each.
			for (LinkedHashMap<String, String> fmap : ChangeList) {
				String field = fmap.get("Field");
				String value = fmap.get("Value");
				String cond = fmap.get("Where");
				// "where 1=1" lets each optional condition be appended with " and ". Field and
				// Where go in as SQL text, so they must be a column name and a valid predicate.
				String sql = "update " + base_tab + " set " + field + "=? where 1=1";
				Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
				pmap.put(1, value);
				if (!StringUtil.isNull(cond)) {
					sql = sql + " and " + cond;
				}
				// The period is a prefix match: "P1" binds "P1%" as parameter 2 and matches every
				// PERIOD_CD starting with P1; Value is always parameter 1.
				if (!StringUtil.isNull(Periodcd)) {
					sql = sql + " and " + " PERIOD_CD like ?";
					pmap.put(2, Periodcd + "%");
				}
				System.out.println(sql);
				// Each statement runs on its own, and the result of executeUpdate is not checked.
				appDba.executeUpdate(sql, pmap);
			}

		}

	}

	public static ArrayList<LinkedHashMap<String, String>> getTbList(
			String tabid) {
		// Same table listing as getTbBaseTab in SetTbCommentByField: empty tabid means all tables,
		// ordered by TAB_ID.
		String sql = "select TAB_ID,BASE_TAB from SYS_BASE_TAB_MANAGE ";
		Map<Integer, String> pmap = null;
		if (!StringUtil.isNull(tabid)) {
			sql = sql + " where TAB_ID=?";
			pmap = new LinkedHashMap<Integer, String>();
			pmap.put(1, tabid);
		}
		sql = sql + " order by TAB_ID";

		return appDba.get_ArrayLinkedList(sql, pmap);
	}

	public static void deletefromBaseTab(String base_tab, String Periodcd,
			String company_cd, String reg_cd) {
		// Rows must match all three codes exactly; parameters bind in the order region, period,
		// company, not in the argument order.
		String sql = "delete from " + base_tab
				+ " where REG_CD=? and PERIOD_CD=? and COMPANY_CD=?";

		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, reg_cd);
		pmap.put(2, Periodcd);
		pmap.put(3, company_cd);

		appDba.executeUpdate(sql, pmap);
	}

	/**
	 * 通过区域编号删除掉实体表的旧数据
	 * 
	 * @param tabid
	 *            当为空时按report_type取表，否则只删除该表下的数据
	 * @param RegionList
	 *            ，区域编号列表
	 * **/
	public static void deleteOldRegionData(String tabid, String report_type,
			ArrayList<LinkedHashMap<String, String>> RegionList, String periodCd) {
		ArrayList<LinkedHashMap<String, String>> tblist = new ArrayList<LinkedHashMap<String, String>>();
		String sql = "select TAB_ID,BASE_TAB from SYS_BASE_TAB_MANAGE ";
		Map<Integer, String> pmap = null;
		// A tabid takes precedence over report_type; with both empty, all tables are used.
		if (!StringUtil.isNull(tabid)) {
			sql = sql + " where TAB_ID=?";
			pmap = new LinkedHashMap<Integer, String>();
			pmap.put(1, tabid);
		}
		// Reached only when tabid is empty, so at most one WHERE clause is ever built.
		if (StringUtil.isNull(tabid) && !StringUtil.isNull(report_type)) {
			sql = sql + " where REPORT_TYPE=?";
			pmap = new LinkedHashMap<Integer, String>();
			pmap.put(1, report_type);
		}
		sql = sql + " order by TAB_ID";
		tblist = appDba.get_ArrayLinkedList(sql, pmap);

		for (LinkedHashMap<String, String> dMap : tblist) {
			String base_tab = dMap.get("base_tab");
			if (StringUtil.isNull(base_tab)) {
				continue;
			}
			for (LinkedHashMap<String, String> rmap : RegionList) {
				// Region maps are read with the upper-case key "REG_CD".
				String reg_cd = rmap.get("REG_CD");
				// The company code is fixed at "0", so only rows with COMPANY_CD "0" and exactly
				// this periodCd are deleted.
				deletefromBaseTab(base_tab, periodCd, "0", reg_cd);
			}

		}

	}

	public static void main(String[] args) {
		// 删除无用的区域关联数据
		ArrayList<LinkedHashMap<String, String>> regionlist = new ArrayList<LinkedHashMap<String, String>>();

		LinkedHashMap<String, String> dMap1 = new LinkedHashMap<String, String>();
		dMap1.put("REG_CD", "320281001062");
		regionlist.add(dMap1);

		LinkedHashMap<String, String> dMap2 = new LinkedHashMap<String, String>();
		dMap2.put("REG_CD", "320281001063");
		regionlist.add(dMap2);

		LinkedHashMap<String, String> dMap3 = new LinkedHashMap<String, String>();
		dMap3.put("REG_CD", "320281001064");
		regionlist.add(dMap3);

		LinkedHashMap<String, String> dMap4 = new LinkedHashMap<String, String>();
		dMap4.put("REG_CD", "320281001065");
		regionlist.add(dMap4);

		LinkedHashMap<String, String> dMap5 = new LinkedHashMap<String, String>();
		dMap5.put("REG_CD", "320281001067");
		regionlist.add(dMap5);

		LinkedHashMap<String, String> dMap6 = new LinkedHashMap<String, String>();
		dMap6.put("REG_CD", "320281001068");
		regionlist.add(dMap6);

		LinkedHashMap<String, String> dMap7 = new LinkedHashMap<String, String>();
		dMap7.put("REG_CD", "320281001212");
		regionlist.add(dMap7);

		LinkedHashMap<String, String> dMap8 = new LinkedHashMap<String, String>();
		dMap8.put("REG_CD", "320281001226");
		regionlist.add(dMap8);

		LinkedHashMap<String, String> dMap9 = new LinkedHashMap<String, String>();
		dMap9.put("REG_CD", "320281001227");
		regionlist.add(dMap9);

		LinkedHashMap<String, String> dMap10 = new LinkedHashMap<String, String>();
		dMap10.put("REG_CD", "320281001228");
		regionlist.add(dMap10);

		LinkedHashMap<String, String> dMap11 = new LinkedHashMap<String, String>();
		dMap11.put("REG_CD", "320281005206");
		regionlist.add(dMap11);

		LinkedHashMap<String, String> dMap12 = new LinkedHashMap<String, String>();
		dMap12.put("REG_CD", "320281109001");
		regionlist.add(dMap12);

		for (LinkedHashMap<String, String> dMap : regionlist) {
			String base_tab ="SYS_BASE_REG_RELATE";
			// This table is matched on REG_COMPAY_CD, not REG_CD.
			String sql = "delete from " + base_tab
					+ " where REG_COMPAY_CD=?";

			String reg_cd = dMap.get("REG_CD");
			Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
			pmap.put(1, reg_cd);

			appDba.executeUpdate(sql, pmap);
			
		}
		
		System.out.println("over");
	}
}
