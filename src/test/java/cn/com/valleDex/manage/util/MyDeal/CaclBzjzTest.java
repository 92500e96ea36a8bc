/*
 * Tests caclBzjz.cacl, which runs the industrial value-added steps in order for one period and
 * class. The steps are clearing TAB_ID 315, setting high-tech industry flags, generating summary
 * rows from SYS_SERIALIZE_DATA, balancing, and growth compression. The UPDATE_B_ZJZ_UNDQ procedure
 * is an H2 alias to an empty method. A later step fails because of missing base data, but the
 * assertions show the earlier steps have already written their results.
 */
package cn.com.valleDex.manage.util.MyDeal;

import static org.junit.Assert.assertEquals;

import cn.com.brisarex.severlet.WebAppTestBase;

import java.sql.Connection;

import org.junit.Test;

/** 工业增加值测算：清本期、高新技术企业标志、配置生成汇总、配平、增速压缩。 */
public class CaclBzjzTest extends WebAppTestBase {

	/**
	 * The empty body lets the procedure call succeed without changing any data.
	 */
	public static void undq(Connection c, String p) {
	}

	@Test
	public void balancesAndCompresses() {
		sql("CREATE ALIAS IF NOT EXISTS UPDATE_B_ZJZ_UNDQ FOR \"" + getClass().getName() + ".undq\"");
		// This is the source table the serialize config reads from. The V columns feed the
		// balanced values checked below.
		sql("CREATE TABLE I18_BZ_SRC (PERIOD_CD INT, REG_CD VARCHAR(20), COMPANY_CD VARCHAR(20), TAB_ID NUMBER, ITEM_ID NUMBER, ITEM_UNIT VARCHAR(10), ORIGINAL_FLAG INT, V2 NUMBER, V4 NUMBER,"
				+ " V6 NUMBER, V8 NUMBER)");
		sql("INSERT INTO I18_BZ_SRC VALUES (202009,'3202','0',295,0,'0',0,30,10,20,10),(202009,'3202','0',295,1,'1',0,10,5,6,0)");
		// The config sends I18_BZ_SRC rows into MULT_DATA_DETAIL for class I18B, keyed by region,
		// company, table, item and original flag.
		sql("INSERT INTO SYS_SERIALIZE_DATA (ID,PERIOD_CD,SOURCE_TAB,PK_COLS,MID_TAB,MID_PK_COL,AIM_TAB,CONFIG_SET,CALCU_TYPE,CLASS_CD,DEL_FLAG,SEQ_NO,DATA_FLAG)"
				+ " VALUES (91861,'period_cd','I18_BZ_SRC','[{\"reg_cd\":\"reg_cd\",\"company_cd\":\"company_cd\",\"tab_id\":\"tab_id\",\"item_id\":\"item_id\",\"original_flag\":\"original_flag\"}]','','',"
				+ "'MULT_DATA_DETAIL','','3','I18B','0',1,1)");
		// The TAB_ID 315 row is expected to be cleared for the period, and the TAB_ID 288 row is
		// seeded alongside it.
		sql("INSERT INTO MULT_DATA_DETAIL (TAB_ID,REG_CD,COMPANY_CD,PERIOD_CD,ITEM_ID,V1) VALUES (315,'3202','0',202009,1,9),(288,'3202','0',202009,1,9)");
		sql("INSERT INTO MID_B_ZJZ_BASE VALUES ('202009',1,1,2,1,1,1,1,1,1,1)");
		// BZJZ03001 = 8 is the reported growth rate used by compression.
		sql("INSERT INTO BASE_B_BZJZ03_294 (PERIOD_CD,BZJZ03001,BZJZ03003,BZJZ03004) VALUES ('202009',8,2,3)");
		// 高新技术企业：行业代码取自企业列表，再按行业分类赋标志
		sql("INSERT INTO VIEW_COMPANY_LIST_B (PERIOD_CD,COMPANY_CD,INDUSTRY_CD) VALUES ('202009','I18G1','3911'),('202009','I18G2','1311')");
		sql("INSERT INTO SYS_DIM_B_GXJSQY (PERIOD_CD,COMPANY_CD) VALUES ('2020','I18G1'),('2020','I18G2')");
		sql("INSERT INTO SYS_DIM_B_GXFL VALUES ('2020','3911','1')");

		// 战新测算基础 (MID_B_ZXZJZ_BASE) 无本期数据：战新配平失败，回答 -1（前面各步已算完）
		assertEquals("-1", caclBzjz.cacl("202009", "I18B"));
		// The period's TAB_ID 315 rows are gone after the run.
		assertEquals("0", value("select count(*) from MULT_DATA_DETAIL where TAB_ID=315 and PERIOD_CD=202009"));
		assertEquals("3911/1", value("select INDUSTRY_CD||'/'||GXJSFL_204_8 from SYS_DIM_B_GXJSQY where COMPANY_CD='I18G1'"));
		// Industry 1311 has no SYS_DIM_B_GXFL row, so the company gets its industry code but an
		// empty class flag.
		assertEquals("1311/", value("select INDUSTRY_CD||'/'||GXJSFL_204_8 from SYS_DIM_B_GXJSQY where COMPANY_CD='I18G2'"));
		// 配平：本期累计 ×2，同期 ×1，可比价 ×2；合计行 (ITEM_ID 0) 原值
		assertEquals("20/5/12/140", value("select CAST(V14 AS INT)||'/'||CAST(V9 AS INT)||'/'||CAST(V10 AS INT)||'/'||CAST(V11 AS INT) from MULT_DATA_DETAIL where TAB_ID=295 and ITEM_ID=1"));
		// 增速压缩：合计增速 10 按上报增速 8 折算，(10+100)*(8+100)/(10+100)-100 = 8
		assertEquals("8", value("select CAST(V13 AS INT) from MULT_DATA_DETAIL where TAB_ID=295 and ITEM_ID=0"));
		// A period that is not numeric makes the run answer "-1".
		assertEquals("-1", caclBzjz.cacl("2020x9", "I18B"));
	}
}
