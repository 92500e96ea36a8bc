/*
 * Collects one record per cluster from a REST service that answers in XML, and writes the records
 * to the database through dataExtraDao. getInfo walks three levels: it lists the host pools, lists
 * each pool's child nodes, and then fetches each child's detail and summary, parsing every reply
 * with ParserXmlFile. Each cluster becomes an integer-keyed map in phostPoolList. The whole list
 * goes to insertorupdatesql in one call at the end, together with the insert and update
 * statements. main times one run by printing the date before and after it.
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

//群集信息采集入口函数
public class ClusterDetailMain {
	//数据库操作类
	private static dataExtraDao hdDao = new dataExtraDao();
	//主函数入口
	public static String getInfo() {
		//xml解析类
		ParserXmlFile xl = new ParserXmlFile();
		//存pmap的集合
		List<Map<Integer, String>> phostPoolList = new ArrayList<Map<Integer, String>>();
		//定义采集字段
		String hostPoolId = "";
		// These fields are declared outside the loops; the summary fields are reset for each
		// cluster, so a summary that lacks one of the keys below leaves that field empty.
		String HostClusterID = "";
		String Host_Cluster = "";
		String Description = "";
		String HostNum = "";
		String CPUCount = "";
		String Memory = "";
		String DiskSize = "";

		String DiskSizeFree = "";
		String VMCount = "";
		String VMDensity = "";
		//定义insert、update语句
		String insertsql = definition.insertcluster;
		String updatesql = definition.updatecluster;
		int flg = 0;
		int flg2 = 0;
		try {
			//采集资源池id、name
			String str = extractMain
					.getHost(definition.clientIp + ":" + definition.clientPort + "/" + definition.hostpool);
			
			// Each parsed element is a map of its child fields; only "id" is read here, and it
			// builds the URL of the next level.
			List<LinkedHashMap<String, String>> configlist = xl.parserXmlStr(str, null, null);
			for (int i = 0; i < configlist.size(); i++) {
				hostPoolId = configlist.get(i).get("id");
				//采集群集id、name
				str = extractMain
						.getHost(definition.clientIp + ":" + definition.clientPort + "/" + "/cas/casrs/hostpool/" + hostPoolId + "/allChildNode");
				List<LinkedHashMap<String, String>> configlist2 = xl.parserXmlStr(str, null, null);
				for (int j = 0; j < configlist2.size(); j++) {
					HostClusterID = configlist2.get(j).get("id");
					HostNum = ""; CPUCount = ""; Memory = ""; DiskSize = ""; DiskSizeFree = ""; VMCount = ""; VMDensity = "";
					//采集群集description
					str = extractMain
							.getHost(definition.clientIp + ":" + definition.clientPort + "/" + "/cas/casrs/cluster/" + HostClusterID);
					
					// The single-map form of parserXmlStr is used because a cluster detail reply
					// describes one cluster; a missing name or description gives null here.
					Map<String, String> map = xl.parserXmlStr(str);
					Host_Cluster = map.get("name");
					Description = map.get("description");
					
					//采集群集详情
					str = extractMain.getHost(definition.clientIp + ":" + definition.clientPort + "/"
							+ "/cas/casrs/cluster/summary/" + HostClusterID);
					
					List<LinkedHashMap<String, String>> list = xl.parserXmlStr(str, null, null);
					// The summary is a list of key/value entries; for example an entry with key 主机
					// and value 3 sets HostNum to 3. Keys not listed below are ignored, and a
					// repeated key keeps its last value.
					for (int k = 0; k < list.size(); k++) {
						if ("主机".equals(list.get(k).get("key"))) {
							HostNum = list.get(k).get("value");
						} else if ("CPU总核数".equals(list.get(k).get("key"))) {
							CPUCount = list.get(k).get("value");
						} else if ("总内存".equals(list.get(k).get("key"))) {
							Memory = list.get(k).get("value");
						} else if ("本地总存储".equals(list.get(k).get("key"))) {
							DiskSize = list.get(k).get("value");
						} else if ("本地总可用存储".equals(list.get(k).get("key"))) {
							DiskSizeFree = list.get(k).get("value");
						} else if ("total".equals(list.get(k).get("key"))) {
							VMCount = list.get(k).get("value");
						} else if ("虚拟机密度".equals(list.get(k).get("key"))) {
							VMDensity = list.get(k).get("value");
						}
					}
					list.clear();

					//采集到的数据存pmap
					HashMap<Integer, String> pmap2 = new HashMap<Integer, String>();
					pmap2.put(10, hostPoolId);
					pmap2.put(11, HostClusterID);
					pmap2.put(1, Host_Cluster);
					pmap2.put(2, Description);
					pmap2.put(3, HostNum);
					pmap2.put(4, CPUCount);
					pmap2.put(5, Memory);
					pmap2.put(6, DiskSize);
					pmap2.put(7, DiskSizeFree);
					pmap2.put(8, VMCount);
					pmap2.put(9, VMDensity);
					phostPoolList.add(pmap2);
				}
				configlist2.clear();
			}
			configlist.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		//将采集到的数据入库
		hdDao.insertorupdatesql(insertsql, updatesql, phostPoolList);
		phostPoolList.clear();
		// The result is "1" whether or not collection failed.
		return "1";
	}
	
	public static void main(String[] args) {
		System.out.println("start" + extractMain.getStringToday());
		getInfo();
		System.out.println("end" + extractMain.getStringToday());
	}
}
