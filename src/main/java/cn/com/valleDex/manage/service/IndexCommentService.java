/*
 * Pages change comments stored in SYS_BASE_INDEX_COMMENT, newest first, attaches each row's field
 * name from SYS_BASE_TAB_FIELDS and returns JSON with a total and the rows. getMainSql builds the
 * filter that the page query uses, and quote escapes its literals.
 */
package cn.com.valleDex.manage.service;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.valleDex.manage.dao.IndexCommentDao;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IndexCommentService {
	private static IndexCommentDao icDao = new IndexCommentDao();

	public String getComment(String pageNum, String pageSize, String tabid,
			String regcd, String periodcd, String companycd) {
		// Non-numeric page values throw NumberFormatException.
		int num = Integer.valueOf(pageNum);
		int size = Integer.valueOf(pageSize);
		String mainsql = getMainSql(tabid, regcd, periodcd, companycd);
		String sql = "";
		// rownum is numbered over the already ordered inner query, so rn 1 is the newest row; the
		// field join matches codes case-insensitively within the same table.
		sql = "select a.*,f.field_nm from(select t.*,rownum rn from (" + mainsql + " ORDER BY CREATE_DT DESC) t) a left join "
				+ "SYS_BASE_TAB_FIELDS f on Lower(A.FIELD_CD)=Lower(f.FIELD_CD) "
				+ " and f.tab_id=" + quote(tabid)
				+ " where rn>=? and rn<=? ORDER BY a.CREATE_DT DESC";
		// Page 2 of size 20 binds rn 21 to 40.
		List<LinkedHashMap<String, String>> list = icDao.getIC(sql, (num - 1)
				* size + 1, num * size);
		Map map = new HashMap();
		String tabCount = icDao.getCount(tabid, regcd, periodcd, companycd);
		map.put("total", tabCount);
		map.put("rows", list);
		return JsonUtil.object2JSON(map);
	}

	public String getMainSql(String tabid, String regcd, String periodcd,
			String companycd) {
		// Only DATA_TYPE=1 rows are included; each non-blank argument adds an equality filter.
		String sql = "select CREATE_DT,FIELD_CD,OLD_NUMB,NEW_NUMB,DATA_DESC,"
				+ "DATA_TYPE,user_name,user_id,user_ip,ITEM_NM from SYS_BASE_INDEX_COMMENT where DATA_TYPE=1";
		if (!StringUtil.isNull(tabid)) {
			sql += " and TAB_ID=" + quote(tabid);
		}
		if (!StringUtil.isNull(regcd)) {
			sql += " and REG_CD=" + quote(regcd);
		}
		if (!StringUtil.isNull(periodcd)) {
			sql += " and PERIOD_CD=" + quote(periodcd);
		}
		if (!StringUtil.isNull(companycd)) {
			sql += " and COMPANY_CD=" + quote(companycd);
		}

		return sql;
	}

	private static String quote(String value) {
		// "O'K" becomes 'O''K', and null becomes the bare keyword null.
		if (value == null) {
			return "null";
		}
		return "'" + value.replace("'", "''") + "'";
	}

}
