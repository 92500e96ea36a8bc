/*
 * Drives a Chrome browser through a web reporting site to export report data and then download the
 * exported files, following steps read from a JSON config file. The config is a list of class
 * entries, each with login url/account/pwd and a "task" JSON string; each task holds a "demolist"
 * JSON string of table/template entries. For each class it logs in and, for each task, selects the
 * task row, opens the template window, sets the report period derived from period_cd for every
 * template and submits an export job. It then opens the job list and clicks download for each
 * template name collected for that class. The fields windowMainTitle and windowDemoTitle carry
 * window handles between steps, so the methods only work in the order autoGetYtbDataByRobert calls
 * them, and each step reports failure as a robertErrorCode with a code and message.
 */
package cn.com.welraro.autoRobert.compent.copy;

import cn.com.brisarex.file.FileUtil;
import cn.com.brisarex.string.JsonUtil;
import cn.com.welraro.autoRobert.RobotStaticDefine;
import cn.com.welraro.autoRobert.code.robertErrorCode;
import cn.com.welraro.autoRobert.util.ChromeDriverUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.openqa.selenium.Alert;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.support.ui.Select;

public class ytb_getData {
	private ChromeDriver driver;
	/**
	 * Emptied once before the class loop starts, so files downloaded for earlier classes in the
	 * same run are kept.
	 */
	private static final String downloadTemppath = "D:\\YTB_FILE";
	private static final String configPath = RobotStaticDefine.configPath;
	/**
	 * Despite the name, holds a window handle from getWindowHandle. It is set right after login
	 * and used to return to the main site window after each task and before the job list is
	 * opened.
	 */
	private String windowMainTitle = "";
	/**
	 * Handle of the template window that switchOutDemoFrame opens; tableDemodownLoad switches back
	 * to it after each export is confirmed.
	 */
	private String windowDemoTitle = "";
	/**
	 * Milliseconds slept in goFileDownMoudle before the job list is opened, giving the site time
	 * to run the export jobs submitted for the class.
	 */
	private int waitDownJobFinishTime = 25000;
	/**
	 * Milliseconds slept after all download links of a class are clicked, before the next class
	 * closes windows or the finally block quits the driver.
	 */
	private int waitDownFileTime = 10000;

	public ytb_getData() {
		// Each instance builds its own driver, so every ytbscript call runs in a separate browser
		// session.
		ChromeDriverUtil build = ChromeDriverUtil
				.build("C:\\Users\\appuser\\AppData\\Local\\Google\\Chrome\\Application\\chromedriver.exe");
		this.driver = build.getDriver();
	}

	/**
	 * ytb脚本主方法
	 * 
	 * @param scriptName（脚本名称）
	 * @param period_cd（账务期）
	 */
	public static String ytbscript(String scriptName, String period_cd) {
		String result = "1";
		ytb_getData yed = new ytb_getData();
		// 实例化yed
		String configPath = ytb_getData.configPath + scriptName;
		result = yed.autoGetYtbDataByRobert(configPath, period_cd);
		return result;
	}

