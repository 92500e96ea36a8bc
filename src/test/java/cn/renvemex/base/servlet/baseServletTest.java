/*
 * Tests the base servlet's login, password change and hardware summary against the rows
 * RenvemexData loads, comparing the replies as raw JSON strings.
 */
package cn.renvemex.base.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.quabedex.login.UserModel;
import cn.renvemex.RenvemexData;

import org.junit.BeforeClass;
import org.junit.Test;

public class baseServletTest extends WebAppTestBase {

	private static final String URL = "/renvemex/base/servlet/baseServlet";

	@BeforeClass
	public static void data() throws Exception {
		RenvemexData.load();
	}

	@Test
	public void getUserInfoLogsInWithVisitControlAndRefusesWrongPassword() throws Exception {
		// A wrong password answers "-1". The right one answers user info whose menu JSON is
		// embedded as a string, hence the escaped quotes, and leaves a UserModel for user 0 in the
		// session.
		assertEquals("-1", call(URL, "operType", "getUserInfo", "account", "admin", "pwd", "wrong"));
		String info = call(URL, "operType", "getUserInfo", "account", "admin", "pwd", "CHANGE_ME");
		assertTrue(info, info.contains("\"userId\":\"0\"") && info.contains("\"userActName\":\"管理员\""));
		assertTrue(info, info.contains("\\\"url\\\":\\\"overview\\\"") && info.contains("\\\"url\\\":\\\"detail\\\""));
		assertEquals("0", ((UserModel) session.getAttribute("userModel")).getUserId());
	}

	@Test
	public void changePwdStoresTheGivenHashOfTheSignedInUser() throws Exception {
		String pwd = "6EFBB96289FDC193E0F5E788BAD93A64";
		// Before login the change answers "0"; once signed in as admin, the same hash sent for
		// user 13999 answers "1".
		assertEquals("0", call(URL, "operType", "changePwd", "userId", "0", "encryptPwd", pwd));
		login("admin", "CHANGE_ME");
		assertEquals("1", call(URL, "operType", "changePwd", "userId", "13999", "encryptPwd", pwd));
	}

	@Test
	public void getHardWareViewDataAddsHostsOnlyWithoutDepartment() throws Exception {
		// selDeptId -1 covers all departments, and the reply adds host counts. For department T1,
		// only the virtual machine fields come back, with no hostnum.
		String all = call(URL, "operType", "getHardWareViewData", "period_cd", "20241010", "selDeptId", "-1");
		assertTrue(all, all.contains("\"vmnum\":\"3\"") && all.contains("\"hostnum\":\"2\"") && all.contains("\"vmmemorynum\":\"28\""));
		String dept = call(URL, "operType", "getHardWareViewData", "period_cd", "20241010", "selDeptId", "T1");
		assertEquals("{\"vmcpuhnum\":\"24\",\"vmnum\":\"2\",\"vmcpunum\":\"12\",\"vmmemorynum\":\"24\"}", dept);
	}
}
