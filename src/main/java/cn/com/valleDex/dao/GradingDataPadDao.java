/*
 * Serves report data filling through one static DBA handle. It reads the field definitions that
 * say what to fill, reads source and target rows, and runs the update SQL it is given. storeMethod
 * selects the storage: "1" reads fields from MULT_ITEM_INDEX, and in batchUpdateDataByInput "0"
 * updates the base table while other values update MULT_DATA_DETAIL rows keyed by tab and item.
 * Region queries join SYS_REGION on a grade-specific column from StaticDefine plus a SUM_CODE
 * range derived from the grade id.
 */
package cn.com.valleDex.dao;

import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.valleDex.StaticDefine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 指标查询dao
 */
public class GradingDataPadDao {
	private static final DBAccessInterface dba = DBAUtil.getDBA();

	/**
	 * 获取报表待填充字段
	 * 
	 * @param tabId
	 * @param storeMethod
	 * @return
	 */
	public static ArrayList<LinkedHashMap<String, String>> getTabFillFieldsById(String tabId, String storeMethod) {
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, tabId);
		// Only fields with FILL_TYPE 2 or 3 and a DATA_EXPR are returned, in SEQ_NO order.
		// storeMethod must not be null because equals is called on it.
		String sql = "SELECT * FROM SYS_BASE_TAB_FIELDS WHERE FILL_TYPE IN (2,3) AND TAB_ID = ? AND DATA_EXPR IS NOT NULL ORDER BY SEQ_NO";
		if (storeMethod.equals("1")) {
			sql = "SELECT * FROM MULT_ITEM_INDEX WHERE FILL_TYPE IN (2,3) AND TAB_ID = ? AND DATA_EXPR IS NOT NULL ORDER BY SEQ_NO";
		}
		return dba.get_ArrayLinkedList(sql, pmap);
	}

	/**
	 * 单报表或报表包多报表填充
	 * 
	 * @param sqls
	 * @param pmap
	 */
	public static void updateTableDataSqls(List<String> sqls, Map<Integer, String> pmap) {
		dba.executeUpdatesByTran(sqls, pmap);
	}

	/**
	 * Runs a caller-built scalar query with regCd and companyCd bound as parameters 1 and 2. The
	 * text "0" skips the query, and an empty result or any exception returns "0", so a failure
	 * looks the same as a zero value.
	 */
	public static String getSingleIndexVal(String regCd, String companyCd, String sql) {
		String str = "0";
		try {
			if (sql.equals("0")) {
				return str;
			}
			Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
			pmap.put(1, regCd);
			pmap.put(2, companyCd);
			str = dba.get_String(sql, pmap);
			if (StringUtil.isNull(str)) {
				str = "0";
			}
		} catch (Exception e) {
		}
		return str;
	}

	/**
	 * 报表手工填报查询
	 * 
	 * @param gradeId
	 * @param tabName
	 * @param periodCode
	 * @param sumFlag
	 * @param regCd
	 * @param companyCode
	 * @return
	 */
	public static ArrayList<LinkedHashMap<String, String>> getNeedFillReportData(String gradeId, String tabName,
			String periodCode, String sumFlag, String regCd, String companyCode) {
		// For example, gradeId "2" joins BASE.REG_CD to REG.reg_cd2.
		String regionCdField = StaticDefine.getRegionCdField(gradeId);
		String sql = new StringBuilder("SELECT BASE.* FROM ").append(tabName).append(" BASE,SYS_REGION REG")
				.append(" WHERE BASE.REG_CD=REG.").append(regionCdField)
				.append(getRegionCondByGradeId(gradeId)).append(" AND BASE.ORIGINAL_FLAG=0").toString();
		// 汇总标志
		if (!StringUtil.isNull(sumFlag) && sumFlag.equals("1")) {
			sql = new StringBuilder(sql).append(" AND SUM_FLAG=1").toString();
		}
		sql = new StringBuilder(sql).append(" AND BASE.PERIOD_CD=? ORDER BY REG.SUM_CODE DESC").toString();
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, periodCode);
		// Without regCd, all regions for the period are returned in descending SUM_CODE order.
		// Otherwise the query is rebuilt without the SUM_FLAG filter and the ordering, narrowed to
		// one region and company, and bound as period, region and company in slots 1 to 3.
		if (StringUtil.isNull(regCd)) {
			return dba.get_ArrayLinkedList(sql, pmap);
		}
		sql = new StringBuilder("SELECT BASE.* FROM ").append(tabName).append(" BASE,SYS_REGION REG")
				.append(" WHERE BASE.REG_CD=REG.").append(regionCdField)
				.append(getRegionCondByGradeId(gradeId)).append(" AND BASE.ORIGINAL_FLAG=0 AND BASE.PERIOD_CD=?")
				.toString();
		sql = new StringBuilder(sql).append(" AND BASE.REG_CD=? AND BASE.COMPANY_CD=?").toString();
		pmap.put(2, regCd);
		pmap.put(3, companyCode);
		return dba.get_ArrayLinkedList(sql, pmap);
	}

	/**
	 * 多填录
	 * 
	 * @param tabId
	 * @param periodCode
	 * @param itemId
	 * @return
	 */
	public static List<LinkedHashMap<String, String>> getMultFillData(String tabId, String periodCode, String itemId) {
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, tabId);
		pmap.put(2, periodCode);
		pmap.put(3, itemId);
		String sql = "SELECT * FROM MULT_DATA_DETAIL WHERE ORIGINAL_FLAG=0 AND TAB_ID=? AND PERIOD_CD=? AND ITEM_ID=?";
		return dba.get_ArrayLinkedList(sql, pmap);
	}

	/**
	 * 按输入值批量更新某字段
	 * 
	 * @param tabId
	 * @param periodCode
	 * @param storeMethod
	 * @param baseTable
	 * @param fld
	 * @param val
	 * @param itemId
	 * @return
	 */
	public static String batchUpdateDataByInput(
			String tabId, String periodCode, String storeMethod, String baseTable, String fld, String val,
			String itemId) {
		String sql = "UPDATE ";
		if (StringUtil.isNull(val)) {
			val = "";
		}
		// 输入值作为绑定参数传入
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		// val is always parameter 1 and the period parameter 2, so only the MULT_DATA_DETAIL
		// branch adds tab and item as 3 and 4 to match its extra ? marks.
		pmap.put(1, val);
		pmap.put(2, periodCode);
		if (storeMethod.equals("0")) {
			sql = new StringBuilder(sql).append(baseTable).append(" SET ").append(fld).append("=?")
					.append(" WHERE PERIOD_CD=?").append(" AND ORIGINAL_FLAG=0").toString();
		} else {
			sql = new StringBuilder(sql).append("MULT_DATA_DETAIL SET ").append(fld).append("=?")
					.append(" WHERE PERIOD_CD=?").append(" AND ORIGINAL_FLAG=0")
					.append(" AND TAB_ID=?")
					.append(" AND ITEM_ID=?").toString();
			pmap.put(3, tabId);
			pmap.put(4, itemId);
		}
		return String.valueOf(dba.executeUpdate(sql, pmap));
	}

	/**
	 * 根据机构级别获取机构汇总代码范围条件
	 * 
	 * @param gradeId
	 * @return
	 */
	private static String getRegionCondByGradeId(String gradeId) {
		// gradeId must parse as an int, or a NumberFormatException is thrown. The bounds from
		// StringUtil.fillStr are added to the condition without quotes.
		int n = Integer.parseInt(gradeId);
		String startCode = StringUtil.fillStr("100", n);
		String endCode = StringUtil.fillStr("999", n);
		return new StringBuilder(" AND REG.SUM_CODE>=").append(startCode).append(" AND REG.SUM_CODE<=")
				.append(endCode).toString();
	}

	/**
	 * 获取需要填充的字段
	 * 
	 * @param tabId
	 * @return
	 */
	public static List<LinkedHashMap<String, String>> getDataPadFldLi(String tabId) {
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, tabId);
		// Returns fields filled directly (INIT_TYPE 1 with a positive INDEX_ID), under the aliases
		// fld and dim.
		String sql = "SELECT FIELD_CD fld,DIM_MAPPING dim FROM SYS_BASE_TAB_FIELDS WHERE TAB_ID=? AND INIT_TYPE=1 AND INDEX_ID>0 ORDER BY SEQ_NO";
		return dba.get_ArrayLinkedList(sql, pmap);
	}

	/**
	 * 获取需要从指标表填充的字段
	 * 
	 * @param tabId
	 * @return
	 */
	public static List<LinkedHashMap<String, String>> getIndexDataPadFldLi(String tabId) {
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, tabId);
		// Fields with INIT_TYPE 0 are joined to their indicator definition, which adds the
		// indicator table and field as itab and ifld.
		String sql = "SELECT ba.FIELD_CD fld,ba.DIM_MAPPING dim,de.INDEX_TAB itab,de.INDEX_FIELD ifld FROM SYS_BASE_TAB_FIELDS ba,INDEX_IDX_DEF de "
				+ "WHERE ba.INDEX_ID=de.INDEX_ID and ba.TAB_ID=? AND ba.INIT_TYPE=0 ORDER BY ba.SEQ_NO";
		return dba.get_ArrayLinkedList(sql, pmap);
	}

	/**
	 * 获取基础机构注册表数据
	 * 
	 * @param tabname
	 * @param periodcd
	 * @param regcd
	 * @return
	 */
	public static List<LinkedHashMap<String, String>> getBaseReportData(String tabname,
			String periodcd, String regcd) {
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, periodcd);
		// Keeps rows for company 0 with original_flag 0 and DATA_STATUS 2, the status that
		// acceptGroupData sets. regcd narrows the result to one region when given.
		String sql = new StringBuilder("SELECT * FROM ").append(tabname).append(" WHERE PERIOD_CD=?")
				.append(" AND COMPANY_CD=0 AND ORIGINAL_FLAG=0 AND DATA_STATUS=2").toString();
		if (!StringUtil.isNull(regcd)) {
			sql = new StringBuilder(sql).append(" AND REG_CD=?").toString();
			pmap.put(2, regcd);
		}
		return dba.get_ArrayLinkedList(sql, pmap);
	}

	/**
	 * 用报表数据更新指标数据
	 * 
	 * @param sqlLi
	 * @return
	 */
	public static int updateIndexDataUseReportData(List<LinkedHashMap<String, String>> sqlLi) {
		return dba.executeInsertUpdates(sqlLi);
	}
	/**
	 * 报表相同字段内容填充
	 * @param sqls
	 * @return
	 */
	public static int updateBaseDataByIndexData(List<String> sqls) {
		// Unlike updateTableDataSqls, this runs the statements through executeUpdatesByOne with no
		// parameters instead of the transactional executeUpdatesByTran.
		return dba.executeUpdatesByOne(sqls, null);
	}
}
