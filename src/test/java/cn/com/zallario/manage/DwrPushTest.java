package cn.com.zallario.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.sysdb.util.DBAH2Util;
import cn.com.zallario.RemoteDbs;
import cn.com.zallario.StaticDefine;
import cn.com.zallario.UploadFixtures;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/** DwrManagerUtil's push methods over DWR's plain-call URL, through the servlet web.xml maps at /dwr/*. */
public class DwrPushTest extends WebAppTestBase {

	/**
	 * A separate context with a FileSystemResourceLoader, so resource paths the DWR servlet asks
	 * for resolve as file system paths.
	 */
	private static final MockServletContext dwrContext = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
	private static HttpServlet dwr;
	/**
	 * Sent both as the DWRSESSIONID cookie and as the prefix of scriptSessionId, so the two stay
	 * the same on every call.
	 */
	private static final String SID = "I6dwrSessionIdI6dwrSessionId0001";

	@BeforeClass
	public static void dwrServlet() throws Exception {
		// Both loops keep the last match; unlike the base class, the servlet gets no init
		// parameters here, only its name and dwrContext.
		Element web = new SAXReader().read(new File("src/main/webapp/WEB-INF/web.xml")).getRootElement();
		String name = null;
		for (Object o : web.elements("servlet-mapping")) {
			if ("/dwr/*".equals(((Element) o).elementText("url-pattern"))) {
				name = ((Element) o).elementText("servlet-name");
			}
		}
		for (Object o : web.elements("servlet")) {
			if (((Element) o).elementText("servlet-name").equals(name)) {
				dwr = (HttpServlet) Class.forName(((Element) o).elementText("servlet-class")).newInstance();
			}
		}
		dwr.init(new MockServletConfig(dwrContext, name));
		for (String d : new String[] { "file", "temp", "log", "case" }) {
			new File(APP, "upload/" + d).mkdirs();
		}
	}

	/** POST /dwr/call/plaincall/DwrManagerUtil.method.dwr as DWR's engine.js sends it; the callback's value. */
	private String plaincall(String method, String... params) throws Exception {
		String path = "/call/plaincall/DwrManagerUtil." + method + ".dwr";
		// One batch holding a single call numbered 0; each line is name=value, and the parameters
		// follow as c0-param0, c0-param1 and so on.
		StringBuilder body = new StringBuilder("callCount=1\nnextReverseAjaxIndex=0\nc0-scriptName=DwrManagerUtil\nc0-methodName=" + method
				+ "\nc0-id=0\n");
		for (int i = 0; i < params.length; i++) {
			// Each value is URL-encoded as a string with + turned into %20, so "a b" is sent as
			// string:a%20b.
			body.append("c0-param").append(i).append("=string:").append(URLEncoder.encode(params[i], "UTF-8").replace("+", "%20")).append("\n");
		}
		body.append("batchId=1\ninstanceId=0\npage=%2Fi6.html\nscriptSessionId=" + SID + "/i6page\n");
		MockHttpServletRequest req = new MockHttpServletRequest(dwrContext, "POST", "/dwr" + path);
		req.setServletPath("/dwr");
		req.setPathInfo(path);
		req.setContentType("text/plain");
		req.setContent(body.toString().getBytes(StandardCharsets.UTF_8));
		req.setCookies(new Cookie("DWRSESSIONID", SID));
		MockHttpServletResponse resp = new MockHttpServletResponse();
		dwr.service(req, resp);
		String out = resp.getContentAsString(StandardCharsets.UTF_8);
		// Captures the quoted value passed back for batch 1, call 0; a failed find reports the
		// whole reply.
		Matcher m = Pattern.compile("handleCallback\\(\"1\",\"0\",\"(.*)\"\\);").matcher(out);
		assertTrue(out, m.find());
		Matcher u = Pattern.compile("\\\\u([0-9A-Fa-f]{4})").matcher(m.group(1));
		StringBuffer sb = new StringBuffer();
		while (u.find()) {
			u.appendReplacement(sb, String.valueOf((char) Integer.parseInt(u.group(1), 16)));
		}
		u.appendTail(sb);
		return sb.toString().replace("\\\"", "\"");
	}

