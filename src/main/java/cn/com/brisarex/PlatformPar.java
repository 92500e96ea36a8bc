/*
 * Loads the platform settings into static fields when the class first initialises, reading each
 * one by key through ReadProperties. Fields initialise in the order they are declared, so a field
 * built from another field must come after it. Lookups that fail give "" or a stated default
 * instead of an exception; sysDebug is the one field whose parsing can still throw.
 */
package cn.com.brisarex;

import cn.com.brisarex.string.StringUtil;

import java.util.Properties;

public class PlatformPar {
	public static boolean logFlag = true;

	/**
	 * The one-argument lookup turns any exception into "", but an empty value is passed through
	 * unchanged.
	 */
	public static String overtime = platform.getPropertieVal("overtime");
	public static String appDb = platform.getPropertieVal("APP_DB_NAME");
	public static String h2Mode = platform.getPropertieVal("H2_MODE");
	/**
	 * Holds the result of StringUtil.decode with argument 3 applied to the "platform" property,
	 * not the raw property text.
	 */
	public static String appName = StringUtil.decode(platform.getPropertieVal("platform"), 3);
	public static String logTable = platform.getPropertieVal("SYS_LOG_TABLE");
	/**
	 * Falls back to "1" both when the property is empty and when the lookup throws.
	 */
	public static String taskInterval = platform.getPropertieVal("TASK_INTERVAL", "1");
	public static String ldapUrl = platform.getPropertieVal("ldapUrl");
	public static String ldapUser = platform.getPropertieVal("ldapUser");
	public static String ldapPwd = platform.getPropertieVal("ldapPwd");

	/**
	 * Must stay below appDb: declared above it, this would read appDb while it is still null and
	 * give "SQLnull".
	 */
	public static String tbcol = DBManage.getDbCol();
	public static class DBManage {
		private static String getDbCol() {
			return "SQL" + appDb;
		}
	}

	/**
	 * Must stay above logFile, which is built from appHome and would otherwise start with "null".
	 */
	public static String appHome = ReadProperties.getAppPath();
	// 统计算法运行日志
	public static String logFile = appHome + "/statistics/statis.log";
	/**
	 * A missing or empty sysDebug gives 0; a non-numeric one makes parseInt throw, and that
	 * exception stops the class from initialising.
	 */
	public static int sysDebug = Integer.parseInt(platform.getPropertieVal("sysDebug", "0"));
	public static String outputPath = platform.getPropertieVal("outputPath");
	public static String charset = platform.getPropertieVal("charset");
	public static String rootNodeName = platform.getPropertieVal("rootNodeName");
	public static String firstNodeName = platform.getPropertieVal("firstNodeName");
	// 单位组合类型
	public static String unitGroupStr = platform.getPropertieVal("unitGroupStr");
	// 分隔符，列
	public static String colSplit = platform.getPropertieVal("colSplit");
	// 分隔符，行
	public static String rowSplit = platform.getPropertieVal("rowSplit");
	// 分隔符，日期
	public static String dateSplit = platform.getPropertieVal("dateSplit");
	// 分隔符，时间
	public static final String timeSplit = platform.getPropertieVal("timeSplit");
	// 解压程序路径
	public static final String winrarPath = platform.getPropertieVal("WINRAR_PATH");
	// 数据库配置文件
	public static final Properties jdbc = platform.readJDBCProperties();

	private static class platform {
		private static String getPropertieVal(String properties) {
			String str = "";
			try {
				str = ReadProperties.getPropertieVal(properties);
			} catch (Exception e) {
			}
			return str;
		}

		private static String getPropertieVal(String properties, String defaultVal) {
			String str = "";
			try {
				str = ReadProperties.getPropertieVal(properties);
				if (StringUtil.isNull(str)) {
					str = defaultVal;
				}
			} catch (Exception e) {
				str = defaultVal;
			}
			return str;
		}

		private static Properties readJDBCProperties() {
			// The file name comes from ReadProperties.jdbcFile; unlike the string lookups, this
			// call is not wrapped in a try.
			return ReadProperties.readProperties(ReadProperties.jdbcFile);
		}
	}

	/**
	 * Reading jdbc first triggers every static initialiser above, so a failing property or a
	 * non-numeric sysDebug shows up here.
	 */
	public static void main(String[] args) {
		Log.info(jdbc);
		System.out.println(taskInterval);
	}

}
