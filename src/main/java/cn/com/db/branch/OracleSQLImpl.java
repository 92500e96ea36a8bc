/*
 * Builds Oracle DDL, column metadata and ROWNUM-paged queries from the same column description
 * maps. createNewTable first runs the optional drop statements, then the CREATE TABLE alone, then
 * the index and COMMENT ON statements, and bases its "1"/"0" result only on the CREATE.
 * getPageTableData serialises getPageTableMap's total and rows to JSON. The remaining methods
 * change comments, columns and the primary key, each through the inherited appDba helper.
 */
package cn.com.db.branch;

import cn.com.brisarex.ListMapUtil;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OracleSQLImpl extends AbstractDBSQL{


	
	/**
	 * 建立数据表结构 oracle
	 * @param tabName 数据表名
	 * @param tabComment 数据表中文名
	 * @param colLi 字段信息
	 * @return 0 为失败 ，1 为成功
	 */
	@Override
	public String createNewTable(String tabName, String tabComment, List<Map<String, String>> colLi) {
		// Delegates with detflg false, so nothing is dropped before the CREATE.
		return createNewTable(false,tabName,  tabComment,  colLi);
	}

	@Override
	public String createNewTable(boolean detflg, String tabName, String tabComment, List<Map<String, String>> colLi) {

		String flg = "0";
		if (StringUtil.isNull(tabName)) {// 无数据表则不建表

			return flg;
		}
		tabName = tabName.toUpperCase();
		String sql ="CREATE TABLE "+ tabName+" (";
		String pksql = "";
		String indexsql = "";
		List<String> indexList = new ArrayList<>();
		
		List<String> sqList = new ArrayList<>();
		if(detflg) {// 先删除已存在的表
			// The key is dropped with CASCADE before the table; these drops go in a separate call
			// from the CREATE, so their outcome does not decide the result.
			sqList.add("ALTER TABLE "+ tabName + " DROP PRIMARY KEY CASCADE");
			sqList.add("DROP TABLE "+ tabName + " CASCADE CONSTRAINTS");
		}
		 
		// Comments are collected apart because Oracle sets them with COMMENT ON statements, which
		// need the table to exist first.
		List<String> commentList = new ArrayList<>();
		
		if (!StringUtil.isNull(tabComment)) {
			commentList.add("COMMENT ON TABLE " + tabName + " IS '" + tabComment + "'");
		}
		int count = 0;

		int pkcount = 0;
		String name = "";
		String type = "";
		String pk = "0";
		String init = "";
		String length = "";
		String comment = "";
		String scale = "";
		for (Map<String, String> colmap : colLi) {
			if (count > 0) {// 表示为第二个字段时 	
				sql = sql + ","; 	
			}
			name = colmap.get("name").toUpperCase();// 字段名

			type = colmap.get("type");// 字段类型为 1 整型 INTEGER 2浮点 NUMBER 3字符串 VARCHAR2 4 文本 CLOB
			if (ListMapUtil.MapContainsKey("pk", colmap)) {// 是否包含主键
				pk = colmap.get("pk");
			} else {
				pk = "0";
			}
			sql = sql + name + " ";
			sql = sql + setColType(type);

			if (type.equals("2")) {// 2浮点 NUMBER 
				// 获取默认的小数点位数
				if (ListMapUtil.MapContainsKey("scale", colmap)) {
					scale = colmap.get("scale");
				} else {
					scale = defaultScaleLen;
				}
				sql = sql + "(16," + scale + ")";
			} else if (type.equals("3")) {//3字符串 VARCHAR2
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

					} else if (type.equals("3")) {// 3字符串 VARCHAR2
						sql = sql + " DEFAULT '" + init + "'";
					}
				}
			}
			// 1 如果是主键 则默认不为空
			if (pk.equals("1")) {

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
			// The first indexed column gets IDX_<table>; each later one adds its column position,
			// so the column at count 3 of T gives IDX_T_3 and names stay distinct.
			if(colmap.containsKey("index")) {
				if (colmap.get("index").equals("1")) {
					if (StringUtil.isNull(indexsql)) {
						indexsql = "CREATE INDEX IDX_"+tabName+" ON "+tabName+" ("+name+")";
					} else {
						indexList.add("CREATE INDEX IDX_"+tabName+"_"+count+" ON "+tabName+" ("+name+")");
					}
				}
			}
			// The comment text goes into the quoted literal exactly as given in colmap.
			if(colmap.containsKey("comment") ) {
				comment = "COMMENT ON COLUMN " + tabName + "." + name + " IS '" + colmap.get("comment") + "'";
				commentList.add(comment);
			}

			count++;

		}

		if (!StringUtil.isNull(pksql)) {//如果设置主键 则添加
			pksql = pksql + ")";
			sql = sql + ", " + pksql;
		}
		sql = sql + ")";

		// Order matters: drops, then the CREATE, then indexes and comments, which refer to the new
		// table.
		appDba.executeUpdatesByOne(sqList,null);
		int n = appDba.executeUpdate(sql,null);// 建表失败（如表已存在）时为负的错误码
		// sqList is cleared and reused for the second batch so the drop statements are not run
		// again.
		sqList.clear();
		if(!StringUtil.isNull(indexsql)) {
			sqList.add(indexsql);//添加索引
		}
		sqList.addAll(indexList);


		if (!StringUtil.isNull(commentList)) {
			sqList.addAll(commentList);
		}
		appDba.executeUpdatesByOne(sqList,null);
		// Only the CREATE result counts; index or comment failures still leave flg "1".
		if (n >=0) {
			flg = "1";
		}

		return flg;
	}

	/**
	 * Maps type codes to Oracle types; any unknown code gives an empty type name.
	 */
	public String setColType(String coltype) {
		String str = "";
		if (coltype.equals("1")) {
			str = "INTEGER";
		} else if (coltype.equals("2")) {
			str = "NUMBER";
		} else if (coltype.equals("3")) {
			str = "VARCHAR2";

		} else if (coltype.equals("4")) {
			str = "CLOB";

		}
		return str;
	}




	@Override
	public   String getPageTableData(String startNo, String endNo, String source, boolean count, String conds, String seqens) {

		LinkedHashMap<String, Object> dmap = new LinkedHashMap<>();
		dmap = getPageTableMap( startNo,  endNo,  source,  count,  conds,   seqens);
		return JsonUtil.mapToString(dmap);
	}

	@Override
	public   LinkedHashMap<String, Object> getPageTableMap(String startNo, String endNo, String source, boolean count,
																		 String conds, String seqens) {
		String total ="0";
		// Example: startNo "11", endNo "20", conds "A=1", seqens "B" gives SELECT * FROM (SELECT
		// TT.* ,ROWNUM RN FROM (SELECT * FROM (src) WHERE A=1 ORDER BY B) TT) WHERE RN >=11 AND
		// RN<=20. The sort runs inside, before ROWNUM is assigned, so the inclusive window follows
		// that order.
		String mainsql = "SELECT * FROM ("+source+")";
		String sqln="SELECT * FROM (SELECT TT.* ,ROWNUM RN FROM (";
		String sqlnEnd=") TT) WHERE RN >="+startNo+" AND RN<="+endNo;
		String dataSql = sqln+mainsql;
		String countSql = mainsql;

		if(!StringUtil.isNull(conds)){//条件不为空时，添加条件
			dataSql=dataSql+" WHERE "+conds;
			countSql=countSql+" WHERE "+conds;
		}
		if(!StringUtil.isNull(seqens)){//排序不为空时添加排序
			dataSql=dataSql+" ORDER BY "+seqens;
		}

		dataSql=dataSql+sqlnEnd;
		// The count query leaves out seqens, since ordering cannot change the count.
		countSql = "select count(1) numb from ("+countSql+") exh ";
		// The count runs only on the first page or when asked; otherwise total stays "0", so
		// callers keep the total from page one.
		if(startNo.equals("1")||count){
			total = appDba.get_String(countSql,null);
		}
		List<LinkedHashMap<String,String>> dataLi = appDba.get_ArrayLinkedList(dataSql,null);

		LinkedHashMap<String, Object> dmap = new LinkedHashMap<>();
		dmap.put("total",total);
		// The RN column added by the ROWNUM wrapper is stripped from each row through the
		// inherited deleteDataLiCol.
		dmap.put("rows",deleteDataLiCol("rn",dataLi));
		return dmap;
	}


	@Override
	public   String addTableFieldComment(String tabName, String tabComment, Map<String, String> colMap) {

		String flg="0";
		if (StringUtil.isNull(tabName)) {// 无数据表则不处理
			return flg;
		}
		// All statements run in one executeUpdatesByTran call; with no table comment and no column
		// map the list is empty.
		List<String> commentList = new ArrayList<>();

		if (!StringUtil.isNull(tabComment)) {
			commentList.add("comment on table " + tabName + " is  '" + tabComment + "'");
		}

		String comment = "";
		if(!StringUtil.isNull(colMap)){
			for(String name :  colMap.keySet()){
				comment = "COMMENT ON COLUMN "+tabName+"."+name +" IS '"+colMap.get(name)+"'";
				commentList.add(comment);
			}
		}
		int n = appDba.executeUpdatesByTran(commentList,null);
		if (n >=0) {
			flg = "1";
		}
		return flg;
	}

	@Override
	public   String addNewField(String tabName, List<Map<String, String>> colLi) {

		String flg="0";

		String  sql="";
		//alter table 表名 add(字段名 字段类型 是否非空 )
		tabName=tabName.toUpperCase();

		String startsql="ALTER TABLE "+tabName+" ADD (";
		List<String> sqList = new ArrayList<>();
		List<String> commentList = new ArrayList<>();
		String name = "";
		String type = "";


		String comment="";
		String init = "";
		String length = "";

		String scale="";
		// sql restarts from startsql on each pass, so each column gets its own ALTER TABLE ... ADD
		// (...) statement; pk entries are not handled here.
		for(Map<String,String> colmap:colLi){

			name = colmap.get("name").toUpperCase();// 字段名

			type = colmap.get("type");//字段类型为 1：整型 INTEGER 2:浮点 NUMBER 3:字符串 VARCHAR2 4:文本CLOB
			sql=startsql+name+" ";
			sql = sql + setColType(type);

			if (type.equals("2")) {// 2浮点 NUMBER 
				// 获取默认的小数点位数
				if (ListMapUtil.MapContainsKey("scale", colmap)) {
					scale = colmap.get("scale");
				} else {
					scale = defaultScaleLen;
				}
				sql = sql + "(16," + scale + ")";
			} else if (type.equals("3")) {//3字符串 VARCHAR2
				// 获取默认的长度
				if (ListMapUtil.MapContainsKey("length", colmap)) {
					length = colmap.get("length");
				} else {
					length = defaultStringLen;
				}
				sql = sql + "(" + length + ")";
			}

			// 如果包含初始化值
			if(ListMapUtil.MapContainsKey("init", colmap)){
				init = colmap.get("init");
				// An empty init adds nothing; otherwise defaults follow the same type rules as
				// createNewTable.
				if (StringUtil.isNull(init)) {
				} else if (type.equals("1") || type.equals("2")) { // 整数或浮点
					sql = sql + " DEFAULT " + init;
				} else if (type.equals("3")) {// 3字符串 VARCHAR2
					sql = sql + " DEFAULT '" + init + "'";
				}
			}

			if(colmap.containsKey("need")){
				if(colmap.get("need").equals("1")){
					sql=sql+" NOT NULL";
				}
			}

			sql=sql+")";
			sqList.add(sql);
			if(colmap.containsKey("comment") ){
				comment= "COMMENT ON COLUMN "+tabName+"."+name +" IS '"+colmap.get("comment")+"'";
				commentList.add(comment);
			}
		}

		// Comments are appended after every ADD so the columns exist by the time they run.
		if(!StringUtil.isNull(commentList)){//如果设置注释 则添加
			sqList.addAll(commentList);
		}

		int n = appDba.executeUpdatesByTran(sqList,null);
		if (n >=0) {
			flg = "1";
		}

		return flg;
	}

	
	@Override
	public List<LinkedHashMap<String,String>>  getTableColInfoLi(String tabName, boolean onlyPk){
		// is_pk comes from a left join to primary-key constraint columns: decode gives 1 where a
		// key position matched and 0 where none did. The outer select lets the WHERE use the
		// aliases, and the user_ views limit results to the current user's tables.
		String sql = "select * from (";
		sql=sql+"\tselect mt.*,cons.position,decode(cons.position,'',0,1) is_pk from (";
		sql=sql+"\tselect col.table_name tab_name,col.column_id seq_no,col.column_name col_name,comm.COMMENTS col_comment,";
		sql=sql+"\t col.data_type, col.data_length col_len, col.data_scale col_scale,decode(col.NULLABLE,'Y',1,0) able_null";
		sql=sql+"\tfrom user_tab_cols col,user_col_comments comm where col.TABLE_NAME=comm.TABLE_NAME and col.COLUMN_NAME=comm.COLUMN_NAME) mt left join (select cc.* from user_cons_columns cc,user_constraints uc where cc.constraint_name=uc.constraint_name and uc.constraint_type='P') cons";
		sql=sql+"\ton mt.tab_name= cons.TABLE_NAME and mt.col_name= cons.column_name and cons.position is not null)";
		if (!StringUtil.isNull(tabName)) {
			sql = sql + " WHERE tab_name = '" + tabName.toUpperCase() +"' ";
			if(onlyPk){
				sql = sql + " and is_pk=1";
			}
		}

		//  表名 +seq_no 正序
		sql = sql + " ORDER BY tab_name,seq_no" ;
		return appDba.get_ArrayLinkedList(sql,null);
	}

	@Override
	public String regPrimarykey(String tabName, List<String> colLi) {
		String flg = "0";
		List<String> sqls = new ArrayList<>();
		//先删除主键
		String sql = "ALTER TABLE "+tabName+" DROP PRIMARY KEY CASCADE";
		sqls.add(sql);
		String colStr = "";
		int i = 0;
		// Example: ["ID","CODE"] gives "ID,CODE"; an empty list gives "PRIMARY KEY ()".
		for(String col : colLi){
			if(i>0){
				colStr = colStr+",";
			}
			colStr = colStr+col;
			i++;
		}

		sql = "ALTER TABLE "+tabName+" ADD CONSTRAINT PK_"+tabName+" PRIMARY KEY (" +colStr +")";
		appDba.executeUpdatesByOne(sqls,null);
		int n = appDba.executeUpdate(sql,null);// 失败时为负的错误码
		if (n >=0) {
			flg = "1";
		}
		return flg;
	}

	@Override
	public int deleteTableFields(String tabName, List<String> fldli) {
		int flg = 0;
		// When StringUtil.isNull judges the list empty, 0 is returned and no statement runs.
		if(StringUtil.isNull(fldli)){
			return flg;
		}
		// All fields go into one statement, e.g. [A,B] on T gives "ALTER TABLE T DROP (A,B)"; the
		// result is int 1 or 0 rather than the strings used elsewhere.
		String sql = "ALTER TABLE "+tabName+" DROP (";

		for(int i=0;i<fldli.size();i++){
			if(i>0){
				sql=sql+",";
			}
			sql = sql + fldli.get(i);
		}
		sql = sql + ")";
		int n = appDba.executeUpdate(sql,null);// 失败时为负的错误码
		if (n >=0) {
			flg = 1;
		}
		return flg;
	}

	@Override
	public void dropTable(String tabName) {
		List<String> sqList = new ArrayList<>();
		// The same drop pair as createNewTable's detflg path, with the name not upper-cased.
		sqList.add("ALTER TABLE "+ tabName + " DROP PRIMARY KEY CASCADE");
		sqList.add("DROP TABLE "+ tabName + " CASCADE CONSTRAINTS");
		appDba.executeUpdatesByOne(sqList,null);
	}

}
