package net;

import cn.com.brisarex.math.CalcuUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 表达式自定义函数类
 * Functions called from Fel formulas as $('net.LMath').name(...); see CalculateVars.functArr.
 * Fel picks a method by name and argument count (an exact type match first, else the first of
 * that count) and cannot call varargs methods. So each name has one method per argument count:
 * the maths functions take double, and the list functions (max min mean sum std variance cv
 * median miss valid) take 1 to 6 arguments, each a number or a String of comma-separated values,
 * e.g. max("87,77,99"). Blank or non-numeric items are missing and are left out of the results;
 * a result with no values is NaN, which CalcuUtil shows as "".
 */
public class LMath {

	/*
	 * 数学函数
	 */
	public static int abs(int a) {
		return Math.abs(a);
	}

	public static long abs(long a) {
		return Math.abs(a);
	}

	public static double abs(double a) {
		return Math.abs(a);
	}

	public static double asin(double a) {
		return Math.asin(a);
	}

	public static double atan(double a) {
		return Math.atan(a);
	}

	public static double sin(double a) {
		return Math.sin(a);
	}

	public static double cos(double a) {
		return Math.cos(a);
	}

	public static double exp(double a) {
		return Math.exp(a);
	}

	public static double log10(double a) {
		return Math.log10(a);
	}

	/** natural logarithm */
	public static double log(double a) {
		return Math.log(a);
	}

	public static double sqrt(double a) {
		return Math.sqrt(a);
	}

	public static double ceil(double a) {
		return Math.ceil(a);
	}

	public static double floor(double a) {
		return Math.floor(a);
	}

	/** rounds to a whole number, halves away from zero (2.5 gives 3, -2.5 gives -3) */
	public static double round(double a) {
		return Math.signum(a) * Math.floor(Math.abs(a) + 0.5);
	}

	/** integer part, truncated toward zero (-2.7 gives -2) */
	public static double lint(double a) {
		return a < 0 ? Math.ceil(a) : Math.floor(a);
	}

	/** remainder of a/b, with the sign of a */
	public static double mod(double a, double b) {
		return a % b;
	}

	public static double pow(double a, double b) {
		return Math.pow(a, b);
	}

	/**
	 * 组合数 C(n,k), used by the difference functions in CalculateFunct; 0 when k is outside 0..n.
	 */
	public static long combination(int n, int k) {
		if (k < 0 || n < 0 || k > n) return 0;
		k = Math.min(k, n - k);
		long r = 1;
		for (int i = 1; i <= k; i++) {
			r = r * (n - k + i) / i;
		}
		return r;
	}

	/*
	 * 统计函数: max min mean sum std variance cv median
	 */
	public static double max(Object a) {return maxOf(values(a));}
	public static double max(Object a, Object b) {return maxOf(values(a, b));}
	public static double max(Object a, Object b, Object c) {return maxOf(values(a, b, c));}
	public static double max(Object a, Object b, Object c, Object d) {return maxOf(values(a, b, c, d));}
	public static double max(Object a, Object b, Object c, Object d, Object e) {return maxOf(values(a, b, c, d, e));}
	public static double max(Object a, Object b, Object c, Object d, Object e, Object f) {return maxOf(values(a, b, c, d, e, f));}

	public static double min(Object a) {return minOf(values(a));}
	public static double min(Object a, Object b) {return minOf(values(a, b));}
	public static double min(Object a, Object b, Object c) {return minOf(values(a, b, c));}
	public static double min(Object a, Object b, Object c, Object d) {return minOf(values(a, b, c, d));}
	public static double min(Object a, Object b, Object c, Object d, Object e) {return minOf(values(a, b, c, d, e));}
	public static double min(Object a, Object b, Object c, Object d, Object e, Object f) {return minOf(values(a, b, c, d, e, f));}

	public static double mean(Object a) {return meanOf(values(a));}
	public static double mean(Object a, Object b) {return meanOf(values(a, b));}
	public static double mean(Object a, Object b, Object c) {return meanOf(values(a, b, c));}
	public static double mean(Object a, Object b, Object c, Object d) {return meanOf(values(a, b, c, d));}
	public static double mean(Object a, Object b, Object c, Object d, Object e) {return meanOf(values(a, b, c, d, e));}
	public static double mean(Object a, Object b, Object c, Object d, Object e, Object f) {return meanOf(values(a, b, c, d, e, f));}

