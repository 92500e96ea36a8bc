/*
 * Maintains table definitions and their field definitions in the H2 store, and reads column
 * metadata from the application database. Query text comes either from SqlDefinition constants or
 * from the H2 system SQL table by numeric id (6001, 6002). Text taken by id is run against the
 * application database. Each write method fills a position-keyed parameter map, whose order must
 * match the placeholders of its SQL constant.
 */
package cn.com.garredor.dao;

import cn.com.brisarex.string.StringUtil;
import cn.com.brisarex.sysdb.util.DBAH2Util;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.db.mult.db.AbstractConnect;
import cn.com.db.mult.db.MDBAUtil;
import cn.com.garredor.sqldef.SqlDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExhTabDao {
	/**应用系统的DBA对象**/
	private static DBAccessInterface comdba = DBAUtil.getDBA();

	private static DBAH2Util H2dba=DbaManage.getBba();

	public ArrayList<LinkedHashMap<String, String>> eleItem(){
		String sql = H2dba.getSystemSqlById(6001);
		return comdba.get_ArrayLinkedList(sql, null);
	}
	public List<LinkedHashMap<String, String>> getTabFields(String sql){
		List<LinkedHashMap<String, String>> dataLi = new ArrayList<LinkedHashMap<String, String>>();
		// Text containing select is treated as a query. Its result columns become rows with
		// column_id counting from 1, col_name and col_desc both set to the column name, and empty
		// col_type and col_pk; columns A and B get ids 1 and 2.
		if(StringUtil.strContain(sql, "select")){
			LinkedHashMap<String, String> rmap = comdba.getUserTableCol(sql);
			int i = 1;
			for(String s:rmap.keySet()){
				LinkedHashMap<String, String> lmap = new LinkedHashMap<String, String>();
				lmap.put("column_id", String.valueOf(i++));
				lmap.put("col_name", s);
				lmap.put("col_type", "");
				lmap.put("col_pk", "");
				lmap.put("col_desc", s);
				dataLi.add(lmap);
			}
			return dataLi;
		}else{
			// Any other text goes to the connection from MDBAUtil.getMDBA(true), and its column
			// list is returned as it comes.
			AbstractConnect mdba = MDBAUtil.getMDBA(true);
			dataLi = mdba.getUserTableCol(sql);
		}
		return dataLi;
	}
	public ArrayList<LinkedHashMap<String, String>> getDomainId(){
		String sql = SqlDefinition.getDomainId;
		return H2dba.get_ArrayLinkedList(sql, null);
	}
	public ArrayList<LinkedHashMap<String, String>> eleItemDetail(String tabname){
		String sql = H2dba.getSystemSqlById(6002);
		System.out.println(sql);
		HashMap<Integer, String> pmap = new HashMap<Integer, String>();
		pmap.put(1, tabname);
		return comdba.get_ArrayLinkedList( sql,pmap);
	}
	public ArrayList<LinkedHashMap<String, String>> getExhTab(String sql ,int beginid,int endid){
		HashMap<Integer, String> pmap = new HashMap<Integer, String>();
		// The caller's SQL must carry two placeholders, filled with beginid and endid as strings,
		// so 1 and 20 bind as "1" and "20".
		pmap.put(1, String.valueOf(beginid));
		pmap.put(2, String.valueOf(endid));
		System.out.println(sql);
		return H2dba.get_ArrayLinkedList(sql, pmap);
	}
	public ArrayList<LinkedHashMap<String, String>> getExhTabAll(){
		String sql = SqlDefinition.getExhTabALL;
		return H2dba.get_ArrayLinkedList(sql, null);
	}
	public String getCount(String cond){
		String sql = SqlDefinition.getCount;
		// cond is appended directly after the getCount text with no separator, so it must be valid
		// SQL continuing it, or empty; the value is read from the count column.
		return H2dba.get_String(sql + cond,"count",null);
	}
	public String getMaxId(){
		String sql = SqlDefinition.getMaxId;
		return H2dba.get_String(sql,"maxid",null);
	}
	public ArrayList<LinkedHashMap<String, String>> getExhTabFields(String tab_id){
		String sql = SqlDefinition.getExhTabFields;
		HashMap<Integer, String> pmap = new HashMap<Integer, String>();
		pmap.put(1, tab_id);
		return H2dba.get_ArrayLinkedList(sql, pmap);
	}

	public static int insertTab(String maxid,String tabname, String tabcomment,String domainid,String seqno){
		String  sql = SqlDefinition.insertTab;
		HashMap<Integer, String> pmap = new HashMap<Integer, String>();
		pmap.put(1, maxid);
		pmap.put(2, tabname);
		pmap.put(3, tabcomment);
		pmap.put(4, domainid);
		pmap.put(5, seqno);
		return H2dba.executeUpdate( sql,pmap);
	}

	public static int saveTab(String tabid,String tabcomment,String domainid,String seqno){
		String  sql = SqlDefinition.saveTab;
		HashMap<Integer, String> pmap = new HashMap<Integer, String>();
		pmap.put(1, tabcomment);
		pmap.put(2, domainid);
		pmap.put(3, seqno);
		// tabid is bound last, at position 4, after the three values being saved.
		pmap.put(4, tabid);
		return H2dba.executeUpdate( sql,pmap);
	}
	
	public static boolean insertTabFields(ArrayList<Map<Integer, String>> list){
		String  sql = SqlDefinition.insertTabFields;
		// Each map in the list is one row, laid out like the map insertTabF builds for the same
		// SQL.
		return H2dba.executeBatchUpdate(sql, list);
	}
	public int delTab(String tabid){
		String  sql = SqlDefinition.delTab;
		ArrayList<String> sqlList = new ArrayList<String>();
		String  delFieldsSql = SqlDefinition.delTabFieldsByTabId;
		sqlList.add(delFieldsSql);
		// Field rows are listed before the table row; both statements take tabid from position 1.
		sqlList.add(sql);
		HashMap<Integer, String> pmap = new HashMap<Integer, String>();
		pmap.put(1, tabid);
		return H2dba.executeUpdatesByTran( sqlList,pmap);

	}

	public static int insertTabF(String tabid,String colname,String colcomment,String datatype,String seqno){
		String  sql = SqlDefinition.insertTabFields;
		HashMap<Integer, String> pmap = new HashMap<Integer, String>();
		pmap.put(1, tabid);
		pmap.put(2, colname);
		pmap.put(3, colcomment);
		pmap.put(4, datatype);
		pmap.put(5, seqno);
		return H2dba.executeUpdate( sql,pmap);

	}
	public static int saveTabF(String tabid,String colname,String colcomment,String datatype,String seqno){
		String  sql = SqlDefinition.updateTabFields;
		HashMap<Integer, String> pmap = new HashMap<Integer, String>();
		pmap.put(1, colcomment);
		pmap.put(2, datatype);
		pmap.put(3, seqno);
		// tabid and colname sit at positions 4 and 5, after the values being updated.
		pmap.put(4, tabid);
		pmap.put(5, colname);
		return H2dba.executeUpdate( sql,pmap);
	}
	public int delTabF(String tabid,String colname){
		String  sql = SqlDefinition.delTabFieldsByCOLNAME;
		HashMap<Integer, String> pmap = new HashMap<Integer, String>();
		pmap.put(1, tabid);
		pmap.put(2, colname);
		return H2dba.executeUpdate( sql,pmap);
	}

	public static void main(String[] args) {
	}

	private static class DbaManage{
		private static DBAH2Util getBba(){
			return DBAH2Util.getInstance();
		}
	}
}
