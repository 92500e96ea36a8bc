/*
 * Reads the decoded "operType" and "period_cd" parameters and returns a string fetched through
 * LGTBService for the chosen operation. Any other operation returns the empty string.
 */
package cn.com.valleDex.manage.servlet;

import cn.com.brisarex.string.StringUtil;
import cn.com.valleDex.manage.service.LGTBService;

import javax.servlet.http.HttpServletRequest;

public class LGTBManage {
	
	private LGTBService lgtbService = new LGTBService();
	
	public String tempSverlet(HttpServletRequest request) {
		
		String str = "";
		String period_cd = "";
		
		// Unlike the GReport classes, this reads the parameter named operType, not openType.
		String operType = dealParam.getJspParam(request, "operType", 1);
		if(operType.equals("getDateAll")) {
			period_cd = dealParam.getJspParam(request, "period_cd", 1);
			
			// getDateAll calls a static method on LGTBService, whereas getMYDate goes through the
			// lgtbService instance field.
			str = LGTBService.getDateAllFromJYTB(period_cd);
		} else if(operType.equals("getMYDate")) {
			period_cd = dealParam.getJspParam(request, "period_cd", 1);
			
			str = lgtbService.getMYDateFromJYTB(period_cd);
		}
		
		return str;
	}
	
	
	/**
	 * Works the same way as the nested dealParam in Index_Manage and is kept separately in this
	 * class.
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
