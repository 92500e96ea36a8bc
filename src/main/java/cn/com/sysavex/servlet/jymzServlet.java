/*
 * Answers "getDpdata" by reading "period" through dealParam and returning the jymzService JSON.
 */
package cn.com.sysavex.servlet;

import cn.com.brisarex.severlet.AbstractSelvlet;
import cn.com.sysavex.service.jymzService;

import javax.servlet.http.HttpServletRequest;

public class jymzServlet extends AbstractSelvlet {
	private jymzService js = new jymzService();

	@Override
	public String execSelvlet(HttpServletRequest request) {
		String operType = request.getParameter("operType");
		//根据service调用dao取民政数据并依据指标关系表对映射web
		if ("getDpdata".equals(operType)) {	
			//基于配置项取指标取数
			String period = dealParam.getParam(request, "period", 0);
			return js.getIndexData(period);
		}
		// Any other operType returns null.
		return null;
	}
}
