/*
 * Looks up comparison cell values for a template. The template's field rows are read from a JSON
 * file, and the requested cells are matched against them. Each matched cell gets one SELECT, and
 * the SELECTs are joined with UNION ALL. The values the DAO returns are paired back to the cells
 * by position. The entry method picks one of three modes from which arguments are empty: many
 * regions for one field, many fields for one region, or many items for one field.
 */
package cn.com.valleDex;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.file.FileUtil;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.valleDex.dao.GradingDataCompareDao;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class GradingDataCompare {

	/**
	 * Template files sit in one folder per tabId under this path, and the file name inside that
	 * folder comes from the DAO.
	 */
	public static String tempFilePath = PlatformPar.appHome+"/valleDex/manage/tempfile/";

	/**
	 * 弹出菜单横版 对比方法入口 返回LinkedHashMap<String,String>,key为fieldCd或表样ITEM_ID(关键字),value为对比单元格值
	 * @param tabId
	 * @param periodCode
	 * @param regCode
	 * @param companyCode
	 * @param compField
	 * @param dataLi
	 * @return
	 */
	public static LinkedHashMap<String,String> getCompareLi(String tabId,String periodCode
			,String regCode,String companyCode,String compField,List<String> dataLi){
		LinkedHashMap<String,String> rmap=null;
		// 获取表样的所有字段
		List<LinkedHashMap<String,String>> aimFldLi=getTemplateFldsLi(tabId);
		// 如果regCode为空则为分组对比
		if(StringUtil.isNull(regCode)){
			// Group mode: dataLi holds region codes, and the result maps each region to its
			// compField value.
			rmap=getGroupCompareData(periodCode,companyCode,compField,dataLi,aimFldLi);
		}else if(StringUtil.isNull(compField)){ // regCode不为空，compField为空
			// Here dataLi holds field codes, and the result is keyed by lower-cased field code.
			rmap=getCompareDataLi(periodCode,regCode,companyCode,dataLi,aimFldLi);
		}else{
			// Here dataLi holds item ids, each matched together with compField, and the result is
			// keyed by item id.
			rmap=getCompareDataLi(periodCode,regCode,companyCode,compField,dataLi,aimFldLi);
		}
		// A result that StringUtil.isNull reports as empty is handed back as null.
		if(StringUtil.isNull(rmap)){
			rmap=null;
		}
		return rmap;
	}
	
	/**
	 * 分组多区域比较值
	 * @param periodCode
	 * @param companyCode
	 * @param compField
	 * @param dataLi
	 * @param aimFldLi
	 * @return LinkedHashMap<String,String>
	 */
	private static LinkedHashMap<String,String> getGroupCompareData(String periodCode
			,String companyCode,String compField,List<String> dataLi,List<LinkedHashMap<String,String>> aimFldLi){
		LinkedHashMap<String,String> rmap=new LinkedHashMap<String,String>();
		List<String> fldLi=new ArrayList<String>(); 
		LinkedHashMap<String,String> dmap=null;
		String vl="",regCode="";
		int n=dataLi.size();
		for(int i=0;i<n;i++){
			regCode=String.valueOf(dataLi.get(i));
			fldLi.add(0, compField);
			dmap=getCompareDataLi(periodCode, regCode, companyCode, fldLi,aimFldLi);
			// The inner map uses lower-cased field codes as keys, so compField is lower-cased for
			// the lookup. A region whose value is empty is left out of the result.
			vl=dmap.get(compField.toLowerCase());
			if(!StringUtil.isNull(vl))
				rmap.put(regCode, vl);
		}
		return rmap;
	}
	
	/**
	 * 计算指定季度区域多个单元格的值
	 * @param periodCode
	 * @param regCode
	 * @param companyCode
	 * @param fldLi
	 * @param aimFldLi
	 * @return LinkedHashMap<String,String>
	 */
	private static LinkedHashMap<String,String> getCompareDataLi(String periodCode
			,String regCode,String companyCode,List<String> fldLi
			,List<LinkedHashMap<String,String>> aimFldLi){
		LinkedHashMap<String,String> rmap=new LinkedHashMap<String,String>();
		List<LinkedHashMap<String,String>> compAimFldLi=new ArrayList<LinkedHashMap<String,String>>();
		LinkedHashMap<String,String> rowm;
		String aimFld="";
		// For each field, only the first template row whose fieldCd matches (ignoring case) is
		// kept. Fields with no match are dropped, so the result can hold fewer entries than fldLi.
		for(String fld:fldLi){
			for(LinkedHashMap<String,String> rowMap:aimFldLi){
				rowm=rowMap;
				aimFld=rowm.get("fieldCd");
				if(fld.equalsIgnoreCase(aimFld)){
					compAimFldLi.add(rowm);
					break;
				}
			}
		}
		List<String> dataLi=commCompareData(periodCode,regCode, companyCode,compAimFldLi);
		int i=0;
		for(LinkedHashMap<String,String> rowMap:compAimFldLi){
			rowm=rowMap;
			// The DAO must return exactly one value per query part, in the same order as
			// compAimFldLi, because dataLi.get(i) pairs them by index.
			rmap.put(rowm.get("fieldCd").toLowerCase(), dataLi.get(i++));
		}
		return rmap;
	}
	
	
	/**
	 * 计算指定字段多个项目的值
	 * @param periodCode
	 * @param regCode
	 * @param companyCode
	 * @param compField
	 * @param itemLi
	 * @param aimFldLi
	 * @return LinkedHashMap<String,String>
	 */
	private static LinkedHashMap<String,String> getCompareDataLi(String periodCode
			,String regCode,String companyCode,String compField,List<String> itemLi
			,List<LinkedHashMap<String,String>> aimFldLi){
		LinkedHashMap<String,String> rmap=new LinkedHashMap<String,String>();
		List<LinkedHashMap<String,String>> compAimFldLi=new ArrayList<LinkedHashMap<String,String>>();
		LinkedHashMap<String,String> rowm;
		String itemid="",field="";
		for(String id:itemLi){
			for(LinkedHashMap<String,String> rowMap:aimFldLi){
				rowm=rowMap;
				field=rowm.get("fieldCd");
				itemid=rowm.get("itemId");
				// A row must match the item id exactly and compField ignoring case.
				if(id.equals(itemid)&&field.equalsIgnoreCase(compField)){
					compAimFldLi.add(rowm);
					break;
				}
			}
		}
		List<String> dataLi=commCompareData(periodCode,regCode, companyCode,compAimFldLi);
		int i=0;
		for(LinkedHashMap<String,String> rowMap:compAimFldLi){
			rowm=rowMap;
			rmap.put(rowm.get("itemId"), dataLi.get(i++));
		}
		return rmap;
	}
	
	/**
	 * 通用对比方法
	 * @param periodCode
	 * @param regCode
	 * @param companyCode
	 * @param aimFldLis
	 * @return List<String>
	 */
	private static List<String> commCompareData(String periodCode
			,String regCode,String companyCode,List<LinkedHashMap<String,String>> aimFldLis){
		String sqls = "";
		int i=0;
		for(LinkedHashMap<String,String> rowMap:aimFldLis){
			// The first part stands alone, and each later part is wrapped in parentheses after
			// UNION ALL. For example, two cells give "SELECT ... union all (SELECT ...)".
			if (i == 0) {
				sqls = getSingleSql(periodCode, regCode,
						companyCode, rowMap);
			} else {
				sqls += " union all ("
						+ getSingleSql(periodCode, regCode,
								companyCode, rowMap) + ")";
			}
			i++;
		}
		return GradingDataCompareDao.getCompareDataLi(sqls);
	}
	
	/**
	 * 获取对比单元格的SQL
	 * @param periodCode
	 * @param regCode
	 * @param companyCode
	 * @param map
	 * @return String SQL
	 */
	private static String getSingleSql(String periodCode
			,String regCode,String companyCode,LinkedHashMap<String,String> map){
		String sql="";
		String tarStoreMeth = map.get("tarStoreMeth");

		// NVL turns a missing value into 0. Only rows with ORIGINAL_FLAG=0 for the given period,
		// region and company are read. Column and table names are taken straight from the template
		// row, while the three codes become quoted literals.
		sql += "SELECT NVL(" + map.get("tarCd") + ",0) vl FROM "
				+ map.get("tarTb") + " WHERE ORIGINAL_FLAG=0 AND PERIOD_CD='"
				+ escapeLiteral(periodCode) + "' AND REG_CD='" + escapeLiteral(regCode)
				+ "' AND COMPANY_CD='" + escapeLiteral(companyCode) + "'";
		// 如果普通表，加上 TAB_ID和ITEM_ID条件
		if (tarStoreMeth.equals("1")) {
			sql += " AND TAB_ID=" + map.get("tarTabId") + " AND ITEM_ID="
					+ map.get("tarItemId");
		}
		return sql;
	}
	
	/**
	 * 转义SQL字符串常量中的单引号
	 * @param value
	 * @return String
	 */
	private static String escapeLiteral(String value){
		// Doubling each single quote keeps the value inside its literal, e.g. O'B becomes O''B.
		// String.valueOf turns null into the text "null".
		return String.valueOf(value).replace("'", "''");
	}
	
	
	private static List<LinkedHashMap<String,String>> getTemplateFldsLi(String tabId){
		String fileName = tempFilePath + tabId+"/" + GradingDataCompareDao.getBaseTabTempById(tabId);
		// The parsed JSON is a list of template rows with keys such as fieldCd, itemId, tarCd,
		// tarTb and tarStoreMeth.
		String jsonStr = FileUtil.readFile(fileName);
		return JsonUtil.Json2List1(jsonStr);
	}
	
	
	public static void main(String []arr){
		List<String> li=new ArrayList<String>();
		li.add("320281001000");
		li.add("320281006000");
		
		String str="[320281000000, 320281001000, 320281004000, 320281005000, 320281006000, 320281100000, 320281102000, 320281103000, 320281104000, 320281107000, 320281108000, 320281109000, 320281110000, 320281111000, 320281112000, 320281400000]";
		li=JsonUtil.Json2List(str);
		
		li=JsonUtil.Json2List(str);

		System.out.println("开始时间=========================:"+DateUtil.getCurrentDate());
		// Manual run in group mode: tab 19, period 2017, company 0 and field sa40411007, over the
		// regions parsed from str. The parsed list replaces the two codes added above.
		System.out.println("结束时间=========================:"+getCompareLi("19", "2017", "", "0", "sa40411007", li));
	
	}
	
}
