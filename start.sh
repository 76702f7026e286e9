#!/usr/bin/env bash
# The start command: starts the stub server and runs the launcher activity under Robolectric (the
# host here), printing each screen that the app reaches.
set -e
cd "$(dirname "$0")"
port=${PORT:-18089}
pid=$(stubs/server/run.sh target "$port")
trap 'kill $pid 2>/dev/null' EXIT
mvn -B -q test -Dtest=StartHost -Dsurefire.failIfNoSpecifiedTests=false -Dmorneau.server=http://127.0.0.1:$port "$@"
