/*
 * Produces Oracle SQL text for a table-management module: queries over the user data dictionary
 * views, ROWNUM pagination, CREATE TABLE and ALTER TABLE statements with COMMENT ON statements,
 * and a fixed list of base column definitions. Column definitions travel as maps keyed ColName,
 * ColType, Collength, ColPerision, ColScale, ColDefalut, isPk and ColComment.
 * getCreateTableDataSql and alterTabDataColSql read those keys and turn the numeric ColType code
 * into an Oracle type through getColType, while reflectColType maps a type name back to its code.
 * The DDL builders return lists whose first element is the table statement and whose later
 * elements are comments, so callers must run them in list order. Apart from main, which runs four
 * deletes through the shared static accessor, the methods only return strings for callers to
 * execute.
 */
package cn.com.valleDex.manage.sqlDefine;

import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Values are concatenated into the statement text. Single quotes are doubled only inside comment
 * text and the LIKE and equality literals, so table names, column names, sizes and defaults must
 * already be valid SQL when they arrive.
 */
public class OracleSqlImpl extends AbstractSql {
    /**
     * One accessor for the whole class, fetched from DBAUtil when the class is first initialised;
     * in this file only main uses it.
     */
    private static DBAccessInterface appDba = DBAUtil.getDBA();

    /**
     * Returns one row per column of each table or materialized view owned by the current user.
     * Each row carries the table comment, column comment, type, length, precision, scale, default
     * and column position.
     */
    @Override
    public String getTbInfoSql() {
        // These are inner joins: a column appears only if user_col_comments has its table and
        // column name and c has its table name. c merges materialized view comments with table
        // comments through UNION, which also drops identical rows, so a name listed in both with
        // the same comment matches once.
        return "select tab_name,tab_comment,col_name colname,col_comment,data_type,data_length,data_precision,data_scale,data_default,col_id from " +
                "(SELECT table_name tab_name,column_name col_name,data_type,data_length," +
                "data_precision,data_scale,data_default,column_id col_id FROM user_tab_cols  ) a, " +
                "(select table_name,column_name,comments col_comment from user_col_comments) b," +
                " ((select mview_name table_name,comments tab_comment from USER_MVIEW_COMMENTS) union " +
                "(select table_name,comments tab_comment from user_tab_comments)) c  where a.tab_name=b.table_name" +
                " and a.col_name=b.column_name and a.tab_name = c.table_name ";

    }

    /**
     * 设置oracle分页
     *
     * @param beginid
     * @param endid
     * @param searchsql
     * @param ordersql
     * @param tablename
     * @return
     */
    @Override
    public String getPaginateDatasql(int beginid, int endid, String searchsql, String ordersql, String tablename) {
        // tablename is placed inside parentheses, so it may be a plain table name or a full
        // subquery. searchsql and ordersql follow it as raw text, so each must be valid at that
        // point or be empty.
        String mainsql = new StringBuilder("select * from (").append(tablename).append(")").toString();
        // ROWNUM is assigned in the inner query, after the ordered source is produced, and exposed
        // as rn. A condition such as rownum >= 11 at the same level would never be true, so the
        // filter is applied one level further out.
        String sqln = "select * from (select tt.* ,rownum rn from (";
        // Both bounds are inclusive and 1-based: beginid 11 and endid 20 give rows 11 through 20,
        // ten rows. A beginid greater than endid returns no rows.
        String sqlnEnd = new StringBuilder(") tt) where rn >=").append(beginid).
                append(" and rn<=").append(endid).toString();

        // Assembled as select * from (select tt.* ,rownum rn from (select * from (T) search order)
        // tt) where rn >=11 and rn<=20. ordersql sits inside tt, so the row numbers follow that
        // order.
        return new StringBuilder(sqln).append(mainsql).append(" ").
                append(searchsql).append(" ").append(ordersql).append(sqlnEnd).toString();
    }

