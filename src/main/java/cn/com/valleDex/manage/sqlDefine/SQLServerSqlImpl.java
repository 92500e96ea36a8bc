/*
 * Stands in as the SQL Server branch of AbstractSql, which SqlFactory returns when
 * PlatformPar.appDb is "2". Every override here returns null, apart from getPaginateDatasql, so
 * callers on this database get no statement text from these methods. getTabCount, inherited
 * unchanged from AbstractSql, is the one method that still yields real SQL.
 */
package cn.com.valleDex.manage.sqlDefine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * sqlServer 实现类
 */
public class SQLServerSqlImpl extends AbstractSql{

	@Override
	public String getTbInfoSql() {
		
		return null;
	}

	@Override
	public String getPaginateDatasql(int beginid, int endid, String searchsql,
			String ordersql, String tablename) {
        // Returns the fixed text "22" for any paging bounds, filter, order or table name; none of
        // the arguments are read.
        return "22";
	}

	@Override
	public List<String> getCreateTableDataSql(
			ArrayList<LinkedHashMap<String, String>> coldata, String tabname,
			String tabComment) {
		
		return null;
	}

	@Override
	public List<LinkedHashMap<String, String>> getBasecolList() {
		
		return null;
	}

	@Override
	public String getColType(String colType) {
		
		return null;
	}

	@Override
	public String reflectColType(String colType) {
		
		return null;
	}

	@Override
	public List<String> alterTabDataColSql(LinkedHashMap<String, Object> colMap, String tabname) {
		
		return null;
	}

	@Override
	public String delTabDataColSql(String colname, String tabname) {
		
		return null;
	}

	@Override
	public String updateTabComment(String tabComment, String tabname) {
		
		return null;
	}

	@Override
	public String getAllBasTreeData() {
		
		return null;
	}

	@Override
	public String getAllBaseColData() {
		
		return null;
	}

	@Override
	public String getTabCommentByName(String Tbname) {
		
		return null;
	}

	@Override
	public String getValidateSql(String sqlStr) {
		
		return null;
	}

	@Override
	public String getIndexDefTreeSource(String indexnm) {
		
		return null;
	}

}
