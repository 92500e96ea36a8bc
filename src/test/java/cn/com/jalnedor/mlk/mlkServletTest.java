/*
 * Creates two departments and their industries once for the class. It then drives the
 * company-directory servlet through lookup, adding, paged listing and modification, and checks the
 * side tables it maintains. Allowing upload creates a SYS_DEPT row and a role-304 user named by
 * the company code, and withdrawing it removes the user. A separate test has autoCode fill in
 * missing industry and company codes for rows inserted directly.
 */
package cn.com.jalnedor.mlk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.db.core.db.external.DBAUtil;


import org.junit.BeforeClass;
import org.junit.Test;

/** 重点行业企业名录：部门与行业、新增 (含重名)、查询、修改部门/行业/上传权限。 */
public class mlkServletTest extends WebAppTestBase {

	private static final String URL = "/jalnedor/mlk/mlkServlet";

	@BeforeClass
	public static void depts() {
		DBAUtil.getDBA().executeUpdate("MERGE INTO SYS_DEPT (DEPT_ID, PARENTID, NAME, SEQ_NO) KEY (DEPT_ID) VALUES ('1401', '0', '工信局', 1401)", null);
		DBAUtil.getDBA().executeUpdate("MERGE INTO SYS_DEPT (DEPT_ID, PARENTID, NAME, SEQ_NO) KEY (DEPT_ID) VALUES ('1402', '0', '住建局', 1402)", null);
		// Industry codes are the department id followed by three digits, and company codes extend
		// these with six more.
		DBAUtil.getDBA().executeUpdate("INSERT INTO SYS_INDUSTRY VALUES ('1401', '工信局', '制造业', 1401001), ('1402', '住建局', '建筑业', 1402001)", null);
	}

	@Test
	public void companiesAreAddedListedAndModified() throws Exception {
		// The lookup for 1401 returns only that department and its own industry, not 住建局's.
		String di = call(URL, "operType", "getDeptIndustryByUser", "deptId", "1401");
		assertTrue(di, di.contains("\"dept\":[{\"deptid\":\"1401\",\"deptnm\":\"工信局\"}]")
				&& di.contains("\"industry\":[{\"deptid\":\"1401\",\"industrycd\":\"1401001\",\"industry\":\"制造业\"}]"));

		// Company codes are the industry code plus a sequence within it: 1401001 + 000001 for the
		// first company, 000002 for the second.
		assertEquals("1401001000001", call(URL, "operType", "addNewCompany", "deptnm", "工信局", "industry", "制造业",
				"org_nm", "i14甲厂", "deptid", "1401", "industrycd", "1401001", "allow_upload", "0"));
		assertEquals("1401001000002", call(URL, "operType", "addNewCompany", "deptnm", "工信局", "industry", "制造业",
				"org_nm", "i14乙厂", "deptid", "1401", "industrycd", "1401001", "allow_upload", "1"));
		// 允许上传：以企业代码建部门和角色 304 的用户
		assertEquals("i14乙厂", value("select DEPT_NM from SYS_DEPT where DEPT_ID=?", "1401001000002"));
		assertEquals("304", value("select r.ROLE_ID from SYS_USER u, SYS_USER_ROLE r where u.USER_ID=r.USER_ID and u.NAME=?", "1401001000002"));
		// 同部门同行业重名
		assertEquals("-2", call(URL, "operType", "addNewCompany", "deptnm", "工信局", "industry", "制造业",
				"org_nm", "i14甲厂", "deptid", "1401", "industrycd", "1401001", "allow_upload", "0"));

		// Filters match parts of values: 制造 matches 制造业 and i14 matches both companies. At page
		// size 1, page 1 holds only 乙厂, while the total still counts both.
		String list = call(URL, "operType", "getCompanyList", "deptid", "1401", "deptnm", "", "industry", "制造", "org_nm", "i14",
				"PageNumber", "1", "PageSize", "1");
		assertTrue(list, list.contains("\"total\":\"2\"") && list.contains("i14乙厂") && !list.contains("i14甲厂"));

		// 甲厂改到住建局/建筑业并改名、允许上传；乙厂取消上传
		assertEquals("1", call(URL, "operType", "modifyCompany", "deptnm", "住建局", "industry", "建筑业", "org_nm", "i14甲建",
				"deptid", "1402", "industrycd", "1402001", "allow_upload", "1", "type", "1", "sdeptid", "1401",
				"sindustrycd", "1401001", "sorg_cd", "1401001000001", "sorg_nm", "i14甲厂"));
		list = call(URL, "operType", "getCompanyList", "deptid", "1402", "deptnm", "住建", "industry", "", "org_nm", "",
				"PageNumber", "1", "PageSize", "10");
		assertTrue(list, list.contains("\"total\":\"1\"") && list.contains("\"industry\":\"建筑业\"")
				&& list.contains("\"industrycd\":\"1402001\"") && list.contains("\"org_nm\":\"i14甲建\""));
		// After the move, the user named by the original code 1401001000001 exists once.
		assertEquals("1", value("select count(*) from SYS_USER where NAME=?", "1401001000001"));
		assertEquals("1", call(URL, "operType", "modifyCompany", "deptnm", "工信局", "industry", "制造业", "org_nm", "i14乙厂",
				"deptid", "1401", "industrycd", "1401001", "allow_upload", "0", "type", "1", "sdeptid", "1401",
				"sindustrycd", "1401001", "sorg_cd", "1401001000002", "sorg_nm", "i14乙厂"));
		// Withdrawing upload deletes the company's user.
		assertEquals("0", value("select count(*) from SYS_USER where NAME=?", "1401001000002"));
		// 改名与新部门行业下已有企业重名
		assertEquals("-2", call(URL, "operType", "modifyCompany", "deptnm", "住建局", "industry", "建筑业", "org_nm", "i14甲建",
				"deptid", "1402", "industrycd", "1402001", "allow_upload", "0", "type", "1", "sdeptid", "1401",
				"sindustrycd", "1401001", "sorg_cd", "1401001000002", "sorg_nm", "i14乙厂"));
	}

	@Test
	public void autoCodeFillsIndustryAndCompanyCodes() {
		// The rows are inserted without INDUSTRYCD or ORG_CD, so supplyOrgcdByHand must create
		// both.
		DBAUtil.getDBA().executeUpdate("INSERT INTO BA_KEY_MAININDUSTRY_OGN_LIST (DEPTID, DEPTNM, INDUSTRY, ORG_NM, ALLOW_UPLOAD) VALUES "
				+ "('1403', '商务局', '零售业', 'i14丙店', '0'), ('1403', '商务局', '零售业', 'i14丁店', '0'), ('1403', '商务局', '餐饮业', 'i14戊店', '0')", null);
		assertEquals("1", new autoCode().supplyOrgcdByHand());
		// The two industries of 1403 are numbered 001 and 002. Companies are then numbered within
		// their industry: 丁店 is the second under 1403001, and 戊店 the first under 1403002.
		assertEquals("1403001", value("select INDUSTRYCD from SYS_INDUSTRY where DEPTID='1403' and INDUSTRY=?", "零售业"));
		assertEquals("1403002", value("select INDUSTRYCD from SYS_INDUSTRY where DEPTID='1403' and INDUSTRY=?", "餐饮业"));
		assertEquals("1403001000002", value("select ORG_CD from BA_KEY_MAININDUSTRY_OGN_LIST where ORG_NM=?", "i14丁店"));
		assertEquals("1403002000001", value("select ORG_CD from BA_KEY_MAININDUSTRY_OGN_LIST where ORG_NM=?", "i14戊店"));
	}
}
