/*
 * Loads two days of sampling csv files through AcidMain's DealHSTitle and DealHSData, once for the
 * whole class. The tests then exercise the hs servlet's task bookkeeping in SYS_TASK_LOG, its
 * multipart upload into hsService.tempPath, and the regional comparison task that writes a zip.
 * The background workers are called by method name through DwrManagerUtil.JsRequestion. Each task
 * writes its result file under DOWNLOAD and records the file name in SYS_TASK_LOG, where the tests
 * find it again through max(LOG_ID) for the user.
 */
package cn.com.jalnedor.hs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.ListMapUtil;
import cn.com.brisarex.push.DwrManagerUtil;
import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.jalnedor.AcidMain;
import cn.com.welraro.execl.ExcelUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * 核酸任务：登记、上传、入库核查 (regCompareHsTask) 以及经 DwrManagerUtil.JsRequestion 调用的装载与查询任务。
 * 采样数据是两天的 csv (HS_PATH/<yyyyMMdd>/)，由 DealHSTitle/DealHSData 装载到 HSDATA_PATH。
 */
public class hsServletTest extends WebAppTestBase {

	private static final String URL = "/jalnedor/hs/hsServlet";
	/**
	 * Class name passed to DwrManagerUtil.JsRequestion together with a method name and a single
	 * comma-joined argument string.
	 */
	private static final String ACID = "cn.com.jalnedor.AcidMain";
	/**
	 * Result files are opened here by the DOWNLOAD_FILE name stored in the task's log row.
	 */
	private static final String DOWNLOAD = APP + "/exhibition/jalnedor/download/";
	/**
	 * Column order of every generated csv line; the last column, 采样编号, repeats the seq value so
	 * each output row can be traced to its source line.
	 */
	private static final String TITLE = "序号,来源,批次,街道,社区,采集地点,采集管号,身份证号,姓名,性别,电话,住址,年龄,证件类型,人群分类,采集时间,送检时间,检测机构,检测时间,检测结果,上报单位,采样编号";

	/** 澄江街道 A(30岁) C(15岁) D(50岁, 身份证号末位小写 x) 与南闸街道 B 在 0502 采样；0503 只有 A 与南闸街道 E。 */
	@BeforeClass
	public static void samplingData() throws Exception {
		// 丙 is 15, below the 18-99 range used by the comparison and by DealHSPeople. 丁's id ends
		// in a lowercase x, to check that ids are upper-cased on loading.
		day("20220502", person("澄江街道", "320281199201011111", "甲", 30, "S1"), person("南闸街道", "320281198201012222", "乙", 40, "S2"),
				person("澄江街道", "320281200701013333", "丙", 15, "S3"), person("澄江街道", "32028119720101444x", "丁", 50, "S4"));
		day("20220503", person("澄江街道", "320281199201011111", "甲", 30, "S5"), person("南闸街道", "320281199001015555", "戊", 32, "S6"));
		for (String d : new String[] { "20220502", "20220503" }) {
			// For each day DealHSTitle runs before DealHSData, and both must return "1".
			assertEquals("1", DwrManagerUtil.JsRequestion(ACID, "DealHSTitle", d));
			assertEquals("1", DwrManagerUtil.JsRequestion(ACID, "DealHSData", d));
		}
	}

	private static String person(String street, String id, String name, int age, String seq) {
		// Age lands in column 13 and seq in both the tube number (prefixed G) and the last column.
		// Times stay fixed at 2022-05-02 for either day, so only the directory date separates the
		// days.
		return "1,市平台,1," + street + ",一社区,一号点,G" + seq + "," + id + "," + name + ",男,13900000000,某路1号," + age
				+ ",身份证,常住,2022-05-02 08:00,2022-05-02 10:00,某机构,2022-05-02 18:00,阴性,某单位," + seq;
	}

	private static void day(String d, String... rows) throws Exception {
		// The date is appended to AcidMain.filepath by plain string concatenation, giving one
		// directory per day with a csv of the same name.
		File dir = new File(AcidMain.filepath + d);
		dir.mkdirs();
		Files.write(new File(dir, d + ".csv").toPath(), (TITLE + "\n" + String.join("\n", rows) + "\n").getBytes(StandardCharsets.UTF_8));
	}

	private static List<List<String>> xlsx(String file) {
		return ExcelUtil.readExcel(file, 0);
	}

