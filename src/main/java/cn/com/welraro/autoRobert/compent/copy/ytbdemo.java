/*
 * Drives Chrome through a web reporting site: it logs in, pages through a task list until a row
 * with a fixed name and year turns up, opens that task, and exports data for one template row. It
 * then goes back to the main window, waits, empties the download folder, opens the message window
 * and clicks one download link per result row. Finally it waits until the clicked downloads
 * finish. Both public methods build their own driver and quit it in a finally block. Frame and
 * window switches must keep the order written, because each findElement searches only the current
 * frame or window.
 */
package cn.com.welraro.autoRobert.compent.copy;

import cn.com.brisarex.file.FileUtil;
import cn.com.welraro.autoRobert.RobotStaticDefine;
import cn.com.welraro.autoRobert.util.ChromeDriverUtil;

import java.util.List;

import org.openqa.selenium.Alert;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.support.ui.Select;

@SuppressWarnings("all")
public class ytbdemo {
	private static final String chromeexePath = "C:\\Users\\user01\\AppData\\Local\\Google\\Chrome\\Application\\chromedriver.exe";
	/**
	 * Folder that getYtbData empties before clicking download links, and then passes with the
	 * click count to waitDownloadsDone.
	 */
	private static final String downloadTemppath = "D:\\YTB_FILE";
	private static final String configPath = RobotStaticDefine.configPath;

	/**
	 * Login check only: it fills the user id and password fields, clicks the login image by script
	 * and prints the page title. Exceptions reach the caller, but the browser is still quit.
	 */
	public static void restconnect() {
		String chromeexePath = "C:\\Users\\user01\\AppData\\Local\\Google\\Chrome\\Application\\chromedriver.exe";
		ChromeDriverUtil build = ChromeDriverUtil.build(chromeexePath);
		ChromeDriver driver = build.getDriver();
		String url = "http://10.32.9.167/yyaq/login.do";
		try {
		driver.navigate().to(url);
		WebElement namElement = driver.findElement(By.id("yhid"));
		namElement.sendKeys("YOUR_USER_ID");
		WebElement pwdElement = driver.findElement(By.id("yhmm"));
		pwdElement.sendKeys("YOUR_PASSWORD");
		// 通过脚本点击登录按钮
		driver.executeScript("document.getElementById('Image17').click()");
		System.out.println(driver.getTitle());
		} finally {
			driver.quit();
		}
	}

