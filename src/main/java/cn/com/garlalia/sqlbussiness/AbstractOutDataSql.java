/*
 * Builds SQL statement text for a table by filling numbered @n@ placeholders in templates through
 * dealSql. createTableSQL turns a semicolon-separated column spec into a column list, and the
 * insert and update builders emit one ? marker per column or key, to be bound in that order.
 */
package cn.com.garlalia.sqlbussiness;

import cn.com.brisarex.string.StringUtil;
import cn.com.garlalia.sqldef.SqlDefinition;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 生成外置表SQL
 * 
 */
public class AbstractOutDataSql {

	/**
	 * 生成新表SQL
	 * 
	 * @param columns
	 * @param tableName
	 * @return
	 */
	public String createTableSQL(String columns, String tableName) {
		// The shared template is filled with the table name as @1@ and the built column list as
		// @2@.
		String sql = SqlDefinition.CreateTableSQL;
		String cols = dealNewColumns(columns);
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(new Integer(1), tableName);
		pmap.put(new Integer(2), cols);
		return dealSql(sql, pmap);
	}

	/**
	 * 生成删除表数据SQL
	 * 
	 * @param tableName
	 * @return
	 */
	public String deleteTable(String tableName) {
		String sql = "DELETE FROM @1@";
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(new Integer(1), tableName);
		return dealSql(sql, pmap);
	}

	/**
	 * 向新表中插入数据
	 * 
	 * @param tableName
	 * @param column
	 * @return
	 */

	public String insertTableSQL(String tableName, String column) {
		String sql = "INSERT INTO @1@ (@2@) VALUES (@3@)";
		String params = "";
		// Counts columns by comma, so "A,B,C" gives "?,?,?"; an empty string still yields one ?.
		for (int i = 0; i < column.split(",").length; i++) {
			if (i > 0) {
				params += ",";
			}
			params += "?";
		}
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(new Integer(1), tableName);
		pmap.put(new Integer(2), column);
		pmap.put(new Integer(3), params);
		return dealSql(sql, pmap);
	}
	

	/**
	 * 更新新表中的数据
	 * 
	 * @param tableName
	 * @param column
	 * @param pkCols
	 * @return
	 */

	public String UpDateTableSQL(String tableName, String column ,String pkCols) {
		// For example, columns "A,B" with key "ID" on table T give "UPDATE T SET A=?,B=?   WHERE
		// ID=?", so column values bind before key values.
		String sql = "UPDATE @1@ SET @2@  @3@";
		String params = "";
		for (int i = 0; i < column.split(",").length; i++) {
			if (i > 0) {
				params += ",";
			}
			params += column.split(",")[i] + "=?";
		}
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(new Integer(1), tableName);
		pmap.put(new Integer(2), params);
		
		// 按主键字段拼接WHERE条件
		String condtions="";
		// Without keys the statement has no WHERE and applies to every row.
		if(!StringUtil.isNull(pkCols))
		{
		condtions = " WHERE ";
		String [] pkNames=pkCols.split(",");
		for(int i=0;i<pkNames.length;i++)
		{
			if(i > 0)
				condtions += " AND ";
			condtions += (new StringBuilder()).append(pkNames[i]).append("=?").toString();
			
		}}
		pmap.put(new Integer(3), condtions);
		return dealSql(sql, pmap);
	}

	/**
	 * 处理新表字段
	 * 
	 * @param columns
	 * @return
	 */
	private static String dealNewColumns(String columns) {
		String cols[] = columns.split(";");
		String fields = "";
		for (int i = 0; i < cols.length; i++) {
			// Each entry is name=type=flag, so "ID=NUMBER=1" becomes "ID NUMBER NOT NULL PRIMARY
			// KEY"; an entry with fewer than three parts throws ArrayIndexOutOfBoundsException.
			String col = cols[i].split("=")[0];
			String type = cols[i].split("=")[1];
			String key = cols[i].split("=")[2];
			if (i > 0) {
				fields += ",";
			}
			fields += (col + " " + type);
			if (key.equals("1")) {
				fields += " NOT NULL PRIMARY KEY";
			}
		}

		return fields;
	}

	public static void main(String[] args) {
	}

	public static String dealSql(String sql, Map<Integer, String> pmap) {
		String pval = "";
		if (pmap != null) {
			// Placeholders are replaced in key order from 1 to size, so keys must run
			// consecutively from 1; a missing key gives a null value, and String.replace then
			// throws NullPointerException.
			for (int i = 1; i <= pmap.size(); i++) {
				pval = pmap.get(new Integer(i));
				sql = sql.replace((new StringBuilder("@")).append(i).append("@").toString(), pval);
			}

		}
		return sql;
	}
}
