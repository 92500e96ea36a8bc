/*
 * Builds indicator data for reporting periods written as yyyy or yyyyMM. It reads from a source
 * query and writes rows for one period into a target table. Configuration rows are first sorted by
 * tidyParam into lists of column-definition maps. In each map, key order fixes a column's role:
 * the first key is usually the current value, the second a prior value and the third a derived
 * rate or difference. Each public method builds SQL by string concatenation and loads rows through
 * GradingFnogDao. It then fills derived columns in the row maps in place, and hands rows and
 * definitions to insertUpdateTable. That method upserts them keyed on the pkCol aliases plus the
 * period column.
 */
package cn.com.valleDex.fnog;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.file.FileUtil;
import cn.com.brisarex.math.CalcuUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.garredor.manage.CalculateDeal;
import cn.com.valleDex.fnog.dao.GradingFnogDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**报告数据处理类*/
public class GradingFnogDeal {
	/**
	 * Separator between target column and expression in the exp1 and exp2 config values, as in
	 * "amt=sum(x)".
	 */
	private static String keySplit = "=";
	
	/**
	 * Precision for growth rates in samePeriodIdxData and for the derived columns in
	 * calcuIdxSamePeriod and calcuIdxCurPeriod.
	 */
	private static int decimal = 1;//保存小数位数-缺省
	/**
	 * Precision used when reformatting the current and prior value columns and the differences in
	 * calcuIdxCurDateVal.
	 */
	private static int decimal2 = 2;//保存小数位数-缺省
	/**
	 * Precision put into every extend-expression map built for the single-month tax calculation.
	 */
	private static int decimal4 = 4;//保存小数位数-缺省
	/**
	 * Precision passed to GradingFnogDao.getDataLi when raw source rows are loaded, and the
	 * default growth-rate precision.
	 */
	private static int decimal6 = 6;//保存小数位数-缺省
	
	/**获取参数*/
	public static Map<String ,List<LinkedHashMap<String, String>>>  getCalcuParam(String configstr,String rowSplit,String colSplit){
		// Config text is split into rows by rowSplit and into columns by colSplit before the same
		// sorting as the CSV overload.
		List<LinkedHashMap<String,String>> configDataLi = StringUtil.strToList1(configstr, rowSplit, colSplit);
		return tidyParam(configDataLi);
	}
	
	/**获取参数*/
	public static Map<String ,List<LinkedHashMap<String, String>>>  getCalcuParam(String csvFile,String rowSplit){
		List<LinkedHashMap<String,String>> configDataLi = FileUtil.readFile(csvFile, rowSplit);
		return tidyParam(configDataLi);
	}
	
	/**
	 * Entry point for config rows that are already parsed; it applies the same sorting as the
	 * other two overloads.
	 */
	public static Map<String ,List<LinkedHashMap<String, String>>>  getCalcuParam1(List<LinkedHashMap<String,String>> configDataLi){
		return tidyParam(configDataLi);
	}
	
	/**整理参数*/
	private static Map<String ,List<LinkedHashMap<String, String>>>  tidyParam(List<LinkedHashMap<String,String>> configDataLi){
		// Sorts config rows into five lists, returned under "idxLi", "sumLi", "totalLi", "fldLi"
		// and "rateLi". Every row must have "sum" and "total" values, because they are trimmed
		// without a null check. A row with sum "0" is a plain indicator. Otherwise a row with
		// total "0" is a summed indicator, and any other row is a total indicator whose cur1/sec1
		// and cur2/sec2 columns give two extra entries in "fldLi".
		List<LinkedHashMap<String,String>> idxLi = new ArrayList<LinkedHashMap<String,String>>();
		List<LinkedHashMap<String,String>> sumIdxLi = new ArrayList<LinkedHashMap<String,String>>();
		List<LinkedHashMap<String,String>> totalIdxLi = new ArrayList<LinkedHashMap<String,String>>();
		List<LinkedHashMap<String,String>> totalIdxConfigLi = new ArrayList<LinkedHashMap<String,String>>();
		List<LinkedHashMap<String,String>> rateLi = new ArrayList<LinkedHashMap<String,String>>();
		LinkedHashMap<String,String> ratemap = new LinkedHashMap<String,String>();
		String sum = "";
		String total = "";
		String exp1 = "";
		String exp2 = "";
		String exp3 = "";
		for(LinkedHashMap<String,String> rmap : configDataLi){
			sum = rmap.get("sum").trim();															
			total = rmap.get("total").trim();
			
			LinkedHashMap<String,String> param = new LinkedHashMap<String,String>();
			exp1 = rmap.get("exp1");
			if(StringUtil.isNull(exp1) == false){
				// Semicolons become commas and everything is lowercased, so "Amt=SUM(x;y)" is
				// stored as key "amt" with expression "sum(x,y)".
				exp1 = exp1.replaceAll(";", ",").toLowerCase();
				param.put(StringUtil.myFrontSubstr(exp1, keySplit,0).trim(),StringUtil.myEndSubstr(exp1, keySplit,0).trim());
			}
			exp2 = rmap.get("exp2");
			if(StringUtil.isNull(exp2) == false){
				exp2 = exp2.replaceAll(";", ",").toLowerCase();
				param.put(StringUtil.myFrontSubstr(exp2, keySplit,0).trim(),StringUtil.myEndSubstr(exp2, keySplit,0).trim());
			}
			
			exp3 = rmap.get("exp3");
			// exp3 names a rate column with no expression of its own, so it gets the placeholder
			// "0". It is also gathered into the single map that "rateLi" holds.
			if(StringUtil.isNull(exp3) == false){
				exp3 = exp3.trim().toLowerCase();
				param.put(exp3,"0");
				ratemap.put(exp3, "0");
			}
			
			if(sum.equals("0")){
				idxLi.add(param);
			}else{
				if(total.equals("0")){
					sumIdxLi.add(param);
				}else{
					totalIdxLi.add(param);
					// Two entries are added per total row: i=1 pairs cur1/sec1 with exp1's target
					// column as "aim", and i=2 pairs cur2/sec2 with exp2's. sumTotalIdxData reads
					// these as the current-range and second-month expressions.
					for(int i=1;i<3;i++){
						LinkedHashMap<String,String> configparam = new LinkedHashMap<String,String>();
						configparam.put("cur", rmap.get("cur"+i).toLowerCase().trim());
						configparam.put("sec", rmap.get("sec"+i).toLowerCase().trim());
						if(i == 1){
							configparam.put("aim", StringUtil.myFrontSubstr(exp1, keySplit,0).trim());
						}else{
							configparam.put("aim", StringUtil.myFrontSubstr(exp2, keySplit,0).trim());
						}
						totalIdxConfigLi.add(configparam);
					}
				}
			}
		}
		rateLi.add(ratemap);
		Map<String ,List<LinkedHashMap<String, String>>>  rmap = new HashMap<String ,List<LinkedHashMap<String, String>>> ();
		rmap.put("idxLi", idxLi);
		rmap.put("sumLi", sumIdxLi);
		rmap.put("totalLi", totalIdxLi);
		rmap.put("fldLi", totalIdxConfigLi);
		rmap.put("rateLi", rateLi);
		return rmap;
	}
	
