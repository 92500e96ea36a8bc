/*
 * Runs a Selenium Chrome session that logs into a web reporting client for each unit listed in a
 * JSON config file. For each unit it selects tasks by name and time, sets each template's report
 * table and period from a YYYYMM string, submits an export job, and then downloads the finished
 * jobs from the job list. ytbscript builds an instance and calls autoGetYtbDataByRobert, which
 * calls the page steps in a fixed order: login, task frame, task selection, template window, then
 * table, time and export per template, then the job window and downloads. The steps share one
 * driver and two window-handle fields that the loop sets and later steps switch back to. Most
 * steps return "1" or throw robertErrorCode with their own code; the driving loop turns any
 * exception into "-1" and quits the driver in its finally block.
 */
package cn.com.welraro.autoRobert.compent;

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

/**
 * One instance owns one browser session, started in the constructor and quit at the end of
 * autoGetYtbDataByRobert, so an instance serves a single run.
 */
public class ytb_getData {
	
	private ChromeDriver driver ;
	
	private static final String downloadTemppath = RobotStaticDefine.downloadTemppath;
	
	private static final String configPath = RobotStaticDefine.configPath;
	
	/**
	 * Holds a window handle, not a title: it is set after each unit's login, and later tasks and
	 * goFileDownMoudle switch back to it.
	 */
	private String windowMainTitle = "";
	
	/**
	 * Handle of the template window opened by switchOutDemoFrame; tableDemodownLoad switches back
	 * to it and refreshes after each export.
	 */
	private String windowDemoTitle = "";
	
	/**
	 * Milliseconds that goFileDownMoudle sleeps before opening the job list, giving the server
	 * time to finish the submitted export jobs.
	 */
	private int waitDownJobFinishTime = 25000;
	
	/**
	 * Milliseconds slept after a unit's download clicks, so the browser can finish writing files
	 * before the next unit's windows close or the driver quits.
	 */
	private int waitDownFileTime = 10000;
	
	public ytb_getData() {
		ChromeDriverUtil build = ChromeDriverUtil.build(RobotStaticDefine.chromeexePath);
		driver = build.getDriver();
	}
	
