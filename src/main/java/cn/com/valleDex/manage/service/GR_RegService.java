/*
 * Serves the region and organization relations of a table from SYS_BASE_REG_RELATE: a paged JSON
 * listing filtered by code or name, a batch insert, and a lookup by table id, plus region trees
 * built by the relate DAO and rendered by EUITree. The listing uses one WHERE clause for both the
 * page query and the total count, so the total and the rows always describe the same filter. All
 * instances share the static DAOs and the SQL builder.
 */
package cn.com.valleDex.manage.service;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.valleDex.manage.dao.GRelate_ManageDao;
import cn.com.valleDex.manage.dao.GReport_ManageDao;
import cn.com.valleDex.manage.dao.impl.GReport_ManageDaoImpl;
import cn.com.valleDex.manage.sqlDefine.AbstractSql;
import cn.com.valleDex.manage.sqlDefine.SqlFactory;
import cn.com.welraro.tree.EUITree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GR_RegService {
	/**
	 * Table name passed to both the paginating SQL builder and the count query.
	 */
	private static final String SYS_BASE_REG_RELATE = "SYS_BASE_REG_RELATE";
	private static GReport_ManageDao GMDao = new GReport_ManageDaoImpl();
	private static GRelate_ManageDao grdao = new GRelate_ManageDao();
	private static AbstractSql am = SqlFactory.getInstance();
	
	/**
	 * 获取相关区域、机构
	 * @param pagenumber
	 * @param pagesize
	 * @param tb_id
	 * @param srcd
	 * @param srcn
	 * @param relate_type
	 * @return
	 */
	public String getRegRelateTabList(int pagenumber, int pagesize,String tb_id,String srcd,String srcn,String relate_type) {
		Map baseTabMap = new HashMap();
		ArrayList<LinkedHashMap<String, String>> arrayList = new ArrayList<LinkedHashMap<String,String>>();

		String searchsql="";
		
		
		searchsql=getRegRealateTabSql(tb_id,srcd,srcn);
		String ordersql="order by COMPAY_REG asc";
		// relate_type must be non-null; "1" sorts by the region/organization code, and any other
		// value sorts by COMPAY_REG.
		if(relate_type.equals("1")){
			ordersql="order by REG_COMPAY_CD asc";
		}
		// One-based inclusive row range: page 3 with size 10 gives rows 21 through 30.
		int beginid=(pagenumber-1)*pagesize+1;
		int endid=(pagenumber)*pagesize;
		String sql=am.getPaginateDatasql(beginid, endid, searchsql, ordersql, SYS_BASE_REG_RELATE);
		arrayList=GMDao.getTBData(sql, null);
		// The count uses the same searchsql as the page query, without the ordering.
		String tabCount=GMDao.getTBCount(SYS_BASE_REG_RELATE, searchsql);
		baseTabMap.put("total", tabCount);
		baseTabMap.put("rows", arrayList);
		return JsonUtil.object2JSON(baseTabMap);
	}
	
	public String getRegRealateTabSql(String tb_id,String srcd,String srcn){
		// Each value is wrapped in quotes with single quotes doubled, so tb_id "a'b" becomes
		// 'a''b'; a null tb_id is written as the bare keyword null.
		String searchsql="where TAB_ID= "+(tb_id==null?"null":"'"+tb_id.replace("'", "''")+"'");
		// 按地区、机构代码检索
		if(!(StringUtil.isNull(srcd))){
			// srcd "01" appends " and REG_COMPAY_CD like '%01%'", a substring match.
			searchsql+=" and REG_COMPAY_CD like '%"+srcd.replace("'", "''")+"%'";
		}
		// 按地区、机构名检索
		if(!(StringUtil.isNull(srcn))){
			searchsql+=" and REG_COMPAY_NM like '%"+srcn.replace("'", "''")+"%'";
		}
		return searchsql;
	}
	
	/**
	 * 根据层级，返回区域树
	 * @param grade_id
	 * @param tab_id
	 * @return
	 */
	public String getRegionTreeDataByLevel(String grade_id,String tab_id){
		// A blank grade_id falls back to "3" before the DAO query.
		if(StringUtil.isNull(grade_id)){
			grade_id="3";
		}
		ArrayList<LinkedHashMap<String, String>> treeLi=grdao.getRegionListDataByLevel(grade_id,tab_id);
		return EUITree.getEUItreeStr("1", null, treeLi);
	}
	
	/**
	 * 根据层级，返回区域树
	 * @param grade_id
	 * @param tab_id
	 * @param seldate
	 * @return
	 */
	public String getRegionTreeDataByLevel(String grade_id,String tab_id,String seldate){
		if(StringUtil.isNull(grade_id)){
			grade_id="3";
		}
		ArrayList<LinkedHashMap<String, String>> treeLi=grdao.getRegionListDataByLevel(grade_id, tab_id, seldate);
		return EUITree.getEUItreeStr("1", null, treeLi);
	}
	
	/**
	 * 多条数据添加入区域关联表
	 * @param regionDateList
	 * @param tab_id
	 * @return
	 */
	public String insertRegionRelate(List<LinkedHashMap<String,String>> regionDateList,String tab_id){
		String result="-1";
		String sql="insert into SYS_BASE_REG_RELATE(TAB_ID,REG_COMPAY_CD,REG_COMPAY_NM)values(?,?,?)";
		List<Map<Integer,String>> paramList=new ArrayList<Map<Integer,String>>();
		for(LinkedHashMap<String, String> hmap:regionDateList){
			Map<Integer,String> sqlmap=new HashMap<Integer,String>();
			String REG_COMPAY_CD=hmap.get("REG_COMPAY_CD");
			String REG_COMPAY_NM=hmap.get("REG_COMPAY_NM");
			sqlmap.put(1, tab_id);
			sqlmap.put(2, REG_COMPAY_CD);
			sqlmap.put(3, REG_COMPAY_NM);
			paramList.add(sqlmap);
		}
		// Every row shares tab_id and is bound by position; a key missing from a row map binds
		// null. The whole batch yields "1" when the DAO reports success, otherwise "-1".
		boolean flag=GMDao.insertOrUpdatesqls(sql, paramList);
		if(flag){
			result="1";
		}
		return result;
	}
	
	/**
	 * 根据表ID得到对应的区域、机构
	 * @param tabid
	 * @return
	 */
	public ArrayList<LinkedHashMap<String, String>> getRegListByTID(String tabid){
		String sql="select * from SYS_BASE_REG_RELATE where TAB_ID=?";
		Map<Integer, String> sqlmap =new HashMap<Integer, String>();
		// tabid is bound as the single parameter rather than concatenated into the SQL.
		sqlmap.put(1, tabid);
		ArrayList<LinkedHashMap<String, String>> regRelateList=new ArrayList<LinkedHashMap<String, String>>();
		regRelateList=GMDao.getTBData(sql, sqlmap);
		return regRelateList;
	}
	
	public static void main(String[] args) {
		GR_RegService grService=new GR_RegService();
		System.out.println(grService.getRegionTreeDataByLevel("3","1","201811"));
	}
}
