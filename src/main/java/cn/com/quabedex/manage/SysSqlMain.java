/*
 * Passes a SQL string and database type straight to SysSqlDao and returns its string result.
 */
package cn.com.quabedex.manage;

import cn.com.quabedex.manage.dao.SysSqlDao;

/**
 * 数据库操作
 *
 */
public class SysSqlMain {
	
	public static String excuSysSql(String sql,String dbtype){
		return SysSqlDao.exceuteSystemSql(sql,dbtype);
	}
	
	public static void main(String[] args) {	
	}
}
