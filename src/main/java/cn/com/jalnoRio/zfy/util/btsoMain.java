/*
 * Helpers for calling a REST service over HTTP with a user name and password. One lazily created
 * DefaultHttpClient is shared by all calls and holds the credentials. getGet and getPost both run
 * through that client, ask for JSON, and return the body text only on status 200, or an empty
 * string otherwise. The host and port are read from properties when the class loads. getBodyJson
 * builds an insertion-ordered nested map describing a Metrics object with three properties, and
 * getvalue pulls the "value" field out of a JSON string.
 */
package cn.com.jalnoRio.zfy.util;

import cn.com.brisarex.ReadProperties;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.jalnoRio.zfy.definition.btsoDefinition;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class btsoMain {
	/**
	 * Shared by every request: the first call to getClientInstance creates it and later calls
	 * reuse it, so the credentials are registered once.
	 */
	public static DefaultHttpClient client = null;
	private static final String clientIp = ReadProperties.getPropertieVal("BTSO_HOST");
	/**
	 * Evaluated during class initialization, so a BTSO_PORT value that is not a valid integer
	 * makes parseInt throw and the class cannot be loaded.
	 */
	private static final int clientPort = Integer.parseInt(ReadProperties.getPropertieVal("BTSO_PORT"));
	/**
	 * Realm of the AuthScope: the stored credentials are offered only to a server that challenges
	 * for this host, port and realm.
	 */
	private static final String clientRestServiceNm = "VMC RESTful Web Services";
 
	private static final String clientUser = "svc_user";
	private static final String clientPwd = "<password>";
 

	public static void main(String[] args) {

		try {
			// The URL is built from btsoDefinition's host, port and hosts path, and the returned
			// body is discarded.
			getGet(btsoDefinition.clientIp + ":" + btsoDefinition.clientPort + "/" + btsoDefinition.hosts);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取一个HTTPClient
	 * 
	 * @return
	 */
	public static DefaultHttpClient getClientInstance() {
		// Lazy creation: the first caller builds the client and attaches the credentials, and
		// every later caller gets this same instance.
		if (client == null) {
			client = new DefaultHttpClient();
			client.getCredentialsProvider().setCredentials(
					new AuthScope(clientIp, clientPort, clientRestServiceNm),
					new UsernamePasswordCredentials(clientUser, clientPwd));
		}
		return client;
	}

	/**
	 * Formats the current local time as a 14-digit stamp; for example, a time of 14:05:09 ends in
	 * 140509.
	 */
	public static String getStringToday() {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		return formatter.format(currentTime);
	}

	/**
	 * Removes every opening and closing tag named s but keeps the text between them, e.g.
	 * getXml("<id>7</id>", "id") gives "7". s is placed inside a regular expression, so characters
	 * such as . or ( in it act as regex syntax.
	 */
	public static String getXml(String Xml, String s) {
		String str = "";
		str = Xml.replaceAll("<" + s + ">", "");
		str = str.replaceAll("</" + s + ">", "");
		return str;
	}

	/**
	 * Returns the UTF-8 body, or an empty string when there is no entity, the status is not 200 or
	 * any exception occurs, so callers cannot tell these cases apart.
	 */
	public static String getGet(String url) {

		DefaultHttpClient client = getClientInstance();
		HttpGet get = new HttpGet(url);

		InputStream in = null;

		try {
			// 通过客户端对象去执行请求
			get.addHeader("accept", "application/json");
			HttpResponse response = client.execute(get);
			StatusLine str = response.getStatusLine();
			HttpEntity responseEntity = response.getEntity();
			if (responseEntity == null)
				return "";
			in = response.getEntity().getContent();
			// The stream is taken before the status check, so it is held in in and closed in
			// finally whatever the status.
			if (str.getStatusCode() != 200)
				return "";
			return EntityUtils.toString(responseEntity, "UTF-8");
		} catch (Exception e) {
			return "";
		} finally {

			// Aborting releases the connection held by this request even when the body was never
			// read, which matters because every call shares one client.
			if (get != null)
				get.abort();
			IOUtils.closeQuietly(in);
		}

	}

	/**
	 * Same flow as getGet but for a POST; here an exception is also printed before the empty
	 * string is returned.
	 */
	public static String getPost(String url, String body) {
		HttpPost post = new HttpPost(url);
		InputStream in = null;
		try {
			DefaultHttpClient client = getClientInstance();

			post.addHeader("accept", "application/json");// 表示从服务器端获取json格式的字符串
			// The entity is built even for a null body but attached only when
			// StringUtil.isNull(body) is false, in which case the POST goes out with no content.
			StringEntity s = new StringEntity(body == null ? "" : body, "UTF-8");
			s.setContentType("application/json");
			if (!StringUtil.isNull(body))
				post.setEntity(s);
			// 通过客户端对象去执行请求
			HttpResponse response = client.execute(post);
			StatusLine str = response.getStatusLine();
			HttpEntity responseEntity = response.getEntity();
			if (responseEntity == null)
				return "";
			in = response.getEntity().getContent();
			if (str.getStatusCode() != 200)
				return "";
			return EntityUtils.toString(responseEntity, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {

			if (post != null)
				post.abort();
			IOUtils.closeQuietly(in);
		}

	}

	// 构建 Metrics 指标对象的请求体
	public static LinkedHashMap<String, Object> getBodyJson(String moPath, String indicator_name, String indicator_path) {
		LinkedHashMap<String, Object> bodyMap = new LinkedHashMap<String, Object>();
		// The name is wrapped in double quotes and appended to the path, e.g. path p. with name
		// cpu gives p."cpu", which becomes the definition value.
		indicator_path = indicator_path + "\"" + indicator_name + "\"";
		String[] values = new String[] { moPath, indicator_name, indicator_path };
		String[] names = new String[] { "moPath", "name", "definition" };
		bodyMap.put("name", "Metrics");
		bodyMap.put("localName", "");
		List<LinkedHashMap<String, Object>> list = new ArrayList<LinkedHashMap<String, Object>>();

		// One typemap instance is put into all three property maps, so a change made through one
		// property shows in all of them.
		LinkedHashMap<String, Object> typemap = new LinkedHashMap<String, Object>();
		typemap.put("type", 8);
		typemap.put("refClassName", null);
		for (int i = 0; i < values.length; i++) {
			LinkedHashMap<String, Object> promap = new LinkedHashMap<String, Object>();
			promap.put("name", names[i]);
			promap.put("localName", names[i]);
			promap.put("originClass", "Metrics");
			promap.put("overridingProperty", null);
			// Of the three properties, moPath and name are marked as keys and definition is not.
			if ("definition".equals(names[i]))
				promap.put("key", false);
			else
				promap.put("key", true);
			promap.put("propagated", true);
			promap.put("type", typemap);

			LinkedHashMap<String, Object> valuemap = new LinkedHashMap<String, Object>();
			valuemap.put("value", values[i]);
			promap.put("value", valuemap);
			list.add(promap);
		}

		bodyMap.put("properties", list);

		bodyMap.put("children", new ArrayList<LinkedHashMap<String, Object>>());

		bodyMap.put("className", "Metrics");
		bodyMap.put("alias", "");
		bodyMap.put("cimid", null);
		return bodyMap;
	}

	public static String getvalue(String s) {
		// Parses s as a JSON object into a string map; the result is null when there is no "value"
		// key.
		HashMap<String, String> map = JsonUtil.parseJSON2Map(s);

		return map.get("value");
	}

}
