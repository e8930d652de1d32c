#!/usr/bin/env bash
# Starts the local backend for PlusClothes: PostgreSQL (Debian package) and
# parse-server on http://127.0.0.1:1337/parse. Run as root on Debian 12.
# Idempotent: whatever is already installed/running is left as it is.
set -euo pipefail

ROOT="$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)"
SERVER_DIR="$ROOT/server"
RUN_DIR="$SERVER_DIR/run"
LOG="$RUN_DIR/server.log"
PIDFILE="$RUN_DIR/server.pid"
HEALTH_URL="http://127.0.0.1:1337/parse/health"
DB_USER=parse
DB_PASS=parse
DB_NAME=parse
WAIT_SECONDS="${BACKEND_WAIT_SECONDS:-60}"

log() { echo "[backend] $*"; }

as_postgres() {
  if command -v runuser >/dev/null 2>&1; then
    runuser -u postgres -- "$@"
  else
    su postgres -s /bin/sh -c "$(printf '%q ' "$@")"
  fi
}

health_ok() {
  curl -fsS --max-time 3 "$HEALTH_URL" 2>/dev/null | grep -q '"status":"ok"'
}

if [ "$(id -u)" -ne 0 ]; then
  echo "[backend] must run as root (installs and starts PostgreSQL)" >&2
  exit 1
fi

# --- tools ------------------------------------------------------------------
export DEBIAN_FRONTEND=noninteractive
apt_updated=0
apt_install() {
  if [ "$apt_updated" -eq 0 ]; then
    if ! apt-get install -y --no-install-recommends "$@"; then
      apt-get update
      apt_updated=1
      apt-get install -y --no-install-recommends "$@"
    fi
  else
    apt-get install -y --no-install-recommends "$@"
  fi
}
command -v curl >/dev/null 2>&1 || apt_install curl ca-certificates
command -v node >/dev/null 2>&1 || { echo "[backend] node (>= 20.19) is required" >&2; exit 1; }
command -v npm >/dev/null 2>&1 || { echo "[backend] npm is required" >&2; exit 1; }

# --- PostgreSQL -------------------------------------------------------------
if ! command -v pg_lsclusters >/dev/null 2>&1 || [ -z "$(ls /usr/lib/postgresql 2>/dev/null)" ]; then
  log "installing PostgreSQL"
  apt_install postgresql
fi

PG_VERSION="$(ls /usr/lib/postgresql | sort -V | tail -n1)"
if ! pg_lsclusters -h | awk -v v="$PG_VERSION" '$1==v && $2=="main" {f=1} END {exit !f}'; then
  log "creating cluster $PG_VERSION/main"
  pg_createcluster "$PG_VERSION" main
fi
if ! pg_lsclusters -h | awk -v v="$PG_VERSION" '$1==v && $2=="main" && $4=="online" {f=1} END {exit !f}'; then
  log "starting cluster $PG_VERSION/main"
  pg_ctlcluster "$PG_VERSION" main start
fi
PG_PORT="$(pg_lsclusters -h | awk -v v="$PG_VERSION" '$1==v && $2=="main" {print $3}')"

for _ in $(seq 1 30); do
  as_postgres psql -p "$PG_PORT" -Atqc 'select 1' >/dev/null 2>&1 && break
  sleep 1
done

psqlc() { as_postgres psql -p "$PG_PORT" -v ON_ERROR_STOP=1 -Atq "$@"; }
if [ "$(psqlc -c "select 1 from pg_roles where rolname='$DB_USER'")" != 1 ]; then
  log "creating role $DB_USER"
  psqlc -c "create role $DB_USER with login password '$DB_PASS'"
fi
# FRESH_DATABASE=1 (CI) starts from an empty database, unless a server is using it.
if [ "${FRESH_DATABASE:-0}" = 1 ] && ! health_ok; then
  log "dropping database $DB_NAME"
  psqlc -c "drop database if exists $DB_NAME"
fi
if [ "$(psqlc -c "select 1 from pg_database where datname='$DB_NAME'")" != 1 ]; then
  log "creating database $DB_NAME"
  psqlc -c "create database $DB_NAME owner $DB_USER"
fi

# --- parse-server -----------------------------------------------------------
mkdir -p "$RUN_DIR"
if health_ok; then
  log "parse-server already answers on $HEALTH_URL"
  exit 0
fi

if [ ! -d "$SERVER_DIR/node_modules/parse-server" ]; then
  log "npm ci in server/"
  start=$(date +%s)
  (cd "$SERVER_DIR" && npm ci --no-audit --no-fund)
  log "npm ci took $(( $(date +%s) - start )) s"
fi

# A server process of ours that is alive but not healthy yet (e.g. just started
# by a parallel run) is left to finish starting; a stale pid file is ignored.
started=0
if [ -f "$PIDFILE" ] && kill -0 "$(cat "$PIDFILE")" 2>/dev/null \
   && grep -q "index.js" "/proc/$(cat "$PIDFILE")/cmdline" 2>/dev/null; then
  log "parse-server (pid $(cat "$PIDFILE")) is running, waiting for health"
else
  log "starting parse-server (log: $LOG)"
  # setsid + nohup: the server outlives this script and its session.
  ( cd "$SERVER_DIR" && exec setsid nohup node index.js >>"$LOG" 2>&1 </dev/null ) &
  echo $! >"$PIDFILE"
  started=1
fi

for i in $(seq 1 "$WAIT_SECONDS"); do
  if health_ok; then
    log "parse-server OK on http://127.0.0.1:1337/parse (pid $(cat "$PIDFILE"), ${i} s)"
    exit 0
  fi
  if [ "$started" -eq 1 ] && ! kill -0 "$(cat "$PIDFILE")" 2>/dev/null; then
    break
  fi
  sleep 1
done

echo "[backend] parse-server did not become healthy; tail of $LOG:" >&2
tail -n 50 "$LOG" >&2 || true
exit 1
