/*
 * Static entry points that decode string parameters sent from the page with StringUtil.decode and
 * delegate to the statistics, upload, download, task and index-comment services, returning their
 * status strings to the caller.
 */
package cn.com.brisarex.push;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.valleDex.IndexCommentMain;
import cn.com.calsario.manage.StatisRusult;
import cn.com.quabedex.task.TaskServiceCase;
import cn.com.quabedex.task.TaskServiceMain;
import cn.com.zallario.manage.DownloadManage;
import cn.com.zallario.manage.UploadManage;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * DWR后台
 *
 */
public class DwrManagerUtil{
	
	/**
	 * 推送节点计算状态
	 * @param nodeId 计算节点nodeId
	 * @param nodeXml 计算具体xml内容
	 * @return
	 */
	public synchronized static String PushNodeStatus(String nodeId,String nodeType,String nodeXml){
		// The class lock makes concurrent node pushes run one at a time.
		String str = "";
		nodeXml = StringUtil.decode(nodeXml);
		// nodeType must be non-null; "3" routes to data conversion and any other value to
		// computation.
		if(nodeType.equals("3")){//数据转换xml
			str = StatisRusult.execuDataProcess(nodeId, nodeXml);
		}else{//计算的xml
			str = StatisRusult.execuArithmetic(nodeId, nodeXml);
		}
		// A result of "1" is replaced by nodeId so the caller learns which node succeeded; other
		// results pass through unchanged.
		if(str.equals("1")){
			str = nodeId;
		}
		return str;
	}
	
	/**
	 * 推送更新数据库状态
	 * @return
	 */
	public static String PushUpdateDataStatus(String userId,String curItemId,
											  String db_type,String conn_url,String conn_db,String conn_table,
											  String conn_user,String conn_password,String uploadFile,String colmapping,
											  String aimColsFunLi,String sheet,String startRow,String update_type,String ignore_type,
											  String task_param){
		String flg = "0";
		// Connection, file, mapping and task strings arrive encoded and are decoded here; userId,
		// curItemId, db_type, sheet, startRow and the type flags are passed on as received.
		conn_table = StringUtil.decode(conn_table);
		uploadFile = StringUtil.decode(uploadFile);
		colmapping = StringUtil.decode(colmapping);
		aimColsFunLi = StringUtil.decode(aimColsFunLi);
		conn_url = StringUtil.decode(conn_url);
		conn_db = StringUtil.decode(conn_db);
		conn_user = StringUtil.decode(conn_user);
		conn_password = StringUtil.decode(conn_password);
		task_param = StringUtil.decode(task_param);
		//更新数据库表
		flg = UploadManage.updateTableDataByFile(userId,curItemId,db_type,conn_url,conn_db,conn_table,conn_user,
									  conn_password,uploadFile,colmapping,aimColsFunLi,sheet,startRow,update_type,
									  ignore_type);
		//启动任务列表
		if(!StringUtil.isNull(task_param)){
			// task_param is a JSON list of objects, each parsed into an ordered string map
			// describing one task.
			List<LinkedHashMap<String,String>> itemTaskLi = JsonUtil.Json2List1(task_param);
			TaskServiceMain.exeTaskLi(itemTaskLi,false);
		}
		return flg;
	}
	
	/**
	 * 推送批量更新业务数据
	 * @return
	 */
	public static String PushBatchUpdateData(String userId,String curItemId,String curItemType,
										     String backFile,String uploadPath,String uploadFiles,
										     String configParam,String extParam,String caseRow){
		String flg = "0";
		uploadPath = StringUtil.decode(uploadPath);
		uploadFiles = StringUtil.decode(uploadFiles);
		configParam = StringUtil.decode(configParam);
		extParam = StringUtil.decode(extParam);
		caseRow = StringUtil.decode(caseRow);
		// Only the path, file, config, extension and case-row strings are decoded; the returned
		// flag comes straight from batchUploadUpdate.
		flg = UploadManage.batchUploadUpdate(userId, curItemId,curItemType,backFile, uploadPath, uploadFiles, configParam,extParam,caseRow);
		return flg;
	}
	
	/**
	 * 创建累加更新数据压缩包
	 * @param userId 用户id
	 * @param curItemId 项目id
	 * @param uploadFile 上传文件名称
	 * @param extParam 更新历史或今年参数
	 * @return
	 */
	public static String PushCreateZipUpdateData(String userId,String curItemId,String uploadFile,String extParam){
		String flg = "0";
		uploadFile = StringUtil.decode(uploadFile);
		extParam = StringUtil.decode(extParam);
		flg = DownloadManage.createZipUpdateData(userId, curItemId, uploadFile, extParam);
		return flg;
	}
	
	public static String PushTaskRunStatus(String taskId){
		// The reply pairs the task id with its run result, e.g. "42=<result>", and is encoded so
		// the page can decode it.
		String str = TaskServiceMain.runTaskBytaskId(taskId);
		return StringUtil.encode(taskId+"="+str);
	}
	
	/**
	 * 获取指标注释
	 * @param tabId
	 * @param regCd
	 * @param periodCd
	 * @param companyCd 
	 * @return
	 */
	public static String PushIndexComment(String tabId,String regCd,String periodCd,String companyCd){
		return IndexCommentMain.getIndexComment(tabId,regCd,periodCd,companyCd);
	}
	
	/**
	 * 推送上传保存调用接口
	 * @param taskId 任务id
	 * @param params 参数
	 * @return
	 */
	public static String PushValleDexUoload(String taskId,String params){
		// Only params is decoded; taskId is used as sent.
		return TaskServiceMain.runTaskBytaskId(taskId, StringUtil.decode(params));
	}
	
	/**
	 * 执行js页面传参请求
	 * @param className
	 * @param methodName
	 * @param paramItem
	 * @return
	 */
	public static String JsRequestion(String className,String methodName,String paramItem){
		String msg = "";
		// With a null or empty class or method name nothing is invoked and an empty string is
		// returned; paramItem is passed on undecoded.
		if(!StringUtil.isNull(className) && !StringUtil.isNull(methodName)){
			//调用静态类方法执行
			msg = TaskServiceCase.runTaskByReflect(className, methodName, paramItem);
		}
		return msg;
	}
}
