/*
 * Checks the department and region trees from treeServlet and RegionMain against a small region
 * hierarchy seeded once per class: one level-1 region, two level-2 regions under it, and one
 * level-3 region under each. getTreeData chooses the tree by type. Types 1, 2 and 3 give the
 * department tree and the level-2 and level-3 region trees. Type 9 gives an empty array.
 */
package cn.com.ralbeZa.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.brisarex.sysdb.util.DBAH2Util;
import cn.com.quabedex.manage.RegionMain;

import org.junit.BeforeClass;
import org.junit.Test;

public class treeServletTest extends WebAppTestBase {

	private static final String TREE = "/ralbeZa/servlet/treeServlet";

	@BeforeClass
	public static void regions() {
		// Each row repeats its ancestors' codes in REG_CD1..3, with NULL below its own level.
		// MERGE on REG_CD keeps reruns from duplicating rows.
		DBAH2Util.getInstance().executeUpdate("MERGE INTO SYS_REGION (REG_CD,REG_NM,LEVELNUMB,REG_CD1,REG_CD2,REG_CD3) KEY (REG_CD) "
				+ "VALUES ('940000','Jiangsu',1,'940000',NULL,NULL),('940100','Nanjing',2,'940000','940100',NULL),"
				+ "('940200','Wuxi',2,'940000','940200',NULL),('940102','Xuanwu',3,'940000','940100','940102'),"
				+ "('940205','Xishan',3,'940000','940200','940205')", null);
	}

	@Test
	public void departmentAndRegionTrees() throws Exception {
		assertTrue(call(TREE, "operType", "getTreeData", "type", "1").startsWith("[{\"id\":\"1\",\"text\":\"系统\",\"pid\":\"0\""));
		String cities = call(TREE, "operType", "getTreeData", "type", "2");
		// The level-1 region hangs under pid 1, the id of the department root. Its level-2
		// children are nested and marked closed.
		assertTrue(cities, cities.contains("{\"id\":\"940000\",\"text\":\"Jiangsu\",\"pid\":\"1\",\"state\":\"closed\",\"children\":["
				+ "{\"id\":\"940100\",\"text\":\"Nanjing\",\"pid\":\"940000\",\"state\":\"closed\"},"
				+ "{\"id\":\"940200\",\"text\":\"Wuxi\",\"pid\":\"940000\",\"state\":\"closed\"}]}"));
		String counties = call(TREE, "operType", "getTreeData", "type", "3");
		assertTrue(counties, counties.contains("{\"id\":\"940205\",\"text\":\"Xishan\",\"pid\":\"940200\",\"state\":\"closed\"}"));
		assertEquals("[]", call(TREE, "operType", "getTreeData", "type", "9"));
	}

	@Test
	public void regionListsOfRegionMain() {
		// Starting from a level-2 code down to level 3, the result begins at that region and nests
		// only its own county, so the other city's county is absent.
		String nanjing = RegionMain.getRegionsByRegCDS_Level("940100", "3");
		assertTrue(nanjing, nanjing.startsWith("[{\"id\":\"940100\",\"text\":\"Nanjing\",\"pid\":\"940000\",\"levelnumb\":\"2\""));
		assertTrue(nanjing, nanjing.contains("\"children\":[{\"id\":\"940102\""));
		assertFalse(nanjing.contains("940205"));
		assertTrue(RegionMain.getRegionTreeDataByLevel("2").contains("\"id\":\"940200\""));
		assertFalse(RegionMain.getRegionTreeDataByLevel("2").contains("940205"));
		assertTrue(RegionMain.getSubRegionTree("940200").contains("\"id\":\"940205\""));
		String fromCity = RegionMain.getRegionsByRegCDS("940100");
		// From a city the list includes its parent and its child but not the sibling city.
		assertTrue(fromCity, fromCity.contains("\"id\":\"940000\"") && fromCity.contains("\"id\":\"940102\"") && !fromCity.contains("940200"));
	}

	/** 无上级的部门(PARENTID 为空)不影响部门树 */
	@Test
	public void departmentWithoutParent() throws Exception {
		DBAH2Util.getInstance().executeUpdate("MERGE INTO SYS_DEPT (DEPT_ID,NAME,SEQ_NO) KEY (DEPT_ID) VALUES (9401,'后勤',9)", null);
		String tree = call(TREE, "operType", "getTreeData", "type", "1");
		// The row is removed before the assertion, so a failing assertion does not leave the
		// parentless department behind.
		DBAH2Util.getInstance().executeUpdate("DELETE FROM SYS_DEPT WHERE DEPT_ID=9401", null);
		assertTrue(tree, tree.startsWith("[{\"id\":\"1\",\"text\":\"系统\""));
	}
}
