/*
 * Routes statistics requests by their operType parameter. Each branch reads its own parameters
 * through dealParam.getJspParam, decoding those requested with type 1, and hands them to a manager
 * class (EleConfigMain, ShowManage, ConditionManage, ExhTabMain, IndexMain) or to ExcelUtil. It
 * returns that call's string, sometimes wrapped in StringUtil.encode. Template uploads are passed
 * to excelUploadServlet, which reads the request itself. The excelTitle path is only parsed when
 * it resolves inside PlatformPar.appHome. An unmatched operType returns an empty string.
 */
package cn.com.garredor.severlet;

import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.string.StringUtil;
import cn.com.garredor.manage.ConditionManage;
import cn.com.garredor.manage.EleConfigMain;
import cn.com.garredor.manage.ExhTabMain;
import cn.com.garredor.manage.ShowManage;
import cn.com.welraro.execl.ExcelUtil;
import cn.com.quabedex.index.manage.IndexMain;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

/**
 * 统计跳转路由分配
 */
public class exhibitSverlet {
	/**
	 * 统计调用，按operType分发请求
	 */
	public String exhShowSverlet(HttpServletRequest request) {
		String result = "";
		String operType = dealParam.getJspParam(request, "operType", 0);
		// subId is read once up front because many project and chart branches share it.
		String subId = dealParam.getJspParam(request, "subId", 0);

		if (operType.equals("excelTempUpload")) {// /excelTempUpload模板上传
			// excelUploadServlet reads operType again and finds "excelTempUpload", so its upload
			// branch runs on the same request.
			excelUploadServlet bts = new excelUploadServlet();
			result = bts.execSelvlet(request);
		} else if (operType.equals("excelTitle")) {// 解析excel模板标题
			String excelTemp = dealParam.getJspParam(request, "excelTemp", 1); // excel标题模板
			// excelTemp is decoded, then joined to appHome; a path that escapes appHome leaves
			// result as "".
			String excelPath = PlatformPar.appHome + "/" + excelTemp;
			if (isWithinAppHome(new File(excelPath))) {
				// ExcelUtil's datagrid output is passed through StringUtil.encode before it is
				// returned.
				result = StringUtil.encode(ExcelUtil.getDatagridByExcelTemp(excelPath));
			}
		} else if (operType.equals("addSub")) {// 添加项目目录/addSub添加项目目录
			String subType = dealParam.getJspParam(request, "subType", 0);
			String subName = dealParam.getJspParam(request, "subName", 1);
			result = EleConfigMain.addSubject(subId, subType, subName);
		} else if (operType.equals("reNameSub")) {// /reNameSub项目重命名
			String subName = dealParam.getJspParam(request, "subName", 1);
			result = EleConfigMain.reNameSubject(subId, subName);
		} else if (operType.equals("addSubDtl")) {// /addSubDtl元素保存
			String eleId = dealParam.getJspParam(request, "eleId", 0);// 元素id
			String eleSetting = dealParam.getJspParam(request, "eleSetting", 1);// 元素设置json
			String styleSetting = dealParam.getJspParam(request, "styleSetting",
					1);// 样式设置json
			result = EleConfigMain.saveSubjectDtl(subId, eleId, eleSetting,
					styleSetting);
		} else if (operType.equals("delSub")) {// delSub删除项目
			// The delete branches (delSub, delExcelTemp, delSubDtl) discard any manager result, so
			// they return "".
			EleConfigMain.deleteSubject(subId);
		} else if (operType.equals("delExcelTemp")) {// delExcelTemp删除项目列表中的excel模板
			String eleId = dealParam.getJspParam(request, "eleId", 0);// 元素id
			EleConfigMain.deleteExcelTemplate(eleId);
		} else if (operType.equals("delSubDtl")) {// delSubDtl 删除项目中的元素
			EleConfigMain.deleteSubjectDtlBysubId(subId);
		} else if (operType.equals("loadSub")) {// loadSub加载项目内容
			// The literal 1 is passed through to EleConfigMain unchanged.
			result = EleConfigMain.loadSubjectEles(subId, 1);
		} else if (operType.equals("eleNote")) {// eleNote 加载元素说明
			String eleType = dealParam.getJspParam(request, "eleType", 0);// 元素类型
			result = StringUtil.encode(EleConfigMain.getEleNote(eleType));
		} else if (operType.equals("eleSql")) {// 获取元素数据源sql
			String eleId = dealParam.getJspParam(request, "eleId", 0);// 元素id
			String eleSetting = dealParam.getJspParam(request, "eleSetting", 1);// 元素设置json
			// The request itself is passed along so ShowManage can read further parameters when
			// building the element's SQL.
			String sql = ShowManage.getExhEleSql(request, eleId, eleSetting);
			result = StringUtil.encode(sql);
		} else if (operType.equals("fieldData")) {// 元素字段属性
			String eletype = dealParam.getJspParam(request, "eleType", 0);// 元素类型
			// Any eleType containing "table", such as "pagetable", maps to "table"; "bar" maps to
			// "column"; other types pass through unchanged.
			if (eletype.contains("table")) {
				eletype = "table";
			} else if (eletype.equals("bar")) {
				eletype = "column";
			}
			result = EleConfigMain.getEleFieldSetting(eletype);
		} else if (operType.equals("idxReportData")) {// 获取统计报表数据源
			String reportid = dealParam.getJspParam(request, "reportid", 0);// 报表id
			result = EleConfigMain.getIdxRorportSource(reportid);
		} else if (operType.equals("drill")) {// 获取钻取图表数据
			// Here eleSetting is read with type 0, so it is not decoded, unlike in addSubDtl and
			// eleSql.
			String eleSetting = dealParam.getJspParam(request, "eleSetting", 0);// 元素设置json
			result = StringUtil.encode(ShowManage.getChartJsonData(subId,
					eleSetting));
		} else if (operType.equals("olap")) {// 获取olap图表数据
			String eleSetting = dealParam.getJspParam(request, "eleSetting", 0);// 元素设置json
			result = StringUtil.encode(ShowManage.getOlapJsonData(request,
					subId, eleSetting));
		} else if (operType.equals("pagetable")) {// 获取PageTable表格数据
			String eleSetting = dealParam.getJspParam(request, "eleSetting", 0);// 元素设置json
			// Unlike drill and olap, this result is returned without StringUtil.encode.
			result = ShowManage.getTableJsonData(subId, eleSetting);

		} else if (operType.equals("changeFlds")) {// 获取多表变化的选择字段组件
			String sourceTbs = dealParam.getJspParam(request, "sourceTbs", 0);// 多源数据
			result = ShowManage.getTablesFeildsJson(sourceTbs);
		} else if (operType.equals("dimData")) {// 维度条件设置/dimData 维度条件设置
			// Only the table name is decoded; fldCode and fld are passed on raw.
			String table = dealParam.getJspParam(request, "table", 1);// 表格名称
			String fldCode = dealParam.getJspParam(request, "fldCode", 0);// 标志字段
			String fld = dealParam.getJspParam(request, "fld", 0);// 查询字段
			result = ConditionManage.getTabelColData(table, fldCode, fld);
		} else if (operType.equals("nearDate")) {// /nearDate 最近时间获取
			String timeFormat = dealParam.getJspParam(request, "timeFormat", 0);// 结果样式
			String dateType = dealParam.getJspParam(request, "dateType", 0);// 类型
			String numb = dealParam.getJspParam(request, "numb", 0);// 推移天数
			// All three values reach ConditionManage as strings; numb is not converted to a number
			// here.
			result = ConditionManage.getNearDate(timeFormat, dateType, numb);
		} else if (operType.equals("getDateList")) {// 系统数据列表/getDateList
			// Paging values pass on as raw strings, while the three unit fields are decoded.
			String PageNumber = dealParam.getJspParam(request, "PageNumber", 0);// 页面初始
			String PageSize = dealParam.getJspParam(request, "PageSize", 0);// 页面大小
			String unitcd = dealParam.getJspParam(request, "unitcd", 1);// 域ID
			String unitnm = dealParam.getJspParam(request, "unitnm", 1);// 域名称
			String unittype = dealParam.getJspParam(request, "unittype", 1);// 域类型
			result = ExhTabMain.getExhTab(PageNumber, PageSize, unitcd,
					unitnm, unittype);
		} else if (operType.equals("getDateDetail")) {// 系统数据列表详情/getDateDetail
			String tabid = dealParam.getJspParam(request, "tabid", 0);// 表格ID
			result = ExhTabMain.getExhTabFields(tabid);
		} else if (operType.equals("saveTab")) {// 保存统计数据表信息/saveTab
			String tabname = dealParam.getJspParam(request, "tabname", 1);// 表名
			String tabcomment = dealParam.getJspParam(request, "tabcomment", 1);// 注释
			String domainid = dealParam.getJspParam(request, "domainid", 0);// 域Id
			String seqno = dealParam.getJspParam(request, "seqno", 0);// 序号
			String tabid = dealParam.getJspParam(request, "tabid", 0);// 表Id
			// tabid is passed to saveTab together with the table's name, comment, domain and
			// sequence values.
			result = ExhTabMain.saveTab(tabid, tabname, tabcomment, domainid,
					seqno);
		} else if (operType.equals("delTab")) {// 删除统计项目中统计数据表/delTab
			String tabid = dealParam.getJspParam(request, "tabid", 0);// 表Id
			result = ExhTabMain.delTab(tabid);
		} else if (operType.equals("saveTabF")) {// /saveTabF 统计项目字段信息保存
			String colname = dealParam.getJspParam(request, "colname", 1);// 列名
			String colcomment = dealParam.getJspParam(request, "colcomment", 1);// 注释
			String datatype = dealParam.getJspParam(request, "datatype", 0);// 数据类型
			String seqno = dealParam.getJspParam(request, "seqno", 0);// 序号
			String tabid = dealParam.getJspParam(request, "tabid", 0);// 表id
			result = ExhTabMain.saveTabF(tabid, colname, colcomment, datatype,
					seqno);
		} else if (operType.equals("delTabF")) {// delTabF删除统计项目中统计数据表字段
			String colname = dealParam.getJspParam(request, "colname", 1);// 列名
			String tabid = dealParam.getJspParam(request, "tabid", 0);// 表id
			// Deleting a field needs both the table id and the decoded column name.
			result = ExhTabMain.delTabF(tabid, colname);
		} else if (operType.equals("getAlldetail")) {// 统计项目条目整体详情getAlldetail
			String tabname = dealParam.getJspParam(request, "tabname", 1);// 项目名称
			result = ExhTabMain.eleItemDetail(tabname);
		} else if (operType.equals("searchTab")) {// 检索表信息
			String tabname = dealParam.getJspParam(request, "tabname", 1);// 表格名称
			// This branch goes to IndexMain rather than the exhibit managers and looks up a table
			// view by its decoded name.
			result = IndexMain.getTabViewByTabname(tabname);
		} else if (operType.equals("sysTabflds")) {// 根据sql获取字段信息
			String mainsql = dealParam.getJspParam(request, "mainsql", 1);// 取数sql
			// The decoded SQL text is handed to ExhTabMain, which reads the field information from
			// it.
			result = ExhTabMain.getSysTabFields(mainsql);
		}
		return result;
	}

	/**
	 * This is the same canonical-path prefix check as in excelUploadServlet: it returns true for
	 * appHome itself or any path below it, and false on IOException.
	 */
	private static boolean isWithinAppHome(File target) {
		try {
			String base = new File(String.valueOf(PlatformPar.appHome)).getCanonicalPath();
			String path = target.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.equals(base) || path.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * A nested static helper that reads request parameters, with optional decoding.
	 */
	public static class dealParam {
		/**
		 * 调用获取前台参数
		 * 
		 * @param request
		 * @param paramName
		 * @param type
		 *            0：不解码，1：进行decode
		 */
		public static String getJspParam(HttpServletRequest request,
				String paramName, int type) {
			String value = "";
			// Type 1 runs the value through StringUtil.decode; any other type, including 0,
			// returns getParameter's value as is, which is null when the parameter is absent.
			if (type == 1) {
				value = StringUtil.decode(request.getParameter(paramName));
			} else {
				value = request.getParameter(paramName);
			}
			return value;
		}

	}
}
