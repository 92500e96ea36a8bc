/*
 * Turns rows of dimension tables into tree nodes and JSON for the front end. getGranVal reads
 * distinct code/name pairs from a dimension table, refuses to build a tree when there are too
 * many, turns the rows into node maps with getGranValTree, and renders them with EUITree.
 * getDimAndGrapValByIndex takes an index's dimensions from IdxDefineService, skips dimensions 0, 1
 * and 2, and for each remaining level lists id/text pairs with getGranValById. It returns all of
 * these as one JSON string. The three DAOs are static, so every instance shares them.
 */
package cn.com.jalladex.dbsource.service;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.jalladex.StaticDefine;
import cn.com.jalladex.dbsource.dao.SourceDao;
import cn.com.jalladex.define.dao.DimDefineDao;
import cn.com.jalladex.define.dao.IdxDefineDao;
import cn.com.jalladex.define.service.IdxDefineService;
import cn.com.welraro.tree.EUITree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 地域来源数据处理
 */
public class SourceService {
	private static SourceDao sdao=new SourceDao();
	private static IdxDefineDao idao=new IdxDefineDao();
	private static DimDefineDao dimdao=new DimDefineDao();
	private IdxDefineService ids=new IdxDefineService();
	
	
	/**
	 * 根据指标维度编号动态生成维度维度字段的综合信息（id ：字段编号 维度ID）
	 * @param dim_tab 维度表名
	 * @param cd_field 维度字段名
	 * @param nm_field 维度名称字段名
	 * @param granId 层次ID
	 * @param dimId 维度ID
	 * @return 地域/维度字段列表
	 */
	public  static String getGranVal(String dim_tab,String cd_field,String nm_field,String granId,String dimId) {
		String granValStr="";
		String sql="";
		// Grouping by code and name collapses duplicate rows into one per pair, ordered by code.
		sql="select "+cd_field+","+nm_field+" from "+dim_tab+" group by "+cd_field+","+nm_field+" order by "+cd_field;
		if(StringUtil.isNull(nm_field)){
			// With no name field only codes are read, and getGranValTree then shows each code as
			// its own text.
			sql="select "+cd_field+" from "+dim_tab+" group by "+cd_field+" order by "+cd_field;
		}
		
		ArrayList<LinkedHashMap<String,String>> granValArr=new ArrayList<LinkedHashMap<String,String>>() ;
		granValArr=idao.getDataBysql(sql, null);

		//当退维的时候字段名称如果大于一定的值那么要提示此出不可退维
		if(granValArr.size()>700)
		{
			// Reached only when more than 700 distinct rows come back; exactly 700 still builds a
			// tree. "-2" lets callers tell this case apart from "-1", which means no rows.
			return "-2";
		}
		
		
		ArrayList<LinkedHashMap<String,String>> granValList=getGranValTree(cd_field,nm_field,granId,dimId,dim_tab,granValArr);
		if(granValList.size()==0)
			return "-1";
		// Every node gets granId as its pid, so EUITree receives a flat list of children under one
		// parent.
		granValStr=EUITree.getEUItreeStr(granId,null,granValList);
		
		granValList=null;
		return granValStr;
	}
	
	/**
	 * 由指标的某一个正父节点返回所有地域列表
	 * @param cd_field
	 * @param nm_field
	 * @param granId
	 * @param dimId
	 * @param dim_tab
	 * @param granValArr
	 * @return
	 */
	public static ArrayList<LinkedHashMap<String,String>> getGranValTree(String cd_field,String nm_field,String granId,String dimId,String dim_tab,ArrayList<LinkedHashMap<String,String>> granValArr){
		ArrayList<LinkedHashMap<String,String>> granValList=new ArrayList<LinkedHashMap<String,String>>();
		
		String granValText="";
		//是否用代码进行下钻
		String useCd="0";
		
		// Each row is looked up with the lower-cased field names, so values are found only if the
		// row maps use lower-case keys.
		cd_field=cd_field.toLowerCase();
		
		if(StringUtil.isNull(nm_field)){
			// useCd "1" makes the node text fall back to the code value.
			useCd="1";
		}else {
			nm_field=nm_field.toLowerCase();
		}
		
		if(granValArr.size()==0)
		{
			return granValList;
		}
		
		
		for(int i=0;i<granValArr.size();i++){
			LinkedHashMap<String, String> granTreeMap=new LinkedHashMap<String, String>();
			LinkedHashMap<String, String> granValMap=granValArr.get(i);
			String granVal=granValMap.get(cd_field);
			// The node id joins level id and code: granId "21" with code "4400" gives "214400".
			String granValId=granId+granVal;
			if(useCd.equals("0"))
			{
				granValText=granValMap.get(nm_field);
			}
			else
			{
				granValText=granVal;
			}
			granTreeMap.put("id", granValId);
			granTreeMap.put("ident", granValId);
			granTreeMap.put("text", granValText);
			granTreeMap.put("pid", granId);
			granTreeMap.put("nodetype", "4");//可以 作为退维之前的标志 指定树的图标
			granTreeMap.put("cd_field", cd_field);
			granTreeMap.put("nm_field", nm_field);
			granTreeMap.put("dim_id", dimId);
			granTreeMap.put("granVal",granVal );
			granTreeMap.put("gran_id", granId);
			granTreeMap.put("dim_tab", dim_tab);
			
			granValList.add(granTreeMap);
		}
		
		return granValList;
	}
	
