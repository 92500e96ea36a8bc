/*
 * SQL text for the indicator views, kept as constants that the dao runs with position maps whose
 * keys match each ? in order. getIndexStoreTable instead carries an @1@ token that is filled in
 * before running. The report lists alias columns to id, text and type, and the role queries alias
 * theirs to ID, PID, NAME, URL and TARGET, so callers read those names from the returned rows.
 */
package cn.com.jalladex.idxView.sqldef;

import cn.com.db.core.db.sql.AbstractSQLDef;

/**
 * insertIdxReport lists eleven columns whose order fixes keys 1 to 11, with REPORT_ID at 10 and
 * USER_ID at 11, while updateIdxReport binds the same first nine and takes REPORT_ID at 10 in its
 * WHERE. getDimGransByIndexID joins indicator and dimension rows for one id, then left-joins
 * detail rows so granularities without CD_FIELD or NM_FIELD still appear, ordered by SEQ_NO.
 * getRoleIndexBytype adds TYPE_ID as its second parameter, and the indicator lists keep only
 * DATA_FLAG=1 rows.
 */
public class SqlDefinition extends AbstractSQLDef {

    /**
     * 根据指标ID 获得关联粒度的SQL
     */
    public final static String getDimGransByIndexID="SELECT MT.*, DTL.CD_FIELD, DTL.NM_FIELD FROM ( SELECT IDX.INDEX_TAB, IDX.INDEX_FIELD, IDX.INDEX_NM, IDX.SCALE_ID,IDX.UOM_NM, DIM.DIM_ID, DIM.GRAN_ID, DIM.GRAN_NM, DIM.DIM_FIELD, DIM.DIM_JOIN,DIM.SEQ_NO FROM INDEX_IDX_DEF IDX, INDEX_IDX_DIM DIM WHERE IDX.INDEX_ID = DIM.INDEX_ID AND IDX.INDEX_ID=?) MT LEFT JOIN INDEX_DIM_DTL DTL ON (MT.DIM_ID=DTL.DIM_ID AND MT.GRAN_ID=DTL.GRAN_ID) ORDER BY MT.SEQ_NO";


    /**
     * 根据ID返回数据存储方式
     * 如:25,26,27,28
     */
    public final static String getIndexStoreTable="SELECT INDEX_ID,INDEX_TAB,INDEX_FIELD,INDEX_NM,UOM_ID,UOM_NM,SUM_TYPE FROM INDEX_IDX_DEF WHERE INDEX_ID IN (@1@)";



    /**
     * 添加浏览器模板
     */
    public final static String insertIdxReport="INSERT INTO INDEX_REPORT (REPORT_NAME,SHOW_SQL,FIELD_COMMENT,REPORT_SETTING,REPORT_HTML,REPOR_DATA_SET,DATA_CONDS,CREATED_DT,REPORT_TYPE,REPORT_ID,USER_ID) VALUES (?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * 根据ID向指标权限表添加数据
     */
    public final static String insertReportAutherize="INSERT INTO SYS_AUTHERIZE (NAME,AUTH_ID,URL,PARENTID,TYPE_ID) VALUES (?,?,?,0,996)";

    /**
     * 修改指标权限表
     */
    public final static String updateReportAutherize="UPDATE SYS_AUTHERIZE SET NAME=? WHERE AUTH_ID=?";


    /**
     * 修改浏览器模板
     */
    public final static String updateIdxReport="UPDATE INDEX_REPORT SET REPORT_NAME=?,SHOW_SQL=?,FIELD_COMMENT=?,REPORT_SETTING=?,REPORT_HTML=?,REPOR_DATA_SET=?,DATA_CONDS=?,CREATED_DT=?,REPORT_TYPE=? WHERE REPORT_ID=? ";

    /**
     * 根据ID获得浏览器模板
     */
    public final static String getIdxReport="SELECT REPORT_SETTING SETTING, REPORT_HTML HTML FROM INDEX_REPORT WHERE REPORT_ID=?";
    /**
     * 根据ID获得模板
     */
    public final static String getIdxReportInfo="SELECT * FROM INDEX_REPORT WHERE REPORT_ID=?";

    /**
     * 根据用户ID获取报表
     */
    public final static String getIdxReportByUserId="SELECT REPORT_ID id,REPORT_NAME text,REPORT_TYPE FROM INDEX_REPORT WHERE USER_ID=? ORDER BY REPORT_TYPE,DEPT_NAME,REPORT_ID DESC";

    /**
     * 获取所有报表
     */
    public final static String getIdxReportAll="SELECT REPORT_ID id,REPORT_NAME text,REPORT_TYPE type FROM INDEX_REPORT ORDER BY REPORT_TYPE,DEPT_NAME,REPORT_ID DESC";

    /**
     * 根据ID删除模板
     */
    public final static String deleteIdxRport="DELETE FROM INDEX_REPORT WHERE REPORT_ID = ?";

    /**
     * 根据ID删除权限
     */
    public final static String deleteReportAutherize ="DELETE FROM SYS_AUTHERIZE WHERE AUTH_ID=?";
    /**
     * 获得所有的指标
     */
    public final static String getIndexAuthSql="SELECT INDEX_ID ID,PARENT_ID PID,INDEX_NM NAME FROM INDEX_IDX_DEF WHERE DATA_FLAG=1 ORDER BY PID,SEQ_NO";

    /**
     * 根据角色ID获得有权限的指标
     */
    public final static String getRoleIndex = "SELECT IDX.INDEX_ID ID, IDX.PARENT_ID PID, IDX.INDEX_NM NAME, IDX.INDEX_TAB URL,IDX.INDEX_FIELD TARGET FROM SYS_ROLE_AUTH AUTH, INDEX_IDX_DEF IDX WHERE AUTH.AUTH_ID=IDX.INDEX_ID AND IDX.DATA_FLAG=1 AND AUTH.ROLE_ID=? ORDER BY PID,SEQ_NO";

    /**
     * 根据角色ID获得有权限的指标 以及指标类型
     */
    public final static String getRoleIndexBytype = "SELECT IDX.INDEX_ID ID, IDX.PARENT_ID PID, IDX.INDEX_NM NAME, IDX.INDEX_TAB URL,IDX.INDEX_FIELD TARGET FROM SYS_ROLE_AUTH AUTH, INDEX_IDX_DEF IDX WHERE AUTH.AUTH_ID=IDX.INDEX_ID AND IDX.DATA_FLAG=1 AND AUTH.ROLE_ID=? AND IDX.TYPE_ID=? ORDER BY PID,SEQ_NO";
}
