/*
 * Builds SQL and JSON for showing index data and saves and reads index reports. singleIdxView
 * pages one index joined to its dimension tables. getIdxsInfo sums several indexes: dealDimData
 * prepares the dimensions, the indexes are grouped by storage table, and getUnionSql combines one
 * branch per table (getOneTableSql with assemblyIndexSelectFld) inside an outer SUM/GROUP BY from
 * assemblySumSqlTitle. saveIndexReport stores settings and writes a JSP template file, and
 * getIndexReportData fills report cells through getTableCellVal. Every static method shares the
 * three DAO/DB helpers created when the class loads.
 */
package cn.com.jalladex.idxView;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.ListMapUtil;
import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.file.FileUtil;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.db.branch.AbstractDBSQL;
import cn.com.db.branch.DBSQLFactory;
import cn.com.valleDex.manage.service.BaseTab_Service;
import cn.com.valleDex.manage.service.GR_TemplateService;
import cn.com.jalladex.StaticDefine;
import cn.com.jalladex.define.service.IdxDefineService;
import cn.com.jalladex.idxInint.dao.IndexCeateInitUpdateDAO;
import cn.com.jalladex.idxView.dao.IndexViewDao;
import cn.com.welraro.tree.DTree;
import cn.com.welraro.tree.EUITree;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 指标展示与指标报表
 */

public class IndexView {
	/**
	 * Shared database helper, used for paged queries and for adding or dropping real table
	 * columns.
	 */
	private static AbstractDBSQL dbi =DBSQLFactory.getInstance();
	private static IndexViewDao dao= new IndexViewDao();
	private static IndexCeateInitUpdateDAO stIdxDao= new IndexCeateInitUpdateDAO();

	/**
	 * Each row of dimLi is one dimension of the index. Index-level values (name, unit, scale,
	 * value column, table) are overwritten on every pass, so the last row supplies them. For
	 * example, with indexId 5 and one dimension 7 whose fields are area_cd/area_nm/cd, the query
	 * is SELECT DISTINCT TB5.area_cd,TBD7.area_nm,TB5.<value> FROM <index_tab> TB5,<dim_join> TBD7
	 * WHERE TB5.area_cd=TBD7.cd.
	 */
	public static String singleIdxView(String indexId, String startNo, String endNo, boolean count){
		String sql = "";
		LinkedHashMap<String, String>titlemap = new LinkedHashMap<String, String>();
		List<LinkedHashMap<String,String>> dimLi = dao.getIndexDimGrandLi(indexId);
		String name = "";
		String uom = "";
		String scale = "";
		String val = "";
		String dim_id = "";
		String tabd="";
		String field="";
		String from="";
		String where="";
		String order="";
		for(Map<String, String>dmap : dimLi){
			dim_id = dmap.get("dim_id");
			from=dmap.get("index_tab") + " " + "TB" + indexId;
			field += "TB" + indexId + "." +dmap.get("dim_field") +",";
			name = dmap.get("index_nm");
			scale=dmap.get("scale_id");
			uom = dmap.get("uom_nm");
			val = dmap.get("index_field").toLowerCase();
			order+=dmap.get("dim_field")+",";
			// Dimension "0" and the time dimension are read straight from the index table. They
			// need no join and get one title column instead of a code plus a name column.
			if(dim_id.equals("0") || dim_id.equals(StaticDefine.TimeDimId)){
				titlemap.put(dmap.get("dim_field").toLowerCase(), dmap.get("gran_nm"));
			}else{
				tabd += ","+dmap.get("dim_join")  +" " + "TBD"+dim_id;
				field += "TBD"+dim_id+"."+dmap.get("nm_field")+",";
				titlemap.put(dmap.get("dim_field").toLowerCase(), dmap.get("gran_nm")+StaticDefine.fieldCd);
				titlemap.put(dmap.get("nm_field").toLowerCase(), dmap.get("gran_nm")+StaticDefine.fieldNm);
				where+="TB" + indexId + "." +dmap.get("dim_field") +"="+"TBD"+dim_id+"."+dmap.get("cd_field")+" AND ";
			}
		}
		// The unit is appended to the value column title, so index "Sales" with unit "yuan" is
		// shown as "Sales(yuan)".
		if(!StringUtil.isNull(uom)){
			name += "(" + uom +")";
		}
		titlemap.put(val, name);
		sql ="SELECT DISTINCT " + field + "TB" + indexId+"."+val + " FROM " + from + tabd;
		if(!StringUtil.isNull(where))
			sql += " WHERE " + StringUtil.mySubstr(where, 0, 4);
		
		// The accumulated dimension field list is passed as the ordering for the paged query.
		// startNo and endNo select the page.
		Map<String, Object> rmap = dbi.getPageTableMap(startNo, endNo, sql, count, "",StringUtil.mySubstr(order, 0, 1));
		// With count set, the column titles and scale are sent along with the data. Without it,
		// the total is dropped from the result.
		if(count){
			rmap.put("title", titlemap);
			rmap.put("scale", scale);
		}else{
			rmap.remove("total");
		}
		return JsonUtil.mapToString(rmap);   
	}
	