	/**视图表序列化-返回值 :1-表无数据*/
	public static String viewTableSerialize(String periodCd,String period,String sourceTable,String aimTable,LinkedHashMap<String,String> pkCol,
			List<LinkedHashMap<String,String>> idxExprList,String update_type){
		
		// Loads every column of the source query for one period, with values at decimal6
		// precision. If the query returns no rows, "1" is returned before anything is written.
		String sql = "select mt.* from ("+sourceTable+") mt where "+periodCd+"="+period;
		List<LinkedHashMap<String,String>> dataLi = GradingFnogDao.getDataLi(sql,decimal6);
		if(StringUtil.isNull(dataLi)){
			return "1";
		}
		// When no definitions are given, every loaded column except the period column and the
		// pkCol keys is copied unchanged. The placeholder "0" makes calcuCommIdxVal unnecessary,
		// so it is not called on this path.
		if(StringUtil.isNull(idxExprList)){
			idxExprList = new ArrayList<LinkedHashMap<String,String>>();
			LinkedHashMap<String,String> tempcm = new LinkedHashMap<String,String>();
			for(String idxCol : dataLi.get(0).keySet()){
				if(idxCol.equalsIgnoreCase(periodCd) == false && pkCol.containsKey(idxCol) == false){
					tempcm.put(idxCol, "0");
				}
			}
			idxExprList.add(tempcm);
		}else{
			calcuCommIdxVal(idxExprList,dataLi);
		}
		
		return insertUpdateTable(periodCd, period, aimTable, pkCol, idxExprList, dataLi,update_type);
	}
	
	/**同期进行序列化-返回值 :1-表无数据*/
	public static String samePeriodSerialize(String periodCd,String period,String sourceTable,String aimTable,LinkedHashMap<String,String> pkCol,
			List<LinkedHashMap<String,String>> expList,String update_type){
		
		String sql = "select mt.* from ("+sourceTable+") mt where "+periodCd+"="+period;
		List<LinkedHashMap<String,String>> dataLi = GradingFnogDao.getDataLi(sql,decimal6);
		if(StringUtil.isNull(dataLi)){
			return "1";
		}
		
		// Rebuilds the second column of each definition from the first (current value) and the
		// third (rate). The rows are changed in place.
		calcuIdxSamePeriod(expList,dataLi);//数据计算
		
		// Only the second key of each definition map is kept, so only the rebuilt prior column and
		// the key columns are written to aimTable.
		List<LinkedHashMap<String,String>> preIdxList = new ArrayList<LinkedHashMap<String,String>>();
		int i=0;
		for(LinkedHashMap<String,String> expm : expList){
			i=0;
			LinkedHashMap<String,String> prem = new LinkedHashMap<String,String>();
			for(String col : expm.keySet()){
				if(i==1){
					prem.put(col, "0");
				}
				i++;
			}
			preIdxList.add(prem);
		}
		
		return insertUpdateTable(periodCd, period, aimTable, pkCol, preIdxList, dataLi,update_type);
	}
	
	/**同期进行序列化*/
	public static String samePeriodSerialize(String periodCd,String period,String sourceTable,String aimTable,LinkedHashMap<String,String> pkCol,
			List<LinkedHashMap<String,String>> expList){
		// Defaults update_type to "2" for GradingFnogDao.insertUpdateBaseTabDate.
		return samePeriodSerialize( periodCd, period, sourceTable, aimTable, pkCol, expList,"2");
	}
	
	
	/**序列化-返回值 :1-无指标定义*/
	public static String sumInitIdxData(boolean sumFlg,int rateDecimal,String periodCd,String period,String sourceTable,String aimTable,LinkedHashMap<String,String> pkCol,
			List<LinkedHashMap<String,String>> idxExprList,String update_type){
		// Delegates with rateFlg true, so the third column of each definition is always filled as
		// a growth rate.
		return sumInitIdxData(true,sumFlg,rateDecimal,periodCd,period,sourceTable,aimTable,pkCol,idxExprList,update_type);
	}
	
	public static String sumInitIdxData(boolean sumFlg,int rateDecimal,String periodCd,String period,String sourceTable,String aimTable,LinkedHashMap<String,String> pkCol,
			List<LinkedHashMap<String,String>> idxExprList){
		// Same as the overload above, with update_type defaulted to "2".
		return sumInitIdxData(true,sumFlg,rateDecimal,periodCd,period,sourceTable,aimTable,pkCol,idxExprList,"2");
	}
	
	/**
	 * Returns "1" when there are no definitions and "0" when no column could be selected.
	 * Otherwise it returns the result of insertUpdateTable. The SELECT lists the period column,
	 * then each pkCol expression aliased by its key, then the definition columns. GROUP BY uses
	 * the raw pkCol expressions, not their aliases.
	 */
	public static String sumInitIdxData(boolean rateFlg,boolean sumFlg,int rateDecimal,String periodCd,String period,String sourceTable,String aimTable,LinkedHashMap<String,String> pkCol,
			List<LinkedHashMap<String,String>> idxExprList,String update_type){
		
		String flg = "0";
		if(StringUtil.isNull(idxExprList)){
			return "1";
		}
		
		 String sql = "";
		 String subsql = "";
		 String group = periodCd;
		
		 sql = "select "+periodCd;
		for(String col : pkCol.keySet()){
			sql += ","+pkCol.get(col)+" "+col;
			group += ","+pkCol.get(col) ;
		}
		
		int i=0;
		for(LinkedHashMap<String,String> idxexpm : idxExprList){
			i=0;
			// In each definition, the first two keys get their expression (summed when sumFlg is
			// set). Keys from the third on are selected as 0, so they exist as row columns for
			// calcuIdxGrowthRate to fill. A null key ends that map's columns.
			for(String col : idxexpm.keySet()){
				if(StringUtil.isNull(col)){
					break;
				}
				i++;
				if(i > 2){
					subsql += ",0 "+col;
				}else{
					if(sumFlg){
						subsql += ",sum("+idxexpm.get(col)+") "+col;
					}else{
						subsql += ","+idxexpm.get(col)+" "+col;
					}
				}
			}
		}
		
		if(StringUtil.isNull(subsql)){
			return flg;
		}
		String sqlstr = sql +subsql+ " from ("+sourceTable+") MT where "+periodCd+"="+period;
		if(sumFlg){
			sqlstr += " GROUP BY "+group;
		}
		List<LinkedHashMap<String,String>> dataLi = GradingFnogDao.getDataLi(sqlstr);
		
		if(rateFlg){
		    // With rateFlg, each row's third column becomes first/second*100-100 at rateDecimal
		    // places.
		    calcuIdxGrowthRate(rateDecimal,idxExprList,dataLi);//数据计算
		}
		
		flg = insertUpdateTable(periodCd, period, aimTable, pkCol, idxExprList, dataLi,update_type);
		return flg;
	}
	
