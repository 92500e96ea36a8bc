/*
 * Builds the text of a UNION ALL view query from an Excel sheet and prints it, like createJKView
 * but with a two-entry mapping and a simpler column choice. Each sheet row gives code, name, unit,
 * department, table id and table name. The row's name selects candidate fields from
 * SYS_BASE_TAB_FIELDS, and each mapping entry then takes the first matching column. Every row
 * becomes one SELECT from its table, and the SELECTs are joined in sheet order.
 */
package cn.com.valleDex.manage.util.ytbView;

import cn.com.brisarex.string.JsonUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.welraro.execl.ExcelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class createXDHView {
	private static DBAccessInterface appDba = DBAUtil.getDBA();
	/**
	 * Default input path; main replaces it with the first command-line argument when one is given.
	 */
	public static String filePath = "F:/Excelpoi/现代化监测表.xlsx";
	/**
	 * Two entries give two output columns per branch, in this order.
	 */
	public static final String mappingStrArr1 = "[{\"name\":\"本年实现值\",\"fld\":\"bnsx\"},"
	        + "{\"name\":\"备注\",\"fld\":\"bz\"}"
			+ "]";

	public static void main(String[] args) {
		createXDHView cV = new createXDHView();
		if(args.length > 0) filePath = args[0];
		String finsql = cV.anaysisExcelGetSql(filePath);
		System.out.println(finsql);
	}
	//1、读取表中名称匹配的字段  
	public List<LinkedHashMap<String,String>> getFieldList(String fieldnm,String tab_id){
		// The % on both sides makes this a contains match on the field name.
		String sql = "select FIELD_CD,FIELD_NM from SYS_BASE_TAB_FIELDS where TAB_ID = ?"
				 + " AND FIELD_NM like ?";
		Map<Integer,String> sqlmap = new HashMap<Integer,String>();
		sqlmap.put(1, tab_id);
		sqlmap.put(2, "%" + fieldnm + "%");
		return appDba.get_ArrayLinkedList(sql, sqlmap);
	}
	//2、取数（tab_Id 对应表字段） 针对单张表
	public String getDataSql(List<LinkedHashMap<String,String>> fielList,List<LinkedHashMap<String,String>> mappingList){
		String getDataSql = "";
		boolean lastone = false;

		for(int i=0;i<mappingList.size();i++){
			LinkedHashMap<String,String> mapp = mappingList.get(i);
			String mapname = mapp.get("name");
			String fld = mapp.get("fld");
			// Only the last fragment ends with a space instead of a comma.
			if(i==mappingList.size()-1){
				lastone =true;
			}
			String mappresult = sortFieldname(mapname,fld,fielList,lastone);//按mapping配置的顺序生成字段
			getDataSql += mappresult;
		}

		return getDataSql;
	}

	public String sortFieldname(String mapname,String fld,List<LinkedHashMap<String,String>> fielList,boolean lastone){
		String sortfield = "";
		String FIELD_CD = "";
		String FIELD_NM = "";
		String mappingfield = "";
		String mappingRfield = "";
		// Unlike createJKView, the first candidate in query order wins, with no shortest-name rule
		// and no full-width bracket handling.
		for(int i=0;i<fielList.size();i++){
			LinkedHashMap<String,String> fieldMap = fielList.get(i);
			FIELD_NM = fieldMap.get("field_nm");
			// Lowercasing makes the "_c" exclusion ignore case.
			FIELD_CD = fieldMap.get("field_cd").toLowerCase();
			if(FIELD_NM.indexOf(mapname)>-1&&FIELD_CD.indexOf("_c")==-1){
				mappingfield = FIELD_CD;
				break;
			}			
		}

		sortfield += mappingfield+" AS "+fld;
		if(!lastone){
			sortfield +=",";
		}else{
			sortfield +=" ";
		}
		return sortfield;
	}

	//根据excel配置生成视图sql
	public String anaysisExcelGetSql(String filepath){


		List<LinkedHashMap<String,String>> mappinglist = new ArrayList<LinkedHashMap<String,String>>();
		List<LinkedHashMap<String,String>> mappinglist1 = JsonUtil.Json2List1(mappingStrArr1);
		
		List<List<String>>  cataList = ExcelUtil.readExcel(filepath, 0);	

		String suffix = "";
		String behindix = "";
		String tabId = "";
		String allsql="";
		String fiedldsql = "";
		String deptsqlbyone = "";
		for(int i=0; i<cataList.size();i++){
			deptsqlbyone = "";
			List<String> catabyOne = cataList.get(i);

			// Column 0 is the code and column 1 the name here, the reverse of createJKView's
			// layout. Single quotes in name, unit and dept are doubled.
			suffix = "SELECT  "+"PERIOD_CD"+",'"+catabyOne.get(0)+"' AS CD"
					+",'"+catabyOne.get(1).replace("'", "''")+"' AS nm "+",'"+catabyOne.get(2).replace("'", "''")+"' AS UNIT, '"+catabyOne.get(3).replace("'", "''")+"'  AS dept,";
			behindix = " FROM "+catabyOne.get(5)+" WHERE REG_CD = '320281000000' AND ORIGINAL_FLAG = 0";

			tabId = catabyOne.get(4);//表id

			// Fields are searched by the name in column 1.
			List<LinkedHashMap<String,String>> fielList = getFieldList(catabyOne.get(1),tabId);
			// Every row uses the same mapping, so all branches share the bnsx and bz columns.
			mappinglist = mappinglist1;
			fiedldsql = getDataSql(fielList, mappinglist);
			deptsqlbyone = suffix+fiedldsql+behindix;
			// The separator goes only between branches, so the result starts with a SELECT.
			if(i>0){
				allsql +="\nUNION ALL\n";
			}
			allsql +=deptsqlbyone;

		}
		return allsql;	
	}
}
