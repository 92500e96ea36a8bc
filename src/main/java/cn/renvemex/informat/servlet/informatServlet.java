/*
 * Dispatches a request by its operType parameter to one of the two informatService queries and
 * returns that JSON text. An unrecognised operType returns an empty string.
 */
package cn.renvemex.informat.servlet;

import cn.com.brisarex.severlet.AbstractSelvlet;
import cn.renvemex.informat.service.informatService;

import javax.servlet.http.HttpServletRequest;

public class informatServlet extends AbstractSelvlet {

	private informatService is = new informatService();

	@Override
	public String execSelvlet(HttpServletRequest request) {
		String operType = request.getParameter("operType");
		String result = "";
		// A missing operType makes getParameter return null, so this equals call throws.
		if (operType.equals("getinformatdeptData")) {
			// 获取维保单位信息化积分
			String regcodes = dealParam.getParam(request, "regcodes", 1);
			String period_cd = dealParam.getParam(request, "period_cd", 0);
			result = is.getRecentInformatData(regcodes, period_cd);
		} else if (operType.equals("getInformatDeail")) {
			// 通过查询获取科室
			String regcodes = dealParam.getParam(request, "seldptid", 1);
			String period_cd = dealParam.getParam(request, "seltime", 0);
			String selitemnm = dealParam.getParam(request, "selitemnm", 1);
			String selIndexStr = dealParam.getParam(request, "selIndexStr", 1);
			result = is.getDeptDetailInformation(regcodes, period_cd, selitemnm, selIndexStr);
		}
		return result;
	}
}
