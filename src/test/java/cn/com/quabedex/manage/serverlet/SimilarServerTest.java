/*
 * Drives the admin operations of SimilarServer (users, roles, menu pages, role grants, auth types,
 * departments, notices and server jobs) through op(), which puts operType in front of the
 * parameters and posts them to the servlet. The tests share one database, so new rows use i4_
 * names or high ids such as 940. Tests that change seed rows or configuration files put them back
 * in a finally block. Replies are plain strings: usually 1 for success, -1 or 0 for refusal, and
 * the new id for the insert_ operations.
 */
package cn.com.quabedex.manage.serverlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.MD5;
import cn.com.brisarex.ReadProperties;
import cn.com.brisarex.SoftRegister;
import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.brisarex.string.StringUtil;
import cn.com.brisarex.sysdb.util.DBAH2Util;
import cn.com.db.mult.db.MDBAUtil;
import cn.com.quabedex.manage.AuthorizationMain;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.h2.tools.RunScript;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class SimilarServerTest extends WebAppTestBase {

	private static final String URL = "/quabedex/manage/serverlet/SimilarServer";

	private static final DBAH2Util h2 = DBAH2Util.getInstance();

	private String op(String operType, String... params) throws Exception {
		// Two extra slots hold the operType key and value ahead of the caller's pairs.
		String[] all = new String[params.length + 2];
		all[0] = "operType";
		all[1] = operType;
		System.arraycopy(params, 0, all, 2, params.length);
		return call(URL, all);
	}

	@Test
	public void usersAreAddedSavedFoundGivenPasswordsAndDeleted() throws Exception {
		String id = op("insert_new_user");
		// A fresh user is a row named NEWUSER until save_user fills it in.
		assertEquals("NEWUSER", value("SELECT NAME FROM SYS_USER WHERE USER_ID=?", id));
		assertEquals("1", op("addNewUser", "name", "i4_bob", "pwd", "p1", "actName", "I4 Bob"));
		// addNewUser refuses a name that already exists.
		assertEquals("-1", op("addNewUser", "name", "i4_bob", "pwd", "p2", "actName", "I4 Bob"));
		assertEquals("1", op("save_user", "user_id", id, "name", "i4_carol", "actualname", "I4 Carol", "dept_id", "",
				"reg_code", "3201", "role_id", "0"));
		// save_user refuses to rename to a name already taken by i4_bob.
		assertEquals("-1", op("save_user", "user_id", id, "name", "i4_bob", "role_id", "0"));
		// The empty dept_id from the earlier save is stored as -1.
		assertEquals("-1", value("SELECT DEPT_ID FROM SYS_USER WHERE USER_ID=?", id));
		// getUsersInfo puts the count first, and exactly one matching user, i4_carol, is expected.
		String info = op("getUsersInfo", "user_id", "0", "roleid", "0", "startNo", "1", "endNo", "10", "conds",
				" AND NAME LIKE 'i4~5f%'");
		assertTrue(info, info.startsWith("{\"count\":\"1\"") && info.contains("i4_carol"));
		String users = op("getUsers", "user_id", "0", "startNo", "1", "endNo", "10", "conds", " AND NAME LIKE 'i4_%'");
		assertTrue(users, users.contains("i4_bob") && users.contains("\"role_id\":\"0\""));
		assertTrue(op("search_user", "text", "I4 Carol").contains("i4_carol"));

		MD5 md5 = new MD5();
		// updatePassword takes all its fields packed into one query-style userid value. It needs
		// the current password and stores the MD5 of the new one.
		assertEquals("1", op("updatePassword", "userid", "userid=" + id + "&oldpwd=CHANGE_ME&newpwd=n1"));
		assertEquals("-1", op("updatePassword", "userid", "userid=" + id + "&oldpwd=wrong&newpwd=n2"));
		assertEquals(md5.getMD5ofStr("n1"), value("SELECT PWD FROM SYS_USER WHERE USER_ID=?", id));
		// clearPassword resets the hash to that of the password new users start with.
		assertEquals("1", op("clearPassword", "user_id", id));
		assertEquals(md5.getMD5ofStr("CHANGE_ME"), value("SELECT PWD FROM SYS_USER WHERE USER_ID=?", id));
		// updateUserPassword stores the value exactly as given, so the column reads "plain".
		assertEquals("1", op("updateUserPassword", "name", "i4_bob", "pwd", "plain"));
		assertEquals("plain", value("SELECT PWD FROM SYS_USER WHERE NAME='i4_bob'"));
		// Department 1 is the seed department named 系统.
		assertEquals("系统", op("deptname", "deptid", "1"));

		assertEquals("1", op("delete_user", "user_id", id));
		// Deleting a user also removes its role links.
		assertEquals("0", value("SELECT COUNT(*) FROM SYS_USER_ROLE WHERE USER_ID=?", id));
		// An empty user id is refused.
		assertEquals("-1", op("delete_user", "user_id", ""));
	}

	@Test
	public void theAdministratorIsUserZeroAndHiddenFromOtherUsers() throws Exception {
		// User 101's listing leaves out the admin row, while user 0's listing shows it.
		assertFalse(op("getUsers", "user_id", "101", "startNo", "1", "endNo", "10", "conds", " AND NAME='admin'").contains("admin"));
		assertTrue(op("getUsers", "user_id", "0", "startNo", "1", "endNo", "10", "conds", " AND NAME='admin'").contains("admin"));
	}

	@Test
	public void editsOfSeedRowsSurviveTheSchemaLoadOfARestart() throws Exception {
		String admin = value("SELECT USER_ID FROM SYS_USER WHERE NAME='admin'");
		assertEquals("1", op("updatePassword", "userid", "userid=" + admin + "&oldpwd=CHANGE_ME&newpwd=i22pwd"));
		assertEquals("1", op("save_dept", "dept_id", "1", "parentid", "0", "name", "i22_dept", "dept_desc", ""));
		try {
			// Running the schema script again on the live database stands in for a restart. The
			// login and the department name then show that the script's seed inserts leave the
			// edited rows as they were.
			RunScript.execute(dbUrl(), "dss", "<DB_PASSWORD>", "target/classes/sql/dss.sql", StandardCharsets.UTF_8, false);
			assertEquals("1", login("admin", "i22pwd"));
			assertEquals("i22_dept", op("deptname", "deptid", "1"));
		} finally {
			// The finally block restores the seed password and department name, so later tests can
			// still sign in and find 系统.
			op("updatePassword", "userid", "userid=" + admin + "&oldpwd=i22pwd&newpwd=CHANGE_ME");
			op("save_dept", "dept_id", "1", "parentid", "0", "name", "系统", "dept_desc", "");
		}
	}

	@Test
	public void rolesAreAddedSavedCheckedAndDeleted() throws Exception {
		String id = op("insert_new_role");
		// save_role replies with the encoded list of all roles, which is decoded here.
		String roles = StringUtil.decode(op("save_role", "role_id", id, "name", "i4_editors", "role_desc", "edit"));
		assertTrue(roles, roles.contains("{\"role_id\":\"" + id + "\",\"name\":\"i4_editors\",\"role_desc\":\"edit\"}"));
		// With an empty role_id, save_role still adds the named role to the list.
		assertTrue(StringUtil.decode(op("save_role", "role_id", "", "name", "i4_viewers")).contains("i4_viewers"));
		assertEquals("1", op("check_role", "role_id", id));
		// check_role answers 1 for the new role and -1 for role 0.
		assertEquals("-1", op("check_role", "role_id", "0"));
		assertEquals("1", op("delete_role", "role_id", id));
		// Deleting an unknown role answers -1.
		assertEquals("-1", op("delete_role", "role_id", "99999"));
	}

	@Test
	public void menuTreeIsBuiltMovedHiddenGivenAnIconAndDeleted() throws Exception {
		// Each insert replies with JSON, and the regex keeps the id digits.
		String root = op("insert_empty_page", "parentid", "0").replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
		String a = op("insert_empty_page", "parentid", root).replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
		String b = op("insert_empty_page", "parentid", root).replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
		assertEquals("1", op("save_authorization", "auth_id", a, "name", "i4_A", "url", "a.jsp", "style_id", "1",
				"target", "main", "type_id", "1", "seq_no", "1", "image_path", ""));
		assertEquals("1", op("save_authorization", "auth_id", b, "name", "i4_\"B\"", "url", "b.jsp", "style_id", "1",
				"target", "main", "type_id", "1", "seq_no", "2", "image_path", ""));
		// Moving b to the top of a swaps their order, so b gets seq 1 and a gets seq 2.
		assertEquals("1", op("change_authorization_directory", "parentid", root, "sourceRow", b, "targetRow", a, "point", "top"));
		assertEquals("1", value("SELECT SEQ_NO FROM SYS_AUTHERIZE WHERE AUTH_ID=?", b));
		assertEquals("2", value("SELECT SEQ_NO FROM SYS_AUTHERIZE WHERE AUTH_ID=?", a));
		// 树中子节点在父节点的 children 里，名称中的引号照常转义
		String tree = AuthorizationMain.getPage();
		assertTrue(tree, tree.contains("\"auth_id\":\"" + root + "\"") && tree.contains("\"name\":\"i4_\\\"B\\\"\""));
		// Hiding the root answers 3, matching the root and its two children. Showing a answers 1,
		// and root and b stay at DATA_FLAG 0.
		assertEquals("3", op("hide_page", "auth_id", root));
		assertEquals("1", op("show_page", "auth_id", a));
		assertEquals("0", value("SELECT SUM(DATA_FLAG) FROM SYS_AUTHERIZE WHERE AUTH_ID IN (?,?)", root, b));

		MockHttpServletRequest up = new MockHttpServletRequest(context, "POST", URL);
		up.addParameter("operType", "upClientFile");
		up.addParameter("authId", a);
		// A hand-built multipart body with boundary XyZ carries one file part.
		up.setContentType("multipart/form-data; boundary=XyZ");
		up.setContent(("--XyZ\r\nContent-Disposition: form-data; name=\"f\"; filename=\"C:\\img\\i4.png\"\r\n"
				+ "Content-Type: image/png\r\n\r\nPNG\r\n--XyZ--\r\n").getBytes(StandardCharsets.UTF_8));
		// A Windows client path is reduced to its last part, i4.png, and stored under
		// sysmanage/img/<authId>/.
		assertEquals("i4.png", send(up).getContentAsString());
		File icon = new File(APP, "sysmanage/img/" + a + "/i4.png");
		assertTrue(icon.isFile());
		up.setContent(("--XyZ\r\nContent-Disposition: form-data; name=\"f\"; filename=\"i4.png\"\r\n\r\nPNG\r\n--XyZ--\r\n")
				.getBytes(StandardCharsets.UTF_8));
		// A second upload with the same file name is refused with -1.
		assertEquals("-1", send(up).getContentAsString());

		// Deleting the root removes its three pages and also the icon file.
		assertEquals("3", op("delete_page", "auth_id", root));
		assertFalse(icon.exists());
	}

	@Test
	public void roleGrantsAreSavedAndReadPerTypeAndScope() throws Exception {
		String p = op("insert_empty_page", "parentid", "0").replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
		op("save_authorization", "auth_id", p, "name", "i4_G", "url", "g.jsp", "style_id", "1", "target", "main",
				"type_id", "8", "seq_no", "1", "image_path", "");
		// saveRoleAuth grants the page under its own type 8, which reads back with authscope 0.
		assertEquals("1", op("saveRoleAuth", "role_id", "940", "pagelist", p));
		assertEquals(p, op("getRelatedPage", "role_id", "940", "authtype", "8", "authscope", "0"));
		assertEquals("1", op("saveRelatedPage", "role_id", "940", "authtype", "9", "authscope", "", "pagelist", "5,6"));
		assertEquals("5,6", op("getRelatedPage", "role_id", "940", "authtype", "9", "authscope", ""));
		assertEquals("1", op("saveRelatedPage", "role_id", "940", "authtype", "9", "authscope", "0", "pagelist", "7"));
		// Each save replaces the role's list for that type: after 7 is saved, reading with no
		// authscope gives only 7.
		assertEquals("7", op("getRelatedPage", "role_id", "940", "authtype", "9"));
		// Scope 1 for role 941 and type 12 is kept separately and reads back on its own.
		assertEquals("1", op("saveRelatedPage", "role_id", "941", "authtype", "12", "authscope", "1", "pagelist", "8"));
		assertEquals("8", op("getRelatedPage", "role_id", "941", "authtype", "12", "authscope", "1"));
	}

	@Test
	public void authTypesAreAddedUpdatedListedAndDeleted() throws Exception {
		assertEquals("1", op("addAuthType", "row", "{\"type_id\":\"940\",\"name\":\"i4_t\",\"auth_type_desc\":\"d\",\"system_id\":\"1\"}"));
		// A duplicate type_id is refused with 0.
		assertEquals("0", op("addAuthType", "row", "{\"type_id\":\"940\",\"name\":\"dup\",\"auth_type_desc\":\"d\",\"system_id\":\"1\"}"));
		// former_id names the row to change, which lets the id itself move from 940 to 941.
		assertEquals("1", op("updateAuthType", "row",
				"{\"type_id\":\"941\",\"name\":\"i4_u\",\"auth_type_desc\":\"e\",\"system_id\":\"1\",\"former_id\":\"940\"}"));
		assertTrue(op("queryAuthType").contains("{\"type_id\":\"941\",\"name\":\"i4_u\",\"auth_type_desc\":\"e\",\"system_id\":\"1\"}"));
		assertEquals("1", op("deleteAuthType", "type_id", "941"));
		// A second delete finds nothing and answers 0.
		assertEquals("0", op("deleteAuthType", "type_id", "941"));
	}

	@Test
	public void departmentsAreAddedRenamedMovedAndDeleted() throws Exception {
		// Both new departments go under department 1, and each reply is the new id.
		String d1 = op("insert_empty_dept", "id", "1", "parentid", "1", "child", "1");
		String d2 = op("insert_empty_dept", "id", "1", "parentid", "1", "child", "1");
		assertEquals("1", op("save_dept", "dept_id", d1, "parentid", "1", "name", "i4_Finance", "dept_desc", "f"));
		// 名称未改，仅改描述：不算重名
		assertEquals("1", op("save_dept", "dept_id", d1, "parentid", "1", "name", "i4_Finance", "dept_desc", "money"));
		// A second department under the same parent cannot take the same name.
		assertEquals("-1", op("save_dept", "dept_id", d2, "parentid", "1", "name", "i4_Finance", "dept_desc", ""));
		assertTrue(op("getsubDept", "pid", "1").contains("{\"dept_id\":\"" + d1 + "\",\"parentid\":\"1\",\"name\":\"i4_Finance\""));
		// Point "at" with no targetRow moves d2 under d1.
		assertEquals("1", op("change_dept_directory", "parentid", d1, "sourceRow", d2, "targetRow", "", "point", "at"));
		assertTrue(op("getsubDept", "pid", d1).contains("\"dept_id\":\"" + d2 + "\""));
		// After its only child is deleted, getsubDept on d1 answers empty.
		assertEquals("1", op("delete_dept", "dept_id", d2, "pid", d1));
		assertEquals("", op("getsubDept", "pid", d1));
		assertEquals("i4_Finance", op("deptname", "deptid", d1));
	}

	@Test
	public void noticesAreAddedSavedAndDeletedWithTheirGrants() throws Exception {
		String id = op("insert_sysmsg");
		assertEquals("1", op("save_msg", "msg_name", "i4_notice", "depat_name", "IT", "reg_code", "", "msg_content", "hello",
				"start_dt", "20200101", "end_dt", "20991231", "user_id", "1", "msg_id", id));
		assertEquals("hello", value("SELECT MSG_CONTENT FROM SYS_MESSAGE WHERE MSG_ID=?", id));
		op("saveRelatedPage", "role_id", "942", "authtype", "9", "authscope", "0", "pagelist", id);
		assertEquals("2", op("del_msg", "msg_id", id));
		assertEquals("0", value("SELECT COUNT(*) FROM SYS_ROLE_AUTH WHERE TYPE_ID=9 AND AUTH_ID=?", id));
	}

	@Test
	public void adminJobsConnectSaveRunSqlListColumnsAndRegister() throws Exception {
		// The connection tests expect MySQL and PostgreSQL servers on localhost. Nothing listens
		// on port 1, so that test answers 0.
		assertEquals("1", op("dbconnect_test", "db_type", "3", "conn_url", "jdbc:mysql://localhost:3306/dss_test",
				"conn_user", "dss", "conn_password", "dss"));
		assertEquals("1", op("dbconnect_test", "db_type", "5", "conn_url", "jdbc:postgresql://localhost:5432/dss_test",
				"conn_user", "dss", "conn_password", "dss"));
		assertEquals("0", op("dbconnect_test", "db_type", "5", "conn_url", "jdbc:postgresql://localhost:1/dss_test",
				"conn_user", "dss", "conn_password", "dss"));
		// SQL Server 的驱动类名与其 jdbc:sqlserver: 地址相符，能够加载
		Class.forName(MDBAUtil.getMDBA("2").getClassName("2"));

		Path jdbc = Paths.get(APP, "WEB-INF/classes/jdbc.properties");
		Path platform = Paths.get(APP, "WEB-INF/classes/platform.properties");
		// Both property files are copied into memory first, because dbconnect_save rewrites them.
		byte[] jdbcWas = Files.readAllBytes(jdbc);
		byte[] platformWas = Files.readAllBytes(platform);
		try {
			assertEquals("1", op("dbconnect_save", "db_type", "5", "conn_url", "jdbc:postgresql://localhost:5432/dss_test",
					"conn_user", "dss", "conn_password", "dss"));
			// Files written by Properties store use ISO-8859-1 and escape ':' as '\:', so the url
			// is matched in that form.
			String saved = new String(Files.readAllBytes(jdbc), StandardCharsets.ISO_8859_1);
			assertTrue(saved, saved.contains("driverClassName=org.postgresql.Driver")
					&& saved.contains("url=jdbc\\:postgresql\\://localhost\\:5432/dss_test"));
			assertTrue(new String(Files.readAllBytes(platform), StandardCharsets.ISO_8859_1).contains("APP_DB_NAME=5"));
		} finally {
			// APP_DB_NAME is set back to 1 before the saved bytes are written back.
			ReadProperties.setPropertieVal("APP_DB_NAME", "1");
			Files.write(jdbc, jdbcWas);
			Files.write(platform, platformWas);
		}

		// A no-op UPDATE lets execuSql report success without changing any data.
		assertEquals("1", op("execuSql", "sql", "UPDATE SYS_ROLE SET ROLE_DESC=ROLE_DESC WHERE ROLE_ID=0", "dbType", "0"));
		// The table name is passed in lower case, but the columns are listed under SYS_ROLE.
		String cols = op("getTabcols", "tablename", "sys_role");
		assertTrue(cols, cols.contains("\"tab_name\":\"SYS_ROLE\",\"seq_no\":\"1\",\"col_name\":\"ROLE_ID\"")
				&& cols.contains("\"is_pk\":\"1\"") && cols.contains("\"col_name\":\"ROLE_DESC\""));

		// The stored localMac reads 00-1A-2Bx, with the ';' removed, and with that value the
		// registration check fails.
		assertEquals("1", op("register_mac", "serverInfo", "00-1A-2B;x"));
		assertTrue(new String(Files.readAllBytes(platform), StandardCharsets.ISO_8859_1).contains("localMac=00-1A-2Bx"));
		assertFalse(SoftRegister.regValidate());
	}

	@Test
	public void deletingOneOfThreeChildDeptsKeepsTheParentMarker() throws Exception {
		// p gets three children, and deleting one of them must leave p's CHILD_NODE at 1 because
		// two children remain.
		String p = op("insert_empty_dept", "id", "1", "parentid", "1", "child", "1");
		for (int i = 0; i < 3; i++) {
			op("insert_empty_dept", "id", p, "parentid", p, "child", "1");
		}
		// The child with the highest id is the one picked for deletion.
		String c = value("SELECT MAX(DEPT_ID) FROM SYS_DEPT WHERE PARENTID=?", p);
		assertEquals("1", op("delete_dept", "dept_id", c, "pid", p));
		assertEquals("1", value("SELECT CHILD_NODE FROM SYS_DEPT WHERE DEPT_ID=?", p));
	}
}
