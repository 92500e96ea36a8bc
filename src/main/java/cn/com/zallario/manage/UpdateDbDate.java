/*
 * Loads a list of string rows into a database table through the connection held by an
 * AbstractConnect, using one of four write modes: delete-then-insert, insert-or-update, insert
 * only, or update only. fileDateToBbTable is the entry point. It can first compute formula columns
 * with calcuFunction, then dispatches to a mode method. Each mode builds prepared SQL from the
 * column-name map plus fixed-value columns (aimColsFunLi), binds each row's cells by column type
 * through setPrepstmParam, and collects per-row errors into a text buffer that setReturnMap turns
 * into count, error and msg entries. When ignoreType is "1", auto-commit is turned off and any
 * failed row rolls back the whole batch.
 */
package cn.com.zallario.manage;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.Log;
import cn.com.brisarex.StaticDefine;
import cn.com.brisarex.math.CalcuUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.db.mult.db.AbstractConnect;
import cn.com.db.mult.db.MDBAUtil;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 更新数据库
 */
public class UpdateDbDate {
	/**
	 * Appended after each error message in the returned msg text.
	 */
	private static String CRLFKEY_STR = "\r\n";

	/**
	 * Returns a map holding total (the number of rows passed in) plus the selected mode's count,
	 * error and msg; a null mdba falls back to MDBAUtil.getMDBA(false).
	 */
	public static Map<String, String> fileDateToBbTable(AbstractConnect mdba, String conn_table, String delConds, String updateType, String ignoreType, int startRow,
			LinkedHashMap<Integer, String> colnamemap, LinkedHashMap<Integer, String> coltypemap, LinkedHashMap<Integer, String> coldefvalmap,LinkedHashMap<Integer, String> funcmap, List<Integer> pkIndexLi, List<LinkedHashMap<String, String>> aimColsFunLi,
			List<List<String>> dataLi) {
		// Each mode increments startRow before handling a row, so after this step the first row is
		// reported with the caller's number: a startRow of 2 becomes 1 here, then 2 for the first
		// row.
		startRow--;
		if (mdba == null) {
			mdba = MDBAUtil.getMDBA(false);
		}
		if (aimColsFunLi == null) {
			aimColsFunLi = new ArrayList<LinkedHashMap<String, String>>();
		}
		Map<String, String> rmap = new HashMap<String, String>();
		int total =0;
		// With no data, only msg and total=0 are returned and the database is not touched.
		if (StringUtil.isNull(dataLi)) {
			rmap.put("msg", "数据集为空!" + CRLFKEY_STR);
		} else {
			// Formula results are written into the rows of dataLi in place, and funcmap itself is
			// rewritten.
			if (!StringUtil.isNull(funcmap)) {
				dataLi=calcuFunction(colnamemap,funcmap,dataLi);
			}			
			total=dataLi.size();
			// Any updateType other than "1" to "4" leaves the map holding only total.
			if (updateType.equals("1")) {//覆盖
				rmap = delInsertOneByOneData(mdba, conn_table, delConds, ignoreType, startRow, colnamemap, coltypemap, coldefvalmap, aimColsFunLi, dataLi);
			} else if (updateType.equals("2")) {
				rmap = insertUpdateTableData(mdba, conn_table, ignoreType, startRow, colnamemap, coltypemap, coldefvalmap, pkIndexLi, aimColsFunLi, dataLi);
			} else if (updateType.equals("3")) {
				rmap = insertTableData(mdba, conn_table, ignoreType, startRow, colnamemap, coltypemap, coldefvalmap, aimColsFunLi, dataLi);
			} else if (updateType.equals("4")) {
				rmap = updateTableData(mdba, conn_table, ignoreType, startRow, colnamemap, coltypemap, coldefvalmap, pkIndexLi, aimColsFunLi, dataLi);
			}
		}
		rmap.put("total", String.valueOf(total));
		return rmap;
	}

