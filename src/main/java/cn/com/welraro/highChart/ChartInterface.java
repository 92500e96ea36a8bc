/*
 * Dispatches chart data building on the request's eleType to the builder class for that chart
 * family and returns its string, or an empty string for a type that matches no branch.
 */
package cn.com.welraro.highChart;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChartInterface {

	/**
	 * Each call returns a fresh instance, and the private constructor keeps other classes from
	 * calling new.
	 */
	public static ChartInterface getInstance() {
		return new ChartInterface();
	}

	private ChartInterface(){

	}

	private static ChartData acd = ChartData.getInstance();

	public static String getCharData(Map<String, String> pmap, List<LinkedHashMap<String, String>> dataLi) {
		String dataStr = "";
		String eleType = pmap.get("eleType");
		//图形类型，column为图形类型名称
		if (eleType.equals("column") || eleType.equals("bar") || eleType.equals("pie") || eleType.equals("funnel") || eleType.equals("gauge"))
			dataStr = ColumnData.getCharData(pmap, dataLi);
		else if (eleType.equals("columnLine") || eleType.equals("line") || eleType.equals("area") )
			dataStr = ColumnLineData.getCharData(pmap, dataLi);
		else if (eleType.equals("pieDonut"))
			dataStr = PieDonutData.getCharData(pmap, dataLi);
		else if (eleType.equals("polar"))
			dataStr = PolarData.getCharData(pmap, dataLi);
		else if (eleType.equals("bubble"))
			dataStr = BubbleData.getCharData(pmap, dataLi);
		else if (eleType.equals("crosstab") || eleType.equals("table"))
			dataStr = CrosstabData.getTableData(pmap, dataLi);
		else if (eleType.equals("pred"))
			dataStr = PredictData.getCharData(pmap, dataLi);
		else if (eleType.equals("map"))
			;
		return dataStr;
	}

}
