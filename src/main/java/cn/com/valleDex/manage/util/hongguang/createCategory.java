/*
 * Builds field catalogues for statistical report tables by reading each table definition from
 * ARRAY and its header rows from ARRAY_DETAIL through one shared static database accessor. Every
 * data-bearing row header is crossed with every data-bearing column header to make one field per
 * cell. Each header's full label path is rebuilt by walking back to its parent rows. Unit and
 * scale codes are inherited from those parents and resolved against a unit list that only the "1"
 * constructor loads, so that constructor must run before any merging. The yearly path prints the
 * fields as tab-separated text, which main writes to a file. The monthly path turns them into
 * filter conditions, stores them, checks them for repeated REP_DATE matches, and registers each
 * one against a free column slot in SYS_INDEX_TABLE_MANAGE.
 */
package cn.com.valleDex.manage.util.hongguang;

import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.file.FileUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 将统计局年鉴中统计表目录字段生成TXT文件
 */
public class createCategory { 
	 /**
	  * Obtained once when the class loads and shared by every query and update below; statements
	  * pass positional parameters as a map from 1-based index to value, or null when there are
	  * none.
	  */
	 private static DBAccessInterface appDba = DBAUtil.getDBA();
	 /**
	  * Separates label segments, both when parent labels are chained and when a row label is
	  * joined to a column label; sortColNameShow also splits on it, which works as a regex because
	  * '#' has no special meaning there.
	  */
	 private static final String splitColSign = "#"; 
	 /**
	  * Static, so it is shared by all instances: the constructor taking "1" replaces it, while the
	  * other constructor leaves whatever was loaded before, which is an empty list on first use
	  * and makes every unit lookup in getmergeCellInfo come back empty.
	  */
	 private static ArrayList<LinkedHashMap<String, String>> uomList = new ArrayList<LinkedHashMap<String,String>>();
	 /**
	  * Appended directly after table names in the remote statements, giving a table@link
	  * reference; the SYS_INDEX_TABLE_MANAGE statements do not use it.
	  */
	 private static final String dblink173 = "@STATDB174";
	
	public createCategory(String type){
		// A null type throws NullPointerException here, since equals is called on the argument.
		if(type.equals("1")){
			uomList = getUomList();
		}
	}

	public createCategory(){
		
	}
	
	public static void main(String[]args){
		/**年鉴目录生成Txt文件的代码，黑名单中的表序号跳过*/
		 createCategory ctb = new createCategory("1");
		 String year ="2019";
		 // Entries are zero-based positions in the ordered result of getYearReportCatgeory,
		 // compared as strings, not ARRAY_NO values; for example "2" skips the third table
		 // returned.
		 String blackStr ="2,4,5,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,29,31,47,53,54,62,83,85,87,91,93";
		 String[] blackList = blackStr.split(",");
		 String yearStr = ctb.getYearCategoryStr(year,blackList);//生成年鉴目录
		 // The first command-line argument, when given, replaces the default output directory; the
		 // file is named after the year, e.g. .../2019.txt.
		 String filePath = (args.length > 0 ? args[0] : "F:/统计年鉴目录") + "/"+year+".txt";
		 FileUtil.writeFile(filePath, yearStr, PlatformPar.charset);//生成txt文件
	}
	
