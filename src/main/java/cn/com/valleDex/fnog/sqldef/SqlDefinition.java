/*
 * Two SQL templates for active SYS_SERIALIZE_DATA rows ordered by seq_no: one binds CLASS_CD with
 * ?, the other takes ids through an @1@ marker.
 */
package cn.com.valleDex.fnog.sqldef;

import cn.com.db.core.db.sql.AbstractSQLDef;

public class SqlDefinition extends AbstractSQLDef{
	public static final String configInfoByClass="select * from SYS_SERIALIZE_DATA where data_flag=1 and CLASS_CD=? order by seq_no";
	public static final String configInfoById="select * from SYS_SERIALIZE_DATA where data_flag=1 and id in (@1@) order by seq_no";
}
