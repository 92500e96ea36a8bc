package cn.com.quabedex.manage.sqldef;

/**
 * 机构信息相关SQL语句
 */
public class DeptSqlDefinition {
	/**
	 * 查找所有父ID等于指定值的机构数据
	 */
	public static final String deptSqlByPid = 
			"SELECT DEPT_ID,PARENTID,NAME,DEPT_DESC,SEQ_NO,"
			+ "CHILD_NODE children FROM SYS_DEPT "
			+ "where PARENTID=?  ORDER BY ParentID,DEPT_ID ";
	/**
	 * 查找机构表中的所有数据
	 */
	public static final String alldeptSql = 
			"SELECT DEPT_ID,PARENTID,NAME,DEPT_DESC,SEQ_NO,"
			+ "CHILD_NODE children FROM SYS_DEPT "
			+ "ORDER BY ParentID,DEPT_ID ";
	/**
	 * 查找指定ID的机构的机构名称
	 */
	public static final String deptNameSqlByid = "SELECT NAME FROM SYS_DEPT where DEPT_ID=?";
	/**
	 * 删除指定DEPT_ID的机构
	 */
	public static final String deleteDept = "DELETE FROM SYS_DEPT WHERE Dept_ID=?";
	/**
	 * 修改指定DEPT_ID的机构的CHILD_NODE值
	 */
	public static final String updateChildnode = "UPDATE SYS_DEPT SET CHILD_NODE=? WHERE DEPT_ID=?";
	/**
	 * 将指定DEPT_ID的机构的CHILD_NODE更新为指定父ID下的子机构数
	 */
	public static final String updateParentnode = 
			"UPDATE SYS_DEPT  SET CHILD_NODE = "
			+ "(select count(0) from  SYS_DEPT where ParentID = ?) "
			+ " WHERE DEPT_ID=?";
	/**
	 * 获取当前最大的DEPT_ID值
	 */
	public static final String getLatestDept = "SELECT MAX(Dept_ID) AS Max_Dept_ID FROM SYS_DEPT";
	/**
	 * 插入新机构数据
	 */
	public static final String insertEmptyDept = "INSERT INTO SYS_DEPT (dept_id, Name, ParentID) values (?, 'New Dept', ?) ";
	/**
	 * 获取相同ParentID的机构中的最大ID
	 */
	public static final String sameMaxIdSql = "SELECT MAX(dept_id) dept_id FROM SYS_DEPT WHERE ParentID = ?";
	/**
	 * 得到层次结构机构数据的根结点
	 */
	public static final String getDeptRootSql = "SELECT MIN(ParentID) FROM SYS_DEPT ";
	/**
	 * 更新机构表的指定数据
	 */
	public static final String updateDeptSql = "UPDATE SYS_DEPT SET NAME=?,DEPT_DESC=? WHERE DEPT_ID=?";
	/**
	 * 检查重名
	 */
	public static final String sampleNameSql = "SELECT count(1) numb from SYS_DEPT WHERE PARENTID = ? and name=?";
	/**
	 * 获取指定机构的所有子机构ID和SEQ_NO
	 */
	public static final String getChildren = "SELECT DEPT_ID, SEQ_NO FROM SYS_DEPT WHERE PARENTID = ?";
	/**
	 * 得到一条机构信息
	 */
	public static final String getOneDept = "SELECT * FROM SYS_DEPT WHERE Dept_ID = ?";
	/**
	 * 更新SEQ_NO值
	 */
	public static final String updateSequence = "UPDATE SYS_DEPT SET SEQ_NO = ? WHERE DEPT_ID = ? ";
	/**
	 * 改变目录结构中的层级关系
	 */
	public static final String changeDirectory = "UPDATE SYS_DEPT SET PARENTID = ? WHERE DEPT_ID = ?";
}
