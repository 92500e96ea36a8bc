/*
 * Holds the SQL text for the company-detail queries as string constants with ? placeholders.
 * getCompanyList stops at FROM, and getFieldsName, getTabList and getcompanyList end in WHERE
 * clauses, so callers can append a table name or further conditions.
 */
package cn.com.brivelio.mobile.companyDetail.sql;

import cn.com.db.core.db.sql.AbstractSQLDef;

public class SqlDefinition extends AbstractSQLDef {

	public static final String getRoleId = "SELECT ROLE_ID FROM SYS_USER_ROLE WHERE USER_ID=?";

	public static final String getCompanyList = "SELECT PERIOD_CD,COMPANY_CD,REG_COMPANY_NM,REG_CD FROM ";

	/**
	 * TEXT is the field name plus a bracketed unit: '(万元)' when the joined DIM_ID is 103,
	 * otherwise UNIT if it is present, otherwise nothing. The left join keeps fields that have no
	 * unit row.
	 */
	public static final String getFieldsName = "SELECT FIELD_CD AS ID ,FIELD_NM ||CASE WHEN T2.DIM_ID=103 THEN '(万元)' "
			+ " WHEN UNIT IS NOT NULL THEN '('||UNIT||')' ELSE '' END AS TEXT,FIELD_TYPE AS FIELDTYPE,RATIO,DIM_ID FROM SYS_BASE_TAB_FIELDS t1 "
			+ "left join SYS_DIM_UOM t2 on t1.UNIT_ID=t2.UNIT_ID WHERE TAB_ID=? AND ISBASIC=0 and FIELD_TYPE<>2 and DATA_TYPE=0 and ISBQ=1 ";
	public static final String getFieldsCd = "SELECT FIELD_CD FROM SYS_BASE_TAB_FIELDS "
			+ "WHERE TAB_ID=? AND ISBASIC=0 and FIELD_TYPE<>2 and DATA_TYPE=0";

	public static final String getUserId = "SELECT USER_ID FROM SYS_USER WHERE NAME=?";

	public static final String addAttention = "UPDATE SYS_BASE_TAB_FIELDS SET ATTENTION=ATTENTION+1 WHERE TAB_ID=? AND FIELD_CD=?";

	/**
	 * Builds a two-level tree. One root row for the table has pid 0, and each of its fields has
	 * pid set to tab_id and an id made by appending rownum. Both placeholders take the same
	 * tab_id.
	 */
	public static String getTbFields4 = "select 0 pid,base_tab,TAB_NM text,tab_id||'' id "
			+ " from  SYS_BASE_TAB_MANAGE "
			+ " where  tab_id = ? "
			+ " union all select  tab_id pid,FIELD_CD base_tab,case when unit is null then field_nm"
			+ " else field_nm||'(' || UNIT || ')' end text,tab_id||rownum id "
			+ " from  SYS_BASE_TAB_FIELDS "
			+ " where  tab_id = ? and FIELD_TYPE=3 and SUM_TYPE=1 and ISBASIC=0 ";
	public static String getTbFields2 = "select  0 pid,COMPANY_TAB,company_tab_nm text,"
			+ " 0 MAX_LEVEL,Company_tab_id id,SUM_TYPE"
			+ " from  grad_tab_company " + " where base_tab=?   ";

	/**
	 * DISTINCT turns an authorization that the user reaches through several roles into a single
	 * row.
	 */
	public static String getAuthId = "SELECT DISTINCT  SA.AUTH_ID ID,SA.PARENTID PID,SA.NAME TEXT,SA.TYPE_ID,SA.SEQ_NO "
			+ "FROM  SYS_AUTHERIZE SA,SYS_USER_ROLE SUR,SYS_ROLE_AUTH SRA  "
			+ "WHERE  SA.DATA_FLAG = 1 AND  SA.AUTH_ID=SRA.AUTH_ID AND SUR.ROLE_ID=SRA.ROLE_ID AND SUR.USER_ID=? and sa.TYPE_id=? ORDER BY SA.PARENTID,SA.SEQ_NO";
	
	
	public static String getTabList ="SELECT a.base_tab,tab_nm,company_tab,company_tab_nm,b.REPORT_TYPE,STOREMETHOD,FIELDRULE,PKCODE,REGIONAUTHCD,REGIONAUTHTYPE FROM GRAD_TAB_COMPANY A,SYS_BASE_TAB_MANAGE B WHERE A.BASE_TAB=B.BASE_TAB and A.SHOWINMOBILE IN (2,3) ";
	public static String getcompanyList ="SELECT distinct company_tab,company_tab_nm FROM GRAD_TAB_COMPANY A,SYS_BASE_TAB_MANAGE B WHERE A.BASE_TAB=B.BASE_TAB and A.SHOWINMOBILE IN (2,3) ";
}
