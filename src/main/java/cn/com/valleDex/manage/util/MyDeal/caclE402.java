/*
 * Runs one period's three summation passes for this group through MySumTb. BY and MID each pass a
 * CSV name and a table name to caclMySumTbByGroup. TQ then passes a third CSV plus both of those
 * table names to caclMySumTbTQ. The static entry builds an instance and calls BY, MID and TQ in
 * that order; each returns a fixed "1".
 */
package cn.com.valleDex.manage.util.MyDeal;

import cn.com.brisarex.DateUtil;

//059代理运输
public class caclE402  extends MySumTb
{

	public static String caclE401YFBT(String period)
	{
		String flg="1";
		
		caclE402 e401Yfbt = new caclE402();
		
		e401Yfbt.caclE401YFBT_BY(period);
		
		e401Yfbt.caclE401YFBT_MID(period);
		
		e401Yfbt.caclE401YFBT_TQ(period);
		
		return flg;
	}
	public String caclE401YFBT_BY(String period)
	{		
		String flg="1";
		
		caclMySumTbByGroup(period,"BASE_E_E402_BY.csv","BASE_E_E402FBT_154");
				
		return flg;
	
	}
	public String caclE401YFBT_MID(String period)
	{
		String flg="1";
		caclMySumTbByGroup(period,"BASE_E_E402_TQ.csv","BASE_E_E402FBT_MID");
		return flg;
	}
	public String caclE401YFBT_TQ(String period)
	{
		String flg="1";
		caclMySumTbTQ(period,"BASE_E_E402_SQ.csv","BASE_E_E402FBT_MID","BASE_E_E402FBT_154");
		return flg;
	}
	
	
	public static void  main(String args[])
	{
		
		System.out.println("begintime=="+DateUtil.getCurrentDate1("yyyyMMddHHmmss"));
		for(int i=2018;i<2019;i++)
		{
			for(int j=3;j<=4;j++)
			{
				String year=i+"";
				String month=j+"";
		
				// Pads the month to two digits, so i=2018 and j=3 give "201803"; the loops cover
				// 201803 and 201804.
				if(j<10)month="0"+j;
				String period=year+month;
				caclE401YFBT(period);
				System.out.println(period+"已结束");
			}
		}
		System.out.println("endtime=="+DateUtil.getCurrentDate1("yyyyMMddHHmmss"));
		
				
		System.out.println("over");
		
	}
}
