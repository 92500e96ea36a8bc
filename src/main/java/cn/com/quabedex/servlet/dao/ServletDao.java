package cn.com.quabedex.servlet.dao;

import cn.com.brisarex.sysdb.util.DBAH2Util;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.quabedex.servlet.sqldef.SqlDefinition;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 对外数据接口(DataServlet)的数据处理类
 */
public class ServletDao {

	private static DBAH2Util h2dba = DBAH2Util.getInstance();

	/**
	 * yqdata1: the tree holds no SQL, table or service for this data, so there is
	 * nothing to read; answers an empty string (what DataServlet answers for no data).
	 */
	public static String getYqDaoData1() {
		return "";
	}

	/**
	 * yqdata2: as getYqDaoData1, no source for this data exists in the tree;
	 * answers an empty string whatever the id.
	 */
	public static String getYqDaoData2(String userid) {
		return "";
	}

	/** 系统用户列表(id,name,actname) */
	public static List<LinkedHashMap<String, String>> getSysUsers() {
		return h2dba.get_ArrayLinkedList(SqlDefinition.users, null);
	}

	/** 有效的ETL项(id,name) */
	public static List<LinkedHashMap<String, String>> getEtls() {
		return h2dba.get_ArrayLinkedList(SqlDefinition.etls, null);
	}

	/** 任务列表(id,name) */
	public static List<LinkedHashMap<String, String>> getTasks() {
		return h2dba.get_ArrayLinkedList(SqlDefinition.tasks, null);
	}

	/** 有效的工作流(id,name) */
	public static List<LinkedHashMap<String, String>> getFlows() {
		return h2dba.get_ArrayLinkedList(SqlDefinition.flows, null);
	}

	/** 有效的序列计算项(id,name)，业务库 SYS_SERIALIZE_DATA */
	public static List<LinkedHashMap<String, String>> getLandCalc() {
		DBAccessInterface dba = DBAUtil.getDBA();
		return dba.get_ArrayLinkedList(SqlDefinition.landcalc, null);
	}
}
