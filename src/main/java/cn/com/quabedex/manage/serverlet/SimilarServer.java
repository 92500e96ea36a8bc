/*
 * Dispatches one system-management POST request to a business call chosen by the "operType"
 * request parameter. The calls cover users, roles, menu pages and their authorizations,
 * departments, registration, database connection settings, file upload, SQL execution, system
 * messages, authorization types, table columns and sub-departments. Each branch reads its own
 * request parameters, passes them to a manager class, and turns the outcome into the response
 * string. The only field is the fixed upload root for menu images.
 */
package cn.com.quabedex.manage.serverlet;

import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.file.FileUtil;
import cn.com.brisarex.severlet.AbstractSelvlet;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.quabedex.manage.AuthTypeMain;
import cn.com.quabedex.manage.AuthorizationMain;
import cn.com.quabedex.manage.DbConnectConfig;
import cn.com.quabedex.manage.DepartmentMain;
import cn.com.quabedex.manage.RegistMain;
import cn.com.quabedex.manage.SysSqlMain;
import cn.com.quabedex.manage.UserRoleMain;
import cn.com.quabedex.msg.MsgServeMain;
import cn.com.quabedex.tabstruct.TabManage;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 处理 权限类似POST请求操作，
 * 该类继承来自AbstractSelvlet 抽象类
 * 模板说明：基础平台接受Post请求，首先需建立一个继承于AbstractSelvlet的类，
 * 要求方法execSelvlet传参为HttpServletRequest ,返回String型
 * 
 */
public class SimilarServer extends AbstractSelvlet {
	
	/**
	 * Upload root for menu images, built once when the class loads from the platform home
	 * directory; the upload branch adds a per-authorization folder under it.
	 */
	private static String menuImgPath=PlatformPar.appHome+"/sysmanage/img/";

