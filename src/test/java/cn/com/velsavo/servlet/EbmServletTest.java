/*
 * Tests the ebmServlet requests for macro index data, the company tree, company data and profile,
 * file downloads, user sign-in and password change. It also tests two static procedure runners.
 * data() inserts one index tree (parent 91500 with GDP and population children, stored in I15_IDX
 * and joined to I15_REG for region names), two companies and a test user. Each test gets a fresh
 * mock session rooted at APP. Downloads are written beside APP and read back with POI. The last
 * test registers H2 aliases that point at this class's static methods, so the procedure calls can
 * be observed through two static fields.
 */
package cn.com.velsavo.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.MD5;
import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.brisarex.string.StringUtil;
import cn.com.brisarex.sysdb.util.DBAH2Util;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.velsavo.util.LGDataService;
import cn.com.velsavo.util.autoGetMLKData;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;

public class EbmServletTest extends WebAppTestBase {

	private static final String URL = "/velsavo/servlet/ebmServlet";

	/**
	 * Set by lg() when H2 runs the UPDATE_LGDATA_REG alias; the test reads it to see which period
	 * was passed.
	 */
	static String lgPeriod;

	/**
	 * Set by mlk() when H2 runs the UPDATE_B_COMLIST alias.
	 */
	static String mlkPeriod;

	/** H2 alias standing for the procedure UPDATE_B_COMLIST in the test: records the period. */
	public static void mlk(String period) {
		mlkPeriod = period;
	}

	/** H2 alias standing for the procedure UPDATE_LGDATA_REG in the test: records the period. */
	public static void lg(String period) {
		lgPeriod = period;
	}

	@BeforeClass
	public static void data() {
		DBAccessInterface db = DBAUtil.getDBA();
		// Index 91501 reads column V1 and 91502 reads V2 of I15_IDX, and DIM2 holds the region
		// code that I15_REG names.
		String[] sqls = {
				"insert into INDEX_IDX_DEF (INDEX_ID,PARENT_ID,INDEX_NM,UOM_NM,INDEX_TAB,INDEX_FIELD,DATA_FLAG,SEQ_NO) values ('91500','0','宏观','',null,null,1,1)",
				"insert into INDEX_IDX_DEF (INDEX_ID,PARENT_ID,INDEX_NM,UOM_NM,INDEX_TAB,INDEX_FIELD,DATA_FLAG,SEQ_NO) values ('91501','91500','GDP','亿元','I15_IDX','V1',1,1)",
				"insert into INDEX_IDX_DEF (INDEX_ID,PARENT_ID,INDEX_NM,UOM_NM,INDEX_TAB,INDEX_FIELD,DATA_FLAG,SEQ_NO) values ('91502','91500','人口','万人','I15_IDX','V2',1,2)",
				"insert into INDEX_IDX_DIM (INDEX_ID,DIM_ID,GRAN_ID,DIM_FIELD,DIM_DEF_FIELD,DIM_JOIN) values ('91501','2','91509','DIM2','REG_CD','I15_REG')",
				"insert into INDEX_DIM_DTL (GRAN_ID,NM_FIELD) values ('91509','REG_NM')",
				"create table I15_IDX (DIM1 NUMBER, DIM2 VARCHAR(10), V1 NUMBER, V2 NUMBER)",
				"insert into I15_IDX values (2018,'00',90,1),(2019,'00',100,2),(2020,'00',110,3),(2020,'32',50,4)",
				"create table I15_REG (REG_CD VARCHAR(10), REG_NM VARCHAR(20))",
				"insert into I15_REG values ('00','全国'),('32','江苏')",
				"insert into VIEW_COMPANY_LIST_B (PERIOD_CD,CATEGORY_CD,CATEGORY_NAME,MAINCLASS_CD,MAINCLASS_NAME,COMPANY_CD,COMPANY_NM) values ('201912','C1','制造业','C13','食品','9150A','甲公司'),('201912','C1','制造业','C13','食品','9150B','乙公司')",
				"create table I15_COM (PERIOD_CD VARCHAR(10), COMPANY_CD VARCHAR(20), ITEM_ID NUMBER, ITEM_NM VARCHAR(20), ITEM_UNIT VARCHAR(10), BQ NUMBER, TQ NUMBER)",
				"insert into I15_COM values ('201912','9150A',2,'利润','万元',5,4),('201912','9150A',1,'收入','万元',50,40)",
				"insert into DIM_COMPANY_PROFILE (COMPANY_CD,PROFILECON) values ('9150A','<p>甲公司 简介</p>')" };
		// Each statement must report a non-negative count, so a failing insert stops the class
		// with that statement as the message.
		for (String sql : sqls) {
			assertTrue(sql, db.executeUpdate(sql, null) >= 0);
		}
		// The user is written through the system database helper with the MD5 of the password, and
		// the later sign-in checks pass the plain text.
		DBAH2Util.getInstance().executeUpdate("insert into SYS_USER (USER_ID,NAME,PWD,ACTUALNAME,DEPT_ID,DATA_FLAG) values (915,'i15user','"
				+ new MD5().getMD5ofStr("pw15") + "','测试员','1',1)", null);
	}

