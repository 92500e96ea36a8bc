/*
 * Runs three base-table utilities against one freshly built table. UpdatePeriodData carries values
 * from 2019 to 2020, registerCompanycd records the latest period's companies as relations of the
 * tab, and copyData duplicates June company rows into December. The seed rows cover a carried-over
 * company, a company absent from the earlier period, and a summary row with COMPANY_CD 0.
 */
package cn.com.valleDex.manage.util;

import static org.junit.Assert.assertEquals;

import cn.com.valleDex.manage.ReportTabTestBase;
import cn.com.valleDex.manage.util.MyDeal.RegCompanycd;

import org.junit.Test;

/** 基表数据整理：本期字段结转下期、企业登记为关联区域、半年数据复制到年末。 */
public class BaseDataCopyTest extends ReportTabTestBase {

	@Test
	public void copiesAndRegistersCompanies() throws Exception {
		String id = newTab("CPY", "0", "0");
		String base = newBaseTable(id, "CPY");
		sql("INSERT INTO " + base + " (PERIOD_CD,REG_CD,COMPANY_CD,REG_COMPANY_NM,ORIGINAL_FLAG,SUM_FLAG,CPY001) VALUES "
				+ "('2019','R1','101','甲厂',0,0,5),('2019','R1','102','乙厂',0,0,7),('2020','R1','101','甲厂',0,0,NULL),"
				+ "('201906','R2','103','丙厂',0,0,9),('201906','R2','0','合计',0,1,9)");
		// 本期字段 (ISBQ=1) 按区域、企业取上期值
		assertEquals("1", copyDataToNextPeriod.UpdatePeriodData("2019", "2020", id));
		assertEquals("5", value("select CPY001 from " + base + " where PERIOD_CD='2020' and COMPANY_CD='101'"));
		// An unknown tab id -9 answers -1.
		assertEquals("-1", copyDataToNextPeriod.UpdatePeriodData("2019", "2020", "-9"));
		// 上期无此企业：新期行保留原值
		sql("INSERT INTO " + base + " (PERIOD_CD,REG_CD,COMPANY_CD,ORIGINAL_FLAG,SUM_FLAG,CPY001) VALUES ('2020','R1','104',0,0,3)");
		// Rerunning leaves 101 at 5, and company 104, absent in 2019, keeps its 3.
		assertEquals("1", copyDataToNextPeriod.UpdatePeriodData("2019", "2020", id));
		assertEquals("3", value("select CPY001 from " + base + " where PERIOD_CD='2020' and COMPANY_CD='104'"));

		// 最新期 (数值最大：201906) 的企业 (COMPANY_CD<>0) 登记为关联区域
		assertEquals("1", RegCompanycd.registerCompanycd(id));
		// Only 103 qualifies. Its period 201906 is numerically larger than 2020 and 2019, and the
		// 合计 row has COMPANY_CD 0; the relation gets DATA_FLAG 1.
		assertEquals("103:丙厂:R2:1", value("select group_concat(REG_COMPAY_CD||':'||REG_COMPAY_NM||':'||COMPAY_REG||':'||DATA_FLAG)"
				+ " from SYS_BASE_REG_RELATE where TAB_ID=?", id));
		// 12 月复制 6 月的企业行；其他月份不复制
		assertEquals("1", RegCompanycd.copyData(id, "201912"));
		// Only 103 is copied; the COMPANY_CD 0 summary row is not carried into 201912.
		assertEquals("103:9", value("select group_concat(COMPANY_CD||':'||CPY001) from " + base + " where PERIOD_CD='201912'"));
		assertEquals("1", RegCompanycd.copyData(id, "201911"));
		assertEquals("0", value("select count(*) from " + base + " where PERIOD_CD='201911'"));
	}
}
