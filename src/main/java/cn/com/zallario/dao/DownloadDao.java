/*
 * Runs SQL built by the caller, with no bind parameters, through one shared DBAccessInterface. It
 * returns a single row, a list of rows, or one column's values.
 */
package cn.com.zallario.dao;

import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** 
 * 类名称：DownloadDao
 * 类描述：下载页面数据处理 
 */
public class DownloadDao {

	/**
	 * Created once when the class loads and shared by every static method.
	 */
	private static DBAccessInterface dba = DBAUtil.getDBA();
	
	public static LinkedHashMap<String, String> getDataMap(String sql)
	{
		return dba.get_LinkedRow(sql, null);
	}
	
	public static ArrayList<LinkedHashMap<String, String>> getDataList(String sql)
	{
		return dba.get_ArrayLinkedList(sql, null);
	}
	
	public static List<String> getColData(String sql){
		return dba.get_col(sql, null);
	}
	
}
