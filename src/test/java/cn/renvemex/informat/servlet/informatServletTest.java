/*
 * Checks the maintenance totals and detail rows of informatServlet for period 2024, against the
 * RenvemexData rows.
 */
package cn.renvemex.informat.servlet;

import static org.junit.Assert.assertEquals;

import cn.com.brisarex.severlet.WebAppTestBase;
import cn.renvemex.RenvemexData;

import org.junit.BeforeClass;
import org.junit.Test;

public class informatServletTest extends WebAppTestBase {

	private static final String URL = "/renvemex/informat/servlet/informatServlet";

	@BeforeClass
	public static void data() throws Exception {
		RenvemexData.load();
	}

	@Test
	public void maintenanceTotalsAndDetail() throws Exception {
		// SumData totals the DetailData rows: 2 + 1 = 3 items and 50 + 15 = 65 in amount.
		// Departments are listed in sort_no order.
		assertEquals("{\"SumData\":{\"num\":\"3\",\"amount\":\"65\"},\"DetailData\":["
				+ "{\"dim12\":\"JY01\",\"num\":\"2\",\"amount\":\"50\",\"site_name\":\"教育局\",\"sort_no\":\"1\"},"
				+ "{\"dim12\":\"WS02\",\"num\":\"1\",\"amount\":\"15\",\"site_name\":\"卫生局\",\"sort_no\":\"2\"}]}",
				call(URL, "operType", "getinformatdeptData", "regcodes", "JY01,WS02", "period_cd", "2024"));
		// selitemnm matches part of the item name, and selIndexStr adds the listed columns; a
		// missing fund type shows as 未定义.
		assertEquals("[{\"dim1\":\"2024\",\"site_name\":\"教育局\",\"itemnm\":\"网络运维\",\"v1\":\"20\",\"fund_type_nm\":\"未定义\"}]",
				call(URL, "operType", "getInformatDeail", "seldptid", "JY01", "seltime", "2024", "selitemnm", "网络",
						"selIndexStr", "V1,FUND_TYPE_NM"));
		// A department with no rows gives an empty list.
		assertEquals("[]", call(URL, "operType", "getInformatDeail", "seldptid", "XX99", "seltime", "2024", "selitemnm", "",
				"selIndexStr", "V1"));
	}
}
