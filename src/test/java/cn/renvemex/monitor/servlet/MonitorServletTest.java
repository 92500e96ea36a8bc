/*
 * Calls each monitoring request of MonitorServlet on the RenvemexData rows and compares the JSON
 * it returns, mostly as exact strings. Paged requests take pageNumber and pageSize, and answer a
 * total plus that page's rows numbered by rn. cond and orderCond are passed as SQL fragments.
 * regcodes limits the departments. An unknown operType answers an empty string.
 */
package cn.renvemex.monitor.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.severlet.WebAppTestBase;
import cn.renvemex.RenvemexData;

import org.junit.BeforeClass;
import org.junit.Test;

public class MonitorServletTest extends WebAppTestBase {

	private static final String URL = "/renvemex/monitor/servlet/MonitorServlet";

	@BeforeClass
	public static void data() throws Exception {
		RenvemexData.load();
	}

	@Test
	public void inspectionMonitoring() throws Exception {
		// 有地区、无附加条件：地区条件须与 ORG_CODE 分开
		assertEquals("[{\"total\":\"2\",\"rows\":[{\"periodcd\":\"20241009\",\"delaynum\":\"1\",\"normalnum\":\"9\",\"rn\":\"1\"},"
				+ "{\"periodcd\":\"20241010\",\"delaynum\":\"2\",\"normalnum\":\"8\",\"rn\":\"2\"}]}]",
				call(URL, "operType", "getCheckMonitor", "pageNumber", "1", "pageSize", "10", "cond", "", "timeType", "0",
						"orderCond", " order by T1.DIM1", "regcodes", "JY01"));
		// With no region and timeType 1, the delay count for the latest period rises to 5, against
		// 2 for JY01 alone. pageSize 1 with descending order keeps only the latest period, while
		// total still counts 2.
		String last = call(URL, "operType", "getCheckMonitor", "pageNumber", "1", "pageSize", "1", "cond", "", "timeType", "1",
				"orderCond", " order by T1.DIM1 desc", "regcodes", "");
		assertTrue(last, last.contains("\"total\":\"2\"") && last.contains("\"periodcd\":\"20241010\",\"delaynum\":\"5\""));
		// getCheckMonitor2 gives one row per department for one period, with the department name
		// in the periodcd field, ordered by sort_no.
		assertEquals("[{\"rows\":[{\"periodcd\":\"教育局\",\"sort_no\":\"1\",\"delaynum\":\"2\",\"normalnum\":\"8\"},"
				+ "{\"periodcd\":\"卫生局\",\"sort_no\":\"2\",\"delaynum\":\"3\",\"normalnum\":\"7\"}]}]",
				call(URL, "operType", "getCheckMonitor2", "periodcd", "20241010", "regcodes", "JY01,WS02"));
		// An empty orderCond is accepted, and the reply still carries a ranked row.
		assertEquals("[{\"total\":\"1\",\"rows\":[{\"periodcd\":\"20241010\",\"updatedelaynum\":\"3\",\"rn\":\"1\"}]}]",
				call(URL, "operType", "getUpdateMonitor", "pageNumber", "1", "pageSize", "10", "cond", "", "orderCond", "",
						"regcodes", "JY01,WS02"));
		// getInterfaceMonitor is not paged and puts its rows under data instead of rows.
		assertEquals("[{\"data\":[{\"periodcd\":\"20241009\",\"num\":\"2\"},{\"periodcd\":\"20241010\",\"num\":\"1\"}]}]",
				call(URL, "operType", "getInterfaceMonitor", "cond", "", "orderCond", " order by DIM1", "regcodes", "JY01"));
		assertEquals("[{\"rows\":[{\"dim12\":\"JY01\",\"deptnm\":\"教育局\",\"ip\":\"10.0.0.11:1521\",\"monitor_type_id\":\"M1\","
				+ "\"pronum\":\"2\",\"typenm\":\"数据库端口\"}]}]",
				call(URL, "operType", "getInterfaceMonitor2", "period_cd", "20241010", "orderCond", "", "regcodes", ""));
		assertEquals("[{\"rows\":[{\"cata_id\":\"C1\",\"site_name\":\"教育局\",\"cata_name\":\"学籍信息\",\"delaydays\":\"3\"}]}]",
				call(URL, "operType", "getDelayCata", "periodcd", "20241010", "regcodes", "JY01"));
		assertEquals("", call(URL, "operType", "nothing"));
	}

	@Test
	public void servicesAndDataUpdates() throws Exception {
		// groupFields ISDELAY adds the isdelay column, shown as 是 or 否.
		String apply = call(URL, "operType", "getServiceApply", "regcodes", "JY01", "selectType", "1", "startDt", "20241001",
				"endDt", "20241031", "cataName", "学籍", "groupFields", "ISDELAY");
		assertTrue(apply, apply.contains("\"use_apply_id\":\"A1\",\"isdelay\":\"是\"") && apply.contains("\"isdelay\":\"否\""));
		// A department without applies still answers the rows wrapper, just empty.
		assertEquals("[{\"rows\":[]}]", call(URL, "operType", "getServiceApply", "regcodes", "GA03", "selectType", "1",
				"startDt", "20241001", "endDt", "20241031", "cataName", "", "groupFields", ""));
		// Index statuses for one apply come back as text.
		assertEquals("[{\"rows\":[{\"index_name\":\"姓名\",\"status\":\"已通过\"},{\"index_name\":\"学号\",\"status\":\"待审核\"}]}]",
				call(URL, "operType", "getIndexList", "period_cd", "20241010", "cata_id", "C1", "use_apply_id", "A1"));
		assertEquals("[{\"rows\":[{\"period_cd\":\"20241010\",\"cata_name\":\"学籍信息\",\"normalupdate\":\"否\",\"delaydays\":\"3\"}]}]",
				call(URL, "operType", "getDataUpdate", "regcodes", "JY01", "startDt", "20241001", "endDt", "20241031",
						"cataName", "", "groupFields", "NORMALUPDATE,DELAYDAYS"));
	}

	@Test
	public void hardwareViews() throws Exception {
		// vmName and ipName act as partial matches, so edu-db is kept and edu-web dropped.
		String view = call(URL, "operType", "getDepartmentView", "period_cd", "20241010", "regcodes", "T1", "vmName", "db", "ipName", "10.0");
		assertTrue(view, view.contains("\"vm_nm\":\"edu-db\"") && view.contains("\"v44\":\"8\"") && !view.contains("edu-web"));
		// Page 2 of size 2 over three virtual machines still reports total 3 and holds edu-db.
		String vms = call(URL, "operType", "getVirtualDetail", "period_cd", "20241010", "selDeptId", "-1", "pageNumber", "2", "pageSize", "2");
		assertTrue(vms, vms.contains("\"total\":\"3\"") && vms.contains("\"vm_nm\":\"edu-db\",\"v44\":\"8\",\"v45\":\"16\""));
		// Page 2 of size 1 holds host 2 with rn 2, while total stays 2.
		assertEquals("[{\"total\":\"2\",\"rows\":[{\"host_nm\":\"主机二\",\"v14\":\"30\",\"v10\":\"1024\",\"v1\":\"20\",\"v5\":\"50\",\"v2\":\"40\",\"rn\":\"2\"}]}]",
				call(URL, "operType", "getHostDetail", "period_cd", "20241010", "selDeptId", "", "pageNumber", "2", "pageSize", "1"));
	}
}
