/*
 * Builds and checks SQL aggregation formulas for growth-rate (增幅) fields recorded in the
 * SYS_BASE_TAB_FIELDS metadata table. Each of the three entry points, createRateDataExpr,
 * checkRataDataExpr and dealSpecRateDataExpr, loads two row lists through getFieldListWithDataEx:
 * one filtered list and one with every field of the table. It then either batch-updates DATA_EXPR
 * (setting SUM_TYPE=1 and FILL_TYPE=1) or prints diagnostics. An ordinary growth field pairs the
 * current-period column named in its REFLECT_EXPR JSON with the same column plus "_z". A
 * per-unit-yield field rebuilds its formula from the formulas of the two columns it divides. All
 * database work goes through one shared static handle, and outcomes are reported only on standard
 * output.
 */
package cn.com.valleDex.manage.util;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 增幅自动生成SQL脚本方法
 * 
 * 1、针对如 参与汇总的数据是 a412105(a412105:本年荒山放牧打草草场面积),a412106(上年荒山放牧打草草场面积)计算出结果后存放在字段 a412107(增幅：増幅荒山放牧打草草场面积)中。
 * 这类有两个指标相互引用参与计算增幅 的数字
 * 
 * 2、针对如 参与汇总的数据是 a412115(每亩产量),a412115_z(每亩产量_z) 这种移动字段
 */
public class createRateSql {
	/**
	 * Shared by every query and batch update in the class; it is obtained once, when the class
	 * loads.
	 */
	private static DBAccessInterface appDba = DBAUtil.getDBA();

	/**
	 * Type 1 selects growth fields that still have FILL_TYPE=2 and non-null DATA_EXPR and
	 * REFLECT_EXPR. The full list is only used to confirm that both the current and "_z" columns
	 * exist.
	 */
	public static void createRateDataExpr(String tabid) {
		// 查出表中的【 增幅】指标同时字段引用计算方式公式不为空的字段
		ArrayList<LinkedHashMap<String, String>> fieldList = getFieldListWithDataEx(tabid, 1, "");
		// 查出表中全部指标数据
		ArrayList<LinkedHashMap<String, String>> allfieldList = getFieldListWithDataEx(tabid, 0, "");

		// 更新计算方式
		String result = updateRataColMsg(fieldList, tabid, allfieldList);
		// "1" means the batch update reported success; fields skipped inside updateRataColMsg do
		// not change this result.
		if (result.equals("1")) {
			System.out.println("生成成功");
		} else {
			System.out.println("生成失败");
		}
	}

	/**
	 * 检查表增幅指标生成公式，并输出告诉列表
	 * 
	 * @param tabid
	 */
	public static void checkRataDataExpr(String tabid) {
		// 查出表中填写类型为1（从sql语句中计算）的字段
		ArrayList<LinkedHashMap<String, String>> fieldList = getFieldListWithDataEx(tabid, 2, "");
		// 查出表中全部指标数据
		ArrayList<LinkedHashMap<String, String>> allfieldList = getFieldListWithDataEx(tabid, 0, "");
		// 检查增幅字段填写是否完成
		checkRateExist(tabid);
		// checkRateExist prints incompleteness errors before this heading. The type 2 list then
		// covers every FILL_TYPE=1 field of the table, not just growth fields.
		System.out.println("增幅字段设定列表如下：");
		checkSumSqlCol(fieldList, tabid, allfieldList);
	}

	/**
	 * 处理特殊表的增幅生成公式
	 * 
	 * @param tabid
	 */
	public static void dealSpecRateDataExpr(String tabid, String keyword) {
		// 查出表中需要单产汇总的字段
		ArrayList<LinkedHashMap<String, String>> fieldList = getFieldListWithDataEx(tabid, 4, keyword);
		// 查出表中全部指标数据
		ArrayList<LinkedHashMap<String, String>> allfieldList = getFieldListWithDataEx(tabid, 0, "");

		// 更新计算方式
		String result = updateSepcRataColMsg(fieldList, tabid, allfieldList);
		// The type 4 query only returns growth fields that are already FILL_TYPE=1 and SUM_TYPE=1
		// and whose name contains the keyword.
		if (result.equals("1")) {
			System.out.println("单产汇总公式处理成功");
		} else {
			System.out.println("单产汇总公式处理成失败");
		}
	}

