/*
 * Reads every department from SYS_DEPT as id, text and pid rows ordered by SEQ_NO, using one
 * static handle shared by all instances.
 */
package cn.com.ralbeZa;

import cn.com.brisarex.sysdb.util.DBAH2Util;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class getDeptDao {
	private static DBAH2Util dba = DbaManage.getBba();

	private static class DbaManage {
		private static DBAH2Util getBba() {
			return DBAH2Util.getInstance();
		}
	}

	public getDeptDao() {
	}

	public ArrayList<LinkedHashMap<String, String>> getDeptTree() {
		String sql = "select dept_id as id,name as text,PARENTID AS PID from SYS_DEPT order by SEQ_NO";
		return dba.get_ArrayLinkedList(sql, null);
	}

	public static void main(String[] args) {
		// Prints the department rows to standard output when the class is run directly.
		getDeptDao gpdDao = new getDeptDao();
		System.out.println(gpdDao.getDeptTree());
	}

}
