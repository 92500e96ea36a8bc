/*
 * Builds parameterised insert and update statements from numbered column maps. Also runs a
 * multi-row insert through the shared database accessor dba, reporting the outcome as the string
 * "1" or "-1".
 */
package cn.com.jalladex.define.sqldefine;

import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppendSql {

	private final static DBAccessInterface dba = DBAUtil.getDBA();

	/**
	 * @Description:产生插入语句，根据列数组
	 * @param colMap
	 * @param tableName
	 * @return
	 */
	public String getInsertSql(Map<Integer, String> colMap, String tableName) {
		String sql = " insert into " + tableName + " ( ";
		try {
			// Reads keys 1 to colMap.size() in turn, so the map must use contiguous keys starting
			// at 1; with {1:"A",2:"B"} and table T the result is " insert into T ( A,B) VALUES
			// (?,?)".
			for (int i = 0; i < colMap.size(); i++) {
				if (i > 0) {
					sql += ",";
				}
				sql += colMap.get(i + 1);
			}
			sql += ") VALUES (";

			for (int i = 0; i < colMap.size(); i++) {
				if (i > 0) {
					sql += ",";
				}
				sql += "?";
			}
			sql += ")";
		} catch (Exception e) {

		}

		return sql;
	}

	/**
	 * @Description 产生更新语句最后的一个字段pk
	 * @param colMap
	 * @param tableName
	 * @return
	 */
	public String getUpdateSql(Map<Integer, String> colMap, String tableName) {
		String sql = " update " + tableName + " SET ";
		try {
			// Stops one short of the size because the column under the highest key becomes the
			// where-clause key: {1:"A",2:"ID"} with table T gives " update T SET A=? where ID=?".
			for (int i = 0; i < colMap.size() - 1; i++) {
				if (i > 0) {
					sql += ",";
				}
				String column = colMap.get(i + 1);
				
				sql += colMap.get(i + 1) + "=?";
			}
			sql+=" where "+colMap.get(colMap.size())+"=?";
		} catch (Exception e) {

		}

		return sql;
	}
	
	/**
	 * 描述：执行insert操作
	 * @param parmList 入参
	 * @param tableName 表名
	 * @return 1：插入成功  -1：插入失败
	 */
	public String insertBatchData(List<LinkedHashMap<String, String>> parmList, String tableName) {
		String result = "-1";
		if (parmList.size() == 0)
			return "-1";

		List<Map<Integer, String>> plist = new ArrayList<Map<Integer, String>>();
		String sql = " insert into " + tableName + " ( ";
		// Column order comes only from the first row's key order, while each row's values are
		// numbered 1, 2, ... in that row's own entry order. Every row must therefore list the same
		// keys in the same order for its values to line up with the columns.
		LinkedHashMap<String, String> colMap = parmList.get(0);// 取第一行数据的列名

		int keycon = 0;
		int valcon = 1;
		String colkey = "";
		String colval = "";
		String valuesql = "";
		for (Map.Entry<String, String> entry : colMap.entrySet()) {
			colkey = entry.getKey();
			if (keycon > 0) {
				sql += ",";
				valuesql += ",";
			}
			sql += colkey;
			valuesql += "?";
			keycon++;
		}
		sql += ") VALUES (" + valuesql + ")";
		if (keycon == 0)
			return "-1";

		for (int i = 0; i < parmList.size(); i++) {
			LinkedHashMap<String, String> parmMap = parmList.get(i);
			Map<Integer, String> pMap = new LinkedHashMap<Integer, String>();
			valcon = 1;
			for (Map.Entry<String, String> entry : parmMap.entrySet()) {
				colval = entry.getValue();
				pMap.put(valcon, colval);
				valcon++;
			}
			plist.add(pMap);
		}
		// Every row is bound against the one statement built above, and a true result from
		// executeUpdates is the only case that turns the result into "1".
		boolean flag = dba.executeUpdates(sql, plist);
		if (flag)
			result = "1";
		return result;
	}

	@SuppressWarnings("unused")
	public static void main(String[] args) {

	}

}
