/*
 * Formats, parses, shifts and compares date and time strings through SimpleDateFormat and
 * Calendar, and builds calendar rows for a day list. Compact digit strings are recognised by
 * length in stringDateTimeToCalendar, shifted with Calendar.add in dateTimeAdd and cut back to the
 * input's length; SignDateTimeAdd wraps that by stripping separators first and re-inserting them
 * with the add-sign and delete-sign helpers afterwards. getAllTime chains getDateDayLi with the
 * ten-day, quarter and week helpers to produce one map per day. The only shared state is the
 * static separator taken from PlatformPar; each formatting method creates its own
 * SimpleDateFormat, and most parse failures are swallowed into defaults such as 0, the current
 * time or an empty string.
 */
package cn.com.brisarex;

import cn.com.brisarex.string.StringUtil;

import java.math.BigDecimal;
import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 日期的相关操作类
 */
public class DateUtil {
    
	/**
	 * Splits the day list read by getDateDayLi into items, as in 20220101,20220105-20220107.
	 */
	private static final String SEPARATOR = ",";
    
    /**
     * Separates the start and end day inside one item of that list.
     */
    private static final String CONNECTOR = "-";
    
    /**
     * Inserted between year, month and day by the add-sign helpers and removed in the last branch
     * of SignDateTimeAdd; it is read from PlatformPar once, when the class is initialised.
     */
    private static String dateSign = PlatformPar.dateSplit;

    /**
     * 得到系统的当前日期
     * 
     * @return
     */
    public static synchronized String getCurrentDate() {
        // Millisecond precision with a colon before the milliseconds, e.g. 2022-08-31
        // 12:22:05:123; dateSubtract(String,String) parses this same layout.
        SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        GregorianCalendar calendar = new GregorianCalendar();
        return bartDateFormat.format(calendar.getTime());
    }
    
    /**
     * 得到系统的当前的年月
     * 
     * @return
     */
    public static synchronized String getCurrentYM() {
        // Year and month only, e.g. 202208.
        SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyyMM");
        GregorianCalendar calendar = new GregorianCalendar();
        return bartDateFormat.format(calendar.getTime());
    }
    
    /**
     * 得到当前系统时间
     * 
     * @return
     */
    public static synchronized String getCurrentDate1(String geshi){
      // geshi is a SimpleDateFormat pattern; an invalid pattern makes the constructor throw
      // IllegalArgumentException.
      SimpleDateFormat bartDateFormat = new SimpleDateFormat(geshi);
      GregorianCalendar calendar = new GregorianCalendar();
      return bartDateFormat.format(calendar.getTime());
    }
    
    /**
     * 得到当前系统时间
     * 
     * @return
     */
    public static synchronized String getCurrentDate1() {
       // Seventeen digits, the layout that stringDateTimeToCalendar and stringDateTimeToLong
       // recognise by length 17.
       return getCurrentDate1("yyyyMMddHHmmssSSS");
    }
    
    /**
     * 得到当前系统时间 前/后 num 个 timeType 单位的时间
     * @return
     */
    public static synchronized String getCurrentDate2(String geshi, int timeType, int num) {
    	SimpleDateFormat bartDateFormat = new SimpleDateFormat(geshi);
        Calendar calendar = Calendar.getInstance();
        // timeType is a Calendar field constant and num may be negative; Calendar.DAY_OF_MONTH
        // with -1 gives yesterday at the current time of day.
        calendar.add(timeType, num);
        return bartDateFormat.format(calendar.getTime());
    }
    
    public static synchronized String getCurrentDate3(String timeStr, String geshi, int timeType, int num) {
    	SimpleDateFormat bartDateFormat = new SimpleDateFormat(geshi);
        Calendar calendar = Calendar.getInstance();
        // A null or empty timeStr means the current time; otherwise it is parsed by length, so it
        // must use one of the compact layouts stringDateTimeToCalendar accepts.
        if(timeStr != null && !timeStr.equals("")){
        	calendar = stringDateTimeToCalendar(timeStr);
        }
        calendar.add(timeType, num);
        return bartDateFormat.format(calendar.getTime());
    }
    
    //获取上季度日期
    public static String getLastQuarter(String timeStr, String geshi) {
    	SimpleDateFormat bartDateFormat = new SimpleDateFormat(geshi);
        Calendar calendar = Calendar.getInstance();
        if(timeStr != null && !timeStr.equals("")){
        	calendar = stringDateTimeToCalendar(timeStr);
        }
        // Day 1 is set before the month changes so that a day such as 31 cannot roll into the
        // following month when the target month is shorter.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // The 0-based month is mapped to the last month of the previous quarter: May is 4, 4/3 =
        // 1, (1-1)*3+2 = 2, which is March. For January to March, (0-1)*3+2 = -1, and the lenient
        // calendar rolls that back to December of the previous year.
        calendar.set(Calendar.MONTH, (calendar.get(Calendar.MONTH) / 3 - 1) * 3 + 2);
        // The last day is set only after the month is moved, so the maximum is taken for the target
        // month, giving 31 for March or 30 for June.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return bartDateFormat.format(calendar.getTime());
    }
    
    
    /**
     * 根据传参比较日期大小
     * 
     * @param val1
     * @param val2
     */
    public static int compareTo(String val1, String val2) {    	
    	// Default pattern; both strings must carry seconds.
    	String format = "yyyy-MM-dd HH:mm:ss";
    	return compareTo(val1, val2,format);
    }
    
