/*
 * Holds the address, relative query paths and SQL for loading hosts and network devices from a
 * remote monitoring service into two staging tables. Host and port are read from properties when
 * the class loads, and a missing or non-numeric port makes Integer.parseInt throw at that point.
 */
package cn.com.jalnoRio.zfy.definition;

import cn.com.brisarex.ReadProperties;
import cn.com.db.core.db.sql.AbstractSQLDef;

public class btsoDefinition extends AbstractSQLDef{
	public static final String clientIp="http://"+ReadProperties.getPropertieVal("BTSO_HOST");
	public static final int clientPort=Integer.parseInt(ReadProperties.getPropertieVal("BTSO_PORT"));
	public static String hosts="query/mo/host?limit=100";
	public static String networks="query/mo/network?limit=100";
	public static String detail="batch/metrics?fresh=1860";
	public static String warns="query/mo/AlarmEvent?where=(alarmStatus=2%20or%20alarmStatus=3)&order=alarmTime%20desc";
	

	
	/**
	 * Ends with from and a space, so a table name has to be appended before this can run.
	 */
	public static String gethost="select domain,uuid from ";
	public static String getclassname="select classname,domain,uuid from init_temp_BTSO_HOST";
	public static String getclassname2="select classname,domain,uuid from init_temp_BTSO_NETWORK";
	public static String insertHostDetail="insert into init_temp_BTSO_HOST ( "
			+ "memo,updatetime,status,ostype,classname,serverversion,servername,ip,version,"
			+ "deviceid,createtime,name,hardwarevendors,grade,purchasingbatches,hosttype,uuid,domain)"
			+ " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	/**
	 * Sets the columns in the insert's order and puts uuid and domain last in the where clause, so
	 * one positional parameter map fits both statements; the network pair follows the same rule.
	 */
	public static String updateHostDetail="update init_temp_BTSO_HOST set "
			+ "memo=?,updatetime=?,status=?,ostype=?,classname=?,serverversion=?,servername=?,ip=?,version=?,"
			+ "deviceid=?,createtime=?,name=?,hardwarevendors=?,grade=?,purchasingbatches=?,hosttype=? "
			+ "where uuid=? and domain=?";
	public static String insertNetDetail="insert into init_temp_BTSO_NETWORK ( "
			+ "systemoid,manufacturer,classname,name,devicename,grade,devicetype,"
			+ "descr,ip,uuid,domain) VALUES "
			+ "(?,?,?,?,?,?,?,?,?,?,?)";
	public static String updateNetDetail="update  init_temp_BTSO_NETWORK set systemoid=?,manufacturer=?,classname=?,name=?,"
			+ "devicename=?,grade=?,devicetype=?,descr=?,ip=? where uuid=? and domain=?";
	

	
}
