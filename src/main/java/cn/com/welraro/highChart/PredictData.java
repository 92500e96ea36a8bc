/*
 * Builds prediction chart series: each y coordinate becomes a list of [x, y] points. x is
 * DateUtil.getMilliseconds of the value when x has a timeFormat, and the raw string otherwise.
 * When exactly two y series result, the second one's name is suffixed with a fitting accuracy.
 * When an l coordinate exists, a low-high band series is then appended.
 */
package cn.com.welraro.highChart;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.Log;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PredictData extends BaseData {
	public static String getCharData(Map pmap, List<LinkedHashMap<String, String>> dataLi) {
		return getPredCharData(pmap, dataLi);
	}

	private static String getPredCharData(Map pmap, List<LinkedHashMap<String, String>> dataLi) {
		String result = "";
		Map<String, Object> coordsMap = getCoordsMap(pmap);
		boolean isGroup = false;
		Map<String, Object> gMap;
		String gFld = "";
		if (coordsMap.containsKey("g")) {
			gMap = (Map<String, Object>) coordsMap.get("g");
			gFld = (String) gMap.get("fld");
			isGroup = true;
			dataLi = getGroupDataLi(coordsMap, dataLi);
		}
		List series = getPredSeries(pmap, coordsMap, dataLi);
		return JsonUtil.listToString(series);
	}

	private static List getPredSeries(Map pmap, Map<String, Object> coordsMap, List<LinkedHashMap<String, String>> dataLi) {
		boolean isTime = false;
		String timeFormat = "";
		Map<String, Object> xMap = (Map<String, Object>) coordsMap.get("x");
		String xFld = (String) xMap.get("fld");
		if(xMap.containsKey("timeFormat")) {
			timeFormat = (String)xMap.get("timeFormat");
			if(! StringUtil.isNull(timeFormat)) {
				isTime = true;
			}
		}
		List<Map> series = new ArrayList();
		String yFld = "";
		String xNameVal = "";
		List<Map<String, Object>> yLi = (List<Map<String, Object>>) coordsMap.get("y");
		String yval = "";
		for (Map<String, Object> yCoordMap : yLi) {
			Map dmap = new HashMap();
			yFld = (String) yCoordMap.get("fld");
			dmap.put("name", yCoordMap.get("showName"));
			List yDataLi = new ArrayList();
			for (LinkedHashMap<String, String> rowMap : dataLi) {
				yval = rowMap.get(yFld);
				// Empty or zero values are dropped, so series can differ in length and no kept
				// value is zero.
				if(StringUtil.isNull(yval) || StringUtil.strToDouble(yval) == 0) continue;
				List yRowData = new ArrayList();
				xNameVal = rowMap.get(xFld);
				if(isTime) {
					yRowData.add(DateUtil.getMilliseconds(xNameVal, timeFormat));
				} else {				
					yRowData.add(xNameVal);
				}
				yRowData.add(StringUtil.strToDouble(yval));
				yDataLi.add(yRowData);
			}
			dmap.put("data", yDataLi);
			series.add(dmap);
		}
		// This runs before the interval band is added, so only the y series are counted.
		addFittingAccuracy(series);
		// 加预测区域
		String lval = "", uval = "";
		if (coordsMap.containsKey("l")) {
			Map<String, Object> lmap = (Map<String, Object>) coordsMap.get("l");
			// A u coordinate is assumed whenever l is present.
			Map<String, Object> umap = (Map<String, Object>) coordsMap.get("u");
			String lFld = (String) lmap.get("fld");
			String uFld = (String) umap.get("fld");
			Map dmap = new HashMap();
			dmap.put("name", "预测区间");
			List yDataLi = new ArrayList();
			for (LinkedHashMap<String, String> rowMap : dataLi) {
				lval = rowMap.get(lFld);
				uval = rowMap.get(uFld);
				if(StringUtil.isNull(lval) || StringUtil.isNull(uval) || 
					StringUtil.strToDouble(lval) == 0 || StringUtil.strToDouble(uval) == 0) continue;
				List yRowData = new ArrayList();
				xNameVal = rowMap.get(xFld);
				if(isTime) {
					yRowData.add(DateUtil.getMilliseconds(xNameVal, timeFormat));
				} else {				
					yRowData.add(xNameVal);
				}
				yRowData.add(StringUtil.strToDouble(lval));
				yRowData.add(StringUtil.strToDouble(uval));
				yDataLi.add(yRowData);
			}
			dmap.put("data", yDataLi);
			dmap.put("type", "arearange");
			// ":previous" ties the band to the series before it, so the two share a legend entry.
			dmap.put("linkedTo", ":previous");
			series.add(dmap);
		}

		return series;
	}
	/**
	 * The shorter series is taken as the observed data and the longer as the prediction, and
	 * points are paired by position. Each pair scores 1 - |p/o - 1|, and the mean times 100 is
	 * appended to the second series' name. Example: o=100, p=90 scores 0.9 and o=50, p=55 scores
	 * 0.9, giving 90%. Observed values are never zero because zero rows were skipped. Exceptions
	 * are logged and leave the names unchanged.
	 */
	private static void addFittingAccuracy(List<Map> series) {
		try {
			if(series.size() == 2) {
				List<List> aL = (List)series.get(0).get("data");
				List<List> bL = (List)series.get(1).get("data");
				List oLi;
				List pLi; // 原始数据及预测数据
				if(aL.size() < bL.size()) {
					oLi = aL;
					pLi = bL;
				} else {
					oLi = bL;
					pLi = aL;
				}
				int n = oLi.size();
				double sumAccu = 0;
				double accu = 0;
				for(int i=0; i<n; i++) {
					List orLi = (List)oLi.get(i);
					List prLi = (List)pLi.get(i);
					sumAccu += 1 - Math.abs(((Double)prLi.get(1))/((Double)orLi.get(1)) - 1);
				}
				accu = 100 * sumAccu/n;
				String name = (String)series.get(1).get("name");
				series.get(1).put("name", name + "  (拟合精度:" + StringUtil.getFormat1(Double.toString(accu)) + "%)");
				return;
			}
		} catch(Exception e) {
			Log.error(e.getMessage());
		}
	}
}
