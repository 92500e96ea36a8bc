/*
 * Manages time versions (periods) of graded base tables: it creates, lists, publishes, closes and
 * removes rows of SYS_BASE_PERIOD_RELATE, along with each period's rows in its base table.
 * Publishing copies the table's registered subjects from SYS_BASE_REG_RELATE into the base table.
 * It can also spread them over MULT_ITEM into MULT_DATA_DETAIL, runs the configured pre- and
 * post-publish tasks, and then marks the period status 1. Closing a period (status 3) only
 * succeeds once every original row of that period has DATA_STATUS 2; AutoAcceptBaseTab can force
 * that state, and updateOverTimePStatue closes overdue periods in bulk. Database calls go through
 * one shared static DAO, and most methods report outcomes as numeric strings such as "0", "-1" and
 * "-2".
 */
package cn.com.valleDex.manage.service;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.valleDex.GradingDataPad;
import cn.com.valleDex.GradingDataSum;
import cn.com.valleDex.GradingUpdateLastPeriod;
import cn.com.valleDex.manage.dao.GReport_ManageDao;
import cn.com.valleDex.manage.dao.impl.GReport_ManageDaoImpl;
import cn.com.valleDex.manage.sqlDefine.AbstractSql;
import cn.com.valleDex.manage.sqlDefine.SqlFactory;
import cn.com.quabedex.task.TaskServiceMain;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

//分级分析时间版本关联
public class GR_PeriodService {

	/**
	 * Period-to-table relation table; listing, paging and duplicate checks all read it.
	 */
	private final static String PERIODTB = "SYS_BASE_PERIOD_RELATE";
	/**
	 * Subject registration table whose rows publishPeriodRelate copies into the base table.
	 */
	private final static String REGTB = "SYS_BASE_REG_RELATE";
	private final static String MULT_ITEM = "MULT_ITEM";
	/**
	 * Shared by static and instance methods alike; no per-call DAO is created.
	 */
	private static GReport_ManageDao GMDao = new GReport_ManageDaoImpl();
	private static GR_RegService grService = new GR_RegService();
	/**
	 * Builds the paginated SELECT used by the paged list.
	 */
	private static AbstractSql am = SqlFactory.getInstance();