	/**
	 * The path is plain concatenation with no separator added, so configPath must end with one.
	 * Returns "1" when every unit finishes and "-1" on any caught exception.
	 */
	public static String ytbscript(String scriptName,String period_cd) {
		String result = "1";
		ytb_getData yed = new ytb_getData();
		String configPath = ytb_getData.configPath+scriptName;
		 result = yed.autoGetYtbDataByRobert(configPath,period_cd);
		 return result;
	}
	
	
	/**
	   *  作用：模拟用户登陆系统后台，登陆成功后进入任务管理-》任务切换模块，之后进入外部格式数据管理模块，之后循环点击期数对应的选择下载
	   * 完成下载动作，在下载文件列表中，将下载文件下载下来，保存到指定文件夹
	   * 参数：filepath：配置文件地址；period_cd：期数,格式为YYYYMM
	   * 返回类型：
	   * String:
	   *      1  表示  所有任务运行成功
	   *      -1 表示  运行过程中出现异常
	   */
	private String autoGetYtbDataByRobert(String filepath, String period_cd) {
		
		String result = "1";
		
		String table_type = "";
		
		String isaddReg = "";
		
		String demoName = "";
		
		String demoUser = "";
		
		String taskTime = "";
		//获取要登陆的单位数据信息，classconfigDataArr中存储 url,account,password,以及后续要执行的Task配置信息
		List<LinkedHashMap<String ,String>> classconfigDataArr = getConfigData(filepath);
		
		//存储要下载的模块名称
		List<String> downDemoArr = new ArrayList<>();
		// Only failures from here on become "-1". The config file is read above this block.
		try {
			int classNum = 0;
			//删除上次下载的文件释放磁盘
			FileUtil.delFilesByPath(downloadTemppath, 0);
			for(LinkedHashMap<String, String> classDataMap : classconfigDataArr) {
				downDemoArr.clear();
				// From the second unit on, the previous unit's job window is still open, so extra
				// windows are closed and the remaining one is maximized before the next login.
				if(classNum > 0) {
					ChromeDriverUtil.CloseOtherWindow(driver);
					ChromeDriverUtil.maxWindowSize(driver);
				}
				String url = classDataMap.get("url");
				String account = classDataMap.get("account");
				String password = classDataMap.get("pwd");
				String class_nm = classDataMap.get("class_nm");
				System.out.println("开始处理专业：=="+class_nm);
				// Login failures throw and end the whole run, because nothing inside the loops
				// catches them; the returned string is not checked.
				String loginModuleResult = loginModule(url,account,password);
				// Captured right after login, while focus is on the main page; every later task of
				// this unit returns here.
				windowMainTitle = driver.getWindowHandle();
				String taskStr = classDataMap.get("task");
				int taskNum = 0;
				// The unit's "task" value is itself a JSON array string; each entry supplies
				// taskName, taskTime and demolist.
				List<LinkedHashMap<String,String>> taskDataArr = JsonUtil.Json2List1(taskStr);
				for(LinkedHashMap<String,String> taskDataMap : taskDataArr) {
					// The previous iteration closed the template window, so focus must move back
					// to the main window. The refresh resets its frames, because switchTaskFrame
					// expects to start from the top-level document.
					if(taskNum > 0) {
						driver.switchTo().window(windowMainTitle);
						driver.navigate().refresh();
					}
					String switchTaskModuleFrame =  switchTaskFrame();
					String taskname = taskDataMap.get("taskName");
					String config_tasktime = taskDataMap.get("taskTime");
					//传参 taskname:任务名称, config_tasktime:任务时间
					String tasklogModule = TaskSelModule(taskname,config_tasktime);
					taskTime = config_tasktime;
					// Opens the template module in a new window and moves focus to it; the handle
					// taken on the next line is that new window.
					String SwitchOutModuleFrame = switchOutDemoFrame();
					windowDemoTitle = driver.getWindowHandle();
					String demoStr = taskDataMap.get("demolist");
					// Each demolist entry supplies tabId, table_type, isaddReg, demoName and
					// demoUser. A missing demoName makes trim throw, which ends the run with "-1".
					List<LinkedHashMap<String,String>> demoDataArr = JsonUtil.Json2List1(demoStr);
					for(LinkedHashMap<String,String> dempMap : demoDataArr) {
						String tabId = dempMap.get("tabId");
						table_type = dempMap.get("table_type");
						isaddReg = dempMap.get("isaddReg");
						demoName =  dempMap.get("demoName").trim();
						demoUser = dempMap.get("demoUser");
						// Names collect across all tasks of this unit; the list is cleared for
						// each unit, so a unit looks only for its own templates' downloads.
						if(!downDemoArr.contains(demoName)) {
							downDemoArr.add(demoName);
						}
						//点击对应表号
						String tableDemoSelResult =  tableDemoSel(tabId);
						//根据数据表type，报告期来选择手动输入的时间
						Map<String,String> timeInfoMap =  getTableTimeInfo(period_cd,table_type);
						//设置手动输入的时间
						String tableTimeSelResult =  tableTimeSel(tabId,timeInfoMap);
						//选择上传的模板
						// table_id = 表号
						//demoName = 模板名称
						//demoUser = 上传人
						//isaddReg 是否选择包含法人机构 
						String demodownloadResult = tableDemodownLoad(tabId,demoName,demoUser,isaddReg);
					
					}
					taskNum++;
					// Closes the template window after its templates are exported. Focus stays on
					// the closed window until the next task or goFileDownMoudle switches to
					// windowMainTitle.
					driver.close();
				}
				// Runs once per unit, after all its tasks, so the job window is opened once and
				// every collected template name is looked up in it.
				String gofileDownloadMoudle = goFileDownMoudle();
				String downLoadResult = "";
				for(String downLoadDemoNM : downDemoArr) {
					//下载文件检测
					downLoadResult = DownLoadFile(downLoadDemoNM);
					// "0" means no row in the job table carried this template name; the loop logs
					// it and moves on to the next name.
					if(downLoadResult.equals("0")) {
						System.out.println("模块："+downLoadDemoNM+" 未找到匹配下载作业");
					}
				}
				//等待文件下载完成
				Thread.sleep(waitDownFileTime);
				// A non-zero count makes the next unit close leftover windows first.
				classNum ++;
			}
		}catch (Exception e) {
			System.out.println("配置任务"+filepath+"运行错误！！！\n"+e.getMessage());
			result = "-1";
		}finally {
			// Runs on both success and failure, so the browser process never outlives this method.
			driver.quit();
		}
		return result;
	}
	
