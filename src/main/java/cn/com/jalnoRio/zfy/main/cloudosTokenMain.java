package cn.com.jalnoRio.zfy.main;

import cn.com.brisarex.ReadProperties;
import cn.com.jalnoRio.zfy.dao.dataExtraDao;
import cn.com.jalnoRio.zfy.util.extractMain;

public class cloudosTokenMain {
	
	private static final String clientIp = "http://"+ReadProperties.getPropertieVal("CLOUDOS_HOST");
	private static final int clientPort = Integer.parseInt(ReadProperties.getPropertieVal("CLOUDOS_PORT"));
	private static final String clientUser = "apiuser";
	private static final String clientPwd = "<password>";
	private static dataExtraDao hdDao = new dataExtraDao();
	
	/**
	 * The user and password go in the request body (extractMain.getTokenBody). The post's response
	 * is not read, and an empty string is returned.
	 */
	public static String getToken(){
		String url = clientIp+":"+clientPort+"/v2/tokens";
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