	/**
	 * Same as the three-argument form, with empty condition field and condition values.
	 */
	public static Map<String,String> getIdxsInfo(String idxs){
		return getIdxsInfo(idxs,"","");
	}
	
	/**
	 * 组装多个指标的汇总查询sql及表头
	 * @param idxs
	 * @return   包含 sql 与 title(表头json) 的map
	 */
	public static Map<String,String> getIdxsInfo(String idxs,String condsFld,String conds){
		Map<String,String> rmap = new HashMap<String,String>();
		IdxDefineService idxDefineService = new IdxDefineService();
		LinkedHashMap<String, String> titlemap = new LinkedHashMap<String, String>();
		Map<String, Object> treemap = idxDefineService.getPublicDimTree(idxs);
		List<LinkedHashMap<String, String>> comDimLi = (List<LinkedHashMap<String, String>>)treemap.get("publicDimTreeArr"); //公共维度
		List<LinkedHashMap<String, String>> relateDimLi = new ArrayList<LinkedHashMap<String,String>>();
		// This must run before getUnionSql. It fills relateDimLi and reorders comDimLi in place,
		// and both the outer SELECT and every branch build their columns from that reordered list.
		dealDimData(relateDimLi, comDimLi);
		
		// Indexes are grouped by storage table in first-seen order. Each table later becomes one
		// UNION ALL branch, and the same key order fixes the value column order everywhere.
		List<LinkedHashMap<String, String>> idstableLi = dao.getIndexStoreTable(idxs);
		LinkedHashMap<String, List<LinkedHashMap<String, String>>> tablemap = new LinkedHashMap<String, List<LinkedHashMap<String,String>>>();
		String tab = "";
		for(LinkedHashMap<String, String>idxm : idstableLi){
			tab = idxm.get("index_tab");
			if(tablemap.containsKey(tab)){
				tablemap.get(tab).add(idxm);
			}else{
				List<LinkedHashMap<String, String>> idxLi = new ArrayList<LinkedHashMap<String,String>>();
				idxLi.add(idxm);
				tablemap.put(tab, idxLi);
			}
		}
		String resultSql = getUnionSql(tablemap,titlemap,relateDimLi,comDimLi);
		treemap = null;
		comDimLi = null;
		relateDimLi = null;
		idstableLi = null;
		tablemap = null;
		rmap.put("sql", resultSql);
		rmap.put("title", JsonUtil.mapToString(titlemap));
		return rmap;
	}
	
