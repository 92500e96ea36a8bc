/*
 * Runs one expression-calculation job end to end. It validates the parameters, prepares the
 * output, selects the needed columns from the source table, computes the targets row by row with
 * `CalculateDeal.calcExtendIndex`, writes the rows back and reports the output table through
 * StatisOutputUtil. `subFileType` "1" creates the new table `subFileName`, "2" adds the target
 * columns to the source table and writes there, and any other value skips preparation. If
 * `runMode` is "0` the job stops after preparation. A completed run returns "1", and a failure or
 * caught exception returns "0".
 */
package cn.com.mibeVik.calculate;

import cn.com.garredor.manage.CalculateDeal;
import cn.com.calsario.manage.StatisOutputUtil;

import cn.com.brisarex.Log;
import cn.com.brisarex.string.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 表达式计算入口总线
 * </p>
 */
public class CalculateMain {

    /**
     * A single DAO instance is shared by every call.
     */
    private static CalculateDAO cd = new CalculateDAO();

    public static void main(String[] args) {

    }

    /**
     * @param lmap 传入参数：目标表、SSJ表达式
     * <p>
     * 执行计算过程总程序
     * </p>
     * @return 执行结果标志
     */
    public static String runEngine(LinkedHashMap<String, String> lmap) {
        String flg = "0";
        try {
            if (!CalculateCheck.checkParam(lmap)) return flg; //检查参数合法性
            List<LinkedHashMap<String, String>> dataList = new ArrayList<LinkedHashMap<String, String>>();
            String runMode  = lmap.get("runMode");
            String tableName = lmap.get("tableName");
            String subFileType = lmap.get("subFileType");
            String subFileName = lmap.get("subFileName");
            String expres = lmap.get("expres");
            // The update type is "3" when writing to a separate table and "4" when writing into
            // the source table; `setTableData` interprets these codes.
            String updateType = "3";
            if (subFileType.equals("1")) {
                flg = cd.createNewTable(lmap);
                if ("0".equals(flg)) return flg;
            }  else if (subFileType.equals("2")) {
                updateType = "4";
                flg = cd.addNewFields(lmap);
                if ("0".equals(flg)) return flg;
                // In add-fields mode the calculated rows are written back into the source table.
                subFileName = tableName;
            }
            // A preparation-only run returns the preparation flag; with a `subFileType` other than
            // "1" or "2" that flag is still "0".
            if (runMode.equals("0")) return flg;
            String consql = ""; //SQL使用，where子句
            // The key is spelled "condtion", and its value is appended unchanged as the where
            // clause.
            if (lmap.containsKey("condtion")) {
                String condtion =  lmap.get("condtion");
                if (!StringUtil.isNull(condtion)) {
                    consql = " where " +  condtion;
                }
            }
            LinkedHashMap<String, String> updatecol = new LinkedHashMap<String, String>();
            String pkCode =  lmap.get("pkCode"); //主键字段
            // `updatecol` is filled as a side effect and later tells `setCalcData` which columns
            // to write.
            String variables = cd.getDataCols(pkCode, expres, updatecol);
            String sql = "select " + variables + " from " + tableName + " " + consql;
            List<LinkedHashMap<String, String>> rdata = cd.getDataList(sql);
            List<Map<String, String>> expli = cd.getExprLi(expres);
            rdata = CalculateDeal.calcExtendIndex(expli, rdata);
            Map<String, String> rmap = cd.setCalcData(subFileName, updateType, updatecol, rdata);
            // "1" is set once the write returns, whatever `rmap` reports.
            flg = "1";
            LinkedHashMap<String, String> submap = new LinkedHashMap<String, String>();
            submap.put("eleName", "变量计算");
            submap.put("eleType", "table");
            submap.put("eleSubFile", subFileName);
            submap.put("subFileType", subFileType);
            dataList.add(submap);
            StatisOutputUtil.outputResult(dataList, lmap); //结果输出，直接以表的方式输出
            rdata = null;
            dataList = null;
            rmap = null;
        } catch (Exception e)   {
            Log.info(e.getMessage());
            flg = "0";
        }
        return flg;
    }

}
