/*
 * Runs the report tool's queries against a database picked by a type code. The table and column
 * listing SQL is looked up in the H2 table SYS_SQL_MANAGE, from the column SQL<dbType> of a fixed
 * SQL_ID row, while data queries are built in getDataSql from checked names and bound parameters.
 * Each public method opens a connection for the type through MDBAUtil, runs one query and then
 * closes it.
 */
package cn.com.zallelio.dao;

import cn.com.brisarex.string.StringUtil;
import cn.com.brisarex.sysdb.util.DBAH2Util;
import cn.com.db.mult.db.AbstractConnect;
import cn.com.db.mult.db.MDBAUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
* 功能 ：报表工具
*/
public class ReportToolDao {
	/**
	 * Shared handle to the H2 store that holds the per-database SQL text.
	 */
	private static DBAH2Util h2dba = DBAH2Util.getInstance();
	/**
	* 功能 ：获取数据库的表
	*/
	public List<LinkedHashMap<String,String>> getDBTables(
			String dbType,String addrPort,String dbName,String userName,String passWord){
		String sql = "select @1@ col_name  from SYS_SQL_MANAGE where SQL_ID=1101";
		// For dbType "1" the column read is SQL1, so every database type keeps its own query text
		// in the same row.
		sql = sql.replace("@1@", "SQL"+dbType);
		sql =  h2dba.get_String(sql, "col_name", null);
		List<LinkedHashMap<String,String>> dataLi = new ArrayList<LinkedHashMap<String,String>>();
		AbstractConnect dba = MDBAUtil.getMDBA(dbType);
		dba.myConn = dba.getConnection(addrPort, dbName, userName, passWord);
		dataLi = dba.get_ArrayLinkedList(sql);
		dba.closeConn();
		return dataLi;
	}

	/**
	* 功能 ：获取表的字段
	*/
	public List<LinkedHashMap<String,String>> getDBTableColumns(
			String dbType,String addrPort,String dbName,String userName,String passWord,String tableName){
		String sql = "select @1@ col_name  from SYS_SQL_MANAGE where SQL_ID=6002";
		sql = sql.replace("@1@", "SQL"+dbType);
		sql =  h2dba.get_String(sql, "col_name", null);
		// 表名作为字符串字面量嵌入，单引号需转义
		sql =  sql.replace("?", "'"+String.valueOf(tableName).replace("'", "''")+"'");
		
		List<LinkedHashMap<String,String>> dataLi = new ArrayList<LinkedHashMap<String,String>>();
		AbstractConnect dba = MDBAUtil.getMDBA(dbType);
		dba.myConn = dba.getConnection(addrPort, dbName, userName, passWord);
		dataLi = dba.get_ArrayLinkedList(sql);
		dba.closeConn();
		return dataLi;
	}
	
	public List<LinkedHashMap<String,String>> getTableData(String dbType,String addrPort,String dbName,
			String userName,String passWord,String tableName,String columns,String condition){
		List<LinkedHashMap<String,String>> dataLi = new ArrayList<LinkedHashMap<String,String>>();
		Map<String,Object> map;
		try {
			map = getDataSql(dbType, tableName, columns, condition);
		} catch (IllegalArgumentException e) {
			return dataLi;//表名、字段名不合法：同查询出错，无数据
		}
		String sql = (String)map.get("sql");
		// Maps 1-based parameter positions to values; null when no condition was given.
		Map<Integer,String> pmap = (Map<Integer,String>)map.get("pmap");
		AbstractConnect dba = MDBAUtil.getMDBA(dbType);
		dba.myConn = dba.getConnection(addrPort, dbName, userName, passWord);
		dataLi = dba.get_ArrayLinkedList(sql,pmap);
		dba.closeConn();
		return dataLi;
	}
	
	private static Map<String,Object> getDataSql(String dbType,String tableName,String columns,String condition){
		String sql = "";
		checkName(tableName);
		for(String col : columns.split(",")){
			checkName(col);
		}
		// Row limits differ by type: "2" uses top 50, "1" uses rownum<50 (at most 49 rows), "3"
		// and "5" get limit 50 after the order clause, and any other type is unlimited.
		if(dbType.equals("2")){
			sql = "select top 50 "+columns+" from "+tableName +" where 1=1 ";
		}else if(dbType.equals("1")){
			sql = "select "+columns+" from "+tableName +" where rownum<50 ";
		}else{//MySQL、PostgreSQL
			sql = "select "+columns+" from "+tableName +" where 1=1 ";
		}
		Map<Integer,String> pmap = new HashMap<Integer, String>();
		if(!StringUtil.isNull(condition)){
			String[] conds = condition.split(",");
			for(int i=0;i<conds.length;i++){
				// A condition "a=1,b=x" adds " and a=?  and b=? " with pmap {1:"1", 2:"x"}; only
				// the text before the first "=" is checked as a name, and the value is the text
				// between the first and second "=".
				sql +=" and "+ checkName(conds[i].split("=")[0])+"=? ";
				pmap.put(i+1, conds[i].split("=", -1)[1]);
			}
		}else{
			pmap = null;
		}
		// Rows are ordered by the first listed column.
		sql +=" order by "+columns.split(",")[0];
		if(dbType.equals("3") || dbType.equals("5")){
			sql +=" limit 50";
		}
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("sql",sql);
		map.put("pmap", pmap);
		return map;
	}

	/**
	* 功能 ：校验表名、字段名只含合法标识符字符
	*/
	private static String checkName(String name){
		// After trimming, only letters, digits, _, $, # and . are allowed, so "dbo.users" passes
		// while "a b", "x;y", an empty string and null throw.
		if(name == null || !name.trim().matches("[\\p{L}\\p{N}_$#.]+")){
			throw new IllegalArgumentException("invalid name: "+name);
		}
		return name;
	}

	
	public static void main(String[] args) {
		
		
	}

}
