/*
 * Runs queries built from caller-supplied SQL text. A source query is wrapped as a subquery, and
 * an optional WHERE condition and column list are spliced in. Rows come back as ordered column
 * maps. getCommentLi is the only method that binds a value, the table id.
 */
package cn.com.zendezo.servlet.dao;

import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class selvletDealDao {
	private static DBAccessInterface dba = DBAUtil.getDBA();
	
	
	public static ArrayList<LinkedHashMap<String,String>> getDataLi(String source,String conds){
		// With source "select * from T" and conds "A=1" this runs select m.* from (select * from
		// T) m where A=1; an empty conds drops the WHERE.
		String sql_tem="select m.* from ("+source+") m ";
		if(!StringUtil.isNull(conds)){
			sql_tem+="where "+conds;
		}
		return dba.get_ArrayLinkedList(sql_tem, null);
	}
	
	public static ArrayList<LinkedHashMap<String,String>> getDataLi(String source,String conds,String cols){
		String sql_tem="select "+cols+" from ("+source+")  ";
		if(!StringUtil.isNull(conds)){
			sql_tem+="where "+conds;
		}
		return dba.get_ArrayLinkedList(sql_tem, null);
	}

	/**
	 * 获取指标备注的数据表的其他字段。
	 * @param period_cds 发布期ID
	 * @param tabId 数据表ID
	 * @param relateLis  额外的字段
	 * @return
	 */
	public static ArrayList<LinkedHashMap<String, String>> getCommentLi(
			String tabId, 
			String period_cds, 
			String relateLis) {
		
		ArrayList<LinkedHashMap<String, String>> dmapArrayList=new ArrayList<>();
		// relateLis adds columns after DATA_DESC, and period_cds goes inside IN (...) as written,
		// so it must already be a comma-separated list of periods.
		String sql_tem="select FIELD_CD,DATA_DESC"+(StringUtil.isNull(relateLis)?"":","+relateLis)
				+" from SYS_BASE_INDEX_COMMENT"
				+" where DATA_TYPE=0 and TAB_ID=?"
				+" and PERIOD_CD in ("+period_cds+")";
		
		Map<Integer, String> pmap=new LinkedHashMap<Integer, String>();
		pmap.put(1, tabId);
		dmapArrayList=dba.get_ArrayLinkedList(sql_tem, pmap);
		
		return dmapArrayList;
	}
		
}
