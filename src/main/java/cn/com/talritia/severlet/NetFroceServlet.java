/*
 * Handles a servlet request by operation type. For nodeDesc it returns the description of the node
 * given by the itemid and nodeid parameters, and any other type yields an empty string.
 */
package cn.com.talritia.severlet;

import cn.com.brisarex.severlet.AbstractSelvlet;
import cn.com.talritia.NetFroceMain;

import javax.servlet.http.HttpServletRequest;

public class NetFroceServlet extends AbstractSelvlet {

	@Override
	public String execSelvlet(HttpServletRequest request) {
		String operType = request.getParameter("operType");
		String result = "";
		if ("nodeDesc".equals(operType)) { // 获取节点描述
			String itemid = dealParam.getParam(request, "itemid", 0);
			String nodeid = dealParam.getParam(request, "nodeid", 0);
			result = NetFroceMain.getNodeDesc(itemid, nodeid);
		}
		return result;
	}

}
