/*
 * Chooses the SQL helper from PlatformPar.appDb: "1" gives OracleSQLImpl, "2" SQLServerSQLImpl,
 * "3" MySqlSQLImpl. main runs a sample paged query through it.
 */
package cn.com.db.branch;

import cn.com.brisarex.PlatformPar;

import java.util.LinkedHashMap;

public class BDBAUtil {
	 /**
	  * 得到DBA接口对象
	  */
	public static AbstractDBSQL getDBA(){
		AbstractDBSQL sd = null;
		if(PlatformPar.appDb.equals("1"))
			sd = new OracleSQLImpl();
		else if(PlatformPar.appDb.equals("2"))
			sd = new SQLServerSQLImpl();
		else if(PlatformPar.appDb.equals("3"))
			sd = new MySqlSQLImpl();
		// Any other appDb value returns null.
		return sd;
	}

	 /**
	  * 测试
	  */
	public static void main(String[] args) {
		AbstractDBSQL ad = getDBA();
		LinkedHashMap<String,Object> ss = ad.getPageTableMap("1", "3", "SELECT * from MID_H_QSTZ where v11>0", false,"","v11 asc");
		System.out.println(ss);
		
	}

}
