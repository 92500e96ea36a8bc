/*
 * Tests the bulk-upload servlet and the static upload routines behind it, which scheduled tasks
 * call. A zip or multipart request is unpacked into a timestamped folder under uploadFileTemp. A
 * case file under casePath maps CSV headers and request parameters onto table columns. uploadFile
 * reads the case, deletes the period's old rows, inserts the new ones, writes a log, and can call
 * a named Java method afterwards. The tests need the casePath and uploadFileTemp/log folders to
 * exist under the app directory.
 */
package cn.com.valleDex.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.valleDex.ReportDataTestBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;

public class GradingExportServletTest extends ReportDataTestBase {

	/**
	 * Servlet path used by the upload, getLog and submitUpload requests.
	 */
	private static final String URL = "/valleDex/export/servlet/GradingExportServlet";

	/**
	 * Arguments alternate between entry name and UTF-8 text; a trailing name with no text is
	 * skipped because the loop needs a pair.
	 */
	private static byte[] zip(String... nameText) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream z = new ZipOutputStream(out);
		for (int i = 0; i + 1 < nameText.length; i += 2) {
			z.putNextEntry(new ZipEntry(nameText[i]));
			z.write(nameText[i + 1].getBytes(StandardCharsets.UTF_8));
			z.closeEntry();
		}
		// Closing writes the zip's central directory, so the bytes are only a valid archive after
		// this call.
		z.close();
		return out.toByteArray();
	}

	@Test
	public void bulkUploadIntoTables() throws Exception {
		// 上传目录在 web 应用的实际路径下：这里取测试的应用目录
		session = new MockHttpSession(new MockServletContext("file:" + WebAppTestBase.APP, null));
		// Both target tables are keyed on region and period, as the case's col_pk flags declare.
		sql("CREATE TABLE EXP_VM (REG_CD VARCHAR(20), PERIOD_CD INT, VAL NUMBER, PRIMARY KEY (REG_CD, PERIOD_CD))");
		sql("CREATE TABLE EXP_VY (REG_CD VARCHAR(20), PERIOD_CD INT, VAL NUMBER, PRIMARY KEY (REG_CD, PERIOD_CD))");
		// This earlier row for period 209901 is expected to be gone after the import, because the
		// case deletes by period first.
		sql("INSERT INTO EXP_VM VALUES ('820100009009',209901,1)");
		// VAL is read from CSV column val and REG_CD from column reg; PERIOD_CD comes from the
		// request parameter named per.
		String flds = "[{\"col_name\":\"VAL\",\"case_desc\":\"val\"},{\"col_name\":\"REG_CD\",\"case_desc\":\"reg\",\"col_pk\":\"1\"},"
				+ "{\"col_name\":\"PERIOD_CD\",\"out_param\":\"per\",\"col_pk\":\"1\"}]";
		// Before inserting, rows whose PERIOD_CD equals the per value are deleted.
		String del = "[{\"col_name\":\"PERIOD_CD\",\"out_param\":\"per\"}]";
		// 应用带的目录 (src/main/webapp/casePath, uploadFileTemp/log)
		File cases = new File(WebAppTestBase.APP, "casePath");
		cases.mkdirs();
		new File(WebAppTestBase.APP, "uploadFileTemp/log").mkdirs();
		// Two entries, one per table; only EXP_VY has period_type 1, which changes the period
		// value it stores.
		Files.write(new File(cases, "CASE_9941.txt").toPath(), ("[{\"table_name\":\"EXP_VY\",\"case_file\":\"vy_data.csv\",\"model_type\":\"1\",\"period_type\":\"1\","
				+ "\"out_param\":\"per\",\"delete_col\":" + del + ",\"flds\":" + flds + "},"
				+ "{\"table_name\":\"EXP_VM\",\"case_file\":\"vm_data.csv\",\"model_type\":\"1\",\"out_param\":\"per\",\"delete_col\":" + del + ",\"flds\":" + flds + "}]")
				.getBytes(StandardCharsets.UTF_8));

		// vm_data.csv sits in a subfolder and vy_data.csv has its columns in the reverse order, so
		// files are matched by base name and columns by header.
		String res = text(upload(URL, "vx.zip", zip("sub/vm_data.csv", "reg,val\n820100001001,5\n820100001002,6\n", "vy_data.csv", "val,reg\n7,820100001001\n"),
				"busType", "submitUpload", "taskId", "9941", "per_date", "209901"));
		// The reply's params field starts with the new upload folder under the app's
		// uploadFileTemp.
		assertTrue(res, res.startsWith("[{\"params\":\"" + WebAppTestBase.APP + "/uploadFileTemp/"));
		assertTrue(res, res.contains("/,CASE_9941.txt,209901\",\"fileLi\":[") && res.contains("\"vm_data.csv\"") && res.contains("\"vy_data.csv\""));
		// params has the form folder,case file,period, for example
		// <app>/uploadFileTemp/<stamp>/,CASE_9941.txt,209901.
		String params = res.substring(res.indexOf("\"params\":\"") + 10, res.indexOf("\",\"fileLi\""));
		String dir = params.split(",")[0];
		assertTrue(new File(dir, "vm_data.csv").isFile());

		// 经任务引擎执行：授权过期，任务不执行
		sql("MERGE INTO SYS_TASKS_SCHEDULE (TASK_ID,TASK_NAME,TASK_TYPE,TASK_STATUS,CLASS_NAME,METHOD_NAME) KEY (TASK_ID) VALUES "
				+ "(9941,'i9上传',2,0,'cn.com.valleDex.export.gradingExportMain','uploadFile')");
		// The task is registered but the scheduled run answers 0, and the preset EXP_VM row is
		// still the only one.
		assertEquals("0", call(URL, "busType", "uploadFile", "taskId", "9941", "params", params + ",admin"));
		assertEquals("1", value("select count(*) from EXP_VM"));

		// 授权之后的导入本身
		assertEquals(1, gradingExportMain.uploadFile(dir, "CASE_9941.txt", "209901", "admin"));
		// With period_type 1 the stored period is the year 2099, not 209901.
		assertEquals("820100001001:2099:7", value("select group_concat(REG_CD||':'||PERIOD_CD||':'||VAL) from EXP_VY"));
		// The period delete removed region 820100009009's row, leaving only the two uploaded rows.
		assertEquals("820100001001:209901:5,820100001002:209901:6", value("select group_concat(REG_CD||':'||PERIOD_CD||':'||VAL order by REG_CD) from EXP_VM"));
		// One log entry is expected, keyed by the folder's timestamp name and the user.
		String log = call(URL, "busType", "getLog", "taskId", "9941", "totalCount", "5");
		// The upload folder's name is its timestamp and is reused in the log file name.
		String stamp = new File(dir).getName();
		assertEquals("[{\"uploadDate\":\"" + stamp + "\",\"upladFile\":\"../" + stamp + "\",\"uploadUser\":\"admin\",\"uploadLog\":\"9941_" + stamp + "_admin.txt\"}]", log);
		String text = new String(Files.readAllBytes(new File(WebAppTestBase.APP, "uploadFileTemp/log/9941_" + stamp + "_admin.txt").toPath()), StandardCharsets.UTF_8);
		// The log file records the count of successful rows.
		assertTrue(text, text.contains("上传成功条数：2"));
		// 不在方案目录下的方案文件：拒绝
		assertEquals(-1, gradingExportMain.uploadFile(dir, "../CASE_9941.txt", "209901", "admin"));

		// 定时清理：早于 今天+n 天 (n 取负数) 的上传目录与日志
		File old = new File(WebAppTestBase.APP, "uploadFileTemp/20000101000000000");
		// Timestamp 2000-01-01 makes this folder older than the cutoff.
		old.mkdirs();
		File oldLog = new File(WebAppTestBase.APP, "uploadFileTemp/log/9941_20000101000000000_admin.txt");
		Files.write(oldLog.toPath(), "x".getBytes(StandardCharsets.UTF_8));
		// -3 sets the cutoff at three days before today; older upload folders and logs are
		// removed.
		assertEquals("1", gradingExportMain.removeUploadLogFile("-3"));
		assertTrue(!old.exists() && !oldLog.exists());
		// The folder from this run survives because its stamp begins with today's date.
		assertTrue(new File(dir).exists() && new File(WebAppTestBase.APP, "uploadFileTemp/log/9941_" + stamp + "_admin.txt").exists());
		assertTrue(stamp.startsWith(DateUtil.getCurrentDate1("yyyyMMdd")));
	}

	/**
	 * Written by seen and read by the test that checks the period passed to the post-import
	 * method.
	 */
	private static String seenPeriod;

	/** 导入后执行的 java 方法 (need_period=1)：收到报告期 */
	public static String seen(String period) {
		// Keeps the argument so the test can confirm that uploadFile passed the report period.
		seenPeriod = period;
		return "1";
	}

	/** 写方案 CASE_id.txt 与上传目录中的一个文件，返回上传目录 */
	private static String caseAndFile(String id, String entry, String file, String text) throws Exception {
		// Creates the case and log folders in case this test runs before the bulk-upload test.
		new File(WebAppTestBase.APP, "casePath").mkdirs();
		new File(WebAppTestBase.APP, "uploadFileTemp/log").mkdirs();
		Files.write(new File(WebAppTestBase.APP, "casePath/CASE_" + id + ".txt").toPath(), ("[" + entry + "]").getBytes(StandardCharsets.UTF_8));
		// The folder name looks like an upload timestamp and ends with the case id, so each test
		// gets its own folder.
		File dir = new File(WebAppTestBase.APP, "uploadFileTemp/2099010100000" + id);
		dir.mkdirs();
		Files.write(new File(dir, file).toPath(), text.getBytes(StandardCharsets.UTF_8));
		// The trailing separator matches the folder strings that uploadFile is given elsewhere.
		return dir.getPath() + File.separator;
	}

	/**
	 * Leaves the entry's closing brace off, so callers append case_file and any other keys and
	 * then close it.
	 */
	private static String vk(String table) {
		return "{\"table_name\":\"" + table + "\",\"model_type\":\"1\",\"out_param\":\"per\",\"delete_col\":[{\"col_name\":\"PERIOD_CD\",\"out_param\":\"per\"}],"
				+ "\"flds\":[{\"col_name\":\"VAL\",\"case_desc\":\"val\"},{\"col_name\":\"REG_CD\",\"case_desc\":\"reg\",\"col_pk\":\"1\"},"
				+ "{\"col_name\":\"PERIOD_CD\",\"out_param\":\"per\",\"col_pk\":\"1\"}]";
	}

	@Test
	public void uploadFileByDatedNameRunsFunctionWithPeriod() throws Exception {
		// Case file pattern vk_yyyy.csv is expected to match vk_2099.csv for period 209901.
		sql("CREATE TABLE EXP_VK (REG_CD VARCHAR(20), PERIOD_CD INT, VAL NUMBER, PRIMARY KEY (REG_CD, PERIOD_CD))");
		String dir = caseAndFile("9943", vk("EXP_VK") + ",\"case_file\":\"vk_yyyy.csv\",\"java_function\":{\"class_name\":\"" + GradingExportServletTest.class.getName()
				+ "\",\"name\":\"seen\",\"need_period\":\"1\"}}", "vk_2099.csv", "reg,val\n820100001001,5\n");
		// need_period 1 makes the named method receive 209901 after the rows are inserted.
		assertEquals(1, gradingExportMain.uploadFile(dir, "CASE_9943.txt", "209901", "admin"));
		assertEquals("820100001001:5", value("select group_concat(REG_CD||':'||VAL) from EXP_VK"));
		assertEquals("209901", seenPeriod);
	}

	/** 文件缺少方案的列：不导入，本期已有数据不删 */
	@Test
	public void uploadFileNotMatchingKeepsData() throws Exception {
		// The existing row shows whether the period delete ran.
		sql("CREATE TABLE EXP_VJ (REG_CD VARCHAR(20), PERIOD_CD INT, VAL NUMBER, PRIMARY KEY (REG_CD, PERIOD_CD))");
		sql("INSERT INTO EXP_VJ VALUES ('820100001001',209901,1)");
		// The file's header has value where the case expects val, so the file does not match.
		String dir = caseAndFile("9944", vk("EXP_VJ") + ",\"case_file\":\"vk_data.csv\"}", "vk_data.csv", "reg,value\n820100001002,6\n");
		// The call still answers 1, and the table keeps only its earlier row.
		assertEquals(1, gradingExportMain.uploadFile(dir, "CASE_9944.txt", "209901", "admin"));
		assertEquals("820100001001:1", value("select group_concat(REG_CD||':'||VAL) from EXP_VJ"));
	}

	@Test
	public void submitUploadListsEachFileOnce() throws Exception {
		// The session's context is rooted at the app folder so the servlet can resolve its upload
		// path.
		session = new MockHttpSession(new MockServletContext("file:" + WebAppTestBase.APP, null));
		MockHttpServletRequest req = new MockHttpServletRequest(context, "POST", URL);
		req.addParameter("busType", "submitUpload");
		req.addParameter("taskId", "9942");
		// Multipart part template with boundary b; the two placeholders are the field index and
		// the file name.
		String part = "--b\r\nContent-Disposition: form-data; name=\"f%s\"; filename=\"%s\"\r\n\r\nx\r\n";
		req.setContentType("multipart/form-data; boundary=b");
		// Two file parts followed by the closing boundary --b--.
		req.setContent((String.format(part, 1, "va.csv") + String.format(part, 2, "vb.csv") + "--b--\r\n").getBytes(StandardCharsets.UTF_8));
		String res = send(req).getContentAsString(StandardCharsets.UTF_8);
		// 两个文件各列一次
		assertEquals(res, 2, res.split("\\.csv\"", -1).length - 1);
		// 上传内容不完整(缺结束分隔)：回答失败"0"
		req = new MockHttpServletRequest(context, "POST", URL);
		req.addParameter("busType", "submitUpload");
		req.addParameter("taskId", "9942");
		req.setContentType("multipart/form-data; boundary=b");
		// Body with no closing boundary, which the servlet answers with 0.
		req.setContent(String.format(part, 1, "va.csv").getBytes(StandardCharsets.UTF_8));
		assertEquals("0", send(req).getContentAsString(StandardCharsets.UTF_8));
	}

	/**
	 * Reads the mock response body as UTF-8.
	 */
	private static String text(org.springframework.mock.web.MockHttpServletResponse r) throws Exception {
		return r.getContentAsString(StandardCharsets.UTF_8);
	}
}
