/*
 * Copies alarm events from an HTTP service into the database and skips ids already stored.
 * getWarnDetail fetches the alarm list, checks each id against the ids returned by the DAO's
 * geteventId query, and batches the unseen alarms as 7-position maps for one insert.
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

public class warnMain {
	private static dataExtraDao hdDao = new dataExtraDao();

	/**
	 * 获取告警信息，只写入库中尚无的告警
	 */
	public static String getWarnDetail() {
		ParserXmlFile xl = new ParserXmlFile();
		Map<Integer, String> pmap;
		List<Map<Integer, String>> pList = new ArrayList<Map<Integer, String>>();
		String region = "政务云";
		String id = "";
		String EVENTTIME = "";
		String STATE = "";
		String EVENTLEVEL = "";
		String EVENTTYPE = "";
		String EVENTNAME = "";
		int flg = 0;
		try {
			String str = extractMain.getHost(definition.clientIp + ":"
					+ definition.clientPort + "/" + definition.warnlist);
			List<LinkedHashMap<String, String>> configlist = xl.parserXmlStr(
					str, null, null);
			for (int i = 0; i < configlist.size(); i++) {
				// The stored ids are queried again for every alarm, and rows batched in this run
				// are not yet in the table. With A stored and a fetched list A, C, C, both C rows
				// are inserted.
				List<LinkedHashMap<String, String>> arrayList = hdDao
						.geteventId(definition.geteventId);
				id = configlist.get(i).get("id");
				for (int j = 0; j < arrayList.size(); j++) {
					if (id.equals(arrayList.get(j).get("id"))) {
						flg = 1;
					}
				}
				if (flg == 0) {
					EVENTTIME = configlist.get(i).get("eventTime");
					STATE = configlist.get(i).get("state");
					EVENTLEVEL = configlist.get(i).get("eventLevel");
					EVENTTYPE = configlist.get(i).get("eventType");
					EVENTNAME = configlist.get(i).get("eventName");
					pmap = new HashMap<Integer, String>();
					pmap.put(1, id);
					pmap.put(2, EVENTTIME);
					pmap.put(3, region);
					pmap.put(4, STATE);
					pmap.put(5, EVENTLEVEL);
					pmap.put(6, EVENTTYPE);
					pmap.put(7, EVENTNAME);
					pList.add(pmap);
				}
				// flg must be reset for each alarm; otherwise one match would suppress every alarm
				// after it.
				flg = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (pList.size() > 0) {
			hdDao.insertHost(definition.insertwarn, pList);
		}
		pList.clear();
		return "1";
	}

	public static void main(String[] args) {
		getWarnDetail();
	}

}
