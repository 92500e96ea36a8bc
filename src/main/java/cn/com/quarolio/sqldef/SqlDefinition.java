/*
 * Holds the ETL tree query: active WF_ETL_ITEM rows as id/pid/text/url/target nodes, unioned with
 * every WF_ETL_FLOW row placed under parent 9 with target 'etl'.
 */
package cn.com.quarolio.sqldef;

import cn.com.db.core.db.sql.AbstractSQLDef;

public class SqlDefinition extends AbstractSQLDef{
	public static final String ETLTree="(select ETL_ID id,PARENT_ID pid,ETL_NAME text,MAIN_URL url,NVL(ITEM_XML, ETL_CD) target,TYPE_ID,IMAGE_NAME IMAGE from  WF_ETL_ITEM where DATA_FLAG=1 order by ETL_ID,PARENT_ID,SEQ_NO) union all (select ETL_ID id, 9 pid,ETL_NAME text, '' url, 'etl' target,10 type_id, '' image  from WF_ETL_FLOW order by DEPT_NAME,ETL_ID)";
	
}
