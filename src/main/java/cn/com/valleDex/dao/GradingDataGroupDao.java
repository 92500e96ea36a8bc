/*
 * Reads and changes report-group data for review through one static DBA handle. getGroupTabs and
 * getGroupTableMsgByGroupID read group and base-table metadata. getRegionGroupData and
 * getGroupBakDataNum fill the same query template by swapping @n@ markers and numbering bind
 * parameters in the left-to-right order of their ? marks. acceptGroupData and deleteGroupBakData
 * run one statement per primary-key row (reg_cd, period_cd, company_cd) as a batch and return "1"
 * on success or "-1".
 */
package cn.com.valleDex.dao;

import cn.com.brisarex.string.JsonUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import cn.com.brisarex.string.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GradingDataGroupDao {

	private static final DBAccessInterface dba = DBAUtil.getDBA();

	/**
	 * 获取报表组树结构
	 * 
	 * @return
	 */
	public ArrayList<LinkedHashMap<String, String>> getGroupTabs() {
		// Each row becomes a tree node with id 'tab_' plus TAB_ID, text set to the group name and
		// pid set to the menu id. Only active rows with SHOWTYPE 1 are taken, ordered by the group
		// SEQ_NO.
		String sql = "select " + "'tab_' || to_char(btm.TAB_ID) as id "
				+ ",sgm.GROUP_NM as text,btm.MENU_ID as pid "
				+ ",'998' as type_id,btm.TAB_CD , btm.BASE_TAB,btm.REPORT_TYPE,btm.sum_type,btm.Grade_ID,sgm.Group_ID,sgm.modify_flag,sgm.GROUP_Type"
				+ " from SYS_BASE_TAB_MANAGE btm , SYS_GROUP_MANAGE sgm"
				+ " where  btm.tab_id = sgm.tab_id and btm.DATA_FLAG=1 and sgm.DATA_FLAG=1 and sgm.SHOWTYPE=1 order by sgm.SEQ_NO";
		return dba.get_ArrayLinkedList(sql, null);
	}

	/**
	 * 根据组代码，获取所有报表信息
	 * 
	 * @param groupId
	 * @return
	 */
	public ArrayList<LinkedHashMap<String, String>> getGroupTableMsgByGroupID(String groupId) {
		// The group start and stop dates are aliased to SDate and Edate so they do not share names
		// with the base-table START_DT and STOP_DT.
		String sql = "select "
				+ "sgm.TAB_ID,sgm.SOURCE_SQL,sgm.SHOWTYPE,sgm.SHOW_TEMP,sgm.SEQ_NO,sgm.PRINT_TEMP,sgm.MODIFY_FLAG,"
				+ "sgm.GROUP_TYPE,sgm.GROUP_NM,sgm.GROUP_ID,sgm.GROUP_DESC,sgm.GRADE_ID,sgm.GRADE_CD,sgm.DOWNLOAD_TEMP,"
				+ "sgm.DIM_TAB,"
				+ "BTM.TAB_ID,BTM.MENU_ID,BTM.CLASS_CD,BTM.TAB_CD,BTM.TAB_NM,BTM.BASE_TAB,BTM.START_DT,BTM.STOP_DT,"
				+ "BTM.REPORT_TYPE,BTM.GRADE_ID,BTM.SUM_TYPE,BTM.RELATE_TYPE,BTM.DATA_FLAG,BTM.GROUP_TAB,"
				+ "BTM.DATA_SOURCE,BTM.SEQ_NO,BTM.INIT_TAB_ID,BTM.STOREMETHOD,"
				+ "sgm.start_dt as SDate,sgm.stop_dt as Edate"
				+ " from SYS_GROUP_MANAGE sgm"
				+ " ,SYS_BASE_TAB_MANAGE btm where  btm.tab_id = sgm.tab_id and sgm.group_Id=? and sgm.DATA_FLAG=1";
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, groupId);
		return dba.get_ArrayLinkedList(sql, pmap);
	}

	/**
	 * 根据报表和期次获取待审核数据
	 * 
	 * @param baseTable
	 * @param curGradeIds
	 * @param periodCd
	 * @param regCode
	 * @param nextLevel
	 * @param original_flag
	 * @return
	 */
	public ArrayList<LinkedHashMap<String, String>> getRegionGroupData(String baseTable, String curGradeIds,
			String periodCd, String regCode, String nextLevel, String original_flag) {

		// @1@ is the table, @2@ the grade list and @4@ the period condition. Both ? marks between
		// them take regCode, so the region itself and its direct children (pid) are selected.
		String sql = "select a.* from @1@ a,VIEW_REGION_TREE b"
				+ " where a.REG_CD = b.ID"
				+ " and b.LevelNumb in(@2@)"
				+ " and (b.id = ? or b.pid=?)"
				+ " and @4@ ";
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		sql = sql.replaceAll("@1@", baseTable);
		// This must run before regCode is bound because bindList numbers from pmap.size()+1. For
		// example, curGradeIds "2,3" binds parameters 1 and 2, and regCode then takes 3 and 4.
		sql = sql.replace("@2@", bindList(curGradeIds, pmap));
		pmap.put(pmap.size() + 1, regCode);
		pmap.put(pmap.size() + 1, regCode);
		// A period of the form "A~B" becomes an inclusive range bound as two parameters; without
		// "~", an exact match is used.
		if (periodCd.indexOf("~") > -1) {
			sql = sql.replace("@4@", "( a.PERIOD_CD>=? and a.PERIOD_CD<=?)");
			pmap.put(pmap.size() + 1, periodCd.split("~")[0]);
			pmap.put(pmap.size() + 1, periodCd.split("~")[1]);
		} else {
			sql = sql.replace("@4@", " a.PERIOD_CD=?");
			pmap.put(pmap.size() + 1, periodCd);
		}

		// With flag "1", a row's original_flag must be 1 if some row with the same region, period
		// and company has original_flag 1, and 0 otherwise, so backup rows win over originals. Any
		// other flag keeps original_flag 0 rows only.
		if (original_flag.equals("1")) {
			sql = new StringBuilder(sql)
					.append(" and a.original_flag=" + "((CASE WHEN (" + "SELECT   REG_CD FROM ")
					.append(baseTable).append(" WHERE REG_CD = A.REG_CD  AND PERIOD_CD = A.PERIOD_CD AND Company_cd = A.COMPANY_CD"
							+ " AND original_flag = 1) IS NULL THEN 0 ELSE 1 END)) ")
					.toString();
		} else {
			sql = new StringBuilder(sql).append(" and a.original_flag=0 ").toString();
		}

		// With nextLevel given, rows at that LevelNumb pass only when company_cd is '0', and rows
		// at other levels keep any company. Its ? comes last in the text, so it is bound last.
		if (!StringUtil.isNull(nextLevel)) {
			sql = new StringBuilder(sql)
					.append("and a.company_cd=(case when b.LevelNumb=?")
					.append(" and a.company_cd<>'0' " + " then '0' " + " else a.company_cd " + " end) ").toString();
			pmap.put(pmap.size() + 1, nextLevel);
		}
		sql = new StringBuilder(sql).append(" order by a.reg_cd").toString();
		return dba.get_ArrayLinkedList(sql, pmap);
	}

	/**
	 * 为逗号分隔的取值生成占位符并登记参数
	 * 
	 * @param values
	 * @param pmap
	 * @return
	 */
	private static String bindList(String values, Map<Integer, String> pmap) {
		// Emits one ? per comma-separated value and binds each trimmed value from the current map
		// size. For example, " 2, 3" gives "?,?" with the values "2" and "3", and an empty string
		// still gives one ? bound to "".
		StringBuilder sb = new StringBuilder();
		for (String v : values.split(",")) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append("?");
			pmap.put(pmap.size() + 1, v.trim());
		}
		return sb.toString();
	}

	/**
	 * 获取某一指定报表组备份数据个数
	 * 
	 * @param baseTable
	 * @param curGradeIds
	 * @param periodCd
	 * @param regCode
	 * @param nextLevel
	 * @return
	 */
	public String getGroupBakDataNum(
			String baseTable, String curGradeIds, String periodCd, String regCode, String nextLevel) {
		// Uses the same filter as getRegionGroupData but counts only backup rows (original_flag
		// 1).
		String sql = 
				"select count(1) from @1@ a,VIEW_REGION_TREE b"
				+ " where a.REG_CD = b.ID"
				+ " and b.LevelNumb in(@2@)"
				+ " and (b.id = ? or b.pid=?)"
				+ " and @4@ ";
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		sql = sql.replaceAll("@1@", baseTable);
		sql = sql.replace("@2@", bindList(curGradeIds, pmap));
		pmap.put(pmap.size() + 1, regCode);
		pmap.put(pmap.size() + 1, regCode);
		if (periodCd.indexOf("~") > -1) {
			sql = sql.replace("@4@", "( a.PERIOD_CD>=? and a.PERIOD_CD<=?)");
			pmap.put(pmap.size() + 1, periodCd.split("~")[0]);
			pmap.put(pmap.size() + 1, periodCd.split("~")[1]);
		} else {
			sql = sql.replace("@4@", " a.PERIOD_CD=?");
			pmap.put(pmap.size() + 1, periodCd);
		}
		sql = new StringBuilder(sql).append(" and a.original_flag=1 ").toString();
		if (!StringUtil.isNull(nextLevel)) {
			sql = new StringBuilder(sql)
					.append("and a.company_cd=(case when b.LevelNumb=?")
					.append(" and a.company_cd<>'0' " + " then '0' " + " else a.company_cd " + " end) ").toString();
			pmap.put(pmap.size() + 1, nextLevel);
		}
		return dba.get_String(sql, pmap);
	}

	/**
	 * 给定组代码，获取公式组信息
	 * 
	 * @param groupId
	 * @param showTempCd
	 * @return
	 */
	public String getGroupFormulaByCd(String groupId, String showTempCd) {
		String formula = "";
		String sql = "select FORMULAS from SYS_GROUP_MANAGE where GROUP_ID=? and SHOW_TEMP = ?";
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, groupId);
		pmap.put(2, showTempCd);
		// With no row found it returns "". Otherwise the row map is turned into a string by
		// JsonUtil and then encoded by StringUtil.
		LinkedHashMap<String, String> dataMap = dba.get_LinkedRow(sql, pmap);
		if (StringUtil.isNull(dataMap))
			return "";
		formula = StringUtil.encode(JsonUtil.mapToString(dataMap));
		dataMap = null;
		return formula;
	}

	/**
	 * 通用审核表报 单纯把状态改成已审核即可
	 * 
	 * @param baseTable
	 * @param check_dt
	 * @param userId
	 * @param pkList
	 * 
	 * @return
	 */
	public String acceptGroupData(String baseTable, String check_dt, String userId,
			List<LinkedHashMap<String, String>> pkList) {
		String result = "-1";
		// An empty key list returns "-1" without touching the database.
		if (pkList.size() == 0)
			return "-1";
		// The user id and check date are put into the statement text, and the three key columns
		// are bound per row. Each matching row is set to DATA_STATUS 2.
		String sql = new StringBuilder("update ").append(baseTable)
				.append(" set CHECK_USERID=").append(userId).append(",check_dt=").append(check_dt)
				.append(",DATA_STATUS=2 " + "where reg_cd=? and period_cd=? and company_cd=?").toString();

		List<Map<Integer, String>> paramList = new ArrayList<Map<Integer, String>>();
		// Keys are read by lower-case names, so a missing key passes null for that parameter.
		for (Map<String, String> datamap : pkList) {
			Map<Integer, String> paraMap = new HashMap<Integer, String>();
			paraMap.put(1, datamap.get("reg_cd"));
			paraMap.put(2, datamap.get("period_cd"));
			paraMap.put(3, datamap.get("company_cd"));
			paramList.add(paraMap);
		}
		// The whole batch yields one boolean, so "1" reports overall success, not a row count.
		boolean flag = dba.executeUpdates(sql, paramList);
		if (flag) {
			result = "1";
		}
		return result;
	}

	/**
	 * 删除备份数据
	 * 
	 * @param baseTable
	 * @param pkList
	 */
	public String deleteGroupBakData(String baseTable,
			List<LinkedHashMap<String, String>> pkList) {
		String result = "-1";
		if (pkList.size() == 0)
			return "-1";
		// Only backup rows (ORIGINAL_FLAG 1) matching each key are deleted; original rows with the
		// same key stay.
		String sql = new StringBuilder("delete from ").append(baseTable)
				.append("  where ORIGINAL_FLAG = 1 and reg_cd=? and period_cd=? and company_cd=?").toString();
		List<Map<Integer, String>> paramList = new ArrayList<Map<Integer, String>>();
		for (Map<String, String> datamap : pkList) {
			Map<Integer, String> paraMap = new HashMap<Integer, String>();
			paraMap.put(1, datamap.get("reg_cd"));
			paraMap.put(2, datamap.get("period_cd"));
			paraMap.put(3, datamap.get("company_cd"));
			paramList.add(paraMap);
		}
		boolean flag = dba.executeUpdates(sql, paramList);
		if (flag) {
			result = "1";
		}
		return result;
	}
}