	/**
	 * 根据指标ID得到指标所封装的维度信息和条件
	 * @param indexId
	 * @return
	 */
	public String getDimAndGrapValByIndex(String indexId){

		// Collects three entries: indexDim, granMap and gransel, which are serialized together at
		// the end.
		Map<String,Object> dataMap=new HashMap<String,Object>();
		//指标维度信息
		ArrayList<LinkedHashMap<String,String>> indexDimList=ids.getIndexDimById(indexId);
		dataMap.put("indexDim", indexDimList);
		
		//地域所对应的所有地域条件:用于前台地域为用多选框显示
		//包含都有哪些地域 沿着层次的顺序 
		Map<String,ArrayList<LinkedHashMap<String,String>>> granMap=new HashMap<String,ArrayList<LinkedHashMap<String,String>>>();
		String refelctGranKey="";
		
		//需要冲定义的小何力
		//wid 主要用为 企业指标而设立的 应对层次选择问题
		Map<String,Object> widGranMap=new HashMap<String,Object>();
		
		for(LinkedHashMap<String,String> dmap:indexDimList)
		{
			String dimId=dmap.get("dim_id");
			String gran_id=dmap.get("gran_id");
			
			//过滤掉维度id为0、1、2的维度（时间、地域等） 因为layer表无法处理
			if(dimId.equals("0")||dimId.equals(StaticDefine.TimeDimId)||dimId.equals(StaticDefine.RegDimId))
			{
				// Skipped dimensions still appear in indexDim, because that list was stored whole
				// before this loop.
				continue;
			}
			
			//通过维度id+层级id得到此行数据的详细信息
			List<LinkedHashMap<String,String>> widDimList=ids.getwidGranInfo(dimId, gran_id);
			
			// Keyed by dimId, so a later index dimension with the same dimId replaces the earlier
			// list.
			widGranMap.put(dimId, widDimList);
			//广东省建设 广州市建设 增城区建设 权限那
			
			for(LinkedHashMap<String,String> widDimMap:widDimList)
			{
				//得到维度的编号字段 名称字段 对应数据库的表
				dimdao.getCdAndNmFieldByGranId(dimId, widDimMap.get("gran_id"));
				
				// The table comes from the index dimension's dim_join, while the code and name
				// columns come from each level row. Each level therefore queries the same table
				// with different columns.
				ArrayList<LinkedHashMap<String,String>> granValList=getGranValById(dimId,widDimMap.get("gran_id"),dmap.get("dim_join"),widDimMap.get("cd_field"),widDimMap.get("nm_field"));
				
				// For example, dim_field "DIM3" with gran_id "32" gives the key "DIM3#32"; a
				// repeated key replaces the earlier value list.
				refelctGranKey=dmap.get("dim_field")+"#"+widDimMap.get("gran_id");
				
				granMap.put(refelctGranKey, granValList);
			}
		}
		
		dataMap.put("granMap", granMap);
		dataMap.put("gransel", widGranMap);
		
		return JsonUtil.mapToString(dataMap);
	}
	
	
	/*
	 * 根据维度Id 层次Id 以及关联的小代代码得到对应的名称
	 */
	public  ArrayList<LinkedHashMap<String,String>> getGranValById(String dimId,String granId,String dim_tab,String cd_field,String nm_field){
		String sql="";
		// The aliases id and text give every row the same two keys. Without a name field the code
		// is used as text too.
		sql="select "+cd_field+" as id,"+nm_field+" as text from "+dim_tab+" group by "+cd_field+","+nm_field+" order by "+cd_field;
		if(StringUtil.isNull(nm_field)){
			sql="select "+cd_field+" as id,"+cd_field+" as text from "+dim_tab+" group by "+cd_field+" order by "+cd_field;
		}
		
		return idao.getDataBysql(sql, null);
	}
	/**
	 * Prints the JSON built for index "2"; this needs a reachable database.
	 */
	public static void main(String[] args) {
		SourceService sService=new SourceService();
		System.out.println(sService.getDimAndGrapValByIndex("2"));
		
		
	}
}
