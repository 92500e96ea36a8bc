package cn.com.brisarex.severlet;

import cn.com.brisarex.ReadProperties;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.quabedex.listener.ContextListener;
import cn.com.quabedex.listener.SessionListener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpSessionEvent;

import org.apache.commons.io.FileUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.h2.tools.RunScript;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/**
 * Test base: one fresh application folder per test JVM (target/testapp) with the shipped settings and
 * schema, and calls through the servlets exactly as web.xml joins them (mock request and response).
 */
public abstract class WebAppTestBase {

	public static final String APP = new File("target/testapp").getAbsolutePath();

	protected static final MockServletContext context = new MockServletContext("src/main/webapp", null);

	private static final Map<String, HttpServlet> servlets = new HashMap<String, HttpServlet>();

	private static Element webXml;

	protected MockHttpSession session = newSession();

	static {
		try {
			FileUtils.deleteDirectory(new File(APP));
			File classes = new File(APP, "WEB-INF/classes");
			classes.mkdirs();
			Files.copy(Paths.get("target/classes/platform.properties"), new File(classes, "platform.properties").toPath(),
					StandardCopyOption.REPLACE_EXISTING);
			String jdbc = new String(Files.readAllBytes(Paths.get("target/classes/jdbc.properties")), StandardCharsets.ISO_8859_1);
			jdbc = jdbc.replaceAll("(?m)^url=.*$", "url=" + dbUrl().replace("\\", "\\\\"));
			Files.write(new File(classes, "jdbc.properties").toPath(), jdbc.getBytes(StandardCharsets.ISO_8859_1));
			ReadProperties.appPath = APP;
			ReadProperties.webInfoPath = APP + "/WEB-INF";
			RunScript.execute(dbUrl(), "dss", "<DB_PASSWORD>", "target/classes/sql/dss.sql", StandardCharsets.UTF_8, false);
			webXml = new SAXReader().read(new File("src/main/webapp/WEB-INF/web.xml")).getRootElement();
			new ContextListener().contextInitialized(new javax.servlet.ServletContextEvent(context));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String dbUrl() {
		return "jdbc:h2:file://" + APP + "/SysDB/DSSDB;MODE=Oracle;AUTO_RECONNECT=TRUE;LOG=0";
	}

	/** Runs one statement on the application database. */
	protected static void sql(String sql) {
		DBAUtil.getDBA().executeUpdate(sql, null);
	}

	/** The first column of the first row a query on the application database answers ("" when none). */
	protected static String value(String sql, String... params) {
		Map<Integer, String> p = new HashMap<Integer, String>();
		for (int i = 0; i < params.length; i++) {
			p.put(i + 1, params[i]);
		}
		return DBAUtil.getDBA().get_String(sql, p);
	}

	protected static MockHttpSession newSession() {
		MockHttpSession s = new MockHttpSession(context);
		new SessionListener().sessionCreated(new HttpSessionEvent(s));
		return s;
	}

	/** Calls the servlet mapped at url with the parameters given as name, value, name, value ... */
	protected MockHttpServletResponse request(String url, String... params) throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest(context, "POST", url);
		req.setSession(session);
		for (int i = 0; i + 1 < params.length; i += 2) {
			req.addParameter(params[i], params[i + 1]);
		}
		MockHttpServletResponse resp = new MockHttpServletResponse();
		servlet(url).service(req, resp);
		return resp;
	}

	/** Calls the servlet mapped at req's URI with a request the caller built (e.g. a multipart body); the reply text. */
	protected String call(MockHttpServletRequest req) throws Exception {
		return send(req).getContentAsString(StandardCharsets.UTF_8);
	}

	/** Calls the servlet mapped at url with a multipart body holding one file, and the parameters given. */
	protected MockHttpServletResponse upload(String url, String fileName, byte[] data, String... params) throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest(context, "POST", url);
		for (int i = 0; i + 1 < params.length; i += 2) {
			req.addParameter(params[i], params[i + 1]);
		}
		String b = "----i15boundary";
		java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
		body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(data);
		body.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
		req.setContentType("multipart/form-data; boundary=" + b);
		req.setContent(body.toByteArray());
		return send(req);
	}

	/** The reply text of a call. */
	protected String call(String url, String... params) throws Exception {
		return request(url, params).getContentAsString(StandardCharsets.UTF_8);
	}

	private static synchronized HttpServlet servlet(String url) throws Exception {
		if (servlets.containsKey(url)) {
			return servlets.get(url);
		}
		String name = null;
		for (Object o : webXml.elements("servlet-mapping")) {
			Element m = (Element) o;
			if (url.equals(m.elementText("url-pattern"))) {
				name = m.elementText("servlet-name");
			}
		}
		for (Object o : webXml.elements("servlet")) {
			Element s = (Element) o;
			if (s.elementText("servlet-name").equals(name)) {
				MockServletConfig config = new MockServletConfig(context, name);
				for (Object p : s.elements("init-param")) {
					config.addInitParameter(((Element) p).elementText("param-name"), ((Element) p).elementText("param-value"));
				}
				HttpServlet servlet = (HttpServlet) Class.forName(s.elementText("servlet-class")).newInstance();
				servlet.init(config);
				servlets.put(url, servlet);
				return servlet;
			}
		}
		throw new IllegalArgumentException("no servlet mapped at " + url);
	}

	/** Sends a request the test built itself (a multipart body, a signed-in remote user ...) through the servlet mapped at its URI. */
	protected MockHttpServletResponse send(MockHttpServletRequest req) throws Exception {
		req.setSession(session);
		MockHttpServletResponse resp = new MockHttpServletResponse();
		servlet(req.getRequestURI()).service(req, resp);
		return resp;
	}

	/** Logs in through the login servlet; returns its reply. */
	protected String login(String name, String pwd) throws Exception {
		return call("/quabedex/login/LoginServlet", "name", name, "pwd", pwd);
	}
}
