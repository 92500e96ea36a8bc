/*
 * Reads the table, region and formula data used to roll up graded table figures, and writes the
 * computed results back. Every method is static and goes through one shared database accessor. The
 * region queries choose which regions to sum, the template query supplies per-grade formulas,
 * getRegionSumData runs those formulas for a region and period, and the two write methods store
 * the outcome.
 */
package cn.com.valleDex.dao;

import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 表格计算公式汇总
 *
 */
public class GradingDataSumDao {
	
	 /**
	  * One accessor, obtained when the class loads, is shared by all the static methods.
	  */
	 private final static DBAccessInterface dba = DBAUtil.getDBA();
	 
	 /**
		 * 根据表格编号和期间查询基本表出信息
		 * @param tabId
		 * @param periodCode
		 * @return
		 */
		public static LinkedHashMap<String, String> getBaseTabInfoById(String tabId,String periodCode){
			Map<Integer, String> pmap=new LinkedHashMap<Integer, String>();
			pmap.put(1, tabId);
			pmap.put(2, periodCode);
			return dba.get_LinkedRow("SELECT MANAGE.*,PERIOD.PERIOD_STATUS FROM SYS_BASE_TAB_MANAGE MANAGE,SYS_BASE_PERIOD_RELATE PERIOD WHERE MANAGE.TAB_ID=PERIOD.TAB_ID AND MANAGE.TAB_ID=? AND PERIOD.PERIOD_CD=?", pmap);
		}
		
		/**
		 * 根据区域等级汇总SQL查询表格各区域的分级
		 * @param gradeId
		 * @return
		 */
		public static ArrayList<LinkedHashMap<String, String>> getSumRegionData(String gradeId){
			Map<Integer, String> pmap=new LinkedHashMap<Integer, String>();
			int grade = Integer.parseInt(gradeId);
			// The length is three characters per grade above the first, so grade 3 gives 6. Grade
			// 1 gives 0 and returns null without running a query, so callers must handle null.
			int len=3*(grade-1);
			if(len==0){
				return null;
			}
			String end_code =StringUtil.RFillStr("9", "9", len);
			pmap.put(1, end_code);
			return dba.get_ArrayLinkedList("SELECT * FROM SYS_REGION WHERE SUM_TYPE = 1 AND SUM_CODE <=? ORDER BY SUM_CODE DESC", pmap);
		}

		/**
		 * 根据地区哑元变量SQL查询表格各地区的分级
		 * @param domainCd
		 * @return
		 */
		public static ArrayList<LinkedHashMap<String, String>> getSumDummyRegionData(String domainCd){
			String fld="DUMMY_CODE";
			if(!StringUtil.isNull(domainCd)){
				fld+="_"+domainCd;
			}
			// The column name is upper-cased, any embedded double quotes are doubled, and the
			// whole name is wrapped in double quotes as a quoted identifier, so domainCd "ab"
			// yields "DUMMY_CODE_AB". The query keeps rows whose value lies strictly between 0 and
			// 10.
			fld="\""+fld.toUpperCase(Locale.ROOT).replace("\"", "\"\"")+"\"";
			String sql="SELECT * FROM SYS_REGION WHERE "+fld+">0 AND "+fld+"<10 ORDER BY "+fld;
			return dba.get_ArrayLinkedList(sql, null);
		}
		
		
		/**
		 * 根据表格分级SQL查询表格各区域的分级
		 * @param regionSql
		 * @return
		 */
		public static ArrayList<LinkedHashMap<String, String>> getRegionDetailData(String regionSql){
			String sql=regionSql;
			// A null or empty caller query falls back to all rows with SUM_TYPE 0.
			if(StringUtil.isNull(sql)){
				sql="SELECT * FROM SYS_REGION WHERE SUM_TYPE = 0";
			}
			return dba.get_ArrayLinkedList(sql, null);
		}
		
		/**
		 * 根据表编号获取对应的区域计算SQL
		 * @param tabId
		 * @return
		 */
		public static LinkedHashMap<String, String> getRegionSumSql(String tabId){
			Map<Integer, String> pmap=new LinkedHashMap<Integer, String>();
			pmap.put(1, tabId);
			// Selects the GRADE_ID and FORMULAS pairs of template type 6 for the table, highest
			// grade first.
			return dba.get_ColMap("SELECT GRADE_ID,FORMULAS FROM SYS_TAB_TEMPLATE WHERE TAB_ID=? AND TEMP_TYPE=6 ORDER BY GRADE_ID DESC", pmap);
		}
		
		/**
		 * 查询地区下计算的公式，并返回相应的值
		 * @param regionCode
		 * @param periodCode
		 * @param sumSql 非外表查询，是当前DBA数据库查询
		 * @return
		 */
		public static LinkedHashMap<String, String> getRegionSumData(String regionCode,String periodCode,String sumSql){
			Map<Integer, String> pmap=new LinkedHashMap<Integer, String>();
			pmap.put(1, regionCode);
			pmap.put(2, periodCode);
			// sumSql must hold exactly two positional placeholders, region code first and period
			// code second.
			return dba.get_LinkedRow(sumSql, pmap,true);
		}
		
		public static LinkedHashMap<String, String> getRegionSumData(String sumSql){
			return dba.get_LinkedRow(sumSql, null,true);
		}
		
		public static String getRegionMaxGradeId(){
			return dba.get_String("SELECT MAX(GRADE_ID) GRADE_ID FROM SYS_REGION_GRADE", null);
		}
		
		/**
		 * 更新数据 只会一个原来存在就更新，不存在就插入
		 * @param insertSql
		 * @param updateSql
		 * @return
		 */
		public static int insertUpdateBaseTabDate(String insertSql,String updateSql){
			// No parameter map is passed, so both statements run with their values already written
			// into the SQL.
			return dba.executeInsertUpdate(insertSql, updateSql, null);
		}
		
		/**
		 * 批量更新表格数据
		 * @param sqlLi
		 * @return
		 */
		public static int updatesBaseTabDate(List<LinkedHashMap<String, String>> sqlLi){
			return dba.executeInsertUpdates(sqlLi);
		}

}