    /**
     * 根据传参比较日期大小
     * 
     * @param val1
     * @param val2
     * @param format yyyy-MM-dd HH:mm:ss ->Y年M月D日 H时M分S秒
     */
    public static int compareTo(String val1, String val2,String format) {    	
    	// Returns the sign of Calendar.compareTo: negative when val1 is earlier, 0 when equal,
    	// positive when later.
    	SimpleDateFormat TimestampDF = new SimpleDateFormat(format);
    	Calendar calendar1 = Calendar.getInstance();
    	Calendar calendar2 = Calendar.getInstance();
    	try {
    		Date date1 = TimestampDF.parse(val1);
    		calendar1.setTime(date1);
    		Date date2 = TimestampDF.parse(val2);
    		calendar2.setTime(date2);
    	} catch (Exception e) {
    	}
    	return calendar1.compareTo(calendar2);
    }

    /**
     * 得到当前系统时间 前/后 得到某月的最后一天或第一天日期
     * num 一般传0,timeType：Calendar.MONTH 月,dateType:0 得到最后一天,dateType:1 得到第一天
     * @return
     */
    public static String getLastOrFirstDayOfMonth(String formatStr, int timeType, int num, int dateType) {
    	try {
    		SimpleDateFormat bartDateFormat = new SimpleDateFormat(formatStr);
            Calendar calendar = Calendar.getInstance();
            // With num 0 the current month is kept; with Calendar.MONTH and -1 the previous month
            // is used before the day is chosen.
            if (num != 0) {
            	calendar.add(timeType, num);
            }
            // The maximum is read after the shift, so a shift into February 2024 gives 29.
            // dateType 1 picks the minimum, which is 1 for a Gregorian month; any other value
            // keeps the last day.
            int retDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            if(dateType == 1){
            	retDay = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
            }
            calendar.set(Calendar.DAY_OF_MONTH, retDay);
            return bartDateFormat.format(calendar.getTime());
    	} catch (Exception e) {
    		// Any failure, such as an invalid pattern, gives an empty string.
    		return "";
		}
    }
    
    /**
     * 得到传入时间 前/后 得到某月的最后一天或第一天日期
     * num 一般传0,timeType：Calendar.MONTH 月,dateType:0 得到最后一天,dateType:1 得到第一天
     * @return
     */
    public static String getLastOrFirstDayOfMonth1(String timeStr, String formatStr, int timeType, int num, int dateType) {
    	try {
    		SimpleDateFormat bartDateFormat = new SimpleDateFormat(formatStr);
            // A timeStr of unrecognised length leaves the calendar at the current time, as
            // stringDateTimeToCalendar swallows its own error; a null timeStr throws there and
            // ends in the empty string below.
            Calendar calendar = stringDateTimeToCalendar(timeStr);
            if (num != 0) {
            	calendar.add(timeType, num);
            }
            int retDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            if(dateType == 1){
            	retDay = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
            }
            calendar.set(Calendar.DAY_OF_MONTH, retDay);
            return bartDateFormat.format(calendar.getTime());
    	} catch (Exception e) {
    		return "";
		}
    }
    
    public static long getMilliseconds(String dateTime, String formatStr) {
    	// Epoch milliseconds of dateTime under formatStr; stays 0 when parsing fails.
    	long ms = 0;
    	try {
    		SimpleDateFormat sdf=new SimpleDateFormat(formatStr);
    		ms=sdf.parse(dateTime).getTime();
    	} catch (Exception e) {
    	}
    	return ms;
    }
    
    public static long getDateMilliseconds(String dateTime) {
    	
    	long ms = 0;
    	// The pattern follows the first separator found: a dash wins over a slash, and with
    	// neither the compact form is assumed, so 2022/08/31 uses yyyy/MM/dd.
    	String formatStr = "yyyyMMdd";
    	try {
    		if(dateTime.contains("-")){
    			formatStr = "yyyy-MM-dd";
    		}else if(dateTime.contains("/")){
    			formatStr = "yyyy/MM/dd";
    		}
    		SimpleDateFormat sdf=new SimpleDateFormat(formatStr);
    		ms=sdf.parse(dateTime).getTime();
    	} catch (Exception e) {
    		// A null dateTime fails at contains and also ends here as 0.
    		ms = 0;
    	}
    	return ms;
    }
    
    public static long getDateTimeMilliseconds(String dateTime) {
    	
    	long ms = 0;
    	// Same selection as getDateMilliseconds, but each pattern also requires a space and
    	// HH:mm:ss after the date.
    	String formatStr = "yyyyMMdd HH:mm:ss";
    	try {
    		if(dateTime.contains("-")){
    			formatStr = "yyyy-MM-dd HH:mm:ss";
    		}else if(dateTime.contains("/")){
    			formatStr = "yyyy/MM/dd HH:mm:ss";
    		}
    		SimpleDateFormat sdf=new SimpleDateFormat(formatStr);
    		ms=sdf.parse(dateTime).getTime();
    	} catch (Exception e) {
    		ms = 0;
    	}
    	return ms;
    }
    
    
    /**
     * 把输入的日期字符串转换为Long
     * 
     * @param dateTime
     * @return 输入的时间的long
     */
    public static Long stringDateTimeToLong(String dateTime) {
        // The pattern is chosen by length only: 4, 6, 8, 9 or 17 characters. Any other length
        // leaves dateFormat null; that exception, like a parse error, is swallowed and the current
        // time in milliseconds is returned.
        SimpleDateFormat dateFormat = null;
        if (dateTime.length() == 4) {
            dateFormat = new SimpleDateFormat("yyyy");
        } else if (dateTime.length() == 6) {
            dateFormat = new SimpleDateFormat("yyyyMM");
        } else if (dateTime.length() == 8) {
            dateFormat = new SimpleDateFormat("yyyyMMdd");
        } else if (dateTime.length() == 9) {
            // A nine-character time parses onto 1 January 1970 in the default time zone, so its
            // millisecond value depends on that zone.
            dateFormat = new SimpleDateFormat("HHmmssSSS");
        } else if (dateTime.length() == 17) {
            dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        }
        GregorianCalendar calendar = new GregorianCalendar();
        try {
            Date date = dateFormat.parse(dateTime);
            calendar.setTime(date);
        } catch (Exception e) {
        }
        return calendar.getTimeInMillis();
    }

