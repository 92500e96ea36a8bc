/*
 * Reads active ETL settings from the H2 store. The results can be narrowed by target table
 * (matched case-insensitively) and by category type, and are ordered by category, table and
 * sequence number.
 */
package cn.com.zenriVia.dao;

import cn.com.brisarex.string.StringUtil;
import cn.com.brisarex.sysdb.util.DBAH2Util;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.zenriVia.sqldef.ZenriViaSqldef;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ZenriViaDao {

	private static final DBAccessInterface dba = DBAUtil.getDBA();

	private static DBAH2Util h2_dba=DBAH2Util.getInstance();
	
	public ArrayList<LinkedHashMap<String, String>> getEtlSetting(
			String aim_Tabel, String cate_Type) {
		String sql = ZenriViaSqldef.getETLSettingSql;
		// Each filter is added to the base WHERE clause with AND. An empty argument leaves its
		// filter out, so two empty arguments return every active row.
		if (!StringUtil.isNull(aim_Tabel)) {
			// 单引号转义，防止SQL注入
			sql += " and lower(AIM_TAB) = '" + aim_Tabel.toLowerCase().replace("'", "''") + "'";
		}
		if (!StringUtil.isNull(cate_Type)) {
			sql += " and CATEGORY_TYPE = '" + cate_Type.replace("'", "''") + "'";
		}
		sql += " order by CATEGORY_TYPE,AIM_TAB,SEQ_NO ";
		return h2_dba.get_ArrayLinkedList(sql, null);
	}
}
