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
		String result = ""; 
		List<LinkedHashMap<String,String>> dataLi = null; 
		dataLi = ServletDao.getSysUsers();
		result = JsonUtil.listToString(dataLi);					
		return result;
	}

	public static String getETLs() {
		String result = ""; 
		List<LinkedHashMap<String,String>> dataLi = null; 
		dataLi = ServletDao.getEtls();
		result = JsonUtil.listToString(dataLi);						
		return result;
	}

	public static String getTasks() {
		String result = ""; 
		List<LinkedHashMap<String,String>> dataLi = null; 
		dataLi = ServletDao.getTasks();
		result = JsonUtil.listToString(dataLi);					
		return result;
	}

	public static String getFlows() {
		String result = ""; 
		List<LinkedHashMap<String,String>> dataLi = null; 
		dataLi = ServletDao.getFlows();
		result = JsonUtil.listToString(dataLi);					
		return result;
	}

	public static String getLandCalc() {
		String result = ""; 
		List<LinkedHashMap<String,String>> dataLi = null; 
		dataLi = ServletDao.getLandCalc();
		result = JsonUtil.listToString(dataLi);					
		return result;
	}

	public static void main(String[] args) {

		System.out.print(ServletMain.getYqData2("000000000000000000"));

	}
}
