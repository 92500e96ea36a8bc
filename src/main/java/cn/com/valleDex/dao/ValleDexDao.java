/*
 * Data access for a report-filling module: it reads users' permission nodes from an H2 handle, and
 * reads and writes report definitions, periods, templates, formulas and report data rows through a
 * main database handle. The two query paths over a report's data table,
 * getBaseTableDataByPerion_Reg and getTotalCount, both build their SQL through dealBaseTableSql,
 * which calls getRegionsByRegCDSSql to add a region join and getPaginateDatasql for LIMIT paging.
 * Most methods bind values as 1-based positional parameters in a Map, but table names, period
 * codes and several filters are concatenated into the SQL text; esc, ident and numText guard some
 * of those pieces. Both handles are static and shared by every instance, while the synchronized
 * write methods only serialize calls made on the same instance.
 */
package cn.com.valleDex.dao;

import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.brisarex.sysdb.util.DBAH2Util;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.valleDex.sqldef.ValleDexSqldef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateless apart from the two static handles, so callers, including getRegionsByRegCDSSql itself,
 * create instances freely.
 */
public class ValleDexDao {

	/**
	 * Main database handle, used for report tables, periods, templates and fields.
	 */
	private static final DBAccessInterface dba = DBAUtil.getDBA();
	/**
	 * Second handle, used only by getBtnControl, getReportClass and getGradingAuths for the
	 * permission tables.
	 */
	private static DBAH2Util h2_dba = DBAH2Util.getInstance();

	/**
	 * Returns the active authority rows of the button type granted to the user through any of the
	 * user's roles; DISTINCT merges a node granted by several roles, and ordering by parent then
	 * sequence lets callers assemble a tree.
	 */
	public ArrayList<LinkedHashMap<String, String>> getBtnControl(String userId) {
		String sql = "SELECT DISTINCT  SA.AUTH_ID ID,SA.PARENTID PID,SA.NAME  TEXT,SA.TYPE_ID,SA.SEQ_NO ,SA.URL FROM "
				+ " SYS_AUTHERIZE SA,SYS_USER_ROLE SUR,SYS_ROLE_AUTH SRA "
				+ " WHERE  SA.DATA_FLAG = 1 AND SA.TYPE_ID=? AND SA.AUTH_ID=SRA.AUTH_ID"
				+ " AND SUR.ROLE_ID=SRA.ROLE_ID AND SUR.USER_ID=?"
				+ " ORDER BY SA.PARENTID,SA.SEQ_NO";
		
		String authType = ValleDexSqldef.btn_Type;
		// Keys are 1-based placeholder positions; LinkedHashMap keeps them in insertion order.
		Map<Integer,String> pmap = new LinkedHashMap<Integer,String>();
		pmap.put(1, authType);
		pmap.put(2, userId);
		return h2_dba.get_ArrayLinkedList(sql,pmap);
	}

	/**
	 * Moves rows of one period from oldStatus to newStatus, touching only rows with ORIGINAL_FLAG
	 * 0 and DATA_FLAG 1 whose status is oldStatus, and returns the row count reported by
	 * executeUpdate.
	 */
	public synchronized int setReportDataStatusByPeriod(String period, String tableName, String newStatus, String oldStatus,
    		String reg_cd, String company_cd) {
		String sql = "update @1@ set Data_Status=? where PERIOD_CD=? and ORIGINAL_FLAG=0 and DATA_FLAG=1 and Data_Status=?";
		sql = sql.replaceAll("@1@", tableName);

		Map<Integer,String> pmap = new LinkedHashMap<Integer,String>();
		pmap.put(1, newStatus);
		pmap.put(2, period);
		pmap.put(3, oldStatus);
		// Next free placeholder: with only company_cd given it binds at 4, with both filters
		// reg_cd takes 4 and company_cd takes 5.
		int index = 4;
		if (!StringUtil.isNull(reg_cd)) {
			sql += new StringBuilder().append(" and REG_CD=? ").toString();
			pmap.put(index++, reg_cd);
		}

		if (!StringUtil.isNull(company_cd)) {
			sql += new StringBuilder().append(" and COMPANY_CD=?").toString();
			pmap.put(index, company_cd);
		}
		return dba.executeUpdate(sql, pmap);
	}

	/**
	 * Returns the updated row count as text, so "0" means no relation row matched the tab and
	 * period.
	 */
	public String setPeriodRelateStatus(String tabid, String period, String newStatus) {
		String sql = "UPDATE SYS_BASE_PERIOD_RELATE SET PERIOD_STATUS=? WHERE TAB_ID=? AND PERIOD_CD=?";
		
		Map<Integer,String> pmap = new LinkedHashMap<Integer,String>();
		pmap.put(1, newStatus);
		pmap.put(2, tabid);
		pmap.put(3, period);
		return String.valueOf(dba.executeUpdate(sql,pmap));
	}

	/**
	 * 获取周期属性状态
	 * @param tabid		报表编号
	 * @param period	周期
	 * @return
	 */
	public String getPeriodRelateStatus(String tabid, String period) {
		// If get_String yields null, String.valueOf turns it into the text "null" rather than
		// returning null.
		String sql = "SELECT PERIOD_STATUS FROM SYS_BASE_PERIOD_RELATE WHERE TAB_ID=? AND PERIOD_CD=?";
		
		Map<Integer,String> pmap = new LinkedHashMap<Integer,String>();
		pmap.put(1, tabid);
		pmap.put(2, period);
		
		return String.valueOf(dba.get_String(sql, pmap));
	}
	
	/**
	 * Limits SA to the children of the node with type_id 998 and parentid 0; the scalar "="
	 * subquery expects at most one such root row.
	 */
	public ArrayList<LinkedHashMap<String, String>> getReportClass(String userId) {
		String sql = "SELECT DISTINCT  SA.AUTH_ID ID,SA.PARENTID PID,SA.NAME  TEXT,SA.TYPE_ID,SA.SEQ_NO FROM "
				+ " (select * from SYS_AUTHERIZE where parentid = (select  auth_id from SYS_AUTHERIZE where type_id=998 and parentid =0)) SA,SYS_USER_ROLE SUR,SYS_ROLE_AUTH SRA "
				+ " WHERE  SA.DATA_FLAG = 1 AND  SA.AUTH_ID=SRA.AUTH_ID"
				+ " AND SUR.ROLE_ID=SRA.ROLE_ID AND SUR.USER_ID=?"
				+ " ORDER BY SA.PARENTID,SA.SEQ_NO\t";

		Map<Integer,String> pmap = new LinkedHashMap<Integer,String>();
		pmap.put(1, userId);
		return h2_dba.get_ArrayLinkedList(sql,pmap);
	}

