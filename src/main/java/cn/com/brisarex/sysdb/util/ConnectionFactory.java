/*
 * Builds H2 JDBC connections to a named database kept in the SysDB folder under
 * PlatformPar.appHome, using a TCP server URL or an embedded file URL depending on
 * PlatformPar.h2Mode. One eager instance is handed out by getFactory. Both getConnection variants
 * delegate to getCommConn, which loads the H2 driver and opens a plain DriverManager connection
 * with the fixed credentials, returning null instead of throwing when anything fails.
 */
package cn.com.brisarex.sysdb.util;

import cn.com.brisarex.PlatformPar;

import cn.com.brisarex.string.StringUtil;

import java.sql.Connection;
import java.sql.DriverManager;

import org.h2.jdbcx.JdbcConnectionPool;

/**
 * H2数据库连接工厂
 *
 */
public class ConnectionFactory
{
	/* 采用单例模式 */
	private static ConnectionFactory instance = new ConnectionFactory();

	/* 数据库的用户名和密码 */
	private static String user = "dss";

	private static String password = "<DB_PASSWORD>";


	/**
	 * doc:内部类，根据方式加载不同的连接
	 */
	public static class UrlMode {
		/**
		 * doc:获取数据库连接地址
		 * @param dbName
		 * @return
		 */
		private static String getUrl(String dbName) {
			String url = "";
			// A null or empty name, as StringUtil.isNull judges it, falls back to DSSDB, so
			// getConnection() and getUrl("") reach the same database.
			if(StringUtil.isNull(dbName)) {
				dbName = "DSSDB";
			}

			// With appHome "/opt/app" and no name, this gives
			// "/opt/app/SysDB/DSSDB;MODE=Oracle;AUTO_RECONNECT=TRUE;LOG=0", which both URL forms
			// below share.
			String path_mode = PlatformPar.appHome+"/SysDB/"+dbName+";" +"MODE=Oracle;AUTO_RECONNECT=TRUE;LOG=0";
			String tcpServer= "jdbc:h2:tcp://localhost//" +path_mode;
			String fileServer = "jdbc:h2:file://" +path_mode + ";AUTO_SERVER=TRUE";
			// The match ignores case, and any mode other than TCP selects the file URL.
			if(PlatformPar.h2Mode.equalsIgnoreCase("TCP")) {
				url = tcpServer;
			}else {
				url = fileServer;
			}
			return url;
		}
	}

	/**
	 * doc:获取数据库连接
	 * @return
	 */
	public Connection getConnection()
	{

		return getCommConn(null);
	}

	/**
	 * doc:获取数据库连接
	 * @param dbName
	 * @return
	 */
	public Connection getConnection(String dbName)
	{
		return getCommConn(dbName);
	}

	/*
	 * 链接方式1 普通的H2连接
	 */
	private Connection getCommConn(String dbName)
	{

		Connection conn = null;
		try
		{
			String driverClass="org.h2.Driver";
			Class.forName(driverClass).newInstance();
			// On any failure the stack trace is printed and null is returned, so callers must
			// check for null.
			conn = DriverManager.getConnection(UrlMode.getUrl(dbName), user, password);

		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return conn;

	}

	/*
	 * 链接方式2 连接池
	 */
	private Connection getPoolConn()
	{

		Connection conn = null;
		try
		{
            JdbcConnectionPool cp = JdbcConnectionPool.create(UrlMode.getUrl(""), user, password);
			conn = cp.getConnection();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return conn;

	}

	/**
	 * 防止外部实例化
	 */
	private ConnectionFactory()
	{
		// do nothing

	}

	/**
	 * doc:获取实例
	 * @return
	 */
	public static ConnectionFactory getFactory()
	{
		return instance;
	}
}
