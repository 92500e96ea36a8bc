/*
 * Builds the same appDb-based SQL helper as BDBAUtil, but keeps it in a static field.
 */
package cn.com.db.branch;

import cn.com.brisarex.PlatformPar;

/**
 * 数据库差异化处理
 * <p>
 *  框架
 * </p>
*/
public class DBSQLFactory {
	private static  AbstractDBSQL sd = null;
	
	private DBSQLFactory(){}
	
	 /**
	  * 得到DBA接口对象
	  */
	public static AbstractDBSQL getInstance(){
		if(PlatformPar.appDb.equals("1"))
			sd = new OracleSQLImpl();
		else if(PlatformPar.appDb.equals("2"))
			sd = new SQLServerSQLImpl();
		else if(PlatformPar.appDb.equals("3"))
			sd = new MySqlSQLImpl();
		// A new instance is created on each call; for an unrecognised appDb, sd keeps whatever an
		// earlier call stored, or null.
		return sd;
	}

}