	@Before
	public void webroot() {
		// Roots the servlet context at APP so file paths that the servlet resolves point into the
		// application directory.
		session = new MockHttpSession(new MockServletContext("file:" + APP, null));
	}

	@Test
	public void macroIndexDataAndDownloads() throws Exception {
		// The range 2019 to 2020 returns the 2020 rows for both regions first, then 2019; 2018 is
		// outside it.
		String tol = call(URL, "operType", "getTolData", "indexId", "91500", "beginYear", "2019", "endYear", "2020");
		assertTrue(tol, tol.contains("\"datainfo\":[{\"date_cd\":\"2020\",\"v1\":\"110\",\"v2\":\"3\"},{\"date_cd\":\"2020\",\"v1\":\"50\",\"v2\":\"4\"},{\"date_cd\":\"2019\""));
		assertTrue(tol, tol.contains("\"index_nm\":\"GDP\""));
		String area = call(URL, "operType", "getAreaData", "indexId", "91500", "queryYear", "2020");
		assertTrue(area, area.contains("{\"region\":\"江苏\",\"v1\":\"50\",\"v2\":\"4\"}") && area.contains("{\"region\":\"全国\""));
		// An index id with no definition gives -1.
		assertEquals("-1", call(URL, "operType", "getTolData", "indexId", "91599", "beginYear", "2019", "endYear", "2020"));

		File parent = new File(APP).getParentFile();
		// Download files land in APP's parent directory under the given title, and this title is
		// passed encoded.
		call(URL, "operType", "downloadTolData", "indexId", "91500", "beginYear", "2018", "endYear", "2020", "title", StringUtil.encode("i15全国.xls"));
		Sheet s = WorkbookFactory.create(new FileInputStream(new File(parent, "i15全国.xls"))).getSheetAt(0);
		assertEquals("i15全国", s.getRow(0).getCell(0).getStringCellValue());
		assertEquals("GDP(亿元)", s.getRow(1).getCell(1).getStringCellValue());
		// Title in row 0, header in row 1, then the four I15_IDX rows for 2018 to 2020 in rows 2
		// to 5.
		assertEquals(5, s.getLastRowNum());
		call(URL, "operType", "downAreaData", "indexId", "91500", "queryYear", "2020", "title", "i15area.xls");
		s = WorkbookFactory.create(new FileInputStream(new File(parent, "i15area.xls"))).getSheetAt(0);
		assertEquals("地区", s.getRow(1).getCell(0).getStringCellValue());
		// Title, header, then the two regions that have 2020 data, so the last row is 3.
		assertEquals(3, s.getLastRowNum());
	}

