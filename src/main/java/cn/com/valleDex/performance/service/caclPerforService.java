/*
 * Serves the performance-check screens and the scheduled check computation, with every query going
 * through the one static caclPerforDao. Screen methods fetch rows and return them as a tree string
 * through EUITree or as a JSON list through JsonUtil. User-scoped queries first ask
 * basePeroforService for a class fragment on CLASS_CD and a department fragment on DEPT_ID and
 * pass both to the DAO. The computation runs in three steps: pick the base tables and periods due
 * on a date, read each table's result counts, then save all result rows in one DAO call.
 */
package cn.com.valleDex.performance.service;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.valleDex.performance.dao.caclPerforDao;
import cn.com.welraro.tree.EUITree;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class caclPerforService {

	/**
	 * Shared by static and instance methods alike, so every call in the class uses the same DAO
	 * object.
	 */
	private static caclPerforDao cfd = new caclPerforDao();
	
	/*
	 * 获取指定年份的考核树表数据
	 */
	public static String getPerFormanceTreeGird(String year) {
	    List<LinkedHashMap<String, String>> perFormanceTreeGird = cfd.getPerFormanceTreeGird(year);
	    // "-1" is passed as the root id that the tree is built under.
	    String treeStr = EUITree.getEUItreeStr("-1", null, perFormanceTreeGird);
	    perFormanceTreeGird = null;
	    return treeStr;
   }
	
	public static String caclPerforSchedule(String sysday) {
		String result = "-1";
		caclPerforService cps = new caclPerforService();
		result = cps.caclBaseTabPerfomance(sysday);
		// Any outcome other than "-1" becomes "1", so the scheduler only sees "-1" or "1".
		if(!result.equals("-1")){
			result = "1";
		}
		return result;
	}

	public  String getPerFormanceTreeGird(String year, String userId,String dept_id) {
		String classsql = basePeroforService.getAutchClass(userId, "CLASS_CD"); 
		String deptSql = basePeroforService.getUserDeptAuth(dept_id, "DEPT_ID");
	    List<LinkedHashMap<String, String>> perFormanceTreeGird = cfd.getPerFormanceTreeGird(year,deptSql,classsql);
	    String treeStr = EUITree.getEUItreeStr("-1", null, perFormanceTreeGird);
	    perFormanceTreeGird = null;
	    return treeStr;
	}
	
	/*
	 * 用于生成单个已配置基础表的模块盘查明细
	 * 
	 */
	public String getSingleTbPerForTreeGrid(String period_cd,String tab_id){
		//刷选tab_id在检测列表中，可以生成检测明细的
		Map<String, String> tabMsg = cfd.getBaseTabById(tab_id);
		// Returns "-1" when the table has no config row or its base_tab is empty, before any
		// detail query runs.
		if(StringUtil.isNull(tabMsg) || StringUtil.isNull(tabMsg.get("base_tab"))){
			//该基础表未配置
			return "-1";
		}
		List<LinkedHashMap<String, String>> perFormanceTreeGird = cfd.getSingleTbPetForTreeGird(period_cd,tabMsg);
		String treeStr = EUITree.getEUItreeStr("-1", null, perFormanceTreeGird);
	    perFormanceTreeGird = null;
	    return treeStr;
	}
	
	/**
	 * 指标抽取方法
	 * 上传日期抽取
	 * 1) 上传日期  为空则抽取当前日月
	 * 2) 筛选当前日期中  需要检测的表格
	 * 3) 筛选相应的期次值
	 * 4) 根据配置，生成考核结果表信息
	 * @param checkTime
	 * @return
	 */
	public String caclBaseTabPerfomance(String checkTime){
		/**
		 * 1) 筛选需要检测的表格与 期次
		 * 2) 循环拿到每个表中的正常 错误的计数值
		 * 3) 保存生产指标表
		 */
		ArrayList<LinkedHashMap<String, String>> checkDetailList =getFilterAtCheckingTabPeriod(checkTime);
		// The step order matters: results are read only for the table and period rows picked for
		// checkTime, and only those results are saved.
		ArrayList<LinkedHashMap<String, String>> resultList =  getPerfomanceResult(checkDetailList);
		String result = savePerfomanceResult(resultList);
		checkDetailList = null;
		resultList = null;
		return result;
	}
	
/*
 * 获取期次的下拉列表
 */

	public static String getPeriodSelOpts(){
		List<LinkedHashMap<String, String>> periodopts = cfd.getPeriodSelOpts();
		String result = JsonUtil.listToString(periodopts);
		periodopts = null;
		return result;
	}
	
	public ArrayList<LinkedHashMap<String, String>> getPerfomanceTabList(){
		return cfd.getPerfomanceTabList();
		
	}
	
	
	/**
	 * 方法一：筛选每个 需要检测的表格与相应期次
	 * @return
	 */
	private ArrayList<LinkedHashMap<String, String>> getFilterAtCheckingTabPeriod(String checkTime) {
		if (StringUtil.isNull(checkTime)) {
			// An empty checkTime falls back to today's date, such as "20190412", in the same
			// yyyyMMdd form callers pass in.
			checkTime = DateUtil.getCurrentDate1("yyyyMMdd");
		}
		return cfd.getPerfomanceTabPeriodList(checkTime);
	}

	/**
	 * 方法二： 拿到每个表的错误情况
	 * @param checkDetailList
	 * @return
	 */
	
	private ArrayList<LinkedHashMap<String, String>> getPerfomanceResult(ArrayList<LinkedHashMap<String, String>> checkDetailList) {
		ArrayList<LinkedHashMap<String, String>> resultList = new ArrayList<LinkedHashMap<String,String>>();
		
		for(int i=0;i<checkDetailList.size();i++){
			LinkedHashMap<String, String> checkObj = checkDetailList.get(i);
			String period_cd = checkObj.get("period_cd");
			String base_tab = checkObj.get("base_tab");
			
			// The DAO map holds the counts for one table and period; the lines below copy in the
			// checked row's department, table, class, period and report type so each saved row can
			// be traced back.
			LinkedHashMap<String, String> perForResultMap = cfd.getSingleTabPerfomance(base_tab,period_cd);
			perForResultMap.put("dept_nm", checkObj.get("dept_nm"));
			perForResultMap.put("tab_nm", checkObj.get("tab_nm"));
			perForResultMap.put("class_cd", checkObj.get("class_cd"));
			perForResultMap.put("period_cd", checkObj.get("period_cd"));
			perForResultMap.put("dept_id", checkObj.get("dept_id"));
			perForResultMap.put("tab_id", checkObj.get("tab_id"));
			perForResultMap.put("report_type", checkObj.get("report_type"));
			resultList.add(perForResultMap);
		}
		return resultList;
	}

	/**
	 * 方法三：保存所有的中间表计算结果
	 * @param resultList
	 */
	private String savePerfomanceResult(ArrayList<LinkedHashMap<String, String>> resultList) {
		return cfd.savePerfomanceResult(resultList);
	}
	/**
	 * 自动锁定期次：当前直接返回"-1"
	 * @return
	 */
	public String autoBlockPeriod(){
		return "-1";
	}
	public static String getSysSelOpt(String dept_id,String userId) {
		String sysSelOptStr="";
		String classsql = basePeroforService.getAutchClass(userId, "CLASS_CD"); 
		String deptSql = basePeroforService.getUserDeptAuth(dept_id, "DEPT_ID");
		List<LinkedHashMap<String, String>> sysSelOptlist = cfd.getSysSelList(deptSql,classsql);
		// Each option's "id" is set to its list position, so three systems get ids "0", "1" and
		// "2" whatever the DAO returned.
		for(int i=0;i<sysSelOptlist.size();i++){
			LinkedHashMap<String, String> sysOptMap = sysSelOptlist.get(i);
			sysOptMap.put("id", i+"");
		}
		sysSelOptStr = JsonUtil.listToString(sysSelOptlist);
		sysSelOptlist = null;
		return sysSelOptStr ;
	}
	/*
	 * 根据选中的系统搜索其下相应的所有期次，返回为下拉菜单中的数据
	 */
	public static String getSelPeriodSysOpt(String SelSysNm){
		// 转义单引号，避免拼接进SQL时被注入
		String conidtionsql = "where SYSTEM_NM='"+String.valueOf(SelSysNm).replace("'", "''")+"'";
		// This overload takes a prepared WHERE clause, so only periods of the chosen system are
		// listed.
		List<LinkedHashMap<String, String>> periodopts = cfd.getPeriodSelOpts(conidtionsql);
		String result = JsonUtil.listToString(periodopts);
		periodopts = null;
		return result;
	}
	/*
	 * 根据所选系统与期次获得二层表格内容数据
	 * period：期次    selsysyNm:系统名称  
	 */
	public String getPerForBySysGrid(String selsysNm,String period_cd, String deptId, String userId){
		// The class and department fragments are built from the caller's user and department
		// before the grid query, so the grid only holds rows that user may see.
		String classsql = basePeroforService.getAutchClass(userId, "CLASS_CD"); 
		String deptSql = basePeroforService.getUserDeptAuth(deptId, "DEPT_ID");
		List<LinkedHashMap<String, String>> perFormanceGird = cfd.getPerForBySysData(selsysNm,period_cd,deptSql,classsql);
		String dataStr =JsonUtil.listToString(perFormanceGird);
		perFormanceGird = null;
		return dataStr;
	}
	/**
	 * Runs the check computation for a fixed date, then prints the period options for one system
	 * name.
	 */
	public static void main(String[] args) {
		caclPerforService ca = new caclPerforService();
		ca.caclBaseTabPerfomance("20190412");
		System.out.println(caclPerforService.getSelPeriodSysOpt("月度省考核指标监测"));
	}
}
