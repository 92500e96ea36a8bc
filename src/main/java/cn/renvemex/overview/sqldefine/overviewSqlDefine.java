/*
 * Holds the SQL text for an overview dashboard as string constants, each built by appending one of
 * the table-name constants below after a FROM. Each statement ends at its FROM clause, so any
 * WHERE filter or GROUP BY must be appended by the caller, above all where plain columns are
 * selected beside sums or counts.
 */
package cn.renvemex.overview.sqldefine;

import cn.com.db.core.db.sql.AbstractSQLDef;

public class overviewSqlDefine extends AbstractSQLDef {

	/**
	 * Source for the base totals, the unit-count rows and the per-DIM10 service sums.
	 */
	public static final String overViewTb = "DEPLOY_ST_0009";
	public static final String deptTb = "BASE_DIM_12";
	/**
	 * Both department-list queries alias their key and name columns as id and text, so rows from
	 * this table and from deptTb have the same shape.
	 */
	public static final String hardDeptTb = "BASE_DIM_06";
	/**
	 * Source for the department data, per-department base data and dock count queries.
	 */
	public static final String ZCGL_MID_BASE = "ZCGL_MID_BASE";
	public static final String srvTypeTb = "BASE_DIM_10";
	public static final String indexTb = "ZCGL_MID_DAILY_INDEX";
	public static final String indexDeptTb = "ZCGL_MID_DAILYDEPT_INDEX";
	
	//全部区县概览基础数据
	public static final String getOverViewBaseData = "select sum(v1) as resourcenum, sum(v2) as indexnum,sum(V8) as resourceamount,"
			+ "sum(V7) as inquirynum,sum(V3) as switchamount,sum(V4) as downloadnum,sum(V5) as inquiryamount,"
			+ "sum(V6) as sharenum from "+overViewTb;

	/**
	 * Same table and aliases as getOverViewBaseData but keeps only four of its eight sums: v1, v2,
	 * V8 and V6.
	 */
	public static final String getAllOverViewBaseData = "select sum(v1) as resourcenum, sum(v2) as indexnum,sum(V8) as resourceamount,"
			+ "sum(V6) as sharenum from "+overViewTb;

	//结构组合与数据分析(单位数量)
	public static final String getOverViewDeptNum = "select 1 as num,DIM12 from  "+overViewTb;
	
	//用政数据
	public static final String getAllDeptBigData = "select ZYCXCS as inquirynum, ZYCXS AS inquiryamount," +
			"JHSJL   AS switchamount,ZYXZL as downloadnum from ZCGL_MID_BIGDATA";
	
	//部门列表
	public static final String getDeptList = "select  SITE_NO as id ,SITE_NAME as text  from "+deptTb;

	// 硬件部门列表
	public static final String getHardWreDeptList = "select TENANT_CD as id,TENANT_NM as text from "+hardDeptTb;
	
	//getDeptData(部门数据)
	public static final String getDeptData = "select PERIOD_CD,sum(DATASIZE) DATASIZE,sum(DALIYDATASIZE) DALIYDATASIZE,"
			+ "sum(JHSJL) JHSJL,sum(DALIY_JHSJL) DALIY_JHSJL,sum(ZYXZL) ZYXZL,"
			+ "sum(DAILY_ZYXZL) DAILY_ZYXZL from "+ZCGL_MID_BASE;
	
	//getAlldeptBaseData(部门基础数据)
	public static final String getAlldeptBaseData = "select period_cd,site_name,site_no,sum(DATASIZE) DATASIZE,"
			+ "count(1) as catanum from "+ZCGL_MID_BASE;
	
	//getSrvData(服务基础数据)
	public static final String getSrvData = "select DIM10,sum(v1) as srv_resource, "
			+ "sum(V8) as srv_resourceamount,sum(V3) as srv_switchamount from "+overViewTb;
	
	//getShareData(数据共享开放)
	public static final String getShareData = "select PERIOD_CD,INDEX_SHARE_TYPE,count(1) as index_num from "+indexTb;
	/**
	 * Unlike getShareData, which counts rows, this sums the stored index_num column of the
	 * per-department table while keeping the alias index_num, so both give rows of the same shape.
	 */
	public static final String getDeptShareData = "select PERIOD_CD,INDEX_SHARE_TYPE,sum(index_num) as index_num "
			+ " from "+indexDeptTb;
	
	//getDockData（ 数据对接）
	public static final String getDockData = "select count(1) as num from "+ZCGL_MID_BASE;
}
