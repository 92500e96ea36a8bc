/*
 * Data access for the expression calculation. An expression string is a semicolon-separated list
 * of assignments, and each one is split by `CalculateVars.attachSplit` into a target column (the
 * text before the separator) and a right-hand expression. From that list the class derives several
 * things: the target columns and their types, the select list the calculation needs, and the
 * per-target expression list passed to the calculator. Target columns go either into a new output
 * table that starts from the source table's columns, or into the source table itself. Table
 * creation, column adding, reading and writing go through members inherited from ProcessDao.
 */
package cn.com.mibeVik.calculate;

import cn.com.brisarex.ListMapUtil;
import cn.com.brisarex.Log;
import cn.com.brisarex.string.StringUtil;
import cn.com.mibeVik.ProcessDao;
import cn.com.garredor.manage.CalculateVars;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 变量计算数据访问对象
 * </p>
 *
 */
public class CalculateDAO extends ProcessDao {

    /**
     * @param pmap 传入参数：目标表、SSJ表达式
     * <p>
     * 创建新表
     * </p>
     * @return 建表结果
     */
    public String createNewTable(Map<String, String> pmap) {
        String flg = "0";
        try {
            String tableName = pmap.get("tableName");
            String subFileName = pmap.get("subFileName");
            String expres = pmap.get("expres"); //表达式字段
            List<LinkedHashMap<String, String>> colLi = getTableColInfoLi(tableName, true);
            LinkedHashMap<String, String> rmap = getExpAimCol(expres);
            LinkedHashMap<String, String> nmap = null;
            for (String col : rmap.keySet()) {
                nmap = new LinkedHashMap<String, String>();
                nmap.put("name", col);
                nmap.put("type", rmap.get(col));
                // A target entry that `getListSubRowIndex` already finds in `colLi` is skipped, so
                // only new target columns are appended after the source columns.
                if (ListMapUtil.getListSubRowIndex(nmap, colLi) < 0) {
                    colLi.add(nmap);
                }
            }
            //创建新表
            flg = bdba.createNewTable(true, subFileName, "", ListMapUtil.convertLmap(colLi));
            colLi = null;
            return flg;
        } catch (Exception e) {
            Log.info(e.getMessage());
        }
        return flg;
    }

    /**
     * @param pmap 传入参数：目标表、SSJ表达式
     * <p>
     * 在原表中增加表达式的目标字段
     * </p>
     * @return 增加字段结果
     */
    public String addNewFields(Map<String, String> pmap) {
        String flg = "0";
        String expres = pmap.get("expres"); //表达式字段
        LinkedHashMap<String, String> rmap = getExpAimCol(expres);
        // Each target column is added to the source table with the type chosen by `getResultType`.
        // The resulting flag goes back to the caller, which treats "0" as failure.
        flg = this.addNewField(pmap.get("tableName"), rmap);
        return flg;
    }

    /**
     * @param pkCode  主键字段
     * @param updatecol 更新字段，主键及表达式目标字段
     * @param expres    表达式：多个公式以分号；分割，如 f2 = f1+5;
     * <p>
     * 根据表达式和主键编号，取得根据表达式取得所需字段
     * </p>
     * @return 字段过程
     */
    public String getDataCols(String pkCode, String expres, LinkedHashMap<String, String> updatecol) {
        // The key order of `rmap` is the select order, and its values are markers: "0" for key
        // columns, "" for columns read inside [..], and "1" for targets that are not read
        // anywhere.
        LinkedHashMap<String, String> rmap = new LinkedHashMap<String, String>();
        // `pkCode` is comma-separated. Each key is put in `updatecol` first with "0", so
        // `updatecol` lists the keys and then the targets with their result types.
        for (String pks : pkCode.split(",")) {
            rmap.put(pks, "0");
            updatecol.put(pks, "0"); //主键
        }
        String flds = "";
        String[] exparr = expres.split(";");
        String subexp = "";
        String aim = "";
        for (String str : exparr) {
            if (StringUtil.isNull(str)) continue;
            String[] exp = str.split(CalculateVars.attachSplit);
            aim = exp[0].trim();
            subexp = StringUtil.myEndSubstr(str, CalculateVars.attachSplit, 0);
            this.setExpContainCol(subexp, rmap);
            // A target that is already a key or was read by an earlier expression keeps its marker
            // and is selected as a real column. Only targets that are never read get "1".
            if (!rmap.containsKey(aim)) {
                rmap.put(aim, "1");
            }
            if (!updatecol.containsKey(aim)) {
                updatecol.put(aim, this.getResultType(subexp));
            }
        }
        int i = 0;
        String sv = "";
        for (String str : rmap.keySet()) {
            sv = rmap.get(str);
            if (i > 0) flds += ",";
            // Example: key "id" and a single assignment to f2 whose expression reads [f1] give
            // `rmap` id→"0", f1→"", f2→"1", so the method returns "id,f1,'' f2". The unread target
            // is selected as an empty literal under its own name.
            if (sv.equals("1")) {
                flds += "'' " + str;
            } else {
                flds += str;
            }
            i++;
        }
        return flds;
    }

