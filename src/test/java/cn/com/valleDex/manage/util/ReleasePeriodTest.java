/*
 * Tests the period tasks in ReleasePeriod: creating SYS_BASE_PERIOD_RELATE rows, adding one
 * base-table row per related region, and auto-accepting that data. The two tables come from
 * ReportTabTestBase helpers and are related to regions, so the number of rows created can be
 * counted.
 */
package cn.com.valleDex.manage.util;

import static org.junit.Assert.assertEquals;

import cn.com.valleDex.manage.ReportTabTestBase;

import org.junit.Test;

/** 期次任务：建期次、发布 (按区域生成基表行)、自动验收。 */
public class ReleasePeriodTest extends ReportTabTestBase {

	@Test
	public void createPublishAndAcceptPeriods() throws Exception {
		// newTab returns the TAB_ID used in the SQL below, and newBaseTable returns the base table
		// name.
		String m = newTab("RPM", "1", "0");
		String mBase = newBaseTable(m, "RPM");
		String y = newTab("RPY", "1", "0");
		newBaseTable(y, "RPY");
		sql("UPDATE SYS_BASE_TAB_MANAGE SET REPORT_TYPE='4' WHERE TAB_ID=" + m);
		// All other registered tables are set to REPORT_TYPE 4 with DATA_FLAG 0.
		sql("UPDATE SYS_BASE_TAB_MANAGE SET REPORT_TYPE='4', DATA_FLAG=0 WHERE TAB_CD<>'RPM' AND TAB_CD<>'RPY'");
		// m is related to two regions and y to one, so releasing m should add two base rows.
		sql("INSERT INTO SYS_BASE_REG_RELATE (TAB_ID,REG_COMPAY_CD,REG_COMPAY_NM) VALUES (" + m + ",'320201','甲区'),(" + m
				+ ",'320202','乙区'),(" + y + ",'320201','甲区')");

		// 月报：期次 202006 (6月1日至30日，截止后 10 天)，按关联区域发布
		assertEquals("1", ReleasePeriod.RelsYtbPeriodDate("202006"));
		// The close date is 10 days after the stop date: 20200630 plus 10 days gives 20200710.
		assertEquals("2020年6月,20200601,20200630,20200710", value("select PERIOD_NM||','||START_DT||','||STOP_DT||','||COLSE_DT"
				+ " from SYS_BASE_PERIOD_RELATE where TAB_ID=?", m));
		assertEquals("320201,320202", value("select group_concat(REG_CD order by REG_CD) from " + mBase + " where PERIOD_CD='202006'"));
		// The monthly run creates no period for the yearly table y.
		assertEquals("0", value("select count(*) from SYS_BASE_PERIOD_RELATE where TAB_ID=?", y));
		// 年报：上一年度
		assertEquals("1", ReleasePeriod.RelsPeriodDate("202006", y));
		// For the yearly report, 202006 yields the previous year, 2019.
		assertEquals("2019", value("select PERIOD_CD from SYS_BASE_PERIOD_RELATE where TAB_ID=?", y));
		// 元月不建新期次；期次格式不对
		assertEquals("1", ReleasePeriod.RelsPeriodDate("202101", m));
		assertEquals("-1", ReleasePeriod.RelsPeriodDate("2021", m));
		assertEquals("1", value("select count(*) from SYS_BASE_PERIOD_RELATE where TAB_ID=?", m));

		assertEquals("1", ReleasePeriod.autoAcceptBaseData("202006", m));
		// Both released region rows now have DATA_STATUS 2.
		assertEquals("2,2", value("select group_concat(DATA_STATUS) from " + mBase + " where PERIOD_CD='202006'"));
	}
}
