/*
 * Expands system-function placeholders in condition or SQL text, each written as "&" followed by a
 * name from sysFunctions. getSysFnctionVal fills in the user name and department from the
 * session's UserModel. repSysFuncVal first rewrites each "&name(offset,format)" call through
 * getRelativeDate, then replaces each bare "&name" with the value from getFuncVal. Date strings
 * come from DateUtil in patterns such as yyyyMM, and curW yields a week number.
 */
package cn.com.brisarex;

import cn.com.brisarex.string.StringUtil;
import cn.com.quabedex.login.UserModel;

import java.util.Calendar;
import java.util.LinkedHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SystemFunction {

	private static final String paramLabel = "&";

	/**
	 * 系统函数主要 用于审计表展示方案及项目自身的一些 特殊函数定义 系统函数命名：一般不让和字段重复
	 */
	public static final String[] sysFunctions = { "userId", "userName", "sysUserDeptId", "sysRegCode", "curY", "curM",
			"curD", "curH", "curS", "curW" };

	/**
	 * The text is decoded before substitution and encoded after it. Only sysUserDeptId and
	 * userName are filled here. replaceAll treats "$" and "\" in the inserted value as special.
	 */
	public static String getSysFnctionVal(HttpServletRequest request, String conds) {

		if (StringUtil.isNull(conds) || request == null) {
			return conds;
		}

		conds = StringUtil.decode(conds);// 解码

		String keystr = "";
		HttpSession session = request.getSession(true);
		// um must be present whenever a matching placeholder occurs, since its getters are then
		// called.
		UserModel um = (UserModel) session.getAttribute("userModel");
		for (String func : sysFunctions) {

			keystr = paramLabel + func;
			if (conds.indexOf(keystr) != -1) {
				if (func.equalsIgnoreCase("sysUserDeptId")) {
					conds = conds.replaceAll(keystr, um.getUserDeptId());
				} else if (func.equalsIgnoreCase("userName")) {
					conds = conds.replaceAll(keystr, um.getUserName());
				}
			}
		}
		return StringUtil.encode(conds);
	}

	/**
	 * 系统级代码维度编码控制
	 * 
	 * @param request
	 * @param regfld
	 * @return
	 */
	public static String getSysRegCond(HttpServletRequest request, LinkedHashMap<String, String> regfld) {

		if (request == null) {
			return "";
		}
		HttpSession session = request.getSession(true);
		UserModel um = (UserModel) session.getAttribute("userModel");
		// Builds the region-code condition from the session user for the given fields.
		return um.getRegCodeCond(regfld);
	}

	/**
	 * 根据传入的用户ID,倒入各固定参数值
	 * 
	 * @param paramval
	 * @return
	 */
	public static String repSysFuncVal(String paramval, String conds) {

		if (StringUtil.isNull(conds)) {
			return conds;
		}

		String functstr = "";
		String startStr = "";
		String endStr = "";
		String subComm = "";
		String refelctVal = "";
		for (String func : sysFunctions) {
			// Tests the bare name first; the replacements below look for the "&" prefix.
			if (conds.indexOf(func) != -1) {

				functstr = paramLabel + func + "(";

				// 替换括号内的内容
				int minv = conds.indexOf(functstr);
				int maxv = 0;
				// Example: in "d>&curM(-1)", maxv is the offset of ")" from minv, so subComm is
				// "curM(-1)". That call is replaced by the previous month's yyyyMM. The loop
				// repeats until no "&curM(" is left.
				while (minv > -1) {
					startStr = conds.substring(0, minv);
					maxv = conds.substring(minv).indexOf(")");
					subComm = conds.substring(minv + 1, minv + maxv + 1);

					endStr = conds.substring(minv + maxv + 1);
					refelctVal = getRelativeDate(subComm);// 获取相对日期
					conds = startStr + refelctVal + endStr;

					minv = conds.indexOf(functstr);
				}
				// Runs after the calls are rewritten, or "&curM(-1)" would become the current
				// value followed by "(-1)". For names getFuncVal does not know, such as userName,
				// the name itself is inserted.
				conds = conds.replaceAll(paramLabel + func, getFuncVal(paramval, func));
			}
		}

		return conds;
	}

	/**
	 * 得到下级某一个相对时间,如curM(-1)
	 * 
	 * @param func
	 * @return
	 */
	public static String getRelativeDate(String func) {

		// 格式如curM(-1,yyyyMM)

		String str = "";

		// Strips braces, so "{curM(-1)}" and "curM(-1)" parse alike. The character class also
		// strips "|".
		func = func.replaceAll("[\\{|\\}]", "");
		String funcPre = StringUtil.myFrontSubstr(func, "(", 0);
		funcPre = funcPre.trim();

		// 先取得函数前半部分，如curH等
		// curY(-1,format)截取所有(中间的数字
		String cont = StringUtil.myFrontSubstr(StringUtil.myEndSubstr(func, "(", 0), ")", 0);
		// 如-1,yyyyMM

		String[] param = cont.split(",");
		// Example: "curM(-1,yyyyMM)" gives cont "-1,yyyyMM", an offset of -1 and a format of
		// yyyyMM.
		int numb = StringUtil.strToInt(param[0]);// 偏移量，可正可负

		String format = "";
		if (param.length == 2) {
			format = param[1].trim();
		}

		// An unlisted prefix shifts by years, and the format stays empty unless one
		// is given.
		int type = Calendar.YEAR;

		// Each prefix picks the Calendar field to shift and a default pattern. A given format
		// replaces the default.
		if (funcPre.equals("curY")) {
			type = Calendar.YEAR;// 1 增一年
			if (StringUtil.isNull(format)) {
				format = "yyyy";// 默认显示
			}
		} else if (funcPre.equals("curM")) {
			type = Calendar.MONTH;// 2 增一个月
			if (StringUtil.isNull(format)) {
				format = "yyyyMM";
			}
		} else if (funcPre.equals("curD")) {
			type = Calendar.DAY_OF_MONTH;// 5 增一天
			if (StringUtil.isNull(format)) {
				format = "yyyyMMdd";
			}
		} else if (funcPre.equals("curH")) {
			type = Calendar.HOUR_OF_DAY;
			if (StringUtil.isNull(format)) {
				format = "yyyyMMddHH";
			}
		} else if (funcPre.equals("curS")) {
			type = Calendar.SECOND;
			if (StringUtil.isNull(format)) {
				format = "yyyyMMddHHmmss";
			}
		} else if (funcPre.equals("curW")) {
			type = Calendar.DAY_OF_MONTH;// 5 增一天

			format = "yyyyMMdd";
			// Example: "curW(-1)" shifts by -7 days in yyyyMMdd and returns that date's week of
			// the year. A format given in the call is ignored.
			numb *= 7;// 将周偏移量转换为天数
			str = DateUtil.getCurrentDate2(format, type, numb);
			return DateUtil.getWeekInYear(str) + "";

		}

		// Passes format, field and offset to DateUtil. For "curD(-3)" that is yyyyMMdd,
		// DAY_OF_MONTH and -3.
		str = DateUtil.getCurrentDate2(format, type, numb);
		return str;
	}

	/**
	 * 根据传入的用户ID,及要取得字段,获取系统固定参数
	 * 
	 * @param paramval
	 * @param fval
	 * @return
	 */
	public static String getFuncVal(String paramval, String fval) {

		// Names without a branch, such as userName and sysRegCode, are returned unchanged.
		// paramval is used only for userId and sysUserDeptId.
		if (fval.equals("curY")) {
			// year 当前年,yyyy
			fval = DateUtil.getCurrentDate1("yyyy");
		} else if (fval.equals("curM")) {
			// month 当前月,yyyyMM
			fval = DateUtil.getCurrentDate1("yyyyMM");
		} else if (fval.equals("curW")) {
			// week 当前周
			fval = DateUtil.getWeekInYear("") + "";// 一年中的周随基准日期变化而变化
		} else if (fval.equals("curD")) {
			// day 当前日
			fval = DateUtil.getCurrentDate1("yyyyMMdd");
		} else if (fval.equals("curH")) {
			// hour 当前时
			fval = DateUtil.getCurrentDate1("yyyyMMddHH");
		} else if (fval.equals("curS")) {
			// 当前秒yyyyMMddHHmmss
			fval = DateUtil.getCurrentDate1("yyyyMMddHHmmss");
		}
		else if (fval.equals("userId") || fval.equals("sysUserDeptId")) {
			// 当前部门ID或用户ID
			fval = paramval;
		}

		return fval;
	}

	public static void main(String[] args) {

		String sql = "select t1.rs,t1.sq from(select * from test where userId=&userId and data>&curM and data<&curM(-2) and date>&curY(-3) and date>&curD(-3) and date>&curM) t1";
		// Prints the week number of the date seven days back; the yyyyMM format in the call is
		// ignored.
		sql = "{curW(-1,yyyyMM)}";
		System.out.println(SystemFunction.getRelativeDate(sql));

	}

}
