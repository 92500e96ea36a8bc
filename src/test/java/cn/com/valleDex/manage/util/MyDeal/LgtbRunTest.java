/*
 * Tests the LGTBManage servlet and the related pull and summary tasks. Stored procedures are H2
 * aliases to this class's static methods, which record each call in calls. The "getMYDate"
 * operation runs the pull procedures and then sums I18_E105_SRC into the E105 tables, following
 * CSV configs written to MYconfig. setUp creates the aliases, columns and configs once for all
 * tests. The LG pull test starts a local HTTP server that hands requests back to the servlet, and
 * points updateLgData at it through its private static Lgurl field.
 */
package cn.com.valleDex.manage.util.MyDeal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.severlet.WebAppTestBase;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** 临港/妙云取数与 E 专业汇总 (LGTBManage → LGTBService → caclMy 各步 / sumByDemo)。 */
public class LgtbRunTest extends WebAppTestBase {

	/**
	 * This is the servlet path passed to call, and requests are routed to LGTBManage.
	 */
	static final String LG = "/valleDex/manage/servlet/LGTBManage";

	/** 存储过程调用记录 (过程体不在代码中，测试以 H2 别名代替) */
	static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * The empty body lets UPDATE_H_MATERVIEW succeed without doing anything.
	 */
	public static void proc0(Connection c) {
	}

	public static void getDate(Connection c, String p) {
		calls.add("GET_DATE_FROM_JYTB " + p);
	}

	/**
	 * Throws for 209901 so that the base-data step fails for that period, and only then skips
	 * recording the call.
	 */
	public static void eBase(Connection c, String p) {
		if ("209901".equals(p)) {
			throw new IllegalStateException("no base data " + p);
		}
		calls.add("UPDATE_E_BASEDATE " + p);
	}

	public static void hDemo(Connection c, String p) {
		calls.add("UPDATE_H_DEMOPERIOD " + p);
	}

	/**
	 * Writes the CSV with a fixed header of groupid, sourcetb, sum, total and three expression
	 * columns. mkdirs creates the config folder on first use, and the file name decides which
	 * target the config is for.
	 */
	static void config(String name, String... rows) throws Exception {
		File f = new File(PlatformPar.appHome + "/valleDex/manage/MYconfig/" + name);
		f.getParentFile().mkdirs();
		StringBuilder b = new StringBuilder("groupid,sourcetb,sum,total,exp1,exp2,exp3\n");
		for (String r : rows) {
			b.append(r).append('\n');
		}
		Files.write(f.toPath(), b.toString().getBytes(StandardCharsets.UTF_8));
	}

	@BeforeClass
	public static void setUp() throws Exception {
		String cls = LgtbRunTest.class.getName();
		sql("CREATE ALIAS IF NOT EXISTS GET_DATE_FROM_JYTB FOR \"" + cls + ".getDate\"");
		sql("CREATE ALIAS IF NOT EXISTS UPDATE_E_BASEDATE FOR \"" + cls + ".eBase\"");
		sql("CREATE ALIAS IF NOT EXISTS UPDATE_H_MATERVIEW FOR \"" + cls + ".proc0\"");
		sql("CREATE ALIAS IF NOT EXISTS UPDATE_H_DEMOPERIOD FOR \"" + cls + ".hDemo\"");
		// 源表：两个县区 (reg_cd2) 同属一个市 (reg_cd1)
		sql("CREATE TABLE I18_E105_SRC (PERIOD_CD VARCHAR(10), REG_CD1 VARCHAR(20), REG_NM1 VARCHAR(50), REG_CD2 VARCHAR(20),"
				+ " REG_NM2 VARCHAR(50), E001 NUMBER, E001_C NUMBER)");
		// Region 320201 has E001 values 60+40=100 and growth 25 (the other row's is NULL). Region
		// 320202 has 60 and 20. The 209901 row serves the failing-period case.
		sql("INSERT INTO I18_E105_SRC VALUES ('202004','3202','市','320201','甲区',60,NULL),('202004','3202','市','320201','甲区',40,25),"
				+ "('202004','3202','市','320202','乙区',60,20),('209901','3202','市','320201','甲区',9,0)");
		for (String t : new String[] { "BASE_E_E105YBT_79", "BASE_E_E105YBTSPC_79" }) {
			// ADD COLUMN IF NOT EXISTS keeps setUp repeatable when these columns are already
			// present.
			sql("ALTER TABLE " + t + " ADD COLUMN IF NOT EXISTS E001 NUMBER");
			sql("ALTER TABLE " + t + " ADD COLUMN IF NOT EXISTS E001_Z NUMBER");
			sql("ALTER TABLE " + t + " ADD COLUMN IF NOT EXISTS E001_C NUMBER");
		}
		sql("ALTER TABLE BASE_E_E105YBT_MID ADD COLUMN IF NOT EXISTS E001_C NUMBER");
		config("BASE_E_E105YBT_79.csv", "1,I18_E105_SRC,1,0,e001=e001,,");
		config("BASE_E_E105YBT_79MID.csv", "1,I18_E105_SRC,1,0,e001_c=e001_c,,");
		// The " TQ" config names the E001, E001_Z and E001_C columns.
		config("BASE_E_E105YBT_79 TQ.csv", "1,I18_E105_SRC,1,0,e001=e001,e001_z=e001_z,e001_c");
	}

