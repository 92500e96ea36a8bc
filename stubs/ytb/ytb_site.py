#!/usr/bin/env python3
"""Stand-in for the online statistics reporting site that cn.com.welraro.autoRobert drives.

Not the real site: a small local web server with the pages, frames, ids, tables, dialogs, alerts and
download links the robot looks for. It holds a few accounts, tasks (over two pages of the task list),
reports and export templates; it checks the login, keeps the current task per session, records the
export jobs submitted from the template window and serves each job's file from the job list (newest
first; the 未查看 button hides the jobs already downloaded).

Usage: python3 ytb_site.py PORT
"""
import html
import json
import secrets
import sys
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

ACCOUNTS = {"unit_a": "pass_a", "unit_b": "pass_b", "demo_user": "YOUR_PASSWORD"}  # demo_user: ytbdemo's account
TASKS = [  # name, year, reports of the task
    ("2022年企业一套表统计(年报)调查制度", "2022", ["A101"]),
    ("2021年企业一套表统计(定报)调查制度", "2021", ["205-1"]),
    ("2022年劳动工资统计调查制度", "2022", ["B204-1"]),
    ("2022年企业一套表统计(定报)调查制度", "2022", ["205-1", "B204-1"]),
]
PAGE_SIZE = 2
TEMPLATES = {  # report -> [(template name, creator)]
    "A101": [("PA101", "江阴工业")],
    "205-1": [("P205-1-old", "江阴工业"), ("P205-1", "江阴工业"), ("P205-1", "其他单位")],
    "B204-1": [("B204-1", "江阴工业")],
}
PERIODS = ["%02dMM" % m for m in range(1, 13)] + ["%02dSS" % s for s in range(1, 5)] + ["01HY", "02HY"]
SESSIONS = {}  # session id -> {"user", "task"}
JOBS = []  # {"id", "user", "name", "tab", "period", "reg", "seen"}


def page(body, title="统计联网直报"):
    return ("<!DOCTYPE html><html><head><meta charset='utf-8'><title>%s</title></head><body>%s</body></html>"
            % (title, body)).encode("utf-8")


LOGIN = """<form method="post" action="/yyaq/login.do">%s
<input id="yhid" name="yhid"> <input id="yhmm" name="yhmm" type="password">
<a id="Image17" href="#" onclick="document.forms[0].submit();return false;">登录</a></form>"""

TREE = """<table id="mmAA"><tbody><tr><td onclick="document.getElementById('mmAAA').style.display=''">任务管理</td></tr></tbody></table>
<a id="mmAAA" style="display:none" href="/yyaq/tasks.do?page=1" target="main">任务切换</a>
<table id="mmAO"><tbody><tr><td onclick="document.getElementById('mmAOA').style.display=''">外部格式数据</td></tr></tbody></table>
<a id="mmAOA" style="display:none" href="#" onclick="window.open('/yyaq/templates.do');return false;">外部格式模板</a>"""

IMG = "style='display:inline-block;width:20px;height:16px;border:1px solid #999'"