	@Test
	public void tasksAreRegisteredAndListedPerUserAndType() throws Exception {
		// A list-based query (log_type 1, task_type 2) for user i14u; the next call registers a
		// full check (log_type 2, task_type 3) for the same user.
		assertEquals("1", call(URL, "operType", "submitOutFileTask", "userId", "i14u", "log_type", "1", "start_dt", "20220502",
				"stop_dt", "20220503", "uploadfileName", "ids.xlsx", "task_type", "2", "taskname", "按名单查询"));
		assertEquals("1", call(URL, "operType", "requireHasCheckByAll", "userId", "i14u", "log_type", "2", "task_type", "3",
				"taskname", "全量核查", "task_parm", "{\"start_dt\":\"20220502\",\"stop_dt\":\"20220503\",\"selReg\":\"\"}"));
		String all = call(URL, "operType", "getTaskLogById", "userId", "i14u", "PageNumber", "1", "PageSize", "10");
		// Both tasks count toward the total. The full check, registered second, is listed before
		// the list query, and its info says 全市 because selReg is empty. The escaped quotes show
		// that task parameters are kept as a JSON string inside the row.
		assertTrue(all, all.contains("\"total\":\"2\"") && all.indexOf("全市") < all.indexOf("处理方式: 按名单查询")
				&& all.contains("\\\"uploadfileName\\\":\\\"ids.xlsx\\\""));
		String typed = call(URL, "operType", "getTaskLogByIdType", "userId", "i14u", "log_type", "2", "PageNumber", "1", "PageSize", "10");
		// Filtering by log_type 2 leaves only the full check, whose statue is still 0, unlike the
		// 1 and -1 that regCompareHsTask records below.
		assertTrue(typed, typed.contains("\"total\":\"1\"") && typed.contains("开始时间：20220502,结束时间:20220503,处理地区为：全市")
				&& typed.contains("\"statue\":\"0\""));
	}

	@Test
	public void uploadIsSavedUnderTempfile() throws Exception {
		MockHttpServletRequest up = new MockHttpServletRequest(context, "POST", URL);
		up.addParameter("operType", "submitUpload");
		up.setContentType("multipart/form-data; boundary=XyZ");
		// Hand-built multipart body with one file part; its boundary must match the one in the
		// content type.
		up.setContent(("--XyZ\r\nContent-Disposition: form-data; name=\"f\"; filename=\"名单.csv\"\r\n\r\nid\r\n--XyZ--\r\n")
				.getBytes(StandardCharsets.UTF_8));
		String name = send(up).getContentAsString();
		// The stored name is 17 digits plus the uploaded file's extension, and it is returned as
		// the response body.
		assertTrue(name, name.matches("\\d{17}\\.csv"));
		assertEquals("id", new String(Files.readAllBytes(new File(hsService.tempPath, name).toPath()), StandardCharsets.UTF_8));
		// 非 multipart 请求
		assertEquals("0", call(URL, "operType", "submitUpload"));
	}

	@Test
	public void regCompareWritesDetailAndStreetStatsIntoTheZip() throws Exception {
		String parm = "[{\"regname\":\"澄江街道\",\"stp\":\"20220502\",\"etp\":\"20220503\"}]";
		assertEquals("1", call(URL, "operType", "regCompareHsTask", "userId", "i14c", "log_type", "3", "task_type", "4",
				"taskname", "入库核查", "task_parm", parm));
		String logId = value("select max(LOG_ID) from SYS_TASK_LOG where USER_ID=?", "i14c");
		assertEquals("处理街道如下：澄江街道", value("select TASK_INFO from SYS_TASK_LOG where LOG_ID=?", logId));
		assertEquals("1", value("select STATUE from SYS_TASK_LOG where LOG_ID=?", logId));
		assertEquals(logId + ".zip", value("select DOWNLOAD_FILE from SYS_TASK_LOG where LOG_ID=?", logId));
		// Zip entries are copied out to files because ExcelUtil.readExcel reads from a path.
		File out = new File(APP, "i14zip");
		out.mkdirs();
		List<String> sheets = new ArrayList<String>();
		try (ZipFile zip = new ZipFile(DOWNLOAD + logId + ".zip")) {
			for (ZipEntry e : Collections.list(zip.entries())) {
				assertTrue(e.getName(), e.getName().endsWith(".xlsx"));
				File f = new File(out, e.getName());
				Files.copy(zip.getInputStream(e), f.toPath());
				sheets.add(xlsx(f.getPath()).toString());
			}
		}
		// 街道统计：0503 与 0502 的人次之差；明细：0502 采样、0503 未检测、18-99 岁的澄江街道人员只有丁 (身份证号已转大写)
		assertEquals(2, sheets.size());
		// The test does not rely on entry order inside the zip; the statistics sheet is the one
		// whose first header cell is 镇街.
		String stats = sheets.get(0).startsWith("[[镇街") ? sheets.get(0) : sheets.get(1);
		String detail = sheets.get(0).startsWith("[[镇街") ? sheets.get(1) : sheets.get(0);
		// 澄江街道 has 1 record on 0503 (甲) and 3 on 0502 (甲, 丙, 丁), so the difference is 1 - 3 = -2.
		assertEquals("[[镇街, 20220503_20220503, 20220502, 差值], [澄江街道, 1, 3, -2]]", stats);
		assertTrue(detail, detail.startsWith("[[街道, 社区") && detail.contains("32028119720101444X, 丁") && !detail.contains("甲")
				&& !detail.contains("丙") && !detail.contains("乙"));

		// 没有采样数据的日期：任务记为失败
		assertEquals("-1", call(URL, "operType", "regCompareHsTask", "userId", "i14c", "log_type", "3", "task_type", "4",
				"taskname", "入库核查", "task_parm", "[{\"regname\":\"\",\"stp\":\"20210101\",\"etp\":\"20210102\"}]"));
		logId = value("select max(LOG_ID) from SYS_TASK_LOG where USER_ID=?", "i14c");
		// The failure is both returned and stored as STATUE -1.
		assertEquals("-1", value("select STATUE from SYS_TASK_LOG where LOG_ID=?", logId));
	}

