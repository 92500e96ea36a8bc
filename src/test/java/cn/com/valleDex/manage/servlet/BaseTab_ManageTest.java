/*
 * Tests the base-table structure servlet against a freshly defined tab: column add, change and
 * delete, table comment and sum SQL, expression checks, and the generation of year-on-year fields.
 * It also covers multi-item field rules and the compare and download templates. Each check goes
 * through the servlet's openType actions and then reads back through list actions or direct
 * queries on the registry tables.
 */
package cn.com.valleDex.manage.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.valleDex.manage.ReportTabTestBase;

import org.junit.Test;

public class BaseTab_ManageTest extends ReportTabTestBase {

	/**
	 * Builds one column JSON; statue 1 adds a column and 2 changes one, and isbq 1 marks a
	 * current-period field.
	 */
	private static String col(String statue, String name, String comment, String type, String length, String isbq) {
		return "{\"ColStatue\":\"" + statue + "\",\"ColName\":\"" + name + "\",\"ColComment\":\"" + comment + "\",\"ColType\":\""
				+ type + "\",\"Collength\":\"" + length + "\",\"ColPerision\":\"\",\"ColScale\":\"\",\"ColDefalut\":\"\",\"isPk\":\"0\","
				+ "\"iSBasic\":\"0\",\"unit\":\"\",\"unit_id\":\"\",\"use_flag\":\"1\",\"seq_no\":\"2\",\"sum_type\":\"0\",\"data_type\":\"1\","
				+ "\"fill_type\":\"0\",\"data_expr\":\"\",\"reflect_expr\":\"\",\"START_DT\":\"20260101\",\"STOP_DT\":\"\","
				+ "\"expr_decimal\":\"\",\"isbq\":\"" + isbq + "\"}";
	}

