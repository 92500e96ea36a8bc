/*
 * Dispatches a request by its openType parameter to dimension or index definition methods and
 * returns their string result directly as the response body. Parameters are read with
 * AbstractSelvlet.dealParam.getParam, and JSON-valued ones are parsed with JsonUtil before the
 * call. Most branches go through the ds and ids instances; getGranByDim, getGranLevelByDim,
 * getFormatGranByDimLevel and getindexTreeData call static service methods. An openType that
 * matches no branch yields null.
 */
package cn.com.jalladex.define.servlet;

import cn.com.brisarex.severlet.AbstractSelvlet;
import cn.com.brisarex.string.JsonUtil;
import cn.com.jalladex.define.service.DimDefineService;
import cn.com.jalladex.define.service.IdxDefineService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DefineServlet{
	/**
	 * Each dispatcher holds its own service instances; DimDefineService keeps its DAO in a static
	 * field, so every dispatcher shares that one DAO.
	 */
	private DimDefineService ds = new DimDefineService();
	private IdxDefineService ids = new IdxDefineService();
	 /**
	  * 处理界面请求的入口，根据openType的不同调用不同的业务方法并获得结果，处理结果后返回处理后的结果给客户端（前台直接输出）
	  * @param request
	  * @param response
	  * @return  [处理后给用户的字符串]
	  * @throws Exception
	  */
	 public String dealRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
		 //获得功能调用号openType
		 String openType = request.getParameter("openType");
		 // openType is compared without a null check, so a request without it throws
		 // NullPointerException out of dealRequest.
		 if (openType.equals("getSelDimMes")) {//获取维度及粒度信息
			 String dimId = AbstractSelvlet.dealParam.getParam(request, "dimId", 0);
			 // The response is the JSON object with "diminfo" and "graninfo" keys.
			 return ds.getSelDimAndGranInfo(dimId);
		 } else if(openType.equals("insertNewDim")){//维度定义中增加新维度
			 // The response is the new dimension id, or "-1" if nothing was inserted.
			 return ds.insertNewDim();
		 } else if(openType.equals("updateDimInfo")){//维度定义中编辑维度
			 String params = AbstractSelvlet.dealParam.getParam(request, "params", 1);
			 // params is expected in the "column=value;column=value" form that updateDimSql
			 // splits.
			 return ds.updateDimSql(params);
		 } else if(openType.equals("delDim")){//根据维度ID，删除维度
			 String dimId = AbstractSelvlet.dealParam.getParam(request, "dimId", 0);
			 String dim_tab = AbstractSelvlet.dealParam.getParam(request, "dim_tab", 0);
			 return ds.delDim(dimId,dim_tab);
		 }else if(openType.equals("saveGran")){//保存维度粒度信息
			 String graninfo = AbstractSelvlet.dealParam.getParam(request, "graninfo", 1);
			 String dimId = AbstractSelvlet.dealParam.getParam(request, "dimId", 0);
			 List<LinkedHashMap<String, String>> graninfoList 
		  		= JsonUtil.Json2List1(graninfo);
			 return ds.saveGran(graninfoList, dimId);
		 }else if(openType.equals("initDimTb")){//初始化维度，生成维度数据表
			 String dimId = AbstractSelvlet.dealParam.getParam(request, "dimId", 0);
			 String dimNm = AbstractSelvlet.dealParam.getParam(request, "dim_nm", 1);
			 String graninfo = AbstractSelvlet.dealParam.getParam(request, "graninfo", 1);
			 List<LinkedHashMap<String, String>> graninfoList 
		  		= JsonUtil.Json2List1(graninfo);
			 // The same granularity list drives both the table's columns and the granularity rows
			 // stored afterwards.
			 return ds.initDimTb(dimId, dimNm, graninfoList);
		 }else if(openType.equals("getSelIndexMes")){//获取单个指标及指标维度信息
			 String index_id = AbstractSelvlet.dealParam.getParam(request, "IndexId", 0);
			 return ids.getIndexAndDimInfo(index_id);
		 }else if(openType.equals("insertNewIndex")){//指标定义中添加指标
			 String parentid = AbstractSelvlet.dealParam.getParam(request, "parentid", 0);
			 String domain_cd = AbstractSelvlet.dealParam.getParam(request, "domain_cd", 0);
			 return ids.insertNewIndex(parentid, domain_cd);
		 }else if(openType.equals("JudgeNmRepeat")){//判断名称是否重复//根据indexId确定编辑或者增加
			 String indexNm = AbstractSelvlet.dealParam.getParam(request, "indexNm", 1);
			 String domain_cd = AbstractSelvlet.dealParam.getParam(request, "domain_cd", 0);
			 String indexId = AbstractSelvlet.dealParam.getParam(request, "indexId", 0);
			 return ids.JudgeNmRepeat(domain_cd, indexNm, indexId);
		 }else if(openType.equals("updateIndexInfo")){//指标定义中编辑指标
			 String params = AbstractSelvlet.dealParam.getParam(request, "params", 1);
			 LinkedHashMap<String, String> parMap = JsonUtil.parseJSON2Map(params);
			 return ids.saveIndex(parMap);
		 }else if(openType.equals("delIndex")){//根据indexId删除指标
			 String indexId = AbstractSelvlet.dealParam.getParam(request, "indexId", 0);
			 return ids.delIndex(indexId);
		 }else if(openType.equals("finHistoryIndex")){//查询指标的历史指标信息
			 String indexId = AbstractSelvlet.dealParam.getParam(request, "indexId", 0);
			 String index_nm = AbstractSelvlet.dealParam.getParam(request, "index_nm", 1);
			 String domain_cd = AbstractSelvlet.dealParam.getParam(request, "domain_cd", 0);
			 return ids.finHistoryIndexMes(indexId, index_nm, domain_cd);
		 }else if(openType.equals("saveCond")){//保存计算指标的条件
			 String formulaIndexId=AbstractSelvlet.dealParam.getParam(request, "formulaIndexId", 0);
			 String selIndexId = AbstractSelvlet.dealParam.getParam(request, "selIndexId", 0);
			 String condstr = AbstractSelvlet.dealParam.getParam(request, "condlist", 1);
			 LinkedHashMap<String, String> condMap = JsonUtil.parseJSON2Map(condstr);
			 return ids.SaveCaclIndexCond(selIndexId,formulaIndexId, condMap);
		 }else if(openType.equals("loadCondByIndexDimID")){//加载某个计算指标在某一个选中的关联指标的条件
			 String selIndexId = AbstractSelvlet.dealParam.getParam(request, "selIndexId", 0);
			 String formulaIndexId=AbstractSelvlet.dealParam.getParam(request, "formulaIndexId", 0);
			 return ids.getCaclIndexCond(selIndexId,formulaIndexId);
		 }else if(openType.equals("removeFormulaIndex")){//从某一个关联指标中移除计算指标
			 String selIndexId = AbstractSelvlet.dealParam.getParam(request, "selIndexId", 0);
			 String formulaIndexId=AbstractSelvlet.dealParam.getParam(request, "formulaIndexId", 0);
			 return ids.removeFormulaIndex(selIndexId,formulaIndexId);
		 }else if(openType.equals("getGranByDim")){//获得指标维度定义中，单个维度的粒度信息
			 String dimId = AbstractSelvlet.dealParam.getParam(request, "dimId", 0);
			 // "0" is the "属性" entry that getDimDefCombox puts first, so the attribute tree, with
			 // its "A"-prefixed ids, is returned instead of a granularity tree.
			 if(dimId.equals("0")){
				 return DimDefineService.getAttrTree();
			 }
			 // Each node id here has the "gran_id#cd_field" form.
			 return ds.getGranTreeByDimId(dimId);
		 }else if(openType.equals("getGranLevelByDim")){ //获得某个粒度及以下的粒度信息(维度id，选中粒度id)
			 String dimId = AbstractSelvlet.dealParam.getParam(request, "dimId", 0);
			 String granId = AbstractSelvlet.dealParam.getParam(request, "granId", 0);
			 ArrayList<LinkedHashMap<String, String>> granList = 
					 IdxDefineService.getGranByDimAndLevel(dimId, granId);
			return JsonUtil.object2JSON(granList);
		 }else if(openType.equals("getFormatGranByDimLevel")){ //获得某个粒度格式后的粒度信息(维度id，用于匹配的最小粒度id)
			 String dimId = AbstractSelvlet.dealParam.getParam(request, "dimId", 0);
			 String granId = AbstractSelvlet.dealParam.getParam(request, "minGranId", 0);
			 ArrayList<LinkedHashMap<String, String>> granList = 
					 IdxDefineService.getFormatGranByDimLevel(dimId, granId);
		    return JsonUtil.object2JSON(granList);
		 }else if(openType.equals("saveIndexDim")){//指标配置中定义指标维度
			 String judgeindexDimMode = AbstractSelvlet.dealParam.getParam(request, "judgeindexDimMode", 0);
			 String selIndexId = AbstractSelvlet.dealParam.getParam(request, "selIndexId", 0);
			 String indexDimArr = AbstractSelvlet.dealParam.getParam(request, "indexDimArr", 1);
			 List<LinkedHashMap<String, String>> indexDimList 
			  		= JsonUtil.Json2List1(indexDimArr);
			 
			 return ids.saveIndexDim(judgeindexDimMode, selIndexId, indexDimList);
		 }else if(openType.equals("recaluDim")){//指标定义中，重新计算选中指标的维度
			 String  indexDimArr = AbstractSelvlet.dealParam.getParam(request, "formulaIndexs", 1);
			 return ids.recaluDim(indexDimArr);
		 }else if(openType.equals("autoDeploy")){//指标配置--部署指标、下线指标
			 String indexId = AbstractSelvlet.dealParam.getParam(request, "indexId", 0);//指标（部署、下线）的Id
			 String deployType = AbstractSelvlet.dealParam.getParam(request, "deployType", 0);//操作的类型
			 // Only deployType "2" goes to updateDeployIndex; every other value, including an
			 // empty one, is passed on to autoDeployIndex along with the type.
			 if(deployType.equals("2")){
				 return ids.updateDeployIndex(indexId);
			 }else{
				 return ids.autoDeployIndex(indexId, deployType);
			 }
		 }else if(openType.equals("getIdxData")){//根据指标定义，分页获取指标结果集
			 String indexId = AbstractSelvlet.dealParam.getParam(request, "indexId", 0);//指标Id
			 // Integer.parseInt throws NumberFormatException on a non-numeric page number or page
			 // size, and the exception propagates out of dealRequest.
			 int pageNumber = Integer.parseInt(AbstractSelvlet.dealParam.getParam(request, "pageNumber", 0));//第几页
			 int pageSize = Integer.parseInt(AbstractSelvlet.dealParam.getParam(request, "pageSize", 0));//每页行数
			 String needDataCount = AbstractSelvlet.dealParam.getParam(request, "needDataCount", 0);//是否需要记录行数
			 boolean needCount = false;//是否需要指标数据记录的行数
			 // Only the exact value "1" asks for the record count; any other value leaves
			 // needCount false.
			 if(needDataCount.equals("1")){
				 needCount=true;
			 }
			 return ids.dataReviewByPagin(indexId,pageNumber,pageSize,needCount);
		 }else if(openType.equals("getindexTreeData")){
			 //获取指标树
			 String dataType = AbstractSelvlet.dealParam.getParam(request, "dataType", 0);
			 String date_flag ="";
			 // dataType "0" means no date flag, so an empty string is passed; any other value is
			 // passed through as the flag.
			 if(!dataType.equals("0")){
				 date_flag = dataType;
			 }
			 return IdxDefineService.getIndexTree(date_flag);
		 }
		 // Reached only when openType matched no branch.
		 return null;
	 }
}
