/*
 * Holds the table names and SQL text for dimensions, their granularity levels, indexes, units,
 * domains, attributes and index-to-dimension links, as string constants joined at class load.
 * Bound values are marked with ?, while some statements mark an id list with tokens such as @1@
 * instead.
 */
package cn.com.jalladex.define.sqldefine;

import cn.com.db.core.db.sql.AbstractSQLDef;

public class SqlDefinition extends AbstractSQLDef {

	/**
	 * Dimension table; getDimTree returns every row with PID fixed to '0', so each dimension is a
	 * root node, and aliases DIM_ID and DIM_NM as id and text. updateDimUseFlag has no where
	 * clause, so it sets USED_FLAG=1 on every row of this table.
	 */
	private static final String INDEX_DIM_DEF = "INDEX_DIM_DEF";

	/**
	 * Granularity rows keyed by DIM_ID and GRAN_ID. updateInitGranInfo and insertInitGranInfo take
	 * their five ? values in the same order (GRAN_NM, CD_FIELD, NM_FIELD, DIM_ID, GRAN_ID), so one
	 * parameter list fits either statement. getGranByDimLevel and getGranTreeByDimLevel keep only
	 * enabled levels whose GRAN_ID is at most the bound value, e.g. a bound 2 returns levels 1 and
	 * 2 where they exist.
	 */
	private static final String INDEX_DIM_DTL = "INDEX_DIM_DTL";

	/**
	 * getIndexUomTree, getIndexFormula and getBaseIndexStoreInfo write INDEX_IDX_DEF as literal
	 * text rather than through this constant, so renaming the table here does not reach them.
	 * updateIndex binds eighteen values with index_id last, and insertNewIndex binds nine in its
	 * column-list order. getMaxIndexId and getMaxIndexSequenceNum return one MAXID, which is null
	 * when no row matches. judgeNmRepeatInUse counts enabled indexes in the same domain with the
	 * same name but a different INDEX_ID, so the index being edited does not match itself.
	 */
	private static final String INDEX_IDX_DEF = "INDEX_IDX_DEF";

	/**
	 * The constant named INDEX_UOM holds SYS_DIM_UOM, the unit table. getUomData reads it ordered
	 * by SEQ_NO then UNIT_ID, and getIndexUomTree left-joins it on SCALE_ID = UNIT_ID, so indexes
	 * without a matching unit still appear, with a null iratio.
	 */
	private static final String INDEX_UOM = "SYS_DIM_UOM";

	/**
	 * Domain table; getIndexDomain aliases DOMAIN_CD and DOMAIN_NM as id and TEXT and orders rows
	 * by code.
	 */
	private static final String INDEX_DOMAIN = "INDEX_DOMAIN";

	private static final String INDEX_IDX_DIM = "INDEX_IDX_DIM";

	/**
	 * Attribute table; getAttrTree returns only rows with DATA_FLAG=1, ordered by ATTR_ID.
	 */
	private static final String INDEX_ATTR_DEF = "INDEX_ATTR_DEF";

	/** 查询维树节点信息 **/
	public static final String getDimTree = "select DIM_ID id,DIM_NM text,'0' PID,DIM_TAB from " + INDEX_DIM_DEF + " order by SEQ_NO";

	/** 通过某一个维ID查询维度信息 **/
	public static final String getSelDimInfo = "select * from " + INDEX_DIM_DEF + " where DIM_ID=?";

	/** 通过某一个维ID查询粒度信息 **/
	public static final String getGranInfoByDimId = "select * from " + INDEX_DIM_DTL + " where DIM_ID=? order by GRAN_ID";

	/** 根据某一个维ID查询树形结构（启用的才显示） **/
	public static final String getGranTreeByDimId = "select gran_id ,gran_nm,CD_FIELD from " + INDEX_DIM_DTL + " where DIM_ID=? and data_flag=1 order by GRAN_ID";

	/** 属性树查询 **/
	public static final String getAttrTree = "select ATTR_ID,ATTR_CD,ATTR_NM from " + INDEX_ATTR_DEF + " where DATA_FLAG=1" + " order by ATTR_ID ";

	/** 得到最大的维ID **/
	public static final String getMaxDimID = "select max(DIM_ID) as MAXID from " + INDEX_DIM_DEF;

	/** 插入新维 **/
	public static final String insertDim = "insert into " + INDEX_DIM_DEF + "(DIM_ID,SEQ_NO,CREATED_DT)values(?,?,?)";

	/** 删除维 **/
	public static final String delDim = "delete from " + INDEX_DIM_DEF + " where DIM_ID=? ";

	/** 删除维ID，级联删除粒度信息 **/
	public static final String delGranByDimId = "delete from " + INDEX_DIM_DTL + " where DIM_ID=?";

	/** 更新维级信息 **/
	public static final String updateInitGranInfo = "update " + INDEX_DIM_DTL + " set GRAN_NM=?,CD_FIELD=?,NM_FIELD=? where DIM_ID=? and GRAN_ID=?";

