/*
 * Before any test, picks three free local ports, writes them into ReadProperties and starts the
 * Python stub site on them. Each test then runs one collector class through
 * TaskServiceCase.runTaskByReflect and compares the rows read back through dataExtraDao. All
 * collector tables and the rows these tests own in BASE_DIM_03 and BASE_DIM_06 are wiped before
 * each test, so every assertion sees only what that test's runs wrote. The last test restarts the
 * site with a different password and restores it in a finally block.
 */
package cn.com.jalnoRio.zfy.main;

import static org.junit.Assert.assertEquals;

import cn.com.brisarex.ReadProperties;
import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.jalnoRio.zfy.dao.dataExtraDao;
import cn.com.quabedex.task.TaskServiceCase;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the collectors as task rows do (TaskServiceCase.runTaskByReflect, the branch behind the licence
 * check) against the local stand-in stubs/infra/infra_site.py, started here on free ports that replace
 * the configured ones before the collector classes read them.
 */
public class CollectorsTest extends WebAppTestBase {

	/**
	 * Prefixed to the simple class names passed to run().
	 */
	private static final String PKG = "cn.com.jalnoRio.zfy.main.";

	/**
	 * Wiped before every test, and each one must stay empty when the site refuses the credentials.
	 */
	private static final String[] TABLES = { "init_temp_HOST_DATA", "INIT_TEMP_HOST_MAC_DATA", "init_temp_HOST",
			"init_temp_VM", "init_temp_ADAPTER", "init_temp_WARN_DATA", "INIT_TEMP_HOSTPOOL", "INIT_TEMP_CLUSTER",
			"init_temp_STORAGE_DATA", "init_temp_VIRTUAL_DATA", "init_temp_NET_DATA", "init_temp_BTSO_HOST",
			"init_temp_BTSO_NETWORK", "init_temp_BTSO_HOST_DATA", "init_temp_BTSO_NET_DATA",
			"INIT_TEMP_BTSO_NET_SUB_DATA", "init_temp_btso_warn_data" };

	/**
	 * Index 0 is CAS, 1 is BTSO and 2 is CLOUDOS; that order is used both in commonformProps and
	 * in the stub's arguments.
	 */
	private static final int[] ports = new int[3];

	/**
	 * The one running stub process; startSite replaces it and stopSite ends it after the class.
	 */
	private static Process site;

	private static final dataExtraDao dao = new dataExtraDao();

	static {
		try {
			for (int i = 0; i < ports.length; i++) {
				// Binding port 0 lets the OS choose a free port, and the socket is closed again so
				// the stub can bind it.
				try (ServerSocket s = new ServerSocket(0)) {
					ports[i] = s.getLocalPort();
				}
			}
			ReadProperties.getPropertieVal("CAS_PORT");
			ReadProperties.commonformProps.setProperty("CAS_PORT", String.valueOf(ports[0]));
			ReadProperties.commonformProps.setProperty("BTSO_PORT", String.valueOf(ports[1]));
			ReadProperties.commonformProps.setProperty("CLOUDOS_PORT", String.valueOf(ports[2]));
			startSite("<password>");
		} catch (Exception e) {
			// Wrapping makes class initialization fail, so no test runs against a half-configured
			// site.
			throw new RuntimeException(e);
		}
	}

	private static void startSite(String password) throws Exception {
		// The old process is ended and waited for before the new one starts, so its ports are free
		// again.
		if (site != null) {
			site.destroy();
			site.waitFor();
		}
		site = new ProcessBuilder("python3", "stubs/infra/infra_site.py", "--cas", "" + ports[0], "--btso",
				"" + ports[1], "--cloudos", "" + ports[2], "--password", password).inheritIO().start();
		// Polls each port up to 50 times, 100 ms apart (about 5 s), until a connection succeeds.
		// If it never does, the loop ends without an error and the tests carry on.
		for (int port : ports) {
			for (int i = 0; i < 50; i++) {
				try (Socket s = new Socket("127.0.0.1", port)) {
					break;
				} catch (Exception e) {
					Thread.sleep(100);
				}
			}
		}
	}

	@AfterClass
	public static void stopSite() {
		site.destroy();
	}

	@Before
	public void emptyTables() {
		for (String t : TABLES) {
			// A null condition empties the whole table; the two dimension tables are cleared only
			// for the host codes and tenants these tests create.
			dao.doDelete(t, null);
		}
		dao.doDelete("BASE_DIM_03", "HOST_CD in ('101','102','201')");
		dao.doDelete("BASE_DIM_06", "TENANT_CD like 'p-0%'");
	}

	private static String run(String cls, String method) {
		// Runs the named method with an empty argument string and returns its result; "1" is the
		// success value checked throughout.
		return TaskServiceCase.runTaskByReflect(PKG + cls, method, "");
	}

	private static List<String> rows(String sql) {
		List<String> out = new ArrayList<String>();
		for (LinkedHashMap<String, String> r : dao.geteventId(sql)) {
			// Joins each row's values with "|" in column order, so every expected string lists
			// fields as the select does.
			out.add(String.join("|", r.values()));
		}
		return out;
	}

