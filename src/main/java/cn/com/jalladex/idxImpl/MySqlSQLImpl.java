/*
 * MySQL variant of the index procedure builder; its createIdxProduce returns null and builds no
 * SQL.
 */
package cn.com.jalladex.idxImpl;

import java.util.LinkedHashMap;
import java.util.List;

public class MySqlSQLImpl extends AbstractIndexSQL {

	@Override
	public String createIdxProduce(String index_id, String index_tab,
			String index_field,String calc_expr, String calc_cond,List<LinkedHashMap<String, String>> dimList) {
		return null;
	}
}
