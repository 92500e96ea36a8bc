/*
 * Manages links between a report table id and companies in SYS_BASE_REG_RELATE. Company lists come
 * from VIEW_SYS_MLK, filtered by the WHERE clause that getMLKTabByClassSql builds. That clause
 * always leaves out companies already linked to the tab_id, so the page list, the count and the
 * bulk link all work on the same unlinked set. Links are added or removed either row by row,
 * through one parameterized statement run with a list of parameter maps, or in bulk through a
 * filter. Results come back as JSON strings or as status strings such as "1" and "-1".
 */
package cn.com.valleDex.manage.service;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.valleDex.StaticDefine;
import cn.com.valleDex.manage.dao.GR_MLKDao;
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

public class GR_MLKService {

	private GR_MLKDao gmDao = new GR_MLKDao();
	
	private static GReport_ManageDao grmDao = new GReport_ManageDaoImpl();
	
	private GR_RegService grs = new GR_RegService();
	
	private static AbstractSql am=SqlFactory.getInstance();
	
	private static GReport_ManageDao GMDao = new GReport_ManageDaoImpl();
	
	/**
	 * These column names are selected in the list query and also read back as map keys when
	 * linking, so rows passed to addRegRelateByCom must use the same keys.
	 */
	private static String company_cd=StaticDefine.COMPANYCODE_FIELD;
	private static String company_nm=StaticDefine.COMPANYNAME_FIELD;
	private static String company_hoster=StaticDefine.COMPANYHOSTER_FIELD;
	private static String ORGAREACODE_CD=StaticDefine.COMPANYORGAREACODE_FIELD;
	/**
	 * 输入树的级数，返回所有符合该级数的所有树节点
	 * @param level
	 * @param TreeName
	 * @return
	 */
	public String getClassTree(String level,String TreeName){
		ArrayList<LinkedHashMap<String,String>> dataLi = new ArrayList<LinkedHashMap<String,String>>();
		dataLi = gmDao.getClassDateByLevel(level,TreeName);
		// The rows fetched for the requested level are turned into a tree string, with "-1" passed
		// as the first argument.
		EUITree tree=new EUITree();
		return tree.getEUItreeStr("-1",null,dataLi);
	}
	
	/**
	 * 返回注册关联的方式
	 * @return
	 */
	public String getMLKRelateMethod(){
		ArrayList<LinkedHashMap<String,String>> dataLi = gmDao.getMLKRelateMethod();
		//获得关联之后的数据
		return JsonUtil.object2JSON(dataLi);
	}
	
	public String getMLKTabListByClass(int pagenumber,int pagesize,String comid,String comnm,String selTreeMethod,String SelSourceTreeID,String tab_id,String classLevel){
		Map baseTabMap=new HashMap();
		ArrayList<LinkedHashMap<String, String>> arrayList = new ArrayList<LinkedHashMap<String, String>>();
		
		
		String searchsql="";
		searchsql=getMLKTabByClassSql(comid,comnm,SelSourceTreeID,classLevel,tab_id);
		
		// Only these four columns reach the page rows, and the paginated SQL sorts them by company
		// name in descending order.
		String tablename="select "+company_cd+","+company_nm+","+company_hoster+","+ORGAREACODE_CD+" from VIEW_SYS_MLK "+searchsql;
		String ordersql="order by "+company_nm+" desc";
		
		// Rows are numbered from 1, so page 3 with size 10 gives beginid 21 and endid 30.
		int beginid=(pagenumber-1)*pagesize+1;
		int endid=pagenumber*pagesize;
		String sql=am.getPaginateDatasql(beginid, endid, "", ordersql, tablename);
	    arrayList=GMDao.getTBData(sql, null);
		// The total is counted with the same filter rather than the page bounds, so it covers
		// every matching unlinked company.
		String tabCount=gmDao.getMLKCount(searchsql, tab_id);
		
		baseTabMap.put("total",tabCount);
		baseTabMap.put("rows", arrayList);
		return JsonUtil.object2JSON(baseTabMap);
	}
	
	/**
	 * 通过级别获得目录查询相应的SQL条件
	 * @param comid
	 * @param comnm
	 * @param SelSourceTreeID
	 * @param classLevel
	 * @param tab_id
	 * @return
	 */
	public String getMLKTabByClassSql(String comid,String comnm,String SelSourceTreeID,String classLevel,String tab_id){
		// The base clause keeps only companies not yet linked to tab_id, and a null tab_id throws
		// a NullPointerException here.
		String searchsql="where  "+company_cd+" not in(select REG_COMPAY_CD from SYS_BASE_REG_RELATE where TAB_ID='"+tab_id.replace("'", "''")+"')";
		if(!StringUtil.isNull(SelSourceTreeID)){
			// The tree selection is appended as a ready-made condition wrapped in parentheses,
			// with no escaping applied.
			searchsql+=" and ("+SelSourceTreeID+")";
		}
		//单引号转义，防止拼接进SQL的查询值破坏语句
		if(!StringUtil.isNull(comid)){
			searchsql+=" and "+company_cd+" like '%"+comid.replace("'", "''")+"%'";
		}
		if(!StringUtil.isNull(comnm)){
			searchsql+=" and "+company_nm+" like '%"+comnm.replace("'", "''")+"%'";
		}
		return searchsql;
	}
	
