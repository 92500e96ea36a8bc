#!/usr/bin/env python3
"""Stand-in for the servers the infrastructure collectors (cn.com.jalnoRio.zfy) and BatchHsCheck poll.

Not the real products: one small local program that serves, each on its own port,
  cas     - the virtualisation manager's REST API (XML under /cas/casrs, Basic auth, realm
            "VMC RESTful Web Services"): host pools, clusters, hosts, VMs, storage, adapters, NIC
            traffic, monitor figures and alarms;
  btso    - the monitoring system's REST API (JSON MO objects, same realm): hosts, network devices,
            their interfaces, metrics (batch POST and single GET) and alarm events;
  cloudos - the cloud identity service: /keystone/users (no auth) and POST /v2/tokens (password in
            the body);
  imc     - the network manager's /imcrs/plat/res/category (realm "iMC RESTful Web Services");
  hs      - the test-record data API /data/hs?startTime&endTIme (epoch ms, Authorization header),
            answering the records of that period as a tab-separated sheet.
It holds a few pools, clusters, hosts, VMs, interfaces and alarms below and computes every reply
(lists, summaries, filters, metric look-ups) from them. A wrong user/password gets 401.

Usage: python3 infra_site.py --cas PORT --btso PORT --cloudos PORT --imc PORT --hs PORT
                             [--user svc_user] [--password PWD] [--token authorization]
Any role without a port is not served.
"""
import argparse
import base64
import datetime
import json
import re
import sys
import threading
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from xml.sax.saxutils import escape

VMC_REALM = "VMC RESTful Web Services"
IMC_REALM = "iMC RESTful Web Services"

