/*
 * Saves a data task XML from JSON settings encoded with StringUtil.encode, previews SQL against
 * PostgreSQL, and runs the saved task. The run writes text and JSON files and copies rows into a
 * MariaDB table. Class setup recreates the target table empty and makes the taskXml and taskLog
 * folders under the app home. executeDataTask answers 1 on success, otherwise the task's log file
 * name.
 */
package cn.com.tordaVio.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.brisarex.string.StringUtil;
import cn.com.tordaVio.bus.DataTaskBus;
import cn.com.zallelio.servlet.ReportToolServletTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

/** Needs MariaDB and PostgreSQL on localhost (user dss/dss): reads i15_rt.i15_emp on PostgreSQL, writes i15_rt.I15_COPY on MariaDB (upper case: the MySQL connector looks the columns up by the upper-cased name). */
public class DataTaskServletTest extends WebAppTestBase {

	private static final String URL = "/tordaVio/servlet/DataTaskServlet";

	@BeforeClass
	public static void databases() throws Exception {
		// Reuses ReportToolServletTest's database setup before preparing the MariaDB side.
		ReportToolServletTest.databases();
		Connection c = DriverManager.getConnection("jdbc:mysql://localhost:3306/i15_rt", "dss", "dss");
		// Recreating I15_COPY means the count checked later starts from an empty table.
		c.createStatement().execute("DROP TABLE IF EXISTS I15_COPY");
		c.createStatement().execute("CREATE TABLE I15_COPY (id INT PRIMARY KEY, nm VARCHAR(20))");
		c.close();
		new File(PlatformPar.appHome, "dataTask/taskXml").mkdirs();
		new File(PlatformPar.appHome, "dataTask/taskLog").mkdirs();
	}

	@Test
	public void saveTaskPreviewSqlAndRunTask() throws Exception {
		File out = new File(APP, "i15out");
		out.mkdirs();
		String dbSet = "[{\"dbType\":\"5\",\"addrPort\":\"localhost:5432\",\"dbName\":\"i15_rt\",\"userName\":\"dss\",\"passWord\":\"dss\","
				+ "\"sql\":\"select id, nm from i15_emp order by id\"}]";
		// Two file types are listed, so one run writes both emp.txt and emp.json into savePath.
		String fileSet = "{\"savePath\":\"" + out.getPath() + "/\",\"fileName\":\"emp\",\"fileType\":\"txt,json\",\"updateType\":\"1\",\"maxSize\":\"10\"}";
		String resDBSet = "{\"resDbType\":\"3\",\"resAddrPort\":\"localhost:3306\",\"resDbName\":\"i15_rt\",\"resTbName\":\"I15_COPY\","
				+ "\"resUserName\":\"dss\",\"resPassWord\":\"dss\",\"resUpdateType\":\"1\",\"resErrorExe\":\"1\"}";
		assertEquals("1", call(URL, "busType", "saveTaskXML", "fileName", "i15task.xml", "dbSet", StringUtil.encode(dbSet),
				"fileSet", StringUtil.encode(fileSet), "resDBSet", StringUtil.encode(resDBSet)));
		assertTrue(new File(PlatformPar.appHome, "dataTask/taskXml/i15task.xml").exists());
		// A file name climbing out with ../ is refused with -1.
		assertEquals("-1", call(URL, "busType", "saveTaskXML", "fileName", "../i15task.xml", "dbSet", StringUtil.encode(dbSet)));

		// The preview answers rows as JSON objects with every value as a string. A query naming a
		// column that does not exist answers -1.
		assertEquals("[{\"id\":\"1\",\"nm\":\"甲\"},{\"id\":\"2\",\"nm\":\"乙\"}]", call(URL, "busType", "getDBDataBySql", "dbType", "5",
				"addrPort", "localhost:5432", "dbName", "i15_rt", "userName", "dss", "passWord", "dss",
				"sql", StringUtil.encode("select id, nm from i15_emp where dept='a' order by id")));
		assertEquals("-1", call(URL, "busType", "getDBDataBySql", "dbType", "3", "addrPort", "localhost:3306", "dbName", "i15_rt",
				"userName", "dss", "passWord", "dss", "sql", StringUtil.encode("select nothing from i15_emp")));

		// 定时任务(类型5)执行任务文件：写文本、JSON 文件与结果库表
		assertEquals("1", DataTaskBus.executeDataTask("i15task.xml"));
		// The task's query has no dept filter, unlike the preview, so it copies three rows: the
		// text holds the first and third names and I15_COPY gets ids 1 to 3.
		String txt = new String(Files.readAllBytes(new File(out, "emp.txt").toPath()), StandardCharsets.UTF_8);
		assertTrue(txt, txt.contains("甲") && txt.contains("丙"));
		assertTrue(new File(out, "emp.json").exists());
		Connection c = DriverManager.getConnection("jdbc:mysql://localhost:3306/i15_rt", "dss", "dss");
		ResultSet rs = c.createStatement().executeQuery("select count(*), max(nm) from I15_COPY where id in (1,2,3)");
		rs.next();
		assertEquals(3, rs.getInt(1));
		c.close();
		// A task file that does not exist answers its log name instead of 1.
		assertEquals("i15none.log", DataTaskBus.executeDataTask("i15none.xml"));
	}

	@Test
	public void failedFilePartFailsTheTaskThoughTheTablePartWorks() throws Exception {
		String dbSet = "[{\"dbType\":\"5\",\"addrPort\":\"localhost:5432\",\"dbName\":\"i15_rt\",\"userName\":\"dss\",\"passWord\":\"dss\","
				+ "\"sql\":\"select id, nm from i15_emp\"}]";
		// savePath names a folder that is never created, so the file write fails while the table
		// settings match the working test.
		String fileSet = "{\"savePath\":\"" + APP + "/no_such_dir/\",\"fileName\":\"emp\",\"fileType\":\"txt\",\"updateType\":\"1\"}";
		String resDBSet = "{\"resDbType\":\"3\",\"resAddrPort\":\"localhost:3306\",\"resDbName\":\"i15_rt\",\"resTbName\":\"I15_COPY\","
				+ "\"resUserName\":\"dss\",\"resPassWord\":\"dss\",\"resUpdateType\":\"1\",\"resErrorExe\":\"1\"}";
		assertEquals("1", call(URL, "busType", "saveTaskXML", "fileName", "i15bad.xml", "dbSet", StringUtil.encode(dbSet),
				"fileSet", StringUtil.encode(fileSet), "resDBSet", StringUtil.encode(resDBSet)));
		assertEquals("i15bad.log", DataTaskBus.executeDataTask("i15bad.xml"));
	}
}
