/*
 * Holds the SQL text for company profile records in DIM_company_Profile. It has a listing query, a
 * lookup by company code, and an insert and an update that bind positional parameters.
 */
package cn.com.elviLia.sql;

public class UnitInfoSqlDef {
	
	public static final String getUnitInfo=
			"\t\tselect  " +
			"\t\t\trownum as rn, " +
			"\t\t\ta.* " +
			"\t\tfrom ( " +
			"\t\t\tselect  " +
			"\t\t\t\tvclb.COMPANY_CD ,  " +
			"\t\t\t\tvclb.COMPANY_NM ,  " +
			"\t\t\t\t'profilecon' as edittype ,  " +
			"\t\t\t\tcase when dcp.profilecon is null then 0 else 1 end as STATUE ,  " +
			"\t\t\t\tcase when dcp.CXSMCON is null then 0 else 1 end as CXSM_STATUE  ,  " +
			"\t\t\t\tcase when dcp.AQHBCON is null then 0 else 1 end as AQHB_STATUE    " +
			"\t\t\tfrom (select distinct COMPANY_CD,COMPANY_NM from VIEW_COMPANY_LIST_B) vclb  " +
			"\t\t\tleft join DIM_company_Profile dcp on dcp.COMPANY_CD = vclb.COMPANY_CD " +
			"\t\twhere 1=1 @1@ @2@ @3@" +
			"\t\t\torder by vclb.COMPANY_CD " +
			"\t\t)a " ;

	
	public static final String getUnitInfoByCompanyCD="select profilecon from DIM_company_Profile where COMPANY_CD=?";
	
	/**
	 * Both the insert and the update bind the profile text first and the company code second, and
	 * both set STATUE to 1.
	 */
	public static final String saveUnitInfo="insert into DIM_company_Profile (STATUE,profilecon,COMPANY_CD) VALUES(1,?,?)";

	public static final String updateUnitInfo="UPDATE DIM_company_Profile set profilecon=? , STATUE =1 where COMPANY_CD=?";
}
