package cn.com.quabedex.manage;

import cn.com.welraro.tree.TreeGrid;
import cn.com.quabedex.manage.dao.DepartmentDao;

import java.util.LinkedHashMap;
import java.util.List;

public class DepartmentMain {
	private static DepartmentDao deptDao = InnerIndex.getDepartmentDao(); 
	
	/**
	 * 通过父节点id查找部门的下一级树的所有数据
	 * @param pid
	 * @return  首先获取字段的结构字段id，pid,text;带子树的加上了state字段。
	 */
	public static String getDeptByPid(String pid)
	{
		List<LinkedHashMap<String,String>> dataLi = deptDao.getDeptByPid(pid);
		return TreeGrid.getLazyTree(dataLi);
	}
	
	/**
	 * 获取所有部门树的数据
	 * @return
	 */
	public static String getAllDept(){
		List<LinkedHashMap<String,String>> dataLi = deptDao.getAllDept();
		return TreeGrid.getLazyTree(dataLi);
	}
	
	/**
	 * 通过id获取部门名
	 * @param id
	 * @return
	 */
	public static String getDeptNameById(String id)
	{
		return deptDao.deptNameByid(id);
	}
	
	/**
	 * 获取最高父节点的id
	 * @return 获取根节点ID
	 */
	public static int getRootID()
	{
		return 0;
	}

	
	/**
	 * 添加空的部门或单位树节点
	 * @param id 节点id
	 * @param parentid 父节点id
	 * @return
	 */
	public static String insertEmptyDept(String id,String parentid,String child)
	{
		return deptDao.insertEmptyDept(id, parentid,child);
	}
	
	/**
	 * 删除某一部门节点
	 * @param dept_id  部门id
	 * @param pid 父节点id
	 */
	public static int deleteDept(String dept_id,String pid)
	{
		return deptDao.deleteDept(dept_id, pid);
	}
	public static int updateDept(String dept_id,String parentid,String name,String dept_desc)
	{
		return deptDao.updateDept(dept_id, parentid, name, dept_desc);
	}

	/**
	 * 移动节点（只更新父节点，不调整同级序号）
	 * @param parentID 父节点ID
	 * @param sourceID 源节点ID
	 * @param targetID 目标节点ID
	 * @param point    at,top,bottom;插入到目标节点的哪个点
	 */
	public static int changeDirectory(String parentID,String sourceID,String targetID,String point)
	{
		deptDao.getChildren(parentID);
		deptDao.getOneDept(sourceID);
		return deptDao.changeDirectory(parentID, sourceID);
	}
	
	public static class InnerIndex{
		private static DepartmentDao getDepartmentDao(){
			return DepartmentDao.getInstance();
		}
	}
	
	public static void main(String[] args) {
	}
}
