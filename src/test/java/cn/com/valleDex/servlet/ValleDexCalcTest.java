/*
 * Exercises the calculation actions of the report-data servlet on tabs built by reportTab: graded
 * summary, formula padding, same-period loading, ETL with index calculation, and syncing values
 * between a base table and an index table. The fixture's village values are 11, 21 and 31 for
 * 209901 and 10, 20 and 30 for 209801. The expected numbers are derived from these.
 */
package cn.com.valleDex.servlet;

import static org.junit.Assert.assertEquals;

import cn.com.valleDex.ReportDataTestBase;

import org.junit.Test;

public class ValleDexCalcTest extends ReportDataTestBase {

	/**
	 * Returns one value from the current tab's base table for the given columns and filter.
	 */
	private String row(String cols, String where) {
		return value("select " + cols + " from " + base + " where " + where);
	}

	/** Adds a numeric field to the tab's base table and registers it (fill type, expression, init type, index). */
	private void field(String fld, String fillType, String expr, String initType, String indexId, String dimMapping) {
		sql("ALTER TABLE " + base + " ADD COLUMN " + fld + " NUMBER(16,2)");
		// Values are spliced in single quotes. Any quote inside expr or dimMapping must already be
		// doubled, as the DIM_MAPPING in reportDataToIndexTableAndBack does. A null expr or
		// dimMapping becomes SQL NULL.
		sql("INSERT INTO SYS_BASE_TAB_FIELDS (TAB_ID,FIELD_CD,FIELD_NM,FIELD_TYPE,USE_FLAG,SEQ_NO,FILL_TYPE,DATA_EXPR,EXPR_DECIMAL,ISBASIC,ISBQ,INIT_TYPE,INDEX_ID,DIM_MAPPING)"
				+ " VALUES (" + tab + ",'" + fld + "','" + fld + "',3,1,2," + fillType + "," + (expr == null ? "NULL" : "'" + expr + "'") + ",0,0,0,"
				+ initType + "," + indexId + "," + (dimMapping == null ? "NULL" : "'" + dimMapping + "'") + ")");
	}

	@Test
	public void summaryPaddingAndSamePeriod() throws Exception {
		reportTab("VC");
		// 汇总：县、镇的汇总行 (SUM_FLAG=1) 由下级村行合计
		sql("UPDATE SYS_BASE_TAB_MANAGE SET SUM_TYPE='1',SUM_SQL='select sum(VC001) VC001 from " + base + "' WHERE TAB_ID=" + tab);
		assertEquals("1", call(VD, "busType", "gradingSum", "tabid", tab, "period_cd", "209901", "sourceType", "0"));
		// Town 820100001000 gets 11+21=32, town 820100002000 gets 31, and the county gets
		// 32+31=63.
		assertEquals("820100000000:63,820100001000:32,820100002000:31",
				row("group_concat(REG_CD||':'||VC001 order by REG_CD)", "PERIOD_CD=209901 and SUM_FLAG=1"));
		// 期次编码不是数字：不汇总
		assertEquals("0", call(VD, "busType", "gradingSum", "tabid", tab, "period_cd", "2099x", "sourceType", "0"));

		// 公式填充：VC002 = VC001*2（单个单位、整期）
		field("VC002", "2", "[" + base + ".VC001]*2", "0", "0", null);
		// Only village 820100001001 is padded, with 11*2=22. The other rows stay null, so the
		// period's sum is 22.
		assertEquals("1", call(VD, "busType", "dataPadding", "tabid", tab, "base_table", base, "period_cd", "209901", "reg_cds", "820100001001", "company_cd", "0"));
		assertEquals("22", row("sum(VC002)", "PERIOD_CD=209901"));
		assertEquals("1", call(VD, "busType", "databatchPadding", "tabid", tab, "period_cd", "209801"));
		// Batch padding covers the whole period: (10+20+30)*2=120.
		assertEquals("120", row("sum(VC002)", "PERIOD_CD=209801"));

		// 上年同期值：VC001_Z 取 100 期前的 VC001
		field("VC001_Z", "0", null, "0", "0", null);
		assertEquals("1", call(VD, "busType", "loadSamePeriod", "tabid", tab, "period_cd", "209901"));
		// The village rows of 209901 receive 10, 20 and 30, which are the 209801 values.
		assertEquals("10,20,30", row("group_concat(VC001_Z order by REG_CD)", "PERIOD_CD=209901 and SUM_FLAG=0"));
	}