	/**
	 * Closes open periods in bulk. A null or empty delayDay leaves the delay at 0, and a
	 * non-numeric value makes parseInt throw. Returns "1" whatever happened to each period.
	 */
	public static String updateOverTimePStatue(String delayDay) {
		GR_PeriodService gps = new GR_PeriodService();
		int delayTime = 0;
		if (!StringUtil.isNull(delayDay)) {
			delayTime = Integer.parseInt(delayDay);
		}
		String checktime = DateUtil.getCurrentDate2("yyyyMMdd", 5, delayTime);
		// Only status-1 (published) periods are picked; the join supplies BASE_TAB so that each
		// period's own base table can be checked.
		String sql = "select t.*,m.BASE_TAB,m.TAB_NM from SYS_BASE_PERIOD_RELATE t,SYS_BASE_TAB_MANAGE m where t.PERIOD_STATUS=1 and t.COLSE_DT<? and t.TAB_ID=m.TAB_ID";
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, checktime);
		// 需要过期处理的时间版本列表
		ArrayList<LinkedHashMap<String, String>> overPeriodList = new ArrayList<LinkedHashMap<String, String>>();
		overPeriodList = GMDao.getTBData(sql, pmap);
		for (LinkedHashMap<String, String> dataMap : overPeriodList) {
			String period_cd = dataMap.get("period_cd");
			String base_tab = dataMap.get("base_tab");
			String tab_id = dataMap.get("tab_id");
			// 判断该时间的建立的主体信息是否全部审核
			String UnAuditCount = CheckBaseTabIsAllAudit(period_cd,base_tab);
			// UnAuditCount=0表示数据全部审核
			if (UnAuditCount.equals("0")) {
				// updatePeriodStatue repeats the audit check before writing status 3, so rows that
				// change between the two checks yield "-2" and the period stays open.
				gps.updatePeriodStatue(tab_id, period_cd, base_tab, "3");
			}
		}
		return "1";
	}

	/**
	 * Counts original rows (ORIGINAL_FLAG=0) of the period whose DATA_STATUS is not 2; the string
	 * "0" means the period is fully audited.
	 */
	public static String CheckBaseTabIsAllAudit(String period_cd,String base_tab) {
		String sql = new StringBuilder("select count(*) from ").append(base_tab)
				.append(" where PERIOD_CD=? and ORIGINAL_FLAG=0 and DATA_STATUS<>2").toString();
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, period_cd);
		return GMDao.getColval(sql, pmap);
	}
	
	/**
	 * Sets every original row of the period to DATA_STATUS 2, so CheckBaseTabIsAllAudit then
	 * returns "0" and status 3 can be set. Returns -1 without touching the database when base_tab
	 * is null or empty; otherwise returns the DAO's update result.
	 */
	public static int AutoAcceptBaseTab(String period_cd,String base_tab) {
		int result = -1;
		if(StringUtil.isNull(base_tab)){
			return result;
		}
		String sql = new StringBuilder("update ").append(base_tab)
				.append(" set DATA_STATUS=2 where PERIOD_CD=? and ORIGINAL_FLAG=0").toString();
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, period_cd);
		result = GMDao.insertOrUpdatesql(sql, pmap);
		return result;
	}

	/*
	 * 根据SYS_BASE_TAB_MANAGE表中TAB_ID获取该基础表的发布时间版本列表页面可用的json
	 */
	public String getPeriodRelateTabList(int pagenumber, int pagesize, String tb_id, String periodcd, String periodcn) {
		Map baseTabMap = new HashMap();
		ArrayList<LinkedHashMap<String, String>> arrayList = new ArrayList<LinkedHashMap<String, String>>();
		String searchsql = "";
		searchsql = getPeriodRealateTabSql(tb_id, periodcd, periodcn);
		String ordersql = "order by PERIOD_CD desc";
		// Row numbers are 1-based and inclusive, so page 3 with size 10 gives beginid 21 and endid
		// 30.
		int beginid = (pagenumber - 1) * pagesize + 1;
		int endid = pagenumber * pagesize;
		String sql = am.getPaginateDatasql(beginid, endid, searchsql, ordersql, PERIODTB);
		arrayList = GMDao.getTBData(sql, null);
		// The total uses the same where clause as the page, so the count matches the filtered rows
		// rather than the whole table.
		String tabCount = GMDao.getTBCount(PERIODTB, searchsql);
		baseTabMap.put("total", tabCount);
		baseTabMap.put("rows", arrayList);

		return JsonUtil.object2JSON(baseTabMap);
	}

	/*
	 * 根据SYS_BASE_TAB_MANAGE表中SYS_BASE_PERIOD_RELATE获取该时间表相对应的主体所有版本列表
	 */
	public String getPeriodRelateTabList(String tb_id) {
		ArrayList<LinkedHashMap<String, String>> arrayList = new ArrayList<LinkedHashMap<String, String>>();
		// The id and text aliases give each JSON element just those two keys, with the newest
		// period first.
		String sql = "select PERIOD_CD as id, PERIOD_NM as text from SYS_BASE_PERIOD_RELATE where TAB_ID=? order by PERIOD_CD desc";
		Map<Integer, String> sqlmap = new HashMap<Integer, String>();
		sqlmap.put(1, tb_id);
		arrayList = GMDao.getTBData(sql, sqlmap);
		return JsonUtil.object2JSON(arrayList);
	}

	
	public String getPeriodRelatebyPeriod(String tb_id, String periodcd) {
		ArrayList<LinkedHashMap<String, String>> arrayList = new ArrayList<LinkedHashMap<String, String>>();
		// Returns a JSON array, which is empty when the table/period pair is unknown.
		String sql = "select * from SYS_BASE_PERIOD_RELATE where TAB_ID=? and PERIOD_CD=?";
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, tb_id);
		pmap.put(2, periodcd);
		arrayList = GMDao.getTBData(sql, pmap);
		return JsonUtil.object2JSON(arrayList);
	}

	public String getPeriodRealateTabSql(String tb_id, String periodcd, String periodcn) {
		// tb_id passes through numberLiteral, so a non-numeric id throws before any SQL is built;
		// for example "12" gives "where TAB_ID= 12".
		String searchsql = new StringBuilder("where TAB_ID= ").append(numberLiteral(tb_id)).toString();
		// 单引号转义，防止拼接进like条件时被注入
		if (!StringUtil.isNull(periodcd)) {
			searchsql += " and PERIOD_CD like '%" + periodcd.replace("'", "''") + "%'";
		}
		if (!StringUtil.isNull(periodcn)) {
			searchsql += " and PERIOD_NM like '%" + periodcn.replace("'", "''") + "%'";
		}
		return searchsql;
	}

	/**
	 * Returns "0" when the table has no period with this code; any other count, including a null
	 * one, yields "-1".
	 */
	public String checkPeriodCdRepeat(String tab_id, String period_cd) {
		String flag = "-1";
		String sql = new StringBuilder("select count(*) from ").append(PERIODTB)
				.append(" where TAB_ID=? and PERIOD_CD=?").toString();
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, tab_id);
		pmap.put(2, period_cd);
		String count = GMDao.getColval(sql, pmap);
		if ("0".equals(count)) {
			flag = count;
		}
		return flag;
	}

	/**
	 * Like checkPeriodCdRepeat, but only published or closed rows (PERIOD_STATUS>0) count, so an
	 * unpublished code does not block.
	 */
	public String checkPublishPeriodCdRepeat(String tab_id, String period_cd) {
		String flag = "-1";
		String sql = new StringBuilder("select count(*) from ").append(PERIODTB)
				.append(" where TAB_ID=? and PERIOD_CD=? and PERIOD_STATUS>0").toString();
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, tab_id);
		pmap.put(2, period_cd);
		String count = GMDao.getColval(sql, pmap);
		if ("0".equals(count)) {
			flag = count;
		}
		return flag;
	}

	public String insertOrUpdatePeriodRealate(String tab_id, String period_cd, String period_nm, String start_dt,
			String stop_dt, String colse_dt, String mode) {
		// Mode "1" updates an existing row; any other mode inserts with PERIOD_STATUS 0. Both
		// statements bind in the same order, so one map serves either, and a null mode throws.
		String sql = "insert into SYS_BASE_PERIOD_RELATE(PERIOD_NM,START_DT,STOP_DT,COLSE_DT,PERIOD_STATUS,TAB_ID,PERIOD_CD)values(?,?,?,?,0,?,?)";
		if (mode.equals("1")) {
			sql = "update SYS_BASE_PERIOD_RELATE set PERIOD_NM=?,START_DT=?,STOP_DT=?,COLSE_DT=? where TAB_ID=? and PERIOD_CD=?";
		}
		Map<Integer, String> sqlmap = new HashMap<Integer, String>();
		sqlmap.put(1, period_nm);
		sqlmap.put(2, start_dt);
		sqlmap.put(3, stop_dt);
		sqlmap.put(4, colse_dt);
		sqlmap.put(5, tab_id);
		sqlmap.put(6, period_cd);
		return GMDao.insertOrUpdatesql(sql, sqlmap) + "";
	}

	public String insertPeriodRealateBatch(List<LinkedHashMap<String,String>> PeriodDataList, String tab_id) {
		String result = "-1";
		// Unlike the single insert, the status here comes from each map's PERIOD_STATUS. The keys
		// are upper-case column names, and a missing key binds null.
		String sql = "insert into SYS_BASE_PERIOD_RELATE(PERIOD_NM,START_DT,STOP_DT,COLSE_DT,PERIOD_STATUS,TAB_ID,PERIOD_CD)values(?,?,?,?,?,?,?)";
		List<Map<Integer,String>> paramList = new ArrayList<Map<Integer,String>>();
		for(LinkedHashMap<String,String> hmap :PeriodDataList){
			Map<Integer,String> sqlmap = new HashMap<Integer,String>();
			String PERIOD_CD = hmap.get("PERIOD_CD");
		    String PERIOD_NM = hmap.get("PERIOD_NM");
		    String START_DT = hmap.get("START_DT");
		    String STOP_DT = hmap.get("STOP_DT");
		    String COLSE_DT = hmap.get("COLSE_DT");
		    String PERIOD_STATUS =  hmap.get("PERIOD_STATUS");
		    sqlmap.put(1,PERIOD_NM);
		    sqlmap.put(2, START_DT);
		    sqlmap.put(3, STOP_DT);
		    sqlmap.put(4, COLSE_DT);
		    sqlmap.put(5, PERIOD_STATUS);
		    sqlmap.put(6, tab_id);
		    sqlmap.put(7, PERIOD_CD);
		    paramList.add(sqlmap);
		}
		
		// All rows go to the DAO in a single call, and its return value is passed back as a
		// string.
		result = GMDao.insertOrUpdatePartsqls(sql, paramList)+ "";
		return result;
	}

	/**
	 * Deletes only when CheckBasePeriodExist returns "0". Returns the relation delete count, "-2"
	 * when the count could not be read, or "-1" when non-summary rows with DATA_STATUS above 0
	 * exist.
	 */
	public String removePeriodRelate(String tab_id, String period_cd,String base_tab) {
		String result = "-1";
	    String count = CheckBasePeriodExist(base_tab,period_cd);
	    if(count.equals("0")){
	    	    String sql = "delete from SYS_BASE_PERIOD_RELATE where TAB_ID=? and period_cd=?";
	    		Map<Integer, String> sqlmap = new HashMap<Integer, String>();
	    		sqlmap.put(1, tab_id);
	    		sqlmap.put(2, period_cd);
	    		result = GMDao.insertOrUpdatesql(sql, sqlmap) + "";
	    		// Base-table and detail rows are removed after the relation row; the detail delete
	    		// reuses sqlmap because its two parameters come in the same order.
	    		deleteBaseTabByPERIOD_CD(base_tab, period_cd);
	    		GMDao.insertOrUpdatesql("delete from MULT_DATA_DETAIL where TAB_ID=? and PERIOD_CD=?", sqlmap);
	    }else if(count.equals("-2")){
	    	    result = count;
	    }
		return result;
	}
	
	
	/**
	 * "-2" marks a null or empty count from the DAO; otherwise the count string is returned.
	 * SUM_FLAG=0 limits the count to non-summary rows.
	 */
	public String CheckBasePeriodExist(String base_tab,String period_cd){
		String result = "-2";
		String sql = new StringBuilder("select count(*) from ").append(base_tab)
				.append(" where PERIOD_CD=? and DATA_STATUS>0 and SUM_FLAG=0").toString();
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, period_cd);
		String count = GMDao.getColval(sql, pmap);
		if(!StringUtil.isNull(count)){
			result = count;
		}
		return result;
	}

	public String deleteBaseTabByPERIOD_CD(String base_tab, String period_cd) {
		String sql = new StringBuilder("delete from ").append(base_tab).append(" where PERIOD_CD=?").toString();
		Map<Integer, String> sqlmap = new HashMap<Integer, String>();
		sqlmap.put(1, period_cd);
		return GMDao.insertOrUpdatesql(sql, sqlmap) + "";
	}

	/**
	 * Synchronized on the instance, so publishes made through one service object run one at a
	 * time. Returns the inserted subject count on success, "0" when the table has no registered
	 * subjects, "-1" when the detail fan-out fails, and "-2" when rows were published but a task
	 * run gave "-1".
	 */
	public synchronized String publishPeriodRelate(String tab_id, String period_cd, String relate_type, String base_tab,String sum_type,String storemethod,String taskset,String releastype) {
		String result = "-1";
		String sum_flag = "0";
		
		// Pre-publish tasks (isfinal "-1") run before any insert; their outcome changes only the
		// final code, not whether publishing proceeds.
		String fontTaskresult = runTaskProGram(taskset, period_cd, tab_id, "-1");
		String endTaskresult = "-1";
		String periodCd = numberLiteral(period_cd);
		String tabId = numberLiteral(tab_id);
		// The INSERT...SELECT copies every registered subject of the table, writing the period
		// code, ORIGINAL_FLAG 0 and SUM_FLAG 0 as literals.
		String datasql = new StringBuilder("select COMPAY_REG,REG_COMPAY_CD,REG_COMPAY_NM,").append(periodCd).append(",0,")
				.append(sum_flag).append(" FROM ").append(REGTB).append(" WHERE TAB_ID=").append(tabId).toString();
		// With relate_type "1", REG_COMPAY_CD fills REG_CD and COMPANY_CD gets 0; otherwise
		// COMPAY_REG and REG_COMPAY_CD fill those two columns.
		if (relate_type.equals("1")) {
			datasql = new StringBuilder("select REG_COMPAY_CD,0,REG_COMPAY_NM,").append(periodCd).append(",0,")
					.append(sum_flag).append(" FROM ").append(REGTB).append(" WHERE TAB_ID=").append(tabId)
					.toString();
		}
		String sql = new StringBuilder("insert into ").append(base_tab)
				.append("(REG_CD,COMPANY_CD,REG_COMPANY_NM,PERIOD_CD,ORIGINAL_FLAG,SUM_FLAG) ").append(datasql).toString();
		int count = GMDao.insertOrUpdatesql(sql, null);
		// With no subjects the period is still marked status 1, and no further step runs.
		if(count==0){
			result = count+"";
			updatePeriodStatue(tab_id, period_cd, base_tab,"1");
			return result;
		}
		// For storemethod "1", any negative fan-out result (-1 insert failure or -2 no subjects)
		// deletes the period's base-table and detail rows and returns "-1", leaving the status
		// unchanged.
		if (count>0 && storemethod.equals("1")) {
			count = PublishMultDetailPeriodRelate(tab_id, period_cd, relate_type);
			if (count < 0) {
				deleteBaseTabByPERIOD_CD(base_tab, period_cd);
				Map<Integer, String> sqlmap = new HashMap<Integer, String>();
				sqlmap.put(1, tab_id);
				sqlmap.put(2, period_cd);
				GMDao.insertOrUpdatesql("delete from MULT_DATA_DETAIL where TAB_ID=? and PERIOD_CD=?", sqlmap);
				return result;
			}
			endTaskresult = runTaskProGram(taskset, period_cd, tab_id, "1");
		}else if(count>0 && storemethod.equals("0")){
			// For storemethod "0", updateLastPeriodData runs only when endTaskresult is "0", which
			// is the value returned when no post task was selected or taskSet is empty.
			GradingDataSum.gradingSum("0", tab_id, period_cd);
			endTaskresult = runTaskProGram(taskset, period_cd, tab_id, "1");
			if(endTaskresult.equals("0")){
				GradingUpdateLastPeriod.updateLastPeriodData(tab_id, period_cd, releastype);
			}
		}
		// With a storemethod other than "0" or "1", no post task runs and endTaskresult keeps
		// "-1", so a successful insert still yields "-2".
		if (count > 0) {
			updatePeriodStatue(tab_id, period_cd, base_tab,"1");
			GradingDataPad.dataPadByIdxVal(tab_id, base_tab, period_cd, "");
			
			result = count + "";
			if(fontTaskresult.equals("-1")||endTaskresult.equals("-1")){
				result = "-2";
			}
		}
		return result;
	}
	
	/**
	 * taskSet is parsed first as a JSON array, and if that throws, as a single JSON object.
	 * Results are "1" when tasks ran successfully, "0" when nothing matched or taskSet is empty,
	 * and "-1" on failure.
	 */
	private String runTaskProGram(String taskSet,String period_cd,String tab_id,String type){
		String result = "-1";
		if(StringUtil.isNull(taskSet)){
			return "0";
		}
		try {
			List<LinkedHashMap<String, String>> tasket = JsonUtil.Json2List1(taskSet);
			result = runMultTaskProGram(tasket,period_cd,tab_id,type);
		} catch (Exception e) {
			LinkedHashMap<String, String> tasket = JsonUtil.parseJSON2Map(taskSet);
			result = runSingleTaskProGram(tasket,period_cd,tab_id,type);
		}
		
		return result;
	}
	
	/**
	 * Keeps only the tasks whose run type equals type, rewriting their param_item inside the
	 * caller's maps, then runs them as one batch; any batch result other than "1" becomes "-1".
	 */
	private String runMultTaskProGram(List<LinkedHashMap<String, String>> tasketList,String period_cd,String tab_id,String type){
		List<LinkedHashMap<String, String>> runTaskList = new ArrayList<LinkedHashMap<String, String>>();
		String result;
		for(int i=0;i<tasketList.size();i++){
			LinkedHashMap<String, String> tasketMap = tasketList.get(i);
			String taskRunType = getTaskRunType(tasketMap);
			if(taskRunType.equals(type)){
				String parmStr = tasketMap.get("param_item");
				parmStr = replaceParamItem(parmStr, period_cd, tab_id);
				tasketMap.put("param_item", parmStr);
				runTaskList.add(tasketMap);
			}
		}	
		if(runTaskList.size()==0){
			return "0";
		}
		 result = TaskServiceMain.exeTaskLi(runTaskList, true);	
		if(!result.equals("1")){
			result = "-1";
		}
		return result;
		
	}
	
	private String runSingleTaskProGram(LinkedHashMap<String, String> taskMap,String period_cd,String tab_id,String type){
		String result = "-1";
		String taskRunType = getTaskRunType(taskMap);
		// A type mismatch returns "0" without running the task.
		if(!taskRunType.equals(type)){
			return "0";
		}else{
			String parmStr = taskMap.get("param_item");
			parmStr = replaceParamItem(parmStr, period_cd, tab_id);
			taskMap.put("param_item", parmStr);
			result = TaskServiceMain.exeSingleTask(taskMap);
			if(!result.equals("1")){
				result = "-1";
			}
		}		
		return result;		
	}
	
	/**
	 * A missing isfinal defaults to "1", so unmarked tasks run after publishing, never before.
	 */
	private String getTaskRunType(LinkedHashMap<String, String> taskMap){
		String taskRunType = "";
		if(taskMap.containsKey("isfinal")){
			taskRunType = taskMap.get("isfinal");
		}else{
			taskRunType = "1";
		}
		return taskRunType;	
	}
	
	/**
	 * Parses the value as a BigDecimal and prints it without an exponent, so " 1.50E+2 " becomes
	 * "150". Non-numeric text throws NumberFormatException, and null becomes the SQL word null.
	 */
	private static String numberLiteral(String value) {
		if (value == null) {
			return "null";
		}
		return new BigDecimal(value.trim()).toPlainString();
	}

	/**
	 * Doubles single quotes for values placed inside '...' literals. Null passes through, and
	 * StringBuilder then appends the letters null inside the quotes.
	 */
	private static String quoteText(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Replaces every &period_cd and &tab_id; for example, "p=&period_cd" with period "7" gives
	 * "p=7".
	 */
	private String replaceParamItem(String param_item,String period_cd,String tab_id){
		if(param_item.indexOf("&period_cd")>-1){
			param_item = param_item.replaceAll("&period_cd", period_cd);
		}
		if(param_item.indexOf("&tab_id")>-1){
			param_item = param_item.replaceAll("&tab_id", tab_id);
		}	
		return param_item;
	}

	/**
	 * For each registered subject, inserts one MULT_DATA_DETAIL row per MULT_ITEM item of the
	 * table. Returns -2 when there are no subjects, -1 at the first failed insert (rows from
	 * earlier subjects remain), and 1 otherwise.
	 */
	public int PublishMultDetailPeriodRelate(String tab_id, String period_cd, String relate_type) {
		int result = -1;
		ArrayList<LinkedHashMap<String, String>> regRelateList = grService.getRegListByTID(tab_id);
		String sqlfont = "insert into MULT_DATA_DETAIL(TAB_ID,REG_CD,PERIOD_CD,COMPANY_CD,REG_COMPANY_NM,ITEM_ID,ITEM_NM,ITEM_UNIT,ORIGINAL_FLAG) ";
		if (regRelateList.size() == 0) {
			return -2;
		}
		String tabId = numberLiteral(tab_id);
		String periodCd = numberLiteral(period_cd);
		for (int i = 0; i < regRelateList.size(); i++) {
			String datasql = "";
			String sql = "";
			LinkedHashMap<String, String> dataMap = regRelateList.get(i);
			String com_reg_cd = quoteText(dataMap.get("compay_reg"));
			String reg_com_nm = quoteText(dataMap.get("reg_compay_nm"));
			String reg_com_cd = quoteText(dataMap.get("reg_compay_cd"));
			// relate_type "1" mirrors the base-table copy: reg_compay_cd becomes REG_CD and '0'
			// becomes COMPANY_CD.
			if (relate_type.equals("1")) {
				datasql = new StringBuilder("select ").append(tabId).append(",'").append(reg_com_cd).append("',")
						.append(periodCd).append(",'0','").append(reg_com_nm)
						.append("',ITEM_ID,ITEM_NM,ITEM_UNIT,0 FROM ").append(MULT_ITEM).append(" where TAB_ID=")
						.append(tabId).toString();
			} else {
				datasql = new StringBuilder("select ").append(tabId).append(",'").append(com_reg_cd).append("',")
						.append(periodCd).append(",'").append(reg_com_cd).append("','").append(reg_com_nm)
						.append("',ITEM_ID,ITEM_NM,ITEM_UNIT,0 FROM ").append(MULT_ITEM).append(" where TAB_ID=")
						.append(tabId).toString();
			}
			sql = new StringBuilder(sqlfont).append(datasql).toString();
			int count = GMDao.insertOrUpdatesql(sql, null);
			if (count == -1) {
				return count;
			}
		}
		return 1;

	}

	/**
	 * Status "3" is written only when CheckBaseTabIsAllAudit returns "0"; otherwise the method
	 * returns "-2" without updating. Other statuses are written unconditionally, and the DAO
	 * update count is returned as a string.
	 */
	public synchronized String updatePeriodStatue(String tab_id, String period_cd, String base_tab,String Periodstatue) {
		if(Periodstatue.equals("3")){
			String UnAuditCount = CheckBaseTabIsAllAudit(period_cd, base_tab);
			if(!UnAuditCount.equals("0")){
				return "-2";
			}
		}
		String sql = "update SYS_BASE_PERIOD_RELATE set PERIOD_STATUS=? where tab_id=? and period_cd=?";
		Map<Integer, String> sqlmap = new HashMap<Integer, String>();
		sqlmap.put(1, Periodstatue);
		sqlmap.put(2, tab_id);
		sqlmap.put(3, period_cd);
		return GMDao.insertOrUpdatesql(sql, sqlmap) + "";
	}
	
	/**
	 * Creates the service, which forces the static DAO, registration service and SQL factory to
	 * initialise, then prints "over".
	 */
	public static void main(String[] args) {
		new GR_PeriodService();
		System.out.println("over");
	}

}