# ---------------------------------------------------------------- data held
POOLS = [{"id": "1", "name": "政务云资源池"}, {"id": "2", "name": "灾备资源池"}]
CLUSTERS = [
    {"id": "11", "pool": "1", "name": "业务集群A", "description": "政务业务"},
    {"id": "12", "pool": "1", "name": "业务集群B", "description": "数据库"},
    {"id": "21", "pool": "2", "name": "灾备集群", "description": "异地灾备"},
]
HOSTS = [
    {"id": "101", "name": "cvk-01", "cluster": "11", "ip": "10.1.1.101", "model": "R4900 G3", "vendor": "H3C",
     "cpuCount": 2, "cpuModel": "Xeon Gold 6230", "cpuFrequence": "2100", "cpuSockets": 2, "cpuCores": 20,
     "diskSize": 1200, "memorySize": 262144, "status": "1", "type": "0", "version": "V5.0 E0526",
     "uptime": "35天4小时", "diskRate": "215", "cpuRate": "23.5", "memRate": "61.2",
     "pnics": [("eth0", "0c:da:41:1d:10:01"), ("eth1", "0c:da:41:1d:10:02")],
     "disks": [("sda", "41.5"), ("sdb", "12.0")],
     "storages": [("defaultpool", "dir", 800, 520), ("isopool", "dir", 400, 310)],
     "adapters": [("hba0", "QLE2692", "FC", "1", "21:00:00:24:ff:10:01", "16Gb")]},
    {"id": "102", "name": "cvk-02", "cluster": "11", "ip": "10.1.1.102", "model": "R4900 G3", "vendor": "H3C",
     "cpuCount": 2, "cpuModel": "Xeon Gold 6230", "cpuFrequence": "2100", "cpuSockets": 2, "cpuCores": 20,
     "diskSize": 1200, "memorySize": 262144, "status": "1", "type": "0", "version": "V5.0 E0526",
     "uptime": "12天2小时", "diskRate": "198", "cpuRate": "47.0", "memRate": "70.4",
     "pnics": [("eth0", "0c:da:41:1d:20:01")],
     "disks": [("sda", "55.0")],
     "storages": [("defaultpool", "dir", 1000, 410)],
     "adapters": [("hba0", "QLE2692", "FC", "1", "21:00:00:24:ff:20:01", "16Gb"),
                  ("hba1", "QLE2692", "FC", "0", "21:00:00:24:ff:20:02", "16Gb")]},
    {"id": "201", "name": "cvk-dr", "cluster": "21", "ip": "10.2.1.201", "model": "R2900", "vendor": "H3C",
     "cpuCount": 1, "cpuModel": "Xeon Silver 4210", "cpuFrequence": "2200", "cpuSockets": 1, "cpuCores": 10,
     "diskSize": 2000, "memorySize": 131072, "status": "1", "type": "0", "version": "V5.0 E0526",
     "uptime": "80天1小时", "diskRate": "160", "cpuRate": "5.1", "memRate": "20.0",
     "pnics": [("eth0", "0c:da:41:1d:30:01")],
     "disks": [("sda", "8.3")],
     "storages": [("drpool", "fc", 2000, 1700)],
     "adapters": []},
]
VMS = [
    {"id": "1001", "host": "101", "name": "oa-app", "title": "OA应用", "memory": 8192, "cpu": 4, "cpuSockets": 1,
     "cpuCores": 4, "status": "running", "uuid": "a1f0c2d4-1001", "osBit": "64", "system": "Linux",
     "osVersion": "CentOS 7.9", "createDate": "2025-03-01 10:00:00", "disks": [("vda", 40, 18), ("vdb", 100, 62)],
     "cpuRate": "12.5", "memRate": "40.1", "io": ("8.2", "120", "80", "1.2", "2.5"),
     "nics": [("0c:da:41:aa:00:01", 100, 1000, 100, 1000, "5120", "830", "2048", "410")]},
    {"id": "1002", "host": "101", "name": "oa-db", "title": "OA数据库", "memory": 16384, "cpu": 8, "cpuSockets": 2,
     "cpuCores": 4, "status": "running", "uuid": "a1f0c2d4-1002", "osBit": "64", "system": "Linux",
     "osVersion": "RHEL 8.4", "createDate": "2025-03-02 09:30:00", "disks": [("vda", 40, 20), ("vdb", 500, 310)],
     "cpuRate": "35.0", "memRate": "72.9", "io": ("25.0", "900", "650", "3.1", "4.8"),
     "nics": [("0c:da:41:aa:00:02", 200, 2000, 200, 2000, "20480", "3100", "18000", "2900"),
              ("0c:da:41:aa:00:03", 100, 1000, 100, 1000, "300", "40", "120", "22")]},
    {"id": "1003", "host": "102", "name": "gis-web", "title": "地理信息门户", "memory": 4096, "cpu": 2, "cpuSockets": 1,
     "cpuCores": 2, "status": "running", "uuid": "a1f0c2d4-1003", "osBit": "64", "system": "Windows",
     "osVersion": "Windows Server 2019", "createDate": "2025-05-20 14:00:00", "disks": [("hda", 80, 51)],
     "cpuRate": "9.9", "memRate": "55.5", "io": ("3.0", "60", "45", "0.8", "1.1"),
     "nics": [("0c:da:41:aa:00:04", 100, 1000, 100, 1000, "900", "150", "700", "120")]},
    {"id": "2001", "host": "201", "name": "dr-backup", "title": "备份服务", "memory": 8192, "cpu": 4, "cpuSockets": 1,
     "cpuCores": 4, "status": "shutOff", "uuid": "b2e1d3c5-2001", "osBit": "64", "system": "Linux",
     "osVersion": "CentOS 7.9", "createDate": "2024-11-11 08:00:00", "disks": [("vda", 40, 10), ("vdb", 2000, 900)],
     "cpuRate": "0", "memRate": "0", "io": None, "nics": [("0c:da:41:bb:00:01", 100, 1000, 100, 1000, None)]},
]
WARNS = [  # id, eventTime, state, eventLevel, eventType, eventName
    ("5001", "2026-12-16 08:10:00", "0", "2", "host", "cvk-02 CPU利用率超过阈值"),
    ("5002", "2026-12-16 09:00:00", "0", "1", "vm", "oa-db 内存利用率超过阈值"),
    ("5003", "2026-12-15 22:40:00", "1", "3", "storage", "drpool 存储池空间不足"),
    ("5004", "2026-12-15 20:00:00", "1", "2", "host", "cvk-dr 网卡eth0断开"),
    ("5005", "2026-12-14 11:00:00", "1", "4", "vm", "dr-backup 已关机"),
]
# pnic traffic: per mac, (time, receive rate, send rate) samples
TRAFFIC_TIMES = ["2026-12-16 10:00", "2026-12-16 10:05", "2026-12-16 10:10", "2026-12-16 10:15"]
TRAFFIC = {
    "0c:da:41:1d:10:01": [(120.5, 40.0), (310.2, 95.5), (200.0, 60.1), (150.0, 48.0)],
    "0c:da:41:1d:10:02": [(10.0, 2.0), (12.5, 3.5), (30.0, 9.0), (8.0, 1.0)],
    "0c:da:41:1d:20:01": [(500.0, 220.0), (480.0, 210.0), (520.5, 260.5), (300.0, 100.0)],
    "0c:da:41:1d:30:01": [(1.0, 0.5), (0.0, 0.0), (2.5, 1.5), (1.0, 0.2)],
}

