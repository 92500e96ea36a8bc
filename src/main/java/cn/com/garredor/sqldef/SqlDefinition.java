/*
 * Holds the SQL text used elsewhere as shared static strings, covering the element item and
 * authorization tree tables, the exhibition subjects with their detail rows, and the table and
 * field catalogue. Each ? is a positional parameter that the caller binds in the order it appears.
 * getExhTab is only the head of a paged query. It must be followed by an optional filter and then
 * getExhTab2, which closes both open parentheses and keeps row numbers between its two bounds,
 * both inclusive, after sorting by SEQ_NO then TAB_ID. getMaxId yields 1 on an empty catalogue and
 * otherwise the largest TAB_ID plus one.
 */
package cn.com.garredor.sqldef;

import cn.com.db.core.db.sql.AbstractSQLDef;

/**
 * 
 * 类名: SqlDefinition.java
 * <p/>
 * 描述: SQL定义类
 */
public class SqlDefinition extends AbstractSQLDef{

	
	/**
	 * This value is concatenated into insertAuth when the class is initialised, so every
	 * SYS_AUTHERIZE row created by that statement gets this page as its URL. The parent, style,
	 * flag and sequence values in that statement are also fixed literals, and the caller binds
	 * only the id, name and type.
	 */
	private final static String exhShowUrl = "exhibition/showMain.jsp";
	
	//查询电子要素sql
	public final static String eleItemSql = "SELECT ITEM_ID ID,ITEM_NM NAME,TYPE_CODE URL,ITEM_IMG IMAGE_PATH FROM EXH_ELE_ITEM WHERE DATA_FLAG=1";
	
	//查询子节点sql
	public final static String subItemSql = "SELECT AUTH_ID ID,PARENTID PID,NAME TEXT,TYPE_ID FROM  SYS_AUTHERIZE WHERE DATA_FLAG = 1 ORDER BY AUTH_ID,PARENTID,SEQ_NO";
	
	//根据userId查询子节点sql
	public final static String subItemSqlByUserId = "SELECT AUTH_ID ID,PARENTID PID,NAME TEXT,TYPE_ID FROM SYS_AUTHERIZE WHERE  DATA_FLAG=1 AND USER_ID=? ORDER BY AUTH_ID,PARENTID,SEQ_NO";
	
	//根据ID取节点要素sql 用于前台添加默认样式
	public final static String eleSettingById = "SELECT PROP_SETTING,FIELD_SETTING FROM EXH_ELE_ITEM WHERE ITEM_ID=?";
	
	//根据要素类型查询模板
	public final static String eleFieldSettingByType = "SELECT FIELD_SETTING FROM EXH_ELE_ITEM WHERE TYPE_CODE=?";
	
	//根据要素类型查询备注里的内容
	public final static String eleNoteByType = "SELECT ITEM_DESC FROM EXH_ELE_ITEM WHERE TYPE_CODE=?";
	
	/** 取 SYS_AUTHERIZE 表的下一个序列值*/
	public final static String maxAuthId = "SELECT NEXT VALUE FOR SEQ_SYS_AUTHERIZE ID FROM DUAL";
	
	/** 插入 SYS_AUTHERIZE 表 */
	public final static String insertAuth = "INSERT INTO SYS_AUTHERIZE(AUTH_ID,PARENTID,NAME,URL,TYPE_ID,STYLE_ID,DATA_FLAG,SEQ_NO) VALUES (?,53,?,'"+exhShowUrl+"',?,1,1,0)";
	
	/** 插入 EXH_SUBJECT 表 */
	public final static String insertExhSubject = "INSERT INTO EXH_SUBJECT(SUB_ID,SUB_NAME,SUB_TYPE,USER_ID,DATA_FLAG) VALUES (?,?,?,0,1)";
	
	/** 插入 EXH_SUBJECT_DTL 表 */
	public final static String insertExhSubjectDtl = "INSERT INTO EXH_SUBJECT_DTL(SUB_ID,ELE_ID,ELE_SETTING,STYLE_SETTING,DATA_FLAG) VALUES (?,?,?,?,1)";
	
	/** 根据节点Id重命名树节点*/
	public final static String reNameAuth = "UPDATE SYS_AUTHERIZE SET NAME=? WHERE AUTH_ID=? AND TYPE_ID=1000";
	
	/** 根据节点Id重命名展示页面 */
	public final static String reNameExhSubject = "UPDATE EXH_SUBJECT SET SUB_NAME=? WHERE SUB_ID =?";
	
