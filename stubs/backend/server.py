#!/usr/bin/env python3
"""Stands in for three hosted services the app calls, on http://127.0.0.1:8090 (standard library only):

- Amazon S3, path style: GET and HEAD /<bucket>/<key>, with Content-Length, ETag (the MD5 of the
  object, which the AWS SDK checks on whole downloads) and Range (TransferUtility resumes with
  "bytes=<n>-"), served from BUILD_DIR/s3/<bucket>/<key> (the zips build_content.py made).
- Amazon Cognito Identity (JSON API, POST /cognito): GetId and GetCredentialsForIdentity answer an
  identity id and fake temporary credentials that expire in 2100. Nothing is checked.
- Web image search: GET /bing/v7.0/images/search?q=... answers {"value": [{"thumbnailUrl",
  "contentUrl"}]} for the pictures in BUILD_DIR/websearch whose file names contain the query;
  they are served at /websearch/<file>.

Usage: server.py BUILD_DIR [PORT]
"""
import email.utils
import hashlib
import json
import mimetypes
import os
import re
import sys
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

BUILD = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else os.path.join(os.path.dirname(__file__), 'build'))
PORT = int(sys.argv[2]) if len(sys.argv) > 2 else 8090
EXPIRATION = 4102444800  # 2100-01-01T00:00:00Z, in epoch seconds as Cognito sends it
_md5_cache = {}


def md5_of(path):
    st = os.stat(path)
    key = (path, st.st_size, st.st_mtime)
    if key not in _md5_cache:
        h = hashlib.md5()
        with open(path, 'rb') as f:
            for block in iter(lambda: f.read(1 << 16), b''):
                h.update(block)
        _md5_cache[key] = h.hexdigest()
    return _md5_cache[key]


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'
    server_version = 'LocalStandIn'

    def send_body(self, status, body, content_type, headers=()):
        self.send_response(status)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        for name, value in headers:
            self.send_header(name, value)
        self.end_headers()
        if self.command != 'HEAD':
            self.wfile.write(body)

    def s3_error(self, status, code, message, headers=()):
        body = ('<?xml version="1.0" encoding="UTF-8"?>\n<Error><Code>%s</Code><Message>%s</Message>'
                '<RequestId>local</RequestId></Error>' % (code, message)).encode()
        self.send_body(status, body, 'application/xml', headers)

    # --- routing -------------------------------------------------------------------------------
    def do_GET(self):
        url = urllib.parse.urlsplit(self.path)
        if url.path == '/bing/v7.0/images/search':
            return self.image_search(urllib.parse.parse_qs(url.query).get('q', [''])[0])
        if url.path.startswith('/websearch/'):
            return self.serve_file(os.path.join(BUILD, 'websearch'), url.path[len('/websearch/'):])
        return self.s3_object(url.path)

    def do_HEAD(self):
        self.do_GET()

    def do_POST(self):
        length = int(self.headers.get('Content-Length') or 0)
        body = self.rfile.read(length) if length else b''
        target = self.headers.get('X-Amz-Target', '')
        if urllib.parse.urlsplit(self.path).path.rstrip('/') in ('/cognito', '') and \
                target.startswith('AWSCognitoIdentityService.'):
            return self.cognito(target.split('.', 1)[1], body)
        self.send_body(404, b'{"message":"not found"}', 'application/json')

    # --- Cognito Identity ----------------------------------------------------------------------
    def cognito(self, operation, body):
        try:
            request = json.loads(body or b'{}')
        except ValueError:
            request = {}
        region = (request.get('IdentityPoolId') or 'local-1:pool').split(':')[0]
        identity = request.get('IdentityId') or region + ':00000000-0000-4000-8000-000000000001'
        if operation == 'GetId':
            answer = {'IdentityId': identity}
        elif operation == 'GetCredentialsForIdentity':
            answer = {'IdentityId': identity, 'Credentials': {
                'AccessKeyId': 'ASIALOCALSTANDIN0001', 'SecretKey': 'localStandInSecretKey',
                'SessionToken': 'localStandInSessionToken', 'Expiration': EXPIRATION}}
        else:
            err = {'__type': 'UnknownOperationException', 'message': operation}
            return self.send_body(400, json.dumps(err).encode(), 'application/x-amz-json-1.1')
        self.send_body(200, json.dumps(answer).encode(), 'application/x-amz-json-1.1')

    # --- web image search ----------------------------------------------------------------------
    def image_search(self, query):
        folder = os.path.join(BUILD, 'websearch')
        base = 'http://%s/websearch/' % (self.headers.get('Host') or '127.0.0.1:%d' % PORT)
        words = query.lower().split()
        names = sorted(os.listdir(folder)) if os.path.isdir(folder) else []
        hits = [n for n in names if words and all(w in n.lower() for w in words)]
        value = [{'name': n, 'thumbnailUrl': base + urllib.parse.quote(n),
                  'contentUrl': base + urllib.parse.quote(n)} for n in hits]
        self.send_body(200, json.dumps({'_type': 'Images', 'value': value}).encode(), 'application/json')

    def serve_file(self, folder, name):
        path = os.path.join(folder, urllib.parse.unquote(name))
        if '..' in name.split('/') or not os.path.isfile(path):
            return self.send_body(404, b'not found', 'text/plain')
        with open(path, 'rb') as f:
            data = f.read()
        self.send_body(200, data, mimetypes.guess_type(path)[0] or 'application/octet-stream')

    # --- S3 ------------------------------------------------------------------------------------
    def s3_object(self, raw_path):
        parts = urllib.parse.unquote(raw_path).lstrip('/').split('/', 1)
        if len(parts) < 2 or not parts[1] or '..' in parts[1].split('/'):
            return self.s3_error(404, 'NoSuchKey', 'The specified key does not exist.')
        bucket, key = parts
        if not os.path.isdir(os.path.join(BUILD, 's3', bucket)):
            return self.s3_error(404, 'NoSuchBucket', 'The specified bucket does not exist.')
        path = os.path.join(BUILD, 's3', bucket, key)
        if not os.path.isfile(path):
            return self.s3_error(404, 'NoSuchKey', 'The specified key does not exist.')
        size = os.path.getsize(path)
        headers = [('ETag', '"%s"' % md5_of(path)), ('Accept-Ranges', 'bytes'),
                   ('Last-Modified', email.utils.formatdate(os.path.getmtime(path), usegmt=True)),
                   ('x-amz-request-id', 'local')]
        start, end, status = 0, size - 1, 200
        match = re.fullmatch(r'bytes=(\d*)-(\d*)', self.headers.get('Range', '').strip())
        if match and (match.group(1) or match.group(2)):
            if match.group(1):
                start = int(match.group(1))
                end = min(int(match.group(2)), size - 1) if match.group(2) else size - 1
            else:
                start = max(0, size - int(match.group(2)))
            if start >= size or start > end:
                return self.s3_error(416, 'InvalidRange', 'The requested range is not satisfiable',
                                     [('Content-Range', 'bytes */%d' % size)])
            status = 206
            headers.append(('Content-Range', 'bytes %d-%d/%d' % (start, end, size)))
        with open(path, 'rb') as f:
            f.seek(start)
            data = f.read(end - start + 1)
        self.send_body(status, data, 'application/zip' if key.endswith('.zip') else 'application/octet-stream',
                       headers)


def main():
    server = ThreadingHTTPServer(('127.0.0.1', PORT), Handler)
    print('serving %s on http://127.0.0.1:%d' % (BUILD, PORT), flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
