/*
 * Drives index aggregation from CSV config files kept under the application home. A config is read
 * and may be split by group, then turned into lists of calculation parameters by GradingFnogDeal.
 * Those lists are passed to its sum, total and serialization steps against a source table and a
 * target table. The main entry runs the configured calculation for one month through
 * GradingTradeMain. Each public method here returns the flag "0" on every path.
 */
package cn.com.valleDex.manage.util.MyDeal;

import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.file.FileUtil;
import cn.com.valleDex.fnog.GradingFnogDeal;
import cn.com.valleDex.fnog.GradingTradeMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MySumTb {

	/**
	 * Config names given to the methods are appended straight onto this path, which is why it ends
	 * with a slash.
	 */
	public static String filePath	= PlatformPar.appHome+"/valleDex/manage/MYconfig/";

	public String caclMySumTbByGroup(String period,String configNm,String aimTable){
		String flg = "0";
		Map<String, List<LinkedHashMap<String, String>>> pMap = new HashMap<String, List<LinkedHashMap<String, String>>>();
		pMap = DealWithConfig.getCongFigByGroup(filePath+configNm);
		// 按分组逐个计算
		for(Map.Entry<String, List<LinkedHashMap<String, String>>> entry : pMap.entrySet()){
			// Groups come out of a HashMap, so they are not processed in file order. Each group's
			// source table is taken from the "sourcetb" value of its first row.
			List<LinkedHashMap<String, String>> dataList = entry.getValue();
			String sourceTable = dataList.get(0).get("sourcetb");
			caclMySumTb(period,sourceTable,aimTable,dataList);
		}

		return flg;
	}

	/**
	 * Runs the same grouped pass as caclMySumTbByGroup, reading the config and handing each group
	 * to caclMySumTb.
	 */
	public String caclMySumTbByGroup1(String period,String configNm,String aimTable,LinkedHashMap<String, String> pkCol){
		String flg = "0";
		Map<String, List<LinkedHashMap<String, String>>> pMap = new HashMap<String, List<LinkedHashMap<String, String>>>();
		pMap = DealWithConfig.getCongFigByGroup(filePath+configNm);

		// 按分组逐个计算
		for(Map.Entry<String, List<LinkedHashMap<String, String>>> entry : pMap.entrySet()){
			List<LinkedHashMap<String, String>> dataList = entry.getValue();
			String sourceTable = dataList.get(0).get("sourcetb");
			caclMySumTb(period,sourceTable,aimTable,dataList);
		}

		return flg;
	}


	public String caclMySumTb(String period,String sourceTable,String aimTable,List<LinkedHashMap<String, String>> dataList){
		String flg = "0";

		String periodCd = "period_cd";
		LinkedHashMap<String, String> pkCol	= new LinkedHashMap<String, String> ();
		pkCol.put("reg_cd", "reg_cd2");
		pkCol.put("reg_company_nm", "reg_nm2");
		pkCol.put("original_flag", "0");
		pkCol.put("company_cd", "0");

		// Makes two passes over the same config. The first maps reg_cd and reg_company_nm to
		// reg_cd2/reg_nm2. The second overwrites only those two entries with reg_cd1/reg_nm1.
		// original_flag and company_cd stay "0" in both passes.
		for(int i=0;i<2;i++){
			if(i==1){
				pkCol.put("reg_cd", "reg_cd1");
				pkCol.put("reg_company_nm", "reg_nm1");
			}
			Map<String, List<LinkedHashMap<String, String>>> pmap = new HashMap<String, List<LinkedHashMap<String, String>>>();
			// The parameters are rebuilt on every pass, so each pass works on fresh lists.
			pmap = GradingFnogDeal.getCalcuParam1(dataList);
			List<LinkedHashMap<String, String>> idxLi         = pmap.get("idxLi");
			List<LinkedHashMap<String, String>> sumLi         = pmap.get("sumLi");
			List<LinkedHashMap<String, String>> totalLi       = pmap.get("totalLi");
			List<LinkedHashMap<String, String>> fldLi         = pmap.get("fldLi");

			// The sum list runs with the true flag before the totals, and the index list runs with
			// the false flag after them; both passes keep this order.
			GradingFnogDeal.sumInitIdxData(true,6,periodCd,period,sourceTable,aimTable,pkCol,sumLi);
			GradingFnogDeal.sumTotalIdxData(periodCd,period,sourceTable,aimTable,pkCol,fldLi,totalLi);
			GradingFnogDeal.sumInitIdxData(false,6,periodCd,period,sourceTable,aimTable,pkCol,idxLi);

		}

		return flg;
	}

	public String caclMySumTbTQ(String period,String configNm,String sourceTable,String aimTable){
		String flg 	= "0";
		try{
			List<LinkedHashMap<String, String>> dataList = FileUtil.readFile(filePath+configNm, ",");
			LinkedHashMap<String, String> pkCol	= new LinkedHashMap<String, String> ();
			pkCol.put("reg_cd", "reg_cd2");
			pkCol.put("reg_company_nm", "reg_nm2");
			pkCol.put("original_flag", "0");
			pkCol.put("company_cd", "0");
			String periodCd = "period_cd";

			Map<String, List<LinkedHashMap<String, String>>> pmap = new HashMap<String, List<LinkedHashMap<String, String>>>();
			pmap = GradingFnogDeal.getCalcuParam1(dataList);
			List<LinkedHashMap<String, String>> idxLi         = pmap.get("idxLi");
			List<LinkedHashMap<String, String>> sumLi         = pmap.get("sumLi");
			List<LinkedHashMap<String, String>> totalLi       = pmap.get("totalLi");
			List<LinkedHashMap<String, String>> rateLi        = pmap.get("rateLi");
			// idxLi and totalLi are appended to sumLi, so the same-period step below covers all
			// three lists in one call.
			sumLi.addAll(idxLi);
			sumLi.addAll(totalLi);

			List<LinkedHashMap<String, String>> nrateLi = new ArrayList<LinkedHashMap<String, String>> ();
			// Only the first rate entry is serialized. An empty rateLi, or any missing list,
			// throws here; the catch prints the exception and "0" is still returned.
			nrateLi.add(rateLi.get(0));
			GradingFnogDeal.viewTableSerialize(periodCd,period,sourceTable,aimTable,pkCol,nrateLi,"2");
			// After the rate step, every key maps to the column of the same name, because the
			// same-period step reads from aimTable itself rather than from sourceTable.
			pkCol.put("reg_cd", "reg_cd");
			pkCol.put("reg_company_nm", "reg_company_nm");
			pkCol.put("original_flag", "original_flag");
			pkCol.put("company_cd", "company_cd");
			GradingFnogDeal.samePeriodSerialize(periodCd,period,aimTable,aimTable,pkCol,sumLi);
		}catch(Exception e){
			e.printStackTrace();
		}
		return flg;
	}

	public static void main(String[] args) {
		// Runs for one period only: i is 2017 and j is 12, which gives "201712". Months below 10
		// are zero-padded, so 5 becomes "05".
		for(int i=2017;i<2018;i++){
			for(int j=12;j<=12;j++){
				String year 	= i+"";
				String month  = j+"";
				if(j<10){
					month 		= "0"+j;
				}
				String period 	= year+month;
				GradingTradeMain.calIdxByConfig2(period,"16");
			}
		}

		System.out.println("over");
	}

}
