package cn.com.brisarex.math;

import cn.com.brisarex.string.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * ====================
 * @ClassName: DataSum
 * @Description: 给出汇总值列的值 按照分组情况汇总
 * 输入参数包含 指定分组的列 指定汇总值的列
 * 汇总行中 源数据的其余列 值都置为空""
 * 主要用于给定分组列的功能，分组一般用于交叉
 * 汇总值只包括 值列
 * ====================
 */
public class DataSum {
	private static final String splitStr = ";";// 指定分组和汇总值的以什么符号区分的
	/**
	 * Replaced by "AVG" when averaging is requested, and it keeps that value for later calls on
	 * the same instance.
	 */
	private String Total = "总计";// 汇总名称
	private static final String Avg = "AVG";// 平均值
	
	private static final String SubSum = "小计_";// 小计
	private static final String SubAvg = "AVG_"; //AVG_ 小计和平均的区别是 小计是值的累加 平均是累加之后除以记录数
	public DataSum(){
		
		
	}
	
	/**
	 * 方法描述: 分组求汇总值
	 * 输入参数: @param dataLi 数据集合
	 * 输入参数: @param groupCols 分组列
	 * 输入参数: @param valueCols 汇总值列
	 * 输入参数: @param groupType 汇总类型  0-小计  1-平均
	 * 输入参数: @param totalType 汇总方式 0-只计算小计 1-只计算总计 其他-两者都计算
	 * 输入参数: @return
	 */
	public List<LinkedHashMap<String,String>> getAggregate(List<LinkedHashMap<String,String>> dataLi,String groupCols,String valueCols,int groupType,int totalType){
		List<LinkedHashMap<String,String>> rl = new ArrayList<LinkedHashMap<String,String>>();
		// Label prefix written into the group column of each subtotal row.
		String prefix = (groupType == 0)?SubSum:SubAvg;
		if(groupType == 1){
			Total = Avg;
		}
		int rows = dataLi.size();
		// Blank template from the first row's keys, so dataLi must not be empty.
		LinkedHashMap<String,String> newmap = getNewRow(dataLi);
		
		String[] groupColsArr = groupCols.split(splitStr);
		String[] valueColsArr = valueCols.split(splitStr);
		int groupCount = groupColsArr.length; 
		Map<String,Integer> countmap = new HashMap<String,Integer>();
		Map<String,String> groupmap = new HashMap<String,String>();
		Map<String,LinkedHashMap<String,String>> summap = new HashMap<String,LinkedHashMap<String,String>>();
		
		initSubColSumData(0,groupCount,groupColsArr,newmap,countmap,groupmap,summap);
		summap.put(Total, getTotalMap(newmap));
		
		String gcol = "";
		String gval = "";
		LinkedHashMap<String,String> subsummap;
		for (LinkedHashMap<String,String> row : dataLi) {
			//计算总计值
			if(totalType != 0){
				calcTotal(valueColsArr,row,summap);
			}

			//中间小计
			if(totalType != 1){
				// The outermost group column whose value changes on this row: it and every inner
				// column close their groups.
				int chg = groupCount;
				for (int j = groupCount-1; j >= 0; j--) {
					if(!groupmap.get(groupColsArr[j]).equals(row.get(groupColsArr[j]))){
						chg = j;
					}
				}
				// Inner group columns are checked first, so an inner subtotal row is emitted
				// before an outer one when both close on the same row.
				for (int i = groupCount-1; i >= 0; i--) {
					gcol = groupColsArr[i];
					// A zero count marks the first row of a group, which only starts accumulating.
					if(countmap.get(gcol) == 0){
						calcSubTotal(gcol,valueColsArr,row,countmap,groupmap,summap);
						
					}else{
						if(i >= chg){
							subsummap = summap.get(gcol);
							gval = groupmap.get(gcol);
							// The label is written only when the closing group had a value.
							if(!StringUtil.isNull(gval)){
								subsummap.put(gcol, prefix + groupmap.get(gcol));
							}
							rl.add(calcAggregateVal(groupType,gcol,valueColsArr,countmap,subsummap));
							
							// Resets this group column only, then starts the
							// new group with the current row.
							initSubColSumData(i,i+1,groupColsArr,newmap,countmap,groupmap,summap);
							calcSubTotal(gcol,valueColsArr,row,countmap,groupmap,summap);
							
						}else{
							calcSubTotal(gcol,valueColsArr,row,countmap,groupmap,summap);
						}
					}
				}
			}
			// A data row is appended after any subtotal rows that closed the previous group.
			rl.add(row);
		}
		
		//计算最后的小计值
		for (int i = groupCount-1; i >= 0; i--) {
			gcol = groupColsArr[i];
			subsummap = summap.get(gcol);
			subsummap.put(gcol, prefix + groupmap.get(gcol));
			
			if(totalType != 1){
				rl.add(calcAggregateVal(groupType,gcol,valueColsArr,countmap,subsummap));
			}
		}
		//计算总计值
		if(totalType != 0){
			// The grand average divides by the number of all input rows.
			countmap.put(Total,rows);
			rl.add(calcAggregateVal(groupType,Total,valueColsArr,countmap,summap.get(Total)));
		}
		return rl;
	}
	
