/*
 * Runs the developer console generators through their main methods. Each check first builds an
 * input file under APP: a POI .xls row, a CSV file or a JSON text file. It then captures
 * System.out through out and checks the printed text. Printed view SQL is run as a subquery, so
 * those assertions check the rows the view returns rather than the SQL text. HTML template and
 * import-field output is checked by substring or by exact text.
 */
package cn.com.valleDex.manage.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.valleDex.manage.util.ytbView.createXKView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

/** 开发用生成程序 (输出到控制台)：按目录表生成取数视图 SQL、模板表头比对。 */
public class GeneratorsTest extends WebAppTestBase {

	/**
	 * Swaps System.out for an autoflushing UTF-8 stream over a buffer, then runs r. System.out is
	 * restored in finally, so an exception from r still propagates but leaves standard output as
	 * it was. The buffer is decoded with the same charset it was written in.
	 */
	private static String out(Runnable r) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setOut(new PrintStream(b, true, "UTF-8"));
		try {
			r.run();
		} finally {
			System.setOut(old);
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	@Test
	public void viewSqlFromCatalogueAndHeaderDiff() throws Exception {
		// There are two regions. The expected values 5 and 7 come from the 320281000000 row, not
		// from 320281001000.
		DBAUtil.getDBA().executeUpdate("CREATE TABLE BASE_XK_91951 (PERIOD_CD VARCHAR(10), REG_CD VARCHAR(20), ORIGINAL_FLAG NUMBER, XK001 NUMBER, XK002 NUMBER)", null);
		DBAUtil.getDBA().executeUpdate("INSERT INTO BASE_XK_91951 VALUES ('2020','320281000000',0,5,7),('2020','320281001000',0,1,1)", null);
		// Field names are the indicator name followed by a suffix: "人均GDP本年实现值" supplies BNSX and
		// "人均GDP备注" supplies BZ. The _C field is present but not checked.
		DBAUtil.getDBA().executeUpdate("INSERT INTO SYS_BASE_TAB_FIELDS (TAB_ID,FIELD_CD,FIELD_NM) VALUES (91951,'XK001','人均GDP本年实现值'),"
				+ "(91951,'XK001_C','人均GDP本年实现值增幅'),(91951,'XK002','人均GDP备注')", null);
		final File xls = new File(APP, "i18xk.xls");
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFRow row = wb.createSheet().createRow(0);
		// Cell order is code, name, unit, target value, department, TAB_ID and base table.
		String[] cells = { "X01", "人均GDP", "元", "100", "统计局", "91951", "BASE_XK_91951" };
		for (int i = 0; i < cells.length; i++) {
			row.createCell(i).setCellValue(cells[i]);
		}
		FileOutputStream fo = new FileOutputStream(xls);
		wb.write(fo);
		fo.close();
		// trim drops the trailing newline so the printed SQL can be nested inside a select.
		String sql = out(new Runnable() {
			public void run() {
				createXKView.main(new String[] { xls.getPath() });
			}
		}).trim();
		assertEquals("X01|人均GDP|元|100|统计局|5|7", DBAUtil.getDBA().get_String(
				"select CD||'|'||NM||'|'||UNIT||'|'||TARGETVAL||'|'||DEPT||'|'||BNSX||'|'||BZ from (" + sql + ")", null));

		// 现代化监测：无目标值列，表号、表名在第 5、6 格
		final File xdh = new File(APP, "i18xdh.xls");
		wb = new HSSFWorkbook();
		row = wb.createSheet().createRow(0);
		// The layout is the XK one without the target-value cell, so TAB_ID and the table name
		// move one cell to the left.
		String[] xcells = { "X02", "人均GDP", "元", "统计局", "91951", "BASE_XK_91951" };
		for (int i = 0; i < xcells.length; i++) {
			row.createCell(i).setCellValue(xcells[i]);
		}
		fo = new FileOutputStream(xdh);
		wb.write(fo);
		fo.close();
		sql = out(new Runnable() {
			public void run() {
				cn.com.valleDex.manage.util.ytbView.createXDHView.main(new String[] { xdh.getPath() });
			}
		}).trim();
		assertEquals("X02|人均GDP|元|统计局|5|7", DBAUtil.getDBA().get_String(
				"select CD||'|'||NM||'|'||UNIT||'|'||DEPT||'|'||BNSX||'|'||BZ from (" + sql + ")", null));

		// 江阴指标监测：按映射名 (去年实绩、月度累计实绩及其 _C 列……) 取表字段
		DBAUtil.getDBA().executeUpdate("CREATE TABLE BASE_JK_91952 (PERIOD_CD VARCHAR(10), REG_CD VARCHAR(20), ORIGINAL_FLAG NUMBER, JK001 NUMBER, JK002 NUMBER,"
				+ " JK003 NUMBER, JK003_C NUMBER, JK004 NUMBER, JK005 NUMBER, JK006 NUMBER, JK007 NUMBER, JK008 NUMBER, JK009 NUMBER, JK010 NUMBER)", null);
		// The second row is all zeros, so every non-zero expected value comes from the
		// 320281000000 row.
		DBAUtil.getDBA().executeUpdate("INSERT INTO BASE_JK_91952 VALUES ('2020','320281000000',0,1,2,3,33,4,5,6,7,8,9,10),"
				+ "('2020','320281001000',0,0,0,0,0,0,0,0,0,0,0,0)", null);
		String[] jkNames = { "去年实绩", "去年全省排名", "月度累计实绩", "月度累计实绩增幅", "周边昆山月度累计实绩", "周边常熟月度累计实绩",
				"周边张家港月度累计实绩", "周边武进月度累计实绩", "周边江宁月度累计实绩", "周边排名", "明年目标值" };
		// jkCds[i] is paired with jkNames[i] by index, and each FIELD_NM is "人均GDP" followed by
		// that suffix.
		String[] jkCds = { "JK001", "JK002", "JK003", "JK003_C", "JK004", "JK005", "JK006", "JK007", "JK008", "JK009", "JK010" };
		for (int i = 0; i < jkCds.length; i++) {
			DBAUtil.getDBA().executeUpdate("INSERT INTO SYS_BASE_TAB_FIELDS (TAB_ID,FIELD_CD,FIELD_NM) VALUES (91952,'" + jkCds[i] + "','人均GDP" + jkNames[i] + "')", null);
		}
		final File jk = new File(APP, "i18jk.xls");
		wb = new HSSFWorkbook();
		row = wb.createSheet().createRow(0);
		// This layout puts the name before the code and ends with a "0" cell.
		String[] jcells = { "人均GDP", "J01", "元", "统计局", "91952", "BASE_JK_91952", "0" };
		for (int i = 0; i < jcells.length; i++) {
			row.createCell(i).setCellValue(jcells[i]);
		}
		fo = new FileOutputStream(jk);
		wb.write(fo);
		fo.close();
		sql = out(new Runnable() {
			public void run() {
				cn.com.valleDex.manage.util.ytbView.createJKView.main(new String[] { jk.getPath() });
			}
		}).trim();
		// The mapping checked is QNSJ=JK001, QNPM=JK002, YDSJ=JK003, YDSJ_C=JK003_C (33),
		// YDKS=JK004, YDJJ=JK008, YDZBPM=JK009 and MNMB=JK010. The JK005 to JK007 values are not
		// selected.
		assertEquals("J01|人均GDP|元|统计局|1|2|3|33|4|8|9|10", DBAUtil.getDBA().get_String("select CD||'|'||NM||'|'||UNIT||'|'||DEPT||'|'||QNSJ||'|'||QNPM"
				+ "||'|'||YDSJ||'|'||YDSJ_C||'|'||YDKS||'|'||YDJJ||'|'||YDZBPM||'|'||MNMB from (" + sql + ")", null));

		final File csv = new File(APP, "i18demo.csv");
		// Line one acts as the new template and line two as the old one. "a" appears twice in the
		// new template, "b" exists only in the new one, and "d" exists only in the old one.
		Files.write(csv.toPath(), "a,b,c,a\na,c,d\n".getBytes(StandardCharsets.UTF_8));
		String diff = out(new Runnable() {
			public void run() {
				DemoCheckByName.main(new String[] { csv.getPath() });
			}
		});
		assertTrue(diff, diff.contains("重复字段为:\na") && diff.contains("新模板多余字段为:\nb") && diff.contains("新模板缺失字段====d"));

		// 报表 HTML 模板：左侧行名、行号、右侧输入/计算 (_z) 单元格
		HSSFWorkbook tb = new HSSFWorkbook();
		HSSFRow tr = tb.createSheet().createRow(0);
		// The cells are a row name with leading spaces, a row number, an input field id and a _Z
		// field id.
		String[] tcells = { "  合计", "1", "A001", "A001_Z" };
		for (int i = 0; i < tcells.length; i++) {
			tr.createCell(i).setCellValue(tcells[i]);
		}
		fo = new FileOutputStream(new File(APP, "i18tb.xls"));
		tb.write(fo);
		fo.close();
		String html = out(new Runnable() {
			public void run() {
				CreateNewTbTemplate.main(new String[] { APP, "i18tb.xls" });
			}
		});
		// The row name loses its leading spaces, the row number is padded to "01", and the _Z cell
		// is lower-cased and marked not editable.
		assertTrue(html, html.contains("<td rowname='1'>合计</td>\n<td rownum='1'>01</td>") && html.contains("id='a001_z'  disedit='true'"));
		html = out(new Runnable() {
			public void run() {
				try {
					// CreateTbTemplate.main can throw a checked exception, which Runnable.run
					// cannot declare, so it is wrapped.
					CreateTbTemplate.main(new String[] { APP, "i18tb.xls" });
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		assertTrue(html, html.contains("<td class='disabelEdt' id='a001_z' elename='a001_z' eletype='number' ></td>"));

		// 导入方案字段 (flds) 的 JSON 行：列名、说明、主键、默认值
		final File cols = new File(APP, "i18cols.csv");
		// The columns are name, description, pk flag and default. An empty default and a pk of "0"
		// are left out of the JSON, and rows are joined by "\n,".
		Files.write(cols.toPath(), "CODE,code,1,\nNAME,name,0,none\n".getBytes(StandardCharsets.UTF_8));
		assertEquals("{\"col_name\":\"CODE\",\"case_desc\":\"code\",\"col_pk\":\"1\"}\n,{\"col_name\":\"NAME\",\"case_desc\":\"name\","
				+ "\"default_val\":\"none\"}", out(new Runnable() {
					public void run() {
						CreateFileUpDemo.main(new String[] { cols.getPath() });
					}
				}).trim());

		// 导入方案转字段表：按位置 (model_type 非 1) 只给数据字段编号，类型取自库表 (2 数值，3 其他)
		DBAUtil.getDBA().executeUpdate("CREATE TABLE SYS_COMPANY_C_F (CODE VARCHAR(20), AMT NUMBER, ORG_CD VARCHAR(20))", null);
		final File cs = new File(APP, "i18case.txt");
		// The first case's case_file does not match. The second case uses the
		// "建筑业201-1导出_320281.**" pattern and supplies the fields.
		Files.write(cs.toPath(), ("[{\"case_file\":\"other.xls\",\"table_name\":\"SYS_COMPANY_C_F\",\"model_type\":\"2\",\"flds\":[{\"col_name\":\"AMT\"}]},"
				+ "{\"case_file\":\"建筑业201-1导出_320281.**\",\"table_name\":\"SYS_COMPANY_C_F\",\"model_type\":\"2\",\"flds\":[{\"col_name\":\"CODE\",\"col_pk\":\"1\"},"
				+ "{\"col_name\":\"FLAG\",\"default_val\":\"x\"},{\"col_name\":\"AMT\"},{\"col_name\":\"ORG_CD\",\"out_param\":\"ORG_CD\"}]}]")
				.getBytes(StandardCharsets.UTF_8));
		Runnable trans = new Runnable() {
			public void run() {
				uploadFileTrans.main(new String[] { cs.getPath() });
			}
		};
		// Output is tab-separated with name, type, pk, default and position. Only CODE (0) and AMT
		// (1) get a position. FLAG keeps its default "x", and ORG_CD's out_param becomes the
		// default "&org_cd".
		assertEquals("CODE\t3\t1\t\t0\t\t\nFLAG\t3\t\tx\t\t\t\nAMT\t2\t\t\t1\t\t\nORG_CD\t3\t\t&org_cd\t\t\t\n", out(trans));
		// With only the non-matching case left, the generator prints a no-match message instead of
		// field rows.
		Files.write(cs.toPath(), "[{\"case_file\":\"other.xls\",\"table_name\":\"SYS_COMPANY_C_F\",\"model_type\":\"2\",\"flds\":[]}]".getBytes(StandardCharsets.UTF_8));
		assertEquals("没有找到对应的匹配设置", out(trans).trim());
	}

	/** 江阴指标监测：周边城市字段排在前面时，月度累计实绩仍取本地字段；无对应字段的列为空 */
	@Test
	public void jkViewTakesOwnFieldBeforeNeighbours() throws Exception {
		// JK001 is the neighbour-city field and is inserted before the local field JK002.
		sql("CREATE TABLE BASE_JK_91953 (PERIOD_CD VARCHAR(10), REG_CD VARCHAR(20), ORIGINAL_FLAG NUMBER, JK001 NUMBER, JK002 NUMBER)");
		sql("INSERT INTO BASE_JK_91953 VALUES ('2020','320281000000',0,4,3)");
		// Both names end in "月度累计实绩". The local one must still be picked for YDSJ even though the
		// neighbour field comes first.
		sql("INSERT INTO SYS_BASE_TAB_FIELDS (TAB_ID,FIELD_CD,FIELD_NM) VALUES (91953,'JK001','产值周边昆山月度累计实绩'),(91953,'JK002','产值月度累计实绩')");
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFRow row = wb.createSheet().createRow(0);
		String[] cells = { "产值", "J02", "亿元", "统计局", "91953", "BASE_JK_91953", "0" };
		for (int i = 0; i < cells.length; i++) {
			row.createCell(i).setCellValue(cells[i]);
		}
		File jk = new File(APP, "i18jk2.xls");
		FileOutputStream fo = new FileOutputStream(jk);
		wb.write(fo);
		fo.close();
		// anaysisExcelGetSql returns the SQL directly, so no console capture is needed here.
		String sql = new cn.com.valleDex.manage.util.ytbView.createJKView().anaysisExcelGetSql(jk.getPath());
		// YDSJ=3 comes from JK002 and YDKS=4 from JK001. QNSJ has no matching field, so it ends up
		// empty after the last "|".
		assertEquals("3|4|", value("select YDSJ||'|'||YDKS||'|'||QNSJ from (" + sql + ")"));
	}
}
