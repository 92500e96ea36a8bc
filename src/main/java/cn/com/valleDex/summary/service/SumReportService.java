/*
 * Builds, as one SQL string, a summary report that sums measure columns per company across one or
 * more source tables and optionally breaks them down by dimension hierarchies. getSummarySql is
 * the entry point. It wraps the dimension table in a period-filtered subquery and gets detail rows
 * from getSubTabSql and getSubSql. It gets total rows from getToTalSql and group header rows from
 * getSubTotalSql, then joins them with union all. getTableFields groups the field specs by table
 * and gives every table the same column list, so all union branches have the same width. The
 * static DAO supplies each dimension's deepest level number.
 */
package cn.com.valleDex.summary.service;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.garredor.manage.CalculateVars;
import cn.com.valleDex.summary.dao.tbSummaryDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 汇总报表sql类
 */
public class SumReportService {
	/**
	 * Shared by all calls; only getSubSql uses it, to fetch the maximum level of a dimension.
	 */
	private static tbSummaryDao tbDao = tbSummaryService.InnerIndex.getInstance();
	
	public static void main(String[] args){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");//设置日期格式
		Map<String,Map<String,String>> periodInfoMap=new LinkedHashMap<String, Map<String,String>>();
		
		System.out.println(sdf.format(new Date(Long.valueOf("1550628098000"))));
	}
	public static String getSummarySql(String fields,String dimTable,String dimGroup,String condStr,String isTimeZone,String start_dt,String stop_dt,String tabCond){
		// Each dimGroup entry has the form "companyTab,dimId,level". A null or empty dimGroup
		// gives no dimensions, so detail and header rows are skipped and only totals are returned.
		String[] dimArr=StringUtil.isNull(dimGroup)?new String[0]:dimGroup.split(";");
		if(StringUtil.isNull(dimGroup)){
			dimArr=new String[0];
		}
		// From here on dimTable holds the wrapped "(select * from ...)" text, which is what the
		// startsWith("(select * from BASE") checks later test.
		if(!StringUtil.isNull(dimTable)){
			dimTable=getDimSql(fields,dimTable, condStr,isTimeZone,start_dt,stop_dt);
		}
		String sql=getSubTabSql(fields,dimArr,dimTable,isTimeZone,tabCond);
		
		//对指标按字段进行汇总
		String selectStr="";
		String totalField="";
		// Each fields entry has the form "table,column,x,itemId,alias", and only the alias is used
		// here. For aliases A and B, selectStr becomes "sum(cast(A as number))||'' A,sum(cast(B as
		// number))||'' B" and totalField becomes "'- ' A,'- ' B".
		for (int i=0;i<fields.split(";").length;i++) {
			if(i>0){
				selectStr+=",";
				totalField+=",";
			}
			String col_alias=fields.split(";")[i].split(",")[4];
			selectStr+="sum(cast("+col_alias+" as number))||'' "+col_alias;//字段连接后需转成字符串，否则会变更数据精度
			totalField+="'- ' "+col_alias;
		}
		String totalSql=getToTalSql(dimTable,fields,selectStr,isTimeZone,tabCond);
		String resSql="";
		// Total rows carry sequ '0', header rows carry 'A<i>', and detail rows carry 'A<i>'
		// followed by level codes. Ordering by sequ therefore puts each group header directly
		// before its own detail rows.
		if(!StringUtil.isNull(dimGroup)){
			String subTotal=getSubTotalSql(dimArr,totalField);
			
			// count(company_cd) counts the detail union rows in each group; getSubSql emits one
			// per company, level and source table.
			String detailSql="select sequ,name,dim,cd||'' cd, count(company_cd)||'' as count,"+selectStr+" from ("+sql+") DetailTab group by name,dim,sequ,cd";
			resSql="select * from ("+totalSql+" union all "+subTotal+" union all "+detailSql+") Tal order by sequ,name,cd";
		}else{
			resSql=totalSql+" order by name";
		}
		return resSql;
	}
	/**
	 * 获取汇总后的总计sql
	 * @param dimTable 维度表
	 * @param fields 查询字段集合
	 * @param selectStr 汇总字段
	 * @return sql
	 */
	private static String getToTalSql(String dimTable,String fields,String selectStr,String isTimeZone,String tabCond){
		// Each distinct table subquery is first aggregated per company and period. The outer
		// select then sums the string results back as numbers across all tables.
		Map<String,List<String>> tabMap=getTableFields(fields,tabCond);
		String sql="";
		int index=0;
		for(String tn:tabMap.keySet()){
			List<String> colLi=tabMap.get(tn);
			if(index>0){
				sql+=" union all ";
			}
			String subSql="";
			for (int i=0;i<colLi.size();i++) {
				if(i>0){
					subSql+=",";
				}
				subSql+=colLi.get(i);
			}
			String tabAlias="tab_"+index;
			
			String dimCond="";
			// Dimension tables whose name starts with BASE also join on reg_cd and ORIGINAL_FLAG
			// and keep only sum_flag=0 rows; any other table joins on period and company alone.
			if(dimTable.startsWith("(select * from BASE")){
				dimCond=tabAlias+".period_cd=CF.period_cd and "+tabAlias+".company_cd=CF.company_cd and "+tabAlias+".reg_cd=CF.reg_cd"
						+ " and "+tabAlias+".ORIGINAL_FLAG=CF.ORIGINAL_FLAG and "+tabAlias+".sum_flag=0";
			}else{
				dimCond=tabAlias+".period_cd=CF.period_cd and "+tabAlias+".company_cd=CF.company_cd";
			}
		
			sql+="select "+tabAlias+".period_cd,"+tabAlias+".company_cd, "+subSql+" from "+tn+" "+tabAlias+" , "+dimTable+" CF "
					+ " where "+dimCond+" group by "+tabAlias+".company_cd,"+tabAlias+".period_cd";
			index++;
		}
		// A value of "0" yields one grand-total row. Any other value yields one row per period_cd,
		// with the period in name and 总计 in dim.
		if(isTimeZone.equals("0")){
			sql="select '0' sequ,'总计' name,'' dim,'-' cd,count(company_cd)||'' count,"+selectStr+" from ("+sql+") tt";
		}else{
			sql="select '0' sequ,period_cd||'' name,'总计' dim,'-' cd,count(company_cd)||'' count,"+selectStr+" from ("+sql+") tt group by period_cd";
		}
		return sql;
	}
	/**
	 * 剔除掉机构条件后的维度表
	 * @param dimTable
	 * @param condStr
	 * @return
	 */
	private static String getDimSql(String fields,String dimTable,String condStr,String isTimeZone,String start_dt,String stop_dt){
		// With "1", the range is inclusive and both bounds are quoted with single quotes doubled.
		// Otherwise the third part of the first fields entry is inserted unquoted. Example:
		// 20190101 to 20191231 gives "(select * from T where period_cd >= '20190101' and period_cd
		// <= '20191231' and <condStr>)".
		String periodCond="";
		if(isTimeZone.equals("1")){
			periodCond="period_cd >= '"+start_dt.replace("'", "''")+"' and period_cd <= '"+stop_dt.replace("'", "''")+"'";
		}else{
			periodCond="period_cd ="+fields.split(";")[0].split(",")[2];
		}
		
		dimTable = "(select * from "+dimTable+" where " + periodCond;
		if(!StringUtil.isNull(condStr)){
			dimTable+=" and "+condStr;
		}
		dimTable +=")";
		return dimTable;
	}
	/**
	 * 获取分组分层的汇总数据
	 * @param fields 查询字段集合
	 * @param dimArr 分组维度
	 * @param dimTable 维度表
	 * @param isTimeZone 是否时间区间 0-单期；1-时间区间
	 * @param tabCond 表条件
	 * @return sql
	 */
	private static String getSubTabSql(String fields,String[] dimArr,String dimTable,String isTimeZone,String tabCond){
		// The loop index becomes the alias tab_<index>. This must match the tabIndex that
		// getTableFields passed to getColField for the same table.
		Map<String,List<String>> tabMap=getTableFields(fields,tabCond);
		String sql="";
		int index=0;
		for(String tn:tabMap.keySet()){
			List<String> colLi=tabMap.get(tn);
			String subSql=getSubSql(colLi,index,tn,isTimeZone,dimTable,dimArr);
			if(index>0){
				sql+=" union all ";
			}
			sql+=subSql;
			index++;
		}
		return sql;
	}
	
