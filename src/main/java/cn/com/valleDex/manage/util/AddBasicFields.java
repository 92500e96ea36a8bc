/*
 * Adds the basic fields to each model whose BASE_TAB is set in SYS_BASE_TAB_MANAGE. AddBasicFileds
 * selects the matching model ids, or just one when tab_id is given. For each id it passes the
 * column list from the shared AbstractSql instance to setBasicFileds, which hands the list and the
 * id to BaseTab_Service for a batch insert.
 */
package cn.com.valleDex.manage.util;

import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.valleDex.manage.dao.GReport_ManageDao;
import cn.com.valleDex.manage.dao.impl.GReport_ManageDaoImpl;
import cn.com.valleDex.manage.service.BaseTab_Service;
import cn.com.valleDex.manage.sqlDefine.AbstractSql;
import cn.com.valleDex.manage.sqlDefine.SqlFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 增加底表基础字段
 * @ClassName AddBasicFields 
 */
public class AddBasicFields {

	private static BaseTab_Service baseTabService = new BaseTab_Service();
	private static AbstractSql abstractSql = SqlFactory.getInstance();
	private static DBAccessInterface appDba = DBAUtil.getDBA();
	private static GReport_ManageDao GMDao = new GReport_ManageDaoImpl();
	/**
	 * 为配置了底表的模型批量生成基础字段，tab_id为空时处理全部模型
	 * @Title: AddBasicFileds 
	 * @param tab_id
	 * @return
	 */
	public static String AddBasicFileds(String tab_id) {
		String result = "-1";
		ArrayList<LinkedHashMap<String,String>> tabList = new ArrayList<LinkedHashMap<String,String>>();
		String sql = "select TAB_ID,BASE_TAB from SYS_BASE_TAB_MANAGE where BASE_TAB is not null" ;
		Map<Integer, String> pmap = null;
		// An empty or null tab_id adds no filter, so every model with a non-null BASE_TAB is
		// processed, as main does by passing "".
		if(!StringUtil.isNull(tab_id)){
			sql +=" and  TAB_ID=?";
			pmap = new HashMap<Integer, String>();
			pmap.put(1, tab_id);
		}
		sql +=" order by TAB_ID";
		tabList = appDba.get_ArrayLinkedList(sql, pmap);
		for( LinkedHashMap<String,String> tabMap : tabList){
			String tabid = tabMap.get("tab_id");
			// The column list is fetched inside the loop, once per model.
			List<LinkedHashMap<String, String>> basecolList = abstractSql
				.getBasecolList();
			setBasicFileds(basecolList, tabid);
		}
		// The result becomes "1" once the loop ends; the per-model counts returned by
		// setBasicFileds are not collected.
		result ="1";
		return result;
	}
	public static String setBasicFileds(List<LinkedHashMap<String, String>> basecolList, String tab_id) {
		int fieldback = baseTabService.insertBaseFieldsByBatch(basecolList, tab_id);
		return fieldback+"";
	}
	public static void main(String[] args) {
		AddBasicFileds("");
		System.out.println("over");
	}
}
