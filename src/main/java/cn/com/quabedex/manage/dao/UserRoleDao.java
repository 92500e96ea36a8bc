/*
 * Reads and edits users, roles and the links between them through one static DBAH2Util, using
 * SqlDefinition statements with positional parameters keyed from 1. The paging and count queries
 * build their SQL the same way: an optional role filter, exclusion of the administrator id for
 * other callers, then raw extra conditions, so a page and its total agree. Adding or updating a
 * user checks for a clash first and returns -1 instead of writing.
 */
package cn.com.quabedex.manage.dao;

import cn.com.brisarex.string.StringUtil;
import cn.com.brisarex.sysdb.util.DBAH2Util;
import cn.com.quabedex.manage.UserRoleMain;
import cn.com.quabedex.manage.sqldef.SqlDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserRoleDao {
    
    // 管理员用户的id，非管理员查询用户时不包含该用户
    public static String administratorId = "0";

    private static DBAH2Util dba = DbaManage.getDBA();

    private UserRoleDao() {

    }

    /**
     * Returns a new object on each call; all instances share the static dba.
     */
    public static UserRoleDao getInstance() {
        return new UserRoleDao();
    }

    private static class DbaManage {
        private static DBAH2Util getDBA() {
            return DBAH2Util.getInstance();
        }
    }

    public List<LinkedHashMap<String, String>> getPagingUser(String userId, String startNo, String endNo, String roleid,
            String conds) {
        String sql = SqlDefinition.userSql;
        // A role switches to the user-role query and adds ROLE_ID as a quoted literal with its
        // quotes doubled. Caller conds are appended as given, so they must begin with their own
        // connector such as AND.
        if (!StringUtil.isNull(roleid)) {
            sql = SqlDefinition.userRoleSql;
            conds = (StringUtil.isNull(conds) ? "" : conds) + " AND ROLE_ID='" + roleid.replace("'", "''") + "'";
        }
        // A non-blank caller id other than administratorId adds a clause that excludes the
        // administrator row. administratorId is written unquoted into the SQL. A blank caller id
        // adds no exclusion.
        if (!StringUtil.isNull(userId) && !userId.equals(administratorId)) {
            sql += " AND SYS_USER.USER_ID !=" + administratorId;
        }
        if (!StringUtil.isNull(conds)) {
            sql += conds;
        }
        // startNo and endNo are passed on as text, and USER_ID is named as the key column for
        // paging.
        return dba.getPagingDataLi(sql, startNo, endNo, "USER_ID");
    }

    /**
     * Must mirror the filters of getPagingUser so the total matches the pages.
     */
    public String getUserCount(String userId, String roleid, String conds) {
        String sql = SqlDefinition.userCount;
        if (!StringUtil.isNull(roleid)) {
            sql = SqlDefinition.userRoleCount;
            conds = (StringUtil.isNull(conds) ? "" : conds) + " AND ROLE_ID='" + roleid.replace("'", "''") + "'";
        }
        if (!StringUtil.isNull(userId) && !userId.equals(administratorId)) {
            sql += " AND SYS_USER.USER_ID !=" + administratorId;
        }
        if (!StringUtil.isNull(conds)) {
            sql += conds;
        }
        return dba.get_String(sql, null);
    }

    public List<LinkedHashMap<String, String>> searchUser(String text) {
        // Matches text anywhere in the field. dealSql writes the parameter into the statement,
        // which then runs with no bindings.
        text = "%" + text + "%";
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, text);
        String searchUserSql = SqlDefinition
                .dealSql(
                        SqlDefinition.searchUserSql,
                        pmap);
        return dba.get_ArrayLinkedList(searchUserSql, null);
    }

    public List<LinkedHashMap<String, String>> getRole() {
        return dba.get_ArrayLinkedList(SqlDefinition.roleSql, null);
    }
    public List<LinkedHashMap<String, String>> getSubRole(String userID) {
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, userID);
        return dba.get_ArrayLinkedList(SqlDefinition.subRoleSql, pmap);
    }
    public List<LinkedHashMap<String, String>> getRoleByUserID(String userID) {
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, userID);
        return dba.get_ArrayLinkedList(SqlDefinition.roleByUserIDSql, pmap);
    }

    public LinkedHashMap<String, String> getUserByID(String user_id) {
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, user_id);
        return dba.get_LinkedRow(SqlDefinition.getUserByIDSql, pmap);
    }

    /**
     * The password binds first and the id second, matching the statement's placeholder order.
     */
    public int updateUserPassword(String user_id, String pwd) {
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, pwd);
        pmap.put(2, user_id);
        return dba.executeUpdate(SqlDefinition.updateUserPasswordSql, pmap);
    }

    public int updateUserPasswordByName(String name, String pwd) {
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, pwd);
        pmap.put(2, name);
        return dba.executeUpdate(SqlDefinition.updateUserPasswordSqlByname, pmap);
    }

    public int insertNewUser(String password) {
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, password);
        return dba.executeUpdate(SqlDefinition.insertNewUser, pmap);
    }

    public int insertNewRole() {
        return dba.executeUpdate(SqlDefinition.insertNewRole, null);
    }

    /**
     * Reads the column maxuserid from the getLatestUser query.
     */
    public String getLatestUser() {
        return dba.get_String(SqlDefinition.getLatestUser, "maxuserid", null);
    }

    public String getLatestRole() {
        return dba.get_String(SqlDefinition.getLatestRole, "maxroleid", null);
    }

    public int deleteUser(String user_id) {
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, user_id);
        return dba.executeUpdate(SqlDefinition.deleteUserSql, pmap);
    }

    public int deleteUserRole(String user_id) {
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, user_id);
        return dba.executeUpdate(SqlDefinition.deleteUserRoleSql, pmap);
    }

    public int deleteRole(String roleid) {
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, roleid);
        return dba.executeUpdate(SqlDefinition.deleteRoleSql, pmap);
    }
    
    public int deleteRoleAuth(String roleid) {
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, roleid);
        return dba.executeUpdate(SqlDefinition.deleteRoleAuthSql, pmap);
    }

    public int addRole(String rolename) {
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, rolename);
        return dba.executeUpdate(SqlDefinition.addRoleSql, pmap);
    }

    /**
     * Returns -1 when a user with this name already exists; otherwise it returns the insert count.
     */
    public int addNewUser(String name, String actualName, String pwd) {
        int n = 0;
        if (userExit(name)) {
            n = -1;
        } else {
            HashMap<Integer, String> pmap = new HashMap<Integer, String>();
            pmap.put(1, name);
            pmap.put(2, actualName);
            pmap.put(3, pwd);
            n = dba.executeUpdate(
                    SqlDefinition.addNewUser, pmap);
        }
        return n;
    }

    public int updateUser(Map<String, String> atts) {
        String user_id = atts.get("user_id");
        String name = atts.get("name");
        // Returns -1 when the lookup by id and name finds a row.
        if (userExit(user_id, name)) {
            return -1;
        }
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        int attLen = UserRoleMain.userAttrs.length;
        // Binds userAttrs[1] through userAttrs[attLen-2] to the same positions, skipping index 0
        // and the last entry; user_id then takes position attLen-1. With five attributes,
        // positions 1 to 3 come from the map and position 4 is the id.
        for (int i = 1; i < attLen - 1; i++) {
            pmap.put(i, atts.get(UserRoleMain.userAttrs[i]));
        }
        pmap.put(attLen - 1, atts.get("user_id"));
        return dba
                .executeUpdate(
                        SqlDefinition.updateUserSql,
                        pmap);
    }

    private boolean userExit(String userId, String name) {
        boolean flg = true;
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, userId);
        pmap.put(2, name);
        LinkedHashMap<String, String> user = dba.get_ColMap(SqlDefinition.getUserByUserIdName, pmap);
        // flg stays true unless StringUtil.isNull reports the returned row as null.
        if (StringUtil.isNull(user)) {
            flg = false;
        }
        return flg;
    }

    private boolean userExit(String name) {
        boolean flg = true;
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, name);
        LinkedHashMap<String, String> user = dba.get_ColMap(SqlDefinition.getUserByName, pmap);
        if (StringUtil.isNull(user)) {
            flg = false;
        }
        return flg;
    }

    /**
     * Replaces all of a user's roles: it deletes the old links, then batch-inserts one row per
     * comma-separated id. An empty role_ids gives one binding with an empty id, because split
     * returns a single empty element. Returns 1 if the batch reports success and -1 otherwise,
     * whatever the delete returned.
     */
    public int updateUserRole(String user_id, String role_ids) {
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, user_id);
        dba.executeUpdate(SqlDefinition.deleteUserRoleSql, pmap);
        String[] roles = role_ids.split(",");
        List<Map<Integer, String>> pmaps = new ArrayList<Map<Integer, String>>();
        for (int i = 0; i < roles.length; i++) {
            Map<Integer, String> currPmap = new HashMap<Integer, String>();
            currPmap.put(1, user_id);
            currPmap.put(2, roles[i]);
            pmaps.add(currPmap);
        }
        boolean res = dba.executeBatchUpdate(SqlDefinition.addUserRoleSql, pmaps);
        return res ? 1 : -1;
    }

    public int updateRole(String roleid, String rolename, String roledesc) {
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        // Keys are positions, so putting 3 first does not change the binding order.
        pmap.put(3, roleid);
        pmap.put(1, rolename);
        pmap.put(2, roledesc);
        return dba.executeUpdate(SqlDefinition.updateRoleSql, pmap);
    }

    /**
     * Returns the rows of getUserByRoleIdSql for this role id.
     */
    public List<LinkedHashMap<String, String>> checkRole(String roleid) {
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, roleid);
        return dba.get_ArrayLinkedList(SqlDefinition.getUserByRoleIdSql, pmap);
    }
    
    /**
     * Runs one search for "a" and discards the rows.
     */
    public static void main(String[] args) {
        UserRoleDao urd = UserRoleDao.getInstance();
        urd.searchUser("a");
    }
}