	/**
	 * Same query as getBtnControl, filtered to the report authority type instead of the button
	 * type.
	 */
	public ArrayList<LinkedHashMap<String, String>> getGradingAuths(String userId) {
		String sql = "SELECT DISTINCT  SA.AUTH_ID ID,SA.PARENTID PID,SA.NAME  TEXT,SA.TYPE_ID,SA.SEQ_NO ,SA.URL FROM "
				+ " SYS_AUTHERIZE SA,SYS_USER_ROLE SUR,SYS_ROLE_AUTH SRA "
				+ " WHERE  SA.DATA_FLAG = 1 AND SA.TYPE_ID=? AND SA.AUTH_ID=SRA.AUTH_ID"
				+ " AND SUR.ROLE_ID=SRA.ROLE_ID AND SUR.USER_ID=?"
				+ " ORDER BY SA.PARENTID,SA.SEQ_NO";
		
		String authType = ValleDexSqldef.Report_Type;
		Map<Integer,String> pmap = new LinkedHashMap<Integer,String>();
		pmap.put(1, authType);
		pmap.put(2, userId);
		return h2_dba.get_ArrayLinkedList(sql, pmap);
	}

	/*
	 * 获取所有可用报表
	 */
	public ArrayList<LinkedHashMap<String, String>> getTABS(String sum_type) {
		// Each row gets an id prefixed "tab_" and a constant type_id of 998, the same type_id
		// getReportClass uses to find its root; @1@ is replaced by the optional sum_type filter.
		String sql = "select 'tab_' || to_char(TAB_ID) as id ,TAB_NM as text,MENU_ID as pid ,'998' as type_id,TAB_CD ,BASE_TAB,REPORT_TYPE,sum_type,Grade_ID,DATA_SOURCE,INIT_TAB_ID from SYS_BASE_TAB_MANAGE where  DATA_FLAG=1 and GROUP_TAB=0 @1@ order by SEQ_NO";
		String repStr = "";
		Map<Integer,String> pmap = null;
		
		// A comma list becomes one placeholder per entry: "1, 2" gives marks "?,?", pmap
		// {1:"1",2:"2"} after trimming, and " and sum_type in(?,?)"; with no sum_type the marker
		// becomes empty and pmap stays null.
		if (!StringUtil.isNull(sum_type)) {
			pmap = new LinkedHashMap<Integer,String>();
			String[] types = sum_type.split(",");
			String marks = "";
			for (int i = 0; i < types.length; i++) {
				marks += (i > 0 ? ",?" : "?");
				pmap.put(i + 1, types[i].trim());
			}
			repStr = new StringBuilder().append(" and sum_type in(").append(marks).append(")").toString();
		}
		sql = sql.replaceAll("@1@", repStr);
		
		return dba.get_ArrayLinkedList(sql, pmap);
	}

	public ArrayList<LinkedHashMap<String, String>> getTabPeriodOps(String tab_id) {
		// Lists the report's periods newest first, aliased for option lists (id, text, name, sd,
		// ed, pst).
		String sql = "select distinct PERIOD_CD as id,PERIOD_NM as text,PERIOD_NM as name,START_DT as sd,STOP_DT as ed, PERIOD_STATUS as pst from SYS_BASE_PERIOD_RELATE where TAB_ID=? order by PERIOD_CD desc";
		
		Map<Integer,String> pmap = new LinkedHashMap<Integer,String>();
		pmap.put(1, tab_id);
		return dba.get_ArrayLinkedList(sql,pmap);
	}

	public ArrayList<LinkedHashMap<String, String>> getValleDexOps(String tab_id) {
		// Templates of one report, ordered by grade.
		String sql = "select TEMP_ID,TAB_ID,TEMP_CD,TEMP_NM,GRADE_ID,TEMP_TYPE,START_DT,STOP_DT from SYS_TAB_TEMPLATE where TAB_ID=? order by GRADE_ID";

		Map<Integer,String> pmap = new LinkedHashMap<Integer,String>();
		pmap.put(1, tab_id);
		return dba.get_ArrayLinkedList(sql,pmap);
	}

	/**
	 * Returns not the raw formula text but the whole fetched row map (column name to value)
	 * serialized to JSON and passed through StringUtil.encode; returns "" when no row is found.
	 */
	public String getFormulasByTempId(String tempId) {
		LinkedHashMap<String, String> dataMap = null;
		String formula = "";
		String sql = " select FORMULAS from SYS_TAB_TEMPLATE where TEMP_ID=?";

		Map<Integer,String> pmap = new LinkedHashMap<Integer,String>();
		pmap.put(1, tempId);

		dataMap = dba.get_LinkedRow(sql, pmap);

		if (StringUtil.isNull(dataMap)) {
			return "";
		}
		formula = StringUtil.encode(JsonUtil.mapToString(dataMap));

		dataMap = null;
		return formula;
	}

	public String getRegionLevel(String reg_cd) {
		// The level number chooses which REG_CD<level> column getRegionsByRegCDSSql compares a
		// region code against.
		String sql = " select LEVELNUMB from VIEW_REGION_TREE where ID=?";

		Map<Integer,String> pmap = new LinkedHashMap<Integer,String>();
		pmap.put(1, reg_cd);
		return dba.get_String(sql, pmap);
	}

