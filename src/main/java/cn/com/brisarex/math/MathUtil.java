/*
 * Static helpers for numeric work on decimal strings and doubles: exact sums, differences and
 * comparisons through BigDecimal, division that maps zero, NaN and infinite operands to fixed
 * results, and vector measures (equality, plain and squared Euclidean distance, cosine
 * coefficient). String operands are matched against the StaticDefine Infinite and NaN markers
 * before they are parsed. The vector methods are built on the scalar compareTo and divide
 * overloads, so those overloads' ordering of NaN and infinities carries through; cosineQuotiety,
 * for instance, finishes with divide(double, double).
 */
package cn.com.brisarex.math;

import cn.com.brisarex.Log;
import cn.com.brisarex.StaticDefine;
import cn.com.brisarex.string.StringUtil;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * 基础算术语句类
 * 
 * 
 * 
 */
public class MathUtil {
	/**
	 * Shared zero. divide tests against it with BigDecimal.equals, which also compares scale, so
	 * "0" matches it while "0.00" does not.
	 */
	private static BigDecimal zero = new BigDecimal(0);

	/**
	 * 根据字符串数值求和
	 * 
	 * @param val1
	 * @param val2
	 * @return
	 */
	public static String add(String val1, String val2) {
		// Non-numeric text throws NumberFormatException; the sum is exact, so "0.1" and "0.2" give
		// "0.3".
		BigDecimal v1 = new BigDecimal(val1);
		BigDecimal v2 = new BigDecimal(val2);
		return v1.add(v2).toString();
	}

	/**
	 * Like add(String, String), except that any operand StringUtil.isNull flags counts as "0".
	 */
	public static String add1(String val1, String val2) {
		if (StringUtil.isNull(val1)) {
			val1 = "0";
		}
		if (StringUtil.isNull(val2)) {
			val2 = "0";
		}

		BigDecimal v1 = new BigDecimal(val1);
		BigDecimal v2 = new BigDecimal(val2);
		return v1.add(v2).toString();
	}

	/**
	 * Integer-only variant: a decimal such as "1.5" throws NumberFormatException, and the int sum
	 * wraps, so "2147483647" plus "1" yields "-2147483648".
	 */
	public static String add2(String val1, String val2) {
		if (StringUtil.isNull(val1)) {
			val1 = "0";
		}
		if (StringUtil.isNull(val2)) {
			val2 = "0";
		}
		int  v1 = Integer.parseInt(val1);
		int v2 = Integer.parseInt(val2);
		int v = v1+v2;
		return String.valueOf(v);
	}

	/**
	 * 根据浮点数值求和
	 * 
	 * @param val1
	 * @param val2
	 * @return
	 */
	public static double add(double val1, double val2) {
		// NaN acts as a missing value: a NaN operand is dropped and the other is returned, so
		// add(NaN, 2.0) is 2.0; only two NaNs give NaN.
		if (Double.isNaN(val1)) {
			if (Double.isNaN(val2)) {
				return Double.NaN;
			} else {
				return val2;
			}
		} else if (Double.isNaN(val2)) {
			return val1;
		} else {
			return val1 + val2;
		}
	}

	/**
	 * 根据数组数值求和
	 * 
	 * @param val1
	 * @param val2
	 * @return
	 */
	public static double[] add(double[] val1, double[] val2) throws IOException {
		// The sums are written into val1 itself and that same array is returned, so the caller's
		// first array changes.
		if (val1.length != val2.length) {
			throw new IOException("数组相加必须维数一致！");
		} else {
			for (int j = 0; j < val1.length; j++) {
				val1[j] = val1[j] + val2[j];
			}
		}
		return val1;
	}

	/**
	 * 根据字符串数值求差
	 * 
	 * @param val1
	 * @param val2
	 * @return
	 */
	public static String sub(String val1, String val2) {
		// Exact subtraction; non-numeric text throws NumberFormatException.
		BigDecimal v1 = new BigDecimal(val1);
		BigDecimal v2 = new BigDecimal(val2);
		return v1.subtract(v2).toString();
	}

