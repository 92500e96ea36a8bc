/*
 * Fills columns of BASE_SA4044_73 for one period from other base tables by running correlated
 * UPDATE statements through the shared database accessor. getUpdate1 copies values for matching
 * regions from two tables and yearly sums from a third, all in one transactional call. getUpdate
 * copies columns from BASE_SA4022_18, but only for regions that table holds for the period. Both
 * methods turn the accessor's integer result into the string "1" or "-1", but they treat a result
 * of zero differently.
 */
package cn.com.valleDex.manage.util;

import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class UpdateSA404_6
{

	/**
	 * Obtained once when the class loads and shared by both update methods.
	 */
	private static DBAccessInterface appDba = DBAUtil.getDBA();
	
	
	public static String getUpdate1(String PERIOD_CD){
		HashMap<Integer,String>map = new HashMap<Integer,String>();
		ArrayList<String>list = new ArrayList<String>();
		// One parameter map serves all three statements; each has a single placeholder, the target
		// period, bound at key 1.
		map.put(1, PERIOD_CD);
		// Each target row takes the source row with the same REG_CD and PERIOD_CD and
		// ORIGINAL_FLAG 0; a target row with no such source row gets NULL in all nine columns.
		String sql1 = "UPDATE BASE_SA4044_73  SET (sa4044049,sa4044145,sa4044241,sa4044049_z,sa4044145_z,sa4044241_z,sa4044050,sa4044146,sa4044242) = "
				+ "(select sa40412c019,sa40412c020,sa40412c021,sa40412c019_z,sa40412c020_z,sa40412c021_z,sa40412c040,sa40412c041,sa40412c042 "
				+ "from "
				+ "BASE_SA40412C_23 where BASE_SA4044_73.REG_CD = BASE_SA40412C_23.REG_CD "
				+ "and BASE_SA40412C_23.PERIOD_CD =BASE_SA4044_73.PERIOD_CD  and ORIGINAL_FLAG = 0) where  "
				+ "BASE_SA4044_73.PERIOD_CD = ?";
		
		list.add(sql1);
		String sql2 = "UPDATE BASE_SA4044_73  SET (sa4044047,sa4044143,sa4044239,sa4044047_z,"
				+ "sa4044143_z,sa4044239_z,sa4044048,sa4044144,sa4044240,"
				+ "sa4044051,sa4044147,sa4044243,sa4044051_z,sa4044147_z,"
				+ "sa4044243_z,sa4044052,sa4044148,sa4044244) = "
				+ "(select sa40432061,sa40432062,sa40432063,sa40432061_z,sa40432062_z,sa40432063_z,sa40432130,sa40432131,sa40432132,sa40432064,sa40432065,sa40432066,sa40432064_z,sa40432065_z,sa40432066_z,sa40432133,sa40432134,sa40432135 "
				+ "from "
				+ "BASE_SA40432_24 where BASE_SA4044_73.REG_CD = BASE_SA40432_24.REG_CD "
				+ "and BASE_SA40432_24.PERIOD_CD =BASE_SA4044_73.PERIOD_CD  and ORIGINAL_FLAG = 0) "
				+ "where BASE_SA4044_73.PERIOD_CD = ?";
		list.add(sql2);
		
		// Sums every source row whose PERIOD_CD starts with the target period: rows with PERIOD_CD
		// 202001 and 202012 both add into target 2020, since substr from position 1 for 4
		// characters gives 2020 for each.
		String sql3 = "UPDATE BASE_SA4044_73  SET (sa4044079,sa4044175,sa4044271,sa4044079_z,"
				+ "sa4044175_z,sa4044271_z,sa4044080,sa4044176,sa4044272,sa4044081,sa4044177,"
				+ "sa4044273,sa4044081_z,sa4044177_z,sa4044273_z,sa4044082,sa4044178,sa4044274,"
				+ "sa4044083,sa4044179,sa4044275,sa4044083_z,sa4044179_z,sa4044275_z,sa4044084,sa4044180,"
				+ "sa4044276,sa4044085,sa4044181,sa4044277,sa4044085_z,sa4044181_z,sa4044277_z,sa4044086,"
				+ "sa4044182,sa4044278,sa4044087,sa4044183,sa4044279,sa4044087_z,sa4044183_z,sa4044279_z,"
				+ "sa4044088,sa4044184,sa4044280) = (select "
				+ "sum(a412001),sum(a412002),sum(a412003),"
				+ "sum(a412001_z),sum(a412002_z),sum(a412003_z),sum(a412127),sum(a412128),sum(a412129),sum(a412115),"
				+ "sum(a412116),sum(a412117),sum(a412115_z),sum(a412116_z),sum(a412117_z),sum(a412241),"
				+ "sum(a412242),sum(a412243),sum(a412118),sum(a412119),sum(a412120),"
				+ "sum(a412118_z),sum(a412119_z),sum(a412120_z),sum(a412244),sum(a412245),sum(a412246),"
				+ "sum(a412121),sum(a412122),sum(a412123),sum(a412121_z),sum(a412122_z),sum(a412123_z),"
				+ "sum(a412247),sum(a412248),sum(a412249),sum(a412124),sum(a412125),sum(a412126),"
				+ "sum(a412124_z),sum(a412125_z),sum(a412126_z),sum(a412250),sum(a412251),sum(a412252) "
				+ "from "
				+ "BASE_A412_1 where BASE_SA4044_73.reg_cd = BASE_A412_1.reg_cd "
				+ "and substr(BASE_A412_1.PERIOD_CD,1,4) =BASE_SA4044_73.PERIOD_CD  and ORIGINAL_FLAG = 0) "
				+ "where BASE_SA4044_73.PERIOD_CD = ?";
		list.add(sql3);
		
		// Runs the three statements in list order through the transactional call.
		int feedback = appDba.executeUpdatesByTran(list, map);
		String relt = "";
		// Any non-negative result, including zero, is reported as success "1".
		if(feedback >= 0){
			relt = "1";
		}else{
			relt= "-1";
		}
		return relt;
	}
	public static String getUpdate(String PERIOD_CD){
		HashMap<Integer,String>map = new HashMap<Integer,String>();
		ArrayList<String>list = new ArrayList<String>();
		
		// Keys 1 and 2 both hold the period because the statement has two placeholders: one in the
		// REG_CD subselect and one in the outer PERIOD_CD test.
		map.put(1, PERIOD_CD);
		map.put(2, PERIOD_CD);
		
		// The IN filter limits the update to regions present in BASE_SA4022_18 for the period, and
		// the outer ORIGINAL_FLAG = 0 to such target rows, so other rows of the period keep their
		// values instead of being set to NULL.
		String sql2 = "UPDATE BASE_SA4044_73 SET (sa4044049,sa4044001,sa4044045,sa4044047,sa4044051,sa4044053,sa4044055,"
				+ "sa4044059,sa4044061,sa4044063,sa4044065,sa4044067,sa4044069,sa4044071,sa4044073,sa4044075,"
				+ "sa4044077,sa4044079,sa4044081,sa4044083,sa4044085,sa4044087,sa4044089,sa4044091,"
				+ "sa4044093,sa4044095) = (select sa4022049,sa4022097,sa4022045,sa4022047,sa4022051,sa4022053,"
				+ "sa4022055,sa4022059,sa4022061,sa4022063,sa4022065,sa4022067,sa4022069,sa4022071,sa4022073,"
				+ "sa4022075,sa4022077,sa4022079,sa4022081,sa4022083,sa4022085,sa4022087,sa4022089,sa4022091,sa4022093,"
				+ "sa4022095 from "
				+ "BASE_SA4022_18 where BASE_SA4044_73.REG_CD = BASE_SA4022_18.REG_CD "
				   + "and BASE_SA4022_18.PERIOD_CD =BASE_SA4044_73.PERIOD_CD  and ORIGINAL_FLAG = 0) "
				+ "where REG_CD IN (SELECT REG_CD FROM BASE_SA4022_18 WHERE PERIOD_CD = ?) "
				+ "and ORIGINAL_FLAG = 0 "
				+ "AND BASE_SA4044_73.PERIOD_CD = ?";
		list.add(sql2);
		int feedback = appDba.executeUpdatesByTran(list, map);
		String relt = "-1";
		// Unlike getUpdate1, a result of zero counts as failure here, so only a positive result
		// gives "1".
		if(feedback <= 0){
			relt = "-1";
		}else{
			relt = "1";
		}
		
		return relt;
	}
	public static void main(String[] args)
	{
		System.out.println("开始");
		// Runs getUpdate for period 2020 between start and end markers.
		System.out.println(getUpdate("2020"));
		System.out.println("结束");
	}

}
