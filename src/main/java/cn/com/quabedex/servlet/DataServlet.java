/*
 * Exposes one endpoint for GET and POST that chooses its work by the type parameter and writes the
 * result as a JSON response. List types (users, yqdata1, yqdata2, getetl, gettask, getdataflow,
 * getlandcacl) read through ServletMain without a token. Type token checks a name and an
 * MD5-hashed password and returns a JWT holding today's date and the user fields. Other types need
 * a token issued today and run an ETL, task, data flow or land calculation by id.
 */
package cn.com.quabedex.servlet;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.MD5;
import cn.com.brisarex.string.StringUtil;
import cn.com.valleDex.fnog.GradingTradeMain;
import cn.com.calsario.manage.StatisMain;
import cn.com.quabedex.login.UserModel;
import cn.com.quabedex.login.manage.LoginMain;
import cn.com.quabedex.task.TaskServiceMain;
import cn.com.quabedex.token.JwtUtil;
import cn.com.zallario.manage.UploadManage;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DataServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		processRequest(request, response);
	}
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		processRequest(request, response);
	}
	/**
	 * Being synchronized, the servlet handles one request at a time. Any exception, including one
	 * from a missing type parameter, is printed and leaves result empty, so an empty body is sent.
	 */
	private synchronized void processRequest(HttpServletRequest request, HttpServletResponse response){
		String result ="";
		try {
			String type = request.getParameter("type");
			if(type.equals("users"))
			{
				result = ServletMain.getUsers();
			}else
			if(type.equals("yqdata1")){
				result = ServletMain.getYqData1();
			}
			if(type.equals("yqdata2")){
				String user_id = request.getParameter("user_id");
				result = ServletMain.getYqData2(user_id);
			}else
			if(type.equals("getetl")){
				result = ServletMain.getETLs();
			}else
			if(type.equals("gettask")){
				result = ServletMain.getTasks();
			}else
			if(type.equals("getdataflow")){
				result = ServletMain.getFlows();
			}else
			if(type.equals("getlandcacl")){
				result = ServletMain.getLandCalc();
			}
			else
			if(type.equals("token")){
				String name = request.getParameter("name");
				String pwd = request.getParameter("pwd");
				// A missing password is hashed as the empty string; if login fails, result stays
				// empty.
				UserModel lModel = LoginMain.getCheckUserIgnoreCase(name, new MD5().getMD5ofStr(pwd == null ? "" : pwd));
				if(lModel.getLogin()){
					Map<String,Object> map = new HashMap<String,Object>();
					// start records the day of issue, which the token check below compares with
					// today.
					map.put("start", DateUtil.getCurrentDate1("yyyyMMdd"));
					Map<String,String> user = lModel.getUserMap(lModel);
					map.putAll(user);	
					result = JwtUtil.createToken(map);
				}
			}
			else{
				String token = request.getParameter("token");
				if(!StringUtil.isNull(token)){
					Map<String,String> tmap = JwtUtil.validToken(token);
					String start = tmap.get("start");
					//令牌仅在签发当天有效
					if(start.equals(DateUtil.getCurrentDate1("yyyyMMdd"))){
						String id = request.getParameter("id");
						if(type.equals("etl")){
							result = UploadManage.etlDataUpdate(id);
						}else
						if(type.equals("task")){
							result = TaskServiceMain.runTaskBytaskId(id);
						}else
						if(type.equals("dataflow")){
							result = StatisMain.runTaskByFlowId(id);
						}else
						if(type.equals("landcacl")){
							String dt = request.getParameter("dt");
							result = GradingTradeMain.calIdxByConfig2(dt,id);
						}
					}
				}
								
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		writeJsonData(response, result);
	}
	private static void writeJsonData(HttpServletResponse resp, String data){
		// The content type is set before getWriter, so the UTF-8 charset applies to the writer.
		resp.setContentType("application/json;charset=utf-8");
		PrintWriter writer = null;
		try {
			writer = resp.getWriter();
			writer.print(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			writer.flush();
			writer.close();
		}
	}

}
