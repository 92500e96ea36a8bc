/*
 * Builds and runs SQL Server DDL and paged queries for a generic database layer. Column specs
 * arrive as maps keyed "name", "type", "pk", "length", "scale", "init", "need", "index" and
 * "comment". They become CREATE or ALTER statements plus sp_addextendedproperty calls that store
 * MS_Description text, and the resulting statement lists are handed to appDba for execution. Type
 * codes "1" to "4" become SQL types through setColType, and escapeLiteral doubles single quotes in
 * values placed inside string literals. Paging wraps a table name or SELECT in a row_number()
 * query and returns a total and rows, either as a map or as JSON.
 */
package cn.com.db.branch;

import cn.com.brisarex.ListMapUtil;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：SQLServer数据库特有语句
 */
public class SQLServerSQLImpl extends AbstractDBSQL {

	@Override
	public String createNewTable(String tabName,String tabComment, List<Map<String,String>> colLi) {
		// Delegates with detflg false, so no DROP TABLE is put ahead of the CREATE.
		return this.createNewTable(false, tabName, tabComment, colLi);
	}
	
	@Override
	public String createNewTable(boolean detflg,String tabName, String tabComment,
			List<Map<String, String>> colLi) {
		// "0" is returned for an empty table name and when the executor reports a negative count;
		// "1" otherwise.
		String flg="0";
		if(StringUtil.isNull(tabName)) 
			return flg;
		// Uppercasing here keeps the derived constraint and index names consistent, e.g. "orders"
		// yields PK_ORDERS and IDX_ORDERS_<column>.
		tabName=tabName.toUpperCase();
		String sql ="CREATE TABLE "+tabName+" (";
		
		String pksql="",indexsql="";
		List<String> sqList=new ArrayList<String>();
		if(detflg) {
			// The DROP is first in the list so the CREATE that follows can rebuild the table.
			sqList.add("DROP TABLE "+tabName);
		}//end if
		List<String> commentList=new ArrayList<String>();
		List<String> indexList=new ArrayList<String>();
		if(!StringUtil.isNull(tabComment))
			commentList.add("EXEC sys.sp_addextendedproperty @name=N'MS_Description', @value=N'"+escapeLiteral(tabComment)+"' ,"
					+ " @level0type=N'SCHEMA',@level0name=N'dbo', @level1type=N'TABLE',@level1name=N'"+escapeLiteral(tabName)+"'");
		// A comma is written before every column except the first, and before every key column
		// except the first.
		int count=0,pkcount=0;//count控制字段分割,pkcount控制主键分割
		
		// pk is reset to "0" for each column lacking the key, so one key column's flag never
		// carries over to the next.
		String name="",type="",pk="0";
		String init="",length="",comment="",need="",scale="";
		for(Map<String,String> colmap: colLi) {
			if(count>0) {
				sql +=",";//字段或参数分割
			}
			// "name" and "type" are required; a map without either fails with a
			// NullPointerException here or at the type checks below.
			name=colmap.get("name").toUpperCase();
			type=colmap.get("type");
			if(ListMapUtil.MapContainsKey("pk",colmap))
				pk=colmap.get("pk");
			else
				pk="0";
			sql +=name+" ";
			sql +=this.setColType(type);
			// Only types 2 and 3 get a size suffix, e.g. scale "2" gives NUMERIC(16,2) and length
			// "50" gives NVARCHAR(50); types 1 and 4 get none.
			if(type.equals("2")) {
				if(ListMapUtil.MapContainsKey("scale",colmap))
					scale=colmap.get("scale");
				else
					scale=defaultScaleLen;//默认4位数据
				
				sql+="(16,"+scale+")";
			}else if(type.equals("3")){
				if(ListMapUtil.MapContainsKey("length",colmap))
					length=colmap.get("length");
				else
					length=defaultStringLen;//默认200个字符
				
				sql+="("+length+")";
			}
			if(ListMapUtil.MapContainsKey("init",colmap)) {
				init=colmap.get("init");
				if(!StringUtil.isNull(init)) {
					// Numeric defaults are inserted unquoted, string defaults are quoted and
					// escaped, and type 4 never gets a default here.
					if(type.equals("1") || type.equals("2")) {
						sql +=" DEFAULT "+init;
					}else if(type.equals("3")) {
						sql +=" DEFAULT '"+escapeLiteral(init)+"'";
					}
				}//end initnull
			}//end init
			// Key columns are forced NOT NULL because a primary key cannot include nullable
			// columns; their "need" flag is ignored.
			if(pk.equals("1")) {
				sql +=" NOT NULL";
				// The first key column opens the clause and later ones append with commas, e.g. ID
				// and CODE give CONSTRAINT PK_T PRIMARY KEY (ID,CODE).
				if(StringUtil.isNull(pksql)) {
					pksql +="CONSTRAINT PK_"+tabName+" PRIMARY KEY (";
				}//end is null
				if(pkcount>0) {
					pksql +=",";
				}
				pksql +=name;
				pkcount++;
			}else {
				if(colmap.containsKey("need")) {
					need=colmap.get("need");
					if(need.equals("1"))
						sql +=" NOT NULL";
				}//end need
			}//end pk
			// Index statements are collected apart because they need the table to exist, so they
			// run after the CREATE.
			if(colmap.containsKey("index") && colmap.get("index").equals("1")) {
				indexList.add("CREATE INDEX IDX_"+tabName+"_"+name+" ON "+tabName+" ("+name+")");
			}//end index
			if(colmap.containsKey("comment")) {
				comment=colmap.get("comment");
				comment="EXEC sys.sp_addextendedproperty @name=N'MS_Description', @value=N'"+escapeLiteral(comment)+"' ,"
					+ " @level0type=N'SCHEMA',@level0name=N'dbo', @level1type=N'TABLE',@level1name=N'"+escapeLiteral(tabName)+"', @level2type=N'COLUMN',@level2name=N'"+escapeLiteral(name)+"'";
				commentList.add(comment);
			}//end comment
			count++;
		}//end ftor
		// The key becomes a table-level constraint after the last column definition.
		if(!StringUtil.isNull(pksql)) {
			pksql +=")";
			sql +=", "+pksql;
		}//end  is null
		sql +=")";
		sqList.add(sql);
		if(!StringUtil.isNull(indexsql))
			sqList.add(indexsql);
		sqList.addAll(indexList);
		if(!StringUtil.isNull(commentList))
			sqList.addAll(commentList);
		// Execution order is the optional DROP, then CREATE, then indexes, then table and column
		// descriptions.
		int n1=appDba.executeUpdatesByOne(sqList,null);
		if(n1>=0) flg="1";
		return flg;
	}
	
