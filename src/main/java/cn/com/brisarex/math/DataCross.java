/*
 * Pivots a list of row maps: the values of one or two cross columns become new column names, and
 * consecutive rows that agree on every other non-value column collapse into one output row.
 * aggregCross collects the sorted distinct cross values, builds the full set of new column names
 * from them, then walks the input. It opens a new output row whenever the common columns change,
 * and otherwise adds the current value into the last output row. When group columns are given, the
 * pivoted list goes to DataSum.getAggregate with the new columns as its value columns.
 * SimpleDataGroup separately buckets rows by a joined key.
 */
package cn.com.brisarex.math;

import cn.com.brisarex.ListCommon;
import cn.com.brisarex.Log;
import cn.com.brisarex.string.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * ====================
 * @ClassName: DataCross
 * @Description: 一组数据的 交叉计算类  用于数据分析
 * ====================
 */
public class DataCross {
	/**
	 * Number of decimal places passed to StringUtil.getFormat1 when formatting summed or copied
	 * values.
	 */
	private static final int scale = 2;// 小数位数
	/**
	 * Joins parts of composite keys and column names: cross values "A" and "X" become "A_X", and
	 * with value column "amt" the result is "A_X_amt".
	 */
	private static final String linkStr = "_";// 字符串连接符
	
	/**
	 * Separator for column lists given as one string, such as "region;year".
	 */
	private static final String split = ";";// 分隔符
	public DataCross(){
	
	}
	
	/**
	 * Keys are the group fields' values joined with "_", kept in first-seen order. Rows go into
	 * the buckets as the same map objects. With fields [a,b] and a row a=1,b=2 the key is "1_2". A
	 * missing field contributes "null" through string concatenation, and an empty field list puts
	 * every row under "".
	 */
	public LinkedHashMap<String,List<LinkedHashMap<String,String>>> SimpleDataGroup(List<String> groupLi, List<LinkedHashMap<String,String>> dataLi){
		String kstr = "";
		int i = 0;
		LinkedHashMap<String,List<LinkedHashMap<String,String>>> groupData = new LinkedHashMap<String,List<LinkedHashMap<String,String>>>();
		for (LinkedHashMap<String,String> rowdata : dataLi) {
			kstr = "";
			i = 0;
			for (String fld : groupLi) {
				if(i > 0){
					kstr += linkStr;
				}
				kstr += rowdata.get(fld);
				i++;
			}
			if(groupData.containsKey(kstr)){
				groupData.get(kstr).add(rowdata);
			}else{
				List<LinkedHashMap<String,String>> subLi = new ArrayList<LinkedHashMap<String,String>>();
				subLi.add(rowdata);
				groupData.put(kstr, subLi);
			}
		}
		
		return groupData;
	}
	
