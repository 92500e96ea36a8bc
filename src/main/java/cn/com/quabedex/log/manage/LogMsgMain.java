package cn.com.quabedex.log.manage;

import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.quabedex.log.dao.LogMsgDao;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 日志留痕管理类.
 * <p>
 * 写入与查询共用同一个静态的数据库访问对象
 * </p>
 */
public class LogMsgMain {
	public static  LogMsgDao lmd=new LogMsgDao() ;
		
  /**
   * 写入留痕日志 .
   * <p>
   * 只有开启了留痕功能才执行该操作
   * </p>
   * @param logType    日志类别 
   * @param logDesc    操作内容
   * @param userId     用户ID
   * @param userName   用户名称
   * @param userIp     登录ip地址        
   */
  public static synchronized  void addLogMsg(String logType,String logDesc, String userId ,String userName,String userIp){
		  
		  //是否写入日志
		  if (PlatformPar.logFlag&&!StringUtil.isNull(PlatformPar.logTable)){
			  lmd.addLogMsg(logType, logDesc, userId,userName,userIp);	
		  }
	  }
  
	  
	  /**
	   * 查询日志留痕功能 。
	   * @param logType  日志类型 
	   * @param userId   用户Id
	   * @param logDesc  日志描述	   
	   * @param start    分页开始条
	   * @param end      分页结束条
	   * @return 查询结果
	   */
	  public Map<String, Object> getLogMsg(String logType, String userId,String logDesc,String start,String end) {	  
		  return lmd.getLogMsg(logType,userId,logDesc,start,end);  
	  } 
	  
	  /**
	   * 获得用户下拉列表.
	   * @return 下拉列表
	   */
	  public static String getComboOptions() {
		    String ops="[]";
			try {
				ArrayList<LinkedHashMap<String, String>> li=lmd.getComboOptions();
				if(!StringUtil.isNull(li)){
					ops=JsonUtil.object2JSON(li);
				}
			} catch (Exception e) { 
		    }	
			return ops;
		}
	  
	  

}
