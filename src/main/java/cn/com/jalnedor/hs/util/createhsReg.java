/*
 * Builds fixed front-end snippets for a list of 22 region names and prints them to standard output
 * rather than returning them. createRegDiv and createRegCountDIV each emit one form-group block
 * per region, with element ids suffixed by the region's zero-based index so page scripts can
 * address each row. createTreeData prints the same names as id/text entries numbered from one. The
 * methods share no state, and each holds its own copy of the array, so a change to the list must
 * be made in all three.
 */
package cn.com.jalnedor.hs.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class createhsReg {
	 /**
	  * Each block pairs a checkbox and a name cell with four datebox inputs for base-period start
	  * and end and comparison-period start and end. Index 0 yields ids such as regcheck_0,
	  * re_start_dt_0 and tar_stop_dt_0. The markup names myformatter and myparser, which the page
	  * must define.
	  */
	 public static void createRegDiv()
	 {
			String[] regArr = { "澄江街道", "南闸街道", "云亭街道", "申港街道", "利港街道", "夏港街道", "璜土镇", "月城镇", "青阳镇", "徐霞客镇", "华士镇", "周庄镇", "新桥镇",
					"长泾镇", "顾山镇", "祝塘镇", "高新区", "江阴采样突击队 ", "江阴黄码采样", "江阴其他", "江阴市级采样隔离点", "江阴医疗机构" };
			// The markup is built by repeated concatenation into ele and printed once after the
			// loop, so an empty array prints only a blank line.
			String ele="";
	        for (int i = 0; i < regArr.length; i++) {
	        	ele+="<div class=\"form-group formgap\" eleset=\""+i +"\" id=\"regset_"+i+"\">\n";
	        	ele+="         <div class=\"col-sm-2\" >\n";
	        	ele+="            <div class=\"col-sm-3\" ><input type='checkbox' value=\"1\" eletype=\"regcheck\" id=\"regcheck_"+i+"\"  style=\"width:15px;height:20px;margin-top:0px;\" /></div>\n";
	        	ele+="            <div class=\"col-sm-9\" eletype=\"regname\"  id=\"reg_nm_"+i+"\" value="+regArr[i]+" >"+regArr[i]+"</div>\n";
	        	ele+="        </div>\n";
	        	ele+="\t\t <div class=\"col-sm-10\" >\n";
	        	ele+="            基数开始：  <input id=\"re_start_dt_"+i+"\" type=\"text\" eletype=\"reg_st\" style='width:100px;height:20px;'  class=\"easyui-datebox\" data-options=\"formatter:myformatter,parser:myparser\"/>\n";
	        	ele+="            &nbsp; 基数结束：   <input id=\"re_stop_dt_"+i+"\" type=\"text\" eletype=\"reg_ed\"  style='width:100px;height:20px;'  class=\"easyui-datebox\" data-options=\"formatter:myformatter,parser:myparser\"/>\n";
	        	ele+="            &nbsp; 对比开始：   <input id=\"tar_start_dt_"+i+"\" type=\"text\" eletype=\"tar_st\" style='width:100px;height:20px;'  class=\"easyui-datebox\" data-options=\"formatter:myformatter,parser:myparser\"/> \n";
	        	ele+="            &nbsp; 对比结束：   <input id=\"tar_stop_dt_"+i+"\" type=\"text\" eletype=\"tar_ed\" style='width:100px;height:20px;'  class=\"easyui-datebox\" data-options=\"formatter:myformatter,parser:myparser\"/> \n";
	        	ele+="      </div>\t\n";
	        	ele+=" </div>\n";
	        }
	        System.out.println(ele);
	 }
	 
	 
	 /**
	  * Uses the same row layout as createRegDiv, but the right-hand cell offers two exclusive
	  * modes per region, grouped by the radio name cacl_type_i. Value 1, checked by default, takes
	  * a time range, a comparison select (1 less-or-equal, 2 greater-or-equal, 3 equal) and a
	  * count. Value 2 takes a time-point text field.
	  */
	 public static void createRegCountDIV()
	 {   
			String[] regArr = { "澄江街道", "南闸街道", "云亭街道", "申港街道", "利港街道", "夏港街道", "璜土镇", "月城镇", "青阳镇", "徐霞客镇", "华士镇", "周庄镇", "新桥镇",
					"长泾镇", "顾山镇", "祝塘镇", "高新区", "江阴采样突击队 ", "江阴黄码采样", "江阴其他", "江阴市级采样隔离点", "江阴医疗机构" };
			String ele="";
	        for (int i = 0; i < regArr.length; i++) {
	        	ele+="<div class=\"form-group formgap\" eleset=\""+i +"\" id=\"regset_"+i+"\">\n";
	        	ele+="         <div class=\"col-sm-2\" >\n";
	        	ele+="            <div class=\"col-sm-3\" ><input type='checkbox' value=\"1\" eletype=\"regcheck\" id=\"regcheck_"+i+"\"  style=\"width:15px;height:20px;margin-top:0px;\" /></div>\n";
	        	ele+="            <div class=\"col-sm-9\" eletype=\"regname\"  id=\"reg_nm_"+i+"\" value="+regArr[i]+" >"+regArr[i]+"</div>\n";
	        	ele+="        </div>\n";
	        	ele+="\t\t <div class=\"col-sm-10\" >\n";
	        	ele+="           <input type=\"radio\"  name=\"cacl_type_"+i+"\" id=\"cacl_type_"+i+"_1\" value=\"1\" checked >&nbsp;时间段:&nbsp; <input type=\"text\" id=\"timestamp_"+i+"\" style=\"width:160px;\" > &nbsp;\n";
	        	ele+="            次数条件:   <select id=\"countcond_"+i+"\"><option value=\"1\">小于等于 </option> <option value=\"2\">大于等于 </option> <option value=\"3\">等于 </option></select>  \n";
	        	ele+="            &nbsp;次数值: <input type=\"text\" id=\"stampcount_"+i+"\" style=\"width:20px;\">                  &nbsp;&nbsp;||&nbsp;&nbsp;\t \n";
	        	ele+="           <input type=\"radio\" name=\"cacl_type_"+i+"\" id=\"cacl_type_"+i+"_2\" value=\"2\"  >&nbsp;时间点:&nbsp; \n";
	        	ele+="           <input type=\"text\" id=\"timepoint_"+i+"\" style=\"width:230px;\" > &nbsp; \n";
	        	ele+="      </div>\t\n";
	        	ele+=" </div>\n";
	        }	        
	        System.out.println(ele);
	 }
	 
	 
	 /**
	  * Prints the list's toString, not JSON. The id and text values carry literal double quotes,
	  * so the first entry prints as {id="1", text="..."} with unquoted keys joined by '='.
	  */
	 public static void createTreeData()
	 {
			String[] regArr = { "澄江街道", "南闸街道", "云亭街道", "申港街道", "利港街道", "夏港街道", "璜土镇", "月城镇", "青阳镇", "徐霞客镇", "华士镇", "周庄镇", "新桥镇",
					"长泾镇", "顾山镇", "祝塘镇", "高新区", "江阴采样突击队 ", "江阴黄码采样", "江阴其他", "江阴市级采样隔离点", "江阴医疗机构" };
			ArrayList<LinkedHashMap<String, String>> dateList = new ArrayList<LinkedHashMap<String, String>>();
	        for (int i = 0; i < regArr.length; i++) {
	         LinkedHashMap<String, String> sMap=new  LinkedHashMap<String, String>(); 
	             sMap.put("id", "\""+(i+1)+"\"");
	             sMap.put("text", "\""+regArr[i]+"\"");
	             dateList.add(sMap);
	        }	        
	        System.out.println(dateList);
	 }
	 
	 
		/**
		 * Only the count-condition markup is printed; the other two methods run only if called
		 * here.
		 */
		public static void main(String[] args) {
			createRegCountDIV();

		}

}