	/*
	 * 获取报表主体信息
	 */
	public ArrayList<LinkedHashMap<String, String>> getBaseTableDataByPerion_Reg(String tabId, String type, String base_table, String reg_cds, String region_level,
	                                                                             String period_cd, String data_status, String company_cd, String reg_company_nm, String start, String end, String sum_flag,
	                                                                             String orignal_flag, String isGroup, String checkLog, String regLoc) {
		String sql = "";
		ArrayList<LinkedHashMap<String, String>> li = new ArrayList<LinkedHashMap<String, String>>();

		try {
			// Type "0" asks for the row query with ordering and paging.
			sql = dealBaseTableSql(tabId, type, "0", base_table, reg_cds, region_level, period_cd, data_status, company_cd, reg_company_nm, start, end, sum_flag,
					orignal_flag, isGroup, checkLog, regLoc);
			// Any exception while building or running the query is swallowed, so callers get the
			// empty list for both no matches and a failed query.
			li = dba.get_ArrayLinkedList(sql, null);
		} catch (Exception e) {

		}
		return li;
	}

	/*
	 * 获取总条数
	 */
	public String getTotalCount(String tabId, String queryType, String base_table, String reg_cds, String reg_level, String period_cd, String data_status,
	                            String company_cd, String reg_company_nm, String sum_flag, String orignal_flag, String isGroup, String checkLog, String regLoc) {

		String sql;
		try {
			// Type "1" builds a count query with no ordering or paging, so start and end are
			// passed empty.
			sql = dealBaseTableSql(tabId, queryType, "1", base_table, reg_cds, reg_level, period_cd, data_status, company_cd, reg_company_nm, "", "", sum_flag,
					orignal_flag, isGroup, checkLog, regLoc);
		} catch (IllegalArgumentException e) {
			// numText or ident rejected part of the input; the count is reported as "".
			return "";
		}
		// Reads the "total" alias produced by the count query.
		return dba.get_String(sql, "total", null);
	}

	/*
	 * 执行更新SQL
	 */
	public synchronized int executeUpdateSQL(String sql) {
		// Runs the caller's statement as given, with no parameters.
		return dba.executeUpdate(sql, null);
	}
	/*
	 * 插入或修改
	 */
	public synchronized String updateInsertTableData(String original_flag, String aimTable, String pkJson, String colsJson) {
		int flg = 0;
		String updateSql = "";
		String insertSql = "";
		String update = "";
		String conds = "";
		String colval = "";
		String flds = "";
		String vals = "";
		LinkedHashMap<String, String> pkcolmap = JsonUtil.parseJSON2Map(pkJson);
		LinkedHashMap<String, String> colmap = JsonUtil.parseJSON2Map(colsJson);
		int i = 0;
		for (String name : pkcolmap.keySet()) {
			if (i > 0) {
				conds += " and ";
			}

			// ident throws IllegalArgumentException for a name outside its pattern, so nothing
			// runs if any column name is rejected; values are quoted after esc.
			conds += ident(name) + "='" + esc(pkcolmap.get(name)) + "'";
			i++;
		}
		i = 0;
		for (String name : colmap.keySet()) {
			if (i > 0) {
				update += ",";
			}
			colval = colmap.get(name);
			// Null or empty values are written as the empty literal ''.
			if (StringUtil.isNull(colval)) {
				update += ident(name) + "=''";
			} else {
				update += ident(name) + "='" + esc(colval) + "'";
			}

			i++;
		}
		updateSql = "UPDATE " + aimTable + " SET " + update + " WHERE " + conds;

		// Appends the key columns after the data columns for the INSERT; a key also listed in
		// colsJson keeps its earlier position but takes the key's value.
		colmap.putAll(pkcolmap);
		i = 0;
		for (String name : colmap.keySet()) {
			if (i > 0) {
				flds += ",";
				vals += ",";
			}
			flds += ident(name);
			colval = colmap.get(name);
			if (StringUtil.isNull(colval)) {
				vals += "''";
			} else {
				vals += "'" + esc(colval) + "'";
			}
			i++;
		}
		insertSql = "INSERT INTO " + aimTable + " (" + flds + ") VALUES (" + vals + ")";
		if (original_flag.equals("0")) {
			flg = dba.executeUpdate(updateSql, null);
		} else {
			flg = dba.executeInsertUpdate(insertSql, updateSql, null);
		}
		pkcolmap = null;
		colmap = null;
		return String.valueOf(flg);
	}


	/**
	 * Batch form using placeholders. The statement shape comes from the first map of each list, so
	 * every row must carry the same keys in the same order, and pkcolLi needs at least as many
	 * entries as colLi. Returns "0" when either list is empty.
	 */
	public synchronized String updateInsertTableDatas(String original_flag, String aimTable, String pkcolLiJson, String colLiJson) {
		String flg = "0";
		String updateSql = "";
		String insertSql = "";
		String update = "";
		String conds = "";
		String flds = "";
		String vals = "";
		List<LinkedHashMap<String, String>> pkcolLi = JsonUtil.Json2List1(pkcolLiJson);
		List<LinkedHashMap<String, String>> colLi = JsonUtil.Json2List1(colLiJson);

		if (StringUtil.isNull(pkcolLi) || StringUtil.isNull(colLi)) {
			return flg;
		}
		int i = 0;
		LinkedHashMap<String, String> pkcolmap = pkcolLi.get(0);
		LinkedHashMap<String, String> colmap = colLi.get(0);
		
		for (String name : pkcolmap.keySet()) {
			if (i > 0) {
				conds += " AND ";
			}

			conds+=name+"=?";
			i++;
		}
		i = 0;
		for (String name : colmap.keySet()) {
			if (i > 0) {
				update += ",";
			}
			
			update += name + "=?";
			
			i++;
		}

		// SET placeholders come before WHERE placeholders, the same order as the INSERT field list
		// (data columns then keys), so one parameter map serves both statements.
		updateSql = "UPDATE " + aimTable + " SET " + update + " WHERE " + conds;

		// Mutates colLi's first map; the per-row merge below repeats this on it without changing
		// its content.
		colmap.putAll(pkcolmap);
		
		i = 0;
		for (String name : colmap.keySet()) {
			if (i > 0) {
				flds += ",";
				vals += ",";
			}
			flds += name;
			vals += "?";
			i++;
		}
		insertSql = "INSERT INTO " + aimTable + " (" + flds + ") VALUES (" + vals + ")";

		i = 0;
		int k = 1;
		List<Map<Integer,String>> paraLi = new ArrayList<Map<Integer,String>>();
		// Row i merges key map i into column map i and numbers values in key order. Example: cols
		// {A,B}, key {K} give SET A=?,B=? WHERE K=? and VALUES (?,?,?), with params {1:a,2:b,3:k}.
		for(LinkedHashMap<String,String> rmap:colLi){
			rmap.putAll(pkcolLi.get(i++));
			k = 1;
			Map<Integer,String> param = new HashMap<Integer,String>();
			for (String name : rmap.keySet()) {
				param.put(k++, rmap.get(name));
			}
			paraLi.add(param);
		}
		
		// The update-only path reports success as "1"; the other path returns whatever text
		// executeInsertUpdates produces.
		if (original_flag.equals("0")) {
			if(dba.executeUpdates(updateSql, paraLi)){
				flg = "1";
			}
		} else {
			flg = dba.executeInsertUpdates(insertSql, updateSql, paraLi);
		}
		// -1 is returned when flg is not an integer, since the NumberFormatException from parseInt
		// is swallowed.
		int n = -1;
		try{
			n = Integer.parseInt(flg);
		}catch(Exception e){
			
		}
		pkcolLi = null;
		colLi = null;
		return String.valueOf(n);
	}
	/*
	 * 执行更新SQL
	 */
	public synchronized int updateSQLByList(List<String> sqlLi) {
		// Hands the whole list of statements, without parameters, to executeUpdatesByTran.
		return dba.executeUpdatesByTran(sqlLi, null);
	}

