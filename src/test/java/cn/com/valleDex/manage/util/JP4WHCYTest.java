/*
 * Tests JP4WHCY.setWHCY, which marks chemical companies in JP_2018_PCDC and JP_2018_611 and then
 * calls the CLEAR and UPDATE procedures. Both procedures are H2 aliases to this class's static
 * methods: cleared counts clear calls, and updateFails makes update throw. The result is "0" when
 * update succeeds and "-1" when the update alias is missing or throws, while the marking is still
 * applied.
 */
package cn.com.valleDex.manage.util;

import static org.junit.Assert.assertEquals;

import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.db.core.db.external.DBAUtil;

import java.sql.Connection;

import org.junit.Test;

/** 危化品标识：按名录、危化行业、行业关键词标记企业，再经过程更新。 */
public class JP4WHCYTest extends WebAppTestBase {

	/**
	 * Static and never reset, so the count accumulates across calls within the test.
	 */
	static int cleared;

	static boolean updateFails;

	public static void clear(Connection c) {
		cleared++;
	}

	public static void update(Connection c) {
		if (updateFails) {
			throw new IllegalStateException("update failed");
		}
	}

	@Test
	public void marksChemicalCompanies() {
		// Only the clear alias exists at first, so the first setWHCY run has no update procedure.
		sql("CREATE ALIAS IF NOT EXISTS CLEAR_JP4_YTBWHCY FOR \"" + getClass().getName() + ".clear\"");
		sql("INSERT INTO JP_2018_WHCY_YTB VALUES ('C1'),('C3')");
		sql("INSERT INTO JP_2018_PCDC (COMPANY_CD,ISSSQY) VALUES ('C1',1),('C2',1),('C3',0)");
		// Industries 2611 and 2612 have the first flag set to 1, while 1311 does not. 2612 also
		// has its second flag set and a keyword row.
		sql("INSERT INTO JP_2018_INDUSTRYCODE VALUES ('2611',1,0),('2612',1,1),('1311',0,0)");
		// The expected marks are F1 (industry 2611) and F2 (industry 2612 with "油墨" matching a
		// keyword). F3's "家具" matches no keyword, F4's industry is not flagged, and F5 has no
		// industry.
		sql("INSERT INTO JP_2018_611 (COMPANY_CD,INDUSTRY_CD,MAINBUSINESS1) VALUES ('F1','2611','化肥'),('F2','2612','涂料、油墨'),"
				+ "('F3','2612','家具'),('F4','1311','大米'),('F5',NULL,'油墨')");
		sql("INSERT INTO JP_2018_WH_INCODE_KEY VALUES ('2612','溶剂、油墨')");
		// 更新过程缺失：标记照做，结果为失败
		assertEquals("-1", JP4WHCY.setWHCY());
		assertEquals(1, cleared);
		// C1 is marked because it is listed and has ISSSQY=1. C2 is not listed, and C3 has ISSSQY
		// 0.
		assertEquals("C1", DBAUtil.getDBA().get_String("select group_concat(COMPANY_CD) from JP_2018_PCDC where ISWHCY=1", null));
		assertEquals("F1,F2", DBAUtil.getDBA().get_String("select group_concat(COMPANY_CD order by COMPANY_CD) from JP_2018_611 where ISWHCY=1", null));

		sql("CREATE ALIAS IF NOT EXISTS UPDATE_JP4_YTBWHCY FOR \"" + getClass().getName() + ".update\"");
		assertEquals("0", JP4WHCY.setWHCY());
		// The flag stays set, so every later update call in this JVM throws.
		updateFails = true;
		assertEquals("-1", JP4WHCY.setWHCY());
	}
}
