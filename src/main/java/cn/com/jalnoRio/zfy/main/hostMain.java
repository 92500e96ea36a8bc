/*
 * Collects per-host utilisation and configuration from CloudOS and stores one row per disk device
 * through hdDao.insertHost. For each listed host it looks up pool and cluster, disk read rate,
 * CPU, disk and memory configuration and free storage. It then reads CPU and memory rates and
 * per-device usage from the monitor endpoint. Host-level values are copied into every device row,
 * and rows are written after the loop, so a failure part way still saves the rows already built.
 */
package cn.com.jalnoRio.zfy.main;

import cn.com.brisarex.ParserXmlFile;
import cn.com.brisarex.string.StringUtil;
import cn.com.jalnoRio.zfy.dao.dataExtraDao;
import cn.com.jalnoRio.zfy.definition.definition;
import cn.com.jalnoRio.zfy.util.extractMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class hostMain {

	private static dataExtraDao hdDao = new dataExtraDao(); // 数据库操作对象

	public static String getHostDetail() {

		ParserXmlFile xl = new ParserXmlFile(); // xml文件解析对象
		// Rows are keyed by positions 1 to 17, which insertHost receives along with
		// definition.inserthost.
		List<Map<Integer, String>> pList = new ArrayList<Map<Integer, String>>(); // 存储数据
		String date = extractMain.getStringToday();
		String region = "政务云";

		String id = "";
		String hostPoolId = "";
		String clusterId = "";
		String name = "";
		String cpuRate = "";
		String memRate = "";
		String rate = "";
		String freeSize = "";
		String device = "";
		String usage = "";
		String CPUCount = "";
		String CPUCore = "";
		String cpuSockets = "";
		String DiskSize = "";
		String Memory = "";

		try {
			String str = extractMain.getHost(definition.clientIp+":"+ definition.clientPort+ "/"+definition.hosts);
			List<LinkedHashMap<String, String>> configlist = xl.parserXmlStr(str, null, null);
			if(configlist.size()>0){
				for (int i = 0; i < configlist.size(); i++) {
					//获取物理机id
					id = configlist.get(i).get("id");
					name = configlist.get(i).get("name");
					
					/**
					 * 配置资源池名称和集群名称
					 */
					str = extractMain.getHost(definition.clientIp+":"+ definition.clientPort+ "/"+definition.cluster_hosts);
					// The last entry whose id equals this host's supplies the pool and cluster.
					List<LinkedHashMap<String, String>> configlist3 = xl.parserXmlStr(str, null, null);
					for(int j = 0;j<configlist3.size();j++){
						if(id.equals(configlist3.get(j).get("id"))){
							hostPoolId = configlist3.get(j).get("hostPoolId");
							clusterId = configlist3.get(j).get("clusterId");						
						}
					}
					configlist3.clear();
					
					/**
					 * 			给出磁盘典型读取速度
					 */
					str = extractMain.getHost(definition.clientIp + ":"
								+ definition.clientPort + "/" + definition.hostDetail + id);//取磁盘典型读取速度
					
					List<LinkedHashMap<String, String>> hostdetail = xl  
							.parserXmlStr(str, null, null);
					
					for(int j=0;j<hostdetail.size();j++){
						// Only the entry whose key is diskRate supplies the typical disk read
						// rate.
						if("diskRate".equals(hostdetail.get(j).get("key"))){
							rate = hostdetail.get(j).get("value");
						}
					}
					
					hostdetail.clear();
					
					/**
					 * 			配置：根据主机id查询CPU个数，CPU架构
					 * 				磁盘大小、内存大小
					 */
					str = extractMain.getHost(definition.clientIp + ":" + definition.clientPort + "/" + definition.hostDetail2+id);//查询物理资源配置
					// Single-map parse: CPU count, cores, sockets, disk size and memory size are
					// read by tag and are null when a tag is absent.
					Map<String, String> map = xl.parserXmlStr(str);
					
					CPUCount = map.get("cpuCount");
					CPUCore = map.get("cpuCores");
			        cpuSockets = map.get("cpuSockets");
					DiskSize = map.get("diskSize");
					Memory = map.get("memorySize");
						
					str = extractMain.getHost(definition.clientIp
							+ ":"
							+ definition.clientPort
							+ "/"
							+ definition.host_storage.replaceAll("hostId",
									id));
					// Each "hostId" in the template is replaced by the host id; only the first
					// storage entry's freeSize is used, and it is empty when the host has no
					// entry.
					List<LinkedHashMap<String, String>> storageList = xl.parserXmlStr(
							str, null, null);
					if(storageList.size()>0)
					    freeSize = storageList.get(0).get("freeSize");
					else{
						freeSize = "";
					}
					storageList.clear();
					
					/**
					 * 获取主机系统CPU使用率、内存使用率
					 */
					str = extractMain.getHost(definition.clientIp
							+ ":"
							+ definition.clientPort
							+ "/"
							+ definition.host_monitor.replaceAll("hostId",
									id));
					
					// cpuRate and memRate are read only when StringUtil.isNull reports a response
					// present.
					if (!StringUtil.isNull(str)) {
						 Map<String, String> cmMap = xl.parserXmlStr(str);
						 cpuRate = cmMap.get("cpuRate");
						 memRate = cmMap.get("memRate");
			        }
					
					/**
					 * 获取主机系统磁盘使用率
					 */
					str = extractMain.getHost(definition.clientIp
							+ ":"
							+ definition.clientPort
							+ "/"
							+ definition.host_monitor.replaceAll("hostId",
									id));
					// The same monitor URL is requested again and parsed as a list, one entry per
					// disk device carrying device and usage; it stays empty when no response comes
					// back.
					List<LinkedHashMap<String, String>> configlist2 = new ArrayList<LinkedHashMap<String, String>>();
					if(!StringUtil.isNull(str))
					    configlist2 = xl.parserXmlStr(str, null, null);  // 解析返回的xml内容								
				     			
					// One row per device, so a host whose monitor list is empty contributes no row
					// and its configuration values are not stored.
					for (int j = 0; j < configlist2.size(); j++) {
						
						device = configlist2.get(j).get("device");
						usage = configlist2.get(j).get("usage");

						// Every device row of a host repeats the host-level values; a host with
						// two devices yields two rows differing only in usage (9) and device (11).
						Map<Integer, String> pmap = new HashMap<Integer, String>();
						pmap.put(1, date);
						pmap.put(2, region);
						pmap.put(3, hostPoolId);							
						pmap.put(4, clusterId);
						pmap.put(5, name);
						pmap.put(6, cpuRate);
						pmap.put(7, memRate);
						pmap.put(8, rate);
						pmap.put(9, usage);
						pmap.put(10, freeSize);
						pmap.put(11, device);
						pmap.put(12, id);
						pmap.put(13, CPUCount);
						pmap.put(14, CPUCore);
						pmap.put(15, DiskSize);
						pmap.put(16, Memory);
						pmap.put(17, cpuSockets);
						
						pList.add(pmap);
					}				
					configlist2.clear();
			     }
			}			
			configlist.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The insert runs outside the try and only when at least one row exists.
		if (pList.size() > 0) {
	           hdDao.insertHost(definition.inserthost, pList);
		}
		
		pList.clear();
		// Returns "1" even if collection stopped on an exception.
		return "1";
	}

	public static void main(String[] args) {
		getHostDetail();
	}
}