	//计算公式
	private static List<List<String>> calcuFunction(LinkedHashMap<Integer, String> colnamemap,LinkedHashMap<Integer, String> funcmap, List<List<String>> dataLi){
		// Works in three passes. Each bracketed lower-case column name in a formula is replaced by
		// that column's bracketed index, so formula text must spell names in lower case to match.
		// Each "func." prefix is then rewritten. Finally, for every row, each bracketed index is
		// replaced by that cell's text, and the expression is evaluated with CalcuUtil. The result
		// is stored in the cell whose index is the formula's key.
		String ncol="";
		String vcol="";
		String funcstr="";		
		for(int i:colnamemap.keySet()){
			for(int k:funcmap.keySet()){
				funcstr=funcmap.get(k);
				vcol=StaticDefine.leftBracket+colnamemap.get(i).toLowerCase()+StaticDefine.rightBracket;
				ncol=StaticDefine.leftBracket+i+StaticDefine.rightBracket;
				funcstr=funcstr.replace(vcol, ncol);
				funcmap.put(k, funcstr);				
			}
		}
		for(int i:funcmap.keySet()){
			funcstr=funcmap.get(i);
			// Turns a "func." call into the expression evaluator's call on its custom function
			// object.
			funcstr=funcstr.replace("func.", "$('net.LMath')."); //L表达式自定义函数
			funcmap.put(i, funcstr);
		}
		String vn="";
		String vstr="";
		for(List<String> rowdata:dataLi){
			// Formulas are evaluated in funcmap key order, and each result is stored before the
			// next formula is built. A later formula in the same row therefore sees an earlier
			// formula's result, not the original cell.
			for(int n:funcmap.keySet()){
				vn="";
				vstr=funcmap.get(n);
				for(int i=0;i<rowdata.size();i++){
					ncol=StaticDefine.leftBracket+i+StaticDefine.rightBracket;
					vstr=vstr.replace(ncol,rowdata.get(i));
				}
				vn=CalcuUtil.calcuExpress(vstr);
				// The formula key must be a valid cell index of the row, or set throws.
				rowdata.set(n, vn);
			}
		}
		
		return dataLi;
	}
	
	/**
	 * Deletes the matching rows, then inserts every row with one prepared statement, counting each
	 * insert that succeeds. When ignoreType is "1", any failed insert rolls back the transaction
	 * and reports a count of 0.
	 */
	private synchronized static Map<String, String> delInsertOneByOneData(AbstractConnect mdba, String conn_table, String delConds, String ignoreType, int startRow, LinkedHashMap<Integer, String> colnamemap,
			LinkedHashMap<Integer, String> coltypemap, LinkedHashMap<Integer, String> coldefvalmap, List<LinkedHashMap<String, String>> aimColsFunLi, List<List<String>> dataLi) {
		// The mdba's own connection is used directly, and only the statement is passed to
		// closeConn below.
		Connection myConnection = mdba.myConn;
		PreparedStatement myPrepstmt = null;
		String sql = null;
		StringBuffer sb = new StringBuffer();
		boolean ignoreFlg = false;
		Map<String, String> rmap = new HashMap<String, String>();
		int count = 0;
		int error = 0;
		try {
			if (ignoreType.equals("1")) {
				myConnection.setAutoCommit(false);
			}
			// delConds is appended as raw SQL, and an empty value deletes every row of the table.
			sql = "DELETE FROM " + conn_table;
			if (!StringUtil.isNull(delConds)) {				
				sql += " WHERE " + delConds;
			}
			mdba.executeUpdate(sql);
			sql = getInsertPrepstmSql(conn_table, colnamemap, aimColsFunLi);
			myPrepstmt = myConnection.prepareStatement(sql);
			String val = "";
			String pmsg = "";
			int size = 0;
			for (List<String> row : dataLi) {
				startRow++;
				size = row.size();
				// Placeholder m (1-based) takes cell m-1, so rows must be as long as colnamemap,
				// and coltypemap must be keyed by 0-based position.
				for (int m = 1; m <= size; m++) {
					val = row.get(m - 1);
					pmsg = setPrepstmParam(m, m - 1, val, myPrepstmt, coltypemap, coldefvalmap);
					sb.append(pmsg);
				}
				try {
					myPrepstmt.executeUpdate();
					count++;
				} catch (Exception e2) {
					ignoreFlg = true;
					// Row contents are logged only for the first eleven failures (error 0 to 10),
					// but every failure message is kept.
					if (error <= 10) {
						sb.append(row.toString());
					}
					sb.append(startRow + "行:" + e2.getMessage());
					sb.append(CRLFKEY_STR);
					error++;
				}
			}
			//回滚
			if (ignoreType.equals("1") && ignoreFlg) {
				myConnection.rollback();
				count = 0;
			} else if (!myConnection.getAutoCommit()) {
				myConnection.commit();
			}
		} catch (Exception e) {
			Log.error("updateDbData======165====" + e.getMessage());
			// Reached when the delete, SQL build or prepare fails; count is zeroed only if an open
			// transaction was actually rolled back.
			if (rollbackOpen(myConnection)) {
				count = 0;
			}
			sb.append(e.getMessage());
			sb.append(CRLFKEY_STR);
			error++;
		} finally {
			mdba.closeConn(null, myPrepstmt, null);
		}
		setReturnMap(rmap, count, error, sb, "\n insertSql==:" + sql);
		return rmap;
	}

