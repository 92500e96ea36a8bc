/*
 * Maps a dbType code ("1" Oracle, "2" SQL Server, "3" MySQL, "5" PostgreSQL) to a new
 * AbstractConnect subclass, built with no arguments or with explicit connection details. The
 * boolean variants can open the platform connection through getSysConnection, taking
 * PlatformPar.appDb as the type, and can mark myConn read-only. Each known code yields a fresh
 * instance and an unknown code yields null; callers release the connection with closeConn().
 */
package cn.com.db.mult.db;

import cn.com.brisarex.PlatformPar;

import java.sql.SQLException;

public class MDBAUtil {

    public static AbstractConnect getMDBA(String dbType) {
        return InnerConnImpl.getConnImpl(dbType);
    }

    /**
     * The platform database is always used; the argument becomes the read-only flag, so true gives
     * a read-only myConn and false leaves it writable.
     */
    public static AbstractConnect getMDBA(boolean isDefConn) {
        return InnerConnImpl.getReadConn(isDefConn, true, null, null, null, null, null);
    }

    /**
     * Always built from the given details, and isRead true marks the connection read-only.
     */
    public static AbstractConnect getMDBA(boolean isRead, String dbType, String conn_url, String dbName, String conn_user, String conn_password) {
        return InnerConnImpl.getReadConn(isRead, false, dbType, conn_url, dbName, conn_user, conn_password);
    }

    public static AbstractConnect getMDBA(String dbType, String conn_url, String dbName, String conn_user, String conn_password) {
        return InnerConnImpl.getConnImpl(dbType, conn_url, dbName, conn_user, conn_password);
    }

    private static class InnerConnImpl {
        private static AbstractConnect getConnImpl(boolean isDefConn) {
            String dbType = PlatformPar.appDb;
            AbstractConnect conn = getConnImpl(dbType);
            if (isDefConn) {
                conn.getSysConnection();
            }
            return conn;
        }

        private static AbstractConnect getReadConn(boolean isRead, boolean isDefConn, String dbType, String conn_url, String dbName, String conn_user, String conn_password) {
            AbstractConnect conn = null;
            if (isDefConn) {
                dbType = PlatformPar.appDb;
                conn = getConnImpl(dbType);
                conn.getSysConnection();
            } else {
                conn = getConnImpl(dbType, conn_url, dbName, conn_user, conn_password);
            }
            // setReadOnly acts on myConn as left by construction or getSysConnection, and an
            // SQLException from it is rethrown as IllegalStateException.
            if (isRead) {
                try {
                    conn.myConn.setReadOnly(isRead);
                } catch (SQLException e) {
                    throw new IllegalStateException(e);
                }
            }

            return conn;
        }

        private static AbstractConnect getConnImpl(String dbType) {
            AbstractConnect conn = null;
            // The codes match getClassName; any other code, "4" included, returns null.
            if (dbType.equals("1")) {
                conn = new OracleConnImpl();
            } else if (dbType.equals("2")) {
                conn = new SQLServerConnImpl();
            } else if(dbType.equals("3")) {
                conn = new MySQLConnImpl();
            } else if(dbType.equals("5")) {
                conn = new PostgreSqlConnImpl();
            }
            return conn;
        }

        private static AbstractConnect getConnImpl(String dbType, String conn_url, String dbName, String conn_user, String conn_password) {
            AbstractConnect conn = null;
            if (dbType.equals("1")) {
                conn = new OracleConnImpl(conn_url, dbName, conn_user, conn_password);
            } else if (dbType.equals("2")) {
                conn = new SQLServerConnImpl(conn_url, dbName, conn_user, conn_password);
            } else if(dbType.equals("3")) {
                conn = new MySQLConnImpl(conn_url, dbName, conn_user, conn_password);
            } else if(dbType.equals("5")) {
                conn = new PostgreSqlConnImpl(conn_url, dbName, conn_user, conn_password);
            }
            return conn;
        }
    }

    public static void main(String[] args) throws Exception {
        AbstractConnect dba = getMDBA("3", "203.0.113.10:8805", "sample_db?useSSL=false&characterEncoding=utf8", "demo_user", "<password>");

        String sql = "SELECT id, personnel, name, nucleic_days, quarantine_day, home_monitor_day, healthy_monitor_day , community_monitor_day, region, type, is_delete, quarantine_day+community_monitor_day days, enabled FROM sample_db.regulate_type";
        System.out.println(dba.get_ArrayLinkedList(sql));
        // Closes the instance's myConn once the query has printed.
        dba.closeConn();
    }
}
