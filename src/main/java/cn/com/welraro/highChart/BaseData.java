/*
 * Shared helpers for the chart builders. getCoordsMap parses the JSON field list in the request
 * map and sorts each field by its coords letter into per-axis maps or lists, and it resolves the x
 * field's drill level through getChildFld. getGroupDataLi crosses grouped rows so that each group
 * value becomes a y column, then rewrites the map's y list to match. Subclasses call getCoordsMap
 * first and pass its result to getGroupDataLi when a g axis exists.
 */
package cn.com.welraro.highChart;

import cn.com.brisarex.math.DataCross;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseData {

	/**
	 * Label that the subclasses put in place of an empty x value when they name data points.
	 */
	public static String NULL_STR = "空";

	//把字段信息map转换为图形各维度字段信息
	public static Map<String, Object> getCoordsMap(Map pmap) {
		Map<String, Object> coormap = new HashMap<String, Object>();
		Map<String, Object> xMap = new HashMap<String, Object>();
		Map<String, Object> gMap = new HashMap<String, Object>();
		List<Map<String, Object>> yLi = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> zLi = new ArrayList<Map<String, Object>>();
		Map<String, Object> tMap = new HashMap<String, Object>();
		Map<String, Object> lMap = new HashMap<String, Object>();
		Map<String, Object> uMap = new HashMap<String, Object>();

		// Each element of the parsed list is cast to a Map below, and those maps are changed in
		// place when their fld is lowercased.
		List fldLi = JsonUtil.parseJSON2List((String)pmap.get("fields"));

		Map fmap = null; String coords = ""; String fld = "";
		String drill = "0"; 
		boolean drillFlg = false; //钻取标识
		String drillConds = ""; //钻取条件
		String drillfld = ""; //钻取字段

		//判断是否为钻取，钻取则会在实际维中加入一个向下钻的层级维，
		//比如实际维是“地区”，则在实际维后会增加一个“区域”的维，（因为预设的维中只有“地区”）
		if (pmap.containsKey("drill") && !StringUtil.isNull(String.valueOf(pmap.get("drill")))) {  //带钻取
			if (StringUtil.getStrDigit((String)pmap.get("drill"), 2).equals("1"))
				drillFlg = true;
			if (drillFlg) {
				drillConds = StringUtil.decode(String.valueOf(pmap.get("drillConds"))); //钻取条件解码
				drillfld = StringUtil.myFrontSubstr(drillConds, "=", 0);   //钻取条件的第一个字‘=’的前面的值为钻取的字段
			}
		}
		// drill ends up as the x field's child flag followed by this filter digit. With children
		// present, no drilling and no filter, the x map gets "10"; callers treat any value other
		// than "0" as drillable.
		if (pmap.containsKey("filter") && String.valueOf(pmap.get("filter")).equals("1"))
			drill = "1";

		for (Object o : fldLi) {
			fmap = (Map)o;
			//判断图形各维度，其中x,y,g等坐标已经在预设中定义
			if (fmap.containsKey("coords")) {  //判断图形维度
				coords = String.valueOf(fmap.get("coords")); //图形维度
				fld = String.valueOf(fmap.get("fld")).toLowerCase(); //字段统一改为小写，因为传入的字段值会存在大小写问题
				fmap.put("fld", fld);
				if (coords.equals("x")) {  //把每个图中的坐标转换为信息map，便于后续程序取得其相应值
					// Several x fields merge into one map with later keys winning, while each y
					// and z field keeps its own map, in order.
					xMap.putAll(fmap);
					drill = getChildFld(drillFlg, fld,drillfld, xMap) + drill; //获取字段可以钻取的层级，参看getChildFld()方法说明
					xMap.put("drill", drill);
				} else if (coords.equals("g")) {
					gMap.putAll(fmap);
				} else if (coords.equals("y")) {
					yLi.add(fmap);
				} else if (coords.equals("z")) {
					zLi.add(fmap);
				} else if (coords.equals("u")) {
					uMap.putAll(fmap);
				} else if (coords.equals("l")) {
					lMap.putAll(fmap);
				} else if (coords.equals("t")) {
					tMap.putAll(fmap);
				}
			}
		}

		// x and y are always present, though possibly empty; the other axes appear only when
		// StringUtil.isNull does not reject them as empty.
		coormap.put("x", xMap);
		if (!StringUtil.isNull(gMap))
			coormap.put("g", gMap);
		if (!StringUtil.isNull(zLi))
			coormap.put("z", zLi);
		if (!StringUtil.isNull(uMap))
			coormap.put("u", uMap);
		if (!StringUtil.isNull(lMap))
			coormap.put("l", lMap);
		if (!StringUtil.isNull(tMap))
			coormap.put("t", tMap);
		coormap.put("y", yLi);

		return coormap;
	}

	/**
	 * Returns "1" when the x field can drill one level further, else "", and while drilling it
	 * rewrites xMap's fld and showName to the next level. Example: x fld "area" with children
	 * region then manager, and drill field "region": index 0 misses and frontfld becomes region,
	 * index 1 matches, so fld becomes manager, and because it is last, "" is returned. With no
	 * match xMap is left as is and "" is returned.
	 */
	private static String getChildFld(boolean drillFlg, String fld, String drillfld, Map xMap) {
		String str = ""; 
		String frontfld = fld;
		if (drillFlg) { //如果为钻取
			if (xMap.containsKey("children")) { //如果实际维的map中含有子级维，其中子级维为相应钻取维下面所有的维，比如区域从大到小依次为“大区”、“地区”、“客户经理”......
				List<Map> chl = (List)xMap.get("children"); //获取所有维层级，按照顺序
				for (int i=0; i<chl.size(); i++) {  //遍历所有维层级
					Map sfldm = chl.get(i);
					if (drillfld.equalsIgnoreCase(frontfld)) { //判断钻取字段是否为当前层级的上一级字段
						xMap.put("fld", String.valueOf(sfldm.get("cd")).toLowerCase()); // 是便把实际为维设置为当前钻取维的下一级维，例如“大区”表示钻取到“地区”
						xMap.put("showName", sfldm.get("nm"));
						if (i < chl.size() - 1) //判断当前层级有没有到末级，如果没有，则表明当前维还可以继续钻取，如果已到末级，则表明不可以再继续钻取了
							str = "1"; 
						break;
					}
					frontfld = String.valueOf(sfldm.get("cd")).toLowerCase();
				}
			}
		} else { //不是钻取，直接看实际维是否有下一级维
			if (xMap.containsKey("children")) {
				List chl = (List)xMap.get("children");
				if (chl.size() > 0)
					str = "1";
			} else
				str = "";
		}
		return str;
	}

	//对图形的数据串进行交叉处理，这样就可以把按照grouby维度查出的数据进行整理
	public static List<LinkedHashMap<String, String>> getGroupDataLi(Map<String, Object> coormap, List<LinkedHashMap<String, String>> dataLi) {
		// Needs x, g and at least one y in coormap; only the first y field supplies the values.
		// Header keys come from the first crossed row, so an empty cross result gives no y
		// entries.
		List<LinkedHashMap<String, String>> nli = null;
		DataCross dc = new DataCross();
		Map<String, Object> xMap = (Map)coormap.get("x");
		Map<String, Object> gMap = (Map)coormap.get("g");
		Map<String, Object> yMap = ((List<Map<String, Object>>)coormap.get("y")).get(0);
		String xColumn = String.valueOf(xMap.get("fld"));
		String guestColumn = String.valueOf(gMap.get("fld"));  //列字段，即分组字段
		String valueColumn = String.valueOf(yMap.get("fld"));
		nli = dc.SimpleCross(dataLi, guestColumn, valueColumn); //表头跟分组大小有关
		List<Map<String, Object>> yLi = new ArrayList<Map<String, Object>>();
		LinkedHashMap<String, String> nfld = nli.isEmpty() ? new LinkedHashMap<String, String>() : nli.get(0);
		Map<String, Object> ymap = null;
		for (String keystr : nfld.keySet()) { //其实nli的第一条数据代表表头，keyset为表头字段
			if (keystr.equals(xColumn))
				continue;
			ymap = new HashMap<String, Object>();
			ymap.put("fld", keystr);
			ymap.put("showName", keystr);
			yLi.add(ymap);
		}

		// The caller's y list is replaced, so series built afterwards use one y entry per crossed
		// column, named by its header key.
		coormap.put("y", yLi);
		return nli;
	}

	public static void main(String[] args) {

	}

}
