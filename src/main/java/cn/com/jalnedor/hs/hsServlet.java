/*
 * Dispatches each request on its operType parameter to a single hsService call and returns that
 * call's string result. The listing operations read userId, log_type in one case, and the
 * PageNumber and PageSize integers. The registration operations read their fields through
 * dealParam, with taskname and task_parm read using flag 1 and the other fields using 0. An
 * operType that matches nothing yields an empty string.
 */
package cn.com.jalnedor.hs;

import cn.com.brisarex.severlet.AbstractSelvlet;

import javax.servlet.http.HttpServletRequest;

public class hsServlet extends AbstractSelvlet {
    /**
     * One service object per servlet instance, used by every request; hsService holds no
     * per-request fields.
     */
    private hsService hs = new hsService();

    @Override
    public String execSelvlet(HttpServletRequest request) {
        String operType = request.getParameter("operType");
        String result = "";
        // operType must be present, since calling equals on a null parameter throws
        // NullPointerException.
        if (operType.equals("getTaskLogById")) {
            String userId = AbstractSelvlet.dealParam.getParam(request, "userId", 0);
            // PageNumber and PageSize are parsed directly, so a missing or non-numeric value
            // throws NumberFormatException; both pass unchanged into the 1-based paging in
            // hsService.
            int pagenumber = Integer.parseInt(request.getParameter("PageNumber"));
            int pagesize = Integer.parseInt(request.getParameter("PageSize"));
            return hs.getTaskLog(userId, pagenumber, pagesize);
        } else if (operType.equals("getTaskLogByIdType")) {
            String userId = AbstractSelvlet.dealParam.getParam(request, "userId", 0);
            String log_type = AbstractSelvlet.dealParam.getParam(request, "log_type", 0);
            int pagenumber = Integer.parseInt(request.getParameter("PageNumber"));
            int pagesize = Integer.parseInt(request.getParameter("PageSize"));
            return hs.getTaskLog(userId, log_type, pagenumber, pagesize);
        } else if (operType.equals("submitUpload")) {
            // The whole multipart request is handed over; the result is the saved file name or
            // "0".
            return hs.upFileDeal(request);
        } else if (operType.equals("submitOutFileTask")) {
            String userId = AbstractSelvlet.dealParam.getParam(request, "userId", 0);
            String log_type = AbstractSelvlet.dealParam.getParam(request, "log_type", 0);
            String start_dt = AbstractSelvlet.dealParam.getParam(request, "start_dt", 0);
            String stop_dt = AbstractSelvlet.dealParam.getParam(request, "stop_dt", 0);
            String uploadfileName = AbstractSelvlet.dealParam.getParam(request, "uploadfileName", 0);
            String task_type = AbstractSelvlet.dealParam.getParam(request, "task_type", 0);
            String taskname = AbstractSelvlet.dealParam.getParam(request, "taskname", 1);
            // uploadfileName, start_dt and stop_dt are stored only inside the task_parm JSON built
            // by the service.
            return hs.registrOutFileTask(userId, log_type, start_dt, stop_dt, uploadfileName, task_type, taskname);
        } else if (operType.equals("regCompareHsTask")) {
            String userId = AbstractSelvlet.dealParam.getParam(request, "userId", 0);
            String log_type = AbstractSelvlet.dealParam.getParam(request, "log_type", 0);
            String task_type = AbstractSelvlet.dealParam.getParam(request, "task_type", 0);
            String taskname = AbstractSelvlet.dealParam.getParam(request, "taskname", 1);
            String task_parm = AbstractSelvlet.dealParam.getParam(request, "task_parm", 1);
            // task_parm is a JSON array of street entries, and the response is the result of
            // AcidMain.checkAcid, which runs after registration.
            return hs.registrRegUnCheckAnalysis(userId, log_type, task_type, taskname, task_parm);
        } else if (operType.equals("requireHasCheckByAll")) {
            String userId = AbstractSelvlet.dealParam.getParam(request, "userId", 0);
            String log_type = AbstractSelvlet.dealParam.getParam(request, "log_type", 0);
            String task_type = AbstractSelvlet.dealParam.getParam(request, "task_type", 0);
            String taskname = AbstractSelvlet.dealParam.getParam(request, "taskname", 1);
            String task_parm = AbstractSelvlet.dealParam.getParam(request, "task_parm", 1);
            // Here task_parm is a single JSON object carrying start_dt, stop_dt and selReg, and
            // the result is "1" or "-1".
            return hs.requireHasCheckByAll(userId, log_type, task_type, taskname, task_parm);
        }
        // Reached only when no operType branch matches.
        return result;
    }

}
