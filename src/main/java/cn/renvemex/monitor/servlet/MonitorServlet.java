/*
 * Routes each request to one MonitorService method, chosen by the operType parameter, and returns
 * that method's JSON string. Each branch reads its own request parameters. It decodes some through
 * StringUtil.decode or dealParam.getParam, converts paging values with Integer.parseInt and
 * forwards the rest as read. An operType that matches no branch, including a missing one, makes
 * execSelvlet return null.
 */
package cn.renvemex.monitor.servlet;

import cn.com.brisarex.severlet.AbstractSelvlet;
import cn.com.brisarex.string.StringUtil;
import cn.renvemex.monitor.service.MonitorService;

import javax.servlet.http.HttpServletRequest;

public class MonitorServlet extends AbstractSelvlet{

	/**
	 * MonitorService keeps no per-instance state, so one instance serves every request.
	 */
	private static MonitorService ms=MonitorService.getInstance();
	@Override
	public String execSelvlet(HttpServletRequest request) {
		String str="";
		String operType=request.getParameter("operType");
		if("getCheckMonitor".equals(operType)){
			// Integer.parseInt throws NumberFormatException when pageNumber or pageSize is absent
			// or not a whole number, so paged operations need both.
			int pagenumber=Integer.parseInt(request.getParameter("pageNumber"));
			int pagesize=Integer.parseInt(request.getParameter("pageSize"));
			String userId=request.getParameter("userId");
			String cond=StringUtil.decode(request.getParameter("cond"));
			String timeType=request.getParameter("timeType");//1\0标识是否为筛选最近一次数据
			String orderCond=StringUtil.decode(request.getParameter("orderCond"));
			String regcodes=StringUtil.decode(request.getParameter("regcodes"));
			// timeType is passed undecoded; only the exact value "1" turns on the latest-only
			// filter in the service.
			str=ms.getCheckMonitor(pagenumber, pagesize, userId, cond, timeType, orderCond, regcodes);
		}
		else if("getCheckMonitor2".equals(operType)){
			String periodcd=StringUtil.decode(request.getParameter("periodcd"));
			String regcodes=StringUtil.decode(request.getParameter("regcodes"));
			str = ms.getCheckMonitor2(periodcd,regcodes);
		}
		else if("getUpdateMonitor".equals(operType)){
			int pagenumber=Integer.parseInt(request.getParameter("pageNumber"));
			int pagesize=Integer.parseInt(request.getParameter("pageSize"));
			String userId=request.getParameter("userId");
			String cond=StringUtil.decode(request.getParameter("cond"));
			String regcodes=StringUtil.decode(request.getParameter("regcodes"));
			String orderCond=StringUtil.decode(request.getParameter("orderCond"));
			// Argument order differs from the reading order here, with orderCond passed before
			// regcodes.
			str=ms.getUpdateMonitor(pagenumber, pagesize, userId, cond,orderCond, regcodes);
		}
		else if("getInterfaceMonitor".equals(operType)){
			String cond=StringUtil.decode(request.getParameter("cond"));
			String orderCond=StringUtil.decode(request.getParameter("orderCond"));
			String regcodes=StringUtil.decode(request.getParameter("regcodes"));
			str = ms.getInterfaceMonitor(cond,orderCond, regcodes);
		}
		else if("getDelayCata".equals(operType)){
			String periodcd=StringUtil.decode(request.getParameter("periodcd"));
			String regcodes=StringUtil.decode(request.getParameter("regcodes"));
			str=ms.getDelayCata(periodcd,regcodes);
		}
		
		else if("getInterfaceMonitor2".equals(operType)){
			// This operation reads the period from period_cd, while getCheckMonitor2 and
			// getDelayCata read periodcd.
			String periodcd=StringUtil.decode(request.getParameter("period_cd"));
			String orderCond=StringUtil.decode(request.getParameter("orderCond"));
			String regcodes=StringUtil.decode(request.getParameter("regcodes"));
			str = ms.getInterfaceMonitor2(periodcd,orderCond, regcodes);
		}
		else if("getServiceApply".equals(operType)){//服务运行监控情况  
			// regcodes and cataName go through dealParam.getParam, while dates and selectType are
			// read raw, so a missing one arrives as null and its filter is skipped.
			String regcodes = dealParam.getParam(request, "regcodes", 1);
			String selectType = request.getParameter("selectType");//视图选择
			String startDt = request.getParameter("startDt");
			String endDt = request.getParameter("endDt");
			String cataName = dealParam.getParam(request, "cataName", 1);
			// groupFields must be present, because the service splits it without a null check;
			// send an empty string for no extra columns.
			String groupFields = request.getParameter("groupFields");
			str = ms.getServiceApply(regcodes,selectType,startDt,endDt,cataName,groupFields);
		}else if("getDataUpdate".equals(operType)){//查询数据更新情况
			String regcodes = dealParam.getParam(request, "regcodes", 1);
			String startDt = request.getParameter("startDt");
			String endDt = request.getParameter("endDt");
			String cataName = dealParam.getParam(request, "cataName", 1);
			String groupFields = request.getParameter("groupFields");
			str = ms.getDataUpdate(regcodes,startDt,endDt,cataName,groupFields);
		}else if("getIndexList".equals(operType)){//弹窗显示各项指标数量
			// These values are passed without decoding and fill keys 1 to 3 of the service's
			// parameter map in this order.
			String period_cd = request.getParameter("period_cd");
			String cata_id = request.getParameter("cata_id");
			String use_apply_id = request.getParameter("use_apply_id");
			str = ms.getIndexList(period_cd,cata_id,use_apply_id);
			
		}else if("getDepartmentView".equals(operType)){//部门视图查询
			String period_cd = request.getParameter("period_cd");
			String regcodes = dealParam.getParam(request, "regcodes", 1);
			String vmName = dealParam.getParam(request, "vmName", 1);
			String ipName = dealParam.getParam(request, "ipName", 1);
			str = ms.getDepartmentView(period_cd,regcodes,vmName,ipName);
			
		}else if("getVirtualDetail".equals(operType)){//部门视图点击租户名称跳转租户详细内容
			String period_cd = request.getParameter("period_cd");//期数
			String selDeptId = request.getParameter("selDeptId");//租户id
			int pageNumber = Integer.parseInt(request.getParameter("pageNumber"));//页码
			int pageSize = Integer.parseInt(request.getParameter("pageSize"));//页条数
			// The selected tenant id becomes the department restriction for the detail query.
			str = ms.getVirtualDetail(period_cd,selDeptId,pageNumber,pageSize);
			
		}else if("getHostDetail".equals(operType)){
			// period_cd sets the TB35.DIM1 period for the host detail query.
			String period_cd = request.getParameter("period_cd");
			String selDeptId = request.getParameter("selDeptId");
			int pageNumber = Integer.parseInt(request.getParameter("pageNumber"));//页码
			int pageSize = Integer.parseInt(request.getParameter("pageSize"));//页条数
			str = ms.getHostDetail(period_cd,selDeptId,pageNumber,pageSize);
		}
		else{
			// Returning here means the empty default of str never reaches the caller.
			return null;
		}
		return str;
	}

}