	/**
	 * Tries an insert for each row and, if it fails, updates the row by primary key instead. For 3
	 * columns with pkIndexLi [0], the update binds cells 0 to 2 to SET placeholders 1 to 3 and
	 * cell 0 again to WHERE placeholder 4.
	 */
	private synchronized static Map<String, String> insertUpdateTableData(AbstractConnect mdba, String conn_table, String ignoreType, int startRow, LinkedHashMap<Integer, String> colnamemap,
			LinkedHashMap<Integer, String> coltypemap, LinkedHashMap<Integer, String> coldefvalmap, List<Integer> pkIndexLi, List<LinkedHashMap<String, String>> aimColsFunLi, List<List<String>> dataLi) {
		StringBuffer sb = new StringBuffer();
		Connection myConnection = null;
		PreparedStatement inPrepstmt = null;
		PreparedStatement upPrepstmt = null;
		boolean ignoreFlg = false;
		Map<String, String> rmap = new HashMap<String, String>();
		int count = 0;
		int error = 0;
		String insertSql = "";
		String updateSql = "";
		String pmsg = "";
		try {
			insertSql = getInsertPrepstmSql(conn_table, colnamemap, aimColsFunLi);
			updateSql = getUpdatePrepstmSql(conn_table, colnamemap, pkIndexLi, aimColsFunLi);
			myConnection = mdba.myConn;
			if (ignoreType.equals("1")) {
				myConnection.setAutoCommit(false);
				// In batch mode, uses read-committed isolation for the transaction.
				myConnection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
			}
			inPrepstmt = myConnection.prepareStatement(insertSql);
			upPrepstmt = myConnection.prepareStatement(updateSql);

			l1: for (List<String> row : dataLi) {
				startRow++;
				for (int m = 1; m <= row.size(); m++) {
					pmsg = setPrepstmParam(m, m - 1, row.get(m - 1), inPrepstmt, coltypemap, coldefvalmap);
					sb.append(pmsg);
				}
				try {
					inPrepstmt.executeUpdate();
					count++;
				} catch (Exception e1) { // 插入时失败
					int m = 1;
					// After this loop m equals row.size()+1, the first WHERE placeholder.
					for (m = 1; m <= row.size(); m++) {
						pmsg = setPrepstmParam(m, m - 1, row.get(m - 1), upPrepstmt, coltypemap, coldefvalmap);
						sb.append(pmsg);
					}
					for (int pkindex : pkIndexLi) {
						// An empty key value skips the update and counts as an error, and continue
						// l1 moves on to the next row.
						if (StringUtil.isNull(row.get(pkindex))) {
							ignoreFlg = true;
							sb.append(row.toString());
							sb.append(startRow + "行:" + "主键值不能为空!!");
							sb.append(CRLFKEY_STR);
							error++;
							continue l1;
						} else{
							pmsg = setPrepstmParam(m++, pkindex, row.get(pkindex), upPrepstmt, coltypemap, coldefvalmap);
							sb.append(pmsg);
						}						
					}

					try {
						// An update that matches no row rethrows the insert exception, so the
						// reported message is the insert error.
						if (upPrepstmt.executeUpdate() == 0) {
							throw e1;
						}
						count++;
					} catch (Exception e2) { // 更新时失败
						ignoreFlg = true;
						sb.append(row.toString());
						sb.append(startRow + "行:" + e2.getMessage());
						sb.append(CRLFKEY_STR);
						error++;
					}
				}
			}
			// Unlike delete-then-insert, this commits only in batch mode; otherwise each statement
			// stands on its own.
			if (ignoreType.equals("1")) {
				if (ignoreFlg) {//全部回滚
					myConnection.rollback();
					count = 0;
				} else {
					myConnection.commit();
				}
			}
		} catch (Exception e) {
			Log.error("updateDbData======242====" + e.getMessage());
			if (rollbackOpen(myConnection)) {
				count = 0;
			}
			sb.append(e.getMessage());
			sb.append(CRLFKEY_STR);
			error++;
		} finally {
			mdba.closeConn(null, inPrepstmt, null);
			mdba.closeConn(null, upPrepstmt, null);
		}
		setReturnMap(rmap, count, error, sb, "\n insertSql==:" + insertSql + "\n updateSql==:" + updateSql);
		return rmap;
	}

