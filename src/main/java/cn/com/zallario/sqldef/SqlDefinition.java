package cn.com.zallario.sqldef;

import cn.com.db.core.db.sql.AbstractSQLDef;

/**
 * SQL语句定义处理
 */

public class SqlDefinition extends AbstractSQLDef
{
    /** 批量上传案例数据获取,参数：类型 */
    public static final String uploadCaseData = "SELECT * FROM UPLOAD_ITEM WHERE UPLOAD_TYPE=? ORDER BY DEPT_NAME,SEQ_NO,UPLOAD_ID";
    
    /** 批量上传案例数据保存,参数：各列的值 */
    public static final String addCaseSql = "INSERT INTO UPLOAD_ITEM(UPLOAD_ID,UPLOAD_NAME,UPLOAD_DESC,DB_TYPE,CONN_URL,CONN_DB,CONN_USER,CONN_PASSWORD,CONN_TABLE,UPLOAD_XML,UPDATE_TYPE,IGNORE_TYPE,TASK_PARAM,EXCEL_PATH,UPLOAD_TYPE,USER_ID,DEPT_NAME,SEQ_NO,DATA_FLAG,CREATE_DT) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    
    /** 插入角色权限表(ETL),参数：权限ID，用户ID */
    public static final String insetRoleAuthSql = "INSERT INTO SYS_ROLE_AUTH (AUTH_ID,ROLE_ID,TYPE_ID) SELECT ?,ROLE_ID,11 FROM SYS_USER_ROLE WHERE USER_ID = ?";
    
    /** 批量上传案例数据删除,参数：ID */
    public static final String delCaseByIdSql = "DELETE FROM UPLOAD_ITEM WHERE UPLOAD_ID=?";
   
    /** 批量上传角色权限表删除,参数：ID */
    public static final String delRoleAuthByIdSql="DELETE FROM SYS_ROLE_AUTH WHERE AUTH_ID=?";
    
    /** 获取有效案例的权限数据 */
    public static final String getUploadAuthSql = "SELECT UPLOAD_ID ID,0 PID,UPLOAD_TYPE||'.'||UPLOAD_NAME NAME FROM UPLOAD_ITEM WHERE DATA_FLAG=1 ORDER BY UPLOAD_TYPE,DEPT_NAME,ID";
    
    /** 根据用户ID获取批量上传数据,参数：用户ID，上传类型 */
    public static final String uploadCaseDataByUserIdUploadType = "SELECT * FROM UPLOAD_ITEM WHERE UPLOAD_ID IN (SELECT RA.AUTH_ID FROM SYS_USER_ROLE UR,SYS_ROLE_AUTH RA WHERE UR.ROLE_ID=RA.ROLE_ID AND UR.USER_ID=?) AND UPLOAD_TYPE=? AND DATA_FLAG=1 ORDER BY DEPT_NAME,SEQ_NO,UPLOAD_ID desc";

    /** 根据用户ID获取批量上传数据,参数：用户ID */
    public static final String uploadCaseDataByUserId = "SELECT * FROM UPLOAD_ITEM WHERE UPLOAD_ID IN (SELECT RA.AUTH_ID FROM SYS_USER_ROLE UR,SYS_ROLE_AUTH RA WHERE UR.ROLE_ID=RA.ROLE_ID AND UR.USER_ID=?)";
    
    /** 获取ETL作业配置内容,参数：ID */
    public static final String getEtlItemById = "SELECT * FROM UPLOAD_ITEM WHERE UPLOAD_TYPE=2 AND UPLOAD_ID in (@1@)";
    
    /** 获取上传配置内容,参数：ID */
    public static final String getUploadItemById = "SELECT * FROM UPLOAD_ITEM WHERE UPLOAD_TYPE=1 AND UPLOAD_ID=?";
    
    /** 根据条件查询Uploadcase(ETL), 参数 类型 条件  */
    public static final String getCaseItemByConds = "SELECT * FROM UPLOAD_ITEM Where UPLOAD_TYPE=@1@ and @2@";
    
    /** 批量上传日志数据插入参数：日志ID，用户ID，案例ID，上传文件，日志文件，更新类型 */
    public static final String insertUploadLogSql = "INSERT INTO SYS_UPLOAD_LOG (LOG_ID,USER_ID,UPLOAD_ID,UPLOAD_FILE,LOG_FILE,UPDATE_TYPE,DATA_FLAG) VALUES (?,?,?,?,?,?,1)";
    
    /** 获取批量上传的最近操作日志数据List,参数：案例ID */
    public static final String getUploadLogSql = "SELECT MT.* FROM(SELECT * FROM SYS_UPLOAD_LOG ORDER BY LOG_ID DESC) MT WHERE UPLOAD_ID=? AND ROWNUM<=10";
    
    /** 获取批量上传的最近操作日志数据List,参数：案例ID，用户ID */
    public static final String getUploadLogSqlByUserid = "SELECT MT.* FROM(SELECT * FROM SYS_UPLOAD_LOG ORDER BY LOG_ID DESC) MT WHERE UPLOAD_ID=? AND USER_ID=? AND ROWNUM<=10";

    /** 获取批量上传操作日志,参数：案例ID */
    public static final String getUploadLogByIdSql = "SELECT * FROM SYS_UPLOAD_LOG WHERE UPLOAD_ID=?";
    
    /** 日志文件删除,参数：案例ID */
    public static final String delUploadLogByIdSql = "DELETE FROM SYS_UPLOAD_LOG WHERE UPLOAD_ID=?";
    
    /** 日志文件删除,参数：案例ID，日志ID */
    public static final String delUploadLogByLogIdSql = "DELETE FROM SYS_UPLOAD_LOG WHERE UPLOAD_ID=? AND LOG_ID=?";

    /** 日志文件删除,参数：案例ID，用户ID */
    public static final String delUploadLogByUserIdSql = "DELETE FROM SYS_UPLOAD_LOG WHERE UPLOAD_ID=? AND USER_ID=?";
    
    /** 获取历史修改数据日志，用于返回恢复数据,参数：用户ID，案例ID，日志ID */
    public static final String getHistoryLogData = "SELECT UPLOAD_FILE,LOG_FILE FROM SYS_UPLOAD_LOG WHERE USER_ID=? AND UPLOAD_ID=? AND LOG_ID<=?"; 
    
    /** 删除所有历史修改数据日志,参数：用户ID，案例ID，初始日志 */
    public static final String delHistoryLogData = "DELETE FROM SYS_UPLOAD_LOG WHERE USER_ID=? AND UPLOAD_ID=? AND LOG_ID<=?";
    
    /******************************************************传送数据处理***************************************************************/
    
    /** 取得传送数据新序列ID */
    public static final String newSerializeId = "SELECT MAX(ID)+1 ID FROM SYS_SERIALIZE_DATA";
    
    /** 传送数据配置插入,参数：id，数据描述，期数类型，源数据表，源数据主键列，中间表，中间表主键列，目标表，SQL配置，类型，类别，配置集合，删除标志位，删除条件，序号，数据有效标志 */
    public static final String addSerializeSql="INSERT INTO SYS_SERIALIZE_DATA(id,data_desc,period_cd,source_tab,pk_cols,mid_tab,mid_pk_col,aim_tab,config_set,calcu_type,class_cd,param_set,del_flag,del_subcond,seq_no,data_flag) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    
    /** 传送数据配置删除,参数：id */
    public static final String delSerializeSql="DELETE FROM SYS_SERIALIZE_DATA WHERE ID=?";
}
