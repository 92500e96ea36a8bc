/*
 * SQL texts for the summary module, each taking one ? parameter. One reads a table's used
 * non-basic indicator fields along with their unit's ratio and dimension. The other reads the
 * dimensions of a company table that are marked for mobile, ordered by SEQ_NO.
 */
package cn.com.brivelio.mobile.summary.sqldefine;

import cn.com.db.core.db.sql.AbstractSQLDef;

public class summarySqlDefine extends AbstractSQLDef {

	/**获取某套表的指标字段
	 *参数tab_id	*/
	public static final String getFiledByTabID = 
			"SELECT FIELD_CD AS id, FIELD_NM AS text, UNIT,t1.UNIT_ID,t2.RATIO, t2.DIM_ID FROM SYS_BASE_TAB_FIELDS t1 "
			+ "  LEFT JOIN SYS_DIM_UOM t2 ON t1.UNIT_ID = t2.UNIT_ID "
			+ " WHERE TAB_ID = ? AND FIELD_TYPE <> 2 AND USE_FLAG = 1 AND ISBASIC = 0 AND DATA_TYPE = 0";
	
	/**根据基表或明细表代码查找基表或明细表中维度信息
	 * 参数  公司基表或明细表代码*/
	public static final String getDimMesByMlK="select DIM_ID as id,DIM_NM as text,MAX_LEVEL,SHOW_DET from GRAD_COMPANY_DIM " +
    		"where COMPANY_TAB_ID in (select distinct(COMPANY_TAB_ID) from GRAD_TAB_COMPANY where COMPANY_TAB=?) and SHOWINMOBILE=1 order by SEQ_NO asc";
	
}
