/*
 * Database access for the union module. The two source table names are read from the parameter map
 * under "table_font" and "table_beh", and "ms_rel" picks the master: "0" means the first and "1"
 * the second. The master's column metadata, reordered to follow the match map, drives both the
 * result table's structure and the column-type map. getQueryDataSql and getUnionData read the
 * matched fields from both tables, master first, and stack the rows into one list.
 */
package cn.com.mibeVik.uionRowdata;

import cn.com.brisarex.ListMapUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.mibeVik.ProcessDao;
import cn.com.db.branch.AbstractDBSQL;
import cn.com.db.branch.BDBAUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * UnionRowdataDAO
 * 
 */
public class UnionRowdataDAO extends ProcessDao {
	
	private static DBAccessInterface dba = DBAUtil.getDBA();
	private static AbstractDBSQL bdba = BDBAUtil.getDBA();

	/**
	 * These are keys into the parameter map that hold the two table names, not table names
	 * themselves.
	 */
	private static String tableNM_M = "table_font";
	private static String tableNM_N = "table_beh";

	/**
	 * Returns the master table's column metadata in match-map order; any ms_rel other than "1"
	 * selects table_font. ms_rel must be present, or equals throws.
	 */
	private List<LinkedHashMap<String, String>> sortTableColInfoLi(Map<String, String> combineMatchMap, Map<String,String> lmap) {

		String ms_rel = lmap.get("ms_rel");
		String tableName = lmap.get(tableNM_M);

		if (ms_rel.equals("1")) {
			tableName = lmap.get(tableNM_N);
		}

		// 获取table字段信息
		List<LinkedHashMap<String, String>> colLi = getTableColInfoLi(tableName, false);

		// 格式化表字段信息
		List<LinkedHashMap<String, String>> sortLi = sortTBFieldInfo(colLi, combineMatchMap, ms_rel, "name");
		
		colLi = null;

		return sortLi;

	}

	public String createNewTable(String newTableName, Map<String, String> combineMatchMap, Map<String,String> lmap) {

		// 创建附件表字段信息
		String flg = "0";
		// 创建表
		List<LinkedHashMap<String, String>> sortLi = sortTableColInfoLi(combineMatchMap, lmap);
		// The column metadata is converted by ListMapUtil.convertLmap before it is passed to table
		// creation.
		flg = bdba.createNewTable(true, newTableName, "", ListMapUtil.convertLmap(sortLi));
		
		sortLi = null;
		
		return flg;
	}

	/**
	 * 按匹配顺序排序表的字段信息
	 * 
	 * @param colLi
	 * @param combineMatchMap
	 * @param type
	 * @param sortKey
	 * @return
	 */
	private List<LinkedHashMap<String, String>> sortTBFieldInfo(List<LinkedHashMap<String, String>> colLi, Map<String, String> combineMatchMap, String type, String sortKey) {
		List<LinkedHashMap<String, String>> sortColLi = new ArrayList<LinkedHashMap<String, String>>();
		String parma = "";
		int filedIndex = -1;
		for (Map.Entry<String, String> entry : combineMatchMap.entrySet()) {
			parma = entry.getKey();
			// With type "1" the master is the second table, so its field names are the map values
			// instead of the keys.
			if (type.equals("1")) {
				parma = entry.getValue();
			}
			Map<String, String> sortMap = new HashMap<String, String>();
			sortMap.put(sortKey, parma);
			filedIndex = ListMapUtil.getListSubRowIndex(sortMap, colLi);
			// Example: map {a->x, b->y}, type "0", and metadata listed b then a give a's row then
			// b's row; if b were absent, only a's row is returned, so the result can have fewer
			// columns than the map.
			if (filedIndex > -1) {
				sortColLi.add(colLi.get(filedIndex));
			}
		}
		return sortColLi;
	}

	/**
	 * 根据排序的字段信息获取colmap
	 * 
	 * @param combineMatchMap
	 * @param lmap
	 * @return
	 */
	public LinkedHashMap<String, String> getcolmap(Map<String, String> combineMatchMap, Map<String,String> lmap) {

		LinkedHashMap<String, String> colTypeMap = new LinkedHashMap<String, String>();

		List<LinkedHashMap<String, String>> sortLi = sortTableColInfoLi(combineMatchMap, lmap);

		String colname = "";
		String coltype = "";
		String isPk = "";

		for (int i = 0; i < sortLi.size(); i++) {
			LinkedHashMap<String, String> colMap = sortLi.get(i);
			colname = colMap.get("name").toLowerCase();
			coltype = colMap.get("type");
			isPk = colMap.get("pk");
			// Primary-key columns get type code "0" whatever their stored type, and a column with
			// no type gets "3". The "pk" entry must be present, or equals throws.
			if (isPk.equals("1")) {
				coltype = "0";
			}
			if(StringUtil.isNull(coltype)){
				coltype = "3";
			}
			colTypeMap.put(colname, coltype);
		}
		
		sortLi = null;

		return colTypeMap;
	}

	public List<String> getQueryDataSql(Map<String, String> combineMatchMap, Map<String,String> lmap) {

		List<String> querySqlList = new ArrayList<String>();
		
		String queryTable_m = "";
		String queryTable_n = "";

		int fieldNum = 0;
		
		for (Map.Entry<String, String> entry : combineMatchMap.entrySet()) {
			// Both column lists are built in one pass, so the n table's fields line up position by
			// position with the m table's.
			if(fieldNum > 0){
				queryTable_m += ",";
				queryTable_n += ",";
			}
			queryTable_m += entry.getKey();
			queryTable_n += entry.getValue();
			fieldNum++;
		}

		if (!StringUtil.isNull(queryTable_m)) {
			// Example: {reg_cd->reg_cd, a->b} gives "SELECT reg_cd,a FROM" the table_font table
			// and "SELECT reg_cd,b FROM" the table_beh table.
			queryTable_m = "SELECT " + queryTable_m + " FROM " + lmap.get(tableNM_M);
		}

		if (!StringUtil.isNull(queryTable_m)) {
			queryTable_n = "SELECT " + queryTable_n + " FROM " + lmap.get(tableNM_N);
		}
		
		String ms_rel = lmap.get("ms_rel");
		// The master table's query goes first, so its rows lead the combined list.
		if(ms_rel.equals("0")){
			querySqlList.add(queryTable_m);
			querySqlList.add(queryTable_n);
		}else{
			querySqlList.add(queryTable_n);
			querySqlList.add(queryTable_m);
		}

		return querySqlList;
	}

	public ArrayList<ArrayList<String>> getUnionData(List<String> getQueryDataSqlArr){
		ArrayList<ArrayList<String>> rowData = new ArrayList<ArrayList<String>>();

        for(String querysql:getQueryDataSqlArr){
			// Rows from all queries are appended in query order with no de-duplication, and each
			// row's values follow its own query's column order.
			ArrayList<ArrayList<String>> dataList = dba.get_ArrayList(querysql, null);
			rowData.addAll(dataList);
		}

		return rowData;
	}

	/**
	 * Prints the column metadata returned for one fixed table name.
	 */
	public static void main(String args[]) {
		UnionRowdataDAO urd = new UnionRowdataDAO();

		System.out.println(urd.getTableColInfoLi("BASE_H_H20611_168", false));

	}

}