	@Test
	public void baseTableStructureDdlAndFieldRegistry() throws Exception {
		String id = newTab("BA", "1", "0");
		String base = newBaseTable(id, "BA");
		// The lookup also accepts the table name in lower case.
		assertEquals("BA基表", call(BT, "openType", "getBaseTbComent", "base_tab", base.toLowerCase()));
		// 18 个基础字段 + 1 个自定义字段，字典视图看得到新建的表
		assertTrue(call(BT, "openType", "getBaseRTbList", "scolname", "", "scolcomment", "", "base_tab", base,
				"PageNumber", "1", "PageSize", "5").startsWith("[{\"total\":\"19\""));
		// Adding a column here answers 0.
		assertEquals("0", call(BT, "openType", "AlterTb", "colinfo", col("1", "BA002", "人数", "1", "", "1"), "base_tab", base,
				"tab_id", id));
		// BA003 is first added with length 50, then changed to the comment 说明文字 and length 200.
		call(BT, "openType", "AlterTb", "colinfo", col("1", "BA003", "说明", "2", "50", "0"), "base_tab", base, "tab_id", id);
		call(BT, "openType", "AlterTb", "colinfo", col("2", "BA003", "说明文字", "2", "200", "0"), "base_tab", base, "tab_id", id);
		// BA004 is added and then dropped, so it is absent from the column list.
		call(BT, "openType", "AlterTb", "colinfo", col("1", "BA004", "临时", "3", "", "0"), "base_tab", base, "tab_id", id);
		assertEquals("0", call(BT, "openType", "AlterTbyDel", "colname", "BA004", "base_tab", base, "tab_id", id));
		// Three custom columns remain: BA001, BA002 and BA003.
		String cols = call(BT, "openType", "getBaseTbColList", "base_tab", base, "tab_cd", "BA");
		assertTrue(cols, cols.startsWith("[{\"total\":\"3\""));
		assertTrue(cols, cols.contains("\"colname\":\"BA002\",\"col_comment\":\"人数\",\"data_type\":\"1\""));
		assertTrue(cols, cols.contains("\"colname\":\"BA003\",\"col_comment\":\"说明文字\",\"data_type\":\"2\",\"data_length\":\"200\""));
		assertTrue(call(BT, "openType", "getBaseTabFields", "tab_id", id).startsWith("[{\"total\":\"3\""));
		assertTrue(call(BT, "openType", "getBaseTabColByID", "tab_id", id).contains("{\"field_cd\":\"BA003\",\"field_nm\":\"说明文字\""));

		// Replaces the table comment and the sum SQL.
		assertEquals("1", call(BT, "openType", "AlterTBInfo", "sumsql", "select sum(BA001) from " + base, "tabcolmun", "改名",
				"tab_id", id, "base_tab", base));
		assertEquals("改名", call(BT, "openType", "getBaseTbComent", "base_tab", base));
		// A complete expression answers 1; a trailing operator makes it invalid and answers -1.
		assertEquals("1", call(BT, "openType", "validatesql", "validatesql", "sum(BA001)/sum(BA002)", "base_tab", base));
		assertEquals("-1", call(BT, "openType", "validatesql", "validatesql", "sum(BA001)/", "base_tab", base));
		// 1 when the stored sum SQL runs; after it is changed to a missing column, -1; for an
		// unknown tab id, -2.
		assertEquals("1", call(BT, "openType", "validateSumSql", "tab_id", id));
		call(BT, "openType", "AlterTBInfo", "sumsql", "select sum(NO_COL) from " + base, "tabcolmun", "改名", "tab_id", id,
				"base_tab", base);
		assertEquals("-1", call(BT, "openType", "validateSumSql", "tab_id", id));
		assertEquals("-2", call(BT, "openType", "validateSumSql", "tab_id", "-5"));

		// 上年同期/同比增幅字段：本期字段 BA001、BA002、BA00C (ISBQ=1) 各加 _z、_c 两列并登记
		call(BT, "openType", "AlterTb", "colinfo", col("1", "BA00C", "合计", "1", "", "1"), "base_tab", base, "tab_id", id);
		// 计算字段的上期公式：SUM 内的每个字段都换成上期字段
		sql("update SYS_BASE_TAB_FIELDS set FILL_TYPE=1, DATA_EXPR='sum(nvl(BA001,0))/sum(BA001+BA00C)' where TAB_ID=" + id + " and FIELD_CD='BA002'");
		// The current-period fields BA001, BA002 and BA00C each get _z and _c columns, so 3 times
		// 2 gives 6; BA003 has isbq 0 and is skipped.
		assertEquals("6", call(BT, "openType", "createTqFiled", "tabid", id, "type", "1"));
		assertEquals("6", value("select count(*) from SYS_BASE_TAB_FIELDS where TAB_ID=? and (FIELD_CD like '%\\_z' escape '\\' "
				+ "or FIELD_CD like '%\\_c' escape '\\')", id));
		// Each field inside the expression is replaced by its _z field, and the text comes back in
		// upper case.
		assertEquals("SUM(NVL(BA001_z,0))/SUM(BA001_z+BA00C_z)", value("select DATA_EXPR from SYS_BASE_TAB_FIELDS where TAB_ID=? and FIELD_CD='BA002_z'", id));
		// The new columns appear in the base table listing in upper case.
		assertTrue(call(BT, "openType", "getBaseTbColList", "base_tab", base, "tab_cd", "BA").contains("\"colname\":\"BA002_Z\""));
		// A repeat run finds nothing new and answers 0.
		assertEquals("0", call(BT, "openType", "createTqFiled", "tabid", id, "type", "1"));
		// An unknown tab id answers -1.
		assertEquals("-1", call(BT, "openType", "createTqFiled", "tabid", "-5", "type", "0"));
		// 列已在基表中、改表失败：不登记字段
		sql("delete from SYS_BASE_TAB_FIELDS where TAB_ID=" + id + " and (FIELD_CD like '%/_z' escape '/' or FIELD_CD like '%/_c' escape '/')");
		// The columns are still in the base table, so altering it fails; the call answers -1 and
		// registers no fields.
		assertEquals("-1", call(BT, "openType", "createTqFiled", "tabid", id, "type", "1"));
		assertEquals("0", value("select count(*) from SYS_BASE_TAB_FIELDS where TAB_ID=? and FIELD_CD like '%\\_z' escape '\\'", id));

		// Grants menu 8500, which newTab uses, to role 0 so that user 0's tree shows the menu and
		// the tab.
		sql("MERGE INTO SYS_AUTHERIZE (AUTH_ID,PARENTID,NAME,TYPE_ID,SEQ_NO,DATA_FLAG) KEY (AUTH_ID) VALUES (8500,0,'报表',998,1,1)");
		sql("MERGE INTO SYS_ROLE_AUTH (ROLE_ID,AUTH_ID,TYPE_ID) KEY (ROLE_ID,AUTH_ID) VALUES (0,8500,998)");
		String tree = call(BT, "openType", "getBaseTabTree", "tbcomment", "BA表", "user_id", "0");
		assertTrue(tree, tree.contains("\"id\":\"8500\"") && tree.contains("{\"id\":\"tab_" + id + "\",\"text\":\"BA表\""));
	}

