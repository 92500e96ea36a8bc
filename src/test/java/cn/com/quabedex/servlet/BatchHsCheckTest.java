/*
 * Runs BatchHsCheck's main against a Python HTTP server started on a free local port, then checks
 * the tab-separated UTF-8 file it writes under the app home. The server is started first, polled
 * until it accepts connections, and destroyed in the finally block whatever happens. HS_DATA_URL
 * is pointed at the server before main runs.
 */
package cn.com.quabedex.servlet;

import static org.junit.Assert.assertEquals;

import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.ReadProperties;
import cn.com.brisarex.severlet.WebAppTestBase;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/** BatchHsCheck's main against the data API of the local stand-in stubs/infra/infra_site.py. */
public class BatchHsCheckTest extends WebAppTestBase {

	@Test
	public void writesThePeriodsRecordsUnderAppHome() throws Exception {
		int port;
		// Binding port 0 lets the OS choose a free port; the socket is closed again so the Python
		// process can bind it.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Process site = new ProcessBuilder("python3", "stubs/infra/infra_site.py", "--hs", "" + port).inheritIO().start();
		try {
			// Waits at most about five seconds (50 tries, 100 ms apart); if the server never
			// listens, the test carries on anyway.
			for (int i = 0; i < 50; i++) {
				try (Socket s = new Socket("127.0.0.1", port)) {
					break;
				} catch (Exception e) {
					Thread.sleep(100);
				}
			}
			ReadProperties.getPropertieVal("HS_DATA_URL");
			ReadProperties.commonformProps.setProperty("HS_DATA_URL", "http://127.0.0.1:" + port + "/data/hs");
			BatchHsCheck.main(new String[0]);
			File out = new File(PlatformPar.appHome, ReadProperties.getPropertieVal("HS_OUTPUT_FILE"));
			assertEquals(Arrays.asList("姓名\t证件号码\t采样时间\t检测结果", "张伟\t320281199001010011\t2022-04-12 08:30:00\t阴性",
					"李娜\t320281198805050022\t2022-04-15 14:10:00\t阴性", "王强\t320281197912120033\t2022-04-21 23:59:00\t阴性"),
					Files.readAllLines(out.toPath(), StandardCharsets.UTF_8));
		} finally {
			site.destroy();
		}
	}
}
