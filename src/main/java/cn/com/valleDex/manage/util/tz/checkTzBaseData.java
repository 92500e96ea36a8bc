/*
 * Validates one report period's investment and real-estate base data against dimension and
 * register tables, printing each failed check to standard output. checkTzDataByMonth runs the
 * register check (checkMlkData) and then the dimension checks (checkTZDim). checkTZDim checks the
 * current period first, then the prior-year period. Each check sends one SQL query through the
 * shared appDba and prints at most showErrorNum offending rows. A check returns "-1" if any row
 * fails, otherwise "1".
 */
package cn.com.valleDex.manage.util.tz;

import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 
 * 描述:投资基础数据检查工具类
 */
public class checkTzBaseData {
	
	/**
	 * Shared by every check; all queries go through get_ArrayLinkedList, and rows are read back by
	 * lowercase column name.
	 */
	private static DBAccessInterface appDba = DBAUtil.getDBA();
	
	public static final String bqTzDataTb="BASE_H_H2061_113";
	public static final String tqTzDataTb="BASE_H_H2061_113_TQ";
	public static final String tqFDCDataTb="BASE_H_X2041_114";
	public static final String tqFDCMlkDataTb="SYS_COMPANY_H_F";
	/**
	 * JSON array that pairs each table constant above with its Chinese display name.
	 */
	public static final String checkTbInfo="[{\"tb\":\"BASE_H_H2061_113\",\"tbname\":\"投资本期数据\"},"
			+ "{\"tb\":\"BASE_H_H2061_113_TQ\",\"tbname\":\"投资同期数据\"},"
			+ "{\"tb\":\"BASE_H_X2041_114\",\"tbname\":\"房地产本期数据\"},"
			+ "{\"tb\":\"SYS_COMPANY_H_F\",\"tbname\":\"房地产名录库数据\"}]";
	
	/**
	 * Caps how many offending rows each check prints; the header shows this cap, not the real
	 * number of failures.
	 */
	public static final int showErrorNum = 10;
	
	/**
	 * 描述: 根据月份检查投资基础数据
	 * 
	 * @param period_cd 报告期，格式如 202007
	 */
	public static String checkTzDataByMonth(String period_cd){
		String result = "1";
		checkMlkData(period_cd);
		System.out.println();
		checkTZDim(period_cd);
		return result;
	}
	
	/**
	 * Always returns "1", whatever the three checks it runs return.
	 */
	public static String checkTZDim(String period_cd){
		String result = "1";
		
		checkTzDimData(period_cd,bqTzDataTb,"1");
		checkFDCDimData(period_cd,tqFDCMlkDataTb,"1");
		// 同期为上一年的同一月份
		String tqPeriodcd=(Integer.parseInt(period_cd)-100)+"";
		checkTzDimData(tqPeriodcd,tqTzDataTb,"2");
		
		return result;
	}
	