	/**
	 * queryType "0" selects every column, any other value a fixed column list plus DATA_DESC for
	 * tables whose name contains "mult"; type "1" overrides both with a count. Filters then follow
	 * in a fixed order, and row queries are paged by database type. period_cd and regLoc must be
	 * non-null; a non-numeric period throws IllegalArgumentException.
	 */
	private static String dealBaseTableSql(String tabId, String queryType, String type, String base_table, String reg_cds, String region_level, String period_cd,
	                                       String data_status, String company_cd, String reg_company_nm, String start, String end, String sum_flag, String orignal_flag,
	                                       String isGroup, String checkLog, String regLoc) {
		String sql = "select bt.REG_CD,bt.PERIOD_CD,bt.COMPANY_CD,bt.REG_COMPANY_NM,bt.ORIGINAL_FLAG,bt.DATA_FLAG,bt.DATA_STATUS ";
		if (base_table.toLowerCase().indexOf("mult") > -1) {
			sql += ",bt.DATA_DESC ";
		}
		sql += " from " + base_table;

		if (queryType.equals("0")) {
			sql = "select bt.* from " + base_table;
		}
		// Checked after queryType so that the count form always wins.
		if (type.equals("1")) {
			sql = "select count(bt.REG_CD) as total from " + base_table;
		}

		sql += " bt ";

		// "11,12" becomes "'11','12'"; the region SQL already opens a WHERE, so the next condition
		// is joined with " and ", otherwise with " where ".
		if (!StringUtil.isNull(reg_cds)) {
			reg_cds = new StringBuilder().append("'").append(reg_cds.replaceAll(",", "','")).append("'").toString();
			String reg_sql = getRegionsByRegCDSSql(reg_cds, region_level);
			sql += reg_sql;
			sql += " and ";
		} else {
			sql += " where ";
			
		}

		// A range like "202301~202312" is validated side by side and yields bt.PERIOD_CD >=202301
		// and bt.PERIOD_CD<=202312; a single value is trimmed and matched with "=".
		if (period_cd.indexOf("~") > -1) {
			period_cd = numText(period_cd.split("~")[0]) + "~" + numText(period_cd.split("~")[1]);
			sql += "  bt.PERIOD_CD >=" + period_cd.split("~")[0] + " and " + "bt.PERIOD_CD<=" + period_cd.split("~")[1];
		} else {
			period_cd = numText(period_cd);
			sql += "  bt.PERIOD_CD =" + period_cd;
		}
		// Column or value compared with the tab ids in the check-comment table: bt.TAB_ID when
		// tabId is given, otherwise the third "_" segment of the table name (for "A_B_C", "C");
		// with neither, the check filter is skipped.
		String checks = "";
		if (!StringUtil.isNull(tabId)) {
			sql += "  and bt.TAB_ID =" + tabId;
			checks = "bt.TAB_ID";
		} else {
			if (base_table.split("_").length > 2) {
				checks = base_table.split("_")[2];
			}
		}

		/**
		 * 是否被已被填写报表检错
		 */
		if (!StringUtil.isNull(checkLog) && !StringUtil.isNull(checks)) {
			// "0" keeps rows whose tab, company and region each never occur in the period's check
			// comments; "1" requires each to occur; the three lists are tested independently, and
			// other values add nothing.
			if (checkLog.equals("0")) {
				sql += " and (" + checks + " not in (select distinct(tab_id) from SYS_BASE_CHECK_COMMENT where period_cd=" + period_cd + ") and  bt.COMPANY_CD not in"
						+ " (select distinct(company_cd) from SYS_BASE_CHECK_COMMENT where period_cd=" + period_cd + ") and bt.reg_cd not in (select distinct(reg_cd) from "
						+ "SYS_BASE_CHECK_COMMENT where period_cd=" + period_cd + ") )";
			} else if (checkLog.equals("1")) {
				sql += " and (" + checks + " in (select distinct(tab_id) from SYS_BASE_CHECK_COMMENT where period_cd=" + period_cd + ") and  bt.COMPANY_CD "
						+ " in (select distinct(company_cd) from SYS_BASE_CHECK_COMMENT where period_cd=" + period_cd + ") and bt.reg_cd  in (select distinct(reg_cd) from "
						+ "SYS_BASE_CHECK_COMMENT where period_cd=" + period_cd + "))";
			}
		}

		if (!StringUtil.isNull(data_status)) {
			sql += " and bt.DATA_STATUS = " + data_status;
		}

		if (!StringUtil.isNull(company_cd)) {
			sql += " and  bt.COMPANY_CD = '" + esc(company_cd) + "'";
		}

		// reg_cds is already in its quoted form from the region step here.
		if (regLoc.equals("1") && !StringUtil.isNull(reg_cds)) {
			sql += " and  bt.REG_CD = " + reg_cds;
		}

		if (!StringUtil.isNull(reg_company_nm)) {
			sql += " and bt.REG_COMPANY_NM like '%" + esc(reg_company_nm) + "%'";
		}

		if (!StringUtil.isNull(sum_flag)) {
			sql += " and bt.sum_flag =" + sum_flag;
		}

		// Excludes regions at the same tree level as the highest REG_CD present in this table for
		// the period.
		if (!StringUtil.isNull(isGroup)) {
			sql += " and bt.REG_CD not in (select DISTINCT ID as REG_CD from VIEW_REGION_TREE  where LEVELNUMB =(";
			sql += " select levelNumb from VIEW_REGION_TREE where ID = (select MAX(REG_CD) from " + base_table + " where PERIOD_CD=" + period_cd + ")))";
		}

		// Without a flag, only ORIGINAL_FLAG 0 rows are returned.
		if (!StringUtil.isNull(orignal_flag)) {
			sql += " and bt.ORIGINAL_FLAG =" + orignal_flag;
		} else {
			sql += " and bt.ORIGINAL_FLAG=0";
		}

		// Paging applies only to row queries. appDb "1" wraps the query with rownum and inclusive
		// bounds (start "11", end "20" keep rows 11 to 20), "2" leaves it unpaged, and "3" uses
		// LIMIT with start defaulting to 1 and end to Integer.MAX_VALUE.
		if (!type.equals("1")) {
			sql += " order by bt.REG_CD,bt.COMPANY_CD";
			if (base_table.toLowerCase().equals("mult_data_detail")) {
				sql += ",bt.item_id";
			}
			String DbType = PlatformPar.appDb;
			if (DbType.equals("1")) {
				sql = "select * from (select tt.* ,rownum rn from (" + sql + ") tt) where 1=1 ";
				if (!StringUtil.isNull(start)) {
					sql += " and rn >= " + start;
				}
				if (!StringUtil.isNull(end)) {
					sql += " and rn <= " + end;
				}
			} else if (DbType.equals("2")) {

			} else if (DbType.equals("3")) {
				sql = getPaginateDatasql(StringUtil.isNull(start) ? 1 : Integer.parseInt(start), StringUtil.isNull(end) ? Integer.MAX_VALUE : Integer.parseInt(end), "", "", sql);
			}
		}
		return sql;
	}