    /**
     * @param tablename 目标表名
     * @param updateType 更新类型
     * @param colmap 结果字段
     * @param dataLi 结果Hashmap，结构同数据库
     * <p>
     * 数据库操作
     * </p>
     * @return 结果执行状态
     */
    public Map<String, String> setCalcData(String tablename, String updateType, LinkedHashMap<String, String> colmap, List<LinkedHashMap<String, String>> dataLi) {
        // The write is passed straight to the inherited `setTableData`, and its status map is
        // returned unchanged.
        return this.setTableData(tablename, updateType, colmap, dataLi);
    }

    /**
     * @param expres 表达式
     * <p>
     * 表达式规整
     * </p>
     * @return 每个表达式的目标字段、表达式和小数位数
     */
    public List<Map<String, String>> getExprLi(String expres) {
        // Yields one map per non-empty assignment: "col" holds the trimmed target, "expr" holds
        // the right-hand side after `CalculateVars.funcPakageName` rewrites it, and "decimal"
        // holds the precision.
        List<Map<String, String>> expLi = new ArrayList<Map<String, String>>();
        String[] exparr = expres.split(";");
        String subexp = "";
        for (String str : exparr) {
            if (!StringUtil.isNull(str)) {
                Map<String, String> rmap = new HashMap<String, String>();
                String[] exp = str.split(CalculateVars.attachSplit);
                subexp = StringUtil.myEndSubstr(str, CalculateVars.attachSplit, 0);
                subexp = CalculateVars.funcPakageName(subexp);
                rmap.put("col", exp[0].trim());
                rmap.put("expr",  subexp);
                // Every expression gets a fixed precision of 4.
                rmap.put("decimal", String.valueOf(4)); //小数位数
                expLi.add(rmap);
            }
        }
        return expLi;
    }

    /**
     * @param expres 表达式字段
     * <p>
     * 取得表达式中的变量目标结构
     * </p>
     * @return 字段过程
     */
    private LinkedHashMap<String, String> getExpAimCol(String expres) {
        // If a target repeats, the later type overwrites the earlier one, but the column keeps its
        // first position because re-putting a key in a LinkedHashMap does not reorder it.
        LinkedHashMap<String, String> rmap = new LinkedHashMap<String, String>();
        String[] exparr = expres.split(";");
        String subexp = "";
        for (String str : exparr) {
            if (!StringUtil.isNull(str)) {
                String[] exp = str.split(CalculateVars.attachSplit);
                subexp = StringUtil.myEndSubstr(str, CalculateVars.attachSplit, 0);
                rmap.put(exp[0].trim(), this.getResultType(subexp));
            }
        }
        return rmap;
    }

    /**
     * @param exps  表达式
     * @param rmap
     * <p>
     * 取得表达式中用[]括起的字段
     * </p>
     */
    private void setExpContainCol(String exps, LinkedHashMap<String, String> rmap) {
        try {
            if (StringUtil.isNull(exps)) return;
            // Scans bracket pairs from left to right and cuts the string after each ']'. For
            // "[a]+[b]*[a]" it adds a and then b; the second a is already present and is not added
            // again. An '[' with no closing ']' ends the scan.
            int m = exps.indexOf("[");
            int n = 0;
            String fld = "";
            while (m >= 0) {
                n = exps.indexOf("]", m);
                if (n < 0) break;
                fld = exps.substring(m + 1, n);
                // Existing keys keep their marker, so a key column that is used inside an
                // expression stays "0" rather than "".
                if (!rmap.containsKey(fld)) rmap.put(fld, ""); //取得表达式中的字段
                exps = exps.substring(n + 1, exps.length());
                m = exps.indexOf("[");
            }
            return;
        } catch (Exception e) {
            Log.info(e.getMessage());
        }
    }

    /**
     * @param expstr 表达式字段
     * <p>
     * 取得表达式结果字段类型
     * </p>
     * @return 字段类型
     */
    public String getResultType(String expstr) {
        // Defaults to `coldouble`, which is also the result if the lookup throws.
        String type = coldouble;
        try {
            String str = expstr.toLowerCase();
            // Only the lowercased text before the first "(" is compared with
            // `CalculateVars.stringFunc`. For example, "Substr([a],1)" is looked up as "substr",
            // and a match makes the column `colstring`.
            str = StringUtil.myFrontSubstr(str, "(", 0).trim();
            List<String> strLi = Arrays.asList(CalculateVars.stringFunc);
            if (strLi.contains(str)) {
                type = colstring;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    public static void main(String[] args) {

    }
}
