/*
 * Base for database-specific builders that turn an index's calculation expression and dimension
 * list into stored-procedure SQL. Subclasses implement createIdxProduce. The shared helpers
 * extract the bracketed index ids from an expression and build a BETWEEN range for the time
 * dimension. The bound names in that range are variables declared inside the generated procedure.
 */
package cn.com.jalladex.idxImpl;

import cn.com.brisarex.Log;
import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.string.StringUtil;
import cn.com.jalladex.StaticDefine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class AbstractIndexSQL {

	/**
	 * Replaces each "[" in an expression, so a reference like [16] becomes IDXS.V16, a column of
	 * the generated procedure's loop record.
	 */
	protected static  String calcIdxAbbr="IDXS.V";
	
	/**
	 * Number of loop rows processed between commits in the generated procedure.
	 */
	protected static final  String commitNumb="50";

	protected static String colSplit = PlatformPar.colSplit;

	protected static String lsquoStr = "'";

	public abstract String createIdxProduce(String index_id,
			String index_tab, String index_field,String calc_expr,String calc_cond,
			List<LinkedHashMap<String, String>> dimList);

	// Collects the index ids written as [id] in the expression
	protected List<String> getCalcIdxIdList(String expr) {
		List<String> li = new ArrayList<String>();
		String idx="";
		// Each pass cuts expr after its first "[" and takes the text up to the next "]", so
		// "[16]/([18]+10)*[16]" yields [16, 18].
		while (expr.indexOf("[") > -1) {
			expr = StringUtil.myEndSubstr(expr, "[", 0);
			idx = StringUtil.myFrontSubstr(expr, "]", 0);
			if (!li.contains(idx))// 同一指标只取一次
				li.add(idx);
		}
		return li;
	}


	public static String getTimeDimCondRange(String tableName,String fieldName,String timeGranId){
		String cond="";
		
		// An empty granularity gives an empty condition, and a granularity matching none of the
		// three constants gives only the qualified field; ("TB16", "F", month) gives "TB16.F
		// BETWEEN startDt AND endDt".
		if(!StringUtil.isNull(timeGranId)){
			if(StringUtil.isNull(tableName))
				cond=fieldName;
			else
				cond=tableName+"."+fieldName;
			
			if(StaticDefine.TimeDate.equals(timeGranId)){
				cond+=" BETWEEN startDate AND endDate";
			}else if(StaticDefine.TimeMonth.equals(timeGranId)){
				cond+=" BETWEEN startDt AND endDt";
			}else if(StaticDefine.TimeYear.equals(timeGranId)){
				cond+=" BETWEEN startYear AND endYear";
			}
		}
		return cond;
	}
	
	public static void main(String[] args){
		String s="j601f004,j601f005,j601f009,sum(j601f079) j601f079";
		s="[16]/([18]+10)*[45]+9/[4]";
		Log.info("");
	}
}
