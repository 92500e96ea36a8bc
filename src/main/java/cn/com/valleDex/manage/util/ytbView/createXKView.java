/*
 * Reads the first sheet of an Excel workbook and builds one SQL query from it, which main prints.
 * Each row becomes one SELECT: its first five cells become literal columns, then come one column
 * per entry of the JSON mapping, then a FROM on the table named in the row's seventh cell. The
 * mapping columns are filled from field metadata that getFieldList queries for that row's table ID
 * and name. getDataSql and sortFieldname then turn that metadata into the column list, and the row
 * SELECTs are joined with UNION ALL.
 */
package cn.com.valleDex.manage.util.ytbView;

import cn.com.brisarex.string.JsonUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.welraro.execl.ExcelUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 考核细则-检测表生成
 *
 */
public class createXKView {
	/**
	 * Shared database access; getFieldList runs one query through it for every Excel row.
	 */
	private static DBAccessInterface appDba = DBAUtil.getDBA();

	public static  String filePath      = "F:/Excelpoi/小康监测表.xlsx";
	
	/**
	 * Each {name, fld} entry becomes one output column, in this order: name is matched against
	 * field names and fld is the alias.
	 */
	public static final String mappingStrArr1="[{\"name\":\"本年实现值\",\"fld\":\"bnsx\"},{\"name\":\"备注\",\"fld\":\"bz\"}]";
	public static void main(String[] args) {
		createXKView  cV=new createXKView();
		// The first argument replaces the default path; the field is static, so the change also
		// holds for later calls.
		if(args.length > 0) filePath = args[0];
		String finsql=cV.anaysisExcelGetSql(filePath);
		System.out.println(finsql);
	}
	
	/**
	 * 根据单元表ID获取 单元字段列表
	 * @param fieldnm
	 * @param tab_id
	 * @return
	 */
	public List<LinkedHashMap<String, String>>  getFieldList(String fieldnm,String tab_id){
		//单引号转义，防止拼接进语句出错
		String safeFieldnm = fieldnm == null ? null : fieldnm.replace("'", "''");
		// Doubling single quotes keeps both values inside their string literals.
		String quotedTabId = tab_id == null ? null : tab_id.replace("'", "''");
		String sql =new StringBuilder().
				append("select FIELD_CD,FIELD_NM from SYS_BASE_TAB_FIELDS where TAB_ID = '").
				append(quotedTabId).
				append("' AND FIELD_NM like '%").
				append(safeFieldnm).
				append("%'").
				toString();
		// sortFieldname reads each returned map by the lowercase keys field_cd and field_nm.
		return appDba.get_ArrayLinkedList(sql, null);
	}
	
	/**
	 * 取出字段-组装dataSql
	 * @param fielList
	 * @param mappingList
	 * @return
	 */
	public  String  getDataSql(List<LinkedHashMap<String, String>> fielList,List<LinkedHashMap<String, String>> mappingList) {
		String  getDataSql="";
		boolean lastone=false;
		for(int i=0;i<mappingList.size();i++){
			LinkedHashMap<String,String>	mapp		=	mappingList.get(i);
			String	 mapname	  =	mapp.get("name");
	        String	 fld		  =	mapp.get("fld");  //sort field
	        // Only the final mapping entry gets lastone; for example, with two entries the result
	        // is "x AS bnsx,NULL AS bz ".
	        if(i==mappingList.size()-1){
	        	lastone=true;
	        }
	        String	 mappresult	  =	sortFieldname(mapname,fld,fielList,lastone);
	        getDataSql=new StringBuilder().
	        append(getDataSql).append(mappresult)
	        .toString();
		}
		return getDataSql;
	}
	/**
	 * 拼接dataSql
	 * @param mapname
	 * @param fld
	 * @param fielList
	 * @param lastone
	 * @return
	 */
	public String  sortFieldname(String mapname,String fld,List<LinkedHashMap<String, String>> fielList,boolean lastone){
		String	 sortfield	  = "";
        String	 FIELD_CD	  = "";
        String	 FIELD_NM	  = "";
        String	 mappingfield = "";
        String	 mappingRfield= "";
        for(int i=0;i<fielList.size();i++){
        	LinkedHashMap<String,String>	fieldMap		=	fielList.get(i);
        	FIELD_NM	  =	fieldMap.get("field_nm");
        	FIELD_CD	  =	fieldMap.get("field_cd").toLowerCase();
        	
        	// Takes the first field whose name contains mapname and whose lowercased code has no
        	// "_c"; later matches are ignored.
        	if(FIELD_NM.indexOf(mapname)>-1 && FIELD_CD.indexOf("_c")==-1 ){
        		//数据字段
        		mappingfield=FIELD_CD;
        		break;
        	}
        }
        
        // With no match the column becomes NULL, so every UNION ALL branch keeps the same column
        // count.
        sortfield=new StringBuilder().
        		append(sortfield).
        		append(mappingfield.isEmpty() ? "NULL" : mappingfield).
        		append(" AS ").
        		append(fld).
        		toString();
        // A comma separates this column from the next one.
        if(!lastone){
        	sortfield=new StringBuilder().
            		append(sortfield).
            		append(",")
            		.toString();
        }else {
        	sortfield=new StringBuilder().
            		append(sortfield).
            		append(" ")
            		.toString();
		}
        
		return sortfield;
	}
	