	@Test
	public void multiItemRules() throws Exception {
		// storemethod 1 for a multi-item tab.
		String id = newTab("MI", "1", "1");
		newBaseTable(id, "MI");
		// Two items, wheat and rice, both in tons.
		sql("INSERT INTO MULT_ITEM (TAB_ID,ITEM_ID,ITEM_NM,ITEM_UNIT) VALUES (" + id + ",1,'小麦','吨'),(" + id + ",2,'水稻','吨')");
		// The name filter 产 matches only MI001, whose comment is 产值.
		assertTrue(call(BT, "openType", "getFieldTB", "PageNumber", "1", "PageSize", "5", "tab_id", id, "field_nm", "产")
				.startsWith("[{\"total\":\"1\""));
		// The multi-item field list has 20 rows; page size 2 only limits the rows returned, and
		// the first row is from MULT_DATA_DETAIL.
		assertTrue(call(BT, "openType", "getMultFieldTB", "PageNumber", "1", "PageSize", "2", "tab_id", id, "field_nm", "")
				.startsWith("[{\"total\":\"20\",\"rows\":[{\"tab_name\":\"MULT_DATA_DETAIL\""));
		assertTrue(call(BT, "openType", "getAllMultFieldTB", "tab_id", id, "field_nm", "").contains("\"colname\":\"V20\""));
		// With no rules saved the next sequence id is 1; after rules with seq 1 and 2 it becomes
		// 3.
		assertEquals("1", call(BT, "openType", "getMultIndexMaxSeqId", "tab_id", id));
		assertEquals("1", call(BT, "openType", "saveMultItem", "tab_id", id, "fieldcd", "V1", "itemid", "1", "fill_type", "0",
				"seq_no", "1", "expr_decimal", "2", "data_expr", "", "reflect_expr", ""));
		assertEquals("1", call(BT, "openType", "saveMultItem", "tab_id", id, "fieldcd", "V1", "itemid", "2", "fill_type", "0",
				"seq_no", "2", "expr_decimal", "2", "data_expr", "", "reflect_expr", ""));
		// 同一项再存即更新
		assertEquals("1", call(BT, "openType", "saveMultItem", "tab_id", id, "fieldcd", "V1", "itemid", "2", "fill_type", "1",
				"seq_no", "2", "expr_decimal", "1", "data_expr", "V2*2", "reflect_expr", ""));
		// The re-saved rule for item 2 now shows fill_type 1 and the expression V2*2.
		assertTrue(call(BT, "openType", "reflectMultItem", "tab_id", id, "fieldcd", "V1", "itemid", "2")
				.contains("\"fill_type\":\"1\",\"data_expr\":\"V2*2\""));
		assertEquals("3", call(BT, "openType", "getMultIndexMaxSeqId", "tab_id", id));
		assertEquals("1", call(BT, "openType", "removeMultItem", "tab_id", id, "fieldcd", "V1", "itemid", "1"));
		// Reading back the removed rule answers -1.
		assertEquals("-1", call(BT, "openType", "reflectMultItem", "tab_id", id, "fieldcd", "V1", "itemid", "1"));
		// Type 2 lists only item 1, whose rule was removed, and type 3 lists only item 2, which is
		// still bound to V1.
		assertTrue(call(BT, "openType", "getMultItem", "PageNumber", "1", "PageSize", "5", "tab_id", id, "type", "2", "itemNm", "",
				"fieldCd", "V1").contains("[{\"total\":\"1\",\"rows\":[{\"tab_id\":\"" + id + "\",\"item_id\":\"1\""));
		assertTrue(call(BT, "openType", "getMultItem", "PageNumber", "1", "PageSize", "5", "tab_id", id, "type", "3", "itemNm", "",
				"fieldCd", "V1").contains("[{\"total\":\"1\",\"rows\":[{\"tab_id\":\"" + id + "\",\"item_id\":\"2\""));
		assertTrue(call(BT, "openType", "getMultBaseTabColByID", "tab_id", id).contains("\"item_nm\":\"水稻\""));
	}

