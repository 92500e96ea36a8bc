/*
 * Runs the SQL script through H2's RunScript against WebAppTestBase's database URL, using the user
 * name and password from the built jdbc.properties. The dashboard test classes all call load from
 * their @BeforeClass to share this data set.
 */
package cn.renvemex;

import cn.com.brisarex.severlet.WebAppTestBase;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.h2.tools.RunScript;

/** Loads the dashboard and mobile rows (src/test/resources/sql/renvemex-data.sql) into the test database. */
public final class RenvemexData {

	private RenvemexData() {
	}

	public static void load() throws Exception {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream("target/classes/jdbc.properties")) {
			p.load(in);
		}
		RunScript.execute(WebAppTestBase.dbUrl(), p.getProperty("userName"), p.getProperty("passWord"),
				"src/test/resources/sql/renvemex-data.sql", StandardCharsets.UTF_8, false);
	}
}