	/**合计指标计算：三月起为当年三月至当期累计加二月数据*/
	public static String sumTotalIdxData(String periodCd,String period,String sourceTable,String aimTable,LinkedHashMap<String,String> pkCol,
			List<LinkedHashMap<String,String>> sumIdxConfigLi,List<LinkedHashMap<String,String>> sumIdxExpList){
		return sumTotalIdxData(periodCd,period,sourceTable,aimTable,pkCol,sumIdxConfigLi,sumIdxExpList,"2");
	}
	
	/**合计指标计算：三月起为当年三月至当期累计加二月数据*/
	public static String sumTotalIdxData(String periodCd,String period,String sourceTable,String aimTable,LinkedHashMap<String,String> pkCol,
			List<LinkedHashMap<String,String>> sumIdxConfigLi,List<LinkedHashMap<String,String>> sumIdxExpList,String update_type){
		
		// Returns "1" unless both the cur/sec/aim config list from tidyParam ("fldLi") and the
		// definition maps are present.
		if(StringUtil.isNull(sumIdxConfigLi) || StringUtil.isNull(sumIdxExpList)){
			return "1";
		}
		
		String sql = "";
		String cursql = "";
		String secondsql = "";
		String group = "";
		
		// The current period is selected as a literal, not read from the source. m1 and m2
		// therefore share the same period value, and the period equality in whereSql always
		// matches, so the join is by key columns.
		cursql = "select "+period+" "+periodCd;
		String whereSql = "m1."+periodCd+"="+"m2."+periodCd;
		String secondflds = "";
		String valSql = "";
		String rateSql = "";
		for(String col : pkCol.keySet()){
			cursql += ","+pkCol.get(col)+" "+col;
			group += pkCol.get(col) +",";
			whereSql +=" and m1."+col+"=m2."+col;
		}
		group = StringUtil.mySubstr(group, 0, 1);
		
		secondsql = cursql;
		int i=0;
		
		// The third and later key of each definition is selected as 0, so the rate columns exist
		// for calcuIdxGrowthRate to fill afterwards.
		for(LinkedHashMap<String,String> idxexpm : sumIdxExpList){
			i=0;
			for(String col : idxexpm.keySet()){
				i++;
				if(i>2){
					rateSql += ",0 "+col;
				}
			}
		}
		
		String year = period.substring(0,4);
		String month = period.substring(4,6);
		// From March on, each aim column is the sum of its "cur" expression from yyyy03 through
		// the period, plus the sum of its "sec" expression in yyyy02. For 202105, for example, cur
		// covers 202103 to 202105 and sec comes from 202102, and the two are joined per key.
		if(Integer.parseInt(month)>=3){
			for(LinkedHashMap<String,String> idxexpm : sumIdxConfigLi){
				cursql +=",sum("+idxexpm.get("cur")+") cur_"+idxexpm.get("aim");
				secondsql += ",sum("+idxexpm.get("sec")+") sec_"+idxexpm.get("aim")+"";
				secondflds += ",m2.sec_"+idxexpm.get("aim");
				
				valSql +=",cur_"+idxexpm.get("aim")+"+sec_"+idxexpm.get("aim")+" "+idxexpm.get("aim");
			}
			cursql +=" from ("+sourceTable+") mt where "+periodCd+">="+year+"03 and "+periodCd+"<="+period+" GROUP BY "+group;
			secondsql += " from ("+sourceTable+") mt where "+periodCd+"="+year+"02 GROUP BY "+group;
			
			sql = "select m1.*"+secondflds+valSql+rateSql+" from ("+cursql+") m1,("+secondsql+") m2 where "+whereSql;
			
		}else{
			
			// In January and February, each aim column is only the sum of its "sec" expression for
			// the period itself.
			for(LinkedHashMap<String,String> idxexpm : sumIdxConfigLi){
				secondsql += ",sum("+idxexpm.get("sec")+") "+idxexpm.get("aim")+"";
			}
			sql = secondsql + rateSql+" from ("+sourceTable+") mt where "+periodCd+"="+period+" GROUP BY "+group;	
			
		}
		List<LinkedHashMap<String,String>> dataLi = GradingFnogDao.getDataLi(sql);
		
		// Uses the decimal6 default precision for the rates, so each row gets first/second*100-100
		// in its third column.
		calcuIdxGrowthRate(sumIdxExpList,dataLi);//数据计算
		
		return insertUpdateTable(periodCd, period, aimTable, pkCol, sumIdxExpList, dataLi,update_type);
	}
	/**计算当期和之前某一期数据*/
	public static String calcurPriorIdxData(boolean sumFlg,String periodCd,String period,String sourceTable,String aimTable,LinkedHashMap<String,String> pkCol,
			List<LinkedHashMap<String,String>> idxExprList,String update_type){
		
		// Returns "1" when there are no definitions. The second key of each map is read one period
		// back, and the other keys are read for the current period.
		if(StringUtil.isNull(idxExprList)){
			return "1";
		}
		
		String sql = "";
		String cursql = "";
		String priorsql = "";
		String group = "";
		
		cursql = "select "+period+" "+periodCd;
		String whereSql = "m1."+periodCd+"="+"m2."+periodCd;
		String valSql = "";
		for(String col : pkCol.keySet()){
			cursql += ","+pkCol.get(col)+" "+col;
			group += pkCol.get(col) +",";
			whereSql +=" and m1."+col+"=m2."+col;
		}
		group = StringUtil.mySubstr(group, 0, 1);
		priorsql = cursql;
		
		int i=0;
		LinkedHashMap<String,String> priorm = new LinkedHashMap<String,String>();
		for(LinkedHashMap<String,String> idxexpm : idxExprList){
			i=0;
			for(String col : idxexpm.keySet()){
				i++;
				// The second key's expression is held back for the prior query. The first and
				// third keys are selected for the current period, with their expressions summed
				// when sumFlg is set.
				if(i==2){
					priorm.put(col, idxexpm.get(col));//前面需要间隔期的数据列定义,格式为列名：定义
				}else{
					if(sumFlg){
						cursql +=",sum("+idxexpm.get(col)+") "+col;
					}else{
						cursql +=","+idxexpm.get(col)+" "+col;
					}
				}
			}
		}
		
		String month = period.substring(4,6);
		// From March on, the prior columns come from the period given by
		// DateUtil.dateTimeAdd(period, 2, -1) and are joined on the key columns. Before March they
		// are selected as 0.
		if(Integer.parseInt(month)>=3){
			for(String pcol : priorm.keySet()){
				if(sumFlg){
					priorsql += ",sum("+priorm.get(pcol)+") "+pcol;
				}else{
					priorsql += ","+priorm.get(pcol)+" "+pcol;
				}
				valSql +=",m2."+pcol;
			}
			
			cursql +=" from ("+sourceTable+") mt where "+periodCd+"="+period;
			priorsql += " from ("+sourceTable+") mt where "+periodCd+"="+DateUtil.dateTimeAdd(period, 2, -1);
			if(sumFlg){
				cursql +=" GROUP BY "+group;
				priorsql += " GROUP BY "+group;
			}
			
			sql = "select m1.*"+valSql+" from ("+cursql+") m1,("+priorsql+") m2 where "+whereSql;
			
		}else{
			
			priorsql = "";
			for(String pcol : priorm.keySet()){
				priorsql += ",0 "+pcol;
			}
			
			sql = cursql + priorsql+" from ("+sourceTable+") mt where "+periodCd+"="+period;
			if(sumFlg){
				sql +=" GROUP BY "+group;
			}
		}
		List<LinkedHashMap<String,String>> dataLi = GradingFnogDao.getDataLi(sql);
		
		// Each row's third column becomes first minus second, rounded to the decimal field. The
		// first and second columns are reformatted to two places.
		calcuIdxCurPeriod(idxExprList,dataLi);//数据计算
		
		return insertUpdateTable(periodCd, period, aimTable, pkCol, idxExprList, dataLi,update_type);
	}
	
