/*
 * Data access for indicator queries and saved report templates. Each method fills a map from
 * 1-based parameter positions to string values, picks a statement from SqlDefinition, and runs it
 * through one of two static handles. Report rows in INDEX_REPORT go through dba. The matching
 * SYS_AUTHERIZE rows and the admin-role check go through h2dba, so saving and deleting a report
 * touch both handles in turn.
 */
package cn.com.jalladex.idxView.dao;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.file.FileUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.brisarex.sysdb.util.DBAH2Util;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.jalladex.StaticDefine;
import cn.com.jalladex.idxView.sqldef.SqlDefinition;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IndexViewDao {

    /**
     * Both handles are created once at class load: dba from DBAUtil, and h2dba from the DBAH2Util
     * singleton through DbaManage.
     */
    private static DBAccessInterface      dba    = DBAUtil.getDBA();
    private static DBAH2Util              h2dba  = DbaManage.getBba();

    /**
     * 根据指标查询索引及相关联的粒度
     * @param indexId
     * @return
     */
    public List<LinkedHashMap<String, String>> getIndexDimGrandLi(String indexId){

        Map<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, indexId);
        String sql = SqlDefinition.getDimGransByIndexID;

        return dba.get_ArrayLinkedList(sql, pmap);
    }

    /**
     * 根据ID返回数据存储方式
     * @param idxs
     * @return
     */
    public List<LinkedHashMap<String, String>> getIndexStoreTable(String idxs){

        Map<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, idxs);
        String sql =SqlDefinition.getIndexStoreTable;
        // The comma-separated id list, such as 25,26,27,28, is given to dealSql under key 1 to
        // fill the @1@ slot inside IN (...), so the finished text runs with no bound parameters.
        return dba.get_ArrayLinkedList(SqlDefinition.dealSql(sql, pmap), null);
    }

    /**
     * 根据查询的sql与指标字段查询指标合计
     * @param sql
     * @param conds
     * @param idxfld
     * @param sumtype
     * @return
     */
    public String getCellVal(String sql,String conds,String idxfld,String sumtype){
        // Only sumtype "1" switches to AVG; null, empty or any other value keeps SUM.
        String func = "SUM";
        if(!StringUtil.isNull(sumtype) && sumtype.equals("1")){
            func = "AVG";
        }
        // The caller's query becomes a subquery and the aggregate is aliased back to the field
        // name; sql "select * from T", idxfld "AMT" and sumtype "1" give "select AVG(AMT) AMT from
        // (select * from T)".
        String totalsql = new StringBuilder("select ")
                .append(func).append("(").append(idxfld).append(") ")
                .append(idxfld).append(" from (").append(sql).append(")")
                .toString();
        // Conditions filter the subquery's rows, so they can only name columns that query returns;
        // conds "ORG='01'" appends " where ORG='01'".
        if(!StringUtil.isNull(conds)){
            totalsql += " where " + conds;
        }

        return dba.get_String(totalsql, null);
    }


    /**
     * 保存、添加浏览器模板
     * @param userid
     * @param id
     * @param name
     * @param setting
     * @param html
     * @return
     */
    public String saveIndexReport(String userid,String reporttype,String id,
            String name,String setting,String html,String dataSet,String dataConds,Map<String, String> rmap){
        String str="";

        String updateSql = SqlDefinition.updateIdxReport;

        // One position map feeds up to three statements in turn: key 1 stays the name, while keys
        // 2 and 3 are reused.
        Map<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, name);

        // An empty id means a new report, whose id is drawn from h2dba's nextAuthId so the report
        // and its authorization row share one key.
        if(StringUtil.isNull(id)){
            str = h2dba.get_String(SqlDefinition.nextAuthId, null);
            //当为自定义报表时，添加权限记录
            if(reporttype.equals("0")){
                // reporttype must be non-null on this path; for type "0" the authorization URL is
                // relativePath plus the id plus ".jsp".
                pmap.put(2, str);
                pmap.put(3, new StringBuilder(StaticDefine.relativePath).append(str).append(".jsp").toString());
                h2dba.executeUpdate(SqlDefinition.insertReportAutherize, pmap);
            }
            updateSql = SqlDefinition.insertIdxReport;
            // Key 11 exists only for inserts, where USER_ID is the eleventh column; the update
            // statement has ten placeholders.
            pmap.put(11, userid);
        }else{
            str= id;
            // For an existing report only the authorization name changes, keyed by the same id.
            pmap.put(2, str);
            h2dba.executeUpdate(SqlDefinition.updateReportAutherize, pmap);
        }

        String sql="";
        String title="";

        if(!StringUtil.isNull(rmap)){
            if(rmap.containsKey("sql")){
                sql=rmap.get("sql");
            }
            if(rmap.containsKey("title")){
                title=rmap.get("title");
            }
        }
        // Keys 2 to 10 are overwritten to line up with the report columns; key 10 is the id, which
        // is REPORT_ID in the insert values and the WHERE target in the update.
        pmap.put(2, sql);
        pmap.put(3, title);
        pmap.put(4, setting);
        pmap.put(5, html);
        //设置报表数据集
        pmap.put(6, dataSet);
        pmap.put(7, dataConds);
        // CREATED_DT is set to today's yyyyMMdd on every save, new or existing.
        pmap.put(8, DateUtil.getCurrentDate1("yyyyMMdd"));
        pmap.put(9, reporttype);
        pmap.put(10, str);
        int n =dba.executeUpdate(updateSql, pmap);
        // Returns the id, or "-1" when the report statement returns -1; the authorization change
        // made above stays in place either way.
        if(n==-1){
            str="-1";
        }
        return str;
    }

    /**
     * 根据ID获得浏览器模板
     * @param id
     * @return
     */
    public LinkedHashMap<String, String> getIndexReport(String id){
        Map<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, id);
        return dba.get_LinkedRow(SqlDefinition.getIdxReport, pmap);
    }

    public LinkedHashMap<String, String> getIndexReportInfo(String id){
        Map<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, id);
        return dba.get_LinkedRow(SqlDefinition.getIdxReportInfo, pmap);
    }

    /**
     * 删除模板
     * @param id
     * @return
     */
    public String deleteIndexReport(String id){
        Map<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, id);
        // The authorization row shares the report id, so one key removes both; "1" is returned
        // whatever either delete affects.
        h2dba.executeUpdate(SqlDefinition.deleteReportAutherize, pmap);
        dba.executeUpdate(SqlDefinition.deleteIdxRport, pmap);
        return "1";
    }


    public List<LinkedHashMap<String, String>> getIndexAuth(){
        return  dba.get_ArrayLinkedList(SqlDefinition.getIndexAuthSql, null);
    }
    /**
     * 根据角色ID获得有权限的指标，可按指标类型过滤
     * @return
     */
    public  List<LinkedHashMap<String, String>> getIndexByRoleId(String roleid,String typeid){

        Map<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, roleid);
        String sql = SqlDefinition.getRoleIndex;
        // A non-empty typeid switches to the query with an extra TYPE_ID filter, bound as key 2.
        if(!StringUtil.isNull(typeid)){
            sql = SqlDefinition.getRoleIndexBytype;
            pmap.put(2, typeid);
        }
        return dba.get_ArrayLinkedList(sql, pmap);
    }

    /**
     * 根据用户ID获取报表
     * @param userid   用户ID
     * @return List<LinkedHashMap<String, String>> 报表列表
     */
    public List<LinkedHashMap<String, String>>  getReportByUserId(String userid){

        Map<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, userid);
        //根据用户获取角色，判断是否为管理员
        Map<String ,String> adminRole =h2dba.get_LinkedRow(SqlDefinition.userHaveAdminRole, pmap);
        //如果不是管理员
        String sql = "SELECT REPORT_ID id,REPORT_NAME text,REPORT_TYPE type FROM INDEX_REPORT WHERE USER_ID=? ORDER BY REPORT_TYPE,DEPT_NAME,REPORT_ID DESC";
        // Any row from the admin check counts as admin: the all-reports query is used, and pmap
        // becomes null because that query has no placeholder.
        if(!StringUtil.isNull(adminRole)){
            //是管理员
            sql = SqlDefinition.getIdxReportAll;
            pmap=null;
        }
        return dba.get_ArrayLinkedList(sql, pmap);
    }

    private static class DbaManage {
        private static DBAH2Util getBba() {
            return DBAH2Util.getInstance();
        }

    }

    public static void main(String[] args) {

        String sql = "INSERT INTO AA(STYPE_C ,STYPE_N,TEST_COLB) values (?,?,?)";
        Map<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, "bb1");
        pmap.put(2, "bb2");
        pmap.put(3, FileUtil.readFile("D:/aa.txt"));
        dba.executeUpdate(sql, pmap);


    }



}
