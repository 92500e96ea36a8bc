/*
 * Calls the SearchManage servlet through the base class with several openType values and compares
 * the JSON text with the seed data that RenvemexData loads. It covers table, company, user and
 * field lookups, company lists filtered by region rights, and a company detail with the prior
 * period and growth. One test adds rows for period 2022 and deletes them in finally, so the other
 * tests see only the seed data.
 */
package cn.com.brivelio.mobile.companyDetail.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.severlet.WebAppTestBase;
import cn.renvemex.RenvemexData;

import org.junit.BeforeClass;
import org.junit.Test;

public class SearchManageTest extends WebAppTestBase {

	private static final String URL = "/brivelio/mobile/companyDetail/servlet/SearchManage";

	@BeforeClass
	public static void data() throws Exception {
		// Loaded once for the whole class.
		RenvemexData.load();
	}

	@Test
	public void tablesCompaniesUserAndFields() throws Exception {
		String tabs = call(URL, "openType", "getTableList", "PageNumber", "1", "PageSize", "10", "TempName", "经营", "CompanyName", "",
				"userId", "0", "type_id", "913", "Reporttype", "1", "companytype", "COMP_T_I13");
		// Only one table matches 经营; its base table and field rule are checked with contains, so
		// key order does not matter.
		assertTrue(tabs, tabs.contains("\"total\":\"1\"") && tabs.contains("\"base_tab\":\"BASE_T_I13_1301\"") && tabs.contains("\"fieldrule\":\"3\""));
		assertEquals("[{\"company_tab\":\"COMP_T_I13\",\"company_tab_nm\":\"规上企业名录\"}]",
				call(URL, "openType", "getcompanyList", "userId", "0", "typeId", "913", "Reporttype", "1"));
		// User admin maps to id 0, and an unknown name answers an empty string.
		assertEquals("0", call(URL, "openType", "getUserId", "username", "admin"));
		assertEquals("", call(URL, "openType", "getUserId", "username", "nobody13"));
		// addAttention answers 1 for a field the table has and 0 for one it lacks.
		assertEquals("1", call(URL, "openType", "addAttention", "tabId", "1301", "field", "a2"));
		assertEquals("0", call(URL, "openType", "addAttention", "tabId", "1301", "field", "zz"));
		assertEquals("[{\"id\":\"a2\",\"text\":\"利润总额(万元)\",\"fieldtype\":\"1\",\"ratio\":\"1\",\"dim_id\":\"101\"}]",
				call(URL, "openType", "getFields", "tabId", "1301", "firestTreeNum", "1", "keyword", ""));
	}

	@Test
	public void companyListByRegionRights() throws Exception {
		// regionauthtype 1 applies userregcond to the region code; with PageSize 1 only the first
		// match by COMPANY_CD comes back, while total still counts both matches.
		String byRegion = call(URL, "openType", "getCompanyList", "PageNumber", "1", "PageSize", "1", "companyName", "食品",
				"tab", "BASE_T_I13_1301", "periodCd", "2024", "fields", "A1", "cond", "", "orderCond", "order by COMPANY_CD",
				"company_tab", "COMP_T_I13", "pkcode", "", "regionauthcd", "REG_CD", "regionauthtype", "1",
				"userregcond", "REG_CD2='320281004000' or REG_CD2='320281107000'");
		assertEquals("[{\"total\":\"2\",\"rows\":[{\"period_cd\":\"2024\",\"company_cd\":\"E1\",\"reg_company_nm\":\"甲食品有限公司\","
				+ "\"reg_cd\":\"320281004001\",\"a1\":\"120\",\"rn\":\"1\"}]}]", byRegion);
		// regionauthtype 2 with a pkcode mapping is expected to find only E3 for this county
		// condition.
		String byCompanyTab = call(URL, "openType", "getCompanyList", "PageNumber", "1", "PageSize", "10", "companyName", "",
				"tab", "BASE_T_I13_1301", "periodCd", "2024", "fields", "A1", "cond", "", "orderCond", "",
				"company_tab", "COMP_T_I13", "pkcode", "[{'company_cd':'company_cd'}]", "regionauthcd", "REG_CD",
				"regionauthtype", "2", "userregcond", "REG_CD1='320282000000'");
		assertTrue(byCompanyTab, byCompanyTab.contains("\"total\":\"1\"") && byCompanyTab.contains("\"company_cd\":\"E3\""));
		// 未设区域权限类型：按区划(1)处理
		String noType = call(URL, "openType", "getCompanyList", "PageNumber", "1", "PageSize", "10", "companyName", "",
				"tab", "BASE_T_I13_1301", "periodCd", "2024", "fields", "A1", "cond", "", "orderCond", "",
				"company_tab", "COMP_T_I13", "pkcode", "", "regionauthcd", "REG_CD", "regionauthtype", "",
				"userregcond", "REG_CD1='320282000000'");
		assertTrue(noType, noType.contains("\"total\":\"1\"") && noType.contains("\"company_cd\":\"E3\""));
	}

