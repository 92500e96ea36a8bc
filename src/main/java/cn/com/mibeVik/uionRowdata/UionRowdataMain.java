/*
 * Runs the row-union module. It parses the field match list into an ordered map, can create the
 * result table from the master table's columns, queries both source tables for the matched fields,
 * stacks their rows, names each value by position from the column-type map and writes the rows.
 * Write mode "1" creates a new table, and mode "2" writes back into the source table with update
 * type "2". The flag becomes "1" only when the write message is empty or "1"; exceptions are
 * logged.
 */
package cn.com.mibeVik.uionRowdata;

import cn.com.brisarex.string.StringUtil;
import cn.com.calsario.manage.StatisOutputUtil;

import cn.com.brisarex.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 合并横向表数据
 * 
 */
public class UionRowdataMain {
	
	private static UnionRowdataDAO urd = new UnionRowdataDAO();

	public static String runEngine(LinkedHashMap<String, String> lmap) {
		String flg = "0";
		try {
			// 校验参数
			if (UionRowdataCheck.checkParam(lmap) == false)
				return flg;
			// 全局变量
			List<LinkedHashMap<String, String>> dataList = new ArrayList<LinkedHashMap<String, String>>();
			String runMode = lmap.get("runMode"); // 模块运行方式 【 0：只生成新表 1：生成新表并填充数据】
			String tableName = lmap.get("tableName"); // 需要合并的原数据表名称
			String subFileType = lmap.get("subFileType"); // 结果数据表写入方式 【1：新建 2:覆盖同表 3：覆盖同名数据表】
			String subFileName = lmap.get("subFileName"); // 结果数据表名称
			String updateType = "3"; // 写入表数据方式【0：追加
										// 1：包含新增、更新、删除
										// 2：覆盖全部
										// 3：克隆表】

			UionRowdataProcess uProcess = new UionRowdataProcess();
			// The match map is built once and shared by table creation, query building and column
			// typing, which all depend on its order.
			Map<String,String> combineMatchMap = uProcess.getMatchGroup(lmap.get("groupsel"));
			// 创建新表
			if (subFileType.equals("1")) {
				flg = urd.createNewTable(subFileName, combineMatchMap, lmap);
			} else if (subFileType.equals("2")){
				// Writing into the source table replaces its contents (type "2") instead of
				// cloning.
				subFileName = tableName;
				updateType = "2";
			}
			// 模块运行方式校验
			if (runMode.equals("0"))
				return flg;
			// combineData
			List<String> querySqlList = urd.getQueryDataSql(combineMatchMap, lmap);
			ArrayList<ArrayList<String>> rdata = urd.getUnionData(querySqlList);
			// colTypeMap
			LinkedHashMap<String, String> colTypeMap = urd.getcolmap(combineMatchMap, lmap);
			// join table and field
			List<LinkedHashMap<String, String>> combineData = uProcess.combineFieldAndData(rdata, colTypeMap);
			// 写入数据
			Map<String, String> rmap = urd.setTableData(subFileName, updateType, colTypeMap, combineData);

			String sussessMsg = rmap.get("msg");

			if (StringUtil.isNull(sussessMsg) || sussessMsg.equals("1")) {
				flg = "1";
			}

			// 结果渲染
			LinkedHashMap<String, String> submap = new LinkedHashMap<String, String>();
			submap.put("eleName", "数据合并");
			submap.put("eleType", "table");
			submap.put("eleSubFile", subFileName);
			submap.put("subFileType", subFileType);
			dataList.add(submap);
			StatisOutputUtil.outputResult(dataList, lmap);
			// 归零回收内存
			rdata = null;
			colTypeMap = null;
			combineData = null;
			rmap = null;

		} catch (Exception e) {
			Log.info(e.getMessage());
		}

		return flg;
	}
	
}
