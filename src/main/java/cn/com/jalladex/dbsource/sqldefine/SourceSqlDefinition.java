/*
 * Empty subclass of AbstractSQLDef that adds no fields or methods.
 */
package cn.com.jalladex.dbsource.sqldefine;

import cn.com.db.core.db.sql.AbstractSQLDef;

public class SourceSqlDefinition extends AbstractSQLDef {

}