	@Test
	public void companyTreeDataProfileAndDownloads() throws Exception {
		// The tree for period 201912 nests the companies under category and main class.
		String tree = call(URL, "operType", "getComTree", "queryyear", "201912");
		assertTrue(tree, tree.contains("甲公司") && tree.contains("制造业") && tree.contains("食品"));
		// Items come out ordered by ITEM_ID (收入 before 利润), even though 利润 was inserted first.
		assertEquals("[{\"item_nm\":\"收入\",\"item_unit\":\"万元\",\"bq\":\"50\",\"tq\":\"40\"},{\"item_nm\":\"利润\",\"item_unit\":\"万元\",\"bq\":\"5\",\"tq\":\"4\"}]",
				call(URL, "operType", "getComData", "queryyear", "201912", "storetb", "I15_COM", "companycd", "9150A"));
		assertEquals("<p>甲公司 简介</p>", call(URL, "operType", "getComProfile", "companycd", "9150A", "profileCol", "profilecon"));
		// 9150B has no profile row, so the answer is -1.
		assertEquals("-1", call(URL, "operType", "getComProfile", "companycd", "9150B", "profileCol", "profilecon"));

		File parent = new File(APP).getParentFile();
		call(URL, "operType", "downloadComData", "companycd", "9150A", "title", "i15简介.txt", "downtype", "1", "datasource", "profilecon");
		// The stored profile is <p>甲公司 简介</p>; the text download drops the tags and the space.
		assertEquals("甲公司简介", new String(Files.readAllBytes(new File(parent, "i15简介.txt").toPath()), StandardCharsets.UTF_8));
		call(URL, "operType", "downloadComData", "queryyear", "201912", "companycd", "9150A", "title", "i15com.xls", "downtype", "2", "datasource", "I15_COM");
		Sheet s = WorkbookFactory.create(new FileInputStream(new File(parent, "i15com.xls"))).getSheetAt(0);
		// In the xls download, row 2 holds the first item, 收入.
		assertEquals("收入", s.getRow(2).getCell(0).getStringCellValue());
	}

	@Test
	public void userCheckInfoAndPassword() throws Exception {
		// A correct account and password give back the user id; a wrong password gives -1.
		assertEquals("915", call(URL, "operType", "checkUser", "account", "i15user", "pwd", "pw15"));
		assertEquals("-1", call(URL, "operType", "checkUser", "account", "i15user", "pwd", "wrong"));
		String info = call(URL, "operType", "getUserInfo", "account", "i15user", "pwd", "pw15");
		assertTrue(info, info.contains("\"userId\":\"915\"") && info.contains("\"userActName\":\"测试员\""));
		assertEquals("-1", call(URL, "operType", "getUserInfo", "account", "i15user", "pwd", "wrong"));
		// changePwd takes the new password already hashed; the sign-in that follows uses the plain
		// text.
		assertEquals("1", call(URL, "operType", "changePwd", "userId", "915", "encryptPwd", new MD5().getMD5ofStr("new15")));
		assertEquals("915", call(URL, "operType", "checkUser", "account", "i15user", "pwd", "new15"));
		// 只改登录用户本人的密码
		assertEquals("1", call(URL, "operType", "changePwd", "userId", "0", "encryptPwd", new MD5().getMD5ofStr("new16")));
		// The admin account, user id 0, still signs in with its existing password.
		assertEquals("0", call(URL, "operType", "checkUser", "account", "admin", "pwd", "CHANGE_ME"));
	}

	@Test
	public void lgDataAndMlkProcedures() {
		// 存储过程体不在代码中：缺少时返回 -1，存在时以报告期调用
		assertEquals("-1", LGDataService.updateLGData("201903"));
		// Points the procedure name at lg() in this class, so the call succeeds and lgPeriod
		// records its argument.
		DBAUtil.getDBA().executeUpdate("CREATE ALIAS IF NOT EXISTS UPDATE_LGDATA_REG FOR \"" + getClass().getName() + ".lg\"", null);
		assertEquals("1", LGDataService.updateLGData("201903"));
		assertEquals("201903", lgPeriod);
		// As with the LG data above: -1 while the UPDATE_B_COMLIST procedure is absent, 1 once it
		// is aliased to mlk().
		assertEquals("-1", autoGetMLKData.insertMlk("201904"));
		DBAUtil.getDBA().executeUpdate("CREATE ALIAS IF NOT EXISTS UPDATE_B_COMLIST FOR \"" + getClass().getName() + ".mlk\"", null);
		assertEquals("1", autoGetMLKData.insertMlk("201904"));
		assertEquals("201904", mlkPeriod);
	}
}
