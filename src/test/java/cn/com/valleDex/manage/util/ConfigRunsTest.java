/*
 * Runs three calculation tasks off one SYS_SERIALIZE_DATA row whose source and target are both
 * I18_CFG_AIM, then checks which periods remain after each run. Changing CLASS_CD moves the same
 * row from the 小康 task to the GDP same-period task. The wage task works on SUM_O_2021_1 instead.
 */
package cn.com.valleDex.manage.util;

import static org.junit.Assert.assertEquals;

import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.valleDex.manage.util.MyDeal.caclMyGdpTq;
import cn.com.valleDex.manage.util.MyDeal.caclSI2021;
import cn.com.valleDex.manage.util.ytbView.runXk;

import org.junit.Test;

/** 按计算配置 (SYS_SERIALIZE_DATA) 运行的任务：计算的期次。配置删除目标表该期旧数据后重算。 */
public class ConfigRunsTest extends WebAppTestBase {

	static String periods() {
		// Remaining periods as one sorted, comma-joined string, for example 201912,202104.
		return DBAUtil.getDBA().get_String("select group_concat(PERIOD_CD order by PERIOD_CD) from I18_CFG_AIM", null);
	}

	@Test
	public void runsAtTheirPeriods() {
		sql("CREATE TABLE I18_CFG_AIM (PERIOD_CD VARCHAR(10), REG_CD VARCHAR(20))");
		sql("INSERT INTO I18_CFG_AIM VALUES ('201912','R'),('202006','R'),('202012','R'),('202104','R')");
		sql("INSERT INTO SYS_SERIALIZE_DATA (ID,PERIOD_CD,SOURCE_TAB,PK_COLS,MID_TAB,MID_PK_COL,AIM_TAB,CONFIG_SET,CALCU_TYPE,CLASS_CD,DEL_FLAG,SEQ_NO,DATA_FLAG)"
				+ " VALUES (91851,'period_cd','I18_CFG_AIM','','','','I18_CFG_AIM','','0','I18K','1',1,1)");
		// 小康：上半年算上年 6 月，下半年算上年 12 月
		assertEquals("1", runXk.cacl("202104", "I18K"));
		// For 202104 the run leaves 201912, 202012 and 202104; 202006 is gone.
		assertEquals("201912,202012,202104", periods());
		assertEquals("1", runXk.cacl("202108", "I18K"));
		// For 202108, a second-half month, 202012 disappears.
		assertEquals("201912,202104", periods());
		// A year-only period, 2021, answers -1.
		assertEquals("-1", runXk.cacl("2021", "I18K"));
		// GDP 同期：给定期次
		sql("UPDATE SYS_SERIALIZE_DATA SET CLASS_CD='E1' WHERE ID=91851");
		caclMyGdpTq.caclMYGPD("202104");
		// Given 202104, the GDP task removes 202104 itself, which leaves only 201912.
		assertEquals("201912", periods());

		// 工资：配置 O 之后，同期列取上年同月同代码的值
		sql("INSERT INTO SUM_O_2021_1 (PERIOD_CD,CD,O202_1001,O202_1002,CYPJGZ,ZGPJGZ) VALUES ('201903','A',1,2,3,4),('201903','B',5,6,7,8),"
				+ "('202003','A',0,0,0,0),('202003','C',0,0,0,0)");
		// For 202003, A takes its 201903 values 1/2/3/4, while C has no 201903 row and its _Z
		// columns stay empty; B has no 202003 row, so it is not written.
		assertEquals("0", caclSI2021.saveSI2021("202003"));
		assertEquals("A:1/2/3/4,C:///", DBAUtil.getDBA().get_String("select group_concat(CD||':'||O202_1001_Z||'/'||O202_1002_Z||'/'||CYPJGZ_Z||'/'"
				+ "||ZGPJGZ_Z order by CD) from SUM_O_2021_1 where PERIOD_CD='202003'", null));
	}
}
