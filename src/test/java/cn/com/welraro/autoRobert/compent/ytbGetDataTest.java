/*
 * Runs the ytb robot against a local Python site started once for the class on a free port, with
 * YTB_URL redirected to that port. Each test writes a JSON config under
 * RobotStaticDefine.configPath, naming the account and the demos to export. It then calls
 * ytbscript or ytbdemo and checks the result code and the CSV files left in the download
 * directory. The site process is destroyed after all tests.
 */
package cn.com.welraro.autoRobert.compent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.ReadProperties;
import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.welraro.autoRobert.RobotStaticDefine;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Runs the robot in headless Chromium against the local stand-in site (stubs/ytb/ytb_site.py). */
public class ytbGetDataTest extends WebAppTestBase {

	/**
	 * The Python site process, kept so it can be destroyed after the class finishes.
	 */
	private static Process site;

	private static int port;

	@BeforeClass
	public static void startSite() throws Exception {
		// Binding port 0 lets the OS pick a free port; the socket is closed so the site can bind
		// that port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		ReadProperties.getPropertieVal("YTB_URL");
		// Overrides YTB_URL in the loaded properties so the robot signs in to the local site.
		ReadProperties.commonformProps.setProperty("YTB_URL", "http://127.0.0.1:" + port + "/yyaq/login.do");
		site = new ProcessBuilder("python3", "stubs/ytb/ytb_site.py", String.valueOf(port)).inheritIO().start();
		// Polls up to 50 times, 100 ms apart (about 5 seconds), and returns on the first
		// successful connect; if the site never answers, setup ends without an error.
		for (int i = 0; i < 50; i++) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
	}

	@AfterClass
	public static void stopSite() {
		site.destroy();
	}

	private static void writeCase(String name, String pwd) throws Exception {
		// Two demos for one task: tab 205-1 with isaddReg 1 and B204-1 with isaddReg 0.
		String demos = "[{'tabId':'205-1','table_type':'2','isaddReg':'1','demoName':'P205-1','demoUser':'江阴工业'},"
				+ "{'tabId':'B204-1','table_type':'3','isaddReg':'0','demoName':'B204-1','demoUser':'江阴工业'}]";
		String task = "[{'taskName':'2022年企业一套表统计(定报)调查制度','taskTime':'2022','demolist':" + demos + "}]";
		String conf = "[{'url':'http://127.0.0.1:" + port + "/yyaq/login.do','account':'unit_a','pwd':'" + pwd
				+ "','class_nm':'工业','task':" + task + "}]";
		// The config is written as a file under configPath; ytbscript is later given only this
		// file name.
		File f = new File(RobotStaticDefine.configPath + name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), conf.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void exportsAndDownloadsTheConfiguredReports() throws Exception {
		writeCase("ok.txt", "pass_a");
		File dir = new File(RobotStaticDefine.downloadTemppath);
		FileUtils.forceMkdir(dir);
		// A file left from an earlier run; the run must remove it, since only the two exports may
		// remain.
		FileUtils.writeStringToFile(new File(dir, "old.csv"), "last run", StandardCharsets.UTF_8);
		assertEquals("1", ytb_getData.ytbscript("ok.txt", "202208"));
		String[] files = dir.list();
		Arrays.sort(files);
		// For period 202208 the exports are named P205-1_202208MM and B204-1_202202SS.
		assertEquals("[B204-1_202202SS.csv, P205-1_202208MM.csv]", Arrays.toString(files));
		assertTrue(FileUtils.readFileToString(new File(dir, "P205-1_202208MM.csv"), StandardCharsets.UTF_8)
				.contains("P205-1,205-1,202208MM,1"));
		// A second run with 202210 replaces the earlier files: B204-1 becomes 202203SS and P205-1
		// becomes 202210MM.
		assertEquals("1", ytb_getData.ytbscript("ok.txt", "202210"));
		files = dir.list();
		Arrays.sort(files);
		assertEquals("[B204-1_202203SS.csv, P205-1_202210MM.csv]", Arrays.toString(files));
	}

	@Test
	public void demoSignsInAndExports() throws Exception {
		assertEquals("1", ytbdemo.getYtbData());
	}

	@Test
	public void wrongPasswordStopsTheRun() throws Exception {
		writeCase("badpwd.txt", "wrong");
		// With the wrong password the run stops and returns -1.
		assertEquals("-1", ytb_getData.ytbscript("badpwd.txt", "202208"));
	}
}
