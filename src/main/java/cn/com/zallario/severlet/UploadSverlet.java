/*
 * Dispatches one servlet request by its operType to upload, case, serialization, table-browsing
 * and task routines, and returns their string result. Parameters are read through the inherited
 * dealParam helper. Each branch gathers its own inputs and calls one static method of
 * UploadManage, SerializeManage or UploadFileDeal. The zip-upload branch may chain further calls
 * using values decoded from the tokens parameter.
 */
package cn.com.zallario.severlet;

import cn.com.brisarex.severlet.AbstractSelvlet;
import cn.com.brisarex.string.JsonUtil;
import cn.com.quabedex.task.TaskServiceMain;
import cn.com.zallario.manage.SerializeManage;
import cn.com.zallario.manage.UploadFileDeal;
import cn.com.zallario.manage.UploadManage;

import cn.com.brisarex.string.StringUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class UploadSverlet extends AbstractSelvlet{

	@Override
	public String execSelvlet(HttpServletRequest request) {
		// Stays empty unless a branch assigns it. An operType that matches no branch therefore
		// returns an empty string.
		String str = "";
		String operType = dealParam.getParam(request,"operType",0);
		String userId = dealParam.getParam(request,"userId",0);
		String tokens = dealParam.getParam(request,"tokens",0);
		// Starts empty, so the containsKey checks in the uploadZipFile branch are simply false
		// when no tokens are sent.
		LinkedHashMap<String, String> pmap = new LinkedHashMap<String, String>();
		// Only a non-empty tokens value is decoded. Its operType and userId entries override the
		// plain parameters, and its other keys stay in pmap for later use.
		if (!StringUtil.isNull(tokens)) {
			pmap = dealParam.getTocodeParam(tokens);
			if (pmap.containsKey("operType"))
				operType = pmap.get("operType");
			if (pmap.containsKey("userId"))
			    userId = pmap.get("userId");
		}
		
		if (operType.equals("uploadId")) {
			str = UploadManage.getCaseItemId();
		} else if (operType.equals("getUserName")) {
			str = UploadManage.getUserNameById(userId);
		} else if (operType.equals("serializeId")) {
			str = SerializeManage.serializeNewId();
		} else if (operType.contains("getUserTable")) {
			String db_type = dealParam.getParam(request,"db_type",0);
			String conn_url = dealParam.getParam(request,"conn_url",1);
			String conn_db = dealParam.getParam(request,"conn_db",1);
			String conn_user = dealParam.getParam(request,"conn_user",1);
			String conn_password = dealParam.getParam(request,"conn_password",1);
			if (operType.equals("getUserTable"))
				str = UploadManage.getSysUserTable(db_type, conn_url, conn_db, conn_user, conn_password);
			else if (operType.equals("getUserTableColInfo")) {
				String conn_table = dealParam.getParam(request,"conn_table",1);
				str = UploadManage.getSysTableColInfo(db_type, conn_url, conn_db, conn_table, conn_user, conn_password);
			} else if (operType.equals("getUserTableRecord")) {
				String conn_table = dealParam.getParam(request,"conn_table",1);
				str = UploadManage.getTableRecordNumb(db_type, conn_url, conn_db, conn_table, conn_user,conn_password);
			} else if (operType.equals("getUserTableData")) {
				String conn_table = dealParam.getParam(request,"conn_table",1);
				String startRow  = dealParam.getParam(request,"startRow",0);
				String endRow = dealParam.getParam(request,"endRow",0);
				String sortString = dealParam.getParam(request,"sortString",1);
				str = UploadManage.getTableData(db_type, conn_url, conn_db, conn_table, conn_user, conn_password, startRow, endRow, sortString);
			} else if (operType.equals("getUserTableModel")) {
				String conn_table = dealParam.getParam(request,"conn_table",1);
				String colmapping = dealParam.getParam(request,"colmapping",1);
				String sortString = dealParam.getParam(request,"sortString",1);
				str = UploadManage.writeExcelByTableData(db_type, conn_url, conn_db, conn_table, conn_user, conn_password, sortString, colmapping);
			}
			
		} else if (operType.equals("caseSave")) {
			String caseData = dealParam.getParam(request,"caseData",1);
			str = UploadManage.caseSave(userId,caseData);
		} else  if (operType.equals("serializeSave")){
			String caseData = dealParam.getParam(request,"caseData",1);
			str = SerializeManage.serializeSave(caseData);
		} else if (operType.equals("caseDel")) {
			String uploadId = dealParam.getParam(request,"uploadId",0);
			String excel_path = dealParam.getParam(request,"excel_path",0);
			str = UploadManage.caseDel(uploadId,excel_path);
		} else if (operType.equals("serializeDel")) {
			String id = dealParam.getParam(request,"id",0);
			str = SerializeManage.serializeDel(id);
		} else if (operType.equals("caseSel")) {
			String uploadType = dealParam.getParam(request,"uploadType", 0);
			String conds = dealParam.getParam(request, "conds",1);
			str = UploadManage.getCaseByConds(uploadType,conds);
		} else if (operType.equals("submitUpload")) {
			str = UploadFileDeal.saveReceiveFile(userId, request);
		} else if (operType.equals("uploadZipFile")) {
			str = UploadFileDeal.saveReceiveZipFile(userId, request);
			// Runs only when tokens carried uploadid and the save returned a non-empty result.
			// That JSON is parsed back into backfile, path and name, and batchUploadUpdate's
			// result replaces the reply.
			if (pmap.containsKey("uploadid") && !StringUtil.isNull(str)){
				Map<String,String> rmap = JsonUtil.parseJSON2Map1(str);
				String backfile = rmap.get("backfile");
				String path = rmap.get("path");
				String name = rmap.get("name");
				String uploadid = pmap.get("uploadid");
				// A missing extparam key makes get return null, and that null is passed on as is.
				String extparam = pmap.get("extparam");
				str = UploadManage.batchUploadUpdate(userId, uploadid, backfile, path, name, extparam); 
			}
			// Runs after the upload even if the save returned an empty string. Its result replaces
			// str, overriding any batchUploadUpdate result when both keys are present.
			if (pmap.containsKey("jsontask")) {
				List<LinkedHashMap<String, String>> preTaskLi = JsonUtil.Json2List1(pmap.get("jsontask"));
				str = TaskServiceMain.exeTaskLi(preTaskLi,false);
			}
			
		} else if (operType.equals("BatchTempUpload")) {
			String uploadId = dealParam.getParam(request,"uploadId",0);
			// The uploadId becomes the stored file's base name inside saveReceiveBatchTempFile.
			str = UploadFileDeal.saveReceiveBatchTempFile(uploadId, request);
		} else if (operType.equals("BatchTempItem")){
			String uploadId = dealParam.getParam(request,"uploadId",0);
			String caseFile = dealParam.getParam(request,"caseFile",1);
			str = UploadManage.getBatchTempCaseItem(uploadId, caseFile);
		} else if (operType.equals("DownTempItem")){
			String uploadId = dealParam.getParam(request,"uploadId",0);
			String caseFile = dealParam.getParam(request,"caseFile",1);
			str = UploadManage.getDownTempCaseItem(uploadId, caseFile);
		} else if (operType.equals("loadFileData")) {
			String fileName = dealParam.getParam(request,"fileName",1);
			String sheet = dealParam.getParam(request,"sheet",0);
			String startRow = dealParam.getParam(request,"startRow",0);
			str = UploadManage.getExcelData(fileName,sheet, startRow);
		} else if (operType.equals("loadBatchFileData")) {
			String fileName = dealParam.getParam(request,"fileName",1);
			String extParam = dealParam.getParam(request,"extParam",1);
			String caseRow = dealParam.getParam(request,"caseRow",1);
			str = UploadManage.getSingleUploadFileData(fileName, extParam, caseRow);
		} else if (operType.equals("getUploadLog")) {
			String uploadId = dealParam.getParam(request,"uploadId",0);
			str = UploadManage.getUploadLogData(uploadId,userId);
		} else if (operType.equals("delUploadLog")) {
			String uploadId = dealParam.getParam(request,"uploadId",0);
			String logId = dealParam.getParam(request,"logId",0);
			String uploadFile = dealParam.getParam(request,"uploadFile",1);
			String logFile = dealParam.getParam(request,"logFile",1);
			str = UploadManage.delUploadLogByLogId(uploadId, logId, uploadFile, logFile);
		} else if (operType.equals("execElt")) {
			String uploadId = dealParam.getParam(request,"uploadId",0);
			str = UploadManage.etlDataUpdate(uploadId);
		} else if (operType.equals("serializeData")) {
			String startNo = dealParam.getParam(request,"startNo",0);
			String endNo =  dealParam.getParam(request,"endNo",0);
			String conds =  dealParam.getParam(request,"conds",1);
			str = SerializeManage.getSerializeItem(startNo, endNo, conds);
		} else if (operType.equals("getOptions")) {
			String sql =  dealParam.getParam(request,"sql",1);
			String cd = dealParam.getParam(request,"cd",0);
			String reg = dealParam.getParam(request,"reg",0);
			// Unlike the other UploadManage calls, getOptions also receives the whole request.
			str = UploadManage.getOptions(cd,reg, sql, request);
		}
		return str;
	}
	
	
}
