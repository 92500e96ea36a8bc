/*
 * Tests IndexTableCreatDao.getNewIndexTable. Each call creates the next IDX_ table for a group and
 * registers the requested number of fields in SYS_INDEX_TABLE_MANAGE. The assertions cover field
 * naming, the registered attributes, the primary key and the table remark.
 */
package cn.com.valleDex.manage.util.hongguang;

import static org.junit.Assert.assertEquals;

import cn.com.brisarex.severlet.WebAppTestBase;

import org.junit.Test;

/** 指标存储表：按分组/周期建下一张 IDX_ 表 (带主键与注释) 并登记其字段。 */
public class IndexTableCreatDaoTest extends WebAppTestBase {

	@Test
	public void createsNextIndexTables() {
		// The arguments are stored as GROUP_FLAG, MONTH_TYPE and DOMAIN, followed by a field
		// count. Group "1" yields IDX_GS_ tables, and group "0" yields IDX_CM_.
		IndexTableCreatDao.getNewIndexTable("1", "1", "参数", 3);
		IndexTableCreatDao.getNewIndexTable("1", "1", "参数", 2);
		IndexTableCreatDao.getNewIndexTable("0", "0", "月度", 1);
		// FIELD_ID runs on across calls (1 to 6). A field name is a letter, the 4-digit table
		// number and a 2-digit index, so G000102 is field 2 of IDX_GS_0001.
		assertEquals("1:IDX_GS_0001.G000101,2:IDX_GS_0001.G000102,3:IDX_GS_0001.G000103,4:IDX_GS_0002.G000201,5:IDX_GS_0002.G000202,"
				+ "6:IDX_CM_0001.C000101", value("select group_concat(FIELD_ID||':'||TAB_NAME||'.'||TAB_FIELD order by FIELD_ID) "
						+ "from SYS_INDEX_TABLE_MANAGE"));
		assertEquals("1,1,参数,0", value("select GROUP_FLAG||','||MONTH_TYPE||','||DOMAIN||','||USER_FLAG from SYS_INDEX_TABLE_MANAGE where FIELD_ID=4"));
		// The new table's primary key is DATE_CD then REGION, and its DOMAIN value is stored as
		// the table remark.
		assertEquals("DATE_CD,REGION", value("select group_concat(COLUMN_NAME order by ORDINAL_POSITION) from INFORMATION_SCHEMA.INDEXES"
				+ " where TABLE_NAME='IDX_GS_0002' and PRIMARY_KEY=TRUE"));
		assertEquals("参数", value("select REMARKS from INFORMATION_SCHEMA.TABLES where TABLE_NAME='IDX_GS_0002'"));
	}

	/** 下一张表名已被占用、建表失败：不登记字段 (本组已有 IDX_CM_0001 时下一张为 0002) */
	@Test
	public void takenTableNameRegistersNoFields() {
		sql("CREATE TABLE IDX_CY_0001 (DATE_CD INTEGER)");
		// Taking 0002 as well means the name the call picks already exists. Table creation fails,
		// so no field rows are registered.
		sql("CREATE TABLE IDX_CY_0002 (DATE_CD INTEGER)");
		IndexTableCreatDao.getNewIndexTable("2", "0", "年度", 1);
		assertEquals("0", value("select count(*) from SYS_INDEX_TABLE_MANAGE where TAB_NAME like 'IDX_CY%'"));
	}
}
