/*
 * Defines the SYS_TAB_STRUCT statements used by TabStructDao. Lists return only rows with
 * DATA_FLAG=1, and deletion sets that flag to 0.
 */
package cn.com.quabedex.tabstruct.sqldef;

import cn.com.db.core.db.sql.AbstractSQLDef;

public class SqlDefinition extends AbstractSQLDef{
	public static final String tabitem = "SELECT * FROM SYS_TAB_STRUCT WHERE DATA_FLAG=1 ORDER BY SEQ_NO";
	/**
	 * Returns 100 for an empty table, otherwise max(ID)+1.
	 */
	public static String getMaxIndexId ="select case when max(ID) is null then 100 else max(ID)+1 end maxid from SYS_TAB_STRUCT";
	public static final String queryList = "SELECT * FROM SYS_TAB_STRUCT WHERE DATA_FLAG=1 ORDER BY SEQ_NO,ID";
	public static String insertTab = "INSERT INTO SYS_TAB_STRUCT(ID,TAB_NAME,TAB_DESC,DEPT_NAME,SEQ_NO,DATA_FLAG)values(?,?,?,?,?,1)";
	public static String updateTab = "UPDATE SYS_TAB_STRUCT SET TAB_NAME=?,TAB_DESC=?,DEPT_NAME=?,SEQ_NO=?,DATA_FLAG=? WHERE ID = ?";
	public static final String deleteTab = "UPDATE SYS_TAB_STRUCT SET DATA_FLAG=0 WHERE ID = ?";
}
