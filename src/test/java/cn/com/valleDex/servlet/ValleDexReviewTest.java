/*
 * Covers the review actions of the report servlet: saving template formulas, flagging and
 * resetting fields, cell comments, group review over backup rows, and comparison through a
 * template file. Some steps need a login, because the logged-in user is recorded or checked. Each
 * test uses the fixture rows of reportTab with values 11, 21 and 31 in period 209901.
 */
package cn.com.valleDex.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.valleDex.ReportDataTestBase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class ValleDexReviewTest extends ReportDataTestBase {

	private String row(String cols, String where) {
		// Returns one value from the current tab's base table for the given columns and filter.
		return value("select " + cols + " from " + base + " where " + where);
	}

	@Test
	public void formulasFieldsAndCellComments() throws Exception {
		reportTab("VF");
		// The user name saved with cell comments is taken from this login.
		login("admin", "CHANGE_ME");
		sql("INSERT INTO SYS_TAB_TEMPLATE (TEMP_ID,TAB_ID,TEMP_CD,TEMP_NM,GRADE_ID,TEMP_TYPE) VALUES (9911," + tab + ",'vf.jsp','填报',3,1)");
		// The formula is stored in FORMULAS of the matching template row, template 9911.
		assertEquals("1", call(VD, "busType", "saveFormular", "tabid", tab, "gradd_type", "1", "jsp_url", "vf.jsp", "formula", "{b:2}"));
		assertEquals("{b:2}", value("select FORMULAS from SYS_TAB_TEMPLATE where TEMP_ID=9911"));
		assertEquals("1", call(VD, "busType", "updateBQField", "tabid", tab, "fields", "VF001"));
		assertEquals("1", value("select ISBQ from SYS_BASE_TAB_FIELDS where TAB_ID=? and FIELD_CD='VF001'", tab));
		// resumeBqFiled resets ISBQ for the whole tab, undoing updateBQField.
		assertEquals("1", call(VD, "busType", "resumeBqFiled", "tabid", tab));
		assertEquals("0", value("select ISBQ from SYS_BASE_TAB_FIELDS where TAB_ID=? and FIELD_CD='VF001'", tab));

		// The cell key shared by the comment calls: tab, field, region, period, company and item.
		String[] cell = { "tabid", tab, "field_cd", "VF001", "reg_cd", "820100001001", "period_cd", "209901", "company_cd", "0", "itemId", "" };
		// 批注 (data_type 0) 只能记在分析值上
		assertEquals("-2", call(VD, join(cell, "busType", "saveIndexDesc", "original_flag", "1", "old_numb", "11", "new_numb", "11", "data_desc", "核实",
				"data_type", "0", "itemNm", "")));
		assertEquals("1", call(VD, join(cell, "busType", "saveIndexDesc", "original_flag", "0", "old_numb", "11", "new_numb", "11", "data_desc", "核实",
				"data_type", "0", "itemNm", "")));
		// A second save on the same cell leaves the latest text, "已核实", recorded with the
		// logged-in name.
		assertEquals("1", call(VD, join(cell, "busType", "saveIndexDesc", "original_flag", "0", "old_numb", "11", "new_numb", "12", "data_desc", "已核实",
				"data_type", "0", "itemNm", "")));
		assertEquals("已核实|admin", value("select DATA_DESC||'|'||USER_NAME from SYS_BASE_INDEX_COMMENT where TAB_ID=? and REG_CD='820100001001'", tab));
		assertEquals("1", call(VD, join(cell, "busType", "delIndexDesc")));
		// Deleting by the same cell key leaves no comment row for the tab.
		assertEquals("0", value("select count(*) from SYS_BASE_INDEX_COMMENT where TAB_ID=?", tab));
	}

	@Test
	public void groupReview() throws Exception {
		reportTab("VG");
		sql("INSERT INTO SYS_GROUP_MANAGE (GROUP_ID,TAB_ID,GROUP_NM,GROUP_TYPE,SHOWTYPE,SHOW_TEMP,MODIFY_FLAG,FORMULAS,SEQ_NO,DATA_FLAG) VALUES (9921," + tab
				+ ",'VG组','1',1,'vg.jsp',1,'{c:3}',1,1)");
		// Copies the two villages of town 820100001000 as ORIGINAL_FLAG 1 rows with status 1 and
		// VG001+100, giving 111 and 121.
		sql("INSERT INTO " + base + " (REG_CD,PERIOD_CD,COMPANY_CD,REG_COMPANY_NM,ORIGINAL_FLAG,DATA_FLAG,SUM_FLAG,DATA_STATUS,VG001) "
				+ "SELECT REG_CD,PERIOD_CD,COMPANY_CD,REG_COMPANY_NM,1,1,0,1,VG001+100 FROM " + base + " WHERE PERIOD_CD=209901 AND REG_CD LIKE '820100001%'");
		String src = call(VD, "busType", "getGroupDataSrc", "groupId", "9921");
		assertTrue(src, src.contains("\"group_nm\":\"VG组\"") && src.contains("\"base_tab\":\"" + base + "\""));
		// Characters other than letters and digits come back as "~" plus two hex digits, so
		// {"formulas":"{c:3}"} is returned encoded.
		assertEquals("~7b~22formulas~22~3a~22~7bc~3a3~7d~22~7d", call(VD, "busType", "getGroupformula", "groupId", "9921", "show_temp", "vg.jsp"));
		// Grade 2 with dimCode 820100001000 limits the result to that town's villages.
		// original_flag 1 returns the copies, such as 21+100=121.
		String data = call(VD, "busType", "getGroupData", "groupId", "9921", "curGradeId", "2", "dimCode", "820100001000", "creGradData", "0",
				"period_cd", "209901", "original_flag", "1");
		assertTrue(data, data.startsWith("[{\"reg_cd\":\"820100001001\"") && data.contains("\"vg001\":\"121\"") && !data.contains("820100002001"));
		// The two copy rows made above.
		assertEquals("2", call(VD, "busType", "getGroupBakDataNum", "groupId", "9921", "curGradeId", "2", "dimCode", "820100001000", "creGradData", "0",
				"period_cd", "209901"));
		String pks = "[{\"reg_cd\":\"820100001001\",\"period_cd\":\"209901\",\"company_cd\":\"0\"}]";
		login("admin", "CHANGE_ME");
		// Both rows under this key, the original and the copy, move to status 2.
		assertEquals("1", call(VD, "busType", "acceptGroupData", "baseTable", base, "userId", "1", "pks", pks));
		assertEquals("2,2", row("group_concat(DATA_STATUS)", "REG_CD='820100001001' and PERIOD_CD=209901"));
		// Removes only the copy, leaving one row. An empty pks list is refused with "-1".
		assertEquals("1", call(VD, "busType", "deleteGroupBakData", "baseTable", base, "pks", pks));
		assertEquals("1", row("count(*)", "REG_CD='820100001001' and PERIOD_CD=209901"));
		assertEquals("-1", call(VD, "busType", "deleteGroupBakData", "baseTable", base, "pks", "[]"));
		// 组表树 (sumtype=3)
		assertTrue(call(VD, "busType", "getGraddTree", "parentId", "8500", "sumtype", "3", "userId", "0").contains("\"text\":\"VG组\""));
	}

	@Test
	public void compareWithTemplateTargets() throws Exception {
		reportTab("VP");
		// Type 4 templates name a JSON file in the tab's tempfile directory. It maps VP001 to the
		// target field VP001 in the base table.
		sql("INSERT INTO SYS_TAB_TEMPLATE (TEMP_ID,TAB_ID,TEMP_CD,TEMP_NM,GRADE_ID,TEMP_TYPE) VALUES (9931," + tab + ",'vp_compare.txt','对比',3,4)");
		File dir = new File(WebAppTestBase.APP, "valleDex/manage/tempfile/" + tab);
		dir.mkdirs();
		Files.write(new File(dir, "vp_compare.txt").toPath(), ("[{\"fieldCd\":\"VP001\",\"tarCd\":\"VP001\",\"tarTb\":\"" + base
				+ "\",\"tarStoreMeth\":\"0\"}]").getBytes(StandardCharsets.UTF_8));
		// 一个区域的各字段
		assertEquals("[{\"vp001\":\"21\"}]", call(VD, "busType", "getCompareData", "type", "0", "tabid", tab, "period_cd", "209901", "reg_cd", "820100001002",
				"company_cd", "0", "field", "", "param", "[\"VP001\"]"));
		// 分组对比：一个字段在几个区域
		assertEquals("[{\"820100001001\":\"11\",\"820100002001\":\"31\"}]", call(VD, "busType", "getCompareData", "type", "0", "tabid", tab,
				"period_cd", "209901", "reg_cd", "", "company_cd", "0", "field", "VP001", "param", "[\"820100001001\",\"820100002001\"]"));
	}
}
