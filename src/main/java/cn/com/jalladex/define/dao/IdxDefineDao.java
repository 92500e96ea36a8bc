/*
 * Data access for indicator definitions in INDEX_IDX_DEF, their dimension links in INDEX_IDX_DIM,
 * and the used flag on INDEX_DIM_DEF. Indicators form a tree through PARENT_ID, with "0" as the
 * root parent; new IDs and per-parent SEQ_NO values are taken as the current maximum plus one. The
 * tree queries share an optional DATA_FLAG filter and all sort by SEQ_NO. Everything runs through
 * one shared static DBAccessInterface with positional parameter maps keyed from 1, except the two
 * formula lookups, which let SqlDefinition.dealSql put the ID list into the SQL text.
 */
package cn.com.jalladex.define.dao;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.db.branch.AbstractDBSQL;
import cn.com.db.branch.DBSQLFactory;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.jalladex.define.sqldefine.AppendSql;
import cn.com.jalladex.define.sqldefine.SqlDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 指标定义信息dao类
 */
public class IdxDefineDao {
	private static final  DBAccessInterface dba = DBAUtil.getDBA();
	private static AbstractDBSQL dbSql = DBSQLFactory.getInstance();
	private static AppendSql appendSql = new AppendSql();
	private static final String  INDEX_IDX_DEF ="INDEX_IDX_DEF";	
	private static final String  INDEX_IDX_DIM ="INDEX_IDX_DIM";	
	
	/**
	 * @param data_flag 按状态查
	 * @description 取指标定义信息树
	 */
	public ArrayList<LinkedHashMap<String ,String>> getIndexTree(String data_flag) {
		// Columns are aliased to id, pid and text so the rows can be fed to a tree directly.
		String sql = "select INDEX_ID id,PARENT_ID as pid,INDEX_NM as text,TYPE_ID,USED_FLAG,DOMAIN_CD,DATA_FLAG,IDX_LEVEL,SUM_TYPE from INDEX_IDX_DEF";
		// pmap stays null when no status filter is given, so the query runs with no parameters.
		Map<Integer,String> pmap = null;
		if(!StringUtil.isNull(data_flag)){
			sql +=" where DATA_FLAG=?";
			pmap = new LinkedHashMap<Integer,String>();
			pmap.put(1, data_flag);
		}
		sql += " order by SEQ_NO";
		return dba.get_ArrayLinkedList(sql, pmap);
	}
	/**
	 * @param data_flag 按状态查
	 * @description 取指标定义信息树(含计量单位信息)
	 */
	public ArrayList<LinkedHashMap<String ,String>> getIndexUomTree(String data_flag) {
		// The left join keeps indicators whose SCALE_ID matches no unit; for them, iratio comes
		// back empty.
		String sql = "select ind.INDEX_ID id,ind.PARENT_ID as pid,ind.INDEX_NM as text,ind.TYPE_ID,ind.USED_FLAG,ind.DOMAIN_CD,ind.DATA_FLAG,ind.IDX_LEVEL,ind.SUM_TYPE,ind.SCALE_ID as iuomid, ind.UOM_NM as iuom ,ind.INDEX_TAB,ind.INDEX_FIELD,sdm.RATIO as iratio from INDEX_IDX_DEF ind left join SYS_DIM_UOM sdm on ind.SCALE_ID = sdm.UNIT_ID";
		Map<Integer,String> pmap = null;
		if(!StringUtil.isNull(data_flag)){
			sql +=" where ind.DATA_FLAG=?";
			pmap = new LinkedHashMap<Integer,String>();
			pmap.put(1, data_flag);
		}
		sql += " order by ind.SEQ_NO";
		return dba.get_ArrayLinkedList(sql, pmap);
	}
	/**
	 * 发布指标使用
	 * @param data_flag 按状态查
	 * @description 取指标定义信息树(含计量单位信息)
	 */
	public ArrayList<LinkedHashMap<String ,String>> getreleaseIndexUomTree(String data_flag) {
		String sql = "select ind.INDEX_ID id,ind.PARENT_ID as pid,ind.INDEX_NM as text,ind.TYPE_ID,ind.USED_FLAG,ind.DOMAIN_CD,ind.DATA_FLAG,ind.IDX_LEVEL,ind.SUM_TYPE,ind.SCALE_ID as iuomid, ind.UOM_NM as iuom ,ind.INDEX_TAB,ind.INDEX_FIELD,sdm.RATIO as iratio from INDEX_IDX_DEF ind left join SYS_DIM_UOM sdm on ind.SCALE_ID = sdm.UNIT_ID";
		// Keeps top-level nodes (TYPE_ID=0) and indicators that have a storage table. Because this
		// WHERE clause is always present, the status filter is appended with "and".
		sql +=" where (ind.TYPE_ID=0 or ind.INDEX_TAB is not null)";
		Map<Integer,String> pmap = null;
		if(!StringUtil.isNull(data_flag)){
			sql +="  and ind.DATA_FLAG=?";
			pmap = new LinkedHashMap<Integer,String>();
			pmap.put(1, data_flag);
		}
		sql += " order by ind.SEQ_NO";
		return dba.get_ArrayLinkedList(sql, pmap);
	}
	/**
	 * 根据不同sql查询结果
	 * @param sql
	 * @return
	 */
	public ArrayList<LinkedHashMap<String ,String>> getDataBysql(String sql,Map<Integer,String> pmap) {
		// Runs caller-supplied SQL as is; pmap supplies positional parameters and may be null.
		return dba.get_ArrayLinkedList(sql, pmap);
	}
	
