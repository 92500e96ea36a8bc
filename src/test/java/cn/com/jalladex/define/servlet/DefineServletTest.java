/*
 * Runs DefineServlet openType jobs on top of the IndexTestBase fixture. The fixture holds region
 * dimension dim at grain gran, a directory dir, plain indexes idxA and idxB deployed into stTab,
 * and a computed index idxC over them. The tests check dimensions and grains, the index tree and
 * its name rules, formula conditions, deployment and paged index data. The fixture is built once
 * per JVM, so tests that add dimensions or indexes create their own rather than change the shared
 * ones. Most jobs answer "1" on success, and several answer "-1" when they refuse.
 */
package cn.com.jalladex.define.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.db.core.db.external.DBAUtil;
import cn.com.jalladex.IndexTestBase;

import org.junit.Test;

public class DefineServletTest extends IndexTestBase {

	@Test
	public void dimensionJobs() throws Exception {
		String id = call(DEFINE, "openType", "insertNewDim");
		// params is a list of semicolon-separated NAME=value pairs, with DIM_ID naming the row to
		// update.
		assertEquals("1", call(DEFINE, "openType", "updateDimInfo", "params", "DIM_NM=i12行业;SEQ_NO=9;DIM_ID=" + id));
		// Two grains are saved, each with its own code and name field.
		assertEquals("1", call(DEFINE, "openType", "saveGran", "dimId", id, "graninfo", "[{\"dim_id\":\"" + id
				+ "\",\"gran_id\":\"1\",\"gran_nm\":\"门类\",\"cd_field\":\"HY1_CD\",\"nm_field\":\"HY1_NM\",\"data_flag\":\"1\"},{\"dim_id\":\""
				+ id + "\",\"gran_id\":\"2\",\"gran_nm\":\"大类\",\"cd_field\":\"HY2_CD\",\"nm_field\":\"HY2_NM\",\"data_flag\":\"1\"}]"));
		String mes = call(DEFINE, "openType", "getSelDimMes", "dimId", id);
		assertTrue(mes, mes.contains("\"dim_nm\":\"i12行业\"") && mes.contains("\"gran_nm\":\"大类\""));
		// Each grain id is "granId#cdField", so the code field travels with the grain.
		assertEquals("[{\"id\":\"1#HY1_CD\",\"text\":\"门类\"},{\"id\":\"2#HY2_CD\",\"text\":\"大类\"}]",
				call(DEFINE, "openType", "getGranByDim", "dimId", id));
		String lv = call(DEFINE, "openType", "getGranLevelByDim", "dimId", id, "granId", "1");
		assertTrue(lv, lv.contains("\"cd_field\":\"HY1_CD\""));
		// With minGranId 1, only grain 1 comes back.
		assertEquals("[{\"id\":\"1#HY1_CD\",\"text\":\"门类\"}]", call(DEFINE, "openType", "getFormatGranByDimLevel", "dimId", id, "minGranId", "1"));
		// 初始化建出的维表及其粒度(fixture)
		assertTrue(call(DEFINE, "openType", "getSelDimMes", "dimId", dim).contains("\"cd_field\":\"" + cdFld + "\""));
		// With an empty dim_tab, delDim answers "2", and the dimension's grains are gone
		// afterwards.
		assertEquals("2", call(DEFINE, "openType", "delDim", "dimId", id, "dim_tab", ""));
		assertEquals("[]", call(DEFINE, "openType", "getGranByDim", "dimId", id));
	}

	@Test
	public void newDimensionAfterShippedTables() throws Exception {
		// 随库的维表 BASE_DIM_02..17 已登记为维度：新维度的 id 与维表不重
		String id = call(DEFINE, "openType", "insertNewDim");
		assertEquals("1", call(DEFINE, "openType", "initDimTb", "dimId", id, "dim_nm", "i23类别", "graninfo", "[{\"gran_id\":\"1\",\"gran_nm\":\"类\"}]"));
	}

