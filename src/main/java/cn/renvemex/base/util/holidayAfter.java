/*
 * Computes yyyyMMdd deadlines by counting days forward from an apply date while skipping
 * non-working days. getHolidayAfter loads the SYS_HOLIDAY dates between the apply date and a bound
 * from DateUtil.getCurrentDate3, then passes them to getScheduleActiveDate. That method walks one
 * day at a time through getTomorrow and isHoliday. getScheduleActiveDate1 also skips Saturdays and
 * Sundays through isWeekend. setWeekendInHoliday lists a year's weekend dates, and setDbholiday
 * batch-inserts day lists into SYS_HOLIDAY. All parsing and formatting goes through the one shared
 * sdf pattern.
 */
package cn.renvemex.base.util;

import cn.com.brisarex.DateUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 截至日期的计算方法
 * 	注册成功的那一天才算一天
 * 	只要后台注册成功，都会在初始化服务申请表中生成一条记录
 * 	此那一天就算是完成存根数据的那一天，算一天
 *  这一天不管是不是周末，都算工作日
 *  过了这一天逐步计算
 *  遇见周末，是工作日的要算，不是工作日的过    遇见节假日，是工作日的要算，不是工作日的过
 *  遇见周末或节假日，是工作日的要算，不是工作日的过
 */

public class holidayAfter
{
	/**
	 * Shared yyyyMMdd pattern; holiday strings from the database must use the same form, because
	 * isHoliday compares formatted dates by exact string equality.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	private static DBAccessInterface appDba = DBAUtil.getDBA();

	public static void main(String[] args) throws ParseException
	{
		// Prints the deadline 15 counted days after 20190619, using the holiday rows currently in
		// SYS_HOLIDAY.
		String finishTime = getHolidayAfter("20190619", "15");
		System.out.println(finishTime);
	}

	/**
	 * 获取存根数据在库里存在的截至日期
	 * 
	 * @param applyTime
	 *            存根数据申请的时间
	 * @param reviewTime
	 *            表单提交条件时设置的存根数据初始化的时间
	 * @return 截至日期
	 * @throws ParseException
	 */
	public static String getHolidayAfter(String applyTime, String reviewTime) throws ParseException
	{
		String finishTime = "";

		// 计算应该往后延申的两个月之后的那天的时间
		String twoMonthTime = DateUtil.getCurrentDate3(applyTime, "yyyyMMdd", 2, 2);

		// 获取这段时间内的节假日集合
		String getHolidaySql = new StringBuilder().append("select HOLIDAY from SYS_HOLIDAY where HOLIDAY > ")
				.append(applyTime).append(" and HOLIDAY<=").append(twoMonthTime).toString();

		// Only holidays after applyTime and up to twoMonthTime are loaded, so any day the count
		// reaches beyond that bound is treated as a working day.
		List<String> holidayList = appDba.get_col(getHolidaySql, null);

		// 获取节假日返回的集合和申请时间
		Date scheduleActiveDate = getScheduleActiveDate(holidayList, applyTime, Integer.parseInt(reviewTime));

		// 将计算得到的那天截止时间转为yyyyMMdd格式的字符串
		finishTime = sdf.format(scheduleActiveDate);

		return finishTime;
	}

	/**
	 * Variant that also treats Saturdays and Sundays as non-working: a skipped day advances today
	 * without raising delay. Example from Wednesday 20190619 with delayDays 3 and no holidays: the
	 * 20th and 21st count, the 22nd and 23rd are skipped, and the 24th counts, giving 20190624.
	 */
	public static Date getScheduleActiveDate1(List<String> list, String applyTime, int delayDays)
			throws ParseException
	{
		Date today = sdf.parse(applyTime);
		Date tomorrow = null;
		// delay starts at 1 and rises only on a counted day, so the loop stops after exactly
		// delayDays counted days; a delayDays of 0 or less returns the apply date itself.
		int delay = 1;
		while (delay <= delayDays)
		{
			// 计算当前日期的后一天日期
			tomorrow = getTomorrow(today);
			// 如果日期等于周末， 则进入下一个循环
			if (isWeekend(sdf.format(tomorrow)))
			{
				today = tomorrow;
				continue;// 此处一定要continue 不然计算结果偏大
			}
			// 如果日期是节假日，则进入下一个循环
			if (isHoliday(sdf.format(tomorrow), list))
			{
				today = tomorrow;
				continue;// 此处一定要continue 不然计算结果偏大
			}
			today = tomorrow;
			delay++;
		}
		return today;
	}

