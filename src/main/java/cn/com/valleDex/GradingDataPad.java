/*
 * Fills computed report values by evaluating each fill field's expression against other tables and
 * writing the results back with batches of generated UPDATE statements. The gradingPad overloads
 * all go through the synchronized commGradingPad, which loads the task table's settings and picks
 * a path by storage method. For column storage, dealFieldExpr and getFieldInfoMap turn every
 * bracketed term of an expression into a query via getFieldSql, and each level is processed from
 * the task's grade down to 1. For row-per-item storage, dealMultFieldExpr and
 * calcUpdateMultPadData do the same per item. getSingleExpresVal runs the term queries for one
 * region and company, and getExpressVal substitutes the values and calculates. The remaining
 * public methods build insert or update SQL from field templates and hand it to the DAO.
 */
package cn.com.valleDex;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.SystemFunction;
import cn.com.brisarex.math.CalcuUtil;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.valleDex.dao.GradingDataPadDao;
import cn.com.valleDex.dao.GradingDataSumDao;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Title: 报表填报类</p>
 */
public class GradingDataPad {

	/**
	 * 自动填报计算报表数据的计算指标项
	 * @param tabId 任务报表id
	 * @param periodCode 会计期
	 * @return
	 * 
	 */
	public static String gradingPad(String tabId,String periodCode) {
		// Passes null for the merge flag, region and company, so the level queries receive no
		// narrowing values for them.
		return commGradingPad(tabId,periodCode,null,null,null);
	}
	
	/**
	 * 自动填报计算报表数据的计算指标项
	 * @param tabId 任务报表id
	 * @param periodCode 会计期
	 * @param sumFlag 填报主体 0单体1合并
	 * @return
	 * 
	 */
	public static String gradingPad(String tabId,String periodCode,String sumFlag) {
		// Passes null for region and company and keeps the given merge flag.
		return commGradingPad(tabId,periodCode,sumFlag,null,null);
	}
	
	/**
	 * 自动填报计算报表数据的计算指标项
	 * @param tabId 任务报表id
	 * @param periodCode 会计期
	 * @param regCode 区划代码
	 * @param companyCode 公司代码
	 * @return
	 * 
	 */
	public static String gradingPad(String tabId,String periodCode,String regCode,String companyCode) {
		// Passes null for the merge flag and keeps the given region and company.
		return commGradingPad(tabId,periodCode,null,regCode,companyCode);
	}
	
	/**
	 * 自动填报计算报表数据的计算指标项
	 * @param tabId 任务报表id
	 * @param periodCode 期间代码
	 * @param sumFlag 填报主体 0单体1合并
	 * @param regCode 区划代码
	 * @param companyCode 公司代码
	 * @return
	 * 
	 */
	private static synchronized String commGradingPad(String tabId,String periodCode,String sumFlag,String regCode,String companyCode) {
		// "0" is returned when the table info is missing or a level fails; "1" covers completion
		// and every case with nothing to do, including a period with status "3".
		String str = "0";
		
		//校验基础表信息是否合法
		LinkedHashMap<String,String> tabRowData = GradingDataSumDao.getBaseTabInfoById(tabId,periodCode);
		if(StringUtil.isNull(tabRowData)) {
			return str;
		}
		String periodStatus = tabRowData.get("period_status");
		String gradeId = tabRowData.get("grade_id");
		String baseTable = tabRowData.get("base_tab");
		String reportType = tabRowData.get("report_type");
		String storeMethod = tabRowData.get("storemethod");
		
		//审核结束的忽略
		if(periodStatus.equals("3")) {
			return "1";
		}
		
		// The field list is fetched with the storage method because the two layouts keep their
		// fill fields differently.
		List<LinkedHashMap<String,String>> fillFields =  GradingDataPadDao.getTabFillFieldsById(tabId,storeMethod);
		if(StringUtil.isNull(fillFields)) {
			return "1";
		}
		
		// Storage method "0" keeps one column per indicator; any other value is handled as one row
		// per item.
		if(storeMethod.equals("0")) {//字段型
			LinkedHashMap<String,LinkedHashMap<String, String>> fieldmap = dealFieldExpr(periodCode,reportType,fillFields);
			
			//从明细层级上来
			for(int regionLevel = Integer.parseInt(gradeId);regionLevel > 0;regionLevel--) {
				if(!calcUpdateGradingPadData(String.valueOf(regionLevel),baseTable,periodCode,sumFlag,regCode,companyCode,fieldmap)) {
					return str;
				}
			}
		} else {//竖表型
			List<LinkedHashMap<String, Object>> fieldLi = dealMultFieldExpr(periodCode,reportType,fillFields);
			// This path ignores the merge flag, region and company, and has no failure result, so
			// it ends in "1" unless it throws.
			calcUpdateMultPadData(tabId,periodCode,fieldLi);
			fieldLi= null;
		}
		fillFields = null;
		return "1";
	}
	