	/**
	 * timetype "2" labels output as the prior-year period, and any other value as the current one.
	 * The table must carry the H2061 columns that every query here selects.
	 */
	public static String checkTzDimData(String period_cd,String tabname,String timetype){
		String result = "1";
		String checktime = "本期";
		if(timetype.equals("2")){
			checktime="同期";
		}
		System.out.println("开始进行投资"+checktime+"项目行业代码检查：");
		// period_cd is put into the SQL without quotes, so it is compared as a number. The
		// subquery drops null codes because one NULL in a NOT IN list makes the predicate never
		// true, which would hide every row.
		String tzHycheckSql = "select H2061001,H2061002,H2061053,H2061040 from "+tabname+" where period_cd="+period_cd+" and h2061040 not in(select INDUSTRY_CD from SYS_DIM_INDUSTRYCODE_TZ WHERE INDUSTRY_CD IS NOT NULL)";
		ArrayList<LinkedHashMap<String, String>> tzHycheckList = appDba.get_ArrayLinkedList(tzHycheckSql, null);
		int tzHycheckNum = tzHycheckList.size();
		if(tzHycheckNum>0){
			result="-1";
			System.out.println("投资"+checktime+"项目行业代码错误或者过期的列表有(列举前"+showErrorNum+"个)");
			int errortznum = 0;
			String errorItemCD="";
			String errorItemNM="";
			String itemtype="";
			String hycode="";
			for(LinkedHashMap<String,String> lMap : tzHycheckList){
				// Stops after showErrorNum rows. With 25 failures, rows 11 to 25 are neither
				// printed nor counted.
				if(errortznum>=showErrorNum){
					break;
				}
				errorItemCD = lMap.get("h2061001");
				errorItemNM = lMap.get("h2061002");
				String itemflag = lMap.get("h2061053");
				// A null H2061053 is handled like any other value. Every value other than "0" is
				// labelled as above 5000w.
				if("0".equals(itemflag)){
					itemtype="(5000w以下)";
				}else{
					itemtype="(5000w以上)";
				}
				hycode=lMap.get("h2061040");
				System.out.println("项目名称："+errorItemNM+",编号:"+errorItemCD+",类型:"+itemtype+",行业代码："+hycode);
				errortznum++;
			}
		}
		System.out.println("投资"+checktime+"项目行业代码检查结束");
		System.out.println();
		System.out.println("开始进行投资"+checktime+"项目区划代码检查：");
		// The region code is cut by SUBSTR and padded with '000' before it is looked up in
		// SYS_DIM_ORGAREACODE, so only the leading part of ORGCD decides the match.
		String tzOrgcheckSql = "select H2061001,H2061002,H2061053,ORGCD from "+tabname+" where period_cd="+period_cd+" and SUBSTR (ORGCD, 0, 9) || '000' not in(select ORGAREACODE_CD from SYS_DIM_ORGAREACODE)";
		ArrayList<LinkedHashMap<String, String>> tzOrgcheckList = appDba.get_ArrayLinkedList(tzOrgcheckSql, null);
		int tzOrgcheckNum = tzOrgcheckList.size();
		if(tzOrgcheckNum>0){
			result="-1";
			System.out.println("投资"+checktime+"项目区划代码错误或者过期的列表有(列举前"+showErrorNum+"个)");
			int errortznum = 0;
			String errorItemCD="";
			String errorItemNM="";
			String itemtype="";
			String orgcode="";
			for(LinkedHashMap<String,String> lMap : tzOrgcheckList){
				if(errortznum>=showErrorNum){
					break;
				}
				errorItemCD = lMap.get("h2061001");
				errorItemNM = lMap.get("h2061002");
				// Same flag-to-label rule as the industry loop above.
				String itemflag = lMap.get("h2061053");
				if("0".equals(itemflag)){
					itemtype="(5000w以下)";
				}else{
					itemtype="(5000w以上)";
				}
				orgcode=lMap.get("orgcd");
				System.out.println("项目名称："+errorItemNM+",编号:"+errorItemCD+",类型:"+itemtype+",区划代码："+orgcode);
				errortznum++;
			}
		}
		System.out.println("投资"+checktime+"项目区划代码检查结束");
		System.out.println();
		
		
		String dimsql="select REGISTER_CD from SYS_DIM_REGISTERTYPE_TZ";
		// The ternary makes "-1" sticky: once any earlier check fails, a later pass cannot reset
		// result to "1".
		result=checkNormalDimBysql(period_cd,tabname,"H2061034","登记注册类型",dimsql,checktime).equals("-1")?"-1":result;
		
		// SYS_DIM_LSGX_TZ holds several code lists, and CATEGORY_TYPE picks one per column (1 to 4
		// are used here).
		dimsql = "select MAINTYPE_CD from SYS_DIM_LSGX_TZ where CATEGORY_TYPE=1";
		result=checkNormalDimBysql(period_cd,tabname,"H2061042","隶属代码",dimsql,checktime).equals("-1")?"-1":result;
		
		dimsql="select MAINTYPE_CD from SYS_DIM_LSGX_TZ where CATEGORY_TYPE=2";
		result=checkNormalDimBysql(period_cd,tabname,"H2061043","建设性质",dimsql,checktime).equals("-1")?"-1":result;
		
		dimsql="select MAINTYPE_CD from SYS_DIM_LSGX_TZ where CATEGORY_TYPE=3";
		result=checkNormalDimBysql(period_cd,tabname,"H2061041","控股情况",dimsql,checktime).equals("-1")?"-1":result;
		
		dimsql="select MAINTYPE_CD from SYS_DIM_LSGX_TZ where CATEGORY_TYPE=4";
		result=checkNormalDimBysql(period_cd,tabname,"H2061047","期末项目建设状态",dimsql,checktime).equals("-1")?"-1":result;

		return result;
	}
	/**
	 * The region check always reads BASE_H_X2041_114 through tqFDCDataTb, whatever tabname is. The
	 * four column checks after it read tabname, which must have COMPANY_CD and COMPANY_NM.
	 */
	public static String checkFDCDimData(String period_cd,String tabname,String timetype){
		String result = "1";
		String checktime = "本期";
		if(timetype.equals("2")){
			checktime="同期";
		}
		System.out.println("开始进行房地产"+checktime+"项目区划代码检查：");
		String tzOrgcheckSql = "select X2041001,X2041002,X2041005 from "+tqFDCDataTb+" where period_cd="+period_cd+" and SUBSTR (X2041005, 0, 9) || '000' not in(select ORGAREACODE_CD from SYS_DIM_ORGAREACODE)";
		ArrayList<LinkedHashMap<String, String>> tzOrgcheckList = appDba.get_ArrayLinkedList(tzOrgcheckSql, null);
		int tzOrgcheckNum = tzOrgcheckList.size();
		if(tzOrgcheckNum>0){
			result="-1";
			System.out.println("房地产"+checktime+"项目区划代码错误或者过期的列表有(列举前"+showErrorNum+"个)");
			int errortznum = 0;
			String errorItemCD="";
			String errorItemNM="";
			String orgcode="";
			for(LinkedHashMap<String,String> lMap : tzOrgcheckList){
				if(errortznum>=showErrorNum){
					break;
				}
				errorItemCD = lMap.get("x2041001");
				errorItemNM = lMap.get("x2041002");
				orgcode=lMap.get("x2041005");
				System.out.println("项目名称："+errorItemNM+",编号:"+errorItemCD+",区划代码："+orgcode);
				errortznum++;
			}
		}
		System.out.println("房地产"+checktime+"项目区划代码检查结束");
		
		// These calls go to the company-based helper, so offending rows are shown by company code
		// and name, not by project.
		String dimsql="select REGISTER_CD from SYS_DIM_REGISTERTYPE_TZ";
		result=checkFDCNormalDimBysql(period_cd,tabname,"REGISTER_CD","登记注册类型",dimsql,checktime).equals("-1")?"-1":result;
		
		dimsql = "select INDUSTRY_CD from SYS_DIM_INDUSTRYCODE_TZ WHERE INDUSTRY_CD IS NOT NULL";
		result=checkFDCNormalDimBysql(period_cd,tabname,"INDUSTRY_CD","行业代码",dimsql,checktime).equals("-1")?"-1":result;
		
		dimsql = "select MAINTYPE_CD from SYS_DIM_LSGX_TZ where CATEGORY_TYPE=1";
		result=checkFDCNormalDimBysql(period_cd,tabname,"SUBORDINATERELATIONS_CD","隶属关系",dimsql,checktime).equals("-1")?"-1":result;
		
		dimsql="select MAINTYPE_CD from SYS_DIM_LSGX_TZ where CATEGORY_TYPE=3";
		result=checkFDCNormalDimBysql(period_cd,tabname,"ENTERPRISEHOLDINGS_CD","控股情况",dimsql,checktime).equals("-1")?"-1":result;
		
		
		return result;
	}
	
