/*
 * SQL text constants that select the column given by the @1@ placeholder from SYS_SQL_MANAGE rows
 * 1101 and 6002.
 */
package cn.com.zallelio.sql;

public class ReportToolSql {
	
	public static final String getTablesSql="select @1@ col_name  from SYS_SQL_MANAGE where SQL_ID=1101";
	
	public static final String getTableColumnsSql="select @1@ col_name  from SYS_SQL_MANAGE where SQL_ID=6002";
	
}
