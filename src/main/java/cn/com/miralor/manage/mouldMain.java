package cn.com.miralor.manage;

import cn.com.brisarex.Log;
import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.string.StringUtil;
import cn.com.miralor.dao.mouldDao;
import cn.com.quabedex.manage.dao.AuthorizationDao;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 *
 * 用途描述：模板管理类  
 */
public class mouldMain {
    public static String colSplit= PlatformPar.colSplit;
    public static String rowSplit= PlatformPar.rowSplit;
    /**
     * 功能：通过表名获取表数据
     * 参数： @param sqlCode
     * 参数： @param companyCode
     * 参数： @param type    0表名，1sql
     * 参数： @return
     * 返回： Map<String,String>
     */
    public static Map<String, String> getRowMap(String sqlCode, String companyCode, int type) {
        return mouldDao.getMouldData(sqlCode,companyCode,type);
    }
    /**
     * 功能：执行sql语句
     * 参数： @param sqlCode
     * 参数： @param companyCode
     * 参数： @param type    0表名，1sql
     * 参数： @return
     * 返回： ArrayList<LinkedHashMap<String,String>>
     */
    public static ArrayList<LinkedHashMap<String, String>> getRowLi(String sqlCode, String companyCode,int type) {
        return mouldDao.getList(sqlCode,companyCode,type);
    }

    /**
     * 功能：获取符合条件的数据表
     * 参数： @param report
     * 参数： @param companyCode
     * 参数： @return
     * 返回： String
     */
    public static String getCompanyReports(String report, String companyCode) {
        if(report.equals("ytb")) {
            return getWorkCompanyReport(report,companyCode);
        }else {
            return getCompanyReport(report,companyCode);
        }
    }
    /**
     * 功能：获取包含此单位的表
     * 参数： @param report
     * 参数： @param companyCode
     * 参数： @return
     * 返回： String
     */
    private static String getCompanyReport(String report, String companyCode) {
        String tab="";
        Map<String,String> dmap=mouldDao.getCompanyReport(report,companyCode);
        int n=0;
        for(String col:dmap.keySet()){
            if(dmap.get(col).equals("1")){
                if(n>0){
                    tab+=rowSplit;
                }
                tab+=n+colSplit+StringUtil.myEndSubstr(col.toUpperCase(), "_", 1)+colSplit+col.toUpperCase();
                n++;
            }
        }
        return tab;
    }
    /**
     * 功能：获取包含此单位且已授权的表
     * 参数： @param report
     * 参数： @param companyCode
     * 参数： @return
     * 返回： String
     */
    private static String getWorkCompanyReport(String report, String companyCode) {
        String tab="0,~601F,~JP_MLK_601F";
        Map<String,String> dmap=mouldDao.getCompanyReport(report,companyCode);
        Map<String,String> auths=AuthorizationDao.getInstance().getAuths();
        int n=100;
        String authName="";
        for(String col:dmap.keySet()){
            if(dmap.get(col).equals("1")){
                authName=StringUtil.myEndSubstr(col.toUpperCase(), "T_MICROTABLE_", 1);
                if(auths.containsKey(authName)) {
                    tab+=rowSplit+n+colSplit+authName+colSplit+auths.get(authName);
                }
                n++;
            }
        }
        return tab;
    }
    public static void main(String[] args) {
    	Log.info(getWorkCompanyReport("ytb", "745565751"));
        Log.info(StringUtil.decode("~20unit~5ftype~5fna~20~20LIKE~20~27~25^6cd5^4eba~25~27~20"));
    }
}
