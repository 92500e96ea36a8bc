/*
 * Runs the message module's SQL from SqlDefinition against one shared DBAH2Util instance. Each
 * method binds its parameters in a map keyed by the 1-based position of each ? in the statement,
 * then returns rows as ordered column maps, a single string, or the update count.
 */
package cn.com.quabedex.msg.dao;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.sysdb.util.DBAH2Util;
import cn.com.quabedex.msg.sqldef.SqlDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 信息资源数据库处理层模块 
 */
public class MsgServeDao {
	
	/**
	 * Obtained once when the class loads, through the nested holder, and shared by all methods.
	 */
	private static DBAH2Util h2dba = DBAManageH2.getDBA();
	/**
	 * 获取系统所有信息资源列表
	 */
    public static ArrayList<LinkedHashMap<String, String>> getSysMsgs() {
		String sql = SqlDefinition.msgsItem;
		return h2dba.get_ArrayLinkedList(sql, null);
	}
    /**
	 * 获取系统所有信息资源树
	 */
    public static ArrayList<LinkedHashMap<String, String>> getSysMsgsTree() {
		String sql = SqlDefinition.msgsTree;
		return h2dba.get_ArrayLinkedList(sql, null);
	}
    /**
	 * 新增信息
	 * @return 影响的数量 
	 */
    public static int insertNewMsg()
    {
    	HashMap<Integer,String> pmap = new HashMap<Integer,String>();
    	pmap.put(1,"message");
    	// A new row gets the fixed name message and today's date as yyyyMMdd; its id comes from
    	// the sequence in the INSERT.
    	pmap.put(2,DateUtil.getCurrentDate1("yyyyMMdd"));
    	return h2dba.executeUpdate(SqlDefinition.insertNewMsg, pmap);
    }
    
    /**
	 * 通过用户ID获取当前有效的信息
	 * @return 信息列表 
	 */
    public static List<LinkedHashMap<String, String>> sysMsgByUserId(String userId){
    	HashMap<Integer,String> pmap = new HashMap<Integer,String>();
    	pmap.put(1,userId);
    	// Today's yyyyMMdd date is bound to the BETWEEN test, so only messages whose start-to-end
    	// range covers today are returned.
    	pmap.put(2,DateUtil.getCurrentDate1("yyyyMMdd"));
        return h2dba.get_ArrayLinkedList(SqlDefinition.getSysmsgByuserId, pmap);
    }
    
    /**
	 * 获取系统最新的消息信息的ID
	 * @return 最新的消息ID 字符串
	 */
    public static String getLatestMsgId()
    {
    	String sql = SqlDefinition.getLatestMsgID;
    	return h2dba.get_String(sql, null);
    }
    /**
     * 更新某给定ID的信息
     * @param pmap [key="信息名称",key="部门名称",key="地区编码",key="信息内容",key="开始日期",key="结束日期",key="用户ID",key="ID"]
     * @return 影响的数量
     */
    public static String updateSysMsgById(Map<Integer,String> pmap){
    	// Keys 1 to 7 fill the SET columns in order (name, department, region code, content,
    	// start, end, user id), and key 8 is the MSG_ID to match.
    	int count = h2dba.executeUpdate(SqlDefinition.updateSysmsgById, pmap);
    	return String.valueOf(count);
    }
    /**
     * 通过ID删除信息
     * @param id ，信息ID
     * @return 影响的数量
     */
    public static String delSysMsgById(String id){
    	List<String> sqls = new ArrayList<String>();
    	sqls.add(SqlDefinition.delSysmsgById);
    	sqls.add(SqlDefinition.delRoleMsgAuthById);
    	HashMap<Integer,String> pmap = new HashMap<Integer,String>();
    	pmap.put(1,id);
    	// Both deletes share parameter 1, removing the message and its type-9 role grants in one
    	// transaction.
    	int count = h2dba.executeUpdatesByTran(sqls,pmap);
    	return String.valueOf(count);
    }

    private static class DBAManageH2 {
    	private static DBAH2Util getDBA() {
    		return DBAH2Util.getInstance();
    	}
    }
}
