/*
 * SQL text for the table-transfer DAO: two lookups of SOURCE_TAB/AIM_TAB pairs among active rows.
 * It also holds fragments that tbTempDao joins around table names into "update T set period_cd=?"
 * and "insert into A select * from S".
 */
package cn.com.valleDex.jyTemp.sqldef;

import cn.com.db.core.db.sql.AbstractSQLDef;

public class SqlDefinition extends AbstractSQLDef{
	// 根据class_cd获取目标与变更表
	public static String getTbName1 = "SELECT SOURCE_TAB,AIM_TAB FROM SYS_TEMP_SERIALIZE_DATA where CLASS_CD=? and DATA_FLAG=1 order by SEQ_NO";
	// 根据id获取目标与变更表
	public static String getTbName2 = "SELECT SOURCE_TAB,AIM_TAB FROM SYS_TEMP_SERIALIZE_DATA where ID=? and DATA_FLAG=1";
	public static String updateTb1 = "update ";
	public static String updateTb2 = " set period_cd=";
	public static String insertTb1 = "insert into ";
	public static String insertTb2 = " select * from ";
}
