package cn.com.welraro.autoRobert;

import cn.com.brisarex.PlatformPar;

public class RobotStaticDefine {
	
	public static final String chromeexePath = "C:\\Users\\robotuser\\AppData\\Local\\Google\\Chrome\\Application\\chromedriver.exe";
	public static final String downloadTemppath = "D:\\YTB_FILE";
	/**
	 * Both paths build on PlatformPar.appHome, which is read once when this class is initialized.
	 */
	public static final String configPath = PlatformPar.appHome + "/plugs/autoRobert/case/";
	public static final String agentUrlPath = PlatformPar.appHome + "/plugs/autoRobert/userAgents_windows.txt";
}
