/*
 * Reads and changes rows of the SYS_TASKS_SCHEDULE task table through one static DBAH2Util
 * accessor, and runs stored procedures or free SQL against a second database obtained from
 * DBAUtil. Each table method builds a map from 1-based placeholder position to a string value and
 * passes it with a statement from SqlDefinition, so the order of puts must match the order of
 * question marks in that statement. A run is recorded by updateTaskStartTime, which marks the task
 * RUNNING, and then by updateEndTime or updateMessage. updateTaskStatus puts every RUNNING row
 * back to status 1.
 */
package cn.com.quabedex.task.dao;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.brisarex.sysdb.util.DBAH2Util;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.quabedex.task.TaskConstant;
import cn.com.quabedex.task.sqldef.SqlDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc task任务对数据库的操作
 */
public class TaskServiceDao {

    /**
     * Created once when the class loads and shared by all instances and static methods, so all
     * task-table access goes through this one accessor.
     */
    private static DBAH2Util h2dba = DbaManage.getDBA();

    /**
     * 内部静态类获取单例模式JDBC连接数据库
     */
    private static class DbaManage {
        private static DBAH2Util getDBA() {
            return DBAH2Util.getInstance();
        }
    }

    /**
     * 私有的构造方法
     */
    private TaskServiceDao() {
    }

    /**
     * 创建新实例的方法
     */
    public static TaskServiceDao getInstance() {
        // Each call returns a new object; instances hold no state of their own because the
        // accessor is static.
        return new TaskServiceDao();
    }

    /**
     * @Desc:获取所有的TASK信息
     * @Return: List<LinkedHashMap<String, String>>
     */
    public List<LinkedHashMap<String, String>> getAllTask(String userId) {
        String sql = SqlDefinition.taskItemByuserId;
        Map<Integer, String> pmap = new HashMap<>();
        pmap.put(1,userId);
        // Checks whether the user holds the admin role; the same one-entry map also serves the
        // per-user task query below.
        Map<String, String> lm = h2dba.get_LinkedRow(SqlDefinition.userHaveAdminRole,pmap);
        // With no admin row, only tasks granted to the user's roles are returned; with one, every
        // task is returned, newest id first.
        if (StringUtil.isNull(lm)) {
            return h2dba.get_ArrayLinkedList(sql,pmap);
        } else {
            return h2dba.get_ArrayLinkedList(SqlDefinition.taskSql, null);
        }
    }

    /**
     * @Desc 获取所有定时的task
     * @Return：List<LinkedHashMap<String, String>>
     */
    public List<LinkedHashMap<String, String>> getPlanTask() {
        String sql = SqlDefinition.taskPlanSql;
        return h2dba.get_ArrayLinkedList(sql, null);
    }

    /**
     * @Desc 插入一条新默认的task任务
     * @Return: int
     */
    public int insertNewTask(String task_id) {
        HashMap<Integer,String> pmap = new HashMap<>();
        pmap.put(1,task_id);
        return h2dba.executeUpdate(SqlDefinition.insertNewTask,pmap);
    }

    /**
     * @Desc 从序列取新task的id值
     * @Return: String
     */
    public String getLatestTaskId() {
        // Each call draws the next value of the sequence, read back through the MAXTASKID column
        // alias.
        return h2dba.get_String(SqlDefinition.getLatestTaskID, "maxtaskid", null);
    }

    /**
     * @Desc 删除某一条task
     * @param task_id
     * @Return: int
     */
    public int deleteTask(String task_id) {
        HashMap<Integer,String> pmap = new HashMap<>();
        pmap.put(1,task_id);
        return h2dba.executeUpdate(SqlDefinition.deleteTaskSql,pmap);
    }

    /**
     * @Desc:更新某一条task
     * @param attrs
     * @Return: int
     */
    public int updateTask(LinkedHashMap<String, Object> attrs) {
        HashMap<Integer,String> pmap = new HashMap<>();
        int i=1;
        // Values are bound in the map's insertion order, so attrs must hold the updateTaskSql
        // columns in statement order with the task id last, fourteen entries in all; each value
        // must be a String or null, or the cast fails.
        for (String attrName : attrs.keySet()) {
            pmap.put(i++,(String) attrs.get(attrName));
        }
        return h2dba.executeUpdate(SqlDefinition.updateTaskSql,pmap);
    }

    /**
     * @Desc:获取某一条task数据
     * @param taskid
     * @Return: LinkedHashMap<String, String>
     */
    public LinkedHashMap<String, String> getOneTask(String taskid) {
        HashMap<Integer,String> pmap = new HashMap<>();
        pmap.put(1,taskid);
        Map<String, String> lm = h2dba.get_LinkedRow(SqlDefinition.getOneTask,pmap);
        // The cast assumes the accessor returns a LinkedHashMap, which keeps column order for
        // callers.
        return (LinkedHashMap<String, String>) lm;
    }

    /**
     * @Desc:更新任务的执行消息
     * @param taskid
     * @param message
     */
    public int updateMessage(String taskid, String message) {
        HashMap<Integer, String> pmap = new HashMap<>();
        // The message is bound first because the statement sets task_msg before it matches
        // Task_ID.
        pmap.put(1,message);
        pmap.put(2,taskid);
        return h2dba.executeUpdate(SqlDefinition.updateTaskMessage, pmap);
    }

