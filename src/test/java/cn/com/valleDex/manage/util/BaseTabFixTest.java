/*
 * Runs the base-table clean-up utilities in order on one table with padded text. They trim chosen
 * columns, trim all character columns, write column comments from field names, apply conditional
 * updates, remove relations of merged regions, and register basic fields for a tab that has none.
 * Each assertion reads the table back, so every step sees the effects of the steps before it.
 */
package cn.com.valleDex.manage.util;

import static org.junit.Assert.assertEquals;

import cn.com.valleDex.manage.ReportTabTestBase;

import org.junit.Test;

/** 基表整理：去空格 (指定字段 / 全部字符字段)、按字段名称写列注释、补登基础字段。 */
public class BaseTabFixTest extends ReportTabTestBase {

	@Test
	public void trimCommentAndBasicFields() throws Exception {
		String id = newTab("FX", "1", "0");
		String base = newBaseTable(id, "FX");
		sql("INSERT INTO " + base + " (PERIOD_CD,REG_CD,COMPANY_CD,REG_COMPANY_NM,ORIGINAL_FLAG,SUM_FLAG) VALUES "
				+ "('2020',' R1 ','0',' 甲区 ',0,0),('2020','R2 ','0','乙区  ',0,0)");
		// Only REG_CD is trimmed, so the names keep their spaces, as the next assertion shows.
		DeleteBaseTabSpace.DeleteBaseTabSpace(id, new String[] { "REG_CD" });
		assertEquals("R1| 甲区 ;R2|乙区  ", value("select group_concat(REG_CD||'|'||REG_COMPANY_NM order by REG_CD separator ';') from " + base));
		// Trims every character column of the named table and answers 2 for this two-row table.
		assertEquals("2", DelNpTbSpace.dealNpTpSpace(base));
		assertEquals("R1|甲区;R2|乙区", value("select group_concat(REG_CD||'|'||REG_COMPANY_NM order by REG_CD separator ';') from " + base));

		sql("UPDATE SYS_BASE_TAB_FIELDS SET FIELD_NM='总产值' WHERE TAB_ID=" + id + " AND FIELD_CD='FX001'");
		// Comments are taken from the current FIELD_NM, so the renamed 总产值 appears in
		// INFORMATION_SCHEMA.COLUMNS.REMARKS.
		assertEquals("1", SetTbCommentByField.setBaseTabComment(id, base));
		assertEquals("总产值", value("select REMARKS from INFORMATION_SCHEMA.COLUMNS where TABLE_NAME=? and COLUMN_NAME='FX001'", base));

		// 按条件改值 (限期次前缀)；main 删除 12 个撤并区域的关联
		java.util.ArrayList<java.util.LinkedHashMap<String, String>> changes = new java.util.ArrayList<java.util.LinkedHashMap<String, String>>();
		// Each change map holds Field, Value and Where keys; the prefix 20 matches period 2020.
		java.util.LinkedHashMap<String, String> c = new java.util.LinkedHashMap<String, String>();
		c.put("Field", "REG_COMPANY_NM");
		c.put("Value", "乙镇");
		c.put("Where", "REG_CD='R2'");
		changes.add(c);
		UpdateBaseField.UpdateBaseField("20", changes, id);
		assertEquals("R1|甲区;R2|乙镇", value("select group_concat(REG_CD||'|'||REG_COMPANY_NM order by REG_CD separator ';') from " + base));
		sql("INSERT INTO SYS_BASE_REG_RELATE (TAB_ID,REG_COMPAY_CD,REG_COMPAY_NM) VALUES (" + id + ",'320281001062','撤'),(" + id
				+ ",'320281109001','撤'),(" + id + ",'320281001000','留')");
		// Of the three relations only 320281001000 is left, so both 撤 codes are among those main
		// deletes.
		UpdateBaseField.main(new String[0]);
		assertEquals("320281001000", value("select group_concat(REG_COMPAY_CD) from SYS_BASE_REG_RELATE where TAB_ID=?", id));

		String other = newTab("FY", "1", "0");
		// A tab with a BASE_TAB name but no SYS_BASE_TAB_FIELDS rows is the case AddBasicFileds
		// fills, here with 18 basic fields.
		sql("UPDATE SYS_BASE_TAB_MANAGE SET BASE_TAB='BASE_FY_" + other + "' WHERE TAB_ID=" + other);
		assertEquals("0", value("select count(*) from SYS_BASE_TAB_FIELDS where TAB_ID=?", other));
		assertEquals("1", AddBasicFields.AddBasicFileds(other));
		assertEquals("18", value("select count(*) from SYS_BASE_TAB_FIELDS where TAB_ID=? and ISBASIC=1", other));
	}
}