	/**
	 * 获取结果sql
	 */
	private static String getSubSql(List<String> colLi,int index,String tn,String isTimeZone,String dimTable,String[] dimArr){
		String sql="";
		String subSql="";
		String tabAlias="tab_"+index;
		for (int i=0;i<colLi.size();i++) {
			if(i>0){
				subSql+=",";
			}
			subSql+=colLi.get(i);
		}
		subSql+=" from " +tn+" "+ tabAlias+" , "+dimTable+" CF ";
		//连接维度表的字段名
		String dimCond="";
		if(dimTable.startsWith("(select * from BASE")){
			dimCond=tabAlias+".period_cd=CF.period_cd and "+tabAlias+".company_cd=CF.company_cd and "+tabAlias+".reg_cd=CF.reg_cd"
					+ " and "+tabAlias+".ORIGINAL_FLAG=CF.ORIGINAL_FLAG and "+tabAlias+".sum_flag=0";
		}else{
			dimCond=tabAlias+".period_cd=CF.period_cd and "+tabAlias+".company_cd=CF.company_cd";
		}
		
		// Without dimensions, each table yields one row per company (and per period when
		// isTimeZone is "1"), with an empty sequ.
		if(dimArr.length<=0){		
			if(isTimeZone.equals("1")){
				sql=" select '' sequ,"+tabAlias+".period_cd||'' name,'' dim ,'' cd,"+tabAlias+".company_cd, "+subSql+" group by "+tabAlias+".period_cd ,"+tabAlias+".company_cd";
			}else{
				sql=" select '' sequ,'总计' name,'' dim ,'' cd,"+tabAlias+".company_cd, "+subSql+" group by "+tabAlias+".company_cd";
			}
			return sql;
		}
		for(int i=0;i<dimArr.length;i++){//维度表数据行
			if(i>0){
				sql+=" union all ";
			}
			String dim=dimArr[i].split(",")[1];
			int level=Integer.parseInt(dimArr[i].split(",")[2]);
			// level is how many hierarchy levels to report, while max is how many
			// level_cd/level_name column pairs GRAND_DIM_LEVEL holds for this dimension.
			String maxlevel=tbDao.geMaxLevel(dimArr[i].split(",")[0],dim);
			int max=Integer.parseInt(maxlevel);
			
			
			// Left-joins the distinct hierarchy rows of the dimension on the deepest level code,
			// so each CF row gets its full path. Rows with no match are kept, which is why the
			// code falls back to cf.<dim> when a level code is null.
			String tempSub=subSql+" left join (select distinct dim_id";
			for(int j=1;j<=max;j++){
				tempSub+=",level_cd"+j+",level_name"+j;
			}
			tempSub+=" from GRAND_DIM_LEVEL where dim_id='"+dim.replace("'", "''")+"') c ";
			tempSub+=" on  CF."+dim+"=c.level_cd"+maxlevel+" where "+dimCond ;
			// Emits one union branch per level from 1 to level. For i=0 and j=2, sequ is 'A0' plus
			// code1 plus code2, so a level-2 row sorts right after its level-1 parent 'A0' plus
			// code1.
			for(int j=1;j<=level;j++){
				if(j>1){
					sql+=" union all ";
				}
				String sequ="'A"+i+"'";
				String group="";
				for (int k=1;k<=j;k++) {
					sequ+="|| case when c.level_cd"+k+" is not null then c.level_cd"+k+" else cf."+dim+" end ";
					group+=",cf."+dim+",c.level_cd"+k;
				}
				// For a time range, the period goes in name and the level name in dim; for a
				// single period, the level name itself goes in name.
				if(isTimeZone.equals("1")){
					sql+=" select "+sequ+" sequ,"+tabAlias+".period_cd||'' name,c.level_name"+j+" dim ,case when c.level_cd"+j+" is not null then c.level_cd"+j+" else cf."+dim+" end  cd,"
					+tabAlias+".company_cd, "+tempSub+" group by "+tabAlias+".period_cd,c.level_name"+j+group+","+tabAlias+".company_cd";
				}else{
					sql+=" select "+sequ+" sequ,c.level_name"+j+" name,'' dim ,case when c.level_cd"+j+" is not null then c.level_cd"+j+" else cf."+dim+" end  cd,"
					+tabAlias+".company_cd, "+tempSub+" group by c.level_name"+j+group+","+tabAlias+".company_cd ";
				}
			}
		}
		return sql;
	}
	
