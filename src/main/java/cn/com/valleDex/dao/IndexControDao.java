/*
 * Loads the monitored index values of one class over its most recent periods, newest period first.
 */
package cn.com.valleDex.dao;

import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class IndexControDao {
	private final static DBAccessInterface  dba=DBAUtil.getDBA();
	public ArrayList<LinkedHashMap<String, String>> getIndexControlData(String rowNumb, String classId) {
		// The innermost query lists distinct periods newest first, and rownum is applied only
		// after that ordering, so rowNumb 3 keeps the three latest periods. Only rows with
		// Data_Flag 1 are returned, sorted by period and then SEQ_NUMB.
		String sql = "select"+" period_cd,index_nm name,ACT_VAL value,AIM_VAL tvalue,RATE_VAL rate,UOM from CENTER_INDEX_MONITOR"
			+" where  Period_CD in (select period_cd from" 
			+" (select  distinct(period_cd) period_cd  from CENTER_INDEX_MONITOR order by Period_CD desc)" 
			+" where rownum<=? ) and Data_Flag=1 "
			+" and Class_ID=? order by Period_CD desc,SEQ_NUMB";
			Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
			pmap.put(1, rowNumb);
			pmap.put(2, classId);
		 return dba.get_ArrayLinkedList(sql, pmap);
	 }

}
