package cn.com.jalnoRio.zfy.main;

import cn.com.brisarex.ReadProperties;
import cn.com.brisarex.ParserXmlFile;
import cn.com.brisarex.string.JsonUtil;
import cn.com.jalnoRio.zfy.dao.dataExtraDao;
import cn.com.jalnoRio.zfy.definition.definition;
import cn.com.jalnoRio.zfy.util.extractMain;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.client.DefaultHttpClient;

//用户维表信息采集入口函数
public class Dim06Main {
	public static DefaultHttpClient client;
	/**
	 * These are read once when the class loads; a CLOUDOS_PORT that is not an integer makes
	 * parseInt throw during that load.
	 */
	private static final String clientIp = "http://"+ReadProperties.getPropertieVal("CLOUDOS_HOST");
	private static final int clientPort = Integer.parseInt(ReadProperties.getPropertieVal("CLOUDOS_PORT"));
	//数据库操作类
	private static dataExtraDao hdDao = new dataExtraDao();
	//主函数入口
	public static String getDim02Detail() {
		//xml解析类
		new ParserXmlFile();
		extractMain.getStringToday();
		//定义用户所在的region
		String region = "政务云";
		//存pmap的集合
		List<Map<Integer, String>> plist = new ArrayList<Map<Integer, String>>();
		//定义insert语句
		String sql = definition.insertDim06;
		String id = "";
		String name = "";
		try {
			//采集数据
			String str = extractMain.getHost(clientIp + ":" + clientPort + "/keystone/users");
			//转换为map
			Map<String, String> resultMap = JsonUtil.parseJSON2Map(str);
			// The users array comes back as a string value, so it is parsed a second time into a
			// list of maps.
			String usersStr = resultMap.get("users");
			//转换为list
			List<LinkedHashMap<String, Object>> userList = JsonUtil.parseJSON2List(usersStr);
			for (int i = 0; i < userList.size(); i++) {
				//采集的数据存map
				Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
				LinkedHashMap<String, Object> userMap = userList.get(i);
				if (!(userMap.get("project") instanceof String)) {
					continue;
				}
				// The project is itself a JSON string; its id goes under key 1 and its name under
				// key 2, so two users in the same project give two identical rows.
				String projects = (String) userMap.get("project");
				LinkedHashMap<String, String> project = JsonUtil.parseJSON2Map(projects);
				id = project.get("id");
				name = project.get("name");

				pmap.put(1, id);
				pmap.put(2, name);
				plist.add(pmap);
			}
			//将数据入库
			hdDao.insertHost(sql, plist);
		} catch (Exception e) {
			// Any failure, including a missing "users" field, skips the insert; users without a string "project" are left out.
			e.printStackTrace();
		}

		// Returns "1" even when the request or the insert failed.
		return "1";

	}

	public static void main(String[] args) {
		getDim02Detail();

	}
}
