/*
 * Routes requests by the "openType" parameter to report-table, region, period and relation
 * operations spread across four service objects, and returns each service call's string result
 * unchanged. Most text parameters are decoded with StringUtil.decode and trimmed. Some are passed
 * raw or only trimmed, so callers must send those already in final form. JSON payloads become
 * lists of ordered string maps through JsonUtil.Json2List1. A request that matches no branch,
 * including changeTableMode with an unknown mode, ends at the final null return.
 */
package cn.com.valleDex.manage.servlet;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.valleDex.manage.service.GR_BaseService;
import cn.com.valleDex.manage.service.GR_MLKService;
import cn.com.valleDex.manage.service.GR_PeriodService;
import cn.com.valleDex.manage.service.GR_RegService;

import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GReport_Manage {
	/**
	 * Each field holds one service created with the GReport_Manage object; it is shared by every
	 * request that this object handles.
	 */
	private GR_BaseService gs = new GR_BaseService();
	private GR_RegService grs = new GR_RegService();
	private GR_MLKService gms = new GR_MLKService();
	private GR_PeriodService gps = new GR_PeriodService();
		
		public String dealRequest(HttpServletRequest request, HttpServletResponse response) throws Exception{
			// Calling equals on openType directly means a missing parameter throws
			// NullPointerException before any branch is tried.
			String openType = request.getParameter("openType");
			if(openType.equals("getTableList"))
			{
				// Integer.parseInt throws NumberFormatException when a paging parameter is missing
				// or not a number.
				int pagenumber = Integer.parseInt(request.getParameter("PageNumber"));
				int pagesize = Integer.parseInt(request.getParameter("PageSize"));
				String tab_cd = StringUtil.decode(request.getParameter("tab_cd")).trim();
				String tab_nm = StringUtil.decode(request.getParameter("tab_nm")).trim();
				String ctbMenuID = StringUtil.decode(request.getParameter("ctbMenuID")).trim();
				// menulist, reportTypeCon and SumTypeCon are passed raw, without decoding or
				// trimming; type_id is trimmed but not decoded.
				String menulist = request.getParameter("menulist");
				String userId = StringUtil.decode(request.getParameter("userId")).trim();
				String type_id = request.getParameter("type_id").trim();
				String reportTypeCon = request.getParameter("reportTypeCon");
				String SumTypeCon = request.getParameter("SumTypeCon");
				return gs.getBaseTabList(pagenumber, pagesize, tab_cd, tab_nm,ctbMenuID,userId,type_id,reportTypeCon,SumTypeCon,menulist);
			}else if(openType.equals("getRegionType")){
				return gs.getRegionType();
			}else if(openType.equals("changeTableMode"))
			{
				// changeTableMode reads every table field up front, even though the delete and
				// stop modes use only a few of them.
				String mode = request.getParameter("mode");
				String tab_Id = request.getParameter("tab_id");
				String menu_id = request.getParameter("menu_id");
				String user_id = request.getParameter("user_id"); 
				String tab_cd = StringUtil.decode(request.getParameter("tab_cd")).trim();
				String tab_nm = StringUtil.decode(request.getParameter("tab_nm")).trim();
				String class_cd = StringUtil.decode(request.getParameter("class_cd")).trim();
				String data_source = request.getParameter("data_source");
				String base_tab = StringUtil.decode(request.getParameter("base_tab")).trim();
				String start_dt = StringUtil.decode(request.getParameter("start_dt")).trim();
				String stop_dt = StringUtil.decode(request.getParameter("stop_dt")).trim();
				String report_type =request.getParameter("report_type");
				String sum_type =request.getParameter("sum_type");
				String sum_sql =  StringUtil.decode(request.getParameter("sum_sql")).trim();
				String relate_type =request.getParameter("relate_type");
				String grade_id =request.getParameter("grade_id");
				String data_flag = request.getParameter("data_flag");
				
				String storemethod = request.getParameter("storemethod");
				String seq_no = request.getParameter("seq_no");
				String group_tab = request.getParameter("group_tab");
				String system_nm = StringUtil.decode(request.getParameter("system_nm")).trim();
				String taskset = StringUtil.decode(request.getParameter("taskset")).trim();
				// mode selects the action: "2" deletes with tab_id, base_tab and storemethod, "0"
				// inserts, "1" updates the same fields plus tab_id, and "3" stops the table by
				// tab_id. Any other value, or a missing one, skips every branch and falls through
				// to return null; a missing mode first throws NullPointerException.
				if(mode.equals("2"))
					return gs.DeleteBaseTab(tab_Id,base_tab,storemethod);
				else if(mode.equals("0"))
					return gs.insertIntoTab(menu_id,user_id,tab_cd,tab_nm,class_cd,base_tab,start_dt,stop_dt,report_type,sum_type,sum_sql,relate_type,grade_id,data_flag,storemethod,seq_no,system_nm,data_source,group_tab,taskset);
				else if(mode.equals("1"))
					return gs.updateTab(tab_Id,menu_id,user_id,tab_cd,tab_nm,class_cd,base_tab,start_dt,stop_dt,report_type,sum_type,sum_sql,relate_type,grade_id,data_flag,storemethod,seq_no,system_nm,data_source,group_tab,taskset);
				else if(mode.equals("3"))
					return gs.StopBaseTab(tab_Id);
			}else if(openType.equals("getRegList"))
			{
				int pagenumber = Integer.parseInt(request.getParameter("PageNumber"));
				int pagesize = Integer.parseInt(request.getParameter("PageSize"));
				String srcd =  StringUtil.decode(request.getParameter("srcd")).trim();
				String srcn =  StringUtil.decode(request.getParameter("srcn")).trim();
				// tb_id here names the same table key that other branches read as tab_id.
				String tb_id = StringUtil.decode(request.getParameter("tb_id")).trim();
				String relate_type = StringUtil.decode(request.getParameter("relate_type")).trim();
				return grs.getRegRelateTabList(pagenumber, pagesize, tb_id,srcd,srcn,relate_type);
			}else if(openType.equals("ReleaseRegRelate0")){
				// The JSON list is decoded but not trimmed before parsing; each map is one entry
				// whose relation is released against tab_id.
				String isMatchComids = StringUtil.decode(request.getParameter("isMatchComids"));
				String tab_id =  StringUtil.decode(request.getParameter("tab_id")).trim();
				List<LinkedHashMap<String,String>> isMatchComList = 
					JsonUtil.Json2List1(isMatchComids);
				return gms.releaseRegRelateByCom(isMatchComList,tab_id);
			}else if(openType.equals("ReleaseRegRelate1")){
				String srcd =  StringUtil.decode(request.getParameter("srcd")).trim();
				String srcn =  StringUtil.decode(request.getParameter("srcn")).trim();
				String tab_id =  StringUtil.decode(request.getParameter("tab_id")).trim();
				// Releases relations by code and name filter instead of an explicit list.
				return gms.releaseAllRegRelate(srcd,srcn,tab_id);
			}else if(openType.equals("getRegioTreeByLevel")){
				String grade_id =  StringUtil.decode(request.getParameter("grade_id")).trim();
				// tab_id and selDate are passed raw, while grade_id is decoded and trimmed.
				String tab_id = request.getParameter("tab_id");
				String selDate = request.getParameter("selDate");
				return grs.getRegionTreeDataByLevel(grade_id,tab_id,selDate);
			}else if(openType.equals("addRegionRelate")){
				String tab_id =  StringUtil.decode(request.getParameter("tab_id")).trim();
				// regionDate holds a JSON array; each parsed map becomes one region relation row
				// inserted for tab_id.
				String regionDate = StringUtil.decode(request.getParameter("regionDate"));
				List<LinkedHashMap<String,String>> regionDateList = 
					 JsonUtil.Json2List1(regionDate);
				return grs.insertRegionRelate(regionDateList,tab_id);
			}else if(openType.equals("getPeriodTableList")){
				String periodcd =  StringUtil.decode(request.getParameter("periodcd")).trim();
				String periodcn =  StringUtil.decode(request.getParameter("periodcn")).trim();
				String tab_id =  StringUtil.decode(request.getParameter("tab_id")).trim();
				// Paging is parsed after the text filters, so a bad number fails only after those
				// parameters have been read.
				int pagenumber = Integer.parseInt(request.getParameter("PageNumber"));
				int pagesize = Integer.parseInt(request.getParameter("PageSize"));
				return gps.getPeriodRelateTabList(pagenumber, pagesize, tab_id,periodcd,periodcn);
			}else if(openType.equals("getPeriodListByPer")){
				String tab_id =  StringUtil.decode(request.getParameter("tab_id")).trim();
				// The request parameter is period_cd, although the local variable is named
				// periodcd.
				String periodcd =  StringUtil.decode(request.getParameter("period_cd")).trim();
				return gps.getPeriodRelatebyPeriod(tab_id,periodcd);
			}else if(openType.equals("savePeriodForm")){
				String tab_id = StringUtil.decode(request.getParameter("tab_id")).trim();
				String period_cd = StringUtil.decode(request.getParameter("period_cd")).trim();
				String period_nm = StringUtil.decode(request.getParameter("period_nm")).trim();
				String start_dt  = StringUtil.decode(request.getParameter("start_dt")).trim();
				String stop_dt = StringUtil.decode(request.getParameter("stop_dt")).trim();
				// colse_dt is passed as received, under that spelling, in the close-date position.
				String colse_dt = StringUtil.decode(request.getParameter("colse_dt")).trim();
				// mode is forwarded to insertOrUpdatePeriodRealate, which decides between insert
				// and update.
				String mode = StringUtil.decode(request.getParameter("mode")).trim();
				return gps.insertOrUpdatePeriodRealate(tab_id,period_cd,period_nm,start_dt,stop_dt,colse_dt,mode);
			}else if(openType.equals("savePeriodBatch")){
				String tab_id = StringUtil.decode(request.getParameter("tab_id")).trim();
				// PeriodData is decoded but not trimmed; each parsed map is one period row
				// inserted in a batch for tab_id.
				String PeriodData = StringUtil.decode(request.getParameter("PeriodData"));
				List<LinkedHashMap<String,String>> PeriodDataList = 
					 JsonUtil.Json2List1(PeriodData);
				return gps.insertPeriodRealateBatch(PeriodDataList,tab_id);
			}else if(openType.equals("removePeriodRelate")){
				String tab_id = StringUtil.decode(request.getParameter("tab_id")).trim();
				String period_cd = StringUtil.decode(request.getParameter("period_cd")).trim();
				String base_tab = StringUtil.decode(request.getParameter("base_tab")).trim();
				return gps.removePeriodRelate(tab_id,period_cd,base_tab);
			}else if(openType.equals("checkPeriodcdCorrect")){
				String tab_id = StringUtil.decode(request.getParameter("tab_id")).trim();
				String period_cd = StringUtil.decode(request.getParameter("period_cd")).trim();
				// Backs the checkPeriodcdCorrect operation by checking whether period_cd is
				// already used for tab_id.
				return gps.checkPeriodCdRepeat(tab_id,period_cd);
			}else if(openType.equals("publishPeriodRelate")){
				String tab_id = StringUtil.decode(request.getParameter("tab_id")).trim();
				String period_cd = StringUtil.decode(request.getParameter("period_cd")).trim();
				String relate_type = StringUtil.decode(request.getParameter("relate_type")).trim();
				String base_tab = StringUtil.decode(request.getParameter("base_tab")).trim();
				String sum_type =  StringUtil.decode(request.getParameter("sum_type")).trim();
				// storemethod and releastype are passed raw, and taskset is decoded but not
				// trimmed, unlike the other publish parameters.
				String storemethod = request.getParameter("storemethod");
				String taskset = StringUtil.decode(request.getParameter("taskset"));
				String releastype = request.getParameter("releastype");
				return gps.publishPeriodRelate(tab_id,period_cd,relate_type,base_tab,sum_type,storemethod,taskset,releastype);
			}else if(openType.equals("ReleasePeriodRelate")){
				String tab_id = StringUtil.decode(request.getParameter("tab_id")).trim();
				String period_cd = StringUtil.decode(request.getParameter("period_cd")).trim();
				// base_tab is trimmed but not decoded here, unlike publishPeriodRelate; a missing
				// value throws NullPointerException at trim.
				String base_tab = request.getParameter("base_tab").trim();
				// This branch and sealPeriodRelate call the same method and differ only in the
				// fixed status code, "1" here and "3" there.
				return gps.updatePeriodStatue(tab_id,period_cd,base_tab,"1");
			}else if(openType.equals("sealPeriodRelate")){
				String tab_id = StringUtil.decode(request.getParameter("tab_id")).trim();
				String period_cd = StringUtil.decode(request.getParameter("period_cd")).trim();
				String base_tab = request.getParameter("base_tab").trim();
				return gps.updatePeriodStatue(tab_id,period_cd,base_tab,"3");
			}else if(openType.equals("changeMenuId")){
				// Both values go to the service raw, without decoding or trimming.
				String tab_id = request.getParameter("tab_id");
				String menu_id = request.getParameter("menu_id");
				return gs.updateTabMenuID(tab_id,menu_id);
			}else if(openType.equals("getSystemNm")){
				// Takes no request parameters; the service is always called with the same fixed
				// argument.
				return gs.getSystemNm("");
			}
			return null;
		}
		
}
