/*
 * Fills in missing application expiry dates in ZCGL_INIT_SERVICESAPPLY. updateExpireDate groups
 * the rows that lack APPLY_EXPIRE_DT by apply day and review time. It asks
 * holidayAfter.getHolidayAfter for the deadline of each group and writes all deadlines back in one
 * batch update. main runs it once and prints the status.
 */
package cn.renvemex.base.util;

import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 计算更新到期日 的 工具类
 */

public class caclApplyExpireDt
{

	private static DBAccessInterface appDba = DBAUtil.getDBA();

	public static void main(String[] args)
	{
		String result = updateExpireDate();
		System.out.println(result);
	}

	public static String updateExpireDate()
	{
		// 按照审核日期和创建时间分组查询
		String sql1 = "select substr(APPLY_TIME,0,8) as apply_time,REVIEW_TIME from ZCGL_INIT_SERVICESAPPLY"
				+ " where APPLY_EXPIRE_DT is null and REVIEW_TIME is not null group by substr(APPLY_TIME,0,8),REVIEW_TIME";
		// 根据分组的规则更新数据表中的APPLY_EXPIRE_DT
		String sql2 = "update ZCGL_INIT_SERVICESAPPLY set APPLY_EXPIRE_DT=? where substr(APPLY_TIME,0,8)=? and review_time=?";

		// Each returned row is one distinct pair, so every record that shares an apply day and
		// review time gets the same deadline from a single calculation.
		ArrayList<LinkedHashMap<String, String>> applyTimeList = appDba.get_ArrayLinkedList(sql1, null);

		List<Map<Integer, String>> datalist = new ArrayList<Map<Integer, String>>();

		for (LinkedHashMap<String, String> applyTime : applyTimeList)
		{
			// Keys 1 to 3 are the placeholder positions of sql2: expiry date, apply day and review
			// time, in that order.
			Map<Integer, String> map = new LinkedHashMap<Integer, String>();
			// 取出申请时间
			String apply_time = applyTime.get("apply_time");
			// 取出审核时间（也就是定义的延后多少天的天数）
			String review_time = applyTime.get("review_time");

			map.put(2, apply_time);
			map.put(3, review_time);

			String expireDate;
			try
			{
				// 根据申请时间和审核时间（天数）进行计算
				expireDate = holidayAfter.getHolidayAfter(apply_time, review_time);
				map.put(1, expireDate);
				datalist.add(map);
			}
			catch (ParseException e)
			{
				// A pair whose date cannot be parsed is left out of the batch, so its rows keep a
				// null APPLY_EXPIRE_DT and match sql1 again on the next run.
				e.printStackTrace();
			}
		}

		// Returns "1" when the batch update reports success and "-1" otherwise.
		return (appDba.executeUpdates(sql2, datalist) ? "1" : "-1");
	}

}
