#!/usr/bin/env python3
"""Stand-in for the telemetry sender program that starts this program for live recording (the
program the connection hint names). It runs on this machine only: it listens on a loopback UDP
port, waits for the program's "FM_Alive_FM-v1.0(port:N)" datagram, then sends the lines of a
CSV/.jeti log, headers first, as telemetry ("T") messages to port N and prints each answer
(OK, WAIT, ErrorFormat).

    python3 stubs/udpsender.py --port 9876 [--file stubs/sample-flight.csv] [--interval 0.2]

Start the program beside it with --QAlive=127.0.0.1:9876."""
import argparse
import re
import socket
import time


def frame(message_id, line):
    """A telemetry message: 4 header characters, the id, the type and the line, then the checksum."""
    return "<1FS%d,T;%s;$0000" % (message_id, line)


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, required=True, help="loopback port the program is told with --QAlive")
    parser.add_argument("--file", default="stubs/sample-flight.csv", help="CSV/.jeti log to send")
    parser.add_argument("--interval", type=float, default=0.2, help="seconds between data lines")
    args = parser.parse_args()

    sock = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
    sock.bind(("127.0.0.1", args.port))
    print("waiting for the program on 127.0.0.1:%d" % args.port, flush=True)
    while True:
        data, (host, _) = sock.recvfrom(2048)
        match = re.search(r"FM_Alive_FM-v1\.0\(port:(\d+)\)", data.decode("ascii", "replace"))
        if match:
            target = (host, int(match.group(1)))
            break
    print("program listens on %s:%d" % target, flush=True)

    sock.settimeout(2.0)
    with open(args.file, encoding="utf-8", errors="replace") as f:
        lines = [l.strip() for l in f if l.strip() and not l.startswith("#")]
    for message_id, line in enumerate(lines, 1):
        while True:
            sock.sendto(frame(message_id, line).encode("ascii", "replace"), target)
            try:
                answer = sock.recv(2048).decode("ascii", "replace")
            except socket.timeout:
                print("%d: no answer" % message_id, flush=True)
                break
            reply = answer.split(";")[1] if ";" in answer else answer
            print("%d: %s" % (message_id, reply), flush=True)
            if reply != "WAIT":
                break
            time.sleep(1.0)
        if not line.startswith("0;"):
            time.sleep(args.interval)
    print("all %d lines sent" % len(lines), flush=True)


if __name__ == "__main__":
    main()
