/*
 * Runs parameterised batches, deletes and queries through one static database accessor fetched
 * when the class loads, so every instance made by getInstance shares it. insertBatchData turns a
 * list of column-to-value maps into one positional INSERT batch.
 */
package cn.com.jalnoRio.zfy.dao;

import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class dataExtraDao {
	private static DBAccessInterface dba = DBAUtil.getDBA();

	public void insertHost(String sql,List<Map<Integer,String>> pList){
		dba.exePursueUpdates(sql, pList);
	}
	public void insertorupdatesql(String insertsql,String updatesql,List<Map<Integer,String>> paraList){
		dba.executeInsertUpdates(insertsql, updatesql, paraList);
	}
	/**
	 * With an empty or null cond the statement is just delete from tabName, which removes every
	 * row; cond is appended as raw SQL text after where.
	 */
	public void doDelete(String tabName,String cond)
	  {
	    String sql = "delete from " + tabName;
	    if (!StringUtil.isNull(cond))
	      sql = sql + " where " + cond;

	    dba.executeUpdate(sql, null);
	  }
	
	  public ArrayList<LinkedHashMap<String, String>> geteventId(String sql)
	  {
		  return this.dba.get_ArrayLinkedList(sql, null);
	  }
	  
	  
	  /**
	   * Returns "-1" for an empty list or an empty first row, otherwise "1" when the accessor
	   * reports zero or more; e.g. first row {mode=a, name=b} gives insert into T (
	   * SWITCHMODE,name) VALUES (?,?).
	   */
	  public String insertBatchData(List<Map<String, String>> parmList,
				String tableName) {
			String result = "-1";

			if (parmList.size() == 0) {
				return result;
			}
			List<Map<Integer, String>> plist = new ArrayList<Map<Integer, String>>();
			String sql = " insert into " + tableName + " ( ";
			Map<String, String> colMap = parmList.get(0);
			int keycon = 0;
			int valcon = 1;
			String colkey = "";
			String valuesql = "";
			// column names come from the first row; reserved names are mapped to their table columns
			for (Map.Entry entry : colMap.entrySet()) {
				colkey = (String) entry.getKey();
				if(("mode".equals(colkey))||("MODE".equals(colkey))){
					colkey="SWITCHMODE";
				}
				if(("type".equals(colkey))||("TYPE".equals(colkey))){
					colkey="TYPE1";
				}
				if (keycon > 0) {
					sql = sql + ",";
					valuesql = valuesql + ",";
				}
				sql = sql + colkey;
				valuesql = valuesql + "?";
				keycon++;
			}

			sql = sql + ") VALUES (" + valuesql + ")";

			if (keycon == 0) {
				return result;
			}

			for (int i = 0; i < parmList.size(); i++) {
				Map<String, String> parmMap = parmList.get(i);

				Map<Integer, String> pMap = new LinkedHashMap();
				// Numbering restarts at 1 for each row and follows that row's own entry order, so
				// every row must list its keys in the first row's order for values to land in the
				// right columns.
				valcon = 1;
				for (Map.Entry entry : parmMap.entrySet()) {
					String colval = (String) entry.getValue();

					pMap.put(Integer.valueOf(valcon), colval);
					valcon++;
				}

				plist.add(pMap);
			}

			int flag = this.dba.exePursueUpdates(sql, plist);

			if (flag >= 0) {
				result = "1";
			}
			return result;
		}
	  
	  
	
	public static dataExtraDao getInstance(){
		return new dataExtraDao();
	}
	public static void main(String[] args) {
		
	}
	
}
