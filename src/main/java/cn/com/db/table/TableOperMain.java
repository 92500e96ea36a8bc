/*
 * Builds parameterized INSERT, UPDATE and DELETE statements from column-to-value maps and runs
 * them through one shared DBAccessInterface. Each method joins column names into the SQL text,
 * puts the values into a map keyed from 1 for the ? placeholders, and returns "1" or "0" as a
 * string. Single-row methods call executeUpdate. Batch methods take the column list from the first
 * row only and pass one parameter map per row to executeUpdates.
 */
package cn.com.db.table;

import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import cn.com.brisarex.string.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TableOperMain {
	
	/**
	 * Fetched once when the class loads and used by every method.
	 */
	private static DBAccessInterface comdba=DBAUtil.getDBA();
	/*
	 ***添加一条数据
	 */
	public static synchronized String TableDataAddOne(String tablename,Map<String,String> colmap){
		String str="0";
		String sql="";
		String flds="";
		String vls="";
		// i is both the "not first column" flag and the next placeholder number. For {a=1,b=2} the
		// result is "INSERT INTO t(a,b) VALUES (?,?)" with {1=1,2=2}.
		int i=1;
		Map<Integer,String> pmap=new HashMap<Integer,String>();
		for(String col:colmap.keySet()){
	    	if(i>1){
	    		flds+=",";
	    		vls+=",";
	    	}
	    	flds+=col;
	    	vls+="?";
	    	pmap.put(i++, colmap.get(col));
		}
		sql="INSERT INTO "+tablename+"("+flds+") VALUES ("+vls+")";
		// Any non-negative count counts as success, so an insert that affects zero rows still
		// returns "1".
		if(comdba.executeUpdate(sql, pmap)>=0){str="1";}
		return str;
	}
	
	/*
	 ***添加多行数据
	 */
	public static String TableDataAddBatch(String tablename,List<LinkedHashMap<String,String>> dataLi){
		String str="0";
		String sql="";
		String flds="";
		String vls="";
		
		// Returns "0" without touching the database when StringUtil.isNull judges the list null.
		if(StringUtil.isNull(dataLi)){
			return str;
		}
		
		List<Map<Integer,String>> paramLi=new ArrayList<Map<Integer,String>>();
		int i=1;
		int j=1;
		for(LinkedHashMap<String,String> colmap:dataLi){
			Map<Integer,String> pmap=new HashMap<Integer,String>();
			// i restarts for each row so every row's map begins at 1. j is 1 only for the first
			// row, so later rows must have the same keys in the same order, because values are
			// bound by position.
			i=1;
			for(String col:colmap.keySet()){
				if(j==1){
			    	if(i>1){
			    		flds+=",";
			    		vls+=",";
			    	}
			    	flds+=col;
			    	vls+="?";
				}
		    	pmap.put(i++, colmap.get(col));
			}
			paramLi.add(pmap);
			j++;
		}
		sql="INSERT INTO "+tablename+"("+flds+") VALUES ("+vls+")";
		if(comdba.executeUpdates(sql, paramLi)){str="1";}
		return str;
	}
	
	/*
	 ***修改一条数据(参数：表名，数据集合)
	 */
	public static synchronized String TableDataUpdateOne(String tablename,List<Map<String,String>> colLi){
		String str="0";
		String sql="";
		String flds="";
		String cond="";
		String pk="";
		int i=1;
		int k=1;
		Map<Integer,String> pmap=new HashMap<Integer,String>();
		// First pass: entries whose "pk" is not "1" become SET assignments. An entry without "pk"
		// counts as non-key.
		for(Map<String,String> colm:colLi){
			pk="";
			if(colm.containsKey("pk")){pk=colm.get("pk");}
			if(pk.equals("1")){continue;}
			if(i>1){flds+=",";}
			pmap.put(i++, colm.get("vl"));
			flds+=colm.get("cd")+"=?";
		}
		
		// Second pass: key entries become AND-joined WHERE terms, and i continues, so key values
		// follow the SET values. For [{cd=name,vl=x},{cd=id,vl=5,pk=1}] the result is "UPDATE t
		// SET name=? WHERE id=?" with {1=x,2=5}.
		for(Map<String,String> colm:colLi){
			pk="";
			if(colm.containsKey("pk")){pk=colm.get("pk");}
			if(!pk.equals("1")){continue;}
	    	if(k>1){
	    		cond+=" and ";
	    	}
	    	pmap.put(i++, colm.get("vl"));
	    	cond+=colm.get("cd")+"=?";
	    	k++;
		}
		sql="UPDATE "+tablename+" SET "+flds+" WHERE "+cond;
		if(comdba.executeUpdate(sql, pmap)>=0){str="1";}
		return str;
	}
	
	/*
	 ***删除一条数据(参数：表名，条件字段)
	 */
	public static synchronized String TableDataDelOne(String tablename,Map<String,String> colmap){
		String str="0";
		String sql="";
		String flds="";
		int i=1;
		Map<Integer,String> pmap=new HashMap<Integer,String>();
		// Every map entry becomes an equality condition joined with " and ".
		for(String col:colmap.keySet()){
	    	if(i>1){
	    		flds+=" and ";
	    	}
	    	flds+=col+"=?";
	    	pmap.put(i++, colmap.get(col));
		}
		sql="DELETE FROM "+tablename+" WHERE "+flds;
		if(comdba.executeUpdate(sql, pmap)>=0){str="1";}
		return str;
	}
	
	/*
	 ***删除多行数据(参数：表名，条件字段)
	 */
	public static String TableDataDelBatch(String tablename,List<LinkedHashMap<String,String>> colLi){
		String str="0";
		String sql="";
		String flds="";
		int i=1;
		int k=1;

		List<Map<Integer,String>> pmapLi=new ArrayList<Map<Integer,String>>();
		for(LinkedHashMap<String,String> colmap:colLi){
			Map<Integer,String> pmap=new HashMap<Integer,String>();
			i=1;
			for(String col:colmap.keySet()){
		    	// As in the batch insert, the WHERE text comes from the first row's keys only, and
		    	// later rows supply values by position.
		    	if(k==1){
			    	if(i>1){
			    		flds+=" and ";
			    	}
			    	flds+=col+"=?";
		    	}
		    	pmap.put(i++, colmap.get(col));
			}
			pmapLi.add(pmap);
			k++;
		}
		
		sql="DELETE FROM "+tablename+" WHERE "+flds;

		if(comdba.executeUpdates(sql, pmapLi)){str="1";}
		return str;
	}

	public static void main(String[] args) {
	}

}
