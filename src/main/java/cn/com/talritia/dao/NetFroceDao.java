/*
 * Queries the MODEL_NETFORCE item, node and link tables through one static DBAccessInterface and
 * returns row maps or a single string. Item-scoped queries bind itemId at index 1. The column
 * aliases set the keys that NetFroceMain reads, such as name, category, nlevel, source_id and
 * target_id. getForceNodeDesc takes its SQL from the talritia SqlDefinition and binds itemid at 1
 * and nodeid at 2.
 */
package cn.com.talritia.dao;

import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.talritia.sqldef.SqlDefinition;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NetFroceDao {
	private static DBAccessInterface dba = DBAUtil.getDBA();
	/**
	 * 功能：获取模型树
	 * 参数： @return
	 * 返回： List<LinkedHashMap<String,String>>
	 */
	public List<LinkedHashMap<String,String>> getFroceItem() {
		// The aliases ID, PID and TEXT shape the rows for the tree, and PID is the constant 0.
		// Null parameters are passed because the query has no placeholders.
		return dba.get_ArrayLinkedList("SELECT ITEM_ID ID,0 PID,ITEM_NAME TEXT FROM MODEL_NETFORCE_ITEM ORDER BY ITEM_DESC",null);
	}
	/**
	 * 功能：获取节点的属性
	 * 参数： @param itemid
	 * 参数： @param nodeid
	 * 参数： @return
	 * 返回： String
	 */
	public static String getForceNodeDesc(String itemid,String nodeid) {
		Map<Integer,String> pmap = new  HashMap<Integer,String>();
		pmap.put(1, itemid);
		pmap.put(2, nodeid);
		return dba.get_String(SqlDefinition.getNodeDesc, pmap);
	}
	
	/**
	 * 功能：根据项目ITEM_ID获取对应的节点类型
	 * 参数： @param itemId
	 * 参数： @return
	 * 返回： List<LinkedHashMap<String,String>>
	 */
	public List<LinkedHashMap<String,String>> getFroceCategory(String itemId) {
		List<LinkedHashMap<String, String>> dataLi=null;
		Map<Integer,String> pmap = new  HashMap<Integer,String>();
		pmap.put(1, itemId);
		// Returns one row per category name, with NLEVEL set to its smallest node level, so a
		// category with nodes at levels 2 and 3 gets NLEVEL 2.
		dataLi = dba.get_ArrayLinkedList("SELECT MIN(NODE_LEVEL) NLEVEL,CATEGORY_NM NAME FROM MODEL_NETFORCE_NODE WHERE ITEM_ID=? GROUP BY CATEGORY_NM ORDER BY NLEVEL",pmap);
		return dataLi;
	}
	/**
	 * 功能：获取节点数据
	 * 参数： @param itemId
	 * 参数： @return
	 * 返回： List<LinkedHashMap<String,String>>
	 */
	public List<LinkedHashMap<String,String>> getFroceNodes(String itemId) {
		List<LinkedHashMap<String, String>> dataLi=null;
		Map<Integer,String> pmap = new  HashMap<Integer,String>();
		pmap.put(1, itemId);
		// The ordering by NODE_LEVEL and SEQ_NO sets both the level grouping order in NetFroceMain
		// and the positions written into each link's source and target.
		dataLi = dba.get_ArrayLinkedList("SELECT NODE_ID ID,NODE_NAME NAME,NODE_LEVEL NLEVEL,"
				+ "NODE_SYMBOL SYMBOL,SYMBOL_SIZE NSIZE,LABEL_ALIGN LALIGH,CATEGORY_NM CATEGORY,NODE_IMG IMG FROM MODEL_NETFORCE_NODE WHERE ITEM_ID=? ORDER BY NODE_LEVEL,SEQ_NO",pmap);
		return dataLi;
	}
	/**
	 * Returns raw SOURCE_ID and TARGET_ID with no ordering, and NetFroceMain adds the resolved
	 * positions.
	 */
	public List<LinkedHashMap<String,String>> getNodesLink(String itemId) {
		List<LinkedHashMap<String, String>> dataLi=null;
		Map<Integer,String> pmap = new  HashMap<Integer,String>();
		pmap.put(1, itemId);
		dataLi = dba.get_ArrayLinkedList(""
				+ "SELECT SOURCE_ID,TARGET_ID,LINK_WIDTH,LINK_CURVE,LINK_TYPE,LINK_COLOR,LINK_VAL FROM MODEL_NETFORCE_LINK WHERE ITEM_ID=?",pmap);
		return dataLi;
	}
	
}
