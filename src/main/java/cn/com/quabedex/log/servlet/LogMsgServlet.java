/*
 * Handles log requests selected by operType. "AddLogMsg" writes an entry for a logged-in session
 * user, and "GetLogMsg" returns one page of entries as JSON. "AddLogByWind" writes an entry for a
 * Windows domain account found through LDAPAuthentication and returns "1". Every text parameter
 * passes through StringUtil.decode first, and any other operType returns an empty string.
 */
package cn.com.quabedex.log.servlet;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.quabedex.log.manage.LogMsgMain;
import cn.com.quabedex.login.LDAPAuthentication;
import cn.com.quabedex.login.LoginServlet;
import cn.com.quabedex.login.UserModel;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 日志操作主类.
 * <p>日志服务的分发类（充当Servlet）
 * 功能包括：<br>
 * 1.添加日志<br>
 * 2.查询日志<br>
 * 3.按域账号添加日志
 * </p>
 */
public class LogMsgServlet {
	
	/**
	 * 日志添加和查询接口.
	 */	 
	public String dealServlet(HttpServletRequest request, HttpServletResponse response) {
		
		LogMsgMain lmg=new LogMsgMain();
		
		String res="";//返回值
		
		String operType=request.getParameter("operType");//操作方式
		
		String logType=StringUtil.decode(request.getParameter("logType"));//日志类型(插入日志用)
		
		String logDesc=StringUtil.decode(request.getParameter("logDesc"));//操作描述(插入日志用)	
		
		String userId=StringUtil.decode(request.getParameter("userId"));
		
		String userName=StringUtil.decode(request.getParameter("userName"));
		String userIp = "";
		
		String start=StringUtil.decode(request.getParameter("start"));// 分页开始条
		String end=StringUtil.decode(request.getParameter("end"));// 分页结束条
		
		if (operType.equals("AddLogMsg")){ //添加日志

			HttpSession session=request.getSession();
			UserModel um=(UserModel) session.getAttribute("userModel");
			if (um!=null&&um.getLogin()){
				// Only when both userId and userName are empty are the session's id, the name
				// joined to the act name, and the IP used; otherwise the given values are kept and
				// userIp stays empty.
				if (StringUtil.isNull(userId)&&StringUtil.isNull(userName)){
					userId=um.getUserId();
					userName=um.getUserName()+" "+um.getActName();
					userIp=um.getUserIP();
				}
				// Whether the entry is actually written still depends on PlatformPar.logFlag and
				// logTable, which are checked inside LogMsgMain.addLogMsg.
				LogMsgMain.addLogMsg(logType,logDesc,userId,userName,userIp);
			}		
			
		}else if(operType.equals("GetLogMsg")){//查询日志
			 
			Map<String,Object> map=lmg.getLogMsg(logType,userId,logDesc,start, end);
			
			if (!StringUtil.isNull(map)){
				res=JsonUtil.object2JSON(map);
			}
		} else if (operType.equals("AddLogByWind")) {//按Windows域账号添加日志
			String name = LDAPAuthentication.getDomainUserName(request, response, false);
			if (!StringUtil.isNull(name)) {
				// The returned UserModel supplies the id and IP, while the domain name itself is
				// stored as the user name.
				UserModel um = LoginServlet.loginCheck.LocalH2CheckIgnoreCase(name);
				LogMsgMain.addLogMsg(logType,logDesc,um.getUserId(),name,um.getUserIP());
				res = "1";
			}
			
		}
		
		return res;
	}
	 
	 
	
}
