/*
 * Copies every row of a source table into a target table whose primary-key columns are read from
 * Oracle's user_constraints and user_cons_columns views. Both the SQL text and its bind map put
 * the non-key columns first, in the row map's order, followed by the key columns. The two must
 * follow this same order, or values land in the wrong columns. When an insert fails, the matching
 * open record (ENDDT null) is closed at the given period and the row is inserted again as a new
 * record starting then. There is also a batch helper that sends insert/update parameter lists in
 * groups of 100.
 */
package cn.com.valleDex.manage.util;

import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.valleDex.manage.dao.GReport_ManageDao;
import cn.com.valleDex.manage.dao.impl.GReport_ManageDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;

public class UpdateMlk {

	private static  DBAccessInterface appDba = DBAUtil.getDBA();
	private static GReport_ManageDao GMDao=new GReport_ManageDaoImpl();
	
	/**
	 * The column layout of both statements comes from the first source row, so an empty source
	 * table makes tbList.get(0) throw. The statement from getUpdateSql is built but not used, and
	 * the method always returns null.
	 */
	public static String updateMlkData(String orgtbName,String tabName,String PeriodTime){
		//查询虚拟表的数据
		ArrayList<LinkedHashMap<String, String>> tbList =getMLKData(orgtbName);
		
		//获取表的pk List
		//生成插入的sql		
		String pkstr =getPKColList(tabName,"");
		String insertsql=getInsertSql(tabName,pkstr,tbList.get(0));
		
		getUpdateSql(tabName,pkstr,tbList.get(0));
		//遍历循环 虚拟表的数据进行插入到实体表
		
		for(int i=0;i<tbList.size();i++){

			LinkedHashMap<String, String> datamap =tbList.get(i);
			Map<Integer,String> sqlMap = getSqlMap(pkstr,datamap);
			int insertresult = appDba.executeUpdate(insertsql, sqlMap);
			// If the insert fails (the key exists: -1 on Oracle, -23505 on H2), the open record (ENDDT null) with the same company_cd,
			// table_class and report_class is closed at PeriodTime. The row is then inserted again
			// as a record starting at PeriodTime.
			if(insertresult<0){
				//如果插入失败，则更新对应记录的enddt为更新日期
				int updateresult = updateEndDt(tabName,PeriodTime,datamap);
				// The row is inserted again only if at least one open record was closed. The
				// result of that second insert is not checked.
				if (updateresult>0){
					//更新成功后以新的起始日期重新插入数据
					datamap.put("stdt",PeriodTime);//存入起始日期
					datamap.put("enddt","");	//设为空
					Map<Integer,String> insertmap = getSqlMap(pkstr,datamap);
					//执行重新插入
					appDba.executeUpdate(insertsql, insertmap);				
				}
			}
		}
		return null;
	}
	public static ArrayList<LinkedHashMap<String, String>>  getMLKData(String tabName){
		String sql= "select * from "+tabName ;
		return GMDao.getTBData(sql, null);		
	}
	/**
	 * Returns the constraint's column names joined with commas in query order, or "" for an empty
	 * table name. The second argument is compared with constraint_type, and when it is empty no
	 * type filter is added.
	 */
	public static String getPKColList(String tbname,String PKName){
		ArrayList<LinkedHashMap<String, String>> pKList=new ArrayList<LinkedHashMap<String, String>>();
		String pkStr="";
		if(StringUtil.isNull(tbname)){
			return pkStr;
		}		
		String sql=" select * from user_cons_columns where constraint_name = (select constraint_name from user_constraints "+
				" where table_name = "+toSqlLiteral(tbname) ;
		if(!StringUtil.isNull(PKName)){
			sql +=" and constraint_type   ="+toSqlLiteral(PKName) ;	
		}
		sql +=")";		
		pKList=GMDao.getTBData(sql, null);
		for(int i=0;i<pKList.size();i++){
			LinkedHashMap<String, String> dMap=pKList.get(i);
			String Pkcol=dMap.get("column_name");
			if(i>0){
				pkStr+=",";
			}
			pkStr+=Pkcol;
		}		
		return pkStr;
	}
	/**
	 * Doubles any single quote and wraps the value in quotes, so a'b becomes 'a''b'.
	 */
	private static String toSqlLiteral(String value){
		return "'" + value.replace("'", "''") + "'";
	}
	/**
	 * The key list is lowercased, so a data column is treated as a key only when its map key is
	 * lowercase. With keys name, stdt, company_cd and key list "COMPANY_CD", this gives "insert
	 * into T( name,stdt,company_cd ) values( ?,?,? )".
	 */
	public static String	 getInsertSql( String tableName,String  pkCOl,LinkedHashMap<String, String> datamap){
		String insertcolname="";
		String insertcolvalue="";
		pkCOl=pkCOl.toLowerCase();
		String[] pklist=pkCOl.split(",");
		int i=1;
		for (Map.Entry<String,String> entry : datamap.entrySet()){
			String mapkey=entry.getKey();
			if(ArrayUtils.contains(pklist,mapkey)){
				continue;
			}
			if(i>1){
				insertcolname+=",";
				insertcolvalue+=",";				
			}
			insertcolname+=mapkey;
			insertcolvalue+="?";
			i++;
			
		}
		
		if(!StringUtil.isNull(pkCOl)){
			insertcolname+=","+pkCOl;
			for(int j=0;j<pklist.length;j++){//为每个主键字段追加占位符
				insertcolvalue+=",?";
			}
		}		
		return "insert into "+tableName+"( "+insertcolname+" ) values( "+insertcolvalue+" )";
	}
	/**
	 * Returns null when there are no key columns. Otherwise it builds "col =?" for each non-key
	 * column and joins the key conditions with " and ", in the same parameter order that getSqlMap
	 * fills.
	 */
	public static String	 getUpdateSql( String tableName,String  pkCOl,LinkedHashMap<String, String> datamap){
		pkCOl=pkCOl.toLowerCase();
		String updatecol="";
		String[] pklist=pkCOl.split(",");
		int i=1;
		if(StringUtil.isNull(pkCOl)){
			return null;
		}
		for (Map.Entry<String,String> entry : datamap.entrySet()){
			String mapkey=entry.getKey();
			if(ArrayUtils.contains(pklist,mapkey)){
				continue;
			}
			
			if(i>1){
				updatecol+=",";							
			}
			updatecol+=mapkey+" =?";
			i++;			
		}
		String pkStr="";
		for(int j=0;j<pklist.length;j++){
			if(j>0){
				pkStr+=" and ";
			}
			pkStr+=pklist[j]+" =?";
		}
		return "update "+tableName+" set "+updatecol+" where "+pkStr;
	}
	/**
	 * Binds the new ENDDT at position 1, then company_cd, table_class and report_class from the
	 * row. It returns the affected row count, which updateMlkData needs to be greater than zero.
	 */
	public static int updateEndDt(String tableName,String enddt,LinkedHashMap<String, String> datamap ){
		String updatecol="";
		String pkStr="";
		Map<Integer,String> updatemap=new HashMap<Integer,String>();
		String updatesql = "update "+tableName+" set ENDDT=? where COMPANY_CD=? and TABLE_CLASS=? and REPORT_CLASS=? and ENDDT is null";  
		updatemap.put(1,enddt);
		updatemap.put(2,datamap.get("company_cd") );
		updatemap.put(3,datamap.get("table_class") );
		updatemap.put(4, datamap.get("report_class"));
		return appDba.executeUpdate(updatesql, updatemap);
	}
	
