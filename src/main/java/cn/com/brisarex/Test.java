/*
 * Runs one-off maintenance tasks against an embedded H2 system database through the shared h2dba
 * handle, against external databases opened with MDBAUtil, and against spreadsheets read with
 * ExcelUtil. Each static method works on its own, and none calls another except compareFile, which
 * uses isContaint for its lookups. main only prints the current date, a parsed binary string and a
 * double literal. Results go to standard output or into database rows; in-memory flags set on
 * spreadsheet rows are not written anywhere.
 */
package cn.com.brisarex;

import cn.com.brisarex.math.CalcuUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.brisarex.sysdb.util.DBAH2Util;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.db.mult.db.AbstractConnect;
import cn.com.db.mult.db.MDBAUtil;
import cn.com.welraro.execl.ExcelUtil;

import java.util.LinkedHashMap;
import java.util.List;

public class Test {
	/**
	 * Created once when the class loads; H2Oper, H2CopyUser, setDeptParentID and insertData all
	 * run their SQL through this handle.
	 */
	private static DBAH2Util h2dba = DBAH2Util.getInstance();
	private static DBAccessInterface dba = DBAUtil.getDBA();
	
	public static void main(String[] args) { 

	   
		System.out.println(DateUtil.getCurrentDate());
		String sql = "SELECT IDENNO,COUNT (1) numb FROM BA_HS_LIST  where COLLECTTIME between 20220505 and 20220511 group by IDENNO";
	   
		sql = "00000000111111100000001111111000";
        //验算二进制字符串是否正常
        int i=Integer.parseInt(sql,2);
        System.out.println(i);
        
        System.out.println(8.382000000000001);
		
	}
	
	/**
	 * For each SYS_USER row whose name contains "320281", derives a code with
	 * StringUtil.myEndSubstr, keeps that code as seq_no, strips "000" with delStringEnd to get a
	 * dept id, points the user at that dept and inserts a matching SYS_DEPT row; returns "1" in
	 * every case that does not throw.
	 */
	public  static String H2Oper(){
		List<LinkedHashMap<String,String>> dataLi = h2dba.get_ArrayLinkedList("select * from SYS_USER",null);
		String sql = "update SYS_USER set dept_id = 22 where user_id=18";
		String name = "";
		String seq_no = "";
		for(LinkedHashMap<String,String> rm:dataLi){
			name = rm.get("name");
			// A row whose name column is null throws NullPointerException here and stops the loop.
			if(name.contains("320281")){
				name = StringUtil.myEndSubstr(name, "32028", 0);
				seq_no = name;
				name = StringUtil.delStringEnd(name, "000");
				// name and user_id are concatenated without quotes, so the statement only parses
				// when both are numeric text.
				sql = "update SYS_USER set dept_id = "+name+" where user_id="+rm.get("user_id");
				h2dba.executeUpdate(sql, null);
				System.out.println(sql);
				sql = "insert into SYS_DEPT (DEPT_ID,NAME,SEQ_NO) values ("+name+",'"+rm.get("actualname")+"',"+seq_no+")";
				h2dba.executeUpdate(sql, null);
			}
		}
		return "1";
	}
	/**
	 * Copies each SYS_USER row matching name pattern B320281%000 with a non-null reg_code into a
	 * new user whose ACTUALNAME is the text before "(" plus "(房地产)" and whose DEPT_ID is 106.
	 */
	public  static String H2CopyUser(){
		List<LinkedHashMap<String,String>> dataLi = h2dba.get_ArrayLinkedList("select * from  SYS_USER where name like 'B320281%000' and reg_code is not null",null);
		String sql = "";
		String reg_code = "";
		String actualname = "";
		String name = "";
		int i = 0;
		for(LinkedHashMap<String,String> rm:dataLi){
			reg_code = rm.get("reg_code");
			actualname = rm.get("actualname");
			actualname = StringUtil.myFrontSubstr(actualname, "(", 0)+"(房地产)";
			// replace changes every "B" in the name, not only the leading one: "B320281B000"
			// becomes "X320281X000".
			name = rm.get("name").replace("B", "X");
			sql = "insert into SYS_USER (NAME,PWD,ACTUALNAME,REG_CODE,REG_COND,DEPT_ID) values ('"+name+"','PWD_HASH_PLACEHOLDER','"+actualname+"','"+rm.get("reg_code")+"','"+rm.get("reg_cond")+"',106)";
			h2dba.executeUpdate(sql, null);
			i++;
		}
		return "1";
	}
	
	public  static String setDeptParentID(){
		String str="" ;
		String sql = "select dept_id from  SYS_DEPT";
		// Reads the whole dept_id column; the loop leaves str untouched, so the method returns "".
		List<String> dataLi = h2dba.get_col(sql, null);
		for(String id:dataLi){
			id.length();
			
		}
		return str;
	}
	
