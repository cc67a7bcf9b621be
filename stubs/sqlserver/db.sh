# Stand-in for the app's SQL Server: a throwaway PostgreSQL cluster on 127.0.0.1:54329 with schema.sql loaded.
# bash stubs/sqlserver/db.sh start | stop | COMMAND...   (the last starts it, runs COMMAND, stops it)
here=$(cd "$(dirname "$0")" && pwd)
data=/tmp/syrator-pg
bin=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -1)
pg() { runuser -u postgres -- "$bin/$@"; }
case "$1" in
  start)
    pg pg_ctl -D "$data" stop -m fast >/dev/null 2>&1; rm -rf "$data"
    pg initdb -D "$data" -A trust -U postgres >/dev/null &&
    pg pg_ctl -D "$data" -l "$data.log" -o "-h 127.0.0.1 -p 54329 -k /tmp" -w start >/dev/null &&
    pg createdb -h 127.0.0.1 -p 54329 syrator &&
    pg psql -q -v ON_ERROR_STOP=1 -h 127.0.0.1 -p 54329 -d syrator < "$here/schema.sql" ;;
  stop)
    pg pg_ctl -D "$data" stop -m fast >/dev/null; rm -rf "$data" ;;
  *)
    bash "$0" start || exit 1
    "$@"; status=$?
    bash "$0" stop
    exit $status ;;
esac
