/*
 * Turns web requests into task log records and reads those records back as JSON. To register a
 * task, it draws an id from hsDao, builds a readable task_info summary and inserts the row with
 * status "0"; the status updates later close the task. A page query puts the current page of rows
 * and the total count into a map of total and rows, which JsonUtil serialises. Uploads are saved
 * under tempPath with a timestamp-based name. Write operations report "1" or "-1" as strings.
 */
package cn.com.jalnedor.hs;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.jalnedor.AcidMain;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class hsService {
    /**
     * Static, so every instance and the static update methods use the same DAO.
     */
    private static hsDao hsDao = new hsDao();

    /**
     * 将值转为SQL字符串字面量，转义单引号
     */
    private static String sqlValue(String value) {
        // Null becomes the bare SQL word null, so a condition such as USER_ID=null matches no
        // rows.
        if (value == null) {
            return "null";
        }
        // Each single quote is doubled, e.g. O'Neil becomes 'O''Neil'.
        return "'" + value.replace("'", "''") + "'";
    }

    /**
     * 获取任务日志 web根据id
     */
    public String getTaskLog(String userId, String type, int pagenumber, int pagesize) {
        // Builds a condition such as USER_ID='u1' and LOG_TYPE='2' for the general page query.
        String cond = "USER_ID=" + sqlValue(userId) + " and LOG_TYPE=" + sqlValue(type);
        return getTaskLog(pagenumber, pagesize, cond);
    }

    /**
     * 更新任务日志 web根据id
     */
    public static String updateTaskLogType(String logId, String statue, String downloadFileName) {
        String result = "-1";
        int count = hsDao.updateTaskLogStatue(logId, statue, downloadFileName);
        // Any count of zero or more, including zero matched rows, is reported as "1"; only a
        // negative count from the access layer gives "-1".
        if (count > -1) {
            result = "1";
        }
        return result;
    }

    /**
     * 更新任务日志 web根据id
     */
    public static String updateTaskLogType(String logId, String statue, String downloadFileName, String errorText) {
        String result = "-1";
        // Same result rule as the three-argument overload, with the error text also stored.
        int count = hsDao.updateTaskLogStatue(logId, statue, downloadFileName, errorText);
        if (count > -1) {
            result = "1";
        }
        return result;
    }

    /**
     * 获取任务日志 web根据id
     */
    public String getTaskLog(String userId, int pagenumber, int pagesize) {
        String cond = "USER_ID=" + sqlValue(userId);
        return getTaskLog(pagenumber, pagesize, cond);
    }

    /**
     * 获取任务日志
     */
    public String getTaskLog(int pagenumber, int pagesize, String cond) {
        String result = "", ordersql = " order by LOG_ID desc ";
        String tableName = "SYS_TASK_LOG";
        String searchsql = "";
        // A null or empty condition leaves searchsql empty, so every row of the table is read.
        if (!StringUtil.isNull(cond)) {
            searchsql = "where " + cond;
        }
        // 表格翻页显示
        int beginid = (pagenumber - 1) * pagesize + 1;
        int endid = pagenumber * pagesize;
        ArrayList<LinkedHashMap<String, String>> datalist = hsDao.getTBData(beginid, endid, searchsql, ordersql,
                tableName);
        // The count uses the same filter without the page bounds, so total is the size of the
        // whole result.
        String count = hsDao.getTBCount(tableName, searchsql);
        @SuppressWarnings("rawtypes")
        Map baseTabMap = new HashMap();
        baseTabMap.put("total", count);
        baseTabMap.put("rows", datalist);
        result = JsonUtil.mapToString(baseTabMap);
        datalist = null;
        baseTabMap = null;
        return result;
    }

    /**
     * 上传的临时文件
     */
    public static final String tempPath = PlatformPar.appHome + "/exhibition/jalnedor/tempfile";

    /**
     * 上传文件处理
     * 
     * @param request
     * @return
     */
    public String upFileDeal(HttpServletRequest request) {
        // "0" is returned when the request is not multipart, when it has no named file item, or
        // when any step throws.
        String newFileName = "0";
        // 上传的临时文件
        String uploadPath = tempPath;
        File file = new File(uploadPath);
        // 获取唯一的文件名
        String timeStamp = DateUtil.getCurrentDate1("yyyyMMddHHmmss") + StringUtil.getRandom(3);
        // 如果目录不存在则创建一个目录
        if (!file.exists()) {
            // 创建目录
            file.mkdirs();
        }
        boolean isMultipart = ServletFileUpload.isMultipartContent(request);
        if (isMultipart) {
            try {
                request.setCharacterEncoding("utf-8");
                FileItemFactory factory = new DiskFileItemFactory();
                ServletFileUpload upload = new ServletFileUpload(factory);
                List<FileItem> items = upload.parseRequest(request);
                Iterator<FileItem> itr = items.iterator();
                while (itr.hasNext()) {
                    FileItem item = itr.next();
                    String fileName = item.getName();
                    if (fileName != null && !fileName.isEmpty()) {
                        // The suffix keeps the dot, taken from the last one in the name, e.g.
                        // a.b.xlsx gives .xlsx; a name with no dot makes substring throw, and the
                        // catch then returns "0".
                        String suffix = fileName.substring(fileName.lastIndexOf('.'));
                        // Every file item in one request gets the same timestamp base, so two
                        // files with the same suffix go to the same path, and the name last
                        // written is returned.
                        newFileName = timeStamp;// 用已有信息来判断得到唯一性的文件名
                        newFileName += suffix;
                        File savedFile = new File(uploadPath, newFileName);
                        item.write(savedFile);
                    }
                }
                return newFileName;
            } catch (Exception e) {
                e.printStackTrace();
                newFileName = "0";
            }
        }
        return newFileName;
    }

    /**
     * 传文件的任务
     */
    public String registrOutFileTask(String userId, String log_type, String start_dt, String stop_dt,
            String uploadfileName, String task_type, String taskName) {
        String result = "-1";
        String logId = hsDao.getTaskLogId();
        Map<String, String> task_parmMap = new HashMap<String, String>();
        // Only a readable summary; the full parameters are stored separately as the task_parm
        // JSON.
        String task_info = "开始时间:" + start_dt + ", 结束时间：" + stop_dt + ", 处理方式: " + taskName;
        task_parmMap.put("userId", userId);
        task_parmMap.put("log_type", log_type);
        task_parmMap.put("start_dt", start_dt);
        task_parmMap.put("stop_dt", stop_dt);
        task_parmMap.put("uploadfileName", uploadfileName);
        task_parmMap.put("task_type", task_type);
        String task_parm = JsonUtil.mapToString(task_parmMap);
        // New tasks always start with status "0".
        int count = hsDao.registrTaskLog(logId, userId, log_type, task_info, "0", task_parm, task_type);
        if (count > -1) {
            result = "1";
        }
        return result;
    }

    /**
     * 提交入库核查
     */
    public String registrRegUnCheckAnalysis(String userId, String log_type, String task_type, String taskname,
            String task_parm) {
        String result = "-1";
        String logId = hsDao.getTaskLogId();
        List<LinkedHashMap<String, String>> task_parmList = new ArrayList<LinkedHashMap<String, String>>();
        // task_parm is read as a JSON array of objects, each of which may carry a regname.
        task_parmList = JsonUtil.Json2List1(task_parm);
        String task_info = "处理街道如下：";
        String regname = "";
        int taskParmSize = task_parmList.size();
        // 判断街道
        for (int i = 0; i < taskParmSize; i++) {
            regname = task_parmList.get(i).get("regname");
            // A single entry without regname stands for the whole city; otherwise the names are
            // joined by commas, e.g. entries A and B give 处理街道如下：A,B.
            if (StringUtil.isNull(regname) && taskParmSize == 1) {
                task_info += "全市各街道";
                break;
            }
            if (i > 0) {
                task_info += ",";
            }
            task_info += regname;
        }
        int count = hsDao.registrTaskLog(logId, userId, log_type, task_info, "0", task_parm, task_type);
        if (count > -1) {
            result = "1";
        }
        // 规范性检查
        result = AcidMain.checkAcid(logId, task_parm);
        return result;
    }

    /**
     * 登记全量核查任务 根据时间段
     */
    public String requireHasCheckByAll(String userId, String log_type, String task_type, String taskname,
            String task_parm) {
        String result = "-1";
        String logId = hsDao.getTaskLogId();
        LinkedHashMap<String, String> task_parmMap = new LinkedHashMap<String, String>();
        task_parmMap = JsonUtil.parseJSON2Map(task_parm);
        // start_dt and stop_dt come from the parsed JSON object; a missing key shows up as the
        // text null in the summary.
        String task_info = "开始时间：" + task_parmMap.get("start_dt") + ",结束时间:" + task_parmMap.get("stop_dt") + ",处理地区为：";
        String regname = task_parmMap.get("selReg");
        // A null or empty selReg is shown as 全市.
        if (StringUtil.isNull(regname)) {
            regname = "全市";
        }
        task_info += regname;
        int count = hsDao.registrTaskLog(logId, userId, log_type, task_info, "0", task_parm, task_type);
        if (count > -1) {
            result = "1";
        }
        return result;
    }

    // 以下为测试用例
    public static void main(String[] args) {
        new hsService();
        // Manual check: marks log 4 with status 2 and prints "1" or "-1".
        System.out.println(updateTaskLogType("4", "2", ""));
    }
}
