/*
 * Opens JDBC connections to local MySQL-protocol and PostgreSQL servers, first creating the shared
 * test database on each when it is absent; exec runs statements in order and rows flattens a
 * result into one string for assertions.
 */
package cn.com.zallario;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

/** The MariaDB and PostgreSQL servers on this machine (user dss/dss, as .ci/services sets them up), database i6_test. */
public class RemoteDbs {

	public static final String DB = "i6_test";
	public static final String MYSQL = "localhost:3306";
	public static final String PG = "localhost:5432";

	public static Connection mysql() throws Exception {
		// No database goes in the URL because it may not exist yet; setCatalog then moves this
		// same connection into it.
		Connection c = DriverManager.getConnection("jdbc:mysql://" + MYSQL + "/", "dss", "dss");
		c.createStatement().execute("CREATE DATABASE IF NOT EXISTS " + DB);
		c.setCatalog(DB);
		return c;
	}

	public static Connection pg() throws Exception {
		Connection c = DriverManager.getConnection("jdbc:postgresql://" + PG + "/postgres", "dss", "dss");
		// Checked through pg_database, as PostgreSQL lacks CREATE DATABASE IF NOT EXISTS; the test
		// database then needs a connection of its own.
		ResultSet rs = c.createStatement().executeQuery("SELECT 1 FROM pg_database WHERE datname='" + DB + "'");
		if (!rs.next()) {
			c.createStatement().execute("CREATE DATABASE " + DB);
		}
		c.close();
		return DriverManager.getConnection("jdbc:postgresql://" + PG + "/" + DB, "dss", "dss");
	}

	public static void exec(Connection c, String... sqls) throws Exception {
		Statement st = c.createStatement();
		for (String sql : sqls) {
			st.execute(sql);
		}
		st.close();
	}

	public static String rows(Connection c, String sql) throws Exception {
		ResultSet rs = c.createStatement().executeQuery(sql);
		StringBuilder sb = new StringBuilder();
		while (rs.next()) {
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
				// Two rows of two columns give "D1,甲;D2,乙;", no rows give an empty string, and SQL
				// NULL shows as null.
				sb.append(i > 1 ? "," : "").append(rs.getString(i));
			}
			sb.append(";");
		}
		return sb.toString();
	}
}
