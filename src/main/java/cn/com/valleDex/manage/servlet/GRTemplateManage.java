/*
 * Handles template operations chosen by the operType parameter and returns the string produced by
 * a static GR_TemplateService method. Every parameter is read through dealParam.getJspParam, which
 * decodes it or returns it raw. Saving inserts a template when tempid is empty and updates it
 * otherwise. An operType that matches no branch returns an empty string.
 */
package cn.com.valleDex.manage.servlet;

import cn.com.brisarex.string.StringUtil;
import cn.com.valleDex.manage.service.GR_TemplateService;

import javax.servlet.http.HttpServletRequest;

/**
 * 模板数据的管理操作
 * */
public class GRTemplateManage {

	/**
	 * 处理模板的操作请求
	 * **/
	public String tempSverlet(HttpServletRequest request) {
		// Stays "" when no operType branch matches.
		String str = "";
		// 获取operType值
		String operType = dealParam.getJspParam(request, "operType", 1);

		// 删除模板信息
		if (operType.equals("tempDel")) {
			// 获取模板id
			String temp_id = dealParam.getJspParam(request, "tempid", 1);
			String tab_id = dealParam.getJspParam(request, "tabid", 1);
			String temp_cd = dealParam.getJspParam(request, "tempcd", 1);
			// Deleting needs the template id, its tab and its code.
			str = GR_TemplateService.deleteTemp(temp_id, tab_id, temp_cd);
		}
		// 模板保存
		else if (operType.equals("tempSave")) {
			// 获取模板id，新增为空
			String temp_id = dealParam.getJspParam(request, "tempid", 1);
			// 模板代码
			String temp_cd = dealParam.getJspParam(request, "tempcd", 1);
			// 模板名称
			String temp_nm = dealParam.getJspParam(request, "tempnm", 1);
			// 所属等级
			String grade_id = dealParam.getJspParam(request, "gradecd", 1);
			// 模板类型
			String temp_type = dealParam.getJspParam(request, "temptype", 1);
			// 所属标签
			String tab_id = dealParam.getJspParam(request, "tabid", 1);
			// 时间选项
			String start_dt = dealParam.getJspParam(request, "startdt", 0);
			// Both dates use type 0, so they are taken undecoded, exactly as the request sent
			// them.
			String stop_dt = dealParam.getJspParam(request, "stopdt", 0);
			// 表中不存在当前的模板，则新建；
			if ("".equals(temp_id)) {
				// 创建新的模板信息
				str = GR_TemplateService.insertNewTemp(tab_id, temp_cd,
						temp_nm, grade_id, temp_type, start_dt, stop_dt)
						+ "";
			}
			// 存在，则更新；
			else {
				// 更新模板
				str = GR_TemplateService.updateNewTemp(temp_id, temp_cd,
						temp_nm, grade_id, temp_type, start_dt, stop_dt)
						+ "";
			}
		}
		// 用户上传文件
		else if (operType.equals("upUserFile")) {
			String tabid = dealParam.getJspParam(request, "tabid", 1);
			String tempcd = dealParam.getJspParam(request, "tempcd", 1);
			// The whole request is handed to the service so that it can read the uploaded file
			// itself.
			str = GR_TemplateService.upFileDeal(request, tabid, tempcd);
		}
		// 通过tabid，返回该tabid下所有的模板的基本信息；
		else if (operType.equals("getTemplate")) {
			String tabid = dealParam.getJspParam(request, "tabid", 1);
			str = GR_TemplateService.getTempByTabId(tabid);
		}
		// 模板解析及数据库字段解析
		else if (operType.equals("tempAnalysisToTable")) {
			// tabid and base_tab are read raw, while the template code is decoded.
			String tabid = dealParam.getJspParam(request, "tabid", 0);
			String base_tab = dealParam.getJspParam(request, "base_tab", 0);
			// 获取模板编号
			String temp_cd = dealParam.getJspParam(request, "tempcd", 1);
			// 模板解析及数据库字段解析主方法
			str = GR_TemplateService.analysExcelToAddTbField(temp_cd, tabid,
					base_tab);
		}
		return str;
	}

	/**
	 * getJspParam decodes the request parameter with StringUtil.decode when type is 1. For any
	 * other type it returns the raw value, which is null if the parameter is absent.
	 */
	public static class dealParam {
		public static String getJspParam(HttpServletRequest request,
				String paramName, int type) {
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
