/*
 * Holds SQL text for inspection and monitoring queries as public static String fields, and nothing
 * in the class runs them. Statements ending in '?' need their parameters bound in order by the
 * code that executes them. Those ending in 'where 1=1', a bare join condition or a closed subquery
 * are written so that further AND filters, GROUP BY and ORDER BY clauses can be appended as text.
 */
package cn.renvemex.monitor.sqldefine;

/**
 * Every member is a static field, so the statements are read through the class name without an
 * instance. Several of them pair SUM with plain columns but have no GROUP BY, so that SQL is only
 * valid once a GROUP BY on those plain columns has been appended.
 */
public class MonitorSqldefine {
	
	/**
	 * 巡检监控各指标变动
	 */
	//服务监控
	public static String getCheckMonitor="SELECT T1.DIM1 as periodcd,SUM(T1.V1) as delaynum,SUM(T1.V2) as normalnum  FROM DEPLOY_ST_0010 T1,ZCGL_INIT_ORG T2 WHERE T1.DIM12=T2.ORG_CODE";
	/**
	 * Joins the deployment rows to BASE_DIM_12 on DIM12 = SITE_NO inside the subquery and reports
	 * the site name under the alias periodcd. A GROUP BY covering SITE_NAME and SORT_NO must be
	 * appended. NVL makes a site whose V1 values are all null get delaynum 0 rather than null.
	 */
	public static String getCheckMonitor2 ="SELECT T1.SITE_NAME as periodcd,T1.SORT_NO,SUM(NVL(T1.V1,0)) as delaynum,SUM(NVL(T1.V2,0)) as normalnum  FROM (SELECT DEPLOY.*,DIM12.SITE_NAME,DIM12.SORT_NO FROM DEPLOY_ST_0010 DEPLOY,BASE_DIM_12 DIM12 WHERE DEPLOY.DIM12=DIM12.SITE_NO ) T1";
	
	//获取监控数据库更新延迟数量详细信息
	public static String getUpdateMonitor="select T1.DIM1 as periodcd,sum(T1.V3) as updatedelaynum FROM DEPLOY_ST_0010 T1 where 1=1";
	
	//查询未及时更新数据资源名称信息
	public static String getDelayCata = "SELECT t1.cata_id,T2.SITE_NAME,T2.CATA_NAME,T1.DELAYDAYS from ZCGL_MID_DATAUPDATE t1,ZCGL_MID_BASE t2 where nvl(t1.NORMALUPDATE,0)=0 and t1.CATA_ID=t2.CATA_ID and t1.period_cd=t2.period_cd and t2.period_cd=? ";
	
	//查询堡垒机发生异常的服务接口数量
	public static String getInterfaceMonitor="SELECT DIM1 AS PERIODCD,SUM(V1) AS NUM FROM DEPLOY_ST_0011 where 1=1";
	//服务接口巡检查询语句(去掉pronum为0的数据)
	public static String getInterfaceMonitor2="select t1.*,T2.MONITOR_TYPE_NM AS TYPENM from (select ORG_CODE as dim12,SITE_NAME as deptnm,IP||':'||PORT AS IP,MONITOR_TYPE_ID,pronum as pronum from ZCGL_MID_FRONTMACHCHECK where pronum>0 and period_cd=?) t1,(select * from BASE_DIM_15 where END_DT>?) T2 where T1.MONITOR_TYPE_ID=T2.MONITOR_TYPE_CD ";
	
	//巡检情况数据更新巡检指标
	public static String getDataUpdate ="select t2.period_cd,t1.cata_id,t1.CATA_NAME,t2.SITE_NO,t1.SITE_NAME,"
			+ "t1.APPLE_SITE_COUNT,t1.UPDATE_CYCLE,t1.DELAY_DATE,t1.DATAUPDATETIME,t1.DATAUPDATEDATE,"
			+ "CASE WHEN t3.NORMALUPDATE=1 THEN '是' ELSE '否' END AS NORMALUPDATE,T3.DELAYDAYS "
			+ "from (select * from ZCGL_INIT_DATAUPDATE where UPDATETIME in"
			+ " (select max(UPDATETIME) from ZCGL_INIT_DATAUPDATE group by substr(UPDATETIME,0,8)))"
			+ " t1,ZCGL_MID_BASE t2,ZCGL_MID_DATAUPDATE t3 "
			+ "where substr(t1.UPDATETIME,0,8)=t2.period_cd "
			+ "and t2.period_cd=t3.period_cd "
			+ "and t1.cata_id=t2.cata_id "
			+ "and t2.cata_id=t3.cata_id";
	
	//服务申请巡检指标
	public static String getServiceApply="select substr(T1.APPLY_TIME,0,8) AS PERIOD_CD,t1.USE_APPLY_ID,t1.APPLY_SITE_NAME,T1.APPLY_SITE_NO AS APPLY_SITE_NO,t1.PROV_DEPT_NAME,t1.PROV_DEPT_ID AS PROV_SITE_NO,"
			+ "t1.CATA_ID,t1.CATA_NAME,t1.INDEX_NAME,t1.APPLY_TYPE,t1.APPLY_TITLE,t1.status,"
			+ "CASE WHEN t1.STATUS='待审核' AND SYSDATE >= TO_DATE (t1.APPLY_EXPIRE_DT, 'yyyy-mm-dd HH24:MI:SS') THEN '是' else '否' end"
			+ " as isdelay from ZCGL_INIT_SERVICESAPPLY t1";
	//服务申请有效申请和指标
	public static String getIndexList="select index_name,status from ZCGL_INIT_SERVICESAPPLY "
			+ "where substr(APPLY_TIME,0,8)=? and cata_id=? and use_apply_id=? order by index_name";
	
	//查询部门概览
	public static String getDepartmentView=
			"select TIME_SID as period_cd,HOSTPOOL_NM,CLUSTER_NM,HOST_NM,tenant_cd,TENANT_NM,VM_NM,IPADDRESS,"
			+ "V45,V47,V57,V29,V30,V27,V14,V28,V46,V44 from VIEW_ALL_HOSTAUTH ";
			
	//查询虚机数量
	public static String getVirtualDetail=
			"select TIME_SID as period_cd,TENANT_NM,VM_NM,v44,v45,v14  from VIEW_ALL_HOSTAUTH where 1=1 ";
	
	//查询物理机数量
	public static String getHostDetail=
			"select TBD3.HOST_NM,TB35.v14,ROUND(TB35.v10/1024,2) v10,TB35.v1 ,TB35.v5,TB35.v2 from"
			+ " DEPLOY_ST_0001 TB35,BASE_DIM_03 TBD3 where TB35.DIM3 = TBD3.HOST_CD ";
	
}
