/*
 * Holds the SQL text of the grading report module as public static final String constants, which
 * callers pass to the database layer. Statements with ? markers take bind values in the order the
 * markers appear. Statements with an @1@ token need that token replaced with SQL text before they
 * run: getTABS takes an extra condition starting with and (or nothing), getRegionsByRegCDs takes a
 * comma-separated id list used twice, and setDataStatusReportByPeriod takes a table name. The text
 * uses Oracle syntax such as || and to_char. Every constant here is a compile-time constant, so
 * Java copies its value into the classes that reference it, and a changed value only takes effect
 * in classes recompiled against it.
 */
package cn.com.valleDex.sqldef;

import cn.com.db.core.db.sql.AbstractSQLDef;

/**
 * 查询分级体系的变量定义
 */
public class ValleDexSqldef extends AbstractSQLDef{

	/**
	 * Spliced into getReportClass. Its subquery picks the root authority row with this type_id and
	 * parentid 0, and the outer query lists only that root's direct children granted to the user
	 * through a role. The subquery is compared with =, so the database rejects the query if more
	 * than one such root row exists. getTABS writes the same '998' literally as its type_id column
	 * instead of reading this constant, so changing this value does not change getTABS.
	 */
	public  static final String Report_Type="998";//分级报表的类型
	/**
	 * Within this class it is the table only for getRegionsByRegCDs and getMaxLevelNumb.
	 * getRegionLevel and the region queries in GradingDataGrouopSqldef name VIEW_REGION_TREE
	 * directly, so renaming the view means editing those strings too.
	 */
	public  static final String Region_View="VIEW_Region_Tree";  //地区层级树表
    /**
     * Read by getSumRegionData, getSumRegionDataBygradeId and getRegionDetailData, which split the
     * table on SUM_TYPE. Rows with 1 are summary regions, returned with the highest SUM_CODE
     * first; rows with 0 are the lowest-level detail regions.
     */
    public  static final String Region_Table ="SYS_REGION";//地区表
    
    /**
     * A string, so it can be passed as the bind value of a TYPE_ID parameter. In getAuths the
     * first ? is the type_id and the second is the user id.
     */
    public static final String btn_Type= "16";//按钮的权限的type_id
	
	/**查询某个用户权限下的报表树形的基础sql，建议不要修改*/
	public static final String getReportClass="SELECT DISTINCT  SA.AUTH_ID ID,SA.PARENTID PID,SA.NAME  TEXT,SA.TYPE_ID,SA.SEQ_NO"
	+" FROM  (select * from SYS_AUTHERIZE where parentid = (select  auth_id from SYS_AUTHERIZE where type_id="+Report_Type+" and parentid =0)) SA,"
	+"SYS_USER_ROLE SUR,SYS_ROLE_AUTH SRA "
	+" WHERE "
	+" SA.DATA_FLAG = 1 AND "
	+" SA.AUTH_ID=SRA.AUTH_ID"
	+" AND SUR.ROLE_ID=SRA.ROLE_ID"
	+" AND SUR.USER_ID=? ORDER BY SA.PARENTID,SA.SEQ_NO\t";
	/**查询某个用户的某个指定的type_id权限下的类型的树形结构*/
	public  static final String getAuths="SELECT DISTINCT  SA.AUTH_ID ID,SA.PARENTID PID,SA.NAME  TEXT,SA.TYPE_ID,SA.SEQ_NO ,SA.URL"
	+" FROM  SYS_AUTHERIZE SA,"
	+"SYS_USER_ROLE SUR,SYS_ROLE_AUTH SRA "
	+" WHERE "
	+" SA.DATA_FLAG = 1 AND "
	+"SA.TYPE_ID=?"
	+" AND SA.AUTH_ID=SRA.AUTH_ID"
	+" AND SUR.ROLE_ID=SRA.ROLE_ID"
	+" AND SUR.USER_ID=? ORDER BY SA.PARENTID,SA.SEQ_NO";
	/**查询某个层级下的年度分级的基础表格参数sql*/
	public static final String getTABS="select 'tab_' || to_char(TAB_ID) as id "
		     +",TAB_NM as text"
             +",MENU_ID as pid "
             +",'998' as type_id,TAB_CD ,BASE_TAB"
    	     +",REPORT_TYPE,sum_type,Grade_ID,DATA_SOURCE,INIT_TAB_ID from SYS_BASE_TAB_MANAGE"
	         +" where  DATA_FLAG=1 and GROUP_TAB=0 @1@ order by SEQ_NO";  //group_tab=0 选择非集合表格
	/**查询某个基础表格的周期的下拉框select的选择*/
	public static final String getPeriodOps="select distinct PERIOD_CD as id,PERIOD_NM as text,PERIOD_NM as name"
	+",START_DT as sd,STOP_DT as ed, PERIOD_STATUS as pst from SYS_BASE_PERIOD_RELATE"
	+" where TAB_ID=? order by PERIOD_CD desc";
	/**查询模板的类型select下拉框,取不同类型Id的模板*/
	public static final String getValleDexOps="select TEMP_ID,TAB_ID,TEMP_CD,TEMP_NM,GRADE_ID,TEMP_TYPE,START_DT,STOP_DT from SYS_TAB_TEMPLATE"
	+" where TAB_ID=? order by GRADE_ID";
	
