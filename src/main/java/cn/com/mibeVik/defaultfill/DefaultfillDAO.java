/*
 * SQL helpers for missing-value filling. An output table is built with only the source table's key
 * columns and the columns listed in `setField`, and the same columns are copied into it. Delete
 * and update statements target rows where the set field is null, optionally narrowed by an extra
 * condition. Max, min and average lookups read an aggregate over non-null values so it can be used
 * as the fill value. Statements are built by concatenation, and status flags come back as "1" or
 * "0".
 */
package cn.com.mibeVik.defaultfill;

import cn.com.brisarex.ListMapUtil;
import cn.com.brisarex.Log;
import cn.com.brisarex.string.StringUtil;
import cn.com.mibeVik.ProcessDao;
import cn.com.db.branch.AbstractDBSQL;
import cn.com.db.branch.BDBAUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 缺失值填充数据访问对象
 * </p>
 *
 */
public class DefaultfillDAO extends ProcessDao{
	/**
	 * Static database handles are shared by every instance.
	 */
	private static DBAccessInterface  dba = DBAUtil.getDBA();
	private  static AbstractDBSQL  bdba = BDBAUtil.getDBA();
	/**
	 * The separator used to split the `setField` column list.
	 */
	private final String splitfdStr =",";
	
	public String createNewTable(Map<String, String> pmap){
		String flg = "0";
		try {
            String subFileName = pmap.get("subFileName");
			List<LinkedHashMap<String, String>> colLi = sortTableColInfoLi(pmap);
            //创建新表
            flg = bdba.createNewTable(true, subFileName, "", ListMapUtil.convertLmap(colLi));
            colLi = null;
		}catch (Exception e) {
			Log.info(e.getMessage());
		}
		return flg;
	}
	/**
	 * 新表填入源表的主键和设定字段数据
	 */
	public int copyTableData(Map<String, String> pmap){
		String cols = "";
		// Uses the same column filter as table creation, so the insert columns match the new table
		// and follow the source table's order.
		for (LinkedHashMap<String, String> colMap : sortTableColInfoLi(pmap)) {
			if (!StringUtil.isNull(cols)) cols += ",";
			cols += colMap.get("name");
		}
		// Example: source t, new table t2, key id and `setField` "age" give "insert into t2
		// (id,age) select id,age from t", which copies every row without a condition.
		String sql = "insert into " + pmap.get("subFileName") + " (" + cols + ") select " + cols + " from " + pmap.get("tableName");
		return dba.executeUpdate(sql, null);
	}
	/**
	 * 取得主键字段和设定字段的列信息
	 */
	private List<LinkedHashMap<String, String>> sortTableColInfoLi(Map<String,String> lmap){
		String tableName = lmap.get("tableName");
		List<LinkedHashMap<String, String>> colLi = getTableColInfoLi(tableName, false);
		String colName = "";
		String isPk = "";
		// `setField` was lowercased by the check, and column names are lowercased before
		// comparison, so case does not matter. List items are not trimmed, so in "a, b" the second
		// name is " b".
		List<String> setFieldList =  Arrays.asList(lmap.get("setField").split(splitfdStr));
		List<LinkedHashMap<String, String>> sortLi = new ArrayList<LinkedHashMap<String, String>>();
		  for(LinkedHashMap<String, String> colMap : colLi){
			  colName = colMap.get("name").toLowerCase();
			  isPk = colMap.get("pk");
			  // Every column map needs a non-null "pk" value; "1" marks a key column, which is
			  // always kept.
			  if(isPk.equals("1") || setFieldList.contains(colName)){
				  sortLi.add(colMap);
			  }
		  }
		  colLi = null;
		return sortLi;
	}
	/**
	 * 
	 * @param tableName
	 * @param condition 附加条件
	 * @param field  设定的字段
	 * @return
	 */
	public String delFieldNull(String tableName,String condition,String field){
		String result = "0";
		String sql = "delete from "+tableName+" WHERE ";
		sql += getUpdateFillCondintion(condition, field);
		int count = dba.executeUpdate(sql, null);
		// Any non-negative count, including zero affected rows, counts as success.
		if(count > -1){
			result = "1";
		}
		return result;
	}
	/**
	 * @param condition
	 * @param field
	 * @return String    返回类型 
	 */
	private String getUpdateFillCondintion(String condition,String field){
		String conditionsql= "";
		if(!StringUtil.isNull(condition)){
			// Example: condition "age>10" and field "score" produce "(age>10) AND score is Null".
			// An empty condition produces just "score is Null".
			conditionsql += "("+condition +") AND ";
		}
		conditionsql += field +" is Null";
		return conditionsql;
	}
	/**
	 * 
	 * @param tableName
	 * @param condition 附加条件
	 * @param field   被设定的字段
	 * @param fixNum  填充的值
	 * @return
	 */
	public String fillDefaultByFixNum(String tableName,String condition,String field,String fixNum ){
		String result = "0";
		// A null value becomes SQL NULL. Any other value is written as a quoted literal with inner
		// quotes doubled, so O'Neil becomes 'O''Neil' and 12.5 becomes '12.5'.
		String fillValue = fixNum == null ? "NULL" : "'" + fixNum.replace("'", "''") + "'";
		String sql = "update "+tableName+" set "+field+"="+fillValue+" WHERE ";
		sql += getUpdateFillCondintion(condition, field);
		int count = dba.executeUpdate(sql, null);
		if(count > -1){
			result = "1";
		}
		return result;
	}
	/**
	 * 找到设定字段 TableName的最大值
	 * @param tableName   
	 * @param field
	 * @return
	 */
	public String getMaxValueFromData(String tableName,String field){
		String maxValStr = "";
		// Nulls are excluded, and the single aggregate value is returned as a string.
		String sql = "select max("+field+") from "+tableName+" where "+field+" is not null";
		maxValStr = dba.get_String(sql, null);
		return maxValStr;
	}
	/**
	 * 找到设定字段TableName的最小值
	 * @param tableName
	 * @param field
	 * @return
	 */
	public String getMinValueFromData(String tableName,String field){
		String minValStr = "";
		String sql = "select min("+field+") from "+tableName+" where "+field+" is not null";
		minValStr =  dba.get_String(sql, null);
		return minValStr;
	}
	/**
	 * 找到设定字段 TableName的平均值
	 * @param tableName
	 * @param field
	 * @return
	 */
	public String getAvgValueFromData(String tableName,String field){
		String avgValStr = "";
		String sql = "select AVG("+field+") from "+tableName+" where "+field+" is not null";
		avgValStr = dba.get_String(sql, null);
		return avgValStr;
	}
}
