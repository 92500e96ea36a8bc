/*
 * Picks the dialect from PlatformPar.appDb: 1 Oracle, 2 SQL Server, 3 MySQL. Any other value
 * returns the previously stored instance.
 */
package cn.com.garredor.show;

import cn.com.brisarex.PlatformPar;

public class ShowSQLFactory {

	private static AbstractShowSQL sd = null;

	private ShowSQLFactory() {
	};

	public static AbstractShowSQL getInstance() {

		if (PlatformPar.appDb.equals("1")) {
			sd = new OracleSQLImpl();
		} else if (PlatformPar.appDb.equals("2")) {
			sd = new SQLServerSQLImpl();
		} else if (PlatformPar.appDb.equals("3")) {
			sd = new MySqlSQLImpl();
		}
		
		return sd;
	}

}
