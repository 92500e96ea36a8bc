/*
 * Builds the result table for the subtotal module from the parameter map. Key columns and group
 * columns become string primary-key columns, and each "field->type" merge entry becomes a numeric
 * column named the way SubtotalsMain.getDataSql aliases its aggregates. The table is created
 * through the inherited bdba; a failure is logged and "0" is returned.
 */
package cn.com.mibeVik.subtotals;

import cn.com.brisarex.Log;
import cn.com.brisarex.string.StringUtil;
import cn.com.mibeVik.ProcessDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类汇总DAO类
 */
public class SubtotalsDAO extends ProcessDao {
	
	/**
	 * 1: 创建表结构
	 */
	public String createNewTable(Map<String,String> pmap) {
		String flg = "0";
		try {
			String subFileName = pmap.get("subFileName");
			String groupfld = pmap.get("groupFld");
			String pkCode = pmap.get("pkCode");
			String mergefld = pmap.get("mergeFld");
			
			List<Map<String, String>> cli = new ArrayList<Map<String, String>>();
			Map<String, String> nmap = null;
			for (String col : pkCode.split(",")) {
				nmap = new HashMap<String, String>();
				nmap.put("name", col);
				nmap.put("type", colstring);
				nmap.put("pk", "1");
				cli.add(nmap);
			}
			if (!StringUtil.isNull(groupfld)) {
				for (String col : groupfld.split(",")) {
					nmap = new HashMap<String, String>();
					nmap.put("name", col);
					nmap.put("type", colstring);
					// Group fields are also flagged as key columns, so each key and group
					// combination is unique in the result.
					nmap.put("pk", "1");
					cli.add(nmap);
				}
			}
			String mfld = "";
			String mtype = "";
			for (String col : mergefld.split(",")) {
				mfld = StringUtil.myFrontSubstr(col, "->", 0);
				mtype = StringUtil.myEndSubstr(col, "->", 1);
				nmap = new HashMap<String, String>();
				nmap.put("name", mfld);
				// A "num" entry is a count: its column is always named "num" and is an integer,
				// matching the "count(...) num" alias. Every other aggregate keeps the field name
				// and is stored as double. Two "num" entries give the same column name twice.
				if (mtype.equals("num")) {
					nmap.put("name", "num");
					nmap.put("type", colint);
				} else {
					nmap.put("type", coldouble);
				}
				cli.add(nmap);
			}
			flg = bdba.createNewTable(true, subFileName, "", cli);
		} catch (Exception e) {
			Log.info(e.getMessage());
		}
		return flg;
	}
	
}
