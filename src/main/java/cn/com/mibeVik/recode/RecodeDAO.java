/*
 * Handles the database side of recoding: it picks the primary keys plus the user's setField
 * columns, creates an output table with the extra recodeFd column, selects the rows, and reads MAX
 * of setField. createNewTable and getcolmap share getSortTableColInfoLi as their filter. So the
 * output table and the SELECT use the same columns in table order. The recode column's type comes
 * from divideType through getRecodeValFdType.
 */
package cn.com.mibeVik.recode;

import cn.com.brisarex.ListMapUtil;
import cn.com.brisarex.Log;
import cn.com.brisarex.string.StringUtil;
import cn.com.mibeVik.ProcessDao;
import cn.com.db.branch.AbstractDBSQL;
import cn.com.db.branch.BDBAUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.calsario.manage.StatisMain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据重新编码 数据操作类
 * 
 *
 */
public class RecodeDAO extends ProcessDao{
	private static DBAccessInterface dba=DBAUtil.getDBA();
	private static AbstractDBSQL bdba=BDBAUtil.getDBA();
	private static final String mountFieldSpilt=",";

	/**
	 * 创建新表，字段为主键、设定字段及重新编码字段
	 * @param lmap
	 * @return
	 */
	public  String createNewTable(Map<String, String> lmap){
		String flg="0";
		try {
			String subFileName = lmap.get("subFileName");
			String recodeFd = lmap.get("recodeFd");
			List<LinkedHashMap<String, String>> colLi = getSortTableColInfoLi(lmap);
			LinkedHashMap<String, String> nmap=new LinkedHashMap<String, String>();
			nmap.put("name", recodeFd);
			nmap.put("type", getRecodeValFdType(lmap.get("divideType")));
			// The recodeFd entry is appended only when getListSubRowIndex returns a negative index
			// for this name and type pair.
			if (ListMapUtil.getListSubRowIndex(nmap, colLi)<0) {
				colLi.add(nmap);
			}
			// Failures are logged and rethrown unchecked.
			flg=bdba.createNewTable(true,subFileName, "", ListMapUtil.convertLmap(colLi));
			colLi=null;
		} catch (Exception e) {
			Log.info(e.getMessage());
			throw new RuntimeException(e);
		}
		return flg;
	}
	
	/**
	 * 获取排序后的表字段信息
	 * @param lmap
	 * @return
	 */
	private List<LinkedHashMap<String, String>> getSortTableColInfoLi(Map<String, String> lmap){
		String tableName = lmap.get("tableName");
		String setFields = lmap.get("setField");
		List<LinkedHashMap<String, String>> colLi = getTableColInfoLi(tableName, false);
		List<LinkedHashMap<String, String>> sortLi=sortTBFieldInfo(colLi, setFields, "name");
		colLi=null;
		return sortLi;
	}
	
	/**
	 * divideType "0" or "1" gives "2", "2" gives "3", and any other value keeps the default "2". A
	 * null divideType throws NullPointerException.
	 */
	private String getRecodeValFdType(String divideType){
		String recodeFdType="2";
		if (divideType.equals("0")) {
			recodeFdType="2";
		}else if (divideType.equals("1")) {
			recodeFdType="2";
		}else if (divideType.equals("2")) {
			recodeFdType="3";
		}
		return recodeFdType;
	}
	
	/**
	 * Keeps every column whose pk is "1", plus non-key columns whose lowercased name appears in
	 * userCols. The result follows table order, not userCols order: columns id(pk),a,b,c with
	 * userCols "c,a" give id,a,c. Names are not trimmed before comparing.
	 */
	private List<LinkedHashMap<String, String>> sortTBFieldInfo(List<LinkedHashMap<String, String>> colLi,String userCols,String sortKey){
		List<LinkedHashMap<String, String>> sortColLi=new ArrayList<LinkedHashMap<String,String>>();
		List<String> sortKeyArr=Arrays.asList(userCols.split(mountFieldSpilt));
		String colName="";
		String isPk="";
		for (LinkedHashMap<String, String> colMap : colLi) {
			colName=colMap.get(sortKey).toLowerCase();
			isPk=colMap.get("pk");
			if (isPk.equals("1")) {
				sortColLi.add(colMap);
			}else {
				if (sortKeyArr.contains(colName)) {
					sortColLi.add(colMap);
				}
			}
		}
		return sortColLi;
	}
	
	/**
	 * 获取数据，字段的选择包含主键
	 * @param colMap
	 * @param lmap
	 * @return
	 */
	public  List<LinkedHashMap<String, String>> getSourceData(Map<String,String> colMap ,Map<String, String> lmap) {
		String tableName=lmap.get("tableName");
		String condtion=lmap.get("condtion");
		String cols="";
		// condtion is appended as a raw WHERE clause when non-empty.
		if (!StringUtil.isNull(condtion)) {
			tableName+=" WHERE "+condtion;
		}
		int fieldCount=0;
		// Columns are joined in colMap order. Keys id,a,c give "SELECT id,a,c FROM t1".
		for (String col : colMap.keySet()) {
			if (fieldCount>0) {
				cols+=",";
			}
			cols+=col;
			fieldCount++;
		}
		String sql="SELECT "+cols+" FROM "+tableName;
		return dba.get_ArrayLinkedList(sql, null);
	}
	
	public String getMaxValFromData(Map<String,String> lmap){
		String tableName=lmap.get("tableName");
		String condtion=lmap.get("condtion");
		String cols=lmap.get("setField");
		if (!StringUtil.isNull(condtion)) {
			tableName+=" WHERE "+condtion;
		}
		// The setField text goes inside MAX() as given, and the result comes back as a string.
		String sql="SELECT MAX("+cols+") FROM "+tableName;
		return dba.get_String(sql, null);
	}
	
	
	public  LinkedHashMap<String, String> getcolmap(Map<String, String> lmap) {
		LinkedHashMap<String, String> colTypeMap = new LinkedHashMap<String, String>();
		LinkedHashMap<String, String> colMap;
		List<LinkedHashMap<String, String>> sortLi = getSortTableColInfoLi(lmap);
		String colname = "";
		String coltype = "";
		String isPk = "";
		for (int i = 0; i < sortLi.size(); i++) {
			colMap = sortLi.get(i);
			colname = colMap.get("name").toLowerCase();
			coltype = colMap.get("type");
			isPk = colMap.get("pk");
			// Applies the same type rule as NorepeatDAO.getcolmap: primary keys become "0", and
			// blank types become "3".
			if (isPk.equals("1")) {
				coltype = "0";
			}
			if (StringUtil.isNull(coltype)) {
				coltype = "3";
			}
			colTypeMap.put(colname, coltype);
		}
		sortLi=null;
		return colTypeMap;
	}
	
	/**
	 * Adds recodeFd with the type derived from divideType. Unlike the other keys, this name is not
	 * lowercased.
	 */
	public void addRecodeSpeField(LinkedHashMap<String, String> colTypeMap,Map<String, String> lmap){
		String recodeFd = lmap.get("recodeFd");
		colTypeMap.put(recodeFd, getRecodeValFdType(lmap.get("divideType")));
	}
	
	public static void main(String[] args) {
		System.out.println(StringUtil.decode(StatisMain.getOutDbTableColJson("BASE_H_H2061_113")));
	}

}
