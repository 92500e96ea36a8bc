/*
 * Adapts the shared AbstractConnect helpers to Oracle: thin-driver URLs, table and column listings
 * from the USER_ data dictionary views of the connected schema, and ROWNUM-based paging. Methods
 * given address, database and credentials open myConn, query, and close it in finally.
 * getUserTableCol(String), getCommonDataLi and getCommonDataLi1 run on an already open myConn and
 * leave closing to the caller. Exceptions caught in the query methods are logged and returned as
 * null.
 */
package cn.com.db.mult.db;

import cn.com.brisarex.Log;
import cn.com.brisarex.StaticDefine;
import cn.com.brisarex.string.StringUtil;

import java.sql.Connection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OracleConnImpl extends AbstractConnect {

	public OracleConnImpl() {
		super();
	}

	public OracleConnImpl(String conn_url, String conn_db, String conn_user, String conn_password) {
		// Opens the connection at construction, so the methods that reuse myConn can be called
		// directly.
		myConn = getConnection(conn_url, conn_db, conn_user, conn_password);
	}

	// 获取当前用户表清单
	private String USERTABLE_SQL = "SELECT ROWNUM ID, TABLE_NAME FROM USER_TABLES ORDER BY TABLE_NAME";
	// 获取当前用户指定表的字段清单
	private String USERTABLE_FIELD_SQL = "select * from (select mtab.*, (CASE WHEN stab.col_pk='P' THEN 1 else 0 END) col_pk from (select tab.TABLE_NAME,tab.COLUMN_NAME col_name,col.comments col_desc,tab.DATA_TYPE || '(' || tab.DATA_LENGTH || ')' col_type,tab.column_id from USER_TAB_COLS tab,user_col_comments col where tab.TABLE_NAME=col.TABLE_NAME and tab.COLUMN_NAME=col.COLUMN_NAME) mtab left join (select a.TABLE_NAME,a.COLUMN_NAME col_name,b.constraint_type col_pk from user_cons_columns a, user_constraints b where a.constraint_name = b.constraint_name and b.constraint_type = 'P') stab on mtab.TABLE_NAME=stab.TABLE_NAME and mtab.col_name=stab.col_name ) where TABLE_NAME = '@1@' order by col_pk desc,column_id";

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
		return getCommConnection(CLASS_NAME_ORACLE, url, userName, passWord);
	}

	/**
	 * 获取连接对象
	 * 
	 * @param addrPort：ip:port
	 * @param dbName：db-name
	 * @param userName
	 * @param passWord
	 * @return
	 */
	@Override
	public Connection getConnection(String addrPort, String dbName, String userName, String passWord) {
		// 是ORACLE独有，其他库为addrPort + "/" + dbName
		String url = "jdbc:oracle:thin:@" + addrPort + ":" + dbName;
		// dbName is placed as the SID in host:port:SID form, so host:1521 and XE give
		// jdbc:oracle:thin:@host:1521:XE.
		return getCommConnection(CLASS_NAME_ORACLE, url, userName, passWord);
	}

	/**
	 * 根据标识获取已配置的系统库里用户的表名
	 * 
	 * @return
	 */
	@Override
	public List<LinkedHashMap<String, String>> getUserTable() {
		// Uses the configured system connection; the private overload closes it.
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

	private List<LinkedHashMap<String, String>> getUserTable(Connection myConn) {
		List<LinkedHashMap<String, String>> tabLi = null;
		try {
			// 获取当前用户表清单
			tabLi = get_ArrayLinkedList(USERTABLE_SQL);
		} catch (Exception e) {
			Log.info(e.getMessage());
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
		List<LinkedHashMap<String, String>> colLi = null;
		try {
			// Opens myConn for this call only; the one-argument overload does the query, and
			// finally always closes the connection.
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
			// USER_TAB_COLS stores unquoted identifiers in upper case, so the name is upper-cased
			// before it fills the @1@ marker; 'orders' becomes 'ORDERS'. The template joins column
			// comments and primary-key constraints and reports col_type as DATA_TYPE(DATA_LENGTH)
			// and col_pk as 1 or 0. It lists key columns first, then the rest by column_id.
			pmap.put(1, tableName.toUpperCase());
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
			// A bare table name still goes through getCommonSql, which wraps it as a derived
			// table.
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
			// myConn stays open here; the caller is responsible for closing it.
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
		// Always wraps source as the derived table innertb and applies the optional ORDER BY
		// inside it, so the rownum added by the next wrapper numbers the rows in sorted order.
		String sql = "SELECT * FROM (" + source + ") innertb";
		if (!StringUtil.isNull(sortString))
			sql += " ORDER BY " + sortString;
		// Adds rownum under the StaticDefine.ROWID alias. The range filter needs one more wrapper,
		// because a rownum condition with a lower bound above 1 in the same query matches no rows.
		sql = "select rownum " + StaticDefine.ROWID + ",mt.* from (" + sql + ") mt ";
		// Both bounds must be present, and between is inclusive: startRow 11 and endRow 20 return
		// rows 11 to 20, ten rows. Values are trimmed before parsing, and a non-numeric bound
		// throws NumberFormatException, which the callers log and turn into null.
		if (!StringUtil.isNull(startRow) && !StringUtil.isNull(endRow))
			sql = "select * from (" + sql + ") where " + StaticDefine.ROWID + " between " + Integer.parseInt(startRow.trim())
					+ " and " + Integer.parseInt(endRow.trim());
		
		return sql;
	}
}