	/**
	 * 获取年报目录
	 * @param year
	 * @return
	 */
	private ArrayList<LinkedHashMap<String,String>> getYearReportCatgeory(String year){
		// Yearly tables only: period '01', major 'a0', and only rows whose ORIGINAL_ARRAY_ID is
		// null; ordering by ARRAY_NO fixes the positions the blacklist refers to.
		String sql = "select ARRAY_ID,ARRAY_NAME_CN,ARRAY_NO,REP_DATE from ARRAY where SURVEY_CLASS_ID = 1 "
				+"AND SURVEY_PERIOD_ID = '01' AND MAJOR_ID = 'a0'  " 
				+"AND REP_DATE = ? "
				+" AND ORIGINAL_ARRAY_ID IS NULL ORDER BY ARRAY_NO";
		Map<Integer,String> pMap = new HashMap<Integer,String>();
		pMap.put(1, year);
		return appDba.get_ArrayLinkedList(sql, pMap);
	}
	
	
	/**
	 * 获取月报表
	 * @param Month
	 * @return
	 */
	private ArrayList<LinkedHashMap<String,String>> getMonthReportCatgeory(String Month){
		// Same filter as the yearly query but for period '03' and major 'U0'; the extra class,
		// period and major columns are read by getMonthCategoryList to name the source table and
		// build conditions.
		String sql = "select ARRAY_ID,ARRAY_NAME_CN,ARRAY_NO,REP_DATE,SURVEY_CLASS_ID,SURVEY_PERIOD_ID,MAJOR_ID from ARRAY where SURVEY_CLASS_ID = 1 "
				+"AND SURVEY_PERIOD_ID = '03' AND MAJOR_ID = 'U0'  " 
				+"AND REP_DATE = ? "
				+" AND ORIGINAL_ARRAY_ID IS NULL ORDER BY ARRAY_NO"; //所有的月报表
		Map<Integer,String> pMap = new HashMap<Integer,String>();
		pMap.put(1, Month);
		return appDba.get_ArrayLinkedList(sql, pMap);
	}
	
	/**
	 * 获取表索引信息
	 * @param ARRAY_ID--表ID
	 * @param type--索引位置
	 * @return
	 */
	private ArrayList<LinkedHashMap<String,String>> getBinColInfo(String ARRAY_ID,String type){
     	// Callers pass "1" for row headers and "2" for data-area column headers; SEQUENCE_NUM
     	// order matters because getBinColumn finds a cell's parents by scanning backwards through
     	// this list.
     	String sql = "select * from ARRAY_DETAIL where ARRAY_ID =? and POSITION =?  " + " order by SEQUENCE_NUM";
     	Map<Integer,String> pMap = new HashMap<Integer,String>();
     	pMap.put(1, ARRAY_ID);
     	pMap.put(2, type);
     	return appDba.get_ArrayLinkedList(sql, pMap);
	}
	
	
	/**
	 *把索引名字列表两两合并成数据区列名
	 * @param indexCol--行索引列表
	 * @param binCol--列索引列表
	 * @return
	 */
	private List<LinkedHashMap<String,String>> mergeIndexNameList(List<LinkedHashMap<String,String>> indexCol,List<LinkedHashMap<String,String>> binCol){
		// Builds the cross product in row-major order, numbering fields V1, V2, ... across the
		// whole table; with 2 row leaves and 3 column leaves, V4 is row 2 × column 1. If either
		// list is empty the result is empty.
		List<LinkedHashMap<String,String>> mergeindexList = new ArrayList<LinkedHashMap<String,String>>();
		LinkedHashMap<String,String> indexMap = null;
		LinkedHashMap<String,String> binMap = null;
		String mergerField = "";
		int count = 1;
		for(int i=0;i<indexCol.size();i++){
			indexMap = indexCol.get(i);
			for(int j = 0;j<binCol.size();j++){
				binMap = binCol.get(j);
				mergerField = "V" + count;
				// getmergeCellInfo returns a fresh map, so adding "field" never touches the header
				// maps passed in.
				LinkedHashMap<String,String> mergeMap = getmergeCellInfo(indexMap,binMap);
				mergeMap.put("field", mergerField);
				mergeindexList.add(mergeMap);
				count ++;
			}
		}
		return mergeindexList;
	}
	
