/*
 * Provides static entry points for maintaining registered table entries and reading database
 * metadata, each returning a string. Write calls URL-decode the incoming JSON, parse it into a map
 * and pass it to TabStructDao. Reads serialize the DAO or database rows as JSON.
 */
package cn.com.quabedex.tabstruct;

import cn.com.brisarex.string.JsonUtil;
import cn.com.db.branch.AbstractDBSQL;
import cn.com.db.branch.DBSQLFactory;
import cn.com.db.mult.db.AbstractConnect;
import cn.com.db.mult.db.MDBAUtil;
import cn.com.welraro.tree.TreeGrid;
import cn.com.quabedex.tabstruct.dao.TabStructDao;

import cn.com.brisarex.string.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class TabManage {
	/**
	 * regist registTab info
	 * @return
	 */
	public static String RegistTabItem(){
		// Rows come from the active SYS_TAB_STRUCT entries, ordered by SEQ_NO.
		List<LinkedHashMap<String,String>> dataLi = TabStructDao.getRegistTab();
		// The column names "id", "dept_name" and "tab_name" are passed to TreeGrid as they appear
		// in the registered table rows.
		return TreeGrid.getTreeGridData("id","dept_name","tab_name",dataLi);
	}
	/**
	 * 获取表的列信息
	 * @return
	 */
	public static String getTabColInfos(String tablename){
		AbstractDBSQL dbi = DBSQLFactory.getInstance();
		// 获取列信息
		List<LinkedHashMap<String,String>> dataLi = dbi.getTableColInfoLi(tablename,false);
		return JsonUtil.listToString(dataLi);
	}
	
	/**
	 * queryList
	 * @return
	 */
	public static String queryList(){
		ArrayList<LinkedHashMap<String,String>> dataList = TabStructDao.queryList();
		return JsonUtil.listToString(dataList);
	}
	/**
	 * saveTab
	 * @param rowData
	 * @return
	 */
	public static String saveTab(String rowData){
		// Decoding must happen before parsing, because the JSON arrives URL-encoded.
		rowData = StringUtil.decode(rowData);
		LinkedHashMap<String,String> rowDataMap = JsonUtil.parseJSON2Map(rowData);
		// insert record
		if(TabStructDao.insertTab(rowDataMap)>0)return "1";
		return "-1";
	}
	/**
	 * updateTab
	 * @param rowData
	 * @return
	 */
	public static String updateTab(String rowData){
		rowData = StringUtil.decode(rowData);
		LinkedHashMap<String,String> rowDataMap = JsonUtil.parseJSON2Map(rowData);
		// Besides the insert keys, the map must carry data_flag and the row id.
		if(TabStructDao.updateTab(rowDataMap)>0)return "1";
		return "-1";
	}
	/**
	 * deleteTab
	 * @param id
	 * @return
	 */
	public static String deleteTab(String id){
		// This only sets DATA_FLAG to 0, so the row stays but drops out of the active lists.
		if(TabStructDao.deleteTab(id)>0)return "1";
		return "-1";
	}
	
	/**
	 * 获取所有数据库表名
	 * @return
	 */
	public static String queryTableNames(){
		AbstractConnect mdba = MDBAUtil.getMDBA(true);
		List<LinkedHashMap<String,String>> dataList = mdba.getUserTable();
		return JsonUtil.listToString(dataList);
	}
}
