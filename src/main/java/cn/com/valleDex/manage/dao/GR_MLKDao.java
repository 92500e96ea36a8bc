/*
 * Queries the company directory view VIEW_SYS_MLK and related tree and category tables. SQL is
 * built by concatenating caller-supplied table names, where clauses and order clauses. Paging
 * wraps the sorted query in rownum subqueries, and counting uses the same view. A bulk insert
 * copies matching companies into SYS_BASE_REG_RELATE under a given tab id. Company column names
 * come from StaticDefine constants, and one static DBAccessInterface serves every instance.
 */
package cn.com.valleDex.manage.dao;

import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.valleDex.StaticDefine;
import cn.com.valleDex.manage.sqlDefine.SqlDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class GR_MLKDao {
	private static DBAccessInterface appDba = DBAUtil.getDBA();
	private static String MLKVIEW="VIEW_SYS_MLK";
	private static String SYS_BASE_REG_RELATE="SYS_BASE_REG_RELATE";
	private static String company_cd=StaticDefine.COMPANYCODE_FIELD;
	private static String company_nm=StaticDefine.COMPANYNAME_FIELD;
	private static String company_hoster=StaticDefine.COMPANYHOSTER_FIELD;
	private static String ORGAREACODE_CD=StaticDefine.COMPANYORGAREACODE_FIELD;
	
	
	/**
	 * 根据层级获取Mlk行业类别的相关数据
	 * @param Level
	 * @param TreeName
	 * @return
	 */
	public ArrayList<LinkedHashMap<String, String>> getClassDateByLevel(String Level,String TreeName){
		ArrayList<LinkedHashMap<String, String>> arrayList=new ArrayList<LinkedHashMap<String, String>>();
		String searchsql=" where LEVELNUMB <=? ";
		// An empty Level or "0" drops the filter and returns the whole tree. For example, "2"
		// keeps rows with LEVELNUMB up to 2, ordered by ID.
		if (StringUtil.isNull(Level)||Level.equals("0")){
			searchsql="";
		}
		String sql = "select * from "+TreeName+" "+searchsql+" order by ID asc";
		Map<Integer, String> sqlmap = new HashMap<Integer, String>();
		sqlmap.put(1, Level);
		arrayList = appDba.get_ArrayLinkedList(sql, sqlmap);
		return arrayList;
	}
	
	public ArrayList<LinkedHashMap<String, String>> getMLKRelateMethod(){
		/**
		 * 获取和行业相关的内容
		 */
		ArrayList<LinkedHashMap<String, String>> arrayList=new ArrayList<LinkedHashMap<String, String>>();
		String sql="select CATEGORY_ID,CATEGORY_CD,CATEGORY_NM,CATEGORY_LEVEL from SYS_INDUSTRY_CATEGORY";
		arrayList = appDba.get_ArrayLinkedList(sql, null);
		return arrayList;
	}

	public ArrayList<LinkedHashMap<String, String>> getMLKData(int beginid, int endid,String searchsql,String ordersql,String tab_id) {
		ArrayList<LinkedHashMap<String, String>> arrayList=new ArrayList<LinkedHashMap<String, String>>();
		// 按 rownum 分页取第 beginid 到 endid 行
		String tablename=SqlDefinition.getSortMlkData;
		String sqln="select * from (select tt.* ,rownum rn from (";
		// Both bounds are inclusive, so 11 and 20 return rows 11 to 20. Numbering sits one level
		// out from the sort, and filtering one level further out. This is because rownum is
		// assigned before ORDER BY, and a rownum >= n test with n above 1 matches nothing at its
		// own level.
		String sqlnEnd=") tt) where rn >="+beginid+" and rn<="+endid+"";
		if (StringUtil.isNull(ordersql)) {
			ordersql="order by "+company_nm+" asc";
			}
		String sql=sqln+""+tablename+" "+searchsql+" "+ordersql+sqlnEnd;
		Map<Integer, String> sqlmap = new HashMap<Integer, String>();
		// tab_id goes in as parameter 1 of the assembled statement.
		sqlmap.put(1, tab_id);
		arrayList = appDba.get_ArrayLinkedList(sql, sqlmap);
		return arrayList;
	}

	public String getMLKCount(String searchsql,String tab_id) {
		// No parameters are bound, so searchsql must be complete text. The count is read from the
		// total alias.
		String sql="select count(*) as total from "+MLKVIEW+" "+searchsql;
		return appDba.get_String(sql, "total", null);
	}
	

	/**
	 * 根据查询条件将名录库数据批量插入到 SYS_BASE_REG_RELATE
	 * @param searchsql
	 * @param tab_id
	 * @return
	 */
	public String addAllRegRelateDateByClass(String searchsql,String tab_id) {
		// The ? is the first select column, so every copied row gets tab_id plus the company code,
		// name and region code.
		String insertsql="insert into "+SYS_BASE_REG_RELATE+"(TAB_ID,REG_COMPAY_CD,REG_COMPAY_NM,COMPAY_REG) "
				+ "select ?,"+company_cd+","+company_nm+","+ORGAREACODE_CD+" from "+MLKVIEW+" "+searchsql;
		Map<Integer, String> sqlmap = new HashMap<Integer, String>();
		sqlmap.put(1, tab_id);
		return appDba.executeUpdate(insertsql, sqlmap)+"";
	}

	

	public static void main(String[] args) {
		GR_MLKDao gmDao=new GR_MLKDao();
		System.out.println(gmDao.getClassDateByLevel("2", "VIEW_SYS_HY_TREE"));
	}


}
