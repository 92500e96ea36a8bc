/*
 * Builds a lazily expanded region tree of summed report numbers from a business table.
 * getTbinfoFirstNode and getTBChildeNode both build one SELECT through getSearchSql, run it with
 * getTBData and render the rows with EUITree. A child request targets the level one below the
 * clicked node and is limited to that node's region. getSearchSql chains three subqueries, b0 to
 * b2, for plannum, insertnum and checknum. It left-joins b1 and b2 onto b0 by region code, with
 * region column names coming from StaticDefine.
 */
package cn.com.valleDex.tbinfom.service;

import cn.com.brisarex.string.StringUtil;
import cn.com.valleDex.StaticDefine;
import cn.com.valleDex.manage.dao.GReport_ManageDao;
import cn.com.valleDex.manage.dao.impl.GReport_ManageDaoImpl;
import cn.com.welraro.tree.EUITree;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class TbInfoService  {

	private static  GReport_ManageDao GMDao=new GReport_ManageDaoImpl();
	/**
	 * 取得表体信息中最大层次ID
	 * @return
	 */
	public String getMaxGrandId()
	{
		String maxGrandId="3";
		// Returns the highest GRADE_ID in SYS_REGION_GRADE as a string.
		String sql="select max(GRADE_ID) from SYS_REGION_GRADE";
		
		maxGrandId=GMDao.getColval(sql, null);
		
		return maxGrandId;
	}
	
	/**
	 * 再进入表体信息时有层次ID展现第一个节点
	 */
	public String getTbinfoFirstNode(String period,String base_tb,String gradeId,String maxGrandLevel)
	{ 
		// The first load always targets level 1, with no parent condition and pid "0".
		String taregtGradeId="1";// 第一次查询当前层级默认取1
		String haschild="0";//第一次查询的地域有默认无子 然而当默认有子了后永远是有子
		// A chosen level above 1 makes the level-1 nodes expandable; a non-numeric gradeId throws
		// NumberFormatException.
		if(Integer.parseInt(gradeId)>1)
		{
			haschild="1";
		}

		String parentReg="";
		String pid="0";
		String isCom="0";
		// base_tb may hold only letters, digits, underscore and dot; anything else returns ""
		// before any SQL is built.
		if(!base_tb.matches("[A-Za-z0-9_.]+"))
			return "";
		String sql=this.getSearchSql(taregtGradeId,base_tb,period,gradeId,parentReg,pid,maxGrandLevel,isCom,haschild);
		
		ArrayList<LinkedHashMap<String,String>> arrayList=new ArrayList<LinkedHashMap<String,String>>() ;
		arrayList=GMDao.getTBData(sql, null);
		// An empty result gives "" rather than an empty tree.
		if(arrayList.size()==0)
			return "";
		return EUITree.getEUItreeStr(pid,null,arrayList);
	}
	
	
	/**
	 * 取得节点的子节点数据
	 * @param period:现用的年份
	 * @param base_tb：业务表名
	 * @param gradeId：选择的层次ID
	 * @param parentGradeLevel：被点击的节点层次
	 * @param parentReg：当前被点击的节点对应的数据库值 这里目前是省 甘肃省 等
	 * @param maxGrandLevel：层次表的允许最大层次ID 比如报表是用到省level的，最大的就是1但是数据表中有可能存到县、乡
	 * @return
	 */
	public String getTBChildeNode(String period,String base_tb,String gradeId,String maxGrandLevel,String parentGradeLevel,String parentReg,String pid,String isCom,String haschild)
	{
		try {
			//将父级的级别加一循环展现所有急别
			String taregtGradeId=""+(Integer.parseInt(parentGradeLevel)+1);
			String conditionCol=this.getconditionCol(parentGradeLevel,parentReg);
			String sql=this.getSearchSql(taregtGradeId,base_tb,period,gradeId,conditionCol,pid,maxGrandLevel,isCom,haschild);
			
			ArrayList<LinkedHashMap<String,String>> arrayList=new ArrayList<LinkedHashMap<String,String>>() ;
			arrayList=GMDao.getTBData(sql, null);
			if(arrayList.size()==0)
				return "";
			return EUITree.getEUItreeStr(pid,null,arrayList);
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * 根据地域层级ID得到地域对应的字段
	 * @param parentGradeLevel
	 * @param parentReg
	 * @return
	 */
	public String getconditionCol(String parentGradeLevel,String parentReg)
	{
		String parentRegionCol=StaticDefine.getRegionCdField(parentGradeLevel);
		
		// Single quotes are doubled, so parentReg "32'0" becomes ='32''0' inside the literal.
		return parentRegionCol+"='"+parentReg.replace("'","''")+"'";
	}
	
	 
	/**
	 * 得到目标层次的查询语句
	 * @param taregtGradeId 目标层级(加1后的)
	 * @param base_tb 业务表
	 * @param period 时间
	 * @param gradeId 用户选择的显示层级
	 * @param conditionCol 父节点地域查询条件   例如 当查某个节点下级时，需要带入父节点的地域条件:reg_cd=320000000000
	 * @param pid 父节点REGId 例如:id为REG320000000000的节点 值就是REG320000000000
	 * @return
	 */
	public String getSearchSql(String taregtGradeId,String base_tb,String period,String gradeId,String conditionCol,String pid,String maxGrandLevel,String isCom,String haschild)
	{
		String searchsql="";
		if(!base_tb.matches("[A-Za-z0-9_.]+"))
		{
			throw new IllegalArgumentException("base_tb");
		}
		// One subquery per column, aliased b0, b1 and b2 by position.
		String[] colNameList={"plannum","insertnum","checknum"};
		//layer表的地域字段
		//当前levelId查询的表
		String regionCol=StaticDefine.getRegionCdField(gradeId);
		//要展示的目标层级表(默认要查询的是当前层级的下一级 要展示的也就是下一级)
		String targetRegCol= StaticDefine.getRegionCdField(taregtGradeId);
		//要展现的目标层级表(针对层级id 很多描述名称不在一个层级表里的，例如乡经常是精确到村、乡 后面不再有层次表 当添加行政村的名称 乡等字段
		String targetRegNm= StaticDefine.getRegionNmField(taregtGradeId);//展现的名称
		String levelnum=taregtGradeId;//为了展现图表 前段的层级id
		
		//扩展  当前查询的目标小于最大层级不做任何处理 但如果大于最大层次Id则要默认用返回最大值 最经层次的地域展现 并给前段附加标志 那界面上就区别了
		//比如 comid,comname 北京市,中石化 1	如果 isCom=1
		if(Integer.parseInt(taregtGradeId)>Integer.parseInt(maxGrandLevel)&&isCom.equals("1"))
		{
			// Example: target level 4, maxGrandLevel 3 and isCom "1" group by company instead of
			// region, and levelnum becomes the literal 'com'.
			targetRegCol="comid";
			targetRegNm="comname";
			levelnum="'com'";
		}
		//是否需要展现 未展现的话 前段无法通过点击展现子节点 对于最后一级即企业级别的不能展现子级 需要判断赋值
		String hasChildesql="";
		if(haschild.equals("1"))
		{
			// The 'closed' state lets the tree expand a node on click; leaving it out makes the
			// nodes leaves.
			hasChildesql="'closed' state, ";
		}
		for(int i=0;i<colNameList.length;i++)
		{
			String datatype="";
			String colName=colNameList[i];
			String regcol="reg";
			if(i>0)
			{
				// The aliases reg, reg1 and reg2 keep the join columns of the three subqueries
				// distinct.
				regcol="reg"+i;
			}
			//i=0 表示是表内计划 第一次指数重复上报的数据 第二次指数上报的数据 审核的数据 这里要联查
			String dataSourcesql="SELECT region.*, base.num as num,base.COMPANY_CD comid ,base.REG_COMPANY_NM comname from "
					+base_tb+" base "
					+"inner join SYS_REGION region on base.REG_CD= region."+regionCol+" "
					+"and base.PERIOD_CD='"+period.replace("'","''")+"' and base.SUM_FLAG=0 and base.ORIGINAL_FLAG=0";
			//地域定位
			String codeRangesql=this.getCodeRangeByGrantId(gradeId,"region");
			// Levels 1 to 3 limit SUM_CODE to a range; any other level adds no range filter.
			if(!StringUtil.isNull(codeRangesql))
			{
				dataSourcesql+=" and "+codeRangesql;
			}
			
			
			if(i>0)
			{
				datatype=i+"";//重复上报  第二次程序上报  审核
				// i=1 keeps DATA_STATUS=1 and i=2 keeps DATA_STATUS=2. b0 has no status filter, so
				// plannum sums all statuses.
				dataSourcesql+=" and DATA_STATUS="+datatype;
			}
			
			//条件：选择是要展现某地区下的所有地区:左联的时候要加上条件
			if(!StringUtil.isNull(conditionCol))
			{
				dataSourcesql+=" and "+conditionCol;
			}
			
			
			String sql="";
			//显示单位以下的数据需要加上对过（每个条件需要注意是要在如代k值到系里查看地域的情况）
			if(i>0)
			{
				sql+="left join(";
			}
			if(i>0)
			{
				sql+="select * from(select sum(NUM) "+colName+" ,"+targetRegCol+" "+regcol+" from(";
			}
			else
			{
				// Only b0 carries name, state, levelnum, id and pid. Its id is 'REG' joined to the
				// region code, for example REG320000000000.
				sql+="select * from(select sum(NUM) "+colName+" ,"+targetRegCol+" "+regcol+""+","+targetRegNm+" name,"+hasChildesql+levelnum+" levelnum,"+"'REG'||"+targetRegCol+" id,'"+pid.replace("'","''")+"' pid from(";	
			}	
			
			
			sql+=dataSourcesql+")group by "+targetRegCol+","+targetRegNm+")";
			if(i>0)
			{
				sql+=")";
			}
			sql+=" b"+i+" ";
			if(i>0)
			{
				// Left joins keep every b0 region, with null sums where b1 or b2 has no rows.
				// Regions found only in b1 or b2 are dropped.
				sql+="on b"+0+".reg=b"+i+"."+regcol+" ";
			}
			searchsql+=sql;
		}

		searchsql+=" order by reg";

		return searchsql;
	}
	/**
	 * 根据层级id反到范围
	 * @param grade_id
	 * @return
	 */
	public String getCodeRangeByGrantId(String grade_id,String RegionTbName)
	{
		String conditionsql="";
		if(grade_id.equals("1"))
		{
			// Level 1 allows codes 100 to 999, level 2 allows 100100 to 999999, and level 3 allows
			// 100100100 to 999999999.
			return RegionTbName+".SUM_CODE>=100 and "+RegionTbName+".SUM_CODE<=999";
		}
		if(grade_id.equals("2"))
		{
			return RegionTbName+".SUM_CODE>=100100 and "+RegionTbName+".SUM_CODE<=999999";
		}
		if(grade_id.equals("3"))
		{
			return RegionTbName+".SUM_CODE>=100100100 and "+RegionTbName+".SUM_CODE<=999999999";
		}
		
		
		return conditionsql;
	}
	public static void main(String[] args) {
		
		TbInfoService  tService=new TbInfoService();
		// Prints the SQL for level 4 under a level-3 parent in company mode.
		String sql=tService.getSearchSql("4","BASE_SA_01_7","2017", "3","REG_CD3=320281001001", "REG320281001000","3","1","1");
 
		System.out.println(sql);
	}
	 
}
