/*
 * Builds bubble chart JSON. Its own getCoordsMap hides the base version and keeps single x, y, z
 * and g maps. getBubbleCharData splits the rows by the t field when one is set and turns each
 * slice into point series through getBubbleData. With t, the output also carries the x and y
 * ranges over all rows, so every slice can share one scale.
 */
package cn.com.welraro.highChart;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BubbleData extends BaseData{


	public static String getCharData(Map pmap, List<LinkedHashMap<String, String>> dataLi) {
			return getBubbleCharData(pmap, dataLi);
	}

	private static String getBubbleCharData(Map pmap, List<LinkedHashMap<String, String>> dataLi) {

		// Resolves to this class's getCoordsMap, so y here is a Map rather than the base class's
		// list.
		Map<String, Object> coordsMap = getCoordsMap(pmap);
		LinkedHashMap series = new LinkedHashMap();
		if (coordsMap.containsKey("t")) {  //视图上多维
			Map<String, Object> tMap = (Map)coordsMap.get("t"); //筛选维度
			Map<String, Object> xMap = (Map)coordsMap.get("x");
			Map<String, Object> yMap = (Map)coordsMap.get("y");
			String tfld = (String)tMap.get("fld");
			String xfld = (String)xMap.get("fld");
			String yfld = (String)yMap.get("fld");
			LinkedHashMap<String, List> gData = new LinkedHashMap<String, List>(); //创建一个map，key为切换的维度，value为按key切换后对应的数据
			List<LinkedHashMap<String, String>> dli = null;
			// The sentinels start inverted so the first row sets both bounds; rows with x 3 and 7
			// give xmin 3 and xmax 7, and with no rows the sentinels themselves are written out.
			double xmin = Double.MAX_VALUE;
			double xmax = -Double.MAX_VALUE;
			double ymin = Double.MAX_VALUE;
			double ymax = -Double.MAX_VALUE; 
			double xv = 0, yv = 0;
			String tv = "";
			for (LinkedHashMap<String, String> rmap : dataLi) {
				tv = rmap.get(tfld); //切换维度当前行的值
				xv = StringUtil.strToDouble(rmap.get(xfld));  //x维度数据
				yv = StringUtil.strToDouble(rmap.get(yfld));  //y维度数据
				if (xv > xmax) xmax = xv;
				if (xv < xmin) xmin = xv;
				if (yv > ymax) ymax = yv;
				if (yv < ymin) ymin = yv;
				// The LinkedHashMap keeps slices in the order their t value first appears.
				if (gData.containsKey(tv)) {
					gData.get(tv).add(rmap);   //向value列表中写入值
				} else {
					dli = new ArrayList<LinkedHashMap<String,String>>();
					dli.add(rmap);
					gData.put(tv, dli);  //如果map中不含有tv值，则创建一个新的
				}
			}
			for (String gstr : gData.keySet()) {
				// Each slice is stored as a list under its t value, next to the range keys in the
				// same object.
				series.put(gstr, getBubbleData(coordsMap, gData.get(gstr)));  //创建json数据
			}
			series.put("xmin", xmin);
			series.put("xmax", xmax);
			series.put("ymin", ymin);
			series.put("ymax", ymax);
		} else { //没有多维的
			// Without t, the whole row list becomes one slice under key "0".
			series.put("0", getBubbleData(coordsMap, dataLi));
		}
		return JsonUtil.mapToString(series);
	}

	//将图形数据串转换为相应json格式字符串
	private static List getBubbleData(Map<String, Object> coordsMap,
			List<LinkedHashMap<String, String>> dataLi) {
		List bli = new ArrayList();
		List pli = null;
		Map<String, Object> gMap = (Map)coordsMap.get("g");  //图例维度
		Map<String, Object> xMap = (Map)coordsMap.get("x");  //x 维度
		Map<String, Object> yMap = (Map)coordsMap.get("y"); //y维度
		Map<String, Object> zMap = (Map)coordsMap.get("z"); //z维度

 		String gfld = (String)gMap.get("fld");
		String xfld = (String)xMap.get("fld");
		String yfld = (String)yMap.get("fld");
		String zfld = (String)zMap.get("fld");
		String drill = (String)gMap.get("drill");

		// Each row yields its own series holding one point, named by the row's g value.
		for (Map<String, String> rmap : dataLi) {  //遍历图形的key-value数据
			pli = new ArrayList();
			LinkedHashMap sma = new LinkedHashMap();
			sma.put("x", StringUtil.strToDouble(rmap.get(xfld)));  //把x维度数据转换为对应数据类型
			sma.put("y", StringUtil.strToDouble(rmap.get(yfld))); 
			sma.put("z", StringUtil.strToDouble(rmap.get(zfld)));
			pli.add(sma);

			Map rm = new HashMap();
			// The g map's drill is "0", or "1" when filter is "1". In the latter case each series
			// carries the encoded condition for its g value; for example, g field area with value
			// east encodes area='east'.
			if (! StringUtil.isNull(drill) && !drill.equals("0")) {
				rm.put("drilldown", drill);
				rm.put("xfld", StringUtil.encode(gfld+"='"+rmap.get(gfld)+"'"));
			}
			rm.put("name", rmap.get(gfld));
			rm.put("data", pli);
			bli.add(rm);
		}
		return bli;
	}


	/**
	 * Unlike the base version, y and z are single maps in which a later field of the same axis
	 * replaces earlier keys, and g gets a drill flag taken only from filter. g, x, y and z are
	 * always present, while t is added only when non-empty.
	 */
	public static Map<String, Object> getCoordsMap(Map pmap) {
		Map<String, Object> coormap = new HashMap<String, Object>();
		Map<String, Object> tMap = new HashMap<String, Object>();
		Map<String, Object> gMap = new HashMap<String, Object>();
		Map<String, Object> xMap = new HashMap<String, Object>();
		Map<String, Object> yMap = new HashMap<String, Object>();
		Map<String, Object> zMap = new HashMap<String, Object>();

		List fldLi = JsonUtil.parseJSON2List((String)pmap.get("fields"));

		Map fmap = null; String coords = ""; String fld = "";
		String drill = "0"; boolean drillFlg = false; String drillConds = ""; String drillfld = "";

		if (pmap.containsKey("drill") && !StringUtil.isNull(String.valueOf(pmap.get("drill")))) {
			if (StringUtil.getStrDigit((String)pmap.get("drill"), 2).equals("1"))
				drillFlg = true;
			if (drillFlg) {
				drillConds = StringUtil.decode(String.valueOf(pmap.get("drillConds")));
				drillfld = StringUtil.myFrontSubstr(drillConds, "=", 0);
			}
		}
		if (pmap.containsKey("filter") && String.valueOf(pmap.get("filter")).equals("1"))
			drill = "1";
		for (Object o : fldLi) {
			fmap = (Map)o;
			if (fmap.containsKey("coords")) {
				coords = String.valueOf(fmap.get("coords"));
				fld = String.valueOf(fmap.get("fld")).toLowerCase();
				fmap.put("fld", fld);
				if (coords.equals("g")) {
					gMap.putAll(fmap);
					gMap.put("drill", drill);
				} else if (coords.equals("t")) {
					tMap.putAll(fmap);
				} else if (coords.equals("x")) {
					xMap.putAll(fmap);
				} else if (coords.equals("y")) {
					yMap.putAll(fmap);
				} else if (coords.equals("z")) {
					zMap.putAll(fmap);
				}

			}
		}

		if (!StringUtil.isNull(tMap))
			coormap.put("t", tMap);
		coormap.put("g", gMap);
		coormap.put("x", xMap);
		coormap.put("y", yMap);
		coormap.put("z", zMap);

		return coormap;
	}

}
