/*
 * Static helpers that turn system module and category data from SystemSourceDao into JSON strings.
 * The tree methods pass the DAO's flat rows to EUITree with root "0" and nodeids under type_id,
 * one over all items and one over the items a given user is authorised for. The category methods
 * choose between all categories and a user's authorised categories, then serialise the result.
 */
package cn.com.valleDex.manage.util;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.valleDex.manage.dao.SystemSourceDao;
import cn.com.welraro.tree.EUITree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetSystemTree {

	/**
	 * Needed for getAuthClass, the one DAO call made on an instance; the other DAO calls in this
	 * file are static.
	 */
	private static SystemSourceDao sdao=new SystemSourceDao();
	
	/**
	 * Category type id passed together with the user id when looking up authorised categories.
	 */
	private static final String ClassTypeID="990";
	// 按类别生成模块树
	public static String getSubItem(String nodeids){
		List dataLi=SystemSourceDao.getSubItem();
		EUITree etr=new EUITree();
		Map condmap=new HashMap();
		condmap.put("type_id",nodeids);
		// condmap carries nodeids under type_id as the condition for the tree that starts at
		// parent "0".
		return EUITree.getEUItreeStr("0",condmap,dataLi);
	}	
	
	public static String getAuthorizedSubItem(String nodeids,String userid){
		List dataLi=SystemSourceDao.getAuthorizedSubItem(userid);
		EUITree etr=new EUITree();
		Map condmap=new HashMap();		
		condmap.put("type_id",nodeids);
		return EUITree.getEUItreeStr("0",condmap,dataLi);
	}
	public static ArrayList<LinkedHashMap<String, String>> getAuthClassOpts(String userid){
		ArrayList<LinkedHashMap<String, String>> classLi=new ArrayList<LinkedHashMap<String, String>>();
		if(StringUtil.isNull(userid))//没有登录时,可获取所有的功能类别信息
		{
			classLi=SystemSourceDao.getAllClass();
		}else{//登录了则是根据权限
			classLi=sdao.getAuthClass(userid,ClassTypeID);
		}
		return classLi;
	}
	
	public static String getAuthClassOptsStr(String userid){
		ArrayList<LinkedHashMap<String, String>> classLi=getAuthClassOpts(userid);
		String classStr=JsonUtil.object2JSON(classLi);
		classLi=null;
		return classStr;
	}
	public static String getCombineDeptClass(String deptNick,String classNick){
		ArrayList<LinkedHashMap<String, String>> combinList=SystemSourceDao.getCombineDeptClass(deptNick, classNick);
		String combinStr=JsonUtil.listToString(combinList);
		combinList=null;
		return combinStr;
	}

	public static String getClassByNick(String classNick){
		String combinStr="";
		try{
			// Any failure, whether in the query or in the conversion, yields the literal "[]"
			// instead of an exception.
			ArrayList<LinkedHashMap<String, String>> combinList=SystemSourceDao.getAllClass(classNick);		
			combinStr=JsonUtil.listToString(combinList);
			combinList=null;
			return combinStr;
		}catch(Exception e)
		{
			return "[]";
		}
	}
	public static void main(String[] args){
		// An empty user id takes the not-logged-in branch, so this prints all categories.
		System.out.println(getAuthClassOptsStr(""));
	}
}
