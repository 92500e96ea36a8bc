/*
 * Base class for table access. It reads a table's column metadata through the shared bdba helper
 * and renames its keys, and it adds the columns a column map has but the table lacks. It also
 * loads rows in bulk through UpdateDbDate and runs plain queries. Column maps are
 * insertion-ordered from column name to type code, where 1, 2 and 3 mark integer, decimal and
 * string columns and 0 marks a primary-key column. setTableData turns row maps into value lists in
 * that column order and passes them to setTableData1.
 */
package cn.com.mibeVik;

import cn.com.brisarex.ListMapUtil;
import cn.com.brisarex.Log;
import cn.com.brisarex.string.StringUtil;
import cn.com.db.branch.AbstractDBSQL;
import cn.com.db.branch.BDBAUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.zallario.manage.UpdateDbDate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class ProcessDao {
	public static String colint="1";//整数列
	public static String coldouble="2";//小数列
	public static String colstring="3";//字符串列
	/**
	 * Static, so every instance and subclass uses the one helper obtained when the class loads.
	 */
	public static AbstractDBSQL bdba=BDBAUtil.getDBA();//基础数据库分支工具
 
	
	/*--------------------------------获取表结构-----------------------------------------------------------*/
	/**
	 * 获取表字段信息
	 * @param tableName 表名 支持多表
	 * @param onlypk 是否只获取主键
	 * @return
	 */
	public  List<LinkedHashMap<String,String>> getTableColInfoLi(String tableName,boolean onlypk) {
		// Each row arrives keyed col_name, data_type, col_scale, col_comment, col_len and is_pk,
		// and is rewritten in place to name, type, comment, length, scale and pk. The same list is
		// returned; if a step throws, the error is logged and only the earlier rows are renamed.
		List<LinkedHashMap<String,String>>schemaList=bdba.getTableColInfoLi(tableName, onlypk);
		String type="";
		String scale="";
		try {
			for(LinkedHashMap<String,String>rmap:schemaList){//重新修改key值
				// Names are lowercased, so lookups such as the one in addNewField must use
				// lowercase names to match.
				rmap.put("name", rmap.get("col_name").toLowerCase());
				rmap.remove("col_name");
				scale=rmap.get("col_scale");
				// The raw data_type and the scale together decide the type code returned by
				// getColType.
				type=bdba.getColType(rmap.get("data_type"),scale);
				rmap.put("type", type);
				rmap.remove("data_type");
				rmap.put("comment", rmap.get("col_comment"));
				rmap.remove("col_comment");
				rmap.put("length", rmap.get("col_len"));
				rmap.remove("col_len");
				rmap.put("scale", scale);
				rmap.remove("col_scale");
				rmap.put("pk", rmap.get("is_pk"));
				rmap.remove("is_pk");
			}
		}catch (Exception e) {
			Log.info(e.getMessage());
		}
		return schemaList;
	}
	
	/**
	 * 向表中添加字段，不存在的字段集合
	 * @param tableName
	 * @param colmap
	 * @return
	 */
	public String   addNewField(String tableName,LinkedHashMap<String,String>colmap){
		// 0 is returned when StringUtil.isNull(colmap) is true or an exception is caught;
		// otherwise the result comes from bdba.addNewField.
		String flg="0"; 
		try{
			if(StringUtil.isNull(colmap))
				return flg;
			List<LinkedHashMap<String,String>>colLi=this.getTableColInfoLi(tableName, false);//取出表所有列
			List<LinkedHashMap<String,String>>ncolLi=new ArrayList<>();//不存在的列集合
			for(String col:colmap.keySet()){
				LinkedHashMap<String,String>nmap=new LinkedHashMap<>();
				nmap.put("name", col);
				// nmap, holding only the name, is searched for in colLi, whose
				// names are lowercased. A negative index means it was not found.
				if(ListMapUtil.getListSubRowIndex(nmap,colLi)<0){//如果列不存在
					// A missing column takes its type code from colmap, e.g. {"qty":"1"} with no
					// qty column in the table gives name qty, type 1.
					nmap.put("type", colmap.get(col));
					ncolLi.add(nmap);//就添加到不存在集合中
				}
			}
			flg=bdba.addNewField(tableName,ListMapUtil.convertLmap(ncolLi));
			colLi=null;
			ncolLi=null;
		}catch (Exception e) {
			Log.info(e.getMessage());
		}
		
		return flg;
	}
	/*--------------------------------数据录入-----------------------------------------------------------*/
	/**
	 * 批量录入表数据
	 * @param tablename 表名
	 * @param updateType 批量录入方式
	 * @param colmap 列名和列类型 列类型0代表主键
	 * @param dataLi 录入数据
	 * @return
	 */
	public Map<String,String>setTableData(String tablename,String updateType,LinkedHashMap<String,String>colmap,List<LinkedHashMap<String,String>>dataLi){
		// Each row becomes a list of values in colmap's key order, with null wherever the row has
		// no entry for a column.
		List<List<String>>sdata=new ArrayList<>();
		List<String>srow;
		LinkedHashMap<String,String>rdata;
		for (Iterator<LinkedHashMap<String,String>> iterator = dataLi.iterator(); iterator.hasNext();) {
			rdata  = iterator.next();
			srow=new ArrayList<>();
			for(String fld:colmap.keySet()){
				srow.add(rdata.get(fld));
			}
			sdata.add(srow);
			// Each row is removed from dataLi once it is copied, so the caller's list is empty
			// when this returns.
			iterator.remove();
		}
		return setTableData1(tablename,updateType,colmap,sdata);
		
	}
	/**
	 * 批量录入表数据
	 * @param tablename 表名
	 * @param updateType 批量录入方式
	 * @param colmap 列名和列类型 列类型0代表主键
	 * @param sdata 录入数据
	 * @return
	 */
	public Map<String,String>setTableData1(String tablename,String updateType,LinkedHashMap<String,String>colmap,List<List<String>>sdata){
		// Columns are numbered from 0 in colmap order, e.g. {id:0, qty:1} gives names {0:id,
		// 1:qty}, types {0:3, 1:1} and pkIndexLi [0]. Every row of sdata must list its values in
		// that same order.
		LinkedHashMap<Integer,String> colnamemap=new LinkedHashMap<>();//列名
		LinkedHashMap<Integer,String> coltypemap=new LinkedHashMap<>();//类型
		LinkedHashMap<Integer,String> coldefvalmap=new LinkedHashMap<>();//默认值
		List<Integer> pkIndexLi=new ArrayList<>();//主键索引
		int i = 0;
		String type="";
		for(String col:colmap.keySet()){
			type=colmap.get(col);
			// A key column is sent as string type 3 and is remembered by its index.
			if(type.equals("0")){
				pkIndexLi.add(i);
				type="3";
			}
			colnamemap.put(i, col);
			coltypemap.put(i, type);
 
			i++;
		}
		// coldefvalmap goes in with no entries, and the other arguments are fixed values or null;
		// the result map is returned as it comes back.
		Map<String, String>rmap=UpdateDbDate.fileDateToBbTable(null, tablename, null, updateType, "0", 1, colnamemap, coltypemap, coldefvalmap, null, pkIndexLi, null, sdata);
		pkIndexLi=null;
		colnamemap=null;
		coltypemap=null;
		sdata=null;
		return rmap;
		
	}
	 
	/**
	 * 获取表数据
	 * @param sql 查询语句
	 * @return
	 */
	public  List<LinkedHashMap<String,String>> getDataList(String sql){
		// Uses DBAUtil's access object rather than the shared bdba, and passes null as the second
		// argument.
		DBAccessInterface dba=DBAUtil.getDBA();
		return  dba.get_ArrayLinkedList(sql, null);
	}
	/**
	 * Prints {a=4, c=2, d=3}: putting a again replaces its value but keeps its first position.
	 */
	public static void main(String[] args) {
		LinkedHashMap<String,String> lm = new LinkedHashMap<>();
		lm.put("a", "1");
		lm.put("c", "2");
		lm.put("d", "3");
		lm.put("a", "4");
		System.out.print(lm);
		
	}
	 
}
