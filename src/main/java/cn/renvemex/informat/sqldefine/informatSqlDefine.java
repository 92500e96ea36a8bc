/*
 * Holds table names and the SQL text for the informatization queries. The @1@ marker shows where
 * the dao inserts its where clause.
 */
package cn.renvemex.informat.sqldefine;

import cn.com.db.core.db.sql.AbstractSQLDef;

/**
 * 
 * @Title: informatSqlDefine.java
 * @Description: 信息化运维sql模板
 *
 */
public class informatSqlDefine extends AbstractSQLDef {

	public static final String informatTb = "DEPLOY_ST_0012";

	public static final String deptTb = "BASE_DIM_12";
	public static final String hardDeptTb = "BASE_DIM_06";

	/**
	 * Lists each distinct DIM1 once, in descending order, as an id plus a label with 年 appended.
	 */
	public static final String getInformatYear = "select DIM1 as id,DIM1||'年' as TEXT from DEPLOY_ST_0012 group by DIM1 order by DIM1 desc ";

	/**
	 * Sums v1 and counts rows per DIM12 inside the filter, then adds the unit name and sort order.
	 * Units without a match get a placeholder name and sort key '999'.
	 */
	public static final String getRecentInformatDataBydept = "select * from(select d12.DIM12,d12.num,d12.v1 as amount ,"
			+ "case when TBD12.SITE_NAME is null then '单位名称未匹配' else TBD12.SITE_NAME  end as SITE_NAME ,"
			+ "case when TBD12.SORT_NO is null then '999' else TBD12.SORT_NO  end as SORT_NO "
			+ "from(select DIM12,sum(v1) v1,count(1) as num from DEPLOY_ST_0012 @1@  group by DIM12) d12 left join   BASE_DIM_12   TBD12 "
			+ "on d12.DIM12 = TBD12.SITE_NO )" + " order by SORT_NO";

	/**
	 * Has no where clause; the dao appends one when it is given a condition.
	 */
	public static final String getTotalInformatDataBydept = "select count(1)as num,sum(v1) as amount from DEPLOY_ST_0012";

	/**
	 * Keeps every filtered row and looks up the unit, fund type and project type names. It uses
	 * placeholder text when no match exists.
	 */
	public static final String getDeptDetailInformation = "select d12.*,case when TBD12.SITE_NAME is null then '单位名称未匹配' else TBD12.SITE_NAME  end as SITE_NAME ,"
			+ "case when TBD16.FUND_TYPE_NM is null then '未定义' else TBD16.FUND_TYPE_NM  end as FUND_TYPE_NM ,"
			+ "case when TBD17.PROJECT_TYPE_NM is null then '未定义' else TBD17.PROJECT_TYPE_NM  end as PROJECT_TYPE_NM"
			+ " from (select * from DEPLOY_ST_0012 @1@)\td12 left join   BASE_DIM_12   TBD12 on d12.DIM12 = TBD12.SITE_NO"
			+ " left join BASE_DIM_16  TBD16 on  d12.DIM16 = TBD16.FUND_TYPE_CD left join BASE_DIM_17  TBD17 on  d12.DIM17 = TBD17.PROJECT_TYPE_CD";
}
