/*
 * Gathers storage pool capacity for every host from an HTTP service and inserts one row per pool.
 * getStorageDetail fetches the host list, then requests the host_storage path for each host id
 * with its "hostId" placeholder replaced, and turns each pool entry into a positional map. It uses
 * the class's own getHost, which returns an empty string for a non-200 reply instead of throwing.
 * Rows collected before any exception are still inserted, and nothing is inserted when no pool was
 * found.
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

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class storagePoolMain {
	private static dataExtraDao hdDao = new dataExtraDao();

	public static String getStorageDetail() {
		ParserXmlFile xl = new ParserXmlFile();
		Map<Integer, String> pmap;
		List<Map<Integer, String>> pList = new ArrayList<Map<Integer, String>>();

		// Taken once per run, so every row written by this run carries the same date.
		String date = extractMain.getStringToday();
		String region = "政务云";
		String hostId = "";
		String name = "";
		String TYPE = "";
		// Status is written as "1" for every pool and is not read from the reply.
		String STATUS = "1";
		String TOTALSIZE = "";
		String FREESIZE = "";
		try {
			String str = getHost(definition.clientIp + ":"
					+ definition.clientPort + "/" + definition.hosts);
			List<LinkedHashMap<String, String>> configlist = xl.parserXmlStr(
					str, null, null);
			if (configlist.size() > 0) {
				for (int i = 0; i < configlist.size(); i++) {
					hostId = configlist.get(i).get("id");
					str = getHost(definition.clientIp + ":"
							+ definition.clientPort + "/"
							+ (definition.host_storage).replaceAll("hostId",
									hostId));
					List<LinkedHashMap<String, String>> poolList = xl
							.parserXmlStr(str, null, null);
					for (int j = 0; j < poolList.size(); j++) {
						name = poolList.get(j).get("name");
						TYPE = poolList.get(j).get("type");
						TOTALSIZE = poolList.get(j).get("totalSize");
						FREESIZE = poolList.get(j).get("freeSize");

						pmap = new HashMap<Integer, String>();
						pmap.put(1, date);
						pmap.put(2, region);
						pmap.put(3, hostId);
						pmap.put(4, name);
						pmap.put(5, TYPE);
						pmap.put(6, STATUS);
						pmap.put(7, TOTALSIZE);
						pmap.put(8, FREESIZE);
						pList.add(pmap);
					}
					poolList.clear();
				}

			}configlist.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The insert is skipped when no host returned any pool, including when the very first
		// request failed.
		if (pList.size() > 0) {
			hdDao.insertHost(definition.insertstorage, pList);
		}
		pList.clear();
		return "1";
	}

	/**
	 * Sends a GET asking for XML. Any status other than 200 returns an empty string instead of
	 * throwing, so that host simply yields what the parser makes of "". The unread reply is
	 * consumed first, so the shared single-connection client is free for the next request.
	 */
	public static String getHost(String url) throws Exception {
		DefaultHttpClient client = extractMain.getClientInstance();
		HttpGet get = new HttpGet(url);
		get.addHeader("accept", "application/xml");
		HttpResponse response = client.execute(get);
		StatusLine str = response.getStatusLine();
		if (str.getStatusCode() == 200) {
			return EntityUtils.toString(response.getEntity());
		} else {
			EntityUtils.consume(response.getEntity());
			return "";
		}
	}

	public static void main(String[] args) {
		getStorageDetail();
	}
}
