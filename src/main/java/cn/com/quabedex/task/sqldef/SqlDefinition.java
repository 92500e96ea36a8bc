/*
 * Holds, as public string constants, the SQL that TaskServiceDao runs against SYS_TASKS_SCHEDULE
 * and the user and role tables. Positional placeholders are filled from 1-based maps, so a
 * statement's placeholder order fixes the order in which callers put values. The status values in
 * taskPlanSql and updateTaskStatusDoing are joined in from TaskConstant when the class
 * initializes, while updateTaskStatusDoing writes the literal status 1.
 */
package cn.com.quabedex.task.sqldef;

import cn.com.db.core.db.sql.AbstractSQLDef;
import cn.com.quabedex.task.TaskConstant;

/**
 * The per-user query keeps tasks whose ids appear as AUTH_ID in role grants of type 12 for that
 * user's roles. The planned-task query keeps rows with TIME_TYPE above 0 whose status is neither
 * Original nor RUNNING, ordered by ascending Task_Level. New task ids come from SEQ_SYS_AUTHERIZE
 * through DUAL.
 */
public class SqlDefinition  extends AbstractSQLDef {

    /**task 管理sql脚本**/
    //获取该用户有权限的task
    public static final String taskItemByuserId = "SELECT * FROM SYS_TASKS_SCHEDULE WHERE TASK_ID IN(Select r.AUTH_ID from SYS_USER_ROLE u,SYS_ROLE_AUTH r where u.ROLE_ID=r.ROLE_ID and r.TYPE_ID=12 and u.USER_ID=?)";

    //获取所有task信息sql脚本
    public static final String taskSql = "SELECT * FROM SYS_TASKS_SCHEDULE ORDER BY TASK_ID DESC";

    //获取所有定时task信息sql脚本
    public static final String taskPlanSql = "SELECT * FROM SYS_TASKS_SCHEDULE WHERE TIME_TYPE>0 AND TASK_STATUS != " + TaskConstant.Original
            + "  AND TASK_STATUS != " + TaskConstant.RUNNING + " ORDER BY Task_Level";

    //新增一条空 task的sql 脚本
    public static final String insertNewTask = "INSERT INTO SYS_TASKS_SCHEDULE (TASK_ID, Task_Name) "
            + "VALUES (?,'New Task')";

    //从序列取新task的id值的sql脚本
    public static final String getLatestTaskID = "SELECT SEQ_SYS_AUTHERIZE.NEXTVAL AS MAXTASKID FROM DUAL";

    //删除一条task的sql 脚本
    public static final String deleteTaskSql = "DELETE FROM SYS_TASKS_SCHEDULE WHERE Task_ID = ?";

    //更新一条task的sql 脚本
    public static final String updateTaskSql = "UPDATE SYS_TASKS_SCHEDULE SET "
            + "task_name=?,task_desc=?,class_name=?, method_name=?,param_item=?,time_type=?,exec_hour=?,interval_hour=?, "
            + "task_type=?,task_level=?,task_status=?,DEPT_NAME=?,USER_ID=? WHERE Task_ID=?";

    //获取一条task信息的sql脚本
    public static final String getOneTask = "SELECT * FROM SYS_TASKS_SCHEDULE WHERE Task_ID = ?";

    //更新task执行结果的sql脚本
    public static final String updateTaskMessage = "UPDATE SYS_TASKS_SCHEDULE SET task_msg = ? WHERE Task_ID = ?";

    //更新任务开始时间并更新其状态
    public static final String updateTaskStartTime = "UPDATE SYS_TASKS_SCHEDULE SET START_TIME=?,END_TIME=?,TASK_STATUS=? WHERE Task_ID = ?";

    //更新任务结束时间并更新其状态
    public static final String updateTaskEndTime = "UPDATE SYS_TASKS_SCHEDULE SET END_TIME=?,TASK_STATUS=?,TASK_MSG=? WHERE Task_ID = ?";

    //更新任务
    public static final String updateTask = "UPDATE SYS_TASKS_SCHEDULE SET START_TIME=?,END_TIME=?,TASK_STATUS=?,TASK_MSG=? WHERE Task_ID = ?";

    //把执行中状态修改为可执行状态
    public static final String updateTaskStatusDoing = "UPDATE SYS_TASKS_SCHEDULE SET TASK_STATUS = 1 WHERE TASK_STATUS = " + TaskConstant.RUNNING;

    //task任务所需的权限点sql脚本
    public static final String getTaskAuthSql = "SELECT TASK_ID ID,0 PID,TASK_NAME NAME FROM SYS_TASKS_SCHEDULE ORDER BY TASK_ID";

}
