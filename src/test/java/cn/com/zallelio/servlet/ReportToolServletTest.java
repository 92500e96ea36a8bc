/*
 * Exercises the report tool servlet through WebAppTestBase's call and upload helpers, with each
 * test signed in as admin by loginAtWebroot. databases() runs once before the tests. It creates
 * database i15_rt on the MariaDB and PostgreSQL servers and fills each with the same three-row
 * i15_emp table. outsideDb then sends GetTables, GetTableColumns and GetTableData for either
 * server and checks the decoded replies. Other tests cover the report-table tree read from the
 * platform's own tables, and saving, uploading and reading report files on disk.
 */
package cn.com.zallelio.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.brisarex.string.StringUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;

/** Needs MariaDB and PostgreSQL on localhost (user dss/dss, .ci/services); creates database i15_rt on both. */
public class ReportToolServletTest extends WebAppTestBase {

	private static final String URL = "/zallelio/servlet/ReportToolServlet";

	/**
	 * Builds the shared test table on the connection it is given and then closes that connection,
	 * so each caller passes a fresh one.
	 */
	private static void fill(Connection c) throws Exception {
		Statement st = c.createStatement();
		st.execute("DROP TABLE IF EXISTS i15_emp");
		st.execute("CREATE TABLE i15_emp (id INT PRIMARY KEY, nm VARCHAR(20), dept VARCHAR(10))");
		// Rows go in with ids 2, 1, 3, so the expected reply order 1 then 2 is not simply insert
		// order; two rows share dept 'a' for the condition checks.
		st.execute("INSERT INTO i15_emp VALUES (2,'乙','a'),(1,'甲','a'),(3,'丙','b')");
		c.close();
	}

	@BeforeClass
	public static void databases() throws Exception {
		// This URL names no database, so i15_rt can be created before anything connects to it; IF
		// NOT EXISTS lets reruns reuse it.
		Connection c = DriverManager.getConnection("jdbc:mysql://localhost:3306/", "dss", "dss");
		c.createStatement().execute("CREATE DATABASE IF NOT EXISTS i15_rt");
		c.close();
		fill(DriverManager.getConnection("jdbc:mysql://localhost:3306/i15_rt", "dss", "dss"));
		c = DriverManager.getConnection("jdbc:postgresql://localhost:5432/postgres", "dss", "dss");
		// PostgreSQL's CREATE DATABASE has no IF NOT EXISTS form, so pg_database is queried first
		// and the database is created only when no row comes back.
		ResultSet rs = c.createStatement().executeQuery("SELECT 1 FROM pg_database WHERE datname='i15_rt'");
		if (!rs.next()) {
			c.createStatement().execute("CREATE DATABASE i15_rt");
		}
		c.close();
		fill(DriverManager.getConnection("jdbc:postgresql://localhost:5432/i15_rt", "dss", "dss"));
	}

	@Before
	public void loginAtWebroot() throws Exception {
		// A fresh session per test, with its servlet context rooted at APP, keeps one test's login
		// state out of the next; login must answer "1" or the test stops here.
		session = new MockHttpSession(new MockServletContext("file:" + APP, null));
		assertEquals("1", login("admin", "CHANGE_ME"));
	}

	/**
	 * The servlet's replies arrive encoded; StringUtil.decode turns them back into the JSON or
	 * text that the asserts compare.
	 */
	private String dec(String... params) throws Exception {
		return StringUtil.decode(call(URL, params));
	}

	/**
	 * Shared checks for one external server. The table list must hold i15_emp, and the column list
	 * must start with the integer id column. A query for columns id,nm with condition dept=a must
	 * return ids 1 and 2 as strings. A wrong password must give an empty reply rather than an
	 * error.
	 */
	private void outsideDb(String dbType, String addrPort) throws Exception {
		String tabs = dec("busType", "GetTables", "dbType", dbType, "addrPort", addrPort, "dbName", "i15_rt", "userName", "dss", "passWord", "dss");
		assertTrue(tabs, tabs.contains("{\"table_name\":\"i15_emp\",\"id\":\""));
		String cols = dec("busType", "GetTableColumns", "dbType", dbType, "addrPort", addrPort, "dbName", "i15_rt", "userName", "dss",
				"passWord", "dss", "tableName", "i15_emp");
		assertTrue(cols, cols.startsWith("[{\"column_name\":\"id\",\"data_type\":\"int") && cols.contains("{\"column_name\":\"dept\",\"data_type\":\""));
		assertEquals("[{\"id\":\"1\",\"nm\":\"甲\"},{\"id\":\"2\",\"nm\":\"乙\"}]",
				dec("busType", "GetTableData", "dbType", dbType, "addrPort", addrPort, "dbName", "i15_rt", "userName", "dss",
						"passWord", "dss", "tableName", "i15_emp", "columns", "id,nm", "condition", "dept=a"));
		// 密码错误：无表
		assertEquals("", dec("busType", "GetTables", "dbType", dbType, "addrPort", addrPort, "dbName", "i15_rt", "userName", "dss", "passWord", "x"));
	}

