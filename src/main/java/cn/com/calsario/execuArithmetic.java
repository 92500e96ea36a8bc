/*
 * Runs one statistics engine per call, chosen by the StatisticsType entry of a string map, and
 * returns that engine's result string. Both StatisAdapter overloads are synchronized static, so
 * all calls on this class run one at a time. The JSON overload first parses its text through
 * StatisInputUtil as type "0", then sets runMode. Statistics.excuteStatis dispatches to the engine
 * and writes start and end lines to stdout and to PlatformPar.logFile.
 */
package cn.com.calsario;

import cn.com.brisarex.DateUtil;
import cn.com.mibeVik.calculate.CalculateMain;
import cn.com.mibeVik.defaultfill.DefaultfillMain;
import cn.com.mibeVik.norepeat.NorepeatMain;
import cn.com.mibeVik.recode.RecodeMain;
import cn.com.mibeVik.sampling.SamplingMain;
import cn.com.mibeVik.selector.SelectorMain;
import cn.com.mibeVik.subtotals.SubtotalsMain;
import cn.com.mibeVik.uionRowdata.UionRowdataMain;
import cn.com.mibeVik.uionVar.UionVarMain;
import cn.com.calsario.manage.StatisInputUtil;

import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.file.FileUtil;

import java.util.LinkedHashMap;

public class execuArithmetic {
	
	/**
	 * 
	 * @param runMode 运行模式
	 * @param argsParam json参数
	 * @return
	 */
	public synchronized static String StatisAdapter(int runMode,String argsParam) {
		LinkedHashMap<String,String> lmap=StatisInputUtil.readBaseParameter("0",argsParam);
		// runMode is set after readBaseParameter has already normalized the map, so the caller's
		// value is kept as given; 5 stays "5".
		lmap.put("runMode", String.valueOf(runMode));
		return Statistics.excuteStatis(lmap);
	}
	
	/**
	 * This overload skips parsing and normalization, so the caller must supply StatisticsType and
	 * any defaults.
	 */
	public synchronized static String StatisAdapter(LinkedHashMap<String,String> lmap) {
		return Statistics.excuteStatis(lmap);
	}
	
	private static class Statistics {
		/**
		 * 按StatisticsType调用对应的处理引擎
		 */
		private static String excuteStatis(LinkedHashMap<String,String> lmap){
			// StatisticsType must be present, because a null value makes the first equals call
			// throw before anything is logged.
			String statisticsType=lmap.get("StatisticsType");
			System.out.println(statisticsType+" start Date："+DateUtil.getCurrentDate());
			FileUtil.appendString(PlatformPar.logFile, statisticsType+"====startDt=="+DateUtil.getCurrentDate(), true);
			// An unrecognized type runs no engine and returns "0", although the start and end
			// lines are still logged.
			String result="0";
			if(statisticsType.equals("calculate")){
				result=CalculateMain.runEngine(lmap);
			}else if(statisticsType.equals("recode")){
				result=RecodeMain.runEngine(lmap);
			}else if(statisticsType.equals("sampling")){
				result=SamplingMain.runEngine(lmap);
			}else if(statisticsType.equals("uionVar")){
				result=UionVarMain.runEngine(lmap);
			}else if(statisticsType.equals("uionRowdata")){
				result=UionRowdataMain.runEngine(lmap);
			}else if(statisticsType.equals("selector")){
				result=SelectorMain.runEngine(lmap);
			}else if(statisticsType.equals("norepeat")){
				result=NorepeatMain.runEngine(lmap);
			}else if(statisticsType.equals("defaultfill")){
				result=DefaultfillMain.runEngine(lmap);
			}else if(statisticsType.equals("subtotals")){
				result=SubtotalsMain.runEngine(lmap);
			}
			FileUtil.appendString(PlatformPar.logFile, statisticsType+"=======endDt=="+DateUtil.getCurrentDate(), true);
			System.out.println(statisticsType+" end Date："+DateUtil.getCurrentDate());
			return result;
		}		
	}


	
	public static void main(String[] args) {
		
		
	}

}