    /**
     * 获取建表sql
     *
     * @param coldata
     * @param tabname
     * @param tabComment
     * @return
     */
    @Override
    public List<String> getCreateTableDataSql(ArrayList<LinkedHashMap<String, String>> coldata, String tabname, String tabComment) {
        // The statement grows one column at a time; the primary key constraint and the closing
        // parenthesis are added after the loop.
        String sql = new StringBuilder("CREATE TABLE ").append(tabname).append(" (").toString();
        // pksql stays empty until the first column whose isPk is "1", and its emptiness later
        // decides whether a constraint is added at all.
        String pksql = "";
        List<String> sqList = new ArrayList<String>();
        List<String> commentList = new ArrayList<String>();
        //对表做注释
        commentList.add(new StringBuilder("comment on table ").append(tabname).append(" is  '").append(String.valueOf(tabComment).replace("'", "''")).append("'").toString());
        // count puts commas between column definitions and pkcount puts commas between key column
        // names; both start at zero, so no leading comma is written.
        int count = 0;
        int pkcount = 0;
        for (LinkedHashMap<String, String> hMap : coldata) {
            if (count > 0) {
                sql = new StringBuilder(sql).append(",").toString();
            }
            // Keys are read exactly as spelled, including ColPerision and ColDefalut; a missing
            // key yields null.
            String ColName = hMap.get("ColName");
            String Collength = hMap.get("Collength");
            String ColPerision = hMap.get("ColPerision");
            String ColScale = hMap.get("ColScale");
            String ColDefalut = hMap.get("ColDefalut");
            String Ispk = hMap.get("isPk");
            String ColType = hMap.get("ColType");
            sql = new StringBuilder(sql).append(ColName).append(" ").toString();
            // getColType turns codes 1, 2 and 3 into int, varchar2 and number. Any other code
            // returns null, and StringBuilder then appends the word null as the type.
            String DBColType = getColType(ColType);
            sql = new StringBuilder(sql).append(DBColType).toString();
            // Collength takes precedence, and when it is set, precision and scale are ignored.
            // Otherwise precision alone gives (p) and precision with scale gives (p,s), while
            // scale without precision adds nothing. Example: Collength empty, ColPerision 18,
            // ColScale 2 and ColType 3 give number(18,2).
            if (!StringUtil.isNull(Collength)) {
                sql = new StringBuilder(sql).append("(").append(Collength).append(")").toString();
            } else {
                if (!StringUtil.isNull(ColPerision)) {
                    if (!StringUtil.isNull(ColScale)) {
                        sql = new StringBuilder(sql).append("(").append(ColPerision).append(",").append(ColScale).append(")").toString();
                    } else {
                        sql = new StringBuilder(sql).append("(").append(ColPerision).append(")").toString();
                    }
                }
            }
            // The default is appended unquoted, so a text default must carry its own quotes; the
            // base list uses numeric defaults such as 0 and 1.
            if (!StringUtil.isNull(ColDefalut)) {
                sql = new StringBuilder(sql).append(" DEFAULT ").append(ColDefalut).toString();
            }
            // isPk must be present in every map because equals is called on it, and only the exact
            // value "1" marks a key column.
            if (Ispk.equals("1")) {
                // The constraint head is written once and named PK_ followed by the table name.
                if (StringUtil.isNull(pksql)) {
                    pksql = new StringBuilder(pksql).append("CONSTRAINT PK_").append(tabname).append(" PRIMARY KEY (").toString();
                }
                if (pkcount > 0) {
                    pksql = new StringBuilder(pksql).append(",").toString();
                }
                pksql = new StringBuilder(pksql).append(ColName).toString();
                pkcount++;
            }
            //对列做注释
            String colComment = new StringBuilder("comment  on  column ").append(tabname).append(".").append(ColName).append(" is'").append(String.valueOf(hMap.get("ColComment")).replace("'", "''")).append("'").toString();
            commentList.add(colComment);
            count++;
        }
        // Key columns are joined after all column definitions. Example: REG_CD with type 2 and
        // length 20, and PERIOD_CD with type 1, both isPk 1, for table T give CREATE TABLE T
        // (REG_CD varchar2(20),PERIOD_CD int,CONSTRAINT PK_T PRIMARY KEY (REG_CD,PERIOD_CD)).
        if (!StringUtil.isNull(pksql)) {
            pksql = new StringBuilder(pksql).append(")").toString();
            sql = new StringBuilder(sql).append(",").append(pksql).toString();
        }
        sql = new StringBuilder(sql).append(")").toString();
        // CREATE TABLE comes first, then the table comment, then the column comments in input
        // order, because COMMENT ON fails for a table that does not exist yet. An empty coldata
        // gives CREATE TABLE T () followed only by the table comment.
        sqList.add(sql);
        sqList.addAll(commentList);
        return sqList;
    }

