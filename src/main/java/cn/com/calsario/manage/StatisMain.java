/*
 * Static facade that turns flow-editor requests into StatisDao calls and returns plain strings.
 * These are ids, counts, "0"/"1" flags, or text and JSON passed through StringUtil.encode. It
 * creates, edits, loads and deletes flows, inserts node parameters, and lists external tables,
 * columns and sample rows. runTaskByFlowId walks a flow's task nodes and dispatches each to
 * StatisRusult. All calls share one StatisDao instance.
 */
package cn.com.calsario.manage;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.welraro.tree.JQTree;
import cn.com.calsario.dao.StatisDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class StatisMain {

	private static StatisDao sdao=new StatisDao();
	
	public static String getWFAlgoJQTree(String userId){
		HashMap<Integer,String> pmap=new HashMap<Integer,String>();
		pmap.put(1, userId);
		ArrayList<LinkedHashMap<String, String>> li=sdao.getWFAlgoItem(pmap);
		// The algorithm items bound to the user are converted to a tree string rooted at 0.
		return JQTree.getJQtreeStr(0, li);
	}
	
	/**
	 * 
	 * @param flowId
	 * @param flowName
	 * @param flowDesc
	 * @param flowXml
	 * @param userId
	 * @param typeId
	 * @return
	 */
	public static String addFlow(String flowId,String flowName,String flowDesc,String flowXml,String userId,String typeId){
		// A blank id takes the next id from the DAO, and a blank name defaults to 工作流 plus the id,
		// e.g. id 12 gives 工作流12. The id is returned whatever insertFlow reports.
		if(StringUtil.isNull(flowId))flowId=getFlowId();
		HashMap<Integer,String> pmap=new HashMap<Integer,String>();
		pmap.put(1, flowId);
		if(StringUtil.isNull(flowName))flowName="工作流"+flowId;
		pmap.put(2, flowName);
		if(StringUtil.isNull(flowDesc))flowDesc="";
		pmap.put(3, flowDesc);
		pmap.put(4, flowXml);
		pmap.put(5, userId);
		pmap.put(6, typeId);
		sdao.insertFlow(pmap);
		return flowId;
		
	}
	
	/**
	 * 
	 * @param flowName
	 * @param flowXml
	 * @param flowId
	 * @return
	 */
	public static String editFlow(String flowName,String flowXml,String flowId){
		// A blank id returns "" without updating. Keys 1 to 3 hold name, XML and id, the order the
		// editFlow statement binds.
		if(StringUtil.isNull(flowId))return "";
		HashMap<Integer,String> pmap=new HashMap<Integer,String>();
		
		pmap.put(1, flowName);
		pmap.put(2, flowXml);
		pmap.put(3, flowId);
		sdao.editFlow(pmap);
		return flowId;
	}
	
	public static String delFlowById(String flowId){
		String str="0";
		HashMap<Integer,String> pmap=new HashMap<Integer,String>();
		pmap.put(1, flowId);
		int n=sdao.deleteFlow(pmap);
		// Returns "1" when the transactional delete reports a positive count, otherwise "0".
		if(n>0){
			str="1";
		}
		return str;
	}
	
	public static String loadFlowById(String flowId){
		String str="";
		
		HashMap<Integer,String> pmap=new HashMap<Integer,String>();
		pmap.put(1, flowId);
		str=sdao.loadFlowData(pmap);
		return StringUtil.encode(str);
	}
	
	public static String setFlowTaskById(String flowId,String flowName){

		return String.valueOf(sdao.setFlowTask(flowId,flowName));
	}
	
	/**
	 * 
	 * @param flowId
	 * @param nodeId
	 * @return
	 */
	public static String loadNodeParam(String flowId,String nodeId){
		HashMap<Integer,String> pmap=new HashMap<Integer,String>();
		pmap.put(1, flowId);
		pmap.put(2, nodeId);
		LinkedHashMap<String,String> rmap=sdao.nodeParam(pmap);
		// Only values of existing keys are replaced, so the map's structure does not change while
		// its keySet is iterated.
		for(String st:rmap.keySet()){
			rmap.put(st, StringUtil.encode(rmap.get(st)));
		}
		return JsonUtil.mapToString(rmap);
	}
	
	private static String getFlowId(){
		return sdao.getFlowNextId();
	}
	
	public static  String getOutDbSysTable(){
		String str="";
		String cmment="";
		int i=0;
		LinkedHashMap<String,String> lm=sdao.outDbTableVeiw();
		String regExpStr="[\\s|\\#|\\%|\\$|\\&|\\'|\\@|\\+|\\*|\\?|\\(|\\)|\\[|\\]|<|>|/|^|!|;|,|=|~|\"]";
		// Builds "code=comment" pairs joined by ';'. Tables A (comment "Sales data") and B (no
		// comment) give A=Salesdata;B=B, because whitespace is stripped and an empty comment falls
		// back to the code.
		for(String cd:lm.keySet()){
			if(i>0)str+=";";
			cmment=StringUtil.delSpecialStr(lm.get(cd), regExpStr, "");
			if(StringUtil.isNull(cmment))cmment=cd;
			str+=cd+"="+cmment;
			i++;
		}
		return StringUtil.encode(str);
	}
	
	public static String delNodeParamByFlowId(String flowId){
		HashMap<Integer,String> pmap=new HashMap<Integer,String>();
		pmap.put(1, flowId);
		return sdao.deleteNode(pmap)+"";
	}
	
	
	/**
	 * 
	 * @param flowId
	 * @param nodeId
	 * @param nodeName
	 * @param algoCd
	 * @param seqno
	 * @param nodeXml
	 * @param styleXml
	 * @return
	 */
	public static String insertWFNode(String flowId,String nodeId,String nodeName,String algoCd,String seqno,String nodeXml,String styleXml){
		HashMap<Integer,String> pmap=new HashMap<Integer,String>();
		pmap.put(1, flowId);
		pmap.put(2, nodeId);
		pmap.put(3, nodeName);
		pmap.put(4, algoCd);
		pmap.put(5, seqno);
		pmap.put(6, nodeXml);
		pmap.put(7, styleXml);
		return sdao.insertNode(pmap)+"";
	}
	
	public static  String getOutDbSysTableCols(String tableName){
		String str="";
		String cmment="";
		int i=0;
		HashMap<Integer,String> pmap=new HashMap<Integer,String>();
		pmap.put(1, tableName);
		// Key 1 binds the table name to system statement 6002. The result is keyed by column, with
		// comment values.
		LinkedHashMap<String,String> lm=sdao.outDbTableVeiwCols(pmap);
		for(String st:lm.keySet()){
			if(i>0)str+=";";
			cmment=StringUtil.delSpecialStr(lm.get(st), null, "");
			if(StringUtil.isNull(cmment))cmment=st;
			str+=st+"="+cmment;
			i++;
		}
		
		return StringUtil.encode(str);
	}
	
	/**
	 * 
	 * @param tableName
	 * @return
	 */
	public static  String getOutDbTableColJson(String tableName){
		HashMap<Integer,String> pmap=new HashMap<Integer,String>();
		pmap.put(1, tableName);
		String str="";
		// Uses the metadata overload keyed by name, so the JSON holds one cd/tp/nm/pk object per
		// column.
		List<LinkedHashMap<String,String>> dataLi=sdao.outDbTableVeiwCols(tableName);
		str=JsonUtil.listToString(dataLi);
		dataLi=null;
		return StringUtil.encode(str);
	}
	
	/**
	 * 
	 * @param tableName
	 * @return
	 */
	public static String getOutTableDataLi(String tableName){
		String data="";
		// A blank name returns "". An unknown name returns the JSON of an empty list, and this
		// result is not encoded.
		if(!StringUtil.isNull(tableName)){
			HashMap<Integer,String> pmap=new HashMap<Integer,String>();
			pmap.put(1, tableName);
			List<LinkedHashMap<String,String>> dli=sdao.outTableData(pmap);
			data=JsonUtil.listToString(dli);
		}
		return data;
	}
	
	/**
	 * 
	 * @param flowId
	 * @return
	 */
	public static String runTaskByFlowId(String flowId){
		String flg="0";
		HashMap<Integer,String> pmap=new HashMap<Integer,String>();
		pmap.put(1, flowId);
		List<LinkedHashMap<String,String>> nodeLi=sdao.getTaskNodes(pmap);
		String nodeid="",typeid="",nodeXml="",nflg="";
		int i=0;
		for(LinkedHashMap<String,String> nmap:nodeLi){
			typeid=nmap.get("typeid");
			nodeid=nmap.get("nodeid");
			nodeXml=nmap.get("nodexml");
			// Nodes without XML are skipped entirely and do not count toward i.
			if(StringUtil.isNull(nodeXml))continue;
			// Type "3" goes to execuDataProcess and every other type to execuArithmetic. typeid
			// must be non-null.
			if(typeid.equals("3")){
				nflg=StatisRusult.execuDataProcess(nodeid, nodeXml);
			}else{
				nflg=StatisRusult.execuArithmetic(nodeid, nodeXml);
			}
			// The first executed node sets flg, and later nodes overwrite it only while it is "1".
			// Results 1, 0, 1 therefore give "0", and a flow with no runnable nodes gives "0".
			if(i==0 || flg.equals("1"))flg=nflg;//任一节点失败则流程失败
			i++;
		}
		
		return flg;
	}
	
	public static void main(String[] args) {
		String str="559";
		
		System.out.println(StringUtil.decode(getOutDbTableColJson("MID_H_QSTZ")));
	}

}
