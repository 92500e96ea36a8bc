/*
 * Prints SQL exceptions and warnings with their vendor error codes, following each chain
 * recursively through getNextException or getNextWarning until null, which also makes a null
 * argument do nothing.
 */
package cn.com.brisarex.sysdb.util;

import cn.com.brisarex.Log;

import java.sql.SQLException;
import java.sql.SQLWarning;

public class DBError {
	public static void out(SQLException e) {
		if (e == null) {
			return;
		}
		e.printStackTrace();
		Log.out("error code:" + e.getErrorCode());
		SQLException nextException = e.getNextException();
		out(nextException);
	}

	public static void out(SQLWarning w) {
		if (w == null) {
			return;
		}
		w.printStackTrace();
		Log.out("warn code: " + w.getErrorCode());
		out(w.getNextWarning());
	}

}