	/**计算当期与前一个时间单位的差值数据，timeType为时间单位类型*/
	public static String calcurDateIdxData(int timeType,String periodCd,String period,String sourceTable,String aimTable,LinkedHashMap<String,String> pkCol,
			List<LinkedHashMap<String,String>> idxExprList,String update_type){
		
		// Returns "1" when there are no definitions. There is no month check: the prior unit,
		// given by DateUtil.dateTimeAdd with timeType, is always joined on the period literal and
		// the key columns.
		if(StringUtil.isNull(idxExprList)){
			return "1";
		}
		
		String sql = "";
		String cursql = "";
		String priorsql = "";

		cursql = "select "+period+" "+periodCd;
		String whereSql = "m1."+periodCd+"="+"m2."+periodCd;
		String valSql = "";
		for(String col : pkCol.keySet()){
			cursql += ","+pkCol.get(col)+" "+col;
			
			whereSql +=" and m1."+col+"=m2."+col;
		}
		priorsql = cursql;
		
		int i=0;
		LinkedHashMap<String,String> priorm = new LinkedHashMap<String,String>();
		for(LinkedHashMap<String,String> idxexpm : idxExprList){
			i=0;
			for(String col : idxexpm.keySet()){
				i++;
				// Only the first key's expression is repeated for the prior unit, under the name
				// "p" plus the column. Every key, including the first, is also selected for the
				// current period.
				if(i==1){
					priorm.put("p"+col, idxexpm.get(col));//前面需要间隔期的数据列定义,格式为列名：定义
				}
				cursql +=","+idxexpm.get(col)+" "+col;
			}
		}
		
		for(String pcol : priorm.keySet()){
			priorsql += ","+priorm.get(pcol)+" "+pcol;
			valSql +=",m2."+pcol;
		}
		
		cursql +=" from ("+sourceTable+") mt where "+periodCd+"="+period;
		priorsql += " from ("+sourceTable+") mt where "+periodCd+"="+DateUtil.dateTimeAdd(period, timeType, -1);
		
		sql = "select m1.*"+valSql+" from ("+cursql+") m1,("+priorsql+") m2 where "+whereSql;
			
		List<LinkedHashMap<String,String>> dataLi = GradingFnogDao.getDataLi(sql);
		
		// The last non-first key of each map gets the first column minus its "p" column, at two
		// decimal places.
		calcuIdxCurDateVal(idxExprList,dataLi);//数据计算
		
		return insertUpdateTable(periodCd, period, aimTable, pkCol, idxExprList, dataLi,update_type);
	}
	
	/**计算单月指标数据*/
	public static String calTaxIdxData(String periodCd,String period,String sourceTable,String aimTable,LinkedHashMap<String,String> pkCol,
			List<LinkedHashMap<String,String>> idxExprList,String update_type){
		
		
		List<LinkedHashMap<String,String>> dataLi = null;
		List<Map<String, String>> expli = new ArrayList<>();
		// A period ending in "01" takes the January branch; every other month takes the
		// yyyy01-based branch. Both branches add entries to expli, which
		// CalculateDeal.calcExtendIndex then applies to the loaded rows before writing.
		if(period.endsWith("01")){
			 dataLi = calTaxIdxData1(periodCd,period,sourceTable,aimTable,pkCol,idxExprList,expli);
		}else{
			 dataLi = calTaxIdxData2_12(periodCd,period,sourceTable,aimTable,pkCol,idxExprList,expli);
		}
		
		dataLi = CalculateDeal.calcExtendIndex(expli, dataLi);
		
		return insertUpdateTable(periodCd, period, aimTable, pkCol, idxExprList, dataLi,update_type);
	}
	
