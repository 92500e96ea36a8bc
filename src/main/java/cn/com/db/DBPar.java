package cn.com.db;

/**
 * 框架数据库静态参数控制
 * <p>
 *  DSS
 *  任务片管理系统
 * </p>
*/
public class DBPar {
	public static String dbSchema = "dss"; //统一管理DB Schema 如果使用其他需要配置
}
