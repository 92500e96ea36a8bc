/*
 * Reads a comma-separated config file into row maps and groups the rows by their "groupid" column,
 * keeping each group's rows in file order; MySumTb takes the result and processes it one group at
 * a time.
 */
package cn.com.valleDex.manage.util.MyDeal;

import cn.com.brisarex.file.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DealWithConfig {

	public static Map<String, List<LinkedHashMap<String, String>>> getCongFigByGroup(String filePath) {
		Map<String, List<LinkedHashMap<String, String>>> pMap = new HashMap<String, List<LinkedHashMap<String, String>>>();
		try{
			// If reading fails, the exception is printed and whatever was grouped so far is
			// returned, which may be an empty map. Rows without a groupid value all go under the
			// null key.
			List<LinkedHashMap<String,String>> configList = FileUtil.readFile(filePath, ",");
			for(LinkedHashMap<String,String> dMap : configList){
				String groupId = dMap.get("groupid");
				if(pMap.containsKey(groupId)){
					List<LinkedHashMap<String,String>> currentList = pMap.get(groupId);
					currentList.add(dMap);
					pMap.put(groupId, currentList);
				}else{
					List<LinkedHashMap<String,String>> tempList = new ArrayList<LinkedHashMap<String,String>>();
					tempList.add(dMap);
					pMap.put(groupId, tempList);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return pMap;
	}

	public static void main(String[] args) {
		System.out.println(getCongFigByGroup(args.length > 0 ? args[0] : "F://MYIO/BASE_E_SE404YFBT_77.csv"));
	}
}