	@Test
	public void myRunSumsByRegionThenPriorYear() throws Exception {
		calls.clear();
		assertEquals("1", call(LG, "operType", "getMYDate", "period_cd", "202004"));
		assertEquals("[GET_DATE_FROM_JYTB 202004, UPDATE_E_BASEDATE 202004]", calls.toString());
		String q = "select %s from BASE_E_E105YBT_79 where PERIOD_CD='202004' and REG_CD=? and ORIGINAL_FLAG=0 and COMPANY_CD='0'";
		// 本期：按县区、再按市汇总
		assertEquals("100", value(String.format(q, "E001"), "320201"));
		assertEquals("60", value(String.format(q, "E001"), "320202"));
		assertEquals("160", value(String.format(q, "E001"), "3202"));
		assertEquals("乙区", value(String.format(q, "REG_COMPANY_NM"), "320202"));
		// 同期：中间表的增幅写回本表，上年同期 = 本期/(1+增幅)
		assertEquals("80", value(String.format(q, "E001_Z"), "320201"));
		assertEquals("50", value(String.format(q, "E001_Z"), "320202"));
		// The SPC table gets no rows from this run.
		assertEquals("0", value("select count(*) from BASE_E_E105YBTSPC_79"));

		// 基础数据过程失败：不计算
		calls.clear();
		assertEquals("1", call(LG, "operType", "getMYDate", "period_cd", "209901"));
		// GET_DATE ran, but UPDATE_E_BASEDATE threw for 209901 and was not recorded, and no 209901
		// rows are written.
		assertEquals("[GET_DATE_FROM_JYTB 209901]", calls.toString());
		assertEquals("0", value("select count(*) from BASE_E_E105YBT_79 where PERIOD_CD='209901'"));
	}

	@Test
	public void allClassesRunByLgtbList() throws Exception {
		sql("DELETE FROM LGTB.SYS_SERIALIZE_DATA");
		// E appears twice and X has flag 0. The calls below record each procedure once.
		sql("INSERT INTO LGTB.SYS_SERIALIZE_DATA VALUES ('E',1),('HN',1),('E',1),('X',0)");
		calls.clear();
		assertEquals("1", call(LG, "operType", "getDateAll", "period_cd", "202005"));
		// The calls are sorted because the order across classes is not asserted.
		assertEquals("[GET_DATE_FROM_JYTB 202005, UPDATE_E_BASEDATE 202005, UPDATE_H_DEMOPERIOD 202005]", sorted(calls));
		// The source table has no 202005 rows, so nothing is summed for that period.
		assertTrue(Integer.parseInt(value("select count(*) from BASE_E_E105YBT_79 where PERIOD_CD='202005'")) == 0);
		// An unknown operType gets an empty reply.
		assertEquals("", call(LG, "operType", "other", "period_cd", "202005"));
		// 403 销售(破产)一步出错：回答失败
		assertEquals("0", cacl403BT.cacl403BT("202005", null));
	}