	/**
	 * Updates each row by primary key, binding placeholders as insertUpdateTableData does. An
	 * empty key cell marks the row as an error without executing, and a row that updates nothing
	 * is still counted.
	 */
	private synchronized static Map<String, String> updateTableData(AbstractConnect mdba, String conn_table, String ignoreType, int startRow, LinkedHashMap<Integer, String> colnamemap,
			LinkedHashMap<Integer, String> coltypemap, LinkedHashMap<Integer, String> coldefvalmap, List<Integer> pkIndexLi, List<LinkedHashMap<String, String>> aimColsFunLi, List<List<String>> dataLi) {
		StringBuffer sb = new StringBuffer();
		Connection myConnection = null;
		PreparedStatement myPrepstmt = null;
		boolean ignoreFlg = false;
		Map<String, String> rmap = new HashMap<String, String>();
		int count = 0;
		int error = 0;
		String updateSql = "";
		String pmsg = "";
		try {
			updateSql = getUpdatePrepstmSql(conn_table, colnamemap, pkIndexLi, aimColsFunLi);
			myConnection = mdba.myConn;
			if (ignoreType.equals("1")) {
				myConnection.setAutoCommit(false);
				myConnection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
			}
			myPrepstmt = myConnection.prepareStatement(updateSql);
			l1: for (List<String> row : dataLi) {
				startRow++;
				int m = 1;
				for (m = 1; m <= row.size(); m++) {
					pmsg = setPrepstmParam(m, m - 1, row.get(m - 1), myPrepstmt, coltypemap, coldefvalmap);
					sb.append(pmsg);
				}
				for (int pkindex : pkIndexLi) {
					if (StringUtil.isNull(row.get(pkindex))) {
						ignoreFlg = true;
						sb.append(row.toString());
						sb.append(startRow + "行:" + "主键值不能为空!!");
						sb.append(CRLFKEY_STR);
						error++;
						continue l1;
					} else{
						pmsg = setPrepstmParam(m++, pkindex, row.get(pkindex), myPrepstmt, coltypemap, coldefvalmap);
						sb.append(pmsg);
					}					
				}
				try {
					myPrepstmt.executeUpdate();
					count++;
				} catch (Exception e2) { // 更新时失败
					ignoreFlg = true;
					sb.append(row.toString());
					sb.append(startRow + "行:" + e2.getMessage());
					sb.append(CRLFKEY_STR);
					error++;
				}
			}

			if (ignoreType.equals("1")) {
				if (ignoreFlg) {//全部回滚
					myConnection.rollback();
					count = 0;
				} else {
					myConnection.commit();
				}
			}
		} catch (Exception e) {
			Log.error("updateDbData======242====" + e.getMessage());
			if (rollbackOpen(myConnection)) {
				count = 0;
			}
			sb.append(e.getMessage());
			sb.append(CRLFKEY_STR);
			error++;
		} finally {
			mdba.closeConn(null, myPrepstmt, null);
		}
		setReturnMap(rmap, count, error, sb, "\n updateSql==:" + updateSql);
		return rmap;
	}

