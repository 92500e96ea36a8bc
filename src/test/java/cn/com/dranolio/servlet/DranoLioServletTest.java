/*
 * Drives DranoLioServlet through its openType values: the table tree, column lists and a SQL
 * preview, then a flow whose SQL defines a database view. Node and table XML are attached to the
 * flow, and everything is deleted at the end. Most answers are encoded and read through dec; SQL
 * and names sent in are encoded with StringUtil.encode.
 */
package cn.com.dranolio.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.external.DBAUtil;

import org.junit.Test;

public class DranoLioServletTest extends WebAppTestBase {

	private static final String URL = "/dranolio/servlet/DranoLioServlet";

	/**
	 * Calls the servlet with the given name/value pairs and decodes the answer.
	 */
	private String dec(String... params) throws Exception {
		return StringUtil.decode(call(URL, params));
	}

	@Test
	public void flowViewNodesAndTables() throws Exception {
		DBAUtil.getDBA().executeUpdate("create table I15_JA (ID VARCHAR(10), NM VARCHAR(20))", null);
		DBAUtil.getDBA().executeUpdate("insert into I15_JA values ('1','a'),('2','b')", null);
		assertTrue(dec("openType", "getTablesTreeData").contains("\"table_name\":\"I15_JA\""));
		// Columns come back in table order as column_name/type_name pairs, and an unknown table
		// gives an empty answer.
		assertEquals("[{\"column_name\":\"ID\",\"type_name\":\"VARCHAR\"},{\"column_name\":\"NM\",\"type_name\":\"VARCHAR\"}]",
				dec("openType", "GetColStr", "tabnm", "I15_JA"));
		assertEquals("", dec("openType", "GetColStr", "tabnm", "I15_NONE"));
		// The preview lowercases column names into both field and title, gives each column width
		// 100, and lists the rows as objects under "data".
		String res = dec("openType", "PreviewSQLRes", "sql", StringUtil.encode("select ID, NM from I15_JA order by ID"));
		assertTrue(res, res.startsWith("{\"column\":[{\"field\":\"id\",\"title\":\"id\",\"width\":\"100\"}")
				&& res.endsWith("\"data\":[{\"id\":\"1\",\"nm\":\"a\"},{\"id\":\"2\",\"nm\":\"b\"}]}"));

		// 流程记在会话用户(admin, 0)名下，不是请求带的 userId
		login("admin", "CHANGE_ME");
		// addFlow answers the new flow id and creates the view named by viewnm from the decoded
		// sqlxml, so I15_V then has the table's two rows.
		String flowId = call(URL, "openType", "addFlow", "flowName", StringUtil.encode("联表"), "flowDesc", "d", "flowXml", "<f/>",
				"sqlxml", StringUtil.encode("select ID from I15_JA"), "userId", "1", "viewnm", "I15_V");
		assertEquals("2", DBAUtil.getDBA().get_String("select count(*) from I15_V", null));
		// The field parameter names the stored column to return; an unknown column name gives an
		// empty answer.
		assertEquals("<f/>", dec("openType", "loadFlow", "field", "flow_xml", "flowId", flowId));
		assertEquals("", dec("openType", "loadFlow", "field", "no_such", "flowId", flowId));
		// UpdateFlow redefines the view from the new SQL, so I15_V then holds only NM 'a'.
		assertEquals("1", call(URL, "openType", "UpdateFlow", "flowId", flowId, "flowName", "n2", "flowDesc", "d", "flowXml", "<g/>",
				"sqlxml", StringUtil.encode("select NM from I15_JA where ID='1'"), "userId", "1", "viewnm", "I15_V"));
		assertEquals("a", DBAUtil.getDBA().get_String("select NM from I15_V", null));
		// The tree entry shows the updated name n2 and user_id 0, the session user, even though
		// userId 1 was sent.
		assertTrue(dec("openType", "getWorkFlowTreeData").contains("{\"id\":\"" + flowId + "\",\"text\":\"n2\",\"user_id\":\"0\"}"));

		// UpdateNodeXml on the same node_id replaces the stored XML, so loadNodeXML then answers
		// one node with <c2/>.
		call(URL, "openType", "AddNodeXml", "flowId", flowId, "node_id", "n1", "table_nm", "I15_JA", "node_xml", "<c/>");
		call(URL, "openType", "UpdateNodeXml", "flowId", flowId, "node_id", "n1", "table_nm", "I15_JA", "node_xml", "<c2/>");
		assertEquals("[{\"node_id\":\"n1\",\"table_name\":\"I15_JA\",\"columns_xml\":\"<c2/>\"}]", dec("openType", "loadNodeXML", "flowId", flowId));
		call(URL, "openType", "AddTablesXml", "flowId", flowId, "tables_id", "t1", "tables_xml", "<t/>", "columns_xml", "<c/>");
		call(URL, "openType", "UpdateTablesXml", "flowId", flowId, "tables_id", "t1", "tables_xml", "<t2/>", "columns_xml", "<c/>");
		// loadTablesXML answers only the two XML fields, and the tables XML holds the updated
		// <t2/>.
		assertEquals("[{\"tables_xml\":\"<t2/>\",\"columns_xml\":\"<c/>\"}]", dec("openType", "loadTablesXML", "flowId", flowId));

		// DeleteFlow also removes the flow's node and table XML, so all three loads come back
		// empty.
		call(URL, "openType", "DeleteFlow", "flowId", flowId);
		assertEquals("", dec("openType", "loadFlow", "field", "flow_xml", "flowId", flowId));
		assertEquals("[]", dec("openType", "loadNodeXML", "flowId", flowId));
		assertEquals("[]", dec("openType", "loadTablesXML", "flowId", flowId));
	}
}
