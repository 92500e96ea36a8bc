/*
 * Loads the ETL tree rows from the H2 store using the union query in SqlDefinition, through a
 * DBAH2Util instance fetched once when the class loads.
 */
package cn.com.quarolio.dao;

import cn.com.brisarex.sysdb.util.DBAH2Util;
import cn.com.quarolio.sqldef.SqlDefinition;

import java.util.LinkedHashMap;
import java.util.List;

public class ETLDao {
	private static DBAH2Util h2dba = DbaManage.getBba();
	
	public static List<LinkedHashMap<String, String>> getETLTreeItem(){
		return h2dba.get_ArrayLinkedList(SqlDefinition.ETLTree, null);
	}
	
	private static class DbaManage{
		private static DBAH2Util getBba(){
			return DBAH2Util.getInstance();
		}
	}
}