	/**
	 * 方法描述:  单纯的交叉 一次交叉
	 * 输入参数: @param dataLi 数据集合
	 * 输入参数: @param guestColumn 交叉列
	 * 输入参数: @param valueColumn 值列
	 * 输入参数: @return 交叉结果
	 */
	public List<LinkedHashMap<String,String>> SimpleCross(List<LinkedHashMap<String,String>> dataLi,String guestColumn,String valueColumn){
		
		// Passes null group columns, so no aggregation runs and the last two arguments have no
		// effect.
		return aggregCross(dataLi,guestColumn,valueColumn,null,0,0);
	}
	
	
	/**
	 * 方法描述: 交叉 加汇总功能 一次交叉
	 * 输入参数: @param dataLi 数据集合
	 * 输入参数: @param guestColumn 交叉列
	 * 输入参数: @param valueColumn 值列
	 * 输入参数: @param groupCols 分组列 不需要汇总 就传null 
	 * 输入参数: @param aggregType 汇总类型  0-小计  1-平均
	 * 输入参数: @param totalType 汇总方式 0-只计算小计 1-只计算总计 其他-两者都计算
	 * 输入参数: @return 交叉结果
	 */
	public List<LinkedHashMap<String,String>> aggregCross(List<LinkedHashMap<String,String>> dataLi,String guestColumn,String valueColumn,String groupCols,int aggregType,int totalType){
		List<LinkedHashMap<String,String>> nli = new ArrayList<LinkedHashMap<String,String>>();
		try {
			// If any input is null or empty, the method returns an empty list.
			if(!StringUtil.isNull(dataLi) && !StringUtil.isNull(guestColumn) && !StringUtil.isNull(valueColumn)){
				List<String> gustCol = ListCommon.string2List(guestColumn, split);
				// More than two cross columns is rejected with an empty result.
				if(gustCol.size() > 2){
					return nli;
				}
				LinkedHashMap<String,List<String>> gm = getGustValLi(dataLi,gustCol);//获取交叉列的值列表
				List<String> valueCol = new ArrayList<String>();
				valueCol.add(valueColumn);
				// Common columns come from the first row's keys only, so a column absent from that
				// row never reaches the output.
				List<String> comCol = getCommCol(dataLi.get(0),gustCol,valueCol);// 获取非交叉列 非统计列的列
				List<String> gvCol = getGroupValCol(gm);// 获取交叉列值的交叉值
				
				LinkedHashMap<String,String> prowm = new LinkedHashMap<String,String>();
				String curidxval = "";
				Map<String,String> cgvm = null;// 当前交叉列值统计列集合
				for (LinkedHashMap<String,String> crowm : dataLi) {
					// Only the previous output row is compared, so the merge is correct only when
					// rows with equal common columns are adjacent.
					if(judgesSameomColVal(prowm,crowm,comCol)){
						cgvm = getGustValCol(crowm,gustCol,valueColumn);
						for (String cv : cgvm.keySet()) {
							// Adds this row's figure into the matching cell of the last output
							// row, which is the same map as prowm, so two rows with the same cross
							// value in one run are summed.
							curidxval = stringDataAdd(nli.get(nli.size()-1).get(cv),cgvm.get(cv));
							nli.get(nli.size()-1).put(cv, curidxval);
						}
					}else{//非同一
						prowm = getNewRowData(crowm,comCol,gustCol,gvCol,valueColumn);
						nli.add(prowm);
					}
				}
				// The new column names, joined with ";", are the value columns DataSum totals.
				if(!StringUtil.isNull(groupCols)){
					String gvCols = ListCommon.list2String(gvCol,split);
					DataSum ds = new DataSum();
					
					return ds.getAggregate(nli,groupCols,gvCols,aggregType,totalType);
				}
			}
		} catch (Exception e) {
			// On any exception the rows built so far are returned without aggregation.
			e.printStackTrace();
		}
		
		return nli;
	}
	
