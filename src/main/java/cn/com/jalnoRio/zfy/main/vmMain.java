/*
 * Records network card data for every virtual machine on every host and inserts the rows as one
 * batch. For each host it lists the VMs. For each VM it fetches the detail and the network card
 * list, and for each card it fetches the VM's monitor rows and matches them to the card by mac. A
 * card yields a zero-traffic row when no monitor row matches, and otherwise one row per matching
 * monitor row; each row is a 16-position map. After the insert, the stored procedure
 * UPDATE_deplay_2 runs on every call.
 */
package cn.com.jalnoRio.zfy.main;

import cn.com.brisarex.ParserXmlFile;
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

public class vmMain {
    private static DBAccessInterface appDba = DBAUtil.getDBA();
    private static dataExtraDao hdDao = new dataExtraDao();

    public static String getVmDetail() {
        ParserXmlFile xl = new ParserXmlFile();
        List<Map<Integer, String>> pList = new ArrayList<Map<Integer, String>>();
        List<Map<Integer, String>> plist2 = new ArrayList<Map<Integer, String>>();
        Map<Integer, String> pmap;
        // Taken once, so all rows of a run share one date.
        String date = extractMain.getStringToday();
        String region = "政务云";
        String hostId = "";
        String hostpoolId = "";
        String clusterId = "";
        String vsId = "";
        String mac = "";
        String id = "";
        String name = "";
        String inAvgBandwidth = "";
        String inPeakBandwidth = "";
        String outAvgBandwidth = "";
        String outPeakBandwidth = "";
        String readFlow = "";
        String readPackets = "";
        String writeFlow = "";
        String writePackets = "";
        String vPortName = "";
        String rxPkts = "";
        String rxBytes = "";
        String rxErrs = "";
        String txPkts = "";
        String txBytes = "";
        String txErrs = "";
        Double writeInRate = 0.0;
        Double rxInRate = 0.0;
        Double txInRate = 0.0;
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
                        // Only id and name are taken from the VM list; the id drives every later
                        // request for this VM.
                        id = vmlist.get(j).get("id");
                        name = vmlist.get(j).get("name");

                        //获取vm信息
                        str = extractMain.getHost(definition.clientIp + ":"
                                + definition.clientPort + "/"
                                + definition.vmDetail + id);
                        Map<String, String> map = xl.parserXmlStr(str);
                        // Pool and cluster ids are read from the host row for each VM, replacing
                        // whatever the previous VM left in these variables.
                        hostpoolId = configlist.get(i).get("hostPoolId");
                        clusterId = configlist.get(i).get("clusterId");
                        //获取网卡信息
                        str = extractMain.getHost(definition.clientIp + ":"
                                + definition.clientPort + "/"
                                + definition.vm_net + id);
                        // Card fields missing from a row come through as null in the output map.
                        List<LinkedHashMap<String, String>> maclist = xl.parserXmlStr(str, null, null);
                        for (int k = 0; k < maclist.size(); k++) {
                            // The bandwidth values come from the card row and are repeated
                            // unchanged in every row written for that card.
                            mac = maclist.get(k).get("mac");
                            inAvgBandwidth = maclist.get(k).get("inAvgBandwidth");
                            inPeakBandwidth = maclist.get(k).get("inPeakBandwidth");
                            outAvgBandwidth = maclist.get(k).get("outAvgBandwidth");
                            outPeakBandwidth = maclist.get(k).get("outPeakBandwidth");

                            // The monitor reply depends only on the VM id, yet it is requested
                            // once per card, so a VM with three cards makes three identical
                            // requests.
                            str = extractMain.getHost(definition.clientIp + ":"
                                    + definition.clientPort + "/"
                                    + definition.vm_monitor.replaceAll("vmId",
                                    id));
                            List<LinkedHashMap<String, String>> moniterlist = xl.parserXmlStr(str, null, null);
                            boolean found = false;
                            for (LinkedHashMap<String, String> m : moniterlist) {
                                // mac.equals throws if a card row has no mac; the outer catch then
                                // skips all remaining hosts, keeping the rows already gathered.
                                found = found || mac.equals(m.get("mac"));
                            }
                            // 无监控数据时流量记为0
                            if (!found) {
                                pmap = new HashMap<Integer, String>();
                                pmap.put(1, date);
                                pmap.put(2, region);
                                pmap.put(3, hostpoolId);
                                pmap.put(4, clusterId);
                                pmap.put(5, hostId);
                                pmap.put(6, name);
                                pmap.put(7, mac);
                                pmap.put(8, inAvgBandwidth);
                                pmap.put(9, inPeakBandwidth);
                                pmap.put(10, outAvgBandwidth);
                                pmap.put(11, outPeakBandwidth);
                                // Positions 12 to 15 hold read flow, read packets, write flow and
                                // write packets, the same layout as the row built below.
                                pmap.put(12, "0");
                                pmap.put(13, "0");
                                pmap.put(14, "0");
                                pmap.put(15, "0");
                                pmap.put(16, id);
                                pList.add(pmap);
                            }
                            // When no monitor row has this card's mac, the zero-traffic row above
                            // is written for the card. When several rows match, one row is written
                            // for each.
                            for (int l = 0; l < moniterlist.size(); l++) {
                                if (mac.equals(moniterlist.get(l).get("mac"))) {

                                    // The flow and packet values come from the matching monitor
                                    // row. For example, a card with two matching rows produces two
                                    // table rows that differ only in these four positions.
                                    readFlow = moniterlist.get(l).get(
                                            "readFlow");
                                    readPackets = moniterlist.get(l).get(
                                            "readPackets");
                                    writeFlow = moniterlist.get(l).get(
                                            "writeFlow");
                                    writePackets = moniterlist.get(l).get(
                                            "writePackets");
                                    pmap = new HashMap<Integer, String>();
                                    pmap.put(1, date);
                                    pmap.put(2, region);
                                    pmap.put(3, hostpoolId);
                                    pmap.put(4, clusterId);
                                    pmap.put(5, hostId);
                                    pmap.put(6, name);
                                    pmap.put(7, mac);
                                    pmap.put(8, inAvgBandwidth);
                                    pmap.put(9, inPeakBandwidth);
                                    pmap.put(10, outAvgBandwidth);
                                    pmap.put(11, outPeakBandwidth);
                                    pmap.put(12, readFlow);
                                    pmap.put(13, readPackets);
                                    pmap.put(14, writeFlow);
                                    pmap.put(15, writePackets);
                                    pmap.put(16, id);
                                    pList.add(pmap);
                                }
                            }
                        }
                        maclist.clear();
                    }
                    vmlist.clear();

                    str = extractMain.getHost(definition.clientIp + ":"
                            + definition.clientPort + "/"
                            + definition.cluster_hosts);
                    List<LinkedHashMap<String, String>> configlist3 = xl
                            .parserXmlStr(str, null, null);
                    for (int j = 0; j < configlist3.size(); j++) {
                        if (id.equals(configlist3.get(j).get("id"))) {
                            hostpoolId = configlist3.get(j).get("hostPoolId");
                            clusterId = configlist3.get(j).get("clusterId");
                        }
                    }
                }
            }configlist.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The insert runs only when rows exist; the procedure call after it runs regardless.
        if (pList.size() > 0) {
            hdDao.insertHost(definition.insertnetvm, pList);
        }
        pList.clear();
        plist2.clear();
        appDba.execInProcedure("UPDATE_deplay_2", null);
        return "1";
    }

      public static void main(String[] args) {
          // Prints start and stop timestamps around one run.
          System.out.println("START_DT"+extractMain.getStringToday());
          getVmDetail();
          System.out.println("STOP_DT"+extractMain.getStringToday());
        }
}
