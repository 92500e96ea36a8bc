/*
 * Holds the text parsing and row shaping for the union module. getMatchGroup turns
 * "m_field<->n_field" pairs into an ordered map with table prefixes removed. combineFieldAndData
 * turns raw positional rows into maps keyed, in order, by the column-type map's keys.
 */
package cn.com.mibeVik.uionRowdata;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 合并横向表数据
 * 
 */
public class UionRowdataProcess {

	private final String splitCombineSet = ",";

	private final String splitCombineExpres = "<->";

	private final String splitTableField = ".";

	/** m -> n **/
	public Map<String, String> getMatchGroup(String groupSel) {
		// A LinkedHashMap keeps the pairs in the given order, which fixes both the SELECT column
		// order and the result's column order.
		Map<String, String> combineMatchMap = new LinkedHashMap<String, String>();
		/**
		 * REG_CD<->REG_CD,INPUT_YEAR<->INPUT_YEAR,0002_OA<->0003_A,0002_B<->
		 * 0003_B
		 **/
		String[] groupSelArr = groupSel.split(splitCombineSet);

		String tableM_field = "";
		String tableN_field = "";

		for (String matchStr : groupSelArr) {

			// Example: "m.REG_CD<->n.REG_CD" splits into "m.REG_CD" and "n.REG_CD" and is stored
			// as REG_CD -> REG_CD. A pair without "<->" makes matchExpArr[1] fail, and a repeated
			// left field keeps only its last partner.
			String[] matchExpArr = matchStr.split(splitCombineExpres);

			tableM_field = delFieldTbAlias(matchExpArr[0]);
			tableN_field = delFieldTbAlias(matchExpArr[1]);

			combineMatchMap.put(tableM_field, tableN_field);

		}

		return combineMatchMap;

	}

	/**
	 * 去除字段的表前缀
	 * 
	 * @param field
	 * @return
	 */
	public String delFieldTbAlias(String field) {
		String dealField = field;
		if (dealField.indexOf(splitTableField) > -1) {
			// Only the part after the first dot is kept, so "m.REG_CD" gives "REG_CD". The dot is
			// escaped because split takes a regular expression.
			dealField = field.split("\\" + splitTableField)[1];
		}
		return dealField;
	}

	public List<LinkedHashMap<String, String>> combineFieldAndData(ArrayList<ArrayList<String>> rData, LinkedHashMap<String, String> colTypeMap) {

		List<LinkedHashMap<String, String>> combineData = new ArrayList<LinkedHashMap<String, String>>();

		ArrayList<String> colArr = transMapKeyToList(colTypeMap);

		String colName = "";

		for (ArrayList<String> rDataList : rData) {

			LinkedHashMap<String, String> dataMap = new LinkedHashMap<String, String>();

			int index = 0;
			for (String dataStr : rDataList) {
				// The i-th value gets the i-th column name. A row with more values than columns
				// throws IndexOutOfBoundsException, and a row with fewer values leaves the
				// trailing columns out.
				colName = colArr.get(index);
				dataMap.put(colName, dataStr);
				index++;
			}
			combineData.add(dataMap);
		}

		return combineData;

	}

	private ArrayList<String> transMapKeyToList(LinkedHashMap<String, String> rMap) {

		ArrayList<String> transList = new ArrayList<String>();
		String param = "";
		for (Map.Entry<String, String> entry : rMap.entrySet()) {
			param = entry.getKey();
			transList.add(param);
		}

		return transList;

	}

	/**
	 * Prints each dot-separated part of a sample qualified field name.
	 */
	public static void main(String args[]) {
		String matchStr = "m.REG_CD";
		String[] matchExpArr = matchStr.split("\\.");
		for(int i=0;i<matchExpArr.length;i++){
			
			System.out.println(matchExpArr[i]);
		}
		
	}

}
