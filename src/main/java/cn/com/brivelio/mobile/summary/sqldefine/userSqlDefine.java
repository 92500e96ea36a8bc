/*
 * SQL texts without parameters that join GRAD_TAB_COMPANY to SYS_BASE_TAB_MANAGE on BASE_TAB. One
 * lists distinct company tables as id and text for a dropdown, and the other returns each table's
 * settings.
 */
package cn.com.brivelio.mobile.summary.sqldefine;

import cn.com.db.core.db.sql.AbstractSQLDef;

public class userSqlDefine extends AbstractSQLDef {

	/**公司基表或明细表下拉框
	 * data格式为[{id:'',text:''},{id:'',text:''}]*/
	public static final String getMlkSelData=
			"SELECT distinct company_tab as id,company_tab_nm as text FROM GRAD_TAB_COMPANY A,SYS_BASE_TAB_MANAGE B WHERE A.BASE_TAB=B.BASE_TAB";
	
	
	
	
	public static final String getTabDataInfo="SELECT B.TAB_ID,B.TAB_NM,B.BASE_TAB,B.RELATE_TYPE,A.PKCODE,A.REGIONAUTHCD,A.REGIONAUTHTYPE from  GRAD_TAB_COMPANY A,SYS_BASE_TAB_MANAGE B WHERE A.BASE_TAB=B.BASE_TAB";
}
