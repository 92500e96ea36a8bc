/*
 * Checks that the front-end SimilarSever serves only what the signed-in user's roles were granted,
 * using menus and notices set up through the manage SimilarServer. The first test builds a menu
 * root with three children, grants two pages and one link to role 0, and expects operType 1 to
 * list only the visible granted children in order. It then grants three notices and expects
 * msgnumb to count only the one that has no region and is within its dates. The second test signs
 * in a user whose two roles both grant the same notice.
 */
package cn.com.quabedex.index.severlet;

import static org.junit.Assert.assertEquals;

import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.brisarex.string.StringUtil;

import org.junit.Test;

public class SimilarSeverTest extends WebAppTestBase {

	private static final String INDEX = "/quabedex/index/severlet/SimilarSever";

	private static final String MANAGE = "/quabedex/manage/serverlet/SimilarServer";

	private static String id(String page) {
		// The greedy leading .* makes this keep the digits of the last "id":"…" field in the
		// reply. A reply with no such field is returned unchanged.
		return page.replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
	}

	@Test
	public void menusAndNoticeCountFollowTheUsersRoles() throws Exception {
		assertEquals("1", login("admin", "CHANGE_ME"));
		String root = id(call(MANAGE, "operType", "insert_empty_page", "parentid", "0"));
		String a = id(call(MANAGE, "operType", "insert_empty_page", "parentid", root));
		String b = id(call(MANAGE, "operType", "insert_empty_page", "parentid", root));
		String c = id(call(MANAGE, "operType", "insert_empty_page", "parentid", root));
		call(MANAGE, "operType", "save_authorization", "auth_id", a, "name", "i4_Users", "url", "user.jsp", "style_id", "1",
				"target", "main", "type_id", "1", "seq_no", "1", "image_path", "");
		call(MANAGE, "operType", "save_authorization", "auth_id", b, "name", "i4_Site", "url", "http://localhost/x", "style_id", "1",
				"target", "_blank", "type_id", "8", "seq_no", "2", "image_path", "");
		call(MANAGE, "operType", "save_authorization", "auth_id", c, "name", "i4_Hidden", "url", "h.jsp", "style_id", "1",
				"target", "main", "type_id", "1", "seq_no", "3", "image_path", "");
		// Hiding c keeps it out of the menu, even though role 0 is granted it below.
		call(MANAGE, "operType", "hide_page", "auth_id", c);
		// authtype 1 grants the pages, and the next call grants the type-8 link under authtype 8.
		call(MANAGE, "operType", "saveRelatedPage", "role_id", "0", "authtype", "1", "authscope", "0", "pagelist", a + "," + c);
		call(MANAGE, "operType", "saveRelatedPage", "role_id", "0", "authtype", "8", "authscope", "0", "pagelist", b);
		// Entries are split by ';' and fields by ','. A type-1 page gets ?id=<page>&typeid=1 added
		// to its url, while the type-8 link keeps its url as saved.
		assertEquals(a + ",i4_Users,user.jsp?id=" + a + "&typeid=1,main;" + b + ",i4_Site,http://localhost/x,_blank",
				StringUtil.decode(call(INDEX, "operType", "1", "id", root)));

		// insert_sysmsg replies with the new message id.
		String now = call(MANAGE, "operType", "insert_sysmsg");
		String region = call(MANAGE, "operType", "insert_sysmsg");
		String old = call(MANAGE, "operType", "insert_sysmsg");
		call(MANAGE, "operType", "save_msg", "msg_name", "n", "msg_content", "all", "start_dt", "20200101", "end_dt", "20991231",
				"msg_id", now);
		call(MANAGE, "operType", "save_msg", "msg_name", "n", "reg_code", "320100", "msg_content", "nanjing",
				"start_dt", "20200101", "end_dt", "20991231", "msg_id", region);
		// This notice's end_dt lies in the past, so it falls outside its valid period.
		call(MANAGE, "operType", "save_msg", "msg_name", "n", "msg_content", "past", "start_dt", "20000101", "end_dt", "20001231",
				"msg_id", old);
		call(MANAGE, "operType", "saveRelatedPage", "role_id", "0", "authtype", "9", "authscope", "0",
				"pagelist", now + "," + region + "," + old);
		// 管理员无地区：只计无地区且在有效期内的消息
		assertEquals("1", call(INDEX, "operType", "msgnumb"));
		call(MANAGE, "operType", "del_msg", "msg_id", now);
		// Deleting the one counted notice brings the count to 0.
		assertEquals("0", call(INDEX, "operType", "msgnumb"));
	}

	/** 用户的两个角色都被授予同一条消息：只算一条 */
	@Test
	public void aNoticeGrantedToTwoOfTheUsersRolesCountsOnce() throws Exception {
		String r1 = call(MANAGE, "operType", "insert_new_role"), r2 = call(MANAGE, "operType", "insert_new_role");
		String user = call(MANAGE, "operType", "insert_new_user");
		// role_id takes a comma list, which gives the user both roles.
		call(MANAGE, "operType", "save_user", "user_id", user, "name", "a_two", "role_id", r1 + "," + r2);
		String msg = call(MANAGE, "operType", "insert_sysmsg");
		call(MANAGE, "operType", "save_msg", "msg_name", "n", "msg_content", "x", "start_dt", "20200101", "end_dt", "20991231", "msg_id", msg);
		call(MANAGE, "operType", "saveRelatedPage", "role_id", r1, "authtype", "9", "authscope", "0", "pagelist", msg);
		call(MANAGE, "operType", "saveRelatedPage", "role_id", r2, "authtype", "9", "authscope", "0", "pagelist", msg);
		// login() switches the session to the new user, so the next msgnumb counts for a_two.
		assertEquals("1", login("a_two", "CHANGE_ME"));
		assertEquals("1", call(INDEX, "operType", "msgnumb"));
	}
}
