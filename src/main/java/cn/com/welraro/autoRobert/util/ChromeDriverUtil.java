/*
 * Starts a headless Chrome session and adds static helpers for explicit waits and window
 * switching. build resolves the chromedriver and browser paths through getSetting, picks a random
 * User-Agent from a file, sends downloads to the robot's download directory without a prompt, and
 * sets a 5-second implicit wait on the new driver. The static helpers take any WebDriver rather
 * than the wrapped one, so callers pass getDriver(). Each explicit wait polls for up to 30 seconds
 * and, when time runs out, WebDriverWait throws instead of returning.
 */
package cn.com.welraro.autoRobert.util;

import cn.com.brisarex.ReadProperties;
import cn.com.welraro.autoRobert.RobotStaticDefine;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.openqa.selenium.Alert;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * 创建无界面 Chrome 浏览器驱动，并提供等待元素、切换窗口等辅助方法。
 * chromedriver、chromium 与下载目录的路径取自 platform.properties：
 * CHROME_DRIVER_PATH、CHROME_BIN，下载目录见 RobotStaticDefine；未配置时沿用代码中给出的路径。
 */
public class ChromeDriverUtil {

	/**
	 * A non-blank value under this key wins over the path passed to build.
	 */
	private static final String driverPathKey = "CHROME_DRIVER_PATH";

	/**
	 * When this is unset, the browser binary is not set on the options, so ChromeOptions uses its
	 * own lookup.
	 */
	private static final String chromeBinKey = "CHROME_BIN";

	/**
	 * 显式等待的最长秒数
	 */
	private static final long waitSeconds = 30;

	/**
	 * 查找元素的隐式等待秒数(页面跳转后元素尚未出现时)
	 */
	private static final long implicitWaitSeconds = 5;

	private ChromeDriver driver;

	/**
	 * Private, so a wrapper comes only from build, after the driver is configured.
	 */
	private ChromeDriverUtil(ChromeDriver driver) {
		this.driver = driver;
	}

	/**
	 * 启动浏览器
	 * @param chromedriverPath chromedriver 路径，仅在未配置 CHROME_DRIVER_PATH 时使用
	 */
	public static ChromeDriverUtil build(String chromedriverPath) {
		// getSetting returns the trimmed property when it is non-blank, and otherwise the
		// argument.
		String driverPath = getSetting(driverPathKey, chromedriverPath);
		// When both are null, webdriver.chrome.driver is left untouched and Selenium's own driver
		// lookup applies.
		if (driverPath != null) {
			System.setProperty("webdriver.chrome.driver", driverPath);
		}

		ChromeOptions options = new ChromeOptions();
		String chromeBin = getSetting(chromeBinKey, null);
		if (chromeBin != null) {
			options.setBinary(chromeBin);
		}
		// headless, and able to run as root in a container
		options.addArguments("--headless=new", "--no-sandbox", "--disable-gpu", "--disable-dev-shm-usage",
				"--disable-background-networking", "--disable-extensions", "--disable-sync",
				"--disable-default-apps", "--no-first-run", "--no-default-browser-check",
				"--disable-popup-blocking", "--window-size=1920,1080");
		// This is null when the agent file is missing, empty or unreadable, and then Chrome keeps
		// its own User-Agent.
		String userAgent = getRandomUserAgent();
		if (userAgent != null) {
			options.addArguments("--user-agent=" + userAgent);
		}

		// 下载文件直接保存到下载目录，不弹出提示
		String downloadPath = RobotStaticDefine.downloadTemppath;
		// The path is resolved against the JVM working directory, so the preference holds a full
		// path. A failed mkdirs is not checked, and build carries on.
		File downloadDir = new File(downloadPath).getAbsoluteFile();
		if (!downloadDir.exists()) {
			downloadDir.mkdirs();
		}
		Map<String, Object> prefs = new HashMap<String, Object>();
		prefs.put("download.default_directory", downloadDir.getPath());
		prefs.put("download.prompt_for_download", false);
		prefs.put("download.directory_upgrade", true);
		prefs.put("safebrowsing.enabled", true);
		prefs.put("profile.default_content_settings.popups", 0);
		prefs.put("profile.default_content_setting_values.automatic_downloads", 1);
		options.setExperimentalOption("prefs", prefs);

		ChromeDriver driver = new ChromeDriver(options);
		// The implicit wait applies to every element lookup on this driver, including those made
		// inside the explicit waits below.
		driver.manage().timeouts().implicitlyWait(implicitWaitSeconds, TimeUnit.SECONDS);
		return new ChromeDriverUtil(driver);
	}

	public ChromeDriver getDriver() {
		return driver;
	}