	/**计算当一月数据*/
	private static List<LinkedHashMap<String,String>>  calTaxIdxData1(String periodCd,String period,String sourceTable,String aimTable,LinkedHashMap<String,String> pkCol,
			List<LinkedHashMap<String,String>> idxExprList,List<Map<String, String>> expli){
		// Stacks three row sets under the current period literal: the current period, period-100
		// and period-100+11. For 202101 these are 202101, 202001 and 202012. It sums them per key,
		// and the extend expression later gives col - colm1 + colpm12.
		if(StringUtil.isNull(idxExprList)){
			return null;
		}
//		1.获当期月列数据，获取当期-1月列数据，获取当期-12月列数据，以日期为key
//		2.三种数据做上下关联
//		3.sum出非0月的数据加总，即为单月数据
		
		  String sql = "";
		  String cursql = "";
		  String m1sql = "";
		  String pm12sql = "";
		 
		  cursql = "select "+period+" "+periodCd;
		  String sumsql = "";
		  String sumconds = "";
		  String curconds = "";
		  String groupsql = periodCd;
		  int j=0;
		  for(String col : pkCol.keySet()){
			  if(j>0){
				  sumconds +=" and ";
			  }
			  sumconds += col+" is not null ";
			  cursql += ","+pkCol.get(col)+" "+col;
			  groupsql +=","+col;
			  j++;
		  }
		  sumsql = cursql;
		  int i=0;
		  m1sql = cursql;
		  pm12sql = cursql;
		  for(LinkedHashMap<String,String> idxexpm : idxExprList){
			  i=0;
			  // One map per definition gathers the "expr" for the first key, the last other key as
			  // "col", and "decimal". The same map is added to expli once for each key of the
			  // definition.
			  Map<String,String> expmap = new HashMap<>();
			  for(String col : idxexpm.keySet()){
				  i++;
				  if(i == 1){
					  // The current rows carry curdt 1 and the other two sets carry 0. After
					  // grouping, curdt>0 keeps only keys that have a current-period row.
					  cursql += ","+idxexpm.get(col)+" "+col+","+"0 "+col+"m1"+","+"0 "+col+"pm12,1 curdt";
					  m1sql += ",0 "+col+","+idxexpm.get(col)+" "+col+"m1"+",0 "+col+"pm12"+", 0 curdt";
					  pm12sql += ",0 "+col+",0 "+col+"m1"+","+idxexpm.get(col)+" "+col+"pm12"+", 0 curdt";
					  sumsql += ",sum("+col+") "+col + ",sum("+col+"m1) "+col+"m1,"+"sum("+col+"pm12) "+col+"pm12, sum(curdt) curdt";
					  expmap.put("expr", "["+col+"]-"+"["+col+"m1]+"+"["+col+"pm12]");
				  }else{
					  sumsql += ",0 "+col;
					  expmap.put("col", col);
				  }
				  expmap.put("decimal", String.valueOf(decimal4));
				  expli.add(expmap);
			  }
		  }
		  
		  cursql += " from ("+sourceTable+") mt where "+periodCd+"="+period+curconds;
		  // Subtracting 100 from a yyyyMM value moves back one year; adding 11 then gives December
		  // of that year.
		  int m1 = Integer.parseInt(period)-100;
		  int pm12 = m1+11;
		  m1sql += " from ("+sourceTable+") mt where "+periodCd+"="+m1;
		  pm12sql += " from ("+sourceTable+") mt where "+periodCd+"="+pm12;
		  sql = cursql + " union all ("+m1sql+")"+ " union all ("+pm12sql+")";
		  // Every union row carries the current period literal, so grouping by periodCd and the
		  // key aliases merges the months into one row per key. Rows with a null key alias are
		  // dropped first.
		  sumsql += " from ("+sql+") m where "+sumconds+" group by "+groupsql;
		  sumsql = "select * from ("+sumsql+") tm where curdt>0";
		  
		  return GradingFnogDao.getDataLi(sumsql);
	}
	
