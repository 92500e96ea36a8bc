/*
 * Runs one sampling job and returns "1" or "0": it checks parameters, prepares the target table,
 * stops early when runMode is "0", draws the sample through SamplingMethod, writes it with the
 * DAO's setTableData, and registers the result table through StatisOutputUtil. Any exception is
 * logged and gives "0".
 */
package cn.com.mibeVik.sampling;

import cn.com.brisarex.string.StringUtil;
import cn.com.calsario.manage.StatisOutputUtil;

import cn.com.brisarex.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 抽样流程的入口类
 */
public class SamplingMain {
	private static SamplingDAO sd =new SamplingDAO();

	public static String runEngine(LinkedHashMap<String, String> lmap) {
		String flg = "0";
		try {
			boolean checkflg = SamplingCheck.checkParam(lmap);
			if (!checkflg) {
				return flg;
			}
			List<LinkedHashMap<String, String>> dataList = new ArrayList<LinkedHashMap<String, String>>();
			String runMode =lmap.get("runMode");
			String tableName = lmap.get("tableName");
			String subFileType =lmap.get("subFileType");
			String subFileName =lmap.get("subFileName");
			String updateType="1";
			// subFileType "1" copies the source into subFileName, "2" writes the sample back into
			// the source table, and other values use subFileName as given.
			if(subFileType.equals("1")){
				flg=sd.createNewTable(lmap);
			}else if(subFileType.equals("2")){
				subFileName = tableName;
			}
			// Returning here leaves flg as createNewTable's result when a copy was made, otherwise
			// "0".
			if(runMode.equals("0")){
				return flg;
			}
			SamplingMethod sMethod =new SamplingMethod();
			String sampleType =lmap.get("sampleType");
			List<LinkedHashMap<String, String>> rdata =sMethod.assignSampMethod(sampleType, lmap);
			if(rdata.size()==0){
				Log.info("数据集为空");
				return "0";
			}
			LinkedHashMap<String, String> colTypeMap =sd.getcolmap(tableName);
			// Column types are read from the source table and applied when writing to subFileName.
			Map<String, String> rmap= sd.setTableData(subFileName, updateType, colTypeMap, rdata);
			String sussessMsg =rmap.get("msg");
			// An empty message or "1" both count as success.
			if(StringUtil.isNull(sussessMsg)||sussessMsg.equals("1")){
				flg="1";
			}
			// One output entry describing the written table, passed with lmap to StatisOutputUtil.
			LinkedHashMap<String, String> submap=new LinkedHashMap<String, String>();
			submap.put("eleName", "数据抽样");
			submap.put("eleType", "table");
			submap.put("eleSubFile", subFileName);
			submap.put("subFileType", subFileType);
			dataList.add(submap);
			StatisOutputUtil.outputResult(dataList, lmap);
			//清空无用的
			rdata=null;
			dataList=null;
			lmap=null;
			colTypeMap =null;
		} catch (Exception e) {
			flg = "0";
			Log.info(e.getMessage());
		}
		return flg;
	}
}
