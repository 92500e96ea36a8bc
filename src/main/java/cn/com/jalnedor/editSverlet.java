/*
 * Dispatches a request by `operType` to one of several actions: table add, edit or delete; region
 * or department distribution; or department and industry lookups. Add, edit and delete are logged
 * with the session user's id, name and IP. The method is synchronized, so requests on one instance
 * run one at a time. An unknown `operType` returns "".
 */
package cn.com.jalnedor;

import cn.com.brisarex.severlet.AbstractSelvlet;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.db.table.TableOperMain;
import cn.com.quabedex.log.manage.LogMsgMain;
import cn.com.quabedex.login.UserModel;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class editSverlet extends AbstractSelvlet {
	@Override
	public synchronized String execSelvlet(HttpServletRequest request) {
		String result = "";
		String operType = dealParam.getJspParam(request, "operType", 0);
		String tablename = dealParam.getJspParam(request, "tablename", 0);
		String datas = dealParam.getJspParam(request, "datas", 1);
		HttpSession session = request.getSession(true);
		// Needs a `userModel` attribute in the session; every branch reads the user fields first.
		UserModel um = (UserModel) session.getAttribute("userModel");
		String userid = um.getUserId();
		String username = um.getUserName() + ":" + um.getActName();
		String userip = um.getUserIP();
		if (operType.equals("add")) { // 添加
			Map<String, String> dm = JsonUtil.parseJSON2Map1(datas);
			result = TableOperMain.TableDataAddOne(tablename, dm);
			LogMsgMain.addLogMsg("2", "添加数据:" + dm.get("user_id"), userid, username, userip);
		} else if (operType.equals("edit")) {
			List<Map<String, String>> dateLi = JsonUtil.Json2List0(datas);
			// The edit is logged before the update runs, naming the `user_id` value found among
			// the submitted cd/vl pairs.
			LogMsgMain.addLogMsg("2", "编辑数据:" + getUserId(dateLi), userid, username, userip);
			result = TableOperMain.TableDataUpdateOne(tablename, dateLi);
		} else if (operType.equals("delect")) { // 删除
			Map<String, String> dm = JsonUtil.parseJSON2Map1(datas);
			String user = um.getUserName();
			// The row is deleted only when writing this log returns a non-negative count; the
			// delete message is logged either way.
			int n = DateMain.insertMainindustryLog(user, dm);
			if (n >= 0) {
				result = TableOperMain.TableDataDelOne(tablename, dm);
			}
			LogMsgMain.addLogMsg("2", "删除数据:" + datas, userid, username, userip);
		} else if (operType.equals("regin")) {
			String cd = dealParam.getJspParam(request, "cd", 0);
			String name = dealParam.getJspParam(request, "name", 1);
			result = DateMain.distributeReg(tablename, cd, name, datas);
		} else if (operType.equals("dept")) {
			String cd = dealParam.getJspParam(request, "cd", 0);
			String name = dealParam.getJspParam(request, "name", 1);
			result = DateMain.distributeDepart(tablename, cd, name, datas);
		} else if (operType.equals("deptid")) {
			result = DateMain.getDeptData();
		} else if (operType.equals("industry")) {
			String deptid = dealParam.getJspParam(request, "deptid", 0);
			result = DateMain.getIndustrys(deptid);
		}
		return result;
	}

	private static String getUserId(List<Map<String, String>> dateLi) {
		// Returns the `vl` of the first entry whose `cd` is `user_id`, or "" if there is none.
		String st = "";
		String cd = "";
		for (Map<String, String> cmap : dateLi) {
			cd = cmap.get("cd");
			if (cd.equals("user_id")) {
				st = cmap.get("vl");
				break;
			}
		}
		return st;
	}

	// 处理请求参数
	public static class dealParam {

		// 获取Jsp参数
		public static String getJspParam(HttpServletRequest request, String paramName, int type) {
			// Type 1 passes the raw parameter through `StringUtil.decode`; any other type returns
			// it unchanged.
			String str = "";
			if (type == 1) {
				str = StringUtil.decode(request.getParameter(paramName));
			} else {
				str = request.getParameter(paramName);
			}
			return str;
		}
	}
}