	/**计算非一月的数据*/
	private static List<LinkedHashMap<String,String>>  calTaxIdxData2_12(String periodCd,String period,String sourceTable,String aimTable,LinkedHashMap<String,String> pkCol,
			List<LinkedHashMap<String,String>> idxExprList,List<Map<String, String>> expli){
		// Stacks the current period with yyyy01 of the same year and sums per key. The extend
		// expression later turns that into col - colm1.
		if(StringUtil.isNull(idxExprList)){
			return null;
		}
//		1.获当期月列数据，获取当年-01月列数据，以日期为key
//		2.两种数据做上下关联
//		3.sum出非0月的数据加总，即为单月数据
		  
		  String sql = "";
		  String cursql = "";
		  String m1sql = "";
		 
		  cursql = "select "+period+" "+periodCd;
		  String sumsql = "";
		  String sumconds = "";
		  String curconds = "";
		  String groupsql = periodCd;
		  int j=0;
		  for(String col : pkCol.keySet()){
			  cursql += ","+pkCol.get(col)+" "+col;
			  if(j>0){
				  sumconds +=" and ";
			  }
			  sumconds += col+" is not null ";
			  groupsql +=","+col;
			  j++;
		  }
		  sumsql = cursql;
		  int i=0;
		  m1sql = cursql;
		  for(LinkedHashMap<String,String> idxexpm : idxExprList){
			  i=0;
			  Map<String,String> expmap = new HashMap<>();
			  for(String col : idxexpm.keySet()){
				  i++;
				  if(i == 1){
					  // Current-period rows must have every first column greater than 0. This only
					  // filters the current set, not the yyyy01 set.
					  curconds +=" and "+col+">0";
					  cursql += ","+idxexpm.get(col)+" "+col+","+"0 "+col+"m1,1 curdt";
					  m1sql += ",0 "+col+","+idxexpm.get(col)+" "+col+"m1,0 curdt";
					  sumsql += ",sum("+col+") "+col + ",sum("+col+"m1) "+col+"m1, sum(curdt) curdt";
					  expmap.put("expr", "["+col+"]-"+"["+col+"m1]");
				  }else{
					  sumsql += ",0 "+col;
					  expmap.put("col", col);
				  }
				  expmap.put("decimal", String.valueOf(decimal4));
				  expli.add(expmap);
			  }
		  }
		  
		  cursql += " from ("+sourceTable+") mt where "+periodCd+"="+period+curconds;

		  String curyear = period.substring(0,4);
		  m1sql += " from ("+sourceTable+") mt where "+periodCd+"="+curyear+"01";
		  
		  sql = cursql + " union all ("+m1sql+")";
		  sumsql += " from ("+sql+") m where "+sumconds+" group by "+groupsql;
		  // Keeps only keys that had a qualifying current-period row, since only those rows
		  // contribute curdt 1.
		  sumsql = "select * from ("+sumsql+") tm where curdt>0";
		  
		  return GradingFnogDao.getDataLi(sumsql);
	}
	/**计算季报数据*/
	public static String calcurSeasonIdxData(boolean sumFlg,String periodCd,String period,String sourceTable,String aimTable,LinkedHashMap<String,String> pkCol,
			List<LinkedHashMap<String,String>> idxExprList,String update_type){
		
		// Returns "1" when there are no definitions. Every key is selected for the current period,
		// and the first key is also selected as "p" plus the column for the prior quarter.
		if(StringUtil.isNull(idxExprList)){
			return "1";
		}
		
		String sql = "";
		String cursql = "";
		String priorsql = "";
		String group = "";
		
		cursql = "select "+period+" "+periodCd;
		String whereSql = "m1."+periodCd+"="+"m2."+periodCd;
		String valSql = "";
		for(String col : pkCol.keySet()){
			cursql += ","+pkCol.get(col)+" "+col;
			group += pkCol.get(col) +",";
			whereSql +=" and m1."+col+"=m2."+col;
		}
		group = StringUtil.mySubstr(group, 0, 1);
		priorsql = cursql;
		
		int i=0;
		LinkedHashMap<String,String> priorm = new LinkedHashMap<String,String>();
		for(LinkedHashMap<String,String> idxexpm : idxExprList){
			i=0;
			for(String col : idxexpm.keySet()){
				i++;
				if(i==1){
					priorm.put("p"+col, idxexpm.get(col));//前面需要间隔期的数据列定义,格式为列名：定义
				}
				
				if(sumFlg){
					cursql +=",sum("+idxexpm.get(col)+") "+col;
				}else{
					cursql +=","+idxexpm.get(col)+" "+col;
				}
				
			}
		}
		
		String month = period.substring(4,6);
		// For months after March, the prior columns come from DateUtil.dateTimeAdd(period, 2, -3)
		// and are joined on the key columns. For months 01 to 03 the prior values are 0, so the
		// result equals the current cumulative value.
		if(Integer.parseInt(month)>3){
			for(String pcol : priorm.keySet()){
				if(sumFlg){
					priorsql += ",sum("+priorm.get(pcol)+") "+pcol;
				}else{
					priorsql += ","+priorm.get(pcol)+" "+pcol;
				}
				
				valSql +=",m2."+pcol;
			}
			
			cursql +=" from ("+sourceTable+") mt where "+periodCd+"="+period;
			priorsql += " from ("+sourceTable+") mt where "+periodCd+"="+DateUtil.dateTimeAdd(period, 2, -3);
			if(sumFlg){
				cursql +=" GROUP BY "+group;
				priorsql += " GROUP BY "+group;
			}
			
			sql = "select m1.*"+valSql+" from ("+cursql+") m1,("+priorsql+") m2 where "+whereSql;
			
		}else{
			
			priorsql = "";
			for(String pcol : priorm.keySet()){
				priorsql += ",0 "+pcol;
			}
			
			sql = cursql + priorsql+" from ("+sourceTable+") mt where "+periodCd+"="+period;
			if(sumFlg){
				sql +=" GROUP BY "+group;
			}
			
		}
		List<LinkedHashMap<String,String>> dataLi = GradingFnogDao.getDataLi(sql);
		
		// The last non-first key of each map becomes the first column minus its "p" column, at two
		// places.
		calcuIdxCurDateVal(idxExprList,dataLi);//数据计算
		
		return insertUpdateTable(periodCd, period, aimTable, pkCol, idxExprList, dataLi,update_type);
	}
	
	/**计算同期数据*/
	public static String samePeriodIdxData(boolean sumFlg,String periodCd,String period,String sourceTable,String aimTable,LinkedHashMap<String,String> pkCol,
			List<LinkedHashMap<String,String>> idxExprList,String update_type){
		
		// Returns "1" when there are no definitions. The second key of each map is read from the
		// same period one year earlier and joined per key. The first and third keys come from the
		// current period.
		if(StringUtil.isNull(idxExprList)){
			return "1";
		}
		
		String sql = "";
		String cursql = "";
		String priorsql = "";
		String group = "";
		
		cursql = "select "+period+" "+periodCd;
		String whereSql = "m1."+periodCd+"="+"m2."+periodCd;
		String valSql = "";
		for(String col : pkCol.keySet()){
			cursql += ","+pkCol.get(col)+" "+col;
			group += pkCol.get(col) +",";
			whereSql +=" and m1."+col+"=m2."+col;
		}
		group = StringUtil.mySubstr(group, 0, 1);
		priorsql = cursql;
		
		int i=0;
		LinkedHashMap<String,String> priorm = new LinkedHashMap<String,String>();
		for(LinkedHashMap<String,String> idxexpm : idxExprList){
			i=0;
			for(String col : idxexpm.keySet()){
				i++;
				if(i==2){
					priorm.put(col, idxexpm.get(col));//前面需要间隔期的数据列定义,格式为列名：定义
				}else{
					if(sumFlg){
						cursql +=",sum("+idxexpm.get(col)+") "+col;
					}else{
						cursql +=","+idxexpm.get(col)+" "+col;
					}
				}
			}
		}
		
		int lastYearPeriod=0;
		// A yyyy period steps back by 1 (2021 becomes 2020) and a yyyyMM period by 100 (202106
		// becomes 202006). Any other length leaves lastYearPeriod at 0.
		if(period.length()==4){
			lastYearPeriod=Integer.parseInt(period)-1;
		}else if(period.length()==6){
			lastYearPeriod=Integer.parseInt(period)-100;
		}
			
		for(String pcol : priorm.keySet()){
			if(sumFlg){
				priorsql += ",sum("+priorm.get(pcol)+") "+pcol;
			}else{
				priorsql += ","+priorm.get(pcol)+" "+pcol;
			}
			valSql +=",m2."+pcol;
		}
		
		cursql +=" from ("+sourceTable+") mt where "+periodCd+"="+period;
		priorsql += " from ("+sourceTable+") mt where "+periodCd+"="+lastYearPeriod;
		if(sumFlg){
			cursql +=" GROUP BY "+group;
			priorsql += " GROUP BY "+group;
		}
		sql = "select m1.*"+valSql+" from ("+cursql+") m1,("+priorsql+") m2 where "+whereSql;
		List<LinkedHashMap<String,String>> dataLi = GradingFnogDao.getDataLi(sql);
		// The third column becomes first/second*100-100 at one decimal place; for example 120
		// against 100 gives 20.0.
		calcuIdxGrowthRate(decimal,idxExprList,dataLi);//数据计算
		
		return insertUpdateTable(periodCd, period, aimTable, pkCol, idxExprList, dataLi,update_type);
	}
	
