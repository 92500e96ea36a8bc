/*
 * Runs three correlated UPDATEs that copy regional values from one BASE table into another for the
 * same period. Only rows with ORIGINAL_FLAG 0 are used, and each statement is bound to the same
 * three-position map holding PERIOD_CD. The first statement reads BASE_SA4042C_22.SA4042C001,
 * which the second statement rewrites. Their position in the list therefore decides which values
 * the first one sees.
 */
package cn.com.valleDex.manage.util;

import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UpdateSA4022 {

	private static  DBAccessInterface appDba = DBAUtil.getDBA();

	public static String UpdateSA4022Date(String PERIOD_CD) {
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		map.put(1, PERIOD_CD);
		map.put(2, PERIOD_CD);
		map.put(3, PERIOD_CD);
		int ruselt = 0;
		String sql1 = "UPDATE BASE_SA4022_18 SA402 SET SA4022049=("
		+ "SELECT SA4042C001 FROM BASE_SA4042C_22 SA404 "
		+ "WHERE SA402.REG_CD=SA404.REG_CD AND SA404.PERIOD_CD = ? AND ORIGINAL_FLAG = 0) "
		+ "WHERE REG_CD IN (SELECT REG_CD FROM BASE_SA4042C_22 WHERE PERIOD_CD=?) "
		+ "AND ORIGINAL_FLAG = 0 AND SA402.PERIOD_CD = ?";
		String sql2 = "UPDATE BASE_SA4042C_22 SA402 SET SA4042C001=("
		+"SELECT SA4048C001 FROM BASE_A_SA4048C_299 SA404 "
		+"WHERE SA402.REG_CD=SA404.REG_CD AND SA404.PERIOD_CD = ? AND ORIGINAL_FLAG = 0) "
		+"WHERE REG_CD IN (SELECT REG_CD FROM BASE_A_SA4048C_299 WHERE PERIOD_CD=?) "
		+"AND ORIGINAL_FLAG = 0 AND SA402.PERIOD_CD = ?";
		String sql3 = "UPDATE BASE_SA40432_24 SA24 SET (SA40432058,SA40432061,SA40432064,SA40432139,SA40432145)="
		+"(SELECT SA40431058,SA40431061,SA40431064,SA40431139,SA40431145 FROM BASE_SA40431_4 SA4 "
		+"WHERE SA24.REG_CD=SA4.REG_CD AND SA4.PERIOD_CD=? AND SA4.ORIGINAL_FLAG = 0) "
		+"WHERE REG_CD IN (SELECT REG_CD FROM BASE_SA40431_4 WHERE PERIOD_CD=?) "
		+"AND ORIGINAL_FLAG = 0 AND SA24.PERIOD_CD=?";
		List<String> sqlList = new ArrayList<String>();
		sqlList.add(sql1);
		sqlList.add(sql2);
		sqlList.add(sql3);
		// The combined result maps to "1" when it is above -1 and to "0" otherwise.
		ruselt = appDba.executeUpdatesByOne(sqlList, map);
		if(ruselt>-1){
			return "1";
		}else{
			return "0";
		}
	}
	
	public static void main(String[] args) {
		UpdateSA4022 r = new UpdateSA4022();
		
		System.out.println(r.UpdateSA4022Date("2020"));
	}
}
