/*
 * Holds parameterized SQL as public static final String constants with no methods.
 * mouldDao.getSqlString loads this class by name and reads a field with getField, so each field
 * name is the lookup key callers pass in. Renaming a field makes the lookup fail, which logs an
 * error and yields an empty string. Every query takes one parameter, which mouldDao binds at index
 * 1 to the company code.
 */
package cn.com.miralor.sqldef;

import cn.com.db.core.db.sql.AbstractSQLDef;

/**
 * 用途：存放模板的sql
 */
public class SqlDefinition extends AbstractSQLDef {
    /**
     * JP1 to JP4 differ only in their table and filter the placeholder on A00001.
     */
    public static final String JP1 = "select * from  SYS_2004_REPORT_RELAT where A00001=?";
    public static final String JP2 = "select * from  SYS_2008_REPORT_RELAT where A00001=?";
    public static final String JP3 = "select * from  SYS_2013_REPORT_RELAT where A00001=?";
    public static final String JP4 = "select * from  SYS_2019_REPORT_RELAT where A00001=?";
    public static final String JP4_FTB="select * from  SYS_2019_FTB_REPORT_RELAT where A00001=?";
	/**
	 * The NP queries filter on SN instead of A00001, but they still take one parameter.
	 */
	public static final String NP1 = "select * from SYS_2017_NP601_REPORT_RELAT where SN=?";
	public static final String NP2 = "select * from SYS_2017_NP602_REPORT_RELAT where SN=?";
	public static final String NP3 = "select * from SYS_2017_NP603_REPORT_RELAT where SN=?";

    /**
     * mouldMain.getCompanyReports sends the report name "ytb" to getWorkCompanyReport, which reads
     * this row.
     */
    public static final String ytb = "select * from  SYS_MLK_REPORT_RELAT  where A00001=?";
    public static final String JP_2013_611 = "select * from JP_2013_611    where A00001=?";
    /**
     * Joins JP_2013_611 to add m.A00002, and the single parameter filters p.A00001.
     */
    public static final String JP_2013_602 = "select p.*,m.A00002 from JP_2013_602 p,JP_2013_611 m where p.A00001 = m.A00001 and p.A00001=?";
}