	private String autoGetYtbDataByRobert(String filepath, String period_cd) {
		String result = "1";
		String taskTime = "";
		// Read outside the try block, so a failure reading or parsing the config reaches the
		// caller as an exception instead of producing "-1".
		List<LinkedHashMap<String, String>> classconfigDataArr = getConfigData(filepath);
		// 获取到list
		List<String> downDemoArr = new ArrayList<String>();
		// 建立list<String>
		try {
			int classNum = 0;
			// 清空下载目录
			FileUtil.delFilesByPath(downloadTemppath, 0);
			for (LinkedHashMap<String, String> classDataMap : classconfigDataArr) {
				// 开始循环
				downDemoArr.clear();
				// The first class uses the window the constructor opened; later classes start with
				// the windows left by the previous class's job list, so the extra ones are closed
				// first.
				if (classNum > 0) {
					// 非第一个专业时，关闭其他窗口并最大化
					ChromeDriverUtil.CloseOtherWindow(driver);
					ChromeDriverUtil.maxWindowSize(driver);
				}
				String url = classDataMap.get("url");
				String account = classDataMap.get("account");
				String password = classDataMap.get("pwd");
				String class_nm = classDataMap.get("class_nm");
				System.out.println("开始处理专业：==" + class_nm);
				loginModule(url, account, password);
				// Captured after login so later steps can come back here once driver.close() has
				// left the driver on a closed template window.
				windowMainTitle = driver.getWindowHandle();
				// 这里是获取当前窗口句柄，
				String taskStr = classDataMap.get("task");
				int taskNum = 0;
				List<LinkedHashMap<String, String>> taskDataArr = JsonUtil.Json2List1(taskStr);
				// json转 list
				for (LinkedHashMap<String, String> taskDataMap : taskDataArr) {
					// From the second task on, the previous task's template window has been
					// closed, so the driver must switch back to the main window; the refresh
					// reloads the frames so switchTaskFrame starts from the top-level document.
					if (taskNum > 0) {
						driver.switchTo().window(windowMainTitle);
						driver.navigate().refresh();
					}
					// Leaves the driver inside the "main" frame, where TaskSelModule looks for the
					// task table "one".
					switchTaskFrame();
					String taskname = taskDataMap.get("taskName");
					taskTime = taskDataMap.get("taskTime");
					TaskSelModule(taskname, taskTime);

					switchOutDemoFrame();
					// switchOutDemoFrame has already moved the driver to the newly opened template
					// window, so this is that window's handle.
					windowDemoTitle = driver.getWindowHandle();
					String demoStr = taskDataMap.get("demolist");
					List<LinkedHashMap<String, String>> demoDataArr = JsonUtil.Json2List1(demoStr);
					String table_type = "";
					String isaddReg = "";
					String demoName = "";
					String demoUser = "";
					for (LinkedHashMap<String, String> dempMap : demoDataArr) {
						String tabId = dempMap.get("tabId");
						table_type = dempMap.get("table_type");
						isaddReg = dempMap.get("isaddReg");
						demoName = dempMap.get("demoName").trim();
						demoUser = dempMap.get("demoUser");
						// downDemoArr is cleared at the start of each class. Each class's
						// download pass therefore covers only that class's demo names.
						if (!downDemoArr.contains(demoName)) {
							downDemoArr.add(demoName);
						}
						tableDemoSel(tabId);
						// Recomputed for every template because table_type can differ between
						// entries of the same task.
						Map<String, String> timeInfoMap = getTableTimeInfo(period_cd, table_type);
						tableTimeSel(tabId, timeInfoMap);
						// Its "-1" result for an unmatched template is ignored here; only a
						// message is printed and the loop moves on.
						tableDemodownLoad(tabId, demoName, demoUser, isaddReg);
					}
					taskNum++;
					// Closes the current template window; the driver keeps pointing at the closed
					// handle until the next switchTo().window call.
					driver.close();
				}
				// Runs once per class, after every export job for that class has been submitted.
				goFileDownMoudle();
				String downLoadResult = "";
				for (String downLoadDemoNM : downDemoArr) {
					downLoadResult = DownLoadFile(downLoadDemoNM);
					// "0" means no job row with that template name had a 下载 link.
					if (downLoadResult.equals("0")) {
						System.out.println("模块：" + downLoadDemoNM + " 未找到匹配下载作业");
					}
				}
				Thread.sleep(waitDownFileTime);
				classNum++;
			}
		} catch (Exception e) {
			System.out.println("配置任务" + filepath + "运行错误！！！" + "\n" + e.getMessage());
			return "-1";
		} finally {
			// Quits the browser both when the loop completes and when an exception has produced
			// "-1".
			driver.quit();
		}
		return result;
	}

	/**
	 * 获取到配置任务所有清单
	 */
	private List<LinkedHashMap<String, String>> getConfigData(String filepath) {
		List<LinkedHashMap<String, String>> configDataArr = new ArrayList<LinkedHashMap<String, String>>();
		String dataStr = FileUtil.readFile1(filepath, "UTF-8");
		// Each parsed map is one class entry with the keys url, account, pwd, class_nm and task;
		// task is itself a JSON string parsed later.
		configDataArr = JsonUtil.Json2List1(dataStr);
		return configDataArr;
	}

