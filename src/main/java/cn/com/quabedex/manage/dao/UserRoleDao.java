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
        String sql = "SELECT * FROM SYS_USER WHERE 1=1 ";
        if (!StringUtil.isNull(roleid)) {
            sql = "select SYS_USER.* from SYS_USER,SYS_USER_ROLE where SYS_USER.user_id=SYS_USER_ROLE.user_id ";
            conds = (StringUtil.isNull(conds) ? "" : conds) + " AND ROLE_ID='" + roleid.replace("'", "''") + "'";
        }
        if (!StringUtil.isNull(userId) && !userId.equals(administratorId)) {
            sql += " AND SYS_USER.USER_ID !=" + administratorId;
        }
        if (!StringUtil.isNull(conds)) {
            sql += conds;
        }
        return dba.getPagingDataLi(sql, startNo, endNo, "USER_ID");
    }

    public String getUserCount(String userId, String roleid, String conds) {
        String sql = "SELECT count(0) Num FROM SYS_USER WHERE 1=1 ";
        if (!StringUtil.isNull(roleid)) {
            sql = "select count(0) Num from SYS_USER,SYS_USER_ROLE WHERE SYS_USER.USER_ID=SYS_USER_ROLE.USER_ID";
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
        text = "%" + text + "%";
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, text);
        String searchUserSql = SqlDefinition
                .dealSql(
                        "SELECT * FROM SYS_USER WHERE ACTUALNAME LIKE '@1@' OR USER_ID IN (SELECT USER_ID FROM SYS_USER_ROLE UR INNER JOIN SYS_ROLE R ON UR.ROLE_ID = R.ROLE_ID WHERE R.NAME LIKE '@1@')",
                        pmap);
        return dba.get_ArrayLinkedList(searchUserSql, null);
    }

    public List<LinkedHashMap<String, String>> getRole() {
        return dba.get_ArrayLinkedList("SELECT * FROM SYS_ROLE", null);
    }
    public List<LinkedHashMap<String, String>> getSubRole(String userID) {
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, userID);
        return dba.get_ArrayLinkedList("SELECT sr.* FROM SYS_ROLE sr,SYS_USER_ROLE ur where ur.role_id = sr.role_id and ur.user_id=?", pmap);
    }
    public List<LinkedHashMap<String, String>> getRoleByUserID(String userID) {
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, userID);
        return dba.get_ArrayLinkedList("SELECT * FROM SYS_USER_ROLE WHERE USER_ID = ?", pmap);
    }

    public LinkedHashMap<String, String> getUserByID(String user_id) {
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, user_id);
        return dba.get_LinkedRow("SELECT * FROM SYS_USER WHERE USER_ID = ?", pmap);
    }

    public int updateUserPassword(String user_id, String pwd) {
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, pwd);
        pmap.put(2, user_id);
        return dba.executeUpdate("UPDATE SYS_USER SET PWD = ? WHERE USER_ID = ? ", pmap);
    }

    public int updateUserPasswordByName(String name, String pwd) {
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, pwd);
        pmap.put(2, name);
        return dba.executeUpdate("UPDATE SYS_USER SET PWD = ? WHERE NAME = ? ", pmap);
    }

    public int insertNewUser(String password) {
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, password);
        return dba.executeUpdate("INSERT INTO SYS_USER (USER_ID,NAME,PWD) VALUES (SEQ_SYS_USER.NEXTVAL,'NEWUSER',?)", pmap);
    }

    public int insertNewRole() {
        return dba.executeUpdate("INSERT INTO SYS_ROLE (ROLE_ID,NAME) VALUES (SEQ_SYS_ROLE.NEXTVAL, 'NEWROLE')", null);
    }

    public String getLatestUser() {
        return dba.get_String("SELECT ISNULL(MAX(USER_ID),1) AS MAXUSERID FROM SYS_USER", "maxuserid", null);
    }

    public String getLatestRole() {
        return dba.get_String("SELECT ISNULL(MAX(ROLE_ID),1) AS MAXROLEID FROM SYS_ROLE", "maxroleid", null);
    }

    public int deleteUser(String user_id) {
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, user_id);
        return dba.executeUpdate("DELETE FROM SYS_USER WHERE USER_ID = ?", pmap);
    }

    public int deleteUserRole(String user_id) {
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, user_id);
        return dba.executeUpdate("DELETE FROM SYS_USER_ROLE WHERE USER_ID = ?", pmap);
    }

    public int deleteRole(String roleid) {
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, roleid);
        return dba.executeUpdate("DELETE FROM SYS_ROLE WHERE ROLE_ID = ?", pmap);
    }
    
    public int deleteRoleAuth(String roleid) {
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, roleid);
        return dba.executeUpdate("DELETE FROM SYS_ROLE_AUTH WHERE ROLE_ID = ?", pmap);
    }

    public int addRole(String rolename) {
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, rolename);
        return dba.executeUpdate("INSERT INTO SYS_ROLE (ROLE_ID, Name) VALUES (SEQ_SYS_ROLE.nextval,?)", pmap);
    }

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
                    "INSERT INTO SYS_USER (USER_ID,NAME,ACTUALNAME,PWD) VALUES (SEQ_SYS_USER.NEXTVAL,?,?,?)", pmap);
        }
        return n;
    }

    public int updateUser(Map<String, String> atts) {
        String user_id = atts.get("user_id");
        String name = atts.get("name");
        if (userExit(user_id, name)) {
            return -1;
        }
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        int attLen = UserRoleMain.userAttrs.length;
        for (int i = 1; i < attLen - 1; i++) {
            pmap.put(i, atts.get(UserRoleMain.userAttrs[i]));
        }
        pmap.put(attLen - 1, atts.get("user_id"));
        return dba
                .executeUpdate(
                        "UPDATE SYS_USER SET NAME = ?, ACTUALNAME = ?, DEPT_ID = ?, EMAIL = ?, HOME_PHOTO = ?,OFFICE_PHOTO = ?,MOBILE = ?, FAX = ?, BIRTH_DT = ?, POTO_PATH = ?, PROFESSION = ?, USER_DESC = ?,REG_CODE=?,REG_COND=? WHERE USER_ID = ? ",
                        pmap);
    }

    private boolean userExit(String userId, String name) {
        boolean flg = true;
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, userId);
        pmap.put(2, name);
        LinkedHashMap<String, String> user = dba.get_ColMap("SELECT * FROM SYS_USER WHERE USER_ID != ? AND NAME = ?", pmap);
        if (StringUtil.isNull(user)) {
            flg = false;
        }
        return flg;
    }

    private boolean userExit(String name) {
        boolean flg = true;
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, name);
        LinkedHashMap<String, String> user = dba.get_ColMap("SELECT * FROM SYS_USER WHERE NAME = ?", pmap);
        if (StringUtil.isNull(user)) {
            flg = false;
        }
        return flg;
    }

    public int updateUserRole(String user_id, String role_ids) {
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, user_id);
        dba.executeUpdate("DELETE FROM SYS_USER_ROLE WHERE USER_ID = ?", pmap);
        String[] roles = role_ids.split(",");
        List<Map<Integer, String>> pmaps = new ArrayList<Map<Integer, String>>();
        for (int i = 0; i < roles.length; i++) {
            Map<Integer, String> currPmap = new HashMap<Integer, String>();
            currPmap.put(1, user_id);
            currPmap.put(2, roles[i]);
            pmaps.add(currPmap);
        }
        boolean res = dba.executeBatchUpdate("INSERT INTO SYS_USER_ROLE (USER_ID, ROLE_ID) VALUES(?, ?)", pmaps);
        return res ? 1 : -1;
    }

    public int updateRole(String roleid, String rolename, String roledesc) {
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(3, roleid);
        pmap.put(1, rolename);
        pmap.put(2, roledesc);
        return dba.executeUpdate("UPDATE SYS_ROLE SET NAME = ?, ROLE_DESC = ? WHERE ROLE_ID = ?", pmap);
    }

    public List<LinkedHashMap<String, String>> checkRole(String roleid) {
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, roleid);
        return dba.get_ArrayLinkedList("SELECT USER_ID, ROLE_ID FROM SYS_USER_ROLE WHERE ROLE_ID = ?", pmap);
    }
    
    public static void main(String[] args) {
        UserRoleDao urd = UserRoleDao.getInstance();
        urd.searchUser("a");
    }
}