	/**
	 * 获取一个完整的数据区列信息
	 * @param indexMap--行索引内容
	 * @param binMap--列索引内容
	 * @return
	 */
	public LinkedHashMap<String,String> getmergeCellInfo(LinkedHashMap<String,String>indexMap,LinkedHashMap<String,String>binMap ){
		LinkedHashMap<String,String> mergeMap = new LinkedHashMap<String,String>();
		String indexName = indexMap.get("label_cn");
		String binName = binMap.get("label_cn");
		// For row label "A" and column label "B" the display name is "A#B".
		String mergeName = indexName + splitColSign + binName;
		
		// Single-valued attributes (type 1) take the column-side value when both sides have one,
		// and di_id treats "-" as absent. coord uses type 2 and concatenates row then column
		// parts, so "R1" and "C2" give "R1C2", while "-" and "C2" give "C2".
		String indicator_id = mergeAttr(indexMap.get("indicator_id"),binMap.get("indicator_id"),1,"");
		String di_id = mergeAttr(indexMap.get("di_id"),binMap.get("di_id"),1,"-");
		String geo_id = mergeAttr(indexMap.get("geo_id"),binMap.get("geo_id"),1,"");
		String coord = mergeAttr(indexMap.get("coord"),binMap.get("coord"),2,"-");
		String uom_id = mergeAttr(indexMap.get("uom_id"),binMap.get("uom_id"),1,"");
		String scale_no = mergeAttr(indexMap.get("scale_no"),binMap.get("scale_no"),1,"");
		String uomName ="";
		String scaleVal ="";
		// Unit name and scale value are looked up only when both codes are present; when no pair
		// in uomList matches, the returned map is empty and both fields become null.
		if(!StringUtil.isNull(uom_id)&&!StringUtil.isNull(scale_no)){
			Map<String,String> filterUomMap = getUomNameAndScaleVal(uom_id,scale_no,uomList);
			uomName = filterUomMap.get("name");
			scaleVal = filterUomMap.get("scaleVal");
		}
		
		mergeMap.put("name", mergeName);
		mergeMap.put("indicator_id", indicator_id);
		mergeMap.put("di_id", di_id);
		mergeMap.put("geo_id", geo_id);
		mergeMap.put("coord", coord);
		mergeMap.put("uom_id", uom_id);
		mergeMap.put("scale_no", scale_no);
		mergeMap.put("uomName", uomName);
		mergeMap.put("scaleVal", scaleVal);
		return mergeMap;
	}
	
	/**
	 * 索引与数据区列索引与列索引之间的合并
	 * @param indexAttr--行或列索引属性值
	 * @param binAttr--列或行索引属性值
	 * @param type--合并方式 取值 1--从两列中取出一个有值的就可以，一般用于唯一存在性判断---如表ID，2--从两列中取值需要拼接起来，一般用于多段拼接----如指标ID
	 * @param nullSign--空标识符，行索引或列索引属性存在空标识符---即空标识符就是空
	 * @return
	 */
	public String mergeAttr(String indexAttr,String binAttr,int type,String nullSign){
		String mergeAttr = "";
		// A value equal to nullSign is blanked first, and an empty nullSign blanks nothing;
		// calling equals on nullSign also copes with a null attribute.
		if(!StringUtil.isNull(nullSign)){
			if(nullSign.equals(indexAttr)){
				indexAttr = "";
			}
			if(nullSign.equals(binAttr)){
				binAttr = "";
			}
		}
		// Type 1 assigns the index value and then the bin value, so the bin value wins: ("a","b")
		// gives "b" and ("a","") gives "a". Other types append both in order, ("R1","C2") giving
		// "R1C2"; two empty values give "".
		if(type == 1){
			if(!StringUtil.isNull(indexAttr)){
				mergeAttr = indexAttr;
			}
			if(!StringUtil.isNull(binAttr)){
				mergeAttr = binAttr;
			}
		}else{
			if(!StringUtil.isNull(indexAttr)){
				mergeAttr += indexAttr;
			}
			if(!StringUtil.isNull(binAttr)){
				mergeAttr += binAttr;
			}
		}
		return mergeAttr;
	}
	
