/*
 * Runs recoding end to end. It validates and normalises lmap, prepares the target table, and stops
 * there when runMode is "0". Otherwise it loads the primary-key and setField columns, passes the
 * rows to RecodeMethod.assignRecodeMethod, adds recodeFd to the type map, and writes the rows with
 * setTableData. Exceptions are printed, logged and swallowed, and the current flg is returned.
 */
package cn.com.mibeVik.recode;

import cn.com.brisarex.string.StringUtil;
import cn.com.calsario.manage.StatisOutputUtil;

import cn.com.brisarex.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据重新编码主流程
 * 
 *
 */
public class RecodeMain {
	private static RecodeDAO rd=new RecodeDAO();

	public static String runEngine(LinkedHashMap<String, String> lmap) {
		String flg = "0";
		try {
			if (RecodeCheck.checkParam(lmap)) {
				List<LinkedHashMap<String , String>> dataList = new ArrayList<LinkedHashMap<String, String>>();
				String runMode = lmap.get("runMode");
				String tableName = lmap.get("tableName");
				String subFileType = lmap.get("subFileType");
				String subFileName = lmap.get("subFileName");
				String updateType = "1";
				// subFileType "1" creates a new table. "2" writes back into the source table: it
				// adds the recode column first and uses updateType "4" instead of "1".
				if (subFileType.equals("1")) {
					flg = rd.createNewTable(lmap);
				}else if (subFileType.equals("2")) {
					subFileName=tableName;
					updateType="4";
					LinkedHashMap<String, String> fdmap = new LinkedHashMap<String, String>();
					rd.addRecodeSpeField(fdmap, lmap);
					flg = rd.addNewField(tableName, fdmap);
				}
				if (runMode.equals("0")) {
					return flg;
				}
				RecodeMethod rm=new RecodeMethod();
				LinkedHashMap<String, String> colTypeMap = rd.getcolmap(lmap);
				List<LinkedHashMap<String, String>> sdata = rd.getSourceData(colTypeMap, lmap);
				rm.assignRecodeMethod(sdata, lmap, colTypeMap);
				// recodeFd is added after getSourceData, so the SELECT does not name it. It is
				// added before setTableData, so the write includes that column.
				rd.addRecodeSpeField(colTypeMap, lmap);
				Map<String, String> rmap = rd.setTableData(subFileName, updateType, colTypeMap, sdata);
				String sussessMsg=rmap.get("msg");
				// flg becomes "1" when the write's msg is empty or "1". Otherwise flg keeps the
				// value returned by table preparation.
				if(StringUtil.isNull(sussessMsg) || sussessMsg.equals("1"))
				{
					flg="1";
				}
				// A single output entry describes the result table for
				// StatisOutputUtil.outputResult.
				LinkedHashMap<String, String> submap=new LinkedHashMap<String, String>();
				submap.put("eleName", "重新编码");
				submap.put("eleType", "table");
				submap.put("eleSubFile", subFileName);
				submap.put("subFileType", subFileType);
				dataList.add(submap);
				StatisOutputUtil.outputResult(dataList, lmap);
				sdata=null;
				colTypeMap=null;
				rmap=null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.info(e.getMessage());
		}
		return flg;
	}
}
