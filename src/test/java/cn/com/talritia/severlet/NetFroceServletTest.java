/*
 * Seeds two nodes of one item, then checks that nodeDesc answers the NODE_DESC matching item and
 * node id, and an empty string for an unknown node.
 */
package cn.com.talritia.severlet;

import static org.junit.Assert.assertEquals;

import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.db.core.db.external.DBAUtil;

import org.junit.Test;

public class NetFroceServletTest extends WebAppTestBase {

	@Test
	public void nodeDescription() throws Exception {
		DBAUtil.getDBA().executeUpdate("insert into MODEL_NETFORCE_NODE (ITEM_ID,NODE_ID,NODE_NAME,NODE_LEVEL,NODE_DESC) values "
				+ "('i15','n1','节点一',1,'第一个节点'),('i15','n2','节点二',2,'第二个节点')", null);
		String url = "/talritia/severlet/NetFroceServlet";
		assertEquals("第二个节点", call(url, "operType", "nodeDesc", "itemid", "i15", "nodeid", "n2"));
		assertEquals("", call(url, "operType", "nodeDesc", "itemid", "i15", "nodeid", "n9"));
	}
}
