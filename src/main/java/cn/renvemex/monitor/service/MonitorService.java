/*
 * Turns monitoring-page requests into SQL text and returns MonitorDao query results as JSON
 * strings. Most methods follow one path. They derive an inclusive row range where paging applies
 * and get an area or department restriction from baseService. They join that restriction to the
 * caller's conditions only when it is non-empty, call the matching MonitorDao method, and
 * serialize the returned Map with JsonUtil.object2JSON. getServiceApply and getDataUpdate instead
 * build the whole statement here, wrapping a base query from MonitorSqldefine as a subquery and
 * adding filters, grouping and ordering. The only shared state is the static MonitorDao instance.
 */
package cn.renvemex.monitor.service;

import cn.com.brisarex.string.JsonUtil;
import cn.renvemex.StaticDefine;
import cn.renvemex.base.service.baseService;
import cn.renvemex.monitor.dao.MonitorDao;
import cn.renvemex.monitor.sqldefine.MonitorSqldefine;

import java.util.LinkedHashMap;
import java.util.Map;

public class MonitorService {

	/**
	 * Shared by every instance and the sole field, so MonitorService objects carry no state of
	 * their own.
	 */
	private static MonitorDao md=MonitorDao.getInstance();
	
	public static MonitorService getInstance(){
		// Returns a fresh object on each call; since all state is static, any instance behaves the
		// same.
		return new MonitorService();
	}
	//核查任务稽核
	public String getCheckMonitor(int pagenumber,int pagesize,String userId,String cond,String timeType,String orderCond,String regcodes){
		// Page numbers start at 1 and the range is inclusive: page 3 with size 10 gives rows 21 to
		// 30.
		int beginid=(pagenumber-1)*pagesize+1;
		int endid=pagenumber*pagesize;
		//需要增加用户行政区域限制
		String regCond=baseService.getUserAreaAuth(regcodes,StaticDefine.ZCSite);
		// An empty restriction stays empty so no dangling "and" reaches the SQL; otherwise it is
		// prefixed for appending.
		regCond="".equals(regCond)?regCond:" and "+regCond;
		//筛选最近最后一次执行的时间节点
		if("1".equals(timeType)){
			// Only timeType "1" adds this filter, keeping rows whose dim1 is the largest in its
			// substr(dim1,0,6) group of DEPLOY_ST_0010; any other value, null included, leaves
			// cond unchanged.
			cond+=" and t1.dim1 in (select max(dim1) from DEPLOY_ST_0010 group by substr(dim1,0,6))";
		}
		Map baseTabMap= md.getCheckMonitor(beginid,endid,userId,cond,orderCond,regCond);
		return JsonUtil.object2JSON(baseTabMap);
	}
	
	//核查情况汇总
	public String getCheckMonitor2(String periodcd,String regcodes){
		//需要增加用户行政区域限制
		String regCond=baseService.getUserAreaAuth(regcodes,StaticDefine.ZCSite);
		regCond="".equals(regCond)?regCond:"and "+regCond;
		//筛选对应期数
		String cond=" where T1.DIM1="+periodcd;
		// The period condition carries its own where clause, while the area restriction is passed
		// to MonitorDao separately.
		Map baseTabMap= md.getCheckMonitor2(cond,regCond);
		return JsonUtil.object2JSON(baseTabMap);
	}
	//更新情况稽核
	public String getUpdateMonitor(int pagenumber,int pagesize,String userId,String cond,String orderCond,String regcodes){
		// Same inclusive row range as getCheckMonitor, for example page 2 of size 20 gives rows 21
		// to 40.
		int beginid=(pagenumber-1)*pagesize+1;
		int endid=pagenumber*pagesize;
		//需要增加用户行政区域限制
		String regCond=baseService.getUserAreaAuth(regcodes,StaticDefine.ZCSite);
		regCond="".equals(regCond)?regCond:"and "+regCond;
		Map baseTabMap= md.getUpdateMonitor(beginid,endid,userId,cond,orderCond,regCond);
		return JsonUtil.object2JSON(baseTabMap);
	}
	//接口延时稽核
	public String getInterfaceMonitor(String cond,String orderCond,String regcodes){
		//需要增加用户行政区域限制
		String regCond=baseService.getUserAreaAuth(regcodes,StaticDefine.ZCSite);
		regCond="".equals(regCond)?regCond:"and "+regCond;
		Map baseTabMap= md.getInterfaceMonitor(cond,orderCond,regCond);
		return JsonUtil.object2JSON(baseTabMap);
	}
	//按节点目录展示
	public String getDelayCata(String periodcd,String regcodes){
		//需要增加用户行政区域限制
		String regCond=baseService.getUserAreaAuth(regcodes,"t2.SITE_NO");
		// The restriction here targets the column t2.SITE_NO rather than StaticDefine.ZCSite.
		regCond="".equals(regCond)?regCond:"and "+regCond;
				
		Map baseTabMap= md.getDelayCata(periodcd,regCond);
		return JsonUtil.object2JSON(baseTabMap);
	}
	public String getInterfaceMonitor2(String periodcd,String orderCond,String regcodes){
		//需要增加用户行政区域限制
		String regCond=baseService.getUserAreaAuth(regcodes,StaticDefine.ZCSite);
		regCond="".equals(regCond)?regCond:"and "+regCond;
		Map baseTabMap= md.getInterfaceMonitor2(periodcd,orderCond,regCond);
		return JsonUtil.object2JSON(baseTabMap);
	}
	