	/**
	 * 登录模块
	 * 
	 * @param url
	 * @param account
	 * @param password
	 * @return
	 * @throws Exception
	 */
	private String loginModule(String url, String account, String password) throws Exception {
		String result = "1";
		try {
			// Any failure here, including a missing yhid, yhmm or Image17 element, becomes error
			// 0101; the success message is printed after the click without checking the resulting
			// page.
			driver.navigate().to(url);
			/* 设置用户名和密码 */
			WebElement namElement = driver.findElement(By.id("yhid"));
			namElement.sendKeys(account);
			WebElement pwdElement = driver.findElement(By.id("yhmm"));
			pwdElement.sendKeys(password);
			/* 点击登录 */
			WebElement submitElement = driver.findElement(By.id("Image17"));
			submitElement.click();
			System.out.println("地址url==" + url + "：登录成功");
		} catch (Exception e) {
			throw new robertErrorCode("0101", "地址url==" + url + "：登录失败" + "\n错误如下：" + e.getMessage());
		}
		return result;
	}

	/**
	 * 切换至任务管理-任务切换模块
	 * 
	 * @return
	 * @throws Exception
	 */
	private String switchTaskFrame() throws Exception {
		String result = "1";
		try {
			// Expects the driver at the top-level document, which the refresh before each later
			// task provides.
			driver.switchTo().frame("tree");
			/* 点击任务管理选项卡 */
			WebElement taskParFrmae = driver.findElement(By.id("mmAA"));
			// The first cell of the first row in mmAA expands the task menu so that the item mmAAA
			// can be clicked.
			WebElement taskPartd_tr = taskParFrmae.findElement(By.ByTagName.tagName("tbody"))
					.findElements(By.ByTagName.tagName("tr")).get(0);
			List<WebElement> taskPartd_td = taskPartd_tr.findElements(By.ByTagName.tagName("td"));
			WebElement taskButton = (WebElement) taskPartd_td.get(0);
			taskButton.click();
			WebElement OuttaskMenu = driver.findElement(By.id("mmAAA"));// 选择第一个明细
			OuttaskMenu.click();
			// Goes back to the top document before entering "main", because frames are only
			// reachable from their parent.
			driver.switchTo().defaultContent();
			driver.switchTo().frame("main"); // 切换至主界面
			System.out.println("进入 任务管理-任务切换模块完成");
		} catch (Exception e) {
			throw new robertErrorCode("0201", "进入 任务管理-任务切换模块失败" + "\n错误如下：" + e.getMessage());
		}
		return result;
	}

