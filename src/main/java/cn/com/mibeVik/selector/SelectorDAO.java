/*
 * Filters a table's rows in memory and writes the kept rows to a result table. getSelectData puts
 * each row's values into the bracketed expression through getExpresStr, evaluates the text with
 * CalcuUtil and keeps a row only when the result is "1". setSelectData then writes those rows with
 * the inherited setTableData, and creatNewTable can copy the source table's structure beforehand.
 */
package cn.com.mibeVik.selector;

import cn.com.brisarex.math.CalcuUtil;
import cn.com.mibeVik.ProcessDao;
import cn.com.db.branch.AbstractDBSQL;
import cn.com.db.branch.BDBAUtil;

import cn.com.brisarex.string.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择器DAO
 */

public class SelectorDAO extends ProcessDao {
	
	private static AbstractDBSQL bdba = BDBAUtil.getDBA();
	
	/**
	 * 1: 复制表格
	 * @param otable
	 * @param ntable
	 * @return
	 */
	public String creatNewTable(String otable, String ntable) {
		return bdba.copyTable(true, otable, ntable, false);
	}
	
	
	/**
	 * 2： 数据选择
	 * @param expres
	 * @param dataLi
	 * @return
	 */
	public List<LinkedHashMap<String, String>> getSelectData(String expres, List<LinkedHashMap<String, String>> dataLi) {
		String exps = "";
		String expval = "";
		List<LinkedHashMap<String, String>> rdataList = new ArrayList<LinkedHashMap<String, String>>();
		for (LinkedHashMap<String, String> rmap : dataLi) {
			exps = getExpresStr(expres, rmap);
			expval = CalcuUtil.calcuExpress(exps);
			// A row is kept only when the evaluated text equals "1" exactly; "0" or any other
			// result drops it.
			if (expval.equals("1")) {
				rdataList.add(rmap);
			}
		}
		return rdataList;
	}
	
	/**
	 * 3: 数据写入
	 * @param tablename
	 * @param updateType
	 * @param dataLi
	 * @return
	 */
	public Map<String, String> setSelectData(String tablename, String updateType, List<LinkedHashMap<String, String>> dataLi) {
		Map<String, String> msg = new HashMap<String, String>();
		// Returns null instead of a message map when StringUtil.isNull judges the list null or
		// empty, so an empty selection gives no write result.
		if (StringUtil.isNull(dataLi)) return null;
		LinkedHashMap<String, String> rmap = dataLi.get(0);
		LinkedHashMap<String, String> colmap = new LinkedHashMap<String, String>();
		// Every column of the first row gets type code "3", so all rows are expected to share the
		// first row's keys.
		for (String col : rmap.keySet()) {
			colmap.put(col, "3");
		}
		msg = this.setTableData(tablename, updateType, colmap, dataLi);
		return msg;
	}
	
	// 将表达式中的 [字段名] 替换为当前行的字段值
	private String getExpresStr(String expres, Map<String,String> rmap){
		try {
			int m = expres.indexOf("[");
			String startStr = "";
			String subComm = "";
			String endStr = "";
			while(m >= 0){
				int n = expres.indexOf("]", m);
				startStr = expres.substring(0,m);
				subComm = expres.substring(m+1,n);
				endStr = expres.substring(n+1,expres.length());
				// Example: "[age] > 30" with age "42" becomes "42 > 30"; a name missing from the
				// row is concatenated as the text "null".
				expres = startStr + rmap.get(subComm)+ endStr;
				// Searching resumes where the untouched tail begins, so brackets inside a
				// substituted value are never read as new placeholders.
				m = expres.indexOf("[", expres.length() - endStr.length());
			}
		} catch (Exception e) {
			// A "[" with no later "]" makes substring fail; the failure is rethrown with the
			// expression as rewritten so far as its message.
			throw new IllegalArgumentException(expres, e);
		}
        return expres;
    }

}
