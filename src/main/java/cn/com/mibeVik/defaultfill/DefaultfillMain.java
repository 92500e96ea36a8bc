/*
 * Entry point for a missing-value fill. It validates the parameters and, for `subFileType` "1",
 * creates the new table. It stops there if `runMode` is "0`. Otherwise it copies the key and set
 * columns into the new table, applies the fill chosen by `dealType` through DefaultfillProcess,
 * and reports the output table. The result is the flag from the fill step, or "0" on any caught
 * exception.
 */
package cn.com.mibeVik.defaultfill;

import cn.com.calsario.manage.StatisOutputUtil;

import cn.com.brisarex.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 缺失值填充 入口类 填充缺失值字段，主要是从表中为空给设定字段缺失值
 * 
 */
public class DefaultfillMain {
	
	private static DefaultfillDAO dfDao = new DefaultfillDAO();
	public static String runEngine(LinkedHashMap<String, String> lmap) {
		String flg = "0";
		try{
			if (!DefaultfillCheck.checkParam(lmap)) return flg; //检查参数合法性
			List<LinkedHashMap<String, String>> dataList = new ArrayList<LinkedHashMap<String, String>>();
			String runMode  = lmap.get("runMode");
			String tableName = lmap.get("tableName");
			String subFileType  = lmap.get("subFileType");
			String subFileName  = lmap.get("subFileName");
			if (subFileType.equals("1")) {
	            flg = dfDao.createNewTable(lmap);
	         }  else if (subFileType.equals("2")) {
	        	 // In mode "2" the fill works on the source table directly.
	        	 subFileName = tableName;
	         }
			if(runMode.equals("0")){
				return flg;
			}
			if (subFileType.equals("1")) {
				// The copy must run after table creation and before the fill, because in mode "1"
				// the fill updates `subFileName`.
				dfDao.copyTableData(lmap);
			}
	        //执行缺失值处理
	        DefaultfillProcess dfProcess = new DefaultfillProcess();
	        // The fill returns "-1" for an unknown `dealType`, and that value is passed through as
	        // the result.
	        flg = dfProcess.DefaultFillProcss(lmap);
            LinkedHashMap<String, String> submap = new LinkedHashMap<String, String>();
            submap.put("eleName", "缺失值填充");
            submap.put("eleType", "table");
            submap.put("eleSubFile", subFileName);
            submap.put("subFileType", subFileType);
            dataList.add(submap);
            StatisOutputUtil.outputResult(dataList, lmap); //结果输出，直接以表的方式输出
		}catch (Exception e) {
			Log.info(e.getMessage());
			flg = "0";
		}
		return flg;
	}

}
