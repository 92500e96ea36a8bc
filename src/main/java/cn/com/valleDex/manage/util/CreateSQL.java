/*
 * Runs GradingTradeMain.calIdxByConfig2 with the fixed arguments "201712" and "20", then prints
 * its result and "over".
 */
package cn.com.valleDex.manage.util;

import cn.com.valleDex.fnog.GradingTradeMain;

/**
 * @ClassName CreateSQL 
 * @Description 产生sql
 */
public class CreateSQL {

	public static void main(String[] args) {
		System.out.println(GradingTradeMain.calIdxByConfig2("201712", "20"));
		System.out.println("over");
	}

}
