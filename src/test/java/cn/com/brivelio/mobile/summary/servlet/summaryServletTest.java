/*
 * Calls summaryServlet through the base class for its lookup and sumData operations and compares
 * the JSON text with the seed data that RenvemexData loads. The first test shows that the answer
 * depends on the session: before login the model list is empty. After logging in as admin, the
 * same list is filled, although the request names another user id. All calls in a test share the
 * session field, so the login carries over to that test's later calls.
 */
package cn.com.brivelio.mobile.summary.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.severlet.WebAppTestBase;
import cn.renvemex.RenvemexData;

import org.junit.BeforeClass;
import org.junit.Test;

public class summaryServletTest extends WebAppTestBase {

	private static final String URL = "/brivelio/mobile/summary/servlet/summaryServlet";

	@BeforeClass
	public static void data() throws Exception {
		RenvemexData.load();
	}

	@Test
	public void modelsTablesIndexesAndDimensions() throws Exception {
		// 未登录：不按请求中的用户ID取权限
		assertEquals("[]", call(URL, "operType", "getMlkSelList", "userId", "0", "type_id", "913", "reporttype", "1"));
		// Signs this test's session in through the login servlet.
		login("admin", "CHANGE_ME");
		assertEquals("[{\"id\":\"COMP_T_I13\",\"text\":\"规上企业名录\"}]",
				call(URL, "operType", "getMlkSelList", "userId", "13999", "type_id", "913", "reporttype", "1"));
		// Only table 1301 matches 经营, and 1302 must be absent.
		String tabs = call(URL, "operType", "gettabList", "userId", "0", "type_id", "913", "selMlkType", "COMP_T_I13", "seltbname", "经营");
		assertTrue(tabs, tabs.startsWith("[{\"tab_id\":\"1301\",\"tab_nm\":\"企业经营情况\"") && !tabs.contains("1302"));
		// The answer nests JSON as escaped text, hence the backslashes; split yielding three
		// pieces means two unit_id keys, that is, two indexes.
		String both = call(URL, "operType", "getIndexAndDim", "tab_id", "1301", "mlkTypeCon", "COMP_T_I13", "firestTreeNum", "2");
		// 指标取前两项(rownum 在排序之前取，取哪两项随存储顺序)
		assertTrue(both, both.contains("\\\"id\\\":\\\"INDUSTRY_CD\\\"") && both.split("unit_id").length == 3);
		// 关键字与条数同时给出
		assertEquals("[{\"id\":\"a1\",\"text\":\"营业收入\",\"unit\":\"万元\",\"unit_id\":\"1\",\"ratio\":\"1\",\"dim_id\":\"101\"}]",
				call(URL, "operType", "getIndex", "tab_id", "1301", "keyword", "营业", "firestTreeNum", "1"));
	}

	@Test
	public void sumDataByPeriodAndByDimensionLevel() throws Exception {
		// Without a dimension there is one row per period from 2023 to 2024, newest first, summing
		// a1 and a2 under the atname aliases within the region condition.
		assertEquals("[{\"period_cd\":\"2024\",\"sr\":\"200\",\"lr\":\"20\"},{\"period_cd\":\"2023\",\"sr\":\"100\",\"lr\":\"10\"}]",
				call(URL, "operType", "sumData", "selidexinfo", "[{'id':'a1','atname':'sr'},{'id':'a2','atname':'lr'}]",
						"seldiminfo", "", "relate_type", "0", "basetab", "BASE_T_I13_1301", "mlkTypeCon", "COMP_T_I13",
						"reportTypeCon", "0", "regionauthcd", "REG_CD", "regionauthtype", "1",
						"userregcond", "REG_CD2='320281004000' or REG_CD2='320281107000'", "timetype", "0",
						"fonttime", "2023", "endtime", "2024"));
		// With a dimension at level 1 and timetype 1, rows are grouped by INDUSTRY_CD code and
		// name for the single period 2024.
		assertEquals("[{\"period_cd\":\"2024\",\"cd\":\"C\",\"name\":\"制造业\",\"sr\":\"200\"},{\"period_cd\":\"2024\",\"cd\":\"F\",\"name\":\"批发零售\",\"sr\":\"50\"}]",
				call(URL, "operType", "sumData", "selidexinfo", "[{'id':'a1','atname':'sr'}]",
						"seldiminfo", "{'id':'INDUSTRY_CD','max_level':'2','level':'1'}", "relate_type", "0",
						"basetab", "BASE_T_I13_1301", "mlkTypeCon", "COMP_T_I13", "reportTypeCon", "0",
						"pkcode", "[{'company_cd':'company_cd'}]", "timetype", "1", "timePoint", "2024"));
		// relate_type 1 with only these parameters answers -2.
		assertEquals("-2", call(URL, "operType", "sumData", "selidexinfo", "[{'id':'a1','atname':'sr'}]", "relate_type", "1",
				"basetab", "BASE_T_I13_1301"));
	}
}
