/*
 * Stores and reads upload and ETL case definitions and their execution logs. Case definitions,
 * user and department names, and role grants go through the H2 helper h2dba. Execution logs and
 * option lists go through the main dba connection. Most methods fill a map of 1-based positional
 * parameters and bind it to a SqlDefinition statement. A few instead merge their values into the
 * statement text with SqlDefinition.dealSql and run it unbound. Deleting logs also removes the
 * matching upload and log files from disk.
 */
package cn.com.zallario.dao;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.file.FileUtil;
import cn.com.brisarex.sysdb.util.DBAH2Util;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.zallario.sqldef.SqlDefinition;

import cn.com.brisarex.string.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 
 * 类名称：UploadCaseDao
 * 类描述：上传用例
 */
public class UploadCaseDao {

	/**
	 * Obtained through the nested DbaManage helper when the class loads. Both helper fields are
	 * shared by every static method.
	 */
	private static DBAH2Util h2dba=DbaManage.getBba();
	private final static DBAccessInterface dba = DBAUtil.getDBA();
	
	/**
	 * 获得上传、右转用例项
	 * @param uploadType 用例类型   1：上传，2：etl
	 * @return
	 */
	public static List<LinkedHashMap<String, String>> getCaseData(String uploadType){
		Map<Integer,String> pmap=new HashMap<Integer,String>();
		pmap.put(1, uploadType);
		// uploadType is bound as parameter 1, with 1 for upload cases and 2 for ETL cases, as
		// described above.
		return h2dba.get_ArrayLinkedList(SqlDefinition.uploadCaseData,pmap);
	}
	
	/**
	 * 根据用户id,获得上传、右转用例项
	 * @param uploadType 用例类型   1：上传，2：etl
	 * @return
	 */
	public static List<LinkedHashMap<String, String>> getCaseDataByUserId(String userId,String uploadType){
		Map<Integer,String> pmap=new HashMap<Integer,String>();
		pmap.put(1, userId);
		pmap.put(2, uploadType);
		String sql = SqlDefinition.uploadCaseDataByUserIdUploadType;
		return h2dba.get_ArrayLinkedList(sql,pmap);
	}
	
	/**
	 * 根据用户id,获得上传、右转用例项
	 * @param userId
	 * @return
	 */
	public static List<LinkedHashMap<String, String>> getCaseDataByUserId(String userId){
		Map<Integer,String> pmap=new HashMap<Integer,String>();
		pmap.put(1, userId);
		String sql = SqlDefinition.uploadCaseDataByUserId;
		return h2dba.get_ArrayLinkedList(sql,pmap);
	}
	
	/**
	 * 根据用例id,获得etl数据项
	 * @param ids
	 * @return
	 */
	public static List<LinkedHashMap<String, String>> getEtlItemData(String ids){
		Map<Integer,String> pmap=new HashMap<Integer,String>();
		pmap.put(1, ids);
		// ids is merged into the statement text by dealSql, and the resulting SQL runs with no
		// bind map.
		return h2dba.get_ArrayLinkedList(SqlDefinition.dealSql(SqlDefinition.getEtlItemById, pmap),null);
	}
	
	/**
	 * 根据id获得上传用例设置项
	 * @param id
	 * @return
	 */
	public static LinkedHashMap<String, String> getUploadItemData(String id){
		Map<Integer,String> pmap=new HashMap<Integer,String>();
		pmap.put(1, id);
		return h2dba.get_LinkedRow(SqlDefinition.getUploadItemById, pmap);
	}
	
	/**
	 * 按条件获取用例项及设置参数
	 * @param uploadType  用例类型   1：上传，2：etl
	 * @param conds
	 * @return
	 */
	public static List<LinkedHashMap<String, String>> getCaseItemDataByCond(String uploadType,String conds){
		Map<Integer,String> pmap=new HashMap<Integer,String>();
		pmap.put(1, uploadType);
		pmap.put(2, conds);
		// conds is merged into the statement text along with the type, so nothing is bound when
		// the SQL runs.
		String sql =SqlDefinition.dealSql(SqlDefinition.getCaseItemByConds,pmap);
		return h2dba.get_ArrayLinkedList(sql,null);
	}
	
