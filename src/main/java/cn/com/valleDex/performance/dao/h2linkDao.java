/*
 * Exposes the shared DBAH2Util instance through one static accessor.
 */
package cn.com.valleDex.performance.dao;

import cn.com.brisarex.sysdb.util.DBAH2Util;

public class h2linkDao {

	public static DBAH2Util getH2Bba(){
		return DBAH2Util.getInstance();
	}
}