	/**
	 * 根据注册关联的方式增加关联
	 * @param isMatchComList
	 * @param tab_id
	 * @return
	 */
	public static synchronized String addRegRelateByCom(List<LinkedHashMap<String, String>> isMatchComList,String tab_id)
	{
		// Stays "-1" unless the DAO reports success. Because the method is static synchronized, it
		// and releaseRegRelateByCom run one at a time on the class lock.
		String result="-1";
		String sql="insert into SYS_BASE_REG_RELATE(TAB_ID,REG_COMPAY_CD,REG_COMPAY_NM,COMPAY_REG)values(?,?,?,?)";
		List<Map<Integer, String>> paramList=new ArrayList<Map<Integer,String>>();
		// One parameter map is built per company, keyed by the 1-based placeholder index in the
		// order TAB_ID, code, name, area code.
		for(LinkedHashMap<String, String> hmap:isMatchComList){
			Map<Integer, String> sqlmap=new HashMap<Integer, String>();
			String REG_COMPAY_CD=hmap.get(company_cd);
			String REG_COMPAY_NM=hmap.get(company_nm);
			String COMPAY_REG=hmap.get(ORGAREACODE_CD);
			
			//注册表关系表中加入关联
		    sqlmap.put(1, tab_id);
		    sqlmap.put(2, REG_COMPAY_CD);
		    sqlmap.put(3, REG_COMPAY_NM);
		    sqlmap.put(4, COMPAY_REG);
		    paramList.add(sqlmap);
		}
		//执行多条sql
		boolean flag=grmDao.insertOrUpdatesqls(sql,paramList);
		 if(flag){
			 result="1";
		 }
		return result;
		
	}
	
	/**
	 * 根据查询条件关联
	 * @param comid
	 * @param comnm
	 * @param selTreeMethod
	 * @param SelSourceTreeID
	 * @param tab_id
	 * @param classLevel
	 * @return
	 */
	public synchronized String addAllRegRelateByClass(String comid,String comnm,String selTreeMethod,
			String SelSourceTreeID,String tab_id,String classLevel){
		
		String result="-1";
		
		String searchsql="";
		searchsql=getMLKTabByClassSql(comid,comnm,SelSourceTreeID,classLevel,tab_id);
		
		
		//根据sql语句增加所有的关联
		result=gmDao.addAllRegRelateDateByClass(searchsql, tab_id);
		
		return result;
	}

	
	public static synchronized String releaseRegRelateByCom(List<LinkedHashMap<String, String>> isMatchComList,String tab_id)
	{
		String result="-1";
		String sql="delete from SYS_BASE_REG_RELATE where TAB_ID=? and REG_COMPAY_CD=?";
		List<Map<Integer, String>> paramList=new ArrayList<Map<Integer,String>>();
		for(LinkedHashMap<String, String> hmap:isMatchComList){
			Map<Integer, String> sqlmap=new HashMap<Integer, String>();
			// Rows here are read by the lowercase relation column name, unlike the company field
			// keys used when adding.
			String REG_COMPAY_CD=hmap.get("reg_compay_cd");
			
			//注册表关系表中删除关联
		    sqlmap.put(1, tab_id);
		    sqlmap.put(2, REG_COMPAY_CD);
		    paramList.add(sqlmap);
		}
		//执行多条sql
		boolean flag=grmDao.insertOrUpdatesqls(sql, paramList);
		 if(flag){
			 result="1";
		 }
		return result;
		
	}
	/**
	 * 取消关联
	 * @param srcd
	 * @param srcn
	 * @param tab_id
	 * @return
	 */
	public synchronized String releaseAllRegRelate(String srcd,String srcn,String tab_id){
		String searchsql=" ";
		
		// The delete filter is built by GR_RegService from tab_id and the code and name search
		// values.
		searchsql=grs.getRegRealateTabSql(tab_id, srcd, srcn);
		
		String sql="delete from SYS_BASE_REG_RELATE "+searchsql;
		
		// The DAO result is returned as a string by concatenation.
		return grmDao.insertOrUpdatesql(sql, null)+"";
	}
 
	public static void main(String[] args) {
		// A manual check that prints the level-2 tree of VIEW_SYS_HY_TREE.
		GR_MLKService gmService=new GR_MLKService();
		System.out.println(gmService.getClassTree("2", "VIEW_SYS_HY_TREE"));
	}

}
