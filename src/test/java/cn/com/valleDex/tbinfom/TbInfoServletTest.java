/*
 * Tests the TbInfoServlet reporting-progress tree for a report tab prepared by reportTab. It lists
 * the tab's periods and reads the maximum grade. It then expands the tree from the county node
 * down to towns and villages, checking planned counts and the counts for two villages whose
 * DATA_STATUS is set to 1 and 2.
 */
package cn.com.valleDex.tbinfom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.valleDex.ReportDataTestBase;

import org.junit.Test;

public class TbInfoServletTest extends ReportDataTestBase {

	private static final String URL = "/valleDex/tbinfom/servlet/TbInfoServlet";

	@Test
	public void reportingProgressTree() throws Exception {
		// reportTab from the base class creates the tab and sets the inherited tab and base fields
		// used below.
		reportTab("VI");
		// One village gets status 1 and another gets status 2, which is what the node counts below
		// reflect.
		sql("UPDATE " + base + " SET DATA_STATUS=1 WHERE PERIOD_CD=209901 AND REG_CD='820100001001'");
		sql("UPDATE " + base + " SET DATA_STATUS=2 WHERE PERIOD_CD=209901 AND REG_CD='820100002001'");
		String periods = call(URL, "openType", "getPeriocdByTabId", "tab_id", tab);
		// Periods are listed newest first, each labelled with the period code plus 期.
		assertEquals("[{\"id\":\"209901\",\"text\":\"209901期\"},{\"id\":\"209801\",\"text\":\"209801期\"}]", periods);
		assertEquals("3", call(URL, "openType", "getMaxGrandId"));
		// The root node sums the county's 3 planned units; the two updated villages appear as
		// insertnum 1 and checknum 1.
		String first = call(URL, "openType", "getTbinfoFirstNode", "period", "209901", "base_tb", base, "grade_id", "3", "maxGrandLevel", "3");
		assertEquals("[{\"plannum\":\"3\",\"reg\":\"820100000000\",\"name\":\"乙县\",\"state\":\"closed\",\"levelnum\":\"1\",\"id\":\"REG820100000000\","
				+ "\"pid\":\"0\",\"insertnum\":\"1\",\"reg1\":\"820100000000\",\"checknum\":\"1\",\"reg2\":\"820100000000\"}]", first);
		// Expands the county's level-1 node: 东镇 has 2 planned units and 西镇 has 1.
		String child = call(URL, "openType", "getChildenNode", "period", "209901", "base_tb", base, "grade_id", "3", "maxGrandLevel", "3",
				"parentReg", "820100000000", "parentGradeLevel", "1", "pid", "REG820100000000", "isCom", "0", "haschild", "1");
		assertTrue(child, child.startsWith("[{\"plannum\":\"2\",\"reg\":\"820100001000\",\"name\":\"东镇\"")
				&& child.contains("{\"plannum\":\"1\",\"reg\":\"820100002000\",\"name\":\"西镇\"") && child.endsWith("\"checknum\":\"1\",\"reg2\":\"820100002000\"}]"));
		// isCom 1 expands 东镇 at level 2 into its level-3 villages; 西村 is not under 东镇 and must not
		// appear.
		String vil = call(URL, "openType", "getChildenNode", "period", "209901", "base_tb", base, "grade_id", "3", "maxGrandLevel", "3",
				"parentReg", "820100001000", "parentGradeLevel", "2", "pid", "REG820100001000", "isCom", "1", "haschild", "0");
		assertTrue(vil, vil.startsWith("[{\"plannum\":\"1\",\"reg\":\"820100001001\",\"name\":\"东村\",\"levelnum\":\"3\"")
				&& vil.contains("\"name\":\"南村\"") && !vil.contains("西村"));
		// 上级级别不是数字：回答空
		assertEquals("", call(URL, "openType", "getChildenNode", "period", "209901", "base_tb", base, "grade_id", "3", "maxGrandLevel", "3",
				"parentReg", "820100001000", "parentGradeLevel", "x", "pid", "REG820100001000", "isCom", "0", "haschild", "0"));
	}
}
