/*
 * Builds one series per y coordinate for a polar chart, where each row gives a point named by its
 * x value with the y column as its value. When a g coordinate exists, rows are first regrouped by
 * getGroupDataLi, and drill filters then also carry the group field.
 */
package cn.com.welraro.highChart;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 极化图有长度及角度确定方向
 *
 */
public class PolarData extends BaseData {
	/**
	 * Series types by position: the counter stops at 3, so the first three y fields get column,
	 * line and area, and every later one gets line.
	 */
	private static String[] typeArr = { "column", "line", "area", "line" };

	public static String getCharData(Map pmap, List<LinkedHashMap<String, String>> dataLi) {
		return getPolarCharData(pmap, dataLi);
	}

	private static String getPolarCharData(Map pmap, List<LinkedHashMap<String, String>> dataLi) {
		Map<String, Object> coordsMap = getCoordsMap(pmap);
		Map<String, Object> xMap = (Map<String, Object>) coordsMap.get("x");
		boolean isGroup = false;
		Map<String, Object> gMap;
		String gFld = "";
		if (coordsMap.containsKey("g")) {
			gMap = (Map<String, Object>) coordsMap.get("g");
			gFld = (String) gMap.get("fld");
			isGroup = true;
			dataLi = getGroupDataLi(coordsMap, dataLi);
		}
		List series = new ArrayList();
		String xFld = (String) xMap.get("fld");
		String drill = (String) xMap.get("drill");
		String yFld = "";
		String xNameVal = "";
		int i = 0;
		List<Map<String, Object>> yLi = (List<Map<String, Object>>) coordsMap.get("y");
		for (Map<String, Object> yCoordMap : yLi) {
			Map dmap = new HashMap();
			yFld = (String) yCoordMap.get("fld");
			dmap.put("type", typeArr[i]);
			dmap.put("name", yCoordMap.get("showName"));
			List yDataLi = new ArrayList();
			for (LinkedHashMap<String, String> rowMap : dataLi) {
				Map yRowData = new HashMap();
				xNameVal = rowMap.get(xFld);
				yRowData.put("name", StringUtil.isNull(xNameVal) ? NULL_STR : xNameVal);
				yRowData.put("y", StringUtil.strToDouble(rowMap.get(yFld)));
				if(!drill.equals("0")) {
					yRowData.put("drilldown", drill);
					yRowData.put("xfld", StringUtil.encode(xFld + "='" + rowMap.get(xFld) + "'"));
					// The group filter pairs the g field with this series' y field name, not with
					// a row value.
					if(isGroup) {
						yRowData.put("gfld", StringUtil.encode(gFld + "='" + yFld + "'"));
					}
				}
				yDataLi.add(yRowData);
			}
			dmap.put("data", yDataLi);
			series.add(dmap);
			if (i < 3) {
				i++;
			}
		}
		return JsonUtil.listToString(series);
	}
}
