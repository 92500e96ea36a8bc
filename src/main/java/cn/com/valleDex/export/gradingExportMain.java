/*
 * Imports uploaded report files into database tables as directed by a JSON case file, and also
 * prunes and lists the upload logs. uploadFile reads the case file, a list of entries, and handles
 * each in turn. For each entry it checks that the period is not closed, finds the matching
 * uploaded file and builds insert and update SQL from the entry's field list. It then reads Excel
 * or CSV rows and maps file columns to configured columns, deletes the old rows and batch-writes
 * the new ones. Procedures or reflective Java calls flagged as final are held back until every
 * entry is done, and log lines are collected and written once at the end.
 */
package cn.com.valleDex.export;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.ListMapUtil;
import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.file.FileUtil;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.garlalia.csvanalysis.bussiness.CSVAnalysis;
import cn.com.garlalia.readexcel.bussiness.PoiExcelService;
import cn.com.quabedex.task.TaskServiceCase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class gradingExportMain {
	/**
	 * Base folders under the application home: case JSON files, upload logs named
	 * classID_date_user.txt, and upload folders whose names start with an eight-digit day.
	 */
	private static final String casePath = PlatformPar.appHome + "/casePath/";
	private static final String caseLogPath =PlatformPar.appHome + "/uploadFileTemp/log"; 
	private static final String uploadfilePath =PlatformPar.appHome + "/uploadFileTemp"; 
	
	public static void main(String []args) throws Exception{
		uploadFile("E:\\workspace\\JYTB\\WebRoot\\uploadFileTemp\\20190516163824972\\", "CASE_2891.txt", "201904", "demo_user");
		System.out.println("over");
	}
	
	/**
	 * 文件上传 sql生成
	 * @param filePath  上传文件所在路径
	 * @param case_file 配置文件名称
	 * @param per_date  报告期
	 * @param userName  上传用户
	 * @return -1 失败 1 成功
	 * @throws Exception
	 */
	public static int uploadFile(String filePath,String case_file,String per_date,String userName)  throws Exception{
		// Stays 1 once the case file is read; failures inside a single entry are only logged and
		// never change it.
		int result = 1;
		ArrayList<String> logLi = new ArrayList<String>();
		// The class id is the case file name without its prefix and suffix, e.g. "CASE_2891.txt"
		// gives "2891".
		String classID = case_file.replaceAll("CASE_", "").replaceAll(".txt", "");
		logLi.add("start === 专业号 ："+classID+" : "+DateUtil.getCurrentDate());
		// filePath must end with a separator: its last character is dropped, the rest is cut on
		// File.separator, and the piece taken becomes the date part of the log file name.
		String logGDate = StringUtil.myEndSubstr(filePath.substring(0,filePath.length()-1), File.separator, 1);
		String case_log = caseLogPath+"/"+classID+"_"+logGDate+"_"+userName+".txt";
		case_file = casePath+case_file;
		// Rejects a case or log path that resolves outside its base folder, for example one built
		// from a name containing "../". It returns -1 before anything is read or logged.
		if(!isUnderFolder(casePath, case_file) || !isUnderFolder(caseLogPath, case_log)){
			return -1;
		}
		
		// These lists collect functions flagged isfinal across all entries, without duplicates, so
		// each one runs once after the loop.
		List<LinkedHashMap<String,String>> final_Pro_li = new ArrayList<LinkedHashMap<String,String>>();  //需要在最后执行的存储过程
		List<LinkedHashMap<String,String>> final_Java_li = new ArrayList<LinkedHashMap<String,String>>(); //需要最后执行的java方法
		
		List<LinkedHashMap<String,String>> li = new ArrayList<LinkedHashMap<String,String>>(); 
		String table_nm  ; //表名 
		String fileName ;  //文件名
		String similar_pk ;//相似判断的主键
		String period_type; //期别类型  1 yyyy
		String out_param;//文件取值的out_param字段（入库日期）
		try {
			String caseJson = FileUtil.readFile(case_file);
			li = JsonUtil.Json2List1(caseJson);
			
			table_nm  = "";
			fileName = "";
			similar_pk = "";
			period_type = "";
			out_param = "";
		}catch (Exception e) {
			logLi.add("error :"+DateUtil.getCurrentDate()+"/n"+e.toString());
			logLi.add("end === 专业号 ："+classID+" : "+DateUtil.getCurrentDate()+"读取配置文件错误 请联系管理员");
			FileUtil.appendString(case_log, logLi, true);
			return -1;
		}
		// Keeps the caller's period, because per_date is shortened for yearly entries and must be
		// restored at the start of every round.
		String full_date = per_date;
		for(int i=0;i< li.size();i++){
			//每轮初始化
			per_date = full_date;
			table_nm  = "";
			fileName = "";
			similar_pk = "";
			period_type = "";
			out_param = "";
			table_nm = li.get(i).get("table_name");
			fileName = li.get(i).get("case_file");
			similar_pk = li.get(i).get("similar_pk");
			period_type = li.get(i).get("period_type");
			out_param  = li.get(i).get("out_param");
			
			//期别处理
			if(StringUtil.isNull(period_type)){
				period_type = "";
			}
			// Period type "1" is yearly, so "201904" becomes "2019" for this entry's status check,
			// delete and parameters.
			if(period_type.equals("1")){
				per_date = per_date.substring(0, 4);
			}
			/*检查当前期别是否封账*/
			if(getPeriodStatus(table_nm, per_date).equals("3")){
				logLi.add("当前报表已封账;"+DateUtil.getCurrentDate());
			}else{
				// Returns null when no uploaded file matches. The round still logs the start, then
				// stops at the null check below and skips the folder delete.
				fileName = getFileByCase(filePath,fileName);
				logLi.add("start===上传文件: "+fileName+", 目标表： "+table_nm+" 上传时间:"+DateUtil.getCurrentDate()+"  报告期时间:"+per_date);
				if(!StringUtil.isNull(out_param)){
					// Stores the period under the lower-cased out_param key of the entry map,
					// where dealPamap and deleteData look it up.
					li.get(i).put(out_param.toLowerCase(), per_date);
				}
				String model_type = li.get(i).get("model_type"); //文件配置类型   0 不带有表头的文件 1 表头复杂文件需要生成表头对照
				List<LinkedHashMap<String,String>> colLi = JsonUtil.Json2List1(li.get(i).get("flds")); //文件字段信息
				Map<String,String> sqlMap = getSql(table_nm,colLi);
				if(!StringUtil.isNull(similar_pk)){
					sqlMap = getSimilarDataSql(sqlMap);
				}
				if(StringUtil.isNull(fileName)){
					continue;
				}
				fileName = filePath+fileName;
				ArrayList<ArrayList<String>> dataLi = getFileData(fileName);
				try{
					
					// An empty file makes get(0) throw. The catch below logs it and the entry is
					// skipped before any delete runs.
					Map<String,Integer> pampIndex = matchColumns(colLi,dataLi.get(0),model_type); //获取匹配的列名和索引
					// Builds every row's parameters and discards them, so a row with a missing
					// column or short data throws here, before deleteData removes existing rows.
					// Model type "1" starts at row 1 to skip the header.
					for(int j="1".equals(model_type)?1:0;j<dataLi.size();j++){
						getParamMap(colLi,li.get(i),dataLi.get(j),pampIndex);
					}
					/*删除当前业务*/ 
					deleteData(li.get(i));
					uploadData(sqlMap,li.get(i),dataLi,pampIndex,colLi,case_log,logLi);
					//执行存储过程
					executeFunction(li.get(i).get("procedure"),per_date,"1",final_Pro_li);
					
					//执行class 上的方法
					executeFunction(li.get(i).get("java_function"),per_date,"0",final_Java_li);
					logLi.add("end===上传文件: "+fileName+", 目标表: "+table_nm+" "+DateUtil.getCurrentDate()+"  报告期时间:"+per_date);
				}catch(Exception e){
					// The error is logged and the loop goes on to the next entry; rows already
					// deleted or written are not restored here.
					logLi.add("error :"+DateUtil.getCurrentDate()+"/n"+e.toString());
					logLi.add("end===上传文件 ： "+fileName+",目标表： "+table_nm+" "+DateUtil.getCurrentDate()+"  报告期时间:"+per_date);
				}
			}
			//删除上传目录
			new File(filePath).delete();
		}
		// Deferred functions run only after every entry: first the procedures, then the Java
		// methods.
		logLi.add("end === 专业号 ："+classID+" : "+DateUtil.getCurrentDate());
		//执行最后存储过程
		executeFinalFunction(final_Pro_li, "1");
		//执行最后的class方法
		executeFinalFunction(final_Java_li, "0");
		
		FileUtil.appendString(case_log, logLi, true);
		return result;
	}
	/**
	 * The separator appended to the base stops a sibling such as ".../casePathX" from passing as
	 * inside ".../casePath". The base folder itself does not pass.
	 */
	private static boolean isUnderFolder(String base, String path) throws IOException{
		String basePath = new File(base).getCanonicalPath();
		String targetPath = new File(path).getCanonicalPath();
		return targetPath.startsWith(basePath + File.separator);
	}
	/**
	 * 执行存储过程或java方法 需最后执行的加入finalLi
	 * @param function
	 * @param per_date
	 * @param type 1 存储过程 0 java方法
	 * @param finalLi
	 * @return
	 */
	private static List<LinkedHashMap<String,String>> executeFunction(String function,String per_date,String type,List<LinkedHashMap<String,String>> finalLi){
		// function is a JSON object with name, params, need_period, isfinal and class_name. An
		// empty value means there is nothing to run.
		if(StringUtil.isNull(function)){
			return finalLi;
		}
		 
		LinkedHashMap<String,String> functionMap = JsonUtil.parseJSON2Map(function);
		String name = functionMap.get("name");
		String params = functionMap.get("params");
		String need_period = functionMap.get("need_period");
		// When need_period is "1", the period goes first in the parameter list, e.g. params "A,B"
		// becomes "201904,A,B".
		if(!StringUtil.isNull(need_period)&&need_period.equals("1")){
			if(StringUtil.isNull(params)){
				functionMap.put("params", per_date);
			}else{
				functionMap.put("params", per_date+","+params);
			}
		}
		params = functionMap.get("params");
		String isfinal = functionMap.get("isfinal");
		// Deferred entries are compared after the period is added, so the same function with two
		// different periods is kept twice. An exact duplicate, for which getListSubRowIndex
		// reports a match, is added once.
		if(!StringUtil.isNull(isfinal)&& isfinal.equals("1")){
			if(ListMapUtil.getListSubRowIndex(functionMap, finalLi) ==  -1){
				finalLi.add(functionMap);
			}
			return finalLi;
		}
		if(!StringUtil.isNull(name)){
			if(type.equals("1")){
				executeProcedure(name, params);
			}else{
				String className= functionMap.get("class_name");
				TaskServiceCase.runTaskByReflect(className, name, params);
			}
		}
		// The list is changed in place, so callers can ignore the returned value.
		return finalLi;
	}
	  
	/**
	 * 执行最后的存储过程
	 * @param finalLi
	 */
	private static void executeFinalFunction(List<LinkedHashMap<String,String>> finalLi,String type){
		// Runs the deferred entries in the order they were added; type "1" means procedures and
		// anything else means Java methods. Unlike executeFunction, it does not check name for
		// emptiness.
		if(StringUtil.isNull(finalLi)){
			return ;
		}
		for(int i=0;i<finalLi.size();i++){
			String name = finalLi.get(i).get("name");
			String params = finalLi.get(i).get("params");
			if(type.equals("1")){
				executeProcedure(name, params);	
			}else{
				String className= finalLi.get(i).get("class_name");
				TaskServiceCase.runTaskByReflect(className, name, params);
			}
		}
	}
	
	/** 执行 存储过程
	 * @param procedure_name
	 * @param param
	 */
	private static void executeProcedure(String procedure_name,String param){
		// Parameters are split on commas into 1-based positions, e.g. "201904,A" gives
		// {1:"201904",2:"A"}. An empty string passes a null map, and a value containing a comma
		// becomes two parameters.
		DBAccessInterface dba = DBAUtil.getDBA();
		Map<Integer,String> pamp = new LinkedHashMap<Integer,String>();
		if(!StringUtil.isNull(param)){
			String [] params = param.split(",");
			for(int i =0;i<params.length;i++){
				pamp.put(i+1, params[i]);
			}
		}else{
			pamp =null;
		}
		dba.execInProcedure(procedure_name,pamp);
	}
	
	/**
	 * 删除当前数据
	 * @param caseMap
	 */
	public static void deleteData(LinkedHashMap<String,String> caseMap){
		// delete_col is a JSON list of columns joined with AND. Without it nothing is deleted, so
		// the upload only adds or updates rows.
		String table_nm = caseMap.get("table_name");
		String out_param = caseMap.get("out_param");
		String delete_col = caseMap.get("delete_col");
		if(!StringUtil.isNull(delete_col)){
			String sql = " DELETE FROM "+table_nm+" WHERE ";
			 
			Map<Integer,String> pamp = new LinkedHashMap<Integer,String>();
			List<LinkedHashMap<String,String>> colLi = JsonUtil.Json2List1(delete_col);
			DBAccessInterface dba = DBAUtil.getDBA();
			
			for(int i=0;i<colLi.size();i++){
				String default_val = colLi.get(i).get("default_val");
				String col_name = colLi.get(i).get("col_name");
				String out_p = colLi.get(i).get("out_param");
				
				if(i>0){
					sql +=" AND ";
				}
				sql+= col_name+"=? ";
				String param_val = "";
				// A fixed default_val wins. Otherwise the column's out_param only serves as a flag
				// and the value comes from the entry-level out_param key. A column with neither
				// makes the method return without deleting anything. For example, with column PER
				// and out_param PER_DATE it runs " DELETE FROM T WHERE PER=? " with {1:period}.
				if(!StringUtil.isNull(default_val)){
					param_val = default_val;
				}else{
					if(!StringUtil.isNull(out_p)){
						param_val = caseMap.get(out_param.toLowerCase());
					}else{
						return ;
					}
				}
				pamp.put(i+1, param_val);
			}
			dba.executeUpdate(sql, pamp);
		}
	}
	/**
	 * 上传数据
	 * @param sqlMap	insert 与 update 语句
	 * @param caseMap   基本信息
	 * @param dataLi	上传文件数据集合
	 * @param pampIndex 参数索引集合
	 * @param colLi	   字段信息
	 * @param case_log  日志文件路径
	 * @param logLi	日志信息
	 */
	public static void uploadData(Map<String,String>sqlMap,LinkedHashMap<String,String>caseMap,ArrayList<ArrayList<String>>dataLi,Map<String,Integer>pampIndex,List<LinkedHashMap<String,String>>colLi,String case_log,ArrayList<String>logLi){
		// Each data row becomes one parameter map, skipping the header row for model type "1".
		// executeInsertUpdates receives both statements, and its result is logged as the success
		// count.
		String insertSql = sqlMap.get("insert");
		String updateSql = sqlMap.get("update");
		String model_type = caseMap.get("model_type");
		
		DBAccessInterface dba = DBAUtil.getDBA();
		 
		List<Map<Integer,String>> pli = new ArrayList<Map<Integer,String>>();
		int size = dataLi.size();
		for(int j=0;j<size;j++){
			Map<Integer,String> pmap = new LinkedHashMap<Integer,String>();
			if("1".equals(model_type) && j==0){
				continue;
			}
			pmap = getParamMap(colLi,caseMap,dataLi.get(j),pampIndex);
			pli.add(pmap);
		}
		String res = dba.executeInsertUpdates(insertSql,updateSql,pli);
		
		logLi.add("上传时间："+DateUtil.getCurrentDate());
		logLi.add("上传成功条数："+res);
		pli = null;
	}
	
	/**
	 * 获取封账状态
	 * @param tableName
	 * @param per_cd
	 * @return
	 */
	public static String getPeriodStatus(String tableName,String per_cd){
		// Joins the period table to the table registry on tab_id; parameter 1 is the period code
		// and parameter 2 is the base table name.
		String sql = "select PERIOD_STATUS from SYS_BASE_PERIOD_RELATE sbpr ,SYS_BASE_TAB_MANAGE sbtm where sbpr.tab_id=sbtm.tab_id and sbpr.PERIOD_CD=? and sbtm.BASE_TAB=?";
		Map<Integer,String> pmap = new LinkedHashMap<Integer,String>();
		pmap.put(1, per_cd);
		pmap.put(2, tableName);
		DBAccessInterface dba = DBAUtil.getDBA();
		String status = dba.get_String(sql, pmap);
		// A missing status becomes "" so the caller can call equals on it.
		if(StringUtil.isNull(status)){
			status = "";
		}
		return status;
	}
	
	/**
	 * 获取 对应的文件
	 * @param filePath
	 * @param case_file
	 * @return
	 */
	public static String getFileByCase(String filePath,String case_file){
		// Only the part before the first dot is compared, in lower case, and the first file in the
		// listing that matches wins.
		List<String> fileLi = FileUtil.getFilesByPath(filePath, null);
		
		case_file = case_file.split("\\.")[0];
		case_file = case_file.toLowerCase();
		for(int i =0;i<fileLi.size();i++){
			String fileName = fileLi.get(i).split("\\.")[0];
			fileName = fileName.toLowerCase();
			// With "*", any fragment found inside the file name is a match, e.g. "rpt*sum" matches
			// "daily_sum.csv".
			if(case_file.indexOf("*")>-1){
				//配置文件名含*时 任一片段匹配即可
				String [] names = case_file.split("\\*");
				for(int j=0;j<names.length;j++){
					if(fileName.indexOf(names[j])>-1){
						return fileLi.get(i);
					}
				}
			}else if(fileName.length()==case_file.length()&& fileName.indexOf(case_file.split("yyyy")[0])>-1){
				return fileLi.get(i);
			}
		}
	
		return null;
	}
	
	/**
	 * 根据相似判断获取新的sql语句
	 * @param sqlMap
	 * @return
	 */
	public static Map<String,String> getSimilarDataSql(Map<String,String> sqlMap){
		// Rewrites both statements to keep history and changes the given map in place. The update
		// also closes the old row by setting end_dt to the current month, and only if the
		// statement has a WHERE clause from primary keys.
		String insertSql = sqlMap.get("insert");  
		String updateSql = sqlMap.get("update");
		
		String curDate = DateUtil.getCurrentYM(); //"yyyyMM"
		
		//updateSql
		String start_dt = curDate;
		updateSql = updateSql.replaceAll(" where ", ", end_dt="+start_dt+"  where ");
		
		//insertSql
		start_dt = DateUtil.dateTimeAdd(start_dt, 2, 1);
		String end_dt = "209912";
		
		// Depends on getSql writing ")values(" with no spaces. It adds start_dt and end_dt to the
		// column list.
		insertSql = insertSql.replaceAll("\\)values\\(", ",start_dt,end_dt"+")values(");
		// The ";;" marker lets only the final ")" match, so "insert into T(a)values(?)" becomes
		// "insert into T(a,start_dt,end_dt)values(?,S,209912)", where S is the result of
		// DateUtil.dateTimeAdd(current month, 2, 1).
		insertSql += ";;";
		insertSql = insertSql.replaceAll("\\);;", ","+start_dt+","+end_dt+")");
		
		sqlMap.put("insert", insertSql);
		sqlMap.put("update", updateSql);
		
		return sqlMap;
	}
	
	/**
	 * 检查是否存在相似数据
	 * @param rowData 上传数据文件
	 * @param pampIndex 
	 * @param similar_pk 入库的判断条件(相似数据主键)
	 * @param tableName	入库表名
	 * @return TRUE 数据相似 FALSE 数据差异
	 */
	public static boolean isExitSimilarData(ArrayList<String> rowData,Map<String,Integer> pampIndex,String similar_pk,String tableName){
		// similar_pk is a JSON array of column names. Each adds "col=?", valued from the row cell
		// at that column's mapped index. An unmapped column throws when its index is unboxed.
		List<String> similarLi = JsonUtil.Json2List(similar_pk);
		String selectSql = " SELECT * FROM "+tableName+" WHERE ";
		Map<Integer,String> pmap = new LinkedHashMap<Integer,String>();
		for(int i=0;i<similarLi.size();i++){
			
			if(i>0){
				selectSql+= " AND ";
			}
			selectSql+= similarLi.get(i)+"=?";
			int colIndex = (int)pampIndex.get(similarLi.get(i));
			String value = rowData.get(colIndex);
			
			pmap.put(i+1, value);
		}
		DBAccessInterface dba = DBAUtil.getDBA();
		ArrayList<LinkedHashMap<String,String>> dataLi = dba.get_ArrayLinkedList(selectSql, pmap);
		if(StringUtil.isNull(dataLi)){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * 根据配置信息 根据数据 生成参数信息
	 * @param colLi
	 * @param fileMap
	 * @param rowData
	 * @return
	 */
	public static Map<Integer,String> getParamMap(List<LinkedHashMap<String,String>> colLi,LinkedHashMap<String,String>fileMap,ArrayList<String>rowData,Map<String,Integer> pampIndex){
		// Non-key values come first and key values after, the same order getSql uses. One
		// parameter list therefore fits both statements: with a as key and b, c as other columns,
		// the params are {1:b,2:c,3:a} for "(b,c,a)" and for "set b=?,c=? where a=?".
		Map<Integer,String> pmap = new LinkedHashMap<Integer,String>();
		List<LinkedHashMap<String,String>> pkL = new ArrayList<LinkedHashMap<String,String>>();
		List<LinkedHashMap<String,String>> norL = new ArrayList<LinkedHashMap<String,String>>();
		
		//将配置列分为主键 与 非主键 两部分
		for(int i=0;i<colLi.size();i++){
			LinkedHashMap<String,String> colmap = colLi.get(i);
			String pk = colmap.get("col_pk");
			if(!StringUtil.isNull(pk)&& pk.equals("1")){
				pkL.add(colmap);
			}else{
				
				norL.add(colmap);
			}
		}
		//先处理非主键部分字段
		pmap=dealPamap(pmap,0,norL,fileMap,rowData,pampIndex);
    	//处理主键
    	return dealPamap(pmap,norL.size(),pkL,fileMap,rowData,pampIndex);
	}
	/**
	 * 处理参数 集合 
	 * @param pmap
	 * @param start
	 * @param colLi
	 * @param fileMap
	 * @param rowData
	 * @param pampIndex
	 * @return
	 */
    public static Map<Integer,String> dealPamap(Map<Integer,String> pmap,int start,List<LinkedHashMap<String,String>> colLi,LinkedHashMap<String,String>fileMap,ArrayList<String>rowData,Map<String,Integer> pampIndex){
    	// start shifts the positions so key parameters follow the non-key ones. Each value comes
    	// from default_val first, then from the entry map under the lower-cased out_param, and
    	// then from the row cell at the column's mapped index. A column with no mapping or a short
    	// row throws.
    	for(int index =0;index<colLi.size();index++){
			 String default_val = colLi.get(index).get("default_val");
			 String col_name = colLi.get(index).get("col_name");
			 String out_param = colLi.get(index).get("out_param");
			 String value = "";
			 //默认值
			 if(!StringUtil.isNull(default_val)){
				 value = default_val;
			 }else if(!StringUtil.isNull(out_param)){
				value = fileMap.get(out_param.toLowerCase());
			 }else{
				 value = rowData.get(pampIndex.get(col_name));
			 }
			 pmap.put(index+start+1 ,value);
		}
    	return pmap;
    }
	
	/**
	 * 根据配置信息与文件列名进行匹配
	 * @param colLi 配置信息 
	 * @param titleLi	文件表头信息
	 * @param model_type 模版类型
	 * @return 返回匹配的配置信息 索引集合
	 */
	public static Map<String,Integer> matchColumns(List<LinkedHashMap<String,String>> colLi,ArrayList<String>titleLi,String model_type){
		//保存匹配的索引
		LinkedHashMap<String, Integer> pmapIndex = new LinkedHashMap<String,Integer>();
		// An empty model type means positional matching.
		if(StringUtil.isNull(model_type)){
			model_type = "0";	//0 匹配下标
		}
		
		for(int i=0;i<colLi.size();i++){
			//列描述
			String case_desc = colLi.get(i).get("case_desc");
			String case_field = colLi.get(i).get("case_field");
			
			//去除特殊字符 并转化为小写字符
			case_field = StringUtil.delSpecialStr(case_field, null, "");
			case_field = case_field.toLowerCase();
			case_desc = StringUtil.delSpecialStr(case_desc, null, "");
			case_desc = case_desc.toLowerCase();;
			
			//字段名称
			String col_name = colLi.get(i).get("col_name");
			String default_val = colLi.get(i).get("default_val");
			String out_param = colLi.get(i).get("out_param");
			//处理默认值和out_param
			if(!StringUtil.isNull(default_val)||!StringUtil.isNull(out_param)){
				continue;
			}
			//简单文件匹配
			if(model_type.equals("0")){
				// Positional mode uses the column's place in the configuration, counting default
				// and out_param columns too, so file columns must appear in configuration order.
				pmapIndex.put(col_name, i);
			}else{
				//复杂表投文件 根据列名 或者列描述进行 匹配
				for(int j=0;j<titleLi.size();j++){
					String title  = titleLi.get(j);
					//去除特殊符号与转化为小写字符
					title = StringUtil.delSpecialStr(title, null, "");
					title = title.toLowerCase();
					//当前列名能查询到说明有该列
					if(case_desc.equals(title)||case_field.equals(title)){ 
						pmapIndex.put(col_name, j);
					}	
				}
			}	
		}
		return pmapIndex;
	}
	
	/**
	 * 获取文件内部数据集合
	 * @param file
	 * @return
	 */
	public static ArrayList<ArrayList<String>> getFileData(String file){
		ArrayList<ArrayList<String>> dataLi = new ArrayList<ArrayList<String>>();
		// Any name containing ".xls", which also covers ".xlsx", is read as Excel; anything else
		// is read as comma-separated text. An IOException is printed and leaves an empty list.
		if(file.indexOf(".xls")>-1 || file.indexOf(".xlsx")>-1){
			dataLi = PoiExcelService.readExcel(file, 0, 0);
		}else{
			try {
				CSVAnalysis csv = new CSVAnalysis(file);
				dataLi = csv.readCSVFile(",", 0);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return dataLi;
	}
	
	/**
	 * 根据配置信息 生成动态sql语句
	 * @param table_nm
	 * @param colLi
	 * @return	
	 */
	public static  Map<String,String> getSql(String table_nm,List<LinkedHashMap<String,String>> colLi){
		Map<String,String> sqlMap = new LinkedHashMap<String,String>();
		// Example: key a and columns b, c give "insert into T(b,c,a)values(?,?,?)" and "update T
		// set b=?,c=? where a=?". Without key columns the update has no WHERE clause.
		String insertSql = "insert into "+table_nm+"(";
		String updateSql =  "update "+table_nm+" set ";
		//将配置列分为主键 与 非主键 两部分
		List<LinkedHashMap<String,String>> pkL = new ArrayList<LinkedHashMap<String,String>>();
		List<LinkedHashMap<String,String>> norL = new ArrayList<LinkedHashMap<String,String>>();
		
		for(int i=0;i<colLi.size();i++){
			LinkedHashMap<String,String> colmap = colLi.get(i);
			String pk = colmap.get("col_pk");
			if(!StringUtil.isNull(pk)&& pk.equals("1")){
				pkL.add(colmap);
			}else{
				norL.add(colmap);
			}
		}
		
		//动态生成sql参数
		String values = "";
		//先处理非主键部分
		for(int i=0;i<norL.size();i++){
			String col_nm = norL.get(i).get("col_name");
			if(i>0){
				insertSql+=",";
				updateSql+=",";
				values+=",";
			}
			insertSql+=col_nm;
			values+="?";
			updateSql+=col_nm+"=?";
		}
		//处理主键
		if(!StringUtil.isNull(pkL)){
			insertSql+=",";
			values+=",";
			updateSql+=" where ";
			for(int i=0;i<pkL.size();i++){
				String col_nm = pkL.get(i).get("col_name");
				if(i>0){
					insertSql+=",";
					updateSql+=" and ";
					values+=",";
				}
				insertSql+=col_nm;
				values+="?";
				updateSql+=col_nm+"=?";
			}
		}
		insertSql +=")values("+values+")";
		sqlMap.put("insert", insertSql);
		sqlMap.put("update", updateSql);
		return sqlMap;
	}

	/**
	 * 获取case_file str
	 */
	public static void getCaseStr (){
		String fileName = "";
		String caseStr = "";
		ArrayList<ArrayList<String>> dataLi = getFileData(fileName);
		for(int i =0 ;i< dataLi.size();i++){
			if(i>0){
				caseStr +=",";
			}
			ArrayList<String> rowLi = dataLi.get(i);
			// Each row maps to one field entry: column 0 is col_name, column 1 is case_desc,
			// column 2 gives col_pk only when it is "1", and column 3 is default_val.
			caseStr +="{\"col_name\":\"" +rowLi.get(0) +"\"";
			
			if(!StringUtil.isNull(rowLi.get(1))){
				caseStr += ",\"case_desc\":\""+rowLi.get(1)+"\"";
			}
			if(!StringUtil.isNull(rowLi.get(2))&& rowLi.get(2).equals("1")){
				caseStr += ",\"col_pk\":\""+rowLi.get(2)+"\"";
			}
			if(!StringUtil.isNull(rowLi.get(3))){
				caseStr += ",\"default_val\":\""+rowLi.get(3)+"\"";
			}
			caseStr +="\"}";
		}
	}
	
	/**
	 * 删除过期日志 与 文件
	 * @param nDate
	 * @return
	 */
	public static String removeUploadLogFile(String nDate){
		
		// nDate is the number of days to keep; empty means 0. The cutoff day comes from
		// getCurrentDate2 with n.
		int n = 0;
		if(!StringUtil.isNull(nDate)){
			n = Integer.parseInt(nDate.trim());
		}
		//上传文件文件夹
		List<String> fileLi = FileUtil.getFilesByPath(uploadfilePath,null);
		//上传日志文件夹
		List<String> fogLi = FileUtil.getFilesByPath(caseLogPath,null);
		
		for(int i =0 ;i< fileLi.size();i++){
			String fileName = fileLi.get(i);
			fileName = fileName.toUpperCase();
			//日志文件过滤
			if(fileName.indexOf("LOG")>-1){
				continue;
			}
			//过滤文件夹命名中不符合规则 20180104233512125 的文件
			try{
				// Names whose first eight characters are not a number, for example other files,
				// throw and are skipped by the catch.
				int filedate = Integer.parseInt(fileName.substring(0, 8));
				int checkdate = Integer.parseInt(DateUtil.getCurrentDate2("yyyyMMdd", 5,n ));
				if(filedate<checkdate){
					String delFolderpath = uploadfilePath+"/"+fileName;
					FileUtil.delFilesByPath(delFolderpath, 1);
				}
			}catch(Exception e){
				continue;
			}
		}
		for(int i =0 ;i< fogLi.size();i++){
			//日志命名规则为 专业号_日期_用户名
			String logName = fogLi.get(i);
			String [] logMsg = logName.split("_");
			
			// The date is the second underscore-separated part of the log name, and its first
			// eight characters are compared with the cutoff.
			String logDate = logMsg[1];
			
			try{
				int filedate = Integer.parseInt(logDate.substring(0, 8));
				int checkdate = Integer.parseInt(DateUtil.getCurrentDate2("yyyyMMdd", 5,n ));
				if(filedate<checkdate){
					String delFilepath = caseLogPath+"/"+logName;
					FileUtil.delFileByName(delFilepath);
				}
			}catch(Exception e){
				continue;
			}
		}
		return "1";
	}
	
	/**
	 * 获取上传文件日志
	 * @param classId
	 * @param totalCount
	 * @return
	 */
	public static String getUploadLogFile(String classId,String totalCount){
		int rows = Integer.parseInt(totalCount);
		List<String> fileLi = FileUtil.getFilesByPath(caseLogPath,null);
		
		/*指定文件夹下文件进行检索 类似专业下的*/ 
		List<LinkedHashMap<String,String>> logLi = new ArrayList<LinkedHashMap<String,String>>();
		for(int i =0 ;i< fileLi.size();i++){
			//日志命名规则为 专业号_日期_用户名 
			String fileName = fileLi.get(i);
			String []logMsg = fileName.split("_");
			// Only names with exactly three parts are listed, so a user name containing "_" is
			// left out.
			if(logMsg.length == 3){
				String class_id = logMsg[0];
				String logDate = logMsg[1];
				String user = logMsg[2].replaceAll(".txt", "");
				
				if(class_id.equals(classId)){
					LinkedHashMap<String,String> logMap = new LinkedHashMap<String,String>();
					logMap.put("uploadDate", logDate);
					logMap.put("upladFile", "../"+logDate);
					logMap.put("uploadUser", user);
					logMap.put("uploadLog", fileName);
					logLi.add(logMap);
				}
			}
			
		}
		
		//按日期进行排序
		String res = "";
		if(!StringUtil.isNull(logLi)){
			// Bubble sort, newest first, comparing the dates as numbers; a date that is not
			// numeric throws NumberFormatException.
			for(int i =0 ;i<logLi.size()-1 ;i++){
				for(int j=0;j<logLi.size()-1-i;j++){
					long date1 = Long.parseLong(logLi.get(j).get("uploadDate"));
					long date2 = Long.parseLong(logLi.get(j+1).get("uploadDate"));
					if(date1<date2){
						LinkedHashMap<String,String> logMap = logLi.get(j);
						logLi.set(j, logLi.get(j+1));
						logLi.set(j+1,logMap);
					}
				}
			}
			
			// Keeps only the first totalCount logs after sorting. No matching log returns "".
			if(rows < logLi.size()){
				logLi= logLi.subList(0, rows);
			}
			
			res = JsonUtil.object2JSON(logLi);
			return res;
		}
		return res;
	}

}
