/*
 * Builds reporting-period records for the base tables configured in SYS_BASE_TAB_MANAGE. The
 * public entry points normalise a yyyyMM period, reject values that are not six characters, and
 * return "1" without doing any work for January. They then load the configuration rows, either by
 * class code or by a semicolon-separated list of table IDs. CreatePeriod batch-inserts one
 * SYS_BASE_PERIOD_RELATE row per table. The publish and accept steps then call GR_PeriodService
 * for each table. The four parameter builders turn report types 1 to 4 (year, half year, quarter,
 * month) into maps whose keys 1 to 7 match the insert's placeholders, and key 7 is the period
 * code.
 */
package cn.com.valleDex.manage.util;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.valleDex.manage.service.GR_PeriodService;
import cn.com.jalladex.define.sqldefine.SqlDefinition;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReleasePeriod  {
	private static DBAccessInterface appDba =DBAUtil.getDBA();
	private static GR_PeriodService gr = new GR_PeriodService();  
	/**
	 * @Description    自动创建期次任务(月、季、半年、年）
	 *
	 */
	 public static String releasePeriodAuto(String period,String major){
		String result="-1";
		// A period of "-1" selects the current month here, while the ID-based entry points use the
		// previous month.
		if(period.equals("-1")){
			period=DateUtil.getCurrentDate1("yyyyMM");//当前期次
		}
		if(period.length()!=6){return "-1";}//参数期次不合法
		String month=period.substring(4,6);//当前月份
		if(month.equals("01")){return "1";}//为元月，新年期次不需要导入
		ReleasePeriod rdPeriod = new ReleasePeriod();
		//得到基础表相关配置信息
		ArrayList<LinkedHashMap<String, String>> tbList = rdPeriod.getTabMesByMajor(major);
		//创建期次任务数据
		int count = rdPeriod.CreatePeriod(period, tbList);
		
		// Returns "1" only when the batch insert reports a value above -1.
		if(count>-1){
			result="1";
		}
		return result;
	}
	/**
	 * @Description根据表ID自动创建期次任务(月、季、半年、年）
	 *
	 */
	 public static String RelsPeriodDate(String period,String tabIds){
		String result="-1";
		if(period.equals("-1")){
			period=DateUtil.getCurrentDate2("yyyyMM",Calendar.MONTH,-1);//上月
		}
		if(period.length()!=6){return "-1";}//参数期次不合法
		String month=period.substring(4,6);//当前月份
		if(month.equals("01")){return "1";}//为元月，新年期次不需要导入
		
		ReleasePeriod rdPeriod = new ReleasePeriod();
		//得到基础表相关配置信息
		ArrayList<LinkedHashMap<String, String>> tbList = rdPeriod.getTabMesById(tabIds);
		//创建期次任务数据
		int count = rdPeriod.CreatePeriod(period, tbList);
		
		//时间关联任务数据
		if(count>-1){
			int publshCount = 0;
			// The publish step returns the outcome of its last publish call as a string, or "-1"
			// if nothing was published, so a "-1" result blocks success.
			publshCount = Integer.parseInt(rdPeriod.AutopublishPeriodRelate(period, tbList));
			if(publshCount>-1){
				result="1";
			}
		}
		
		return result;
	}
	/**
	 * @Description为所有启用的月报表自动创建期次任务
	 *
	 */
	 public static String RelsYtbPeriodDate(String period){
		 // Report type 4 is the monthly type in the builder dispatch below.
		 String sql = "select TAB_ID from SYS_BASE_TAB_MANAGE where DATA_FLAG =1 and REPORT_TYPE =4 order by TAB_ID";
		 List<String> tabIdList = appDba.get_col(sql, null);
		 String tabIds = "";
		 // Joins the IDs with ";". For example, IDs A and B become "A;B", the format that
		 // getTabMesById splits.
		 for(int i=0;i<tabIdList.size();i++){
			 if(i>0){
				 tabIds +=";";
			 }
			 tabIds += tabIdList.get(i);
		 }

		return RelsPeriodDate(period,tabIds);
	}
	
	/**
	 * @Description接收标准化数据
	 *
	 */
	 public static String autoAcceptBaseData(String period,String tabIds){
		String result="-1";
		if(period.equals("-1")){
			period=DateUtil.getCurrentDate2("yyyyMM",Calendar.MONTH,-1);//上月
		}
		if(period.length()!=6){return "-1";}//参数期次不合法
		String month=period.substring(4,6);//当前月份
		if(month.equals("01")){return "1";}//为元月，新年期次不需要导入
		
		ReleasePeriod rdPeriod = new ReleasePeriod();
		//得到基础表相关配置信息
		ArrayList<LinkedHashMap<String, String>> tbList = rdPeriod.getTabMesById(tabIds);
		
		//接收基础数据
		int count = rdPeriod.AutoAcceptPeriodRelate(period, tbList);
		
		if(count>-1){
			result="1";
		}
		return result;
	}
	
	/**
	 * @Description 根据主题得到基础表信息
	 *
	 */
	 private ArrayList<LinkedHashMap<String, String>> getTabMesByMajor(String Major){
		// The class code is bound as parameter 1. This query does not select TASKSET or
		// RELEASTYPE, so its rows are only used for CreatePeriod.
		String sql = "select TAB_ID,REPORT_TYPE,STOREMETHOD,RELATE_TYPE,BASE_TAB,SUM_TYPE " +
				         " from SYS_BASE_TAB_MANAGE where BASE_TAB is not null and DATA_FLAG=1 and CLASS_CD=? and REPORT_TYPE>0";
		Map<Integer, String> sqlmap = new HashMap<Integer, String>();
		sqlmap.put(1, Major);		
		return appDba.get_ArrayLinkedList(sql, sqlmap);
	}
	
	/** 
	* @Description: 根据表ID得到基础表信息
	*
	*/
	private ArrayList<LinkedHashMap<String, String>> getTabMesById(String tabIds){
		ArrayList<LinkedHashMap<String, String>> tbList = new ArrayList<LinkedHashMap<String,String>>();
		// A null or empty ID string returns an empty list, so the later steps loop zero times.
		if(StringUtil.isNull(tabIds)){
			return tbList;
		}
		String[] tabIdArr = tabIds.split(";");
		String tabIdCondS = "";
		String tabId = "";
		// 表ID作为绑定参数传入，IN 条件只拼接占位符
		Map<Integer, String> sqlmap = new HashMap<Integer, String>();
		
		// Builds one placeholder per ID. For example, "A;B;C" gives "?,?,?" and binds A, B and C
		// as parameters 1 to 3.
		for(int i=0;i<tabIdArr.length;i++){
			tabId = tabIdArr[i];
			if(i>0){
				tabIdCondS +=",";
			}
			tabIdCondS += "?";
			sqlmap.put(i + 1, tabId);
		}
		
		String sql = "select TAB_ID,REPORT_TYPE,STOREMETHOD,RELATE_TYPE,BASE_TAB,SUM_TYPE,TASKSET,RELEASTYPE" +
				       " from SYS_BASE_TAB_MANAGE where BASE_TAB is not null and DATA_FLAG=1 and TAB_ID in(@1@)  and REPORT_TYPE>0";
		Map<Integer, String> pMap = new LinkedHashMap<Integer, String>();
		pMap.put(1, tabIdCondS);
		// pMap supplies the placeholder list for the @1@ marker in the query text, while the IDs
		// themselves travel in sqlmap as bind values.
		sql = SqlDefinition.dealSql(sql, pMap);
		tbList =  appDba.get_ArrayLinkedList(sql, sqlmap);
		return tbList;
	}
	
	/**
	 * @Description  创建期次  － 自动导入
	 *
	 */
	private int  CreatePeriod(String period,ArrayList<LinkedHashMap<String, String>> tblist){
		int result=-1;
		String insertsql="insert into SYS_BASE_PERIOD_RELATE(PERIOD_NM,START_DT,STOP_DT,COLSE_DT,PERIOD_STATUS,TAB_ID,PERIOD_CD)values(?,?,?,?,?,?,?)";
		List<Map<Integer, String>> paramList = new ArrayList<Map<Integer, String>>();
		for(int i=0;i<tblist.size();i++){
			Map<Integer, String> sqlmap = new HashMap<Integer, String>();
			LinkedHashMap<String, String> tbmap = tblist.get(i);
			String tab_id=tbmap.get("tab_id");
			String report_type=tbmap.get("report_type");
			
			//导入期数
			if(report_type.equals("1")){//年报
				sqlmap = getYearParmMap(tab_id,period);
			}else if(report_type.equals("2")){//半年报			
				sqlmap = getHalfYearParmMap(tab_id,period);
			}else if(report_type.equals("3")){//季报	
				sqlmap = getSeasonParmMap(tab_id,period);
			}else if(report_type.equals("4")){//月报
				sqlmap = getMonthParmMap(tab_id,period);
			}
			// A report type outside 1 to 4 leaves sqlmap as an empty map, and that empty map is
			// still added to the batch.
			paramList.add(sqlmap);
		}
		// Each map binds its keys 1 to 7 to the seven placeholders of the insert, in order.
		result= appDba.exePursueUpdates(insertsql, paramList);
		return result;
	}
	
	/**
	 * @Description 自动发布期次时间关联任务
	 *
	 */
	private String AutopublishPeriodRelate(String period, ArrayList<LinkedHashMap<String, String>> tblist) {
		String result="-1";
		for(int i=0;i<tblist.size();i++){
			LinkedHashMap<String, String> tbmap = tblist.get(i);
			String tab_id=tbmap.get("tab_id");						//表ID
			String report_type=tbmap.get("report_type");			//表类型
			String relate_type=tbmap.get("relate_type");			//关联数据类型
			String storemethod=tbmap.get("storemethod");			//存储方式						
			String base_tab=tbmap.get("base_tab");					//基础表						
			String sum_type=tbmap.get("sum_type");					//汇总方式						
			String taskset=tbmap.get("taskset");
			String releastype=tbmap.get("releastype");
			String period_cd ="";	
			//至此形成表处理时间关联任务
			if (report_type.equals("1")) {// 年报
					// Only the period code under key 7 is needed here; the other built values are
					// discarded.
					period_cd = getYearParmMap(tab_id, period).get(7);
			} else if (report_type.equals("2")) {// 半年报
					period_cd = getHalfYearParmMap(tab_id, period).get(7);
			} else if (report_type.equals("3")) {// 季报
					period_cd = getSeasonParmMap(tab_id, period).get(7);
			} else if (report_type.equals("4")) {// 月报 
					period_cd = getMonthParmMap(tab_id, period).get(7);
			}	
			// Publishes only when the repeat check returns "0". result is overwritten on each
			// publish, so it holds the last table's outcome.
			String checkFlag = gr.checkPublishPeriodCdRepeat(tab_id,period_cd);
			if (checkFlag.equals("0")){
				result=gr.publishPeriodRelate(tab_id,period_cd,relate_type,base_tab,sum_type,storemethod,taskset,releastype);
			}
			
		}
		return result;
	}
	
	/**
	 * @Description 接收标准化数据
	 *
	 */
	private int AutoAcceptPeriodRelate(String period, ArrayList<LinkedHashMap<String, String>> tblist) {
		int result = -1;
		for (int i = 0; i < tblist.size(); i++) {
			LinkedHashMap<String, String> tbmap = tblist.get(i);
			String tab_id = tbmap.get("tab_id");
			String report_type = tbmap.get("report_type");
			String base_tab = tbmap.get("base_tab");

			String period_cd = "";
			if (report_type.equals("1")) {// 年报
				period_cd = getYearParmMap(tab_id, period).get(7);
			} else if (report_type.equals("2")) {// 半年报
				period_cd = getHalfYearParmMap(tab_id, period).get(7);
			} else if (report_type.equals("3")) {// 季报
				period_cd = getSeasonParmMap(tab_id, period).get(7);
			} else if (report_type.equals("4")) {// 月报 
				period_cd = getMonthParmMap(tab_id, period).get(7);
			}
			// result is overwritten on each pass, so the method returns the last table's outcome,
			// or -1 for an empty list.
			result = GR_PeriodService.AutoAcceptBaseTab(period_cd, base_tab);
		}
		return result;
	}

	

	
	/**
	 * @Description    根据表Id,以及系统期参数构成导入期次所需数据
	 *
	 */
   private  Map<Integer, String> getMonthParmMap(String tabid,String period){
	    Map<Integer, String> sqlmap = new HashMap<Integer, String>();
		String year = period.substring(0,4);
		String month = period.substring(4,6);
		
		//导入期次参数
		String PERIOD_NM = year+"年"+ Integer.parseInt(month) +"月";
		String START_DT = year+month+"01";
		String STOP_DT =  DateUtil.getLastOrFirstDayOfMonth1(period, "yyyyMMdd", Calendar.MONTH, 0,0);
		String COLSE_DT = getNearDay("yyyyMMdd",STOP_DT,10);	
		String PERIOD_STATUS="0";
		
		sqlmap.put(1, PERIOD_NM);
		sqlmap.put(2, START_DT);
		sqlmap.put(3, STOP_DT);
		sqlmap.put(4, COLSE_DT);
		sqlmap.put(5, PERIOD_STATUS);
		sqlmap.put(6, tabid);
		sqlmap.put(7, period);
		return sqlmap;
   }
   private  Map<Integer, String> getYearParmMap(String tabid,String period){
		Map<Integer, String> sqlmap = new HashMap<Integer, String>();
		// A yearly report covers the previous year. Period 202003 gives 20190101 to 20191231, the
		// close date 20200110 and the code 2019.
		String year = (Integer.parseInt(period.substring(0,4)) - 1)+"";
		
		//导入期次参数
		String PERIOD_NM = year+"年";
		String START_DT = year+"0101";
		String STOP_DT =  year+"1231";
		String COLSE_DT = getNearDay("yyyyMMdd",STOP_DT,10);	
		String PERIOD_STATUS="0";
		
		sqlmap.put(1, PERIOD_NM);
		sqlmap.put(2, START_DT);
		sqlmap.put(3, STOP_DT);
		sqlmap.put(4, COLSE_DT);
		sqlmap.put(5, PERIOD_STATUS);
		sqlmap.put(6, tabid);
		sqlmap.put(7, year);
		return sqlmap;
   }
   private  Map<Integer, String> getHalfYearParmMap(String tabid,String period){
		Map<Integer, String> sqlmap = new HashMap<Integer, String>();
		String year = period.substring(0,4);
		String month = period.substring(4,6);
		
		String halfYearMonth = "06";
		String halfYearName = "上半年";
		String beginmonth = "0101";
		String endmonth = "0630";
		// Months 7 to 12 select the second half. Period 202008 gives 20200701 to 20201231, the
		// code 202012 and the close date 20210110.
		if(Integer.parseInt(month)>6){
			halfYearMonth = "12";
			halfYearName = "下半年";
			beginmonth = "0701";
			endmonth = "1231";
		}
		
		String time = year + halfYearMonth;
		//导入期次参数
		String PERIOD_NM = year+halfYearName;
		String START_DT = year+beginmonth;
		String STOP_DT =  year+endmonth;
		String COLSE_DT = getNearDay("yyyyMMdd",STOP_DT,10);	
		String PERIOD_STATUS="0";
		
		sqlmap.put(1, PERIOD_NM);
		sqlmap.put(2, START_DT);
		sqlmap.put(3, STOP_DT);
		sqlmap.put(4, COLSE_DT);
		sqlmap.put(5, PERIOD_STATUS);
		sqlmap.put(6, tabid);
		sqlmap.put(7, time);
		return sqlmap;
   }
   
   private  Map<Integer, String> getSeasonParmMap(String tabid,String period){
		Map<Integer, String> sqlmap = new HashMap<Integer, String>();
		String year = period.substring(0,4);
		String month = period.substring(4,6);
		
		// Maps a month to its quarter. Month 08 gives (8-1)/3+1 = 3, an end month of 9 and a start
		// month of 7. Month 12 gives quarter 4, with months 10 to 12.
		int season = (Integer.parseInt(month)-1)/3 +1;
		int seasonMonth = season *3;
		int seasonbegin = seasonMonth -2;
		
		// Months below 10 are zero-padded so that the code stays yyyyMM, for example 202009.
		String time = year+(seasonMonth<10?"0"+seasonMonth:seasonMonth);
		String seasonbeginStr = (seasonbegin<10?"0"+seasonbegin:seasonbegin)+"";
		
		//导入期次参数
		String PERIOD_NM = year+"年第"+season+"季";
		String START_DT = year+seasonbeginStr+"01";
		// The stop date is taken from the quarter's last month, the same value as its code.
		String STOP_DT =  DateUtil.getLastOrFirstDayOfMonth1(time, "yyyyMMdd", Calendar.MONTH, 0,0);
		String COLSE_DT = getNearDay("yyyyMMdd",STOP_DT,10);	
		String PERIOD_STATUS="0";
		
		sqlmap.put(1, PERIOD_NM);
		sqlmap.put(2, START_DT);
		sqlmap.put(3, STOP_DT);
		sqlmap.put(4, COLSE_DT);
		sqlmap.put(5, PERIOD_STATUS);
		sqlmap.put(6, tabid);
		sqlmap.put(7, time);
		return sqlmap;
  }
	/**
	 * @Description    获取某年月的最后一天
	 *
	 */
	public static int getMonthLastDay(String years,String months){
		
		int  year=Integer.parseInt(years);
		int month=Integer.parseInt(months);
		Calendar calendar=Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month-1);
		// Setting day 1 last ensures the computed date does not spill into the next month when
		// today's day number exceeds the target month's length.
		calendar.set(Calendar.DATE, 1);//把日期设置为当月第一天
		// roll changes only the day field without carrying into the month, so moving back from day
		// 1 wraps to the month's last day; for 2020 and 02 this gives 29.
		calendar.roll(Calendar.DATE, -1);//日期回滚一天，也就是最后一天
		return calendar.get(Calendar.DATE);
	}
	/**
	 * @Description    获取某天加上指定天数后的日期
	 *
	 */
	public static String getNearDay(String format,String time,int nearday){
		  SimpleDateFormat sdf = new SimpleDateFormat(format);
		  // Using a ParsePosition avoids the checked ParseException. An unparseable time makes
		  // parse return null, and setTime then throws a NullPointerException.
		  Date date = sdf.parse(time, new ParsePosition(0));
		 
		  Calendar calendar = Calendar.getInstance();
		  calendar.setTime(date);
		  // add carries into the month and year, so 20191231 plus 10 days gives 20200110.
		  calendar.add(Calendar.DATE, nearday);
		  
		  Date nearDate = calendar.getTime();
		  return sdf.format(nearDate);
	}
	
	
	public static void main(String[] args){
		 
		new ReleasePeriod();
		// Runs the monthly-table flow for period 202012 and prints its "1" or "-1" result.
		System.out.println(RelsYtbPeriodDate("202012"));
		
    }

}
