/*
 * Builds one performance and configuration row per virtual machine across all hosts and inserts
 * the batch. For each host from the host list it lists the VMs, then makes four requests per VM.
 * The monitor path is read as rows for disk I/O, then read again as one map for CPU and memory
 * rates. The full-detail path supplies disks, CPU layout and memory, and the detail path supplies
 * the cpu value. The 21 values go into a map keyed by position. After the insert, the stored
 * procedure UPDATE_deplay_2 runs on every call, even when nothing was inserted.
 */
package cn.com.jalnoRio.zfy.main;

import cn.com.brisarex.ParserXmlFile;
import cn.com.brisarex.string.StringUtil;
import cn.com.jalnoRio.zfy.dao.dataExtraDao;
import cn.com.jalnoRio.zfy.definition.definition;
import cn.com.jalnoRio.zfy.util.extractMain;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class virtualMain {
	private static DBAccessInterface dba = DBAUtil.getDBA();
    private static dataExtraDao hdDao = new dataExtraDao();

	public static String getVirtualDetail() {
		ParserXmlFile xl = new ParserXmlFile();
		Map<Integer, String> pMap;
		List<Map<Integer, String>> pList = new ArrayList<Map<Integer, String>>();

		List<LinkedHashMap<String, String>> vmdetail;
		List<LinkedHashMap<String, String>> list;
		String date = extractMain.getStringToday();
		String region = "政务云";
		String hostId = "";
		String hostpoolId = "";
		String clusterId = "";
		String id = "";
		String name = "";
		String ioStat = "";
		String readReqest = "";
		String writeReqest = "";
		String readLatency = "";
		String writeLatency = "";
		String cpuRate = "";
		String memRate = "";
		String usage = "";
		int size = 0;
		int allocation = 0;
		String cpu = "";
		String cpuCores = "";
		String cpuSockets = "";
		String memerysize="";
		try {
			String str = extractMain.getHost(definition.clientIp + ":"
					+ definition.clientPort + "/" + definition.hosts);
			List<LinkedHashMap<String, String>> configlist = xl.parserXmlStr(
					str, null, null);
			if (configlist.size() > 0) {
				for (int i = 0; i < configlist.size(); i++) {
					hostId = configlist.get(i).get("id");
					str = extractMain.getHost(definition.clientIp + ":"
							+ definition.clientPort + "/"
							+ definition.vmlist + hostId);
					List<LinkedHashMap<String, String>> vmlist = xl
							.parserXmlStr(str, null, null);
					for (int j = 0; j < vmlist.size(); j++) {
						id = vmlist.get(j).get("id");
						name = vmlist.get(j).get("name");

						// Pool and cluster ids come from the host row, so every VM on one host
						// gets the same two values.
						hostpoolId = configlist.get(i).get("hostPoolId");
						clusterId = configlist.get(i).get("clusterId");

						str = extractMain.getHost(definition.clientIp + ":"
								+ definition.clientPort + "/"
								+ definition.vm_monitor.replaceAll("vmId", id));
						vmdetail = xl.parserXmlStr(str, null, null);
						pMap = new HashMap<Integer, String>();
						ioStat = "";
						readReqest = "";
						writeReqest = "";
						readLatency = "";
						writeLatency = "";
						// ioStat and the four request and latency fields change only when a row
						// has ioStat. Otherwise they stay empty for this VM.
						for (int k = 0; k < vmdetail.size(); k++) {

							// If several rows carry ioStat, the last such row supplies all five
							// values.
							if (!StringUtil.isNull(vmdetail.get(k).get("ioStat"))) {

								ioStat = vmdetail.get(k).get("ioStat");
								readReqest = vmdetail.get(k).get("readReqest");
								writeReqest = vmdetail.get(k)
										.get("writeReqest");
								readLatency = vmdetail.get(k)
										.get("readLatency");
								writeLatency = vmdetail.get(k).get(
										"writeLatency");

							}
						}
						vmdetail.clear();
						// The same monitor reply is fetched again and read through the single-map
						// parser form, which is where cpuRate and memRate are taken from.
						str = extractMain.getHost(definition.clientIp + ":"
								+ definition.clientPort + "/"
								+ definition.vm_monitor.replaceAll("vmId", id));
						Map<String, String> map = xl.parserXmlStr(str);

						cpuRate = map.get("cpuRate");
						memRate = map.get("memRate");

						str = extractMain.getHost(definition.clientIp + ":"
								+ definition.clientPort + "/"
								+ definition.vmAllDetail + id);
						list = xl.parserXmlStr(str, null, null);
                        // Per-VM accumulators are reset here; without this, one VM's disk totals
                        // and CPU or memory values would carry into the next VM.
                        size=0;
                        allocation=0;
                        cpuSockets = "";
                        cpuCores = "";
                        memerysize = "";
						for (int k = 0; k < list.size(); k++) {

							// 累计各磁盘的容量和已分配量
							if (!StringUtil.isNull(list.get(k).get("device"))
									&& !StringUtil.isNull(list.get(k).get(
											"size"))) {
								
								// Only rows having both device and size are summed; for example,
								// disks of size 40 and 100 give 140. A row with a non-numeric size
								// or a missing allocation is skipped. Totals above
								// Integer.MAX_VALUE wrap around.
								try {
									int diskSize = Integer.parseInt(list.get(k).get(
											"size"));
									int diskAllocation = Integer.parseInt(list.get(k).get(
											"allocation"));
									size += diskSize;
									allocation += diskAllocation;
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}
							// cpuSockets, cpuCores and memerysize stay empty for this VM when
							// no row supplies them.
							if (!StringUtil.isNull(list.get(k)
									.get("cpuSockets"))) {
								// cpuCores is read from the same row that has cpuSockets, even if
								// that row lacks it, and a later such row overwrites both.
								cpuSockets = list.get(k).get("cpuSockets");
								cpuCores = list.get(k).get("cpuCores");
							}
							if(!StringUtil.isNull(list.get(k)
									.get("memoryUnit"))){
								// Memory size is the size field of a row carrying memoryUnit; the
								// last such row wins.
								memerysize=list.get(k)
										.get("size");
								}
						}
						list.clear();
						str = extractMain.getHost(definition.clientIp + ":"
								+ definition.clientPort + "/"
								+ definition.vmDetail + id);
						Map<String, String> map2 = xl.parserXmlStr(str);
						cpu = map2.get("cpu");
						pMap.put(1, date);
						pMap.put(2, region);
						pMap.put(3, hostpoolId);
						pMap.put(4, clusterId);
						pMap.put(5, hostId);
						pMap.put(6, name);
						pMap.put(7, cpuRate);
						pMap.put(8, memRate);
						pMap.put(9, usage);
						pMap.put(10, ioStat);
						pMap.put(11, readReqest);
						pMap.put(12, writeReqest);
						pMap.put(13, readLatency);
						pMap.put(14, writeLatency);
						pMap.put(15, id);
						pMap.put(16, cpu);
						pMap.put(17, cpuCores);
						pMap.put(18, cpuSockets);
						// The int totals become strings here, so a VM with no disk rows stores "0"
						// for both; disks of 40 and 100 with allocations 10 and 20 store "140" and
						// "30".
						pMap.put(19, size + "");
						pMap.put(20, allocation + "");
						pMap.put(21, memerysize);
						pList.add(pMap);
					}
					vmlist.clear();
				}
			}
			configlist.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (pList.size() > 0) {
			hdDao.insertHost(definition.insertvirtual, pList);
		}
		pList.clear();
		dba.execInProcedure("UPDATE_deplay_2", null);
		return "1";
	} 

	public static void main(String[] args) {
		// Prints start and stop timestamps around a single run.
		System.out.println("START_DT" + extractMain.getStringToday());
		getVirtualDetail();
		System.out.println("STOP_DT" + extractMain.getStringToday());
	}
}