	private static String escapeQuote(String s){
		return s == null ? null : s.replace("'", "''");
	}
	
	/**
	 * 解析excel----到最终sql
	 * @param filepath
	 * @return
	 */
	public String anaysisExcelGetSql(String filepath){
		List<LinkedHashMap<String, String>> mappinglist = new ArrayList<>();
		List<LinkedHashMap<String, String>> mappinglist1 = JsonUtil.Json2List1(mappingStrArr1);
		List<List<String>>	cataList = ExcelUtil.readExcel(filepath, 0);  //根据目录表获取
		
		//1----解析excel获取需要的前缀字段数据
		String suffix="";	  //取数前缀
		String behindix="";	  //取数后缀
		String fiedldsql="";	  //字段语句
		String tabId=""; //获取到的单元表ID
		String deptsqlbyone="";//单段sql
		String allsql="";		//最终sql
		// Each row needs at least seven cells (indexes 0 to 6), or get throws.
		for(int i=0;i<cataList.size();i++){
			deptsqlbyone="";//每次要置空
			List<String>	catabyOne	=	cataList.get(i);
			// This part ends with "dept," so the mapped columns follow it directly.
			suffix=new StringBuilder().
					append("SELECT  PERIOD_CD,'").
					append(catabyOne.get(0)).
					append("' AS CD,'").
					append(escapeQuote(catabyOne.get(1))).
					append("' AS nm ,'").
					append(escapeQuote(catabyOne.get(2))).
					append("' AS UNIT, '").
					append(catabyOne.get(3)).
					append("'  AS targetval,'"). //targetval
					append(escapeQuote(catabyOne.get(4))).
					append("'  AS dept,").
					toString();
			behindix=new StringBuilder().
					append(" FROM ").
					append(catabyOne.get(6)).
					append(" WHERE REG_CD = '320281000000' AND ORIGINAL_FLAG = 0").
					toString();
			// The sixth cell is the table ID used to look up field metadata; the fourth cell is
			// used only as a literal.
			tabId=catabyOne.get(5);
			//2------获取字段信息
			
			List<LinkedHashMap<String, String>> fielList = getFieldList(catabyOne.get(1),tabId);
			
			//3----------根据字段信息和解析到的Json（mappinglist1）-- 生产字段sql
			mappinglist=mappinglist1;
			fiedldsql=getDataSql(fielList,mappinglist);
			//4---------根据2,3进行前后拼接，准备合并
			deptsqlbyone=new StringBuilder().
					append(suffix).
					append(fiedldsql).
					append(behindix).
					toString();
			// Every branch except the first gets a UNION ALL in front; an empty sheet returns "".
			if(i>0){
				allsql= new StringBuilder().
						append(allsql).
						append("\nUNION ALL\n").
						toString();
			}
			allsql= new StringBuilder().
					append(allsql).
					append(deptsqlbyone).
					toString();
		}
		return allsql;
	}
	
}
