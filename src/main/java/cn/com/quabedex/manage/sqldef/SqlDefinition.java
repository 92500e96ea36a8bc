package cn.com.quabedex.manage.sqldef;

import cn.com.db.core.db.sql.AbstractSQLDef;

/**
 * 系统管理包的SQL语句
 */
public class SqlDefinition extends AbstractSQLDef  {
	/**
	 * 将用户和指定角色联系起来
	 */
	public static final String userRoleSql = 
			"select SYS_USER.* from SYS_USER,SYS_USER_ROLE where"
			+ " SYS_USER.user_id=SYS_USER_ROLE.user_id ";
	/**
	 * 计算SQL结果的总数
	 */
	public static final String userRoleCount = 
			"select count(0) Num from SYS_USER,SYS_USER_ROLE WHERE SYS_USER.USER_ID=SYS_USER_ROLE.USER_ID";
	/**
	 * 查找所有用户的全部信息
	 */
	public static final String userSql = "SELECT * FROM SYS_USER WHERE 1=1 ";
	/**
	 * 计算所有用户的总个数
	 */
	public static final String userCount = "SELECT count(0) Num FROM SYS_USER WHERE 1=1 ";
	/**
	 * 查找符合条件的用户（用户名或所拥有的角色名包含指定关键字）信息
	 */
	public static final String searchUserSql = 
			"SELECT * FROM SYS_USER WHERE ACTUALNAME LIKE '@1@' "
			+ "OR USER_ID IN (SELECT USER_ID FROM SYS_USER_ROLE UR "
			+ "INNER JOIN SYS_ROLE R ON UR.ROLE_ID = R.ROLE_ID WHERE R.NAME LIKE '@1@')";
	/**
	 * 查找所有的角色
	 */
	public static final String roleSql = "SELECT * FROM SYS_ROLE";
	/**
	 * 获取指定用户的所有角色
	 */
	public static final String subRoleSql = "SELECT sr.* FROM SYS_ROLE sr,SYS_USER_ROLE ur where ur.role_id = sr.role_id and ur.user_id=?";
	/**
	 * 获取指定用户的所有用户角色关联
	 */
	public static final String roleByUserIDSql = "SELECT * FROM SYS_USER_ROLE WHERE USER_ID = ?";
	/**
	 * 获取指定的用户信息
	 */
	public static final String getUserByIDSql = "SELECT * FROM SYS_USER WHERE USER_ID = ?";
	/**
	 * 查询所有的页面
	 */
	public static final String pageSql = "SELECT * FROM SYS_AUTHERIZE ORDER BY PARENTID,SEQ_NO";
	/**
	 * 查询所有可见页面的ID和NAME
	 */
	public static final String authsSql = "SELECT NAME,AUTH_ID FROM SYS_AUTHERIZE WHERE DATA_FLAG = 1";
	/**
	 * 获取页面的根结点
	 */
	public static final String getPageRootSql = "SELECT ISNULL(MIN(ParentID),0) FROM SYS_AUTHERIZE ";
	/**
	 * 查找所有参加权限分配的系统类型
	 */
	public static final String systemTypeSql = "SELECT TYPE_ID AS ID, NAME, AUTH_TYPE_DESC FROM SYS_AUTH_TYPE WHERE SYSTEM_ID=1";
	/**
	 * 删除指定用户
	 */
	public static final String deleteUserSql = "DELETE FROM SYS_USER WHERE USER_ID = ?";
	/**
	 * 删除指定角色
	 */
	public static final String deleteRoleSql = "DELETE FROM SYS_ROLE WHERE ROLE_ID = ?";
	/**
	 * 删除指定角色的权限关系
	 */
	public static final String deleteRoleAuthSql = "DELETE FROM SYS_ROLE_AUTH WHERE ROLE_ID = ?";
	/**
	 * 获取与指定userid不同但name相同的用户
	 */
	public static final String getUserByUserIdName = "SELECT * FROM SYS_USER WHERE USER_ID != ? AND NAME = ?";
	/**
	 * 获取指定name的用户
	 */
	public static final String getUserByName = "SELECT * FROM SYS_USER WHERE NAME = ?";
	/**
	 * 更新用户密码
	 */
	public static final String updateUserPasswordSql = "UPDATE SYS_USER SET PWD = ? WHERE USER_ID = ? ";
	/**
	 * 更新用户密码
	 */
	public static final String updateUserPasswordSqlByname = "UPDATE SYS_USER SET PWD = ? WHERE NAME = ? ";
	/**
	 * 新建一个新用户并赋予密码
	 */
	public static final String insertNewUser = "INSERT INTO SYS_USER (USER_ID,NAME,PWD) VALUES (SEQ_SYS_USER.NEXTVAL,'NEWUSER',?)";
	/**
	 * 增加一个新用户
	 */
	public static final String addNewUser = "INSERT INTO SYS_USER (USER_ID,NAME,ACTUALNAME,PWD) VALUES (SEQ_SYS_USER.NEXTVAL,?,?,?)";
	/**
	 * 新建一个角色
	 */
	public static final String insertNewRole = "INSERT INTO SYS_ROLE (ROLE_ID,NAME) VALUES (SEQ_SYS_ROLE.NEXTVAL, 'NEWROLE')";
	/**
	 * 取得已存在的user_id中最大值,无数据时为1
	 */
	public static final String getLatestUser = "SELECT ISNULL(MAX(USER_ID),1) AS MAXUSERID FROM SYS_USER";
	/**
	 * 取得已存在的role_id中最大值
	 */
	public static final String getLatestRole = "SELECT ISNULL(MAX(ROLE_ID),1) AS MAXROLEID FROM SYS_ROLE";
	/**
	 * 角色保存
	 */
	public static final String addRoleSql = "INSERT INTO SYS_ROLE (ROLE_ID, Name) VALUES (SEQ_SYS_ROLE.nextval,?)";
	/**
	 * 更新用户信息
	 */
	public static final String updateUserSql = "UPDATE SYS_USER SET NAME = ?, ACTUALNAME = ?, DEPT_ID = ?, EMAIL = ?, HOME_PHOTO = ?,OFFICE_PHOTO = ?,MOBILE = ?, FAX = ?, BIRTH_DT = ?, POTO_PATH = ?, PROFESSION = ?, USER_DESC = ?,REG_CODE=?,REG_COND=? WHERE USER_ID = ? ";
	/**
	 * 删除与指定用户相关的角色关联
	 */
	public static final String deleteUserRoleSql = "DELETE FROM SYS_USER_ROLE WHERE USER_ID = ?";
	/**
	 * 建立用户和角色关联
	 */
	public static final String addUserRoleSql = "INSERT INTO SYS_USER_ROLE (USER_ID, ROLE_ID) VALUES(?, ?)";
	/**
	 * 更新角色信息
	 */
	public static final String updateRoleSql = "UPDATE SYS_ROLE SET NAME = ?, ROLE_DESC = ? WHERE ROLE_ID = ?";
	/**
	 * 获取拥有指定角色的用户
	 */
	public static final String getUserByRoleIdSql = "SELECT USER_ID, ROLE_ID FROM SYS_USER_ROLE WHERE ROLE_ID = ?";
	/**
	 * 更新一条页面数据
	 */
	public static final String updatePageSql = "UPDATE SYS_AUTHERIZE SET NAME=?,URL=?,STYLE_ID=?,TARGET=?,TYPE_ID=?,SEQ_NO=?,IMAGE_PATH=? WHERE AUTH_ID=?";
	/**
	 * 插入一条空页面数据
	 */
	public static final String insertEmptyPage = "INSERT INTO SYS_AUTHERIZE (AUTH_ID,NAME,PARENTID,URL,SEQ_NO,STYLE_ID) VALUES (?,'NEW PAGE',?,'',?,1)";
	/**
	 * 得到SEQ_NO值
	 */
	public static final String getSequence = "SELECT SEQ_NO FROM SYS_AUTHERIZE WHERE AUTH_ID = ?";
	/**
	 * 获取权限表的下一个序列ID及指定父节点下的最大SEQ_NO
	 */
	public static final String getSequenceByParentid = "SELECT SEQ_SYS_AUTHERIZE.NEXTVAL ID,MAX(SEQ_NO) SEQ_NO FROM SYS_AUTHERIZE WHERE PARENTID = ?";
	/**
	 * 设置页面不可见
	 */
	public static final String hidePage = "UPDATE SYS_AUTHERIZE SET DATA_FLAG = 0 WHERE AUTH_ID IN (@1@)";
	/**
	 * 设置页面可见
	 */
	public static final String showPage = "UPDATE SYS_AUTHERIZE SET DATA_FLAG = 1 WHERE AUTH_ID = ?";
	/**
	 * 删除指定页面
	 */
	public static final String deletePage = "DELETE FROM SYS_AUTHERIZE WHERE AUTH_ID IN (@1@)";
	/**
	 * 改变目录结构中的层级关系
	 */
	public static final String changeDirectory = "UPDATE SYS_AUTHERIZE SET PARENTID = ? WHERE AUTH_ID = ?";
	/**
	 * 更新SEQ_NO值
	 */
	public static final String updateSequence = "UPDATE SYS_AUTHERIZE SET SEQ_NO = ? WHERE AUTH_ID = ?";
	/**
	 * 获取指定页面的所有子页面ID和SEQ_NO
	 */
	public static final String getChildren = "SELECT AUTH_ID, SEQ_NO FROM SYS_AUTHERIZE WHERE  DATA_FLAG = 1 AND PARENTID = ?";
	/**
	 * 得到一条页面信息
	 */
	public static final String getOnePage = "SELECT * FROM SYS_AUTHERIZE WHERE AUTH_ID = ?";
	/**
	 * 获取所有可见页面的ID、父ID和名称
	 */
	public static final String getReducedPage = "SELECT AUTH_ID ID, PARENTID PID, NAME FROM SYS_AUTHERIZE WHERE DATA_FLAG = 1 ORDER BY PID,ID";
	/**
	 * 得到报表权限表
	 */
	public static final String getReportClassAuthSql = "SELECT CLASS_ID ID,0 PID,CLASS_CD||' '||CLASS_NM NAME FROM SYS_CLASS ORDER BY SEQ_NO";
	/**
	 * 得到指定角色关联的所有权限ID
	 */
	public static final String getRelatedPage = "SELECT AUTH_ID FROM SYS_ROLE_AUTH WHERE ROLE_ID = ?";
	/**
	 * 得到某种类型的的权限信息
	 */
	public static final String getRelatedPageByTypeid = "SELECT AUTH_ID FROM SYS_ROLE_AUTH WHERE ROLE_ID=? AND TYPE_ID=?";
	/**
	 * 插入一条角色权限关系
	 */
	public static final String insertRoleAuthorization = "INSERT INTO SYS_ROLE_AUTH(ROLE_ID,AUTH_ID,TYPE_ID) VALUES (?,?,?)";
	/**
	 * 删除指定角色某种类型的角色权限关系
	 */
	public static final String deleteRelatedPage = "DELETE FROM SYS_ROLE_AUTH WHERE ROLE_ID = ? AND TYPE_ID =?";
	/**
	 * 删除该角色拥有的所有角色权限关系
	 */
	public static final String deleteAuthsByRoleId = "DELETE FROM SYS_ROLE_AUTH WHERE AUTH_ID in (select aut.AUTH_ID from SYS_AUTHERIZE aut,SYS_ROLE_AUTH role where aut.AUTH_ID=role.AUTH_ID and aut.TYPE_ID=role.TYPE_ID) and ROLE_ID = ?";
	/**
	 * 获取权限的权限类型
	 */
	public static final String getAuthTypeId = "select AUTH_ID,TYPE_ID from SYS_AUTHERIZE where AUTH_ID in (@1@)";
	/**
	 * 查询SYS_AUTH_TYPE表的全部信息
	 */
	public static final String queryAll = "SELECT * FROM SYS_AUTH_TYPE ORDER BY TYPE_ID";
	/**
	 * 根据条件得到授权类型
	 */
	public static final String queryById = "SELECT * FROM SYS_AUTH_TYPE WHERE TYPE_ID=?";
	/**
	 * 删除SYS_AUTH_TYPE表的一条信息
	 */
	public static final String deleteAuthType = "DELETE FROM SYS_AUTH_TYPE WHERE TYPE_ID=?";
	/**
	 * 更新SYS_AUTH_TYPE表的一条信息
	 */
	public static final String updateAuthType = "UPDATE SYS_AUTH_TYPE SET TYPE_ID=?,NAME=?,AUTH_TYPE_DESC=?,SYSTEM_ID=? WHERE TYPE_ID=?";
	/**
	 * 增加SYS_AUTH_TYPE表的一条信息
	 */
	public static final String addAuthType = "INSERT INTO SYS_AUTH_TYPE(TYPE_ID,NAME,AUTH_TYPE_DESC,SYSTEM_ID) VALUES(?,?,?,?)";
}