	/**
	 * 方法描述:  多个值列 交叉 加汇总功能 一次交叉
	 * 输入参数: @param dataLi 数据集合
	 * 输入参数: @param gustCol 交叉列集合
	 * 输入参数: @param idxColLi 值列集合
	 * 输入参数: @param groupCols 分组列 不需要汇总 就传null 
	 * 输入参数: @param aggregType 汇总类型  0-小计  1-平均
	 * 输入参数: @param totalType 汇总方式 0-只计算小计 1-只计算总计 其他-两者都计算
	 * 输入参数: @return
	 */
	public List<LinkedHashMap<String,String>> aggregCross(List<LinkedHashMap<String,String>> dataLi,List<String> gustCol,List<String> idxColLi,String groupCols,int aggregType,int totalType){
		// Works like the single-value version, except that each cross combination is paired with
		// every value column, giving names such as "A_X_amt".
		List<LinkedHashMap<String,String>> nli = new ArrayList<LinkedHashMap<String,String>>();
		try {
			if(!StringUtil.isNull(dataLi) && !StringUtil.isNull(gustCol) && !StringUtil.isNull(idxColLi)){
				if(gustCol.size() > 2){
					return nli;
				}
				LinkedHashMap<String,List<String>> gm = getGustValLi(dataLi,gustCol);//获取交叉列的值列表
				List<String> comCol = getCommCol(dataLi.get(0),gustCol,idxColLi);// 获取非交叉列 非统计列的列
				List<String> gvCol = getGroupValCol(gm);// 获取交叉列值的交叉值
				
				LinkedHashMap<String,String> prowm = new LinkedHashMap<String,String>();
				String curidxval = "";
				Map<String,String> cgvm = null;// 当前交叉列值统计列集合
				for (LinkedHashMap<String,String> crowm : dataLi) {
					if(judgesSameomColVal(prowm,crowm,comCol)){
						cgvm = getGustValCol(crowm,gustCol,idxColLi);
						for (String cv : cgvm.keySet()) {
							curidxval = stringDataAdd(nli.get(nli.size()-1).get(cv),cgvm.get(cv));
							nli.get(nli.size()-1).put(cv, curidxval);
						}
					}else{//非同一
						prowm = getNewRowData(crowm,comCol,gustCol,gvCol,idxColLi);
						nli.add(prowm);
					}
				}
				if(!StringUtil.isNull(groupCols)){
					// Builds the names in the same nesting order as getNewRowData, so DataSum sees
					// the same columns the rows hold.
					List<String> gvIdxCol = new ArrayList<String>();
					for (String gv : gvCol) {
						for (String idxcol : idxColLi) {
							gvIdxCol.add(gv + linkStr + idxcol);
						}
					}
					String gvCols = ListCommon.list2String(gvIdxCol,split);
					DataSum ds = new DataSum();
					
					return ds.getAggregate(nli,groupCols,gvCols,aggregType,totalType);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return nli;
	}
	
	/**
	 * 方法描述: 通用的数据加法 例如4列累加 其中1列值为空
	 * 输入参数: @param str1
	 * 输入参数: @param str2
	 * 输入参数: @return
	 */
	private String stringDataAdd(String str1,String str2){
		// An empty side counts as 0, and both empty gives "". Example: "1.5" and "" give 1.5
		// formatted to two places. Any parse failure leaves the result as "".
		String str = "";
		try {
			double v1 = 0;
			
			if(StringUtil.isNull(str1) && StringUtil.isNull(str2)){
				str = "";
			}else{
				if(!StringUtil.isNull(str1)){
					v1 = Double.parseDouble(str1);
				}
				if(!StringUtil.isNull(str2)){
					v1 = v1 + Double.parseDouble(str2);
				}
				
				str = StringUtil.getFormat1(String.valueOf(v1), scale, true);
			}
		} catch (Exception e) {
		}
		
		return str;
	}
	
	// 获取行值是否是同一种属性 即交叉外的列是否相同
	private boolean judgesSameomColVal(LinkedHashMap<String,String> prowm,LinkedHashMap<String,String> crowm,List<String> comCol){
		boolean flg = true;
		// An empty previous row returns false, so the first data row always opens a new output
		// row.
		if(prowm == null || prowm.size() == 0){
			return false;
		}
		
		for (String col : comCol) {
			// Null-safe equality: two nulls match, and a null never matches a non-null value.
			if(prowm.get(col) == null ? crowm.get(col) != null : !prowm.get(col).equals(crowm.get(col))){
				flg = false;
				break;
			}
		}
		
		return flg;
	}
	
	// 获取交叉列的值列表
	private LinkedHashMap<String,List<String>> getGustValLi(List<LinkedHashMap<String,String>> dataLi,List<String> gustCol){
		// Gathers each cross column's distinct values in natural sort order; these values later
		// become the column names.
		LinkedHashMap<String,List<String>> gm = new LinkedHashMap<String,List<String>>();
		for (String gcol : gustCol) {
			gm.put(gcol, new ArrayList<String>());
		}
		String gcolVal = "";
		for (LinkedHashMap<String,String> rowm : dataLi) {
			for (String gcol : gm.keySet()) {
				gcolVal = rowm.get(gcol);
				// Linear membership check keeps one copy of each value.
				if(!gm.get(gcol).contains(gcolVal)){
					gm.get(gcol).add(gcolVal);
				}
			}
		}
		for (String gcol : gustCol) {
			Collections.sort(gm.get(gcol));
		}
		
		return gm;
	}
	
	// 获取交叉之后的新的列表数据结构 单个值列情况
	private LinkedHashMap<String,String> getNewRowData(LinkedHashMap<String,String> oldRowData,List<String> comCol,List<String> gustCol,List<String> gvCol,String valueColumn){
		// Every cross column is first preset to "" so all output rows share the same keys in the
		// same order. putAll then overwrites the one matching key without moving it.
		LinkedHashMap<String,String> nrowm = new LinkedHashMap<String,String>();
		for (String colname : comCol) {
			nrowm.put(colname, oldRowData.get(colname));
		}
		for (String colname : gvCol) {
			nrowm.put(colname, "");
		}
		nrowm.putAll(getGustValCol(oldRowData,gustCol,valueColumn));
		return nrowm;
	}
	
	// 获取交叉之后的新的列表数据结构 多个值列情况 新列为交叉值与值列的组合
	private LinkedHashMap<String,String> getNewRowData(LinkedHashMap<String,String> oldRowData,List<String> comCol,List<String> gustCol,List<String> gvCol,List<String> valueCol){
		LinkedHashMap<String,String> nrowm = new LinkedHashMap<String,String>();
		for (String colname : comCol) {
			nrowm.put(colname, oldRowData.get(colname));
		}
		for (String colname : gvCol) {
			for (String idscol : valueCol) {
				nrowm.put(colname + linkStr + idscol, "");
			}
		}
		nrowm.putAll(getGustValCol(oldRowData,gustCol,valueCol));
		return nrowm;
	}
	
	
	// 获取交叉列的值集合  一个值列情况
	private Map<String,String> getGustValCol(LinkedHashMap<String,String> oldRowData,List<String> gustCol,String valueColumn){
		// The key is built exactly as in getGroupValCol, so it lands on one of the preset columns.
		Map<String,String> gvm = new HashMap<String,String>();
		String vcol = "";
		int i = 0;
		for (String colname : gustCol) {
			if(i > 0){
				vcol += linkStr;
			}
			vcol += oldRowData.get(colname);
			i++;
		}
		gvm.put(vcol, StringUtil.getFormat1(oldRowData.get(valueColumn), scale, true));
		
		return gvm;
	}
	
	// 获取交叉列的值集合  多个值列情况
	private Map<String,String> getGustValCol(LinkedHashMap<String,String> oldRowData,List<String> gustCol,List<String> valueCol){
		Map<String,String> gvm = new HashMap<String,String>();
		String vcol = "";
		int i = 0;
		for (String colname : gustCol) {
			if(i > 0){
				vcol += linkStr;
			}
			vcol += oldRowData.get(colname);
			i++;
		}
		for (String idxcol : valueCol) {
			gvm.put(vcol + linkStr + idxcol, StringUtil.getFormat1(oldRowData.get(idxcol), scale, true));
		}
		return gvm;
	}
	
	/**
	 * 方法描述:  获取 非交叉列 非统计列的列
	 * 输入参数: @param rowm
	 * 输入参数: @param gustCol
	 * 输入参数: @param valueCol
	 * 输入参数: @return
	 */
	private List<String> getCommCol(LinkedHashMap<String,String> rowm,List<String> gustCol,List<String> valueCol){
		// Keeps the row's keys that are neither cross nor value columns, in the row's own order.
		List<String> commCol = new ArrayList<String>();
		for (String col : rowm.keySet()) {
			if(!gustCol.contains(col) && !valueCol.contains(col)){
				commCol.add(col);
			}
		}
		return commCol;
	}
	
	/**
	 * 方法描述: 获取交叉列的值列表新的列的组合 1个交叉列时直接取其值列表
	 * 输入参数: @param vm 交叉列的值列表
	 * 输入参数: @return 值列的组合 
	 */
	private List<String> getGroupValCol(LinkedHashMap<String,List<String>> vm){
		// With one cross column this returns its values. With two it returns their cartesian
		// product, first column outer: [A,B] and [X,Y] give A_X, A_Y, B_X, B_Y.
		List<String> newCol = new ArrayList<String>();
		
		int i = 0;
		List<String> tempcol = new ArrayList<String>();
		for (String gcol : vm.keySet()) {
			if(i == 0){
				tempcol.addAll(vm.get(gcol));
			}else{
				List<String> colv = vm.get(gcol);
				for (String col1 : tempcol) {
					for (String col2 : colv) {
						newCol.add(col1 + linkStr + col2);
					}
				}
			}
			i++;
		}
		// With a single column the loop never fills newCol, so the first column's values are
		// copied over.
		if(vm.size() == 1){
			newCol.addAll(tempcol);
		}
		tempcol.clear();
		return newCol;
	}
	

	
	/**
	 * Shows that putting an existing key into a LinkedHashMap keeps its place: "b" stays second
	 * with value "5.0" when the map is logged.
	 */
	public static void main(String[] args) {
		LinkedHashMap<String,String> nrowm = new LinkedHashMap<String,String>();
		nrowm.put("a", "1.0");
		nrowm.put("b", "2.0");
		nrowm.put("c", "3.0");
		nrowm.put("d", "");
		nrowm.put("b", "5.0");
		
		Log.info(nrowm);
	}

}
