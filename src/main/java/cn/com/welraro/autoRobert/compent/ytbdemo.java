/*
 * Drives a Chrome browser through a reporting website: it logs in, pages through a task table to
 * open one named task, then opens the data collection window, sets period selectors and requests
 * an export of one report, and finally opens the message page, clicks each download link and waits
 * for the files to appear. getYtbData runs all of these steps in order on one driver and returns
 * "1" or "0". restconnect only logs in and prints the page title, and main calls it. Every
 * findElement searches only the frame or window currently selected, so the frame and window
 * switches must follow the page layout. waitDownloadsDone polls the download folder that
 * getYtbData asks FileUtil to clear before it clicks the downloads.
 */
package cn.com.welraro.autoRobert.compent;

import cn.com.brisarex.file.FileUtil;
import cn.com.welraro.autoRobert.RobotStaticDefine;
import cn.com.welraro.autoRobert.util.ChromeDriverUtil;

import java.io.File;
import java.util.List;

import org.openqa.selenium.Alert;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.support.ui.Select;

public class ytbdemo {
	/**
	 * These values are copied from RobotStaticDefine when this class initializes, so they keep
	 * whatever the properties held at that moment.
	 */
	private static final String chromeexePath = RobotStaticDefine.chromeexePath;
	private static final String downloadTemppath = RobotStaticDefine.downloadTemppath;
	private static final String configPath = RobotStaticDefine.configPath;
	
