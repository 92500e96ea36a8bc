/*
 * Turns dimension-definition rows from DimDefineDao into JSON strings for tree and combo widgets,
 * and carries out the dimension lifecycle: adding a blank dimension, editing it, deleting it,
 * replacing its granularities and creating its physical table. initDimTb ties the helpers
 * together. It builds column descriptors from getMainCol and getDimCreateTbCol type "1", asks the
 * DAO to create the table, then stores granularity rows from getDimCreateTbCol type "2" and writes
 * the table name back through updateDimInfo. Static and instance methods share the one static dao.
 * Several methods return "-1" when given empty input.
 */
package cn.com.jalladex.define.service;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.jalladex.define.dao.DimDefineDao;
import cn.com.jalladex.define.sqldefine.AppendSql;
import cn.com.welraro.tree.EUITree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DimDefineService {
	/**
	 * One DAO shared by the static tree methods and by every instance, so all of them go through
	 * the same DimDefineDao object.
	 */
	private static DimDefineDao dao = new DimDefineDao();
	private static AppendSql am     = new AppendSql();
	/** 
	 * 获取维度定义树列表
	 * @return 
	 */
	public static String getDimDefTree() {
		
		ArrayList<LinkedHashMap<String, String>> dataList = dao.getDimDefTree();
		
		// The same DAO rows also feed getDimDefCombox; here they go to EUITree with "0" and an
		// empty condition map, so this method adds no conditions of its own.
		Map condmap = new HashMap();
		return EUITree.getEUItreeStr("0", condmap, dataList);
	}
	/**
	 * Returns a flat JSON list rather than a tree, with a synthetic "属性" entry of id "0" placed
	 * ahead of the real dimensions; DefineServlet's getGranByDim treats dimId "0" as this entry
	 * and serves getAttrTree for it.
	 */
	public static String getDimDefCombox() {
		
		ArrayList<LinkedHashMap<String, String>> dataList = dao.getDimDefTree();
		
		//增加属性
		ArrayList<LinkedHashMap<String, String>> comboxList = new ArrayList<LinkedHashMap<String, String>>();
		LinkedHashMap<String, String> attrMap = new LinkedHashMap<String, String>();
		attrMap.put("id", "0");
		attrMap.put("text", "属性");
		attrMap.put("pid", "0");
		attrMap.put("dim_tab", "");
		comboxList.add(attrMap);
		comboxList.addAll(dataList);
		
		return JsonUtil.object2JSON(comboxList);
	}
	
	/**
	 * 加载维度定义中的属性点树
	 * 
	 * @return String
	 */
	public static String getAttrTree() {
		// Maps each attribute row to an id/attr_cd/text node; an empty DAO result yields "[]".
		ArrayList<LinkedHashMap<String, String>> treeList = new ArrayList<LinkedHashMap<String, String>>();
		ArrayList<LinkedHashMap<String, String>> dataList = dao.getAttrTree();
		for (LinkedHashMap<String, String> dMap : dataList) {
			LinkedHashMap<String, String> treeMap = new LinkedHashMap<String, String>();
			// Attribute ids get an "A" prefix, e.g. attr_id "5" becomes "A5".
			String id = "A" + dMap.get("attr_id");
			String text = dMap.get("attr_nm");
			String attr_cd = dMap.get("attr_cd");

			treeMap.put("id", id);
			treeMap.put("attr_cd", attr_cd);
			treeMap.put("text", text);
			treeList.add(treeMap);
		}
		return JsonUtil.object2JSON(treeList);
	}
	
    /**
     * 获取维度及维度粒度信息
     * @param dimId 维度ID
     * @return
     */
	public String getSelDimAndGranInfo(String dimId){
		// Serialized as an object with two keys, "diminfo" and "graninfo", each holding that
		// query's row list for the same dimId.
		Map<String, ArrayList<LinkedHashMap<String, String>>> diminfroMap = new HashMap<String, ArrayList<LinkedHashMap<String, String>>>();
		
		ArrayList<LinkedHashMap<String, String>> dimList = getSelDimInfo(dimId);
		ArrayList<LinkedHashMap<String, String>> granList = getGranInfoByDimId(dimId);
		diminfroMap.put("diminfo", dimList);
		diminfroMap.put("graninfo", granList);
		return JsonUtil.object2JSON(diminfroMap);
	}
	
	/**
	 * 根据维度ID获取维度信息
	 * @param dimId
	 * @return
	 */
	public ArrayList<LinkedHashMap<String, String>> getSelDimInfo(String dimId){
		return dao.getSelDimInfo(dimId);
	}
	
	/**
	 * 根据维度ID获取粒度信息
	 * @param dimId
	 * @return
	 */
	public ArrayList<LinkedHashMap<String, String>> getGranInfoByDimId(String dimId){
		return dao.getGranInfoByDimId(dimId);
	}
	
	/**
	 * 根据维度ID加载粒度树
	 * @param dimId 维度Id
	 * @return
	 */
	 public String getGranTreeByDimId(String dimId){
		 ArrayList<LinkedHashMap<String, String>> dataList = dao.getGranTreeByDimId(dimId);
		 
		  ArrayList<LinkedHashMap<String, String>> treeList = new ArrayList<LinkedHashMap<String, String>>();
		  for(LinkedHashMap<String, String> lMap : dataList){
			  LinkedHashMap<String, String> treeMap = new LinkedHashMap<String, String>();
			  
			  String text = lMap.get("gran_nm");
			  String cd_field = lMap.get("cd_field");
			  String gran_id = lMap.get("gran_id");
			  
			  // Packs both values into one node id, e.g. gran_id "1" and cd_field "DIM_011_CD"
			  // give "1#DIM_011_CD", so the client can split on "#" to recover them.
			  String id = gran_id +"#"+cd_field;
			  treeMap.put("id", id);
			  treeMap.put("text", text);
			  
			  treeList.add(treeMap);
		  }
		 
		 return JsonUtil.object2JSON(treeList);
	 }
	 
	 /**
	  * 维度定义中增加新维度
	  * @return
	  */
	 public String insertNewDim(){
		 // Stays "-1" when the insert affected no rows; otherwise the largest dimension id read
		 // afterwards is returned as the new dimension's id.
		 String maxId="-1";
		 int result = dao.insertNewDim();
		 if(result>0){
			 maxId = dao.getMaxDimID();
		 }
		return maxId;
	 }
	 
	 /**
	  * 维度定义中编辑维度名称、物理表名
	  * @param params
	  * @return
	  */
	 public String updateDimSql(String params){
		 // The same string is split twice, once keeping values and once keeping column names; both
		 // maps use the same counter, so key n in colMap names the column whose value is key n in
		 // pmap, e.g. "DIM_NM=a;DIM_TAB=b" gives {1:DIM_NM,2:DIM_TAB} and {1:a,2:b} after
		 // decoding.
		 Map<Integer, String> pmap = splitParam(params, "1");
		 Map<Integer, String> colMap = splitParam(params, "0");
		 return dao.updateDimInfo(colMap, pmap)+"";
	 }
	 
	 /**
	  * 维度定义，编辑维度时，分解参数
	  * @param params
	  * @param isVal
	  * @return
	  */
	 private static Map<Integer, String> splitParam(String params, String isVal) {
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		String[] cols = params.split(";");
		// Keys start at 1 and advance only for pairs that pass the isNull check, so skipped pairs
		// leave no gaps and both calls stay aligned.
		int j = 1;
		for ( int i=0; i<cols.length; i++ ){
			String[] col = cols[i].split("=");
			String value = " ";
			String column = col[0];
			if (col.length>1) {
				value = StringUtil.decode(col[1]);
			}
			if (!StringUtil.isNull(value)) {
				if (isVal.equals("1")) {
					pmap.put(j, value);
				}else {
					pmap.put(j, column);
				}
				j++;
			}
		}
		return pmap;
	}
	 
	 /**
	  * 根据维度Id，删除维度
	  * @param dimId
	  * @param dim_tab 
	  * @return
	  */
	 public String delDim(String dimId, String dim_tab){
		 return dao.delDim(dimId,dim_tab)+"";
	 }
	
	 /**
	   * 保存维度粒度信息
	   * @param granlist
	   * @param dimId
	   * @return
	   */
	  public String saveGran(List<LinkedHashMap<String, String>> granlist,String dimId){
		  // An empty list returns "-1" before anything is deleted, so existing granularities
		  // survive; otherwise every granularity of the dimension is deleted first and the list
		  // replaces them.
		  if(granlist.size()==0){
			  return "-1";
		  }
		  //执行SQl，删除维度所有的粒度信息
		  dao.delGran(dimId);
		  //执行SQL，插入粒度信息
		  return dao.saveGran(granlist);
	  }
	  /**
	   * 根据维度数据表，获取维度数据
	   * @param tablename
	   * @param granList
	   * @return
	   */
	  public String getDimData(String tablename, ArrayList<LinkedHashMap<String, String>> granList){
		  // Returns "-1" both for a null table name and for a table with no rows.
		  if(StringUtil.isNull(tablename)){
			  return "-1";
		  }
		  // Only granularities that have a cd_field are included in the column list.
		  String cdCol = getCdFieldInGran(granList);
		  ArrayList<LinkedHashMap<String, String>> dataList = dao.getDimData(tablename, cdCol, "1");
		  if(dataList.size()==0){
			  return "-1";
		  }
		  return JsonUtil.object2JSON(dataList);
	  }
	  
	  /**
	   * 得到粒度列表中每个粒度的对应收的CD字段
	   * @param granList
	   * @return
	   */
	  public String getCdFieldInGran(ArrayList<LinkedHashMap<String, String>> granList){
		  // Joins the non-empty cd_field values with commas, e.g. cd_fields "A", "" and "B" give
		  // "A,B"; cdNum keeps a leading comma out, and an empty list gives "".
		  String cdStr ="";
		  int cdNum=0;
		  for(int i=0;i<granList.size();i++){
			  LinkedHashMap<String, String> granMap = granList.get(i);
			  String cd_field = granMap.get("cd_field");
			  //判断编码cd_field不为空
			  if(!StringUtil.isNull(cd_field)){
				  if(cdNum>0){
					  cdStr +=",";
				  }
				  cdStr += cd_field;
				  cdNum++;
			  }
		  }
		  return cdStr;
	  }
	  
	  /**
	   * 维度定义中初始化维度
	   * @param dimId
	   * @param dimNm
	   * @param graninfoList
	   * @return
	   */
	  public String initDimTb(String dimId, String dimNm, List<LinkedHashMap<String, String>> graninfoList){
		  String result="0";
		  // Rejected before any table is created.
		  if(graninfoList.size()==0){
			  return "-1";
		  }

		  List<Map<String, String>> CreateTabLi = new ArrayList<Map<String,String>>();
		  // The id, START_DT and END_DT columns come first, so they lead the created table's
		  // column order.
		  List<Map<String, String>> mainColLi = getMainCol();
		  CreateTabLi.addAll(mainColLi);

		  //所有的cd字段和名称字段，加入CreateTabLi
		  List<Map<String, String>> granTabLi = getDimCreateTbCol(graninfoList, dimId, "1");
          CreateTabLi.addAll(granTabLi);
          //创建维度物理表
          String tablename = "BASE_DIM_"+StringUtil.LFillStr(dimId, "0", 2);
          result = dao.CreateDimTable(CreateTabLi, tablename, dimNm);
          
          //创建完表后，插入默认的粒度信息
          if(result.equals("1")){
        	  //插入粒度信息
        	  List<Map<String, String>> granInfoLi = getDimCreateTbCol(graninfoList, dimId, "2");
        	  // Type "2" derives the same DIM_xx..._CD/_NM names that type "1" used for the table
        	  // columns, so the stored cd_field and nm_field match real columns.
        	  result = dao.insertInitGranInfo(dimId, granInfoLi);
        	  
        	  //更新维度定义中维度信息
        	  Map<Integer, String> dimColMap = new HashMap<Integer, String>();
        	  Map<Integer, String> dimPmap = new HashMap<Integer, String>();
    		  // Builds the same 1-based paired column/value maps that updateDimSql builds from its
    		  // parameter string.
    		  dimColMap.put(1, "DIM_TAB");dimColMap.put(2, "DIM_NM");dimColMap.put(3, "DIM_ID");
    		  dimPmap.put(1, tablename);dimPmap.put(2, dimNm);dimPmap.put(3, dimId);
        	  String updResult = dao.updateDimInfo(dimColMap, dimPmap)+"";
        	  // The dimension update runs even if the granularity insert failed; in that case the
        	  // insert's result is returned, otherwise the update's result is.
        	  if("1".equals(result)){
        		  result = updResult;
        	  }
          }
		  return result;
	  }
	  /**
	   * 拼接创建维度物理表所需的参数
	   * @param granList
	   * @param dimId
	   * @param type
	   * @return
	   */
	  public List<Map<String, String>> getDimCreateTbCol(List<LinkedHashMap<String, String>> granList,String dimId, String type) {
		  List<Map<String, String>> granTabLi = new ArrayList<Map<String,String>>();
		  String gran_id="";
		  String gran_nm="";
		  String fillDimId = StringUtil.LFillStr(dimId, "0", 2);
		  String defalutGranNm = "粒度";//默认粒度名称：粒度_1
		  for(int i=0;i<granList.size();i++){
			  Map<String, String> granTabMap_cd = new HashMap<String, String>();//编码字段
			  Map<String, String> granTabMap_nm = new HashMap<String, String>();//名称字段
			  Map<String, String> granTabMap = new HashMap<String, String>();//粒度定义

			  LinkedHashMap<String, String> granMap = granList.get(i);
			  gran_id = granMap.get("gran_id");//粒度ID
			  gran_nm = granMap.get("gran_nm");//粒度名称
			  // A missing name falls back to "粒度_" plus the id, e.g. gran_id "2" gives "粒度_2",
			  // which also feeds the column comments.
			  if(StringUtil.isNull(gran_nm)){
				  gran_nm = defalutGranNm+"_"+gran_id;
			  }
			  String ColCdname = "";//字段1，编码：例：DIM_011_CD
			  String ColNmName = "";//字段2，名称：例：DIM_011_NM
			  
			  ColCdname = "DIM_"+fillDimId+gran_id+"_CD";
			  ColNmName = "DIM_"+fillDimId+gran_id+"_NM";
			  
			  //粒度信息
			  if(type.equals("2")){
				  granTabMap.put("gran_nm", gran_nm);
				  granTabMap.put("cd_field", ColCdname);
				  granTabMap.put("nm_field", ColNmName);
				  granTabMap.put("gran_id", gran_id);
				  granTabLi.add(granTabMap);
			  }else{
				  String ColCdComment = gran_nm+"的代码";
				  String colNmComment = gran_nm+"的名称";
				  granTabMap_cd.put("name", ColCdname);
				  granTabMap_cd.put("type", "3");
				  granTabMap_cd.put("comment", ColCdComment);
				  granTabMap_cd.put("length", "50");
				  granTabMap_nm.put("name", ColNmName);
				  granTabMap_nm.put("type", "3");
				  granTabMap_nm.put("comment", colNmComment);
				  granTabMap_nm.put("length", "100");
				  granTabLi.add(granTabMap_cd);
				  granTabLi.add(granTabMap_nm);
			  }

		  }
		  return granTabLi;
	  }
	  
	  /**
	   * 获取主键列id
	   * @return
	   */
	public Map<String, String> getIDCol(){
		Map<String, String> idmap = new HashMap<String, String>();
		  idmap.put("name", "id");
		  idmap.put("type", "1");
		  idmap.put("comment", "ID列,不能为空");
		  idmap.put("pk", "1");
		return idmap;
	}
	/**
	 * 获取主表默认字段
	 * @return
	 */
	public List<Map<String, String>> getMainCol(){
		List<Map<String, String>> MainTabLi = new ArrayList<Map<String,String>>();
		  Map<String, String> idCol = new HashMap<String, String>();//ID列
		  idCol.put("name", "id");
		  idCol.put("type", "1");
		  idCol.put("comment", "ID列,不能为空");
		  idCol.put("pk", "1");
		  
		  Map<String, String> startDtCol = new HashMap<String, String>();//开始时间列
		  startDtCol.put("name", "START_DT");
		  startDtCol.put("type",  "1");
		  startDtCol.put("comment", "开始时间");
		  
		  Map<String, String> endDtCol = new HashMap<String, String>();//结束时间列
		  endDtCol.put("name", "END_DT");
		  endDtCol.put("type",  "1");
		  endDtCol.put("comment", "结束时间");
		  
		  MainTabLi.add(idCol);
		  MainTabLi.add(startDtCol);
		  MainTabLi.add(endDtCol);
		return MainTabLi;
	}
	public static void main(String[] args) {
		System.out.println(getAttrTree());
	}
}
