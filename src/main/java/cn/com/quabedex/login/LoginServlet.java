package cn.com.quabedex.login;

import cn.com.brisarex.MD5;
import cn.com.quabedex.login.manage.LoginMain;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 用户登录Servlet
 * <p>
 * Parameters: name (user name), pwd (plain password; MD5 is taken here).<br>
 * Reply (text): "1" logged in; otherwise the reason the login failed
 * (UserModel msg: not registered / wrong password / account cancelled).
 * </p>
 */
public class LoginServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		processRequest(request, response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		processRequest(request, response);
	}

	private void processRequest(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String name = request.getParameter("name");
		String pwd = request.getParameter("pwd");
		if (name == null)
			name = "";
		if (pwd == null)
			pwd = "";
		MD5 md = new MD5();
		UserModel um = LoginMain.getCheckUser(name, md.getMD5ofStr(pwd));
		String result;
		if (um.getLogin()) {
			um.setUserIP(request.getRemoteAddr());
			HttpSession session = request.getSession();
			session.setAttribute("userModel", um);
			//登记在线用户(按用户ID)
			ServletContext application = session.getServletContext();
			synchronized (application) {
				Hashtable usersTable = (Hashtable) application.getAttribute("userList");
				if (usersTable == null)
					usersTable = new Hashtable();
				usersTable.put(um.getUserId(), um);
				application.setAttribute("userList", usersTable);
			}
			result = "1";
		} else {
			result = um.getMsg();
		}
		response.setContentType("text/plain;charset=UTF-8");
		PrintWriter writer = response.getWriter();
		writer.print(result);
		writer.flush();
	}

	/**
	 * 本地(H2系统库)用户校验
	 */
	public static class loginCheck {

		/**
		 * 按用户名(忽略大小写)校验用户，不校验密码
		 * @param name
		 * @return UserModel, getLogin() true when the user exists and is not cancelled
		 */
		public static UserModel LocalH2CheckIgnoreCase(String name) {
			return LoginMain.getCheckUserIgnoreCase(name);
		}
	}
}
