/*
 * Tests what happens after the authorization check. ShowSQLFactory turns an element setting map
 * into SQL, EleShowDao runs that SQL on H2, and ChartInterface, OlapData or CalculateDeal shape
 * the rows into chart JSON, OLAP rows or computed columns. Most tests follow the same path: the
 * setting helper builds the map, the rows helper fetches the data, and a builder consumes it. The
 * seeded I11M_SALES data gives 北区 the amounts 100, 120 and 150 over three periods and gives 南区 80.
 * Grouped by region that is 370 and 80, and 450 in total.
 */
package cn.com.garredor.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.brisarex.sysdb.util.DBAH2Util;
import cn.com.garredor.dao.EleShowDao;
import cn.com.garredor.show.SQLServerSQLImpl;
import cn.com.garredor.show.ShowSQLFactory;
import cn.com.welraro.highChart.ChartInterface;
import cn.com.welraro.olap.OlapData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** 授权检查之后的部分：由元素设置生成SQL、取数、计算列、图与OLAP数据 */
public class ShowManageTest extends WebAppTestBase {

	/**
	 * Deleting before inserting keeps the table at exactly these four rows, even when an earlier
	 * run left rows in the shared H2 database.
	 */
	@BeforeClass
	public static void salesTable() {
		DBAH2Util h2 = DBAH2Util.getInstance();
		h2.executeUpdate("CREATE TABLE IF NOT EXISTS I11M_SALES (PERIOD_CD VARCHAR(6), REGION VARCHAR(20), AMOUNT NUMBER(12,2), QTY NUMBER)", null);
		h2.executeUpdate("DELETE FROM I11M_SALES", null);
		h2.executeUpdate("INSERT INTO I11M_SALES VALUES ('202501','北区',100,1),('202502','北区',120,2),('202503','北区',150,3),('202501','南区',80,4)", null);
	}

	/**
	 * The JSON uses single quotes. `more` is appended after the fields array, so it must be empty
	 * or begin with a comma, for example ",'sequnce':'REGION'".
	 */
	private static Map<String, String> setting(String eleType, String fields, String more) {
		return JsonUtil.parseJSON2Map("{'eleType':'" + eleType + "','table':'I11M_SALES','fields':[" + fields + "]" + more + "}");
	}

	/**
	 * Runs the same SQL the element would use, so each builder is fed the rows it would get in
	 * use.
	 */
	private static List<LinkedHashMap<String, String>> rows(Map<String, String> pmap) {
		return EleShowDao.getEleData(ShowSQLFactory.getInstance().getEleDataSql(pmap), 0);
	}

	@Test
	public void chartBuildersOnGroupedData() throws Exception {
		// The expected SQL below shows that fldType '1' fields are grouped and fldType '2' fields
		// are summed; coords put REGION on x, AMOUNT on y and QTY on z.
		String flds = "{'fld':'REGION','showName':'地区','fldType':'1','coords':'x'},{'fld':'AMOUNT','showName':'金额','fldType':'2','coords':'y'},"
				+ "{'fld':'QTY','showName':'数量','fldType':'2','coords':'z'}";
		Map<String, String> column = setting("column", flds, ",'sequnce':'REGION'");
		assertEquals("select * from (select REGION,sum(AMOUNT) AMOUNT,sum(QTY) QTY from I11M_SALES group by REGION) exh  order by REGION",
				ShowSQLFactory.getInstance().getEleDataSql(column));
		// The column chart yields one series named after the y field's showName, with one point
		// per region: 100+120+150 = 370 for 北区 and 80 for 南区.
		assertEquals("[{\"data\":[{\"name\":\"北区\",\"y\":370},{\"name\":\"南区\",\"y\":80}],\"name\":\"金额\"}]",
				ChartInterface.getCharData(column, rows(column)));
		// The g field (PERIOD_CD) is added only for pieDonut and crosstab.
		String g = ",{'fld':'PERIOD_CD','showName':'期','fldType':'1','coords':'g'}";
		for (String t : new String[] { "line", "pie", "pieDonut", "polar", "bubble", "crosstab", "pred" }) {
			Map<String, String> pmap = setting(t, flds + (t.equals("pieDonut") || t.equals("crosstab") ? g : ""), ",'sequnce':'REGION'");
			String json = ChartInterface.getCharData(pmap, rows(pmap));
			// Crosstab turns periods into keys, so 北区's 202503 cell reads "150"; every other type
			// must carry the 370 region sum.
			assertTrue(t + ": " + json, json.contains(t.equals("crosstab") ? "\"202503\":\"150\"" : "370"));
		}
	}

	/** SQL Server paging keeps to top too, as the other dialects do. */
	@Test
	public void sqlServerPagingKeepsToTop() throws Exception {
		// With 'top' set to '1', the count query reports 1 row rather than the 2 regions.
		Map<String, String> pmap = setting("table", "{'fld':'REGION','fldType':'1'},{'fld':'AMOUNT','fldType':'2'}", ",'sequnce':'REGION','top':'1'");
		assertEquals("1", DBAH2Util.getInstance().get_String(new SQLServerSQLImpl().getPageTableDataSql(pmap).get("countSql"), null));
	}

