package cn.com.valleDex.sqldef;

/**
 * 表格数据分组变量定义
 */
public class GradingDataGrouopSqldef {
	/**查询表格分组*/	
	public static final String getGroupTABS = "select 'tab_' || to_char(btm.TAB_ID) as id "
		+",sgm.GROUP_NM as text"
		+",btm.MENU_ID as pid "
		+",'998' as type_id"
    	+",btm.TAB_CD , btm.BASE_TAB"
    	+",btm.REPORT_TYPE,btm.sum_type,btm.Grade_ID"
    	+",sgm.Group_ID,sgm.modify_flag,sgm.GROUP_Type"
    	+" from SYS_BASE_TAB_MANAGE btm , SYS_GROUP_MANAGE sgm"
    	+" where  btm.tab_id = sgm.tab_id and btm.DATA_FLAG=1"
    	+" and sgm.DATA_FLAG=1 and sgm.SHOWTYPE=1 order by sgm.SEQ_NO";
	/**查询数据模板参数信息，参数group_Id*/
	public static final String getGroupTableMsg = "select sgm.TAB_ID,sgm.SOURCE_SQL,sgm.SHOWTYPE,sgm.SHOW_TEMP,sgm.SEQ_NO,sgm.PRINT_TEMP"
		+",sgm.MODIFY_FLAG,sgm.GROUP_TYPE,sgm.GROUP_NM,sgm.GROUP_ID,sgm.GROUP_DESC,sgm.GRADE_ID,sgm.GRADE_CD,sgm.DOWNLOAD_TEMP,sgm.DIM_TAB,"
		+ "BTM.TAB_ID,BTM.MENU_ID,BTM.CLASS_CD,BTM.TAB_CD,BTM.TAB_NM,BTM.BASE_TAB,BTM.START_DT,BTM.STOP_DT,BTM.REPORT_TYPE,BTM.GRADE_ID,"
		+ "BTM.SUM_TYPE,BTM.RELATE_TYPE,BTM.DATA_FLAG,BTM.GROUP_TAB,BTM.DATA_SOURCE,BTM.SEQ_NO,BTM.INIT_TAB_ID,BTM.STOREMETHOD,"
		+"sgm.start_dt as SDate,sgm.stop_dt as Edate from SYS_GROUP_MANAGE sgm "
		+",SYS_BASE_TAB_MANAGE btm"
		+" where  btm.tab_id = sgm.tab_id and sgm.group_Id=? and sgm.DATA_FLAG=1";
	
	/**查询某一地区及其下级地区指定级别的数据，参数：@1@表名,@2@地区级别,@3@地区ID,@4@附加条件*/
	 public static final String getRegionGroupData="select a.* from @1@ a,VIEW_REGION_TREE b where a.REG_CD = b.ID and b.LevelNumb in(@2@) " 
		 +"and (b.id = '@3@' or b.pid='@3@') and @4@ ";
	 /**统计某一地区及其下级地区指定级别的数据条数，参数同getRegionGroupData*/
	 public static final String getRegionGroupNum="select count(1) from @1@ a,VIEW_REGION_TREE b where a.REG_CD = b.ID and b.LevelNumb in(@2@) " 
		 +"and (b.id = '@3@' or b.pid='@3@') and @4@ ";
	 /**根据groupId模板查询计算公式的描述*/
	 public static final String getGroupFormula  ="select FORMULAS from SYS_GROUP_MANAGE where GROUP_ID=? and SHOW_TEMP = ?"; 
}
