/*
 * Tests the maintenance of field expressions stored in SYS_BASE_TAB_FIELDS, across three tasks.
 * The first builds REFLECT_EXPR JSON from bracketed table.field references. The second generates
 * growth-rate DATA_EXPR for _C fields from their current field and its _Z prior-period field. The
 * third validates table SUM_SQL and field formulas. Each test inserts metadata through the field
 * helper, runs one task, and reads back the changed columns.
 */
package cn.com.valleDex.manage.util;

import static org.junit.Assert.assertEquals;

import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.quabedex.task.TaskServiceCase;


import org.junit.Test;

/** 字段公式维护：映射说明 (SetReflectType)、增幅汇总公式 (createRateSql)。 */
public class FieldExprTest extends WebAppTestBase {

	/**
	 * Builds the INSERT by joining strings. A non-null unit also stores UNIT_ID '7', which is why
	 * a reflect value can end in "|万元|7". Only expr has its single quotes doubled, so formulas
	 * such as DECODE(...,'',...) stay valid SQL; the other arguments must not contain quotes.
	 */
	static void field(String tab, String cd, String nm, String unit, int fill, int sum, String expr, String reflect) {
		sql("INSERT INTO SYS_BASE_TAB_FIELDS (TAB_ID,FIELD_CD,FIELD_NM,UNIT,UNIT_ID,FILL_TYPE,SUM_TYPE,DATA_EXPR,REFLECT_EXPR) VALUES ("
				+ tab + ",'" + cd + "','" + nm + "'," + (unit == null ? "NULL,NULL" : "'" + unit + "','7'") + "," + fill + "," + sum + ","
				+ (expr == null ? "NULL" : "'" + expr.replace("'", "''") + "'") + "," + (reflect == null ? "NULL" : "'" + reflect + "'") + ")");
	}

	@Test
	public void reflectExprFromBracketRefs() {
		// Both tables are registered so that bracketed references can be resolved to their TAB_CD
		// and field metadata.
		sql("INSERT INTO SYS_BASE_TAB_MANAGE (TAB_ID,TAB_CD,BASE_TAB) VALUES (91801,'FA','BASE_FA_91801'),(91802,'FB','BASE_FB_91802')");
		field("91801", "FA001", "产值", "万元", 0, 1, null, null);
		field("91802", "FB001", "人数", null, 0, 1, null, null);
		// The references mix letter case, repeat BASE_FA_91801.FA001 and carry a "(1)" prefix. The
		// expected JSON has upper-case keys, lists each field once and drops the prefix. Each
		// value is name|TAB_CD, with |unit|UNIT_ID added only when a unit exists.
		field("91802", "FB002", "人均产值", null, 2, 1, "[base_fa_91801.fa001]/[(1)BASE_FB_91802.FB001]*[BASE_FA_91801.FA001]", null);
		field("91802", "FB003", "未用", null, 0, 1, "[BASE_FB_91802.FB001]", null);
		// The task is invoked by class name and method name through reflection, and answers "1".
		assertEquals("1", TaskServiceCase.runTaskByReflect(SetReflectType.class.getName(), "setAllTbReflectExpr", ""));
		assertEquals("{\"BASE_FA_91801.FA001\":\"产值|FA|万元|7\",\"BASE_FB_91802.FB001\":\"人数|FB\"}",
				value("select REFLECT_EXPR from SYS_BASE_TAB_FIELDS where TAB_ID=91802 and FIELD_CD='FB002'"));
		// FB003 has FILL_TYPE 0, unlike FB002 with 2, and its REFLECT_EXPR comes back as an empty
		// string.
		assertEquals("", value("select REFLECT_EXPR from SYS_BASE_TAB_FIELDS where TAB_ID=91802 and FIELD_CD='FB003'"));
	}

