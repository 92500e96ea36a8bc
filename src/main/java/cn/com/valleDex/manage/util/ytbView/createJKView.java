/*
 * Builds the text of a UNION ALL view query from an Excel sheet and prints it. Each row of sheet 0
 * names an indicator, its code, unit, department, table id, table name and a flag.
 * anaysisExcelGetSql looks up the table's fields whose names contain the indicator name and
 * chooses a mapping list from the flag. getDataSql then has sortFieldname turn each mapping entry
 * into one aliased select column. Every row becomes one SELECT from its table, and the SELECTs are
 * joined in sheet order.
 */
package cn.com.valleDex.manage.util.ytbView;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.welraro.execl.ExcelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class createJKView {
	private static DBAccessInterface appDba = DBAUtil.getDBA();
	/**
	 * Default input path; main replaces it with the first command-line argument when one is given.
	 */
	public static String filePath = "F:/Excelpoi/modal.xlsx";
	/**
	 * Each entry pairs text searched for in field names with the output alias. Both lists use the
	 * same ten aliases in the same order, so branches built from either list line up under UNION
	 * ALL.
	 */
	public static final String mappingStrArr1 = "[{\"name\":\"去年实绩\",\"fld\":\"qnsj\"},"
			+ "{\"name\":\"去年全省排名\",\"fld\":\"qnpm\"},"
			+ "{\"name\":\"月度累计实绩\",\"fld\":\"ydsj\"},"
			+ "{\"name\":\"周边昆山月度累计实绩\",\"fld\":\"ydks\"},"
			+ "{\"name\":\"周边常熟月度累计实绩\",\"fld\":\"ydcs\"},"
			+ "{\"name\":\"周边张家港月度累计实绩\",\"fld\":\"ydzjg\"},"
			+ "{\"name\":\"周边武进月度累计实绩\",\"fld\":\"ydwj\"},"
			+ "{\"name\":\"周边江宁月度累计实绩\",\"fld\":\"ydjj\"},"
			+ "{\"name\":\"周边排名\",\"fld\":\"ydzbpm\"},"
			+ "{\"name\":\"明年目标值\",\"fld\":\"mnmb\"}"
			+ "]";
	public static final String mappingStrArr2 = "[{\"name\":\"去年：江阴实绩\",\"fld\":\"qnsj\"},"
			+ "{\"name\":\"江阴排名\",\"fld\":\"qnpm\"},"
			+ "{\"name\":\"今年：江阴实绩\",\"fld\":\"ydsj\"},"
			+ "{\"name\":\"昆山实绩\",\"fld\":\"ydks\"},"
			+ "{\"name\":\"常熟实绩\",\"fld\":\"ydcs\"},"
			+ "{\"name\":\"张家港实绩\",\"fld\":\"ydzjg\"},"
			+ "{\"name\":\"武进实绩\",\"fld\":\"ydwj\"},"
			+ "{\"name\":\"江宁实绩\",\"fld\":\"ydjj\"},"
			+ "{\"name\":\"江阴排名(预计)\",\"fld\":\"ydzbpm\"},"
			+ "{\"name\":\"明年：预期目标设置\",\"fld\":\"mnmb\"}"
			+ "]";
	public static void main(String[] args) {
		createJKView cV = new createJKView();
		if(args.length > 0) filePath = args[0];
		String finsql = cV.anaysisExcelGetSql(filePath);


		System.out.println(finsql);
	}
	//1、读取表中名称匹配的字段  
	public List<LinkedHashMap<String,String>> getFieldList(String fieldnm,String tab_id){
		// The LIKE pattern wraps the indicator name in %, so any field name containing it matches.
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
		// lastone turns true only for the final entry, so fragments are comma-separated, e.g. two
		// entries give "a AS x,b AS y ".
		boolean lastone = false;

		for(int i=0;i<mappingList.size();i++){
			LinkedHashMap<String,String> mapp = mappingList.get(i);
			String mapname = mapp.get("name");
			String fld = mapp.get("fld");
			if(i==mappingList.size()-1){
				lastone =true;
			}
			String mappresult = sortFieldname(mapname,fld,fielList,lastone);//按mapping配置的顺序生成字段
			getDataSql += mappresult;
		}

		return getDataSql;
	}

	/**
	 * Picks the main column for one mapping entry among codes without "_c". Of the names that
	 * contain mapname, the shortest wins; on equal length the earlier row stays. Example: names
	 * "A(%)" and "A" for mapname "A" give the second, since 1 < 4.
	 */
	public String sortFieldname(String mapname,String fld,List<LinkedHashMap<String,String>> fielList,boolean lastone){
		String sortfield = "";
		String FIELD_CD = "";
		String FIELD_NM = "";
		String mappingfield = "";
		String mappingRfield = "";
		String mappingNm = null;
		for(int i=0;i<fielList.size();i++){
			LinkedHashMap<String,String> fieldMap = fielList.get(i);
			FIELD_NM = fieldMap.get("field_nm");
			// Full-width brackets are made ASCII first, so mapping names written with "(" still
			// match.
			FIELD_NM = delSpecStr(FIELD_NM);
			FIELD_CD = fieldMap.get("field_cd").toLowerCase();
			// Codes containing "_c" are companion columns, so the main field is the other code
			// with the shortest name that contains the mapping name.
			if(FIELD_NM.indexOf(mapname)>-1&&FIELD_CD.indexOf("_c")==-1
					&&(mappingNm==null||FIELD_NM.length()<mappingNm.length())){
				mappingfield = FIELD_CD;
				mappingNm = FIELD_NM;
				// The suffix is added after each new choice, so it follows whichever column is
				// picked last.
				if(mapname.indexOf("排名")>-1){//排名字段转为字符串
					mappingfield += " ||''" ;				
				}
			}			
		}

		// Without a match, the literal NULL still fills the alias, which keeps the column count
		// equal across branches.
		if(StringUtil.isNull(mappingfield)){
			mappingfield = "NULL";
		}
		sortfield += mappingfield+" AS "+fld;
		// Each mapping list holds exactly one of these two names, so every branch gets the extra
		// _C column and returns eleven mapped columns.
		if(mapname.equals("月度累计实绩")||mapname.equals("今年：江阴实绩")){
			for(int j=0;j<fielList.size();j++){
				LinkedHashMap<String,String> fieldMap = fielList.get(j);
				FIELD_CD = fieldMap.get("field_cd").toLowerCase();
				// Takes the first "_c" code that contains the chosen code. If the main column fell
				// back to "NULL", no lowercased code contains it, so the '' branch is used.
				if(FIELD_CD.indexOf(mappingfield)>-1&&FIELD_CD.indexOf("_c")>-1){
					mappingRfield = FIELD_CD;
					break;
				}		
			}
			if(StringUtil.isNull(mappingRfield)){// mapping中生成的XXR_c字段与表字段不匹配
				sortfield += ", '' AS "+fld+"_C";
			}else{
				sortfield += ", "+mappingRfield+"||'' AS "+fld+"_C";
			}
		}
		if(!lastone){
			sortfield +=",";
		}else{
			sortfield +=" ";
		}
		return sortfield;
	}
	//去全角括号
	public String delSpecStr(String dealStr){
		// Values that StringUtil.isNull flags are returned as they are.
		if(StringUtil.isNull(dealStr)){
			return dealStr;
		}
		dealStr = dealStr.replace("（", "(");
		dealStr = dealStr.replace("）", ")");
		return dealStr;
	}
	//根据excel配置生成视图sql
	public String anaysisExcelGetSql(String filepath){


		List<LinkedHashMap<String,String>> mappinglist = new ArrayList<LinkedHashMap<String,String>>();
		// Both lists are parsed once per call and reused for every sheet row.
		List<LinkedHashMap<String,String>> mappinglist1 = JsonUtil.Json2List1(mappingStrArr1);
		List<LinkedHashMap<String,String>> mappinglist2 = JsonUtil.Json2List1(mappingStrArr2);
		// Each row is read as cell strings. Columns 0 to 6 are read below, so a shorter row throws
		// IndexOutOfBoundsException.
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

			// Single quotes in name, unit and dept are doubled so they stay valid SQL string
			// literals.
			suffix = "SELECT  "+"PERIOD_CD"+",'"+catabyOne.get(1)+"' AS CD"
					+",'"+catabyOne.get(0).replace("'", "''")+"' AS nm "+",'"+catabyOne.get(2).replace("'", "''")+"' AS UNIT, '"+catabyOne.get(3).replace("'", "''")+"'  AS dept,";
			// The table name from column 5 goes straight into FROM, with a fixed region and
			// ORIGINAL_FLAG filter for every branch.
			behindix = " FROM "+catabyOne.get(5)+" WHERE REG_CD = '320281000000' AND ORIGINAL_FLAG = 0";

			tabId = catabyOne.get(4);//表id

			// The indicator name limits candidates to that table's fields; the mapping names then
			// narrow them per column.
			List<LinkedHashMap<String,String>> fielList = getFieldList(catabyOne.get(0),tabId);
			if(catabyOne.get(6).equals("1")){//根据第7列 1表示江阴 其他表示周边
				mappinglist = mappinglist2;
			}else{
				mappinglist = mappinglist1;
			}
			fiedldsql = getDataSql(fielList, mappinglist);
			deptsqlbyone = suffix+fiedldsql+behindix;
			// The separator goes between branches only, and UNION ALL keeps duplicate rows.
			if(i>0){
				allsql +="\nUNION ALL\n";
			}
			allsql +=deptsqlbyone;

		}
		return allsql;	
	}

}
