/*
 * Runs the same pair of chains as caclS401YFBT for this group. caclSE404YFBT always runs BY, MID
 * and TQ, while caclSE404YSPC runs SPC BY and MID and adds SPC TQ only when caclType is "2". Both
 * chains pause 100 ms between the BY pass and the MID pass. Each TQ pass names the MID and BY
 * tables of its own chain.
 */
package cn.com.valleDex.manage.util.MyDeal;

import cn.com.brisarex.DateUtil;

//077 	代理采购（进口含临时关税）   

public class caclSE404YFBT extends MySumTb
{

	public static String  caclSE404YFBT(String period)
	{
		String flg="1";
		
		caclSE404YFBT  se404yfbt= new caclSE404YFBT();
		
		se404yfbt.caclSE404YFBT_BY(period);
	
		// An interrupt during the pause is printed and then ignored, so MID still runs; catching
		// InterruptedException clears the thread's interrupt status.
		try
		{
			Thread.sleep(100);
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		
		se404yfbt.caclSE404YFBT_MID(period);
		se404yfbt.caclSE404YFBT_TQ(period);
		
		return flg;
	}
	
	public static String  caclSE404YSPC(String period,String caclType)
	{
		String flg="1";
		caclSE404YFBT  se404yfbt= new caclSE404YFBT();
		
		se404yfbt.caclSE404SPC_BY(period);
	
		try
		{
			Thread.sleep(100);
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		
		se404yfbt.caclSE404SPC_MID(period);
		
		// caclType must be non-null; main passes "1", so SPC TQ is skipped there.
		if(caclType.equals("2"))
		{
			se404yfbt.caclSE404SPC_TQ(period);
		}
		
		return flg;
	}
	
	public String caclSE404YFBT_BY(String period){
		String flg="1";
		
		caclMySumTbByGroup(period,"BASE_E_SE404YFBT_77.csv","BASE_E_SE404YFBT_77");
				
		return flg;
	}
	public String caclSE404YFBT_MID(String period){
		String flg="1";
		caclMySumTbByGroup(period,"BASE_E_SE404YFBT_77MID.csv","BASE_E_SE404YFBT_MID");
		return flg;
	}
	/**
	 * The third argument is the MID table and the fourth the BY table, the same order as in the
	 * SPC TQ call.
	 */
	public String caclSE404YFBT_TQ(String period){
		String flg="1";
		caclMySumTbTQ(period,"BASE_E_SE404YFBT_77_TQ.csv","BASE_E_SE404YFBT_MID","BASE_E_SE404YFBT_77");
		return flg;
	}
	
	public String caclSE404SPC_BY(String period){
		String flg="1";
		caclMySumTbByGroup(period,"BASE_E_SE404YFBT_77spcBY.csv","BASE_E_SE404YFBT_SPC");
				
		return flg;
	}
	public String caclSE404SPC_MID(String period){
		String flg="1";
		caclMySumTbByGroup(period,"BASE_E_SE404YFBT_77spcMID.csv","BASE_E_SE404YFBT_SPCMID");
		return flg;
	}
	public String caclSE404SPC_TQ(String period){
		String flg="1";
		caclMySumTbTQ(period,"BASE_E_SE404YFBT_77spcTQ.csv","BASE_E_SE404YFBT_SPCMID","BASE_E_SE404YFBT_SPC");
		return flg;
	}
	
	public static void  main(String args[])
	{
		
		System.out.println("begintime=="+DateUtil.getCurrentDate1("yyyyMMddHHmmss"));
		
		caclSE404YSPC("202004","1");
		
		
		System.out.println("endtime=="+DateUtil.getCurrentDate1("yyyyMMddHHmmss"));
		
	}
}
