/*
 * Runs the subtotal (group-by) module. After SubtotalsCheck lowercases the parameters, it can
 * create the result table through SubtotalsDAO, then builds one grouped aggregate query with
 * getDataSql, runs it and writes the rows with update type "1". getDataSql fills colmap as a side
 * effect, and that map tells setTableData each column's role, so the query and the map must stay
 * in step. An exception is logged and the last flag is returned.
 */
package cn.com.mibeVik.subtotals;

import cn.com.calsario.manage.StatisOutputUtil;

import cn.com.brisarex.Log;
import cn.com.brisarex.string.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类汇总模块入口类
 */

public class SubtotalsMain {

	public static void main(String[] args) {
	}
	
	public static String runEngine(LinkedHashMap<String, String> lmap){
		String flg = "0";
        try {
        	// 校验参数
            if(SubtotalsCheck.checkParam(lmap) == false) return flg;
            SubtotalsDAO sd = new SubtotalsDAO();
            List<LinkedHashMap<String, String>> dataList = new ArrayList<LinkedHashMap<String, String>>();
            String runMode = lmap.get("runMode"); 							// 模块运行方式 【 0：只生成新表 1：生成新表并填充数据】
            String subFileType = lmap.get("subFileType"); 					// 结果数据表写入方式 【1：新建 2：覆盖同名数据表】
            String subFileName = lmap.get("subFileName");					// 结果数据表名称
            String updateType = "1";										// 写入表数据方式【0：追加 1：包含新增、更新、删除 2：覆盖全部 3：克隆表】
            // 创建新表
            if (subFileType.equals("1")) flg = sd.createNewTable(lmap);
            // 只新建模式，直接返回
            if (runMode.equals("0")) return flg;
			// 汇总数据到新表
            LinkedHashMap<String,String> colmap = new LinkedHashMap<String,String>();
            // colmap is empty here and is filled by getDataSql, so it must be built before
            // setTableData is called.
            String sql = getDataSql(colmap,lmap);
            List<LinkedHashMap<String, String>> rdata = sd.getDataList(sql);
			sd.setTableData(subFileName, updateType, colmap, rdata);
			// "1" is set once setTableData returns, whatever message it gives back.
			flg = "1";
            // 结果渲染
            LinkedHashMap<String, String> submap = new LinkedHashMap<String, String>();
            submap.put("eleName", "分类汇总");
            submap.put("eleType", "table");
            submap.put("eleSubFile", subFileName);
            submap.put("subFileType", subFileType);
            dataList.add(submap);
            StatisOutputUtil.outputResult(dataList, lmap);
        } catch (Exception e) {
        	Log.info(e.getMessage());
        }
        return flg;
     }
	
	/**
	 * 获取数据SQL
	 * @param colmap
	 * @param pmap
	 * @return
	 */
	private static String getDataSql(LinkedHashMap<String, String> colmap, Map<String,String> pmap){
		String tableName = pmap.get("tableName");
		String groupfld = pmap.get("groupFld");
		String pkCode = pmap.get("pkCode");
		String mergefld = pmap.get("mergeFld");
		// 构造 vars and group
		String variables = pkCode;
		// Example: pkCode "id", groupFld "area" and mergeFld "amt->sum,x->num" give variables
		// "id,area,sum(amt) amt,count(x) num" and the SQL "select id,area,sum(amt) amt,count(x)
		// num from t group by id,area".
		if (!StringUtil.isNull(groupfld)) variables += "," + groupfld;
		String group = variables;
		for (String gcol : group.toLowerCase().split(",")){
			if (StringUtil.isNull(gcol)) continue;
			// Key and group columns get code "3"; in the example colmap ends as id=3, area=3,
			// amt=2, num=1. groupFld is not lowercased by the check, which is why it is lowercased
			// here.
			colmap.put(gcol, "3");
        }
		String[] mergeParts = null;
		for (String mergeStr : mergefld.split(",")) {
			mergeParts = mergeStr.split("->");
			// Each merge entry must contain "->"; without it mergeParts[1] throws
			// ArrayIndexOutOfBoundsException, which runEngine logs.
			if (mergeParts[1].equals("num")) {
				colmap.put("num", "1");
				variables += ",count(" + mergeParts[0] + ") " + mergeParts[1];
			} else {
				colmap.put(mergeParts[0], "2");
				variables += "," + mergeParts[1] + "(" + mergeParts[0] + ") " + mergeParts[0];
			}
		}
		// Sql说明: select xx from table_x
		String sql = "select " + variables + " from " + tableName;
		// Sql说明: select xx from table_x where y=0
		String condtion = "";
		if (pmap.containsKey("condtion")) {
			condtion = pmap.get("condtion");
			if(!StringUtil.isNull(condtion))sql += " where " + condtion;
		}
		// Sql说明: select xx from table_x where y=0 group by xx, xy
		sql += " group by " + group;
        return sql;
    }

}
