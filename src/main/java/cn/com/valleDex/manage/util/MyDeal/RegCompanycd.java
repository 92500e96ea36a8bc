/*
 * Maintains company registration links and period copies for base tables. Each base table is found
 * by tab_id in SYS_BASE_TAB_MANAGE, limited to class_cd 'A' and RELATE_TYPE 0. The table name is
 * fetched first and then spliced into the SQL text, while values go through positional bind maps
 * keyed from 1.
 */
package cn.com.valleDex.manage.util.MyDeal;

import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class RegCompanycd {

	private static DBAccessInterface	appDba	= DBAUtil.getDBA();	
	
	/**
	 * tables is a semicolon-separated list of tab_ids. For each one, old SYS_BASE_REG_RELATE rows
	 * are deleted, then fresh rows are inserted from the base table's latest period, limited to
	 * rows with a nonzero company_cd and original_flag 0. The returned flag reflects only the last
	 * insert count.
	 */
	public static String registerCompanycd(String tables) {
		int result=0;
		String[]arr=tables.split(";");
		for(int i=0;i<arr.length;i++){
			String tab_id=arr[i];
			HashMap<Integer, String> tabMap = new HashMap<Integer, String>();
			tabMap.put(1, tab_id);
			String sql_getTab="select base_tab from SYS_BASE_TAB_MANAGE where class_cd='A' and RELATE_TYPE=0 and tab_id=?";
			String base_tab=appDba.get_String(sql_getTab, tabMap);
			String sql_deletecd="delete from SYS_BASE_REG_RELATE where tab_id=?";
			// The delete and the insert share tabMap, whose single value fills the one placeholder
			// in each statement.
			appDba.executeUpdate(sql_deletecd, tabMap);
			String sql_registercd="insert into SYS_BASE_REG_RELATE select ? as tab_id,COMPANY_CD as REG_COMPAY_CD,REG_COMPANY_NM as REG_COMPANY_NM,1 as DATA_FLAG,REG_CD as COMPAY_REG "
					+ "from "+base_tab+" where company_cd<>0 and original_flag=0 and period_cd=(select max(period_cd) from "+base_tab+")";
			result=appDba.executeUpdate(sql_registercd, tabMap);
		}
		return result>=0?"1":"-1";
	}

	public static String copyData(String tab_id, String period_cd) {
		HashMap<Integer, String> tabMap = new HashMap<Integer, String>();
		tabMap.put(1, tab_id);
		String sql_getTab="select base_tab from SYS_BASE_TAB_MANAGE where class_cd='A' and RELATE_TYPE=0 and tab_id=?";
		String base_tab=appDba.get_String(sql_getTab, tabMap);
		// Only December periods copy data; any other month returns "1" and changes nothing.
		// Example: "201912" gives periodSq "201906", so June rows of the same year are copied in
		// as December rows.
		if(period_cd.substring(4, 6).equals("12")){
		String periodSq=period_cd.substring(0,4)+"06";//查询时间
		String sql_cols="select lower(col_name) AS col_name from (SELECT table_name tab_name,column_name col_name,data_type,column_id col_id FROM user_tab_cols ) a,"
				+ "(select table_name,column_name,comments col_comment from user_col_comments) b,"
				+ "((select mview_name table_name,comments tab_comment from USER_MVIEW_COMMENTS) union (select table_name,comments tab_comment from user_tab_comments))"
				+ " c where a.tab_name=b.table_name and a.col_name=b.column_name and a.tab_name = c.table_name and c.table_name=?"
				+ " order by tab_name,col_id";
		HashMap<Integer, String> colsMap = new HashMap<Integer, String>();
		colsMap.put(1, base_tab);
		String cols="";
		HashMap<Integer, String> dataMap = new HashMap<Integer, String>();
		int paramIdx=1;
		ArrayList<LinkedHashMap<String,String>>list=null;
		list= appDba.get_ArrayLinkedList(sql_cols, colsMap);
		// The period_cd column is replaced by a placeholder that takes the first bind index. The
		// period filter's placeholder comes later in the statement, so it gets the next index.
		for(int i=0;i<list.size();i++){
			String col=list.get(i).get("col_name");
			if(!"period_cd".equals(col)){//不等于月份字段
				cols+=col+",";
			}else{
				cols+="? as period_cd,";
				dataMap.put(paramIdx++, period_cd);
			}
		}
		// Drops the trailing comma. An empty column list would make substring throw here.
		cols=cols.substring(0,cols.length()-1);
		dataMap.put(paramIdx, periodSq);

		String sql_data="insert into "+base_tab+" select "+cols+" from "+base_tab+" where company_cd<>0 and SUM_FLAG=0 and original_flag=0 and period_cd=?";
		
		int result=appDba.executeUpdate(sql_data, dataMap);
		return result>=0?"1":"-1";
		}else{
		return "1";
		}
	}

	public static void main(String[] args) {
		System.out.println(copyData("277", "201912"));
	}

}