	/**合并当年一月至当期的指标数据*/
	public static String sumCurPeriodIdxData(String periodCd,String period,String sourceTable,String aimTable,LinkedHashMap<String,String> pkCol,
			List<LinkedHashMap<String,String>> idxExprList,String update_type){
		
		// Returns "1" when there are no definitions. Every definition column is summed from yyyy01
		// through the period, grouped by the pkCol expressions, and written under the current
		// period.
		if(StringUtil.isNull(idxExprList)){
			return "1";
		}
		
		String cursumsql = "";
		String group = "";
		
		cursumsql = "select "+period+" "+periodCd;
		for(String col : pkCol.keySet()){
			cursumsql +=","+pkCol.get(col)+" "+col;
			group +=pkCol.get(col)+",";
		}
		group = StringUtil.mySubstr(group, 0, 1);
		
		for(LinkedHashMap<String,String> idxexpm : idxExprList){
			for(String col : idxexpm.keySet()){
				cursumsql +=",sum("+idxexpm.get(col)+") "+col;
			}
		}
		
		String curYear=period.substring(0, 4)+"01";
		cursumsql +=" from ("+sourceTable+") mt where "+periodCd+">="+curYear+" and "+periodCd+"<="+period;
		cursumsql += " GROUP BY "+group;
		List<LinkedHashMap<String,String>> dataLi = GradingFnogDao.getDataLi(cursumsql);
		
		return insertUpdateTable(periodCd, period, aimTable, pkCol, idxExprList, dataLi,update_type);
	}
	//插入或更新目标表
	private static synchronized String insertUpdateTable(String periodCd,String period,String aimTable,LinkedHashMap<String,String> pkCol,
			List<LinkedHashMap<String,String>> exprLi,List<LinkedHashMap<String,String>> dataLi,String update_type){
		// Returns "1" when there are no definitions or no rows. Otherwise it returns "1" when the
		// DAO result parses to a value of 0 or more, and "0" in any other case. The method is
		// synchronized, so writes from all callers in one JVM run one at a time.
		String flg = "0";
		if(StringUtil.isNull(exprLi) || StringUtil.isNull(dataLi)){
			return "1";
		}
		
		String insertSql = "INSERT INTO "+aimTable+" (";
		String updateSql = "UPDATE "+aimTable+" SET ";
		String insertparam = "";
		String whereSql = "";
		
		// Column order sets the parameter order. Definition columns come first, in LinkedHashMap
		// order, then the pkCol keys, and the period is put in as a literal. Because UPDATE lists
		// the same definition columns in SET and then the keys in WHERE, one parameter map serves
		// both statements.
		for(LinkedHashMap<String,String> expmap : exprLi){
			for(String col : expmap.keySet()){
				insertSql += col+",";
				updateSql += col+"=?,";
				insertparam +="?,";
			}
		}
		// The trailing comma left after the last "col=?" is cut before WHERE is appended.
		updateSql = StringUtil.mySubstr(updateSql, 0, 1);
		
		for(String col : pkCol.keySet()){
			insertSql += col+",";
			whereSql += col+"=? and ";
			insertparam +="?,";
		}
		insertSql += periodCd+") VALUES ("+insertparam+period+")";
		updateSql += " WHERE "+whereSql+periodCd+"="+period;
		List<Map<Integer,String>> paramLi = new ArrayList<Map<Integer,String>>();
		Map<Integer,String> rmap ;
		// Parameters are numbered from 1. A key column takes the row's value when present and
		// otherwise falls back to the pkCol expression text itself.
		for(LinkedHashMap<String,String> rowd : dataLi){
			rmap = new HashMap<Integer,String>();
			int i=0;
			for(LinkedHashMap<String,String> expmap : exprLi){
				for(String col : expmap.keySet()){
					i++;
					rmap.put(i, rowd.get(col));
				}
			}
			for(String col : pkCol.keySet()){
				if(rowd.containsKey(col)){
					i++;
					rmap.put(i, rowd.get(col));
				}else{
					i++;
					rmap.put(i, pkCol.get(col));
				}
			}
			
			paramLi.add(rmap);
		}
		dataLi = null;
		String str = GradingFnogDao.insertUpdateBaseTabDate(insertSql, updateSql, paramLi,update_type);
		paramLi = null;
		try{
			if(Integer.parseInt(str)>=0){
				flg = "1";
			}
		}catch(Exception e){
			System.out.println("cn.com.gradingReport.fnog.GradingFnogDeal第508行更新数据出错=============\n"+str);
		}
		return flg;
	}
	
	/**计算增长率*/
	private static void calcuIdxGrowthRate(List<LinkedHashMap<String,String>> expList,List<LinkedHashMap<String,String>> dataLi){
		calcuIdxGrowthRate(decimal6,expList,dataLi);
	}
	