	/**根据模板id查询对应的公式*/
	public static final String getFormulaByTempId = " select FORMULAS from SYS_TAB_TEMPLATE where TEMP_ID=?";
		
	/**根据地区CODE查询地区树上的对应的层级*/
	public static final String getRegionLevel = " select LEVELNUMB from VIEW_REGION_TREE where ID=?";
		
	 /**根据某个地区CODE，查询它所有的左右层级id.参数：层级Id*/
	 public static final String getRegionsByRegCDs = "select ID from "+ ValleDexSqldef.Region_View +" where ID in(@1@) or pid in(@1@)";
		
	/**查询最大的层级*/
	public static final String getMaxLevelNumb = "select Max(LevelNumb) as maxLevel from "+ ValleDexSqldef.Region_View;
	
	/**根据维度id，查询维度计量单位*/
	public static final String getUomListByType = "select * from SYS_DIM_UOM where DIM_ID=?";
	
	/**根据TAB_ID与PERIOD_CD获取基础表信息*/
	public static final String getBaseTabMesgByTabID_Per =
                   "select sbtm.TAB_ID,sbtm.TAB_CD ,sbtm.BASE_TAB,sbtm.REPORT_TYPE,sbtm.sum_type,"
                	+"sbpr.START_DT,sbpr.STOP_DT from SYS_BASE_TAB_MANAGE sbtm left join SYS_BASE_PERIOD_RELATE sbpr"
                	+" on sbtm.TAB_ID = sbpr.TAB_ID"
                	+" where sbtm.TAB_ID=? and sbpr.PERIOD_CD=?";
	
	/**根据模板TEMP_CD保存计算公式*/
	public static final String saveFormula = "UPDATE SYS_TAB_TEMPLATE SET FORMULAS=? WHERE TEMP_CD=?";
	
	/**根据TAB_ID，PERIOD_CD修改表格填报周期状态*/
	public static final String updatePeriodRelateStatus = "UPDATE SYS_BASE_PERIOD_RELATE SET PERIOD_STATUS=? WHERE TAB_ID=? AND PERIOD_CD=?";
		
	/**查询当前表格的填报周期状态*/
	public static final String getPeriodRelateStatus = "SELECT PERIOD_STATUS FROM SYS_BASE_PERIOD_RELATE WHERE TAB_ID=? AND PERIOD_CD=?";
	
	/**根据模板TEMP_CD搜计算公式*/
	public static final String selectFormula = "SELECT FORMULAS FROM  SYS_TAB_TEMPLATE  WHERE TEMP_CD=?";
		
	/**根据PERIOD_CD修改Data_Status,状态*/
	public static final String setDataStatusReportByPeriod="update @1@ set Data_Status=? where PERIOD_CD=? and ORIGINAL_FLAG=0 and DATA_FLAG=1 and Data_Status=?";
  
	/**根据表格id获得他所有可展示字段信息*/
	public static final String getTabFields="select FIELD_CD as id,FIELD_NM as text from "
		+"SYS_BASE_TAB_FIELDS where TAB_ID=? and USE_FLAG=1 order by FIELD_CD";
	/**查找所有审批表tab_id，名称信息*/
 	public static final String getAllTabls="select distinct sbt.TAB_ID  as id "
		+	",sbtm.TAB_NM as text"
		+	",sbtm.BASE_TAB as tableName"
		+ " from SYS_BASE_TAB_FIELDS sbt"
		+ " inner join SYS_BASE_TAB_MANAGE sbtm"
		+	"\ton sbt.tab_id = sbtm.tab_id";
	