	public static void  insertData(){
		String sql = "INSERT INTO SYS_USER_ROLE(USER_ID,ROLE_ID) VALUES (2034,880)";
		
		// Inclusive bounds, so 20 rows are inserted, user ids 2543 through 2562, each with role
		// 882.
		for(int i=2543; i<=2562;i++){
			sql = "INSERT INTO SYS_USER_ROLE(USER_ID,ROLE_ID) VALUES ("+i+",882)";
			h2dba.executeUpdate(sql, null);
		}
		
		
		
	}
	/**
	 * 对比文本中是否在excel 中存在
	 */
	public static void compareFile(){
		String afile = "D:/test/a.XLSX"; //excel
		
		String sfile = "D:/test/JP_2019_611.txt";//txt
		sfile = "D:/test/JP_2019_611.xlsx";
		// Reads sheet 0 of both workbooks; each row is a map keyed by column ids such as "a00001".
		List<LinkedHashMap<String, String>> excel = ExcelUtil.readExcel2(afile,0,"1-","1-");
		List<LinkedHashMap<String, String>> txt = ExcelUtil.readExcel2(sfile,0,"1-","1-");
		for(LinkedHashMap<String, String> rm:excel){
			// Flags the first workbook's row with c5="1" when its a00001 value appears in the
			// second workbook under a00001 or shxydm; the flag stays in memory only.
			if(isContaint(rm.get("a00001"),txt)){
				rm.put("c5", "1");
			}
		}
		// get(0) throws IndexOutOfBoundsException when either workbook yields no rows.
		System.out.println(excel.size()+"==========" +excel.get(0));
		System.out.println(txt.size()+"==========" +txt.get(0));
		
		
	}
	/**
	 * Loads every row of one table from each of two connections and prints each first-table row
	 * whose cardid matches no id_code in the second, ignoring case; the nested scan costs rows1 ×
	 * rows2 comparisons.
	 */
	public static void compareTable(){
		AbstractConnect  mdba =  MDBAUtil.getMDBA(true,"3","203.0.113.10:3306","zhyl_jy?useOldAliasMetadataBehavior=true&useUnicode=true&characterEncoding=UTF-8","demo_user","CHANGE_ME");
		String sql="select * from t_jtcy  where deleted = 0 and cardid > 0";
	    List<LinkedHashMap<String, String>> dataLi1 = mdba.getCommonDataLi(false, sql, null, null, null);
	    
	    AbstractConnect  mdba2 =  MDBAUtil.getMDBA(true,"1","203.0.113.11:1521","JYMZ","demo_oracle_user","CHANGE_ME");
		 sql="select * from DET_PENSION_APPLY_MEMBER";
		 List<LinkedHashMap<String, String>> dataLi2 = mdba2.getCommonDataLi(true, sql, null, null, null);
	    
		 String cardid="";
		 String id_code = "";
		 boolean flg = false;
		 for(LinkedHashMap<String, String> rm:dataLi1){
			 flg=false;
			 cardid = rm.get("cardid");
			 for(LinkedHashMap<String, String> rm2:dataLi2){
				 id_code = rm2.get("id_code");
				 // A null id_code simply fails the match, but a null cardid throws here.
				 if(cardid.equalsIgnoreCase(id_code)){
					 flg=true;
					 break;
				 }
			 }
			 
			 if(!flg){
				 System.out.println(rm);;
			 }
		 }
		 
	}
	
	/**
	 * Reads column metadata for t_csjz_apply and annotates each column map with a numeric type
	 * code, an adjusted col_len and a comment looked up in a workbook; the annotated maps are not
	 * written anywhere.
	 */
	public  static void colnameJoinWrite(){
		AbstractConnect mdba = MDBAUtil.getMDBA(true,"3","203.0.113.10:3306","shjz_jy?useOldAliasMetadataBehavior=true&useUnicode=true&characterEncoding=UTF-8","demo_user","CHANGE_ME");
		
		List<LinkedHashMap<String, String>> dataLi = mdba.getUserTableCol("t_csjz_apply");
		System.out.println(dataLi);
		String commentfile = "D:/test/Book1.xlsx";//db table colname comment
		List<LinkedHashMap<String, String>> excel = ExcelUtil.readExcel2(commentfile,0,"1-","1-");
		
		String name = "";
		String type = "";
		String comment = "";
		String subname = "";
		String excelcname = "";
		String col_len ="";
		for(LinkedHashMap<String,String> rmap:dataLi){
			comment="";
			name = rmap.get("col_name").toLowerCase(); //db 里colname
			subname = StringUtil.myFrontSubstr(name, "_code", 1);
			
			type = rmap.get("col_type").toLowerCase();
			// contains("int") is tested first, so "bigint" and "tinyint" map to 1, as does any
			// type name containing those letters.
			if(type.contains("int")){
				rmap.put("type", "1");
			}else if(type.contains("decimal")||type.contains("double")){
				rmap.put("type", "2");
			}else if(type.equalsIgnoreCase("longtext")||type.equalsIgnoreCase("text")){
				rmap.put("type", "4");
				rmap.put("col_len", "2000");
			}else{
				col_len = rmap.get("col_len");
				rmap.put("type", "3");
				// Other types get col_len doubled through an expression string, e.g. col_len "50"
				// is passed as "50*2".
				rmap.put("col_len", CalcuUtil.calcuExpress(col_len+"*2"));
			}
			// The first workbook row whose col_name equals either the full column name or subname
			// wins; a subname match gets "(代码)" appended to its comment.
			for(LinkedHashMap<String,String> cmap : excel){
				excelcname = cmap.get("col_name").toLowerCase();//excel 列名
				if(excelcname.equals(name)){
					comment = cmap.get("col_comment");
					break;
				}else if(excelcname.equals(subname)){
					comment = cmap.get("col_comment")+"(代码)";
					break;
				}
			}
			rmap.put("col_comment", comment);
		}
	}
	
	/**
	 * 值在列表的身份证号或社会信用代码中是否存在
	 * @param vl 要查找的值
	 * @param dataLi 数据列表
	 * @return 存在返回true
	 */
	public static boolean isContaint(String vl,List<LinkedHashMap<String, String>> dataLi){
		// Linear scan that stops at the first hit; a row missing a00001 or shxydm throws
		// NullPointerException, and a null vl never matches.
		boolean flg = false;
		for(LinkedHashMap<String, String> rmd:dataLi){
			if(rmd.get("a00001").equalsIgnoreCase(vl)|| rmd.get("shxydm").equalsIgnoreCase(vl)){
				flg  = true;
				break;
			}
		}
		return flg;
	}
}
