/*
 * Tests detail-sum jobs that clear the current period of their target table and then call a
 * database procedure to rebuild it. detail01 is registered as that procedure only partway through,
 * so the same job can be seen both with and without it. rows renders a table's contents as one
 * string for comparison.
 */
package cn.com.valleDex.manage.util;

import static org.junit.Assert.assertEquals;

import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.db.core.db.external.DBAUtil;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.Test;

/** 汇总明细任务：清本期、过程取明细、去掉撤并区域 320281813000、锁定本期。 */
public class UpdateHZTest extends WebAppTestBase {

	/** 过程体不在代码中：测试以别名写两条明细 */
	public static void detail01(Connection c) throws Exception {
		// Writes two rows for 202003. One of them is 320281813000, the region the job must remove
		// afterwards.
		Statement s = c.createStatement();
		s.executeUpdate("INSERT INTO BASE_B_HZ01_1F_119 (PERIOD_CD,REG_CD) VALUES ('202003','320281001000'),('202003','320281813000')");
		s.close();
	}

	static String rows(String tb) {
		// Each row becomes PERIOD:REG:STATUS in period then region order. A null DATA_STATUS shows
		// as empty, as in "202002:320281813000:".
		return DBAUtil.getDBA().get_String("select group_concat(PERIOD_CD||':'||REG_CD||':'||DATA_STATUS order by PERIOD_CD,REG_CD) from " + tb, null);
	}

	@Test
	public void detailSumsRebuiltAndLocked() {
		// The 202003 row is cleared by the job. The 202002 row belongs to another period and must
		// survive.
		sql("INSERT INTO BASE_B_HZ01_1F_119 (PERIOD_CD,REG_CD) VALUES ('202003','OLD'),('202002','320281813000')");
		sql("INSERT INTO BASE_B_HZ02_216 (PERIOD_CD,REG_CD) VALUES ('202003','OLD')");
		// 过程缺失：本期已清，不再计算
		assertEquals("-1", UpdateHZ01F.caclBDSum("202003"));
		assertEquals("202002:320281813000:", rows("BASE_B_HZ01_1F_119"));
		sql("CREATE ALIAS IF NOT EXISTS UPDATE_B_HZ01FDETAIL FOR \"" + getClass().getName() + ".detail01\"");
		assertEquals("0", UpdateHZ01F.caclBDSum("202003"));
		// Of the procedure's two rows, only 320281001000 remains, with status 2. The
		// earlier-period row keeps its empty status.
		assertEquals("202002:320281813000:,202003:320281001000:2", rows("BASE_B_HZ01_1F_119"));

		// No procedure exists for this job, yet the 202003 row is still cleared and the table ends
		// up empty.
		assertEquals("-1", UpdateHZ02F.caclBLSum("202003"));
		assertEquals("", rows("BASE_B_HZ02_216"));
	}
}
