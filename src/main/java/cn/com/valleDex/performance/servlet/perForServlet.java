/*
 * Dispatches performance requests by the operType parameter: each branch reads its own request
 * parameters, and some also take the user and department ids from the session's userModel, then
 * returns the string produced by the matching caclPerforService or registerService call.
 */
package cn.com.valleDex.performance.servlet;

import cn.com.brisarex.severlet.AbstractSelvlet;
import cn.com.quabedex.login.UserModel;
import cn.com.valleDex.performance.service.caclPerforService;
import cn.com.valleDex.performance.service.registerService;

import javax.servlet.http.HttpServletRequest;

public class perForServlet extends AbstractSelvlet {
	private caclPerforService sc = new caclPerforService();

	@Override
	public String execSelvlet(HttpServletRequest request) {
		// The request must carry operType, since equals is called on it directly; an unknown value
		// falls through to the empty result.
		String operType = request.getParameter("operType");
		String result = "";
		if (operType.equals("getPerForTree")) {
			String year = dealParam.getParam(request, "year", 0);
			// Branches that read userModel need a logged-in session holding that attribute, and
			// the tree is built for that user's department and user id.
			UserModel um = (UserModel) request.getSession().getAttribute("userModel");
			String deptId = um.getUserDeptId();
			String userId  = um.getUserId();
			return sc.getPerFormanceTreeGird(year,userId,deptId);
		} else if (operType.equals("getSinglePerForTree")) {
			String period_cd = dealParam.getParam(request, "period_cd", 0);
			String tab_id = dealParam.getParam(request, "tab_id", 0);
			return sc.getSingleTbPerForTreeGrid(period_cd, tab_id);
		}else if (operType.equals("getRegisterInfo")) {
			// Register branches read and change the department-to-report links through static
			// registerService calls and use no session data.
			return registerService.getAllInfo();
		} else if (operType.equals("InsertOrUpdateReg")) {
			String perforSave = dealParam.getParam(request, "perforSave", 1);
			return registerService.InUpPerforList(perforSave);
		} else if (operType.equals("DelReg")) {
			String perforDel = dealParam.getParam(request, "perforDel", 0);
			return registerService.delPerforList(perforDel);
		} else if(operType.equals("getPerForBySysOpt")) {
			UserModel um = (UserModel) request.getSession().getAttribute("userModel");
			String deptId = um.getUserDeptId();
			String userId  = um.getUserId();
			return caclPerforService.getSysSelOpt(deptId, userId);
		} else if(operType.equals("getSelSysPeriod")) {
			String selsysNm = dealParam.getParam(request,"selsysNm",1);
			return caclPerforService.getSelPeriodSysOpt(selsysNm);
		}else if(operType.equals("getPerForBySysTree")) {
			String selsysNm = dealParam.getParam(request,"selsysNm",1);
			String period_cd = dealParam.getParam(request,"period_cd",0);
			UserModel um = (UserModel) request.getSession().getAttribute("userModel");
			String deptId = um.getUserDeptId();
			String userId  = um.getUserId();
			return sc.getPerForBySysGrid(selsysNm,period_cd,deptId,userId);
		}
		return result;
	}

}