	/** 插入新维级信息 **/
	public static final String insertInitGranInfo = "insert into " + INDEX_DIM_DTL + "(GRAN_NM,CD_FIELD,NM_FIELD,DIM_ID,GRAN_ID)values(?,?,?,?,?)";

	/** 判断维表在用 **/
	public static final String updateDimUseFlag = " update " + INDEX_DIM_DEF + " set USED_FLAG=1";

	/** 根据GRAN_ID，DIM_ID获得CD_FIELD，NM_FIELD **/
	public static final String getCdAndNmFieldByGranId = "select CD_FIELD,NM_FIELD from " + INDEX_DIM_DTL + " where DIM_ID =?  and GRAN_ID=?";

	/** 获取树形结构 **/
	public static final String getIndexTree = "select INDEX_ID id,PARENT_ID as pid,INDEX_NM as text,TYPE_ID,USED_FLAG,DOMAIN_CD,DATA_FLAG,IDX_LEVEL,SUM_TYPE from " + INDEX_IDX_DEF;

	/** 获取指标树形结构 **/
	public static final String getIndexUomTree = "select ind.INDEX_ID id,ind.PARENT_ID as pid,ind.INDEX_NM as text,ind.TYPE_ID,ind.USED_FLAG,ind.DOMAIN_CD,ind.DATA_FLAG,ind.IDX_LEVEL,"
			+ "ind.SUM_TYPE,ind.SCALE_ID as iuomid, ind.UOM_NM as iuom ,ind.INDEX_TAB,ind.INDEX_FIELD,sdm.RATIO as iratio from INDEX_IDX_DEF ind left join SYS_DIM_UOM sdm on ind.SCALE_ID = sdm.UNIT_ID";

	/** 获取循环依赖关系 **/
	public static final String getIndexFormula = "select INDEX_ID,INDEX_NM,IDX_LEVEL from INDEX_IDX_DEF where INDEX_ID in(@1@)";

	/** 获取指标数据表名称 **/
	public static final String getBaseIndexStoreInfo = "select INDEX_ID,INDEX_NM,INDEX_TAB,INDEX_FIELD from INDEX_IDX_DEF where INDEX_ID in(@1@)";

	/** 选择一个单位 **/
	public static final String getUomData = "select UNIT_ID id,UNIT_NM TEXT from " + INDEX_UOM + " order by SEQ_NO,UNIT_ID";

	/** 获取领域 **/
	public static final String getIndexDomain = "select DOMAIN_CD id,DOMAIN_NM TEXT from " + INDEX_DOMAIN + " order by DOMAIN_CD";

	/** 选择指标信息 **/
	public static final String getSelIndxInfo = "select * from " + INDEX_IDX_DEF + " where INDEX_ID=?";

	/** 获取已经选中的维信息 **/
	public static final String getIndexDimInfo = "select * from INDEX_IDX_DIM where INDEX_ID=? order by SEQ_NO asc";

	/**
	 * Binds DIM_ID then GRAN_ID and returns that level's code and name fields plus GRAN_ID and
	 * GRAN_NM. This is the same pair lookup as getCdAndNmFieldByGranId, with two extra columns.
	 */
	public static final String getwidGranInfo = "select GRAN_ID,GRAN_NM,CD_FIELD,NM_FIELD from " + INDEX_DIM_DTL + " where DIM_ID = ? and GRAN_ID = ? order by GRAN_ID";

	/** 获取更多已经选中的维信息 **/
	public static final String getMoreIndexDimInfo = "select t.*,d.CD_FIELD,d.NM_FIELD from INDEX_IDX_DIM t left join INDEX_DIM_DTL d on t.DIM_ID = d.DIM_ID and t.GRAN_ID = d.GRAN_ID"
			+ " where t.INDEX_ID=? order by t.SEQ_NO asc";

	/** 根据IDXID查询指标的所有维度 **/
	public static final String getDimAndFieldByIdxid = "select DIM_ID as id,DIM_field from INDEX_IDX_DIM where INDEX_ID=? group by DIM_ID,DIM_field  order by DIM_ID";

	/** 获取最大的指标ID **/
	public static final String getMaxIndexId = "select max(INDEX_ID) as MAXID from " + INDEX_IDX_DEF;

	/** 更具父指标ID获取 当时的最大二级指标 **/
	public static final String getMaxIndexSequenceNum = "select max(SEQ_NO) as MAXID from " + INDEX_IDX_DEF + " where PARENT_ID=?";

	/** 插入新指标 */
	public static final String insertNewIndex = "insert into " + INDEX_IDX_DEF + "(INDEX_ID,PARENT_ID,SEQ_NO,DOMAIN_CD,CREATED_DT,TYPE_ID,SUM_TYPE,IDX_LEVEL,INDEX_NM)values"
			+ "(?,?,?,?,?,?,?,?,?)";

	/** 判断指标名称在新增或者修改时是否重复 **/
	public static final String judgeNmRepeatInUse = "select count(INDEX_ID) as num from " + INDEX_IDX_DEF + " where DATA_FLAG=1 and DOMAIN_CD=? and INDEX_NM=? and INDEX_ID<>?";

