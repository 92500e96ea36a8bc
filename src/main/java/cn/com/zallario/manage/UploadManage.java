/*
 * Loads rows into target databases from uploaded Excel or text files, and from source databases,
 * following case workbooks kept under StaticDefine.uploadCasePath. Sheet 0 of a workbook lists the
 * case rows, and each row's sheet_index points to a sheet that maps file columns to table columns.
 * For each load, an entry point opens connections and runs configured pre-SQL and pre-tasks. It
 * then turns the mapping into index-keyed name, type, default and key maps and hands them, with
 * the data, to UpdateDbDate, FileUtil, ExcelUtil or EtlCaseDao for writing. After that it runs
 * post-SQL, item tasks and deferred final tasks, then records an upload log and prunes log entries
 * older than one month. The loading entry points are synchronized static methods, so they
 * serialize on the class lock.
 */
package cn.com.zallario.manage;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.ListMapUtil;
import cn.com.brisarex.SoftRegister;
import cn.com.brisarex.SystemFunction;
import cn.com.brisarex.file.FileUtil;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.db.mult.db.AbstractConnect;
import cn.com.db.mult.db.MDBAUtil;
import cn.com.welraro.execl.ExcelUtil;
import cn.com.welraro.tree.DTree;
import cn.com.welraro.tree.TreeGrid;
import cn.com.quabedex.task.TaskServiceMain;
import cn.com.zallario.StaticDefine;
import cn.com.zallario.dao.EtlCaseDao;
import cn.com.zallario.dao.UploadCaseDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import javax.servlet.http.HttpServletRequest;

public class UploadManage {
	/**
	 * Joins column indexes and column names into the comma lists that the file readers split
	 * again, and replaces ";" in ETL id lists.
	 */
	private static final String SEPARATOR = ","; //分隔符
	/**
	 * Separates a start-row range such as "3-100" so that only its first number, 3, is used as the
	 * start row.
	 */
	private static final String CONNECTOR = "-"; //连接符
	/**
	 * A file whose FileUtil.getFileSize result is above this threshold takes the streaming
	 * big-file path instead of being read into memory first.
	 */
	private static final double FILE_SIZE = 20; //文件大小系统阀值

	/**
	 * 数据处理函数:ETL数据更新
	 * @param ids
	 * @return
	 */
	public synchronized static String etlDataUpdate(String ids) {
		// Runs each ETL item named in ids against its own target connection and a source
		// connection described by upload_xml. For every case row on sheet 0 of the item's
		// workbook, it runs pre-tasks, builds the column mapping, runs stage "-1" SQL, copies
		// source data, runs stage "1" SQL and runs the item tasks. The final tasks collected from
		// all rows run once per item. Results reach only the upload log, never the return value.
		String str = "";
		String msg = "";
		// Both ";" and "," separate ids here, so "12;15" is passed on as "12,15".
		List<LinkedHashMap<String, String>> itemLi = UploadCaseDao.getEtlItemData(ids.replaceAll(";", SEPARATOR));

		String upload_xml = "";
		String caseFile = "";
		String sheet_index = "";
		List<LinkedHashMap<String, String>> casecolmapping = null;
		List<LinkedHashMap<String, String>> finalTaskLi = null;
		AbstractConnect aimdba = null;
		AbstractConnect sourcedba = null;
		EtlCaseDao ecd = new EtlCaseDao();
		String pre_sqls = "";
		List<LinkedHashMap<String, String>> preSqlLi = null;
		for (LinkedHashMap<String, String> item : itemLi) {
			// The log text is reset for each item, so every item gets its own log record.
			str = "";
			upload_xml = item.get("upload_xml");
			
			aimdba = MDBAUtil.getMDBA(item.get("db_type"), item.get("conn_url"), item.get("conn_db"), item.get("conn_user"), item.get("conn_password"));
			// Null here means either an empty upload_xml or a connection that could not be opened.
			sourcedba = getSourceDba(upload_xml);
			if (sourcedba == null) {
				str += (upload_xml + "当前数据连接失败,请查看配置参数!");
				// ETL runs log under user id "0" with no upload file name. The target connection
				// opened above is closed before the item is skipped.
				insertUploadLog(str, "0", item.get("upload_id"), "", item.get("update_type"));
				aimdba.closeConn();
				continue;
			}
			
			caseFile = StaticDefine.uploadCasePath + item.get("excel_path");
			// Sheet 0 of the case workbook holds one case row per table to load; "1-" selects all
			// rows and all columns from the first.
			List<LinkedHashMap<String, String>> caseLi = ExcelUtil.readExcel2(caseFile, 0, "1-", "1-");
			
			finalTaskLi = new ArrayList<LinkedHashMap<String, String>>();
			for (LinkedHashMap<String, String> caseRow : caseLi) {
				// pre_sqls is an optional column. When it is absent, preSqlLi stays null and both
				// execPreSqlLi calls below return at once without running anything.
				if (caseRow.containsKey("pre_sqls")) {
					pre_sqls = caseRow.get("pre_sqls");
					preSqlLi = JsonUtil.Json2List1(pre_sqls);
				} else {
					preSqlLi = null;
				}
				
				List<LinkedHashMap<String, String>> preTaskLi = JsonUtil.Json2List1(caseRow.get("pre_task"));
				// A task list result of "1" means success; any other text is appended to the
				// item's log.
				msg = TaskServiceMain.exeTaskLi(preTaskLi, false);
				if (!msg.equals("1")) {
					str += msg;
				}
				
				List<LinkedHashMap<String, String>> itemTaskLi = JsonUtil.Json2List1(caseRow.get("item_task"));
				// Moves the tasks marked isfinal "1" out of itemTaskLi into finalTaskLi, so that a
				// final task named by several case rows runs once, after the last row.
				addFinalTast(itemTaskLi, finalTaskLi);
				
				sheet_index = caseRow.get("sheet_index");
				// The sheet named by sheet_index holds this case row's column mapping, with its
				// first row read as headers.
				casecolmapping = ExcelUtil.readExcel2(caseFile, Integer.parseInt(sheet_index), "1-", "1-");
				LinkedHashMap<Integer, String> colnamemap = new LinkedHashMap<Integer, String>();
				LinkedHashMap<Integer, String> coltypemap = new LinkedHashMap<Integer, String>();
				LinkedHashMap<Integer, String> coldefvalmap = new LinkedHashMap<Integer, String>();
				LinkedHashMap<String, String> sourcecol = new LinkedHashMap<String, String>();
				List<Integer> pkIndexLi = new ArrayList<Integer>();
				List<LinkedHashMap<String, String>> aimColsFunLi = new ArrayList<LinkedHashMap<String, String>>();
				// Fills the empty maps and lists above; only the index-keyed maps are shared with
				// the data reader below.
				dealCaseCol(casecolmapping, colnamemap, coltypemap, coldefvalmap, sourcecol, pkIndexLi, aimColsFunLi);
				// Runs the stage "-1" statements without commit and removes them from preSqlLi, so
				// the stage "1" call after the load sees only the entries that are left.
				str += execPreSqlLi(aimdba, "-1", preSqlLi); 
				// A pagetable value of "1" selects the paged extraction from the source; any other
				// value reads the source in one pass.
				if (caseRow.get("pagetable").equals("1")) {
					str += ecd.getEtlSourceDataByPagation(sourcedba, casecolmapping, aimdba, caseRow, colnamemap, coltypemap, coldefvalmap, sourcecol, pkIndexLi, aimColsFunLi);
				} else {
					str += ecd.getEtlSourceData(sourcedba, casecolmapping, aimdba, caseRow, colnamemap, coltypemap, coldefvalmap, sourcecol, pkIndexLi, aimColsFunLi);
				}
				str += execPreSqlLi(aimdba, "1", preSqlLi);
				// Only the non-final item tasks are left in itemTaskLi at this point, and they run
				// right after this case row's load.
				msg = TaskServiceMain.exeTaskLi(itemTaskLi, false);
			}
			msg = TaskServiceMain.exeTaskLi(finalTaskLi, false);
			if (!msg.equals("1")) {
				str += msg;
			}
			
			// Both connections are closed before the log is written.
			aimdba.closeConn();
			sourcedba.closeConn();
			insertUploadLog(str, "0", item.get("upload_id"), "", item.get("update_type"));
			str = null;
			caseLi = null;
		}
		itemLi = null;
		finalTaskLi = null;
		casecolmapping = null;
		// The result is always "1"; the outcome of each item is recorded only in its upload log.
		return "1"; 
	}
	
