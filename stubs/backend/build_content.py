#!/usr/bin/env python3
"""Stands in for the content the app downloads from S3 (the zips the Parse class AppResources names).

Builds them from the plain sources in content/:
  *.sql                 -> SQLite files: avaz_<code>.sql + schema/avaz.sql -> avaz_<code>.db,
                           search_<code>.sql + schema/search.sql -> search_<code>.sqlite
  pictures.csv          -> placeholder PNGs (path,colour,shape: one solid shape on white)
  sounds.csv            -> placeholder WAV clips (path,tone Hz,seconds)
  any other file        -> copied as it is
Zips are plain (unencrypted) and deterministic. Their layout is what AWSDownloadManager copies
from the extracted folder to AppResources.destinationPath (see README.md).

Usage: build_content.py OUT_DIR  ->  OUT_DIR/s3/<bucket>/<key>, OUT_DIR/websearch/*.png,
OUT_DIR/manifest.json ({"<bucket>/<key>": {"md5": lowercase hex, "size": bytes}}).
"""
import hashlib
import json
import math
import os
import shutil
import sqlite3
import struct
import sys
import wave
import zipfile
import zlib

HERE = os.path.dirname(os.path.abspath(__file__))
CONTENT = os.path.join(HERE, 'content')
BUCKET = 'local-content'
LANGUAGES = {'en_us': 'justin', 'vi_vi': 'boy'}  # language code -> voice code of its voice zip


def png(width, height, colour, shape):
    """A white RGB picture with one solid shape of the given colour (#rrggbb) in the middle."""
    fg = bytes(int(colour[i:i + 2], 16) for i in (1, 3, 5))
    bg = b'\xff\xff\xff'
    cx, cy, r = width / 2, height / 2, min(width, height) * 0.4
    rows = []
    for y in range(height):
        row = bytearray(b'\x00')  # filter type 0
        for x in range(width):
            dx, dy = x + 0.5 - cx, y + 0.5 - cy
            if shape == 'circle':
                inside = dx * dx + dy * dy <= r * r
            elif shape == 'square':
                inside = abs(dx) <= r * 0.85 and abs(dy) <= r * 0.85
            elif shape == 'triangle':
                inside = -r <= dy <= r and abs(dx) <= (dy + r) / 2
            elif shape == 'diamond':
                inside = abs(dx) + abs(dy) <= r
            elif shape == 'cross':
                inside = (abs(dx) <= r * 0.3 and abs(dy) <= r) or (abs(dy) <= r * 0.3 and abs(dx) <= r)
            else:
                raise ValueError('unknown shape ' + shape)
            row += fg if inside else bg
        rows.append(bytes(row))

    def chunk(kind, data):
        return (struct.pack('>I', len(data)) + kind + data
                + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff))

    return (b'\x89PNG\r\n\x1a\n'
            + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(b''.join(rows), 9))
            + chunk(b'IEND', b''))


def wav(path, hz, seconds, rate=16000):
    """A mono 16-bit tone with short fades."""
    n = int(rate * seconds)
    fade = rate // 50
    frames = bytearray()
    for i in range(n):
        amp = min(1.0, i / fade, (n - i) / fade) * 0.5
        frames += struct.pack('<h', int(32767 * amp * math.sin(2 * math.pi * hz * i / rate)))
    with wave.open(path, 'wb') as w:
        w.setnchannels(1)
        w.setsampwidth(2)
        w.setframerate(rate)
        w.writeframes(bytes(frames))


def csv_rows(path):
    with open(path, encoding='utf-8') as f:
        for line in f:
            line = line.strip()
            if line and not line.startswith('#'):
                yield line.split(',')


def sqlite_file(dest, *sql_files):
    if os.path.exists(dest):
        os.remove(dest)
    db = sqlite3.connect(dest)
    for sql in sql_files:
        with open(sql, encoding='utf-8') as f:
            db.executescript(f.read())
    db.commit()
    db.close()