    /**
     * 把输入的日期字符串转换为Calendar
     * 
     * @param dateTime
     * @return 输入的时间的caledar
     */
    public static GregorianCalendar stringDateTimeToCalendar(String dateTime) {
        // Same length table as stringDateTimeToLong, plus 14 for yyyyMMddHHmmss. Unrecognised
        // lengths and unparsable text end in the catch and return a calendar at the current time,
        // with no error signalled. Parsing is lenient, so 20220230 becomes 2 March 2022.
        SimpleDateFormat dateFormat = null;
        if (dateTime.length() == 4) {
            dateFormat = new SimpleDateFormat("yyyy");
        } else if (dateTime.length() == 6) {
            dateFormat = new SimpleDateFormat("yyyyMM");
        } else if (dateTime.length() == 8) {
            dateFormat = new SimpleDateFormat("yyyyMMdd");
        } else if (dateTime.length() == 9) {
            dateFormat = new SimpleDateFormat("HHmmssSSS");
        } else if (dateTime.length() == 14) {
            dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        } else if (dateTime.length() == 17) {
            dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        }
        GregorianCalendar calendar = new GregorianCalendar();
        try {
            Date date = dateFormat.parse(dateTime);
            calendar.setTime(date);
        } catch (Exception e) {
        	
        }
        return calendar;
    }

    /**
     * 把输入的日期calendar转换为日期字符串
     * 
     * @param dateTime
     * @return yyyyMMddHHmmssSSS格式的字符串
     */
    public static String calendarToStringDateTime(GregorianCalendar dateTime) {
        // Always 17 digits; dateTimeAdd cuts this back to the caller's length.
        SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return bartDateFormat.format(dateTime.getTime());
    }

    /**
     * 对输入的日期字符串进行加减操作
     * 
     * @param dateTime,timeType,amount
     * @return 加减后输入类型的字符串
     */
    public static String dateTimeAdd(String dateTime, int timeType, int amount) {
        // Parses by length, adds amount units of the Calendar field timeType, renders 17 digits
        // and keeps the slice matching the input: 20220131 plus one MONTH is clamped by Calendar
        // to 20220228, rendered as 20220228000000000 and cut to eight characters.
        GregorianCalendar calendar = stringDateTimeToCalendar(dateTime);
        calendar.add(timeType, amount);
        String rDateTime = calendarToStringDateTime(calendar);
        int length = dateTime.length();
        if (length == 4) {
            rDateTime = rDateTime.substring(0, 4);
        } else if (length == 6) {
            rDateTime = rDateTime.substring(0, 6);
        } else if (length == 8) {
            rDateTime = rDateTime.substring(0, 8);
        } else if (length == 9) {
            // A nine-character time takes the tail from index 8, which is HHmmssSSS, so a shift
            // past midnight wraps the clock without showing the date: 230000000 plus two hours
            // gives 010000000.
            rDateTime = rDateTime.substring(8);
        } else if (length == 14) {
            rDateTime = rDateTime.substring(0, 14);
        }
        // Length 17 and any unrecognised length return all 17 digits.
        return rDateTime;
    }
    
    /**
     * 对输入的日期字符串进行加减操作
     * 
     * @param dateTime,field,amount
     * @return 加减后输入类型的字符串
     */
    public static String SignDateTimeAdd(String dateTime, int field, int amount) {
    	// Dispatch is by length: 10 is a separated date such as 2022/08/31; 12, or 8 with a colon,
    	// is a time such as 12:30:00:000 or 12:30:00; 23 is a full separated date-time. Anything
    	// else has the configured separator removed and is handled as compact.
    	if(dateTime.length()==10){//包含/或-分隔符
    		
    		String date = stringDateDeleteSign(dateTime);
    		date = dateTimeAdd(date, field, amount);
    		date = stringDateAddSign(date);
    		return date;

    	}else if(dateTime.length()==12 || (dateTime.length()==8 && dateTime.indexOf(":")>0)){
    		
    		String time = stringTimeDeleteSign(dateTime);
    		// The compact time is padded with zeros to nine digits so dateTimeAdd reads it as
    		// HHmmssSSS; 12:30:00 becomes 123000, then 123000000.
    		time = dateTimeAdd((time + "000").substring(0, 9), field, amount);
    		// The result is re-separated to the 12-character form and cut to the input length, so
    		// an eight-character input comes back without milliseconds.
    		time = stringTimeAddSign(time).substring(0, dateTime.length());
    		return time;

    	}else if(dateTime.length()==23){//包含/或-分隔符
    		
    		String dtime = stringDateTimeDeleteSign(dateTime);
    		dtime = dateTimeAdd(dtime, field, amount);
    		dtime = stringDateTimeAddSign(dtime);
    		return dtime;

    	}else{//不包含/或-分隔符


    		// A compact 20220831 plus one day gives 20220901, which comes back with the configured
    		// separator inserted, so the output layout is not the compact input layout.
    		return stringDateTimeAddSign(dateTimeAdd(dateTime.replace(getDateSign(), ""), field, amount));
    	}


    }
    
    /**
     * 删除日期中的分隔符
     * 
     * @param date
     * @return
     */
    public static String stringDateDeleteSign(String date){
    	if(date!=null&&date.trim().length()>=10){
    		// Characters 4 and 7 are dropped by position, whatever they are: 2022/08/31 becomes
    		// 20220831. Null input, or input shorter than ten characters after trimming, is
    		// returned unchanged.
    		return date.substring(0,4)+date.substring(5,7)+date.substring(8,10);
    	}
    	return date;
    	
    }
    
