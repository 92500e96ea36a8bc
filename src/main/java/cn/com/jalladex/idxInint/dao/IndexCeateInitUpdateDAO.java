/*
 * Reads index definitions, dimension lists and storage-table registrations, and maintains where
 * each index stores its values: a column in a registered extension table. Every method shares the
 * static dba for SQL and dbi for DDL, so all instances use the same access objects. A new index
 * gets either a fresh table from getNewTableName plus createNewIdxTable, or a free column in an
 * existing table from getStValueCol; getStIdxTableIdLi finds tables whose dimensions match
 * exactly. updataExtTable reverses an index's storage, and initStIndexData runs the load
 * procedures.
 */
package cn.com.jalladex.idxInint.dao;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.db.branch.AbstractDBSQL;
import cn.com.db.branch.DBSQLFactory;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.jalladex.StaticDefine;
import cn.com.jalladex.idxImpl.AbstractIndexSQL;
import cn.com.jalladex.idxInint.sqldef.SqlDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IndexCeateInitUpdateDAO {

	/**
	 * Created when the class loads and shared by all instances; every query and update in this
	 * class goes through it.
	 */
	private static DBAccessInterface dba = DBAUtil.getDBA();
	/**
	 * Used for DDL: table creation, column addition and column comments. Callers treat a returned
	 * "1" as success.
	 */
	private static AbstractDBSQL dbi = DBSQLFactory.getInstance();


	//执行事务SQL
	public int executeUpdatesByTran(List<String> sqlList) {
		// Stays -1 when the call throws; otherwise it is the value dba returns.
		int flg = -1;
		try {
			flg = dba.executeUpdatesByTran(sqlList, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flg;
	}



	/**
	    *获取存储表的维度信息
	    * @return
	    */
	public List<LinkedHashMap<String, String>> getStIdxDimLi(String tableId) {

			// Parameter maps are keyed by the 1-based position of the matching ? placeholder in
			// the SQL.
			Map<Integer, String> pmap = new HashMap<Integer, String>(); //参数
			pmap.put(1, tableId);
			String sql = SqlDefinition.getDimGransByTabbleID;
			return dba.get_ArrayLinkedList(sql, pmap);
	}

	/**
	    *获取表的详细信息
	    * @return
	    */
	public LinkedHashMap<String, String> getStTableInfo(String tableId) {

			Map<Integer, String> pmap = new HashMap<Integer, String>(); //参数
			pmap.put(1, tableId);
			String sql = SqlDefinition.regTableByIdSql;
			return dba.get_LinkedRow(sql, pmap);
	}



	/**
	*
	* 获取需要部署的指标列表
	*/
	public ArrayList<LinkedHashMap<String, String>> getAllIdxList() {

		try {
			// Picks indexes flagged for deployment that were never deployed or have changed since
			// their last deployment, ordered by IDX_LEVEL. Returns null on any exception, so
			// callers must check for null.
			return dba.get_ArrayLinkedList("SELECT * FROM INDEX_IDX_DEF WHERE DEPLOY_FLAG=1 AND TYPE_ID>0 AND DATA_FLAG>0 AND (IDX_DEPLOY_DT is NULL OR CHANGED_DT>IDX_DEPLOY_DT) ORDER BY IDX_LEVEL", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	*
	* 根据指标ID获取指标列表
	*/
	public ArrayList<LinkedHashMap<String, String>> getIdxsListById(String indexIds) {

		try {

			Map<Integer, String> pmap = new HashMap<Integer, String>(); //参数
			// Builds one ? per comma-separated id and binds the trimmed ids in the same order. For
			// example, "A, B" gives "?,?" with {1:"A", 2:"B"}.
			StringBuilder marks = new StringBuilder();
			int idx = 1;
			for(String id : StringUtil.stoken(indexIds, ",")) {
				if(marks.length() > 0) marks.append(",");
				marks.append("?");
				pmap.put(idx++, id.trim());
			}
			return dba.get_ArrayLinkedList("SELECT * FROM INDEX_IDX_DEF WHERE USED_FLAG=0 AND INDEX_ID IN (" + marks.toString() + ")", pmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public List<LinkedHashMap<String, String>> getProcNameById(String indexId) {
		try {
			Map<Integer, String> pmap = new HashMap<Integer, String>(); //参数
			pmap.put(1, indexId);
			return dba.get_ArrayLinkedList(SqlDefinition.getProcNameById, pmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * 根据维度数取得对应的存储表列表
	 * @param indexId
	 * @return
	 */
	public List<String> getStIdxTableIdLi(String indexId,String dimNum) {
		try {
			Map<Integer, String> pmap = new HashMap<Integer, String>(); //参数
			pmap.put(1, indexId);
			pmap.put(2, dimNum);
			// EQT counts, for each storage table with FILL_FLAG=0, the dimensions whose dim and
			// granularity both match the index. ACT counts all dimensions of each table. A table
			// is returned only when every one of its dimensions matches and that count equals
			// dimNum. For example, an index with time/month and org/branch and dimNum "2" matches
			// a table with exactly those two dimensions, but not a table that also has a third
			// dimension (TDIMNUM 3).
			StringBuffer sbSqql = new StringBuffer();
			sbSqql.append("SELECT EQT.TABLE_ID FROM ");
			sbSqql.append("(SELECT TABLE_ID, COUNT (DIM_ID) EQDIMNUM FROM ");
			sbSqql.append("(SELECT STD.TABLE_ID, STD.DIM_ID, STD.GRAN_ID FROM INDEX_IDX_DIM IDX, INDEX_ST_DIM STD, INDEX_ST_TAB ST ");
			sbSqql.append("WHERE IDX.DIM_ID = STD.DIM_ID AND IDX.GRAN_ID = STD.GRAN_ID AND STD.TABLE_ID = ST.TABLE_ID AND ST.FILL_FLAG = 0 AND IDX.INDEX_ID=?) GROUP BY TABLE_ID ) EQT,");
			sbSqql.append("(SELECT TABLE_ID,COUNT(TABLE_ID) TDIMNUM FROM INDEX_ST_DIM GROUP BY TABLE_ID) ACT ");
			sbSqql.append("WHERE EQT.TABLE_ID = ACT.TABLE_ID AND EQT.EQDIMNUM = ACT.TDIMNUM AND EQT.EQDIMNUM=?");
			return dba.get_col(sbSqql.toString(), pmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	     * 清空已经废弃的指标数据
	     * @param indexTable
	     * @param indexField
	     * @return void
	     */
	public void updateValueToZeroAndDelete(String indexTable, String indexField) {
		// Does nothing if either the table or the field is blank.
		if(StringUtil.isNull(indexTable) || StringUtil.isNull(indexField)) {
			return;
		}
		List<String> sqlList = new ArrayList<String>();
		Map<Integer, String> pmap = new HashMap<Integer, String>(); //参数
		pmap.put(1, indexTable);
		pmap.put(2, indexField);
		// dealSql merges the parameters into the SQL text, which is why the transaction below
		// receives null parameters.
		sqlList.add(SqlDefinition.dealSql(SqlDefinition.clearIndexValsql, pmap));
		// The result is ignored, and with no try block any exception reaches the caller.
		dba.executeUpdatesByTran(sqlList, null );
	}

	/**
	 * 获取指标对应的维度
	 * @param indexId
	 * @return
	 */
	public List<LinkedHashMap<String, String>> getDefIdxDimLi(String indexId) {
		List<LinkedHashMap<String, String>> returnList = null;
		try {
			Map<Integer, String> pmap = new HashMap<Integer, String>(); //参数
			pmap.put(1, indexId);
			// Exceptions are swallowed, so the caller gets null both on failure and when the
			// lookup yields null.
			returnList = dba.get_ArrayLinkedList(SqlDefinition.indexDimGranSql, pmap);
		} catch (Exception e) {
		}

		return returnList;
	}

	/**
	 * 获取指标对应的维度
	 * @param indexId
	 * @return
	 */
	public List<LinkedHashMap<String, String>> getIdxDimLi(String indexId) {
		List<LinkedHashMap<String, String>> returnList = null;
		try {
			Map<Integer, String> pmap = new HashMap<Integer, String>(); //参数
			pmap.put(1, indexId);
			returnList = dba.get_ArrayLinkedList(SqlDefinition.indexDimByIdSql, pmap);
		} catch (Exception e) {
		}

		return returnList;
	}

	/**
	 *
	 * 撤销指标在扩展表中的存储：
	 *  1.将指标列从已用字段移到未用字段，并清空指标定义中的存储表和字段。
	        2.将该列的值置为0，并删除指标的存储过程。
	 */
	public synchronized boolean updataExtTable(String indexId) {
		// Becomes true only when the whole sequence finishes without an exception.
		boolean flag = false;
		try {

			// If the index row is missing, the map is null, the get below throws
			// NullPointerException, and the method returns false.
			Map<String, String> indexInfoMap = getIndexMap(indexId);
			String index_table =  indexInfoMap.get("index_tab");
			String index_field =  indexInfoMap.get("index_field");
			String proName = indexInfoMap.get("idx_proc_nm");
			// Returns early only when both the table and the field are blank; if just one is
			// blank, the method goes on.
			if(StringUtil.isNull(index_table) && StringUtil.isNull(index_field)) {
				return true;
			}
			List<String> sqls = new ArrayList<String>();
			// Looks up the table's registration row by name. If there is none, no SQL is queued
			// and only the procedure drop below can run.
			Map<String, String> extTable = getStExtTableMap(index_table);
			Map<String, String> colcomment = new HashMap<String, String> ();
			if(!StringUtil.isNull(extTable)) {
				String table_id = extTable.get("table_id");
				String used_fields = extTable.get("used_fields");
				String unused_fields = extTable.get("unused_fields");
				// Moves the field from the used list to the unused list without duplicating it,
				// then sorts both lists as strings. For example, used "V1,V2,V3" and unused "V4"
				// with field V2 become "V1,V3" and "V2,V4". String sorting puts "V10" before "V2".
				List<String> useFld = StringUtil.stoken(used_fields, ",");
				if(useFld.contains(index_field))
					useFld.remove(index_field);
				List<String> unUseFld = StringUtil.stoken(unused_fields, ",");
				if(!unUseFld.contains(index_field))
					unUseFld.add(index_field);

				Collections.sort(useFld);
				Collections.sort(unUseFld);
				String extuseFld = StringUtil.ListToStr(useFld, ",",false);
				String extunUseFld = StringUtil.ListToStr(unUseFld, ",",false);
				Map<Integer,String> pmap = new HashMap<Integer,String>();
				pmap.put(1, extuseFld);
				pmap.put(2, extunUseFld);
				pmap.put(3, table_id);
				// Three statements are queued in this order: update the table registration, clear
				// the index's storage info, then reset the column values.
				sqls.add(SqlDefinition.dealSql(SqlDefinition.regTableUpdateSql, pmap));

				pmap = new HashMap<Integer,String>();
				pmap.put(1, indexId);
				sqls.add(SqlDefinition.dealSql(SqlDefinition.clearIndexRegInfoSql, pmap));

				colcomment.put(index_field, "");

				pmap = new HashMap<Integer,String>();
				pmap.put(1, index_table);
				pmap.put(2, index_field);
				sqls.add(SqlDefinition.dealSql(SqlDefinition.clearIndexValsql, pmap));
			}
			// The procedure is dropped right away, outside and before the transaction. If the drop
			// throws, the queued statements never run and the method returns false.
			if(!StringUtil.isNull(proName)) dba.executeUpdate("DROP PROCEDURE "+proName, null);
			// All queued statements run together in one transaction.
			if(!StringUtil.isNull(sqls)) dba.executeUpdatesByTran(sqls, null );

			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}



	/**
	     * 获取指标Map
	     * @param indexId
	     * @return Map<String,String>
	     */
	public Map<String, String> getIndexMap(String indexId) {
		Map<String, String> map = null;
		try {
			Map<Integer, String> pmap = new HashMap<Integer, String>(); //参数
			pmap.put(1, indexId);
			map = dba.get_LinkedRow(SqlDefinition.indexInfoByIdSql, pmap);
		} catch (Exception e) {}
		return map;
	}







	/**
	 * Same lookup pattern as getIndexMap but keyed by table name; returns null on failure.
	 */
	private Map<String, String> getStExtTableMap(String tableName) {
		Map<String, String> map = null;
		try {
			Map<Integer, String> pmap = new HashMap<Integer, String>(); //参数
			pmap.put(1, tableName);
			map =  dba.get_LinkedRow(SqlDefinition.regTableByNameSql, pmap);
		} catch (Exception e) {
		}
		return  map;
	}

	/**
	 *@param indextype
	 * @return
	 */
	public String getNewTableName(String indextype) {

		String str = "";
		int m = 1;
		try {
			// Takes the part that myEndSubstr cuts from the highest registered table name and
			// parses it as a number; the next number is that value plus one. If the query or the
			// parse throws, m stays 1. LFillStr pads the number to four digits after the
			// stIDXTabNameStart prefix, so 7 becomes "0007".
			str = dba.get_String(SqlDefinition.getRegTableMaxNo,null);
			if(StringUtil.isNull(str)) {
				m = 1;
			} else {
				str = StringUtil.myEndSubstr(str, "_", 1);
				m=Integer.parseInt(str)+1;
			}
		} catch (Exception e) {
		}
	      return StaticDefine.stIDXTabNameStart+StringUtil.LFillStr(String.valueOf(m), "0", 4);
	}



	/**
	     * 新建存储指标结果的扩展表
	     * @param indexId
	     * @param tableName
	     * @param INDEX_NM
	     * @param dimList 指标的维度列表
	     * @return String 指标存储列，失败时为空
	     */
	public String createNewIdxTable(String indexId,String tableName,String INDEX_NM,List<LinkedHashMap<String, String>> dimList){
		String valCol = "";
		//创建新的表,返回指标存储列
		try
		{
			List<Map<String, String>> colLi = new ArrayList<Map<String, String>>();
			//id--名称
			LinkedHashMap<String, String> dimMap = new LinkedHashMap<String, String>();
			LinkedHashMap<String, String>  arrtMap = new LinkedHashMap<String, String>();
			String dim_id = "";
			// Rows with dim_id "0" become attribute columns named by their dim_field; other rows
			// become dimension columns keyed by dim_id, with later duplicates overwriting earlier
			// ones. A null dim_id throws here, and the method then returns "".
			for(Map<String, String> cmap : dimList) {
				dim_id = cmap.get("dim_id");
				if(dim_id.equals("0"))
					arrtMap.put(cmap.get("dim_field"),cmap.get("gran_nm"));
				else
					dimMap.put(dim_id, cmap.get("gran_nm"));
			}
			// Columns go in this order: dimension columns, attribute columns, then five value
			// columns numbered 1 to 5, where only column 1 gets the index name as its comment.
			colLi.addAll(crateFiledLi("0",dimMap));	//批量写入表的维度
			colLi.addAll(crateAttriFiledLi(arrtMap));
			LinkedHashMap<String,String> idxcolmap = creatValueLinkedHashMap(1);
			idxcolmap.put("1", INDEX_NM);
			colLi.addAll(crateFiledLi("1",idxcolmap));
			String iskcreate = dbi.createNewTable(tableName, INDEX_NM, colLi);
			if(iskcreate.equals("1")) {
				colLi = null;

				List<String> sqlList =new ArrayList<String>();
				List<Map<Integer,String>> paramList = new ArrayList<Map<Integer,String>>();

				// The new table's id comes from regTableNewNo and defaults to "1" when the result
				// is blank.
				String tableId = dba.get_String(SqlDefinition.regTableNewNo, null);
				if(StringUtil.isNull(tableId)) tableId="1";
				Map<Integer,String> stTabPmap = new HashMap<Integer,String>();

				// The new table's first value column is given to this index, and V2 to V5 are
				// registered as unused.
				valCol = "V1";
				stTabPmap.put(1, tableId);
				stTabPmap.put(2, tableName);
				stTabPmap.put(3, INDEX_NM);
				stTabPmap.put(4, valCol);
				stTabPmap.put(5, "V2,V3,V4,V5");

				//登记指标存储表及其维度
				sqlList.add(SqlDefinition.addRegTableSql);
				paramList.add(stTabPmap);
				stIdxDimParaMap(tableId, dimList, sqlList,paramList);
				sqlList.add(SqlDefinition.updateIdxDefSql);
				paramList.add(updateIndexDefParam(tableName, valCol, indexId));

				// A -1 from the transaction clears valCol so the caller sees failure. The table
				// created above by dbi is not dropped here.
				if(dba.executeUpdatesByTran1(sqlList, paramList) == -1) valCol = "";
			} else {
				System.out.println("指标："+indexId+"=="+INDEX_NM+"----------创建表："+tableName+" 失败！");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return valCol;
	}


	/**
	 * Returns five keys from startNumb to startNumb+4 with empty comments. For example, 6 gives
	 * "6" through "10".
	 */
	public  LinkedHashMap<String, String> creatValueLinkedHashMap(int startNumb){

		LinkedHashMap<String, String> vColumMap = new LinkedHashMap<String, String>();
		for(int i = startNumb; i < 5+startNumb; i++) {
			vColumMap.put(String.valueOf(i), "");
		}
		return vColumMap;
	}

	/**
	 *在原有表结构的基础上，增加列
	 * @param type
	 * @param dimMap
	 * @return
	 */
	public  List<Map<String, String>> crateFiledLi(String type,LinkedHashMap<String, String> dimMap) {
		List<Map<String, String>> colLi = new ArrayList<Map<String, String>>();
		Map<String, String> cmap = null;
		String substr = "";
		String datatype = "";
		String pk = "0";
		boolean indexflg = false;
		// Dimension columns ("0") use the STARTDIMCOL prefix, type "3" and pk "1", except the time
		// dimension, which gets type "1". The time column is marked for indexing only when at
		// least one other dimension exists. Value columns use STARTVALUECOL, type "2" and pk "0".
		if(type.equals("0")) {
			if(dimMap.containsKey(StaticDefine.TimeDimId) && dimMap.size()>1 )
				indexflg = true;
			substr = StaticDefine.STARTDIMCOL;
			datatype = "3";
			pk = "1";
		} else {
			substr = StaticDefine.STARTVALUECOL;
			datatype = "2";
		}
		for(String id : dimMap.keySet()) {
			cmap = new HashMap<String, String>();
			cmap.put("name", substr+id);
			if(type.equals("0") && id.equals(StaticDefine.TimeDimId))
				cmap.put("type", "1");
			else
				cmap.put("type", datatype);
			cmap.put("init", "0");
			cmap.put("pk", pk);
			if(indexflg && StaticDefine.TimeDimId.equals(id))
				cmap.put("index", "1");
			cmap.put("comment", dimMap.get(id));
			colLi.add(cmap);
		}
		return colLi;
	}

	/**
	 * Attribute columns keep their field name as the column name, have type "3" and form part of
	 * the primary key, like dimension columns.
	 */
	public  List<Map<String, String>> crateAttriFiledLi(LinkedHashMap<String, String> attrMap) {
		Map<String, String> cmap = null;
		List<Map<String, String>> colLi = new ArrayList<Map<String, String>>();
		for(String cd : attrMap.keySet()) {
			cmap = new HashMap<String, String>();
			cmap.put("name", cd);
			cmap.put("type", "3");
			cmap.put("init", "0");
			cmap.put("pk", "1");
			cmap.put("comment", attrMap.get(cd));
			colLi.add(cmap);
		}
		return colLi;
	}


	/**
	 * Appends one registration statement per dimension row, attribute rows with dim_id "0"
	 * included, keeping sqlList and paramList aligned.
	 */
	public void stIdxDimParaMap(String tableId, List<LinkedHashMap<String, String>> dimList, List<String> sqlList,List<Map<Integer,String>> paramList) {
		Map<Integer, String> pmap;
		for(LinkedHashMap<String, String> dimmap : dimList) {
			pmap = new HashMap<Integer, String>(); //参数
			pmap.put(1, tableId);
			pmap.put(2, dimmap.get("dim_id"));
			pmap.put(3, dimmap.get("gran_id"));
			pmap.put(4, dimmap.get("dim_field"));
			sqlList.add(SqlDefinition.addRegTabDimSql);
			paramList.add(pmap);
		}
	}
	/**
	     *
	     * @param tableName
	     * @param ColName
	     * @param indexId
	     * @return Map<Integer,String>
	     */
	public Map<Integer,String> updateIndexDefParam(String tableName,String ColName,String indexId) {
		// Parameters follow updateIdxDefSql's placeholders: table, column, today's yyyyMMdd date
		// twice, then index id. An exception leaves the map partly filled.
		Map<Integer, String> pmap = new HashMap<Integer, String>(); //参数
		try {
			String curDt =  DateUtil.getCurrentDate1("yyyyMMdd");
			pmap.put(1, tableName);
			pmap.put(2, ColName);
			pmap.put(3, curDt);
			pmap.put(4, curDt);
			pmap.put(5, indexId);
		} catch (Exception e) {}
		return pmap;
	}


	/**
	 * Assigns the index a value column in an existing registered table, adding five new columns
	 * when the table has none free. It then comments the column, updates the registration and
	 * updates the index definition. It returns the column name, or "" on any failure.
	 */
	public String getStValueCol(String indexId, String index_nm, LinkedHashMap<String, String> stTableDimMap, List<LinkedHashMap<String, String>> defDimLi) {
		String valCol = "";
		String newUsedStr =  "";
		String newUnUsedStr = "";
		String strUnUsed;
		try {
			LinkedHashMap<String, String> valueColMap = new LinkedHashMap<String, String>();
			Map<String, String> map = stTableDimMap;

			String table_id = map.get("table_id");
			String table_nm = map.get("table_nm");
			strUnUsed = map.get("unused_fields");
			String strUsed = map.get("used_fields");
			newUnUsedStr =  map.get("unused_fields");
			newUsedStr = map.get("used_fields");
			int m = 1;
			// With no unused columns, m is the highest used number plus one. Columns m to m+4 are
			// added and Vm is taken. For example, used V1 to V5 gives m=6: V6 is taken and the
			// loop builds "V7,V8,V9,V10," before mySubstr is applied.
			if(StringUtil.isNull(strUnUsed)) {
				// 没有空闲列时，在表上追加一组新的值列
				m = getMaxColumnValue(strUsed) +1;
				valueColMap = creatValueLinkedHashMap(m);
				valueColMap.put(String.valueOf(m), index_nm);
				List<Map<String, String>> colli = crateFiledLi("1", valueColMap);
				dbi.addNewField(table_nm, colli);
				valCol = StaticDefine.STARTVALUECOL+m;
				newUnUsedStr = "";
				for(int i = m+1; i < 5+m; i++) {
					newUnUsedStr +=(StaticDefine.STARTVALUECOL+i+",");
				}
				newUnUsedStr = StringUtil.mySubstr(newUnUsedStr, 0, 1);

				if(!StringUtil.isNull(newUsedStr)) newUsedStr += ",";
				newUsedStr += valCol;
			} else {
				// Otherwise it takes the first unused entry. "V3,V4" gives V3 with "V4" left over;
				// a single "V5" gives V5 with "" left over.
				if(strUnUsed.indexOf(",") > 0) {
					valCol = strUnUsed.substring(0, strUnUsed.indexOf(","));
					newUnUsedStr= strUnUsed.substring(strUnUsed.indexOf(",")+1);
				} else {
					valCol = strUnUsed;
					newUnUsedStr = "";
				}
				// Adds a separating comma only when the used list already has entries.
				if(!StringUtil.isNull(newUsedStr)) newUsedStr += ",";
				newUsedStr += valCol;
			}

			Map<String, String> colcomment = new HashMap<String, String> ();

			colcomment.put(valCol, index_nm);
			// The column comment, the registration update (FILL_FLAG "0") and the index-definition
			// update each run as separate statements, not one transaction. A failure in a later
			// step does not undo the earlier ones.
			String flg = dbi.addTableFieldComment(table_nm, "", colcomment);

			if(flg.equals("1") && !valCol.equals("")) {

				if(!updateStExtIdx(table_id, newUsedStr, newUnUsedStr, "0") || !updateIdxDef(table_nm, valCol, indexId))
					valCol = "";
			} else valCol = "";
		} catch (Exception e) {
			e.printStackTrace();
			valCol = "";
		}

		return valCol;
	}

	/**
	 * 获取最最大的字段
	 * @param userField
	 * @return
	 */
	public int getMaxColumnValue(String userField) {
		// Returns the largest number after the STARTVALUECOL prefix, with a minimum of 1. For
		// example, "V1,V7,V3" gives 7. An entry whose suffix is not numeric throws
		// NumberFormatException to the caller.
		int maxV = 1;
		String step;
		if(!StringUtil.isNull(userField)) {
			String[] arr = userField.split(",");
			int max = 1;
			for(String str : arr) {
				step = str.substring(StaticDefine.STARTVALUECOL.length());
				max = Integer.parseInt(step);
				if(maxV < max) maxV = max;
			}
			return maxV;
		} else
			return maxV;
	}

	public boolean updateStExtIdx(String tableId, String USED_FIELDS, String UNUSED_FIELDS,String FILL_FLAG) {
		boolean flg = false;
		try {
			Map<Integer, String> pmap = new HashMap<Integer, String>(); //参数
			pmap.put(1, USED_FIELDS);
			pmap.put(2, UNUSED_FIELDS);
			// Stamps the registration with today's date in yyyyMMdd format.
			pmap.put(3, DateUtil.getCurrentDate1("yyyyMMdd"));
			pmap.put(4, FILL_FLAG);
			pmap.put(5, tableId);
			dba.executeUpdate(SqlDefinition.updateRegTabSql, pmap);
			flg = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flg;
	}

	/**
	 * Returns false, without logging, when the update throws.
	 */
	private boolean updateIdxDef(String tableName,String ColName,String indexId) {
		boolean flg = false;
		try {
			Map<Integer, String> pmap = new HashMap<Integer, String>(); //参数
			pmap.put(1, tableName);
			pmap.put(2, ColName);
			pmap.put(3, DateUtil.getCurrentDate1("yyyyMMdd"));
			pmap.put(4, DateUtil.getCurrentDate1("yyyyMMdd"));
			pmap.put(5, indexId);
			dba.executeUpdate(SqlDefinition.updateIdxDefSql, pmap);
			flg = true;
		} catch (Exception e) {
		}
		return flg;
	}

	/**
	 * 取得关联的指标信息
	 * @param indexId
	 * @param index_table
	 */
	public List<LinkedHashMap<String, String>> getRelatIndexList(String indexId,String index_table) {

		List<LinkedHashMap<String, String>> li = null;
		try {

			Map<Integer, String> pmap = new HashMap<Integer, String>(); //参数
			pmap.put(1, indexId);
			pmap.put(2, index_table);
			// Binds the index id first and the table second, matching relatIdxSql's placeholders.
			li = dba.get_ArrayLinkedList(SqlDefinition.relatIdxSql, pmap);
		} catch (Exception e) {
		}
		return li;
	}

	public List<LinkedHashMap<String, String>> getIndexStoreInfoLi(String indexId) {
		List<LinkedHashMap<String, String>> li = null;
		try {
			Map<Integer, String> pmap = new HashMap<Integer, String>(); //参数
			pmap.put(1, indexId);
			// Joins the index definition with its dimensions and each dimension's detail rows, and
			// returns them sorted by index, dimension and granularity. Returns null on failure.
			li = dba.get_ArrayLinkedList("SELECT * FROM (SELECT DE.INDEX_ID, DE.INDEX_TAB, DE.INDEX_FIELD, DIM.DIM_ID IDX_DIM, DIM.GRAN_ID IDX_GRAN,"
										 + "DIM.DIM_FIELD,DIM.DIM_JOIN,DTL.DIM_ID,DTL.GRAN_ID,DTL.CD_FIELD,DTL.NM_FIELD "
										 + " FROM INDEX_IDX_DEF DE, INDEX_IDX_DIM DIM,INDEX_DIM_DTL DTL WHERE DE.INDEX_ID =? AND DE.INDEX_ID=DIM.INDEX_ID AND DIM.DIM_ID=DTL.DIM_ID ) T ORDER BY INDEX_ID,DIM_ID,GRAN_ID", pmap);
		} catch (Exception e) {
		}
		return li;
	}

	/**
	     * 批量执行加载指标数据的存储过程
	     * @param proli
	     * @return List<String> 出错信息
	     */
	public List<String> initStIndexData(String startDt,String endDt,List<LinkedHashMap<String, String>> proli){
		List<String> msgli = null;
		try {
			// Returns null, not an empty list, when there are no procedures to run.
			if(StringUtil.isNull(proli)) {
				return msgli;
			}
			msgli = new ArrayList<String>();
			// A missing start date falls back to defaultSratDt; a missing end date falls back to
			// the current month in yyyyMM format.
			if(StringUtil.isNull(startDt)) startDt=StaticDefine.defaultSratDt;
			if(StringUtil.isNull(endDt)) endDt=DateUtil.getCurrentDate1("yyyyMM");
			Map<String, String> proMap = null;
			String indexid = "";
			String indexnm = "";
			String procenm = "";
			// The same date-range parameters are passed to every procedure.
			Map<Integer, String> pmap = new HashMap<Integer, String>();
			pmap.put(1, startDt);
			pmap.put(2, endDt);
			for(Map<String, String> promap : proli) {
				proMap = promap;
				indexid = proMap.get("index_id");
				indexnm = proMap.get("index_nm");
				procenm = proMap.get("proce_nm");

				// Rows without a procedure name are skipped. Each procedure that reports failure
				// adds one message. An exception stops the loop and returns the messages collected
				// so far.
				if(!StringUtil.isNull(procenm) && !dba.execInProcedure(procenm, pmap) ) {
					String str = "指标"+indexid+"===" + indexnm + ": 加载数据的存储过程有错";
					msgli.add(str);
				}
			}
		} catch (Exception e) {
		}
		return msgli;
	}

	public String getStIDXProNameStart() {

		return StaticDefine.stIDXProNameStart;
	}

	/**
	 * 生成将指标列置0的SQL，有时间维度时只清空该时间范围
	 */
	public String createClearZeroSql(String indexId, String index_table, String index_field, Map<String, String> timemap) {
		String updateSql = "";
		try {
			// The table and field names are concatenated straight into the SQL text.
			updateSql = "UPDATE "+index_table+" SET "+index_field+"=0";
			if(!StringUtil.isNull(timemap)) {
				// When time dimension info is given, only the range that getTimeDimCondRange
				// builds from its dim_field and gran_id is zeroed; otherwise the whole column is.
				// On an exception, whatever SQL was built so far is returned.
				updateSql += " WHERE "+AbstractIndexSQL.getTimeDimCondRange("", timemap.get("dim_field"), timemap.get("gran_id"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return updateSql;
	}


}
