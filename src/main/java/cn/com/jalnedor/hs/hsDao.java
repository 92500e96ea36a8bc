/*
 * Reads and writes the SYS_TASK_LOG table through one DBAccessInterface that all instances share.
 * Paged reads wrap a select in an Oracle rownum window, and a separate count(*) query supplies the
 * total. Each task row is inserted under an id drawn from the SYS_TASK_LOGID sequence, and the
 * status updates later close it, stamping the current time as its end time. Every write binds its
 * values by 1-based position in a HashMap.
 */
package cn.com.jalnedor.hs;

import cn.com.brisarex.DateUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class hsDao {

    private static final DBAccessInterface dba = DBAUtil.getDBA();

    /**
     * 获取表中数据
     * 
     * @param beginid
     * @param endid
     * @param searchsql
     * @param ordersql
     * @param tablename
     * @return
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public ArrayList<LinkedHashMap<String, String>> getTBData(int beginid, int endid, String searchsql, String ordersql,
            String tablename) {
        ArrayList<LinkedHashMap<String, String>> arrayList = new ArrayList<LinkedHashMap<String, String>>();
        String mainsql = "select * from " + tablename;
        // The inner query numbers the rows after they are filtered and ordered, so rn follows
        // ordersql; both bounds are inclusive, e.g. beginid 11 and endid 20 return the 11th to
        // 20th rows.
        String sqln = "select * from (select tt.* ,rownum rn from (";
        String sqlnEnd = ") tt) where rn >=" + beginid + " and rn<=" + endid;
        // searchsql must be empty or start with where, and ordersql with order by, because both
        // are appended straight after the table name.
        String sql = sqln + mainsql + " " + searchsql + " " + ordersql + sqlnEnd;
        arrayList = dba.get_ArrayLinkedList(sql, null);
        return arrayList;
    }

    /**
     * 查询记录数
     * 
     * @param tablename
     * @return
     */
    public String getTBCount(String tablename, String searchsql) {
        // tablename sits inside parentheses, so either a table name or a subquery works; searchsql
        // then filters that derived table, and the total column comes back as a string.
        String sql = "select count(*) as total from (" + tablename + ") " + searchsql;
        return dba.get_String(sql, "total", null);
    }

    /**
     * 更新任务状态
     */
    public int updateTaskLogStatue(String logId, String statue, String downloadpath) {
        String task_enddt = DateUtil.getCurrentDate1("yyyy-MM-dd HH:mm:ss");
        String sql = "update SYS_TASK_LOG set STATUE=?,TASK_ENDDT=?,DOWNLOAD_FILE=? where LOG_ID =?";
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, statue);
        pmap.put(2, task_enddt);
        pmap.put(3, downloadpath);
        pmap.put(4, logId);
        return dba.executeUpdate(sql, pmap);
    }

    /**
     * 更新任务状态
     */
    public int updateTaskLogStatue(String logId, String statue, String downloadpath, String errorText) {
        String task_enddt = DateUtil.getCurrentDate1("yyyy-MM-dd HH:mm:ss");
        // Same as the three-value update but also writes TASK_ERROR_LOG, so logId moves to key 5.
        String sql = "update SYS_TASK_LOG set STATUE=?,TASK_ENDDT=?,DOWNLOAD_FILE=?,TASK_ERROR_LOG=? where LOG_ID =?";
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, statue);
        pmap.put(2, task_enddt);
        pmap.put(3, downloadpath);
        pmap.put(4, errorText);
        pmap.put(5, logId);
        return dba.executeUpdate(sql, pmap);
    }

    /**
     * 插入任务信息
     */
    public int registrTaskLog(String log_id, String userId, String log_type, String task_info, String statue,
            String task_parm, String task_type) {
        int count = 0;
        // Column order differs from the method's parameter order: task_type binds to TASK_TYPE at
        // key 3 and log_type to LOG_TYPE at key 7.
        String sql = "insert into SYS_TASK_LOG(LOG_ID,USER_ID,TASK_TYPE,TASK_INFO,STATUE,TASK_PARM,LOG_TYPE) values(?,?,?,?,?,?,?)";
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, log_id);
        pmap.put(2, userId);
        pmap.put(3, task_type);
        pmap.put(4, task_info);
        pmap.put(5, statue);
        pmap.put(6, task_parm);
        pmap.put(7, log_type);
        count = dba.executeUpdate(sql, pmap);
        return count;
    }

    /**
     * 获取任务号
     */
    public String getTaskLogId() {
        String logId = "";
        // Each call takes the next sequence value, even if no row is ever inserted with it.
        String sql = "select SYS_TASK_LOGID.nextval from dual";
        logId = dba.get_String(sql, null);
        return logId;
    }

    // 以下为测试用例
    public static void main(String[] args) {
        hsDao hsDao = new hsDao();
        System.out.println(hsDao.getTaskLogId());
    }
}
