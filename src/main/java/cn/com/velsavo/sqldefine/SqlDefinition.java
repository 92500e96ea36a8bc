package cn.com.velsavo.sqldefine;

import cn.com.db.core.db.sql.AbstractSQLDef;

/**
 * 本类定义了本系统中使用到的SQL语句，<br>
 * 便于统一的修改和维护。
 */
public class SqlDefinition extends AbstractSQLDef {

    /** 指标定义表 **/
    private static final String INDEX_IDX_DEF = "INDEX_IDX_DEF";
    
    /** 公司简介表 **/
    private static final String DIM_COMPANY_PROFILE = "DIM_COMPANY_PROFILE";
    
    /** 查询指标ID、名称及其子级指标以树节点的方式展示 **/
    public static final String getRoleIndex="SELECT IDX.INDEX_ID ID, IDX.PARENT_ID PID, IDX.INDEX_NM TEXT," +
    		" IDX.INDEX_TAB URL,IDX.INDEX_FIELD TARGET" +
    		" FROM SYS_ROLE_AUTH AUTH, " + INDEX_IDX_DEF + " IDX" +
    		" WHERE AUTH.AUTH_ID=IDX.INDEX_ID AND IDX.DATA_FLAG=1 " +
    		"AND AUTH.ROLE_ID=? ORDER BY PID,SEQ_NO";
    
    /** 按照指标类型*查询指标ID、名称及其子级指标以树节点的方式展示 **/
    public static final String getRoleIndexBytype="SELECT IDX.INDEX_ID ID, IDX.PARENT_ID PID, IDX.INDEX_NM TEXT," +
			" IDX.INDEX_TAB URL,IDX.INDEX_FIELD TARGET" +
			" FROM SYS_ROLE_AUTH AUTH, " + INDEX_IDX_DEF + " IDX" +
			" WHERE AUTH.AUTH_ID=IDX.INDEX_ID AND IDX.DATA_FLAG=1 " +
			"AND AUTH.ROLE_ID=? AND IDX.TYPE_ID=? ORDER BY PID,SEQ_NO";
    
    /** 按照指标领域*查询指标ID、名称及其子级指标以树节点的方式展示 **/
    public static final String getRoleDomainIndex="SELECT IDX.INDEX_ID ID, IDX.PARENT_ID PID, IDX.INDEX_NM TEXT," +
			" IDX.INDEX_TAB URL,IDX.INDEX_FIELD TARGET" +
			" FROM SYS_ROLE_AUTH AUTH, " + INDEX_IDX_DEF + " IDX" +
			" WHERE AUTH.AUTH_ID=IDX.INDEX_ID AND IDX.DATA_FLAG=1 " +
			"AND AUTH.ROLE_ID=? AND IDX.DOMAIN_CD=? ORDER BY PID,SEQ_NO";
    
    /** 按照指标领域、指标类别*查询指标ID、名称及其子级指标以树节点的方式展示 **/
    public static final String getRoleDomainIndexBytype="SELECT IDX.INDEX_ID ID, IDX.PARENT_ID PID, IDX.INDEX_NM TEXT," +
			" IDX.INDEX_TAB URL,IDX.INDEX_FIELD TARGET" +
			" FROM SYS_ROLE_AUTH AUTH, " + INDEX_IDX_DEF + " IDX" +
			" WHERE AUTH.AUTH_ID=IDX.INDEX_ID AND IDX.DATA_FLAG=1 " +
			"AND AUTH.ROLE_ID=? AND IDX.TYPE_ID=? AND IDX.DOMAIN_CD=?  ORDER BY PID,SEQ_NO";
    
    /**
     * 根据指标PID查询指标父子级关系
     */
    public static final String getChildIdxByPid=
    	"select INDEX_ID,INDEX_NM,UOM_NM,INDEX_TAB,INDEX_FIELD FROM " +INDEX_IDX_DEF +
    	" where PARENT_ID=? and DATA_FLAG=1 order by SEQ_NO";
    
    /** 查询地域汇总的指标维度值**/
    public static final String getidxDimById="select t.DIM_FIELD,t.DIM_DEF_FIELD,t.DIM_JOIN,dd.NM_FIELD from INDEX_IDX_DIM t,INDEX_DIM_DTL dd " +
    		"where t.GRAN_ID=dd.GRAN_ID and t.INDEX_ID=? and t.DIM_ID=?";
    
    /** 查询行业公司树  */
    public static final String getIndustryComTree="select * from(select distinct CATEGORY_CD||'' AS id, " +
			"CATEGORY_NAME AS text,'0' AS pid, '0' AS type, 1 AS LevelNumb  " +
			" FROM   VIEW_COMPANY_LIST_B where period_cd=? " +
			" union all SELECT   DISTINCT MAINCLASS_CD||'' AS id, " +
			"MAINCLASS_NAME AS text, CATEGORY_CD||'' AS pid,  '0' AS type,2 AS LevelNumb " +
			"FROM VIEW_COMPANY_LIST_B where period_cd=?  " +
			" union all SELECT   DISTINCT COMPANY_CD||'' AS id,  " +
			"COMPANY_NM AS text, MAINCLASS_CD||'' AS pid,'1' AS type, 3 AS LevelNumb " +
			"FROM   VIEW_COMPANY_LIST_B where period_cd=? " +
			"   ) order by id";
    
    /** 查询企业简介  */
	public static final String getComProfileById = "select @1@ from "+DIM_COMPANY_PROFILE+" where COMPANY_CD=?";

}