def materialise(src, out):
    """Turns the source folder src into the file tree out."""
    for root, _dirs, files in os.walk(src):
        rel = os.path.relpath(root, src)
        target = os.path.normpath(os.path.join(out, rel))
        os.makedirs(target, exist_ok=True)
        for name in sorted(files):
            path = os.path.join(root, name)
            if name == 'pictures.csv':
                for p, colour, shape in csv_rows(path):
                    size = (320, 200) if p.startswith(('help_screen/', 'avaz_guide_images/')) else (96, 96)
                    dest = os.path.join(target, p)
                    os.makedirs(os.path.dirname(dest), exist_ok=True)
                    with open(dest, 'wb') as f:
                        f.write(png(size[0], size[1], colour, shape))
            elif name == 'sounds.csv':
                for p, hz, seconds in csv_rows(path):
                    dest = os.path.join(target, p)
                    os.makedirs(os.path.dirname(dest), exist_ok=True)
                    wav(dest, float(hz), float(seconds))
            elif name.endswith('.sql') and name.startswith('avaz_'):
                sqlite_file(os.path.join(target, name[:-4] + '.db'),
                            os.path.join(CONTENT, 'schema', 'avaz.sql'), path)
            elif name.endswith('.sql') and name.startswith('search_'):
                sqlite_file(os.path.join(target, name[:-4] + '.sqlite'),
                            os.path.join(CONTENT, 'schema', 'search.sql'), path)
            else:
                shutil.copyfile(path, os.path.join(target, name))


def pack(tree, zip_path, prefix=''):
    """Zips tree (its contents at the zip root, under prefix), with fixed dates and order."""
    entries = []
    for root, dirs, files in os.walk(tree):
        rel = os.path.relpath(root, tree)
        base = prefix + ('' if rel == '.' else rel.replace(os.sep, '/') + '/')
        if base:
            entries.append((base, None))
        entries += [(base + name, os.path.join(root, name)) for name in files]
    os.makedirs(os.path.dirname(zip_path), exist_ok=True)
    with zipfile.ZipFile(zip_path, 'w', zipfile.ZIP_DEFLATED) as z:
        for name, path in sorted(entries):
            info = zipfile.ZipInfo(name, date_time=(1980, 1, 1, 0, 0, 0))
            if path is None:
                info.external_attr = (0o40755 << 16) | 0x10
                z.writestr(info, b'')
            else:
                info.external_attr = 0o100644 << 16
                info.compress_type = zipfile.ZIP_DEFLATED
                with open(path, 'rb') as f:
                    z.writestr(info, f.read())


def main(out):
    trees = os.path.join(out, 'trees')
    s3 = os.path.join(out, 's3', BUCKET)
    for d in (trees, s3, os.path.join(out, 'websearch')):
        shutil.rmtree(d, ignore_errors=True)
    zips = {}  # key -> (tree, prefix)
    for code, voice in LANGUAGES.items():
        for part, key in (('vocabulary', 'vocab_%s.zip' % code), ('assets', 'assets_%s.zip' % code),
                          ('voice', 'voice_%s_%s.zip' % (code, voice))):
            tree = os.path.join(trees, code, part)
            materialise(os.path.join(CONTENT, code, part), tree)
            zips['%s/%s' % (code, key)] = (tree, '')
    symbols = os.path.join(trees, 'symbols')
    materialise(os.path.join(CONTENT, 'symbols'), symbols)
    zips['shared/symbolstix.zip'] = (symbols, 'png/')
    zips['shared/pcs.zip'] = (symbols, 'pcs/')
    materialise(os.path.join(CONTENT, 'websearch'), os.path.join(out, 'websearch'))

    manifest = {}
    for key, (tree, prefix) in sorted(zips.items()):
        path = os.path.join(s3, key)
        pack(tree, path, prefix)
        with open(path, 'rb') as f:
            data = f.read()
        manifest['%s/%s' % (BUCKET, key)] = {'md5': hashlib.md5(data).hexdigest(), 'size': len(data)}
        print('%-40s %8d %s' % (key, len(data), manifest['%s/%s' % (BUCKET, key)]['md5']))
    with open(os.path.join(out, 'manifest.json'), 'w') as f:
        json.dump(manifest, f, indent=1, sort_keys=True)


if __name__ == '__main__':
    main(os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else os.path.join(HERE, 'build')))
