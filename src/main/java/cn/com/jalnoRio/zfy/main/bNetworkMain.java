/*
 * Collects six metrics for each network device listed by dataExtraDao.geteventId and batch-inserts
 * one row per device into init_temp_BTSO_NET_DATA. For each device it builds one request body per
 * metric with btsoMain.getBodyJson, sends them all in a single POST to the detail endpoint, and
 * maps the reply back to the metrics by name. Rows are written together after the last device,
 * each stamped with the date read at the start.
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

public class bNetworkMain {
	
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
	 * 网络指标详细数据
	 * */
	public static String getBtsoNetworkDetail(){
		String date = extractMain.getStringToday();
		String tabname = "init_temp_BTSO_NET_DATA";
		String classname = "";							//-类名
		String uuid = "";								//-唯一标识
		String domain = "";
		String indicator_path = "";						//-拼接前缀  	------------ 接口参数1
		String moPath = "";								//-拼接后缀  	------------ 接口参数2
		String CPU = "";
		String MEM = "";
		String UpTime = "";
		String PingStatus = "";
		String SNMPStatus = "";
		String AvgRtt = "";
		
		
		String url =clientIp+":"+clientPort+"/"+btsoDefinition.detail;		//-接口
		String[] names ={"CPU","MEM","UpTime","PingStatus","SNMPStatus","AvgRtt"};
		List<Map<String, String>> plist = new ArrayList<Map<String, String>>();
		//查询所有类
		List<LinkedHashMap<String, String>> list = hdDao.geteventId(btsoDefinition.getclassname2);
		List<LinkedHashMap<String, Object>> list2 = new ArrayList<LinkedHashMap<String, Object>>();
		try {
			 //循环添加
			for (int i=0;i<list.size();i++) {
				classname = list.get(i).get("classname");
				uuid = list.get(i).get("uuid");
				domain = list.get(i).get("domain");
				// Reset for each device so that a metric missing from this reply stays empty
				// instead of keeping the previous device's value.
				CPU = ""; MEM = ""; UpTime = ""; PingStatus = ""; SNMPStatus = ""; AvgRtt = "";
				// With classname Router, domain d1 and uuid u1 this gives
				// Router.domain="d1",uuid="u1".
				moPath = classname+".domain=\""+domain+"\",uuid=\""+uuid+"\"";
				indicator_path = "MetricsDefinition.mo=\""+classname+"\",name=";
				
				//循环添加每个指标的请求体
				for (int j=0;j<names.length;j++) {
					LinkedHashMap<String ,Object> map = btsoMain.getBodyJson(moPath, names[j], indicator_path);
					list2.add(map);
				}
				String body = JsonUtil.listToString(list2);
				String reback = btsoMain.getPost(url,body); 
				// Cleared after the POST so the next device's body holds only its own six entries
				// instead of also carrying every earlier device's.
				list2.clear();
				List<LinkedHashMap<String, Object>> detailList = JsonUtil.parseJSON2List(reback);
				//遍历每一个接口 取出所需的数据
				for (int j=0;j<detailList.size();j++){
					LinkedHashMap<String, Object> rebackmap = detailList.get(j);
					// The metrics value is turned into text and wrapped in braces so it parses as
					// a JSON object whose name entry identifies the metric.
					LinkedHashMap<String, String> pmap =JsonUtil.parseJSON2Map("{"+rebackmap.get("metrics")+"}");
					// Matching by name lets the reply list metrics in any order; unknown names are
					// ignored, and a repeated name keeps its last value.
					if("CPU".equals(pmap.get("name"))){
						CPU = btsoMain.getvalue((String) rebackmap.get("value"));
					}else if("MEM".equals(pmap.get("name"))){
						MEM = btsoMain.getvalue((String) rebackmap.get("value"));
					}else if("UpTime".equals(pmap.get("name"))){
						UpTime = btsoMain.getvalue((String) rebackmap.get("value"));
					}else if("PingStatus".equals(pmap.get("name"))){
						PingStatus = btsoMain.getvalue((String) rebackmap.get("value"));
					}else if("SNMPStatus".equals(pmap.get("name"))){
						SNMPStatus = btsoMain.getvalue((String) rebackmap.get("value"));
					}else if("AvgRtt".equals(pmap.get("name"))){
						AvgRtt = btsoMain.getvalue((String) rebackmap.get("value"));
					}
				}
				HashMap<String,String> pmap = new HashMap<String, String>();
				pmap.put("classname",classname);
				pmap.put("uuid",uuid);
				pmap.put("domain",domain);
				pmap.put("CPU",CPU);
				pmap.put("MEM",MEM);
				pmap.put("UpTime",UpTime);
				pmap.put("PingStatus",PingStatus);
				pmap.put("SNMPStatus",SNMPStatus);
				pmap.put("AvgRtt",AvgRtt);
				pmap.put("DATETIME",date);
				plist.add(pmap);
			}
			// Reached only if no device threw; any exception earlier in the try skips it, so no
			// rows from this run are stored.
			hdDao.insertBatchData(plist,tabname);
			plist.clear();
			
			
			}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Returns an empty string whether or not the insert happened.
		return "";
	}

		static public void main(String[] args) {
			getBtsoNetworkDetail();
 
		}
}