	/**
	 * tbcol is put directly into both the select list and the NOT IN predicate. dimsql must return
	 * a single column of valid codes.
	 */
	public static String checkNormalDimBysql(String period_cd,String tabname,String tbcol,String tbcolNm,String dimsql,String checktime){
		String result = "1";
		System.out.println();
		System.out.println("开始进行投资"+checktime+"项目"+tbcolNm+"检查：");
		// Rows whose tbcol is NULL never satisfy NOT IN, so missing codes are not reported by this
		// check.
		String tzlscheckSql = "select H2061001,H2061002,H2061053,"+tbcol+" from "+tabname+" where period_cd="+period_cd+" and "+tbcol+" not in("+dimsql+")";
		ArrayList<LinkedHashMap<String, String>> tzlscheckList = appDba.get_ArrayLinkedList(tzlscheckSql, null);
		int tzlscheckNum = tzlscheckList.size();
		if(tzlscheckNum>0){
			result="-1";
			System.out.println("投资"+checktime+"项目"+tbcolNm+"错误或者过期的列表有(列举前"+showErrorNum+"个)");
			int errortznum = 0;
			String errorItemCD="";
			String errorItemNM="";
			String itemtype="";
			String checkcode="";
			for(LinkedHashMap<String,String> lMap : tzlscheckList){
				if(errortznum>=showErrorNum){
					break;
				}
				errorItemCD = lMap.get("h2061001");
				errorItemNM = lMap.get("h2061002");
				String itemflag = lMap.get("h2061053");
				if("0".equals(itemflag)){
					itemtype="(5000w以下)";
				}else{
					itemtype="(5000w以上)";
				}
				// The column is looked up in lowercase, matching how the row maps are keyed.
				checkcode=lMap.get(tbcol.toLowerCase());
				System.out.println("项目名称："+errorItemNM+",编号:"+errorItemCD+",类型:"+itemtype+","+tbcolNm+"："+checkcode);
				errortznum++;
			}
		}
		System.out.println("投资"+checktime+"项目"+tbcolNm+"检查结束");
		return result;
	}
	