	@Test
	public void compareAndDownloadTemplates() throws Exception {
		String id = newTab("CT", "1", "0");
		newBaseTable(id, "CT");
		// Filter 产 matches the one field that newBaseTable created.
		assertEquals("[{\"field_cd\":\"CT001\",\"field_nm\":\"产值\"}]", call(BT, "openType", "getAllFieldTB", "tab_id", id, "field_nm", "产"));
		// With no compare template saved yet, loading answers -1.
		assertEquals("-1", call(BT, "openType", "loadCompareTemp", "tab_id", id));
		assertEquals("1", call(BT, "openType", "saveCompareArr", "tab_id", id, "IndexCompareArr", "[{\"CT001\":\">\"}]"));
		// The pause puts the two saves in different seconds; the same-second case is tested
		// separately.
		Thread.sleep(1100);
		assertEquals("1", call(BT, "openType", "saveCompareArr", "tab_id", id, "IndexCompareArr", "[{\"CT001\":\"<\"}]"));
		// The second save replaces the first: one type-4 row, whose file holds the latest array
		// plus a newline.
		assertEquals("[{\"CT001\":\"<\"}]\n", call(BT, "openType", "loadCompareTemp", "tab_id", id));
		assertEquals("1", value("select count(*) from SYS_TAB_TEMPLATE where TAB_ID=? and TEMP_TYPE=4", id));
		// This tab has no multi-items, so the list is empty.
		assertEquals("[]", call(BT, "openType", "getAllMultItem", "tab_id", id, "itemNm", ""));

		assertTrue(call(BT, "openType", "getALLFieldList", "tabid", id).contains("{\"field_cd\":\"CT001\",\"field_nm\":\"产值\",\"field_type\":\"3\"}"));
		Thread.sleep(1100);
		assertEquals("1", call(BT, "openType", "saveDownLoadArr", "tab_id", id, "fieldlist", "[\"REG_CD\"]", "tempName", "下载一",
				"mode", "0", "selTempCd", ""));
		// Download templates are stored as type 5.
		String cd = value("select TEMP_CD from SYS_TAB_TEMPLATE where TAB_ID=? and TEMP_TYPE=5", id);
		assertEquals("[{\"id\":\"" + cd + "\",\"text\":\"下载一\"}]", call(BT, "openType", "getTempList", "tabid", id));
		// An empty field list is refused with -1.
		assertEquals("-1", call(BT, "openType", "saveDownLoadArr", "tab_id", id, "fieldlist", "[]", "tempName", "x", "mode", "1",
				"selTempCd", ""));
		// Mode 2 with selTempCd rewrites the chosen template's name and fields under the same
		// code.
		call(BT, "openType", "saveDownLoadArr", "tab_id", id, "fieldlist", "[\"CT001\"]", "tempName", "下载二", "mode", "2",
				"selTempCd", cd);
		assertEquals("[\"CT001\"]\n", call(BT, "openType", "loadTempField", "tabid", id, "tempcd", cd));
		assertEquals("[{\"id\":\"" + cd + "\",\"text\":\"下载二\"}]", call(BT, "openType", "getTempList", "tabid", id));
		assertEquals("1", call(BT, "openType", "delselTemp", "tabid", id, "tempcd", cd));
		// After deletion, loading the template answers an empty string.
		assertEquals("", call(BT, "openType", "loadTempField", "tabid", id, "tempcd", cd));
	}

	@Test
	public void templatesSavedInOneSecondKeepTheirOwnFiles() throws Exception {
		String id = newTab("CS", "1", "0");
		newBaseTable(id, "CS");
		// Both templates and the compare template are saved within the same second, yet each must
		// keep its own field list.
		call(BT, "openType", "saveDownLoadArr", "tab_id", id, "fieldlist", "[\"A\"]", "tempName", "甲", "mode", "0", "selTempCd", "");
		call(BT, "openType", "saveDownLoadArr", "tab_id", id, "fieldlist", "[\"B\"]", "tempName", "乙", "mode", "0", "selTempCd", "");
		call(BT, "openType", "saveCompareArr", "tab_id", id, "IndexCompareArr", "[{\"CS001\":\">\"}]");
		String a = value("select TEMP_CD from SYS_TAB_TEMPLATE where TAB_ID=? and TEMP_NM='甲'", id);
		String b = value("select TEMP_CD from SYS_TAB_TEMPLATE where TAB_ID=? and TEMP_NM='乙'", id);
		assertEquals("[\"A\"]\n", call(BT, "openType", "loadTempField", "tabid", id, "tempcd", a));
		assertEquals("[\"B\"]\n", call(BT, "openType", "loadTempField", "tabid", id, "tempcd", b));
	}
}
