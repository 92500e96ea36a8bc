/*
 * Finds the application directory from where this class was loaded, then reads properties files
 * under it. The platform file is loaded once into the shared commonformProps, and its File is kept
 * in pfile. setPropertieVal can write back only after a getPropertieVal(String) call has set
 * pfile. Other files are read fresh on each call. appPath and webInfoPath are filled lazily by
 * dynamicPath the first time a method finds appPath empty.
 */
package cn.com.brisarex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class ReadProperties {

	/**
	 * Cache of the platform file, loaded only while it is empty, so edits made later on disk are
	 * not seen.
	 */
	public static Properties commonformProps = new Properties();

	public static String webInfoPath, appPath;

	/**
	 * Set by readCommonProperties even when the file does not exist, so a later setPropertieVal
	 * creates that file.
	 */
	public static File pfile = null;

	public static String curClassPath = "";

	private static String fielPath_Name = "WEB-INF/classes/platform.properties";

	public static String jdbcFile = "WEB-INF/classes/jdbc.properties";

	/**
	 * An absent key gives null. A null key makes getProperty throw, and the catch then leaves the
	 * empty string.
	 */
	public static String getPropertieVal(String properties) {

		String str = "";
		try {
			readCommonProperties(fielPath_Name);
			str = commonformProps.getProperty(properties);
		} catch (Exception e) {
		}

		return str;
	}

	/**
	 * 
	 * @param properties
	 *            要设置参数的属性名
	 * @param propval
	 *            要设置参数的属性值
	 * @return 设置状态标示符
	 */
	public static String setPropertieVal(String properties, String propval) {
		// "0" means the write threw. "1" is also returned when pfile is still null and nothing was
		// written.
		String flg = "0";
		try {
			if (pfile != null) {
				FileOutputStream fos = new FileOutputStream(pfile);
				commonformProps.setProperty(properties, propval);
				// store writes the whole cached set, so every entry loaded earlier is written
				// back, not only the changed one.
				commonformProps.store(fos, null);
				fos.close();
			}
			flg = "1";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flg;
	}

	public static String getPropertieVal(String properties, String file) {
		// The named file is read each time; the cached platform set is not used.
		return readProperties(file).getProperty(properties);
	}

	public static Properties readProperties(String file) {
		Properties pro = new Properties();
		// The file is resolved against appPath, so jdbcFile becomes appPath +
		// "/WEB-INF/classes/jdbc.properties".
		if (appPath == null || appPath.equals("")) {
			dynamicPath();
		}
		String url = appPath + "/" + file;
		try {
			FileInputStream in = new FileInputStream(url);
			try {
				pro.load(in);
			} finally {
				in.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return pro;
	}

	private static void readCommonProperties(String file) {

		// A missing file leaves the cache empty, so the next lookup tries to load it again.
		if (commonformProps == null || commonformProps.size() == 0) {

			try {
				if (appPath == null || appPath.equals("")) {
					dynamicPath();
				}

				String url = appPath + "/" + file;

				pfile = new File(url);
				if (!pfile.exists()) {
					System.out.println(file + "文件不存在!!");
				} else {

					FileInputStream in = new FileInputStream(url);
					try {
						commonformProps.load(in);
					} finally {
						in.close();
					}
				}
			} catch (Exception ex) {
				System.out.println(file + "解析错误!!");
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Example: location "/D:/Tomcat/webapps/app/WEB-INF/classes/" is cut to
	 * "/D:/Tomcat/webapps/app/WEB-INF", loses its leading slash, and gives appPath
	 * "D:/Tomcat/webapps/app". Only a drive-letter path loses that slash.
	 */
	private static void dynamicPath() {
		Class clas = ReadProperties.class;
		String path = clas.getProtectionDomain().getCodeSource().getLocation().getPath();
		if (path.indexOf("classes") > 0) {
			path = path.substring(0, path.indexOf("/classes/"));
		}
		if (path.matches("/[A-Za-z]:.*")) {
			path = path.substring(1, path.length());
		}

		// WEB-INF is checked before bin. For a path with neither, such as a jar path, appPath is
		// the whole path.
		if (path.indexOf("/WEB-INF") > 0) {
			appPath = path.substring(0, path.indexOf("/WEB-INF"));

		} else if (path.indexOf("/bin") > 0) {
			appPath = path.substring(0, path.indexOf("/bin"));
		} else {
			appPath = path;
		}
		// Drops a leading "file:/" (six characters) if the location kept one.
		if (appPath.toLowerCase().indexOf("file:/") == 0) {
			appPath = appPath.substring(6);
		}
		// webInfoPath keeps the path after the classes cut, so in the web example it ends at
		// WEB-INF.
		webInfoPath = path;

	}

	/**
	 * WEB-INF 的路径比如:D:/Tomcat5.0/webapps/应用名/WEB-INF
	 * 
	 * @return WEB-INF(/classes, /jsp)的路径
	 */
	public static String getWebInfoPath() {
		if (webInfoPath == null || webInfoPath.equals("")) {
			dynamicPath();
		}
		return webInfoPath;
	}

	/**
	 * 当前应用的路径比如 ：D:/Tomcat5.0/webapps/应用名
	 * 
	 * @return 返回当前应用的目录.
	 */
	public static String getAppPath() {
		if (appPath == null || appPath.equals("")) {
			dynamicPath();
		}
		return appPath;
	}

	/**
	 * Prints the APP_SERVER_NAME value and the resolved application path, to check path discovery.
	 */
	public static void main(String[] args) {

		String strRead2 = ReadProperties.getPropertieVal("APP_SERVER_NAME");
		String strRead3 = ReadProperties.getAppPath();
		System.out.println(strRead2 + "===" + strRead3);

	}

}
