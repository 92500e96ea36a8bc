/*
 * Runs a two-step template flow against the test database and checks both outputs. A template file
 * lists column codes for one base table, and GetDownLoadTepLate.main turns it into a
 * field-description file next to it. CreateSumSQlByGrandTemplate then reads that file and builds a
 * summary SELECT over the base table. The second step reads the file the first step wrote, so the
 * two must run in this order.
 */
package cn.com.valleDex.manage.util;

import static org.junit.Assert.assertEquals;

import cn.com.brisarex.severlet.WebAppTestBase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** 下载模板：模板列 → 字段说明文件 (GetDownLoadTepLate) → 按模板字段拼汇总 SQL (CreateSumSQlByGrandTemplate)。 */
public class TemplateSumSqlTest extends WebAppTestBase {

	@Test
	public void downloadFieldsThenSumSql() throws Exception {
		sql("INSERT INTO SYS_BASE_TAB_MANAGE (TAB_ID,TAB_CD,BASE_TAB) VALUES (91901,'GT','BASE_GT_91901')");
		sql("CREATE TABLE BASE_GT_91901 (PERIOD_CD VARCHAR(10), GT001 NUMBER, GT002 NUMBER, GT003 NUMBER)");
		// GT004 is registered here but missing from the template, so it must not appear in the
		// description file.
		sql("INSERT INTO SYS_BASE_TAB_FIELDS (TAB_ID,FIELD_CD,FIELD_NM,FIELD_TYPE,SUM_TYPE,USE_FLAG,FILL_TYPE,DATA_EXPR,ISBASIC) VALUES "
				+ "(91901,'GT001','产值',3,1,1,0,NULL,0),(91901,'GT002','两倍产值',3,1,1,1,'sum(GT001)*2',0),(91901,'GT003','备注',2,0,1,0,NULL,0),"
				+ "(91901,'GT004','未下载',3,1,1,0,NULL,0)");
		File tpl = new File(APP, "i18tpl/GT.txt");
		tpl.getParentFile().mkdirs();
		// "gt002" still resolves to GT002, so codes are matched regardless of case. The output
		// keeps template order, and "NOPE" has no field row, so it is dropped.
		Files.write(tpl.toPath(), "[{\"tab_id\":\"91901\",\"tab_col\":[\"gt002\",\"GT001\",\"GT003\",\"NOPE\"]}]".getBytes(StandardCharsets.UTF_8));
		GetDownLoadTepLate.main(new String[] { tpl.getPath() });
		File down = new File(APP, "i18tpl/GT_downfile.txt");
		String downs = new String(Files.readAllBytes(down.toPath()), StandardCharsets.UTF_8);
		// field_pos follows FILL_TYPE: GT002 has fill type 1 and gets "1", while the others get
		// "0".
		assertEquals("[{\"name\":\"GT002\",\"descr\":\"两倍产值\",\"type\":\"3\",\"field_pos\":\"1\"},"
				+ "{\"name\":\"GT001\",\"descr\":\"产值\",\"type\":\"3\",\"field_pos\":\"0\"},"
				+ "{\"name\":\"GT003\",\"descr\":\"备注\",\"type\":\"2\",\"field_pos\":\"0\"}]", downs);

		// Only numeric fields with SUM_TYPE 1 are summed. GT001 becomes sum(GT001), GT002
		// contributes its DATA_EXPR in parentheses, and the text field GT003 (type 2, SUM_TYPE 0)
		// is left out.
		assertEquals("select sum(GT001) GT001,(sum(GT001)*2) GT002 from BASE_GT_91901",
				CreateSumSQlByGrandTemplate.createGradeSumSql(down.getPath(), "91901"));
		// 表号无基表
		assertEquals("-1", CreateSumSQlByGrandTemplate.createGradeSumSql(down.getPath(), "-9"));
	}
}
