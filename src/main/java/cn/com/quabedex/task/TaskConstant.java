/*
 * Holds the scheduler's shared codes: the task status values, the node types that select how a
 * task runs, and the schedule kinds.
 */
package cn.com.quabedex.task;

import cn.com.brisarex.PlatformPar;

/**
 * Task Constant
 *
 */
public class TaskConstant {
	/**
	 * This is parsed once, when the class loads. A non-numeric taskInterval makes class
	 * initialization fail, so every field here becomes unavailable.
	 */
	public static final int interval_minute 	= Integer.parseInt(PlatformPar.taskInterval);
	
    /**
     * taskStatus
     * ========================
     * 任务状态
     * 0:"初始状态" ,1:"待调度" ,2:"运行中" ,3:"运行完成",-1:"运行失败",-2:"运行中断"
     */
    public static int Original 					= 0;
    public static int Wait 						= 1;
    public static int RUNNING 					= 2; 
    public static int Succeed 					= 3; 
    /**
     * Failure states are negative, which keeps them apart from the non-negative progress states 0
     * to 3.
     */
    public static int Fail 						= -1;
    public static int Interrupted 				= -2;
    
    /**
     * secType
     * =========================
     * 节点类型:1:workFlow,2:java,3:bat,4:db存储过程,5:数据任务,6:db sql,7:ETL
     */
    public static int type_workFlow 			= 1; 
    public static int type_javaClass 			= 2; 
    public static int type_localBat 			= 3; 
    public static int type_dbProcedure 			= 4; 
    public static int type_dataTask 			= 5;
    public static int type_dbSql 				= 6;
    /**
     * Codes run from 1 to 7 with no gaps. Each matches one node type named in the comment above.
     */
    public static int type_ETL 					= 7;
    

    /**
     * 定时类型
     * 每N分钟
     * 每N小时
     * 每天
     * 每周N
     * 每月N
     */
    public static int spacerMinute 				= 1;
    public static int spacerHour 				= 2;
    public static int everyDay 					= 3;
    public static int everWeekN 				= 4;
    /**
     * Codes run from 1 to 5, from every N minutes up to the Nth day of each month.
     */
    public static int everMonthN 				= 5;
}
