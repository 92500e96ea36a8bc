/*
 * SQL for the register page: lookups of departments (skipping DEPT_ID 0) and reports, plus
 * reading, adding, changing and deleting the department-report links in
 * SYS_BASE_PERFORMANCE_RELATE.
 */
package cn.com.valleDex.performance.sqldef;

import cn.com.db.core.db.sql.AbstractSQLDef;

public class registerSqlDef extends AbstractSQLDef {

	public static final String getDeptSql="SELECT DEPT_ID ID,NAME FROM SYS_DEPT WHERE DEPT_ID<>0";
	public static final String getTabSql="SELECT TAB_ID ID,TAB_NM NAME FROM SYS_BASE_TAB_MANAGE";
	public static final String getPerforSql="SELECT DEPT_ID,DEPT_NM,TAB_ID,DATA_DESC FROM SYS_BASE_PERFORMANCE_RELATE ORDER BY DEPT_ID";
	public static final String insertPerforSql="INSERT INTO SYS_BASE_PERFORMANCE_RELATE(DEPT_ID,DEPT_NM,DATA_DESC,TAB_ID) VALUES(?,?,?,?)";
	/**
	 * Rows are keyed by TAB_ID, and parameters keep the insert's order, so one value array fits
	 * both.
	 */
	public static final String updatePerforSql="UPDATE SYS_BASE_PERFORMANCE_RELATE SET DEPT_ID=?,DEPT_NM=?,DATA_DESC=? WHERE TAB_ID=?" ;
	public static final String deletePerforSql="DELETE FROM SYS_BASE_PERFORMANCE_RELATE WHERE TAB_ID=?";
}
