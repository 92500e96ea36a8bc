/*
 * Runs commands over SSH through ShellExecuFactory against a local server and checks three things:
 * the command's effect, the connection's state afterwards, and the answer given on a wrong
 * password. The last two tests read private static fields of ShellExecu by reflection, so they
 * depend on those field names.
 */
package cn.com.brisarex.ssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ch.ethz.ssh2.Connection;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

/**
 * Commands over SSH to the OpenSSH server on this machine, with the settings of /ssh.properties (localhost, test user
 * dsstest that .ci/services creates).
 */
public class ShellExecuTest {

	@Test
	public void runsCommandAsTheConfiguredUser() throws Exception {
		File f = new File("/tmp/i19_ssh_" + System.nanoTime());
		// The new file's owner shows which user the command ran as.
		assertTrue(ShellExecuFactory.getInstance().execCommand("touch " + f.getPath()));
		assertTrue(f.exists());
		assertEquals("dsstest", Files.getOwner(f.toPath()).getName());
		f.delete();
	}

	@Test
	public void eachCommandClosesItsConnection() throws Exception {
		assertTrue(ShellExecuFactory.getInstance().execCommand("true"));
		Field f = ShellExecu.class.getDeclaredField("conn");
		f.setAccessible(true);
		try {
			((Connection) f.get(null)).getConnectionInfo();
			fail("SSH connection left open");
		} catch (IllegalStateException e) {
		}
	}

	@Test
	public void wrongPasswordAnswersFalseAndTheJvmGoesOn() throws Exception {
		// Called first so the static settings are loaded before they are read.
		ShellExecu.getInstance();
		Field f = ShellExecu.class.getDeclaredField("hadoopPro");
		f.setAccessible(true);
		// The settings are shared static state, so the password is put back in finally for later
		// tests.
		Properties p = (Properties) f.get(null);
		String pwd = p.getProperty("password");
		p.setProperty("password", "wrong");
		try {
			assertFalse(ShellExecuFactory.getInstance().execCommand("true"));
		} finally {
			p.setProperty("password", pwd);
		}
	}
}
