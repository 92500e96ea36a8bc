/*
 * Writes and removes the department, user and user-role rows tied to a company, using the shared
 * DBAH2Util instance with positional parameters. insertNewUserToDB checks for an existing name,
 * takes the next id from SEQ_SYS_USER, and inserts the user with a fixed initial password value
 * and role. It adds the role row only when the user insert changed rows. delUserToDB looks up the
 * id by name, then removes the user and after it the role row. Department rows are written and
 * removed separately.
 */
package cn.com.jalnedor.mlk;

import cn.com.brisarex.string.StringUtil;
import cn.com.brisarex.sysdb.util.DBAH2Util;

import java.util.LinkedHashMap;
import java.util.Map;

public class sysmlkdao {
	//声明数据库操作类
	private static DBAH2Util dba=DbaManage.getBba();
	//默认密码
	private static final String initpwd="202CB962AC59075B964B07152D234B70";
	//默认角色ID
	private static final String initRoldId="304";

		/**
		 * Only wraps DBAH2Util.getInstance(); the static field above takes the instance once, when
		 * the class loads.
		 */
		private static class DbaManage{
			private static DBAH2Util getBba(){
				return DBAH2Util.getInstance();
			}
		}

	/**
	 * @param userName
	 * @return
	 * @function: 添加用户信息
	 */
	public int insertNewUserToDB(String userName,String useractName) {
		//检查重复
		int repearcount=checkUserNameRepeat(userName);
		// An existing name returns 1 without writing, and callers read that as success.
		if (repearcount>0)
			return 1;
		//从序列取得新的用户ID
		String getUseridsql="select  SEQ_SYS_USER.NEXTVAL id from dual";
		// The sequence value becomes USER_ID for both the user row and its role row.
		String userid=dba.get_String(getUseridsql,"id",null);
		String usersql="insert into SYS_USER(USER_ID,NAME,PWD,ACTUALNAME,DEPT_ID)values(?,?,?,?,?)";
		Map<Integer,String> parMap=new LinkedHashMap<Integer,String>();
		parMap.put(1,userid);
		parMap.put(2,userName);
		parMap.put(3,initpwd);
		parMap.put(4,useractName);
		// DEPT_ID is set from userName, which the service passes as the company code, so the user
		// belongs to the department created with that same id.
		parMap.put(5,userName);
		int count =dba.executeUpdate(usersql,parMap);
		// The role row is added only after the user insert changed rows, and its own result is not
		// returned.
		if (count>0){
			//添加角色
			String rolesql="insert into SYS_USER_ROLE(USER_ID,ROLE_ID)values(?,?)";
			Map<Integer,String> roleMap=new LinkedHashMap<Integer,String>();
			roleMap.put(1,userid);
			roleMap.put(2,initRoldId);
			dba.executeUpdate(rolesql,roleMap);
		}
		return count;
	}

	/**
	 * @param userName
	 * @return
	 * @function: 根据用户名查询是否存在相同的用户
	 */
	public int checkUserNameRepeat(String userName){
		String sql="select count(1) num from SYS_USER where name=?";
		Map<Integer,String> parMap=new LinkedHashMap<Integer,String>();
		parMap.put(1,userName);
		String result=dba.get_String(sql,"num",parMap);
		int count=0;
		// A null or empty count is treated as zero.
		if (!StringUtil.isNull(result)){
			count=Integer.parseInt(result);
		}
		return count;
	}


	/**
	 * @param deptid
	 * @param deptName
	 * @return
	 * @function: 添加新的部门信息
	 */
	public int addNewDept(String deptid,String deptName){
		String sql="insert into SYS_DEPT(DEPT_ID,PARENTID,name,SEQ_NO)values(?,?,?,?)";
		Map<Integer,String> parMap=new LinkedHashMap<Integer,String>();
		parMap.put(1,deptid);
		parMap.put(2,"0");
		parMap.put(3,deptName);
		parMap.put(4,"200");
		return dba.executeUpdate(sql,parMap);
	}


	/**
	 * @param deptid
	 * @return
	 * @function: 删除部门信息
	 */
	public int delDept(String deptid){
		String sql="delete from SYS_DEPT where DEPT_ID=?";
		Map<Integer,String> parMap=new LinkedHashMap<Integer,String>();
		parMap.put(1,deptid);
		return dba.executeUpdate(sql,parMap);
	}


	/**
	 * @param userName
	 * @return
	 * @function: 删除用户信息
	 */
	public int delUserToDB(String userName){
		//查询USERID
		String getUseridsql="select USER_ID from SYS_USER where  NAME=? ";
		Map<Integer,String> parMap1=new LinkedHashMap<Integer,String>();
		parMap1.put(1,userName);
		LinkedHashMap<String,String> dmap=dba.get_LinkedRow(getUseridsql,parMap1);
		String userId=dmap.get("user_id");
		//删除用户信息
		String usersql="delete from SYS_USER where user_id=?";
		Map<Integer,String> parMap=new LinkedHashMap<Integer,String>();
		parMap.put(1,userId);
		// The user is deleted by the id found above, not by name. The role row is removed only if
		// that delete changed rows, mirroring the order used on insert.
		int count =dba.executeUpdate(usersql,parMap);
		if (count>0){
			//删除用户角色信息
			String rolesql="delete from SYS_USER_ROLE where USER_ID=?";
			Map<Integer,String> roleMap=new LinkedHashMap<Integer,String>();
			roleMap.put(1,userId);
			dba.executeUpdate(rolesql,roleMap);
		}
		return count;
	}


	/**
	 * Deletes the user with the given name and prints the changed-row count.
	 */
	public static void main(String[] args) {
		sysmlkdao mkSysmlkdao = new sysmlkdao();
		System.out.println(mkSysmlkdao.delUserToDB("102000000427"));
	}
}