	public static double sum(Object a) {return sumOf(values(a));}
	public static double sum(Object a, Object b) {return sumOf(values(a, b));}
	public static double sum(Object a, Object b, Object c) {return sumOf(values(a, b, c));}
	public static double sum(Object a, Object b, Object c, Object d) {return sumOf(values(a, b, c, d));}
	public static double sum(Object a, Object b, Object c, Object d, Object e) {return sumOf(values(a, b, c, d, e));}
	public static double sum(Object a, Object b, Object c, Object d, Object e, Object f) {return sumOf(values(a, b, c, d, e, f));}

	public static double std(Object a) {return stdOf(values(a));}
	public static double std(Object a, Object b) {return stdOf(values(a, b));}
	public static double std(Object a, Object b, Object c) {return stdOf(values(a, b, c));}
	public static double std(Object a, Object b, Object c, Object d) {return stdOf(values(a, b, c, d));}
	public static double std(Object a, Object b, Object c, Object d, Object e) {return stdOf(values(a, b, c, d, e));}
	public static double std(Object a, Object b, Object c, Object d, Object e, Object f) {return stdOf(values(a, b, c, d, e, f));}

	public static double variance(Object a) {return varianceOf(values(a));}
	public static double variance(Object a, Object b) {return varianceOf(values(a, b));}
	public static double variance(Object a, Object b, Object c) {return varianceOf(values(a, b, c));}
	public static double variance(Object a, Object b, Object c, Object d) {return varianceOf(values(a, b, c, d));}
	public static double variance(Object a, Object b, Object c, Object d, Object e) {return varianceOf(values(a, b, c, d, e));}
	public static double variance(Object a, Object b, Object c, Object d, Object e, Object f) {return varianceOf(values(a, b, c, d, e, f));}

	public static double cv(Object a) {return cvOf(values(a));}
	public static double cv(Object a, Object b) {return cvOf(values(a, b));}
	public static double cv(Object a, Object b, Object c) {return cvOf(values(a, b, c));}
	public static double cv(Object a, Object b, Object c, Object d) {return cvOf(values(a, b, c, d));}
	public static double cv(Object a, Object b, Object c, Object d, Object e) {return cvOf(values(a, b, c, d, e));}
	public static double cv(Object a, Object b, Object c, Object d, Object e, Object f) {return cvOf(values(a, b, c, d, e, f));}

	public static double median(Object a) {return medianOf(values(a));}
	public static double median(Object a, Object b) {return medianOf(values(a, b));}
	public static double median(Object a, Object b, Object c) {return medianOf(values(a, b, c));}
	public static double median(Object a, Object b, Object c, Object d) {return medianOf(values(a, b, c, d));}
	public static double median(Object a, Object b, Object c, Object d, Object e) {return medianOf(values(a, b, c, d, e));}
	public static double median(Object a, Object b, Object c, Object d, Object e, Object f) {return medianOf(values(a, b, c, d, e, f));}

	/*
	 * 缺失值函数: miss counts the missing items, valid the numeric ones
	 */
	public static int miss(Object a) {return count(a) - values(a).length;}
	public static int miss(Object a, Object b) {return count(a, b) - values(a, b).length;}
	public static int miss(Object a, Object b, Object c) {return count(a, b, c) - values(a, b, c).length;}
	public static int miss(Object a, Object b, Object c, Object d) {return count(a, b, c, d) - values(a, b, c, d).length;}
	public static int miss(Object a, Object b, Object c, Object d, Object e) {return count(a, b, c, d, e) - values(a, b, c, d, e).length;}
	public static int miss(Object a, Object b, Object c, Object d, Object e, Object f) {return count(a, b, c, d, e, f) - values(a, b, c, d, e, f).length;}