	/**
	 * Reads the file as UTF-8 and parses it as a JSON array. Each map is one unit with the keys
	 * url, account, pwd, class_nm and task.
	 */
	private List<LinkedHashMap<String, String>> getConfigData(String filepath) {
		List<LinkedHashMap<String ,String>> configDataArr = new ArrayList<LinkedHashMap<String,String>>();
		String dataStr = FileUtil.readFile1(filepath, "UTF-8");
		configDataArr = JsonUtil.Json2List1(dataStr);
		return configDataArr;
	}

	/**
	* 作用：通过配置文件中给定的URL地址，跳转到目标地址，输入account，pwd，模拟登陆运行ytb客户端
	* 参数：url 配置文件给定的URL地址 ，account 账号  pwd 密码
	* 返回类型：
	* String: 
	*      1  表示登陆成功
	*      登陆失败时抛出 robertErrorCode
	*/
	private String loginModule(String url,String account,String pwd) throws Exception {
		String result = "1";
		//1、根据配置文件中的url地址，设置ytb登陆地址
		try {
			driver.navigate().to(url);
			//2、定位用户名输入框
			WebElement namElement = driver.findElement(By.id("yhid"));
			namElement.sendKeys(account);
			
			//3、定位用户密码输入框
			WebElement pwdElement = driver.findElement(By.id("yhmm"));
			pwdElement.sendKeys(pwd);
			
			//4、定位登陆按钮，执行点击事件
			WebElement submitElement = driver.findElement(By.id("Image17"));
			// The click is not followed by any wait, so the success message only means the form
			// was submitted.
			submitElement.click();
			System.out.println("地址url=="+url+"：登录成功");
		}
		catch(Exception e ) {
			throw new robertErrorCode("0101","地址url=="+url+"：登录失败\n"+"错误如下："+e.getMessage());
		}
		return result;
	}
	/**
	    *  作用：在单位主页内将页面父级定位到树状菜单栏主页面，
	    *      展开任务管理菜单树，进入任务切换子模块，
	    *  之后切换到 main 框架
	    * 返回类型：
	    * 	String 1 表示正常完成，失败时抛出 robertErrorCode
	    */
	private String switchTaskFrame() throws Exception {
		String result = "1";
		try {
			// Assumes focus is at the top-level document. The caller refreshes the main window
			// before every call except the first, which follows directly after login.
			driver.switchTo().frame("tree");
			WebElement taskParFrmae = driver.findElement(By.id("mmAA"));
			WebElement taskPartd_tr = taskParFrmae.findElement(By.tagName("tbody")).
					findElements(By.tagName("tr")).get(0);
			List<WebElement> taskPartd_td = taskPartd_tr.findElements(By.tagName("td"));
			// Clicking the first cell of the first row expands the menu group, which exposes the
			// mmAAA item clicked next.
			taskPartd_td.get(0).click();
			WebElement OuttaskMenu = driver.findElement(By.id("mmAAA"));
			OuttaskMenu.click();
			// "main" is a sibling of "tree", so focus must return to the top level before entering
			// it; TaskSelModule then finds table "one" inside it.
			driver.switchTo().defaultContent();
			driver.switchTo().frame("main");
			System.out.println("进入 任务管理-任务切换模块完成");
		}
		catch(Exception e) {
			throw new robertErrorCode("0201","进入 任务管理-任务切换模块失败\n"+"错误如下："+e.getMessage());
		}
		return result;
	}
	
	
	/**
	 * Pages through the task table. Each pass records the shown page number, scans its rows, and,
	 * if nothing matches, clicks the next-page image and rereads the number. The loop ends when
	 * the number stays the same: either a match left it unchanged, or the last page ignored the
	 * click. Example with three pages and no match: passes record 1, 2 and 3; on page 3 the number
	 * stays 3, and 0302 is thrown. Because that throw is inside the try, the catch rewraps it as
	 * 0301 with its message appended.
	 */
	private String TaskSelModule(String config_taskName,String config_taskTime) throws Exception {
		String result = "1";
		
		
		String taskName = "";
		
		String taskTime = "";
		
		try {
			//1、获取任务切换的table
			WebElement taskTableFrame =  ChromeDriverUtil.waitUnitVisibleEle(driver, driver.findElement(By.id("one")));
			//获取任务切换表格列表的当前页码
			String taskTableCurrentPageNumber = driver.findElement(By.id("displaygoto")).getAttribute("value");
			// "0" makes the first comparison differ, assuming the page field never shows "0", so
			// the first page is always scanned.
			String taskTableFontPageNumber = "0";
			boolean findTaskFlag = false;
			/*
			 *开始遍历任务切换表格，遍历所有页面，找到任务表后，或遍历完所有页后，退出while() 
			 */
			while(!taskTableCurrentPageNumber.equals(taskTableFontPageNumber)) {
			//2、在table中的tbody中判断每条任务数据的名称，找到名称匹配的任务后点击，若为已经选择的任务，则无需确认弹框
				taskTableFrame =  ChromeDriverUtil.waitUnitVisibleEle(driver, driver.findElement(By.id("one")));
				List<WebElement> taskTable_trArr = taskTableFrame.findElement(By.tagName("tbody")).findElements(By.tagName("tr"));
				taskTableFontPageNumber = driver.findElement(By.id("displaygoto")).getAttribute("value");
				for(WebElement taskTable_tr : taskTable_trArr) {
					boolean istaskSel = false;
					// A red row is the currently selected task; choosing it again raises no
					// confirm dialog, so the alert wait below is skipped for it.
					String taskTable_trstyle = taskTable_tr.getAttribute("style");
					// taskTable_trstyle 包含红色字体时，该模块为已选择模块
					if(taskTable_trstyle.indexOf("color: red") > -1) {
						istaskSel = true;
					}
					
					List<WebElement> taskTable_tdArr = taskTable_tr.findElements(By.tagName("td"));
					// Column 0 holds the task name, column 3 its time and column 4 the selection
					// link; both name and time must match the config exactly after trimming.
					taskName = taskTable_tdArr.get(0).getText().trim();
					taskTime = taskTable_tdArr.get(3).getText().trim();
					if(taskName.equals(config_taskName) && taskTime.equals(config_taskTime)) {
						WebElement taskaction = taskTable_tdArr.get(4).findElement(By.tagName("a"));
						taskaction.click();
						if(!istaskSel) {
							Alert alert=ChromeDriverUtil.waitAlertIsPresent(driver);
							alert.accept();
						}
						
						findTaskFlag = true;
						break;
					}
				}
				 //判断当前页是否找到对应任务，找到了之后不再翻页，防止切换到一个不存在的下一页
			     if(!findTaskFlag) {
				//3、遍历完当前页面的table后，点击下一页并重新获取当前页码，页码未变化时退出本循环
				WebElement tablePagationForm = driver.findElement(By.name("missionSwitchForm"));
				
				// The paging images sit in the third table of the form, second row, third cell,
				// and the next-page button is picked by its alt text.
				WebElement tablePagationForm_table1 = tablePagationForm.findElements(By.tagName("table")).get(2);
				
				WebElement tablePagationForm_table1_tr = tablePagationForm_table1.findElement(By.tagName("tbody")).findElements(By.tagName("tr")).get(1);
				
				WebElement tablePagation_td = tablePagationForm_table1_tr.findElements(By.tagName("td")).get(2);
				List<WebElement> tablePagationArr = tablePagation_td.findElements(By.tagName("img"));
				String pagationName = "";
				for(WebElement tablePagation : tablePagationArr) {
					
					pagationName = tablePagation.getAttribute("alt");
					
					if(pagationName.equals("下一页")) {
						tablePagation.click();
						break;
					}
				}
				taskTableCurrentPageNumber = ChromeDriverUtil.waitUnitVisibleEle(driver, driver.findElement(By.id("displaygoto")))
						.getAttribute("value");
			     }
			}
			if(findTaskFlag){
				System.out.println("任务"+config_taskName+",任务时间为"+config_taskTime + " 已匹配完成");
			}
			else {
				throw new robertErrorCode("0302","未找到匹配的任务："+config_taskName+",任务时间为："+config_taskTime);
			}
		}
		catch(Exception e) {
			throw new robertErrorCode("0301","任务选择失败\n"+"错误如下："+e.getMessage());
		}
		return result;
	}

