/*
 * Holds the SQL text for the summary reports as public static strings: tree queries that return
 * pid, id and text columns for tables, fields, company tabs and dimensions, permission and list
 * lookups, and statements that add a menu entry, grant it to a role and revoke the grant.
 * Placeholders are positional JDBC parameters, so callers bind values in the order they appear.
 * The syntax, with rownum, || and NEXTVAL from dual, is Oracle's.
 */
package cn.com.valleDex.summary.sqldefine;

import cn.com.db.core.db.sql.AbstractSQLDef;

/**
 *
 * DESCRIPTION<br>
 * 汇总报表SQL定义<br>
 */
public class SqlDefinition extends AbstractSQLDef{
	/**
	 * Not final, so save below captures this value once during class initialisation, and later
	 * assignments do not change save.
	 */
	public static String saveId = "4739";
	public static final String btn_Type="17";
	/**
	 * Binds TYPE_ID first and USER_ID second, which is the reverse of getAuthId below.
	 */
	public static final String getAuths = "SELECT DISTINCT  SA.AUTH_ID ID,SA.PARENTID PID,SA.NAME  TEXT,SA.TYPE_ID,SA.SEQ_NO ,SA.URL FROM  SYS_AUTHERIZE SA,SYS_USER_ROLE SUR,SYS_ROLE_AUTH SRA  WHERE  SA.DATA_FLAG = 1 AND SA.TYPE_ID=? AND SA.AUTH_ID=SRA.AUTH_ID AND SUR.ROLE_ID=SRA.ROLE_ID AND SUR.USER_ID=? ORDER BY SA.PARENTID,SA.SEQ_NO";
	public static final String getRoleId ="SELECT ROLE_ID FROM SYS_USER_ROLE WHERE USER_ID=?";
	/**
	 * The text ends inside an open IN list, so it can only run once ids and a closing parenthesis
	 * are appended.
	 */
	public static String getTbFields1 = "select 0 pid,base_tab,TAB_NM text,tab_id||'' id,STOREMETHOD  from  SYS_BASE_TAB_MANAGE  where  tab_id in ( ";
	/**
	 * The id joins tab_id and rownum as text: tab 12, row 3 gives "123". Spaces are stripped from
	 * the label, and a unit is appended as "Total(t)".
	 */
	public static String getTbFields3 = "select  tab_id pid,FIELD_CD base_tab,replace(case when unit is null then field_nm else field_nm||'(' || UNIT || ')' end,' ','') text,tab_id||rownum id  from  SYS_BASE_TAB_FIELDS  where  tab_id = ? and FIELD_TYPE<>2 and data_type<>-1 and ISBASIC=0 and use_flag=1 ";
	public static String getTbFields5 = "select a.tab_id,a.ITEM_ID||','||FIELD_CD BASE_TAB,replace(case when unit is null then ITEM_NM||INDEX_NM else ITEM_NM||INDEX_NM||'(' || UNIT || ')' end,' ','') text,a.tab_id||rownum id from MULT_ITEM_INDEX a,MULT_ITEM b where a.tab_id=? and a.tab_id=b.tab_id and a.ITEM_ID=b.ITEM_ID order by a.item_id";

	/**
	 * Both placeholders take the same tab_id. The first part gives the table root with pid 0, and
	 * the second gives its fields as children.
	 */
	public static String getTbFields4 = "select 0 pid,base_tab,TAB_NM text,tab_id||'' id  from  SYS_BASE_TAB_MANAGE  where  tab_id = ?  union all select  tab_id pid,FIELD_CD base_tab,case when unit is null then field_nm else field_nm||'(' || UNIT || ')' end text,tab_id||rownum id  from  SYS_BASE_TAB_FIELDS  where  tab_id = ? and FIELD_TYPE=3 and SUM_TYPE=1 and ISBASIC=0 ";
	public static String getTbFields2 = "select  0 pid,COMPANY_TAB,company_tab_nm text, 0 MAX_LEVEL,Company_tab_id id,SUM_TYPE from  grad_tab_company  where base_tab=?   ";
	public static String getCompanyDim = "select COMPANY_TAB_ID pid,DIM_ID COMPANY_TAB,DIM_NM text,MAX_LEVEL,0||rownum id from GRAD_COMPANY_DIM where COMPANY_TAB_ID in(?)  order by seq_no";
	//报表授权
	public static String getAuthId = "SELECT DISTINCT  SA.AUTH_ID ID,SA.PARENTID PID,SA.NAME TEXT,SA.TYPE_ID,SA.SEQ_NO FROM  SYS_AUTHERIZE SA,SYS_USER_ROLE SUR,SYS_ROLE_AUTH SRA  WHERE  SA.DATA_FLAG = 1 AND  SA.AUTH_ID=SRA.AUTH_ID AND SUR.ROLE_ID=SRA.ROLE_ID AND SUR.USER_ID=? and sa.TYPE_id=? ORDER BY SA.PARENTID,SA.SEQ_NO";
	public static String getTabList = "SELECT a.base_tab,tab_nm,company_tab,company_tab_nm,b.REPORT_TYPE FROM GRAD_TAB_COMPANY A,SYS_BASE_TAB_MANAGE B WHERE A.BASE_TAB=B.BASE_TAB";
	public static String getcompanyList = "SELECT distinct company_tab,company_tab_nm FROM GRAD_TAB_COMPANY A,SYS_BASE_TAB_MANAGE B WHERE A.BASE_TAB=B.BASE_TAB";
	/**
	 * The subquery must yield a single COMPANY_TAB_ID, or Oracle rejects the comparison.
	 */
	public static String getMaxLevel ="select MAX_LEVEL from GRAD_COMPANY_DIM where COMPANY_TAB_ID=(select distinct COMPANY_TAB_ID from GRAD_TAB_COMPANY where COMPANY_TAB=?) and DIM_ID=?";
	//下一个菜单id
	public static String getNextSequence = "select SEQ_SYS_AUTHERIZE.NEXTVAL id from dual";
	//插入菜单
	public static String save = "insert into SYS_AUTHERIZE (AUTH_ID,PARENTID,NAME,URL,TYPE_ID) values (?," +saveId+",?,'valleDex/summary/DataSelect2.jsp',1000)";
	//授权
	public static String grantPermission = "insert into SYS_ROLE_AUTH (ROLE_ID,AUTH_ID,TYPE_ID) values(?,?,1000)";
	/**
	 * Removes only the role-to-menu link and leaves the SYS_AUTHERIZE row that save inserted.
	 */
	public static String delete = "delete from SYS_ROLE_AUTH where role_id=? and auth_id=?";

}
