/*
 * Data access for dimension definitions in INDEX_DIM_DEF and their granularity rows in
 * INDEX_DIM_DTL, plus per-dimension data tables addressed by name. Every method goes through one
 * shared static DBAccessInterface, mostly as SQL with positional parameter maps keyed from 1.
 * Dimension deletion cascades here: the definition row goes first, then its granularity rows, then
 * the dimension's own table. Table and column names that must be spliced into SQL text pass
 * isIdentifier first, and a rejected name yields -1 or an empty list instead of running a
 * statement.
 */
package cn.com.jalladex.define.dao;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.db.branch.AbstractDBSQL;
import cn.com.db.branch.DBSQLFactory;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.jalladex.define.sqldefine.AppendSql;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 维度定义信息dao类
 */
public class DimDefineDao {
	/**
	 * Static and shared by all instances, so every DAO object uses the same access object.
	 */
	private static final  DBAccessInterface dba = DBAUtil.getDBA();
	private static AppendSql appendSql = new AppendSql();
	private static AbstractDBSQL dbSql = DBSQLFactory.getInstance();
	private static final String  INDEX_DIM_DEF ="INDEX_DIM_DEF";
	private static final String  INDEX_DIM_DTL ="INDEX_DIM_DTL";
	
	/**
	 * 获取维度根节点树
	 * @return
	 */
	public ArrayList<LinkedHashMap<String ,String>> getDimDefTree() {
		// The constant '0' returned as PID makes each dimension a root node; id and text are
		// aliased for the tree builder.
		String sql = "select DIM_ID id,DIM_NM text,'0' PID,DIM_TAB from INDEX_DIM_DEF order by SEQ_NO" ;
		return dba.get_ArrayLinkedList(sql, null);
	}
	
	/**
	 * 获取选中维度的信息
	 * @param dimId
	 * @return
	 */
	public ArrayList<LinkedHashMap<String ,String>> getSelDimInfo(String dimId){
		String sql = "select * from INDEX_DIM_DEF where DIM_ID=?";
		Map<Integer,String> pmap = new LinkedHashMap<Integer,String>();
		pmap.put(1, dimId);
		return dba.get_ArrayLinkedList(sql, pmap);
	}
	
	/**
	 * 根据维度ID获取粒度信息
	 * @param dimId
	 * @return
	 */
	public ArrayList<LinkedHashMap<String ,String>> getGranInfoByDimId(String dimId){
		String sql = "select * from INDEX_DIM_DTL where DIM_ID=? order by GRAN_ID";
		Map<Integer,String> pmap = new LinkedHashMap<Integer,String>();
		pmap.put(1, dimId);
		return dba.get_ArrayLinkedList(sql, pmap);
	}
	
	/**
	 * 根据维度ID获取选中维度的粒度定义
	 * @param dimId
	 * @return
	 */
	public ArrayList<LinkedHashMap<String ,String>> getGranTreeByDimId(String dimId){
		String sql = "select gran_id ,gran_nm,CD_FIELD from INDEX_DIM_DTL where DIM_ID=? and data_flag=1 order by GRAN_ID";
		Map<Integer,String> pmap = new LinkedHashMap<Integer,String>();
		pmap.put(1, dimId);
		return dba.get_ArrayLinkedList(sql, pmap);
	}
	
	/**
	 * 获取属性维度的根节点
	 * @return
	 */
	public ArrayList<LinkedHashMap<String ,String>> getAttrTree(){
		String sql = "select ATTR_ID,ATTR_CD,ATTR_NM from INDEX_ATTR_DEF where DATA_FLAG=1 order by ATTR_ID ";
		return dba.get_ArrayLinkedList(sql, null);
	}
	
	/**
	 * 添加新维度信息
	 * @return
	 */
	public int insertNewDim(){
		// New ID is max(DIM_ID)+1, or 1 when the table is empty. For example, a maximum of "7"
		// gives 8, and SEQ_NO also gets 8, so a new dimension sorts last in getDimDefTree.
		String maxId = dba.get_String("select max(DIM_ID) as MAXID from INDEX_DIM_DEF","maxid",null);
		int id = 1;
		if(!StringUtil.isNull(maxId)){
			 id = Integer.parseInt(maxId)+1;
		 }
		 HashMap<Integer,String> pmap = new HashMap<Integer,String>();
		 String nowDate = DateUtil.getCurrentDate1("yyyyMMdd");
		 pmap.put(1, String.valueOf(id));
		 pmap.put(2, String.valueOf(id));
		 // CREATED_DT is stored as a yyyyMMdd string.
		 pmap.put(3, nowDate);
		 String insertPageSql = "insert into INDEX_DIM_DEF(DIM_ID,SEQ_NO,CREATED_DT)values(?,?,?)";
		 return dba.executeUpdate(insertPageSql, pmap);
	}
	
	
	