	/**
	 * An unknown code yields an empty string, leaving the column name with no type in the
	 * definition.
	 */
	private String setColType(String coltype) {
		String colTypeName="";
		if(coltype.equals("1"))
			colTypeName="INTEGER";//整型
		else if(coltype.equals("2"))
			colTypeName="NUMERIC";//数字型
		else if(coltype.equals("3"))
			colTypeName="NVARCHAR";//字符串
		else if(coltype.equals("4"))
			colTypeName="NVARCHAR(MAX)";//文本型
		return colTypeName;
	}//end private
	
	/**
	 * Doubling quotes keeps a value such as it's inside N'...' as it''s; null passes through
	 * unchanged.
	 */
	private String escapeLiteral(String value) {
		return value==null ? null : value.replace("'", "''");
	}
	
	@Override
	public String getPageTableData(String startNo,String endNo,String source
			,boolean count,String conds,String seqence){
		LinkedHashMap<String, Object> dmap=this.getPageTableMap(startNo,endNo,source, count, conds,seqence);
		return JsonUtil.mapToString(dmap);
	}

	@Override
	public LinkedHashMap<String, Object> getPageTableMap(String startNo,
			String endNo, String source, boolean count, String conds,String seqence) {
		String total="0";
		String mainsql="",temp=source.toLowerCase();
		String topsql="";
		
		String mainSql="",countSql="";
		boolean istable=false;
		// Any source containing "select" in any case is treated as a query and wrapped as a
		// subquery; anything else is used as a table name.
		if(temp.contains("select")) {
			mainsql="SELECT * FROM ("+source+") TT";
			topsql="select top 1 * from ("+source+") qq";
		}else {
			topsql="select top 1 * from "+source;	
			istable=true;
		}
		// row_number() needs an ORDER BY, so without a given order the first column name of a
		// one-row TOP 1 probe is used.
		if(StringUtil.isNull(seqence)) {
			Iterator<String> iterator = null;
			LinkedHashMap<String, String> rowdata = appDba.get_LinkedRow(topsql,null);//查询一条数据
			String col="";
			iterator = rowdata.keySet().iterator();//获取列名集合
			while (iterator.hasNext()) {
				col=iterator.next();
				seqence=col;
				break;
			}//end while
		}//end if
		if(istable) {
			mainSql="select row_number() OVER (ORDER BY "+seqence+") tem_row_id,* from "+source;
		}else {
    		mainSql="select row_number() OVER (ORDER BY "+seqence+") tem_row_id,* from ("+source+") exh ";
    	}//end else
    	// Window functions are evaluated after WHERE, so row numbers count only the rows that pass
    	// conds.
    	if(!StringUtil.isNull(conds)) {
    		mainSql+=" where "+conds;
    	}//end not null
    	countSql="select count(1) numb from ("+mainSql+") exh ";
		// startNo and endNo are inclusive 1-based row numbers, e.g. "11" and "20" return the
		// second page of ten.
		mainsql="select * from ("+mainSql+") pagemt where pagemt.tem_row_id  between "+startNo+" and "+endNo;
    	
		// The count runs only for the first page or when asked; otherwise total stays "0".
		if(startNo.equals("1") || count) {//获取总数
			total=appDba.get_String(countSql,null);
		}//end count
		List<LinkedHashMap<String,String>> dataLi=appDba.get_ArrayLinkedList(mainsql,null);
		LinkedHashMap<String, Object> dmap = new LinkedHashMap<String, Object>();
		dmap.put("total", total);
		// The helper column tem_row_id is removed from each row before returning.
		dmap.put("rows",this.deleteDataLiCol("tem_row_id", dataLi));
		return dmap;
	}