    /**
     * Builds four DELETE statements, each with one placeholder for TAB_ID, and passes them to
     * executeUpdatesByTran together with a map whose single entry pairs 1 with "7", then prints
     * 11.
     */
    public static void main(String[] args) {
        String regsql = "delete from SYS_BASE_REG_RELATE where TAB_ID=?";
        String tempsql = "delete from SYS_TAB_TEMPLATE where TAB_ID=?";
        String fieldsql = "delete from SYS_BASE_TAB_FIELDS where TAB_ID=?";
        String basesql = "delete from SYS_BASE_TAB_MANAGE where TAB_ID=?";
        Map<Integer, String> sqlmap = new HashMap<>();
        sqlmap.put(1, "7");
        List<String> sqlList = new ArrayList<>();
        sqlList.add(regsql);
        sqlList.add(tempsql);
        sqlList.add(fieldsql);
        sqlList.add(basesql);
        // The statements are listed in delete order, with SYS_BASE_TAB_MANAGE last.
        appDba.executeUpdatesByTran(sqlList, sqlmap);
        System.out.println(11);

    }

    /**
     * @return 获取基础字段
     */
    @Override
    public List<LinkedHashMap<String, String>> getBasecolList() {
        // Returns 18 fixed column definitions in the map shape that getCreateTableDataSql reads.
        // List order becomes column order in the generated table, and each LinkedHashMap keeps its
        // keys in insertion order.
        List<LinkedHashMap<String, String>> coList = new ArrayList<LinkedHashMap<String, String>>();
        LinkedHashMap<String, String> hMap1 = new LinkedHashMap<String, String>();
        // REG_CD, PERIOD_CD, COMPANY_CD and ORIGINAL_FLAG are the only entries with isPk 1, so a
        // table built from this list gets a four-column primary key in that order.
        hMap1.put("ColName", "REG_CD");
        hMap1.put("ColDefalut", "");
        hMap1.put("ColComment", "区域编号");
        // ColType 2 entries carry a Collength and become varchar2(n), here varchar2(20). ColType 1
        // entries leave every size field empty and become plain int.
        hMap1.put("ColType", "2");
        hMap1.put("Collength", "20");
        hMap1.put("ColPerision", "");
        hMap1.put("ColScale", "");
        hMap1.put("isPk", "1");
        // The DDL builders in this file read only ColName, ColType, Collength, ColPerision,
        // ColScale, ColDefalut, isPk and ColComment. The remaining keys hold the same values in
        // every entry.
        hMap1.put("iSBasic", "1");
        hMap1.put("unit", "");
        hMap1.put("unit_id", "");
        hMap1.put("use_flag", "1");
        hMap1.put("seq_no", "");// 排序
        hMap1.put("sum_type", "0");
        hMap1.put("data_type", "-1");
        hMap1.put("fill_type", "0");
        hMap1.put("data_expr", "");
        hMap1.put("reflect_expr", "");
        hMap1.put("START_DT", "19900101");
        hMap1.put("isbq", "0");
        coList.add(hMap1);
        LinkedHashMap<String, String> hMap2 = new LinkedHashMap<String, String>();
        hMap2.put("ColName", "PERIOD_CD");
        hMap2.put("ColDefalut", "");
        hMap2.put("ColComment", "报告期时间");
        hMap2.put("ColType", "1");
        hMap2.put("Collength", "");
        hMap2.put("ColPerision", "");
        hMap2.put("ColScale", "");
        hMap2.put("isPk", "1");
        hMap2.put("iSBasic", "1");
        hMap2.put("unit", "");
        hMap2.put("unit_id", "");
        hMap2.put("use_flag", "1");
        hMap2.put("seq_no", "");// 排序
        hMap2.put("sum_type", "0");
        hMap2.put("data_type", "-1");
        hMap2.put("fill_type", "0");
        hMap2.put("data_expr", "");
        hMap2.put("reflect_expr", "");
        hMap2.put("START_DT", "19900101");
        hMap2.put("isbq", "0");
        coList.add(hMap2);
        LinkedHashMap<String, String> hMap3 = new LinkedHashMap<String, String>();
        hMap3.put("ColName", "COMPANY_CD");
        // COMPANY_CD becomes varchar2(50) DEFAULT 0, with the default written without quotes.
        hMap3.put("ColDefalut", "0");
        hMap3.put("ColComment", "名录库公司编码");
        hMap3.put("ColType", "2");
        hMap3.put("Collength", "50");
        hMap3.put("ColPerision", "");
        hMap3.put("ColScale", "");
        hMap3.put("isPk", "1");
        hMap3.put("iSBasic", "1");
        hMap3.put("unit", "");
        hMap3.put("unit_id", "");
        hMap3.put("use_flag", "1");
        hMap3.put("seq_no", "");// 排序
        hMap3.put("sum_type", "0");
        hMap3.put("data_type", "-1");
        hMap3.put("fill_type", "0");
        hMap3.put("data_expr", "");
        hMap3.put("reflect_expr", "");
        hMap3.put("START_DT", "19900101");
        hMap3.put("isbq", "0");
        coList.add(hMap3);
        LinkedHashMap<String, String> hMap4 = new LinkedHashMap<String, String>();
        hMap4.put("ColName", "REG_COMPANY_NM");
        hMap4.put("ColDefalut", "");
        hMap4.put("ColComment", "名录库公司名称或区域名称");
        hMap4.put("ColType", "2");
        hMap4.put("Collength", "300");
        hMap4.put("ColPerision", "");
        hMap4.put("ColScale", "");
        hMap4.put("isPk", "0");
        hMap4.put("iSBasic", "1");
        hMap4.put("unit", "");
        hMap4.put("unit_id", "");
        hMap4.put("use_flag", "1");
        hMap4.put("seq_no", "");
        hMap4.put("sum_type", "0");
        hMap4.put("data_type", "-1");
        hMap4.put("fill_type", "0");
        hMap4.put("data_expr", "");
        hMap4.put("reflect_expr", "");
        hMap4.put("START_DT", "19900101");
        hMap4.put("isbq", "0");
        coList.add(hMap4);
        LinkedHashMap<String, String> hMap5 = new LinkedHashMap<String, String>();
        hMap5.put("ColName", "ORIGINAL_FLAG");
        // Because ORIGINAL_FLAG belongs to the key, a given REG_CD, PERIOD_CD and COMPANY_CD
        // combination can hold one row per ORIGINAL_FLAG value; new rows default to 0.
        hMap5.put("ColDefalut", "0");
        hMap5.put("ColComment", "数据修改状态,0=原始数据1=修改后数据");
        hMap5.put("ColType", "1");
        hMap5.put("Collength", "");
        hMap5.put("ColPerision", "");
        hMap5.put("ColScale", "");
        hMap5.put("isPk", "1");
        hMap5.put("iSBasic", "1");
        hMap5.put("unit", "");
        hMap5.put("unit_id", "");
        hMap5.put("use_flag", "1");
        hMap5.put("seq_no", "");
        hMap5.put("sum_type", "0");
        hMap5.put("data_type", "-1");
        hMap5.put("fill_type", "0");
        hMap5.put("data_expr", "");
        hMap5.put("reflect_expr", "");
        hMap5.put("START_DT", "19900101");
        hMap5.put("isbq", "0");
        coList.add(hMap5);
        LinkedHashMap<String, String> hMap6 = new LinkedHashMap<String, String>();
        hMap6.put("ColName", "COMPANY_LEAD");
        hMap6.put("ColDefalut", "");
        hMap6.put("ColComment", "单位负责人");
        hMap6.put("ColType", "2");
        hMap6.put("Collength", "100");
        hMap6.put("ColPerision", "");
        hMap6.put("ColScale", "");
        hMap6.put("isPk", "0");
        hMap6.put("iSBasic", "1");
        hMap6.put("unit", "");
        hMap6.put("unit_id", "");
        hMap6.put("use_flag", "1");
        hMap6.put("seq_no", "");
        hMap6.put("sum_type", "0");
        hMap6.put("data_type", "-1");
        hMap6.put("fill_type", "0");
        hMap6.put("data_expr", "");
        hMap6.put("reflect_expr", "");
        hMap6.put("START_DT", "19900101");
        hMap6.put("isbq", "0");
        coList.add(hMap6);
        LinkedHashMap<String, String> hMap7 = new LinkedHashMap<String, String>();
        hMap7.put("ColName", "STATISTIC_LEAD");
        hMap7.put("ColDefalut", "");
        hMap7.put("ColComment", "统计负责人");
        hMap7.put("ColType", "2");
        hMap7.put("Collength", "100");
        hMap7.put("ColPerision", "");
        hMap7.put("ColScale", "");
        hMap7.put("isPk", "0");
        hMap7.put("iSBasic", "1");
        hMap7.put("unit", "");
        hMap7.put("unit_id", "");
        hMap7.put("use_flag", "1");
        hMap7.put("seq_no", "");
        hMap7.put("sum_type", "0");
        hMap7.put("data_type", "-1");
        hMap7.put("fill_type", "0");
        hMap7.put("data_expr", "");
        hMap7.put("reflect_expr", "");
        hMap7.put("START_DT", "19900101");
        hMap7.put("isbq", "0");
        coList.add(hMap7);
        LinkedHashMap<String, String> hMap8 = new LinkedHashMap<String, String>();
        hMap8.put("ColName", "MOBILE");
        hMap8.put("ColDefalut", "");
        hMap8.put("ColComment", "填报人电话");
        hMap8.put("ColType", "2");
        hMap8.put("Collength", "100");
        hMap8.put("ColPerision", "");
        hMap8.put("ColScale", "");
        hMap8.put("isPk", "0");
        hMap8.put("iSBasic", "1");
        hMap8.put("unit", "");
        hMap8.put("unit_id", "");
        hMap8.put("use_flag", "1");
        hMap8.put("seq_no", "");
        hMap8.put("sum_type", "0");
        hMap8.put("data_type", "-1");
        hMap8.put("fill_type", "0");
        hMap8.put("data_expr", "");
        hMap8.put("reflect_expr", "");
        hMap8.put("START_DT", "19900101");
        hMap8.put("isbq", "0");
        coList.add(hMap8);
        LinkedHashMap<String, String> hMap9 = new LinkedHashMap<String, String>();
        hMap9.put("ColName", "CREATE_USERID");
        hMap9.put("ColDefalut", "");
        hMap9.put("ColComment", "数据填报人ID号");
        hMap9.put("ColType", "1");
        hMap9.put("Collength", "");
        hMap9.put("ColPerision", "");
        hMap9.put("ColScale", "");
        hMap9.put("isPk", "0");
        hMap9.put("iSBasic", "1");
        hMap9.put("unit", "");
        hMap9.put("unit_id", "");
        hMap9.put("use_flag", "1");
        hMap9.put("seq_no", "");
        hMap9.put("sum_type", "0");
        hMap9.put("data_type", "-1");
        hMap9.put("fill_type", "0");
        hMap9.put("data_expr", "");
        hMap9.put("reflect_expr", "");
        hMap9.put("START_DT", "19900101");
        hMap9.put("isbq", "0");
        coList.add(hMap9);
        LinkedHashMap<String, String> hMap10 = new LinkedHashMap<String, String>();
        hMap10.put("ColName", "CREATE_DT");
        hMap10.put("ColDefalut", "");
        hMap10.put("ColComment", "数据上报时间");
        hMap10.put("ColType", "1");
        hMap10.put("Collength", "");
        hMap10.put("ColPerision", "");
        hMap10.put("ColScale", "");
        hMap10.put("isPk", "0");
        hMap10.put("iSBasic", "1");
        hMap10.put("unit", "");
        hMap10.put("unit_id", "");
        hMap10.put("use_flag", "1");
        hMap10.put("seq_no", "");
        hMap10.put("sum_type", "0");
        hMap10.put("data_type", "-1");
        hMap10.put("fill_type", "0");
        hMap10.put("data_expr", "");
        hMap10.put("reflect_expr", "");
        hMap10.put("START_DT", "19900101");
        hMap10.put("isbq", "0");
        coList.add(hMap10);
        LinkedHashMap<String, String> hMap11 = new LinkedHashMap<String, String>();
        hMap11.put("ColName", "CHECK_USERID");
        hMap11.put("ColDefalut", "");
        hMap11.put("ColComment", "数据复核人ID号");
        hMap11.put("ColType", "1");
        hMap11.put("Collength", "");
        hMap11.put("ColPerision", "");
        hMap11.put("ColScale", "");
        hMap11.put("isPk", "0");
        hMap11.put("iSBasic", "1");
        hMap11.put("unit", "");
        hMap11.put("unit_id", "");
        hMap11.put("use_flag", "1");
        hMap11.put("seq_no", "");
        hMap11.put("sum_type", "0");
        hMap11.put("data_type", "-1");
        hMap11.put("fill_type", "0");
        hMap11.put("data_expr", "");
        hMap11.put("reflect_expr", "");
        hMap11.put("START_DT", "19900101");
        hMap11.put("isbq", "0");
        coList.add(hMap11);
        LinkedHashMap<String, String> hMap12 = new LinkedHashMap<String, String>();
        hMap12.put("ColName", "CHECK_DT");
        hMap12.put("ColDefalut", "");
        hMap12.put("ColComment", "报表审核时间");
        hMap12.put("ColType", "1");
        hMap12.put("Collength", "");
        hMap12.put("ColPerision", "");
        hMap12.put("ColScale", "");
        hMap12.put("isPk", "0");
        hMap12.put("iSBasic", "1");
        hMap12.put("unit", "");
        hMap12.put("unit_id", "");
        hMap12.put("use_flag", "1");
        hMap12.put("seq_no", "");
        hMap12.put("sum_type", "0");
        hMap12.put("data_type", "-1");
        hMap12.put("fill_type", "0");
        hMap12.put("data_expr", "");
        hMap12.put("reflect_expr", "");
        hMap12.put("START_DT", "19900101");
        hMap12.put("isbq", "0");
        coList.add(hMap12);
        LinkedHashMap<String, String> hMap13 = new LinkedHashMap<String, String>();
        hMap13.put("ColName", "DATA_FLAG");
        hMap13.put("ColDefalut", "1");
        hMap13.put("ColComment", "数据状态,0=删除;1=可用(默认值为:1)");
        hMap13.put("ColType", "1");
        hMap13.put("Collength", "");
        hMap13.put("ColPerision", "");
        hMap13.put("ColScale", "");
        hMap13.put("isPk", "0");
        hMap13.put("iSBasic", "1");
        hMap13.put("unit", "");
        hMap13.put("unit_id", "");
        hMap13.put("use_flag", "1");
        hMap13.put("seq_no", "");
        hMap13.put("sum_type", "0");
        hMap13.put("data_type", "-1");
        hMap13.put("fill_type", "0");
        hMap13.put("data_expr", "");
        hMap13.put("reflect_expr", "");
        hMap13.put("START_DT", "19900101");
        hMap13.put("isbq", "0");
        coList.add(hMap13);
        LinkedHashMap<String, String> hMap14 = new LinkedHashMap<String, String>();
        hMap14.put("ColName", "SUM_FLAG");
        hMap14.put("ColDefalut", "0");
        hMap14.put("ColComment", "汇总类型,0=明细数据;1=汇总数据");
        hMap14.put("ColType", "1");
        hMap14.put("Collength", "");
        hMap14.put("ColPerision", "");
        hMap14.put("ColScale", "");
        hMap14.put("isPk", "0");
        hMap14.put("iSBasic", "1");
        hMap14.put("unit", "");
        hMap14.put("unit_id", "");
        hMap14.put("use_flag", "1");
        hMap14.put("seq_no", "");
        hMap14.put("sum_type", "0");
        hMap14.put("data_type", "-1");
        hMap14.put("fill_type", "0");
        hMap14.put("data_expr", "");
        hMap14.put("reflect_expr", "");
        hMap14.put("START_DT", "19900101");
        hMap14.put("isbq", "0");
        coList.add(hMap14);
        LinkedHashMap<String, String> hMap15 = new LinkedHashMap<String, String>();
        hMap15.put("ColName", "DATA_STATUS");
        hMap15.put("ColDefalut", "0");
        hMap15.put("ColComment", "数据填报状态");
        hMap15.put("ColType", "1");
        hMap15.put("Collength", "");
        hMap15.put("ColPerision", "");
        hMap15.put("ColScale", "");
        hMap15.put("isPk", "0");
        hMap15.put("iSBasic", "1");
        hMap15.put("unit", "");
        hMap15.put("unit_id", "");
        hMap15.put("use_flag", "1");
        hMap15.put("seq_no", "");
        hMap15.put("sum_type", "0");
        hMap15.put("data_type", "-1");
        hMap15.put("fill_type", "0");
        hMap15.put("data_expr", "");
        hMap15.put("reflect_expr", "");
        hMap15.put("START_DT", "19900101");
        hMap15.put("isbq", "0");
        coList.add(hMap15);
        LinkedHashMap<String, String> hMap16 = new LinkedHashMap<String, String>();
        hMap16.put("ColName", "DATA_DESC");
        hMap16.put("ColDefalut", "");
        hMap16.put("ColComment", "备注描述");
        hMap16.put("ColType", "2");
        hMap16.put("Collength", "500");
        hMap16.put("ColPerision", "");
        hMap16.put("ColScale", "");
        hMap16.put("isPk", "0");
        hMap16.put("iSBasic", "1");
        hMap16.put("unit", "");
        hMap16.put("unit_id", "");
        hMap16.put("use_flag", "1");
        hMap16.put("seq_no", "");
        hMap16.put("sum_type", "0");
        hMap16.put("data_type", "-1");
        hMap16.put("fill_type", "0");
        hMap16.put("data_expr", "");
        hMap16.put("reflect_expr", "");
        hMap16.put("START_DT", "19900101");
        hMap16.put("isbq", "0");
        coList.add(hMap16);
        LinkedHashMap<String, String> hMap17 = new LinkedHashMap<String, String>();
        // Num is written unquoted in the generated DDL, so Oracle stores the name in upper case as
        // NUM; the same happens to attachments.
        hMap17.put("ColName", "Num");
        hMap17.put("ColDefalut", "1");
        hMap17.put("ColComment", "默认为1,这个是为了动态统计数据用到");
        hMap17.put("ColType", "1");
        hMap17.put("Collength", "");
        hMap17.put("ColPerision", "");
        hMap17.put("ColScale", "");
        hMap17.put("isPk", "0");
        hMap17.put("iSBasic", "1");
        hMap17.put("unit", "");
        hMap17.put("unit_id", "");
        hMap17.put("use_flag", "1");
        hMap17.put("seq_no", "");
        hMap17.put("sum_type", "0");
        hMap17.put("data_type", "-1");
        hMap17.put("fill_type", "0");
        hMap17.put("data_expr", "");
        hMap17.put("reflect_expr", "");
        hMap17.put("START_DT", "19900101");
        hMap17.put("isbq", "0");
        coList.add(hMap17);
        LinkedHashMap<String, String> hMap18 = new LinkedHashMap<String, String>();
        hMap18.put("ColName", "attachments");
        hMap18.put("ColDefalut", "");
        hMap18.put("ColComment", "附件地址");
        hMap18.put("ColType", "2");
        hMap18.put("Collength", "200");
        hMap18.put("ColPerision", "");
        hMap18.put("ColScale", "");
        hMap18.put("isPk", "0");
        hMap18.put("iSBasic", "1");
        hMap18.put("unit", "");
        hMap18.put("unit_id", "");
        hMap18.put("use_flag", "1");
        hMap18.put("seq_no", "");
        hMap18.put("sum_type", "0");
        hMap18.put("data_type", "-1");
        hMap18.put("fill_type", "0");
        hMap18.put("data_expr", "");
        hMap18.put("reflect_expr", "");
        hMap18.put("START_DT", "19900101");
        hMap18.put("isbq", "0");
        coList.add(hMap18);
        return coList;
    }

