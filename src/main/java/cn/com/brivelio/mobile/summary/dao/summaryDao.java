/*
 * Builds and runs the SQL behind the mobile summary screens: lookups of models, tables, indicator
 * fields and dimensions, plus two aggregation queries over a base table. getIndexStr turns the
 * selected indicators into four column-list fragments, and getPkcodeStr turns a key mapping into a
 * select list and a t1/t0 join condition. Both feed getBaseSumData and the drill-down chain
 * getBaseConDimSql, getSourceMLkTabData, getSortDimTabData and getSourceConctDimSql, where each
 * step nests the previous SQL as a subquery. Every query goes through the shared static dba
 * handle, with menu lists, time bounds, conditions and table names spliced into the text and only
 * some values bound as ? parameters.
 */
package cn.com.brivelio.mobile.summary.dao;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 摘要
 *
 */
public class summaryDao {
	/**
	 * Shared by all instances and obtained once, when the class loads.
	 */
	private static final DBAccessInterface dba = DBAUtil.getDBA();
	
	/**
	 * Dimension level table read by getSortDimTabData; it must carry LEVEL_CDn and LEVEL_NAMEn
	 * columns for each level n, plus STARTDT and ENDDT validity bounds.
	 */
	private static final String dimTab="GRAND_DIM_LEVEL_TIMELIMIT";//表维度定义
	/**
	 * 获取模型列表
	 * @param menulist
	 * @param reporttype
	 * @return
	 */
	public ArrayList<LinkedHashMap<String, String>> getMlkListByUserId(String menulist,String reporttype) {
		ArrayList<LinkedHashMap<String, String>> mlklist = new ArrayList<LinkedHashMap<String, String>>();
		// menulist is appended directly after IN, so it must already be a parenthesised list such
		// as (3,7); a null or empty list returns an empty result without querying.
		if(StringUtil.isNull(menulist)){
			return mlklist;
		}
		String sql = "SELECT distinct company_tab as id,company_tab_nm as text FROM GRAD_TAB_COMPANY A,SYS_BASE_TAB_MANAGE B WHERE A.BASE_TAB=B.BASE_TAB";
		sql += " AND (A.SHOWINMOBILE=1 or A.SHOWINMOBILE=3)  and B.REPORT_TYPE=? and  B.MENU_ID in"+menulist;
		// Keys are 1-based placeholder positions, and only REPORT_TYPE is bound.
		Map<Integer, String> pmap=new LinkedHashMap<Integer, String>();
		pmap.put(1,reporttype);
		mlklist = dba.get_ArrayLinkedList(sql,pmap);
		return mlklist;
	}

