/*
 * Checks the detail servlet's catalogue list and index list against the RenvemexData rows.
 */
package cn.renvemex.detail.servlet;

import static org.junit.Assert.assertEquals;

import cn.com.brisarex.severlet.WebAppTestBase;
import cn.renvemex.RenvemexData;

import org.junit.BeforeClass;
import org.junit.Test;

public class detailServletTest extends WebAppTestBase {

	private static final String URL = "/renvemex/detail/servlet/detailServlet";

	@BeforeClass
	public static void data() throws Exception {
		RenvemexData.load();
	}

	@Test
	public void catalogueAndItsIndexes() throws Exception {
		// Filtering on department JY01, the date range and the name fragment 学籍 gives one row per
		// period, newest first. The columns named in selIndexStr are added in lower case.
		assertEquals("[{\"period_cd\":\"20241010\",\"cata_id\":\"C1\",\"cata_name\":\"学籍信息\",\"datasize\":\"100\"},"
				+ "{\"period_cd\":\"20241009\",\"cata_id\":\"C1\",\"cata_name\":\"学籍信息\",\"datasize\":\"90\"}]",
				call(URL, "operType", "getCataLogue", "seldptid", "JY01", "startDt", "20241009", "endDt", "20241010",
						"cataName", "学籍", "selIndexStr", "DATASIZE"));
		assertEquals("[{\"index_name\":\"姓名\",\"index_share_type\":\"有条件共享\"},{\"index_name\":\"学号\",\"index_share_type\":\"无条件共享\"}]",
				call(URL, "operType", "getCataIndex", "seldtime", "20241010", "cata_id", "C1"));
		// An unknown catalogue id answers "-1" rather than an empty list.
		assertEquals("-1", call(URL, "operType", "getCataIndex", "seldtime", "20241010", "cata_id", "NOPE"));
	}
}
