/*
 * Holds the base ETL settings query. It ends inside a WHERE clause so callers can append AND
 * filters.
 */
package cn.com.zenriVia.sqldef;

public class ZenriViaSqldef {

	// 查询有效的ETL配置
	public static final String getETLSettingSql = "select * from SYS_ETL_SETTING where DATA_FLAG=1 ";
}
