/*
 * Builds SQL Server text for a paged, optionally grouped and totalled table view from a request
 * map. When fields parses to an empty list, the table's own columns are loaded through
 * DBSQLFactory and used as fields. Field entries join the select list by fldType, and the first
 * part of conds filters the base table. row_number over the sequnce order numbers the result as
 * tem_row_id, and the second part of conds is applied to both the numbered query and the count.
 * Pages are cut by a between filter on tem_row_id.
 */
package cn.com.garredor.show;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.db.branch.AbstractDBSQL;
import cn.com.db.branch.DBSQLFactory;
import cn.com.quabedex.StaticDefine;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SQLServerSQLImpl extends AbstractShowSQL{
	@Override
	public Map<String, String> getPageTableDataSql(Map pmap) {
		String sql = "";
		String tabname = (String)pmap.get("table");
		String fields = (String)pmap.get("fields");
		List fldLi = JsonUtil.parseJSON2List(fields);
		// Each loaded column map gets its col_name copied under fld, the key the loop below reads,
		// so the column is handled like a requested field.
		if(StringUtil.isNull(fldLi)){  //根据表加载字段
			AbstractDBSQL dbSql = DBSQLFactory.getInstance();
			List<LinkedHashMap<String,String>> colInfoLi = dbSql.getTableColInfoLi(tabname, false);
			for(LinkedHashMap<String,String> colInfo : colInfoLi){
				colInfo.put("fld", colInfo.get("col_name"));
				fldLi.add(colInfo);
			}
		}
		Map fmap = null;
		int fldType = 0;
		String flds = "";
		String group = "";
		String conds = "";
		String mergConds = "";
		String fld = "";
		String sequnce = "";
		String mergflds = "";
		String fldsAlias = ""; //分页时只展示请求字段
		
		if(pmap.containsKey("conds") && !StringUtil.isNull(String.valueOf(pmap.get("conds")))){
			conds = StringUtil.decode(String.valueOf(pmap.get("conds")));
			String[] condArr  = conds.split("&");
			if(StringUtil.isNull(condArr[0])){
				conds = "";
			}else{
				conds = condArr[0];
			}
			if(condArr.length>1){
				mergConds = condArr[1];
			}
		}
		if(pmap.containsKey("sequnce") && !StringUtil.isNull(String.valueOf(pmap.get("sequnce")))){
			sequnce =String.valueOf(pmap.get("sequnce"));
		}
		int decimal = -1;
		for(Object o : fldLi){
			fmap = (Map)o;
			decimal = -1;
			if(fmap.containsKey("decimal") && !StringUtil.isNull(String.valueOf(fmap.get("decimal")))){
				decimal = Integer.parseInt(String.valueOf(fmap.get("decimal")));
			}
			if(!fmap.containsKey("fldType")){
				fldType = 0;
			}else{
				fldType = Integer.parseInt(String.valueOf(fmap.get("fldType")));
			}
			if(fldType==4){ //隐藏字段跳过
				continue;
			}
			fld = String.valueOf(fmap.get("fld")); 

			if(fldType==8){ //opp 隐藏
				flds += "0 "+fld + ",";
				fldsAlias += fld+",";
			}
			
			if(fldType ==0){
				if(decimal>-1)
					flds += "ROUND("+fld+","+decimal+") "+ fld + ",";
				else
					flds += fld+",";
				fldsAlias += fld+",";
			}else if(fldType ==1){
				flds += fld+",";
				group += fld+",";
				fldsAlias += fld+",";
			}else if(fldType ==2){
				if(decimal>-1)
					flds += "ROUND(sum("+fld+"),"+decimal+") "+ fld + ",";
				else
					flds += "sum("+fld+") "+ fld + ",";
				fldsAlias += fld+",";
			}else if(fldType ==3){
				if(decimal==-1) decimal = DEFAULTDECIMAL;
				flds += "ROUND(avg("+fld+"),"+decimal+") "+ fld + ",";
				fldsAlias += fld+",";
			}
			
			if(fmap.containsKey("total")){
				String total = String.valueOf(fmap.get("total"));
				mergflds += this.getMergFld(total, fld, decimal);
			}
		}
		// There is no * fallback here, so the select list is always built from the collected
		// fields.
		sql = "select "+ StringUtil.mySubstr(flds,0,1) +" from "+ tabname;
		if(!StringUtil.isNull(conds)){
			sql += " where "+conds;
		}
		if(!StringUtil.isNull(group)){
			sql += " group by "+StringUtil.mySubstr(group,0,1);
		}
		// row_number and top both need an ORDER BY, so when sequnce is missing the first shown
		// field is used. Example: fldsAlias "code,name," splits to code.
		if(StringUtil.isNull(sequnce)){
			String[] aliasArr = fldsAlias.split(",");
			sequnce = aliasArr[0];
		}
		//取top值控制
		if(pmap.containsKey("top") && !StringUtil.isNull(String.valueOf(pmap.get("top")))){
			sql = "select top "+pmap.get("top")+" * from ("+sql+") tempexh order by "+sequnce;
		}
		// The where on mergConds sits in the same select as row_number. SQL Server filters before
		// computing window functions, so numbers run 1..n over the filtered rows.
		String sqlStr = "select row_number() OVER (ORDER BY "+sequnce+") tem_row_id,* from ("+sql+") exh " ; //内层分页，exh 别名防止重名
		// The count reads sql without numbering and receives the same mergConds below, so it
		// matches the rows that pageSql can reach.
		String countSql = "select count(1) "+StaticDefine.private_total_numb+mergflds+" from ("+sql+") exh "; 
		
		if(!StringUtil.isNull(mergConds)){
			sqlStr += " where "+mergConds;
			countSql += " where "+mergConds;
		}
		
		int intPage = 1,pageSize= PAGESIZE;
		//分页 
		if(pmap.containsKey("intPage")){
			intPage = Integer.parseInt(String.valueOf(pmap.get("intPage")));
		}
		if(pmap.containsKey("pageSize")){
			pageSize = Integer.parseInt(String.valueOf(pmap.get("pageSize")));
		}
		// Example: intPage 1 with pageSize 15 selects tem_row_id 1 through 15.
		int startNumb = (intPage -1) * pageSize + 1;
		int endNumb = intPage * pageSize;
		String pageSql = "select " +StringUtil.mySubstr(fldsAlias,0,1)+" from ("+sqlStr+") pagemt where pagemt.tem_row_id  between "+startNumb+" and "+endNumb;
		Map<String,String> sqlmap = new HashMap<String,String>();
		sqlmap.put("countSql", countSql);
		sqlmap.put("pageSql", pageSql);
		sqlmap.put("sql", sqlStr);
		return sqlmap;
	}
}