	/**
	 * 获取tab表列表
	 * @param menulist
	 * @param selMlkType
	 * @param seltabname
	 * @return
	 */
	public ArrayList<LinkedHashMap<String,String>> getTabListByUserId(String menulist, String selMlkType,String seltabname) {
		ArrayList<LinkedHashMap<String,String>> tablist = new ArrayList<LinkedHashMap<String,String>>();
		if(StringUtil.isNull(menulist)){
			return tablist;
		}	
		String sql = "SELECT B.TAB_ID,B.TAB_NM,B.BASE_TAB,B.RELATE_TYPE,A.PKCODE,A.REGIONAUTHCD,A.REGIONAUTHTYPE from  GRAD_TAB_COMPANY A,SYS_BASE_TAB_MANAGE B WHERE A.BASE_TAB=B.BASE_TAB";;
		sql += " AND (A.SHOWINMOBILE=1 or A.SHOWINMOBILE=3) and A.COMPANY_TAB=? and  B.MENU_ID in"+menulist;
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1,selMlkType);
		// The name filter is optional; when present it becomes placeholder 2, wrapped as %name% so
		// that a search for tax matches any TAB_NM containing tax.
		if(!StringUtil.isNull(seltabname)){
			sql +=" AND B.TAB_NM like ?";
			pmap.put(2,"%"+seltabname+"%");
		}
		tablist =  dba.get_ArrayLinkedList(sql,pmap);
		return tablist;
	}

	/**
	 * 获取指标项
	 * @param tab_id
	 * @param searchsql
	 * @return
	 */
	public ArrayList<LinkedHashMap<String, String>> getIndexByTabId(String tab_id,String searchsql) {
		ArrayList<LinkedHashMap<String, String>> fieldList = new ArrayList<LinkedHashMap<String, String>>();
		String sql = "SELECT FIELD_CD AS id, FIELD_NM AS text, UNIT,t1.UNIT_ID,t2.RATIO, t2.DIM_ID FROM SYS_BASE_TAB_FIELDS t1 "
				+ "  LEFT JOIN SYS_DIM_UOM t2 ON t1.UNIT_ID = t2.UNIT_ID  "
				+ "WHERE TAB_ID = ? AND FIELD_TYPE <> 2 AND USE_FLAG = 1 AND ISBASIC = 0 AND DATA_TYPE = 0";
		// searchsql is appended verbatim as an extra AND clause, before ORDER BY, so the result
		// stays ordered by field code.
		if(!StringUtil.isNull(searchsql)){
			sql +=" and "+searchsql;
		}
		sql +=" order by FIELD_CD";
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1,tab_id);
		fieldList = dba.get_ArrayLinkedList(sql,pmap);
		return fieldList;
	}


	/**
	 * 获取模型维度
	 * @param mlkTypeCon
	 * @return
	 */
	public ArrayList<LinkedHashMap<String, String>> getDimByMlkCon(String mlkTypeCon) {
		ArrayList<LinkedHashMap<String, String>> dimList = new ArrayList<LinkedHashMap<String, String>>();
		// Returns the dimensions of every company-tab row whose COMPANY_TAB matches, keeping only
		// those shown on mobile and ordering them by SEQ_NO.
		String sql = "select DIM_ID as id,DIM_NM as text,MAX_LEVEL,SHOW_DET from GRAD_COMPANY_DIM "
				+ "where COMPANY_TAB_ID in (select distinct(COMPANY_TAB_ID) from GRAD_TAB_COMPANY where COMPANY_TAB=?) and SHOWINMOBILE=1 order by SEQ_NO asc";
		Map<Integer, String> pmap=new LinkedHashMap<Integer, String>();
		pmap.put(1,mlkTypeCon);
		dimList = dba.get_ArrayLinkedList(sql,pmap);
		return dimList;
	}
	
	/**
	 * 获取不需要钻取的维表的合计数据
	 * @param selIndexList  选择的指标列表
	 * @param coniditonsql条件sql
	 * @param basetab  基表名
	 * @param regcodes;//用户选择的区划代码
	 * @param regionauthtype;//区域权限类型：1区划，2公司维度表
     * @param userAreaAuthSql;//用户权限的区域代码字符串
	 * @param timetype1:时间点选择0时间段1 表示时间点
     * @param timePoint;/时间点如果开始和结束时间一样，则执行点
     * @param fonttime;/时间段开始时间，如果是时间点一样
     * @param endtime;/时间段结束时间
     * @param mlkTypeCon;/模型条件
	 * @param pkcodelist;/公司表 主键字段
	 * @return
	 */
	public ArrayList<LinkedHashMap<String, String>> getBaseSumData(List<LinkedHashMap<String, String>> selIndexList, String coniditonsql,
			String basetab, String regcodes, String regionauthtype,String userAreaAuthSql,String timetype,String timePoint,String fonttime,String endtime,
			String mlkTypeCon,List<LinkedHashMap<String,String>>pkcodelist) {
		ArrayList<LinkedHashMap<String, String>> sumData = new ArrayList<LinkedHashMap<String, String>>();
		Map<String,String> conMap=new HashMap<String,String>();
		// A blank authorization type falls back to 1, the region-code branch.
		if(StringUtil.isNull(regionauthtype)){
			regionauthtype="1";
		}
		Map<String,String>indexMap=getIndexStr(selIndexList);
		String colNameStr=indexMap.get("col");
		String sumColNameStr=indexMap.get("sumcol");
		String otherColNameStr=indexMap.get("ocol");
		// Innermost query: the period plus the raw indicator columns. The type-2 branch below
		// replaces it so that it also selects the key columns needed for the join to the model
		// table.
		String basetabsql=" select period_cd,"+colNameStr+" from "+basetab+" ";
		if(regionauthtype.equals("2")){//公司维度表
			conMap=this.getPkcodeStr(pkcodelist);
			String showtabStr=conMap.get("showstr");
			basetabsql=" select period_cd,"+showtabStr+","+colNameStr+" from "+basetab+" ";
		}
		/**时间限制**/
		if(timetype.equals("1")){
			 // timePoint and the range bounds are inserted unquoted and compared as written, for
			 // example 202301. Any timetype other than 1 is treated as a range.
			 basetabsql+="where period_cd="+timePoint;
		 }else{//时间范围
			 basetabsql+="where period_cd>="+fonttime+" and period_cd<="+endtime;
		 }
		//sumflag
		 basetabsql+=" and SUM_FLAG =0";
		 //区域权限和提设置区划条件
		 if(!StringUtil.isNull(userAreaAuthSql)&&regionauthtype.equals("1")){
			 // For type 1 the area filter applies to the base table itself; for type 2 it is
			 // applied after the join instead.
			 basetabsql+=" and ("+userAreaAuthSql+")";
		 }
		 if(!StringUtil.isNull(coniditonsql)){//条件
			 basetabsql+=" and "+coniditonsql;
		 }
		 // The middle layer renames each indicator column to its alias (t1.a as b), and the outer
		 // sum refers to those aliases.
		 String relatesql="select t1.period_cd,"+otherColNameStr+" from  ("+basetabsql+") t1";
		 if(regionauthtype.equals("2")){//公司表
			 String connectStr=conMap.get("connect");//关联
			 conMap=null;
			 // mlkTypeCon is used as a table expression aliased t0. It is joined on period and on
			 // every key pair from getPkcodeStr.
			 relatesql+=","+mlkTypeCon+" t0 where t1.period_cd=t0.period_cd and "+connectStr;
			 if(!StringUtil.isNull(userAreaAuthSql)){
				 relatesql+=" and ("+userAreaAuthSql+")";
			 }
		 }
		 //最后合计
		 String sumsql=" select period_cd,"+sumColNameStr+" from ("+relatesql+")group by period_cd order by period_cd desc";
		 // The final statement sums each alias per period, newest period first, and runs without
		 // bound parameters.
		 sumData=dba.get_ArrayLinkedList(sumsql,null);
		 return sumData;
	}


	/**
	 * 获取条件sql
	 * @param selIndexList;用户选择的指标数据
	 * @param dimMap;维表
	 * @param coniditonsql;条件sql
	 * @param basetab;基表名
	 * @param regcodes;//用户选择的区划代码
	 * @param mlkTypeCon;模型条件
     * @param reportTypeCon;时间段
	 * @param pkcodelist;公司表 主键
	 * @param regionauthcd;//区域权限代码
     * @param regionauthtype;//区域权限类型
     * @param userAreaAuthSql;//用户权限的区域代码字符串
	 * @param timetype1:时间点选择0时间段1 表示时间点
     * @param timePoint;/时间点如果开始和结束时间一样，则执行点
     * @param fonttime;/时间段开始时间，如果是时间点一样
     * @param endtime;/时间段结束时间
	 * @return
	 */
	public ArrayList<LinkedHashMap<String, String>> getBaseConDimSql(List<LinkedHashMap<String, String>> selIndexList, 
			LinkedHashMap<String,String>dimMap,String coniditonsql,String basetab, String regcodes,String mlkTypeCon,String reportTypeCon,
			List<LinkedHashMap<String,String>>pkcodelist,String regionauthcd, String regionauthtype,String userAreaAuthSql,String timetype,String timePoint,String fonttime,String endtime) { 
		// Unlike getBaseSumData, this always joins the model table. dimMap must supply id and
		// max_level, and may supply level.
		ArrayList<LinkedHashMap<String, String>> sumData = new ArrayList<LinkedHashMap<String, String>>();
		//关联主键显示sql字符串
    	Map<String,String> conMap=this.getPkcodeStr(pkcodelist);
    	//指标字段sql字符串
    	Map<String,String>indexMap=getIndexStr(selIndexList);
    	/****************原始数据表**************************************/
    	String sourcebasesql=getSourceMLkTabData(indexMap,dimMap,coniditonsql,basetab,regcodes,
    			mlkTypeCon,reportTypeCon,regionauthcd,regionauthtype,userAreaAuthSql,conMap,timetype,timePoint,fonttime,endtime);
    	/***排序维度定义表****************************************************/
    	String maxlevel = dimMap.get("max_level");//最大级
    	String sellevel = dimMap.get("level");//要钻取的级
    	// An unset drill level defaults to 1. getSortDimTabData parses both levels as integers, so
    	// max_level must be numeric.
    	if(StringUtil.isNull(sellevel)){
    		sellevel="1";
    	}
    	String seldimId=dimMap.get("id");//维度id
    	// The dimension subquery is built separately and is joined to the source data in the next
    	// step.
    	String dimbasesql=getSortDimTabData(seldimId,maxlevel,sellevel);
    	/*****取原始数据与维表结合*****************************************************/
    	String SourceConctDimSql=getSourceConctDimSql(sourcebasesql,dimbasesql,indexMap,seldimId,maxlevel, sellevel, reportTypeCon);
		// Groups the joined rows by period and by drill-level code and name. Because the dimension
		// join is a left join, rows with no matching dimension row come through with null cd and
		// name and form their own group.
		String getSumSql="select period_cd,cd,name,"+indexMap.get("sumcol")+" from("+SourceConctDimSql+") group by period_cd,name,cd ORDER BY period_cd desc,cd asc";
		sumData=dba.get_ArrayLinkedList(getSumSql,null);
		return sumData;
	}
	
	
	/**
	 * 获取原始模型表数据
	 * @param indexMap;指标
	 * @param dimMap;维表
	 * @param coniditonsql;条件
	 * @param basetab;基表名
	 * @param regcodes;//用户选择的区划代码
	 * @param mlkTypeCon;模型条件
     * @param reportTypeCon;时间段
	 * @param regionauthcd;//区域权限代码
     * @param regionauthtype;//区域权限类型1区划/2公司维度表
     * @param userAreaAuthSql;//用户权限的区域代码字符串
     * @param conMap;//关联主键字段字符串
	 * @param timetype1:时间点选择0时间段1 表示时间点
     * @param timePoint;/时间点如果开始和结束时间一样，则执行点
     * @param fonttime;/时间段开始时间，如果是时间点一样
     * @param endtime;/时间段结束时间
	 * @return
	 */
	public String getSourceMLkTabData(Map<String,String>indexMap,LinkedHashMap<String,String>dimMap,
			String coniditonsql,String basetab, String regcodes,String mlkTypeCon,
			String reportTypeCon,String regionauthcd, String regionauthtype,String userAreaAuthSql,
			Map<String,String> conMap,String timetype,String timePoint,String fonttime,String endtime) {
		// conMap must hold showstr and connect as produced by getPkcodeStr; these feed the select
		// list and the join condition.
		String showtabStr=conMap.get("showstr");
		String connectStr=conMap.get("connect");
		conMap=null;
		String otherColNameStr=indexMap.get("ocol");
		String colNameStr=indexMap.get("col");//指标
		// Applies the same time, SUM_FLAG and condition filtering as getBaseSumData. The key
		// columns are always selected, because the model join here is unconditional.
		String basetabsql=" select period_cd,"+showtabStr+","+colNameStr+" from "+basetab+" ";//basetab基表名
		/**时间限制**/
		if(timetype.equals("1")){
			 basetabsql+="where period_cd="+timePoint;
		 }else{//时间范围
			 basetabsql+="where period_cd>="+fonttime+" and period_cd<="+endtime;
		 }
		//sumflag
		 basetabsql+=" and SUM_FLAG =0";
		 //区域权限和提设置区划条件
		 if(!StringUtil.isNull(userAreaAuthSql)&&regionauthtype.equals("1")){//地理权限
			 basetabsql+=" and ("+userAreaAuthSql+")";
		 }
		 if(!StringUtil.isNull(coniditonsql)){//条件
			 basetabsql+=" and "+coniditonsql;
		 }
		 // Carries the model table's dimension column, named by the dimMap id, out of the join so
		 // that getSourceConctDimSql can match it against the dimension table.
		 String relatesql="select t1.period_cd,"+otherColNameStr+",t0."+dimMap.get("id")+" from(";//表名/维表id
		 relatesql+=basetabsql+")t1,"+mlkTypeCon+" t0 where t1.period_cd=t0.period_cd and "+connectStr;
		 // For type 2 the area filter is placed after the join, where model-table columns are
		 // visible.
		 if(!StringUtil.isNull(userAreaAuthSql)&&regionauthtype.equals("2")){
			 relatesql+=" and ("+userAreaAuthSql+")";
		 }
		return relatesql;
	}
	
	/**
	 * 排序条件表数据
	 * @param seldimId;维度id
	 * @param maxlevel;最大级
	 * @param sellevel;要查询的级
	 * @return
	 */
	public String getSortDimTabData(String seldimId, String maxlevel,
		String sellevel) {
	 // Always selects the deepest level's code and name, because getSourceConctDimSql joins on the
	 // max-level code, plus the validity dates.
	 String sql="select distinct LEVEL_CD"+maxlevel+",LEVEL_NAME"+maxlevel+",STARTDT,ENDDT";//关键词查询最大级
		// A coarser level is added only when it is below the maximum. For example, max 3 and level
		// 1 adds LEVEL_CD1 and LEVEL_NAME1, while level 3 adds nothing and the max-level columns
		// then serve as cd and name.
		if(Integer.parseInt(sellevel)<Integer.parseInt(maxlevel)){//要查询的级小于最大级 这查询要查询的级
			sql+=",LEVEL_CD"+sellevel+",LEVEL_NAME"+sellevel;
		}
	 // seldimId is placed inside quotes in the text rather than bound as a parameter.
	 sql+=" from "+dimTab+" where DIM_ID = '"+seldimId+"'";
	 return sql;
	}
	
	/**
	 * 获取原始数据与维表结合
	 * @param sourcebasesql;原始数据
	 * @param dimbasesql;维表
	 * @param indexMap;指标字段
	 * @param seldimId;维度id
	 * @param maxlevel;最大级
	 * @param sellevel;要查询的级
	 * @param reportTypeCon;时间粒度
	 * @return
	 */
	public String getSourceConctDimSql(String sourcebasesql, String dimbasesql,
			Map<String,String>indexMap,String seldimId, String maxlevel, String sellevel,
			String reportTypeCon) {
		// concol lists m1.alias for each indicator, so these aliases must match those produced by
		// the source query from the same indexMap.
		String sql="select m1.period_cd,"+indexMap.get("concol")+",tdm.LEVEL_CD"+sellevel+" as cd ,tdm.LEVEL_NAME"+sellevel+" as name";
		sql+=" from(";
		sql+=sourcebasesql+") m1";
		sql+=" left join ("+dimbasesql+") tdm on tdm.LEVEL_CD"+maxlevel;
		sql+="=m1."+seldimId;
		// For report type 1, the period is extended with '01', so 202305 becomes 20230501 before
		// it is compared with the dimension row's validity dates. Other types compare the period
		// value directly.
		if(reportTypeCon.equals("1")){//月
			sql+=" and tdm.ENDDT>=m1.period_cd||'01' and tdm.STARTDT<=m1.period_cd||'01'";
		}else{
			sql+=" and tdm.ENDDT>=m1.period_cd and tdm.STARTDT<=m1.period_cd";
		}
		return sql;
	}
	
	/**
	 * 公司主键sql字符串和原始数据连接关键字字符串
	 * @param pkcodelist
	 */
	public Map<String,String> getPkcodeStr(List<LinkedHashMap<String,String>>pkcodelist){
		String showtabStr="";//关联主键显示字符串
		String connectStr="";//关联主键字符串
 		// Only the first map in the list is used. Each key is a base-table column, and its value
 		// is the matching model-table column.
 		if(!StringUtil.isNull(pkcodelist)){	
			int i=0;
			LinkedHashMap<String,String>colMap=pkcodelist.get(0);		
 			for (String key : colMap.keySet()) {//主键 
 				if(i>0){
 					showtabStr+=",";
 					connectStr+=" and ";
 				}
 				showtabStr+= key;
 				// Example: {company_cd:company_cd, table_class1:table_class2} yields showstr
 				// company_cd,table_class1 and connect t1.company_cd = t0.company_cd and
 				// t1.table_class1 = t0.table_class2.
 				connectStr+="t1."+key+" = "+"t0."+colMap.get(key);//模型表主键
				i++;
			} 	
		} else{
			// Otherwise the join falls back to a single company_cd column on both sides.
			showtabStr="company_cd";
			connectStr="t1.company_cd=t0.company_cd";
		}
 		Map<String,String> conMap=new HashMap<String,String>();
 		conMap.put("showstr",showtabStr);
 		conMap.put("connect",connectStr);
 		return conMap;
	}
	/**
	 * 指标字段字符串
	 * @param selIndexList;选择的的指标字段
	 */
	public  Map<String,String> getIndexStr(List<LinkedHashMap<String,String>>selIndexList){
		/***指标字段********/
    	String otherColNameStr="";//指标字符串 t1.a as b,
        String colNameStr="";//指标字符串 a,
        String sumcolStr="";//指标合字符串 sum(b) b
        String concolStr="";//合并字段字符串
        String colCd="";//字段
        String atname="";
    	// Each entry needs id (the base-table column) and atname (its alias). For example, id a1
    	// with atname x gives ocol t1.a1 as x, col a1, sumcol sum(x) x and concol m1.x. An empty
    	// list yields four empty strings.
    	for(int i=0;i<selIndexList.size();i++){
        	LinkedHashMap<String,String>colMap=selIndexList.get(i);
        	colCd=colMap.get("id");//id
        	atname=colMap.get("atname");//别名
        	if(i>0){
        		otherColNameStr+=",";
        		colNameStr+=",";
        		sumcolStr+=",";
        		concolStr+=",";
        	}        	
        	otherColNameStr+="t1."+colCd+" as "+atname;
        	colNameStr+=colCd;
        	sumcolStr+="sum("+atname+") "+atname+" ";
        	concolStr+="m1."+atname;
        }
    	Map<String,String> indexcolMap=new HashMap<String,String>();
    	indexcolMap.put("ocol", otherColNameStr);
    	indexcolMap.put("col", colNameStr);
    	indexcolMap.put("sumcol", sumcolStr);
    	indexcolMap.put("concol", concolStr);
    	return indexcolMap;
	}
	
	    /**
	     * Prints the key strings built for a sample two-pair mapping parsed from JSON.
	     */
	    public static void main(String args[]) {
	    	summaryDao sDao=new summaryDao();
	    	String pkcode="[{'company_cd':'company_cd','table_class1':'table_class2'}]";
	    	List<LinkedHashMap<String,String>>pkcodelist=JsonUtil.Json2List1(pkcode);
	    	System.out.println(sDao.getPkcodeStr(pkcodelist));
	  }
}