class Handler(BaseHTTPRequestHandler):

    def session(self):
        for part in self.headers.get("Cookie", "").split(";"):
            name, _, value = part.strip().partition("=")
            if name == "ytbsid" and value in SESSIONS:
                return SESSIONS[value]
        return None

    def send(self, body, code=200, headers=()):
        self.send_response(code)
        self.send_header("Content-Type", "text/html;charset=utf-8")
        for name, value in headers:
            self.send_header(name, value)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def redirect(self, location, headers=()):
        self.send(b"", 302, [("Location", location)] + list(headers))

    def do_GET(self):
        url = urllib.parse.urlparse(self.path)
        query = dict(urllib.parse.parse_qsl(url.query))
        if url.path == "/yyaq/login.do":
            return self.send(page(LOGIN % ""))
        sess = self.session()
        if sess is None:
            return self.redirect("/yyaq/login.do")
        if url.path == "/yyaq/main.do":
            return self.send(("<!DOCTYPE html><html><head><meta charset='utf-8'><title>统计联网直报</title></head>"
                              "<frameset rows='60,*'><frame name='header' src='/yyaq/header.do'>"
                              "<frameset cols='220,*'><frame name='tree' src='/yyaq/tree.do'>"
                              "<frame name='main' src='about:blank'></frameset></frameset></html>").encode("utf-8"))
        if url.path == "/yyaq/header.do":
            return self.send(page("<span id='myMessageSpan' onclick=\"window.open('/yyaq/jobs.do')\">我的作业</span> "
                                  + html.escape(sess["user"])))
        if url.path == "/yyaq/tree.do":
            return self.send(page(TREE))
        if url.path == "/yyaq/tasks.do":
            return self.send(self.tasks(sess, int(query.get("page", "1"))))
        if url.path == "/yyaq/switch.do":
            sess["task"] = int(query["id"])
            return self.redirect("/yyaq/tasks.do?page=" + query.get("page", "1"))
        if url.path == "/yyaq/templates.do":
            return self.send(self.templates(sess))
        if url.path == "/yyaq/jobs.do":
            return self.send(self.jobs(sess))
        if url.path == "/yyaq/download.do":
            for job in JOBS:
                if str(job["id"]) == query.get("id") and job["user"] == sess["user"]:
                    job["seen"] = True
                    data = ("模板,表号,报告期,包含法人机构\n%s,%s,%s,%s\n"
                            % (job["name"], job["tab"], job["period"], job["reg"])).encode("utf-8")
                    name = "%s_%s.csv" % (job["name"], job["period"])
                    self.send_response(200)
                    self.send_header("Content-Type", "application/octet-stream")
                    self.send_header("Content-Disposition", "attachment; filename*=UTF-8''" + urllib.parse.quote(name))
                    self.send_header("Content-Length", str(len(data)))
                    self.end_headers()
                    return self.wfile.write(data)
        self.send(page("未找到"), 404)

    def do_POST(self):
        length = int(self.headers.get("Content-Length", "0"))
        form = dict(urllib.parse.parse_qsl(self.rfile.read(length).decode("utf-8")))
        url = urllib.parse.urlparse(self.path)
        if url.path == "/yyaq/login.do":
            user = form.get("yhid", "")
            if user in ACCOUNTS and ACCOUNTS[user] == form.get("yhmm"):
                sid = secrets.token_hex(8)
                SESSIONS[sid] = {"user": user, "task": 0}
                return self.redirect("/yyaq/main.do", [("Set-Cookie", "ytbsid=%s; Path=/" % sid)])
            return self.send(page(LOGIN % "<p class='err'>用户名或密码错误</p>"))
        sess = self.session()
        if sess is None:
            return self.send(page("未登录"), 403)
        if url.path == "/yyaq/export.do":
            reports = TASKS[sess["task"]][2]
            if form.get("tab") not in reports or form.get("period", "").split("/")[-1] not in PERIODS + [""]:
                return self.send("参数错误".encode("utf-8"), 400)
            JOBS.append({"id": len(JOBS) + 1, "user": sess["user"], "name": form.get("name"), "tab": form["tab"],
                         "period": form["period"].replace("/", ""), "reg": form.get("reg", "0")})
            return self.send("导出作业已提交".encode("utf-8"))
        self.send(page("未找到"), 404)

    def tasks(self, sess, number):
        pages = (len(TASKS) + PAGE_SIZE - 1) // PAGE_SIZE
        number = min(max(number, 1), pages)
        rows = []
        for i in range((number - 1) * PAGE_SIZE, min(number * PAGE_SIZE, len(TASKS))):
            name, year, _ = TASKS[i]
            if i == sess["task"]:
                style, click = "color: red", "return false;"
            else:
                style = "color: black"
                click = "if(confirm('确定切换任务?')){location='/yyaq/switch.do?id=%d&page=%d';}return false;" % (i, number)
            rows.append("<tr style='%s'><td>%s</td><td>定报</td><td>国家统计局</td><td>%s</td>"
                        "<td><a href='#' onclick=\"%s\">切换</a></td></tr>" % (style, html.escape(name), year, click))
        nav = "location='/yyaq/tasks.do?page=%d'"
        return page("<form name='missionSwitchForm'><table><tr><td>任务切换</td></tr></table>"
                    "<table id='one'><tbody>%s</tbody></table>"
                    "<table><tbody><tr><td>共%d页</td></tr><tr><td>第</td><td><input id='displaygoto' value='%d'>页</td>"
                    "<td><img alt='上一页' %s onclick=\"%s\"><img alt='下一页' %s onclick=\"%s\"></td></tr></tbody></table>"
                    "</form>" % ("".join(rows), pages, number, IMG, nav % max(number - 1, 1), IMG, nav % min(number + 1, pages)))

    def templates(self, sess):
        reports = TASKS[sess["task"]][2]
        data = {tab: TEMPLATES[tab] for tab in reports}
        links = " ".join("<a id='%s' href='#' onclick=\"pick('%s');return false;\">%s</a>" % (t, t, t) for t in reports)
        years = "".join("<option value='%d'>%d</option>" % (y, y) for y in range(2020, 2027))
        periods = "".join("<option value='%s'>%s</option>" % (p, p) for p in PERIODS)
        script = """<script>
var data = %s, current = null;
function pick(tab) {
  document.getElementById('reportNameSpan').textContent = tab;
  var rows = '';
  data[tab].forEach(function (t, i) {
    rows += '<tr><td>' + (i + 1) + '</td><td>' + t[0] + '</td><td>' + tab + '</td><td>2022-09-01</td><td>' + t[1]
      + '</td><td><input type="checkbox" name="gljg"> <img title="导出数据" %s onclick="ask(' + i + ')"></td></tr>';
  });
  document.querySelector('#mblbTable tbody').innerHTML = rows;
}
function ask(i) { current = i; document.getElementById('dlg').style.display = ''; }
function send() {
  var tab = document.getElementById('reportNameSpan').textContent, freq = document.getElementById('freq').value;
  var row = document.querySelectorAll('#mblbTable tbody tr')[current];
  var body = 'tab=' + encodeURIComponent(tab) + '&name=' + encodeURIComponent(data[tab][current][0])
    + '&period=' + document.getElementById('currentYear').value + '/' + (freq == 'YY' ? '' : document.getElementById('repeName').value)
    + '&reg=' + (row.querySelector('[name=gljg]').checked ? '1' : '0');
  var xhr = new XMLHttpRequest();
  xhr.open('POST', '/yyaq/export.do', false);
  xhr.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
  xhr.send(body);
  document.getElementById('dlg').style.display = 'none';
  alert(xhr.responseText);
}
</script>""" % (json.dumps(data, ensure_ascii=False), IMG.replace("'", "\\'"))
        return page(script + "<div>%s</div><p>报表：<span id='reportNameSpan'></span></p>"
                    "<select id='freq'><option value='YY'>年报</option><option value='MM'>定报</option></select>"
                    "<select id='currentYear'>%s</select><select id='repeName'>%s</select>"
                    "<table id='mblbTable'><thead><tr><th>序号</th><th>模板名称</th><th>表号</th><th>创建时间</th>"
                    "<th>创建人</th><th>操作</th></tr></thead><tbody></tbody></table>"
                    "<div id='dlg' class='ui-dialog-buttonpane' style='display:none'>"
                    "<span onclick='send()'>确认</span> <span onclick=\"this.parentNode.style.display='none'\">取消</span></div>"
                    % (links, years, periods), "外部格式模板")

    def jobs(self, sess):
        rows = "".join("<tr%s><td>%d</td><td>%s</td><td>%s</td><td>%s</td><td>完成</td>"
                       "<td><a href='/yyaq/download.do?id=%d'>下载</a></td></tr>"
                       % (" class='seen'" if j.get("seen") else "", j["id"], html.escape(j["name"]), j["tab"], j["period"], j["id"])
                       for j in reversed(JOBS) if j["user"] == sess["user"])  # newest first
        return page("<button id='wcks' onclick=\"document.querySelectorAll('#table_1 tr.seen').forEach("
                    "function (r) { r.remove(); })\">未查看</button> <a id='button_wbgs' href='#' "
                    "onclick=\"document.getElementById('wbgs').style.display='';return false;\">外部格式数据</a>"
                    "<div id='wbgs' style='display:none'><table id='table_1'><tbody>%s</tbody></table></div>" % rows, "我的作业")

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
