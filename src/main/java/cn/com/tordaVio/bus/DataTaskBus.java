/*
 * Runs data-extraction tasks described by XML files kept in one task folder: it reads and rewrites
 * those files through ParseTaskXML, queries every configured source database, and sends the
 * combined rows to result files, a result database table, or both. executeDataTask is the entry
 * point; it calls writeFilesByTask and updateTableByTaskXML, and each of those runs its own
 * queries through getTaskDataLi. Every file name passes through taskFilePath before it is used,
 * and each run step appends one line to a log named after the task file. Return codes are strings:
 * "1" means success, and any other value leads to the log file name.
 */
package cn.com.tordaVio.bus;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.tordaVio.writeFile.WriteFileInterface;
import cn.com.tordaVio.writeFile.imp.WriteFileImp;
import cn.com.db.mult.db.AbstractConnect;
import cn.com.db.mult.db.MDBAUtil;
import cn.com.zallario.manage.UpdateDbDate;
import cn.com.zallario.manage.UploadManage;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;

/**
 * <p>Title: 数据提取任务处理类</p>
 * 能够对数据提取任务的xml文件进行解析，对问题进行任务操作.
 */

public class DataTaskBus {

	/**
	 * Task files are resolved against this folder by plain string concatenation, so the value is
	 * expected to end with a separator.
	 */
	public static String dataTaskXmlAddr =PlatformPar.appHome+"/dataTask/taskXml/";
	private static String dataTaskLogAddr =PlatformPar.appHome+"/dataTask/taskLog/"; //自动任务日志文件夹地址目录
	
	
	/**
	 * Title: parseTaskXml
	 * Description: 解析提取任务文件，至json对象
	 * 
	 * @param fileName 文件名
	 * @return String
	 */
	public String parseTaskXml(String fileName){
		
		// Errors while reading the file are swallowed below, so a missing or malformed file still
		// yields JSON with three empty lists rather than an error.
		String jsonStr = "";
		ParseTaskXML ptx = new ParseTaskXML(); //任务文件解析类
		
		Map<String,Object> map = new LinkedHashMap<String,Object>();
		List<Map<String,String>> dbSet = new ArrayList<Map<String,String>>(); 
		List<Map<String,String>> fileSet = new ArrayList<Map<String,String>>(); 
		List<Map<String,String>> resDBSet = new ArrayList<Map<String,String>>(); 
		
		try{
			fileName = taskFilePath(fileName);
			dbSet =  ptx.getNodesByParent(fileName, "connects", "param");
			// An empty parent path makes ParseTaskXML search the root element's direct children,
			// which is where writeTaskXml places resultFile and resultDB.
			fileSet  = ptx.getNodesByParent(fileName, "", "resultFile");
			resDBSet = ptx.getNodesByParent(fileName, "", "resultDB");
			
		}catch(DocumentException e){
		}catch(IOException e){
		}
		
		// The LinkedHashMap keeps the JSON keys in the order dbSet, fileSet, resDBSet.
		map.put("dbSet", dbSet);
		map.put("fileSet", fileSet);
		map.put("resDBSet", resDBSet);

		jsonStr = JsonUtil.object2JSON(map);
		return jsonStr;
		
	}
	
	
	/**
	 * Title: writeTakXml
	 * Description: 写文件，用于文件修改
	 * 
	 * @param fileName 文件名
	 * @param dbSet 查询数据库设置json数组字符串
	 * @param fileSet 结果文件设置json对象字符串
	 * @param resDBSet 结果数据库设置json对象字符串
	 * @return boolean
	 */
	public boolean writeTakXml(String fileName,String dbSet,String fileSet,String resDBSet){
		
		try{
			// A name that resolves outside the task folder ends the method with false before
			// anything is parsed or written.
			fileName = taskFilePath(fileName);
		}catch(IOException e){
			return false;
		}
		Map<String,Object> fileSetmap= new LinkedHashMap<String,Object>();
		Map<String,Object> resDBSetmap = new LinkedHashMap<String,Object>();
		// When StringUtil.isNull reports the input as empty, the empty map is passed on unchanged
		// and no JSON parsing happens.
		if(!StringUtil.isNull(fileSet))fileSetmap =JsonUtil.json2Map(fileSet);
		if(!StringUtil.isNull(resDBSet))resDBSetmap = JsonUtil.json2Map(resDBSet);
		List<LinkedHashMap<String,String>> dbSetLi = JsonUtil.Json2List1(dbSet);
		
		ParseTaskXML ptx = new ParseTaskXML();
		return ptx.writeTaskXml(fileName,fileSetmap,resDBSetmap,dbSetLi);
	}
	
	
	/**
	 * Title: executeDataTask
	 * Description: 执行数据提取任务
	 * 
	 * @param fileName 文件名
	 * @return String 成功返回"1"，否则返回日志文件名
	 */
	public static String executeDataTask(String fileName){
		String res = "1";
		// The log name keeps only the text before the first dot, so "test.xml" gives "test.log"
		// and "a.b.xml" gives "a.log". This matches the name that writeTaskLog builds from the
		// same prefix.
		String logName = fileName.split("[.]")[0]+".log";
		
		ParseTaskXML ptx = new ParseTaskXML(); //任务文件解析类
	    try{
			String taskFile = taskFilePath(fileName);
			List<Map<String,String>> fileSet  = ptx.getNodesByParent(taskFile, "", "resultFile");
			
			// File output runs only when a resultFile node exists and its map is non-empty; the
			// result of that step becomes the running result.
			if(!StringUtil.isNull(fileSet)&&!StringUtil.isNull(fileSet.get(0))){
				res = writeFilesByTask(fileName);
			}
			
			List<Map<String,String>> dbSet = ptx.getNodesByParent(taskFile, "", "resultDB");
			
			if(!StringUtil.isNull(dbSet)&&!StringUtil.isNull(dbSet.get(0))){
				// Database output can only downgrade the result. A successful file step followed
				// by a failed table update still ends as "0".
				if(!updateTableByTaskXML(fileName).equals("1"))res = "0";
			}
			
	    }catch(Exception e){
			res = logName;
	    }
	    
	    // Any result other than "1", including "0" from either step, is replaced by the log file
	    // name so the caller can locate the failure details.
	    if(!res.equals("1")){
	    	res = logName;
	    }
	    
	    
		return res;
	}
	
	
	
