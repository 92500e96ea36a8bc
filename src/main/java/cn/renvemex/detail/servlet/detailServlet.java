/*
 * Dispatches catalogue requests to detailService based on the operType parameter and returns its
 * string result, or an empty string for any other operType.
 */
package cn.renvemex.detail.servlet;

import cn.com.brisarex.severlet.AbstractSelvlet;
import cn.renvemex.detail.service.detailService;

import javax.servlet.http.HttpServletRequest;

public class detailServlet extends AbstractSelvlet
{
	private detailService ds = new detailService();

	@Override
	public String execSelvlet(HttpServletRequest request)
	{
		String operType = request.getParameter("operType");// 操作

		String result = "";// 结果集
		if (operType.equals("getCataLogue"))
		{// 获取编目数据
			// 对单双引号进行转译,这一步是为指标查询，如果返回了正常数据，则不需要转移
			String regcodes = dealParam.getParam(request, "seldptid", 1);
			String startDt = dealParam.getParam(request, "startDt", 0);
			String endDt = dealParam.getParam(request, "endDt", 0);
			String cataName = dealParam.getParam(request, "cataName", 1);
			String selIndexStr = dealParam.getParam(request, "selIndexStr", 1);
			result = ds.getCataLogueData(regcodes, startDt, endDt, cataName, selIndexStr);
		}else if(operType.equals("getCataIndex")){//获取表编目的指标列表
			// seldtime becomes the period code for getCataIndex, whose "-1" for no indexes goes
			// back to the client unchanged.
			String seldtime = dealParam.getParam(request, "seldtime", 0);
			String cata_id = dealParam.getParam(request, "cata_id", 0);
			result = ds.getCataIndex(seldtime, cata_id);
		}
		return result;
	}

}
