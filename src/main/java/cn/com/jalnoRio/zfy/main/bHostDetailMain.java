/*
 * Collects host records from a JSON REST service through btsoMain and writes them to the database
 * with an insert-or-update call. getBtsoHostDetail fetches the host list in one GET. For each host
 * it reads the className, the name and uuid qualifiers, and a fixed set of named properties. Each
 * host becomes one map keyed 1 to 18 in plist, and the whole list is passed once to
 * insertorupdatesql with the host insert and update statements. A smaller map holding name and
 * uuid plus empty placeholders is also built for each host in dimlist.
 */
package cn.com.jalnoRio.zfy.main;

import cn.com.brisarex.string.JsonUtil;
import cn.com.jalnoRio.zfy.dao.dataExtraDao;
import cn.com.jalnoRio.zfy.definition.btsoDefinition;
import cn.com.jalnoRio.zfy.util.btsoMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

//主机信息采集入口函数
public class bHostDetailMain {
	//数据库操作类
	private static dataExtraDao hdDao = new dataExtraDao();
	//主函数入口
	public static String getBtsoHostDetail() {
		//定义入库字段
		String tabname = "init_temp_BTSO_HOST";
		String name = "";
		String classname = "";
		String uuid = "";
		String domain = "";
		String grade = "";
		String hosttype = "";
		String memo = "";
		String updatetime = "";
		String version = "";
		String createtime = "";
		String deviceid = "";
		String status = "";
		String serverversion = "";
		String ostype = "";
		String servername = "";
		String ip = "";
		String hardwarevendors = "";
		String purchasingbatches = "";
		//定义存map集合
		List<Map<Integer, String>> plist = new ArrayList<Map<Integer, String>>();
		List<Map<Integer, String>> dimlist = new ArrayList<Map<Integer, String>>();
		try {
			//采集
			String s = btsoMain.getGet(btsoDefinition.clientIp + ":" + btsoDefinition.clientPort + "/" + btsoDefinition.hosts);
			List<LinkedHashMap<String, Object>> list = JsonUtil.parseJSON2List(s);
			for (int i = 0; i < list.size(); i++) {
				//采集的数据存map
				LinkedHashMap<String, Object> map = list.get(i);
				// Appending "" turns a missing className into the text null rather than a null
				// value.
				classname = map.get("className") + "";
				List<LinkedHashMap<String, Object>> qualifiers = (List<LinkedHashMap<String, Object>>) map
						.get("qualifiers");

				// Keys 1 to 4, 7 and 8 are set to empty strings so they exist, while only 5 (uuid)
				// and 6 (name) are filled below.
				LinkedHashMap<Integer, String> dimmap = new LinkedHashMap<Integer, String>();
				dimmap.put(1, "");
				dimmap.put(2, "");
				dimmap.put(3, "");
				dimmap.put(4, "");
				dimmap.put(7, "");
				dimmap.put(8, "");
				for (int j = 0; j < qualifiers.size(); j++) {
					LinkedHashMap<String, Object> pmap = qualifiers.get(j);
					//入库字段
					if ("name".equals(pmap.get("name"))) {
						// The cast expects a string value; anything else throws
						// ClassCastException, which ends the whole run through the catch below.
						name = btsoMain.getvalue((String) pmap.get("value"));
						dimmap.put(6, name);
					} else if ("uuid".equals(pmap.get("name"))) {
						uuid = btsoMain.getvalue((String) pmap.get("value"));
						dimmap.put(5, uuid);
					}

				}
				dimlist.add(dimmap);
				List<LinkedHashMap<String, Object>> properties = (List<LinkedHashMap<String, Object>>) map
						.get("properties");
				// Each property is matched by its name; unlisted names are ignored, and if a name
				// appears twice the later value wins.
				for (int j = 0; j < properties.size(); j++) {
					LinkedHashMap<String, Object> pmap = properties.get(j);
					//入库字段
					if ("domain".equals(pmap.get("name"))) {
						domain = btsoMain.getvalue((String) pmap.get("value"));
					} else if ("grade".equals(pmap.get("name"))) {
						grade = btsoMain.getvalue((String) pmap.get("value"));
					} else if ("hostType".equals(pmap.get("name"))) {
						hosttype = btsoMain.getvalue((String) pmap.get("value"));
					} else if ("memo".equals(pmap.get("name"))) {
						memo = btsoMain.getvalue((String) pmap.get("value"));
					} else if ("updatetime".equals(pmap.get("name"))) {
						// Time properties hold a JSON object as text; only its dateString field is
						// kept, and a value without that field gives null.
						updatetime = JsonUtil.parseJSON2Map(btsoMain.getvalue((String) pmap.get("value")))
								.get("dateString");
					} else if ("version".equals(pmap.get("name"))) {
						version = btsoMain.getvalue((String) pmap.get("value"));
					} else if ("createtime".equals(pmap.get("name"))) {
						createtime = JsonUtil.parseJSON2Map(btsoMain.getvalue((String) pmap.get("value")))
								.get("dateString");
					} else if ("deviceId".equals(pmap.get("name"))) {
						deviceid = btsoMain.getvalue((String) pmap.get("value"));
					} else if ("serverVersion".equals(pmap.get("name"))) {
						serverversion = btsoMain.getvalue((String) pmap.get("value"));
					} else if ("osType".equals(pmap.get("name"))) {
						ostype = btsoMain.getvalue((String) pmap.get("value"));
					} else if ("serverName".equals(pmap.get("name"))) {
						servername = btsoMain.getvalue((String) pmap.get("value"));
					} else if ("ip".equals(pmap.get("name"))) {
						ip = btsoMain.getvalue((String) pmap.get("value"));
					} else if ("hardwareVendors".equals(pmap.get("name"))) {
						hardwarevendors = btsoMain.getvalue((String) pmap.get("value"));
					} else if ("purchasingBatches".equals(pmap.get("name"))) {
						purchasingbatches = btsoMain.getvalue((String) pmap.get("value"));
					} else if ("status".equals(pmap.get("name"))) {
						status = btsoMain.getvalue((String) pmap.get("value"));
					}
				}
				// The map gets all eighteen keys 1 to 18, each set once.
				HashMap<Integer, String> pmap = new HashMap<Integer, String>();
				pmap.put(12, name);
				pmap.put(5, classname);
				pmap.put(17, uuid);
				pmap.put(18, domain);
				pmap.put(14, grade);
				pmap.put(16, hosttype);
				pmap.put(1, memo);
				pmap.put(2, updatetime);
				pmap.put(9, version);
				pmap.put(11, createtime);
				pmap.put(10, deviceid);
				pmap.put(3, status);
				pmap.put(6, serverversion);
				pmap.put(4, ostype);
				pmap.put(7, servername);
				pmap.put(8, ip);
				pmap.put(13, hardwarevendors);
				pmap.put(15, purchasingbatches);
				plist.add(pmap);
			}
			//判断数据是否存在，如果不存在则插入否则更新
			hdDao.insertorupdatesql(btsoDefinition.insertHostDetail, btsoDefinition.updateHostDetail, plist);
			plist.clear();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returns an empty string whether or not the run failed.
		return "";
	}

	public static void main(String[] args) {
		getBtsoHostDetail();
	}
}
