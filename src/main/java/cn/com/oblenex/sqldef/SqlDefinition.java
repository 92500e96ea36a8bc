/*
 * SQL text with positional ? placeholders for the video module. A video counts as granted to a
 * user when SYS_ROLE_AUTH links one of that user's roles in SYS_USER_ROLE to the VIDEO_ID with
 * TYPE_ID 6, and insetRoleAuthSql creates such a row for every role of a given user in one
 * insert-select. Deleting an item touches VIDEO_ITEM and SYS_ROLE_AUTH through two separate
 * statements.
 */
package cn.com.oblenex.sqldef;

import cn.com.db.core.db.sql.AbstractSQLDef;

/**
 * 功能描述：定义操作数据库的SQL语句
 */
public class SqlDefinition extends AbstractSQLDef{

	/**
	 * 获取可播放视频信息
	 */
	public static final String videoItemByuserId="SELECT * FROM VIDEO_ITEM WHERE VIDEO_ID IN"+
	"(SELECT R.AUTH_ID FROM SYS_USER_ROLE U,SYS_ROLE_AUTH R WHERE U.ROLE_ID=R.ROLE_ID AND R.TYPE_ID=6 AND U.USER_ID=?)"
	+" ORDER BY SEQ_NO";
	
	/**
	 * Placeholders are the equipment number first, then the user id.
	 */
	public static final String videoItemByuserIdEquipment_no="SELECT * FROM VIDEO_ITEM WHERE EQUIPMENT_NO=? AND VIDEO_ID IN"+
	"(SELECT R.AUTH_ID FROM SYS_USER_ROLE U,SYS_ROLE_AUTH R WHERE U.ROLE_ID=R.ROLE_ID AND R.TYPE_ID=6 AND U.USER_ID=?)"
	+" ORDER BY SEQ_NO";
	
	/**
	 * Unlike videoItemByuserId, grants of any TYPE_ID count and the rows are not ordered.
	 */
	public static final String VideoItemPersonalByUserId="SELECT * FROM VIDEO_ITEM WHERE\u3000VIDEO_ID\u3000IN (" +
	"SELECT RA.AUTH_ID FROM SYS_USER_ROLE UR,SYS_ROLE_AUTH RA WHERE UR.ROLE_ID=RA.ROLE_ID AND UR.USER_ID=?)";
	

	public static final String userNameById="SELECT NAME FROM SYS_USER WHERE USER_ID=?";
	
	/**
	 * Returns every item with no grant filter; VideoItemEquipmentAll below adds only the equipment
	 * filter.
	 */
	public static final String VideoItemAll = "SELECT * FROM VIDEO_ITEM ORDER BY SEQ_NO";
	
	public static final String VideoItemEquipmentAll = "SELECT * FROM VIDEO_ITEM WHERE EQUIPMENT_NO=? ORDER BY SEQ_NO";
	
	/**
	 * 获取播放项目信息
	 */
	public static final String ItemByVideoId="SELECT * FROM VIDEO_ITEM WHERE VIDEO_ID = ?";
	
	/**
	 * 增加项目播放次数
	 */
	public static final String updateVideoTimes="UPDATE VIDEO_ITEM SET VIDEO_TIMES = VIDEO_TIMES+1 WHERE VIDEO_ID = ?";
	
	/**
	 * 视频增加信息
	 */
	public static final String  addVideoSql = "INSERT INTO VIDEO_ITEM(VIDEO_ID,VIDEO_NAME,VIDEO_DESC,ITEM_SECOND,EQUIPMENT_NO,EQUIPMENT_ADDR,SEQ_NO,USER_ID,DEPT_NAME,VIDEO_XML,VIDEO_IMG,CREATE_DT) values (?,?,?,?,?,?,?,?,?,?,?,?)";
	
	/**
	 * 同时插入个人权限 继承上级权限
	 */
	public static final String insetRoleAuthSql="INSERT INTO  SYS_ROLE_AUTH (AUTH_ID,ROLE_ID,TYPE_ID) SELECT ?,ROLE_ID,6 FROM SYS_USER_ROLE WHERE USER_ID = ?";
	/**
	 * 删除播放项目
	 */
	public static final String delVideoByIdSql = "DELETE FROM VIDEO_ITEM WHERE VIDEO_ID=?";
	
	/**
	 * 删除角色授权信息
	 */
	public static final String delRoleAuthByIdSql = "DELETE FROM SYS_ROLE_AUTH WHERE AUTH_ID=?";
	
	/**
	 * 权限树获取SQL
	 */
	public static final String getVideoAuthSql= "SELECT VIDEO_ID ID,0 PID,VIDEO_NAME NAME FROM VIDEO_ITEM WHERE DATA_FLAG = 1 ORDER BY ID";
	
	/**
	 * 用户根据视频ID 获取视频
	 */
	public static final String  checkUserGetVideoAuthById="SELECT U.USER_ID,V.* FROM SYS_USER U, SYS_USER_ROLE UR, SYS_ROLE_AUTH RA,VIDEO_ITEM V WHERE U.USER_ID=UR.USER_ID AND UR.ROLE_ID=RA.ROLE_ID AND RA.AUTH_ID=V.VIDEO_ID AND RA.TYPE_ID=6 AND V.VIDEO_ID=? AND UPPER(U.NAME)=?";
	

}