	/**
	 * 根据不同sql查询结果
	 * @param sql
	 * @return 
	 */
	public String getColval(String sql,Map<Integer,String> sqlmap) {
		// Two-argument get_String form: the column to read is not named here.
		return dba.get_String(sql, sqlmap);
	}
	
	/**
	 * 添加新指标
	 * @param domain_cd
	 * @return
	 */
	public int insertNewIndex(String parentid,String domain_cd){
		// New ID is max(INDEX_ID)+1, or 1 when the table is empty.
		String maxId = dba.get_String("select max(INDEX_ID) as MAXID from INDEX_IDX_DEF","maxid",null);
		int id = 1;
		if(!StringUtil.isNull(maxId)){
			 id = Integer.parseInt(maxId)+1;
		 }
		String seqNum = getMaxIndexSequenceNum(parentid);
		String nowDate = DateUtil.getCurrentDate1("yyyyMMdd");
		String type_id = "1" ;
		String sum_type="0";
		String idx_level = "0" ;
		// A child of root "0" becomes a top-level node with TYPE_ID 0 and an empty SUM_TYPE. Any
		// other parent gives a leaf with TYPE_ID 1 and SUM_TYPE 0; IDX_LEVEL is always "0".
		if(parentid.equals("0")){
			type_id = "0";
			//父节点没有累加类型字段，同时父节点累加类型需要置空
			sum_type="";
		}
		
		HashMap<Integer,String> pmap = new HashMap<Integer,String>();
		pmap.put(1, String.valueOf(id));
		pmap.put(2, parentid);
		pmap.put(3, seqNum);
		pmap.put(4, domain_cd); 
		pmap.put(5, nowDate);
		pmap.put(6, type_id);
		pmap.put(7, sum_type);
		pmap.put(8, idx_level);
		// The new row gets a fixed default name, to be replaced later through saveIndex.
		pmap.put(9, "新指标");
		String insertsql = "insert into INDEX_IDX_DEF(INDEX_ID,PARENT_ID,SEQ_NO,DOMAIN_CD,CREATED_DT,TYPE_ID,SUM_TYPE,IDX_LEVEL,INDEX_NM)values(?,?,?,?,?,?,?,?,?)";
		return dba.executeUpdate(insertsql, pmap);
	}
	
	/**
	 * Next SEQ_NO among the children of parentid. For example, siblings numbered 1 to 3 give "4",
	 * and a parent with no children gives "1".
	 */
	public static String getMaxIndexSequenceNum(String parentid) {
		HashMap<Integer,String> pmap = new HashMap<Integer,String>();
		pmap.put(1, parentid);
		String maxId = dba.get_String("select max(SEQ_NO) as MAXID from INDEX_IDX_DEF where PARENT_ID=?","maxid",pmap);
		 int id = 1;
		 if(!StringUtil.isNull(maxId)){
			 id = Integer.parseInt(maxId)+1;
		 } 
		return id+"";
	}
	
	/**
	 * 获取最大指标ID
	 * @return
	 */
	public String getMaxIndexID(){
		return dba.get_String("select max(INDEX_ID) as MAXID from INDEX_IDX_DEF","maxid",null);
	}
	
	
	/**
	 * @description 获取重名已启用的指标
	 */
	public int getNmRepeatInUseCount(String domain_cd,String index_Nm,String IndexId){
		// Counts enabled indicators (DATA_FLAG=1) in the same domain with the same name, excluding
		// IndexId itself; a result above 0 means the name is already taken.
		HashMap<Integer,String> pmap = new HashMap<Integer,String>();
		pmap.put(1, domain_cd);
		pmap.put(2, index_Nm);
		pmap.put(3, IndexId);
		String count = dba.get_String("select count(INDEX_ID) as num from INDEX_IDX_DEF where DATA_FLAG=1 and DOMAIN_CD=? and INDEX_NM=? and INDEX_ID<>?","num",pmap);
		return Integer.parseInt(count);
	}
	
