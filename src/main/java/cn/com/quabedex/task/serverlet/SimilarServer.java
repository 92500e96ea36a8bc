/*
 * Handles task-management requests by dispatching on the operType parameter to TaskServiceMain and
 * returning the result as the response string. It supports inserting, deleting, saving and running
 * a task, looking up a user name and resolving a task output file name. Saving merges decoded
 * request values over the default task attributes before the update.
 */
package cn.com.quabedex.task.serverlet;

import cn.com.brisarex.severlet.AbstractSelvlet;
import cn.com.brisarex.string.StringUtil;
import cn.com.quabedex.task.TaskServiceMain;

import java.util.LinkedHashMap;

import javax.servlet.http.HttpServletRequest;

public class SimilarServer extends AbstractSelvlet {
    @Override
    public String execSelvlet(HttpServletRequest request) {
        // Default reply for run_task and for any operType that matches no branch.
        String result = "1";
        String operType = request.getParameter("operType");
        if (operType.equals("insert_new_task")) {
            //新增一条新的任务项无内容
            result = TaskServiceMain.insertNewTask();
        } else if (operType.equals("delete_task")) {
            //通过task_id删除一条任务
            String task_id = request.getParameter("task_id");
            result = String.valueOf(TaskServiceMain.deleteTask(task_id));
        } else if (operType.equals("save_task")) {
            //保存更新的任务
            LinkedHashMap<String, Object> attrs = new LinkedHashMap<String, Object>();
            // Key order comes from getDefArgs and is kept by LinkedHashMap, since the DAO update
            // binds values by position.
            attrs.putAll(TaskServiceMain.getDefArgs());
            for (String pa : attrs.keySet()) {
                String str = InnerServer.getRequstVal(pa, request);
                if (!StringUtil.isNull(str)) {
                    // Replacing the value of an existing key is not a structural change, so the
                    // keySet iteration is not disturbed; empty request values keep the default.
                    attrs.put(pa, str);
                }
            }
            // Returns at once with the update result instead of falling through to the shared
            // return.
            return String.valueOf(TaskServiceMain.updateTask(attrs));
        } else if (operType.equals("run_task")) {
            //直接执行任务
            String task_id = request.getParameter("task_id");
            // The reply stays "1" whatever this call does.
            TaskServiceMain.runTaskThread(task_id);
        } else if (operType.equals("getUserName")) {
            String userId = dealParam.getParam(request, "userId", 0);
            result = TaskServiceMain.getUserNameById(userId);
        } else if (operType.equals("getTaskOutFile")) {
            String filename = dealParam.getParam(request, "filename", 0);
            result = TaskServiceMain.getTaskOutFileName(filename);
        }
        return result;
    }//end of execSelvlet

    private static class InnerServer {
        /**
         *
         * @param attrName
         * @param request
         * @return  获取request的某个参数值并解码后返回
         */
        private static String getRequstVal(String attrName, HttpServletRequest request) {
            return StringUtil.decode(request.getParameter(attrName));
        }//end of getRequstVal
    }//end of InnerServer

}//end of SimilarServer