	/**
	 * Returns to the top level and enters the tree frame, expands the external-data menu (mmAO)
	 * and clicks mmAOA, which opens a new window; focus is moved to it. Failures reuse code 0201,
	 * the same code as switchTaskFrame.
	 */
	private String switchOutDemoFrame() throws Exception {
		String result = "1";
		try {
			 driver.switchTo().defaultContent();
			 driver.switchTo().frame("tree");
			 WebElement OutDataParFrmae = driver.findElement(By.id("mmAO"));
			 WebElement OutDataPartd_tr = OutDataParFrmae.findElement(By.tagName("tbody")).
					findElements(By.tagName("tr")).get(0);
			 List<WebElement> outDataPartd_td = OutDataPartd_tr.findElements(By.tagName("td"));
			 outDataPartd_td.get(0).click();
			 WebElement OutDataMenu = driver.findElement(By.id("mmAOA"));
			 OutDataMenu.click();
			 ChromeDriverUtil.switchToNextWindow(driver);
			 System.out.println("进入 外部格式数据-外部格式模板完成");
		 }
		 catch(Exception e) {
			 throw new robertErrorCode("0201","进入 外部格式数据-外部格式模板失败\n"+"错误如下："+e.getMessage());
		 }
		return result;
	}
	
	private String tableDemoSel(String tabId) throws Exception {
		String result = "1";
		try {
			// The element id is the table number itself. Afterwards reportNameSpan is waited on
			// with that number, so the period selects are set only once the chosen table has
			// loaded.
			WebElement tableSelEle = ChromeDriverUtil.waitUnitclickable(driver, driver.findElement(By.id(tabId)));
			tableSelEle.click();
			ChromeDriverUtil.waitTextVisiable(driver, driver.findElement(By.id("reportNameSpan")), tabId);
		}
		catch(Exception e) {
			throw new robertErrorCode("0501","未找到对应表号"+tabId+"的内容\n"+"错误如下："+e.getMessage());
		}
		return result;
	}

	
	/**
	 * Selects the frequency and year options by value, then the report-period option unless the
	 * frequency is "YY". Yearly tables have no period, so that key is absent from the map. A
	 * missing option makes Select throw, which becomes 0601 with the attempted values in the
	 * message.
	 */
	private String tableTimeSel(String tabId,Map<String,String> timeInfoMap) throws Exception {
		String result = "1";
		String freqVal = "";
		String currentYearVal = "";
		String repeNameVal = "";
		
		try {
			freqVal = timeInfoMap.get("freqVal");
			currentYearVal = timeInfoMap.get("currentYearVal");
			Select freqsel = new Select(driver.findElementById("freq"));
			freqsel.selectByValue(freqVal);
			Select currentYearSel = new Select(driver.findElementById("currentYear"));
			currentYearSel.selectByValue(currentYearVal);
			if(!freqVal.equals("YY")) {
				repeNameVal = timeInfoMap.get("repeNameVal");
				Select repeNameSel = new Select(driver.findElementById("repeName"));
				repeNameSel.selectByValue(repeNameVal);
			}
		}
		catch(Exception e) {
			throw new robertErrorCode("0601","未找到对应表号"+tabId
					+"的对应的报告期(类型："+freqVal+",年份："+currentYearVal+",时间："+repeNameVal+"\n"+"错误如下："+e.getMessage());
		}
		return result;
	}
	
