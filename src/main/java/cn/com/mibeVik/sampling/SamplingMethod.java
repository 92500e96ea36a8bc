/*
 * Draws a sample of rows from a source table, driven by a numeric sample type and a string
 * configuration map. assignSampMethod sends types 0 and 1 to a path that either picks random row
 * indexes or takes the first rows in a configured order, and type 2 to stratified paths. The
 * stratified paths load every row, group the row indexes by the joined values of the groupsel
 * fields, and then choose indexes per group. Each path resolves the table through the shared
 * static DAO, counts its records and loads rows, then maps the chosen indexes back to rows with
 * ListMapUtil.getSubList.
 */
package cn.com.mibeVik.sampling;

import cn.com.brisarex.ListMapUtil;
import cn.com.brisarex.math.CalcuUtil;
import cn.com.brisarex.string.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 抽样方法业务处理类
 * @Title: SamplingMethod.java
 * @Package cn.com.mibeVik.sampling
 */
public class SamplingMethod {
	/**
	 * Single DAO shared by all instances; every sampling path calls getSourceTableNm, then
	 * getRecodeNum, then getPageTableData on it in that order.
	 */
	private static SamplingDAO sdao = new SamplingDAO();
	
	/**
	 * Comma used both to split configured field lists and as the delimiter in the duplicate-check
	 * string built by getRandomRecordNumb.
	 */
	private static String parmStrSplit = ",";
	
	/**
	 * Appended after each group field value so that the values ("a","bc") and ("ab","c") give the
	 * distinct keys "a#bc#" and "ab#c#".
	 */
	private static String groupCombineSplit = "#";
	
	/**
	 * 分配抽样方法
	 * @param sampleType
	 * @param lmap 配置信息
	 * @return
	 */
	public List<LinkedHashMap<String, String>> assignSampMethod(String sampleType, LinkedHashMap<String, String> lmap){
		// A non-numeric sampleType throws NumberFormatException here; numeric values other than 0,
		// 1 and 2 match no case and return the empty list.
		int sampleTypeInd = Integer.parseInt(sampleType);
		List<LinkedHashMap<String, String>> datalist = new ArrayList<LinkedHashMap<String,String>>();
		switch (sampleTypeInd) {
		case 0:
			//简单随机抽样
			datalist = getNoGroupSample(lmap, 1, "stype0_num");
			break;
		case 1:
			//系统抽样
			datalist = getNoGroupSample(lmap, 2, "stype1_num");
			break;
		case 2:
			//分层抽样
			datalist = getGroupSample(lmap);
			break;
		}
		return datalist;
	}
	
	/**
	 * 简单随机抽样，系统抽样
	 * @param lmap
	 * @param type
	 * @param stepNumKey
	 * @return
	 */
	private List<LinkedHashMap<String, String>> getNoGroupSample(LinkedHashMap<String, String> lmap, int type, String stepNumKey){
		List<LinkedHashMap<String, String>> datalist = new ArrayList<LinkedHashMap<String,String>>();
		String seq_cd = lmap.get("seq_cd");
		// With no seq_cd the rows are picked at random; otherwise they are ordered and the first
		// sampleN are taken.
		if(StringUtil.isNull(seq_cd)){
			datalist = getNoGroupSampleByRandom(lmap, type, stepNumKey);
		}else{
			datalist = getNoGroupSampleByOrder(lmap, type, stepNumKey);
		}
		return datalist;
	}
	
	/**
	 * 确定排序字段，按排序字段取前若干条
	 * @param lmap
	 * @param type
	 * @param stepNumKey
	 * @return
	 */
	private List<LinkedHashMap<String, String>> getNoGroupSampleByOrder(LinkedHashMap<String, String> lmap, int type, String stepNumKey){
		List<LinkedHashMap<String, String>> datalist = new ArrayList<LinkedHashMap<String,String>>();
		String tableName = lmap.get("tableName");
		String condtion = lmap.get("condtion");
		// The DAO's returned name replaces the configured one, and the later count and row queries
		// use it.
		tableName = sdao.getSourceTableNm(tableName, condtion);
		//获取记录总数
		String recodeNum = sdao.getRecodeNum(tableName); 
		// A missing count is read as zero, which makes the sample size zero for both types.
		if(StringUtil.isNull(recodeNum)){
			recodeNum = "0";
		}
		//抽取数量
		int sampleN = getSampleNByType(recodeNum, lmap.get(stepNumKey), type);
		//排序语句
		String seqens = getSeqensSql(lmap);
		// Fetches only the first sampleN rows in the order given by seqens.
		datalist = sdao.getPageTableData(tableName, "", seqens, sampleN);
		return datalist;
	}
	
