/*
 * Routes a request to one DranoLioBus operation chosen by the "openType" parameter and returns the
 * result as a string. Every other parameter is read and decoded before the branch is chosen, even
 * ones the chosen branch never uses. The user id comes from the session's "userModel" attribute.
 * Read results are wrapped with StringUtil.encode, save and update results are returned as the bus
 * gives them, and the node, table and delete branches return an empty string, as does any
 * unmatched openType.
 */
package cn.com.dranolio.servlet;

import cn.com.brisarex.string.StringUtil;
import cn.com.dranolio.bus.DranoLioBus;
import cn.com.quabedex.login.UserModel;

import javax.servlet.http.HttpServletRequest;

public class DranoLioServlet {
	public String dealRequest(HttpServletRequest request) {
		String res = "";
		String openType = request.getParameter("openType");
		String tabnm = request.getParameter("tabnm");
		String flowId = request.getParameter("flowId");
		String flowName = StringUtil.decode(request.getParameter("flowName"));
		String flowDesc = StringUtil.decode(request.getParameter("flowDesc"));
		String wfInfo = StringUtil.decode(request.getParameter("flowXml"));
		String sqlxml = StringUtil.decode(request.getParameter("sqlxml"));
		String viewnm = StringUtil.decode(request.getParameter("viewnm"));
		String node_id = StringUtil.decode(request.getParameter("node_id"));
		String table_nm = StringUtil.decode(request.getParameter("table_nm"));
		String node_xml = StringUtil.decode(request.getParameter("node_xml"));
		String tables_id = StringUtil.decode(request.getParameter("tables_id"));
		String tables_xml = StringUtil
				.decode(request.getParameter("tables_xml"));
		String columns_xml = StringUtil.decode(request
				.getParameter("columns_xml"));
		DranoLioBus jtb = new DranoLioBus();
		// 获取当前用户信息
		String userId = ((UserModel) request.getSession().getAttribute("userModel")).getUserId();
		if (openType.equals("GetColStr")) {
			res = StringUtil.encode(jtb.getColsStrByTabNM(tabnm));
		} else if (openType.equals("addFlow")) {
			res = jtb.saveWF_ITEM(flowName, flowDesc, wfInfo, sqlxml, userId,
					viewnm);
		} else if (openType.equals("AddNodeXml")) {
			// Add and update share addNodeXML and differ only in the leading flag, "0" here and
			// "1" in the UpdateNodeXml branch.
			jtb.addNodeXML("0", flowId, node_id, table_nm, node_xml);
		} else if (openType.equals("AddTablesXml")) {
			// Same flag scheme as the node branches: "0" adds and "1" updates through
			// addTablesXML.
			jtb.addTablesXML("0", flowId, tables_id, tables_xml, columns_xml);
		} else if (openType.equals("UpdateNodeXml")) {
			jtb.addNodeXML("1", flowId, node_id, table_nm, node_xml);
		} else if (openType.equals("UpdateTablesXml")) {
			jtb.addTablesXML("1", flowId, tables_id, tables_xml, columns_xml);
		} else if (openType.equals("loadFlow")) {
			// "field" is read only in this branch and picks what getFlow_XML returns for the flow.
			String field = StringUtil.decode(request.getParameter("field"));
			res = StringUtil.encode(jtb.getFlow_XML(field, flowId));
		} else if (openType.equals("loadNodeXML")) {
			res = StringUtil.encode(jtb.getWFNodeXNL(flowId));
		} else if (openType.equals("loadTablesXML")) {
			res = StringUtil.encode(jtb.getWFTablesXNL(flowId));
		} else if (openType.equals("PreviewSQLRes")) {
			String sql = StringUtil.decode(request.getParameter("sql"));
			// The decoded "sql" parameter goes to getSQLRes, and its result is encoded before it
			// is returned.
			res = jtb.getSQLRes(sql);
			res = StringUtil.encode(res);
		} else if (openType.equals("UpdateFlow")) {
			res = jtb.updateWF_ITEM(flowId, flowName, flowDesc, wfInfo, sqlxml,
					userId, viewnm);
		} else if (openType.equals("DeleteFlow")) {
			jtb.deleteFlow(flowId);
		} else if (openType.equals("getWorkFlowTreeData")) {
			res = StringUtil.encode(jtb.getModelTree());
		} else if (openType.equals("getTablesTreeData")) {
			String tabStr = jtb.getTablesJson();
			res = StringUtil.encode(tabStr);
		}
		return res;
	}
}