	/** 经 submitOutFileTask 登记一个任务，返回其 LOG_ID */
	private String task() throws Exception {
		// Every call inserts a new log row for i14w. max(LOG_ID) picks it, which relies on newer
		// rows getting larger ids.
		assertEquals("1", call(URL, "operType", "submitOutFileTask", "userId", "i14w", "log_type", "1", "start_dt", "20220502",
				"stop_dt", "20220503", "uploadfileName", "", "task_type", "2", "taskname", "查询"));
		return value("select max(LOG_ID) from SYS_TASK_LOG where USER_ID=?", "i14w");
	}

	@Test
	public void registeredTaskWorkersRunThroughJsRequestion() throws Exception {
		// findAcidRocord：按身份证号查询两天的核酸记录 (JSON 以分号分隔，JsRequestion 按逗号拆参数)
		String log = task();
		assertEquals("1", DwrManagerUtil.JsRequestion(ACID, "findAcidRocord",
				log + ",{'query_type':'1';'idcode':'320281199201011111';'username':'';'start_dt':'20220502';'stop_dt':'20220503'}"));
		// The output is a header plus 甲's two records, and its column 18 holds the sample numbers,
		// one per day.
		List<List<String>> rows = xlsx(DOWNLOAD + value("select DOWNLOAD_FILE from SYS_TASK_LOG where LOG_ID=?", log));
		assertEquals(3, rows.size());
		assertEquals(Arrays.asList("S1", "S5"), Arrays.asList(rows.get(1).get(18), rows.get(2).get(18)));

		// checkAcidFrequencDetail：两天中检测次数 >= 2 的人员
		log = task();
		assertEquals("1", DwrManagerUtil.JsRequestion(ACID, "checkAcidFrequencDetail",
				log + ",[{'tp':'20220502-20220503';'regname':'';'count_cond':'2';'stampcount':'2'}]"));
		rows = xlsx(DOWNLOAD + value("select DOWNLOAD_FILE from SYS_TASK_LOG where LOG_ID=?", log));
		// Only 甲 was sampled on both days, so one data row follows the header; its column 5 is the
		// name.
		assertEquals(2, rows.size());
		assertEquals("甲", rows.get(1).get(5));

		// AcidMark：上传名单中的身份证号末位小写 x 也能对上
		String ids = "i14ids.xlsx";
		List<LinkedHashMap<String, String>> li = new ArrayList<LinkedHashMap<String, String>>();
		for (String id : new String[] { "32028119720101444x", "320281199001015555" }) {
			LinkedHashMap<String, String> m = new LinkedHashMap<String, String>();
			m.put("身份证号", id);
			li.add(m);
		}
		new File(hsService.tempPath).mkdirs();
		ExcelUtil.writeExcel(hsService.tempPath + "/" + ids, null, li);
		log = task();
		// Arguments are the log id, the date range, an empty region and the list's file name under
		// tempPath.
		assertEquals("1", DwrManagerUtil.JsRequestion(ACID, "AcidMark", log + ",20220502-20220503,," + ids));
		rows = xlsx(DOWNLOAD + value("select DOWNLOAD_FILE from SYS_TASK_LOG where LOG_ID=?", log));
		// The id keeps its lowercase x as written in the list, yet matches 丁's upper-cased 0502
		// record. 戊 appears only on 0503.
		assertEquals("[[身份证号, 20220502, 20220503], [32028119720101444x, 1, 0], [320281199001015555, 0, 1]]", rows.toString());

		// getExceptHSIdName：当天采样人员中不在名单 (第2行起, 第1、2列) 里的
		File list = new File(hsService.tempPath, "i14except.csv");
		Files.write(list.toPath(), "身份证号,姓名\n320281199201011111,甲\n".getBytes(StandardCharsets.UTF_8));
		// The result is written next to the input as i14except_1.csv; 甲 is on the list, so only 戊
		// remains for 0503.
		assertEquals("1", DwrManagerUtil.JsRequestion(ACID, "getExceptHSIdName", "20220503," + list.getPath()));
		assertEquals(Arrays.asList("时间,身份证号,姓名", "20220503,320281199001015555,戊"),
				Files.readAllLines(new File(hsService.tempPath, "i14except_1.csv").toPath(), StandardCharsets.UTF_8));

		// DealHSPeople：按日期段重建 18-99 岁人员 (.ag) 与全部记录 (.pe)
		assertEquals("1", DwrManagerUtil.JsRequestion(ACID, "DealHSPeople", "20220502-20220503"));
		LinkedHashMap<String, String> ag = ListMapUtil.mapDeSerialize(AcidMain.objpath + "20220502/20220502_3.ag");
		// Key order follows the 0502 csv: 丙 (15) is left out, and 丁's trailing x is upper-case.
		assertEquals("[320281199201011111, 320281198201012222, 32028119720101444X]", ag.keySet().toString());
	}
}
