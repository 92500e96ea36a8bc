/*
 * Checks that a workflow run started through DataServlet type=dataflow executes its algorithm
 * nodes in SEQ_NO order and reports the outcome. Flows are built through statisServerlet (addFlow,
 * then insertNode once per node), then run with a token taken from DataServlet type=token. The
 * run's result tables are queried directly through DBAUtil. A good flow must answer "1". A flow
 * whose first node lacks its expression must answer "0" even though its later node still writes
 * output.
 */
package cn.com.calsario.manage;

import static org.junit.Assert.assertEquals;

import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.db.core.db.external.DBAUtil;

import org.junit.Test;

/** A workflow run (StatisMain.runTaskByFlowId) as DataServlet type=dataflow starts it. */
public class StatisMainTest extends WebAppTestBase {

	private static final String S = "/calsario/severlet/statisServerlet";
	private static final String DATA = "/quabedex/servlet/DataServlet";

	/**
	 * Takes alternating pairs of algorithm code and node JSON, so it needs an even number of
	 * arguments. Each node gets nodeId "w"+i, uses the code as both name and algoCd, and gets
	 * seqno i+1, so pairs are numbered 1, 3, 5 and so on. Returns the flow id answered by addFlow.
	 */
	private String flow(String... nodes) throws Exception {
		String flowId = call(S, "operType", "addFlow", "flowName", "run7", "flowXml", "<flow/>", "userId", "1", "typeId", "1");
		for (int i = 0; i < nodes.length; i += 2) {
			call(S, "operType", "insertNode", "flowId", flowId, "nodeId", "w" + i, "nodeName", nodes[i], "algoCd", nodes[i],
					"seqno", String.valueOf(i + 1), "nodeXml", nodes[i + 1], "styleXml", "");
		}
		return flowId;
	}

	@Test
	public void workflowRunWalksItsNodesInOrder() throws Exception {
		// Drops the source table before recreating it so that a repeated run starts from the same
		// four rows.
		DBAUtil.getDBA().executeUpdate("DROP TABLE IF EXISTS T7W_SRC", null);
		DBAUtil.getDBA().executeUpdate("CREATE TABLE T7W_SRC (ID VARCHAR2(20) PRIMARY KEY, GRP VARCHAR2(20), V1 NUMBER(16,2))", null);
		DBAUtil.getDBA().executeUpdate("INSERT INTO T7W_SRC VALUES ('1','a',10),('2','a',20),('3','b',30),('4','b',40)", null);
		// The nodes are inserted with subtotals first (seqno 1) and selector second (seqno 3). The
		// UPDATE below maps 1 to 3 and 3 to 1, so selector runs first. It keeps V1>10 (20, 30, 40)
		// into T7W_SEL, and subtotals then sums by GRP into T7W_SUM: a=20, b=30+40=70.
		String ok = flow("subtotals", "{\"StatisticsType\":\"subtotals\",\"tableName\":\"T7W_SEL\",\"subFileType\":\"1\",\"subFileName\":\"T7W_SUM\","
				+ "\"pkCode\":\"GRP\",\"mergeFld\":\"v1->sum\"}",
				"selector", "{\"StatisticsType\":\"selector\",\"tableName\":\"T7W_SRC\",\"subFileType\":\"1\",\"subFileName\":\"T7W_SEL\","
				+ "\"expres\":\"[v1]>10\"}");
		// seqno: 筛选(1) 在 汇总(3) 之前
		DBAUtil.getDBA().executeUpdate("UPDATE WF_ALGO_NODE SET SEQ_NO=4-SEQ_NO WHERE FLOW_ID=" + ok, null);
		// The selector node has no "expres", so it fails. Subtotals reads T7W_SRC directly, so its
		// max per group (a=20, b=40) still lands in T7W_SUM2, whose overall MAX is 40.
		String bad = flow("selector", "{\"StatisticsType\":\"selector\",\"tableName\":\"T7W_SRC\",\"subFileType\":\"1\",\"subFileName\":\"T7W_BAD\"}",
				"subtotals", "{\"StatisticsType\":\"subtotals\",\"tableName\":\"T7W_SRC\",\"subFileType\":\"1\",\"subFileName\":\"T7W_SUM2\","
				+ "\"pkCode\":\"GRP\",\"mergeFld\":\"v1->max\"}");
		try {
			String token = call(DATA, "type", "token", "name", "admin", "pwd", "CHANGE_ME");
			assertEquals("1", call(DATA, "type", "dataflow", "token", token, "id", ok));
			// ORDER BY GRP puts group a before b, so the joined string is "20,70".
			assertEquals("20,70", DBAUtil.getDBA().get_ArrayLinkedList("SELECT V1 FROM T7W_SUM ORDER BY GRP", null).get(0).get("v1")
					+ "," + DBAUtil.getDBA().get_ArrayLinkedList("SELECT V1 FROM T7W_SUM ORDER BY GRP", null).get(1).get("v1"));
			// 第一个节点缺表达式失败，第二个照常执行，流程回答失败
			assertEquals("0", call(DATA, "type", "dataflow", "token", token, "id", bad));
			assertEquals("40", DBAUtil.getDBA().get_String("SELECT MAX(V1) FROM T7W_SUM2", null));
		} finally {
			// Deletion sits in finally so that both flow definitions are removed even when an
			// assertion fails.
			call(S, "operType", "delFlow", "flowId", ok);
			call(S, "operType", "delFlow", "flowId", bad);
		}
	}
}
