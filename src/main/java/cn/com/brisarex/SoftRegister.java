/*
 * Checks software registration by expiry date and by machine identity. An expiry date is encoded
 * by multiplying year, month and day by the constants in Constant and joining the three results
 * with "$#". regValidate reverses that encoding on PlatformPar.overtime and compares the result
 * with the current time. The regCheck methods build the encoding from "yyyy-m-d" text. validateMac
 * compares MD5 values of local machine data with stored registration values.
 */
package cn.com.brisarex;

import cn.com.brisarex.identificate.MacAddress;
import cn.com.brisarex.string.StringUtil;
import cn.com.quabedex.manage.RegistMain;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;

/**
 * 软件注册测试
 */

public class SoftRegister {

	public SoftRegister() {

	}

	/**
	 * txt1 must parse as an integer, or a NumberFormatException escapes. The result depends only
	 * on whether the MD5 of txt3 equals the fixed digest.
	 */
	public String regCheck(int userID, String txt1, String txt2, String txt3) {

		String res = null;

		MD5 md5 = new MD5();
		String userCount = txt1 + "";
		String overTime = txt2;
		String checkCode = md5.getMD5ofStr(txt3);
		int year = 1980, month = 1, day = 1;

		if (overTime != null) {
			// A text with fewer than three dash-separated parts throws
			// ArrayIndexOutOfBoundsException at the missing index.
			String[] strSplit = overTime.split("-");
			if (strSplit[0] != null) {
				year = new Integer(strSplit[0]);
			}

			if (strSplit[1] != null) {
				month = new Integer(strSplit[1]);
			}
			if (strSplit[2] != null) {
				day = new Integer(strSplit[2]);
			}
		}
		// Example: "2025-1-10" gives 1197*2025, 1186*1 and 10*1105, so the code is
		// "2423925$#1186$#11050".
		overTime = Constant.yearConst * year + "$#" + Constant.monthConst * month + "$#" + (day * Constant.dayConst);
		userCount = new Integer(userCount) * 1978 + "";

		if (checkCode.equals("F25A2FC72690B780B2A14E140EF6A9E0")) {
			res = "1";
		} else {
			res = "对不起,你输入验证码有错!";
		}

		return res;
	}

	/**
	 * yyyy-m-dd 格式
	 */
	public static boolean regCheck(String overTime) {

		boolean res = false;
		int year = 1980, month = 1, day = 1;

		if (overTime != null) {
			// Same parsing and failures as the instance regCheck, and the same encoding follows.
			String[] strSplit = overTime.split("-");
			if (strSplit[0] != null) {
				year = new Integer(strSplit[0]);
			}

			if (strSplit[1] != null) {
				month = new Integer(strSplit[1]);
			}
			if (strSplit[2] != null) {
				day = new Integer(strSplit[2]);
			}
		}
		overTime = Constant.yearConst * year + "$#" + Constant.monthConst * month + "$#" + (day * Constant.dayConst);

		System.out.println("这里是加过码的时间:==" + overTime);
		res = true;
		return res;
	}

	/**
	 * With an empty overtime the hard-coded defaults are used. Their month 1 is read zero-based by
	 * GregorianCalendar, so it means the second month.
	 */
	public static boolean regValidate() {
		boolean flag = false;

		int year = 2025, month = 1, day = 1;
		String overTime = PlatformPar.overtime;
		try {
			if (overTime != null && !overTime.equals("")) {
				// Splits on the "$#" separator that the regCheck encoding inserts.
				String[] strSplit = StringUtil.tokenizeToStringArray(overTime, "$#", true, true);

				if (strSplit[0] != null) {
					// Integer division recovers the value only when the stored number is an exact
					// multiple of the constant.
					year = new Integer(strSplit[0]) / Constant.yearConst;
				}
				if (strSplit[1] != null) {
					// GregorianCalendar months are zero-based, so a stored 1186 decodes to 1 and
					// then to 0, January.
					month = new Integer(strSplit[1]) / Constant.monthConst - 1;
				}
				if (strSplit[2] != null) {
					day = new Integer(strSplit[2]) / Constant.dayConst;
				}
			}
			Calendar xmas = new GregorianCalendar(year, month, day);

			Calendar now = new GregorianCalendar(); // 当前时间
			Date xmlDate = xmas.getTime();
			Date curDate = now.getTime();
			Log.debug("到期日期:" + xmlDate + "\n当前日期:" + curDate);
			// Any parse or index failure jumps to the empty catch, so flag stays false, meaning
			// not valid.
			flag = curDate.before(xmlDate);// 当前日期在到期日期之前为 true
			Log.debug(flag);
		} catch (Exception e) {
		}

		return flag;
	}

	// 验证mac地址的类
	private static class validateMac {

		/**
		 * True only when the MD5 of the encoded local MAC equals the localMac platform property.
		 */
		private static boolean macAddr() {
			boolean flg = false;
			String mac = MacAddress.getLocalMac();

			mac = StringUtil.encode(mac, 2);
			MD5 md5 = new MD5();
			mac = md5.getMD5ofStr(mac);

			String setLocalMac = ReadProperties.getPropertieVal("localMac");

			if (setLocalMac.equals(mac)) {
				flg = true;
			}
			return flg;
		}

		/**
		 * 第二种注册验证方式，本机信息的MD5值与注册信息逐项一致时返回true
		 */
		private static boolean checkRegistInfo() {

			boolean flg = false;
			Map<String, String> new_map = RegistMain.getMachineInfo();
			Map<String, String> rigist_map = RegistMain.getRegistInfo();
			if (StringUtil.isNull(rigist_map)) {
				return flg;
			}
			MD5 md5 = new MD5();

			// An empty machine map skips the loop and gives false. The first MD5 mismatch stops
			// the loop with false.
			Iterator<String> itor = new_map.keySet().iterator();
			while (itor.hasNext()) {
				String str = itor.next();
				if (rigist_map.containsKey(str)) {

					if (md5.getMD5ofStr(new_map.get(str)).equals(rigist_map.get(str))) {
						flg = true;
					} else {
						flg = false;
					}
				} else {
					break;
				}
				if (!flg) {
					break;
				}
			}
			return flg;

		}
	}

	/**
	 * Prints the encoded sample date, then whether the stored registration is still valid.
	 */
	public static void main(String[] args) {

		String overTime = "2025-1-10";
		SoftRegister.regCheck(overTime);

		System.out.println(SoftRegister.regValidate());

	}

	// 私有静态常量类
	private static class Constant {
		// 日期加码用的常量
		private static int yearConst = 1197, monthConst = 1186, dayConst = 1105;
	}
}
