/*
 * Loads uploaded rows into target tables and keeps per-table upload model settings, using two
 * database handles: comdba runs the statements built by the AbstractOutDataSql held in aods
 * against target tables, while dba supplies stored SQL by numeric id and holds SYS_OUTDATA_UPLOAD.
 * uploadFileData optionally runs the delete statement first, then either inserts row by row,
 * updating when an insert fails, or sends one batch insert. Queries that splice a table name into
 * stored SQL first check, through getColumnsByTableName, that the table has columns.
 */
package cn.com.garlalia.upload.dao;

import cn.com.brisarex.sysdb.util.DBAH2Util;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.garlalia.sqlbussiness.AbstractOutDataSql;
import cn.com.garlalia.sqlbussiness.GetOutDataSQLFactory;

import cn.com.brisarex.string.StringUtil;
import cn.com.garlalia.sqldef.SqlDefinition;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OutDataDao {
	
	/**
	 * Static handles are set once when the class loads and are shared by every OutDataDao
	 * instance.
	 */
	private static DBAH2Util dba = DbaManage.getBba();
	
	private static AbstractOutDataSql aods = GetOutDataSQLFactory.getInstance();
	
	private static DBAccessInterface comdba = DBAUtil.getDBA();
	
	public static int batchNum = 1000;//简单数据批次处理一次性操作数量
	
	/*
	 * 通过静态内部类获取系统库访问实例
	 */
	private static class DbaManage{
		/**
		 * Called during static initialisation of OutDataDao to fill dba.
		 */
		private static DBAH2Util getBba(){
			return DBAH2Util.getInstance();
		}
	}
	
	/*
	 * 上传数据至指定表
	 * return "1" 执行成功，否则返回失败信息
	 */
	public  String uploadFileData(String tableName,String norCOls,String pkCols,
				List<Map<Integer,String>> list,String isUpdate,String isDelete){
		String result = "1";
		// Only the exact string "1" triggers the delete; it runs before any insert, so rows from
		// this upload are never affected by it.
		if(isDelete.equals("1")){//执行删除操作
			String dropSql = aods.deleteTable(tableName);	
			comdba.executeUpdate(dropSql, null);
		}	
		
		// The per-row path can report which row failed; the batch path reports one message for the
		// whole list.
		if(isUpdate.equals("1")){//逐条循环操作
			//先新增，新增失败再执行更新
			result = updateFileData(tableName,norCOls,pkCols,list);
			
		}else{//直接批量新增
			
			result = executeInsertBatch(list,tableName,norCOls,pkCols);
			
		}
		return result;
	}
	

	
	/*
	 * 逐条循环操作数据
	 */
	//先新增，新增失败再执行更新
	public String updateFileData(String tableName,String norCOls,String pkCOls,List<Map<Integer,String>> list ){
		String result = "1";
		String colunmn = norCOls;
		// Key columns are appended after the normal columns; each row map is passed as the
		// statement parameters, so its values must follow that same order.
		if(!StringUtil.isNull(pkCOls)){
			colunmn = norCOls + "," + pkCOls;
		}
		
		int res = -1;
		for(int i=0;i<list.size();i++){
			String sql = aods.insertTableSQL(tableName, colunmn);
			res = comdba.executeUpdate(sql, list.get(i));
			
			// Only a negative result counts as a failed insert; zero does not trigger the update.
			if(res < 0){//新增失败，执行更新
				sql = aods.UpDateTableSQL(tableName, norCOls, pkCOls);//执行更新操作
				res = comdba.executeUpdate(sql, list.get(i));
			}
			
			if(res < 0){
				// The loop keeps going after a failure and overwrites result, so only the last
				// failing index is reported, e.g. rows 2 and 5 failing gives "部分数据上传失败：5".
				result = "部分数据上传失败："+i;
			}

		}
		return result;
	}

	
	/*
	 * 批量插入数据,通过sql构建器生成相关的SQL
	 * 执行批量提交操作
	 */
	private static String executeInsertBatch(List<Map<Integer,String>> list,String tableName,
			 String column,String pkCols) {
		if(!StringUtil.isNull(pkCols)){
			column = column + "," + pkCols;
		}
		String sql = aods.insertTableSQL(tableName, column);
		String result = "1";
		// executeUpdates returns one boolean for the whole list, so a failure cannot be traced to
		// a row here.
		boolean res = comdba.executeUpdates(sql, list);
		
		if(!res){
			result = "数据上传失败!";
		}
		return result;
	}
	

	
	
	/*
	 * 
	 * 综合Dao功能
	 */
	
	/*
     * 获取外接数据表
     */
	public ArrayList<LinkedHashMap<String,String>> getOutDataTableName(){
		String sql = dba.getSystemSqlById(1100);
		return comdba.get_ArrayLinkedList(sql,null);
	}
	
    /*
     * 通过表名获取表字段
     */
	public ArrayList<LinkedHashMap<String,String>> getColumnsByTableName(String tableName){
		String sql = dba.getSystemSqlById(6002);//根据表名获取所有字段
		Map<Integer,String> pmap = new LinkedHashMap<Integer,String>();
		// The table name is bound as parameter 1 of the stored query.
		pmap.put(1, tableName);
		return comdba.get_ArrayLinkedList(sql, pmap);
	}
	
	/*
	 * 根据字段创建一张新的表
	 */
	public int createTable(String tableName,String columns){
		// The builder takes the column list first and the table name second.
		String sql = aods.createTableSQL(columns, tableName);
		
		return comdba.executeUpdate(sql, null);
	}
	
	
	/*
	 * 处理SQL动态语句:将@索引值@替换内容转换等
	 */
	public static String dealSql(String sql,Map<Integer,String> pmap){
		String pval = "";
		int paramsCount = 0;
		if(pmap != null){
			paramsCount = pmap.size();
			
			for(int i = 1;i<=paramsCount;i++){
				pval = pmap.get(i);
				
				sql = sql.replaceAll("@"+i+"@", pval);
				
			}
			return sql;
		}else{
			return sql;
		}
		
	}
	
	/*
	 * 通过表名查询表结构详细信息
	 */
	
	public  ArrayList<LinkedHashMap<String,String>> getTableMessage(String tableName){
		// A missing or column-less table yields an empty list instead of running the spliced
		// query.
		if(!isExistingTable(tableName)){
			return new ArrayList<LinkedHashMap<String,String>>();
		}
		String sql = dba.getSystemSqlById(1103);
		sql = sql.replaceAll("@1@", tableName);
		return comdba.get_ArrayLinkedList(sql, null);	
	}
	
	/*
	 * 外接数据模型参数保存
	 */
	public int saveModelMessage(Map<Integer,String> pmap){
		String sql = " UPDATE SYS_OUTDATA_UPLOAD "
				+"SET DATA_MODEL_NAME=?,DATA_MODEL_DESC=?, DATA_MODEL_ADDRESS=?,START_LINE=?,END_LINE=?,"
		+"FIELD_COLUMN_INDEX=?, DATA_FLAG=?,DATA_UPDATE=? ,DATA_MODEL_ID=?  WHERE SOURCE_TABLE=? AND SOURCE_BASE=?";
		
		// Both statements list their eleven columns in the same order, with SOURCE_TABLE and
		// SOURCE_BASE last, so one pmap with keys 1..11 serves the update and the fallback insert.
		int res = dba.executeUpdate(sql, pmap);
		
		//未更新到记录时执行新增
		if(res<1){
			sql = " INSERT INTO SYS_OUTDATA_UPLOAD "
					+"(DATA_MODEL_NAME,DATA_MODEL_DESC, DATA_MODEL_ADDRESS,START_LINE,END_LINE,FIELD_COLUMN_INDEX,"
					+" DATA_FLAG,DATA_UPDATE,DATA_MODEL_ID,SOURCE_TABLE,SOURCE_BASE)"
					+"  VALUES (?,?,?,?,?,?,?,?,?,?,?)";
			
			res = dba.executeUpdate(sql, pmap);
		}
		
		return res;
	}
	
	/*
	 * 获取目标表数据模型数据地址
	 */
	public String  getModelAdd(String tableName,String tableBase){
		String sql = SqlDefinition.getModelAdd;
		Map<Integer,String> pmap = new LinkedHashMap<Integer,String>();
		pmap.put(1, tableName);
		pmap.put(2, tableBase);
		// Returns the data_model_address column of the matching row.
		return dba.get_String(sql, "data_model_address", pmap);
	}
	
	/*
	 * 获取当前表的数据模型信息
	 */
	public LinkedHashMap<String, String> getModelMessage(String tableName,String tableBase){
		// Column aliases become the keys of the returned row map.
		String sql = " SELECT DATA_MODEL_NAME outModelNameId,DATA_MODEL_DESC outModelDescId,"
				+" START_LINE startLineId,FIELD_COLUMN_INDEX cols, DATA_FLAG isDeleteId,"
				+"DATA_UPDATE isUpdateId  FROM SYS_OUTDATA_UPLOAD WHERE SOURCE_TABLE=? AND SOURCE_BASE=?";
		
		Map<Integer,String> pmap = new LinkedHashMap<Integer,String>();
		pmap.put(1, tableName);
		pmap.put(2, tableBase);
		
		return dba.get_LinkedRow(sql, pmap);
		
	}
	
	/*
	 * 获取目标数据表全部信息
	 */
	public ArrayList<LinkedHashMap<String, String>> getSourceTableData(String tableName){
		if(!isExistingTable(tableName)){
			return new ArrayList<LinkedHashMap<String, String>>();
		}
		String sql = dba.getSystemSqlById(1104);
		sql = sql.replaceAll("@1@", tableName);
		return comdba.get_ArrayLinkedList(sql, null);
	}
	
	
	/*
	 * 判断表名是否为数据库中已存在的表(通过参数化查询表字段)
	 */
	private boolean isExistingTable(String tableName){
		// A null or empty name is rejected without querying.
		if(StringUtil.isNull(tableName)){
			return false;
		}
		ArrayList<LinkedHashMap<String,String>> cols = getColumnsByTableName(tableName);
		// A null or empty column list is treated as a table that does not exist.
		return cols != null && !cols.isEmpty();
	}
	
	public static void main(String[] args) {
		
	}

}
