/*
 * Turns query rows into the table JSON {"total": row count, "rows": rows}. Roles come from the
 * "fields" JSON in pmap: coords x marks grouping columns, y marks value columns and g marks
 * columns whose values are spread into new columns. Rows are pivoted when a g column exists. Then,
 * if totalType is at least zero, DataSum adds aggregate rows and extended indicators are computed
 * on the result.
 */
package cn.com.welraro.highChart;

import cn.com.brisarex.math.DataCross;
import cn.com.brisarex.math.DataSum;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.garredor.manage.CalculateDeal;
import cn.com.garredor.manage.ShowManage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CrosstabData extends BaseData {

	public static String getTableData(Map<String, String> pmap, List<LinkedHashMap<String, String>> dataLi) {
		return getCrossAndTabbleData(pmap, dataLi);
	}

	private static String getCrossAndTabbleData(Map<String, String> pmap, List<LinkedHashMap<String, String>> dataLi) {
		Map<String, String> colmap = getCrossColmap(pmap);
		boolean isCrossTable = false;
		if (colmap.containsKey("guest")) {
			isCrossTable = true;
			DataCross dc = new DataCross();
			String valcol = colmap.get("valcol");
			// A valcol with no semicolon names one value column and goes to SimpleCross; several
			// value or guest columns are split on semicolons for aggregCross.
			if (valcol.indexOf(";") < 0) {
				dataLi = dc.SimpleCross(dataLi, colmap.get("guest"), valcol);
			} else {
				List<String> grestColLi = StringUtil.stoken(colmap.get("guest"), ";");
				List<String> idxColLi = StringUtil.stoken(valcol, ";");
				dataLi = dc.aggregCross(dataLi, grestColLi, idxColLi, null, 0, 0);
			}
		}
		// 合计行及扩展指标计算
		if (pmap.containsKey("totalType")) {
			// Any exception here, such as a non-numeric totalType, is caught and ignored, leaving
			// dataLi as it was before the failing step.
			try {
				int totalType = Integer.parseInt(pmap.get("totalType"));
				if (totalType >= 0) {
					dataLi = addToalRows(isCrossTable, totalType, pmap, dataLi);
					List<Map<String, String>> exprLi = ShowManage.businessMethod.getExtFldsLi(pmap);
					if (!StringUtil.isNull(exprLi)) {
						dataLi = CalculateDeal.calcExtendIndex(exprLi, dataLi);
					}
				}
			} catch (Exception e) {
			}

		}
		Map<String, Object> dmap = new HashMap<String, Object>();
		dmap.put("total", dataLi.size());
		dmap.put("rows", dataLi);
		return JsonUtil.mapToString(dmap);
	}

	/**
	 * Only x and y fields count here, with names in the case given in fields; DataSum aggregates
	 * the value columns over the grouping columns.
	 */
	private static List<LinkedHashMap<String, String>> addToalRows(boolean isCrossTable, int totalType,
			Map<String, String> pmap, List<LinkedHashMap<String, String>> dataLi) {
		List<String> groupLi = new ArrayList<String>();
		List<String> valLi = new ArrayList<String>();
		String fields = pmap.get("fields");
		List<LinkedHashMap<String, String>> fieldLi = JsonUtil.Json2List1(fields);
		String fld = "", coords = "";
		for (LinkedHashMap<String, String> fldmap : fieldLi) {
			fld = fldmap.get("fld");
			coords = fldmap.get("coords");
			if (coords.equals("x")) {
				groupLi.add(fld);
			} else if (coords.equals("y")) {
				valLi.add(fld);
			}
		}
		if (isCrossTable) {
			// A pivot replaces the y columns with generated ones, so the value columns become
			// every key of the first row that is not a grouping column. An empty list makes get(0)
			// throw into the caller's catch.
			valLi.clear();
			LinkedHashMap<String, String> rowdata = dataLi.get(0);
			for (String key : rowdata.keySet()) {
				if (groupLi.contains(key)) {
					continue;
				}
				valLi.add(key);
			}
		}
		String groupCols = StringUtil.ListToStr(groupLi, ";", false);
		String valueCols = StringUtil.ListToStr(valLi, ";", false);
		DataSum ds = new DataSum();
		return ds.getAggregate(dataLi, groupCols, valueCols, 0, totalType);
	}

	private static Map<String, String> getCrossColmap(Map<String, String> pmap) {
		Map<String, String> colmap = new HashMap<>();
		String fields = pmap.get("fields");
		List fldLi = JsonUtil.parseJSON2List(fields);
		Map fmap = null;
		String commcol = "", guestcol = "", valcol = "", fld = "", coords = "";
		for (Object o : fldLi) {
			fmap = (Map) o;
			if (fmap.containsKey("coords")) {
				coords = String.valueOf(fmap.get("coords"));
				// Names are lowercased in the parsed list, so the columns handed to DataCross are
				// lowercase.
				fld = String.valueOf(fmap.get("fld")).toLowerCase();
				fmap.put("fld", fld);
				if (coords.equals("x")) {
					commcol += fld + ";";
				} else if (coords.equals("g")) {
					guestcol += fld + ";";
				} else if (coords.equals("y")) {
					valcol += fld + ";";
				}
			}
		}
		// comm and valcol are always stored, possibly empty, while guest is stored only when a g
		// field exists, which is what getCrossAndTabbleData tests.
		colmap.put("comm", StringUtil.mySubstr(commcol, 0, 1));
		if (!StringUtil.isNull(guestcol))
			colmap.put("guest", StringUtil.mySubstr(guestcol, 0, 1));
		colmap.put("valcol", StringUtil.mySubstr(valcol, 0, 1));
		return colmap;
	}

}
