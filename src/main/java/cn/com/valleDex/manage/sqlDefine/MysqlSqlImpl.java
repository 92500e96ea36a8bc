/*
 * Builds MySQL-dialect SQL text for a table-maintenance layer: information_schema queries listing
 * tables, columns and comments, a LIMIT-based paging wrapper, and DDL that creates tables, adds,
 * modifies or drops columns, and sets table comments. Column definitions arrive as string maps
 * keyed ColName, ColType, Collength, ColPerision, ColScale, ColDefalut, ColComment and isPk.
 * getColType turns the numeric type code into a MySQL type, and reflectColType, with delBrackets,
 * maps a type read back from the database to that code. Quoted comment and name literals pass
 * through escapeLiteral; the methods only return strings, and only main executes any through
 * appDba.
 */
package cn.com.valleDex.manage.sqlDefine;

import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MysqlSqlImpl extends AbstractSql {
	
	/**
	 * Shared database handle fetched from DBAUtil once, when the class loads; in this class only
	 * main uses it, to run the generated statements.
	 */
	private static DBAccessInterface appDba=DBAUtil.getDBA();

	@Override
	public String getTbInfoSql() {
		// Joins information_schema.TABLES to COLUMNS on both schema and table name, so each row is
		// one column carrying its table's comment. No schema or table filter is applied, so every
		// table the connection can see is returned. Aliases such as tab_name, col_name, data_type
		// and col_id are the names callers read; col_id is the column's ordinal position within
		// its table.
		return "SELECT t.TABLE_SCHEMA,t.TABLE_NAME as tab_name,t.TABLE_COMMENT as tab_comment,c.COLUMN_NAME as col_name,c.COLUMN_COMMENT as col_comment,c.COLUMN_TYPE as data_type,c.character_maximum_length as data_length,c.numeric_precision as data_precision,  c.numeric_scale as data_scale,COLUMN_default as data_default,c.ordinal_position as col_id FROM information_schema.TABLES t,INFORMATION_SCHEMA.Columns c WHERE c.TABLE_SCHEMA=t.TABLE_SCHEMA AND c.TABLE_NAME=t.TABLE_NAME";
	}

	@Override
	public String getPaginateDatasql(int beginid,int  endid,String  searchsql,String ordersql,String tablename) {
		// beginid and endid are a 1-based inclusive row range; for example, beginid 11 and endid
		// 20 give rows 10 and offset 10, which becomes "limit 10,10", and beginid 1 gives offset
		// 0.
		int rows=endid-beginid+1;
		int offset=beginid-1;
		// Whatever tablename holds is placed inside parentheses and aliased t, so the inner select
		// reads from it as a derived source.
		StringBuilder mainsqlBuilder = new StringBuilder().append("select t.* from (").append(tablename).append(")t");
		String mainsql=mainsqlBuilder.toString();
		String sqln="select tt.* from (";  
		String sqlnEnd=new StringBuilder().append(") tt  limit ").append(offset).append(",").append(rows).toString();
		// searchsql and ordersql are appended verbatim after the t alias and inside the outer
		// derived table tt, so they act on the inner select before LIMIT cuts the page; both are
		// used unescaped and must already be valid SQL fragments.
		StringBuilder sqlBuilder= new StringBuilder().append(sqln).append(mainsql).append(" ").append(searchsql).append(" ").append(ordersql).append(sqlnEnd);
		return sqlBuilder.toString();
	}

	@Override
	public List<String> getCreateTableDataSql(ArrayList<LinkedHashMap<String, String>> coldata, String tabname,String tabComment) {
		// The definition is built in list order: each column adds "name type[(size)] [DEFAULT
		// value] comment '...'", a comma goes before every column after the first, and primary-key
		// columns are collected separately so the key constraint can be appended after all
		// columns.
		StringBuilder sb=new StringBuilder().append("CREATE TABLE ").append(tabname).append(" (");
		String sql=sb.toString();
		String pksql="";
		List<String> sqList=new ArrayList<String>();
		List<String> commentList=new ArrayList<String>();
		// The table comment is a separate ALTER statement, returned after the CREATE TABLE because
		// the table must exist before it can be altered.
		commentList.add(new StringBuilder().append("alter table ").append(tabname).append(" comment  '").append(escapeLiteral(tabComment)).append("'").toString());
		int count=0;
		int pkcount=0;
		for (LinkedHashMap<String, String> hMap : coldata) {
			// The separator is written before the column rather than after, so the last column has
			// no trailing comma; an empty coldata leaves "CREATE TABLE name ()".
			if(count>0){
				sql=new StringBuilder().append(sql).append(",").toString();
			}
			String ColName=hMap.get("ColName");
			String Collength=hMap.get("Collength");
			String ColPerision=hMap.get("ColPerision");
			String ColScale=hMap.get("ColScale");
			String ColDefalut=hMap.get("ColDefalut");
			String ColComment=hMap.get("ColComment");
			String Ispk=hMap.get("isPk");
			String ColType=hMap.get("ColType");
			sql=new StringBuilder().append(sql).append(ColName).append(" ").toString();
			String DBColType=getColType(ColType);
			sql=new StringBuilder().append(sql).append(DBColType).toString();
			// Collength takes precedence over precision: a column with both gets only "(length)".
			// With precision 16 and scale 4 the type becomes "(16,4)"; with precision and no
			// scale, "(16)". Unset is whatever StringUtil.isNull reports as unset.
			if(!StringUtil.isNull(Collength)){
				sql=new StringBuilder().append(sql).append("(").append(Collength).append(")").toString();
			}else if(!StringUtil.isNull(ColPerision)){
				if(!StringUtil.isNull(ColScale)){
					sql=new StringBuilder().append(sql).append("(").append(ColPerision).append(",").append(ColScale).append(")").toString();
				}else{
					sql=new StringBuilder().append(sql).append("(").append(ColPerision).append(")").toString();
				}
			}
			if(!StringUtil.isNull(ColDefalut)){
				// The default is appended without quoting, so a string default must already carry
				// its own quotes; numeric defaults such as 0 go in as written.
				sql=new StringBuilder().append(sql).append(" DEFAULT ").append(ColDefalut).toString();
			}
			// A null ColComment goes through escapeLiteral unchanged and StringBuilder renders it
			// as the text null, giving comment 'null'.
			sql=new StringBuilder().append(sql).append(" comment '").append(escapeLiteral(ColComment)).append("'").toString();
			// isPk must be present in every map, because equals is called on it directly; only the
			// exact value "1" marks a key column.
			if(Ispk.equals("1")){
				if(StringUtil.isNull(pksql)){
					// The constraint header PK_<tabname> is written once, when the first key
					// column is seen; pkcount then supplies commas between later key columns. Key
					// columns A and B give "CONSTRAINT PK_T PRIMARY KEY (A,B)".
					pksql=new StringBuilder().append(pksql).append("CONSTRAINT PK_").append(tabname).append(" PRIMARY KEY (").toString();
				}
				if(pkcount>0){
					pksql=new StringBuilder().append(pksql).append(",").toString();
				}
				pksql=new StringBuilder().append(pksql).append(ColName).toString();
				pkcount++;
			}
			count++;
		}
		// The key clause is closed and joined only when at least one column had isPk "1"; a table
		// with no key columns gets no constraint at all.
		if(!StringUtil.isNull(pksql)){
			pksql=new StringBuilder().append(pksql).append(")").toString();
			sql=new StringBuilder().append(sql).append(",").append(pksql).toString();
		}
		sql=new StringBuilder().append(sql).append(")").toString();
		sqList.add(sql);
		sqList.addAll(commentList);
		return sqList;
	}

	@Override
	public  List<LinkedHashMap<String, String>> getBasecolList() {
		// Returns a fresh list of 18 fresh maps on each call, so a caller can edit or extend them
		// without affecting later calls. List order is column order when the list is handed to
		// getCreateTableDataSql. REG_CD, PERIOD_CD, COMPANY_CD and ORIGINAL_FLAG are marked isPk
		// "1" and form the composite key. Entries besides the eight read by getCreateTableDataSql
		// are not used in this class.
		List<LinkedHashMap<String, String>> coList=new ArrayList<LinkedHashMap<String,String>>();
		LinkedHashMap<String, String> hMap1=new LinkedHashMap<String, String>();
		hMap1.put("ColName", "REG_CD");
		hMap1.put("ColDefalut", "");
		hMap1.put("ColComment", "区域编号");
		// ColType "2" with Collength "20" renders as varchar(20) through getColType and the length
		// rule.
		hMap1.put("ColType", "2");
		hMap1.put("Collength", "20");
		hMap1.put("ColPerision", "");
		hMap1.put("ColScale", "");
		hMap1.put("isPk", "1");
		hMap1.put("iSBasic", "1");
		hMap1.put("unit", "");
		hMap1.put("unit_id", "");
		hMap1.put("use_flag", "1");
		hMap1.put("seq_no", "");
		hMap1.put("sum_type", "0");
		hMap1.put("data_type", "-1");
		hMap1.put("fill_type", "0");
		hMap1.put("data_expr", "");
		hMap1.put("reflect_expr", "");
		hMap1.put("START_DT", "19900101");
		coList.add(hMap1);
		
		
		LinkedHashMap<String, String> hMap2=new LinkedHashMap<String, String>();
		hMap2.put("ColName", "PERIOD_CD");
		hMap2.put("ColDefalut", "");
		hMap2.put("ColComment", "报告期时间");
		// ColType "1" with no length renders as plain int.
		hMap2.put("ColType", "1");
		hMap2.put("Collength", "");
		hMap2.put("ColPerision", "");
		hMap2.put("ColScale", "");
		hMap2.put("isPk", "1");
		hMap2.put("iSBasic", "1");
		hMap2.put("unit", "");
		hMap2.put("unit_id", "");
		hMap2.put("use_flag", "1");
		hMap2.put("seq_no", "");
		hMap2.put("sum_type", "0");
		hMap2.put("data_type", "-1");
		hMap2.put("fill_type", "0");
		hMap2.put("data_expr", "");
		hMap2.put("reflect_expr", "");
		hMap2.put("START_DT", "19900101");
		coList.add(hMap2);
		
		
		LinkedHashMap<String, String> hMap3=new LinkedHashMap<String, String>();
		hMap3.put("ColName", "COMPANY_CD");
		// Defaults are stored as bare text, so this becomes DEFAULT 0 unquoted in the DDL, even on
		// a varchar column.
		hMap3.put("ColDefalut", "0");
		hMap3.put("ColComment", "名录库公司编码");
		hMap3.put("ColType", "2");
		hMap3.put("Collength", "50");
		hMap3.put("ColPerision", "");
		hMap3.put("ColScale", "");
		hMap3.put("isPk", "1");
		hMap3.put("iSBasic", "1");
		hMap3.put("unit", "");
		hMap3.put("unit_id", "");
		hMap3.put("use_flag", "1");
		hMap3.put("seq_no", "");
		hMap3.put("sum_type", "0");
		hMap3.put("data_type", "-1");
		hMap3.put("fill_type", "0");
		hMap3.put("data_expr", "");
		hMap3.put("reflect_expr", "");
		hMap3.put("START_DT", "19900101");
		coList.add(hMap3);
		
		
		LinkedHashMap<String, String> hMap4=new LinkedHashMap<String, String>();
		hMap4.put("ColName", "REG_COMPANY_NM");
		hMap4.put("ColDefalut", "");
		hMap4.put("ColComment", "名录库公司名称或区域名称");
		hMap4.put("ColType", "2");
		hMap4.put("Collength", "300");
		hMap4.put("ColPerision", "");
		hMap4.put("ColScale", "");
		hMap4.put("isPk", "0");
		hMap4.put("iSBasic", "1");
		hMap4.put("unit", "");
		hMap4.put("unit_id", "");
		hMap4.put("use_flag", "1");
		hMap4.put("seq_no", "");
		hMap4.put("sum_type", "0");
		hMap4.put("data_type", "-1");
		hMap4.put("fill_type", "0");
		hMap4.put("data_expr", "");
		hMap4.put("reflect_expr", "");
		hMap4.put("START_DT", "19900101");
		coList.add(hMap4);
		
		
		LinkedHashMap<String, String> hMap5=new LinkedHashMap<String, String>();
		hMap5.put("ColName", "ORIGINAL_FLAG");
		hMap5.put("ColDefalut", "0");
		hMap5.put("ColComment", "数据修改状态,0=原始数据1=修改后数据");
		hMap5.put("ColType", "1");
		hMap5.put("Collength", "");
		hMap5.put("ColPerision", "");
		hMap5.put("ColScale", "");
		hMap5.put("isPk", "1");
		hMap5.put("iSBasic", "1");
		hMap5.put("unit", "");
		hMap5.put("unit_id", "");
		hMap5.put("use_flag", "1");
		hMap5.put("seq_no", "");
		hMap5.put("sum_type", "0");
		hMap5.put("data_type", "-1");
		hMap5.put("fill_type", "0");
		hMap5.put("data_expr", "");
		hMap5.put("reflect_expr", "");
		hMap5.put("START_DT", "19900101");
		coList.add(hMap5);
		
		
		LinkedHashMap<String, String> hMap6=new LinkedHashMap<String, String>();
		hMap6.put("ColName", "COMPANY_LEAD");
		hMap6.put("ColDefalut", "");
		hMap6.put("ColComment", "单位负责人");
		hMap6.put("ColType", "2");
		hMap6.put("Collength", "100");
		hMap6.put("ColPerision", "");
		hMap6.put("ColScale", "");
		hMap6.put("isPk", "0");
		hMap6.put("iSBasic", "1");
		hMap6.put("unit", "");
		hMap6.put("unit_id", "");
		hMap6.put("use_flag", "1");
		hMap6.put("seq_no", "");
		hMap6.put("sum_type", "0");
		hMap6.put("data_type", "-1");
		hMap6.put("fill_type", "0");
		hMap6.put("data_expr", "");
		hMap6.put("reflect_expr", "");
		hMap6.put("START_DT", "19900101");
		coList.add(hMap6);
		
		
		LinkedHashMap<String, String> hMap7=new LinkedHashMap<String, String>();
		hMap7.put("ColName", "STATISTIC_LEAD");
		hMap7.put("ColDefalut", "");
		hMap7.put("ColComment", "统计负责人");
		hMap7.put("ColType", "2");
		hMap7.put("Collength", "100");
		hMap7.put("ColPerision", "");
		hMap7.put("ColScale", "");
		hMap7.put("isPk", "0");
		hMap7.put("iSBasic", "1");
		hMap7.put("unit", "");
		hMap7.put("unit_id", "");
		hMap7.put("use_flag", "1");
		hMap7.put("seq_no", "");
		hMap7.put("sum_type", "0");
		hMap7.put("data_type", "-1");
		hMap7.put("fill_type", "0");
		hMap7.put("data_expr", "");
		hMap7.put("reflect_expr", "");
		hMap7.put("START_DT", "19900101");
		coList.add(hMap7);
		
		
		LinkedHashMap<String, String> hMap8=new LinkedHashMap<String, String>();
		hMap8.put("ColName", "MOBILE");
		hMap8.put("ColDefalut", "");
		hMap8.put("ColComment", "填报人电话");
		hMap8.put("ColType", "2");
		hMap8.put("Collength", "100");
		hMap8.put("ColPerision", "");
		hMap8.put("ColScale", "");
		hMap8.put("isPk", "0");
		hMap8.put("iSBasic", "1");
		hMap8.put("unit", "");
		hMap8.put("unit_id", "");
		hMap8.put("use_flag", "1");
		hMap8.put("seq_no", "");
		hMap8.put("sum_type", "0");
		hMap8.put("data_type", "-1");
		hMap8.put("fill_type", "0");
		hMap8.put("data_expr", "");
		hMap8.put("reflect_expr", "");
		hMap8.put("START_DT", "19900101");
		coList.add(hMap8);
		
		
		LinkedHashMap<String, String> hMap9=new LinkedHashMap<String, String>();
		hMap9.put("ColName", "CREATE_USERID");
		hMap9.put("ColDefalut", "");
		hMap9.put("ColComment", "数据填报人ID号");
		hMap9.put("ColType", "1");
		hMap9.put("Collength", "");
		hMap9.put("ColPerision", "");
		hMap9.put("ColScale", "");
		hMap9.put("isPk", "0");
		hMap9.put("iSBasic", "1");
		hMap9.put("unit", "");
		hMap9.put("unit_id", "");
		hMap9.put("use_flag", "1");
		hMap9.put("seq_no", "");
		hMap9.put("sum_type", "0");
		hMap9.put("data_type", "-1");
		hMap9.put("fill_type", "0");
		hMap9.put("data_expr", "");
		hMap9.put("reflect_expr", "");
		hMap9.put("START_DT", "19900101");
		coList.add(hMap9);
		
		
		LinkedHashMap<String, String> hMap10=new LinkedHashMap<String, String>();
		hMap10.put("ColName", "CREATE_DT");
		hMap10.put("ColDefalut", "");
		hMap10.put("ColComment", "数据上报时间");
		hMap10.put("ColType", "1");
		hMap10.put("Collength", "");
		hMap10.put("ColPerision", "");
		hMap10.put("ColScale", "");
		hMap10.put("isPk", "0");
		hMap10.put("iSBasic", "1");
		hMap10.put("unit", "");
		hMap10.put("unit_id", "");
		hMap10.put("use_flag", "1");
		hMap10.put("seq_no", "");
		hMap10.put("sum_type", "0");
		hMap10.put("data_type", "-1");
		hMap10.put("fill_type", "0");
		hMap10.put("data_expr", "");
		hMap10.put("reflect_expr", "");
		hMap10.put("START_DT", "19900101");
		coList.add(hMap10);
		
		
		LinkedHashMap<String, String> hMap11=new LinkedHashMap<String, String>();
		hMap11.put("ColName", "CHECK_USERID");
		hMap11.put("ColDefalut", "");
		hMap11.put("ColComment", "数据复核人ID号");
		hMap11.put("ColType", "1");
		hMap11.put("Collength", "");
		hMap11.put("ColPerision", "");
		hMap11.put("ColScale", "");
		hMap11.put("isPk", "0");
		hMap11.put("iSBasic", "1");
		hMap11.put("unit", "");
		hMap11.put("unit_id", "");
		hMap11.put("use_flag", "1");
		hMap11.put("seq_no", "");
		hMap11.put("sum_type", "0");
		hMap11.put("data_type", "-1");
		hMap11.put("fill_type", "0");
		hMap11.put("data_expr", "");
		hMap11.put("reflect_expr", "");
		hMap11.put("START_DT", "19900101");
		coList.add(hMap11);
		
		
		LinkedHashMap<String, String> hMap12=new LinkedHashMap<String, String>();
		hMap12.put("ColName", "CHECK_DT");
		hMap12.put("ColDefalut", "");
		hMap12.put("ColComment", "报表审核时间");
		hMap12.put("ColType", "1");
		hMap12.put("Collength", "");
		hMap12.put("ColPerision", "");
		hMap12.put("ColScale", "");
		hMap12.put("isPk", "0");
		hMap12.put("iSBasic", "1");
		hMap12.put("unit", "");
		hMap12.put("unit_id", "");
		hMap12.put("use_flag", "1");
		hMap12.put("seq_no", "");
		hMap12.put("sum_type", "0");
		hMap12.put("data_type", "-1");
		hMap12.put("fill_type", "0");
		hMap12.put("data_expr", "");
		hMap12.put("reflect_expr", "");
		hMap12.put("START_DT", "19900101");
		coList.add(hMap12);
		
		
		LinkedHashMap<String, String> hMap13=new LinkedHashMap<String, String>();
		hMap13.put("ColName", "DATA_FLAG");
		hMap13.put("ColDefalut", "1");
		hMap13.put("ColComment", "数据状态,0=删除;1=可用(默认值为:1)");
		hMap13.put("ColType", "1");
		hMap13.put("Collength", "");
		hMap13.put("ColPerision", "");
		hMap13.put("ColScale", "");
		hMap13.put("isPk", "0");
		hMap13.put("iSBasic", "1");
		hMap13.put("unit", "");
		hMap13.put("unit_id", "");
		hMap13.put("use_flag", "1");
		hMap13.put("seq_no", "");
		hMap13.put("sum_type", "0");
		hMap13.put("data_type", "-1");
		hMap13.put("fill_type", "0");
		hMap13.put("data_expr", "");
		hMap13.put("reflect_expr", "");
		hMap13.put("START_DT", "19900101");
		coList.add(hMap13);
		
		
		LinkedHashMap<String, String> hMap14=new LinkedHashMap<String, String>();
		hMap14.put("ColName", "SUM_FLAG");
		hMap14.put("ColDefalut", "0");
		hMap14.put("ColComment", "汇总类型,0=明细数据;1=汇总数据");
		hMap14.put("ColType", "1");
		hMap14.put("Collength", "");
		hMap14.put("ColPerision", "");
		hMap14.put("ColScale", "");
		hMap14.put("isPk", "0");
		hMap14.put("iSBasic", "1");
		hMap14.put("unit", "");
		hMap14.put("unit_id", "");
		hMap14.put("use_flag", "1");
		hMap14.put("seq_no", "");
		hMap14.put("sum_type", "0");
		hMap14.put("data_type", "-1");
		hMap14.put("fill_type", "0");
		hMap14.put("data_expr", "");
		hMap14.put("reflect_expr", "");
		hMap14.put("START_DT", "19900101");
		coList.add(hMap14);
		
		
		LinkedHashMap<String, String> hMap15=new LinkedHashMap<String, String>();
		hMap15.put("ColName", "DATA_STATUS");
		hMap15.put("ColDefalut", "0");
		hMap15.put("ColComment", "数据填报状态");
		hMap15.put("ColType", "1");
		hMap15.put("Collength", "");
		hMap15.put("ColPerision", "");
		hMap15.put("ColScale", "");
		hMap15.put("isPk", "0");
		hMap15.put("iSBasic", "1");
		hMap15.put("unit", "");
		hMap15.put("unit_id", "");
		hMap15.put("use_flag", "1");
		hMap15.put("seq_no", "");
		hMap15.put("sum_type", "0");
		hMap15.put("data_type", "-1");
		hMap15.put("fill_type", "0");
		hMap15.put("data_expr", "");
		hMap15.put("reflect_expr", "");
		hMap15.put("START_DT", "19900101");
		coList.add(hMap15);
		
		
		LinkedHashMap<String, String> hMap16=new LinkedHashMap<String, String>();
		hMap16.put("ColName", "DATA_DESC");
		hMap16.put("ColDefalut", "");
		hMap16.put("ColComment", "备注描述");
		hMap16.put("ColType", "2");
		hMap16.put("Collength", "500");
		hMap16.put("ColPerision", "");
		hMap16.put("ColScale", "");
		hMap16.put("isPk", "0");
		hMap16.put("iSBasic", "1");
		hMap16.put("unit", "");
		hMap16.put("unit_id", "");
		hMap16.put("use_flag", "1");
		hMap16.put("seq_no", "");
		hMap16.put("sum_type", "0");
		hMap16.put("data_type", "-1");
		hMap16.put("fill_type", "0");
		hMap16.put("data_expr", "");
		hMap16.put("reflect_expr", "");
		hMap16.put("START_DT", "19900101");
		coList.add(hMap16);
		
		
		LinkedHashMap<String, String> hMap17=new LinkedHashMap<String, String>();
		hMap17.put("ColName", "Num");
		hMap17.put("ColDefalut", "1");
		hMap17.put("ColComment", "默认为1,这个是为了动态统计数据用到");
		hMap17.put("ColType", "1");
		hMap17.put("Collength", "");
		hMap17.put("ColPerision", "");
		hMap17.put("ColScale", "");
		hMap17.put("isPk", "0");
		hMap17.put("iSBasic", "1");
		hMap17.put("unit", "");
		hMap17.put("unit_id", "");
		hMap17.put("use_flag", "1");
		hMap17.put("seq_no", "");
		hMap17.put("sum_type", "0");
		hMap17.put("data_type", "-1");
		hMap17.put("fill_type", "0");
		hMap17.put("data_expr", "");
		hMap17.put("reflect_expr", "");
		hMap17.put("START_DT", "19900101");
		coList.add(hMap17);
		
		
		LinkedHashMap<String, String> hMap18=new LinkedHashMap<String, String>();
		hMap18.put("ColName", "attachments");
		hMap18.put("ColDefalut", "");
		hMap18.put("ColComment", "附件地址");
		hMap18.put("ColType", "2");
		hMap18.put("Collength", "200");
		hMap18.put("ColPerision", "");
		hMap18.put("ColScale", "");
		hMap18.put("isPk", "0");
		hMap18.put("iSBasic", "1");
		hMap18.put("unit", "");
		hMap18.put("unit_id", "");
		hMap18.put("use_flag", "1");
		hMap18.put("seq_no", "");
		hMap18.put("sum_type", "0");
		hMap18.put("data_type", "-1");
		hMap18.put("fill_type", "0");
		hMap18.put("data_expr", "");
		hMap18.put("reflect_expr", "");
		hMap18.put("START_DT", "19900101");
		// This map alone also carries isbq; that key is not read anywhere in this class.
		hMap18.put("isbq", "0");
		coList.add(hMap18);
		
		return coList;
	}

	@Override
	public String getColType(String colType) {
		// Codes 1, 2 and 3 map to int, varchar and decimal; any other code returns null, which the
		// DDL builders append as the text null. A null colType throws, because equals is called on
		// it.
		if(colType.equals("1")){
			return "int";
		}else if(colType.equals("2")){
			return "varchar";
		}else if(colType.equals("3")){
			return "decimal";
		}
		return null;
	}

	@Override
	public String reflectColType(String colType) {  colType=colType.toLowerCase();
		colType=delBrackets(colType);
		if(colType.equals("int")){
			return "1";
		}else if(colType.equals("varchar")){
			return "2";
		}else if(colType.equals("decimal")){
			return "3";
		}
		return null;
	}
	
	public String delBrackets(String str){
		// Removes each outermost parenthesised group with depth counting, so nested brackets go
		// with their enclosing pair. For example, "decimal(16,4)": head is 7, the scan reaches the
		// matching ')' with count 0 and next 13, substring(7,13) is "(16,4)", and removing it
		// leaves "decimal" with no '(' left, ending the loop.
		int head=str.indexOf('(');  
		if(head!=-1){  
			int next = head+1;  
			 
			int count = 1;//标识()的个数  
			while (true) {  
				if (str.charAt(next) == '(') {  
					count++;  
				} else if (str.charAt(next) == ')') {  
					count--;  
				}  
				next++;  
				if (count == 0) {  
					//找到 这队()  
					String bracketStr = str.substring(head, next);  
					// replace removes every occurrence of that exact bracketed text, not only the
					// one found, and the search restarts from the start of the shortened string.
					str = str.replace(bracketStr, "");  
					head = str.indexOf('(');  
					next = head + 1;  
					count = 1;  
				}  
				// The loop ends only when no '(' remains after a removal.
				if (head == -1)  
					break;  
			}  
		}
		return str;
	}


	/** 表的字段新增/修改/的操作sql **/
	@Override
	public List<String> alterTabDataColSql(LinkedHashMap<String, Object> colMap,
			String tabname) {
		// Builds one statement for a single column, using the same length, precision, default and
		// comment rules as getCreateTableDataSql, and returns it as a one-element list so it can
		// be run like the other DDL lists.
		List<String> sqList=new ArrayList<String>();
		String ColName=(String)colMap.get("ColName");//字段名称
		String Collength=(String)colMap.get("Collength");//字段长度，主要是字符型的字段
		String ColPerision=(String)colMap.get("ColPerision");//字段整数长度,用到数字类型的
		String ColScale=(String)colMap.get("ColScale");//字段小数长度,用到数字类型的
		String ColDefalut=(String)colMap.get("ColDefalut");//字段默认值
		String ColType=(String)colMap.get("ColType");//字段类型，1：整形 2：字符串 3:数字类型
		String ColStatue=(String)colMap.get("ColStatue");//1-新增字段 2-修改字段
		String ColComment=(String)colMap.get("ColComment");//字段注释	
		String action="ADD";
		// ColStatue must be present; "2" switches to MySQL's MODIFY COLUMN, which restates the
		// whole column definition, and any other value adds a column. Since modify replaces the
		// definition, the map must hold the full column, not only the changed fields.
		if(ColStatue.equals("2")){
			action="modify column";
		}
		StringBuilder sb=new StringBuilder().append("ALTER TABLE ").append(tabname).append(" ").append(action).append(" ");
		String sql=sb.toString();
		sql=new StringBuilder().append(sql).append(ColName).append(" ").toString(); //字段名称
		String DBColType=getColType(ColType);
		sql=new StringBuilder().append(sql).append(DBColType).toString();  // 类型
		  
		if(!StringUtil.isNull(Collength)){
			sql=new StringBuilder().append(sql).append("(").append(Collength).append(")").toString();   // 字段长度
		}else if(!StringUtil.isNull(ColPerision)){
			if(!StringUtil.isNull(ColScale)){
				sql=new StringBuilder().append(sql).append("(").append(ColPerision).append(",").append(ColScale).append(")").toString(); 
			}else{
				sql=new StringBuilder().append(sql).append("(").append(ColPerision).append(")").toString(); 
			}
		}
		if(!StringUtil.isNull(ColDefalut)){ //默认值
			sql=new StringBuilder().append(sql).append(" DEFAULT ").append(ColDefalut).toString();  
		}
		sql=new StringBuilder().append(sql).append(" comment '").append(escapeLiteral(ColComment)).append("'").toString(); // 注释
		sqList.add(sql);
		return sqList;
	}

	@Override
	public String delTabDataColSql(String colname, String tabname) {
		// Names are concatenated unescaped; both must already be valid identifiers.
		StringBuilder sb=new StringBuilder().append("ALTER TABLE ").append(tabname).append(" DROP COLUMN ").append(colname);
		return sb.toString();
	}

	@Override
	public String updateTabComment(String tabComment,String tabname) {
		// Same statement form as the comment entry produced in getCreateTableDataSql, so a table
		// comment can be changed later with matching SQL.
		StringBuilder sb=new StringBuilder().append("ALTER TABLE ").append(tabname).append(" comment  '").append(escapeLiteral(tabComment)).append("'");
		return sb.toString();
	}

	/**
	 * Makes text safe to place inside single quotes for MySQL's default mode, where backslash is
	 * an escape character. Backslashes are doubled first, then each quote is doubled, so it's
	 * becomes it''s and a trailing a\ becomes a\\ and cannot escape the closing quote.
	 */
	private static String escapeLiteral(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	@Override
	public String getAllBasTreeData() {
		// Numbers every row of information_schema.TABLES with the user variable @rownum, set to 0
		// by the cross-joined one-row subquery, giving each table an id and pid -1 so the rows
		// form a single flat tree level under one root. Ids follow the order rows come out of the
		// inner query; only the outer result is sorted by table_name.
		return "select t.table_name,t.table_comment text ,-1 pid,t.rownum as id from (SELECT @rownum:=@rownum+1 AS rownum, s.* FROM (SELECT @rownum:=0) r, information_schema.TABLES s)t order by table_name";
	}

	@Override
	public String getAllBaseColData() {
		// Lists every visible column across all schemas, ordered by table name only, so column
		// order within a table is not fixed by this query.
		return "select table_name,column_name, COLUMN_comment col_comment from INFORMATION_SCHEMA.Columns order by table_name";
	}

	@Override
	public String getTabCommentByName(String Tbname) {
		// Matches on table name alone with no schema filter, so a name present in several schemas
		// returns several rows.
		return new StringBuilder().append("select table_comment from information_schema.TABLES where table_name='").append(escapeLiteral(Tbname)).append("'").toString();
	}

	@Override
	public String getValidateSql(String sqlStr) {
		// Wraps an expression as "select <expr> as num from dual", so running it checks that the
		// expression is valid SQL and yields its value in column num.
		return new StringBuilder().append("select ").append(sqlStr).append(" as num from dual").toString();
	}

	@Override
	public String getIndexDefTreeSource(String indexnm){
		return null;
	}

	public static void main(String[] args) {
		// Builds a modify request for a decimal column and runs it against table test2 through the
		// shared handle. If StringUtil.isNull counts the empty Collength as unset, the statement
		// is "ALTER TABLE test2 modify column test10_z decimal(16,4) DEFAULT 14.2 comment
		// '测试字段122'".
		MysqlSqlImpl mSqlImpl=new MysqlSqlImpl();

		LinkedHashMap<String, Object> hMap15=new LinkedHashMap<String, Object>();
		hMap15.put("ColName", "test10_z");
		hMap15.put("ColDefalut", "14.2");
		hMap15.put("ColComment", "测试字段122");
		hMap15.put("ColStatue", "2");
		hMap15.put("ColType", "3");
		hMap15.put("Collength", "");
		hMap15.put("ColPerision", "16");
		hMap15.put("ColScale", "4");
		hMap15.put("isPk", "0");
		hMap15.put("iSBasic", "1");
		hMap15.put("unit", "");
		hMap15.put("unit_id", "");
		hMap15.put("use_flag", "1");
		hMap15.put("seq_no", "");
		hMap15.put("sum_type", "0");
		hMap15.put("data_type", "-1");
		hMap15.put("fill_type", "0");
		hMap15.put("data_expr", "");
		hMap15.put("reflect_expr", "");
		hMap15.put("START_DT", "19900101");
		List<String> sqlList=mSqlImpl.alterTabDataColSql(hMap15,"test2");
		// executeUpdatesByTran receives the whole statement list plus null; the printed count is
		// whatever that call returns.
		int count=appDba.executeUpdatesByTran(sqlList, null);
		System.out.println(count);

	}
	
}
