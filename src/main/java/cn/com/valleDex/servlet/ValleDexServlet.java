/*
 * Dispatches report-management requests: execSelvlet reads a shared set of request parameters and
 * then selects one action by the busType parameter. Each action hands those values to a
 * per-request ValleDexMain instance or to static helpers for padding, grouping, summing,
 * downloading and comments, and returns their string result. Most branches store the result in res
 * and fall through to the single return at the end, while the two status-setting branches return
 * directly. Several branches read the logged-in user from the session attribute "userModel", so
 * those actions need an authenticated session.
 */
package cn.com.valleDex.servlet;

import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.file.FileUtil;
import cn.com.brisarex.severlet.AbstractSelvlet;
import cn.com.brisarex.string.JsonUtil;
import cn.com.zenriVia.ZenriViaMain;
import cn.com.valleDex.GradingDataCompare;
import cn.com.valleDex.GradingDataGroup;
import cn.com.valleDex.GradingDataPad;
import cn.com.valleDex.GradingDataSum;
import cn.com.valleDex.ValleDexDownLoad;
import cn.com.valleDex.ValleDexMain;
import cn.com.valleDex.GradingUpdateLastPeriod;
import cn.com.valleDex.IndexCommentMain;
import cn.com.valleDex.fnog.GradingTradeMain;
import cn.com.quabedex.login.UserModel;
import cn.com.quabedex.manage.RegionMain;
import cn.com.quabedex.manage.dao.UserRoleDao;