	/**
	 * Title: writeFilesByTask
	 * Description:按照任务设定把查询的数据写入本地文件
	 * 
	 * @param fileName 文件名
	 * @return String
	 */
	public static String writeFilesByTask(String fileName){
		String res = "0";
		// Base name without extension; writeTaskLog appends ".log" to it.
		String logName = fileName.split("[.]")[0];
		
		ParseTaskXML ptx = new ParseTaskXML(); //任务文件解析类
		String log = "";
		
		try{
			fileName = taskFilePath(fileName); //任务文件全路径
			// The queries run before the output settings are checked, so a task with an empty save
			// path still queries every source database.
			List<LinkedHashMap<String,String>> dataLi = getTaskDataLi(fileName);
			List<Map<String,String>> fileSet = ptx.getNodesByParent(fileName, "", "resultFile");
			
			Map<String,String> fileMap = fileSet.get(0);
			String updateType = fileMap.get("updateType");
			// The path is built before the null checks below; it is only used once both parts are
			// known to be present.
			String filePath = fileMap.get("savePath")+fileMap.get("fileName");
			
			if(StringUtil.isNull(fileMap.get("savePath"))){
				log = "文件路径为空！";
				res = "0";
			}else{
				if(StringUtil.isNull(fileMap.get("fileName"))){
					log = "文件名为空！";
					res = "0";
				}else{
					if(!StringUtil.isNull(fileMap.get("fileType"))){
						
						// Each comma-separated type produces its own file with the same data. With
						// the types "txt,csv" and the path "/out/report", it writes
						// /out/report.txt and /out/report.csv.
						String[] fileType = fileMap.get("fileType").split(",");
						String maxSize = fileMap.get("maxSize");
						
						for(int i=0;i<fileType.length;i++){
							
							WriteFileInterface wf = new WriteFileImp();
							wf.writeFile(filePath+"."+fileType[i], updateType, maxSize,dataLi);
							
						}
						
					}else{
						log = "文件类型为空！";
						res = "0";
					}
					
				}
			}
			

			
			// An empty log means no check failed, so the result is set to "1" and writeTaskLog
			// records the default success text.
			if(StringUtil.isNull(log)){
				res = "1";
			}
			
		}catch(Exception e){
			log = e.toString();
			res = "0";
		}
		// The log is written on every path, including after an exception, whose toString becomes
		// the message.
		writeTaskLog(logName,log);
		return res;
	}
	
	
	/**
	 * Title: getTaskDataLi
	 * Description:按照任务设定查询数据库数据
	 * 
	 * @param fileName 文件名
	 * @return List<LinkedHashMap<String,String>>
	 * @throws Exception
	 */
	public static List<LinkedHashMap<String,String>> getTaskDataLi(String fileName)throws Exception{
		
		ParseTaskXML ptx = new ParseTaskXML(); //任务文件解析类
		// Each param node under connects is one source database with its own credentials and SQL.
		List<Map<String,String>> dbSet =  ptx.getNodesByParent(fileName, "connects", "param");
		
		List<LinkedHashMap<String,String>> dataLi = new ArrayList<LinkedHashMap<String,String>>();
		
		
		for(int i=0;i<dbSet.size();i++){
			
			Map<String,String> dbMap = dbSet.get(i);
			
			String dbType = dbMap.get("dbType");
			String addrPort = dbMap.get("addrPort");
			String dbName = dbMap.get("dbName");
			String userName = dbMap.get("userName");
			String passWord = dbMap.get("passWord");
			String sql = dbMap.get("sql");
			
			AbstractConnect dba = MDBAUtil.getMDBA(dbType); 
			dba.myConn = dba.getConnection(addrPort, dbName, userName, passWord);
			// Rows from all sources are appended in param order into one list. Later code takes
			// its column layout from the first row only.
			dataLi.addAll(dba.get_ArrayLinkedList(sql));
			dba.closeConn();
		}
		
		return dataLi;
		
	}
	
	
	
