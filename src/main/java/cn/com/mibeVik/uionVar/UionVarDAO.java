/*
 * Builds a merged table from two source tables whose names sit in lmap under the keys "table_font"
 * and "table_beh", aliased m and n. sortTableColInfoLi loads both tables' column metadata and
 * keeps the chosen columns, merging duplicates by name. Its result feeds createNewTable, getcolmap
 * and getUnionVarData, so it must run first. getUnionVarData checks the table names and join
 * condition against strict patterns, then runs a join whose order and type come from ms_rel and
 * linkType.
 */
package cn.com.mibeVik.uionVar;

import cn.com.brisarex.ListMapUtil;
import cn.com.brisarex.Log;
import cn.com.brisarex.string.StringUtil;
import cn.com.mibeVik.ProcessDao;
import cn.com.db.branch.AbstractDBSQL;
import cn.com.db.branch.BDBAUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 合并变量数据库处理
 *
 */
public class UionVarDAO extends ProcessDao{

	private static DBAccessInterface dba=DBAUtil.getDBA();
	private static AbstractDBSQL bdba = BDBAUtil.getDBA();
	/**
	 * These are keys into lmap, not table names.
	 */
	private static String tableNM_M="table_font";
	private static String tableNM_N="table_beh";
	/**
	 * The aliases are used both as keys in colFdMap and as SQL aliases.
	 */
	private final String tableFlag_M="m";
	private final String tableFlag_N="n";
	/**
	 * Accepts a name with at most one qualifier, e.g. "db.users" matches but "a.b.c" does not.
	 */
	private static final Pattern TABLE_NAME_PATTERN=Pattern.compile("\\w+(\\.\\w+)?");
	private static final String REL_COND="(\\w+\\.)?\\w+\\s*(=|<>|!=|<=|>=|<|>)\\s*(\\w+\\.)?\\w+";
	/**
	 * Accepts comparisons of optionally qualified identifiers joined by and/or in any case, e.g.
	 * "m.id = n.uid AND m.k<>n.k"; parentheses, quotes and literals with spaces fail.
	 */
	private static final Pattern REL_CODE_PATTERN=Pattern.compile(
			"\\s*"+REL_COND+"(\\s+(and|or)\\s+"+REL_COND+")*\\s*",Pattern.CASE_INSENSITIVE);
	
	/**
	 * 创建新的表结构
	 */
	public String createNewTable(List<LinkedHashMap<String,String>> sortLi,Map<String,String> lmap)
	{
		// Stays "0" if table creation throws; the exception is only logged.
		String flg="0";
		try{
		    String subFileName=lmap.get("subFileName");
		    flg=bdba.createNewTable(true, subFileName, "", ListMapUtil.convertLmap(sortLi));
		}
		catch(Exception e)
		{
			Log.info(e.getMessage());
		}
		return flg;
	}
	