	/**
	 * 任务选择模块
	 * 
	 * @return
	 * @throws Exception
	 */
	private String TaskSelModule(String config_taskName, String config_taskTime) throws Exception {
		String result = "1";
		try {
			WebElement taskTableFrame = ChromeDriverUtil.waitUnitVisibleEle(driver, driver.findElement(By.id("one")));
			// Paging ends when the page number stops changing. Example with two pages and no
			// match: current "1" differs from the initial "0", so the loop runs; it records "1",
			// clicks next, reads "2"; it records "2", finds no next page to move to, reads "2"
			// again, and the loop exits.
			String taskTableCurrentPageNumber = driver.findElement(By.id("displaygoto")).getAttribute("value");
			String taskTableFontPageNumber = "0";
			String taskName = "";
			String taskTime = "";
			boolean findTaskFlag = false;
			// 页码不再变化时结束循环
			while (!taskTableCurrentPageNumber.equals(taskTableFontPageNumber)) {
				taskTableFrame = ChromeDriverUtil.waitUnitVisibleEle(driver, driver.findElement(By.id("one")));
				; // 再次获取对象
				List<WebElement> taskTable_trArr = taskTableFrame.findElement(By.ByTagName.tagName("tbody"))
						.findElements(By.ByTagName.tagName("tr"));
				taskTableFontPageNumber = driver.findElement(By.id("displaygoto")).getAttribute("value"); // 获取底部当前页码
				for (WebElement taskTable_tr : taskTable_trArr) {
					boolean istaskSel = false;
					String taskTable_trstyle = taskTable_tr.getAttribute("style");
					// A red row is the task already in effect; switching to it raises no
					// confirmation, so the alert is awaited only for other rows.
					if (taskTable_trstyle.indexOf("color: red") > -1) {
						istaskSel = true;
					}
					List<WebElement> taskTable_tdArr = taskTable_tr.findElements(By.ByTagName.tagName("td"));
					// Cells are read by position: 0 is the task name, 3 the task time and 4 the
					// cell holding the switch link.
					taskName = taskTable_tdArr.get(0).getText().trim(); // 获取任务名称
					taskTime = taskTable_tdArr.get(3).getText().trim(); // 获取任务时间
					if (taskName.equals(config_taskName) && taskTime.equals(config_taskTime)) {
						WebElement taskaction = taskTable_tdArr.get(4).findElement(By.tagName("a")); // 单击 切换按钮
						taskaction.click();
						if (!istaskSel) {
							Alert alert = ChromeDriverUtil.waitAlertIsPresent(driver);
							alert.accept(); // 切换弹窗
						}
						findTaskFlag = true;
						// After a match the current page number is not reread, so it still equals
						// the recorded one and the while loop ends too.
						break; // 找到任务后结束循环
					}
				}
				if (!findTaskFlag) {
					// 未找到任务，则点击下一页
					WebElement tablePagationForm = driver.findElement(By.name("missionSwitchForm"));
					// The pager is found by position: third table in missionSwitchForm, second
					// row, third cell, with the next-page image matched by its alt text.
					WebElement tablePagationForm_table1 = tablePagationForm.findElements(By.ByTagName.tagName("table"))
							.get(2);
					WebElement tablePagationForm_table1_tr = tablePagationForm_table1
							.findElement(By.ByTagName.tagName("tbody")).findElements(By.ByTagName.tagName("tr")).get(1); // 获取第二行
					WebElement tablePagation_td = tablePagationForm_table1_tr.findElements(By.ByTagName.tagName("td"))
							.get(2); // 获取第三个单元格
					List<WebElement> tablePagationArr = tablePagation_td.findElements(By.ByTagName.tagName("img")); // 获取所有图片
					String pagationName = "";
					for (WebElement tablePagation : tablePagationArr) {
						pagationName = tablePagation.getAttribute("alt");
						if (pagationName.equals("下一页")) {
							tablePagation.click(); // 下一页
							break;
						}
					}
					// On the last page the number read here is unchanged, which ends the loop.
					taskTableCurrentPageNumber = ChromeDriverUtil
							.waitUnitVisibleEle(driver, driver.findElement(By.id("displaygoto")))
							.getAttribute("value"); // 重新赋值
				}
			}
			// Reached only after every page was scanned without a match.
			if (!findTaskFlag) {
				throw new robertErrorCode("0302", "未找到匹配的任务：" + config_taskName + ",任务时间为：" + config_taskTime);
			}
			System.out.println("任务" + config_taskName + ",任务时间为" + config_taskTime + " 已匹配完成");
		} catch (Exception e) {
			throw new robertErrorCode("0301", "任务选择失败" + "\n错误如下：" + e.getMessage());
		}
		return result;
	}

	/**
	 * 切换至外部格式数据-外部格式模板
	 * 
	 * @return
	 * @throws Exception
	 */
	private String switchOutDemoFrame() throws Exception {
		String result = "1";
		try {
			driver.switchTo().defaultContent();
			driver.switchTo().frame("tree");
			WebElement OutDataParFrmae = driver.findElement(By.id("mmAO"));
			WebElement OutDataPartd_tr = OutDataParFrmae.findElement(By.ByTagName.tagName("tbody"))
					.findElements(By.ByTagName.tagName("tr")).get(0);
			List<WebElement> outDataPartd_td = OutDataPartd_tr.findElements(By.ByTagName.tagName("td"));
			WebElement taskButton = (WebElement) outDataPartd_td.get(0);
			taskButton.click();
			WebElement OutDataMenu = driver.findElement(By.id("mmAOA"));// 选择第一个明细
			OutDataMenu.click();
			// The menu item opens a new window, and the driver's focus moves to it.
			ChromeDriverUtil.switchToNextWindow(driver);// 选择第二个窗口
			System.out.println("进入 外部格式数据-外部格式模板完成");
		} catch (Exception e) {
			throw new robertErrorCode("0201", "进入 外部格式数据-外部格式模板失败" + "\n错误如下：" + e.getMessage());
		}
		return result;
	}

