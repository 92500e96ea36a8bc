/*
 * Business layer between the report servlet and ReportToolDao: it passes connection settings
 * through to the DAO, turns the returned row lists into JSON, and saves or reads report files on
 * disk. Each instance holds its own DAO; the methods share no other state.
 */
package cn.com.zallelio.bus;

import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.file.FileUtil;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.zallelio.dao.ReportToolDao;

import java.util.LinkedHashMap;
import java.util.List;

public class ReportToolBus{
	
	private static final String File_Extension = ".rs";
	/**
	 * Saved reports go under the application home in report/files.
	 */
	private static final String File_Path = PlatformPar.appHome+"/report/files/";
	
	ReportToolDao rtd = new ReportToolDao();
	
	/**
	* 功能 ：获取数据库的表
	*/
	public String getDBTables(String dbType,String addrPort,String dbName,String userName,String passWord){
		List<LinkedHashMap<String,String>> dataLi = rtd.getDBTables(dbType, addrPort, dbName, userName, passWord);
		if(StringUtil.isNull(dataLi)){
			return "";
		}
		// Each row gets an "id" equal to its list index as text, so the third table gets "2".
		for(int i=0;i<dataLi.size();i++){
			dataLi.get(i).put("id", i+"");
		}
		return JsonUtil.object2JSON(dataLi);
	}

	public String getDBTableColumns(String dbType,String addrPort,String dbName,String userName,String passWord,String tableName){
		List<LinkedHashMap<String,String>> dataLi = rtd.getDBTableColumns(dbType, addrPort, dbName, userName, passWord, tableName);
		return JsonUtil.object2JSON(dataLi);
	}

	public List<LinkedHashMap<String,String>> getTableData(String dbType,String addrPort,String dbName,
			String userName,String passWord,String tableName,String columns,String condition){
		return rtd.getTableData(dbType, addrPort, dbName, userName, passWord, tableName, columns, condition);
	}
	
	public void writeReportFile(String fileName,String innerHtml){
		// A name such as "sales" becomes File_Path + "sales.rs"; a false return from the write is
		// turned into an unchecked exception.
		fileName = File_Path +fileName+File_Extension;
		if (!FileUtil.writeFile(fileName,innerHtml,"UTF-8")) {
			throw new RuntimeException("Unable to write report file: " + fileName);
		}
	}

	/**
	 * Unlike writeReportFile, the path is used as given; read errors are printed and yield an
	 * empty string.
	 */
	public String readFile(String fileName) {
		String res="";
		try {
			res = FileUtil.readFile(fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	
}