	/**
	 * 合并字段设置
	 */
	public List<LinkedHashMap<String,String>> sortTableColInfoLi(Map<String,List<String>> colFdMap,Map<String,String> lmap)
	{
		String tableName_M=lmap.get(tableNM_M);
		String tableName_N=lmap.get(tableNM_N);
		List<LinkedHashMap<String,String>> colLi_M=getTableColInfoLi(tableName_M,false);	
		List<LinkedHashMap<String,String>> colLi_N=getTableColInfoLi(tableName_N,false);
		List<LinkedHashMap<String,String>> sortLi=sortTBFieldInfo(colFdMap, colLi_M, colLi_N,lmap);
		colLi_M=null;
		colLi_N=null;
	    return sortLi;
	}
		
	
	
	  
	 /**
	  * 获取合并的字段
	  */
	 private List<LinkedHashMap<String,String>> sortTBFieldInfo(Map<String,List<String>> colFdMap,
					List<LinkedHashMap<String,String>> colLi_M,List<LinkedHashMap<String,String>> colLi_N,Map<String,String> lmap)
	 { 
		 // Maps each kept column name to its index in sortColLi, so a later duplicate can replace
		 // the earlier entry in place without changing column order.
		 List<LinkedHashMap<String,String>> sortColLi=new ArrayList<LinkedHashMap<String,String>>(); 
		 Map<String,Integer> repeatCheckMap=new LinkedHashMap<String,Integer>();
		 
		 List<String> tableFdArr_M=colFdMap.get(tableFlag_M);
		 List<String> tableFdArr_N=colFdMap.get(tableFlag_N);	 
		 // "0" marks the m table as the main table and "1" the n table; ms_rel must be non-null.
		 String ms_rel=lmap.get("ms_rel");
		 String colName="";
		 String isPk="";
		 boolean isMainTbPk=false;//是否主表主键
		 int sortLiIndex=0;//排序的索引
		 for(LinkedHashMap<String,String> colMapM:colLi_M)	
		 {
			 colName=colMapM.get("name");
			 isPk=colMapM.get("pk");
			 if(ms_rel.equals("0")&&isPk.equals("1"))//如果表的主键且主表是问卷表，则视为用户选定的父表关联字段
				 isMainTbPk=true;
			 else
				 isMainTbPk=false;
			 // A column is kept if the user selected it or if it is the main table's key, even
			 // when unselected.
			 if (!tableFdArr_M.contains(colName)&&!isMainTbPk)
				 continue;
			 
			 // The first occurrence of a name wins unless the duplicate is the main table's key.
			 // For example, if m selects "age" at index 0 and n's key "age" arrives with ms_rel
			 // "1", n's entry replaces index 0.
			 if(repeatCheckMap.containsKey(colName))// 如果字段重复，则对比，然后覆盖原来的设置
			 {
				 if(isMainTbPk)//如果是主表键，以主表键的设置为依准
				 {
					 int replaceIndex=repeatCheckMap.get(colName);
					 sortColLi.set(replaceIndex, colMapM);
				 }
			 }
			 else
			 {
				 sortColLi.add(colMapM);
				 repeatCheckMap.put(colName, sortLiIndex);
				 sortLiIndex++;
			 }
		 }
		 // n columns are appended after all m columns, so m columns always keep the earlier
		 // positions.
		 for(LinkedHashMap<String,String> colMapN:colLi_N)	
		 {
			 colName=colMapN.get("name");
			 isPk=colMapN.get("pk");
			 if(ms_rel.equals("1")&&isPk.equals("1"))//如果是本表主键且本表为主表，则视为用户选定的父表关联字段
				 isMainTbPk=true;
			 else
				 isMainTbPk=false;
			 if(!tableFdArr_N.contains(colName)&&!isMainTbPk)
				 continue;
			 
			 if(repeatCheckMap.containsKey(colName))// 如果字段重复，则对比，然后覆盖原来的设置
			 {
				 if(isMainTbPk)//如果是主表键，以主表键的设置为依准
				 {
					 int replaceIndex=repeatCheckMap.get(colName);
					 sortColLi.set(replaceIndex,colMapN);
				 }
			 }
			 else
			 {
				 sortColLi.add(colMapN);
				 repeatCheckMap.put(colName, sortLiIndex);
				 sortLiIndex++;
			 }
		 }
		 		 
		 return sortColLi; 
	 }
	
	 /**
	  * 相关表字段信息
	  */
	 public LinkedHashMap<String,String> getcolmap(List<LinkedHashMap<String,String>> sortLi,Map<String,String> lmap)
	 {
		 // Names are lowercased, so names differing only by case collapse into one entry; the
		 // later type wins and the first position is kept.
		 LinkedHashMap<String,String> colTypeMap=new LinkedHashMap<String, String>();
		 
		 String colname="";
		 String coltype="";
		 String isPk="";
		 for(int i=0;i<sortLi.size();i++)
		 {
			 LinkedHashMap<String,String> colMap=sortLi.get(i);
			 colname=colMap.get("name").toLowerCase();
			 coltype=colMap.get("type");
			 isPk=colMap.get("pk");
			 // A key column gets type "0" whatever its own type; an empty type falls back to "3".
			 if(isPk.equals("1"))//默认作为主键
				coltype="0";
			 if(StringUtil.isNull(coltype))
				coltype="3";
			 colTypeMap.put(colname, coltype);
		 } 
		 
		 
		 return colTypeMap;
	 }
	 
