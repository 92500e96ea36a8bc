/*
 * Chooses the SQL builder for the configured database type: "1" Oracle, "2" SQL Server, "3" MySQL.
 */
package cn.com.jalladex.idxImpl;

import cn.com.brisarex.PlatformPar;

public class IndexSQLFactory {

	/**
	 * 数据库类型：AbstractIndexSQL 
	 */
	private static AbstractIndexSQL sd = null;

	private IndexSQLFactory() {

	}

	/**
	 * 方法描述：根据数据库的名称获取 一个具体实现类的实例化对象
	 * 
	 * @return AbstractIndexSQL设计模式实现多数据库支持
	 */
	public static AbstractIndexSQL getInstance() {
		// Each matching call creates a new instance and stores it in the shared field; any other
		// appDb value returns whatever that field already holds, null until a match has occurred.
		if (PlatformPar.appDb.equals("1")) {
			sd = new OracleSQLImpl(); // 返回OracleImpl实例
		} else if (PlatformPar.appDb.equals("2")) {
			sd = new SQLServerSQLImpl(); // 返回SQLServerImpl实例
		} else if (PlatformPar.appDb.equals("3")) {
			sd = new MySqlSQLImpl(); // 返回MySQLImpl实例
		}
		return sd;
	}

}