	/**
	 * @description 保存指标信息
	 */
	public int saveIndex(LinkedHashMap<String,String> parMap){
		// Reads lowercase keys from parMap; calc_expr is passed through StringUtil.decode before
		// storing.
		String index_id = parMap.get("index_id");
		String index_nm = parMap.get("index_nm");
		String index_desc = parMap.get("index_desc");
		String index_tab = parMap.get("index_tab");
		String index_field = parMap.get("index_field");
		String type_id = parMap.get("type_id");
		String domain_cd = parMap.get("domain_cd");
		String uom_id = parMap.get("uom_id");
		String scale_id = parMap.get("scale_id");
		String uom_nm = parMap.get("uom_nm");
		String idx_level = parMap.get("idx_level");
		String calc_expr = StringUtil.decode(parMap.get("calc_expr"));
		String seq_no = parMap.get("seq_no");
		String data_flag = parMap.get("data_flag");
		String sum_type = parMap.get("sum_type");
		String deploy_flag = parMap.get("deploy_flag");
		String stop_dt = "";
		// Setting data_flag "0" stamps STOP_DT with today's yyyyMMdd date. Any other status writes
		// an empty STOP_DT, so re-enabling clears the stop date.
		if(data_flag.equals("0")){
			stop_dt = DateUtil.getCurrentDate1("yyyyMMdd");
		}
		String history_index_id = parMap.get("history_index_id");
		String updatesql = "update INDEX_IDX_DEF set index_nm=?,index_desc=?,index_tab=?," +
								"index_field=?,type_id=?,domain_cd=?,uom_id=?,scale_id=?,uom_nm=?,IDX_LEVEL=?" +
								",CALC_EXPR=?,seq_no=?,data_flag=?,STOP_DT=?,HISTORY_INDEX_ID=?,SUM_TYPE=?,DEPLOY_FLAG=?" +
								" where index_id=?";
		// Parameters 1 to 17 follow the SET list in order, and index_id is 18 for the WHERE
		// clause. Adding a column means inserting it in both places at the same position.
		Map<Integer,String> pMap=new LinkedHashMap<Integer,String>();
		pMap.put(1,index_nm);
		pMap.put(2,index_desc);
		pMap.put(3,index_tab);
		pMap.put(4,index_field);
		pMap.put(5,type_id);
		pMap.put(6,domain_cd);
		pMap.put(7,uom_id);
		pMap.put(8,scale_id);
		pMap.put(9,uom_nm);
		pMap.put(10,idx_level);
		pMap.put(11,calc_expr);
		pMap.put(12,seq_no);
		pMap.put(13,data_flag);
		pMap.put(14,stop_dt);
		pMap.put(15,history_index_id);
		pMap.put(16,sum_type);
		pMap.put(17,deploy_flag);
		pMap.put(18,index_id);
		return dba.executeUpdate(updatesql, pMap);
	}
	
	/**
	 * @descprition 删除指标
	 */
	public int delIndex(String indexId){
		// Only the definition row is deleted; dimension links are removed separately by
		// delIndexDimByIndexId.
		String delsql="delete from INDEX_IDX_DEF where INDEX_ID=? ";
		Map<Integer,String> pMap=new LinkedHashMap<Integer,String>();
		pMap.put(1,indexId);
		return dba.executeUpdate(delsql, pMap);
	}
	
	/**
	 * @description 获取孩子节点的数量
	 */
	public int getChildeIndexNum(String indexId){
		// Counts direct children only, not deeper descendants.
		String sql = "select count(INDEX_ID) as num from INDEX_IDX_DEF where PARENT_ID=?";
		Map<Integer,String> pMap=new LinkedHashMap<Integer,String>();
		pMap.put(1,indexId);
		String count = dba.get_String(sql, "num", pMap);
		return Integer.parseInt(count);
	}
	
	/**
	 * 根据指标名称获取最近停用的同名历史指标信息
	 * @param indexId
	 * @param index_nm
	 * @param domain_cd
	 * @return
	 */
	public Map<String,String> finHistoryIndexMes(String indexId,String index_nm,String domain_cd){
		// Looks for stopped (DATA_FLAG=0), non-top-level (TYPE_ID>0) indicators in the same domain
		// with the same name, other than indexId. They are ordered so the latest STOP_DT comes
		// first.
		String sql = "select INDEX_ID,INDEX_NM,DOMAIN_CD,STOP_DT from INDEX_IDX_DEF where DOMAIN_CD=? " +
				"AND TYPE_ID > 0 AND DATA_FLAG=0 AND INDEX_NM=? AND INDEX_ID<>? order by STOP_DT DESC";
		Map<Integer,String> pMap=new LinkedHashMap<Integer,String>();
		pMap.put(1,domain_cd);
		pMap.put(2,index_nm);
		pMap.put(3,indexId);
		return dba.get_LinkedRow(sql, pMap);
	}
	