    /**
     * 将字段类型编号转换为数据库字段类型
     *
     * @param colType
     * @return
     */
    @Override
    public String getColType(String colType) {
        // A null code throws NullPointerException, and codes other than 1, 2 and 3 return null.
        if (colType.equals("1")) {
            return "int";
        } else if (colType.equals("2")) {
            return "varchar2";
        } else if (colType.equals("3")) {
            return "number";
        }
        return null;
    }

    /**
     * 将数据库字段类型转换为字段类型编号
     *
     * @param colType
     * @return
     */
    @Override
    public String reflectColType(String colType) {
        // Lowercasing lets dictionary names such as VARCHAR2 map to 2. A name with no code, such
        // as DATE, comes back lowercased as date rather than null, unlike getColType; a null name
        // throws NullPointerException.
        colType = colType.toLowerCase();
        if (colType.equals("int")) {
            return "1";
        } else if (colType.equals("varchar2")) {
            return "2";
        } else if (colType.equals("number")) {
            return "3";
        }
        return colType;
    }

    @Override
    public List<String> alterTabDataColSql(LinkedHashMap<String, Object> colMap, String tabname) {
        List<String> sqList = new ArrayList<String>();
        String colComment = "";
        // Each value is cast to String, so every field that is present must be a String or the
        // cast throws ClassCastException; absent keys give null.
        String ColName = (String) colMap.get("ColName");
        String Collength = (String) colMap.get("Collength");
        String ColPerision = (String) colMap.get("ColPerision");
        String ColScale = (String) colMap.get("ColScale");
        String ColDefalut = (String) colMap.get("ColDefalut");
        String ColType = (String) colMap.get("ColType");
        String ColStatue = (String) colMap.get("ColStatue"); // 1 添加 2 修改
        String action = "ADD";
        // ColStatue "2" switches to MODIFY and any other value keeps ADD. The map must contain
        // ColStatue, because equals is called on it.
        if (ColStatue.equals("2")) {
            action = "MODIFY";
        }
        // Uses Oracle's parenthesised form: ColStatue 1, ColName AMT, ColType 3, precision 18 and
        // scale 2 on table T give ALTER TABLE T ADD(AMT number(18,2)).
        String sql = new StringBuilder("ALTER TABLE ").append(tabname).append(" ").append(action).append("(").toString();
        sql = new StringBuilder(sql).append(ColName).append(" ").toString();
        String DBColType = getColType(ColType);
        sql = new StringBuilder(sql).append(DBColType).toString();
        // Size and default follow the same precedence as in getCreateTableDataSql: Collength
        // first, then precision with an optional scale.
        if (!StringUtil.isNull(Collength)) {
            sql = new StringBuilder(sql).append("(").append(Collength).append(")").toString();
        } else {
            if (!StringUtil.isNull(ColPerision)) {
                if (!StringUtil.isNull(ColScale)) {
                    sql = new StringBuilder(sql).append("(").append(ColPerision).append(",").append(ColScale).append(")").toString();
                } else {
                    sql = new StringBuilder(sql).append("(").append(ColPerision).append(")").toString();
                }
            }
        }
        if (!StringUtil.isNull(ColDefalut)) {
            sql = new StringBuilder(sql).append(" DEFAULT ").append(ColDefalut).toString();
        }
        sql = new StringBuilder(sql).append(")").toString();
        colComment = new StringBuilder("comment  on  column ").append(tabname).append(".").append(ColName).append(" is'").append(String.valueOf(colMap.get("ColComment")).replace("'", "''")).append("'").toString();
        // The ALTER is listed before the comment so the column exists when it is commented; a
        // MODIFY therefore also rewrites the column comment.
        sqList.add(sql);
        sqList.add(colComment);
        return sqList;
    }

