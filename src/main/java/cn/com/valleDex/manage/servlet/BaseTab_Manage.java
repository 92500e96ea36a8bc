/*
 * Routes a management request to a single service call chosen by its openType parameter, and
 * returns that call's string result. The checks run as a sequence of ifs, and the first matching
 * type returns. An unmatched type returns null. openType must be present, since equals is called
 * on it directly. Most text parameters are passed through StringUtil.decode and trimmed, while ids
 * and numeric values are often read raw. Each dispatcher holds its own BaseTab_Service,
 * MultTab_Service and ComPareTab_Service instances. Calls go to them, except validateSumSql, which
 * is called statically.
 */
package cn.com.valleDex.manage.servlet;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.valleDex.GradingDataSum;
import cn.com.valleDex.manage.service.BaseTab_Service;
import cn.com.valleDex.manage.service.ComPareTab_Service;
import cn.com.valleDex.manage.service.MultTab_Service;

import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 基础摘要信息管理
 * */
public class BaseTab_Manage {

	// 基础表信息service
	private BaseTab_Service bs = new BaseTab_Service();
	// 多表数据项目service;字段数据管理的service
	private MultTab_Service ms = new MultTab_Service();
	// 数据对照管理类
	private ComPareTab_Service cps = new ComPareTab_Service();

