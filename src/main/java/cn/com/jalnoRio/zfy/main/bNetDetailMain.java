/*
 * Fetches the network device list with one GET, flattens each device's qualifiers and properties
 * into a numbered field map, and hands all the maps to dataExtraDao.insertorupdatesql together
 * with the insert and update statements from btsoDefinition. Values are read by matching entry
 * names, so their order in the reply does not matter, and any field a device lacks is stored as an
 * empty string.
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

public class bNetDetailMain {
	
	private static dataExtraDao hdDao = new dataExtraDao(); 

	/**
	 * 网络设备详细信息
	 * */
	public static String getBtsoNetworkDetail(){
		String tabname = "init_temp_BTSO_NETWORK";
		
		String name = "";
		String classname = "";
		String uuid = "";
		String domain = "";
		String grade = "";
		String manufacturer = "";
		String devicename = "";
		String descr = "";
		String devicetype = "";
		String systemoid = "";
		String ip = "";
		
		List<Map<Integer,String>> plist = new ArrayList<Map<Integer,String>>();
		List<Map<Integer,String>> dimlist = new ArrayList<Map<Integer,String>>();
		
		try {
			String s = btsoMain.getGet(btsoDefinition.clientIp + ":" + btsoDefinition.clientPort + "/" + btsoDefinition.networks);
			List<LinkedHashMap<String,Object>> list = JsonUtil.parseJSON2List(s);
			for (int i=0;i<list.size();i++){
				LinkedHashMap<String ,Object> map = list.get(i);
				// Cleared for each device so values never carry over from the previous device when
				// a qualifier or property is missing.
				name = ""; uuid = ""; domain = ""; grade = ""; manufacturer = "";
				devicename = ""; descr = ""; devicetype = ""; systemoid = ""; ip = "";
				// String concatenation turns a missing className into the text "null" rather than
				// a null value.
				classname = ""+map.get("className");
				// Cast without a check; a device without qualifiers throws at size(), which jumps
				// to the catch and drops the whole batch, including devices already processed.
				List<LinkedHashMap<String ,Object>> qualifiers = (List<LinkedHashMap<String, Object>>) map.get("qualifiers");
				
				LinkedHashMap<Integer,String> dimmap = new LinkedHashMap<Integer,String>();
				dimmap.put(1, "");
				dimmap.put(2, "");
				dimmap.put(3, "");
				dimmap.put(4, "");
				dimmap.put(5, "");
				dimmap.put(6, "");
				for(int j=0;j<qualifiers.size();j++){
					LinkedHashMap<String ,Object> pmap = qualifiers.get(j);
					if("name".equals(pmap.get("name"))){
						// The value is cast to String before getvalue, so a non-string value
						// raises ClassCastException and ends the run the same way.
						name = btsoMain.getvalue((String) pmap.get("value"));//=name
						dimmap.put(8, name);
					}else if("uuid".equals(pmap.get("name"))){
						uuid = btsoMain.getvalue((String) pmap.get("value"));//=uuid
						dimmap.put(7, uuid);
					}
				}
				dimlist.add(dimmap);
				List<LinkedHashMap<String ,Object>> properties = (List<LinkedHashMap<String, Object>>) map.get("properties");
				for(int j=0;j<properties.size();j++){
					LinkedHashMap<String ,Object> pmap = properties.get(j);
					if("domain".equals(pmap.get("name"))){
						domain = btsoMain.getvalue((String) pmap.get("value"));//=domain
					}else if("grade".equals(pmap.get("name"))){
						grade = btsoMain.getvalue((String) pmap.get("value"));//=grade
					}else if("ip".equals(pmap.get("name"))){
						ip = btsoMain.getvalue((String) pmap.get("value"));//=ip
					}else if("manufacturer".equals(pmap.get("name"))){
						manufacturer = btsoMain.getvalue((String) pmap.get("value"));//=manufacturer
					}else if("deviceName".equals(pmap.get("name"))){
						devicename = btsoMain.getvalue((String) pmap.get("value"));//=deviceName
					}else if("descr".equals(pmap.get("name"))){
						descr = btsoMain.getvalue((String) pmap.get("value"));//=descr
					}else if("deviceType".equals(pmap.get("name"))){
						devicetype = btsoMain.getvalue((String) pmap.get("value"));//=deviceType
					}else if("systemOID".equals(pmap.get("name"))){
						systemoid = btsoMain.getvalue((String) pmap.get("value"));//=systemOID
					}
				}
				// Keys 1 to 11 are each used once; the numbers, not insertion order, identify the
				// fields to insertorupdatesql, so renumbering moves a value into another slot.
				HashMap<Integer,String> pmap = new HashMap<Integer,String>();
				pmap.put(4,name);
				pmap.put(3, classname);
				pmap.put(10, uuid);
				pmap.put(11, domain);
				pmap.put(6, grade);
				pmap.put(9, ip);
				pmap.put(2, manufacturer);
				pmap.put(5, devicename);
				pmap.put(8, descr);
				pmap.put(7, devicetype);
				pmap.put(1, systemoid);
				plist.add(pmap);
			}
			// Called once after all devices, with every row at once; an exception anywhere earlier
			// skips it.
			hdDao.insertorupdatesql(btsoDefinition.insertNetDetail,btsoDefinition.updateNetDetail, plist);
			plist.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

		static public void main(String[] args) {
			getBtsoNetworkDetail();
		}
}
