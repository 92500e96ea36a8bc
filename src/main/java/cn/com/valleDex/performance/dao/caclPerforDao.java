/*
 * Reads and writes performance counts through the shared accessor appDba. It lists performance
 * tables with their current periods, counts released, done, undone and accepted rows in a base
 * table for one period, and saves those counts into SYS_BASE_PERFORMANCE with an insert/update
 * pair. It also closes expired periods. The other read methods turn the saved counts into
 * tree-grid rows and drop-down options, grouped by department, class and table, or by region code
 * levels. Many queries carry @1@ or @2@ markers that SqlDefinition.dealSql replaces with text
 * before the remaining ? parameters are bound by position.
 */
package cn.com.valleDex.performance.dao;

import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.jalladex.define.sqldefine.SqlDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class caclPerforDao {

	/**
	 * Obtained once when the class loads and shared by every instance and method.
	 */
	private static DBAccessInterface appDba = DBAUtil.getDBA();


    /**
	 * 绩效一览登记：表信息获取
	 */
	public ArrayList<LinkedHashMap<String, String>> getPerfomanceTabList() {
		String sql = "select spr.TAB_ID,spr.DEPT_ID,spr.DEPT_NM,sbtm.TAB_NM,sbtm.CLASS_CD,sbtm.REPORT_TYPE from SYS_BASE_PERFORMANCE_RELATE spr,SYS_BASE_TAB_MANAGE sbtm where spr.TAB_ID =sbtm.TAB_ID and sbtm.DATA_FLAG=1 order by spr.TAB_ID";
		return appDba.get_ArrayLinkedList(sql, null);
	}
	/**
	 * 绩效一览登记：表信息及当前有效周期获取
	 *
	 * @param checkTime
	 * @return
	 */
	public ArrayList<LinkedHashMap<String, String>> getPerfomanceTabPeriodList(String checkTime) {
		// Both ? take checkTime, so a table is returned only while checkTime is after START_DT and
		// at or before COLSE_DT. A table with no matching period row is dropped by the join, and a
		// table with two matching periods appears twice.
		String sql = "select base.*,sbpr.period_cd from(select spr.TAB_ID,spr.DEPT_ID,spr.DEPT_NM,sbtm.TAB_NM,sbtm.CLASS_CD,sbtm.REPORT_TYPE,sbtm.BASE_TAB from SYS_BASE_PERFORMANCE_RELATE spr,SYS_BASE_TAB_MANAGE sbtm where spr.TAB_ID =sbtm.TAB_ID and sbtm.DATA_FLAG=1  order by spr.TAB_ID ) base,(select TAB_ID,period_cd from SYS_BASE_PERIOD_RELATE where ?>START_DT and ?<=COLSE_DT) sbpr where base.TAB_ID = sbpr.TAB_ID";
		 Map<Integer, String> pMap  = new HashMap<Integer, String>();
		pMap.put(1, checkTime);
		pMap.put(2, checkTime);
		return appDba.get_ArrayLinkedList(sql, pMap);
	}
	/**
	 * 获取单表绩效
	 *
	 * @param basetab
	 * @param periodCd
	 * @return
	 */
	public LinkedHashMap<String, String> getSingleTabPerfomance(String basetab, String periodCd) {
		 // Each count is a one-row subquery, and the outer select joins the four as a cross
		 // product, giving one row. basetab is pasted in as a table name because a bind parameter
		 // cannot stand for one. periodCd is bound four times, once per subquery. When DATA_STATUS
		 // is never null, donenum plus undonenum equals releasenum, and acceptnum is the part of
		 // donenum with status 2.
		 String getCountsql = "select count(1) as";
		 String getreleasesql = getCountsql+" releasenum from "+basetab+" where period_cd = ? and SUM_FLAG=0 and ORIGINAL_FLAG=0";
		 String donesql = getCountsql+" donenum from "+basetab+" where period_cd = ? and SUM_FLAG=0 and ORIGINAL_FLAG=0 and DATA_STATUS <> 0";
		 String undonesql = getCountsql+" undonenum from "+basetab+" where period_cd = ? and SUM_FLAG=0  and ORIGINAL_FLAG=0 and DATA_STATUS = 0";
		 String acceptsql = getCountsql+" acceptnum from "+basetab+" where period_cd = ? and SUM_FLAG=0 and ORIGINAL_FLAG=0 and DATA_STATUS = 2";
		 String sql = "select releasenum,donenum,undonenum,acceptnum from("+getreleasesql+"),("+donesql+"),("+undonesql+"),("+acceptsql+")";
		 Map<Integer, String> pMap = new HashMap<Integer, String>();
		 pMap.put(1, periodCd);
		 pMap.put(2, periodCd);
		 pMap.put(3, periodCd);
		 pMap.put(4, periodCd);
		 return appDba.get_LinkedRow(sql, pMap);
	}
	/**
	 * 保存绩效计算结果
	 * @param resultList
	 * @return
	 */
	public synchronized String savePerfomanceResult(ArrayList<LinkedHashMap<String, String>> resultList) {
		// Both statements list the same eleven values in the same order, with PERIOD_CD, DEPT_ID
		// and TAB_ID last, so a single map per row fits either the insert columns or the update's
		// where clause. Row keys are read in lower case. Because the method is synchronized, saves
		// through the same instance run one at a time.
		String insertsql = "insert into SYS_BASE_PERFORMANCE(DEPT_NM,TAB_NM,RELEASENUM,DONENUM,UNDONENUM,ACCEPTNUM,CLASS_CD,REPORT_TYPE,PERIOD_CD,DEPT_ID,TAB_ID) values(?,?,?,?,?,?,?,?,?,?,?)";
		String updatesql= "update SYS_BASE_PERFORMANCE set DEPT_NM=?,TAB_NM=?,RELEASENUM=?,DONENUM=?,UNDONENUM=?,ACCEPTNUM=?,CLASS_CD=?,REPORT_TYPE=? where PERIOD_CD=? and DEPT_ID=? and TAB_ID=?";
		List<Map<Integer, String>> paramList = new ArrayList<Map<Integer, String>>();
		for (Map<String, String> resultObj : resultList) {
			Map<Integer, String> paraMap = new HashMap<Integer, String>();
			paraMap.put(1,resultObj.get("dept_nm"));
			paraMap.put(2,resultObj.get("tab_nm"));
			paraMap.put(3,resultObj.get("class_cd"));
			paraMap.put(3,resultObj.get("releasenum"));
			paraMap.put(4,resultObj.get("donenum"));
			paraMap.put(5,resultObj.get("undonenum"));
			paraMap.put(6,resultObj.get("acceptnum"));
			paraMap.put(7,resultObj.get("class_cd"));
			paraMap.put(8,resultObj.get("report_type"));
			paraMap.put(9,resultObj.get("period_cd"));
			paraMap.put(10,resultObj.get("dept_id"));
			paraMap.put(11,resultObj.get("tab_id"));
			paramList.add(paraMap);
		}
		return appDba.executeInsertUpdates(insertsql,updatesql, paramList);
	}
	/**
	 * 登记自动停用到期周期
	 *
	 * @param checkTime
	 * @return
	 */
	public int autoBlockPeriod( String checkTime) {
		// Sets PERIOD_STATUS 3 on every period whose COLSE_DT is before checkTime and returns the
		// affected row count. A period closing exactly at checkTime is left alone, which matches
		// the period query above that still treats it as current.
		String sql = "update SYS_BASE_PERIOD_RELATE set PERIOD_STATUS =3 where COLSE_DT<?";
		Map<Integer, String> pMap  = new HashMap<Integer, String>();
		pMap.put(1, checkTime);
		return appDba.executeUpdate(sql, pMap);
	}
	/**
	 * 绩效一览(管理员):树形表格获取
	 *
	 * @param year
	 * @return
	 */
	public List<LinkedHashMap<String, String>> getPerFormanceTreeGird(String year) {
		  // Three unioned levels form the tree. Department rows have ID 'DEP'||DEPT_ID and PID -1.
		  // Class rows have ID 'DEP'||dept||'_CLS'||class, with the department ID as PID. Leaf
		  // rows per table and period point to their class row, and the upper levels sum the leaf
		  // counts. Ordering is by seq: department 5 gives 'A5', class 2 gives 'AB2', and table 7
		  // in period P gives 'AB27'||P.
		  String sql = "select * from(select 'DEP'|| DEPT_ID AS ID, 'DEP'||DEPT_ID AS TEXT,-1||'' as PID ,'closed' as state,DEPT_ID,'' TAB_ID,''TAB_NM, '' PERIOD_CD,'' CLASS_CD,'' REPORT_TYPE,sum(RELEASENUM) RELEASENUM,sum(DONENUM) DONENUM,sum(UNDONENUM) UNDONENUM,sum(ACCEPTNUM) ACCEPTNUM,'A'||DEPT_ID as seq from SYS_BASE_PERFORMANCE  @1@  group by DEPT_ID UNION ALL select 'DEP'||DEPT_ID||'_CLS'|| CLASS_CD AS ID, 'CLS'||CLASS_CD AS TEXT, 'DEP'|| DEPT_ID as PID ,'closed' as state,DEPT_ID,'' TAB_ID,''TAB_NM, '' PERIOD_CD, CLASS_CD,'' REPORT_TYPE,sum(RELEASENUM) RELEASENUM,sum(DONENUM) DONENUM,sum(UNDONENUM) UNDONENUM,sum(ACCEPTNUM) ACCEPTNUM,'AB'||CLASS_CD as seq from SYS_BASE_PERFORMANCE @1@ group by DEPT_ID,CLASS_CD union all select 'TAB'|| TAB_ID||'_PER'||PERIOD_CD AS ID,TAB_NM||'' AS TEXT, 'DEP'||DEPT_ID||'_CLS'|| CLASS_CD as PID ,'' as state,DEPT_ID,TAB_ID||'', TAB_NM, PERIOD_CD||'', CLASS_CD,REPORT_TYPE||'' AS REPORT_TYPE,RELEASENUM,DONENUM,UNDONENUM,ACCEPTNUM,'AB'||CLASS_CD||TAB_ID||PERIOD_CD as seq from SYS_BASE_PERFORMANCE @1@ ) exp order by seq";
		  Map<Integer, String> pMap = new LinkedHashMap<Integer, String>();
		  // The @1@ marker appears once in each of the three branches, so each copy brings one ?
		  // and year is bound three times. substr(PERIOD_CD,0,4) yields the first four characters
		  // of the period code.
		  pMap.put(1, "where substr(PERIOD_CD,0,4) = ?");
		  sql =  SqlDefinition.dealSql(sql, pMap);
		  Map<Integer, String> bindMap = new LinkedHashMap<Integer, String>();
		  bindMap.put(1, year);
		  bindMap.put(2, year);
		  bindMap.put(3, year);
		  return appDba.get_ArrayLinkedList(sql, bindMap);
	}
	/**
	 * 绩效一览(管理员):树形表格获取
	 *
	 * @param year
	 * @param deptSql
	 * @param classSql
	 * @return
	 */
	public List<LinkedHashMap<String, String>> getPerFormanceTreeGird(String year , String deptSql, String classSql) {
		  String sql = "select * from(select 'DEP'|| DEPT_ID AS ID, 'DEP'||DEPT_ID AS TEXT,-1||'' as PID ,'closed' as state,DEPT_ID,'' TAB_ID,''TAB_NM, '' PERIOD_CD,'' CLASS_CD,'' REPORT_TYPE,sum(RELEASENUM) RELEASENUM,sum(DONENUM) DONENUM,sum(UNDONENUM) UNDONENUM,sum(ACCEPTNUM) ACCEPTNUM,'A'||DEPT_ID as seq from SYS_BASE_PERFORMANCE  @1@  group by DEPT_ID UNION ALL select 'DEP'||DEPT_ID||'_CLS'|| CLASS_CD AS ID, 'CLS'||CLASS_CD AS TEXT, 'DEP'|| DEPT_ID as PID ,'closed' as state,DEPT_ID,'' TAB_ID,''TAB_NM, '' PERIOD_CD, CLASS_CD,'' REPORT_TYPE,sum(RELEASENUM) RELEASENUM,sum(DONENUM) DONENUM,sum(UNDONENUM) UNDONENUM,sum(ACCEPTNUM) ACCEPTNUM,'AB'||CLASS_CD as seq from SYS_BASE_PERFORMANCE @1@ group by DEPT_ID,CLASS_CD union all select 'TAB'|| TAB_ID||'_PER'||PERIOD_CD AS ID,TAB_NM||'' AS TEXT, 'DEP'||DEPT_ID||'_CLS'|| CLASS_CD as PID ,'' as state,DEPT_ID,TAB_ID||'', TAB_NM, PERIOD_CD||'', CLASS_CD,REPORT_TYPE||'' AS REPORT_TYPE,RELEASENUM,DONENUM,UNDONENUM,ACCEPTNUM,'AB'||CLASS_CD||TAB_ID||PERIOD_CD as seq from SYS_BASE_PERFORMANCE @1@ ) exp order by seq";

		  // Builds the same tree as the one-argument form, but the filter also carries classSql in
		  // parentheses and, when present, deptSql. Both are pasted as text and must be complete
		  // conditions with no ? of their own, because only three year bindings are supplied.
		  // classSql is always appended, so it must not be empty.
		  String conditonsql = "where substr(PERIOD_CD,0,4) = ?";
		
		  conditonsql = conditonsql+" AND ("+classSql+")";
		  if(!StringUtil.isNull(deptSql)){
			  conditonsql = conditonsql+" AND "+deptSql;
		  }
		 
		  Map<Integer, String> pMap = new LinkedHashMap<Integer, String>();
		  pMap.put(1, conditonsql);
		  sql =  SqlDefinition.dealSql(sql, pMap);
		  Map<Integer, String> bindMap = new LinkedHashMap<Integer, String>();
		  bindMap.put(1, year);
		  bindMap.put(2, year);
		  bindMap.put(3, year);
		  return appDba.get_ArrayLinkedList(sql, bindMap);
	}
	
	/**
	 * 绩效按期间展示的期间选择下拉框
	 *
	 * @return
	 */
	public List<LinkedHashMap<String, String>> getPeriodSelOpts() {
		  // Lists each distinct four-character prefix of PERIOD_CD, newest first, as the id and
		  // the same prefix followed by '年' as the text.
		  String sql = "select period_cd as id,period_cd||'年' as text from(select substr(period_cd,0,4) as  period_cd from SYS_BASE_PERFORMANCE group by substr(period_cd,0,4)) order  by period_cd desc";
		  return appDba.get_ArrayLinkedList(sql, null);
	}
	/**
	 * 绩效按期间展示的期间选择下拉框
	 *
	 * @param conditonsql
	 * @return
	 */
	public List<LinkedHashMap<String, String>> getPeriodSelOpts(String conditonsql) {
		  // conditonsql replaces @1@ whole, so it must bring its own WHERE. No parameters are
		  // bound here. The inner select adds SYSTEM_NM so the condition can filter on it. Options
		  // are full period codes, not year prefixes.
		  String sql = "select period_cd as id,period_cd as text from (select m.*,btm.SYSTEM_NM from  SYS_BASE_PERFORMANCE m,SYS_BASE_TAB_MANAGE btm where m.TAB_ID =btm.TAB_ID ) @1@ group by period_cd order  by period_cd desc";
		  if(!StringUtil.isNull(conditonsql)){
			  Map<Integer, String> pMap = new LinkedHashMap<Integer, String>();
			  pMap.put(1, conditonsql);
			  sql =  SqlDefinition.dealSql(sql, pMap);
		  }
		  return appDba.get_ArrayLinkedList(sql, null);
	}
	/**
	 * 绩效单表按周期数展示:根据主表id获取基础表名、分级ID
	 *
	 * @param tabId
	 * @return
	 */
	public Map<String, String> getBaseTabById(String tabId) {
		// The returned row's base_tab and grade_id values are what getSingleTbPetForTreeGird reads
		// from tabMsg.
		String sql = "select BASE_TAB,GRADE_ID from SYS_BASE_TAB_MANAGE where TAB_ID =?";
		 Map<Integer, String> pMap = new LinkedHashMap<Integer, String>();
		 pMap.put(1,  tabId);
		 return appDba.get_LinkedRow(sql, pMap);
	}
	/**
	 * 绩效单表按周期数展示:树形表格获取
	 *
	 * @param period_cd
	 * @param tabMsg
	 * @return
	 */
	public List<LinkedHashMap<String, String>> getSingleTbPetForTreeGird(String period_cd, Map<String, String> tabMsg) {
		  String sql = "";
		  // Each base-table row adds 1 to releasenum and 1 or 0 to the other counters. REG_CD1
		  // keeps six characters plus '000000', and REG_CD2 keeps nine plus '000'. For example,
		  // '110105012345' gives '110105000000' and '110105012000'.
		  String coreSql ="select substr(REG_CD,0,6)||'000000' AS REG_CD1, substr(REG_CD,0,9)||'000' AS REG_CD2,REG_CD REG_CD3, 1 as releasenum, case when DATA_STATUS <> 0 then 1 else 0 end as donenum, case when DATA_STATUS = 0 then 1 else 0 end as undonenum,case when DATA_STATUS = 2 then 1 else 0 end as acceptnum from @1@ where period_cd = @2@ and SUM_FLAG=0 and ORIGINAL_FLAG=0 ";
		  String base_tab = tabMsg.get("base_tab");
		  String grade_id = tabMsg.get("grade_id");
		  // gradeLevel defaults to 3 when grade_id is empty and sets how many region levels are
		  // unioned. A value above 3 still stops at three levels.
		  int gradeLevel = 3;
		  if(!StringUtil.isNull(grade_id)){
			  gradeLevel = Integer.parseInt(grade_id);
		  }
		  String openType = "";
		  // Counts the copies of coreSql added. Each copy holds one period placeholder, so this
		  // count is also how many times period_cd is bound.
		  int coreCount = 0;
		  if(gradeLevel>=1){
			  coreCount++;
			  // With gradeLevel 3, level 1 becomes "open", level 2 "closed" and level 3 the empty
			  // leaf state.
			  openType = getNodeOpenType(1,gradeLevel);
			  sql+=("select REG_CD1 as id,REG_CD1 as text,'-1' as pid,'"+openType+"' as state,sum(RELEASENUM) RELEASENUM,"+
	                  "sum(DONENUM) DONENUM,sum(UNDONENUM) UNDONENUM,sum(ACCEPTNUM) ACCEPTNUM from("+coreSql+") group by REG_CD1 ");
		  }
		  if(gradeLevel>=2){
			  coreCount++;
			  openType = getNodeOpenType(2,gradeLevel);
			  sql+=(" union all  select REG_CD2 as id,REG_CD2 as text,REG_CD1 as pid,'"+openType+"' as state,sum(RELEASENUM) RELEASENUM,"+
	                  "sum(DONENUM) DONENUM,sum(UNDONENUM) UNDONENUM,sum(ACCEPTNUM) ACCEPTNUM from ("+coreSql+") group by  REG_CD1,REG_CD2 ");
		  }
		  if(gradeLevel>=3){
			  coreCount++;
			  openType = getNodeOpenType(3,gradeLevel);
			  sql+=(" union all  select REG_CD3 as id,REG_CD3 as text,REG_CD2 as pid,'"+openType+"' as state,sum(RELEASENUM) RELEASENUM,"+
			  "sum(DONENUM) DONENUM,sum(UNDONENUM) UNDONENUM,sum(ACCEPTNUM) ACCEPTNUM from ("+coreSql+") group by REG_CD2,REG_CD3 ");
		  }
		  
		  // Wraps the union and attaches SYS_REGION.REG_NM3 wherever a node id equals REG_CD3. The
		  // left join keeps nodes that have no region row.
		  sql ="select exp.*,sr.REG_NM3 as text from("+sql+") exp left join SYS_REGION sr on exp.id = sr.REG_CD3 order by exp.id";
		 
				 
		  Map<Integer, String> pMap = new LinkedHashMap<Integer, String>();
		  pMap.put(1,  base_tab);
		  // @2@ becomes a plain ? so period_cd is bound rather than pasted, while base_tab goes
		  // into the text as a table name.
		  pMap.put(2, "?");
		  sql =  SqlDefinition.dealSql(sql, pMap);
		  Map<Integer, String> bindMap = new LinkedHashMap<Integer, String>();
		  for (int i = 1; i <= coreCount; i++) {
			  bindMap.put(i, period_cd);
		  }
		  return appDba.get_ArrayLinkedList(sql, bindMap);
	}
	/**
	 * 分级地区树形表格，节点打开类型获取
	 *
	 * @param currentLevel
	 * @param allLevel
	 * @return
	 */
	public String getNodeOpenType(int currentLevel,int allLevel ){
		// Returns "closed" for the level just above the leaves, "" for the leaf level and "open"
		// for any higher level. With allLevel 2, level 1 gives "closed" and level 2 gives "". With
		// allLevel 1, level 1 gives "".
		String openType = "open";
		if(currentLevel==(allLevel-1)){
			openType = "closed";
		}else  if(currentLevel==allLevel){
			openType = "";
		}
		
		return openType;
	}
	
	/**
	 * 获取绩效对应的系统表格
	 * @param deptSql
	 * @param classSql
	 * @return
	 */
	public ArrayList<LinkedHashMap<String,String>> getSysSelList(String deptSql, String classSql){
		 // Returns the distinct system names of tables that have saved performance rows passing
		 // classSql and the optional deptSql. Nothing is bound, so both conditions must be literal
		 // SQL.
		 String sql  = " select btm.SYSTEM_NM text from (select TAB_ID  from SYS_BASE_PERFORMANCE  @1@) m ,SYS_BASE_TAB_MANAGE btm where m.TAB_ID =btm.TAB_ID group by btm.SYSTEM_NM order by SYSTEM_NM";
		 String conditonsql = " WHERE ("+classSql+")";
		  if(!StringUtil.isNull(deptSql)){
			  conditonsql = conditonsql+" AND "+deptSql;
		  }
		  Map<Integer, String> pMap = new LinkedHashMap<Integer, String>();
		  pMap.put(1, conditonsql);
		  sql =  SqlDefinition.dealSql(sql, pMap);
		 return appDba.get_ArrayLinkedList(sql, null);
	}
	/**
	 * 按照系统+期间+绩效展示
	 *
	 * @param selsysNm
	 * @param period_cd
	 * @param deptSql
	 * @param classSql
	 * @return
	 */
	public List<LinkedHashMap<String, String>> getPerForBySysData(String selsysNm, String period_cd, String deptSql, String classSql) {
		// The 'DEP' and 'CLS' prefixes match the ID and TEXT forms used in the tree grid.
		String sql = "  select "+
					" exp.*, "+
					" 'DEP'||exp.DEPT_ID as FORMATDEPT_ID, "+
					"'CLS'||exp.CLASS_CD  as FORMATCLASS_CD "+
					"from(SELECT m.DEPT_ID,m.TAB_ID ,m.TAB_NM ,m.PERIOD_CD,m.CLASS_CD,m.REPORT_TYPE,m.RELEASENUM , m.DONENUM,m.UNDONENUM, m.ACCEPTNUM,btm.SYSTEM_NM FROM SYS_BASE_PERFORMANCE m ,SYS_BASE_TAB_MANAGE btm where m.TAB_ID =btm.TAB_ID order by DEPT_ID,TAB_ID  ) exp @1@ ";
		  // period_cd is always bind position 1, and selsysNm takes position 2 only when given.
		  // classSql and deptSql sit between them as pasted text and must contain no ?. The filter
		  // applies outside exp, so it can use SYSTEM_NM.
		  String conditonsql = "where PERIOD_CD = ?";
		  Map<Integer, String> bindMap = new LinkedHashMap<Integer, String>();
		  bindMap.put(1, period_cd);
		  conditonsql = conditonsql+" AND ("+classSql+")";
		  if(!StringUtil.isNull(deptSql)){
			  conditonsql = conditonsql+" AND "+deptSql;
		  }
		  if(!StringUtil.isNull(selsysNm)){
			  conditonsql = conditonsql+" AND SYSTEM_NM = ?";
			  bindMap.put(2, selsysNm);
		  }
		  Map<Integer, String> pMap = new LinkedHashMap<Integer, String>();
		  pMap.put(1, conditonsql);
		  sql =  SqlDefinition.dealSql(sql, pMap);
		return appDba.get_ArrayLinkedList(sql, bindMap);
	}
	//test
	public static void main(String[] args){
		// Needs a working DBAUtil configuration, because appDba is created when the class loads.
		caclPerforDao cd = new caclPerforDao();
		System.out.println(cd.getBaseTabById("1"));
		System.out.println("over");
	}
}
