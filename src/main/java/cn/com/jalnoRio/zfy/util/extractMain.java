/*
 * Helpers for a second REST endpoint, whose host and port are read from the CAS_HOST and CAS_PORT
 * properties. A lazily created, shared DefaultHttpClient carries fixed credentials for one realm.
 * getHost fetches a URL asking for XML and getPost sends an optional JSON body; both return the
 * reply text only on status 200 and an empty string otherwise. getTokenBody builds the JSON body
 * for a password-method token request, and main prints the device list fetched with getHost.
 */
package cn.com.jalnoRio.zfy.util;

import cn.com.brisarex.ReadProperties;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.jalnoRio.zfy.definition.btsoDefinition;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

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

public class extractMain {
	
	/**
	 * Shared by every call and created by the first getClientInstance call.
	 */
	public static  DefaultHttpClient client = null;
	private static final String clientIp = ReadProperties.getPropertieVal("CAS_HOST");
	/**
	 * Read during class initialization; a CAS_PORT value that is not an integer makes parseInt
	 * throw and the class cannot be loaded.
	 */
	private static final int clientPort = Integer.parseInt(ReadProperties.getPropertieVal("CAS_PORT"));
	private static final String clientRestServiceNm = "VMC RESTful Web Services";
	private static final String clientUser = "svc_user";
	private static final String clientPwd = "<password>";
	/**
	 * 获取一个HTTPClient
	 * @return
	 */
	public static DefaultHttpClient getClientInstance(){
		// Lazy creation: credentials are attached once, when the first caller builds the client.
		if(client == null){
			client = new DefaultHttpClient();
			client.getCredentialsProvider().setCredentials(
						new AuthScope(clientIp, clientPort, clientRestServiceNm),
						new UsernamePasswordCredentials(clientUser, clientPwd));
		}
		return client;    
	}

	/**
	 * Declared to throw Exception, but failures inside the try become an empty string. Only
	 * getClientInstance and the HttpGet constructor, which rejects a malformed URL, run outside
	 * the try.
	 */
	public static String getHost(String url) throws Exception{

		DefaultHttpClient client = getClientInstance();
		
	    HttpGet get = new HttpGet(url);
		InputStream in = null;	
		try {
			// Asks for XML, unlike getPost, which asks for JSON.
			get.addHeader("accept", "application/xml");//使用"accept"向服务器端请求返回xml格式字符串
	
			// 通过客户端对象去执行请求
			HttpResponse response = client.execute(get);
			StatusLine str = response.getStatusLine();
			HttpEntity responseEntity = response.getEntity();
			if (responseEntity == null)
				return "";
		    in = response.getEntity().getContent();
			// The stream is taken before the status check, so finally closes it on every path that
			// got this far.
			if (str.getStatusCode() != 200)
				return "";

			return EntityUtils.toString(responseEntity,
					"UTF-8");
		} catch (Exception e) {
			return "";
		} finally {
			// Aborting releases this request's connection on the shared client even when the body
			// was not read.
			if (get != null)
				get.abort();
			IOUtils.closeQuietly(in);
		}

	
	}
	
	public static void main(String[] args) {

 
		try {
			// Prints whatever getHost returns, which is an empty string on any failure or non-200
			// status.
			System.out.println(getHost(btsoDefinition.clientIp + ":" + btsoDefinition.clientPort + "/plat/res/device"));
 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
   
	
	/**
	 * Current local time as a 14-digit yyyyMMddHHmmss stamp, e.g. 14:05:09 ends in 140509.
	 */
	public static String getStringToday() {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		return formatter.format(currentTime);
	}
	
	/**
	 * Drops the opening and closing tags named s and keeps their text; s is used as a regular
	 * expression, so characters such as . act as regex syntax.
	 */
	public static String getXml(String Xml,String s){
		String str="";
		str=Xml.replaceAll("<"+s+">", "");
		str=str.replaceAll("</"+s+">", "");
		return str;
	}
	
	public static String getPost(String url,String body) {
		HttpPost post = new HttpPost(url);
		InputStream in = null;	
		try {
			DefaultHttpClient client = getClientInstance();
			
			
			post.addHeader("accept", "application/json");//表示从服务器端获取json格式的字符串
			// The entity is created and attached only for a non-empty body, and its content type
			// names the UTF-8 charset.
			if (!StringUtil.isNull(body)) {
				StringEntity s = new StringEntity(body, "UTF-8");
				s.setContentType("application/json; charset=UTF-8");
				post.setEntity(s);
			}
			// 通过客户端对象去执行请求
			HttpResponse response = client.execute(post);
			StatusLine str = response.getStatusLine();
			HttpEntity responseEntity = response.getEntity();
			if (responseEntity == null)
				return "";
		    in = response.getEntity().getContent();
			if (str.getStatusCode() != 200)
				return "";
		
			return EntityUtils.toString(responseEntity,
					"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			
			if (post != null)
				post.abort();
			IOUtils.closeQuietly(in);
		}

	}
	//构建密码方式获取令牌的请求体
	public static String getTokenBody(){
		// "user" holds the credentials already serialized by mapToString, so in identityMap it is a
		// string, not a nested map. HashMap does not keep key order in the output.
		HashMap<String, HashMap<String,String>> bodymap = new HashMap<String, HashMap<String,String>>();
		HashMap<String, String> userMap = new HashMap<String, String>();
		HashMap<String, String> identityMap  = new HashMap<String, String>();
		userMap.put("name", "svc_user");
		userMap.put("password", "<password>");
		// The method is fixed to password, matching the name and password placed in userMap.
		identityMap.put("method", "password");
		identityMap.put("user", JsonUtil.mapToString(userMap));
		bodymap.put("identity", identityMap);
		return JsonUtil.Map2JSON(bodymap);
	}

}