	/**
	 * 获取最大维度ID
	 * @return
	 */
	public String getMaxDimID(){
		return dba.get_String("select max(DIM_ID) as MAXID from INDEX_DIM_DEF","maxid",null);
	}
	
	/**
	 * 修改 维度定义信息
	 * @param colMap
	 * @param pmap
	 * @return
	 */
	public int updateDimInfo(Map<Integer,String> colMap,Map<Integer,String> pmap){
			// pmap is passed to executeUpdate unchanged, so its positions must line up with the
			// placeholders in the statement that getUpdateSql builds from colMap.
			String updatesql = appendSql.getUpdateSql(colMap, INDEX_DIM_DEF);
			return dba.executeUpdate(updatesql, pmap);
	}
	
	/**
	 * 删除维度
	 * @param dimId 
	 * @return
	 */
	public int delDim(String dimId,String dim_tab){
		int result = 0;
		HashMap<Integer,String> pmap = new HashMap<Integer,String>();
		pmap.put(1, dimId);
		String delDimSql = "delete from INDEX_DIM_DEF where DIM_ID=? ";
		result = dba.executeUpdate(delDimSql, pmap); 
		// Granularity rows and the table are only removed when the definition delete did not
		// report a negative result. In that case the value returned is the granularity delete
		// count, not the definition count.
		if(result>-1){
			result = delGran(dimId);
			// A blank table name means the dimension has no table of its own, so there is nothing
			// to drop.
			if(!StringUtil.isNull(dim_tab)){
				delDimTb(dim_tab);
			}
			return result;
		}
		return result;
	}
	
	
	/**保存粒度*/
	public String saveGran(List<LinkedHashMap<String, String>> granlist){
		// Batch insert of the given rows into INDEX_DIM_DTL through AppendSql; its String result
		// is returned as is.
		return appendSql.insertBatchData(granlist, INDEX_DIM_DTL);
	}
	
	/**
	 * 删除粒度
	 * @param dimId
	 * @return
	 */
	public int delGran(String dimId){
		String delGranSql = "delete from INDEX_DIM_DTL where DIM_ID=?";
		HashMap<Integer,String> pmap = new HashMap<Integer,String>();
		pmap.put(1, dimId);
		return dba.executeUpdate(delGranSql,pmap);
	}
	
	/**删除维度表*/
	public int delDimTb(String dim_tab){
		// dim_tab is concatenated into DDL, so a name failing the character check returns -1
		// without touching the database.
		if(!isIdentifier(dim_tab)){
			return -1;
		}
		String sql = "drop table "+dim_tab;
		return dba.executeUpdate(sql, null);
	}
	
	/**
	 * 获取维度表数据
	 * @param tablename
	 * @param orderCol 
	 * @param orderType 1升，2降序
	 * @return
	 */
	public ArrayList<LinkedHashMap<String,String>> getDimData(String tablename,String orderCol,String orderType){
		ArrayList<LinkedHashMap<String,String>> dataList = new ArrayList<LinkedHashMap<String,String>>();
		String seq = "asc";
		// Only "2" selects descending; any other value sorts ascending.
		if(orderType.equals("2")){
			seq = "desc";
		}
		try {
			if(!isIdentifier(tablename)){
				return dataList;
			}
			// Example: tablename "DIM_AREA", orderCol "SEQ_NO", orderType "2" gives "select * from
			// DIM_AREA order by SEQ_NO desc". A blank orderCol leaves the result unsorted.
			String sql = "select * from "+tablename;
			if(!StringUtil.isNull(orderCol)){
				if(!isIdentifier(orderCol)){
					return dataList;
				}
				sql += " order by "+orderCol+" "+seq; 
			}
			dataList = dba.get_ArrayLinkedList(sql, null);
		} catch (Exception e) {
			return dataList;
		}
		return dataList;
	}
	
	/**
	 * 建表
	 * @param CreateTabLi
	 * @return
	 */
	public String CreateDimTable(List<Map<String ,String>> CreateTabLi,String tablename,String tableComment){
		 // Table creation is delegated to the database-specific AbstractDBSQL from DBSQLFactory;
		 // its String result is passed back unchanged.
		 return dbSql.createNewTable(tablename,tableComment,CreateTabLi);
	}
	
