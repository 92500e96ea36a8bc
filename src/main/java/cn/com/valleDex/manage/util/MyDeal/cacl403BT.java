/*
 * Runs the 403 SPC calculation for one period through the inherited MySumTb sums. BY and MID each
 * call caclMySumTbByGroup with their own .csv key and resume id. TQ calls caclMySumTbTQ, reading
 * the MID id and writing to the BY id. The static entry point chains these steps and reports "1"
 * or "0".
 */
package cn.com.valleDex.manage.util.MyDeal;

import cn.com.brisarex.DateUtil;

public class cacl403BT extends MySumTb {
    /**
     * 按地点，按产品大类/按泳道，
     * 403SPC版本计算
     * caclType为"2"时再计算调剂版本
     */
    public static String cacl403BT(String period,String caclType) {
        String flg = "1";
        try {
            cacl403BT t = new cacl403BT();
            // BY and MID run first because TQ reads BASE_E_SE403YFBTSPC_MID. An exception stops
            // the later steps, and "0" is returned.
            t.caclSE403SPC_BY(period);
            t.caclSE403SPC_MID(period);
            // A null caclType throws here and yields "0". Only "2" adds the TQ step.
            if(caclType.equals("2")){
                t.caclSE403SPC_TQ(period);
            }
        } catch (Exception e) {
            e.printStackTrace();
            flg = "0";
        }
        return flg;
    }
    
    public String caclSE403SPC_BY (String period){
        // Each step returns "1" whatever the outcome, so errors surface only as exceptions.
        String flg = "1";
        String keyStr = "E403spcBY.csv";
        String resumeId = "BASE_E_SE403YFBTSPC_85";
        caclMySumTbByGroup(period, keyStr, resumeId);
        return flg;
    }
    
    public String  caclSE403SPC_MID (String period) {
        String flg = "1";
        String keyStr = "E403spcMID.csv";
        String resumeId = "BASE_E_SE403YFBTSPC_MID"; 
        caclMySumTbByGroup(period, keyStr, resumeId);
        return flg;
    }
    
    /**
     * 调剂版本
     */
    public String caclSE403SPC_TQ(String period) {
        String flg = "1";
        String keyStr = "E403spcTQ.csv";
        String lastResumeId = "BASE_E_SE403YFBTSPC_MID";// 上层id
        String resumeId = "BASE_E_SE403YFBTSPC_85";// 计算id
        caclMySumTbTQ(period, keyStr, lastResumeId,resumeId);
        
        return flg;
    }
    public static void main(String[] args) {
        System.out.println("begintime==" + DateUtil.getCurrentDate1("yyyyMMddHHmmss"));
        // With caclType "1" TQ is skipped, and the returned flag is not checked.
        cacl403BT("202004","1");
        System.out.println("endtime==" + DateUtil.getCurrentDate1("yyyyMMddHHmmss"));
    }
}
