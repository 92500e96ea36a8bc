/*
 * Collects ten performance metrics for each host listed by dataExtraDao.geteventId and stores one
 * row per host in init_temp_BTSO_HOST_DATA. For every host the metric request bodies are built
 * with btsoMain.getBodyJson, sent together in one POST to the detail endpoint, and the reply is
 * matched back to the metrics by name. Rows build up in plist and are written in a single batch
 * after the last host, each stamped with the date read once at the start of the run.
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

public class bHostMain {
	
	/**
	 * 客户端IP
	 */
	private static final String clientIp = btsoDefinition.clientIp;
	
	/**
	 * 客户端端口
	 */
	private static final int clientPort = btsoDefinition.clientPort;
	/**
	 * Shared by every call: it supplies the host list and also performs the batch insert.
	 */
	private static dataExtraDao hdDao = new dataExtraDao(); 
	
	/**
	 * 主机指标详细数据
	 * */
	public static String getBtsoHostDetail(){
		String date = extractMain.getStringToday();
		String tabname = "init_temp_BTSO_HOST_DATA";
		String classname = "";							//-类名
		String uuid = "";								//-唯一标识
		String domain = "";
		String indicator_path = "";						//-拼接前缀  	------------ 接口参数1
		String moPath = "";								//-拼接后缀  	------------ 接口参数2
		String OSCPU_CPU_LOAD = "";
		String OSSWAPINFO_USEDRATIO = "";
		String CAPACITY_HHOUR = "";
		String OSMEM_USEDRATIO = "";
		String STORAGE_TOTAL = "";
		String STORAGE_USED = "";
		String STORAGE_USEDRATIO = "";
		String INOCTETS = "";
		String OUTOCTETS = "";
		String OCTETS = "";
		
		
		String url =clientIp+":"+clientPort+"/"+btsoDefinition.detail;		//-接口
		// Metric names as requested from the service; the if-chain below must test the same
		// spellings, or a metric's value is never picked up.
		String[] names ={"OSCPU_CPU_Load","OSSwapInfo_UsedRatio","Capacity_HHour","OSMEM_UsedRatio","Storage_Total","Storage_Used","Storage_UsedRatio","InOctets","OutOctets","Octets"};
		List<Map<String, String>> plist = new ArrayList<Map<String, String>>();
		//查询所有类
		List<LinkedHashMap<String, String>> list = hdDao.geteventId(btsoDefinition.getclassname);
		List<LinkedHashMap<String, Object>> list2 = new ArrayList<LinkedHashMap<String, Object>>();
		try {
			 //循环添加
			for (int i=0;i<list.size();i++) {
				classname = list.get(i).get("classname");
				uuid = list.get(i).get("uuid");
				domain = list.get(i).get("domain");
				// Reset for each host so that a metric missing from this host's reply stays empty
				// instead of keeping the previous host's value.
				OSCPU_CPU_LOAD = OSSWAPINFO_USEDRATIO = CAPACITY_HHOUR = OSMEM_USEDRATIO = STORAGE_TOTAL = STORAGE_USED = STORAGE_USEDRATIO = INOCTETS = OUTOCTETS = OCTETS = "";
				// With classname Host, domain d1 and uuid u1 this gives
				// Host.domain="d1",uuid="u1".
				moPath = classname+".domain=\""+domain+"\",uuid=\""+uuid+"\"";
				// Left open after name= and passed to getBodyJson together with each metric name.
				indicator_path = "MetricsDefinition.mo=\""+classname+"\",name=";
				
				//循环添加每个指标的请求体
				for (int j=0;j<names.length;j++) {
					LinkedHashMap<String ,Object> map = btsoMain.getBodyJson(moPath, names[j], indicator_path);
					list2.add(map);
				}
				String body = JsonUtil.listToString(list2);
				String reback = btsoMain.getPost(url,body); 
				// Cleared after the POST so the next host's body holds only its own ten entries;
				// without it, each request would also carry every earlier host's entries.
				list2.clear();
				List<LinkedHashMap<String, Object>> detailList = JsonUtil.parseJSON2List(reback);
				//遍历每一个接口 取出所需的数据
				for (int j=0;j<detailList.size();j++){
					LinkedHashMap<String, Object> rebackmap = detailList.get(j);
					// The metrics value is turned into text and wrapped in braces so it can be
					// parsed as a JSON object whose name entry identifies the metric.
					LinkedHashMap<String, String> pmap =JsonUtil.parseJSON2Map("{"+rebackmap.get("metrics")+"}");
					// Matching is by name, so the reply may list metrics in any order; names not
					// in the chain are ignored, and a repeated name keeps its last value.
					if("OSCPU_CPU_Load".equals(pmap.get("name"))){
						OSCPU_CPU_LOAD = btsoMain.getvalue((String) rebackmap.get("value"));
					}else if("OSSwapInfo_UsedRatio".equals(pmap.get("name"))){
						OSSWAPINFO_USEDRATIO = btsoMain.getvalue((String) rebackmap.get("value"));
					}else if("Capacity_HHour".equals(pmap.get("name"))){
						CAPACITY_HHOUR = btsoMain.getvalue((String) rebackmap.get("value"));
					}else if("OSMEM_UsedRatio".equals(pmap.get("name"))){
						OSMEM_USEDRATIO = btsoMain.getvalue((String) rebackmap.get("value"));
					}else if("Storage_Total".equals(pmap.get("name"))){
						STORAGE_TOTAL = btsoMain.getvalue((String) rebackmap.get("value"));
					}else if("Storage_Used".equals(pmap.get("name"))){
						STORAGE_USED = btsoMain.getvalue((String) rebackmap.get("value"));
					}else if("Storage_UsedRatio".equals(pmap.get("name"))){
						STORAGE_USEDRATIO = btsoMain.getvalue((String) rebackmap.get("value"));
					}else if("InOctets".equals(pmap.get("name"))){
						INOCTETS = btsoMain.getvalue((String) rebackmap.get("value"));
					}else if("OutOctets".equals(pmap.get("name"))){
						OUTOCTETS = btsoMain.getvalue((String) rebackmap.get("value"));
					}else if("Octets".equals(pmap.get("name"))){
						OCTETS = btsoMain.getvalue((String) rebackmap.get("value"));
					}
				}
				HashMap<String,String> pmap = new HashMap<String, String>();
				pmap.put("classname",classname);
				pmap.put("uuid",uuid);
				pmap.put("domain",domain);
				pmap.put("OSCPU_CPU_LOAD",OSCPU_CPU_LOAD);
				pmap.put("OSSWAPINFO_USEDRATIO",OSSWAPINFO_USEDRATIO);
				pmap.put("CAPACITY_HHOUR",CAPACITY_HHOUR);
				pmap.put("OSMEM_USEDRATIO",OSMEM_USEDRATIO);
				pmap.put("STORAGE_TOTAL",STORAGE_TOTAL);
				pmap.put("STORAGE_USED",STORAGE_USED);
				pmap.put("STORAGE_USEDRATIO",STORAGE_USEDRATIO);
				pmap.put("INOCTETS",INOCTETS);
				pmap.put("OUTOCTETS",OUTOCTETS);
				pmap.put("OCTETS",OCTETS);
				pmap.put("DATETIME",date);
				plist.add(pmap);
			}
			
			// Runs only if every host succeeded: an exception earlier in the try skips it, so one
			// failing host leaves the table without any of this run's rows.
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
			getBtsoHostDetail();		 
		}
}
