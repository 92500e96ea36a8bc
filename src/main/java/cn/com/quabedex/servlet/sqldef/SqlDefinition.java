/*
 * Holds fixed SQL lookups that return id and name pairs for users, upload items of type 2,
 * scheduled tasks, workflow items and serialized data entries, filtered to rows flagged active.
 */
package cn.com.quabedex.servlet.sqldef;

import cn.com.db.core.db.sql.AbstractSQLDef;

public class SqlDefinition extends AbstractSQLDef{
	public static final String users 			= "select USER_ID id ,NAME,ACTUALNAME actname from SYS_USER where USER_ID>0";
	public static final String etls 			= "select UPLOAD_ID id,UPLOAD_NAME NAME from UPLOAD_ITEM where UPLOAD_TYPE=2 and DATA_FLAG=1";
	public static final String tasks 			= "SELECT TASK_ID ID,TASK_NAME NAME FROM SYS_TASKS_SCHEDULE";
	public static final String flows 			= "SELECT FLOW_ID id,FLOW_NAME name from WF_FLOW_ITEM where  DATA_FLAG=1";
	public static final String landcalc = "SELECT ID,DATA_DESC name from SYS_SERIALIZE_DATA where  DATA_FLAG=1";
	
}
