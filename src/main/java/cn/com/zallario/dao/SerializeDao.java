/*
 * Reads and writes serialize records through two shared helpers. bdba pages rows of
 * SYS_SERIALIZE_DATA, and dba runs the SqlDefinition statements for the next id, insert and
 * delete. Each write returns its affected row count as a string.
 */
package cn.com.zallario.dao;

import cn.com.db.branch.AbstractDBSQL;
import cn.com.db.branch.BDBAUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.zallario.sqldef.SqlDefinition;

import cn.com.brisarex.string.StringUtil;

import java.util.Map;

/** 
 * 类名称：SerializeDao
 * 类描述：序列
 */
public class SerializeDao {
	
	private final static DBAccessInterface dba = DBAUtil.getDBA();
	private static AbstractDBSQL bdba = BDBAUtil.getDBA();
	
	/**
	 * 序列项明细
	 * @param conds
	 * @return
	 */
	public static String getSerializeCaseItem(String startNo,String endNo,String conds){
		// Rows are sorted by CLASS_CD and then by descending ID, and conds is passed through as
		// the filter.
		return bdba.getPageTableData(startNo,endNo,"SYS_SERIALIZE_DATA", false, conds, "CLASS_CD,ID DESC");
	}
	
	/**
	 * 获得序列最新id
	 * @return
	 */
	public static String getSerializeNewId(){
		String id=dba.get_String(SqlDefinition.newSerializeId, null);
		// An empty result falls back to the id 1000.
		if(StringUtil.isNull(id))id="1000";
		return id;
	}
	
	/**
	 * 保存序列
	 * @param pmap
	 * @return
	 */
	public static String saveSerialize(Map<Integer,String> pmap){
		int n= dba.executeUpdate(SqlDefinition.addSerializeSql, pmap);
		return String.valueOf(n);
	}
	
	/**
	 * 删除序列
	 * @param pmap
	 * @return
	 */
	public static String delSerialize(Map<Integer,String> pmap){
		int n= dba.executeUpdate(SqlDefinition.delSerializeSql,pmap);
		return String.valueOf(n);
	}
	
}
