/*
 * Holds the log SQL as constants built once, when the class loads, from PlatformPar.logTable. The
 * insert sets LOGID to the largest existing id plus one, or 1 on an empty table. getLogMsg ends in
 * "where 1=1" so that callers can append " and ..." filters.
 */
package cn.com.quabedex.log.sqldef;

import cn.com.brisarex.PlatformPar;

/**
 * 存储日志查询以及添加日志的 SQL 语句.
 */
public class  LogMsgSqlDef {
	 
	public static final String schema_logTableName=PlatformPar.logTable;		
	public static final String userSql = "SELECT NAME FROM SYS_USER WHERE USER_ID=?";
	
	//日志插入语句(sql)
	public static final String  AddLogMsgSql  = "INSERT INTO " + schema_logTableName
		 + " (LOGID,LOGTYPE,USERID,DSECRIPTION,USERNAME,USERIP) VALUES ((SELECT NVL(MAX(LOGID),0)+1 FROM "
		 + schema_logTableName + "),?,?,?,?,?)";
	
	//日志查询语句
	public static final String getLogMsg="select MSLL.* from "+ schema_logTableName
			                      +" msll where 1=1 ";
	
	//日志中的用户下拉选项
	public static final String getUserOps= "select  distinct(UserID) as id,UserName as text from "
                                         + schema_logTableName;

}