	/**
	 * Returns the response body for the request. Branches are tested top to bottom and the first
	 * match wins, so an operType that matches none of them returns the initial "1" unchanged.
	 */
	@Override
	public String execSelvlet(HttpServletRequest request) {
		
		// 初始化返回字符
		String result = "1";
		
		// operType must be present, because every branch calls equals or contains on it; without
		// it a NullPointerException is thrown before any branch runs.
		String operType = request.getParameter("operType");
		
		if (operType.equals("delete_user")) { // 按照参数要求，删除用户
			String id = request.getParameter("user_id");
			// The outcome of the manager call is turned into text with String.valueOf, as in most
			// other branches.
			result = String.valueOf(UserRoleMain.deleteUser(id));
		} else if (operType.equals("getUsers")) {// 按照参数要求，获取用户信息，分页显示
			String userid = request.getParameter("user_id");
			String roleid = request.getParameter("roleid");
			String startNo = request.getParameter("startNo");
			String endNo = request.getParameter("endNo");
			String conds = dealParam.getParam(request, "conds",1);
			result = UserRoleMain.getPagingUser(userid, startNo, endNo, roleid,
					conds);
		} else if (operType.equals("getUsersInfo")) {
			String userid = request.getParameter("user_id");
			String roleid = request.getParameter("roleid");
			String startNo = request.getParameter("startNo");
			String endNo = request.getParameter("endNo");
			String conds = dealParam.getParam(request, "conds",1);
			// Takes the same five parameters as getUsers, but the answer comes from getUsersInfo.
			result =UserRoleMain.getUsersInfo(userid, startNo, endNo, roleid, conds);
		} else if (operType.equals("insert_new_user")) {//添加新用户按钮反馈
			// 显示“ 用户信息 ”界面
			result = UserRoleMain.insertNewUser();
		} else if (operType.equals("insert_new_user")) {//添加新用户按钮反馈
			result = UserRoleMain.insertNewUser();
			
		} else if (operType.equals("deptname")) {// 根据主键，获取部门名称
			String deptid = request.getParameter("deptid");
			result = DepartmentMain.getDeptNameById(deptid);
		} else if (operType.equals("addNewUser")) {// 添加新用户
			String name=request.getParameter("name");
			String pwd=request.getParameter("pwd");
			String actualName = dealParam.getParam(request, "actName",1);
			result = UserRoleMain.addNewUser(name,actualName,pwd);
			
		} else if (operType.equals("save_user")) {// 保存用户
			// 从各参数里获取参数
			int len = UserRoleMain.userAttrs.length;
			Map<String, String> atts = new HashMap<String, String>();
			// Collects one decoded value per name in UserRoleMain.userAttrs, so the map holds
			// exactly the attributes that array lists, keyed by those names.
			for (int i = 0; i < len; i++) {
				String attrName = UserRoleMain.userAttrs[i];
				String value = StringUtil.decode(request.getParameter(attrName));
				// dept_id 为空时默认 -1
				if (value.equals("") && attrName.equals("dept_id")) {
					// An empty department id is stored as "-1"; an empty value for any other
					// attribute stays the empty string.
					value = "-1";
				}
				atts.put(attrName, value);
			}
			// 实现“ 保存用户 ”方法
			int feedback = UserRoleMain.updateUser(atts);
			result = String.valueOf(feedback);
			
		} else if (operType.equals("delete_role")) {
			// 删除用户角色
			String id = request.getParameter("role_id");
			result = String.valueOf(UserRoleMain.deleteRole(id));
		} else if (operType.equals("check_role")) {// 角色是否已分配给了用户，没有分配给用户则返回false，反之为true
			String id = request.getParameter("role_id");
			result = String.valueOf(UserRoleMain.checkRole(id));
		} else if (operType.equals("save_role")) {// 保存角色
			String roleid = request.getParameter("role_id");
			String rolename = StringUtil.decode(request.getParameter("name"));
			String roledesc = StringUtil.decode(request.getParameter("role_desc"));
			int feedback = UserRoleMain.upsertRole(roleid, rolename, roledesc);
			// Only a feedback of exactly 1 replaces the result, with the encoded role list from
			// getRole; any other feedback leaves the default "1", so the caller cannot tell it
			// from other "1" answers.
			if (1 == feedback) {
				result = StringUtil.encode(UserRoleMain.getRole());
			}
		} else if (operType.equals("insert_new_role")) {// 添加新角色
			// 显示“ 角色信息 ”窗口
			result = UserRoleMain.insertNewRole();
		} else if (operType.equals("save_authorization")) {// 保存菜单树叶子与容器的关联
			String auth_id = request.getParameter("auth_id");
			String name = StringUtil.decode(request.getParameter("name"));
			String url = StringUtil.decode(request.getParameter("url"));
			String style_id = request.getParameter("style_id");
			String target = request.getParameter("target");
			String type_id = request.getParameter("type_id");
			String seq_no = request.getParameter("seq_no");
			String image_path = StringUtil.decode(request
					.getParameter("image_path"));
			result = String.valueOf(AuthorizationMain.updatePage(auth_id, name,
					url, style_id, target, type_id, seq_no, image_path));
		} else if (operType.equals("insert_empty_page")) {// 为菜单树添加空叶子
			String parentid = request.getParameter("parentid");
			result = AuthorizationMain.insertEmptyPage(parentid);
		}else if(operType.equals("hide_page")){
			String auth_id=request.getParameter("auth_id");
			result=String.valueOf(AuthorizationMain.hidePage(auth_id));
		} else if (operType.equals("show_page")) {
			String auth_id=request.getParameter("auth_id");
			result=String.valueOf(AuthorizationMain.showPage(auth_id));
		} else if (operType.equals("delete_page")) {
			String auth_id=request.getParameter("auth_id");
			result=String.valueOf(AuthorizationMain.deletePage(auth_id));
		} else if (operType.equals("change_authorization_directory")) {
			// 更改 权限容器树 排序等相关操作
			String parentID = request.getParameter("parentid");
			String sourceRow = request.getParameter("sourceRow");
			String targetRow = request.getParameter("targetRow");
			String point = request.getParameter("point");
			// sourceRow, targetRow and point describe a move within the tree and are passed
			// through as raw strings; the department tree uses the same four parameters in
			// change_dept_directory.
			result=String.valueOf(AuthorizationMain.changeDirectory(parentID,sourceRow, targetRow,point));
		} else if (operType.equals("getRelatedPage")) {// 查询角色已被赋予的权限URL,权限类型，排除操作
			String roleID = request.getParameter("role_id");
			String authtype = request.getParameter("authtype");
			String authscope = request.getParameter("authscope");
			result = AuthorizationMain.getRelatedPage(roleID, authtype,
					authscope);
		} else if (operType.equals("saveRelatedPage")) {// 权限保存
			String authtype = request.getParameter("authtype");
			String roleID = request.getParameter("role_id");
			String pageList = request.getParameter("pagelist");
			String authscope = request.getParameter("authscope");
			result = String.valueOf(AuthorizationMain.updateRolePage(roleID,
					pageList, authtype, authscope));
		} else if (operType.equals("saveRoleAuth")) {// 权限保存
			String roleID = request.getParameter("role_id");
			String pageList = request.getParameter("pagelist");
			result = String.valueOf(AuthorizationMain.updateRoleAuths(roleID,
					pageList));
		} else if (operType.equals("search_user")) {
			// 搜索用户
			String text = StringUtil.decode(request.getParameter("text"));
			result = String.valueOf(UserRoleMain.searchUser(text));
		} else if (operType.equals("updatePassword")) {
			/*
			 * 修改用户密码 入参说明：userid——包含用户ID，旧密码，新密码
			 */
			String userid = request.getParameter("userid");
			// The userid parameter carries URL-style key/value pairs rather than a bare id. The
			// map is expected to hold userid, oldpwd and newpwd, and a missing key yields null for
			// that argument.
			LinkedHashMap<String, String> pmap = StringUtil.dealUrlParam(userid);

			result = String.valueOf(UserRoleMain.updatePassword(pmap.get("userid"),
					pmap.get("oldpwd"), pmap.get("newpwd")));
		} else if (operType.equals("updateUserPassword")) {
			// 用户管理界面新增用户之后，修改密码
			String name = request.getParameter("name");
			String pwd = request.getParameter("pwd");
			// Uses the two-argument overload keyed by user name, not the id/old/new triple used by
			// updatePassword above.
			result = String.valueOf(UserRoleMain.updatePassword(name, pwd));
		} else if (operType.equals("clearPassword")) { // 将密码清空
			String user_id = request.getParameter("user_id");
			result = String.valueOf(UserRoleMain.clearPassword(user_id));
		} else if (operType.equals("insert_empty_dept")) { // 添加部门子节点
			String id = request.getParameter("id");
			String parentid = request.getParameter("parentid");
			String child = request.getParameter("child");
			result = DepartmentMain.insertEmptyDept(id, parentid, child);
		} else if (operType.equals("delete_dept")) { // 删除部门
			String dept_id = request.getParameter("dept_id");
			String pid = request.getParameter("pid");
			result = String.valueOf(DepartmentMain.deleteDept(dept_id, pid));
		} else if (operType.equals("save_dept")) {// 保存部门
			String dept_id = request.getParameter("dept_id");
			String parentid = request.getParameter("parentid");
			String name = StringUtil.decode(request.getParameter("name"));
			String dept_desc = StringUtil.decode(request.getParameter("dept_desc"));
			result = String.valueOf(DepartmentMain.updateDept(dept_id, parentid, name,
					dept_desc));
		} else if (operType.equals("change_dept_directory")) {
			// 更改部门树排序等相关操作
			String parentID = request.getParameter("parentid");
			String sourceRow = request.getParameter("sourceRow");
			String targetRow = request.getParameter("targetRow");
			String point = request.getParameter("point");
			result = String.valueOf(DepartmentMain.changeDirectory(parentID, sourceRow,
					targetRow, point));
		} else if (operType.equals("register_mac")) { // 外网注册功能
			String serverInfo = request.getParameter("serverInfo");
			serverInfo = StringUtil.delSpecialStr(serverInfo, null, ""); // 剔除算法以外的任何奇怪字符
			result = RegistMain.setSeverInfo(serverInfo);
		}else if (operType.contains("dbconnect")) {
			String  db_type=dealParam.getParam(request, "db_type", 0);
			String  conn_url=dealParam.getParam(request, "conn_url", 1);
			String  conn_user=dealParam.getParam(request, "conn_user", 1);
			String  conn_password=dealParam.getParam(request, "conn_password", 1);
			if (operType.equals("dbconnect_test")) {
				result=DbConnectConfig.dbConnectTest(db_type, conn_url, conn_user, conn_password);
			} else if (operType.equals("dbconnect_save")) {
				result=DbConnectConfig.dbConnectSave(db_type, conn_url, conn_user, conn_password);
			}
			
		
		}else if(operType.equals("upClientFile")){//客户端上传文件
			String authId =dealParam.getParam(request, "authId", 0);
			// Slashes and backslashes are removed first, then "..", so authId becomes a single
			// folder name under menuImgPath. For example, "12/../x" becomes "12..x" and then
			// "12x". If authId is null, String.valueOf turns it into the text "null".
			String uploadPath=menuImgPath+String.valueOf(authId).replaceAll("[/\\\\]", "").replace("..", "");//权限id文件夹
			result=FileUtil.upClientFile(request, uploadPath, "", false);
			
		}else if (operType.equals("execuSql")) {//执行sql
			String sql=dealParam.getParam(request, "sql", 1);
			String dbType=dealParam.getParam(request, "dbType", 0);
			result=SysSqlMain.excuSysSql(sql,dbType);
			
		}else if (operType.equals("insert_sysmsg")) {
			// 消息配置
			// 添加新消息
			result = MsgServeMain.insertNewSysMsg();
		} else if (operType.equals("save_msg")) {
			// 保存消息
			HashMap<Integer,String> pmap = new HashMap<Integer,String>();
			// Keys 1 to 8 fix the position of each field for updateSysMsg: msg_name, depat_name,
			// reg_code, msg_content, start_dt, end_dt, user_id and msg_id, in that order. Changing
			// a number changes which field the message service sees.
			pmap.put(1,dealParam.getParam(request, "msg_name", 1));
			pmap.put(2,dealParam.getParam(request, "depat_name", 1));
			pmap.put(3,dealParam.getParam(request, "reg_code", 1));
			pmap.put(4,dealParam.getParam(request, "msg_content", 1));
			pmap.put(5,dealParam.getParam(request, "start_dt", 0));
			pmap.put(6,dealParam.getParam(request, "end_dt", 0));
			pmap.put(7,dealParam.getParam(request, "user_id", 0));
			pmap.put(8,dealParam.getParam(request, "msg_id", 0));
			result = MsgServeMain.updateSysMsg(pmap);
			
		} else if (operType.equals("del_msg")) {
			// 删除系统消息
			String id = dealParam.getParam(request, "msg_id",0);
			result = MsgServeMain.delSysMsg(id);
			
		}else if (operType.contains("AuthType")) {
			// 权限类型信息操作
			 AuthTypeMain authService  = new  AuthTypeMain();
			// The JSON "row" parameter is parsed for every AuthType operation, including
			// queryAuthType and deleteAuthType, which do not use it. typeId is taken from that
			// map.
			String row = dealParam.getParam(request, "row", 1);// row参数，是用于各操作的
			LinkedHashMap<String, String> rowList = JsonUtil.parseJSON2Map(row);// 转map
			String typeId = rowList.get("type_id");	
			if (operType.equals("addAuthType")) {
				// 添加权限类型
				
				String name = rowList.get("name");	
				String authTypeDesc = rowList.get("auth_type_desc");	
				String systemId = rowList.get("system_id");	
				result=authService.addAuthType(typeId, name, authTypeDesc, systemId);
			
			} else if (operType.equals("updateAuthType")) {
				// 修改权限类型
				
				String name = rowList.get("name");	
				String authTypeDesc = rowList.get("auth_type_desc");	
				String systemId = rowList.get("system_id");	
				String formerId = rowList.get("former_id");	
				result=authService.updateAuthType(typeId, name, authTypeDesc, systemId, formerId);
					
			} else if (operType.equals("deleteAuthType")) {
				// 根据类型id,删除权限类型 
				typeId = dealParam.getParam(request, "type_id", 0);
				result=authService.deleteAuthTypeById(typeId);
				
			} else if (operType.equals("queryAuthType")) {
				// 查询所有类型信息
				result=authService.queryAll();
				
			} 
		} else if (operType.equals("getTabcols")) {
			// 根据表名，获取字段信息
			String tablename = request.getParameter("tablename");
			// The response is the column information TabManage returns for the named table.
			result=TabManage.getTabColInfos(tablename);
		}else if(operType.equals("getsubDept")){
			String pid = request.getParameter("pid");
			// Answers with the departments found under the parent id pid.
			result=DepartmentMain.getDeptByPid(pid);
		}
		return result;
	}

}
