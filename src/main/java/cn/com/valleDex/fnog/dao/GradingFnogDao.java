/*
 * Static data-access helpers that share one DBAccessInterface, fetched once at class load. They
 * run caller-supplied queries and batch writes, and read active SYS_SERIALIZE_DATA configuration
 * rows through the SqlDefinition templates.
 */
package cn.com.valleDex.fnog.dao;

import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.valleDex.fnog.sqldef.SqlDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GradingFnogDao {
	private static final DBAccessInterface dba = DBAUtil.getDBA();
	
	/**
	 * update_type 为 3 时执行追加插入，否则执行插入或更新
	 * @param insertSql
	 * @param updateSql
	 * @param paramDataLi
	 * @param update_type
	 * @return
	 */
	public static String insertUpdateBaseTabDate(String insertSql,String updateSql,List<Map<Integer, String>> paramDataLi ,String update_type){
		String str = "0";
		// Type 3 runs only insertSql through exePursueUpdates and returns "1" when at least one
		// row is affected, otherwise "0". Any other type hands both statements to
		// executeInsertUpdates and returns its string as is, so updateSql matters only on that
		// path.
		if(update_type.equals("3")) {
			if(dba.exePursueUpdates(insertSql, paramDataLi)>0)
				str = "1";
		} else 
			str = dba.executeInsertUpdates(insertSql, updateSql, paramDataLi);
		return str;
	}
	
	public static ArrayList<LinkedHashMap<String, String>> getDataLi(String sql){
		return dba.get_ArrayLinkedList(sql, null);
	}
	
public static List<String> getDataCol(String sql){
		
		return dba.get_col(sql,null);
	}
	
	public static ArrayList<LinkedHashMap<String, String>> getDataLi(String sql, int decimal){
		return dba.get_ArrayLinkedList1(sql, null, decimal);
	}
	
	public static  int executeUpdates(List<String> sqls){
		return dba.executeUpdatesByTran(sqls, null);
	}
	
	/**
	 * get configs by class_cd or config_id
	 * @param classCd
	 * @param ids
	 * @return
	 */
	public static ArrayList<LinkedHashMap<String, String>> getDomainConfig(String classCd, String ids){
		String sql="";
		Map<Integer, String> pmap = new HashMap<Integer, String>();
		// A non-empty classCd wins and is bound to the single ? of configInfoByClass. Otherwise
		// ids goes to dealSql under key 1, matching the @1@ marker of configInfoById. That
		// template has no ?, so the map is dropped and no parameters are passed.
		if(!StringUtil.isNull(classCd)){
			sql=SqlDefinition.configInfoByClass;
			pmap.put(1, classCd);
		}else{
			pmap.put(1, ids);
			sql=SqlDefinition.dealSql(SqlDefinition.configInfoById, pmap);
			pmap=null;
		}
		return dba.get_ArrayLinkedList(sql, pmap);
	}
	
	public static void main(String[] args) {
	}
}