	 /**
	  * Example: with m.id and n.score kept, ms_rel "0" and linkType "2", the query is "SELECT
	  * m.id,n.score FROM a m inner join b n on <relCode>".
	  */
	 public List<LinkedHashMap<String,String>> getUnionVarData(List<LinkedHashMap<String,String>> sortLi,Map<String,String> lmap)
	 {
		 List<LinkedHashMap<String,String>> dataList=new ArrayList<LinkedHashMap<String,String>>();
		 
		 String tableCol_m="";
		 String tableCol_n="";
		 String tab_name="";
		 String colname="";
		 // Lowercased so they compare with the lowercased tab_name of each column.
		 String tableName_M=lmap.get(tableNM_M).toLowerCase();
		 String tableName_N=lmap.get(tableNM_N).toLowerCase();
		 String linkStr=" inner join ";
		 String linkType=lmap.get("linkType");
		 // Only "1" gives a left join; any other value keeps the inner join.
		 if (linkType.equals("1"))
			 linkStr=" left join ";
		 int tableColCount_m=0;
		 int tableColCount_n=0;

		 for(LinkedHashMap<String,String> sMap:sortLi)
		 {
			 tab_name=sMap.get("tab_name").toLowerCase();
			 colname=sMap.get("name");
				
			 // Any column not from the m table is emitted under alias n.
			 if(tab_name.equals(tableName_M))
			 {
				 if(tableColCount_m>0)
					 tableCol_m=tableCol_m+",";
				 tableCol_m+="m."+colname;
				 tableColCount_m++;
			 }
			 else
			 {
				 if(tableColCount_n>0)
					 tableCol_n=tableCol_n+",";
				 tableCol_n+="n."+colname; 
				 tableColCount_n++;
			 }
			
		 } 
		 String ms_rel=lmap.get("ms_rel");
		 // Invalid names or conditions return an empty list instead of running a query.
		 if(!isSafeTableName(tableName_M)||!isSafeTableName(tableName_N)||!isSafeRelCode(lmap.get("relCode")))
		 {
			 Log.info("invalid table name or join condition");
			 return dataList;
		 }
		 String sql="SELECT ";
		 if(tableColCount_m>0)
			 sql+=tableCol_m;
		 if(tableColCount_n>0)
		 {
			 if(tableColCount_m>0)
				 sql=sql+",";
			 sql+=tableCol_n;
		 }
		 // The table named first is the driving side, so with a left join all its rows are kept.
		 if(ms_rel.equals("0"))
			 sql+=" FROM "+tableName_M+" "+this.tableFlag_M+linkStr+tableName_N+" "+this.tableFlag_N;
		 else
			 sql+=" FROM "+tableName_N+" "+this.tableFlag_N+linkStr+tableName_M+" "+this.tableFlag_M;
		 
		 sql+=" on "+lmap.get("relCode");
		  	 
		 dataList=dba.get_ArrayLinkedList(sql, null); 
		 return dataList;
	 }
	 
	 private static boolean isSafeTableName(String name)
	 {
		 // A null name fails.
		 return name!=null&&TABLE_NAME_PATTERN.matcher(name).matches();
	 }

	 private static boolean isSafeRelCode(String relCode)
	 {
		 return relCode!=null&&REL_CODE_PATTERN.matcher(relCode).matches();
	 }

	 /**
	  * Prints [1, 4, 3], because List.set replaces an element without shifting. sortTBFieldInfo
	  * relies on this when it overwrites duplicates.
	  */
	 public static void main(String[] args)
	 {
		List<String> as=new ArrayList<String>();
		as.add("1");
		as.add("2");
		as.add("3");
		as.set(1, "4");
		System.out.println(as);
	 }



}
