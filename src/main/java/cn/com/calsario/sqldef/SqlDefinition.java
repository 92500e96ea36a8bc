/*
 * Holds the JDBC SQL text as static string constants, with positional ? parameters that callers
 * bind in order. The statements cover flows in WF_FLOW_ITEM, their nodes in WF_ALGO_NODE, the
 * algorithm catalogue in WF_ALGO_ITEM and scheduled tasks in SYS_TASKS_SCHEDULE. New keys come
 * from sequences through NEXTVAL, selected FROM DUAL or used inline. Only algoItemSql is final, so
 * the other fields can be reassigned at runtime.
 */
package cn.com.calsario.sqldef;

import cn.com.db.core.db.sql.AbstractSQLDef;

/**
 * SQL定义
 * JDBC方式
 */
public class SqlDefinition extends AbstractSQLDef{
	public static final String algoItemSql = "SELECT ALGO_ID ID,PARENT_ID PID,ALGO_NAME NAME,ALGO_CD TARGET,MAIN_URL URL,TYPE_ID,IMAGE_NAME IMAGE FROM  WF_ALGO_ITEM WHERE DATA_FLAG=1 ORDER BY PARENT_ID,SEQ_NO"; //算法项主目录
	/**
	 * Returns rows with USER_ID 0 together with those of the bound user.
	 */
	public static String algo_flow_ItemSql = "SELECT * FROM VIEW_FLOW_ALGO_ITEM WHERE USER_ID = 0 OR USER_ID = ? ORDER BY PID,SEQ_NO";//算法项主目录
	public static String  flowId= "SELECT SEQ_WF_FLOW_ITEM.NEXTVAL FLOW_ID FROM DUAL";
	public static String insertFlow = "INSERT INTO WF_FLOW_ITEM (FLOW_ID,FLOW_NAME,FLOW_DESC,FLOW_XML,USER_ID,TYPE_ID,DATA_FLAG) VALUES (?,?,?,?,?,?,'1')";//插入流程名称
	public static String editFlow = "UPDATE WF_FLOW_ITEM SET FLOW_NAME=?,FLOW_XML=? WHERE FLOW_ID=?";//修改流程XML
	public static String flowTask = "UPDATE WF_FLOW_ITEM SET FLOW_TASK = 1 WHERE FLOW_ID = ?";//添加到任务调度标识
	/**
	 * TASK_TYPE is fixed at 1, the same value delFlowTask matches when it removes a flow's task by
	 * PARAM_ITEM.
	 */
	public static String addFlowToTask = "INSERT INTO SYS_TASKS_SCHEDULE(TASK_ID,TASK_TYPE,PARAM_ITEM,TASK_NAME,CREATE_TIME) VALUES (SEQ_SYS_AUTHERIZE.NEXTVAL,1,?,?,?)";//添加到任务调度
	public static String insertNode = "INSERT INTO WF_ALGO_NODE (FLOW_ID,NODE_ID,NODE_NAME,ALGO_CD,SEQ_NO,NODE_XML,STYLE_XML) VALUES (?,?,?,?,?,?,?)";
	public static String getFlow = "SELECT * FROM WF_FLOW_ITEM WHERE FLOW_ID = ?";//获取流程XML
	/**
	 * Nodes with SEQ_NO of 0 or less are left out, and the rest come back in sequence order with
	 * NODE_ID breaking ties.
	 */
	public static String getNodeLi = "SELECT m.NODE_ID NODEID,m.NODE_XML NODEXML,n.TYPE_ID typeid FROM WF_ALGO_NODE m,WF_ALGO_ITEM n WHERE m.ALGO_CD=n.ALGO_CD and m.FLOW_ID=? and m.SEQ_NO>0 ORDER BY m.SEQ_NO,m.NODE_ID";//根据工作流ID获取子节点ID
	public static String getNodeParam = "SELECT NODE_XML NODEXML,STYLE_XML STYLEXML FROM WF_ALGO_NODE WHERE  FLOW_ID=? AND NODE_ID=? AND (NODE_XML IS NOT NULL OR STYLE_XML  IS NOT NULL)";//根据工作流工作流ID和节点ID获取节点XML
	/**
	 * Because USER_ID is part of the filter, no row changes when the bound user does not match the
	 * flow's user.
	 */
	public static String updateFlow = "UPDATE WF_FLOW_ITEM SET FLOW_NAME = ?,FLOW_DESC=?,FLOW_XML=? WHERE FLOW_ID = ? AND USER_ID = ?";//修改工作流名称、描述及XML
	/**
	 * Only the flow row is deleted; its nodes are removed by delFlowNodeSql.
	 */
	public static String delFlowSql = "DELETE FROM WF_FLOW_ITEM WHERE FLOW_ID = ?";//删除工作流
	public static String delFlowNodeSql = "DELETE FROM WF_ALGO_NODE WHERE FLOW_ID = ?";
	public static String delFlowTask = "DELETE FROM SYS_TASKS_SCHEDULE WHERE TASK_TYPE = 1 AND PARAM_ITEM = ?";//从任务调度中删除
	public static String getTableData = "SELECT * FROM @1@";//获取表数据
}
