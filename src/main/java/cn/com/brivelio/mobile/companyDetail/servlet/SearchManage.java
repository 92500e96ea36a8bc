/*
 * Sends each request to one DetailService query chosen by the openType parameter and returns the
 * service's string result. Each branch reads its own request parameters, decodes the free-text
 * ones through StringUtil.decode, and passes them to one service method. The only state the
 * servlet keeps is the shared service instance.
 */
package cn.com.brivelio.mobile.companyDetail.servlet;

import cn.com.brivelio.mobile.companyDetail.service.DetailService;
import cn.com.brisarex.severlet.AbstractSelvlet;
import cn.com.brisarex.string.StringUtil;

import javax.servlet.http.HttpServletRequest;

public class SearchManage extends AbstractSelvlet {

	/**
	 * One service instance is obtained when the class loads and is shared by every request this
	 * servlet handles.
	 */
	private static DetailService detailService = DetailService.getInstance();

	public String execSelvlet(HttpServletRequest httpServletRequest) {
		String result = "";
		// The parameter read is named openType. A value that matches none of the branches falls
		// through to a null return.
		String operType = httpServletRequest.getParameter("openType");
		if ("getTableList".equals(operType)) {
			// Integer.parseInt throws NumberFormatException if PageNumber or PageSize is missing
			// or not numeric, so paging requests must send both.
			int pagenumber = Integer.parseInt(httpServletRequest.getParameter("PageNumber"));
			int pagesize = Integer.parseInt(httpServletRequest.getParameter("PageSize"));
			String tempname = StringUtil.decode(httpServletRequest.getParameter("TempName"));
			String companyname = StringUtil.decode(httpServletRequest.getParameter("CompanyName"));
			String userId = httpServletRequest.getParameter("userId");
			String typeid = httpServletRequest.getParameter("type_id");
			String reporttype = httpServletRequest.getParameter("Reporttype");
			String companytype = httpServletRequest.getParameter("companytype");
			result = this.detailService.getTBList(pagenumber, pagesize, tempname, companyname, reporttype, userId,
					typeid, companytype);
			return result;
		} else if ("getcompanyList".equals(operType)) {
			String userId = httpServletRequest.getParameter("userId");
			String typeid = httpServletRequest.getParameter("typeId");
			String reporttype = httpServletRequest.getParameter("Reporttype");
			result = this.detailService.getcompanyList(reporttype, userId, typeid);
			return result;
	    } else if ("getCompanyList".equals(operType)) {
			int pagenumber = Integer.parseInt(httpServletRequest.getParameter("PageNumber"));
			int pagesize = Integer.parseInt(httpServletRequest.getParameter("PageSize"));
			String companyname = StringUtil.decode(httpServletRequest.getParameter("companyName"));
			String userId = httpServletRequest.getParameter("userId");
			String typeid = httpServletRequest.getParameter("type_id");
			// The table, field list, condition and ordering values are decoded before they are
			// passed on. The region authorization values are passed as received.
			String table = StringUtil.decode(httpServletRequest.getParameter("tab"));
			String periodCd = httpServletRequest.getParameter("periodCd");
			String fields = StringUtil.decode(httpServletRequest.getParameter("fields"));
			String cond = StringUtil.decode(httpServletRequest.getParameter("cond"));
			String orderCond = StringUtil.decode(httpServletRequest.getParameter("orderCond"));
			String company_tab = StringUtil.decode(httpServletRequest.getParameter("company_tab"));
			String pkcode = httpServletRequest.getParameter("pkcode");
			String regionauthcd=httpServletRequest.getParameter("regionauthcd");
			String regionauthtype=httpServletRequest.getParameter("regionauthtype");
			String userregcond=httpServletRequest.getParameter("userregcond");
			return this.detailService.getCompanyList(pagenumber, pagesize, table, companyname, periodCd, userId, typeid,
					fields, cond, orderCond, company_tab, pkcode,regionauthcd,regionauthtype,userregcond);
		} else if ("getCompanyDetail".equals(operType)) { // 查看一张表中某一家公司的所有指标
			String table = StringUtil.decode(httpServletRequest.getParameter("tab"));
			String periodCd = httpServletRequest.getParameter("periodCd");
			String fields = StringUtil.decode(httpServletRequest.getParameter("fields"));
			String regcd = httpServletRequest.getParameter("regcd");
			String companycd = httpServletRequest.getParameter("companycd");
			String fieldrule=httpServletRequest.getParameter("fieldrule");
			return this.detailService.getCompanyDetail(table, periodCd, fields, regcd, companycd,fieldrule);
		} else if ("getFields".equals(operType)) {
			String tabId = httpServletRequest.getParameter("tabId");
			String firestTreeNum=httpServletRequest.getParameter("firestTreeNum");
			String keyword = StringUtil.decode(httpServletRequest.getParameter("keyword"));
			return this.detailService.getFieldsName(tabId,firestTreeNum, keyword);
		} else if ("getUserId".equals(operType)) {
			String username = httpServletRequest.getParameter("username");
			return this.detailService.getUserId(username);
		} else if ("addAttention".equals(operType)) {
			String tabId = httpServletRequest.getParameter("tabId");
			String field = StringUtil.decode(httpServletRequest.getParameter("field"));
			return this.detailService.addAttention(tabId, field);
		}
		// Reached only when openType matches no branch, including when it is missing.
		return null;
	}
}
