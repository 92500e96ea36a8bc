/*
 * Provides two summation chains for this group on MySumTb. caclS401YFBT always runs BY, MID and
 * TQ. caclS401YSPC runs the SPC versions of BY and MID and adds SPC TQ only when caclType is "2".
 * Each TQ pass gets its own CSV plus the two table names used by its chain's BY and MID passes,
 * and runs after them.
 */
package cn.com.valleDex.manage.util.MyDeal;

import cn.com.brisarex.DateUtil;

//084	代理销售

public class caclS401YFBT extends MySumTb
{
	
	public static String  caclS401YFBT(String period)
	{
		String flg="1";
		caclS401YFBT  S401YFBT= new caclS401YFBT();
		S401YFBT.caclS401YFBT_BY(period);
		S401YFBT.caclS401YFBT_MID(period);
		S401YFBT.caclS401YFBT_TQ(period);
		
		return flg;
	}
	
	public static String  caclS401YSPC(String period,String caclType)
	{
		String flg="1";
		caclS401YFBT  S401YFBT= new caclS401YFBT();
		S401YFBT.caclS401SPC_BY(period);
		S401YFBT.caclS401SPC_MID(period);
		
		// A value of "1" skips SPC TQ; main runs that case for 202004.
		if(caclType.equals("2"))
		{
			S401YFBT.caclS401SPC_TQ(period);
		}
		return flg;
	}
	
	public String caclS401YFBT_BY(String period){
		String flg="1";
		
		caclMySumTbByGroup(period,"BASE_E_S401YFBT_84.csv","BASE_E_S401YFBT_84");
				
		return flg;
	}
	public String caclS401YFBT_MID(String period){
		String flg="1";
		caclMySumTbByGroup(period,"BASE_E_S401YFBT_84 MID.csv","BASE_E_S401YFBT_MID");
		return flg;
	}
	public String caclS401YFBT_TQ(String period){
		String flg="1";
		caclMySumTbTQ(period,"BASE_E_S401YFBT_84_TQ.csv","BASE_E_S401YFBT_MID","BASE_E_S401YFBT_84");
		return flg;
	}
	
	public String caclS401SPC_BY(String period){
		String flg="1";
		caclMySumTbByGroup(period,"BASE_E_S401YFBT_84SPCBY.csv","BASE_E_S401YFBT_SPC");	
		return flg;
	}
	public String caclS401SPC_MID(String period){
		String flg="1";
		caclMySumTbByGroup(period,"BASE_E_S401YFBT_84SPCMID.csv","BASE_E_S401YFBT_SPCMID");
		return flg;
	}
	/**
	 * Given the SPCMID and SPC table names, the same targets named by caclS401SPC_MID and
	 * caclS401SPC_BY.
	 */
	public String caclS401SPC_TQ(String period){
		String flg="1";
		caclMySumTbTQ(period,"BASE_E_S401YFBT_84SPCTQ.csv","BASE_E_S401YFBT_SPCMID","BASE_E_S401YFBT_SPC");
		return flg;
	}
	
	public static void  main(String args[])
	{
		
		System.out.println("begintime=="+DateUtil.getCurrentDate1("yyyyMMddHHmmss"));
		
		caclS401YSPC("202004","1");
		
		
		System.out.println("endtime=="+DateUtil.getCurrentDate1("yyyyMMddHHmmss"));
		System.out.println("over");
	}

	
	
}
