/*
 * Reads and writes the database connection settings in jdbc.properties under the application home,
 * tests a connection, and reports the current settings as JSON. dbConnectSave writes the driver,
 * url, user and password to the file first, and records the database type through ReadProperties
 * only after that write succeeds. If the write fails, "0" is returned and the type is not
 * recorded.
 */
package cn.com.quabedex.manage;

import cn.com.brisarex.Log;
import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.ReadProperties;
import cn.com.brisarex.string.JsonUtil;
import cn.com.db.mult.db.AbstractConnect;
import cn.com.db.mult.db.MDBAUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.util.LinkedHashMap;
import java.util.Properties;

public class DbConnectConfig {
	/**
	 * Fixed when the class loads, from PlatformPar.appHome.
	 */
	private static String jdbcfile = PlatformPar.appHome+"/WEB-INF/classes/jdbc.properties";


	public static String getDbConnectInitInfo() {
		String str = "";
		try {
			Properties props = new Properties();
			try (FileInputStream fis = new FileInputStream(jdbcfile)) {
				props.load(fis);
			}
			LinkedHashMap<String, String> pmap = new LinkedHashMap<String, String>();
			// APP_DB_NAME comes from PlatformPar.appDb, not from the file; on any failure the
			// message is logged and an empty string is returned.
			pmap.put("APP_DB_NAME", PlatformPar.appDb);
			pmap.put("driverClassName",  props.getProperty("driverClassName"));
			pmap.put("url", props.getProperty("url"));
			pmap.put("userName", props.getProperty("userName"));
			pmap.put("passWord", props.getProperty("passWord"));
			str = JsonUtil.mapToString(pmap);
		} catch (Exception e) {
			Log.info(e.getMessage());
		}
		return str;
	}

	private static void setPropertieVal(LinkedHashMap<String, String> pmap) {
		try {
			Properties props = new Properties();
			// The whole file is loaded before the output stream opens, because opening it
			// truncates the file; keys not in pmap therefore survive the rewrite.
			try (FileInputStream fis = new FileInputStream(jdbcfile)) {
				props.load(fis);
			}
			try (FileOutputStream fos = new FileOutputStream(jdbcfile)) {
				for(String ke :pmap.keySet())
					props.setProperty(ke, pmap.get(ke));
				props.store(fos,null);
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrown unchecked so that dbConnectSave can catch it and return "0".
			throw new RuntimeException(e);
		}
	}
	
	public static String dbConnectTest(String db_type,String conn_url,String conn_user,String conn_password){
		String str = "0";
		AbstractConnect mdba = MDBAUtil.getMDBA(db_type);
		Connection conn = mdba.getConnection(conn_url,conn_user,conn_password);
		// "1" only when a connection object comes back; it is closed at once, and a close failure
		// is only logged.
		if(conn!=null){
			Log.info(conn);
			str = "1";
			try {
				conn.close();
			} catch (Exception e) {
				Log.info(e.getMessage());
			}
		}
		return str;
	}
	
	public static String dbConnectSave(String db_type,String conn_url,String conn_user,String conn_password){
		String str = "0";
		AbstractConnect mdba = MDBAUtil.getMDBA(db_type);
		// The driver class name is derived from the database type by the matching connector.
		String driverClassName = mdba.getClassName(db_type);
		LinkedHashMap<String, String> pmap = new LinkedHashMap<String, String>();
		pmap.put("driverClassName", driverClassName);
		pmap.put("url", conn_url);
		pmap.put("userName", conn_user);
		pmap.put("passWord", conn_password);
		try {
			setPropertieVal(pmap);
		} catch (RuntimeException e) {
			Log.info(e.getMessage());
			return str;
		}
		ReadProperties.setPropertieVal("APP_DB_NAME", db_type);
		str = "1";
		return str;
	}
    
	public static void main(String[] args) {
		Log.info(getDbConnectInitInfo());
	}
}