BTSO_HOSTS = [  # className, domain, uuid, name, properties
    ("LinuxServer", "zwy", "h-7f3a-0001", "db-node-1",
     {"grade": "1", "hostType": "物理机", "memo": "核心数据库", "version": "7.9", "deviceId": "SRV-0001",
      "serverVersion": "CentOS 7.9", "osType": "Linux", "serverName": "db-node-1", "ip": "10.3.0.11",
      "hardwareVendors": "Huawei", "purchasingBatches": "2023-01", "status": "1",
      "createtime": "2023-02-01 09:00:00", "updatetime": "2026-12-15 23:00:00"},
     {"OSCPU_CPU_Load": 31.5, "OSSwapInfo_UsedRatio": 2.0, "Capacity_HHour": 99.9, "OSMEM_UsedRatio": 66.3,
      "Storage_Total": 4096, "Storage_Used": 2810, "Storage_UsedRatio": 68.6, "InOctets": 120034,
      "OutOctets": 98001, "Octets": 218035}),
    ("WindowsServer", "zwy", "h-7f3a-0002", "file-srv",
     {"grade": "2", "hostType": "物理机", "memo": "文件服务", "version": "2019", "deviceId": "SRV-0002",
      "serverVersion": "Windows Server 2019", "osType": "Windows", "serverName": "file-srv", "ip": "10.3.0.12",
      "hardwareVendors": "Dell", "purchasingBatches": "2022-06", "status": "1",
      "createtime": "2022-07-10 10:00:00", "updatetime": "2026-12-16 01:00:00"},
     {"OSCPU_CPU_Load": 8.0, "OSSwapInfo_UsedRatio": 11.0, "Capacity_HHour": 100, "OSMEM_UsedRatio": 45.0,
      "Storage_Total": 8192, "Storage_Used": 6100, "Storage_UsedRatio": 74.5, "InOctets": 50022,
      "OutOctets": 70410, "Octets": 120432}),
]
BTSO_NETS = [  # className, domain, uuid, name, properties, metrics, interfaces (id, name, metrics)
    ("Switch", "zwy", "n-9c1e-0001", "core-sw-1",
     {"grade": "1", "ip": "10.0.0.1", "manufacturer": "H3C", "deviceName": "S12508", "descr": "核心交换机",
      "deviceType": "switch", "systemOID": "1.3.6.1.4.1.25506.1.1"},
     {"CPU": 18.0, "MEM": 40.0, "UpTime": 8640000, "PingStatus": 1, "SNMPStatus": 1, "AvgRtt": 1.2},
     [("1", "GE1-0-1", [9100, 8800, 12.5, 11.0, 0, 1, 0, 2]),
      ("2", "GE1-0-2", [300, 500, 0.4, 0.6, 0, 0, 0, 0])]),
    ("Router", "zwy", "n-9c1e-0002", "edge-rt-1",
     {"grade": "2", "ip": "10.0.0.254", "manufacturer": "Huawei", "deviceName": "AR6280", "descr": "出口路由器",
      "deviceType": "router", "systemOID": "1.3.6.1.4.1.2011.2.224"},
     {"CPU": 9.5, "MEM": 35.5, "UpTime": 4320000, "PingStatus": 1, "SNMPStatus": 1, "AvgRtt": 3.4},
     [("7", "WAN0", [70000, 65000, 55.0, 52.0, 3, 2, 1, 0])]),
]
IF_METRICS = ["ifOutOctets", "ifInOctets", "ifOutPercent", "ifInPercent", "ifOutDiscards", "ifInDiscards",
              "ifOutErrors", "ifInErrors"]
