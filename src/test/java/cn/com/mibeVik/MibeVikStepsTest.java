/*
 * Drives each statistics step through the statisServerlet execuR operation as node 71 of type 3,
 * then reads back what the step wrote. Before every test, source() drops the five T7 tables and
 * rebuilds T7_SRC (five rows in two groups, two of them with null V2) and T7_B (ids 1, 3 and 9),
 * so each test starts from the same data. step() turns key/value pairs into the JSON node
 * description and names T7_SRC as the table. col() reads one result column back as a comma-joined
 * string in first-column order. A reply of 71 means the step ran, and each test also expects 0
 * from a call that has an empty or missing setting or no matching rows.
 */
package cn.com.mibeVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.brisarex.string.JsonUtil;
import cn.com.db.core.db.external.DBAUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The nine data-processing steps, run as workflow nodes of type 3 through statisServerlet execuR
 * (DwrManagerUtil.PushNodeStatus, execuArithmetic.StatisAdapter); each result read back from its table.
 */
public class MibeVikStepsTest extends WebAppTestBase {

	private static final String S = "/calsario/severlet/statisServerlet";

	/** Values of one column, by the first column, joined with commas (null as empty). */
	static String col(String table, String col) {
		List<String> li = new ArrayList<String>();
		// The column is aliased C and T.* follows it, so ORDER BY 2 sorts by the table's own first
		// column. Values are then looked up under the lower-case key c.
		for (LinkedHashMap<String, String> r : DBAUtil.getDBA().get_ArrayLinkedList("SELECT " + col + " C, T.* FROM " + table + " T ORDER BY 2", null)) {
			li.add(r.get("c"));
		}
		return String.join(",", li);
	}

	@Before
	public void source() {
		// The list includes the _1 tables that norepeat fills with duplicates, so rows left by an
		// earlier test do not change what the next test sees.
		for (String t : new String[] {"T7_SRC", "T7_SRC_1", "T7_B", "T7_OUT", "T7_OUT_1"}) {
			sql("DROP TABLE IF EXISTS " + t);
		}
		sql("CREATE TABLE T7_SRC (ID VARCHAR2(20) PRIMARY KEY, GRP VARCHAR2(20), V1 NUMBER(16,2), V2 NUMBER(16,2), NM VARCHAR2(50))");
		// GRP is a,a,b,b,b, NM alternates x,y,x,y,x, and rows 2 and 4 have null V2. Every expected
		// value below is traced from these rows.
		sql("INSERT INTO T7_SRC VALUES ('1','a',10,1,'x'),('2','a',20,NULL,'y'),('3','b',30,3,'x'),('4','b',40,NULL,'y'),('5','b',50,5,'x')");
		sql("CREATE TABLE T7_B (ID VARCHAR2(20) PRIMARY KEY, W NUMBER(16,2))");
		// Only ids 1 and 3 match T7_SRC. Id 9 exists only in T7_B, and the join and union tests
		// depend on that.
		sql("INSERT INTO T7_B VALUES ('1',100),('3',300),('9',900)");
	}

	/** Runs a node of type 3 with the given parameters on T7_SRC; the reply is the node id on success. */
	private String step(String... kv) throws Exception {
		LinkedHashMap<String, String> m = new LinkedHashMap<String, String>();
		// tableName is put first, so a caller passing the same key would replace it, because a
		// later put overwrites the value.
		m.put("tableName", "T7_SRC");
		// Arguments are read as key,value pairs. An odd count throws
		// ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		// The node id and type are fixed, so every step that succeeds replies 71.
		return call(S, "operType", "execuR", "nodeId", "71", "nodeType", "3", "nodeXml", JsonUtil.Map2JSON(m));
	}