	/**
	 * 修改初始化粒度数据
	 * @return
	 */
	public String updateInitGranInfo(String dimId,List<Map<String,String>> granInfoList){	
		String result="-1";
		String updatesql ="update INDEX_DIM_DTL set GRAN_NM=?,CD_FIELD=?,NM_FIELD=? where DIM_ID=? and GRAN_ID=?";
		List<Map<Integer,String>> plist=new ArrayList<Map<Integer,String>>();
		
		String gran_id="";
		String gran_nm="";
		String cd_field="";
		String nm_field="";
		
		// One parameter map per input row, ordered to match the placeholders: name, code field,
		// name field, then DIM_ID and GRAN_ID for the WHERE clause. Input keys are lowercase
		// (gran_id, gran_nm, cd_field, nm_field).
		for(Map<String,String> granMap:granInfoList){
			Map<Integer,String> pMap=new LinkedHashMap<Integer,String>();
			gran_id=granMap.get("gran_id");
			gran_nm=granMap.get("gran_nm");
			cd_field=granMap.get("cd_field");
			nm_field=granMap.get("nm_field");
			pMap.put(1,gran_nm);
			pMap.put(2,cd_field);
			pMap.put(3,nm_field);
			pMap.put(4,dimId);
			pMap.put(5,gran_id);
			
			plist.add(pMap);
		}
		// All rows run as one executeUpdates call; "1" means it reported success, and "-1" is
		// returned otherwise.
		boolean flag=dba.executeUpdates(updatesql, plist);
		if(flag){
			result="1";
		}
		
		return result;
	}
	
	
	/**
	 * 添加初始化粒度数据
	 * @return
	 */
	public String insertInitGranInfo(String dimId,List<Map<String,String>> granInfoList){	
		String result="-1";
		String insertsql ="insert into INDEX_DIM_DTL(GRAN_NM,CD_FIELD,NM_FIELD,DIM_ID,GRAN_ID)values(?,?,?,?,?)";
		List<Map<Integer,String>> plist=new ArrayList<Map<Integer,String>>();
		
		String gran_id="";
		String gran_nm="";
		String cd_field="";
		String nm_field="";
		
		// Same key lookup and parameter order as updateInitGranInfo; the column list of the INSERT
		// is written in that same order so both methods share the mapping.
		for(Map<String,String> granMap:granInfoList){
			Map<Integer,String> pMap=new LinkedHashMap<Integer,String>();
			gran_id=granMap.get("gran_id");
			gran_nm=granMap.get("gran_nm");
			cd_field=granMap.get("cd_field");
			nm_field=granMap.get("nm_field");
			pMap.put(1,gran_nm);
			pMap.put(2,cd_field);
			pMap.put(3,nm_field);
			pMap.put(4,dimId);
			pMap.put(5,gran_id);
			
			plist.add(pMap);
		}
		boolean flag=dba.executeUpdates(insertsql, plist);
		if(flag){
			result="1";
		}
		
		return result;
	}
	
	/**
	 * 根据维度和粒度获取代码字段与名称字段
	 * @param dimId
	 * @param granId
	 * @return
	 */
	public Map<String,String> getCdAndNmFieldByGranId(String dimId,String granId){
		String sql = "select CD_FIELD,NM_FIELD from INDEX_DIM_DTL where DIM_ID =? "+" and GRAN_ID=?";
		Map<Integer,String> pMap = new LinkedHashMap<Integer,String>();
		pMap.put(1, dimId);
		pMap.put(2, granId);
		// Returns one row with CD_FIELD and NM_FIELD for the dimension/granularity pair.
		return dba.get_LinkedRow(sql, pMap);
		
	}
	
	/**
	 * Accepts only letters, digits and _ $ # . characters. For example, "SCHEMA.DIM_T1" passes,
	 * while "t1 x" fails on the space; a value that StringUtil.isNull flags is rejected outright.
	 */
	private static boolean isIdentifier(String name){
		if(StringUtil.isNull(name)){
			return false;
		}
		for(int i=0;i<name.length();i++){
			char c = name.charAt(i);
			if(!Character.isLetterOrDigit(c) && c!='_' && c!='$' && c!='#' && c!='.'){
				return false;
			}
		}
		return true;
	}
	
	public static void main(String[] args) {
		// Manual check: prints the code and name fields for dimension "1", granularity "11".
		DimDefineDao dmDao = new DimDefineDao();
		System.out.println("333==="+dmDao.getCdAndNmFieldByGranId("1", "11"));
	}
	
}
