/*
 * Runs the two scheduled 403 calculations on region sums and growth rates. The config files
 * 403_1.csv and 403_2.csv under appHome/valleDex/fnog list the summed fields, the cumulative sums,
 * and the growth expressions. calc403BOZ reads VIEW_E_C0B2 and fills both a mid table and the
 * storage table. calc403 reads 403_2 and VIEW_E_SE403YFB2 and computes growth on the storage table
 * directly. Each result is checked against sums worked out by hand from the inserted source rows.
 */
package cn.com.valleDex.fnog;

import static org.junit.Assert.assertEquals;

import cn.com.brisarex.PlatformPar;
import cn.com.valleDex.manage.ReportTabTestBase;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/** The scheduler-callable 403 calculations: two region levels summed from the source tables, by the config files under appHome. */
public class Calc403Test extends ReportTabTestBase {

	@Test
	public void calc403WithAndWithoutMidTable() throws Exception {
		// The calculations read their config from this folder, so the files must be written before
		// they run.
		File dir = new File(PlatformPar.appHome, "valleDex/fnog");
		String head = "sum,total,exp1,exp2,exp3,cur1,sec1,cur2,sec2\n";
		// 当期汇总及增速；累计：三月起为三月至当期加二月
		FileUtils.write(new File(dir, "403_1.csv"), head + "1,0,xse=xse,xse_tq=xse_tq,xse_zs\n"
				+ "1,1,ljxse=xse,ljxse_tq=xse_tq,ljxse_zs,xse,xse,xse_tq,xse_tq\n", StandardCharsets.UTF_8);
		// 无中间表：汇总后在存储表上计算增速
		FileUtils.write(new File(dir, "403_2.csv"), head + "1,0,xse=xse,xse_tq=xse_tq\n0,0,xse_zs=xse*100/xse_tq-100\n", StandardCharsets.UTF_8);
		// Province 830000 with cities 830100 and 830200, covering February and March; 830100 has
		// two rows in March.
		String src = "(PERIOD_CD,REG_CD1,REG_NM1,REG_CD2,REG_NM2,ORIGINAL_FLAG,XSE,XSE_TQ) VALUES "
				+ "('209702','830000','丙省','830100','丙市',1,100,80),('209702','830000','丙省','830200','丁市',1,50,50),"
				+ "('209703','830000','丙省','830100','丙市',1,60,40),('209703','830000','丙省','830100','丙市',1,40,10),"
				+ "('209703','830000','丙省','830200','丁市',1,30,20)";
		sql("INSERT INTO VIEW_E_C0B2 " + src);
		// Copies the same rows into the other source view under periods 209602 and 209603.
		sql("INSERT INTO VIEW_E_SE403YFB2 " + src.replace("'2097", "'2096"));
		// Template for a per-region listing from the storage table, with the period supplied as
		// the query parameter.
		String rows = "select group_concat(REG_CD||':'||%s order by REG_CD) from BASE_E_SE403YFBT_85 where PERIOD_CD=?";

		// February must be calculated first, because March's cumulative sum adds the February
		// value.
		assertEquals("1", GradingTradeMain.calc403BOZ("209702"));
		assertEquals("1", GradingTradeMain.calc403BOZ("209703"));
		// March XSE for 830100 is 60+40=100 and for 830200 is 30, giving 130 for the province;
		// cumulative for 830100 is 100+100=200, for 830200 is 30+50=80, and for the province 280.
		assertEquals("830000:130.00:280.00,830100:100.00:200.00,830200:30.00:80.00",
				value("select group_concat(REG_CD||':'||XSE||':'||LJXSE order by REG_CD) from BASE_E_SE403YFBT_MID where PERIOD_CD=?", "209703"));
		// XSE_ZS for the province is 130/70*100-100=85.714286 and LJXSE_ZS is
		// 280/(70+130)*100-100=40; for 830100 the values are 100/50 and 200/130, giving 100 and
		// 53.846154.
		assertEquals("830000:85.714286:40,830100:100:53.846154,830200:50:14.285714", value(String.format(rows, "XSE_ZS||':'||LJXSE_ZS"), "209703"));
		// February's cumulative is the month alone: the province gives 150 against 130, or
		// 15.384615, 830100 gives 100 against 80, or 25, and 830200 gives 0.
		assertEquals("830000:15.384615,830100:25,830200:0", value(String.format(rows, "LJXSE_ZS"), "209702"));

		assertEquals("1", GradingTradeMain.calc403("209603"));
		// With no mid table, 209603 gives 130 against 70 for the province, so growth is 85.714286.
		assertEquals("830000:130:70:85.714286,830100:100:50:100.000000,830200:30:20:50.000000", value(String.format(rows, "XSE||':'||XSE_TQ||':'||ROUND(XSE_ZS,6)"), "209603"));

		// 配置文件缺失：无指标可算，不写数据
		new File(dir, "403_2.csv").delete();
		// Once 403_2.csv is deleted the call still answers 1, but no storage rows are written for
		// 209602.
		assertEquals("1", GradingTradeMain.calc403("209602"));
		assertEquals("0", value("select count(*) from BASE_E_SE403YFBT_85 where PERIOD_CD=?", "209602"));
	}
}