	@Test
	public void rateExprsForGrowthFields() {
		// The TAB_ID is kept as a string and passed as a bind parameter to value.
		String t = "91803";
		field(t, "RA001", "产值", null, 0, 1, null, null);
		field(t, "RA001_Z", "产值同期", null, 0, 1, null, null);
		// RA001_C's REFLECT_EXPR points at RA001, and both RA001 and RA001_Z exist. RA002_C points
		// at RA002, which has neither field, and stays unchanged.
		field(t, "RA001_C", "产值增幅", null, 2, 0, "x", "{\"BASE_RA.RA001\":\"产值|RA\"}");
		field(t, "RA002_C", "人数增幅", null, 2, 0, "x", "{\"BASE_RA.RA002\":\"人数|RA\"}");
		createRateSql.createRateDataExpr(t);
		// The result is sum(current)/sum(prior)*100-100, wrapped in DECODE so it gives '' when the
		// prior sum is 0 or NULL. For example, 110 against 100 gives 10. SUM_TYPE changes from 0
		// to 1 and FILL_TYPE from 2 to 1.
		assertEquals("DECODE(NVL(SUM(ra001_z),0),0,'',sum(ra001)/sum(ra001_z)*100-100),1,1",
				value("select DATA_EXPR||','||SUM_TYPE||','||FILL_TYPE from SYS_BASE_TAB_FIELDS where TAB_ID=? and FIELD_CD='RA001_C'", t));
		// 本期或同期字段不存在：不改
		assertEquals("x,0,2", value("select DATA_EXPR||','||SUM_TYPE||','||FILL_TYPE from SYS_BASE_TAB_FIELDS where TAB_ID=? and FIELD_CD='RA002_C'", t));

		// 单产增幅：按产量、面积的本期与同期组成
		field(t, "Y1", "每亩产量", null, 1, 1, "DECODE(NVL(SUM(M1),0),0,'',SUM(P1)/SUM(M1))", null);
		// Y1 and Y1_Z are each a ratio of P over M, for the current and prior periods.
		field(t, "Y1_Z", "每亩产量同期", null, 1, 1, "DECODE(NVL(SUM(M1_Z),0),0,'',SUM(P1_Z)/SUM(M1_Z))", null);
		field(t, "Y1_C", "每亩产量增幅", null, 1, 1, "DECODE(NVL(SUM(Y1_Z),0),0,'',SUM(Y1)/SUM(Y1_Z)*100-100)", null);
		field(t, "Y2_C", "每亩产量增幅2", null, 1, 1, "SUM(Y2)", null);
		// The rewrite is chosen by the field-name prefix "每亩产量" and builds the growth from P1, M1,
		// P1_Z and M1_Z instead of from Y1 and Y1_Z.
		createRateSql.dealSpecRateDataExpr(t, "每亩产量");
		// (P1/M1)/(P1_Z/M1_Z) is rewritten as (P1*M1_Z)/(M1*P1_Z), so there is no nested division.
		// For example, P1=120, M1=10, P1_Z=100, M1_Z=10 gives 1200/1000*100-100 = 20.
		assertEquals("DECODE((NVL(SUM(M1),0)*NVL(SUM(P1_Z),0)),0,'',(NVL(SUM(P1),0)*NVL(SUM(M1_Z),0))/(NVL(SUM(M1),0)*NVL(SUM(P1_Z),0))*100-100)",
				value("select DATA_EXPR from SYS_BASE_TAB_FIELDS where TAB_ID=? and FIELD_CD='Y1_C'", t));
		// No Y2 or Y2_Z fields are defined, so Y2_C keeps its expression.
		assertEquals("SUM(Y2)", value("select DATA_EXPR from SYS_BASE_TAB_FIELDS where TAB_ID=? and FIELD_CD='Y2_C'", t));
	}

	@Test
	public void validatesSumSqlAndFieldExprs() {
		// A real table is needed so that SUM_SQL can actually be executed.
		sql("CREATE TABLE BASE_VA_91804 (VA001 NUMBER, VA002 NUMBER, VA003 NUMBER)");
		sql("INSERT INTO SYS_BASE_TAB_MANAGE (TAB_ID,TAB_CD,BASE_TAB,SUM_TYPE,SUM_SQL) VALUES (91804,'VA','BASE_VA_91804','1',"
				+ "'select sum(VA001) from BASE_VA_91804'),(91805,'VB','BASE_VB_91805','1',NULL)");
		// A SUM_SQL that runs gives an empty list. A table with SUM_TYPE 1 and no SUM_SQL is
		// reported with its own message.
		assertEquals("[]", ValidateDateExpr.validateSumSql("91804").toString());
		assertEquals("[{tab_id=91805, errormsg=需要汇总的无汇总语句}]", ValidateDateExpr.validateSumSql("91805").toString());
		// VA009 is not a column of the table, so the statement fails and the table is reported as
		// having a bad sum statement.
		sql("UPDATE SYS_BASE_TAB_MANAGE SET SUM_SQL='select sum(VA009) from BASE_VA_91804' WHERE TAB_ID=91804");
		assertEquals("[{tab_id=91804, errormsg=汇总语句错误}]", ValidateDateExpr.validateSumSql("91804").toString());

		field("91804", "VA001", "产值", null, 0, 1, null, null);
		field("91804", "VA002", "两倍", null, 1, 1, "va001*2", null);
		field("91804", "VA003", "坏公式", null, 1, 1, "VA001/", null);
		field("91804", "VA001_Z", "产值同期", null, 1, 1, "VA001_Z*2", null);
		// Only VA003 is reported, because "VA001/" is incomplete. Lower-case va001*2 passes, and
		// VA001_Z is not listed even though the table has no VA001_Z column.
		assertEquals("[{tab_id=91804, field_cd=VA003}]", ValidateDateExpr.validateDateExpr("1", "91804").toString());
	}
}