	/**
	 * 未指定排序字段，随机抽取
	 * @param lmap
	 * @param type
	 * @param stepNumKey
	 * @return
	 */
	private List<LinkedHashMap<String, String>> getNoGroupSampleByRandom(LinkedHashMap<String, String> lmap, int type, String stepNumKey){
		List<LinkedHashMap<String, String>> datalist = new ArrayList<LinkedHashMap<String,String>>();
		List<LinkedHashMap<String, String>> splitDataList = new ArrayList<LinkedHashMap<String,String>>();
		String tableName = lmap.get("tableName");
		String condtion = lmap.get("condtion");
		tableName = sdao.getSourceTableNm(tableName, condtion);
		//获取记录总数
		String recodeNum = sdao.getRecodeNum(tableName); 
		if(StringUtil.isNull(recodeNum)){
			recodeNum = "0";
		}
		//抽取数量
		int sampleN = getSampleNByType(recodeNum, lmap.get(stepNumKey), type);
	
		// Loads every row (limit equals the record count) so the random pick can be done in memory
		// on list indexes.
		datalist = sdao.getPageTableData(tableName, "", "", Integer.parseInt(recodeNum));
		//随机抽取
		splitDataList = splitDataByRandom(datalist, sampleN);
		datalist = null;
		return splitDataList;
	}
	
	/**
	 * 获取排序语句
	 * @param lmap
	 * @return
	 */
	private String getSeqensSql(LinkedHashMap<String, String> lmap){
		// Builds an ordering list with groupsel columns first, then seq_cd, and applies seq_type
		// to every column; groupsel "a,b", seq_cd "c" and seq_type "desc" give " a desc, b desc, c
		// desc".
		String seqens = "";
		String seqcdStr = "";
		//排序方式，asc，desc
		String seqtypeStr = "";
		String groupselStr = "";
		//增加分组字段到排序语句中
		if(lmap.containsKey("groupsel")){
			groupselStr = lmap.get("groupsel");
			if(!StringUtil.isNull(groupselStr)){
				seqcdStr = groupselStr;
			}
		}
		if(lmap.containsKey("seq_cd")){
			if(!StringUtil.isNull(seqcdStr)){
				seqcdStr = seqcdStr + ",";
			}
			seqcdStr = seqcdStr + lmap.get("seq_cd");
		}
		//未选择排序字段则不构建排序语句
		if(StringUtil.isNull(seqcdStr)){
			return seqens;
		}
		if(lmap.containsKey("seq_type")){
			seqtypeStr = lmap.get("seq_type");
		}
		String[] seqcdArr = seqcdStr.split(parmStrSplit);
		//解析序列配置字段
		for(int i=0;i<seqcdArr.length;i++){
			if(i>0){
				seqens = seqens + ",";
			}
			//避免字段名为数据库关键字，因此加空格
			seqens = seqens + " "+seqcdArr[i] + " ";
			if(!StringUtil.isNull(seqtypeStr)){
				seqens = seqens + seqtypeStr;
			}
		}
		return seqens;
	}
	
