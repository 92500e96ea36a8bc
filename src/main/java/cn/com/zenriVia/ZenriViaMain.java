/*
 * Runs configured ETL steps that fill columns of a target table for one period. executeETL reads
 * the configuration rows for a target table and category through the DAO and handles them in list
 * order. A row with a formula recomputes a value for every target row of the period from other
 * columns of that same row. A row without a formula copies values from a source query, optionally
 * matched to existing target rows by column equalities. Both paths build positional parameter
 * maps, values first and key columns after, and pass the batch with the insert and update
 * statements from getUpdateSql to the shared database accessor.
 */
package cn.com.zenriVia;

import cn.com.brisarex.math.CalcuUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.zenriVia.dao.ZenriViaDao;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ZenriViaMain {
	/**
	 * Shared by all calls; its getEtlSetting supplies the configuration maps whose keys, such as
	 * aim_tab, aim_fld, aim_pks and source_sql, are read below.
	 */
	private static ZenriViaDao ged = new ZenriViaDao();
	/**
	 * Every read and write goes through this one accessor. Result rows are looked up below by
	 * lower-cased column names, so the maps it returns are expected to use lower-case keys.
	 */
	private final static DBAccessInterface dba = DBAUtil.getDBA();
	public static void main(String[] args) {
		 // Runs one fixed target table for one period, with an empty category.
		 executeETL("BASE_G_HGDP_CS_163","", "201903");
	}
	
	/**
	 * 执行etl过程
	 * @param aim_Tabel 目标表名
	 * @param cate_Type 类型
	 * @param period_cd 期间
	 */
	public static void executeETL(String aim_Tabel,String cate_Type,String period_cd){
		//读取etl配置记录，根据aim_exp是否为空进行分支处理
		ArrayList<LinkedHashMap<String, String>> paramLi = ged.getEtlSetting(aim_Tabel,cate_Type);
		// With no configuration rows, nothing is read or written.
		if(StringUtil.isNull(paramLi)){
			return ;
		}
		//循环执行全部条件
		for(int i = 0;i<paramLi.size();i++){
			LinkedHashMap<String, String> paramMap = paramLi.get(i);
			String aim_exp = paramMap.get("aim_exp");			
			// The branch is chosen per configuration row, so one target table can mix formula
			// steps and source steps, run in the order the configuration list gives.
			if(!StringUtil.isNull(aim_exp)){//aim_exp 不为空：按表达式计算目标表数据并更新到目标字段
				executeETLByInner(paramMap,period_cd);
			}else{//aim_exp 为空：从源SQL取数更新到目标表
				executeETLBySource(paramMap,period_cd);
			}
		}
	}

	/**
	 * 按表达式计算目标表中每行的指标值，并更新到目标字段中。
	 * @param paramMap etl配置，其中aim_exp内容如：[BASE_G_HGDP_CS_101]*0.0004+[BASE_G_HGDP_CS_103]*0.0003+[BASE_G_HGDP_CS_138]*0.0002+[BASE_G_HGDP_CS_108]*0.0001
	 * @param period_cd 期间
	 */
	private static void executeETLByInner(LinkedHashMap<String, String> paramMap,String period_cd) {
		//目标固定参数
		String aim_exp = paramMap.get("aim_exp");//汇表公式
		String aim_fld =paramMap.get("aim_fld");//目标字段
		String aim_tab =paramMap.get("aim_tab");//目标表名
		String aim_pks =paramMap.get("aim_pks");//唯一码
		String expr_decimal =paramMap.get("expr_decimal");//小数点位数
		
		// Key column names are used both to read each row's key values and, through getUpdateSql,
		// to build the insert column list and the WHERE clause.
		String[] pk_arr = aim_pks.split(",");
		//1 取目标表中指定期间的记录，按aim_exp 中的字段计算并更新目标表
		String sql = new StringBuilder(" select * from ").append(aim_tab).append(" where period_cd=?").toString();
		Map<Integer,String> pmap = new LinkedHashMap<Integer,String>();
		if(!StringUtil.isNull(period_cd)){
			pmap.put(1, period_cd);
		}else{
			pmap = null;
		}
		ArrayList<LinkedHashMap<String, String>> aimLi = dba.get_ArrayLinkedList1(sql, pmap, 4);
			
		if(aim_exp!="" && aim_exp != null){
			List<Map<Integer,String>> pli = new ArrayList<Map<Integer,String>>();
			//2 循环更新记录到指标表里
			for (int i = 0; i<aimLi.size(); i++) {
				String exprval = getExpVal(aim_exp, aimLi.get(i),expr_decimal);
				Map<Integer,String> pmap1 = new LinkedHashMap<Integer,String>();
				// Only index 1 carries a computed value, so aim_fld must name a single column
				// here, because getUpdateSql emits one ? per field before the keys and the key
				// values start at index 2.
				pmap1.put(1, exprval);
				for(int j=0;j<pk_arr.length;j++){
					// Key values come from the target row itself, so the computed value is written
					// back to the row it was computed from.
					pmap1.put(2+j, aimLi.get(i).get(pk_arr[j].toLowerCase()));
				}
				pli.add(pmap1);
			}
			//执行insert和update的执行方法
			Map<String, String> sqlMap = getUpdateSql(aim_pks, aim_fld, aim_tab);
			String insert_sql = sqlMap.get("insert");
			String update_sql = sqlMap.get("update");
			// Both statements take the same map, which works because getUpdateSql lists the fields
			// before the keys in each of them.
			dba.executeInsertUpdates(insert_sql, update_sql, pli);
		}
	}

	/**
	 * 将表达式中的[字段]替换为指标数据中的值后计算表达式
	 * @param aim_exp 表达式，可能是：[BASE_G_HGDP_CS_101]*0.0004+[BASE_G_HGDP_CS_103]*0.0003+[BASE_G_HGDP_CS_138]*0.0002+[BASE_G_HGDP_CS_108]*0.0001
	 * @param aimMap 指标数据
	 * @param expr_decimal 小数位数
	 * @return 计算值
	 */
	private static String getExpVal(String aim_exp,LinkedHashMap<String, String> aimMap,String expr_decimal) {
		String exprval = "";
		// Each pass replaces the first bracketed name and searches again from the start, so the
		// loop ends once no [ remains. Names are looked up lower-cased, and a missing or empty
		// value becomes 0. For example, [A]*0.5+[B] with a=10 and b absent becomes 10*0.5+0 before
		// evaluation.
		for(int m= aim_exp.indexOf("["); m >=0; m = aim_exp.indexOf("[")){
			int n = aim_exp.indexOf("]");
			String startStr = aim_exp.substring(0, m);
			String subComm = aim_exp.substring(m+1, n);
			String endStr = aim_exp.substring(n+1, aim_exp.length());
			/*配置中细目如果写的是真实字段，此处是否需要对字段进行验证，否则写后台也无法正常使用，字段的取值是否忽略大小写？
			 * 为了应目标字段的忽略大小写，添加此参数
			 * */
			String indexVal=aimMap.get(subComm.toLowerCase());
			if(StringUtil.isNull(indexVal)){
				subComm = "0";
			}else{
				subComm = indexVal;
			}
			aim_exp = new StringBuilder(startStr).append(subComm).append(endStr).toString();
		}
		exprval = CalcuUtil.calcuExpress(aim_exp);
		// expr_decimal must be an integer string, because parseInt throws NumberFormatException
		// otherwise.
		exprval = StringUtil.getFormat0(exprval, Integer.parseInt(expr_decimal));//保留expr_decimal位小数
		return exprval;
	}


	/**
	 * 将所有值归纳到一大循环内，判断并更新此值到具体指标中。
	 * @param paramMap etl配置中取得的一条记录
	 * @param period_cd 期间
	 */
	private static void executeETLBySource(LinkedHashMap<String, String> paramMap,String period_cd) {
		//源表 固定参数
		String source_sql =paramMap.get("source_sql");//取源数据的sql
		
		Map<Integer,String> pmap = new LinkedHashMap<Integer,String>();
		if(!StringUtil.isNull(period_cd)){
			pmap.put(1, period_cd);
		}else{
			pmap = null;
		}
		// source_sql is expected to take the period as its first parameter when a period is given.
		ArrayList<LinkedHashMap<String, String>> sourceLi = dba.get_ArrayLinkedList1(source_sql, pmap, 4);
		
		
		//目标固定参数
		ArrayList<LinkedHashMap<String, String>> aimLi = null;
		String mapping_cond =paramMap.get("mapping_cond");//用于大循环更新目标指标   
		// Target rows are loaded only when a mapping condition exists. Otherwise aimLi stays null
		// and each source row writes to the key given by its own columns.
		if(!StringUtil.isNull(mapping_cond)){
			aimLi = getAimData(paramMap,period_cd);
		}
		// Each entry has the form targetColumn=sourceColumn, the way getPmapByMappingCond and
		// getColumnsByMappingCond split it.
		String[] mapping_arr = mapping_cond == null ? new String[0] : mapping_cond.split(",");
		
		String source_fld =paramMap.get("source_fld");
		String aim_fld    =paramMap.get("aim_fld");
		String aim_tab =paramMap.get("aim_tab");
		String aim_pks =paramMap.get("aim_pks");
		String[] pk_arr = aim_pks.split(",");
		List<Map<Integer, String>> pli = new ArrayList<Map<Integer,String>>();
		//循环遍历源表
		for(int i = 0; i<sourceLi.size(); i++){
			Map<Integer, String> pmap2 = new LinkedHashMap<Integer,String>();
			LinkedHashMap<String, String> sourceMap = sourceLi.get(i);
			if(StringUtil.isNull(aimLi)){
				String[] source_arr =source_fld.split(",");
				for(int j=0; j<source_arr.length;j++){
					// The parameter order matches getUpdateSql, so source_fld must list as many
					// columns as aim_fld, position by position. With source_fld v1,v2 and keys
					// period_cd,id, the map is {1:v1, 2:v2, 3:period_cd, 4:id}, all read from the
					// source row.
					pmap2.put(j+1, sourceMap.get(source_arr[j].toLowerCase()));
				}
				for(int j=0; j<pk_arr.length ;j++){
					pmap2.put(1+j+source_arr.length, sourceMap.get(pk_arr[j].toLowerCase()));
				}
			}else{  //有映射条件时，循环目标表，按条件匹配后依次填充进目标中去  
				  // Yields an empty map when no target row matches, and that map is left out of
				  // the batch.
				  pmap2 = getPmapByMappingCond( aimLi,mapping_arr, sourceMap,source_fld,aim_pks);
			}
			if(!pmap2.isEmpty()){
				pli.add(pmap2);
			}
		}
		//执行插入或者更新
		Map<String, String> sqlMap = getUpdateSql(aim_pks, aim_fld, aim_tab);
		String insert_sql = sqlMap.get("insert");
		String update_sql = sqlMap.get("update");
		dba.executeInsertUpdates(insert_sql, update_sql, pli);
	}


	/**
	 * Target rows decide whether to emit and give the key values; the field values come from the
	 * source row. With several matches the last matched target row is kept.
	 */
	private static Map<Integer, String> getPmapByMappingCond(
			ArrayList<LinkedHashMap<String, String>> aimLi,String[] mapping_arr, LinkedHashMap<String, String> sourceMap,String source_fld,String aim_pks) {
		String[] pk_arr = aim_pks.split(",");
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		boolean res;
		//逻辑处理
		for(int i= 0;i<aimLi.size();i++){
			LinkedHashMap<String, String> aimMap = aimLi.get(i);
			res = true;//假定改行满足更新条件。
			for(int k=0; k < mapping_arr.length; k++){
				String cond =mapping_arr[k];
				// The part left of = is the target column and the part right of it is the source
				// column. For example, area=area_cd requires the source's area_cd to equal the
				// target's area. Because equals is called on the source value, that column must be
				// present and non-null in each source row. One failed condition is enough to
				// reject the target row.
				if(!sourceMap.get(cond.split("=")[1].toLowerCase()).equals(aimMap.get(cond.split("=")[0].toLowerCase()))){
					res = false; //表示此行不满足所有更新条件
				}
			}
			if(res){ //表示全部相等(同时满足全部的条件)
				//拼接更新及对应pmap参数
				String[] source_arr =source_fld.split(",");
				for(int j=0; j<source_arr.length;j++){
					pmap.put(j+1, sourceMap.get(source_arr[j].toLowerCase()));
				}
				for(int j=0; j<pk_arr.length ;j++){
					// Key values come from the matched target row and not from the source, so
					// source rows need not carry the key columns.
					pmap.put(1+j+source_arr.length, aimMap.get(pk_arr[j].toLowerCase()));
				}
			}
		}
		return pmap;
	}


	/**
	 * 按条件执行更新合并后的指标字段
	 * @param aimFild 目标字段
	 * @param sourceFld 源数据字段
	 * @param aim_pks 目标主键字段
	 * @param aim_tab 目标表名称
	 * @param sourceMap 源数据
	 */
	private static void executeUpdateAimFld(String aimFild, String sourceFld,String aim_pks, String aim_tab,LinkedHashMap<String, String> sourceMap) {
		String[] column_arr = aim_pks.split(",");
		String pkMarks="",pkCond="";
		String source_val = sourceMap.get(sourceFld.toLowerCase()) ;//改值需要填充到目标字段中去
		Map<Integer,String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1,source_val);//第一个参数就是目标值
		for(int i=0; i< column_arr.length; i++ ){
			if(i>0){
				pkMarks = new StringBuilder(pkMarks).append(",").toString();
				pkCond = new StringBuilder(pkCond).append(" and ").toString();
			}
			pkMarks = new StringBuilder(pkMarks).append("?").toString();
			pkCond = new StringBuilder(pkCond).append(column_arr[i]).append("=?").toString();
			pmap.put(2+i, sourceMap.get(column_arr[i].toLowerCase()));
		}
		String insert_sql =new StringBuilder("insert into ").append(aim_tab).append("(").append(aimFild).append(",").append(aim_pks).append(" ) values (?,")
				.append(pkMarks).append(")").toString();
		String update_sql =new StringBuilder("update ").append(aim_tab).append(" set ").append(aimFild).append("=? where ")
				.append(pkCond).toString();
		//先执行插入，如果插入失败，则执行更新
		int res = dba.executeUpdate(insert_sql, pmap);
		if(res<1){
			dba.executeUpdate(update_sql, pmap);
		}
	}

	private static ArrayList<LinkedHashMap<String, String>> getAimData(
			LinkedHashMap<String, String> paramMap,String period_cd) {
		String aim_tab =paramMap.get("aim_tab");
		String mapping_cond =paramMap.get("mapping_cond");//用于大循环更新目标指标   
		String aim_pks =paramMap.get("aim_pks");
		String aim_columns = getColumnsByMappingCond(mapping_cond,0);
		// Selects the key columns plus the target side of each mapping entry. For keys
		// period_cd,id and mapping area=area_cd, this queries period_cd,id,area from aim_tab for
		// the period, which is all that getPmapByMappingCond reads from a target row.
		aim_columns = new StringBuilder(aim_pks).append(",").append(aim_columns).toString();
		//取得目标表中所有的数据，做为对比
		String sql = new StringBuilder(" select ").append(aim_columns).append(" from ").append(aim_tab).append(" where period_cd=?").toString();
		Map<Integer,String> pmap = new LinkedHashMap<Integer,String>();
		if(!StringUtil.isNull(period_cd)){
			pmap.put(1, period_cd);
		}else{
			pmap = null;
		}
		return dba.get_ArrayLinkedList1(sql, pmap, 4);
	}

	private static String getColumnsByMappingCond(String mapping_cond, int index) {
		String columns = "";
		String[] conds = mapping_cond.split(",");
		for (int i = 0; i < conds.length; i++) {
			if(i>0){
				columns = new StringBuilder(columns).append(",").toString();
			}
			// Index 0 takes the part before each = and index 1 the part after it; the names are
			// joined with commas and no spaces.
			columns = new StringBuilder(columns).append(conds[i].split("=")[index]).toString();
		}
		return columns;
	}

	/**
	 * 取得insert和update的sql
	 * @param aim_pks 唯一码
	 * @param aim_fld 目标字段们
	 * @param aim_tab 目标表名
	 * @return 以"insert"和"update"为键的sql
	 */
	private static Map<String,String> getUpdateSql(String aim_pks,String aim_fld,String aim_tab ){
		//拼接更新SQL语句,更新目标表中的数据，此处需要特别注意，如果目标表无此数据，即更新失败后，可以切换为插入
		Map<String,String> sqlMap = new LinkedHashMap<String, String>();
		String[] pk_arr = aim_pks.split(",");
		String[] aim_arr = aim_fld.split(",");
		String insert_sql = "";
		String update_sql = "";
		for(int i=0; i<aim_arr.length;i++){
			if(i>0){
				insert_sql =new StringBuilder(insert_sql).append(",").toString();
				update_sql =new StringBuilder(update_sql).append(" , ").toString(); 
			}
			insert_sql =new StringBuilder(insert_sql).append("?").toString();
			update_sql =new StringBuilder(update_sql).append(aim_arr[i]).append("=?").toString();
		}
		//pk_fid=? and id_fid=?
		String pkFileds = "";
		if(!StringUtil.isNull(insert_sql)){
			insert_sql =new StringBuilder(insert_sql).append(",").toString();
		}
		for(int j=0;j<pk_arr.length;j++){
			if(j>0){
				insert_sql =new StringBuilder(insert_sql).append(",").toString();
				pkFileds =new StringBuilder(pkFileds).append(" and ").toString();
			}
			insert_sql =new StringBuilder(insert_sql).append("?").toString();
			pkFileds =new StringBuilder(pkFileds).append(pk_arr[j]).append("=?").toString();
		}
		// For aim_fld a,b, aim_pks period_cd,id and table T, this yields insert into T
		// (a,b,period_cd,id)values(?,?,?,?) and update T set a=? , b=? where period_cd=? and id=?.
		// Both statements bind the same positions, so one parameter map fits either.
		insert_sql =new StringBuilder("insert into ").append(aim_tab).append(" (").append(aim_fld).append(",").append(aim_pks).
				append(")values(").append(insert_sql).append(")").toString();
		update_sql =new StringBuilder("update ").append(aim_tab).append(" set ").append(update_sql).
				append(" where ").append(pkFileds).toString();
		sqlMap.put("insert", insert_sql);
		sqlMap.put("update", update_sql);
		return sqlMap;
	}
}