    /**
     * 添加日期中的分隔符
     * 
     * @param date
     * @return
     */
    public static String stringDateAddSign(String date){
    	if(date!=null&&date.trim().length()>=8){
    		// Only the first eight characters are used; 20220831123000 keeps just the date, with
    		// the configured separator after year and month.
    		return date.substring(0,4)+getDateSign()+date.substring(4,6)+getDateSign()+date.substring(6,8);
    	}
    	return date;
    	
    }
    
    /**
     * 添加时间中的分隔符
     * 
     * @param date:123000000
     * @return 12:30:00:000
     */
    public static String stringTimeAddSign(String date){
    	if(date!=null&&date.trim().length()>=6){
    		// Six or more characters give HH:mm:ss; exactly nine also append the milliseconds, as
    		// in 123000000 to 12:30:00:000. Lengths 7 and 8 keep only the first six digits.
    		String rDate = date.substring(0,2)+":"+date.substring(2,4)+":"+date.substring(4,6);
    		if(date.length()==9){
    			rDate = rDate + ":"+date.substring(6,9);
    		}
    		return rDate;
    	}
    	return date;
    	
    }
    
    /**
     * 删除时间中的分隔符
     * 
     * @param date:12:30:00:000
     * @return 123000000
     */
    public static String stringTimeDeleteSign(String date){
    	if(date!=null&&date.trim().length()>=8){
    		// Reads fixed positions 0-1, 3-4 and 6-7, so any single separator character works; the
    		// milliseconds at 9-11 are kept only for the twelve-character form.
    		String rDate = date.substring(0,2)+date.substring(3,5)+date.substring(6,8);
    		if(date.length()==12){
    			rDate = rDate +date.substring(9, 12);
    		}
    		return rDate;
    	}
    	return date;
    }
    
    /**
     * 删除日期时间中的分隔符
     * 
     * @param date
     * @return
     */
    public static String stringDateTimeDeleteSign(String date){
    	if(date!=null&&date.trim().length()>=23){
    		// Extracts fixed positions from a 23-character date-time with one separator character
    		// between parts, giving the 17-digit compact form used by dateTimeAdd.
    		return date.substring(0,4)+date.substring(5,7)+date.substring(8,10)+date.substring(11,13)+date.substring(14,16)+date.substring(17,19)+date.substring(20,23);
    	}
    	return date;
    	
    }
    
    /**
     * 添加日期时间中的分隔符
     * 
     * @param date yyyyMMddHHmmssSSS
     * @return 带分隔符的日期时间
     */
    public static String stringDateTimeAddSign(String date){
    	if(date!=null&&date.trim().length()>=4){
    		// The output grows with the input length: more than 6 adds the day, more than 8 the
    		// hour after a space, then minutes and seconds, and past 14 the milliseconds after a
    		// colon. Each step reads its whole field, so the input is expected to be 4, 6, 8, 10,
    		// 12, 14 or 17 characters; a length ending inside a field, such as 7, makes substring
    		// throw.
    		String rDate = date.substring(0,4)+getDateSign()+date.substring(4,6);
    		if(date.trim().length()>6){
    			rDate = rDate + getDateSign()+date.substring(6,8);
    		}
    		if(date.trim().length()>8){
    			rDate = rDate + " "+date.substring(8,10);
    		}
    		if(date.trim().length()>10){
    			rDate = rDate + ":"+date.substring(10,12);
    		}
    		if(date.trim().length()>12){
    			rDate = rDate + ":"+date.substring(12,14);
    		}
    		if(date.trim().length()>14){
    			rDate = rDate + ":"+date.substring(14,17);
    		}
    		return rDate;
    	}
    	return date;
    	
    }
    
    /**
     * 返回默认分隔符
     * 
     * @return
     */
    public static String getDateSign(){
    	// Returns the separator captured at class initialisation.
    	return DateUtil.dateSign;
    }
    