ALARMS = [  # eventId, level, alarmStatus, confirmStatus, topMoCategory, topMoType, topMoPath, alarmTime,
    #         recoveryTime, confirmTime, alarmContext, recoveryContext
    ("90001", "2", "2", "0", "host", "LinuxServer", 'LinuxServer.domain="zwy",uuid="h-7f3a-0001"',
     "2026-12-16 07:30:00", "", "", "内存使用率 66% 超过阈值", ""),
    ("90002", "3", "3", "1", "network", "Switch", 'Switch.domain="zwy",uuid="n-9c1e-0001"',
     "2026-12-16 09:45:00", "", "2026-12-16 10:00:00", "端口GE1-0-1丢包", ""),
    ("90003", "1", "1", "1", "network", "Router", 'Router.domain="zwy",uuid="n-9c1e-0002"',
     "2026-12-15 18:00:00", "2026-12-15 18:20:00", "2026-12-15 18:05:00", "链路抖动", "链路恢复"),
    ("90004", "2", "2", "0", "host", "WindowsServer", 'WindowsServer.domain="zwy",uuid="h-7f3a-0002"',
     "2026-12-16 11:15:00", "", "", "磁盘使用率 74% 超过阈值", ""),
]
KEYSTONE_USERS = [  # user id, name, project id, project name
    ("u-01", "zhangwei", "p-01", "交通运输局"), ("u-02", "lina", "p-02", "卫生健康委"),
    ("u-03", "wangqiang", "p-01", "交通运输局"), ("u-04", "chenjing", "p-03", "大数据中心"),
]
IMC_CATEGORIES = [("0", "路由器"), ("1", "交换机"), ("2", "服务器"), ("3", "安全设备")]
HS_RECORDS = [  # name, id number, sample time, result
    ("张伟", "320281199001010011", "2022-04-12 08:30:00", "阴性"),
    ("李娜", "320281198805050022", "2022-04-15 14:10:00", "阴性"),
    ("王强", "320281197912120033", "2022-04-21 23:59:00", "阴性"),
    ("陈静", "320281199503030044", "2022-04-22 09:00:00", "阴性"),
    ("刘洋", "320281200107070055", "2022-04-10 10:00:00", "阴性"),
]


# ---------------------------------------------------------------- CAS (XML)
def x(tag, value):
    return "<%s>%s</%s>" % (tag, escape(str(value)), tag)


def rec(tag, fields):
    return "<%s>%s</%s>" % (tag, "".join(x(k, v) for k, v in fields), tag)


def lst(tag, items):
    return "<list>%s</list>" % "".join(rec(tag, f) for f in items)


def kv(pairs):
    return lst("item", [[("key", k), ("value", v)] for k, v in pairs])


def cluster_of(host):
    return next(c for c in CLUSTERS if c["id"] == host["cluster"])


def host_brief(h):
    return [("id", h["id"]), ("name", h["name"]), ("hostPoolId", cluster_of(h)["pool"]),
            ("clusterId", h["cluster"]), ("ip", h["ip"]), ("status", h["status"])]


def summary(hosts):
    vms = [v for v in VMS if any(v["host"] == h["id"] for h in hosts)]
    free = sum(s[3] for h in hosts for s in h["storages"])
    density = "%.2f" % (len(vms) / len(hosts)) if hosts else "0"
    return kv([("主机", len(hosts)), ("CPU总核数", sum(h["cpuSockets"] * h["cpuCores"] for h in hosts)),
               ("总内存", sum(h["memorySize"] for h in hosts)), ("本地总存储", sum(h["diskSize"] for h in hosts)),
               ("本地总可用存储", free), ("total", len(vms)), ("虚拟机密度", density)])


def find(items, key, value):
    return next((i for i in items if i[key] == value), None)


