/*
 * Holds table names and two fixed select statements as string constants. It runs no SQL itself and
 * keeps no state beyond these constants.
 */
package cn.renvemex.detail.sqldefine;

import cn.com.db.core.db.sql.AbstractSQLDef;

public class detailSqlDefine extends AbstractSQLDef {

	public static final String overViewTb = "DEPLOY_ST_0009";
	public static final String deptTb = "BASE_DIM_12";
	public static final String ZCGL_MID_BASE = "ZCGL_MID_BASE";
	public static final String srvTypeTb = "BASE_DIM_10";
	public static final String indexTb = "ZCGL_MID_DAILY_INDEX";
	public static final String getCataLogueData = "select PERIOD_CD,CATA_ID,CATA_NAME from ZCGL_MID_BASE";
	public static final String getCataIndex = "select index_name,INDEX_SHARE_TYPE from ZCGL_MID_DAILY_INDEX";
}
