/*
 * Handles one statistics request by reading "operType" and sending it to the matching operation.
 * Most branches call StatisMain to create, edit, delete or load a workflow, list external tables
 * and their columns, or delete, insert and load workflow nodes. Running a node goes through
 * DwrManagerUtil, and "addtabOrcol" goes to execuArithmetic.StatisAdapter. Free-text and XML
 * parameters go through StringUtil.decode first, while ids are passed as they arrive. The result
 * string is returned as is, or "0" when no operType matches.
 */
package cn.com.calsario.severlet;

import cn.com.brisarex.push.DwrManagerUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.calsario.execuArithmetic;
import cn.com.calsario.manage.StatisMain;

import javax.servlet.http.HttpServletRequest;

public class statisServerlet{
	
	public String workflowSverlet(HttpServletRequest request){
		String result = "0";
		String operType = request.getParameter("operType");//操作类型
		String flowId = request.getParameter("flowId");//工作流ID
		// operType must be present, since equals is called on it directly.
		if(operType.equals("addFlow")){//新建工作流
			String flowName = StringUtil.decode(request.getParameter("flowName"));//工作流名称
			String flowDesc = StringUtil.decode(request.getParameter("flowDesc"));//工作流描述
			String flowXml = StringUtil.decode(request.getParameter("flowXml"));//工作流描述XML
			String userId = request.getParameter("userId");//UserId
			String typeId = request.getParameter("typeId");//类型Id
			result = StatisMain.addFlow(flowId,flowName,flowDesc,flowXml,userId,typeId);
		}else if(operType.equals("editFlow")){//修改工作流名称
			String flowName = StringUtil.decode(request.getParameter("flowName"));//工作流名称
			String flowXml = StringUtil.decode(request.getParameter("flowXml"));//工作流描述XML
			result = StatisMain.editFlow(flowName,flowXml,flowId);
		}else if(operType.equals("delFlow")){//删除工作流
			result = StatisMain.delFlowById(flowId);
		}else if(operType.equals("loadFlow")){
			result = StatisMain.loadFlowById(flowId);
 		}else if(operType.equals("sysTable")){
			result = StatisMain.getOutDbSysTable();
 		}else if(operType.equals("outTableCols")){
 			String tableName = request.getParameter("tableName");
			result = StatisMain.getOutDbSysTableCols(tableName);
		}else if(operType.equals("outTabColJson")){
 			String tableName = request.getParameter("tableName");
			result = StatisMain.getOutDbTableColJson(tableName);
		}else if(operType.equals("delNode")){
			// Only the flow id is passed here, so the call is scoped to the whole flow, not to one
			// node.
			result = StatisMain.delNodeParamByFlowId(flowId);
		}else if(operType.equals("insertNode")){
			String nodeId = request.getParameter("nodeId");
			String nodeName = StringUtil.decode(request.getParameter("nodeName"));
			String algoCd = request.getParameter("algoCd");
			String seqno = request.getParameter("seqno");
			String nodeXml = StringUtil.decode(request.getParameter("nodeXml"));
			String styleXml = StringUtil.decode(request.getParameter("styleXml"));//样式xml
			result = StatisMain.insertWFNode(flowId,nodeId,nodeName,algoCd,seqno,nodeXml,styleXml);
		}else if(operType.equals("loadNodeParam")){
			String nodeId = request.getParameter("nodeId");
			result = StatisMain.loadNodeParam(flowId,nodeId);
		}else if(operType.equals("execuR")){
			String nodeId = request.getParameter("nodeId");
			String nodeType = request.getParameter("nodeType");
			String nodeXml = StringUtil.decode(request.getParameter("nodeXml"));
			// The result is whatever PushNodeStatus returns for the node id, node type and decoded
			// XML.
			result = DwrManagerUtil.PushNodeStatus(nodeId,nodeType,nodeXml);//执行算法xml
		}else if(operType.equals("addtabOrcol")){
			String nodeXml = StringUtil.decode(request.getParameter("nodeXml"));
			// This call uses the two-argument StatisAdapter with mode 0 and the raw XML, unlike
			// the map-based call in StatisRusult.
			result = execuArithmetic.StatisAdapter(0,nodeXml);
		}
		return result;
	}
	
	/**
	 * This inner class only returns an empty string.
	 */
	public class dealParam{
		public String getJspParam(){//获取JSP参数
			return "";
		}
	}
	
	public static void main(String[] args){
	}
}
