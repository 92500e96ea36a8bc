package cn.com.valleDex.manage.util;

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

public class holidayAfter {

	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

	private static DBAccessInterface appDba = DBAUtil.getDBA();// 数据库接口句柄

	public static void main(String[] args) throws ParseException {
		List holidayList = new ArrayList();
		holidayList.add("20190920");
		holidayList.add("20190921");
		holidayList.add("20190922");
		
		Date scheduleActiveDate = getScheduleActiveDate(holidayList, 5);
		
		System.out.println("15个工作日后,即计划激活日期为::" + sdf.format(scheduleActiveDate));
	}

	/**
	 * 根据法定假期和周末，计算从今天起第datafill个工作日的日期
	 * @param list 假期日期列表(yyyyMMdd)
	 * @param datafill 需要推迟的工作日天数
	 */
	public static Date getScheduleActiveDate1(List<String> list, int datafill) throws ParseException {

		Date today = new Date();
		Date tomorrow = null;

		// 只有非周末且非假期的日期才计数
		int delay = 1;
		while (delay <= datafill) {
			tomorrow = getTomorrow(today);
			if (!isWeekend(sdf.format(tomorrow)) && !isHoliday(sdf.format(tomorrow), list)) {
				delay++;
			}
			today = tomorrow;
			
		}

		return today;
	}

	/**
	 * 根据假期列表，计算从今天起第datafill个非假期日期
	 * @param list 假期日期列表(yyyyMMdd)
	 * @param datafill 需要推迟的天数
	 */
	public static Date getScheduleActiveDate(List<String> list, int datafill) throws ParseException {
		Date today = new Date();
		Date tomorrow = null;

		// 只有非假期的日期才计数
		int delay = 1;
		while (delay <= datafill) {
			tomorrow = getTomorrow(today);
			if (!isHoliday(sdf.format(tomorrow), list)) {
				delay++;
			}
			
			today = tomorrow;

		}

		return today;
	}

	/**
	 * 获取参数date的下一天的Date
	 */
	public static Date getTomorrow(Date date) {
		Calendar calendar = Calendar.getInstance();// 日历对象
		calendar.setTime(date);// 设置当前日期

		calendar.add(Calendar.DATE, 1);// 加一天
		return calendar.getTime();

	}

	/**
	 * 判断周末
	 */
	public static boolean isWeekend(String sdate) throws ParseException {
		Date date = sdf.parse(sdate);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 法定假日判断 : 判断日期是否在给定的假期列表中
	 */
	public static boolean isHoliday(String sdate, List<String> list) throws ParseException {
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (sdate.equals(list.get(i))) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}

	}

	/**
	 * 获取指定年份的所有周末日期
	 * @param year
	 */
	public static List<String> setWeekendInHoliday(int year) throws ParseException {
		List<String> weekendList = new ArrayList<>();
		Calendar calendar = Calendar.getInstance();
		Calendar endCalendar = Calendar.getInstance();
		Date beginDate = sdf.parse(year + "0101");
		Date endDate = sdf.parse(year + "1231");
		calendar.setTime(beginDate);
		endCalendar.setTime(endDate);
		Date first = calendar.getTime();
		Date lastDay = endCalendar.getTime();
		while (first.getTime() <= lastDay.getTime()) {
			String formatDataStr = sdf.format(first.getTime());
			if (isWeekend(formatDataStr)) {
				weekendList.add(formatDataStr);
			}
			calendar.add(Calendar.DATE, 1);
			first = calendar.getTime();
			first = calendar.getTime();
		}
		return weekendList;

	}

	/**
	 * 批量写入假日 :type 1法定假日，2周末
	 * @param days
	 * @param type
	 * @param year
	 */
	private static int setDbholiday(List<String> days, String type, int year) {
		String sql = "insert into SYS_HOLIDAY(HOLIDAY,HOLIYEAR,TYPE)values(?,?,?)";
		List<Map<Integer, String>> paramList = new ArrayList<Map<Integer, String>>();
		for (String holiday : days) {
			Map<Integer, String> paraMap = new HashMap<Integer, String>();
			paraMap.put(1, holiday);
			paraMap.put(2, year + "");
			paraMap.put(3, type);
			paramList.add(paraMap);
		}
		return appDba.exePursueUpdates(sql, paramList);
	}

}
