#!/usr/bin/env bash
# Stops what start.sh started (the stand-ins for the app's hosted backends): server.py and
# parse-server by their recorded process ids, then the private PostgreSQL cluster.
# --keep-postgres leaves PostgreSQL running (start.sh uses it to clear leftovers).
set -u

STATE="${BACKEND_STATE_DIR:-/tmp/local-backend}"
PGDATA="$STATE/pgdata"

# name:what its command line holds (so a recycled process id is left alone)
for entry in server:server.py parse-server:parse-server.config.js; do
  name="${entry%%:*}"
  pidfile="$STATE/$name.pid"
  [ -f "$pidfile" ] || continue
  pid="$(cat "$pidfile")"
  if kill -0 "$pid" 2>/dev/null && tr '\0' ' ' <"/proc/$pid/cmdline" | grep -q "${entry#*:}"; then
    kill "$pid"
    for _ in $(seq 1 20); do kill -0 "$pid" 2>/dev/null || break; sleep 0.25; done
    kill -0 "$pid" 2>/dev/null && kill -9 "$pid"
  fi
  rm -f "$pidfile"
done

if [ "${1:-}" != "--keep-postgres" ] && [ -s "$PGDATA/PG_VERSION" ]; then
  PGBIN="/usr/lib/postgresql/15/bin"
  [ -x "$PGBIN/pg_ctl" ] || PGBIN="$(ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -1)"
  if [ "$(id -u)" = 0 ]; then
    runuser -u postgres -- "$PGBIN/pg_ctl" -D "$PGDATA" -m fast stop >/dev/null 2>&1
  else
    "$PGBIN/pg_ctl" -D "$PGDATA" -m fast stop >/dev/null 2>&1
  fi
fi
echo "backends stopped"