def cas(path, q):
    p = re.sub("/+", "/", path)
    if not p.startswith("/cas/casrs/"):
        return None
    p = p[len("/cas/casrs"):]
    m = re.fullmatch(r"/host/?", p)
    if m:
        return lst("host", [host_brief(h) for h in HOSTS])
    if p == "/cluster/hosts":
        hs = [h for h in HOSTS if "clusterId" not in q or h["cluster"] == q["clusterId"]]
        return lst("host", [host_brief(h) for h in hs])
    m = re.fullmatch(r"/host/summary/(\w+)", p)
    if m:
        h = find(HOSTS, "id", m.group(1))
        return h and kv([("diskRate", h["diskRate"]), ("系统运行时间", h["uptime"]), ("版本", h["version"])])
    m = re.fullmatch(r"/host/id/(\w+)(/storage|/monitor)?", p)
    if m:
        h = find(HOSTS, "id", m.group(1))
        if not h:
            return None
        if m.group(2) == "/storage":
            return lst("storagePool", [[("name", s[0]), ("type", s[1]), ("totalSize", s[2]), ("freeSize", s[3])]
                                       for s in h["storages"]])
        if m.group(2) == "/monitor":
            return "<host>%s%s%s</host>" % (x("cpuRate", h["cpuRate"]), x("memRate", h["memRate"]), "".join(
                rec("disk", [("device", d), ("usage", u)]) for d, u in h["disks"]))
        flat = [(k, h[k]) for k in ("id", "name", "ip", "model", "vendor", "cpuCount", "cpuModel", "cpuFrequence",
                                    "diskSize", "memorySize", "status", "cpuSockets", "cpuCores", "type")]
        return "<host>%s%s</host>" % ("".join(x(k, v) for k, v in flat), "".join(
            rec("pNIC", [("name", n), ("macAddr", mac)]) for n, mac in h["pnics"]))
    if p == "/host/pnic/traffic":
        samples = TRAFFIC.get(q.get("mac", ""))
        if samples is None:
            return None
        rx = "".join("<rxRate><trendRate>%s%s</trendRate></rxRate>" % (x("rate", s[0]), x("time", t))
                     for t, s in zip(TRAFFIC_TIMES, samples))
        tx = "".join("<txRate><trendRate>%s%s</trendRate></txRate>" % (x("rate", s[1]), x("time", t))
                     for t, s in zip(TRAFFIC_TIMES, samples))
        return "<pnicTraffic>%s%s</pnicTraffic>" % (rx, tx)
    if p == "/vm/vmList":
        return lst("domain", [[("id", v["id"]), ("name", v["name"]), ("status", v["status"])]
                              for v in VMS if v["host"] == q.get("hostId")])
    m = re.fullmatch(r"/vm/(detail/|network/|id/)?(\w+)(/monitor)?", p)
    if m:
        v = find(VMS, "id", m.group(2))
        if not v or (m.group(1) == "id/") != bool(m.group(3)):
            return None
        if m.group(1) == "detail/":
            return "<domain>%s%s%s</domain>" % (
                "".join(rec("disk", [("device", d), ("size", s), ("allocation", a)]) for d, s, a in v["disks"]),
                rec("cpu", [("cpuSockets", v["cpuSockets"]), ("cpuCores", v["cpuCores"])]),
                rec("memory", [("memoryUnit", "MB"), ("size", v["memory"])]))
        if m.group(1) == "network/":
            return lst("network", [[("mac", n[0]), ("inAvgBandwidth", n[1]), ("inPeakBandwidth", n[2]),
                                    ("outAvgBandwidth", n[3]), ("outPeakBandwidth", n[4])] for n in v["nics"]])
        if m.group(1) == "id/":
            if v["status"] != "running":  # a stopped VM has no monitor figures
                return "<domain/>"
            io = rec("disk", list(zip(("ioStat", "readReqest", "writeReqest", "readLatency", "writeLatency"),
                                      v["io"])))
            nets = "".join(rec("net", list(zip(("mac", "readFlow", "readPackets", "writeFlow", "writePackets"),
                                               (n[0],) + n[5:]))) for n in v["nics"])
            return "<domain>%s%s%s%s</domain>" % (x("cpuRate", v["cpuRate"]), x("memRate", v["memRate"]), io, nets)
        h = find(HOSTS, "id", v["host"])
        c = cluster_of(h)
        flat = [("id", v["id"]), ("hostId", h["id"]), ("clusterId", c["id"]), ("hostPoolId", c["pool"]),
                ("name", v["name"]), ("title", v["title"]), ("memory", v["memory"]), ("cpu", v["cpu"]),
                ("type", "0"), ("status", v["status"]), ("uuid", v["uuid"]), ("osBit", v["osBit"]),
                ("system", v["system"]), ("osVersion", v["osVersion"]), ("bootingDevice", "hd"),
                ("autoBooting", "1"), ("createDate", v["createDate"]), ("flag", "0"), ("deployed", "1"),
                ("auto", "1"), ("autoMigrate", "1"), ("hoststatus", h["status"]), ("hostHaEnable", "1"),
                ("antivirusEnable", "0"), ("uptime", "3天" if v["status"] == "running" else "0"),
                ("storage", sum(d[1] for d in v["disks"]))]
        return "<domain>%s%s</domain>" % ("".join(x(k, val) for k, val in flat),
                                          rec("network", [("mac", v["nics"][0][0]), ("mode", "veb")]))
    if p == "/storageAdapter/adapter/query":
        h = find(HOSTS, "id", q.get("id", ""))
        return h and lst("adapter", [list(zip(("name", "model", "type", "status", "wwn", "speed"), a))
                                     for a in h["adapters"]])
    if p == "/warnManage/warnManageList":
        off, lim = int(q.get("offset", 0)), int(q.get("limit", 20))
        ws = sorted(WARNS, key=lambda w: w[1], reverse=True)[off:off + lim]
        return lst("warnManage", [list(zip(("id", "eventTime", "state", "eventLevel", "eventType", "eventName"), w))
                                  for w in ws])
    if p == "/hostpool/all":
        return lst("hostPool", [[("id", hp["id"]), ("name", hp["name"])] for hp in POOLS])
    m = re.fullmatch(r"/hostpool/(\w+)/allChildNode", p)
    if m:
        return lst("cluster", [[("id", c["id"]), ("name", c["name"])] for c in CLUSTERS if c["pool"] == m.group(1)])
    m = re.fullmatch(r"/(hostpool|cluster)/summary/(\w+)", p)
    if m:
        key = "pool" if m.group(1) == "hostpool" else "id"
        hosts = [h for h in HOSTS if cluster_of(h)[key] == m.group(2)]
        known = find(POOLS if key == "pool" else CLUSTERS, "id", m.group(2))
        return known and summary(hosts)
    m = re.fullmatch(r"/cluster/(\w+)", p)
    if m:
        c = find(CLUSTERS, "id", m.group(1))
        return c and "<cluster>%s%s%s</cluster>" % (x("id", c["id"]), x("name", c["name"]),
                                                     x("description", c["description"]))
    return None