	/**
	 * 检查增幅字段填写是否完成
	 * 
	 * @param tabid
	 */
	public static void checkRateExist(String tabid) {
		// 查出表中填写类型、汇总类型或汇总sql未设定完成的【 增幅】指标
		ArrayList<LinkedHashMap<String, String>> fieldList = getFieldListWithDataEx(tabid, 3, "");
		// An empty result prints nothing at all, not even the heading.
		if (fieldList.size() == 0) {
			return;
		}
		System.out.println("增幅字段填写完成度检查错误如下");
		for (LinkedHashMap<String, String> fieldMap : fieldList) {
			String field_nm = fieldMap.get("field_nm");
			String fill_type = fieldMap.get("fill_type");
			String data_expr = fieldMap.get("data_expr");
			String sum_type = fieldMap.get("sum_type");
			// Each failed condition appends its own message, so a field failing all three checks
			// gets three messages joined by "并且".
			String errmsg = "";
			// 填写类型必须是1 分析数据生成
			if (!fill_type.equals("1")) {
				errmsg += "填写类型未设定为从sql语句中计算";
			}
			// The query picks SUM_TYPE=0 rows, but any SUM_TYPE other than "1" would be reported
			// here.
			if (!sum_type.equals("1")) {
				if (!StringUtil.isNull(errmsg)) {
					errmsg += "并且";
				}
				errmsg += "汇总类型未设定为：需要汇总";
			}
			if (StringUtil.isNull(data_expr)) {
				if (!StringUtil.isNull(errmsg)) {
					errmsg += "并且";
				}
				errmsg += "汇总sql尚未设定";
			}
			System.out.println("指标：" + field_nm + " " + errmsg);
		}
	}

	/**
	 * 获取一张表所有字段或【 增幅】指标并含有关联的指标
	 * 
	 * @param tab_id
	 * @return
	 */
	public static ArrayList<LinkedHashMap<String, String>> getFieldListWithDataEx(String tab_id, int type,
			String keyword) {
		// The type argument chooses one of these conditions. Any value outside 1 to 4, such as 0,
		// returns every field of the table.
		String conditionsql1 = "where FILL_TYPE=2  and DATA_EXPR is not null and REFLECT_EXPR is not null and FIELD_NM like '%增幅%' ";
		String conditionsql2 = "where FILL_TYPE=1";
		String conditionsql3 = "where FIELD_NM like '%增幅%' and (FILL_TYPE<>1 or DATA_EXPR is null or SUM_TYPE=0)";
		String conditionsql4 = "where FIELD_NM like '%增幅%' AND FIELD_NM LIKE ?  AND SUM_TYPE = 1 AND FILL_TYPE = 1 ";
		String sql = "select * from SYS_BASE_TAB_FIELDS ";
		if (type == 1) {
			sql += conditionsql1 + " and TAB_ID=?";
		} else if (type == 2) {
			sql += conditionsql2 + " and TAB_ID=?";
		} else if (type == 3) {
			sql += conditionsql3 + " and TAB_ID=?";
		} else if (type == 4) {
			sql += conditionsql4 + " and TAB_ID=?";
		} else {
			sql += " where TAB_ID=?";
		}

		// Parameter positions are 1-based and follow the placeholder order. In type 4 the LIKE
		// placeholder comes before TAB_ID, so keyword "每亩产量" binds first as "%每亩产量%".
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		if (type == 4) {
			// 关键字作为参数绑定，TAB_ID 顺延为第二个参数
			pmap.put(1, "%" + keyword + "%");
			pmap.put(2, tab_id);
		} else {
			pmap.put(1, tab_id);
		}
		// Callers read each row through lowercase keys such as field_cd, field_nm and data_expr.
		return appDba.get_ArrayLinkedList(sql, pmap);
	}