	/**导出模板获得*/
	public static final String getExportOps="select TEMP_CD as id,TEMP_NM as text,a.* from SYS_TAB_TEMPLATE a where TAB_ID=? and TEMP_TYPE=?";
	
	/**查询某个表格在展现表格的所有展示字段名称*/
	public static final String getTabFields2="select FIELD_CD as name,FIELD_NM as descr,FIELD_TYPE as type from "
		+"SYS_BASE_TAB_FIELDS where TAB_ID=? and USE_FLAG=1 order by FIELD_CD";
	
	/**根据tabId，periodcd查询基础表信息及周期状态*/
	public static final String getBaseTabInfoById = "SELECT MANAGE.*,PERIOD.PERIOD_STATUS FROM SYS_BASE_TAB_MANAGE MANAGE,SYS_BASE_PERIOD_RELATE PERIOD WHERE MANAGE.TAB_ID=PERIOD.TAB_ID AND MANAGE.TAB_ID=? AND PERIOD.PERIOD_CD=?";
	/**查询所有的汇总地区*/
	public static final String getSumRegionData = "SELECT * FROM "+ValleDexSqldef.Region_Table+" WHERE SUM_TYPE = 1 ORDER BY SUM_CODE DESC";	
	/**隐藏级汇总地区查询*/
	public static final String getSumRegionDataBygradeId = "SELECT * FROM "+ValleDexSqldef.Region_Table+" WHERE SUM_TYPE = 1 AND SUM_CODE <=? ORDER BY SUM_CODE DESC";	
	/**查询最底层地区详细数据*/
	public static final String getRegionDetailData = "SELECT * FROM "+ValleDexSqldef.Region_Table+" WHERE SUM_TYPE = 0";	
	/**查询地区汇总的最深层次的级别*/
	public static final String regionMaxGradeId = "SELECT MAX(GRADE_ID) GRADE_ID FROM SYS_REGION_GRADE";
	/**隐藏级查询最深级数对应的sql*/
	public static final String regionSqlByGradeId = "SELECT GRADE_ID,FORMULAS FROM "
		+"SYS_TAB_TEMPLATE WHERE TAB_ID=? AND TEMP_TYPE=6 ORDER BY GRADE_ID DESC";
	
	/**数据录入填充，查询填充的字段*/
	public static final String getfillFields = "SELECT * FROM SYS_BASE_TAB_FIELDS"
	+" WHERE FILL_TYPE IN (2,3) AND TAB_ID = ? AND DATA_EXPR IS NOT NULL ORDER BY SEQ_NO";
	
	/**数据录入，查询要填充的集合字段*/
	public static final String getMultFillFields = "SELECT * FROM MULT_ITEM_INDEX"
	+" WHERE FILL_TYPE IN (2,3) AND TAB_ID = ? AND DATA_EXPR IS NOT NULL ORDER BY SEQ_NO";
	
	/**录入数据一行的集合字段数据*/
	public static final String getMultFillDataRow = "SELECT * FROM MULT_DATA_DETAIL"
	        +" WHERE ORIGINAL_FLAG=0 AND TAB_ID=? AND PERIOD_CD=? AND ITEM_ID=?";
	
	/**获得比较高低模板类型的SQl*/
	public static final String getCompareTemp = "SELECT TEMP_CD FROM SYS_TAB_TEMPLATE"
	+" WHERE TEMP_TYPE=4 AND TAB_ID=?";
	
	/**获得需要自动检查的表格sql*/
	public static final String dataCheckTab = "SELECT PER.*,TAB.TAB_CD FROM SYS_BASE_PERIOD_RELATE PER,SYS_BASE_TAB_MANAGE TAB " 
		+"WHERE TAB.TAB_ID = PER.TAB_ID  AND PERIOD_STATUS IN (1,2) AND PER.STOP_DT<?";
	
	/**获得基础表表信息*/
	public static final String getBaseTabManageInfo = "select MENU_ID,CLASS_CD,TAB_CD,BASE_TAB,GRADE_ID,REPORT_TYPE,RELATE_TYPE"
		                                              +",STOREMETHOD,DATA_SOURCE from SYS_BASE_TAB_MANAGE where TAB_ID=?";
	
}
