/*
 * Holds string constants naming dimension columns, including the period column.
 */
package cn.renvemex;

public class StaticDefine {
	public static final String PeriodCd = "DIM1";

	public static final String ZCSite = "DIM12";

	public static final String ZCType = "DIM10";
	public static final String ZCInputType = "DIM11";
}
