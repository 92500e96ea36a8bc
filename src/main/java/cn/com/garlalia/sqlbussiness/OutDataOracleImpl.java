/*
 * Oracle statement builder that inherits every statement unchanged from AbstractOutDataSql.
 */
package cn.com.garlalia.sqlbussiness;

public class OutDataOracleImpl extends AbstractOutDataSql {
	//暂未对oracle数据库特定sql语句进行处理
}