	/**
	 * 除法
	 * 
	 * @param val1
	 * @param val2
	 * @return
	 */
	public static String divide(String val1, String val2) {
		// endsWith tests whether the marker ends with the operand, so the marker itself or any
		// trailing part of it matches. The Infinite check runs first, so an Infinite operand and a
		// NaN operand together give Infinite.
		if (StaticDefine.Infinite.endsWith(val1)||StaticDefine.Infinite.endsWith(val2)) {
			return StaticDefine.Infinite;
		}
		
		if (StaticDefine.NaN.endsWith(val1)||StaticDefine.NaN.endsWith(val2)) {
			return StaticDefine.NaN;
		}

		// A zero numerator returns "0" before the divisor is read, so "0" over "0" is "0"; "0.0"
		// fails this scale-sensitive equals test and falls through, giving "0.0" over a nonzero
		// divisor.
		BigDecimal v1 = new BigDecimal(val1);
		if (v1.equals(zero)) {
			return "0";
		}
		BigDecimal v2 = new BigDecimal(val2);
		// compareTo ignores scale, so a divisor of "0.00" also yields "NaN".
		if (v2.compareTo(zero) == 0) {
			return String.valueOf(Double.NaN);
		}
		// The quotient is taken in double precision, so "1" over "3" gives "0.3333333333333333".
		return String.valueOf(v1.doubleValue() / v2.doubleValue());
	}
	/**
	 * Same rules for an int divisor, except that an infinite numerator gives 0 rather than
	 * Infinity.
	 */
	public static double divide(String val1, int val2) {
		if (StaticDefine.Infinite.endsWith(val1)) {
			return 0d;
		}
		if (StaticDefine.NaN.endsWith(val1)) {
			return Double.NaN;
		}
		BigDecimal v1 = new BigDecimal(val1);
		if (v1.equals(zero)) {
			return 0d;
		}
		if (val2 == 0) {
			return Double.NaN;
		}
		return v1.doubleValue() / val2;
	}
	
	public static double divide(double val1, double val2) {
		// An infinite numerator over a finite nonzero divisor keeps IEEE division, so
		// divide(Infinity, -2) is -Infinity. Every other case with an infinite operand returns 0
		// before the NaN test is reached, e.g. divide(3, Infinity), divide(Infinity, 0) and
		// divide(Infinity, NaN).
		if (Double.isInfinite(val1) && !Double.isInfinite(val2) && !Double.isNaN(val2) && val2 != 0) {
			return val1 / val2;
		}
		if (Double.isInfinite(val1) || Double.isInfinite(val2)) {
			return 0d;
		}
		if (Double.isNaN(val1) || Double.isNaN(val2)) {
			return Double.NaN;
		}
		// A zero numerator wins over a zero divisor: divide(0, 0) is 0, while divide(3, 0) is NaN.
		BigDecimal v1 = new BigDecimal(val1);
		if (v1.equals(zero)) {
			return 0d;
		}
		BigDecimal v2 = new BigDecimal(val2);
		if (v2.equals(zero)) {
			return Double.NaN;
		}
		return val1 / val2;
	}

	/**
	 * 比较两个数值大小，0：val1==val2，1：val1大，-1：val2大
	 * 
	 * @param val1
	 * @param val2
	 * @return
	 */
	public static int compareTo(double val1, double val2) {
		int i = 0;
		// Both infinities rank above every other value whatever their sign, so
		// compareTo(-Infinity, 5) is 1 and the two infinities compare equal; NaN ranks below every
		// finite number and equals another NaN.
		if (Double.isInfinite(val1)) {
			if (Double.isInfinite(val2))
				i = 0;
			else
				i = 1;
		} else if (Double.isInfinite(val2)) {
			i = -1;
		} else if (Double.isNaN(val1)) {
			if (Double.isNaN(val2))
				i = 0;
			else
				i = -1;
		} else if (Double.isNaN(val2)) {
			i = 1;
		} else {
			// Finite values are compared exactly, so 0.0 and -0.0 are equal.
			BigDecimal v1 = new BigDecimal(val1);
			BigDecimal v2 = new BigDecimal(val2);
			i = v1.compareTo(v2);
		}
		return i;
	}