import cn.com.brisarex.string.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class ValleDexServlet extends AbstractSelvlet {
    /**
     * Root folder for uploaded attachments, built from the platform home; the upload branch
     * appends tab id and period code as subfolders.
     */
    private String attachPath = PlatformPar.appHome+"/valleDex/manage/attachfile/";

    /**
     * Entry point called by the AbstractSelvlet base for each request; the returned string is the
     * whole response body, and an unmatched busType yields an empty string.
     */
    @Override
    public String execSelvlet(HttpServletRequest request) {
        // Starts empty, so any branch that does not assign it (an unknown busType, cacluReport
        // without fixids, a download that throws) returns "".
        String res = "";
        try {
            // Must run before the first parameter is read, because the servlet API ignores the
            // request encoding once parameters have been parsed.
            request.setCharacterEncoding("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // An unsupported encoding is only logged; the request continues with the container's
            // default decoding.
            e.printStackTrace();
        }
        // These common parameters are read for every request, whether or not the chosen branch
        // uses them, so branches can share them without reading them again.
        String busType = dealParam.getParam(request, "busType", 1);
        String userId = dealParam.getParam(request, "userId", 0);
        String tab_id = dealParam.getParam(request, "tabid", 0);
        String base_table = dealParam.getParam(request, "base_table", 1);
        String reg_cds = dealParam.getParam(request, "reg_cds", 1);
        String period_cd = dealParam.getParam(request, "period_cd", 0);
        String company_cd = dealParam.getParam(request, "company_cd", 0);
        String reg_company_nm = dealParam.getParam(request, "reg_company_nm", 1);//查询公司名
        String sum_flag = dealParam.getParam(request, "sum_flag", 0);
        String region_level = dealParam.getParam(request, "region_level", 0);
        String data_status = dealParam.getParam(request, "data_status", 1);
        String original_flag = dealParam.getParam(request, "original_flag", 0);
        String reg_cd = dealParam.getParam(request, "reg_cd", 0);
        String groupId = dealParam.getParam(request, "groupId", 0);
        String isGroup = dealParam.getParam(request, "isGroup", 0);
        // One ValleDexMain per request; it holds no state across requests here and serves most of
        // the branches below.
        ValleDexMain grm = new ValleDexMain();
        String checkLog = dealParam.getParam(request, "checkLog", 0);
        if (busType.equals("getPeriodOps")) {//周期下拉框
            res = grm.getTabPeriodOps(tab_id);
        } else if(busType.equals("getReportModelOps")){  //获取报送表
            res = grm.getValleDexOps(tab_id);
        }else if(busType.equals("getReporformula")){
            String tempId = dealParam.getParam(request, "tempid", 0);
            res = grm.getFormulasByTempId(tempId);
        }else if (busType.equals("getGraddTree")) {
            String parentId = dealParam.getParam(request, "parentId", 0);
            String sumtype = dealParam.getParam(request,"sumtype", 0);
            // Requires a session with a UserModel under "userModel"; if it is absent the cast
            // yields null and the getUserId call throws.
            res = grm.getGradingTree(sumtype,((UserModel) request.getSession().getAttribute("userModel")).getUserId(),parentId);
        } else if (busType.equals("getRegionGrid")) {
            String levelNumb = dealParam.getParam(request, "levelNumb", 0);
            String user_reg = dealParam.getParam(request, "user_reg", 1);
            // Uses the separate user_reg parameter, not the shared reg_cds, together with the
            // requested level number.
            res = RegionMain.getRegionsByRegCDS_Level(user_reg, levelNumb);
        }else if (busType.equals("getRegionLevel")) {
            res = grm.getRegionLevel(reg_cds);
        } else if (busType.equals("getCompanyData")) {
            String queryType = dealParam.getParam(request, "queryType", 1);
            String start = dealParam.getParam(request, "start", 0);
            String end = dealParam.getParam(request, "end", 0);
            String batch = dealParam.getParam(request, "batch", 0);
            // batch "0" selects the single-record read with a trailing "1"; any other value uses
            // the period/region list query, which also filters by reg_company_nm and passes "0".
            if(batch.equals("0"))
                res = grm.getSingleBaseTableData(tab_id,queryType,base_table, reg_cds, region_level,period_cd, data_status, company_cd, start, end, sum_flag, original_flag,isGroup, checkLog,"1");
            else
            	res = grm.getBaseTableDataByPerion_Reg(tab_id,queryType,base_table, reg_cds, region_level,period_cd, data_status, company_cd, reg_company_nm, start, end, sum_flag, original_flag,isGroup, checkLog,"0");
        }else if (busType.equals("updateTableData")) {
            String baseTable = dealParam.getParam(request, "baseTable", 0);
            String pkJson = dealParam.getParam(request, "pkcol", 1);
            String colsJson = dealParam.getParam(request, "cols", 1);

            // The primary-key and column values arrive as JSON strings and are passed through
            // unparsed; original_flag is forwarded to choose the target data.
            res = grm.update_insertTableData(original_flag, baseTable, pkJson, colsJson);

        }else if( busType.equals("updateMultRowData") ){  //修改多行数据
            String baseTable = dealParam.getParam(request, "baseTable", 0);
            String pkcolLiJson = dealParam.getParam(request, "pkcolLi", 1);
            String colLiJson = dealParam.getParam(request, "colLi", 1);
            // Same as the single-row update, but both arguments hold lists so several rows go in
            // one call.
            res = grm.update_insertTableDatas(original_flag,baseTable, pkcolLiJson, colLiJson);
        }else if(busType.equals("executeUpdateSQL")){ //通用更新指标值方法排头
            String sql = dealParam.getParam(request,"sql",1);
            String acceptParm = dealParam.getParam(request,"acceptParm",1);
            // The update result becomes the response; the follow-up sync to index data runs only
            // when acceptParm is non-empty, and its return value is discarded.
            res = grm.executeUpdateSQL(sql);
            if(!StringUtil.isNull(acceptParm)){ //acceptParm为空的话不执行同步更新方法
            	grm.setReportDataToIndexData(acceptParm);
            }
        }else if(busType.equals("updateSQLByList")){
        	String sqlList = dealParam.getParam(request,"sqlList",1);
			// sqlList is handed over as one string; any splitting into statements happens inside
			// updateSQLByList.
			res = grm.updateSQLByList(sqlList);
        }else if (busType.equals("getTotalCount")) {
            // The same call and arguments are used by the getStatusCount branch further down, so
            // both actions return identical results.
            res = grm.getTotalCount(tab_id, base_table, reg_cds, region_level,period_cd, data_status, company_cd, reg_company_nm, sum_flag, original_flag,isGroup, checkLog,"0");
        }else if(busType.equals("gradingSum")){
        	String sourceType = dealParam.getParam(request, "sourceType", 0);
       	 	// Static aggregation keyed by source type, tab and period; no region filter is passed.
       	 	res = GradingDataSum.gradingSum(sourceType,tab_id,period_cd);
       }else if(busType.equals("downLoadReport")){ //下载报表
    	   String modelPath = dealParam.getParam(request, "modelPath", 1);
    	   String startIndex = dealParam.getParam(request, "startIndex", 1);
           String right_tt =  dealParam.getParam(request, "right_tt", 1);
           String left_tt =  dealParam.getParam(request, "left_tt", 1);
           String reportData = dealParam.getParam(request, "reportData", 1);
           String fileName = dealParam.getParam(request, "fileName", 1);
           String fileType = dealParam.getParam(request, "fileType", 1);
           String baseStr = dealParam.getParam(request, "baseStr", 1);
           String remark = dealParam.getParam(request, "remark", 1);
           try {
        	   // With no modelPath the file is written from the title, remark and data strings;
        	   // with a modelPath the template is filled starting at startIndex. Any exception is
        	   // only logged, leaving res as "".
        	   if(StringUtil.isNull(modelPath)){
        		   res = ValleDexDownLoad.writeFile(fileType,baseStr,remark,left_tt,right_tt,reportData,fileName);  
        	   }else{
        		   res = ValleDexDownLoad.writeFileByModel(tab_id,baseStr,reportData,fileName,modelPath,startIndex);
        	   }
        	 	  
        	} catch (Exception e) {
        		e.printStackTrace();  
        	}
           
       }else if(busType.equals("getUomList")){
    	   String dimId = dealParam.getParam(request, "dimId", 1);
    	   res = grm.getUomList(dimId);
       }else if(busType.equals("saveIndexDesc")){ // 保存注释
           String old_numb = dealParam.getParam(request, "old_numb", 1);
           String new_numb = dealParam.getParam(request, "new_numb", 1);
           String data_desc = dealParam.getParam(request, "data_desc", 1);
           String data_type = dealParam.getParam(request, "data_type",1);
           String field_cd = dealParam.getParam(request, "field_cd",1);
           String itemId = dealParam.getParam(request, "itemId",0);
           String itemNm = dealParam.getParam(request, "itemNm",1);
           IndexCommentMain  ics = new IndexCommentMain();
           // The user id, IP and name are all taken from the same session UserModel and recorded
           // with the comment.
           String userid = ((UserModel) request.getSession().getAttribute("userModel")).getUserId();
           String userip = ((UserModel) request.getSession().getAttribute("userModel")).getUserIP();
           String userName = ((UserModel) request.getSession().getAttribute("userModel")).getUserName();
           // Both the old and the new value are passed so the comment handler can see the change.
           res=ics.IndexComentManage(original_flag,tab_id,field_cd,reg_cd,period_cd,company_cd,old_numb,new_numb,data_desc,data_type,userid,userip,userName,itemId,itemNm);
       }else if(busType.equals("delIndexDesc")){
    	   String field_cd = dealParam.getParam(request, "field_cd",1);
    	   String itemId = dealParam.getParam(request, "itemId",0);
    	   IndexCommentMain  ics = new IndexCommentMain();
    	   // Deletion is keyed by tab, field, region, period, company and item.
    	   res=ics.DelBaseComment(tab_id, field_cd, reg_cd, period_cd, company_cd, itemId);
       }else if(busType.equals("saveFormular")){ //保存公式编辑器公式
    	   String gradd_type = dealParam.getParam(request, "gradd_type",1);
    	   String jsp_url = dealParam.getParam(request, "jsp_url",1);
    	   String formula = dealParam.getParam(request, "formula",1);
    	   // Stores the edited formula against the page URL, formula type and tab.
    	   res =  grm.saveFormula(jsp_url,formula,gradd_type,tab_id);
       }else if(busType.equals("dataPadding")){ //组装数据，公式示值
           // gradingPad's result is the response; dataPadByIdxVal then runs on the same tab,
           // period and regions, and its return value is dropped.
           res = GradingDataPad.gradingPad(tab_id,period_cd,reg_cds,company_cd);  
           GradingDataPad.dataPadByIdxVal(tab_id,base_table,period_cd,reg_cds);
       } else if (busType.equals("getStatusCount")) {
           res = grm.getTotalCount(tab_id, base_table, reg_cds, region_level,period_cd, data_status, company_cd, reg_company_nm, sum_flag, original_flag,isGroup, checkLog,"0");
       }else if(busType.equals("getCompareData")){
           String field = dealParam.getParam(request, "field", 1);
           String param = dealParam.getParam(request, "param", 0);
           String type = dealParam.getParam(request, "type", 0);
           // param is a JSON array turned into a list of strings, used as the extra filter by
           // whichever query runs below.
           List<String> li = JsonUtil.Json2List(param);
           // type "1" returns history rows as a JSON array; any other value, including empty,
           // returns the comparison as a single JSON object. The null check comes first so equals
           // is only reached on a non-empty value.
           if(!StringUtil.isNull(type) && type.equals("1")){
               ArrayList<LinkedHashMap<String, String>> dataLi = grm.getHistoryData(period_cd, base_table, reg_cd, company_cd, original_flag, field,li);
               res = JsonUtil.object2JSON(dataLi);
           }else{
        	   LinkedHashMap<String, String> map = GradingDataCompare.getCompareLi(tab_id, period_cd, reg_cd, company_cd, field,li);
        	   res = JsonUtil.object2JSON(map);
           }
       }else if(busType.equals("setReportStatus")){
           String newStatus = dealParam.getParam(request, "newStatus", 1);
           String oldStatus = dealParam.getParam(request,"oldStatus",1);
           // Returns at once instead of setting res; both old and new status are passed so only
           // rows in the old status are moved for the whole period.
           return grm.setReportDataStatusByPeriod(period_cd,base_table,newStatus,oldStatus);
       }else if(busType.equals("setStatusByOne")){
    	   String newStatus = dealParam.getParam(request, "newStatus", 1);
           String oldStatus = dealParam.getParam(request,"oldStatus",1);
           // Like setReportStatus but narrowed to one region and company.
           return grm.setStatusByOne(period_cd,base_table,newStatus,oldStatus,reg_cd,company_cd);
       }else if(busType.equals("getGroupData")) { //取出碰撞数据
        String curGradeId = dealParam.getParam(request, "curGradeId", 0);
        String dimCode =  dealParam.getParam(request, "dimCode", 0);
           String creGradData = dealParam.getParam(request, "creGradData", 0);

       GradingDataGroup gdg = new GradingDataGroup();
       ArrayList<LinkedHashMap<String, String>> li = gdg.getGruopData(groupId,curGradeId,creGradData,period_cd,dimCode,original_flag);
       // An empty or null result list becomes an empty response rather than a JSON "[]".
       if (StringUtil.isNull(li)) {
           res = "";
       } else {
           res = JsonUtil.object2JSON(li);
       }

   }else if(busType.equals("getGroupBakDataNum")) {
           String curGradeId = dealParam.getParam(request, "curGradeId", 0);
           String dimCode =  dealParam.getParam(request, "dimCode", 0);
           String creGradData = dealParam.getParam(request, "creGradData", 0);
           GradingDataGroup gdg = new GradingDataGroup();
           // Same selectors as getGroupData minus original_flag; returns a count instead of rows.
           res = gdg.getGroupBakDataNum(groupId,curGradeId,creGradData,period_cd,dimCode);
   }else if(busType.equals("acceptGroupData")){ //接受碰撞数据
           String baseTable =  dealParam.getParam(request, "baseTable", 0);
           String pks= dealParam.getParam(request, "pks", 1);

           GradingDataGroup gdg = new GradingDataGroup();
           // The accepting user's id comes from the session; pks lists the rows to accept.
           res = gdg.acceptGroupData(baseTable, ((UserModel) request.getSession().getAttribute("userModel")).getUserId(), pks);

     }else if(busType.equals("deleteGroupBakData")){  //删除碰撞数据
           String baseTable=  dealParam.getParam(request, "baseTable", 0);
           String pks= dealParam.getParam(request, "pks", 1);
           GradingDataGroup gdg = new GradingDataGroup();
           // Removes the listed backup rows from the given table; no user is recorded.
           res =  gdg.deleteGroupBakData(baseTable,pks);
       }else if(busType.equals("getGroupDataSrc")){//从组表，得到数据来自哪一个报送表，以及数据过来的时间
           // Static lookup by the shared groupId parameter; empty results map to "".
           ArrayList<LinkedHashMap<String, String>> map = GradingDataGroup.getGroupTableMsgByGroupID(groupId);
           if (StringUtil.isNull(map)) {
               res = "";
           } else {
               res = JsonUtil.object2JSON(map);
           }
       }else if(busType.equals("getGroupformula")){ //取出组公式
               String show_temp = dealParam.getParam(request,"show_temp",1);
               // show_temp is passed to choose how the group formula is rendered.
               res = GradingDataGroup.getGroupFormulaByCd(groupId, show_temp);
       }else if (busType.equals("getUserById")) {  //编写组表，添加保存人信息
           UserRoleDao urd = UserRoleDao.getInstance();
           // Looks up by the shared userId parameter, not the session user, and returns only the
           // "actualname" field or "" when no user is found.
           LinkedHashMap<String, String> map = urd.getUserByID(userId);
           if (!StringUtil.isNull(map)) {
               res = map.get("actualname");
           } else {
               res = "";
           }
       }else if(busType.equals("getChildList")) { //获取下级的数据
           String selectSql = dealParam.getParam(request,"selectSql",1);
           // The caller supplies the full select statement; rows come back as a JSON array or ""
           // when empty.
           ArrayList<LinkedHashMap<String,String>> li = grm.getChildDataList(selectSql);
           if (StringUtil.isNull(li)) {
               res = "";
           } else {
               res = JsonUtil.object2JSON(li);
           }
       }else if(busType.equals("downLoadModelOps")){  //下载模板下拉框
           String temp_type = dealParam.getParam(request,"temp_type",0);
           // temp_type narrows the export template choices for the tab.
           ArrayList<LinkedHashMap<String,String>> li = grm.getExportOps(tab_id,temp_type);
           if(StringUtil.isNull(li)){
               res = "";
           }else{
        	   res = JsonUtil.object2JSON(li);
           }
       }else if(busType.equals("getBaseDataSql")){ //获取基础表查询列表得到的sql
           String baseTable = dealParam.getParam(request,"baseTable",1);
           // Builds and returns the query text for the base table with the same filters as the
           // list query, without executing it.
           res =  grm.getBaseTableSql(baseTable, reg_cds, region_level,period_cd, data_status, company_cd, reg_company_nm, sum_flag, original_flag);
        
       }else if(busType.equals("loadSamePeriod")){ //将上期的数据同步到本期中
        // Copies the previous period's data into period_cd for this tab.
        res = GradingUpdateLastPeriod.updateLastPeriodData(tab_id,period_cd);
       }else if(busType.equals("downSeniorReport")){
           String sql = dealParam.getParam(request,"sql",1);
           String fileType = dealParam.getParam(request,"fileType",1);
           String fileName = dealParam.getParam(request,"fileName",1);
           String export_model = dealParam.getParam(request,"export_model",1);
           String showCommnet = dealParam.getParam(request,"showCommnet",0);
           String period_cds = dealParam.getParam(request,"period_cds",1);
           // Export built from a caller-supplied SQL; showCommnet and the period_cds list are
           // forwarded to the export.
           res =  grm.downSeniorReport(fileName, fileType, export_model, sql,tab_id,showCommnet,period_cds);
       }else if(busType.equals("cacluReport")){ //触发存储过程
           // The ETL for the base table and period always runs first and its result is ignored;
           // the index calculation runs only when fixids is present, otherwise res stays "".
           ZenriViaMain.executeETL(base_table, "", period_cd);

           String fixids = dealParam.getParam(request,"fixids",0);
          if(!StringUtil.isNull(fixids)){
              res = GradingTradeMain.calIdxByConfig2(period_cd,fixids);
          }
       }else if(busType.equals("cellValueBatchInput")){ //单元格下拉刷填充
           String fld = dealParam.getParam(request,"fld",1);
           String val = dealParam.getParam(request,"val",1);
           String itemId =dealParam.getParam(request,"itemId",1);
           // Fills the value val into field fld for the tab and period, scoped by itemId.
           res = GradingDataPad.cellValueBatchInput(tab_id,period_cd,fld,val,itemId);
       }else if(busType.equals("setPeriodStatus")) { //设置周期状态
           String newstatus = dealParam.getParam(request,"newstatus",0);
           // Sets the status for the tab/period pair; getPeriodStatus below reads it back.
           res = grm.setPeriodRelateStatus(tab_id,period_cd,newstatus);
       }else if(busType.equals("getPeriodStatus")){
           res = grm.getPeriodRelateStatus(tab_id,period_cd);
       }else if(busType.equals("addBaseCom")){ //添加基础表数据
           String regioncd = dealParam.getParam(request,"seRegionCode",0);
           String regionNm = dealParam.getParam(request,"seRegionNm",1);
           String addcomnum = dealParam.getParam(request,"addcomnum",0);
           // addcomnum is forwarded with the region code and name to add company rows for the
           // period.
           res = grm.addBaseCom(tab_id,period_cd,regioncd,regionNm,addcomnum);
       }else if(busType.equals("delBaseCom")){  //删除基础表数据
    	   String regioncd = dealParam.getParam(request,"seRegionCode",0);
           String companyCd = dealParam.getParam(request,"companyCd",0);
           // Uses base_table and the separate companyCd parameter, not the shared company_cd.
           res = grm.delUserCom(base_table,period_cd,regioncd,companyCd);
       }else if(busType.equals("updateBQField")){  //将需要补全的字段置为补全字段
           String tabfields = dealParam.getParam(request,"fields",0);
           // Marks the given field list of the tab as fields to fill in; resumeBqFiled reverses it
           // for the whole tab.
           res = grm.updateFieldsISBQ(tab_id,tabfields);
       }else if(busType.equals("resumeBqFiled")){ //需要补数的字段置为非补全字段
           res = grm.resumeFieldsISBQ(tab_id);
       }else if(busType.equals("gettimeStacking")) { //获取本期到该时间的数据累加值
           String baseTable = dealParam.getParam(request, "baseTable", 0);
           String beginTime = dealParam.getParam(request, "beginTime", 0);
           String endTime = dealParam.getParam(request, "endTime", 0);
           String pkJson = dealParam.getParam(request, "pkcol", 1);
           String colsJson = dealParam.getParam(request, "cols", 1);

           // Accumulates values between beginTime and endTime for the row identified by the JSON
           // key and columns.
           res = grm.getTimeStacking(baseTable, beginTime, endTime, pkJson,colsJson);

       }else if(busType.equals("downModelData")){  //批量导出
           String modelcd = dealParam.getParam(request,"modelcd",1);
           String datacol = dealParam.getParam(request,"datacol",1);
           String tabId = dealParam.getParam(request,"tabId",0);
           // Reads tabId (capital I), a different parameter from the shared tabid.
           res = grm.downModelData(tabId,modelcd,datacol);
       }else if(busType.equals("downLoadReportComment")){  //另存为导出
           String right_tt =  dealParam.getParam(request, "right_tt", 1);
           String left_tt =  dealParam.getParam(request, "left_tt", 1);
           String reportData = dealParam.getParam(request, "reportData", 1);
           String fileName = dealParam.getParam(request, "fileName", 1);
           String fileType = dealParam.getParam(request, "fileType", 1);
           String baseStr = dealParam.getParam(request, "baseStr", 1);
           String remark = dealParam.getParam(request, "remark", 1);
           String dataVal = dealParam.getParam(request, "dataVal", 1);
           String path = dealParam.getParam(request, "path", 1);
           String datatype = dealParam.getParam(request, "datatype", 0); //标记提交增加的注释还是删除注释 1 增加 2 删除
           try {
            // The file is written to the caller's path first; its result is then passed with
            // dataVal to record added or deleted comments. Any failure in either step is logged
            // and the response reset to "".
            res = ValleDexDownLoad.writeFileBypath(fileType,baseStr,remark,left_tt,right_tt,reportData,fileName,path);
               ValleDexDownLoad.dealCommentInput(res,dataVal,datatype,tab_id,reg_cds,period_cd,company_cd);
           }catch (Exception e){
               e.printStackTrace();
               res = "";
           }
       }else if(busType.equals("attaUpload")){  //文件上传
           // These come straight from request.getParameter, so a missing value is null and string
           // concatenation turns it into the text "null".
           String basetable=request.getParameter("basetable");
           String tabid=request.getParameter("tabid");
           String periodcd=request.getParameter("periodcd");
           String regcd=request.getParameter("regcd");
           String companycd=request.getParameter("companycd");
           String originalflag=request.getParameter("originalflag");
           // Example: tabid 12, periodcd P1, regcd R1, companycd C1, originalflag 0 give folder
           // attachPath+"12/P1/" and file name "R1_C10", since no separator precedes originalflag.
           String filepath=attachPath+tabid+"/"+periodcd+"/";  //存储地址
           String filename=regcd+"_"+companycd+originalflag;  //文件名
           // Any ".." in the combined path ends the request with "0" before anything is written.
           if ((filepath+filename).contains("..")) return "0";
           // The upload result is checked next: "0" and "-1" are treated as non-success, and any
           // other value is stored as the attachment's file name.
           res=FileUtil.upClientFile(request,filepath, filename, true);
           if (!(res.equals("0") || res.equals("-1"))) {
               //更新数据库
               grm.addAttachFileName(basetable, periodcd, regcd, companycd,originalflag, res);
           }

        }else if(busType.equals("databatchPadding")){
            // Two-argument padding over tab and period only; unlike dataPadding, no region,
            // company or index-value pass follows.
            res = GradingDataPad.gradingPad(tab_id,period_cd);
        }

        // Single exit for every branch except the two status setters that return early.
        return res;
    }
}
