/*
 * Manages registered exhibition tables and their field metadata through one shared ExhTabDao.
 * Query methods reshape DAO rows into id/text JSON for front-end pickers. getExhTab builds a
 * filtered, paged SQL statement and takes its total from the same condition string. saveTab either
 * inserts a new table and copies the source table's columns into field rows, or updates an
 * existing table. saveTabF tries an insert and falls back to an update.
 */
package cn.com.garredor.manage;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.garredor.dao.ExhTabDao;
import cn.com.garredor.sqldef.SqlDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExhTabMain {
	
	private static ExhTabDao etd = new ExhTabDao(); 
	
	public static ArrayList<LinkedHashMap<String,String>> eleItem(){
		ArrayList<LinkedHashMap<String, String>> eleItemList = etd.eleItem();
		ArrayList<LinkedHashMap<String, String>> exhTabList = etd.getExhTabAll();
		ArrayList<LinkedHashMap<String, String>> list = new ArrayList<LinkedHashMap<String,String>>();
		// Keeps the element tables whose tablecd matches a registered tab_name anything other than
		// exactly once: unregistered tables (count 0) and tables registered more than once both
		// stay.
		for (LinkedHashMap<String, String> map : eleItemList) {
			String tab_cd = map.get("tablecd");
			int i=0;
			for (LinkedHashMap<String, String> exhTabMap : exhTabList) {
				String tab_cd2 = exhTabMap.get("tab_name");
				if(tab_cd.equals(tab_cd2)){
					i++;
				}			
			}
			if(i!=1){
				list.add(map);
			}
		}
		return list;
	}
	public static String eleItem2(){
		ArrayList<LinkedHashMap<String, String>> arrayList = eleItem();
		ArrayList<LinkedHashMap<String, String>> list = new ArrayList<LinkedHashMap<String,String>>();
		for (int i = 0; i < arrayList.size(); i++) {
			LinkedHashMap map = new LinkedHashMap();
			// id is only the position in the filtered list, so it is not a stable key across
			// calls.
			map.put("id", i);
			map.put("code", arrayList.get(i).get("tablecd"));
			// An empty tablenm falls back to the table code as the display text.
			if(arrayList.get(i).get("tablenm").equals("")){
				map.put("text", arrayList.get(i).get("tablecd"));
			}else{
				map.put("text", arrayList.get(i).get("tablenm"));
			}
			list.add(map);
		}
		return JsonUtil.object2JSON(list);
	}
	
	public static String getDomainId(){
		ArrayList<LinkedHashMap<String, String>> arrayList = etd.getDomainId();
		return JsonUtil.object2JSON(arrayList);
	}
	
	public static String eleItemDetail(String tabname){
		ArrayList<LinkedHashMap<String, String>> arrayList = etd.eleItemDetail(tabname);
		ArrayList<LinkedHashMap<String, String>> list = new ArrayList<LinkedHashMap<String,String>>();
		for (LinkedHashMap<String, String> map : arrayList) {
			LinkedHashMap<String, String> fieldMap = new LinkedHashMap<String,String>();
			fieldMap.put("id", map.get("col_cd"));
			// A null or blank column name falls back to the column code as the display text.
			if(StringUtil.isNull(map.get("col_nm"))){
				fieldMap.put("text", map.get("col_cd"));
			}else{
				fieldMap.put("text", map.get("col_nm"));
			}			
			fieldMap.put("datatype", map.get("col_type"));
			list.add(fieldMap);
		}
		return JsonUtil.object2JSON(list);
		
	}
	
	public static String getMaxId(){
		return etd.getMaxId();
	}
	
	/**
	 *  加载元素表
	 * @param PageNumber 页码
	 * @param PageSize 每页显示记录数
	 * @param unitcd 单元代码
	 * @param unitnm 单元名称
	 * @param unittype 域编号
	 * @return
	 */
	public static String getExhTab(String PageNumber,String PageSize,String unitcd,String unitnm,String unittype){
		// Both page values must parse as integers; a non-numeric string throws
		// NumberFormatException.
		int pagenum = Integer.parseInt(PageNumber);
		int pagesize = Integer.parseInt(PageSize);
		
		String selectSql = SqlDefinition.getExhTab;
		String pageSql = SqlDefinition.getExhTab2;
		// The where 1=1 base lets every filter be appended the same way, starting with " and".
		String sql = selectSql+ " where 1=1";
		String cond = "";
		
		// Only an empty string skips a filter, and each value has its quotes doubled before it
		// goes into a LIKE or equality clause.
		if(!"".equals(unitcd)){
			cond = cond+ " and TAB_NAME like '%"+escapeSql(unitcd)+"%'";
		}
		if(!"".equals(unitnm)){
			cond = cond+ " and TAB_COMMENT like '%"+escapeSql(unitnm)+"%'";
		}
		if(!"".equals(unittype)){
			cond = cond+ " and Domain_ID ='"+escapeSql(unittype)+"'";
		}
		sql = sql+cond+pageSql;
		// Row bounds are 1-based and inclusive: page 3 with size 10 asks for rows 21 to 30.
		ArrayList<LinkedHashMap<String, String>> arrayList = etd.getExhTab(sql,(pagenum-1)*pagesize+1,pagenum*pagesize);
		Map map = new HashMap();
		// The count reuses cond without the paging SQL, so total covers every matching row, not
		// just this page.
		String tabCount = etd.getCount(cond);
		map.put("total", tabCount);
		map.put("rows", arrayList);
		return JsonUtil.object2JSON(map);
	}
	
	// 转义单引号，防止拼接SQL时被注入
	private static String escapeSql(String value){
		if(value == null){
			return null;
		}
		// Doubling turns it's into it''s, which SQL reads as a literal quote inside the string.
		return value.replace("'", "''");
	}
	/**
	 * 获取元素表的字段
	 * @param tab_id
	 * @return
	 */
	public static String getExhTabFields(String tab_id){
		ArrayList<LinkedHashMap<String, String>> arrayList = etd.getExhTabFields(tab_id);
		return JsonUtil.object2JSON(arrayList);
	}
	/**
	 * 编辑表
	 * @param tabid
	 * @param tabname
	 * @param tabcomment
	 * @param domainid
	 * @param seqno
	 * @return
	 */
	public static String saveTab(String tabid,String tabname,String tabcomment,String domainid,String seqno ){
		String result = "";
		// Fetched on both paths but used only by the insert, where it becomes the new table's id
		// and the tabid of each copied field.
		String max = etd.getMaxId();
		
		if("".equals(tabid)){
			result = ExhTabDao.insertTab(max, tabname, tabcomment, domainid, seqno)+"";
			// Field rows are copied only when the table insert returned "1"; any other result is
			// returned as is.
			if("1".equals(result)){
				ArrayList<Map<Integer,String>> list = new ArrayList<Map<Integer,String>>();
				ArrayList<LinkedHashMap<String, String>> arrayList = etd.eleItemDetail(tabname);
				for (LinkedHashMap<String, String> map : arrayList) {
					HashMap<Integer, String> pmap = new HashMap<Integer, String>();
					pmap.put(1, max);
					pmap.put(2, map.get("col_cd"));
					pmap.put(3, map.get("col_nm"));
					pmap.put(4, map.get("col_type"));
					pmap.put(5, "");
					list.add(pmap);
				}
				
				// Reports 1 only when the field rows were inserted too; a failed field insert
				// gives 0 even though the table insert returned 1.
				boolean inserted = ExhTabDao.insertTabFields(list);
				if(inserted){
					return "1";
				}else{
					return "0";
				}
			}
			
		}else{
			// An existing table keeps its tabname, because only the comment, domain and sequence
			// are passed to the update.
			result = ExhTabDao.saveTab(tabid, tabcomment, domainid, seqno)+""; 
		}
		return result;
	}
	/**
	 * 删除表
	 * @param tabid
	 */
	public static String delTab(String tabid){
		int result =0;
		result = etd.delTab(tabid);
		return result+"";
	}
	/**
	 * 保存元数据字段
	 * @param tabid
	 * @param colname
	 * @param colcomment
	 * @param datatype
	 * @param seqno
	 * @return
	 */
	public static String saveTabF(String tabid,String colname,String colcomment,String datatype,String seqno){
		int i = 0;
		i = ExhTabDao.insertTabF(tabid, colname, colcomment, datatype, seqno);
		// A negative insert result makes the method send the same values as an update, and the
		// update's result is returned instead.
		if(i<0){
			i = ExhTabDao.saveTabF(tabid, colname, colcomment, datatype, seqno);
		}
		return i+"";
	}
	/**
	 * 删除元数据字段
	 * @param tabid
	 * @param colname
	 */
	public static String delTabF(String tabid,String colname){
		int i = 0;
		i = etd.delTabF(tabid, colname);
		return i+"";
	}
	
	public static String getSysTabFields(String sql){		
		String str = "";
		// The caller supplies the full SQL text, which is passed to the DAO unchanged.
		List<LinkedHashMap<String, String>> dataLi = etd.getTabFields(sql);
		str = JsonUtil.listToString(dataLi);
		dataLi = null;
		return str;
	}
	
	
	public static void main(String[] args) {
		// Manual test entry; the fetched id is discarded.
		getMaxId();
	}
}