	/**
	 * Title: getDBDataBySql
	 * Description: 执行设定sql语句获取数据
	 * 
	 * @param dbType 数据库类型
	 * @param addrPort 数据库ip及端口
	 * @param dbName 数据库名
	 * @param userName 数据库用户名
	 * @param passWord 数据库密码
	 * @param sql 执行的sql语句
	 * @return List<LinkedHashMap<String,String>>
	 */
	public List<LinkedHashMap<String,String>> getDBDataBySql(String dbType,String addrPort,String dbName,String userName, String passWord,String sql){
		List<LinkedHashMap<String,String>> li= new ArrayList<LinkedHashMap<String,String>>();	
		
		
		AbstractConnect dba = MDBAUtil.getMDBA(dbType); 
		dba.myConn = dba.getConnection(addrPort, dbName, userName, passWord);
		
		List<LinkedHashMap<String,String>> dataLi = dba.get_ArrayLinkedList(sql);
		dba.closeConn();
		
		// Large results are cut down to a preview. A 50-row result returns the rows at indices 0
		// through 20, and 20 rows or fewer are returned as they are.
		if(!StringUtil.isNull(dataLi) && dataLi.size()>20){
			
			for(int i=0;i<=20;i++){
				li.add(dataLi.get(i));
			}
			return li;
		}else{
			li = dataLi;
		}
		return li;
	}
	
	
	/**
	 * Title: updateTableByTaskXML
	 * Description:按照任务设定把查询的数据写入数据库
	 * 
	 * @param fileName 文件名
	 * @return String
	 */
	public static String updateTableByTaskXML(String fileName){
		String res = "0";
		String logName = fileName.split("[.]")[0];
		
		ParseTaskXML ptx = new ParseTaskXML(); //任务文件解析类
		String log = "";
		try{
			fileName = taskFilePath(fileName); //任务文件全路径
			List<LinkedHashMap<String,String>> dataLi = getTaskDataLi(fileName);
			// Each row becomes a list of values in its key order, and the column maps built below
			// depend on that same order.
			List<List<String>> resLi = dealListMapToList(dataLi);
			
			List<Map<String,String>> resDBSet = ptx.getNodesByParent(fileName, "", "resultDB");
			Map<String ,String> resDB = resDBSet.get(0);
			
			String db_type = resDB.get("resDbType");
			String conn_url = resDB.get("resAddrPort");
			String conn_db = resDB.get("resDbName");
			
			String conn_table = resDB.get("resTbName");
			String conn_user = resDB.get("resUserName");
			String conn_password = resDB.get("resPassWord");
			
			String updateType =resDB.get("resUpdateType") ; //更新方式
			String ignoreType = resDB.get("resErrorExe") ; //遇错是否继续
			
			int startRow = 1;
			
			// The target table's column metadata comes back as JSON. The entries used here are
			// col_name, col_type and col_pk.
			String colStr = UploadManage.getSysTableColInfo(db_type,conn_url,conn_db,conn_table,conn_user,conn_password);
			List<LinkedHashMap<String,String>> colLi = JsonUtil.Json2List1(colStr);
					
			// An empty query result makes get(0) throw. The exception is caught below, so the
			// method returns "0" and logs the message.
			LinkedHashMap<Integer, String> colnamemap = dealUpdateColMap(dataLi.get(0),colLi,0);
			LinkedHashMap<Integer, String> coltypemap = dealUpdateColMap(dataLi.get(0),colLi,1);
			LinkedHashMap<Integer, String> coldefvalmap = new LinkedHashMap<Integer, String>();
			List<Integer> pkIndexLi = getPKIndexLi(dataLi.get(0),colLi);
			
			
			AbstractConnect mdba = MDBAUtil.getMDBA(db_type, conn_url, conn_db, conn_user, conn_password);
			// Only the message from the upload is logged. The result becomes "1" whenever no
			// exception is thrown, whatever the message reports.
			Map<String, String> rmap = UpdateDbDate.fileDateToBbTable(mdba, conn_table, "", updateType, ignoreType, startRow, colnamemap, coltypemap, coldefvalmap, null, pkIndexLi, null, resLi);
			log = rmap.get("msg");
			mdba.closeConn();
			
			res = "1";
			
		}catch(Exception e){
			log = e.toString();
			res = "0";
		}
		
		writeTaskLog(logName,log);
		return res;
	}
	
	
	/**
	 * Title: dealUpdateColMap
	 * Description:对从数据库获取到的数据集合进行拆解，仅获取表col和type，同时去掉多余的列
	 * 
	 * @param map 从数据库获取到的数据val列
	 * @param colLi 数据库表的表列信息
	 * @param type 类型标识位  0 返回列名；1  返回列类型
	 * @return LinkedHashMap<Integer,String> 按照type标识位得到仅有列或类型的有序map
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static LinkedHashMap<Integer,String> dealUpdateColMap(Map<String,String> map,List<LinkedHashMap<String,String>> colLi,int type){
		LinkedHashMap<Integer,String> colMap = new LinkedHashMap<Integer,String>();
		
		int i = 0;
		Iterator iterator = map.keySet().iterator();
		while (iterator.hasNext()) {
			
		  String key = "";
		  key = (String) iterator.next();
		  // For type 1, an index gets an entry only when its key matches a table column, ignoring
		  // case. With row keys ID, NAME, EXTRA and table columns id and name, the names map is
		  // {0:ID, 1:NAME, 2:EXTRA} while the types map is {0:type of id, 1:type of name}.
		  if(type!=0){
			  for(int j=0;j<colLi.size();j++){
				 if(key.toLowerCase().equals(colLi.get(j).get("col_name").toLowerCase())){
					 colMap.put(i, colLi.get(j).get("col_type"));	
				 }
			  }
		  }else{
			  colMap.put(i, key);
		  }
		  i++;
		}
		
		return colMap;
	}
	
	/**
	 * Title: getPKIndexLi
	 * Description: 获取数据库表col主键在从数据库获取到的数据列表中的序号,以便使用key做唯一性条件
	 * 
	 * @param map 从数据库获取到的数据val列
	 * @param colLi 数据库表的表列信息
	 * @return List<Integer> 返回主键序号
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static List<Integer> getPKIndexLi(Map<String,String> map,List<LinkedHashMap<String,String>> colLi){
		List<Integer> pkli = new ArrayList<Integer>();
		int i = 0;
		Iterator iterator = map.keySet().iterator();

		while (iterator.hasNext()) {
			
		  String key = "";
		  key = (String) iterator.next();
		  for(int j=0;j<colLi.size();j++){
			 if(key.toLowerCase().equals(colLi.get(j).get("col_name").toLowerCase())){
				 // A column counts as a primary key only when col_pk is exactly "1". With row keys
				 // NAME, ID where id is the key, this returns [1].
				 if( colLi.get(j).get("col_pk").equals("1")){
					 pkli.add(i);
				 }
			 }
		  }
		  
		  i++;
		}
		return pkli;
	}
	
	
	/**
	 * Title: dealListMapToList
	 * Description:对从数据库获取到的MAP数据集合进行拆解，仅获取数据val
	 * 
	 * @param li 从数据库获取到的数据List<LinkedHashMap<String,String>>
	 * @return List<List<String>> 返回拆解后的数据集合
	 */
	private static List<List<String>> dealListMapToList(List<LinkedHashMap<String,String>> li){
		
		List<List<String>> resLi = new  ArrayList<List<String>>();
		
		for(int i=0;i<li.size();i++){
			Map<String,String> map = li.get(i);
			List<String> cl = new ArrayList<String>();
			
			// Values follow the map's key iteration order, which for the LinkedHashMap rows from
			// the query is the column order.
			for(String key:map.keySet()){
				cl.add(map.get(key));
			}
			
			resLi.add(cl);
		}
		
		return resLi;
	}
	
	
	/**
	 * Title: taskFilePath
	 * Description: 获取任务文件全路径，文件须位于任务文件夹内
	 * 
	 * @param fileName 文件名
	 * @return String
	 * @throws IOException
	 */
	private static String taskFilePath(String fileName) throws IOException{
		// Both paths are made canonical so that ".." segments and links are resolved before the
		// containment check. For example, "../x.xml" resolves outside the folder and is rejected.
		File base = new File(dataTaskXmlAddr).getCanonicalFile();
		File target = new File(base, fileName).getCanonicalFile();
		if(!target.toPath().startsWith(base.toPath())){
			throw new IOException("任务文件路径无效："+fileName);
		}
		// The unresolved concatenation is returned, not the canonical path.
		return dataTaskXmlAddr+fileName;
	}
	
	
	/**
	 * 
	 * Title: writeTaskLog
	 * Description:写日志
	 * @param taskName  日志信息来源
	 * @param log    日志信息
	 */
	private static void writeTaskLog(String taskName,String log){	
		File file = new File(dataTaskLogAddr+taskName+".log");
		
		// An empty message is logged as success. Each entry has the form "name  date:message".
		if(StringUtil.isNull(log)){
			log = taskName+"  "+DateUtil.getCurrentDate()+":成功";
		}else{
			log = taskName+"  "+DateUtil.getCurrentDate()+":"+log;
		}
		
		try {
			
			if(!file.exists()){
				file.createNewFile();
			}

			// The file is opened in append mode with UTF-8. The line break is written before each
			// entry, so the file begins with an empty line.
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8"));
			try{
				writer.newLine();//换行
				writer.write(log);
				writer.flush();
			}finally{
				writer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	public static void main(String[] args){
		try {
			// Runs the task file test.xml from the task folder as a manual check.
			executeDataTask("test.xml");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
}
