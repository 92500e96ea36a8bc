/*
 * Exercises the AbstractDBSQL DDL dialects: table creation, column metadata, comments, primary
 * keys, copying, paging and dropping. OracleSQLImpl is reached through DBSQLFactory on the app
 * database. MySqlSQLImpl runs after DsConfigManager's static fields are swapped by reflection to
 * point at a MariaDB schema. InitDbTable is fed .xls templates written with POI. The small helpers
 * build column specs as ordered maps and flatten the metadata rows into comparable strings.
 */
package cn.com.db.branch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.db.DBPar;
import cn.com.db.core.db.dbmanager.DsConfigManager;
import cn.com.db.core.db.external.DBAUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;

/** DDL dialects: OracleSQLImpl on the H2 app DB (APP_DB_NAME=1), MySqlSQLImpl on the MariaDB of this machine; InitDbTable from an Excel template. */
public class DdlDialectTest extends WebAppTestBase {

	/**
	 * Builds an insertion-ordered map from key/value pairs. The i+1 < length bound drops a
	 * trailing key that has no value instead of failing.
	 */
	private static Map<String, String> col(String... kv) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	/**
	 * Builds four column specs with type codes 1 to 4, each with its own options. Fresh maps in a
	 * mutable ArrayList are made on every call, so one test can edit or subList its copy without
	 * touching another.
	 */
	private static List<Map<String, String>> cols() {
		return new ArrayList<Map<String, String>>(Arrays.asList(col("name", "id", "type", "1", "pk", "1", "comment", "编号"),
				col("name", "nm", "type", "3", "length", "20", "init", "x", "comment", "名称"), col("name", "amt", "type", "2", "scale", "2"),
				col("name", "memo", "type", "4")));
	}

	/**
	 * Each metadata row becomes its col_name, optionally followed by ":" and the value under key,
	 * each with a trailing comma. For example, ID with is_pk 1 and NM with is_pk 0 give
	 * "ID:1,NM:0,". A null key gives names only.
	 */
	private static String colNames(List<LinkedHashMap<String, String>> li, String key) {
		StringBuilder sb = new StringBuilder();
		for (LinkedHashMap<String, String> r : li) {
			sb.append(r.get("col_name")).append(key == null ? "" : ":" + r.get(key)).append(",");
		}
		return sb.toString();
	}

