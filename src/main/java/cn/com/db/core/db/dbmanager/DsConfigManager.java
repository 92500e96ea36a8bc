/*
 * Keeps a small pool of JDBC connections, built from the PlatformPar.jdbc properties, behind a
 * lazily created singleton. getInstance must run first, since it loads the properties that
 * getOneConnection reads for driver, URL and credentials. getConnection takes the head of a
 * LinkedList and swaps in a freshly opened connection when that entry is null, closed or fails a
 * one-row probe query. freeConnection appends a returned connection to the tail, or closes it once
 * the list already holds maxActive entries. Both are synchronized on the instance, while all the
 * state lives in static fields.
 */
package cn.com.db.core.db.dbmanager;

import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.string.StringUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.LinkedList;
import java.util.Properties;

/**
 * @Description: 数据链接 池管理
 */

public class DsConfigManager
{
    /**
     * Caps how many idle connections freeConnection keeps in the list, not how many getConnection
     * hands out; the default 10 holds only until getInstance reads the property.
     */
    private static int                         maxActive   = 10;
    private static int                         maxIdle     = 100;
    /**
     * Stays null until the first getConnection call creates it, so freeConnection needs
     * getConnection to have run first; otherwise connects.size() throws and the catch below closes
     * the returned connection.
     */
    private static LinkedList<Connection>      connects    = null;
    private static Properties                  pro         = null;
    public static DsConfigManager              instance    = null;
    public static synchronized DsConfigManager getInstance()
    {
        if( instance == null )
        {
            instance = new DsConfigManager();
            pro = PlatformPar.jdbc ;
            // A missing or non-numeric property makes parseInt throw out of getInstance after
            // instance is already set, so later calls return that instance with whichever limits
            // were parsed.
            maxActive = Integer.parseInt(pro.getProperty("maxActive"));
            maxIdle = Integer.parseInt(pro.getProperty("maxIdle"));
        }
        return instance;
    }

    public synchronized void freeConnection(Connection recon)
    {
        try
        {
            if( connects.size() >= maxActive )
            {
                try
                {
                    if( recon != null )
                        recon.close();
                }
                catch( Exception ex )
                {
                }
            }
            else
            {
                // A null or closed connection is replaced by a new one, so the idle list keeps its
                // size; if opening fails, null is appended and getConnection later replaces it.
                if( recon == null || recon.isClosed() )
                    recon = getOneConnection();
                else
                {
                    recon.setAutoCommit(true);
                    recon.setReadOnly(false);// 查询时置的只读须还原，否则池里的连接再做DML会被驱动拒绝
                }
                connects.add(recon);
            }
        }
        catch( Exception ex )
        {
            ex.printStackTrace();
            try
            {
                if( recon != null )
                    recon.close();
            }
            catch( Exception ignored )
            {
            }
        }
    }

    /**
     * Returns true only when the probe query yields a row; any exception, including one from a
     * dead connection, yields false. The probe text follows PlatformPar.appDb and defaults to
     * SELECT 1.
     */
    private static boolean validConnect(Connection recon)
    {

        boolean flg = false;
        PreparedStatement pstat = null;
        ResultSet rs = null;
        String sql = "SELECT 1";
        if( PlatformPar.appDb.equals("1") ) // oracle
            sql = "select 1 from dual";
        else if( PlatformPar.appDb.equals("4") ) // db2
            sql = "select 1 from sysibm.sysdummy1";
        try
        {
            pstat = recon.prepareStatement(sql);
            rs = pstat.executeQuery();

            if( rs.next() )
                flg = true;
        }
        catch( Exception ex )
        {
        }
        finally
        {
            try
            {
                if( rs != null )
                    rs.close();
                if( pstat != null )
                    pstat.close();
            }
            catch( Exception ignored )
            {
            }
        }
        return flg;
    }

    public synchronized Connection getConnection()
    {
        Connection con = null;
        try
        {
            if( connects == null )
            {
                connects = new LinkedList<Connection>();
                // Seeds the new list with one connection, which this same call then removes,
                // validates and returns.
                connects.add(getOneConnection());
            }

            if( connects.isEmpty() )
                con = getOneConnection();
            else
            {
                // Each borrow runs validConnect, costing one query per call; the result is null
                // when no connection could be opened.
                con = connects.removeFirst();

                if( con == null )
                    con = getOneConnection();
                else
                {
                    if( con.isClosed() )
                        con = getOneConnection();
                    else if( !validConnect(con) )
                    {
                        try
                        {
                            con.close();
                        }
                        catch( Exception ignored )
                        {
                        }
                        con = getOneConnection();
                    }
                }
            }
        }
        catch( Exception ex )
        {
            ex.printStackTrace();
        }

        return con;
    }

    private static Connection getOneConnection()
    {
        Connection conn = null;
        try
        {
            String className = pro.getProperty("driverClassName");
            String server = pro.getProperty("url");
            String username = pro.getProperty("userName");
            String password = pro.getProperty("passWord");

            // Tries up to five times, loading the driver class on each pass, and stops at the
            // first non-null connection; each failure is only printed, so after five failures null
            // is returned.
            for (int i = 0; i < 5; i++)
            {
                try
                {
                    Class.forName(className);
                    if (StringUtil.isNull(username))
                        conn = DriverManager.getConnection(server);
                    else
                        conn = DriverManager.getConnection(server, username, password);
                }
                catch( Exception ex )
                {
                    System.out.println("Cannot get connection!" + ex.getMessage());
                }
                if (conn != null) {
                    break;
                }
            }

        }
        catch( Exception ex )
        {
            System.out.println("Cannot get connection!" + ex.getMessage());
        }
        if( conn == null )
            System.out.println("Cannot get connection!");
        return conn;
    }

    private static Connection getDbcpConnection()
    {
        Connection conn = null;
        try
        {
            String className = pro.getProperty("driverClassName");
            String server = pro.getProperty("url");
            String username = pro.getProperty("userName");
            String password = pro.getProperty("passWord");

            // Here the try wraps the whole loop, so the first exception ends all attempts instead
            // of retrying.
            for (int i = 0; i < 5; i++)
            {
                Class.forName(className);
                if (StringUtil.isNull(username))
                    conn = DriverManager.getConnection(server);
                else
                    conn = DriverManager.getConnection(server, username, password);
                if (conn != null) {
                    break;
                }
            }

        }
        catch( Exception ex )
        {
            System.out.println("Cannot get connection!" + ex.getMessage());
        }
        if( conn == null )
            System.out.println("Cannot get connection!");
        return conn;
    }
}
