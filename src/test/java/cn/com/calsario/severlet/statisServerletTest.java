/*
 * Drives statisServerlet through its operType values and checks the plain or encoded answers. One
 * test covers the flow lifecycle, from addFlow through node storage to delFlow. Another checks
 * table metadata built from the app database's column comments. A third checks R node execution
 * against a script written into execuRArithmetic.rScriptPath. Encoded answers are read with
 * StringUtil.decode, while ids, counts and "1"/"0" flags come back plain.
 */
package cn.com.calsario.severlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.external.DBAUtil;

import com.gr.common.rlang.execuRArithmetic;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class statisServerletTest extends WebAppTestBase {

	private static final String S = "/calsario/severlet/statisServerlet";

	@Test
	public void flowIsAddedEditedLoadedAndDeleted() throws Exception {
		// addFlow answers the new numeric flow id, and editFlow answers that same id back when
		// given one.
		String flowId = call(S, "operType", "addFlow", "flowName", "流程7", "flowDesc", "d", "flowXml", "<flow/>", "userId", "1", "typeId", "1");
		assertTrue(flowId.matches("\\d+"));
		assertEquals(flowId, call(S, "operType", "editFlow", "flowId", flowId, "flowName", "流程7b", "flowXml", "<flow n=\"2\"/>"));
		// 未给流程号：没有可修改的流程，不回答新号
		assertEquals("", call(S, "operType", "editFlow", "flowId", "", "flowName", "流程7c", "flowXml", "<flow/>"));
		// loadFlow answers the stored flow XML encoded, so the decoded text must equal the XML
		// written by editFlow.
		assertEquals("<flow n=\"2\"/>", StringUtil.decode(call(S, "operType", "loadFlow", "flowId", flowId)));
		assertEquals("流程7b", value("SELECT FLOW_NAME FROM WF_FLOW_ITEM WHERE FLOW_ID=" + flowId));
		assertEquals("1", call(S, "operType", "insertNode", "flowId", flowId, "nodeId", "n1", "nodeName", "筛选", "algoCd", "selector",
				"seqno", "1", "nodeXml", "{\"StatisticsType\":\"selector\"}", "styleXml", "<s/>"));
		assertEquals("1", call(S, "operType", "insertNode", "flowId", flowId, "nodeId", "n2", "nodeName", "汇总", "algoCd", "subtotals",
				"seqno", "2", "nodeXml", "{}", "styleXml", ""));
		// loadNodeParam answers the node's JSON encoded. The raw answer is passed as the assertion
		// message so that a failure shows what came back.
		String param = call(S, "operType", "loadNodeParam", "flowId", flowId, "nodeId", "n1");
		assertTrue(param, StringUtil.decode(param).contains("\"StatisticsType\":\"selector\""));
		// Given only flowId, delNode removes every node of the flow and answers how many it
		// removed: the two inserted above.
		assertEquals("2", call(S, "operType", "delNode", "flowId", flowId));
		// The first delFlow answers 1. Afterwards loadFlow decodes to empty, and a second delFlow
		// answers 0 because nothing is left to delete.
		assertEquals("1", call(S, "operType", "delFlow", "flowId", flowId));
		assertEquals("", StringUtil.decode(call(S, "operType", "loadFlow", "flowId", flowId)));
		assertEquals("0", call(S, "operType", "delFlow", "flowId", flowId));
	}

	@Test
	public void metadataOfTheApplicationTables() throws Exception {
		// CREATE IF NOT EXISTS lets the test run again on the same database. The column comment
		// then becomes the display name that the metadata answers carry.
		DBAUtil.getDBA().executeUpdate("CREATE TABLE IF NOT EXISTS T7_META (ID VARCHAR2(20) PRIMARY KEY, V NUMBER(16,2))", null);
		DBAUtil.getDBA().executeUpdate("COMMENT ON COLUMN T7_META.V IS '数值'", null);
		// sysTable lists tables as code=name pairs; T7_META has no table comment here, so its code
		// also serves as its name.
		assertTrue(StringUtil.decode(call(S, "operType", "sysTable")).contains("T7_META=T7_META"));
		// outTableCols joins column=name pairs with ";", using the comment where one exists (V=数值)
		// and the column code otherwise (ID=ID).
		assertEquals("ID=ID;V=数值", StringUtil.decode(call(S, "operType", "outTableCols", "tableName", "T7_META")));
		// For this table, tp is "3" for the VARCHAR2 key and "2" for the NUMBER column, and pk is
		// "1" only on the primary key column.
		assertEquals("[{\"cd\":\"ID\",\"tp\":\"3\",\"nm\":\"ID\",\"pk\":\"1\"},{\"cd\":\"V\",\"tp\":\"2\",\"nm\":\"数值\",\"pk\":\"0\"}]",
				StringUtil.decode(call(S, "operType", "outTabColJson", "tableName", "T7_META")));
		// An unknown table gives an empty, unencoded answer.
		assertEquals("", call(S, "operType", "outTableCols", "tableName", "T7_NONE"));
	}

	@Test
	public void rNodeRunsItsScriptAndFailsWithoutOne() throws Exception {
		// The script file is named after StatisticsType, so the node {"StatisticsType":"t7echo"}
		// finds t7echo.R. The script writes the x= argument into the file named by its outputFile=
		// argument.
		File dir = new File(execuRArithmetic.rScriptPath);
		dir.mkdirs();
		Files.write(new File(dir, "t7echo.R").toPath(), ("a <- commandArgs(TRUE)\n"
				+ "out <- sub('^outputFile=', '', a[grepl('^outputFile=', a)])\n"
				+ "writeLines(sub('^x=', '', a[grepl('^x=', a)]), out)\n").getBytes(StandardCharsets.UTF_8));
		// A successful run answers the nodeId. Its output lands in statistics/RresultFile as
		// "T"+nodeId+".xml" under the web root, so node 72 gives T72.xml holding 42.
		assertEquals("72", call(S, "operType", "execuR", "nodeId", "72", "nodeType", "1", "nodeXml", "{\"StatisticsType\":\"t7echo\",\"x\":\"42\"}"));
		File out = new File(APP, "statistics/RresultFile/T72.xml");
		assertEquals("42", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8).trim());
		// No t7none.R exists, so the run answers "0".
		assertEquals("0", call(S, "operType", "execuR", "nodeId", "73", "nodeType", "1", "nodeXml", "{\"StatisticsType\":\"t7none\"}"));
	}
}
