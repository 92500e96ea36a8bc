/*
 * Reads and writes subjects and their elements in the H2 store through one DBAH2Util instance
 * obtained when the class loads. Only indexReportSource goes to the application database instead.
 * Subject changes that touch several tables pass a list of statements, together with one shared
 * parameter map, to executeUpdatesByTran. Single-row changes use executeUpdate. Read methods
 * return rows, one column, one row or one string as the underlying calls give them.
 */
package cn.com.garredor.dao;

import cn.com.brisarex.string.StringUtil;
import cn.com.brisarex.sysdb.util.DBAH2Util;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.garredor.StaticDefine;
import cn.com.garredor.sqldef.SqlDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class EleConfigDao {
	/**
	 * 获取H2链接的DBA对象 
	 */
	private static DBAH2Util h2dba = DbaManage.getBba();

	public String getSubNextId(){
		return h2dba.get_String(SqlDefinition.maxAuthId,"id", null);
	}
	public int insertSubject(HashMap<Integer,String> pmap){
		List<String> sqls = new ArrayList<String>();
		// The parent id is spliced in from StaticDefine.themeId, so with 53 the SQL reads VALUES
		// (?,53,?,...), leaving AUTH_ID, NAME and TYPE_ID as map positions 1 to 3.
		sqls.add("INSERT INTO SYS_AUTHERIZE(AUTH_ID,PARENTID,NAME,URL,TYPE_ID,STYLE_ID,DATA_FLAG,SEQ_NO) VALUES (?,"+StaticDefine.themeId+",?,'exhibition/showMain.jsp',?,1,1,0)");
		sqls.add(SqlDefinition.insertExhSubject);
		return h2dba.executeUpdatesByTran(sqls, pmap);
	}
	public int reNameSubject(HashMap<Integer,String> pmap){
		List<String> sqls = new ArrayList<String>();
		sqls.add(SqlDefinition.reNameAuth);
		sqls.add(SqlDefinition.reNameExhSubject);
		return h2dba.executeUpdatesByTran(sqls, pmap);
	}
	public int insertSubjectDtl(HashMap<Integer,String> pmap){
		return h2dba.executeUpdate(SqlDefinition.insertExhSubjectDtl, pmap);
	}
	public int deleteSubjectDtl(HashMap<Integer,String> pmap){
		return h2dba.executeUpdate(SqlDefinition.delSubjectDtlSql, pmap);
	}
	public int deleteSubject(HashMap<Integer,String> pmap){
		List<String> sqls = new ArrayList<String>();
		sqls.add(SqlDefinition.delAuthSql);
		sqls.add(SqlDefinition.delSubjectDtlSql);
		sqls.add(SqlDefinition.delSubjectSql);
		// The authorization row, then the detail rows, then the subject row are listed in this
		// order, all bound from the same map.
		return h2dba.executeUpdatesByTran(sqls, pmap);
	}
	public static ArrayList<LinkedHashMap<String, String>> loadSubEles(HashMap<Integer,String> pmap){
		return h2dba.get_ArrayLinkedList(SqlDefinition.subjectDtlBySubIdSql, pmap);
	}
	public List<String> getSubEleIds(HashMap<Integer,String> pmap){
		return h2dba.get_col(SqlDefinition.subjectDtlIdsBySubIdSql, pmap);
	}
	public static LinkedHashMap<String, String> eleInitSetting(HashMap<Integer,String> pmap){
		return h2dba.get_LinkedRow(SqlDefinition.eleSettingById, pmap);
	}
	public static String eleFieldSetting(HashMap<Integer,String> pmap){
		String fld = h2dba.get_String(SqlDefinition.eleFieldSettingByType, pmap);
		// Wraps the stored text in brackets; a null lookup would give the literal text [null]
		// through string concatenation.
		return "["+fld+"]";
	}
	public static String indexReportSource(HashMap<Integer, String> pmap){
		DBAccessInterface dba = DBAUtil.getDBA();
		String sql =dba.get_String(SqlDefinition.idxReportSql,pmap);
		// Non-empty SQL text becomes a derived table with alias p, so select a from t turns into
		// (select a from t) p; null or empty results come back unwrapped.
		if(!StringUtil.isNull(sql)){
			sql="("+sql+") p";
		}
		return sql;
	}
	public static String eleNote(HashMap<Integer, String> pmap){
		return h2dba.get_String(SqlDefinition.eleNoteByType, pmap);
	}
	public static void main(String[] args) {
	
	}
	private static class DbaManage{
		private static DBAH2Util getBba(){
			return DBAH2Util.getInstance();
		}
	}
}
