/*
 * Refreshes local tables from a second database schema for one reporting period. First an HTTP GET
 * asks a remote servlet to prepare that period's data. Then each table flagged in SWITCH_LG_REG is
 * refreshed for a fixed region code: the matching local rows are deleted and rows are copied one
 * by one from the same-named table in the LGTB schema. Every query goes through the shared static
 * appDba, and Lgurl is read once when the class loads.
 */
package cn.com.valleDex.manage.util.MyDeal;

import cn.com.brisarex.ReadProperties;
import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.valleDex.manage.util.HttpRequester;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class updateLgData extends MySumTb {

	private static String Lgurl = ReadProperties.getPropertieVal("LGUrl");
	private static DBAccessInterface appDba = DBAUtil.getDBA();
	/**
	 * 更新临港局上报的数据
	 * @param period
	 * @return
	 */
	public static String updateLgData(String period) {
		// Returned unchanged; neither the HTTP result nor any table's copy count affects it.
		String flg= "1";
		/*发送远程调用去从临港取数据*/
		sendAnalysisReq(period);
		updateLgData ul = new updateLgData();
		ArrayList<LinkedHashMap<String, String>>  tbList =  ul.getUpTbList();
		System.out.println(tbList);
		for(LinkedHashMap<String, String> lMap: tbList){
			String tbname = lMap.get("basetbname");
			// The basetbname value names both the local target and its LGTB source; the region
			// code is the same for every table.
			ul.getLgData(period,"320281404000",tbname);
		}
	    return flg;
	}
	/**
	 * 查询需要拉取的表
	 * @return ArrayList<LinkedHashMap<String, String>>
	 */
	private ArrayList<LinkedHashMap<String, String>> getUpTbList(){
		String sql = "select * from SWITCH_LG_REG where FLAG=1";
		return appDba.get_ArrayLinkedList(sql, null);
	}
	/**
	 * 删除本地数据，调用insertLgData插入数据
	 * @param period
	 * @param regCD
	 * @param tbNm
	 * @return
	 */
	private String getLgData(String period,String regCD,String tbNm){
		String flag ="-1";
		// Only the period and region are bound; the table name is concatenated. Deleting before
		// inserting keeps a rerun for the same period from doubling rows.
		String delsql = "delete from "+tbNm+" where PERIOD_CD=? and REG_CD=? and COMPANY_CD=0 and ORIGINAL_FLAG=0";
		Map<Integer, String> sqlmap = new HashMap<Integer, String>();
		sqlmap.put(1, period);
		sqlmap.put(2, regCD);
		appDba.executeUpdate(delsql, sqlmap);
		int count = insertLgData(period,regCD,tbNm);
		// insertLgData starts its count at 0, so the flag becomes "1" unless the summed update
		// results are negative.
		if(count>-1){
			flag="1";
		}
		return flag;
	}
	
	private int insertLgData(String period,String regCD,String tbName){
		// Uses the same filter as the delete in getLgData, so exactly the slice that was removed
		// is read back from LGTB.
		String querysql = "select * from LGTB."+tbName+" where  PERIOD_CD=? and REG_CD=? and COMPANY_CD=0 and ORIGINAL_FLAG=0";
		ArrayList<LinkedHashMap<String, String>>  dataList = new ArrayList<LinkedHashMap<String, String>>();
		Map<Integer, String> parmap = new HashMap<Integer, String>();
		parmap.put(1, period);
		parmap.put(2, regCD);
		dataList = appDba.get_ArrayLinkedList(querysql,parmap );
		int count =0;
		if (dataList.size()>0) {
			for(int i=0;i<dataList.size();i++){
				LinkedHashMap<String, String> map =dataList.get(i);
				String insertsql = "insert into "+tbName+"(";
				String insertpo = "values(";
				Map<Integer, String> sqlmap = new HashMap<Integer, String>();
				int position = 1;
				// The LinkedHashMap keeps column order, so names and ? placeholders line up by
				// position. For example, a row {PERIOD_CD=201803, X=5} builds "insert into
				// T(PERIOD_CD,X)values(?,?)" with 1→"201803" and 2→"5".
				for (Map.Entry<String, String> entry : map.entrySet()) { 
				   String key = entry.getKey();
				   // A null column value is bound as null.
				   String value = entry.getValue();
				   insertsql+=key+",";
				   insertpo+="?,";
				   sqlmap.put(position, value);
				   position++;
				}
				// Drops the comma left after the last column and after the last placeholder.
				insertsql=insertsql.substring(0, insertsql.lastIndexOf(","));
				insertpo=insertpo.substring(0,insertpo.lastIndexOf(","));
				String sql = insertsql + ")"+insertpo+")";
				// Sums the row counts; when no source rows match, 0 is returned.
				count=count+appDba.executeUpdate(sql, sqlmap);
			    
			}
		}else{
			return count;
			
		}
		return count;
	}
	
	
	/**
	 * Returns "1" when sendGet completes and "-1" when it throws IOException.
	 */
	public static String sendAnalysisReq(String period){
		HttpRequester request = new HttpRequester();
		Map<String, String> params = new HashMap<String, String>();
		params.put("operType", "getMYDate");
		params.put("period_cd", period);
		String requesturl = Lgurl;
		// Falls back to a built-in base address when the LGUrl property is empty.
		if (StringUtil.isNull(requesturl)) {
			requesturl = "http://203.0.113.10:5567/LGTB";
		}
		String jspurl = "/valleDex/manage/LGTBServlet.jsp";
		requesturl += jspurl;
		try {
			request.sendGet(requesturl, params);
		} catch (IOException e) {
			System.out.println("报告期为："+period+"的本次请求连接不到临港服务器");
			return "-1";
		}
		return "1";
	}

	/**
	 * Runs a full refresh for one sample period; the static method is called through an instance.
	 */
	public static void main(String[] args) {
		updateLgData  ul = new updateLgData();
		ul.updateLgData("201803");
	}
}
