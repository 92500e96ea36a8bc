/*
 * Serves the index-definition screens: it reads index, dimension, granularity and attribute rows
 * and turns them into tree or list JSON, and it saves or deletes index definitions, their
 * dimension rows and their per-formula conditions. It also finds the dimensions and granularities
 * shared by several indexes, and it checks report fields for duplicate settings. All database
 * access goes through the one static IdxDefineDao, which both the static and the instance methods
 * use. Formulas name other indexes by id inside square brackets, and getIndexIdInExpr,
 * reflectExprToFormula and getIdxLevel each scan for these. A dim_id of "0" marks an attribute row
 * throughout, and such nodes get an id of "A" plus the granularity id. Dimension granularities are
 * keyed as "granId#field".
 */
package cn.com.jalladex.define.service;

import cn.com.brisarex.ListMapUtil;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.valleDex.manage.service.BaseTab_Service;
import cn.com.jalladex.StaticDefine;
import cn.com.jalladex.define.dao.IdxDefineDao;
import cn.com.jalladex.define.sqldefine.SqlDefinition;
import cn.com.jalladex.idxInint.IndexCeateInitUpdate;
import cn.com.jalladex.idxInint.dao.IndexCeateInitUpdateDAO;
import cn.com.jalladex.idxView.IndexView;
import cn.com.welraro.tree.EUITree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IdxDefineService {

	/**
	 * One DAO instance shared by every caller of this class, static or not. insertNewIndex also
	 * locks on it, so its insert and max-id read cannot interleave with another call of that
	 * method in this JVM.
	 */
	private static IdxDefineDao idao = new IdxDefineDao();
	/**
	 * Handles deployment and data loading for autoDeployIndex and updateDeployIndex.
	 */
	private static IndexCeateInitUpdate idu = new IndexCeateInitUpdate();
	
	/**
	 * Dimension id that sortdimDtlArr treats as time: its granularity nodes get istime "1" and a
	 * timeType code instead of a closed state.
	 */
	private static final   String TimeDimId = "1";
	
	/**
	 * Used only by delIndex, to clean the index extension table before the index row is removed.
	 */
	private static final IndexCeateInitUpdateDAO iiud = new IndexCeateInitUpdateDAO();
	
	
	/**
	 * 获取指标库树结构列表
	 * @return
	 */
	public static String getIndexTree(String data_flag){
		try {
			// Any exception from the DAO or the tree builder makes the method return an empty
			// string, so callers cannot tell a failure from an empty tree.
			ArrayList<LinkedHashMap<String, String>> dataList = idao.getIndexTree(data_flag);
			// Root id "0": rows whose parent is "0" become the top-level nodes of the tree.
			return EUITree.getEUItreeStr("0", null, dataList);
		} catch (Exception e) {
			return "";
		}
		
	}
	
	 /**
	  * 获取指标目录树结构列表
	  * @return
	  */
	public  static String getIndexUomTree(String data_flag){
		try {
			ArrayList<LinkedHashMap<String, String>> dataList = idao.getIndexUomTree(data_flag);
			// Same tree building as getIndexTree, over the catalog rows for data_flag; failures
			// also yield "".
			return EUITree.getEUItreeStr("0", null, dataList);		
		} catch (Exception e) {
			return "";
		}
	}
	
	
	public  static String getReleaseIndexUomTree(String data_flag){
		try {
			// Catalog rows come from the released-catalog query; the tree is built and failures
			// are handled as in getIndexUomTree.
			ArrayList<LinkedHashMap<String, String>> dataList = idao.getreleaseIndexUomTree(data_flag);
			return EUITree.getEUItreeStr("0", null, dataList);
		} catch (Exception e) {
			return "";
		}
	}
	/**
	 * 获取指标单位列表
	 * @return
	 */
	public static String getIndexUom(){
		// Result is a JSON array of id/text pairs for a drop-down, ordered by SEQ_NO and then by
		// UNIT_ID to break ties.
		String sql = "select UNIT_ID id,UNIT_NM TEXT from SYS_DIM_UOM order by SEQ_NO,UNIT_ID";
		
		ArrayList<LinkedHashMap<String,String>> dataList = idao.getDataBysql(sql, null);
		return JsonUtil.object2JSON(dataList);
	}
	
	/**
	 * 获取指标主题数据列表
	 * @return
	 */
	public static String getDomainData(){

		// Same id/text shape as getIndexUom, ordered by domain code.
		String sql = "select DOMAIN_CD id,DOMAIN_NM TEXT from INDEX_DOMAIN order by DOMAIN_CD";
		
		ArrayList<LinkedHashMap<String,String>> dataList = idao.getDataBysql(sql, null);
		return JsonUtil.object2JSON(dataList);
	}
	
	/**
	 * 获取指标已选中的维度与属性的树型结构列表,包含各维度下的粒度节点
	 * @param indexId
	 * @return
	 */
	public static String getIndexDimCondTree(String indexId){
		// Stays "-1" when the index has neither active dimension rows nor granularity children, so
		// the caller gets "-1" instead of an empty tree.
		String dimConTree = "-1";
		String sql = "select di.index_id,di.DIM_ID,di.GRAN_ID,di.GRAN_NM,di.DIM_FIELD,di.DIM_JOIN,di.DIM_DEF_FIELD,dd.DIM_NM from " +
				"(select * from INDEX_IDX_DIM where INDEX_ID=? and DATA_FLAG=1 order by SEQ_NO) di left join INDEX_DIM_DEF dd on di.DIM_ID=DD.DIM_ID";
		
		Map<Integer,String> pMap = new HashMap<Integer,String>();
		pMap.put(1, indexId);
		// Rows are read by lower-case column keys (dim_id, gran_id and so on) in the loop below.
		ArrayList<LinkedHashMap<String,String>> dataList = idao.getDataBysql(sql, pMap);
		
		ArrayList<LinkedHashMap<String,String>> treeList = new ArrayList<LinkedHashMap<String,String>>();
		
		
		for(LinkedHashMap<String,String> lMap:dataList){
			LinkedHashMap<String,String> treeMap = new LinkedHashMap<String,String>();
			String id,text,type,granId,dim_field,dim_join,dim_def_field,belongdim,dimId,dimNm,granNm;
			dimId = lMap.get("dim_id");
			granId  = lMap.get("gran_id");
			dimNm = lMap.get("dim_nm");
			granNm  = lMap.get("gran_nm");
			dim_field  = lMap.get("gran_nm");
			dim_field  = lMap.get("dim_field");
			dim_join  = lMap.get("dim_join");
			dim_def_field  = lMap.get("dim_def_field");
			// Attribute rows hang under the "-1" root as type "0". Their id is "A"+granId, so they
			// cannot collide with a numeric dimension id. For example, granId 4 with no name gives
			// id "A4" and text "属性4".
			if(dimId.equals("0")){//属性
				id  = new StringBuilder("A").append(granId).toString();
				text  = granNm ;
				if(StringUtil.isNull(text)){
					text = new StringBuilder("属性").append(granId).toString() ;
				}
				type  = "0";
				belongdim  = "0" ;
			}else{//维度
				// Dimension nodes use the bare dimId as their id, which is the value
				// getGranByDimLevel2 puts in pid to attach granularity children under them.
				id  = dimId ;
				text  = dimNm ;
				type  = "1";
				belongdim  = dimId ;
			}
			
			treeMap.put("id", id) ;
			treeMap.put("pid", "-1") ;
			treeMap.put("text", text) ;
			treeMap.put("type", type) ;
			treeMap.put("granId", granId) ;
			treeMap.put("dim_field", dim_field) ;
			treeMap.put("dim_join", dim_join) ;
			treeMap.put("dim_def_field", dim_def_field) ;
			treeMap.put("dim_def_nm", "") ;
			treeMap.put("belongdim", belongdim) ;
			// Empty idx_gran and dim_def_nm keep every node in the list with the same set of keys
			// as the type "2" children built in getGranByDimLevel2.
			treeMap.put("idx_gran", "") ;
			treeList.add(treeMap) ;
		}
		
		ArrayList<LinkedHashMap<String,String>> childlist  = getGranByDimLevel2(indexId) ;
		// Children are appended after all parents. EUITree then links them through pid, so a child
		// whose idx_dim matches no parent dimension node has no parent here.
		treeList.addAll(childlist) ;
		if(treeList.size()>0){
			dimConTree  = EUITree.getEUItreeStr("-1",null, treeList) ;
		}
		return dimConTree ;
	}
	
	
	/**
	 * 获取不同维度对应的粒度层级的树结构节点列表
	 * @param indexId
	 * @return
	 */
	public static ArrayList<LinkedHashMap<String,String>> getGranByDimLevel2(String indexId){
		// Joins the index, its dimension rows and every granularity defined for each dimension,
		// sorted by dimension and then granularity. Each returned row therefore pairs the index's
		// chosen granularity (idx_gran) with one candidate granularity (gran_id).
		String sql = "select T1.* from"
				+ " (SELECT de.index_id, de.index_tab, de.index_field, dim.dim_id idx_dim,dim.gran_id idx_gran, dim.dim_field,"
				+ " dim.dim_join, dim.dim_def_field,dtl.dim_id,dtl.GRAN_ID,dtl.CD_FIELD,dtl.NM_FIELD,DTL.GRAN_NM"
				+ " FROM index_idx_def de, index_idx_dim dim,index_dim_dtl dtl where de.index_id=? and de.index_id=dim.index_id"
				+ " and dim.DIM_ID=dtl.DIM_ID ) T1 order by index_id,dim_id,gran_id";
		
		Map<Integer,String> pMap = new HashMap<Integer,String>() ;
		pMap.put(1, indexId) ;
		ArrayList<LinkedHashMap<String,String>> childlist = 	new ArrayList<LinkedHashMap<String,String>>();
		ArrayList<LinkedHashMap<String,String>> dataList  = idao.getDataBysql(sql, pMap) ;
		
		for(LinkedHashMap<String,String> dmap:dataList){
			LinkedHashMap<String,String> treeMap = new LinkedHashMap<String,String>();
			String id,text,dim_def_field,dim_def_nm,idx_dim,idx_gran,dim_join;
			idx_gran = dmap.get("idx_gran");
			id = dmap.get("gran_id") ;
			if(StringUtil.isNull(idx_gran)||StringUtil.isNull(id)){//id或idx_gran为空时跳过
				continue;
			}
			// Only granularities numbered at or below the index's own granularity are offered. For
			// example, with idx_gran 3, the candidates 1, 2 and 3 are kept and 4 is skipped. A
			// non-numeric value throws NumberFormatException.
			if(Integer.parseInt(id)>Integer.parseInt(idx_gran)){
				continue;
			}
			text = dmap.get("gran_nm");
			dim_def_field = dmap.get("cd_field");
			dim_def_nm = dmap.get("nm_field");
			idx_dim = dmap.get("idx_dim");
			dim_join = dmap.get("dim_join") ;
			treeMap.put("id", id) ;
			// pid is the index's dimension id, which ties this granularity node to the type "1"
			// dimension node built in getIndexDimCondTree.
			treeMap.put("pid", idx_dim) ;
			treeMap.put("text", text) ;
			treeMap.put("type", "2") ;
			treeMap.put("granId", id) ;
			treeMap.put("dim_field", "") ;
			treeMap.put("dim_join", dim_join) ;
			treeMap.put("dim_def_field",dim_def_field) ;
			treeMap.put("dim_def_nm", dim_def_nm) ;
			treeMap.put("belongdim", idx_dim) ;
			treeMap.put("idx_gran", idx_gran) ;
			childlist.add(treeMap);
		}
		
		return childlist;
	}
	
	/**
	 * 获取指标已选中的维度与属性的格式化列表
	 * @param indexId
	 * @return
	 */
	public static String getIndexDimFormatList(String indexId){
		// Same query as getIndexDimCondTree. Here only the attribute rows (dim_id "0") are used,
		// and dimensions come in as code/name pairs from getGranByDimLevel.
		String sql = "select di.index_id,di.DIM_ID,di.GRAN_ID,di.GRAN_NM,di.DIM_FIELD,di.DIM_JOIN,di.DIM_DEF_FIELD,dd.DIM_NM from " +
				"(select * from INDEX_IDX_DIM where INDEX_ID=? and DATA_FLAG=1 order by SEQ_NO) di left join"
				+ " INDEX_DIM_DEF dd on di.DIM_ID=DD.DIM_ID";
		
		ArrayList<LinkedHashMap<String,String>> formatDimList = new ArrayList<LinkedHashMap<String,String>>();
		Map<Integer,String> pMap = new HashMap<Integer,String>();
		pMap.put(1, indexId);
		ArrayList<LinkedHashMap<String,String>> dataList = idao.getDataBysql(sql, pMap) ;
		for(LinkedHashMap<String,String> lMap:dataList){
			String dimId  = lMap.get("dim_id") ;
			String granId  = lMap.get("gran_id") ;
			String granNm  = lMap.get("gran_nm") ;
			String dim_field  = lMap.get("dim_field") ;
			if(dimId.equals("0")){
				LinkedHashMap<String,String> AttrMap = new  LinkedHashMap<String,String>();
				String text  = granNm ;
				if(StringUtil.isNull(text)){
					text = new StringBuilder("属性").append(granId).toString();
				}
				// The attribute's list id is its DIM_FIELD column, not "A"+granId as in the tree
				// version.
				AttrMap.put("id", dim_field) ;
				AttrMap.put("text", text) ;
				formatDimList.add(AttrMap) ;
			}
		}
		ArrayList<LinkedHashMap<String,String>> formatgranlist = getGranByDimLevel(indexId) ;
		formatDimList.addAll(formatgranlist) ;
		return JsonUtil.object2JSON(formatDimList) ;
	}
	
	/**
	 * 获取不同维度对应的粒度层级的编码与名称格式化列表
	 * @param indexId
	 * @return
	 */
	public static ArrayList<LinkedHashMap<String,String>> getGranByDimLevel(String indexId){
		
		// Same join and granularity filter as getGranByDimLevel2. Each kept granularity becomes
		// two list entries here, one for its code field and one for its name field, instead of a
		// single tree node.
		String sql = "select T1.* from"
				+ " (SELECT de.index_id, de.index_tab, de.index_field, dim.dim_id idx_dim,dim.gran_id idx_gran, dim.dim_field,"
				+ " dim.dim_join, dim.dim_def_field,dtl.dim_id,dtl.GRAN_ID,dtl.CD_FIELD,dtl.NM_FIELD,DTL.GRAN_NM"
				+ " FROM index_idx_def de, index_idx_dim dim,index_dim_dtl dtl where de.index_id=? and de.index_id=dim.index_id"
				+ " and dim.DIM_ID=dtl.DIM_ID ) T1 order by index_id,dim_id,gran_id";
		Map<Integer,String> pMap = new HashMap<Integer,String>() ;
		pMap.put(1, indexId) ;
		ArrayList<LinkedHashMap<String,String>> formatDimList = new ArrayList<LinkedHashMap<String,String>>();
		ArrayList<LinkedHashMap<String,String>> dataList  = idao.getDataBysql(sql, pMap) ;
		for(LinkedHashMap<String,String> dmap:dataList){
			LinkedHashMap<String,String> formatCdMap = new LinkedHashMap<String,String>();
			LinkedHashMap<String,String> formatNmMap = new LinkedHashMap<String,String>();
			String idx_gran = dmap.get("idx_gran");
			String granid = dmap.get("gran_id");
			if(StringUtil.isNull(idx_gran)||StringUtil.isNull(granid)){
				continue;//引用粒度或者当前粒度为null,则跳过
			}
			if(Integer.parseInt(granid)>Integer.parseInt(idx_gran)){
				continue;//当前粒度大于指标粒度,则跳过
			}
			// The id combines the granularity and the column, for example granid 3 with cd_field
			// "area_cd" gives "3_area_cd". String.valueOf turns a null field into the text "null"
			// instead of failing.
			String cdId = new StringBuilder(String.valueOf(granid)).append("_").append(dmap.get("cd_field")).toString() ;
			String nmId = new StringBuilder(String.valueOf(granid)).append("_").append(dmap.get("nm_field")).toString() ;
			String granNm = dmap.get("gran_nm") ;
			String cdText = new StringBuilder(String.valueOf(granNm)).append("编码").toString() ;
			String nmText = new StringBuilder(String.valueOf(granNm)).append(StaticDefine.fieldNm).toString() ;
			formatCdMap.put("id", cdId) ;
			formatCdMap.put("text", cdText) ;
			formatCdMap.put("idx_gran", idx_gran) ;
			// type "1" marks the code entry and type "2" the name entry, and the code entry is
			// always added just before its name entry.
			formatCdMap.put("type", "1") ;
			formatNmMap.put("id", nmId) ;
			formatNmMap.put("text", nmText) ;
			formatNmMap.put("idx_gran",idx_gran) ;
			formatNmMap.put("type", "2") ;
			formatDimList.add(formatCdMap) ;
			formatDimList.add(formatNmMap) ;
		}
		return formatDimList;
	}
	
	
	/**
	 * 获取维度的粒度层级列表
	 * @param dimId
	 * @param minGran
	 * @return
	 */
	public static ArrayList<LinkedHashMap<String,String>> getGranByDimAndLevel(String dimId,String minGran){
		
		// Returns the raw granularity rows of one dimension up to minGran, active rows only,
		// without formatting. GRAN_ID<=? is compared by the database against the bound string.
		String sql = "select GRAN_ID,CD_FIELD ,NM_FIELD,GRAN_NM  from INDEX_DIM_DTL where DATA_FLAG=1 and DIM_ID=? and GRAN_ID<=? ";
		
		Map<Integer,String> pMap = new HashMap<Integer,String>() ;
		pMap.put(1, dimId) ;
		pMap.put(2, minGran ) ;
		return idao.getDataBysql(sql, pMap) ;
	}
	
	
	

	/**
	 * 获取格式化的维度粒度层级列表
	 * @param dimId
	 * @param minGran
	 * @return
	 */
	public static ArrayList<LinkedHashMap<String,String>> getFormatGranByDimLevel(String dimId,String minGran){
		ArrayList<LinkedHashMap<String,String>> formatList =  new ArrayList<LinkedHashMap<String,String>>();
		// Uses the same filter as getGranByDimAndLevel, but emits id "granId#cd_field" (for
		// example "2#area_cd"). That is the key format also built by getFormatIndexDim,
		// getIndexDimReflectList and mergeIndexDim.
		String sql = "select GRAN_ID,CD_FIELD ,NM_FIELD,GRAN_NM  from INDEX_DIM_DTL where DATA_FLAG=1 and DIM_ID=? and GRAN_ID<=? ";
		Map<Integer,String> pMap = new HashMap<Integer,String>() ;
		pMap.put(1, dimId) ;
		pMap.put(2, minGran) ;
		ArrayList<LinkedHashMap<String,String>> dataList = idao.getDataBysql(sql, pMap) ;
		for(LinkedHashMap<String,String> lMap:dataList){
			LinkedHashMap<String, String> formatMap = new LinkedHashMap<String,String>() ;
			String id,text,cd_field,gran_id ;
			
			text = lMap.get("gran_nm") ;
			cd_field = lMap.get("cd_field") ;
			gran_id = lMap.get("gran_id") ;
			id = new StringBuilder(String.valueOf(gran_id)).append("#").append(cd_field).toString() ;
			formatMap.put("id", id) ;
			formatMap.put("text", text) ;
			formatList.add(formatMap) ;
		}
		return formatList;
	}

	
	
	/**
	 * Builds one JSON object with the keys indexinfo, indexdiminfo, reflectindexdim, expr and
	 * reflectList for the index editor.
	 */
	public String getIndexAndDimInfo(String index_id){
		
		
		Map<String,Object> diminfroMap = new HashMap<String,Object>();
		ArrayList<LinkedHashMap<String,String>> indexInfoList = getIndexInfo(index_id);
		ArrayList<LinkedHashMap<String,String>> indexDimList = getIndexDimById(index_id);
		ArrayList<LinkedHashMap<String,String>> formatIndexDim = getFormatIndexDim(indexDimList);
		// The reflect list is built from indexDimList after getFormatIndexDim has run on its copy;
		// its keys use the same "A"/"#" formatting of gran_id.
		ArrayList<LinkedHashMap<String,String>> ReflectList  = getIndexDimReflectList(indexDimList);
		diminfroMap.put("indexinfo", indexInfoList);
		diminfroMap.put("indexdiminfo", formatIndexDim);
		diminfroMap.put("reflectindexdim", ReflectList);
		// Expects at least one INDEX_IDX_DEF row for index_id; with none, get(0) throws
		// IndexOutOfBoundsException.
		LinkedHashMap<String,String> infoMap = indexInfoList.get(0);
		String calcexpr = infoMap.get("calc_expr");
		// Adds the expr and reflectList keys to the same map before it is serialised.
		diminfroMap  = getIndexExpr(calcexpr,diminfroMap);
		return JsonUtil.object2JSON(diminfroMap) ;
		
	}
	
	/**
	 * 根据指标ID获取对应的指标信息
	 * @param index_id
	 * @return
	 */
	public ArrayList<LinkedHashMap<String, String>> getIndexInfo(String index_id){

		String sql = "select * from INDEX_IDX_DEF where INDEX_ID=?";
		Map<Integer,String> pMap = new HashMap<Integer,String>();
		pMap.put(1, index_id);
		return idao.getDataBysql(sql, pMap);		
	}
	
	/**
	 * 根据指标ID获取对应的指标维度信息
	 * @param index_id
	 * @return
	 */
	public ArrayList<LinkedHashMap<String, String>> getIndexDimById(String index_id){

		
		// The SQL text comes from SqlDefinition; the callers here read dim_id, gran_id, gran_nm
		// and dim_def_field from its rows.
		String sql = SqlDefinition.getIndexDimInfo;
		Map<Integer,String> pMap = new HashMap<Integer,String>();
		pMap.put(1, index_id);
		return idao.getDataBysql(sql, pMap);
	}
	
	/**
	 * 根据指标ID获取关联指标识表的维粒度信息
	 * @param index_id
	 * @return
	 */
public ArrayList<LinkedHashMap<String, String>> getIndexDimStoreInfoById(String index_id){

		// Left join, so a dimension row with no matching granularity definition still appears,
		// with null CD_FIELD and NM_FIELD. No DATA_FLAG filter is applied, and rows follow SEQ_NO.
		String sql = "select t.*,d.CD_FIELD,d.NM_FIELD from INDEX_IDX_DIM t left join INDEX_DIM_DTL d on t.GRAN_ID = d.GRAN_ID and t.DIM_ID = d.DIM_ID where t.INDEX_ID=? order by t.SEQ_NO asc";
		Map<Integer,String> pMap = new HashMap<Integer,String>();
		pMap.put(1, index_id);
		return idao.getDataBysql(sql, pMap);
	}
	
	
	
	public ArrayList<LinkedHashMap<String, String>> getFormatIndexDim(ArrayList<LinkedHashMap<String,String>> indexDimList){
		
		ArrayList<LinkedHashMap<String,String>> formatDimList = new ArrayList<LinkedHashMap<String,String>>();
		// Works on the rows returned by ListMapUtil.copyList and overwrites gran_id in them with
		// its display form.
		List<LinkedHashMap<String, String>> indexClist = ListMapUtil.copyList(indexDimList);
		for(LinkedHashMap<String,String> iMap:indexClist){
			String dimId ,granId,formatgranId,dim_def_field;
			dimId = iMap.get("dim_id");
			granId = iMap.get("gran_id");
			dim_def_field = iMap.get("dim_def_field");
			
			if(dimId.equals("0")){//判断粒度是否是属性
				formatgranId = new StringBuilder("A").append(granId).toString() ;
			}else{
				// For example, granId 2 with dim_def_field "area_cd" becomes "2#area_cd", while an
				// attribute with granId 5 becomes "A5".
				formatgranId = new StringBuilder(String.valueOf(granId)).append("#").append(dim_def_field).toString();
			}
			iMap.put("gran_id", formatgranId);//用格式化后的值覆盖原gran_id值
			formatDimList.add(iMap);
		}
		return formatDimList;
	}
	
	
	
	
	/**
	 * Builds key/val pairs mapping the formatted granularity id to its name, so the page can show
	 * gran_nm for each id used in indexdiminfo.
	 */
	public ArrayList<LinkedHashMap<String, String>> getIndexDimReflectList(ArrayList<LinkedHashMap<String,String>> indexDimLists){
		
		ArrayList<LinkedHashMap<String,String>> ReflectList = new ArrayList<LinkedHashMap<String,String>>() ;   						
		for(LinkedHashMap<String,String> iMap:indexDimLists){
			
			LinkedHashMap<String,String> reflectMap = new LinkedHashMap<String,String>();
			String dimId ,granId,key,dim_def_field,gran_nm;
			dimId = iMap.get("dim_id");
			granId = iMap.get("gran_id");
			dim_def_field = iMap.get("dim_def_field");
			gran_nm = iMap.get("gran_nm");
			
			if(dimId.equals("0")){//判断粒度是否是属性
				key = new StringBuilder("A").append(granId).toString();
				reflectMap.put("key", key);
				reflectMap.put("val", gran_nm);
			}else{
				key = new StringBuilder(String.valueOf(granId)).append("#").append(dim_def_field).toString();
				reflectMap.put("key", key);
				reflectMap.put("val", gran_nm);
			}
			ReflectList.add(reflectMap) ;
		}
		
		return ReflectList ;
	}
	
	
	
	
	
	/**
	 * Accepts raw Map types because the caller passes its result map. expr and reflectList are
	 * first set to "" so both keys are present even when there is no formula.
	 */
	public  Map getIndexExpr(String calcexpr,Map diminfroMap){
		String formulaexpr = "";
		String expr ="";
		diminfroMap.put("expr", "");
		diminfroMap.put("reflectList", "");
		
		if(StringUtil.isNull(calcexpr)){//判断计算公式表达式是否为空
			return diminfroMap;
		}
		expr = calcexpr;
		
		if(StringUtil.isNull(expr)){//判断转换后的表达式是否为空
			return diminfroMap;
		}
		// For example, "[5]+[7]*[5]" yields "5,7", which the DAO uses to fetch the index_id and
		// index_nm rows.
		String indexIds = getIndexIdInExpr(expr);
		ArrayList<LinkedHashMap<String,String>>  reflectList = idao.getIndexFormula(indexIds);
		// Replaces each bracketed id with the matching index name from reflectList.
		formulaexpr = reflectExprToFormula(expr, reflectList);
		diminfroMap.put("expr", formulaexpr);
		diminfroMap.put("reflectList", reflectList);
		return diminfroMap;
		
	}
	
	/**
	 * Thin pass-through to the DAO for a comma-separated id list.
	 */
	public ArrayList<LinkedHashMap<String, String>> getBaseIndexStoreInfo (String indexIds){
		return idao.getBaseIndexStoreInfo(indexIds);
	}
	
	
	public String reflectExprToFormula(String expr,ArrayList<LinkedHashMap<String,String>> reflectList){
		
		// Each "[id]" is rewritten as "{name}", so the next indexOf("[") finds the following
		// reference and the loop ends. Because earlier pairs no longer contain "]", indexOf("]")
		// also finds the closing bracket of the current pair.
		int m = expr.indexOf("["); //第一个中括号开始位置
		while(m>=0){
			int n = expr.indexOf("]");//第一个中括号结束位置
			String startStr = expr.substring(0, m);
			String indexId = expr.substring(m+1, n);
			String endStr = expr.substring(n+1,expr.length());
			String indexNm = refelctIndexNmById(indexId,reflectList);
			// For example, "[5]*2" with index 5 named 收入 becomes "{收入}*2". An id with no row in
			// reflectList becomes "{}".
			expr = new  StringBuilder(String.valueOf(startStr)).append("{").append(indexNm).append("}").append(endStr).toString();
			m = expr.indexOf("[");
		}
		// Turns every brace back into a bracket, including braces that were in expr before the
		// loop ran.
		expr =  expr.replaceAll("\\{", "[") ;
		return expr.replaceAll("\\}", "]") ;
	}
	
	
	/**
	 * Returns the distinct referenced ids in order of first appearance, joined by commas, or ""
	 * for an empty expression.
	 */
	public String getIndexIdInExpr(String expr){
		
		String indexIds = "";
		int count = 0;
		List<String> indexArr = new ArrayList<String>();
		if(StringUtil.isNull(expr)){
			return indexIds;
		}
		
		
		
		int m = expr.indexOf("["); //第一个中括号开始位置
		while(m>=0){
			int n = expr.indexOf("]");//第一个中括号结束位置
			String startStr = expr.substring(0, m);
			String indexId = expr.substring(m+1, n);
			String endStr = expr.substring(n+1,expr.length());
			// Duplicates are skipped, so "[5]+[7]-[5]" gives "5,7". count only controls whether a
			// comma is needed before the next id.
			if(!indexArr.contains(indexId)){
				indexArr.add(indexId);
				if(count>0){
					indexIds = new StringBuilder(String.valueOf(indexIds)).append(",").toString(); 
				}
				indexIds = new StringBuilder(String.valueOf(indexIds)).append(indexId).toString();
				count++;
			}
			// Braces stand in for the brackets only so the scan can move on; the local expr is
			// discarded and the caller's string is unchanged.
			expr = new  StringBuilder(String.valueOf(startStr)).append("{").append(indexId).append("}").append(endStr).toString();
			m = expr.indexOf("[");
		}
		
		return  indexIds;
	}
	
	
	public String refelctIndexNmById(String indexId,ArrayList<LinkedHashMap<String,String>> reflectList){
		
		// Returns the index_nm of the first row whose index_id equals indexId, or "" when none
		// does.
		String index_nm = "";
		for(LinkedHashMap<String,String> rmap:reflectList){
			String index_id = rmap.get("index_id");
			if(indexId.equals(index_id)){
				index_nm = rmap.get("index_nm");
				break;
			}
		}
		
		return index_nm;
	}
	
	
	/**
	 * 指标目录中添加指标
	 * @param parentId 指标目录ID
	 * @param domain_cd 指标主题ID
	 */
	public String insertNewIndex(String parentId,String domain_cd){

		// "-1" is returned when the insert changes no rows.
		String maxId = "-1";
		// The new id is read as the current maximum index id. Holding the lock keeps a second
		// insertNewIndex call from slipping in between the insert and that read.
		synchronized(idao){
		int result = idao.insertNewIndex(parentId,domain_cd);
		if(result>0){
			maxId = idao.getMaxIndexID();	//获取自增ID
		}
		}
		return maxId;
	}
	
	/**
	 * 判断指标名称是否相同
	 * @param domain_cd 指标主题ID
	 * @param index_Nm 指标名称
	 * @param IndexId 指标ID
	 */
	public String JudgeNmRepeat(String domain_cd,String index_Nm,String IndexId){

		// "1" means the name is free. "-1" means the DAO counted at least one other index with
		// this name in the domain, with IndexId passed to it.
		String result = "1";
		
		int num = idao.getNmRepeatInUseCount(domain_cd, index_Nm, IndexId);
		
		if(num>0){
			result = "-1";
		}
		
		return result;
	}
	
	
	
	/**
	 * 保存指标信息
	 * @param parMap 指标信息Map
	 */
	public String saveIndex (LinkedHashMap<String,String> parMap){
		
		// Throws NullPointerException if parMap has no type_id.
		String type_id = parMap.get("type_id");
		
		
		// Only type "2" indexes get a computed idx_level. Their calc_expr is decoded first, so the
		// stored expression arrives encoded.
		if(type_id.equals("2")){
			//判断是否复杂指标,如果是,则更新下指标的idx_level
			String expr = StringUtil.decode(parMap.get("calc_expr")) ; 
			
			// getIdxLevel reads the levels of the referenced indexes from the database, so those
			// indexes must be saved before this one.
			String idxlevel = new  StringBuilder(String.valueOf(getIdxLevel(expr))).toString();
			parMap.put("idx_level", idxlevel);
			
		}
		// The DAO's return value is passed back as a string.
		return new  StringBuilder(String.valueOf(idao.saveIndex(parMap))).toString();
	}
	
	/**
	 * 根据指标表达式获取该指标的指标层级
	 * @param expr
	 * @return
	 */
	public int getIdxLevel(String expr){
		// Examples: with no bracketed references the level is 0, and the method returns before the
		// increment. With references at levels 1 and 3 it is 4. With references whose idx_level is
		// blank it is 1.
		int idx_level = 0;
		int tarIndexLevel = 0;
		String indexIds = getIndexIdInExpr(expr);
		if(StringUtil.isNull(indexIds)){
			return idx_level;
		}
		ArrayList<LinkedHashMap<String,String>>  indexList = idao.getIndexFormula(indexIds);
		for(LinkedHashMap<String,String> dMap:indexList){
			String indexLevel = dMap.get("idx_level") ;
			if(StringUtil.isNull(indexLevel)){
				continue;
			}
			// A non-numeric idx_level throws NumberFormatException.
			tarIndexLevel = Integer.parseInt(indexLevel);
			if(tarIndexLevel>idx_level){
				idx_level  = tarIndexLevel;
			}
		}
		
		idx_level++ ;//最大值加1,作为本指标的指标计算级别
		return idx_level;
	}
	
	
	/**
	 * 
	 * 删除指标及其维度,并清理指标扩展表;存在子节点时不删除
	 * @param indexId
	 * @return
	 */
	public String delIndex(String indexId){
		// The result is "-1" when children exist or no index row was deleted. Otherwise it is the
		// dimension delete count as a string.
		String result = "-1";
		
		// Nothing is deleted while child indexes exist. The steps run in this order: the extension
		// table (it reads the index row), index row, then its dimensions. A failed extension-table
		// cleanup changes only the returned value to "-1".
		int childnum = idao.getChildeIndexNum(indexId);
		if(childnum>0){
			return result;
		}
		boolean flag = iiud.updataExtTable(indexId);//指标扩展表清理
		int delcount = idao.delIndex(indexId);
		
		// Dimension rows are removed only when the index row delete reported at least one row.
		if(delcount>0){
			result = delIndexDimbyIndexId(indexId);
			if(!flag){
				result = "-1";
			}
			
		}
		
		
		return result;
	}
	
	
	/**
	 * 
	 * @param indexId 指标ID
	 * @return
	 */
	public String finHistoryIndexMes(String indexId,String index_nm,String domain_cd){
		// Returns "-1" when the DAO gives back nothing that StringUtil.isNull accepts; otherwise
		// the map as JSON.
		Map<String, String> historyMap = idao.finHistoryIndexMes(indexId,index_nm,domain_cd);
		if(StringUtil.isNull(historyMap)){
			return "-1";
		}
		
		return JsonUtil.Map2JSON(historyMap) ;
	}
	
	
	/**
	 * 计算指标中引用其他复杂指标,设置明细条件
	 * @param selIndexId对应保存前选中的指标ID
	 * @param formulaIndexId 对应引用指标的ID
	 * @param condMap
	 * @return
	 */
	public String SaveCaclIndexCond(String selIndexId,String formulaIndexId,LinkedHashMap<String,String> condMap){
		
		//获取原有的条件配置字符串
		String caclCond = getCaclCond(selIndexId);
		// CALC_COND holds a JSON object keyed by referenced index id, each value being that
		// reference's condition map. put replaces any earlier condition for the same
		// formulaIndexId and leaves the other entries untouched.
		String saveCaclCond ="";
		Map formulaIndexCondMap = new HashMap();
		if(StringUtil.isNull(caclCond)){
			formulaIndexCondMap.put(formulaIndexId, condMap) ;
		}else{
			formulaIndexCondMap = JsonUtil.parseJSON2Map(caclCond) ;
			formulaIndexCondMap.put(formulaIndexId, condMap) ;
		}
		
		saveCaclCond = JsonUtil.mapToString(formulaIndexCondMap) ;
		// The DAO's return value is passed back as a string.
		return new StringBuilder(String.valueOf(idao.saveCaclCond(saveCaclCond,selIndexId))).toString() ;
	}
	
	/**
	 * Returns the raw CALC_COND text of one index through the DAO's single-value query.
	 */
	public String getCaclCond(String indexId){
		String findCondsql  ="select CALC_COND as cond from INDEX_IDX_DEF where INDEX_ID=?";
		Map<Integer,String> pMap = new HashMap<Integer,String>() ;
		pMap.put(1, indexId) ;
		return idao.getColval(findCondsql, pMap);
	}
	
	
	
	public String getCaclIndexCond(String selIndexId,String formulaIndexId){
		// "-1" is returned when the index has no stored conditions or none for formulaIndexId.
		String loadCond = "-1" ;
		String formulaIndexStr = "" ;
		String caclCond = getCaclCond(selIndexId);
		Map formulaIndexCondMap = new HashMap();
		if(StringUtil.isNull(caclCond)){
			return loadCond;
		}else{
			formulaIndexCondMap = JsonUtil.parseJSON2Map(caclCond) ;
			// The stored value is cast to String; any other type at that key throws
			// ClassCastException.
			formulaIndexStr  = (String) formulaIndexCondMap.get(formulaIndexId) ;
		}
		if(StringUtil.isNull(formulaIndexStr)){
			return loadCond;
		}else{
			loadCond = formulaIndexStr ;
			
		}
		return loadCond;
		
	}
	
	
	public String removeFormulaIndex(String selIndexId,String formulaIndexId){
		
		// "1" is returned without a write when nothing is stored. Otherwise the result is the
		// DAO's save result.
		String result = "-1";
		String formulaIndexStr = "" ;
		String caclCond = getCaclCond(selIndexId);
		String saveCaclCond ="";
		Map formulaIndexCondMap = new HashMap();
		if(StringUtil.isNull(caclCond)){
			return "1";
		}else{
			formulaIndexCondMap = JsonUtil.parseJSON2Map(caclCond) ;
			if(formulaIndexCondMap.containsKey(formulaIndexId)){
				formulaIndexCondMap.remove(formulaIndexId) ;
			}
			// When StringUtil.isNull treats the remaining map as empty, an empty string is saved
			// in place of "{}".
			if(!StringUtil.isNull(formulaIndexCondMap)){
				saveCaclCond = JsonUtil.mapToString(formulaIndexCondMap)  ;
			}
			result = new StringBuilder(String.valueOf(idao.saveCaclCond(saveCaclCond,selIndexId))).toString() ;
		}
		return result;
		
	}
	
	/**
	 * 
	 * @param indexId
	 * @return
	 */
	public String delIndexDimbyIndexId(String indexId){
		
		// Returns the DAO's count of deleted dimension rows as a string.
		return new StringBuilder(String.valueOf(idao.delIndexDimByIndexId(indexId))).toString();
	}
	
	/**
	 * 
	 * @param judgeindexDimMode 指标维度变更模式,为1时初始化指标部署状态
	 * @param indexId 指标ID
	 * @param indexDimList 指标维度list
	 * @return
	 */
	public String saveIndexDim(String judgeindexDimMode,String indexId,List<LinkedHashMap<String,String>> indexDimList){
		String result = "-1";
		
		// An empty list returns "-1" before anything is deleted, so existing dimensions are kept.
		if(indexDimList.size()==0){
			return "-1";
		}
		
		// Deleting first makes the save a full replacement, so rows left out of indexDimList are
		// gone afterwards.
		delIndexDimbyIndexId(indexId);
		
		result = idao.saveIndexDim(indexDimList);
		
		if(judgeindexDimMode.equals("1")){
			// Mode "1" resets the index's deployment state once its dimensions have changed.
			idao.initIndexDelop(indexId);
		}
		
		// Runs after the save, for each non-attribute dimension in the new list.
		updateDimUseFlag(indexDimList);
		return result;
	}
	
	
	public String updateDimUseFlag(List<LinkedHashMap<String,String>> indexDimList){
		String result = "-1";
		String dimIdStr  = "";
		int dimNum = 0;
		
		// Attribute rows (dim "0") are skipped. For example, dims 0, 2 and 5 give "2,5", and
		// repeated ids are not removed.
		for(LinkedHashMap<String,String> lMap:indexDimList){
			String dimId = lMap.get("dim_id") ;
			if(dimId.equals("0")){
				continue;
			}else{
				if(dimNum>0){
					dimIdStr  = new StringBuilder(String.valueOf(dimIdStr)).append(",").toString();
				}
				dimIdStr = new StringBuilder(String.valueOf(dimIdStr)).append(dimId).toString();
				dimNum++;
			}
		}
		// "-1" is returned without a DAO call when the list held only attributes.
		if(!StringUtil.isNull(dimIdStr)){
			result  = new StringBuilder(String.valueOf(idao.updateDimUseFlagByIds(dimIdStr))).toString();
		}
		
		return result;
	}
	
	
	
	public String recaluDim(String formulaIndexs){
		String result = "-1";
		// "-1" for empty input; otherwise a JSON object with the keys dim, gran and attr.
		if(StringUtil.isNull(formulaIndexs)){
			return result;
		}
		Map<String, List<LinkedHashMap<String, String>>> diminfo = getPublicDimInfo(formulaIndexs);
		return JsonUtil.object2JSON(diminfo);
		
	}
	
	
	public Map<String ,List<LinkedHashMap<String, String>>> getPublicDimInfo(String formulaIndexs){
		//公式中的最小公共维度和粒度
		return getEqualPublicDimInfo(formulaIndexs,0);
	}
	
	
	/**
	 * Goes from the active dimension rows, to groups by index, to an intersection taken against
	 * the first index in formulaIndexs.
	 */
	public Map<String ,List<LinkedHashMap<String, String>>> getEqualPublicDimInfo(String formulaIndexs,int granequal){
		//公式中的公共维度和粒度,granequal为1时要求粒度相等
		List<LinkedHashMap<String, String>> indexDims = getReCalueIndexDim(formulaIndexs);
		Map<String, List<LinkedHashMap<String, String>>> indexDimGroup = getIndexDimByGroup(indexDims);
		return mergeIndexDim(indexDimGroup,formulaIndexs,granequal);	
	}
	
	/**
	 * 获取公式指标的最小公共维度粒度Str
	 * @param indexs
	 * @return
	 */
	public String getPublicDimStr(String indexs,String tableType){
		// tableType "0" hides granularity values by keeping tree nodes from being marked closed,
		// and tableType "2" requires equal granularities across the indexes.
		String treeStr = "";
		
		String needGranVal = "1";
		if(tableType.equals("0")){//表格类型为0时不展示粒度值
			needGranVal = "0";
		}
		
		Map<String,String> publicDimMap = new HashMap<String,String>();
		if(StringUtil.isNull(indexs)){
			return "-1";
		}
		
		Map<String,Object> publicDimTreeInfo = getPublicDimTree(indexs, needGranVal,tableType);
		// getPublicDimTree returns an empty map when no common dimension exists; that empty result
		// is reported as "-1".
		if(StringUtil.isNull(publicDimTreeInfo)){
			return "-1";
		}
		List<LinkedHashMap<String, String>> publicDimTreeArr = (List<LinkedHashMap<String, String>>) publicDimTreeInfo.get("publicDimTreeArr");
		String JudgetableType = (String) publicDimTreeInfo.get("JudgetableType");
		// Builds the tree under root "-1", passing "nodetype" as the extra argument.
		treeStr = EUITree.getEUItreeStr("nodetype", "-1", null, publicDimTreeArr);
		
		publicDimMap.put("JudgetableType", JudgetableType);
		publicDimMap.put("treeStr", treeStr);
		return JsonUtil.mapToString(publicDimMap);
	}
	
	/**
	 * 获取树型结构的多指标公共维度粒度
	 * @param indexs
	 * @return
	 */
	public Map<String,Object> getPublicDimTree(String indexs,String needGranVal,String tableType){
		
		Map<String,Object> publicDimTreeInfo = new HashMap<String,Object>();
		List<LinkedHashMap<String, String>> publicDimTreeArr = new ArrayList<LinkedHashMap<String, String>>();
		int granequal = 0;
		// Only tableType "2" switches to exact-granularity matching; every other value takes the
		// finest common granularity.
		if(tableType.equals("2")){
			granequal = 1;
		}
		Map<String, List<LinkedHashMap<String, String>>> diminfo = getEqualPublicDimInfo(indexs,granequal);
		List<LinkedHashMap<String, String>> dimList = diminfo.get("dim");
		List<LinkedHashMap<String, String>> granList = diminfo.get("gran");
		List<LinkedHashMap<String, String>> attrList = diminfo.get("attr");
		
		// Comma list of the kept dimension ids. When attributes survive it includes the "0" node
		// that mergeIndexDim adds to the dim list.
		String publicDimStr = getPublicDimStr(dimList);
		if(StringUtil.isNull(publicDimStr)){
			return publicDimTreeInfo;
		}
		
		List<LinkedHashMap<String, String>> dimDtlArr = getDimDtlById(publicDimStr);
				
		Map<String , Object> sortdimDtlnfo = sortdimDtlArr(dimDtlArr,granList,needGranVal,granequal);
		String JudgetableType = (String) sortdimDtlnfo.get("JudgetableType");
		List<LinkedHashMap<String, String>> sortdimDtlArrList =(List<LinkedHashMap<String, String>>)(sortdimDtlnfo.get("sortdimDtlArrList"));
		// Node order is dimensions, then their granularity rows, then attributes.
		publicDimTreeArr.addAll(dimList);
		publicDimTreeArr.addAll(sortdimDtlArrList);
		publicDimTreeArr.addAll(attrList);
		
		publicDimTreeInfo.put("JudgetableType", JudgetableType);
		publicDimTreeInfo.put("publicDimTreeArr", publicDimTreeArr);
		
		return publicDimTreeInfo;
	}
	
	/**
	 * 获取树型结构的多指标维度粒度,不分类进行展示
	 * @param indexs
	 * @return
	 */
	public Map<String,Object> getPublicDimTree(String indexs){
		
		 // Uses "0" for both flags: no closed state on granularity nodes, and granularities are
		 // not required to match.
		 return getPublicDimTree(indexs,"0","0");
		
	}
	
	public List<LinkedHashMap<String,String>> getDimDtlById(String publicDimStr){
		List<LinkedHashMap<String,String>> dimDtlArr = new ArrayList<LinkedHashMap<String,String>>();
		if(StringUtil.isNull(publicDimStr)){
			return dimDtlArr;
		}
		Map<Integer,String> pMap = new LinkedHashMap<Integer,String>();
		// The ids are bound as parameters, one "?" each, instead of being joined into the SQL.
		String inParams = bindIdList(publicDimStr, pMap);
		// Rows come ordered by DIM_ID and then GRAN_ID. sortdimDtlArr relies on this grouping to
		// look up a dimension's common granularity only when the dimension changes.
		String sql = "select idd.DIM_ID,idd.DIM_NM,idd.DIM_TAB,idt.GRAN_ID,idt.GRAN_NM,idt.CD_FIELD,idt.NM_FIELD from INDEX_DIM_DEF idd ,INDEX_DIM_DTL idt where idd.DIM_ID=idt.DIM_ID and "
				+ "idd.DIM_ID in(" + inParams + ") order by  idd.DIM_ID,idt.GRAN_ID";
		
		return idao.getDataBysql(sql, pMap);
	}
	
	
	
	public String getPublicDimStr(List<LinkedHashMap<String, String>> dimList){
		String publicDimStr = "";
		// An empty list yields "", which getPublicDimTree treats as having no common dimension.
		if(dimList.size()==0){
			return publicDimStr;
		}
		for(int i =0;i<dimList.size();i++){
			if(i>0){
				publicDimStr = new StringBuilder(String.valueOf(publicDimStr)).append(",").toString();
			}
			publicDimStr = new StringBuilder(String.valueOf(publicDimStr)).append(dimList.get(i).get("id")).toString();
		}
		return publicDimStr;
	}
	
	public List<LinkedHashMap<String,String>> getReCalueIndexDim(String formulaIndexs){
		Map<Integer,String> pMap = new LinkedHashMap<Integer,String>();
		String inParams = bindIdList(formulaIndexs, pMap);
		// Only active rows; INDEX_ID order keeps each index's rows together, although
		// getIndexDimByGroup groups them again anyway.
		String sql = "select * from INDEX_IDX_DIM where DATA_FLAG=1 and INDEX_ID in(" + inParams + ") order by INDEX_ID";
		
		
		return idao.getDataBysql(sql, pMap);
	}
	
	
	
	
	/**
	 * 
	 * @param dimDtlArr
	 * @param granList
	 * @param needGranVal 是否需要展示粒度值
	 * @return
	 */
	public Map<String ,Object> sortdimDtlArr(List<LinkedHashMap<String, String>>  dimDtlArr,
			List<LinkedHashMap<String, String>> granList,String needGranVal,int granequal){
		
		String selDimId,selGranId,selGranNm,dimId,mingranId,JudgetableType;
		// "-1" makes the first row always trigger a lookup of mingranId. JudgetableType stays "0"
		// unless some granularity finer than the common one is dropped.
		dimId = "-1";
		mingranId = "0";
		 JudgetableType = "0";
		List<LinkedHashMap<String, String>>  sortdimDtlArrList = new ArrayList<LinkedHashMap<String, String>>();
		Map<String,Object> sortdimDtlnfo = new HashMap<String,Object>();
		
		for(LinkedHashMap<String,String> lMap:dimDtlArr){
			selDimId = lMap.get("dim_id") ;
			selGranId = lMap.get("gran_id") ;
			selGranNm = lMap.get("gran_nm") ;
			
			if(!selDimId.equals(dimId)){
				// A dimension with no entry in granList, such as the attribute node "0", gives ""
				// and all its rows are skipped below.
				mingranId = getPublicGranId(selDimId ,granList);
				dimId = selDimId;
			}
			
			if(!StringUtil.isNull(mingranId)){
				//根据granequal判断是否需要满级展示维度粒度的数据
				switch(granequal){
					case 1: //判断是否当前维度粒度和公共保留的粒度一致,
						// Case 1 keeps only the one row equal to the common granularity, so each
						// dimension shows a single granularity node.
						if(Integer.parseInt(selGranId) == Integer.parseInt(mingranId)){//当前粒度等于公共粒度,则设置为粒度树结构
							lMap.put("pid", dimId) ;
							lMap.put("id", selGranId) ;
							lMap.put("text", selGranNm) ;
							lMap.put("nodetype", "2") ;
							lMap.put("ident", selGranId) ;
							// Time-dimension granularities carry a timeType code, while others may
							// be marked closed so their values can be expanded.
							if(dimId.equals(TimeDimId)){
								lMap.put("istime", "1") ;
								String timeType = getTimeDimType(selGranId) ;
								lMap.put("timeType", timeType) ;
							}else{
								lMap.put("istime", "0") ;
								if(needGranVal.equals("1")){
									lMap.put("state", "closed");
								}
							}
							sortdimDtlArrList.add(lMap);
						}
						break;
					default: 
							// Default mode keeps every granularity up to the common one. For
							// example, with common granularity 3, rows 1, 2 and 3 become nodes,
							// and row 4 is dropped and sets JudgetableType to "1".
							if(Integer.parseInt(selGranId) <= Integer.parseInt(mingranId)){//当前粒度小于等于公共粒度,则设置为粒度树结构
									lMap.put("pid", dimId) ;
									lMap.put("id", selGranId) ;
									lMap.put("text", selGranNm) ;
									lMap.put("nodetype", "2") ;
									lMap.put("ident", selGranId) ;
									if(dimId.equals(TimeDimId)){//时间维度
										lMap.put("istime", "1") ;
										String timeType = getTimeDimType(selGranId) ;
										lMap.put("timeType" , timeType);
										
									}else{
										lMap.put("istime", "0") ;
										if(needGranVal.equals("1")){
											lMap.put("state", "closed");
										}
									}
									sortdimDtlArrList.add(lMap);
								}
								else{
									JudgetableType  = "1";
								}
						
						break;
				}
			}

		}
		sortdimDtlnfo.put("JudgetableType", JudgetableType);
		sortdimDtlnfo.put("sortdimDtlArrList", sortdimDtlArrList);
		return sortdimDtlnfo;
	}
	
	public String getTimeDimType(String timeGranid){
		// Maps the time granularity ids in StaticDefine to the codes "1" (year), "2" (month) and
		// "4" (date). Any other id, or a null one, gives "".
		if(StringUtil.isNull(timeGranid)){
			return "";
		}
		if(timeGranid.equals(StaticDefine.TimeYear)){
			return "1";
		}
		if(timeGranid.equals(StaticDefine.TimeMonth)){
			return "2";
		}
		if(timeGranid.equals(StaticDefine.TimeDate)){
			return "4";
		}
		return "";
	}
	
	
	
	/**
	 * Returns the granid of the first gran entry belonging to dimId, or "" when the dimension has
	 * none.
	 */
	public String getPublicGranId(String dimId,List<LinkedHashMap<String, String>> granList){
		String granId = "";
		String belongdim = "";
		for(LinkedHashMap<String, String> gMap:granList){
			belongdim = gMap.get("belongdim");
			if(belongdim.equals(dimId)){
				granId = gMap.get("granid") ;
				break;
			}
		}
		
		return granId;
	}
	
	
	
	
	public Map<String ,List<LinkedHashMap<String, String>>>  getIndexDimByGroup(List<LinkedHashMap<String, String>> IndexDims){
		// A HashMap, so the order of the index groups is not kept, while rows within each group
		// keep their query order.
		Map<String, List<LinkedHashMap<String, String>>> idMap = new  HashMap<String,List<LinkedHashMap<String, String>>>() ; 
		for(LinkedHashMap<String, String> lMap :IndexDims){
			String indexId = lMap.get("index_id") ;
			if(idMap.containsKey(indexId)){
				List<LinkedHashMap<String, String>> currentList = idMap.get(indexId) ;
				currentList.add(lMap);
				idMap.put(indexId, currentList) ;
			}else{
				List<LinkedHashMap<String, String>> tempList  = new ArrayList<LinkedHashMap<String, String>>();
				tempList.add(lMap);
				idMap.put(indexId, tempList) ;
			}
		}
		return idMap;
	}
	
	
	public Map<String ,List<LinkedHashMap<String, String>>> mergeIndexDim(Map<String, List<LinkedHashMap<String, String>>> indexDimGroup,String formulaIndexs,int granEquals){
		
		Map<String ,List<LinkedHashMap<String, String>>> diminfo = new HashMap<String ,List<LinkedHashMap<String, String>>>();
		List<LinkedHashMap<String, String>>  attrList = new ArrayList<LinkedHashMap<String, String>>();
		List<LinkedHashMap<String, String>>  dimList = new ArrayList<LinkedHashMap<String, String>>();
		List<LinkedHashMap<String, String>>  totaldimList = new ArrayList<LinkedHashMap<String, String>>();
		List<LinkedHashMap<String, String>>  granList = new ArrayList<LinkedHashMap<String, String>>();
		// The first id in the comma list is the reference index: only its dimensions and
		// attributes are candidates. If it has no active dimension rows, matchDimList is null and
		// the loop throws NullPointerException.
		String firstIndexId = formulaIndexs.split(",")[0] ;
		
		//遍历选中的第一个指标上的所有维度
		List<LinkedHashMap<String, String>>  matchDimList = indexDimGroup.get(firstIndexId);
		int attrNum = 0;
		for(LinkedHashMap<String, String> lmap:matchDimList){
				
				String dimId = lmap.get("dim_id");
				String dimNm = lmap.get("dim_nm");
				String dim_tab = lmap.get("dim_join");
				String granId  = lmap.get("gran_id") ;
				String granNm  = lmap.get("gran_nm") ;
				String dim_def_field = lmap.get("dim_def_field") ;
				String dim_field = lmap.get("dim_field");
				 
				LinkedHashMap<String, String> attrMap = new LinkedHashMap<String, String>();
				LinkedHashMap<String, String> dimMap = new LinkedHashMap<String, String>() ;
				LinkedHashMap<String, String> granMap = new LinkedHashMap<String, String>() ;
				
				if(dimId.equals("0")){
					// An attribute survives only if every other index has an attribute row with
					// the same gran_id.
					if(sortIndexAttr(indexDimGroup, firstIndexId, dimId, granId)){
						attrMap.put("id", new StringBuilder("A").append(granId).toString());
						attrMap.put("dim_id","0");
						attrMap.put("text", granNm);
						attrMap.put("attr_cd", dim_field);
						attrMap.put("pid", "0");
						attrMap.put("nodetype", "0");
						attrMap.put("cd_field", dim_field);
						attrMap.put("gran_nm", granNm);
						attrMap.put("gran_id", granId);
						attrMap.put("ident", new StringBuilder("A").append(granId).toString());
						attrList.add(attrMap);
						attrNum++;//判断是否有属性
					}
				}else{
						// Returns "id,name,field" for the common granularity, or "" when some
						// other index lacks this dimension or, in equal mode, differs in
						// granularity.
						String publicGranMes = sortIndexDim(indexDimGroup, firstIndexId, dimId, granId, granNm, dim_def_field,granEquals);
						if(!StringUtil.isNull(publicGranMes)){
							String publicGranId = publicGranMes.split(",")[0] ;
							String publicGranNm = publicGranMes.split(",")[1] ;
							String publicGranCd = publicGranMes.split(",")[2] ;
							// For example, common granularity 2 with field "area_cd" gives the
							// node id "2#area_cd" under parent dimId.
							String formatGranId = new StringBuilder(String.valueOf(publicGranId)).append("#").append(publicGranCd).toString();
							
							granMap.put("id", formatGranId) ;
							granMap.put("text", publicGranNm) ;
							granMap.put("belongdim", dimId);
							granMap.put("granid", publicGranId);
							granMap.put("pid", dimId);
							granMap.put("nodetype", "2");
							granMap.put("ident",formatGranId);
							granList.add(granMap);
							
							dimMap.put("id", dimId) ;
							dimMap.put("ident", dimId) ;
							dimMap.put("text", dimNm) ;
							dimMap.put("dim_tab", dim_tab);
							dimMap.put("pid", "-1");
							dimMap.put("nodetype", "1");
							dimList.add(dimMap) ;
							
						}
					}
		}
		// When any attribute survives, a synthetic dimension node "0" named 属性 is put first so the
		// attribute nodes (pid "0") have a parent in the tree.
		if(attrNum>0){
			LinkedHashMap<String,String>   attrDimMap  = new  LinkedHashMap<String,String> ();
			attrDimMap.put("id", "0") ;
			attrDimMap.put("ident", "0") ;
			attrDimMap.put("text", "属性") ;
			attrDimMap.put("pid", "-1") ;
			attrDimMap.put("dim_tab","") ;
			attrDimMap.put("nodetype","1") ;
			totaldimList.add(attrDimMap) ;
			totaldimList.addAll(dimList) ;
		}else{
			totaldimList = dimList;
		}
		
		diminfo.put("dim", totaldimList) ;
		diminfo.put("attr", attrList);
		diminfo.put("gran", granList) ;
		return diminfo;
	}
	
	
	public String sortIndexDim(Map<String, List<LinkedHashMap<String, String>>> indexDimGroup,String matchIndexId,String matchdimId,String matchgranId,String matchgranNm,String matchgranCd,int granEquals){
		boolean flag = true;
		// Starts from the reference index's granularity and compares it with the first matching
		// row of each other index.
		String publicGranId = matchgranId;
		String publicGranNm = matchgranNm;
		String publicGranCd = matchgranCd;
		//遍历各指标维度
		for(Map.Entry<String,List<LinkedHashMap<String,String>>> entry:indexDimGroup.entrySet()){
			
			String fullfillgranId = "";
			String fullfillgranNm = "";
			String fullfillgranCd = "";
			
			String indexId = entry.getKey();
			if(indexId.equals(matchIndexId)){
				continue;//跳过第一个指标,不判断
			}
			
			List<LinkedHashMap<String,String>> dataList = entry.getValue();
			for(LinkedHashMap<String,String> lMap:dataList){
				String dimId = lMap.get("dim_id");
				if(!dimId.equals(matchdimId)){
					continue;
				}
				//获取维度下的粒度
				String granId = lMap.get("gran_id");
				String granNm = lMap.get("gran_nm");
				String dim_def_field = lMap.get("dim_def_field");
				fullfillgranId = granId;
				fullfillgranNm = granNm;
				fullfillgranCd = dim_def_field;
				break;
			}
			
			// Another index without this dimension ends the search at once with "", so the
			// dimension is not common.
			if(StringUtil.isNull(fullfillgranId)){//该指标没有此维度,则无公共维度粒度,返回
				return "";
			}
			//判断该粒度与公共粒度之间的关系
			switch(granEquals){
				case 1:
					// With granEquals 1 the granularities must be equal, and a mismatch drops the
					// dimension. sortdimDtlArr case 1 then keeps only the shared granularity row.
					if(Integer.parseInt(fullfillgranId)==Integer.parseInt(publicGranId)){//粒度一致时保留
						publicGranId = fullfillgranId;
						publicGranNm = fullfillgranNm;
						publicGranCd = fullfillgranCd;
					}else{
						return "";
					}
					break;
				default:
					// Default mode keeps the smallest granularity number. For example, reference
					// granularity 3 against another index at 2 gives 2, and a third index at 4
					// leaves it at 2.
					if(Integer.parseInt(fullfillgranId)<Integer.parseInt(publicGranId)){//粒度编号更小则替换
						publicGranId = fullfillgranId;
						publicGranNm = fullfillgranNm;
						publicGranCd = fullfillgranCd;
					}
					break;
			}

		}
		
		// Fields are joined with commas, and mergeIndexDim splits them back by position.
		return new StringBuilder(String.valueOf(publicGranId)).append(",").append(publicGranNm).append(",").append(publicGranCd).toString() ;
	}
	
	
	
	public boolean sortIndexAttr(Map<String, List<LinkedHashMap<String, String>>> indexDimGroup,String matchIndexId,String matchdimId,String matchgranId){
		boolean flag = true;
		//遍历各指标维度
		for(Map.Entry<String,List<LinkedHashMap<String,String>>> entry:indexDimGroup.entrySet()){
			boolean indexFlag = false;
			String indexId = entry.getKey();
			if(indexId.equals(matchIndexId)){
				continue;//跳过第一个指标,不判断
			}
			List<LinkedHashMap<String,String>> dataList = entry.getValue();
			for(LinkedHashMap<String,String> lMap:dataList){
				String dimId = lMap.get("dim_id");
				String granId = lMap.get("gran_id");
				if(dimId.equals(matchdimId)&&granId.equals(matchgranId)){
					indexFlag = true;
					break;//切换指标
				}
			}
			if(!indexFlag){//如果该指标没有此属性,返回false
				return false;
			}
		}
		return flag;
	}
	
	
	
	/**
	 * 
	 * 根据指标编码ID自动化部署指标
	 * @param indexId
	 * @return result 部署结果提示语
	 */
	public String autoDeployIndex(String indexId,String deployType){
		
		boolean updateDataFg = false;//默认不进行指标数据加载 
		// Only deployType "1" loads the index data during deployment; any other value deploys
		// without loading.
		if(deployType.equals("1")){
			updateDataFg = true;//部署指标时，进行指标数据的加载
		}
		return idu.deployStIdxIndex(indexId,updateDataFg);
	}
	
	
	
	/**
	 * 加载指标数据
	 * @param indexId
	 * @return
	 */
	public  String updateDeployIndex(String indexId){
		
		// The two empty strings are passed for the remaining loadIndexData arguments.
		return idu.loadIndexData(indexId, "", "");
		
	}
	
	/**
	 * 分页获取指标数据
	 * @param indexId
	 * @param pagenumber 分页页数
	 * @param pagesize 分页显示条数
	 * @param needCount 是否需要重新获取总数
	 * @return
	 */
	public  String  dataReviewByPagin(String indexId,int pagenumber,int pagesize,boolean needCount){
		
		// Converts a 1-based page into an inclusive row range. For example, page 3 with size 20
		// gives rows 41 to 60.
		int beginid = (pagenumber-1)*pagesize +1;
		int endid = pagenumber*pagesize;
		
		String startNo  = new StringBuilder(String.valueOf(beginid)).toString();
		String endNo  = new StringBuilder(String.valueOf(endid)).toString();
		
		return IndexView.singleIdxView(indexId, startNo, endNo,needCount);
	}
	
	
	public String JudgeIdxInPublicDim(String publicDimIdxIds,String idxId){
		// Return codes: "1" fits or nothing to compare, "-3" index has no dimensions, "-2" common
		// set has no dimensions, "-1" mismatch.
		String result  = "1";
		
		if(StringUtil.isNull(publicDimIdxIds)){//如果没有公共指标,返回成功
			return "1";
		}
		
		ArrayList<LinkedHashMap<String,String>> idxDim = getIndexDimById(idxId);//获取选中指标的维度
		if(idxDim.size()==0){
			return "-3";//该指标没有维度
		}
		
		Map<String,List<LinkedHashMap<String,String>>> diminfo = getPublicDimInfo(publicDimIdxIds);
		
		List<LinkedHashMap<String,String>> dimList = diminfo.get("dim");
		List<LinkedHashMap<String,String>> granList = diminfo.get("gran");
		List<LinkedHashMap<String,String>> attrList = diminfo.get("attr");
		
		if(dimList.size()==0){
			return "-2";//公共指标没有维度
		}
		
		for(int i=0;i<dimList.size();i++){
			LinkedHashMap<String,String>  dimMap = dimList.get(i);
			String dimId = dimMap.get("id");
			// Every common dimension, including the synthetic attribute node "0", must appear
			// among the index's dimension rows.
			boolean  dimFlag = JudgeIdxDimInPublic(dimId,idxDim);
			if(!dimFlag){
				return "-1";
			}
			// For the attribute node, each common attribute gran_id must also exist on the index.
			if(dimId.equals("0")){//对比属性
				boolean attrFlag = JudgeIdxAttrInPublic(attrList,idxDim);
				if(!attrFlag){
					return "-1";
				}
			}
		}
		// The index's granularity for each common dimension must be at least the common one. For
		// example, a common 2 against the index's 1 fails, and against 3 it passes.
		boolean granFlag = JudgeIdxGranInPublic(granList,idxDim);
		if(!granFlag){
			return "-1";
		}
		
		return result;
	}
	
	public boolean JudgeIdxDimInPublic(String publicDimId,ArrayList<LinkedHashMap<String,String>> idxDimArr){
		// true as soon as any row of idxDimArr has this dim_id.
		boolean flag = false;
		String dimId;
		for(LinkedHashMap<String,String> dMap:idxDimArr){
			dimId = dMap.get("dim_id");
			if(dimId.equals(publicDimId)){
				return true;
			}
		}
		return flag;
	}
	
	
	public boolean JudgeIdxAttrInPublic(List<LinkedHashMap<String,String>> attrList,ArrayList<LinkedHashMap<String,String>> idxDimArr){
		boolean flag = true;
		boolean attrflag = false;
		for(LinkedHashMap<String,String> attrMap:attrList){
			String publicattrId = attrMap.get("gran_id") ;
			attrflag = false;
			for(LinkedHashMap<String,String> idxDimMap:idxDimArr){
				String idxDimId = idxDimMap.get("dim_id");
				// Only attribute rows (dim "0") are compared with the common attributes.
				if(!idxDimId.equals("0"))
				{
					continue;
				}
				String idxAttrId = idxDimMap.get("gran_id");
				if(publicattrId.equals(idxAttrId)){
					attrflag = true ;
					break;//该属性正常
				}
			}
			if(!attrflag){
				return false;
			}
		}
		return flag;
	}
	
	
	public boolean JudgeIdxGranInPublic(List<LinkedHashMap<String,String>> granList,ArrayList<LinkedHashMap<String,String>> idxDimArr){
		boolean flag = true;
		for(LinkedHashMap<String,String> granMap:granList){
			String belongDimId = granMap.get("belongdim");
			String publicgranId = granMap.get("granid");
			for(LinkedHashMap<String,String> idxDimMap:idxDimArr){
				String idxDimId = idxDimMap.get("dim_id");
				if(idxDimId.equals(belongDimId)){
					String idxGranid = idxDimMap.get("gran_id");
					// Every row of the index for the dimension is checked, and any row below the
					// common granularity rejects the whole index.
					if(Integer.parseInt(idxGranid)<Integer.parseInt(publicgranId)){
						return false;
					}
				}
			}
		}
		return flag;
	}
	
	/**
	 * 根据指标ID获取对应的指标维度信息
	 * @param index_id
	 * @return
	 */
	public List<LinkedHashMap<String, String>> getIndexDimInfo(String index_id){

		// The SQL text comes from SqlDefinition.getDimAndFieldByIdxid, bound to the one index id.
		String sql = SqlDefinition.getDimAndFieldByIdxid;
		Map<Integer,String> pMap = new HashMap<Integer,String>();
		pMap.put(1, index_id);
		return idao.getDataBysql(sql, pMap);
	}
	
	/**
	 * 根据维度ID和粒度ID获取对应的粒度信息
	 * @param dimId
	 * @return
	 */
	public List<LinkedHashMap<String, String>> getwidGranInfo (String dimId,String granId){
		// Both ids are bound, so at most the rows of one granularity of one dimension come back.
		String sql = "select GRAN_ID,GRAN_NM,CD_FIELD,NM_FIELD from INDEX_DIM_DTL where DIM_ID = ? and GRAN_ID = ? order by GRAN_ID";
		Map<Integer,String> pMap = new HashMap<Integer,String>();
		pMap.put(1, dimId);
		pMap.put(2, granId);
		return idao.getDataBysql(sql, pMap);
	}

	
	/**
	 * 报告中去除与正在编辑指标维度粒度重复的维度粒度
	 * @param tabId
	 * @param checkMap
	 * @return
	 */
	public String checkIdxSetRepeat(String tabId,Map<String, Object> checkMap){
		// "-1" means no duplicates. Otherwise the result is a JSON list of the element names whose
		// setting already exists in another report.
		String result = "-1" ;//标识不需要重复
		List<String> repeateSetElenameList  = new ArrayList<String>() ;
		String idxs = (String) checkMap.get("idxs") ;
		String eleInfoArr = (String) checkMap.get("eleInfoArr") ;
		// eleInfoArr maps each element name to a JSON string holding idxid, granid and granval.
		Map<String,String> eleInfoMap = JsonUtil.parseJSON2Map(eleInfoArr) ;
		
		List<LinkedHashMap<String, String>> fieldIndexList = getFieldIndexByReport(tabId,idxs); 
		
		// "-1" is also returned when no other report uses any of these indexes.
		if(fieldIndexList.size()==0){
			return "-1";
		}
		
		Map<String, List<String>> fieldIndexMap = transIndexDataMap(fieldIndexList);
		
		for(String key:eleInfoMap.keySet() ){
			String elename = key;
			Map<String,String> reportIdxSet = JsonUtil.parseJSON2Map(eleInfoMap.get(key));
			
			// Built the same way as getFieldIndexKey, for example granid 3 and granval "07" give
			// "3_07", so the keys can be compared directly.
			String checkKey  = new StringBuilder(String.valueOf(reportIdxSet.get("granid"))).append("_").append(reportIdxSet.get("granval")).toString() ;
			if(fieldIndexMap.containsKey(reportIdxSet.get("idxid"))){
				List<String> fieldExistList  = fieldIndexMap.get(reportIdxSet.get("idxid"));
				if(fieldExistList.contains(checkKey)){
					repeateSetElenameList.add(elename) ;
				}
			}
		}
		
		if(repeateSetElenameList.size()>0){
			result = JsonUtil.listToString(repeateSetElenameList) ;
		}
		fieldIndexList = null ;
		fieldIndexMap = null ;
		repeateSetElenameList = null ;
		
		return result;
		
	}
	
	
	/**
	 * 获取其他报表中引用指定指标的字段信息
	 * @param tabId
	 * @param idxs
	 * @return
	 */
	public  List<LinkedHashMap<String, String>> getFieldIndexByReport(String tabId,String idxs){
		Map<Integer,String> pMap = new LinkedHashMap<Integer,String>();
		// tabId must be bound first because its placeholder comes before the IN list. bindIdList
		// then numbers the index ids from 2, which the LinkedHashMap keeps in insertion order.
		pMap.put(1	, tabId);
		String inParams = bindIdList(idxs, pMap);
		// INIT_TYPE 0 and TAB_ID<>? restrict the rows to fields of other reports.
		String sql = "select DIM_MAPPING,INDEX_ID from SYS_BASE_TAB_FIELDS where INIT_TYPE =0 and TAB_ID<>? and INDEX_ID in (" + inParams + ")";
		return idao.getDataBysql(sql, pMap);
	}
	
	/**
	 * 将逗号分隔的ID串拆分为绑定参数,返回对应的占位符串
	 * @param ids
	 * @param pMap
	 * @return
	 */
	private static String bindIdList(String ids, Map<Integer,String> pMap){
		StringBuilder placeholders = new StringBuilder();
		// For example, "2, 3" into an empty map gives "?,?", with 1→"2" and 2→"3". A null ids
		// value becomes one parameter with the text "null".
		for(String id : String.valueOf(ids).split(",")){
			if(placeholders.length()>0){
				placeholders.append(",");
			}
			placeholders.append("?");
			pMap.put(pMap.size()+1, id.trim());
		}
		return placeholders.toString();
	}
	
	
	
	/**
	 * 将从数据库获取的list型新增字段信息,转换成map型,map key 为 indexid value 对应维度 粒度信息id_val 一一对应
	 * @param fieldIndexList
	 * @return
	 */
	private Map<String, List<String>> transIndexDataMap(List<LinkedHashMap<String, String>> fieldIndexList) {
		Map<String,List<String>> fieldIndexMap = new HashMap<String,List<String>>() ;
		for(LinkedHashMap<String,String> lmap:fieldIndexList){
			String index_id = lmap.get("index_id") ;
			String dimmappkey = getFieldIndexKey(lmap.get("dim_mapping"));
			// Fields whose mapping lacks granid or granval are left out.
			if(StringUtil.isNull(dimmappkey)){
				continue;
			}
			if(fieldIndexMap.containsKey(index_id)){
				List<String> granInfo = fieldIndexMap.get(index_id);
				// Each index keeps one entry per distinct "granid_granval" key.
				if(!granInfo.contains(dimmappkey)){
					granInfo.add(dimmappkey) ;
					fieldIndexMap.put(index_id, granInfo);
				}
			}else{
				List<String> tempList = new ArrayList<String>();
				tempList.add(dimmappkey) ;
				fieldIndexMap.put(index_id, tempList);
			}
		}
		return fieldIndexMap;
	}
	
	
	/**
	 * Parses the field's DIM_MAPPING JSON. For example, {"granid":"3","granval":"07"} gives
	 * "3_07", and a missing part gives "".
	 */
	public String getFieldIndexKey(String dim_mapping){
		if(StringUtil.isNull(dim_mapping)){
			return "";
		}
		String key = "";
		LinkedHashMap<String,String> dimMap =  JsonUtil.parseJSON2Map(dim_mapping);
		String granval = dimMap.get("granval");
		String granid = dimMap.get("granid");
		if(StringUtil.isNull(granval)||StringUtil.isNull(granid)){
			return key;
		}
		return new StringBuilder(String.valueOf(granid)).append("_").append(granval).toString();
	}
	
	
	
	/**
	 * 将报告中的指标与维粒度优化更新到字段中
	 * @param cellChangeArr
	 */
	public String saveIdxChangeToFieldMange(String cellChangeArr,String tabId){
		String result = "-1" ;
		// Each changed cell is a string map taken from the JSON array.
		List<Map<String, String>> fldLi = JsonUtil.Json2List0(cellChangeArr) ;
		List<String> neetmappingCols = Arrays.asList(StaticDefine.mappingWhileList) ;
		List<String> filterCols = Arrays.asList(StaticDefine.idxchangeWhiteList) ;
		List<Map<String, String>> saveIdxList = new ArrayList<Map<String, String>>();
		for(Map<String, String> fmap:fldLi){
			// The columns listed in mappingWhileList are copied out and stored as a JSON string
			// under "mapping". This happens before filtering, so the mapping entry reaches the
			// saved row only if idxchangeWhiteList names it.
			fmap.put("mapping",JsonUtil.mapToString(ListMapUtil.copyMap(neetmappingCols, fmap))) ;
			Map<String, String> filterMap = new HashMap<String, String>(); 
			filterMap = ListMapUtil.copyMap(filterCols, fmap);
			saveIdxList.add(filterMap) ;
		}
		
		BaseTab_Service bs = new BaseTab_Service();
		
		// Updates the field rows of tabId from the filtered maps. Any count above -1 is reported
		// as "1".
		int upFldNum = bs.updateFieldsByFieldList(saveIdxList, tabId);		
		
		saveIdxList = null ;
		neetmappingCols = null ;
		filterCols = null ;
		fldLi = null ;
		if(upFldNum > -1){
			result = "1" ;
		}
		
		return result;
	}
	
	
	
	
	/**
	 * Runs getFieldIndexByReport against the database for report "316" and indexes 2 and 3, and
	 * prints the grouped keys.
	 */
	public static void main(String[] args) {
		IdxDefineService idxDefineService = new IdxDefineService() ;
		List<LinkedHashMap<String, String>> fieldIndexList =  idxDefineService.getFieldIndexByReport("316","2,3");
		System.out.println(idxDefineService.transIndexDataMap(fieldIndexList));
	}
	
	
	
}