	private LinkedHashMap<String,String> calcAggregateVal(int groupType,String groupCol,String valueColsArr[],Map<String,Integer> countmap,LinkedHashMap<String,String> subsummap){
		
		LinkedHashMap<String,String> nmap = new LinkedHashMap<String,String>();
		// Works on a copy, so the stored sums are left unchanged.
		nmap.putAll(subsummap);
		if(groupType == 1){
			for (String vcol : valueColsArr) {
				// Average is the sum divided by the group's row count, e.g. a sum of 9 over 3 rows
				// gives 3, shown with 2 decimals.
				nmap.put(vcol,StringUtil.getFormat(String.valueOf(MathUtil.divide(subsummap.get(vcol), countmap.get(groupCol).intValue())), 2));
			}
			return nmap;
		}
		
		return nmap;
	}
	
	private void calcSubTotal(String groupCol,String valueColsArr[],LinkedHashMap<String,String> row,Map<String,Integer> countmap,Map<String,String> groupmap,Map<String,LinkedHashMap<String,String>> summap){
		// Counts rows, remembers the current group value, and adds each value column into this
		// group's running sums.
		countmap.put(groupCol, countmap.get(groupCol)+1);
		groupmap.put(groupCol, row.get(groupCol));
		for (String st : valueColsArr) {
			summap.get(groupCol).put(st, MathUtil.add1(summap.get(groupCol).get(st),row.get(st)));
		}
	}
	
	// 累加总计值
	private void calcTotal(String valueColsArr[],LinkedHashMap<String,String> row,Map<String,LinkedHashMap<String,String>> summap){
		for (String st : valueColsArr) {
			summap.get(Total).put(st, MathUtil.add1(summap.get(Total).get(st),row.get(st)));
		}
	}
	
	private LinkedHashMap<String,String> getTotalMap(LinkedHashMap<String,String> newmap){
		LinkedHashMap<String,String> np = new LinkedHashMap<String,String>();
		
		int i = 0;
		for (String sk : newmap.keySet()) {
			if(i == 0){
				// The first column carries the total label, and the other columns start blank.
				np.put(sk, Total);
			}else{
				np.put(sk,newmap.get(sk));
			}
			
			i ++;
		}
		return np;
	}
	
	/**
	 * 方法描述:  初始化分组求和值列集合
	 * 输入参数: @param n
	 * 输入参数: @param len
	 * 输入参数: @param colsArr
	 * 输入参数: @param newmap
	 * 输入参数: @param countmap
	 * 输入参数: @param groupmap
	 * 输入参数: @param summap
	 */
	private void initSubColSumData(int n,int len,String[] colsArr,LinkedHashMap<String,String> newmap,Map<String,Integer> countmap,Map<String,String> groupmap,Map<String,LinkedHashMap<String,String>> summap){
		LinkedHashMap<String,String> np;
		for (int i = n; i < len; i++) {
			np = new LinkedHashMap<String,String>();
			// Each group column gets its own copy of the template, so sums of different levels
			// never share a map.
			np.putAll(newmap);
			countmap.put(colsArr[i], 0);
			groupmap.put(colsArr[i], "");
			summap.put(colsArr[i], np);
		}
	}
	
	/**
	 * 方法描述:  获取新行 即首行的所有列 值都置为空
	 * 输入参数: @param dataLi
	 * 输入参数: @return
	 */
	private LinkedHashMap<String,String> getNewRow(List<LinkedHashMap<String,String>> dataLi){
		LinkedHashMap<String,String> nmap = new LinkedHashMap<String,String>();
		nmap.putAll(dataLi.get(0));
		for (String st : nmap.keySet()) {
			nmap.put(st, "");
		}
		
		return nmap;
	}
	
}
