/*
 * Backs base-table management by reading and changing both the physical BASE_ tables and their
 * metadata in SYS_BASE_TAB_MANAGE and SYS_BASE_TAB_FIELDS, and returns the results as lists,
 * menu-tree strings or paged JSON. SQL that depends on the database in use (catalog queries, DDL,
 * pagination, type names) comes from the shared AbstractSql instance, and the statements here run
 * through one shared static GReport_ManageDao. Changes to a table run in a fixed order: the DDL
 * first, then the field rows, then the management row, with each later step run only when the one
 * before did not report -1. The methods that alter tables report with string codes: the DAO's
 * count as text, or -2 or -3 when a later metadata step fails.
 */
package cn.com.valleDex.manage.service;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.valleDex.manage.dao.GReport_ManageDao;
import cn.com.valleDex.manage.dao.SystemSourceDao;
import cn.com.valleDex.manage.dao.impl.GReport_ManageDaoImpl;
import cn.com.valleDex.manage.sqlDefine.AbstractSql;
import cn.com.valleDex.manage.sqlDefine.SqlFactory;
import cn.com.valleDex.manage.util.createTqField;
import cn.com.valleDex.sqldef.ValleDexSqldef;
import cn.com.jalladex.define.service.IdxDefineService;
import cn.com.welraro.tree.EUITree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BaseTab_Service {
	/**
	 * Builds the database-specific SQL text used throughout. It is static, so every instance
	 * shares it.
	 */
	private static AbstractSql am = SqlFactory.getInstance();
	/**
	 * Shared by every method. Its update calls signal failure with -1, which the callers test with
	 * > -1 or == -1.
	 */
	private static GReport_ManageDao GMDao = new GReport_ManageDaoImpl();
	private static SystemSourceDao sdao = new SystemSourceDao();
	/**
	 * Used only as the table name handed to getTBCount in getBaseTBFieldList.
	 */
	private static final String SYS_BASE_TAB_FIELDS = "SYS_BASE_TAB_FIELDS";

	/**
	 * 校验SUMsql是否正确
	 * @param tabid
	 * @return
	 */
	public static String validateSumSql(String tabid){
		// Codes returned: "1" when the stored SUM_SQL passes the DAO check, "-1" when it fails,
		// and "-2" when the table has no SUM_SQL at all.
		String result = "1";
		String getSumSql = " select SUM_SQL from SYS_BASE_TAB_MANAGE where TAB_ID=?";
		Map<Integer, String> pmap = new LinkedHashMap<>();
		pmap.put(1, tabid);
		String sumSql = GMDao.getColval(getSumSql, pmap);
		if(StringUtil.isNull(sumSql)){
			return "-2";
		}
		// checkSumSqlCorrect reports success with "1". Any other text counts as failure.
		String checkresult = GMDao.checkSumSqlCorrect(sumSql);
		if(!checkresult.equals("1")){
			result = "-1";
		}
		return result;
	}
	
	/**
	 * Lists tables named like BASE_% from the catalog query that am builds, sorted by name and
	 * optionally filtered by comment text.
	 */
	public ArrayList<LinkedHashMap<String, String>> getAllBaseTabList(String tbcomment) {
		ArrayList<LinkedHashMap<String, String>> arrayList = new ArrayList<LinkedHashMap<String, String>>();
		String tabname = am.getAllBasTreeData();
		String ordersql = " order by TABLE_NAME";
		String searchsql = "where table_name like 'BASE_%'";
		if (!StringUtil.isNull(tbcomment)) {
			// Single quotes are doubled so the filter stays inside the SQL literal. The text may
			// match anywhere in the comment.
			searchsql += (" and text like '%" + tbcomment.replace("'", "''") + "%'");
		}
		// The catalog query is wrapped as a subquery so the where and order clauses can refer to
		// its table_name and text columns.
		String sql = "select * from (" + tabname + ")" + searchsql + " " + ordersql;
		arrayList = GMDao.getTBData(sql, null);
		return arrayList;
	}

	/**
	 * 参照菜单的方式获取菜单树,所有基表信息都存在基表概览菜单下（获取基表列表树）
	 * @param tbcomment
	 * @param userid
	 * @return
	 */
	public String getAllBaseTabTree(String tbcomment, String userid) {
		// 从基表管理中获取基表菜单树
		ArrayList<LinkedHashMap<String, String>> tbList = getBaseTabListFromManage(tbcomment);
		// Starts from the menu items this user may see. The base-table rows are appended to this
		// same list, so one tree is built from both sets.
		ArrayList<LinkedHashMap<String, String>> authLi = SystemSourceDao.getAuthorizedSubItem(userid);
		if (!StringUtil.isNull(tbList)) {
			authLi.addAll(tbList);
		}
		new EUITree();
		Map<String, String> condmap = new HashMap<>();
		condmap.put("type_id", ValleDexSqldef.Report_Type);
		// The rows carry id, text and pid columns. The tree is requested from root id "0", with
		// type_id set to Report_Type.
		return EUITree.getEUItreeStr("0", condmap, authLi);
	}

	/**
	 * 从基表管理表中获取所有基表信息
	 * @param tab_mn
	 * @return
	 */
	public ArrayList<LinkedHashMap<String, String>> getBaseTabListFromManage(String tab_mn) {
		ArrayList<LinkedHashMap<String, String>> arrayList = new ArrayList<LinkedHashMap<String, String>>();
		// Each row gets the tree columns id ("tab_" plus TAB_ID, e.g. tab_12), text (TAB_NM), pid
		// (MENU_ID) and a fixed type_id, followed by the raw management columns.
		String sql = "select " + "'tab_' || to_char(TAB_ID) as id " + ",TAB_NM as text,"
			+ "MENU_ID as pid ,'998' as type_id,"
			+ "TAB_ID,TAB_CD ,TAB_NM,BASE_TAB,STOREMETHOD,TAB_ID as tid "
			+ "FROM SYS_BASE_TAB_MANAGE";
		String ordersql = " order by TAB_NM";
		String searchsql = "";
		if (!StringUtil.isNull(tab_mn)) {
			// The name filter is a substring match. With no filter, every management row comes
			// back, sorted by TAB_NM.
			searchsql += (" where TAB_NM like '%" + tab_mn.replace("'", "''") + "%'");
		}
		sql += (searchsql + " " + ordersql);
		arrayList = GMDao.getTBData(sql, null);
		return arrayList;
	}

	/**
	 * 根据基表名获取基表字段列表
	 * @param tbname
	 * @return String
	 */
	public String getBaseColByName(String tbname) {
		ArrayList<LinkedHashMap<String, String>> arrayList = new ArrayList<LinkedHashMap<String, String>>();
		String sql = am.getAllBaseColData();
		// tbname must not be null. Its quotes are doubled, and the clause is appended directly
		// onto the text am returns.
		String searchsql = "where table_name='" + tbname.replace("'", "''") + "'";
		sql += searchsql;
		arrayList = GMDao.getTBData(sql, null);
		return JsonUtil.object2JSON(arrayList);
	}

	/**
	 * 根据基表ID获取维度字段列表
	 * @param tab_id
	 * @return
	 */
	public String getBaseColByID(String tab_id) {
		ArrayList<LinkedHashMap<String, String>> arrayList = new ArrayList<LinkedHashMap<String, String>>();
		// Returns only rows with ISBASIC=0, ordered by display name, as JSON.
		String sql = "select FIELD_CD,FIELD_NM,UNIT,UNIT_ID from SYS_BASE_TAB_FIELDS where ISBASIC=0 and TAB_ID=? order by FIELD_NM";
		Map<Integer, String> pmap = new LinkedHashMap<>();
		pmap.put(1, tab_id);
		arrayList = GMDao.getTBData(sql, pmap);
		return JsonUtil.object2JSON(arrayList);
	}
	
	/**
	 * 根据基表ID获取多值类型字段列表及多值子表数据
	 * @param tab_id
	 * @return
	 */
	public String getMultBaseTabColByID(String tab_id){
		 Map baseTabMap = new HashMap<>();
		 ArrayList<LinkedHashMap<String, String>> FieldList = new ArrayList<LinkedHashMap<String, String>>();
		 ArrayList<LinkedHashMap<String, String>> MultList = new ArrayList<LinkedHashMap<String, String>>();
		 String multSql = "select * from MULT_ITEM where TAB_ID=? order by ITEM_ID asc";
		 Map<Integer, String> pmap = new LinkedHashMap<>();
		 pmap.put(1, tab_id);
		 // Lists the columns of table MULT_DATA_DETAIL whose names contain V. getBaseTabSql
		 // upper-cases the "v", and the empty comment filter is skipped.
		 FieldList = getAllMultTabList("v", "", "MULT_DATA_DETAIL");
		 // Gets the MULT_ITEM rows of this table in ITEM_ID order.
		 MultList = GMDao.getTBData(multSql, pmap);
		 baseTabMap.put("FieldList", FieldList);
		 baseTabMap.put("MultList", MultList);
		 // The JSON has exactly two keys, FieldList and MultList.
		 return JsonUtil.object2JSON(baseTabMap);
	}

	/**
	 * 根据基表ID获取汇总SQL的关联维度字段
	 * @param tab_id
	 * @return
	 */
	public ArrayList<LinkedHashMap<String, String>> getSumSqlRelFromField(String tab_id) {
		ArrayList<LinkedHashMap<String, String>> arrayList = new ArrayList<LinkedHashMap<String, String>>();
		// Unlike getBaseColByID, this keeps basic fields too and returns the summary settings of
		// every field, sorted by code.
		String sql = "select FIELD_CD,USE_FLAG,SUM_TYPE,FILL_TYPE,DATA_EXPR from SYS_BASE_TAB_FIELDS where TAB_ID=? order by FIELD_CD";
		Map<Integer, String> pmap = new LinkedHashMap<>();
		pmap.put(1, tab_id);
		arrayList = GMDao.getTBData(sql, pmap);
		return arrayList;
	}
	
	
	/**
	 * 获取基表字段数据从数据库
	 * @param pagenumber 当前页
	 * @param pagesize	每页条数
	 * @param scolname	字段名字
	 * @param scolcomment	字段描述
	 * @param base_tab	基表名
	 * @return
	 */
	public String getBaseTabList(int pagenumber, int pagesize, String scolname, String scolcomment,String base_tab) {
		 Map baseTabMap = new HashMap<>();
		 ArrayList<LinkedHashMap<String, String>> arrayList = new ArrayList<LinkedHashMap<String, String>>();
		 String tabname = am.getTbInfoSql();
		 String ordersql = " order by colname,col_id";
		 String searchsql = getBaseTabSql(base_tab,scolname,scolcomment);
		 // Computes the row window for page numbers starting at 1. Page 3 with size 20 gives rows
		 // 41 to 60 inclusive, while page 0 would give a window ending at row 0.
		 int beginid = (pagenumber - 1) * pagesize + 1;
		 int endid = pagenumber * pagesize;
		 String sql = am.getPaginateDatasql(beginid, endid, searchsql, ordersql, tabname);
		 arrayList = GMDao.getTBData(sql, null);
		 // The total uses the same where clause without paging, so the pager gets the count of
		 // every matching column.
		 String tabCount = GMDao.getTBCount(tabname, searchsql);
		 baseTabMap.put("total", tabCount);
		 baseTabMap.put("rows", arrayList);
		 return JsonUtil.object2JSON(baseTabMap);
		}
	
	/**
	 * 获取基表字段数据从数据库
	 * @param scolname	字段名字
	 * @param scolcomment	字段描述
	 * @param base_tab	基表名
	 * @return
	 */
	public String getAllMultTabListStr(String scolname, String scolcomment,String base_tab) {
		 new HashMap<>();
		 ArrayList<LinkedHashMap<String, String>> arrayList = new ArrayList<LinkedHashMap<String, String>>();
		 String tabname = am.getTbInfoSql();
		 String ordersql = " order by colname,col_id";
		 String searchsql = getBaseTabSql(base_tab, scolname, scolcomment);
		 // Applies the same filter as getBaseTabList, but with no paging and no total, and returns
		 // the full list as JSON.
		 String sql = "select * from (" + tabname + ")" + " " + searchsql + " " + ordersql;
		 arrayList = GMDao.getTBData(sql, null);
		 return JsonUtil.object2JSON(arrayList);
		}
	
	/**
	 * 获取基表字段数据从数据库
	 * @param scolname	字段名字
	 * @param scolcomment	字段描述
	 * @param base_tab	基表名
	 * @return
	 */
	public ArrayList<LinkedHashMap<String, String>> getAllMultTabList(String scolname, String scolcomment,String base_tab) {
		 new HashMap<>();
		 ArrayList<LinkedHashMap<String, String>> arrayList = new ArrayList<LinkedHashMap<String, String>>();
		 String tabname = am.getTbInfoSql();
		 String ordersql = " order by colname,col_id";
		 String searchsql = getBaseTabSql(base_tab,scolname,scolcomment);
		 // Runs the same query as getAllMultTabListStr but returns the list itself instead of
		 // JSON.
		 String sql = "select * from (" + tabname + ")" + " " + searchsql + " " + ordersql;
		 arrayList = GMDao.getTBData(sql, null);
		 return arrayList;
		}
	
	
	/**
	 * Builds the where clause shared by the column-list methods. All three values are upper-cased
	 * and quote-doubled. base_tab is required (null throws), and the other two are added only when
	 * StringUtil.isNull is false. Example: base_tab "base_x", scolname "amt" and an empty comment
	 * give " where tab_name = 'BASE_X' and colname like '%AMT%'".
	 */
	public String getBaseTabSql(String base_tab,String scolname,String scolcomment){
		String searchsql = " where tab_name = '" + base_tab.toUpperCase().replace("'", "''") + "'";
		if (!StringUtil.isNull(scolname)) {
			searchsql += " and colname like '%" + scolname.toUpperCase().replace("'", "''") +"%'";
		}
		if (!StringUtil.isNull(scolcomment)) {
			searchsql += " and col_comment like '%" + scolcomment.toUpperCase().replace("'", "''")+"%'";
		}
		return searchsql;
	}

	/**
	 * 根据表名和字段前缀获取基表列信息
	 * @param base_tab
	 * @param tab_cd
	 * @return
	 */
	public String getBaseTbColList(String base_tab, String tab_cd) {
		 Map baseTabMap = new HashMap<>();
		 ArrayList<LinkedHashMap<String, String>> arrayList = new ArrayList<LinkedHashMap<String, String>>();
		 String tabname = am.getTbInfoSql();
		 String ordersql = " order by colname,col_id";
		 // Prefix match: with tab_cd "ab", only columns of the upper-cased table whose names start
		 // with AB are listed.
		 String searchsql = "where tab_name ='" + base_tab.toUpperCase().replace("'", "''") + "' and colname like '" + tab_cd.toUpperCase().replace("'", "''") + "%'";
		 String sql = "select * from (" + tabname + ")" + searchsql + " " + ordersql;
		 arrayList = GMDao.getTBData(sql, null);
		 // Replaces each row's data_type with the type name am maps it to, in place.
		 arrayList = reflcetBaseTbColType(arrayList, "data_type");
		 // The total is counted with the same filter, so it equals the number of rows listed.
		 String tabCount = GMDao.getTBCount(tabname, searchsql);
		 baseTabMap.put("total", tabCount);
		 baseTabMap.put("rows", arrayList);
		 return JsonUtil.object2JSON(baseTabMap);
	}
	
	/**
	 * 根据基表ID获取基表相关字段
	 * @param tab_id
	 * @return
	 */
	public String getBaseTBFieldList(String tab_id){
		 Map baseTabMap = new HashMap<>();
		 ArrayList<LinkedHashMap<String, String>> arrayList = new ArrayList<LinkedHashMap<String, String>>();
		 String tabname = SYS_BASE_TAB_FIELDS;
		 // Text form of the same filter, needed because getTBCount takes a table name and a where
		 // clause. It must stay in step with the bound query below.
		 String searchsql = "where ISBASIC=0 and TAB_ID='" + tab_id.replace("'", "''") + "'";
		 String sql = "select * from SYS_BASE_TAB_FIELDS where ISBASIC=0 and TAB_ID=? order by FIELD_CD";
		 Map<Integer, String> pmap = new LinkedHashMap<>();
		 pmap.put(1, tab_id);
		 arrayList = GMDao.getTBData(sql, pmap);
		 String tabCount = GMDao.getTBCount(tabname, searchsql);
		 baseTabMap.put("total", tabCount);
		 baseTabMap.put("rows", arrayList);
		 return JsonUtil.object2JSON(baseTabMap);
	}
	
	
	public String getBaseTbComent(String base_tab){
		// The name is upper-cased before am builds the comment query. The result is the single
		// value that query returns.
		String sql = am.getTabCommentByName(base_tab.toUpperCase());
		return GMDao.getColval(sql, null);
	}

	/**
	 * 对基表字段类型进行转译
	 * @param colList
	 * @param coltypename
	 * @return
	 */
	public ArrayList<LinkedHashMap<String, String>> reflcetBaseTbColType(ArrayList<LinkedHashMap<String, String>> colList, String coltypename) {
		// Rewrites the entry named by coltypename in each row in place and returns the same list.
		// A row without that key passes null to am.reflectColType.
		for (int i = 0; i < colList.size(); i++) {
			LinkedHashMap<String, String> hMap = colList.get(i);
			String coltype = hMap.get(coltypename);
			coltype = am.reflectColType(coltype);
			colList.get(i).put(coltypename, coltype);
		}
		return colList;
	}

	/**
	 * 根据字段信息，生成基表
	 * @param colinfoList
	 * @param sumsql
	 * @param tbname
	 * @param tabcolmun
	 * @param tab_id
	 * @return
	 */
	public String CreateBaseTB(List<LinkedHashMap<String, String>> colinfoList, String sumsql, String tbname, String tabcolmun, String tab_id) {
		String result = "-1";
		ArrayList<LinkedHashMap<String, String>> coldata = new ArrayList<LinkedHashMap<String, String>>();
		//添加基础字段
		List<LinkedHashMap<String, String>> basecolList = am.getBasecolList();
		// The basic columns go first, so they lead both the DDL and the field rows. colinfoList
		// follows in its given order.
		coldata.addAll(basecolList);
		coldata.addAll(colinfoList);
		// am turns the merged column maps into the DDL statements for tbname. tabcolmun is handed
		// to it unchanged.
		List<String> sqlList = am.getCreateTableDataSql(coldata, tbname, tabcolmun);
		// Runs the DDL as one batch. A count of -1 stops here, and that value becomes the result.
		int count = GMDao.updatesqlBytrain(sqlList, null);
		result = String.valueOf(count);
		if (count > -1) {
			//将基础字段和新增字段存入字段信息表
		    int fieldback = insertBaseFieldsByBatch(coldata, tab_id);
		    // -2 means the table was created but its field rows were not stored. Nothing here
		    // drops the table.
		    if(fieldback==-1){
		    	result = "-2";
		    }
		    //创建完基表，将基表信息存储到数据库
		    if(fieldback>-1){
		       // The table name and summary SQL go onto the management row only after the field
		       // rows are stored.
		       String sql = "update SYS_BASE_TAB_MANAGE set BASE_TAB=?,SUM_SQL=? where TAB_ID=?";
			   Map<Integer, String> pmap = new LinkedHashMap<>();
			   pmap.put(1, tbname);
			   pmap.put(2, sumsql);
			   pmap.put(3, tab_id);
		       int sumback = GMDao.insertOrUpdatesql(sql, pmap);
		       // -3 means the table and field rows exist but the management row was not updated.
		       // Otherwise the result stays the DDL count.
		       if(sumback==-1){
		    	   result = "-3";
		       }
		    }
		}
		return result;
	}

	/**
	 * 根据批量字段信息自动导入字段
	 * @param colinfoList
	 * @param tab_id
	 * @return
	 */
	public int insertBaseFieldsByBatch(List<LinkedHashMap<String, String>> colinfoList, String tab_id) {
		// The 25 placeholders follow the column list in order, so parameter n fills column n.
		String insertsql = "insert into SYS_BASE_TAB_FIELDS(field_cd,field_nm,unit,unit_id,field_type,data_length,data_precision,data_scale,data_default,use_flag,seq_no,sum_type,data_type,fill_type,data_expr,reflect_expr,ISPK,ISBASIC,START_DT,EXPR_DECIMAL,ISBQ,INDEX_ID,DIM_MAPPING,INIT_TYPE,tab_id)"
		    + "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		List<Map<Integer, String>> paramList = new ArrayList<>();
		// Builds one parameter map per column, and all of them go to the DAO in a single batch
		// call.
		for (Map<String, String> datamap : colinfoList) {
			Map<Integer, String> paraMap = new HashMap<>();
			paraMap.put(1, datamap.get("ColName"));
			paraMap.put(2, datamap.get("ColComment"));
			paraMap.put(3, datamap.get("unit"));
			paraMap.put(4, datamap.get("unit_id"));
			paraMap.put(5, datamap.get("ColType"));
			paraMap.put(6, datamap.get("Collength"));
			paraMap.put(7, datamap.get("ColPerision"));
			paraMap.put(8, datamap.get("ColScale"));
			paraMap.put(9, datamap.get("ColDefalut"));
			paraMap.put(10, datamap.get("use_flag"));
			paraMap.put(11, datamap.get("seq_no"));
			paraMap.put(12, datamap.get("sum_type"));
			paraMap.put(13, datamap.get("data_type"));
			paraMap.put(14, datamap.get("fill_type"));
			paraMap.put(15, datamap.get("data_expr"));
			paraMap.put(16, datamap.get("reflect_expr"));
			paraMap.put(17, datamap.get("isPk"));
			paraMap.put(18, datamap.get("iSBasic"));
			paraMap.put(19, datamap.get("START_DT"));
			paraMap.put(20, datamap.get("expr_decimal"));
			paraMap.put(21, datamap.get("isbq"));
			// INDEX_ID and DIM_MAPPING start empty and INIT_TYPE starts at "0".
			// updateFieldsByFieldList is the method here that sets them.
			paraMap.put(22, "");
			paraMap.put(23, "");
			paraMap.put(24, "0");
			paraMap.put(25, tab_id);
			paramList.add(paraMap);
		}
		// Returns the DAO batch result, and CreateBaseTB treats -1 as failure.
		return GMDao.insertOrUpdatePartsqls(insertsql, paramList);
	}

    /**
     * 根据批量字段信息自动导入字段
     * @param colinfoList
     * @param tab_id
     * @return
     */
    public int addFieldsByFieldList(List<Map<String, String>> colinfoList, String tab_id) {
        // Reads maps keyed by import names (name, comment, type, length, unitid, idxid, mapping
        // and so on) rather than the Col* keys used by insertBaseFieldsByBatch. Any missing key
        // becomes empty text through getParmData.
        String insertsql = "insert into SYS_BASE_TAB_FIELDS(field_cd,field_nm,unit,unit_id,field_type,data_length,data_precision,data_scale,data_default,use_flag,seq_no,sum_type,data_type,fill_type,data_expr,reflect_expr,ISPK,ISBASIC,START_DT,EXPR_DECIMAL,ISBQ,INDEX_ID,DIM_MAPPING,INIT_TYPE,tab_id)"
                + "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        String fieldType = "";
        String inittype = "";
        String isbq = "";
        List<Map<Integer, String>> paramList = new ArrayList<>();
        for (Map<String, String> datamap : colinfoList) {
            Map<Integer, String> paraMap = new HashMap<>();
            // These values are reassigned on every pass, so nothing carries over from the previous
            // row.
            fieldType = getParmData(datamap, "type");
            inittype = getParmData(datamap, "inittype");
            isbq = getParmData(datamap, "isbq");
            // An empty inittype or isbq defaults to "0".
            if (StringUtil.isNull(inittype)) {
                inittype = "0";
            }
            if (StringUtil.isNull(isbq)) {
                isbq = "0";
            }
            paraMap.put(1, getParmData(datamap, "name"));
            paraMap.put(2, getParmData(datamap, "comment"));
            paraMap.put(3, getParmData(datamap, "unit"));
            paraMap.put(4, getParmData(datamap, "unitid"));
            // Type codes 2 and 3 are swapped before storing. An absent type stays empty.
            paraMap.put(5, reflectExcelFieldType(fieldType));
            paraMap.put(6, getParmData(datamap, "length"));
            paraMap.put(7, getParmData(datamap, "data_precision"));
            paraMap.put(8, getParmData(datamap, "data_scale"));
            // Imported fields get fixed values: data_default and seq_no empty, use_flag 1,
            // reflect_expr empty, ISPK 0, ISBASIC 0, START_DT 19900101 and EXPR_DECIMAL 2.
            paraMap.put(9, "");
            paraMap.put(10, "1");
            paraMap.put(11, "");
            paraMap.put(12, getParmData(datamap, "sum_type"));
            paraMap.put(13, getParmData(datamap, "data_type"));
            paraMap.put(14, getParmData(datamap, "fill_type"));
            paraMap.put(15, getParmData(datamap, "data_expr"));
            paraMap.put(16, "");
            paraMap.put(17, "0");
            paraMap.put(18, "0");
            paraMap.put(19, "19900101");
            paraMap.put(20, "2");
            paraMap.put(21, isbq);
            paraMap.put(22, getParmData(datamap, "idxid"));
            paraMap.put(23, getParmData(datamap, "mapping"));
            paraMap.put(24, inittype);
            paraMap.put(25, tab_id);
            paramList.add(paraMap);
        }
        return GMDao.insertOrUpdatePartsqls(insertsql, paramList);
    }

    /**
     * 转换字段类型，"2"与"3"互换
     * @param excelFieldType
     * @return
     */
    public String reflectExcelFieldType(String excelFieldType) {
        String reflectType = excelFieldType;
        // Only "2" and "3" are swapped; any other code, including "", is returned as given. A null
        // argument throws NullPointerException.
        if (reflectType.equals("2")) {
            return "3";
        } else if (reflectType.equals("3")) {
            return "2";
        }
        return reflectType;
    }

    /**
     * 获取EXCEL设置的参数值，若无该值，则返回空字符
     * @param paraMap
     * @param Mapkey
     * @return
     */
    public String getParmData(Map<String, String> paraMap, String Mapkey) {
        // Returns empty text only when the key is absent. A key that is present with a null value
        // returns null.
        String parmVal = "";
        if (paraMap.containsKey(Mapkey)) {
            parmVal = paraMap.get(Mapkey);
        }
        return parmVal;
    }

    /**
     * 对接收excel传过来的字段类型进行映射转换
     * 
     * @param excelColType
     * @return
     */
    public String reflectExcelColType(String excelColType) {
        // Unlike reflectExcelFieldType, unknown codes fall back to "3". So "1" stays "1", "2"
        // becomes "3", "3" becomes "2", and "7" or "" becomes "3".
        String fieldType = "3";
        if (excelColType.equals("2")) {
            fieldType = "3";
        } else if (excelColType.equals("3")) {
            fieldType = "2";
        } else if (excelColType.equals("1")) {
            fieldType = "1";
        }
        return fieldType;
    }

    /**
     * 导入索引维度关联
     * @param colinfoList
     * @param tab_id
     * @return
     */
    public int updateFieldsByFieldList(List<Map<String, String>> colinfoList, String tab_id) {
        // Matches on the upper-cased field code, which is why elename is upper-cased below: the
        // comparison then ignores case.
        String updateSql = "update SYS_BASE_TAB_FIELDS set INDEX_ID=?,DIM_MAPPING=?,INIT_TYPE=? where tab_id=? and upper(field_cd)=?";
        String inittype = "";
        String fieldCd = "";
        List<Map<Integer, String>> paramList = new ArrayList<>();
        for (Map<String, String> datamap : colinfoList) {
            Map<Integer, String> paraMap = new HashMap<>();
            inittype = getParmData(datamap, "inittype");
            fieldCd = getParmData(datamap, "elename");
            // An empty inittype defaults to "0", as in addFieldsByFieldList.
            if (StringUtil.isNull(inittype)) {
                inittype = "0";
            }
            // An empty elename stays "" and its row is still sent with the batch.
            if (!StringUtil.isNull(fieldCd)) {
                fieldCd = fieldCd.toUpperCase();
            }
            paraMap.put(1, getParmData(datamap, "idxid"));
            paraMap.put(2, getParmData(datamap, "mapping"));
            paraMap.put(3, inittype);
            paraMap.put(4, tab_id);
            paraMap.put(5, fieldCd);
            paramList.add(paraMap);
        }
        return GMDao.insertOrUpdatePartsqls(updateSql, paramList);
    }

	
	/**
	 * 对修改的基表字段信息进行更新
	 * 先根据修改基础信息，修改基表字段属性，再更新字段信息表信息
	 * @param colMap
	 * @param base_tab
	 * @param tab_id
	 * @return
	 */
	public String alterBaseTB(LinkedHashMap<String, Object> colMap, String base_tab, String tab_id) {
		String result = "-1";
		// The column change is applied to the physical table first. The field row is written only
		// if that step does not return -1.
		List<String> sqlList = am.alterTabDataColSql(colMap, base_tab);
		int count = GMDao.updatesqlBytrain(sqlList, null);
		result = String.valueOf(count);
		if (count > -1) {
			// "2" marks an existing column to update, and any other value inserts a new field row.
			// A missing ColStatue throws NullPointerException.
			String ColStatue = (String) colMap.get("ColStatue");
			int fieldback;
			if(ColStatue.equals("2")){
				fieldback = updateBaseField(colMap,tab_id);
			}
			else{
			    fieldback = insertBaseField(colMap,tab_id);
			}
			// -2 means the table changed but the field row failed. Otherwise the result is the DDL
			// count as text.
			if(fieldback==-1){
		    	result = "-2";
			}
		}
		return result;
	}
	
	
	/**
	 * 对新增的基表列字段入库
	 * @param datamap
	 * @param tab_id
	 * @return
	 */
	public int insertBaseField(LinkedHashMap<String, Object> datamap,String tab_id){
		// Uses the same column mapping as insertBaseFieldsByBatch, for one field, casting each
		// value from Object to String. A value that is not a String throws ClassCastException.
		String insertsql = "insert into SYS_BASE_TAB_FIELDS(field_cd,field_nm,unit,unit_id,field_type,data_length,data_precision,data_scale,data_default,use_flag,seq_no,sum_type,data_type,fill_type,data_expr,reflect_expr,ISPK,ISBASIC,START_DT,EXPR_DECIMAL,ISBQ,INDEX_ID,DIM_MAPPING,INIT_TYPE,tab_id)"
			+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		Map<Integer, String> paraMap = new HashMap<>();
		paraMap.put(1, (String) datamap.get("ColName"));
		paraMap.put(2, (String) datamap.get("ColComment"));
		paraMap.put(3, (String) datamap.get("unit"));
		paraMap.put(4, (String) datamap.get("unit_id"));
		paraMap.put(5, (String) datamap.get("ColType"));
		paraMap.put(6, (String) datamap.get("Collength"));
		paraMap.put(7, (String) datamap.get("ColPerision"));
		paraMap.put(8, (String) datamap.get("ColScale"));
		paraMap.put(9, (String) datamap.get("ColDefalut"));
		paraMap.put(10, (String) datamap.get("use_flag"));
		paraMap.put(11, (String) datamap.get("seq_no"));
		paraMap.put(12, (String) datamap.get("sum_type"));
		paraMap.put(13, (String) datamap.get("data_type"));
		paraMap.put(14, (String) datamap.get("fill_type"));
		paraMap.put(15, (String) datamap.get("data_expr"));
		paraMap.put(16, (String) datamap.get("reflect_expr"));
		paraMap.put(17, (String) datamap.get("isPk"));
		paraMap.put(18, (String) datamap.get("iSBasic"));
		paraMap.put(19, (String) datamap.get("START_DT"));
		paraMap.put(20, (String) datamap.get("expr_decimal"));
		paraMap.put(21, (String) datamap.get("isbq"));
		paraMap.put(22, "");
		paraMap.put(23, "");
		paraMap.put(24, "0");
		paraMap.put(25, tab_id);
		return GMDao.insertOrUpdatesql(insertsql, paraMap);
	}
	
	
	/**
	 * 更新基表列字段
	 * @param datamap
	 * @param tab_id
	 * @return
	 */
	public int updateBaseField(LinkedHashMap<String, Object> datamap,String tab_id){
		String use_flag = (String) datamap.get("use_flag");
		String field_cd = (String) datamap.get("ColName");
		String stopdt = (String) datamap.get("STOP_DT");
		// field_cd and tab_id form the key and are not changed. The other listed columns, STOP_DT
		// included, are overwritten from the map.
		String updatesql = "update SYS_BASE_TAB_FIELDS set field_nm=?,unit=?,unit_id=?,field_type=?,data_length=?,data_precision=?,data_scale=?,data_default=?,"
			+ "use_flag=?,seq_no=?,sum_type=?,data_type=?,fill_type=?,data_expr=?,reflect_expr=?,ISPK=? ,START_DT=?,STOP_DT=?,EXPR_DECIMAL=?,ISBQ=? "
			+ "where field_cd=? and tab_id=?";
		Map<Integer, String> paraMap = new HashMap<>();
		paraMap.put(1, (String) datamap.get("ColComment"));
		paraMap.put(2, (String) datamap.get("unit"));
		paraMap.put(3, (String) datamap.get("unit_id"));
		paraMap.put(4, (String) datamap.get("ColType"));
		paraMap.put(5, (String) datamap.get("Collength"));
		paraMap.put(6, (String) datamap.get("ColPerision"));
		paraMap.put(7, (String) datamap.get("ColScale"));
		paraMap.put(8, (String) datamap.get("ColDefalut"));
		paraMap.put(9, use_flag);
		paraMap.put(10, (String) datamap.get("seq_no"));
		paraMap.put(11, (String) datamap.get("sum_type"));
		paraMap.put(12, (String) datamap.get("data_type"));
		paraMap.put(13, (String) datamap.get("fill_type"));
		paraMap.put(14, (String) datamap.get("data_expr"));
		paraMap.put(15, (String) datamap.get("reflect_expr"));
		paraMap.put(16, (String) datamap.get("isPk"));
		paraMap.put(17, (String) datamap.get("START_DT"));
		paraMap.put(18, stopdt);
		paraMap.put(19, (String) datamap.get("expr_decimal"));
		paraMap.put(20, (String) datamap.get("isbq"));
		paraMap.put(21, field_cd);
		paraMap.put(22, tab_id);
		int result = GMDao.insertOrUpdatesql(updatesql, paraMap);
		//如果字段停用，则需清空相关业务处理字段
		if(use_flag.equals("0")){
			// Runs after the update, so a disabled field ends with the values recoverBaseField
			// clears. The update's result is returned and this call's result is not checked. A
			// null use_flag throws here, after the update has already run.
			recoverBaseField(tab_id,field_cd);
		}
		return result;
	}
	
	/**
	 * 恢复基表字段相关状态，在字段停用时执行
	 * @param tab_id
	 * @param field_cd
	 * @return
	 */
	public int recoverBaseField(String tab_id,String field_cd){
		// Sets use_flag to 0 and blanks the order, summary, fill, expression and date columns.
		// Name, unit, type and size columns are kept.
		String updatesql = "update SYS_BASE_TAB_FIELDS set use_flag=0,seq_no='',sum_type='',data_type='',fill_type=''"
				+ ",data_expr='',reflect_expr='',STOP_DT='',START_DT='' where field_cd=? and tab_id=?";
		Map<Integer, String> paraMap = new HashMap<>();
		paraMap.put(1, field_cd);
		paraMap.put(2, tab_id);
		return GMDao.insertOrUpdatesql(updatesql, paraMap);
	}

	/**
	 * 对删除的基表列字段更新
	 * @param colname
	 * @return
	 */
	public String alterBaseTbByDel(String colname, String base_tab, String tab_id) {
		String result = "-1";
		// am builds the drop-column DDL for the physical table. The field row is deleted only when
		// that step succeeds.
		String sql = am.delTabDataColSql(colname, base_tab);
		int count = GMDao.insertOrUpdatesql(sql, null);
		result = String.valueOf(count);
		if (count > -1) {
			int fieldback = deleteBaseField(colname, tab_id);
			// -2 means the column was dropped from the table but its field row remains.
			if (fieldback == -1) {
				result = "-2";
			}
		}
		return result;
	}
	
	/**
	 * 删除字段从基表信息表
	 * @param colname
	 * @param tab_id
	 * @return
	 */
	public int deleteBaseField(String colname,String tab_id){
		// FIELD_CD is matched exactly as passed, whereas deleteBaseFieldByBatch upper-cases its
		// codes first.
		String sql = "delete from SYS_BASE_TAB_FIELDS where TAB_ID=? and FIELD_CD=?";
		Map<Integer, String> paraMap = new HashMap<>();
		paraMap.put(1, tab_id);
		paraMap.put(2, colname);
		return GMDao.insertOrUpdatesql(sql, paraMap);
	}
	
	/**
	 * 删除字段从基表信息表
	 * @param colList
	 * @param tab_id
	 * @return
	 */
	public static boolean deleteBaseFieldByBatch(List<String> colList,String tab_id){
		String sql = "delete from SYS_BASE_TAB_FIELDS where TAB_ID=? and FIELD_CD=?";
		List<Map<Integer, String>> paramList = new ArrayList<>();
		for (String col : colList) {
			Map<Integer, String> paraMap = new HashMap<>();
			paraMap.put(1,tab_id);
			// Codes are upper-cased before being matched exactly against FIELD_CD.
			paraMap.put(2, col.toUpperCase());
			paramList.add(paraMap);
		}
		// Returns the DAO's boolean result for the whole batch.
		return GMDao.insertOrUpdatesqls(sql, paramList);
	}

	/**
	 * 对修改的基表信息进行更新
	 * @param sumsql
	 * @param tabcomment
	 * @param tab_id
	 * @param base_tab
	 * @return
	 */
	public String updateTBManageInfo(String sumsql, String tabcomment, String tab_id, String base_tab) {
		String result = "-1";
		// The table comment is changed first, and SUM_SQL is updated only if that does not return
		// -1.
		String uptabCommentsql = am.updateTabComment(tabcomment, base_tab);
		int count = GMDao.insertOrUpdatesql(uptabCommentsql, null);
		if (count > -1) {
			String sql = "update SYS_BASE_TAB_MANAGE set SUM_SQL=? where TAB_ID=?";
			Map<Integer, String> paraMap = new HashMap<>();
			paraMap.put(1, sumsql);
			paraMap.put(2, tab_id);
			// Returns the DAO count as text, or "-1" when the comment update failed.
			result = String.valueOf(GMDao.insertOrUpdatesql(sql, paraMap));
		}
		return result;
	}

	/**
	 * 检查汇总SQL语法归正确
	 * @param sqlStr
	 * @param base_tab
	 * @return
	 */
	public String validateSql(String sqlStr, String base_tab) {
		String result = "1";
		// Wraps the expression as a select over base_tab, so "sum(A1)" with BASE_X becomes select
		// (sum(A1)) from BASE_X and the expression is checked against that table.
		String sql = "select (" + sqlStr + ") from " + base_tab;
		String checkresult = GMDao.checkSumSqlCorrect(sql);
		if (!checkresult.equals("1")) {
			result = "-1";
		}
		return result;
	}
	
	/**
	 * 根据SQL语句直接判断语句是否正确
	 * @param sqlStr
	 * @return
	 */
	public String validateSql(String sqlStr) {
		String result = "-1";
		// am wraps the statement in a check query for the database in use. Any non-empty value
		// that comes back gives "1"; an empty or null value leaves "-1".
		String sql = am.getValidateSql(sqlStr);
		String reback = GMDao.getColval(sql, null);
		if(!StringUtil.isNull(reback)){
			result = "1";
		}
		return result;
	}

	
	/**
	 * 获取下载类型的模板
	 * @param tabid
	 * @return
	 */
	public String getDownLoadTemp(String tabid){
		 String result = "-1";
		 // Returns id/text pairs for this table's templates with TEMP_TYPE 5, as JSON.
		 String sql = "select TEMP_CD as id,TEMP_NM as text from SYS_TAB_TEMPLATE where TAB_ID=? and TEMP_TYPE=5";
		 Map<Integer, String> sqlmap = new HashMap<>();
		 sqlmap.put(1, tabid);
		 ArrayList<LinkedHashMap<String, String>> dataLi = GMDao.getTBData(sql, sqlmap);
		 return JsonUtil.object2JSON(dataLi);
	}
	
	/**
	 * 获取所有可导入到模板的字段列表
	 * @param tabid
	 * @return
	 */
	public String getAllFieldList(String tabid){
		 // Returns only enabled fields: primary keys first, then basic fields, then the rest by
		 // name.
		 String sql = "select FIELD_CD,FIELD_NM,FIELD_TYPE from SYS_BASE_TAB_FIELDS where TAB_ID=? and USE_FLAG=1 order by ISPK desc,ISBASIC desc,FIELD_NM";
		 Map<Integer, String> sqlmap = new HashMap<>();
		 sqlmap.put(1, tabid);
		 ArrayList<LinkedHashMap<String, String>> dataLi = GMDao.getTBData(sql, sqlmap);
		 return JsonUtil.object2JSON(dataLi);
	}

	/**
	 * 根据基表ID生成相关字段信息
	 * @param tabId
	 * @param type 类型，为0时needzf为false，否则为true
	 * @return
	 */
	public String createTQFieldByTid(String tabId, String type) {
		boolean needzf = true;
		// Only "0" turns needzf off; any other value, including "", keeps it on. A null type
		// throws NullPointerException.
		if (type.equals("0")) {
			needzf = false;
		}
		return createTqField.createTqField(tabId, needzf);
	}
	
	/**
	 * 获取基表中符合要求的最大字段标识
	 * @param tab_id
	 * @param tab_cd
	 * @return
	 */
	public String getBaseTabMaxField(String tab_id, String tab_cd) {
		String maxId = "";
		tab_cd = tab_cd.toUpperCase();
		// Considers only non-basic fields whose code starts with tab_cd. max compares text, so it
		// picks the greatest code in collation order, not the greatest number.
		String sql = "select max(Upper(FIELD_CD)) from   SYS_BASE_TAB_FIELDS where  TAB_ID = ? and isbasic =0 and FIELD_CD like '" + tab_cd.replace("'", "''")
			+ "%'";
		Map<Integer, String> pMap = new HashMap<>();
		pMap.put(1, tab_id);
		maxId = GMDao.getColval(sql, pMap);
		// No matching field yields "0".
		if (StringUtil.isNull(maxId)) {
			maxId = "0";
		} else {
			maxId = maxId.toUpperCase();
			// Drops everything from the first underscore on, then removes tab_cd, leaving the
			// number part. Example: tab_cd "ab" and max "AB012_X" give "AB012", then "012", and
			// finally "12".
			if (maxId.indexOf("_") > -1) {
				maxId = maxId.substring(0, maxId.indexOf("_"));
			}
			// replace removes every occurrence of tab_cd, not only the prefix.
			maxId = maxId.replace(tab_cd, "");
			// The isEmpty check is needed because isNumeric returns true for "". A non-numeric
			// remainder such as "X1" yields "", and a remainder beyond int range throws
			// NumberFormatException.
			if (!maxId.isEmpty() && isNumeric(maxId)) {
				maxId = String.valueOf(Integer.parseInt(maxId));
			} else {
				maxId = "";
			}
		}
		return maxId;
	}
	
	/**
	 * Returns true when every character passes Character.isDigit. An empty string counts as
	 * numeric, while a sign or decimal point does not.
	 */
	public static boolean isNumeric(String str) {
		int i = str.length();
		while (--i >= 0) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}
	
	
	/**
	 * 获取字段与索引相关联的字段（去除重复项）
	 * 
	 * @param tabId
	 * @return
	 */
	public LinkedHashMap<String, String> getTbFieldIndexInfo(String tabId) {
		// Selects only non-basic fields with INDEX_ID above 0 and INIT_TYPE 0. The left join adds
		// the unit's RATIO and leaves it null when SYS_DIM_UOM has no row for that unit.
		String sql = "select t.FIELD_CD,t.FIELD_NM,t.INDEX_ID,t.DIM_MAPPING,t.UNIT_ID,t.UNIT,sdu.RATIO from SYS_BASE_TAB_FIELDS t "+
				"left join SYS_DIM_UOM sdu  on t.UNIT_ID =sdu.UNIT_ID "+
				"where TAB_ID = ? and ISBASIC =0 and INDEX_ID >0 and INIT_TYPE = 0 order by FIELD_CD";
		Map<Integer, String> pMap = new HashMap<>();
		pMap.put(1, tabId);
		List<LinkedHashMap<String, String>> fieldList = new ArrayList<>();
		fieldList = GMDao.getTBData(sql, pMap);
		// The FIELD_CD order decides which field is kept when several fields share a key in the
		// dedup step.
		return transTbFieldIndexCheckType(fieldList);
	}
	
	/**
	 * 进行批量删除基表维度字段索引、mapping等数据
	 * @param delidexsetArr
	 * @param tabId
	 * @return
	 */
	public String removeFieldIndex(List<String> delidexsetArr, String tabId) {
		String result = "-1";
		// upper(FIELD_CD) is compared with each code exactly as passed, so callers must pass
		// upper-case codes for a match.
		String updateSql = "update SYS_BASE_TAB_FIELDS set INDEX_ID = '',DIM_MAPPING='',INIT_TYPE='' WHERE TAB_ID=? and upper(FIELD_CD)=?";
		List<Map<Integer, String>> paramList = new ArrayList<>();
		for (String delfield : delidexsetArr) {
			Map<Integer, String> paraMap = new HashMap<>();
			paraMap.put(1, tabId);
			paraMap.put(2, delfield);
			paramList.add(paraMap);
		}
		// Returns "1" when the batch result is above -1, and "-1" otherwise.
		int feedback = GMDao.insertOrUpdatePartsqls(updateSql, paramList);
		paramList = null;
		delidexsetArr = null;
		if (feedback > -1) {
			result = "1";
		}
		return result;
	}
	
	/**
	 * 转换字段信息，同时将校验类型存入map中
	 * @param fieldList
	 * @return
	 */
	private LinkedHashMap<String, String>  transTbFieldIndexCheckType(List<LinkedHashMap<String, String>> fieldList) {
		LinkedHashMap<String, String> checkFieldMap = new LinkedHashMap<>();
		IdxDefineService ids = new IdxDefineService();
		// An empty list returns an empty map. IdxDefineService is created before this check.
		if(fieldList.size()==0) return checkFieldMap;
		for (LinkedHashMap<String, String> fieldMap : fieldList) {
			// Rows are read with lower-case keys (index_id, dim_mapping).
			String index_id = fieldMap.get("index_id");
			String dimmappkey = ids.getFieldIndexKey(fieldMap.get("dim_mapping"));
			// Rows whose mapping gives no key are skipped.
			if(!StringUtil.isNull(dimmappkey)){
				// The key joins the index id and the mapping key with "_" (e.g. 5 and K give 5_K).
				// Only the first row for each key is kept.
				dimmappkey = index_id+"_"+dimmappkey;
				if(!checkFieldMap.containsKey(dimmappkey)){
					String field_cd = this.getParmData(fieldMap, "field_cd");
					String unit = this.getParmData(fieldMap, "unit");
					String field_nm = this.getParmData(fieldMap, "field_nm");
					String unit_id = this.getParmData(fieldMap, "unit_id");
					String ratio = this.getParmData(fieldMap, "ratio");
					// The value joins code, name, unit, unit id and ratio with "#". A null value
					// becomes the text null.
					String fieldInfo = field_cd + "#" + field_nm + "#" + unit + "#" + unit_id + "#"+ ratio ;
					checkFieldMap.put(dimmappkey, fieldInfo);
				}
			}
		}
		return checkFieldMap;
	}
	
	
	
	/**
	 * Prints the index map for a fixed tab id as JSON, or "-1" when StringUtil.isNull holds for
	 * the map.
	 */
	public static void main(String[] args) {
		BaseTab_Service  bService = new BaseTab_Service();
		String checkFieldStr ="";
		LinkedHashMap<String, String> checkFieldMap =bService.getTbFieldIndexInfo("316");
		if(StringUtil.isNull(checkFieldMap)){
			checkFieldStr = "-1";
		}else{
			checkFieldStr = JsonUtil.mapToString(checkFieldMap);
		}
		System.out.println("123=="+checkFieldStr);
	}

}