    /**
     * 判断是否是闰年
     */
    public static boolean RunNian(int year) {
        // Gregorian rule: divisible by 400 is leap (2000), otherwise divisible by 4 but not by 100
        // (2024); 1900 is not.
        if ((year % 400) == 0) {
            return true;
        } else if (((year % 4) == 0) && ((year % 100) != 0)) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * 返回yyyyMMdd格式的日期是否合法
     * 
     * @param date
     * @return
     */
    public static boolean isDate(String date) {
    	
    	// Only an eight-character yyyyMMdd string can pass; years before 1990 are rejected, and
    	// non-digit text ends in the catch as false.
    	boolean result=false;
    	
    	if(date.length()==8){
    		
    		try{
    			
    			int year = Integer.valueOf(date.substring(0, 4));
    			if(year<1990){
    				return false;
    			}
    			int month = Integer.valueOf(date.substring(4, 6));
    			int day =  Integer.valueOf(date.substring(6, 8));
    			
    			if (month > 0 && month <= 12) {
            		
                    // February's limit comes from RunNian, so 20240229 passes and 20230229 does
                    // not.
                    if ((month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10
                            || month == 12) && day > 0 && day <= 31) {
                        return true;
                    } else if ((month == 4 || month == 6 || month == 9 || month == 11) && day > 0 && day <= 30) {
                        return true;
                    } else {
                        if (month == 2) {
                            int days = 28;
                            if (RunNian(year)) {
                                days = 29;
                            }
                            if (day > 0 && day <= days) {
                                return true;
                            }
                        }
                    }
                        
                }
    			
    		}catch(Exception ex){
    			return result;
    		}
    		
    	}
    	
    	return result;
    	
    }

    public static boolean isYearMonth(String ym) {
        // True for a six-character yyyyMM with year 1990 or later and month 1 to 12; 202213 fails.
        boolean result=false;

        if(ym.length()==6){

            try{

                int year = Integer.valueOf(ym.substring(0, 4));
                if(year<1990){
                    return false;
                }
                int month = Integer.valueOf(ym.substring(4, 6));

                if (month > 0 && month <= 12) {

                   return true;

                }

            }catch(Exception ex){
                return result;
            }

        }

        return result;

    }

    public static boolean isYear(String y) {
        // Requires a six-character string and reads only its first four digits; true only for a
        // year above 1990, so 199012 is false here although isYearMonth accepts it.
        boolean result=false;

        if(y.length()==6){

            try{

                int year = Integer.valueOf(y.substring(0, 4));
                if(year>1990){

                    return true;
                }

            }catch(Exception ex){
                return result;
            }

        }

        return result;

    }
    /**
     * 两个日期相减得到的秒数
     * @param dateStr1
     * @param dateStr2
     * @param formatStr 、"yyyy-MM-dd HH:mm:ss"
     * @return
     */
    public static BigDecimal dateSubtract(String dateStr1, String dateStr2, String formatStr) {
        // Difference dateStr1 minus dateStr2 in whole seconds, positive when dateStr1 is later; a
        // parse failure gives 0, the same as equal times.
        SimpleDateFormat df = new SimpleDateFormat(formatStr);
        try {
            java.util.Date d1 = df.parse(dateStr1);
            java.util.Date d2 = df.parse(dateStr2);
            double millisPerSecond = 1000d;
            // Double division keeps the fraction so that HALF_UP can round it: 1500 ms becomes 1.5
            // and then 2.
            BigDecimal seconds = new BigDecimal((d1.getTime() - d2.getTime())/millisPerSecond);
            return seconds.setScale(0, BigDecimal.ROUND_HALF_UP);
        } catch (Exception e) {
        }
        return new BigDecimal(0);
    }
    /**
     * 传入当月的一号或者是监测月的一号 及月的模式 得出的上一期的同期
     * @param  monthDt 当前月份的一号
     * @param monthType 月的模式 为季度或半年
     * @return 包含监测月到上一期的同期
     */
    public static Map<String,String> getPriorYearInterval (String monthDt,String monthType){
    	Map<String,String> map = new HashMap<String,String>();
    	// The year is reduced by one, and the month is everything after the first four characters,
    	// so monthDt is read as yyyyMM, e.g. 202208.
    	int year = Integer.parseInt(monthDt.substring(0,4))-1;
    	int month = Integer.parseInt(monthDt.substring(4));
    	int monthtype = Integer.parseInt(monthType);
    	// monthType 2 selects half-years and any other value quarters: 202208 with 2 gives start
    	// 202107 and end 202112; with quarters, month 8 gives 202107 to 202109.
    	if(monthtype==2){
    		if(month<=6){
    			map.put("start", year+"01");
    			map.put("end", year+"06");
    		}else{
    			map.put("start", year+"07");
    			map.put("end", year+"12");
    		}
    	}else{
    		if(month<=3){
    			map.put("start", year+"01");
    			map.put("end", year+"03");
    		}else if(month<=6){
    			map.put("start", year+"04");
    			map.put("end", year+"06");
    		}else if(month<=9){
    			map.put("start", year+"07");
    			map.put("end", year+"09");
    		}else{
    			map.put("start", year+"10");
    			map.put("end", year+"12");
    		}
    	}
    	return map;
    }
    /**
     * 传入当月的一号或者是监测月的一号 及月的模式 得出的上一期
     * @param  monthDt 当前月份的一号
     * @param monthType 月的模式 为季度或半年
     * @return 上一期的起止月份
     */
    public static Map<String,String> getPriorMonthInterval (String monthDt,String monthType){
    	Map<String,String> map = new HashMap<String,String>();
    	// Stays in the same year: a first half-year or a first quarter leaves the map empty, while
    	// 202208 with quarters gives start 202204 and end 202206.
    	int year = Integer.parseInt(monthDt.substring(0,4));
    	int month = Integer.parseInt(monthDt.substring(4));
    	int monthtype = Integer.parseInt(monthType);
    	if(monthtype==2){
    		if(month>6){
    			map.put("start", year+"01");
    			map.put("end", year+"06");
    		}
    	}else{
    		if(month<=3){
    		}else if(month<=6){
    			map.put("start", year+"01");
    			map.put("end", year+"03");
    		}else if(month<=9){
    			map.put("start", year+"04");
    			map.put("end", year+"06");
    		}else{
    			map.put("start", year+"07");
    			map.put("end", year+"09");
    		}
    	}
    	return map;
    }
    /**
     * 两个日期相减得到的天数
     * @param dateStr1
     * @param dateStr2
     * @param formatStr 、"yyyy-MM-dd HH:mm:ss"
     * @return
     */
    public static int dateSubtract2(String dateStr1, String dateStr2, String formatStr) {
        // Whole days from the rounded seconds, truncated toward zero: 47 hours is 169200 seconds,
        // 1.96 days, giving 1.
        return Double.valueOf((dateSubtract(dateStr1, dateStr2, formatStr).doubleValue()/(60*60*24))).intValue();
    }
    /**
     * 两个日期相减得到的小时数
     * @param dateStr1
     * @param dateStr2
     * @param formatStr 、"yyyy-MM-dd HH:mm:ss"
     * @return
     */
    public static int dateSubtract3(String dateStr1, String dateStr2, String formatStr) {
        // Whole hours, truncated: the sample in main spans 49 hours 2 minutes and gives 49.
        return Double.valueOf((dateSubtract(dateStr1, dateStr2, formatStr).doubleValue()/(60*60))).intValue();
    }
    /**
     * 两个日期相减得到的时分秒
     * 
     * @param dateStr1
     * @param dateStr2
     * @return
     */
    public static String dateSubtract(String dateStr1, String dateStr2) {
        // Both strings use the colon-millisecond layout of getCurrentDate; a parse failure leaves
        // 0时0分0秒.
        double diffSeconds=0;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        try {
            java.util.Date d1 = df.parse(dateStr1);
            java.util.Date d2 = df.parse(dateStr2);
            double millisPerSecond = 1000d;
            BigDecimal seconds = new BigDecimal((d1.getTime() - d2.getTime())/millisPerSecond);
            diffSeconds=seconds.doubleValue();
        } catch (Exception e) {
        }
        // Hours, then minutes, are subtracted from the seconds in turn: 3725.4 gives 1 hour,
        // leaving 125.4, then 2 minutes and 5 seconds. Casts truncate toward zero, so a negative
        // difference gives -1, -2 and -5.
        long unitSeconds = 3600L;
        int hour=(int)(diffSeconds/unitSeconds);
        diffSeconds-=(hour*unitSeconds);
        unitSeconds = 60L;
        int minu=(int) (diffSeconds/unitSeconds);
        int secd=(int) (diffSeconds-(unitSeconds*minu));
        return hour+"时"+minu+"分"+secd+"秒";
    }
    
    /**
     * @param ％1一个带年月日时分秒的字符串
     * @param ％2一个带年月日时分秒的字符串
     * @param ％3 时间格式
     * @return int
     * @return ％2与％1之间相差的月份
     */
    public static int getMonth(String dateStr1, String dateStr2, String formatStr){
    	SimpleDateFormat df = new SimpleDateFormat(formatStr);
    	Calendar startCalendar = Calendar.getInstance();
    	Calendar endCalendar = Calendar.getInstance();
    	Calendar dayAfterEnd = Calendar.getInstance();
    	int result = 0;
        try {
        	// A parse failure leaves the calendars at their getInstance instants, and the count is
        	// then taken from those.
        	java.util.Date start = df.parse(dateStr1);
        	java.util.Date end = df.parse(dateStr2);
        	// The dates are swapped so the counting below runs forward; the sign is restored at
        	// the end.
        	if(start.after(end)){
        	    java.util.Date t  = start;
        	    start = end;
        	    end  = t;
        	}
        	startCalendar.setTime(start);
        	endCalendar.setTime(end);
        	dayAfterEnd.setTime(end);
        	dayAfterEnd.add(Calendar.DAY_OF_MONTH, 1);
        	
        } catch (Exception e) {
        }
        // Raw year and month differences; the month part may be negative, as 202112 to 202201
        // gives 1 and -11, a total of 1.
        int year = endCalendar.get(Calendar.YEAR)-startCalendar.get(Calendar.YEAR);
        int month = endCalendar.get(Calendar.MONTH) - startCalendar.get(Calendar.MONTH); 
        // dayAfterEnd is the end date plus one day, so its day of month is 1 only when the end falls on a
        // month's last day. A start on day 1 and an end on a month's last day count both edge
        // months in full: 20220101 to 20220331 gives 0 * 12 + 2 + 1 = 3.
        if(startCalendar.get(Calendar.DAY_OF_MONTH) == 1 && dayAfterEnd.get(Calendar.DAY_OF_MONTH) == 1){
        	result = year*12 + month +1;
        }else if(startCalendar.get(Calendar.DAY_OF_MONTH) != 1 && dayAfterEnd.get(Calendar.DAY_OF_MONTH) == 1){
        	result = year*12 + month;
        }else if(startCalendar.get(Calendar.DAY_OF_MONTH) == 1 && dayAfterEnd.get(Calendar.DAY_OF_MONTH) != 1){
        	result = year*12 + month;
        }else{
              // Neither edge month is whole: 20220115 to 20220320 gives 2, and a difference of 0
              // yields 0 through the first arm.
              result = (year*12 + month-1) < 0 ? 0 : (year*12 + month);
        }       
        // compareTo re-parses the strings in their original order, so the count is negative when
        // dateStr1 is the earlier date.
        if(compareTo(dateStr1, dateStr2, formatStr)<0){
        	result = -result;
        }
        return result;
    }
    
    /**
     * 获取当前是星期几
     * 
     * @return
     */
    public static int getWeekDay(){
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so this gives 0 for Sunday up to 6 for
        // Saturday.
        return (cal.get(Calendar.DAY_OF_WEEK) - 1);
    }
    
    /**
     * 获取当前是一天中的第几小时
     * @return
     */
    public static int getDayHour(){
    	Calendar cal = Calendar.getInstance();
    	cal.setTime(new Date());
    	// 24-hour clock, 0 to 23, in the default time zone.
    	return cal.get(Calendar.HOUR_OF_DAY);
    }
    
    /**
    * 获取当前是月的哪一天
    * @return
    */
   public static int getMohthDay(){
	   Calendar cal = Calendar.getInstance();
	   cal.setTime(new Date());
	   return cal.get(Calendar.DAY_OF_MONTH);
   }
    /**
     * 
         * 字符串的日期格式的计算
     */
    public static Date strToDate(String dateStr){
    	java.util.Date d1 = null;
    	// The default and the dash case share yyyy-MM-dd; a slash selects yyyy/MM/dd.
    	String dateformat = "yyyy-MM-dd";
    	if(dateStr.contains("-")){
    		dateformat = "yyyy-MM-dd";
    	}else if(dateStr.contains("/")){
    		dateformat = "yyyy/MM/dd";
    	}
    	SimpleDateFormat df = new SimpleDateFormat(dateformat);
        try {	
          d1 = df.parse(dateStr);
        } catch (Exception e) {
         
        }
        // Null when parsing fails, since d1 is assigned only on success.
        return d1;
    }
    
    /**
     * 字符串转换为sql对应的Time类型
     * @return Time
     */
    public static Time strToTime(String strDate){
    	String str=strDate;
    	SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");  
    	java.util.Date d = null;  
    	try {  
    	d = format.parse(str);  
    	} catch (Exception e) {  
    	e.printStackTrace();  
    	}  
    	Time time = new Time(d.getTime());  
    	// The returned value comes from Time.valueOf(str), which takes hh:mm:ss text.
    	return Time.valueOf(str);
    }
    
    /**
     * 根据参数获取日期集合
     * @return List<Integer>
     */
	public static List<Integer> getDateDayLi(String days){
		// Expands a comma-separated list of yyyyMMdd days and ranges into integers in input order,
		// keeping duplicates. When StringUtil.isNull(days) is true, null is returned, not an empty
		// list.
		List<Integer> dataLi=new ArrayList<Integer>();
		if(StringUtil.isNull(days)){
			return null;
		}
		String[] dates=days.split(SEPARATOR);
		int start=0,end=0;
		for(String rowStr:dates){
			if(!StringUtil.isNull(rowStr)){
				if(rowStr.contains(CONNECTOR)){
					String[] rowArr=rowStr.trim().split(CONNECTOR);
					start=Integer.parseInt(rowArr[0]);
					// A trailing dash such as 20220105- splits into one element, so the range is
					// that single day; a reversed range collapses to its start.
					if(rowArr.length==1){
						end=start;
					}else{
						end=Integer.parseInt(rowArr[1].trim());
						if(end<start) end=start;
					}
					// Steps through real dates by formatting start plus one day: 20220130-20220202
					// gives 20220130, 20220131, 20220201 and 20220202, where adding 1 to the
					// integer would give 20220132.
					for (; start <=end; start=Integer.parseInt(getCurrentDate3(String.valueOf(start),"yyyyMMdd",Calendar.DAY_OF_MONTH,1))) {
						dataLi.add(start);
					}
				}else{
					// A single day is added as written, without date validation.
					dataLi.add(Integer.parseInt(rowStr.trim()));
				}
			}
		}
		return dataLi;
	}
	
	
	/**  
     * 根据月份的某一天 返回在哪一旬  
     * @param  dayStr 字符串格式的 年月日  
     * @return int  
    */ 
    public static int getDayMonthTen(String dayStr){
    	// With no argument the current date from getCurrentDate1 is used.
    	if(StringUtil.isNull(dayStr)){
            dayStr=getCurrentDate1("yyyMMdd");
        }
        // The day is characters 6-7: days 1-10 give 1, 11-20 give 2, and 21 onward give 3; day 20
        // divides to 2.0 and so gives 2. Day 00 falls to the last branch and gives 3.
        String day=dayStr.substring(6,8);
        Double doubleday = Double.parseDouble(day);
        int tenDay = 0; 
        double tendiv = doubleday / 10d;
        if(tendiv>0&&tendiv<=1){
            tenDay = 1;
        }else if (tendiv>1&&tendiv<=2  ) {
            tenDay = 2;
        }else {
            tenDay = 3;
        }
        
    	return  tenDay;
    }
    
    
    /**  
     * 根据日期参数求出时第几季度  
     * @param  dayStr 字符串格式的 年月日  
     * @return int  
    */ 
    public static int getDayQuarter(String dayStr){
        if(StringUtil.isNull(dayStr)){
            dayStr=getCurrentDate1("yyyMMdd");
        }
        String month=dayStr.substring(4,6);
        int intMonth = Integer.parseInt(month);
        // Month 6 divides exactly to 2; month 7 gives 7/3+1 = 3.
        return intMonth%3==0?intMonth/3:(intMonth/3+1);
    }
    
    /**
     * 根据年月日求出该天在改年度中的周
     * @return int
     */
    public static int getWeekInYear(String dayStr) {
        int week = 0;
        int year = 0;
        int rweek = 0;
        
        if(StringUtil.isNull(dayStr)){
            dayStr=getCurrentDate1("yyyMMdd");
        }
       
        Calendar calendar = stringDateTimeToCalendar(dayStr);
        // Weeks start on Monday, while the minimal days in the first week come from the default
        // locale.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        week = calendar.get(Calendar.WEEK_OF_YEAR);
        // The week-based year is used, and the week is zero-padded to yyyyWW: week 5 of 2022 gives
        // 202205. Depending on the locale, 20220102 gives 202201 or 202152.
        year=calendar.getWeekYear();
        rweek=(week<10)?Integer.parseInt(year+"0"+week):Integer.parseInt(year+""+week);
        return rweek;
    }
    
    /**  
     * 输入 年月日 返回该天是该月的第几周
     * @param  dayStr 字符串格式的 年月日 例如：20140909
     * @return int  
    */ 
    public static int getWeekInMonth(String dayStr){
        int week = 0;
        if(StringUtil.isNull(dayStr)){
            dayStr=getCurrentDate1("yyyMMdd");
        }
        Calendar calendar = stringDateTimeToCalendar(dayStr);
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        // DAY_OF_WEEK_IN_MONTH counts occurrences of the weekday, (day-1)/7+1, which does not
        // depend on the first day of the week: the 9th gives 2 and the 15th gives 3.
        week = calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);
        return week;
    }
    
