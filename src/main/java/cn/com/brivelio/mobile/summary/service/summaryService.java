/*
 * Turns front-end selection requests into JSON strings for a summary report. getDimAndIndex
 * combines a model's dimension list with its indicator list, and getIndexByTabId builds a filter
 * fragment for the indicator lookup. getSumData parses the JSON selections and hands them to
 * getSumMlkData, which chooses between a plain total and a dimension query. getUserAreaAuth turns
 * a user's region conditions into an OR-joined LIKE clause, and both sum branches receive that
 * clause. Every query goes through the one static summaryDao.
 */
package cn.com.brivelio.mobile.summary.service;

import cn.com.brivelio.mobile.summary.StaticDefine;
import cn.com.brivelio.mobile.summary.dao.summaryDao;
import cn.com.brivelio.mobile.summary.dao.userDao;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据计算服务及其相关服务类
 *
 */
public  class summaryService {

	/**
	 * Static, so one data-access object is shared by every service instance and every request.
	 */
	private static summaryDao sDao=new summaryDao();
	
	private static userDao udao=new userDao();


	/**
	 * Separator for the user's region conditions. It is matched after the condition string is
	 * upper-cased, so a lowercase or in the input splits too.
	 */
	public static final String splitUserCond="OR";
	
	/**
	 * 模型筛选后，获取新的维度和指标
	 * @param tab_id
	 * @param mlkTypeCon
	 * @param firestTreeNum
	 * @return
	 */
	public String getDimAndIndex(String tab_id,String mlkTypeCon,String firestTreeNum ){
		//返回维度
		String dimStr=this.getDimByMlkCon(mlkTypeCon);
		//返回指标
		String indexStr=this.getIndexByTabId(tab_id,firestTreeNum,"");
		// firestTreeNum is passed as the row limit and the keyword is empty, so the index list is
		// just the first rows for the table. The JSON holds the two results under the keys dim and
		// index.
		Map<String,String> dMap=new HashMap<String,String>();
		dMap.put("dim", dimStr);
		dMap.put("index", indexStr);
		String result=JsonUtil.mapToString(dMap);
		dMap=null;
		return result;
	}
	
	/**
	 * 根据表ID查找指标，可按关键字和条数筛选
	 * @param tab_id
	 * @param limitNum
	 * @param keyword
	 * @return
	 */
	public String getIndexByTabId(String tab_id,String limitNum,String keyword){
		String searchsql="";
		if(!StringUtil.isNull(keyword)){
			// Single quotes are doubled, which is the SQL form of a quote inside a string literal.
			searchsql+="FIELD_NM like '%"+keyword.replace("'", "''")+"%'";
		}
		if(!StringUtil.isNull(limitNum)){
			// The limit goes through Integer.parseInt, so a non-numeric value throws
			// NumberFormatException. For example, keyword gdp and limit 10 give FIELD_NM like
			// '%gdp%' and rownum<=10, while both empty give an empty string.
			searchsql+=(StringUtil.isNull(searchsql)?"":" and ")+"rownum<="+Integer.parseInt(limitNum.trim());
		}
		ArrayList<LinkedHashMap<String,String>> fieldList=sDao.getIndexByTabId(tab_id,searchsql);
		String fieldStr=JsonUtil.listToString(fieldList);
		fieldList=null;
		return fieldStr;
	}
	
	/**
	 * 根据筛选条件，获取维度
	 * 
	 * @param mlkTypeCon
	 * @return
	 */
	public String getDimByMlkCon(String mlkTypeCon) {
		ArrayList<LinkedHashMap<String,String>> dimList=sDao.getDimByMlkCon(mlkTypeCon);
		String dimStr=JsonUtil.listToString(dimList);
		dimList=null;
		return dimStr;
	}
	
	/**
	 * 获取合计后数据,具备注释程序，模型
	 * @param selidexinfo
	 * @param seldiminfo
	 * @param coniditonsql
	 * @param relate_type
	 * @param basetab
	 * @param regcodes
	 * @param mlkTypeCon
	 * @param reportTypeCon
	 * @param pkcode
	 * @param regionauthcd
	 * @param regionauthtype
	 * @param userregcond
	 * @param timetype
	 * @param timePoint
	 * @param fonttime
	 * @param endtime
	 * @return
	 */
	public String getSumData(String selidexinfo,String seldiminfo, String coniditonsql,
			String relate_type,String basetab,String regcodes,String mlkTypeCon,
			String reportTypeCon,String pkcode,
			String regionauthcd,String regionauthtype,String userregcond,
			String timetype,String timePoint,String fonttime,String endtime){

		// Indicators and primary-key codes arrive as JSON arrays and the dimension as one JSON
		// object; all three are parsed before dispatch.
		List<LinkedHashMap<String, String>> selIndexList=JsonUtil.Json2List1(selidexinfo);
		LinkedHashMap<String, String> dimMap=JsonUtil.parseJSON2Map(seldiminfo);
		List<LinkedHashMap<String,String>> pkcodelist=JsonUtil.Json2List1(pkcode);
		


		// Only relate_type 0, a single table within a model, is handled. Any other value returns
		// the string -2 without querying.
		switch (relate_type){
			case ("0"):
				return getSumMlkData(selIndexList,dimMap,coniditonsql,basetab,regcodes,mlkTypeCon,reportTypeCon,pkcodelist,
					 regionauthcd, regionauthtype, userregcond, timetype, timePoint, fonttime,endtime);
			
			default:
				return "-2";
		}
		
	
	}
	