	@Test
	public void calculate() throws Exception {
		// subFileType 1 writes to the named new table. v3=[v1]*2+1 over V1 10..50 gives
		// 21,41,61,81,101, and sqrt(10) rounded to four places is 3.1623.
		assertEquals("71", step("StatisticsType", "calculate", "subFileType", "1", "subFileName", "T7_OUT", "pkCode", "ID",
				"expres", "v3=[v1]*2+1;v4=sqrt([v1])"));
		assertEquals("21,41,61,81,101", col("T7_OUT", "V3"));
		assertEquals("3.1623", col("T7_OUT", "V4").split(",")[0]);
		// subFileType 2 adds V3 to T7_SRC itself, matched on pkCode ID. For example, 10*10 gives
		// 100.
		assertEquals("71", step("StatisticsType", "calculate", "subFileType", "2", "pkCode", "ID", "expres", "v3=[v1]*[v1]"));
		assertEquals("100,400,900,1600,2500", col("T7_SRC", "V3"));
		// An empty expression makes the step reply 0 instead of the node id.
		assertEquals("0", step("StatisticsType", "calculate", "subFileType", "2", "pkCode", "ID", "expres", ""));
	}

	@Test
	public void selectorUsesTheFormulaFunctions() throws Exception {
		// Only row 3 passes: abs(30-35)=5 is below 10 and V2=3 is above 0. Row 4 is also 5 away
		// from 35 but has a null V2, and rows 1, 2 and 5 are 15 or more away.
		assertEquals("71", step("StatisticsType", "selector", "subFileType", "1", "subFileName", "T7_OUT", "expres", "abs([v1]-35)<10 and [v2]>0"));
		assertEquals("3", col("T7_OUT", "ID"));
		// Joining back on ID shows that the selected row is the source row with V1 30.
		assertEquals("30", DBAUtil.getDBA().get_String("SELECT S.V1 FROM T7_OUT O JOIN T7_SRC S ON O.ID=S.ID", null));
		assertEquals("0", step("StatisticsType", "selector", "subFileType", "1", "subFileName", "T7_OUT", "expres", ""));
	}

	@Test
	public void recode() throws Exception {
		// Equal steps of 20 from 0 give 10,20 → 1, then 30,40 → 2, then 50 → 3. So a value on a
		// step edge (20, 40) stays in the lower code.
		assertEquals("71", step("StatisticsType", "recode", "subFileType", "1", "subFileName", "T7_OUT", "setField", "V1", "recodeFd", "rc",
				"divideType", "0", "start_p", "0", "stepLen", "20"));
		assertEquals("1,1,2,2,3", col("T7_OUT", "RC"));
		// divideType 1 uses the listed intervals: [0,25) takes 10 and 20, and [25,60) takes 30, 40
		// and 50.
		assertEquals("71", step("StatisticsType", "recode", "subFileType", "1", "subFileName", "T7_OUT", "setField", "V1", "recodeFd", "rc",
				"divideType", "1", "dividerule", "1=[0,25);2=[25,60)"));
		assertEquals("1,1,2,2,2", col("T7_OUT", "RC"));
		// 写回原表：按主键更新新字段，其它数据不动
		assertEquals("71", step("StatisticsType", "recode", "subFileType", "2", "setField", "NM", "recodeFd", "rc", "divideType", "2",
				"enumerate", "x=X1;y=Y1"));
		// divideType 2 maps listed values one to one, so NM x,y,x,y,x becomes X1,Y1,X1,Y1,X1.
		assertEquals("X1,Y1,X1,Y1,X1", col("T7_SRC", "RC"));
		assertEquals("a,a,b,b,b", col("T7_SRC", "GRP"));
		// Without setField, the recode step replies 0.
		assertEquals("0", step("StatisticsType", "recode", "subFileType", "1", "subFileName", "T7_OUT", "recodeFd", "rc", "divideType", "0"));
	}

