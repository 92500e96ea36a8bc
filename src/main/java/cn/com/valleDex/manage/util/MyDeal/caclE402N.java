/*
 * Runs the same BY, MID, TQ summation chain as the other MySumTb subclasses, for this group's
 * tables. The static entry runs the TQ pass only when caclType is "2"; with "1", as in main, only
 * BY and MID run.
 */
package cn.com.valleDex.manage.util.MyDeal;

import cn.com.brisarex.DateUtil;

public class caclE402N extends MySumTb
{

	public static String caclE402NBT(String period,String caclType)
	{
		String flg="1";
		
		caclE402N  cacl42n= new caclE402N();
		
		cacl42n.caclE402NBT_BY(period);
		cacl42n.caclE402NBT_MID(period);
		// caclType must be non-null here; caclMy.getCaclType falls back to "2" when no value is
		// stored.
		if(caclType.equals("2"))
		{
			cacl42n.caclE402NBT_TQ(period);
		}
		
		return flg;
	}
	public String caclE402NBT_BY(String period)
	{		
		String flg="1";
		
		caclMySumTbByGroup(period,"BASE_E_E402NBTSPCBY.csv","BASE_E_E402NBT_313");
				
		return flg;
	
	}
	public String caclE402NBT_MID(String period)
	{
		String flg="1";
		caclMySumTbByGroup(period,"BASE_E_E402NBTSPCMID.csv","BASE_E_E402NBT_MID");
		return flg;
	}
	public String caclE402NBT_TQ(String period)
	{
		String flg="1";
		caclMySumTbTQ(period,"BASE_E_E402NBTSPCTQ.csv","BASE_E_E402NBT_MID","BASE_E_E402NBT_313");
		return flg;
	}
	
	
	public static void  main(String args[])
	{
		
		System.out.println("begintime=="+DateUtil.getCurrentDate1("yyyyMMddHHmmss"));
		
		caclE402NBT("202004","1");
		
			
		System.out.println("endtime=="+DateUtil.getCurrentDate1("yyyyMMddHHmmss"));
		
	}
}