	/**
	 * Works like checkNormalDimBysql, but identifies each row by COMPANY_CD and COMPANY_NM and has
	 * no size-class label.
	 */
	public static String checkFDCNormalDimBysql(String period_cd,String tabname,String tbcol,String tbcolNm,String dimsql,String checktime){
		String result = "1";
		System.out.println();
		System.out.println("开始进行房地产"+checktime+"单位"+tbcolNm+"检查：");
		String tzlscheckSql = "select COMPANY_CD,COMPANY_NM,"+tbcol+" from "+tabname+" where period_cd="+period_cd+" and "+tbcol+" not in("+dimsql+")";
		ArrayList<LinkedHashMap<String, String>> tzlscheckList = appDba.get_ArrayLinkedList(tzlscheckSql, null);
		int tzlscheckNum = tzlscheckList.size();
		if(tzlscheckNum>0){
			result="-1";
			System.out.println("房地产"+checktime+"单位"+tbcolNm+"错误或者过期的列表有(列举前"+showErrorNum+"个)");
			int errortznum = 0;
			String errorItemCD="";
			String errorItemNM="";
			String checkcode="";
			for(LinkedHashMap<String,String> lMap : tzlscheckList){
				if(errortznum>=showErrorNum){
					break;
				}
				errorItemCD = lMap.get("company_cd");
				errorItemNM = lMap.get("company_nm");
				checkcode=lMap.get(tbcol.toLowerCase());
				System.out.println("单位名称："+errorItemNM+",编号:"+errorItemCD+","+tbcolNm+"："+checkcode);
				errortznum++;
			}
		}
		System.out.println("房地产"+checktime+"单位"+tbcolNm+"检查结束");
		return result;
	}
	
	
	
	/**
	 * The check runs on the real-estate table only. It lists companies for the period whose
	 * COMPANY_CD is missing from the register for the same period.
	 */
	public static String checkMlkData(String period_cd){
		System.out.println("开始进行投资项目名录库检查：");
		String result = "1";
		
		System.out.println("开始进行房地产单位名录库检查");
		// Both sides are filtered by the same period_cd, so a company registered only in another
		// period still fails.
		String fdccheckSql = "select COMPANY_CD,REG_COMPANY_NM from "+tqFDCDataTb+" "
				+ "where period_cd="+period_cd+" "
				+ " and COMPANY_CD not in (select COMPANY_CD from "+tqFDCMlkDataTb+" where period_cd="+period_cd+")";
		ArrayList<LinkedHashMap<String, String>> fdccheckList = appDba.get_ArrayLinkedList(fdccheckSql, null);
		int fdccheckNum = fdccheckList.size();
		if(fdccheckNum>0){
			result="-1";
			System.out.println("房地产单位在不存在名录库中的列表有(列举前"+showErrorNum+"个)");
			int errorfdcnum = 0;
			String errorItemCD="";
			String errorItemNM="";
			for(LinkedHashMap<String,String> lMap : fdccheckList){
				if(errorfdcnum>=showErrorNum){
					break;
				}
				errorItemCD = lMap.get("company_cd");
				// Prints REG_COMPANY_NM, not COMPANY_NM, as the name.
				errorItemNM = lMap.get("reg_company_nm");
				System.out.println("单位名称："+errorItemNM+",编号:"+errorItemCD);
				errorfdcnum++;
			}
		}
		System.out.println("房地产单位名录库检查完毕");
		
		return result;
	}
	
	
	
	public static void main(String[] args) {
		// Checks July 2020 and, through checkTZDim, July 2019 as the prior-year period.
		checkTzDataByMonth("202007");
	}
}
