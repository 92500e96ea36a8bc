package cn.com.valleDex.manage.dao;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface GReport_ManageDao {
	/**
	 * 获取模板数据
	 * @param beginrownumber
	 * @param endrownumber
	 * @param tb_tab_name
	 * @param ordersql
	 * @param tab_id
	 * @return
	 */
	public ArrayList<LinkedHashMap<String, String>> getTBData(
			int beginrownumber, int endrownumber,String tb_tab_name,String ordersql,String tab_id);
	
	/**
	 * 获取汇总表内容的总条数
	 * @param searchsql
	 * @param tab_id
	 * @return
	 */
	public String getTBCount(String searchsql,String tab_id);
	
	
	public ArrayList<LinkedHashMap<String, String>> getTBData(String sql,Map<Integer, String> map);
	
	public String getBasePeriodCountById(String id) ;
	
	public String getColval(String sql,Map<Integer, String> map);
	
	public String getColval(String sql,String colName,Map<Integer, String> map);
	
	/**
	 * 
	 * deleteBaseTab(删除机构评级表数据)
	 * 
	 * @param id
	 * @return
	 */
	public int deleteBaseTabByid(String id);
	
	/**
	 * 插入或者更新数据
	 * @param sql
	 * @param map
	 * @return
	 */
	public int insertOrUpdatesql(String sql,Map<Integer,String> map);
	public int insertorupdatesql(String insertSql,String updateSql,Map<Integer,String> cntmap);
	
	/**
	 * 插入数据
	 * @param sql
	 * @param map
	 * @return
	 */
	public boolean insertOrUpdatesqls(String sql,List<Map<Integer,String>> map);
	public int insertOrUpdatePartsqls(String basesql,List<Map<Integer,String>> map);
	/**
	 * 根据sql语句执行更新和批处理
	 * @param paramDataLi
	 * @return
	 */
	public int updatesqlBytrain(List<String> sql,Map<Integer,String> paramDataLi);
	
	public LinkedHashMap<String, String> get_LinkRow(String sql,Map<Integer,String> map);
	
	public String checkSumSqlCorrect(String sql);
	
	
	
	
}