	/**
	 * Inserts each row and records each failure. In batch mode one failure rolls back all rows and
	 * reports a count of 0.
	 */
	private synchronized static Map<String, String> insertTableData(AbstractConnect mdba, String conn_table, String ignoreType, int startRow, LinkedHashMap<Integer, String> colnamemap,
			LinkedHashMap<Integer, String> coltypemap, LinkedHashMap<Integer, String> coldefvalmap, List<LinkedHashMap<String, String>> aimColsFunLi, List<List<String>> dataLi) {
		StringBuffer sb = new StringBuffer();
		Connection myConnection = null;
		PreparedStatement myPrepstmt = null;
		boolean ignoreFlg = false;
		Map<String, String> rmap = new HashMap<String, String>();
		int count = 0;
		int error = 0;
		String insertSql = "";
		String pmsg = "";
		try {
			insertSql = getInsertPrepstmSql(conn_table, colnamemap, aimColsFunLi);
			myConnection = mdba.myConn;
			if (ignoreType.equals("1")) {
				myConnection.setAutoCommit(false);
			}
			myPrepstmt = myConnection.prepareStatement(insertSql);
			for (List<String> row : dataLi) {
				startRow++;
				for (int m = 1; m <= row.size(); m++) {
					pmsg = setPrepstmParam(m, m - 1, row.get(m - 1), myPrepstmt, coltypemap, coldefvalmap);
					sb.append(pmsg);
				}
				try {
					myPrepstmt.executeUpdate();
					count++;
				} catch (Exception e) {
					ignoreFlg = true;
					sb.append(row.toString());
					sb.append(startRow + "行:" + e.getMessage());
					sb.append(CRLFKEY_STR);
					error++;
				}
			}

			if (ignoreType.equals("1")) {
				if (ignoreFlg) {
					myConnection.rollback();
					count = 0;
				} else {
					myConnection.commit();
				}
			}
		} catch (Exception e) {
			Log.error("insertTableData======337====" + e.getMessage());
			if (rollbackOpen(myConnection)) {
				count = 0;
			}
			sb.append(e.getMessage());
			sb.append(CRLFKEY_STR);
			error++;
		} finally {
			mdba.closeConn(null, myPrepstmt, null);
		}
		setReturnMap(rmap, count, error, sb, "\n insertSql==:" + insertSql);
		return rmap;
	}

