/*
 * Holds, as public static strings, the parameterized SQL for managing base-table definitions: the
 * SYS_BASE_TAB_MANAGE registry row, its field list, its enterprise and region relations,
 * collection periods, templates and multidimensional item settings. Private table-name constants
 * are concatenated into every statement when the class is initialized, so callers only bind each
 * "?" in the order it appears in the text. Almost every statement is keyed by TAB_ID, and a set of
 * delete statements covers each of those tables for one TAB_ID. getBaseManageTree and
 * getClassReportTree depend on the || operator, and getBaseManageTree also uses to_char.
 */
package cn.com.valleDex.manage.sqlDefine;

import cn.com.db.core.db.sql.AbstractSQLDef;
import cn.com.valleDex.StaticDefine;

/**
 * 基本表管理相关的SQL
 * 文件描述：该文件主要是 保存了关于sys_base_tab_manage 表的sql
 */
public class SqlDefinition extends AbstractSQLDef
{
	
	/**
	 * Compile-time constant folded into the registry statements below, so changing this value
	 * retargets every insert, update, select and delete on the registry at once.
	 */
	private static final String SYS_BASE_TAB_MANAGE = "SYS_BASE_TAB_MANAGE";// 基本表
	
	/**
	 * Read only by getRegionGrade, which selects every column and every row with no filter or
	 * ordering.
	 */
	private static final String SYS_REGION_GRADE = "SYS_REGION_GRADE";//组，所分组级别
	
	/**
	 * Rows are told apart by TEMP_TYPE: the statements below treat type 4 as export or comparison
	 * templates and type 5 as downloadable ones, while deltempsql removes all types for a TAB_ID.
	 */
	private static final String SYS_TAB_TEMPLATE = "SYS_TAB_TEMPLATE";//模板
	/**
	 * Links a base table to enterprises or regions through REG_COMPAY_CD; getSortMlkData and the
	 * two region queries spell this table name out literally instead of using this constant.
	 */
	private static final String SYS_BASE_REG_RELATE = "SYS_BASE_REG_RELATE";// 基本表与企业的关系
	
	/**
	 * Field rows are keyed by TAB_ID plus FIELD_CD; ISBASIC=0 selects the non-basic fields, and
	 * USE_FLAG=1 marks enabled fields, with recoverBaseField setting it back to 0.
	 */
	private static final String SYS_BASE_TAB_FIELDS = "SYS_BASE_TAB_FIELDS";// 基本表数据的字段
	
	private static final String SYS_BASE_INDEX_COMMENT = "SYS_BASE_INDEX_COMMENT";// 临时指标表
	
	/**
	 * PERIOD_STATUS values set in this class are 0 on insertPeriodRelate1 and 3 on
	 * lockPeriodStatueByTime, which only moves rows at 1 whose COLSE_DT is earlier than the bound
	 * time; getOverTimePeriods picks out the same rows before the lock.
	 */
	private static final String PERIODTB = "SYS_BASE_PERIOD_RELATE";// 采集时间关系表
	
	/**
	 * Public because callers may query the view directly; the queries here rely on its ID,
	 * levelnumb, START_DT and END_DT columns.
	 */
	public static final String Region_View = "VIEW_REGION_TREE";// 区县级别视图
	
	/**
	 * Item rows for a TAB_ID come back ordered by ITEM_ID through getMultItemByTid.
	 */
	private static final String MULT_ITEM= "MULT_ITEM";// 新的一个表，这个表保存多维表头

	/**
	 * Each row is keyed by TAB_ID, ITEM_ID and FIELD_CD together, the triple that getReflectMes,
	 * updateMultItem and removeMultItem bind last.
	 */
	private static final String MULT_ITEM_INDEX= "MULT_ITEM_INDEX";//多维表头对应的SQL定义
	
	/**
	 * insertMultData names only the target columns and stops before any VALUES or SELECT clause,
	 * so a caller has to append the row source itself.
	 */
	private static final String MULT_DATA_DETAIL = "MULT_DATA_DETAIL";//多维SQL
	
