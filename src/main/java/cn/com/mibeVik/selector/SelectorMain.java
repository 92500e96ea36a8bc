/*
 * Runs the selector module from one parameter map. It validates and normalizes the expression, can
 * create the result table as a copy of the source, reads the source rows (narrowed by an optional
 * SQL "condtion"), keeps the rows that pass the expression, writes them to the result table and
 * registers that table for output. "1" is returned only once the write step has run; an exception
 * is logged and the flag reached so far is returned.
 */
package cn.com.mibeVik.selector;

import cn.com.calsario.manage.StatisOutputUtil;

import cn.com.brisarex.Log;
import cn.com.brisarex.string.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 选择器模块入口类
 * 
 * 【选择器】
 */
public class SelectorMain {

	private static SelectorDAO sd = new SelectorDAO();

	public static String runEngine(LinkedHashMap<String, String> lmap){
		String flg = "0";
		try {
			// 校验参数
			if(SelectorCheck.checkParam(lmap) == false) return flg;
			// 全局变量
			List<LinkedHashMap<String, String>> dataList = new ArrayList<LinkedHashMap<String, String>>();
			String runMode = lmap.get("runMode"); 							// 模块运行方式 【 0：只生成新表 1：生成新表并填充数据】
			String tableName = lmap.get("tableName"); 						// 需要选择的原数据表名称
			String subFileType = lmap.get("subFileType");					// 结果数据表写入方式 【1：新建 2：覆盖同名数据表】
			String subFileName = lmap.get("subFileName");					// 结果数据表名称
			String expres = lmap.get("expres"); 							// 过滤表达式
			String updateType = "3";										// 写入表数据方式【0：追加 1：包含新增、更新、删除 2：覆盖全部 3：克隆表】
			// 创建新表
			if (subFileType.equals("1")) {
				flg = sd.creatNewTable(tableName, subFileName);
			}
			// 模块运行方式校验
			if (runMode.equals("0")) return flg;
			// 读取table数据
			String consql = "";
			if (lmap.containsKey("condtion")) {
				String condtion = lmap.get("condtion");
				// The condition text goes verbatim after "where", so it must be valid SQL for the
				// source table.
				if(!StringUtil.isNull(condtion))consql = " where " + condtion;
			}
			String sql = "select * from "+tableName+" "+consql;
			List<LinkedHashMap<String, String>> rdata = sd.getDataList(sql);
			// 获取选择数据
			rdata = sd.getSelectData(expres,rdata);
			// 写入数据
			sd.setSelectData(subFileName, updateType, rdata);
			// Set once setSelectData returns, whatever its message, so "1" means only that no
			// exception was thrown.
			flg = "1";
			// 结果渲染
			LinkedHashMap<String, String> submap = new LinkedHashMap<String, String>();
			submap.put("eleName", "数据选择");
			submap.put("eleType", "table");
			submap.put("eleSubFile", subFileName);
			submap.put("subFileType", subFileType);
			dataList.add(submap);
			StatisOutputUtil.outputResult(dataList, lmap);
			//归零回收内存
			rdata = null;
			dataList = null;
		} catch (Exception e) {
			Log.info(e.getMessage());
		}
		return flg;
	}
	
}
