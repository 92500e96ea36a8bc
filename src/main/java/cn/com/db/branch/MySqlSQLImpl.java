/*
 * Builds MySQL DDL and column-metadata queries from lists of column description maps, under the
 * AbstractDBSQL contract. createNewTable turns each map (name, type code, optional pk, scale,
 * length, init, need) into a column clause. It gathers primary-key columns into one trailing
 * constraint and passes the statements to the inherited appDba helper, reporting "1" or "0" as a
 * string. getTableColInfoLi reads information_schema.COLUMNS for the schema held in DBPar.
 * dropTable issues a single conditional drop.
 */
package cn.com.db.branch;

import cn.com.brisarex.ListMapUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.db.DBPar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MySqlSQLImpl extends AbstractDBSQL{


	/**
	 * 建立数据表结构
	 * @param tabName 数据表名
	 * @param tabComment 数据表中文名
	 * @param colLi 字段信息
	 * @return 0 为失败 ，1 为成功
	 */
	@Override
	public String createNewTable(String tabName, String tabComment, List<Map<String, String>> colLi) {
		// Delegates with detflg false, so no DROP is queued and creating a table that already
		// exists returns the helper's failure result.
		return createNewTable(false,tabName,  tabComment,  colLi);
	}


	@Override
	public String createNewTable(boolean detflg, String tabName, String tabComment, List<Map<String, String>> colLi) {

		// The result stays "0" unless the statements run with a non-negative count.
		String flg = "0";
		if (StringUtil.isNull(tabName)) {// 无数据表则不建表

			return flg;
		}
		// The upper-cased name is what goes into PK_ and what getTableColInfoLi filters on, so
		// both agree.
		tabName = tabName.toUpperCase();
		String sql = "CREATE TABLE "+tabName+" (";
		String pksql = "";
		// The optional DROP is queued ahead of the CREATE so both go through one
		// executeUpdatesByTran call in that order.
		List<String> sqList = new ArrayList<>();
		if(detflg) {// 先删除已存在的表
			sqList.add("DROP TABLE IF EXISTS "+ tabName);
		}
		int count = 0;

		int pkcount = 0;
		String name = "";
		String type = "";
		String pk = "0";
		String init = "";
		String length = "";
		String scale = "";
		// count puts a comma before every column but the first, and pkcount does the same inside
		// the key list; an empty colLi yields "CREATE TABLE T ()".
		for (Map<String, String> colmap : colLi) {
			if (count > 0) {// 表示为第二个字段时 	
				sql = sql + ","; 	
			}
			name = colmap.get("name").toUpperCase();// 字段名

			type = colmap.get("type");// 字段类型为 1 整型 INTEGER 2浮点 NUMERIC 3字符串 NVARCHAR 4 文本 LONGTEXT
			// pk is reset to "0" when the key is absent because the variable outlives each pass of
			// the loop.
			if (ListMapUtil.MapContainsKey("pk", colmap)) {// 是否包含主键
				pk = colmap.get("pk");
			} else {
				pk = "0";
			}
			sql = sql + name + " ";
			sql = sql + setColType(type);

			if (type.equals("2")) {// 2浮点 NUMERIC 
				// 获取默认的小数点位数
				if (ListMapUtil.MapContainsKey("scale", colmap)) {
					scale = colmap.get("scale");
				} else {
					scale = defaultScaleLen;
				}
				// Precision is fixed at 16, so a scale of "2" gives NUMERIC(16,2).
				sql = sql + "(16," + scale + ")";
			} else if (type.equals("3")) {//3字符串 NVARCHAR
				// 获取默认的长度
				if (ListMapUtil.MapContainsKey("length", colmap)) {
					length = colmap.get("length");
				} else {
					length = defaultStringLen;
				}
				sql = sql + "(" + length + ")";
			}

			// 如果包含初始化值
			if (ListMapUtil.MapContainsKey("init", colmap)) {
				init = colmap.get("init");

				if (!StringUtil.isNull(init)) {
					if (type.equals("1") || type.equals("2")) { // 整数或浮点

						sql = sql + " DEFAULT " + init;

					} else if (type.equals("3")) {// 3字符串 NVARCHAR
						sql = sql + " DEFAULT '" + init + "'";
					}
				}
			}
			// 1 如果是主键 则默认不为空
			if (pk.equals("1")) {

				// Key columns are forced NOT NULL, so any "need" entry on them is not consulted.
				sql = sql + " NOT NULL";
				if (StringUtil.isNull(pksql)) {
					pksql = pksql + "CONSTRAINT PK_"+tabName+" PRIMARY KEY (";
				}
				if (pkcount > 0) {// 从第二个主键起插入，
					pksql = pksql + ",";
				}
				pksql = pksql + name;

				pkcount++;
			} else if (colmap.containsKey("need")) {
				if (colmap.get("need").equals("1")) {
					sql = sql + " NOT NULL";
				}
			}

			count++;

		}

		// Example: pk set on ID and CODE of table T adds ", CONSTRAINT PK_T PRIMARY KEY (ID,CODE)"
		// before the closing bracket.
		if (!StringUtil.isNull(pksql)) {//如果设置主键 则添加
			pksql = pksql + ")";
			sql = sql + ", " + pksql;
		}
		sql = sql + ")";

		sqList.add(sql);
		int n = appDba.executeUpdatesByTran(sqList,null);
		if (n >=0) {
			flg = "1";
		}

		return flg;
	}

	/**
	 * Any code other than 1 to 4 gives an empty string, leaving the column with no type name.
	 */
	private String setColType(String coltype) {
		String str = "";
		if (coltype.equals("1")) {
			str = "INTEGER";
		} else if (coltype.equals("2")) {
			str = "NUMERIC";
		} else if (coltype.equals("3")) {
			str = "NVARCHAR";
			
		} else if (coltype.equals("4")) {
			str = "LONGTEXT";
			
		}
		return str;
	}


	@Override
	public   String getPageTableData(String startNo, String endNo, String source, boolean count, String conds,
			String seqens) {
		return null;
	}


	@Override
	public   String addTableFieldComment(String tabName, String tabComment, Map<String, String> colMap) {
		return null;
	}


	@Override
	public   String addNewField(String tabName, List<Map<String, String>> colLi) {
		return null;
	}


	@Override
	public List<LinkedHashMap<String,String>>  getTableColInfoLi(String tabName, boolean onlyPk){

		// Columns are aliased to the same names as the Oracle query (tab_name, col_name, col_len,
		// is_pk and so on) so callers read both alike; comments come back empty here.
		String sql = "SELECT table_name tab_name,'' tab_comment,column_name col_name,'' col_comment,data_type,";
		sql = sql +" ordinal_position seq_no,is_nullable able_null,character_maximum_length col_len,\tnumeric_scale col_scale, ";
		// is_pk is 1 for columns in the primary key and an empty string for all others.
		sql = sql +" case column_key when 'PRI' then 1 else '' end is_pk FROM information_schema.COLUMNS WHERE table_schema = '"+DBPar.dbSchema+"' ";


		// With no table name every table of the schema is listed and onlyPk has no effect.
		if (!StringUtil.isNull(tabName)) {//添加表名
			sql = sql + " and table_name = '" + tabName.toUpperCase() +"' ";
			if(onlyPk){
				sql = sql + " and column_key='PRI'";
			}
		}

		//  表名 +字段序号 正序
		sql = sql + " ORDER BY table_name,ordinal_position ";
		return appDba.get_ArrayLinkedList(sql,null);
	}


	@Override
	public String regPrimarykey(String tabName, List<String> colLi) {
		return null;
	}




	@Override
	public LinkedHashMap<String, Object> getPageTableMap(String startNo, String endNo, String source, boolean count,
																	  String conds, String seqens) {

		return null;
	}


	@Override
	public int deleteTableFields(String tabName, List<String> fldli) {
		return 0;
	}


	@Override
	public void dropTable(String tabName) {
		List<String> sqList = new ArrayList<>();
		sqList.add("DROP TABLE IF EXISTS "+ tabName);
		// Unlike createNewTable, the name is used as given, without upper-casing.
		appDba.executeUpdatesByOne(sqList,null);
	}


}
