package cn.com.welraro.autoRobert;

import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.ReadProperties;

public class RobotStaticDefine {
	
	public static final String chromeexePath = ReadProperties.getPropertieVal("CHROME_DRIVER_PATH");
	// 报送网站登录地址
	public static final String ytbUrl = ReadProperties.getPropertieVal("YTB_URL");
	/**
	 * These paths build on PlatformPar.appHome, which is read once when this class is initialized.
	 */
	public static final String configPath = PlatformPar.appHome + "/plugs/autoRobert/case/";
	public static final String agentUrlPath = PlatformPar.appHome + "/plugs/autoRobert/userAgents_windows.txt";
	// 下载目录(appHome 下)
	public static final String downloadTemppath = PlatformPar.appHome + "/" + ReadProperties.getPropertieVal("YTB_DOWNLOAD_PATH");
}
