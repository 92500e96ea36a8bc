/*
 * Seeds one period's base rows and a set of nursing subsidy payments, then checks getDpdata's
 * dashboard JSON for period 2020. An unknown operType answers an empty string.
 */
package cn.com.sysavex.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import org.junit.Test;

public class JymzServletTest extends WebAppTestBase {

	private static final String URL = "/sysavex/servlet/jymzServlet";

	@Test
	public void dashboardData() throws Exception {
		DBAccessInterface db = DBAUtil.getDBA();
		db.executeUpdate("insert into BASE_0_DP1_1 (PERIOD_CD,REG_CD,ORIGINAL_FLAG,DP1001,DP1015,DP1021) values ('2020','320281000000',0,1200,7,33)", null);
		// This second region's 99 must not become oldmannum; only the 1200 row is expected.
		db.executeUpdate("insert into BASE_0_DP1_1 (PERIOD_CD,REG_CD,ORIGINAL_FLAG,DP1001) values ('2020','320200000000',0,99)", null);
		// In the last month type 1 totals 50000 and type 2 10000, and they appear as 5 and 1. The
		// 12345 payment appears as 1.23, so amounts are divided by 10000 and shown to two places.
		// The earliest payment falls before the eleven-month window and is left out.
		db.executeUpdate("insert into DET_AFFAIRS_NURSE_DETAIL (SEND_DT,MONEY,SUBSIDIES_TYPE) values "
				+ "('2020-03-05',30000,'1'),('2020-03-20',20000,'1'),('2020-03-05',10000,'2'),('2019-06-01',12345,'2'),('2019-04-30',50000,'1')", null);

		String res = call(URL, "operType", "getDpdata", "period", "2020");
		assertTrue(res, res.contains("\"oldmannum\":\"1200\"") && res.contains("\"dbjz\":\"33\"") && res.contains("\"jgoldman\":\"0\""));
		assertTrue(res, res.contains("\"society\":[\"7\",\"0\",\"0\",\"0\",\"0\",\"0\"]"));
		assertTrue(res, res.contains("\"eb\":[[\"201905\",\"201906\",\"201907\",\"201908\",\"201909\",\"201910\",\"201911\",\"201912\",\"202001\",\"202002\",\"202003\"],"
				+ "[\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"5\"],[\"0\",\"1.23\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"1\"]]"));
		// 未知的 operType
		assertEquals("", call(URL, "operType", "other"));
	}
}