# ---------------------------------------------------------------- BTSO (JSON)
def prop(name, value):
    return {"name": name, "value": {"value": value}}


def mo(class_name, domain, uuid, name, props):
    ps = [prop("domain", domain)]
    for k, v in props.items():
        ps.append(prop(k, {"dateString": v} if k in ("createtime", "updatetime") else v))
    return {"className": class_name, "qualifiers": [prop("name", name), prop("uuid", uuid)], "properties": ps}


def mo_path(text):
    m = re.fullmatch(r'(\w+)\.domain="([^"]*)",uuid="([^"]*)"', text)
    return m and m.groups()


def metric_of(class_name, domain, uuid, name):
    for item in BTSO_HOSTS + BTSO_NETS:
        if item[:3] == (class_name, domain, uuid):
            return item[5].get(name)
    return None


def object_path(moPath, name):
    return 'Metrics.moPath="%s",name="%s"' % (moPath.replace("\\", "\\\\").replace('"', '\\"'), name)


def where_filter(where):
    """alarmStatus=2 or alarmStatus=3 style conditions: field=value alternatives joined by 'or'."""
    conds = [c.strip().strip("()").split("=", 1) for c in re.split(r"\s+or\s+", where.strip().strip("()"))]
    return lambda row: any(str(row.get(f.strip())) == v.strip().strip("'") for f, v in conds)


