/*
 * Gathers eight interface traffic metrics for each network-device interface from a JSON REST
 * service through btsoMain, and prints the results. getBtsoNetDetail first takes a list of uuid
 * rows from the database with geteventId. For each uuid it queries the interface objects with a
 * GET, builds one request body per metric name from each object's id and name qualifiers, and
 * posts those bodies together to the detail URL. The response entries are matched back to metric
 * names and gathered into one map per interface in plist, which is printed rather than written to
 * the database. main prints timestamps around one run.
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

//网络设备信息采集入口函数
public class CopyOfbNetMain {
	private static final String clientIp = btsoDefinition.clientIp;
	private static final int clientPort = btsoDefinition.clientPort;
	//数据库操作类
	private static dataExtraDao hdDao = new dataExtraDao();
	//主函数入口
	public static String getBtsoNetDetail() {
		extractMain.getStringToday();
		//定义采集字段
		String tabname = "init_temp_BTSO_NET_DATA";
		String subid = "";
		String subname = "";
		String uuid = "";
		String domain = "";
		String indicator_path = "";
		String moPath = "";
		String url = clientIp + ":" + clientPort + "/" + btsoDefinition.detail;
		String ifOutOctets = "";
		String ifInOctets = "";
		String ifOutPercent = "";
		String ifInPercent = "";
		String ifOutDiscards = "";
		String ifInDiscards = "";
		String ifOutErrors = "";
		String ifInErrors = "";
		//定义指标名称
		String[] names = { "ifOutOctets", "ifInOctets", "ifOutPercent", "ifInPercent", "ifOutDiscards", "ifInDiscards",
				"ifOutErrors", "ifInErrors" };
		List<Map<String, String>> plist = new ArrayList<Map<String, String>>();
		//采集标识列表
		List<LinkedHashMap<String, String>> list = hdDao.geteventId(btsoDefinition.getclassname2);
		//组装的json串list
		List<LinkedHashMap<String, Object>> bodyList = new ArrayList<LinkedHashMap<String, Object>>();
		try {

			for (int i = 0; i < list.size(); i++) {
				uuid = list.get(i).get("uuid");
				//采集标识转换为网络设备id
				String reback = btsoMain.getGet(
						clientIp + ":" + clientPort + "/query/mo/NetworkDeviceInterfaceScalar?where=uuid='" + uuid + "'");
				// One uuid can return several interface objects; each one gets its own metric
				// request and its own map in plist.
				List<LinkedHashMap<String, Object>> detailList = JsonUtil.parseJSON2List(reback);
				for (int j = 0; j < detailList.size(); j++) {
					LinkedHashMap<String, Object> rebackmap = detailList.get(j);
					List<LinkedHashMap<String, Object>> qualifiers = (List<LinkedHashMap<String, Object>>) rebackmap
							.get("qualifiers");
					//提取id、name
					subid = "";
					subname = "";
					// Qualifier values pass through btsoMain.getvalue before use; qualifiers with
					// other names are ignored.
					for (int k = 0; k < qualifiers.size(); k++) {
						String name = qualifiers.get(k).get("name") + "";
						if ("name".equals(name)) {
							subname = btsoMain.getvalue(qualifiers.get(k).get("value") + "");
						} else if ("id".equals(name)) {
							subid = btsoMain.getvalue(qualifiers.get(k).get("value") + "");
						}
					}
					// For id "7", name "eth0" and uuid "u1" this gives
					// NetworkDeviceInterfaceScalar.id="7",name="eth0",uuid="u1". If a qualifier is
					// absent, its id or name is left empty.
					moPath = "NetworkDeviceInterfaceScalar.id=\"" + subid + "\",name=\"" + subname + "\",uuid=\"" + uuid
							+ "\"";
					HashMap<String, String> pMap = new HashMap<String, String>();
					//组装json串
					for (int m = 0; m < names.length; m++) {
						indicator_path = "MetricsDefinition.mo=\"NetworkDeviceInterfaceScalar\",name=";
						LinkedHashMap<String, Object> body = btsoMain.getBodyJson(moPath, names[m], indicator_path);
						bodyList.add(body);
					}
					//采集
					String reback2 = btsoMain.getPost(url, JsonUtil.listToString(bodyList));
					// Clearing after the post keeps each request to the current interface's eight
					// bodies; without it the list would grow with every interface.
					bodyList.clear();
					List<LinkedHashMap<String, Object>> detailList2 = JsonUtil.parseJSON2List(reback2);
					// Each entry's metrics field is wrapped in braces so it parses as a JSON
					// object whose name identifies the metric; for example an entry whose metrics
					// name is ifInOctets stores its value under ifInOctets. Names outside the list
					// are dropped, and a name returned twice keeps the later value.
					for (int k = 0; k < detailList2.size(); k++) {
						LinkedHashMap<String, String> pmap = JsonUtil
								.parseJSON2Map("{" + detailList2.get(k).get("metrics") + "}");
						
						String value = btsoMain.getvalue(detailList2.get(k).get("value") + "");
						//将采集的数据存plist
						for (int l = 0; l < names.length; l++) {
							if (names[l].equals(pmap.get("name"))) {

								pMap.put(names[l], value);
							}
						}

					}
					// The pMap is added once per device, after all returned entries are read.
					plist.add(pMap);
				}
			}

			System.out.println(plist);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Always returns an empty string.
		return "";
	}

	public static void main(String[] args) {
		System.out.println("stary====" + extractMain.getStringToday());
		getBtsoNetDetail();
		System.out.println("stop=====" + extractMain.getStringToday());
	}

}