	public String getServiceApply(String regcodes,String selectType,String startDt,String endDt,String cataName,String groupFields){
		// The condition 1=1 lets every later filter be appended with a uniform " and " prefix,
		// whether or not earlier filters were added.
		String condSql = " where 1=1 ";
		String groupSql=" group by period_cd,CATA_ID,CATA_NAME,use_apply_id";
		String sql="select period_cd as period_cd,CATA_ID,CATA_NAME,use_apply_id";
		if(startDt!=null){
			// Null bounds are skipped, so either end of the period range may be left open.
			condSql += " and period_cd>="+startDt;//申请时间
		}
		if(endDt!=null){
			condSql += " and period_cd<="+endDt;
		}
		if(cataName!=null){
			// Doubling single quotes keeps a quote inside the name within the LIKE literal; the
			// pattern matches the name anywhere in CATA_NAME.
			condSql += " and CATA_NAME like '%"+cataName.replace("'","''")+"%'";
		}
		//添加权限控制
		//提供方视图
		String alias = "1".equals(selectType)?"PROV_SITE_NO":"APPLY_SITE_NO";
		// selectType "1" restricts by PROV_SITE_NO; any other value, null included, restricts by
		// APPLY_SITE_NO.
		String regCond = baseService.getUserAreaAuth(regcodes, alias);
		if(!"".equals(regCond)){
			condSql+=" and "+regCond;
		}
		//添加拼接非null字段
		if(!"".equals(groupFields)){
			// groupFields must not be null, and an empty string adds nothing; each name goes to
			// both the select list and group by, so "A,B" yields select ...,use_apply_id,A,B and
			// group by ...,use_apply_id,A,B.
			String[] fieldArr = groupFields.split(",");
			for(int i=0;i<fieldArr.length;i++){
				groupSql+=","+fieldArr[i];
				sql+=","+fieldArr[i];
			}
		}
		String orderSql=" order by period_cd desc,cata_name asc";
		String baseSql = MonitorSqldefine.getServiceApply;
		// Final shape: select columns from (base query) where 1=1 plus filters, then group by,
		// then order by period_cd desc,cata_name asc.
		sql+=" from ("+baseSql+")"+condSql+groupSql+orderSql;
		System.out.println("detailservice==57=="+sql);
		// MonitorDao receives the complete statement here rather than separate fragments.
		Map baseTabMap = md.getServiceApply(sql);
		return JsonUtil.object2JSON(baseTabMap);
	}
	
