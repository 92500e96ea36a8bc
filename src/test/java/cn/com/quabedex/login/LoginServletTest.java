/*
 * Checks the sign-in flow through the index servlet. operType 2 answers 1 while a user is signed
 * in and empty otherwise, and operType 0 signs out. A successful login puts a UserModel in the
 * session and the user id into the context's userList, while a refused login returns the message
 * text shown to the user.
 */
package cn.com.quabedex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.brisarex.sysdb.util.DBAH2Util;

import java.util.Hashtable;

import org.junit.Test;

public class LoginServletTest extends WebAppTestBase {

	private static final String INDEX = "/quabedex/index/severlet/SimilarSever";

	@Test
	public void adminLogsInAndOut() throws Exception {
		assertEquals("", call(INDEX, "operType", "2"));
		assertEquals("1", login("admin", "CHANGE_ME"));
		UserModel um = (UserModel) session.getAttribute("userModel");
		assertEquals("0", um.getUserId());
		assertNotNull(um.getUserIP());
		// userList is keyed by user id, which is 0 for admin.
		assertTrue(((Hashtable) context.getAttribute("userList")).containsKey("0"));
		assertEquals("1", call(INDEX, "operType", "2"));
		call(INDEX, "operType", "0");
		assertEquals("", call(INDEX, "operType", "2"));
	}

	@Test
	public void wrongPasswordUnknownUserAndCancelledAccountAreRefused() throws Exception {
		assertEquals("用户密码不正确,请重新输入!!", login("admin", "wrong"));
		assertEquals("此用户还没有注册", login("nobody", "CHANGE_ME"));
		// MERGE on USER_ID lets the row be written again on every run. DATA_FLAG 0 makes the
		// account count as cancelled, as the next assertion shows.
		DBAH2Util.getInstance().executeUpdate(
				"MERGE INTO SYS_USER (USER_ID,NAME,PWD,DATA_FLAG) KEY (USER_ID) VALUES (7,'gone','6EFBB96289FDC193E0F5E788BAD93A64',0)", null);
		assertEquals("此用户已注销,不能登陆!!", login("gone", "CHANGE_ME"));
		// None of the refused logins leaves a signed-in session.
		assertEquals("", call(INDEX, "operType", "2"));
	}
}
