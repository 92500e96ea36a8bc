/*
 * Reads and edits a department tree kept as rows with a parent id and a child-node flag. Every
 * method puts positional parameters into a map keyed from 1 and passes it, with a
 * DeptSqlDefinition statement or inline SQL, to the one static DBAH2Util that all instances share.
 * insertEmptyDept derives a new id and sets a child flag before inserting. deleteDept removes a
 * row and then clears the parent's flag once it has no children left.
 */
package cn.com.quabedex.manage.dao;

import cn.com.brisarex.string.StringUtil;
import cn.com.brisarex.sysdb.util.DBAH2Util;
import cn.com.quabedex.manage.sqldef.DeptSqlDefinition;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DepartmentDao {
	private static DBAH2Util dba = DBAH2Util.getInstance();

	private DepartmentDao() {

	}

	/**
	 * Returns a new object on each call. The only state is the static dba, so any instance behaves
	 * the same.
	 */
	public static DepartmentDao getInstance() {

		return new DepartmentDao();
	}

	public String getRootID() {
		return dba.get_String(DeptSqlDefinition.getDeptRootSql, null);
	}

	public List<LinkedHashMap<String, String>> getDeptByPid(String pid) {
		Map<Integer, String> pmap = new HashMap<Integer, String>();
		pmap.put(1, pid);
		return dba
				.get_ArrayLinkedList(
						DeptSqlDefinition.deptSqlByPid,
						pmap);
	}

	public List<LinkedHashMap<String, String>> getAllDept() {
		return dba.get_ArrayLinkedList(
				DeptSqlDefinition.alldeptSql,
				null);
	}

	public String deptNameByid(String id) {

		Map<Integer, String> pmap = new HashMap<Integer, String>();
		pmap.put(1, id);
		return dba.get_String(DeptSqlDefinition.deptNameSqlByid,
				pmap);
	}

	/**
	 * Returns the id given to the new row. id seeds that new id when there is no sibling yet, and
	 * it is the row whose child flag is set to 1.
	 */
	public String insertEmptyDept(String id, String parentid, String child) {
		HashMap<Integer, String> pmap = new HashMap<Integer, String>();
		boolean ischild = false;
		// 子节点为0则无子节点，为1则有子节点，为2则非该表定义的有效分支
		if (!child.equals("0")) {
			ischild = true;
		}
		// The map is reused. Key 1 holds parentid for the sibling lookup, and the flag update and
		// the insert later overwrite keys 1 and 2, so these puts must stay in this order.
		pmap.put(1, parentid);
		String newid = "";
		// maxid 兄弟节点中id最大的节点
		String sql = DeptSqlDefinition.sameMaxIdSql;
		String maxid = dba.get_String(sql, pmap);

		if (ischild) {// 有子节点
			// With no sibling, id is widened by 3 characters for flag 1 or by 6 for flag 2. A
			// 3-character id gives a target length of 6 or 9. Any other flag leaves newid empty.
			if (StringUtil.isNull(maxid)) {
				if (child.equals("1")) {
					newid = StringUtil.getRuleName(id, 3 + id.length(), true);
				} else if (child.equals("2")) {
					newid = StringUtil.getRuleName(id, 6 + id.length(), true);
				}
			} else {
				newid = StringUtil.getRuleName(maxid, false);
			}
			// 有子节点时把当前节点定义为有子节点
			pmap.put(1, "1");
			pmap.put(2, id);
			dba.executeUpdate(DeptSqlDefinition.updateChildnode, pmap);
			
		} else {
			// Flag 0 always derives the new id from maxid, even when no sibling was found.
			newid = StringUtil.getRuleName(maxid, false);
		}
		pmap.put(1, newid);
		pmap.put(2, parentid);
		String insertPageSql = DeptSqlDefinition.insertEmptyDept;
		dba.executeUpdate(insertPageSql, pmap);
		return newid;
	}

	public String getLatestDept() {
		return dba.get_String(DeptSqlDefinition.getLatestDept, "max_dept_id", null);
	}

	/**
	 * Returns only the delete's count; the count from the flag reset is dropped.
	 */
	public int deleteDept(String id, String pid) {
		HashMap<Integer, String> pmap = new HashMap<Integer, String>();
		pmap.put(1, id);

		int n = 1;
		String sql = DeptSqlDefinition.deleteDept;
		n = dba.executeUpdate(sql, pmap);

		pmap.put(1, pid);// 重新设置删除节点父节点的子节点状态
		pmap.put(2, pid);
		// Sets the parent's flag to 0 only if no row still names it as ParentID, so deleting one
		// of several children leaves the flag as it was.
		sql = "UPDATE SYS_DEPT  SET CHILD_NODE = 0  WHERE DEPT_ID=? AND NOT EXISTS (select 1 from  SYS_DEPT where ParentID = ?)";
		dba.executeUpdate(sql, pmap);

		return n;
	}

	/**
	 * Returns -1 without writing when another department under parentid already has this name.
	 * DEPT_ID<>? keeps the row itself out of that check, and a null count counts as no clash.
	 * parentid is used only for the check; the update binds name, description and id.
	 */
	public int updateDept(String dept_id, String parentid, String name,String dept_desc) {
		HashMap<Integer, String> pmap = new HashMap<Integer, String>();
		pmap.put(1, parentid);
		pmap.put(2, name);
		pmap.put(3, dept_id);

		String numb = dba.get_String("SELECT count(1) numb from SYS_DEPT WHERE PARENTID = ? and name=? and DEPT_ID<>?", pmap);
		if (!StringUtil.isNull(numb) && Integer.parseInt(numb) > 0) {
			return -1;
		}
		pmap.put(1, name);
		pmap.put(2, dept_desc);
		pmap.put(3, dept_id);
		return dba.executeUpdate(DeptSqlDefinition.updateDeptSql, pmap);
	}

	public List<LinkedHashMap<String, String>> getChildren(String parentID) {
		HashMap<Integer, String> pmap = new HashMap<Integer, String>();
		pmap.put(1, parentID);
		return dba.get_ArrayLinkedList(
				DeptSqlDefinition.getChildren, pmap);
	}

	public LinkedHashMap<String, String> getOneDept(String sourceID) {

		HashMap<Integer, String> pmap = new HashMap<Integer, String>();
		pmap.put(1, sourceID);
		return dba.get_LinkedRow(DeptSqlDefinition.getOneDept,
				pmap);
	}

	public boolean updateSequence(List<Map<Integer, String>> pmap) {

		return dba.executeUpdates(DeptSqlDefinition.updateSequence,
				pmap);
	}

	public int changeDirectory(String parentID, String childID) {
		HashMap<Integer, String> pmap = new HashMap<Integer, String>();
		pmap.put(1, parentID);
		pmap.put(2, childID);
		return dba.executeUpdate(
				DeptSqlDefinition.changeDirectory, pmap);
	}
}