	private static String count(String table) {
		// Whatever follows "from" is appended as is, so callers may pass a table name with a where
		// clause.
		return rows("select count(*) from " + table).get(0);
	}

	@Test
	public void dailyAndHourlyBundlesFillTheirTables() {
		assertEquals("1", run("getDataFromZfjfMainByDay", "getHostDetail"));
		assertEquals(Arrays.asList("101|cvk-01|1|业务集群A", "102|cvk-02|1|业务集群A", "201|cvk-dr|2|灾备集群"),
				rows("select HOST_CD,HOST_NM,HOSTPOOL_CD,CLUSTER_NM from BASE_DIM_03 where HOST_CD in ('101','102','201')"
						+ " order by HOST_CD"));
		assertEquals(Arrays.asList("101|10.1.1.101|35天4小时|V5.0 E0526", "102|10.1.1.102|12天2小时|V5.0 E0526",
				"201|10.2.1.201|80天1小时|V5.0 E0526"), rows("select id,ip,runTime,Version from init_temp_HOST order by id"));
		assertEquals(Arrays.asList("101|1001|0c:da:41:aa:00:01|1|11|running", "101|1002|0c:da:41:aa:00:02|1|11|running",
				"102|1003|0c:da:41:aa:00:04|1|11|running", "201|2001|0c:da:41:bb:00:01|2|21|shutOff"),
				rows("select hostId,id,mac,hostPoolId,clusterId,status from init_temp_VM order by id"));
		assertEquals(Arrays.asList("101|hba0|FC", "102|hba0|FC", "102|hba1|FC"),
				rows("select id,name,TYPE1 from init_temp_ADAPTER order by id,name"));
		assertEquals(Arrays.asList("5001|0|2", "5002|0|1", "5003|1|3", "5004|1|2"),
				rows("select ID,STATE,EVENTLEVEL from init_temp_WARN_DATA order by ID"));
		assertEquals(Arrays.asList("1|政务云资源池|2|80|3|1.5", "2|灾备资源池|1|10|1|1"),
				rows("select hostPoolId,HOSTPOOLNAME,HostNum,CPUCount,VMCount,VMDensity from INIT_TEMP_HOSTPOOL order by 1"));
		assertEquals(Arrays.asList("1|11|业务集群A|2|1240", "1|12|业务集群B|0|0", "2|21|灾备集群|1|1700"),
				rows("select hostPoolId,HostClusterID,Host_Cluster,HostNum,DiskSizeFree from INIT_TEMP_CLUSTER order by 2"));
		assertEquals(Arrays.asList("101|defaultpool|800|520", "101|isopool|400|310", "102|defaultpool|1000|410",
				"201|drpool|2000|1700"), rows("select HOSTID,NAME,TOTALSIZE,FREESIZE from init_temp_STORAGE_DATA order by 1,2"));
		assertEquals(Arrays.asList("h-7f3a-0001|zwy|LinuxServer|db-node-1|2026-12-15 23:00:00",
				"h-7f3a-0002|zwy|WindowsServer|file-srv|2026-12-16 01:00:00"),
				rows("select uuid,domain,classname,name,updatetime from init_temp_BTSO_HOST order by uuid"));
		assertEquals(Arrays.asList("n-9c1e-0001|Switch|S12508", "n-9c1e-0002|Router|AR6280"),
				rows("select uuid,classname,devicename from init_temp_BTSO_NETWORK order by uuid"));
		assertEquals(Arrays.asList("90001|2|2", "90002|3|3", "90004|2|2"),
				rows("select eventId,warnlevel,alarmStatus from init_temp_btso_warn_data order by eventId"));

		// a second day: hosts, VMs, pools and clusters are updated in place, stored alarms and adapters skipped
		assertEquals("1", run("getDataFromZfjfMainByDay", "getHostDetail"));
		assertEquals("3", count("BASE_DIM_03 where HOST_CD in ('101','102','201')"));
		// Tracing the second run: hosts 3, VMs 4, adapters 3, alarms 4, pools 2 and clusters 3 are
		// unchanged, and BTSO hosts plus networks stay at 2+2=4. Storage doubles from 4 to 8, so
		// those rows are appended.
		assertEquals("3|4|3|4|2|3|8|4", rows("select (select count(*) from init_temp_HOST),(select count(*) from init_temp_VM),"
				+ "(select count(*) from init_temp_ADAPTER),(select count(*) from init_temp_WARN_DATA),"
				+ "(select count(*) from INIT_TEMP_HOSTPOOL),(select count(*) from INIT_TEMP_CLUSTER),"
				+ "(select count(*) from init_temp_STORAGE_DATA),(select count(*) from init_temp_BTSO_HOST)+"
				+ "(select count(*) from init_temp_BTSO_NETWORK) from dual").get(0));

		// Host disk rows carry the host's CPU and memory rates, pool, cluster and storage free
		// size; host 101's 520 equals its defaultpool free size from the daily run.
		assertEquals("1", run("getDataFromZfjfMain", "getHostDetail"));
		assertEquals(Arrays.asList("101|sda|41.5|23.5|61.2|215|1|11|520", "101|sdb|12|23.5|61.2|215|1|11|520",
				"102|sda|55|47|70.4|198|1|11|410", "201|sda|8.3|5.1|20|160|2|21|1700"),
				rows("select HOSTID,DEVICE,USAGE,CPURATE,MEMRATE,RATE,HOSTPOOLID,CLUSTERID,FREESIZE from init_temp_HOST_DATA order by 1,2"));
		assertEquals(Arrays.asList("101|eth0|310.2|95.5", "101|eth1|30|9", "102|eth0|520.5|260.5", "201|eth0|2.5|1.5"),
				rows("select hostid,macname,MacFlowReceive,MacFlowSend from INIT_TEMP_HOST_MAC_DATA order by 1,2"));
		assertEquals(Arrays.asList("h-7f3a-0001|31.5|4096|218035", "h-7f3a-0002|8|8192|120432"),
				rows("select uuid,OSCPU_CPU_LOAD,STORAGE_TOTAL,OCTETS from init_temp_BTSO_HOST_DATA order by uuid"));
		assertEquals(Arrays.asList("n-9c1e-0001|18|1.2", "n-9c1e-0002|9.5|3.4"),
				rows("select uuid,CPU,AvgRtt from init_temp_BTSO_NET_DATA order by uuid"));
	}

