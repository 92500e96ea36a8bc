/*
 * Builds line chart series from request keys y0, y1 and so on, each naming a row field, with key x
 * naming the category field and keys such as y0name naming the series. Only eleType "line" gives
 * output; other types give an empty string.
 */
package cn.com.welraro.highChart;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChartData {

	public static synchronized ChartData getInstance() {
		return new ChartData();
	}

	public static String getCharData(Map pmap, List<LinkedHashMap<String, String>> dataLi) {
		String str = "";
		if (pmap.get("eleType").equals("line"))
			str = getLineCharData(pmap, dataLi);
		return str;
	}

	private static String getLineCharData(Map pmap, List<LinkedHashMap<String, String>> dataLi) {
		String str = "";
		Object xval = new Object();

		Map<String, List> dmap = _getYFldArray(pmap);

		double d = 0;
		List rowl = null;
		for (Map<String, String> rm : dataLi) {
			xval = rm.get(pmap.get("x")); //按x顺序塞进数据
			for (String ks : dmap.keySet()) {
				rowl = new ArrayList();
				rowl.add(xval);
				// Each point is an [x value, number] pair.
				rowl.add(StringUtil.strToDouble(rm.get(pmap.get(ks))));
				dmap.get(ks).add(rowl);
			}
		}
		Map<String, Object> ele = null;
		List series = new ArrayList();
		int i = 1;
		for (String fld : dmap.keySet()) {
			ele = new HashMap<String, Object>();
			ele.put("name", pmap.get(fld + "name"));
			ele.put("data", dmap.get(fld));
			series.add(ele);
		}
		return JsonUtil.listToString(series);
	}

	/**
	 * Collects y0 upward and stops at the first missing index or after y9. A HashMap holds the
	 * lists, so series order is not tied to the index.
	 */
	private static Map _getYFldArray(Map pmap) {
		Map fldmap = new HashMap();

		List li = null;
		for (int i=0; i<10; i++) {
			li = new ArrayList();
			if (!pmap.containsKey("y"+i)) break;
			fldmap.put("y"+i, li);
		}
		return fldmap;
	}

}
