/*
 * Implements GReport_ManageDao by forwarding SQL to one DBAccessInterface obtained from DBAUtil.
 * Most methods pass caller-built SQL and a map of positional parameters straight through, with key
 * 1 bound to the first placeholder. Only getTBData, getTBCount, getBasePeriodCountById and
 * deleteBaseTabByid assemble SQL themselves. Results come back as lists of ordered column maps,
 * single strings or update counts.
 */
package cn.com.valleDex.manage.dao.impl;

import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.valleDex.manage.dao.GReport_ManageDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GReport_ManageDaoImpl implements GReport_ManageDao {

	/**
	 * Created once at class load and shared by every instance of this DAO.
	 */
	private static DBAccessInterface appDba = DBAUtil.getDBA();
	
	
	/**
	 * Pages results with Oracle ROWNUM. The filtered, ordered query is wrapped so each row gets a
	 * 1-based rn, and only rows with rn from beginid to endid inclusive are kept; for example,
	 * beginid 11 and endid 20 return the second page of ten. searchsql and ordersql are appended
	 * verbatim after the table name, so each must be a complete clause or empty.
	 */
	@Override
	public ArrayList<LinkedHashMap<String, String>> getTBData(int beginid, int endid,String searchsql,String ordersql,
			String tablename) {
		ArrayList<LinkedHashMap<String, String>> arrayList = new ArrayList<LinkedHashMap<String, String>>();
		String mainsql = "select * from "+tablename;
		String sqln = "select * from (select tt.* ,rownum rn from (";
		String sqlnEnd = ") tt) where rn >="+beginid+" and rn<="+endid;
		String sql = sqln+mainsql+" "+searchsql+" "+ordersql+sqlnEnd;

		arrayList = appDba.get_ArrayLinkedList(sql, null);
		return arrayList;
	}

	@Override
	public String getTBCount(String tablename, String searchsql) {
		// tablename sits inside a subquery, so it can be a table name or a whole SELECT. searchsql
		// is appended after it, and the count is read back as a string from the total alias.
		String sql = "select count(*) as total from ("+tablename+") "+searchsql;

		return appDba.get_String(sql, "total", null);
	}

	@Override
	public ArrayList<LinkedHashMap<String, String>> getTBData(String sql, 
			Map<Integer, String> sqlmap) {
		ArrayList<LinkedHashMap<String, String>> arrayList = new ArrayList<LinkedHashMap<String, String>>();
		arrayList = appDba.get_ArrayLinkedList(sql, sqlmap);
		return arrayList;
	}
	
	@Override
	public String getBasePeriodCountById(String tab_Id){
		String sql = "select count(*) as total from SYS_BASE_PERIOD_RELATE where TAB_ID=?";
		Map<Integer, String> sqlmap = new HashMap<Integer, String>();
		sqlmap.put(1, tab_Id);
		// The count is returned as a string, read from the total alias, rather than as a number.
		return appDba.get_String(sql, "total", sqlmap);
	}
	
	@Override
	public int deleteBaseTabByid(String tab_Id) {
		String sql = "delete from SYS_BASE_TAB_MANAGE where TAB_ID=?";
		Map<Integer, String> sqlmap = new HashMap<Integer, String>();
		sqlmap.put(1, tab_Id);
		return appDba.executeUpdate(sql, sqlmap);
	}

	@Override
	public int insertOrUpdatesql(String sql,Map<Integer, String> sqlmap) {
		return appDba.executeUpdate(sql, sqlmap);
	}

	@Override
	public boolean insertOrUpdatesqls(String sql,List<Map<Integer, String>> paramList) {
		return appDba.executeUpdates(sql, paramList);
	}

	@Override
	public int insertOrUpdatePartsqls(String sql,List<Map<Integer, String>> paramList) {
		return appDba.exePursueUpdates(sql, paramList);
	}
	
	/**
	 * Runs checkSumSqlCorrect on a trivial Oracle query against dual and prints what the access
	 * layer returns.
	 */
	public static void main(String[] args) {
		GReport_ManageDao GMDao = new GReport_ManageDaoImpl();
		String sql = "select 1 from dual";
		

		System.out.println(GMDao.checkSumSqlCorrect(sql));
	}

	@Override
	public int updatesqlBytrain(List<String> list,Map<Integer, String> sqlmap) {
		return appDba.executeUpdatesByTran(list, sqlmap);
	}

	@Override
	public String getColval(String sql, Map<Integer, String> sqlmap) {
		return appDba.get_String(sql, sqlmap);
	}

	@Override
	public String getColval(String sql, String AName,
			Map<Integer, String> sqlmap) {
		return appDba.get_String(sql, AName, sqlmap);
	}

	@Override
	public int insertorupdatesql(String insertsql, String updatesql,
			Map<Integer, String> paraMap) {
		return appDba.executeInsertUpdate(insertsql, updatesql, paraMap);
	}

	@Override
	public LinkedHashMap<String, String> get_LinkRow(String sql, Map<Integer, String> paraMap) {
		return appDba.get_LinkedRow(sql, paraMap);
	}

	@Override
	public String checkSumSqlCorrect(String sql) {
		return appDba.checkSql(sql, null);
	}


}