	@Test
	public void deletingDeployedIndexFreesItsColumn() throws Exception {
		// A fourth plain index is given the same dimension and deployed into a storage column
		// (deployType 0), so there is a column to free.
		String id = call(DEFINE, "openType", "insertNewIndex", "parentid", dir, "domain_cd", "i12");
		saveIndex(id, "i23税金", "1", "");
		saveIndexDim(id);
		assertEquals("1", call(DEFINE, "openType", "autoDeploy", "indexId", id, "deployType", "0"));
		String fld = DBAUtil.getDBA().get_String("SELECT INDEX_FIELD FROM INDEX_IDX_DEF WHERE INDEX_ID=" + id, null);
		assertEquals("1", call(DEFINE, "openType", "delIndex", "indexId", id));
		String used = DBAUtil.getDBA().get_String("SELECT USED_FIELDS FROM INDEX_ST_TAB WHERE TABLE_NM='" + stTab + "'", null);
		// USED_FIELDS is a comma list, and wrapping both sides in commas stops a partial match
		// such as V1 inside V10.
		assertFalse(fld + " in " + used, ("," + used + ",").contains("," + fld + ","));
	}

	@Test
	public void indexJobs() throws Exception {
		// The tree holds the directory and the computed index by name.
		String tree = call(DEFINE, "openType", "getindexTreeData", "dataType", "1");
		assertTrue(tree, tree.contains("\"text\":\"i12指标\",") && tree.contains("\"text\":\"i12利润\""));
		String mes = call(DEFINE, "openType", "getSelIndexMes", "IndexId", idxC);
		// The computed index's stored [id]-[id] expression is shown with index names, and its
		// level reads "1".
		assertTrue(mes, mes.contains("\"expr\":\"[i12产值]-[i12成本]\"") && mes.contains("\"idx_level\":\"1\""));
		// 名称重复
		assertEquals("-1", call(DEFINE, "openType", "JudgeNmRepeat", "indexNm", "i12产值", "domain_cd", "i12", "indexId", idxC));
		// The same name checked against the index that owns it is accepted.
		assertEquals("1", call(DEFINE, "openType", "JudgeNmRepeat", "indexNm", "i12产值", "domain_cd", "i12", "indexId", idxA));
		// 有子指标的目录不能删除
		assertEquals("-1", call(DEFINE, "openType", "delIndex", "indexId", dir));
		// An index with data_flag and deploy_flag set to '0', to be found as a history index.
		String old = call(DEFINE, "openType", "insertNewIndex", "parentid", dir, "domain_cd", "i12");
		assertEquals("1", call(DEFINE, "openType", "updateIndexInfo", "params", "{\"index_id\":\"" + old + "\",\"index_nm\":\"i12旧指标\","
				+ "\"index_desc\":\"\",\"index_tab\":\"\",\"index_field\":\"\",\"type_id\":\"1\",\"domain_cd\":\"i12\",\"uom_id\":\"\",\"scale_id\":\"\","
				+ "\"uom_nm\":\"\",\"idx_level\":\"0\",\"calc_expr\":\"\",\"seq_no\":\"9\",\"data_flag\":\"0\",\"sum_type\":\"0\",\"deploy_flag\":\"0\",\"history_index_id\":\"\"}"));
		// finHistoryIndex finds the old index by name. For i12产值, the name of idxA whose data_flag
		// is '1', it answers "-1".
		assertTrue(call(DEFINE, "openType", "finHistoryIndex", "indexId", idxA, "index_nm", "i12旧指标", "domain_cd", "i12").contains("\"index_id\":\"" + old + "\""));
		assertEquals("-1", call(DEFINE, "openType", "finHistoryIndex", "indexId", idxA, "index_nm", "i12产值", "domain_cd", "i12"));
		// This delete answers "0", and the row is gone.
		assertEquals("0", call(DEFINE, "openType", "delIndex", "indexId", old));
		assertEquals("", DBAUtil.getDBA().get_String("SELECT INDEX_NM FROM INDEX_IDX_DEF WHERE INDEX_ID=" + old, null));
	}

