/*
 * Runs de-duplication end to end. It validates lmap, prepares the output tables, and stops after
 * that when runMode is "0". Otherwise it reads the columns and rows, splits them, writes unique
 * rows to subFileName and repeats to subFileName plus "_1", then reports the output table.
 * Exceptions are logged and swallowed, and the current flg is returned.
 */
package cn.com.mibeVik.norepeat;

import cn.com.db.branch.BDBAUtil;

import cn.com.brisarex.string.StringUtil;
import cn.com.calsario.manage.StatisOutputUtil;

import cn.com.brisarex.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据去重主流程
 * 
 *
 */
public class NorepeatMain {
	private static NorepeatDAO nrd=new NorepeatDAO();

	public static String runEngine(LinkedHashMap<String, String> lmap) {
		String flg = "0";
		try {
			if (NorepeatCheck.checkParam(lmap)) {
				List<LinkedHashMap<String , String>> dataList = new ArrayList<LinkedHashMap<String,String>>();
				String runMode = lmap.get("runMode");
				String tableName = lmap.get("tableName");
				String subFileType = lmap.get("subFileType");
				String subFileName = lmap.get("subFileName");
				String isKeepRpData="1";//是否保存重复的记录
				String updateType="1";
				// For subFileType "1", new tables subFileName and subFileName_1 are copied from
				// the source. For "2", unique rows go back into the source table itself, and only
				// the repeat table is copied. Any other value prepares no tables.
				if (subFileType.equals("1")) {
					flg = nrd.createNewTable(lmap,isKeepRpData);
				}else if (subFileType.equals("2")) {
					subFileName=tableName;
					flg = BDBAUtil.getDBA().copyTable(true,tableName,subFileName+"_1",false);
				}
				// With runMode "0", only table preparation runs, and its result is returned.
				if (runMode.equals("0")) {
					return flg;
				}
				NorepeartProcess nrProcess = new NorepeartProcess();
				LinkedHashMap<String, String> colTypeMap = nrd.getcolmap(tableName);
				ArrayList<ArrayList<String>> rowData = nrd.getSourceData(lmap, colTypeMap);
				List<List<String>> norepeatArr = new ArrayList<List<String>>();
				List<List<String>> repeatArr = new ArrayList<List<String>>();
				nrProcess.splitRepeatData(rowData, lmap, colTypeMap, norepeatArr, repeatArr);
				Map<String, String> rmap = nrd.setTableData1(subFileName, updateType, colTypeMap, norepeatArr);
				String repMsg=null;
				if(isKeepRpData.equals("1")){
					String repFileName=subFileName+"_1";
					repMsg=nrd.setTableData1(repFileName, updateType, colTypeMap, repeatArr).get("msg");
				}
				String sussessMsg=rmap.get("msg");
				// flg becomes "1" when the unique-row write reports an empty msg or "1". Otherwise
				// flg keeps the value returned by table preparation.
				if(StringUtil.isNull(sussessMsg) || sussessMsg.equals("1"))
				{
					flg="1";
				}
				// A failed repeat write overrides success: msg "1" with repMsg "err" ends as "0".
				if(!(StringUtil.isNull(repMsg) || repMsg.equals("1")))
				{
					flg="0";
				}
				// A single output entry describes the result table and is passed with lmap to
				// StatisOutputUtil.outputResult.
				LinkedHashMap<String, String> submap=new LinkedHashMap<String, String>();
				submap.put("eleName", "数据去重");
				submap.put("eleType", "table");
				submap.put("eleSubFile", subFileName);
				submap.put("subFileType", subFileType);
				dataList.add(submap);
				StatisOutputUtil.outputResult(dataList, lmap);
				rowData=null;
				dataList=null;
				lmap=null;
				colTypeMap=null;
				norepeatArr=null;
				repeatArr=null;
			}
		} catch (Exception e) {
			Log.info(e.getMessage());
		}
		return flg;
	}
}
