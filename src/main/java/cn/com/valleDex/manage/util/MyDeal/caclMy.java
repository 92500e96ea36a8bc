/*
 * Drives a full monthly run for one period. A stored procedure seeds the base date, the "E0" index
 * config runs, each group's summation classes run in a fixed sequence, and the "E" config closes
 * the run. The calc type read from BASE_E_ELJ_316 decides which bankruptcy steps also run their TQ
 * pass. caclMYSumLg is the shorter chain without the SPC, 403 and E402N steps.
 */
package cn.com.valleDex.manage.util.MyDeal;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.valleDex.fnog.GradingTradeMain;

import java.util.HashMap;
import java.util.Map;

public class caclMy
{
	/**
	 * Shared DB handle, used by both the procedure call and the calc type query.
	 */
	private static DBAccessInterface appDba = DBAUtil.getDBA();
	
    public static String caclMYSum(String period) {
    	System.out.println("startMY");
    	String result = "-1";
    	
    	String date=period;
    	// "-1" means the current month as yyyyMM; any other value is used as the period unchanged.
    	if(period.equals("-1")){date = DateUtil.getCurrentDate1("yyyyMM");}
    	
    	// If the procedure reports failure, nothing else runs and "-1" is returned.
    	if(!updateMyDataBase(date)) return result;
    	
    	System.out.println("报告期" + period + " 存储过程结束");
    	// Each step overwrites result, so only the final "E" config result reaches the caller.
    	result= GradingTradeMain.calIdxByConfig1(date, "E0");
    	// Read once here and passed to every SPC step and to cacl403BT and caclE402N.
    	String caclType=getCaclType(date);
        	
    	//基层调用
    	//原辅矿
    	result = cacl105YBT.cacl105YBT(date);
    	 System.out.println("105YBT执行完毕");
    	
    	result = cacl105YBT.cacl105SPCYBT(date,caclType);
    	 System.out.println("105SPC(破产)执行完毕");
    	
    	//代理进口
    	result = caclE401YFBT.caclE401YFBT(date);
    	System.out.println("caclE401YFBT执行完毕");
    	result = caclE401YFBT.caclE401SPC(date,caclType);
    	System.out.println("caclE401SPC（包括破产计算）执行完毕");
    	//代理出口
    	result = caclS401YFBT.caclS401YFBT(date);
    	System.out.println("caclS401YFBT执行完毕");
    	result = caclS401YFBT.caclS401YSPC(date, caclType);
    	System.out.println("caclS401SPC（包括破产计算）执行完毕");
    	//代理国内
    	result = caclSE404YFBT.caclSE404YFBT(date);
    	System.out.println("caclS404YFBT执行完毕");
    	result = caclSE404YFBT.caclSE404YSPC(date,caclType);
    	System.out.println("caclS404YSPC执行完毕（包括破产计算）");
        //代理运输
    	result = caclE402.caclE401YFBT(date);
    	System.out.println("caclE402执行完毕");
    	//销售(破产)
    	result = cacl403BT.cacl403BT(date,caclType);
    	System.out.println("cacl403BT销售(破产)执行完毕");
    	result = caclE402N.caclE402NBT(date,caclType);
    	System.out.println("caclE402N(破产)执行完毕");
    	
    	//结束E
    	result= GradingTradeMain.calIdxByConfig1(date, "E");
    	System.out.println("end");
    	return result;
    }
    
    public static String caclMYSumLg(String period) {
    	System.out.println("startMY");
    	String result = "-1";
    	
    	String date=period;
    	if(period.equals("-1")){date = DateUtil.getCurrentDate1("yyyyMM");}
    	
    	// Same guard as caclMYSum: a failed procedure call returns "-1" before any config runs.
    	if(!updateMyDataBase(date)) return result;
   
    	//开始E
    	result= GradingTradeMain.calIdxByConfig1(date, "E0");
    	String caclType=getCaclType(date);
    	System.out.println("报告期" + period + " 存储过程结束");
    	
    	//基层调用
    	//原辅矿
    	result = cacl105YBT.cacl105YBT(date);
    	 System.out.println("105YBT执行完毕");
    	 	
    	//代理进口
    	result = caclE401YFBT.caclE401YFBT(date);
    	System.out.println("caclE401YFBT执行完毕");
    	
    	//代理出口
    	result = caclS401YFBT.caclS401YFBT(date);
    	System.out.println("caclS401YFBT执行完毕");
    	
    	//代理国内
    	result = caclSE404YFBT.caclSE404YFBT(date);
    	System.out.println("caclS404YFBT执行完毕");
    	
        //代理运输
    	result = caclE402.caclE401YFBT(date);
    	System.out.println("caclE402执行完毕");
    	//结束E
    	result= GradingTradeMain.calIdxByConfig1(date, "E");
    	System.out.println("end");
        return result;
    }
    
    /**
     * Binds the period to parameter 1 of UPDATE_E_BASEDATE and returns the boolean that
     * execInProcedure gives back.
     */
    public static boolean updateMyDataBase(String period){
    	Map<Integer, String> sqlmap = new HashMap<Integer, String>();
		sqlmap.put(1,period);
    	return appDba.execInProcedure("UPDATE_E_BASEDATE", sqlmap);
    }
    
    public static String getCaclType(String period){
    	//版本管理必须有数据
		String sql="select ELJ001 from BASE_E_ELJ_316 where PERIOD_CD=? and ORIGINAL_FLAG =0";
		Map<Integer, String> sqlmap = new HashMap<Integer, String>();
		sqlmap.put(1,period);
		String cacltype=appDba.get_String(sql, sqlmap);
		// A missing or empty ELJ001 falls back to "2", which makes the SPC steps also run their TQ
		// pass; any stored value is returned as read.
		if(StringUtil.isNull(cacltype))
		{
			return "2"; //2也就计算TQ
		}
		return cacltype;
    }
    
    public static void main(String[] args) {
    	System.out.println("begin");

    	System.out.println(getCaclType("202004"));
		System.out.println("over");
	}
}
