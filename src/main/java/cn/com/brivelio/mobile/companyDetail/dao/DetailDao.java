/*
 * Runs the SQL behind the company-detail screens. Small lookups of user, role and menu ids use the
 * shared DBAH2Util instance and bind values by position. Table lists, company lists, indicator
 * names and counts go through the DBAccessInterface from DBAUtil, built by appending
 * caller-supplied WHERE and ORDER BY text to fixed SELECT text. Paged queries are wrapped in an
 * Oracle rownum window. getCompanyList also returns the unpaged row count with the page, under
 * "total" and "rows". All state sits in static fields that every instance shares.
 */
package cn.com.brivelio.mobile.companyDetail.dao;

import cn.com.brivelio.mobile.companyDetail.sql.SqlDefinition;
import cn.com.brivelio.mobile.summary.dao.summaryDao;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.brisarex.sysdb.util.DBAH2Util;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DetailDao {
    /**
     * Shared data access, obtained once when the class loads and used by most methods here.
     */
    private static DBAccessInterface dba = DBAUtil.getDBA();
    /**
     * Second access helper, fetched through the nested holder; only the user, role and menu
     * lookups use it.
     */
    private static DBAH2Util dbah2 = DbaManage.getBba();
    /**
     * Used only by getCompanyList, to build the join condition when regionauthtype is "2".
     */
    private static summaryDao sumDao = new summaryDao();

    // 内部初始化DBAH2Util统计类
    private static class DbaManage {
        /**
         * Returns the DBAH2Util singleton; it is called once, from the static field initialiser
         * above.
         */
        private static DBAH2Util getBba() {
            return DBAH2Util.getInstance();
        }
    }

    /**
     * 获取roleId
     *
     * @param userId
     * @return
     */
    public String getRoleId(String userId) {
        // Parameter maps are keyed by 1-based placeholder position, so key 1 binds the single ? to
        // userId.
        String sql = "SELECT ROLE_ID FROM SYS_USER_ROLE WHERE USER_ID=?";
        Map<Integer, String> pmap = new LinkedHashMap<>();
        pmap.put(1, userId);
        return dbah2.get_String(sql, pmap);
    }
    
    /**
     * Same pattern as getRoleId, but matches on the NAME column.
     */
    public String getUserId(String name) {
        String sql = "SELECT USER_ID FROM SYS_USER WHERE NAME=?";
        Map<Integer, String> pmap = new LinkedHashMap<>();
        pmap.put(1, name);
        return dbah2.get_String(sql, pmap);
    }

    /**
     * Binds userid and typeid to the first and second placeholders of SqlDefinition.getAuthId.
     * DetailService reads the "id" column of each row to build a MENU_ID IN list.
     */
    public List<LinkedHashMap<String, String>> getMenuid(String userid, String typeid) {
        String sql = SqlDefinition.getAuthId;
        HashMap<Integer, String> map = new HashMap<Integer, String>();
        map.put(1, userid);
        map.put(2, typeid);
        return dbah2.get_ArrayLinkedList(sql, map);
    }

    /**
     * 获取基表信息
     *
     * @param
     * @return
     */
    public ArrayList<LinkedHashMap<String, String>> getTBList(int beginid, int endid, String searchsql,
            String ordersql) {

        // 主sql
        String mainsql = SqlDefinition.getTabList;
        // oracle拼接sql
        String sqln = "select * from (select tt.* ,rownum rn from (";
        // The paging window is inclusive at both ends: beginid 11 and endid 20 keep rn 11 through
        // 20. rownum is assigned in the middle select, after the inner ORDER BY, so the window
        // follows the sorted order.
        String sqlnEnd = new StringBuilder(") tt) where rn >=").append(beginid).append(" and rn<=").append(endid)
                .toString();
        // searchsql goes straight after SqlDefinition.getTabList; DetailService supplies it as a
        // run of " and ..." clauses. The ordersql argument is not used here, and rows are sorted
        // by tab_nm.
        String sql = new StringBuilder(sqln).append(mainsql).append(" ").append(searchsql).append(" ")
                .append(" ORDER BY tab_nm ").append(sqlnEnd).toString();

        // No parameter map is passed because every value is already written into the SQL text.
        return dba.get_ArrayLinkedList(sql, null);
    }

    /**
     * 获取公司列表
     *
     * @param beginid
     * @param endid
     * @param table
     * @param fields
     * @param searchsql
     * @param ordersql
     * @return
     */
    public Map getCompanyList(int beginid, int endid, String table, String fields, String searchsql, String ordersql,
                    String regionCond, String company_tab, String pkcode, String regionauthtype) {
        // 主sql
        fields = !"".equals(fields) ? "," + fields : "";
        // When fields is non-empty it was given a leading comma just above, so it extends the four
        // fixed columns. An empty string leaves only those four.
        String mainsql = new StringBuilder("SELECT PERIOD_CD,COMPANY_CD,REG_COMPANY_NM,REG_CD").append(fields)
                .append(" FROM ").toString();
        // oracle拼接sql
        String sqln = "select * from (select tt.* ,rownum rn from (";
        String sqlnEnd = new StringBuilder(") tt) where rn >=").append(beginid).append(" and rn<=").append(endid)
                .toString();
        String sql = "";
        // There are three query shapes. With no region condition, the query is table plus
        // searchsql plus ordersql. With a region condition and any type other than "2", the
        // condition is ANDed onto searchsql. With type "2", the filtered query is wrapped as t1
        // and joined to company_tab as t0.
        if (!"".equals(regionCond)) {
            if (!"2".equals(regionauthtype)) {
                sql = new StringBuilder(mainsql).append(table).append(" ").append(searchsql).append(" and ")
                        .append("(").append(regionCond).append(") ").append(ordersql).toString();                
            } else if ("2".equals(regionauthtype)) {
                // pkcode is JSON parsed into row maps; summaryDao.getPkcodeStr turns them into the
                // join text read from its "connect" entry.
                List<LinkedHashMap<String, String>> pkcodelist = JsonUtil.Json2List1(pkcode);
                // The join always matches period_cd between t1 and t0; any further key columns
                // come from the pkcode condition.
                sql = new StringBuilder("select t1.* from(").append(mainsql).append(table).append(" ")
                        .append(searchsql).append(") t1,").append(company_tab).append(" t0 ")
                        .append("where t1.period_cd=t0.period_cd and ")
                        .append(sumDao.getPkcodeStr(pkcodelist).get("connect"))
                        .append(" and ").append("(").append(regionCond).append(") ").append(ordersql).toString();                
            }
        } else {
            sql = new StringBuilder(mainsql).append(table).append(" ").append(searchsql).append(" ").append(ordersql)
                    .toString();
        }
        // The count runs over the full, unpaged query, so total is the number of matching rows,
        // not the size of the page.
        String countSql = new StringBuilder("select count(*) as total from (").append(sql).append(") ").toString();
        String tabCount = dba.get_String(countSql, "total", null);
        // The page query wraps the same sql in the rownum window, so total and rows share one
        // filter.
        String CompanyListsql = new StringBuilder(sqln).append(sql).append(sqlnEnd).toString();
        ArrayList<LinkedHashMap<String, String>> companyList = dba.get_ArrayLinkedList(CompanyListsql, null);
        Map baseTabMap = new HashMap();
        baseTabMap.put("total", tabCount);
        baseTabMap.put("rows", companyList);

        return baseTabMap;
    }

    /**
     * 获取基表指标名称
     *
     * @param tableId
     * @param searchsql
     * @param rownumsql
     * @return
     */
    public ArrayList<LinkedHashMap<String, String>> getFieldsName(String tableId, String searchsql, String rownumsql) {
        // The TEXT column appends a unit in brackets. Dimension 103 gets the fixed 万元 label;
        // otherwise UNIT is used when set, and nothing is added when it is not. Only rows with
        // ISBASIC=0, FIELD_TYPE<>2, DATA_TYPE=0 and ISBQ=1 are listed.
        String sql = "SELECT FIELD_CD AS ID ,FIELD_NM ||CASE WHEN T2.DIM_ID=103 THEN '(万元)'  WHEN UNIT IS NOT NULL THEN '('||UNIT||')' ELSE '' END AS TEXT,FIELD_TYPE AS FIELDTYPE,RATIO,DIM_ID FROM SYS_BASE_TAB_FIELDS t1 left join SYS_DIM_UOM t2 on t1.UNIT_ID=t2.UNIT_ID WHERE TAB_ID=? AND ISBASIC=0 and FIELD_TYPE<>2 and DATA_TYPE=0 and ISBQ=1 ";
        if (!StringUtil.isNull(searchsql)) {
            sql = new StringBuilder(sql).append(" and ").append(searchsql).toString();
        }
        // Indicators with the highest attention come first, with ties broken by name; addAttention
        // raises that count.
        sql = new StringBuilder(sql).append(" ORDER BY ATTENTION DESC,FIELD_NM ASC").toString();
        // The row limit is applied in an outer select, so rownum counts after sorting. For
        // example, "rownum<=10" returns the ten highest-attention fields.
        if (!"".equals(rownumsql)) {
            sql = new StringBuilder("select * from(").append(sql).append(") where ").append(rownumsql).toString();
        }
        HashMap<Integer, String> map = new HashMap<Integer, String>();
        map.put(1, tableId);
        return dba.get_ArrayLinkedList(sql, map);
    }

    /**
     * 添加关注度
     *
     * @param tabId
     *            基表编号
     * @param field
     *            指标编号
     * @return
     */
    public synchronized int addAttention(String tabId, String field) {
        // The increment is done in the SQL expression, so it builds on the stored value. The
        // method is also synchronized on this instance.
        String sql = "UPDATE SYS_BASE_TAB_FIELDS SET ATTENTION=ATTENTION+1 WHERE TAB_ID=? AND FIELD_CD=?";
        HashMap<Integer, String> map = new HashMap<Integer, String>();
        map.put(1, tabId);
        map.put(2, field);
        return dba.executeUpdate(sql, map);
    }

    /**
     * Runs SQL built entirely by the caller; DetailService passes a null map.
     */
    public ArrayList<LinkedHashMap<String, String>> getCompanyDetail(String sql, Map map) {
        return dba.get_ArrayLinkedList(sql, map);
    }

    /**
     * Counts the same base query as getTBList but without paging, so both must receive the same
     * searchsql for total and rows to agree.
     */
    public String getTBCount(String searchsql) {
        String sql = new StringBuilder("select count(*) as total from (").append(SqlDefinition.getTabList)
                .append(searchsql).append(") ").toString();
        return dba.get_String(sql, "total", null);

    }

    /**
     * Counts by table and searchsql alone, with no region condition or company_tab join as in
     * getCompanyList.
     */
    public String getCompanyCount(String searchsql, String table) {
        String sql = new StringBuilder("select count(*) as total from (SELECT PERIOD_CD,COMPANY_CD,REG_COMPANY_NM,REG_CD FROM ")
                .append(table)
                .append(" ")
                .append(searchsql)
                .append(") ")
                .toString();
        return dba.get_String(sql, "total", null);

    }

    public ArrayList<LinkedHashMap<String, String>> getcompanyList(String searchsql) {
        // searchsql is joined to SqlDefinition.getcompanyList with no separator, so it must begin
        // with a space, as DetailService's " and ..." fragments do.
        String sql = SqlDefinition.getcompanyList + searchsql;
        return dba.get_ArrayLinkedList(sql, null);
    }

    public ArrayList<LinkedHashMap<String, String>> getFieldsCd(String tableId, String searchSql) {
        // Uses the same indicator filters as getFieldsName except ISBQ. searchSql is wrapped in
        // brackets so its OR terms stay inside the AND chain.
        String sql = "SELECT FIELD_CD FROM SYS_BASE_TAB_FIELDS WHERE TAB_ID=? AND ISBASIC=0 and FIELD_TYPE<>2 and DATA_TYPE=0";
        sql = new StringBuilder(sql).append(" and (").append(searchSql).append(")").toString();
        HashMap<Integer, String> map = new HashMap<Integer, String>();
        map.put(1, tableId);
        return dba.get_ArrayLinkedList(sql, map);
    }

    /**
     * Returns a new object on each call; the database helpers are still shared because they are
     * static.
     */
    public static DetailDao getInstance() {
        return new DetailDao();
    }

    /**
     * Runs one fixed query on the column list of one table through the shared dba and prints the
     * rows.
     */
    public static void main(String[] args) {
        String sql = "select column_name from user_tab_cols where table_name='BASE_F_F203_152'";
        String typeString = dba.get_String(sql, null);
        System.out.println(dba.get_ArrayLinkedList(sql, null));
    }

}
