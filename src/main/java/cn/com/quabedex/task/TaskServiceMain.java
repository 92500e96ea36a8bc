/*
 * Runs stored tasks on a schedule and on demand, as a servlet that starts a background scheduler
 * in init and stops it in destroy. Each scheduled pass loads the planned tasks, groups them by
 * task_level and runs each group concurrently, finishing one group before starting the next. For
 * each automatic task, taskExcuteBranch decides from time_type whether it is due, and
 * taskTypeBranch then dispatches on task_type and writes start time, end time and status through
 * the shared DAO. The public static methods run or manage tasks for callers, and threadMap holds
 * the threads that runTaskThread starts so a rerun can interrupt them.
 */
package cn.com.quabedex.task;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.Log;
import cn.com.brisarex.ParserXmlFile;
import cn.com.brisarex.SoftRegister;
import cn.com.brisarex.SystemFunction;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.tordaVio.bus.DataTaskBus;
import cn.com.welraro.tree.DTree;
import cn.com.calsario.manage.StatisMain;
import cn.com.quabedex.task.dao.TaskServiceDao;
import cn.com.zallario.manage.UploadManage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class TaskServiceMain extends HttpServlet {
	private static final long serialVersionUID = 7526420141024776147L;
	/**
	 * Obtained once when the class loads and shared by every static method and every TaskThread.
	 */
	private static TaskServiceDao taskDao = InnerIndex.getTaskServiceDao();
	/**
	 * Filled only by runTaskThread, keyed by task id; starting the same id again replaces the
	 * entry.
	 */
	private static Map<String, TaskThread> threadMap = new HashMap<String, TaskThread>();
	/**
	 * JSON template of default task fields; getDefArgs parses it again on each call.
	 */
	private static String args = "{'task_name':'','task_desc':'','class_name':'','method_name':'','param_item':'','time_type':1,'exec_hour':0,'interval_hour':1,'task_type':1,'task_level':1," +
			"'task_status':0,'dept_name':'','user_id':0,'task_id':0}";
	private static ServletContext sctx = null;
	private ScheduledExecutorService service = null;
	
	public static LinkedHashMap<String, Object> getDefArgs() {
		return JsonUtil.json2Map(args);
	}
	
	public static class InnerIndex {
		private static TaskServiceDao getTaskServiceDao() {
			return TaskServiceDao.getInstance();
		}
	}

	public TaskServiceMain(){
		// The map is static, so creating a servlet instance discards every thread recorded so far.
		threadMap = new HashMap<String, TaskThread>();
	}

	public void init(ServletConfig config) throws ServletException{
		super.init(config);
		sctx = config.getServletContext();
		sctx.setAttribute("count", 1);
		service=Executors.newSingleThreadScheduledExecutor();
		// The first pass runs 5 minutes after init. Fixed delay on a single thread means the next
		// pass starts interval_minute minutes after the previous runAllTask returns, so passes
		// never overlap.
		service.scheduleWithFixedDelay(new WorkTask(), 5, TaskConstant.interval_minute, TimeUnit.MINUTES);
	}

	public void destroy(){
		if(service != null) service.shutdownNow();
		super.destroy();
	}

	class WorkTask extends TimerTask{  

		public void run() {
			// The exception is caught because an exception escaping a fixed-delay task stops all
			// of its later runs.
			try {
				TaskServiceMain.runAllTask();
			} catch (Exception e) {
				System.out.println("89行=========================运行任务时的错误！"+e.getMessage()+"");
			}
		}
	}
	
	public static String getTask(String userId){
		List<LinkedHashMap<String, String>> task = taskDao.getAllTask(userId);
		return JsonUtil.object2JSON(task);
	}
	
	/**
	 * Returns an empty string if loading the data or building the tree throws.
	 */
	public static String getTaskAuthTree(String dtreeName,String rootName){
		String dTree = "";
		DTree createTree = new DTree();
		try
		{
			List<LinkedHashMap<String, String>> dtreeList = TaskServiceDao.getTaskAuth();
			dTree = createTree.getDtreeStr1(dtreeName, rootName, dtreeList);
		} catch (Exception e) {}
		
		return dTree;
	}
	
	public  static String getUserNameById(String userId){
		return TaskServiceDao.getUserNameById(userId);
	}
	
	/**
	 * Reads the XML under DataTaskBus.dataTaskXmlAddr and returns the fileName of the last entry
	 * that has that key, or an empty string if no entry has it.
	 */
	public static String getTaskOutFileName(String configFileName) {
		String filename = "";
		configFileName = DataTaskBus.dataTaskXmlAddr + configFileName;
		ParserXmlFile xml = new ParserXmlFile();
		List<LinkedHashMap<String, String>> li = xml.getXmlFileList(configFileName);
		for(LinkedHashMap<String, String> lmap : li) {
			if (lmap.containsKey("fileName")) filename = lmap.get("fileName");
		}
		return filename;
	}

	/**
	 * Returns the new id, or the literal string "null" when the insert does not report exactly one
	 * row.
	 */
	public static String insertNewTask(){
		String task_id = taskDao.getLatestTaskId();
		if(taskDao.insertNewTask(task_id) == 1) return task_id;
		return "null";
	}
	
	public static int deleteTask(String task_id){
		if(StringUtil.isNull(task_id)) return -1;
		return taskDao.deleteTask(task_id);
	}
	
	public static int updateTask(LinkedHashMap<String, Object> attrs){
		return taskDao.updateTask(attrs);
	}
	
	/**
	 * Returns 0 after interrupting and -1 if no thread is recorded for the id or the interrupt
	 * throws. An interrupt only sets a flag, so the task stops only if its work checks for it.
	 */
	private static int killTask(String taskid){
		int result = 0;
		try{
			TaskThread t = threadMap.get(taskid);
			t.interrupt();
		}catch(Exception e){
			Log.error(e.toString());
			result = -1;
		}
		return result;
	}
	
	/**
	 * Uses autoType 1, so the schedule checks are skipped and the task runs at once on its own
	 * thread. The new thread is started even if the old one could not be interrupted.
	 */
	public static void runTaskThread(String taskid){
		try
		{
			LinkedHashMap<String, String> taskmap = taskDao.getOneTask(taskid);
			String status = taskmap.get("task_status");
			if(status.equals(String.valueOf(TaskConstant.RUNNING)))
			{
				int result = killTask(taskid);
				if(result!=0)
					taskDao.updateMessage(taskid, "Can't kill the previous thread");
			}
			TaskThread t = new TaskThread(taskid,1,taskmap);
			threadMap.put(taskid, t);
			t.start();
		}
		catch(Exception e)
		{
			taskDao.updateMessage(taskid, "Task failed");
		}
		
	}
	
	/**
	 * 根据任务参数执行任务，不管执行时限是否在计划时间内
	 * */
	public static String runTaskBytaskId(String taskid){
		String str = "0";
		LinkedHashMap<String, String> taskmap = taskDao.getOneTask(taskid);
		String status = taskmap.get("task_status");
		if(status.equals(String.valueOf(TaskConstant.RUNNING)))
			str = String.valueOf(TaskConstant.RUNNING);
		else
			str = taskTypeBranch(1,taskid,taskmap);
		return str ;
	}
	
	/**
	 * Each key k in pmap replaces every "&k" in param_item, in pmap's iteration order. For
	 * example, param_item "n=&d" with {d=5} becomes "n=5". A key that is a prefix of another, such
	 * as a before ab, rewrites the longer placeholder first.
	 */
	public static String runTaskBytaskId(String taskid,Map<String,String> pmap){
		String str = "0";
		LinkedHashMap<String, String> taskmap = taskDao.getOneTask(taskid);
		String param_item = taskmap.get("param_item");
		if(!StringUtil.isNull(pmap))
		{
			for(String para : pmap.keySet())
			{
				param_item = param_item.replace("&"+para, pmap.get(para));
			}
			taskmap.put("param_item", param_item);
		}
		String status = taskmap.get("task_status");
		if(status.equals(String.valueOf(TaskConstant.RUNNING)))
			str = String.valueOf(TaskConstant.RUNNING);
		else
			str = taskTypeBranch(1,taskid,taskmap);
		return str ;
	}
	
	/**
	 * Replaces the stored param_item completely before running.
	 */
	public static String runTaskBytaskId(String taskid,String param_item){
		String str = "0";
		LinkedHashMap<String, String> taskmap = taskDao.getOneTask(taskid);
		taskmap.put("param_item", param_item);
		String status = taskmap.get("task_status");
		if(status.equals(String.valueOf(TaskConstant.RUNNING)))
			str = String.valueOf(TaskConstant.RUNNING);
		else
			str = taskTypeBranch(1,taskid,taskmap);
		return str ;
	}
	
	/**
	 * 执行单个任务LinkedHashMap<String, String>形式，返回任务执行结果
	 * */
	public static String exeSingleTask(LinkedHashMap<String, String> task){
		// A null or empty task returns "1" without running. The task id is null, so no timestamps
		// or status are written.
		String str = "1";
		if(StringUtil.isNull(task)) return str;
		str = taskTypeBranch(1,null,task);
		return str;
	}
	
	/**
	 * 执行任务列表，返回任务执行结果
	 * */
	public static String exeTaskLi(List<LinkedHashMap<String, String>> taskLi,boolean ignore_error){
		String str = "";
		if(StringUtil.isNull(taskLi)) return str;
		for(LinkedHashMap<String, String> task : taskLi)
		{
			String r = taskTypeBranch(1,null,task);
			if(r.equals("1")) continue;
			str += r + JsonUtil.Map2JSON(task)+"执行失败！";
			if(!ignore_error) break;
			else str += "\n";
		}
		if(StringUtil.isNull(str)) str="1";
		return str;
	}
	
	private static void runAllTask(){
		List<LinkedHashMap<String, String>> task = taskDao.getPlanTask();
		if(StringUtil.isNull(task))	return;
		// LinkedHashMap keeps the levels in the order they first appear in the getPlanTask result,
		// and they run in that order, not sorted by value.
		LinkedHashMap<String, List<LinkedHashMap<String, String>>> levermap = new LinkedHashMap<String, List<LinkedHashMap<String, String>>>();
		String task_level = "";
		for(LinkedHashMap<String, String> rmap : task){
			task_level = rmap.get("task_level");
			if(levermap.containsKey(task_level))
				levermap.get(task_level).add(rmap);
			else{
				List<LinkedHashMap<String, String>> subLi = new ArrayList<LinkedHashMap<String, String>>();
				subLi.add(rmap);
				levermap.put(task_level, subLi);
			}
		}
		boolean flg = true; 
		ExecutorService pool=null;
		for(String lev : levermap.keySet()){
			flg = true;
			List<LinkedHashMap<String, String>> subLi = levermap.get(lev);
			// A new pool is made for each level. After shutdown, isTerminated is polled every 500
			// ms, so the next level starts only after every task in this level has finished.
			pool = Executors.newCachedThreadPool();
			for(LinkedHashMap<String, String> t : subLi){
				// autoType 0 sends each task through the schedule checks in taskExcuteBranch.
				pool.execute(new TaskThread(t.get("task_id"),0,t));
			}
			pool.shutdown();
			try{
				while(flg){
					if(pool.isTerminated()){
						pool = null;
						flg = false;
						break;
					}
					Thread.sleep(500);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}	
		levermap = null;
	}
	
	/**
	 * Returns "0" when the task is not due at this pass. With autoType 1, the time checks are
	 * skipped.
	 */
	private static String taskExcuteBranch(String taskId,int autoType,LinkedHashMap<String, String> task){
		 String str = "0";
		if(autoType == 1)
			str = taskTypeBranch(autoType,taskId,task);
		else {
			int timeType = Integer.parseInt(task.get("time_type"));
			int execHour = Integer.parseInt(task.get("exec_hour"));
			int intervalHour = Integer.parseInt(task.get("interval_hour"));
			String endDt = task.get("end_time");
			String curDt = DateUtil.getCurrentDate1("yyyyMMddHHmmss");
			String curHour = DateUtil.getCurrentDate1("yyyyMMddHH");
			String status = task.get("task_status");
			String endHour = "";
			if(!StringUtil.isNull(endDt) && endDt.length()>=10)
				endHour = endDt.substring(0,10);
			// interval_hour counts minutes here. For example, end_time 10:00:00 with interval 30
			// makes the task due from 10:30:00. A missing end_time or "0" means it runs now.
			if(timeType == TaskConstant.spacerMinute){
				String nextDt = DateUtil.dateTimeAdd(endDt,Calendar.MINUTE,intervalHour);
				if(StringUtil.isNull(endDt) || endDt.equals("0") || DateUtil.compareTo(nextDt, curDt, "yyyyMMddHHmmss")<=0)//nextDt<=curDt
					str = taskTypeBranch(autoType,taskId,task);
			}else if(timeType == TaskConstant.spacerHour){
				String nextDt = DateUtil.dateTimeAdd(endDt,Calendar.HOUR_OF_DAY,intervalHour);
				if(StringUtil.isNull(endDt) || endDt.equals("0") || DateUtil.compareTo(nextDt, curDt, "yyyyMMddHHmmss")<=0)//nextDt<=curDt
					str = taskTypeBranch(autoType,taskId,task);
			}else if(timeType == TaskConstant.everWeekN){
				if(DateUtil.getWeekDay() == intervalHour && execHour == DateUtil.getDayHour()){
					if(endHour.equals(curHour) && status.equals(String.valueOf(TaskConstant.Succeed)))
						str = "1";	
					else
						str = taskTypeBranch(autoType,taskId,task);
				}
			}else if(timeType == TaskConstant.everMonthN){
				// Same rule as the weekly case, with interval_hour holding the day of the month.
				if(DateUtil.getMohthDay() == intervalHour && execHour == DateUtil.getDayHour()){
					if(endHour.equals(curHour) && status.equals(String.valueOf(TaskConstant.Succeed)))
						str = "1";	
					else
						str = taskTypeBranch(autoType,taskId,task);
				}
			}else if(timeType == TaskConstant.everyDay){
				int dhour = DateUtil.getDayHour();
				if(execHour == dhour){
					if(endHour.equals(curHour) && status.equals(String.valueOf(TaskConstant.Succeed)))
						str = "1";	
					else
						str = taskTypeBranch(autoType,taskId,task);
				}else if(execHour < dhour){
					String curDay = curHour.substring(0,8);
					if(StringUtil.isNull(endHour) || DateUtil.compareTo(endHour.substring(0,8), curDay, "yyyyMMdd")<0)
						str = taskTypeBranch(autoType,taskId,task);
				}
			}
		}
		return str;
	}
	
	//type:1,手动，0,系统自动
	private static String taskTypeBranch(int autoType,String taskId,LinkedHashMap<String, String> task){
		String str = "0";
		if(!SoftRegister.regValidate()){
			System.out.println("软件已到期,请联系供应商!!");
			return str;
		}
		String startDt = DateUtil.getCurrentDate1("yyyyMMddHHmmss");
		if(!StringUtil.isNull(taskId))
			taskDao.updateTaskStartTime(taskId, startDt);
		try{
			String param_item = task.get("param_item");
			param_item = SystemFunction.repSysFuncVal(null, param_item);
			// If task_type matches no branch or the executor throws, str stays "0" and the task is
			// recorded as Fail.
			int taskType = Integer.parseInt(task.get("task_type"));
			if(taskType == TaskConstant.type_workFlow){
				String flowId = param_item;
				str = StatisMain.runTaskByFlowId(flowId);
			}else if(taskType == TaskConstant.type_javaClass){
				str = TaskServiceCase.runTaskByReflect(task.get("class_name"),task.get("method_name"),param_item);
			}else if(taskType == TaskConstant.type_localBat){
				str = TaskServiceCase.runTaskByLocalBat(param_item);
			}else if(taskType == TaskConstant.type_dbProcedure)
				str = taskDao.excuProcedure(param_item);
			else if(taskType == TaskConstant.type_dbSql)
				str = taskDao.excuDbSql(param_item);
			else if(taskType == TaskConstant.type_dataTask)
				str = DataTaskBus.executeDataTask(param_item);
			else if(taskType == TaskConstant.type_ETL)
				str = UploadManage.etlDataUpdate(param_item);
		}catch(Exception e){System.out.println("执行任务时taskTypeBranch报错======"+e.getStackTrace());}
		int status = TaskConstant.Fail;
		String endTime = DateUtil.getCurrentDate1("yyyyMMddHHmmss");
		// An empty result counts as success and is normalised to "1". Any other text is stored as
		// the failure message.
		if(str.equals("1") || StringUtil.isNull(str)){
			status = TaskConstant.Succeed;
			str="1";
		}
		if(!StringUtil.isNull(taskId))
			taskDao.updateEndTime(taskId, endTime, status, str);
		return str;
	}
	
	/**
	 * Used in two ways: submitted to a pool by runAllTask, where workThread stays null, or started
	 * through start() by runTaskThread. interrupt() needs start() to have been called.
	 */
	static public class TaskThread implements Runnable {
		private String taskid;
		private int autoType = 0;
		private LinkedHashMap<String, String> task = new LinkedHashMap<String, String>();
		private Thread workThread;
		
		public TaskThread(String taskid,int autoType,LinkedHashMap<String, String> task){
			this.taskid = taskid;
			this.autoType = autoType;
			this.task = task;
		}
		
		public void run() {
			try {
				// The result is discarded because taskTypeBranch already recorded the status.
				TaskServiceMain.taskExcuteBranch(taskid,autoType,task);
			} catch (Exception e) {
				e.getStackTrace();
				taskDao.updateMessage(taskid, "Interrupted");
			}
		}
	
		public void start() {
			// Calling start again on the same instance does nothing.
			if (workThread == null) {
				workThread = new Thread(this,taskid);
				workThread.start();
			}
		}
		
		public void interrupt(){
			workThread.interrupt();
		}
	}
	
	/**
	 * Runs one scheduled pass directly, without the servlet or its timer.
	 */
	public static void main(String[] args) throws Exception{
		runAllTask();
	}
}