	/**
	 * 根据指标ids(id1,id2,id3)获取对应指标的名称及级别
	 * @param indexIds
	 * @return
	 */
	public ArrayList<LinkedHashMap<String,String>> getIndexFormula(String indexIds){
		String sql = SqlDefinition.getIndexFormula;
		Map<Integer,String> pMap=new LinkedHashMap<Integer,String>();
		pMap.put(1,indexIds);
		// The comma-separated ID list is placed into the SQL text by dealSql, so the query then
		// runs with no bound parameters.
		sql = SqlDefinition.dealSql(sql, pMap);
		return dba.get_ArrayLinkedList(sql, null);
	}
	
	/**
	 * 根据指标ids（id1，id2，id3）获取对应基础指标存储信息
	 * @param indexIds
	 * @return
	 */
	public ArrayList<LinkedHashMap<String,String>> getBaseIndexStoreInfo(String indexIds){
		 String sql = SqlDefinition.getBaseIndexStoreInfo;
		 Map<Integer,String> pMap=new LinkedHashMap<Integer,String>();
		 pMap.put(1,indexIds);
		 // Same substitution pattern as getIndexFormula, using the store-info statement.
		 sql =SqlDefinition.dealSql(sql, pMap);
		 return dba.get_ArrayLinkedList(sql, null);
	}
	
	/**
	 * 保存计算条件
	 * @param caclCond
	 * @return
	 */
	public int saveCaclCond(String caclCond,String indexId){
		 String updatesql = "update INDEX_IDX_DEF set  CALC_COND=? WHERE INDEX_ID=?";
		Map<Integer,String> pMap=new LinkedHashMap<Integer,String>();
		pMap.put(1,caclCond);
		pMap.put(2,indexId);
		return dba.executeUpdate(updatesql, pMap);
	}
	
	/**根据指标id 删除维度关联信息*/
	public int delIndexDimByIndexId(String indexId){
		String sql ="delete from INDEX_IDX_DIM where INDEX_ID=?";
		Map<Integer,String> pMap=new LinkedHashMap<Integer,String>();
		pMap.put(1,indexId);
		return dba.executeUpdate(sql, pMap);
	}

	/** 初始化指标部署状态*/
	public int initIndexDelop(String indexId){
		// Clears IDX_DEPLOY_DT and stamps CHANGED_DT with today, marking the indicator as changed
		// since its last deployment.
		String sql ="update INDEX_IDX_DEF set IDX_DEPLOY_DT='',CHANGED_DT=? where INDEX_ID=?";
		String nowDate = DateUtil.getCurrentDate1("yyyyMMdd");
		Map<Integer,String> pMap=new LinkedHashMap<Integer,String>();
		pMap.put(1,nowDate);
		pMap.put(2,indexId);
		return dba.executeUpdate(sql, pMap);
	}
	
	/**
	 * 保存指标配置的维度关联信息
	 * @return
	 */
	public String saveIndexDim(List<LinkedHashMap<String,String>> indexDimList){
		// Batch insert into INDEX_IDX_DIM through AppendSql; its String result is returned
		// unchanged.
		return appendSql.insertBatchData(indexDimList, INDEX_IDX_DIM);
	}
	
	/**
	 * 修改所选择的维度信息的使用状态为 “1” 表示已使用
	 * @param dimIds
	 * @return
	 */
	public int updateDimUseFlagByIds(String dimIds){
		// A blank ID list returns -1 without running any statement.
		if(StringUtil.isNull(dimIds)) return -1;
		String[] ids = dimIds.split(",");
		StringBuilder holders = new StringBuilder();
		Map<Integer,String> pMap = new LinkedHashMap<Integer,String>();
		// Builds one placeholder per ID and binds the trimmed value. For example, "3, 5,9" gives
		// "in (?,?,?)" with 1→"3", 2→"5", 3→"9".
		for(int i=0;i<ids.length;i++){
			if(i>0){
				holders.append(",");
			}
			holders.append("?");
			pMap.put(i+1, ids[i].trim());
		}
		String sql = " update INDEX_DIM_DEF set USED_FLAG=1";
			   sql += " where DIM_ID in ("+holders+")";
		return dba.executeUpdate(sql, pMap);
	}
	
	
	public static void main(String[] args) {
		IdxDefineDao dao = new IdxDefineDao();
		// Manual check: prints the full unit-annotated tree, since an empty string applies no
		// status filter.
		System.out.println(dao.getIndexUomTree(""));
	}
}
