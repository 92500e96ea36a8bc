/*
 * Serves report-template requests by branching on the operType request parameter, reading that
 * branch's parameters and handing them to the indicator-definition, base-table, source or
 * IndexView services. Each branch sets the string that is returned, and an operType that matches
 * no branch returns an empty string. The cellval and reportsave branches share state through the
 * HTTP session: they cache indicator info under a key equal to the indicator list string, so later
 * requests with the same list skip the lookup. reportsave also expects a UserModel stored in the
 * session under userModel.
 */
package cn.com.jalladex.servlet;

import cn.com.brisarex.severlet.AbstractSelvlet;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.valleDex.manage.service.BaseTab_Service;
import cn.com.jalladex.dbsource.service.SourceService;
import cn.com.jalladex.define.service.IdxDefineService;
import cn.com.jalladex.idxView.IndexView;
import cn.com.quabedex.login.UserModel;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 上报指标内容Servlet
 */
public class ReportServlet  extends AbstractSelvlet {

    /**
     * These service instances are created once per servlet object and reused by every request it
     * handles.
     */
    private IdxDefineService idxs =  new IdxDefineService();
    private BaseTab_Service bs = new BaseTab_Service();
    
    private SourceService ss = new SourceService();

    @Override
    public String execSelvlet(HttpServletRequest request) {
        String operType = request.getParameter("operType");
        String result = "" ;

        // Each branch compares operType exactly, so matching is case-sensitive.
        if (operType.equals("getPublicDimTree")) {//获取公共维度树
            String indexs = dealParam.getParam(request, "indexs", 0);
            String tableType = dealParam.getParam(request, "tableType", 0);
            
            result = idxs.getPublicDimStr(indexs,tableType);
        } else if (operType.equals("getGranVal")) {
            String dim_tab = dealParam.getParam(request, "dim_tab", 0);
            String cd_field = dealParam.getParam(request, "cd_field", 0);
            String nm_field = dealParam.getParam(request, "nm_field", 0);
            String granId = dealParam.getParam(request, "granId", 0);
            String dimId = dealParam.getParam(request, "dimId", 0);//当前读取的是那个维度
            // getGranVal is called statically on SourceService, not through the instance field.
            result = SourceService.getGranVal(dim_tab,cd_field,nm_field,granId,dimId);
        } else if (operType.equals("cellval")) {//计算高级单元格取数
            HttpSession session = request.getSession();
            String idxs = dealParam.getParam(request, "idxs", 0);
            String conds = dealParam.getParam(request, "conds", 1);
            String idxid = dealParam.getParam(request, "idxid", 0);
            String sumtype = dealParam.getParam(request, "sumtype", 0);

            Map<String, String> rmap = null ;
            // The indicator list string itself is the session key, so indicator info is looked up
            // only on the first request with this list; later requests in the same session reuse
            // the cached map instead of querying again.
            if (session.getAttribute(idxs) == null) {
                rmap = IndexView.getIdxsInfo(idxs);
                session.setAttribute(idxs, rmap);
            } else {
                rmap = (Map<String, String>)session.getAttribute(idxs);
            }

            // Only the sql entry of the cached map is used here, passed along with conds, idxid
            // and sumtype.
            result = IndexView.getTableCellVal(rmap.get("sql"), conds, idxid, sumtype);
            
        }else if (operType.equals("judgeIdxInPublicDim")) {//判读所选指标是否在公共维度里面
            String publicIdxs = dealParam.getParam(request, "publicIdxs", 0);
            String selidxId = dealParam.getParam(request, "selidxId", 0);
            
            result = idxs.JudgeIdxInPublicDim(publicIdxs,selidxId);
        } else if (operType.equals("reportsave")) {//保存
            HttpSession session = request.getSession();
            // The session must already hold a UserModel under userModel; its user id is the first
            // argument to saveIndexReport.
            UserModel userModel = (UserModel)session.getAttribute("userModel");
            String userid = userModel.getUserId();

            String id = dealParam.getParam(request, "id", 0);
            String reporttype = dealParam.getParam(request, "reporttype", 0);
            String name = dealParam.getParam(request, "name", 1);
            String html = dealParam.getParam(request, "html", 1);
            String uihtml = dealParam.getParam(request, "uihtml", 1);
            String dataset = dealParam.getParam(request, "dataset", 1);
            String setting = dealParam.getParam(request, "setting", 1);
            String newflds = dealParam.getParam(request, "newflds", 1);
            String temphtml = dealParam.getParam(request, "temphtml", 1);

            // setting is a JSON object whose idxs and optional conds keys decide whether indicator
            // info is loaded for the save.
            LinkedHashMap<String, String> pmap = JsonUtil.parseJSON2Map(setting);

            String idxs = pmap.get("idxs");
            String conds = "";
            Map<String, String> rmap = null ;
            // When setting has no idxs, conds stays empty and rmap stays null, and both are still
            // passed to saveIndexReport.
            if (!StringUtil.isNull(idxs)) {
                if (pmap.containsKey("conds")) {
                    conds =  pmap.get("conds");
                }
                if (session.getAttribute(idxs) == null) {
                    rmap = IndexView.getIdxsInfo(idxs);
                    session.setAttribute(idxs, rmap);
                } else {
                    rmap =(Map<String, String>)session.getAttribute(idxs);
                }
            }

            result = IndexView.saveIndexReport(userid, reporttype, id, name, setting, html, uihtml, dataset, newflds, temphtml, conds, rmap);
        } else if (operType.equals("delfield")) {//删除上报指标对基表的关联
            String basetab = dealParam.getParam(request, "basetab", 0);
            String basetabid = dealParam.getParam(request, "basetabid", 0);
            String flds = dealParam.getParam(request, "flds", 0);
            
            // delbasetabField takes the table id first and the table code second, the reverse of
            // the order they are read.
            result = IndexView.delbasetabField(basetabid, basetab, flds);
        } else if (operType.equals("getreport")) {
            String id = dealParam.getParam(request, "id", 0);
            // The report map is turned into JSON and then passed through StringUtil.encode before
            // it is returned.
            String htmlstr = JsonUtil.Map2JSON(IndexView.getIndexReport(id));
            result = StringUtil.encode(htmlstr);
        } else if (operType.equals("datagrid")) {
            String id = dealParam.getParam(request, "id", 0);
            // The grid data is returned exactly as IndexView produces it, without the encoding
            // used by getreport.
            result = IndexView.getIndexReportData(id);
        } else if (operType.equals("reportdel")) {//删除上报模板
            String id = dealParam.getParam(request, "id", 0);
            result = IndexView.delIndexReport(id);
        } else if (operType.equals("getBaseRepMaxFld")) {//获取当前基表的repfield的最大值
            String tabId = dealParam.getParam(request, "tabId", 0);//当前基表id
            String tabCd = dealParam.getParam(request, "tabCd", 0);//当前基表代码
            
            result = bs.getBaseTabMaxField(tabId, tabCd);
        } else if (operType.equals("getIndexDimVal")) {//VBSource展示维度值
            String indexId = dealParam.getParam(request, "indexId", 0);
            
            result = ss.getDimAndGrapValByIndex(indexId);
        } else if (operType.equals("getselIndxDim")) {//获取所选指标的维度组织架构
            String selindexs = dealParam.getParam(request, "selindexs", 0);//当前选择指标的id
            List<LinkedHashMap<String, String>>  indexDimArr = idxs.getReCalueIndexDim(selindexs);
            // The list of row maps is converted into a single JSON string for the response.
            result = JsonUtil.listToString(indexDimArr);
            //释放空间
            indexDimArr = null ;
        }  else if (operType.equals("getidxStoreInfo")) {
            String selindexs = dealParam.getParam(request, "selindexs", 0);//当前选择指标的id
            List<LinkedHashMap<String, String>>  idxStoreArr = idxs.getBaseIndexStoreInfo(selindexs);
            result = JsonUtil.listToString(idxStoreArr);
            //释放空间
            idxStoreArr = null ;
        } else if (operType.equals("checkIdxSetRepeat")) {//检查当前模板的指标是否在其他专题中存在('维度相同的指标是否存在')
            String tabId = dealParam.getParam(request, "tabId", 0);//当前基表id
            String cellcheckinfo = dealParam.getParam(request, "cellcheckinfo", 1);
            // cellcheckinfo is parsed as a JSON object into a map that is handed to the repeat
            // check with the base table id.
            Map<String,Object>   checkMap = JsonUtil.json2Map(cellcheckinfo);
            result = idxs.checkIdxSetRepeat(tabId, checkMap);
        
            checkMap =null ;
        } else if (operType.equals("saveIdxReportChange")) {
            String tabId = dealParam.getParam(request, "tabId", 0);//当前基表id
            String setting = dealParam.getParam(request, "setting", 1);//不变的指标的模型(基表的模型结构)
            String delidexset = dealParam.getParam(request, "delidexset", 1);//模板中删除的指标组合
            List<String>  delidexsetArr = JsonUtil.Json2List(delidexset);
            
            //删除基表字段
            bs.removeFieldIndex(delidexsetArr, tabId);
            // Fields for the deleted combinations are removed from the base table before the
            // remaining setting is saved, and only the save call's output becomes the response.
            result = idxs.saveIdxChangeToFieldMange(setting, tabId);
        } else if (operType.equals("gettabFieldinfo")) {
            String tabId = dealParam.getParam(request, "tabId", 0);//当前基表id
            LinkedHashMap<String, String>  checkFieldMap = bs.getTbFieldIndexInfo(tabId);
            // A null or empty field map yields the value -1 instead of a JSON string.
            if (StringUtil.isNull(checkFieldMap)) {
                result = "-1" ;
            } else {
                result = JsonUtil.mapToString(checkFieldMap) ;
            }
        }

        return result ;
    }

}