	/** 修改指标 */
	public static final String updateIndex = "update " + INDEX_IDX_DEF
			+ " set index_nm=?,index_desc=?,index_tab=?,index_field=?,type_id=?,domain_cd=?,uom_id=?,scale_id=?,uom_nm=?,IDX_LEVEL=?,CALC_EXPR=?,seq_no=?,data_flag=?"
			+ ",STOP_DT=?,HISTORY_INDEX_ID=?,SUM_TYPE=?,DEPLOY_FLAG=? where index_id=?";

	/** 删除指标 **/
	public static final String delIndex = "delete from " + INDEX_IDX_DEF + " where INDEX_ID=? ";

	/** 获取子指标个数 **/
	public static final String getChildeIndexNum = "select count(INDEX_ID) as num from " + INDEX_IDX_DEF + " where PARENT_ID=?";

	/** 查找历史指标 **/
	public static final String findHistoryIndexMes = "select INDEX_ID,INDEX_NM,DOMAIN_CD,STOP_DT from " + INDEX_IDX_DEF
			+ " where DOMAIN_CD=? AND TYPE_ID > 0 AND DATA_FLAG=0 AND INDEX_NM=? AND INDEX_ID<>? order by STOP_DT DESC";

	/** 获取指标的维度条件 **/
	public static final String getIndexDimCondTree = "select di.index_id,di.DIM_ID,di.GRAN_ID,di.GRAN_NM,di.DIM_FIELD,di.DIM_JOIN,di.DIM_DEF_FIELD,dd.DIM_NM from "
			+ "(select * from " + INDEX_IDX_DIM + " where INDEX_ID=? and DATA_FLAG=1 order by SEQ_NO) di left join "
			+ INDEX_DIM_DEF + " dd on di.DIM_ID=DD.DIM_ID";

	/** 根据维度级别获取该维度下的粒度信息 **/
	public static final String getGranByDimLevel = "select CD_FIELD as id,GRAN_NM as text from " + INDEX_DIM_DTL + " where DATA_FLAG=1 and DIM_ID=? and GRAN_ID<=?";

	/** 维度树形查询 **/
	public static final String getGranTreeByDimLevel = "select GRAN_ID,CD_FIELD ,NM_FIELD,GRAN_NM  from " + INDEX_DIM_DTL + " where DATA_FLAG=1 and DIM_ID=? and GRAN_ID<=? ";

	/** 查询某一个维度下的所有粒度信息和该指标的关联信息 **/
	public static final String getIdxDimAllGranInfo = "select T1.* from (SELECT de.index_id, de.index_tab, de.index_field, dim.dim_id idx_dim,dim.gran_id idx_gran, dim.dim_field, dim.dim_join, dim.dim_def_field,"
			+ "dtl.dim_id,dtl.GRAN_ID,dtl.CD_FIELD,dtl.NM_FIELD,DTL.GRAN_NM FROM index_idx_def de, index_idx_dim dim,index_dim_dtl dtl where de.index_id=? and de.index_id=dim.index_id and dim.DIM_ID=dtl.DIM_ID ) T1 order by index_id,dim_id,gran_id";

	/** 根据指标ID获取指标维度条件 **/
	public static final String findCondByIndexId = "select CALC_COND as cond from " + INDEX_IDX_DEF + " where INDEX_ID=?";

	/** 根据指标ID修改维度条件 **/
	public static final String updatedCondByIndexId = "update " + INDEX_IDX_DEF + " set  CALC_COND=? WHERE INDEX_ID=?";

	/** 条件条件清空数据关联表记录 **/
	public static final String delIndexDim = "delete from " + INDEX_IDX_DIM + " where INDEX_ID=?";

	/** 初始化指标部署时间 **/
	public static final String initIndexDelop = "update " + INDEX_IDX_DEF + " set IDX_DEPLOY_DT='',CHANGED_DT=? where INDEX_ID=?";

	/** 获取要重新计算数据表的维度信息 **/
	public static final String getReCalueIndexDim = "select * from " + INDEX_IDX_DIM + " where DATA_FLAG=1 and INDEX_ID in(@1@) order by INDEX_ID";

	/** 维度粒度的数据 **/
	public static final String getDimDtlByDimId = "select idd.DIM_ID,idd.DIM_NM,idd.DIM_TAB,idt.GRAN_ID,idt.GRAN_NM,idt.CD_FIELD,idt.NM_FIELD from " + INDEX_DIM_DEF + " idd ,"
			+ INDEX_DIM_DTL + " idt where idd.DIM_ID=idt.DIM_ID and idd.DIM_ID in(@1@) order by  idd.DIM_ID,idt.GRAN_ID";

	/** 获取动态报表字段存在数据库中的重复 **/
	public static final String getReportFieldRepeat = "select DIM_MAPPING,INDEX_ID from SYS_BASE_TAB_FIELDS where INIT_TYPE =0 and TAB_ID<>@1@ and INDEX_ID in (@2@)";

}