	/**
	 * 获取分组合计的汇总数据
	 * @param dimArr 分组维度信息
	 * @param totalField 合计字段集合
	 * @return sql
	 */
	private static String getSubTotalSql(String[] dimArr,String totalField){
		// Emits one header row per dimension, named after its dim_nm. Its sequ 'A<i>' equals the
		// prefix of that dimension's detail rows, and its '-' placeholders fill the count and
		// measure columns so the union widths match.
		String subTotal="";
		for(int i=0;i<dimArr.length;i++){//取分组数据，有几个分组查几个
			if(i>0){
				subTotal+=" union all";
			}
			String dim=dimArr[i].split(",")[1];
			String companytab=dimArr[i].split(",")[0];
			subTotal+=" select 'A"+i+"' sequ,dim_nm name,'' dim,'-' cd,'-' count,"+totalField+" from GRAD_COMPANY_DIM where COMPANY_TAB_ID=(select distinct COMPANY_TAB_ID from GRAD_TAB_COMPANY where COMPANY_TAB='"+companytab.replace("'", "''")+"') and DIM_ID='"+dim.replace("'", "''")+"'";
		}
		return subTotal;
	}
	
	
	/** 
	* @Title: getTableFields 
	* @Description: 按照表分类，获取字段信息
	* @return Map<String,List<String>> 表名和字段列表集合 
	*/
	private static Map<String,List<String>> getTableFields(String fields,String tabCond){
		// The first pass collects distinct "table,isMult" keys in first-seen order; isMult is "1"
		// whenever itemId is not "-1". The second pass gives each key one column per fields entry,
		// across all tables, and other tables' measures become sum(0).
		Map<String,List<String>> pmap=new LinkedHashMap<String, List<String>>();
		List<String> tabLi=new ArrayList<String>();
		String[] temp =fields.split(";");
		for(int i=0;i<temp.length;i++){
			//获取表名集合
			String tabNm=temp[i].split(",")[0];
			String itemID=temp[i].split(",")[3];
			String isMult="0";
			if(!itemID.equals("-1")){
				isMult="1";
			}
			if(tabLi.indexOf(tabNm+","+isMult)<0){
				tabLi.add(tabNm+","+isMult);
			}
		}
		for(int i=0;i<tabLi.size();i++){
			//取每个表的字段信息
			String tabNm=tabLi.get(i).split(",")[0];
			List<String> colLi=new ArrayList<String>();
			
			for(int j=0;j<temp.length;j++){
				String field="";
				// The index i is used as the table alias number. This relies on the LinkedHashMap
				// keeping the same order when the callers iterate it.
				field=getColField(temp[j], tabNm,i);
				colLi.add(field);
			}
			tabNm=getTabNmInludeCond(tabLi.get(i), tabCond);
			pmap.put(tabNm, colLi);
		}
		return pmap;
	}
	
