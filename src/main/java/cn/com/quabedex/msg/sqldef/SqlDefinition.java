/*
 * Holds the SQL text for the message module; MsgServeDao binds the positional ? markers in the
 * order they appear.
 */
package cn.com.quabedex.msg.sqldef;

import cn.com.db.core.db.sql.AbstractSQLDef;

public class SqlDefinition extends AbstractSQLDef{
	public final static String msgsItem = "SELECT * FROM SYS_MESSAGE WHERE DATA_FLAG=1 ORDER BY MSG_ID";
	/**
	 * Columns are aliased to ID, PID and NAME, with a constant PID of 0 giving a single-level
	 * tree.
	 */
	public final static String msgsTree = "SELECT MSG_ID ID,0 PID,MSG_NAME NAME FROM SYS_MESSAGE WHERE DATA_FLAG=1 ORDER BY MSG_ID";
	public final static String insertNewMsg = "INSERT INTO SYS_MESSAGE (MSG_ID, MSG_NAME,CREATE_DT) VALUES (SEQ_SYS_AUTHERIZE.NEXTVAL,?,?)";
	/**
	 * ISNULL falls back to 1 when the table has no rows.
	 */
	public final static String getLatestMsgID = "SELECT ISNULL(MAX(msg_id),1) AS MAXMSGID FROM SYS_MESSAGE";
	public final static String updateSysmsgById = "UPDATE SYS_MESSAGE SET MSG_NAME=?,DEPAT_NAME=?,REG_CODE=?,MSG_CONTENT=?,START_DT=?,END_DT=?,USER_ID=? WHERE MSG_ID=?";
	public final static String delSysmsgById = "DELETE SYS_MESSAGE WHERE MSG_ID=?";
	public final static String delRoleMsgAuthById = "DELETE SYS_ROLE_AUTH WHERE TYPE_ID=9 AND AUTH_ID=?";
	/**
	 * Joins the user's roles to their type-9 grants, whose AUTH_ID is the message id, and keeps
	 * only active messages.
	 */
	public final static String getSysmsgByuserId = "SELECT MSG.* FROM SYS_USER_ROLE UR,SYS_ROLE_AUTH RA,SYS_MESSAGE MSG "
			+ "WHERE RA.TYPE_ID=9 AND UR.ROLE_ID=RA.ROLE_ID AND RA.AUTH_ID=MSG.MSG_ID AND MSG.DATA_FLAG=1 AND UR.USER_ID=? AND (? BETWEEN MSG.START_DT AND MSG.END_DT)";
}
