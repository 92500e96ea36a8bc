/*
 * Checks the change-log listing of IndexCommentManage for one tab. Three log rows are inserted:
 * two value changes with DATA_TYPE 1 and one annotation with DATA_TYPE 0. The list is queried with
 * blank filters and with all filters set. Blank filters restrict nothing, and the annotation is
 * left out of both counts.
 */
package cn.com.valleDex.manage.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.valleDex.manage.ReportTabTestBase;

import org.junit.Test;

public class IndexCommentManageTest extends ReportTabTestBase {

	private static final String IC = "/valleDex/manage/servlet/IndexCommentManage";

	@Test
	public void changeLogOfATabCountsWithBlankFilters() throws Exception {
		String id = newTab("IC", "1", "0");
		newBaseTable(id, "IC");
		// Region 830100001000 has one change and the annotation, so the fully filtered query below
		// counts 1.
		sql("INSERT INTO SYS_BASE_INDEX_COMMENT (TAB_ID,FIELD_CD,REG_CD,PERIOD_CD,COMPANY_CD,ITEM_ID,OLD_NUMB,NEW_NUMB,DATA_DESC,DATA_TYPE,"
				+ "USER_NAME,CREATE_DT) VALUES (" + id + ",'IC001','830100001000','202601','0','0','1','2','改一',1,'admin','20260105101010'),"
				+ "(" + id + ",'IC001','830100002000','202601','0','0','3','4','改二',1,'admin','20260106101010'),"
				+ "(" + id + ",'IC001','830100001000','202601','0','0','','','批注',0,'admin','20260107101010')");
		String all = call(IC, "openType", "getIndexList", "PageNumber", "1", "PageSize", "10", "tabid", id, "regcd", "", "periodcd", "",
				"companycd", "");
		assertTrue(all, all.startsWith("[{\"total\":\"2\",\"rows\":[{\"create_dt\":\"20260106101010\""));
		// field_nm 产值 is not in the inserted log rows, so it is looked up from the tab's fields
		// for IC001.
		assertTrue(all, all.contains("\"data_desc\":\"改一\"") && all.contains("\"field_nm\":\"产值\""));
		// 按修改时间倒序分页：第一页是最新的一条
		String first = call(IC, "openType", "getIndexList", "PageNumber", "1", "PageSize", "1", "tabid", id, "regcd", "", "periodcd", "",
				"companycd", "");
		assertTrue(first, first.startsWith("[{\"total\":\"2\",\"rows\":[{\"create_dt\":\"20260106101010\"") && !first.contains("改一"));
		// Region, period and company together narrow the two changes to the 20260105 row.
		String one = call(IC, "openType", "getIndexList", "PageNumber", "1", "PageSize", "10", "tabid", id, "regcd", "830100001000",
				"periodcd", "202601", "companycd", "0");
		assertTrue(one, one.startsWith("[{\"total\":\"1\",\"rows\":[{\"create_dt\":\"20260105101010\""));
		// Index_Manage 的两个操作尚未实现，照写回答空串
		assertEquals("", call("/valleDex/manage/servlet/Index_Manage", "operType", "loadSystemTree", "index_search", "", "classcd", ""));
	}
}