    /**
     * 删除表字段sql
     *
     * @param colname
     * @param tabname
     * @return
     */
    @Override
    public String delTabDataColSql(String colname, String tabname) {

        // Gives ALTER TABLE T DROP(COL). colname is inserted as is, so a comma-separated list
        // drops several columns in one statement.
        return new StringBuilder("ALTER TABLE ").append(tabname).append(" DROP(").append(colname).append(")").toString();
    }

    /***
     * 对表做注释
     * @param tabComment
     * @param tabname
     * @return
     */
    @Override
    public String updateTabComment(String tabComment, String tabname) {
        // Same form as the first comment statement of getCreateTableDataSql, so it replaces a
        // table comment after creation; a null comment becomes the text null.
        return new StringBuilder("comment on table ").append(tabname).append(" is  '").append(String.valueOf(tabComment).replace("'", "''")).append("'").toString();
    }

    /**
     * 获取基础表管理下拉树的sql
     *
     * @return
     */
    @Override
    public String getAllBasTreeData() {

        // Shapes each table as a flat tree node: text is the table comment, pid is the constant -1
        // so every node sits at the root, and id is ROWNUM. ROWNUM is assigned before ORDER BY at
        // the same level, so ids are unique within one result but need not rise in table_name
        // order.
        return "select table_name  " +
                ",comments text  " +
                ",-1 pid," +
                "rownum as id  from user_tab_comments order by table_name";
    }