	/**
	 * 获取数据区列索引
	 * @param ARRAY_ID--表ID
	 * @param type--索引位置
	 * @return
	 */
	private List<LinkedHashMap<String,String>> getBinColumn(String ARRAY_ID,String type){
		
		List<LinkedHashMap<String,String>> binList = new ArrayList<LinkedHashMap<String,String>>();
		LinkedHashMap<String,String> copyColMap = null;
		LinkedHashMap<String,String> binMap = null;
		ArrayList<LinkedHashMap<String,String>> bininfoList = getBinColInfo(ARRAY_ID,type);
		for(int i = 0;i<bininfoList.size();i++){
			binMap = bininfoList.get(i);
			// Each row is copied before its label is rewritten, so the originals in bininfoList
			// keep their own label_cn. Later rows walk back over these originals to collect parent
			// labels; rewritten labels would repeat segments.
			copyColMap = new LinkedHashMap<String,String>();
			copyColMap.putAll(binMap);
			String data_id = binMap.get("data_id");
			// Only rows with a data_id become fields; rows without one serve only as parent
			// headers for the rows after them.
			if(!StringUtil.isNull(data_id)){
				copyColMap = getBinColumn(i, bininfoList, copyColMap);
				binList.add(copyColMap);
			}
		}
		bininfoList = null;
		return binList;
	}
	/**
	 * 根据索引每一段的上级索引记录组成单元格的列信息
	 * @param index--当前索引在bininfoList中的位置
	 * @param bininfoList--索引记录列表
	 * @param copyColMap--待组装的列信息
	 * @return
	 */
	private LinkedHashMap<String,String> getBinColumn(int index,ArrayList<LinkedHashMap<String,String>> bininfoList,LinkedHashMap<String,String> copyColMap ){
		// Walks backwards from index. Each time it meets a row whose cell_level is below the
		// current level, it appends that row's label and lowers the level by one, stopping at
		// level 1 or at the start of the list. With rows A(1), B(2), C(3), C collects "C#B#A",
		// which is then reversed to "A#B#C". A non-numeric cell_level throws
		// NumberFormatException.
		LinkedHashMap<String,String> binMap = bininfoList.get(index);
		int currentIndex = index;
		String colName =binMap.get("label_cn");
		int cellLevel = Integer.parseInt(binMap.get("cell_level"));
		String uom_id = binMap.get("uom_id");
		String scale_no = binMap.get("scale_no");
		while(cellLevel>1 && index>0){
			index --;
			int nextCelllevel = Integer.parseInt(bininfoList.get(index).get("cell_level"));
			if(nextCelllevel<cellLevel){
				LinkedHashMap<String,String> nextcell = bininfoList.get(index);
				String nextCellName = nextcell.get("label_cn");
				String nextuom_id = nextcell.get("uom_id");
				String nextscale_no = nextcell.get("scale_no");
				// While either code is still empty, both are replaced from the parent just found.
				// The pair therefore comes from the nearest row that has both set, starting with
				// the cell itself, or else from the last parent visited.
				if(StringUtil.isNull(uom_id)||StringUtil.isNull(scale_no)){
					uom_id = nextuom_id;
					scale_no = nextscale_no;
				}
				colName  = colName + splitColSign + nextCellName;
				cellLevel --;
			}
		}
		copyColMap.put("uom_id", uom_id);
		copyColMap.put("scale_no", scale_no);
		bininfoList.set(currentIndex, binMap);
		// Reversal puts the top-level header first; spaces are removed only after joining, so
		// spaces inside any segment are dropped too.
		colName = sortColNameShow(colName);
		colName = colName.replace(" ", "");//去掉列名中的空格
		copyColMap.put("label_cn", colName);
		return copyColMap;
	}
	
	
	/**
	 * 合并大列信息展示顺序
	 * @param colName
	 * @return
	 */
	private String sortColNameShow(String colName){
		// A label without the separator is returned unchanged; otherwise the segments are rejoined
		// in reverse, so "C#B#A" becomes "A#B#C".
		if(colName.indexOf(splitColSign) == -1){
			return colName;
		}
		String sortColName = "";
		
		String[] colNameArr = colName.split(splitColSign);
		for(int i = colNameArr.length-1;i>=0;i--){
			if(i<colNameArr.length-1){
				sortColName += splitColSign;
			}
			sortColName += colNameArr[i];
		}
		return sortColName;
	}
	
	/**
     * 获取uom名称及倍率列表
     * @return
     */
    private ArrayList<LinkedHashMap<String,String>> getUomList(){
    	// One row per unit and scale pair; the code reads the columns back as uom_id, scale_no,
    	// scale_name_cn and value.
    	String sql = "select u.UOM_ID,sc.SCALE_NO,sc.SCALE_NAME_CN,sc.VALUE from UOM u ,SCALE sc where u.UOM_ID = sc.UOM_ID order by u.UOM_ID";
    	return appDba.get_ArrayLinkedList(sql, null);
    }
	
