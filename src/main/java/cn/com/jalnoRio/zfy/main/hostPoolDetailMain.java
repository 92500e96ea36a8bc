/*
 * Collects resource pool figures from an HTTP service and hands them to the DAO as one batch for
 * insert-or-update. getInfo fetches the pool list, then one detail document per pool id, picks
 * seven labelled values out of each and stores every pool as a map keyed by integer position. The
 * batch is written after the try block, so a failed fetch or parse still writes the pools gathered
 * before it, or an empty batch. main wraps one run with start and end timestamps.
 */
package cn.com.jalnoRio.zfy.main;

import cn.com.brisarex.ParserXmlFile;
import cn.com.jalnoRio.zfy.dao.dataExtraDao;
import cn.com.jalnoRio.zfy.definition.definition;
import cn.com.jalnoRio.zfy.util.extractMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class hostPoolDetailMain {
	private static dataExtraDao hdDao = new dataExtraDao();

	/**
	 * 获取虚拟平台资源池信息
	 */
	public static String getInfo() {

		ParserXmlFile xl = new ParserXmlFile();
		List<Map<Integer, String>> phostPoolList = new ArrayList<Map<Integer, String>>();
		Map<Integer, String> pmap;
		String region = "政务云";
		String hostPoolId = "";
		String hostPoolName = "";
		String HostNum = "";
		String CPUCount = "";
		String Memory = "";
		String DiskSize = "";
		String DiskSizeFree = "";
		String VMCount = "";
		String VMDensity = "";

		String insertsql = definition.inserthostpool;
		String updatesql = definition.updatehostpool;

		int flg = 0;
		int flg2 = 0;
		try {
			// The list URL is clientIp:clientPort/ followed by the hostpool path; each pool's
			// detail URL appends the pool id directly to the hostpoolDetail path.
			String str = extractMain.getHost(definition.clientIp + ":"
					+ definition.clientPort + "/" + definition.hostpool);
			List<LinkedHashMap<String, String>> configlist = xl.parserXmlStr(
					str, null, null);

			for (int i = 0; i < configlist.size(); i++) {
				// 获取资源池id
				hostPoolId = configlist.get(i).get("id");
				hostPoolName = configlist.get(i).get("name");
				// 获取资源池详情
				str = extractMain.getHost(definition.clientIp + ":"
						+ definition.clientPort + "/"
						+ definition.hostpoolDetail + hostPoolId);
				List<LinkedHashMap<String, String>> list = xl.parserXmlStr(str,
						null, null);
				// Detail rows are key/value pairs matched on their Chinese labels. The fields are
				// reset for each pool, so a label missing for this pool leaves its field empty.
				HostNum = "";
				CPUCount = "";
				Memory = "";
				DiskSize = "";
				DiskSizeFree = "";
				VMCount = "";
				VMDensity = "";
				for (int j = 0; j < list.size(); j++) {
					// Putting the literal first means a row with no key matches nothing instead of
					// throwing. If a label repeats, the last value wins.
					if ("主机".equals(list.get(j).get("key"))) {
						HostNum = list.get(j).get("value");
					} else if ("CPU总核数".equals(list.get(j).get("key"))) {
						CPUCount = list.get(j).get("value");
					} else if ("总内存".equals(list.get(j).get("key"))) {
						Memory = list.get(j).get("value");
					} else if ("本地总存储".equals(list.get(j).get("key"))) {
						DiskSize = list.get(j).get("value");
					} else if ("本地总可用存储".equals(list.get(j).get("key"))) {
						DiskSizeFree = list.get(j).get("value");
					} else if ("total".equals(list.get(j).get("key"))) {
						VMCount = list.get(j).get("value");
					} else if ("虚拟机密度".equals(list.get(j).get("key"))) {
						VMDensity = list.get(j).get("value");
					}
				}
				list.clear();
				pmap = new HashMap<Integer, String>();
				// Name and the seven figures take positions 1 to 8 and the id takes 9; the same
				// maps are passed with both the insert and the update statement.
				pmap.put(9, hostPoolId);
				pmap.put(1, hostPoolName);
				pmap.put(2, HostNum);
				pmap.put(3, CPUCount);
				pmap.put(4, Memory);
				pmap.put(5, DiskSize);
				pmap.put(6, DiskSizeFree);
				pmap.put(7, VMCount);
				pmap.put(8, VMDensity);
				phostPoolList.add(pmap);
			}
			configlist.clear();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs whether or not the try block failed, and the method returns "1" in every case, so a
		// caller cannot tell a failed run from a good one.
		hdDao.insertorupdatesql(insertsql, updatesql, phostPoolList);
		phostPoolList.clear();

		return "1";
	}

	public static void main(String[] args) {
		System.out.println("start" + extractMain.getStringToday());
		getInfo();
		System.out.println("end" + extractMain.getStringToday());
	}

}