	/**
	 * 等待元素可见，返回该元素
	 */
	public static WebElement waitUnitVisibleEle(WebDriver driver, WebElement element) {
		return new WebDriverWait(driver, waitSeconds).until(ExpectedConditions.visibilityOf(element));
	}

	/**
	 * 等待元素可点击，返回该元素
	 */
	public static WebElement waitUnitclickable(WebDriver driver, WebElement element) {
		return new WebDriverWait(driver, waitSeconds).until(ExpectedConditions.elementToBeClickable(element));
	}

	/**
	 * 等待元素文本中出现 text
	 */
	public static boolean waitTextVisiable(WebDriver driver, WebElement element, String text) {
		// On success this returns true; if the text never appears, it throws on timeout rather
		// than returning false.
		return new WebDriverWait(driver, waitSeconds).until(ExpectedConditions.textToBePresentInElement(element, text));
	}

	/**
	 * 等待弹出框出现，返回该弹出框
	 */
	public static Alert waitAlertIsPresent(WebDriver driver) {
		return new WebDriverWait(driver, waitSeconds).until(ExpectedConditions.alertIsPresent());
	}

	/**
	 * 切换到新打开的窗口(当前窗口之外最后打开的那个)，新窗口尚未打开时等待
	 */
	public static void switchToNextWindow(WebDriver driver) {
		// This is null if the focused window is already closed, and then every open handle counts
		// as a new window.
		final String current = getCurrentHandle(driver);
		String next = new WebDriverWait(driver, waitSeconds).until(new ExpectedCondition<String>() {
			public String apply(WebDriver d) {
				String found = null;
				// The loop keeps the last handle in iteration order that differs from current. It
				// returns null while no other window exists, so the wait polls again.
				for (String handle : d.getWindowHandles()) {
					if (!handle.equals(current)) {
						found = handle;
					}
				}
				return found;
			}
		});
		// For example, with handles {A focused, B, C}, focus moves to whichever of B and C the set
		// yields last.
		driver.switchTo().window(next);
	}

	/**
	 * 关闭当前窗口之外的所有窗口，焦点留在当前窗口
	 */
	public static void CloseOtherWindow(WebDriver driver) {
		String current = getCurrentHandle(driver);
		Set<String> handles = driver.getWindowHandles();
		// A null handle means the focused window was closed, so there is no current window to
		// keep.
		if (current == null) {
			// the focused window was closed: keep the first one still open
			if (handles.isEmpty()) {
				return;
			}
			current = handles.iterator().next();
		}
		for (String handle : handles) {
			if (!handle.equals(current)) {
				// The switch must come first, because close() closes the focused window.
				driver.switchTo().window(handle);
				driver.close();
			}
		}
		// Focus is moved back explicitly, since after the last close() it still points at a closed
		// window.
		driver.switchTo().window(current);
	}

	/**
	 * 窗口最大化(无界面时最大化无效，改为设定窗口大小)
	 */
	public static void maxWindowSize(WebDriver driver) {
		try {
			driver.manage().window().maximize();
		} catch (Exception e) {
			driver.manage().window().setSize(new Dimension(1920, 1080));
		}
	}

	/**
	 * This returns null instead of throwing when the focused window is gone; switchToNextWindow
	 * and CloseOtherWindow rely on that.
	 */
	private static String getCurrentHandle(WebDriver driver) {
		try {
			return driver.getWindowHandle();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 从 userAgents_windows.txt 中随机取一个 User-Agent，文件不存在或为空时返回 null
	 */
	private static String getRandomUserAgent() {
		try {
			File file = new File(RobotStaticDefine.agentUrlPath);
			if (!file.isFile()) {
				return null;
			}
			List<String> agents = new ArrayList<String>();
			// Lines are trimmed, and blank lines and lines starting with # are skipped. For
			// example, a file holding "#x", "" and "UA1" always yields UA1.
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				line = line.trim();
				if (line.length() > 0 && !line.startsWith("#")) {
					agents.add(line);
				}
			}
			if (agents.isEmpty()) {
				return null;
			}
			// A uniform index from 0 to size-1 is drawn, using a new Random on each call.
			return agents.get(new Random().nextInt(agents.size()));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 读取 platform.properties 中的配置，未配置时返回 defVal
	 */
	private static String getSetting(String key, String defVal) {
		String val = null;
		try {
			// A failed lookup is swallowed and treated as unset.
			val = ReadProperties.getPropertieVal(key);
		} catch (Exception e) {
		}
		// A whitespace-only value also counts as unset, so defVal is returned.
		if (val == null || val.trim().length() == 0) {
			return defVal;
		}
		return val.trim();
	}
}