	/**
	 * 从单元格uom和scale列表中过滤出uom和scale对应的name名称及倍率
	 * @return
	 */
	private Map<String,String> getUomNameAndScaleVal(String filteruomId,String filterscale_no,ArrayList<LinkedHashMap<String,String>>uomList){
		Map<String,String> filterUomMap = new HashMap<String,String>();
		if(!StringUtil.isNull(filteruomId)&&!StringUtil.isNull(filterscale_no)){
			String uomId ="";
			String scaleno ="";
			// Linear scan that returns the first row whose unit and scale codes both match; if
			// either code is empty, or nothing matches, an empty map is returned.
			for(int i=0;i<uomList.size();i++){
				LinkedHashMap<String,String> uomMap  = uomList.get(i);
				uomId = uomMap.get("uom_id");
				scaleno = uomMap.get("scale_no");
				if(uomId.equals(filteruomId) && scaleno.equals(filterscale_no)){
					filterUomMap.put("name", uomMap.get("scale_name_cn"));
					filterUomMap.put("scaleVal",uomMap.get("value"));
					return filterUomMap;
				}
			}
			return filterUomMap;
		}else{
			return filterUomMap;
		}
	}

	/**
	 * 获取年鉴目录表及字段或指标信息组装字符串
	 * @param year
	 * @return
	 */
	private String getYearCategoryStr(String year,String[] blackList){
		ArrayList<LinkedHashMap<String,String>> tableList = getYearReportCatgeory(year);
		LinkedHashMap<String,String> table = null;
		List<LinkedHashMap<String,String>> indexList = null;
		List<LinkedHashMap<String,String>> binList = null;
		List<LinkedHashMap<String,String>> mergeindexList = null;
		String outPutStr = "";
		int tableCount = 1;
		int indexCount = 1;
		for(int i =0;i<tableList.size();i++){
			// indexCount restarts at 1 for each table, while tableCount grows only for tables that
			// are not skipped, so table numbers in the output stay consecutive.
			indexCount = 1;
			//当前在数组黑名单则不处理
			if(!StringUtil.strArrContain(blackList, i+"")){
				table = tableList.get(i);
				String array_id = table.get("array_id");
				String array_name_cn = table.get("array_name_cn");
				String array_no = table.get("array_no");
				String rep_date = table.get("rep_date");
				// Removes the table number from the name, strips spaces and prefixes the report
				// year: rep_date "2019", array_no "2-1" and name "2-1 Population" give
				// "2019年Population".
				array_name_cn = array_name_cn.replace(array_no, "");
				array_name_cn = rep_date + "年" + array_name_cn.replace(" ", "");
			  //获取行、列、数据区列索引信息
				indexList = getBinColumn(array_id,"1");
				binList = getBinColumn(array_id,"2");
				//行与数据区索引相互组合，得到一个全新的字段列表
				mergeindexList = mergeIndexNameList(indexList,binList);
				for(int j = 0;j<mergeindexList.size();j++){
					LinkedHashMap<String,String> indexMap = mergeindexList.get(j);
					 String indexName = indexMap.get("name");
					 String indexUom = indexMap.get("uomName");
					 // Each output line holds table number, table name, field number, merged field
					 // name and unit name, tab-separated and ended with CRLF; '\t' is appended as
					 // text because the left operand is already a String.
					 outPutStr +=tableCount+"\t"+array_name_cn+"\t"+indexCount+"\t"+indexName+'\t'+indexUom;
					 outPutStr += "\r\n";
					 indexCount ++;
				}
				mergeindexList = null;
				indexList = null;
				binList = null;
				tableCount ++;
			}
		}
		tableList = null;
		return outPutStr;
	}
	
