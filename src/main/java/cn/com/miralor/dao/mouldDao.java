package cn.com.miralor.dao;

import cn.com.brisarex.Log;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 用途描述：模板数据库操作类
 */
public class mouldDao {
    private static DBAccessInterface comdba = DBAUtil.getDBA();
    /**
     * 功能：获取系统报表对应表字段
     * 参数： @param report
     * 参数： @param companyCode
     * 参数： @return
     * 返回： Map<String,String> 键=报表字段名，值1为存在此字段，值0为不存在此字段
     */
    public static Map<String,String> getCompanyReport(String report,String companyCode){
        HashMap<Integer,String> pmap=new HashMap<Integer, String>();
        pmap.put(1, companyCode);
        String sql=getSqlString(report);
        return comdba.get_LinkedRow(sql,pmap);
    }
    /**
     * 功能：通过表名获取表的数据
     * 参数： @param sqlCode
     * 参数： @param companyCode
     * 参数： @param type
     * 参数： @return
     * 返回： Map<String,String>
     */
    public static Map<String,String> getMouldData(String sqlCode, String companyCode, int type) {
        Map<String,String> dmap=new HashMap<String,String>();
        HashMap<Integer,String> pmap=new HashMap<Integer, String>();
        pmap.put(1, companyCode);
        String sql=sqlCode;
        if(type==0){
            sql=getSqlString(sqlCode);
        }
        return comdba.get_LinkedRow(sql,pmap);
    }
    /**
     * 功能：根据表名、单位代码返回数据列表
     * 参数： @param sqlCode
     * 参数： @param companycode
     * 参数： @param type
     * 参数： @return
     * 返回： ArrayList<LinkedHashMap<String,String>>
     */
    public static ArrayList<LinkedHashMap<String, String>> getList(String sqlCode, String companycode,int type) {
        Map<Integer,String> map =new HashMap<Integer, String>();
        map.put(1, companycode);
        String sql=sqlCode;
        if(type==0){
            sql=getSqlString(sqlCode);
        }
        return comdba.get_ArrayLinkedList(sql,map);
    }
    /**
     * 功能：通过表名获取sql语句
     * 参数： @param sqlName
     * 参数： @return
     * 返回： String
     */
    private static String getSqlString(String sqlName){
        String sql="";
        try {
            @SuppressWarnings("rawtypes")
            Class cl=Class.forName("cn.com.miralor.sqldef.SqlDefinition");
            Field field =cl.getField(sqlName);
            sql=field.get(cl).toString();
        } catch (Exception e) {
            Log.error("No SQL definition found for: " + sqlName);
        }
        return sql;
    }
    public static void main(String[] args) {
        Log.info(getSqlString("JP_2013_611"));
    }
}
