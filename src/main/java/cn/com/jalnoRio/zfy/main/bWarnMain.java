/*
 * Reads the current alarm list with one GET to the warns endpoint and stores each alarm as a row
 * in init_temp_btso_warn_data. Each alarm's properties array is scanned by name for twelve fields,
 * which become the row's values; properties with other names are ignored, and missing ones stay
 * empty. All rows are written in one batch after the loop.
 */
package cn.com.jalnoRio.zfy.main;

import cn.com.brisarex.string.JsonUtil;
import cn.com.jalnoRio.zfy.dao.dataExtraDao;
import cn.com.jalnoRio.zfy.definition.btsoDefinition;
import cn.com.jalnoRio.zfy.util.btsoMain;
import cn.com.jalnoRio.zfy.util.extractMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class bWarnMain {
	
	/**
	 * 客户端IP
	 */
	private static final String clientIp = btsoDefinition.clientIp;
	
	/**
	 * 客户端端口
	 */
	private static final int clientPort = btsoDefinition.clientPort;
	private static dataExtraDao hdDao = new dataExtraDao(); 
	
	/**
	 * 告警信息
	 * */
	public static String getBtsoWarnDetail(){
		
		String date = extractMain.getStringToday();
		String tabname = "init_temp_btso_warn_data";
		
		String eventId = "";
		String level = "";				//告警级别
		String alarmStatus = "";		//告警状态
		String confirmStatus = "";		//确认状态
		String topMoCategory = "";		//告警来源类别
		String topMoType = "";			//告警来源类
		String topMoPath = "";			//告警来源
		String alarmTime = "";			//告警时间
		String recoveryTime = "";		//恢复时间
		String confirmTime = "";		//确认时间
		String alarmContext = "";		//告警内容
		String recoveryContext = "";	//恢复内容
		
		String url =clientIp+":"+clientPort+"/"+btsoDefinition.warns;		//-接口

		List<Map<String, String>> plist = new ArrayList<Map<String, String>>();
		//查询所有类
		List<LinkedHashMap<String, String>> list = hdDao.geteventId(btsoDefinition.getclassname);
		List<LinkedHashMap<String, Object>> list2 = new ArrayList<LinkedHashMap<String, Object>>();
		try {
		
				// One request fetches the whole alarm list; there is no per-device call as in the
				// metric collectors.
				String reback = btsoMain.getGet(url); 
				List<LinkedHashMap<String, Object>> detailList = JsonUtil.parseJSON2List(reback);
				//遍历每一个接口 取出所需的数据
				for (int i=0;i<detailList.size();i++){
					LinkedHashMap<String, Object> map = detailList.get(i);
					// Reset for each alarm so a property missing from this alarm stays empty
					// instead of keeping the previous alarm's value.
					eventId = level = alarmStatus = confirmStatus = topMoCategory = topMoType = topMoPath = alarmTime = recoveryTime = confirmTime = alarmContext = recoveryContext = "";
					// Cast without a check; an alarm without properties throws at size(), which
					// jumps to the catch, so no rows from this run are inserted.
					List<LinkedHashMap<String,Object>> proList = (List<LinkedHashMap<String, Object>>) map.get("properties");
					for (int j=0;j<proList.size();j++){
						LinkedHashMap<String, Object> proMap = proList.get(j);
						// Matching is by name, so properties may come in any order, and a repeated
						// name keeps its last value.
						if("eventId".equals(proMap.get("name"))){
							// The value is cast to String before getvalue, so a non-string value
							// raises ClassCastException and ends the run the same way.
							eventId = btsoMain.getvalue((String) proMap.get("value"));
						}else if("level".equals(proMap.get("name"))){
							level = btsoMain.getvalue((String) proMap.get("value"));
						}else if("alarmStatus".equals(proMap.get("name"))){
							alarmStatus = btsoMain.getvalue((String) proMap.get("value"));
						}else if("confirmStatus".equals(proMap.get("name"))){
							confirmStatus = btsoMain.getvalue((String) proMap.get("value"));
						}else if("topMoCategory".equals(proMap.get("name"))){
							topMoCategory = btsoMain.getvalue((String) proMap.get("value"));
						}else if("topMoType".equals(proMap.get("name"))){
							topMoType = btsoMain.getvalue((String) proMap.get("value"));
						}else if("topMoPath".equals(proMap.get("name"))){
							topMoPath = btsoMain.getvalue((String) proMap.get("value"));
						}else if("alarmTime".equals(proMap.get("name"))){
							alarmTime = btsoMain.getvalue((String) proMap.get("value"));
						}else if("recoveryTime".equals(proMap.get("name"))){
							recoveryTime = btsoMain.getvalue((String) proMap.get("value"));
						}else if("confirmTime".equals(proMap.get("name"))){
							confirmTime = btsoMain.getvalue((String) proMap.get("value"));
						}else if("alarmContext".equals(proMap.get("name"))){
							alarmContext = btsoMain.getvalue((String) proMap.get("value"));
						}else if("recoveryContext".equals(proMap.get("name"))){
							recoveryContext = btsoMain.getvalue((String) proMap.get("value"));
						}
					}
					HashMap<String,String> pmap = new HashMap<String, String>();
					// Row keys repeat the property names except for level, which is stored under
					// warnlevel.
					pmap.put("eventId",eventId);
					pmap.put("warnlevel",level);
					pmap.put("alarmStatus",alarmStatus);
					pmap.put("confirmStatus",confirmStatus);
					pmap.put("topMoCategory",topMoCategory);
					pmap.put("topMoType",topMoType);
					pmap.put("topMoPath",topMoPath);
					pmap.put("alarmTime",alarmTime);
					pmap.put("recoveryTime",recoveryTime);
					pmap.put("confirmTime",confirmTime);
					pmap.put("alarmContext",alarmContext);
					pmap.put("recoveryContext",recoveryContext);
					plist.add(pmap);
					}
				// Called once with every alarm row; it is skipped if anything earlier in the try
				// threw.
				hdDao.insertBatchData(plist,tabname);
				plist.clear();
		}
		
		catch (Exception e) {
			e.printStackTrace();
		}
		// Returns an empty string whether or not the insert happened; failures show only in the
		// printed stack trace.
		return "";
	}

		static public void main(String[] args) {
			getBtsoWarnDetail();
	}
}