	/**
	 * 模板选择
	 * 
	 * @param tabId
	 * @return
	 * @throws Exception
	 */
	private String tableDemoSel(String tabId) throws Exception {
		String result = "1";
		try {
			// After the click it waits until reportNameSpan shows the tabId text, so the template
			// list below belongs to that table before it is read.
			WebElement tableSelEle = ChromeDriverUtil.waitUnitclickable(driver, driver.findElement(By.id(tabId)));
			tableSelEle.click();
			ChromeDriverUtil.waitTextVisiable(driver, driver.findElement(By.id("reportNameSpan")), tabId);
		} catch (Exception e) {
			throw new robertErrorCode("0501", "未找到对应表号" + tabId + "的内容\n错误如下：" + e.getMessage());
		}
		return result;
	}

	/**
	 * 表的时间选择
	 * 
	 * @param tabId
	 * @param timeInfoMap
	 * @return
	 * @throws Exception
	 */
	private String tableTimeSel(String tabId, Map<String, String> timeInfoMap) throws Exception {
		String result = "1";
		String freqVal = "";
		String currentYearVal = "";
		String repeNameVal = "";
		try {
			freqVal = timeInfoMap.get("freqVal");
			currentYearVal = timeInfoMap.get("currentYearVal");
			// A value with no matching option makes selectByValue throw, which is reported as
			// error 0601 with the values tried.
			Select freqsel = new Select(driver.findElementById("freq"));
			freqsel.selectByValue(freqVal);
			Select currentYearSel = new Select(driver.findElementById("currentYear"));
			currentYearSel.selectByValue(currentYearVal);
			// Only table_type "1" yields "YY"; monthly, quarterly and half-year entries all set
			// freqVal "MM" and choose a period in repeName.
			if (!freqVal.equals("YY")) {
				// 不是年度下载，需要选择时间
				repeNameVal = timeInfoMap.get("repeNameVal");
				Select repeNameSel = new Select(driver.findElementById("repeName"));
				repeNameSel.selectByValue(repeNameVal);
			}
		} catch (Exception e) {
			throw new robertErrorCode("0601",
					"未找到对应表号" + tabId + "的对应的报告期" + "(类型：" + freqVal + ",年份：" + currentYearVal + ",时间：" + repeNameVal
							+ "\n错误如下：" + e.getMessage());
		}
		return result;
	}

	/**
	 * 根据账务期获取报告期信息
	 * 
	 * @param period_cd
	 * @param table_type
	 * @return
	 */
	private Map<String, String> getTableTimeInfo(String period_cd, String table_type) {
		Map<String, String> timeInfoMap = new HashMap<String, String>();
		String year = "";
		String month = "";
		String timeFlag = "";
		// period_cd is expected as yyyyMM. A null table_type makes the String switch throw
		// NullPointerException; any other unknown value returns an empty map.
		switch (table_type) {
		case "1": // 年度
			timeFlag = "YY";
			year = period_cd.substring(0, 4);
			timeInfoMap.put("freqVal", timeFlag);
			timeInfoMap.put("currentYearVal", year);
			break;
		case "2": // 月度
			timeFlag = "MM";
			year = period_cd.substring(0, 4);
			// Example: "202209" gives currentYearVal "2022" and repeNameVal "09MM".
			month = period_cd.substring(4, 6) + timeFlag;
			timeInfoMap.put("freqVal", "MM");
			timeInfoMap.put("currentYearVal", year);
			timeInfoMap.put("repeNameVal", month);
			break;
		case "3": // 季度
			timeFlag = "SS";
			year = period_cd.substring(0, 4);
			month = period_cd.substring(4, 6);
			// Integer division before concatenation: month "09" gives 9/3 = 3 and "03SS"; "12"
			// gives "04SS".
			String seasonVal = "0" + Integer.parseInt(month) / 3 + timeFlag;
			timeInfoMap.put("freqVal", "MM");
			timeInfoMap.put("currentYearVal", year);
			timeInfoMap.put("repeNameVal", seasonVal);
			break;
		case "4": // 半年
			timeFlag = "HY";
			year = period_cd.substring(0, 4);
			month = period_cd.substring(4, 6);
			// Month "06" gives 6/6 = 1 and "01HY"; "12" gives "02HY".
			String halfyearVal = "0" + Integer.parseInt(month) / 6 + timeFlag;
			timeInfoMap.put("freqVal", "MM");
			timeInfoMap.put("currentYearVal", year);
			timeInfoMap.put("repeNameVal", halfyearVal);
			break;
		default:
			break;
		}
		return timeInfoMap;
	}

