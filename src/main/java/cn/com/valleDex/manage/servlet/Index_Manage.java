/*
 * Branches on the decoded "operType" parameter, which it reads through the nested dealParam
 * helper. No branch ever assigns str, so every path returns the empty string set at the start.
 */
package cn.com.valleDex.manage.servlet;

import cn.com.brisarex.string.StringUtil;
import cn.com.valleDex.manage.service.Index_Service;

import javax.servlet.http.HttpServletRequest;

public class Index_Manage {
		private Index_Service is = new Index_Service();
		
		public String IndexManageServlet(HttpServletRequest request) {
			String str = "";
			
			String operType = dealParam.getJspParam(request, "operType", 1);
			if(operType.equals("loadSystemTree")) {
				// getJspParam does not trim, so the search text is trimmed here; classcd keeps any
				// surrounding whitespace.
				String searchStr = dealParam.getJspParam(request, "index_search", 1).trim();
				String classcd = dealParam.getJspParam(request, "classcd", 1);
			} else if(operType.equals("tempSave")) {
				
			}
			return str;
		}

		/**
		 * Static nested helper used to read request parameters either decoded or raw.
		 */
		public static class dealParam {
			// type 1 decodes the parameter value, any other type returns it raw
			public static String getJspParam(HttpServletRequest request, String paramName, int type) {
				String str = "";
				if(type == 1) {
					str = StringUtil.decode(request.getParameter(paramName));
				} else {
					str =  request.getParameter(paramName);
				}
				return str;
			}
		}

		
}
