package cn.com.valleDex.manage.sqlDefine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class AbstractSql {
	/**
	 * 查询表结构sql 返回的 字段必须是以下   列名必须一致 COLUMN_NAME,COMMENTS,DATA_LENGTH,DATA_TYPE
	 * 注意 如果是oracle数据库过来的 最后必须加上 order by COLUMN_ID
	 * @return 返回 表结构的 sql
	 */
	public abstract String getTbInfoSql();
	/**
	 * 获取 表注释 sql
	 * @param  Tbname 表名
	 * @return 返回 取表注释的 sql 返回的 列名是 COMMENTS
	 */
	public abstract String getTabCommentByName(String Tbname);
	/**
	 * 获取 基本表 树形sql 
	 * @return 返回 取基本表树形的sql 返回的列名id,text是必须的
	 */
	public abstract String getAllBasTreeData();
	
	/**
	 * 获取所有的基本字段信息的sql 
	 * @return 返回 sql 查询所有基本字段的信息
	 */
	public abstract String getAllBaseColData();
	
	/**
	 * 传入 起始id 和结束id 过滤行sql 或者 结束sql
	 * @param beginid 起始id 排除的
	 * @param endid 结束id 包括在内
	 * @return 返回 分页查询的 sql
	 */
	public abstract String getPaginateDatasql(int beginid,int endid,String searchsql,String ordersql,String tablename);
	
	/**
	 * 获取创键基本字段建表语句块
	 * @param coldata 字段信息
	 * @param tabname 表名
	 * @param tabComment 表注释
	 * @return 返回 建表的 sql 语句
	 */
	public abstract List<String> getCreateTableDataSql(ArrayList<LinkedHashMap<String, String>> coldata,String tabname,String tabComment);
	
	/**
	 * 获取  增加基本字段sql 
	 * @param colMap 字段信息集合
	 * @param tabname 表名
	 * @return 返回 增加字段的 sql 语句
	 */
	public abstract List<String> alterTabDataColSql(LinkedHashMap<String, Object> colMap,String tabname);
	
	/**
	 * 获取  删除基本字段sql 
	 * @param colname 字段名英文简称
	 * @param tabname 表名
	 * @return 返回 删除字段的 sql
	 */
	public abstract String  delTabDataColSql(String colname,String tabname);
	
	/**
	 * 获取 更新 注释语句块
	 * @param  tabComment为表注释 tabname表名
	 * @return 返回 更新表注释的 sql
	 */
	public abstract String  updateTabComment(String tabComment,String tabname);
	/**
	 * 获取 字段类型
	 * @param  colType 字段类型
	 */	
	 public abstract String getColType(String colType);
	
	/**
	 * 映射 字段类型
	 * @param  colType 字段类型
	 */
	 public abstract String reflectColType(String colType);

	/**
	 * 获取 基本字段列表
	 */
	public abstract List<LinkedHashMap<String, String>> getBasecolList();
	/**
	 * 表名验证
	 * @param sqlStr
	 * @return
	 */
	public abstract String getValidateSql(String sqlStr);
	
	public abstract String getIndexDefTreeSource(String indexnm);
	
	/**
	 * 返回统计总行数的sql
	 * @param tablename 表名或子查询
	 * @param searchsql 查询条件
	 * @return
	 */
	public String getTabCount(String tablename,String searchsql){
		return "select count(*) as total from (" + tablename+") " + searchsql;
		
	}
}