	public static int valid(Object a) {return values(a).length;}
	public static int valid(Object a, Object b) {return values(a, b).length;}
	public static int valid(Object a, Object b, Object c) {return values(a, b, c).length;}
	public static int valid(Object a, Object b, Object c, Object d) {return values(a, b, c, d).length;}
	public static int valid(Object a, Object b, Object c, Object d, Object e) {return values(a, b, c, d, e).length;}
	public static int valid(Object a, Object b, Object c, Object d, Object e, Object f) {return values(a, b, c, d, e, f).length;}

	/*
	 * 字符串函数
	 */
	public static String upcase(String s) {
		return s == null ? "" : s.toUpperCase();
	}

	public static String lower(String s) {
		return s == null ? "" : s.toLowerCase();
	}

	public static int length(String s) {
		return s == null ? 0 : s.length();
	}

	/** replaces every occurrence of the text from with the text to */
	public static String replace(String s, String from, String to) {
		if (s == null) return "";
		if (from == null || from.length() == 0) return s;
		return s.replace(from, to == null ? "" : to);
	}

	/** text from the 1-based position start to the end */
	public static String substring(String s, double start) {
		if (s == null) return "";
		return substring(s, start, s.length());
	}

	/** at most len characters from the 1-based position start */
	public static String substring(String s, double start, double len) {
		if (s == null) return "";
		int b = Math.max((int) start - 1, 0);
		if (b >= s.length() || len <= 0) return "";
		int e = (int) Math.min((long) b + (long) len, (long) s.length());
		return s.substring(b, e);
	}

	/** evaluates the text as an expression; "" when it cannot be evaluated */
	public static String eval(String expr) {
		if (expr == null || expr.trim().length() == 0) return "";
		return CalcuUtil.calcuExpress(expr);
	}

	/*
	 * 内部方法
	 */
	/** every argument as text items: a String is split on commas, a number is one item */
	private static List<String> items(Object... args) {
		List<String> li = new ArrayList<String>();
		for (Object o : args) {
			if (o == null) {
				li.add("");
			} else if (o instanceof String) {
				for (String s : ((String) o).split(",", -1)) {
					li.add(s.trim());
				}
			} else {
				li.add(String.valueOf(o));
			}
		}
		return li;
	}

	private static int count(Object... args) {
		return items(args).size();
	}

	/** the numeric items; blank, non-numeric and NaN items are missing and left out */
	private static double[] values(Object... args) {
		List<String> li = items(args);
		double[] arr = new double[li.size()];
		int n = 0;
		for (String s : li) {
			try {
				double d = Double.parseDouble(s);
				if (!Double.isNaN(d)) arr[n++] = d;
			} catch (NumberFormatException e) {
				// blank or not a number: missing
			}
		}
		return Arrays.copyOf(arr, n);
	}

	private static double maxOf(double[] v) {
		if (v.length == 0) return Double.NaN;
		double m = v[0];
		for (double d : v) m = Math.max(m, d);
		return m;
	}

	private static double minOf(double[] v) {
		if (v.length == 0) return Double.NaN;
		double m = v[0];
		for (double d : v) m = Math.min(m, d);
		return m;
	}

	private static double sumOf(double[] v) {
		double s = 0;
		for (double d : v) s += d;
		return s;
	}

	private static double meanOf(double[] v) {
		if (v.length == 0) return Double.NaN;
		return sumOf(v) / v.length;
	}

	/** sample variance (divisor n-1) */
	private static double varianceOf(double[] v) {
		if (v.length < 2) return Double.NaN;
		double m = meanOf(v);
		double s = 0;
		for (double d : v) s += (d - m) * (d - m);
		return s / (v.length - 1);
	}

	private static double stdOf(double[] v) {
		return Math.sqrt(varianceOf(v));
	}

	/** coefficient of variation: std / mean */
	private static double cvOf(double[] v) {
		return stdOf(v) / meanOf(v);
	}

	private static double medianOf(double[] v) {
		if (v.length == 0) return Double.NaN;
		double[] s = v.clone();
		Arrays.sort(s);
		int h = s.length / 2;
		return s.length % 2 == 1 ? s[h] : (s[h - 1] + s[h]) / 2;
	}
}