ALARM_FIELDS = ["eventId", "level", "alarmStatus", "confirmStatus", "topMoCategory", "topMoType", "topMoPath",
                "alarmTime", "recoveryTime", "confirmTime", "alarmContext", "recoveryContext"]


def btso_get(path, q):
    if path == "/query/mo/host":
        return [mo(*h[:5]) for h in BTSO_HOSTS][:int(q.get("limit", 100))]
    if path == "/query/mo/network":
        return [mo(*n[:5]) for n in BTSO_NETS][:int(q.get("limit", 100))]
    if path == "/query/mo/AlarmEvent":
        rows = [dict(zip(ALARM_FIELDS, a)) for a in ALARMS]
        if "where" in q:
            rows = [r for r in rows if where_filter(q["where"])(r)]
        if "order" in q:
            field, _, direction = q["order"].partition(" ")
            rows.sort(key=lambda r: r.get(field, ""), reverse=direction.strip().lower() == "desc")
        return [{"className": "AlarmEvent", "qualifiers": [prop("eventId", r["eventId"])],
                 "properties": [prop(k, r[k]) for k in ALARM_FIELDS]} for r in rows]
    if path == "/query/mo/NetworkDeviceInterfaceScalar":
        keep = where_filter(q.get("where", "uuid=''"))
        out = []
        for n in BTSO_NETS:
            if keep({"uuid": n[2]}):
                for if_id, if_name, _ in n[6]:
                    out.append({"className": "NetworkDeviceInterfaceScalar",
                                "qualifiers": [prop("id", if_id), prop("name", if_name), prop("uuid", n[2])],
                                "properties": [prop("domain", n[1])]})
        return out
    m = re.fullmatch(r'/metrics/Metrics\.moPath="NetworkDeviceInterfaceScalar\.id="([^"]*)",name="([^"]*)",'
                     r'uuid="([^"]*)"",name="([^"]*)"', path)
    if m:
        if_id, if_name, uuid, metric = m.groups()
        for n in BTSO_NETS:
            for i_id, i_name, values in n[6]:
                if n[2] == uuid and (i_id, i_name) == (if_id, if_name) and metric in IF_METRICS:
                    return {"value": {"value": values[IF_METRICS.index(metric)]}}
        return None
    if path == "/plat/res/device":
        return [{"uuid": n[2], "name": n[3], "ip": n[4]["ip"], "type": n[0]} for n in BTSO_NETS]
    return None


def btso_batch(body):
    out = []
    for metrics in json.loads(body):
        props = {p["name"]: p["value"]["value"] for p in metrics.get("properties", [])}
        key = mo_path(props.get("moPath", ""))
        name = props.get("name", "")
        value = metric_of(*key, name) if key else None
        out.append({"metrics": object_path(props.get("moPath", ""), name), "value": {"value": value}})
    return out