	@Test
	public void lgPullAsksTheLgtbAppThenCopiesItsRows() throws Exception {
		sql("CREATE TABLE LGTB.I18_LG (PERIOD_CD VARCHAR(10), REG_CD VARCHAR(20), COMPANY_CD VARCHAR(20), ORIGINAL_FLAG NUMBER, ITEM VARCHAR(10), V1 NUMBER)");
		sql("CREATE TABLE I18_LG (PERIOD_CD VARCHAR(10), REG_CD VARCHAR(20), COMPANY_CD VARCHAR(20), ORIGINAL_FLAG NUMBER, ITEM VARCHAR(10), V1 NUMBER)");
		// Only company '0' rows of region 320281404000 are copied, so "a5" and "b7" arrive. The
		// company '9' row "c" and the 320281000000 row "d" are not copied.
		sql("INSERT INTO LGTB.I18_LG VALUES ('201803','320281404000','0',0,'a',5),('201803','320281404000','0',0,'b',7),"
				+ "('201803','320281404000','9',0,'c',1),('201803','320281000000','0',0,'d',2)");
		// After the copy, the local "old" row for 320281404000 is gone, and "keep" for the other
		// region stays.
		sql("INSERT INTO I18_LG VALUES ('201803','320281404000','0',0,'old',1),('201803','320281000000','0',0,'keep',3)");
		sql("INSERT INTO SWITCH_LG_REG VALUES ('I18_LG',1),('I18_NO_TB',0)");
		// 临港端：本测试起的 HTTP 服务把请求交给 LGTBManage (LGTBServlet.jsp)
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				List<String> ps = new ArrayList<String>();
				// Every query parameter is split as key=value and both parts are URL-decoded. A
				// parameter without "=" would throw here.
				for (String kv : ex.getRequestURI().getRawQuery().split("&")) {
					ps.add(URLDecoder.decode(kv.split("=")[0], "UTF-8"));
					ps.add(URLDecoder.decode(kv.split("=")[1], "UTF-8"));
				}
				byte[] b;
				try {
					// The request is forwarded to call with its path and parameters, so the
					// servlet in this JVM answers as the remote end.
					b = call(ex.getRequestURI().getPath(), ps.toArray(new String[0])).getBytes(StandardCharsets.UTF_8);
				} catch (Exception e) {
					throw new java.io.IOException(e);
				}
				ex.sendResponseHeaders(200, b.length);
				ex.getResponseBody().write(b);
				ex.close();
			}
		});
		server.start();
		// Lgurl is private static and is set by reflection. The finally block resets it to null
		// and stops the server.
		Field url = updateLgData.class.getDeclaredField("Lgurl");
		url.setAccessible(true);
		try {
			url.set(null, "http://127.0.0.1:" + server.getAddress().getPort());
			calls.clear();
			assertEquals("1", updateLgData.updateLgData("201803"));
			// The remote request made the servlet run GET_DATE_FROM_JYTB and UPDATE_E_BASEDATE for
			// the period.
			assertEquals("[GET_DATE_FROM_JYTB 201803, UPDATE_E_BASEDATE 201803]", calls.toString());
			assertEquals("a5,b7,keep3,", value("select group_concat(ITEM||V1 order by ITEM separator ',')||',' from I18_LG"));
			// 临港端连不上：本地仍按临港库现有数据刷新
			server.stop(0);
			calls.clear();
			sql("DELETE FROM LGTB.I18_LG WHERE ITEM='b'");
			// sendAnalysisReq answers "-1" when the server cannot be reached. updateLgData still
			// answers "1", runs no procedures, and copies the LGTB rows as they are, now without
			// "b".
			assertEquals("-1", updateLgData.sendAnalysisReq("201803"));
			assertEquals("1", updateLgData.updateLgData("201803"));
			assertEquals("[]", calls.toString());
			assertEquals("a5,keep3,", value("select group_concat(ITEM||V1 order by ITEM separator ',')||',' from I18_LG"));
		} finally {
			url.set(null, null);
			server.stop(0);
		}
	}

	/**
	 * Sorts a copy, so the shared calls list keeps its order.
	 */
	private static String sorted(List<String> l) {
		List<String> c = new ArrayList<String>(l);
		Collections.sort(c);
		return c.toString();
	}
}
