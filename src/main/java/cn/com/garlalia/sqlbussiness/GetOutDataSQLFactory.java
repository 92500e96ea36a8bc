/*
 * Returns a fresh statement builder chosen by PlatformPar.appDb: "1" yields the Oracle subclass
 * and "2" the SQL Server subclass.
 */
package cn.com.garlalia.sqlbussiness;

import cn.com.brisarex.PlatformPar;

public class GetOutDataSQLFactory {

	private static AbstractOutDataSql ods = null;
	
	private GetOutDataSQLFactory() {
	} // 避免类在外部被实例化
	
	public static AbstractOutDataSql getInstance() {
		// 判断子类类型
		if (PlatformPar.appDb.equals("1")) {
			ods = new OutDataOracleImpl();
		} else if (PlatformPar.appDb.equals("2")) {
			ods = new OutDataSQLServerImpl();
		}
		return ods;
	}

}
