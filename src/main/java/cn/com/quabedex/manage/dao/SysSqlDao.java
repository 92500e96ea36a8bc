/*
 * Runs a caller-supplied update statement on one of two database helpers and returns the affected
 * count as text.
 */
package cn.com.quabedex.manage.dao;

import cn.com.brisarex.sysdb.util.DBAH2Util;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

public class SysSqlDao {
	private static final DBAccessInterface dba = DBAUtil.getDBA();
	private static final DBAH2Util h2dba = DbaManage.getDBA();
	public static String exceuteSystemSql(String sql,String dbtype){
		int result=0;
		
		// Type "0" goes to the H2 helper, and any other value goes to the external DBA.
		if(dbtype.equals("0")){
			result=h2dba.executeUpdate(sql, null);
		}else{
			result=dba.executeUpdate(sql, null);
		}
		
		return Integer.toString(result);
	}
	private static class DbaManage {
		private static DBAH2Util getDBA() {
			return DBAH2Util.getInstance();
		}
	}
	
}