    /**  
     * 输入 年月日 返回该天是该周的周几
     * @param  dayStr 字符串格式的 年月日 例如：20140909
     * @return int  
    */ 
    public static int getWeekDayInYear(String dayStr){
    	int weekDay = 0;
    	if(StringUtil.isNull(dayStr)){
    		dayStr=getCurrentDate1("yyyMMdd");
    	}
    	Calendar calendar = stringDateTimeToCalendar(dayStr);
    	calendar.setFirstDayOfWeek(Calendar.MONDAY);
    	// DAY_OF_WEEK is also independent of the first day of the week, so Sunday gives 0 and
    	// Saturday 6.
    	weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
    	return weekDay;
    }
    
    /**  
     * 输入年月日，返回该天的日数除以7的余数
     * @param  dayStr 字符串格式的 年月日 例如：20140909
     * @return int  
    */ 
    public static int getWeekDayInMonth(String dayStr){
    	int weekDay = 0;
    	if(StringUtil.isNull(dayStr)){
    		dayStr=getCurrentDate1("yyyMMdd");
    	}
    	 String day=dayStr.substring(6,8);
    	 int intDay = Integer.parseInt(day);
    	// Day of month modulo 7: the 9th gives 2 and the 14th gives 0.
    	weekDay = intDay % 7;
    	return weekDay;
    }
    
