/*
 * Builds column-style series JSON, with each y field becoming one series whose points are named by
 * the x value. In play mode the rows are first split by the t field, and a separate series string
 * is built for each t value.
 */
package cn.com.welraro.highChart;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ColumnData extends BaseData {

	/**
	 * Play mode expects play "1" and a t field; the result maps each t value, in first-seen order,
	 * to its own series JSON string.
	 */
	public static String getCharData(Map pmap, List<LinkedHashMap<String, String>> dataLi) {
		String str = "";
		if (pmap.containsKey("play") && pmap.get("play").equals("1")) {
			Map<String, Object> coordsMap = getCoordsMap(pmap);
			Map<String, Object> tMap = (Map)coordsMap.get("t");
			String tFld = (String)tMap.get("fld");

			LinkedHashMap<String, List<LinkedHashMap<String, String>>> dmap = new LinkedHashMap<String, List<LinkedHashMap<String,String>>>();
			String tval = "";
			for (LinkedHashMap<String, String> rmap : dataLi) {
				tval = rmap.get(tFld); //按指定维度字段的值对数据行分组
				if (!dmap.containsKey(tval)) {
					dmap.put(tval, new ArrayList<LinkedHashMap<String,String>>());
				}
				// Removing the t field changes the caller's row maps, so they no longer carry it
				// afterwards.
				rmap.remove(tFld);
				dmap.get(tval).add(rmap);
			}
			LinkedHashMap<String, String> ndata = new LinkedHashMap<String, String>();
			for (String st : dmap.keySet()) {
				ndata.put(st, getColumnCharData(pmap, dmap.get(st)));
			}

			str = JsonUtil.mapToString(ndata);
			return str;
		}
		str = getColumnCharData(pmap, dataLi);
		return str;
	}

	//将报表数据写入到预定义字段中，以便后期封装json字符串
	private static String getColumnCharData(Map pmap, List<LinkedHashMap<String, String>> dataLi) {
		String str = "";
		// Fields are parsed again on each call, so play mode reparses them once per t value.
		Map<String, Object> coordsMap = getCoordsMap(pmap); //获取各维度数据：x,y,z,g,u,l,t
		Map<String, Object> xMap = (Map)coordsMap.get("x"); 

		boolean isGroup = false; 
		String gFld = "";
		if (coordsMap.containsKey("g")) { //如果有分组依据的维度
			Map<String, Object> gMap = (Map)coordsMap.get("g"); 
			gFld = (String)gMap.get("fld");
			isGroup = true; //说明此维度存在，更新为true
			// After crossing, the rows hold one column per group value and coordsMap's y list
			// names those columns, so each group becomes a series.
			dataLi = getGroupDataLi(coordsMap, dataLi); //按分组字段对数据进行交叉处理
		}

		String xFld = (String)xMap.get("fld");
		String drill = (String)xMap.get("drill");
		List series = null;
		List<Map<String, Object>> yLi = (List)coordsMap.get("y");
		series = getGeneralSeries(isGroup, xFld, gFld, drill, yLi, dataLi);

		return JsonUtil.listToString(series);
	}

	private static List getGeneralSeries(boolean isGroup, String xFld, String gFld, String drill, List<Map<String, Object>> yLi, List<LinkedHashMap<String, String>> dataLi) {
		List series = new ArrayList();
		String yFld = "", xNameVal = "";
		for (Map yCoordMap : yLi) { 
			Map dmap = new HashMap();
			yFld = (String)yCoordMap.get("fld");
			dmap.put("name", yCoordMap.get("showName")); //多Y坐标下使用此值
			List yDataLi = new ArrayList();
			for (LinkedHashMap<String, String> rowMap : dataLi) {
				Map yRowData = new HashMap();
				xNameVal = rowMap.get(xFld);
				yRowData.put("name", StringUtil.isNull(xNameVal) ? NULL_STR : xNameVal); //取key值 
				yRowData.put("y", StringUtil.strToDouble(rowMap.get(yFld))); //取value值
				// drill is "0" only when the x field has no further level and filter is not "1".
				// Otherwise each point carries the encoded conditions; for example, x area with
				// value east gives area='east', and in group mode gfld names the group column as
				// the g value.
				if (!drill.equals("0")) { //如果需要钻取
					yRowData.put("drilldown", drill); //钻取到那一级，该维数据钻取到下一级
					yRowData.put("xfld", StringUtil.encode(xFld+"='"+rowMap.get(xFld)+"'")); //区域='广东'
					if (isGroup) yRowData.put("gfld", StringUtil.encode(gFld+"='"+yFld+"'")); //分组字段='y字段'
				}
				yDataLi.add(yRowData); //这里的yRowData map里面存放的是key-name，key-y，key-drilldown，key-xfld，key-gfld的kv值(注意：这里是一行数据的所有y坐标)
			}
			dmap.put("data", yDataLi); //这里的dmap map里面存放的是key-name，key-data的kv值(注意：这里是Y坐标数据，只不过格式按照series格式写的)
			series.add(dmap);
		}
		return series;
	}

}
