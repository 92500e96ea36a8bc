/*
 * Tests the task scheduler: the task management handler, the timer branch that picks due tasks,
 * DataServlet's run calls, and the runners behind the licence check. Any task that reaches the
 * expired licence check prints EXPIRED and does nothing. The tests capture System.out and treat
 * that text as proof a task was picked. The private runAllTask and taskExcuteBranch are called by
 * reflection, while the reflection, bat, procedure and SQL runners are called directly. Seeded
 * rows use ids beginning 950.
 */
package cn.com.quabedex.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.brisarex.sysdb.util.DBAH2Util;
import cn.com.quabedex.task.dao.TaskServiceDao;
import cn.com.tordaVio.bus.DataTaskBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * 任务调度：任务管理 handler、定时分支、DataServlet 执行接口；授权(overtime 未设)拒绝执行，
 * 授权后面的代码(反射、存储过程、SQL、bat、状态与消息)直接调用内部方法测试。
 */
public class TaskServiceMainTest extends WebAppTestBase {

	private static final String TASK = "/quabedex/task/serverlet/SimilarServer";
	private static final String DATA = "/quabedex/servlet/DataServlet";
	/**
	 * The text printed by the licence check; captured output is searched for it.
	 */
	private static final String EXPIRED = "软件已到期";
	private static final TaskServiceDao dao = TaskServiceDao.getInstance();

	@Test
	public void taskHandlerJobs() throws Exception {
		login("admin", "CHANGE_ME");
		// insert_new_task answers the new id, or the text null when no row was made.
		String id = call(TASK, "operType", "insert_new_task");
		assertNotEquals("null", id);
		// 未传的字段取 getDefArgs 的默认值
		assertEquals("1", call(TASK, "operType", "save_task", "task_id", id, "task_name", "i5^65E5^62A5",
				"task_type", "2", "class_name", "no.such.Clazz", "method_name", "run", "param_item", "a,b"));
		// The escaped task_name is stored decoded. time_type 1 and task_status 0 are filled in
		// although the call never sent them.
		LinkedHashMap<String, String> t = dao.getOneTask(id);
		assertEquals("i5日报", t.get("task_name"));
		assertEquals("no.such.Clazz", t.get("class_name"));
		assertEquals("1", t.get("time_type"));
		assertEquals("0", t.get("task_status"));
		assertTrue(call(DATA, "type", "gettask").contains("{\"id\":\"" + id + "\",\"name\":\"i5日报\"}"));

		// 手动执行：授权已过期，任务不执行，状态和消息不变
		String out = captureOut(() -> call(TASK, "operType", "run_task", "task_id", id), 1);
		assertTrue(out, out.contains(EXPIRED));
		t = dao.getOneTask(id);
		assertEquals("0", t.get("task_status"));
		assertEquals("", t.get("task_msg"));

		assertEquals("admin", call(TASK, "operType", "getUserName", "userId", "0"));
		// getTaskOutFile answers the fileName element of the named XML under dataTaskXmlAddr, or
		// an empty string when the file is absent.
		File xml = new File(DataTaskBus.dataTaskXmlAddr + "i5task.xml");
		xml.getParentFile().mkdirs();
		Files.write(xml.toPath(), "<root><row><fileName>i5out.xls</fileName></row></root>".getBytes(StandardCharsets.UTF_8));
		assertEquals("i5out.xls", call(TASK, "operType", "getTaskOutFile", "filename", "i5task.xml"));
		assertEquals("", call(TASK, "operType", "getTaskOutFile", "filename", "i5none.xml"));

		// Delete answers 1 for an existing row, 0 when nothing was deleted and -1 without a
		// task_id.
		assertEquals("1", call(TASK, "operType", "delete_task", "task_id", id));
		assertEquals("0", call(TASK, "operType", "delete_task", "task_id", id));
		assertEquals("-1", call(TASK, "operType", "delete_task"));
	}