	/**
	 * Adds descriptions to an existing table; colMap maps column names to comment text, and all
	 * calls run through executeUpdatesByTran.
	 */
	@Override
	public String addTableFieldComment(String tabName,String tabComment,Map<String,String> colMap) {
		String flg="0";
		List<String> commentList=new ArrayList<String>();
		if(!StringUtil.isNull(tabComment))
			commentList.add("EXEC sys.sp_addextendedproperty @name=N'MS_Description', @value=N'"+escapeLiteral(tabComment)+"' ,"
					+ " @level0type=N'SCHEMA',@level0name=N'dbo', @level1type=N'TABLE',@level1name=N'"+escapeLiteral(tabName)+"'");
		
		
		String comment="";
		// Column and table names are used as given here, not uppercased as in createNewTable.
		if(!StringUtil.isNull(colMap)) {
			for(String name:colMap.keySet()) {
				comment="EXEC sys.sp_addextendedproperty @name=N'MS_Description', @value=N'"+escapeLiteral(colMap.get(name))+"' ,"
						+ " @level0type=N'SCHEMA',@level0name=N'dbo', @level1type=N'TABLE',@level1name=N'"+escapeLiteral(tabName)+"', @level2type=N'COLUMN',@level2name=N'"+escapeLiteral(name)+"'";
					commentList.add(comment);
			}//end for
		}//end not null
		int n=appDba.executeUpdatesByTran(commentList,null);
		if(n>=0) flg="1";
		return flg;
	}

	/**
	 * Each column gets its own ALTER TABLE ... ADD statement, followed by its description call, in
	 * one list run through executeUpdatesByTran.
	 */
	@Override
	public String addNewField(String tabName, List<Map<String, String>> colLi) {
		String flg="0";
		String sql="";
		tabName=tabName.toUpperCase();
		String startsql="ALTER TABLE "+tabName +" ADD ";
		List<String> sqList=new ArrayList<String>();
		List<String> commentList=new ArrayList<String>();
		String name="",type="";
		String init="",length="",comment="",need="", scale="";
		for(Map<String,String> colmap: colLi) {
			name=colmap.get("name").toUpperCase();
			type=colmap.get("type");
			sql=startsql+name+" ";
			sql +=this.setColType(type);
			if(type.equals("2")) {
				if(ListMapUtil.MapContainsKey("scale",colmap))
					scale=colmap.get("scale");
				else
					scale=defaultScaleLen;//默认4位数据
				
				sql+="(16,"+scale+")";
			}else if(type.equals("3")){
				if(ListMapUtil.MapContainsKey("length",colmap))
					length=colmap.get("length");
				else
					length=defaultStringLen;//默认200个字符
				
				sql+="("+length+")";
			}
			if(colmap.containsKey("need")) {
				need=colmap.get("need");
				if(need.equals("1"))
					sql +=" NOT NULL";
			}//end need
			if(ListMapUtil.MapContainsKey("init",colmap)) {
				init=colmap.get("init");
				// A type 3 column with an "init" key always gets a DEFAULT, so an empty value
				// gives DEFAULT ''.
				if((type.equals("1") || type.equals("2")) && !StringUtil.isNull(init)) {
					sql +=" DEFAULT "+init;
				}else if(type.equals("3")) {
					sql +=" DEFAULT '"+escapeLiteral(init)+"'";
				}
			}//end init
			sqList.add(sql);
			if(colmap.containsKey("comment")) {
				comment=colmap.get("comment");
				comment="EXEC sys.sp_addextendedproperty @name=N'MS_Description', @value=N'"+escapeLiteral(comment)+"' ,"
					+ " @level0type=N'SCHEMA',@level0name=N'dbo', @level1type=N'TABLE',@level1name=N'"+escapeLiteral(tabName)+"', @level2type=N'COLUMN',@level2name=N'"+escapeLiteral(name)+"'";
				commentList.add(comment);
			}//end comment
		}//end ftor
		
		if(!StringUtil.isNull(commentList))
			sqList.addAll(commentList);
		int n=appDba.executeUpdatesByTran(sqList,null);
		if(n>=0) flg="1";
		return flg;
	}//end public

