/*
 * Runs the scheduled getEtlAndSum task by reflection over the RenvemexData rows, then checks the
 * expiry dates it writes to ZCGL_INIT_SERVICESAPPLY.
 */
package cn.renvemex.base.util;

import static org.junit.Assert.assertEquals;

import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.quabedex.task.TaskServiceCase;
import cn.renvemex.RenvemexData;

import org.junit.BeforeClass;
import org.junit.Test;

public class etlAndSumTest extends WebAppTestBase {

	@BeforeClass
	public static void data() throws Exception {
		RenvemexData.load();
	}

	/**
	 * Latest expiry date of one apply id, read as a string; the id is pasted into the SQL text.
	 */
	private static String expireDt(String applyId) {
		return DBAUtil.getDBA().get_String("select max(APPLY_EXPIRE_DT) from ZCGL_INIT_SERVICESAPPLY where USE_APPLY_ID='" + applyId + "'", null);
	}

	@Test
	public void scheduledRunSetsExpiryDatesPastHolidays() throws Exception {
		// 无ETL用例、无计算配置：抽取与计算不做事，计算返回"0"
		assertEquals("0", TaskServiceCase.runTaskByReflect("cn.renvemex.base.util.etlAndSum", "getEtlAndSum", "13999,2024,I13"));
		// 20241009 + 3天，跳过 SYS_HOLIDAY 中的 20241012、20241013
		assertEquals("20241014", expireDt("A2"));
		// A1's value comes back in date-time form, unlike the eight-digit form of A2.
		assertEquals("2024-10-17 00:00:00", expireDt("A1"));
	}
}