	@Test
	public void dataServletRunCalls() throws Exception {
		DBAH2Util.getInstance().executeUpdate(
				"MERGE INTO SYS_TASKS_SCHEDULE (TASK_ID,TASK_NAME,TASK_TYPE,TASK_STATUS) KEY (TASK_ID) VALUES (95001,'i5',6,0)", null);
		String token = call(DATA, "type", "token", "name", "admin", "pwd", "CHANGE_ME");
		assertEquals("0", call(DATA, "type", "task", "token", token, "id", "95001"));
		// 正在执行的任务不再执行，回答"2"
		dao.updateTaskStartTime("95001", DateUtil.getCurrentDate1("yyyyMMddHHmmss"));
		assertEquals("2", call(DATA, "type", "task", "token", token, "id", "95001"));
		// 不存在的任务：异常，回答空串
		assertEquals("", call(DATA, "type", "task", "token", token, "id", "95999"));
		// etl and landcacl answer 1 and 0 even for an id with no row.
		assertEquals("1", call(DATA, "type", "etl", "token", token, "id", "95999"));
		assertEquals("0", call(DATA, "type", "landcacl", "token", token, "id", "95999", "dt", "202612"));
	}

	/** 定时分支：每种时间类型选中(到达授权检查)与不选中的任务 */
	@Test
	public void timerBranchPicksTasksByTimeType() throws Exception {
		// The times are read once; ago and yesterday give END_TIME values two minutes and one day
		// back.
		int h = DateUtil.getDayHour();
		String now = DateUtil.getCurrentDate1("yyyyMMddHHmmss");
		String ago = DateUtil.dateTimeAdd(now, Calendar.MINUTE, -2);
		String yesterday = DateUtil.dateTimeAdd(now, Calendar.DAY_OF_MONTH, -1);
		// 每N分钟/小时：新任务(END_TIME 空)、崩溃遗留的"0"、已到间隔的都执行
		assertPicked(true, "1", h, 1, "", "1");
		assertPicked(true, "1", h, 1, "0", "1");
		// For type 1 a run two minutes ago is due at interval 1 but not at 5, so the interval
		// counts minutes. For type 2 the same run at interval 1 is not due.
		assertPicked(true, "1", h, 1, ago, "3");
		assertPicked(false, "1", h, 5, ago, "3");
		assertPicked(true, "2", h, 1, "", "1");
		assertPicked(false, "2", h, 1, ago, "3");
		// 每天 exec_hour 点；本小时已成功的不再执行；过了时点而上次在前一天的补执行
		assertPicked(true, "3", h, 0, ago, "-1");
		assertPicked(false, "3", h, 0, now, "3");
		// These cases need a neighbouring hour on the same day, so they are skipped at hour 0 and
		// hour 23.
		if (h > 0) {
			assertPicked(true, "3", h - 1, 0, yesterday, "3");
			assertPicked(true, "3", h - 1, 0, "", "1");
			assertPicked(false, "3", h - 1, 0, now, "3");
		}
		if (h < 23) {
			assertPicked(false, "3", h + 1, 0, yesterday, "3");
		}
		// 每周N(0=周日)、每月N号
		int w = DateUtil.getWeekDay(), d = DateUtil.getMohthDay();
		// The mismatching values stay valid and always differ from today. Example: w=6 gives
		// (6+1)%7=0; d=28 gives 28%28+1=1 and d=31 gives 4.
		assertPicked(true, "4", h, w, yesterday, "3");
		assertPicked(false, "4", h, (w + 1) % 7, yesterday, "3");
		assertPicked(true, "5", h, d, yesterday, "3");
		assertPicked(false, "5", h, d % 28 + 1, yesterday, "3");
	}