	/**
	 * 按表分组，标准维度+指标  Union all 查询
	 */
	private static String getUnionSql(LinkedHashMap<String, List<LinkedHashMap<String, String>>> tablemap,
			LinkedHashMap<String, String> titlemap,List<LinkedHashMap<String,String>> relateDimLi,List<LinkedHashMap<String,String>> comDimLi) {
		// The result has the form <fldsql> FROM ( branchA UNION ALL branchB ) TT <groupsql>. For
		// tables A holding indexes 1 and 2 and B holding index 3, the outer query sums three value
		// columns grouped by the dimension columns. Each branch fills the other tables' columns
		// with 0.
		String resultsql = "";
		String sql = "";
		Map<String,String>sqlmap = new HashMap<String,String>();
		assemblySumSqlTitle(titlemap,sqlmap,comDimLi,tablemap);
		int i=0;
		for(String tn : tablemap.keySet()){
			if(i>0){
				sql +=" UNION ALL ";
			}
			sql += getOneTableSql(tn,tablemap,relateDimLi,comDimLi);
			i++;
		}
		resultsql = sqlmap.get("fldsql") + " FROM ( "+ sql +") TT " + sqlmap.get("groupsql");
		sqlmap = null;
		return resultsql;
	}

	/**
	 * Builds one UNION ALL branch. Walking tablemap in its fixed order, this table's indexes are
	 * read from their own columns and every other table's indexes become literal 0, so all
	 * branches list the same value columns in the same positions.
	 */
	private static String getOneTableSql(String tableName, LinkedHashMap<String, List<LinkedHashMap<String, String>>> tablemap,
			List<LinkedHashMap<String,String>> relateDimLi,List<LinkedHashMap<String,String>> comDimLi) {
		String subsql = "";
		String wheresql=" WHERE ";
		List<LinkedHashMap<String, String>> idxLi = null;
		LinkedHashMap<String, String> curIdxMap = null;
		String curtab = "";
		for(String tabname : tablemap.keySet()){
			idxLi = tablemap.get(tabname);
			if(tabname.equalsIgnoreCase(tableName)){
				curIdxMap = idxLi.get(0);
				// The table alias uses the id of the first index stored in this table, for example
				// TB12.
				curtab = new StringBuilder("TB").append(curIdxMap.get("index_id")).toString();
				for(LinkedHashMap<String, String> rmap : idxLi){
					subsql += curtab + "." + rmap.get("index_field") + " " + "V" + rmap.get("index_id") +",";
				}
			}else{
				// 其他表的指标以0占位，保证UNION ALL各分支列一致
				for(LinkedHashMap<String, String> rmap : idxLi){
					subsql += "0 V" +rmap.get("index_id") +",";
				}
			}
		}
		String selefld = assemblyIndexSelectFld(curtab,comDimLi);
		subsql = StringUtil.mySubstr(subsql, 0, 1) + " FROM " + tableName + " " + curtab;
		
		// Dimension join definitions come from the first index on this table only. The other
		// indexes on the same table share that alias and those joins.
		List<LinkedHashMap<String, String>> defIdxDimLi = stIdxDao.getDefIdxDimLi(curIdxMap.get("index_id"));
		LinkedHashMap<String, String> curRelaMap = null;
		int index =-1;
		String curdimtab="";
		for(LinkedHashMap<String, String>relamap : relateDimLi){
			// Finds the row of this index's dimension definitions that corresponds to the common
			// dimension, giving its join table and join fields.
			index = ListMapUtil.getListSubRowIndex(relamap, defIdxDimLi);
			curRelaMap = defIdxDimLi.get(index);
			curdimtab="TBD"+curRelaMap.get("dim_id");
			subsql += ","+curRelaMap.get("dim_join") + " "+ curdimtab;
			wheresql+=curtab+"."+curRelaMap.get("dim_field") + "=" + curdimtab+"."+curRelaMap.get("dim_def_field")+ " AND ";
		}
		// The WHERE clause is appended only when at least one dimension table was joined.
		// Otherwise the branch reads the index table alone.
		if(!relateDimLi.isEmpty()){
			subsql +=StringUtil.mySubstr(wheresql, 0, 5);
		}
		defIdxDimLi = null;
		return selefld+subsql;
	}


