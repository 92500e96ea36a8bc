/*
 * Splits a table's rows into first occurrences and repeats, using the columns named in the
 * comma-separated "repeatfd" parameter as the key. splitRepeatData lowercases that parameter and
 * maps the names to column positions in colTypeMap's order. deNoRepeatAction then fills the two
 * caller-supplied lists in row order. Row values must follow the same column order as colTypeMap's
 * keys, or the positions point at the wrong values.
 */
package cn.com.mibeVik.norepeat;

import cn.com.brisarex.DateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NorepeartProcess {
	private final String splitfdStr=",";
	private static String groupCombineSplit="#";
	public  void splitRepeatData(ArrayList<ArrayList<String>> rowData,
            LinkedHashMap<String, String> lmap,
            LinkedHashMap<String, String> colTypeMap,
            List<List<String>> norepeatArr,
            List<List<String>> repeatArr) {
		// lmap must hold "repeatfd". Lowercasing lets it match colTypeMap keys, which
		// NorepeatDAO.getcolmap lowercases.
		String repeatfdStr = lmap.get("repeatfd").toLowerCase();
		List<Integer> repeatfdIndList = getColIndexInLmap(repeatfdStr, colTypeMap);
		deNoRepeatAction(rowData, repeatfdIndList, norepeatArr, repeatArr);
		repeatfdIndList=null;
	}
	
	public  List<Integer> getColIndexInLmap(String repeatfdStr,LinkedHashMap<String, String> colTypeMap){
		List<Integer> indexArr = new ArrayList<Integer>();
		int index=0;
		// Names are split on "," without trimming, so "id, age" would look up " age" and not
		// match.
		List<String> repeatfdArr = Arrays.asList(repeatfdStr.split(this.splitfdStr));
		String colKey="";
		// Positions follow colTypeMap's order, not the order in repeatfdStr, and unknown names are
		// ignored. Example: keys id,name,age with "age,id" gives [0,2].
		for (Map.Entry<String, String> entry:colTypeMap.entrySet()) {
			colKey=entry.getKey();
			if (repeatfdArr.contains(colKey)) {
				indexArr.add(index);
			}
			index++;
		}
		return indexArr;
	}
	
	/**
	 * 按照用户选择的字段拼接分组键进行判重
	 * @param dataList
	 * @param repeatfdIndList
	 * @param norepeatArr
	 * @param repeatArr
	 */
	private void deNoRepeatAction(ArrayList<ArrayList<String>> dataList,
            List<Integer> repeatfdIndList,List<List<String>> norepeatArr,List<List<String>> repeatArr) {
        Map<String, String> groupMap = new LinkedHashMap<String, String>();
        for (int i = 0; i < dataList.size(); i++) {
            ArrayList<String> dataArr = dataList.get(i);
            String groupKey = "";
            for (Integer repeatfdIndex : repeatfdIndList) {
                // Each chosen value is followed by "#", so values "a" and "b" give the key "a#b#".
                // With no matched columns every key is "", so the first row is kept and all later
                // rows count as repeats.
                groupKey += dataArr.get(repeatfdIndex)+groupCombineSplit;
            }
            // Only the first row seen for a key goes to norepeatArr, and every later row with that
            // key goes to repeatArr. The map's value is never read.
            if (groupMap.containsKey(groupKey)) {
            	repeatArr.add(dataArr);
            } else {
            	norepeatArr.add(dataArr);
                groupMap.put(groupKey, "1");
            }
        }
    }
    

	
	public static void main(String[] args) {
		System.out.println(DateUtil.getCurrentDate());
	}
}
