/*
 * Samples each physical host's NIC traffic from CloudOS and stores one row per NIC in
 * INIT_TEMP_HOST_MAC_DATA. For each host it finds the resource pool and cluster, lists the host's
 * NICs, fetches each NIC's rate trend by MAC, and records the peak receive rate with the send rate
 * at the same moment. Every row shares the date taken at the start, and all rows are
 * batch-inserted after the loop.
 */
package cn.com.jalnoRio.zfy.main;

import cn.com.brisarex.ParserXmlFile;
import cn.com.jalnoRio.zfy.dao.dataExtraDao;
import cn.com.jalnoRio.zfy.definition.definition;
import cn.com.jalnoRio.zfy.util.extractMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @use 采集物理机及该物理机网卡流量信息，并将数据放在自建数据库中
 */
public class hostMacMain{

	private static dataExtraDao hdDao = new dataExtraDao();

	public static String getHostDetail() {

		ParserXmlFile xl = new ParserXmlFile();
		List<Map<String, String>> pList = new ArrayList<Map<String, String>>(); // 存储数据
		String date = extractMain.getStringToday();
		String region = "政务云";
        String tableName = "INIT_TEMP_HOST_MAC_DATA";
		
		String id = "";
		String hostPoolId = "";
		String clusterId = "";
		String name = "";
		String macname = "";
		String mac = "";
		Double MacFlowReceive = 0.0;
		Double MacFlowSend = 0.0;		

		try {
			String str = extractMain.getHost(definition.clientIp+":"+ definition.clientPort+ "/"+definition.hosts);
			List<LinkedHashMap<String, String>> configlist = xl.parserXmlStr(str, null, null); // 获得物理机		
			if(configlist.size()>0){
				for (int i = 0; i < configlist.size(); i++) {
					//获取物理机id
					id = configlist.get(i).get("id");
					name = configlist.get(i).get("name");					
					
					/**配置资源池名称和集群名称
					 * 
					 */
					str = extractMain.getHost(definition.clientIp+":"+ definition.clientPort+ "/"+definition.cluster_hosts);
					// The host-to-cluster list is fetched again for every host; the last entry
					// whose id matches supplies hostPoolId and clusterId.
					List<LinkedHashMap<String, String>> configlist3 = xl.parserXmlStr(str, null, null);
					// Reset per host so a host missing from that list gets empty pool and cluster
					// values rather than the previous host's.
					hostPoolId = "";
					clusterId = "";
					for(int j = 0;j<configlist3.size();j++){
						if(id.equals(configlist3.get(j).get("id"))){
							hostPoolId = configlist3.get(j).get("hostPoolId");
							clusterId = configlist3.get(j).get("clusterId");																		
						}
					}
					
									
					str = extractMain.getHost(definition.clientIp+":"+ definition.clientPort+ "/"+definition.hostDetail2+id);//查询物理资源配置		
					List<LinkedHashMap<String, String>> maclist = xl.parserXmlStr(str, null, null);
					
					
					for (int j = 0; j < maclist.size(); j++) {
						macname = maclist.get(j).get("name");
						mac = maclist.get(j).get("macAddr");
						// 每个网卡单独计算峰值
						MacFlowReceive = 0.0;
						MacFlowSend = 0.0;
						
						str = extractMain.getHost(definition.clientIp + ":"
								+ definition.clientPort + "/" + definition.hostMac+mac);
						// Stripping the trendRate wrapper tags leaves the rate/time entries for
						// the parser to return as one flat list.
						str = str.replace("<trendRate>", "");
						str = str.replace("</trendRate>", "");
						String time = "";																	
						List<LinkedHashMap<String, String>> list = xl.parserXmlStr(str, null, null);
						// 前一半为接收速率，取峰值及其时间
						for (int k = 0; k < list.size()/2; k++) {
							// With an odd count the receive half is the smaller one: for 5
							// entries, indexes 0 and 1 are receive and 2 to 4 are send. A missing
							// or non-numeric rate throws and ends the whole collection.
							Double receiveRate = Double.valueOf((list.get(k).get("rate")));
							
							// Strict comparison keeps the earliest time of the peak; if no rate
							// exceeds 0.0, time stays empty. Example: receive 1.5 at t1 and 3.0 at
							// t2, send 2.0 at t1 and 0.7 at t2, gives receive 3.0 and send 0.7.
							if(MacFlowReceive<receiveRate){
								MacFlowReceive = receiveRate;
								time = list.get(k).get("time");
							}							
						}
						
						// 后一半为发送速率，取接收峰值同一时间的值
						for (int k = list.size()/2; k < list.size(); k++) {
							// If several send entries share that time, the last one wins; if none
							// match, the send rate stays 0.0.
							if(time.equals(list.get(k).get("time"))){
								MacFlowSend = Double.valueOf((list.get(k).get("rate")));
							}
						}	
						
			            Map<String, String> pmap = new HashMap<String, String>();
			            
			            pmap.put("DATETIME", date);//时间
			            pmap.put("region",region);
			            pmap.put("hostPoolId",hostPoolId);
			            pmap.put("clusterId",clusterId);
			            pmap.put("hostid", id);
			            pmap.put("hostname", name);			            
			            pmap.put("macname", macname);
			            pmap.put("macAddr", mac);    
			            // Rates are stored as Double text, so 3.0 becomes "3.0".
			            pmap.put("MacFlowReceive", MacFlowReceive+"");
			            pmap.put("MacFlowSend", MacFlowSend+"");		
			            pList.add(pmap);
					}					
				}
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The insert sits outside the try, so rows gathered before a failure are still written;
		// nothing is written when no NIC was found.
		if (pList.size() > 0) {
 			hdDao.insertBatchData(pList,tableName );		
		}
		pList.clear();

		return "1";
	}
	
	public static void main(String[] args) {
		getHostDetail();
	}

}