	/**
	 * These are not final, so they are not constants: their values are read from StaticDefine when
	 * the class initializes and are copied into getSortMlkData at that moment, and later
	 * assignments to them leave that statement unchanged.
	 */
	private static String company_cd = StaticDefine.COMPANYCODE_FIELD, company_nm = StaticDefine.COMPANYNAME_FIELD, company_hoster = StaticDefine.COMPANYHOSTER_FIELD, ORGAREACODE_CD = StaticDefine.COMPANYORGAREACODE_FIELD;
	// 机构代码、机构名称、隶属单位名称、机构所在地
	
	// 删除基本表与企业关系类
	 public static final String delregsql = "delete from "+SYS_BASE_REG_RELATE+" where TAB_ID=?";
	 
	 // 删除基本表模板
	 public static final String deltempsql = "delete from "+SYS_TAB_TEMPLATE+" where TAB_ID=?";
	 
	 // 删除基本字段信息
	 public static final String delfieldsql = "delete from "+SYS_BASE_TAB_FIELDS+" where TAB_ID=?";
	 
	 // 删除基本表管理
	 public static final String delbaseManageSql = "delete from "+SYS_BASE_TAB_MANAGE+" where TAB_ID=?";
	 
	 // 删除指标表字段
	 public static final String delIndexCommentsql = "delete from "+SYS_BASE_INDEX_COMMENT+" where TAB_ID=?";
	 
	 
	 // 删除多维表头
	 public static final String delMultItemsql = "delete from "+MULT_ITEM+" where TAB_ID=?";
	 // 删除多维表头与字段的SQL定义
	 public static final String delMultItemIndexsql = "delete from "+MULT_ITEM_INDEX+" where TAB_ID=?";
	 // 删除多维表头生成的数据
	 public static final String delMultItemDetailsql = "delete from "+MULT_DATA_DETAIL+" where TAB_ID=?";
	 
	 // 停用基本表SQL，更新基本表为禁用状态
	 public static final String stopTbByid = "update "+ SYS_BASE_TAB_MANAGE + " set DATA_FLAG=2 ,STOP_DT=? where TAB_ID=?";
	 
	// 新增基本级管理表
	 public static final String insertBaseTbManage = "insert into " + SYS_BASE_TAB_MANAGE
             + "(TAB_ID,MENU_ID,CLASS_CD,TAB_CD,TAB_NM,BASE_TAB,START_DT,STOP_DT,REPORT_TYPE,GRADE_ID,"
             + "SUM_TYPE,SUM_SQL,RELATE_TYPE,CREATE_DT,USER_ID,DATA_FLAG,STOREMETHOD,SEQ_NO,"
             + "SYSTEM_NM,DATA_SOURCE,GROUP_TAB,TASKSET)values(?,?,?,?,?,?,?,?,"
             + "?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	 // 获取最大 id
	 public static final String getTabMaxId = "select max(TAB_ID) as MAXID from "
            + SYS_BASE_TAB_MANAGE;
	 
	 // 更新基本表
	 public static final String updateBaseTbManage = "update "
            + SYS_BASE_TAB_MANAGE
            + " set CLASS_CD=?,TAB_CD=?,TAB_NM=?,BASE_TAB=?,START_DT=?,STOP_DT=?,"
            + "REPORT_TYPE=?,GRADE_ID=?,SUM_TYPE=?,SUM_SQL=?,RELATE_TYPE=?,"
            + "DATA_FLAG=? ,STOREMETHOD=?," +
            		"SEQ_NO=?,MENU_ID=?,SYSTEM_NM=?,DATA_SOURCE=?,GROUP_TAB=?,TASKSET=? where tab_Id=? ";
	 