	/**
	 * 出错时回滚未提交的事务（自动提交时无事务可回滚）；回滚了返回true
	 */
	private static boolean rollbackOpen(Connection myConnection) {
		// Failures of getAutoCommit or rollback are swallowed and reported as false.
		try {
			if (myConnection != null && !myConnection.getAutoCommit()) {
				myConnection.rollback();
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * msg is "1" when error is 0. Binding messages gathered for rows that still succeeded are then
	 * dropped; otherwise the buffer text is followed by the SQL used.
	 */
	private static void setReturnMap(Map<String, String> rmap, int count, int error, StringBuffer sb, String msg) {
		String str = "";
		rmap.put("count", String.valueOf(count));
		rmap.put("error", String.valueOf(error));
		if (error > 0) {
			if (sb != null) {
				str += sb.toString();
			}
			str = str + msg;
		} else {
			str = "1";
		}
		rmap.put("msg", str);
	}

	/**
	 * Builds "UPDATE t SET A=?,B=?,C='x' WHERE A=?" from columns {0:A,1:B}, key [0] and a fixed
	 * column C with colpk "0", a text type and val x. Fixed columns with colpk "1" become literal
	 * WHERE terms instead. Every fixed-column map needs colpk, or the equals call throws. An empty
	 * table name or column map returns "".
	 */
	private static String getUpdatePrepstmSql(String tablename, LinkedHashMap<Integer, String> colnamemap, List<Integer> pkIndex, List<LinkedHashMap<String, String>> aimColsFunLi) {
		String sql = "";
		if (!StringUtil.isNull(tablename) && !StringUtil.isNull(colnamemap)) {
			sql = "UPDATE " + tablename + " SET ";
			int i = 0;
			for (int k : colnamemap.keySet()) {
				if (i > 0) {
					sql += ",";
				}
				sql += colnamemap.get(k) + "=?";
				i++;
			}
			for (LinkedHashMap<String, String> fmap : aimColsFunLi) {
				if (fmap.get("colpk").equals("0")) {
					if (i > 0) {
						sql += ",";
					}
					sql += fmap.get("aimcol") + "=" + getDefValByColtype(fmap);
					i++;
				}
			}
			sql += " WHERE ";
			i = 0;
			for (int k : pkIndex) {
				if (i > 0) {
					sql += " AND ";
				}
				sql += colnamemap.get(k) + "=?";
				i++;
			}
			for (LinkedHashMap<String, String> fmap : aimColsFunLi) {
				if (fmap.get("colpk").equals("1")) {
					if (i > 0) {
						sql += " AND ";
					}
					sql += fmap.get("aimcol") + "=" + getDefValByColtype(fmap);
					i++;
				}
			}
		}
		return sql;
	}

	/**
	 * Builds "INSERT INTO t (A,B,C) VALUES (?,?,5)" from columns {0:A,1:B} and a fixed non-text
	 * column C with val 5. Every fixed column is included whatever its colpk, and placeholders
	 * follow colnamemap order, which the bind loops rely on.
	 */
	private static String getInsertPrepstmSql(String tablename, LinkedHashMap<Integer, String> colnamemap, List<LinkedHashMap<String, String>> aimColsFunLi) {
		String sql = "";
		String parm = "";
		if (!StringUtil.isNull(tablename) && !StringUtil.isNull(colnamemap)) {
			sql = "INSERT INTO " + tablename + " (";
			int i = 0;
			for (int k : colnamemap.keySet()) {
				if (i > 0) {
					sql += ",";
					parm += ",";
				}
				sql += colnamemap.get(k);
				parm += "?";
				i++;
			}
			for (LinkedHashMap<String, String> fmap : aimColsFunLi) {
				if (i > 0) {
					sql += ",";
					parm += ",";
				}
				sql += fmap.get("aimcol");
				parm += getDefValByColtype(fmap);
				i++;
			}
			sql += ") VALUES (" + parm + ")";
		}
		return sql;
	}

	/**
	 * Gives the SQL literal for a fixed column. Text types (containing lower-case "char", or "3"
	 * or "4") are quoted with single quotes doubled, so O'Neil becomes 'O''Neil', and a null val
	 * becomes NULL. Any other type, including a missing coltype, inserts val unquoted.
	 */
	private static String getDefValByColtype(LinkedHashMap<String, String> fmap) {
		String str = "";
		String coltype = "";
		if (fmap.containsKey("coltype")) {
			coltype = fmap.get("coltype");
		}
		if (coltype.contains("char") || coltype.equals("3") || coltype.equals("4")) {
			String val = fmap.get("val");
			str = val == null ? "NULL" : "'" + val.replace("'", "''") + "'";
		} else {
			str = fmap.get("val");
		}
		return str;
	}

	/**
	 * Binds one value. paramIndex is the placeholder position, and colIndex keys the type and
	 * default maps. Returns "" on success or the exception message on failure. After a failure all
	 * parameters bound so far are cleared, but the caller still executes the statement.
	 */
	private static String setPrepstmParam(int paramIndex, int colIndex, String colvl, PreparedStatement myPrepstmt, LinkedHashMap<Integer, String> coltypemap, LinkedHashMap<Integer, String> coldefvalmap) {
		String str = "";
		try {
			String type = coltypemap.get(colIndex).toLowerCase();
			// An empty cell takes the column default only when that default is non-empty;
			// otherwise it is bound as a VARCHAR null.
			if (StringUtil.isNull(colvl)) {
				if (coldefvalmap.containsKey(colIndex)) {
					String defval = coldefvalmap.get(colIndex);
					if (!StringUtil.isNull(defval)) {
						colvl = defval;
					}
				}
			}
			if (StringUtil.isNull(colvl)) {
				myPrepstmt.setNull(paramIndex, Types.VARCHAR);
			} else if (type.equals("3") || type.equals("4") || type.contains("char")) {
				myPrepstmt.setString(paramIndex, colvl);
			} else if (type.equals("5") || type.equals("6") || type.contains("date")) {
				// Type "6", or a type containing "time" whose value has a colon after its first
				// character, is bound as a Timestamp. Other date types are bound as a Date.
				if (type.equals("6") || (type.contains("time") && colvl.indexOf(":") > 0)) {
					myPrepstmt.setTimestamp(paramIndex, new Timestamp(DateUtil.getDateTimeMilliseconds(colvl)));
				} else {
					myPrepstmt.setDate(paramIndex, new java.sql.Date(DateUtil.getDateMilliseconds(colvl)));
				}
			} else {
				try {
					// Numeric text such as "12.5" is bound as the double 12.5, and unparseable
					// text such as "abc" falls back to a string.
					myPrepstmt.setDouble(paramIndex, Double.parseDouble(colvl));
				} catch (Exception e) {
					myPrepstmt.setString(paramIndex, colvl);
				}
			}
		} catch (Exception e) {
			str = e.getMessage();
			try {
				myPrepstmt.clearParameters();
			} catch (Exception e2) {
			}
		}
		return str;
	}

}