	/**
	 * 获取自定义抽取数
	 * @param recodeNum
	 * @param userSetNum
	 * @param type
	 * @return
	 */
	private int getSampleNByType(String recodeNum, String userSetNum, int type){
		// Type 1 builds the text "count*percent/100", lets CalcuUtil evaluate it, rounds up and
		// caps at the count: 95 records at 10 gives 9.5, then 10. Any other type takes
		// min(userSet, count): 95 records with 120 requested gives 95.
		int sampleN = 1;
		if(type == 1){
			String sampleNStr = CalcuUtil.calcuExpress(recodeNum+"*"+userSetNum+"/100");
			//向上取整
			sampleN= (int) Math.ceil(Double.valueOf(sampleNStr));
			if(sampleN>Integer.parseInt(recodeNum)){
				sampleN = Integer.parseInt(recodeNum);
			}
		}else{
			int recodeCount = Integer.parseInt(recodeNum);
			int userSetCount = Integer.parseInt(userSetNum);
			if(Integer.parseInt(userSetNum)>Integer.parseInt(recodeNum)){
				sampleN = recodeCount;
			}else{
				sampleN = userSetCount;
			}
		}
		return sampleN;
	}
	
	/**
	 * 随机分割数据List
	 * @param dataList
	 * @param sampleN 拆分数
	 * @return
	 */
	private List<LinkedHashMap<String, String>> splitDataByRandom(List<LinkedHashMap<String, String>> dataList, int sampleN){
		List<LinkedHashMap<String, String>> splitDataList = new ArrayList<LinkedHashMap<String,String>>();
		// The index range comes from the loaded list size, and an empty list returns an empty
		// result without drawing any numbers.
		int recordNum = dataList.size();
		if(recordNum>0){
			List<Integer> randomList = new ArrayList<Integer>();
			// No seed is passed, so repeated calls pick different rows.
			getRandomRecordNumb(sampleN, recordNum, false, 0, randomList);
			splitDataList = ListMapUtil.getSubList(randomList, dataList);
		}
		return splitDataList;
	}

	/**
	 * 随机获取记录索引
	 * @param longSizeValue
	 * @param recordCount
	 * @param hasSeed
	 * @param seed
	 * @param randomList
	 */
	public void getRandomRecordNumb(int longSizeValue, int recordCount, boolean hasSeed, long seed, List<Integer> randomList) {
		// Starting with a comma puts every stored value between two commas, which myIndexOf2 needs
		// to match whole numbers. The loop runs until longSizeValue distinct values are found, so
		// it only ends when longSizeValue is no more than recordCount; callers cap it first.
		String recordNumbs = parmStrSplit;
		int rc = 0;
		Random rand = new Random();
		if (hasSeed) {
			rand.setSeed(seed);
		}
		int limitInt = 0;
		// recordCount is an int, so the bounded branch is used unless it equals Integer.MAX_VALUE;
		// nextInt needs a positive bound, which holds whenever the loop body runs with a nonzero
		// recordCount.
		if (recordCount < Integer.MAX_VALUE) {
			limitInt = Long.valueOf(recordCount).intValue();
		}
		while (rc < longSizeValue) {
			int rval = 0;
			if (recordCount < Integer.MAX_VALUE) {
				rval = rand.nextInt(limitInt);
			} else {
				rval = rand.nextInt();
			}
			// rval大于等于0时为正确
			if (rval < recordCount && rval >= 0) {
				// 前后加分隔符查找, 否则 13和31会误判为已重复
				if (myIndexOf2(recordNumbs, String.valueOf(rval)) <= -1) {
					recordNumbs += String.valueOf(rval) + parmStrSplit;
					randomList.add(rval);
					rc++;
				}
			}
		}
		// Ascending order makes the picked rows come out in their source order.
		Collections.sort(randomList);
	}
	
	/**
	 * 查找前后带分隔符的子串位置
	 * @param mainStr 
	 * @param subStr 
	 * @return
	 */
	public static int myIndexOf2(String mainStr, String subStr) {
		// A null or empty string means no value is stored yet, reported as -1.
		if (StringUtil.isNull(mainStr)) {
			return -1;
		}
		return mainStr.indexOf(parmStrSplit + subStr + parmStrSplit);
	}
	
	/********************************分层抽样相关方法*******************************************/
	
