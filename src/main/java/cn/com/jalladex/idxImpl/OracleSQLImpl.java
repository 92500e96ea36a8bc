/*
 * Generates and deploys an Oracle stored procedure that recomputes one derived index from the
 * indexes its expression references. createIdxProduce parses the expression and per-index
 * conditions and builds the target column lists. It gets its source query from
 * getCalcIdxUnionSumSql, which unions one getSingeIdxSql subquery per referenced index and sums
 * them per dimension key. The procedure loops over that query, evaluates the expression into VAL1
 * and writes the target row. The procedure DDL and two bookkeeping updates run in one DAO
 * transaction.
 */
package cn.com.jalladex.idxImpl;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.ListMapUtil;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.jalladex.StaticDefine;
import cn.com.jalladex.idxInint.dao.IndexCeateInitUpdateDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OracleSQLImpl extends AbstractIndexSQL {

	/**
	 * Shared DAO supplying the procedure-name prefix, the zero-clearing statement, index storage
	 * metadata and transactional execution.
	 */
	private static IndexCeateInitUpdateDAO stIdxDao = new IndexCeateInitUpdateDAO();

	@Override
	public String createIdxProduce(String index_id, String index_tab,
			String index_field, String calc_expr, String calc_cond,
			List<LinkedHashMap<String, String>> dimList) {
		String proName = "";
		try {
			String exp = calc_expr;
			// For "[16]/[18]" this yields a block assigning VAL1 := IDXS.V16/IDXS.V18, with VAL1
			// set to 0 on any runtime error such as division by zero.
			String expVal = getExprAttachVal(exp);
			List<String> calIdxlist = getCalcIdxIdList(exp);
			// Maps each referenced index id to a JSON string whose "cond" is SQL appended to that
			// index's WHERE clause and whose "dims" lists the dimension ids that condition needs
			// joined.
			Map<String, String> calIdxCondMap = JsonUtil
					.parseJSON2Map(calc_cond);
			String sumDimField = "";
			String proDimField = "";
			String proUpdateDimField = "";
			int i = 0;
			String dim_id = "";
			Map<String, String> timemap = null;
			// Builds three lists in dimList order: the INSERT column list, the matching IDXS
			// values, and the AND-joined UPDATE match. Dimension "0" uses its raw dim_field;
			// dimension 3 gives StaticDefine.STARTDIMCOL+"3", IDXS.DIM3 and DIM3=IDXS.DIM3. The
			// trailing commas are closed by index_field and VAL1.
			for (LinkedHashMap<String, String> dimmap : dimList) {
				dim_id = dimmap.get("dim_id");
				if (i > 0) {
					proUpdateDimField += " AND ";
				}
				if (dim_id.equals("0")) {
					sumDimField += dimmap.get("dim_field") + ",";
					proDimField += "IDXS." + dimmap.get("dim_field") + ",";
					proUpdateDimField += dimmap.get("dim_field") + "="
							+ "IDXS" + "."
							+ dimmap.get("dim_field");
				} else {
					sumDimField += StaticDefine.STARTDIMCOL + dim_id + ",";
					proDimField += "IDXS.DIM" + dim_id + ",";
					proUpdateDimField += "DIM" + dim_id + "="
							+ "IDXS" + "."
							+ "DIM" + dim_id;
				}

				// The time dimension's row is what is passed to the DAO's zero-clearing statement.
				if (dim_id.equals(StaticDefine.TimeDimId)) {
					timemap = dimmap;
				}
				i++;
			}
			String sumSql = getCalcIdxUnionSumSql(index_id, calIdxCondMap,
					calIdxlist, dimList);
			proName = stIdxDao.getStIDXProNameStart() + index_id;
			// startDt and endDt are YYYYMM numbers. startDate appends "01", endDate is endDt's
			// last day as YYYYMMDD, and the year bounds are the first four digits. The body clears
			// the target, then inserts each nonzero VAL1, switching to UPDATE when the insert
			// raises any error such as a duplicate key. It commits every commitNumb rows and at
			// the end.
			String proSql = "CREATE OR REPLACE PROCEDURE "
					+ proName
					+ " (startDt NUMBER,endDt NUMBER) IS \n"
					+ "/******************************************************************************\n"
					+ "   NAME:  "
					+ proName
					+ " \n"
					+ "   说明:  汇总扩展指标数据:"
					+ index_id
					+ " \n"
					+ "   deploy by: IndexCeateInitUpdateDAO \n"
					+ "   deploy date: "
					+ DateUtil.getCurrentDate()
					+ " \n"
					+ "******************************************************************************/\n"
					+ "\ttemp NUMBER; \n\tVAL1 NUMBER; \n"
					+ "\tstartDate NUMBER; \n"
					+ "\tstartYear NUMBER; \n"
					+ "\tendDate NUMBER; \n"
					+ "\tendYear NUMBER; \n"
					+ " BEGIN\t\n"
					+ "\tstartDate := TO_NUMBER(TO_CHAR(startDt)||'01'); \n"
					+ "\tendDate := TO_NUMBER(TO_CHAR(LAST_DAY(TO_DATE(TO_CHAR(endDt),'YYYYMM')),'YYYYMMDD')); \n"
					+ "\tstartYear := TO_NUMBER(SUBSTR(TO_CHAR(startDt),0,4)); \n"
					+ "\tendYear := TO_NUMBER(SUBSTR(TO_CHAR(endDt),0,4)); \n\n\n"
					+ "\t"
					+ stIdxDao.createClearZeroSql(index_id, index_tab,index_field, timemap)
					+ "; \n"
					+ "\tCOMMIT; \n"
					+ "\ttemp := 0; \n"
					+ "\tFOR "
					+ "IDXS"
					+ " in (\t\n"
					+ "\t\t"
					+ sumSql + " \n\t"
					+ "\t)LOOP \n\t"
					+ expVal
					+ " \n\n \tIF(VAL1 != 0) THEN \t\t"
					+ " \n \tBEGIN  \n\t\t"
					+ "\tINSERT INTO "
					+ index_tab
					+ "("
					+ sumDimField
					+ index_field
					+ ")VALUES("
					+ proDimField
					+ "VAL1); \n"
					+ "\t\tEXCEPTION  WHEN OTHERS THEN \n\t"
					+ "\t\tUPDATE "
					+ index_tab
					+ " SET "
					+ index_field
					+ "=VAL1"
					+ " WHERE "
					+ proUpdateDimField
					+ ";  \n\t\tEND;\n"
					+ " \tEND IF; \n"
					+ "\t temp := temp + 1; \n\t"
					+ "IF (temp="
					+ commitNumb
					+ ") THEN \n \t\tcommit; \n \t\ttemp := 0; \n\tEND IF;\n"
					+ "  END LOOP; \n commit; \nEND " + proName + "; \n ";
			
			// index_id is concatenated unquoted, so it must be numeric text.
			String updateSql = "UPDATE INDEX_IDX_DEF SET IDX_PROC_NM = '"
					+ proName + "' WHERE INDEX_ID = " + index_id + "";
			// Raises the usage count of every index the expression references.
			String updateCaclSql = "UPDATE INDEX_IDX_DEF SET USED_FLAG=USED_FLAG+1 WHERE INDEX_ID IN ("
					+ StringUtil.ListToStr(calIdxlist, ",", false) + ")";
			List<String> sqlList = new ArrayList<String>();

			// A transaction result of -1, like any exception, turns proName into "", so an empty
			// name signals failure.
			if (!StringUtil.isNull(sumSql)) {
				sqlList.add(proSql);
				sqlList.add(updateSql);
				sqlList.add(updateCaclSql);
				if (stIdxDao.executeUpdatesByTran(sqlList) == -1) {
					proName = "";
				}
			}
			return proName;
		} catch (Exception e) {
			e.printStackTrace();
			proName = "";
		}
		return proName;
	}

	/**
	 * Returns an UPDATE that sets index_field to 0 on every row of index_tab.
	 */
	public String createClearZeroSql(String index_id, String index_tab,
			String index_field, List<LinkedHashMap<String, String>> dimList) {
		String sql = "";
		try {
			sql = "UPDATE " + index_tab + " SET " + index_field + "=0";
			for (LinkedHashMap map : dimList) {

			}
			return sql;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sql;
	}

	// Turns [id] references into IDXS.Vid and wraps the assignment to VAL1
	public String getExprAttachVal(String expr) {
		if (StringUtil.isNull(expr)) {
			return "";
		}
		// replaceAll takes a regex, hence the escaped brackets; "[" becomes IDXS.V and "]" is
		// dropped.
		expr = expr.replaceAll("\\[", calcIdxAbbr);
		expr = expr.replaceAll("\\]", "");
		String sql = "\tBEGIN \n\t\tVAL1 := " + expr + "; \n"
				+ "\tEXCEPTION WHEN OTHERS THEN \n\t\tVAL1 := 0; \n" + "\tEND;";
		return sql;
	}

	/**
	 * Every subquery outputs one V column per referenced index, holding its own value and 0 for
	 * the others, so UNION ALL columns align. For [16,18], the outer query selects NVL(SUM(V16),0)
	 * V16 and NVL(SUM(V18),0) V18, merging both sources onto one row per dimension key.
	 */
	private String getCalcIdxUnionSumSql(String index_id,
			Map<String, String> calIdxCondMap, List<String> calIdxlist,
			List<LinkedHashMap<String, String>> dimList) {
		String sumSql = "";
		try {
			String sql = "";
			String condInfo = "";
			String condSubSql = "";
			int sum = 0;
			Map<String, String> condmap = null;
			List<String> condDimIdLi = null;
			for (String calcIdx : calIdxlist) {

				// An index without a condition entry gets no condition SQL and a null dimension
				// list.
				if (calIdxCondMap.containsKey(calcIdx)) {
					condInfo = calIdxCondMap.get(calcIdx);
					condmap = JsonUtil.parseJSON2Map(condInfo);
					condSubSql = condmap.get("cond");
					condDimIdLi = JsonUtil.Json2List(condmap.get("dims"));

				} else {
					condmap = null;
					condDimIdLi = null;
					condSubSql = "";
				}
				if (sum == 0) {
					sql += getSingeIdxSql(calcIdx, condSubSql, condDimIdLi,
							calIdxlist, dimList);
				} else {
					sql += "\n\t\t\tUNION ALL\n\t\t\t"
							+ getSingeIdxSql(calcIdx, condSubSql, condDimIdLi,
									calIdxlist, dimList);
				}
				sum++;
			}
			sumSql += "SELECT ";
			String sumDimField = "";
			String sumIdxField = "";
			String groupStr = "";
			String dim_id = "";
			for (LinkedHashMap<String, String> dimmap : dimList) {
				dim_id = dimmap.get("dim_id");
				if (dim_id.equals("0")) {
					sumDimField += dimmap.get("dim_field") + ",";
				} else {
					sumDimField += StaticDefine.STARTDIMCOL + dim_id + ",";
				}
			}
			for (String calIdx : calIdxlist) {
				sumIdxField += ",NVL(SUM(V" + calIdx + "),0) V" + calIdx;
			}

			if (!StringUtil.isNull(sumDimField)) {
				// Trims the trailing comma; the same list follows GROUP BY.
				sumDimField = StringUtil.mySubstr(sumDimField, 0, 1);
			}
			groupStr = "GROUP BY " + sumDimField;

			sumSql = sumSql + sumDimField + sumIdxField + " \n\t\t"
					+ "FROM (\n\t\t\t" + sql + " \n\t\t) "
					+ groupStr;
			return sumSql;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * For each target dimension, looks up the stored granularity idx_gran for that dimension and
	 * target granularity. If the store's granularity equals it, the column is selected directly as
	 * DIMn. Otherwise the dimension table is joined as TBDn and its cd_field is selected as DIMn,
	 * rolling the stored level up to the target one.
	 */
	private String getSingeIdxSql(String calcIdexId, String conds,
			List<String> calcCondDimLi, List<String> calIdxlist,
			List<LinkedHashMap<String, String>> aimDimList) {
		String sql = "";
		String seleSql = "SELECT DISTINCT ", whereSql = " WHERE ";
		String calcTable = "", calcfield = "", fromSql = "";
		// Storage metadata rows for this index, each with dim_id, gran_id, idx_gran, index_tab,
		// index_field, dim_field, cd_field and dim_join.
		List<LinkedHashMap<String, String>> calcIdxDimLi = stIdxDao
				.getIndexStoreInfoLi(calcIdexId);
		try {
			String dim_id = "", gran_id = "", idx_gran = "";
			LinkedHashMap<String, String> caclmap = null, joinmap = null;
			int index = 0;
			Map<String, String> dimGranMap = new HashMap<String, String>();
			Map<String, String> idxm = new HashMap<String, String>();

			for (Map<String, String> aimmap : aimDimList) {
				dim_id = aimmap.get("dim_id");
				gran_id = aimmap.get("gran_id");
				// Both lookup maps are reused across iterations; their keys are overwritten each
				// time.
				dimGranMap.put("dim_id", dim_id);
				dimGranMap.put("gran_id", gran_id);
				if (dim_id.equals("0")) {
					seleSql += "TB" + calcIdexId + "."
							+ aimmap.get("dim_field") + ",";
				} else {
					index = ListMapUtil.getListSubRowIndex(dimGranMap, calcIdxDimLi);
					caclmap = calcIdxDimLi.get(index);
					idx_gran = caclmap.get("idx_gran");

					idxm.put("dim_id", dim_id);
					idxm.put("gran_id", idx_gran);
					// joinmap is the row at the stored granularity: dim_field is its column in the
					// index table and cd_field the matching key in the dimension table.
					joinmap = calcIdxDimLi.get(ListMapUtil.getListSubRowIndex(
							idxm, calcIdxDimLi));
					calcTable = caclmap.get("index_tab");
					calcfield = caclmap.get("index_field");

					if (caclmap.get("gran_id").equals(
							idx_gran)) {
						seleSql += "TB" + calcIdexId + "."
								+ caclmap.get("dim_field") + " " + "DIM"
								+ dim_id + ",";

						// A dimension named by the condition is joined even without a rollup, so
						// the condition SQL can refer to TBDn.
						if (calcCondDimLi.contains(dim_id)) {
							fromSql += ", " + caclmap.get("dim_join") + " "
									+ "TBD" + dim_id;
							whereSql += "TB" + calcIdexId + "."
									+ joinmap.get("dim_field") + "=" + "TBD"
									+ dim_id + "." + joinmap.get("cd_field")
									+ " AND ";
						}
					} else {
						seleSql += "TBD" + dim_id + "."
								+ caclmap.get("cd_field") + " " + "DIM"
								+ dim_id + ",";
						fromSql += ", " + caclmap.get("dim_join") + " "
								+ "TBD" + dim_id;

						whereSql += "TB" + calcIdexId + "."
								+ joinmap.get("dim_field") + "=" + "TBD"
								+ dim_id + "." + joinmap.get("cd_field")
								+ " AND ";
					}

					// 时间维使用范围之间
					if (dim_id.equals(StaticDefine.TimeDimId)) {
						// The time column is limited to the procedure's date, month or year
						// variables, chosen by the stored granularity.
						whereSql += getTimeDimCondRange("TB" + calcIdexId,
								joinmap.get("dim_field"), idx_gran) + " AND ";
					}
				}
				// Dimensions already joined above are removed, leaving only condition dimensions
				// outside the target list for the loop below.
				if (!StringUtil.isNull(calcCondDimLi)) {

					if (calcCondDimLi.contains(dim_id)) {
						calcCondDimLi.remove(dim_id);
					}
				}

			}
			// Condition dimensions not among the target dimensions still need a join
			if (!StringUtil.isNull(calcCondDimLi)) {

				for (String calcIdxDimId : calcCondDimLi) {
					dim_id = calcIdxDimId;
					for (LinkedHashMap<String, String> dimmap : calcIdxDimLi) {
						// Uses the metadata row whose granularity equals the stored one for the
						// join.
						if (dimmap.get("dim_id").equals(calcIdxDimId)) {
							if (dimmap.get("gran_id").equals(
									dimmap.get("idx_gran"))) {
								joinmap = dimmap;
								break;
							}
						}
					}
					calcTable = joinmap.get("index_tab");
					calcfield = joinmap.get("index_field");

					fromSql += ", " + joinmap.get("dim_join") + " " + "TBD"
							+ dim_id;

					whereSql += "TB" + calcIdexId + "."
							+ joinmap.get("dim_field") + "=" + "TBD" + dim_id
							+ "." + joinmap.get("cd_field") + " AND ";
				}
			}

			// With no referenced list, only this index's own value column is selected.
			if (!StringUtil.isNull(calIdxlist)) {

				for (String calIdx : calIdxlist) {
					if (calIdx.equals(calcIdexId))
						seleSql += "TB" + calIdx + "." + calcfield + " " + "V"
								+ calIdx + ",";
					else
						seleSql += "0 V" + calIdx + ",";
				}
			} else {
				seleSql += "TB" + calcIdexId + "." + calcfield + " " + "V"
						+ calcIdexId + ",";
			}
			// Trims the trailing comma from the select list.
			seleSql = StringUtil.mySubstr(seleSql, 0, 1);

			// Aliases: TB plus the index id for its table, TBD plus the dimension id for each
			// joined dimension table.
			sql = seleSql + " FROM " + calcTable + " " + "TB" + calcIdexId
					+ fromSql + whereSql;
			if (StringUtil.isNull(conds)) {
				// Without a condition, the dangling " WHERE " (7 characters) or final " AND " (5)
				// is cut. Otherwise the condition completes the clause, as in "... TB16.x=TBD3.y
				// AND " followed by "TBD3.z='1'".
				sql = StringUtil.mySubstr(sql, 0, whereSql.equals(" WHERE ") ? 7 : 5);
			} else {
				sql += conds;
			}
			calcIdxDimLi = null;
			dimGranMap = null;
			idxm = null;
			return sql;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