	/**
	 * The timeout fails the test if the sampling calls run past 20 seconds.
	 */
	@Test(timeout = 20000)
	public void sampling() throws Exception {
		// A sample setting of 40 over five rows is expected to give exactly two rows.
		assertEquals("71", step("StatisticsType", "sampling", "subFileType", "1", "subFileName", "T7_OUT", "sampleType", "0", "stype0_num", "40"));
		assertEquals(2, col("T7_OUT", "ID").split(",").length);
		// Both sampled rows keep their source V1, so the sample copies rows unchanged.
		assertEquals(2, DBAUtil.getDBA().get_ArrayLinkedList("SELECT O.ID FROM T7_OUT O, T7_SRC S WHERE O.ID=S.ID AND O.V1=S.V1", null).size());
		// 分层整数比例抽样，比例超过100时取全部
		assertEquals("71", step("StatisticsType", "sampling", "subFileType", "1", "subFileName", "T7_OUT", "sampleType", "2", "groupsel", "grp",
				"stratify_type", "0", "stype3_num", "150"));
		// A ratio of 150 is above 100, so both groups are taken whole.
		assertEquals("1,2,3,4,5", col("T7_OUT", "ID"));
		assertEquals("71", step("StatisticsType", "sampling", "subFileType", "1", "subFileName", "T7_OUT", "sampleType", "2", "groupsel", "grp",
				"stratify_type", "0", "stype3_num", "40"));
		// At 40, group a (two rows) and group b (three rows) each yield one row. The expected 1,3
		// shows that the first row of each group is the one kept.
		assertEquals("1,3", col("T7_OUT", "ID"));
		// 条件下无数据
		assertEquals("0", step("StatisticsType", "sampling", "subFileType", "1", "subFileName", "T7_OUT", "sampleType", "0", "stype0_num", "40",
				"condtion", "V1>100"));
	}

	@Test
	public void norepeat() throws Exception {
		// Rows are deduplicated by NM: the first x and first y (ids 1 and 2) stay in T7_OUT, and
		// ids 3, 4 and 5 go to T7_OUT_1, the output name plus _1.
		assertEquals("71", step("StatisticsType", "norepeat", "subFileType", "1", "subFileName", "T7_OUT", "repeatfd", "nm"));
		assertEquals("1,2", col("T7_OUT", "ID"));
		assertEquals("3,4,5", col("T7_OUT_1", "ID"));
		// 写回原表：重复记录进 T7_SRC_1
		assertEquals("71", step("StatisticsType", "norepeat", "subFileType", "2", "repeatfd", "grp"));
		assertEquals("1,3", col("T7_SRC", "ID"));
		assertEquals("2,4,5", col("T7_SRC_1", "ID"));
		// Without repeatfd, the step replies 0.
		assertEquals("0", step("StatisticsType", "norepeat", "subFileType", "1", "subFileName", "T7_OUT"));
	}

	@Test
	public void defaultfill() throws Exception {
		// dealType 1 fills the nulls of setField with the constant 7 in the copy, which affects
		// rows 2 and 4.
		assertEquals("71", step("StatisticsType", "defaultfill", "subFileType", "1", "subFileName", "T7_OUT", "setField", "V2", "dealType", "1",
				"fillField", "7"));
		assertEquals("1,7,3,7,5", col("T7_OUT", "V2"));
		// The source keeps its nulls when the result goes to a new table.
		assertEquals("1,,3,,5", col("T7_SRC", "V2"));
		// dealType 4 fills in place, and both null rows become 3.
		assertEquals("71", step("StatisticsType", "defaultfill", "subFileType", "2", "setField", "V2", "dealType", "4"));
		assertEquals("1,3,3,3,5", col("T7_SRC", "V2"));
		// Without dealType, the step replies 0.
		assertEquals("0", step("StatisticsType", "defaultfill", "subFileType", "2", "setField", "V2"));
	}

	@Test
	public void subtotals() throws Exception {
		// Grouped by GRP, V1 sums to 10+20=30 for a and 30+40+50=120 for b. num over V2 counts the
		// non-null values: 1 in a and 2 in b.
		assertEquals("71", step("StatisticsType", "subtotals", "subFileType", "1", "subFileName", "T7_OUT", "pkCode", "GRP",
				"mergeFld", "v1->sum,v2->num"));
		assertEquals("30,120", col("T7_OUT", "V1"));
		assertEquals("1,2", col("T7_OUT", "NUM"));
		// Without mergeFld, the step replies 0.
		assertEquals("0", step("StatisticsType", "subtotals", "subFileType", "1", "subFileName", "T7_OUT", "pkCode", "GRP"));
	}

