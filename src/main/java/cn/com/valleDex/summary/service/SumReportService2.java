/*
 * Builds the text of one SQL query for a graded summary report and returns it without running it.
 * getSummarySql parses the field list, getTableFields groups the fields by source table into
 * filtered subqueries, and getToTalSql builds the total rows. When a dimension group is given,
 * getSubTabSql/getSubSql add per-level detail rows and getSubTotalSql adds one header row per
 * dimension, all joined by union all and sorted by sequ. An optional outer GROUP BY then adds up
 * periods or regions. The only shared state is the static tbDao, which supplies each dimension's
 * maximum level.
 */
package cn.com.valleDex.summary.service;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.valleDex.summary.dao.tbSummaryDao;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SumReportService2 {

	/**
	 * Used only by getSubSql, to look up the deepest level of a dimension.
	 */
	private static tbSummaryDao tbDao=tbSummaryService.InnerIndex.getInstance();
	
	/**
	 * 获取分级汇总报表的SQL
	 * @param fields 需要查询的指标项等信息
	 * @param dimTable 分级维度表字段信息
	 * @param dimGroup 分级维度信息<公司表,维度ID,展开层级>多个以分号分割
	 * @param condStr 条件SQL
	 * @param isTimeZone 是否按时区统计0否1是
	 * @param start_dt 时区起始区间
	 * @param stop_dt 时区终止区间
	 * @param tabCond 各表查询条件(JSON列表,含tablename与cond)
	 * @param isOverlay 是否叠加
	 * @param userRegion 当前登录人地区
	 * @return
	 */
	public static String getSummarySql(String fields,String dimTable,String dimGroup,
			String condStr,String isTimeZone,String start_dt,String stop_dt,String tabCond,String isOverlay,String userRegion)
	{
		//fields格式：表名,字段名,期间编码,项目编码,列,排序值
		//0-指标表	1-字段名	2-期间编码	3-项目ID	4-别名 5-排序
		String selectStr="";
		String totalField="";
		String overlayField="";
		//构建查询的指标字段及计算汇总后的字段SELECT字符串
		for(int i=0;i<fields.split(";").length;i++){
			if(i>0){
				selectStr+=",";
				totalField+=",";
				overlayField+=",";
			}
			String col_alias=fields.split(";")[i].split(",")[4];
			// The ||'' turns each sum into text, so these columns line up in the unions with the
			// empty-string columns of the subtotal rows.
			selectStr+="sum(cast("+col_alias+" as number))||'' "+col_alias;
			totalField+="'' "+col_alias;
			overlayField+="sum(cast("+col_alias+" as number)) "+col_alias;
		}
		Map<String,List<String>> tabMap=getTableFields(fields,tabCond,isTimeZone,start_dt,stop_dt,userRegion);
		
		//构建全表及按地区、时间分组汇总的SQL
		String totalSql=getToTalSql(tabMap,isTimeZone,selectStr,userRegion);
		
		String resSql="";
		// Without a dimension group, only the total rows are returned.
		if(StringUtil.isNull(dimGroup))
		{
			//解析出全表分组各指标汇总的SQL
			//解析出按地区分组条件后的全SQL
			resSql=totalSql+" order by name";
		}else
		{
			//解析出带有分级维度信息的按地区分组后的各指标字段汇总SQL
			String sql=getSubTabSql(tabMap,dimGroup,isTimeZone);
			// The map is not read after this point, so clearing it does not affect the rest of the
			// query.
			tabMap.clear();
			
			//解析出各分级维度维度汇总的SQL
			String subTotal=getSubTotalSql(dimGroup,totalField);
			String detailSql="select sequ,name,dim,cd||'' cd,'-' as count,"+selectStr+" from ("+sql+") DetailTab group by name,dim,sequ,cd";
			// Totals get sequ '0', dimension headers get 'A'+i, and details get 'A'+i followed by
			// their level codes. Because the text sort puts each header directly before its own
			// detail rows, the sequ values must keep this shape.
			resSql="select * from ("+totalSql+" union all "+subTotal+" union all "+detailSql+") Tal order by sequ,name,cd";
		}
		//判断是否做叠加合计处理
		if("1".equals(isOverlay)&&"1".equals(isTimeZone)){//时间叠加
			resSql="SELECT SEQU,DIM,CD,COUNT,"+overlayField+" FROM("+resSql+") GROUP BY CD,DIM,SEQU,COUNT ORDER BY sequ,cd";
		}else if("1".equals(isOverlay)){//地区叠加
			resSql="SELECT SEQU,NAME,CD,COUNT,"+overlayField+" FROM("+resSql+") GROUP BY CD,NAME,SEQU,COUNT ORDER BY sequ,cd";
		}
		return resSql;
	}
	
	/**
	 * 分指标所在表构建总计指标的SQL
	 * @return
	 */
	private static String getToTalSql(Map<String,List<String>> tabMap,String isTimeZone,String selectStr,String userRegion)
	{
		String sql="";
		int index=0;
		for(String tn : tabMap.keySet())
		{
			//获取表字段
			List<String> colLi=tabMap.get(tn);
			if(index>0)
				sql+=" union all ";
			
			String subSql="";
			for(int i=0;i<colLi.size();i++)
			{
				if(i>0)
					subSql+=",";
				subSql+=colLi.get(i);
			}
			//获取条件SQL
			String tabAlias="tab_"+index;
			// Rows are limited to the user's exact REG_CD with original_flag=0, applied on top of
			// the filters already in the subquery.
			String dimCond=tabAlias+".REG_CD='"+userRegion+"' and original_flag=0 ";
			// Every table's column list carries every alias, with zeros for fields from other
			// tables, so the union all branches have matching columns.
			sql+="select "+tabAlias+".period_cd,"+subSql+" from "+tn+" "+tabAlias+"  where "+dimCond+" group by "+tabAlias+".period_cd";
			index++;
		}
		//区分是否按时间展开构建不同的总计SQL
		if(isTimeZone.equals("0"))
		{
			sql="select '0' sequ,'总计' name,'' dim,'-' cd,'-' count,"+selectStr+" from ("+sql+") tt";
		}else
			sql="select '0' sequ,period_cd||'' name,'总计' dim,'-' cd,'-' count,"+selectStr+" from ("+sql+") tt group by period_cd";
		return sql;
	}
	
	/**
	 * 按分级维度取指标统计SQL（无分地区查询条件）
	 * @param dimGroup 分级维度信息<公司表,维度ID,展开层级>多个以分号分割
	 * @param totalField 按分组进行各字段统计合计
	 * @return
	 */
	private static String getSubTotalSql(String dimGroup,String totalField)
	{
		String[] dimArr = dimGroup.split(";");
		String subTotal="";
		for(int i=0;i<dimArr.length;i++)
		{
			if(i>0)
				subTotal+=" union all";
			// Each entry is "companyTab,dimId,level". Quotes are doubled before the values are
			// placed into literals.
			String dim=dimArr[i].split(",")[1];
			String companytab=dimArr[i].split(",")[0];
			subTotal+=" select 'A"+i+"' sequ,dim_nm name,'' dim,'-' cd,'-' count,"+totalField+
			" from GRAD_COMPANY_DIM where COMPANY_TAB_ID=(select distinct COMPANY_TAB_ID from GRAD_TAB_COMPANY where COMPANY_TAB='"+companytab.replace("'","''")+"') and DIM_ID='"+dim.replace("'","''")+"'";
		}
		dimArr=null;
		return subTotal;
	}
	
	/**
	 * 构建分级维度按分下种维度统计的SQL
	 * @param dimGroup 分级维度信息<公司表,维度ID,展开层级>多个以分号分割
	 * @return
	 */
	private static String getSubTabSql(Map<String,List<String>> tabMap,String dimGroup,String isTimeZone)
	{
		String[] dimArr = dimGroup.split(";");
		String sql="";
		int index=0;
		for(String tn : tabMap.keySet())
		{
			List<String> colLi=tabMap.get(tn);
			// Index follows the map's insertion order, which matches the tab_N aliases that
			// getTableFields put into the column expressions.
			String subSql=getSubSql(colLi,index,tn,isTimeZone,dimArr);
			if(index>0)
				sql+=" union all ";
			sql+=subSql;
			index++;
		}
		return sql;
	}
	
	/**
	 * 构建分级维度SQL
	 * @param colLi 字段
	 * @param index
	 * @param tn
	 * @param isTimeZone
	 * @param dimArr
     * @return
     */
	private static String getSubSql(List<String> colLi,int index,String tn,String isTimeZone,String[] dimArr)
	{
		String sql="";
		String subSql="";
		//指标表别名
		String tabAlias="tab_"+index;
		for(int i=0;i<colLi.size();i++)
		{
			if(i>0)
				subSql+=",";
			subSql+=colLi.get(i);
		}
		subSql+=" from "+tn+" "+tabAlias;
		//分级维度参数格式：公司表+","+维度编码+","+取值深度1;公司表+","+维度编码+","+取值深度2;
		for(int i=0;i<dimArr.length;i++)
		{
			//分级分层次统计
			if(i>0)
				sql+=" union all ";
			String dim=dimArr[i].split(",")[1];
			// The dimension id is used as a column name and inside a literal, so anything other
			// than letters, digits, _, $ and # throws IllegalArgumentException.
			if(!dim.matches("[A-Za-z0-9_$#]+"))
				throw new IllegalArgumentException("invalid dimension id");
			// Integer.parseInt throws NumberFormatException when the level or the dao's max level
			// is not an integer.
			int level=Integer.parseInt(dimArr[i].split(",")[2]);
			String maxlevel=tbDao.geMaxLevel(dimArr[i].split(",")[0],dim);
			int max=Integer.parseInt(maxlevel);
			//分分别展开的层级进行时间或地区的汇总
			for(int j=1;j<=level;j++)
			{
				//取维度表信息
				String tempSub=subSql+" inner join (select distinct dim_id";
				for(int k=1;k<=j;k++)
					tempSub+=",level_cd"+k+",level_name"+k;
				tempSub+=" from GRAND_DIM_LEVEL where dim_id='"+dim+"' and level_cd"+
				(max-1)+"<>level_cd"+max+") c ";
				tempSub+=" on "+tabAlias+"."+dim+"=c.level_cd"+j;
				if(j>1)//不区分时间地区,都增加下层细分数据明细
					sql+=" union all ";
				
				String sequ="'A"+i+"'";
				String group="";
				for(int j2=1;j2<=j;j2++)
				{
					// sequ becomes, for example, 'A0'||cd1||cd2, which places child rows after
					// their parent prefix when sorted.
					sequ+="|| case when c.level_cd"+j2+" is not null then c.level_cd"+j2+" else "+tabAlias+"."+dim+" end ";
					group+=",c.level_cd"+j2;
				}
				// In time mode, name carries the period and dim carries the level name. Otherwise,
				// name carries the level name and dim is empty.
				if(isTimeZone.equals("1"))
				{
					sql+=" select "+sequ+" sequ,"+tabAlias+".period_cd||'' name,c.level_name"+j+" dim "+
					",case when c.level_cd"+j+" is not null then c.level_cd"+j+" else "+tabAlias+"."+dim+" end  cd,"+tempSub+
					" group by "+tabAlias+".period_cd,c.level_name"+j+group+","+tabAlias+"."+dim;
				}
				else
				{
					sql+=" select "+sequ+" sequ,c.level_name"+j+" name,'' dim "+
					",case when c.level_cd"+j+" is not null then c.level_cd"+j+" else "+tabAlias+"."+dim+" end  cd,"+tempSub+
					" group by c.level_name"+j+group+","+tabAlias+". "+dim;
				}
			}
		}		
		return sql;
	}
	
	/**
	 * 获取字段所在表
	 * @param fields
	 * @return
	 */
	private static Map<String,List<String>> getTableFields(String fields,String tabCond,String isTimeZone,String start_dt,String stop_dt,String userRegion)
	{
		// A LinkedHashMap keeps insertion order, so position i here matches the index used when
		// the map is iterated later.
		Map<String,List<String>> pmap=new LinkedHashMap<String,List<String>>();
		List<String>  tabLi=new ArrayList<String>();
		String[] temp=fields.split(";");
		
		//0-指标表	1-字段名	2-期间编码	3-项目ID
		for(int i=0;i<temp.length;i++)
		{
			// Fields that share table, multi-item flag and period fall into one subquery. In time
			// mode the period is blank, so one table covers all periods.
			String tabKey=getTabKey(temp[i],isTimeZone);
			if(tabLi.indexOf(tabKey)<0)
			{
				tabLi.add(tabKey);
			}	
		}
		for(int i=0;i<tabLi.size();i++)
		{
			String tabNm=tabLi.get(i).split(",")[0];
			List<String> colLi=new ArrayList<String>();
			
			for(int j=0;j<temp.length;j++)
			{
				String field="";
				// A field outside the current group gets sum(0) under its alias, which keeps the
				// column order the same for every table.
				field=getColField(temp[j],getTabKey(temp[j],isTimeZone).equals(tabLi.get(i))?tabNm:"",i);
				colLi.add(field);
			}
			tabNm=getTabNmInludeCond(tabLi.get(i),tabCond,isTimeZone,start_dt,stop_dt,userRegion);
			pmap.put(tabNm,colLi);
		}
		
		return pmap;
	}
	
	private static String getTabKey(String field,String isTimeZone)
	{
		String[] arr=field.split(",");
		// Item id -1 means the named table is read directly ("0"); any other id means
		// MULT_DATA_DETAIL is read ("1"). For "T1,amt,202301,5,c1" with isTimeZone "0", the key is
		// "T1,1,202301".
		String isMult=arr[3].equals("-1")?"0":"1";
		String periodCd="1".equals(isTimeZone)?"":arr[2];
		return arr[0]+","+isMult+","+periodCd;
	}
	
	/**
	 * 构建指标字段的汇总列
	 * @param field
	 * @param tableNm
	 * @param tabIndex
	 * @return
	 */
	private static String getColField(String field,String tableNm,int tabIndex)
	{
		String column="";
		//0-指标表	1-字段名	2-期间编码	3-项目ID	4-别名 5-排序
		String[] fieldArr = field.split(",");
		String tName=fieldArr[0];
		String fields=fieldArr[1];
		String itemId=fieldArr[3];
		String colAlias=fieldArr[4];
		if(tName.equals(tableNm))
		{
			// With item id -1 the whole column is summed; otherwise only rows whose item_id equals
			// the id are counted.
			if(itemId.equals("-1"))
				column="sum(tab_"+tabIndex+"."+fields+")||'' "+colAlias;
			else
				column="sum(case when tab_"+tabIndex+".item_id="+itemId+" then tab_"+tabIndex+"."+fields+" else 0 end)||'' "+colAlias;
		}else
			column="sum(0)||''  "+colAlias;
		return column;
	}
	
	/**
	 * 获取清单报表包含查询条件后的表或子查询结果
	 * @param tableStr 查询指标或子表信息
	 * @param tabCond 各表查询条件
	 * @param isTimeZone 是否以时间展开0否1是
	 * @return
	 */
	private static String getTabNmInludeCond(String tableStr,String tabCond,String isTimeZone,String start_dt,String stop_dt,String userRegion)
	{
		String tb="";
		String isMult=tableStr.split(",")[1];
		String tabNm=tableStr.split(",")[0];
		String condStr="";
		String periodCond="";
		// In time mode the period must fall in the start..stop range, with quotes doubled.
		// Otherwise it must equal the period code from the key.
		if(isTimeZone.equals("1"))
			periodCond="period_cd >= '"+start_dt.replace("'","''") +"' and period_cd <= '"+stop_dt.replace("'","''")+"'";
		else
			periodCond="period_cd ="+tableStr.split(",")[2];
		if(isMult.equals("1"))
			tb="MULT_DATA_DETAIL";
		else
			tb=tabNm;
		
		// The condition comes from the first JSON entry whose tablename equals the resolved table
		// name, and is added to the query as written.
		if(!StringUtil.isNull(tabCond)){
			List<LinkedHashMap<String, String>> condLi = JsonUtil.Json2List1(tabCond);
			for(int i=0;i<condLi.size();i++){
				LinkedHashMap<String, String> map = condLi.get(i);
				String condTable=map.get("tablename");
				if(condTable.equals(tb)){
					condStr=map.get("cond");
					break;
				}
			}
		}
		
		// The text opens a subquery that the lines below add to; it is closed at the end. The
		// whole string is both the map key and the FROM source.
		tb=" (select * from "+tb+" where original_flag=0 and company_cd='0' and "+periodCond;
		// Unless userRegion equals the fixed code, rows are limited to that region and its direct
		// children in VIEW_REGION_TREE.
		tb+="320281000000".equals(userRegion)?"":" and REG_CD in(select id from VIEW_REGION_TREE where ID="+userRegion+" OR PID ="+userRegion+" )";
		if(!StringUtil.isNull(condStr))
			tb+=" and "+condStr;
		// Multi-item rows are filtered by tab_id against the table name taken from the key.
		if(isMult.equals("1"))
			tb+=" and tab_id="+tabNm;
		tb+=")";
		return tb;
	}
}
