/*
 * Creates same-named tables in schemas JYTB and LGTB, one pair differing in a column width and in
 * column count and one pair identical, and lists both in LGTB.SYS_ETL_DATA. Standard output is
 * captured while CheckBaseTbBalance compares them. The expected report names only I18_CHK, so the
 * identical pair prints nothing.
 */
package cn.com.valleDex.manage.util;

import static org.junit.Assert.assertEquals;

import cn.com.brisarex.severlet.WebAppTestBase;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** 临港 (LGTB) 与江阴 (JYTB) 同名实体表的字段比对，表取自 LGTB.SYS_ETL_DATA。 */
public class CheckBaseTbBalanceTest extends WebAppTestBase {

	@Test
	public void reportsMissingAndDifferentColumns() throws Exception {
		sql("CREATE SCHEMA IF NOT EXISTS JYTB");
		sql("CREATE TABLE JYTB.I18_CHK (REG_CD VARCHAR(20), V1 NUMBER(10,2))");
		sql("CREATE TABLE LGTB.I18_CHK (REG_CD VARCHAR(30), V1 NUMBER(10,2), V2 NUMBER)");
		sql("CREATE TABLE JYTB.I18_SAME (REG_CD VARCHAR(20))");
		sql("CREATE TABLE LGTB.I18_SAME (REG_CD VARCHAR(20))");
		sql("INSERT INTO LGTB.SYS_ETL_DATA VALUES ('I18_CHK'),('I18_SAME')");
		PrintStream old = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// System.out is swapped for a UTF-8 buffer and restored in finally, so a failing check
		// cannot leave later tests writing into the buffer.
		System.setOut(new PrintStream(b, true, "UTF-8"));
		try {
			CheckBaseTbBalance.CheckBaseTbBalance("SOURCE_TAB", "");
		} finally {
			System.setOut(old);
		}
		// reg_cd is VARCHAR(30) against VARCHAR(20) and is reported in VARCHAR2 form, while v2
		// exists only in LGTB; trim drops the trailing newline.
		assertEquals("实体表：I18_CHK字段数量不符\n临港实体表I18_CHK中的字段:reg_cd类型跟江阴不一致==VARCHAR2(30)\n"
				+ "临港实体表I18_CHK中的字段:v2在江阴不存在\n检查完毕", new String(b.toByteArray(), StandardCharsets.UTF_8).trim());
	}
}
