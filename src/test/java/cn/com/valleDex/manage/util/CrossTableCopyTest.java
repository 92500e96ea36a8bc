/*
 * Tests the yearly copy tasks that fill BASE_SA4044_73 rows from A412, SA40412C and SA4022 source
 * rows, and then fill A303 from SA4044. Each task is called as a plain static method and returns
 * "1" on success or "-1" on failure. Source rows are seeded with SQL, and target columns are read
 * back joined into one string, so a single assertion covers many columns. The steps share tables
 * and run in order: each later task sees what earlier ones wrote, such as the SA4044047 value the
 * A303 step picks up.
 */
package cn.com.valleDex.manage.util;

import static org.junit.Assert.assertEquals;

import cn.com.brisarex.severlet.WebAppTestBase;

import org.junit.Test;

/** 跨表取数任务 (任务表以反射调用的 public static String 方法)。 */
public class CrossTableCopyTest extends WebAppTestBase {

	@Test
	public void sa4044FromItsSourceTables() {
		// Target rows must already exist, because the tasks fill existing rows rather than
		// creating new ones. The 2019 row lies outside the period being run.
		sql("INSERT INTO BASE_SA4044_73 (PERIOD_CD,REG_CD) VALUES ('2020','R1'),('2020','R2'),('2019','R1')");
		// The monthly A412 rows of one year are summed into the yearly row. For R1, 202006 plus
		// 202012 gives 1+10=11, 2+20=22 and so on up to 7+70=77, and R2 gets its single value of
		// 100.
		sql("INSERT INTO BASE_A412_1 (PERIOD_CD,REG_CD,A412001,A412127,A412128,A412129,A412244,A412245,A412246) VALUES "
				+ "('202006','R1',1,2,3,4,5,6,7),('202012','R1',10,20,30,40,50,60,70),('202012','R2',100,0,0,0,0,0,0)");
		// SA40412C019 = 8 ends up as SA4044049 for R1, the last entry in the joined string checked
		// below.
		sql("INSERT INTO BASE_SA40412C_23 (PERIOD_CD,REG_CD,SA40412C019) VALUES ('2020','R1',8)");
		// 年度汇总：每列取对应的源列
		assertEquals("1", UpdateSA404_6.getUpdate1("2020"));
		// The columns are joined in a fixed order, so each comma-separated position matches one
		// source sum listed above.
		assertEquals("11,22,33,44,55,66,77,8", value("select SA4044079||','||SA4044080||','||SA4044176||','||SA4044272||','"
				+ "||SA4044084||','||SA4044180||','||SA4044276||','||SA4044049 from BASE_SA4044_73 where PERIOD_CD='2020' and REG_CD='R1'"));
		assertEquals("100", value("select SA4044079 from BASE_SA4044_73 where PERIOD_CD='2020' and REG_CD='R2'"));

		// SA4022 has a row only for R2. Its SA4022049 = 5 goes to SA4044049 and its SA4022097 = 6
		// goes to SA4044001.
		sql("INSERT INTO BASE_SA4022_18 (PERIOD_CD,REG_CD,SA4022049,SA4022097) VALUES ('2020','R2',5,6)");
		assertEquals("1", UpdateSA404_6.getUpdate("2020"));
		// R1 has no SA4022 row and still shows 8, the value the earlier getUpdate1 run gave it.
		assertEquals("R1:8,R2:5", value("select group_concat(REG_CD||':'||SA4044049 order by REG_CD) from BASE_SA4044_73 where PERIOD_CD='2020'"));
		assertEquals("6", value("select SA4044001 from BASE_SA4044_73 where PERIOD_CD='2020' and REG_CD='R2'"));
		// 无对应区域：不更新；出错 (缺列) 也答 -1
		assertEquals("-1", UpdateSA404_6.getUpdate("2018"));
		// Renaming the source table makes the task fail. The finally block renames it back, so the
		// A303 step and other tests still find BASE_SA4022_18.
		sql("ALTER TABLE BASE_SA4022_18 RENAME TO BASE_SA4022_18_I18");
		try {
			assertEquals("-1", UpdateSA404_6.getUpdate("2020"));
		} finally {
			sql("ALTER TABLE BASE_SA4022_18_I18 RENAME TO BASE_SA4022_18");
		}

		// A303 取 SA4044 / SA4042C / A412 的数
		sql("INSERT INTO BASE_A_A303_310 (PERIOD_CD,REG_CD) VALUES ('2020','R2')");
		// This SA4044 value is what the A303 task is expected to copy into A303004.
		sql("UPDATE BASE_SA4044_73 SET SA4044047=12 WHERE PERIOD_CD='2020' and REG_CD='R2'");
		// Only R2 has an A303 row for 2020, so that is the row whose copied value is checked.
		assertEquals("1", updateA303.getUpdateA303("2020"));
		assertEquals("12", value("select A303004 from BASE_A_A303_310 where REG_CD='R2'"));
	}

	@Test
	public void quarterCopies() {
		// M401 季度数 → M403 当年行的对应季度列
		sql("INSERT INTO BASE_M401_2 (PERIOD_CD,REG_CD,M401001,M401073) VALUES ('202006','R1',3,4),('202006','R2',5,6),('202003','R1',9,9)");
		sql("INSERT INTO BASE_M403_49 (PERIOD_CD,REG_CD) VALUES ('2020','R1'),('2020','R2'),('2020','R3')");
		assertEquals("1", UpdateM403.UpdateDate("202006"));
		assertEquals("R1:3/4,R2:5/6,R3:/", value("select group_concat(REG_CD||':'||M403003||'/'||M403012 order by REG_CD) from BASE_M403_49"));
		assertEquals("-1", UpdateM403.UpdateDate("202005"));

		// GDP：上季度 → 本季度
		sql("INSERT INTO BASE_G_HYZZ_1G_155 (PERIOD_CD,REG_CD,HYZZ_1G011) VALUES ('201909','R1',7),('201912','R1',NULL)");
		assertEquals("1", updateGDP.updateGdp("201912", "155"));
		assertEquals("7", value("select HYZZ_1G011 from BASE_G_HYZZ_1G_155 where PERIOD_CD='201912'"));

		// SA4022 ← SA4042C ← SA4048C；SA40432 ← SA40431
		sql("INSERT INTO BASE_A_SA4048C_299 (PERIOD_CD,REG_CD,SA4048C001) VALUES ('2021','R1',21)");
		sql("INSERT INTO BASE_SA4042C_22 (PERIOD_CD,REG_CD,SA4042C001) VALUES ('2021','R1',1)");
		sql("INSERT INTO BASE_SA4022_18 (PERIOD_CD,REG_CD) VALUES ('2021','R1')");
		sql("INSERT INTO BASE_SA40431_4 (PERIOD_CD,REG_CD,ORIGINAL_FLAG,SA40431058) VALUES ('2021','R1',0,31),('2021','R1',1,30)");
		sql("INSERT INTO BASE_SA40432_24 (PERIOD_CD,REG_CD) VALUES ('2021','R1')");
		assertEquals("1", UpdateSA4022.UpdateSA4022Date("2021"));
		assertEquals("1,21,31", value("select (select SA4022049 from BASE_SA4022_18 where REG_CD='R1' and PERIOD_CD='2021')||','||"
				+ "(select SA4042C001 from BASE_SA4042C_22 where REG_CD='R1')||','||(select SA40432058 from BASE_SA40432_24)"));
	}
}
