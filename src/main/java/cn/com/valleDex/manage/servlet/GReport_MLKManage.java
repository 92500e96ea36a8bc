/*
 * Routes a request to one method of a shared GR_MLKService, chosen by the exact value of the
 * "openType" parameter, and returns that method's string result unchanged. Text parameters are
 * passed through StringUtil.decode and usually trimmed before the call. JSON list payloads are
 * turned into lists of ordered string maps with JsonUtil.Json2List1. An openType that matches no
 * branch returns null.
 */
package cn.com.valleDex.manage.servlet;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.valleDex.manage.service.GR_MLKService;

import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GReport_MLKManage
{
	/**
	 * Created with each GReport_MLKManage object and reused by every branch of dealRequest.
	 */
	private GR_MLKService gmService = new GR_MLKService();
	
	public String dealRequest(HttpServletRequest request, HttpServletResponse response)
			throws Exception
	{
		String openType = request.getParameter("openType");
		// openType must be present, because equals is called on it directly and a missing
		// parameter throws NullPointerException; matching is exact and case-sensitive.
		if(openType.equals("getTreeByLevel"))
		{
			String levelNum = StringUtil.decode(request.getParameter("levelNum")).trim();
			String TreeName = StringUtil.decode(request.getParameter("TreeName")).trim();
			return gmService.getClassTree(levelNum, TreeName);
		}else if(openType.equals("getMLKTableList"))
		{
			// Integer.parseInt throws NumberFormatException out of dealRequest when PageNumber or
			// PageSize is missing or not numeric.
			int pagenumber = Integer.parseInt(request.getParameter("PageNumber"));
			int pagesize = Integer.parseInt(request.getParameter("PageSize"));
			String comid =  StringUtil.decode(request.getParameter("comid")).trim();
			String comnm =  StringUtil.decode(request.getParameter("comnm")).trim();
			String selTreeMethod =  StringUtil.decode(request.getParameter("selTreeMethod")).trim();
			String SelSourceTreeID =  StringUtil.decode(request.getParameter("SelSourceTreeID")).trim();
			String tab_id =  StringUtil.decode(request.getParameter("tab_id")).trim();
			String classLevel =  StringUtil.decode(request.getParameter("classLevel")).trim();
			return gmService.getMLKTabListByClass(pagenumber, pagesize, comid, comnm,selTreeMethod, SelSourceTreeID,tab_id,classLevel);
		}else if(openType.equals("addRegRelate0")){
			// The JSON text is decoded but not trimmed; Json2List1 then turns it into the list of
			// maps that the service processes against tab_id.
			String isMatchComids = StringUtil.decode(request.getParameter("isMatchComids"));
			String tab_id =  StringUtil.decode(request.getParameter("tab_id")).trim();
			List<LinkedHashMap<String,String>> isMatchComList = 
				JsonUtil.Json2List1(isMatchComids);
			return gmService.addRegRelateByCom(isMatchComList,tab_id);
		}else if(openType.equals("addRegRelate1")){
			String comid = StringUtil.decode(request.getParameter("comid")).trim();
			String comnm = StringUtil.decode(request.getParameter("comnm")).trim();
			String selTreeMethod = StringUtil.decode(request.getParameter("selTreeMethod")).trim();
			String SelSourceTreeID = StringUtil.decode(request.getParameter("SelSourceTreeID")).trim();
			String tab_id =  StringUtil.decode(request.getParameter("tab_id")).trim();
			String classLevel =  StringUtil.decode(request.getParameter("classLevel")).trim();
			return gmService.addAllRegRelateByClass(comid,comnm,selTreeMethod,SelSourceTreeID,tab_id,classLevel);
		}else if(openType.equals("getMLKRelateMethod")){
			return gmService.getMLKRelateMethod();
		}
		// Reached only when openType matches none of the five operation names above.
		return null;
	}
}
