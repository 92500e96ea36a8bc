/*
 * Seeds VIEW_COMPANY_LIST_B with four period rows for three companies, I15C1 appearing in two
 * periods, and drives UnitInfoServlet. Profile text is stored encoded and read back as plain text
 * per content column. GetUnitList pages companies with a running row number and a filled-in state.
 */
package cn.com.elviLia.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.external.DBAUtil;

import org.junit.Test;

public class UnitInfoServletTest extends WebAppTestBase {

	private static final String URL = "/elviLia/servlet/UnitInfoServlet";

	@Test
	public void companyProfileListContentUpdate() throws Exception {
		DBAUtil.getDBA().executeUpdate("insert into VIEW_COMPANY_LIST_B (PERIOD_CD,COMPANY_CD,COMPANY_NM) values "
				+ "('201901','I15C1','甲厂'),('201902','I15C1','甲厂'),('201901','I15C2','乙厂'),('201901','I15C3','丙厂')", null);
		// Both updates answer "1", and the second overwrites the first, so the read back gives the
		// later text.
		assertEquals("1", call(URL, "openType", "UpdateContent", "companycd", "I15C2", "profilecon", StringUtil.encode("<p>乙</p>")));
		assertEquals("1", call(URL, "openType", "UpdateContent", "companycd", "I15C2", "profilecon", StringUtil.encode("<p>乙厂</p>")));
		assertEquals("<p>乙厂</p>", call(URL, "openType", "GetUnitContent", "companycd", "I15C2", "edittype", "profilecon"));
		// A content column that was never filled and a column that does not exist both give an
		// empty answer.
		assertEquals("", call(URL, "openType", "GetUnitContent", "companycd", "I15C2", "edittype", "cxsmcon"));
		assertEquals("", call(URL, "openType", "GetUnitContent", "companycd", "I15C2", "edittype", "no_col"));

		// I15C1 appears in two periods but is counted once, so total is 3. Rows 2 to 3 start at
		// I15C2, whose profile is filled, so its statue is "1".
		String all = call(URL, "openType", "GetUnitList", "companycd", "I15C", "start", "2", "end", "3");
		assertTrue(all, all.startsWith("{\"total\":\"3\",\"rows\":[{\"rn\":\"2\",\"company_cd\":\"I15C2\",\"company_nm\":\"乙厂\",\"edittype\":\"profilecon\",\"statue\":\"1\"")
				&& all.contains("{\"rn\":\"3\",\"company_cd\":\"I15C3\""));
		// The name filter matches all three companies, but state 1 keeps only I15C2, the only
		// company with content.
		String done = call(URL, "openType", "GetUnitList", "companynm", StringUtil.encode("厂"), "state", "1");
		assertTrue(done, done.startsWith("{\"total\":\"1\",\"rows\":[{\"rn\":\"1\",\"company_cd\":\"I15C2\""));
	}
}