	/**
	 * 比较两个字符串数据大小，0：val1==val2，1：val1大，-1：val2大
	 * 
	 * @param val1
	 * @param val2
	 * @return
	 * @throws IOException
	 */
	public static int compareTo(String val1, String val2) throws IOException {
		int i = 0;
		// Checks run in a fixed order: the Infinite marker ranks highest, then the NaN marker
		// lowest, then values StringUtil.isNull flags rank below any number, and only then are
		// both strings parsed.
		if (StaticDefine.Infinite.equals(val1)) {
			if (StaticDefine.Infinite.equals(val2))
				i = 0;
			else
				i = 1;
		} else if (StaticDefine.Infinite.equals(val2)) {
			i = -1;
		} else if (StaticDefine.NaN.equals(val1)) {
			if (StaticDefine.NaN.equals(val2))
				i = 0;
			else
				i = -1;
		} else if (StaticDefine.NaN.equals(val2)) {
			i = 1;
		} else {
			if (StringUtil.isNull(val1)) {
				if (StringUtil.isNull(val2))
					i = 0;
				else
					i = -1;
			} else if (StringUtil.isNull(val2)) {
				i = 1;
			} else {
				// A non-numeric string such as "abc" turns the parse error into IOException.
				try {
					BigDecimal v1 = new BigDecimal(val1);
					BigDecimal v2 = new BigDecimal(val2);
					i = v1.compareTo(v2);
				} catch (Exception e) {
					throw new IOException("字符串转数值出错，无法比较大小！");
				}
			}
		}
		return i;
	}

	/**
	 * 比较两个同维向量点大小，0：i点value%i+1点value相等，1：i点大，-1：i+1点大
	 * 
	 * @param val1
	 * @param val2
	 * @return
	 */
	public static int compareTo(double[] val1, double[] val2) {
		// Lexicographic order: null ranks below non-null and the first differing element decides.
		// When one array is a prefix of the other, the longer ranks higher, so {1, 2} against {1,
		// 2, 0} gives -1.
		if (val1 == null) {
			if (val2 == null)
				return 0;
			else
				return -1;
		}
		if (val2 == null)
			return 1;

		int result = 0;
		for (int i = 0; i < val1.length; i++) {
			if (val2.length - 1 < i) {
				return 1;
			} else {
				result = compareTo(val1[i], val2[i]);
				if (result != 0)
					return result;
			}
		}
		if (val1.length < val2.length)
			return -1;
		else
			return result;
	}

	/**
	 * 比较两个同维向量点大小，0：i点value%i+1点value相等，1：i点大，-1：i+1点大
	 * 
	 * @param val1
	 * @param val2
	 * @return
	 * @throws IOException
	 */
	public static int compareTo(String[] val1, String[] val2) throws IOException {
		// Same lexicographic rule as the double[] overload, with elements compared by the String
		// compareTo, whose IOException passes through.
		if (val1 == null) {
			if (val2 == null)
				return 0;
			else
				return -1;
		}
		if (val2 == null)
			return 1;

		int result = 0;
		for (int i = 0; i < val1.length; i++) {
			if (val2.length - 1 < i) {
				return 1;
			} else {
				result = compareTo(val1[i], val2[i]);
				if (result != 0)
					return result;
			}
		}
		if (val1.length < val2.length)
			return -1;
		else
			return result;
	}

	/**
	 * 两点相等
	 * 
	 * @param point1
	 * @param point2
	 * @return
	 * @throws IOException
	 */
	public static boolean equal(String[] point1, String[] point2) throws IOException {
		// Unlike the double[] overload, different lengths throw here instead of returning false.
		if (point1.length != point2.length) {
			throw new IOException("求平方欧氏距离的两点必须维数一致！");
		}
		boolean eq = true;
		// Element equality follows compareTo, so two NaN markers count as equal.
		for (int i = 0; i < point1.length; i++) {
			if (compareTo(point1[i], point2[i]) != 0) {
				eq = false;
				break;
			}
		}
		return eq;
	}

	/**
	 * 两点相等
	 * 
	 * @param point1
	 * @param point2
	 * @return
	 */
	public static boolean equal(double[] point1, double[] point2) {
		if (point1.length != point2.length) {
			return false;
		}
		boolean eq = true;
		for (int i = 0; i < point1.length; i++) {
			// Because compareTo decides, NaN equals NaN and Infinity equals -Infinity here.
			if (compareTo(point1[i], point2[i]) != 0) {
				eq = false;
				break;
			}
		}
		return eq;
	}

