#!/usr/bin/env python3
"""Stand-in for the web static-map image server that the map window's web background asks for
tiles (see GTileURIFactory). It runs on this machine only and draws each image from its request:
the latitude and longitude lines that fall into the asked area at the asked zoom, on a colour
chosen by the map type, so that tiles differ by place and zoom.

    python3 stubs/tileserver.py [--port 8089] [--limit N]

The program finds it through the system property welredor.maps.url (default
http://127.0.0.1:8089/staticmap). With --limit N it answers 403 after N images, as a server whose
quota is used up."""
import argparse
import math
import struct
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse, parse_qs

TILE = 256
COLOURS = {"satellite": ((34, 61, 40), (170, 200, 150)), "roadmap": ((236, 232, 220), (120, 120, 200))}
STEPS = [30, 10, 5, 2, 1, 0.5, 0.2, 0.1, 0.05, 0.02, 0.01, 0.005, 0.002, 0.001, 0.0005, 0.0002, 0.0001, 0.00005]


def world_pixel(lat, lng, zoom):
    size = TILE * (1 << zoom)
    x = (lng + 180.0) / 360.0 * size
    y = (0.5 - math.log(math.tan(math.pi / 4 + math.radians(lat) / 2)) / (2 * math.pi)) * size
    return x, y


def pixel_lat(y, zoom):
    size = TILE * (1 << zoom)
    return math.degrees(2 * math.atan(math.exp(math.pi * (1 - 2 * y / size))) - math.pi / 2)


def pixel_lng(x, zoom):
    return x / (TILE * (1 << zoom)) * 360.0 - 180.0


def png(width, height, rows):
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
    raw = b"".join(b"\x00" + bytes(row) for row in rows)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 6)) + chunk(b"IEND", b""))


def draw(lat, lng, zoom, size, maptype):
    background, line = COLOURS.get(maptype, COLOURS["roadmap"])
    cx, cy = world_pixel(lat, lng, zoom)
    left, top = cx - size / 2, cy - size / 2
    degrees_per_pixel = 360.0 / (TILE * (1 << zoom))
    step = next((s for s in reversed(STEPS) if s / degrees_per_pixel >= 64), STEPS[0])
    columns = set()
    first = math.floor(pixel_lng(left, zoom) / step)
    last = math.ceil(pixel_lng(left + size, zoom) / step)
    for k in range(first, last + 1):
        x = int(round(world_pixel(0, k * step, zoom)[0] - left))
        if 0 <= x < size:
            columns.add(x)
    lines = set()
    first = math.floor(pixel_lat(top + size, zoom) / step)
    last = math.ceil(pixel_lat(top, zoom) / step)
    for k in range(first, last + 1):
        y = int(round(world_pixel(k * step, 0, zoom)[1] - top))
        if 0 <= y < size:
            lines.add(y)
    plain = bytearray(background * size)
    for x in columns:
        plain[3 * x:3 * x + 3] = bytes(line)
    full = bytearray(line * size)
    return png(size, size, [full if y in lines else plain for y in range(size)])


class Handler(BaseHTTPRequestHandler):
    served = 0
    limit = None

    def do_GET(self):
        query = parse_qs(urlparse(self.path).query)
        try:
            lat, lng = (float(v) for v in query["center"][0].split(","))
            zoom = int(query["zoom"][0])
            size = int(query["size"][0].split("x")[0]) * int(query.get("scale", ["1"])[0])
            maptype = query.get("maptype", ["roadmap"])[0]
        except (KeyError, ValueError):
            self.send_error(400, "center, zoom and size are needed")
            return
        if Handler.limit is not None and Handler.served >= Handler.limit:
            self.send_error(403, "limit exceeded")
            return
        Handler.served += 1
        body = draw(lat, lng, zoom, size, maptype)
        self.send_response(200)
        self.send_header("Content-Type", "image/png")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8089)
    parser.add_argument("--limit", type=int, default=None, help="answer 403 after this many images")
    args = parser.parse_args()
    Handler.limit = args.limit
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("tile server on http://127.0.0.1:%d/staticmap" % args.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