	/**
	 * 模板下载方法
	 * 
	 * @param tabId
	 * @param config_demoName
	 * @param config_demoUser
	 * @param isaddReg
	 * @return
	 * @throws Exception
	 */
	private String tableDemodownLoad(String tabId, String config_demoName, String config_demoUser, String isaddReg)
			throws Exception {
		String result = "1";
		try {
			// Rows are read by position: cell 1 is the template name, 4 the creator and 5 the
			// action cell holding the gljg control and the image buttons.
			WebElement tabledDemoPar = ChromeDriverUtil.waitUnitVisibleEle(driver, driver.findElement(By.id("mblbTable"))); // 根据id值查找table集合
			List<WebElement> tabledDemoPar_trArr = tabledDemoPar.findElement(By.ByTagName.tagName("tbody"))
					.findElements(By.ByTagName.tagName("tr"));
			String democreater = "";
			String demoactionTitle = "";
			for (WebElement tabledDemoPar_tr : tabledDemoPar_trArr) {
				List<WebElement> tabledDemoPar_tdArr = tabledDemoPar_tr.findElements(By.ByTagName.tagName("td"));
				String demoName = tabledDemoPar_tdArr.get(1).getText().trim();
				democreater = tabledDemoPar_tdArr.get(4).getText().trim(); // 获取创建人
				if (demoName.equals(config_demoName) && democreater.equals(config_demoUser)) { // 判断名称信息
					WebElement tabledDemoactionPar = tabledDemoPar_tdArr.get(5);
					// With isaddReg "1" the gljg control is clicked only when not yet selected;
					// any other value leaves it as it is.
					if (isaddReg.equals("1")) {
						WebElement isOutRegCdBu = tabledDemoactionPar.findElement(By.name("gljg")); // 获取是否按机构下载单选按钮
						boolean isSelected = isOutRegCdBu.isSelected();
						if (!isSelected) {
							isOutRegCdBu.click();
						}
					}
					List<WebElement> tabledDemoactionArr = tabledDemoactionPar.findElements(By.ByTagName.tagName("img"));
					for (WebElement tabledDemoaction : tabledDemoactionArr) {
						demoactionTitle = tabledDemoaction.getAttribute("title");
						if (demoactionTitle.equals("导出数据")) {
							tabledDemoaction.click();
							// The export image opens a dialog; its 确认 span submits the job, and
							// the browser alert that follows must be accepted before the page can
							// be used again.
							WebElement exportbuttonpane = ChromeDriverUtil.waitUnitVisibleEle(driver,
									driver.findElement(By.className("ui-dialog-buttonpane")));
							List<WebElement> exportbuttonArr = exportbuttonpane.findElements(By.tagName("span"));
							for (WebElement exportbuttonEle : exportbuttonArr) {
								String exportbuttonText = exportbuttonEle.getText().trim();
								if (exportbuttonText.equals("确认")) {
									exportbuttonEle.click();
									Alert alert = ChromeDriverUtil.waitAlertIsPresent(driver);
									alert.accept();
									System.out.println(
											"表号：" + tabId + " 模板名称：" + config_demoName + " 创建人：" + config_demoUser + " 进入下载任务");
									// 切换回模板管理窗口，刷新操作。
									driver.switchTo().window(windowDemoTitle);
									driver.navigate().refresh(); // 提交下载任务后，刷新页面
									// Returns at the first matching row, so only one export is
									// submitted even if several rows share the name and creator.
									return result;
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			throw new robertErrorCode("0701",
					"模板下载：表号" + tabId + " 模板名称：" + config_demoName + "抓取失败" + "\n错误如下：" + e.getMessage());
		}
		// Reached when no row matched, or the matching row had no export image or confirm button;
		// this is reported by return value, not by exception.
		System.out.println("未找到对应表号" + tabId + " 模板名称：" + config_demoName + " 创建人：" + config_demoUser);
		return "-1";
	}

	/**
	 * 前往文件下载模块方法
	 * 
	 * @return
	 * @throws Exception
	 */
	private String goFileDownMoudle() throws Exception {
		String result = "1";
		try {
			driver.switchTo().window(windowMainTitle);
			// Runs once per class, after all of that class's export jobs have been submitted.
			Thread.sleep(waitDownJobFinishTime);
			// 睡眠--等待作业完成
			driver.switchTo().frame("header"); // 切换至顶端
			WebElement mymessage = driver.findElement(By.id("myMessageSpan"));
			mymessage.click();
			ChromeDriverUtil.switchToNextWindow(driver);
			System.out.println("进入我的作业模块完成");
		} catch (Exception e) {
			throw new robertErrorCode("0801", "进入我的作业模块失败" + "\n错误如下：" + e.getMessage());
		}
		return result;
	}

	/**
	 * 对比下载数据
	 * 
	 * @param config_demoName
	 * @return
	 * @throws Exception
	 */
	private String DownLoadFile(String config_demoName) throws Exception {
		String result = "0";
		try {
			// Both tabs are clicked again for every template name, so each call reads a freshly
			// shown job table.
			WebElement nocheckBtn = ChromeDriverUtil.waitUnitclickable(driver, driver.findElement(By.id("wcks")));// 未查看作业页签
			nocheckBtn.click();// 点击未查看作业页签
			WebElement tabs_wbgs = driver.findElement(By.id("button_wbgs")); // 外部格式数据
			tabs_wbgs.click();
			WebElement wbgs_outParmObj = ChromeDriverUtil.waitUnitVisibleEle(driver, driver.findElement(By.id("wbgs")));// 外部格式外层对象
			WebElement downInnerTablePar = wbgs_outParmObj.findElement(By.id("table_1")); // 根据ID获取table对象
			String downDemoName = ""; // 下载管理表格中的对应模板名称
			List<WebElement> downTbInnerElement_trArr = downInnerTablePar.findElement(By.ByTagName.tagName("tbody"))
					.findElements(By.ByTagName.tagName("tr")); // 表格中行对象
			for (WebElement downTbInnerElement_tr : downTbInnerElement_trArr) {
				List<WebElement> downTbInnerElement_tdArr = downTbInnerElement_tr
						.findElements(By.ByTagName.tagName("td"));
				// Column 1 holds the template name and column 5 the action links; the first
				// matching row that has a 下载 link is used.
				downDemoName = downTbInnerElement_tdArr.get(1).getText().trim(); // 获取下载表格中模板名称
				if (downDemoName.equals(config_demoName)) { // 找到名称一致的
					WebElement downTbInnerAction = downTbInnerElement_tdArr.get(5);
					List<WebElement> downTbInnerActionBtnArr = downTbInnerAction.findElements(By.tagName("a")); // 获取下载按钮列表
					for (WebElement downTbInnerActionBtn : downTbInnerActionBtnArr) {
						String downTbInnerActionBtnText = downTbInnerActionBtn.getText().trim();
						if (downTbInnerActionBtnText.equals("下载")) {
							downTbInnerActionBtn.click(); // 下载
							System.out.println("模板名称：:" + downDemoName + "下载完成");
							
							// Returns right after the click without waiting for the file, which is
							// why the caller sleeps waitDownFileTime after the whole list.
							return "1";
						}
					}
				}
			}
		} catch (Exception e) {
			throw new robertErrorCode("0801", "作业模块文件下载" + "\n错误如下：" + e.getMessage());
		}
		return result;
	}

	public static void main(String[] args) {
		// period_cd is given as yyyyMM, the form getTableTimeInfo slices into year and month.
		ytb_getData.ytbscript("B_2022.txt", "202209");
	}

}
