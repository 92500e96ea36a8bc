/*
 * Builds a summing SELECT for one model from a download template and tests it against the
 * database. The template is parsed as a JSON list. The work table is truncated, then each entry's
 * "name" is written into it together with the tab_id. That table is joined with
 * SYS_BASE_TAB_FIELDS to pick the configured non-basic fields. These steps share the one work
 * table, so they must run in this order.
 */
package cn.com.valleDex.manage.util;

import cn.com.brisarex.file.FileUtil;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 组合下载字段对应的sum SQL
 * @ClassName CreateSumSQlByGrandTemplate 
 */
public class CreateSumSQlByGrandTemplate {

	private static String tempPath = "C://Users//devuser//Desktop//农业//SA301//下载模板//";
	/**
	 * getSumSqlRelFromField names this table directly in its join, so both must refer to the same
	 * table.
	 */
	public static String tempTable = "UTIL_FIELDSUMSQL_AID";//下载模板字段的临时表
	private static DBAccessInterface appDba = DBAUtil.getDBA();

	public static void main(String[] args) {
		String filepath = args.length > 0 ? args[0] : tempPath+"/"+"SA301镇_downfile.txt";
		createGradeSumSql(filepath,"62");
	}
	
	/**
	 * 根据下载模板进行分解，没有存在在SYS_BASE_TAB_FIELDS里面的字段不进行处理。
	 * @Title: createGradeSumSql 
	 * @param filePath
	 * @param tab_id 生成sql对应的tabid
	 * @return
	 */
	public static String createGradeSumSql(String filePath,String tab_id) {
		
		boolean flag = readDownloadTemplate(filePath,tab_id);
		String sql ="";
		if(flag){
			//组装sqL
			sql=spliceSumSqlByTabId(tab_id);
			// spliceSumSqlByTabId returns "-1" when no base table is found and an empty string
			// when no field qualifies; either value is passed on as if it were a query.
			boolean checkflag = checkSumSql(sql);
			if(checkflag){
				System.out.println("生成sql为如下\n"+sql);
			}else{
				System.out.println("sql语句检查发现错误 错误sql为如下\n"+sql);
			}
			return sql;
		}else{
			System.out.println("下载字段模板出错");
		}

		return "";
	}
	/**
	 * 检查sql是否存在错误
	 * @Title: checkSumSql 
	 * @param sumsql
	 * @return
	 */
	public static boolean checkSumSql(String sumsql) {
		boolean flag =true;
		try{
			// Runs the full query and discards the rows; any exception makes the check return
			// false.
			appDba.get_ArrayLinkedList(sumsql, null);
		}catch(Exception e){
			flag = false;
		}
		return flag;
	}
	public static boolean readDownloadTemplate(String filePath,String tab_id) {
		String TepStr = FileUtil.readFile(filePath);
		List<LinkedHashMap<String, String>> teplist = new ArrayList<LinkedHashMap<String, String>>();
		teplist = JsonUtil.Json2List1(TepStr);
		// Truncating first keeps rows from earlier runs out of the join; it clears the rows of
		// every tab_id.
		truncateTempTb();
		return insertTempMsg(teplist, tab_id);
	}
	public static boolean insertTempMsg(List<LinkedHashMap<String, String>> teplist,String tabId) {
		String sql = "insert into "+tempTable+" (TAB_ID,FIELD_CD)values(?,?)";
		String field_cd = "";
		List<Map<Integer, String>> paramList = new ArrayList<Map<Integer,String>>();
		for(LinkedHashMap<String,String> lmap:teplist){
			Map<Integer, String> pmap = new HashMap<Integer, String>();
			field_cd = lmap.get("name");
			pmap.put(1, tabId);
			pmap.put(2, field_cd);
			paramList.add(pmap);
		}
		return appDba.executeUpdates(sql, paramList);
	}
	/**
	 * 根据下载的模板输出汇总sql,只处理sum_type为1且启用的字段
	 * @Title: spliceSumSqlByTabId 
	 * @param tab_id
	 * @return
	 */
	public static String spliceSumSqlByTabId(String tab_id) {
		String sumsql ="";
		String base_tab = getBaseTabByTid(tab_id);
		if(StringUtil.isNull(base_tab)){
			return "-1";
		}
		ArrayList<LinkedHashMap<String,String>> FieldList = getSumSqlRelFromField(tab_id);
		int len = FieldList.size();
		int sumColNum = 0;//已计算字段的个数
		for(int i=0;i<len;i++){
			LinkedHashMap<String,String> fieldMap = FieldList.get(i);
			String sum_type = fieldMap.get("sum_type");
			String use_flag = fieldMap.get("use_flag");
			String field_cd = fieldMap.get("field_cd");
			String fill_type = fieldMap.get("fill_type");
			String data_expr = fieldMap.get("data_expr");
			// Only fields whose sum_type and use_flag are both "1" become columns. Fill type "1"
			// copies data_expr as written, and any other fill type uses sum of the field. With
			// field A (fill 1, expr "x+y") then B (fill 0) on table T, the result is "select (x+y)
			// A,sum(B) B from T".
			if(sum_type.equals("1")&&use_flag.equals("1")){//sum_type为1
				if(fill_type.equals("1")){//指标填报方式公式
					// The first qualifying column opens the select and each later one starts with
					// a comma, so no stray comma appears.
					if(sumColNum==0){
						sumsql += "select ";
					}
					if(sumColNum>0){
						sumsql += ",";
					}
					sumsql +="("+data_expr+") "+field_cd;
					sumColNum++;
				}else{
					if(sumColNum==0){
						sumsql += "select ";
					}
					if(sumColNum>0){
						sumsql += ",";
					}
					sumsql +="sum("+field_cd+") "+field_cd;
					sumColNum++;
				}
			}
		}
		// The from clause is added only after at least one column.
		if(sumColNum>0){
			sumsql +=" from "+base_tab;
		}
		return sumsql;
	}
	/**
	 * 根据tabid从模型中得到对应的底表
	 * @Title: getBaseTabByTid 
	 * @param tab_id
	 * @return
	 */
	public static String getBaseTabByTid(String tab_id) {
		String sql ="select BASE_TAB from SYS_BASE_TAB_MANAGE  where TAB_ID=?";
		Map<Integer, String> sqlmap = new HashMap<Integer, String>();
		sqlmap.put(1, tab_id);
		return appDba.get_String(sql, sqlmap);
	}
	/**
	 * 得到计算汇总所有计算字段配置信息
	 * @Title: getSumSqlRelFromField 
	 * @param tab_id
	 * @return
	 */
	public static ArrayList<LinkedHashMap<String, String>> getSumSqlRelFromField(String tab_id) {
		String sql= "    select s.FIELD_CD,s.USE_FLAG,s.SUM_TYPE,s.FILL_TYPE,s.DATA_EXPR from SYS_BASE_TAB_FIELDS s,UTIL_FIELDSUMSQL_AID t"
				+ " where s.TAB_ID=t.TAB_ID and s.FIELD_CD=t.FIELD_CD and s.TAB_ID=?  and s.ISBASIC=0  order by FIELD_CD";
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, tab_id);
		return appDba.get_ArrayLinkedList(sql, pmap);
	}
	
	/**
	 * 清空导入表
	 * @Title: truncateTempTb 
	 */
	public static void truncateTempTb() {
		String sql = "  truncate table "+tempTable;
		appDba.executeUpdate(sql, null);
	}

}
