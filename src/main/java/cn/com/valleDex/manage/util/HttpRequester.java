/*
 * Sends a blocking HTTP GET and returns the response body as a string. sendGet appends URL-encoded
 * parameters to the address and opens an HttpURLConnection with a 30-second connect limit and a
 * 30-minute read limit. It turns any status of 400 or above into an IOException, reads the whole
 * body into memory and decodes it with the charset that getCharset takes from Content-Type,
 * falling back to UTF-8.
 */
package cn.com.valleDex.manage.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP 请求工具：向远程服务(如临港 LGTB)发送 GET 请求。
 */
public class HttpRequester {

	private static final String charset = "UTF-8";

	private static final int connectTimeout = 30 * 1000;

	// The remote side may run a long calculation before it answers.
	private static final int readTimeout = 30 * 60 * 1000;

	public HttpRequester() {
	}

	/**
	 * 发送 GET 请求
	 * @param urlString 请求地址
	 * @param params 请求参数，URL 编码后拼接到地址之后，可为 null
	 * @return 响应内容
	 * @throws IOException 连接失败、超时或响应状态码不小于 400 时抛出
	 */
	public String sendGet(String urlString, Map<String, String> params) throws IOException {
		StringBuilder url = new StringBuilder(urlString);
		if (params != null && params.size() > 0) {
			boolean first = urlString.indexOf("?") < 0;
			for (Map.Entry<String, String> entry : params.entrySet()) {
				url.append(first ? "?" : "&");
				first = false;
				url.append(URLEncoder.encode(entry.getKey(), charset)).append("=");
				if (entry.getValue() != null) {
					url.append(URLEncoder.encode(entry.getValue(), charset));
				}
			}
		}

		HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
		try {
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setUseCaches(false);
			conn.setRequestProperty("Accept-Charset", charset);
			// getResponseCode sends the request, and the status is checked before getInputStream
			// is called.
			int code = conn.getResponseCode();
			if (code >= 400) {
				throw new IOException("HTTP " + code + " " + conn.getResponseMessage() + ": " + url);
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				return new String(out.toByteArray(), getCharset(conn.getContentType()));
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 从 Content-Type 中取字符集，未给出时用 UTF-8
	 */
	private String getCharset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					// Strips the 8 characters of "charset=" and any quotes. An unsupported or
					// malformed name falls through to UTF-8 instead of failing the call.
					String cs = part.substring(8).replace("\"", "").trim();
					try {
						if (java.nio.charset.Charset.isSupported(cs)) {
							return cs;
						}
					} catch (Exception e) {
					}
				}
			}
		}
		return charset;
	}
}