	@Test
	public void subtotalsByKeyAndGroupField() throws Exception {
		// groupFld adds NM to the key, so the group a,y holds only row 2 and its sum is 20.
		assertEquals("71", step("StatisticsType", "subtotals", "subFileType", "1", "subFileName", "T7_OUT", "pkCode", "GRP", "groupFld", "NM",
				"mergeFld", "v1->sum"));
		assertEquals("20", DBAUtil.getDBA().get_String("SELECT V1 FROM T7_OUT WHERE GRP='a' AND NM='y'", null));
	}

	@Test
	public void uionVar() throws Exception {
		// table_font is aliased m and table_beh n. With linkType 1, every T7_SRC row is kept and W
		// is filled only where ids match: id 1 gets 100, id 3 gets 300, and T7_B's id 9 does not
		// appear.
		assertEquals("71", step("StatisticsType", "uionVar", "table_font", "T7_SRC", "table_beh", "T7_B", "subFileType", "1", "subFileName", "T7_OUT",
				"groupsel", "m.v1,n.w", "relCode", "m.id=n.id", "ms_rel", "0", "linkType", "1"));
		assertEquals("100,,300,,", col("T7_OUT", "W"));
		// 写回原表：按主键更新合并的字段，其它数据不动
		assertEquals("71", step("StatisticsType", "uionVar", "table_font", "T7_SRC", "table_beh", "T7_B", "subFileType", "2",
				"groupsel", "m.v1,n.w", "relCode", "m.id=n.id", "ms_rel", "0", "linkType", "0"));
		// With linkType 0 and write-back, W is added to T7_SRC under the same match.
		assertEquals("100,,300,,", col("T7_SRC", "W"));
		assertEquals("x,y,x,y,x", col("T7_SRC", "NM"));
		// Without groupsel, the step replies 0.
		assertEquals("0", step("StatisticsType", "uionVar", "table_font", "T7_SRC", "table_beh", "T7_B", "subFileType", "1", "subFileName", "T7_OUT",
				"relCode", "m.id=n.id", "ms_rel", "0", "linkType", "1"));
	}

	@Test
	public void uionRowdata() throws Exception {
		// Only id 9 is left in T7_B, so the union adds one row whose id does not clash with any
		// T7_SRC id.
		sql("DELETE FROM T7_B WHERE ID<>'9'");
		// groupsel pairs columns with <->, so T7_B's W lands under V1 and its ID under ID. This
		// appends 900 after the five source values.
		assertEquals("71", step("StatisticsType", "uionRowdata", "table_font", "T7_SRC", "table_beh", "T7_B", "subFileType", "1",
				"subFileName", "T7_OUT", "groupsel", "m.id<->n.id,m.v1<->n.w", "ms_rel", "0"));
		assertEquals("10,20,30,40,50,900", col("T7_OUT", "V1"));
		// 写回第一张表：它存下两表的合并
		assertEquals("71", step("StatisticsType", "uionRowdata", "table_font", "T7_SRC", "table_beh", "T7_B", "subFileType", "2",
				"groupsel", "m.id<->n.id,m.v1<->n.w", "ms_rel", "0"));
		assertEquals("10,20,30,40,50,900", col("T7_SRC", "V1"));
		// Without groupsel, the union step replies 0.
		assertEquals("0", step("StatisticsType", "uionRowdata", "table_font", "T7_SRC", "table_beh", "T7_B", "subFileType", "1",
				"subFileName", "T7_OUT"));
	}

	@Test
	public void addtabOrcolOnlyMakesTheTable() throws Exception {
		// addtabOrcol receives the node JSON directly, with no node id or type.
		String json = "{\"StatisticsType\":\"sampling\",\"tableName\":\"T7_SRC\",\"subFileType\":\"1\",\"subFileName\":\"T7_OUT\"}";
		// A reply of 1 and an empty T7_OUT show that only the output table is created. T7_SRC
		// keeps its rows.
		assertEquals("1", call(S, "operType", "addtabOrcol", "nodeXml", json));
		assertEquals("", col("T7_OUT", "ID"));
		assertTrue(col("T7_SRC", "ID").startsWith("1,2"));
	}
}