	@Test
	public void olapTopLevelIsOneDrillableRow() throws Exception {
		// No drill is set, so the OLAP element sits at its top level.
		Map<String, String> pmap = setting("olap", "{'fld':'REGION','fldType':'1','coords':'x'},{'fld':'AMOUNT','fldType':'2','coords':'y'}", "");
		String sql = ShowSQLFactory.getInstance().getOlapDataSql(pmap);
		// The x field becomes an empty literal and there is no group by, so one row sums all four
		// amounts: 100+120+150+80 = 450.
		assertEquals("select * from (select '' REGION,sum(AMOUNT) AMOUNT from I11M_SALES) exh ", sql);
		List<LinkedHashMap<String, String>> data = OlapData.getOlapData(pmap, EleShowDao.getEleData(sql, 0));
		assertEquals(1, data.size());
		// Row keys are lower-cased. The region cell holds a "+" drill marker, a hidden label d00
		// carrying region=olapdefault, and then the olapdefault text itself.
		assertEquals("<olap>+</olap><label id='d00' hidden='hidden'>region=" + OlapData.olapdefault + "</label>" + OlapData.olapdefault,
				data.get(0).get("region"));
		assertEquals("450", data.get(0).get("amount"));
	}

	@Test
	public void computedColumnsWithFunctionsAndSequences() throws Exception {
		// fldType '0' fields are plain and fldType '8' fields are computed from an encoded expr.
		// The 北区 condition and the PERIOD_CD order leave three rows with amounts 100, 120 and 150.
		Map<String, String> pmap = setting("table", "{'fld':'PERIOD_CD','fldType':'0'},{'fld':'AMOUNT','fldType':'0'},"
				+ "{'fld':'dbl','fldType':'8','expr':'" + StringUtil.encode("[amount]*2") + "'},"
				+ "{'fld':'fn','fldType':'8','decimal':'1','expr':'" + StringUtil.encode("max('1,5,3')+abs(-2)") + "'},"
				+ "{'fld':'prev2','fldType':'8','expr':'" + StringUtil.encode("move([amount],-2)") + "'},"
				+ "{'fld':'ld','fldType':'8','expr':'" + StringUtil.encode("logDifference([amount],1,1)") + "'}",
				",'conds':'" + StringUtil.encode("REGION='北区'") + "','sequnce':'PERIOD_CD'");
		// getExtFldsLi selects the computed fields, and calcExtendIndex fills them in on each
		// fetched row.
		List<LinkedHashMap<String, String>> data = CalculateDeal.calcExtendIndex(ShowManage.businessMethod.getExtFldsLi(pmap), rows(pmap));
		assertEquals(3, data.size());
		// 100 * 2.
		assertEquals("200", data.get(0).get("dbl"));
		// max('1,5,3') is 5 and abs(-2) is 2, so the result is 7; with 'decimal' set to '1' it
		// prints as 7.0.
		assertEquals("7.0", data.get(0).get("fn"));
		// 向前两行：第三行取第一行的值
		assertEquals("0", data.get(1).get("prev2"));
		assertEquals("100", data.get(2).get("prev2"));
		// 对数差分：ln(120)-ln(100)
		assertEquals(Math.log(120) - Math.log(100), Double.parseDouble(data.get(1).get("ld")), 1e-9);
		assertEquals(Math.log(150) - Math.log(120), Double.parseDouble(data.get(2).get("ld")), 1e-9);
	}

	@Test
	public void differenceOverMissingValueIsEmpty() throws Exception {
		// A separate table with a NULL in the middle period, so amounts run 100, NULL, 150.
		DBAH2Util h2 = DBAH2Util.getInstance();
		h2.executeUpdate("CREATE TABLE IF NOT EXISTS I11M_GAP (PERIOD_CD VARCHAR(6), AMOUNT NUMBER(12,2))", null);
		h2.executeUpdate("DELETE FROM I11M_GAP", null);
		h2.executeUpdate("INSERT INTO I11M_GAP VALUES ('202501',100),('202502',NULL),('202503',150)", null);
		Map<String, String> pmap = JsonUtil.parseJSON2Map("{'eleType':'table','table':'I11M_GAP','fields':[{'fld':'PERIOD_CD','fldType':'0'},"
				+ "{'fld':'AMOUNT','fldType':'0'},{'fld':'dif','fldType':'8','expr':'" + StringUtil.encode("difference([amount],1,1)") + "'}],"
				+ "'sequnce':'PERIOD_CD'}");
		List<LinkedHashMap<String, String>> data = CalculateDeal.calcExtendIndex(ShowManage.businessMethod.getExtFldsLi(pmap), rows(pmap));
		// 上一期无值：差分为空，而非本期值
		assertEquals("", data.get(2).get("dif"));
	}

	@Test
	public void groupedChartWithoutRowsAndBubbleDrill() throws Exception {
		// Four fields including a g series field, so the data is grouped twice.
		String flds = "{'fld':'REGION','fldType':'1','coords':'x'},{'fld':'AMOUNT','fldType':'2','coords':'y'},"
				+ "{'fld':'QTY','fldType':'2','coords':'z'},{'fld':'PERIOD_CD','fldType':'1','coords':'g'}";
		// An empty row list gives an empty JSON array rather than empty series.
		assertEquals("[]", ChartInterface.getCharData(setting("column", flds, ""), new ArrayList<LinkedHashMap<String, String>>()));
		// The bubble element carries filter '1', and its points are expected to carry drilldown
		// "1".
		Map<String, String> bubble = setting("bubble", flds, ",'filter':'1'");
		String json = ChartInterface.getCharData(bubble, rows(bubble));
		assertTrue(json, json.contains("\"drilldown\":\"1\""));
	}
}
