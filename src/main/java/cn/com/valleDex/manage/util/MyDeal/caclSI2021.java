/*
 * Holds period-over-period helpers on SUM_O_SI202_1 and SUM_O_2021_1 that use positional SQL
 * parameters. saveSI2021 runs the "O" index config for a period, then copies four columns from the
 * same code's row one year earlier into the _Z columns. The insert and update pairs for SQ and TQ
 * fill NUM_SQ/NUM_TQ from MID_O_SI202_1 and ZB_SQ/ZB_TQ from earlier SUM rows, matching on CD.
 */
package cn.com.valleDex.manage.util.MyDeal;

import cn.com.brisarex.DateUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.valleDex.fnog.GradingTradeMain;

import java.util.HashMap;
import java.util.Map;

//产成品周转
public class caclSI2021 extends MySumTb
{
	private static DBAccessInterface appDba = DBAUtil.getDBA();

    /**
     * Maps values to 1-based placeholder indexes in argument order, e.g. params("201903","201803")
     * gives {1="201903", 2="201803"}.
     */
    private static Map<Integer, String> params(String... values)
    {
    	Map<Integer, String> sqlmap = new HashMap<Integer, String>();
    	for (int i = 0; i < values.length; i++)
    	{
    		sqlmap.put(i + 1, values[i]);
    	}
    	return sqlmap;
    }

    public static String saveSI2021(String period) 
    {
    	// period must be yyyyMM: shorter input throws in substring, and a non-numeric year throws
    	// in parseInt.
    	String year=period.substring(0,4);
    	String month=period.substring(4,6);
    	// Gives the same month a year back, e.g. "201903" gives 2018 + "03" = "201803".
    	String periodtq=(Integer.parseInt(year)-1)+month;
    	String result=GradingTradeMain.calIdxByConfig1(period, "O");
    	// Runs after the config, whose result is what gets returned; updateSq2's row count is
    	// discarded.
    	updateSq2(period,periodtq);
    	return result;
    }
    
    /**
     * Adds one SUM row per MID row of periodsq, relabelled with period and with NUM stored as
     * NUM_SQ.
     */
    public static int insertSq(String period,String periodsq)
    {
    	String sql1="insert into SUM_O_SI202_1 (PERIOD_CD,NAME,CD,NUM_SQ) select ?,NAME,CD,NUM from MID_O_SI202_1 where period_cd=?";
		   
		return  appDba.executeUpdate(sql1, params(period, periodsq));
    }
    public static int updateSq(String period,String periodsq)
    {
    	String sql1="update SUM_O_SI202_1 a set (NUM_SQ)=(select NUM from MID_O_SI202_1 b where b.period_cd=? and a.cd=b.cd)"+
    				"where a.period_cd=?";
		   
		// periodsq is bound first because its placeholder sits in the subquery ahead of the outer
		// where; a row with no matching CD gets NUM_SQ set to null.
		return  appDba.executeUpdate(sql1, params(periodsq, period));
    }
    public static int updateSqzb(String period,String periodsq)
    {
    	String sql1="update SUM_O_SI202_1 a set (a.ZB_SQ)=(select b.ZB from SUM_O_SI202_1 b where b.period_cd=? and a.cd=b.cd)"+
				"where a.period_Cd=?";
		   
		return  appDba.executeUpdate(sql1, params(periodsq, period));
    }
    public static int insertTq(String period,String periodtq)
    {
    	String sql1="insert into SUM_O_SI202_1 (PERIOD_CD,NAME,CD,NUM_TQ) select ?,NAME,CD,NUM from MID_O_SI202_1 where period_cd=?";
		   
		return  appDba.executeUpdate(sql1, params(period, periodtq));
    }
    public static int updateTq(String period,String periodtq)
    {
    	String sql1="update SUM_O_SI202_1 a set (NUM_TQ)=(select NUM from MID_O_SI202_1 b where b.period_cd=? and a.cd=b.cd)"+
				"where a.period_Cd=?";
		   
		return  appDba.executeUpdate(sql1, params(periodtq, period));
    }
    public static int updateTqzb(String period,String periodtq)
    {
    	String sql1="update SUM_O_SI202_1 a set (a.ZB_TQ)=(select b.ZB from SUM_O_SI202_1 b where b.period_cd=? and a.cd=b.cd)"+
				"where a.period_Cd=?";
		   
		return  appDba.executeUpdate(sql1, params(periodtq, period));
    }
    
    /**
     * Self-joins SUM_O_2021_1: each row of period takes the four values from the row with the same
     * CD at periodtq.
     */
    public static int updateSq2(String period,String periodtq)
    {
    	String sql1="update SUM_O_2021_1 a set (a.O202_1001_Z,a.O202_1002_Z,a.CYPJGZ_Z,a.ZGPJGZ_Z)=(select b.O202_1001,b.O202_1002,b.CYPJGZ,b.ZGPJGZ from SUM_O_2021_1 b where b.period_cd=? and a.cd=b.cd)"+
				"where a.period_Cd=?";
		   
		return  appDba.executeUpdate(sql1, params(periodtq, period));
    }

    
    public static void main(String[] args) 
    {
		System.out.println("begintime=="+DateUtil.getCurrentDate1("yyyyMMddHHmmss"));
		
		saveSI2021("201903");
		
		System.out.println("endtime=="+DateUtil.getCurrentDate1("yyyyMMddHHmmss"));
		
	}
}