	/**
	 * The driver is quit in finally, so the browser process ends even when an element lookup or
	 * navigation throws.
	 */
	public static void restconnect() {
		ChromeDriverUtil build = ChromeDriverUtil.build(chromeexePath);
		ChromeDriver driver = build.getDriver();
		try {
		driver.navigate().to(RobotStaticDefine.ytbUrl);
		
		WebElement namElement = driver.findElement(By.id("yhid"));
		namElement.sendKeys("demo_user");
		WebElement pwdElement = driver.findElement(By.id("yhmm"));
		pwdElement.sendKeys("YOUR_PASSWORD");
		// executeScript fires the element's click handler directly and skips Selenium's visibility
		// and overlap checks.
		driver.executeScript("document.getElementById('Image17').click()");
		System.out.println(driver.getTitle());
		} finally {
			driver.quit();
		}
	}
	
	
	
	
	/**
	 * Each step finds elements by fixed ids, frame names and column positions. A change to the
	 * page layout therefore shows up as an exception, which the catch turns into "0".
	 */
	public static String getYtbData() {
		
		ChromeDriverUtil build = ChromeDriverUtil.build(chromeexePath);
		ChromeDriver driver = build.getDriver();
		// This holds a window handle, not a title. It is captured right after login and used later
		// to come back from the data collection window.
		String windowMainTitle = "";
		// 报表名称
		String demoLiStr = "{\"205-1\":\"P205-1\",\"B204-1\":\"B204-1\"}";
		
		String windowDemoTitle = "";
		
		try {
			driver.navigate().to(RobotStaticDefine.ytbUrl);
			
			// 登录
			WebElement namElement = driver.findElement(By.id("yhid"));
			namElement.sendKeys("demo_user");
			WebElement pwdElement = driver.findElement(By.id("yhmm"));
			pwdElement.sendKeys("YOUR_PASSWORD");
			driver.executeScript("document.getElementById('Image17').click()");
			
			// 获取登录主页面句柄
			windowMainTitle = driver.getWindowHandle();
			// 定位菜单iframe
			driver.switchTo().frame("tree");
			
			// The first cell of the first row in this menu block is clicked before mmAAA is looked
			// up in the same tree frame.
			WebElement taskParFrmae = driver.findElement(By.id("mmAA"));
			// 二级目录
			WebElement taskPartd_tr = taskParFrmae.findElement(By.tagName("tbody")).findElements(By.tagName("tr")).get(0);
			List<WebElement> taskPartd_td = taskPartd_tr.findElements(By.tagName("td"));
			taskPartd_td.get(0).click();
			// 外网任务管理
			WebElement OuttaskMenu = driver.findElement(By.id("mmAAA"));
			OuttaskMenu.click();
			
			// 取消菜单iframe定位
			driver.switchTo().defaultContent();
			// 定位到主iframe
			driver.switchTo().frame("main");
			
			// 表格iframe
			WebElement taskTableFrame = driver.findElement(By.id("one"));
			// 任务表格
			// 等待下一个页面加载完成
			taskTableFrame = ChromeDriverUtil.waitUnitVisibleEle(driver,taskTableFrame);
			// The page field is read before the loop. Because the recorded number starts at "0",
			// the first comparison differs and at least one page is scanned, as long as the field
			// never reads "0".
			String taskTableCurrentPageNumber = driver.findElement(By.id("displaygoto")).getAttribute("value");
			
			// 查询任务列表中的数据
			// 首先分页处理任务列表，逐页查询
			String taskTableFontPageNumber = "0";
			
			// 任务名称
			String taskName = "";
			// 任务所属时间
			String taskTime = "";
			// 默认未找到任务
			boolean findTaskFlag = false;
			
			
			// The loop stops when the page field equals the number recorded at the start of the
			// pass. Example: the task is missing on page 1, so next page is clicked and the field
			// reads 2, which differs from 1, and page 2 is scanned. On the last page the click
			// leaves the field unchanged, so the loop stops. When the task is found, the field is
			// not read again, so the next pass sees equal values and breaks.
			while (true) {
				// 当前页码与上次查询的页码相同时结束查找
				if (taskTableCurrentPageNumber.equals(taskTableFontPageNumber)) {
					break;
				}else {
					// 每次重新获取一次table的tr集合
					taskTableFrame = ChromeDriverUtil.waitUnitVisibleEle(driver,driver.findElement(By.id("one")));
					List<WebElement> taskTable_trArr = taskTableFrame.findElement(By.tagName("tbody")).findElements(By.tagName("tr"));
					
					taskTableFontPageNumber = driver.findElement(By.id("displaygoto")).getAttribute("value");
					// 开始分析表格中的任务
					for (WebElement taskTable_tr : taskTable_trArr) {
						
						// 判断改条记录是否已读或未读
						// 红色字体为未读，黑色为已读
						boolean istaskSel = false;
						String taskTable_trstyle = taskTable_tr.getAttribute("style");
						// A red colour anywhere in the row's style attribute marks the row as
						// unread.
						if (taskTable_trstyle.indexOf("color: red") > -1) {
							// 未读
							istaskSel = true;
						}
						
						List<WebElement> taskTable_tdArr = taskTable_tr.findElements(By.tagName("td"));
						taskName = taskTable_tdArr.get(0).getText().trim();
						// Column 0 holds the task name and column 3 its period. Column 4 is read
						// below for the action link, so a matching row needs at least five cells.
						taskTime = taskTable_tdArr.get(3).getText().trim();
						
						if (taskName.equals("2022年企业一套表统计(定报)调查制度") && taskTime.equals("2022")) {
							
							WebElement taskaction = taskTable_tdArr.get(4).findElement(By.tagName("a"));
							taskaction.click();
							
							// 根据任务状态处理提示信息
							if (!istaskSel) {
								// An alert is waited for and accepted only for read (non-red)
								// rows. Unread rows skip this step.
								Alert alert = ChromeDriverUtil.waitAlertIsPresent(driver);
								alert.accept();
							}
							findTaskFlag = true;
							break;
						}
					}
					
					if (!findTaskFlag) {
						//当前页未找到符合的任务，需要翻页查找
						// 定位任务表格翻页模块
						WebElement tablePagationForm = driver.findElement(By.name("missionSwitchForm"));
						// The pager is the third table in the form, in its second row and third
						// cell. Its images are scanned for the one whose alt text is the next-page
						// label.
						WebElement tablePagationForm_table1 = tablePagationForm.findElements(By.tagName("table")).get(2);
						WebElement tablePagationForm_table1_tr = tablePagationForm_table1.findElement(By.tagName("tbody")).findElements(By.tagName("tr")).get(1);
						WebElement tablePagation_td = tablePagationForm_table1_tr.findElements(By.tagName("td")).get(2);
						List<WebElement> tablePagationArr = tablePagation_td.findElements(By.tagName("img"));
						String pagationName = "";
						for (WebElement tablePagation : tablePagationArr) {
							pagationName = tablePagation.getAttribute("alt");
							if (pagationName.equals("下一页")) {
								tablePagation.click();
								break;
							}
						}
						// If no next-page image exists, nothing is clicked and the field keeps its
						// value, so the loop ends on the next pass.
						taskTableCurrentPageNumber = ChromeDriverUtil.waitUnitVisibleEle(driver,driver.findElement(By.id("displaygoto"))).getAttribute("value");
					}
					
				}
			}
			
			// Returning here still runs the finally block, so the browser is quit.
			if (!findTaskFlag) {
				System.out.println("未找到匹配的任务");
				return "0";
			}
			// 定位左侧菜单目录
			driver.switchTo().defaultContent();
			driver.switchTo().frame("tree");
			// 展开数据库中心
			WebElement OutDataParFrmae = driver.findElement(By.id("mmAO"));
			// 获取二级目录
			WebElement  OutDataPartd_tr = OutDataParFrmae.findElement(By.tagName("tbody")).findElements(By.tagName("tr")).get(0);
			List<WebElement> outDataPartd_td = OutDataPartd_tr.findElements(By.tagName("td"));
			outDataPartd_td.get(0).click();
			// 外网数据采集
			WebElement OutDataMenu = driver.findElement(By.id("mmAOA"));
			OutDataMenu.click();
			// 切换到新打开的窗口
			ChromeDriverUtil.switchToNextWindow(driver);
			
			// 报表列表界面
			// 记录当前报表列表句柄
			windowDemoTitle = driver.getWindowHandle();
			// 选择报表P205-1
			String tableSelId = "205-1";
			// The report is picked by its element id, here the report code.
			WebElement tableSelEle = driver.findElement(By.id(tableSelId));
			tableSelEle.click();

			
			// 设置口径，报表周期，以及表期参数
			String freqVal = "MM";
			String currentYearVal = "2022";
			String repeNameVal = "08MM";
			
			// Select.selectByValue throws NoSuchElementException when no option carries the value,
			// and the outer catch turns that into "0".
			Select freqsel = new Select(driver.findElementById("freq"));
			freqsel.selectByValue(freqVal);
			
			Select currentYearSel = new Select(driver.findElementById("currentYear"));
			currentYearSel.selectByValue(currentYearVal);
			
			Select repeNameSel = new Select(driver.findElementById("repeName"));
			repeNameSel.selectByValue(repeNameVal);
			
			// 定位立即导出表格部分
			WebElement tabledDemoPar = driver.findElement(By.id("mblbTable"));
			// 获取立即导出的报表项
			List<WebElement> tabledDemoPar_trArr = tabledDemoPar.findElement(By.tagName("tbody")).findElements(By.tagName("tr"));
			
			String democreater = "";
			String demoactionTitle = "";
			
			for (WebElement tabledDemoPar_tr : tabledDemoPar_trArr) {
				List<WebElement> tabledDemoPar_tdArr = tabledDemoPar_tr.findElements(By.tagName("td"));
				String demoName = tabledDemoPar_tdArr.get(1).getText().trim();
				democreater = tabledDemoPar_tdArr.get(4).getText().trim();
				
				// A row matches only when column 1 holds the report name and column 4 the expected
				// creator text. The loop does not break, so every matching row is processed.
				if (demoName.equals("P205-1") && democreater.equals("江阴工业")) {
					// 找到目标表格
					
					// 定位到报表操作项
					WebElement tabledDemoactionPar = tabledDemoPar_tdArr.get(5);
					
					// 是否勾选跨机构填报
					String isaddReg = "1";
					// isaddReg is fixed to "1", so this branch always runs. Clicking only when the
					// box is unselected leaves it checked instead of toggling it off.
					if (isaddReg.equals("1")) {
						WebElement isOutRegCdBu = tabledDemoactionPar.findElement(By.name("gljg"));
						boolean isSelected = isOutRegCdBu.isSelected();
						
						if (!isSelected) {
							isOutRegCdBu.click();
						}
					}
					
					// 执行导出操作
					List<WebElement> tabledDemoactionArr = tabledDemoactionPar.findElements(By.tagName("img"));
					for (WebElement tabledDemoaction : tabledDemoactionArr) {
						demoactionTitle = tabledDemoaction.getAttribute("title");
						if (demoactionTitle.equals("导出数据")) {
							// 导出数据
							tabledDemoaction.click();
							
							// 获取导出数据对话框
							WebElement exportbuttonpane = driver.findElement(By.className("ui-dialog-buttonpane"));
							exportbuttonpane = ChromeDriverUtil.waitUnitVisibleEle(driver, exportbuttonpane);
							List<WebElement> exportbuttonArr = exportbuttonpane.findElements(By.tagName("span"));
							
							for (WebElement exportbuttonEle : exportbuttonArr) {
								String exportbuttonText = exportbuttonEle.getText().trim();
								// 点击确认按钮
								if (exportbuttonText.equals("确认")) {
									// After the confirm button, an alert is accepted and focus
									// goes back to the report list window by handle. The loop over
									// the remaining buttons then continues in that window.
									exportbuttonEle.click();
									// 弹出框确认
									Alert alert = ChromeDriverUtil.waitAlertIsPresent(driver);
									alert.accept();
									// 切换窗口，回到报表主界面
									driver.switchTo().window(windowDemoTitle);
								}
							}
						}
					}
				}
			}
			// 切换窗口，回到登录主界面
			driver.switchTo().window(windowMainTitle);
			// 等待服务器处理
			Thread.sleep(25000);
			
			// 下载导出数据
			// 清空下载目录
			FileUtil.delFilesByPath(downloadTemppath, 0);
			
			// 定位顶部iframe
			driver.switchTo().frame("header");
			// 进入消息界面
			WebElement mymessage = driver.findElement(By.id("myMessageSpan"));
			// The message link sits in the header frame, which is entered after returning to the
			// main window. switchToNextWindow then moves focus to the message window.
			mymessage.click();
			// 等待加载完成，切换到最新tab消息
			ChromeDriverUtil.switchToNextWindow(driver);
			// 点击未处理按钮
			WebElement nocheckBtn = driver.findElement(By.id("wcks"));
			nocheckBtn.click();
			// 点击外网数据采集tab
			WebElement tabs_wbgs = driver.findElement(By.id("button_wbgs"));
			tabs_wbgs.click();
			
			// 获取采集数据列表
			WebElement wbgs_outParmObj = driver.findElement(By.id("wbgs"));
			// 等待加载完成
			wbgs_outParmObj = ChromeDriverUtil.waitUnitVisibleEle(driver, wbgs_outParmObj);
			WebElement downInnerTablePar = wbgs_outParmObj.findElement(By.id("table_1"));
			List<WebElement> downTbInnerElement_trArr = downInnerTablePar.findElement(By.tagName("tbody")).findElements(By.tagName("tr"));
			
			int downloadCount = 0;
			for (WebElement downTbInnerElement_tr : downTbInnerElement_trArr) {
				List<WebElement> downTbInnerElement_tdArr = downTbInnerElement_tr.findElements(By.tagName("td"));
				// Column 5 holds the row's action links. Only the first link labelled download is
				// clicked, and downloadCount becomes the number of files waitDownloadsDone
				// expects.
				WebElement downTbInnerAction = downTbInnerElement_tdArr.get(5);
				// 获取操作按钮列表
				List<WebElement> downTbInnerActionBtnArr = downTbInnerAction.findElements(By.tagName("a"));
				for (WebElement downTbInnerActionBtn : downTbInnerActionBtnArr) {
					String downTbInnerActionBtnText = downTbInnerActionBtn.getText().trim();
					if (downTbInnerActionBtnText.equals("下载")) {
						downTbInnerActionBtn.click();
						downloadCount++;
						break;
					}
				}
			}
			
			// 等待下载完成后再关闭浏览器
			if (!waitDownloadsDone(downloadTemppath, downloadCount)) {
				return "0";
			}
			
			// The result is a string flag: "1" when the steps finish, and "0" when no task is
			// found, the downloads do not finish, or any exception occurs.
			return "1";
		} catch (Exception e) {
			// Any exception, including a missing element or an interrupted sleep, is printed and
			// reported as "0".
			e.printStackTrace();
			return "0";
		}finally{
			driver.quit();
		}
	}

	/** Waits up to 25 seconds until the download folder holds the expected files and no partial one. */
	public static boolean waitDownloadsDone(String folder, int expected) throws InterruptedException {
		// The deadline uses wall-clock time and checks run every 500 ms, so there are roughly 50
		// checks before false is returned.
		long deadline = System.currentTimeMillis() + 25000;
		while (System.currentTimeMillis() < deadline) {
			// listFiles returns null for a missing folder, which is treated as holding no files.
			// Example: with expected 2, a folder holding a.xls and b.xls.crdownload is still
			// partial, so the method waits. Once both are complete, done is 2 and it returns true.
			// Unrelated files also count toward done.
			File[] files = new File(folder).listFiles();
			int done = 0;
			boolean partial = false;
			if (files != null) {
				for (File f : files) {
					if (f.getName().endsWith(".crdownload")) {
						partial = true;
					} else {
						done++;
					}
				}
			}
			if (!partial && done >= expected) {
				return true;
			}
			Thread.sleep(500);
		}
		return false;
	}
	
	/**
	 * Runs only the login check, not the full export and download flow.
	 */
	public static void main(String[] args) {
		
		restconnect();
		
	}

}
