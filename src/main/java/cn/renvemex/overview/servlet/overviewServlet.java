/*
 * Dispatches an HTTP request to one overviewService query chosen by its operType parameter and
 * returns the resulting text. Each branch reads its own parameters through dealParam.getParam and
 * passes them unchanged to the service. The service instance is held in a field, while the
 * department list goes through the static method.
 */
package cn.renvemex.overview.servlet;

import cn.com.brisarex.severlet.AbstractSelvlet;
import cn.renvemex.overview.service.overviewService;

import javax.servlet.http.HttpServletRequest;

public class overviewServlet extends AbstractSelvlet{
	
	private overviewService os = new overviewService();

	@Override
	public String execSelvlet(HttpServletRequest request) {
		// A missing operType makes equals throw NullPointerException.
		String operType = request.getParameter("operType");
		String result = "";
		
		if (operType.equals("getOverViewBaseData")){
			String regcodes = dealParam.getParam(request, "regcodes", 1);
			String period_cd = dealParam.getParam(request, "period_cd", 0);
			result = os.getOverViewBaseData(regcodes,period_cd);
		}else if (operType.equals("getDeptList")){
			String regcodes = dealParam.getParam(request, "regcodes", 1);
			result = overviewService.getDeptList(regcodes);
		}else if (operType.equals("getDepartmentData")){
			String seldptid = dealParam.getParam(request, "seldptid", 1);
			String seltime = dealParam.getParam(request, "seltime", 0);
			String neartime = dealParam.getParam(request, "neartime", 0);
			String selModeType = dealParam.getParam(request, "selModeType", 0);
			// selModeType "1" picks the daily window and anything else the month list; both use
			// seltime as the period, and a missing selModeType throws NullPointerException.
			if (selModeType.equals("1")){
				result = os.getDeptData(seldptid, seltime, neartime);
			}else{
				result = os.getMonthDeptData(seldptid, seltime, neartime);
			}
		}else if (operType.equals("getAllDepartmentData")){
			String seltime = dealParam.getParam(request, "seltime", 0);
			String selModeType = dealParam.getParam(request, "selModeType", 0);
			String regcodes = dealParam.getParam(request, "regcodes", 1);
			result = os.getAllDeptData(regcodes,seltime,selModeType);
		}else if (operType.equals("getSrvData")){
			String regcodes = dealParam.getParam(request, "regcodes", 1);
			String period_cd = dealParam.getParam(request, "period_cd", 0);
			result = os.getSrvData(regcodes,period_cd);
		}else if (operType.equals("getShareData")){
			String regcodes = dealParam.getParam(request, "regcodes", 1);
			String period_cd = dealParam.getParam(request, "period_cd", 0);
			String neartime = dealParam.getParam(request, "neartime", 0);
			String modeltype = dealParam.getParam(request, "modeltype", 0);
			result = os.getShareData(regcodes,period_cd,neartime,modeltype);
		}else if (operType.equals("getDockData")){
			String regcodes = dealParam.getParam(request, "regcodes", 1);
			String period_cd = dealParam.getParam(request, "period_cd", 0);
			result = os.getDockData(regcodes,period_cd);
		}
		// The result is the service's JSON or its "-1" sentinel, or the empty string when operType
		// matched no branch.
		return result;
	}
}
