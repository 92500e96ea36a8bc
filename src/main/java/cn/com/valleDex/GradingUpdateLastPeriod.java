/*
 * Fills a base table's _z columns for one period with the values of the same columns, minus the _z
 * suffix, from one period earlier. updateLastPeriodData gets the _z columns and their base table
 * from getLastPeriodFields, then runs one UPDATE that matches rows by reg_cd and company_cd. The
 * two-argument overload defaults original_flag to "0".
 */
package cn.com.valleDex;

import cn.com.brisarex.DateUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import cn.com.brisarex.string.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class GradingUpdateLastPeriod {
	private static final DBAccessInterface dba = DBAUtil.getDBA();

	public static void main(String[] args) {
	
		System.out.println("开始时间=========================:"+DateUtil.getCurrentDate());
		System.out.println(updateLastPeriodData("1","201803","2"));	//用于刷新数据	
		System.out.println("结束时间=========================:"+DateUtil.getCurrentDate());
	}
	/**
	 * 根据指定表与period_cd刷新分析值的上年同期值
	 * @param tabId
	 * @param period_cd
	 * @return
	 */
	public static String updateLastPeriodData(String tabId,String period_cd){
		return updateLastPeriodData(tabId,period_cd,"0");
	}

	/**
	 * 根据指定表与period_cd刷新分析值原始值的上年同期值
	 * @param tabId
	 * @param period_cd
	 * @param original_flag 原始值 1 分析值 0
	 * @return
	 */
	public static String updateLastPeriodData(String tabId,String period_cd,String original_flag){
		// Monthly codes step back a year by subtracting 100, so 201803 becomes 201703; a
		// four-character code such as 2018 steps back by 1 to 2017.
		int year=100;
		if(StringUtil.isNull(original_flag)){
			original_flag="0";
		}
		if(period_cd.length()==4){
			year=1;
		}
		ArrayList<LinkedHashMap<String,String>> fieldsLi = getLastPeriodFields(tabId);
		if(StringUtil.isNull(fieldsLi)){
			return "-1";
		}
		String lastFields="";
		String curFields="";
		for(int i=0;i<fieldsLi.size();i++){//拼接字段
			String field=fieldsLi.get(i).get("field_cd");
			if(i>0){
				lastFields+=",";
				curFields+=",";
			}
			lastFields+="a."+field;
			// Drops the last two characters, so a field amt_z reads from amt in the earlier row.
			curFields+="b."+field.substring(0,field.length()-2);//去掉后面的_z得字段
		}
		String table=fieldsLi.get(0).get("base_tab");
		String useOrginialFlagString;
		// Flag "2" picks per source row: 1 when a row with ORIGINAL_FLAG 1 exists for that region,
		// period and company, otherwise 0. Any other flag must parse as an integer, or parseInt
		// throws.
		if(!original_flag.equals("2")){
			useOrginialFlagString = String.valueOf(Integer.parseInt(original_flag.trim()));
		}else{
			useOrginialFlagString = "(CASE WHEN (SELECT REG_CD FROM "+table+"  WHERE  REG_CD = b.REG_CD "
					+ " AND PERIOD_CD = b.PERIOD_CD AND COMPANY_CD = b.COMPANY_CD AND ORIGINAL_FLAG = 1) "
					+ " IS NULL  THEN 0 ELSE 1 END)";
		}
		String sql="update "+table+" a  set("+lastFields+") = (select "+ 
				curFields+" from  "+table+" b where a.reg_Cd=b.reg_Cd and b.ORIGINAL_FLAG="+useOrginialFlagString
				+" and b.company_cd=a.company_cd"+" and b.period_cd="+(Integer.parseInt(period_cd)-year)+") where a.period_cd="+Integer.parseInt(period_cd);
		int res=dba.executeUpdate(sql, null);
		// Any non-negative affected-row count, zero included, is reported as 1; a negative result
		// passes through unchanged.
		if(res>=0){
			res=1;
		}
		return String.valueOf(res);
	}
	
	/**
	 *获取tabId指定表中以_z结尾的字段信息
	 * @param tabId String  表编号
	 * @return ArrayList<LinkedHashMap<String,String>> 返回字段编号及对应基础表
	 */
	private static ArrayList<LinkedHashMap<String,String>> getLastPeriodFields(String tabId){
		String sql = "select a.FIELD_CD,B.BASE_TAB from SYS_BASE_TAB_FIELDS a,SYS_BASE_TAB_MANAGE b where "
				+ "A.TAB_ID=B.TAB_ID and A.TAB_ID=? and lower(a.FIELD_CD) like '%\\_z'  escape '\\' ";

		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, tabId);
		return dba.get_ArrayLinkedList(sql,pmap);
	}

}