	/**
	 * Doubles single quotes (O'Brien becomes O''Brien) and, when appDb is "3", also doubles
	 * backslashes; null passes through as null.
	 */
	private static String esc(String s) {
		if (s == null) {
			return null;
		}
		String r = s.replace("'", "''");
		if ("3".equals(PlatformPar.appDb)) {
			r = r.replace("\\", "\\\\");
		}
		return r;
	}

	/**
	 * Accepts a letter or underscore followed by letters, digits, _, $ or #: "FIELD_1" passes, "a
	 * b" throws.
	 */
	private static String ident(String s) {
		if (s == null || !s.matches("[A-Za-z_][A-Za-z0-9_$#]*")) {
			throw new IllegalArgumentException("invalid column name: " + s);
		}
		return s;
	}

	/**
	 * Trims and accepts an optional minus, digits and an optional decimal part: " 202301 " gives
	 * "202301", "1e5" throws; a null argument throws from trim.
	 */
	private static String numText(String s) {
		String t = s.trim();
		if (!t.matches("-?\\d+(\\.\\d+)?")) {
			throw new IllegalArgumentException("invalid number: " + s);
		}
		return t;
	}

	/**
	 * Joins SYS_REGION on the column for the deepest level (max level 4 gives bt.REG_CD =
	 * rt.REG_CD4), then ORs one test per quoted code on the column for that code's own level, e.g.
	 * " and (rt.REG_CD1='11' or rt.REG_CD2='1101')". region_level "-1" forces the deepest level
	 * for every code; an empty max level makes the column REG_CD0.
	 */
	private static String getRegionsByRegCDSSql(String reg_code, String region_level) {
		String maxlevelSql = "select Max(LevelNumb) as maxLevel from VIEW_Region_Tree";

		String maxLevel = dba.get_String(maxlevelSql, null);
		int level = 0;
		if (!StringUtil.isNull(maxLevel)) {
			level = Integer.parseInt(maxLevel);
		}

		String sql = ", SYS_REGION rt where bt.REG_CD = rt.REG_CD" + level;

		if (!StringUtil.isNull(reg_code)) {
			
			String[] reg_s = reg_code.split(",");
			int reg_len = reg_s.length;
			for (int i = 0; i < reg_len; i++) {
				ValleDexDao grd = new ValleDexDao();
				// Quotes are stripped for the level lookup only, one extra query per code; the
				// comparison keeps the quoted literal.
				String r_l = grd.getRegionLevel(reg_s[i].replaceAll("'", ""));
				if (region_level.equals("-1")) {
					r_l = maxLevel;
				}
				if (i > 0) {
					sql += " or rt.REG_CD" + r_l + "=" + reg_s[i];
				} else {
					sql += " and (rt.REG_CD" + r_l + "=" + reg_s[i];
				}
			}
			if (reg_len > 0) {
				sql += ")";
			}
			return sql;
		}

		return sql;
	}
	
	/**
	 * 获取单位列表
	 * @param uomType
	 * @return
	 */
	public ArrayList<LinkedHashMap<String,String>> getUomList(String uomType){
		// Returns every column of the unit rows for one dimension.
		String uomSql = "select * from SYS_DIM_UOM where DIM_ID=?";
		Map<Integer,String> pmap = new LinkedHashMap<Integer,String>();
		pmap.put(1, uomType);
		
		return dba.get_ArrayLinkedList(uomSql, pmap);
	}
	