	/**
	 * 获得执行日志
	 * @param uploadId
	 * @param userId
	 * @return
	 */
	public static List<LinkedHashMap<String, String>> getUploadLogData(String uploadId,String userId){
		Map<Integer,String> pmap=new HashMap<Integer,String>();
		pmap.put(1, uploadId);
		String sql=SqlDefinition.getUploadLogSql;
		// A userId of "0", or one that StringUtil.isNull accepts, keeps the unfiltered log query.
		// Any other id switches to the per-user query and binds the id as parameter 2.
		if(!"0".equals(userId)&&!StringUtil.isNull(userId)){		
			sql=SqlDefinition.getUploadLogSqlByUserid;
			pmap.put(2, userId);
		}
		
		return dba.get_ArrayLinkedList(sql,pmap);
	}
	
	/**
	 * 获得选项项
	 * @param sql 语句格式：SELECT GROUP_ID ID,GROUP_DESC NAME,1
	 * @return
	 */
	public static LinkedHashMap<String, String> getOptionItems(String sql){
		return dba.get_ColMap(sql, null);
	}
	
	/**
	 * 获得下次权限表id
	 * @return
	 */
	public static String getNextAuthId(){
		// get_String reads the column named id from the query result.
		return h2dba.get_String(SqlDefinition.nextAuthId,"id",null);
	}
	
	/**
	 * 根据用户id获得用户昵称
	 * @param userId
	 * @return
	 */
	public static String getUserNameById(String userId){
		Map<Integer,String> pmap=new HashMap<Integer,String>();
		pmap.put(1, userId);	
		return h2dba.get_String(SqlDefinition.userNameById,"name",pmap);
	}
	
	/**
	 * 根据用户id获得用户所在部门名称
	 * @param userId
	 * @return
	 */
	public static String getDeptNameById(String userId){
		Map<Integer,String> pmap=new HashMap<Integer,String>();
		pmap.put(1, userId);	
		// Joins SYS_USER to SYS_DEPT on DEPT_ID and reads the NAME column for the given user.
		return h2dba.get_String("SELECT D.NAME FROM SYS_DEPT D,SYS_USER U WHERE D.DEPT_ID=U.DEPT_ID AND U.USER_ID=?","name",pmap);
	}
	
	/**
	 * 保存用例信息
	 * @param userId
	 * @param uploadId
	 * @param uploadName
	 * @param pmap
	 * @return
	 */
	public static String saveCase(String userId,String uploadId,String uploadName,Map<Integer,String> pmap){
		Map<Integer,String> rmap=new HashMap<Integer,String>();
		int n=0;
		rmap.put(1, uploadId);
		// Deletes any existing case with this id first, so saving an existing id replaces its
		// record.
		h2dba.executeUpdate(SqlDefinition.delCaseByIdSql, rmap);		
		// The same map is reused: 1 is the auth id (uploadId), 2 is the user, and 3 repeats
		// uploadId for the NOT EXISTS check.
		rmap.put(2, userId);
		rmap.put(3, uploadId);
		// Grants the case as auth type 11 to each of the user's roles that lacks it. The NOT
		// EXISTS check stops repeated saves from adding duplicate grants.
		h2dba.executeUpdate("INSERT INTO SYS_ROLE_AUTH (AUTH_ID,ROLE_ID,TYPE_ID) " +
				"SELECT ?,ROLE_ID,11 FROM SYS_USER_ROLE U WHERE USER_ID = ? AND NOT EXISTS " +
				"(SELECT 1 FROM SYS_ROLE_AUTH A WHERE A.AUTH_ID = ? AND A.ROLE_ID = U.ROLE_ID AND A.TYPE_ID = 11)", rmap);		
		rmap.put(2, uploadName);
		// The insert binds the caller's pmap. Only its row count is returned, not the counts of
		// the delete or the grant.
		n= h2dba.executeUpdate(SqlDefinition.addCaseSql, pmap);	
		return String.valueOf(n);
	}
	
	/**
	 * 根据用例id,删除服务器上传文件
	 * @param uploadId 用例id
	 * @param uploadPath  上传路径
	 * @param logFilePath 日志路径
	 */
	public static String delUploadLogByItemId(String uploadId,String uploadPath,String logFilePath){
		int status=0;
		List<LinkedHashMap<String, String>> logDataLi = new ArrayList();
		Map<Integer,String>pmap=new HashMap<Integer,String>();
		pmap.put(1, uploadId);
		// Reads all log rows of the case before deleting them, because the file names come from
		// those rows.
		logDataLi=dba.get_ArrayLinkedList(SqlDefinition.getUploadLogByIdSql, pmap);
		String bakfilename = "";
		String logfilename = "";
		for(LinkedHashMap<String, String> row:logDataLi){
			bakfilename = row.get("upload_file");
			logfilename = row.get("log_file");
			// File names are appended directly to the directory paths, so those paths must end in
			// a separator, as the StaticDefine paths do.
			FileUtil.delFileByName(uploadPath+bakfilename);
			// A log_file value of "1" skips the log-file delete, and a null log_file throws here.
			if(!logfilename.equals("1")){
				FileUtil.delFileByName(logFilePath+logfilename);
			}
		}	
		// Database rows are deleted only after the files, and the delete count is returned.
		status=dba.executeUpdate(SqlDefinition.delUploadLogByIdSql,pmap);		
		
		return String.valueOf(status);
		
	}
	
