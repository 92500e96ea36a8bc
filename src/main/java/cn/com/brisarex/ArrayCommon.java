/*
 * Static helpers for String and primitive arrays: joining them into text with the PlatformPar
 * column and row separators and splitting such text back, element-wise addition that writes into
 * the first argument, copying, logging, and row and column sums. The lower half sorts arrays of
 * rows in place with a non-recursive quicksort that keeps pending ranges on two parallel lists.
 * Rows are ordered through the compareTo overloads, which compare a span of columns position by
 * position. Ranges passed to the sorts are half-open, so the right bound is one past the last row.
 */
package cn.com.brisarex;

import cn.com.brisarex.math.MathUtil;
import cn.com.brisarex.string.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/*
 * 一些数组处理公用通用方法集合
 */
public class ArrayCommon {
	// 删除数组最后一个
	public static String[] removeLastItem(String[] strArr) {
		// Arrays of length 0 or 1 give null rather than an empty array, so callers must check for
		// null.
		if (strArr == null || strArr.length < 2) {
			return null;
		}
		String[] result = new String[strArr.length - 1];
		for (int i = 0; i < strArr.length - 1; i++) {
			result[i] = strArr[i];
		}
		return result;
	}
	// 删除数组第一个
	public static String[] removeFirstItem(String[] strArr) {
		// Same null rule as removeLastItem; otherwise elements 1..n-1 each shift down one slot.
		if (strArr == null || strArr.length < 2) {
			return null;
		}
		String[] result = new String[strArr.length - 1];
		for (int i =1; i < strArr.length; i++) {
			result[i -1] = strArr[i];
		}
		return result;
	}
	// 字符串数组连接成字符串
	public static String stringArr2String(String[] strArr) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < strArr.length; i++) {
			// Each element is followed by the column separator, so the buffer always ends with a
			// trailing separator before it reaches myFrontSubstr.
			sb.append(strArr[i] + PlatformPar.colSplit);
		}
		return StringUtil.myFrontSubstr(sb.toString(), PlatformPar.colSplit, 1);
	}

	// 字符串数组连接成字符串
	public static String stringArr2String(String[][] strArr) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < strArr.length; i++) {
			// Each row is joined with the column separator by the one-dimensional overload and
			// then followed by the row separator, giving text of the shape string2StringArr splits
			// back.
			sb.append(stringArr2String(strArr[i]) + PlatformPar.rowSplit);
		}
		return StringUtil.myFrontSubstr(sb.toString(), PlatformPar.rowSplit, 1);
	}

	// 数值数组连接成字符串
	public static String doubleArr2String(double[] doubleArr) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < doubleArr.length; i++) {
			// colSplit is a String, since it is passed to String.split elsewhere, so the + here is
			// string concatenation, not numeric addition.
			sb.append(doubleArr[i] + PlatformPar.colSplit);
		}
		return StringUtil.myFrontSubstr(sb.toString(), PlatformPar.colSplit, 1);
	}

	// 数值数组连接成字符串
	public static String doubleArr2String(double[][] doubleArr) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < doubleArr.length; i++) {
			sb.append(doubleArr2String(doubleArr[i]) + PlatformPar.rowSplit);
		}
		return StringUtil.myFrontSubstr(sb.toString(), PlatformPar.rowSplit, 1);
	}

	// long值数组连接成字符串
	public static String longArr2String(long[] longArr) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < longArr.length; i++) {
			sb.append(longArr[i] + PlatformPar.colSplit);
		}
		return StringUtil.myFrontSubstr(sb.toString(), PlatformPar.colSplit, 1);
	}

	// long值数组连接成字符串
	public static String longArr2String(long[][] longArr) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < longArr.length; i++) {
			sb.append(longArr2String(longArr[i]) + PlatformPar.rowSplit);
		}
		return StringUtil.myFrontSubstr(sb.toString(), PlatformPar.rowSplit, 1);
	}

	// long值数组连接成字符串数组
	public static String[] longArr2StringArr(long[] longArr) {
		String[] res = new String[longArr.length];
		for (int i = 0; i < longArr.length; i++) {
			res[i] = String.valueOf(longArr[i]);
		}
		return res;
	}
	
	// long 值数组相加
	public static long[] longArr2Add(long[] longArr,long[] longArr2) {
		// Adds in place: longArr is overwritten and returned, and longArr2 must be at least as
		// long. Example: {1,2} and {10,20} leave longArr as {11,22}.
		for (int i = 0; i < longArr.length; i++) {
			longArr[i] = longArr[i] + longArr2[i];
		}
		return longArr;
	}
	
	// long 值二维数组相加
	public static long[][] longArr2Add(long[][] longArr,long[][] longArr2) {
		for (int i = 0; i < longArr.length; i++) {
			// The one-dimensional overload returns the same row object it was given, so this
			// assignment keeps each original row.
			longArr[i] = longArr2Add(longArr[i],longArr2[i]);
		}
		return longArr;
	}
	
	// int值数组连接成字符串
	public static String intArr2String(int[] intArr) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < intArr.length; i++) {
			sb.append(intArr[i] + PlatformPar.colSplit);
		}
		return StringUtil.myFrontSubstr(sb.toString(), PlatformPar.colSplit, 1);
	}

	// int值数组连接成字符串
	public static String intArr2String(int[][] intArr) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < intArr.length; i++) {
			sb.append(intArr2String(intArr[i]) + PlatformPar.rowSplit);
		}
		return StringUtil.myFrontSubstr(sb.toString(), PlatformPar.rowSplit, 1);
	}

	// int值数组连接成字符串数组
	public static String[] intArr2StringArr(int[] intArr) {
		String[] res = new String[intArr.length];
		for (int i = 0; i < intArr.length; i++) {
			res[i] = String.valueOf(intArr[i]);
		}
		return res;
	}

	// 字符串一维数组连接成字符串
	public static String stringArr2String2(String[] strArr) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < strArr.length; i++) {
			// Unlike stringArr2String, elements here are separated by the row separator, one
			// element per row.
			sb.append(strArr[i] + PlatformPar.rowSplit);
		}
		return StringUtil.myFrontSubstr(sb.toString(), PlatformPar.rowSplit, 1);
	}

	// 字符串连接成二维数组
	public static String[][] string2StringArr(String str) {
		// String.split treats the separator as a regular expression and drops trailing empty
		// strings, so text ending in separators yields fewer rows or columns.
		String[] rowArr = str.split(PlatformPar.rowSplit);
		String[] colArr = rowArr[0].split(PlatformPar.colSplit);
		// The first row's column count only sizes the initial rows; each row is then replaced by
		// its own split, so rows may differ in length.
		String[][] strArr = new String[rowArr.length][colArr.length];
		for (int i = 0; i < rowArr.length; i++) {
			strArr[i] = rowArr[i].split(PlatformPar.colSplit);
		}
		return strArr;
	}

	// 字符串连接成一维数组
	public static int[] string2intArr(String str) {
		String[] strArr = str.split(PlatformPar.colSplit);
		int[] intArr = new int[strArr.length];
		for (int i = 0; i < strArr.length; i++) {
			// Integer.parseInt throws NumberFormatException for any non-numeric piece, including
			// an empty one between two adjacent separators.
			intArr[i] = Integer.parseInt(strArr[i]);
		}
		return intArr;
	}

	// 字符串连接成一维数组
	public static long[] string2longArr(String str) {
		String[] strArr = str.split(PlatformPar.colSplit);
		long[] longArr = new long[strArr.length];
		for (int i = 0; i < strArr.length; i++) {
			longArr[i] = Long.parseLong(strArr[i]);
		}
		return longArr;
	}

	// 字符串连接成二维数组
	public static long[][] string2LongArr2(String str) {
		String[] rowArr = str.split(PlatformPar.rowSplit);
		String[] colArr = rowArr[0].split(PlatformPar.colSplit);
		// As in string2StringArr, each row is replaced by its own parse, so the first row's width
		// does not bind later rows.
		long[][] longArr = new long[rowArr.length][colArr.length];
		for (int i = 0; i < rowArr.length; i++) {
			longArr[i] = string2longArr(rowArr[i]);
		}
		return longArr;
	}

	// 字符串连接成二维数组
	public static double[][] string2DoubleArr(String str) {
		String[] rowArr = str.split(PlatformPar.rowSplit);
		String[] colArr = rowArr[0].split(PlatformPar.colSplit);
		// Unlike the long version, rows keep the first row's width: a later row must not have more
		// columns, and a shorter row leaves 0.0 in its remaining cells.
		double[][] doubleArr = new double[rowArr.length][colArr.length];
		for (int i = 0; i < rowArr.length; i++) {
			colArr = rowArr[i].split(PlatformPar.colSplit);
			for (int j = 0; j < colArr.length; j++) {
				doubleArr[i][j] = Double.parseDouble(colArr[j]);
			}

		}
		return doubleArr;
	}

	// 字符串转double数组
	public static double[] string2DoubleArr2(String str) throws IOException {
		// Empty pieces become NaN and unparseable text raises IOException, both through
		// stringArr2DoubleArr.
		String[] strArr = str.split(PlatformPar.colSplit);
		return stringArr2DoubleArr(strArr);
	}

	// 二维数据依次相加
	public static String[][] stringArrayAdd(String[][] strArr1,
			String[][] strArr2) {
		for (int i = 0; i < strArr1.length; i++) {
			for (int j = 0; j < strArr1[i].length; j++) {
				// MathUtil.add combines the two cell strings; results are written into strArr1,
				// which is also returned, and strArr2 must have at least the same shape.
				strArr1[i][j] = MathUtil.add(strArr1[i][j], strArr2[i][j]);
			}
		}
		return strArr1;
	}

	// 数值数组连接成字符数组
	public static String[] doubleArr2StringArr(double[] doubleArr) {
		String[] res = new String[doubleArr.length];
		for (int i = 0; i < doubleArr.length; i++) {
			res[i] = String.valueOf(doubleArr[i]);
		}
		return res;
	}

	// 数值二维数组依次相加
	public static double[][] doubleArrayAdd(double[][] doubleArr1,
			double[][] doubleArr2) {
		for (int i = 0; i < doubleArr1.length; i++) {
			for (int j = 0; j < doubleArr1[i].length; j++) {
				// In place: doubleArr1 is overwritten, e.g. {{1,2}} plus {{3,4}} leaves {{4,6}}.
				doubleArr1[i][j] = doubleArr1[i][j] + doubleArr2[i][j];
			}
		}
		return doubleArr1;
	}

	// 数值一维数组依次相加
	public static double[] doubleArrayAdd(double[] doubleArr1,
			double[] doubleArr2) {
		for (int i = 0; i < doubleArr1.length; i++) {
			doubleArr1[i] = doubleArr1[i] + doubleArr2[i];
		}
		return doubleArr1;
	}

	// 字符串一维数组转数值数组
	public static double[] stringArr2DoubleArr(String[] strArr)
			throws IOException {
		// Null or empty input gives null, not an empty array.
		if (strArr == null || strArr.length == 0) {
			return null;
		}
		double[] doubleArr = new double[strArr.length];
		for (int i = 0; i < strArr.length; i++) {
			try {
				// Entries that StringUtil.isNull accepts become NaN, so blanks stay as
				// placeholders rather than failing the parse.
				if (StringUtil.isNull(strArr[i])) {
					doubleArr[i] = Double.NaN;
				} else {
					doubleArr[i] = Double.parseDouble(strArr[i]);
				}
			} catch (Exception e) {
				// Any failure for any element is reported as one IOException with a fixed message;
				// the original exception is not attached.
				throw new IOException("字符串数据转数值数组失败！");
			}
		}
		return doubleArr;
	}

	// 字符串一维数组转数值数组
	public static int[] stringArr2intArr(String[] strArr) throws IOException {
		if (strArr == null || strArr.length == 0) {
			return null;
		}
		int[] intArr = new int[strArr.length];
		for (int i = 0; i < strArr.length; i++) {
			try {
				// There is no blank handling here: unlike stringArr2DoubleArr, any entry
				// Integer.parseInt rejects raises IOException.
				intArr[i] = Integer.parseInt(strArr[i]);
			} catch (Exception e) {
				throw new IOException("字符串数据转数值数组失败！");
			}
		}
		return intArr;
	}

	// 满足java虚拟机规范,而不依赖于它的实现，二维数组
	public static double[][] clone(double[][] doubleArr) {
		int rowLen = doubleArr.length;
		// Width is taken from row 0 and used for every row, so the input needs at least one row
		// and each row at least that many columns; longer rows are cut to that width.
		int colLen = doubleArr[0].length;
		double reArr[][] = new double[rowLen][colLen];
		for (int i = 0; i < rowLen; i++) {
			for (int j = 0; j < colLen; j++) {
				reArr[i][j] = doubleArr[i][j];
			}
		}
		return reArr;
	}

	// 满足java虚拟机规范,而不依赖于它的实现,一维数组
	public static double[] clone(double[] doubleArr) {
		int len = doubleArr.length;
		double reArr[] = new double[len];
		for (int i = 0; i < len; i++) {
			reArr[i] = doubleArr[i];
		}
		return reArr;
	}

	// 满足java虚拟机规范,而不依赖于它的实现
	public static String[] clone(String[] stringArr) {
		int len = stringArr.length;
		String reArr[] = new String[len];
		for (int i = 0; i < len; i++) {
			// new String copies each element's text into a distinct object; a null element throws
			// NullPointerException.
			reArr[i] = new String(stringArr[i]);
		}
		return reArr;
	}

	// 拷贝数组
	public static void copyArray(String[] arr1, String[] arr2) {
		int n1 = arr1.length;
		int n2 = arr2.length;
		// Copies only as many leading items as the shorter array holds; later items of arr1 keep
		// their values.
		int numb = n1;
		if (n1 > n2) {
			numb = n2;
		}
		for (int i = 0; i < numb; i++) {
			arr1[i] = arr2[i];
		}
	}

	// 一维数组展开
	public static void showArray(String[] strArr) {
		if (strArr == null || strArr.length == 0) {
			return;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < strArr.length; i++) {
			// Each item gets ", " appended; the 2 passed to removeLastStr matches that separator's
			// length.
			sb.append(strArr[i] + ", ");
		}
		Log.info(StringUtil.removeLastStr(sb.toString(), 2));

	}

	// 二维数组展开
	public static void showArray(String[][] strArr) {
		if (strArr == null || strArr.length == 0) {
			return;
		}
		for (int i = 0; i < strArr.length; i++) {
			// Each row is logged as its own line by the one-dimensional overload; null or empty
			// rows log nothing.
			showArray(strArr[i]);
		}

	}

	// 一维数组展开
	public static void showArray(double[] doubleArr) {
		if (doubleArr == null || doubleArr.length == 0) {
			return;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < doubleArr.length; i++) {
			sb.append(doubleArr[i] + ", ");
		}
		Log.info(StringUtil.removeLastStr(sb.toString(), 2));

	}

	// 二维数组展开
	public static void showArray(double[][] doubleArr) {
		if (doubleArr == null || doubleArr.length == 0) {
			return;
		}
		for (int i = 0; i < doubleArr.length; i++) {
			showArray(doubleArr[i]);
		}
	}

	// 一维数组展开
	public static void showArray(int[] intArr) {
		if (intArr == null || intArr.length == 0) {
			return;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < intArr.length; i++) {
			sb.append(intArr[i] + ", ");
		}
		Log.info(StringUtil.removeLastStr(sb.toString(), 2));

	}

	// 一维数组展开
	public static void showArray(long[] longArr) {
		if (longArr == null || longArr.length == 0) {
			return;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < longArr.length; i++) {
			sb.append(longArr[i] + ", ");
		}
		Log.info(StringUtil.removeLastStr(sb.toString(), 2));

	}


	// 二维数组求和，返回数值
	public static double sum0(double[][] val) {
		double result = 0.0;
		for (int i = 0; i < val.length; i++) {
			// Column count comes from row 0, so every row needs at least that many columns.
			// Example: {{1,2},{3,4}} gives 10.
			for (int j = 0; j < val[0].length; j++) {
				result += val[i][j];
			}
		}
		return result;
	}

	// 二维数组求和，返回一维数组
	public static double[] sum1(double[][] val) {
		double[] result = new double[val[0].length];
		for (int i = 0; i < val.length; i++) {
			for (int j = 0; j < val[0].length; j++) {
				// Column totals: {{1,2},{3,4}} gives {4,6}.
				result[j] += val[i][j];
			}
		}
		return result;
	}

	// 二维数组求和，返回一维数组
	public static double[] sum2(double[][] val) {
		double[] result = new double[val.length];
		for (int i = 0; i < val.length; i++) {
			for (int j = 0; j < val[0].length; j++) {
				// Row totals: {{1,2},{3,4}} gives {3,7}.
				result[i] += val[i][j];
			}
		}
		return result;
	}

	public static void main(String[] args) {
		// Demo that logs the three strings joined with the column separator.
		String[] aa = new String[] { "aa", "bb", "cc" };
		Log.info(stringArr2String(aa));
	}

	/**
	 * *************************数组对比排序************************************
	 * 
	 * 
	 **/
	/*
	 * 快速排序算法
	 */
	public static void QuickSortStrArr(String[][] StrArr, String sortType,
			int left0, int right0,int startPos,int endPos) throws IOException {
		if (StrArr.length < 0) {
			return;
		}
		// Any sortType other than "asc", including null, sorts descending. left0 and right0 bound
		// a half-open range of rows, and startPos..endPos the columns compared.
		if ("asc".equals(sortType)) {
			QuickSortStringArrAsc(StrArr, left0, right0,startPos,endPos);
		} else {
			QuickSortStringArrDesc(StrArr, left0, right0,startPos,endPos);
		}
	}
	
	public static void QuickSortStrArr(String[][] StrArr,String sortType,int startPos,int endPos)throws IOException {
		if (StrArr.length < 0) {
			return ;
		}
		if ("asc".equals(sortType)) {
			// Sorts every row; the right bound is StrArr.length because ranges are half-open.
			QuickSortStringArrAsc(StrArr, 0, StrArr.length,startPos,endPos);
		} else {
			QuickSortStringArrDesc(StrArr, 0, StrArr.length,startPos,endPos);
		}
	}
	
	public static void QuickSortStrArr(String[][] StrArr,String sortType)throws IOException {
		if (StrArr.length == 0) {
			return ;
		}
		if ("asc".equals(sortType)) {
			// Compares columns 0 up to the first row's length; the early return keeps StrArr[0]
			// from being read on an empty array.
			QuickSortStringArrAsc(StrArr, 0, StrArr.length,0,StrArr[0].length);
		} else {
			QuickSortStringArrDesc(StrArr, 0, StrArr.length,0,StrArr[0].length);
		}
	}
	
	/*
	 * 快速排序算法：从小到大排列字符串数组,递归算法改成非递归算法
	 */
	private static void QuickSortStringArrAsc(String[][] StrArr, int left0,int right0,int startPos,int endPos) {
		if (StrArr == null) {
			return;
		}
		// lLow and lHight together act as one stack of pending half-open ranges, with pos indexing
		// the top; the loop ends when pos drops to -1, that is, when the stack is empty.
		List<Integer> lLow = new ArrayList<Integer>();
		List<Integer> lHight = new ArrayList<Integer>();
		int pos = 0;
		lLow.add(left0);
		lHight.add(right0);
		while (pos != -1) {
			int i = lLow.get(pos);
			int left = i;
			int j = lHight.get(pos);
			int right = j;
			// Pops the top range before partitioning it, so ranges pushed below are handled next.
			lLow.remove(pos);
			lHight.remove(pos);
			pos--;
			if (left < right) {
				// The first row of the range is the pivot; its slot is refilled once the partition
				// ends.
				String[] middle = StrArr[left];
				while (true) {
					i++;
					// i scans right past rows less than the pivot, stopping at right-1 at most; j
					// then scans left past rows greater than or equal to the pivot, stopping at
					// left.
					while ((i < right - 1) && compareTo(StrArr[i], middle,startPos,endPos) < 0) {
						i++;
					}
					j--;
					while ((j > left) && compareTo(StrArr[j], middle,startPos,endPos) >= 0) {
						j--;
					}
					// When the scans meet, j is the last position for rows below the pivot: row j
					// moves to left and the pivot into j. Example with first-column keys 3,1,2 on
					// range [0,3): i and j both stop at 2, giving 2,1,3, and only [0,2) is pushed
					// since [3,3) is empty.
					if (i >= j) {
						// 一次查找完毕
						StrArr[left] = StrArr[j];
						StrArr[j] = middle;
						// Pushes [left,j) unless empty, then [j+1,right) unless empty; the ++j
						// inside the test is what steps past the pivot's slot.
						if (left != j) {
							pos++;
							lLow.add(left);
							lHight.add(j);
						}

						if (right != ++j) {
							pos++;
							lLow.add(j);
							lHight.add(right);
						}
						break;
					}
					// The scans stopped on an out-of-place pair with i<j, so the two rows swap and
					// scanning goes on.
					String[] temp = StrArr[i];// 进行数组元素交换
					StrArr[i] = StrArr[j];
					StrArr[j] = temp;
				}
			}
		}
	}

	/*
	 * 快速排序算法：从大到小排列字符串数组
	 */
	private static void QuickSortStringArrDesc(String[][] StrArr, int left0,
			int right0,int startPos,int endPos) {
		if (StrArr == null) {
			return;
		}
		List<Integer> lLow = new ArrayList<Integer>();
		List<Integer> lHight = new ArrayList<Integer>();
		int pos = 0;
		lLow.add(left0);
		lHight.add(right0);
		while (pos != -1) {
			int i = lLow.get(pos);
			int left = i;
			int j = lHight.get(pos);
			int right = j;
			lLow.remove(pos);
			lHight.remove(pos);
			pos--;
			if (left < right) {
				// Same partition as the ascending sort with comparisons reversed: i skips rows
				// greater than the pivot and j skips rows less than or equal to it, so larger rows
				// end up first.
				String[] middle = StrArr[left];
				while (true) {
					i++;
					while ((i < right - 1) && compareTo(StrArr[i], middle,startPos,endPos) > 0) {
						i++;
					}
					j--;
					while ((j > left) && compareTo(StrArr[j], middle,startPos,endPos) <= 0) {
						j--;
					}
					if (i >= j) {
						// 一次查找完毕
						StrArr[left] = StrArr[j];
						StrArr[j] = middle;
						if (left != j) {
							pos++;
							lLow.add(left);
							lHight.add(j);
						}

						if (right != ++j) {
							pos++;
							lLow.add(j);
							lHight.add(right);
						}
						break;
					}
					String[] temp = StrArr[i];// 进行数组元素交换
					StrArr[i] = StrArr[j];
					StrArr[j] = temp;
				}
			}
		}
	}

	/**
	 * 比较二个字符数组内各个内容大小
	 * 
	 * @param val1
	 * @param val2
	 * @return 1大于 0等于 -1小于
	 */
	public static int compareTo(String[] val1, String[] val2,int startPos,int endPos) {
		// Null orders below any array, and two nulls are equal.
		if (val1 == null) {
			if (val2 == null) {
				return 0;
			} else {
				return -1;
			}
		} else if (val2 == null) {
			return 1;// 空数组>空对象
		}
		int result = 0;
		// 主要比较有交集部分的大小，长度大的，相当于在大头加了0，排序的时候，空位置没有变化
		// 都超出
		if (val1.length<=startPos) {
			if (val2.length<=startPos) {
				return 0;
			} else {
				return -1;// 空位置算做0，是无穷小
			}
		}
		// 有一个超出
		if (val2.length<=startPos) {
			return 1;// 空位置算做0，是无穷小
		}
		// 都有交集
		for (int i = startPos; i < endPos; i++) {
			if (val1.length==i) {
				if (val2.length==i) {
					return 0;
				} else {
					return -1;
				}
			} else {
				if (val2.length==i) {
					return 1;
				} else {
					result = StringUtil.compareToPinYin(val1[i], val2[i]);
					if (result != 0) {
						return result;
					}
				}
			}
		}
		// Reached only when every column in the span matched or the span is empty, so the result
		// is 0.
		return result;
	}

	/**
	 * 比较二个字符数组内各个内容大小
	 * 
	 * @param val1
	 * @param val2
	 * @return 1大于 0等于 -1小于
	 * @throws IOException
	 */
	public static int compareTo(String[] val1, String[] val2, int[] colId,
			String[] colType) throws IOException {
		if (val1 == null) {
			if (val2 == null) {
				return 0;
			} else {
				return -1;
			}
		} else if (val2 == null) {
			return 1;// 空数组>空对象
		}
		int result = 0;
		int index = 0;
		String coltype = "numb";
		// colId lists the key columns in priority order and colType[i] gives each one's kind;
		// colType must be at least as long as colId.
		for (int i = 0; i < colId.length; i++) {
			index = colId[i];
			coltype = colType[i];
			// If val2 lacks the key column, val1 counts as larger at once.
			if (val2.length - 1 < index) {
				return 1;
			}
			// "numb" columns compare through MathUtil.compareTo and any other type through
			// compareToPinYin; the first nonzero column decides.
			if (coltype.equalsIgnoreCase("numb")) {
				result = MathUtil.compareTo(val1[index], val2[index]);
			} else {
				result = StringUtil.compareToPinYin(val1[index], val2[index]);
			}
			if (result != 0) {
				return result;
			}
		}
		// 都到终点还等于0，则长度大的大
		if (val1.length < val2.length) {
			return -1;
		}
		if (val1.length > val2.length) {
			return 1;
		}
		return result;
	}

	/**
	 * 比较二个字符数组内各个内容大小
	 * 
	 * @param val1
	 * @param val2
	 * @return 1大于 0等于 -1小于
	 * @throws IOException
	 */
	public static int compareTo(String[] val1, String[] val2, int[] colId,
			String[] colType, String[] sortType) throws IOException {
		if (val1 == null) {
			if (val2 == null) {
				return 0;
			} else {
				return -1;
			}
		} else if (val2 == null) {
			return 1;// 空数组>空对象
		}
		int result = 0;
		int index = 0;
		String coltype = "numb";
		for (int i = 0; i < colId.length; i++) {
			index = colId[i];
			coltype = colType[i];
			// 填补长度不足处为0，开头排序
			if (val2.length - 1 < index) {
				return 1;
			}
			if (coltype.equalsIgnoreCase("numb")) {
				// sortType is set per column: "asc" compares val1 to val2, while anything else
				// swaps the operands so that column orders descending.
				if ("asc".equals(sortType[i])) {
					result = MathUtil.compareTo(val1[index], val2[index]);
				} else {
					result = MathUtil.compareTo(val2[index], val1[index]);
				}
			} else if (coltype.equalsIgnoreCase("string")) {
				if ("asc".equals(sortType[i])) {
					result = StringUtil
							.compareToPinYin(val1[index], val2[index]);
				} else {
					result = StringUtil
							.compareToPinYin(val2[index], val1[index]);
				}
			} else if (coltype.equalsIgnoreCase("timestamp")) {
				if ("asc".equals(sortType[i])) {
					result = DateUtil.compareTo(val1[index], val2[index]);
				} else {
					result = DateUtil.compareTo(val2[index], val1[index]);
				}
			}
			if (result != 0) {
				return result;
			}
		}
		// 都到终点还等于0，则长度大的大
		if (val1.length < val2.length) {
			return -1;
		}
		if (val1.length > val2.length) {
			return 1;
		}
		return result;
	}

	/*****************************************************************************************************************************
	 * double 数组排序
	 * 
	 * @param doubleArr
	 * @param sortType
	 * @throws IOException
	 */
	public static void QuickSortDoubleArr(double[][] doubleArr, String sortType,
			int left0, int right0, int startPos,int endPos) throws IOException {
		if (doubleArr.length < 0) {
			return;
		}
		// Dispatch mirrors QuickSortStrArr, here for rows of doubles.
		if ("asc".equals(sortType)) {
			QuickSortDoubleArrAsc(doubleArr, left0, right0,startPos,endPos);
		} else {
			QuickSortDoubleArrDesc(doubleArr, left0, right0,startPos,endPos);
		}
	}
	
	/**
	 * Takes String rows and hands them to the string quicksorts, sorting all rows over columns
	 * startPos..endPos.
	 */
	public static void QuickSortDoubleArr(String[][] StrArr,String sortType,int startPos,int endPos)throws IOException {
		if (StrArr.length < 0) {
			return ;
		}
		if ("asc".equals(sortType)) {
			QuickSortStringArrAsc(StrArr, 0, StrArr.length,startPos,endPos);
		} else {
			QuickSortStringArrDesc(StrArr, 0, StrArr.length,startPos,endPos);
		}
	}
	
	public static void QuickSortDoubleArr(String[][] StrArr,String sortType)throws IOException {
		if (StrArr.length == 0) {
			return ;
		}
		// Uses the first row's length as the column span, like the two-argument QuickSortStrArr.
		if ("asc".equals(sortType)) {
			QuickSortStringArrAsc(StrArr, 0, StrArr.length,0,StrArr[0].length);
		} else {
			QuickSortStringArrDesc(StrArr, 0, StrArr.length,0,StrArr[0].length);
		}
	}
	
	/*
	 * 快速排序算法：从小到大排列数值数组,递归算法改成非递归算法
	 */
	private static void QuickSortDoubleArrAsc(double[][] doubleArr, int left0,int right0,int startPos,int endPos) {
		if (doubleArr == null) {
			return;
		}
		// Same stack-driven quicksort as QuickSortStringArrAsc, but rows are double arrays
		// compared through the double compareTo.
		List<Integer> lLow = new ArrayList<Integer>();
		List<Integer> lHight = new ArrayList<Integer>();
		int pos = 0;
		lLow.add(left0);
		lHight.add(right0);
		while (pos != -1) {
			int i = lLow.get(pos);
			int left = i;
			int j = lHight.get(pos);
			int right = j;
			lLow.remove(pos);
			lHight.remove(pos);
			pos--;
			if (left < right) {
				double[] middle = doubleArr[left];
				while (true) {
					i++;
					while ((i < right - 1) && compareTo(doubleArr[i], middle,startPos,endPos) < 0) {
						i++;
					}
					j--;
					while ((j > left) && compareTo(doubleArr[j], middle,startPos,endPos) >= 0) {
						j--;
					}
					if (i >= j) {
						// 一次查找完毕
						doubleArr[left] = doubleArr[j];
						doubleArr[j] = middle;
						if (left != j) {
							pos++;
							lLow.add(left);
							lHight.add(j);
						}

						if (right != ++j) {
							pos++;
							lLow.add(j);
							lHight.add(right);
						}
						break;
					}
					double[] temp = doubleArr[i];// 进行数组元素交换
					doubleArr[i] = doubleArr[j];
					doubleArr[j] = temp;
				}
			}
		}
	}

	/*
	 * 快速排序算法：从大到小排列数值数组
	 */
	private static void QuickSortDoubleArrDesc(double[][] doubleArr, int left0,
			int right0,int startPos,int endPos) {
		if (doubleArr == null) {
			return;
		}
		// Mirror of QuickSortDoubleArrAsc with comparisons reversed, so larger rows come first.
		List<Integer> lLow = new ArrayList<Integer>();
		List<Integer> lHight = new ArrayList<Integer>();
		int pos = 0;
		lLow.add(left0);
		lHight.add(right0);
		while (pos != -1) {
			int i = lLow.get(pos);
			int left = i;
			int j = lHight.get(pos);
			int right = j;
			lLow.remove(pos);
			lHight.remove(pos);
			pos--;
			if (left < right) {
				double[] middle = doubleArr[left];
				while (true) {
					i++;
					while ((i < right - 1) && compareTo(doubleArr[i], middle,startPos,endPos) > 0) {
						i++;
					}
					j--;
					while ((j > left) && compareTo(doubleArr[j], middle,startPos,endPos) <= 0) {
						j--;
					}
					if (i >= j) {
						// 一次查找完毕
						doubleArr[left] = doubleArr[j];
						doubleArr[j] = middle;
						if (left != j) {
							pos++;
							lLow.add(left);
							lHight.add(j);
						}

						if (right != ++j) {
							pos++;
							lLow.add(j);
							lHight.add(right);
						}
						break;
					}
					double[] temp = doubleArr[i];// 进行数组元素交换
					doubleArr[i] = doubleArr[j];
					doubleArr[j] = temp;
				}
			}
		}
	}

	/**
	 * 比较二个数值数组内各个内容大小
	 * 
	 * @param val1
	 * @param val2
	 * @return 1大于 0等于 -1小于
	 */
	public static int compareTo(double[] val1, double[] val2,int startPos,int endPos) {
		if (val1 == null) {
			if (val2 == null) {
				return 0;
			} else {
				return -1;
			}
		} else if (val2 == null) {
			return 1;// 空数组>空对象
		}
		int result = 0;
		// 主要比较有交集部分的大小，长度大的，相当于在大头加了0，排序的时候，空位置没有变化
		// 都超出
		if (val1.length<=startPos) {
			if (val2.length<=startPos) {
				return 0;
			} else {
				return -1;// 空位置算做0，是无穷小
			}
		}
		// 有一个超出
		if (val2.length<=startPos) {
			return 1;// 空位置算做0，是无穷小
		}
		// 都有交集
		for (int i = startPos; i < endPos; i++) {
			if (val1.length==i) {
				if (val2.length==i) {
					return 0;
				} else {
					return -1;
				}
			} else {
				if (val2.length==i) {
					return 1;
				} else {
					// Cells compare through MathUtil.compareTo; e.g. {1.0,5.0} against {1.0,2.0}
					// over 0..2 is decided at column 1, the first unequal cell.
					result = MathUtil.compareTo(val1[i], val2[i]);
					if (result != 0) {
						return result;
					}
				}
			}
		}
		return result;
	}
}