	@Test
	public void conditionAndIndexDimJobs() throws Exception {
		// A condition is stored per (formula index, computed index) pair as JSON keyed by the
		// DIM<dim> field, here city codes 3201 and 3202.
		assertEquals("1", call(DEFINE, "openType", "saveCond", "formulaIndexId", idxA, "selIndexId", idxC, "condlist", "{\"DIM" + dim + "\":\"3201\"}"));
		assertEquals("1", call(DEFINE, "openType", "saveCond", "formulaIndexId", idxB, "selIndexId", idxC, "condlist", "{\"DIM" + dim + "\":\"3202\"}"));
		assertEquals("{\"DIM" + dim + "\":\"3202\"}", call(DEFINE, "openType", "loadCondByIndexDimID", "formulaIndexId", idxB, "selIndexId", idxC));
		// After removal, loading that pair answers "-1", while idxA's condition is kept.
		assertEquals("1", call(DEFINE, "openType", "removeFormulaIndex", "formulaIndexId", idxB, "selIndexId", idxC));
		assertEquals("-1", call(DEFINE, "openType", "loadCondByIndexDimID", "formulaIndexId", idxB, "selIndexId", idxC));
		assertEquals("{\"DIM" + dim + "\":\"3201\"}", call(DEFINE, "openType", "loadCondByIndexDimID", "formulaIndexId", idxA, "selIndexId", idxC));
		// recaluDim answers the dimensions that idxA and idxB share, as "granId#cdField" ids.
		String dims = call(DEFINE, "openType", "recaluDim", "formulaIndexs", idxA + "," + idxB);
		assertTrue(dims, dims.contains("\"id\":\"" + gran + "#" + cdFld + "\"") && dims.contains("\"text\":\"i12地区\""));
		// 没有维度的列表不改动已有维度
		assertEquals("-1", call(DEFINE, "openType", "saveIndexDim", "judgeindexDimMode", "1", "selIndexId", idxC, "indexDimArr", "[]"));
		// The region dimension's USED_FLAG is still "1".
		assertEquals("1", DBAUtil.getDBA().get_String("SELECT USED_FLAG FROM INDEX_DIM_DEF WHERE DIM_ID=" + dim, null));
	}

	@Test
	public void deployAndBrowse() throws Exception {
		// 普通指标：存储表 DDL 与登记
		assertEquals("DEPLOY_ST_0013", stTab);
		// idxA took V1 and idxB took V2, which leaves V3, V4 and V5 listed as unused columns of
		// the table.
		assertEquals("V1", DBAUtil.getDBA().get_String("SELECT INDEX_FIELD FROM INDEX_IDX_DEF WHERE INDEX_ID=" + idxA, null));
		assertEquals("V2", DBAUtil.getDBA().get_String("SELECT INDEX_FIELD FROM INDEX_IDX_DEF WHERE INDEX_ID=" + idxB, null));
		assertEquals("V3,V4,V5", DBAUtil.getDBA().get_String("SELECT UNUSED_FIELDS FROM INDEX_ST_TAB WHERE TABLE_NM='" + stTab + "'", null));
		// 加载：普通指标没有存储过程
		assertEquals("1", call(DEFINE, "openType", "autoDeploy", "indexId", idxA, "deployType", "2"));
		// 计算指标：生成的是 Oracle PL/SQL 存储过程，H2 不能建
		assertEquals("0", call(DEFINE, "openType", "autoDeploy", "indexId", idxC, "deployType", "1"));
		assertEquals("", DBAUtil.getDBA().get_String("SELECT IDX_PROC_NM FROM INDEX_IDX_DEF WHERE INDEX_ID=" + idxC, null));
		// Page 1 of size 1 with needDataCount '1' carries total "2". Rows join the dimension table
		// for the city name, and the header maps v1 to the index name followed by its unit.
		String data = call(DEFINE, "openType", "getIdxData", "indexId", idxA, "pageNumber", "1", "pageSize", "1", "needDataCount", "1");
		assertTrue(data, data.startsWith("{\"total\":\"2\",\"rows\":[{\"dim" + dim + "\":\"3201\",\"" + nmFld.toLowerCase() + "\":\"南京\",\"v1\":\"100\"}]"));
		assertTrue(data, data.contains("\"v1\":\"i12产值(万元)\""));
		// With needDataCount '0', only rows are returned; page 2 holds the second city, 3202 无锡
		// with V2 = 50.
		data = call(DEFINE, "openType", "getIdxData", "indexId", idxB, "pageNumber", "2", "pageSize", "1", "needDataCount", "0");
		assertEquals("{\"rows\":[{\"dim" + dim + "\":\"3202\",\"" + nmFld.toLowerCase() + "\":\"无锡\",\"v2\":\"50\"}]}", data);
	}
}