	/**
	 * 根据用例id、日志id，删除相应日志
	 * @param uploadId
	 * @param logId
	 * @param uploadFile
	 * @param logFile
	 */
	public static String delUploadLogByLogId(String uploadId,String logId,String uploadFile,String logFile){
		String str="0";
		Map<Integer,String>pmap=new HashMap<Integer,String>();
		pmap.put(1, uploadId);
		pmap.put(2, logId);
		// uploadFile and logFile are full paths here, not names joined to a directory. The files
		// are removed only when the update returns -1 or more.
		if(dba.executeUpdate(SqlDefinition.delUploadLogByLogIdSql, pmap)>-1){
			FileUtil.delFileByName(uploadFile);			
			if(!logFile.equals("1")){
				FileUtil.delFileByName(logFile);			
			}
		}
		// The method returns "1" whatever the update returned.
		str="1";
		
		return str;
	}	
	/**
	 * 根据用例id、用户id，删除相应日志
	 * @param uploadId
	 * @param UserId
	 */
	public static String delUploadLogByUploadIdUserId(String uploadId,String UserId){
		String str="0";
		Map<Integer,String>pmap=new HashMap<Integer,String>();
		pmap.put(1, uploadId);
		pmap.put(2, UserId);		
		// Returns "1" when executeUpdate gives 0 or more, and "0" otherwise.
		if(dba.executeUpdate(SqlDefinition.delUploadLogByUserIdSql, pmap)>-1){
			str="1";
		}
		
		return str;
	}	
	
	/**
	 * 插入用例执行日志
	 * @param userId
	 * @param curItemId
	 * @param uploadFile
	 * @param logFile
	 * @param updateType
	 * @return
	 */
	public static String inserUploadLog(String userId,String curItemId,String uploadFile,String logFile,String updateType){
		// The log id is the current time as 12 digits in yyMMddHHmmss form, so two logs written in
		// the same second get the same id.
		String logId = DateUtil.getCurrentDate1("yyMMddHHmmss");
		Map<Integer,String>rmap=new HashMap<Integer,String>();
		int n=0;
		rmap.put(1, logId);
		rmap.put(2, userId);
		rmap.put(3, curItemId);
		rmap.put(4, uploadFile);
		rmap.put(5, logFile);
		rmap.put(6, updateType);
		n=dba.executeUpdate(SqlDefinition.insertUploadLogSql,rmap);
		return String.valueOf(n);
	}
	
	/**
	 * 获取历史执行日志
	 * @param userId
	 * @param curItemId
	 * @param pmap
	 * @return
	 */
	public static List<LinkedHashMap<String, String>> getHistoryLogData(String userId,String curItemId,Map<Integer, String> pmap) {
		return dba.get_ArrayLinkedList(SqlDefinition.getHistoryLogData, pmap);
	}
	/**
	 * 删除历史执行日志
	 * @param userId
	 * @param curItemId
	 * @param pmap
	 */
	public static void delHistoryLogData(String userId,String curItemId,Map<Integer, String> pmap) {
		dba.executeUpdate(SqlDefinition.delHistoryLogData, pmap);
	}
	
	public static String delCase(Map<Integer,String> pmap){
		List<String> sqls=new ArrayList<String>();
		sqls.add(SqlDefinition.delRoleAuthByIdSql);	
		sqls.add(SqlDefinition.delCaseByIdSql);	
		// Deletes the role grants and then the case record in one transaction with the same pmap,
		// and returns the executeUpdatesByTran result as a string.
		int n=h2dba.executeUpdatesByTran(sqls, pmap);
		return String.valueOf(n);
	}
	
	public static List<LinkedHashMap<String, String>> getUploadAuth(){
		return h2dba.get_ArrayLinkedList(SqlDefinition.getUploadAuthSql, null);
	}
	
	/**
	 * Supplies the DBAH2Util.getInstance result that initialises the h2dba field.
	 */
	private static class  DbaManage {
        private static DBAH2Util getBba() {
		 return DBAH2Util.getInstance();
	    }
	}
	
}
