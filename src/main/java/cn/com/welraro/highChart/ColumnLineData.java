/*
 * Builds mixed column and line series JSON. Every y field becomes a series typed by the request's
 * eleType on yAxis 1, and every z field becomes a spline series, with points named by the x value
 * and drill data added as for columns. Grouping through getGroupDataLi replaces the y fields with
 * one field per group value.
 */
package cn.com.welraro.highChart;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ColumnLineData extends BaseData{

	public static String getCharData(Map pmap, List<LinkedHashMap<String, String>> dataLi) {
			return getColumnLineCharData(pmap, dataLi);
	}

	private static String getColumnLineCharData(Map pmap, List<LinkedHashMap<String, String>> dataLi) {
		String eleType = (String)pmap.get("eleType");
		// Any type containing column, such as columnLine, is reduced to column; line and area pass
		// through unchanged.
		if (eleType.contains("column")) eleType = "column".intern();
		Map<String, Object> coordsMap = getCoordsMap(pmap);
		Map<String, Object> xMap = (Map)coordsMap.get("x");

		boolean isGroup = false; String gFld = "";
		if (coordsMap.containsKey("g")) { 
			Map<String, Object> gMap = (Map)coordsMap.get("g");
			gFld = (String)gMap.get("fld");
			isGroup = true;
			dataLi = getGroupDataLi(coordsMap, dataLi);
		}

		List series = new ArrayList();
		double d = 0;
		String xFld = (String)xMap.get("fld");
		String drill = (String)xMap.get("drill");
		Map yCoordMap, dmap, yRowData;
		Map<String, String> rowMap;
		String yFld = "", xNameVal = "";
		String ytype = eleType;
		List<Map<String, Object>> yLi = (List)coordsMap.get("y");
		for (Map m : yLi) {
			yCoordMap = m;
			dmap = new HashMap();
			yFld = (String)yCoordMap.get("fld");
			dmap.put("name", yCoordMap.get("showName")); 
			dmap.put("type", ytype);
			// y series are put on axis index 1, while the z series below carry no yAxis key.
			dmap.put("yAxis", 1);
			List yDataLi = new ArrayList();

			for (LinkedHashMap<String, String> rm : dataLi) {
				rowMap = rm;
				yRowData = new HashMap();
				xNameVal = rowMap.get(xFld);
				// Empty x values are shown as NULL_STR so that no point is left unnamed.
				if (StringUtil.isNull(xNameVal)) xNameVal = NULL_STR;
				yRowData.put("name", xNameVal); //单坐标和多y坐标中默认y中数据点名字
				yRowData.put("y", StringUtil.strToDouble(rowMap.get(yFld)));
				// Drill data is added whenever drill differs from "0", for example "10" when the x
				// field has children.
				if (!drill.equals("0")) {
					yRowData.put("drilldown", drill);
					yRowData.put("xfld", StringUtil.encode(xFld+"='"+rowMap.get(xFld)+"'"));
					if (isGroup) yRowData.put("gfld", StringUtil.encode(gFld+"='"+yFld+"'"));
				}
				yDataLi.add(yRowData);
			}
			dmap.put("data", yDataLi);
			series.add(dmap);
		}

		ytype = "spline";
		// Grouping does not rewrite the z fields, so in group mode they are read from the crossed
		// rows under their original names.
		if (coordsMap.containsKey("z")) {
			List<Map<String, Object>> zLi = (List)coordsMap.get("z");
			for (Map m : zLi) {  
				dmap = new HashMap();
				yFld = (String)m.get("fld"); 
				dmap.put("name", m.get("showName")); //只在多坐标使用
				dmap.put("type", ytype); //多y坐标时使用
				List yDataLi = new ArrayList();

				for (LinkedHashMap<String, String> rm : dataLi) {
					rowMap = rm;
					yRowData = new HashMap();
					xNameVal = rowMap.get(xFld);
					yRowData.put("name", StringUtil.isNull(xNameVal) ? NULL_STR : xNameVal); //单坐标和双坐标中默认y中数据点名字
					yRowData.put("y", StringUtil.strToDouble(rowMap.get(yFld)));
					if (!drill.equals("0")) {
						yRowData.put("drilldown", drill);
						yRowData.put("xfld", StringUtil.encode(xFld+"='"+rowMap.get(xFld)+"'"));
						if (isGroup) yRowData.put("gfld", StringUtil.encode(gFld+"='"+yFld+"'"));
					}
					yDataLi.add(yRowData);
				}
				dmap.put("data", yDataLi);
				series.add(dmap);
			}
		}

		return JsonUtil.listToString(series);
	}
}