	@Test
	public void uploadAndTaskPushes() throws Exception {
		// The call names a class, a method and an empty argument string, and the reply must be
		// exactly seventeen digits.
		assertTrue(plaincall("JsRequestion", "cn.com.brisarex.DateUtil", "getCurrentDate1", "").matches("\\d{17}"));

		Connection my = RemoteDbs.mysql();
		// Dropped and recreated so a rerun starts from an empty table with CODE as its key.
		RemoteDbs.exec(my, "DROP TABLE IF EXISTS i6_dwr_target", "CREATE TABLE i6_dwr_target (CODE VARCHAR(10) PRIMARY KEY, NAME VARCHAR(50))");
		File xls = UploadFixtures.data(new File(StaticDefine.uploadPath + "i6_dwr.xls"), "D1,甲,1", "D2,乙,2");
		// caseid picks the file column by position, 0 for code and 1 for name; amount is left
		// unmapped, as the target table has no such column.
		String cols = "[{\"aimcol\":\"CODE\",\"coltype\":\"varchar\",\"default_val\":\"\",\"colpk\":\"1\",\"caseid\":\"0\"},"
				+ "{\"aimcol\":\"NAME\",\"coltype\":\"varchar\",\"default_val\":\"\",\"colpk\":\"0\",\"caseid\":\"1\"}]";
		assertEquals("1", plaincall("PushUpdateDataStatus", "1", "9611", "3", RemoteDbs.MYSQL, RemoteDbs.DB, "i6_dwr_target", "dss", "dss",
				xls.getName(), cols, "[]", "0", "2", "2", "0", ""));
		// Only the two mapped columns arrive, ordered by CODE.
		assertEquals("D1,甲;D2,乙;", RemoteDbs.rows(my, "SELECT * FROM i6_dwr_target ORDER BY CODE"));
		my.close();
		assertTrue(JsonUtil.listToString(cn.com.zallario.dao.UploadCaseDao.getUploadLogData("9611", "1")).contains("\"upload_file\":\"i6_dwr.xls\""));

		// 授权过期：批量更新与任务不执行
		assertEquals("软件已到期,请联系供应商!!", plaincall("PushBatchUpdateData", "1", "9611", "0", "x", StaticDefine.downloadPath, "[]", "{}", "{}", "{}"));
		// MERGE with KEY lets the task row be written again on every run without duplicates.
		DBAH2Util.getInstance().executeUpdate(
				"MERGE INTO SYS_TASKS_SCHEDULE (TASK_ID,TASK_NAME,TASK_TYPE,TASK_STATUS,PARAM_ITEM) KEY (TASK_ID) VALUES (9612,'i6',6,0,'')", null);
		assertEquals("9612~3d0", plaincall("PushTaskRunStatus", "9612"));
		assertEquals("0", plaincall("PushValleDexUoload", "9612", "a~3d1"));
	}

