/*
 * Reads report-review data using query text held in tbreviewSqlDef: the rows of the template tree,
 * the column row of one report, and the stored SQL of one report. The single-report queries bind
 * reportId as their one positional parameter.
 */
package cn.com.jalladex.tbreview.dao;

import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.jalladex.tbreview.sqldef.tbreviewSqlDef;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class tbreviewDao {
    
    private static final DBAccessInterface dba = DBAUtil.getDBA();
    
    
    
    /**
     * 描述：返回上报模板树数据
     * @return
     */
    public ArrayList<LinkedHashMap<String, String>> getReportTree(){
        
        String sql = tbreviewSqlDef.getReportTree ;
        return dba.get_ArrayLinkedList(sql, null);
    }
    
    
    /**
     * 
      * 描述： 获取上报展示的字段
     * @param reportId
     * @return
     */
    public LinkedHashMap<String, String> getReportCol(String reportId){
        String sql = tbreviewSqlDef.getReportCol;
        Map<Integer, String> pmap = new LinkedHashMap<Integer,String>();
        // Key 1 is the parameter position, so reportId fills the first placeholder of the query.
        pmap.put(1, reportId);
        return dba.get_LinkedRow(sql, pmap);
    }
    
    /**
     * 
      * 描述： 根据报表id获取需要的sql语句
     * @param reportId
     * @return
     */
    public String getReportSql(String reportId){
        
        String sql = tbreviewSqlDef.getReportSQL;
        Map<Integer, String> pmap = new LinkedHashMap<Integer,String>();
        pmap.put(1, reportId);
        
        // Returns one string value, which tbreviewService then pages as the report's SQL.
        return dba.get_String(sql, pmap);
    }

}
