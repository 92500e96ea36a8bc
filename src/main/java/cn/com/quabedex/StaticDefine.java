/*
 * Holds two public static String constants; neither is final, so either can be reassigned.
 */
package cn.com.quabedex;

public class StaticDefine {
	public StaticDefine() {
	}

	public static String initialPassword = "CHANGE_ME";
	//隐私备份剩余总量
	public static String private_total_numb="private_protect_total_numb";
}
