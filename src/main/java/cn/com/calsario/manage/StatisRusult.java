/*
 * Builds the parameter map for one statistics node and runs it through one of two analysis
 * adapters, then reads back the output those runs leave behind. Both run methods parse the node
 * XML with StatisInputUtil.readBaseParameter and add an "outputFile" path made from the node id.
 * execuDataProcess passes the map to execuArithmetic.StatisAdapter, while execuArithmetic passes
 * it as JSON to execuRArithmetic.MainAdapter. getRusultTree reads the same per-node result XML
 * files and flattens them into id/pid rows for DTree. getFileDataList turns a comma-separated text
 * file with a header line into JSON rows.
 */
package cn.com.calsario.manage;

import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.welraro.tree.DTree;
import cn.com.calsario.execuArithmetic;

import cn.com.brisarex.ParserXmlFile;
import com.gr.common.rlang.execuRArithmetic;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StatisRusult {
	/**
	 * Being static synchronized, every call locks on the class, so only one run goes through
	 * StatisAdapter at a time; "0" is returned if the adapter throws.
	 */
	public static synchronized String execuDataProcess(String nodeId,String nodeXml){//执行统计算法
		String result = "0";
		LinkedHashMap<String,String> lmap = dealStatisParam(nodeId,nodeXml);
		try{
			lmap.put("runMode", "1");
			result = execuArithmetic.StatisAdapter(lmap);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	public static String execuArithmetic(String nodeId,String nodeXml){
		int result = 0;
		LinkedHashMap<String,String> lmap = dealStatisParam(nodeId,nodeXml);
		// The XML argument is overwritten with the JSON of the merged map, so MainAdapter receives
		// JSON rather than the original node XML.
		nodeXml = JsonUtil.Map2JSON(lmap);
		try{
			result = execuRArithmetic.MainAdapter(0,nodeXml);
		}catch(IOException e){
			e.printStackTrace();
		}
		return String.valueOf(result);
 	}
	
	/**
	 * The "outputFile" key added here is the same path that getRusultTree later reads for this
	 * node.
	 */
	private static LinkedHashMap<String,String> dealStatisParam(String nodeId,String nodexml){//整合JS与R其它参数
		LinkedHashMap<String,String> lmap = StatisInputUtil.readBaseParameter("0",nodexml);
		lmap.put("outputFile",getRusultFileName(nodeId));
		return lmap;
	}
	
	public static String getRusultTree(String treeName,String nodeIds){//获取目录树
		String dTree = "";
		// The ids are comma-separated; each one's result file adds its groups to the same tree.
		String[] nodeIdArr = nodeIds.split(",");//存于同一大目录nodeId
		String resultFile = "";
		ParserXmlFile xml = new ParserXmlFile();
		List treeDataLi = new ArrayList();
		// Top-level group ids start at 10 and keep counting across all nodes, so groups from
		// different nodes do not share an id; j numbers the children within a group.
		int i = 10;
		int j = 1;
		String id = "";
		String pid = "";
		String name = "";
		String url = "";
		String target = "";
		String title = "";
		for(String nodeId:nodeIdArr){
			resultFile = getRusultFileName(nodeId);
			// The result file is grouped by its "algoName" values; each key becomes a root entry
			// and its list holds that group's element maps.
			Map<String,List> map = xml.getXmlFileList("algoName", resultFile);
			if(!StringUtil.isNull(map)){
				for(String st:map.keySet()){
					Map<String,String> rmap = new HashMap<String,String>();
					rmap.put("id", String.valueOf(i));
					// A pid of "-1" makes the group a root entry in the tree.
					rmap.put("pid",  "-1");
					rmap.put("name", st);
					List<Map> dataLi = map.get(st);
					j = 1;
					treeDataLi.add(rmap);
					for(Map<String,String> xmap:dataLi){
						Map<String,String> smap = new HashMap<String,String>();
						id = "";
						pid = "";
						name = "";
						url = "";
						target = "";
						title = "";
						// A child id is the group id with the child number appended, e.g. group 10
						// has children "101" and "102", and the next group 11 has "111".
						id = String.valueOf(i) + String.valueOf(j);
						pid = String.valueOf(i);
						name = xmap.get("eleName");
						// Optional attributes that are absent stay as the empty strings set just
						// above, so a value never carries over from the previous element.
						if(xmap.containsKey("eleSubFile")) url = xmap.get("eleSubFile");
						if(xmap.containsKey("eleType")) target = xmap.get("eleType");
						if(xmap.containsKey("subFileType")) title = xmap.get("subFileType");
						smap.put("id", id);
						smap.put("pid", pid);
						smap.put("name", name);
						smap.put("url", url);
						smap.put("title", title);
						smap.put("target", target);
						treeDataLi.add(smap);
						j++;
					}
					i++;
				}
			}
		}
		DTree dt = new DTree();
		dTree = dt.getDtreeStr1(treeName, "结果目录", treeDataLi);
		return dTree;
	}
	
	private static String getRusultFileName(String nodeId){
		// For example, node id "5" maps to appHome + "/statistics/RresultFile/T5.xml".
		return PlatformPar.appHome+"/statistics/RresultFile/"+"T"+nodeId+".xml";
	}
	
	public static String getFileDataList(String fileName){//获取fileName的内容
		String data = "";
		// An empty string is returned when StringUtil.isNull rejects the name.
		if(!StringUtil.isNull(fileName)){
			List<LinkedHashMap<String,String>> dli = readFile(fileName,",");
			data = JsonUtil.listToString(dli);
		}
		return data;
	}
	
	/**
	 * The first line gives the column names in lower case and every later line becomes one map in
	 * column order. Double quotes are stripped before splitting, and split with -1 keeps trailing
	 * empty fields. For example, header "A,B" and row "\"1\"," give {a=1, b=}.
	 */
	private static List<LinkedHashMap<String,String>> readFile(String fileName,String colSplit){
		List<LinkedHashMap<String,String>> dataLi = new ArrayList<LinkedHashMap<String,String>>();
		FileInputStream fin = null;
		BufferedReader inn = null;
		try{
			fin=new FileInputStream(fileName);
			inn = new BufferedReader(new InputStreamReader(fin,PlatformPar.charset));
			String line ="";
			int i = 0;
			String[] colArr = null;
			String[] dataArr = null;
			while((line = inn.readLine()) != null){//第一行为字段行
				dataArr = null;
				line = line.replaceAll("\"", "");//去除双引号
				if(i != 0){
					LinkedHashMap<String,String> rowm = new LinkedHashMap<String,String>();
					dataArr = line.split(colSplit, -1);
					for(int m = 0;m < colArr.length;m++){
						rowm.put(colArr[m],dataArr[m]);
					}
					dataLi.add(rowm);
				}else{
					colArr = line.toLowerCase().split(colSplit);//字段名转小写
				}
				i++;
			}//end while
			inn.close();
			fin.close();
			return dataLi;
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try{
				if(inn != null) inn.close();
				if(fin != null) fin.close();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		// Reached only after an exception, in which case the rows read before the failure are
		// returned.
		return dataLi;
	}
	
	public static void main(String[] args) throws Exception{
	}
}