	/**
	 * 更新后台指标列表中更新增幅计算方式字段信息
	 * 
	 * @param fieldList
	 * @param tabid
	 */
	public static String updateRataColMsg(ArrayList<LinkedHashMap<String, String>> fieldList, String tabid,
			ArrayList<LinkedHashMap<String, String>> allfieldList) {
		// Stays "-1" unless the batch update reports success.
		String result = "-1";
		List<Map<Integer, String>> paramList = new ArrayList<Map<Integer, String>>();
		// 汇总汇总公式，汇总方式
		String sql = "update SYS_BASE_TAB_FIELDS set DATA_EXPR=?,SUM_TYPE=1,FILL_TYPE=1 where TAB_ID=? and FIELD_CD=?";
		// Each field that passes both checks adds one parameter map. A skipped field is logged and
		// its row is left as it was.
		for (LinkedHashMap<String, String> fieldMap : fieldList) {
			Map<Integer, String> paraMap = new HashMap<Integer, String>();
			String reflect_expr = fieldMap.get("reflect_expr");
			String field_cd = fieldMap.get("field_cd");
			String caclcol = getcaclCol(reflect_expr);
			if (StringUtil.isNull(caclcol)) {
				System.out.println("字段:" + field_cd + "===参与增幅计算的键值对" + reflect_expr + "发生异常");
				continue;
			} else {
				// Lowercased to match checkColExist, which compares against lowercased field
				// codes.
				caclcol = caclcol.toLowerCase();
			}
			boolean colflag = checkColExist(caclcol, allfieldList);
			if (!colflag) {
				System.out.println("字段:" + field_cd + "==参与汇总的本期数:" + caclcol + "或者同期数" + caclcol + "_z不存在");
				continue;
			}
			// 生成计算公式
			String data_expr = createRateSumCol(caclcol);
			paraMap.put(1, data_expr);
			paraMap.put(2, tabid);
			paraMap.put(3, field_cd);
			paramList.add(paraMap);
		}
		// All collected updates are sent in one call after the loop.
		boolean feedback = appDba.executeUpdates(sql, paramList);
		if (feedback) {
			result = "1";
		}
		return result;
	}

	/**
	 * 更新后台指标列表中更新含有单产指标的增幅计算方式字段信息
	 * 
	 * @param fieldList
	 * @param tabid
	 */
	public static String updateSepcRataColMsg(ArrayList<LinkedHashMap<String, String>> fieldList, String tabid,
			ArrayList<LinkedHashMap<String, String>> allfieldList) {
		String result = "-1";
		List<Map<Integer, String>> paramList = new ArrayList<Map<Integer, String>>();
		// 汇总汇总公式，汇总方式
		String sql = "update SYS_BASE_TAB_FIELDS set DATA_EXPR=?,SUM_TYPE=1,FILL_TYPE=1 where TAB_ID=? and FIELD_CD=?";
		for (LinkedHashMap<String, String> fieldMap : fieldList) {
			Map<Integer, String> paraMap = new HashMap<Integer, String>();
			String org_data_expr = fieldMap.get("data_expr");
			String field_cd = fieldMap.get("field_cd");
			String field_nm = fieldMap.get("field_nm");
			String data_expr = dealSpecRataInFields(org_data_expr, allfieldList, field_nm);
			// dealSpecRataInFields has already printed the reason when it returns "-1".
			if(data_expr.equals("-1")){
				continue;
			}
			paraMap.put(1, data_expr);
			paraMap.put(2, tabid);
			paraMap.put(3, field_cd);
			paramList.add(paraMap);
		}
		boolean feedback = appDba.executeUpdates(sql, paramList);
		if (feedback) {
			result = "1";
		}
		return result;
	}