	 /**
	  * Returns one row per registry entry whose SYSTEM_NM is set, with no DISTINCT, so a name
	  * shared by three tables comes back three times.
	  */
	 public static final String getSystemNm="select SYSTEM_NM from "+SYS_BASE_TAB_MANAGE+" where SYSTEM_NM is not null";
	
	 //获取 分组级别
	 public static final String getRegionGrade="select * from "+SYS_REGION_GRADE;
	 /**
	  * Takes only TAB_ID and returns the BASE_TAB value that updateBaseTab and
	  * updateBaseTBSumSqlAndBaseTab write; an unknown id yields no row.
	  */
	 public static final String getBaseTabByTid = "select BASE_TAB from "+SYS_BASE_TAB_MANAGE+" where TAB_ID=?";
	// 更新基本表菜单id
	 public static final String updateBaseTabMenuID = "update "
           + SYS_BASE_TAB_MANAGE+" set MENU_ID=? where TAB_ID=?";
	 
	 //获取 基本表管理 树形数据
	 
	 public static final String getBaseManageTree = "select 'tab_' || to_char(TAB_ID) as id ,TAB_NM as text,"
             + "MENU_ID as pid ,'998' as type_id,TAB_ID,TAB_CD ,"
             + "TAB_NM,BASE_TAB,STOREMETHOD,TAB_ID as tid FROM " + SYS_BASE_TAB_MANAGE;
	 
	 // 通过基本表 id 字段
	 public static final String getFieldColByTID="select FIELD_CD,FIELD_NM,UNIT,UNIT_ID from "
             + SYS_BASE_TAB_FIELDS
             + " where ISBASIC=0 and TAB_ID=? order by FIELD_NM";
	 
	 // 通过基本表id,获取 公式字段
	 public static final String getSumSqlFieldByTID="select FIELD_CD,USE_FLAG,SUM_TYPE,FILL_TYPE,"
             + "DATA_EXPR from " + SYS_BASE_TAB_FIELDS+" where TAB_ID=? order by FIELD_CD";
	 // 通过基本表id,获取 非公式字段
	 public static final String getFieldColByTID1="select * from "
             + SYS_BASE_TAB_FIELDS+" where ISBASIC=0 and TAB_ID=? order by FIELD_CD";
	 
	 // 更新基本表汇总公式和建表语句
	 public static final String updateBaseTBSumSqlAndBaseTab="update "
             + SYS_BASE_TAB_MANAGE
             + " set BASE_TAB=? ,SUM_SQL=? where TAB_ID=?";
	 
	 /**
	  * Same SQL as updateBaseTBSumSqlAndBaseTab apart from whitespace; bind BASE_TAB, then
	  * SUM_SQL, then TAB_ID.
	  */
	 public static final String updateBaseTab="update "
	            + SYS_BASE_TAB_MANAGE
	            + " set BASE_TAB=?,SUM_SQL=? where TAB_ID=?";
	 
	 // 更新基本汇总公式语句
	 public static final String updateBaseTBSumSql="update "
             + SYS_BASE_TAB_MANAGE
             + " set SUM_SQL=? where TAB_ID=?";
	 
	// 根据基本表id,获取汇总信息
	public static final String getBaseTBSumSql=" select SUM_SQL from "
			+ SYS_BASE_TAB_MANAGE + " where TAB_ID=?";
	 
	 // 插入基本表字段
	 public static final String insertBaseField="insert into "
             + SYS_BASE_TAB_FIELDS+"(field_cd,field_nm,unit,unit_id,field_type,data_length,data_precision,data_scale,"
             		+ "data_default,use_flag,seq_no,sum_type,data_type,fill_type,data_expr,reflect_expr,ISPK," +
             				"ISBASIC,START_DT,EXPR_DECIMAL,ISBQ,INDEX_ID,DIM_MAPPING,INIT_TYPE,tab_id)"
             		+ "values(?,?,?,?,?,?,?,?,?,?,?," +
             				"?,?,?,?,?,?,?,?,?,?,?,?,?,?)";  
	 
