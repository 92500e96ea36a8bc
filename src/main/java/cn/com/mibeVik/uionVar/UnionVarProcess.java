/*
 * Splits the comma-separated groupsel value of "flag.column" entries into column lists keyed "m"
 * and "n". For example, "m.age,n.score" gives m:[age] and n:[score].
 */
package cn.com.mibeVik.uionVar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 合并变量字段整理处理类
 */
public class UnionVarProcess {
	
	private static final String colSplit=",";
	private final String splitTableField=".";//复合字段拆分标志
	private final String tableFlag_M="m";
	private final String tableFlag_N="n";
	
	/**
	 * 按表标志拆分用户选择的字段
	 * groupsel :变量所有选择的字段（所有选择的父表和子表字段）需要确保是小写，后续筛选过程中方便匹配使用
	 */
	public Map<String,List<String>> getUserSetMultTbCol(Map<String,String> lmap)
	{
		Map<String,List<String>> colFdMap=new LinkedHashMap<String,List<String>>();
		List<String> tableFdArr_M=new ArrayList<String>();
		List<String> tableFdArr_N=new ArrayList<String>();
		
		String groupsel=lmap.get("groupsel");
		String[] groupselArr=groupsel.split(colSplit);
		String tableFlag="";
		String colFd="";
		for(String colName:groupselArr)//逐个拆分“表标志.字段名”
		{
			// split takes a regex, so the dot is escaped. Each entry must contain a dot, or
			// colArr[1] throws; any text after a second dot is dropped.
			String[] colArr=colName.split(	"\\"+this.splitTableField);
			tableFlag=colArr[0];
			colFd=colArr[1];

			// Entries with any other flag are ignored.
			if(tableFlag.equals(this.tableFlag_M))
				tableFdArr_M.add(colFd);
			else if(tableFlag.equals(this.tableFlag_N))
				tableFdArr_N.add(colFd);
		}
		// Both keys are always present, holding empty lists when nothing was chosen.
		colFdMap.put(tableFlag_M, tableFdArr_M);
		colFdMap.put(tableFlag_N, tableFdArr_N);
		return colFdMap;
	}

}
