/*
 * Builds data for a force-directed network view from NetFroceDao queries: an item tree, a node
 * description, and the JSON for one item. getNetData reads categories, nodes and links in that
 * order. It replaces each node's category name with its index in the legend and groups the nodes
 * by nlevel. It also turns each link's source and target ids into positions in the flat node list,
 * then serializes all four parts with JsonUtil. All three methods share one static DAO. On an
 * exception the stack trace is printed and an empty string is returned.
 */
package cn.com.talritia;

import cn.com.brisarex.ListMapUtil;
import cn.com.brisarex.string.JsonUtil;
import cn.com.talritia.dao.NetFroceDao;
import cn.com.welraro.tree.EUITree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NetFroceMain {
	/**
	 * One shared instance serves the instance queries, while getForceNodeDesc is static and is
	 * called through the class.
	 */
	private static NetFroceDao dao = new NetFroceDao();
	/**
	 * 功能：获取多组力导项目
	 * 参数： @return
	 * 返回： String
	 */
	public static String getItemTree() {
		// Stays empty if the query or the tree build throws.
		String tree="";
		try{
			List<LinkedHashMap<String, String>> dataList = dao.getFroceItem();
			// getFroceItem gives every row a PID of 0, which matches the "0" passed here.
			tree = EUITree.getEUItreeStr("0", null, dataList);
		}catch(Exception e){
			e.printStackTrace();
			
		}
		
		return tree;
	}
	/**
	 * 功能：获取力导节点的描述
	 * 参数： @param itemid
	 * 参数： @param nodeid
	 * 参数： @return
	 * 返回： String
	 */
	public static String getNodeDesc(String itemid,String nodeid) {
		return NetFroceDao.getForceNodeDesc(itemid,nodeid);
	}
	/**
	 * 功能：获取节点及数据
	 * 参数： @param itemId
	 * 参数： @return
	 * 返回： String
	 */
	public static String getNetData(String itemId) {
		String json="";
		try{
			// Categories come ordered by their lowest node level, and a category's position in
			// legend becomes its index.
			List<LinkedHashMap<String,String>> categories = dao.getFroceCategory(itemId);
			List<String> legend = new ArrayList<String>();
			for(LinkedHashMap<String,String> rmap:categories){
				// Names are trimmed so that the exact-match indexOf below finds node categories,
				// which are trimmed too.
				legend.add(rmap.get("name").trim());
			}
			List<LinkedHashMap<String, String>> data = dao.getFroceNodes(itemId);
			int categoryIdex =0;
			String category ="";
			String level="";
			// A LinkedHashMap keeps the levels in first-seen order, which follows the node query's
			// ordering.
			LinkedHashMap<String,List<LinkedHashMap<String,String>>> leveldata =  new LinkedHashMap<String,List<LinkedHashMap<String,String>>>();
			for(LinkedHashMap<String, String> rmap:data){
				category = rmap.get("category").trim();
				categoryIdex = legend.indexOf(category);
				// A category missing from legend gets indexOf -1 and is stored as "-1". The row
				// changes in place, so data and leveldata see the same value.
				rmap.put("category", String.valueOf(categoryIdex));
				level=rmap.get("nlevel");
				if(!leveldata.containsKey(level)){
					List<LinkedHashMap<String,String>> subLi =  new ArrayList<LinkedHashMap<String,String>>();
					leveldata.put(level, subLi);
				}
				// For example, nodes at levels 1, 1 and 2 give {"1":[n1,n2],"2":[n3]}.
				leveldata.get(level).add(rmap);
			}
			String source_id = "";
			String target_id = "";
			// A single criterion map is reused, and each put replaces its id before the lookup.
			Map<String,String> smap = new HashMap<String,String>();
			List<LinkedHashMap<String, String>> links = dao.getNodesLink(itemId);
			for(LinkedHashMap<String, String> rmap:links){
				source_id = rmap.get("source_id");
				smap.put("id", source_id);
				// The position is taken in the flat data list, not in leveldata.
				rmap.put("source", String.valueOf(ListMapUtil.getListSubRowIndex(smap, data)));
				target_id = rmap.get("target_id");
				smap.put("id", target_id);
				rmap.put("target", String.valueOf(ListMapUtil.getListSubRowIndex(smap, data)));
			}
			Map<String,Object> rmap = new HashMap<String,Object>();
			rmap.put("legend", legend);
			rmap.put("data", leveldata);
			rmap.put("links", links);
			rmap.put("categories", categories);
			json = JsonUtil.mapToString(rmap);
			// The four keys legend, data, links and categories form the JSON payload.
			return json;
		}catch(Exception e){
			e.printStackTrace();
		}
		return json;
	}

	public static void main(String[] args) {
		// Prints the network JSON for item "1".
		System.out.println(getNetData("1"));
	}
}
