#!/usr/bin/env python3
# Stand-in for the real services the DDNS Updater app calls, written for local runs and tests only:
#  - "what is my IP" APIs: api.ipify.org, api6.ipify.org, ipinfo.io, v6.ipinfo.io, ddns.oray.com,
#    myip.ipip.net, 4.ident.me, 6.ident.me (echo the caller's address);
#  - DNS-over-HTTPS JSON resolvers: cloudflare-dns.com, dns.google, doh.pub, dns.nextdns.io;
#  - dynamic-DNS update APIs: DuckDNS, nsupdate.info, OpenDNS, No-IP, Hurricane Electric (dyndns2)
#    and the Cloudflare API v4 (dns_records list / update).
# One HTTPS server on loopback (127.0.0.1:443 and [::1]:443); the DNS records live in memory,
# seeded from seed.json, and every accepted update changes what the DoH resolvers answer.
import base64
import ipaddress
import json
import os
import re
import socket
import ssl
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
PORT = 443
LOCK = threading.Lock()


def norm(name):
    return (name or "").strip().rstrip(".").lower()


def now():
    return time.strftime("%Y-%m-%dT%H:%M:%S.000000Z", time.gmtime())


def address(text):
    """The address in canonical form and its record type ("A"/"AAAA"), or (None, None)."""
    try:
        ip = ipaddress.ip_address((text or "").strip())
    except ValueError:
        return None, None
    return str(ip), "AAAA" if ip.version == 6 else "A"


SEED = json.load(open(os.path.join(HERE, "seed.json"), encoding="utf-8"))
# The record store: dicts {name, type, data, ttl}; Cloudflare records also carry id, zone, proxied,
# comment, tags, created_on, modified_on.
RECORDS = []
for r in SEED["records"]:
    RECORDS.append(dict(r, name=norm(r["name"]), type=r["type"].upper(), ttl=r.get("ttl", 300),
                        created_on=now(), modified_on=now()))

ECHO = {("api.ipify.org", "/"), ("ipinfo.io", "/ip"), ("ddns.oray.com", "/checkip"), ("myip.ipip.net", "/"),
        ("4.ident.me", "/"), ("api6.ipify.org", "/"), ("v6.ipinfo.io", "/ip"), ("6.ident.me", "/")}
DOH = {("cloudflare-dns.com", "/dns-query"), ("dns.google", "/resolve"), ("doh.pub", "/dns-query"),
       ("dns.nextdns.io", "/dns-query")}
TYPES = {"A": 1, "NS": 2, "CNAME": 5, "MX": 15, "TXT": 16, "AAAA": 28}
TYPE_NAMES = {v: k for k, v in TYPES.items()}


def set_address(name, rtype, ip):
    """Points name's rtype record at ip; True when that changed the store."""
    with LOCK:
        recs = [r for r in RECORDS if r["name"] == name and r["type"] == rtype]
        if len(recs) == 1 and recs[0]["data"] == ip:
            return False
        for r in recs[1:]:
            RECORDS.remove(r)
        if recs:
            recs[0].update(data=ip, modified_on=now())
        else:
            RECORDS.append(dict(name=name, type=rtype, data=ip, ttl=60, created_on=now(), modified_on=now()))
        return True


def doh(q):
    name, t = norm(q.get("name")), (q.get("type") or "A").strip().upper()
    code = int(t) if t.isdigit() else TYPES.get(t)
    if not name or code is None:
        return 400, {"Status": 1, "Comment": "invalid name or type"}
    with LOCK:
        known = [dict(r) for r in RECORDS if r["name"] == name]
    answer = [{"name": name + ".", "type": code, "TTL": 300 if r["ttl"] == 1 else r["ttl"],
               "data": '"%s"' % r["data"].replace('"', '\\"') if code == 16 else r["data"]}
              for r in known if r["type"] == TYPE_NAMES.get(code)]
    body = {"Status": 0 if known else 3, "TC": False, "RD": True, "RA": True, "AD": False, "CD": False,
            "Question": [{"name": name + ".", "type": code}]}
    if answer:
        body["Answer"] = answer
    return 200, body


def cf_view(r, zone):
    return {"id": r["id"], "zone_id": zone["id"], "zone_name": zone["name"], "name": r["name"],
            "type": r["type"], "content": r["data"], "proxiable": r["type"] in ("A", "AAAA"),
            "proxied": bool(r.get("proxied", False)), "ttl": r["ttl"], "settings": {}, "meta": {},
            "comment": r.get("comment") or "", "tags": r.get("tags") or [],
            "created_on": r["created_on"], "modified_on": r["modified_on"]}


