/*
 * Checks that LogMsgServlet records a log entry only for a known user, and that GetLogMsg filters
 * and pages the entries. With admin signed in, AddLogMsg stores one entry as the session user and
 * one under an explicit userId and userName. AddLogByWind takes the user from the container's
 * remote user, so it adds nothing until setRemoteUser is set. GetLogMsg answers with a JSON total
 * and rows, filtered by logType, logDesc or userId and limited by start and end.
 */
package cn.com.quabedex.log.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.severlet.WebAppTestBase;

import java.io.File;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class LogMsgServletTest extends WebAppTestBase {

	private static final String LOG = "/quabedex/log/servlet/LogMsgServlet";

	@Test
	public void logsAreAddedBySessionUserByNameAndByDomainAccountAndQueried() throws Exception {
		assertEquals("1", login("admin", "CHANGE_ME"));
		// AddLogMsg replies with an empty body, and the second test shows the same reply when
		// nothing is written.
		assertEquals("", call(LOG, "operType", "AddLogMsg", "logType", "i4_login", "logDesc", "signed in"));
		assertEquals("", call(LOG, "operType", "AddLogMsg", "logType", "i4_edit", "logDesc", "changed a user", "userId", "940",
				"userName", "i4_carol"));

		MockHttpServletRequest wind = new MockHttpServletRequest(context, "POST", LOG);
		wind.addParameter("operType", "AddLogByWind");
		wind.addParameter("logType", "i4_login");
		wind.addParameter("logDesc", "domain");
		// Without a remote user, the request writes no log and replies empty.
		assertEquals("", send(wind).getContentAsString());
		// 启动时由容器按 BASIC 登录域账号(stubs/domain/users.properties)
		Element login = new SAXReader().read(new File("src/main/webapp/WEB-INF/web.xml")).getRootElement().element("login-config");
		assertEquals("BASIC", login.elementText("auth-method"));
		// The domain prefix is dropped: the entry is stored as user ADMIN with user id 0, as the
		// query below shows.
		wind.setRemoteUser("CORP\\ADMIN");
		assertEquals("1", send(wind).getContentAsString());

		String all = call(LOG, "operType", "GetLogMsg", "logType", "i4_login");
		// Both i4_login entries are counted, and the session entry shows as "admin 管理员".
		assertTrue(all, all.contains("\"total\":\"2\"") && all.contains("\"username\":\"admin 管理员\"")
				&& all.contains("\"userid\":\"0\",\"dsecription\":\"domain\",\"username\":\"ADMIN\""));
		// logDesc is matched as a substring, so "changed" finds "changed a user".
		String page = call(LOG, "operType", "GetLogMsg", "logDesc", "changed", "start", "1", "end", "1");
		assertTrue(page, page.contains("\"total\":\"1\"") && page.contains("\"userid\":\"940\"") && page.contains("i4_carol"));
		// User 940's only entry is row 1, so rows 2 to 5 come back empty.
		assertTrue(call(LOG, "operType", "GetLogMsg", "userId", "940", "start", "2", "end", "5").contains("\"rows\":[]"));
	}

	@Test
	public void aRequestNotSignedInAddsNoLog() throws Exception {
		// Nobody is signed in here, so even an explicit userId and userName produce no entry.
		assertEquals("", call(LOG, "operType", "AddLogMsg", "logType", "i4_anon", "logDesc", "x", "userId", "941",
				"userName", "i4_dave"));
		String none = call(LOG, "operType", "GetLogMsg", "logType", "i4_anon");
		assertTrue(none, none.contains("\"total\":\"0\""));
	}
}