	/** 根据节点ID删除树*/
	public static String delAuthSql = "DELETE FROM SYS_AUTHERIZE WHERE AUTH_ID = ?";
	
	/** 根据节点ID删除展示页面 */
	public static String delSubjectSql = "DELETE FROM EXH_SUBJECT WHERE SUB_ID = ?";
	
	/** 根据节点ID删除页面数据*/
	public static String delSubjectDtlSql = "DELETE FROM EXH_SUBJECT_DTL WHERE SUB_ID = ?";
	
	/** 根据节点Id查询要素集合*/
	public static String subjectDtlBySubIdSql = "SELECT ELE_ID ID,ELE_SETTING DATA,STYLE_SETTING PROP FROM EXH_SUBJECT_DTL WHERE SUB_ID = ?";
	
	/** 根据节点Id查询要素ID集合*/
	public static String subjectDtlIdsBySubIdSql = "SELECT ELE_ID ID FROM EXH_SUBJECT_DTL WHERE SUB_ID = ?";

	/** 根据前台传过来的信息查询表信息*/
	public static String getExhTab = "SELECT TAB_ID,TAB_NAME,TAB_COMMENT,DOMAIN_ID,SEQ_NO FROM (SELECT T.TAB_ID,T.TAB_NAME,T.TAB_COMMENT,T.DOMAIN_ID,T.SEQ_NO,ROWNUM RN FROM (SELECT TAB_ID,TAB_NAME,TAB_COMMENT,DOMAIN_ID,SEQ_NO FROM SYS_EXH_TAB ";
	/** 根据前台传过来的信息查询表信息*/
	public static String getExhTab2 = " ORDER BY SEQ_NO,TAB_ID) T) WHERE RN>=? AND RN<=?";
	/** 查询所有表SQL*/
	public static String getExhTabALL = "SELECT TAB_ID,TAB_NAME,TAB_COMMENT,DOMAIN_ID,SEQ_NO FROM SYS_EXH_TAB";
	/** 根据表ID查询字段*/
	public static String getExhTabFields = "select * from SYS_EXH_TAB_FIELDS WHERE TAB_ID=?  ORDER BY SEQ_NO";
	/** 取总数*/
	public static String getCount = "select count(*) count from SYS_EXH_TAB where 1=1";
	/** 取新的表ID*/
	public static String getMaxId = "select (case when max(TAB_ID) is null then 1 else  max(TAB_ID)+1 end) maxid from SYS_EXH_TAB";
	/** 插入表基本信息*/
	public static String insertTab  = "INSERT INTO SYS_EXH_TAB (TAB_ID,TAB_NAME,TAB_COMMENT,DOMAIN_ID,SEQ_NO,data_flag) VALUES(?,?,?,?,?,1)";
	/** 保存表基本信息*/
	public static String saveTab = "update SYS_EXH_TAB set TAB_COMMENT=?,DOMAIN_ID=?,SEQ_NO=? where tab_id=?";
	/** 删除表*/
	public static String delTab = "delete from SYS_EXH_TAB where tab_id=?";
	/** 删除表字段*/
	public static String delTabFieldsByTabId = "delete from SYS_EXH_TAB_FIELDS where tab_id=?";
	/** 删除表字段*/
	public static String delTabFieldsByCOLNAME = "delete from SYS_EXH_TAB_FIELDS where tab_id=? and COL_NAME=?";
	/** 插入表字段*/
	public static String insertTabFields = "insert into SYS_EXH_TAB_FIELDS(TAB_ID,COL_NAME,COL_COMMENT,DATA_TYPE,SEQ_NO) VALUES (?,?,?,?,?)";
	/** 更新表字段*/
	public static String updateTabFields = "UPDATE SYS_EXH_TAB_FIELDS SET COL_COMMENT=?,DATA_TYPE=?,SEQ_NO=? WHERE TAB_ID=? AND COL_NAME=?";
	/** 领域型值*/
	public static String getDomainId = "select auth_id id,name text from SYS_AUTHERIZE where PARENTID!=0 and  TYPE_ID=998 AND PARENTID=2098 order by SEQ_NO";
	/** 取得已经存在的统计项在的表列名Sql*/
	public static String idxReportSql = "SELECT SHOW_SQL FROM INDEX_REPORT WHERE  REPORT_ID = ?";
}
