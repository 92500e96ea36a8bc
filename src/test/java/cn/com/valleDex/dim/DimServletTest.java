/*
 * Tests the unit-of-measure servlet. It saves units under two dimensions and checks that saving an
 * existing id updates it. It lists units with paging and with filters on dimension and name,
 * deletes a unit twice, and shows that a non-numeric id makes the save answer a negative code.
 */
package cn.com.valleDex.dim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.severlet.WebAppTestBase;

import org.junit.Test;

public class DimServletTest extends WebAppTestBase {

	/**
	 * Servlet path that every request in this test posts to.
	 */
	private static final String URL = "/valleDex/dim/DimServlet";

	/**
	 * The id is also sent as seq_no, so units sort in the same order as their ids.
	 */
	private String save(String id, String dim, String cd, String nm, String ratio) throws Exception {
		return call(URL, "openType", "saveDim", "unit_id", id, "dim_id", dim, "unit_cd", cd, "unit_nm", nm, "ratio", ratio, "seq_no", id);
	}

	@Test
	public void unitsOfMeasure() throws Exception {
		// A result of 1 means one row was written; 9101 and 9102 are in dimension 91 and 9103 is
		// in dimension 92.
		assertEquals("1", save("9101", "91", "yuan", "元", "1"));
		assertEquals("1", save("9102", "91", "wy", "万元", "10000"));
		assertEquals("1", save("9103", "92", "t", "吨", "1"));
		// 已有编号：更新
		assertEquals("1", save("9102", "91", "wy", "万元", "10000.5"));
		// Dimension 91 has two units; with a page size of 1, page 2 holds the second, 9102, with
		// its updated ratio.
		String page = call(URL, "openType", "getDimList", "dimid", "91", "unitnm", "", "unitcd", "", "PageNumber", "2", "PageSize", "1");
		assertTrue(page, page.startsWith("[{\"total\":\"2\",\"rows\":[{\"unit_id\":\"9102\",\"dim_id\":\"91\",\"unit_cd\":\"wy\",\"unit_nm\":\"万元\",\"ratio\":\"10000.5\""));
		// With an empty dimension, the name filter alone finds the single ton unit.
		assertTrue(call(URL, "openType", "getDimList", "dimid", "", "unitnm", "吨", "unitcd", "", "PageNumber", "1", "PageSize", "10")
				.startsWith("[{\"total\":\"1\",\"rows\":[{\"unit_id\":\"9103\""));
		// 编号与名称一起过滤
		assertTrue(call(URL, "openType", "getDimList", "dimid", "91", "unitnm", "万元", "unitcd", "", "PageNumber", "1", "PageSize", "10")
				.startsWith("[{\"total\":\"1\",\"rows\":[{\"unit_id\":\"9102\""));
		// The first delete removes one row and answers 1; the repeat finds nothing and answers 0.
		assertEquals("1", call(URL, "openType", "delDim", "unit_id", "9103"));
		assertEquals("0", call(URL, "openType", "delDim", "unit_id", "9103"));
		// 编号不是数字：插入被拒，回答错误码的负数
		assertTrue(save("x", "91", "k", "千", "1000").startsWith("-"));
	}
}