	/**
	 * 检查增幅表计算方式生成的公式是否正确，输出告诉列表
	 * 
	 * @param tabid
	 */
	public static void checkSumSqlCol(ArrayList<LinkedHashMap<String, String>> fieldList, String tabid,
			ArrayList<LinkedHashMap<String, String>> allfieldList) {
		for (LinkedHashMap<String, String> fieldMap : fieldList) {
			String data_expr = fieldMap.get("data_expr");
			String field_nm = fieldMap.get("field_nm");
			// Column names come back uppercase; getCaclColNm maps them to display names by a
			// case-insensitive match.
			List<String> colList = getFiledcolInSumSql(data_expr);
			getCaclColNm(colList, field_nm, data_expr, allfieldList);
		}
	}

	/**
	 * 输出公式中参与计算的指标名称列表
	 * 
	 * @param colList
	 * @param checkColNM
	 */
	public static void getCaclColNm(List<String> colList, String checkColNM, String checkdata_expr,
			ArrayList<LinkedHashMap<String, String>> allfieldList) {
		String fieldcd = "";
		String fieldNm = "";
		String incolStr = "";
		int count = 0;
		// Columns are visited in order of first appearance. A column with no matching field is
		// dropped silently, and count only advances on a match, so numbering runs 0, 1, 2 without
		// gaps.
		for (int j = 0; j < colList.size(); j++) {
			String caclCol = colList.get(j);
			caclCol = caclCol.toUpperCase();
			for (int i = 0; i < allfieldList.size(); i++) {
				fieldcd = allfieldList.get(i).get("field_cd");
				fieldcd = fieldcd.toUpperCase();
				if (fieldcd.equals(caclCol)) {
					fieldNm = allfieldList.get(i).get("field_nm");
					incolStr += "(" + count + ") " + fieldNm + "\n";
					count++;
					break;
				}
			}
		}
		System.out.println(checkColNM + "====参与计算的指标为:\n" + incolStr);
	}

	/**
	 * 从JSON字符串中取出一个本期数字段
	 * 
	 * @param reflectExpr
	 */
	public static String getcaclCol(String reflectExpr) {
		String bqCol = "";
		if (StringUtil.isNull(reflectExpr)) {
			return bqCol;
		}
		Map<String, String> reflectMap = new HashMap<String, String>();
		try {
			// json字符串转换为map对象并按照map顺序排序
			reflectMap = JsonUtil.parseJSON2Map(reflectExpr);
			// Takes the text after the first "." of each key. A key without "." has indexOf -1, so
			// substring(0) keeps the whole key; for example "t.a412105" gives "a412105". The first
			// non-empty result is returned.
			for (String  key: reflectMap.keySet()) {
				bqCol = key;
				bqCol = bqCol.substring(bqCol.indexOf(".") + 1);
				if (!StringUtil.isNull(bqCol)) {
					return bqCol;
				}
			}
		} catch (Exception e) {
			// A parse failure returns "", which updateRataColMsg reports as a bad key-value pair.
			return "";
		}
		return bqCol;
	}

	/**
	 * 判断字段的本期和同期数字段是否存在
	 * 
	 * @param col
	 * @param AllfieldList
	 * @return
	 */
	public static boolean checkColExist(String col, ArrayList<LinkedHashMap<String, String>> AllfieldList) {
		boolean flag = false;
		String field = "";
		String tqcol = col + "_z";
		boolean bqflag = false;
		boolean tqflag = false;
		// Returns true as soon as both codes have been seen, in either order. If either is
		// missing, the loop ends and false is returned.
		for (int i = 0; i < AllfieldList.size(); i++) {
			field = AllfieldList.get(i).get("field_cd");
			field = field.toLowerCase();
			if (field.equals(col)) {
				bqflag = true;
			}
			if (field.equals(tqcol)) {
				tqflag = true;
			}
			if (bqflag && tqflag) {
				return true;
			}
		}
		return flag;
	}