	/**
	 * 获取月报列对象
	 * @param month
	 * @return
	 */
	private ArrayList<LinkedHashMap<String,String>> getMonthCategoryList(String month){
		ArrayList<LinkedHashMap<String,String>> dataList = new ArrayList<LinkedHashMap<String,String>>();
		LinkedHashMap<String,String> table = null;
		List<LinkedHashMap<String,String>> indexList = null;
		List<LinkedHashMap<String,String>> binList = null;
		List<LinkedHashMap<String,String>> mergeindexList = null;
		
		ArrayList<LinkedHashMap<String,String>> tableList = getMonthReportCatgeory(month);
		String array_id ="";
		String array_name_cn ="";
		String major_id ="";
		String source_table ="";
		String indexName ="";
		String indexUom ="";
		String conditionsql ="";
		// Never reset per table, so ids run from 1 across every field of every monthly table and
		// stay unique in the inserted rows.
		int indexCount =1;
		for(int i =0;i<tableList.size();i++){
			table = tableList.get(i);
			array_id = table.get("array_id");
			array_name_cn = table.get("array_name_cn");
			major_id = table.get("major_id");
			// Joins class and period ids, so "1" and "03" give DATAPOINTS_P_103.
			source_table = "DATAPOINTS_P_" + table.get("survey_class_id") + table.get("survey_period_id");
			//获取行、列、数据区列索引信息
			indexList = getBinColumn(array_id, "1");
			binList = getBinColumn(array_id, "2");
			//行与数据区索引相互组合，得到一个全新的字段列表
			mergeindexList = mergeIndexNameList(indexList, binList);

			for (int j = 0; j < mergeindexList.size(); j++) {
				LinkedHashMap<String, String> indexMap = mergeindexList.get(j);
				LinkedHashMap<String, String> parmMap = new LinkedHashMap<String, String>();

				conditionsql = getConditionSql(major_id, indexMap.get("indicator_id"), indexMap.get("di_id"), indexMap.get("coord"), indexMap.get("geo_id"));
				indexName = indexMap.get("name");
				indexUom = indexMap.get("uomName");

				parmMap.put("source_table", source_table);
				parmMap.put("source_table_name", array_name_cn);
				parmMap.put("source_field_name", indexName);
				parmMap.put("unit", indexUom);
				parmMap.put("scale", indexMap.get("scaleVal"));
				parmMap.put("source_cond", conditionsql);
				parmMap.put("id", indexCount + "");
				// Every condition reads the VALUE column from schema STATDB; only the filter
				// differs between fields.
				parmMap.put("source_field", "VALUE");
				parmMap.put("source_schema", "STATDB");
				dataList.add(parmMap);
				indexCount++;
			}
		}
		    tableList =null;
			return dataList;
	}
	
	/**
	 * 获取最终的取数字段条件
	 * @param major_id
	 * @param indicator_id
	 * @param di_id
	 * @param coord
	 * @param geo_id
	 * @return
	 */
	private String getConditionSql(String major_id,String indicator_id,String di_id,String coord,String geo_id){
		// Builds a WHERE fragment that starts with a space. Indicator and geo filters are left out
		// when empty, while di_id and coord fall back to '-'. For example, U0, A01, an empty di,
		// R1C2 and an empty geo give " MAJOR_ID = 'U0' AND INDICATOR_ID ='A01' AND DI_ID ='-' AND
		// COORD ='R1C2'".
		String sql = " MAJOR_ID = '"+major_id+"'";
		if(!StringUtil.isNull(indicator_id)){
			sql += " AND INDICATOR_ID ='"+indicator_id+"'";
		}
		if(!StringUtil.isNull(di_id)){
			sql += " AND DI_ID ='"+di_id+"'";
		}else{
			sql +=" AND DI_ID ='-'"; //如果监控维度为空，那么原先的维护指志就是'-'；
		}
		if(!StringUtil.isNull(coord)){
			sql += " AND COORD ='"+coord+"'";
		}else{
			sql +=" AND COORD ='-'"; //如果coord为空，那么原先的维护指志就是'-'；
		}
		if(!StringUtil.isNull(geo_id)){
			sql += " AND GEO_ID ='"+geo_id+"'";
		}
		return sql;
	}
	
	
	/**
	 * 把月报表字段相关信息插入数据表中
	 * @param monthCategoryList
	 * @return
	 */
	private int insertMonthReportInfoToDB(ArrayList<LinkedHashMap<String,String>> monthCategoryList){
		// Truncating first means each call replaces every stored condition instead of adding to
		// them.
		String delsql = "truncate table SYS_PREPELLL_CONDITION ";
		appDba.executeUpdate(delsql, null);
		String insertsql = "insert into SYS_PREPELLL_CONDITION(source_table,source_table_name,source_field_name,unit,scale,source_cond,source_field,source_schema,id)values(?,?,?,?,?,?,?,?,?)";
		Map<Integer,String> paraMap = null;
		List<Map<Integer,String>> paramList = new ArrayList<Map<Integer,String>>();
		for(Map<String,String> datamap : monthCategoryList){
			// Keys 1–9 follow the column order of the insert, with id bound last; all rows go out
			// in one exePursueUpdates call, whose result is returned.
			paraMap = new HashMap<Integer,String>();
			paraMap.put(1, datamap.get("source_table"));
			paraMap.put(2, datamap.get("source_table_name"));
			paraMap.put(3, datamap.get("source_field_name"));
			paraMap.put(4, datamap.get("unit"));
			paraMap.put(5, datamap.get("scale"));
			paraMap.put(6, datamap.get("source_cond"));
			paraMap.put(7, datamap.get("source_field"));
			paraMap.put(8, datamap.get("source_schema"));
			paraMap.put(9, datamap.get("id"));
			paramList.add(paraMap);
		}
		int feedback = appDba.exePursueUpdates(insertsql, paramList);
		monthCategoryList = null;
		return feedback;
	}
	
