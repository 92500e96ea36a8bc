/*
 * Collects fixed SQL text for menus, users, departments, table permissions and messages. Every `?`
 * is bound by position, so callers must pass values in the order each query lists them. The three
 * menu queries share one type list and join authority, role-authority and user-role rows, so a
 * user sees an item through any of their roles.
 */
package cn.com.quabedex.sqldef;

public class SqlDefinition {
	//菜单查询所用的type_id列表
	private static final String menuTypes 	= "1,8,996,999,1000";
	/**
	 * `distinct` collapses an item reached through several roles into one row. Bind the style id
	 * first, then the user id.
	 */
	public static final String menuSql 		= "select distinct a.auth_id id,a.parentid pid,a.name,a.url,a.type_id,a.target,a.image_path,a.seq_no from sys_autherize a, sys_role_auth ra,sys_user_role ur where a.auth_id = ra.auth_id and ra.role_id=ur.role_id and a.type_id in ("+menuTypes+") and a.data_flag=1 and a.style_id=? and ur.user_id=? order by a.parentid,a.seq_no";
	/**
	 * Same as menuSql, but filtered by parent id instead of style id. Bind the parent id first,
	 * then the user id.
	 */
	public static final String subMenuSql 	= "select distinct a.auth_id id,a.parentid pid,a.name,a.url,a.type_id,a.target,a.seq_no from sys_autherize a, sys_role_auth ra,sys_user_role ur where a.auth_id = ra.auth_id and ra.role_id=ur.role_id and a.type_id in ("+menuTypes+") and a.data_flag=1 and a.parentid=? and ur.user_id=? order by a.seq_no";
	/**
	 * The URL column is replaced by the literal 'showMain.jsp' in every row, while the real url is
	 * still matched by the third parameter. Bind parent id, then user id, then url.
	 */
	public static final String subWinMenuSql= "select distinct a.auth_id id,a.parentid pid,a.name,'showMain.jsp' url,a.type_id,a.target,a.seq_no from sys_autherize a, sys_role_auth ra,sys_user_role ur where a.auth_id = ra.auth_id and ra.role_id=ur.role_id and a.type_id in ("+menuTypes+") and a.data_flag=1 and a.parentid=? and ur.user_id=? and a.url=? order by a.seq_no";
	//门户资源目录，需要用特定级别菜单(如级别为2)
	public static final String portalMenusByUserId	= "SELECT * FROM SYS_AUTHERIZE WHERE TYPE_ID=2 AND PARENTID=? AND AUTH_ID IN(SELECT RA.AUTH_ID FROM SYS_USER_ROLE UR,SYS_ROLE_AUTH RA WHERE UR.ROLE_ID=RA.ROLE_ID AND UR.USER_ID=?)";
	public static final String userSql 		= "SELECT * FROM SYS_USER WHERE NAME = ?";
	public static final String getDeptName 	= "SELECT NAME FROM SYS_DEPT WHERE DEPT_ID=?";
	//判断用户名忽略大小写
	public static final String ignoreCaseUserSql = "SELECT * FROM SYS_USER WHERE UPPER(NAME) = ?";
	/**
	 * With no WHERE clause this flips the sign of every row's STYLE_ID. Running it twice restores
	 * the original values.
	 */
	public static final String changeStyleId= "UPDATE SYS_AUTHERIZE SET STYLE_ID = STYLE_ID * -1";
	//判断用户权限表和视图
	public static final String userTableView= "select tab_name,tab_comment,col_name,col_comment,data_type from SYS_EXH_TAB tb,SYS_EXH_TAB_FIELDS fld where tb.tab_id = fld.tab_id and tb.DOMAIN_ID in (select AUTH_id from SYS_USER_ROLE ur,SYS_ROLE_AUTH ra where ur.role_id=ra.role_id and ra.type_id=998 and ur.USER_ID=?)";
	
	//所有索引表
	public static final String idxTableView	= "SELECT REPORT_ID ID,REPORT_NAME NAME,FIELD_COMMENT FLDS FROM INDEX_REPORT ORDER BY CREATED_DT";
	//获取用户消息数
	public static final String msgNumbByUserId	= "SELECT COUNT(*) NUM FROM SYS_USER_ROLE UR,SYS_ROLE_AUTH RA, SYS_MESSAGE MSG WHERE RA.TYPE_ID=9 AND UR.ROLE_ID=RA.ROLE_ID AND MSG.MSG_ID=RA.AUTH_ID AND (? BETWEEN START_DT AND END_DT) AND UR.USER_ID=?";
	//获取用户登陆页面消息列表
	public static final String msgRegcodeByUserId	= "SELECT MSG.MSG_ID,MSG.REG_CODE FROM SYS_USER_ROLE UR,SYS_ROLE_AUTH RA, SYS_MESSAGE MSG WHERE RA.TYPE_ID=9 AND UR.ROLE_ID=RA.ROLE_ID AND MSG.MSG_ID=RA.AUTH_ID AND (? BETWEEN START_DT AND END_DT) AND UR.USER_ID=?";
}