	public ArrayList<LinkedHashMap<String, String>> getBaseTabMesgByTabID_Per(String tabId, String period_cd) {
		// The PERIOD_CD test in WHERE drops rows the left join leaves unmatched, so a report with
		// no relation row for that period returns nothing.
		String sql = "select sbtm.TAB_ID,sbtm.TAB_CD ,sbtm.BASE_TAB,sbtm.REPORT_TYPE,sbtm.sum_type,sbpr.START_DT,sbpr.STOP_DT from SYS_BASE_TAB_MANAGE sbtm left join"
						+" SYS_BASE_PERIOD_RELATE sbpr on sbtm.TAB_ID = sbpr.TAB_ID where sbtm.TAB_ID=? and sbpr.PERIOD_CD=?";

		Map<Integer,String> pmap = new LinkedHashMap<Integer,String>();
		pmap.put(1, tabId);
		pmap.put(2, period_cd);
		
		return dba.get_ArrayLinkedList(sql, pmap);

	}

	/*
	 * 公式保存
	 */
	public String saveFormula(String jsp_url, String formula, String gradd_type, String tab_id) {
		// gradd_type "3" switches to the group table matched by SHOW_TEMP instead of TEMP_CD; both
		// statements take the same three parameters in the same order, with jsp_url as the match
		// value.
		String uodateSql = "UPDATE SYS_TAB_TEMPLATE SET FORMULAS=? WHERE TEMP_CD=? and TAB_ID=?";

		if (gradd_type.equals("3")) {
			uodateSql = "UPDATE SYS_GROUP_MANAGE SET FORMULAS=? WHERE SHOW_TEMP=? and TAB_ID =?";
		}
		Map<Integer,String> pmap = new LinkedHashMap<Integer,String>();
		pmap.put(1, formula);
		pmap.put(2, jsp_url);
		pmap.put(3, tab_id);

		return String.valueOf(dba.executeUpdate(uodateSql, pmap));
	}
	
	/**
	 * 获取历史数据
	 * @param period
	 * @param baseTable
	 * @param regcode
	 * @param companyCd
	 * @param orginalFlag
	 * @param fields
	 * @param paraLi
	 * @return
	 */
	public ArrayList<LinkedHashMap<String,String>> getHistoryData(String period,String baseTable,String regcode,String companyCd,String orginalFlag,String fields,List<String> paraLi){
		// Returns REG_CD, COMPANY_CD, the listed fields and ITEM_ID for "MULT" tables when fields
		// is given; otherwise it selects exactly the columns in paraLi. orginalFlag must be
		// non-null.
		String sql = "";
		if(orginalFlag.equals("0")){
			// This condition is built first and appended after "where PERIOD_CD=period" once the
			// select is known.
			sql+=" and original_flag=0" ;	
		}else{
			// For each key, picks the ORIGINAL_FLAG 1 row if one exists for the same region,
			// period and company, otherwise the 0 row.
			sql+=" and a.original_flag=((CASE WHEN (SELECT   REG_CD FROM "+baseTable+" WHERE REG_CD = A.REG_CD  AND PERIOD_CD = A.PERIOD_CD AND Company_cd = A.COMPANY_CD" +
					" AND original_flag = 1) IS NULL THEN 0 ELSE 1 END)) " ;
		}

		if (StringUtil.isNull(fields)) {
			if(!StringUtil.isNull(regcode)){
				sql+=" AND REG_CD='"+esc(regcode)+"'";
			}
			if(!StringUtil.isNull(companyCd)){
				sql+=" AND COMPANY_CD='"+esc(companyCd)+"'";
			}
			String str = "select ";
			for(int i=0;i<paraLi.size();i++){
				if(i>0){
					str+=",";
				}
				str+=paraLi.get(i);
			}
			sql=str+" from "+ baseTable + " a where PERIOD_CD="+period + sql;
		} else {
			String colStr = fields;
			if(baseTable.indexOf("MULT")>-1){
				colStr+=",ITEM_ID";
			}
			
			sql = "select REG_CD,COMPANY_CD," +colStr
					+ " from " +baseTable+" a where PERIOD_CD="+period + sql;
			if(baseTable.indexOf("MULT")>-1){
				// paraLi is turned into JSON and brackets and double quotes are removed, so
				// ["3","5"] yields the unquoted id list 3,5.
				String items=JsonUtil.object2JSON(paraLi).replaceAll("[\\[\\]]", "").replaceAll("\"", "");
				
				if(!StringUtil.isNull(regcode)){
					sql+=" AND REG_CD='"+esc(regcode)+"'";
				}
				if(!StringUtil.isNull(companyCd)){
					sql+=" AND COMPANY_CD='"+esc(companyCd)+"'";
				}
				
				sql+=" and ITEM_ID in ("+items + ")";
			}else{
				String codes=JsonUtil.object2JSON(paraLi).replaceAll("[\\[\\]]", "").replaceAll("\"", "");
				// ["A","B"] becomes A','B inside in('...'), matching a code against either REG_CD
				// or COMPANY_CD.
				codes = codes.replaceAll(",", "','");
				sql+=" and (REG_CD in('"+codes+"') or COMPANY_CD in('"+codes+"'))";
			}
		}

		return dba.get_ArrayLinkedList(sql, null);
	}
	
	/*
	 * 根据报表ID 获取所有字段
	 */
	public ArrayList<LinkedHashMap<String, String>> getTabFields(String tabId) {
		// Only fields with USE_FLAG 1, ordered by code.
		String sql = "select FIELD_CD as id,FIELD_NM as text from SYS_BASE_TAB_FIELDS where TAB_ID=? and USE_FLAG=1 order by FIELD_CD";

		Map<Integer,String> pmap = new LinkedHashMap<Integer,String>();
		pmap.put(1, tabId);
		return dba.get_ArrayLinkedList(sql, pmap);
	}
	
	/**
	 * 获取所有已定义字段的报表表
	 * @return
	 */
	public ArrayList<LinkedHashMap<String,String>> getAllTables() {
		// One row per report that has at least one field definition.
		String sql =  "select distinct sbt.TAB_ID  as id ,sbtm.TAB_NM as text,sbtm.BASE_TAB as tableName from SYS_BASE_TAB_FIELDS sbt inner join SYS_BASE_TAB_MANAGE sbtm"
				+"\ton sbt.tab_id = sbtm.tab_id";

		return dba.get_ArrayLinkedList(sql, null);
	}
	
	public ArrayList<LinkedHashMap<String, String>> getChildDataList(String sql){
		// Runs the caller's query as given, with no parameters.
		return dba.get_ArrayLinkedList(sql, null);
	}
	
