/*
 * Holds SQL constants for report review: the report list as a flat tree giving every node parent
 * 0, a report's lowercased field comments, and its stored display SQL.
 */
package cn.com.jalladex.tbreview.sqldef;

import cn.com.db.core.db.sql.AbstractSQLDef;

public class tbreviewSqlDef extends AbstractSQLDef {

    public static final String getReportTree = "select REPORT_ID as id, 0 as pid,REPORT_NAME as text from INDEX_REPORT";

    public static final String getReportCol="SELECT LOWER(FIELD_COMMENT) AS FIELD_COMMENT FROM INDEX_REPORT WHERE REPORT_ID = ?";
    //  报表语句
    public static final String getReportSQL="SELECT SHOW_SQL AS SQL FROM INDEX_REPORT WHERE REPORT_ID=?";
}
