package cn.com.zallario.manage;

import static org.junit.Assert.assertEquals;

import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.db.mult.db.AbstractConnect;
import cn.com.db.mult.db.MDBAUtil;
import cn.com.zallario.RemoteDbs;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class UpdateDbDateTest extends WebAppTestBase {

	/** ignore_type 1: one failing row rolls the whole file back, and the import reports nothing imported. */
	@Test
	public void insertRolledBackReportsNoRowImported() throws Exception {
		Connection my = RemoteDbs.mysql();
		RemoteDbs.exec(my, "DROP TABLE IF EXISTS i6_roll", "CREATE TABLE i6_roll (CODE VARCHAR(10) PRIMARY KEY, NAME VARCHAR(50))");
		LinkedHashMap<Integer, String> names = new LinkedHashMap<Integer, String>();
		names.put(0, "CODE");
		names.put(1, "NAME");
		LinkedHashMap<Integer, String> types = new LinkedHashMap<Integer, String>();
		types.put(0, "varchar");
		types.put(1, "varchar");
		List<List<String>> rows = new ArrayList<List<String>>();
		rows.add(new ArrayList<String>(Arrays.asList("R1", "一")));
		rows.add(new ArrayList<String>(Arrays.asList("R2", "二")));
		rows.add(new ArrayList<String>(Arrays.asList("R1", "重复")));
		AbstractConnect mdba = MDBAUtil.getMDBA("3", RemoteDbs.MYSQL, RemoteDbs.DB, "dss", "dss");
		Map<String, String> r = UpdateDbDate.fileDateToBbTable(mdba, "i6_roll", "", "3", "1", 2, names, types,
				new LinkedHashMap<Integer, String>(), null, new ArrayList<Integer>(), null, rows);
		mdba.closeConn();
		assertEquals("", RemoteDbs.rows(my, "SELECT * FROM i6_roll"));
		assertEquals("3", r.get("total"));
		assertEquals("1", r.get("error"));
		assertEquals("0", r.get("count"));
		my.close();
	}
}
