/*
 * Creates a new indicator table and records each of its value columns in SYS_INDEX_TABLE_MANAGE.
 * getNewIndexTable builds the table name from the group flag, the month type and the next index
 * after the group's latest registered table. createNewIdxTable then issues CREATE TABLE, the
 * primary key and a table comment, and it returns one parameter map per value column.
 * getNewIndexTable reorders those maps and batch-inserts them. FIELD_IDs continue from the highest
 * one across all groups.
 */
package cn.com.valleDex.manage.util.hongguang;

import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 指标表自动创建
 */
public class IndexTableCreatDao{
	private static DBAccessInterface dba = DBAUtil.getDBA();
	/**
	 * Type of the REGION dimension column, which only group tables have.
	 */
	private static final String DIMFIELD = " VARCHAR2(20 BYTE) NOT NULL";
	/**
	 * Type of every indicator value column.
	 */
	private static final String VALUEFIELD = " NUMBER(16,4) DEFAULT 0";
	/**
	 * 自动创建指标表
	 * @param monthType
	 * @param groupFlag
	 * @param domain
	 * @param tableNum
	 */
	public static void getNewIndexTable(String monthType,String groupFlag,String domain,int tableNum){
		// Descending FIELD_ID order makes the returned row the group's most recently registered
		// column, whose tab_name gives the latest table index.
		String sql ="select * from SYS_INDEX_TABLE_MANAGE where group_flag = ? order by FIELD_ID desc";
		HashMap<Integer,String> pmap = new HashMap<Integer,String>();
		pmap.put(1, groupFlag);
		LinkedHashMap<String,String> row = dba.get_LinkedRow(sql, pmap);
		// Taken over all groups, so new FIELD_IDs are unique across the whole table; on an empty
		// table maxId stays 0 and the first ID is 1.
		sql = "select max(FIELD_ID) id from SYS_INDEX_TABLE_MANAGE";		
		String id = dba.get_String(sql, "id", null);
		
		String tablePrefix = "IDX_C";
		// For example, groupFlag "1" with monthType "1" gives IDX_GS_, and any other flag with
		// monthType "0" gives IDX_CM_. Month types other than 0, 1 or 2 add no letter.
		if(groupFlag.equals("1")){
			tablePrefix = "IDX_G";
		}
		if(monthType.equals("0")){
			tablePrefix+="M_";
		}else if(monthType.equals("1")){
			tablePrefix+="S_";
		}
		else if(monthType.equals("2")){
			tablePrefix+="Y_";
		}
		int tableIndex = 1;
		int maxId = 0;
		if(!StringUtil.isNull(id)){
			maxId = Integer.parseInt(id);
		}
		String tablename = "";
		if(!StringUtil.isNull(row)){
			String tabName = row.get("tab_name");
			tabName = StringUtil.myEndSubstr(tabName,"_",1);
			try{
			// A suffix that isn't numeric falls back to 1; after the increment below, such a name
			// yields index 2.
			tableIndex=Integer.parseInt(tabName);
			}catch(Exception e){
				tableIndex = 1;
			}
			// When the group has no rows, the index stays 1.
			tableIndex++;
		}
		// The index is left-filled with "0" to four characters, so index 4 gives, for example,
		// IDX_GS_0004.
		tablename = tablePrefix + StringUtil.LFillStr(String.valueOf(tableIndex),"0",4);
		List<Map<Integer,String>> pdefmap =  createNewIdxTable( maxId,tableIndex,tablename,groupFlag,domain,tableNum);
		for(Map<Integer,String> pmapItem : pdefmap){
			// The maps hold domain at position 5; it moves to 6 and monthType takes 5, matching
			// the INSERT column order.
			pmapItem.put(6, pmapItem.get(5));
			pmapItem.put(5, monthType);
		}
		sql = "INSERT INTO SYS_INDEX_TABLE_MANAGE(FIELD_ID,TAB_NAME ,TAB_FIELD,GROUP_FLAG,MONTH_TYPE,DOMAIN)" +
				" VALUES (?,?,?,?,?,?)";
		// When table creation failed the list is empty, so no rows are registered.
		dba.executeUpdates(sql, pdefmap);
	}
	/**
	 * 创建新表
	 * @param maxId
	 * @param tableIndex
	 * @param tableName
	 * @param groupFlag
	 * @param domain
	 * @param tableNum
	 * @return List<Map<Integer,String>> pli
	 */
	public static List<Map<Integer,String>> createNewIdxTable(int maxId,int tableIndex,String tableName,String groupFlag,String domain,int tableNum){
		List<Map<Integer,String>> pli = new ArrayList<Map<Integer,String>>();
		try{
			String tableSql = "CREATE TABLE "+tableName+"(DATE_CD INTEGER NOT NULL";
			String field = "C";
			if(groupFlag.equals("1")){
				field = "G";
				tableSql+=",REGION "+DIMFIELD;
			}
			// Column names are G or C, then the four-digit table index, then a two-digit sequence:
			// index 4 with tableNum 3 on a group table gives G000401, G000402 and G000403.
			field+=StringUtil.LFillStr(String.valueOf(tableIndex),"0",4);
			String fld = "";
			for(int i=1;i<=tableNum;i++){
				fld = field+StringUtil.LFillStr(String.valueOf(i),"0",2);
				tableSql+=","+fld +" "+VALUEFIELD;
				Map<Integer,String> pmap = new HashMap<Integer,String>();
				// The pre-increment makes the first ID maxId+1; maxId 120 with tableNum 50 yields
				// IDs 121 to 170.
				pmap.put(1, String.valueOf(++maxId));
				pmap.put(2, tableName);
				pmap.put(3, fld);
				pmap.put(4, groupFlag);
				pmap.put(5, domain);
				pli.add(pmap);
			}
			tableSql = tableSql+")";
			// executeUpdate answers a negative code instead of throwing when the table is not created.
			if(dba.executeUpdate(tableSql, null)<0){
				throw new Exception("create table failed: "+tableName);
			}
			createPkString(tableName,groupFlag);
			// Single quotes in domain are doubled for the SQL literal, and a null domain becomes
			// the text "null".
			String commentsql ="comment on table "+tableName+"  is  '"+String.valueOf(domain).replace("'", "''")+"'";
			dba.executeUpdate(commentsql, null);			
			return pli;
		}catch(Exception e){
			// Errors are printed and the list is emptied, so the caller inserts no rows.
			e.printStackTrace();
			pli.clear();
		}
		return pli;
	}
	/**
	 * 创建主键
	 * @param tableName
	 * @param groupFlag
	 */
	public static void createPkString(String tableName,String groupFlag){
		String sql = "";
		String pk = "DATE_CD";
		// Group tables are keyed on DATE_CD and REGION together; all other tables are keyed on
		// DATE_CD alone.
		if(groupFlag.equals("1")){
			pk+=",REGION ";
		}
		sql = "ALTER TABLE "+tableName +" ADD (CONSTRAINT PK_"+tableName+" PRIMARY KEY ("+pk+"))";
		dba.executeUpdate(sql, null);
	}
	/**
	 * 主方法
	 * @param args
	 */
	public static void main(String[] args){
		// Example call: a group table with monthType "1" and 50 value columns.
		IndexTableCreatDao.getNewIndexTable("1","1","参数",50);
	}
}
