/*
 * Calls DataServlet and checks the users, task and data-flow listings and the token flow, after
 * seeding task rows with MERGE so reruns reuse the same row.
 */
package cn.com.quabedex.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.brisarex.sysdb.util.DBAH2Util;

import org.junit.Test;

public class DataServletTest extends WebAppTestBase {

	private static final String DATA = "/quabedex/servlet/DataServlet";

	@Test
	public void listsUsersAndTasks() throws Exception {
		DBAH2Util.getInstance().executeUpdate(
				"MERGE INTO SYS_TASKS_SCHEDULE (TASK_ID,TASK_NAME,TASK_TYPE,TASK_STATUS) KEY (TASK_ID) VALUES (41,'日报',6,0)", null);
		// The users listing must not contain the admin account.
		assertFalse(call(DATA, "type", "users").contains("\"name\":\"admin\""));
		assertTrue(call(DATA, "type", "gettask").contains("{\"id\":\"41\",\"name\":\"日报\"}"));
		assertEquals("[]", call(DATA, "type", "getdataflow"));
	}

	@Test
	public void tokenOfTodayIsAcceptedAndAForgedOneIsNot() throws Exception {
		DBAH2Util.getInstance().executeUpdate(
				"MERGE INTO SYS_TASKS_SCHEDULE (TASK_ID,TASK_NAME,TASK_TYPE,TASK_STATUS) KEY (TASK_ID) VALUES (42,'t',6,0)", null);
		// A token has three dot-separated parts. With a valid token the task call reaches the
		// licence check and answers 0. Appending one character makes it fail with an empty answer.
		String token = call(DATA, "type", "token", "name", "admin", "pwd", "CHANGE_ME");
		assertEquals(3, token.split("\\.").length);
		// 授权已过期：任务不执行，回答"0"
		assertEquals("0", call(DATA, "type", "task", "token", token, "id", "42"));
		assertEquals("", call(DATA, "type", "task", "token", token + "x", "id", "42"));
		// An unknown user gets no token, and so does a known user who sends no password.
		assertEquals("", call(DATA, "type", "token", "name", "nobody"));
		assertEquals("", call(DATA, "type", "token", "name", "admin"));
	}
}