	/**
	    *根据财务流水期数来设置手动录入的时间
	    *传入参数：
	    * period_cd =  期数，格式为YYYYMM
	    * table_type =  1:年度报表   2：月度报表   3：季度报表    4半年度报表
	    * 
	    */
	private Map<String, String> getTableTimeInfo(String period_cd, String table_type) {
			Map<String, String> timeInfoMap = new HashMap<>();
			String year = "";
			String month = "";
			String timeFlag = "";
			String typeKey = table_type;
			switch(typeKey) {
			//1、table_type为年报
			case "1":
				timeFlag = "YY";
				year = period_cd.substring(0, 4);
				//设置type
				timeInfoMap.put("freqVal", timeFlag);
				//设置年份
				timeInfoMap.put("currentYearVal", year);
				//由于年报不存在报告期，故不设置报告期
				break;
			//2、table_type为月报
			case "2":
				timeFlag = "MM";
				year = period_cd.substring(0, 4);
				month = period_cd.substring(4, 6)+timeFlag;
				//设置type
				timeInfoMap.put("freqVal", "MM");
				//设置年份
				timeInfoMap.put("currentYearVal", year);
				//设置月份
				timeInfoMap.put("repeNameVal", month);
				
				break;
			//3、table_type为季报
			case "3":
				timeFlag = "SS";
				year = period_cd.substring(0, 4);
				month = period_cd.substring(4, 6);
				
				// 设置季报标识
				String seasonVal = "0"+(Integer.parseInt(month)/3) + timeFlag;
				
				//设置type
				timeInfoMap.put("freqVal", "MM");
				//设置年份
				timeInfoMap.put("currentYearVal", year);
				//设置报告期--季报
				timeInfoMap.put("repeNameVal", seasonVal);
				break;
			//4、table_type为半年报
			case "4":
				timeFlag = "HY";
				year = period_cd.substring(0, 4);
				month = period_cd.substring(4, 6);
				// 设置半年报标识
				String halfyearVal = "0"+(Integer.parseInt(month)/6) + timeFlag;
				//设置type
				timeInfoMap.put("freqVal", "MM");
				//设置年份
				timeInfoMap.put("currentYearVal", year);
				//设置报告期--半年报
				timeInfoMap.put("repeNameVal", halfyearVal);
				break;
			}
			return timeInfoMap;
	}
	
	
	/**
	   *作用：在表号选择完成后，根据模板名称与创建人找到对应的模板，提交导出任务
	   * 参数：tabId：表号，config_demoName:模板名称，config_demoUser：创建人，isaddReg：是否勾选包含法人机构
	   * 返回类型：
	   * String: 
	   *      1  表示下载任务提交成功
	   *      -1 表示未找到对应模板
	   */
	private String tableDemodownLoad(String tabId, String config_demoName,
			String config_demoUser,String isaddReg) throws Exception {
		// Columns: 1 is the template name, 4 the creator, and 5 the actions cell holding the gljg
		// checkbox and the action images. Only the first row matching both name and creator is
		// used.
		String result = "1";
		
		String demoName = "";
		try {
			WebElement tabledDemoPar = ChromeDriverUtil.waitUnitVisibleEle(driver, driver.findElement(By.id("mblbTable")));
			
			List<WebElement> tabledDemoPar_trArr = tabledDemoPar.findElement(By.tagName("tbody"))
					.findElements(By.tagName("tr"));
			
			String democreater = "";
			String demoactionTitle = "";
			for(WebElement tabledDemoPar_tr : tabledDemoPar_trArr) {
				List<WebElement> tabledDemoPar_tdArr = tabledDemoPar_tr.findElements(By.tagName("td"));
				
				demoName = tabledDemoPar_tdArr.get(1).getText().trim();
				
				democreater = tabledDemoPar_tdArr.get(4).getText().trim();
				
				if(demoName.equals(config_demoName) && democreater.equals(config_demoUser)) {
					WebElement tabledDemoactionPar = tabledDemoPar_tdArr.get(5);
					// With "1" the checkbox is ticked if it is clear. Any other value leaves the
					// checkbox in whatever state the page shows.
					if(isaddReg.equals("1")) {
						WebElement isOutRegCdBu =tabledDemoactionPar.findElement(By.name("gljg"));
						boolean isSelected = isOutRegCdBu.isSelected();
						if(!isSelected) {
							isOutRegCdBu.click();
						}
					}
					List<WebElement> tabledDemoactionArr = tabledDemoactionPar.findElements(By.tagName("img"));
					for(WebElement tabledDemoaction : tabledDemoactionArr) {
						demoactionTitle = tabledDemoaction.getAttribute("title");
						if(demoactionTitle.equals("导出数据")) {
							//找到对应模板 点击导出按钮
							tabledDemoaction.click();
							
							//在弹出的对话框中找到确认按钮
							WebElement exportbuttonpane = 
									ChromeDriverUtil.waitUnitVisibleEle(driver, driver.findElement(By.className("ui-dialog-buttonpane")));
							List<WebElement> exportbuttonArr = exportbuttonpane.findElements(By.tagName("span"));
							for(WebElement exportbuttonEle : exportbuttonArr) {
								String exportbuttonText = exportbuttonEle.getText().trim();
								if(exportbuttonText.equals("确认")) {
									exportbuttonEle.click();
									Alert alert=ChromeDriverUtil.waitAlertIsPresent(driver);
									alert.accept();
									System.out.println("表号："+tabId+" 模板名称："+config_demoName+" 创建人："+config_demoUser+" 进入下载任务");
									//点击确认之后，刷新页面继续等待下个任务
									driver.switchTo().window(windowDemoTitle);
									driver.navigate().refresh();
									return result;
								}
							}
						}
					}
				}
			}
		}
		catch(Exception e) {
			throw new robertErrorCode("0701","模板下载：表号"+tabId+" 模板名称："+config_demoName+"抓取失败\n"+"错误如下："+e.getMessage());
		}
		System.out.println("未找到对应表号"+tabId+" 模板名称："+config_demoName+" 创建人："+config_demoUser);
		// Reached when no row, export image or confirm button matched; the caller does not check
		// this value, so the name stays queued for download.
		return "-1";
	}
	
