/*
 * Runs the E401YFBT summaries by handing each step a CSV name and table names to the inherited
 * caclMySumTbByGroup or caclMySumTbTQ. The two static entry points create an instance and run the
 * current-period step, then the median step, then the same-period step. The same-period step is
 * given the table names used by the other two steps, so it runs last. Every step returns "1", so
 * both entry points return "1".
 */
package cn.com.valleDex.manage.util.MyDeal;

import cn.com.brisarex.DateUtil;

/**
 * E401YFBT 报表汇总计算
 *
 */
public class caclE401YFBT extends MySumTb{
	/**
	 * 计算月度/年度报表
	 * @param period
	 * @return
	 */
	public static String caclE401YFBT(String period ){
		String flg = "1";
		caclE401YFBT e401Yfbt = new caclE401YFBT();
		// Each assignment overwrites flg, so only the last step's value is returned.
		flg = e401Yfbt.caclE401YFBT_BY(period);
		
		flg = e401Yfbt.caclE401YFBT_MID(period);
		
		flg = e401Yfbt.caclE401YFBT_TQ(period);
		return flg;
	}
	
	/**
	 * 计算专项报表
	 * @param period
	 * @return
	 */
	public static String caclE401SPC(String period,String caclType){
		String flg = "1";
		caclE401YFBT e401Yfbt = new caclE401YFBT();
		
		flg = e401Yfbt.caclE401YSPC_BY(period);
		
		flg = e401Yfbt.caclE401YSPC_MID(period);
		
		// Only "2" adds the same-period step; any other value skips it, and a null caclType throws
		// on equals.
		if(caclType.equals("2"))//为2时计算同期
		{
			flg = e401Yfbt.caclE401YSPC_TQ(period);
		}
		return flg;
	}
		
	/**
	 * 计算月度/年度报表 的本期
	 * @param period
	 * @return
	 */
	public String caclE401YFBT_BY(String period ){
		String flg = "1";
		
		caclMySumTbByGroup(period, "BASE_E_E401YFBT_82.csv", "BASE_E_E401YFBT_82");
		
		return flg;
	}
	
	/**
	 * 计算月度/年度报表 的中位数
	 * @return
	 */
	public String caclE401YFBT_MID(String period ){
		String flg = "1";
		
		caclMySumTbByGroup(period, "BASE_E_E401YFBT_82MID.csv", "BASE_E_E401YFBT_MID");
		
		return flg;
	}

	/**
	 * 计算月度/年度报表 的同期
	 * @return
	 */
	public String caclE401YFBT_TQ(String period ){
		String flg = "1";
		
		// Receives the median table first and the current-period table second, matching the names
		// used by the two earlier steps.
		caclMySumTbTQ(period, "BASE_E_E401YFBT_82_TQ.csv", "BASE_E_E401YFBT_MID","BASE_E_E401YFBT_82");
		
		return flg;
	}

	
	/**
	 * 计算专项报表 的本期
	 * @param period
	 * @return
	 */
	public String caclE401YSPC_BY(String period ){
		String flg = "1";
		
		caclMySumTbByGroup(period, "BASE_E_E401YFBT_82spcBY.csv", "BASE_E_E401YFBT_SPC");
		
		return flg;
	}
	
	/**
	 * 计算专项报表 的中位数
	 * @return
	 */
	public String caclE401YSPC_MID(String period ){
		String flg = "1";
		
		caclMySumTbByGroup(period, "BASE_E_E401YFBT_82spcMID.csv", "BASE_E_E401YFBT_SPCMID");
		
		return flg;
	}

	/**
	 * 计算专项报表 的同期
	 * @return
	 */
	public String caclE401YSPC_TQ(String period ){
		String flg = "1";
		
		// Same pattern as caclE401YFBT_TQ, but with the special-report tables.
		caclMySumTbTQ(period, "BASE_E_E401YFBT_82spcTQ.csv", "BASE_E_E401YFBT_SPCMID","BASE_E_E401YFBT_SPC");
		
		return flg;
	}

	/**
     * main function
     * 
     * @param args
     */
    public static void main(String args[]) {
	 System.out.println("begintime=="+DateUtil.getCurrentDate1("yyyyMMddHHmmss"));
	 // Manual run of the special report for "202004" with type "1", so the same-period step is
	 // skipped.
	 caclE401SPC("202004","1");
		 
		 System.out.println("over");
    }
	
}