	/**
	 * 检查表关联字段条件id不能用作分组方式
	 */
	private String checkDuplicateConditionsql(){
		String querysql = "select id,SOURCE_TABLE,SOURCE_COND from SYS_PREPELLL_CONDITION";
		ArrayList<LinkedHashMap<String,String>> fieldList = new ArrayList<LinkedHashMap<String,String>>();
		fieldList = appDba.get_ArrayLinkedList(querysql, null);
		LinkedHashMap<String,String> dMap = null;
		String sql = "";
		String errorid ="";
		for(int i=0;i<fieldList.size();i++){
			dMap = fieldList.get(i);
			// For each stored condition, counts the REP_DATE values that match more than one row
			// in its source table; any such date means the condition does not pick out a single
			// value per period.
			sql = "select count(*) num from(select REP_DATE,count(*) num from "+dMap.get("source_table")+" where "+dMap.get("source_cond")+
			"group by REP_DATE) where num >1";
			int num = Integer.parseInt(appDba.get_String(sql, null));
			if(num>0){
				errorid +=dMap.get("id")+",";
			}
		}
		// Ids are collected as "3,17," and the trailing comma is trimmed; an empty string means no
		// condition had repeated dates.
		if(!StringUtil.isNull(errorid)){
			errorid = errorid.substring(0,errorid.length()-1);
		}
		return errorid;
	}
	
	
	
	/**
	 * 月报表注册入173库中
	 */
	private void regMonthReportDataBase(){
		// Reads conditions that have no target table yet from the remote table, in id order, so
		// slots are assigned in field-number order.
		String querysql = "select id,REG_TYPE,SOURCE_TABLE_NAME,SOURCE_FIELD_NAME from SYS_PREPELLL_CONDITION"+dblink173+" where  TARGET_TABLE is null order by id";
		ArrayList<LinkedHashMap<String,String>> fieldList = new ArrayList<LinkedHashMap<String,String>>();
		fieldList = appDba.get_ArrayLinkedList(querysql, null);
		LinkedHashMap<String,String> dMap = null;
		LinkedHashMap<String,String> fieldinfo = null;
		for(int i=0;i<fieldList.size();i++){
			dMap = fieldList.get(i);
			// The group flag comes from reg_type, the month type is fixed to "0" and the table
			// name is the domain. Each registration marks its slot used, so the next lookup for
			// the same domain yields the next free slot.
			fieldinfo = regTabField(dMap.get("reg_type"),"0",dMap.get("source_table_name"));
			regMonthBaseReport(fieldinfo.get("tab_field"),fieldinfo.get("tab_name"), dMap.get("id"),dMap.get("source_table_name"),dMap.get("source_field_name"));
		}
	}
	
