#!/usr/bin/env bash
# Stands in for the app's hosted backends on this machine: starts a private PostgreSQL 15 cluster
# (127.0.0.1:5433), parse-server (http://127.0.0.1:1337/parse), builds the content zips, seeds
# Parse (wipe and reload), then starts server.py (S3, Cognito and image search on 127.0.0.1:8090).
# Stop everything with stop.sh. State and logs go to $BACKEND_STATE_DIR (default /tmp/local-backend).
set -euo pipefail

HERE="$(cd "$(dirname "$0")" && pwd)"
STATE="${BACKEND_STATE_DIR:-/tmp/local-backend}"
LOGS="$STATE/logs"
PGDATA="$STATE/pgdata"
PGSOCK="$STATE/pgsock"
PG_PORT=5433
PARSE_URL="http://127.0.0.1:1337/parse"
S3_URL="http://127.0.0.1:8090"

mkdir -p "$LOGS"

PGBIN="/usr/lib/postgresql/15/bin"
[ -x "$PGBIN/pg_ctl" ] || PGBIN="$(ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -1)"
[ -x "$PGBIN/pg_ctl" ] || { echo "PostgreSQL not found: run install.sh" >&2; exit 1; }

# PostgreSQL refuses to run as root, so the cluster belongs to the postgres user when we are root.
as_pg() {
  if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi
}

wait_for() { # url tries pid
  local i
  for i in $(seq 1 "$2"); do
    kill -0 "$3" 2>/dev/null || { echo "process for $1 exited (logs in $LOGS)" >&2; return 1; }
    curl -fs -o /dev/null "$1" && return 0
    sleep 0.5
  done
  echo "timed out waiting for $1" >&2
  return 1
}

# Leftovers of an earlier start are stopped first (processes by the ids this script recorded).
"$HERE/stop.sh" --keep-postgres >/dev/null 2>&1 || true
for url in "$PARSE_URL/health" "$S3_URL/"; do
  if curl -s -o /dev/null "$url"; then echo "something else already answers at $url" >&2; exit 1; fi
done

# 1. PostgreSQL: private cluster in the state dir, TCP on 127.0.0.1 only.
if [ ! -s "$PGDATA/PG_VERSION" ]; then
  mkdir -p "$PGDATA" "$PGSOCK"
  [ "$(id -u)" = 0 ] && chown postgres: "$STATE" "$PGDATA" "$PGSOCK" "$LOGS"
  as_pg "$PGBIN/initdb" -D "$PGDATA" -U postgres --auth=trust -E UTF8 >"$LOGS/initdb.log"
fi
[ "$(id -u)" = 0 ] && chown postgres: "$LOGS"
if ! as_pg "$PGBIN/pg_ctl" -D "$PGDATA" status >/dev/null 2>&1; then
  as_pg "$PGBIN/pg_ctl" -D "$PGDATA" -l "$LOGS/postgres.log" -w -t 60 \
    -o "-p $PG_PORT -c listen_addresses=127.0.0.1 -c unix_socket_directories=$PGSOCK" start >/dev/null
fi
PSQL=(psql -h 127.0.0.1 -p "$PG_PORT" -U postgres -X -q -t)
if ! "${PSQL[@]}" -c "select 1 from pg_database where datname='parse'" | grep -q 1; then
  "${PSQL[@]}" -c "create database parse"
fi

# 2. parse-server, from the pinned lock file.
cd "$HERE"
[ -d node_modules/parse-server ] || npm ci --no-audit --no-fund >"$LOGS/npm-ci.log" 2>&1
mkdir -p "$STATE/parse"
cd "$STATE/parse"  # its working directory: uploaded files go to ./files
nohup "$HERE/node_modules/.bin/parse-server" "$HERE/parse-server.config.js" >"$LOGS/parse-server.log" 2>&1 &
echo $! >"$STATE/parse-server.pid"
cd "$HERE"
wait_for "$PARSE_URL/health" 120 "$(cat "$STATE/parse-server.pid")"

# 3. Content zips from the plain sources in content/, then the seed (it writes checksums and sizes
# of the zips into AppResources).
python3 "$HERE/build_content.py" "$STATE/build" >"$LOGS/build.log" 2>&1 ||
  { tail -20 "$LOGS/build.log" >&2; exit 1; }
node "$HERE/seed.js" "$STATE/build/manifest.json" >"$LOGS/seed.log" 2>&1 ||
  { tail -20 "$LOGS/seed.log" >&2; exit 1; }

# 4. S3 / Cognito / image search stand-in.
nohup python3 "$HERE/server.py" "$STATE/build" >"$LOGS/server.log" 2>&1 &
echo $! >"$STATE/server.pid"
wait_for "$S3_URL/bing/v7.0/images/search?q=" 60 "$(cat "$STATE/server.pid")"

echo "backends up: Parse $PARSE_URL, S3/Cognito/search $S3_URL (logs in $LOGS)"