def cf_ok(result, **extra):
    return 200, dict({"success": True, "errors": [], "messages": [], "result": result}, **extra)


def cf_err(status, code, message):
    return status, {"success": False, "errors": [{"code": code, "message": message}], "messages": [], "result": None}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "ddns-stub/1.0"

    def reply(self, status, body, ctype=None, headers=()):
        if not isinstance(body, str):
            body, ctype = json.dumps(body), ctype or "application/json"
        data = body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", ctype or "text/plain; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        for k, v in headers:
            self.send_header(k, v)
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(data)

    def route(self):
        host = re.sub(r":\d+$", "", self.headers.get("Host", "")).lower()
        url = urlsplit(self.path)
        path = url.path or "/"
        q = {k: v[-1] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        caller = self.client_address[0]
        self.body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        if (host, path) in ECHO and self.command in ("GET", "HEAD"):
            return self.reply(200, caller)
        if (host, path) in DOH and self.command == "GET":
            status, body = doh(q)
            return self.reply(status, body, "application/json; charset=UTF-8" if host == "dns.google"
                              else "application/dns-json")
        if host == "www.duckdns.org" and path == "/update" and self.command == "GET":
            return self.reply(200, self.duckdns(q, caller))
        if path == "/nic/update" and self.command == "GET":
            for provider in SEED["dyndns2"].values():
                if host in provider["hosts"]:
                    return self.dyndns2(provider, q, caller)
        if host == "api.cloudflare.com" and path.startswith("/client/v4/"):
            return self.reply(*self.cloudflare(path, q))
        self.reply(404, "not found\n")

    do_GET = do_HEAD = do_PUT = do_PATCH = do_POST = do_DELETE = route

    def duckdns(self, q, caller):
        cfg = SEED["duckdns"]
        names = [norm(d) for d in q.get("domains", "").split(",") if d.strip()]
        names = [d if d.endswith(".duckdns.org") else d + ".duckdns.org" for d in names]
        allowed = {norm(d) for d in cfg["domains"]}
        if not names or q.get("token") != cfg["token"] or not set(names) <= allowed:
            return "KO"
        ip, ip_type = address(q.get("ip") or caller)  # no ip given: DuckDNS takes the caller's address
        ipv6, ipv6_type = address(q.get("ipv6")) if q.get("ipv6") else (None, "AAAA")
        if ip is None or ipv6_type != "AAAA":
            return "KO"
        for name in names:
            set_address(name, ip_type, ip)
            if ipv6:
                set_address(name, "AAAA", ipv6)
            if "txt" in q:
                set_address(name, "TXT", q["txt"])
        return "OK"

    def dyndns2(self, provider, q, caller):
        auth = self.headers.get("Authorization", "")
        if not auth.startswith("Basic "):
            return self.reply(401, "badauth", headers=[("WWW-Authenticate", 'Basic realm="DDNS"')])
        try:
            user, _, password = base64.b64decode(auth[6:].strip()).decode("utf-8").partition(":")
        except (ValueError, UnicodeDecodeError):
            user, password = None, None
        account = next((u for u in provider["users"] if u["username"] == user and u["password"] == password), None)
        if account is None:
            return self.reply(200, "badauth")
        names = [norm(n) for n in q.get("hostname", "").split(",") if n.strip()]
        if not names:
            return self.reply(200, "notfqdn")
        # dyndns2: a missing or malformed myip is ignored and the caller's address used instead.
        ip, rtype = address(q.get("myip"))
        if ip is None:
            ip, rtype = address(caller)
        owned = {norm(n) for n in account["hostnames"]}
        lines = []
        for name in names:
            if name not in owned:
                lines.append("nohost")
            else:
                lines.append(("good " if set_address(name, rtype, ip) else "nochg ") + ip)
        self.reply(200, "\n".join(lines))

    def cloudflare(self, path, q):
        cf = SEED["cloudflare"]
        if self.headers.get("Authorization", "") != "Bearer " + cf["token"]:
            return cf_err(403, 10000, "Authentication error")
        parts = path.strip("/").split("/")  # client v4 zones {zone} dns_records [{id}]
        if len(parts) not in (5, 6) or parts[2] != "zones" or parts[4] != "dns_records":
            return cf_err(404, 7000, "No route for that URI")
        zone = next((z for z in cf["zones"] if z["id"] == parts[3]), None)
        if zone is None:
            return cf_err(404, 7003, "Could not route to %s, perhaps your object identifier is invalid?" % path)
        if len(parts) == 5:
            if self.command != "GET":
                return cf_err(405, 10000, "Method not allowed")
            with LOCK:
                found = [cf_view(r, zone) for r in RECORDS if r.get("zone") == zone["id"]
                         and (not q.get("name") or r["name"] == norm(q["name"]))
                         and (not q.get("type") or r["type"] == q["type"].upper())]
            n = len(found)
            return cf_ok(found, result_info={"page": 1, "per_page": 100, "count": n, "total_count": n,
                                             "total_pages": 1})
        with LOCK:
            rec = next((r for r in RECORDS if r.get("zone") == zone["id"] and r.get("id") == parts[5]), None)
        if rec is None:
            return cf_err(404, 81044, "Record does not exist.")
        if self.command == "GET":
            return cf_ok(cf_view(rec, zone))
        if self.command not in ("PUT", "PATCH"):
            return cf_err(405, 10000, "Method not allowed")
        try:
            body = json.loads(self.body or b"{}")
            assert isinstance(body, dict)
        except (ValueError, AssertionError):
            return cf_err(400, 9207, "Request body is invalid.")
        new = cf_view(rec, zone)
        if self.command == "PUT":  # PUT overwrites the record; omitted optional fields get defaults
            if not all(body.get(k) for k in ("content", "name", "type")):
                return cf_err(400, 9000, "DNS name, type and content are required.")
            new.update(proxied=False, ttl=1, comment="", tags=[])
        new.update({k: body[k] for k in ("content", "name", "type", "proxied", "ttl", "comment", "tags")
                    if k in body})
        rtype, name = str(new["type"]).upper(), norm(new["name"])
        name = zone["name"] if name in ("@", "") else name
        if name != zone["name"] and not name.endswith("." + zone["name"]):
            name += "." + zone["name"]
        content = str(new["content"])
        if rtype in ("A", "AAAA"):
            content, family = address(content)
            if family != rtype:
                return cf_err(400, 9005 if rtype == "A" else 9006, "Content for %s record must be a valid IPv%s "
                              "address." % (rtype, 4 if rtype == "A" else 6))
        if not isinstance(new["ttl"], int) or not (new["ttl"] == 1 or 60 <= new["ttl"] <= 86400):
            return cf_err(400, 9021, "Invalid TTL. Must be between 60 and 86400 seconds, or 1 for Automatic.")
        with LOCK:
            rec.update(name=name, type=rtype, data=content, ttl=new["ttl"], proxied=bool(new["proxied"]),
                       comment=new["comment"] or "", tags=list(new["tags"] or []), modified_on=now())
            return cf_ok(cf_view(rec, zone))

    def log_message(self, fmt, *args):
        sys.stderr.write("%s %s %s %s\n" % (time.strftime("%H:%M:%S"), self.client_address[0],
                                            self.headers.get("Host", "-") if hasattr(self, "headers") else "-",
                                            fmt % args))


class Server(ThreadingHTTPServer):
    daemon_threads = True
    request_queue_size = 64

    def handle_error(self, request, client_address):
        sys.stderr.write("%s: %s\n" % (client_address[0], sys.exc_info()[1]))


def serve(family, host, context):
    cls = type("Server", (Server,), {"address_family": family})
    server = cls((host, PORT), Handler)
    # The TLS handshake runs on the first read, in the request's own thread.
    server.socket = context.wrap_socket(server.socket, server_side=True, do_handshake_on_connect=False)
    threading.Thread(target=server.serve_forever, daemon=True).start()
    sys.stderr.write("stub server listening on %s port %d\n" % (host, PORT))


if __name__ == "__main__":
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(os.path.join(HERE, "server.pem"), os.path.join(HERE, "server.key"))
    ctx.set_alpn_protocols(["http/1.1"])
    serve(socket.AF_INET, "127.0.0.1", ctx)
    try:
        serve(socket.AF_INET6, "::1", ctx)
    except OSError as e:
        sys.stderr.write("no IPv6 loopback (%s); IPv6-only names will not answer\n" % e)
    sys.stderr.flush()
    threading.Event().wait()
