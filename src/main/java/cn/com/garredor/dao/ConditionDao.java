/*
 * Runs a caller-supplied SQL string with no parameters on the application database and returns its
 * rows as column-name maps.
 */
package cn.com.garredor.dao;

import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ConditionDao {
	private static DBAccessInterface appDba=DBAUtil.getDBA();
	public ArrayList<LinkedHashMap<String, String>> getTableColData(String tableColData){
		return appDba.get_ArrayLinkedList(tableColData, null);
	}
}