	/**
	 * Splits mapping rows into two kinds. Rows with a col_name but no case_field become constant
	 * columns in aimColsFunLi, holding a resolved default and colpk "1" or "0". Every other named
	 * row gets the next index, counted only over source-mapped rows. For example, rows (a→A),
	 * (empty→B), (c→C, pk) give colnamemap {0:A, 1:C}, pkIndexLi [1] and one aimColsFunLi entry
	 * for B. Rows without a col_name are skipped. The result is always an empty string.
	 */
	private static String dealCaseCol(List<LinkedHashMap<String, String>> colmapping, 
			                          LinkedHashMap<Integer, String> colnamemap, LinkedHashMap<Integer, String> coltypemap, 
			                          LinkedHashMap<Integer, String> coldefvalmap, LinkedHashMap<String, String> sourcecol, 
			                          List<Integer> pkIndexLi, List<LinkedHashMap<String, String>> aimColsFunLi
			) {
		String str = "";
		String case_field = "";
		String col_name = "";
		String col_type = "";
		String col_pk = "";
		String default_val = "";
		int i = 0;
		for (LinkedHashMap<String, String> cm : colmapping) {
			case_field = cm.get("case_field");
			col_name = cm.get("col_name");
			col_type = cm.get("col_type");
			// Every mapping row needs a col_pk cell, because trim is called on it directly.
			col_pk = cm.get("col_pk").trim();
			default_val = cm.get("default_val");
			
			if (StringUtil.isNull(col_name)) {
				continue;
			}
			if (StringUtil.isNull(case_field)) {
				LinkedHashMap<String, String> aimColsFun = new LinkedHashMap<String, String>();
				aimColsFun.put("aimcol", col_name);
				aimColsFun.put("coltype", col_type);
				aimColsFun.put("val", SystemFunction.repSysFuncVal(null, default_val));
				if (col_pk.equals("1")) {
					aimColsFun.put("colpk", "1");
				} else {
					aimColsFun.put("colpk", "0");
				}
				aimColsFunLi.add(aimColsFun);
				continue;
			}
			
			colnamemap.put(i, col_name);
			coltypemap.put(i, col_type);
			// Only a non-empty default is resolved through SystemFunction.repSysFuncVal and stored
			// against the index. An empty default leaves the index out of coldefvalmap.
			if (!StringUtil.isNull(default_val)) {
				default_val = SystemFunction.repSysFuncVal(null, default_val);
				coldefvalmap.put(i, default_val);
			}

			// Keys are lowercased source field names. The value is the resolved default, or the
			// raw cell when the default is empty.
			sourcecol.put(case_field.toLowerCase(), default_val);
			if (col_pk.equals("1")) {
				pkIndexLi.add(i);
			}
			i++;
		}
		return str;
	}
	
	/**
	 * Parses upload_xml as a JSON object carrying the same db_type and conn_* keys as an item row.
	 * Returns null both for empty input and when the connect object has no open myConn.
	 */
	private static AbstractConnect getSourceDba(String upload_xml) {
		AbstractConnect dba = null;
		if (StringUtil.isNull(upload_xml)) {
			return dba;
		}
		LinkedHashMap<String, String> item = JsonUtil.parseJSON2Map(upload_xml);
		dba = MDBAUtil.getMDBA(item.get("db_type"), item.get("conn_url"), item.get("conn_db"), item.get("conn_user"), item.get("conn_password"));
		if (dba.myConn == null) {
			return null;
		}
		return dba;
	}
	/**
	 * 数据处理函数:批量切分数据上传
	 * @param userId
	 * @param itemId
	 * @param backFile
	 * @param uploadPath
	 * @param uploadFiles
	 * @param extParam
	 * @return
	 */
	public synchronized static String batchUploadUpdate(String userId, String itemId, String backFile,
			                                                         String uploadPath, String uploadFiles, String extParam ) {
		// Loads the item's configuration row by id, serializes it to JSON and delegates as batch
		// type "0" with no case row.
		String configParam = JsonUtil.mapToString(UploadCaseDao.getUploadItemData(itemId));
		return batchUploadUpdate(userId, itemId, "0", backFile, uploadPath, uploadFiles, configParam, extParam, null);
	}
	
	/**
	 * 数据处理函数:批量切分数据上传
	 * @param userId
	 * @param curItemId
	 * @param curItemType
	 * @param backFile
	 * @param uploadPath
	 * @param uploadFiles
	 * @param configParam
	 * @param extParam
	 * @param caseRow
	 * @return
	 */
	public synchronized static String batchUploadUpdate(String userId, String curItemId, String curItemType, String backFile,
			                                                         String uploadPath, String uploadFiles, String configParam, String extParam, String caseRow ) {
		// A curItemType of "0" loads a batch of files, matching each file to a case row of the
		// workbook by its name. Any other value loads one file using the caseRow JSON and its
		// mapping sheet. Tasks from task_param marked isfinal "-1" run before the load, and the
		// rest run after the connection is closed. Batch uploads then delete the files under
		// uploadPath.
		String flg = "";
		// When registration validation fails, the method returns the expiry message instead of "1"
		// and opens no connection.
		if (!SoftRegister.regValidate()) {
			System.out.println("软件已到期,请联系供应商!!");
			flg = "软件已到期,请联系供应商!!";
			return flg;
		}
		LinkedHashMap<String, String> configmap = JsonUtil.parseJSON2Map(configParam);
		String db_type = configmap.get("db_type");
		String conn_url = configmap.get("conn_url");
		String conn_db = configmap.get("conn_db");
		String conn_user = configmap.get("conn_user");
		String conn_password = configmap.get("conn_password");
		String caseFile = configmap.get("excel_path"); //批量表上传配置文件
		String task_param = configmap.get("task_param");

		LinkedHashMap<String, String> extParamap = JsonUtil.parseJSON2Map(extParam);
		AbstractConnect mdba = MDBAUtil.getMDBA(db_type, conn_url, conn_db, conn_user, conn_password);
		
		List<LinkedHashMap<String, String>> taskLi = null;
		if (!StringUtil.isNull(task_param)) {
			taskLi = JsonUtil.Json2List1(task_param);
			// Replaces each "&key" in the tasks' param_item with the matching extra parameter
			// value.
			InnerReplace.replaceExtParam(extParamap, taskLi);
		}
		if (!StringUtil.isNull(taskLi)) {
			List<LinkedHashMap<String, String>> tempTaskLi = new ArrayList<LinkedHashMap<String, String>>();
			List<LinkedHashMap<String, String>> tempTaskLi1 = new ArrayList<LinkedHashMap<String, String>>();
			for (LinkedHashMap<String, String> tmpa : taskLi) {
				// Tasks marked isfinal "-1" run at once, before any data is loaded, and their
				// result is not checked.
				if (tmpa.containsKey("isfinal") && tmpa.get("isfinal").equals("-1")) {
					tempTaskLi.add(tmpa);
				} else {
					tempTaskLi1.add(tmpa);
				}
			}
			if (!StringUtil.isNull(tempTaskLi)) {
				TaskServiceMain.exeTaskLi(tempTaskLi, false);
			}
			taskLi = null;
			// From here taskLi holds only the tasks that run after the load.
			taskLi = tempTaskLi1;
		}
		
		if (!curItemType.equals("0")) {
			LinkedHashMap<String, String> caseRowmap = JsonUtil.parseJSON2Map(caseRow);
			// Only keys that the case row already has are overridden. For example, extras
			// {"conn_table":"t2","x":"1"} replace conn_table and ignore x.
			for (String str : extParamap.keySet()) {
				if (caseRowmap.containsKey(str)) {
					caseRowmap.put(str, extParamap.get(str));
				}
			}

			String sheet_index = caseRowmap.get("sheet_index");
			List<LinkedHashMap<String, String>> colmapping = ExcelUtil.readExcel2(StaticDefine.uploadCasePath + caseFile, Integer.parseInt(sheet_index), "1-", "1-");
			// runType true makes updateSingleItemData write its own upload log, and null means
			// final tasks stay in the item's own task list.
			flg = updateSingleItemData(mdba, true, userId, curItemId, backFile, uploadPath, uploadFiles, extParamap, caseRowmap, colmapping, null);
			extParamap = null;
			caseRowmap = null;
		} else {
			flg = updateBatchTableDataByFiles(mdba, userId, curItemId, backFile, uploadPath, uploadFiles, extParamap, caseFile);
		}
		// The connection is closed before the post-load tasks run, so those tasks cannot reuse it.
		mdba.closeConn();
		if (!StringUtil.isNull(taskLi)) {
			TaskServiceMain.exeTaskLi(taskLi, false);
		}
		if (curItemType.equals("0")) {
			// Only batch uploads delete their files under uploadPath; single-item uploads keep
			// them.
			FileUtil.delFilesByPath(uploadPath, 1);
		}
		// In single mode flg is the log text, which is empty on full success. In batch mode it is
		// "1" or "0". An empty flg is reported as "1".
		if (StringUtil.isNull(flg)) {
			flg = "1";
		}
		configmap = null;
		return flg;
	}
	/**
	 * 方法说明：获取上传模板配置信息
	 */
	public static String getUploadCase(String uploadType) {
		// Returns the case rows for an upload type as a JSON array string.
		List<LinkedHashMap<String, String>> item = UploadCaseDao.getCaseData(uploadType);
		return JsonUtil.listToString(item);
	}
	/**
	 * 方法说明：获取上传模板配置信息
	 */
	public static String getCaseByConds(String uploadType, String conds) {
		// Same as getUploadCase, narrowed by a condition string passed through unchanged to
		// UploadCaseDao.
		List<LinkedHashMap<String, String>> item = UploadCaseDao.getCaseItemDataByCond(uploadType, conds);
		return JsonUtil.listToString(item);
	}
	/**
	 * 方法说明：获取上传日志配置信息
	 */
	public static String getUploadLogData(String uploadId, String userid) {
		// Returns the log rows of one case item for one user as a JSON array string.
		List<LinkedHashMap<String, String>> item = UploadCaseDao.getUploadLogData(uploadId, userid);
		return JsonUtil.listToString(item);
	}
	/**
	 * 方法说明：获取上传模板配置信息
	 */
	public static String getUploadCaseByUserId(String userId, String uploadType) {
		List<LinkedHashMap<String, String>> item = UploadCaseDao.getCaseDataByUserId(userId, uploadType);
		return JsonUtil.listToString(item);
	}