	/**
	 * 处理维度数据：跳过根节点，按维度去重后放入relateDimLi，
	 * 并重排comDimLi(dim_id为0的维度放在最后)
	 */
	private static void dealDimData(List<LinkedHashMap<String, String>> relateDimLi,List<LinkedHashMap<String, String>> comDimLi){
		String dim_id = "";
		LinkedHashMap<String,Object> dimRowMap = new LinkedHashMap<String,Object>();
		List<LinkedHashMap<String,String>>tempComDimLi= new ArrayList<LinkedHashMap<String,String>>();
		List<LinkedHashMap<String,String>>arriLi= new ArrayList<LinkedHashMap<String,String>>();
		for(LinkedHashMap<String, String> rmap : comDimLi){
			// Rows with pid "-1" are tree roots, not real dimensions, and are skipped.
			if(rmap.get("pid").equals("-1")){
				continue;
			}
			dim_id = rmap.get("dim_id");
			// Dimension "0" rows are set aside so they end up after all other dimensions. In
			// dimRowMap a later row with the same dim_id replaces the earlier one but keeps its
			// position. Example: rows with dims 3, 0, 3 (another granularity), 5 give comDimLi 3,
			// 3, 5, 0 and relateDimLi dims 3 (second row's gran_id) and 5.
			if(dim_id.equals("0")){
				arriLi.add(rmap);
			}else{
				tempComDimLi.add(rmap);
				dimRowMap.put(dim_id, rmap);
			}
		}
		LinkedHashMap<String, String> relatemap = null;
		for(String dimkey : dimRowMap.keySet()){
			LinkedHashMap<String, String> nmap = new LinkedHashMap<String,String>();
			relatemap = (LinkedHashMap<String, String>) dimRowMap.get(dimkey);
			nmap.put("dim_id", relatemap.get("dim_id"));
			nmap.put("gran_id", relatemap.get("gran_id"));
			relateDimLi.add(nmap);
		}
		// The caller's list is changed in place, so the caller sees the new order without a return
		// value.
		comDimLi.clear();
		comDimLi.addAll(tempComDimLi);
		comDimLi.addAll(arriLi);
		dimRowMap = null;
		relatemap = null;
		tempComDimLi = null;
		arriLi = null;
	}
	
	
	/***
	 * 组装表头，总的sql点查询字段部分，group by 部分
	 */
	private static void assemblySumSqlTitle(LinkedHashMap<String, String> titlemap,
			Map<String, String> sqlmap, List<LinkedHashMap<String, String>> comDimLi,LinkedHashMap<String, List<LinkedHashMap<String, String>>> tablemap) {
		// Builds the outer SELECT list, the GROUP BY list and the titles. Titles are keyed by
		// lowercased column names.
		String fldsql="SELECT ";
		String groupsql=" GROUP BY ";
		String dim_id="";
		String fld="";
		String gran_nm="";
		String idxnm = "";
		for(LinkedHashMap<String,String> rmap : comDimLi){
			dim_id=rmap.get("dim_id");
			fld = rmap.get("cd_field").toLowerCase();
			gran_nm=rmap.get("gran_nm");
			fldsql+=fld+",";
			groupsql+=fld+",";
			titlemap.put(fld, gran_nm);
			// A name column is added only for dimensions other than "0" and time, the same rule
			// assemblyIndexSelectFld uses. This keeps the outer columns aligned with each branch.
			if(!dim_id.equals("0") && !dim_id.equals(StaticDefine.TimeDimId)){
				fld = rmap.get("nm_field").toLowerCase();
				fldsql+=fld+",";
				groupsql+=fld+",";
				titlemap.put(fld, gran_nm+StaticDefine.fieldNm);
			}
		}
		List<LinkedHashMap<String, String>> idxLi = null;
		for(String tab : tablemap.keySet()){
			idxLi = tablemap.get(tab);
			for(LinkedHashMap<String, String> imap : idxLi){
				// Value columns are named STARTVALUECOL plus the index id and visited in tablemap
				// order. Each one is summed and aliased to its own name.
				fld =StaticDefine.STARTVALUECOL+imap.get("index_id");
				fld = fld.toLowerCase();
				fldsql += "SUM(" +fld+") "+fld+",";
				idxnm = imap.get("index_nm");
				if(!StringUtil.isNull(imap.get("uom_nm"))){
					idxnm +="("+imap.get("uom_nm") + ")";
				}
				titlemap.put(fld, idxnm);
			}
		}
		sqlmap.put("fldsql", StringUtil.mySubstr(fldsql, 0, 1)); 
		sqlmap.put("groupsql", StringUtil.mySubstr(groupsql, 0, 1)); 
	}

	
	/***
	 * 组装指标表查询字段(带上维度字段)
	 * @param tabePrefix 指标表别名
	 * @param comDimLi 公共维度
	 */
	private static String assemblyIndexSelectFld(String tabePrefix, List<LinkedHashMap<String, String>> comDimLi) {
		// Starts each branch's dimension columns. Dimension "0" reads its code from the index
		// table alias, and every other dimension reads from its joined table TBD<dim_id>.
		String fldSql ="SELECT DISTINCT ";
		String dimtab = "";
		String dim_id="";
		String fld="";
		for(LinkedHashMap<String, String> rmap : comDimLi){
			dim_id=rmap.get("dim_id");
			dimtab="TBD"+dim_id+".";
			fld=rmap.get("cd_field");
			if(dim_id.equals("0")){
				fldSql +=tabePrefix+"."+fld + ",";
			}else{
				fldSql +=dimtab+fld + ",";
			}
			if(!dim_id.equals("0") && !dim_id.equals(StaticDefine.TimeDimId)){
				fldSql +=dimtab+rmap.get("nm_field") + ",";
			}
		}
		return fldSql;
	}
	
