package cn.com.jalnoRio.zfy.main;

import cn.com.jalnoRio.zfy.dao.dataExtraDao;
import cn.com.jalnoRio.zfy.util.extractMain;

public class cloudosTokenMain {
	
	private static final String clientIp = "http://172.16.14.20";
	private static final int clientPort = 9000;
	private static final String clientUser = "apiuser";
	private static final String clientPwd = "<password>";
	private static dataExtraDao hdDao = new dataExtraDao();
	
	/**
	 * The port, user and password are each appended to the address as a separate path segment. The
	 * post's response is not read, and an empty string is returned.
	 */
	public static String getToken(){
		String url = clientIp+"/"+clientPort+"/"+clientUser+"/"+clientPwd+"/v2/tokens";
		String body = extractMain.getTokenBody();
		extractMain.getPost(url, body);
		return "";
	}
	
	
	/**
	 * Prints a timestamp before and after the run, so the console shows how long the token request
	 * took.
	 */
	public static void main(String[] args) {
		System.out.println("stary===="+extractMain.getStringToday());
		getToken();
        System.out.println("stop====="+extractMain.getStringToday());
	}

}