	 // 更新 基本表字段
	 public static final String updateBaseField="update "
             + SYS_BASE_TAB_FIELDS+" set field_nm=?,unit=?,unit_id=?,field_type=?,"
             + "data_length=?,data_precision=?,data_scale=?,data_default=?,use_flag=?,"
             + "seq_no=?,sum_type=?,data_type=?,fill_type=?,data_expr=?,reflect_expr=?,"
             + "ISPK=? " +
             		",START_DT=?,STOP_DT=?,EXPR_DECIMAL=?,ISBQ=?" +
             				" where field_cd=? and tab_id=?";
	 
	// 更新 基本表字段指标表关系
		 public static final String updateIdxReportField="update "
	             + SYS_BASE_TAB_FIELDS+" set INDEX_ID=?,DIM_MAPPING=?,INIT_TYPE=?" +
	             " where tab_id=? and upper(field_cd)=?";
		 
	// 恢复 基本表字段为未使用状态
		 public static final String recoverBaseField="update "
	             + SYS_BASE_TAB_FIELDS+" set use_flag=0,seq_no='',sum_type='',data_type='',fill_type=''," +
	             		"data_expr='',reflect_expr='',STOP_DT='',START_DT=''" +
	             " where field_cd=? and tab_id=?";
	// 删除字段
	 public static final String delBaseFieldById="delete from "
             + SYS_BASE_TAB_FIELDS+" where TAB_ID=? and FIELD_CD=?"; 
	 
	 //新增基本表关系
	 public static final String insertMLkToRegRelate = "insert into "
             + SYS_BASE_REG_RELATE+"(TAB_ID,REG_COMPAY_CD,REG_COMPAY_NM,COMPAY_REG)"
             + "values(?,?,?,?)";
	 //基本表关系 删除辖区信息
	  public static final String delRegRelateByRCId = "delete from "
              + SYS_BASE_REG_RELATE
              + " where TAB_ID=? and REG_COMPAY_CD=?";
	  //采集时序 树形连接
	  public static final String getPeriodRelateTreeByTbId = "select "
              + "PERIOD_CD as id, PERIOD_NM as text from " + PERIODTB
              + " where TAB_ID=? order by PERIOD_CD desc";
	  // 通过tab_id period_cd获取采集时序
	  public static final String getPeriodRelateByTIDAndPCD = "select * from "
              + PERIODTB + " where TAB_ID=? and PERIOD_CD=?";
	  // 新增采集时序关系
	  public static final String insertPeriodRelate = "insert into "
              + PERIODTB
              + "(PERIOD_NM,START_DT,STOP_DT,COLSE_DT,PERIOD_STATUS,TAB_ID,PERIOD_CD)"
              + "values(?,?,?,?,?,?,?)";
	  // 新增采集时序关系，状态为0
		  public static final String insertPeriodRelate1 = "insert into "
	              + PERIODTB
	              + "(PERIOD_NM,START_DT,STOP_DT,COLSE_DT,PERIOD_STATUS,TAB_ID,PERIOD_CD)"
	              + "values(?,?,?,?,0,?,?)";
	  // 更新采集时序
	  public static final String updatePeriodRelate = "update "
              + PERIODTB
              + " set PERIOD_NM=?,START_DT=?,STOP_DT=?,COLSE_DT=? where TAB_ID=? and PERIOD_CD=?";
	  // 删除采集时序关系
	  public static final String delPeriodRelateTIDAndPCD = "delete from "
              + PERIODTB + " where TAB_ID=? and period_cd=?";
	  //更新采集时序状态
	  public static final String ChangePeriodStatueByTIDAndPCD = "update "
              + PERIODTB
              + " set PERIOD_STATUS=? where tab_id=? and period_cd=?";
	  
	  // 锁定过期的采集时序
		public static final String lockPeriodStatueByTime = "update "
				+ PERIODTB
				+ " set PERIOD_STATUS=3 where COLSE_DT<? and PERIOD_STATUS=1";
			  