	/**
	 * 竖表型数据表取数计算处理
	 * @param tabId
	 * @param periodCode
	 * @param fieldLi
	 */
	@SuppressWarnings("unchecked")
	private static void calcUpdateMultPadData(String tabId,String periodCode,List<LinkedHashMap<String, Object>> fieldLi) {
		// For each fill item, loads that item's rows, computes one value per region and company,
		// and queues an UPDATE of MULT_DATA_DETAIL on ORIGINAL_FLAG=0 rows for that table, period
		// and item.
		String itemid = "";
		String aimfld = "";
		String regCd = "";
		String companyCd = "";
		String idxval = "";
		String expr = "";
		String expr_decimal = "";
		List<LinkedHashMap<String,String>> dataLi = new ArrayList<>();
		int n = 0;
		List<String> sqlLi = new ArrayList<>();
		String sql = "UPDATE MULT_DATA_DETAIL SET ";
		// Table id and period are appended without quotes, while region and company are quoted
		// further down.
		String cond = new StringBuilder(" WHERE ORIGINAL_FLAG=0 AND TAB_ID=").append(tabId).append(" AND PERIOD_CD=").append(periodCode).toString();
		String itemCond = "";
		String regCompanyCond = "";
		for(LinkedHashMap<String, Object> rmap : fieldLi) {
			itemid = (String) rmap.get("itemid");
			expr = (String) rmap.get("expr");
			expr_decimal = (String) rmap.get("expr_decimal");
			aimfld = (String) rmap.get("aimfld");
			
			dataLi = GradingDataPadDao.getMultFillData(tabId,periodCode,itemid);
			
			itemCond = new StringBuilder(" AND ITEM_ID=").append(itemid).toString();
			for(LinkedHashMap<String,String> row : dataLi) {
				regCd =row.get("reg_cd");
				companyCd = row.get("company_cd");
				// The map under the field code holds only term-to-SQL entries built by
				// getFieldInfoMap, so every key is run as a query.
				idxval = getSingleExpresVal(regCd,companyCd,expr,expr_decimal,(LinkedHashMap<String, String>) rmap.get(aimfld));
				regCompanyCond = new StringBuilder(" AND REG_CD='").append(regCd).append("' AND COMPANY_CD='").append(companyCd).append("'").toString();
				// When the expression yields nothing, idxval is "''", so the column is set to an
				// empty string literal.
				sqlLi.add(new StringBuilder(sql).append(aimfld).append("=").append(idxval).append(cond).append(itemCond).append(regCompanyCond).toString());
				n++;
				// Statements are flushed every 10 rows to bound the list size; the remainder is
				// flushed after the loop.
				if(n == 10) {
					GradingDataPadDao.updateTableDataSqls(sqlLi,null);
					sqlLi.clear();
					n = 0;
				}
				
			}
			dataLi = null;
		}
		if(!StringUtil.isNull(sqlLi)) {
			GradingDataPadDao.updateTableDataSqls(sqlLi,null);
			sqlLi.clear();
		}
	}
	
	
	/**
	 * 不同层级之间的计算
	 * @param gradeId 当前层级
	 * @param baseTable 报表基础表
	 * @param periodCode 期间
	 * @param sumFlag 合并
	 * @param regCode 区划代码
	 * @param companyCode 公司代码
	 * @param fieldmap 字段表达式信息
	 * @return
	 */
	private static boolean calcUpdateGradingPadData(String gradeId,String baseTable,String periodCode,String sumFlag,String regCode,String companyCode,LinkedHashMap<String, LinkedHashMap<String, String>> fieldmap) {
		// Any exception is printed and false is returned, which stops the level loop in
		// commGradingPad. A level with no rows counts as success.
		boolean flg= false;
		try {
			ArrayList<LinkedHashMap<String,String>> dataLi = GradingDataPadDao.getNeedFillReportData(gradeId,baseTable,periodCode,sumFlag,regCode,companyCode);
			if(StringUtil.isNull(dataLi)) {
				return true;
			}
			
			String regCd = "";
			String companyCd = "";
			String idxval = "";
			String expr = "";
			String expr_decimal = "";
			// The SET clause starts with PERIOD_CD set to its own period, so each computed field
			// can be appended as ",field=value" without special handling of the first one.
			String sql =new StringBuilder("UPDATE ").append(baseTable).append(" SET PERIOD_CD=").append(periodCode).toString();
			String aimfld = "";
			String cond = "";
			int n = 0;
			
			List<String> sqlLi = new ArrayList<>();
			for(LinkedHashMap<String,String> rowData : dataLi) {
				regCd = rowData.get("reg_cd");
				companyCd = rowData.get("company_cd");
				
				aimfld = "";
				for(String fld : fieldmap.keySet()) {
					// A copy is taken so that removing "expr" does not alter the shared fieldmap
					// reused for the next row. expr_decimal stays in the copy, and
					// getSingleExpresVal skips it.
					LinkedHashMap<String, String> sqlmap = new LinkedHashMap<>();
					sqlmap.putAll(fieldmap.get(fld));
					expr = sqlmap.get("expr");
					expr_decimal = sqlmap.get("expr_decimal");
					sqlmap.remove("expr");
					idxval = getSingleExpresVal(regCd,companyCd,expr,expr_decimal,sqlmap);
					// A failed expression comes back as "''", which passes this check, so the
					// field is still written as an empty string.
					if(!StringUtil.isNull(idxval)) {
						aimfld = new StringBuilder(aimfld).append(",").append(fld).append("=").append(idxval).toString();
					}
				}
				
				// Only ORIGINAL_FLAG=0 rows of this period, region and company are updated.
				cond = new StringBuilder(" WHERE ORIGINAL_FLAG=0 AND PERIOD_CD=").append(periodCode).append(" AND REG_CD='").append(regCd).append("'").append(" AND COMPANY_CD='").append(companyCd).append("'").toString();
				sqlLi.add(new StringBuilder(sql).append(aimfld).append(cond).toString());
				n++;
				// This path flushes every 100 statements, unlike the row-per-item path.
				if(n == 100) {
					GradingDataPadDao.updateTableDataSqls(sqlLi,null);
					sqlLi.clear();
					n = 0;
				}
			}
			
			if(!StringUtil.isNull(sqlLi)) {
				GradingDataPadDao.updateTableDataSqls(sqlLi,null);
				sqlLi.clear();
			}
			dataLi = null;
			flg = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flg;
	}
	
	/**
	 * 获取单值表达式结果值
	 * @param regCd 区划代码
	 * @param companyCd 公司代码
	 * @param expr 单值表达式
	 * @param expr_decimal 保留小数
	 * @param sqlmap 当前指标
	 * @return
	 */
	private static String getSingleExpresVal(String regCd,String companyCd,String expr,String expr_decimal,LinkedHashMap<String, String> sqlmap) {
		// Runs each term query for this region and company, maps term to value, and evaluates the
		// expression. Example: "[t.a]+[t.b]" with values 10 and 5 becomes "10+5". The result is
		// formatted to expr_decimal places. An empty result becomes "''" so the caller writes an
		// SQL empty string.
		String idxval = "";
		String calcval = "";
		LinkedHashMap<String, String> vmap = new LinkedHashMap<>();
		for(String idxfld : sqlmap.keySet()) {
			if(idxfld.equals("expr_decimal")) {
				continue;
			}
			calcval = GradingDataPadDao.getSingleIndexVal(regCd,companyCd,sqlmap.get(idxfld));	
			vmap.put(idxfld, calcval);
		}
		
		//计算结果
		idxval = getExpressVal(expr,vmap);
		
		if(StringUtil.isNull(idxval)) {
			idxval = "''";
		} else {
			idxval = StringUtil.getFormat0(idxval,Integer.parseInt(expr_decimal));
		}
		return idxval;
	}
	
	/**
	 * 取数判断
	 * @param periodCode 期间
	 * @param reportType 报表类型
	 * @param fillFields 任务信息
	 * @return
	 */
	private static LinkedHashMap<String,LinkedHashMap<String, String>> dealFieldExpr(String periodCode,
			String reportType,List<LinkedHashMap<String, String>> fillFields) {
		// Keys are lower-cased field codes. Each value maps term to SQL and also holds "expr" and
		// "expr_decimal". A repeated field code overwrites the earlier entry. The whole expression
		// is lower-cased so its bracketed terms match the keys getFieldInfoMap creates.
		LinkedHashMap<String,LinkedHashMap<String, String>> fieldmap = new LinkedHashMap<>();
		String fieldCd = "";
		String dataExpr = "";
		String expr_decimal = "0";
		for(LinkedHashMap<String,String> fmap : fillFields) {
			fieldCd = fmap.get("field_cd").toLowerCase();
			dataExpr = fmap.get("data_expr").toLowerCase();
			expr_decimal = fmap.get("expr_decimal");
			LinkedHashMap<String,String> exprmap = getFieldInfoMap(periodCode,reportType,dataExpr);
			exprmap.put("expr",dataExpr);
			exprmap.put("expr_decimal",expr_decimal);
			fieldmap.put(fieldCd,exprmap);
		}
		return fieldmap;
		
	}
	
	/**
	 * 竖表型数据表取数计算处理
	 * @param periodCode
	 * @param reportType
	 * @param fillFields
	 * @return
	 */
	private static List<LinkedHashMap<String,Object>> dealMultFieldExpr(String periodCode,
			String reportType,List<LinkedHashMap<String, String>> fillFields) {
		// Builds one entry per fill field, keeping duplicates. Each entry holds itemid, expr,
		// expr_decimal, aimfld and, under the field code itself, the term-to-SQL map read by
		// calcUpdateMultPadData.
		List<LinkedHashMap<String,Object>> fieldLi = new ArrayList<>();
		String fieldCd = "";
		String dataExpr = "";
		String expr_decimal = "0";
		for(LinkedHashMap<String,String> fmap : fillFields) {
			LinkedHashMap<String,Object> fieldmap = new LinkedHashMap<>();
			fieldCd = fmap.get("field_cd").toLowerCase();
			dataExpr = fmap.get("data_expr").toLowerCase();
			expr_decimal = fmap.get("expr_decimal");
			LinkedHashMap<String,String> exprmap = getFieldInfoMap(periodCode,reportType,dataExpr);
			fieldmap.put("itemid",fmap.get("item_id"));
			fieldmap.put("expr",dataExpr);
			fieldmap.put("expr_decimal",expr_decimal);
			fieldmap.put("aimfld",fieldCd);
			fieldmap.put(fieldCd,exprmap);
			fieldLi.add(fieldmap);
		}
		return fieldLi;
		
	}
	
	
	
	/**
	 * 解析表达式中[]内的取数项，生成对应的取数SQL
	 * @param periodCode 会计期
	 * @param reportType 报表类型
	 * @param  commentStr 含取数项的表达式
	 * @return
	 */
	private static LinkedHashMap<String,String> getFieldInfoMap(String periodCode,String reportType,String commentStr) {
		LinkedHashMap<String, String> pmap = new LinkedHashMap<>();
		try {
			// A null expression yields an empty map.
			if(commentStr == "" || commentStr == null){
				return pmap;
			} 
			// Each pass takes the text between the first "[" and the first "]" and continues after
			// that "]". Example: "[t.a]+[t.b]" gives keys "t.a" and "t.b". A repeated term keeps
			// one entry. A "[" with no later "]" makes substring throw, so the exception is
			// printed and the partial map is returned.
			int m = commentStr.indexOf("[");
			while (m >= 0) {
				int n = commentStr.indexOf("]");
				String subComm = commentStr.substring(m + 1, n);
				pmap.put(subComm,getFieldSql(periodCode,reportType,subComm));
				String endStr = commentStr.substring(n + 1, commentStr.length());
				commentStr = endStr;
				m = commentStr.indexOf("[");
			}
			return pmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pmap;
	}
	
	/**
	 * 根据取数项生成取数SQL，(-s)代表向前取数的时间轴步长
	 * @param periodCode
	 * @param reportType
	 * @param calcFieldExpr
	 * @return
	 */
	private static  String getFieldSql(String periodCode,String reportType,String calcFieldExpr) {
		// Splits the term at "." into a table part and a field part with StringUtil helpers. A
		// parenthesised step in the table part moves the period queried. On any exception the
		// result is "".
		String sql = "";
		try {
			String startDt = periodCode;
			String endDt = "";
			String tableName = StringUtil.myFrontSubstr(calcFieldExpr,".",0);
			String fieldCd = StringUtil.myEndSubstr(calcFieldExpr, ".",1);
			
			if(tableName.indexOf("(") >= 0) {
				String subStep = StringUtil.myFrontSubstr(StringUtil.myEndSubstr(tableName,"(",0),")",0);
				
				// A "-s" step in a six-character period ending in "01", e.g. "201801", returns "0"
				// instead of a query.
				if(subStep.equals("-s") && periodCode.length() ==6 && periodCode.substring(4).equals("01")) {//1月份的上期无值
					return "0";
				}
				
				// Any step ending in "-s" is treated as -1.
				if(subStep.endsWith("-s")) {
					subStep = "-1";
				}
				tableName = StringUtil.myEndSubstr(tableName,")",0);
				// Only the period length is checked: four characters give time type 1, longer ones
				// such as "201806" give 2.
				int timeType = 1;
				if(periodCode.length() > 4) {
					timeType = 2;
				}
				
				// Report types "1" and "4" shift the period by the step. Other types use the
				// prior-year interval for a step ending in "-12" and the prior-month interval
				// otherwise, returning "0" when that interval is empty. A non-numeric step makes
				// parseInt throw, and "" is returned.
				if(reportType.equals("1") || reportType.equals("4")) {//按步长偏移期间
					startDt = DateUtil.dateTimeAdd(periodCode,timeType,Integer.parseInt(subStep));
				} else if(subStep.endsWith("-12")){//同期取数
					Map<String,String> dmap = DateUtil.getPriorYearInterval(periodCode,reportType);
					startDt = dmap.get("start");
					endDt = dmap.get("end");
				} else {
					Map<String,String> dmap = DateUtil.getPriorMonthInterval(periodCode,reportType);
					if(StringUtil.isNull(dmap)) {
						return "0";
					}
					startDt = dmap.get("start");
					endDt = dmap.get("end");
				}
			}
			// The row with ORIGINAL_FLAG=1 is chosen when one exists for the same region, period
			// and company; otherwise the 0 row is used. Region and company stay as ? placeholders
			// for the values getSingleIndexVal receives.
			sql =new StringBuilder("SELECT ").append(fieldCd).append(" FROM ").append(tableName).append(" BASE WHERE ORIGINAL_FLAG=(CASE WHEN (SELECT REG_CD FROM ").append(tableName).append(" WHERE REG_CD=BASE.REG_CD AND PERIOD_CD=BASE.PERIOD_CD AND COMPANY_CD=BASE.COMPANY_CD AND ORIGINAL_FLAG=1) IS NULL THEN 0 ELSE 1 END) AND ").toString();
			// With no end period, a single period is matched; otherwise the inclusive range from
			// start to end is matched.
			if(StringUtil.isNull(endDt)) {
				sql =new StringBuilder(sql).append("PERIOD_CD=").append(startDt).append(" AND REG_CD=? AND COMPANY_CD=?").toString();
			} else {
				sql =new StringBuilder(sql).append("PERIOD_CD>=").append(startDt).append(" AND PERIOD_CD<=").append(endDt).append(" AND REG_CD=? AND COMPANY_CD=?").toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return sql;
	}
	

	/**
	 * 获取表达式结果值
	 * @param commentStr 含函数表达式结果值的字符串
	 * @param dmap 当前行数据
	 * @return
	 */
	private static  String getExpressVal(String commentStr,LinkedHashMap<String, String> dmap) {
		// Replaces bracketed terms left to right with their values, e.g. "[t.a]*2" with t.a=3
		// becomes "3*2", and calculates the result. A term without a value returns "" at once.
		// Exceptions are swallowed and also give "".
		String exprval = "";
		try {
			String idxval = "";
			if(commentStr == "" || commentStr == null){
				return exprval;
			} 
			int m = commentStr.indexOf("[");
			while (m >= 0) {
				int n = commentStr.indexOf("]");
				String startStr = commentStr.substring(0, m);
				String subComm = commentStr.substring(m + 1, n);
				String endStr = commentStr.substring(n + 1, commentStr.length());

				//表达式的结果
				idxval = dmap.get(subComm);
				if(StringUtil.isNull(idxval)) {
					return "";
				}
				
				//公式继续
				commentStr = new StringBuilder(startStr).append(idxval).append(endStr).toString();
				m = commentStr.indexOf("[");
			}
			exprval = CalcuUtil.calcuExpress(commentStr);
		} catch (Exception e) {
		}
		
		return exprval;
	}
	
	/**
	 * 单元格录入
	 * @param tabId 任务id
	 * @param periodCode 会计期
	 * @param fld 修改列
	 * @param val 金额
	 * @param itemId 科目
	 * @return
	 */
	public static String cellValueBatchInput(String tabId,String periodCode,String fld,String val,String itemId) {
		// "0" is returned when the table info is missing or the period has status "3"; otherwise
		// the DAO's result is returned.
		String str = "0";
		//校验基础表信息是否合法
		LinkedHashMap<String,String> tabRowData = GradingDataSumDao.getBaseTabInfoById(tabId,periodCode);
		if(StringUtil.isNull(tabRowData)) {
			return str;
		}
		
		String periodStatus = tabRowData.get("period_status");
		String baseTable = tabRowData.get("base_tab");
		String storeMethod = tabRowData.get("storemethod");
		
		//审核结束的忽略
		if(!periodStatus.equals("3")) {
			str =  GradingDataPadDao.batchUpdateDataByInput(tabId,periodCode,storeMethod,baseTable,fld,val,itemId);
		}
		
		return str;
		
	}
	
	/**
	 * 指标填入基础数据
	 * tabId 填报任务id
	 * tabcd 源表
	 * period_cd 期间
	 * regcd 行政代码
	 * @return String
	 */
	public static String dataPadByIdxVal(String tabId,String tabcd,String period_cd,String regcd){
		// For each fill field, the dim JSON supplies commsql plus subfull when no region is given,
		// or subsingle when one is. The decoded text then has its &[...] placeholders and system
		// functions replaced. All statements go to one DAO call, whose count is returned.
		int n = 0;
		List<LinkedHashMap<String,String>> filLi = GradingDataPadDao.getDataPadFldLi(tabId);
		if(StringUtil.isNull(filLi)) {
			return String.valueOf(n);
		}
			
		List<String> sqls = new ArrayList<>();
		String sql = "";
		for(LinkedHashMap<String,String> rmap:filLi) {
			String dim = rmap.get("dim");
			//dim为JSON，含commsql、subfull、subsingle
			Map<String,String> dmap =  JsonUtil.parseJSON2Map(dim);
			sql = dmap.get("commsql");
			if(StringUtil.isNull(regcd)) {
				sql = new StringBuilder(String.valueOf(sql)).append(dmap.get("subfull")).toString();
			}else {
				sql = new StringBuilder(String.valueOf(sql)).append(dmap.get("subsingle")).toString();
			}
			sql = StringUtil.decode(sql);
			if(!StringUtil.isNull(regcd)) {
				// &[reg_cd] is only replaced when a region is given, matching the subsingle
				// template chosen above.
				sql = sql.replace("&[reg_cd]", regcd);
			}
			sql = sql.replace("&[table]", tabcd);
			sql = sql.replace("&[fld]", rmap.get("fld"));
			sql = sql.replace("&[period_cd]", period_cd);
			sql = SystemFunction.repSysFuncVal(null, sql);//替换系统函数
			sqls.add(sql);
		}
		n = GradingDataPadDao.updateBaseDataByIndexData(sqls);
		filLi = null;
		sqls = null;
		return String.valueOf(n);
	}
	
	/**
	 * 基础表数据填入指标，用于任务表格型指标新增和更新
	 * tabId 任务明细id
	 * tabname 源表名
	 * period_cd 期间
	 * regcd 行政代码
	 * @return String
	 */
	public static String baseDataToIndexData(String tabId,String tabname,String period_cd,String regcd) {
		// Turns each base-table row into insert and update statement pairs, one pair per index
		// fill field. Example: 2 data rows and 3 fields give 6 pairs. DIM1 carries the period and
		// DIM2 the region.
		int rstr = 0;
		List<LinkedHashMap<String,String>> dataLi = GradingDataPadDao.getBaseReportData(tabname,period_cd,regcd);
		List<LinkedHashMap<String,String>> filLi = GradingDataPadDao.getIndexDataPadFldLi(tabId);
		
		String vRate = "1";
		for(LinkedHashMap<String,String> fmap:filLi) {
			vRate = "1";
			LinkedHashMap<String,String> dmap = JsonUtil.parseJSON2Map(fmap.get("dim"));
			// A rate is only built when both keys exist, e.g. ratio 10000 and iratio 1 give the
			// text "10000/1"; otherwise it stays "1".
			if(dmap.containsKey("ratio") && dmap.containsKey("iratio")) {
				vRate = new StringBuilder(String.valueOf(dmap.get("ratio"))).append("/").append(dmap.get("iratio")).toString();
			}
			fmap.put("vrate", vRate);
			// The dim keys are merged into the field row, so itab, ifld, dimfield and granval may
			// come from the JSON and override same-named columns.
			fmap.putAll(dmap);
		}
		
		List<LinkedHashMap<String,String>> sqlsLi = new ArrayList<>();
		String insql = "";
		String upsql = "";
		String invsql = "";
		String datav = "''";
		
		for(LinkedHashMap<String,String> rmap:dataLi) {
			for(LinkedHashMap<String,String> fmap:filLi) {
				insql = new StringBuilder("insert into ").append(fmap.get("itab")).append(" (DIM1,DIM2").toString();
				invsql = new StringBuilder(String.valueOf(period_cd)).append(",'").append(rmap.get("reg_cd")).append("'").toString();
				upsql = new StringBuilder(" where DIM1=").append(period_cd).append(" and DIM2='").append(rmap.get("reg_cd")).append("'").toString();
				// When granval is present, an extra dimension column is set in the insert and
				// matched in the update.
				if(fmap.containsKey("granval")) {
					insql = new StringBuilder(insql).append(",").append(fmap.get("dimfield")).toString();
					invsql = new StringBuilder(invsql).append(",'").append(fmap.get("granval")).append("'").toString();
					upsql = new StringBuilder(upsql).append(" and ").append(fmap.get("dimfield")).append("='").append(fmap.get("granval")).append("'").toString();
				}
				// The field code is lower-cased to match the row keys; a missing value is written
				// as an empty string literal.
				datav = rmap.get(fmap.get("fld").toLowerCase());
				if(StringUtil.isNull(datav)) {
					datav = "''";
				}
				insql = new StringBuilder(insql).append(",").append(fmap.get("ifld")).append(") values (").append(invsql).append(",").append(datav).append(")").toString();
				upsql = new StringBuilder("update ").append(fmap.get("itab")).append(" set ").append(fmap.get("ifld")).append("=").append(datav).append(upsql).toString();
				LinkedHashMap<String,String> dmap = new LinkedHashMap<>();
				dmap.put("sql1", insql);
				dmap.put("sql2", upsql);
				sqlsLi.add(dmap);
			}
		}
		rstr = GradingDataPadDao.updateIndexDataUseReportData(sqlsLi);
		dataLi = null;
		filLi = null;
		sqlsLi = null;
		return String.valueOf(rstr);
	}
	
	/**
	 * Runs one fill for table "159" and period "201806", printing the start and end times.
	 */
	public static void main(String[] args) {
		System.out.println(new StringBuilder("开始时间=========================:").append(DateUtil.getCurrentDate()).toString());
		GradingDataPad.gradingPad("159","201806");
		System.out.println(new StringBuilder("结束时间=========================:").append(DateUtil.getCurrentDate()).toString());
	}

}
