/*
 * Builds two-level slice data. Rows are grouped by the x column into outer slices, each with a y
 * equal to the sum of its rows' first y column. Each row also becomes an inner entry under
 * subClass, named by its g column value. For rows (A,p,2), (A,q,3), (B,p,4) this gives A with y 5
 * and entries p 2 and q 3, and B with y 4 and entry p 4. The list is then serialized to JSON.
 */
package cn.com.welraro.highChart;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PieDonutData extends BaseData {
	public static String getCharData(Map pmap, List<LinkedHashMap<String, String>> dataLi) {
		return getPieDonutCharData(pmap, dataLi);
	}
	private static String getPieDonutCharData(Map pmap, List<LinkedHashMap<String, String>> dataLi) {
		String result = "";
		Map<String, Object> coordsMap = getCoordsMap(pmap);
		List<Map<String, Object>> chartDataLi = InnerPidDonut.getSubtotalDataLi(coordsMap, dataLi);
		result = JsonUtil.listToString(chartDataLi);
		return result;
	}
	
	private static class InnerPidDonut {
		@SuppressWarnings("rawtypes")
		public static List<Map<String, Object>> getSubtotalDataLi(Map<String, Object> coormap,
				List<LinkedHashMap<String, String>> dataLi) {
			List<Map<String, Object>> nli = new ArrayList<Map<String, Object>>();
			// submap is a HashMap, so outer slices follow its iteration order, not the order in
			// which rows arrive.
			Map<String, List<LinkedHashMap<String, String>>> submap = new HashMap<String, List<LinkedHashMap<String, String>>>();
			Map<String, Object> xMap = (Map<String, Object>) coormap.get("x");
			Map<String, Object> gMap = (Map<String, Object>) coormap.get("g");
			// Only the first y coordinate is used, and both x and g coordinates are required.
			Map<String, Object> yMap = ((List<Map<String, Object>>) coormap.get("y")).get(0);

			String xColumn = String.valueOf(xMap.get("fld"));
			String subColumn = String.valueOf(gMap.get("fld"));
			String valueColumn = String.valueOf(yMap.get("fld"));
			String subName = "";
			String xNameVal = "";
			for (LinkedHashMap<String, String> rowm : dataLi) {
				subName = rowm.get(xColumn);
				if (!submap.containsKey(subName)) {
					submap.put(subName, new ArrayList<LinkedHashMap<String, String>>());
				}
				submap.get(subName).add(rowm);
			}
			String drill = (String)xMap.get("drill");
			double subtotal = 0.0, cell = 0.0;
			for (String key : submap.keySet()) {
				subtotal = 0.0;
				LinkedHashMap<String, Object> bigmap = new LinkedHashMap<String, Object>();
				List<LinkedHashMap<String, String>> subLi = submap.get(key);
				List<LinkedHashMap<String, Object>> subClassLi = new ArrayList<LinkedHashMap<String, Object>>();
				for (LinkedHashMap<String, String> bigrm : subLi) {
					LinkedHashMap<String, Object> subrm = new LinkedHashMap<String, Object>();
					// Double.parseDouble throws on an empty or non-numeric value, which aborts the
					// whole result.
					cell = Double.parseDouble(bigrm.get(valueColumn));
					subtotal += cell;
					xNameVal = bigrm.get(subColumn);
					// A null or empty name is shown as NULL_STR, while the drill filters below
					// keep the raw value.
					subrm.put("name", StringUtil.isNull(xNameVal)?NULL_STR: xNameVal);
					subrm.put("y", cell);
					// The drill value must be present on x, and "0" turns drilling off. Otherwise
					// each entry carries the drill target and an encoded filter naming its x and g
					// values, and each outer slice filters on x alone.
					if(!drill.equals("0")) {
						subrm.put("drilldown", drill);
						subrm.put("xfld", StringUtil.encode(xColumn + "='" + key + "' and " + subColumn + "='" + bigrm.get(subColumn) + "'"));
					}
					subClassLi.add(subrm);
				}
				bigmap.put("name", StringUtil.isNull(key)?NULL_STR: key);
				bigmap.put("y", subtotal);
				if(!drill.equals("0")) {
					bigmap.put("drilldown", drill);
					bigmap.put("xfld", StringUtil.encode(xColumn + "='" + key + "'"));
				}
				bigmap.put("subClass", subClassLi);
				nli.add(bigmap);
			}
			return nli;
		}

	}
}
