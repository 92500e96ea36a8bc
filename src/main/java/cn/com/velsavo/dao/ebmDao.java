/*
 * Runs the indicator, region and company queries against one shared DBA handle and returns each
 * result as a list of ordered column maps. Bound values go in a position-keyed map whose keys 1,
 * 2, 3 follow the order of the ? marks. Table and column names arrive as text and are joined into
 * the SQL. The service layer builds the column lists from indicator rows, and getIdxDim supplies
 * the join table and name column that getAreaIdxData needs.
 */
package cn.com.velsavo.dao;

import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.velsavo.StaticDefine;
import cn.com.velsavo.sqldefine.SqlDefinition;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ebmDao {
	
	/**
	 * One DBA handle, obtained when the class loads and shared by every instance and method.
	 */
	private final static DBAccessInterface dba = DBAUtil.getDBA();
	
	
	/**
	 * 根据角色ID、索引树的类型（0表示宏观，1表示行业，2表示企业）、索引树对应的域，获取该角色下的对应权限指标树。
	 * @param roleId 角色ID
	 * @param typeId 索引树的类型（0表示宏观，1表示行业，2表示企业）
	 * @param domainId 索引树对应的域.
	 * @return
	 */
	public ArrayList<LinkedHashMap<String, String>> getRoleDomainIndexBytype(String roleId,String typeId,String domainId){
		// The ID, PID and TEXT aliases give each row the id, parent and label a tree builder
		// reads. Ordering by PID then SEQ_NO keeps siblings together in their configured order.
		// Only rows with DATA_FLAG=1 that the role is granted through SYS_ROLE_AUTH are returned.
		String sql = "SELECT IDX.INDEX_ID ID, "
				+ "IDX.PARENT_ID PID, "
				+ "IDX.INDEX_NM TEXT, "
				+ "IDX.INDEX_TAB URL,IDX.INDEX_FIELD TARGET "
				+ "FROM SYS_ROLE_AUTH AUTH, INDEX_IDX_DEF IDX "
				+ "WHERE AUTH.AUTH_ID=IDX.INDEX_ID "
				+ "AND IDX.DATA_FLAG=1 AND AUTH.ROLE_ID=? AND IDX.TYPE_ID=? AND IDX.DOMAIN_CD=?  ORDER BY PID,SEQ_NO";
			
		ArrayList<LinkedHashMap<String,String>> dataList = new ArrayList<LinkedHashMap<String,String>>();
		Map<Integer, String> pmap=new LinkedHashMap<Integer, String>();
		pmap.put(1, roleId);
		pmap.put(2, typeId);
		pmap.put(3, domainId);
		
		dataList= dba.get_ArrayLinkedList(sql, pmap);
		return dataList;
	}
	
	
	/**
	 * 根据指标ID，获取其下的所有指标信息。
	 * @param pid 指标ID
	 * @return
	 */
	public ArrayList<LinkedHashMap<String,String>> getIdxByPid(String pid){
		ArrayList<LinkedHashMap<String,String>> dataList=new ArrayList<LinkedHashMap<String,String>>();
		
		// Returns only the direct children of pid with DATA_FLAG=1; INDEX_TAB and INDEX_FIELD name
		// the table and column that hold each child's values.
		String sql="select INDEX_ID,INDEX_NM,UOM_NM,INDEX_TAB,INDEX_FIELD FROM INDEX_IDX_DEF where PARENT_ID=? and DATA_FLAG=1 order by SEQ_NO";
		Map<Integer, String> pmap=new LinkedHashMap<Integer, String>();
		pmap.put(1, pid);
		dataList= dba.get_ArrayLinkedList(sql, pmap);
		return dataList;
	}
	
	
	/**
	 * 获取指定指标指定维度与展示名字的关系；
	 * @param indexId 指标ID
	 * @param dimId 维度ID
	 * @return
	 */
	public ArrayList<LinkedHashMap<String,String>> getIdxDim(String indexId, String dimId){
		
		ArrayList<LinkedHashMap<String,String>> dataList=new ArrayList<LinkedHashMap<String,String>>();
		
		// Each row pairs the indicator's dimension column with the key column, join source and
		// name column of its granularity in INDEX_DIM_DTL.
		String sql="select t.DIM_FIELD,"
				+ "t.DIM_DEF_FIELD,"
				+ "t.DIM_JOIN,dd.NM_FIELD"
				+ " from INDEX_IDX_DIM t,INDEX_DIM_DTL dd "
				+ "where t.GRAN_ID=dd.GRAN_ID and t.INDEX_ID=? and t.DIM_ID=?";
		Map<Integer, String> pmap=new LinkedHashMap<Integer, String>();
		pmap.put(1, indexId);
		pmap.put(2, dimId);
		dataList= dba.get_ArrayLinkedList(sql, pmap);
		
		return dataList;
	}
	
	
	
	//按时间区间获取指标数据
	public ArrayList<LinkedHashMap<String,String>> getTorIdxData(String colStr, String coltb, String beginTime, String endTime){
		ArrayList<LinkedHashMap<String,String>> dataList=new ArrayList<LinkedHashMap<String,String>>();
		// An empty column list would leave nothing to select, so no query runs and an empty list
		// comes back.
		if(StringUtil.isNull(colStr)){
			return dataList;
		}
		//指标的时间维度
		String timeCol=StaticDefine.TimeDim;
		// With colStr "A,B" and coltb "T" this becomes select DIM1 as date_cd,A,B from T where
		// DIM1 between ? and ? order by DIM1 desc. BETWEEN includes both ends, and the newest
		// period comes first.
		String sql="select "+timeCol+" as "+StaticDefine.TimeCd+","+colStr+" from "+coltb+" where "+timeCol+" between ? and ?"
				+ " order by  "+timeCol+" desc";
		Map<Integer, String> pmap=new LinkedHashMap<Integer, String>();
		pmap.put(1, beginTime);
		pmap.put(2, endTime);
		dataList= dba.get_ArrayLinkedList(sql, pmap);
		
		return dataList;
	}
	
	/**
	 * 获取指定地区的所有指标及其具体值。
	 * @param colStr 指标对应的字段列表字符串
	 * @param coltb 指标对应的表名
	 * @param dim_field 数据表对应地区的字段
	 * @param dim_def_field 地区维度定义表对应的地区字段
	 * @param dim_join 其他表的地区维度定义表，可能为空
	 * @param areaNmField 地区在地区维度定义表对应的地区名称
	 * @param queryTime 查询时间
	 * @return
	 */
	public ArrayList<LinkedHashMap<String,String>> getAreaIdxData(String colStr, String coltb, String dim_field, String dim_def_field, String dim_join,String areaNmField, String queryTime){
		ArrayList<LinkedHashMap<String,String>> dataList=new ArrayList<LinkedHashMap<String,String>>();
		if(StringUtil.isNull(colStr)){
			return dataList;//没有指标构成的字符串。
		}
		
		//指标地区、时间维度对应的字段。
		String areaCol=StaticDefine.AreaDim;
		String timeCol=StaticDefine.TimeDim;
		
		// The subquery keeps distinct key and name pairs from dim_join, so each region joins once.
		// Rows of coltb match on DIM2 equal to that key and on DIM1 equal to queryTime, and the
		// name leads each row under the alias region.
		String sql="select r."+areaNmField+" as "+StaticDefine.AreaCd+", "
				+ colStr+" from "+coltb+" t, "
				+ "(SELECT   DISTINCT ("+dim_def_field+"),"+areaNmField+" FROM "+dim_join+") r "
				+ "where t."+areaCol+"= r."+dim_def_field+" and t."+timeCol+" = ?"
				+ " order by t."+areaCol+" desc";
		
		Map<Integer, String> pmap=new LinkedHashMap<Integer, String>();
		pmap.put(1, queryTime);
		dataList= dba.get_ArrayLinkedList(sql, pmap);
		
		return dataList;
	}
	
	/**
	 * 获取行业与公司列表的树形结构
	 * @param period_cd
	 * @return
	 */
	public ArrayList<LinkedHashMap<String,String>> getIndustryComList(String period_cd){
		// Three levels are unioned: categories under pid '0' at level 1, main classes under their
		// category at level 2, and companies with type '1' under their main class at level 3.
		// Appending '' turns every code into a string.
		String sql="select * from("
				+ "select distinct CATEGORY_CD||'' AS id, "
				+ "CATEGORY_NAME AS text,'0' AS pid, '0' AS type, 1 AS LevelNumb "
				+ "  FROM   VIEW_COMPANY_LIST_B where period_cd=? "
				+ " union all"
				+ " SELECT   DISTINCT MAINCLASS_CD||'' AS id, "
				+ "MAINCLASS_NAME AS text, CATEGORY_CD||'' AS pid, " 
				+ " '0' AS type,2 AS LevelNumb" 
				+ " FROM VIEW_COMPANY_LIST_B where period_cd=?  "
				+ " union all" 
				+ " SELECT   DISTINCT COMPANY_CD||'' AS id,  "
				+ "COMPANY_NM AS text, MAINCLASS_CD||'' AS pid,"
				+ "'1' AS type, 3 AS LevelNumb" 
				+ " FROM   VIEW_COMPANY_LIST_B where period_cd=?  "
				+ "  ) order by id";
		
		// The same period is bound three times because each union branch has its own ? mark.
		Map<Integer, String> pmap=new LinkedHashMap<Integer, String>();
		pmap.put(1, period_cd);
		pmap.put(2, period_cd);
		pmap.put(3, period_cd);
		ArrayList<LinkedHashMap<String,String>> dataList=new ArrayList<LinkedHashMap<String,String>>();
		dataList=dba.get_ArrayLinkedList(sql, pmap);
		return dataList;
		
	}
	
	
	
	//获取行业数据
	public ArrayList<LinkedHashMap<String,String>> getIndustryComData(String period_cd, String company_cd, String tableName){
		// A null table name, or one with anything but letters, digits, underscore or dot, gives an
		// empty list without querying.
		if(tableName==null || !tableName.matches("[A-Za-z0-9_.]+")){
			return new ArrayList<LinkedHashMap<String,String>>();
		}
		String sql="select ITEM_NM,ITEM_UNIT, BQ,TQ from "+tableName
				+ " where PERIOD_CD=? and company_cd=? order by ITEM_ID";
		
		Map<Integer, String> pmap=new LinkedHashMap<Integer, String>();
		pmap.put(1, period_cd);
		pmap.put(2, company_cd);
		ArrayList<LinkedHashMap<String,String>> dataList=new ArrayList<LinkedHashMap<String,String>>();
		dataList=dba.get_ArrayLinkedList(sql, pmap);
		return dataList;
	}
	
	//获取公司简介数据
	public String getComProfileData(String company_cd, String profileCol){
		String conProfile="";
		if(profileCol==null || !profileCol.matches("[A-Za-z0-9_.]+")){
			return conProfile;
		}
		// Key 1 of dealmap pairs with the @1@ marker and goes to SqlDefinition.dealSql before the
		// query runs.
		String sql="select @1@ from DIM_COMPANY_PROFILE where COMPANY_CD=?";
		Map<Integer, String> dealmap = new LinkedHashMap<Integer, String>();
		dealmap.put(1, profileCol);
		sql = SqlDefinition.dealSql(sql, dealmap);
		Map<Integer, String> pmap=new LinkedHashMap<Integer, String>();
		pmap.put(1, company_cd);
		ArrayList<LinkedHashMap<String,String>> dataList=new ArrayList<LinkedHashMap<String,String>>();
		dataList=dba.get_ArrayLinkedList(sql, pmap);
		// No matching company yields the empty string; otherwise the first row's value under
		// profileCol is returned.
		if(dataList.size()==0){
			return conProfile;
		}
		conProfile=dataList.get(0).get(profileCol);
		return conProfile;
	}
	
	
	public static void main(String[] args) {
		
		// Creating an instance loads the class, which runs the static DBA lookup.
		new ebmDao();
	}
}
