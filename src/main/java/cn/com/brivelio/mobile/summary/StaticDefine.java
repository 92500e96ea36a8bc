/*
 * Maps a region code level name to its code length: REG_CD1 gives 6, REG_CD2 gives 9, and REG_CD3
 * or any other name gives 12.
 */
package cn.com.brivelio.mobile.summary;

public class StaticDefine {

	public static final int REG_CD1_Length = 6;
	public static final int REG_CD2_Length = 9;
	public static final int REG_CD3_Length = 12;

	public static int getRegionAuthNum(String regCd) {
		int regAuthNum = StaticDefine.REG_CD3_Length;
		if (regCd.equals("REG_CD1")) {
			regAuthNum = StaticDefine.REG_CD1_Length;
		} else if (regCd.equals("REG_CD2")) {
			regAuthNum = StaticDefine.REG_CD2_Length;
		} else if (regCd.equals("REG_CD3")) {
			regAuthNum = StaticDefine.REG_CD3_Length;
		}
		return regAuthNum;
	}
}
