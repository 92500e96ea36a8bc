/*
 * Syncs a host dimension table with the hosts found under each cluster of each host pool, read
 * from the XML REST service. getDim02Detail loads the stored host codes first. It then walks the
 * pools, their child clusters and the hosts of each cluster, and sorts every host into a new-host
 * list or a known-host list by comparing its id with those codes. The new list goes to the DAO
 * with the insert statement and the known list with the update statement. It returns "1" on
 * success and "0" when any request, parse or database step throws.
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

//主机维表信息采集入口函数（主机挂在群集下）
public class Dim03Main {
	//数据库操作类
	private static dataExtraDao hdDao = new dataExtraDao();
	//主函数入口
	public static String getDim02Detail() {
		//xml解析类
		ParserXmlFile xl = new ParserXmlFile();
		//存pmap的集合
		List<Map<Integer, String>> plist = new ArrayList<Map<Integer, String>>();
		List<Map<Integer, String>> plist3 = new ArrayList<Map<Integer, String>>();
		//定义insert、update语句
		String sql1 = definition.insertDim03;
		String sql2 = definition.updateDim03;
		//定义采集字段
		String hostPoolId = "";
		String clusterId = "";
		String hostPoolName = "";
		String clusterName = "";
		String hostId = "";
		String hostName = "";
		int flg = 0;
		//采集数据库主机id
		List<LinkedHashMap<String, String>> list = hdDao.geteventId(definition.selectDim03);
		try {
			//采集资源池id、name
			String str = extractMain
					.getHost(definition.clientIp + ":" + definition.clientPort + "/" + definition.hostpool);
			
			List<LinkedHashMap<String, String>> configlist = xl.parserXmlStr(str, null, null);
			for (int i = 0; i < configlist.size(); i++) {
				hostPoolId = configlist.get(i).get("id");
				hostPoolName = configlist.get(i).get("name");
				//采集群集id、name
				str = extractMain
						.getHost(definition.clientIp + ":" + definition.clientPort + "/" + "/cas/casrs/hostpool/" + hostPoolId + "/allChildNode");
				
				List<LinkedHashMap<String, String>> configlist2 = xl.parserXmlStr(str, null, null);
				for (int j = 0; j < configlist2.size(); j++) {
					clusterId = configlist2.get(j).get("id");
					clusterName = configlist2.get(j).get("name");

					//采集主机id、name
					str = extractMain.getHost(definition.clientIp + ":" + definition.clientPort + "/"
							+ "/cas/casrs/cluster/hosts?clusterId=" + clusterId);
					
					List<LinkedHashMap<String, String>> configlist3 = xl.parserXmlStr(str, null, null);
					for (int k = 0; k < configlist3.size(); k++) {
						hostId = configlist3.get(k).get("id");
						hostName = configlist3.get(k).get("name");
						//将采集到的host_cd与数据库对比
						for (int k2 = 0; k2 < list.size(); k2++) {
							String s = list.get(k2).get("host_cd");
							if (hostId.equals(s)) {
								flg = 1;
							}
						}
						//根据对比结果将采集的数据存对应的集合
						if (flg == 0) {
							// Both branches build the same map: keys 1 to 4 hold the pool and
							// cluster id and name, key 6 the host id and key 5 its name.
							HashMap<Integer, String> pmap2 = new HashMap<Integer, String>();
							pmap2.put(1, hostPoolId);
							pmap2.put(2, hostPoolName);
							pmap2.put(3, clusterId);
							pmap2.put(4, clusterName);
							pmap2.put(6, hostId);
							pmap2.put(5, hostName);
							plist.add(pmap2);
						} else {
							HashMap<Integer, String> pmap2 = new HashMap<Integer, String>();
							pmap2.put(1, hostPoolId);
							pmap2.put(2, hostPoolName);
							pmap2.put(3, clusterId);
							pmap2.put(4, clusterName);
							pmap2.put(6, hostId);
							pmap2.put(5, hostName);
							plist3.add(pmap2);
						}
						// Reset here so the next host starts unmatched; without it every host
						// after the first match would be treated as known.
						flg = 0;
					}

				}
			}
			//将采集的数据入库
			hdDao.insertHost(sql1, plist);
			hdDao.insertHost(sql2, plist3);
		} catch (Exception e) {
			e.printStackTrace();
			return "0";
		}

		return "1";

	}

	public static void main(String[] args) {
		getDim02Detail();

	}
}
