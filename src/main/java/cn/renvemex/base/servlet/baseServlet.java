/*
 * Dispatches each request by its operType parameter to the login, hardware-statistics or
 * password-change call on one baseService, and returns the resulting string. An unrecognised
 * operType returns an empty string.
 */
package cn.renvemex.base.servlet;

import cn.com.brisarex.severlet.AbstractSelvlet;
import cn.com.quabedex.login.UserModel;
import cn.renvemex.base.service.baseService;

import javax.servlet.http.HttpServletRequest;

public class baseServlet extends AbstractSelvlet{

	private baseService bService = new baseService();

	@Override
	public String execSelvlet(HttpServletRequest request) {
		// Callers must send operType, since equals is called on it directly.
		String operType = request.getParameter("operType");
		String result = "";
		if(operType.equals("getUserInfo")) { //获取登陆用户信息
			String account = dealParam.getParam(request, "account", 1);
			String pwd = dealParam.getParam(request, "pwd", 1);
			result = bService.getUserInfo(account, pwd, request);
		}else if(operType.equals("getHardWareViewData")) {//首页硬件数据查询
			String selDeptId = dealParam.getParam(request, "selDeptId", 0);
			String period_cd = dealParam.getParam(request, "period_cd", 0);
			result = bService.getHardWareViewData(selDeptId, period_cd);
		}else if(operType.equals("changePwd")) {//修改密码(登录用户本人)
			// Relies on an earlier successful getUserInfo in the same session, which stored
			// userModel. The user id comes from the session, not from request parameters.
			String userId = ((UserModel) request.getSession().getAttribute("userModel")).getUserId();
			String encryptPwd = dealParam.getParam(request, "encryptPwd", 1);
			result = bService.ChangeUserPwd(userId,encryptPwd);
		}
		return result;
	}

}
