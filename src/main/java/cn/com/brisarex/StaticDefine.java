/*
 * Shared constants for building SQL, with a check that classes a column type as string-like by
 * substring.
 */
package cn.com.brisarex;

public class StaticDefine {
		public static String leftBracket = "[";
		public static String rightBracket = "]";
		public static final String ROWID = "temp_row_id";
		public static final String[] dbStringArr = { "CHAR", "LOB", "DATE", "TEXT" };
		//各业务最大用户数
		public static final int MaxUserNumb = 50;
		//数值非法
		public static final String NaN = "NaN";
		//除0计算
		public static final String Infinite = "Infinite";
		
/**
 * 1:系统固定值(系统时间维度)
 */
		public static final String TimeDimId="1";
		
		//维度字段属性列注释后缀
		public static final String fldComment="_comment";
		
	
		/**
		 * Matches by substring after upper-casing, so "varchar2", "CLOB" and "DATETIME" all count.
		 * A null type throws.
		 */
		public static boolean isStringFld(String fldtype) {

			boolean flg = false;
			fldtype = fldtype.toUpperCase();
			for (String str : dbStringArr) {
				if (fldtype.contains(str)) {
					flg = true;
					break;
				}
			}
			return flg;
		}
	}
