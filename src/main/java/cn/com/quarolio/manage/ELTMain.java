/*
 * Builds the ETL item tree text by loading rows from ETLDao and passing them to EUITree with root
 * id "0"; main prints the result.
 */
package cn.com.quarolio.manage;

import cn.com.quarolio.dao.ETLDao;
import cn.com.welraro.tree.EUITree;

import java.util.LinkedHashMap;
import java.util.List;

public class ELTMain {
	public static String getETLItemTree(){
		String str="";
		List<LinkedHashMap<String, String>> dataLi=ETLDao.getETLTreeItem();
		str=EUITree.getEUItreeStr("0", null, dataLi);
		dataLi=null;
		return str;	
	}
	
	public static void main(String[] args) {		
		System.out.println(getETLItemTree());
	}
}
