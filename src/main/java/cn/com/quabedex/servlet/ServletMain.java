/*
 * Thin layer between DataServlet and ServletDao: the yq methods return the DAO's string unchanged,
 * and the other methods fetch row lists and convert them with JsonUtil.listToString. main prints
 * the yqdata2 result for one fixed user id.
 */
package cn.com.quabedex.servlet;

import cn.com.brisarex.string.JsonUtil;
import cn.com.quabedex.servlet.dao.ServletDao;

import java.util.LinkedHashMap;
import java.util.List;

public class ServletMain {

	
	public static String getYqData1(){
		return ServletDao.getYqDaoData1();
	}
	
	public static String getYqData2(String userid){

		return	ServletDao.getYqDaoData2(userid);
	}

	public static String getUsers() {
		List<LinkedHashMap<String,String>> dataLi = null; 
		dataLi = ServletDao.getSysUsers();
		// The other list methods follow this same shape and differ only in which DAO query they
		// call.
		return JsonUtil.listToString(dataLi);
	}

	public static String getETLs() {
		List<LinkedHashMap<String,String>> dataLi = null; 
		dataLi = ServletDao.getEtls();
		return JsonUtil.listToString(dataLi);
	}

	public static String getTasks() {
		List<LinkedHashMap<String,String>> dataLi = null; 
		dataLi = ServletDao.getTasks();
		return JsonUtil.listToString(dataLi);
	}

	public static String getFlows() {
		List<LinkedHashMap<String,String>> dataLi = null; 
		dataLi = ServletDao.getFlows();
		return JsonUtil.listToString(dataLi);
	}

	public static String getLandCalc() {
		List<LinkedHashMap<String,String>> dataLi = null; 
		dataLi = ServletDao.getLandCalc();
		return JsonUtil.listToString(dataLi);
	}

	public static void main(String[] args) {

		System.out.print(ServletMain.getYqData2("000000000000000000"));

	}
}
