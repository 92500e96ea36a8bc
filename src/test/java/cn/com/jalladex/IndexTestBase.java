package cn.com.jalladex;

import static org.junit.Assert.assertEquals;

import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.db.core.db.external.DBAUtil;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Before;

/**
 * Index fixture built once per JVM through DefineServlet, as a user defines it: one region
 * dimension (two grains, its BASE_DIM table filled with two cities), a directory index, two plain
 * indexes deployed into one storage table (filled with data, as a load would) and one computed index.
 */
public abstract class IndexTestBase extends WebAppTestBase {

	protected static final String DEFINE = "/jalladex/define/servlet/DefineServlet";
	protected static final String REPORT = "/jalladex/servlet/ReportServlet";

	/** dimension id, its table, city grain id and code/name fields; indexes: directory, plain a, plain b, computed c */
	protected static String dim, dimTab, gran, cdFld, nmFld, dir, idxA, idxB, idxC, stTab;

	private static boolean built;

	@Before
	public void fixture() throws Exception {
		login("admin", "CHANGE_ME");
		synchronized (IndexTestBase.class) {
			if (!built) {
				build();
				built = true;
			}
		}
	}

	private void build() throws Exception {
		// 报表模板随 webapp 发布
		FileUtils.copyDirectory(new File("src/main/webapp/jalladex"), new File(APP, "jalladex"));
		FileUtils.copyDirectory(new File("src/main/webapp/valleDex"), new File(APP, "valleDex"));
		dim = call(DEFINE, "openType", "insertNewDim");
		gran = "2";
		assertEquals("1", call(DEFINE, "openType", "initDimTb", "dimId", dim, "dim_nm", "i12地区",
				"graninfo", "[{\"gran_id\":\"1\",\"gran_nm\":\"省\"},{\"gran_id\":\"" + gran + "\",\"gran_nm\":\"市\"}]"));
		dimTab = "BASE_DIM_" + dim;
		cdFld = "DIM_" + dim + gran + "_CD";
		nmFld = "DIM_" + dim + gran + "_NM";
		DBAUtil.getDBA().executeUpdate("INSERT INTO " + dimTab + " (ID, DIM_" + dim + "1_CD, DIM_" + dim + "1_NM, " + cdFld + ", "
				+ nmFld + ") VALUES (1, '32', '江苏', '3201', '南京'), (2, '32', '江苏', '3202', '无锡')", null);

		dir = call(DEFINE, "openType", "insertNewIndex", "parentid", "0", "domain_cd", "i12");
		idxA = call(DEFINE, "openType", "insertNewIndex", "parentid", dir, "domain_cd", "i12");
		idxB = call(DEFINE, "openType", "insertNewIndex", "parentid", dir, "domain_cd", "i12");
		idxC = call(DEFINE, "openType", "insertNewIndex", "parentid", dir, "domain_cd", "i12");
		saveIndex(dir, "i12指标", "0", "");
		saveIndex(idxA, "i12产值", "1", "");
		saveIndex(idxB, "i12成本", "1", "");
		saveIndex(idxC, "i12利润", "2", "[" + idxA + "]-[" + idxB + "]");
		for (String i : new String[] { idxA, idxB, idxC }) {
			saveIndexDim(i);
		}
		// 部署(只部署)与部署并加载：普通指标建存储表、登记存储列
		assertEquals("1", call(DEFINE, "openType", "autoDeploy", "indexId", idxA, "deployType", "0"));
		assertEquals("1", call(DEFINE, "openType", "autoDeploy", "indexId", idxB, "deployType", "1"));
		stTab = DBAUtil.getDBA().get_String("SELECT INDEX_TAB FROM INDEX_IDX_DEF WHERE INDEX_ID=" + idxA, null);
		// 数据由采集/加载写入存储表
		DBAUtil.getDBA().executeUpdate("INSERT INTO " + stTab + " (DIM" + dim + ", V1, V2) VALUES ('3201', 100, 60), ('3202', 80, 50)", null);
	}

	/** Gives index i the fixture's region dimension at city grain. */
	protected void saveIndexDim(String i) throws Exception {
		assertEquals("1", call(DEFINE, "openType", "saveIndexDim", "judgeindexDimMode", "1", "selIndexId", i, "indexDimArr",
				"[{\"index_id\":\"" + i + "\",\"dim_id\":\"" + dim + "\",\"gran_id\":\"" + gran + "\",\"gran_nm\":\"市\",\"dim_field\":\"DIM"
						+ dim + "\",\"dim_join\":\"" + dimTab + "\",\"dim_def_field\":\"" + cdFld
						+ "\",\"dim_nm\":\"i12地区\",\"seq_no\":\"1\",\"data_flag\":\"1\"}]"));
	}

	protected void saveIndex(String id, String name, String type, String expr) throws Exception {
		assertEquals("1", call(DEFINE, "openType", "updateIndexInfo", "params", "{\"index_id\":\"" + id + "\",\"index_nm\":\"" + name
				+ "\",\"index_desc\":\"\",\"index_tab\":\"\",\"index_field\":\"\",\"type_id\":\"" + type
				+ "\",\"domain_cd\":\"i12\",\"uom_id\":\"\",\"scale_id\":\"\",\"uom_nm\":\"万元\",\"idx_level\":\"0\",\"calc_expr\":\"" + expr
				+ "\",\"seq_no\":\"" + id + "\",\"data_flag\":\"1\",\"sum_type\":\"0\",\"deploy_flag\":\"1\",\"history_index_id\":\"\"}"));
	}
}