	/** runAllTask：只取 TIME_TYPE>0 且状态非0/2 的任务，按级别执行；新的每日任务过了时点不再因 END_TIME 空而中断 */
	@Test
	public void runAllTaskRunsPlannedTasks() throws Exception {
		DBAH2Util h2 = DBAH2Util.getInstance();
		// Gives the previous hour, wrapping 0 to 23, so daily task 95011 is already past its hour.
		int before = (DateUtil.getDayHour() + 23) % 24;
		// Only 95011 (type 3, status 1) and 95012 (type 2, status -1) should be planned. 95013 has
		// status 0, 95014 time type 0 and 95015 status 2.
		h2.executeUpdate("MERGE INTO SYS_TASKS_SCHEDULE (TASK_ID,TASK_NAME,TASK_TYPE,TIME_TYPE,EXEC_HOUR,INTERVAL_HOUR,TASK_LEVEL,TASK_STATUS) KEY (TASK_ID) VALUES "
				+ "(95011,'i5a',6,3," + before + ",1,2,1),(95012,'i5b',6,2,0,1,1,-1),(95013,'i5c',6,1,0,1,1,0),(95014,'i5d',6,0,0,1,1,1),(95015,'i5e',6,1,0,1,1,2)", null);
		List<LinkedHashMap<String, String>> plan = dao.getPlanTask();
		String ids = "";
		for (LinkedHashMap<String, String> t : plan) {
			if (t.get("task_id").startsWith("950")) ids += t.get("task_id") + ",";
		}
		// 95012 comes before 95011, in line with TASK_LEVEL 1 and 2.
		assertEquals("95012,95011,", ids);
		Method m = TaskServiceMain.class.getDeclaredMethod("runAllTask");
		m.setAccessible(true);
		// runAllTask is static, so invoke gets a null target. No wait is given because the text is
		// expected by the time it returns.
		String out = captureOut(() -> m.invoke(null), 0);
		assertTrue(out.contains(EXPIRED));
		// Both messages stay empty, because the licence check stopped the tasks before they ran.
		assertEquals("", dao.getOneTask("95011").get("task_msg"));
		assertEquals("", dao.getOneTask("95012").get("task_msg"));
	}

	/**
	 * Reflection target: the parameter string "x, y" arrives as two trimmed arguments, giving x|y.
	 */
	public static String i5Join(String a, String b) {
		return a + "|" + b;
	}

	/**
	 * A null result is reported as 1.
	 */
	public static String i5Null() {
		return null;
	}

	/**
	 * An int result is reported as its text, so 1 and -1 come back unchanged.
	 */
	public static int i5Int(String a) {
		return Integer.parseInt(a);
	}

