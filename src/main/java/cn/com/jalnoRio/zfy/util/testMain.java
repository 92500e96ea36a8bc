/*
 * A manual check against a third REST endpoint, whose host and port come from IMC_HOST and
 * IMC_PORT. main fetches a page of resource categories and prints the status line and body to
 * standard output. The client is created lazily once and carries fixed credentials for its realm.
 */
package cn.com.jalnoRio.zfy.util;

import cn.com.brisarex.ReadProperties;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class testMain {
	
	public static  DefaultHttpClient client = null;
	private static final String clientIp = ReadProperties.getPropertieVal("IMC_HOST");
	private static final int clientPort = Integer.parseInt(ReadProperties.getPropertieVal("IMC_PORT"));
	private static final String clientRestServiceNm = "iMC RESTful Web Services";
 
	private static final String clientUser = "admin";
	private static final String clientPwd = "<password>";
	/**
	 * 获取一个HTTPClient
	 * @return
	 */
	public static DefaultHttpClient getClientInstance(){
		if(client == null){
			client = new DefaultHttpClient();
			client.getCredentialsProvider().setCredentials(
						new AuthScope(clientIp, clientPort, clientRestServiceNm),
						new UsernamePasswordCredentials(clientUser, clientPwd));
		}
		return client;    
	}
	/**
	 * Unlike the other helpers, prints instead of returning and lets every exception reach the
	 * caller. EntityUtils.toString throws if the reply carries no entity.
	 */
	public static  void  getHost(String url) throws Exception{

		DefaultHttpClient client = getClientInstance();
		
	    HttpGet get = new HttpGet(url);
	    	
		get.addHeader("accept", "application/json");

		// 通过客户端对象去执行请求
		HttpResponse response = client.execute(get);
		System.out.println("53=="+response.getStatusLine());
		System.out.println(EntityUtils.toString(response.getEntity()));
	}
	
	public static void main(String[] args) {

 
		try {
			// The query asks for the first 10 categories (start=0, size=10), ordered by id with
			// desc=false and total=false.
			getHost("http://" + clientIp + ":" + clientPort + "/imcrs/plat/res/category?start=0&size=10&orderBy=id&desc=false&total=false");
 
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
	}

	 

}
