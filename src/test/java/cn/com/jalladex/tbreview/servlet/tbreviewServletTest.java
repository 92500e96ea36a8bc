/*
 * Saves a report through the REPORT endpoint inherited from IndexTestBase, with a setting that
 * names the two indicators idxA and idxB. It then checks that the review servlet shows the report
 * in its tree and pages its data one row at a time, and finally deletes the report so later runs
 * start clean.
 */
package cn.com.jalladex.tbreview.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.jalladex.IndexTestBase;

import org.junit.Test;

public class tbreviewServletTest extends IndexTestBase {

	private static final String REVIEW = "/jalladex/tbreview/servlet/tbreviewServlet";

	@Test
	public void reportTreeAndData() throws Exception {
		// The returned string is the new report's id, used by every later call including the final
		// delete.
		String id = call(REPORT, "operType", "reportsave", "id", "", "reporttype", "0", "name", "i12浏览", "html", "", "uihtml", "", "dataset", "[]",
				"setting", "{\"idxs\":\"" + idxA + "," + idxB + "\"}", "newflds", "", "temphtml", "");
		assertTrue(call(REVIEW, "operType", "getReportTree").contains("{\"id\":\"" + id + "\",\"pid\":\"0\",\"text\":\"i12浏览\"}"));
		// Page 1 at page size 1 with needDataCount=1 must report a total of 2 rows, the first
		// region's values under "v" plus the indicator id, and a header row mapping each indicator
		// column to its display name.
		String data = call(REVIEW, "operType", "getReportData", "report_id", id, "pageNumber", "1", "pageSize", "1", "needDataCount", "1");
		// Data rows key the region name by the lower-cased nmFld.
		String nm = nmFld.toLowerCase();
		assertTrue(data, data.contains("\"total\":\"2\"") && data.contains("\"" + nm + "\":\"南京\",\"v" + idxA + "\":\"100\",\"v" + idxB + "\":\"60\"")
				&& data.contains("\"v" + idxA + "\":\"i12产值(万元)\""));
		// With needDataCount=0 no total is sent, and page 2 at size 1 holds the second region.
		data = call(REVIEW, "operType", "getReportData", "report_id", id, "pageNumber", "2", "pageSize", "1", "needDataCount", "0");
		assertTrue(data, data.contains("\"" + nm + "\":\"无锡\"") && !data.contains("total"));
		call(REPORT, "operType", "reportdel", "id", id);
	}
}
