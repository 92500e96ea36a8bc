/*
 * Reads the request parameters, decoding the company code, company name and profile text with
 * StringUtil.decode, then uses openType to choose one UnitInfoBus call and returns its string
 * result.
 */
package cn.com.elviLia.servlet;

import cn.com.elviLia.bus.UnitInfoBus;

import cn.com.brisarex.string.StringUtil;

import javax.servlet.http.HttpServletRequest;

public class UnitInfoServlet {

	public String dealServlet(HttpServletRequest request)
	{
		String res="";
		String openType=request.getParameter("openType");
		String company_cd=StringUtil.decode(request.getParameter("companycd"));
		String company_nm=StringUtil.decode(request.getParameter("companynm"));
		String edittype=request.getParameter("edittype");
		String profilecon=StringUtil.decode(request.getParameter("profilecon"));
		String state=request.getParameter("state");
		String start=request.getParameter("start");
		String end=request.getParameter("end");
		// openType is dereferenced directly, so a request without it throws a
		// NullPointerException. Any other value skips every branch and returns the empty string.
		if(openType.equals("GetUnitList"))
		{
			res=UnitInfoBus.getUnitList(company_cd,company_nm,state,start,end);
		}
		else if(openType.equals("GetUnitContent"))
		{
			res=UnitInfoBus.getUnitCountByCD(company_cd,edittype);
		}
		else if(openType.equals("UpdateContent"))
		{
			res=UnitInfoBus.saveUnitInfo(company_cd,profilecon);
		}
		return res;
	}
}
