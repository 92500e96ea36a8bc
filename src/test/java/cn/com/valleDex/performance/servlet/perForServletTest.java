/*
 * Drives the filling-performance servlet and service end to end. The test registers department/tab
 * pairs, publishes a period for one tab, runs the scheduled count and reads the counts back
 * through tree and grid views. Steps depend on earlier ones. The views only have data once
 * caclPerforSchedule has run for a date inside the published period, and the per-user tree needs a
 * login.
 */
package cn.com.valleDex.performance.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.valleDex.manage.ReportTabTestBase;
import cn.com.valleDex.performance.service.caclPerforService;

import org.junit.Test;

/** Filling performance: dept-tab registration, the scheduled count, and its views. */
public class perForServletTest extends ReportTabTestBase {

	private static final String PF = "/valleDex/performance/servlet/perForServlet";

	@Test
	public void registerCountAndViewPerformance() throws Exception {
		// Only tab a gets a base table. Tab b is later used for the case of a report without one.
		String a = newTab("PA", "1", "0");
		String base = newBaseTable(a, "PA");
		String b = newTab("PB", "1", "0");
		// 已撤销的区划(不出现在其它测试按日期取的区划树中)
		sql("MERGE INTO SYS_REGION (REG_CD,REG_NM,LEVELNUMB,REG_CD1,REG_CD2,REG_CD3,REG_NM3,START_DT,END_DT) KEY (REG_CD) VALUES "
				+ "('890100000000','丙县',1,'890100000000',NULL,NULL,NULL,'19900101','20000101'),"
				+ "('890100001000','一镇',2,'890100000000','890100001000',NULL,NULL,'19900101','20000101'),"
				+ "('890100001001','一村',3,'890100000000','890100001000','890100001001','一村','19900101','20000101'),"
				+ "('890100001002','二村',3,'890100000000','890100001000','890100001002','二村','19900101','20000101')");
		// Two villages are registered for tab a, which gives the release count of 2 seen in the
		// trees.
		sql("INSERT INTO SYS_BASE_REG_RELATE (TAB_ID,REG_COMPAY_CD,REG_COMPAY_NM) VALUES (" + a + ",'890100001001','一村'),(" + a
				+ ",'890100001002','二村')");
		// 用户的角色可见类别 A (权限类型 990)
		sql("MERGE INTO SYS_CLASS (CLASS_ID,CLASS_CD,CLASS_NM,SEQ_NO) KEY (CLASS_ID) VALUES (9101,'A','类A',1)");
		// The category code A of class 9101 is what shows up as "DEP1_CLSA" in the tree's parent
		// ids.
		sql("INSERT INTO SYS_ROLE_AUTH (ROLE_ID,AUTH_ID,TYPE_ID) VALUES (0,9101,990)");

		// 前端转码后的 "5~20"：只解码一次
		assertEquals("1", call(PF, "operType", "InsertOrUpdateReg", "perforSave", "[{\"dept_id\":\"1\",\"dept_nm\":\"系统\",\"data_desc\":\"5~7E20\","
				+ "\"tab_id\":\"" + a + "\"},{\"dept_id\":\"1\",\"dept_nm\":\"系统\",\"data_desc\":\"\",\"tab_id\":\"" + b + "\"}]"));
		String info = call(PF, "operType", "getRegisterInfo");
		assertTrue(info, info.startsWith("[[{\"dept_id\":\"1\",\"dept_nm\":\"系统\",\"tab_id\":\"" + a + "\",\"data_desc\":\"5~20\"}")
				&& info.contains("[{\"id\":\"1\",\"name\":\"系统\"}"));
		// The first delete of b returns "1". Repeating it finds nothing and returns "0".
		assertEquals("1", call(PF, "operType", "DelReg", "perforDel", b));
		assertEquals("0", call(PF, "operType", "DelReg", "perforDel", b));

		// Period 205001 is open from 20500101 to 20500131, so the schedule date 20500115 falls
		// inside it.
		call(GR, "openType", "savePeriodForm", "tab_id", a, "period_cd", "205001", "period_nm", "期", "start_dt", "20500101",
				"stop_dt", "20500131", "colse_dt", "20500210", "mode", "0");
		call(GR, "openType", "publishPeriodRelate", "tab_id", a, "period_cd", "205001", "relate_type", "1", "base_tab", base,
				"sum_type", "0", "storemethod", "0", "taskset", "", "releastype", "0");
		// Only one of the two villages is set to status 2. This makes the expected counts 1 done,
		// 1 undone and 1 accepted.
		sql("UPDATE " + base + " SET DATA_STATUS=2 WHERE REG_CD='890100001001'");
		assertEquals("1", caclPerforService.caclPerforSchedule("20500115"));

		// 未登录：不按请求中的用户取类别权限
		assertEquals("[]", call(PF, "operType", "getPerForTree", "year", "2050", "deptId", "1", "userId", "0"));
		login("admin", "CHANGE_ME");
		// The same request as before now returns data because a user is logged in.
		String tree = call(PF, "operType", "getPerForTree", "year", "2050", "deptId", "1", "userId", "0");
		// releasenum 2 is the two registered villages. Status 2 on one of them counts as both done
		// and accepted.
		assertTrue(tree, tree.contains("{\"id\":\"TAB" + a + "_PER205001\",\"text\":\"PA表\",\"pid\":\"DEP1_CLSA\"")
				&& tree.contains("\"releasenum\":\"2\",\"donenum\":\"1\",\"undonenum\":\"1\",\"acceptnum\":\"1\""));
		// 管理员：该年全部部门
		tree = caclPerforService.getPerFormanceTreeGird("2050");
		assertTrue(tree, tree.contains("{\"id\":\"TAB" + a + "_PER205001\",\"text\":\"PA表\",\"pid\":\"DEP1_CLSA\""));
		// The per-region view lists village 890100001001 under its town 890100001000 with its own
		// counts of 1, 1, 0 and 1.
		tree = call(PF, "operType", "getSinglePerForTree", "period_cd", "205001", "tab_id", a);
		assertTrue(tree, tree.contains("{\"id\":\"890100001001\",\"text\":\"一村\",\"pid\":\"890100001000\",\"releasenum\":\"1\","
				+ "\"donenum\":\"1\",\"undonenum\":\"0\",\"acceptnum\":\"1\"}"));
		// 未建基础表的报表
		assertEquals("-1", call(PF, "operType", "getSinglePerForTree", "period_cd", "205001", "tab_id", b));
		// These calls chain: the system name found in the first is the input to the period list
		// and to the grid.
		assertTrue(call(PF, "operType", "getPerForBySysOpt", "deptId", "1", "userId", "0").contains("{\"text\":\"测试系统\",\"id\":\""));
		assertTrue(call(PF, "operType", "getSelSysPeriod", "selsysNm", "测试系统").contains("{\"id\":\"205001\",\"text\":\"205001\"}"));
		String grid = call(PF, "operType", "getPerForBySysTree", "selsysNm", "测试系统", "period_cd", "205001", "deptId", "1", "userId", "0");
		assertTrue(grid, grid.contains("\"tab_id\":\"" + a + "\",\"tab_nm\":\"PA表\",\"period_cd\":\"205001\""));
	}
}