	public ArrayList<LinkedHashMap<String,String>> getExportOps(String tabId,String temp_type){
		// Aliases TEMP_CD and TEMP_NM as id and text while also returning every template column.
		String sql = "select TEMP_CD as id,TEMP_NM as text,a.* from SYS_TAB_TEMPLATE a where TAB_ID=? and TEMP_TYPE=?";
		
		Map<Integer,String> pmap = new LinkedHashMap<Integer,String>();
		pmap.put(1, tabId);
		pmap.put(2, temp_type);
		
		return dba.get_ArrayLinkedList(sql, pmap);
	}

	public ArrayList<LinkedHashMap<String, String>> getTabFields2(String tabId) {
		// Same filter as getTabFields with different aliases (name, descr, type).
		String sql = "select FIELD_CD as name,FIELD_NM as descr,FIELD_TYPE as type from SYS_BASE_TAB_FIELDS where TAB_ID=? and USE_FLAG=1 order by FIELD_CD";

		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, tabId);
		return dba.get_ArrayLinkedList(sql, pmap);
	}

	/**
	 * Only builds the text and does not run it. Unlike dealBaseTableSql it always requires
	 * DATA_FLAG 1, accepts a comma list of single periods through IN, has no paging, and lets
	 * original_flag "2" pick the flag 1 row when present, else the 0 row.
	 */
	public String getBaseTableSql(String baseTable, String reg_cds, String region_level, String period_cd, String data_status, String company_cd, String reg_company_nm,
	                              String sum_flag, String original_flag) {
		String sql = "select bt.* from " + baseTable + " bt ";

		if (!StringUtil.isNull(reg_cds)) {
			reg_cds = new StringBuilder().append("'").append(reg_cds.replaceAll(",", "','")).append("'").toString();
			String reg_sql = getRegionsByRegCDSSql(reg_cds, region_level);
			sql += reg_sql;
		} else {
			// 1=1 lets every later condition start with " and".
			sql += " where 1=1 ";
		}

		// 数据可用(数据生效)
		sql += " and bt.DATA_FLAG=1 ";

		if (!StringUtil.isNull(period_cd)) {
			if (period_cd.indexOf("~") > -1) {
				sql += " and bt.PERIOD_CD >=" + period_cd.split("~")[0] + " and bt.PERIOD_CD<=" + period_cd.split("~")[1];
			} else {
				sql += " and bt.PERIOD_CD  in(" + period_cd + ")";
			}
		}

		if (!StringUtil.isNull(company_cd)) {
			sql += " and  bt.COMPANY_CD = '" + esc(company_cd) + "'";
		}

		if (!StringUtil.isNull(reg_company_nm)) {
			sql += " and bt.REG_COMPANY_NM like '%" + esc(reg_company_nm) + "%'";
		}

		if (!StringUtil.isNull(sum_flag)) {
			sql += " and bt.sum_flag =" + sum_flag;
		}

		if (!StringUtil.isNull(original_flag)) {
			String orginalsql = " and bt.ORIGINAL_FLAG =" + original_flag;
			if (original_flag.equals("2")) {
				orginalsql = " and bt.ORIGINAL_FLAG = (CASE WHEN "
						+ "(SELECT REG_CD FROM " + baseTable + " WHERE REG_CD = bt.REG_CD AND PERIOD_CD = bt.PERIOD_CD AND COMPANY_CD = bt.COMPANY_CD AND ORIGINAL_FLAG = 1) IS NULL "
						+ "THEN 0 ELSE 1 END)";
			}
			sql += orginalsql;
		}

		sql += " order by bt.PERIOD_CD, bt.REG_CD, bt.COMPANY_CD";
		return sql;
	}

	/**
	 * Turns a 1-based inclusive range into LIMIT offset,rows: begin 11, end 20 give "limit 10,10";
	 * tablename holds a whole inner query, and searchsql and ordersql are placed after its alias.
	 */
	public static String getPaginateDatasql(int beginid, int endid, String searchsql, String ordersql,
			String tablename) {
		int rows = endid - beginid + 1;
		int offset = beginid - 1;
		String mainsql = "select t.* from (" + tablename + ")t";
		String sqln = "select tt.* from (";
		String sqlnEnd = ") tt  limit " + offset + "," + rows;
		return sqln + mainsql + " " + searchsql + " " + ordersql + sqlnEnd;
	}
	
	/**
	 * 获取报表信息
	 * @param tabId
	 * @return
	 */
	public LinkedHashMap<String, String> getBaseTabInfo(String tabId) {
		// One report definition row as returned by get_LinkedRow.
		String sql = "select MENU_ID,CLASS_CD,TAB_CD,BASE_TAB,GRADE_ID,REPORT_TYPE,RELATE_TYPE,STOREMETHOD,DATA_SOURCE from SYS_BASE_TAB_MANAGE where TAB_ID=?";
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, tabId);
		return dba.get_LinkedRow(sql, pmap);
	}

	/**
	 * 获取地区公司编码最大值，用于后续地区最大值自增操作
	 * 
	 * @param basetab
	 * @param regioncd
	 * @return
	 */
	public String getMaxRegionComNum(String basetab, String regioncd) {
		String maxNum = "1";
		// Takes the last three characters of each non-"0" company code in the region as a number;
		// codes 11001 and 11007 give "7", and no rows give "0".
		String sql = "select to_number(MAX(substr(COMPANY_CD,length(COMPANY_CD)-2,3))) as maxnum from " + basetab + " where reg_cd=? AND COMPANY_CD<>'0'";
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, regioncd);
		maxNum = dba.get_String(sql, pmap);

		if (StringUtil.isNull(maxNum)) {
			maxNum = "0";
		}

		return maxNum;
	}

	/**
	 * 用户批量添加企业
	 * 
	 * @param basetab
	 * @param period_cd
	 * @param regioncd
	 * @param regionNm
	 * @param createNum
	 * @return
	 */
	public synchronized String insertBaseComByBatch(String basetab, String period_cd, String regioncd, String regionNm, String createNum) {
		List<Map<Integer, String>> paramList = new ArrayList<Map<Integer,  String>>();
		String maxRegionComNum = getMaxRegionComNum(basetab, regioncd);

		String sql = "insert into " + basetab
				+ "(REG_CD,COMPANY_CD,REG_COMPANY_NM,PERIOD_CD,ORIGINAL_FLAG,SUM_FLAG)values(?,?,?,?,?,?)";

		int limitnum = Integer.parseInt(createNum);
		int usenum = Integer.parseInt(maxRegionComNum) + 1;
		for (int i = 0; i < limitnum; i++) {
			Map<Integer, String> paraMap = new HashMap<Integer, String>();
			// LFillStr gets "0" and width 3, the same three trailing characters getMaxRegionComNum
			// reads back.
			String companyOrdcd = regioncd + StringUtil.LFillStr(usenum + "", "0", 3);
			String reg_companyNm = regionNm + "填报明细" + usenum;

			paraMap.put(1, regioncd);
			paraMap.put(2, companyOrdcd);
			paraMap.put(3, reg_companyNm);
			paraMap.put(4, period_cd);
			paraMap.put(5, "0");
			paraMap.put(6, "0");
			usenum++;
			paramList.add(paraMap);
		}

		int count = dba.exePursueUpdates(sql, paramList);

		return count + "";
	}

	/**
	 * 删除指定企业
	 * 
	 * @param baseTab
	 * @param period_cd
	 * @param regioncd
	 * @param companyCd
	 * @return
	 */
	public synchronized String delUserCom(String baseTab, String period_cd, String regioncd, String companyCd) {
		// Returns the deleted row count as text.
		String sql = "delete from " + baseTab + " where REG_CD=? and PERIOD_CD=? and COMPANY_CD=?";
		Map<Integer, String> paraMap = new HashMap<Integer, String>();
		paraMap.put(1, regioncd);
		paraMap.put(2, period_cd);
		paraMap.put(3, companyCd);
		int count = dba.executeUpdate(sql, paraMap);
		return count + "";
	}


	/*
	 * 处理异常字段
	 */
	public boolean getUpdateFieldsISBQ(String tab_id, String[] tabf) {
		// Marks ISBQ=1 on the report's non-basic fields named in tabf, one parameter set per name;
		// names are lowercased and FIELD_CD lowercased in SQL, so the match ignores case.
		List<Map<Integer, String>> arrayLi = new ArrayList<Map<Integer, String>>();
		for (int i = 0; i < tabf.length; i++) {
			Map<Integer, String> sqlmap = new HashMap<Integer, String>();
			String colname = tabf[i];
			colname = colname.toLowerCase();

			sqlmap.put(1, colname);
			arrayLi.add(sqlmap);
		}

		String updatesql = "UPDATE SYS_BASE_TAB_FIELDS SET ISBQ=1 WHERE TAB_ID =" + tab_id + " AND ISBASIC=0 " + "AND lower(FIELD_CD)=?";

		return dba.executeUpdates(updatesql, arrayLi);
	}

	public int resumeUpdateFieldsISBQ(String tab_id) {
		// Clears ISBQ on every non-basic field of the report, undoing getUpdateFieldsISBQ in one
		// statement.
		String updatesql = "UPDATE SYS_BASE_TAB_FIELDS SET ISBQ=0 WHERE TAB_ID =" + tab_id + " AND ISBASIC=0";

		return dba.executeUpdate(updatesql, null);
	}

	/**
	 * Sums each listed column over the period range, aliased by its own name, optionally narrowed
	 * by key equalities: colList [A,B] and key {REG_CD:"11"} give SELECT SUM(A) A,SUM(B) B FROM t
	 * WHERE PERIOD_CD>=b AND PERIOD_CD<=e and REG_CD=?.
	 */
	public ArrayList<LinkedHashMap<String, String>> getTimeStackingData(String baseTable, String beginTime, String endTime, LinkedHashMap<String, String> pkMap, List<String> colList)
			throws Exception {
		ArrayList<LinkedHashMap<String, String>> dataList = new ArrayList<LinkedHashMap<String, String>>();

		String conditionSql = "";
		String colSql = "";
		String col = "";
		Map<Integer, String> pMap = new HashMap<Integer, String>();
		int conitionColnum = 0;
		for (String key : pkMap.keySet()) {
			if (conitionColnum > 0) {
				conditionSql += " and ";
			}
			conditionSql += key + "=?";
			pMap.put(conitionColnum + 1, pkMap.get(key));
			conitionColnum++;
		}

		for (int i = 0; i < colList.size(); i++) {
			if (i > 0) {
				colSql += ",";
			}

			col = colList.get(i);
			colSql += "SUM(" + col + ") " + col;
		}

		String sql = "SELECT " + colSql + " FROM  " + baseTable + " WHERE PERIOD_CD>=" + beginTime + " AND PERIOD_CD<=" + endTime;

		try {
			// Parameters are passed only when key conditions were added; otherwise null.
			if (conitionColnum > 0) {
				sql += " and " + conditionSql;
				dataList = dba.get_ArrayLinkedList(sql, pMap);
			} else {
				dataList = dba.get_ArrayLinkedList(sql, null);
			}
		} catch (Exception e) {
			// Any failure propagates unchanged to the caller.
			throw e;
		}

		return dataList;
	}
	
	/*
	 * 更新记录文件名
	 */
	public int addAttachFileName(String basetable,String periodcd,String regcd,String companycd,String originalflag,String fileName){
		// Sets the attachment name on the matching rows, defaulting an empty flag to 0.
		if(StringUtil.isNull(originalflag)){
			originalflag ="0";
		}
		String sql = "update "+basetable+" set attachments=? where period_cd="+periodcd+" and original_flag="+originalflag+" and reg_cd=? and company_cd=?";
		Map<Integer,String> pmap = new LinkedHashMap<Integer,String>();
		pmap.put(1, fileName);
		pmap.put(2, regcd);
		pmap.put(3, companycd);
		
		return dba.executeUpdate(sql, pmap);
	}
	
	/**
	 * Runs getFormulasByTempId once against the configured database and discards the result.
	 */
	public static void main(String[] args) {
		ValleDexDao grd = new ValleDexDao();
		grd.getFormulasByTempId("524");
	}
}
