# Writes a placeholder drawable: one solid rectangle as a small PNG (src/main/res/drawable/NAME.png).
# Usage: python3 tools/png.py NAME RRGGBB [WIDTH HEIGHT]
import os, struct, sys, zlib

def chunk(kind, data):
	return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)

name, rgb = sys.argv[1], bytes.fromhex(sys.argv[2])
w, h = (int(sys.argv[3]), int(sys.argv[4])) if len(sys.argv) > 4 else (48, 48)
rows = b"".join(b"\0" + rgb * w for _ in range(h))
png = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0)) \
	+ chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b"")
base = os.path.join("src", "main", "res", "drawable")
os.makedirs(base, exist_ok=True)
with open(os.path.join(base, name + ".png"), "wb") as f:
	f.write(png)