	@Test
	public void vmAndInterfaceCollectorsFillTheirTables() {
		run("bNetDetailMain", "getBtsoNetworkDetail");
		assertEquals("1", run("virtualMain", "getVirtualDetail"));
		// VM 2001, which the daily run stored as shutOff, has empty CPURATE and IOSTAT.
		assertEquals(Arrays.asList("1001|1|11|101|12.5|8.2|140|80|4|8192", "1002|1|11|101|35|25|540|330|4|16384",
				"1003|1|11|102|9.9|3|80|51|2|4096", "2001|2|21|201|||2040|910|4|8192"),
				rows("select vmid,HOSTPOOLID,CLUSTERID,HOSTID,CPURATE,IOSTAT,DISKSIZE,allocation,cpuCores,memerysize"
						+ " from init_temp_VIRTUAL_DATA order by vmid"));
		assertEquals("1", run("vmMain", "getVmDetail"));
		// A VM with two interfaces, such as 1002, gets one row per MAC.
		assertEquals(Arrays.asList("1001|1|0c:da:41:aa:00:01|100|5120", "1002|1|0c:da:41:aa:00:02|200|20480",
				"1002|1|0c:da:41:aa:00:03|100|300", "1003|1|0c:da:41:aa:00:04|100|900", "2001|2|0c:da:41:bb:00:01|100|0"),
				rows("select vmid,HOSTPOOLID,mac,inAvgBandwidth,readFlow from init_temp_NET_DATA order by vmid,mac"));
		assertEquals("1", run("bNetMain", "getBtsoNetDetail"));
		assertEquals(Arrays.asList("n-9c1e-0001|1|9100|8800|2", "n-9c1e-0001|2|300|500|0", "n-9c1e-0002|7|70000|65000|0"),
				rows("select uuid,subid,ifOutOctets,ifInOctets,ifInErrors from INIT_TEMP_BTSO_NET_SUB_DATA order by 1,2"));
	}

	@Test
	public void cloudTenantsAndToken() {
		assertEquals("1", run("Dim06Main", "getDim02Detail"));
		// p-01 is stored twice, and all four rows get an ID.
		assertEquals(Arrays.asList("p-01|交通运输局", "p-01|交通运输局", "p-02|卫生健康委", "p-03|大数据中心"),
				rows("select TENANT_CD,TENANT_NM from BASE_DIM_06 where TENANT_CD like 'p-0%' order by 1"));
		assertEquals("4", count("BASE_DIM_06 where TENANT_CD like 'p-0%' and ID is not null"));
		assertEquals("1", run("cloudosTokenMain", "getToken"));
	}

	@Test
	public void refusedCredentialsLeaveTheTablesAndTheClientUsable() throws Exception {
		// The collectors below still return "1", while every table stays empty.
		startSite("not-the-password");
		try {
			assertEquals("1", run("getDataFromZfjfMainByDay", "getHostDetail"));
			assertEquals("1", run("getDataFromZfjfMain", "getHostDetail"));
			assertEquals("1", run("virtualMain", "getVirtualDetail"));
			assertEquals("1", run("vmMain", "getVmDetail"));
			for (String t : TABLES) {
				assertEquals(t, "0", count(t));
			}
			assertEquals("0", count("BASE_DIM_03 where HOST_CD in ('101','102','201')"));
		} finally {
			// Restoring the password in finally keeps a failed assertion from leaving later tests
			// with a site that refuses them.
			startSite("<password>");
		}
		// the refused storage request must not keep the shared connection: the next run gets its data
		assertEquals("1", run("hostMain", "getHostDetail"));
		// hostMain's four rows match the four disk rows from the daily-bundle test.
		assertEquals("4", count("init_temp_HOST_DATA"));
	}
}
