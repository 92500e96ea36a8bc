/*
 * Manages the base-table registrations kept in SYS_BASE_TAB_MANAGE. It lists, pages, filters,
 * inserts, updates, stops and deletes them, builds a class/report tree, and assembles a summing
 * SQL for one table. Every statement goes through the shared static GMDao, with positional
 * parameters passed as Integer-keyed maps starting at 1. getBaseTabSql builds one filter that is
 * reused for both the page query and the count, so the two agree. Deletion first checks period
 * usage, then removes dependent rows, the template folder and possibly the physical table.
 */
package cn.com.valleDex.manage.service;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.file.FileUtil;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.valleDex.manage.dao.GReport_ManageDao;
import cn.com.valleDex.manage.dao.SystemSourceDao;
import cn.com.valleDex.manage.dao.impl.GReport_ManageDaoImpl;
import cn.com.valleDex.manage.sqlDefine.AbstractSql;
import cn.com.valleDex.manage.sqlDefine.SqlDefinition;
import cn.com.valleDex.manage.sqlDefine.SqlFactory;
import cn.com.valleDex.performance.service.basePeroforService;
import cn.com.welraro.tree.EUITree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GR_BaseService {
	private static final String SYS_BASE_TAB_MANAGE="SYS_BASE_TAB_MANAGE";
	private static final String SYS_REGION_GRADE="SYS_REGION_GRADE";
	private static final String SYS_TAB_TEMPLATE="SYS_TAB_TEMPLATE";
	private static final String SYS_BASE_REG_RELATE="SYS_BASE_REG_RELATE";
	private static final String SYS_BASE_TAB_FIELDS="SYS_BASE_TAB_FIELDS"; 
	/**
	 * Each table's import templates live in a subfolder named by its TAB_ID; DeleteBaseTab removes
	 * that subfolder.
	 */
	private static final String uploadFilePath=PlatformPar.appHome+"/valleDex/manage/tempfile";
	/**
	 * These static instances are shared by both the static and the instance methods.
	 */
	private static AbstractSql am =SqlFactory.getInstance();
	private static BaseTab_Service bs=new BaseTab_Service();
	private static GReport_ManageDao GMDao=new GReport_ManageDaoImpl();
	private static SystemSourceDao ssDao=new SystemSourceDao();
	//查询系统名称
	public static String getSystemNm(String ClassCd){
		String str = "";
    	try{
    		ArrayList<LinkedHashMap<String, String>> systenNmList = new ArrayList<LinkedHashMap<String, String>>();
    		String sql = "select SYSTEM_NM from "+SYS_BASE_TAB_MANAGE+" where SYSTEM_NM is not null";
    		// When ClassCd is empty the map stays null, so the query runs with no bound parameter;
    		// otherwise CLASS_CD=? is bound at position 1.
    		Map<Integer,String> sqlmap=null;
    		if(!StringUtil.isNull(ClassCd)){
    			sql+=" and  CLASS_CD=?";
    			sqlmap=new HashMap<Integer,String>();
    			sqlmap.put(1, ClassCd);
    		}
    		// Grouping yields one row per distinct system name, sorted by name.
    		sql+=" group by SYSTEM_NM order by SYSTEM_NM";
    		systenNmList = GMDao.getTBData(sql,sqlmap);
    		str = JsonUtil.object2JSON(systenNmList);    
    	} catch (Exception e) {
    		e.printStackTrace();
    		// Any failure yields an empty JSON array instead of a partial result.
    		str = "[]";
    		 
    	}
    	return str;	
	}
	/**
	 * 获取分类报表树
	 */
	public static String getClassReportTree(String userId){
    	String clsRepTree = "";
    	try{
    		//---------------------权限更改-------------------------------
    		String classAuthsql = basePeroforService.getAutchClass(userId,"CLASS_CD");
    		if(!StringUtil.isNull(classAuthsql)){
    			classAuthsql = " where "+classAuthsql;
    		}
    		//----------------------------------------------------------------------
    		String sql = "select exp.* from("+
    		"select CLASS_CD as id, '-1' as pid, 'CLS_'||CLASS_CD as text, -1 TAB_ID,'' TAB_CD,'' TAB_NM, '' BASE_TAB,CLASS_CD,'' GRADE_ID,0 as SEQ_NO,"+
    		"'closed' as state from "+SYS_BASE_TAB_MANAGE+"@1@ group by  CLASS_CD "+
    		"UNION ALL "+
    		"select TAB_ID||'' AS ID ,CLASS_CD||'' AS PID, TAB_NM as text, TAB_ID,TAB_CD,TAB_NM,BASE_TAB,CLASS_CD,GRADE_ID||'' GRADE_ID,SEQ_NO,"+
    		"'' state from "+SYS_BASE_TAB_MANAGE+"@1@ ) exp "+
    		"order by CLASS_CD,TAB_ID";
    		//用权限条件替换占位符
    		Map<Integer, String> pMap = new LinkedHashMap<Integer, String>();
        	// Key 1 pairs with both @1@ marks, so the same permission condition goes into each
        	// branch of the union.
        	pMap.put(1, classAuthsql);
        	sql = SqlDefinition.dealSql(sql, pMap);
    		ArrayList<LinkedHashMap<String, String>> clsTreeData = GMDao.getTBData(sql,null);
    		//获取树结构字符串
    		clsRepTree = EUITree.getEUItreeStr("-1", null, clsTreeData);
    		clsTreeData = null;		
    	}
    	catch(Exception e){
    		// Any failure, including in the permission lookup, returns an empty array.
    		return "[]";
    	}
    	return clsRepTree;	
	}
	public String getBaseTabList(int pagenumber,int pagesize,String tab_cd,String tab_nm,String MenuI,String userId,String type_id,String reportTypeCon,String SumTypeCon,String menuList){
		
		String jsonString="";
		Map baseTabMap=new HashMap();
		ArrayList<LinkedHashMap<String, String>> arrayList=new ArrayList<LinkedHashMap<String, String>>();
		String searchsql="";
		String ordersql="order by MENU_ID,SEQ_NO asc";
		searchsql=this.getBaseTabSql(tab_cd,tab_nm,MenuI,userId,type_id,reportTypeCon,SumTypeCon,menuList);
		// Pages are 1-based and the range is inclusive, e.g. page 2 of size 10 gives rows 11 to
		// 20; pagenumber must be at least 1.
		int beginid=(pagenumber-1)*pagesize+1;
		int endid=pagenumber*pagesize;
		String sql=am.getPaginateDatasql(beginid,endid,searchsql,ordersql,SYS_BASE_TAB_MANAGE);
		
		// The same searchsql feeds the count, so total covers every filtered row while rows holds
		// only this page.
		arrayList=GMDao.getTBData(sql,null);
		//获取记录的数量
		String tabCount=GMDao.getTBCount(SYS_BASE_TAB_MANAGE,searchsql);
		//跟前台交换的数据.map
		
		baseTabMap.put("total", tabCount);
		baseTabMap.put("rows", arrayList);
		
		jsonString=JsonUtil.object2JSON(baseTabMap);
		
		return jsonString;
	}
	//根据TabCd，TabName,MenuId查询基础表
	public String getBaseTabSql(String tab_cd,String tab_nm,String MenuID,String userId,String type_id,String reportTypeCon,String SumTypeCon,String menuList)
	{
		// "1=1" lets every later condition be appended with a leading " and".
		String searchsql="where 1=1";
	
		if(!StringUtil.isNull(tab_cd))
		{
			// Doubling single quotes keeps the value inside the literal; the wildcards on both
			// sides make it a substring match.
			searchsql=searchsql+" and TAB_CD like '%"+tab_cd.replace("'", "''")+"%'";
		}
		if(!StringUtil.isNull(tab_nm))
		{
			searchsql=searchsql+" and TAB_NM like '%"+tab_nm.replace("'", "''")+"%'";
		}
		// "-1" means no report-type filter, as it does for the sum type below.
		if(!StringUtil.isNull((reportTypeCon))&&!reportTypeCon.equals("-1"))
		{
			searchsql+=" and REPORT_TYPE ='"+reportTypeCon.replace("'", "''")+"'";
		}
		if(!StringUtil.isNull(SumTypeCon)&&!SumTypeCon.equals("-1"))
		{
			searchsql+=" and SUM_TYPE ='"+SumTypeCon.replace("'", "''")+"'";
		}
		//------------------根据登录用户限制权限---------------------------
		if(!StringUtil.isNull(MenuID)&&!MenuID.equals("-1")&&!StringUtil.isNull(menuList))
		{
			searchsql=searchsql+" and MENU_ID in ("+toQuotedList(menuList)+")";
		}else if(StringUtil.isNull(MenuID)||"-1".equals(MenuID)||StringUtil.isNull(menuList)){
			// The returned string is placed right after "in", so it must carry its own
			// parentheses; when it is empty, "(null)" is used, which matches no row.
			String menulist=SystemSourceDao.getAuthorizedIdListStr(userId,type_id);
			//加入userId的过滤条件
			searchsql+=" and MENU_ID in "+(StringUtil.isNull(menulist)?"(null)":menulist);
		}
		//------------------------------------------------------------------------------------------

		return searchsql;
	}
	/**
	 * Splits on commas and trims each item. It strips one pair of surrounding quotes and
	 * un-doubles the inner quotes, then re-quotes with doubling. E.g. "'a', b ,'o''k'" becomes
	 * 'a','b','o''k'. An empty input yields a single '' item.
	 */
	private static String toQuotedList(String values)
	{
		StringBuilder sb=new StringBuilder();
		for(String item : values.split(","))
		{
			String v=item.trim();
			if(v.length()>=2&&v.startsWith("'")&&v.endsWith("'")){
				v=v.substring(1,v.length()-1).replace("''", "'");
			}
			if(sb.length()>0){
				sb.append(",");
			}
			sb.append("'").append(v.replace("'", "''")).append("'");
		}
		return sb.toString();
	}
	//根据权限过滤
	public ArrayList<LinkedHashMap<String, String>> sortBaseTabListByAuth(ArrayList<LinkedHashMap<String, String>> BaseTabList,String userid)
	{
		ArrayList<LinkedHashMap<String, String>> sortList=new ArrayList<LinkedHashMap<String, String>>();
		
        // Keeps only rows whose "menu_id" value is in the user's authorized list, preserving their
        // original order.
        List<String>  MenuIdlist=SystemSourceDao.getAuthorizedIdList(userid);
    	for(LinkedHashMap<String, String> hMap : BaseTabList)
    	{
    		String menu_id=hMap.get("menu_id");
    		if(MenuIdlist.contains(menu_id))
    		{
    			sortList.add(hMap);
    		}
    	}
		return sortList;
	}
	//根据tab_id删除表信息及其关联信息
	public String DeleteBaseTab(String tab_Id,String base_tab,String storemethod){
		String flag="-1";
		//判断当前的TAB_ID 是否存在 期数中，存在则不允许删除
		int count=Integer.parseInt(GMDao.getBasePeriodCountById(tab_Id));
		if(count==0){
			// The stored table name is read first because the manage row holding BASE_TAB is
			// deleted in the next step.
			String regTab=getBaseTabByTid(tab_Id);
			//删除相关联信息 与数据表
			count=this.DeleteBaseTabAndRelateTab(tab_Id,storemethod);
			//删除导入模板
			String filepath=uploadFilePath+"/"+tab_Id;
			FileUtil.delFilesByPath(filepath, 1);
			//如果存在数据表那么删除数据表
			if(!StringUtil.isNull(base_tab)&&base_tab.equalsIgnoreCase(regTab)){
				String sql="drop "+" table "+regTab;
				GMDao.insertOrUpdatesql(sql,null);
			}
			
			// Returns the delete count, or "-1" when the table is still referenced by periods.
			flag=count+"";
		}
		return flag;
	}
	public int DeleteBaseTabAndRelateTab(String tab_Id,String storemethod)
	{
		String regsql="delete from "+SYS_BASE_REG_RELATE+" where TAB_ID=?";
		String tempsql="delete from "+SYS_TAB_TEMPLATE+" where TAB_ID=?";
		String fieldsql="delete from "+SYS_BASE_TAB_FIELDS+" where TAB_ID=?";
		String basesql="delete from "+SYS_BASE_TAB_MANAGE+" where TAB_ID=?";
		String commentsql="delete from SYS_BASE_INDEX_COMMENT where TAB_ID=?";
		
		Map<Integer,String> sqlmap=new HashMap<Integer,String>();
		sqlmap.put(1, tab_Id);
		
		// All statements bind the same single parameter, TAB_ID, at position 1.
		List<String> sqlList=new ArrayList<String>();
		sqlList.add(regsql);
		sqlList.add(tempsql);
		sqlList.add(fieldsql);
		sqlList.add(basesql);
		sqlList.add(commentsql);
		sqlList.add("delete from SYS_BASE_PERFORMANCE_RELATE where TAB_ID=?");
		//纵向存储时还需删除明细数据
		if(storemethod.equals("1"))
		{
			String multItemsql="delete from MULT_ITEM where TAB_ID=?";
			String multItemIndexsql="delete from MULT_ITEM_INDEX where TAB_ID=?";
			String multItemDetailsql="delete from MULT_DATA_DETAIL where TAB_ID=?";
			
			// With storemethod "1", the MULT_* detail rows for the table are deleted as well; a
			// null storemethod throws at the equals check.
			sqlList.add(multItemsql);
			sqlList.add(multItemIndexsql);
			sqlList.add(multItemDetailsql);
		}
		return GMDao.updatesqlBytrain(sqlList,sqlmap);
	}
	//根据tabId停用表信息
	public String StopBaseTab(String tab_Id)
	{
		// DATA_FLAG 2 marks the table stopped, and STOP_DT records today's date as yyyyMMdd.
		String sql="update "+SYS_BASE_TAB_MANAGE+" set DATA_FLAG=2 ,STOP_DT=? where TAB_ID=?";
		String stopDt=DateUtil.getCurrentDate1("yyyyMMdd");
		Map<Integer,String> sqlmap=new HashMap<Integer,String>();
		sqlmap.put(1, stopDt);
		sqlmap.put(2, tab_Id);
		return GMDao.insertOrUpdatesql(sql, sqlmap)+"";
	}

	//向数据库中插入新表信息
	public String insertIntoTab(String menu_id,String user_id,String tab_cd,String tab_nm,String class_cd,String base_tab,String start_dt,String stop_dt,String report_type,String sum_type,String sum_sql,String relate_type,String grade_id,String data_flag,String storemethod,String seq_no,String system_nm,String data_source,String group_tab,String taskset)
	{
		String sql="insert into "+SYS_BASE_TAB_MANAGE+"(TAB_ID,MENU_ID,CLASS_CD,TAB_CD,TAB_NM,BASE_TAB,START_DT,STOP_DT," +
				"REPORT_TYPE,GRADE_ID,SUM_TYPE,SUM_SQL,RELATE_TYPE,CREATE_DT,USER_ID,DATA_FLAG,STOREMETHOD,SEQ_NO,SYSTEM_NM,DATA_SOURCE,GROUP_TAB,TASKSET" +
				")values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		//设置插入的参数
		Map<Integer,String> sqlmap=new HashMap<Integer,String>();
		// Position 1 is left empty here and filled inside the lock below once the ID is known.
		String createDt=DateUtil.getCurrentDate1("yyyyMMdd");
		sqlmap.put(2, menu_id);
		sqlmap.put(3, class_cd);
		sqlmap.put(4, tab_cd);
		sqlmap.put(5, tab_nm);
		sqlmap.put(6, base_tab);
		sqlmap.put(7, start_dt);
		sqlmap.put(8, stop_dt);
		sqlmap.put(9, report_type);
		sqlmap.put(10, grade_id);
		sqlmap.put(11, sum_type);
		sqlmap.put(12, sum_sql);
		sqlmap.put(13, relate_type);
		sqlmap.put(14, createDt);
		sqlmap.put(15, user_id);
		sqlmap.put(16, data_flag);
		sqlmap.put(17,storemethod);
		sqlmap.put(18,seq_no);
		sqlmap.put(19, system_nm);
		sqlmap.put(20, data_source);
		sqlmap.put(21, group_tab);
		sqlmap.put(22, taskset);
		int count;
		// Locking on the class makes the max+1 lookup and the insert one step for callers in this
		// JVM, so two inserts there cannot take the same ID.
		synchronized(GR_BaseService.class){
			//设置表ID
			String tabId=getTabId();
			sqlmap.put(1, tabId);
			count=GMDao.insertOrUpdatesql(sql, sqlmap);
		}
		return count+"";
	}
	//分类报表中功能。更新表信息
	public String updateTab(String tab_Id,String menu_id,String user_id,String tab_cd,String tab_nm,String class_cd,String base_tab,String start_dt,String stop_dt,String report_type,String sum_type,String sum_sql,String relate_type,String grade_id,String data_flag,String storemethod,String seq_no,String system_nm,String data_source,String group_tab,String taskset)
	{
		// Positions 1 to 19 fill the SET list and position 20 is the TAB_ID key; CREATE_DT is not
		// touched.
		String sql="update "+SYS_BASE_TAB_MANAGE+" set CLASS_CD=?,TAB_CD=?" +
				",TAB_NM=?,BASE_TAB=?,START_DT=?,STOP_DT=?,REPORT_TYPE=?,GRADE_ID=?," +
				"SUM_TYPE=?,SUM_SQL=?,RELATE_TYPE=?,DATA_FLAG=? ,STOREMETHOD=?,SEQ_NO=?,MENU_ID=?,SYSTEM_NM=?,DATA_SOURCE=?,GROUP_TAB=?,TASKSET=? where tab_Id=? ";
		Map<Integer,String> sqlmap=new HashMap<Integer,String>();
		sqlmap.put(1, class_cd);
		sqlmap.put(2, tab_cd);
		sqlmap.put(3, tab_nm);
		sqlmap.put(4, base_tab);
		sqlmap.put(5, start_dt);
		sqlmap.put(6, stop_dt);
		sqlmap.put(7, report_type);
		sqlmap.put(8, grade_id);
		sqlmap.put(9, sum_type);
		sqlmap.put(10, sum_sql);
		sqlmap.put(11, relate_type);
		sqlmap.put(12, data_flag);
		sqlmap.put(13, storemethod);
		sqlmap.put(14, seq_no);
		sqlmap.put(15, menu_id);
		sqlmap.put(16, system_nm);
		sqlmap.put(17, data_source);
		sqlmap.put(18, group_tab);
		sqlmap.put(19, taskset);
		sqlmap.put(20, tab_Id);
		int count=GMDao.insertOrUpdatesql(sql, sqlmap);
		return count+"";
	}

	//查询基础表数据库中的最大ID
	public String getTabId(){
		// With no rows the ID starts at 1; otherwise it is max plus one, e.g. a max of 41 gives
		// "42".
		String maxId=GMDao.getColval("select max(TAB_ID) as MAXID from "+SYS_BASE_TAB_MANAGE,"maxid",null);
		int id=1;
		if(!StringUtil.isNull(maxId)){
			id=Integer.parseInt(maxId)+1;
		}
		return id+"";
	}


	  //返回区域层级信息
	  public String getRegionType()
	  {
		  ArrayList<LinkedHashMap<String, String>> arrayList=new ArrayList<LinkedHashMap<String, String>>();
		  String sql="select * from "+SYS_REGION_GRADE;
		  arrayList=GMDao.getTBData(sql,null);
		  return JsonUtil.object2JSON(arrayList);
	  }
	  //根据TabId从基础表获取基础表名称
	  public String getBaseTabByTid(String tab_id)
	  {
		  // Returns the BASE_TAB of the matching registration; spliceSumSqlByTabId treats an empty
		  // result as no base table.
		  String sql="select BASE_TAB from SYS_BASE_TAB_MANAGE where TAB_ID=?";
		  Map<Integer,String> sqlmap=new HashMap<Integer,String>();
		  sqlmap.put(1,tab_id);
		  return GMDao.getColval(sql, sqlmap);
	  }
		//根据tabId修改当前表的菜单功能
		public String updateTabMenuID(String tab_id,String menu_id)
		{
			String sql="update "+SYS_BASE_TAB_MANAGE+" set MENU_ID=? where TAB_ID=?";
			Map<Integer,String> sqlmap=new HashMap<Integer,String>();
			sqlmap.put(1, menu_id);
			sqlmap.put(2, tab_id);
			return GMDao.insertOrUpdatesql(sql, sqlmap)+"";
		}
	  //通过TABID拼装SUMSQL语句
	  public String spliceSumSqlByTabId(String tab_id)
	  {
		  String sumsql="";
		  
		  String base_tab=getBaseTabByTid(tab_id);
		  if(StringUtil.isNull(base_tab))
				return "-1";
		  
		  // For each field with sum_type and use_flag both "1", fill_type "1" adds (data_expr)
		  // aliased as the field, and any other fill_type adds sum(field). E.g. A (expr B/C, fill
		  // 1) and B (fill 0) on T give "select (B/C) A,sum(B) B from T". A null sum_type,
		  // use_flag or fill_type throws at its equals check.
		  ArrayList<LinkedHashMap<String, String>> FieldList=bs.getSumSqlRelFromField(tab_id);
		  int len=FieldList.size();
		  int sumColNum=0;
		  for(int i=0;i<len;i++)
		  {
			  LinkedHashMap<String,String> fieldMap=FieldList.get(i);
			  String sum_type=fieldMap.get("sum_type");
			  String use_flag=fieldMap.get("use_flag");
			  String field_cd=fieldMap.get("field_cd");
			  String fill_type=fieldMap.get("fill_type");
			  String data_expr=fieldMap.get("data_expr");
			  if(sum_type.equals("1")&&use_flag.equals("1")){
				  if(fill_type.equals("1")){
					  //如果是计算列
					  if(sumColNum==0){
						  sumsql+="select ";
					  }
					  if(sumColNum>0){
						  sumsql+=",";
					  }
					  sumsql+="("+data_expr+")"+" "+field_cd;
				      sumColNum++;
				  }else{
					  //如果是取值列
					  if(sumColNum==0){
						  sumsql+="select ";
					  }
					  if(sumColNum>0){
						  sumsql+=",";
					  }
					  sumsql+="sum("+field_cd+")"+" "+field_cd;
				      sumColNum++; 
				  }
			  }
		  }
		  // The from clause is added only after at least one column, so no qualifying field
		  // returns "", while a missing base table returns "-1".
		  if(sumColNum>0){
		      sumsql+=" from "+base_tab;
		  }
		  return sumsql;
			  
	  }
	  /**
	   * Prints the class/report tree for user "18" as a quick manual check.
	   */
	  public static void main(String[] args){
	  	new GR_BaseService(); 
	  	System.out.println(GR_BaseService.getClassReportTree("18"));
	  }
}
