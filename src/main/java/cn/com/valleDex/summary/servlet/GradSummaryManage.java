/*
 * Routes a request to one tbSummaryService operation picked by the openType parameter and returns
 * that operation's String result unchanged. Each branch reads its own parameters, passes most
 * through StringUtil.decode, parses a few with Integer.parseInt, and calls the singleton service
 * held in a static field, so every call of dealRequest shares one service instance. An unknown or
 * absent operation name falls through and returns null. The nested helper reads one parameter
 * either decoded or raw, and main runs one summary query with fixed arguments.
 */
package cn.com.valleDex.summary.servlet;

import cn.com.brisarex.string.StringUtil;
import cn.com.valleDex.summary.service.SumReportService;
import cn.com.valleDex.summary.service.tbSummaryService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GradSummaryManage {
    /**
     * Fetched once when the class initialises and reused by every branch and every call of
     * dealRequest in the process.
     */
    private static tbSummaryService ss = tbSummaryService.getInstance();
    private static SumReportService srs = new SumReportService();
    public String dealRequest(HttpServletRequest request, HttpServletResponse response){
        // Type 1 makes the helper decode the value. Matching below uses case-sensitive
        // String.equals, so "GetTableList" would reach the null return.
        String operType = dealParam.getJspParam(request, "openType", 1);	//获取操作方式
        if (operType.equals("getTableList")){
            // Integer.parseInt throws NumberFormatException when PageNumber or PageSize is missing
            // or not a whole number, so a paging request must send both.
            int pagenumber = Integer.parseInt(request.getParameter("PageNumber"));//页码
            int pagesize = Integer.parseInt(request.getParameter("PageSize"));//条数
            String tempname = StringUtil.decode(request.getParameter("TempName"));//查询参数
            String companyname = StringUtil.decode(request.getParameter("CompanyName"));
            String userId = StringUtil.decode(request.getParameter("userId"));
            String typeid = StringUtil.decode(request.getParameter("type_id"));
            String reporttype = StringUtil.decode(request.getParameter("Reporttype"));
            String companytype = StringUtil.decode(request.getParameter("companytype"));
            // Arguments are passed in a different order from the reads above: reporttype comes
            // before userId and typeid.
            return ss.getTBList(pagenumber,pagesize,tempname,companyname,reporttype,userId,typeid,companytype);
        }else if(operType.equals("getcompanyList")){
            String userId = StringUtil.decode(request.getParameter("userId"));
            String typeid = StringUtil.decode(request.getParameter("type_id"));
            String reporttype = StringUtil.decode(request.getParameter("Reporttype"));
            return ss.getcompanyList(reporttype,userId,typeid);
        }else if(operType.equals("getTbFields")){
            // The getTbFields and getTbFields2 branches look tables up by TabName, while the
            // getTbFields3 and getTbFields4 branches use a tabnum parameter instead.
            String tabname = StringUtil.decode(request.getParameter("TabName"));//查询参数
            String periodcd = StringUtil.decode(request.getParameter("Periodcd"));//表类型
            return ss.getTbFields(tabname,periodcd);
        }else if(operType.equals("getTbFields2")){
            String tabname = StringUtil.decode(request.getParameter("TabName"));//查询参数
            String periodcd = StringUtil.decode(request.getParameter("Periodcd"));//表类型
            return ss.getTbFields2(tabname,periodcd);
        }else if(operType.equals("getTbFields3")){
            String tabnum = StringUtil.decode(request.getParameter("tabnum"));//查询参数
            String periodcd = StringUtil.decode(request.getParameter("Periodcd"));//表类型
            return ss.getTbFields3(tabnum,periodcd);
        }else if(operType.equals("getTbFields4")){
            String tabnum = StringUtil.decode(request.getParameter("tabnum"));//查询参数
            String periodcd = StringUtil.decode(request.getParameter("Periodcd"));//表类型
            return ss.getTbFields4(tabnum,periodcd);
        }else if(operType.equals("getTbMLKFields")){
            String tabname = StringUtil.decode(request.getParameter("TabName"));//查询参数
            String periodcd = StringUtil.decode(request.getParameter("Periodcd"));//表类型
            return ss.getTbMLKFields(tabname,periodcd);
        }else if(operType.equals("save")){
            // A new entry is built from name and roleId. The save2 branch below instead takes an
            // existing id and sends no name or roleId.
            String name = StringUtil.decode(request.getParameter("name"));
            String reportType =StringUtil.decode(request.getParameter("reportType"));
            String tree1 =StringUtil.decode(request.getParameter("tree1")) ;
            String tree2 =StringUtil.decode(request.getParameter("tree2")) ;
            String tabname=StringUtil.decode(request.getParameter("tabname")) ;
            String cond =StringUtil.decode(request.getParameter("cond")) ;
            String check =StringUtil.decode(request.getParameter("check")) ;
            String cond_zh= StringUtil.decode(request.getParameter("cond_zh")) ;
            String tabcond = StringUtil.decode(request.getParameter("tabcond")) ;
            String tabcond_zh = StringUtil.decode(request.getParameter("tabcond_zh")) ;
            String num = StringUtil.decode(request.getParameter("num")) ;
            String cols = StringUtil.decode(request.getParameter("cols"));
            String roleId = StringUtil.decode(request.getParameter("roleId"));
            return ss.save(name, reportType, tree1, tree2, tabname, cond, check, cond_zh, tabcond, tabcond_zh, num,cols,roleId);
        }
        else if(operType.equals("geteles")){
            // As with paging, a missing or non-numeric authid makes parseInt throw before the
            // service is reached.
            int authid = Integer.parseInt(request.getParameter("authid"));
            String key =StringUtil.decode(request.getParameter("key"));
            return ss.getElements(authid,key);
        }
        else if(operType.equals("save2")){
            String id = StringUtil.decode(request.getParameter("id"));
            String reportType =StringUtil.decode(request.getParameter("reportType"));
            String tree1 =StringUtil.decode(request.getParameter("tree1")) ;
            String tree2 =StringUtil.decode(request.getParameter("tree2")) ;
            String tabname=StringUtil.decode(request.getParameter("tabname")) ;
            String cond =StringUtil.decode(request.getParameter("cond")) ;
            String check =StringUtil.decode(request.getParameter("check")) ;
            String cond_zh= StringUtil.decode(request.getParameter("cond_zh")) ;
            String tabcond = StringUtil.decode(request.getParameter("tabcond")) ;
            String tabcond_zh = StringUtil.decode(request.getParameter("tabcond_zh")) ;
            String num = StringUtil.decode(request.getParameter("num")) ;
            String cols = StringUtil.decode(request.getParameter("cols"));
            return ss.save2(id,reportType, tree1, tree2, tabname, cond, check, cond_zh, tabcond, tabcond_zh, num,cols);
        }else if(operType.equals("getSummaryDeatil")){
            String field = StringUtil.decode(request.getParameter("field"));
            String dimid = StringUtil.decode(request.getParameter("dimid"));
            String cond =StringUtil.decode(request.getParameter("cond"));
            String company_nm =StringUtil.decode(request.getParameter("companynm"));
            // The request name getSummaryDeatil is routed to getSummaryDate, not to a method of
            // the same name.
            return ss.getSummaryDate(field,dimid,cond,company_nm);
        }else if(operType.equals("getSummaryDeatilLrr")){
            String field = StringUtil.decode(request.getParameter("field"));
            String dimid = StringUtil.decode(request.getParameter("dimid"));
            String cond =StringUtil.decode(request.getParameter("cond"));
            String startdt = StringUtil.decode(request.getParameter("startdt"));
            String stopdt = StringUtil.decode(request.getParameter("stopdt"));
            String isTimeZone = StringUtil.decode(request.getParameter("isTimeZone"));
            String company_nm =StringUtil.decode(request.getParameter("companynm"));
            String tabCond =StringUtil.decode(request.getParameter("tabcond"));
            String expandCol = StringUtil.decode(request.getParameter("expand"));
            String sumtype = StringUtil.decode((request.getParameter("sumtype")));
            String isOverlay = StringUtil.decode((request.getParameter("isOverlay")));
            String userRegion = StringUtil.decode((request.getParameter("userRegion")));
            // The call order differs from the read order: company_nm goes second, and isTimeZone
            // goes before startdt and stopdt. Keep this order if parameters are added.
            return ss.getSummarySql(field,company_nm,dimid,cond,isTimeZone,startdt,stopdt,tabCond,expandCol,sumtype,isOverlay,userRegion);
        }else if(operType.equals("getSummaryDeatil2")){
            String field = StringUtil.decode(request.getParameter("field"));
            String startdt = StringUtil.decode(request.getParameter("startdt"));
            String stopdt = StringUtil.decode(request.getParameter("stopdt"));
            String cond = StringUtil.decode(request.getParameter("cond"));
            String group = StringUtil.decode(request.getParameter("group"));
            String companytab = StringUtil.decode(request.getParameter("companytab"));
            // companytab is passed before group, the reverse of the order they are read.
            return ss.getSummaryDate2(field,startdt,stopdt,cond,companytab,group);
        }else if(operType.equals("createExcl")){
            String data = StringUtil.decode(request.getParameter("data"));
            String cols = StringUtil.decode(request.getParameter("cols"));
            String fileName = StringUtil.decode(request.getParameter("filename"));
            return ss.setExcl(data,cols,fileName);
        }else if("delete".equals(operType)){
            String roleId = StringUtil.decode(request.getParameter("roleId"));
            String authId = StringUtil.decode(request.getParameter("authId"));
            return ss.delete(roleId,authId);
        }
        // Reached when no branch matched, so callers must expect null as a result.
        return null;
    }
    static public class dealParam{	//dealParam类
        /**
         * Any type other than 1 returns the raw getParameter value, which is null when the
         * parameter is absent.
         */
        public static String getJspParam(HttpServletRequest request, String paramName, int type) {  //处理传过来的参数
            String str = "";
            if(type == 1){
                str = StringUtil.decode(request.getParameter(paramName));
            }else{
                str = request.getParameter(paramName);
            }
            return str;
        }
    }

    public static void main(String args[]){
    	tbSummaryService sss = tbSummaryService.getInstance();
    	// Calls getSummarySql with hard-coded arguments in its declared order and discards the
    	// returned String.
    	sss.getSummarySql("BASE_JP4B_P6051_217,P6051001,2018,-1,r0;BASE_JP4B_P6051_217,P6051002,2018,-1,r1",
                "JP_2018_PCDC", "JP_2018_PCDC,ORGCD,2", "", "0", 
                "2013", "2018", "[]", "", 
                "0", "0", "320281000000");
    }

}