	@Test
	public void mariaDbTablesColumnsData() throws Exception {
		// dbType "3" with port 3306 addresses the database that databases() filled over the
		// jdbc:mysql URL.
		outsideDb("3", "localhost:3306");
		// 条件值为空：按空值查询，不报错
		assertEquals("[]", dec("busType", "GetTableData", "dbType", "3", "addrPort", "localhost:3306", "dbName", "i15_rt", "userName", "dss",
				"passWord", "dss", "tableName", "i15_emp", "columns", "id,nm", "condition", "dept="));
	}

	@Test
	public void postgreSqlTablesColumnsData() throws Exception {
		// The same checks with dbType "5" against port 5432; the empty-condition case is only
		// checked in the test above.
		outsideDb("5", "localhost:5432");
	}

	@Test
	public void oracleAndSqlServerNotReachable() throws Exception {
		// The test expects nothing at these addresses, so each GetTables must come back empty
		// instead of failing the request.
		assertEquals("", dec("busType", "GetTables", "dbType", "1", "addrPort", "localhost:1521", "dbName", "orcl", "userName", "dss", "passWord", "dss"));
		assertEquals("", dec("busType", "GetTables", "dbType", "2", "addrPort", "localhost:1433", "dbName", "dss", "userName", "dss", "passWord", "dss"));
	}

	@Test
	public void reportTablesAndTheirFields() throws Exception {
		// MERGE ... KEY upserts on the listed key columns, so rerunning the test rewrites table
		// 1591 and its fields instead of failing on duplicate keys.
		cn.com.db.core.db.external.DBAUtil.getDBA().executeUpdate("MERGE INTO SYS_BASE_TAB_MANAGE (TAB_ID,TAB_NM,BASE_TAB) KEY (TAB_ID) "
				+ "VALUES (1591,'i15表','BASE_I15_1591')", null);
		// Fields go in as C2, C1, C3, with C3 given USE_FLAG 0. The expected field reply holds
		// only C1 then C2, so the disabled field is left out and the rest come back in code order.
		cn.com.db.core.db.external.DBAUtil.getDBA().executeUpdate("MERGE INTO SYS_BASE_TAB_FIELDS (TAB_ID,FIELD_CD,FIELD_NM,USE_FLAG) "
				+ "KEY (TAB_ID,FIELD_CD) VALUES (1591,'C2','产值',1),(1591,'C1','人数',1),(1591,'C3','停用',0)", null);
		// isChild "1" asks for the table list; each entry carries the id, the display name and the
		// physical table name.
		assertTrue(dec("busType", "GetDBTreeData", "isChild", "1").contains("{\"id\":\"1591\",\"text\":\"i15表\",\"tablename\":\"BASE_I15_1591\"}"));
		assertEquals("[{\"id\":\"C1\",\"text\":\"人数\"},{\"id\":\"C2\",\"text\":\"产值\"}]", dec("busType", "GetFisldTreeData", "tabId", "1591"));
	}

	@Test
	public void reportFiles() throws Exception {
		// Both target folders are created up front so the servlet's writes below have somewhere to
		// land.
		new File(APP, "report/temps").mkdirs();
		new File(PlatformPar.appHome, "report/files").mkdirs();
		// SaveReport takes an encoded name and encoded HTML, and writes the HTML as UTF-8 to
		// report/files/<name>.rs under appHome.
		call(URL, "busType", "SaveReport", "reportName", StringUtil.encode("i15报表"), "innerHtml", StringUtil.encode("<table>1</table>"));
		assertEquals("<table>1</table>", new String(Files.readAllBytes(new File(PlatformPar.appHome, "report/files/i15报表.rs").toPath()),
				StandardCharsets.UTF_8));
		// openFile stores the upload under report/temps in APP, where readFile then finds it by
		// name; a name with no file reads as an empty string.
		upload(URL, "i15t.html", "<b>模板</b>".getBytes(StandardCharsets.UTF_8), "busType", "openFile");
		assertTrue(new File(APP, "report/temps/i15t.html").exists());
		assertTrue(dec("busType", "readFile", "fileName", "i15t.html").startsWith("<b>模板</b>"));
		assertEquals("", dec("busType", "readFile", "fileName", "i15none.html"));
		// writeReportModel writes into APP's parent folder, not into APP itself, as the expected
		// path shows.
		call(URL, "busType", "writeReportModel", "fileName", "i15m.html", "innerHtml", StringUtil.encode("<i>m</i>"));
		assertEquals("<i>m</i>", new String(Files.readAllBytes(new File(new File(APP).getParentFile(), "i15m.html").toPath()),
				StandardCharsets.UTF_8));
	}
}