    /**  
     * 根字典维护表写入日历数据
     * @param dayInterVal 传入的数据是 yyyyMMdd 格式的日期或日期区间, 以逗号分隔
     * @return List<LinkedHashMap<String,String>>  
    */ 
    public static List<LinkedHashMap<String,String>> getAllTime(String dayInterVal){
    	// One LinkedHashMap per day, in the order getDateDayLi returns them, with keys put in a
    	// fixed order so iteration follows it.
    	List<LinkedHashMap<String,String>> alltimeList = new ArrayList<LinkedHashMap<String,String>>();
    	//首先得到所有时间的集合
    		List<Integer> dataLi = getDateDayLi(dayInterVal);	
    		String time_sid = "";
    		int cwdvday = 0;
    		for (Integer day : dataLi) {
    			LinkedHashMap<String,String> dayMap = new LinkedHashMap<String,String>();
    			time_sid = day+"";
    			String year_cd = time_sid.substring(0, 4);
    			String year_nm = year_cd+"年";
    			String month = time_sid.substring(4, 6);
    			String one_day = time_sid.substring(6, 8);
    			String time_nm = year_cd+"."+month+"."+one_day;
    			String month_cd = year_cd+month;
    			//求得出月份的全名
    			String month_nm = year_cd+"."+month;
    			int tenDay = getDayMonthTen(time_sid);
    			String  tenDayStr = "";
    			if(tenDay == 1){
                    tenDayStr= "上旬";
                }else if (tenDay == 2) {
                    tenDayStr= "中旬";
                }else {
                    tenDayStr= "下旬";
                }
    			// The ten-day number is appended to yyyyMM: 20220915 gives 2022092.
    			String tendays_cd = month_cd + tenDay;
    			String tendays_nm = year_cd+"年"+month+"月"+tenDayStr;
    			int quarter = getDayQuarter(time_sid);
    			// Year followed by the quarter digit: 20220915 gives 20223.
    			String quarter_cd = year_cd + quarter;
    			String quarter_nm = year_cd+ "年" + quarter+"季度";
    			//获得这时第几周存数据的时候 应该在前边加上年份
    			String yweek_cd = getWeekInYear(time_sid)+"";
    			int cwkvday = getWeekDayInYear(time_sid);
    			// Sunday, returned as 0, is stored as 7, so values run from Monday 1 to Sunday 7.
    			if(cwkvday == 0){
    				cwkvday = 7;
    			}
    			// The name takes the week digits after position 4 but always uses year_cd as its
    			// year.
    			String yweenk_nm = year_cd + "年第"+yweek_cd.substring(4)+"周";
    			//该天是周几
    			String calendar_week_val = cwkvday+"";
    			int cwdv = getWeekInMonth(time_sid);
    			cwdvday = getWeekDayInMonth(time_sid);
    			// The day modulo 7 is stored with 0 as 7, so days 7, 14, 21 and 28 give 7.
    			if(cwdvday == 0){
    				cwdvday = 7;
    			}
    			// The weekday occurrence count is appended to yyyyMM: 20220915 gives 2022093.
    			String mweek_cd = month_cd + cwdv+"";
    			String mweek_nm = year_cd+"年" + month+"月"+"第"+ cwdv + "周";
    			String calendar_wkdy_val = cwdvday+"";
    			
    			dayMap.put("time_sid", time_sid);
    			dayMap.put("time_nm", time_nm);
    			dayMap.put("tendays_cd", tendays_cd);
    			dayMap.put("tendays_nm", tendays_nm);
    			dayMap.put("month_cd", month_cd);
    			dayMap.put("month_nm", month_nm);
    			dayMap.put("quarter_cd", quarter_cd);
    			dayMap.put("quarter_nm", quarter_nm);
    			dayMap.put("year_cd", year_cd);
    			dayMap.put("year_nm", year_nm);
    			dayMap.put("calendar_week_val", calendar_week_val);
    			dayMap.put("yweek_cd", yweek_cd);
    			dayMap.put("yweenk_nm", yweenk_nm);
    			dayMap.put("calendar_wkdy_val", calendar_wkdy_val);
    			dayMap.put("mweek_cd", mweek_cd);
    			dayMap.put("mweek_nm", mweek_nm);
    			alltimeList.add(dayMap);
			}
    	return alltimeList;
    }
    
    
    
    public static void main(String[] args) throws ParseException {
		
		getWeekInYear("20220102");
		// Prints 49, the whole hours between the two sample times.
		System.out.println(dateSubtract3("202208311222","202208291120", "yyyyMMddHHmm"));
	}
}
