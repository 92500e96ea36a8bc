/*
 * Calls the static scheduler entry points for period status and filling performance, which take
 * and return strings. Each test defines a tab, links its regions, and saves and publishes one
 * period through the servlets. It then runs the job, changes row statuses, runs the job again and
 * compares the stored period status or counts.
 */
package cn.com.valleDex.manage.service;

import static org.junit.Assert.assertEquals;

import cn.com.valleDex.manage.ReportTabTestBase;
import cn.com.valleDex.performance.service.caclPerforService;

import org.junit.Test;

/** The report-definition methods the task scheduler calls by reflection (static String m(String)). */
public class ScheduledJobsTest extends ReportTabTestBase {

	@Test
	public void overduePublishedPeriodIsSealedOnceAllRowsAreAccepted() throws Exception {
		// One tab with a single linked region, so the published period has one row to accept.
		String id = newTab("OT", "1", "0");
		String base = newBaseTable(id, "OT");
		sql("INSERT INTO SYS_BASE_REG_RELATE (TAB_ID,REG_COMPAY_CD,REG_COMPAY_NM) VALUES (" + id + ",'840100001000','一镇')");
		// The stop date is long past, so the status job treats this period as overdue.
		call(GR, "openType", "savePeriodForm", "tab_id", id, "period_cd", "201001", "period_nm", "旧期", "start_dt", "20100101",
				"stop_dt", "20100131", "colse_dt", "20100210", "mode", "0");
		call(GR, "openType", "publishPeriodRelate", "tab_id", id, "period_cd", "201001", "relate_type", "1", "base_tab", base,
				"sum_type", "0", "storemethod", "0", "taskset", "", "releastype", "0");
		// Overdue with the row not yet accepted, so the period status becomes 1.
		assertEquals("1", GR_PeriodService.updateOverTimePStatue("0"));
		assertEquals("1", value("select PERIOD_STATUS from SYS_BASE_PERIOD_RELATE where TAB_ID=?", id));
		// After every row is accepted, the next run seals the period with status 3.
		GR_PeriodService.AutoAcceptBaseTab("201001", base);
		assertEquals("1", GR_PeriodService.updateOverTimePStatue("0"));
		assertEquals("3", value("select PERIOD_STATUS from SYS_BASE_PERIOD_RELATE where TAB_ID=?", id));
	}

	@Test
	public void fillingPerformanceOfOpenPeriods() throws Exception {
		String id = newTab("PF", "1", "0");
		String base = newBaseTable(id, "PF");
		// Two linked regions give two released rows.
		sql("INSERT INTO SYS_BASE_REG_RELATE (TAB_ID,REG_COMPAY_CD,REG_COMPAY_NM) VALUES (" + id + ",'850100001000','一镇'),("
				+ id + ",'850100002000','二镇')");
		// Links the tab to department 1 so performance rows are computed for it.
		sql("INSERT INTO SYS_BASE_PERFORMANCE_RELATE (TAB_ID,DEPT_ID,DEPT_NM) VALUES (" + id + ",'1','系统')");
		call(GR, "openType", "savePeriodForm", "tab_id", id, "period_cd", "204001", "period_nm", "期", "start_dt", "20400101",
				"stop_dt", "20400131", "colse_dt", "20400210", "mode", "0");
		call(GR, "openType", "publishPeriodRelate", "tab_id", id, "period_cd", "204001", "relate_type", "1", "base_tab", base,
				"sum_type", "0", "storemethod", "0", "taskset", "", "releastype", "0");
		// Status 2 marks one row as both done and accepted.
		sql("UPDATE " + base + " SET DATA_STATUS=2 WHERE REG_CD='850100001000'");
		// The date lies inside period 204001, which is still open.
		assertEquals("1", caclPerforService.caclPerforSchedule("20400115"));
		// Released 2, done 1, undone 1, accepted 1.
		assertEquals("2|1|1|1", value("select RELEASENUM||'|'||DONENUM||'|'||UNDONENUM||'|'||ACCEPTNUM from SYS_BASE_PERFORMANCE "
				+ "where TAB_ID=? and PERIOD_CD='204001'", id));
		// Status 1 counts as done but not accepted, so the counts become 2, 2, 0, 1.
		sql("UPDATE " + base + " SET DATA_STATUS=1 WHERE REG_CD='850100002000'");
		assertEquals("1", caclPerforService.caclPerforSchedule("20400115"));
		assertEquals("2|2|0|1", value("select RELEASENUM||'|'||DONENUM||'|'||UNDONENUM||'|'||ACCEPTNUM from SYS_BASE_PERFORMANCE "
				+ "where TAB_ID=? and PERIOD_CD='204001'", id));
	}
}