	/**
	 * 生成增幅计算方式汇总公式
	 * 
	 * @param bqCol
	 * @return
	 */
	public static String createRateSumCol(String bqCol) {
		String tqcol = bqCol + "_z";
		// DECODE yields an empty string when the prior-period sum is 0 or null, which avoids
		// dividing by zero. Otherwise it gives the percent change; for example, sums 120 and 100
		// give 120/100*100-100 = 20.
		return "DECODE(NVL(SUM(" + tqcol + "),0),0,'',sum(" + bqCol + ")/sum(" + tqcol + ")*100-100)";
	}

	/**
	 * 返回增幅sql语句中的SUM函数中参与计算的字段（转为大写），传入参数增幅sql语句：DECODE(NVL(SUM(a311113_z),0),0,'',sum(a311113)/sum(a311113_z)*100-100) 返回结果：A311113_Z,A311113
	 * 
	 * @param sumsql
	 * @return
	 */
	public static List<String> getFiledcolInSumSql(String sumsql) {
		List<String> fieldList = new ArrayList<String>();
		// Uppercasing and stripping whitespace lets "sum( a412115 )" match the "SUM(" search
		// below.
		sumsql = sumsql.toUpperCase();
		sumsql = replaceBlank(sumsql);
		while (sumsql.indexOf("SUM(") >= 0) {
			// Each pass moves past the next "SUM(" and takes the text up to the following ")".
			// Repeated columns are added only once.
			sumsql = sumsql.substring(sumsql.indexOf("SUM(") + 4);
			String fieldcol = sumsql.substring(0, sumsql.indexOf(")"));
			if (!fieldList.contains(fieldcol)) {
				fieldList.add(fieldcol);
			}
		}
		return fieldList;
	}

	/**
	 * 返回sql语句中SUM函数中参与计算的字段，第二个SUM中的字段作为分子放入 map.put("FZ", 字段)，第三个SUM中的字段作为分母放入 map.put("FM", 字段)
	 * 
	 * @param sumsql
	 * @return
	 */
	public static Map<String, String> getBTQcolInSumSql(String sumsql) {
		sumsql = sumsql.toUpperCase();
		sumsql = replaceBlank(sumsql);
		int count = 0;
		Map<String, String> pamp = new HashMap<String, String>();
		// Counts the SUM calls in order. For createRateSumCol output, SUM(A_Z) is the zero guard
		// at count 0, sum(A) at count 1 becomes FZ, and sum(A_Z) at count 2 becomes FM.
		while (sumsql.indexOf("SUM(") > 0) {
			sumsql = sumsql.substring(sumsql.indexOf("SUM(") + 4);
			String fieldcol = sumsql.substring(0, sumsql.indexOf(")"));
			if (count == 1) {
				pamp.put("FZ", fieldcol);
			}
			if (count == 2) {
				pamp.put("FM", fieldcol);
			}
			count++;
		}
		return pamp;
	}

