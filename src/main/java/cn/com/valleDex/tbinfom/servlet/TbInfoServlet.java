/*
 * Routes a request by its openType parameter to a period lookup, the first tree node, the highest
 * grade or a node's children. It returns the string that TbInfoService or GR_PeriodService builds,
 * and null for any other openType. A missing openType makes equals throw NullPointerException.
 */
package cn.com.valleDex.tbinfom.servlet;

import cn.com.brisarex.string.StringUtil;
import cn.com.valleDex.manage.service.GR_PeriodService;
import cn.com.valleDex.tbinfom.service.TbInfoService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TbInfoServlet{
	private TbInfoService ts=new TbInfoService();
	private  GR_PeriodService gps=new GR_PeriodService();

	
	public String dealRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String openType = request.getParameter("openType");
		if(openType.equals("getPeriocdByTabId")) {
			// Each parameter is decoded with StringUtil.decode and then trimmed before use.
			String tab_id = StringUtil.decode(request.getParameter("tab_id")).trim();
			return gps.getPeriodRelateTabList(tab_id);
		}
		else if(openType.equals("getTbinfoFirstNode")) {
			String period = StringUtil.decode(request.getParameter("period")).trim();
			String base_tb = StringUtil.decode(request.getParameter("base_tb")).trim();
			String grade_id = StringUtil.decode(request.getParameter("grade_id")).trim();
			String maxGrandLevel = StringUtil.decode(request.getParameter("maxGrandLevel")).trim();
			
			// The first-node request sends no parentReg or pid; getTbinfoFirstNode fixes those
			// values itself.
			return ts.getTbinfoFirstNode(period,base_tb,grade_id,maxGrandLevel);
		}
		else if(openType.equals("getMaxGrandId")) {
			return  ts.getMaxGrandId();
		}
		else if(openType.equals("getChildenNode")) {
			String period = StringUtil.decode(request.getParameter("period")).trim();
			String base_tb = StringUtil.decode(request.getParameter("base_tb")).trim();
			String grade_id = StringUtil.decode(request.getParameter("grade_id")).trim();
			String maxGrandLevel = StringUtil.decode(request.getParameter("maxGrandLevel")).trim();
			String parentReg = StringUtil.decode(request.getParameter("parentReg")).trim();
			String parentGradeLevel = StringUtil.decode(request.getParameter("parentGradeLevel")).trim();
			String pid = StringUtil.decode(request.getParameter("pid")).trim();
			
			String isCom=StringUtil.decode(request.getParameter("isCom")).trim();
			String haschild=StringUtil.decode(request.getParameter("haschild")).trim();
			
			// The arguments follow the method's parameter order, which differs from the order they
			// were read: grade_id and maxGrandLevel come before parentGradeLevel and parentReg.
			return ts.getTBChildeNode(period,base_tb,grade_id,maxGrandLevel,parentGradeLevel,parentReg,pid,isCom,haschild);
		}
		return null ;
	}
}