	/**计算增长率*/
	private static void calcuIdxGrowthRate(int decimal,List<LinkedHashMap<String,String>> expList,List<LinkedHashMap<String,String>> dataLi){
		// For each row and each definition map, the first key is the current value, the second the
		// prior value and the third the rate. Maps need at least three keys, because the names
		// carry over from the previous map. Missing values count as 0. The rate is cur/pre*100-100
		// at the given precision, and both inputs are rewritten at two places.
		if(StringUtil.isNull(expList)){
			return;
		}
		int i=0;
		String curcol = "";
		String vcurcol = "";
		String precol = "";
		String vprecol = "";
		String ratecol = "";
		String expr = "";
		String exprval = "";
		for(LinkedHashMap<String,String> rowdata : dataLi){
			for(LinkedHashMap<String,String> expm : expList){
				i=0;
				for(String col : expm.keySet()){
					if(i == 0){
						curcol=col;
					}else if(i == 1){
						precol=col;
					}else if(i == 2){
						ratecol=col;
					}
					i++;
				}
				vcurcol = rowdata.get(curcol);
				vprecol = rowdata.get(precol);
				if(StringUtil.isNull(vcurcol)){
					vcurcol = "0";
				}
				if(StringUtil.isNull(vprecol)){
					vprecol = "0";
				}
				
				expr = vcurcol+"/"+vprecol+"*"+100+"-"+100;
				exprval = CalcuUtil.calcuExpress(expr);
				exprval = StringUtil.getFormat0(exprval,decimal);
				rowdata.put(curcol, StringUtil.getFormat0(rowdata.get(curcol),decimal2));
				rowdata.put(precol, StringUtil.getFormat0(rowdata.get(precol),decimal2));
				rowdata.put(ratecol, exprval);
			}
		}
	}
	/**计算同期数据*/
	private static void calcuIdxSamePeriod(List<LinkedHashMap<String,String>> expList,List<LinkedHashMap<String,String>> dataLi){
		// Rebuilds the second column from the first and the rate in the third:
		// cur*(100/(rate+100)). For example, 110 with rate 10 gives 100. The current column is
		// rewritten at two places and the rate at the decimal field's precision.
		if(StringUtil.isNull(expList)){
			return;
		}
		int i=0;
		String curcol = "";
		String vcurcol = "";
		String precol = "";
		String ratecol = "";
		String vratecol = "";
		String expr = "";
		String exprval = "";
		for(LinkedHashMap<String,String> rowdata : dataLi){
			for(LinkedHashMap<String,String> expm : expList){
				i=0;
				for(String col : expm.keySet()){
					if(i == 0){
						curcol=col;
					}else if(i == 1){
						precol=col;
					}else if(i == 2){
						ratecol=col;
					}
					i++;
				}
				vcurcol = rowdata.get(curcol);
				vratecol = rowdata.get(ratecol);
				if(StringUtil.isNull(vcurcol)){
					vcurcol = "0";
				}
				if(StringUtil.isNull(vratecol)){
					vratecol = "0";
				}
				expr = vcurcol+"*("+100+"/("+vratecol+"+"+100+"))";
				exprval = CalcuUtil.calcuExpress(expr);
				exprval = StringUtil.getFormat0(exprval,decimal);
				rowdata.put(curcol, StringUtil.getFormat0(rowdata.get(curcol),decimal2));
				rowdata.put(ratecol, StringUtil.getFormat0(rowdata.get(ratecol),decimal));
				rowdata.put(precol, exprval);
			}
		}
	}
	/**
	 * 计算当前期数据
	 */
	private static void calcuIdxCurPeriod(List<LinkedHashMap<String,String>> expList,List<LinkedHashMap<String,String>> dataLi){
		// Sets the third column to first minus second, rounded to the decimal field. The first two
		// columns are rewritten at two places; missing values count as 0.
		if(StringUtil.isNull(expList)){
			return;
		}
		int i=0;
		String curcol = "";
		String vcurcol = "";
		String precol = "";
		String vprecol = "";
		String ratecol = "";
		String expr = "";
		String exprval = "";
		for(LinkedHashMap<String,String> rowdata : dataLi){
			for(LinkedHashMap<String,String> expm : expList){
				i=0;
				for(String col : expm.keySet()){
					if(i == 0){
						curcol=col;
					}else if(i == 1){
						precol=col;
					}else if(i == 2){
						ratecol=col;
					}
					i++;
				}
				vcurcol = rowdata.get(curcol);
				vprecol = rowdata.get(precol);
				if(StringUtil.isNull(vcurcol)){
					vcurcol = "0";
				}
				if(StringUtil.isNull(vprecol)){
					vprecol = "0";
				}
				
				expr = vcurcol+"-"+vprecol;
				exprval = CalcuUtil.calcuExpress(expr);
				exprval = StringUtil.getFormat0(exprval,decimal);
				rowdata.put(curcol, StringUtil.getFormat0(rowdata.get(curcol),decimal2));
				rowdata.put(precol, StringUtil.getFormat0(rowdata.get(precol),decimal2));
				rowdata.put(ratecol, exprval);
			}
		}
	}
	
	/**计算当期累计值与前期累计值之差*/
	private static void calcuIdxCurDateVal(List<LinkedHashMap<String,String>> expList,List<LinkedHashMap<String,String>> dataLi){
		// The first key names the cumulative column, and "p" plus that name is the prior
		// cumulative column filled by the SQL join. The last other key receives their difference;
		// for example, 350 - 200 gives 150.00.
		if(StringUtil.isNull(expList)){
			return;
		}
		int i=0;
		String curcol = "";
		String cursumcol = "";
		String vcursumcol = "";
		String psumcol = "";
		String vpsumcol = "";
		String expr = "";
		String exprval = "";
		for(LinkedHashMap<String,String> rowdata : dataLi){
			for(LinkedHashMap<String,String> expm : expList){
				i=0;
				for(String col : expm.keySet()){
					if(i == 0){
						cursumcol = col;
						psumcol = "p"+col;
					}else{
						curcol=col;
					}
					i++;
				}
				vcursumcol = rowdata.get(cursumcol);
				vpsumcol = rowdata.get(psumcol);
				if(StringUtil.isNull(vcursumcol)){
					vcursumcol = "0";
				}
				if(StringUtil.isNull(vpsumcol)){
					vpsumcol = "0";
				}
				
				expr = vcursumcol+"-"+vpsumcol;
				exprval = CalcuUtil.calcuExpress(expr);
				exprval = StringUtil.getFormat0(exprval,decimal2);
				rowdata.put(curcol, exprval);
			}
		}
	}
	
	/**计算共性指标*/
	private static void calcuCommIdxVal(List<LinkedHashMap<String,String>> expList,List<LinkedHashMap<String,String>> dataLi){
		// Definitions are applied in order, and each result is written back into the row. A later
		// expression can therefore use a column set earlier in the same row. A definition that
		// names an existing row column is copied; any other is evaluated by
		// CalculateDeal.getCommExprsVal. Null or "0" definitions are skipped.
		if(StringUtil.isNull(expList)){
			return;
		}
		String scol = "";
		String vscol = "";
		for(LinkedHashMap<String,String> rowdata : dataLi){
			for(LinkedHashMap<String,String> expm : expList){
				for(String col : expm.keySet()){
					scol = expm.get(col);
					if(StringUtil.isNull(scol) == false && scol.equals("0") == false){
						if(rowdata.containsKey(scol)){
							vscol = rowdata.get(scol);
						}else{
							vscol = CalculateDeal.getCommExprsVal(scol, rowdata);
						}
						rowdata.put(col, vscol);
					}
				}
			}
		}
	}
	
	/**
	 * Prints the current date twice, with the year part of a sample period; no indicator
	 * processing runs.
	 */
	public static void main(String [] args){
		System.out.println("开始时间=========================:"+DateUtil.getCurrentDate());
		System.out.println("202102".substring(0,4)+"结束时间=========================:"+DateUtil.getCurrentDate());
	}
}