	/**
	 * 获取相对于本次日期延后delayDays天的日期 日期遇到周末和节假日自动延后
	 * 
	 * @param list
	 *            这段时间的节假日列表
	 * @param applyTime
	 *            初始日期
	 * @param delayDays
	 *            延后天数
	 * @return
	 * @throws ParseException
	 */
	public static Date getScheduleActiveDate(List<String> list, String applyTime, int delayDays) throws ParseException
	{
		// Only listed holidays are skipped here; weekends count as working days. With no holidays,
		// 20190619 plus 15 days gives 20190704; if 20190620 were listed it would be passed over
		// and the result would be 20190705.
		Date today = sdf.parse(applyTime);
		Date tomorrow = null;
		int delay = 1;
		while (delay <= delayDays)
		{
			// 计算当前日期的后一天日期
			tomorrow = getTomorrow(today);

			// 这里统一按工作日算，也就是说计算节假日的时候是工作日的要算上，不是工作日的过
			// 如果日期是节假日，则进入下一个循环

			if (isHoliday(sdf.format(tomorrow), list))
			{
				today = tomorrow;
				continue;// 此处一定要continue 不然计算结果偏大
			}

			today = tomorrow;
			delay++;
		}
		return today;
	}

	/**
	 * 得到当前日期的下一天
	 * 
	 * @param date
	 * @return
	 */
	public static Date getTomorrow(Date date)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.add carries over month and year ends, so 20191231 becomes 20200101.
		calendar.add(Calendar.DATE, 1);
		date = calendar.getTime();
		return date;
	}

	/**
	 * 是否是周末
	 * 
	 * @param sdate
	 *            字符串形式日期数据yyyyMMdd
	 * @return boolean
	 * @throws ParseException
	 */
	public static boolean isWeekend(String sdate) throws ParseException
	{

		Date date = sdf.parse(sdate);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// 星期天 Calendar.SUNDAY星期一 ...... 星期六Calendar.SATURDAY
		// 下列判断中我是在计算周末是不是工作日
		// 按照周末是非工作日算
		if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
		{
			return true;
		}
		return false;
	}

	/**
	 * 判断给定的日期是否在指定的日期list中
	 * 
	 * @param sdate
	 *            给定的日期 字符串类型
	 * @param list
	 *            特殊日期集合
	 * @return boolean
	 * @throws ParseException
	 */
	public static boolean isHoliday(String sdate, List<String> list) throws ParseException
	{
		// Linear scan with exact string equality; an empty list or no match yields false.
		if (list.size() > 0)
		{
			for (int i = 0; i < list.size(); i++)
			{
				if (sdate.equals(list.get(i)))
				{
					return true;
				}

			}
		}
		else
		{
			return false;
		}
		return false;
	}

	/**
	 * 获取指定年份的全部周末日期
	 * 
	 * @param year
	 *            指定年份
	 * @return
	 * @throws ParseException
	 */
	public static List<String> setWeekendInHoliday(int year) throws ParseException
	{
		List<String> weekendList = new ArrayList<String>();

		Calendar calendar = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();

		// Walks day by day from year0101 to year1231 inclusive, adding each Saturday and Sunday as
		// a yyyyMMdd string in date order.
		Date beginDate = sdf.parse(year + "0101");
		Date endDate = sdf.parse(year + "1231");
		calendar.setTime(beginDate);
		calendar2.setTime(endDate);

		Date first = calendar.getTime();
		Date next = calendar2.getTime();

		// 循环写入周末日期到集合中
		while (first.getTime() <= next.getTime())
		{
			String formatDataStr = sdf.format(first.getTime());
			if (isWeekend(formatDataStr))
			{
				weekendList.add(formatDataStr);
			}
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			first = calendar.getTime();
			calendar.getTime();
		}
		return weekendList;
	}

	private static int setDbholiday(List<String> days, String type, int year)
	{

		// Each day becomes one parameter set: 1 is the date, 2 is the year as text and 3 is the
		// type. The count from exePursueUpdates is returned unchanged.
		String sql = "insert into SYS_HOLIDAY(HOLIDAY,HOLIYEAR,TYPE)values(?,?,?)";

		List<Map<Integer, String>> paramList = new ArrayList<Map<Integer, String>>();

		for (String holiday : days)
		{
			Map<Integer, String> paraMap = new HashMap<Integer, String>();
			paraMap.put(1, holiday);
			paraMap.put(2, "" + year);
			paraMap.put(3, type);
			paramList.add(paraMap);
		}

		return appDba.exePursueUpdates(sql, paramList);
	}

}