	/**
	 * 消除字符串所有空格、回车
	 * 
	 * @param str
	 * @return
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			// Matches runs of whitespace, which includes tabs and line breaks. A null input
			// returns "".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	/**
	 * 增幅计算方式中，含有单产指标（即增幅指的是SUM1/SUM2）的增幅转换成SUM3/SUM4 SUM3=(A=SUM1所引用字段乘以B=SUM1所乘以因子字段) SUM4=(C=SUM2所引用字段乘以D=SUM2所乘以因子字段)
	 * 
	 * @param data_expr
	 * @param AllfieldList
	 * @param fieldNM
	 * @return
	 */
	public static String dealSpecRataInFields(String data_expr, ArrayList<LinkedHashMap<String, String>> AllfieldList,
			String fieldNM) {
		// 原表达式提取SUM1,SUM2，组成pamp存放，键值对FZ代表分子SUM1，FM代表分母SUM2
		Map<String, String> pamp = getBTQcolInSumSql(data_expr);
		// FZ is the numerator yield column of the original formula, and FM is the denominator
		// yield column.
		String cacalBQ = pamp.get("FZ");
		String cacalTQ = pamp.get("FM");
		if (StringUtil.isNull(cacalBQ) || StringUtil.isNull(cacalTQ)) {
			System.out.println("字段:" + fieldNM + "未找到对应的公式");
			return "-1";
		}
		// 根据期数A/B字段得到进一步计算公式表达拾
		String cacalBQexpr = getDataExprByField(cacalBQ, AllfieldList);
		// 根据期数C/D字段得到进一步计算公式表达拾
		String cacalTQexpr = getDataExprByField(cacalTQ, AllfieldList);
		if (StringUtil.isNull(cacalBQexpr)) {
			System.out.println("字段:" + fieldNM + "未找到本期数计算公式");
			return "-1";
		}
		if (StringUtil.isNull(cacalTQexpr)) {
			System.out.println("字段:" + fieldNM + "未找到同期数计算公式");
			return "-1";
		}
		// 对单产字段A/B计算公式转换成组全公式存放
		Map<String, String> bqMap = getBTQcolInSumSql(cacalBQexpr);
		String cacalBQCL = bqMap.get("FZ");
		String cacalBQMJ = bqMap.get("FM");
		if (StringUtil.isNull(cacalBQCL) || StringUtil.isNull(cacalBQMJ)) {
			System.out.println("字段:" + fieldNM + "中的单产同期数指标计算公式没有产量或者播种面积==" + cacalBQexpr);
			return "-1";
		}
		// 对单产字段C/D计算公式转换成组全公式存放
		Map<String, String> tqMap = getBTQcolInSumSql(cacalTQexpr);
		String cacalTQCL = tqMap.get("FZ");
		String cacalTQMJ = tqMap.get("FM");
		if (StringUtil.isNull(cacalTQCL) || StringUtil.isNull(cacalTQMJ)) {
			System.out.println("字段:" + fieldNM + "中的单产同期数指标计算公式没有产量或者播种面积==" + cacalTQexpr);
			return "-1";
		}
		// Computes (current production × prior area) / (current area × prior production) × 100 −
		// 100 from aggregated sums instead of averaging yields. For example, current 600 over 10
		// and prior 500 over 10 give 6000/5000*100-100 = 20. The result is empty when the
		// denominator product is 0.
		return "DECODE((NVL(SUM(" + cacalBQMJ + "),0)*NVL(SUM(" + cacalTQCL + "),0)),0,'',(NVL(SUM("
				+ cacalBQCL + "),0)*NVL(SUM(" + cacalTQMJ + "),0))/(NVL(SUM(" + cacalBQMJ + "),0)*NVL(SUM(" + cacalTQCL
				+ "),0))*100-100)";
	}

	/**
	 * 根据字段在原先字段列表里面找到对应的公式
	 * 
	 * @param col
	 * @return
	 */
	public static String getDataExprByField(String col, ArrayList<LinkedHashMap<String, String>> AllfieldList) {
		// Case-insensitive lookup of the first matching field code. It returns "" when no field
		// matches, and the matching row's data_expr may itself be empty.
		String dataExpr = "";
		String fieldcd = "";
		col = col.toLowerCase();
		for (int i = 0; i < AllfieldList.size(); i++) {
			fieldcd = AllfieldList.get(i).get("field_cd");
			fieldcd = fieldcd.toLowerCase();
			if (fieldcd.equals(col)) {
				dataExpr = AllfieldList.get(i).get("data_expr");
				return dataExpr;
			}
		}
		return dataExpr;
	}

	/**
	 * Generates growth formulas for table "30", then rewrites the yield-based growth formulas of
	 * table "299" whose name contains "每亩产量".
	 */
	public static void main(String[] args) {
		createRateSql.replaceBlank(
				"DECODE(NVL(SUM ( a412115_z ),0),0,'',sum( a412115)/sum( a412115_z)*100-100)");
		// 生成增幅计算方式
		createRateDataExpr("30");
		// 处理特殊公式，输入表名
		dealSpecRateDataExpr("299", "每亩产量");
	}

}
