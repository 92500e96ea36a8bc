/*
 * Evaluates expression strings with a shared Fel engine and normalizes the result to a string:
 * booleans become 1 or 0, other results go through StringUtil.getNumbStr with 6, and infinite, NaN
 * or blank results become empty. When evaluation or formatting throws, the expression itself is
 * returned only if StringUtil.getSubStrNumb reports no operator matches, otherwise an empty
 * string.
 */
package cn.com.brisarex.math;

import cn.com.brisarex.string.StringUtil;

import com.greenpineyu.fel.FelEngine;
import com.greenpineyu.fel.FelEngineImpl;
import com.greenpineyu.fel.security.RegexSecurityMgr;

import java.util.Arrays;
import java.util.HashSet;

/**
 * 功能：表达式计算
 */
public class CalcuUtil {
	private static final String operational = "[\\+|\\-|\\*|/|\\%|^]";// 运算符
	/**
	 * Shared by all calls; the static block below sets its security manager once, so expressions
	 * may only call methods matching the listed class patterns.
	 */
	private static final FelEngine engine = new FelEngineImpl();
	static {
		// 表达式只可调用自定义函数(net.LMath)与 java.lang.Math：代入的数据不能调用其它类
		engine.setSecurityMgr(new RegexSecurityMgr(new HashSet<String>(Arrays.asList("net.LMath.*", "java.lang.Math.*")), null));
	}

	/**
	 * 计算表达式
	 * 
	 * @param expr
	 *            运算的表达式
	 */
	public static String calcuExpress(String expr) {
		String str = "";
		try {
			str = engine.eval(expr) + "";
			str = calcuResultFormat(str);
		} catch (Exception e) {
			str = getException(str, expr);
		}
		return str;
	}

	private static String calcuResultFormat(String str) {
		if (str.equals("true")) {
			str = "1";
		} else if (str.equals("false")) {
			str = "0";
		} else {
			str = StringUtil.getNumbStr(str, 6);
		}
		if (str.equalsIgnoreCase("Infinity")
				|| str.equalsIgnoreCase("-Infinity")
				|| str.equalsIgnoreCase("NaN") || str.trim().equals("")) {
			str = "";
		}
		return str;
	}

	private static String getException(String result, String expr) {
		String str = "";
		if (StringUtil.getSubStrNumb(expr, operational) > 0) {
			str = "";
		} else {
			str = expr;
		}
		return str;
	}

	public static void main(String[] args) throws Exception {
		// 8>=66 evaluates to false, so this prints "==:0".
		System.out.println("==:" + calcuExpress("8>=66"));
	}

}
