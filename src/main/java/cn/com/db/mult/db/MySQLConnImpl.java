/*
 * Adapts the shared AbstractConnect query helpers to MySQL. It builds jdbc:mysql URLs, lists the
 * tables and column metadata of the connected database, and turns a table name or a SELECT into a
 * LIMIT/OFFSET page. Methods that take address, database and credentials open a connection into
 * the inherited myConn field, run their query and close it in finally. getUserTableCol(String),
 * getCommonDataLi and getCommonDataLi1 use whatever myConn already holds and leave it open, so
 * callers must connect first and close afterwards. Exceptions caught inside the query methods are
 * logged and yield null rather than a partial list.
 */
package cn.com.db.mult.db;

import cn.com.brisarex.Log;
import cn.com.brisarex.string.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MySQLConnImpl extends AbstractConnect {

	public MySQLConnImpl() {
		super();
	}

	/**
	 * Connects at construction, so the methods that reuse myConn without opening their own can be
	 * called straight away.
	 */
	public MySQLConnImpl(String conn_url, String conn_db, String conn_user, String conn_password) {
		myConn = getConnection(conn_url, conn_db, conn_user, conn_password);
	}

	// 获取当前用户表清单
	private String USERTABLE_SQL = "show tables";
	// 获取当前用户指定表的字段清单
	private String USERTABLE_FIELD_SQL = "select column_name col_name,data_type col_type, character_maximum_length col_len, (CASE WHEN column_key='PRI' THEN 1 ELSE '' END) col_pk, column_comment col_desc from information_schema.columns where table_schema=database() and table_name='@1@' order by ordinal_position";

	/**
	 * 
	 * @param url
	 *        连接字符串
	 * @param userName
	 *        账号
	 * @param passWord
	 *        密码
	 * @return
	 */
	@Override
	public Connection getConnection(String url, String userName, String passWord) {
		// The URL is used unchanged; the MySQL driver class constant is what routes it to the
		// right driver.
		return getCommConnection(CLASS_NAME_MYSQL, url, userName, passWord);
	}

	@Override
	public Connection getConnection(String addrPort, String dbName, String userName, String passWord) {
		// 8.x驱动的getColumnName默认返回原列名：取别名(AS)须开启useOldAliasMetadataBehavior
		String url = "jdbc:mysql://" + addrPort + "/" + dbName + (dbName.contains("?") ? "&" : "?") + "useOldAliasMetadataBehavior=true";
		return getCommConnection(CLASS_NAME_MYSQL, url, userName, passWord);
	}

	/**
	 * 根据标识获取已配置的系统库里用户的表名
	 * 
	 * @return
	 */
	@Override
	public List<LinkedHashMap<String, String>> getUserTable() {
		// Points myConn at the configured system database before listing; the private overload
		// closes it afterwards.
		myConn = getSysConnection();
		return getUserTable(myConn);
	}

	/**
	 * 获取指定服务+数据库里用户的表名
	 * 
	 * @param addrPort
	 * @param dbName
	 * @param userName
	 * @param passWord
	 * @return
	 */
	@Override
	public List<LinkedHashMap<String, String>> getUserTable(String addrPort, String dbName, String userName,
			String passWord) {
		myConn = getConnection(addrPort, dbName, userName, passWord);
		return getUserTable(myConn);
	}

	/**
	 * Runs SHOW TABLES through get_col against myConn and wraps each name as an {id, tabel_name}
	 * row, numbering from 1 in result order. For example, tables a and b become [{id=1,
	 * tabel_name=a}, {id=2, tabel_name=b}]. Any exception discards the partial list and returns
	 * null, and the connection is closed in every case.
	 */
	private List<LinkedHashMap<String, String>> getUserTable(Connection myConn) {
		List<LinkedHashMap<String, String>> tabLi = new ArrayList<LinkedHashMap<String, String>>();
		try {
			// 获取当前用户表清单
			List<String> tables = get_col(USERTABLE_SQL, null);

			int i = 1;
			for (String tab : tables) {
				LinkedHashMap<String, String> rowd = new LinkedHashMap<String, String>();
				rowd.put("id", String.valueOf(i++));
				rowd.put("tabel_name", tab);
				tabLi.add(rowd);
			}
		} catch (Exception e) {
			Log.info(e.getMessage());
			tabLi = null;
		} finally {
			closeConn();
		}
		return tabLi;
	}

	/**
	 * 获取指定服务+数据库里指定表的字段信息
	 * 
	 * @param addrPort
	 * @param dbName
	 * @param tableName
	 * @param userName
	 * @param passWord
	 * @return
	 */
	@Override
	public List<LinkedHashMap<String, String>> getUserTableCol(String addrPort, String dbName, String tableName,
			String userName, String passWord) {
		// Owns the connection for this call: it opens myConn, delegates to the one-argument
		// overload that expects an open connection, and always closes it in finally.
		List<LinkedHashMap<String, String>> colLi = null;
		try {
			myConn = getConnection(addrPort, dbName, userName, passWord);
			colLi = getUserTableCol(tableName);
		} catch (Exception e) {
			Log.info(e.getMessage());
		} finally {
			closeConn();
		}
		return colLi;
	}

	/**
	 * 获取指定表的表字段信息
	 * 
	 * @param tableName
	 * @return
	 */
	@Override
	public List<LinkedHashMap<String, String>> getUserTableCol(String tableName) {
		List<LinkedHashMap<String, String>> colLi = null;
		try {
			Map<Integer, String> pmap = new HashMap<Integer, String>();
			pmap.put(1, tableName);
			// Key 1 pairs with the @1@ marker in USERTABLE_FIELD_SQL, and the name is used with
			// its case unchanged. The template reads information_schema.columns for the current
			// database() and yields col_name, col_type, col_len, col_pk (1 for a primary-key
			// column) and col_desc in ordinal column order.
			String tableColInfoSql = dealSql(USERTABLE_FIELD_SQL, pmap);
			colLi = get_ArrayLinkedList(tableColInfoSql);
		} catch (Exception e) {
			Log.info(e.getMessage());
		}
		return colLi;
	}

	/**
	 * 获取指定表，一定范围的记录（用于单表列表展示）
	 * 
	 * @param addrPort
	 * @param dbName
	 * @param tableName
	 * @param userName
	 * @param passWord
	 * @param startRow
	 * @param endRow
	 * @return
	 */
	@Override
	public List<LinkedHashMap<String, String>> getTableData(String addrPort, String dbName, String tableName,
			String userName, String passWord, String startRow, String endRow, String sortString) {
		List<LinkedHashMap<String, String>> dataLi = null;
		try {
			myConn = getConnection(addrPort, dbName, userName, passWord);
			// A bare table name contains no ' from ', so getCommonSql selects from it directly.
			String sql = getCommonSql(tableName, startRow, endRow, sortString);
			dataLi = get_ArrayLinkedList(sql);
		} catch (Exception e) {
			Log.info(e.getMessage());
		} finally {
			closeConn();
		}
		return dataLi;
	}

	/**
	 * 获取指定SQL语句，一定范围的记录（用于通用的列表展示）
	 * 
	 * @param source 1:user.table 2:query sql
	 * @param startRow
	 * @param endRow
	 * @param sortString
	 * @return
	 */
	@Override
	public List<LinkedHashMap<String, String>> getCommonDataLi(boolean rowNum, String source, String startRow,
			String endRow, String sortString) {
		List<LinkedHashMap<String, String>> dataLi = null;
		try {
			String sql = getCommonSql(source, startRow, endRow, sortString);
			// myConn stays open here; the caller opened it and must close it.
			dataLi = get_ArrayLinkedList(rowNum, sql, null);
		} catch (Exception e) {
			Log.info(e.getMessage());
		}
		return dataLi;
	}

	/**
	 * 获取指定SQL语句，一定范围的记录（用于报表对象的数据展示）
	 * 
	 * @param source
	 * @param startRow
	 * @param endRow
	 * @param sortString
	 * @param colmap
	 *        要展示的列（高级设置后选择）
	 * @return
	 */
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

	// 获取通用的分页语句
	private String getCommonSql(String source, String startRow, String endRow, String sortString) {
		// Decides by whether the lower-cased source contains ' from ' with its surrounding spaces.
		// A query is wrapped as the derived table innertb, while a bare name is selected from
		// directly. Sorting is added only when sortString is non-empty, and paging only when both
		// bounds are. A non-numeric bound makes parseInt throw, and the callers log that and
		// return null.
		String sql = "SELECT * FROM (" + source + ") innertb";
		int startnum = 0;
		// Callers count rows from 1 but OFFSET counts from 0, so startRow 11 skips 10 rows.
		if (!StringUtil.isNull(startRow))
			startnum = Integer.parseInt(startRow) - 1;
		if (source.toLowerCase().contains(" from ")) {// 含from的是SQL语句
			// 先取出所有数据，SQL语句的亦添加order by排序，最终根据limit/offset分页
			sql = "SELECT * FROM (" + source + ") innertb";
			if (!StringUtil.isNull(sortString))
				sql += " ORDER BY " + sortString;
			if (!StringUtil.isNull(startRow) && !StringUtil.isNull(endRow)) {
				// Bounds are inclusive: startRow 11 and endRow 20 give Step 10, producing '...
				// ORDER BY id limit 10 offset 10', which returns rows 11 to 20.
				int Step = Integer.parseInt(endRow) - Integer.parseInt(startRow) + 1;
				sql += " limit " + Step + " offset " + startnum;
			}
		} else {
			sql = "SELECT * FROM " + source;
			if (!StringUtil.isNull(sortString))
				sql += " ORDER BY " + sortString;
			if (!StringUtil.isNull(startRow) && !StringUtil.isNull(endRow)) {
				int Step = Integer.parseInt(endRow) - Integer.parseInt(startRow) + 1;
				sql += " limit " + Step + " offset " + startnum;
			}
		}

		return sql;
	}

}