	/**
	 * 处理请求，分发入口
	 * */
	public String dealRequest(HttpServletRequest request,
			HttpServletResponse response) {
		// 参数类型，区分不同的请求类型
		String openType = request.getParameter("openType");
		// 获取基础表列表详情
		if (openType.equals("getBaseRTbList")) {
			// 处理搜索条件
			String scolname = StringUtil.decode(
					request.getParameter("scolname")).trim();
			// decode is applied before trim, so surrounding spaces are removed from the decoded
			// text.
			String scolcomment = StringUtil.decode(
					request.getParameter("scolcomment")).trim();
			String base_tab = StringUtil.decode(
					request.getParameter("base_tab")).trim();
			// PageNumber and PageSize are required. A missing or non-numeric value makes
			// Integer.parseInt throw NumberFormatException, which is not caught here.
			int pagenumber = Integer.parseInt(request
					.getParameter("PageNumber"));
			int pagesize = Integer.parseInt(request.getParameter("PageSize"));
			return bs.getBaseTabList(pagenumber, pagesize, scolname,
					scolcomment, base_tab);
		}

		// 获取指定基础表的详情
		if (openType.equals("getBaseTbColList")) {
			String base_tab = StringUtil.decode(
					request.getParameter("base_tab")).trim();
			String tab_cd = StringUtil.decode(request.getParameter("tab_cd"))
					.trim();
			return bs.getBaseTbColList(base_tab, tab_cd);
		}
		// 创建新表
		if (openType.equals("CreateNewTb")) {

			String colinfo = StringUtil.decode(request.getParameter("colinfo"))
					.trim();
			String sumsql = StringUtil
					.decode(request.getParameter("sumsql")).trim();

			String tbname = StringUtil
					.decode(request.getParameter("tbname")).trim();
			String tabcolmun = StringUtil.decode(
					request.getParameter("tabcolmun")).trim();
			String tab_id = StringUtil
					.decode(request.getParameter("tab_id")).trim();
			// For a new table, colinfo arrives as a JSON array and is converted to a list of maps
			// before CreateBaseTB receives it.
			List<LinkedHashMap<String, String>> colinfoList = JsonUtil
					.Json2List1(colinfo);
			return bs.CreateBaseTB(colinfoList, sumsql, tbname,
					tabcolmun, tab_id);
		}
		// 修改基础表信息
		if (openType.equals("AlterTb")) {
			String colinfo = StringUtil.decode(request.getParameter("colinfo"))
					.trim();
			String base_tab = StringUtil.decode(
					request.getParameter("base_tab")).trim();
			String tab_id = StringUtil
					.decode(request.getParameter("tab_id")).trim();
			// AlterTb reads colinfo as a single JSON object rather than the array used by
			// CreateNewTb.
			LinkedHashMap<String, Object> colMap = JsonUtil.json2Map(colinfo);
			return bs.alterBaseTB(colMap, base_tab, tab_id);
		}
		// 修改基础表信息依据条件删除列
		if (openType.equals("AlterTbyDel")) {
			String colname = StringUtil.decode(request.getParameter("colname"))
					.trim();
			String base_tab = StringUtil.decode(
					request.getParameter("base_tab")).trim();
			String tab_id = StringUtil
					.decode(request.getParameter("tab_id")).trim();
			return bs.alterBaseTbByDel(colname, base_tab, tab_id);
		}

		// 修改表信息
		if (openType.equals("AlterTBInfo")) {
			String sumsql = StringUtil
					.decode(request.getParameter("sumsql")).trim();
			// The table comment is read from the parameter named "tabcolmun", the same name
			// CreateNewTb uses.
			String tabcomment = StringUtil.decode(
					request.getParameter("tabcolmun")).trim();
			String tab_id = StringUtil
					.decode(request.getParameter("tab_id")).trim();
			String base_tab = StringUtil.decode(
					request.getParameter("base_tab")).trim();
			return bs.updateTBManageInfo(sumsql, tabcomment, tab_id,
					base_tab);
		}
		// 左侧树形目录
		if (openType.equals("getBaseTabTree")) {
			String tbcomment = StringUtil.decode(
					request.getParameter("tbcomment")).trim();
			String user_id = StringUtil.decode(
					request.getParameter("user_id")).trim();
			// user_id is passed along with the name filter, so the tree contents can depend on the
			// caller.
			return bs.getAllBaseTabTree(tbcomment, user_id);
		}

		// 列表中内容
		if (openType.equals("getBaseTabColByID")) {
			String tab_id = StringUtil
					.decode(request.getParameter("tab_id")).trim();
			return bs.getBaseColByID(tab_id);
		}
		// 新的列表内容
		if (openType.equals("getMultBaseTabColByID")) {
			String tab_id = StringUtil
					.decode(request.getParameter("tab_id")).trim();
			return bs.getMultBaseTabColByID(tab_id);
		}
		// 获取基础表实际数据库字段
		if (openType.equals("getBaseTabFields")) {
			String tab_id = StringUtil
					.decode(request.getParameter("tab_id")).trim();
			return bs.getBaseTBFieldList(tab_id);
		}
		// 获取表注释
		if (openType.equals("getBaseTbComent")) {
			String base_tab = StringUtil.decode(
					request.getParameter("base_tab")).trim();
			return bs.getBaseTbComent(base_tab);
		}
		// 基础字段管理中获取对应的字段
		if (openType.equals("getFieldTB")) {
			int pagenumber = Integer.parseInt(request
					.getParameter("PageNumber"));
			int pagesize = Integer.parseInt(request.getParameter("PageSize"));
			// tab_id is trimmed but not decoded here. MultTab_Service quotes it before placing it
			// in SQL.
			String tab_id = request.getParameter("tab_id").trim();
			String field_nm = StringUtil.decode(
					request.getParameter("field_nm")).trim();
			return ms.getFieldTbByTID(pagenumber, pagesize, tab_id,
					field_nm);
		}
		// 获取多细数据管理中所有的字段，同模板中字段除去多数据的字段
		if (openType.equals("getMultFieldTB")) {
			int pagenumber = Integer.parseInt(request
					.getParameter("PageNumber"));
			int pagesize = Integer.parseInt(request.getParameter("PageSize"));
			request.getParameter("tab_id").trim();
			String field_nm = StringUtil.decode(
					request.getParameter("field_nm")).trim();
			// Only paging and the name filter reach the service.
			return ms.getMultFieldTB(pagenumber, pagesize, field_nm);
		}

		// 获取多细数据管理中所有的字段，同模板中字段除去多数据的字段
		if (openType.equals("getAllMultFieldTB")) {
			request.getParameter("tab_id").trim();
			String field_nm = StringUtil.decode(
					request.getParameter("field_nm")).trim();
			return ms.getAllMultFieldTB(field_nm);
		}

		// 获取多细数据
		if (openType.equals("getMultItem")) {
			int pagenumber = Integer.parseInt(request
					.getParameter("PageNumber"));
			int pagesize = Integer.parseInt(request.getParameter("PageSize"));
			String tab_id = request.getParameter("tab_id");
			// type selects the item set: 2 lists items not yet mapped to fieldCd, 3 lists items
			// already mapped, and any other number applies only the tab and name filters.
			int type = Integer.parseInt(request.getParameter("type"));
			// 获取查询条件
			String itemNm = StringUtil.decode(request.getParameter("itemNm"))
					.trim();
			// 操作列
			String fieldCd = StringUtil.decode(
					request.getParameter("fieldCd")).trim();
			return ms.getMultTbByTID(pagenumber, pagesize, type,
					tab_id, itemNm, fieldCd);
		}

		// 获取当前tab_id下最大的顺序
		if (openType.equals("getMultIndexMaxSeqId")) {
			String tab_id = request.getParameter("tab_id");
			// The service returns "1" when the tab has no rules yet.
			return ms.getMultMaxSeqId(tab_id);
		}

		// 存储多数据规则项
		if (openType.equals("saveMultItem")) {
			// This branch reads the parameter name "fieldcd" in lowercase, unlike "fieldCd" in
			// getMultItem. Only fieldcd and the two expression texts are decoded. Ids, fill type,
			// sequence and decimals are passed as received.
			String tab_id = request.getParameter("tab_id");
			String fieldCd = StringUtil.decode(
					request.getParameter("fieldcd")).trim();
			String itemid = request.getParameter("itemid");
			String fill_type = request.getParameter("fill_type");
			String seq_no = request.getParameter("seq_no");
			String expr_decimal = request.getParameter("expr_decimal");
			String data_expr = StringUtil.decode(
					request.getParameter("data_expr")).trim();
			String reflect_expr = StringUtil.decode(
					request.getParameter("reflect_expr")).trim();
			return ms.InsertorUpdateMultItemIndex(tab_id, itemid,
					fieldCd, seq_no, fill_type, data_expr, reflect_expr,
					expr_decimal);
		}

		// 反查多数据规则;
		if (openType.equals("reflectMultItem")) {
			String tab_id = request.getParameter("tab_id");
			String fieldCd = StringUtil.decode(
					request.getParameter("fieldcd")).trim();
			String itemid = request.getParameter("itemid");
			// The service returns "-1" when no rule matches the tab, field and item.
			return ms.reflectMultItemIndex(tab_id, fieldCd, itemid);
		}

		// 删除多数据规则
		if (openType.equals("removeMultItem")) {
			String tab_id = request.getParameter("tab_id");
			String fieldCd = StringUtil.decode(
					request.getParameter("fieldcd")).trim();
			String itemid = request.getParameter("itemid");
			// The rule is located by the same three keys used for saving and lookup.
			return ms.removeMultItemIndex(tab_id, fieldCd, itemid);
		}

		/****************************** ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓数据对比↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓ *******************************/

		// 获取指标所有的定义字段
		if (openType.equals("getAllFieldTB")) {
			String tab_id = request.getParameter("tab_id");
			String field_nm = StringUtil.decode(
					request.getParameter("field_nm")).trim();
			return cps.getALLFieldTbByTID(tab_id, field_nm);
		}

		// 存储compare标识符
		if (openType.equals("saveCompareArr")) {
			String tab_id = request.getParameter("tab_id");
			// IndexCompareArr is decoded but not trimmed before being written.
			String IndexCompareArr = StringUtil.decode(request
					.getParameter("IndexCompareArr"));
			return cps.WriteAllComPareField(tab_id, IndexCompareArr);
		}

		// 获取已经保存的compare
		if (openType.equals("loadCompareTemp")) {
			String tab_id = request.getParameter("tab_id");
			return cps.loadCompareTemp(tab_id);
		}

		// 获取所有多数据项
		if (openType.equals("getAllMultItem")) {
			String tab_id = request.getParameter("tab_id");
			String itemNm = StringUtil.decode(request.getParameter("itemNm"))
					.trim();
			return cps.getAllMultTbByTID(tab_id, itemNm);
		}
		/****************************** ↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑数据对比↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑ *******************************/
		// 验证sql语句是否准确
		if (openType.equals("validatesql")) {
			String validatesql = StringUtil.decode(
					request.getParameter("validatesql")).trim();
			String base_tab = request.getParameter("base_tab");
			// base_tab is passed as received, while the SQL text is decoded and trimmed.
			return bs.validateSql(validatesql, base_tab);
		}

		// 验证自定义指标的sql语句是否准确
		if (openType.equals("validateSumSql")) {
			String tab_id = request.getParameter("tab_id");
			// Called through the class rather than the bs instance.
			return BaseTab_Service.validateSumSql(tab_id);
		}

		/****************************** ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓自定义字段模板管理↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓ *******************************/

		/**
		 * 获取所有已经维护的模板；
		 * */
		if (openType.equals("getTempList")) {
			// The template branches read the parameter "tabid", while saveDownLoadArr below reads
			// "tab_id".
			String tab_id = request.getParameter("tabid");
			return bs.getDownLoadTemp(tab_id);
		}
		if (openType.equals("getALLFieldList")) {
			String tab_id = request.getParameter("tabid");
			return bs.getAllFieldList(tab_id);
		}

		if (openType.equals("saveDownLoadArr")) {
			String tab_id = request.getParameter("tab_id");
			String downCompareArr = StringUtil.decode(request
					.getParameter("fieldlist"));
			String tempName = StringUtil.decode(request
					.getParameter("tempName"));
			String mode = request.getParameter("mode");
			String selTempCd = request.getParameter("selTempCd");
			// mode and selTempCd are passed without decoding. The service uses them together with
			// the decoded field list and template name.
			return cps.WriteDownLoadField(tab_id, downCompareArr,
					tempName, mode, selTempCd);
		}

		if (openType.equals("loadTempField")) {
			String tab_id = request.getParameter("tabid");
			String tempcd = StringUtil.decode(request.getParameter("tempcd"));
			return cps.loadownTemp(tab_id, tempcd);
		}

		if (openType.equals("delselTemp")) {
			String tab_id = request.getParameter("tabid");
			String tempcd = StringUtil.decode(request.getParameter("tempcd"));
			// The delete result is converted to a string by concatenation.
			return cps.delDownLoadField(tab_id, tempcd) + "";
		}

		// 创建tq表
		if (openType.equals("createTqFiled")) {
			String tab_id = request.getParameter("tabid");
			String type = request.getParameter("type");
			// type is passed to the service as the raw parameter string.
			return bs.createTQFieldByTid(tab_id, type);
		}

		/****************************** ↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑自定义字段模板管理↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑ *******************************/
		return null;

	}

	/**
	 * Runs one grading sum for fixed arguments, printing markers before and after.
	 */
	public static void main(String args[]) {
		System.out.println("begin");
		new GradingDataSum();
		GradingDataSum.gradingSum("76", "201710", "");
		System.out.println("over");
	}

}