	/**
	 * Reads column metadata from the legacy catalog views; is_pk is '1' when the column is a key
	 * of an index whose name matches a PK object.
	 */
	@Override
	public List<LinkedHashMap<String, String>> getTableColInfoLi(String tabName, boolean onlyPk) {
		
		String sql="SELECT * from (SELECT obj.name tab_name,col.colorder seq_no,col.name col_name,ISNULL(CONVERT(varchar(500),ep.[value]), '') AS col_comment,";
		// col_len is syscolumns.length, which counts bytes, so an NVARCHAR(50) column reports 100.
		sql +=" t.name data_type,col.length col_len,ISNULL(COLUMNPROPERTY(col.id, col.name, 'Scale'), 0) col_scale ,";
		sql +=" CASE WHEN EXISTS ( SELECT 1  FROM dbo.sysindexes si";
		sql +="	INNER JOIN dbo.sysindexkeys sik ON si.id = sik.id AND si.indid = sik.indid";
		sql +="	INNER JOIN dbo.syscolumns sc ON sc.id = sik.id AND sc.colid = sik.colid";
		sql +="	INNER JOIN dbo.sysobjects so ON so.name = si.name AND so.xtype = 'PK'";
		sql +="	WHERE    sc.id = col.id AND sc.colid = col.colid ) THEN '1'  ELSE '0'";
		sql +=" END AS is_pk,col.isnullable able_null";
		sql +=" FROM dbo.syscolumns col";
		sql +=" LEFT JOIN dbo.systypes t ON col.xtype = t.xusertype";
		sql +=" INNER JOIN dbo.sysobjects obj ON col.id = obj.id AND obj.xtype = 'U' AND obj.status >= 0";
		sql +=" LEFT JOIN dbo.syscomments comm ON col.cdefault = comm.id";
		sql +=" LEFT JOIN sys.extended_properties ep ON col.id = ep.major_id AND col.colid = ep.minor_id AND ep.name = 'MS_Description'";
		sql +=" LEFT JOIN sys.extended_properties epTwo ON obj.id = epTwo.major_id AND epTwo.minor_id = 0 AND epTwo.name = 'MS_Description') tb";
		// An empty name returns the columns of every user table, and onlyPk applies only when a
		// name is given.
		if(!StringUtil.isNull(tabName)) {
			sql +=" WHERE upper(tab_name) = '"+escapeLiteral(tabName.toUpperCase())+"' ";
			if(onlyPk) {
				sql +=" and is_pk=1";
			}//end only pk
		}//end not null
		sql +=" ORDER BY tab_name,seq_no";
		return appDba.get_ArrayLinkedList(sql,null);
	}

	@Override
	public String regPrimarykey(String tabName, List<String> colLi) {
		String flg="0";
		List<String> sqls=new ArrayList<String>();
		tabName=tabName.toUpperCase();
		// Assumes the key constraint is named PK_<TABLE>, as createNewTable names it, and drops it
		// before adding the new one.
		String sql="ALTER TABLE "+tabName+" DROP CONSTRAINT "+"PK_"+tabName;
		sqls.add(sql);
		String colStr="";
		int i=0;
		// Columns are joined with commas, e.g. [A, B] gives "A,B".
		for(String col:colLi) {
			if(i>0) 
				colStr +=",";
			colStr +=col;
			i++;
		}//end ftor
		sql="ALTER TABLE "+tabName+" ADD CONSTRAINT PK_"+tabName+" PRIMARY KEY ("+colStr+")";
		sqls.add(sql);
		int n=appDba.executeUpdatesByOne(sqls,null);
		if(n>=0) flg="1";
		return flg;
	}//end 主键注册

	@Override
	public int deleteTableFields(String tabName, List<String> fldli) {
		return 0;
	}

	@Override
	public void dropTable(String tabName) {
		List<String> sqList=new ArrayList<String>();
		// The table name is used as given, and the execution result is not returned.
		sqList.add("DROP TABLE "+tabName);
		appDba.executeUpdatesByOne(sqList,null);
	}//end drop
	
	
}//end class