	/**
	 * 求欧氏距离，val1-val2：求出两个浮点数之间的距离
	 * 
	 * @param val1
	 * @param val2
	 * @return
	 * @throws IOException
	 */
	public static double euclideanDistance(String[] val1, String[] val2) throws IOException {
		// E.g. {"0","0"} and {"3","4"} give sqrt(25) = 5.
		return Math.sqrt(squareEuclideanDistance(val1, val2));
	}

	/**
	 * 求平方欧氏距离
	 * 
	 * @param val1
	 * @param val2
	 * @return
	 * @throws IOException
	 */
	public static double squareEuclideanDistance(String[] val1, String[] val2) throws IOException {
		if (val1.length != val2.length) {
			throw new IOException("求平方欧氏距离的两点必须维数一致！");
		}
		double result = 0;
		double v1, v2;
		int i = 0;
		// i advances only after both parses succeed, so the message names the pair at the failing
		// index.
		while (i < val1.length) {
			try {
				v1 = Double.valueOf(val1[i]);
				v2 = Double.valueOf(val2[i]);
				result = result + (v1 - v2) * (v1 - v2);
				i++;
			} catch (Exception e) {
				Log.error(e.toString());
				throw new IOException("求平方欧氏距离的数据" + val1[i] + ":" + val2[i] + "转数值计算时出错！");
			}
		}
		return result;
	}

	/**
	 * 求欧氏距离，val1-val2：求出两个向量之间的距离
	 * 
	 * @param val1
	 * @param val2
	 * @return
	 * @throws IOException
	 */
	public static double euclideanDistance(double[] val1, double[] val2) throws IOException {
		return Math.sqrt(squareEuclideanDistance(val1, val2));
	}

	/**
	 * 求平方欧氏距离
	 * 
	 * @param val1
	 * @param val2
	 * @return
	 * @throws IOException
	 */
	public static double squareEuclideanDistance(double[] val1, double[] val2) throws IOException {
		if (val1.length != val2.length) {
			throw new IOException("求平方欧氏距离的两点必须维数一致！");
		}
		double result = 0;
		int i = 0;
		// Sum of squared differences, e.g. {1, 2} and {4, 6} give 9 + 16 = 25.
		while (i < val1.length) {
			try {
				result = result + (val1[i] - val2[i]) * (val1[i] - val2[i]);
				i++;
			} catch (Exception e) {
				Log.error(e.toString());
				throw new IOException("求平方欧氏距离的数据" + val1[i] + ":" + val2[i] + "计算时出错！");
			}
		}
		return result;
	}

	/**
	 * 求余弦系数
	 * 
	 * @param val1
	 * @param val2
	 * @return
	 * @throws IOException
	 */
	public static double cosineQuotiety(double[] val1, double[] val2) throws IOException {
		if (val1.length != val2.length) {
			throw new IOException("求余弦系数的两点必须维数一致！");
		}
		double result = 0;
		double sum = 0, v1 = 0, v2 = 0;
		int i = 0;
		// Accumulates the dot product in sum and the two squared norms in v1 and v2.
		while (i < val1.length) {
			try {
				sum = sum + val1[i] * val2[i];
				v1 = v1 + val1[i] * val1[i];
				v2 = v2 + val2[i] * val2[i];
				i++;
			} catch (Exception e) {
				Log.error(e.toString());
				throw new IOException("求余弦系数：" + val1[i] + ":" + val2[i] + "计算时出错！");
			}
		}
		try {
			// v1 is reused to hold the product of the norms. A zero vector makes sum 0, which
			// divide(double, double) returns as 0 before it checks the zero divisor; {1, 0} and
			// {1, 1} give 1 / sqrt(2) ≈ 0.7071.
			v1 = Math.sqrt(v1) * Math.sqrt(v2);
			result = divide(sum, v1);
		} catch (Exception e) {
			throw new IOException("求余弦系数 ［" + v1 + ":" + v2 + ":" + sum + "］计算时出错！");
		}
		return result;
	}

	public static void main(String[] args) throws IOException {
	}
}
