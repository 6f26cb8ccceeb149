#!/usr/bin/env bash
# Installs what the local stand-ins for the app's hosted backends need on a fresh Debian machine:
# PostgreSQL (server and client), curl, python3 and node packages from the lock file.
# Node.js 20 itself is expected on the machine.
set -euo pipefail
HERE="$(cd "$(dirname "$0")" && pwd)"

need=()
[ -x /usr/lib/postgresql/15/bin/pg_ctl ] || need+=(postgresql)
command -v psql >/dev/null || need+=(postgresql-client)
command -v curl >/dev/null || need+=(curl)
command -v python3 >/dev/null || need+=(python3)
if [ "${#need[@]}" -gt 0 ]; then
  SUDO=""; [ "$(id -u)" = 0 ] || SUDO="sudo"
  $SUDO apt-get update -q
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -q "${need[@]}"
fi
# Debian's package starts its own cluster on 5432; ours is private on 5433, so that one is not needed.

cd "$HERE"
npm ci --no-audit --no-fund
