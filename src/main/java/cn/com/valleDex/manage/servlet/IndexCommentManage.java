/*
 * Serves a single operation, "getIndexList": it reads the paging and filter parameters raw,
 * without decoding, and returns IndexCommentService.getComment's result. Any other openType
 * returns the empty string set at the start.
 */
package cn.com.valleDex.manage.servlet;

import cn.com.valleDex.manage.service.IndexCommentService;

import javax.servlet.http.HttpServletRequest;

public class IndexCommentManage {
		private IndexCommentService ics = new IndexCommentService();
		
		public String tempSverlet(HttpServletRequest request) {
			String str = "";
			
			// A missing openType throws NullPointerException at equals.
			String operType = request.getParameter("openType");
			if(operType.equals("getIndexList")) {
				String pageNum = request.getParameter("PageNumber");
				String pageSize = request.getParameter("PageSize");
				String tabid = request.getParameter("tabid");
				String regcd = request.getParameter("regcd");
				String periodcd = request.getParameter("periodcd");
				String companycd = request.getParameter("companycd");
				
				str = ics.getComment(pageNum, pageSize, tabid, regcd, periodcd, companycd);
			}
			
			return str;
		}

		
}
