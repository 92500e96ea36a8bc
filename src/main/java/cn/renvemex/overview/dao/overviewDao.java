/*
 * Builds summary SQL for the overview pages by string concatenation and runs it through one shared
 * database handle. Each method returns either a single row as a linked map or a list of linked-map
 * rows. Most methods take a caller-written condition fragment that is pasted verbatim after WHERE,
 * or after AND where a filter already exists, and is skipped when StringUtil.isNull reports it
 * empty. No state is kept between calls, so the methods can be used in any order.
 */
package cn.renvemex.overview.dao;

import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.renvemex.StaticDefine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class overviewDao {
	/**
	 * Obtained once when the class loads and shared by every instance and method.
	 */
	private final static DBAccessInterface dba = DBAUtil.getDBA(); 
	
	/**
	 * 概览汇总指标
	 */
	
	private static final String overViewTb = "DEPLOY_ST_0009";
	private static final String srvTypeTb = "BASE_DIM_10";
	private static final String ZCGL_MID_BASE = "ZCGL_MID_BASE";

	/**
	 * Returns one row holding the V1 to V8 totals of DEPLOY_ST_0009 and deptnum, the number of
	 * StaticDefine.ZCSite groups among the same rows. For example, three matching rows in two site
	 * groups give deptnum 2.
	 */
	public Map<String,String> getOverViewBaseData(String condition) {
		Map<String,String> damp=new LinkedHashMap<>();
		String baseSql="select sum(v1) as resourcenum, sum(v2) as indexnum,"
				+ "sum(V8) as resourceamount,sum(V7) as inquirynum,"
				+ "sum(V3) as switchamount,sum(V4) as downloadnum,"
				+ "sum(V5) as inquiryamount,sum(V6) as sharenum from "+overViewTb;
		String deptNumsql="select 1 as num,DIM12 from "+" "+overViewTb;
		// The same condition goes into both queries, so the totals and the department count cover
		// the same rows.
		if(!StringUtil.isNull(condition)){
			baseSql=baseSql+" where "+condition;
			deptNumsql=deptNumsql+" where "+condition;
		}
		
		deptNumsql="select  sum(num) as deptnum from(" + deptNumsql + " group by "+StaticDefine.ZCSite +")";
		// Each subquery is an aggregate without GROUP BY and so yields exactly one row, which
		// makes the cross join a single row too.
		String sql = "select t.*,m.deptnum from(" + baseSql +")t,("+deptNumsql+")m";
		damp=dba.get_LinkedRow(sql, null, true);
		return damp;
	}
	
	/**
	 * Works like getOverViewBaseData, but only the V1, V2, V8 and V6 totals come from
	 * DEPLOY_ST_0009. The inquiry, switch and download figures come from ZCGL_MID_BIGDATA, and the
	 * department count from ZCGL_INIT_ORGNUM, both for the given period.
	 */
	public Map<String,String> getAllOverViewBaseData(String condition, String period_cd ) {
		Map<String,String> damp=new LinkedHashMap<>();
		String baseSql = "select sum(v1) as resourcenum, sum(v2) as indexnum,"
				+ "sum(V8) as resourceamount,sum(V6) as sharenum from "+overViewTb;
		
		String deptNumsql="select 1 as num,DIM12 from "+" "+overViewTb;
		
		String bigDataSql = "select ZYCXCS as inquirynum, ZYCXS AS inquiryamount," +
				"JHSJL   AS switchamount,ZYXZL as downloadnum from " + "ZCGL_MID_BIGDATA";
		
		if(!StringUtil.isNull(condition)){
			baseSql=baseSql+" where "+condition;
			deptNumsql=deptNumsql+" where "+condition;
		}
		
		// period_cd is inserted without quotes, so 20191009 yields period_cd =20191009.
		bigDataSql = bigDataSql + " where " + "period_cd =" + period_cd;
		deptNumsql = "SELECT JSBM  AS deptnum FROM " + "ZCGL_INIT_ORGNUM" + " WHERE " + "UPDATETIME" +" = " + period_cd;
		// In this cross join, a period with no row in ZCGL_MID_BIGDATA or ZCGL_INIT_ORGNUM makes
		// the query return no row, and several rows there multiply the output.
		String sql = "SELECT t.*, m.deptnum,s.inquirynum,s.inquiryamount,s.switchamount,s.downloadnum from(" + baseSql +")t,("+deptNumsql+")m,("+bigDataSql+")s";
		damp=dba.get_LinkedRow(sql, null, true);
		return damp;
	}
	
	
	public ArrayList<LinkedHashMap<String,String>> getDeptList(String Condition){
		ArrayList<LinkedHashMap<String,String>> deptList = new ArrayList<>();
		String deptSql = "select  SITE_NO as id ,SITE_NAME as text  from "+"BASE_DIM_12";
		if(!StringUtil.isNull(Condition)){
			deptSql=deptSql+" where "+Condition;
		}
		deptSql = deptSql + " order by SORT_NO";
		deptList = dba.get_ArrayLinkedList(deptSql, null);
		return deptList;
	}
	
	public ArrayList<LinkedHashMap<String,String>> getHardWareDeptList(String condition){
		ArrayList<LinkedHashMap<String,String>> deptList = new ArrayList<>();
		// Tenant code 0 is always excluded, which is why the caller's condition is joined with
		// AND.
		String deptSql = "select TENANT_CD as id,TENANT_NM as text from BASE_DIM_06 where TENANT_CD<>0";
		if(!StringUtil.isNull(condition)){
			deptSql=deptSql+" and "+condition;
		}
		deptSql = deptSql + " order by TENANT_NM";
		deptList = dba.get_ArrayLinkedList(deptSql, null);
		return deptList;
	}
	
	public ArrayList<LinkedHashMap<String,String>> getDeptData(String condition){
		ArrayList<LinkedHashMap<String,String>> deptData = new ArrayList<>();
		String sql="select PERIOD_CD,sum(DATASIZE) DATASIZE,sum(DALIYDATASIZE) DALIYDATASIZE,"
				+ "sum(JHSJL) JHSJL,sum(DALIY_JHSJL) DALIY_JHSJL,sum(ZYXZL) ZYXZL,sum(DAILY_ZYXZL) DAILY_ZYXZL from "+ZCGL_MID_BASE;
		if(!StringUtil.isNull(condition)){
			sql=sql+" where "+condition;
		}
		// Gives one row per period with its size and exchange sums, newest period first.
		sql=sql+" GROUP BY PERIOD_CD ORDER BY PERIOD_CD DESC";
		deptData = dba.get_ArrayLinkedList(sql, null);
		return deptData;
	}
	public ArrayList<LinkedHashMap<String,String>> getAllDeptData(String condition){
		ArrayList<LinkedHashMap<String,String>> deptData = new ArrayList<>();
		String basesql="select period_cd,site_name,site_no,sum(DATASIZE) DATASIZE,count(1) as catanum from "+ZCGL_MID_BASE;
		if(!StringUtil.isNull(condition)){
			basesql=basesql+" where "+condition;
		}
		basesql=basesql+" GROUP BY site_name,site_no,period_cd ";
		// The left join keeps sites that are missing from BASE_DIM_12; they keep their own name
		// and take sort value '999'.
		String sql="select * from(select t.period_cd,t.DATASIZE,t.catanum,t.site_no,"
				+ "case when s.site_name is null then t.site_name else s.site_name end as site_name,"
				+ "case when s.sort_no is null then '999' else s.sort_no end as sort_no from("+basesql+")t left join BASE_DIM_12 s on "
				+ "t.site_no =s.site_no"
				+ ")exp order by SORT_NO,period_cd";
		deptData = dba.get_ArrayLinkedList(sql, null);
		return deptData;
	}
	
	public ArrayList<LinkedHashMap<String,String>> getSrvData(String condition){
		ArrayList<LinkedHashMap<String,String>> srvData = new ArrayList<>();
		
		String sql = "select DIM10,sum(v1) as srv_resource, "
		+ "sum(V8) as srv_resourceamount,sum(V3) as srv_switchamount from "+overViewTb;
		if(!StringUtil.isNull(condition)){
			sql=sql+" where "+condition;
		}
		sql=sql + " GROUP BY DIM10 ORDER BY DIM10";
		
		// The inner join adds SRV_NAME and drops service types without a matching SRV_ID.
		// StaticDefine.ZCType must name a column of the grouped subquery.
		sql = "select t.*, b.SRV_NAME from(" + sql + ")t," + srvTypeTb + " b where t." + StaticDefine.ZCType + " = b.SRV_ID";
		srvData = dba.get_ArrayLinkedList(sql, null);
		return srvData;
	}
	
	public ArrayList<LinkedHashMap<String,String>> getShareData(String condition){
		ArrayList<LinkedHashMap<String,String>> shareData = new ArrayList<>();
		String sql="select PERIOD_CD,INDEX_SHARE_TYPE,sum(index_num) as index_num"
				+ "  from ZCGL_MID_DAILYDEPT_INDEX";
		if(!StringUtil.isNull(condition)){
			sql=sql+" where "+condition;
		}
		sql=sql+" group by PERIOD_CD,INDEX_SHARE_TYPE order by PERIOD_CD,INDEX_SHARE_TYPE ";
		shareData = dba.get_ArrayLinkedList(sql, null);
		System.out.println(sql);
		return shareData;
	}
	public Map<String,String> getDockData(String condition) {
		Map<String,String> damp=new LinkedHashMap<>();
		String sql ="select count(1) as num from "+ZCGL_MID_BASE;
		// Starts as WHERE and becomes AND once a condition has added a WHERE. With condition
		// DIM1=1, the first count therefore ends in where DIM1=1 and DOCK_TYPE = 1.
		String dockSql =" where "+"DOCK_TYPE";
		if(!StringUtil.isNull(condition)){
			sql=sql+" where "+condition;
			dockSql=" and "+"DOCK_TYPE";
		}
		// Reuses one base query twice, counting DOCK_TYPE 1 as dbnum and DOCK_TYPE 2 as excelnum.
		// Each count always yields one row.
		sql="select t.num as dbnum,s.num as excelnum from("+sql+dockSql+" = 1)t,("+sql+dockSql+" = 2)s";
		
		damp=dba.get_LinkedRow(sql, null, true);
		return damp;
	}
	public ArrayList<LinkedHashMap<String,String>> getDockDeatailData(String condition){
		ArrayList<LinkedHashMap<String,String>> dockData = new ArrayList<>();
		String dbsql ="select site_no ,SITE_NAME,count(1) as dbnum,0 as excelnum from "+ZCGL_MID_BASE;
		String excelsql ="select site_no ,SITE_NAME,0 as dbnum,count(1) as excelnum from "+ZCGL_MID_BASE;
		String dockSql =" where "+"DOCK_TYPE";
		if(!StringUtil.isNull(condition)){
			dbsql=dbsql+" where "+condition;
			excelsql=excelsql+" where "+condition;
			dockSql=" and "+"DOCK_TYPE";
		}
		// Each branch counts one dock type and puts 0 in the other column, and the outer sums
		// merge them into one row per site. A site with only type 1 rows therefore shows excelnum
		// 0.
		String sql="select site_no,SITE_NAME,sum(dbnum) as dbnum,sum(excelnum) as excelnum from("+dbsql+dockSql+" = 1 group by site_no ,SITE_NAME "
				+ "union all "+excelsql+dockSql+" = 2 group by site_no ,SITE_NAME)group by site_no,SITE_NAME order by SITE_NAME";
		dockData = dba.get_ArrayLinkedList(sql, null);
		return dockData;
	}
	
	/**
	 * Prints per-site dock counts for a sample period and site, and needs the database that
	 * DBAUtil reaches.
	 */
	public static void main(String[] args) {
		overviewDao oDao = new overviewDao();
		System.out.println(oDao.getDockDeatailData("DIM1=20191009 and DIM12 ='JY010130'"));
	}

}
