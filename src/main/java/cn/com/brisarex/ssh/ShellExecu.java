/*
 * Runs shell commands on a remote host over SSH, using the host name and credentials read once
 * from /ssh.properties on the classpath. execCommand opens a fresh connection and session through
 * getSession and logs the command's stderr and then its stdout line by line. It then logs the exit
 * status and closes the session and connection in finally.
 */
package cn.com.brisarex.ssh;

import ch.ethz.ssh2.Connection;
import ch.ethz.ssh2.Session;
import ch.ethz.ssh2.StreamGobbler;

import cn.com.brisarex.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class ShellExecu {
	
	private static Properties hadoopPro  = new Properties();
	/**
	 * Replaced on every getConnection call and closed after each command, so each execCommand uses
	 * its own connection.
	 */
	private static Connection conn = null;
	public static ShellExecu instance = null;

	private ShellExecu(){
	
	}

	public static synchronized ShellExecu getInstance(){
		if (instance==null){
			getHadoopProperties();
			instance = new ShellExecu();
		}
		return instance;
	}
	
	private static void getHadoopProperties(){
		// Loading is skipped when properties are already present; a failed load leaves them empty,
		// so later getProperty calls return null.
		if (hadoopPro!=null && hadoopPro.size()>0){return;}
		try{
			hadoopPro.load(ShellExecu.class.getResourceAsStream("/ssh.properties"));
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	//获取连接
	public void getConnection()
	{
		try
		{
			conn = new Connection(hadoopPro.getProperty("hostname"));
			conn.connect();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	//获取Shell Session
	public Session getSession(){
		try
		{
			getConnection();
			// On a connection or authentication failure this returns null, which makes
			// sess.execCommand throw and execCommand return false.
			boolean isAuthenticated = conn.authenticateWithPassword(hadoopPro.getProperty("username"),hadoopPro.getProperty("password"));
			if (isAuthenticated == false) throw new IOException("Authentication failed.");
			return conn.openSession();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	//关闭Shell Session连接
	private void closeAll(Connection con,Session sess){
		try{if (sess != null)sess.close();}catch(Exception e){e.printStackTrace();}
		try{if (con != null)con.close();}catch(Exception e){e.printStackTrace();}
	}
	
	/**
	 * synchronized keeps one command on this instance from replacing the shared conn while another
	 * is running.
	 */
	public synchronized boolean execCommand(String commandStr)
	{
		Session sess = null;
		try
		{
			sess = this.getSession();
			sess.execCommand(commandStr);

			InputStream stdout = new StreamGobbler(sess.getStderr());
            BufferedReader br = new BufferedReader(new InputStreamReader(stdout));
            while (true)
            {
                String line = br.readLine();
                if (line == null)break;
                Log.info(line);
            }
            stdout = new StreamGobbler(sess.getStdout());
            br = new BufferedReader(new InputStreamReader(stdout));
            while (true)
            {
                String line = br.readLine();
                if (line == null)break;
                Log.info(line);
            }
            //结束
            Log.info("ExitCode: " + sess.getExitStatus());
            return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			closeAll(conn, sess);
		}
	}
}
