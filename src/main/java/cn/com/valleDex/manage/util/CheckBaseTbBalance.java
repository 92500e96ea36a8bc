/*
 * Compares the columns of same-named tables in the JYTB and LGTB schemas of an Oracle database and
 * prints each difference. Table names come from one column of LGTB.SYS_ETL_DATA. For each table,
 * getColList reads column names and types from the dba_* dictionary views in both schemas.
 * compareList reports a differing column count, then checkColExistJy checks every LGTB column
 * against the JYTB list. Columns found only in JYTB therefore show up only through the count
 * message.
 */
package cn.com.valleDex.manage.util;

import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CheckBaseTbBalance {
	private static DBAccessInterface appDba = DBAUtil.getDBA();
	/**
	 * 比较JYTB与LGTB两个schema下同名实体表的字段数量、字段名及类型
	 * @Title: CheckBaseTbBalance 
	 * @param colname
	 * @param tbname
	 */
	public static void CheckBaseTbBalance(String colname,String tbname) {
		ArrayList<LinkedHashMap<String, String>> tbList = getCheckTbList(colname,tbname);
		for(int i = 0;i<tbList.size();i++){
			// Rows are read by the lower-cased form of colname, which is the column getCheckTbList
			// selected.
			String checkTbname = tbList.get(i).get(colname.toLowerCase());//检查表
			//查江阴表
			ArrayList<LinkedHashMap<String, String>> coldata_JY = getColList(checkTbname,"JYTB");
			//查临港表
			ArrayList<LinkedHashMap<String, String>> coldata_LG = getColList(checkTbname,"LGTB");
			String result = compareList(coldata_JY,coldata_LG);
			if(result.equals("-1")){
				String errorinfo ="实体表："+checkTbname+"字段数量不符";
				System.out.println(errorinfo);
			}
			for(int j = 0;j<coldata_LG.size();j++){
				LinkedHashMap<String, String> hamp = coldata_LG.get(j);
				String col = hamp.get("col");
				String data_type = hamp.get("data_type");
				// checkColExistJy returns 1 for a match, -1 when JYTB has no column of that name,
				// and -2 when the name matches but the type differs.
				int checkesult = checkColExistJy(col, data_type, coldata_JY);
				if(checkesult ==-1){
					System.out.println("临港实体表"+checkTbname+"中的字段:"+col+"在江阴不存在");
				}else if(checkesult ==-2){
					System.out.println("临港实体表"+checkTbname+"中的字段:"+col+"类型跟江阴不一致=="+data_type);
				}
			}
			
				
		}
		System.out.println("检查完毕");
	}
	public static int checkColExistJy(String col, String data_type,
			ArrayList<LinkedHashMap<String, String>> coldata_JY) {
		// The flag stays -1 unless a JYTB row has the same name; the break makes the first such
		// row decide the result.
		int flag = -1;
		for(int j = 0;j<coldata_JY.size();j++){
			LinkedHashMap<String, String> hamp = coldata_JY.get(j);
			String checkcol = hamp.get("col");
			String checktype = hamp.get("data_type");
			if(col.equals(checkcol)){
				if(data_type.equals(checktype)){
					flag=1;
				}else{
					//存在，但是类型不一致
					flag=-2;
				}
				break;
			}
		}
		return flag;
	}
	
	/**
	 * 获取表字段基本信息
	 * @Title: getTbInfoSql 
	 * @return
	 */
	public static String getTbInfoSql(String tbname,String schema) {
		 // data_type joins type and length, so VARCHAR2 with length 50 gives "VARCHAR2(50)", and a
		 // length change counts as a type mismatch. Column names are lower-cased before they are
		 // compared.
		 return "select tab_name,tab_comment,lower(col_name) as col ,col_comment,data_type||'('||DATA_LENGTH||')' as data_type,col_id "
		 +"from (SELECT owner, table_name tab_name,column_name col_name,data_type,column_id col_id,DATA_LENGTH FROM dba_tab_cols ) a,"
		 +"(select owner,table_name,column_name,comments col_comment from dba_col_comments ) b,"
		 +"((select owner,mview_name table_name,comments tab_comment from dba_MVIEW_COMMENTS ) union (select owner,table_name,comments tab_comment from dba_tab_comments)) c "
		 +"where a.owner=b.owner and a.owner=c.owner and a.tab_name=b.table_name and a.col_name=b.column_name and a.tab_name = c.table_name and c.table_name='"+tbname+"' "
		 +"and a.owner='"+schema+"' order by tab_name,col_id";
	}
	public static ArrayList<LinkedHashMap<String, String>> getColList(String tbname,String schema){
		String sql = getTbInfoSql(tbname,schema);
		return appDba.get_ArrayLinkedList(sql, null);
	}
	public static ArrayList<LinkedHashMap<String, String>> getCheckTbList(String colname,String tbname){
		// Without a colname the SOURCE_TAB column is used; without a tbname every row of
		// SYS_ETL_DATA is checked.
		if(StringUtil.isNull(colname)){
			colname = "SOURCE_TAB";
		}
		String sql = "select "+colname+" from LGTB.SYS_ETL_DATA";
		Map<Integer, String> pmap = null;
		if(!StringUtil.isNull(tbname)){
			sql += " where "+colname+" = ?";
			pmap = new HashMap<Integer, String>();
			pmap.put(1, tbname);
		}
		return appDba.get_ArrayLinkedList(sql, pmap);
	}
	public static String compareList(ArrayList<LinkedHashMap<String, String>> coldata1,ArrayList<LinkedHashMap<String, String>> coldata2){
		ArrayList<LinkedHashMap<String, String>> relist = new ArrayList<LinkedHashMap<String, String>>();
		String flag = "1";
		if(coldata1.size()==coldata2.size()){
			flag="1";
		}else{
			flag="-1";
			return "-1";
		}
		return flag;
	}
	public static void main(String[] args) {
		CheckBaseTbBalance("SOURCE_TAB","SYS_COMPANY_H_F");
	}
}
