/*
 * DAO for the table pairs in SYS_TEMP_SERIALIZE_DATA. It looks up source and target table names by
 * class code or by id, then restamps a source table's period and copies its rows into a target
 * table. Statements are built by joining SqlDefinition fragments around the table names. Results
 * come back as row maps, or as affected-row counts turned into strings.
 */
package cn.com.valleDex.jyTemp.dao;

import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.valleDex.jyTemp.sqldef.SqlDefinition;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class tbTempDao {
	private static DBAccessInterface dba = DBAUtil.getDBA();

	// 根据classcd获取源/目表
	public List<LinkedHashMap<String, String>> getTbName1(String classcd) {
		String sql = SqlDefinition.getTbName1;
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		map.put(1, classcd);
		return dba.get_ArrayLinkedList(sql, map);
	}

	// 根据id获取源/目表
	public List<LinkedHashMap<String, String>> getTbName2(String id) {
		String sql = SqlDefinition.getTbName2;
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		map.put(1, id);
		return dba.get_ArrayLinkedList(sql, map);
	}

	// sql更换期间
	public String tbUpdate(String soucetb, String periodcd) {
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		map.put(1, periodcd);
		// Only periodcd is bound; the table name is concatenated. This gives "update T set
		// period_cd=?", which updates every row of T.
		String sql = SqlDefinition.updateTb1 + soucetb + SqlDefinition.updateTb2 + "?";
		return dba.executeUpdate(sql, map)+"";
	}

	// sql插入制定目标表
	public String tbInsert(String soucetb, String aimtb) {
		// Copies all rows with select *, so the target's columns must match the source's in count
		// and order.
		String sql = SqlDefinition.insertTb1 + aimtb + SqlDefinition.insertTb2 + soucetb;
		return dba.executeUpdate(sql, null)+"";
	}

	public static tbTempDao getInstance() {
		return new tbTempDao();
	}
	
	public String callRultMark(){
		return "";
	}
}
