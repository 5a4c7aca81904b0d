#!/usr/bin/env python3
"""Stand-in for the maker's server, on loopback: prints each report it receives (GET /report?...)
and answers the version check (GET /version) with the version code and download address given
when it starts.  Usage: python3 stubs/server.py PORT VERSION_CODE DOWNLOAD_ADDRESS"""
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qsl, urlsplit

port, version, address = int(sys.argv[1]), sys.argv[2], sys.argv[3]


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        if url.path == "/version":
            body = f"{version}\n{address}\n"
        elif url.path == "/report":
            fields = dict(parse_qsl(url.query, keep_blank_values=True))
            print("report " + " ".join(f"{k}={v}" for k, v in fields.items()), flush=True)
            body = "ok\n"
        else:
            self.send_error(404)
            return
        self.send_response(200)
        self.end_headers()
        self.wfile.write(body.encode())

    def log_message(self, *args):
        pass


print(f"stand-in server on 127.0.0.1:{port}, version {version} at {address}", flush=True)
HTTPServer(("127.0.0.1", port), Handler).serve_forever()
