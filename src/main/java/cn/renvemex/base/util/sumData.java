/*
 * Recalculates missing apply expiry dates and ignores that status, then reruns the configured
 * summary and returns its result.
 */
package cn.renvemex.base.util;

import cn.com.valleDex.fnog.GradingTradeMain;

public class sumData
{

	/*
	 * 深圳的数据汇总
	 */
	public static String getSzSumData(String period_cd, String classCd)
	{

		String result = "-1";

		// 更改申请到期日
		caclApplyExpireDt.updateExpireDate();
		// 重新汇总
		result = GradingTradeMain.calIdxByConfig1(period_cd, classCd);

		return result;
	}

}
