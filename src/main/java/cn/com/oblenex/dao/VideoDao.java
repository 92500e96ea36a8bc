/*
 * Serves video items from VIDEO_ITEM and the role grants that control who sees them, using one
 * shared static DB helper that is fetched once when the class loads. Reads first check whether the
 * user holds role 0; such users get every item, and others only get items granted to one of their
 * roles through SYS_ROLE_AUTH. Saving grants the video to all of the caller's roles before it
 * writes the item, and deleting removes the grants and the item in one transaction.
 */
package cn.com.oblenex.dao;

import cn.com.brisarex.string.StringUtil;
import cn.com.brisarex.sysdb.util.DBAH2Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VideoDao
{
    /**
     * Set in the static initializer through DbaManage, so every method shares this one instance.
     */
    private static DBAH2Util h2dba = DbaManage.getBba();

    public static ArrayList<LinkedHashMap<String, String>> getVideoItemByUserId(String userId) {
        String sql = "SELECT * FROM VIDEO_ITEM WHERE VIDEO_ID IN(SELECT R.AUTH_ID FROM SYS_USER_ROLE U,SYS_ROLE_AUTH R WHERE U.ROLE_ID=R.ROLE_ID AND R.TYPE_ID=6 AND U.USER_ID=?) ORDER BY SEQ_NO";
        Map<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, userId);
        // A row here means the user holds role 0; the grant-filtered query is used only when
        // StringUtil.isNull judges this lookup result empty.
        Map<String, String> lm = h2dba.get_LinkedRow("SELECT * FROM SYS_USER_ROLE WHERE ROLE_ID = 0 AND USER_ID = ?", pmap);
        if (StringUtil.isNull(lm)) {
            return h2dba.get_ArrayLinkedList(sql, pmap);
        }
        else {
            return h2dba.get_ArrayLinkedList("SELECT * FROM VIDEO_ITEM ORDER BY SEQ_NO", null);
        }
    }
    
    /**
     * Parameter order must follow the placeholders: EQUIPMENT_NO is position 1 and USER_ID is
     * position 2 in the filtered query.
     */
    public static ArrayList<LinkedHashMap<String, String>> getVideoItemByUserId(String userId, String equipId) {
        String sql = "SELECT * FROM VIDEO_ITEM WHERE EQUIPMENT_NO=? AND VIDEO_ID IN(SELECT R.AUTH_ID FROM SYS_USER_ROLE U,SYS_ROLE_AUTH R WHERE U.ROLE_ID=R.ROLE_ID AND R.TYPE_ID=6 AND U.USER_ID=?) ORDER BY SEQ_NO";
        Map<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, equipId);
        // The role-0 check needs the user id at position 1, which pmap already gives to the
        // equipment number, so it gets its own map.
        Map<Integer, String> umap = new HashMap<Integer, String>();
        umap.put(1, userId);
        Map<String, String> lm = h2dba.get_LinkedRow("SELECT * FROM SYS_USER_ROLE WHERE ROLE_ID = 0 AND USER_ID = ?", umap);
        if (StringUtil.isNull(lm)) {
            // Position 2 is added only on this branch, because the unfiltered query has a single
            // placeholder.
            pmap.put(2, userId);
            return h2dba.get_ArrayLinkedList(sql, pmap);
        }
        else {
            return h2dba.get_ArrayLinkedList("SELECT * FROM VIDEO_ITEM WHERE EQUIPMENT_NO=? ORDER BY SEQ_NO", pmap);
        }
        
    }
    
    // 根据用户权限获取视频，管理员角色获取全部视频
    public static ArrayList<LinkedHashMap<String, String>> getVideoItemPersonalByUserId(String userId) {
        // Unlike the first overload, grants of every TYPE_ID count here, and this branch returns
        // rows in no set order.
        String sql="SELECT * FROM VIDEO_ITEM WHERE VIDEO_ID IN (SELECT RA.AUTH_ID FROM SYS_USER_ROLE UR,SYS_ROLE_AUTH RA WHERE UR.ROLE_ID=RA.ROLE_ID AND UR.USER_ID=?)";
        Map<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, userId);
        Map<String, String> lm = h2dba.get_LinkedRow("SELECT * FROM SYS_USER_ROLE WHERE ROLE_ID = 0 AND USER_ID = ?", pmap);
        if (StringUtil.isNull(lm)) {
            return h2dba.get_ArrayLinkedList(sql, pmap);
        }
        else {
            return h2dba.get_ArrayLinkedList("SELECT * FROM VIDEO_ITEM ORDER BY SEQ_NO", null);
        }

    }

    public static List<LinkedHashMap<String, String>> getVideoAuth() {
        // Shapes active items as ID, PID, NAME rows, with PID fixed at 0 so that every item is a
        // top-level node.
        return h2dba.get_ArrayLinkedList("SELECT VIDEO_ID ID,0 PID,VIDEO_NAME NAME FROM VIDEO_ITEM WHERE DATA_FLAG = 1 ORDER BY ID", null);
    }

    public static Map<String, String> getPlayVideo(String videoId) {
        Map<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, videoId);
        return h2dba.get_LinkedRow("SELECT * FROM VIDEO_ITEM WHERE VIDEO_ID = ?", pmap);
    }

    public static int updatePlayTimes(String videoId) {
        Map<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, videoId);
        // The increment happens in SQL, so no read is needed first; the result is the number of
        // rows changed, which is 0 for an unknown id.
        return h2dba.executeUpdate("UPDATE VIDEO_ITEM SET VIDEO_TIMES = VIDEO_TIMES+1 WHERE VIDEO_ID = ?", pmap);
    }

    public static Map<String, String> getPlayVideoByUserVideoId(String videoId, String userName) {

        Map<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, videoId);
        // Both sides are uppercased, so the name match ignores case; userName must not be null.
        pmap.put(2, userName.toUpperCase());
        // Returns a row only when that user has a role holding a type-6 grant for the video.
        return h2dba.get_LinkedRow("SELECT U.USER_ID,V.* FROM SYS_USER U, SYS_USER_ROLE UR, SYS_ROLE_AUTH RA,VIDEO_ITEM V WHERE U.USER_ID=UR.USER_ID"
                + " AND UR.ROLE_ID=RA.ROLE_ID AND RA.AUTH_ID=V.VIDEO_ID AND RA.TYPE_ID=6 AND V.VIDEO_ID=?" + " AND UPPER(U.NAME)=?", pmap);
    }

    public static String getNextAuthId() {
        // The value is read under the key "id", matching the ID alias.
        return h2dba.get_String("SELECT SEQ_SYS_AUTHERIZE.NEXTVAL AS ID FROM DUAL", "id", null);
    }

    public static String getUserNameById(String userId) {
        Map<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, userId);
        return h2dba.get_String("SELECT NAME FROM SYS_USER WHERE USER_ID=?", "name", pmap);
    }

    public static String saveVideo(String userId, String videoId, String videoName, Map<Integer, String> pmap) {

        int n = 0;
        Map<Integer, String> rmap = new HashMap<Integer, String>();
        rmap.put(1, videoId);
        // Removing any existing row first makes the insert below a replace rather than a
        // duplicate.
        h2dba.executeUpdate("DELETE FROM VIDEO_ITEM WHERE VIDEO_ID=?", rmap);
        rmap.put(2, userId);
        rmap.put(3, videoId);
        // Positions 1 and 3 both carry the video id; NOT EXISTS skips roles that already hold the
        // grant, so repeated saves add no duplicates.
        h2dba.executeUpdate("INSERT INTO  SYS_ROLE_AUTH (AUTH_ID,ROLE_ID,TYPE_ID) SELECT ?,ROLE_ID,6 FROM SYS_USER_ROLE U WHERE USER_ID = ? AND NOT EXISTS "
                + "(SELECT 1 FROM SYS_ROLE_AUTH A WHERE A.AUTH_ID = ? AND A.ROLE_ID = U.ROLE_ID AND A.TYPE_ID = 6)", rmap);
        rmap.put(2, videoName);
        // Uses the caller's pmap, which must supply all twelve column values in the listed order;
        // the returned count comes from this insert only.
        n = h2dba.executeUpdate("INSERT INTO VIDEO_ITEM(VIDEO_ID,VIDEO_NAME,VIDEO_DESC,ITEM_SECOND,EQUIPMENT_NO,EQUIPMENT_ADDR,SEQ_NO,USER_ID,DEPT_NAME,VIDEO_XML,VIDEO_IMG,CREATE_DT) values (?,?,?,?,?,?,?,?,?,?,?,?)", pmap);
        return String.valueOf(n);
    }

    public static String delVideo(Map<Integer, String> pmap) {
        List<String> sqls = new ArrayList<String>();
        sqls.add("DELETE FROM SYS_ROLE_AUTH WHERE AUTH_ID=?");
        sqls.add("DELETE FROM VIDEO_ITEM WHERE VIDEO_ID=?");
        // Both deletes bind the same pmap, so position 1 must hold the video id, used as AUTH_ID
        // and as VIDEO_ID.
        int n = h2dba.executeUpdatesByTran(sqls, pmap);
        return String.valueOf(n);
    }

    // 数据库访问实例获取
    private static class DbaManage
    {
        /**
         * Called once, from the initializer of h2dba.
         */
        private static DBAH2Util getBba() {

            return DBAH2Util.getInstance();
        }
    }
}