	/**
	 * 获取表名称加上条件
	 * @param tableStr 表名和是否多维标志
	 * @param tabCond 表条件
	 * @return 带条件的子查询
	 */
	private static String getTabNmInludeCond(String tableStr,String tabCond){
		String tb="";
		String isMult=tableStr.split(",")[1];
		String tabNm=tableStr.split(",")[0];
		
		String condStr="";
		// Multi-dimension entries read from MULT_DATA_DETAIL filtered by tab_id equal to the
		// configured table name. tabCond is a JSON list of objects with tablename and cond keys,
		// and the first object whose tablename matches the physical table supplies the extra
		// condition.
		if(isMult.equals("1")){
			tb="MULT_DATA_DETAIL";
		}else{
			tb=tabNm;
		}
		if(!StringUtil.isNull(tabCond)){
			List<LinkedHashMap<String, String>> condLi=JsonUtil.Json2List1(tabCond);
			for(int i=0;i<condLi.size();i++){
				LinkedHashMap<String, String> map=condLi.get(i);
				String condTable=map.get("tablename");
				if(condTable.equals(tb)){
					condStr=map.get("cond");
					break;
				}
			}
		}
		// "where 1=1" lets every following clause start with "and", whether or not a condition was
		// found.
		tb=" (select * from "+tb+" where 1=1 ";
		if(!StringUtil.isNull(condStr)){
			tb+=" and "+condStr;
		}
		if(isMult.equals("1")){
			tb+=" and tab_id="+tabNm;
		}
		tb+=")";
		return tb;
	}
	
