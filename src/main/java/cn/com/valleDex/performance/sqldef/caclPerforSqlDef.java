/*
 * Holds SQL text for scoring how departments handle their reports: fetching the reports linked to
 * departments and their open periods, saving per-department counts into SYS_BASE_PERFORMANCE, and
 * reading those counts back as a tree, a year or period list, or a flat grid. Markers such as @1@
 * and @2@ are replaced as text before execution, while ? marks are bound parameters.
 */
package cn.com.valleDex.performance.sqldef;

import cn.com.db.core.db.sql.AbstractSQLDef;

public class caclPerforSqlDef extends AbstractSQLDef {
	/**
	 * Table names are joined into the statements below, so a renamed table only needs changing
	 * here.
	 */
	final private static String sbp ="SYS_BASE_PERFORMANCE";
	final private static String sbpr ="SYS_BASE_PERFORMANCE_RELATE";
	final private static String sbps ="SYS_BASE_PERFORMANCE_SCORE";
	// 获取参与评分的报表及所属部门
	public static final String getPerForCheckList = "select spr.TAB_ID,spr.DEPT_ID,spr.DEPT_NM,sbtm.TAB_NM,sbtm.CLASS_CD,sbtm.REPORT_TYPE from "+sbpr+" spr,"
	+ "SYS_BASE_TAB_MANAGE sbtm where spr.TAB_ID =sbtm.TAB_ID and sbtm.DATA_FLAG=1 order by spr.TAB_ID";
	// 批量修改截止日期小于指定日期的期次流转状态为3（SYS_BASE_PERIOD_RELATE）
	public static final String autoBlockPeriod = "update SYS_BASE_PERIOD_RELATE set PERIOD_STATUS =3 where COLSE_DT<?";
	// 获取报表打分信息 自动有效期次
	public static final String getPerForCheckPeriod = "select base.*,sbpr.period_cd from"+
	"(select spr.TAB_ID,spr.DEPT_ID,spr.DEPT_NM,sbtm.TAB_NM,sbtm.CLASS_CD,sbtm.REPORT_TYPE,sbtm.BASE_TAB from "+sbpr+" spr,"
			+"SYS_BASE_TAB_MANAGE sbtm where spr.TAB_ID =sbtm.TAB_ID and sbtm.DATA_FLAG=1 "
			+" order by spr.TAB_ID ) base,(select TAB_ID,period_cd from SYS_BASE_PERIOD_RELATE where ?>START_DT and ?<=COLSE_DT) "
			+"sbpr where base.TAB_ID = sbpr.TAB_ID";
	// 保存部门评分数据
	public static final String savePerForResultInsert = "insert into "+sbp+
	"(DEPT_NM,TAB_NM,RELEASENUM,DONENUM,UNDONENUM,ACCEPTNUM,CLASS_CD,REPORT_TYPE,PERIOD_CD,DEPT_ID,TAB_ID) values(?,?,?,?,?,?,?,?,?,?,?)";
	/**
	 * Parameters follow the insert's order exactly, with PERIOD_CD, DEPT_ID and TAB_ID last as the
	 * key, so one value array can feed either statement.
	 */
	public static final String savePerForResultUpdate = "update "+sbp+
	" set DEPT_NM=?,TAB_NM=?,RELEASENUM=?,DONENUM=?,UNDONENUM=?,ACCEPTNUM=?,CLASS_CD=?,REPORT_TYPE=? where PERIOD_CD=? and DEPT_ID=? and TAB_ID=?";
	public static final String getPerForShowTree = "select * from(select 'DEP'|| DEPT_ID AS ID, "
			+ "'DEP'||DEPT_ID AS TEXT,-1||'' as PID ,'closed' as state,DEPT_ID,'' TAB_ID,''TAB_NM, '' PERIOD_CD," 
			+ "'' CLASS_CD,'' REPORT_TYPE,sum(RELEASENUM) RELEASENUM,sum(DONENUM) DONENUM,sum(UNDONENUM) UNDONENUM,"
			+ "sum(ACCEPTNUM) ACCEPTNUM,'A'||DEPT_ID as seq from "+sbp+" "
			+" @1@  " // 查询条件
			+"group by DEPT_ID "+
"UNION ALL "+
"select 'DEP'||DEPT_ID||'_CLS'|| CLASS_CD AS ID, 'CLS'||CLASS_CD AS TEXT, "+
"'DEP'|| DEPT_ID as PID ,'closed' as state,DEPT_ID,'' TAB_ID,''TAB_NM, '' PERIOD_CD, CLASS_CD,'' REPORT_TYPE,sum(RELEASENUM) RELEASENUM,"+
"sum(DONENUM) DONENUM,sum(UNDONENUM) UNDONENUM,sum(ACCEPTNUM) ACCEPTNUM,'AB'||CLASS_CD as seq from "+sbp+" @1@ "+ 
"group by DEPT_ID,CLASS_CD "+
"union all "
+"select 'TAB'|| TAB_ID||'_PER'||PERIOD_CD AS ID,TAB_NM||'' AS TEXT, "+
"'DEP'||DEPT_ID||'_CLS'|| CLASS_CD as PID ,'' as state,DEPT_ID,TAB_ID||'', TAB_NM, PERIOD_CD||'', CLASS_CD,REPORT_TYPE||'' "+
"AS REPORT_TYPE,RELEASENUM,DONENUM,UNDONENUM,ACCEPTNUM,"
+"'AB'||CLASS_CD||TAB_ID||PERIOD_CD as seq"
+" from "+sbp+" @1@ "+//查询条件
") exp "+
"order by seq";
//获取查询报表的年份期次
public static final String getPefforYearRange = "select period_cd as id,period_cd||'年' as text from(select substr(period_cd,0,4) as "+
" period_cd from "+sbp+" group by substr(period_cd,0,4)) order  by period_cd desc";
public static final String getPefforRange = "select period_cd as id,period_cd as text from"+
" (select m.*,btm.SYSTEM_NM from  "+sbp+" m,SYS_BASE_TAB_MANAGE btm "+
"where m.TAB_ID =btm.TAB_ID ) "
+"@1@" 
+" group by period_cd order  by period_cd desc"; //@1@：条件 如 where SYSTEM_NM='XXX' 
public static final String getBaseTabById = "select BASE_TAB,GRADE_ID from SYS_BASE_TAB_MANAGE where TAB_ID =?";
public static final String getBaseTabPerForCore =
"select substr(REG_CD,0,6)||'000000' AS REG_CD1, substr(REG_CD,0,9)||'000' AS REG_CD2,REG_CD REG_CD3,"
+" 1 as releasenum, case when DATA_STATUS <> 0 then 1 else 0"
+" end as donenum, case when DATA_STATUS = 0 then 1 else 0 end as "
+"undonenum,case when DATA_STATUS = 2 then 1 else 0 end as acceptnum from "
+"@1@ "// 基础表
+"where period_cd = @2@ "// 期次
+"and SUM_FLAG=0 and ORIGINAL_FLAG=0 ";
public static final String getSysGroupsql = 
" select btm.SYSTEM_NM text from (select TAB_ID  from "+sbp+"  @1@"+ //条件如  where DEPT_ID=? and PERIOD_CD=?
") m ,SYS_BASE_TAB_MANAGE btm where m.TAB_ID =btm.TAB_ID group by btm.SYSTEM_NM "+
"order by SYSTEM_NM";
public static final String getPerForBySysData = "  select  exp.*, "+
" 'DEP'||exp.DEPT_ID as FORMATDEPT_ID, "+
"'CLS'||exp.CLASS_CD  as FORMATCLASS_CD "+
"from(SELECT m.DEPT_ID,m.TAB_ID ,m.TAB_NM ,m.PERIOD_CD,m.CLASS_CD,m.REPORT_TYPE,m.RELEASENUM ,"+
" m.DONENUM,m.UNDONENUM, m.ACCEPTNUM,btm.SYSTEM_NM FROM " +sbp+ " m ,SYS_BASE_TAB_MANAGE btm "+
"where m.TAB_ID =btm.TAB_ID order by DEPT_ID,TAB_ID  "+
") exp @1@ ";

}