	@Test
	public void regionRightsMatchTheCodePrefix() throws Exception {
		// Two 2022 rows: E1, whose code starts with 320281, and E9, whose code holds 320281 only
		// from its fourth character on.
		sql("INSERT INTO BASE_T_I13_1301 (PERIOD_CD, COMPANY_CD, REG_CD, REG_COMPANY_NM, SUM_FLAG, ORIGINAL_FLAG, A1) VALUES "
				+ "('2022', 'E1', '320281004001', '甲食品有限公司', 0, 0, 90), ('2022', 'E9', '321320281001', '丁食品有限公司', 0, 0, 70)");
		try {
			// 县级权限 320281：只含以其开头的区划，不含中间带 320281 的 321320281001
			String list = call(URL, "openType", "getCompanyList", "PageNumber", "1", "PageSize", "10", "companyName", "",
					"tab", "BASE_T_I13_1301", "periodCd", "2022", "fields", "A1", "cond", "", "orderCond", "",
					"company_tab", "COMP_T_I13", "pkcode", "", "regionauthcd", "REG_CD", "regionauthtype", "1",
					"userregcond", "REG_CD1='320281000000'");
			assertTrue(list, list.contains("\"total\":\"1\"") && list.contains("\"company_cd\":\"E1\"") && !list.contains("E9"));
		} finally {
			// Removed in finally so that a failed assertion leaves no 2022 rows for other tests.
			sql("DELETE FROM BASE_T_I13_1301 WHERE PERIOD_CD='2022'");
		}
	}

	@Test
	public void companyDetailWithPriorYearAndGrowth() throws Exception {
		// With fieldrule 0, bq holds the requested period, tq the prior period 2023, and zf is
		// empty.
		assertEquals("[{\"zf\":[],\"tq\":[{\"period_cd\":\"2023\",\"a1\":\"100\",\"a2\":\"10\"}],\"bq\":[{\"period_cd\":\"2024\",\"a1\":\"120\",\"a2\":\"12\"}]}]",
				call(URL, "openType", "getCompanyDetail", "tab", "BASE_T_I13_1301", "periodCd", "2024", "fields", "a1,a2",
						"regcd", "320281004001", "companycd", "E1", "fieldrule", "0"));
		// 同期/增幅字段只取本表的(a2_z 属于另一张表)
		assertEquals("[{\"zf\":[{\"period_cd\":\"2024\",\"a1\":\"20\",\"a2\":\"\"}],\"tq\":[{\"period_cd\":\"2024\",\"a1\":\"100\",\"a2\":\"\"}],"
				+ "\"bq\":[{\"period_cd\":\"2024\",\"a1\":\"120\",\"a2\":\"12\"}]}]",
				call(URL, "openType", "getCompanyDetail", "tab", "BASE_T_I13_1301", "periodCd", "2024", "fields", "a1,a2",
						"regcd", "320281004001", "companycd", "E1", "fieldrule", "3"));
	}
}
