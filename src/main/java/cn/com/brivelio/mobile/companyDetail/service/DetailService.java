/*
 * Turns request parameters from the company-detail screens into SQL conditions, runs them through
 * a shared DetailDao and returns JSON text. Page numbers become inclusive rownum bounds. Filters
 * become " and ..." fragments, with user text passed through escapeSql. The menu ids returned by
 * getMenuid limit the base-table listings. getCompanyDetail makes up to three queries on one base
 * table: the requested period (bq), a comparison set (tq) and growth columns (zf). getTQorZF maps
 * indicator codes to their _z or _c columns and puts empty strings in place of any code not listed
 * in SYS_BASE_TAB_FIELDS.
 */
package cn.com.brivelio.mobile.companyDetail.service;

import cn.com.brivelio.mobile.companyDetail.dao.DetailDao;
import cn.com.brivelio.mobile.summary.service.summaryService;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DetailService {

    /**
     * One DAO shared by every instance.
     */
    private static DetailDao tbDao = InnerIndex.getInstance();
    private static summaryService sumService = new summaryService();

    /**
     * Holder whose only job is to supply the DAO above.
     */
    public static class InnerIndex {
        static DetailDao getInstance() {
            return DetailDao.getInstance();
        }
    }

    /**
     * Static, unlike the other delegates, so it can be called without an instance.
     */
    public static String getRoleId(String userId) {
        return tbDao.getRoleId(userId);
    }
    
    public String getUserId(String name) {
        return tbDao.getUserId(name);
    }

    /**
     * 获取基表信息列表
     *
     * @param pagenumber
     *            页数
     * @param pagesize
     *            每页大小
     * @param tempname
     *            模板名称
     * @param companyname
     *            公司名称
     * @return
     */
    public String getTBList(int pagenumber, int pagesize, String tempname, String companyname, String reporttype, String userId, String typeid, String companytype) {
        // Pages are 1-based: pagenumber 3 with pagesize 10 gives rows 21 to 30. pagenumber 0 gives
        // beginid -9 and endid 0, which matches no rows.
        int beginid = (pagenumber - 1) * pagesize + 1;
        int endid = pagenumber * pagesize;
        // 查询条件
        String searchsql = this.getBaseTabSql(tempname, companyname, reporttype, userId, typeid, companytype);
        // 排序条件
        String ordersql = "order by MENU_ID,SEQ_NO asc";
        // The same searchsql drives both the page and the count, so total reflects the filtered
        // rows.
        ArrayList<LinkedHashMap<String, String>> arrayList = tbDao.getTBList(beginid, endid, searchsql, ordersql);
        Map baseTabMap = new HashMap();
        String tabCount = tbDao.getTBCount(searchsql);
        baseTabMap.put("total", tabCount);
        baseTabMap.put("rows", arrayList);
        return JsonUtil.object2JSON(baseTabMap);
    }

    /**
     * 获取公司列表
     *
     * @param pagenumber
     *            页数
     * @param pagesize
     *            每页大小
     * @param companyname
     *            公司名称
     * @param periodCd
     *            报告期编号
     * @return
     */
    public String getCompanyList(int pagenumber, int pagesize, String table, String companyname, String periodCd, String userId, String typeid, String fields,
                    String cond, String orderCond, String company_tab, String pkcode, String regionauthcd,
                    String regionauthtype, String userregcond) {
        // Same 1-based inclusive paging as getTBList.
        int beginid = (pagenumber - 1) * pagesize + 1;
        int endid = pagenumber * pagesize;
        // 查询条件
        String searchsql = this.getBaseCompanySql(companyname, periodCd, userId, typeid, cond);
        // 排序条件
        String ordersql = orderCond;
        // The region restriction comes from summaryService. An empty result makes the DAO leave
        // out the region clause and the company_tab join.
        String regionCond = sumService.getUserAreaAuth(userregcond, regionauthcd, regionauthtype);
        // orderCond, and cond through getBaseCompanySql, reach the SQL unchanged; only companyname
        // and periodCd go through escapeSql.
        Map baseTabMap = tbDao.getCompanyList(beginid, endid, table, fields, searchsql, ordersql, regionCond, company_tab, pkcode, regionauthtype);
        return JsonUtil.object2JSON(baseTabMap);
    }

    /**
     * 获取公司查询结果
     *
     * @param table
     *            基表名
     * @param periodCd
     *            报告期编号
     * @param fields
     *            查询指标
     * @param regcd
     * @param companycd
     * @param fieldrule
     * @return
     */
    public String getCompanyDetail(String table, String periodCd, String fields, String regcd, String companycd,
                    String fieldrule) {
        Map baseTabMap = new HashMap();
        ArrayList<LinkedHashMap<String, String>> arrayList_bq = new ArrayList<LinkedHashMap<String, String>>();
        ArrayList<LinkedHashMap<String, String>> arrayList_tq = new ArrayList<LinkedHashMap<String, String>>();
        ArrayList<LinkedHashMap<String, String>> arrayList_zf = new ArrayList<LinkedHashMap<String, String>>();
        // 查询指标不为空时
        if (!"".equals(fields) && fields.matches("[\\w\\s,]+") && table.matches("[\\w.]+")) {
            String sql_bq = new StringBuilder("SELECT PERIOD_CD,").append(fields).toString();
            sql_bq = new StringBuilder(sql_bq).append(" FROM ").append(table).append(" WHERE PERIOD_CD in(")
                            .append(quoteList(periodCd))
                            .append(") AND REG_CD='").append(escapeSql(regcd)).append("' AND COMPANY_CD='")
                            .append(escapeSql(companycd))
                            .append("' order by period_cd desc").toString();
            arrayList_bq = tbDao.getCompanyDetail(sql_bq, null);
            // 如果有多个报表期
            if (periodCd.indexOf(",") != -1) {
                return JsonUtil.object2JSON(arrayList_bq);
            }
            // 报告期上期
            if (!"1".equals(fieldrule) && !"3".equals(fieldrule)) {
                // The previous year keeps everything after the first four characters: "201806"
                // becomes "201706". periodCd must start with a four-digit year, or Integer.valueOf
                // throws NumberFormatException.
                String periodCd_tq = (Integer.valueOf(periodCd.substring(0, 4)) - 1) + periodCd.substring(4);
                String sql_tq = new StringBuilder("SELECT PERIOD_CD,").append(fields).toString();
                sql_tq = new StringBuilder(sql_tq).append(" FROM ").append(table).append(" WHERE PERIOD_CD in(")
                                .append(quoteList(periodCd_tq)).append(") AND REG_CD='").append(escapeSql(regcd))
                                .append("' AND COMPANY_CD='").append(escapeSql(companycd))
                                .append("' order by period_cd desc")
                                .toString();
                arrayList_tq = tbDao.getCompanyDetail(sql_tq, null);
            } else {
                // The table id is the text after the last underscore: "BASE_F_F203_152" gives
                // "152".
                String tabId = table.substring(table.lastIndexOf("_") + 1, table.length());
                // getTQorZF aliases each _z column back to its base name, so tq rows use the same
                // keys as bq rows.
                String sql_tq = new StringBuilder("SELECT PERIOD_CD,").append(getTQorZF(fields, tabId, "_z")).toString();
                sql_tq = new StringBuilder(sql_tq).append(" FROM ").append(table).append(" WHERE PERIOD_CD in(")
                                .append(quoteList(periodCd)).append(") AND REG_CD='").append(escapeSql(regcd))
                                .append("' AND COMPANY_CD='").append(escapeSql(companycd))
                                .append("' order by period_cd desc")
                                .toString();
                arrayList_tq = tbDao.getCompanyDetail(sql_tq, null);
            }
            // 报告期增幅
            if ("2".equals(fieldrule) || "3".equals(fieldrule)) {
                String tabId = table.substring(table.lastIndexOf("_") + 1, table.length());
                String sql_zf = new StringBuilder("SELECT PERIOD_CD,").append(getTQorZF(fields, tabId, "_c")).toString();
                sql_zf = new StringBuilder(sql_zf).append(" FROM ").append(table).append(" WHERE PERIOD_CD in(")
                                .append(quoteList(periodCd)).append(") AND REG_CD='").append(escapeSql(regcd))
                                .append("' AND COMPANY_CD='").append(escapeSql(companycd))
                                .append("' order by period_cd desc")
                                .toString();
                arrayList_zf = tbDao.getCompanyDetail(sql_zf, null);
            }
        }
        // All three keys are always present, holding empty lists where a query did not run.
        baseTabMap.put("bq", arrayList_bq);
        baseTabMap.put("tq", arrayList_tq);
        baseTabMap.put("zf", arrayList_zf);
        return JsonUtil.object2JSON(baseTabMap);
    }

    /**
     * 获取一级树的指标
     *
     * @param tableId
     *            表ID
     * @return
     */
    public String getFieldsName(String tableId, String firestTreeNum, String keyword) {
        String searchsql = "";
        String rownumsql = "";
        // The keyword is escaped only for quotes; any % or _ it contains still acts as a LIKE
        // wildcard.
        if (!StringUtil.isNull(keyword)) {
            searchsql = new StringBuilder(searchsql).append("FIELD_NM like '%").append(escapeSql(keyword)).append("%'")
                            .toString();
        }
        if (!StringUtil.isNull(firestTreeNum)) {
            // A limit that is not all digits returns an empty JSON array without querying.
            if (!firestTreeNum.trim().matches("\\d+")) {
                return JsonUtil.object2JSON(new ArrayList<LinkedHashMap<String, String>>());
            }
            rownumsql = new StringBuilder("rownum<=").append(firestTreeNum.trim()).toString();
        }
        ArrayList<LinkedHashMap<String, String>> arrayList = tbDao.getFieldsName(tableId, searchsql, rownumsql);
        return JsonUtil.object2JSON(arrayList);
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
    public String addAttention(String tabId, String field) {
        // The DAO's update result is returned as text, for example "1".
        int result = tbDao.addAttention(tabId, field);
        return String.valueOf(result);
    }

    public String getcompanyList(String reporttype, String userId, String typeid) {

        List<LinkedHashMap<String, String>> arrayList = new ArrayList<LinkedHashMap<String, String>>();
        arrayList = tbDao.getMenuid(userId, typeid);

        String searchsql = "";
        if (!StringUtil.isNull(reporttype)) {
            searchsql = new StringBuilder(searchsql).append(" and b.REPORT_TYPE='").append(escapeSql(reporttype)).append("'").toString();
        }
        // Menu ids are appended unquoted: ids 3 and 7 give " and b.MENU_ID in (3,7)". With no ids,
        // no menu filter is added.
        if (arrayList.size() > 0) {
            searchsql = new StringBuilder(searchsql).append(" and b.MENU_ID in (").toString();
            for (int i = 0; i < arrayList.size(); i++) {
                if (i == 0) {
                    searchsql = new StringBuilder(searchsql).append(arrayList.get(i).get("id")).toString();
                } else {
                    searchsql = new StringBuilder(searchsql).append(",").append(arrayList.get(i).get("id")).toString();
                }
            }
            searchsql = new StringBuilder(searchsql).append(")").toString();
        }
        ArrayList<LinkedHashMap<String, String>> arrayList2 = new ArrayList<LinkedHashMap<String, String>>();
        arrayList2 = tbDao.getcompanyList(searchsql);
        return JsonUtil.object2JSON(arrayList2);
    }

    /**
     * Builds " and ..." clauses that DetailDao appends after SqlDefinition.getTabList for both the
     * page and the count.
     */
    public String getBaseTabSql(String tempname, String companyname, String reporttype, String userId, String typeid, String companytype) {
        List<LinkedHashMap<String, String>> arrayList = new ArrayList<LinkedHashMap<String, String>>();
        arrayList = tbDao.getMenuid(userId, typeid);

        String searchsql = "";

        if (!StringUtil.isNull(tempname)) {
            searchsql = new StringBuilder(searchsql).append(" and tab_nm like '%").append(escapeSql(tempname)).append("%'")
                    .toString();
        }
        if (!StringUtil.isNull(companyname)) {
            searchsql = new StringBuilder(searchsql).append(" and a.company_tab_nm like '%").append(escapeSql(companyname))
                    .append("%'")
                    .toString();
        }
        if (!StringUtil.isNull(companytype)) {
            searchsql = new StringBuilder(searchsql).append(" and a.COMPANY_TAB ='").append(escapeSql(companytype)).append("'")
                    .toString();
        }
        if (!StringUtil.isNull(reporttype)) {
            searchsql = new StringBuilder(searchsql).append(" and b.REPORT_TYPE='").append(escapeSql(reporttype)).append("'").toString();
        }
        // Same unquoted MENU_ID list as getcompanyList. With no menu ids, only the text filters
        // above are returned.
        if (arrayList.size() > 0) {
            searchsql = new StringBuilder(searchsql).append(" and b.MENU_ID in (").toString();
            for (int i = 0; i < arrayList.size(); i++) {
                if (i == 0) {
                    searchsql = new StringBuilder(searchsql).append(arrayList.get(i).get("id")).toString();
                } else {
                    searchsql = new StringBuilder(searchsql).append(",").append(arrayList.get(i).get("id")).toString();
                }
            }
            searchsql = new StringBuilder(searchsql).append(")").toString();
        } else {
            return searchsql;
        }
        return searchsql;
    }

    public String getBaseCompanySql(String companyname, String periodCd, String userId, String typeid, String cond) {
        // Always starts with WHERE and keeps only rows where sum_flag and ORIGINAL_FLAG are 0, so
        // each later part can simply append " and ...".
        String searchsql = " where sum_flag=0 and ORIGINAL_FLAG=0";
        if (!StringUtil.isNull(companyname)) {
            searchsql = new StringBuilder(searchsql).append(" and REG_COMPANY_NM like '%").append(escapeSql(companyname))
                            .append("%'").toString();
        }
        if (!StringUtil.isNull(periodCd)) {
            // Matches exactly one period, unlike getCompanyDetail, which accepts a comma list.
            searchsql = new StringBuilder(searchsql).append(" and period_cd='").append(escapeSql(periodCd)).append("'").toString();
        }
        if (!StringUtil.isNull(cond)) {
            searchsql = new StringBuilder(searchsql).append(" and ").append(cond).toString();
        }
        return searchsql;
    }

    /**
     * 生成同期(_z)或增幅(_c)指标的查询字段，表中不存在的指标以空值代替
     *
     * @param fields
     * @param tableId
     * @param spliceStr
     * @return
     */
    public String getTQorZF(String fields, String tableId, String spliceStr) {
        String tq = "";
        // Lower-cases and splits without trimming: "A1,B2" becomes ["a1","b2"].
        String[] bq = fields.toLowerCase().split(",");
        String searchSql = "";
        // In LIKE the underscore matches any single character, so these patterns match codes whose
        // last letter is Z or z (C or c for "_c").
        if ("_z".equals(spliceStr)) {
            searchSql = "FIELD_CD LIKE '%_Z' OR FIELD_CD LIKE '%_z'";
        } else if ("_c".equals(spliceStr)) {
            searchSql = "FIELD_CD LIKE '%_C' OR FIELD_CD LIKE '%_c'";
        }
        ArrayList<LinkedHashMap<String, String>> arrayList = tbDao.getFieldsCd(tableId, searchSql);
        // 转换大小写
        ArrayList<String> arrTq = new ArrayList<>();
        for (LinkedHashMap<String, String> fieldcd : arrayList) {
            // The DAO rows are read with the lower-case key field_cd, and the codes are
            // lower-cased so they compare with bq.
            arrTq.add(fieldcd.get("field_cd").toLowerCase());
        }
        // Example: with fields "a1,b2" and only a1_z present, the result is "a1_z as a1,'' as b2".
        for (int i = 0; i < bq.length; i++) {
            String str = bq[i] + spliceStr;
            tq = new StringBuilder(tq).append(arrTq.contains(str) ? str + " as " + bq[i] + "," : "'' as " + bq[i] + ",")
                            .toString();
            // Removing a matched code means a field requested twice gets the real column the first
            // time and '' the second.
            arrTq.remove(str);
        }
        // Drops the trailing comma left by the loop.
        tq = tq.substring(0, tq.length() - 1);
        return tq;
    }

    // 转义单引号，防止拼接SQL字符串时被注入
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Splits on commas, trims each part and quotes it: "201806, 201712" becomes
     * "'201806','201712'".
     */
    private static String quoteList(String values) {
        StringBuilder sb = new StringBuilder();
        for (String v : values.split(",")) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append("'").append(escapeSql(v.trim())).append("'");
        }
        return sb.toString();
    }

    /**
     * Returns a new object on each call; the DAO and summaryService stay shared because they are
     * static.
     */
    public static DetailService getInstance() {
        return new DetailService();
    }

    /**
     * Calls getTQorZF with table id "33" and a fixed field list, then prints a constant.
     */
    public static void main(String[] args) {
        DetailService ds = new DetailService();
        String periodCd_tq = (Integer.valueOf("2018".substring(0, 4)) - 1) + "2018".substring(4);
        ds.getTQorZF("JYN031001,JYN031004,JYN031012,JYN031009,JYN031013,JYN031016,JYN031010,JYN031002,JYN031020,JYN031011,JYN031003,JYN031005,JYN031007,JYN031006"
                + ",JYN031014,JYN031017,JYN031019,JYN031008,JYN031015,JYN031018", "33", "_z");
        System.out.println(String.valueOf(1));
    }
}