	/** 
	* @Title: getColField 
	* @Description: 重新拼接字段
	* @param field
	* @param tableNm
	* @param tabIndex
	* @return 字段 
	*/
	private static String getColField(String field, String tableNm,int tabIndex){
		String column="";
		String[] fieldArr=field.split(",");
		String tName=fieldArr[0];
		String fields=fieldArr[1];
		String itemId=fieldArr[3];
		String colAlias=fieldArr[4];
		// Example: for "T1,AMT,x,-1,A" with tableNm T1 and index 0, the result is
		// "sum(tab_0.AMT)||'' A". With itemId 5 it becomes "sum(case when tab_0.item_id=5 then
		// tab_0.AMT else 0 end)||'' A". For any other table it is "sum(0)||'' A", which keeps the
		// alias and contributes zero.
		if(tName.equals(tableNm)){//属于同一个表，就取字段值，其它表填0
			//如果是多维需加判断条件
			if(itemId.equals("-1")){
				column="sum(tab_"+tabIndex+"."+fields+")||'' "+colAlias;
			}else{
				column="sum(case when tab_"+tabIndex+".item_id="+itemId+" then tab_"+tabIndex+"."+fields+" else 0 end)||'' "+colAlias;
			}
		}else{
			column="sum(0)||''  "+colAlias;
		}
		return column;
	}
	
	/**
	 * 获取处理后的表达式
	 * @param expStr
	 * @return
	 */
	public static List<Map<String,String>> getExpLi(String expStr){
		List<Map<String,String>> expLi=new ArrayList<Map<String,String>>();
		// Each ";" entry has the form "col,expr,decimal" and is split on commas. Braces in expr
		// are turned into square brackets before being passed to CalculateVars.funcPakageName.
		String[] expArr=expStr.split(";");
		for(int i=0;i<expArr.length;i++){
			Map<String,String> map=new LinkedHashMap<>();
			String[] exp=expArr[i].split(",");
			String expf=exp[1].replaceAll("\\{", "\\[");
			expf=expf.replaceAll("\\}", "\\]");
			expf=CalculateVars.funcPakageName(expf);
			map.put("col", exp[0]);
			map.put("expr", expf);
			map.put("decimal", exp[2]);
			
			expLi.add(map);
		}
		return expLi;
	}
}