	/**
	 * 按分层方式分配抽样方法
	 * @param lmap
	 * @return
	 */
	private List<LinkedHashMap<String, String>> getGroupSample(LinkedHashMap<String, String> lmap){
		List<LinkedHashMap<String, String>> datalist = new ArrayList<LinkedHashMap<String,String>>();
		// A missing stratify_type throws NullPointerException at equals; values other than "0" to
		// "3" return the empty list.
		String stratify_type = lmap.get("stratify_type");
		if (stratify_type.equals("0")) {
		    //整数比例抽样
		    datalist = getGroupDivideSample(lmap, 1);
		}else if (stratify_type.equals("1")) {
		    //整数等额抽样
		    datalist = getGroupDivideSample(lmap, 2);
		}else if (stratify_type.equals("2")) {
		    //分层等额抽样
		    datalist = getGroupTopSample(lmap);
		}else if (stratify_type.equals("3")) {
		    //指定层随机抽取
		    datalist = getRandowGroupSample(lmap);
		}
		return datalist;
	}
	/**
	 * 分层等额抽取
	 * @param lmap
	 * @return
	 */
	private List<LinkedHashMap<String, String>> getGroupTopSample(LinkedHashMap<String, String> lmap){
		List<LinkedHashMap<String, String>> datalist = new ArrayList<LinkedHashMap<String,String>>();
		List<LinkedHashMap<String, String>> splitDataList = new ArrayList<LinkedHashMap<String,String>>();
		String tableName = lmap.get("tableName");
		String condtion = lmap.get("condtion");
		tableName = sdao.getSourceTableNm(tableName, condtion);
		//获取记录总数
		String recodeNum = sdao.getRecodeNum(tableName); 
		if(StringUtil.isNull(recodeNum)){
			recodeNum = "0";
		}
		// Rows are ordered by the group columns first, so each group's indexes follow the seq_cd
		// order within the group.
		String seqens = getSeqensSql(lmap);
		datalist = sdao.getPageTableData(tableName, "", seqens, Integer.parseInt(recodeNum));
		//获取拆分后的数据
		Map<String,List<Integer>> groupMap = combineSourceGroup(datalist,lmap);
		// Each group gives at most stype3_num of its first indexes.
		List<Integer> dataIndexList = getExtractDataIndex(groupMap,lmap);
		splitDataList = ListMapUtil.getSubList(dataIndexList, datalist);
		datalist = null;
		dataIndexList = null;
		return splitDataList;
	}
	
	
	
