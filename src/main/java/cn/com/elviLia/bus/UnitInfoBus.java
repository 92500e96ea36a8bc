/*
 * Reads and writes company profile text in the business database. getUnitList builds a filtered
 * company list as JSON, with optional paging. getUnitCountByCD reads one of three profile columns
 * for a company, and saveUnitInfo updates a profile or inserts it when no row was updated. All
 * three take their SQL from UnitInfoSqlDef and patch it by string replacement: only fixed
 * fragments and a column name from editCols are spliced in, and user values are bound through
 * 1-based positional maps. Each call gets its own DBAccessInterface from DBAUtil, and nothing is
 * kept between calls.
 */
package cn.com.elviLia.bus;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.elviLia.sql.UnitInfoSqlDef;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 企业简介维护(VIEW_COMPANY_LIST_B, DIM_company_Profile，业务库)
 */
public class UnitInfoBus {

	/** 可编辑的简介字段，edittype 只能取其一 */
	private static final String[] editCols = new String[] { "profilecon", "cxsmcon", "aqhbcon" };

	/**
	 * 企业列表
	 * @param companycd 企业代码(模糊匹配)
	 * @param companynm 企业名称(模糊匹配)
	 * @param state 简介状态：1已填写，0未填写，其他值不过滤
	 * @param start 分页开始行(rn，从1开始)
	 * @param end 分页结束行
	 * @return JSON {"total":..,"rows":[{rn,company_cd,company_nm,edittype,statue,cxsm_statue,aqhb_statue}]}
	 */
	public static String getUnitList(String companycd, String companynm, String state, String start, String end) {
		// Each condition takes the next key through size()+1, so keys follow the order in which
		// the conditions are added.
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		String cond1 = "", cond2 = "", cond3 = "";
		if (!StringUtil.isNull(companycd)) {
			cond1 = " and vclb.COMPANY_CD like ? ";
			pmap.put(pmap.size() + 1, "%" + companycd.trim() + "%");
		}
		if (!StringUtil.isNull(companynm)) {
			cond2 = " and vclb.COMPANY_NM like ? ";
			pmap.put(pmap.size() + 1, "%" + companynm.trim() + "%");
		}
		// Only "1" and "0" filter, and only on profilecon; the other two profile columns play no
		// part here.
		if ("1".equals(state)) {
			cond3 = " and dcp.profilecon is not null ";
		} else if ("0".equals(state)) {
			cond3 = " and dcp.profilecon is null ";
		}
		String sql = UnitInfoSqlDef.getUnitInfo.replace("@1@", cond1).replace("@2@", cond2).replace("@3@", cond3);

		DBAccessInterface dba = DBAUtil.getDBA();
		// The count runs before the paging bounds are added, so total counts every matching
		// company, not just the page. For example, companycd "A1" binds only {1:"%A1%"} here. An
		// empty map is passed as null.
		String total = dba.get_String("select count(*) from (" + sql + ") TT", pmap.isEmpty() ? null : pmap);

		// Paging applies only when both bounds are given: start 11 and end 20 add keys 2 and 3
		// after "%A1%" and select rn 11 to 20. Otherwise all matching rows are returned.
		if (!StringUtil.isNull(start) && !StringUtil.isNull(end)) {
			sql = "select * from (" + sql + ") t where t.rn between ? and ?";
			pmap.put(pmap.size() + 1, start.trim());
			pmap.put(pmap.size() + 1, end.trim());
		}
		ArrayList<LinkedHashMap<String, String>> li = dba.get_ArrayLinkedList(sql, pmap.isEmpty() ? null : pmap);

		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("total", total);
		result.put("rows", li);
		return JsonUtil.mapToString(result);
	}

	/**
	 * 企业简介内容
	 * @param companycd 企业代码
	 * @param edittype 简介字段：profilecon、CXSMCON、AQHBCON(不区分大小写，空为profilecon)
	 * @return 字段内容，无记录或字段不合法时为""
	 */
	public static String getUnitCountByCD(String companycd, String edittype) {
		// An empty edittype means profilecon; anything else is trimmed and lower-cased, so "
		// CXSMCON " becomes cxsmcon and passes the check below.
		String col = StringUtil.isNull(edittype) ? "profilecon" : edittype.trim().toLowerCase();
		boolean valid = false;
		for (String c : editCols) {
			if (c.equals(col)) valid = true;
		}
		if (!valid || StringUtil.isNull(companycd)) {
			return "";
		}
		// the column comes from the list above; the company code is bound
		String sql = UnitInfoSqlDef.getUnitInfoByCompanyCD.replace("select profilecon", "select " + col);
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, companycd);
		String str = DBAUtil.getDBA().get_String(sql, col, pmap);
		return str == null ? "" : str;
	}

	/**
	 * 保存企业简介：先更新，无记录时新增
	 * @return 影响行数(失败时为负的数据库错误码)
	 */
	public static String saveUnitInfo(String companycd, String profilecon) {
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, profilecon);
		pmap.put(2, companycd);
		DBAccessInterface dba = DBAUtil.getDBA();
		// A result below 1 (no row updated, or a negative error code) leads to the insert, which
		// gets the same map of profile text and company code.
		int res = dba.executeUpdate(UnitInfoSqlDef.updateUnitInfo, pmap);
		if (res < 1) {
			res = dba.executeUpdate(UnitInfoSqlDef.saveUnitInfo, pmap);
		}
		return String.valueOf(res);
	}
}