	/**
	 * 模型内单表合计数据
	 * @param selIndexList
	 * @param dimMap
	 * @param coniditonsql
	 * @param basetab
	 * @param regcodes
	 * @param mlkTypeCon
	 * @param reportTypeCon
	 * @param pkcodelist
	 * @param regionauthcd
	 * @param regionauthtype
	 * @param userregcond
	 * @param timetype
	 * @param timePoint
	 * @param fonttime
	 * @param endtime
	 * @return
	 */
	public String getSumMlkData(List<LinkedHashMap<String, String>> selIndexList,
			LinkedHashMap<String, String> dimMap,
			String coniditonsql,
			String basetab,
			String regcodes,
			String mlkTypeCon,
			String reportTypeCon,
			List<LinkedHashMap<String, String>> pkcodelist,
			String regionauthcd,
			String regionauthtype,
			String userregcond,
			String timetype,
			String timePoint,
			String fonttime,
			String endtime) {
		
		ArrayList<LinkedHashMap<String, String>> sumData = new ArrayList<LinkedHashMap<String, String>>();

		// 求用户权限sql前置
		String userAreaAuthSql = getUserAreaAuth(userregcond, regionauthcd,
				regionauthtype);
		// The region clause is built first because both branches pass it to the DAO. When
		// StringUtil.isNull judges dimMap empty, the plain total is fetched; otherwise the
		// dimension query runs, which also takes reportTypeCon and regionauthcd.
		if(StringUtil.isNull(dimMap)){
			 sumData = sDao.getBaseSumData(selIndexList, coniditonsql,
					 basetab, regcodes,regionauthtype,  userAreaAuthSql,
					 timetype,timePoint,fonttime,endtime, mlkTypeCon, pkcodelist);
		}else{
			sumData=sDao.getBaseConDimSql( selIndexList,dimMap,coniditonsql,
					 basetab, regcodes,mlkTypeCon,reportTypeCon,pkcodelist,
					 regionauthcd, regionauthtype, userAreaAuthSql, timetype, timePoint, fonttime, endtime);
		}


		String sumDataStr = JsonUtil.listToString(sumData);
		sumData=null;
		return sumDataStr;
	}
	
	/**
	 * 获取用户权限下sql语句
	 * @param userCond
	 * @param regionauthcd
	 * @param regionauthtype
	 * @return
	 */
	public String getUserAreaAuth(String userCond,String regionauthcd,String regionauthtype){
		
		String areaAuthSql = "";
		// An empty type falls back to 1, which never gets the t0. prefix. A missing field name or
		// missing conditions yield an empty clause.
		if (StringUtil.isNull(regionauthtype)) {
			regionauthtype = "1";
		}
		if (StringUtil.isNull(regionauthcd)) {
			return "";
		}
		if (StringUtil.isNull(userCond)) {
			return "";
		}
		
		String regionfield = regionauthcd;
		// Any type ending in 2, such as 12, also takes the prefix.
		if(regionauthtype.endsWith("2") ){    //直属下级用t0.+区域编码
			regionfield="t0."+regionauthcd;
		}
		
		// 权限条件转sql语句：去空白、去引号、转大写后按OR拆分
		userCond = userCond.replaceAll("\\s*", "");
		// The pattern '* removes every single quote, leaving pieces of the form KEY=CODE once
		// split.
		userCond = userCond.replaceAll("'*", "");
		userCond = userCond.toUpperCase();
		String[] userCondArr = userCond.split(splitUserCond);
		String regKey="";
		String regCd ="";
		String userConStr="";
		int regsplitnum = 0;
		for (int i = 0; i < userCondArr.length; i++) {
			userConStr=userCondArr[i];
			// Each piece must contain =, or the index-1 lookup throws
			// ArrayIndexOutOfBoundsException. The key selects a prefix length through
			// StaticDefine.getRegionAuthNum, and a code shorter than that length makes substring
			// throw.
			regKey=userConStr.split("=")[0];
			regCd=userConStr.split("=")[1];
			regsplitnum=StaticDefine.getRegionAuthNum(regKey);
			// Pieces after the first are joined with OR. The conditions in main become t0.orgcd
			// like'<prefix>%' OR ..., with one LIKE per condition and each prefix cut to the
			// length for its key.
			if (i > 0) {
				areaAuthSql += " OR ";
			}
			// 按权限等级截取区域编码前缀做模糊匹配
			areaAuthSql += regionfield+" like'"+regCd.substring(0, regsplitnum)+"%'";
		}
		

		userCondArr = null;
		return areaAuthSql;
	}
	
	
	
	
	/**
	 * 简易main测试
	 * @param args
	 */
	public static void main(String[] args) {
		// Prints the clause for four conditions with type 2, so every LIKE is on t0.orgcd; the
		// mixed spacing, quotes and lowercase or exercise the normalization.
		summaryService sService = new summaryService();
		String userCond="REG_CD2= '320281004000'  or REG_CD2= '320281107000'or REG_CD3= '320281405210'  or REG_CD3= '320281405212' ";
		System.out.println(sService.getUserAreaAuth(userCond,"orgcd","2"));
	}
}
