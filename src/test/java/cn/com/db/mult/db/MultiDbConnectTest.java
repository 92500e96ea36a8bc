/*
 * Checks the multi-datasource connectors chosen by MDBAUtil.getMDBA from a type code: "1" gives
 * OracleConnImpl, "2" SQLServerConnImpl, "3" MySQLConnImpl, "5" PostgreSqlConnImpl, and "9" gives
 * null. Before the tests, the same three-row table is seeded into a local MariaDB and a local
 * PostgreSQL. Some methods take host, database and credentials on every call, while others run on
 * the connection bound when getMDBA was called, released with closeConn. Where no server answers,
 * myConn stays null and the data methods answer null.
 */
package cn.com.db.mult.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.severlet.WebAppTestBase;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;

/** The multi-datasource connectors against MariaDB and PostgreSQL on this machine (dss/dss, database i19_src); Oracle and SQL Server have no server here. */
public class MultiDbConnectTest extends WebAppTestBase {

	/**
	 * The table definition and rows are shared by both servers, so their answers can be compared
	 * value for value.
	 */
	private static final String TABLE_SQL = "CREATE TABLE i19_people (id INT PRIMARY KEY, name VARCHAR(20), score DECIMAL(6,2))";
	private static final String ROWS_SQL = "INSERT INTO i19_people VALUES (1,'甲',90.5),(2,'乙',80),(3,'丙',70.25)";

	@BeforeClass
	public static void sourceTables() throws Exception {
		Connection c = DriverManager.getConnection("jdbc:mysql://localhost:3306/", "dss", "dss");
		Statement st = c.createStatement();
		st.execute("CREATE DATABASE IF NOT EXISTS i19_src");
		st.execute("DROP TABLE IF EXISTS i19_src.i19_people");
		st.execute("USE i19_src");
		// Only the MariaDB copy gets a comment on name, and that comment comes back as col_desc.
		st.execute(TABLE_SQL.replace("name VARCHAR(20)", "name VARCHAR(20) COMMENT '姓名'"));
		st.execute(ROWS_SQL);
		c.close();
		c = DriverManager.getConnection("jdbc:postgresql://localhost:5432/postgres", "dss", "dss");
		// PostgreSQL's CREATE DATABASE has no IF NOT EXISTS form, so pg_database is checked first.
		ResultSet rs = c.createStatement().executeQuery("SELECT 1 FROM pg_database WHERE datname='i19_src'");
		if (!rs.next()) {
			c.createStatement().execute("CREATE DATABASE i19_src");
		}
		c.close();
		// A PostgreSQL connection is tied to one database, so a new connection to i19_src is
		// opened to build the table.
		c = DriverManager.getConnection("jdbc:postgresql://localhost:5432/i19_src", "dss", "dss");
		c.createStatement().execute("DROP TABLE IF EXISTS i19_people");
		c.createStatement().execute(TABLE_SQL);
		c.createStatement().execute(ROWS_SQL);
		c.close();
	}

