/*
 * Handles the database side of de-duplication: it copies the source table into output tables,
 * reads column names and types in table order, and selects the rows. getcolmap's key order sets
 * the column order of getSourceData's SELECT. That keeps each returned row aligned index-for-index
 * with colTypeMap, which NorepeartProcess depends on.
 */
package cn.com.mibeVik.norepeat;

import cn.com.brisarex.string.StringUtil;
import cn.com.mibeVik.ProcessDao;
import cn.com.db.branch.AbstractDBSQL;
import cn.com.db.branch.BDBAUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import cn.com.brisarex.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据去重 数据操作类
 * 
 *
 */
public class NorepeatDAO extends ProcessDao{
	private static DBAccessInterface dba=DBAUtil.getDBA();
	private static AbstractDBSQL bdba=BDBAUtil.getDBA();
	/**
	 * 如果是新表就复制一下源表
	 * @param pmap
	 * @param isKeepRpData
	 * @return
	 */
	public  String createNewTable(Map<String, String> pmap,String isKeepRpData){
		String flg="0";
		try {
			String tableName = pmap.get("tableName");
			String subFileName = pmap.get("subFileName");
			// Copies tableName into subFileName, and flg takes that copy's result. When
			// isKeepRpData is "1", a second copy named subFileName plus "_1" is made to receive
			// the repeats. That second copy's result is not kept.
			flg = bdba.copyTable(true,tableName,subFileName,false);
			if (isKeepRpData.equals("1")) {
				String repFileName=subFileName+"_1";
				bdba.copyTable(true,tableName,repFileName,false);
			}
		} catch (Exception e) {
			Log.info(e.getMessage());
			throw new RuntimeException(e);
		}
		return flg;
	}
	
	/**
	 * Appends the filter as a raw WHERE clause only when condtion is non-empty. For example, "t1"
	 * with "age>3" gives "t1 WHERE age>3".
	 */
	private  String getSourceTableNm(String tableName,String condtion){
		if (!StringUtil.isNull(condtion)) {
			tableName+=" WHERE "+condtion;
		}
		return tableName;
	}
	
	public  LinkedHashMap<String, String> getcolmap(String tableName) {
		LinkedHashMap<String, String> colTypeMap = new LinkedHashMap<String, String>();
		LinkedHashMap<String, String> colMap;
		List<LinkedHashMap<String, String>> colLi = getTableColInfoLi(tableName, false);
		String colname = "";
		String coltype = "";
		String isPk = "";
		for (int i = 0; i < colLi.size(); i++) {
			colMap = colLi.get(i);
			colname = colMap.get("name").toLowerCase();
			coltype = colMap.get("type");
			isPk = colMap.get("pk");
			// Primary-key columns get type "0" whatever their declared type, and a blank type
			// falls back to "3". Names are lowercased so they match the lowercased "repeatfd"
			// list.
			if (isPk.equals("1")) {
				coltype = "0";
			}
			if (StringUtil.isNull(coltype)) {
				coltype = "3";
			}
			colTypeMap.put(colname, coltype);
		}
		return colTypeMap;
	}
	
	/**
	 * 获取数据，字段的选择包含主键
	 * @param pmap
	 * @param colTypeMap
	 * @return
	 */
	public  ArrayList<ArrayList<String>> getSourceData(Map<String, String> pmap,LinkedHashMap<String, String> colTypeMap) {
		ArrayList<ArrayList<String>> rowData=new ArrayList<ArrayList<String>>();
		String queryDataSql="";
		int fieldNum = 0;
		// Columns are joined in colTypeMap order. Keys id,name with table t1 and condtion "age>3"
		// give "SELECT id,name FROM t1 WHERE age>3".
		for (Map.Entry<String, String> entry:colTypeMap.entrySet()) {
			if (fieldNum>0) {
				queryDataSql += ",";
			}
			queryDataSql+=entry.getKey();
			fieldNum++;
		}
		String tableName=pmap.get("tableName");
		String condtion=pmap.get("condtion");
		tableName=getSourceTableNm(tableName, condtion);
		if (!StringUtil.isNull(queryDataSql)) {
			queryDataSql = "SELECT "+queryDataSql+" FROM "+tableName;
		}
		rowData=dba.get_ArrayList(queryDataSql, null);
		return rowData;
	}
	
	
	

}
