/*
 * Database helpers for sampling, built on two shared static accessors: copying the source table
 * into a result table, counting rows of a table or query, building a SELECT with an optional
 * condition, fetching the first page of rows from the paging service's JSON, and mapping column
 * names to type codes. Table-info and table-write methods come from ProcessDao.
 */
package cn.com.mibeVik.sampling;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.mibeVik.ProcessDao;
import cn.com.db.branch.AbstractDBSQL;
import cn.com.db.branch.BDBAUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import cn.com.brisarex.Log;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SamplingDAO extends ProcessDao {
	private static DBAccessInterface dba = DBAUtil.getDBA();
	private static AbstractDBSQL  bdba =BDBAUtil.getDBA();
	public String createNewTable(Map<String, String> pmap) {
		String flg = "0";
		try {
			// 获取新表表名
			String tableName =pmap.get("tableName");
			String subFileName =pmap.get("subFileName");
			flg = bdba.copyTable(true,tableName,subFileName ,false);
		} catch (Exception e) {
			Log.info(e.getMessage());
			// Any copy failure is logged and rethrown wrapped, so the caller's catch decides the
			// outcome.
			throw new RuntimeException(e);
		}
		return flg;
	}

	public String getRecodeNum(String tableName ) {
		String recodeNum = "0";
		// Wrapping the argument as a derived table lets it be either a plain table name or a full
		// query such as getSourceTableNm's output.
		String sql="SELECT  count(1)  FROM ("+tableName+") exp";
		recodeNum=dba.get_String(sql, null);
		return recodeNum;
	}

	public String getSourceTableNm(String tableName, String condtion) {
		tableName = "SELECT * FROM "+ tableName;
		// An empty condition yields "SELECT * FROM t" with no WHERE clause.
		if(StringUtil.isNull(condtion)){
			return tableName ;
		}
		tableName = tableName + " WHERE "+condtion;
		return tableName ;
	}
	
	public List<LinkedHashMap<String, String>> getPageTableData(String tableName,String condition,String seqens,int sampleN){
		// Requests page "1" with page size sampleN, so at most sampleN rows come back; the "rows"
		// field of the returned JSON holds them.
		String resultStr =bdba.getPageTableData("1", sampleN+"", tableName, false, condition, seqens);
		Map<String, String> colDataMap =JsonUtil.parseJSON2Map1(resultStr);
		String dataStr=colDataMap.get("rows");
		List<LinkedHashMap<String, String>> dataList = JsonUtil.Json2List1(dataStr);
		resultStr=null;
		dataStr=null;
		return dataList;
	}
	
	public LinkedHashMap<String, String> getcolmap(String tableName){
		LinkedHashMap<String, String> colTypeMap =new LinkedHashMap<String, String>();
		List<LinkedHashMap<String, String>> colLi =getTableColInfoLi(tableName, false);
		String colname="";
		String coltype="";
		String isPk="";
		for(int i =0;i<colLi.size();i++){
			LinkedHashMap<String, String> colMap =colLi.get(i);
			// Names are lowercased, so keys match regardless of the column's original case.
			colname=colMap.get("name").toLowerCase();
			coltype=colMap.get("type");
			isPk=colMap.get("pk");
			// A primary-key column gets type "0" whatever its declared type, and a blank type
			// becomes "3"; for example, a pk column "ID" maps to id: "0".
			if(isPk.equals("1")){
				coltype="0";
			}
			if(StringUtil.isNull(coltype)){
				coltype="3";
			}
			colTypeMap.put(colname, coltype);
		}
		return colTypeMap;
	}
	
	public static void main(String[] args) {
		
	}
}