	/**
	 * 按分组字段将数据索引分组
	 * @param dataList
	 * @param lmap
	 * @return
	 */
	private  Map<String,List<Integer>> combineSourceGroup(List<LinkedHashMap<String, String>> dataList,LinkedHashMap<String, String> lmap){
		// Field names are lowercased before lookup, so a row column matches only if its key is
		// lowercase; a missing column adds "null" to the key. groupsel "Region,Kind" with region=A
		// and kind=3 gives key "A#3#".
		String groupFieldStr = lmap.get("groupsel");
		groupFieldStr = groupFieldStr.toLowerCase();
		String[] groupFieldArr = groupFieldStr.split(parmStrSplit);
		//适用于根据变量分层的变量值，序号
		Map<String, List<Integer>> groupMap = new LinkedHashMap<String, List<Integer>>();
		int groupKeynum = 0;
		for(int i=0;i<dataList.size();i++){
			LinkedHashMap<String, String> datamap = dataList.get(i);
			String groupKey = "";
			for (String groupField : groupFieldArr) {
			    groupKey = groupKey + datamap.get(groupField) + groupCombineSplit;
			}
			List<Integer> dataIndexList;
			//是否已存在该分组
			if (groupMap.containsKey(groupKey)) {
			    dataIndexList = groupMap.get(groupKey);
			}else{
			    dataIndexList = new ArrayList<Integer>();
			    groupKeynum ++;
			}
			dataIndexList.add(i);
			groupMap.put(groupKey, dataIndexList);
		}
		return groupMap;
	}
	
	
	/**
	 * 获取抽取的索引
	 * @param groupMap
	 * @param lmap
	 * @return
	 */
	private List<Integer> getExtractDataIndex(Map<String,List<Integer>> groupMap,LinkedHashMap<String, String> lmap){
		// With stype3_num 2 and groups of sizes 5 and 1, it takes 2 and then 1 indexes, 3 in all;
		// the result follows group order and is not sorted overall.
		int stepNum = Integer.parseInt(lmap.get("stype3_num"));
		int extractNum = 0;
		int sinGroupIndSize = 0;
		List<Integer> dataIndexList = new ArrayList<Integer>();
		for(Map.Entry<String,List<Integer>> entry:groupMap.entrySet()){
			List<Integer> sinGroupIndList = entry.getValue();
			extractNum = stepNum;
			sinGroupIndSize = sinGroupIndList.size();
			if(extractNum>sinGroupIndSize){
				extractNum = sinGroupIndSize;
			}
			dataIndexList.addAll(sinGroupIndList.subList(0, extractNum));
		}
		return dataIndexList;
	}
	
	
	/**
	 * 整数比例与整数等额抽取
	 * @param lmap
	 * @param type
	 * @return
	 */
	private List<LinkedHashMap<String, String>> getGroupDivideSample(LinkedHashMap<String, String> lmap, int type){
		List<LinkedHashMap<String, String>> datalist = new ArrayList<LinkedHashMap<String,String>>();
		String tableName = lmap.get("tableName");
		String condtion = lmap.get("condtion");
		tableName = sdao.getSourceTableNm(tableName, condtion);
		//获取记录总数
		String recodeNum = sdao.getRecodeNum(tableName); 
		if(StringUtil.isNull(recodeNum)){
			recodeNum = "0";
		}
		
		//排序语句
		String seqens = getSeqensSql(lmap);
		datalist = sdao.getPageTableData(tableName, "", seqens, Integer.parseInt(recodeNum));
		
		List<LinkedHashMap<String, String>> splitDataList = new ArrayList<LinkedHashMap<String,String>>();
		//获取拆分后的数据
		Map<String,List<Integer>> groupMap = combineSourceGroup(datalist,lmap);
		//抽取数量
		int sampleN = getSampleNByType(recodeNum, lmap.get("stype3_num"), type);
		List<Integer> dataIndexList = getNoAvgExtDataIndex(groupMap,sampleN);
		splitDataList = ListMapUtil.getSubList(dataIndexList, datalist);
		datalist = null;
		dataIndexList = null;
		return splitDataList;
	}
	/**
	 * 整数等额与整数比例抽取，各层轮流取首条索引
	 * @param groupMap
	 * @param sampleN
	 * @return
	 */
	private List<Integer> getNoAvgExtDataIndex(Map<String, List<Integer>> groupMap, int sampleN){
		// Each pass takes the first remaining index of every group, drops exhausted groups, and
		// stops at sampleN or when no group is left. With A=[0,1,2], B=[3] and sampleN 3, pass one
		// takes 0 and 3 and removes B, and pass two takes 1, giving [0,1,3]. A sampleN of zero
		// returns an empty list.
		List<Integer> dataIndexList = new ArrayList<Integer>();
		int i = 0;
		String groupKey = "";
		while(i<sampleN && !groupMap.isEmpty()){
			Iterator<Map.Entry<String, List<Integer>>> it = groupMap.entrySet().iterator();  
			while(it.hasNext()){
				Map.Entry<String, List<Integer>> entry = it.next();
				List<Integer> sinGroupIndList = entry.getValue();
				dataIndexList.add(sinGroupIndList.get(0));
				i=i+1;
				if(i>=sampleN){
					Collections.sort(dataIndexList);
					return dataIndexList;
				}
				groupKey = entry.getKey();
				if(sinGroupIndList.size() == 1){
					it.remove(); 
				}else{
					List<Integer> newIndexList = new ArrayList<Integer>();
					newIndexList = sinGroupIndList.subList(1, sinGroupIndList.size());
					// Replacing the value of an existing key does not change a LinkedHashMap's
					// structure, so the live entry iterator stays valid.
					groupMap.put(groupKey, newIndexList);
				}
			}
		}
		Collections.sort(dataIndexList);
		return dataIndexList;
	}
	
	
	/**
	 * 指定层随机抽取
	 * @param lmap
	 * @return
	 */
	private List<LinkedHashMap<String, String>> getRandowGroupSample(LinkedHashMap<String, String> lmap){
		List<LinkedHashMap<String, String>> datalist = new ArrayList<LinkedHashMap<String,String>>();
		List<LinkedHashMap<String, String>> splitDataList = new ArrayList<LinkedHashMap<String,String>>();
		String tableName = lmap.get("tableName");
		String condtion = lmap.get("condtion");
		tableName = sdao.getSourceTableNm(tableName, condtion);
		//获取记录总数
		String recodeNum = sdao.getRecodeNum(tableName); 
		if(StringUtil.isNull(recodeNum)){
			recodeNum = "0";
		}
		//排序语句
		String seqens = getSeqensSql(lmap);
		datalist = sdao.getPageTableData(tableName, "", seqens, Integer.parseInt(recodeNum));
		//获取拆分后的数据
		Map<String,List<Integer>> groupMap = combineSourceGroup(datalist,lmap);
		// Chooses whole groups: stype3_num of the groups are drawn at random, and every row of
		// each chosen group is kept.
		List<String> ranDowGroupkey = getRandowGroupIndex(groupMap,lmap);
		List<Integer> dataIndexList = getSpecialGroupDataInd(groupMap,ranDowGroupkey);
		splitDataList = ListMapUtil.getSubList(dataIndexList, datalist);
		datalist = null;
		dataIndexList = null;
		return splitDataList;
	}
	/**
	 * 指定层随机抽样
	 * @param groupMap
	 * @param lmap
	 * @return
	 */
	private List<String> getRandowGroupIndex(Map<String, List<Integer>> groupMap,LinkedHashMap<String, String> lmap){
		// Random numbers index into this list of keys in first-appearance order; the request is
		// capped at the group count so the draw can finish.
		List<String> groupKeyArr = new ArrayList<>();
		for(Map.Entry<String, List<Integer>> entry:groupMap.entrySet()){
			groupKeyArr.add(entry.getKey());
		}
		//随机抽取
		List<Integer> randomList = new ArrayList<Integer>();
		String userSetCount = lmap.get("stype3_num");
		int userSetnum = Integer.parseInt(userSetCount);
		int recodeCount = groupKeyArr.size();
		if(userSetnum>recodeCount){
			userSetnum = recodeCount;
		}
		getRandomRecordNumb(userSetnum, recodeCount, false, 0, randomList);
		//randomList 是原数组索引
		List<String> ranDowGroupkey = new ArrayList<>();
		for(Integer rid:randomList){
			ranDowGroupkey.add(groupKeyArr.get(rid));
		}
		return ranDowGroupkey;
	}
	/**
	 * 抽取一些层的数据索引
	 * @param groupMap
	 * @param ranDowGroupkey
	 * @return
	 */
	private List<Integer> getSpecialGroupDataInd(Map<String, List<Integer>> groupMap, List<String> ranDowGroupkey){
		// Output follows the groupMap order, not the draw order, and List.contains scans the
		// chosen keys once for each group.
		List<Integer> dataIndexList = new ArrayList<Integer>();
		String groupKey = "";
		for(Map.Entry<String, List<Integer>> entry:groupMap.entrySet()){
			List<Integer> sinGroupIndList = entry.getValue();
			groupKey = entry.getKey();
			if(ranDowGroupkey.contains(groupKey)){
				dataIndexList.addAll(sinGroupIndList);
			}
		}
		return dataIndexList;
		
	}
	
	/**
	 * Shows nested subList views: it prints [2, 3, 4], then [3, 4].
	 */
	public static void main(String[] args) {
		new SamplingMethod();
		List<Integer> nList = new ArrayList<Integer>();
		nList.add(1);
		nList.add(2);
		nList.add(3);
		nList.add(4);
		List<Integer> newIndexList = new ArrayList<Integer>();
		newIndexList = nList.subList(1, nList.size());
		System.out.println(newIndexList);
		List<Integer> newIndexList2 = new ArrayList<Integer>();
		newIndexList2 = newIndexList.subList(1, newIndexList.size());
		System.out.println(newIndexList2);
	}
}
