/*
 * Abstract base for database-specific SQL helpers. Subclasses supply table creation, field
 * addition, primary keys, comments, paging and column metadata. This class builds table copying
 * and column-type mapping on top of those methods. copyTable reads the old table's metadata rows,
 * reshapes each into the name/type/comment/length/scale/pk map that createNewTable takes, creates
 * the new table, and can copy the rows through the shared appDba connection.
 */
package cn.com.db.branch;

import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import cn.com.brisarex.string.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用SQL抽象类
 * <p>
 *  DSS数据服务系统
 * </P>
*/
public abstract class AbstractDBSQL {
	protected static final String defaultNumbLen = "16"; //默认NUMBER长度
	protected static final String defaultStringLen = "200";//默认STRING长度
	protected static final String defaultScaleLen = "4";	//默认NUMBER小数位数
	protected static DBAccessInterface appDba = DBAUtil.getDBA();//application实际数据库
	
	public abstract String createNewTable(String tabName,String tabComment,List<Map<String,String>> cols);
	
	public abstract String createNewTable(boolean defOldTable,String tabName,String tabComment,List<Map<String,String>> cols);
	
	public abstract String addNewField(String tabName , List<Map<String,String>> addflds);//增加新字段
	
	public abstract void dropTable(String tabName);
	
	public abstract String regPrimarykey(String tabName,List<String> pkCols);//增加主键
	
	public String copyTable(boolean defOldTable,String oldTable,String newTable,boolean dataFlag){
		String flg = "0";
		List<LinkedHashMap<String,String>> oli = getTableColInfoLi(oldTable,false);
		List<Map<String,String>> nli = new ArrayList<Map<String,String>>();
		Map<String,String> nmap;
		for(LinkedHashMap<String,String> omap : oli){
			nmap = new HashMap<String,String>();
			nmap.put("name", omap.get("col_name"));
			// Metadata type names are turned into the numeric type codes that createNewTable
			// expects, e.g. NUMBER with scale "2" becomes "2".
			nmap.put("type", getColType(omap.get("data_type"),omap.get("col_scale")));
			nmap.put("comment", omap.get("col_comment"));
			nmap.put("length", omap.get("col_len"));
			nmap.put("scale", omap.get("col_scale"));
			nmap.put("pk", omap.get("is_pk"));
			nli.add(nmap);
		}
		// The returned flag comes only from createNewTable; the optional data copy does not change
		// it.
		flg = createNewTable(defOldTable,newTable,"",nli);
		if(dataFlag){
			// The insert copies columns by position, so it depends on the new table's columns
			// following the old table's order.
			String sql = "insert into "+newTable+" select * from "+oldTable;
			appDba.executeUpdate(sql,null);
		}
		
		return flg;
	}
	
	public abstract String addTableFieldComment(String tabName,String colName,Map<String,String> commentMap);
	
	public abstract String getPageTableData(String pageNo,String pageSize,String sql,boolean treeFlag,String keyNo,String ixml);
	
	public abstract LinkedHashMap<String,Object> getPageTableMap(String pageNo,String pageSize,String sql,boolean treeFlag,String keyNo,String ixml);
	
	public abstract List<LinkedHashMap<String,String>> getTableColInfoLi(String tabName,boolean isCom);
	
	public abstract int deleteTableFields(String tabName,List<String> cols);
	
	/**
	 * Removes the key from every row map in place and returns the same list object, not a copy.
	 */
	protected static List<LinkedHashMap<String,String>> deleteDataLiCol(String delCol,List<LinkedHashMap<String,String>> dataLi){
		for(LinkedHashMap<String,String> rmap:dataLi){
			rmap.remove(delCol);
		}
		return dataLi;
	}
	
	/**
	 * Matches by substring after lowercasing, so coltype must not be null: "BIGINT" gives "1",
	 * NUMBER with scale "4" gives "2", NUMBER with null or "0" scale gives "1", "CLOB" gives "4",
	 * anything else such as VARCHAR2 gives "3".
	 */
	public String getColType(String coltype,String scale){
		String ty = "3";
		coltype = coltype.toLowerCase();
		if(coltype.contains("int"))
			ty = "1";
		else if(coltype.contains("numb")){
			if(!StringUtil.isNull(scale) && !scale.equals("0"))
				ty = "2";
			else 
				ty = "1";
		}else if(coltype.contains("clob"))
			ty = "4";
		
		return ty;
	}
	
	public static void main(String[] args){
		new OracleSQLImpl();

	}
}
