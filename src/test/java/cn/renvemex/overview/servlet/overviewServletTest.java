/*
 * Drives the overview servlet end to end through WebAppTestBase.call, passing an operType plus
 * request parameters as name/value pairs and checking fragments of the returned JSON text. Fixture
 * data is loaded once before any test runs, and no test writes to it, so the tests do not depend
 * on each other's order. An unknown code such as XX99 is expected to produce the plain string -1
 * instead of JSON.
 */
package cn.renvemex.overview.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.severlet.WebAppTestBase;
import cn.renvemex.RenvemexData;

import org.junit.BeforeClass;
import org.junit.Test;

public class overviewServletTest extends WebAppTestBase {

	private static final String URL = "/renvemex/overview/servlet/overviewServlet";

	@BeforeClass
	public static void data() throws Exception {
		RenvemexData.load();
	}

	@Test
	public void overviewTotalsForRegionsAndForAll() throws Exception {
		String some = call(URL, "operType", "getOverViewBaseData", "regcodes", "JY01,WS02", "period_cd", "20241010");
		assertTrue(some, some.contains("\"resourcenum\":\"17\"") && some.contains("\"deptnum\":\"2\""));
		// An empty regcodes covers every department: deptnum rises from 2 to 3 while resourcenum
		// stays 17.
		String all = call(URL, "operType", "getOverViewBaseData", "regcodes", "", "period_cd", "20241010");
		assertTrue(all, all.contains("\"resourcenum\":\"17\"") && all.contains("\"deptnum\":\"3\"") && all.contains("\"inquirynum\":\"70\""));
	}

	@Test
	public void deptListAndDepartmentData() throws Exception {
		assertEquals("[{\"id\":\"JY01\",\"text\":\"教育局\"},{\"id\":\"WS02\",\"text\":\"卫生局\"}]",
				call(URL, "operType", "getDeptList", "regcodes", "JY01,WS02"));
		assertEquals("-1", call(URL, "operType", "getDeptList", "regcodes", "XX99"));
		String day = call(URL, "operType", "getDepartmentData", "seldptid", "JY01", "seltime", "20241010", "neartime", "-2", "selModeType", "1");
		// The tripled escapes mean the rows arrive as a JSON string nested inside the outer JSON,
		// so inner quotes appear as backslash-quote. In day mode, neartime -2 reaches back two
		// days, from 20241010 to 20241008.
		assertTrue(day, day.contains("20241010") && day.contains("20241008") && day.contains("\\\"datasize\\\":\\\"160\\\""));
		String month = call(URL, "operType", "getDepartmentData", "seldptid", "JY01", "seltime", "20241015", "neartime", "-2", "selModeType", "2");
		// In month mode (selModeType 2), neartime -2 yields three comma-joined periods, each one
		// month earlier than the last.
		assertTrue(month, month.contains("\"period_cd\":\"20241027,20240927,20240827\"") && month.contains("\\\"datasize\\\":\\\"50\\\""));
		assertEquals("-1", call(URL, "operType", "getDepartmentData", "seldptid", "XX99", "seltime", "20241010", "selModeType", "1"));
		String depts = call(URL, "operType", "getAllDepartmentData", "seltime", "20241010", "selModeType", "1", "regcodes", "JY01,WS02,GA03");
		// Comparing the indexOf positions checks that JY01 is listed before WS02.
		assertTrue(depts, depts.indexOf("\"site_no\":\"JY01\"") < depts.indexOf("\"site_no\":\"WS02\"") && depts.contains("\"catanum\":\"2\""));
	}

	@Test
	public void dockServiceAndShareData() throws Exception {
		String dock = call(URL, "operType", "getDockData", "regcodes", "JY01,WS02", "period_cd", "20241010");
		assertTrue(dock, dock.contains("\"SumData\":{\"dbnum\":\"2\",\"excelnum\":\"1\"}")
				&& dock.contains("{\"site_no\":\"JY01\",\"site_name\":\"教育局\",\"dbnum\":\"1\",\"excelnum\":\"1\"}"));
		String srv = call(URL, "operType", "getSrvData", "regcodes", "JY01", "period_cd", "20241010");
		assertTrue(srv, srv.contains("\"srv_resource\":\"10\"") && srv.contains("\"srv_name\":\"文件交换\""));
		assertEquals("-1", call(URL, "operType", "getSrvData", "regcodes", "XX99", "period_cd", "20241010"));
		String share = call(URL, "operType", "getShareData", "regcodes", "JY01", "period_cd", "20241010", "neartime", "-1", "modeltype", "2");
		// With neartime -1, two periods come back: the selected month and the one before it.
		assertTrue(share, share.contains("\"period_cd\":\"20241027,20240927\"") && share.contains("\\\"index_num\\\":\\\"9\\\""));
	}

	/** 未选日期：按当天取月视图 */
	@Test
	public void monthlyDepartmentDataWithoutDate() throws Exception {
		// An empty seltime in month mode is expected to return -1.
		assertEquals("-1", call(URL, "operType", "getDepartmentData", "seldptid", "JY01", "seltime", "", "selModeType", "2"));
	}
}