	private String goFileDownMoudle() throws Exception {
		String result = "1";
		try {
			// Switches by the handle saved after login, since focus may still be on the closed
			// template window. The fixed sleep is the only wait for export jobs; jobs still
			// running then have no download link.
			driver.switchTo().window(windowMainTitle);
			//等待一段时间，直到下载任务完成了进行下一步动作
			Thread.sleep(waitDownJobFinishTime);
			// The header frame holds myMessageSpan, which opens the job list in a new window;
			// focus is moved there for DownLoadFile.
			driver.switchTo().frame("header");
			WebElement mymessage = driver.findElement(By.id("myMessageSpan"));
			mymessage.click();
			ChromeDriverUtil.switchToNextWindow(driver);
			System.out.println("进入我的作业模块完成");
		}
		catch(Exception e) {
			throw new robertErrorCode("0801","进入我的作业模块失败\n"+"错误如下："+e.getMessage());
		}
		return result;
	}
	/**
	   *作用：在 我的作业-》外部文件下载 的table中，找到对应模板并点击下载
	   *传入参数：
	   * config_demoName 模板名称
	   * 模板返回：
	   * String
	   *      0：没找到对应模板。1：找到对应模板且已点击下载
	   */
	private String DownLoadFile(String config_demoName) throws Exception {
		String result = "0";
		try {
			 WebElement nocheckBtn = ChromeDriverUtil.waitUnitclickable(driver, driver.findElement(By.id("wcks")));
			 nocheckBtn.click();
			 WebElement tabs_wbgs = driver.findElement(By.id("button_wbgs"));
			 tabs_wbgs.click();
			 WebElement wbgs_outParmObj = ChromeDriverUtil.waitUnitVisibleEle(driver, driver.findElement(By.id("wbgs")));
			 WebElement downInnerTablePar = wbgs_outParmObj.findElement(By.id("table_1"));
			 String downDemoName = "";
			 List<WebElement> downTbInnerElement_trArr = downInnerTablePar.findElement(By.tagName("tbody")).findElements(By.tagName("tr"));

			 for(WebElement downTbInnerElement_tr : downTbInnerElement_trArr) {
				 List<WebElement> downTbInnerElement_tdArr = downTbInnerElement_tr.findElements(By.tagName("td"));
				 downDemoName = downTbInnerElement_tdArr.get(1).getText().trim();
				 if(downDemoName.equals(config_demoName)) {
					 WebElement downTbInnerAction = downTbInnerElement_tdArr.get(5);
					 List<WebElement> downTbInnerActionBtnArr = downTbInnerAction.findElements(By.tagName("a"));
					 for(WebElement downTbInnerActionBtn :downTbInnerActionBtnArr) {
						 String downTbInnerActionBtnText = downTbInnerActionBtn.getText().trim();
						 if(downTbInnerActionBtnText.equals("下载")) {
							 downTbInnerActionBtn.click();
							 System.out.println("模板名称：:"+downDemoName+"下载完成");
							 return "1";
						 }
					 }
				 }
			 }
		}
		catch(Exception e) {
			throw new robertErrorCode("0801","作业模块文件下载\n"+"错误如下："+e.getMessage());
		}
		return result;
	}
	
	/**
	 * Runs the config file B_2022.txt for period 202209 and discards the "1"/"-1" result.
	 */
	public static void main(String[] args) {
		ytb_getData.ytbscript("B_2022.txt","202209");
	}
}