			  // 获取所有过期的采集时次
				public static final String getOverTimePeriods = "select t.*,m.BASE_TAB,m.TAB_NM from "
						+ PERIODTB
						+ " t,"
						+ SYS_BASE_TAB_MANAGE
						+ " m where t.PERIOD_STATUS=1 and t.COLSE_DT<? and t.TAB_ID=m.TAB_ID";
	  
	
	  // 新增基本表企业关系表
	  public static final String insertRegRelate = "insert into "
             + SYS_BASE_REG_RELATE
             + "(TAB_ID,REG_COMPAY_CD,REG_COMPAY_NM)values(?,?,?)";
	  //获取基本表关系
	  public static final String getRegRelateByTID = "select * from "
             + SYS_BASE_REG_RELATE+" where TAB_ID=?";
	  // 获取行业分类
	  public static final String getIndustryCatr="select CATEGORY_ID,CATEGORY_CD,CATEGORY_NM,CATEGORY_LEVEL from SYS_INDUSTRY_CATEGORY"; 
	  /**
	   * Lists the VIEW_SYS_MLK enterprises not yet related to the given TAB_ID, its only
	   * parameter. With NOT IN, a single null REG_COMPAY_CD in the subquery makes the comparison
	   * unknown for every row, so the query then returns nothing.
	   */
	  public static final String getSortMlkData = "select "+company_cd+","+company_nm+","+company_hoster+","+ORGAREACODE_CD+" from "
             + "VIEW_SYS_MLK where "+company_cd+" not in("
             + "select REG_COMPAY_CD from SYS_BASE_REG_RELATE where TAB_ID=?)";
	   /**
	    * Binds the highest level first and TAB_ID second; with a bound of 2, a region at levelnumb
	    * 3 is dropped, as is any region already related to the table.
	    */
	   public static final String getRegionBylevel = "select * from "+ Region_View +" where levelnumb<=? and ID not in("
             + "select REG_COMPAY_CD from SYS_BASE_REG_RELATE where TAB_ID=?) order by ID";
	   
	   /**
	    * Adds two time bounds after the level and TAB_ID, four parameters in all; both comparisons
	    * are strict, so a region whose START_DT or END_DT equals the given time is excluded.
	    */
	   public static final String getRealTimeRegionBylevel = "select * from "+ Region_View +" where levelnumb<=? and ID not in("
             + "select REG_COMPAY_CD from SYS_BASE_REG_RELATE where TAB_ID=?) and START_DT<? and END_DT> ? order by ID";
	   
	 //多维 定义
	   
	   // 生成多维表头数据
	   public static final String insertMultData = "insert into "
	              + MULT_DATA_DETAIL + "(TAB_ID,REG_CD,PERIOD_CD,COMPANY_CD,REG_COMPANY_NM,ITEM_ID,ITEM_NM,ITEM_UNIT,ORIGINAL_FLAG) ";
	   
	   // 获取多维表中设置的所有项目
	   public static final String getMultItem = "select * from "
           + MULT_ITEM ;
	   // 获取改多维表中设置的项目
	   public static final String getMultItemByTid = "select * from "
        + MULT_ITEM +" where TAB_ID=? order by ITEM_ID asc";
	   /**
	    * Yields the next sequence number as the current maximum plus one, e.g. existing 1, 2 and 5
	    * give 6 and gaps are not reused; for a TAB_ID with no rows, max is null and so is seq.
	    */
	   public static final String getMultMaxSeqId = "select max(SEQ_NO)+1 as seq from " + MULT_ITEM_INDEX + " where TAB_ID=?";
	   
	   //  添加维表维度项目SQL
	   public static final String insertMultItem="insert into "
               + MULT_ITEM_INDEX+"(SEQ_NO,FILL_TYPE,DATA_EXPR,REFLECT_EXPR,EXPR_DECIMAL,TAB_ID,ITEM_ID,FIELD_CD)"
               + "values(?,?,?,?,?,?,?,?)";
	   
