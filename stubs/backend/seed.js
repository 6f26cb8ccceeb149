// Stands in for the data of the hosted Parse app: wipes the classes the app reads and writes, then
// loads seed/*.json through parse-server's REST API with the master key, and sets the Parse Config.
// AppResources rows get checksum (lowercase hex MD5) and sizeInBytes of the zips listed in the
// manifest build_content.py wrote. Usage: node seed.js BUILD_DIR/manifest.json
'use strict';
const fs = require('fs');
const path = require('path');
const config = require('./parse-server.config.js');

const SERVER = config.serverURL;
const HEADERS = {
  'X-Parse-Application-Id': config.appId,
  'X-Parse-Master-Key': config.masterKey,
  'Content-Type': 'application/json',
};
const SEEDED = ['DSLanguages', 'Activities', 'Sentences', 'Tips', 'ResearchLinks', 'AppResources',
  'IAPDetails', 'Promocode'];
// Written by the app; wiped so every start begins from the same state.
const APP_WRITTEN = ['CustomSentences', 'UserActivity', '_Session', '_User', '_Installation'];

async function call(method, route, body) {
  const res = await fetch(SERVER + route, {
    method, headers: HEADERS, body: body === undefined ? undefined : JSON.stringify(body),
  });
  const text = await res.text();
  if (!res.ok) throw new Error(`${method} ${route}: ${res.status} ${text}`);
  return text ? JSON.parse(text) : {};
}

function readSeed(name) {
  return JSON.parse(fs.readFileSync(path.join(__dirname, 'seed', name), 'utf8'));
}

async function main() {
  const manifest = JSON.parse(fs.readFileSync(process.argv[2], 'utf8'));

  for (const cls of [...SEEDED, ...APP_WRITTEN]) {
    await call('DELETE', `/purge/${cls}`);
  }

  for (const cls of SEEDED) {
    const rows = readSeed(`${cls}.json`).rows;
    if (cls === 'AppResources') {
      for (const row of rows) {
        const key = `${row.s3BucketName}/${row.s3DirectoryPath}${row.s3ContentKeyName}`;
        if (!manifest[key]) throw new Error(`no built zip for ${key}`);
        row.checksum = manifest[key].md5;
        row.sizeInBytes = manifest[key].size;
      }
    }
    for (let i = 0; i < rows.length; i += 50) {
      const requests = rows.slice(i, i + 50).map((row) => ({
        method: 'POST', path: `${new URL(SERVER).pathname}/classes/${cls}`, body: row,
      }));
      const results = await call('POST', '/batch', { requests });
      const failed = results.filter((r) => r.error);
      if (failed.length) throw new Error(`${cls}: ${JSON.stringify(failed)}`);
    }
    const where = encodeURIComponent(JSON.stringify({ objectId: { $exists: true } }));
    const count = await call('GET', `/classes/${cls}?count=1&limit=0&where=${where}`);
    console.log(`${cls}: ${count.count} rows`);
  }

  // Parse Config: seeded keys set, any other key removed.
  const params = readSeed('config.json').params;
  const current = (await call('GET', '/config')).params || {};
  const update = { ...params };
  for (const key of Object.keys(current)) {
    if (!(key in params)) update[key] = { __op: 'Delete' };
  }
  await call('PUT', '/config', { params: update });
  console.log(`config: ${Object.keys(params).join(', ')}`);
}

main().catch((err) => {
  console.error(err.message || err);
  process.exit(1);
});