	/** 授权检查后面的代码：java反射、bat、存储过程、SQL 四种执行方式，以及状态/消息的记录 */
	@Test
	public void codeBehindTheLicenceCheck() throws Exception {
		String cls = getClass().getName();
		assertEquals("x|y", TaskServiceCase.runTaskByReflect(cls, "i5Join", "x, y"));
		assertEquals("1", TaskServiceCase.runTaskByReflect(cls, "i5Null", ""));
		// 返回 int 的任务方法(如 gradingExportMain.uploadFile：1 成功，-1 失败)
		assertEquals("1", TaskServiceCase.runTaskByReflect(cls, "i5Int", "1"));
		assertEquals("-1", TaskServiceCase.runTaskByReflect(cls, "i5Int", "-1"));
		// An unknown class answers 0 rather than throwing.
		assertEquals("0", TaskServiceCase.runTaskByReflect("no.such.Clazz", "run", "a"));

		File f = new File(APP, "i5bat.txt");
		// touch leaves a file behind, which proves the command really ran; exit code 0 answers 1.
		assertEquals("1", TaskServiceCase.runTaskByLocalBat("touch " + f.getPath()));
		assertTrue(f.exists());
		assertEquals("0", TaskServiceCase.runTaskByLocalBat(APP + "/no-such-i5.bat"));
		// 退出码非0为失败；大量标准输出不会让脚本卡住
		assertEquals("0", TaskServiceCase.runTaskByLocalBat("false"));
		// Run in an executor with a 60 second limit, so a runner stuck on a full output pipe fails
		// with a timeout instead of hanging the build.
		assertEquals("1", java.util.concurrent.Executors.newSingleThreadExecutor()
				.submit(() -> TaskServiceCase.runTaskByLocalBat("seq 1 200000")).get(60, java.util.concurrent.TimeUnit.SECONDS));

		DBAH2Util h2 = DBAH2Util.getInstance();
		h2.executeUpdate("MERGE INTO SYS_TASKS_SCHEDULE (TASK_ID,TASK_NAME,TASK_TYPE,TASK_STATUS) KEY (TASK_ID) VALUES (95021,'i5p',4,1)", null);
		// The alias maps I5_TASK_PROC to i5Proc. H2 passes the Connection first, so the call
		// string lists only the id and the description.
		h2.executeUpdate("CREATE ALIAS IF NOT EXISTS I5_TASK_PROC FOR \"" + cls + ".i5Proc\"", null);
		assertEquals("1", dao.excuProcedure("I5_TASK_PROC, 95021, 过程"));
		assertEquals("过程", dao.getOneTask("95021").get("task_desc"));
		// An unknown procedure and bad SQL both answer 0.
		assertEquals("0", dao.excuProcedure("I5_NO_PROC, 1"));
		assertEquals("1", dao.excuDbSql("UPDATE SYS_TASKS_SCHEDULE SET TASK_DESC='sql' WHERE TASK_ID=95021"));
		assertEquals("sql", dao.getOneTask("95021").get("task_desc"));
		assertEquals("0", dao.excuDbSql("UPDATE I5_NO_TABLE SET A=1"));

		// 开始：状态2(运行中)、END_TIME='0'；结束：状态与结果消息
		dao.updateTaskStartTime("95021", "20261217010000");
		LinkedHashMap<String, String> t = dao.getOneTask("95021");
		assertEquals("2", t.get("task_status"));
		assertEquals("0", t.get("end_time"));
		// With TaskConstant.Fail the status becomes -1, and the message argument is stored as
		// task_msg.
		dao.updateEndTime("95021", "20261217010500", TaskConstant.Fail, "0");
		t = dao.getOneTask("95021");
		assertEquals("-1", t.get("task_status"));
		assertEquals("0", t.get("task_msg"));
	}

	/**
	 * Runs through the H2 alias inside excuProcedure and writes desc into the task's TASK_DESC.
	 */
	public static void i5Proc(Connection conn, String id, String desc) throws Exception {
		PreparedStatement ps = conn.prepareStatement("UPDATE SYS_TASKS_SCHEDULE SET TASK_DESC=? WHERE TASK_ID=?");
		ps.setString(1, desc);
		ps.setString(2, id);
		ps.executeUpdate();
		ps.close();
	}

	/**
	 * Builds a task row for the private taskExcuteBranch and calls it with null and 0. The map's
	 * text is the assertion message, so a failing case shows its fields.
	 */
	private static void assertPicked(boolean picked, String timeType, int execHour, int interval, String endTime, String status)
			throws Exception {
		LinkedHashMap<String, String> task = new LinkedHashMap<String, String>();
		task.put("time_type", timeType);
		task.put("exec_hour", String.valueOf(execHour));
		task.put("interval_hour", String.valueOf(interval));
		task.put("end_time", endTime);
		task.put("task_status", status);
		task.put("task_type", "6");
		Method m = TaskServiceMain.class.getDeclaredMethod("taskExcuteBranch", String.class, int.class, LinkedHashMap.class);
		m.setAccessible(true);
		String out = captureOut(() -> m.invoke(null, null, 0, task), 0);
		assertEquals(task.toString(), picked, out.contains(EXPIRED));
	}

	/** 执行期间的标准输出；wait>0 时等待后台线程打印授权提示 */
	private static String captureOut(Callable<?> c, int wait) throws Exception {
		// System.out is swapped for a UTF-8 buffer and restored in finally, even if the call
		// throws. With wait > 0 the loop polls every 100 ms, at most 50 times, until EXPIRED
		// appears.
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			c.call();
			for (int i = 0; wait > 0 && i < 50 && !buf.toString("UTF-8").contains(EXPIRED); i++) {
				Thread.sleep(100);
			}
		} finally {
			System.setOut(old);
		}
		return buf.toString("UTF-8");
	}
}