	/** One file per group value for a grouped case row, one file for an ungrouped row after it, zipped. */
	@Test
	public void createZipUpdateData() throws Exception {
		DBAH2Util h2 = DBAH2Util.getInstance();
		// Two rows with CLASS_CD A and B, so the grouped case row yields one file per value; MERGE
		// keeps reruns from duplicating them.
		h2.executeUpdate("MERGE INTO SYS_SERIALIZE_DATA (ID,DATA_DESC,CLASS_CD,SEQ_NO) KEY (ID) VALUES (9621,'i6dwr甲','A',1)", null);
		h2.executeUpdate("MERGE INTO SYS_SERIALIZE_DATA (ID,DATA_DESC,CLASS_CD,SEQ_NO) KEY (ID) VALUES (9622,'i6dwr乙','B',2)", null);
		UploadFixtures.template(new File(StaticDefine.uploadCasePath + "i6_tpl.xls"));
		String map = "SELECT NAME TITLE FROM SYS_USER WHERE NAME='admin'";
		String list = "SELECT ID CODE, DATA_DESC NAME, SEQ_NO AMOUNT FROM SYS_SERIALIZE_DATA WHERE DATA_DESC LIKE 'i6dwr%'";
		UploadFixtures.downCaseFile(new File(StaticDefine.uploadCasePath + "i6_down.xlsx"),
				new String[] { map, list, "1", "{\"CLASS_CD\":\"A,B\"}", "i6_group", "upload/case/i6_tpl.xls" },
				new String[] { map, list, "", "", "i6_all", "upload/case/i6_tpl.xls" });
		assertEquals("1", plaincall("PushCreateZipUpdateData", "1", "9620", "i6_down.xlsx", "{}"));
		// The log row for this id names the zip the job wrote under uploadPath.
		String zip = JsonUtil.Json2List1(JsonUtil.listToString(cn.com.zallario.dao.UploadCaseDao.getUploadLogData("9620", "1"))).get(0)
				.get("upload_file");
		ZipFile zf = new ZipFile(StaticDefine.uploadPath + zip);
		List<String> names = new ArrayList<String>();
		for (Enumeration<? extends ZipEntry> e = zf.entries(); e.hasMoreElements();) {
			ZipEntry z = e.nextElement();
			// 每个文件的 &title 都填入
			names.add(new File(z.getName()).getName() + "=" + new HSSFWorkbook(zf.getInputStream(z)).getSheetAt(0).getRow(0).getCell(0));
		}
		zf.close();
		// Sorted so the assertion does not depend on the order of entries in the zip.
		Collections.sort(names);
		// Group files take the group value as a suffix, and each title cell holds the admin name
		// from the map query.
		assertEquals("[i6_all.xls=admin, i6_group_A.xls=admin, i6_group_B.xls=admin]", names.toString());
	}

	/** Parameter names where one starts with the other (year, yearMonth): &yearMonth gets its own value. */
	@Test
	public void createZipUpdateDataWithParamNamesSharingAStart() throws Exception {
		UploadFixtures.template(new File(StaticDefine.uploadCasePath + "i6_tpl.xls"));
		// The map query returns the literal &yearMonth, leaving the job to substitute it from the
		// parameters JSON given below.
		UploadFixtures.downCaseFile(new File(StaticDefine.uploadCasePath + "i30_down.xlsx"), new String[] {
				"SELECT '&yearMonth' TITLE FROM SYS_USER WHERE NAME='admin'", "SELECT USER_ID CODE FROM SYS_USER", "", "", "i30", "upload/case/i6_tpl.xls" });
		assertEquals("1", plaincall("PushCreateZipUpdateData", "1", "9631", "i30_down.xlsx", "{\"year\":\"2023\",\"yearMonth\":\"202301\"}"));
		ZipFile zf = new ZipFile(StaticDefine.uploadPath + cn.com.zallario.dao.UploadCaseDao.getUploadLogData("9631", "1").get(0).get("upload_file"));
		// Getting the yearMonth value, not the year value followed by Month, shows the longer name
		// was matched on its own.
		assertEquals("202301", new HSSFWorkbook(zf.getInputStream(zf.entries().nextElement())).getSheetAt(0).getRow(0).getCell(0).toString());
		zf.close();
	}

	/** A workflow registered as a task over DWR (as the workflow page does) between two new tasks: each takes its id from the sequence. */
	@Test
	public void flowTaskBetweenNewTasks() throws Exception {
		// The reply is the new task's id, used below as the lower bound of the range.
		String a = call("/quabedex/task/serverlet/SimilarServer", "operType", "insert_new_task");
		assertEquals("1", plaincall("JsRequestion", "cn.com.calsario.manage.StatisMain", "setFlowTaskById", "9630,i24flow"));
		String b = call("/quabedex/task/serverlet/SimilarServer", "operType", "insert_new_task");
		// Three names in id order show the flow task took the id between the two new tasks; a and
		// b go into the SQL as they are.
		assertEquals("New Task,i24flow,New Task", DBAH2Util.getInstance().get_String("SELECT LISTAGG(TASK_NAME, ',') WITHIN GROUP "
				+ "(ORDER BY TASK_ID) FROM SYS_TASKS_SCHEDULE WHERE TASK_ID BETWEEN " + a + " AND " + b, null));
	}
}
