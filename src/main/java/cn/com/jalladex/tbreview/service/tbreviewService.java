/*
 * Builds the report-template tree and pages a report's data as JSON strings. The DAO supplies the
 * tree rows, the report's stored SQL and its column definitions. dataReviewByPagin loads the SQL
 * and the column map, orders by the column keys and lets the database-specific page helper fetch
 * the requested row range. All instances share the static DAO and page helper.
 */
package cn.com.jalladex.tbreview.service;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.db.branch.AbstractDBSQL;
import cn.com.db.branch.DBSQLFactory;
import cn.com.jalladex.tbreview.dao.tbreviewDao;
import cn.com.welraro.tree.EUITree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class tbreviewService {
    private static tbreviewDao tdao = new tbreviewDao();
    private static AbstractDBSQL dbi = DBSQLFactory.getInstance();
    /**
     * 描述：返回上报模板树
     * @return
     */
    public static String getReportTree(){
      String reportTree = "" ;
      try {
          ArrayList<LinkedHashMap<String, String>> dataList = tdao.getReportTree();
          @SuppressWarnings("rawtypes")
          Map condmap = new HashMap();
          // The tree is built from parent id "0" with an empty condition map.
          reportTree = EUITree.getEUItreeStr("0", condmap, dataList);
          dataList.clear();
      } catch (Exception e) {
          e.printStackTrace();
          reportTree = "";
      }

      return reportTree ;
    }
    
    @SuppressWarnings("unused")
    public String dataReviewByPagin(String reportId,int pagenumber, int pagesize,boolean needCount) {
        String dataStr = "";
        // Rows are numbered from 1 and the range is inclusive: page 3 with size 20 gives rows 41
        // to 60, and page 1 gives rows 1 to 20.
        int beginid = (pagenumber - 1) * pagesize + 1;
        int endid = pagenumber * pagesize;
        String startNo = beginid + "";
        String endNo = endid + "";
        String sql = tdao.getReportSql(reportId) ;
        
        LinkedHashMap<String,String> titlemap = getReportCol(reportId); 
        // A report with no configured columns returns an empty string without running the query.
        if(StringUtil.isNull(titlemap)){
        	return dataStr;
        }
        String order = getOrderSql(titlemap);
        Map rmap = dbi.getPageTableMap(startNo, endNo, sql, needCount, "", order);
        // With a count, the column titles are added to the result; without one, the total entry is
        // removed.
        if(needCount){
        	rmap.put("title", titlemap);
        	
        }else{
        	rmap.remove("total");
        }
        dataStr = JsonUtil.mapToString(rmap);
        rmap.clear();

        return dataStr;
    }
    
    
    public LinkedHashMap<String,String> getReportCol(String reportId){
    	LinkedHashMap<String,String> reportmap = new LinkedHashMap<String,String>(); 
        LinkedHashMap<String,String> colmap = tdao.getReportCol(reportId);
        // The columns come from the report row's field_comment value, a JSON object parsed into an
        // ordered map whose key order also sets the sort columns.
        String reportcolStr = colmap.get("field_comment");
        if(StringUtil.isNull(reportcolStr)){
        	return reportmap;
        }
        return JsonUtil.parseJSON2Map(reportcolStr);
    }
    
    // 以列名拼接排序字段
    public String getOrderSql(LinkedHashMap<String,String> reportmap){
    	String orderSql = "" ;
    	if(StringUtil.isNull(reportmap)){
    		return orderSql;
    	}
    	for (String key : reportmap.keySet()) {
    		orderSql +=key+",";
    	}
    	return StringUtil.mySubstr(orderSql, 0, 1);
    }
    
    public static void main(String[] args) {
		tbreviewService ts = new tbreviewService();
		ts.getReportCol("4287");
		System.out.println(ts.dataReviewByPagin("4287", 1, 20,true));
	}
}