	/**
	 * The index id is prefixed with STARTVALUECOL to form the column name passed to the DAO, the
	 * same naming that assemblySumSqlTitle gives the summed columns.
	 */
	public static String getTableCellVal(String sql,String conds,String idxid,String sumtype){
		return dao.getCellVal(sql, conds, StaticDefine.STARTVALUECOL+idxid, sumtype);
	}
	
	/**
	 * 保存报表设置信息，并生成保存报表模版
	 * 保存报表大类，数据填报类或者浏览类，id 
	 * newflds : 新字段，在报表提交时候，按照这些字段在静态表中反向创建相应的字段
	 * rmap :其他相关参数信息
	 * @return 返回保存的报表Id
	 */
	public static String saveIndexReport(String userid,String reporttype,String id,String name,String setting,String html,String uihtml,String dataSet,
			String newflds,String temphtml,String dataConds,Map<String,String>rmap){
		// An empty name becomes a timestamp such as 20240101120000. Otherwise special characters
		// are stripped before saving.
		if(StringUtil.isNull(name)){
			name = DateUtil.getCurrentDate1("yyyyMMddHHmmss");
		}else{
			name = StringUtil.delSpecialStr(name,null,"");
		}
		String reportid = dao.saveIndexReport(userid,reporttype,id,name,setting,html,dataSet,dataConds,rmap);
		/*
		 * 采集报表：按setting中的basetab/basetabid新增字段，
		 * 新建报表时登记模版信息，并生成模版文件
		 */	
		if(reporttype.equals("1")){
			// For collection reports, new fields, template registration and file writing happen
			// only when newflds is not empty.
			if(!StringUtil.isNull(newflds)){
				List<Map<String,String>>fldLi = JsonUtil.Json2List0(newflds);
				Map<String,String>pmap = JsonUtil.parseJSON2Map1(setting);
				String tabid = pmap.get("basetabid");
				String basetab = pmap.get("basetab");
				String count = dbi.addNewField(basetab, fldLi);
				// Field definitions are registered in the base table metadata only when
				// addNewField returns "1".
				if(count.equals("1")){
					BaseTab_Service bs = new BaseTab_Service();
					//将白名单中的属性复制到mapping字段中
					List<String>neetCols= Arrays.asList(StaticDefine.mappingWhileList);
					for(Map<String,String>fmap : fldLi){
						// mapping holds the whitelisted attributes of the field serialized as a
						// JSON string.
						fmap.put("mapping", JsonUtil.mapToString(ListMapUtil.copyMap(neetCols, fmap)));
					}
					bs.addFieldsByFieldList(fldLi,tabid);
				}
				String fileName = pmap.get("reportnm")+".jsp";
				String path = StaticDefine.padTemplatePath+pmap.get("basetabid")+"/";
				// Both the per-table folder and the final file must resolve under the template
				// root. A basetabid such as "../x" throws before anything is registered or
				// written.
				if(!isInsideFolder(StaticDefine.padTemplatePath, path) || !isInsideFolder(path, path + fileName)){
					throw new IllegalArgumentException("invalid report template path");
				}
				// Template info is registered only for a newly created report. Edits just rewrite
				// the file.
				if(pmap.get("reportnew").equals("1")){
					GR_TemplateService.registrTempInfo(pmap.get("basetabid"), fileName, pmap.get("bsgradeid"));
				}
				
				String filestr = FileUtil.readFile(StaticDefine.padTemplatePath + StaticDefine.templateFile);
				// The shared base template's placeholder is replaced by the escaped form HTML.
				filestr = filestr.replace(StaticDefine.templateTemporary, escapeJspSyntax(temphtml));
				
				FileUtil.localMkdir(path);
				fileName=path + fileName;
				// Any existing file is deleted before the new content is written.
				if(FileUtil.fileExists(fileName)){
					FileUtil.delFileByName(fileName);
				}
				FileUtil.writeFile(fileName, filestr, PlatformPar.charset);
			}
		}else{
			
			// Browse reports use uihtml and write the file under templatePath, named after the
			// saved report id.
			String filestr = FileUtil.readFile(StaticDefine.templatePath + StaticDefine.templateFile);
			filestr = filestr.replace(StaticDefine.templateTemporary, escapeJspSyntax(uihtml));
			
			String fileName = StaticDefine.templatePath+reportid+".jsp";
			if(FileUtil.fileExists(fileName)){
				FileUtil.delFileByName(fileName );
			}
			FileUtil.writeFile(fileName, filestr, PlatformPar.charset);
		}
		return reportid;
	}
	