	/**
	 * 方法说明：获取上传模板配置信息
	 */
	public static String getUploadTreeCaseByUserId(String userId, String uploadType) {
		// Any exception from the query or the tree grid builder is printed, and an empty string is
		// returned.
		String str = "";
		try {
			List<LinkedHashMap<String, String>> item = UploadCaseDao.getCaseDataByUserId(userId, uploadType);
			str = TreeGrid.getTreeGridData("upload_id", "dept_name", "upload_name",item);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return str;
	}
	
	/**
	 * 方法说明：获取上传模板配置信息
	 */
	public static String getUploadTreeCaseByUserId(String userId) {
		// Unlike the overload above, this one catches nothing, so exceptions reach the caller.
		List<LinkedHashMap<String, String>> item = UploadCaseDao.getCaseDataByUserId(userId);
		return TreeGrid.getTreeGridData("upload_id", "dept_name", "upload_name",item);
	}
	
	public static String getCaseItemId() {
		return UploadCaseDao.getNextAuthId();
	}
	
	public static String getUserNameById(String userId) {
		return UploadCaseDao.getUserNameById(userId);
	}
	
	public static String getDeptNameById(String userId) {
		return UploadCaseDao.getDeptNameById(userId);
	}
	public static String getSysUserTable(String db_type, String conn_url, String conn_db, String conn_user, String conn_password) {
		String str = "";
		// The connect object is chosen by database type alone; getUserTable receives the
		// connection details itself. An empty result yields an empty string.
		AbstractConnect mdba = MDBAUtil.getMDBA(db_type);
		List<LinkedHashMap<String, String>> li = mdba.getUserTable(conn_url, conn_db, conn_user, conn_password);
		if (!StringUtil.isNull(li)) {
			str = JsonUtil.listToString(li);
		}
		return str;
	}

	public static String getSysTableColInfo(String db_type, String conn_url, String conn_db, String conn_table, String conn_user, String conn_password) {
		AbstractConnect mdba = MDBAUtil.getMDBA(db_type);
		List<LinkedHashMap<String, String>> li = mdba.getUserTableCol(conn_url, conn_db, conn_table, conn_user, conn_password);
		return JsonUtil.listToString(li);
	}
	public static String getTableRecordNumb(String db_type, String conn_url, String conn_db, String conn_table, String conn_user, String conn_password) {
		AbstractConnect mdba = MDBAUtil.getMDBA(db_type, conn_url, conn_db, conn_user, conn_password);
		// The count query has one column, so the loop below ends with that column's value from the
		// only row, or an empty string when no row comes back.
		String sql = "SELECT COUNT(1) NUMBS FROM " + conn_table;
		List<LinkedHashMap<String, String>> li = mdba.get_ArrayLinkedList(sql);
		String str = "";
		for (LinkedHashMap<String, String> row : li) {
			for (String col : row.keySet()) {
				str = row.get(col);
			}
		}
		mdba.closeConn();
		return str;
	}
	public static String getTableData(String db_type, String conn_url, String conn_db, String conn_table, String conn_user, String conn_password, String startRow, String endRow, String sortString) {
		// The row bounds and the sort string go unchanged to the connect object's getTableData.
		AbstractConnect mdba = MDBAUtil.getMDBA(db_type);
		List<LinkedHashMap<String, String>>  li = mdba.getTableData(conn_url, conn_db, conn_table, conn_user, conn_password, startRow, endRow, sortString);
		return JsonUtil.listToString(li);
	}
	
	public static String writeExcelByTableData(String db_type, String conn_url, String conn_db, String conn_table, String conn_user, String conn_password, String sortString, String colmapping) {
		AbstractConnect mdba = MDBAUtil.getMDBA(db_type);
		// Exports only the rows that getTableData returns for bounds "1" and "30". The colmapping
		// JSON supplies each column's header text (desc) and type, keyed by name.
		List<LinkedHashMap<String, String>>  li = mdba.getTableData(conn_url, conn_db, conn_table, conn_user, conn_password, "1", "30", sortString);
		List<LinkedHashMap<String, String>> colsLi = JsonUtil.Json2List1(colmapping);
		LinkedHashMap<String, String> colsname = new LinkedHashMap<String, String>();
		LinkedHashMap<String, String> colstype = new LinkedHashMap<String, String>();
		for (LinkedHashMap<String, String> cmap : colsLi) {
			colsname.put(cmap.get("name"), cmap.get("desc"));
			colstype.put(cmap.get("name"), cmap.get("type"));
		}
		// The file name is the table name with special characters removed plus ".xls", written
		// under downloadPath. Only the name is returned, for the caller to build a download link.
		String filename = StringUtil.delSpecialStr(conn_table, null, "");
		filename += ".xls";
		ExcelUtil.writeExcel(StaticDefine.downloadPath + filename, colsname, colstype, li);
		return filename;
	}
	
	public synchronized static String updateTableDataByFile(String userId, String curItemId, String db_type, String conn_url, String conn_db, String conn_table, 
			String conn_user, String conn_password, String uploadFile,  String colmapping,
			String aimColsFun, String sheet, String startRow, String updateType, String ignoreType) {
		// Loads one sheet of an uploaded Excel file into conn_table. colmapping is a JSON array of
		// {aimcol, coltype, default_val, colpk, caseid}, where caseid is the file column to read.
		// The constants in aimColsFun are resolved for this user first. Returns "1" when the
		// writer's message is empty or "1", and "0" otherwise. An exception closes the connection
		// and returns "0" without writing a log.
		String filename = StaticDefine.uploadPath + uploadFile;
		String rst = "0";
		AbstractConnect mdba = null;
		try {
			List<LinkedHashMap<String, Object>> cli = JsonUtil.parseJSON2List(colmapping);
			List<LinkedHashMap<String, String>> aimColsFunLi = JsonUtil.Json2List1(aimColsFun);
			String fval = "";
			for (Map<String, String> fmap : aimColsFunLi) {
				fval = fmap.get("val");
				fmap.put("val", SystemFunction.getFuncVal(userId, fval));
			}
			int[] colArr = new int[cli.size()];
			
			LinkedHashMap<Integer, String> colnamemap = new LinkedHashMap<Integer, String>();
			LinkedHashMap<Integer, String> coltypemap = new LinkedHashMap<Integer, String>();
			LinkedHashMap<Integer, String> coldefvalmap = new LinkedHashMap<Integer, String>();
			List<Integer> pkIndex = new ArrayList<Integer>(); //无该参数时为空
			int i = 0;
			for (LinkedHashMap<String, Object> o : cli) {
				colnamemap.put(i, String.valueOf(o.get("aimcol")));
				coltypemap.put(i, String.valueOf(o.get("coltype")));
				
				if (!StringUtil.isNull(String.valueOf(o.get("default_val")))) {
					coldefvalmap.put(i, String.valueOf(o.get("default_val")));
				}
				if (String.valueOf(o.get("colpk")).equals("1")) {
					pkIndex.add(i);
				}
				// colArr[i] holds the file column for target column i, so each row read below
				// lines up with the indexes used in colnamemap.
				colArr[i++] = Integer.parseInt(String.valueOf(o.get("caseid")));
			}
			//每行的起始行号;取起始行号以下的数据
			List<List<String>> dataLi = ExcelUtil.readExcel(filename, Integer.parseInt(sheet), startRow + "-", colArr);
			mdba = MDBAUtil.getMDBA(db_type, conn_url, conn_db, conn_user, conn_password);
			// This path passes no delete conditions and no per-column functions to the writer.
			Map<String, String> rmap = UpdateDbDate.fileDateToBbTable(mdba, conn_table, "", updateType, ignoreType, Integer.parseInt(startRow),colnamemap,coltypemap,coldefvalmap,null,pkIndex,aimColsFunLi,dataLi);
			String logText = rmap.get("msg");
			mdba.closeConn();
			if (StringUtil.isNull(logText) || logText.equals("1")) {
				rst = "1";
			} 
			insertUploadLog(logText, userId, curItemId, uploadFile, updateType);
			logText = "";
			cli = null;
			aimColsFunLi = null;
			colnamemap = null;
			coltypemap = null;
			pkIndex = null;
			dataLi = null;
			rmap = null;
			return rst;
		} catch (Exception e) {
			if (mdba != null) {
				mdba.closeConn();
			}
			return rst;
		}
	}
	
	/**
	 * A failure text, meaning anything other than empty or "1", is written to a file under
	 * logFilePath named by the current date plus "_Log.txt". Success stores "1" as the log file
	 * name. The log row is inserted first, and then older entries for the same user and item are
	 * pruned.
	 */
	private static void insertUploadLog(String logText, String userId, String curItemId, String uploadFile, String updateType) {
		String logFile = "";
		if (!StringUtil.isNull(logText) && !logText.equals("1")) {
			logFile = DateUtil.getCurrentDate1() + "_Log.txt";
			FileUtil.writeFile(StaticDefine.logFilePath + logFile, logText, "UNICODE");
		} else {
			logFile = "1";
		}
		UploadCaseDao.inserUploadLog(userId, curItemId, uploadFile, logFile, updateType);
		delLogDataAndFile(userId, curItemId);
	}
	
	private static void delLogDataAndFile(String userId, String curItemId) {
		// The cutoff is one month before now, formatted yyMMddHHmmss. The map holds positional
		// query parameters 1 to 3.
		String dt = DateUtil.getCurrentDate2("yyMMddHHmmss", Calendar.MONTH, -1);

		Map<Integer, String> pmap = new HashMap<Integer, String>();
		pmap.put(1, userId);
		pmap.put(2, curItemId);
		pmap.put(3, dt);
		
		List<LinkedHashMap<String, String>> dataLi = UploadCaseDao.getHistoryLogData(userId, curItemId, pmap);
		
		if (!StringUtil.isNull(dataLi)) {
			String upload_file = "";
			String log_file = "";
			for (LinkedHashMap<String, String> rmap : dataLi) {
				upload_file = rmap.get("upload_file");
				log_file = rmap.get("log_file");
				// Old upload files and log files are deleted before their rows, because the rows
				// hold their names. A log_file of "1" marks a success with no file.
				if (!StringUtil.isNull(upload_file)) {
					FileUtil.delFileByName(StaticDefine.uploadPath + upload_file);
				}
				if (!StringUtil.isNull(log_file) && !log_file.equals("1")) {
					FileUtil.delFileByName(StaticDefine.logFilePath + log_file);
				}
			}
		}
		
		UploadCaseDao.delHistoryLogData(userId, curItemId, pmap);
	}

	public synchronized static String updateBatchTableDataByFiles(AbstractConnect mdba, String userId, String curItemId, String backFile, 
			String uploadPath, String uploadFiles, LinkedHashMap<String, String> extParamap, String caseFile) {
		// For every case row on sheet 0, loads each uploaded file whose name matches the row's
		// case_file, using runType false. Logs from all files collect here, and final tasks are
		// gathered to run once at the end. rst becomes "0" when any file returns log text. Files
		// that match no case row are listed in the log. An exception prints its message and
		// returns "0" without writing a log.
		String logText = "";
		String rst = "1";
		try {
			caseFile = StaticDefine.uploadCasePath + caseFile; //批量表上传配置文件
			List<String> uploadFileLi = JsonUtil.Json2List(uploadFiles);
			// Working copy from which matched files are removed, so that whatever remains is the
			// set of files no case row accepted.
			List<String> tempUploadFileLi = ListMapUtil.copyList0(uploadFileLi); 
			List<LinkedHashMap<String, String>> caseLi = ExcelUtil.readExcel2(caseFile, 0, "1-", "1-");
			String case_file = "";
			String sheet_index = "";
			String upload_name = "";
			String msg = "";
			List<LinkedHashMap<String, String>> colmapping = null;
			List<LinkedHashMap<String, String>> finalTaskLi = new ArrayList<LinkedHashMap<String, String>>();
			
			if (!StringUtil.isNull(extParamap)) {
				logText += ("===导入参数:=" + extParamap +"=========================\n");
			}
			for (LinkedHashMap<String, String> caseRow : caseLi) {
				case_file = caseRow.get("case_file"); //模板文件名
				// An empty match means no uploaded file name fits this case row; the row is logged
				// as not updated and skipped.
				case_file = ListMapUtil.getRealSubStr(case_file, uploadFileLi);
				sheet_index = caseRow.get("sheet_index");
				upload_name = caseRow.get("upload_name");

				colmapping = ExcelUtil.readExcel2(caseFile, Integer.parseInt(sheet_index), "1-", "1-");
				
				if (StringUtil.isNull(case_file)) {
					logText += (caseRow.get("case_file") + ":在上传文件夹中没有匹配上!\n");
					logText += ("\n*****************************" + upload_name  +", 没有更新*********************************\n");
					continue;
				}
				// Several uploaded files can match one case row, and each is loaded separately.
				List<String> templi = ListMapUtil.getRealSubLi(caseRow.get("case_file"), uploadFileLi);
				for (String casefile : templi) {
					// Each file gets its own mapping list from ListMapUtil.copyList. caseRow and
					// extParamap are shared, so the subcasefile value and any overridden keys
					// carry over from file to file.
					msg = updateSingleItemData(mdba, false, userId, curItemId, backFile, uploadPath, casefile,  extParamap, caseRow, ListMapUtil.copyList(colmapping), finalTaskLi);
					if (StringUtil.isNull(msg)) {
						logText += ("\n***********************" + casefile + "********" + upload_name  +", 更新成功*********************************\n");
					} else {
						logText += ("\n***********************" + casefile + "********"+ upload_name  +", 更新日志*********************************\n" + msg);
						rst = "0";
					}
					
					if (tempUploadFileLi.contains(casefile)) {
						tempUploadFileLi.remove(casefile);
					}
				}
				templi.clear();
			}
			// Final tasks gathered from all case rows run once, after every file has been loaded.
			String log = TaskServiceMain.exeTaskLi(finalTaskLi, false);
			if (!log.equals("1")) {
				logText += log;
			}
			int ecount = tempUploadFileLi.size();
			if (ecount > 0) {
				logText += ("\n***********************" + tempUploadFileLi + "********共" + ecount +
						           "个文件不满足文件名称格式要求! ********************************\n");
			}
			// The whole batch is logged under backFile with an empty update type.
			insertUploadLog(logText, userId, curItemId, backFile, "");
			logText = null;
			uploadFileLi = null;
			tempUploadFileLi = null;
			extParamap = null;
			caseLi = null;
			finalTaskLi = null;
			colmapping = null;
			return rst;
		} catch (Exception e) {
			System.out.println(e.getMessage());
			return "0";
		}
	}

	private static String updateSingleItemData(AbstractConnect mdba, boolean runType, String userId, String curItemId, String backFile, 
			String uploadPath, String uploadFile, LinkedHashMap<String, String> extParamap, LinkedHashMap<String, String> caseRow, 
			List<LinkedHashMap<String, String>> colmapping, List<LinkedHashMap<String, String>> finalTaskLi) {
		// Returns the accumulated log text, which is empty when every step succeeded. runType true
		// means a single-item run that writes its own log and runs its final tasks straight away.
		// runType false defers the final tasks to finalTaskLi and leaves logging to the caller.
		String logText = "";

		String msg = "";
		// Per the inline note, removes the file type, then keeps only the part after the last path
		// separator of either kind, so the bare file name becomes the &subcasefile placeholder.
		String subcasefile = StringUtil.myFrontSubstr(uploadFile, ".", 1); //去掉.xls文件类型
		if (subcasefile.indexOf("\\") > -1) {
			subcasefile = StringUtil.myEndSubstr(subcasefile, "\\", 1);
		} if (subcasefile.indexOf("/") > -1) {
			subcasefile = StringUtil.myEndSubstr(subcasefile, "/", 1);
		}
		extParamap.put("subcasefile", subcasefile);
		
		//条目前置任务
		String pre_task = caseRow.get("pre_task");
		List<LinkedHashMap<String, String>> preTaskLi = JsonUtil.Json2List1(pre_task);

		//条目后置任务 包含最终任务和正常任务;
		String item_task = caseRow.get("item_task");
		List<LinkedHashMap<String, String>> itemTaskLi = JsonUtil.Json2List1(item_task);
		
		String del_conds = caseRow.get("del_conds");
		
		String pre_sqls = "";
		List<LinkedHashMap<String, String>> preSqlLi = null;
		if (caseRow.containsKey("pre_sqls")) {
			pre_sqls = caseRow.get("pre_sqls");
		}
		
		String default_val = "";
		// Each extra parameter replaces "&key" in the task param_items, del_conds, the pre_sqls
		// text and the mapping defaults, and overrides a case row field of the same name. preSqlLi
		// is parsed again after each key, so after the loop it holds the fully substituted list.
		if (!StringUtil.isNull(extParamap)) {
			for (String str : extParamap.keySet()) {
				InnerReplace.replaceExtParam(str, extParamap.get(str), preTaskLi);
				InnerReplace.replaceExtParam(str, extParamap.get(str), itemTaskLi);
				del_conds = del_conds.replaceAll("&" + str, Matcher.quoteReplacement(extParamap.get(str)));
				pre_sqls = pre_sqls.replaceAll("&" + str, Matcher.quoteReplacement(extParamap.get(str)));
				preSqlLi = JsonUtil.Json2List1(pre_sqls);
				
				if (caseRow.containsKey(str)) {
					caseRow.put(str, extParamap.get(str));
				}
				for (LinkedHashMap<String, String> colm : colmapping) {
					default_val = colm.get("default_val");
					if (!StringUtil.isNull(default_val)) {
						// Defaults use a literal replace, while del_conds and pre_sqls use
						// replaceAll with a quoted replacement.
						colm.put("default_val", default_val.replace("&" + str, extParamap.get(str)));
					}
				}
			}
		}

		boolean checkflg = true;
		boolean updateflg = true;
		String check_title = caseRow.get("check_title");
		String upload_name = caseRow.get("upload_name");
		String update_type = caseRow.get("update_type");
		
		// Stage "-1" SQL runs before the title check, so it runs even when the check then fails.
		logText += execPreSqlLi(mdba, "-1", preSqlLi); 
		// A check_title of "1" compares the file's header row with the mapping before anything is
		// loaded.
		if (check_title.equals("1")) {
			msg = checkUploadFileCol(uploadPath + uploadFile, caseRow, colmapping);
			if (!StringUtil.isNull(msg)) {
				logText += msg;
				msg = "";
				checkflg = false;
			}
		} 
		if (checkflg) {
			// Stage "0" SQL runs only after the check passes, and before the pre-tasks.
			logText += execPreSqlLi(mdba, "0", preSqlLi); 
			msg = TaskServiceMain.exeTaskLi(preTaskLi, false);
			// An empty result from the pre-tasks counts as success, just as "1" does.
			if (msg.equals("1")||StringUtil.isNull(msg)) {
				Map<String, String> tmap = readFileAndInsertData(mdba, userId, uploadPath, uploadFile, caseRow, colmapping, del_conds);
				// flg is "0" when the file read was empty, no row was imported, or the writer
				// reported failure.
				if (tmap.get("flg").equals("0")) {
					updateflg = false;
				}
				logText += tmap.get("msg");
			}else {
				logText += upload_name + "不能更新," + msg + "\n";
				updateflg = false;
			}
			// Stage "1" SQL, run with commit, and the item tasks run only after a successful load.
			if (updateflg) {
				logText += execPreSqlLi(mdba, "1", preSqlLi);
				// In batch mode the final tasks are moved out here, so that itemTaskLi keeps only
				// the per-file tasks.
				if (!runType) {
					addFinalTast(itemTaskLi, finalTaskLi);
				}
				msg = TaskServiceMain.exeTaskLi(itemTaskLi, false);
				if (!msg.equals("1") && !StringUtil.isNull(msg)) {
					logText += upload_name + "已经更新!" + msg + "\n";
				}
			}
		}
		if (runType) {
			insertUploadLog(logText, userId, curItemId, backFile, update_type);
		}
		return logText;
	}
	
	private static Map<String, String> readFileAndInsertData(AbstractConnect mdba, String userId, String uploadPath, String uploadFile,
			LinkedHashMap<String, String> caseRow, List<LinkedHashMap<String, String>> colmapping, String del_conds) {
		// Builds the same index-keyed maps as dealCaseCol, plus a per-column function map and the
		// comma lists of file column indexes (fldIdx) and file column names (flds). It then loads
		// the file either in memory or through the big-file path, and summarizes the counts. The
		// returned map has flg "1" or "0" and a msg with the summary.
		Map<String, String> rmap = new HashMap<String, String>();
		rmap.put("flg", "1");
		rmap.put("msg", "");
		
		LinkedHashMap<Integer, String> colnamemap = new LinkedHashMap<Integer, String>();
		LinkedHashMap<Integer, String> coltypemap = new LinkedHashMap<Integer, String>();
		LinkedHashMap<Integer, String> coldefvalmap = new LinkedHashMap<Integer, String>();
		LinkedHashMap<Integer, String> funcmap = new LinkedHashMap<Integer, String>();
		List<Integer> pkIndexLi = new ArrayList<Integer>(); //无该参数时为空
		List<LinkedHashMap<String, String>> aimColsFunLi = new ArrayList<LinkedHashMap<String, String>> ();
		
		String upload_name = caseRow.get("upload_name");
		String debug = caseRow.get("debug");
		String conn_table = caseRow.get("conn_table");
		
		String update_type = caseRow.get("update_type");
		String ignore_type = caseRow.get("ignore_type");

		String start_row = caseRow.get("start_row");
		// Only the first comma part is used, cut at the dash, so "3-100,200" gives a start row of
		// "3".
		String startNum = start_row.split(",")[0];
		if (startNum.contains(CONNECTOR)) {
			startNum = StringUtil.myFrontSubstr(startNum, CONNECTOR, 0);
		}
		String case_field_index = "";
		String case_field = "";
		String col_name = "";
		String coltype = "";
		String col_pk = "";
		String func = "";
		int i = 0;
		String fldIdx = "";
		String flds = "";
		String default_val = "";
		for (LinkedHashMap<String, String> cm : colmapping) {
			func = "";
			case_field_index = cm.get("case_field_index");
			case_field = cm.get("case_field");
			col_name = cm.get("col_name");
			col_name = cm.get("col_name");
			coltype = cm.get("col_type");
			col_pk = cm.get("col_pk").trim();
			default_val = cm.get("default_val");
			if (cm.containsKey("func")) {
				func = cm.get("func");
			}
			if (StringUtil.isNull(col_name)) {
				continue;
			}
			// A row that names no file column at all, by index or by name, becomes a constant
			// target column.
			if (StringUtil.isNull(case_field_index) && StringUtil.isNull(case_field)) {
				LinkedHashMap<String, String> aimColsFun = new LinkedHashMap<String, String>();
				aimColsFun.put("aimcol", col_name);
				aimColsFun.put("coltype", coltype);
				aimColsFun.put("val", SystemFunction.repSysFuncVal(userId, default_val));
				if (col_pk.equals("1")) {
					aimColsFun.put("colpk", "1");
				} else {
					aimColsFun.put("colpk", "0");
				}
				aimColsFunLi.add(aimColsFun);
				continue;
			}
			
			// Separators are added only between entries, so file columns 1 and 3 named A and C
			// give fldIdx "1,3" and flds "A,C", in the same order as the indexes.
			if (i > 0) {
				fldIdx += SEPARATOR;
				flds += SEPARATOR;
			}
			fldIdx += case_field_index;
			flds += case_field;
			
			colnamemap.put(i, col_name);
			coltypemap.put(i, coltype);
			if (!StringUtil.isNull(func)) {
				funcmap.put(i, func);
			}
			if (!StringUtil.isNull(default_val)) {
				coldefvalmap.put(i, SystemFunction.repSysFuncVal(userId, default_val));
			}
			
			if (col_pk.equals("1")) {
				pkIndexLi.add(i);
			}
			i++;
		}
		String log = "";
		double m = FileUtil.getFileSize(uploadPath + uploadFile);
		Map<String, String> dbmap = null;
		//Excel只处理一个sheet
		if (m > FILE_SIZE) {
			// The big-file readers write to the table themselves and return counts, so no data
			// list is built here.
			dbmap = readUploadBigFileInsertDB(mdba, del_conds, colnamemap, coltypemap, coldefvalmap, funcmap, pkIndexLi, aimColsFunLi, fldIdx, flds, uploadPath + uploadFile, caseRow);
			if (StringUtil.isNull(dbmap)) {
				log += (uploadFile + "数据文件文件读取为空!\n");
				rmap.put("flg", "0");
			}
		} else {
			List<List<String>> dataLi = readUploadFileData(fldIdx, flds, uploadPath + uploadFile, caseRow);
			if (StringUtil.isNull(dataLi)) {
				log += (uploadFile + "数据文件文件读取为空!\n");
				rmap.put("flg", "0");
			} else {
				//每行的起始行号;取起始行号以下的数据
				dbmap = UpdateDbDate.fileDateToBbTable(mdba, conn_table, del_conds, update_type, ignore_type, 
						Integer.parseInt(startNum),colnamemap,coltypemap,coldefvalmap,funcmap,pkIndexLi,aimColsFunLi,dataLi);
			}
			dataLi = null;
		}
		// A missing or empty total, count or error counts as 0. For example, total 10, count 0 and
		// error 10 give a summary line and mark the upload as failed because nothing was imported.
		if (!StringUtil.isNull(dbmap)) {
			int total = 0;
			int count = 0;
			int error = 0;
			if (dbmap.containsKey("total") && !StringUtil.isNull(dbmap.get("total"))) {
				total = Integer.parseInt(dbmap.get("total"));
			}
			if (dbmap.containsKey("count") && !StringUtil.isNull(dbmap.get("count"))) {
				count = Integer.parseInt(dbmap.get("count"));
			}
			if (dbmap.containsKey("error") && !StringUtil.isNull(dbmap.get("error"))) {
				error = Integer.parseInt(dbmap.get("error"));
			}
			log += upload_name + "总数为:" + total +"条,导入数据:" + count + "条, 导入失败数据:" + error + "条;\n";
			// The writer's detail message is added only when the case row sets debug to "1" and
			// that message is not "1".
			if (!StringUtil.isNull(debug) && debug.equals("1") && dbmap.containsKey("msg") && !dbmap.get("msg").equals("1")) {
				log += (dbmap.get("msg") + "\n");
			}
			if (count == 0 || "0".equals(dbmap.get("flg"))) {
				rmap.put("flg", "0");
			}
		} 
		colnamemap = null;
		coltypemap = null;
		coldefvalmap = null;
		pkIndexLi = null;
		aimColsFunLi = null;
		rmap.put("msg", log);
		return rmap;
	}
	
	private static String execPreSqlLi(AbstractConnect mdba, String prepare, List<LinkedHashMap<String, String>> preSqlLi) {
		// Each entry is {prepare, sql}. Entries whose prepare equals the given stage have system
		// values substituted and are executed, with commit only for stage "1". Any statement whose
		// executeUpdate returns -1 is appended to the result. Executed entries are removed from
		// the list, so with stages [-1, 0, 1], a call for "-1" leaves [0, 1]. A null or empty list
		// returns an empty string.
		String str = "";
		if (StringUtil.isNull(preSqlLi)) {
			return str;
		}
		List<LinkedHashMap<String, String>> sqlLi = new ArrayList<LinkedHashMap<String, String>>();
		boolean commit = false;
		String sql = "";
		for (LinkedHashMap<String, String> smap : preSqlLi) {
			commit = false;
			// Every entry needs a prepare value, because equals is called on it directly.
			if (smap.get("prepare").equals(prepare)) {
				if (prepare.equals("1")) {
					commit = true;
				}
				sql = smap.get("sql");
				sql = SystemFunction.repSysFuncVal(null, sql);
				if (mdba.executeUpdate(sql, commit) == -1) {
					str += sql;
				}
			} else {
				sqlLi.add(smap);
			}
		}
		preSqlLi.clear();
		preSqlLi.addAll(sqlLi);
		return str;
	}
	/**
	 * 将任务包含最终任务剔除出来
	 * @param taskLi
	 * @param finalTaskLi
	 */
	private static void addFinalTast(List<LinkedHashMap<String, String>> taskLi, List<LinkedHashMap<String, String>> finalTaskLi) {
		// Splits taskLi in place. Tasks with isfinal "1" move to finalTaskLi and the rest stay in
		// taskLi in their order. An entry that ListMapUtil.getListSubRowIndex finds in finalTaskLi
		// is removed and added again, so the task appears once, at the end of the list.
		int n = -1;
		if (StringUtil.isNull(taskLi)) {
			return;
		}
		List<LinkedHashMap<String, String>> tempLi = new ArrayList<LinkedHashMap<String, String>>();
		tempLi.addAll(taskLi);
		taskLi.clear();
		for (LinkedHashMap<String, String> tmap : tempLi) {
			if (tmap.containsKey("isfinal") && tmap.get("isfinal").equals("1")) {
				n = ListMapUtil.getListSubRowIndex(tmap, finalTaskLi);
				if (n > -1) {
					finalTaskLi.remove(n);
				}
				finalTaskLi.add(tmap);
			} else {
				taskLi.add(tmap);
			}
		}
	}

	public static String getSingleUploadFileData(String fileName, String extParam, String caseRow) {
		// Builds a preview JSON holding "title", a map from col_i to header text, and "data", a
		// list of rows keyed col_i. Extra parameters override matching case row fields first.
		// Without title_row, headers are numbered and reading starts at the first start row. With
		// title_row, the first row read becomes the headers. "data" is left out when nothing is
		// read.
		Map<String, Object> rmap = new HashMap<String, Object>();
		LinkedHashMap<String, String> titlemap = new LinkedHashMap<String, String>();
		LinkedHashMap<String, String> caseRowmap = JsonUtil.parseJSON2Map(caseRow);
		LinkedHashMap<String, String> extParamap = JsonUtil.parseJSON2Map(extParam);
		for (String str : extParamap.keySet()) {
			if (caseRowmap.containsKey(str)) {
				caseRowmap.put(str, extParamap.get(str));
			}
		}

		String file_type = caseRowmap.get("file_type");
		String title_row = caseRowmap.get("title_row");
		String start_row = caseRowmap.get("start_row");
		String start_col = "";
		if (caseRowmap.containsKey("start_col")) {
			start_col  = caseRowmap.get("start_col");
		}
		if (StringUtil.isNull(start_col)) {
			// When start_col is missing or empty, columns are read from the first one onward.
			start_col = "1-";
		}
		String separator = caseRowmap.get("separator");
		int dataIndex = getDataSheetIndex(fileName, caseRowmap);
		List<List<String>> dataLi = null;
		List<LinkedHashMap<String, String>> ndataLi = new ArrayList<LinkedHashMap<String, String>>();
		if (StringUtil.isNull(title_row)) {
			start_row = start_row.split(",")[0];
			if (start_row.contains(CONNECTOR)) {
				start_row = StringUtil.myFrontSubstr(start_row, CONNECTOR, 0);
			}
			if (file_type.equals("0")) {
				// "-30" fixes the last row at 30, so a start row of 5 reads rows 5 to 30.
				dataLi = FileUtil.readFile(fileName, separator, (start_row + "-30"), "1-");
			} else {
				dataLi = ExcelUtil.readExcel(fileName, dataIndex, start_row + "-30", start_col);
			}
			if (!StringUtil.isNull(dataLi)) {
				// Header count comes from the first row, so three cells give col_0 to col_2 titled
				// 列1 to 列3.
				int numb = dataLi.get(0).size();
				int j = 1;
				for (int i = 0; i < numb; i++) {
					titlemap.put("col_" + i, "列" + j++);
				} 
				for (List<String> rowLi : dataLi) {
					numb = 0;
					LinkedHashMap<String, String> nrow = new LinkedHashMap<String, String>();
					for (String cell : rowLi) {
						nrow.put("col_" + numb++, cell);
					}
					ndataLi.add(nrow);
				}
				
				rmap.put("data", ndataLi);
			}
		} else {
			if (file_type.equals("0")) {
				dataLi = FileUtil.readFile(fileName, separator, (title_row + "-30"), "1-");
			} else {
				dataLi = ExcelUtil.readExcel(fileName, dataIndex, title_row + "-30", start_col);
			}
			if (!StringUtil.isNull(dataLi)) {
				List<String> colLi = dataLi.get(0);
				int i = 0;
				for (String col : colLi) {
					titlemap.put("col_" + i++, col);
				}
				// The header row is removed, so that data holds only the rows below it.
				dataLi.remove(0);
				for (List<String> rowLi : dataLi) {
					i = 0;
					LinkedHashMap<String, String> nrow = new LinkedHashMap<String, String>();
					for (String cell : rowLi) {
						nrow.put("col_" + i++, cell);
					}
					ndataLi.add(nrow);
				}
				
				rmap.put("data", ndataLi);
			}
		}
		rmap.put("title", titlemap);
		String str = JsonUtil.mapToString(rmap);
		dataLi  = null;
		ndataLi = null;
		rmap = null;
		titlemap = null;
		caseRowmap = null;
		extParamap = null;
		return str;
	}
	
	private static List<List<String>> readUploadFileData(String fldIdx, String flds, String caseFile, LinkedHashMap<String, String> caseRow) {
		// model_type "0" reads columns by position, using the indexes in fldIdx. Any other value
		// finds columns by the names in flds on the title row. file_type "0" reads delimited text;
		// any other value reads the Excel sheet chosen by getDataSheetIndex.
		List<List<String>> dataLi = null;
		
		String model_type = caseRow.get("model_type"); //与数据库表对应 0:按列顺序;1:按列名称对应
		String file_type = caseRow.get("file_type"); //文本文件类型: excel:1;文本:0
		String title_row = caseRow.get("title_row"); //列标题行
		String start_row = caseRow.get("start_row"); //数据开始行
		String separator = caseRow.get("separator"); //分隔符
		
		int[] colIdex = null;
		if (model_type.equals("0")) {
			String[] fldArr = fldIdx.split(SEPARATOR);
			int colNumb = fldArr.length;
			colIdex = new int[colNumb];
			for (int i = 0; i < colNumb; i++) {
				colIdex[i] = Integer.parseInt(fldArr[i]);
			}
		}
		
		if (file_type.equals("0")) {
			if (model_type.equals("0")) {
				dataLi = FileUtil.readFile(caseFile, separator, start_row, colIdex);
			} else {
				dataLi = FileUtil.readFile(caseFile, separator, title_row, start_row, flds);
			}
		} else {
			int dataIndex = getDataSheetIndex(caseFile, caseRow);

			if (model_type.equals("0")) {
				dataLi = ExcelUtil.readExcel(caseFile, dataIndex, start_row, colIdex);
			} else {
				dataLi = ExcelUtil.readExcel(caseFile, String.valueOf(dataIndex), title_row, start_row, flds);
			}
		}
		return dataLi;		
	}
	
	/**
	 * 数据所在Sheet页：data_sheet 指定的页；指定了 data_sheet_name 且找得到时取该名称的页
	 */
	private static int getDataSheetIndex(String file, LinkedHashMap<String, String> caseRow) {
		// Defaults to sheet 0. data_sheet sets the index, and a data_sheet_name that is found
		// overrides it. For example, data_sheet "2" with the name found at index 1 gives 1; with
		// the name not found, it gives 2.
		String data_sheet = caseRow.get("data_sheet");
		String data_sheet_name = caseRow.get("data_sheet_name");
		int dataIndex = 0;
		if (!StringUtil.isNull(data_sheet)) {
			dataIndex = Integer.parseInt(data_sheet);
		}
		if (!StringUtil.isNull(data_sheet_name)) {
			int n = ExcelUtil.getSheetIndex(file, data_sheet_name);
			if (n > -1) {
				dataIndex = n;
			}
		}
		return dataIndex;
	}

	private static Map<String, String> readUploadBigFileInsertDB(AbstractConnect mdba, String delConds, LinkedHashMap<Integer, String> colnamemap, 
			                                           LinkedHashMap<Integer, String> coltypemap,LinkedHashMap<Integer, String> coldefvalmap, 
			                                           LinkedHashMap<Integer, String> funcmap, List<Integer> pkIndexLi,  List<LinkedHashMap<String, String>> aimColsFunLi, 
			                                           String fldIdx, String flds, String caseFile, LinkedHashMap<String, String> caseRow) {
		// Resolves the file column indexes and passes everything to the streaming writer for text
		// or Excel, returning that writer's result map unchanged. For matching by name, text files
		// look up the names in the title row through FileUtil. For Excel, the title row is read
		// first, and the names are matched against its cells.
		Map<String, String> rmap  = null;

		String conn_table = caseRow.get("conn_table");
		
		String update_type = caseRow.get("update_type");
		String ignore_type = caseRow.get("ignore_type");

		//文件读取参数
		String model_type = caseRow.get("model_type"); //与数据库表对应 0:按列顺序;1:按列名称对应
		String file_type = caseRow.get("file_type"); //文本文件类型: excel:1;文本:0
		String title_row = caseRow.get("title_row"); //列标题行
		String start_row = caseRow.get("start_row"); //数据开始行
		String separator = caseRow.get("separator"); //分隔符
		int[] colIndex = null;

		if (model_type.equals("0")) {
			String[] fldArr = fldIdx.split(SEPARATOR);
			int colNumb = fldArr.length;
			colIndex = new int[colNumb];
			for (int i = 0; i < colNumb; i++) {
				colIndex[i] = Integer.parseInt(fldArr[i]);
			}
		} else {
			if (file_type.equals("0")) {
				colIndex = FileUtil.getColIndexByCols(caseFile, title_row, flds);
			}
		}
		if (file_type.equals("0")) {
			rmap = FileUtil.readBigFileInsertDB(mdba, conn_table, delConds, update_type, ignore_type, colnamemap, coltypemap, coldefvalmap, funcmap, pkIndexLi, aimColsFunLi, caseFile, separator, start_row, colIndex);
		} else {
			int sheetIndex = getDataSheetIndex(caseFile, caseRow);
			if (!model_type.equals("0")) {
				List<List<String>> title = ExcelUtil.readExcel(caseFile, sheetIndex, title_row);
				if (!StringUtil.isNull(title)) {
					colIndex = FileUtil.getColIndexByCols(title.get(0), flds);
				}
			}
			rmap = ExcelUtil.readBigExcelInDb(mdba, conn_table, delConds, update_type, ignore_type, colnamemap, coltypemap, coldefvalmap, funcmap, pkIndexLi, aimColsFunLi, caseFile, sheetIndex, start_row, colIndex);
		}
		return rmap;
	}
	/**
	 * 数据导入校验.
	 * @param upload_file
	 * @param caseData
	 * @param colmapping
	 * @return
	 */
	private static String checkUploadFileCol(String upload_file, LinkedHashMap<String, String> caseData, List<LinkedHashMap<String, String>> colmapping) {
		// Returns an empty string when the file's header row fits the mapping, and otherwise a
		// message prefixed with upload_name. The header row is title_row, or else the first start
		// row number. Matching by name requires every mapped case_field to appear in the header;
		// when several are missing, the message names the last one checked. Matching by position
		// requires the cell count to equal the number of mapped columns.
		String msg = "";
		String model_type = caseData.get("model_type");
		String title_row = caseData.get("title_row");
		String start_row = caseData.get("start_row");
		String file_type = caseData.get("file_type");
		String upload_name = caseData.get("upload_name");
		
		if (StringUtil.isNull(title_row)) {
			title_row = start_row.split(",")[0];
			if (title_row.contains(CONNECTOR)) {
				title_row = StringUtil.myFrontSubstr(title_row, CONNECTOR, 0);
			}
		}
		List<String> dataCols = null;
		if (file_type.equals("0")) { //文本处理
			String separator = caseData.get("separator");
			List<List<String>> templi = FileUtil.readFile(upload_file, separator, title_row,"1-");
			if (!StringUtil.isNull(templi)) {
				dataCols = templi.get(0);
			}
		} else {
			int dataIndex = getDataSheetIndex(upload_file, caseData);
			List<List<String>> excelli = ExcelUtil.readExcel(upload_file, dataIndex, title_row,"1-");
			if (StringUtil.isNull(excelli)) {
				// An Excel header row that reads as empty is reported as a format error asking for
				// the file to be saved again as xls.
				msg = "上传文件 " + upload_file + " 格式错误,请另存为微软97版的xls格式后重新上传!";
			} else {
				dataCols = excelli.get(0);
			}
		}
		List<LinkedHashMap<String, String>> colLi = new ArrayList<LinkedHashMap<String, String>>();
		String case_field_index = "";
		String case_field = "";
		for (LinkedHashMap<String, String> cm : colmapping) {
			case_field_index = cm.get("case_field_index");
			case_field = cm.get("case_field");
			if (StringUtil.isNull(case_field_index) && StringUtil.isNull(case_field)) {
				continue;
			}
			// Only rows that map a file column count here; constant columns are ignored.
			colLi.add(cm);
		}
		if (!model_type.equals("0")) { //按列名称映射，列名称没有重复的
			case_field = "";
			int n = -1;
			for (LinkedHashMap<String, String> rowm : colLi) {
				case_field = rowm.get("case_field");
				n = ListMapUtil.ListContains(case_field, dataCols);
				if (n == -1) {
					msg = "上传的文件缺少'" + case_field + "'列!";
				}
			}
		} else {
			int colnumb = 0;
			if (!StringUtil.isNull(dataCols)) {
				colnumb = dataCols.size();
			}
			int confignumb = colLi.size();
			if (colnumb > confignumb) {
				msg = "上传的文件的列数超过配置文件的列数" + ",请检查上传数据是否正确!";
			} else if (colnumb < confignumb) {
				msg = "上传的文件的列数少于配置文件的列数" + ",请检查上传数据是否正确!";
			} else if (colnumb == 0) {
				msg = "上传的文件数据为空!";
			}
		}
		if (!StringUtil.isNull(msg)) {
			msg = upload_name + "验证失败! " + msg + "\n";
		}
		return msg;
	}

	/**
	 * 方法说明：获取用户权限 Dtree目录树
	 */
	public static String getUploadAuthTree(String dtreeName) {
		// Any exception is printed, and an empty string is returned.
		String dTree = "";
		DTree createTree = new DTree();
		try {
			List<LinkedHashMap<String, String>> dtreeList = UploadCaseDao.getUploadAuth();
			dTree = createTree.getDtreeStr1(dtreeName, "模板资源", dtreeList);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return dTree;
	}


	public static String getExcelSheetInfo(String filename) {
		// Lists sheets as "index=name" pairs joined by ";", for example "0=Sheet1;1=Data".
		String sheet = "";
		List<String> li = ExcelUtil.getSheetList(StaticDefine.uploadPath + filename);
		int i = 0;
		for (String str : li) {
			if (i > 0) {
				sheet += ";";
			}
			sheet += (i++ + "=" + str);
		}
		return sheet;
	}

	public static String getExcelData(String filename, String sheet, String startRow) {
		// Reads rows from startRow, defaulting to "1", up to row 30 of the chosen sheet.
		if (StringUtil.isNull(startRow)) {
			startRow = "1";
		}
		Map<String,Object> map = ExcelUtil.readExcel1(StaticDefine.uploadPath + filename, Integer.parseInt(sheet), startRow + "-30", "1-");
		return JsonUtil.mapToString(map);
	}
	public static String caseDel(String uploadId, String excel_path) {
		// Deletes the case row, then its workbook file when it exists, then its logs and their
		// files. Only the log deletion result is returned; the case deletion result is
		// overwritten.
		String str = "0";
		
		Map<Integer, String> pmap = new HashMap<Integer, String>();
		pmap.put(1, uploadId);
		str = UploadCaseDao.delCase(pmap);
		if (!StringUtil.isNull(excel_path)) {
			String fileName = StaticDefine.uploadCasePath + excel_path;
			if (FileUtil.fileExists(fileName)) {
				FileUtil.delFileByName(fileName);
			}
		}
		
		str = UploadCaseDao.delUploadLogByItemId(uploadId, StaticDefine.uploadPath, StaticDefine.logFilePath);
		return str;
	}
	
	public static String delUploadLogByLogId(String uploadId, String logId, String uploadFile, String logFile) {
		// A log file of "1" marks a success with no file, so it is passed on without the log
		// folder prefix.
		if (!logFile.equals("1")) {
			logFile = StaticDefine.logFilePath + logFile;
		}
		uploadFile = StaticDefine.uploadPath + uploadFile;
		return UploadCaseDao.delUploadLogByLogId(uploadId, logId, uploadFile, logFile);
	}
	public static String caseSave(String userId, String caseData) {
		
		// Fills query positions 1 to 20 in the order the DAO expects. Missing keys become empty
		// strings, data_flag defaults to "1", and create_dt is today in yyyyMMdd. upload_id and
		// user_id are taken as they are.
		LinkedHashMap<String, String> pmap = JsonUtil.parseJSON2Map(caseData);
		
		String upload_id = pmap.get("upload_id");
		String upload_name = dealParam("upload_name", pmap);
		String user_id = pmap.get("user_id");
		String create_dt = DateUtil.getCurrentDate1("yyyyMMdd");
		
		Map<Integer, String> smap = new HashMap<Integer, String>();
		smap.put(1, upload_id);
		smap.put(2, upload_name);
		smap.put(3, dealParam("upload_desc", pmap));
		smap.put(4, dealParam("db_type", pmap));
		smap.put(5, dealParam("conn_url", pmap));
		smap.put(6, dealParam("conn_db", pmap));
		smap.put(7, dealParam("conn_user", pmap));
		smap.put(8, dealParam("conn_password", pmap));
		smap.put(9, dealParam("conn_table", pmap));
		smap.put(10, dealParam("upload_xml", pmap));
		smap.put(11, dealParam("update_type", pmap));
		smap.put(12, dealParam("ignore_type", pmap));
		smap.put(13, dealParam("task_param", pmap));
		smap.put(14, dealParam("excel_path", pmap));
		smap.put(15, dealParam("upload_type", pmap));
		smap.put(16, user_id);
		smap.put(17, dealParam("dept_name", pmap));
		smap.put(18, dealParam("seq_no", pmap));

		String data_flag = dealParam("data_flag", pmap);
		if (StringUtil.isNull(data_flag)) {
			data_flag = "1";
		}
		
		smap.put(19, data_flag);
		smap.put(20, create_dt);

		return UploadCaseDao.saveCase(userId, upload_id, upload_name, smap);
	}

	private static String dealParam(String key, LinkedHashMap<String, String> pmap) {
		// An absent key, or a value that StringUtil.isNull treats as empty, gives an empty string.
		String str = "";
		if (pmap.containsKey(key)) {
			str = pmap.get(key);
			if (StringUtil.isNull(str)) {
				str = "";
			}
		}
		return str;
	}
	
	public static String getBatchTempCaseItem(String uploadId, String caseFile) {
		// Reads sheet 0 of the case workbook, rows "1-" and columns "1,2,4-". Each row gets an id
		// made of uploadId and a three-digit zero-padded counter, so the second row of "U7" is
		// "U7002". The JSON is passed through StringUtil.encode.
		String str = "";
		if (StringUtil.isNull(caseFile)) {
			return str;
		}
		String filename = StaticDefine.uploadCasePath + caseFile;
		List<LinkedHashMap<String, String>> itemLi = ExcelUtil.readExcel2(filename, 0, "1-", "1,2,4-");
		int i = 1;
		for (LinkedHashMap<String, String> rowm : itemLi) {
			rowm.put("id", uploadId + StringUtil.LFillStr(String.valueOf(i++), "0", 3));
		}
		str = JsonUtil.listToString(itemLi);
		return StringUtil.encode(str);
	}
	
	public static String getDownTempCaseItem(String uploadId, String caseFile) {
		// Same as getBatchTempCaseItem, but reads only columns "1-2".
		String str = "";
		if (StringUtil.isNull(caseFile)) {
			return str;
		}
		String filename = StaticDefine.uploadCasePath + caseFile;
		List<LinkedHashMap<String, String>> itemLi = ExcelUtil.readExcel2(filename, 0, "1-", "1-2");
		int i = 1;
		for (LinkedHashMap<String, String> rowm : itemLi) {
			rowm.put("id", uploadId + StringUtil.LFillStr(String.valueOf(i++), "0", 3));
		}
		str = JsonUtil.listToString(itemLi);
		itemLi = null;
		return StringUtil.encode(str);
	}
	public static String getOptions(String cd, String reg, String sql, HttpServletRequest request) {
		// When reg is given, the condition built by SystemFunction.getSysRegCond for the key cd is
		// appended with " and " if "where" appears anywhere in the lowercased SQL, and with "
		// where " otherwise.
		String str = "";
		if (!StringUtil.isNull(reg)) {
			LinkedHashMap<String, String> regmap = new LinkedHashMap<String, String>();
			regmap.put(cd, reg);
			String regcond = SystemFunction.getSysRegCond(request, regmap);
			if (!StringUtil.isNull(regcond)) {
				if (sql.toLowerCase().indexOf("where") > -1) {
					sql += (" and " + regcond);
				} else {
					sql += (" where " + regcond);
				}
			}
		}
		
		LinkedHashMap<String, String> rowm = UploadCaseDao.getOptionItems(sql);
		str = JsonUtil.Map2JSON(rowm);
		return StringUtil.encode(str);
	}
	
	/**
	 * Substitutes "&key" placeholders in the param_item field of task entries. One overload
	 * handles a single key and the other handles every key of a map. Values pass through
	 * Matcher.quoteReplacement, so "$" and "\" are taken literally. Entries without param_item are
	 * left unchanged.
	 */
	private static class InnerReplace {
		private static void replaceExtParam(String paramkey, String paramval, List<LinkedHashMap<String, String>> taskLi) {
			String pkey = "param_item";
			if (StringUtil.isNull(taskLi)) {
				return;
			}
			for (LinkedHashMap<String, String> tmap : taskLi) {
				if (tmap.containsKey(pkey)) {
					tmap.put(pkey, tmap.get(pkey).replaceAll("&" + paramkey, Matcher.quoteReplacement(paramval)));
				}
			}
		}
		
		private static void replaceExtParam(LinkedHashMap<String, String> extmap, List<LinkedHashMap<String, String>> taskLi) {
			if (StringUtil.isNull(extmap) || StringUtil.isNull(taskLi)) {
				return;
			}
			String pkey = "param_item"; 
			String paramval = "";
			for (String paramkey : extmap.keySet()) {
				paramval = extmap.get(paramkey);
				for (LinkedHashMap<String, String> tmap : taskLi) {
					if (tmap.containsKey(pkey)) {
						tmap.put(pkey, tmap.get(pkey).replaceAll("&" + paramkey, Matcher.quoteReplacement(paramval)));
					}
				}
			}
		}
	}
	/**
	 * Runs the ETL update for one fixed item id.
	 */
	public static void main(String[] args) throws Exception {
		etlDataUpdate("5758");
	}
}
