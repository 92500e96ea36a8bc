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

	private static LinkedHashMap<Integer, String> cols(String a, String b) {
		LinkedHashMap<Integer, String> m = new LinkedHashMap<Integer, String>();
		m.put(0, a);
		m.put(1, b);
		return m;
	}

	/** 插入或更新: a row that is neither inserted (name too long) nor updated is a failed row, not an imported one. */
	@Test
	public void insertUpdateCountsRowNeitherInsertedNorUpdatedAsFailed() throws Exception {
		Connection my = RemoteDbs.mysql();
		RemoteDbs.exec(my, "DROP TABLE IF EXISTS i30_upd", "CREATE TABLE i30_upd (CODE VARCHAR(10) PRIMARY KEY, NAME VARCHAR(4))");
		List<List<String>> rows = new ArrayList<List<String>>();
		rows.add(new ArrayList<String>(Arrays.asList("U1", "甲")));
		rows.add(new ArrayList<String>(Arrays.asList("U2", "名称超过四个字")));
		AbstractConnect mdba = MDBAUtil.getMDBA("3", RemoteDbs.MYSQL, RemoteDbs.DB, "dss", "dss");
		Map<String, String> r = UpdateDbDate.fileDateToBbTable(mdba, "i30_upd", "", "2", "0", 2, cols("CODE", "NAME"),
				cols("varchar", "varchar"), new LinkedHashMap<Integer, String>(), null, Arrays.asList(0), null, rows);
		mdba.closeConn();
		assertEquals("U1,甲;", RemoteDbs.rows(my, "SELECT * FROM i30_upd"));
		assertEquals("1", r.get("count"));
		assertEquals("1", r.get("error"));
		my.close();
	}

	/** 目标库密码错误: no update type reports the import as done. */
	@Test
	public void failedTargetConnectionIsAnErrorForEveryUpdateType() throws Exception {
		List<List<String>> rows = new ArrayList<List<String>>();
		rows.add(new ArrayList<String>(Arrays.asList("R1", "一")));
		for (String type : new String[] { "1", "2", "3", "4" }) {
			AbstractConnect mdba = MDBAUtil.getMDBA("3", RemoteDbs.MYSQL, RemoteDbs.DB, "dss", "wrong");
			Map<String, String> r = UpdateDbDate.fileDateToBbTable(mdba, "i6_roll", "", type, "0", 2, cols("CODE", "NAME"),
					cols("varchar", "varchar"), new LinkedHashMap<Integer, String>(), null, Arrays.asList(0), null, rows);
			assertEquals("update type " + type, "1", r.get("error"));
		}
	}
}