# ---------------------------------------------------------------- handler
class Handler(BaseHTTPRequestHandler):
    role = None
    opts = None

    def log_message(self, fmt, *args):
        pass

    def reply(self, code, body, ctype, extra=None):
        data = body.encode("utf-8") if isinstance(body, str) else body
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        for k, v in (extra or {}).items():
            self.send_header(k, v)
        self.end_headers()
        self.wfile.write(data)

    def authorized(self, user, realm):
        want = "Basic " + base64.b64encode(("%s:%s" % (user, self.opts.password)).encode("utf-8")).decode()
        if self.headers.get("Authorization") == want:
            return True
        self.reply(401, "Unauthorized", "text/plain", {"WWW-Authenticate": 'Basic realm="%s"' % realm})
        return False

    def parts(self):
        raw_path, _, raw_q = self.path.partition("?")
        q = {k: v[0] for k, v in urllib.parse.parse_qs(raw_q, keep_blank_values=True).items()}
        return urllib.parse.unquote(raw_path), q

    def do_GET(self):
        path, q = self.parts()
        role, opts = self.role, self.opts
        if role == "cas":
            if self.authorized(opts.user, VMC_REALM):
                body = cas(path, q)
                if body is None:
                    self.reply(404, "<error>not found</error>", "application/xml")
                else:
                    self.reply(200, '<?xml version="1.0" encoding="UTF-8"?>' + body, "application/xml;charset=UTF-8")
        elif role == "btso":
            if self.authorized(opts.user, VMC_REALM):
                self.json(btso_get(re.sub("/+", "/", path), q))
        elif role == "cloudos" and path == "/keystone/users":
            self.json({"users": [{"id": u, "name": n, "enabled": True, "project": {"id": pid, "name": pn}}
                                 for u, n, pid, pn in KEYSTONE_USERS]})
        elif role == "imc" and path == "/imcrs/plat/res/category":
            if self.authorized("admin", IMC_REALM):
                start, size = int(q.get("start", 0)), int(q.get("size", 10))
                cats = sorted(IMC_CATEGORIES, reverse=q.get("desc") == "true")[start:start + size]
                self.reply(200, lst("deviceCategory", [[("id", i), ("name", n)] for i, n in cats]),
                           "application/xml;charset=UTF-8")
        elif role == "hs" and path == "/data/hs":
            if self.headers.get("Authorization") != opts.token:
                self.reply(401, "Unauthorized", "text/plain")
                return
            try:
                beg, end = int(q["startTime"]), int(q["endTIme"])
            except (KeyError, ValueError):
                self.reply(400, "startTime/endTIme required", "text/plain")
                return
            lines = ["姓名\t证件号码\t采样时间\t检测结果"]
            for r in HS_RECORDS:
                t = int(datetime.datetime.strptime(r[2], "%Y-%m-%d %H:%M:%S").timestamp() * 1000)
                if beg <= t <= end:
                    lines.append("\t".join(r))
            self.reply(200, "\n".join(lines) + "\n", "application/vnd.ms-excel;charset=UTF-8")
        else:
            self.reply(404, "not found", "text/plain")

    def json(self, data):
        if data is None:
            self.reply(404, json.dumps({"error": "not found"}), "application/json")
        else:
            self.reply(200, json.dumps(data, ensure_ascii=False), "application/json;charset=UTF-8")

    def do_POST(self):
        path, q = self.parts()
        body = self.rfile.read(int(self.headers.get("Content-Length", 0) or 0)).decode("utf-8")
        if self.role == "btso" and re.sub("/+", "/", path) == "/batch/metrics":
            if self.authorized(self.opts.user, VMC_REALM):
                try:
                    self.json(btso_batch(body))
                except (ValueError, KeyError, TypeError, AttributeError):
                    self.reply(400, json.dumps({"error": "bad metrics body"}), "application/json")
        elif self.role == "cloudos" and path == "/v2/tokens":
            try:
                identity = json.loads(body)["identity"]
                user = identity["user"]
                user = json.loads(user) if isinstance(user, str) else user
                ok = identity["method"] == "password" and (user["name"], user["password"]) == (
                    self.opts.user, self.opts.password)
            except (ValueError, KeyError, TypeError):
                ok = False
            if ok:
                self.json({"access": {"token": {"id": base64.b16encode(user["name"].encode()).decode().lower(),
                                                "expires": "2099-12-31T00:00:00Z"}}})
            else:
                self.reply(401, json.dumps({"error": "invalid credentials"}), "application/json")
        else:
            self.reply(404, "not found", "text/plain")


def main():
    ap = argparse.ArgumentParser()
    for role in ("cas", "btso", "cloudos", "imc", "hs"):
        ap.add_argument("--" + role, type=int)
    ap.add_argument("--user", default="svc_user")
    ap.add_argument("--password", default="<password>")
    ap.add_argument("--token", default="authorization")
    opts = ap.parse_args()
    servers = []
    for role in ("cas", "btso", "cloudos", "imc", "hs"):
        port = getattr(opts, role)
        if port:
            handler = type(role + "Handler", (Handler,), {"role": role, "opts": opts})
            servers.append(ThreadingHTTPServer(("127.0.0.1", port), handler))
    if not servers:
        ap.error("give at least one port")
    for s in servers[1:]:
        threading.Thread(target=s.serve_forever, daemon=True).start()
    servers[0].serve_forever()


if __name__ == "__main__":
    sys.exit(main())
