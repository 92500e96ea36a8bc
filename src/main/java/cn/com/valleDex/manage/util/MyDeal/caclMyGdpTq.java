/*
 * Runs only the "E1" index config for a period through GradingTradeMain and returns its result.
 */
package cn.com.valleDex.manage.util.MyDeal;

import cn.com.brisarex.DateUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.valleDex.fnog.GradingTradeMain;

import java.util.Calendar;

public class caclMyGdpTq
{
	private static DBAccessInterface appDba = DBAUtil.getDBA();
	
    public static String caclMYGPD(String period) {
    	System.out.println("startMYGDP");
    	String result = "-1";
    	
    	String date=period;
    	// Unlike caclMy, "-1" goes to getCurrentDate2 with a Calendar.MONTH offset of -1, the same
    	// call main prints.
    	if(period.equals("-1")){date = DateUtil.getCurrentDate2("yyyyMM",Calendar.MONTH,-1);}
    	
    	//开始E1
    	result= GradingTradeMain.calIdxByConfig1(date, "E1");
    	System.out.println("end");
    	return result;
    }
    
    public static void main(String[] args) {
    	System.out.println(DateUtil.getCurrentDate2("yyyyMM",Calendar.MONTH,-1));
	}
}