    /**
     * @Desc:把执行中状态修改为可执行状态
     */
    public static int updateTaskStatus() {
        int i = 0;
        try {
            // Any failure is rethrown unchecked; the result is the number of rows moved from
            // RUNNING to 1.
            i = h2dba.executeUpdate(SqlDefinition.updateTaskStatusDoing, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return i;
    }

    /**
     * @param taskid
     * @param curTime
     * @Desc:更新任务结束时间 并更新任务状态
     */
    synchronized public int updateEndTime(String taskid, String curTime, int taskStatus, String msg) {
        HashMap<Integer, String> pmap = new HashMap<>();
        // Positions follow updateTaskEndTime: end time, numeric status as text, message, then task
        // id.
        pmap.put(1, curTime);
        pmap.put(2, String.valueOf(taskStatus));
        pmap.put(3, msg);
        pmap.put(4, taskid);
        return h2dba.executeUpdate(SqlDefinition.updateTaskEndTime, pmap);
    }

    /**
     * @param taskid 任务id
     * @param curTime 时间
     * @Desc:更新任务开始时间 并更新任务状态
     */
    synchronized public int updateTaskStartTime(String taskid, String curTime) {
        HashMap<Integer, String> pmap = new HashMap<>();
        pmap.put(1, curTime);
        // The end time is reset to the string 0 when a run starts, so a RUNNING row does not keep
        // the previous run's end time.
        pmap.put(2, String.valueOf(0));
        pmap.put(3, String.valueOf(TaskConstant.RUNNING));
        pmap.put(4, taskid);
        return h2dba.executeUpdate(SqlDefinition.updateTaskStartTime, pmap);
    }

    /**
     * @param paramItem 执行的存储过程脚本
     * @Desc: 执行存储过程
     */
    public String excuProcedure(String paramItem) {
        // Returns "1" only when the accessor reports success and "0" otherwise.
        String flg = "0";
        boolean rsflg = false;
        // The first comma-separated entry names the procedure and the rest are its arguments; for
        // example "proc_a, x, y" calls proc_a with 1=x and 2=y, each trimmed.
        String[] strArr = paramItem.split(",");
        DBAccessInterface comdba = DBAUtil.getDBA();
        // A single entry means no arguments, so the call without parameters is used.
        if (strArr.length != 1) {
            Map<Integer, String> pmap = new HashMap<>();
            for (int i = 1; i < strArr.length; i++) {
                pmap.put(i, strArr[i].trim());
            }
            rsflg = comdba.execInProcedure(strArr[0].trim(), pmap);
            if (rsflg) {
                flg = "1";
            }
            return flg;
        } else {
            rsflg = comdba.execProcedure(strArr[0].trim());
            if (rsflg) {
                flg = "1";
            }
            return flg;
        }
    }

    /**
     * @param sql 执行的sql脚本
     * @Desc:更新其他数据库表
     */
    public String excuDbSql(String sql) {
        String flg = "0";
        DBAccessInterface comdba = DBAUtil.getDBA();
        if (!StringUtil.isNull(sql)) {
            // Any non-negative update count, including zero rows, counts as success; empty sql is
            // not run and yields "0".
            int numb = comdba.executeUpdate(sql,null);
            if (numb >= 0) {
                flg = "1";
            }
        }
        return flg;
    }

    /**
     * @param userId
     * @return 根据用户ID查询用户名
     */
    public static String getUserNameById(String userId) {
        Map<Integer, String> pmap = new HashMap<>();
        pmap.put(1,userId);
        // Returns the name column of the row matching the user id.
        return h2dba.get_String(SqlDefinition.userNameById, "name", pmap);
    }

    public static List<LinkedHashMap<String, String>> getTaskAuth() {
        // Lists every task as an id, a parent of 0 and a name, the shape used for task permission
        // points.
        return h2dba.get_ArrayLinkedList(SqlDefinition.getTaskAuthSql, null);
    }



    public static void main(String[] args) {
        TaskServiceDao.getInstance();
        // Builds two parameter sets for updateTaskStartTime, each marking a task RUNNING with the
        // current yyyyMMddHHmmss time and end time 0, and sends them as one batch.
        List<Map<Integer, String>> dataLi =new ArrayList<>();
        Map<Integer, String> pmap = new HashMap<>();
        pmap.put(1,DateUtil.getCurrentDate1("yyyyMMddHHmmss"));
        pmap.put(2,"0");
        pmap.put(3,String.valueOf(TaskConstant.RUNNING));
        pmap.put(4,"1686");
        dataLi.add(pmap);
        Map<Integer, String> pmap1 = new HashMap<>();
        pmap1.put(1,DateUtil.getCurrentDate1("yyyyMMddHHmmss"));
        pmap1.put(2,"0");
        pmap1.put(3,String.valueOf(TaskConstant.RUNNING));
        pmap1.put(4,"1004");
        dataLi.add(pmap1);
        h2dba.executeBatchUpdate(SqlDefinition.updateTaskStartTime, dataLi);
    }
}
