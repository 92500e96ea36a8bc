/*
 * Runs the 105 scrap-removal calculations for one period by chaining the inherited MySumTb summing
 * calls, each given a .csv key and a resume id. The BY and MID steps call caclMySumTbByGroup. The
 * TQ step calls caclMySumTbTQ with the MID id as its upper-level id and the BY id as the id it
 * computes, so it has to run after MID. Two static entry points build an instance, run the steps
 * in order, and turn any exception into the result "0".
 */
package cn.com.valleDex.manage.util.MyDeal;

import cn.com.brisarex.DateUtil;

public class cacl105YBT extends MySumTb {
    /**
     * 按地点，按产品大类/按泳道，
     * 105剔废版本计算
     * 引用79泳道计算过来的数据
     */
    public static String cacl105YBT(String period) {
        // This method declares a return type, so it is a static method that shares the class name,
        // not a constructor. TQ always runs here, while cacl105SPCYBT runs it only when caclType
        // is "2".
        String flg = "1";
        try {
            cacl105YBT t = new cacl105YBT();
            t.cacl105YBT_BY(period);
            t.cacl105YBT_MID(period);
            t.cacl105YBT_TQ(period);
        } catch (Exception e) {
            e.printStackTrace();
            flg = "0";
        }
        // flg is set to "0" when a step threw, so "1" is returned only when all steps ran; the
        // exception is also printed.
        return flg;
    }
    /**
     * 按地点，按产品大类/按泳道，
     * 105SPC剔废版本计算
     * 引用79泳道计算过来的数据
     * 
     * @param caclType 为"2"时再计算调剂版本
     */
    public static String cacl105SPCYBT(String period,String caclType) {
        String flg = "1";
        try {
            cacl105YBT t = new cacl105YBT();
            t.cacl105SPCYBT_BY(period);
            t.cacl105SPC_MID(period);
            // A null caclType throws NullPointerException here, and the catch turns that into "0".
            // Any value other than "2" skips TQ after BY and MID have already run.
            if(caclType.equals("2")){
                t.cacl105SPC_TQ(period);
            }
        } catch (Exception e) {
            e.printStackTrace();
            flg = "0";
        }
        return flg;
    }
    /**
     * 当期新增
     * 按地点，按产品大类/按泳道，
     * 105剔废版本计算
     * 调用父方法求和，按地点和大类
     * 年度绝对容量计算
     */
    public  String cacl105YBT_BY(String period) {
        // The result is always "1", so a failure in caclMySumTbByGroup reaches the caller only as
        // an exception.
        String flg = "1";
        String keyStr = "BASE_E_E105YBT_79.csv";
        String resumeId = "BASE_E_E105YBT_79";
        caclMySumTbByGroup(period, keyStr, resumeId);
        return flg;
    }
    /**
     * 中间版本
     * 按地点，按产品大类/按泳道，
     * 105剔废版本计算
     * 年度绝对容量计算
     */
    public String cacl105YBT_MID(String period) {
        String flg = "1";
        String keyStr = "BASE_E_E105YBT_79MID.csv";
        String resumeId = "BASE_E_E105YBT_MID";
        caclMySumTbByGroup(period, keyStr, resumeId);
        return flg;
    }
    
    /**
     * 调剂版本参数项
     * 按地点，按产品大类/按泳道，
     */
    public String cacl105YBT_TQ(String period) {
        String flg = "1";
        String keyStr = "BASE_E_E105YBT_79 TQ.csv";
        String lastResumeId = "BASE_E_E105YBT_MID";// 上层id
        String resumeId = "BASE_E_E105YBT_79";// 当层计算id
        // This reads the results stored under BASE_E_E105YBT_MID, so cacl105YBT_MID must run first
        // for the same period. Output goes under the BY id.
        caclMySumTbTQ(period, keyStr, lastResumeId,resumeId);
        return flg;
    }
    
    
    /**
     * 当期新增
     * 按地点，按产品大类/按泳道，
     * 105SPC剔废版本计算
     * 调用父方法求和，按地点和大类
     * 年度绝对容量计算
     */
    public String cacl105SPCYBT_BY(String period) {
        String flg = "1";
        String keyStr = "BASE_E_E105YBT_79SPCBY.csv";
        String resumeId = "BASE_E_E105YBTSPC_79";
        caclMySumTbByGroup(period, keyStr, resumeId);
        return flg;
    }
    /**
     * 中间版本
     * 按地点，按产品大类/按泳道，
     * 105SPC剔废版本计算
     * 年度绝对容量计算
     */
    public  String cacl105SPC_MID(String period) {
        String flg = "1";
        String keyStr = "BASE_E_E105YBT_79SPCMID.csv";
        String resumeId = "BASE_E_E105YBTSPC_MID";
        caclMySumTbByGroup(period, keyStr, resumeId);
        return flg;
    }
    
    public String cacl105SPC_TQ(String period) {
        String flg = "1";
        String keyStr = "BASE_E_E105YBT_79SPCTQ.csv";
        String lastResumeId = "BASE_E_E105YBTSPC_MID";//上层id
        String resumeId = "BASE_E_E105YBTSPC_79";//计算id
        // This follows the same pattern as cacl105YBT_TQ, with the SPC MID id as input and the SPC
        // BY id as target.
        caclMySumTbTQ(period, keyStr, lastResumeId,resumeId);
        return flg;
    }
    
    public static void main(String[] args) {
        System.out.println("begintime==" + DateUtil.getCurrentDate1("yyyyMMddHHmmss"));
        // With caclType "1" only the SPC BY and MID steps run, and the returned flag is ignored.
        cacl105SPCYBT("202004","1");
        System.out.println("endtime==" + DateUtil.getCurrentDate1("yyyyMMddHHmmss"));
    }
}