	/**
	 * Non-key values take positions 1..n in map order, and key values take n+1 onward in key-list
	 * order. A null non-key value throws on toString.
	 */
	public static Map<Integer,String> getSqlMap(String pkCOl,LinkedHashMap<String, String> datamap ){
		pkCOl=pkCOl.toLowerCase();
		String[] pklist=pkCOl.split(",");
		Map<Integer,String> sqlmap=new HashMap<Integer,String>(); 
		
		int i=1;
		for (Map.Entry<String,String> entry : datamap.entrySet()){
			String mapkey=entry.getKey();
			if(ArrayUtils.contains(pklist,mapkey)){
				continue;
			}
			String value =entry.getValue().toString();
			sqlmap.put( i,value);
			i++;
		}
		for(int j=0;j<pklist.length;j++){
			String pkKey=pklist[j];
			String pkcolVal= datamap.get(pkKey);
			sqlmap.put( i+j,pkcolVal);
		}
		return sqlmap;		
	}
	/**
	 * 批量处理入库数据，每次入库100条
	 * @param insertsql
	 * @param updatesql
	 * @param list
	 * @return 批量操作的结果
	 */
	public synchronized static String updateDataBytrain(String insertsql,String updatesql , List<Map<Integer,String>> list){
		String result = "1";
		if(list!=null && list.size()>0){
			int pointsDataLimit = 100;//定义每批次插入的数据量
			Integer size = list.size();
			if(pointsDataLimit < size){
				int part = size/pointsDataLimit;//分批个数
				for(int i=0;i<part;i++){
					List<Map<Integer,String>> listPage = list.subList(0, pointsDataLimit);
					result = appDba.executeInsertUpdates(insertsql,updatesql,listPage)+"";   //批量插入的结果
					list.subList(0, pointsDataLimit).clear();
				}
				if(!list.isEmpty()){ //批量操作之后剩余不够一批的数据
					result = appDba.executeInsertUpdates(insertsql,updatesql,list)+"";
				}
			}else {//一次性入库即可
				result = appDba.executeInsertUpdates(insertsql,updatesql,list)+"";
			}		
		}
		return result;
	}
	public static void main(String[] args) {
		String sqlString="select period_cd,reg_cd2 reg_cd,reg_nm2 reg_company_nm,0 original_flag,0 company_cd,sum(e2043001) e401yfbt007,sum(e2043356) e401yfbt016,0 e401yfbt025,sum(e2043001) e401yfbt008,sum(e2043356) e401yfbt017,0 e401yfbt026,sum(pfyby) e401yfbt061,sum(pfybytq) e401yfbt070,0 e401yfbt079,sum(pfyby) e401yfbt062,sum(pfybytq) e401yfbt071,0 e401yfbt080,sum(e2043003) e401yfbt115,sum(e2043358) e401yfbt124,0 e401yfbt133,sum(e2043003) e401yfbt116,sum(e2043358) e401yfbt125,0 e401yfbt134,sum(e2043177) e401yfbt169,sum(e2043533) e401yfbt178,0 e401yfbt187,sum(e2043177) e401yfbt170,sum(e2043533) e401yfbt179,0 e401yfbt188,sum(e2043002) e401yfbt034,sum(e2043357) e401yfbt043,0 e401yfbt052,sum(e2043002) e401yfbt035,sum(e2043357) e401yfbt044,0 e401yfbt053,sum(pfybylj) e401yfbt088,sum(pfyby"
				+ "ljtq) e401yfbt097,0 e401yfbt106,sum(pfybylj) e401yfbt089,sum(pfybyljtq) e401yfbt098,0 e401yfbt107,sum(e2043004) e401yfbt142,sum(e2043359) e401yfbt151,0 e401yfbt160,sum(e2043004) e401yfbt143,sum(e2043359) e401yfbt152,0 e401yfbt161 from (select * from VIEW_E_E401YFB2 where CODECD in('LS')) MT where period_cd=201705 GROUP BY period_cd,reg_cd2,reg_nm2,0,0";
		
		ArrayList<LinkedHashMap<String, String>> dataList=appDba.get_ArrayLinkedList(sqlString, null);
		System.out.println(dataList);
		System.out.println("over");
	}

}
