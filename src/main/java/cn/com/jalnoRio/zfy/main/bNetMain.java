/*
 * Gathers eight traffic and error metrics for every interface of each network device and
 * batch-inserts them into INIT_TEMP_BTSO_NET_SUB_DATA. For each device uuid, one GET lists its
 * interfaces. Each interface's name and id build a moPath, and one further GET per metric fetches
 * its value. Only interfaces with all eight values become rows.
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

public class bNetMain {
	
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
	 * 接口详细数据
	 * */
	public static String getBtsoNetDetail(){
		String date = extractMain.getStringToday();
		String tabname = "INIT_TEMP_BTSO_NET_SUB_DATA";
		String subid = "";								//-接口id
		String subname = "";							//-接口名
		String uuid = "";								//-唯一标识
		String moPath = "";								//-拼接后缀  	------------ 接口参数2
		String[] names ={"ifOutOctets","ifInOctets","ifOutPercent","ifInPercent","ifOutDiscards","ifInDiscards","ifOutErrors","ifInErrors"};
		List<Map<String, String>> plist = new ArrayList<Map<String, String>>();
		//查询所有类
		List<LinkedHashMap<String, String>> list = hdDao.geteventId(btsoDefinition.getclassname2);
		List<HashMap<Integer, String>> list2 = new ArrayList<HashMap<Integer, String>>() ;
		try {
			 //循环添加
			for (int i=0;i<list.size();i++) {
				// Per-device try: a failure on one device abandons the rest of that device but
				// keeps rows already collected and moves on to the next uuid.
				try {
				uuid = list.get(i).get("uuid");
				String reback = btsoMain.getGet(clientIp+":"+clientPort+"/query/mo/NetworkDeviceInterfaceScalar?where=uuid='"+uuid+"'"); 
				List<LinkedHashMap<String, Object>> detailList = JsonUtil.parseJSON2List(reback);
				//遍历每一个接口
				for (int j=0;j<detailList.size();j++){
					LinkedHashMap<String, Object> rebackmap = detailList.get(j);
					subid = "";
					subname = "";
					List<LinkedHashMap<String, Object>> qualifiers = (List<LinkedHashMap<String, Object>>) rebackmap.get("qualifiers");
					for(int k=0;k<qualifiers.size();k++){
						// Appending "" turns a missing name or value into the text "null" instead
						// of throwing.
						String name = qualifiers.get(k).get("name")+"";
						if("name".equals(name)){
							String value = qualifiers.get(k).get("value")+"";
							subname= btsoMain.getvalue(value);
						}else if("id".equals(name)){
							String value = qualifiers.get(k).get("value")+"";
							subid= btsoMain.getvalue(value);
						}
					} 
					// Double quotes appear URL-encoded as %22; with subid 3, subname eth0 and uuid
					// u1 this yields
					// %22NetworkDeviceInterfaceScalar.id=%223%22,name=%22eth0%22,uuid=%22u1%22%22.
					moPath = "%22NetworkDeviceInterfaceScalar.id=%22"+subid+"%22,name=%22"+subname+"%22,uuid=%22"+uuid+"%22%22";
					
					HashMap<String,String> pMap= new HashMap<String,String>();
					pMap.put("uuid",uuid);
					pMap.put("subid",subid);
					pMap.put("datetime",date);
					for(int m=0;m<names.length;m++){//8个指标
							String url = clientIp+":"+clientPort+"/metrics/Metrics.moPath="+moPath+",name=%22";
							url = url+names[m];
							url = url + "%22?fresh=1860";
					String s = btsoMain.getGet(url);
							LinkedHashMap<String,String> netdatamap = JsonUtil.parseJSON2Map(s);
							String value = btsoMain.getvalue( netdatamap.get("value"));
							// A value returned as the text "null" is left out, which keeps the map
							// below 11 entries and so drops the interface.
							if(!"null".equals(value)){
								pMap.put(names[m], value);
							}
						}
					
					//三个固定字段加全部8个指标都取到才入库
					if(pMap.size()==11){
						plist.add(pMap);
					}
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			hdDao.insertBatchData(plist,tabname);
			plist.clear();
			
			
			}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Returns "1" even when requests or the insert failed.
		return "1";
	}

	static public void main(String[] args) {
			// Start and end timestamps bracket the run so its duration shows on the console.
			System.out.println("stary===="+extractMain.getStringToday());
			getBtsoNetDetail();		
			System.out.println("stop====="+extractMain.getStringToday());
 
		}
}