	@Test
	public void mysqlTablesColumnsAndPages() {
		AbstractConnect my = MDBAUtil.getMDBA("3");
		assertTrue(my instanceof MySQLConnImpl);
		// Each table comes back with a running id and its name under the key tabel_name.
		assertEquals("[{id=1, tabel_name=i19_people}]", my.getUserTable("localhost:3306", "i19_src", "dss", "dss").toString());
		// col_len is filled only for the varchar column, and col_pk is "1" only on id.
		assertEquals("[{col_name=id, col_type=int, col_len=, col_pk=1, col_desc=}, {col_name=name, col_type=varchar, col_len=20, col_pk=, col_desc=姓名},"
				+ " {col_name=score, col_type=decimal, col_len=, col_pk=, col_desc=}]",
				my.getUserTableCol("localhost:3306", "i19_src", "i19_people", "dss", "dss").toString());
		// 行号 2-3，按 id
		assertEquals("[{id=2, name=乙, score=80.00}, {id=3, name=丙, score=70.25}]",
				my.getTableData("localhost:3306", "i19_src", "i19_people", "dss", "dss", "2", "3", "id").toString());

		AbstractConnect c = MDBAUtil.getMDBA("3", "localhost:3306", "i19_src", "dss", "dss");
		// score>70 keeps all three rows (90.5, 80, 70.25). Ordered by id desc they run 3, 2, 1,
		// and rows 2 to 2 give only id 2.
		assertEquals("[{id=2, name=乙}]", c.getCommonDataLi(false, "select id,name from i19_people where score>70", "2", "2", "id desc").toString());
		// getCommonDataLi1 takes a table name and answers value lists. Rows 1 to 2 ordered by
		// score are 70.25 (id 3) and 80.00 (id 2).
		assertEquals("[[3, 丙, 70.25], [2, 乙, 80.00]]", c.getCommonDataLi1(false, "i19_people", "1", "2", "score", null).toString());
		// The parameter map is keyed by placeholder position, so key 1 binds "2" to the single
		// "?".
		assertEquals("乙", c.get_String("select name from i19_people where id=?", java.util.Collections.singletonMap(1, "2")));
		c.closeConn();

		// 只读连接拒绝改数据
		AbstractConnect ro = MDBAUtil.getMDBA(true, "3", "localhost:3306", "i19_src", "dss", "dss");
		// Connecting with the leading true makes the update answer zero or less, and the score
		// read back is unchanged.
		assertTrue(ro.executeUpdate("update i19_people set score=1 where id=1", null) <= 0);
		assertEquals("90.50", ro.get_String("select score from i19_people where id=1", null));
		ro.closeConn();

		// 密码错：无连接，取数为空
		AbstractConnect bad = MDBAUtil.getMDBA("3", "localhost:3306", "i19_src", "dss", "wrong");
		// A failed login leaves myConn null, and the data call answers null instead of throwing.
		assertNull(bad.myConn);
		assertNull(bad.getCommonDataLi(false, "i19_people", "1", "2", ""));
	}

	@Test
	public void postgresPages() {
		AbstractConnect pg = MDBAUtil.getMDBA("5", "localhost:5432", "i19_src", "dss", "dss");
		assertTrue(pg instanceof PostgreSqlConnImpl);
		// Rows 2 to 3 of the three matches ordered by id are ids 2 and 3. DECIMAL(6,2) shows 80 as
		// 80.00.
		assertEquals("[{id=2, name=乙, score=80.00}, {id=3, name=丙, score=70.25}]",
				pg.getCommonDataLi(false, "select id,name,score from i19_people where score>70", "2", "3", "id").toString());
		// Ordered by score desc, rows 1 to 2 are 90.50 then 80.00.
		assertEquals("[{id=1, name=甲, score=90.50}, {id=2, name=乙, score=80.00}]",
				MDBAUtil.getMDBA("5").getTableData("localhost:5432", "i19_src", "i19_people", "dss", "dss", "1", "2", "score desc").toString());
	}

	@Test
	public void oracleAndSqlServerWithoutServerAndTheSystemConnection() {
		AbstractConnect ora = MDBAUtil.getMDBA("1", "localhost:1521", "ORCL", "dss", "dss");
		assertTrue(ora instanceof OracleConnImpl);
		assertNull(ora.myConn);
		assertNull(ora.getTableData("localhost:1521", "ORCL", "T", "dss", "dss", "1", "2", ""));
		AbstractConnect ss = MDBAUtil.getMDBA("2", "localhost:1433", "master", "dss", "dss");
		assertTrue(ss instanceof SQLServerConnImpl);
		assertNull(ss.myConn);
		assertNull(ss.getUserTable("localhost:1433", "master", "dss", "dss"));
		assertNull(MDBAUtil.getMDBA("9"));
		// 系统库（jdbc.properties，APP_DB_NAME=1）
		AbstractConnect sys = MDBAUtil.getMDBA(false);
		assertTrue(sys instanceof OracleConnImpl);
		assertEquals("1", sys.get_String("select count(*) from user_tables where table_name='SYS_USER'", null));
		sys.closeConn();
	}
}
