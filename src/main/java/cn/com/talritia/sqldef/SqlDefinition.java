/*
 * Holds SQL text for the MODEL_NETFORCE item, node and link tables. Each ? is a positional
 * parameter, bound by ITEM_ID and, for the node description, then by NODE_ID.
 */
package cn.com.talritia.sqldef;

import cn.com.db.core.db.sql.AbstractSQLDef;

public class SqlDefinition extends AbstractSQLDef {
	/**
	 * Each category is ordered by the smallest node level among its nodes.
	 */
	public static final String categoryByItemId = "SELECT MIN(NODE_LEVEL) NLEVEL,CATEGORY_NM NAME FROM MODEL_NETFORCE_NODE WHERE ITEM_ID=? GROUP BY CATEGORY_NM ORDER BY NLEVEL";
	public static final String NodesByItemId = "SELECT NODE_ID ID,NODE_NAME NAME,NODE_LEVEL NLEVEL,"
			+ "NODE_SYMBOL SYMBOL,SYMBOL_SIZE NSIZE,LABEL_ALIGN LALIGH,CATEGORY_NM CATEGORY,NODE_IMG IMG "
			+ "FROM MODEL_NETFORCE_NODE WHERE " + "ITEM_ID=? ORDER BY NODE_LEVEL,SEQ_NO";
	public static final String NodesLinkByItemId = "SELECT SOURCE_ID,TARGET_ID,LINK_WIDTH,LINK_CURVE,"
			+ "LINK_TYPE,LINK_COLOR,LINK_VAL FROM MODEL_NETFORCE_LINK WHERE ITEM_ID=?";

	public static final String itemTree = "SELECT ITEM_ID ID,0 PID,ITEM_NAME TEXT FROM MODEL_NETFORCE_ITEM ORDER BY ITEM_DESC";//加载树
	
	public static String getNodeDesc = "SELECT NODE_DESC FROM MODEL_NETFORCE_NODE WHERE ITEM_ID=? AND NODE_ID=?";//获取节点描述

}