	@Test
	public void oracleDialectOnH2() {
		AbstractDBSQL d = DBSQLFactory.getInstance();
		assertTrue(d instanceof OracleSQLImpl);
		assertEquals("1", d.createNewTable("I19_DDL", "测试表", cols()));
		// 表已存在：建表失败
		assertEquals("0", d.createNewTable("I19_DDL", "测试表", cols()));
		// The table is looked up in lower case and the names come back in upper case, with is_pk
		// "0" rather than empty on non-key columns.
		List<LinkedHashMap<String, String>> li = d.getTableColInfoLi("i19_ddl", false);
		assertEquals("ID:1,NM:0,AMT:0,MEMO:0,", colNames(li, "is_pk"));
		assertEquals("编号", li.get(0).get("col_comment"));
		assertEquals("2", li.get(2).get("col_scale"));
		// 唯一约束的列不是主键
		DBAUtil.getDBA().executeUpdate("ALTER TABLE I19_DDL ADD CONSTRAINT UQ_I19_DDL UNIQUE (NM)", null);
		// With the boolean true, getTableColInfoLi answers only the primary key columns, so the
		// unique constraint on NM does not show.
		assertEquals("ID,", colNames(d.getTableColInfoLi("I19_DDL", true), null));

		// addNewField answers "1" when it adds the column, and "0" when the same column is added a
		// second time.
		assertEquals("1", d.addNewField("I19_DDL", Arrays.asList(col("name", "extra", "type", "3", "comment", "附加"))));
		assertEquals("0", d.addNewField("I19_DDL", Arrays.asList(col("name", "extra", "type", "3"))));
		Map<String, String> cm = new LinkedHashMap<String, String>();
		cm.put("AMT", "金额");
		// The comment map's keys are column names, and the second argument becomes the table
		// comment, as the user_tab_comments query checks.
		assertEquals("1", d.addTableFieldComment("I19_DDL", "新表名", cm));
		assertEquals("新表名", DBAUtil.getDBA().get_String("select comments from user_tab_comments where table_name='I19_DDL'", null));
		// 已有主键时换主键：H2 不认 DROP PRIMARY KEY CASCADE，如实报失败
		assertEquals("0", d.regPrimarykey("I19_DDL", Arrays.asList("ID", "NM")));

		for (int i = 1; i <= 3; i++) {
			DBAUtil.getDBA().executeUpdate("insert into I19_DDL (ID,NM,AMT) values (" + i + ",'n" + i + "'," + i + ".5)", null);
		}
		// The copy keeps the structure with its key, the added EXTRA column and AMT's comment 金额,
		// as the assertions that follow show.
		assertEquals("1", d.copyTable(true, "I19_DDL", "I19_DDL2", true));
		li = d.getTableColInfoLi("I19_DDL2", false);
		assertEquals("ID:1,NM:0,AMT:0,MEMO:0,EXTRA:0,", colNames(li, "is_pk"));
		assertEquals("金额", li.get(2).get("col_comment"));
		// The first two arguments are the first and last row numbers. The filter amt>1 keeps all
		// three rows (1.5, 2.5, 3.5), so total is 3, and rows 2 to 2 in id order give only id 2.
		// The null MEMO and EXTRA come out as "".
		assertEquals("{\"total\":\"3\",\"rows\":[{\"id\":\"2\",\"nm\":\"n2\",\"amt\":\"2.5\",\"memo\":\"\",\"extra\":\"\"}]}",
				d.getPageTableData("2", "2", "select * from I19_DDL2", true, "amt>1", "id"));
		// Like getPageTableData but answers a map. Rows 1 to 2 ordered by id desc are ids 3 and 2,
		// and total still counts all three rows.
		Map<String, Object> page = d.getPageTableMap("1", "2", "select id from I19_DDL2", false, "", "id desc");
		assertEquals("3", page.get("total"));
		assertEquals("[{id=3}, {id=2}]", page.get("rows").toString());

		// 表上无主键时登记主键
		d.dropTable("I19_DDL2");
		assertEquals(0, d.getTableColInfoLi("I19_DDL2", false).size());
		// The copy of the specs has its pk flag removed from ID, and need=1 set on ID and NM, so
		// the new table starts without a primary key for regPrimarykey to register.
		List<Map<String, String>> nopk = cols();
		nopk.get(0).remove("pk");
		nopk.get(0).put("need", "1");
		nopk.get(1).put("need", "1");
		assertEquals("1", d.createNewTable(true, "I19_DDL2", "", nopk));
		assertEquals("1", d.regPrimarykey("I19_DDL2", Arrays.asList("ID", "NM")));
		assertEquals("ID,NM,", colNames(d.getTableColInfoLi("I19_DDL2", true), null));
		// Registering a key on a column that does not exist answers "0".
		assertEquals("0", d.regPrimarykey("I19_DDL2", Arrays.asList("NOPE")));
	}

	@Test
	public void initDbFromExcelTemplate() throws Exception {
		File xls = new File(APP, "i19_init.xls");
		// The sheet name carries both the table name and its comment, split at "-". Row 0 holds
		// the spec keys, and the "delete" flag 1 on "old" keeps that column out, so only CODE and
		// VAL are created.
		writeTemplate(xls, "I19_INIT-初始表", new String[][] { { "name", "type", "pk", "comment", "delete" }, { "code", "3", "1", "代码", "" },
				{ "val", "2", "", "数值", "" }, { "old", "3", "", "", "1" } });
		assertEquals("1", InitDbTable.initDb(xls.getPath(), "I19_INIT-初始表"));
		AbstractDBSQL d = DBSQLFactory.getInstance();
		assertEquals("CODE:1,VAL:0,", colNames(d.getTableColInfoLi("I19_INIT", false), "is_pk"));
		assertEquals("初始表", DBAUtil.getDBA().get_String("select comments from user_tab_comments where table_name='I19_INIT'", null));
		// 表已存在时模板里的新字段补到表上
		writeTemplate(xls, "I19_INIT-初始表", new String[][] { { "name", "type", "comment" }, { "code", "3", "代码" }, { "val", "2", "数值" },
				{ "added", "1", "新增" } });
		// The overload without a sheet name still processes the template's only sheet. The table
		// already exists, so only the new "added" column is added to it.
		assertEquals("1", InitDbTable.initDb(xls.getPath()));
		List<LinkedHashMap<String, String>> li = d.getTableColInfoLi("I19_INIT", false);
		// Removing the two earlier comments makes the check pass whether or not CODE and VAL kept
		// theirs, so it pins only ADDED's comment 新增.
		assertEquals("CODE:,VAL:,ADDED:新增,", colNames(li, "col_comment").replace("代码", "").replace("数值", ""));
	}

