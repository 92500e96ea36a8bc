/*
 * Builds SQL condition fragments that limit queries to the classes a user may see and to one
 * department; the service layer splices the returned strings into DAO queries. getAutchClass turns
 * the "id" values of the user's class options into a comparison, an or-pair or an IN list, and
 * getUserDeptAuth gives an equality on the named column or an empty string.
 */
package cn.com.valleDex.performance.service;

import cn.com.brisarex.string.StringUtil;
import cn.com.valleDex.manage.util.GetSystemTree;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class basePeroforService {

	/**
	 * With no class options the condition is "CLASS_CD =''"; with ids 3, 5 and 7 the loop builds
	 * "CLASS_CD in ('3','5','7')".
	 */
	public static String getAutchClass(String userId,String class_cd) {
		ArrayList<LinkedHashMap<String, String>> classList = GetSystemTree.getAuthClassOpts(userId);
		String classAuthStr="";
		int classSize = classList.size();
		if(classSize==0){
			classAuthStr=class_cd+" =''";
		}else if(classSize==1){
			classAuthStr=class_cd+" ='"+classList.get(0).get("id")+"'";
		}else if(classSize==2){
			classAuthStr="("+class_cd+" ='"+classList.get(0).get("id")+"'" + " or "+
			class_cd+" ='"+classList.get(1).get("id")+"'" +")";
		}else{
			for(int i=0;i<classSize;i++){
				if(i>0){
					classAuthStr=classAuthStr+",";
				}
				classAuthStr=classAuthStr+"'"+classList.get(i).get("id")+"'";
			}
			classAuthStr=class_cd+" in ("+classAuthStr+")";
		}
		return classAuthStr;
	}
	public static String getUserDeptAuth(String dept_id, String col_id) {
		// An empty result means no department restriction, used for a missing dept, for "-1" and
		// "0", or a missing column name.
		if(StringUtil.isNull(dept_id) || dept_id.equals("-1")  || dept_id.equals("0")  || StringUtil.isNull(col_id)){
			return "";
		}else{
			// 转义单引号，避免拼接进SQL时被注入
			return col_id+" = '"+dept_id.replace("'", "''")+"'";
		}
	}
	public static void main(String[] args) {
		System.out.println(basePeroforService.getAutchClass("18", "CLASS_CD"));	
	}
}