	   //  更新多维表默认属性设置
	   public static final String updateMultItem="update "
               + MULT_ITEM_INDEX
               + " set SEQ_NO=?,FILL_TYPE=?,DATA_EXPR=?,REFLECT_EXPR=?,EXPR_DECIMAL=? where TAB_ID=? and ITEM_ID=? and FIELD_CD=?";
	//  获取多维表属性设置
	public static final String getReflectMes="select * from "
            + MULT_ITEM_INDEX
            + " where TAB_ID=? and ITEM_ID=? and FIELD_CD=?";
	// 删除多维属性
	public static final String removeMultItem="delete from "
            + MULT_ITEM_INDEX
            + " where TAB_ID=? and ITEM_ID=? and FIELD_CD=?";
	
	// 删除导出字段模板
	public static final String delComPareTempByTID="delete from "
            + SYS_TAB_TEMPLATE
            + " where TAB_ID=? and TEMP_TYPE=4";
	
	// 删除导出字段指定ID模板
	public static final String delComPareTempByTCDANDID="delete from "
            + SYS_TAB_TEMPLATE
            + " where TAB_ID=? and TEMP_CD=?";
	
	// 检查是否含有导出模板
	public static final String checkComPareTempByTID="select count(*) as total from "
            + SYS_TAB_TEMPLATE
            + " where TAB_ID=? and TEMP_TYPE=4";
	// 检查是否含有导出模板名称
		public static final String getComPareTempNmByTID="select TEMP_CD from "
	            + SYS_TAB_TEMPLATE
	            + " where TAB_ID=? and TEMP_TYPE=4";
	// 新增数据对比模板
	public static final String insertlComPareTemp="insert into  "
            + SYS_TAB_TEMPLATE+ " (TEMP_ID,tab_id,temp_cd,temp_nm,grade_id,TEMP_TYPE,start_dt,stop_dt) values ((select case when max（TEMP_ID）is null then 1 else  max（TEMP_ID）+1 end from "
            + SYS_TAB_TEMPLATE
            + "),?,?,?,?,?,?,?)";
	
	
	// 更新模板名称
	public static final String updateTempNm="update "+SYS_TAB_TEMPLATE
			+ " set TEMP_NM=? WHERE TAB_ID=? AND TEMP_CD=?";
	// 获取所有可以下载的同比模版名
	public static final String getDownLoadTemp = "select TEMP_CD as id,TEMP_NM as text from "
             + SYS_TAB_TEMPLATE+" where TAB_ID=? and TEMP_TYPE=5";
	// 获取可下载的已启用字段信息
	public static final String getDownLoadFieldMes = "select FIELD_CD,FIELD_NM,FIELD_TYPE from "
             + SYS_BASE_TAB_FIELDS
             + " where TAB_ID=? and USE_FLAG=1 order by ISPK desc,ISBASIC desc,FIELD_NM";
	// 获取按分类分组的基本表树，@1@ 为待替换的占位符
	public static final String getClassReportTree = "select exp.* from("
			+"select CLASS_CD as id, '-1' as pid, 'CLS_'||CLASS_CD as text, -1 TAB_ID,'' TAB_CD,'' TAB_NM, '' BASE_TAB,CLASS_CD,'' GRADE_ID,0 as SEQ_NO,'closed' as state "
			+"from "+SYS_BASE_TAB_MANAGE+"@1@ group by  CLASS_CD UNION ALL "
			+"select TAB_ID||'' AS ID ,CLASS_CD||'' AS PID, TAB_NM as text, TAB_ID,TAB_CD,TAB_NM,BASE_TAB,CLASS_CD,GRADE_ID||'' GRADE_ID,SEQ_NO," +
			"'' state from "+SYS_BASE_TAB_MANAGE+"@1@ ) exp order by CLASS_CD,TAB_ID";
	
}