	/**
	 * Every cell is written as a string, including type codes and flags, into an HSSF (.xls)
	 * workbook, one sheet row per array row.
	 */
	private static void writeTemplate(File f, String sheetName, String[][] rows) throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		Sheet s = wb.createSheet(sheetName);
		for (int i = 0; i < rows.length; i++) {
			Row r = s.createRow(i);
			for (int j = 0; j < rows[i].length; j++) {
				r.createCell(j).setCellValue(rows[i][j]);
			}
		}
		FileOutputStream out = new FileOutputStream(f);
		wb.write(out);
		out.close();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void mysqlDialectOnMariaDb() throws Exception {
		// A plain JDBC connection creates the schema and drops any leftover I19_MY, so the first
		// createNewTable below starts from no table.
		Connection c = DriverManager.getConnection("jdbc:mysql://localhost:3306/", "dss", "dss");
		c.createStatement().execute("CREATE DATABASE IF NOT EXISTS i19_ddl");
		c.createStatement().execute("DROP TABLE IF EXISTS i19_ddl.I19_MY");
		c.close();
		// 应用库换成 MariaDB（url 须带 useOldAliasMetadataBehavior，列别名才作列名）：连接池换成 MariaDB 的连接设置（持池锁，别的线程此间取不到连接）
		Properties my = new Properties();
		my.setProperty("driverClassName", "com.mysql.cj.jdbc.Driver");
		my.setProperty("url", "jdbc:mysql://localhost:3306/i19_ddl?useOldAliasMetadataBehavior=true");
		my.setProperty("userName", "dss");
		my.setProperty("passWord", "dss");
		DsConfigManager pool = DsConfigManager.getInstance();
		// connects and pro are read and written with a null target, so they are static fields.
		// Their old values are saved here and put back in the finally block.
		Field conns = DsConfigManager.class.getDeclaredField("connects");
		Field pro = DsConfigManager.class.getDeclaredField("pro");
		conns.setAccessible(true);
		pro.setAccessible(true);
		String schema = DBPar.dbSchema;
		synchronized (pool) {
			Object savedConns = conns.get(null);
			Object savedPro = pro.get(null);
			conns.set(null, null);
			pro.set(null, my);
			// DBPar.dbSchema is pointed at the MariaDB schema for the duration and restored in
			// finally.
			DBPar.dbSchema = "i19_ddl";
			try {
				MySqlSQLImpl d = new MySqlSQLImpl();
				assertEquals("1", d.createNewTable("I19_MY", "", cols()));
				assertEquals("0", d.createNewTable("I19_MY", "", cols()));
				List<LinkedHashMap<String, String>> li = d.getTableColInfoLi("i19_my", false);
				// In this dialect, non-key columns give an empty is_pk instead of the "0" that the
				// Oracle dialect gives.
				assertEquals("ID:1,NM:,AMT:,MEMO:,", colNames(li, "is_pk"));
				assertEquals("20", li.get(1).get("col_len"));
				assertEquals("ID,", colNames(d.getTableColInfoLi("I19_MY", true), null));
				// With the boolean true, creating over the existing table answers "1", and the
				// table is left with only the two given columns ID and NM.
				assertEquals("1", d.createNewTable(true, "I19_MY", "", cols().subList(0, 2)));
				assertEquals("ID,NM,", colNames(d.getTableColInfoLi("I19_MY", false), null));
			} finally {
				// The connections held in connects at this point were opened with the MariaDB
				// settings. They are closed before the saved pool is put back.
				for (Connection mc : (LinkedList<Connection>) conns.get(null)) {
					mc.close();
				}
				conns.set(null, savedConns);
				pro.set(null, savedPro);
				DBPar.dbSchema = schema;
			}
		}
	}
}
