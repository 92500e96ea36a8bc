/*
 * Dispatches a request by its operType parameter for the user stored in the session under
 * "userModel". "1" returns an encoded list of sub-menus, and "0" logs out by removing the user id
 * from the application-wide "userList" table and resetting the session user. "2" returns "1" only
 * when the user id is set and not "-1", and "msgnumb" returns system-message text from IndexDao.
 * Any other operType returns an empty string.
 */
package cn.com.quabedex.index.severlet;

import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.string.StringUtil;
import cn.com.quabedex.index.dao.IndexDao;
import cn.com.quabedex.login.UserModel;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SimilarSever { 

	private static IndexDao indao=IndexDao.getInstance();
	
	public String IndexSverlet(HttpServletRequest request) {
		
		 
		String str="";
		String operType=request.getParameter("operType");//操作类别
		HttpSession session=request.getSession();
		UserModel um=(UserModel) session.getAttribute("userModel");
		String userId=um.getUserId();
		 
		
		if (operType.equals("1")){//业务系统菜单查询
			String id=request.getParameter("id");
			String group=request.getParameter("group");
			str= getTabsMenu(id,userId,group);
			
		}else if (operType.equals("0")){//退出登录
			_clearSession(request);
		}  else if (operType.equals("2")){//获取当前用户是什么状态
				
			if(StringUtil.isNull(userId)||userId.equals("-1")){
				
			}else{
				 str="1";
			} 
			
		}  else if (operType.equals("msgnumb")){//系统公告提示
			String regCode=um.getRegCode();
			str= indao.getSystemMsgByUserId(userId,regCode);
		} 
		
		return str;
	}

	
	
	private String getTabsMenu(String id, String userId,String group) {
		String str="";
		List<LinkedHashMap<String,String>> li=indao.getSubMenu(id,userId,group);
		String url="";
		int  i=0;
		for(LinkedHashMap<String,String> rm:li){
			// Adds the row separator only before the second and later rows, so there is no leading
			// or trailing separator.
			if(i>0){
				str+=PlatformPar.rowSplit;
				}
			url=rm.get("url");
			// Relative URLs get the menu id and type appended; for example, "menu.jsp?a=1" with id
			// 5 and type_id 2 becomes "menu.jsp?a=1&id=5&typeid=2".
			if(url.indexOf("http")<0){ 
				if (url.indexOf("?")>=0){
					url=url+"&";
				}else
				{
					url=url+"?";
				}
				url=url+"id="+rm.get("id")+"&typeid="+rm.get("type_id");		
			}
			 
			str=str+rm.get("id")+PlatformPar.colSplit+
				 		rm.get("name")+PlatformPar.colSplit+
				  		url+PlatformPar.colSplit+
				 		rm.get("target");
			i++;
		}
		
		return StringUtil.encode(str);
	}
	
	private void _clearSession(HttpServletRequest request){

		HttpSession session=request.getSession();
		ServletContext application = session.getServletContext();
		UserModel lModel=(UserModel) session.getAttribute("userModel");
		
		
		String userId=lModel.getUserId();
		
		Hashtable usersTable = (Hashtable) application.getAttribute("userList");
		
		if(usersTable.containsKey(userId)){
			usersTable.remove(userId);
			application.setAttribute("userList", usersTable);
		}

		// The session is given an empty UserModel instead of being invalidated, so later requests
		// still find a "userModel" attribute.
		session.setAttribute("userModel", new UserModel());
		application.setAttribute("userList", usersTable);
	}
	public static void main(String[] args) {

	}
}
