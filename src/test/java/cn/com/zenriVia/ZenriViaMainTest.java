/*
 * Checks executeETL on a base table. It sets up a target table I15_ETL, a source table I15_ETL_SRC
 * and two SYS_ETL_SETTING rows, then runs the ETL for period 201903. Rule 1 computes C from an
 * expression on A and B, rounded to two decimals. Rule 2 fills D from a source query, matching
 * rows through ORG_CD=ORG. Rows of period 201902 must stay untouched.
 */
package cn.com.zenriVia;

import static org.junit.Assert.assertEquals;

import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.brisarex.sysdb.util.DBAH2Util;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import org.junit.Test;

/** executeETL as ValleDexServlet cacluReport calls it (base table, no category, period). */
public class ZenriViaMainTest extends WebAppTestBase {

	@Test
	public void etlByExpressionAndBySourceWithMapping() {
		DBAccessInterface db = DBAUtil.getDBA();
		db.executeUpdate("create table I15_ETL (ORG_CD VARCHAR(10), PERIOD_CD VARCHAR(10), A NUMBER, B NUMBER, C NUMBER, D NUMBER,"
				+ " primary key (ORG_CD, PERIOD_CD))", null);
		db.executeUpdate("insert into I15_ETL (ORG_CD,PERIOD_CD,A,B) values ('o1','201903',10,20.555),('o2','201903',1,2),('o1','201902',5,5)", null);
		db.executeUpdate("create table I15_ETL_SRC (ORG VARCHAR(10), PER VARCHAR(10), VAL NUMBER)", null);
		db.executeUpdate("insert into I15_ETL_SRC values ('o1','201903',7),('o2','201903',8),('o1','201902',9)", null);
		DBAH2Util h2 = DBAH2Util.getInstance();
		// For o1: 10*2 + 20.555 = 40.555, which EXPR_DECIMAL 2 rounds to 40.56; for o2: 1*2 + 2 =
		// 4.
		h2.executeUpdate("insert into SYS_ETL_SETTING (AIM_TAB,CATEGORY_TYPE,SEQ_NO,DATA_FLAG,AIM_EXP,AIM_FLD,AIM_PKS,EXPR_DECIMAL) values "
				+ "('I15_ETL','1',1,1,'[A]*2+[B]','C','ORG_CD,PERIOD_CD','2')", null);
		// The ? in SOURCE_SQL takes the period, so D gets 7 and 8 from the 201903 source rows and
		// not the 9 of 201902.
		h2.executeUpdate("insert into SYS_ETL_SETTING (AIM_TAB,CATEGORY_TYPE,SEQ_NO,DATA_FLAG,AIM_FLD,AIM_PKS,SOURCE_SQL,SOURCE_FLD,MAPPING_COND) values "
				+ "('I15_ETL','1',2,1,'D','ORG_CD,PERIOD_CD','select ORG, VAL from I15_ETL_SRC where PER=?','VAL','ORG_CD=ORG')", null);

		// The rules still apply with the table name given in lower case and an empty category.
		ZenriViaMain.executeETL("i15_etl", "", "201903");
		assertEquals("40.56", db.get_String("select C from I15_ETL where ORG_CD='o1' and PERIOD_CD='201903'", null));
		assertEquals("4", db.get_String("select C from I15_ETL where ORG_CD='o2' and PERIOD_CD='201903'", null));
		assertEquals("7", db.get_String("select D from I15_ETL where ORG_CD='o1' and PERIOD_CD='201903'", null));
		assertEquals("8", db.get_String("select D from I15_ETL where ORG_CD='o2' and PERIOD_CD='201903'", null));
		// get_String gives an empty string for the C left null in period 201902.
		assertEquals("", db.get_String("select C from I15_ETL where PERIOD_CD='201902'", null));
	}
}
