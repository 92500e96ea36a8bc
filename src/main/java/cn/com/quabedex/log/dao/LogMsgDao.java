/*
 * Reads and writes the log table through one shared DBAccessInterface, using SQL from LogMsgSqlDef
 * with positional parameters held in LinkedHashMaps keyed 1 to n. Inserts ignore any exception.
 * The paged query adds optional filters, counts the matching rows, then wraps the query according
 * to PlatformPar.appDb to number the rows and cut out a page.
 */
package cn.com.quabedex.log.dao;

import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.quabedex.log.sqldef.LogMsgSqlDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 日志功能的数据库访问类。
 */
public class LogMsgDao { 
	
	private static final DBAccessInterface dba=DBAUtil.getDBA();

	/**
	 * 登记日志信息.
	 * @param logType 日志类型
	 * @param logDesc 具体描述
	 * @param userId  操作用户
	 * @param userName 用户名称
	 * @param userIp   用户IP
	 */
	public void addLogMsg(String logType,String logDesc,String userId ,String userName,String userIp){
		try{
			
			String sql=LogMsgSqlDef.AddLogMsgSql;
			
			// Keys follow the placeholder order in AddLogMsgSql (type, user id, description, name,
			// IP), which is why userId comes before logDesc here even though the arguments are in
			// a different order.
			Map<Integer,String> pmap = new LinkedHashMap<Integer,String>();
			pmap.put(1, logType);
			pmap.put(2, userId);
			pmap.put(3, logDesc);
			pmap.put(4, userName);
			pmap.put(5, userIp);
			
			dba.executeUpdate(sql,pmap);
								
		}catch(Exception e){
			 
		}
	}

	/**
	 * 查询日志留痕信息.
	 * @param logType 日志类型
	 * @param userId  用户标识
	 * @param logDesc 日志描述
	 * @param start   分页开始条 
	 * @param end     分页结束条
	 * @return 分页查询的结果
	 */	
	public  Map<String,Object> getLogMsg(String logType,String userId,String logDesc,String start,String end){
		
		Map<String,Object> result=new HashMap<String,Object>();		 
		try {
				String sql=LogMsgSqlDef.getLogMsg;
				//查询条件以绑定参数传入
				Map<Integer,String> pmap = new LinkedHashMap<Integer,String>();
				if (!StringUtil.isNull(logType)){
					sql=sql +" and msll.LogType=?";
					// Using size()+1 keeps the keys contiguous whichever filters are present; for
					// example, with only userId and logDesc they get keys 1 and 2.
					pmap.put(pmap.size()+1, logType);
				}
				if (!StringUtil.isNull(userId)){
					sql=sql +" and msll.userId=?";
					pmap.put(pmap.size()+1, userId);
				}
				if (!StringUtil.isNull(logDesc)){
					sql=sql +" and msll.Dsecription like ?";
					pmap.put(pmap.size()+1, "%"+logDesc+"%");
				}
				
				//******分页处理
				String total_sql = "select count(*) from ("+sql+") TT";
				// The count runs on the filtered query before ordering and paging, so total is
				// every matching row, not just the page; an empty parameter map is passed as null.
				String total=dba.get_String(total_sql, pmap.isEmpty() ? null : pmap);
				
				//排序字段设置
				String appType=PlatformPar.appDb;
				// For "1" the rows are ordered first and rownum is taken in an outer select,
				// because rownum is assigned before ORDER BY; for "2" row_number() orders and
				// numbers in one step.
				if (appType.equals("1")){//oracle数据库 
					sql=sql+" ORDER BY LogDate desc";
					sql=" select rownum temp_row_id, DL.* from("+ sql + ") DL";					
				}else if (appType.equals("2")) {
					sql=" select row_number() OVER (ORDER BY LogDate desc) temp_row_id,* from("+ sql + ") DL";					
				}
				
				// Paging applies only when both bounds are given; the numbers start at 1 and
				// BETWEEN includes both ends, so start 11 and end 20 returns rows 11 to 20.
				if(!StringUtil.isNull(start)&&!StringUtil.isNull(end)){					  
					sql = "select * from ("+sql+") a ";
					sql += " where temp_row_id between ? and ?";
					pmap.put(pmap.size()+1, start);
					pmap.put(pmap.size()+1, end);
				}
				
				ArrayList<LinkedHashMap<String,String>> li=dba.get_ArrayLinkedList(sql, pmap.isEmpty() ? null : pmap);
				result.put("total", total);
				result.put("rows", li);
				//******分页处理结束
								
		} catch (Exception e) {
				// Both total and rows are put into the map only after the last query succeeds, so
				// after any error the returned map is empty.
				e.printStackTrace();
				 
		}
		
		return result;		 
		
	} 
	
	/**
	 * 日志留痕查询页面中 获得用户下拉列表.
	 * @return 用户列表
	 */
	public ArrayList<LinkedHashMap<String, String>> getComboOptions() {
		return dba.get_ArrayLinkedList(LogMsgSqlDef.getUserOps, null);
	}
}
