/*
 * Marks companies as hazardous-chemical (ISWHCY=1) in the JP_2018 tables and then recalculates
 * indicators. setWHCY runs the steps in a fixed order. A stored procedure first clears the
 * current-year flags. Three updates then set flags from a company list, from industry codes and
 * from keywords matched against business descriptions. A second procedure updates the
 * industry-level flags, and the indicator calculation runs last. All database work goes through
 * one shared static accessor.
 */
package cn.com.valleDex.manage.util;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.valleDex.fnog.GradingTradeMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JP4WHCY {
 
	private static DBAccessInterface appDba = DBAUtil.getDBA();
	
	/**
	 * Splits one keyword cell into several alternatives; a company matches if its description
	 * contains any one of them.
	 */
	private static String keywordsplit="、"; //行业关键词分隔符
	
	/**
	 * 更新JP_2018相关表的危化品标识并重新计算指标
	 * @return 计算结果，清空或更新失败时为-1
	 */
	public static String setWHCY()
	{
		
		String result="-1";
		
		//1.清空是否危化品本年数据
		boolean clearflag=appDba.execInProcedure("CLEAR_JP4_YTBWHCY", null);
		// If the clear procedure reports failure, no flag is set, no calculation runs and "-1" is
		// returned.
		if(clearflag)
		{
			//2.根据JP_2018_WHCY_YTB进行JP_2018_PCDC表的设置
			setGSWHCYByHy();
		
			//3.根据危化品行业进行JP_2018_611表的设置
			setFTBWHCYByHy();
		
			//4.根据危化品行业和关键词进行JP_2018_611表本年危险化学品的设置
			setWHCYByHykeyword("JP_2018_611", "COMPANY_CD", "MAINBUSINESS1", "INDUSTRY_CD is not null");
		
			//5.更新行业的是否危化品情况
			boolean updateflag=appDba.execInProcedure("UPDATE_JP4_YTBWHCY", null);
			// The calculation runs even when the industry update failed; in that case its result
			// is replaced by "-1".
			result = GradingTradeMain.calIdxByConfig1("2018", "JW");
			if(!updateflag)
			{
				result="-1";
			}
			return result;
		}else{
			return "-1";
		}		
	}
	
	
	private static void setGSWHCYByHy()
	{
		// Only rows with ISSSQY=1 are flagged, even when the company is listed in
		// JP_2018_WHCY_YTB.
		String sql="update JP_2018_PCDC  set ISWHCY=1  where COMPANY_CD in(select COMPANY_CD from JP_2018_WHCY_YTB)  and ISSSQY=1";
		appDba.executeUpdate(sql, null);
	}
	
	private static void setFTBWHCYByHy()
	{
		// Flags companies whose industry has JPWH=1, except industries marked ISWHKEYWORD=1 (a
		// null counts as 0 through nvl); rows in keyword industries are not flagged here.
		String sql="update JP_2018_611  set ISWHCY=1 where COMPANY_CD in(select t.COMPANY_CD from JP_2018_611 t,JP_2018_INDUSTRYCODE ind where t.INDUSTRY_CD=ind.INDUSTRY_CD and ind.JPWH=1 and nvl(ind.ISWHKEYWORD,0)<>1) and INDUSTRY_CD is not null";
		appDba.executeUpdate(sql, null);
	}
	
	//获取包含行业关键词的公司进行设置
	private static boolean setWHCYByHykeyword(String tbname,String pkcol,String filterCol,String condsql)
	{

		String searchsql="select INDUSTRY_CD,keyword from JP_2018_WH_INCODE_KEY";
		// Result rows are read with lower-case keys, as industry_cd and keyword below show, so the
		// column names are lower-cased in order to read pkcol and filterCol back from each row.
		pkcol=pkcol.toLowerCase();
		filterCol=filterCol.toLowerCase();
		ArrayList<LinkedHashMap<String,String>> keyIndustryList=new ArrayList<LinkedHashMap<String,String>>();
		keyIndustryList=appDba.get_ArrayLinkedList(searchsql, null);
		String industryCd="";
		String keyword="";
		List<Map<Integer,String>> paramList=new ArrayList<Map<Integer,String>>();
		for(int i=0;i<keyIndustryList.size();i++)
		{
			List<Map<Integer,String>> meetsComList=new ArrayList<Map<Integer,String>>();//符合关键词的公司参数列表
			industryCd=keyIndustryList.get(i).get("industry_cd");
			keyword=keyIndustryList.get(i).get("keyword");
			meetsComList=KeyWordFilter(industryCd,keyword,tbname,pkcol,filterCol,condsql);//获取含有关键词的
			if(meetsComList.size()>0)
			{				
				paramList.addAll(meetsComList);
			}
		}
		// Runs one batch update with one parameter map per matching company; a company matched
		// under several keyword rows is listed once per row and is set to 1 again. The table and
		// key column are concatenated into the SQL, and only the key value is bound.
		String updatesql="update "+tbname+" set ISWHCY=1 where "+pkcol+"=?";
		boolean feedback=appDba.executeUpdates(updatesql, paramList);
		paramList=null;
		keyIndustryList=null;
		return feedback;
	}
	
	//从某个表筛选出符合行业的数据
	private static List<Map<Integer,String>> KeyWordFilter(String industry_cd,String keyword,String tabname,String pkcol,String filterCol,String condsql)
	{
		List<Map<Integer,String>> paramList=new ArrayList<Map<Integer,String>>();
		// A keyword row with an empty keyword matches no company, so no query is run for it.
		if(StringUtil.isNull(keyword))
		{
			return paramList;
		}
		// With the step-4 arguments this becomes "select company_cd,mainbusiness1,INDUSTRY_CD from
		// JP_2018_611 where INDUSTRY_CD=? and INDUSTRY_CD is not null"; condsql is appended as raw
		// SQL.
		String getComDataSql="select "+pkcol+","+filterCol+",INDUSTRY_CD from "+tabname+" where INDUSTRY_CD=?";
		if(!StringUtil.isNull(condsql))
		{
			getComDataSql+=" and "+condsql;
		}
		ArrayList<LinkedHashMap<String,String>> comlist=new ArrayList<LinkedHashMap<String,String>>();
		Map<Integer,String> comParMap=new HashMap<Integer,String>();
		comParMap.put(1,industry_cd);
		comlist=appDba.get_ArrayLinkedList(getComDataSql, comParMap);
		String pkval="";
		String filterval="";
		for(int i=0;i<comlist.size();i++)
		{
			Map<Integer,String> paraMap=new HashMap<Integer,String>();
			pkval=comlist.get(i).get(pkcol);
			filterval=comlist.get(i).get(filterCol);
			if(checkKeywordExist(filterval,keyword))
			{
				paraMap.put(1, pkval);
				paramList.add(paraMap);
			}
		}		
		comlist=null;
		return paramList;
	}
	
	private static boolean checkKeywordExist(String filterval,String keyword)
	{
		boolean flag=false;
		if(filterval==null)
		{
			return flag;
		}
		// Example: keyword "X、Y" with filterval "abYc" returns true at "Y". An empty piece, as
		// produced by a leading separator, matches any non-null text because indexOf("") is 0,
		// while a null description never matches.
		String[] keywordAtr=keyword.split(keywordsplit);
		String checkword="";
		for(int i=0;i<keywordAtr.length;i++)
		{
			checkword=keywordAtr[i];
			if(filterval.indexOf(checkword)>-1)
			{
				return true;
			}
		}
		return flag;
	}
	
	public static void main(String[] args){
		// Prints start and end timestamps around the run, with the result ("-1" on failure) in
		// between.
		System.out.println("begintime=="+DateUtil.getCurrentDate1("yyyyMMddHHmmss"));
		System.out.println(setWHCY());
		System.out.println("endtime=="+DateUtil.getCurrentDate1("yyyyMMddHHmmss"));
	}
}