	public String getDataUpdate(String regcodes,String startDt,String endDt,String cataName,String groupFields){
		String condSql = " where 1=1 ";
		// Same assembly as getServiceApply, but grouped by period_cd and CATA_NAME only, with the
		// area restriction always on SITE_NO.
		String groupSql=" group by period_cd,CATA_NAME";
		String sql="select period_cd as period_cd,CATA_NAME";
		if(startDt!=null){
			condSql += " and period_cd>="+startDt;//申请时间
		}
		if(endDt!=null){
			condSql += " and period_cd<="+endDt;
		}
		if(cataName!=null){
			condSql += " and CATA_NAME like '%"+cataName.replace("'","''")+"%'";
		}
		//添加权限控制
		String regCond = baseService.getUserAreaAuth(regcodes, "SITE_NO");
		if(!"".equals(regCond)){
			condSql+=" and "+regCond;
		}
		//添加拼接非null字段
		if(!"".equals(groupFields)){
			String[] fieldArr = groupFields.split(",");
			for(int i=0;i<fieldArr.length;i++){
				groupSql+=","+fieldArr[i];
				sql+=","+fieldArr[i];
			}
		}
		String orderSql=" order by period_cd desc,cata_name asc";
		String baseSql = MonitorSqldefine.getDataUpdate;
		sql+=" from ("+baseSql+")"+condSql+groupSql+orderSql;
		System.out.println(sql);
		Map baseTabMap = md.getDataUpdate(sql);
		return JsonUtil.object2JSON(baseTabMap);
	}
	
	public String getIndexList(String period_cd,String cata_id,String use_apply_id){
		// LinkedHashMap keeps keys 1 to 3 in insertion order, and the map is passed as is to
		// MonitorDao.getIndexList.
		Map<Integer,String> sqlmap = new LinkedHashMap<Integer,String>();
		sqlmap.put(1, period_cd);
		sqlmap.put(2, cata_id);
		sqlmap.put(3, use_apply_id);
		Map baseTabMap = md.getIndexList(sqlmap);
		return JsonUtil.object2JSON(baseTabMap);
	}
	/**
	 * 部门视图连接
	 * @param period_cd
	 * @param regcodes
	 * @param vmName
	 * @param ipName
	 * @return
	 */
	public String getDepartmentView(String period_cd,String regcodes,String vmName,String ipName){
		// This condition starts with where, and its restriction comes from getUserDeptAuth on
		// tenant_cd rather than from an area check.
		String condSql = " where time_sid="+period_cd;//期数
		String regCond = baseService.getUserDeptAuth(regcodes,"tenant_cd");
		if(!"".equals(regCond)){
			condSql += " and "+regCond;
		}
		// Each text filter is skipped when null or empty; otherwise it matches anywhere in its
		// column, with single quotes doubled.
		if(vmName!=null&&!"".equals(vmName)){
			condSql+=" and vm_nm like '%"+vmName.replace("'","''")+"%'";
		}
		if(ipName!=null&&!"".equals(ipName)){
			condSql+=" and ipaddress like '%"+ipName.replace("'","''")+"%'";
		}
		Map baseTabMap = md.getDepartmentView(condSql);
		return JsonUtil.object2JSON(baseTabMap);
	}
	
	public String getVirtualDetail(String period_cd,String selDeptId,int pageNumber,int pageSize){
		int beginid = (pageNumber-1)*pageSize+1;//起始数
		int endid = pageNumber*pageSize;//结束数
		// Starts with " and " rather than " where ", and restricts by the selected department id
		// through getUserDeptAuth.
		String condSql = " and TIME_SID="+period_cd;//期数
		String regCond = baseService.getUserDeptAuth(selDeptId,"tenant_cd");
		if(!"".equals(regCond)){
			condSql += " and "+regCond;
		}
		String orderSql = " order by TENANT_NM";
		Map baseTabMap = md.getVirtualDetail(beginid,endid,condSql,orderSql);
		return JsonUtil.object2JSON(baseTabMap);
	}
	
	public String getHostDetail(String period_cd,String selDeptId,int pageNumber,int pageSize){
		int beginid = (pageNumber-1)*pageSize+1;//起始数
		int endid = pageNumber*pageSize;//结束数
		// Only the period and the row range narrow this query; no area or department restriction
		// is added here.
		String condSql = " and TB35.DIM1="+period_cd;//期数
		String orderSql = " order by HOST_NM";
		Map baseTabMap = md.getHostDetail(beginid,endid,condSql,orderSql);
		return JsonUtil.object2JSON(baseTabMap);
	}
}
