/*
 * Drives the edit servlet against a throwaway table I14_EDIT and three SYS_DEPT rows, which are
 * created once for the class; each test logs in as admin first. One test adds, edits and deletes
 * rows, then assigns a region and a department, and checks both the table contents and the
 * operation log. The other test lists the top-level departments and the children of one of them.
 */
package cn.com.jalnedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.db.core.db.external.DBAUtil;

import org.junit.BeforeClass;
import org.junit.Test;

/** 行编辑与数据分配 (登录用户的会话)，部门与下级部门列表。 */
public class editSverletTest extends WebAppTestBase {

	private static final String URL = "/jalnedor/editSverlet";

	@BeforeClass
	public static void table() {
		// DATA_FLAG defaults to 1, yet both remaining rows end with 0, so the edit or assignment
		// calls below change it.
		DBAUtil.getDBA().executeUpdate("CREATE TABLE IF NOT EXISTS I14_EDIT (ID VARCHAR(20), USER_ID VARCHAR(20), NAME VARCHAR(50), "
				+ "DATA_FLAG NUMBER DEFAULT 1, REG_CD VARCHAR(20), REG_COMPANY_NM VARCHAR(50), DEPTID VARCHAR(20), DEPTNM VARCHAR(50))", null);
		// MERGE keyed on DEPT_ID lets reruns reuse the rows instead of duplicating them. 1491 is
		// top level (parent 0), and 149101 and 149102 are its children.
		DBAUtil.getDBA().executeUpdate("MERGE INTO SYS_DEPT (DEPT_ID, PARENTID, NAME, SEQ_NO) KEY (DEPT_ID) VALUES ('1491', '0', 'i14局', 1491), "
				+ "('149101', '1491', 'i14科', 1), ('149102', '1491', 'i14处', 2)", null);
	}

	private static String rows() {
		return DBAUtil.getDBA().get_ArrayLinkedList("SELECT * FROM I14_EDIT ORDER BY ID", null).toString();
	}

	@Test
	public void rowsAreAddedEditedDeletedAndAssigned() throws Exception {
		assertEquals("1", login("admin", "CHANGE_ME"));
		assertEquals("1", call(URL, "operType", "add", "tablename", "I14_EDIT", "datas", "{\"id\":\"e1\",\"user_id\":\"u1\",\"name\":\"张\"}"));
		assertEquals("1", call(URL, "operType", "add", "tablename", "I14_EDIT", "datas", "{\"id\":\"e2\",\"user_id\":\"u2\",\"name\":\"王\"}"));
		assertEquals("1", call(URL, "operType", "add", "tablename", "I14_EDIT", "datas", "{\"id\":\"e3\",\"user_id\":\"u3\",\"name\":\"赵\"}"));
		// The entry marked pk becomes the row selector: user_id u1 picks row e1, and its name is
		// set to 李.
		assertEquals("1", call(URL, "operType", "edit", "tablename", "I14_EDIT",
				"datas", "[{\"cd\":\"name\",\"vl\":\"李\"},{\"cd\":\"user_id\",\"vl\":\"u1\",\"pk\":\"1\"}]"));
		assertEquals("1", call(URL, "operType", "delect", "tablename", "I14_EDIT", "datas", "{\"id\":\"e2\"}"));
		// Both assignment calls return an empty body. The region goes to e1 and e3, but the
		// department only to e3, so e1 keeps an empty deptid and deptnm.
		assertEquals("", call(URL, "operType", "regin", "tablename", "I14_EDIT", "cd", "320281001", "name", "澄江街道", "datas", "[\"e1\",\"e3\"]"));
		assertEquals("", call(URL, "operType", "dept", "tablename", "I14_EDIT", "cd", "149101", "name", "i14科", "datas", "[\"e3\"]"));
		assertEquals("[{id=e1, user_id=u1, name=李, data_flag=0, reg_cd=320281001, reg_company_nm=澄江街道, deptid=, deptnm=}, "
				+ "{id=e3, user_id=u3, name=赵, data_flag=0, reg_cd=320281001, reg_company_nm=澄江街道, deptid=149101, deptnm=i14科}]", rows());
		// The edit is logged exactly once, with the selecting user_id in the description and
		// USERID '0'.
		assertEquals("1", DBAUtil.getDBA().get_String("SELECT COUNT(*) FROM SYS_LOG_MSG WHERE DSECRIPTION='编辑数据:u1' AND USERID='0'", null));
		// 表名不是合法标识符：不更新
		assertEquals("", call(URL, "operType", "regin", "tablename", "I14_EDIT;", "cd", "1", "name", "x", "datas", "[\"e1\"]"));
		assertTrue(rows().contains("reg_cd=320281001, reg_company_nm=澄江街道, deptid=, deptnm=}"));
	}

	@Test
	public void departmentsAndTheirSubDepartments() throws Exception {
		assertEquals("1", login("admin", "CHANGE_ME"));
		String top = call(URL, "operType", "deptid");
		// Only top-level departments are listed, so the child i14科 must be absent.
		assertTrue(top, top.contains("\"1491\":\"i14局\"") && !top.contains("i14科"));
		assertEquals("{\"149101\":\"i14科\",\"149102\":\"i14处\"}", call(URL, "operType", "industry", "deptid", "1491"));
	}
}
