/*
 * Runs the summary module's queries and updates through two database access objects and returns
 * rows as lists of column-name-to-value maps, or as single strings. Authority, role and sequence
 * statements go through dbah2, while field, company and table-list queries go through dba. Both
 * objects are static, so every instance made by getInstance shares them. Most methods take a
 * statement from SqlDefinition, put its bind values in a map keyed by the 1-based marker position,
 * and pass both to the helper.
 */
package cn.com.valleDex.summary.dao;

import cn.com.brisarex.sysdb.util.DBAH2Util;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.valleDex.summary.sqldefine.SqlDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class tbSummaryDao {
	
	
	/**
	 * Set once, when the class loads, from DBAUtil.getDBA().
	 */
	private static DBAccessInterface dba  = DBAUtil.getDBA();
	/**
	 * Filled through DbaManage when the class loads. main can use it without an instance because
	 * it is static.
	 */
	private static DBAH2Util dbah2 = DbaManage.getBba();
	
	private static class DbaManage{
		private  static DBAH2Util getBba(){
			return DBAH2Util.getInstance();
		}
	}

	
	/**
	 * Uses the same statement text as ValleDexSqldef.getAuths, binding SqlDefinition.btn_Type as
	 * the type and userId as the user.
	 */
	public   ArrayList<LinkedHashMap<String,String>>getBtnControl(String userId){
		String sql="SELECT DISTINCT "
		            +" SA.AUTH_ID ID,"
			        +"SA.PARENTID PID,"
		            +"SA.NAME  TEXT,"
			        +"SA.TYPE_ID,"
		            +"SA.SEQ_NO ,SA.URL"
		            +" FROM  SYS_AUTHERIZE SA,"
			        +"SYS_USER_ROLE SUR,"
		            +"SYS_ROLE_AUTH SRA "
			        +" WHERE "
		            +" SA.DATA_FLAG = 1 AND "
			        +"SA.TYPE_ID=?"
			        +" AND SA.AUTH_ID=SRA.AUTH_ID"
		            +" AND SUR.ROLE_ID=SRA.ROLE_ID"
		            +" AND SUR.USER_ID=? ORDER BY SA.PARENTID,SA.SEQ_NO";
		
		String authType = SqlDefinition.btn_Type;
		Map<Integer,String> pmap = new LinkedHashMap<Integer,String>();
		pmap.put(1, authType);
		pmap.put(2, userId);
		return dbah2.get_ArrayLinkedList(sql, pmap);
	}
	/**
	 * 得到当前用户的roleId
	 * @param userId
	 * @return
	 */
	public String getRoleId(String userId){
		String sql = "SELECT ROLE_ID FROM SYS_USER_ROLE WHERE USER_ID=?";
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, userId);
		return dbah2.get_String(sql, pmap );
		
		
		
	}
	/**
	 * Adds one ? per comma-separated name and then closes the list, so getTbFields1 must end right
	 * where the placeholder list begins. For "A,B,C" the tail becomes ?,?,?) with 1→A, 2→B and
	 * 3→C. An empty basename still yields one ? bound to an empty string, because split returns a
	 * single empty element.
	 */
	public List<LinkedHashMap<String,String>> getTbFields(String basename,String periodcd){
		String sql = SqlDefinition.getTbFields1;
		String[] ids = basename.split(",");
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		for(int i = 0;i<ids.length;i++){
			sql = sql + (i>0?",?":"?");
			map.put(i+1, ids[i]);
		}
		sql = sql + ")"; 
		return dba.get_ArrayLinkedList(sql, map);
	}
	/**
	 * getTbFields4 has two markers, and both receive basename.
	 */
	public List<LinkedHashMap<String,String>> getTbFields2(String basename,String periodcd){
		String sql = SqlDefinition.getTbFields4;
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		map.put(1, basename);
		map.put(2, basename);
		return dba.get_ArrayLinkedList(sql, map);
	}
	public List<LinkedHashMap<String,String>> getTbFields3(String basename,String periodcd){
		String sql = SqlDefinition.getTbFields3;
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		map.put(1, basename);
		return dba.get_ArrayLinkedList(sql, map);
	}
	public List<LinkedHashMap<String,String>> getTbFields4(String basename,String periodcd){
		String sql = SqlDefinition.getTbFields5;
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		map.put(1, basename);
		return dba.get_ArrayLinkedList(sql, map);
	}
	public List<LinkedHashMap<String,String>> getMenuid(String userid,String typeid){
		String sql = SqlDefinition.getAuthId;
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		map.put(1, userid);
		map.put(2, typeid);
		return dbah2.get_ArrayLinkedList(sql, map);
		
		
		
	}
	
	public List<LinkedHashMap<String,String>> getCompany(String basename,String periodcd){
		String sql = SqlDefinition.getTbFields2;
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		map.put(1, basename);
		return dba.get_ArrayLinkedList(sql, map);
	}
	
	
	public String geMaxLevel(String COMPANY_TAB_ID,String DIM_ID){
		String sql = SqlDefinition.getMaxLevel;
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		map.put(1, COMPANY_TAB_ID);
		map.put(2, DIM_ID);
		return dba.get_String(sql, map );
	}
	
	public List<LinkedHashMap<String,String>> getCompanyDim(String Company_tab_id,String periodcd){
		String sql = SqlDefinition.getCompanyDim;
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		map.put(1, Company_tab_id);
		return dba.get_ArrayLinkedList(sql, map);
	}
	
	public List<LinkedHashMap<String,String>> getSummaryData(String sql,HashMap<Integer, String> map){
		return dba.get_ArrayLinkedList(sql, map);
	}
	
	/**
	 * Pages the getTabList result with Oracle rownum. The inner query numbers rows after searchsql
	 * and ordersql are applied, and the outer query keeps rn from beginid to endid inclusive, so
	 * 21 and 40 return the second page of 20 rows. searchsql and ordersql are appended as raw SQL
	 * text.
	 */
	public  ArrayList<LinkedHashMap<String,String>> getTBList(int beginid,int endid,String searchsql,String ordersql ){
		String mainsql = SqlDefinition.getTabList;
		String sqln = "select * from (select tt.* ,rownum rn from (";
		String sqlnEnd = ") tt) where rn >=" + beginid + " and rn<=" + endid;
		
		String sql =sqln + mainsql + " " + searchsql + " " + ordersql + sqlnEnd;
		
		return dba.get_ArrayLinkedList(sql, null);
		
		
		
		
	}
	/**
	 * Given the same searchsql, counts the rows that getTBList pages through, and reads the total
	 * column of the single result row.
	 */
	public String getTBCount(String searchsql){
		String sql = "select count(*) as total from (" + SqlDefinition.getTabList + searchsql +") ";
		return dba.get_String(sql, "total", null);
		
	}
	
	public ArrayList<LinkedHashMap<String,String>> getcompanyList(String searchsql){
		String sql = SqlDefinition.getcompanyList + searchsql;
		
		return dba.get_ArrayLinkedList(sql, null);
		
		
	}
	
	/**
	 * Returns the value of the column aliased id in SqlDefinition.getNextSequence.
	 */
	public String getNextSequence(){
		String sql = SqlDefinition.getNextSequence;
		return dbah2.get_String(sql, "id", null);
		
	}
	
	/**
	 * save, grantPermission and delete each bind two values in order and return the result of the
	 * helper's executeUpdate.
	 */
	public int save(String id ,String name){
		String sql = SqlDefinition.save;
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		map.put(1, id);
		map.put(2, name);
		return dbah2.executeUpdate(sql, map);
	}
	
	public int grantPermission(String roleId,String authId){
		String sql = SqlDefinition.grantPermission;
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		map.put(1, roleId);
		map.put(2, authId);
		return dbah2.executeUpdate(sql, map);
		
	}
	public int delete(String roleId,String authId){
		String sql = SqlDefinition.delete;
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		map.put(1, roleId);
		map.put(2, authId);
		return dbah2.executeUpdate(sql, map);	
		
	}
	
	/**
	 * Creates a new object on every call. The access objects are static, so the instances differ
	 * only in identity.
	 */
	public static tbSummaryDao getInstance(){
		
		return new tbSummaryDao();
	}
	
	/**
	 * Looks up and prints the ROLE_ID row for user 0 using dbah2 directly, with no bind values.
	 */
	public static void main(String[] args) {
		
		String result = dbah2.get_String( "SELECT ROLE_ID FROM SYS_USER_ROLE WHERE USER_ID=0", null);
		
		System.out.println(result);

	}

}
