/*
 * Reads region tree rows from VIEW_Region_Tree and statements in RegionSqlDefinition. Lookups by
 * region codes turn the comma-separated input into a quoted SQL list, put it into a template's @1@
 * slot (and a level into @2@), then let dealRegsSql or dealRegsSql2 wrap it in nested id/pid
 * subqueries, one layer per tree level, so that rows whose parent is in the set are pulled in as
 * well. All methods share one static DBAccessInterface.
 */
package cn.com.quabedex.manage.dao;

import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import cn.com.brisarex.string.StringUtil;
import cn.com.quabedex.manage.sqldef.RegionSqlDefinition;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class RegionDao {
	private static final DBAccessInterface dba = DBAUtil.getDBA();

	public ArrayList<LinkedHashMap<String, String>> getRegionTreeData() {
		String sql = RegionSqlDefinition.getRegionTreeDataSql;
		return dba
				.get_ArrayLinkedList(sql, null);
	}
	/**
	 * A blank code matches everything with "%". Otherwise the code becomes a prefix pattern, for
	 * example "11" becomes "11%", bound to both parameters.
	 */
	public ArrayList<LinkedHashMap<String, String>> getSubRegionTreeData(String cd) {
		String sql = RegionSqlDefinition.getSubRegionTreeSql;
		if(StringUtil.isNull(cd)){
			cd="%";
		}else{
			cd=cd+"%";
		}
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, cd);
		pmap.put(2, cd);
		return dba
				.get_ArrayLinkedList(sql, pmap);
	}
	public ArrayList<LinkedHashMap<String, String>> getRegionListDataByLevel(
			String levelnumb) {
		String sql = RegionSqlDefinition.getRegionListByLevel;
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, levelnumb);
		return dba.get_ArrayLinkedList(sql, pmap);
	}
	public ArrayList<LinkedHashMap<String, String>> getRegionsByRegCDS(
			String reg_cds) {
		String sql = RegionSqlDefinition.getRegionTreeDataSql;
		if (!StringUtil.isNull(reg_cds)) {
			// Doubles single quotes and splits on commas, so a,b becomes 'a','b'.
			reg_cds = "'" + reg_cds.replaceAll("'", "''").replaceAll(",", "','") + "'";
			sql = RegionSqlDefinition.getRegionsByRegCDs;			
			sql = sql.replaceAll("@1@", reg_cds);
			// When codes are given, the filled template becomes the seed of the level expansion.
			// With no codes, the whole tree query runs without a filter.
			sql = dealRegsSql(sql,"");
		}	
		return dba
				.get_ArrayLinkedList(sql, null);
	}
	public ArrayList<LinkedHashMap<String, String>> getRegionsByRegCDS_Level(
			String reg_cds, String levelNumb) {
		String sql = RegionSqlDefinition.getRegionTreeDataSql1;
		Map<Integer, String> pmap = null;
		if (!StringUtil.isNull(levelNumb)) {
			sql += " where levelnumb<=?";
			pmap = new LinkedHashMap<Integer, String>();
			pmap.put(1, levelNumb);
		}
		// Codes take over here: the bound level filter is dropped and the level is written into
		// the SQL as text instead.
		if (!StringUtil.isNull(reg_cds)) {
			pmap = null;
			reg_cds = "'" + reg_cds.replaceAll("'", "''").replaceAll(",", "','") + "'";
			sql = RegionSqlDefinition.getRegionsByRegCDs_Level;
			sql = sql.replaceAll("@1@", reg_cds);
			if (StringUtil.isNull(levelNumb)) {
				// With no level given, this uses the deepest level among the listed ids.
				String max_lsql = "select Max(LevelNumb) as maxLevel from VIEW_Region_Tree where id in ("
						+ reg_cds + ")";
				levelNumb = dba.get_String(max_lsql, null);
			}
			sql = sql.replaceAll("@2@", levelNumb);
			
			sql = dealRegsSql2(sql,levelNumb);
		}
		sql += " order by id";
		return dba
				.get_ArrayLinkedList(sql, pmap);
	}
	public static String dealRegsSql(String regSql,String levelNumb) {
		String maxlevelSql = RegionSqlDefinition.getMaxLevelNumb;
		int level = 0;
		if (!StringUtil.isNull(levelNumb)) {
			level = Integer.parseInt(levelNumb);
		}else{
			String maxLevel=dba.get_String(maxlevelSql, null);
			if(!StringUtil.isNull(maxLevel)){
				level = Integer.parseInt(maxLevel);
			}
		}
		String sql=RegionSqlDefinition.getRegionTreeDataSql1;
		String conds=regSql;
		// Each pass wraps the previous set. With seed S and level 2, the first pass gives S1 =
		// select id ... where id in(S) or pid in(S), and the second wraps S1 the same way, so the
		// text roughly doubles per level.
		for (int i = 0; i < level; i++) {
			conds = "select id from VIEW_Region_Tree where id in(" + conds + ") or pid in (" + conds + ")";
		}
		// At level 0 the bare tree query is returned with no filter.
		if(level>0){
			sql += " where id in(" + conds + ") or pid in (" + conds + ")";
		}		
		return sql;
	}
	
	public static String dealRegsSql2(String regSql,String levelNumb) {
		String maxlevelSql = RegionSqlDefinition.getMaxLevelNumb;
		int level = 0;
		if (!StringUtil.isNull(levelNumb)) {
			level = Integer.parseInt(levelNumb);
		}else{
			String maxLevel=dba.get_String(maxlevelSql, null);
			if(!StringUtil.isNull(maxLevel)){
				level = Integer.parseInt(maxLevel);
			}
		}
		String sql=RegionSqlDefinition.getRegionTreeDataSql1;
		String conds=regSql;
		for (int i = 0; i < level; i++) {
			conds = "select id from VIEW_Region_Tree where id in(" + conds + ") or pid in (" + conds + ")";
		}
		if(level>0){
			// Same expansion as dealRegsSql, but it also caps rows at levelNumb.
			sql += " where (id in(" + conds + ") or pid in (" + conds + ")) and levelnumb<="+levelNumb;
		}		
		return sql;
	}
	
	public ArrayList<LinkedHashMap<String, String>> getRegionsParenByRegCDS(
			String reg_cds) {
		String sql = RegionSqlDefinition.getRegionParent;
		if (!StringUtil.isNull(reg_cds)) {
			reg_cds = "'" + reg_cds.replaceAll("'", "''").replaceAll(",", "','") + "'";
		} else {
			// With no codes, the literal null is substituted in place of the list.
			reg_cds = "null";
		}
		sql = sql.replaceAll("@1@", reg_cds);
		return dba
				.get_ArrayLinkedList(sql, null);
	}
}
