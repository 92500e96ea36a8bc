/*
 * Seeds an industry tree, a category and three directory companies with MERGE, so reruns do not
 * collide on keys. It then relates companies to a new tab through the pick-list path
 * (addRegRelate0) and the filter path (addRegRelate1). The list helper returns the companies not
 * yet related, so its total drops from 3 to 0 once all are related.
 */
package cn.com.valleDex.manage.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.valleDex.manage.ReportTabTestBase;

import org.junit.Test;

public class GReport_MLKManageTest extends ReportTabTestBase {

	private static final String MLK = "/valleDex/manage/servlet/GReport_MLKManage";

	/**
	 * First page of up to 10 unrelated directory companies for the tab, filtered by a name
	 * fragment and an optional SQL condition passed as SelSourceTreeID.
	 */
	private String list(String id, String comnm, String treeCond) throws Exception {
		return call(MLK, "openType", "getMLKTableList", "PageNumber", "1", "PageSize", "10", "comid", "", "comnm", comnm,
				"selTreeMethod", "", "SelSourceTreeID", treeCond, "tab_id", id, "classLevel", "");
	}

	@Test
	public void relatesDirectoryCompaniesToATab() throws Exception {
		sql("MERGE INTO VIEW_SYS_HY_TREE (ID,PID,TEXT,LEVELNUMB) KEY (ID) VALUES ('HA','-1','农业',1),('HA1','HA','种植',2),('HA11','HA1','谷物',3)");
		sql("MERGE INTO SYS_INDUSTRY_CATEGORY (CATEGORY_ID,CATEGORY_CD,CATEGORY_NM,CATEGORY_LEVEL) KEY (CATEGORY_ID) VALUES (81,'HA','农业',1)");
		sql("MERGE INTO VIEW_SYS_MLK (COMPANY_CD,COMPANY_NM,COMPANY_HOSTER,ORGAREACODE_CD) KEY (COMPANY_CD) VALUES "
				+ "('K01','名录甲厂','张','820100001000'),('K02','名录乙厂','李','820100001000'),('K03','名录丙店','王','820100002000')");
		// Asking for level 2 returns HA1 nested under HA as a children array.
		String tree = call(MLK, "openType", "getTreeByLevel", "levelNum", "2", "TreeName", "VIEW_SYS_HY_TREE");
		assertTrue(tree, tree.contains("\"children\":[{\"id\":\"HA1\",\"pid\":\"HA\",\"text\":\"种植\",\"levelnumb\":\"2\"}]"));
		assertTrue(call(MLK, "openType", "getMLKRelateMethod").contains("\"category_cd\":\"HA\",\"category_nm\":\"农业\""));

		String id = newTab("MK", "0", "0");
		assertTrue(list(id, "名录", "").startsWith("[{\"total\":\"3\""));
		assertEquals("1", call(MLK, "openType", "addRegRelate0", "tab_id", id, "isMatchComids",
				"[{\"company_cd\":\"K03\",\"company_nm\":\"名录丙店\",\"orgareacode_cd\":\"820100002000\"}]"));
		// All three companies have area codes starting with 8201, but K03 was already related by
		// the pick-list call, so the filter path answers 2.
		assertEquals("2", call(MLK, "openType", "addRegRelate1", "tab_id", id, "comid", "", "comnm", "名录", "selTreeMethod", "",
				"SelSourceTreeID", "ORGAREACODE_CD like '8201%'", "classLevel", ""));
		assertEquals("[{\"total\":\"0\",\"rows\":[]}]", list(id, "名录", ""));
		// COMPAY_REG takes the company's ORGAREACODE_CD from the directory.
		assertEquals("820100001000", value("select COMPAY_REG from SYS_BASE_REG_RELATE where TAB_ID=? and REG_COMPAY_CD='K02'", id));
	}
}