	/**
	 * Canonical paths resolve ".." and links before comparing. The separator is appended so that
	 * base "/a/b" does not accept "/a/bc/x". Any IOException counts as outside.
	 */
	private static boolean isInsideFolder(String base, String file){
		try {
			String basePath = new File(base).getCanonicalPath();
			String filePath = new File(file).getCanonicalPath();
			return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Turns JSP scriptlet, expression-language and action openers into HTML entities so the text
	 * stays literal in the generated JSP. For example, "<%=x%>" becomes "&lt;%=x%&gt;" and null is
	 * returned unchanged.
	 */
	private static String escapeJspSyntax(String s){
		if(s == null){
			return s;
		}
		return s.replace("<%", "&lt;%").replace("%>", "%&gt;").replace("${", "&#36;{")
				.replace("#{", "&#35;{").replace("<jsp:", "&lt;jsp:");
	}
	
	/**
	 * 删除非主属性字段
	 * @param tableid
	 * @param tablename
	 * @param fields
	 * @return
	 */
	public static String delbasetabField(String tableid,String tablename,String fields){
		// Drops the columns from the physical table, then deletes their definitions from the base
		// table metadata. It returns "1" whatever those calls do.
		List<String>fldli = JsonUtil.Json2List(fields);
		dbi.deleteTableFields(tablename, fldli);//删除业务数据库实体表中的字段
		BaseTab_Service.deleteBaseFieldByBatch(fldli, tableid);//删除基础表的字段定义信息
		return "1";
	}
	
	public static LinkedHashMap<String, String> getIndexReport(String id){
		return dao.getIndexReport(id);
	}
	
	
	public static String delIndexReport(String id){
		return dao.deleteIndexReport(id);
	}

	/**获取指标报表的值 ,根据reportid定位
	 * repor_data_set 报表数据集
	 * show_sql 取值用的查询sql
	 * @param id
	 * @return
	 */
	public static String getIndexReportData(String id){
		// The data set is a JSON list of rows, and each cell has a field plus either a literal val
		// or an idxid with conds and sumtype. An index cell runs the stored show_sql through
		// getTableCellVal. An empty string is returned when the data set or the SQL is missing.
		String str = "";
		LinkedHashMap<String, String> rmap = dao.getIndexReportInfo(id);
		String dataSet = rmap.get("repor_data_set");
		String sql = rmap.get("show_sql");
		if(StringUtil.isNull(dataSet) || StringUtil.isNull(sql)){
			return str;
		}
		List<List<LinkedHashMap<String,String>>> datasetLi = JsonUtil.Json2List3(dataSet);
		List<LinkedHashMap<String,String>> dataLi = new ArrayList<LinkedHashMap<String,String>>();
		String field="";
		String cellval="";
		
		String idxid ="";
		String conds ="";
		String sumtype ="";
		for(List<LinkedHashMap<String,String>> rowLi : datasetLi){
			LinkedHashMap<String,String> rowmap = new LinkedHashMap<String,String>();
			for(LinkedHashMap<String, String> cellmap : rowLi){
				field = cellmap.get("field");
				if(cellmap.containsKey("val")){
					cellval = cellmap.get("val");
				}else if(cellmap.containsKey("idxid")){
					idxid = cellmap.get("idxid");
					conds = cellmap.get("conds");
					sumtype = cellmap.get("sumtype");
					cellval = getTableCellVal(sql,conds,idxid,sumtype);
				}
				rowmap.put(field, cellval);
			}
			dataLi.add(rowmap);
		}	
		if(!StringUtil.isNull(dataLi)){
			str = JsonUtil.listToString(dataLi);
		}
		rmap = null;
		datasetLi = null;
		dataLi = null;
		return str;
	}
	/**
	 * Errors while loading or rendering are printed, and an empty string is returned.
	 */
	public static String getIdxAuthTree(String dtreeName) {
		String dTree = "";
		DTree createTree =new DTree();
		try {
			List<LinkedHashMap<String, String>> dtreeList = dao.getIndexAuth();
			dTree = createTree.getDtreeStr1(dtreeName, "分类指标集", dtreeList);
		
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		return dTree;
	}
	public static String getIdxAuthTreeByRoleId(String dtreeName,String roleId,String typeid) {

		String dTree = "";
		DTree createTree =new DTree();
		try {
			List<LinkedHashMap<String, String>> dtreeList = dao.getIndexByRoleId(roleId,typeid);
			dTree = createTree.getDtreeStr1(dtreeName, "分类指标集", dtreeList);
		
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		return dTree;
	}
	public static String getIdxReportByUserId(String userid){
		List<LinkedHashMap<String, String>> dtreeList = dao.getReportByUserId(userid);
		// Groups reports by their type column, with 0 for browse reports and 1 for collection
		// reports.
		String groupcol="{0:'浏览报表',1:'采集报表'}";
		Map<String,String>gmap = JsonUtil.parseJSON2Map1(groupcol);
		return EUITree.grtEUITreeStr("type", gmap, dtreeList);
	}
	/**
	 * Runs sample calls by hand. The earlier results are overwritten, so only the report data for
	 * id "3184" is printed.
	 */
	public static void main(String[] args) {
		String str = singleIdxView("5", "1", "50", true);
		str="2,3,4";
		str=getIndexReportData("3184");
		System.out.println(str);
	}
}
