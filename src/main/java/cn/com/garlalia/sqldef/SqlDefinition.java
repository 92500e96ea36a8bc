/*
 * Holds the SQL text for reading, inserting and updating upload-template rows in
 * SYS_OUTDATA_UPLOAD, keyed by source table and source base, plus a CREATE TABLE pattern.
 */
package cn.com.garlalia.sqldef;

import cn.com.db.core.db.sql.AbstractSQLDef;

public class SqlDefinition extends AbstractSQLDef{

	/**
	 * Aliases each column so a result row carries keys such as outModelNameId and startLineId;
	 * binds SOURCE_TABLE first, then SOURCE_BASE.
	 */
	public static final String getModelMessage = " SELECT DATA_MODEL_NAME outModelNameId,DATA_MODEL_DESC outModelDescId, START_LINE startLineId,FIELD_COLUMN_INDEX cols, DATA_FLAG isDeleteId,DATA_UPDATE isUpdateId  FROM SYS_OUTDATA_UPLOAD WHERE SOURCE_TABLE=? AND SOURCE_BASE=?";
	public static final String getModelAdd = "SELECT DATA_MODEL_ADDRESS  FROM SYS_OUTDATA_UPLOAD WHERE SOURCE_TABLE=? AND SOURCE_BASE=?";
	public static final String InsertModelMessageSQL = " INSERT INTO SYS_OUTDATA_UPLOAD " +
			"(DATA_MODEL_NAME,DATA_MODEL_DESC, DATA_MODEL_ADDRESS,START_LINE,END_LINE,FIELD_COLUMN_INDEX, " +
			"DATA_FLAG,DATA_UPDATE,DATA_MODEL_ID,SOURCE_TABLE,SOURCE_BASE)  VALUES (?,?,?,?,?,?,?,?,?,?,?)";

	/**
	 * The SET columns run in the INSERT's order, and the two key columns come last as WHERE
	 * parameters.
	 */
	public static final String UpdateModelMessageSQL = " UPDATE SYS_OUTDATA_UPLOAD SET " +
			"DATA_MODEL_NAME=?,DATA_MODEL_DESC=?, DATA_MODEL_ADDRESS=?,START_LINE=?,END_LINE=?,FIELD_COLUMN_INDEX=?, " +
			"DATA_FLAG=?,DATA_UPDATE=? ,DATA_MODEL_ID=?  WHERE SOURCE_TABLE=? AND SOURCE_BASE=?";
	
	public static final String CreateTableSQL = "CREATE TABLE @1@ (@2@)";
}
