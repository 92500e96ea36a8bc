/*
 * Calls the static report-data entry points that the task scheduler reaches by reflection, and
 * checks their String results and the rows they leave. One test pushes a period past its stop date
 * and expects the batch check to change only that period's row status. The other sets up temp
 * tables and config rows by hand and runs the config-driven index calculations by class code, by
 * config id, and by a list of class codes.
 */
package cn.com.valleDex;

import static org.junit.Assert.assertEquals;

import cn.com.valleDex.fnog.GradingTradeMain;
import cn.com.valleDex.jyTemp.servlet.tbTempMain;

import org.junit.Test;

/** The report-data methods the task scheduler calls by reflection (task rows name them). */
public class ScheduledCallablesTest extends ReportDataTestBase {

	@Test
	public void overduePeriodsAreAccepted() throws Exception {
		// Gives three village rows in each of the two periods, all still at status 0.
		reportTab("VK");
		// 209801 期截止日已过
		sql("UPDATE SYS_BASE_PERIOD_RELATE SET STOP_DT='20000120' WHERE TAB_ID=" + tab + " AND PERIOD_CD='209801'");
		// A result of 1 here means the batch check ran, not that rows were changed; the next
		// assertion checks the rows.
		assertEquals("1", GradingDataCheck.batchCheckBaseData());
		// Expects the three 209801 rows to have moved to status 2 while the three 209901 rows stay
		// at 0, grouped and ordered by period.
		assertEquals("2:3,0:3", value("select group_concat(DATA_STATUS||':'||c order by PERIOD_CD) from (select PERIOD_CD,DATA_STATUS,count(*) c from "
				+ base + " group by PERIOD_CD,DATA_STATUS)"));
	}

	@Test
	public void tempTablesAndIndexCalculation() throws Exception {
		// Each class has a temp source table, and both feed the shared target AIM_VA.
		sql("CREATE TABLE TMP_VA (REG_CD VARCHAR(20), PERIOD_CD INT, V NUMBER)");
		sql("CREATE TABLE TMP_VB (REG_CD VARCHAR(20), PERIOD_CD INT, V NUMBER)");
		sql("CREATE TABLE AIM_VA (REG_CD VARCHAR(20), PERIOD_CD INT, V NUMBER)");
		// The index table's key (REG_CD, PERIOD_CD) means the same region appears at most once per
		// period.
		sql("CREATE TABLE IDX_VA (REG_CD VARCHAR(20), PERIOD_CD INT, V NUMBER, PRIMARY KEY (REG_CD, PERIOD_CD))");
		// Period is left null because the calculation is expected to stamp the requested period
		// onto the temp rows.
		sql("INSERT INTO TMP_VA VALUES ('820100001001',NULL,5),('820100001002',NULL,6)");
		sql("INSERT INTO TMP_VB VALUES ('820100002001',NULL,7)");
		// Temp-data configs 9951 and 9952 map class VA and class VB to their temp tables, and both
		// point to AIM_VA.
		sql("INSERT INTO SYS_TEMP_SERIALIZE_DATA (ID,CLASS_CD,SOURCE_TAB,AIM_TAB,SEQ_NO,DATA_FLAG) VALUES (9951,'VA','TMP_VA','AIM_VA',1,1),(9952,'VB','TMP_VB','AIM_VA',1,1)");
		// Config row template with its id and class code left open, so that both classes share the
		// same query on AIM_VA and the same index table IDX_VA.
		String conf = "(%s,'%s','PERIOD_CD','select REG_CD,PERIOD_CD,V from AIM_VA','[{\"reg_cd\":\"\"}]','','','IDX_VA','','3','1',1,1)";
		sql("INSERT INTO SYS_SERIALIZE_DATA (ID,CLASS_CD,PERIOD_CD,SOURCE_TAB,PK_COLS,MID_TAB,MID_PK_COL,AIM_TAB,CONFIG_SET,CALCU_TYPE,DEL_FLAG,SEQ_NO,DATA_FLAG) VALUES "
				+ String.format(conf, "9951", "VA") + "," + String.format(conf, "9952", "VB"));
		// 按大类：临时表打上期次、转入目标表，再按配置计算
		assertEquals("1", tbTempMain.calIdxByConfig1("209901", "VA"));
		// Only class VA's two rows appear under 209901.
		assertEquals("820100001001:5,820100001002:6", value("select group_concat(REG_CD||':'||V order by REG_CD) from IDX_VA where PERIOD_CD=209901"));
		// 按编号（多个）
		assertEquals("1", tbTempMain.calIdxByConfig2("209902", "9951,9952"));
		// Running by the ids 9951 and 9952 brings in both classes, so 209902 holds all three
		// regions.
		assertEquals("820100001001:5,820100001002:6,820100002001:7", value("select group_concat(REG_CD||':'||V order by REG_CD) from IDX_VA where PERIOD_CD=209902"));
		// An empty period makes the call answer 0.
		assertEquals("0", tbTempMain.calIdxByConfig2("", "9951"));
		// 直接按配置：一个大类、多个大类
		sql("DELETE FROM IDX_VA");
		// After the index table is cleared, running by class alone yields VA's two rows.
		assertEquals("1", GradingTradeMain.calIdxByConfig1("209901", "VA"));
		assertEquals("2", value("select count(*) from IDX_VA"));
		// Several classes are separated by semicolons.
		assertEquals("1", GradingTradeMain.calIdxByConfig3("209902", "VA;VB"));
		// 2 rows for 209901 plus 3 for 209902 (2 from VA, 1 from VB) gives 5.
		assertEquals("5", value("select count(*) from IDX_VA"));
		// An unknown class code answers 0.
		assertEquals("0", GradingTradeMain.calIdxByConfig1("209901", "NO_SUCH"));
	}
}
