/*
 * Maps a period code to the half-year end of the previous year, passes it with the class code to
 * GradingTradeMain.calIdxByConfig1, and returns "1" if that numeric result is non-negative, else
 * "-1".
 */
package cn.com.valleDex.manage.util.ytbView;

import cn.com.valleDex.fnog.GradingTradeMain;

/**
 * 计算小康
 *
 */
public class runXk {
	//监测年份，评语类型 
	public static String cacl(String period_cd,String classCd){
		
		if(period_cd.length()<6) return "-1"; 
		int year=Integer.parseInt(period_cd.substring(0,4));
		year--;
		int month=Integer.parseInt(period_cd.substring(4,6));
		String runtime="";
		// For example, "202101" gives "202006"; any month outside 1 to 6 gives year plus "12".
		if(month>=1 && month<=6 )
		{
			runtime=new StringBuilder().append(year).append("06").toString();
		}else
		{
			runtime=new StringBuilder().append(year).append("12").toString();
		}
		System.out.println(runtime);
		String result="";
		result=GradingTradeMain.calIdxByConfig1(runtime,classCd);
		
		return Integer.valueOf(result)>=0?"1":"-1";

	}
	
	public static void main(String[] args) {
		System.out.println(cacl("202101","YK"));

	}

}
