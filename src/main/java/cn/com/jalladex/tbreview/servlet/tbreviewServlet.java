/*
 * Dispatches report-review requests on the operType parameter: getReportTree returns the service's
 * report tree, and getReportData pages one report's data. Any other operType yields an empty
 * string.
 */
package cn.com.jalladex.tbreview.servlet;

import cn.com.brisarex.severlet.AbstractSelvlet;
import cn.com.jalladex.tbreview.service.tbreviewService;

import javax.servlet.http.HttpServletRequest;

public class tbreviewServlet extends AbstractSelvlet {


    private tbreviewService ts = new tbreviewService();
    @Override
    public String execSelvlet(HttpServletRequest request) {

        String operType = request.getParameter("operType");
        String result = "";
        if(operType.equals("getReportTree")){
            return tbreviewService.getReportTree();
        }else if(operType.equals("getReportData")){

            String report_id = dealParam.getParam(request, "report_id", 0);
            // pageNumber and pageSize must be integer text, since Integer.parseInt throws on
            // anything else.
            int pageNumber = Integer.parseInt(dealParam.getParam(request, "pageNumber", 0));
            int pageSize = Integer.parseInt(dealParam.getParam(request, "pageSize", 0));
            String needDataCount = dealParam.getParam(request, "needDataCount", 0);
            boolean needCount=false;
            // Only "1" asks the service to also count rows.
            if(needDataCount.equals("1")) needCount=true;

            return ts.dataReviewByPagin(report_id, pageNumber, pageSize, needCount);
        }

        return result;
    }

}
