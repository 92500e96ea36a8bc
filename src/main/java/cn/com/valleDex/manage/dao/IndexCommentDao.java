package cn.com.valleDex.manage.dao;

import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class IndexCommentDao {
	private static DBAccessInterface dba = DBAUtil.getDBA();
	
	public List<LinkedHashMap<String, String>> getIC(String mainsql,int beginid,int endid){
		HashMap<Integer, String> map=new HashMap<Integer, String>();
		map.put(1, beginid+"");
		map.put(2, endid+"");
		List<LinkedHashMap<String, String>> list=dba.get_ArrayLinkedList(mainsql, map);
		return list;
	}
	
	public String getCount(String tabid,String regcd,String periodcd,String companycd){
		HashMap<Integer, String> map=new HashMap<Integer, String>();
		map.put(1, tabid);
		map.put(2, regcd);
		map.put(3, periodcd);
		map.put(4, companycd);
		String sql="select count(*) as total from SYS_BASE_INDEX_COMMENT where DATA_TYPE=1 and TAB_ID=? and REG_CD=? and PERIOD_CD=? and COMPANY_CD=?";
		String list =dba.get_String(sql, "total",map);
		return list;
	}
}
