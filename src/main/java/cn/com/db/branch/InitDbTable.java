/*
 * Creates or extends tables from an Excel workbook in which each sheet lists one table's columns,
 * and turns departments into user accounts. A sheet named "TABLE-comment" gives the table name and
 * comment. Its rows become the column maps that creatTbOrAddfld hands to the dialect helper.
 * deptToUser reads child departments from the application database, inserts or updates a matching
 * user and role in the platform H2 database, then marks each department with account_type 1.
 */
package cn.com.db.branch;

import cn.com.brisarex.MD5;
import cn.com.brisarex.string.StringUtil;
import cn.com.brisarex.sysdb.util.DBAH2Util;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.welraro.execl.ExcelUtil;
import cn.com.quabedex.StaticDefine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InitDbTable {
	
	private static final DBAH2Util h2dba = DBAH2Util.getInstance();//平台库
	/**
	 * Application database, used only for the SYS_DEPT read and update; all user and role writes
	 * go to h2dba.
	 */
	private static final DBAccessInterface dba = DBAUtil.getDBA();

	public static void main(String[] args){
		// Without arguments a fixed workbook path and the BASE_HS_PEOPLE sheet are used.
		String fileName = args.length > 0 ? args[0] : "D:/workbench/DSS/doc/init.xls";
		initDb(fileName,args.length > 1 ? args[1] : "BASE_HS_PEOPLE");
	}
	
	public static String initDb(String fileName){
		List<String> sheetLi = ExcelUtil.getSheetList(fileName);
		int i= 0;
		//解析模板
		String tabName = "";
		String tabComment = "";
		List<Map<String, String>> m = new ArrayList<Map<String, String>>();
		// i follows the sheet list order, so readExcel3 reads the sheet matching each name by
		// index.
		for(String sheet:sheetLi){
			tabComment = "";
			tabName = sheet.trim();
			// E.g. "T_USER-users" gives table T_USER with comment "users"; a name with two or more
			// hyphens keeps only the first part and gets no comment.
			String[] name = tabName.split("-");
			tabName = name[0];
			if(name.length == 2)
				tabComment = name[1];
			m = ExcelUtil.readExcel3(fileName, i++, "1-", "1-");
			creatTbOrAddfld(tabName,tabComment,m);
		}
		return "1";
	}
	
	public static String initDb(String fileName,String SheetName){
		List<String> sheetLi = ExcelUtil.getSheetList(fileName);
		int i= 0;
		List<Map<String, String>> m = new ArrayList<Map<String, String>>();
		String tabName = "";
		String tabComment = "";
		for(String sheet:sheetLi){
			// Only sheets matching SheetName case-insensitively are processed, yet i advances on
			// every sheet so the index stays aligned.
			if(sheet.equalsIgnoreCase(SheetName)){
				tabComment = "";
				m = ExcelUtil.readExcel3(fileName, i, "1-", "1-");
				// Only this overload drops rows flagged for deletion.
				m = delColData(m);
				// The table name comes from the SheetName argument, so its case is used rather
				// than the sheet's own case.
				String[] name = SheetName.split("-");
				tabName = name[0];
				if(name.length == 2)
					tabComment = name[1];
				
				creatTbOrAddfld(tabName,tabComment,m);
			}	
			i++;
		}
		return "1";
	}

	/**
	 * Keeps every row unless its "delete" value is exactly "1".
	 */
	private static List<Map<String, String>> delColData(List<Map<String, String>> dataLi){
		List<Map<String, String>> nDataLi = new ArrayList<Map<String, String>>();	
		for(Map<String, String> cdata : dataLi){
			if(cdata.containsKey("delete") && cdata.get("delete").equals("1"))
				continue;
			nDataLi.add(cdata);
		}
		return nDataLi;
	}
	
	private static void creatTbOrAddfld(String tabname,String tabcomment,List<Map<String,String>> cols){ // 创建表，如果存储在时，就增加字段部分
		
		AbstractDBSQL oc = DBSQLFactory.getInstance();
		String flg = oc.createNewTable(tabname, tabcomment, cols);
		// "1" means the table was newly created; any other result is treated as an existing table
		// that may lack columns.
		if(flg.equals("1")) return;
		List<LinkedHashMap<String,String>> ocolLi = oc.getTableColInfoLi(tabname,false);
		List<String> colLi = new ArrayList<String>();
		for(LinkedHashMap<String,String> rowm : ocolLi){
			colLi.add(rowm.get("col_name"));
		}
		List<Map<String,String>> addflds = new ArrayList<Map<String,String>>();
		String col = "";
		boolean isContain = false;
		for(Map<String,String> fmap:cols){
			col = fmap.get("name");
			isContain = false;
			for(String ocol:colLi){
				// Column names are compared ignoring case, since metadata and the sheet may differ
				// in case.
				if(ocol.equalsIgnoreCase(col)){
					isContain = true;
					break;
				}
			}
			if(!isContain)
				addflds.add(fmap);
		}
		// Called even when addflds is empty.
		oc.addNewField(tabname, addflds);
	}
	
	public static String deptToUser(String pid){
		Map<Integer,String> pmap = new LinkedHashMap<Integer,String>();
		pmap.put(1, pid);
		// Only 12-character department ids directly under pid are selected.
		String sql = "select dept_id,name,ROLE_ID,REG_CD from SYS_DEPT where LENGTH(dept_id)=12 and PARENTID=? group by dept_id,name,ROLE_ID,REG_CD order by dept_id";
		List<LinkedHashMap<String,String>> dataLi = dba.get_ArrayLinkedList(sql, pmap);
		sql = "update SYS_DEPT set account_type = 1 where dept_id = ?";
		List<Map<Integer,String>> pli = new ArrayList<Map<Integer,String>>();
		String deptid = "";
		for(LinkedHashMap<String,String> dmap:dataLi){
			deptid = dmap.get("dept_id");
			// The department id serves as both the user name and the user's DEPT_ID.
			insertNewUserToDB(deptid,dmap.get("name"),dmap.get("role_id"),dmap.get("reg_cd"));
			Map<Integer,String> upmap = new LinkedHashMap<Integer,String>();
			upmap.put(1, deptid);
			pli.add(upmap);
		}
		
		// The account_type flags are written in one batch after all users are handled.
		dba.executeUpdates(sql, pli);
		
		return "1";
	}
	
		/**
		 * Returns 1 for an existing user, otherwise the insert count from SYS_USER.
		 */
		private static int insertNewUserToDB( String userName, String useractName, String role_id, String reg_cd ) {
		String userid = checkUserNameRepeat(userName);//判断重用户用户名是否存在(存在:返回userid,不存在：userid为空)
		String sql = "";
		int count = 0;
		Map<Integer,String> pmap = new LinkedHashMap<Integer,String>();
		if(!StringUtil.isNull(userid)){//用户存在
			// An existing user's role is replaced only when a role_id is supplied.
			if(!StringUtil.isNull(role_id)){
				pmap.put(1, userid);
				sql = "delete from SYS_USER_ROLE where USER_ID=?";		
				h2dba.executeUpdate(sql, pmap);				
				sql = "insert into SYS_USER_ROLE (USER_ID,ROLE_ID) values (?,?)";
				pmap.put(2, role_id);
				h2dba.executeUpdate(sql, pmap);
			}
			sql = "UPDATE SYS_USER SET DEPT_ID=?,REG_CODE =? WHERE USER_ID = ?";
			// pmap is reused, so keys 1 and 2 are overwritten here to become the update's
			// parameters.
			pmap.put(1, userName);
			pmap.put(2, reg_cd);
			pmap.put(3, userid);
			h2dba.executeUpdate(sql, pmap);
			count = 1;
		}else{//用户不存在
			// New user ids come from the SEQ_SYS_USER sequence.
			String getUseridsql = "select SEQ_SYS_USER.NEXTVAL id from dual";
			userid = h2dba.get_String(getUseridsql, null);
			String usersql = "insert into SYS_USER(USER_ID,NAME,PWD,ACTUALNAME,DEPT_ID,REG_CODE)values(?,?,?,?,?,?)";
			MD5 md = new MD5();
			// New users get the MD5 hash of the shared initial password.
			String pwd = md.getMD5ofStr(StaticDefine.initialPassword);
			pmap.put(1, userid);
			pmap.put(2, userName);
			pmap.put(3, pwd);
			pmap.put(4, useractName);
			pmap.put(5, userName);
			pmap.put(6, reg_cd);
			count = h2dba.executeUpdate(usersql, pmap);
			//新增用户角色
			if(count > 0){
				Map<Integer,String> rolemap = new LinkedHashMap<Integer,String>();
				rolemap.put(1, userid);
				sql = "delete from SYS_USER_ROLE where USER_ID=?";		
				h2dba.executeUpdate(sql, rolemap);
				rolemap.put(2, role_id);
				sql = "insert into SYS_USER_ROLE(USER_ID,ROLE_ID) values (?,?)";
				h2dba.executeUpdate(sql, rolemap);
			}
		}
		return count;
	}
		
	private static String checkUserNameRepeat(String userName) {
		String sql = "select user_id from SYS_USER where name=?";
		Map<Integer,String> parMap = new LinkedHashMap<Integer,String>();
		parMap.put(1, userName);
		return h2dba.get_String(sql, parMap);
	}

}
