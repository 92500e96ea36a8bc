/*
 * Chooses the AbstractSql implementation from PlatformPar.appDb ("1" Oracle, "2" SQL Server, "3"
 * MySQL), building a new one per call; other codes return the last stored instance.
 */
package cn.com.valleDex.manage.sqlDefine;

import cn.com.brisarex.PlatformPar;

/**
 * SQL工厂
 */
public class SqlFactory {
	private static AbstractSql as= null;
	public static AbstractSql getInstance(){
		String DbType = PlatformPar.appDb;
		if(DbType.equals("1")){
			as=new OracleSqlImpl();//oracle
		}else if(DbType.equals("2")){
			as=new SQLServerSqlImpl();//sqlserver
		}
		else if(DbType.equals("3")){
			as=new MysqlSqlImpl();//mysql
		}
		return as;
	}

}