	@Test
	public void etlAndIndexCalculation() throws Exception {
		reportTab("VT");
		sql("ALTER TABLE " + base + " ADD COLUMN VT002 NUMBER(16,2)");
		sql("CREATE TABLE IDX_VT (REG_CD VARCHAR(20), PERIOD_CD INT, VT001 NUMBER(16,2), PRIMARY KEY (REG_CD, PERIOD_CD))");
		// The ETL rule computes VT002 as VT001*10 per row, matched on the listed key columns.
		sql("INSERT INTO SYS_ETL_SETTING (CATEGORY_TYPE,AIM_TAB,AIM_FLD,AIM_PKS,AIM_EXP,EXPR_DECIMAL,SEQ_NO,DATA_FLAG) VALUES "
				+ "('1','" + base + "','VT002','REG_CD,COMPANY_CD,ORIGINAL_FLAG,PERIOD_CD','[VT001]*10',0,1,1)");
		// Config 9901 copies the rows with ORIGINAL_FLAG=0 into IDX_VT, so the fixids argument
		// must name it.
		sql("INSERT INTO SYS_SERIALIZE_DATA (ID,CLASS_CD,PERIOD_CD,SOURCE_TAB,PK_COLS,MID_TAB,MID_PK_COL,AIM_TAB,CONFIG_SET,CALCU_TYPE,DEL_FLAG,SEQ_NO,DATA_FLAG)"
				+ " VALUES (9901,'VT','PERIOD_CD','select REG_CD,PERIOD_CD,VT001 from " + base + " where ORIGINAL_FLAG=0','[{\"reg_cd\":\"\"}]','','','IDX_VT','','3','1',1,1)");
		assertEquals("1", call(VD, "busType", "cacluReport", "base_table", base, "period_cd", "209901", "fixids", "9901"));
		// 11*10, 21*10 and 31*10.
		assertEquals("110,210,310", row("group_concat(VT002 order by REG_CD)", "PERIOD_CD=209901"));
		assertEquals("820100001001:11,820100001002:21,820100002001:31", value("select group_concat(REG_CD||':'||VT001 order by REG_CD) from IDX_VT where PERIOD_CD=209901"));
		// 未给计算配置：只做 ETL，回答空
		assertEquals("", call(VD, "busType", "cacluReport", "base_table", base, "period_cd", "209801", "fixids", ""));
		// The ETL still runs for 209801: 10*10, 20*10 and 30*10.
		assertEquals("100,200,300", row("group_concat(VT002 order by REG_CD)", "PERIOD_CD=209801"));
	}

	@Test
	public void reportDataToIndexTableAndBack() throws Exception {
		reportTab("VX");
		// DIM1 holds the period and DIM2 the region, as the later queries use them.
		sql("CREATE TABLE IDX_VX (DIM1 INT, DIM2 VARCHAR(20), V1 NUMBER(16,2), PRIMARY KEY (DIM1, DIM2))");
		sql("INSERT INTO INDEX_IDX_DEF (INDEX_ID,PARENT_ID,INDEX_NM,INDEX_TAB,INDEX_FIELD) VALUES (9901,9900,'i9指标','IDX_VX','V1')");
		sql("UPDATE SYS_BASE_TAB_FIELDS SET INIT_TYPE=0,INDEX_ID=9901,DIM_MAPPING='{}' WHERE FIELD_CD='VX001' AND TAB_ID=" + tab);
		// 已审核 (DATA_STATUS=2) 的报表数据同步到指标表
		sql("UPDATE " + base + " SET DATA_STATUS=2 WHERE PERIOD_CD=209901 AND REG_CD<>'820100002001'");
		// "3" is the number of rows updated. Only the two rows with DATA_STATUS=2 reach IDX_VX,
		// doubled to 22 and 42. 820100002001 stays out.
		assertEquals("3", call(VD, "busType", "executeUpdateSQL", "sql", "update " + base + " set VX001=VX001*2 where PERIOD_CD=209901",
				"acceptParm", "{\"base_tab\":\"" + base + "\",\"tab_id\":\"" + tab + "\",\"period_cd\":\"209901\",\"reg_cd\":\"\"}"));
		assertEquals("820100001001:22,820100001002:42", value("select group_concat(DIM2||':'||V1 order by DIM2) from IDX_VX where DIM1=209901"));

		// 从指标表取数填充 (INIT_TYPE=1 的 DIM_MAPPING 语句)
		field("VX002", "0", null, "1", "9901", "{\"commsql\":\"update &[table] b set &[fld]=(select V1 from IDX_VX where DIM1=b.PERIOD_CD and DIM2=b.REG_CD)"
				+ " where PERIOD_CD=&[period_cd]\",\"subfull\":\"\",\"subsingle\":\" and REG_CD=''&[reg_cd]''\"}");
		call(VD, "busType", "dataPadding", "tabid", tab, "base_table", base, "period_cd", "209901", "reg_cds", "820100001002", "company_cd", "0");
		// Only 820100001002 receives 42. 820100001001 has 22 in IDX_VX but stays null, which shows
		// the subsingle filter was applied.
		assertEquals("42", row("group_concat(VX002)", "PERIOD_CD=209901 and VX002 is not null"));
	}
}