	/**
	 * 生成或者更新表索引表SYS_INDEX_TABLE_MANAGE
	 * @param isGroup--是否分组token
	 * @param timestant--时间戳
	 * @param domain--域名
	 */
	private LinkedHashMap<String,String> regTabField(String isGroup,String timestant,String domain){
		LinkedHashMap<String,String> dataMap = new LinkedHashMap<String,String>();
		//有了就取出，没有就生成
		dataMap = getTabMes(isGroup,timestant, domain);
		// When no free slot exists, IndexTableCreatDao.getNewIndexTable is called with the number
		// of still-unregistered fields for the domain, and the lookup is retried. If the map is
		// still empty it is returned as is, and the caller reads null tab_field and tab_name.
		if (dataMap.isEmpty()) {
			int fieldnum = getDomainFieldNum(domain);
			IndexTableCreatDao.getNewIndexTable(timestant,isGroup,domain, fieldnum);
			dataMap = getTabMes(isGroup,timestant, domain);

		}

		
		return dataMap;
	}
	
	/**
	 * 获取域名属于关联表的字段个数
	 */
	private int getDomainFieldNum(String domain){
		Map<Integer,String> pmap = new HashMap<Integer,String>();
		// Counts remote condition rows for this domain whose TARGET_TABLE is still null; the count
		// string is parsed with Integer.parseInt.
		String sql="select count(1) num from SYS_PREPELLL_CONDITION"+dblink173+" where SOURCE_TABLE_NAME = ? and  TARGET_TABLE is null";
		pmap.put(1, domain);
		return Integer.parseInt(appDba.get_String(sql, pmap));
	}
	
	/**
	 * 获取一个可用的索引字段信息
	 * @param isGroup
	 * @param timestant
	 * @param domain
	 * @return
	 */
	private LinkedHashMap<String,String> getTabMes(String isGroup,String timestant,String domain){
		Map<Integer,String> pmap = new HashMap<Integer,String>();
		// Returns the first slot, by ascending TAB_FIELD, that has USER_FLAG 0 and matches the
		// group flag, month type and domain; an empty map means there is none.
		String sql = "select FIELD_ID,TAB_NAME,TAB_FIELD from  SYS_INDEX_TABLE_MANAGE where USER_FLAG=0 and GROUP_FLAG=? and MONTH_TYPE=? and DOMAIN =? order by TAB_FIELD asc ";
		pmap.put(1, isGroup);
		pmap.put(2, timestant);
		pmap.put(3, domain);
		return appDba.get_LinkedRow(sql, pmap);
	}
	
	/**
	 * 更新表索引表SYS_INDEX_TABLE_MANAGE
	 */
	public void updateTabMes(String field,String tab_name,String domain,String source_field_name){
		Map<Integer,String> pmap = new HashMap<Integer,String>();
		String sql ="update SYS_INDEX_TABLE_MANAGE set USER_FLAG=1 where TAB_FIELD=? and TAB_NAME=? and DOMAIN=?";
		pmap.put(1, field);
		pmap.put(2, tab_name);
		pmap.put(3, domain);
		appDba.executeUpdate(sql, pmap);
		//注释入字段属性表示，单引号转义
		String colComment = "comment  on  column "+tab_name+"."+field+" is'"+String.valueOf(source_field_name).replace("'", "''")+"'";
		appDba.executeUpdate(colComment, null);
	}
	
	
	/**
	 * 注册报表
	 * @param field--字段名
	 * @param tab_name--表名
	 * @param id--SYS_PREPELLL_CONDITION 表的id主键
	 */
	public void regMonthBaseReport(String field,String tab_name,String id,String domain,String source_field_name){
		String sql = "update SYS_PREPELLL_CONDITION"+dblink173+" set TARGET_FIELD =?,TARGET_TABLE=? where id =?";
		Map<Integer,String> pmap = new HashMap<Integer,String>();
		pmap.put(1,field);
		pmap.put(2,tab_name);
		pmap.put(3, id);
		int count = appDba.executeUpdate(sql, pmap);
		// The slot is marked used and its column commented only when the remote update hit a row;
		// otherwise the slot stays free and the next getTabMes returns it again.
		if(count>0){
			//更新索引表使用状态
			updateTabMes(field,tab_name,domain,source_field_name);
		}
		
	}

}
