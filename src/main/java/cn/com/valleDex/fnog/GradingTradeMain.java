/*
 * Computes indicator data for a period from configuration rows and writes it into target tables.
 * calIdxByConfig loads the rows for a class code or an id list and hands each row to
 * serializeData. serializeData can first delete that period's rows from the target table and the
 * middle table. It then takes one of two paths. Trade-ratio rows (calcu_type "1") go through
 * cyclicCalcuTradeRate and commCalcuTradeRate; all other types go through cyclicCalcuIdx, which
 * dispatches to GradingFnogDeal routines. Every path returns the flag of the last step it ran, and
 * calc403 and calc403BOZ feed commCalcuTradeRate from fixed tables and CSV files.
 */
package cn.com.valleDex.fnog;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.ReadProperties;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.valleDex.fnog.dao.GradingFnogDao;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GradingTradeMain {
	
	/**
	 * Passed as the integer argument of sumInitIdxData: decimal1 on the general path and decimal6
	 * on the non-middle-table trade path.
	 */
	private static int decimal1=1;
	private static int decimal6=6;
	/**
	 * 根据配置参数，批量计算指标数据1
	 * @param period
	 * @param classCd
	 * @return
	 */
	public static String calIdxByConfig1(String period,String classCd){
		return calIdxByConfig(period,classCd,"");
	}
	/**
	 * 根据配置参数，批量计算指标数据2
	 * @param period
	 * @param ids
	 * @return
	 */
	public static String calIdxByConfig2(String period,String ids){
		// Semicolons and commas both work as id separators, e.g. "7;8" becomes "7,8".
		ids=ids.replaceAll(";",",");
		return calIdxByConfig(period,"",ids);
	}
	/**
	 * 根据配置参数，批量计算指标数据3
	 * @param period
	 * @param classCds
	 * @return
	 */
	public static String calIdxByConfig3(String period,String classCds){
		String result = "";
		classCds = classCds.replaceAll(";",",");
		String[] classCd = classCds.split(",");
		for (String cls : classCd) {
			result = calIdxByConfig(period,cls,"");
		}
		return result;
	}
	/**
	 * 根据配置参数，批量计算指标数据
	 * @param period
	 * @param classCd 大类，将重新生成该大类所有的数据
	 * @param ids 部分指标，可在此执行生成某几个指标的数据
	 * @return
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public synchronized static String calIdxByConfig(String period,String classCd,String ids){
		String flg="0";
		String period_cd="";//指标查询的期间字段
		String source_tab="";//指标源数据表
		String pk_cols="";//查询字段集合
		String mid_tab="";//中间过渡辅助表(可不填写)
		String mid_pk_col="";//中间过渡辅助表查询
		String aim_tab="";//存储表
		String config_set="";//计算指标库名称
		String calcu_type="";//计算类型，决定调用的计算方法
		String del_flag="";//是否需要删除历史数据，1-删除，0或其他不删除
		String del_subcond="";//删除历史数据的删除条件
		String param_set="";//参数集合
		String sql="";
		String update_type = ""; // 0:表示只插入表中没有的数据, 1:表示只更新表中有的数据, 2:表示插入数据且更新记录的所有字段
		List<LinkedHashMap<String,String>> configLi=GradingFnogDao.getDomainConfig(classCd,ids);
		if(StringUtil.isNull(configLi)){
			return flg;//判断无配置数据
		}
		//获得配置参数,开始循环计算
		for(LinkedHashMap<String,String> cmap:configLi){
			// period_cd, pk_cols and mid_pk_col are lower-cased and assumed present; a row missing
			// any of them throws here.
			period_cd=cmap.get("period_cd").toLowerCase();
			source_tab=cmap.get("source_tab");
			pk_cols=cmap.get("pk_cols").toLowerCase();
			mid_tab=cmap.get("mid_tab");
			mid_pk_col=cmap.get("mid_pk_col").toLowerCase();
			aim_tab=cmap.get("aim_tab");
			config_set=cmap.get("config_set");
			calcu_type=cmap.get("calcu_type");
			del_flag="";
			del_subcond="";
			param_set="";
			if(cmap.containsKey("del_flag")){
				del_flag=cmap.get("del_flag");
			}
			if(cmap.containsKey("del_subcond")){
				del_subcond=cmap.get("del_subcond");
			}
			if(cmap.containsKey("param_set")){
				param_set=cmap.get("param_set");
			}
			// Rows without a non-empty update_type default to "2", which inserts and updates all
			// fields.
			update_type = "2";
			if(cmap.containsKey("update_type") && !StringUtil.isNull(cmap.get("update_type"))){
				update_type = cmap.get("update_type");
			}
			// With no param_set, the row runs once for the given period. With param_set, the given
			// period is ignored and only periods returned by its "periodsql" query are run. A
			// param_set without that key runs nothing for the row.
			if(StringUtil.isNull(param_set)){
				flg=serializeData(period,period_cd,source_tab,pk_cols,mid_tab,mid_pk_col,aim_tab,config_set,calcu_type,del_flag,del_subcond, update_type);
			}else{
				Map<String, String> pmap = JsonUtil.parseJSON2Map1(param_set);
				if(pmap.containsKey("periodsql")){
					sql=pmap.get("periodsql");
					List<String> periodli=GradingFnogDao.getDataCol(sql);
					if(StringUtil.isNull(periodli)){
						// An empty period list only skips this row; later rows still run.
						continue;//本期执行完毕
					}
					for(String pcd:periodli){
						flg=serializeData(pcd,period_cd,source_tab,pk_cols,mid_tab,mid_pk_col,aim_tab,config_set,calcu_type,del_flag,del_subcond, update_type);
					}
				}
			}
		}
		return flg;
	}
	/**
	 * 删除指标数据（按需），再按计算类型重新生成
	 * @param period 期间
	 */
	@SuppressWarnings("unchecked")
	private static String serializeData(String period,String period_cd,String source_tab,String pk_cols,
			String mid_tab,String mid_pk_col,String aim_tab,String config_set,
			String calcu_type,String del_flag,String del_subcond, String update_type){
		// Deletion happens only when del_flag is exactly "1". For example aim_tab T, period_cd
		// "period_cd" and period "2018" give "DELETE FROM T WHERE period_cd='2018'", plus " AND "
		// and del_subcond when set. The middle table is cleared by period only, without
		// del_subcond.
		String flg="0";
		if(del_flag.equals("1")){
			//删除重新生成数据
			List<String> sqls = new ArrayList<String>();
			String sql="DELETE FROM "+aim_tab+" WHERE "+period_cd+"='"+period+"'";
			if(!StringUtil.isNull(del_subcond)){
				sql+=" AND "+del_subcond;
			}
			sqls.add(sql);
			if(!StringUtil.isNull(mid_tab)){
				//需要删除中间表的数据
				sqls.add("DELETE FROM "+mid_tab+" WHERE "+period_cd+"='"+period+"'");
			}
			GradingFnogDao.executeUpdates(sqls);
		}
		// An empty pk_cols becomes a list holding one empty map, so the per-key loops downstream
		// still run once.
		if(StringUtil.isNull(pk_cols)){
			pk_cols="[{}]";
		}
		if(calcu_type.equals("1")){
			//交易类占比计算
			flg=cyclicCalcuTradeRate(period_cd,period,source_tab,mid_tab,aim_tab,pk_cols,mid_pk_col,config_set, update_type);
		}else{
			//通用指标类计算
			flg=cyclicCalcuIdx(calcu_type,period_cd,period,source_tab,aim_tab,pk_cols,config_set, update_type);
		}
		return flg;
		
	}
	
	/**
	 * 个性化设置计算 - 403表
	 * @param period
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static String calc403BOZ(String period){
		String flg="0";
		String fileName = PlatformPar.appHome+"/"+ReadProperties.getPropertieVal("FNOG_CONFIG_PATH")+"403_1.csv";
		String periodCd = "period_cd";
		String sourceTable = "VIEW_E_C0B2";
		String midTable = "BASE_E_SE403YFBT_MID";
		String aimTable = "BASE_E_SE403YFBT_85";
		String aimPkCol = "{'reg_cd':'reg_cd','reg_company_nm':'reg_company_nm','original_flag':'original_flag'}";
		Map<String, List<LinkedHashMap<String,String>>> configmap = GradingFnogDeal.getCalcuParam(fileName,",");
		for(int i=2;i>0;i--){
			// The JSON is lower-cased before parsing, so both key names and column names reach the
			// calculation in lower case.
			String sourcePkCol = "{'reg_cd':'reg_cd"+i+"','reg_company_nm':'reg_nm"+i+"','original_flag':'original_flag'}";
			flg=commCalcuTradeRate(periodCd,period,sourceTable,midTable,aimTable, JsonUtil.parseJSON2Map(sourcePkCol.toLowerCase()),JsonUtil.parseJSON2Map(aimPkCol.toLowerCase()),configmap,"2");
		}
		return flg;
	}
	/**
	 * 个性化设置计算 - 403表（无中间表）
	 * @param period
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static String calc403(String period){
		String flg="0";
		String fileName = PlatformPar.appHome+"/"+ReadProperties.getPropertieVal("FNOG_CONFIG_PATH")+"403_2.csv";
		String periodCd = "period_cd";
		String sourceTable = "VIEW_E_SE403YFB2";
		String aimTable = "BASE_E_SE403YFBT_85";
		String aimPkCol = "{'reg_cd':'reg_cd','reg_company_nm':'reg_company_nm','original_flag':'original_flag'}";
		Map<String, List<LinkedHashMap<String,String>>> configmap = GradingFnogDeal.getCalcuParam(fileName,",");
		for(int i=2;i>0;i--){
			String sourcePkCol = "{'reg_cd':'reg_cd"+i+"','reg_company_nm':'reg_nm"+i+"','original_flag':'original_flag'}";
			flg=commCalcuTradeRate(periodCd,period,sourceTable,"",aimTable, JsonUtil.parseJSON2Map(sourcePkCol.toLowerCase()),JsonUtil.parseJSON2Map(aimPkCol.toLowerCase()),configmap,"2");
		}
		return flg;
	}
	
	
	/**
	 * 循环计算数据
	 * @param calcu_type 计算类型
	 * @param periodCd
	 * @param period
	 * @param sourceTable
	 * @param aimTable
	 * @param JsonSourcePkCol 主键JSON集合
	 * @param config_set 配置集合
	 * @param update_type
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private static String cyclicCalcuIdx(String calcu_type,String periodCd,String period,String sourceTable,
			String aimTable,String JsonSourcePkCol,String config_set,String update_type){
		// rateFlg is reset to true per key map. Only the else branch can clear it: type "2" keeps
		// it true and any unlisted type, e.g. "0", sets it false.
		String flg="0";
		boolean rateFlg=false;
		List<LinkedHashMap<String, String>> sourcePkCol=JsonUtil.Json2List1(JsonSourcePkCol);
		// The config text is split into lines and fields. Its "idxLi" list holds single indicators
		// and "sumLi" composite ones.
		Map<String, List<LinkedHashMap<String,String>>> configmap = GradingFnogDeal.getCalcuParam(config_set,"\r\n",",");
		List<LinkedHashMap<String,String>> idxLi=configmap.get("idxLi");//单指标集合
		List<LinkedHashMap<String,String>> sumLi=configmap.get("sumLi");//复合指标集合
		for(LinkedHashMap<String, String> sourcePk:sourcePkCol){
			rateFlg=true;
			if(calcu_type.equals("3")){
				flg=GradingFnogDeal.viewTableSerialize(periodCd,period,sourceTable,aimTable,sourcePk,null,update_type);
			}else if(calcu_type.equals("4")){
				//年初汇总计算
				flg=GradingFnogDeal.calcurPriorIdxData(false, periodCd, period, sourceTable, aimTable, sourcePk, idxLi, update_type);
				flg=GradingFnogDeal.calcurPriorIdxData(true, periodCd, period, sourceTable, aimTable, sourcePk, sumLi, update_type);
			}else if(calcu_type.equals("5")){
				//同期数据生成
				flg=GradingFnogDeal.samePeriodIdxData(false, periodCd, period, sourceTable, aimTable, sourcePk, idxLi, update_type);
				flg=GradingFnogDeal.samePeriodIdxData(true, periodCd, period, sourceTable, aimTable, sourcePk, sumLi, update_type);
			}else if(calcu_type.equals("6")){
				//同期数据汇总
                //此处只进行单指标的计算
				flg=GradingFnogDeal.calcurSeasonIdxData(false, periodCd, period, sourceTable, aimTable, sourcePk, idxLi, update_type);
			}else if(calcu_type.equals("7")){
				// Types 7, 8 and 9 call the same routine and differ only in the integer passed: 1,
				// 2 or 5.
				flg=GradingFnogDeal.calcurDateIdxData(1, periodCd, period, sourceTable, aimTable, sourcePk, idxLi, update_type);
			}else if(calcu_type.equals("8")){
				flg=GradingFnogDeal.calcurDateIdxData(2, periodCd, period, sourceTable, aimTable, sourcePk, idxLi, update_type);
			}else if(calcu_type.equals("9")){
				flg=GradingFnogDeal.calcurDateIdxData(5, periodCd, period, sourceTable, aimTable, sourcePk, idxLi, update_type);
			}else if(calcu_type.equals("10")){
				//所属税种计算
				flg=GradingFnogDeal.calTaxIdxData(periodCd, period, sourceTable, aimTable, sourcePk, idxLi, update_type);
			}else if(calcu_type.equals("11")){
				//本期数据汇总
				flg=GradingFnogDeal.sumCurPeriodIdxData(periodCd, period, sourceTable, aimTable, sourcePk, idxLi, update_type);
			}
			else{
				if(calcu_type.equals("2")){
					
				}else{
					rateFlg=false;	
				}
				//复合指标计算
				flg=GradingFnogDeal.sumInitIdxData(rateFlg,true, decimal1, periodCd, period, sourceTable, aimTable, sourcePk, sumLi, update_type);
				//单指标计算
				flg=GradingFnogDeal.sumInitIdxData(rateFlg,false,decimal1, periodCd, period, sourceTable, aimTable, sourcePk, idxLi, update_type);
			}
		}
		return flg;
	}
	/**
	 * 循环计算数据（交易类）
	 * @param periodCd
	 * @param period
	 * @param sourceTable
	 * @param midTable
	 * @param aimTable
	 * @param JsonSourcePkCol
	 * @param JsonAimPkCol
	 * @param config_set
	 * @param update_type
	 * @return
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static String cyclicCalcuTradeRate(String periodCd,String period,String sourceTable,String midTable,
			String aimTable,String JsonSourcePkCol,String JsonAimPkCol,String config_set, String update_type){
		// Every source key map from the JSON list runs against the same target key map and config,
		// and the flag of the last run is kept.
		String flg="0";
		List<LinkedHashMap<String,String>> sourcePkCol=JsonUtil.Json2List1(JsonSourcePkCol);
		LinkedHashMap<String,String> aimPkCol=JsonUtil.parseJSON2Map(JsonAimPkCol);
		Map<String, List<LinkedHashMap<String,String>>> configmap = GradingFnogDeal.getCalcuParam(config_set,"\r\n",",");
		for(LinkedHashMap<String, String> sourcePk:sourcePkCol){
			flg= commCalcuTradeRate(periodCd,period,sourceTable,midTable,aimTable,sourcePk,aimPkCol,configmap, update_type);
		}
		return flg;
	}
	/**
	 * 交易类计算
	 * @param periodCd 期间字段
	 * @param period 期间值
	 * @param sourceTable  源数据表
	 * @param midTable 中间表
	 * @param aimTable 存储表
	 * @param sourcePkCol 源数据表核心主键-或能唯一代表数据的唯一字段
	 * @param aimpkCol 存储表核心主键-或能唯一代表数据的唯一字段
	 * @param pmap 计算配置
	 * @param update_type 0:表示只插入表中没有的数据, 1:表示只更新表中有的数据, 2:表示插入数据且更新记录的所有字段
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private static String commCalcuTradeRate(String periodCd,String period,String sourceTable,String midTable,
			String aimTable, LinkedHashMap<String, String> sourcePkCol, LinkedHashMap<String,String> aimpkCol,
			Map<String, List<LinkedHashMap<String,String>>> pmap, String update_type){
		String flg="0";		
		List<LinkedHashMap<String,String>> idxLi=pmap.get("idxLi");//单指标集合
		List<LinkedHashMap<String,String>> sumLi=pmap.get("sumLi");//复合指标集合
		List<LinkedHashMap<String,String>> totalLi=pmap.get("totalLi");//总汇数据
		List<LinkedHashMap<String,String>> fldLi=pmap.get("fldLi");//字段参数
		List<LinkedHashMap<String,String>> rateLi=pmap.get("rateLi");//占比计算参数
		// Chooses one of three paths. If the source equals the target, ignoring case, only
		// composite settings run, in place. With a middle table, composite and total values go
		// into the middle table, single indicators are computed within it, and the first rate
		// setting copies it into the target. Otherwise composite values go from source to target,
		// then single indicators are computed within the target.
		if(sourceTable.equalsIgnoreCase(aimTable)){
			//源表与存储表相同，同表数据计算
			flg=GradingFnogDeal.samePeriodSerialize(periodCd, period, sourceTable, aimTable, sourcePkCol, sumLi,  update_type);
		}else if(!StringUtil.isNull(midTable)){
			//复合指标-写入中间表
			flg=GradingFnogDeal.sumInitIdxData(true,6,periodCd, period, sourceTable, midTable, sourcePkCol, sumLi, update_type);
			//汇总数据-写入中间表
			flg=GradingFnogDeal.sumTotalIdxData(periodCd, period, sourceTable, midTable, sourcePkCol, fldLi, totalLi, update_type);
			flg=GradingFnogDeal.sumInitIdxData(false,6,periodCd, period, midTable, midTable, aimpkCol, idxLi, update_type);
			List<LinkedHashMap<String,String>> nrateLi=new ArrayList<LinkedHashMap<String,String>>();
			// Only the first entry of rateLi is used, so this branch needs at least one rate
			// setting.
			nrateLi.add(rateLi.get(0));
			flg=GradingFnogDeal.viewTableSerialize(periodCd, period, midTable, aimTable, aimpkCol, nrateLi, update_type);
		}else{
			//复合指标计算
			flg=GradingFnogDeal.sumInitIdxData(false,true,decimal6, periodCd, period, sourceTable, aimTable, sourcePkCol, sumLi, update_type);
			//单指标计算
			flg=GradingFnogDeal.sumInitIdxData(false,false,decimal6, periodCd, period, aimTable, aimTable, aimpkCol, idxLi, update_type);
		}
		return flg;
	}
	
	/**
	 * Runs id "7" for period "000000", then class "J4" for period "2018", printing the start time
	 * first.
	 */
	public static void main(String[] args) {
		System.out.println("开始时间=========================:"+DateUtil.getCurrentDate());
		String result = "";
		result = calIdxByConfig2("000000","7");
		result = calIdxByConfig1("2018","J4");
	}
}
