/*
 * Copies the results of a source query into a target table, either in one pass or page by page.
 * Both paths read the source query and delete conditions from caseRow and expand system function
 * values in them. They fetch rows from the source connection and pass them, with the target column
 * names, types, defaults, key indexes and column functions, to UpdateDbDate.fileDateToBbTable.
 * Each path returns the msg entry of the map that call gives back. The paged path first counts the
 * source rows, then fetches and writes one range of pagesize rows at a time.
 */
package cn.com.zallario.dao;

import cn.com.brisarex.SystemFunction;
import cn.com.brisarex.string.StringUtil;
import cn.com.db.mult.db.AbstractConnect;
import cn.com.zallario.manage.UpdateDbDate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 类名称：EtlCaseDao
 * 类描述：etl用例
 */
public class EtlCaseDao {
	/**
	 * Page size used when the case row has no pagesize.
	 */
	public final String defaultpageSize = "10000";
  
	/**
	 * 执行etl
	 * @param sourceConnect 源数据库连接
	 * @param casecolmapping 用例字段映射
	 * @param aimdba 目标库连接
	 * @param caseRow 用例数据信息
	 * @param colnamemap 目标表列名
	 * @param coltypemap 目标表列类型
	 * @param coldefvalmap 目标表默认值
	 * @param sourcecol 
	 * @param pkIndexLi  主键下标
	 * @param aimColsFunLi 目标字段功能实现
	 * @return
	 */
	public String getEtlSourceData(AbstractConnect sourceConnect,
			List<LinkedHashMap<String, String>> casecolmapping,
			AbstractConnect aimdba, LinkedHashMap<String, String> caseRow,
			LinkedHashMap<Integer, String> colnamemap,
			LinkedHashMap<Integer, String> coltypemap,
			LinkedHashMap<Integer, String> coldefvalmap,
			LinkedHashMap<String, String> sourcecol,
			List<Integer> pkIndexLi,
			List<LinkedHashMap<String, String>> aimColsFunLi) {
		String result = "";
        List<List<String>> dataList = new ArrayList();
        String sourceTb = caseRow.get("case_file");
        sourceTb=SystemFunction.repSysFuncVal(null,sourceTb);
        String del_conds = caseRow.get("del_conds");
        del_conds=SystemFunction.repSysFuncVal(null,del_conds);
        // Unlike the paged path, no row range or sort string is passed here, and the result is
        // written in a single call.
        dataList = sourceConnect.getCommonDataLi1(false,sourceTb,null,null,null,sourcecol); //原始数据
		
	  // The target table, update mode and ignore mode come straight from caseRow.
	  Map<String,String> rmap = UpdateDbDate.fileDateToBbTable(aimdba, caseRow.get("conn_table"),del_conds, caseRow.get("update_type"), 
			caseRow.get("ignore_type"), 1, colnamemap, coltypemap, coldefvalmap, null, pkIndexLi, aimColsFunLi, dataList);
	  
	  	result=rmap.get("msg");
		dataList=null;
		return result;
	}
  
	/**
	 * 分页抽取数据
	 */
	public String getEtlSourceDataByPagation(AbstractConnect sourceConnect,
			List<LinkedHashMap<String, String>> casecolmapping, AbstractConnect aimdba,
			LinkedHashMap<String, String> caseRow,
			LinkedHashMap<Integer, String> colnamemap,
			LinkedHashMap<Integer, String> coltypemap,
			LinkedHashMap<Integer, String> coldefvalmap,
			LinkedHashMap<String, String> sourcecol, List<Integer> pkIndexLi,
			List<LinkedHashMap<String, String>> aimColsFunLi) {
		String result = "";
		List<List<String>> dataList = new ArrayList();
		String sourceTb = caseRow.get("case_file");
		sourceTb=SystemFunction.repSysFuncVal(null,sourceTb);
		String del_conds = caseRow.get("del_conds");
		del_conds=SystemFunction.repSysFuncVal(null,del_conds);
		String pagesize = caseRow.get("pagesize");
		String sorstring = caseRow.get("sorstring");
		String conn_table = caseRow.get("conn_table");
		String update_type = caseRow.get("update_type");
		String ignore_type = caseRow.get("ignore_type");
		// The count decides how many pages the loop below fetches.
		int count = getSourceDataSize(sourceConnect, sourceTb);   //原始数据量

		if (StringUtil.isNull(pagesize)) {
			pagesize = this.defaultpageSize;
		}
		int limitSize = Integer.parseInt(pagesize);
		int endRow = 1;

		// Walks 1-based inclusive ranges. With count 25000 and pagesize 10000, the ranges are
		// 1-10000, 10001-20000 and 20001-30000. A count of 0 runs no page and returns the empty
		// string.
		for (int i = 1; i <= count; i += limitSize) {
			endRow = i + limitSize - 1;
			dataList = sourceConnect.getCommonDataLi1(false,sourceTb, String.valueOf(i),
					String.valueOf(endRow), sorstring,sourcecol);
			// Pages that StringUtil.isNull rejects are not written, so result keeps the message of
			// the last page that was written.
			if (!StringUtil.isNull(dataList)) {
					Map<String,String> rmap = UpdateDbDate.fileDateToBbTable(aimdba, conn_table,del_conds, update_type, 
					ignore_type, 1, colnamemap, coltypemap, coldefvalmap, null, pkIndexLi, aimColsFunLi, dataList);
				result=rmap.get("msg");   //如需要对result进行堆加，需要重新定义此模块，此处先不处理
				if (update_type.equals("1")) update_type = "3";   //覆盖：只在第一页前删除，其后各页追加
				dataList = new ArrayList();
			}
		}

		dataList = null;
		return result;
	}
 
	public int getSourceDataSize(AbstractConnect sourceConnect, String sourceDataSql) {
		int count = 0;
		// Wraps the source query as a subquery aliased t, so sourceDataSql must be a query that
		// can stand inside parentheses.
		String sql = "select count(1) as num from (" + sourceDataSql + ")t";
		String result = sourceConnect.get_String(sql, null);
		// parseInt throws if get_String returns null or non-numeric text.
		count = Integer.parseInt(result);
		return count;
	}
}
