/*
 * Reads SYS_BASE_INDEX_COMMENT. It runs a caller-built paged query, and counts rows with DATA_TYPE
 * 1 filtered by whichever of four keys are given.
 */
package cn.com.valleDex.manage.dao;

import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class IndexCommentDao {
	private static DBAccessInterface dba = DBAUtil.getDBA();
	
	public List<LinkedHashMap<String, String>> getIC(String mainsql,int beginid,int endid){
		// mainsql must take beginid at its first placeholder and endid at its second.
		HashMap<Integer, String> map=new HashMap<Integer, String>();
		map.put(1, beginid+"");
		map.put(2, endid+"");
		return dba.get_ArrayLinkedList(mainsql, map);
	}
	
	public String getCount(String tabid,String regcd,String periodcd,String companycd){
		HashMap<Integer, String> map=new HashMap<Integer, String>();
		String sql="select count(*) as total from SYS_BASE_INDEX_COMMENT where DATA_TYPE=1";
		// 与列表查询一致，只按非空条件统计
		String[] cols={"TAB_ID","REG_CD","PERIOD_CD","COMPANY_CD"};
		String[] vals={tabid,regcd,periodcd,companycd};
		// Keys stay dense. With only tabid and periodcd set, the SQL ends in TAB_ID=? and
		// PERIOD_CD=?, bound at positions 1 and 2.
		for(int i=0;i<cols.length;i++){
			if(!StringUtil.isNull(vals[i])){
				sql+=" and "+cols[i]+"=?";
				map.put(map.size()+1, vals[i]);
			}
		}
		return dba.get_String(sql, "total",map);
	}
}
