/*
 * Tests an investment base-data check that compares project, real-estate and company rows with
 * dimension tables and prints each mismatch. The first test captures System.out while main runs,
 * looks for the expected lines and confirms that valid rows are not printed. The second test calls
 * the project dimension check directly for one period.
 */
package cn.com.valleDex.manage.util.tz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.severlet.WebAppTestBase;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** 投资基础数据检查 (202007)：名录库、行业/区划/登记注册类型等维度，结果输出到控制台。 */
public class CheckTzBaseDataTest extends WebAppTestBase {

	@Test
	public void listsRowsOutsideTheDimensions() throws Exception {
		// A NULL code sits in the industry dimension beside '4810'. The assertions still expect
		// 9999 to be listed.
		sql("INSERT INTO SYS_DIM_INDUSTRYCODE_TZ VALUES ('4810'),(NULL)");
		sql("INSERT INTO SYS_DIM_ORGAREACODE VALUES ('320281001000')");
		sql("INSERT INTO SYS_DIM_REGISTERTYPE_TZ VALUES ('110')");
		sql("INSERT INTO SYS_DIM_LSGX_TZ VALUES ('10',1),('1',2),('1',3),('1',4)");
		// XM1 matches the dimensions. XM2 has industry 9999 and region 320281999000, and its scale
		// flag '0' prints as "(5000w以下)".
		sql("INSERT INTO BASE_H_H2061_113 VALUES ('202007','XM1','项目一','1','4810','320281001002','110','10','1','1','1'),"
				+ "('202007','XM2','项目二','0','9999','320281999000','110','10','1','1','1')");
		// XT1 is in 201907 with register type 999 and is listed as a same-period error. XT2 is in
		// 202007 and must not be listed.
		sql("INSERT INTO BASE_H_H2061_113_TQ VALUES ('201907','XT1','同期项目','1','4810','320281001000','999','10','1','1','1'),"
				+ "('202007','XT2','非同期项目','1','4810','320281001000','999','10','1','1','1')");
		// F2's company C2 has no row in SYS_COMPANY_H_F, and its region 999999999000 is unknown.
		sql("INSERT INTO BASE_H_X2041_114 VALUES ('202007','F1','楼盘一','320281001000','C1','公司一'),('202007','F2','楼盘二','999999999000','C2','公司二')");
		sql("INSERT INTO SYS_COMPANY_H_F VALUES ('202007','C1','公司一','110','4810','10','1'),('202007','C3','公司三','110','0000','10','1')");

		PrintStream old = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// Output is captured as UTF-8 so the Chinese text can be decoded exactly. The finally
		// block restores the original stream even if main throws.
		System.setOut(new PrintStream(b, true, "UTF-8"));
		try {
			checkTzBaseData.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		String out = new String(b.toByteArray(), StandardCharsets.UTF_8);
		assertTrue(out, out.contains("房地产单位在不存在名录库中的列表有(列举前10个)\n单位名称：公司二,编号:C2\n"));
		assertTrue(out, out.contains("项目名称：项目二,编号:XM2,类型:(5000w以下),行业代码：9999\n"));
		assertTrue(out, out.contains("项目名称：项目二,编号:XM2,类型:(5000w以下),区划代码：320281999000\n"));
		assertTrue(out, out.contains("项目名称：楼盘二,编号:F2,区划代码：999999999000\n"));
		assertTrue(out, out.contains("单位名称：公司三,编号:C3,行业代码：0000\n"));
		assertTrue(out, out.contains("投资同期项目登记注册类型错误或者过期的列表有(列举前10个)\n项目名称：同期项目,编号:XT1,类型:(5000w以上),登记注册类型：999\n"));
		// Rows that pass every check must not produce any line.
		assertFalse(out, out.contains("编号:XM1,") || out.contains("编号:F1,") || out.contains("编号:C1,") || out.contains("编号:XT2,"));
	}

	/** 未填规模标志 (H2061053 空) 的项目照常列出，后续各项照常检查，结果为 "-1" */
	@Test
	public void projectWithoutScaleFlag() throws Exception {
		sql("INSERT INTO SYS_DIM_INDUSTRYCODE_TZ VALUES ('4810')");
		sql("INSERT INTO SYS_DIM_REGISTERTYPE_TZ VALUES ('110')");
		sql("INSERT INTO SYS_DIM_LSGX_TZ VALUES ('10',1),('1',2),('1',3),('1',4)");
		// Register type 999 is also missing from its dimension, so more than one check fires on
		// this row.
		sql("INSERT INTO BASE_H_H2061_113 VALUES ('202008','XM3','项目三',NULL,'9999','320281999000','999','10','1','1','1')");
		assertEquals("-1", checkTzBaseData.checkTzDimData("202008", checkTzBaseData.bqTzDataTb, "1"));
	}
}
