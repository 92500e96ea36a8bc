/*
 * Turns an encoded element setting into display data. The setting is a JSON config with keys such
 * as eleType, table, fields, conds, condsComm and top, and the output is page-table JSON, chart
 * JSON, crosstab JSON, indicator-board values or a field list for named tables. Element entry
 * points start from getConfigParamMap, which decodes the setting, adds default time conditions and
 * resolves system functions and relative dates in conds. They then take SQL from the
 * AbstractShowSQL given by ShowSQLFactory and run it through EleShowDao. Enum codes in the rows
 * are swapped for labels, and fields with fldType 8 are computed by CalculateDeal. Several entry
 * points catch exceptions, log the message and return an empty string or whatever list they had
 * built.
 */
package cn.com.garredor.manage;

import cn.com.brisarex.Log;
import cn.com.brisarex.SoftRegister;
import cn.com.brisarex.StaticDefine;
import cn.com.brisarex.SystemFunction;
import cn.com.brisarex.math.CalcuUtil;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.garredor.dao.EleShowDao;
import cn.com.garredor.show.AbstractShowSQL;
import cn.com.garredor.show.ShowSQLFactory;
import cn.com.welraro.highChart.ChartInterface;
import cn.com.welraro.olap.OlapData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class ShowManage {

    /**
     * Returns only the SQL text, without running it. The element SQL is always built first; for a
     * pagetable element it is replaced by the unpaged "sql" entry of the page-table SQL map.
     */
    public static String getExhEleSql(HttpServletRequest request, String eleId, String eleSetting) {
        String sql = "";
        Map<String, String> pmap = getConfigParamMap(request, eleSetting);
        AbstractShowSQL sd = ShowSQLFactory.getInstance();
        sql = sd.getEleDataSql(pmap);

        // eleType must be present: with no eleType, equals is called on null and the exception
        // leaves this method, because nothing here catches it.
        if (pmap.get("eleType").equals("pagetable")) {
            Map<String, String> sqlmap = sd.getPageTableDataSql(pmap);
            sql = sqlmap.get("sql");
        }

        return sql;
    }

    /**
     * 返回页面要素数据json：明细表返回分页数据，其他返回图数据
     **/
    public static String getTableJsonData(HttpServletRequest request, String eleId, String eleSetting) {
        String str = "";
        try {
            // A pagetable element yields paged JSON with total, footer and rows; every other type
            // goes through getCommDataLi and is shaped into chart JSON by ChartInterface.
            Map<String, String> map = getConfigParamMap(request, eleSetting);
            if (map.get("eleType").equals("pagetable")) {
                str = getPageDataLi(map);
            } else {
                List<LinkedHashMap<String, String>> dataLi = getCommDataLi(map);
                ChartInterface ci = cn.com.welraro.highChart.ChartInterface.getInstance();
                str = ci.getCharData(map, dataLi);
            }
        } catch (Exception e) {
            // On failure the message goes to standard output and the caller gets an empty string.
            System.out.println(e.getMessage());
        }
        return str;
    }

    /**
     * 返回数据首行的json格式数据
     **/
    public static String getDefBoardData(HttpServletRequest request, String eleSetting) {
        String str = "";
        try {
            // The full query runs, but only the first row is kept and serialised as a flat JSON
            // object.
            Map<String, String> map = getConfigParamMap(request, eleSetting);
            List<LinkedHashMap<String, String>> dataLi = getCommDataLi(map);
            // An empty or null row list leaves the result as an empty string.
            if (!StringUtil.isNull(dataLi)) {
                LinkedHashMap<String, String> rm = dataLi.get(0);
                str = JsonUtil.Map2JSON(rm);
            }
        } catch (Exception e) {
            Log.out(e.getMessage());
        }
        return str;
    }

    /**
     * 针对明细表，返回分页数据json
     **/
    public static String getTableJsonData(String eleSetting) {
        String str = "";
        try {
            // With a null request, getConfigParamMap skips the system-function step in conds and
            // resolves relative dates only.
            Map<String, String> map = getConfigParamMap(null, eleSetting);
            // Non-pagetable types return an empty string, and any exception is dropped, which also
            // leaves the result empty.
            if (map.get("eleType").equals("pagetable")) {
                str = getPageDataLi(map);
            }
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * 不带请求对象返回页面要素数据json
     **/
    public static String getTableJsonData(String eleId, String eleSetting) {
        // Passing a null request means system functions in conds are not resolved.
        return getTableJsonData(null, eleId, eleSetting);
    }

    /**
     * 针对明细表，返回表格所有数据，不分页
     **/
    public static List<LinkedHashMap<String, String>> getPagetableAllDataLi(String eleSetting) {
        List<LinkedHashMap<String, String>> dataLi = null;
        try {
            // Uses the unpaged "sql" from the page-table SQL map and passes 0 as the row limit,
            // the same value getTopNumb gives when no top is set, so top is not applied.
            Map<String, String> pmap = getConfigParamMap(eleSetting);
            AbstractShowSQL sd = ShowSQLFactory.getInstance();
            Map<String, String> sqlmap = sd.getPageTableDataSql(pmap);
            dataLi = EleShowDao.getEleData(sqlmap.get("sql"), 0);
            // Enum labels are substituted before computed fields are evaluated, so expressions see
            // the replaced values.
            changeValueEnum(pmap, dataLi);
            List<Map<String, String>> exprLi = businessMethod.getExtFldsLi(pmap);// 包含计算后缀的字段，直接进行公式计算
            if (!StringUtil.isNull(exprLi)) {
                dataLi = CalculateDeal.calcExtendIndex(exprLi, dataLi);
            }
        } catch (Exception e) {
            Log.out(e.getMessage());
        }
        // After an exception this is null, or the list as it stood when the failure happened.
        return dataLi;
    }

    /**
     * 返回表头数据
     **/
    public static Map<String, String> getTableCaption(String eleSetting) {
        String caption = "";
        String subCaption = "";
        // Example: title "Sales" with top "10" gives caption "Sales(前10)". subcaption is always
        // empty, and an empty setting gives two empty strings.
        Map<String, String> nmap = new HashMap<String, String>();
        if (!StringUtil.isNull(eleSetting)) {
            Map<String, String> pmap = getConfigParamMap(eleSetting);
            if (pmap.containsKey("title")) {
                caption = pmap.get("title");
            }
            if (pmap.containsKey("top")) {
                String top = pmap.get("top");
                // An empty top adds no suffix, so the caption stays the bare title.
                if (!StringUtil.isNull(top)) {
                    caption = caption + "(前" + top + ")";
                }
            }
        }
        nmap.put("caption", caption);
        nmap.put("subcaption", subCaption);
        return nmap;
    }

    /**
     * 指示牌类数据返回
     **/
    public static String getIdxBoardData(String eleId, String eleSetting) {
        String str = "";
        try {
            Map map = getConfigParamMap(eleSetting);
            // The setting goes through getConfigParamMap with no request, then getIndexBoardData
            // builds the value, derived-value and rate entries that are serialised here.
            Map<String, String> dataMap = getIndexBoardData(map);
            str = JsonUtil.mapToString(dataMap);
        } catch (Exception e) {
            Log.out(e.getMessage());
        }
        return str;
    }

    /**
     * 通过数据库表获取表中所有的字段信息
     **/
    public static String getTablesFeildsJson(String tablesInfo) {
        String str = "";
        // tablesInfo is a comma-separated list of "TABLE alias" entries. Example: "orders o,
        // items" reads the fields of ORDERS with tb "o." and of ITEMS with tb "".
        String[] tbsArr = tablesInfo.split(",");
        String tb = "";
        ArrayList<LinkedHashMap<String, String>> sLi = new ArrayList<LinkedHashMap<String, String>>();
        ArrayList<LinkedHashMap<String, String>> nLi = new ArrayList<LinkedHashMap<String, String>>();
        List<String> repeatLi = new ArrayList<String>();
        String col_name = "", col_comment = "", data_type = "";
        for (String tbstr : tbsArr) {
            tbstr = tbstr.trim();
            tb = "";
            // Each entry is split on single spaces after trimming. Element 0 is the table name,
            // upper-cased for the lookup, and the last token, when there is more than one, becomes
            // the alias prefix.
            String[] tbarr = tbstr.split(" ");
            if (tbarr.length > 1) {
                tb = tbarr[tbarr.length - 1] + ".";
            }
            ArrayList<LinkedHashMap<String, String>> fldli = EleShowDao.getTableFields(tbarr[0].toUpperCase());
            for (LinkedHashMap<String, String> rmap : fldli) {
                rmap.put("tb", tb);
                col_comment = rmap.get("col_comment");
                col_name = rmap.get("col_name");
                // Special characters are stripped from the comment before trimming, so the
                // deduplication below compares cleaned labels.
                col_comment = StringUtil.delSpecialStr(col_comment, null, "");
                data_type = rmap.get("data_type");
                col_comment = col_comment.trim();
                if (StringUtil.isNull(col_comment)) {
                    // A blank comment falls back to the column name, so every entry has a label.
                    col_comment = col_name;
                }
                rmap.put("col_comment", col_comment);
                // Labels are deduplicated across all tables, and the first table listed wins. A
                // skipped row has still had tb and col_comment overwritten in its own map.
                if (repeatLi.contains(col_comment)) {
                    continue;
                }

                // data_type is replaced with a flag, "0" for string columns and "1" for the rest,
                // and the row goes to the matching list.
                if (StaticDefine.isStringFld(data_type)) {
                    rmap.put("data_type", "0");
                    sLi.add(rmap);
                } else {
                    rmap.put("data_type", "1");
                    nLi.add(rmap);
                }
                repeatLi.add(col_comment);
            }
        }
        // String fields come before numeric ones, each group in table-then-column order. The ids
        // 1, 2, 3 and so on follow that combined order.
        sLi.addAll(nLi);
        int i = 1;
        for (LinkedHashMap<String, String> rmap : sLi) {
            rmap.put("id", String.valueOf(i++));
        }

        str = JsonUtil.listToString(sLi);

        // The JSON is encoded with StringUtil.encode before it is returned.
        return StringUtil.encode(str);
    }

    /**
     * 创建交叉表数据json
     **/
    public static String getOlapJsonData(HttpServletRequest request, String eleId, String eleSetting) {
        String data = "";
        try {
            Map map = getConfigParamMap(request, eleSetting);

            // Unlike getCommDataLi, computed fields are evaluated here before enum labels are
            // substituted.
            List<LinkedHashMap<String, String>> dataLi = getOlapDataLi(map);
            // For crosstab elements, changeValueEnum skips fields whose coords is "y", so measure
            // values keep their raw form.
            changeValueEnum(map, dataLi);
            data = JsonUtil.listToString(OlapData.getOlapData(map, dataLi));
        } catch (Exception e) {
            Log.out(e.getMessage());
        }
        return data;
    }

    /**
     * 创建图json
     **/
    public static String getChartJsonData(String eleId, String eleSetting) {
        String str = "";
        try {
            // There is no request, so only relative dates are resolved in conds before the chart
            // data is built.
            Map map = getConfigParamMap(eleSetting);
            
            List<LinkedHashMap<String, String>> dataLi = getCommDataLi(map);
            ChartInterface ci = cn.com.welraro.highChart.ChartInterface.getInstance();
            str = ci.getCharData(map, dataLi);
        } catch (Exception e) {
            Log.out(e.getMessage());
        }
        return str;
    }

    private static List<LinkedHashMap<String, String>> getCommDataLi(Map pmap) {
        // The list is null when SoftRegister.regValidate() is false. When top is set, it is passed
        // as the row limit.
        List<LinkedHashMap<String, String>> dl = businessMethod.getEleDataList(pmap);
        changeValueEnum(pmap, dl);
        // Expression fields are derived after enum substitution and are added to or replace
        // columns in the returned list.
        List<Map<String, String>> exprLi = businessMethod.getExtFldsLi(pmap);// 包含计算后缀的字段，直接进行公式计算
        if (!StringUtil.isNull(exprLi)) {
            dl = CalculateDeal.calcExtendIndex(exprLi, dl);
        }
        return dl;
    }

    /**
     * Builds one flat map for an indicator board. Row 0 supplies the current values, a derived
     * value goes under "derive_<y field>", and a rate goes under "rate_<y field>". idxattr selects
     * where the derived value comes from and which rate formula is used.
     */
    private static Map<String, String> getIndexBoardData(Map pmap) {
        Map<String, String> vmap = new LinkedHashMap<String, String>();
        List<LinkedHashMap<String, String>> dl = businessMethod.getIdxBoardDataList(pmap);
        // idxattr must be present and numeric; otherwise parseInt throws and the caller logs the
        // message.
        int idxattr = Integer.parseInt((String) pmap.get("idxattr"));

        // The y field, read from the fields config via EleConfigMain, is the measure column used
        // for both the value and the rate.
        Map<String, String> fmap = EleConfigMain.getFldMap("y", pmap);
        String vFld = fmap.get("fld");
        String deriveFld = "derive_" + vFld;//衍生指标值字段
        String rateFld = "rate_" + vFld;//增减率字段
        if (!StringUtil.isNull(dl)) {
            int i = 0;
            for (LinkedHashMap<String, String> rowm : dl) {
                if (i == 0) {
                    vmap.putAll(rowm);

                    // For idxattr 2 and 3, the derived value is the z-field column of the first
                    // row instead of a later row.
                    if (idxattr == 2 || idxattr == 3) {//衍生指标为时间时
                        Map<String, String> zmap = EleConfigMain.getFldMap("z", pmap);
                        String zFld = zmap.get("fld");
                        vmap.put(deriveFld, rowm.get(zFld));
                    }
                } else {
                /*
                 * 后续行的指标值作为衍生指标值放入vmap中
				 */
                    if (idxattr == 0 || idxattr == 1) {
                        // Every later row overwrites the derived value, so with several rows the
                        // last one wins. idxattr 2 and 3 never reach this assignment.
                        vmap.put(deriveFld, rowm.get(vFld));
                    } else if (idxattr == 4 || idxattr == 5) {
                        vmap.put(deriveFld, rowm.get(vFld));
                    }
                }
                i++;
            }
        }
        if (idxattr == 0 || idxattr == 1) {//同比值、比上期增减率
            String vfld = vmap.get(vFld);
            String derivefld = vmap.get(deriveFld);
            if (StringUtil.isNull(vfld)) {
                // A missing value or derived value becomes "0" before the expression text is
                // built.
                vfld = "0";
            }
            if (StringUtil.isNull(derivefld)) {
                derivefld = "0";
            }
            // Change rate. Example: value 120 and derived 100 give (120-100)*100/100 = 20.
            vmap.put(rateFld, CalcuUtil.calcuExpress("(" + vfld + "-" + derivefld + ")*100/" + derivefld));
        }

        // Covers every idxattr from 2 up, so these two branches never both run. A negative idxattr
        // gets no rate entry.
        if (idxattr >= 2) {//其他指标增减率
            String vfld = vmap.get(vFld);
            String derivefld = vmap.get(deriveFld);
            if (StringUtil.isNull(vfld)) {
                vfld = "0";
            }
            if (StringUtil.isNull(derivefld)) {
                derivefld = "0";
            }
            // Ratio as a percentage. Example: value 120 and derived 100 give (120/100)*100 = 120.
            vmap.put(rateFld, CalcuUtil.calcuExpress("(" + vfld + "/" + derivefld + ")*100"));
        }

        // Only existing keys are replaced, so the LinkedHashMap keeps its order and iteration is
        // not disturbed. Every value, including non-measure columns copied from row 0, goes
        // through getFormat with 2 decimals.
        for (String kstr : vmap.keySet()) {
            vmap.put(kstr, StringUtil.getFormat(vmap.get(kstr), 2));	 // 保留小数位
        }
        return vmap;
    }

    /**
     * 处理枚举字段
     *
     * @param dl 数据列表
     **/
    private static void changeValueEnum(Map pmap, List<LinkedHashMap<String, String>> dl) {
        // The fields entry must be JSON text. Each field's fld is lower-cased to match row keys,
        // and row values with no entry in that field's enum map stay unchanged.
        String eleType = (String) pmap.get("eleType");
        String fields = (String) pmap.get("fields");
        List fldLi = JsonUtil.parseJSON2List(fields);
        Map fmap = null;
        String fld = "", vfld = "";
        for (Object o : fldLi) {
            fmap = (Map) o;
            fld = ((String) fmap.get("fld")).toLowerCase();
            // In a crosstab, y-coordinate fields are skipped; each such field must carry coords,
            // or the equals call fails.
            if (eleType.equals("crosstab") && ((String) fmap.get("coords")).equals("y")) {
                continue;
            }
            if (fmap.containsKey("enum") && !StringUtil.isNull((String) fmap.get("enum"))) {//枚举字段
                // The enum string holds ";"-separated code=label pairs. Each row's value is looked
                // up by code and replaced in place.
                Map<String, String> vmap = getEnumMap((String) fmap.get("enum"));
                for (LinkedHashMap<String, String> rmap : dl) {
                    vfld = rmap.get(fld);
                    if (vmap.containsKey(vfld)) {
                        rmap.put(fld, vmap.get(vfld));
                    }
                }
            }
        }
    }

    /**
     * Splits on ";" and takes key and label around "=" through the StringUtil substring helpers. A
     * repeated key keeps its last label.
     */
    private static Map<String, String> getEnumMap(String enumstr) {
        Map<String, String> map = new HashMap<String, String>();
        String[] valArr = null;
        valArr = enumstr.split(";");
        for (String str : valArr) {
            map.put(StringUtil.myFrontSubstr(str, "=", 0), StringUtil.myEndSubstr(str, "=", 1));
        }
        return map;
    }

    /**
     * 针对明细表，返回页面要素分页数据
     **/
    private static String getPageDataLi(Map pmap) {
        // Produces JSON with "rows" and, on the first page only, "total" and an optional "footer".
        // A missing intPage counts as page 1.
        AbstractShowSQL sd = ShowSQLFactory.getInstance();
        Map<String, String> sqlmap = sd.getPageTableDataSql(pmap);
        String countSql = sqlmap.get("countSql");
        String pageSql = sqlmap.get("pageSql");
        LinkedHashMap<String, String> totalmap = new LinkedHashMap<String, String>();
        Map<String, Object> dmap = new HashMap<String, Object>();
        if (!pmap.containsKey("intPage") || String.valueOf(pmap.get("intPage")).equals("1")) {
            // The count query's single row carries the total under private_total_numb; that value
            // must parse as an int or the call throws.
            totalmap = EleShowDao.getTableTotalRows(countSql);
            String totalkey = cn.com.quabedex.StaticDefine.private_total_numb;
            String totalnumb = totalmap.get(totalkey);
            dmap.put("total", Integer.parseInt(totalnumb));
            // After the total is removed, any remaining columns, such as column sums, become the
            // single footer row.
            totalmap.remove(totalkey);
            if (totalmap.size() > 0) {
                List<LinkedHashMap<String, String>> footerli = new ArrayList<LinkedHashMap<String, String>>();
                footerli.add(totalmap);
                dmap.put("footer", footerli);
            }
        }
        // pageSql already holds the paging, so no extra row limit is passed.
        List<LinkedHashMap<String, String>> dl = EleShowDao.getEleData(pageSql, 0);
        changeValueEnum(pmap, dl);
        List<Map<String, String>> exprLi = businessMethod.getExtFldsLi(pmap);// 包含计算后缀的字段，直接进行公式计算
        if (!StringUtil.isNull(exprLi)) {
            dl = CalculateDeal.calcExtendIndex(exprLi, dl);
        }
        dmap.put("rows", dl);
        return JsonUtil.mapToString(dmap);
    }

    private static List<LinkedHashMap<String, String>> getOlapDataLi(Map pmap) {
        // The list is null when SoftRegister.regValidate() is false. top from the setting is
        // applied as the row limit.
        List<LinkedHashMap<String, String>> dl = businessMethod.baseOlapDataList(pmap);
        List<Map<String, String>> exprLi = businessMethod.getExtFldsLi(pmap);//包含计算后缀的字段，直接进行公式计算
        if (!StringUtil.isNull(exprLi)) {
            dl = CalculateDeal.calcExtendIndex(exprLi, dl);
        }
        return dl;
    }

    /**
     * Groups the row fetchers that sit behind SoftRegister.regValidate() with the parser for
     * computed-field definitions.
     */
    public static class businessMethod {
        private static List<LinkedHashMap<String, String>> getEleDataList(Map map) {
            List<LinkedHashMap<String, String>> dataLi = null;
            if (SoftRegister.regValidate()) {
                AbstractShowSQL sd = ShowSQLFactory.getInstance();
                String sql = sd.getEleDataSql(map);
                // top is 0 when the setting has no usable top value.
                int top = getTopNumb(map);
                dataLi = EleShowDao.getEleData(sql, top);
            }
            return dataLi;
        }

        private static List<LinkedHashMap<String, String>> getIdxBoardDataList(Map map) {
            List<LinkedHashMap<String, String>> dataLi = null;
            if (SoftRegister.regValidate()) {
                AbstractShowSQL sd = ShowSQLFactory.getInstance();
                String sql = sd.getIdxBoardDataSql(map);
                // The indicator-board query is always run with limit 0, so top is ignored here.
                dataLi = EleShowDao.getEleData(sql, 0);
            }
            return dataLi;
        }

        private static List<LinkedHashMap<String, String>> baseOlapDataList(Map map) {
            List<LinkedHashMap<String, String>> dataLi = null;
            if (SoftRegister.regValidate()) {
                AbstractShowSQL sd = ShowSQLFactory.getInstance();
                String sql = sd.getOlapDataSql(map);
                int top = getTopNumb(map);
                dataLi = EleShowDao.getEleData(sql, top);
            }
            return dataLi;
        }

        /**
         * Collects the fields whose fldType is "8" into maps of col (lower-cased fld), expr
         * (decoded, with function package paths resolved by CalculateVars) and decimal. The result
         * is empty when no such field exists.
         */
        public static List<Map<String, String>> getExtFldsLi(Map pmap) {
            List<Map<String, String>> expLi = new ArrayList<Map<String, String>>();
            String fields = (String) pmap.get("fields");
            List fldLi = JsonUtil.parseJSON2List(fields);
            Map fmap = null;
            String decimal = "";
            String expr = "";
            for (Object o : fldLi) {
                fmap = (Map) o;
                // decimal is reset for each field, so a field without a decimal setting gets "-1"
                // and does not inherit one from an earlier field.
                decimal = "-1";
                if (fmap.containsKey("fldType") && String.valueOf(fmap.get("fldType")).equals("8")) {
                    Map<String, String> rowmap = new HashMap<String, String>();
                    if (fmap.containsKey("decimal") && !StringUtil.isNull(String.valueOf(fmap.get("decimal")))) {
                        decimal = String.valueOf(fmap.get("decimal"));
                    }
                    expr = StringUtil.decode(String.valueOf(fmap.get("expr")));
                    expr = CalculateVars.funcPakageName(expr);//处理函数的包路径；
                    rowmap.put("col", String.valueOf(fmap.get("fld")).toLowerCase());//小写
                    rowmap.put("expr", expr);
                    rowmap.put("decimal", decimal);
                    expLi.add(rowmap);
                }
            }
            return expLi;
        }
    }

    /**
     * Returns 0 when top is missing or empty. A non-numeric top throws NumberFormatException.
     */
    private static int getTopNumb(Map map) {
        int top = 0;
        if (map.containsKey("top")) {
            String str = (String) map.get("top");
            if (!StringUtil.isNull(str)) {
                top = Integer.parseInt(str);
            }
        }
        return top;
    }

    /**
     * 将页面参数转为字符串格式，并加上系统函数等执行后的结果
     **/
    public static String getConfigParam(HttpServletRequest request, String eleSetting) {
        // Unlike getConfigParamMap, this parses into Object values, so fields stays a list of maps
        // for getRegFld, and no default time conditions are added.
        eleSetting = StringUtil.decode(eleSetting);
        Map<String, Object> rmap = JsonUtil.json2Map(eleSetting);
        String conds = "", condsComm = "";
        if (rmap.containsKey("conds")) {
            conds = (String) rmap.get("conds");
            conds = SystemFunction.getSysFnctionVal(request, conds);
            conds = EleConfigMain.getRealCondsDate(conds);
        }
        // Fields marked with reg "1", "2" or "3" make SystemFunction.getSysRegCond build an extra
        // condition from the request.
        LinkedHashMap<String, String> regmap = getRegFld(rmap);
        if (!StringUtil.isNull(regmap)) {
            // conds is decoded before the extra condition is joined and encoded again afterwards.
            // Example: conds "a=1" and an extra condition "b=2" give "a=1 and (b=2)", while empty
            // conds give just "b=2".
            conds = StringUtil.decode(conds);
            String regcond = SystemFunction.getSysRegCond(request, regmap);
            if (!StringUtil.isNull(regcond)) {
                if (StringUtil.isNull(conds)) {
                    conds += regcond;
                } else {
                    conds += " and (" + regcond + ")";
                }
            }
            conds = StringUtil.encode(conds);
        }
        // An empty result is not written back, so the setting keeps its original conds entry or
        // stays without one.
        if (!StringUtil.isNull(conds)) {
            rmap.put("conds", conds);
        }
        if (rmap.containsKey("condsComm")) {
            condsComm = (String) rmap.get("condsComm");
            condsComm = SystemFunction.getSysFnctionVal(request, condsComm);
            condsComm = EleConfigMain.getRealCondsDate(condsComm);
            rmap.put("condsComm", condsComm);
        }
        // The whole map, with both condition strings resolved, is serialised and encoded for the
        // page to send back.
        String param = JsonUtil.mapToString(rmap);
        return StringUtil.encode(param);
    }

    private static LinkedHashMap<String, String> getRegFld(Map<String, Object> rmap) {
        LinkedHashMap<String, String> lmap = new LinkedHashMap<String, String>();
        String reg = "";
        // fields must be a list of maps; a missing entry makes the loop fail on null.
        List<Map<String, String>> flds = (List<Map<String, String>>) rmap.get("fields");
        for (Map<String, String> fmap : flds) {
            reg = fmap.get("fld");
            if (fmap.containsKey("reg")) {
                // Only reg values "1", "2" and "3" are kept, keyed by fld. A later field with the
                // same fld overwrites the earlier entry.
                if (fmap.get("reg").equals("1")) {
                    lmap.put(reg, "1");
                } else if (fmap.get("reg").equals("2")) {
                    lmap.put(reg, "2");
                } else if (fmap.get("reg").equals("3")) {
                    lmap.put(reg, "3");
                }
            }
        }
        return lmap;
    }

    /**
     * 将页面参数转为map，并加上系统函数等执行后的结果
     **/
    private static Map<String, String> getConfigParamMap(HttpServletRequest request, String eleSetting) {
        eleSetting = StringUtil.decode(eleSetting);
        String conds = "", condsComm = "";
        Map<String, String> rmap = JsonUtil.parseJSON2Map(eleSetting);
        String eleType = rmap.get("eleType");
        // Indicator elements (eleType "idx") get no default time conditions. eleType must exist,
        // or equals on null throws.
        if (!eleType.equals("idx")) {
            addDefaultInitTimeCond(rmap);// 查询条件中的时间类型字段的默认配置
        }

        if (rmap.containsKey("conds")) {
            conds = rmap.get("conds");
            // System functions need the request. Without one, conds keeps them unresolved and only
            // relative dates are resolved.
            if(request != null)
            	conds = SystemFunction.getSysFnctionVal(request, conds);
            conds = EleConfigMain.getRealCondsDate(conds);
            rmap.put("conds", conds);
        }
        if (rmap.containsKey("condsComm")) {
            // condsComm gets relative dates resolved but never system functions, whether or not a
            // request is present.
            condsComm = EleConfigMain.getRealCondsDate(rmap.get("condsComm"));
            rmap.put("condsComm", condsComm);
        }

        return rmap;
    }

    private static Map<String, String> getConfigParamMap(String eleSetting) {
        // Same as the request form with a null request.
        return getConfigParamMap(null, eleSetting);
    }

    /**
     * 查询条件中的时间类型字段的默认配置
     **/
    public static void addDefaultInitTimeCond(Map<String, String> rmap) {
        // For each field that has startTime and is not already named in conds, adds default time
        // conditions or fills table placeholders. Example with scope "2", fld dt, start 5, end 9
        // and empty conds: conds becomes " dt>=5 and  dt<=9".
        String conds = StringUtil.decode(rmap.get("conds"));
        String condsComm = StringUtil.decode(rmap.get("condsComm"));
        String fields = rmap.get("fields");
        // With no fields, the method returns before anything is encoded or written back.
        if (StringUtil.isNull(fields)) return;

        List<LinkedHashMap<String, String>> fieldLi = JsonUtil.Json2List1(fields);
        String fld = "", showName = "", scope = "", startTime = "", endTime = "", timeFormat = "";
        String table = rmap.get("table"), dttemp = "";
        for (LinkedHashMap<String, String> fldmap : fieldLi) {
            startTime = "";
            scope = "";
            timeFormat = "";
            if (fldmap.containsKey("startTime")) {
                fld = fldmap.get("fld");
                showName = fldmap.get("showName");
                scope = fldmap.get("scope");
                startTime = fldmap.get("startTime");
                // This is a plain substring test, so field "dt" counts as present if conds
                // mentions "update_dt".
                if (conds.toLowerCase().contains(fld.toLowerCase())) { // 条件已存在
                    continue;
                }

                // A start value containing "cur" is rewritten with the field's timeFormat into a
                // "{...}" expression, which SystemFunction.getRelativeDate resolves to an actual
                // value.
                if (startTime.contains("cur")) {
                    timeFormat = fldmap.get("timeFormat");
                    startTime = StringUtil.myFrontSubstr(startTime, ")", 1);
                    startTime = "{" + startTime + "," + timeFormat + ")}";
                    startTime = SystemFunction.getRelativeDate(startTime);
                }
                if (scope.equals("1")) {//自定义输入的时间字段，默认配置了初始值
                    dttemp = "&" + fld + "s";
                    // For a single-value field, a "&<fld>s" placeholder in table takes the value
                    // instead of a condition, so exactly one of the two is used. table must be
                    // non-null.
                    if (table.indexOf(dttemp) > -1) {
                        table = table.replace(dttemp, startTime);
                    } else {
                        if (!StringUtil.isNull(conds)) {
                            conds += " and ";
                            condsComm += " and ";
                        }
                        conds += " " + fld + "=" + startTime;
                        condsComm += " [" + showName + "]=" + startTime;
                    }
                } else if (scope.equals("2")) {//起止时间段，默认配置了初始值
                    if (!StringUtil.isNull(startTime)) {
                        // In range mode the joining "and" and the >= condition are added even when
                        // the table placeholder was also replaced, unlike scope "1".
                        if (!StringUtil.isNull(conds)) {
                            conds += " and ";
                            condsComm += " and ";
                        }
                        dttemp = "&" + fld + "s";

                        if (table.indexOf(dttemp) > -1) {
                            table = table.replace(dttemp, startTime);
                        }
                        conds += " " + fld + ">=" + startTime;
                        condsComm += " [" + showName + "]>=" + startTime;
                    }
                    endTime = fldmap.get("endTime");
                    if (!StringUtil.isNull(endTime)) {
                        if (endTime.contains("cur")) {
                            timeFormat = fldmap.get("timeFormat");
                            endTime = StringUtil.myFrontSubstr(endTime, ")", 1);
                            endTime = "{" + endTime + "," + timeFormat + ")}";
                            endTime = SystemFunction.getRelativeDate(endTime);
                        }

                        // The end value fills "&<fld>e" in table when present; otherwise it
                        // becomes a <= condition.
                        dttemp = "&" + fld + "e";
                        if (table.indexOf(dttemp) > -1) {
                            table = table.replace(dttemp, endTime);
                        } else {
                            if (!StringUtil.isNull(conds)) {
                                conds += " and ";
                                condsComm += " and ";
                            }
                            conds += " " + fld + "<=" + endTime;
                            condsComm += " [" + showName + "]<=" + endTime;
                        }
                    }
                }
            }
        }
        // conds and condsComm are always encoded and written back, together with table, whenever
        // fields exist.
        conds = StringUtil.encode(conds);
        condsComm = StringUtil.encode(condsComm);
        rmap.put("table", table);
        rmap.put("conds", conds);
        rmap.put("condsComm", condsComm);
    }

    /**
     * Runs getConfigParamMap on a sample encoded setting and prints that setting decoded.
     */
    public static void main(String[] args) {
        String str = "{'title':'柱状图','eleType':'column','table':'dbo.FactEBiz','fields':[{'fld':'DATE_CD','showName':'DATE_CD','cdType':'4'},{'fld':'DIMCATEGORY_Name','showName':'景区','x':'1','isShow':'1','cdType':'1','children':[{'cd':'DIMSUBCATEGORY_NAME','nm':'DIMSUBCATEGORY_NAME'}]},{'fld':'FACT_SKUSALES','showName':'营业收入','y':'1','isShow':'1','cdType':'2'}],'conds':'[DATE_CD] >2010'}";
        str = "~7b~22title~22~3a~22^666e^901a^8868^5bf9^8c61~22~2c~22eleType~22~3a~22commTable~22~2c~22table~22~3a~22dbo~2eFactEBiz~22~2c~22fields~22~3a~5b~7b~22fld~22~3a~22DIMCATEGORY~5fName~22~2c~22showName~22~3a~22DIMCATEGORY~5fName~22~2c~22cdType~22~3a~221~22~2c~22isShow~22~3a~221~22~7d~2c~7b~22fld~22~3a~22FACT~5fSKUPRICE~22~2c~22showName~22~3a~22FACT~5fSKUPRICE~22~2c~22cdType~22~3a~222~22~2c~22isShow~22~3a~221~22~7d~2c~7b~22fld~22~3a~22FACT~5fSKUQUANTITY~22~2c~22showName~22~3a~22FACT~5fSKUQUANTITY~22~2c~22cdType~22~3a~222~22~2c~22isShow~22~3a~221~22~7d~2c~7b~22fld~22~3a~22FACT~5fSKUSALES~22~2c~22showName~22~3a~22FACT~5fSKUSALES~22~2c~22cdType~22~3a~222~22~2c~22isShow~22~3a~221~22~7d~5d~2c~22conds~22~3a~22~22~7d";
        str = "1501208174023";
        String eleSetting = "~7b~22title~22~3a~22^4ea4^53c9^8868~22~2c~22eleType~22~3a~22crosstab~22~2c~22table~22~3a~22dbo~2estudent12~22~2c~22fields~22~3a~5b~7b~22fld~22~3a~22sex~22~2c~22showName~22~3a~22sex~22~2c~22fldType~22~3a~221~22~2c~22coords~22~3a~22x~22~7d~2c~7b~22fld~22~3a~22age~22~2c~22showName~22~3a~22age~22~2c~22fldType~22~3a~221~22~2c~22coords~22~3a~22g~22~7d~2c~7b~22fld~22~3a~22qz2~22~2c~22showName~22~3a~22qz2~22~2c~22fldType~22~3a~222~22~2c~22coords~22~3a~22y~22~7d~5d~2c~22conds~22~3a~22~22~2c~22condsComm~22~3a~22~22~2c~22sequnce~22~3a~22~20sex~20~20~20~2c~20age~20~22~2c~22top~22~3a~22~22~2c~22filter~22~3a~220~22~7d";
        getConfigParamMap(eleSetting);
        System.out.println(StringUtil.decode(eleSetting));
    }

}
