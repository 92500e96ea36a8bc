/*
 * Adapts the shared AbstractConnect helpers to PostgreSQL: it builds jdbc:postgresql URLs and
 * pages a table or query with LIMIT/OFFSET. getTableData opens myConn from address, database and
 * credentials, queries, and closes the connection in finally. getCommonDataLi and getCommonDataLi1
 * run on a myConn the caller has already opened and do not close it.
 */
package cn.com.db.mult.db;

import cn.com.brisarex.Log;
import cn.com.brisarex.string.StringUtil;

import java.sql.Connection;
import java.util.LinkedHashMap;
import java.util.List;

public class PostgreSqlConnImpl extends AbstractConnect {

	public PostgreSqlConnImpl() {
		super();
	}

	public PostgreSqlConnImpl(String conn_url, String conn_db, String conn_user, String conn_password) {
		myConn = getConnection(conn_url, conn_db, conn_user, conn_password);
	}

	@Override
	public Connection getConnection(String url, String userName, String passWord) {
		return getCommConnection(CLASS_NAME_POSTGRESQL, url, userName, passWord);
	}

	@Override
	public Connection getConnection(String addrPort, String dbName, String userName, String passWord) {
		String url = "jdbc:postgresql://" + addrPort + "/" + dbName;
		return getCommConnection(CLASS_NAME_POSTGRESQL, url, userName, passWord);
	}

	@Override
	public List<LinkedHashMap<String, String>> getTableData(String addrPort, String dbName, String tableName,
			String userName, String passWord, String startRow, String endRow, String sortString) {
		List<LinkedHashMap<String, String>> dataLi = null;
		try {
			myConn = getConnection(addrPort, dbName, userName, passWord);
			// The table name contains no ' from ', so getCommonSql selects from it directly before
			// paging.
			String sql = getCommonSql(tableName, startRow, endRow, sortString);
			dataLi = get_ArrayLinkedList(sql);
		} catch (Exception e) {
			Log.info(e.getMessage());
		} finally {
			closeConn();
		}
		return dataLi;
	}

	@Override
	public List<LinkedHashMap<String, String>> getUserTable() {
		myConn = getSysConnection();
		closeConn();
		return null;
	}

	@Override
	public List<LinkedHashMap<String, String>> getUserTable(String addrPort, String dbName, String userName,
			String passWord) {
		myConn = getConnection(addrPort, dbName, userName, passWord);
		closeConn();
		return null;
	}

	@Override
	public List<LinkedHashMap<String, String>> getUserTableCol(String addrPort, String dbName, String tableName,
			String userName, String passWord) {
		return null;
	}

	@Override
	public List<LinkedHashMap<String, String>> getUserTableCol(String tableName) {
		return null;
	}

	@Override
	public List<LinkedHashMap<String, String>> getCommonDataLi(boolean rowNum, String source, String startRow,
			String endRow, String sortString) {
		List<LinkedHashMap<String, String>> dataLi = null;
		try {
			String sql = getCommonSql(source, startRow, endRow, sortString);
			dataLi = get_ArrayLinkedList(sql);
		} catch (Exception e) {
			Log.info(e.getMessage());
		}
		return dataLi;
	}

	@Override
	public List<List<String>> getCommonDataLi1(boolean rowNum, String source, String startRow, String endRow,
			String sortString, LinkedHashMap<String, String> colmap) {
		List<List<String>> dataLi = null;
		try {
			String sql = getCommonSql(source, startRow, endRow, sortString);
			dataLi = get_ArrayListData(rowNum, sql, null, colmap);
		} catch (Exception e) {
			Log.info(e.getMessage());
		}
		return dataLi;
	}

	// 获取通用的分页语句,同MYSQL一致
	private String getCommonSql(String source, String startRow, String endRow, String sortString) {
		// Uses the same branching as the MySQL version: ' from ' in the lower-cased source marks a
		// query, which is wrapped as innertb, while a bare name is selected from directly. When
		// both bounds are set, the sorted select is wrapped again as mt, so LIMIT/OFFSET applies
		// to the ordered result.
		String sql = "";
		int startnum = 0;
		// startRow counts from 1 while OFFSET counts from 0, hence the minus one.
		if (!StringUtil.isNull(startRow))
			startnum = Integer.parseInt(startRow) - 1;
		if (source.toLowerCase().contains(" from ")) {// 含from的是SQL语句
			// 先取出所有数据，SQL语句的亦添加order by排序，最终根据limit/offset分页
			sql = "SELECT * FROM (" + source + ") innertb";
			if (!StringUtil.isNull(sortString))
				sql += " ORDER BY " + sortString;
			if (!StringUtil.isNull(startRow) && !StringUtil.isNull(endRow)) {
				// Bounds are inclusive: startRow 21 and endRow 30 give Step 10 and 'select mt.*
				// from (...) mt limit 10 offset 20', which returns rows 21 to 30. A non-numeric
				// bound throws, and the callers log that and return null.
				int Step = Integer.parseInt(endRow) - Integer.parseInt(startRow) + 1;
				sql = "select mt.* from (" + sql + ") mt limit " + Step + " offset " + startnum;
			}
		} else {
			sql = "SELECT * FROM " + source;
			if (!StringUtil.isNull(sortString))
				sql += " ORDER BY " + sortString;
			if (!StringUtil.isNull(startRow) && !StringUtil.isNull(endRow)) {
				int Step = Integer.parseInt(endRow) - Integer.parseInt(startRow) + 1;
				sql = "select mt.* from (" + sql + ") mt limit " + Step + " offset " + startnum;
			}
		}

		return sql;
	}

}