    @Override
    public String getAllBaseColData() {

        // Lists every column comment of the current user's tables. The sort is by table only, so
        // the query does not fix column order within a table.
        return "select table_name,column_name,comments col_comment from user_col_comments order by table_name";
    }

    /**
     * 查询表注释
     *
     * @return
     */
    @Override
    public String getTabCommentByName(String Tbname) {
        // 转义单引号，避免拼接进sql字面量时被截断
        return new StringBuilder("select comments from user_tab_comments where table_name='")
                .append(String.valueOf(Tbname).replace("'", "''")).append("'").toString();
    }

    /***
     * 获取校验语句
     * @param sqlStr
     * @return
     */
    @Override
    public String getValidateSql(String sqlStr) {
        // Wraps an expression in a one-row query on dual: sqlStr 1+1 gives select 1+1 as num from
        // dual, which returns NUM 2. sqlStr must be an expression valid in a select list, and it
        // is not quoted.
        return new StringBuilder("select ").append(sqlStr).append(" as num from dual").toString();
    }

    /***
     * 指标定义的加载数据
     * @return
     */
    @Override
    public String getIndexDefTreeSource(String indexnm) {
        // With no search text the bare table name is returned, so callers receive either a table
        // name or a full query and must place it where both forms fit.
        String sourceSql = "SYS_INDEX_DEF";
        // Rows whose INDEX_NM contains the text are the starting rows. CONNECT BY PRIOR PARENTID =
        // INDEX_ID then moves to the row whose INDEX_ID equals the current row's PARENTID, so each
        // match brings its chain of ancestors, and DISTINCT removes ancestors shared by several
        // matches. Example: indexnm tax gives like '%tax%', and any % or _ inside indexnm still
        // acts as a LIKE wildcard.
        if (!StringUtil.isNull(indexnm)) {
            // 转义单引号，避免拼接进sql字面量时被截断
            sourceSql = new StringBuilder("select distinct INDEX_ID,PARENTID,INDEX_NM,TYPE_ID,INDEX_DESC,UNIT,UNIT_ID,CLASS_CD,GRADE_ID,SEQ_NUMB,REPORT_TYPE,DATA_FLAG from SYS_INDEX_DEF start with INDEX_NM like '%")
                    .append(String.valueOf(indexnm).replace("'", "''"))
                    .append("%' connect by prior  PARENTID = INDEX_ID order by INDEX_ID")
                    .toString();
        }
        return sourceSql;
    }


}