	/**
	 * Returns the string "1" on success or "0" on failure, instead of a boolean or an exception,
	 * so callers test string equality.
	 */
	public static String getYtbData() {
		String chromeexePath = "C:\\Users\\user01\\AppData\\Local\\Google\\Chrome\\Application\\chromedriver.exe";
		ChromeDriverUtil build = ChromeDriverUtil.build(chromeexePath);
		ChromeDriver driver = build.getDriver();
		String url = "http://10.32.9.167/yyaq/login.do";
		String windowMainTitle = "";
		String demoLiStr = "{\"205-1\":\"P205-1\",\"B204-1\":\"B204-1\"}";
		String windowDemoTitle = "";
		try {
			driver.navigate().to(url);
			WebElement namElement = driver.findElement(By.id("yhid"));
			namElement.sendKeys("YOUR_USER_ID");
			WebElement pwdElement = driver.findElement(By.id("yhmm"));
			pwdElement.sendKeys("YOUR_PASSWORD");
			// 通过脚本点击登录按钮
			driver.executeScript("document.getElementById('Image17').click()");
			// The main window handle is saved before any frame switch so the method can come back
			// to it after the export window.
			windowMainTitle = driver.getWindowHandle();
			// 切换到tree框架
			driver.switchTo().frame("tree");
			// 定位到dom树节点
			WebElement taskParFrmae = driver.findElement(By.id("mmAA"));
			// The first cell of the first row in the tree's tbody expands the menu, and only after
			// that is the child item mmAAA clicked.
			WebElement taskPartd_tr = taskParFrmae.findElement(By.ByTagName.tagName("tbody"))
					.findElements(By.ByTagName.tagName("tr")).get(0);
			List<WebElement> taskPartd_td = taskPartd_tr.findElements(By.ByTagName.tagName("td"));
			taskPartd_td.get(0).click();
			// 展开后点击子菜单
			WebElement OuttaskMenu = driver.findElement(By.id("mmAAA"));
			OuttaskMenu.click();
			// 切换到defaultContent中
			driver.switchTo().defaultContent();
			driver.switchTo().frame("main");
			// 等待任务表格one可见
			WebElement taskTableFrame_Wait = driver.findElement(By.id("one"));
			WebElement taskTableFrame = ChromeDriverUtil.waitUnitVisibleEle(driver, taskTableFrame_Wait);
			// The start value "0" for the previous page means the first pass never stops early,
			// unless the page box itself reads "0".
			String taskTableCurrentPageNumber = driver.findElement(By.id("displaygoto")).getAttribute("value");
			String taskTableFontPageNumber = "0";
			// 逐页查找任务
			String taskName = "";
			String taskTime = "";
			// 是否找到了要找的任务
			boolean findTaskFlag = false;
			// The loop stops when the page number read at the top equals the one read on the
			// previous pass. Example: on last page 5, "next" leaves the box at "5", and the next
			// pass returns "0". When a match is found on page 2, paging is skipped, both values
			// stay "2", and the loop breaks.
			while (true) {
				// 页码不再变化时说明已到最后一页
				if (taskTableCurrentPageNumber.equals(taskTableFontPageNumber)) {
					if (!findTaskFlag) {
						System.out.println("未找到匹配的任务");
						return "0";
					}
					break;
				}
				// 重新获取表格--taskTable_trArr
				taskTableFrame_Wait = driver.findElement(By.id("one"));
				taskTableFrame = ChromeDriverUtil.waitUnitVisibleEle(driver, taskTableFrame_Wait);
				List<WebElement> taskTable_trArr = taskTableFrame.findElement(By.ByTagName.tagName("tbody"))
						.findElements(By.ByTagName.tagName("tr"));
				// The previous-page value is updated before the rows are scanned, so the
				// comparison at the top of the loop sees this page's number.
				taskTableFontPageNumber = driver.findElement(By.id("displaygoto")).getAttribute("value");
				// 遍历tr查找要符合条件的
				for (WebElement taskTable_tr : taskTable_trArr) {
					// Red rows are handled as already selected, so no alert is awaited for them.
					boolean istaskSel = false;
					// 查看tr的 style里面是不是有 color: red
					String taskTable_trstyle = taskTable_tr.getAttribute("style");
					if (taskTable_trstyle.indexOf("color: red") > -1) {
						istaskSel = true;
					}
					List<WebElement> taskTable_tdArr = taskTable_tr.findElements(By.ByTagName.tagName("td"));
					// Cells 0 and 3 hold the task name and year. A row with fewer than five cells
					// throws, which ends the method with "0".
					taskName = taskTable_tdArr.get(0).getText().trim();
					taskTime = taskTable_tdArr.get(3).getText().trim();
					// 判断条件
					if (taskName.equals("2022年企业一套表统计(定报)调查制度")
							&& taskTime.equals("2022")) {
						// 点击任务操作链接
						WebElement taskaction = taskTable_tdArr.get(4).findElement(By.tagName("a"));
						taskaction.click();
						// 非红色行点击后会弹出提示框
						if (!istaskSel) {
							Alert alert = ChromeDriverUtil.waitAlertIsPresent(driver);
							alert.accept();
						}
						findTaskFlag = true;
						break;
					}
				}
				if (!findTaskFlag) {
					// 找到列表的下一页按钮
					WebElement tablePagationForm_Wait = driver.findElement(By.name("missionSwitchForm"));
					WebElement tablePagationForm = tablePagationForm_Wait;
					// 获取第三个表格
					WebElement tablePagationForm_table1 = tablePagationForm
							.findElements(By.ByTagName.tagName("table")).get(2);
					WebElement tablePagationForm_table1_tr = tablePagationForm_table1
							.findElement(By.ByTagName.tagName("tbody")).findElements(By.ByTagName.tagName("tr")).get(1);
					WebElement tablePagation_td = tablePagationForm_table1_tr
							.findElements(By.ByTagName.tagName("td")).get(2);
					// 获取翻页按钮
					List<WebElement> tablePagationArr = tablePagation_td.findElements(By.ByTagName.tagName("img"));
					String pagationName = "";
					for (WebElement tablePagation : tablePagationArr) {
						pagationName = tablePagation.getAttribute("alt");
						if (pagationName.equals("下一页")) {
							tablePagation.click();
							break;
						}
					}
					// 等待页码输入框可见并读取当前页码
					WebElement taskPagation_Wait = driver.findElement(By.id("displaygoto"));
					WebElement taskPagation = ChromeDriverUtil.waitUnitVisibleEle(driver, taskPagation_Wait);
					taskTableCurrentPageNumber = taskPagation.getAttribute("value");
				}
			}
			// 切换到新打开的窗口
			ChromeDriverUtil.switchToNextWindow(driver);
			// 获取子窗口句柄
			windowDemoTitle = driver.getWindowHandle();
			// 点击制度表205-1
			WebElement tableSelEle = driver.findElement(By.id("205-1"));
			tableSelEle.click();
			// 选择频率（月）、年份（2022）和期别（08MM）
			String freqVal = "MM";
			String currentYearVal = "2022";
			String repeNameVal = "08MM";
			// 获取selElement表达式----freq，currentYear，repeName
			Select freqsel = new Select(driver.findElementById("freq"));
			freqsel.selectByValue(freqVal);

			Select currentYearSel = new Select(driver.findElementById("currentYear"));
			currentYearSel.selectByValue(currentYearVal);

			Select repeNameSel = new Select(driver.findElementById("repeName"));
			repeNameSel.selectByValue(repeNameVal);

			// 模板列表表格
			WebElement tabledDemoPar_Wait = driver.findElement(By.id("mblbTable"));
			WebElement tabledDemoPar = tabledDemoPar_Wait;
			List<WebElement> tabledDemoPar_trArr = tabledDemoPar.findElement(By.ByTagName.tagName("tbody"))
					.findElements(By.ByTagName.tagName("tr"));
			String democreater = "";
			String demoactionTitle = "";
			// Each row whose name (column 2) and maker (column 5) match is exported, because the
			// loop does not break after a match.
			for (WebElement tabledDemoPar_tr : tabledDemoPar_trArr) {
				List<WebElement> tabledDemoPar_tdArr = tabledDemoPar_tr.findElements(By.ByTagName.tagName("td"));
				// 第2列为模板名称
				String demoName = tabledDemoPar_tdArr.get(1).getText().trim();
				// 第5列为制作单位
				democreater = tabledDemoPar_tdArr.get(4).getText().trim();
				// 判断模板名称和制作单位
				if (demoName.equals("P205-1") && democreater.equals("江阴工业")) {
					// 第6列为操作区
					WebElement tabledDemoactionPar = tabledDemoPar_tdArr.get(5);
					String isaddReg = "1";
					if (isaddReg.equals("1")) {
						// 未勾选时勾选gljg复选框
						WebElement isOutRegCdBu = tabledDemoactionPar.findElement(By.name("gljg"));
						boolean isSelected = isOutRegCdBu.isSelected();
						if (!isSelected) {
							isOutRegCdBu.click();
						}
					}
					// 查找标题为导出数据的图标
					List<WebElement> tabledDemoactionArr = tabledDemoactionPar.findElements(By.ByTagName.tagName("img"));
					for (WebElement tabledDemoaction : tabledDemoactionArr) {
						demoactionTitle = tabledDemoaction.getAttribute("title");
						if (demoactionTitle.equals("导出数据")) {
							tabledDemoaction.click();

							// The dialog's button pane is found after the export icon is clicked,
							// and its span whose text matches the confirm label is clicked.
							WebElement exportbuttonpane_Wait = driver.findElement(By.className("ui-dialog-buttonpane"));
							// 等待导出对话框按钮区可见
							WebElement exportbuttonpane = ChromeDriverUtil.waitUnitVisibleEle(driver, exportbuttonpane_Wait);
							List<WebElement> exportbuttonArr = exportbuttonpane.findElements(By.tagName("span"));
							for (WebElement exportbuttonEle : exportbuttonArr) {
								// 找到确认按钮
								String exportbuttonText = exportbuttonEle.getText().trim();
								if (exportbuttonText.equals("确认")) {
									exportbuttonEle.click();
									// 等待提示框出现
									Alert alert = ChromeDriverUtil.waitAlertIsPresent(driver);
									// 点击警告里面的确定
									alert.accept();
									// 切回模板窗口
									driver.switchTo().window(windowDemoTitle);
								}
							}
						}
					}
				}
			}
			// 切换到主窗口
			driver.switchTo().window(windowMainTitle);
			// 等待25秒
			Thread.sleep(25000);
			// 清理下载路径下的文件
			FileUtil.delFilesByPath(downloadTemppath, 0);
			// 切换到header框架
			driver.switchTo().frame("header");
			// 点击我的消息
			WebElement mymessage_Wai = driver.findElement(By.id("myMessageSpan"));
			WebElement mymessage = mymessage_Wai;
			mymessage.click();
			// 切换到消息窗口
			ChromeDriverUtil.switchToNextWindow(driver);
			// 点击未查收按钮
			WebElement nocheckBtn_Wait = driver.findElement(By.id("wcks"));
			WebElement nocheckBtn = nocheckBtn_Wait;
			nocheckBtn.click();
			// 切换到wbgs标签页
			WebElement tabs_wbgs_Wait = driver.findElement(By.id("button_wbgs"));
			WebElement tabs_wbgs = tabs_wbgs_Wait;
			tabs_wbgs.click();
			WebElement wbgs_outParmObj_Wai = driver.findElement(By.id("wbgs"));
			// 等待wbgs区域可见
			WebElement wbgs_outParmObj = ChromeDriverUtil.waitUnitVisibleEle(driver, wbgs_outParmObj_Wai);
			WebElement downInnerTablePar_wait = wbgs_outParmObj.findElement(By.id("table_1"));
			WebElement downInnerTablePar = downInnerTablePar_wait;
			List<WebElement> downTbInnerElement_trArr = downInnerTablePar
					.findElement(By.ByTagName.tagName("tbody")).findElements(By.ByTagName.tagName("tr"));
			// 每行点击第一个下载链接
			int downloadCount = 0;
			for (WebElement downTbInnerElement_tr : downTbInnerElement_trArr) {
				List<WebElement> downTbInnerElement_tdArr = downTbInnerElement_tr.findElements(By.ByTagName.tagName("td"));
				WebElement downTbInnerAction = downTbInnerElement_tdArr.get(5);
				List<WebElement> downTbInnerActionBtnArr = downTbInnerAction.findElements(By.tagName("a"));
				for (WebElement downTbInnerActionBtn : downTbInnerActionBtnArr) {
					// 通过text文本定位操作
					String downTbInnerActionBtnText = downTbInnerActionBtn.getText().trim();
					if (downTbInnerActionBtnText.equals("下载")) {
						downTbInnerActionBtn.click();
						downloadCount++;
						break;
					}
				}
			}
			// 等待下载完成后再关闭浏览器
			if (!cn.com.welraro.autoRobert.compent.ytbdemo.waitDownloadsDone(downloadTemppath, downloadCount)) {
				return "0";
			}
			// Returns "1" only after the whole flow runs and the downloads finish. Any exception,
			// such as a missing element, index, option or alert, ends up returning "0".
			return "1";
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			driver.quit();
		}
		// Reached only after a caught exception, once the finally block has quit the driver.
		return "0";
	}

	/**
	 * Runs only the login check, not the export flow.
	 */
	public static void main(String[] args) {
		// 进行登录测试
		restconnect();
	}
}
